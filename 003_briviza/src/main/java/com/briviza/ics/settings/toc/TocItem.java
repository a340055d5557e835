package com.briviza.ics.settings.toc;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch.TocItemManager;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.WordSearchComputationException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.form.Form;
import com.briviza.ics.nodetitle.NodeTitleService;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.ics.utils.xml.dom.DOMUtils;
import com.briviza.pdom.PDOMException;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wrapper class for XQUERY functions generating the string of a "toc-item".
 */
public final class TocItem {
    /**
     * The "toc-item".
     */
    private static final String TOC_ITEM_ELEMENT = "toc-item";
    /**
     * The "levelName" name.
     */
    private static final String LEVEL_NAME_ATTRIBUTE = "level-name";
    /**
     * The "title" name.
     */
    private static final String TITLE_ATTRIBUTE = "title";
    /**
     * The "isLeaf" name.
     */
    private static final String IS_LEAF_ATTRIBUTE = "is-leaf";
    /**
     * The "revisionStatus" name.
     */
    private static final String REVISION_STATUS_ATTRIBUTE = "revision-status";
    /**
     * The "iconName" name.
     */
    private static final String ICON_NAME_ATTRIBUTE = "icon-name";
    /**
     * The "nodeIdentifier" name.
     */
    private static final String NODE_IDENTIFIER_ATTRIBUTE = "node-id";
    /**
     * The "filter" name.
     */
    private static final String FILTER_ATTRIBUTE = "filter";
    /**
     * The "applicability-display" name.
     */
    private static final String APPLICABILITY_DISPLAY_ATTRIBUTE = "applicability-display";

    /**
     * The "tooltip" name.
     */
    private static final String TOOLTIP_ATTRIBUTE = "tooltip";

    /**
     * The "trailing-icons" name.
     */
    private static final String TRAILING_ICONS_ELEMENT = "trailing-icons";

    /**
     * The "iconName" name.
     */
    private static final String ICON_NAME_ELEMENT = "icon-name";

    /**
     * The "containResult" name.
     */
    private static final String CONTAIN_RESULT_ATTRIBUTE = "contain-result";

    /**
     * Les logs.
     */
    private static Logger logger = Logger.getLogger(TocItem.class);

    /**
     * Private constructor.
     */
    private TocItem() {
        // Empty because this class should not provide public constructor
    }

    /**
     * This method is deprecated: use the
     * <code>TocItem.generateStr(String levelName, String title, Boolean isLeaf, String iconName, Element metas, String
     * revisionStatus, Boolean applicabilityDisplay, Boolean extraFlag, Node input, String filter, List<String> icons, String tooltip)</code>
     * method instead. Generates a String representing an "toc-item".
     * 
     * @param levelName
     *            The level name.
     * @param title
     *            The toc item's title.
     * @param isLeaf
     *            Precise if the toc item is a leaf.
     * @param iconName
     *            The name of the icon to display in toc.
     * @param metas
     *            The meta data string.
     * @param revisionStatus
     *            The revision state.
     * @param applicabilityDisplay
     *            The applicability display.
     * @param extraFlag
     *            An extra 7th flag.
     * @return A String representing an "toc-item".
     * @throws SettingsException
     *             In some special cases.
     * @throws PublicationException
     *             In some special cases.
     * @throws XQueryException
     *             In some special cases.
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             In some special cases.
     */
    @Deprecated
    public static String generateStr(final String levelName, final String title, final Boolean isLeaf,
                                     final String iconName, final Element metas, final String revisionStatus,
                                     final Boolean applicabilityDisplay, final Boolean extraFlag)
        throws SettingsException, PublicationException, XQueryException,
            com.briviza.ics.basicservices.interfaces.exception.SettingsException {
        // The deprecated overloads pass null for the missing trailing arguments. This leaves out
        // the matching attributes and, with no input, takes the identifier from metas only.
        return TocItem.generateStr(levelName, title, isLeaf, iconName, metas, revisionStatus, applicabilityDisplay,
            extraFlag, null, null, null, null);
    }

