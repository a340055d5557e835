/*
 * Turns DOM nodes describing ADs into replacement output. It picks the nodes whose TARGET
 * attribute is CURRENT and whose ACTIVATE attribute is AUTO, then builds a user message for the
 * chosen visualisation mode. It also builds a serialised container-set of links for each ADOBJECT
 * child that carries a BLOBID. Link building chains four steps: generateLinkStr marshals a JAXB
 * link to text, generateLink parses that text back into an element, generateContainer wraps it and
 * registers its attributes with the session's link id manager to get a numeric id, and
 * generateContainerSet wraps all containers and serialises them to a string.
 */
package com.briviza.ics.attachment;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.ADManager;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.resource.JAXBLinkContentHandler;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements ADManager's methods
 */
public class ADManagerDefaultImpl extends ADManager {

    /**
     * Log4j
     */
    private static final Logger LOG = Logger.getLogger(ADManagerDefaultImpl.class);


    /**
     * Name of an element container
     */
    private static final String CONTAINER_ELEMENT = "container";

    /**
     * Name of an element container-set
     */
    private static final String CONTAINER_SET_ELEMENT = "container-set";

    /**
     * To replace null value for link instance.
     */
    private static final String NULL_VALUE_REPLACEMENT = "\ueAAA";

    /**
     * Used to encode the container id
     */
    private static final String CONTAINER_ID_ATTRIBUTE = "id";

    /**
     * Value for the type of a XLINK : inline
     */
    private static final String TYPE_INLINE = "inline";

    /**
     * Value for the type of a XLINK : auto
     */
    private static final String TYPE_AUTO = "auto";

    /**
     * The blob-id element tag name
     */
    private static final String BLOBID_TAG = "BLOBID";

    /**
     * Tag name for AD Objects
     */
    private static final String ADOBJECT_TAG = "ADOBJECT";

    /**
     * LOCAL
     */
    private static final String LOCAL_SCOPE = "local";
    
    /**
     * Current viewer code
     */
    private static final String CURRENT_VIEWER = "CURRENT";
    
    /**
     * TARGET attribute name which defines whether an AD has to be displayed in the target viewer.
     */
    private static final String ATTRIBUTE_TARGET = "TARGET";
    
    /**
     * ACTIVATE attribute name which defines whether an AD has to be displayed in the navigator if there is a single AD.
     */
    private static final String ATTRIBUTE_ACTIVATE = "ACTIVATE";
    
    /**
     * TARGET attribute value for current viewer.
     */
    private static final String TARGET_CURRENT = "CURRENT";
    
