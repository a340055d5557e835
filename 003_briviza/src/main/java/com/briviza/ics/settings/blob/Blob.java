package com.briviza.ics.settings.blob;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.BlobRetrieverException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.query.XMLQueryHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.VirtualNode;

import org.apache.log4j.Logger;
import org.apache.lucene.queryParser.ParseException;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A set of extension functions to handle blob management.
 */
public final class Blob {

    /** A default logger. */
    private static final Logger LOGGER = Logger.getLogger(Blob.class);

    /**
     * Constructor. Default because it is utility class
     */
    private Blob() {
        super();
    }

    /**
     * Executes a full text query against a particular context item. For this a blob index is include !
     * 
     * @param context The context (required).
     * @param queryString The query to execute (required).
     * @return true if the query returns at least a match, false otherwise.
     * @throws PublicationException If the current publication identifier can't be retrieved.
     * @throws SettingsException If the blobHandler can't be retrieved.
     * @throws BlobException If the blobHandler can't retrieve the list of blob index to search into.
     * @throws ParseException If the lucene query parser will throw a parser exception.
     * @throws IdentifierException If the current publication identifier is not complete.
     * @throws StorageException If the blob handler can't be retrieved from the blob handler factory.
     */
    public static boolean ftContains(XPathContext context, String queryString) throws PublicationException,
            SettingsException, BlobException, ParseException, IdentifierException, StorageException {

        boolean res = false;
        // Getting current node identifier
        Item contextItem = context.getContextItem();
        // Only a context item backed by a DOM Node that carries the node-identification feature
        // can match. Anything else returns false without querying the index.
        if (contextItem instanceof VirtualNode) {
            Object node = ((VirtualNode)contextItem).getUnderlyingNode();
            if (node instanceof Node) {
                Object nodeIdFeature = ((Node)node).getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
                if (nodeIdFeature != null) {
                    // Getting blob handler
                    BlobHandler blobHandler =
                            BlobHandlerFactory.getInstance().getBlobHandler(ICSSessionManager.getPublicationIdentifier());

                    // Execute full text query on blob handler
                    List<BlobIdentifier> lstAttNodeId = blobHandler.getIndexedBlobIdFromLuceneQuery(queryString);
                    if (lstAttNodeId != null) {
                        Iterator<BlobIdentifier> it = lstAttNodeId.iterator();
                        // Stops at the first hit. A match means one of the blobs found by the
                        // query has an attachment node with the same identification as the context
                        // node.
                        while ((!res) && it.hasNext()) {
                            BlobIdentifier nextAttNodeId = it.next();
                            Node attNode = blobHandler.getAttachmentNode(nextAttNodeId);
                            Object nextNodeIdFeature =
                                    attNode.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
                            // equals is called on the context node's feature, so an attachment
                            // node without the feature simply does not match.
                            res = nodeIdFeature.equals(nextNodeIdFeature);
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Generate a unique blob id.
     * 
     * @return A generated blob id or null.
     */
    public static final BlobIdentifier generateUniqueBlobID() {
        BlobIdentifier result = null;

        try {
            // Getting blob handler
            final BlobHandler blobHandler =
                    BlobHandlerFactory.getInstance().getBlobHandler(ICSSessionManager.getPublicationIdentifier());
            // Keeps drawing random UUIDs until one is used by neither an attached nor an
            // unattached blob. The returned id is therefore free at the time of the check.
            BlobIdentifier blobIdentifier = new BlobIdentifier(UUID.randomUUID().toString());

            // Try to retrieve existing blob id
            while (blobHandler.isAttachedBlobExist(blobIdentifier) || blobHandler.isUnattachedBlobExist(blobIdentifier)) {
                blobIdentifier = new BlobIdentifier(UUID.randomUUID().toString());
            }

            result = blobIdentifier;
        } catch (final PublicationException e) {
            // The three failure types are logged under the same event and all lead to a null
            // result, so callers must handle null.
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1131, ICSMessageInfoRetriever.getInstance(), null), e);
            result = null;
        } catch (SettingsException e) {
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1131, ICSMessageInfoRetriever.getInstance(), null), e);
            result = null;
        } catch (final StorageException e) {
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1131, ICSMessageInfoRetriever.getInstance(), null), e);
            result = null;
        }

        return result;
    }

