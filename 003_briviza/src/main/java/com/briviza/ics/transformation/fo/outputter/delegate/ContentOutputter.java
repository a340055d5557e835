package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.TableCacheApplicabilityManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.InsertProperties;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;
import com.briviza.ics.transformation.fo.object.KeepRules;
import com.briviza.ics.transformation.fo.object.Namespace;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.transformation.fo.outputter.writer.CustomFOBannerWriter;
import com.briviza.ics.transformation.fo.outputter.writer.DynamicMarkingWriter;
import com.briviza.ics.transformation.fo.outputter.writer.LinksWriter;
import com.briviza.ics.transformation.fo.outputter.writer.RevisionsWriter;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import net.sf.saxon.om.NamePool;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * This class is used to cache document elements according to applicability.
 */
public class ContentOutputter implements ICSOutputter {

    /**
     * List of the elements which should be surrounded with empty block in order
     * to be disaplayed in hatched(patchworked...)
     */
    private static final String[] ELEMENTS_TO_WRAP = { "fo:multi-switch"};

    private static final String EMPTY_STRING = "";

    /**
     * The alway value
     */
    private static final String ALWAYS = "always";

    /**
     * The PAGE_BREAK_BEFORE system constant
     */
    private static final String PAGE_BREAK_BEFORE = "page-break-before";

    /**
     * 
     * Method that checks if an element has to be wrapped
     * 
     * @param elementName
     * @return boolean
     */
    public static boolean shouldElementBeWrapped(String elementName) {

        // Exact, case-sensitive match; a null name gives false.
        for (String name : ELEMENTS_TO_WRAP) {
            if (name.equals(elementName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * logger
     */
    private static Logger logger = Logger.getLogger(ContentOutputter.class);

    /**
     * The <code>MasterTransformationXslFoOutputter</code> that drive this
     * <code>ICSOutputter</code>
     */
    private final MasterTransformationXslFoOutputter masterTransformationXslFoOutputter;

    /**
     * The stack of the open <code>Element</code>s
     */
    private ElementManager openedElements = new ElementManager();

    /**
     * Boolean to indicate that page break should be insert on the next opened
     * element
     */
    private boolean insertPageBreakBeforeAttributOnNextElement = false;

    /**
     * Boolean that indicates if at least one characters element has been added
     * to current page reported elements
     */
    private boolean isCharactersHasBeenAdded = false;

    /**
     * boolean that permit to know if there is any content between
     * applicabilities
     */
    private boolean isAnyContentBetweenApplicabilities = false;

    /**
     * flag that remember the status of isFirstPageSequenceAdded only when an
     * element is serialize
     */
    private boolean isFirstPageSequenceAddedWhileSerialze = false;

    private boolean canWriteHatchedElt = false;

    private final DynamicMarkingWriter dynamicMarkingWriter;

    private boolean hasApplicabilityInCache = false;

    private int numberOfRowsInTable = 0;

    private Set<Integer> indexOfEndRowsSpanned = new HashSet<Integer>();

    private XSLFoPageBreakRules xslFoPageBreakRules;

    private boolean tableBreakable = true;

    /**
     * This stack indicate that number of column for a table
     */
    private Stack<Short> numberOfColumnStack = new Stack<Short>();

    private boolean isCacheActivated;

    private TransformationStatus transformationStatus;

    private CacheElementManager cachedElements = new CacheElementManager();

    private TablesCacheElementManager tablesCache;

    private boolean isTableCacheActivated;

    private final KeepRules keepRules;

    private boolean isTextualElementFound;

    private boolean isTextualElementFoundForKeepNextIsLastOne;

    /**
     * boolean that remember for a certain KP rule the result of searching a
     * keepNEXT rule that is located after the keep previous rule
     */
    private boolean isKeepNextSatisfiedWhenSearchingKP;

    /**
     * boolean that remember for a certain KP rule the result of searching a
     * keep previous rule
     */
    private boolean isKeepPreviousSatisfiedWhenSearchingKP;

    /**
     * The RevisionWriter used to write revision bars
     */
    private RevisionsWriter revisionsWriter;

    private LinksWriter linksWriter;

    private CustomFOBannerWriter foBannersWriter;

    private boolean isFoFlowClosed = false;

    private final Stack<String> temporaryElementNameToClose = new Stack<String>();

    /**
     * This list remember all the shared types:B and empty element that will be
     * serialized if some characters are added.
     */
    private List<ElementContent> cachedOpenedTypesBOrEmptyElementsOrCharacters = new ArrayList<ElementContent>();

    /**
     * The hatched elements in which types:B will be added to keep hatched
     * element associated. when Null no element is to keep in memory
     */
    private Element hatchedTypesB = null;

    /**
     * Constructor
     * 
     * @param masterTransformationXslFoOutputter
     *            The <code>MasterTransformationXslFoOutputter</code> that
     *            drive this <code>ICSOutputter</code>
     * @param linksWriter
     * @param dynamicMarkingWriter
     * @param revisionsWriter
     * @param cachedOpenedTypesBOrEmptyElementsOrCharacters
     */
    public ContentOutputter(
                            MasterTransformationXslFoOutputter masterTransformationXslFoOutputter,
                            LinksWriter linksWriter, DynamicMarkingWriter dynamicMarkingWriter,
                            RevisionsWriter revisionsWriter,
                            List<ElementContent> cachedOpenedTypesBOrEmptyElementsOrCharacters) {

        this.masterTransformationXslFoOutputter = masterTransformationXslFoOutputter;
        // The pending list is the caller's own list, not a copy, so contents added or cleared here
        // are seen by the caller too.
        this.cachedOpenedTypesBOrEmptyElementsOrCharacters = cachedOpenedTypesBOrEmptyElementsOrCharacters;
        this.linksWriter = linksWriter;
        this.dynamicMarkingWriter = dynamicMarkingWriter;
        this.revisionsWriter = revisionsWriter;
        foBannersWriter = new CustomFOBannerWriter(this.masterTransformationXslFoOutputter);
        xslFoPageBreakRules = new XSLFoPageBreakRules(this.masterTransformationXslFoOutputter, this);
        keepRules = new KeepRules();
        transformationStatus = TransformationStatus.COMMON;
        isCacheActivated = false;
        isTextualElementFound = false;
        isTextualElementFoundForKeepNextIsLastOne = false;
        isKeepNextSatisfiedWhenSearchingKP = false;
        isKeepPreviousSatisfiedWhenSearchingKP = false;
        tablesCache = new TablesCacheElementManager(this.masterTransformationXslFoOutputter);
    }

    /**
     * Activate the cache mode that permits to stock an <code>Element</code>
     * before to serialize them to the xslFo file.
     */
    public void activateCache() {
        if (logger.isDebugEnabled()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1347, ICSMessageInfoRetriever.getInstance(), null));
        }
        // The revisions writer is switched to cache mode only on the first activation.
        // deactivateCache does not switch it back.
        if (!isCacheActivated) {
            revisionsWriter.activeCache();
        }
        isCacheActivated = true;
    }

    /**
     * Activate the table cache mode that permits to stock an
     * <code>Element</code> before to serialize them to the xslFo file.
     */
    public void activateTablesCache() {
        if (logger.isDebugEnabled()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1348, ICSMessageInfoRetriever.getInstance(), null));
        }
        isTableCacheActivated = true;
    }

    /**
     * This method is call to add the icsDynamicData that need to be added
     * after the <code>Element</code> given in parameter
     * 
     * @param element
     *            that contain icsDynamicData
     * @param withoutLinks
     *            indicate that icsLinks must not be added
     * @throws XPathException
     */
    public void addDynamicICSDataAfterElement(Element element,
                                              boolean withoutLinks)
            throws XPathException {
        // Runs only for fo:flow, and only once until reset clears
        // isFirstPageSequenceAddedWhileSerialze. Nothing is written when there is no link to
        // insert, no extra start text and no active revision.
        if ("fo:flow".equals(element.getName())) {
            if (!isFirstPageSequenceAddedWhileSerialze) {
                String additionalStringAtStart = masterTransformationXslFoOutputter
                        .getAdditionalStringAtStart();
                if ((!withoutLinks && linksWriter.insertLink())
                    || (additionalStringAtStart != null && additionalStringAtStart
                            .length() > 0)
                    || revisionsWriter
                            .isCurrentActiveRevisionToWrite()) {
                    this.isFirstPageSequenceAddedWhileSerialze = true;
                    if (!masterTransformationXslFoOutputter.isNavigationContinuous()
                        && !withoutLinks) {
                        linksWriter
                                .writeLinkPreviousPage();
                    }
                    if (additionalStringAtStart != null) {
                        masterTransformationXslFoOutputter
                                .callSaxonCharactersMethod(
                                                           0,
                                                           4,
                                                           additionalStringAtStart);
                    }
                    revisionsWriter
                            .writeStartAllCurrentActiveRevision();
                }
            }
        }
    }

    /**
     * This method is call to add the icsDynamicData that need to be added
     * before the <code>Element</code> given in parameter
     * 
     * @param element
     *            that contain icsDynamicData
     * @throws XPathException
     */
    public void addDynamicICSDataBeforeElement(Element element)
            throws XPathException {
        revisionsWriter
                .writeCacheRevisionsIfAny(element);
        TableCacheApplicabilityManager tableCacheApplicabilityManager = masterTransformationXslFoOutputter
                .getTransformationController()
                .getTableCacheApplicabilityManager();
        // Chooses the marking source. The table applicability manager is used when active.
        // Otherwise every element is marked in paged navigation, but in continuous navigation only
        // while the current applicability is not yet generated.
        if (tableCacheApplicabilityManager.isActivated()) {
            ApplicabilityCondition applicabilityCondition = tableCacheApplicabilityManager
                    .getApplicability(element);
            if (applicabilityCondition != null) {
                dynamicMarkingWriter
                        .writeDynamicMarkingInReportedFOTable(element, numberOfColumnStack,
                                                              applicabilityCondition);
            }
        }
        else if (!masterTransformationXslFoOutputter.isNavigationContinuous()) {
            dynamicMarkingWriter
                    .writeDynamicMarkingForElementIfAny(element,
                                                        numberOfColumnStack);
        }
        else if (!masterTransformationXslFoOutputter.getTransformationController().getAppCdtStack()
                .isCurrentAppGenerated()) {
            dynamicMarkingWriter
                    .writeDynamicMarkingForElementIfAny(element,
                                                        numberOfColumnStack);
        }
        if (foBannersWriter.canWriteCustomFOBanners()) {
            foBannersWriter
                    .writeCustomFOBannersBeforeElementFromCache(element,
                                                                numberOfColumnStack);
        }
        linksWriter.writeLinksForElementIfAny(element);

    }