    /**
     * This method is deprecated: use the
     * <code>TocItem.generateStr(String levelName, String title, Boolean isLeaf, String iconName, Element metas, String
     * revisionStatus, Boolean applicabilityDisplay, Boolean extraFlag, Node input, String filter, List<String> icons, String tooltip)</code>
     * method instead. Generates a String representing an "toc-item".
     * 
     * @param levelName
     *            The level name.
     * @param title
     *            The toc item's title.
     * @param isLeaf
     *            Precise if the toc item is a leaf.
     * @param iconName
     *            The name of the icon to display in toc.
     * @param metas
     *            The meta data string.
     * @param revisionStatus
     *            The revision state.
     * @param applicabilityDisplay
     *            The applicability display.
     * @param extraFlag
     *            An extra 7th flag.
     * @param input
     *            The node associated to the item.
     * @return A String representing an "toc-item".
     * @throws SettingsException
     *             In some special cases.
     * @throws PublicationException
     *             In some special cases.
     * @throws XQueryException
     *             In some special cases.
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             In some special cases.
     */
    @Deprecated
    public static String generateStr(final String levelName, final String title, final Boolean isLeaf,
                                     final String iconName, final Element metas, final String revisionStatus,
                                     final Boolean applicabilityDisplay, final Boolean extraFlag, final Node input)
        throws SettingsException, PublicationException, XQueryException,
            com.briviza.ics.basicservices.interfaces.exception.SettingsException {
        return TocItem
            .generateStr(levelName, title, isLeaf, iconName, metas, revisionStatus, applicabilityDisplay, extraFlag,
                input, null, null, null);
    }

    /**
     * This method is deprecated: use the
     * <code>TocItem.generateStr(String levelName, String title, Boolean isLeaf, String iconName, Element metas, String
     * revisionStatus, Boolean applicabilityDisplay, Boolean extraFlag, Node input, String filter, List<String> icons, String tooltip)</code>
     * method instead. Generates a String representing an "toc-item".
     * 
     * @param levelName
     *            The level name.
     * @param title
     *            The toc item's title.
     * @param isLeaf
     *            Precise if the toc item is a leaf.
     * @param iconName
     *            The name of the icon to display in toc.
     * @param metas
     *            The meta data string.
     * @param revisionStatus
     *            The revision state.
     * @param applicabilityDisplay
     *            The applicability display.
     * @param extraFlag
     *            An extra 7th flag.
     * @param input
     *            The node associated to the item.
     * @param filter
     *            The filter for the wordsearch.
     * @return A String representing an "toc-item".
     * @throws SettingsException
     *             In some special cases.
     * @throws PublicationException
     *             In some special cases.
     * @throws XQueryException
     *             In some special cases.
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             In some special cases.
     */
    @Deprecated
    public static String generateStr(final String levelName, final String title, final Boolean isLeaf,
                                     final String iconName, final Element metas, final String revisionStatus,
                                     final Boolean applicabilityDisplay, final Boolean extraFlag, final Node input,
                                     final String filter)
        throws SettingsException, PublicationException, XQueryException,
            com.briviza.ics.basicservices.interfaces.exception.SettingsException {
        return TocItem
            .generateStr(levelName, title, isLeaf, iconName, metas, revisionStatus, applicabilityDisplay, extraFlag,
                input, filter, null, null);
    }

