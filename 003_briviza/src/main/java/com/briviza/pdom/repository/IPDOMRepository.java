package com.briviza.pdom.repository;

import com.briviza.pdom.CanceledActionException;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.IStorageConfigurationViewer;
import com.briviza.pdom.repository.report.IRepositoryUpdateReport;
import com.briviza.pdom.util.ProcessActionListener;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.transform.URIResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Interface of a pDOM Persistency.
 */
public interface IPDOMRepository  {

	/** The default value to use for {@link #setContainersCacheParameters(int, int, float)} when no cache is wanted. */
	public static final int CONTAINER_CACHE_SIZE_DEFAULT_VALUE = 1;

	/**
	 * Returns the timestamp of a particular container.
	 * @param containerName the container name
	 * @return the timestamp
	 * @throws PDOMException If a problem ocuurs
	 */
	public long getTimestamp(String containerName) throws PDOMException;

	/**
	 * This is a helper method for client applications that allows clients to add
	 * additional data to the repository index. This may be useful to store project/user/group
	 * information used outside the repository itself.
	 * @param key This is a user defined key. If the associated value is null, this key will
	 * be removed from additional data. 
	 * @param value the actual data to set. If the value is null, the key will be removed
	 * from additional data.
	 * @param index the xml index
	 * @throws PDOMException If a problem ocuurs
	 */
	public void addAdditionalData(String key, String index, byte[] value) throws PDOMException;

	/**
	 * This is a helper method for client applications that allows clients to get
	 * additional data from the repository index. This may be useful to retrieve project/user/group
	 * information used outside the repository itself.
	 * @param key This is a user defined key. If the key has not  been added to the index,
	 * <code>null</code> will be returned.
	 * @param index the xml index
	 * @return the value associated to the key, or <code>null</code>.
	 * @throws PDOMException If a problem ocuurs
	 */
	public byte[] getAdditionalData(String key,String index) throws PDOMException;

	/**
	 * Adds documents, grouped by container, to the repository.
	 * <br>
	 * Note: the {@link EntityResolver} registered on the appropriate configuration
	 *  can be used to resolve DTD entities.
	 * @param docsByCont the documents to add, by container name
	 * @param processController the progress controller
	 * @return the report of the repository update
	 */
	public IRepositoryUpdateReport addDocuments(Map<String, List<IRepositoryDocument>> docsByCont, ProcessActionListener processController);

	/**
	 * Close the pDOM Repository This should be called after we're done with a
	 * we're done with the Repository. Note that after a close the Repository
	 * can be reopened without losing any information.
	 * @throws PDOMException
	 *             If the container cannot be closed
	 */
	public void close() throws PDOMException;

	/**
	 * Commits all changes to the pDOM Repository.
	 * @throws PDOMException
	 *             If the document cannot be committed
	 */
	public void commit() throws PDOMException;
	
	/**
	 * Checks if the container name is present in this pDOM
	 * 
	 * @param aContainerName
	 *            The container name
	 * @return true, if the container is present. False otherwise
	 * @throws PDOMException
	 *             If the existence of this container cannot be checked.
	 */
	public boolean containsContainer(final String aContainerName) throws PDOMException;
	
	/**
	 * Checks if the document name is present in this pDOM
	 * 
	 * @param aDocName
	 *            The document name
	 * @return true, if the document is present. False otherwise
	 * @throws PDOMException
	 *             If the existence of this document cannot be checked.
	 */
	public boolean containsDocument(final String aDocName) throws PDOMException;

	/**
	 * Checks if the document code is present in this pDOM
	 * 
	 * @param aDocumentCode
	 *            the document code
	 * @return true, if the document is present. False otherwise
	 * @throws PDOMException
	 *             If the existence of this document cannot be checked.
	 */
	public boolean containsDocument(final int aDocumentCode) throws PDOMException;