    /**
     * ACTIVATE attribute value for auto context.
     */
    private static final String ACTIVATE_AUTO = "AUTO";

    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getADLinks(List<Node> nList){
        // TODO To be implemented
        return null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String formatFOBanner(List<Node> showAsAdobject){
        // TODO To be implemented
        return null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<Node> getADNodesForAncestors(Node currentBlockDW){
        // TODO To be implemented
        return null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<Node> getADNodesForCurrentNode(Node currentBlockDW){
        // TODO To be implemented
        return null;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public String formatReplacementADMessage(List<Node> replacementADNodes, REPLACEMENT_AD_VISUALISATION_MODES visualisationMode){

        // Entry and exit debug logging is guarded, so the LogMessage objects are only built when
        // debug is enabled; the exit message carries the computed result.
        if(LOG.isDebugEnabled()){
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1070, ICSMessageInfoRetriever.getInstance(), null));
        }

        // Stays null when visualisationMode matches none of the three branches, or in the
        // print-and-printed mode when the node list is null or empty, so callers may receive null.
        String replacementADMessage = null;
        if(REPLACEMENT_AD_VISUALISATION_MODES.CONSULTATION_MODE.equals(visualisationMode)){
            boolean containsADObjectNodes = false;
            // The loop does not stop at the first match, and the list must be non-null here
            // because iterating null throws NullPointerException. For example, two nodes where
            // only the second has an ADOBJECT child still produce the clickable message.
            for(Node node : replacementADNodes){
                if(hasADObject(node)){
                    containsADObjectNodes = true;
                }
            }
            if (containsADObjectNodes) {
                // The clickable wording is chosen only when at least one node has a direct
                // ADOBJECT child, that is, when there is new content to open.
                replacementADMessage = "This content has been replaced. Click here to display the new content.";
            } else {
                replacementADMessage = "This content has been replaced.";
            }
        }else if(REPLACEMENT_AD_VISUALISATION_MODES.PRINT_MODE_AND_ADS_ARE_PRINTED.equals(visualisationMode)){
            // The print message is the fixed sentence followed by one fo:external-graphic per
            // ADOBJECT child with a BLOBID. For example, BLOBID values 7 and 9 give '... end of the
            // document. <fo:external-graphic src="awnad:7" /> <fo:external-graphic src="awnad:9" />'.
            StringBuffer b = new StringBuffer();
            b.append("This content has been replaced. See new content at the end of the document.");
            StringBuffer bMedia = new StringBuffer();

            // The message is assigned only inside this block, so a null or empty list leaves it
            // null rather than giving the bare sentence.
            if(CollectionUtils.isNotEmpty(replacementADNodes)){
                // Only the first replacement node is scanned, so ADOBJECT children of later nodes
                // add no graphic.
                Node currentNode = replacementADNodes.get(0);
                NodeList children = currentNode.getChildNodes();
                for(int i = 0 ; i < children.getLength() ; i++){
                    Node child = children.item(i);
                    // Matching is on the exact node name among direct children, so text nodes and
                    // other elements are skipped.
                    if(ADOBJECT_TAG.equals(child.getNodeName())){
                        // Process external-graphic
                        Node blobId = child.getAttributes().getNamedItem(BLOBID_TAG);
                        // An ADOBJECT without a BLOBID attribute adds nothing to the graphics.
                        if(null != blobId){
                            bMedia.append(" <fo:external-graphic src=\"awnad:" + blobId.getNodeValue() + "\" />");
                        }
                    }
                }
                b.append(bMedia);
                replacementADMessage = b.toString();
            }
        }else if(REPLACEMENT_AD_VISUALISATION_MODES.PRINT_MODE_AND_ADS_ARE_NOT_PRINTED.equals(visualisationMode)){
            // Print mode without ADs gives the plain sentence whether or not the nodes contain
            // ADOBJECT children.
            replacementADMessage = "This content has been replaced.";
        }

        if(LOG.isDebugEnabled()){
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1071, ICSMessageInfoRetriever.getInstance(), new Object[]{replacementADMessage}));
        }

        return replacementADMessage;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getReplacementADLinks(List<Node> replacedNodes, boolean replaceMode){
        if(LOG.isDebugEnabled()){
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1072, ICSMessageInfoRetriever.getInstance(), null));
        }