    /**
     * This method is deprecated: use the
     * <code>TocItem.generateStr(String levelName, String title, Boolean isLeaf, String iconName, Element metas, String
     * revisionStatus, Boolean applicabilityDisplay, Boolean extraFlag, Node input, String filter, List<String> icons, String tooltip)</code>
     * method instead. Generates a String representing an "toc-item".
     * 
     * @param levelName
     *            The level name.
     * @param title
     *            The toc item's title.
     * @param isLeaf
     *            Precise if the toc item is a leaf.
     * @param iconName
     *            The name of the icon to display in toc.
     * @param metas
     *            The meta data string.
     * @param revisionStatus
     *            The revision state.
     * @param applicabilityDisplay
     *            The applicability display.
     * @param extraFlag
     *            An extra 7th flag.
     * @param input
     *            The node associated to the item.
     * @param filter
     *            The filter for the wordsearch.
     * @param icons
     *            The static trailing icons name.
     * @return A String representing an "toc-item".
     * @throws SettingsException
     *             In some special cases.
     * @throws PublicationException
     *             In some special cases.
     * @throws XQueryException
     *             In some special cases.
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             In some special cases.
     */
    @Deprecated
    public static String generateStr(final String levelName, final String title, final Boolean isLeaf,
                                     final String iconName, final Element metas, final String revisionStatus,
                                     final Boolean applicabilityDisplay, final Boolean extraFlag, final Node input,
                                     final String filter, final List<String> icons)
        throws SettingsException, PublicationException,
            com.briviza.ics.basicservices.interfaces.exception.SettingsException, XQueryException {
        return TocItem
            .generateStr(levelName, title, isLeaf, iconName, metas, revisionStatus, applicabilityDisplay, extraFlag,
                input, filter, icons, null);
    }

