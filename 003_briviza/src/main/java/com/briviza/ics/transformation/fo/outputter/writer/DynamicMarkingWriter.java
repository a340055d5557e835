package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.ApplicabilityConditionStack;
import com.briviza.ics.applicabilities.TableCellAppCdtStack;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityFormatProperties;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.ContentOutputter;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.xml.FOUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * Provides the methods and define constants to generate and manage dynamic marking.
 */
public class DynamicMarkingWriter extends AbstractFoContentWriter {
    /* Registers the number of bytes to use in the buffer when reading the application condition stream. */
    private static final int BYTE_ARRAY_SIZE = 128;

    /* Defines the value for the Border Bottom FO attribute. "1px solid black" means that 1 pixel black line is kept under the applicabilities in tables. */
    private static final String BORDER_BOTTOM_VALUE = "1px solid black";

    /* Defines the Border Bottom FO attribute. */
    private static final String BORDER_BOTTOM = "border-bottom";

    /* Contains the format to use for the dynamic marking. */
    private static final ApplicabilityFormatProperties COMMON_FORMAT_PROPS = new ApplicabilityFormatProperties();

    /* Contains the format to use for the dynamic marking in tables. */
    private static final ApplicabilityFormatProperties TABLE_CELL_FORMAT_PROPS = new ApplicabilityFormatProperties(false, true, true, false, false);

    /* Logger */
    private static final Logger LOGGER = Logger.getLogger(DynamicMarkingWriter.class);

    /**
     * Set only in addHatchedAttrToElement and cleared only by resetHatch.
     */
    private boolean isHatchedAttributeAdded = false;

    /*
     * Contains the list of the opened elements which has been written with a dynamic marking.
     * In mode NPC, the same dynamic marking can be serialized several times (so for several opened elements).
     * However, having X times the same dynamic marking is necessary since each opened element can be closed individually,
     * especially with WYSIWYG transformation.
     */
    private List<Element> openedApplicabilityElements = new ArrayList<>();

    /* Contains the current index of the applicability conditions. */
    private long applicabilibityId = 0;

    /* Contains the list of the conditions which are currently serialized, so which can be removed if necessary. */
    private final Map<Long, ApplicabilityToRemove> applicabilitiesToRemove = new HashMap<>();

    /* Contains the length to removed for all not consecutive applicabilities. */
    private long sizeOfApplicabilitiesToRemove = 0;

    /* Contains the applicabilities which have been serialised until then. */
    private final Map<Long, SerialisedApplicability> serialisedApplicabilities = new HashMap<>();

    /**
     * Set only in addHatchedAttrToElement and cleared only by resetHatchElement, independently of
     * isHatchedAttributeAdded.
     */
    private boolean isOnHatchedElement = false;

    /**
     * Constructor.
     * @param pMasterTransformationXslFoOutputter  the master outputter.
     */
    public DynamicMarkingWriter(final MasterTransformationXslFoOutputter pMasterTransformationXslFoOutputter) {
        super(pMasterTransformationXslFoOutputter);
    }
    
    /**
     * Only supported elements are handled. An element under a hatched parent is not itself marked
     * hatched, and elements that the content outputter wraps get the flag but no attribute. Both
     * state flags are set whenever the background image is supported, even when nothing was
     * changed.
     */
    public void addHatchedAttrToElement(final Element pElement) {
        if (FOUtils.isBackgroundImageSupported(pElement.getName())) {
            if ((pElement.getParentElement() == null) || (!pElement.getParentElement().isHatched())) {
                pElement.setHatched(true);
                if (!ContentOutputter.shouldElementBeWrapped(pElement.getName())) {
                    final int newNameCode = transformationXslFoOutputter.getNamePool().allocate(
                            "",
                            "",
                            ConfigurationFile.getInstance().getHatchedImgFoAtt());
                    pElement.addAttribute(new Attribute(newNameCode, 513, pElement.getLocationId(), pElement.getProperties(), ConfigurationFile.getInstance().getHatchedImgPath()));
                }
            }

            this.isHatchedAttributeAdded = true;
            this.isOnHatchedElement = true;
        }
    }

    /**
     * After this call the outputter and the opened list are null, so the writer can't be used
     * again. applicabilibityId is left as it is.
     */
    @Override
    public void clean() {
        super.clean();
        transformationXslFoOutputter = null;
        openedApplicabilityElements = null;
        applicabilitiesToRemove.clear();
        serialisedApplicabilities.clear();
        sizeOfApplicabilitiesToRemove = 0;
    }