        // Containers accumulate across every input node, so each regenerated set holds all links
        // built so far.
        List<Element> containers = new ArrayList<Element>();
        // Remains null, not an empty string, when no node has an ADOBJECT child carrying a BLOBID.
        String containerSet = null;
        for(Node node : replacedNodes){
            NodeList nodeChildList = node.getChildNodes();
            for(int i = 0 ; i < nodeChildList.getLength() ; i++){
                Node blobIdNode = nodeChildList.item(i);
                // Any direct child is examined, but only ADOBJECT children are turned into links.
                if(ADOBJECT_TAG.equals(blobIdNode.getNodeName())){
                    Node blobId = blobIdNode.getAttributes().getNamedItem(BLOBID_TAG);
                    if(null != blobId){
                        try{
                            // Each link targets the CURRENT viewer and uses the BLOBID attribute
                            // value as its blob id.
                            Element link = generateLink(CURRENT_VIEWER, blobId.getNodeValue());
                            // replaceMode gives an auto-type container with local scope; otherwise
                            // the container is inline-type with no scope variable. The description
                            // is null in both cases, so generateContainer stores the
                            // NULL_VALUE_REPLACEMENT marker for it.
                            if(replaceMode){
                                containers.add(generateContainer(link, TYPE_AUTO, null, LOCAL_SCOPE));
                            }else{
                                containers.add(generateContainer(link, TYPE_INLINE, null, null));
                            }
                            // The set is rebuilt and reserialised after every added container, so
                            // the last successful call holds all containers. If a later link
                            // fails, containerSet keeps the earlier result; for example, blobs 7,
                            // 8 and 9 with 9 failing return a set containing the containers for 7
                            // and 8.
                            containerSet = generateContainerSet(containers);
                        }catch(final PublicationException e){
                            // A failure for one blob is logged and that blob is skipped, and the
                            // loop carries on with the next child; all four exception types are
                            // handled the same way.
                            LOG.error(new LogMessage(ICSLogEventConstants.LOG_1073, ICSMessageInfoRetriever.getInstance(), null), e);
                        }catch(final SettingsException e){
                            LOG.error(new LogMessage(ICSLogEventConstants.LOG_1073, ICSMessageInfoRetriever.getInstance(), null), e);
                        }catch(final ConcurrentAccessException e){
                            LOG.error(new LogMessage(ICSLogEventConstants.LOG_1073, ICSMessageInfoRetriever.getInstance(), null), e);
                        }catch(final StorageException e){
                            LOG.error(new LogMessage(ICSLogEventConstants.LOG_1073, ICSMessageInfoRetriever.getInstance(), null), e);
                        }
                    }
                }
            }
        }