    /**
     * Generates a String representing an "toc-item".
     * 
     * @param levelName
     *            The level name.
     * @param title
     *            The toc item's title.
     * @param isLeaf
     *            Precise if the toc item is a leaf.
     * @param iconName
     *            The name of the icon to display in toc.
     * @param metas
     *            The meta data string.
     * @param revisionStatus
     *            The revision state.
     * @param applicabilityDisplay
     *            The applicability display.
     * @param extraFlag
     *            An extra 7th flag.
     * @param input
     *            The node associated to the item.
     * @param filter
     *            The filter for the wordsearch.
     * @param icons
     *            The static trailing icons name.
     * @param tooltip
     *            The tooltip for the TocItem.
     * @return A String representing an "toc-item".
     * @throws SettingsException
     *             In some special cases.
     * @throws PublicationException
     *             In some special cases.
     * @throws XQueryException
     *             In some special cases.
     * @throws com.briviza.ics.basicservices.interfaces.exception.SettingsException
     *             In some special cases.
     */
    public static String generateStr(final String levelName, final String title, final Boolean isLeaf,
                                     final String iconName, final Element metas, final String revisionStatus,
                                     final Boolean applicabilityDisplay, final Boolean extraFlag, final Node input,
                                     final String filter, final List<String> icons, final String tooltip)
        throws SettingsException, PublicationException,
            com.briviza.ics.basicservices.interfaces.exception.SettingsException, XQueryException {
        // The writer is filled only once the whole document is built; on any wrapped error no
        // partial string is returned.
        StringWriter resultWriter = new StringWriter();

        // Only ParserConfigurationException, TransformerException and PDOMException are wrapped
        // into SettingsException. PublicationException, XQueryException and runtime exceptions
        // propagate unchanged.
        try {
            // Create the root
            Document businessDocument = DOMUtils.createXMLDocument();
            Element tocItemsElement =
                DOMUtils.createXMLElement(TocItem.TOC_ITEM_ELEMENT, null, businessDocument, businessDocument);

            DOMUtils.createXMLAttribute(TocItem.LEVEL_NAME_ATTRIBUTE, levelName, businessDocument, tocItemsElement);

            // The identifier comes from input when it is given, otherwise from the
            // "NODE_IDENTIFIER" user data of metas. It stays null if neither yields one.
            String nodeIdentifier = null;

            if (input != null) {
                nodeIdentifier = NodeUtils.getNodeIdentification(input);
            }

            // Also checking nodeIdentifier keeps a value found from input from being overwritten
            // by metas.
            if ((metas != null) && (nodeIdentifier == null)) {
                nodeIdentifier = (String) metas.getUserData("NODE_IDENTIFIER");
            }

            // The publication is fetched even when an explicit title is given, so a failure to
            // load it still throws here.
            computeNodeTitle(title, nodeIdentifier, input, ServiceFactoryImpl.getInstance().getPublication(
                ICSSessionManager.getPublicationIdentifier()), businessDocument, tocItemsElement);

            // isLeaf is turned into text through toString, so it must not be null. A null raises
            // NullPointerException, which is not wrapped.
            DOMUtils.createXMLAttribute(TocItem.IS_LEAF_ATTRIBUTE, isLeaf.toString(), businessDocument,
                tocItemsElement);

            // Written without a null check, unlike the optional attributes below.
            DOMUtils.createXMLAttribute(TocItem.REVISION_STATUS_ATTRIBUTE, revisionStatus, businessDocument,
                tocItemsElement);

            // A null optional argument (icon, identifier, filter, applicability, tooltip) simply
            // leaves its attribute out.
            if (iconName != null) {
                DOMUtils.createXMLAttribute(TocItem.ICON_NAME_ATTRIBUTE, iconName, businessDocument, tocItemsElement);
            }

            if (nodeIdentifier != null) {
                DOMUtils.createXMLAttribute(TocItem.NODE_IDENTIFIER_ATTRIBUTE, nodeIdentifier, businessDocument,
                    tocItemsElement);
            }

            if (filter != null) {
                DOMUtils.createXMLAttribute(TocItem.FILTER_ATTRIBUTE, filter, businessDocument, tocItemsElement);
            }

            if (applicabilityDisplay != null) {
                DOMUtils.createXMLAttribute(TocItem.APPLICABILITY_DISPLAY_ATTRIBUTE, applicabilityDisplay.toString(),
                    businessDocument, tocItemsElement);
            }

            if (tooltip != null) {
                DOMUtils.createXMLAttribute(TocItem.TOOLTIP_ATTRIBUTE, tooltip, businessDocument, tocItemsElement);
            }

            // Fills with the meta data
            if (metas != null) {
                // importNode makes a deep copy owned by businessDocument. Appending metas directly
                // would fail because it belongs to another document, and this way the caller's
                // element stays unchanged.
                tocItemsElement.appendChild(businessDocument.importNode(metas, true));
            }

            // A null or empty icon list writes no trailing-icons element at all, rather than an
            // empty one.
            if ((icons != null) && !icons.isEmpty()) {
                Element trailingIconsElement =
                    DOMUtils.createXMLElement(TocItem.TRAILING_ICONS_ELEMENT, null, businessDocument, tocItemsElement);
                for (String iconNameValue : icons) {
                    // One icon-name child is written per entry, in list order, and duplicates are
                    // kept.
                    DOMUtils.createXMLElement(TocItem.ICON_NAME_ELEMENT, iconNameValue, businessDocument,
                        trailingIconsElement);
                }
            }

            // Runs after the identifier and filter are settled. It adds nothing unless the current
            // form is a word search.
            computeWordsearchResult(ICSSessionManager.getCurrentForm(), nodeIdentifier, filter, businessDocument,
                tocItemsElement);

            // Serialized from the whole document, so the string holds the toc-item root with all
            // its content.
            DOMUtils.convertNodeToString(resultWriter, businessDocument, false);
        } catch (ParserConfigurationException pce) {
            // The three handlers log the same event and wrap the cause as UNEXPECTED_SYSTEM_ERROR;
            // only the cause type differs.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                new Object[]{pce.getMessage()}));
            Message message =
                new Message("An unexpected system error occurs : [" + pce.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(message, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, pce);
        } catch (TransformerException te) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                new Object[]{te.getMessage()}));
            Message message =
                new Message("An unexpected system error occurs : [" + te.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(message, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, te);
        } catch (PDOMException pdome) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                new Object[]{pdome.getMessage()}));
            Message message =
                new Message("An unexpected system error occurs : [" + pdome.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(message, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, pdome);
        }

        return resultWriter.toString();
    }

    /**
     * Calculate the node title.
     * 
     * @param title
     *            The title to set
     * @param nodeIdentifier
     *            The node id
     * @param node
     *            The node(can be null)
     * @param publication
     *            The publication object
     * @param businessDocument
     *            The document to be filled
     * @param tocItemsElement
     *            The element in which to set the title as attribute
     * @throws PDOMException
     *             From PDOM service
     * @throws SettingsException
     *             From the settings service
     * @throws XQueryException
     *             From the XQueryService
     */
    private static void computeNodeTitle(final String title, final String nodeIdentifier, final Node node,
                                         final PublicationImpl publication, final Document businessDocument,
                                         final Element tocItemsElement)
        throws PDOMException, com.briviza.ics.basicservices.interfaces.exception.SettingsException, XQueryException {

        // An explicit non-empty title always wins. A title is computed only when it is empty and a
        // node identifier is known.
        String titleStr = title;

        if (StringUtils.isEmpty(titleStr) && StringUtils.isNotEmpty(nodeIdentifier)) {
            String res = null;
            Node nodePtr;

            // Without a DOM node, the node is resolved from its identifier in the given
            // publication; a supplied node is used as is.
            if (node == null) {
                nodePtr = NodeUtils.getNodeFromNodeIdentifier(new NodeIdentifier(nodeIdentifier), publication);
            } else {
                nodePtr = node;
            }
            // The title service needs the node's container name from the publication's PDOM
            // repository. A PDOMException from here is wrapped by generateStr.
            String containerName = publication.getPdomRepository().getContainerName(nodePtr);
            res = new NodeTitleService().calculateNodeTitle(publication, nodePtr, containerName);

            titleStr = res;
        }

        // The title attribute is always written, even when the title is still empty because no
        // identifier was known.
        DOMUtils.createXMLAttribute(TocItem.TITLE_ATTRIBUTE, titleStr, businessDocument, tocItemsElement);
    }

    /**
     * Compute word-search result on toc-items. if current form is wordsearch the property contain-result is added to
     * toc-item with the corresponding result.
     * 
     * @param businessDocument
     *            The document to be filled
     * @param tocItemsElement
     *            The element in which to set the word-search result property as attribute
     * @param nodeIdentifier
     *            The node id
     * @param currentForm
     *            The current form definition
     * @param filter
     *            The filter defined for a froup of toc-items
     * 
     */
    private static void computeWordsearchResult(final Form currentForm, final String nodeIdentifier,
                                                final String filter, final Document businessDocument,
                                                final Element tocItemsElement) {
        if ((null != currentForm) && currentForm.isWordSearch()) {
            // Starts at NONE. That value is kept when there is no toc item manager, when the
            // manager returns null, or when the search fails.
            String containResult = TocItemManager.RESULT_TYPE.NONE.name();
            if (null != ICSSessionManager.getCurrentTocItemManager()) {
                // Failures are logged and swallowed, so a word-search problem never stops the toc
                // item from being produced.
                try {
                    TocItemManager.RESULT_TYPE result =
                        ICSSessionManager.getCurrentTocItemManager().hasResult(nodeIdentifier, filter);
                    if (null != result) {
                        containResult = result.name();
                    }
                } catch (WordSearchComputationException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_1209, ICSMessageInfoRetriever.getInstance(),
                        null), e);
                } catch (RuntimeException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_1209, ICSMessageInfoRetriever.getInstance(),
                        null), e);
                }
            }
            // Written whenever the form is a word search, so such a toc item always carries
            // contain-result.
            DOMUtils.createXMLAttribute(TocItem.CONTAIN_RESULT_ATTRIBUTE, containResult, businessDocument,
                tocItemsElement);
        }
    }
}
