/*
 * Writes link content and link attributes for FO elements into the output through the master
 * outputter, plus previous and next page navigation links chosen from the consultation insert
 * properties. An element's links can be written at once with writeLink, or kept with
 * keepLinksToWriteForElement, later emitted by writeLinksForElementIfAny and dropped by
 * deleteLinksForElementIfAny; the two cache maps share the same element keys and are filled and
 * emptied together. Writing an element's links first sends each link's content as characters. Only
 * if something was written does it add to the element a space-separated id reference attribute and
 * one attribute per link attribute name. clean nulls every field, so it must be the last call on
 * an instance.
 */
package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.InstanciatedLink;
import com.briviza.ics.transformation.fo.object.InstanciatedMarkLink;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.ContentOutputter;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * Class used to write links in the FO in order to be used in the PDF version
 * during the transformation.
 */
public class LinksWriter {

    /**
     * LKRESOURCE.
     */
    public static final String TYPES_LKRESOURCE = "types:lkresource";

    /**
     * LKTYPE.
     */
    public static final String TYPES_LKTYPE = "types:lktype";

    /**
     * LKDESCR.
     */
    public static final String TYPES_LKDESCR = "types:lkdescr";

    /**
     * LKSCOPE.
     */
    public static final String TYPES_LKSCOPE = "types:lkscope";

    /**
     * CONTAINER-IDREFS.
     */
    public static final String TYPES_ID_REFS = "types:container-idrefs";

    /**
     * The previousPageLinkId.
     */
    private static final int PREVIOUS_PAGE_LINK_ID = 1;
    
    /**
     * The nextPageLinkId.
     */
    private static final int NEXT_PAGE_LINK_ID = 2;    
    
    /** The logger. */
    private static Logger logger = Logger.getLogger(LinksWriter.class);

    /** The masterTransformationXslFoOutputter. */
    private MasterTransformationXslFoOutputter masterTransformationXslFoOutputter;

    /** The linksOnElementInCache. */
    private Map<Element, List<InstanciatedLink>> linksOnElementInCache;

    /** The linkIdManagerOnElementInCache. */
    private Map<Element, LinkIdManager> linkIdManagerOnElementInCache;

    /**
     * Constructor.
     * 
     * @param masterTransformationXslFoOutputter
     *            The master transformation XslFo outputter.
     */
    public LinksWriter(MasterTransformationXslFoOutputter masterTransformationXslFoOutputter) {
        // Both caches start empty and are only filled by keepLinksToWriteForElement.
        this.masterTransformationXslFoOutputter = masterTransformationXslFoOutputter;
        this.linksOnElementInCache = new HashMap<Element, List<InstanciatedLink>>();
        this.linkIdManagerOnElementInCache = new HashMap<Element, LinkIdManager>();
    }

    /**
     * Clean.
     */
    public void clean() {
        // After this, every method that reads a field throws NullPointerException, so no other
        // call may follow on this instance.
        masterTransformationXslFoOutputter = null;
        linksOnElementInCache = null;
        linkIdManagerOnElementInCache = null;
    }

    /**
     * Delete links for element if any.
     * 
     * @param element
     *            The element.
     */
    public void deleteLinksForElementIfAny(Element element) {
        // Removes the element from both caches together; removing an element that was never kept
        // changes nothing.
        linksOnElementInCache.remove(element);
        linkIdManagerOnElementInCache.remove(element);
    }

    /**
     * Getter on the property <tt>linkIdManagerOnElementInCache</tt>.
     * 
     * @param element
     *            The element.
     * @return the linkIdManagerOnElementInCache
     */
    public LinkIdManager getLinkIdManagerOnElementInCache(Element element) {
        // Returns null when no links were kept for the element.
        return linkIdManagerOnElementInCache.get(element);
    }

