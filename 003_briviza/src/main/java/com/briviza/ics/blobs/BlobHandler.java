/*
 * Contract for the blob store of one publication. It covers adding attached and unattached blobs,
 * reading them and their binary size, full-text search, removal, display settings and
 * defragmentation. BlobHandlerFactory builds a LocalBlobHandler per publication, calls open before
 * returning it and calls close when it drops it, so handlers handed out by the factory are already
 * opened.
 */
package com.briviza.ics.blobs;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.DefragmentException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.blobs.persistence.Blob;
import com.briviza.ics.blobs.settings.CompressionProperty;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.resource.Resource;
import java.util.List;
import java.util.Map;
import org.apache.lucene.queryParser.ParseException;
import org.w3c.dom.Node;

/**
 * Access to the blobs (binary objects) of one publication: their index, binary contents, full-text index and display settings. LocalBlobHandler keeps them in the publication folder.
 */
public interface BlobHandler {

    /**
     * Adds a blob tied to nodeId. Beyond the unattached variant, it takes the meta-information
     * type and path and a doIndexation flag, and it may fail on storage as well as on blob
     * persistence.
     */
    boolean addAttachedBlob(BlobIdentifier blobId, String blobType, String blobPath, String metaInfoType, String metaInfoPath, NodeIdentifier nodeId, Resource resource, String mainTitle, String secondaryTitle, boolean doIndexation, boolean generated) throws BlobException, BlobPersistenceException, StorageException;

    /**
     * Adds a blob tied to no node; its display is set separately through
     * addUnattachedBlobDisplaySettings.
     */
    boolean addUnattachedBlob(BlobIdentifier blobId, String blobType, String blobPath, Resource resource, String mainTitle, String secondaryTitle, boolean generated) throws BlobException, BlobPersistenceException, StorageException;

    void addUnattachedBlobDisplaySettings(BlobIdentifier blobId, String mainTitle, String secondaryTitle, String displayStyle, boolean showMainTitle, String category) throws SettingsException, PublicationException, StorageException;

    /**
     * Counterpart of open. BlobHandlerFactory calls it when it drops the handler and only logs its
     * failures.
     */
    void close() throws BlobPersistenceException, PublicationException;

    void flushBTrees() throws BlobPersistenceException, PublicationException;

    Node getAttachmentNode(BlobIdentifier blobId) throws IdentifierException, PublicationException, StorageException;

    long getBinarySize(BlobIdentifier blobId) throws BlobException;

    Blob getBlob(BlobIdentifier blobId) throws BlobException, BlobPersistenceException, PublicationException;

    String getContainerName(BlobIdentifier blobId) throws IdentifierException, PublicationException, StorageException;

    int getFragmentationRate() throws BlobException;

    /**
     * The expression is a Lucene query: a syntax error surfaces as Lucene's ParseException, and
     * the result lists the matching blobs of the full-text index.
     */
    List<BlobIdentifier> getIndexedBlobIdFromLuceneQuery(String expression) throws BlobException, ParseException;

    /**
     * Declares no exception, unlike the other blob lookups.
     */
    List<BlobIdentifier> getOrphanBlobs();

    Map<String, String> getParametersList() throws PublicationException, SettingsException, StorageException;

    String getUnattachedBlobStylesheet() throws PublicationException, SettingsException, StorageException;

    String getUnattachedBlobTemplate() throws PublicationException, SettingsException, StorageException;

    /**
     * The existence checks declare no exception, whereas isBlobAttached can throw BlobException.
     */
    boolean isAttachedBlobExist(BlobIdentifier blobId);

    boolean isBlobAttached(BlobIdentifier blobId) throws BlobException;

    boolean isUnattachedBlobExist(BlobIdentifier blobId);

    /**
     * BlobHandlerFactory calls it once, right after creating the handler and before putting it in
     * its map, and turns a BlobPersistenceException into a StorageException.
     */
    void open() throws BlobPersistenceException, PublicationException;

    void removeBlob(BlobIdentifier blobId) throws BlobException, BlobPersistenceException;

    void setCompressionProperties(Map<String, CompressionProperty> compressionProperties);

    /**
     * Starts defragmentation and reports through the listener. waitForDefragmentationEnd is the
     * matching wait, and it can end with a CanceledActionException.
     */
    void startDefragmentation(ProcessActionListener processActionListener) throws BlobException;

    void switchBlobBases() throws PublicationException;

    void updateNodeIdentifierOfBlob(BlobIdentifier blobId, NodeIdentifier nodeId) throws BlobException;

    boolean waitForDefragmentationEnd() throws DefragmentException, CanceledActionException;
}