	/**
	 * Creates a new XML pDOM container from the documents present in the list.
	 * 
	 * @param aContainerName
	 *            the name of the container. The container must *NOT* already exist
	 * @param aDocs
	 *            the list of documents
	 * @param aProgressController
	 *            the progress controller.
     * @throws CanceledActionException Possible aborted task.
	 * @throws PDOMException
	 *             If the document could not put in the container Possible
	 *             details beans associated with the exception got a
	 *             {@link ExceptionSource.CAUSE#PERSISTENCY} or {@link ExceptionSource.CAUSE#USAGE}
	 *             CAUSE
	 */
	public void createContainer(String aContainerName, List<IRepositoryDocument> aDocs,
			ProcessActionListener aProgressController) throws CanceledActionException, PDOMException;

	/**
	 * Delete the given XML pDOM container.
	 * <br>
	 * Note that after the deletion, in case of failure, the XML pDOM may be corrupted.
	 * @param containerName the xml container name.
	 * @throws PDOMException If the xml container cannot be properly deleted.
	 */
	public void deleteContainer(final String containerName) throws PDOMException;

	/**
	 * Flush all opened containers.
	 * <p>
	 * A container may be kept open for performance reasons.
	 * </p>
	 * 
	 * @throws PDOMException
	 *             if there is a problem while closing the pDOM file
	 */
	public void flush() throws PDOMException;

	/**
	 * Get the XML pDOM container name, where a given document is stored.
	 * 
	 * @param aNode
	 *            a node in the pDOM document
	 * @return the name of the xml container name where this document is put on
	 * @throws PDOMException
	 *             if there is a problem retrieving the name
	 */
	public String getContainerName(Node aNode) throws PDOMException;

	/**
	 * Get the XML pDOM container name, where a given document is stored.
	 * 
	 * @param aDocumentName
	 *            the given document name
	 * @return the name of the xml container name where this document wil be put
	 *         on
	 * @throws PDOMException
	 *             if there is a problem retrieving the name
	 */
	public String getContainerName(String aDocumentName) throws PDOMException;

	
	
	/**
	 * Get a pDOM document, with the given name.
	 * 
	 * @param aDocumentName
	 *            the given document name
	 * @return An empty xml document (no base URI is set) This document *should*
	 *         be released properly in order to be released from cache.
	 * 
	 * @throws PDOMException
	 *             If the pDOM cannot be read properly.
	 */
	public Document getDocument(final String aDocumentName) throws PDOMException;

	/**
	 * @param aNode a node in the pDOM document
	 * @return the document name in the repository
	 * @throws PDOMException if there is a problem retrieving the name
	 */
	public String getDocumentName(Node aNode) throws PDOMException;

	/**
	 * @param aNodeIdentification the given node identification
	 * @return the document name in the repository
	 * @throws PDOMException if there is a problem retrieving the name
	 */
	public String getDocumentName(String aNodeIdentification) throws PDOMException;
	
	/**
	 * Obtain the document names for a particular container.
	 * 
	 * @param containerName The container name
	 * @return a Collection of document names
	 * @throws PDOMException If the given container cannot be resolved 
	 */
	public Collection<String> getDocumentNames(String containerName) throws PDOMException;

	/**
	 * Get the list of pDOM documents stored in the given container
	 * 
	 * @param aContainerName
	 *            the given container name
	 * @return A list of empty xml document (no base URI is set)
	 * @throws PDOMException
	 *             If the pDOM cannot be read properly.
	 */
	public List<Document> getDocuments(String aContainerName) throws PDOMException;

	/**
	 * Obtain the path used for this pDOM Repository (Path on the local file system).
	 * 
	 * @return The path to this PersistencyDriverLocalFile. 
	 * @throws PDOMException If the path cannot be returned
	 */
	public String getPath() throws PDOMException;

	/**
	 * Obtain the runtime configuration this pDOM Persistency was opened with.
	 * <br>
	 * @return the runtime configuration this pDOM Persistency was opened with.
	 * @throws PDOMException if no configuration is available
	 */
	public IRuntimeConfigurationViewer getRuntimeConfiguration() throws PDOMException;

	/**
	 * Obtain the storage configuration this pDOM Persistency was opened with.
	 * <br>
	 * Note that the changes made to the configuration are not allowed once open() is invoked.
	 * @return the storage configuration this pDOM Persistency was opened with.
	 * @throws PDOMException if no configuration is available
	 */
	public IStorageConfigurationViewer getStorageConfiguration() throws PDOMException;