    /**
     * Gets the link references.
     * 
     * @param listLinksId
     *            the list links id
     * @return the link references
     */
    public String getLinkReferences(List<String> listLinksId) {
        // Joins the ids with single spaces and no trailing space, for example ["3", "7", "9"]
        // gives "3 7 9"; an empty list gives an empty string.
        StringBuilder linkReferencesBuffer = new StringBuilder();

        int lastIndex = 0;
        for (String idLink : listLinksId) {
            linkReferencesBuffer.append(idLink);
            // A space follows every id except the last one.
            if (lastIndex < listLinksId.size() - 1) {
                linkReferencesBuffer.append(" ");
            }
            lastIndex++;
        }
        return linkReferencesBuffer.toString();
    }

    /**
     * Gets the link source property.
     * 
     * @param listLinksId
     *            the list links id
     * @return the link source property
     */
    public String getLinkSourceProperty(List<String> listLinksId) {
        // Joins the values with the separator character cast from 63743, placing a separator after
        // every entry but the last even when the entry is empty, so positions stay aligned: ["a",
        // "", "b"] gives a, separator, separator, b, while a trailing "" adds nothing.
        StringBuilder linkSourceBuffer = new StringBuilder();
        int index = 1;
        for (String propertyValue : listLinksId) {
            // An empty value contributes no text, only its separator.
            if ("".equals(propertyValue)) {
                if (index < listLinksId.size()) {
                    linkSourceBuffer.append((char) 63743);
                }
            } else {
                linkSourceBuffer.append(propertyValue);
                if (index < listLinksId.size()) {
                    linkSourceBuffer.append((char) 63743);
                }
            }
            index++;
        }

        return linkSourceBuffer.toString();
    }

    /**
     * Tells whether we should insert links or not.
     * 
     * @return true if we should insert link and false otherwise.
     */
    public boolean insertLink() {
        // Read from the controller's consultation properties on every call, so later changes to
        // those properties take effect.
        return masterTransformationXslFoOutputter.getTransformationController().getConsultationProperties()
                .getInsertProperties().isInsertLinks();
    }

    /**
     * Tells whether we should insert pages links and images ?
     * 
     * @return true or false.
     */
    public boolean insertPagesLinksAndImages() {
        return masterTransformationXslFoOutputter.getTransformationController().getConsultationProperties()
                .getInsertProperties().isInsertPagesLinksAndImages();
    }

    /**
     * Keep links to write for element.
     * 
     * @param element
     *            The element.
     * @param instanciatedLinks
     *            The instanciated links.
     * @param linkIdManager
     *            The linkIdManager.
     */
    public void keepLinksToWriteForElement(Element element, List<InstanciatedLink> instanciatedLinks,
            LinkIdManager linkIdManager) {
        // The caller's list is copied and then cleared, so the cache owns its own list and the
        // caller's list is empty afterwards; a null list caches an empty list, which
        // writeLinksForElementIfAny then skips.
        List<InstanciatedLink> links = new ArrayList<InstanciatedLink>();
        if (instanciatedLinks != null) {
            links.addAll(instanciatedLinks);
            instanciatedLinks.clear();
        }
        linksOnElementInCache.put(element, links);

        // The id-to-attributes entries are replayed into a new manager, so the cache holds a
        // manager object separate from the caller's; linkIdManager must not be null here.
        LinkIdManager linkIdManagerCopy = new LinkIdManager();
        for (Map.Entry<Integer, List<Variable>> ent : linkIdManager.getIdsAndAttributs().entrySet()) {
            linkIdManagerCopy.putLinkAttributValues(ent.getValue(), ent.getKey());
        }
        linkIdManagerOnElementInCache.put(element, linkIdManagerCopy);
    }