    /**
     * Gets the binary size of a blob.
     * 
     * @param blobIdentifiant
     *            The blob identifier.
     * @return The binary size of the blob.
     * @throws PublicationException
     *             If the current publication identifier is not retrieved successfully.
     * @throws SettingsException
     *             If blob setting can't be retrieved.
     * @throws BlobException
     *             If the requested blob is not found.
     * @throws StorageException
     *             If the blobHandler handler can't be retrieved.
     * @throws BlobRetrieverException If the blob handler can't be retrieved.
     * 
     */
    public static final long getBlobSize(final String blobIdentifiant) throws PublicationException, SettingsException,
            BlobException, StorageException, BlobRetrieverException {

        // The -1 is never returned. The size comes straight from getBinarySize, and failures
        // surface as exceptions.
        long sizeOfBlob = -1;

        // Getting current publication identifier
        PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        BlobIdentifier bId = new BlobIdentifier(blobIdentifiant);

        // Getting blob handler
        BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier);
        sizeOfBlob = blobHandler.getBinarySize(bId);

        return sizeOfBlob;
    }

    /**
     * Retrieve location of an entity found in an attNotationAttr in order to access an entity file.
     * 
     * @param entityNotationAttrValue
     *            The entity notation attribute to retrieve the URI
     * @return The entity URI path
     *         <ul>
     *         <li>or <em>null</em> if the entity is not found.</li>
     *         </ul>
     */
    public static final String getLocationFromEntityAttr(final Node entityNotationAttrValue) {

        String URI = null;
        Entity theEntity = null;

        // The attribute value is taken as an entity name and looked up among the entities declared
        // in the owning document's doctype.
        String entityName = entityNotationAttrValue.getNodeValue();

        // Retrieve Entity corresponding to NOTATION Node
        NamedNodeMap nodeMap = entityNotationAttrValue.getOwnerDocument().getDoctype().getEntities();

        theEntity = (Entity)nodeMap.getNamedItem(entityName);
        // Null when no entity of that name is declared.
        if (theEntity != null) {
            // The entity's system identifier is returned as the location.
            URI = theEntity.getSystemId();
        }

        return URI;
    }

    /**
     * Get MIME type from entity.
     * 
     * @param entityNotationAttrValue
     *            Entity attribute in XML
     * @return MIME type as a String
     */
    public static final String getMIMEFromEntityAttr(final Node entityNotationAttrValue) {

        String mapping = null;
        Entity theEntity = null;

        String entityName = entityNotationAttrValue.getNodeValue();

        // Retrieve Entity corresponding to NOTATION Node
        NamedNodeMap nodeMap = entityNotationAttrValue.getOwnerDocument().getDoctype().getEntities();

        theEntity = (Entity)nodeMap.getNamedItem(entityName);
        if (theEntity != null) {
            // The entity's notation name, not the entity name, selects the MIME type through the
            // configured blob types.
            String notation = theEntity.getNotationName();

            mapping = ServiceFactoryImpl.getInstance().getBlobTypes().getMimeFromNotation(notation);
        }

        return mapping;
    }

    /**
     * Retrieve MIME type from a file location, based on the file extension.
     * 
     * @param fileName
     *            File path
     * @return MIME type
     */
    public static final String getMIMEFromLocation(final String fileName) {

        String mimeType = null;

        // Only the last dot counts and the extension keeps it, for example "a/b.tar.gz" gives
        // ".gz".
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex >= 0) {
            String extension = fileName.substring(dotIndex);

            // The lookup key includes the leading dot.
            mimeType = ServiceFactoryImpl.getInstance().getBlobTypes().getMimeFromExtension(extension);
        }

        return mimeType;
    }

    /**
     * Returns the binaries property.
     * 
     * @param entry The entry to get property for.
     * @return The property value or null.
     * @throws SettingsException If there is an unexpected error occurs.
     * @throws StorageException If a storage exception occur.
     */
    public static String getPropertyValue(final String entry) throws SettingsException, StorageException {
        final ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
        final Properties props;
        try {
            // The properties come from the publication currently in session.
            props = serviceFactory.getPublication(ICSSessionManager.getPublicationIdentifier())
                    .getBinariesProperties();
        } catch (final PublicationException e) {
            // A PublicationException is wrapped as a BLOBS_SETTINGS_ERROR with its original as the
            // cause. A StorageException propagates unchanged.
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_579,
                ICSMessageInfoRetriever.getInstance(), new Object[] {e.getMessage()}));
            final Message message =
                new Message("An unexpected system error occurs : ["
                        + e.getMessage() + "].", "No specific solution is provided.");
            throw new SettingsException(SettingsException.Error.BLOBS_SETTINGS_ERROR, message, e);
        }

        String propertyValue = null;
        // Both absent properties and an absent entry give null.
        if (props != null) {
            propertyValue = props.getProperty(entry);
        }
        return propertyValue;
    }

}