    /**
     * Called before the <code>ICSOutputter</code> will output a
     * <code>Attribute</code>.
     * Adds the <code>Attribute</code> to the current element and records the
     * keep rules it carries
     * 
     * @param attribute
     *            : The <code>Attribute</code> about to be output
     * @throws XPathException
     *             : If anything goes wrong
     */
    @Override
    public void attribute(Attribute attribute) throws XPathException {
        // resolve the attribute name in the namePool
        String attributeName = masterTransformationXslFoOutputter
                .getNamePool().getDisplayName(attribute.getNameCode());
        String attributeValue = attribute.getValue().toString();
        // check if attribute number-columns-repeated
        doAttributTableAndListItem(attributeValue);

        Element serializedElement = null;
        if (!isCacheActivated()) {
            serializedElement = addAttributToOpenedElement(attribute, attributeName, attributeValue);
        }
        else {
            // Requires a current element in the cache; the attribute goes to that element.
            serializedElement = addAttributToCache(attribute, attributeName, attributeValue);
        }
        // Keep rules are recorded against the element that received the attribute, and only for
        // the exact value "always".
        if (attributeName.equals("keep-with-next")
            && attributeValue.equals(ALWAYS)) {
            keepRules.addKeepNextRule(serializedElement);
        }
        if (attributeName.equals("keep-together")
            && attributeValue.equals(ALWAYS)) {
            keepRules.addKeepTogetherRule(serializedElement);
        }
        if (attributeName.equals("keep-with-previous")
            && attributeValue.equals(ALWAYS)) {
            keepRules.addKeepPreviousRule(serializedElement);
        }
    }

    /**
     * @return the cached elements : if tables cache is activated, returns the
     *         table cache.
     */
    public CacheElementManager cachedElements() {
        CacheElementManager elementManager;
        if (isTableCacheActivated) {
            elementManager = tablesCache;
        }
        else {
            elementManager = cachedElements;
        }
        return elementManager;
    }

    /**
     * @see ICSOutputter#characters(Characters)
     */
    @Override
    public void characters(Characters workingElement)
            throws XPathException {
        if (!isCacheActivated()) {
            // Whitespace-only text does not flush the pending types:b and empty elements. They
            // stay pending until non-blank text or a standard element arrives. Non-blank text
            // flushes them first, so they open before the text.
            if (!workingElement.getCharSequence().toString().trim()
                    .equals(EMPTY_STRING)) {
                isCharactersHasBeenAdded = true;
                serializeAllTypesBAndEmptyElementInOpenedElement();
            }
            addCharactersInOpenedElement(workingElement);
        }
        else {
            if (!workingElement.getCharSequence().toString().trim()
                    .equals(EMPTY_STRING)) {
                addAllTypesBAndEmptyElementInCache();
            }
            addCharactersInCache(workingElement);
        }
    }

    /**
     * Clean the <code>ContentOutputter</code> releasing all the ressources
     */
    public void clean() {
        // After clean() most fields are null and the outputter is not used again.
        if (openedElements != null) {
            openedElements.clean();
            openedElements = null;
        }
        if (cachedElements != null) {
            cachedElements.clean();
            cachedElements = null;
        }
        if (tablesCache != null) {
            tablesCache.clean();
            tablesCache = null;
        }
        indexOfEndRowsSpanned = null;
        numberOfColumnStack = null;
        transformationStatus = null;
        revisionsWriter = null;
        linksWriter = null;
        xslFoPageBreakRules = null;
        if (foBannersWriter != null) {
            foBannersWriter.clean();
            foBannersWriter = null;
        }
    }

    public void closeHatchedElt() {
        dynamicMarkingWriter.resetHatchElement();
        canWriteHatchedElt = false;
    }

    /**
     * Check if the <code>Element</code> that is given in parameter exists
     * 
     * @param elementName
     *            The name of the Element we search
     * @return int
     */
    public int containsElement(String elementName) {
        // Returns the last position of the name in the Saxon element stack, or -1 when it is
        // absent.
        return masterTransformationXslFoOutputter
                .getSaxonElementStack().lastIndexOf(elementName);
    }