    /**
     * Writes links passed in parameter if any and fills the attributs of the
     * element passed in parameter into the XSL FO.
     * 
     * @param element
     *            The element.
     * @param instanciatedLinks
     *            The instanciated links.
     * @param linkIdManager
     *            The LinkIdManager.
     * @throws XPathException
     *             the x path exception
     */
    public void writeLink(Element element, List<InstanciatedLink> instanciatedLinks, 
            LinkIdManager linkIdManager) throws XPathException {
        // Short-circuit: when the manager holds no ids, no link content is written at all;
        // otherwise the content is written first and attributes are added only if at least one
        // link produced output, and an already inserted mark link produces none.
        if (linkIdManager.getIdsAndAttributs().size() > 0 && writeLink(instanciatedLinks)) {
            addLinkReferenceAttributToElement(element, instanciatedLinks, linkIdManager);
        }
        // In continuous navigation the list is emptied after writing; when called from
        // writeLinksForElementIfAny this is the cached list itself, so a second call for that
        // element then does nothing.
        if (masterTransformationXslFoOutputter.isNavigationContinuous() && null != instanciatedLinks) {
            instanciatedLinks.clear();
        }
    }

    /**
     * Writes link to next page.
     * 
     * @throws DynamicError
     *             in case of dynamic error
     */
    public void writeLinkNextPage() throws DynamicError {
        // Decision table: pages links and images off writes nothing; links on writes a next link
        // only when content follows; links off writes a no-link image for next page or end page.
        boolean insertLink = insertLink();
        boolean insertPageLinkAndImages = insertPagesLinksAndImages();
        ContentOutputter contentOutputter = masterTransformationXslFoOutputter.getContentOutputter();
        // Content counts as present only when the content outputter's element cache exists and is
        // not empty.
        boolean hasContent = contentOutputter.getElementsCache() != null
                && !contentOutputter.getElementsCache().isEmpty();
        try {
            if (insertPageLinkAndImages) {
                if (insertLink) {
                    // With links on but no content for the next page, nothing is written.
                    if (hasContent) {
                        //case classical with content in next page
                        if (!masterTransformationXslFoOutputter.isNavigationContinuous()) {
                            String nextLink = ConfigurationFile.getInstance().computeLinkNext(masterTransformationXslFoOutputter.getTransformationController().getPublicationLocale(),
                                    new Integer(NEXT_PAGE_LINK_ID).toString());
                            masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, nextLink);
                        } else {
                            //case continuous
                            String nextLink = ConfigurationFile.getInstance().computeLinkNextWithoutContent(masterTransformationXslFoOutputter.getTransformationController().getPublicationLocale(),
                                    new Integer(NEXT_PAGE_LINK_ID).toString());
                            masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, nextLink);
                        }                        
                    }
                } else {
                    // With links off, an image without link is written: the next-page one when
                    // content follows, the end-page one otherwise.
                    if (hasContent) {
                        //case classical with content in next page
                        String linkNextFigure = ConfigurationFile.getInstance().getNoLinkImageNextPage(masterTransformationXslFoOutputter.getTransformationController().getPublicationLocale());
                        masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, linkNextFigure);                    
                    } else {
                        //case fin de sequence sans contenu dans la page suivante.
                        String linkEndPage = ConfigurationFile.getInstance().getNoLinkImageEndPage(masterTransformationXslFoOutputter.getTransformationController().getPublicationLocale());
                        masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, linkEndPage);
                    }
                }
            }
        } catch (XPathException e) {
            // The XPathException is logged with the LOG_662 event and rethrown wrapped in a
            // DynamicError.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_662,
                    ICSMessageInfoRetriever.getInstance(), null), e);
            throw new DynamicError(e);
        }

    }

    /**
     * Writes link to previous page.
     * 
     * @throws DynamicError
     *             in case of dynamic error
     */
    public void writeLinkPreviousPage() throws DynamicError {
        // Written only when both pages links and images and links are enabled; otherwise the
        // method does nothing.
        if (insertPagesLinksAndImages() && insertLink()) {
            try {
                // The previous link receives PREVIOUS_PAGE_LINK_ID, 1, as the string "1".
                String previousLink = ConfigurationFile.getInstance().computeLinkPrevious(masterTransformationXslFoOutputter.getTransformationController().getPublicationLocale(),
                        new Integer(PREVIOUS_PAGE_LINK_ID).toString());
                masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, previousLink);
            } catch (XPathException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_662,
                        ICSMessageInfoRetriever.getInstance(), null), e);
                throw new DynamicError(e);
            }
        }
    }

    /**
     * Writes links for element if any.
     * 
     * @param element
     *            The element.
     * @throws XPathException
     *             The x path exception.
     */
    public void writeLinksForElementIfAny(Element element) throws XPathException {
        // Acts only when the element was kept and its cached list is not empty; the entries stay
        // cached until deleteLinksForElementIfAny removes them.
        if (linksOnElementInCache.containsKey(element) && linksOnElementInCache.get(element).size() > 0) {
            LinkIdManager linkIdManager = linkIdManagerOnElementInCache.get(element);
            writeLink(element, linksOnElementInCache.get(element), linkIdManager);
        }
    }

    /**
     * Adds the link reference attribut to element if any.
     * 
     * @param element
     *            the element
     * @param instanciatedLinks
     *            the instanciated links
     * @param linkIdManager
     *            the link id manager
     */
    private void addLinkReferenceAttributToElement(Element element, List<InstanciatedLink> instanciatedLinks,
            LinkIdManager linkIdManager) {
        InstanciatedMarkLink instanciatedMarkLink = null;
        // Nothing is added when no links are given or when the element name contains "container".
        if (instanciatedLinks != null && instanciatedLinks.size() > 0 
                && !element.getName().contains("container")) {
            // Per-name value lists, indexed by the position of each id in the manager's entry set.
            Map<String, List<String>> instanciatedLinkValues = mergeLinkAttributs(linkIdManager);
            // The reference attribute name is allocated in the name pool under the configured
            // types prefix, and its value lists the manager's ids separated by spaces.
            int linkAttributNameCode = masterTransformationXslFoOutputter.getNamePool().allocate(
                    ConfigurationFile.getInstance().getTypesPrefix(), "",
                    ConfigurationFile.getInstance().getContainerIdRef());
            
            Attribute linkAttribut = new Attribute(linkAttributNameCode, element.getTypeCode(),
                    element.getLocationId(), element.getProperties(), getLinkReferences(linkIdManager));

            element.addAttribute(linkAttribut);

            // Qualified name of the node id attribute, as prefix, colon and local name, used to
            // test whether the element already carries one.
            String qNodeId = ConfigurationFile.getInstance().getTypesPrefix() + ":"
               + ConfigurationFile.getInstance().getAttrNodeId();

            // Only logs at debug level when node identifiers are to be inserted but the element
            // lacks the node id attribute; the element is not changed here.
            if (masterTransformationXslFoOutputter.getTransformationController().getConsultationProperties()
                    .getInsertProperties().isInsertNodeIdentifiers()
                    && !element.getAttributes().containsKey(qNodeId)) {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_663,
                        ICSMessageInfoRetriever.getInstance(), new Object[] { element.getName(),
                                linkAttribut.getValue() }));
            }

            // One attribute per link attribute name, its value the per-id values joined by
            // getLinkSourceProperty; both this list and the reference attribute walk the same map,
            // so the i-th value belongs to the i-th id.
            for (String key : instanciatedLinkValues.keySet()) {
                int linkAttributCode = masterTransformationXslFoOutputter.getNamePool().allocate(
                        ConfigurationFile.getInstance().getTypesPrefix(), "", key);
                element.addAttribute(new Attribute(linkAttributCode, element.getTypeCode(), element
                        .getLocationId(), element.getProperties(), getLinkSourceProperty(instanciatedLinkValues
                        .get(key))));
            }
        }
    }

    /**
     * Gets the link references.
     * 
     * @param linkIdManager
     *            the link id manager
     * @return the link references
     */
    private String getLinkReferences(LinkIdManager linkIdManager) {
        // Joins the manager's integer ids in the entry-set order of getIdsAndAttributs, for
        // example ids 4 and 9 give "4 9"; an empty manager gives "".
        StringBuilder linkReferencesBuffer = new StringBuilder();

        int lastIndex = 0;
        for (Map.Entry<Integer, List<Variable>> ent : linkIdManager.getIdsAndAttributs().entrySet()) {
            linkReferencesBuffer.append(ent.getKey());
            // lastIndex is compared before it is incremented, so no space follows the last id.
            if (lastIndex++ < linkIdManager.getIdsAndAttributs().size() - 1) {
                linkReferencesBuffer.append(" ");
            }
        }

        return linkReferencesBuffer.toString();
    }

    /**
     * Merge link attributs.
     * 
     * @param linkIdManager
     *            the link id manager
     * @return the map
     */
    private Map<String, List<String>> mergeLinkAttributs(LinkIdManager linkIdManager) {
        // Builds, for each attribute name, a list with one slot per id. Example: id A has x=a and
        // id B has x=b, y=c, giving x -> ["a", "b"] and y -> ["", "c"].
        Map<String, List<String>> instanciatedLinkValues = new HashMap<String, List<String>>();
        int position = -1;
        Map<Integer, List<Variable>> idsAndAttributs = linkIdManager.getIdsAndAttributs();
        int size = idsAndAttributs.size();
        for (Map.Entry<Integer, List<Variable>> ent : idsAndAttributs.entrySet()) {

            List<Variable> linkIdAttributs = ent.getValue();
            // position starts at -1 so the first entry gets slot 0.
            position++;

            for (Variable linkAttribut : linkIdAttributs) {
                if (linkAttribut.getValue() != null) {
                    if (!instanciatedLinkValues.containsKey(linkAttribut.getName())) {

                        instanciatedLinkValues.put(linkAttribut.getName(), new ArrayList<String>());
                        // The first non-null value for a name creates its list padded with "" for
                        // every id, so set(position) below never goes out of range.
                        for (int index = 0; index < size; index++) {
                            instanciatedLinkValues.get(linkAttribut.getName()).add("");
                        }

                    }
                    // A later non-null value with the same name under the same id overwrites the
                    // earlier one; null values leave the "" placeholder in place.
                    instanciatedLinkValues.get(linkAttribut.getName()).set(position, linkAttribut.getValue());
                }
            }
        }
        return instanciatedLinkValues;
    }

    /**
     * Write link in the XSL FO.
     * 
     * @param instanciatedLinks
     *            The InstanciatedLink list.
     * @return True if write something.
     * @throws DynamicError
     *             The DynamicError.
     */
    private boolean writeLink(List<InstanciatedLink> instanciatedLinks) throws DynamicError {
        // Returns true if at least one link's content was sent; a null or empty list returns
        // false.
        boolean write = false;
        if (instanciatedLinks != null) {
            for (InstanciatedLink instanciatedLink : instanciatedLinks) {
                try {
                    // A mark link is written only once per mark: it is skipped when its mark
                    // identifier is already in the controller's inserted-links set.
                    if (InstanciatedMarkLink.class.isInstance(instanciatedLink)) {
                        InstanciatedMarkLink instanciatedLinkToMark = InstanciatedMarkLink.class
                                .cast(instanciatedLink);
                        MarkIdentifier markIdentifier = instanciatedLinkToMark.getMarkIdentifier();
                        if (!masterTransformationXslFoOutputter.getTransformationController()
                                .getInsertedLinksToMark().contains(markIdentifier)) {
                            masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, instanciatedLink
                                    .getLinkContent());
                            write = true;
                            // Recorded through the master outputter after the content is written,
                            // so later links to the same mark are skipped.
                            masterTransformationXslFoOutputter.linkToMarkHasBeenInserted(markIdentifier);
                        }
                    } else {
                        masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, instanciatedLink
                                .getLinkContent());
                        write = true;
                    }
                } catch (XPathException e) {
                    // The first failing link stops the loop; links before it have already been
                    // written.
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_662,
                            ICSMessageInfoRetriever.getInstance(), null), e);
                    throw new DynamicError(e);
                }
            }
        }
        return write;
    }
}