        if(LOG.isDebugEnabled()){
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1074, ICSMessageInfoRetriever.getInstance(), new Object[]{containerSet}));
        }

        return containerSet;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<Node> getReplacementADs(List<Node> currentBlockDW){

        if(LOG.isDebugEnabled()){
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1075, ICSMessageInfoRetriever.getInstance(), null));
        }

        // Always returns a list, which is empty when the input is null or nothing matches;
        // matching nodes keep their input order.
        List<Node> replacementNodes = new ArrayList<Node>();

        if(null != currentBlockDW){
            for(Node node : currentBlockDW){
                // Selection is delegated to isReplacementAD, so changing its rules changes which
                // nodes are returned here.
                if(isReplacementAD(node)){
                    replacementNodes.add(node);
                }
            }
        }

        if(LOG.isDebugEnabled()){
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1076, ICSMessageInfoRetriever.getInstance(), null));
        }

        return replacementNodes;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isReplacementAD(Node node){

        if(LOG.isDebugEnabled()){
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1077, ICSMessageInfoRetriever.getInstance(), null));
        }

        // Both attributes are compared ignoring case, so "current" and "auto" also match, and if
        // DOMUtils.getAttribute yields null for a missing attribute, equalsIgnoreCase returns
        // false. For example, TARGET="Current" with ACTIVATE="auto" gives true, while
        // TARGET="CURRENT" with no ACTIVATE gives false.
        if(null != node && CURRENT_VIEWER.equalsIgnoreCase(DOMUtils.getAttribute(node, ATTRIBUTE_TARGET))
            && ACTIVATE_AUTO.equalsIgnoreCase(DOMUtils.getAttribute(node, ATTRIBUTE_ACTIVATE)))
        {
            return true;
        }

        return false;
    }

    
    /**
     * Generate a container
     * 
     * @param element : link containing the AD or ACC content
     * @param typeValue : link type
     * @param desc: description
     * @param scopeValue : link scope
     * 
     * @return the container element
     * 
     * @throws SettingsException if a ICS SettingsException manager error occurs
     */
    private Element generateContainer(final Element element, final String typeValue, final String desc, final String scopeValue) throws SettingsException{
        try{
            // Each container gets its own document; generateContainerSet later deep-imports the
            // container into the set's document.
            final Document tmpDoc = DOMUtils.createXMLDocument();
            // The container is created in the types namespace, whereas the container-set uses the
            // internal namespace.
            final Element emb = DOMUtils.createXMLElement(CONTAINER_ELEMENT, null, tmpDoc, tmpDoc, ConfigurationFile.getInstance().getTypesNamespace());
            // The link id manager is taken from the current session, so this call relies on a
            // session being set up for the calling context.
            final LinkIdManager linkIdManager = ICSSessionManager.getCurrentLinkIdManager();
            final ConfigurationFile configuration = ConfigurationFile.getInstance();

            // Create the variable list for the linkIdManager
            Variable v = null;
            // Variables are added in a fixed order, description then scope then type, and are
            // passed in that order to addLinkAttributValues.
            final List<Variable> variables = new ArrayList<Variable>();
            // Desc
            if(desc == null){
                // The description variable is always present: a null desc is stored as the
                // NULL_VALUE_REPLACEMENT marker rather than being omitted.
                v = new Variable(configuration.getLinkDescAttributName(), NULL_VALUE_REPLACEMENT);
                variables.add(v);
            } else {
                v = new Variable(configuration.getLinkDescAttributName(), desc);
                variables.add(v);
            }
            // Scope
            if(StringUtils.isNotEmpty(scopeValue)){
                // Scope and type are added only when non-empty, so an inline container built with
                // a null scope registers no scope variable.
                Variable scope = new Variable(configuration.getLinkScopeAttributName(), scopeValue);
                variables.add(scope);
            }
            // Type
            if(StringUtils.isNotEmpty(typeValue)){
                Variable type = new Variable(configuration.getLinkTypeAttributName(), typeValue);
                variables.add(type);
            }
            // store the id in the DOM
            final String id = Integer.toString(linkIdManager.addLinkAttributValues(variables));
            // The int returned by addLinkAttributValues becomes the container's id attribute; for
            // example, 42 is written as id="42".
            DOMUtils.createXMLAttribute(CONTAINER_ID_ATTRIBUTE, id, tmpDoc, emb);

            // Import the link generated by GenerateLink in the emb tag
            emb.appendChild(tmpDoc.importNode(element, true));

            // The container holds a deep copy of the link imported into tmpDoc, because DOM only
            // accepts children owned by the same document; the element passed in is not attached.
            return emb;
        }catch(final ParserConfigurationException e){
            // A failure to create the document is logged under LOG_579 and rethrown as a
            // SettingsException that keeps the cause.
            LOG.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[]{e.getMessage()}));
            final Message message = new Message("An unexpected system error occurs : [" + e.getMessage() + "].", "No specific solution is provided.");
            throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
        }
    }

    
    /**
     * Generate a container set.
     * 
     * @param containersList : list containing container tags
     * 
     * @return the container set string
     * 
     * @throws SettingsException
     *             if a ICS SettingsException manager error occurs
     */
    private String generateContainerSet(final List<Element> containersList) throws SettingsException{
        try{
            // A null or empty list returns an empty string rather than null; getReplacementADLinks
            // only calls this after adding a container.
            String returnedString = "";
            if(containersList != null && containersList.size() > 0){
                final Document tmpDoc = DOMUtils.createXMLDocument();
                // createXMLelement
                final Element emb = DOMUtils.createXMLElement(CONTAINER_SET_ELEMENT, null, tmpDoc, tmpDoc, ConfigurationFile.getInstance().getInternalNamespace());

                // Add the element generate by GenerateContainer.
                final Iterator<Element> iterator = containersList.iterator();
                while(iterator.hasNext()){
                    Element e = iterator.next();
                    // The deep import copies each container together with its link into the set's
                    // document; the elements in the list are left where they are.
                    emb.appendChild(tmpDoc.importNode(e, true));
                }
                // Transformation the Document to a string
                final StringWriter strWriter = new StringWriter();
                // The whole temporary document, rooted at container-set, is serialised into the
                // writer.
                DOMUtils.convertNodeToString(strWriter, tmpDoc, false);
                returnedString = strWriter.toString();
            }
            return returnedString;

        }catch(final ParserConfigurationException pce){
            // Both parser setup and serialisation failures are logged under LOG_579 and rethrown
            // as a SettingsException that carries the cause.
            LOG.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[]{pce.getMessage()}));
            final Message message = new Message("An unexpected system error occurs : [" + pce.getMessage() + "].", "No specific solution is provided.");
            throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, pce);
        }catch(final TransformerException e){
            LOG.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[]{e.getMessage()}));
            final Message message = new Message("An unexpected system error occurs : [" + e.getMessage() + "].", "No specific solution is provided.");
            throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
        }
    }

    
    /**
     * Generate a link
     * 
     * @param dest
     *            the type for dest attribute
     * @param blobValue
     *            the link instance
     * 
     * @return the link element
     * 
     * @throws SettingsException
     *             if a ICS SettingsException manager error occurs
     * @throws PublicationException
     *             if error occurs when retrieve binary content
     * @throws ConcurrentAccessException
     *             if write on a read only storage device
     * @throws StorageException
     *             if an error occurs during openning storage device
     */
    private Element generateLink(final String dest, final String blobValue) throws SettingsException, PublicationException, ConcurrentAccessException, StorageException{
        // The link is first built as text and then parsed back into a DOM element, which
        // generateContainer can import.
        final String linkStr = generateLinkStr(dest, blobValue);

        Element res = null;
        try{
            // The result is the element returned by convertStringToDocument; a
            // TransformerException from parsing is wrapped as a SettingsException.
            res = DOMUtils.convertStringToDocument(new StringReader(linkStr), true, null);
        }catch(final TransformerException e){
            LOG.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[]{e.getMessage()}));
            final Message message = new Message("An unexpected system error occurs : [" + e.getMessage() + "].", "No specific solution is provided.");
            throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
        }

        return res;
    }

    
    /**
     * Generate a link string
     * 
     * @param dest
     *            the type for dest attribute
     * @param blobValue
     *            the link instance
     * 
     * @return the link string
     * 
     * @throws SettingsException
     *             if a ICS SettingsException manager error occurs
     */
    private String generateLinkStr(final String dest, final String blobValue) throws SettingsException{

        final com.briviza.ics.binding.Link linkJaxb = new com.briviza.ics.binding.Link();
        // dest holds the viewer code; getReplacementADLinks always passes CURRENT.
        linkJaxb.setDest(dest);

        // blob
        final com.briviza.ics.binding.Link.Blob blob = new com.briviza.ics.binding.Link.Blob();
        blob.setBlobId(blobValue);
        linkJaxb.setBlob(blob);

        // ObjectFactory.createLink wraps the bean in a JAXBElement, which carries the root element
        // name used when marshalling.
        final JAXBElement<com.briviza.ics.binding.Link> jaxbElement = new ObjectFactory().createLink(linkJaxb);

        final StringWriter strWriter = new StringWriter();
        try{
            // The content handler writes into strWriter using the types namespace, matching the
            // container's namespace, and the encoding taken from Configuration.
            final JAXBLinkContentHandler jaxbContentHandler = new JAXBLinkContentHandler(strWriter, ConfigurationFile.getInstance().getTypesNamespace(), Configuration.getEncoding());
            JAXBUtils.marshall(jaxbContentHandler, jaxbElement);
        }catch(final JAXBException je){
            LOG.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[]{je.getMessage()}));
            final Message message = new Message("An unexpected system error occurs : [" + je.getMessage() + "].", "No specific solution is provided.");
            throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, je);
        }

        // The XML declaration is removed so the text is a bare link element, ready for
        // generateLink to parse.
        return DOMUtils.removeXmlDeclaration(strWriter.toString());
    }

    
    /**
     * Checks only direct children for the exact node name ADOBJECT, returning at the first match;
     * ADOBJECT elements nested deeper do not count.
     */
    private boolean hasADObject(final Node node){

        NodeList children = node.getChildNodes();
        for(int i = 0 ; i < children.getLength() ; i++){
            Node nodeChild = children.item(i);
            if(ADOBJECT_TAG.equals(nodeChild.getNodeName())){
                return true;
            }
        }

        return false;
    }


}