    /**
     * Used to dactivate the cache mode
     */
    public void deactivateCache() {
        if (logger.isDebugEnabled()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1349, ICSMessageInfoRetriever.getInstance(), null));
        }
        isCacheActivated = false;
    }

    /**
     * Used to dactivate the table cache mode
     */
    public void deactivateTablesCache() {
        if (logger.isDebugEnabled()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1350, ICSMessageInfoRetriever.getInstance(), null));
        }
        isTableCacheActivated = false;
    }

    /**
     * @see ICSOutputter#endElement()
     */
    @Override
    public void endElement() throws XPathException {
        // Runs before anything is closed, because it reads the current element and the Saxon stack
        // top to decide which column counter and table applicability state to update.
        doCloseTableAndListItem();
        Element currentElement = null;
        if (!isCacheActivated()) {
            // Pending types:b, empty and whitespace contents are written before the end tag, so
            // they stay inside the closing element.
            serializeAllTypesBAndEmptyElementInOpenedElement();

            currentElement = openedElements.getCurrentElement();
            if (currentElement != null) {
                closeOpenedElement();
            }
        }
        else {
            currentElement = cachedElements().getCurrentElement();
            if (currentElement != null) {// if the current element is in elements
                                         // cache
                addAllTypesBAndEmptyElementInCache();
                closeCacheElement();
                // In HIDDEN mode, the end of a fo:table-body drops everything held in the table
                // cache. It also turns off both the table cache and its applicability manager, so
                // that table body is never written.
                if (masterTransformationXslFoOutputter
                        .getTransformationController()
                        .getConsultationProperties()
                        .isUnapplicableDataHidden()
                        .equals(ConsultationProperties.VisualAspect.HIDDEN)) {
                    if ("fo:table-body".equals(currentElement.getName())) {
                        if (isTableCacheActivated) {
                            tablesCache.reset();
                            deactivateTablesCache();
                            masterTransformationXslFoOutputter
                                    .getTransformationController()
                                    .getTableCacheApplicabilityManager()
                                    .deactivate();
                        }
                    }
                }
            }
            else {// if the current element is in Opened elements
                // The ending element is not in the cache, so anything cached belongs inside it.
                // The cache is attached and written before the element closes.
                if (openedElements.getCurrentElement() != null) {
                    currentElement = openedElements.getCurrentElement();
                    addAllTypesBAndEmptyElementInCache();
                    if (!cachedElements().isEmpty()) {
                        // reporting cache
                        reportCache();
                    }
                    closeOpenedElement();
                }
            }
        }
        // Uses the element closed above; when that element was wrapped, the wrapper block is
        // closed as well.
        stopWrappingElement(currentElement);
    }

    /**
     * @return the dynamicMarkingWriter
     */
    public DynamicMarkingWriter getDynamicMarkingWriter() {
        return dynamicMarkingWriter;
    }

    /**
     * @return the elementsCache
     */
    public CacheElementManager getElementsCache() {
        return cachedElements();
    }

    /**
     * Used to get the <code>ElementContent</code> that is the last to be
     * opened
     * 
     * @return ElementContent
     */
    public ElementContent getLastElementContent() {
        return openedElements.getCurrentElementContent();
    }

    /**
     * Used to get the number of the rows in last open table
     * 
     * @return int
     */
    public int getNumberOfRowsInLastOpenTable() {
        return numberOfRowsInTable;
    }

    /**
     * Return the <code>ElementManager</code>
     * 
     * @return ElementManager
     */
    public ElementManager getOpenedElements() {
        return openedElements;
    }

    /**
     * @return the status of the transformation
     */
    public TransformationStatus getTransformationStatus() {
        return transformationStatus;
    }

    /**
     * Check if the elementCache has an applicability condition
     * 
     * @return boolean
     */
    public boolean hasApplicabilityInCache() {
        return this.hasApplicabilityInCache;
    }

    /**
     * This method set the boolean that indicate that a page break should be
     * add on the next elements
     * 
     */
    public void insertPageBreakBeforeAttributOnNextElement() {
        this.insertPageBreakBeforeAttributOnNextElement = true;
    }

    /**
     * Use to test if some content exist between
     * Applicabilities.
     * 
     * @return boolean
     */
    public boolean isAnyContentBetweenApplicabilities() {
        return isAnyContentBetweenApplicabilities;
    }

    /**
     * Check if the cache mode is activated
     * 
     * @return boolean
     */
    public boolean isCacheActivated() {
        // True for either cache. isCharacterGeneratedInListItemBody, isPageWellFormed and
        // pushTablesCache read the content cache field alone.
        return this.isCacheActivated || this.isTableCacheActivated;
    }

    /**
     * Used to know if the <code>PageWriter</code> is actually in generating
     * phase of a ListItemBody
     * 
     * @return boolean
     */
    public boolean isCharacterGeneratedInListItemBody() {
        boolean result = false;
        // Only the content cache flag is tested here. With just the table cache on, the answer
        // comes from the page writer.
        if (isCacheActivated) {
            // we are in cache
            if (!cachedElements().isEmpty()) {
                // we are in cache's elements
                result = cachedElements().getCurrentElement().hasContent();
            }
            else if (!openedElements.isEmpty()) {
                result = openedElements.getCurrentElement().hasContent();
            }
        }
        else {
            result = masterTransformationXslFoOutputter
                    .getPageWriter()
                    .isCharacterGeneratedInListItemBody();
        }
        return result;
    }

    /**
     * Check if at least one characters has been added to page
     * 
     * @return boolean
     */
    public boolean isCharactersHasBeenAdded() {
        return isCharactersHasBeenAdded;
    }

    /**
     * @return true if hatched balise is open for writing
     */
    public boolean isHatchedOpen() {
        return canWriteHatchedElt;
    }

    /**
     * Used to test if the last element BEFORE text element is a
     * keep-next-rule, or other keepNext rule
     * 
     * @return boolean
     */
    public boolean isKeepNextHaveToBeHonorate() {
        return isTextualElementFoundForKeepNextIsLastOne;
    }

    /**
     * Used to know if in KP rule the keep NEXT rule is satisfied when searching
     * KN rule in backward from the KP rule
     * 
     * @return boolean
     */
    public boolean isKeepNextSatisfiedWhenSearchingKP() {
        return isKeepNextSatisfiedWhenSearchingKP;
    }

    /**
     * check if KP rule is satisfied
     * 
     * @return
     */
    public boolean isKeepPreviousSatisfiedWhenSearchingKP() {
        return isKeepPreviousSatisfiedWhenSearchingKP;
    }

    /**
     * Return if the maximum size of the page is reached or not
     * 
     * @return boolean
     */
    public boolean isPageSizeReached() {
        return this.xslFoPageBreakRules.isPageSizeReached();
    }

    /**
     * Check if the page is well formed, : it's means if all the tags that have
     * been opened have also been closed, we need to look if all the tag have
     * been closed
     * 
     * @return boolean
     */
    public boolean isPageWellFormed() {
        int i = 0;
        boolean result;
        // While the content cache is on, the page counts as well formed; the check is made only on
        // opened content.
        if (isCacheActivated) {
            result = true;
        }
        else {
            result = this.xslFoPageBreakRules.isPageWellFormed();
        }
        return result;
    }

    public boolean isRowSpannedOpen() {
        boolean result = false;
        if (indexOfEndRowsSpanned.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * @return the tableBreakable
     */
    public boolean isTableBreakable() {
        return this.tableBreakable;
    }

    public boolean isTablesCacheActivated() {
        return this.isTableCacheActivated;
    }

    /**
     * Check if at least one <code>Characters</code> is in the
     * cache
     * 
     * @return boolean
     */
    public boolean isTextualElementFound() {
        return this.isTextualElementFound;
    }

    /**
     * check in keep rules if there is a keep-with-next rule
     * 
     * @return
     */
    public boolean isUnSatisfiedKeepNext() {
        return this.keepRules.containKeepNext();
    }

    /**
     * check if there is a keep-together rule on the cache
     * 
     * @return
     */
    public boolean isUnSatisfiedKeepTogether() {
        return this.keepRules.containKeepTogether();
    }

    /**
     * @see ICSOutputter#namespace(Namespace)
     */
    @Override
    public void namespace(Namespace namespace) throws XPathException {
        if (cachedOpenedTypesBOrEmptyElementsOrCharacters.size() > 0) {
            // there is some types:b before adding namespace at the end of
            // opened cache
            int previous = 1;
            ElementContent lastElementContentCached = cachedOpenedTypesBOrEmptyElementsOrCharacters
                    .get(cachedOpenedTypesBOrEmptyElementsOrCharacters
                            .size() - previous);
            // Walks back from the end of the pending list over trailing "empty" elements. With
            // pending [types:b, empty, empty] it stops on the types:b at the front, and the
            // namespace goes to that types:b. With [empty, empty] it reaches the front still on an
            // "empty" element and takes the branch below. hasSubElements() is tested before the
            // cast, so a pending Characters stops the walk.
            while (lastElementContentCached.hasSubElements()
                   && ((Element) lastElementContentCached).getName()
                           .equals("empty")
                   && previous < cachedOpenedTypesBOrEmptyElementsOrCharacters
                           .size()) {
                lastElementContentCached = cachedOpenedTypesBOrEmptyElementsOrCharacters
                        .get(cachedOpenedTypesBOrEmptyElementsOrCharacters
                                .size() - (++previous));
            }
            // Only "empty" elements are pending, so the namespace belongs to the current real
            // element. That is the cache's current element when the cache holds one, otherwise the
            // current opened element.
            if (previous == cachedOpenedTypesBOrEmptyElementsOrCharacters
                    .size()
                && lastElementContentCached.hasSubElements()
                && ((Element) lastElementContentCached).getName()
                        .equals("empty")) {
                if (!isCacheActivated()) {
                    addNameSpaceToOpenedElement(namespace);
                }
                else {
                    if (cachedElements().getCurrentElement() != null) {
                        addNameSpaceToCache(namespace);
                    }
                    else {
                        addNameSpaceToOpenedElement(namespace);
                    }
                }
            }
            else {
                // The namespace goes to the last pending content that is not "empty". When that
                // content is a Characters, nothing is added.
                if (lastElementContentCached instanceof Element) {
                    ((Element) lastElementContentCached)
                            .addNamespace(namespace);
                }
            }
        }
        else {
            // normal adding without types:b after
            if (!isCacheActivated()) {
                addNameSpaceToOpenedElement(namespace);
            }
            else {
                if (cachedElements().getCurrentElement() != null) {
                    addNameSpaceToCache(namespace);
                }
                else {
                    addNameSpaceToOpenedElement(namespace);
                }
            }
        }
    }

    /**
     * Set the boolean that permit to know that not empty
     * <code>Characters</code> have been serialised between
     * Applicabilities
     */
    public void notEmptyCharactersHaveBeenSerialised() {
        isAnyContentBetweenApplicabilities = true;
    }

    public void openHatchedElt() {
        dynamicMarkingWriter.resetHatch();
        canWriteHatchedElt = true;
    }

    /**
     * this method serialize all the <code>Element</code>s in cache in the
     * xslfo document
     * and set all the boolean status of the outputter to open page mode
     * 
     * @throws ContentException
     */
    public void pushCache() throws ContentException {
        try {
            reportCache();
        }
        catch (XPathException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_617, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(499),
                            MessageFactory.getInstance().getErrorSolution(499));
            throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, e);
        }

    }

    /**
     * this method push elements in table cache to the content cache.
     */
    public void pushTablesCache() throws XPathException {
        // Reads the content cache field directly. With the content cache on, the table content
        // joins it and nothing is written yet.
        if (isCacheActivated) {
            // transfer the table cache root elements
            for (ElementContent elt : tablesCache.getRootElements()) {
                cachedElements.addElement(elt);
            }
            // update current element
            ElementContent currentElement = tablesCache.getCurrentElementContent();
            cachedElements.updateCurrentElement(currentElement);
        }
        else {
            // pushCacheInOpenedElement reads cachedElements(), which still returns the table cache
            // here if that cache is active.
            pushCacheInOpenedElement();
            for (ElementContent elt : tablesCache.getRootElements()) {
                masterTransformationXslFoOutputter.getPageWriter().serializeElementAndSubElements(elt);
            }
        }
        tablesCache.reset();
    }

    /**
     * Report the Elements retain in cache. Indeed we may need to serialize some
     * <code>Element</code> as it is a startPage for a <code>Element</code>
     * 
     * @throws ContentException
     */
    public void reportCacheAtPageStart() throws ContentException {
        reportCacheAtPageStartTrace();
        // sub case tables cache is activated
        if (isTableCacheActivated) {
            if (logger.isTraceEnabled()) {
                logger.trace(new LogMessage(ICSLogEventConstants.LOG_1366, ICSMessageInfoRetriever.getInstance(), null)); //$NON-NLS-1$
                for (ElementContent elt : tablesCache.getRootElements()) {
                    logger.trace(getTraceText(elt));
                }
            }
            // move the table cache content into the elements cache
            for (ElementContent elt : tablesCache.getRootElements()) {
                // The table cache roots join the content cache so that the writing below covers
                // them together with the other cached contents.
                cachedElements.addElement(elt);
            }
            // update current element
            ElementContent currentElement = tablesCache.getCurrentElementContent();
            cachedElements.updateCurrentElement(currentElement);
            // reset the objects in table cache
            tablesCache.reset();
            deactivateTablesCache();
            masterTransformationXslFoOutputter.getTransformationController().getTableCacheApplicabilityManager()
                    .deactivate();
        }
        // if the cache contains elements
        if (!cachedElements.isEmpty()) {
            List<ElementContent> openedElementsRootElements = openedElements.getRootElements();
            List<ElementContent> cachedElementsRootElements = cachedElements.getRootElements();
            // Cached roots that have a parent are attached under it in the opened tree, and the
            // others become opened roots. This happens before writing, so the opened tree matches
            // what is written.
            for (ElementContent elt : cachedElementsRootElements) {
                Element parentElement = elt.getParentElement();
                if (parentElement == null) {
                    openedElementsRootElements.add(elt);
                }
                else {
                    parentElement.addSubElement(elt);
                }
            }
            if (logger.isTraceEnabled()) {
                logger.trace(new LogMessage(ICSLogEventConstants.LOG_1367, ICSMessageInfoRetriever.getInstance(), null)); //$NON-NLS-1$
                for (ElementContent elt : cachedElementsRootElements) {
                    logger.trace(getTraceText(elt));
                }
            }
            // update current element
            ElementContent currentElementContent = cachedElements
                    .getCurrentElementContent();
            if (currentElementContent != null) {
                openedElements
                        .setCurrentElementContent(currentElementContent);
                if (logger.isTraceEnabled()) {
                    logger.trace(new LogMessage(ICSLogEventConstants.LOG_1368, ICSMessageInfoRetriever.getInstance(),
                                                       new Object[] {getTraceText(currentElementContent) }));
                }
            }
        }
        if (cachedElements.isContainsCharacters()) {
            isCharactersHasBeenAdded = true;
        }
        try {
            for (ElementContent elt : cachedElements.getRootElements()) {
                masterTransformationXslFoOutputter
                        .getPageWriter()
                        .serializeElementAndSubElements(elt);
            }
        }
        catch (XPathException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_617, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(500),
                            MessageFactory.getInstance().getErrorSolution(500));
            throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, e);
        }
        // Runs after writing. The resets below leave both caches empty and clear the per-cache
        // flags.
        cleanCachedElementAfterReportedCache();
        isKeepNextSatisfiedWhenSearchingKP = false;
        cachedElements.reset();
        tablesCache.reset();
        hasApplicabilityInCache = false;
        isTextualElementFound = false;
    }

    /**
     * Clears the page-level flags and the delayed closes only. Caches, the column stack, the row
     * counter and the row-span state are left as they are.
     */
    public void reset() {
        transformationStatus = TransformationStatus.COMMON;
        isCacheActivated = false;
        isTextualElementFound = false;
        isTextualElementFoundForKeepNextIsLastOne = false;
        isKeepPreviousSatisfiedWhenSearchingKP = false;
        isCharactersHasBeenAdded = false;
        insertPageBreakBeforeAttributOnNextElement = false;
        isKeepNextSatisfiedWhenSearchingKP = false;
        isFirstPageSequenceAddedWhileSerialze = false;
        isFoFlowClosed = false;
        temporaryElementNameToClose.clear();
    }

    /**
     * Reset the flag "isAnyContentBetweenApplicabilities"
     */
    public void resetFlagForApplicabilitiesContentComputation() {
        isAnyContentBetweenApplicabilities = false;
    }

    /**
     * set isTextualElementFound as false, in order to search for keep-next text
     */
    public void searchKeepNextText() {
        this.isTextualElementFound = false;
        this.isTextualElementFoundForKeepNextIsLastOne = false;
    }

    /**
     * set isTextuaElementFound to false, to search for keep NEXT containing
     * through keep PREVIOUS
     */
    public void searchKeepPrevious() {
        this.isTextualElementFound = false;
        this.isKeepPreviousSatisfiedWhenSearchingKP = false;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setTransformationStatus(TransformationStatus status) {
        this.transformationStatus = status;
    }

    /**
     * @see ICSOutputter#startElement(Element)
     */
    @Override
    public void startElement(Element workingElement) throws XPathException {
        wrapCurrentElement(workingElement);
        this.doOpenTableAndListItem(workingElement);
        // an external graphic counts as content between applicabilities
        if ("fo:external-graphic".equals(workingElement.getName())) {
            this.isAnyContentBetweenApplicabilities = true;
        }
        // Taking icsLinks in consideration
        InsertProperties insertProperties = masterTransformationXslFoOutputter
                .getTransformationController().getConsultationProperties()
                .getInsertProperties();
        if (!isCacheActivated()) {
            // close temporary element in case of unclosed page on serialization
            if (isFoFlowClosed) {
                // Issues one closeCurrentElement per pending name; the names themselves are not
                // used, only how many there are. This runs before the new element is opened, so
                // that element does not end up inside the delayed closes.
                isFoFlowClosed = false;
                while (!temporaryElementNameToClose.isEmpty()) {
                    temporaryElementNameToClose.pop();
                    masterTransformationXslFoOutputter
                            .getPageWriter().closeCurrentElement();
                }
            }
            openElementInOpenedElement(workingElement, insertProperties);
        }
        else {
            openElementInCache(workingElement, insertProperties);
        }

    }

    private void addAllTypesBAndEmptyElementInCache() {
        for (ElementContent icsContent : cachedOpenedTypesBOrEmptyElementsOrCharacters) {
            // Each pending content goes under the cache's current element. When the cache has no
            // element yet, it goes under the opened current element.
            Element currentElement = cachedElements().getCurrentElement();
            if (currentElement == null) {
                currentElement = openedElements.getCurrentElement();
            }
            cachedElements().addElement(icsContent, currentElement);
        }
        cachedOpenedTypesBOrEmptyElementsOrCharacters.clear();
    }

    /**
     * This method permit to add the <code>Attribute</code> to cache
     * 
     * @param attribute
     * @param attributeName
     * @param attributeValue
     * @return the current <code>Element</code>
     */
    private Element addAttributToCache(Attribute attribute,
                                       String attributeName,
                                       String attributeValue) {
        Element currentElement = cachedElements().getCurrentElement();
        currentElement.addAttribute(attribute);
        if ("background-color".equals(attributeName)
            && dynamicMarkingWriter
                    .isOnHatchedElement()) {
            dynamicMarkingWriter
                    .forceHatchedAttrToElement(currentElement);
        }
        if (attributeName.equals("number-rows-spanned")
            && !attributeValue.equals("1")) {
            // Stores the row index at which the span ends. A cell in row 2 with
            // number-rows-spanned="3" stores 2 + 3 = 5. A value of "1" spans nothing and is not
            // stored. Integer.parseInt throws NumberFormatException on a value that is not a whole
            // number.
            int index = numberOfRowsInTable
                        + Integer.parseInt(attributeValue);
            this.indexOfEndRowsSpanned.add(index);
        }
        return currentElement;
    }

    /**
     * This method permit to add the <code>Attribute</code> to the opened
     * element and to serialize it
     * 
     * @param attribute
     * @param attributeName
     * @param attributeValue
     * @return the current <code>Element</code>
     * @throws XPathException
     */
    private Element addAttributToOpenedElement(Attribute attribute,
                                               String attributeName,
                                               String attributeValue)
            throws XPathException {
        Element currentElement = null;
        if (!openedElements.isEmpty()) {
            currentElement = openedElements.getCurrentElement();
            currentElement.addAttribute(attribute);
            if ("background-color"
                    .equals(attributeName)
                && dynamicMarkingWriter.isOnHatchedElement()) {
                // The forced hatched attribute is written before the original background-color
                // attribute.
                Attribute attr = dynamicMarkingWriter.forceHatchedAttrToElement(currentElement);
                if (attr != null) {
                    masterTransformationXslFoOutputter.getPageWriter()
                            .serializeAttribute(attr);
                }
            }
            if (attributeName.equals("number-rows-spanned")
                && !attributeValue.equals("1")) {
                int index = numberOfRowsInTable
                            + Integer.parseInt(attributeValue);
                this.indexOfEndRowsSpanned.add(index);
            }
            // The attribute is added and written only when there is an opened element. With none,
            // nothing happens and null is returned.
            masterTransformationXslFoOutputter.getPageWriter()
                    .serializeAttribute(attribute);
        }
        return currentElement;
    }

    /**
     * Add the <code>Characters</code> to the cache
     * 
     * @param workingElement
     * @throws XPathException
     */
    private void addCharactersInCache(Characters workingElement)
            throws XPathException {
        Element keepTogetherElement = null;
        boolean mustAddedHatchedAttr = false;
        boolean currentIsCache = false;
        Element currentElement = null;
        if (cachedElements().getCurrentElement() != null) {
            currentElement = cachedElements().getCurrentElement();
            currentIsCache = true;
            // Wraps the text in an fo:inline carrying the hatched attribute only when four
            // conditions hold. The current element must lack that attribute. It must sit under
            // hatchedTypesB through types:b or empty parents. The text must not be blank. The
            // inline is closed at the end of this method.
            mustAddedHatchedAttr = (currentElement != null)
                                   && !currentElement.getAttributes().keySet()
                                           .contains(ConfigurationFile
                                                   .getInstance()
                                                   .getHatchedImgFoAtt())
                                   && isElementHaveToBeHatchedByTypesB(currentElement)
                                   && !workingElement.getCharSequence()
                                           .toString().trim()
                                           .equals(EMPTY_STRING);
            if (mustAddedHatchedAttr) {
                int codeName = masterTransformationXslFoOutputter
                        .getNamePool().allocate(EMPTY_STRING,
                                                EMPTY_STRING,
                                                "fo:inline");
                keepTogetherElement = new Element("fo:inline", codeName, 513,
                                                 0, 0,
                                                 masterTransformationXslFoOutputter
                                                         .getNamePool());
                dynamicMarkingWriter
                        .addHatchedAttrToElement(keepTogetherElement);

                cachedElements().addElement(keepTogetherElement, currentElement);
                currentElement = keepTogetherElement;
            }
        }
        else {
            currentElement = openedElements.getCurrentElement();
            mustAddedHatchedAttr = (currentElement != null)
                                   && currentElement.getAttributes() != null
                                   && !currentElement.getAttributes().keySet()
                                           .contains(ConfigurationFile
                                                   .getInstance()
                                                   .getHatchedImgFoAtt())
                                   && isElementHaveToBeHatchedByTypesB(currentElement)
                                   && !workingElement.getCharSequence()
                                           .toString().trim()
                                           .equals(EMPTY_STRING);
            if (mustAddedHatchedAttr) {
                int codeName = masterTransformationXslFoOutputter
                        .getNamePool().allocate(EMPTY_STRING,
                                                EMPTY_STRING,
                                                "fo:inline");
                keepTogetherElement = new Element("fo:inline", codeName, 513,
                                                 0, 0,
                                                 masterTransformationXslFoOutputter
                                                         .getNamePool());
                dynamicMarkingWriter
                        .addHatchedAttrToElement(keepTogetherElement);

                openedElements.addElement(keepTogetherElement);
                masterTransformationXslFoOutputter
                        .getPageWriter()
                        .serializeSingleElement(keepTogetherElement);
                currentElement = keepTogetherElement;
            }
        }
        // if we write characters in cacheElements


        if (!workingElement.getCharSequence().toString().trim()
                .equals(EMPTY_STRING)) {
            cachedElements().addElement(workingElement, currentElement);
        }
        else {
            // Whitespace-only text is held with the pending types:b and empty elements instead of
            // being cached, so it keeps its order with them.
            cachedOpenedTypesBOrEmptyElementsOrCharacters
                    .add(workingElement);
        }
        // if it is a notEmpty element, we need to retrieve keep fromPrevious if
        // there is one
        // and stop the search of keepNextText if it exists.
        if (!workingElement.getCharSequence().toString().trim()
                .equals(EMPTY_STRING)) {
            // Non-blank text settles the keep searches. isKeepPreviousSatisfiedWhenSearchingKP
            // records whether any keep-with-previous rule existed, before the rule of the current
            // element is removed.
            this.isTextualElementFound = true;
            isKeepPreviousSatisfiedWhenSearchingKP = this.keepRules
                    .containKeepPrevious();
            this.keepRules
                    .removeKeepPreviousRuleForElementIfAny(currentElement);
            Element lastKeepNextRuleElement = this.keepRules
                    .getLastKeepNextRuleElement();
            // A keep-with-next rule counts as honoured only when the text lies outside the element
            // that carries it. Text inside a block with keep-with-next="always" leaves the rule in
            // place. Text in a following sibling removes it.
            if (lastKeepNextRuleElement != null
                && !isElementIsOrIsContainInSubRootElement(lastKeepNextRuleElement,
                                                            currentElement)) {
                isTextualElementFoundForKeepNextIsLastOne = true;
                this.keepRules
                        .removeKeepNextRuleForElementIfAny(lastKeepNextRuleElement);
                isKeepNextSatisfiedWhenSearchingKP = true;
            }
        }
        // if the current elt is in cache and a rev bar balise need to be add
        // then we add it.
        if (currentIsCache
            && revisionsWriter.hasCacheRevisionToWrite()
            && !workingElement.getCharSequence()
                .toString().trim()
                .equals(EMPTY_STRING)) {
            revisionsWriter.addCachedRevision(currentElement);
        }
        // if a dynamic icsData (marking) is in cache and is for the current opened
        // caching elt, we must put it
        TableCacheApplicabilityManager tableCacheApplicabilityManager = masterTransformationXslFoOutputter
                .getTransformationController()
                .getTableCacheApplicabilityManager();
        // Only one dynamic marking is kept per cache content. hasApplicabilityInCache blocks
        // further ones until the cache is reported and the flag is cleared.
        if (!tableCacheApplicabilityManager.isActivated()
            && currentIsCache
            && currentElement != null
            && !hasApplicabilityInCache
            && dynamicMarkingWriter.isDynamicMarkingToAdd()
            && !workingElement.getCharSequence().toString()
                    .trim()
                    .equals(EMPTY_STRING)) {
            dynamicMarkingWriter
                    .keepDynamicMarkingForElement(currentElement);
            hasApplicabilityInCache = true;
        }
        if (currentIsCache
            && currentElement != null
            && !currentElement.getName().equals("empty")
            && tableCacheApplicabilityManager
                    .isActivated()
            && !workingElement.getCharSequence()
                    .toString().trim()
                    .equals(EMPTY_STRING)) {
            tableCacheApplicabilityManager.associateApplicability(currentElement);
        }
        // Closes the hatched fo:inline opened above, in the same place it was opened: the cache,
        // or the opened tree and the writer.
        if (mustAddedHatchedAttr) {
            if (currentIsCache) {
                cachedElements().closeElement();
            }
            else {
                openedElements.closeElement();
                masterTransformationXslFoOutputter
                        .getPageWriter()
                        .closeCurrentElement();
            }
        }
    }

    /**
     * Add the <code>Characters</code> to the opened element,
     * if it is not empty we can write other dynamics data such as rev bar
     *
     * @param workingElement
     * @throws XPathException
     */
    private void addCharactersInOpenedElement(Characters workingElement)
            throws XPathException {
        Element currentElement = openedElements.getCurrentElement();
        boolean mustAddedHatchedAttr = (currentElement != null)
                                       && !currentElement.getAttributes().keySet()
                                               .contains(ConfigurationFile
                                                       .getInstance()
                                                       .getHatchedImgFoAtt())
                                       && isElementHaveToBeHatchedByTypesB(currentElement)
                                       && !workingElement.getCharSequence()
                                               .toString().trim()
                                               .equals(EMPTY_STRING);
        // Writes the hatched inline, then the text, then closes the inline at once. The inline and
        // the text are added to the opened tree only when the current element is to be reported on
        // the next page.
        if (mustAddedHatchedAttr) {
            int codeName = masterTransformationXslFoOutputter.getNamePool()
                    .allocate(EMPTY_STRING, EMPTY_STRING, "fo:inline");
            Element keepTogetherElement = new Element("fo:inline",
                                                     codeName,
                                                     513,
                                                     0,
                                                     0,
                                                     masterTransformationXslFoOutputter.getNamePool());
            dynamicMarkingWriter.addHatchedAttrToElement(keepTogetherElement);
            boolean currentOpenedElementHaveToBeReportInNextPage = openedElements
                    .isCurrentOpenedElementHaveToBeReportInNextPage();
            if (currentOpenedElementHaveToBeReportInNextPage) {
                openedElements.addElement(keepTogetherElement);
            }
            masterTransformationXslFoOutputter.getPageWriter()
                    .serializeSingleElement(keepTogetherElement);
            if (currentOpenedElementHaveToBeReportInNextPage) {
                openedElements.addElement(workingElement);
            }
            masterTransformationXslFoOutputter.getPageWriter()
                    .serializeCharacters(workingElement);
            masterTransformationXslFoOutputter.getPageWriter()
                    .closeCurrentElement();
            if (currentOpenedElementHaveToBeReportInNextPage) {
                openedElements.closeElement();
            }
        }
        else {
            if (!workingElement.getCharSequence().toString().trim()
                    .equals(EMPTY_STRING)) {
                // evaluate the keep rules
                this.keepRules
                        .removeKeepPreviousRuleForElementIfAny(currentElement);
                Element lastKeepNextRuleElement = this.keepRules
                        .getLastKeepNextRuleElement();
                // Same keep-with-next rule as in the cache: text outside the element carrying the
                // rule honours it and removes it.
                if (lastKeepNextRuleElement != null
                    && !isElementIsOrIsContainInSubRootElement(lastKeepNextRuleElement,
                                                                currentElement)) {
                    isTextualElementFoundForKeepNextIsLastOne = true;
                    this.keepRules
                            .removeKeepNextRuleForElementIfAny(lastKeepNextRuleElement);
                }
            }
            if (revisionsWriter.hasRevisionToWrite()) {
                revisionsWriter.writeRevisions();
            }
            if (currentElement != null
                && dynamicMarkingWriter.isDynamicMarkingToAdd()
                && !workingElement.getCharSequence().toString().trim()
                        .equals(EMPTY_STRING)) {
                dynamicMarkingWriter
                        .writeDynamicMarking(currentElement, numberOfColumnStack);
            }
            List foBannerBuffer = masterTransformationXslFoOutputter
                    .getTransformationController().getFoBannerBuffer();
            if (foBannersWriter.canWriteCustomFOBanners()) {
                foBannersWriter.writeCustomFOBannersBeforeCharacters(currentElement, foBannerBuffer);
            }

            // Contents are kept in the opened tree only when the current element is to be reported
            // on the next page.
            if (openedElements.isCurrentOpenedElementHaveToBeReportInNextPage()) {
                openedElements.addElement(workingElement);
            }
            if (!workingElement.getCharSequence().toString().trim()
                    .equals(EMPTY_STRING)) {
                masterTransformationXslFoOutputter.getPageWriter()
                        .serializeCharacters(workingElement);
            }
            else {
                // Whitespace-only text is held back with the pending types:b and empty elements
                // and is written when they are flushed.
                cachedOpenedTypesBOrEmptyElementsOrCharacters
                        .add(workingElement);
            }
        }
    }

    /**
     * Gathers the contents that are not to be reported on the next page,
     * children before their parent.
     * 
     * @param icsContent
     * @param rootElement
     */
    private void addElementContentToClean(ElementContent icsContent,
                                          List<ElementContent> rootElement) {
        // Collects children before their parent, so a removed parent comes after its removed
        // children. An element still open is kept even when its children are collected.
        if (icsContent.hasSubElements()) {
            Element e = (Element) icsContent;
            List<ElementContent> subelements = e.getElementsContent();
            for (ElementContent icsc : subelements) {
                addElementContentToClean(icsc, rootElement);
            }
            if (e.isToClose()) {
                if (!openedElements.isElementHaveToBeReportInNextPage(e)) {
                    rootElement.add(icsContent);
                }
            }
        }
        else {
            if (!openedElements.isElementHaveToBeReportInNextPage(icsContent)) {
                rootElement.add(icsContent);
            }
        }
    }

    private void addNameSpaceToCache(Namespace namespace) {
        Element currentElement = cachedElements().getCurrentElement();
        if (!"empty".equals(currentElement.getName())) {
            currentElement.addNamespace(namespace);
        }
    }

    private void addNameSpaceToOpenedElement(Namespace namespace)
            throws XPathException {
        Element currentElement = openedElements.getCurrentElement();
        if (!"empty".equals(currentElement.getName())) {
            currentElement.addNamespace(namespace);
            masterTransformationXslFoOutputter.callSaxonNamesSpace(namespace.getNamespaceCode(),
                            namespace.getProperties());
        }
    }

    /**
     * remove the reported cached contents that are not to be reported on the
     * next page
     */
    private void cleanCachedElementAfterReportedCache() {
        // Runs after the contents were written. Closed elements and texts not to be reported on
        // the next page are detached, leaving only what the next page must reopen.
        List<ElementContent> rootElement = new ArrayList<ElementContent>();
        for (ElementContent icsc : cachedElements()
                .getRootElements()) {
            addElementContentToClean(icsc, rootElement);
        }
        for (ElementContent icsc : rootElement) {
            if (icsc.hasSubElements()) {
                cleanDynamicICSData((Element) icsc);
            }
            // move the current element up if it is being removed
            if (icsc.equals(openedElements.getCurrentElementContent())) {
                // Moves the current element up to the parent, so it never points at a detached
                // node.
                openedElements.setCurrentElementContent(icsc.getParentElement());
            }
            if (icsc.getParentElement() != null) {
                icsc.getParentElement().getElementsContent()
                        .remove(icsc);
            }
            icsc.setParentElement(null);
            if (icsc.hasSubElements()) {
                ((Element) icsc).clean();
            }
        }
    }

    /**
     * clean the icsDynamicData that are associated to the cleaning element
     * 
     * @param e
     */
    private void cleanDynamicICSData(Element e) {
        // Recurses into sub-elements so that their revisions, markings and links go too.
        // Characters carry no dynamic data here.
        revisionsWriter
                .removeElementFromCacheRevision(e);
        dynamicMarkingWriter
                .removeDynamicMarkingForElementIfAny(e);
        linksWriter.deleteLinksForElementIfAny(e);
        List<ElementContent> subelements = e.getElementsContent();
        if (subelements != null) {
            for (ElementContent icsc : subelements) {
                if (icsc.hasSubElements()) {
                    cleanDynamicICSData((Element) icsc);
                }
            }
        }
    }

    private void closeCacheElement() {
        // Pending contents are attached to the closing element before it is closed, so they end up
        // inside it.
        addAllTypesBAndEmptyElementInCache();
        Element currentElement = cachedElements().closeElement();
        // Closing the element recorded as hatchedTypesB ends the hatched types:b section, so later
        // text is no longer wrapped in a hatched inline.
        if (currentElement.equals(hatchedTypesB)) {
            hatchedTypesB = null;
        }
        if (!currentElement.getName().equals("empty")) {
            if (currentElement.getAttributes().containsKey("keep-together")) {
                keepRules.removeKeepTogetherRuleForElementIfAny(currentElement);
            }
            // end of a table row laying
            if (cachedElements().currentElementContainsInParentElement("fo:table")
                && this.indexOfEndRowsSpanned.contains(numberOfRowsInTable)) {
                // Releases the span entry stored when the cell opened, once an element inside the
                // table closes while the row counter equals that index. isRowSpannedOpen stays
                // true until every entry is released.
                this.indexOfEndRowsSpanned.remove(numberOfRowsInTable);
            }
            // end of a table and we have to reset the number of rows
            if (currentElement.getName().equals("fo:table")) {
                // There is a single row counter; it goes back to 0 whenever any fo:table closes.
                numberOfRowsInTable = 0;
            }
        }
    }

    /**
     * Close the current opened <code>Element</code> and update the keep,
     * table and page state
     * @throws XPathException 
     */
    private void closeOpenedElement() throws XPathException {
        Element currentElement;
        // An element to be reported on the next page is only closed and stays in the tree. Any
        // other element is removed, and its revisions, marking and links are dropped.
        if (openedElements.isCurrentOpenedElementHaveToBeReportInNextPage()) {
            currentElement = openedElements.closeElement();
        }
        else {
            currentElement = openedElements.remove();
            cleanDynamicICSData(currentElement);
        }
        // Closing the element recorded as hatchedTypesB ends the hatched types:b section, so later
        // text is no longer wrapped in a hatched inline.
        if (currentElement.equals(hatchedTypesB)) {
            hatchedTypesB = null;
        }
        if (!currentElement.getName().equals("empty")) {
            if (currentElement.getAttributes() != null && currentElement.getAttributes().containsKey("keep-together")) {
                keepRules.removeKeepTogetherRuleForElementIfAny(currentElement);
            }

            // end of a table row laying
            if (openedElements.currentElementContainsFoTableInParentElement()
                && this.indexOfEndRowsSpanned.contains(numberOfRowsInTable)) {
                // Same release rule as in the cache: an element closing inside a fo:table while
                // the row counter equals a stored span end removes that end.
                this.indexOfEndRowsSpanned.remove(numberOfRowsInTable);
            }

            // end of a table and we have to reset the number of rows
            if (currentElement.getName().equals("fo:table")) {
                // There is a single row counter; it goes back to 0 whenever any fo:table closes,
                // nested ones included.
                numberOfRowsInTable = 0;
            }
            // Once fo:flow closes, this element and every element closed after it, up to fo:root,
            // are only pushed on temporaryElementNameToClose and are not closed in the writer. On
            // fo:root that stack is handed to writeEndPage. If another element starts first,
            // startElement closes them all before opening it.
            if ("fo:flow".equals(currentElement.getName())) {
                // delay the closing of the flow and of the following elements
                isFoFlowClosed = true;
            }
            else if ("fo:root".equals(currentElement.getName())) {
                // write the end of page with the pending elements to close
                masterTransformationXslFoOutputter.writeEndPage(temporaryElementNameToClose);
                isFoFlowClosed = false;
            }
            else if (!isFoFlowClosed) {
                masterTransformationXslFoOutputter.getPageWriter()
                        .closeCurrentElement();
            }
            // This is also true right after the fo:flow branch above, so the fo:flow name itself
            // is the first entry pushed.
            if (isFoFlowClosed) {
                // keep elements to close in a list
                temporaryElementNameToClose.push(currentElement.getName());
            }
        }
    }

    private void doAttributTableAndListItem(String attributeValue) {
        if (!masterTransformationXslFoOutputter.getSaxonElementStack()
                .isEmpty()
            && masterTransformationXslFoOutputter
                    .getSaxonElementStack().peek()
                    .equals("number-columns-repeated")) {
            Short i = numberOfColumnStack.pop();
            // Adds the repeat value to the column count on top of the stack: top 2 and value "3"
            // give 5. The sum is computed as an int and narrowed to short, so it wraps past 32767.
            // A non-numeric value throws NumberFormatException, and an empty stack throws
            // EmptyStackException.
            i = new Integer(i.intValue() + (new Short(attributeValue)).shortValue())
                    .shortValue();
            numberOfColumnStack.push(i);
        }

    }

    /**
     * Updates the column count and the table cell/row applicability state
     * when an element is closed
     */
    private void doCloseTableAndListItem() {
        Element currentElement = null;
        if (!isCacheActivated()) {
            currentElement = openedElements.getCurrentElement();
        }
        else {
            currentElement = cachedElements().getCurrentElement();
            if (currentElement == null) {
                currentElement = openedElements.getCurrentElement();
            }
        }
        if (currentElement != null
            && !"empty".equals(currentElement.getName())) {
            if (!masterTransformationXslFoOutputter.getSaxonElementStack()
                    .isEmpty()
                && masterTransformationXslFoOutputter
                        .getSaxonElementStack().peek()
                        .equals("fo:table")
                && !numberOfColumnStack.isEmpty()) {
                // Pops the counter that doOpenTableAndListItem pushed for this table. The
                // emptiness check stops a table end with no counter from throwing.
                numberOfColumnStack.pop();
            }
            String elementName = null;
            // In cache mode the closing element's name comes from the cached current element;
            // otherwise it comes from the top of the Saxon element stack.
            if (isCacheActivated()) {
                elementName = currentElement.getName();
            }
            else if (!masterTransformationXslFoOutputter
                    .getSaxonElementStack().isEmpty()) {
                elementName = (String) masterTransformationXslFoOutputter
                        .getSaxonElementStack()
                        .peek();
            }
            // check if it is a end of table cell for applicability management
            if (elementName != null && "fo:table-cell".equals(elementName)) {
                // Every table-cell end is reported to the same manager that received its start in
                // doOpenTableAndListItem. That keeps opens and closes paired.
                if (masterTransformationXslFoOutputter
                        .getTransformationController()
                        .getTableCacheApplicabilityManager()
                        .isActivated()) {
                    masterTransformationXslFoOutputter
                            .getTransformationController()
                            .getTableCacheApplicabilityManager()
                            .tableCellClosed();
                }
                else {
                    masterTransformationXslFoOutputter
                            .getTransformationController()
                            .getTableCellAppCdtStack()
                            .tableCellClosed();
                }
            }

            // check if it is a end of table row for applicability management
            if (elementName != null && "fo:table-row".equals(elementName)) {
                if (masterTransformationXslFoOutputter
                        .getTransformationController()
                        .getTableCacheApplicabilityManager()
                        .isActivated()) {
                    masterTransformationXslFoOutputter
                            .getTransformationController()
                            .getTableCacheApplicabilityManager()
                            .tableRowClosed();
                }
            }
        }
    }

    /**
     * Check if the Element is a specifique element that need to be treated for
     * numbering calculate
     * 
     * @param workingElement
     *            The element that has been open
     */
    private void doOpenTableAndListItem(Element workingElement) {
        if (workingElement.getName().equals("fo:table")) {
            // Each fo:table pushes its own column counter, so nested tables count their columns
            // separately. The counter is popped in doCloseTableAndListItem when the table ends.
            numberOfColumnStack.push(new Short("0"));
            if (masterTransformationXslFoOutputter.isNavigationContinuous()) {
                // In continuous navigation the table gets a types:id attribute holding the next id
                // from getAvailableId. It is added before the element is written, so it appears in
                // the start tag.
                int attCode = masterTransformationXslFoOutputter
                        .getNamePool().allocateClarkName("types:id");
                workingElement
                        .addAttribute(new Attribute(
                                                    attCode,
                                                    workingElement
                                                            .getTypeCode(),
                                                    workingElement
                                                            .getLocationId(),
                                                    workingElement
                                                            .getProperties(),
                                                    Long.toString(masterTransformationXslFoOutputter
                                                            .getAvailableId())));
            }
        }
        if (!masterTransformationXslFoOutputter.getSaxonElementStack()
                .isEmpty()
            && workingElement.getName().equals("fo:table-column")) {
            // Counts declared columns: a table with three fo:table-column children ends with 3 on
            // top of the stack. A fo:table must have pushed a counter first, otherwise pop throws
            // EmptyStackException.
            Short i = numberOfColumnStack.pop();
            i = new Short((short) (i.shortValue() + 1));
            numberOfColumnStack.push(i);
        }

        // a table is not breakable until a row of its body is opened
        if (workingElement.getName().equals("fo:table")) {
            // A table stays unbreakable from its start until a row inside fo:table-body opens.
            // Rows opened while no fo:table-body is in the element stack leave it unbreakable.
            tableBreakable = false;
        }
        else if (workingElement.getName().equals("fo:table-row")
                 && this.containsElement("fo:table-body") != -1) {
            // Only a row opened while fo:table-body is in the element stack makes the table
            // breakable again.
            tableBreakable = true;
        }
        // check if it is a beginning of table cell for applicability management
        if ("fo:table-cell".equals(workingElement.getName())) {
            TransformationController tctrl = masterTransformationXslFoOutputter
                    .getTransformationController();
            // if activation in table, different management than with content
            // cache.
            if (tctrl.getTableCacheApplicabilityManager().isActivated()) {
                masterTransformationXslFoOutputter
                        .getTransformationController()
                        .getTableCacheApplicabilityManager()
                        .tableCellOpened();
            }
            else {
                masterTransformationXslFoOutputter
                        .getTransformationController()
                        .getTableCellAppCdtStack()
                        .tableCellOpened(tctrl.getAppCdtStack().getCurrentCondition());
            }
        }

        // in continuous navigation the list block gets an id
        if ("fo:list-block".equals(workingElement.getName())
            && masterTransformationXslFoOutputter.isNavigationContinuous()) {
            int attCode = masterTransformationXslFoOutputter
                    .getNamePool().allocateClarkName("types:id");
            workingElement.addAttribute(new Attribute(
                                                      attCode,
                                                      workingElement
                                                              .getTypeCode(),
                                                      workingElement
                                                              .getLocationId(),
                                                      workingElement
                                                              .getProperties(),
                                                      Long.toString(masterTransformationXslFoOutputter
                                                              .getAvailableId())));
        }
    }

    private String getTraceIndent(int level) {
        String indent = "                                         ";
        // Level 0 gives one space. Levels too deep for the blank string get the whole string.
        if (level < indent.length() - 1) {
            indent = indent.substring(0, level + 1);
        }
        return indent;
    }

    private String getTraceText(ElementContent icsc) {
        return getTraceText(icsc, 0);
    }

    private String getTraceText(ElementContent icsc, int level) {
        StringBuffer s = new StringBuffer();
        if (icsc == null) {
            return "Element has no content";
        }

        String indent = getTraceIndent(level);
        if (icsc instanceof Characters) { //text node
            return "'" + (icsc).toString() + "'";
        }
        else {
            Element e = (Element) icsc;
            // check if element has been inserted in cache to be hatched
            String hInfo = "";
            if (dynamicMarkingWriter
                    .containsDynamicMarkingInCacheForThisElement(e)) {
                hInfo = " MARK";
            }
            s.append("\n" + indent + "(" + e.getLocationId() + ") " + e.toString() + hInfo);
            List<ElementContent> subelements = e.getElementsContent();
            if (subelements != null && subelements.size() > 0) {
                for (ElementContent spc : subelements) {
                    s.append(indent + getTraceText(spc, level + 1));
                }
            }
            return s.toString();
        }
    }

    private boolean isElementHaveToBeHatchedByTypesB(Element element) {
        boolean isCharactersMustBeHatched = false;
        if (element != null
            && element.getParentElement() != null
            && hatchedTypesB != null) {
            // Follows parents while they are types:b or empty. Example: for an "empty" element
            // inside a types:b that is a child of hatchedTypesB, the empty's parent is types:b and
            // that one's parent is hatchedTypesB, so the answer is true. A parent with any other
            // name ends the search with false.
            if (element.getParentElement().equals(hatchedTypesB)) {
                isCharactersMustBeHatched = true;
            }
            else if (element.getParentElement().getName()
                    .equals("types:b")
                     || element.getParentElement().getName()
                             .equals("empty")) {
                isCharactersMustBeHatched = isElementHaveToBeHatchedByTypesB(element
                        .getParentElement());
            }
        }
        return isCharactersMustBeHatched;
    }

    private boolean isElementIsOrIsContainInSubRootElement(Element lastKeepNextRuleElement,
                                                           Element lastOpenedElement) {
        // search if the opened element has the parent the keep next rule
        if (lastOpenedElement != null) {
            // Walks up from the opened element through its parents. Returns true when the
            // keep-next element is the opened element or one of its ancestors, and false once the
            // root is passed.
            if (lastOpenedElement.equals(lastKeepNextRuleElement)) {
                return true;
            }
            else {
                if (lastOpenedElement != null) {
                    return this.isElementIsOrIsContainInSubRootElement(lastKeepNextRuleElement,
                                                                 lastOpenedElement.getParentElement());
                }
            }
        }
        return false;
    }

    private void openElementInCache(Element workingElement,
                                    InsertProperties insertProperties) {
        if (!workingElement.getName().equals("empty")
            && !workingElement.getName().equals("types:b")) {
            // Pending types:b and empty elements are attached first so they come before the new
            // element in the cache.
            addAllTypesBAndEmptyElementInCache();
            Element currentElement = cachedElements().getCurrentElement();
            if (currentElement == null) {
                currentElement = openedElements.getCurrentElement();
            }
            cachedElements().addElement(workingElement, currentElement);
            openStandartElementInCache(workingElement, insertProperties);

        }
        else {// it is an empty or a type:b
            openTypesBOrEmptyElement(workingElement, insertProperties);
        }
    }

    private void openElementInOpenedElement(Element workingElement,
                                            InsertProperties insertProperties)
            throws XPathException {
        if (!workingElement.getName().equals("empty")
            && !workingElement.getName().equals("types:b")) {
            // Pending types:b and empty elements are written first so they come before the new
            // element.
            serializeAllTypesBAndEmptyElementInOpenedElement();
            openedElements.addElement(workingElement);
            openStandartElementInOpenedElement(workingElement,
                                               insertProperties);
        }
        else { // it is an empty or a type:b
            openTypesBOrEmptyElement(workingElement, insertProperties);
        }

    }

    private void openStandartElementInCache(Element workingElement,
                                            InsertProperties insertProperties) {

        if (revisionsWriter.hasCacheRevisionToWrite()) {
            revisionsWriter.addCachedRevision(workingElement);
        }
        if ((canWriteHatchedElt && !dynamicMarkingWriter.isHatchedAttributeAdded()) ||
            isElementHaveToBeHatchedByTypesB(workingElement)) {
            dynamicMarkingWriter
                    .addHatchedAttrToElement(workingElement);
        }
        // if a dynamic icsData(marking) need to be added to the current opened
        // element
        // it permits to display a marking on a opened element.
        TableCacheApplicabilityManager cacheApplicabilityManager = masterTransformationXslFoOutputter
                                                                           .getTransformationController()
                                                                           .getTableCacheApplicabilityManager();
        if (!cacheApplicabilityManager.isActivated() &&
            !hasApplicabilityInCache && dynamicMarkingWriter.isDynamicMarkingToAdd()) 
        {
            dynamicMarkingWriter.keepDynamicMarkingForElement(workingElement);
            hasApplicabilityInCache = true;
        }
        
        // With the table cache on, every element opened in the cache is associated with the
        // current applicability.
        if (cacheApplicabilityManager.isActivated()) 
        {
            cacheApplicabilityManager.associateApplicability(workingElement);
        }
        
        List foBannerBuffer = masterTransformationXslFoOutputter
                                                       .getTransformationController().getFoBannerBuffer();
        if (foBannersWriter.canWriteCustomFOBanners()) {
            foBannersWriter
                                           .keepCustomFOBannersForElementInCache(workingElement,
                                                                                 foBannerBuffer);
        }
        
        if (workingElement.getName().equals("fo:table-row")) {
            numberOfRowsInTable++;
        }

        // Taking icsLinks in consideration
        if (insertProperties != null && insertProperties.isInsertLinks()) {

            List linksToWrite = masterTransformationXslFoOutputter
                                                            .getTransformationController().getLinksToWrite();
            LinkIdManager availableLinkId = masterTransformationXslFoOutputter
                    .getTransformationController()
                    .getLinkIdManager();
            linksWriter.keepLinksToWriteForElement(workingElement,
                                                                       linksToWrite, availableLinkId);
        }
    }

    private void openStandartElementInOpenedElement(Element workingElement,
                                                    InsertProperties insertProperties)
            throws XPathException {
        // Revisions, the hatched attribute, marking, banners and links are handled before the
        // start tag is written. Attributes added after serializeSingleElement would not reach the
        // output.
        if (revisionsWriter.hasRevisionToWrite()) {
            revisionsWriter.writeRevisions();
        }
        if ((canWriteHatchedElt && !dynamicMarkingWriter.isHatchedAttributeAdded()) ||
            isElementHaveToBeHatchedByTypesB(workingElement)) {
            dynamicMarkingWriter
                    .addHatchedAttrToElement(workingElement);
        }
        // if a dynamic icsData(marking) need to be added to the current opened
        // element
        // it permits to display a marking on a opened element.
        if (dynamicMarkingWriter.isDynamicMarkingToAdd()) {
            dynamicMarkingWriter
                    .writeDynamicMarking(workingElement, numberOfColumnStack);
        }
        if (foBannersWriter.canWriteCustomFOBanners()) {
            foBannersWriter
                    .writeCustomFOBannersBeforeElement(workingElement,
                                                       masterTransformationXslFoOutputter
                                                            .getTransformationController().getFoBannerBuffer(),
                                                       numberOfColumnStack);
        }

        // Taking ICSContent links in consideration
        if (insertProperties != null && insertProperties.isInsertLinks()) {

            List linksToWrite = masterTransformationXslFoOutputter
                                                            .getTransformationController().getLinksToWrite();

            LinkIdManager availableLinkId = masterTransformationXslFoOutputter
                    .getTransformationController()
                    .getLinkIdManager();
            linksWriter.writeLink(workingElement, linksToWrite,
                                                              availableLinkId);
            linksWriter.keepLinksToWriteForElement(workingElement,
                                                                       linksToWrite, availableLinkId);
        }

        if (workingElement.getName().equals("fo:table-row")) {
            numberOfRowsInTable++;
        }

        // add pageBreak too all the list that need to be in next page
        if (masterTransformationXslFoOutputter
                .containsElement("fo:list-item") < 0
            && insertPageBreakBeforeAttributOnNextElement) {
            // The requested page break goes on the first standard element opened outside any
            // fo:list-item, and the request is consumed once. The attribute is added before
            // serializeSingleElement, so it appears in the start tag.
            insertPageBreakBeforeAttributOnNextElement = false;
            int attCode = masterTransformationXslFoOutputter
                    .getNamePool().allocate(EMPTY_STRING, EMPTY_STRING,
                                            PAGE_BREAK_BEFORE);
            workingElement.addAttribute(new Attribute(
                                                      attCode,
                                                      workingElement
                                                              .getTypeCode(),
                                                      workingElement
                                                              .getLocationId(),
                                                      workingElement
                                                              .getProperties(),
                                                      ALWAYS));
        }
        masterTransformationXslFoOutputter
                .getPageWriter()
                .serializeSingleElement(workingElement);
    }

    /**
     * This method permits to cache empty types:B tag because we don't know if
     * we find some characters inside...
     * 
     * @param hatchedTypesB
     */
    private void openTypesBOrEmptyElement(Element hatchedTypesB,
                                          InsertProperties insertProperties) {
        // types:b and empty elements are never written at once. They wait in the pending list
        // until content shows they are needed, in both cache and open mode.
        cachedOpenedTypesBOrEmptyElementsOrCharacters
                .add(hatchedTypesB);
        if (!hatchedTypesB.getName().equals("empty")) {
            if (revisionsWriter
                    .hasCacheRevisionToWrite()) {
                revisionsWriter.addCachedRevision(hatchedTypesB);
            }
            if (canWriteHatchedElt &&
                !dynamicMarkingWriter.isHatchedAttributeAdded() &&
                this.hatchedTypesB == null) {
                // The parameter shadows the field. The first types:b opened while hatched writing
                // is on, with no hatched attribute added yet, becomes the hatched anchor. Later
                // types:b elements leave it in place until it closes.
                this.hatchedTypesB = hatchedTypesB;
            }
            // if a dynamic icsData(marking) need to be added to the current
            // opened element
            // it permits to display a marking on a opened element.
            TableCacheApplicabilityManager cacheApplicabilityManager = masterTransformationXslFoOutputter
                                                                               .getTransformationController()
                                                                               .getTableCacheApplicabilityManager();                                                                   
            if (!cacheApplicabilityManager.isActivated()
             && !hasApplicabilityInCache &&
             dynamicMarkingWriter.isDynamicMarkingToAdd()) {
             // Unlike openStandartElementInCache, this does not set hasApplicabilityInCache, so a
             // later element can still keep a marking.
             dynamicMarkingWriter.keepDynamicMarkingForElement(hatchedTypesB);
            }
            
            if (cacheApplicabilityManager.isActivated()) {
                cacheApplicabilityManager.associateApplicability(hatchedTypesB);
            }

            // Taking icsLinks in consideration
            if (insertProperties != null && insertProperties.isInsertLinks()) {

                List linksToWrite = masterTransformationXslFoOutputter
                                                                .getTransformationController().getLinksToWrite();

                LinkIdManager availableLinkId = masterTransformationXslFoOutputter
                                                        .getTransformationController().getLinkIdManager();
                linksWriter.keepLinksToWriteForElement(hatchedTypesB,
                                linksToWrite, availableLinkId);
            }
        }
    }

    /**
     * Move all the cached <code>Element</code> in the current open page
     */
    private void pushCacheInOpenedElement() {
        if (!cachedElements().isEmpty()) {
            List<ElementContent> openedElementsRootElements = openedElements.getRootElements();
            List<ElementContent> cachedElementsRootElements = cachedElements().getRootElements();
            for (ElementContent elt : cachedElementsRootElements) {
                Element parentElement = elt.getParentElement();
                if (parentElement == null) {
                    openedElementsRootElements.add(elt);
                }
                else {
                    parentElement.addSubElement(elt);
                }
            }
            // update current element
            ElementContent currentElementContent = cachedElements().getCurrentElementContent();
            if (currentElementContent != null) {
                openedElements.setCurrentElementContent(currentElementContent);
            }
        }
    }

    /**
     * this method serialize all the <code>Element</code>s in cache in the
     * xslfo document
     * and set all the boolean status of the outputter to open page mode
     * 
     * @throws XPathException
     */
    private void reportCache() throws XPathException {
        // reporting cache
        if (cachedElements().isContainsCharacters()) {
            isCharactersHasBeenAdded = true;
        }
        // cachedElements() returns the table cache while it is active, so in that case it is the
        // table content that is attached and written. The field cachedElements is reset below
        // either way.
        pushCacheInOpenedElement();

        for (ElementContent elt : cachedElements().getRootElements()) {
            masterTransformationXslFoOutputter
                    .getPageWriter()
                    .serializeElementAndSubElements(elt);
        }
        // While the table cache is active the reported contents stay attached to the opened tree.
        if (!isTableCacheActivated) {
            cleanCachedElementAfterReportedCache();
        }
        isKeepNextSatisfiedWhenSearchingKP = false;
        cachedElements.reset();
        tablesCache.reset();
        hasApplicabilityInCache = false;
        isTextualElementFound = false;
    }

    private void reportCacheAtPageStartTrace() {
        if (logger.isTraceEnabled()) {
            if (masterTransformationXslFoOutputter.isFirstPage()) {
                logger.trace(new LogMessage(ICSLogEventConstants.LOG_1369, ICSMessageInfoRetriever.getInstance(), null));
            }
            else {
                logger.trace(new LogMessage(ICSLogEventConstants.LOG_1370, ICSMessageInfoRetriever.getInstance(), null));
            }
            logger.trace(new LogMessage(ICSLogEventConstants.LOG_1371, ICSMessageInfoRetriever.getInstance(), null));
            for (ElementContent elt : openedElements
                    .getRootElements()) {
                logger.trace(getTraceText(elt));
            }
        }
    }

    /**
     * Serializes all element present in the cacheOpenedTypesBOrEmptyElements
     * list
     * 
     * @throws XPathException
     */
    private void serializeAllTypesBAndEmptyElementInOpenedElement()
            throws XPathException {
        for (ElementContent current : cachedOpenedTypesBOrEmptyElementsOrCharacters) {
            openedElements.addElement(current);
            if (current.hasSubElements()) {
                masterTransformationXslFoOutputter.getPageWriter()
                        .serializeElementAndSubElements(current);
            }
            else {
                // Pending contents without sub-elements are treated as Characters.
                Characters characters = (Characters) current;
                masterTransformationXslFoOutputter.getPageWriter()
                        .serializeCharacters(characters);
            }
        }
        cachedOpenedTypesBOrEmptyElementsOrCharacters.clear();
    }

    /**
     * @param workingElement
     * @throws XPathException
     */
    private void stopWrappingElement(Element workingElement)
            throws XPathException {
        if (workingElement != null && workingElement.isWrapped()) {
            // Closes the fo:block that wrapCurrentElement opened around this element. This calls
            // endElement once more; the wrapper block is never marked as wrapped, so the recursion
            // stops there.
            this.endElement();
        }
    }

    /**
     * Method that allows to wrap the <code>Element</code> with marker balise
     * 
     * @param workingElement
     *            The workingElement we want to surround
     * @throws XPathException
     */
    private void wrapCurrentElement(Element workingElement)
            throws XPathException {
        if (ConsultationProperties.VisualAspect.HATCHED
                .equals(masterTransformationXslFoOutputter
                        .getTransformationController()
                        .getConsultationProperties()
                        .isUnapplicableDataHidden())) {
            if (shouldElementBeWrapped(workingElement.getName())) {
                // open a block element with hatched background
                if (isHatchedOpen()) {
                    NamePool pNamePool = masterTransformationXslFoOutputter
                                                 .getNamePool();
                    int codeName = pNamePool.allocate(EMPTY_STRING,
                                                      EMPTY_STRING,
                                                      "fo:block");
                    Element element = new Element("fo:block", codeName, -1,
                                                  0, 0, pNamePool);
                    ConfigurationFile pConfiguration = ConfigurationFile
                            .getInstance();
                    // The wrapper block gets the hatched attribute name and image path from the
                    // configuration file.
                    String foAttribute = pConfiguration.getHatchedImgFoAtt();
                    String img = pConfiguration.getHatchedImgPath();
                    int codeAtt = pNamePool.allocate(EMPTY_STRING,
                                                     EMPTY_STRING,
                                                     foAttribute);
                    element.addAttribute(new Attribute(codeAtt, -1, 0,
                                                      0, img));
                    // The wrapper block goes through startElement before the wrapped element, so
                    // the block becomes its parent in the output. This does not recurse further
                    // because fo:block is not listed in ELEMENTS_TO_WRAP. Listing fo:block there
                    // would make startElement call itself without end.
                    startElement(element);
                    workingElement.setWrapped(true);
                }
            }
        }
    }
}