	/**
	 * Get the URIResolver associated to this revision.
	 * @return the associated URIResolver
	 */
	public URIResolver getURIResolver();

	/**
	 * Check whether the container has been corrupted.
	 * 
	 * @param aContainerName
	 *            the given container name
	 * @return true if the given container could not be read, or is corrupted.
	 * @throws PDOMException
	 *             If the pDOM cannot be read properly.
	 */
	public boolean isContainerCorrupted(String aContainerName) throws PDOMException;

	/**
	 *  Check if the pDOM Repository contains nodes.
	 *  @return true if the XML pDOM Repository is empty
	 *  @throws PDOMException If the emptiness of the Repository cannot be checked.
	 */
	public boolean isEmpty() throws PDOMException;

	/**
	 * Check if the pDOM Persistency is already opened or or not.
	 * 
	 * @return true if the container is opened
	 */
	public boolean isOpen();

	/**
	 * Checks is the given node identification is still valid or not
	 * 
	 * @param aNodeIdentification
	 *            the given node identification
	 * @return the corresponding {@link Node}.
	 * @throws PDOMException
	 *             If the corresponding node cannot be already retrieved
	 */
	public Node nodeIdentificationToNode(String aNodeIdentification) throws PDOMException;

	/**
	 * Open the pDOM Repository with a default configuration This should be
	 * called before anything else is called.
	 * 
	 * @throws PDOMException
	 *             If the pDOM Repository cannot be opened.
	 */
	public void open() throws PDOMException;

	/**
	 * Open the pDOM Repository with the given configuration This should be
	 * called before anything else is called.
	 * 
	 * @param aRuntimeConfiguration
	 *            The runtime configuration associated with this pDOM Persistency
	 * @throws PDOMException
	 *             If the pDOM Repository cannot be opened.
	 */
	public void open(IRuntimeConfigurationViewer aRuntimeConfiguration) throws PDOMException;

	/**
	 * Deletes a document from the pDOM Repository. If the container is empty, it will
	 * be also removed from the Repository. There is no way to undo this.
	 * <br>
	 * Also note that flush is performed, but consistency while open needs to be ensured
	 * by the caller (if this document is used in {@link NodeIdentification}, an
	 * exception may occur !).
	 * @param documentName the name of the doc to delete
	 * @throws PDOMException If the document cannot be removed
	 */
	public void removeDocument(String documentName) throws PDOMException;

	/**
	 * Rename a document in pDOM. 
	 * If it changes the container, the flush is performed.
	 * However, consistency needs to be ensured by the caller !
	 * @param aDocName the current document name
	 * @param aNewDocName the new name of the document
	 * @throws PDOMException If the document cannot be renamed
	 */
	public void renameDocument(String aDocName, String aNewDocName) throws PDOMException;
	
	/**
	 * Rename a document in pDOM. 
	 * If it changes the container, the flush is performed.
	 * However, consistency needs to be ensured by the caller !
	 * <br>
	 * No commit is performed, this is a faster but riskier version of the 
	 * {@link #renameDocument(String, String)} method (e.g, it's possible
	 * to fall under the max number of allowed documents in one single container).
	 * @param aDocName the current document name
	 * @param aNewDocName the new name of the document
	 * @throws PDOMException If the document cannot be renamed
	 */
	public void renameDocumentNoFlush(String aDocName, String aNewDocName) throws PDOMException;
	
	/**
	 * Defines the cache's parameters.
	 * @param cacheSize a value for the cache size, or {@link IPDOMRepository#CONTAINER_CACHE_SIZE_DEFAULT_VALUE}
	 * for cache deactivation. Note that if the value is zero or negative, it would be reset to {@link IPDOMRepository#CONTAINER_CACHE_SIZE_DEFAULT_VALUE}
	 * @param cacheLimit the limit where data is flushed
	 * @param cacheFactor a factor related to the cache size which is removed when cache is cleared (must be between 0. and 1.)
	 */
	@Deprecated
	public void setContainersCacheParameters(final int cacheSize, final int cacheLimit, final float cacheFactor);


}