    public boolean containsDynamicMarkingInCacheForThisElement(final Element inElement) {
        boolean out = false;

        // Membership uses equals, so an equal but distinct element also counts.
        if (!openedApplicabilityElements.isEmpty() && openedApplicabilityElements.contains(inElement)) {
            out = true;
        }

        return out;
    }

    /**
     * Unlike addHatchedAttrToElement, this ignores the parent and the wrapping rule and leaves the
     * hatched flags untouched. Returns null when the element is unsupported or already carries the
     * attribute.
     */
    public Attribute forceHatchedAttrToElement(final Element inElement) {
        Attribute out = null;
        if (FOUtils.isBackgroundImageSupported(inElement.getName())) {
            final String hatchedAttName = ConfigurationFile.getInstance().getHatchedImgFoAtt();
            if ((inElement.getAttributes() == null) || !inElement.hasAttribute(hatchedAttName)) {
                final int newNameCode = transformationXslFoOutputter.getNamePool().allocate("",
                        "", hatchedAttName);
                out = new Attribute(newNameCode, 513, inElement.getLocationId(), inElement.getProperties(), ConfigurationFile.getInstance().getHatchedImgPath());
                inElement.addAttribute(out);
            }
        }
        
        return out;
    }

    /**
     * Provides the map which contains the position of applicabilities which can be removed because empty.
     * @return  the map of the applicabilities which have no content in between.
     */
    public Map<Long, ApplicabilityToRemove> getApplicabilitiesToRemove() {
        final ContentOutputter contentOutputter = transformationXslFoOutputter.getContentOutputter();
        final boolean isElementsCacheNotEmpty = contentOutputter.getElementsCache() != null
                && !contentOutputter.getElementsCache().isEmpty();
        // Same candidate test as in serialiseApplicability, skipped when navigation is continuous
        // and the elements cache still holds elements. Unlike serialiseApplicability, this does
        // not add to sizeOfApplicabilitiesToRemove. Repeated calls only overwrite the same key.
        if (((!transformationXslFoOutputter.isNavigationContinuous() || !isElementsCacheNotEmpty))
                &&
                (applicabilibityId > 0)
                &&
                !transformationXslFoOutputter.isAnyContentBetweenApplicabilities()) {
            final long lastApplicabilityId = applicabilibityId - 1;
            final SerialisedApplicability lastApplicability = serialisedApplicabilities.get(lastApplicabilityId);

            // Is that really necessary to compute substitute element as of now??
            if (lastApplicability.canBeRemoved()) {
                final ApplicabilityToRemove appToRemove = new ApplicabilityToRemove(lastApplicability.getSurroundedValue(),
                        ApplicabilityToRemove.computeSubstituteElement(lastApplicability.getLocation()));
                applicabilitiesToRemove.put(lastApplicabilityId, appToRemove);
            }
        }

        return applicabilitiesToRemove;
    }

    public long getSizeOfApplicabilitiesToRemove() {
        return sizeOfApplicabilitiesToRemove;
    }

    /**
     * Provides a boolean indicating if the current content requires to add a dynamic marking.
     * @return  {@code true} if a dynamic marking can be added, else {@code false}.
     */
    public boolean isDynamicMarkingToAdd() {
        final TransformationController transformationController = transformationXslFoOutputter.getTransformationController();
        final ApplicabilityConditionStack appCdtStack = transformationController.getAppCdtStack();
        final TableCellAppCdtStack tableCellAppCdtStack = transformationController.getTableCellAppCdtStack();
        
        // The main stack counts only inside an open fo:flow, and the table-cell stack only inside
        // an open fo:table-cell. containsElement returns -1 when the element is not open. A
        // condition already flagged as generated never asks for a new marking.
        return ((appCdtStack != null
                && !appCdtStack.isEmpty()
                && appCdtStack.getCurrentCondition() != null
                && !appCdtStack.isCurrentAppGenerated()
                && transformationXslFoOutputter.containsElement("fo:flow") != -1)
                ||
                (transformationXslFoOutputter.containsElement("fo:table-cell") != -1
                && tableCellAppCdtStack != null
                && tableCellAppCdtStack.getCurrentCondition() != null
                && !tableCellAppCdtStack.getCurrentStack().isCurrentAppGenerated()));
    }

    public boolean isHatchedAttributeAdded() {
        return isHatchedAttributeAdded;
    }

    public boolean isOnHatchedElement() {
        return isOnHatchedElement;
    }

    /**
     * Provides the functionality which adds an element on the list of element which need to have an applicability serialised.
     * @param inElement  the element requiring the serialisation of an applicability.
     */
    public void keepDynamicMarkingForElement(final Element inElement) {

        // Duplicates are skipped with equals. A null element is also added, and only its trace is
        // skipped.
        if (!openedApplicabilityElements.contains(inElement)) {
            if (LOGGER.isTraceEnabled()) {
                if (inElement != null) {
                    String listInfo = "";

                    LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1351, ICSMessageInfoRetriever.getInstance(),
                            inElement.getLocationId(), inElement, listInfo));
                }
            }

            openedApplicabilityElements.add(inElement);
        }
    }

    public void removeDynamicMarkingForElementIfAny(Element element) {
        // Returns silently when the element was not in the list.
        if (openedApplicabilityElements.remove(element)) {
            if (LOGGER.isTraceEnabled()) {
                if (element != null) {
                    LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1352,
                            ICSMessageInfoRetriever.getInstance(), element.getLocationId(),
                            element));
                }
            }
        }
    }

    /**
     * Reset the applicabilities list to remove.
     */
    public void reset() {
        // Clears only the pending removals and their size. Serialised applicabilities and the id
        // counter stay, so later applicabilities are still compared with earlier ones.
        applicabilitiesToRemove.clear();
        sizeOfApplicabilitiesToRemove = 0;
    }

    public void resetHatch() {
        isHatchedAttributeAdded = false;
    }

    public void resetHatchElement() {
        isOnHatchedElement = false;
    }
    
    /**
     * Write an applicability block if apply.
     * This statements should ONLY be triggered when the opened element is the same as the element removed from the stack.
     * @param pLeavingElement  the element which is leaving the content outputter
     * @param pFoTagsStack  the stack of the FO tags
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    public void writeDynamicMarking(final Element pLeavingElement, final Stack<Short> pFoTagsStack)
            throws XPathException {
        Element leavingElement = getElementToUseToGenerateDynamicMarking(pLeavingElement);

        if (LOGGER.isTraceEnabled()) {
            String listInfo = "";

            if (leavingElement != null) {
                if (isListElement(leavingElement)) {
                    listInfo = " [list]";
                } else if (isTableElement(leavingElement)) {
                    listInfo = " [table]";
                } else {
                    listInfo = " [normal]";
                }

                listInfo = " (" + leavingElement + listInfo + ")";
            }

            int elementLocationId = -1;
            if (pLeavingElement != null) {
                elementLocationId = pLeavingElement.getLocationId();
            }
            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1353, ICSMessageInfoRetriever.getInstance(),
                    elementLocationId, pLeavingElement, listInfo));
        }


        // The list test comes first. The table branch is also taken when the leaving element is
        // null or not a table element, as long as an fo:table-cell is open.
        if (leavingElement != null && isListElement(leavingElement)) {
            addDynamicMarkingInList(leavingElement);
        } else if ((leavingElement != null && isTableElement(leavingElement) 
                || transformationXslFoOutputter.containsElement("fo:table-cell") != -1)) {
            addDynamicMarkingInTable(leavingElement, pFoTagsStack);
        } else {
            addDynamicMarking();
        }

        // In continuous navigation the element is dropped from the opened list once its marking is
        // written. Otherwise it is kept so the marking can be written again for each opened
        // element.
        if(transformationXslFoOutputter.isNavigationContinuous()) {
            removeDynamicMarkingForElementIfAny(pLeavingElement);
        }else {
            keepDynamicMarkingForElement(pLeavingElement);
        }

    }

    /**
     * Writes the dynamic marking for the element if it is the first one in openedApplicabilityElements.
     * @param pLeavingElement  the element which is leaving the content outputter
     * @param pFoTagsStack  the stack of the FO tags
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    public void writeDynamicMarkingForElementIfAny(final Element pLeavingElement, final Stack<Short> pFoTagsStack)
            throws XPathException {
        // Only the first kept element triggers a write, compared with equals. An empty list writes
        // nothing.
        if (!openedApplicabilityElements.isEmpty()
                && openedApplicabilityElements.get(0).equals(pLeavingElement)) {
            writeDynamicMarking(pLeavingElement, pFoTagsStack);
        }
    }
    
    /**
     * This method add a content in a Reported Fo Table among the transclusion and dynamic Marking.
     * This content can be a Marking around fo:table-body / fo:table-row / a Marking in the fo:table element / A Table-CellAppCdtStack
     * @param pLeavingElement the element who request the filtering
     * @param pFoTagsStack  the stack of the FO tags
     * @param inCondition  the applicability condition to write
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    public void writeDynamicMarkingInReportedFOTable(final Element pLeavingElement, final Stack<Short> pFoTagsStack, final ApplicabilityCondition inCondition)
            throws XPathException {
        // Same layout as addDynamicMarkingInTable, but it uses the given condition and format
        // instead of the stacks. Because the empty-body test is part of this condition, a
        // non-empty fo:table-body falls through to the later branches.
        if (pLeavingElement != null && "fo:table".equals(pLeavingElement.getName())) {   
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo(COMMON_FORMAT_PROPS, inCondition);
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) { 
                serialiseApplicability(currentAppCdtAsFo, ApplicabilityLocation.ON_FO_TABLE);
            }
        } else if (pLeavingElement != null && "fo:table-body".equals(pLeavingElement.getName()) && !pLeavingElement.hasContent() && pLeavingElement.getElementsContent().isEmpty() ) {
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo(COMMON_FORMAT_PROPS, inCondition);
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                // Opens a body and a row, then closes the row, the body and the enclosing
                // fo:table, and opens a new fo:table. That is 2 opens, 3 closes and 1 open, so the
                // number of open tags is the same as before. Precondition: an fo:table is open.
                createElement("fo:table-body");
                insertHatchedAttributIfElementHasOne(pLeavingElement);
                createElement("fo:table-row");
                addAppCdtInTableCell(currentAppCdtAsFo, getNumberOfCols(pFoTagsStack), ApplicabilityLocation.ON_FO_RAW_TABLE_BODY);
                closeElement(); //Corresponding to fo:table-row
                closeElement(); //Corresponding to fo:table-body
                closeElement(); //Corresponding to fo:table
                createElement("fo:table");
            } 
        } else if (pLeavingElement != null && "fo:table-row".equals(pLeavingElement.getName()) ) {
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo(COMMON_FORMAT_PROPS, inCondition);
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                createElement("fo:table-row");
                insertHatchedAttributIfElementHasOne(pLeavingElement);
                addAppCdtInTableCell(currentAppCdtAsFo, getNumberOfCols(pFoTagsStack), ApplicabilityLocation.ON_FO_TABLE_ROW);
                closeElement();
            } 
        } else if (transformationXslFoOutputter.containsElement("fo:table-cell") != -1) {
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo(TABLE_CELL_FORMAT_PROPS, inCondition);
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                serialiseApplicability(currentAppCdtAsFo, ApplicabilityLocation.ON_FO_TABLE_CELL);
            }
        }
    }

    /**
     * The cell spans every column counted from the FO tag stack and gets a bottom border, so the
     * marking reads as one full-width row. Nothing is written for a null or empty string.
     */
    private void addAppCdtInTableCell(final String currentAppCdtAsFo, final Short numberOfCols, final ApplicabilityLocation req) throws XPathException {
        if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
            createElement("fo:table-cell");
            createAttribute("number-columns-spanned", numberOfCols.toString());
            createAttribute(BORDER_BOTTOM, BORDER_BOTTOM_VALUE);
            serialiseApplicability(currentAppCdtAsFo, req);
            closeElement(); //Corresponding to fo:table-cell
        }
    }
    
    /**
     * Adds the dynamic marking.
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    private void addDynamicMarking() throws XPathException {
        final String currentAppCdtAsFo = getCurrentAppCdtAsFo();
        if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
            serialiseApplicability(currentAppCdtAsFo, ApplicabilityLocation.OTHER);
        }
    }

    /**
     * Adds the dynamic marking in list.
     * @param pLeavingElement  the element which is leaving the content outputter
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    private void addDynamicMarkingInList(final Element pLeavingElement) throws XPathException {

        // An empty label block is written so the marking sits in the item body like normal list
        // content. fo:list-block gets a whole one-item list, while fo:list-item gets a single
        // item. Opens and closes balance in both cases.
        if ("fo:list-block".equals(pLeavingElement.getName())) {
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo();
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                createElement("fo:list-block");
                createElement("fo:list-item");
                createElement("fo:list-item-label");
                createElement("fo:block");
                closeElement(); //Corresponding to fo:block
                closeElement(); //Corresponding to fo:list-item-label
                createElement("fo:list-item-body");
                serialiseApplicability(currentAppCdtAsFo, ApplicabilityLocation.ON_FO_LIST_BLOCK);
                closeElement(); //Corresponding to fo:list-item-body
                closeElement(); //Corresponding to fo:list-item
                closeElement(); //Corresponding to fo:list-block
            }

        } else if ("fo:list-item".equals(pLeavingElement.getName())) {
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo();
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                createElement("fo:list-item");
                createElement("fo:list-item-label");
                createElement("fo:block");
                closeElement(); //Corresponding to fo:block
                closeElement(); //Corresponding to fo:list-item-label
                createElement("fo:list-item-body");
                serialiseApplicability(currentAppCdtAsFo, ApplicabilityLocation.ON_FO_LIST_ITEM);
                closeElement(); //Corresponding to fo:list-item-body
                closeElement(); //Corresponding to fo:list-item
            }
        }
    }

    /**
     * Adds the dynamic marking in table.
     * @param pLeavingElement  the element which is leaving the content outputter
     * @param pFoTagsStack  the stack of the FO tags
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    private void addDynamicMarkingInTable(final Element pLeavingElement, final Stack<Short> pFoTagsStack)
            throws XPathException {
        if (pLeavingElement != null && "fo:table".equals(pLeavingElement.getName())) {
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo();
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                serialiseApplicability(currentAppCdtAsFo, ApplicabilityLocation.ON_FO_TABLE);
            }
        } else if (pLeavingElement != null && "fo:table-body".equals(pLeavingElement.getName())) {
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo();
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                // The marking row is only added for an empty table body.
                if (!pLeavingElement.hasContent() && pLeavingElement.getElementsContent().isEmpty()) {
                    createElement("fo:table-body");
                    insertHatchedAttributIfElementHasOne(pLeavingElement);
                    createElement("fo:table-row");
                    addAppCdtInTableCell(currentAppCdtAsFo, getNumberOfCols(pFoTagsStack), ApplicabilityLocation.ON_FO_RAW_TABLE_BODY);
                    closeElement(); // Corresponding to fo:table-row
                    closeElement(); // Corresponding to fo:table-body
                    // Closes the fo:table that was open before this call. The new one opened below
                    // keeps the number of open tags unchanged.
                    closeElement(); // Corresponding to fo:table
                    // Recreate an element fo:table
                    createElement("fo:table");
                } else if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1372,
                            ICSMessageInfoRetriever.getInstance(), currentAppCdtAsFo));
                }
            }
        } else if (pLeavingElement != null && "fo:table-row".equals(pLeavingElement.getName()) ) {
            final String currentAppCdtAsFo = getCurrentAppCdtAsFo();
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                createElement("fo:table-row");
                insertHatchedAttributIfElementHasOne(pLeavingElement);
                addAppCdtInTableCell(currentAppCdtAsFo, getNumberOfCols(pFoTagsStack), ApplicabilityLocation.ON_FO_TABLE_ROW);
                closeElement();
            }
        } else if (transformationXslFoOutputter.containsElement("fo:table-cell") != -1) {
            // Table cells use the table-cell stack and its format, not the main stack.
            final String currentAppCdtAsFo = getCurrentAppCdtAsFoTableCell();
            if (currentAppCdtAsFo != null && !currentAppCdtAsFo.equals("")) {
                serialiseApplicability(currentAppCdtAsFo, ApplicabilityLocation.ON_FO_TABLE_CELL);
            }
        }
    }

    /**
     * Provides the textual FO representation of the currently opened stack of application conditions.
     * @return  the textual FO representation of the currently opened stack of application conditions.
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    private String getCurrentAppCdtAsFo() throws XPathException {
        String currentAppCdtAsFo = "";
        final ApplicabilityConditionStack appCdtStack = transformationXslFoOutputter.getTransformationController().getAppCdtStack();
        if (appCdtStack != null && !appCdtStack.isEmpty()) {
            final ApplicabilityCondition currentCondition = appCdtStack.getCurrentCondition();
            currentAppCdtAsFo = getCurrentAppCdtAsFo(COMMON_FORMAT_PROPS, currentCondition);
        }
        return currentAppCdtAsFo;
    }
    
    /**
     * Provides the textual FO representation of the given application condition.
     * @param format  the format to use
     * @param currentCondition  the application condition to format
     * @return  the textual FO representation of the application condition.
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    private String getCurrentAppCdtAsFo(ApplicabilityFormatProperties format, ApplicabilityCondition currentCondition) throws XPathException {
        // A null condition gives an empty string, which every caller treats as nothing to write.
        // The trim strips leading and trailing whitespace.
        String currentAppCdtAsFo = "";
        if(currentCondition != null) {
            final StringBuilder currentAppCdtAsStringBuilder = new StringBuilder();
            readAppCdtStream(currentAppCdtAsStringBuilder, currentCondition.formatToFO(format));
            currentAppCdtAsFo = currentAppCdtAsStringBuilder.toString().trim();
        }
        return currentAppCdtAsFo;
    }
    
    /**
     * Provides the textual FO representation of the currently opened stack of table cell application conditions.
     * @return  the textual FO representation of the currently opened stack of table cell application conditions.
     * @throws XPathException  throws an exception in case of problem during the creation of the applicability block.
     */
    private String getCurrentAppCdtAsFoTableCell() throws XPathException {
        String currentAppCdtAsFoTableCell = "";
        final TableCellAppCdtStack tableCellAppCdtStack = transformationXslFoOutputter.getTransformationController().getTableCellAppCdtStack();
        final ApplicabilityCondition currentCondition = tableCellAppCdtStack != null ? tableCellAppCdtStack.getCurrentCondition() : null;
        
        // Formats only when the current table-cell stack is non-empty and its current
        // applicability is not yet flagged as generated.
        if (tableCellAppCdtStack != null && tableCellAppCdtStack.getCurrentStack() != null && !tableCellAppCdtStack.getCurrentStack().isEmpty()
        /*
         * Here there is an inconsistency. The currentAppGenerated boolean from the "Currente" app CdtStack is
         * tested (e.g. for WYSIWYG a single open table has no serialisation status for the whole table.
         */
                && !tableCellAppCdtStack.getCurrentStack().isCurrentAppGenerated()) {
            currentAppCdtAsFoTableCell = getCurrentAppCdtAsFo(TABLE_CELL_FORMAT_PROPS, currentCondition);
        }
        
        return currentAppCdtAsFoTableCell;
    }

    /**
     * If the element type is b or empty we use its ancestor;
     * if it is the first element, we use the ancestor of its parent. 
     * So if current element is for example b we will return parent if there is not 
     * some first element with type b then return first element
     * @param inElement  the element which is leaving the content outputter
     * @return  the element on which the dynamic marking is generated
     */
    private Element getElementToUseToGenerateDynamicMarking(Element inElement) {
        Element out = inElement;
        // Only types:b and empty elements are replaced. When the element is not found among its
        // siblings (indexOf gives -1), it is returned unchanged. When the element is first among
        // its siblings, the search restarts from the parent, and a null parent gives null.
        if ((out != null) && ("types:b".equals(out.getName()) || "empty".equals(out.getName()))) {
            final Element parent = out.getParentElement();
            List<ElementContent> subElements;
            if (parent == null) {
                // A parent-less element is looked up among the root elements of the opened
                // elements.
                subElements = transformationXslFoOutputter.getContentOutputter().getOpenedElements().getRootElements();
            } else {
                subElements = parent.getElementsContent();
            }
            int pos = subElements.indexOf(out);

            if (pos == 0) { //if current element is first, call the method with parent.
                out = getElementToUseToGenerateDynamicMarking(parent);
            } else {
                while (pos > 0) {
                    pos--;
                    ElementContent subE = subElements.get(pos);
                    if (subE.hasSubElements()) {
                        out = getElementToUseToGenerateDynamicMarking((Element) subE);
                        break;
                    }
                }
                //if we have td__b or td__empty all its elements
                //then call with parent
                if (pos == 0 && !subElements.get(0).hasSubElements()) {
                    out = getElementToUseToGenerateDynamicMarking(parent);
                }

            }
        }
        return out;
    }


    /**
     * Insert the background hatch to the element if it contains one.
     * @param pLeavingElement the element to test
     * @throws XPathException  throws an exception in case of problem during the serialisation of the attribute.
     */
    private void insertHatchedAttributIfElementHasOne(Element pLeavingElement) throws XPathException {
        // Only an attribute whose value equals the configured hatch image path is copied onto the
        // marking element.
        Attribute hatchAtt = pLeavingElement.getAttributes().get(ConfigurationFile.getInstance().getHatchedImgFoAtt());
        // Only an attribute holding the default hatch image is serialised.
        if (hatchAtt != null && hatchAtt.getValue().equals(ConfigurationFile.getInstance().getHatchedImgPath())) {
            transformationXslFoOutputter.getPageWriter().serializeAttribute(hatchAtt);
        }
    }
    
    /**
     * Checks if the element is a list element.
     * @param inElement  the element to test
     * @return boolean indicating whether is a list element
     */
    private boolean isListElement(Element inElement) {
        return "fo:list-block".equals(inElement.getName()) 
                || "fo:list-item".equals(inElement.getName()) 
                || "fo:list-item-body".equals(inElement.getName())
                || "fo:list-item-label".equals(inElement.getName());
    }
    
    /**
     * Check if the element is a table element.
     * @param inElement  the element to test
     * @return boolean indicating whether is a table element
     */
    private boolean isTableElement(Element inElement) {
        return "fo:table-row".equals(inElement.getName())
                || "fo:table".equals(inElement.getName())
                || "fo:table-cell".equals(inElement.getName())
                || "fo:table-body".equals(inElement.getName());
    }
    
    /**
     * Reads the application condition and deserialise it within the provided string builder.
     * @param currentAppCdtAsStringBuilder  the string builder which will contain the serialised application condition.
     * @param appCdt  the stream on the application condition as FO markup.
     * @throws DynamicError  throws an exception in case of problem during the reading of the stream.
     */
    private void readAppCdtStream(final StringBuilder currentAppCdtAsStringBuilder, final InputStream appCdt) throws DynamicError {
        if (appCdt != null) {
            // The stream is read until its end and the bytes read are decoded once with the
            // platform default charset.
            byte[] buffer = new byte[BYTE_ARRAY_SIZE];
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            try {
                int read;
                while ((read = appCdt.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                currentAppCdtAsStringBuilder.append(new String(bytes.toByteArray()));
            } catch (IOException e) {
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_636,
                        ICSMessageInfoRetriever.getInstance(), null), e);
                // The I/O failure is logged and rethrown as a DynamicError, which is an
                // XPathException, so callers only handle XPathException.
                throw new DynamicError(e);
            }
        }
    }

    /**
     * Serialises the applicability, or only its substitute element when it repeats the last kept one
     * with no content in between.
     * @param appCdtAsFo  the applicability as FO markup
     * @param location  the location of the applicability
     * @throws XPathException  throws an exception in case of problem during the serialisation.
     */
    private void serialiseApplicability(final String appCdtAsFo, final ApplicabilityLocation location) throws XPathException {
        if (appCdtAsFo != null && !appCdtAsFo.isEmpty()) {
            boolean hasToSerialiseSurrogate = true;
            SerialisedApplicability previousSerialisedApplicability = null;
            // Merging step: if an applicability was already written and no content has been
            // written since, the previous one is redundant. It is registered for removal and its
            // size is added to the running total that callers read through
            // getSizeOfApplicabilitiesToRemove.
            if ((applicabilibityId > 0) && !transformationXslFoOutputter.isAnyContentBetweenApplicabilities()) {
                final long lastApplicabilityId = applicabilibityId - 1;
                // This entry is always the one put at line 694 on the previous call, because the
                // pruning loop below only removes ids lower than the kept id, which is itself
                // lower than this id.
                final SerialisedApplicability lastSerialisedApplicability = serialisedApplicabilities.get(lastApplicabilityId);
                if (lastSerialisedApplicability.canBeRemoved()) {
                    final ApplicabilityToRemove applicabilityToRemove = new ApplicabilityToRemove(lastSerialisedApplicability.getSurroundedValue(),
                            ApplicabilityToRemove.computeSubstituteElement(lastSerialisedApplicability.getLocation()));
                    if (applicabilitiesToRemove.put(lastApplicabilityId, applicabilityToRemove) == null) {
                        sizeOfApplicabilitiesToRemove += applicabilityToRemove.size();
                    }

                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1354,
                                ICSMessageInfoRetriever.getInstance(), lastSerialisedApplicability.getValue(),
                                applicabilityToRemove.getValue(), sizeOfApplicabilitiesToRemove));
                    }

                    // Let's try to find an older serialized applicability which remains for comparison purpose, and which is not already marked for a future clean up.
                    long lastApplicabilityKeptId = 0;
                    previousSerialisedApplicability = null;
                    // Walks back from the id just before the last one and stops at the first id
                    // not already marked for removal. If every older id is marked,
                    // previousSerialisedApplicability stays null, lastApplicabilityKeptId stays 0
                    // and nothing is pruned.
                    for (long i = lastApplicabilityId - 1; i >= 0; i--) {
                        if (!applicabilitiesToRemove.containsKey(i)) {
                            previousSerialisedApplicability = serialisedApplicabilities.get(i);
                            lastApplicabilityKeptId = i;
                            break;
                        }
                    }

                    if (LOGGER.isTraceEnabled() && previousSerialisedApplicability != null) {
                        LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1355,
                                ICSMessageInfoRetriever.getInstance(),
                                previousSerialisedApplicability.getValue()));
                    }

                    // Remove older serialized applicabilities to free memory.
                    for (long i = 0; i < lastApplicabilityKeptId; i++) {
                        // Ids strictly below the kept one are dropped, because later comparisons
                        // never look past the kept id. For example, with ids 0 to 4, where 4 is
                        // the last and 3 is already marked, the kept id is 2, so 0 and 1 are
                        // removed and 2, 3 and 4 stay.
                        final SerialisedApplicability removedSerialisedApplicability = serialisedApplicabilities.remove(i);

                        if (LOGGER.isTraceEnabled() && removedSerialisedApplicability != null) {
                            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1356,
                                    ICSMessageInfoRetriever.getInstance(), removedSerialisedApplicability.getValue()));
                        }
                    }

                    // The new applicability repeats the kept one with only removable markings in
                    // between. No new surrogate is written and applicabilibityId is not
                    // incremented, so the next call still compares against the same last entry.
                    if (previousSerialisedApplicability != null && previousSerialisedApplicability.isSameContent(appCdtAsFo)) {
                        hasToSerialiseSurrogate = false;

                        if (LOGGER.isTraceEnabled()) {
                            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_654,
                                    ICSMessageInfoRetriever.getInstance(), previousSerialisedApplicability, appCdtAsFo));
                        }
                    }
                }
            }

            final String appCdtToRemove;
            if (hasToSerialiseSurrogate) {
                // Serialize a surrogate for the applicability.
                final ContentOutputter contentOutputter = transformationXslFoOutputter.getContentOutputter();

                // The surrogate is keyed by the current id before the increment on line 695, so
                // applicabilibityId - 1 always names the most recently written surrogate.
                String appCdtSurroundedWithSurrogate = SerialisedApplicability.surroundApplicability(applicabilibityId, appCdtAsFo, contentOutputter.isHatchedOpen());

                appCdtToRemove = appCdtSurroundedWithSurrogate;
                serialisedApplicabilities.put(applicabilibityId, new SerialisedApplicability(appCdtSurroundedWithSurrogate, appCdtAsFo, location));
                applicabilibityId++;
            } else {
                // Only the substitute element for this location is written in place of the
                // repeated applicability.
                appCdtToRemove = ApplicabilityToRemove.computeSubstituteElement(location);

                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_655,
                            ICSMessageInfoRetriever.getInstance(), appCdtAsFo));

                    if (!appCdtToRemove.isEmpty()) {
                        LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_656,
                                ICSMessageInfoRetriever.getInstance(), appCdtAsFo, appCdtToRemove));
                    }
                }
            }

            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1357,
                    ICSMessageInfoRetriever.getInstance(), appCdtToRemove));

            // Writes whichever string was chosen above, either the surrounded surrogate or the
            // substitute element, as character content.
            transformationXslFoOutputter.callSaxonCharactersMethod(0, 4, appCdtToRemove);
            // Called on both branches, so a substitute counts as a written applicability just like
            // a surrogate.
            transformationXslFoOutputter.applicabilityHasBeenSerialised();

            // When the table cache applicability manager is activated, the current generated status
            // of the AppCdtStack is left untouched.
            if (!transformationXslFoOutputter.getTransformationController().getTableCacheApplicabilityManager().isActivated()) {
                // Table-cell locations flag the current table-cell stack and all others flag the
                // main stack. isDynamicMarkingToAdd and getCurrentAppCdtAsFoTableCell test this
                // flag, so the same condition is not written twice.
                if (location.hasBeenSerialisedInTableCell() && !transformationXslFoOutputter.getTransformationController().getTableCellAppCdtStack().isEmpty()) {
                    transformationXslFoOutputter.getTransformationController().getTableCellAppCdtStack().getCurrentStack().setCurrentAppGenerated(true);
                } else {
                    transformationXslFoOutputter.getTransformationController().getAppCdtStack().setCurrentAppGenerated(true);
                }
            }
        }
    }
}
