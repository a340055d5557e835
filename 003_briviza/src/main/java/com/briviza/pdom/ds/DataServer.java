package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PChildNodeData;
import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.ds.cache.Cache;
import com.briviza.pdom.impl.PAttrImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.handler.MutationHandler;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.Ordpath;

import java.net.URI;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *
 * The data server of the container.<br>
 * The data server instance provides access to the data of one persistent container.<br>
 * Thanks to this instance, the data are accessed contained thanks to the Storage instance
 * via the cache instance.
 *
 * @see DataPage
 * @see Storage
 * @see Cache
 *
 */
public interface DataServer extends StatusHandler {

	/**
	 * Ensures that the data server is available.<br>
	 * If it is not then an {@link UnavailableDataException} is thrown with the
	 * corresponding exception cause.
	 *
	 * @throws UnavailableDataException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	void checkAvailability() throws UnavailableDataException;

	/**
	 * Close the current data server.
	 * @throws PDOMException
	 */
	public void close() throws PDOMException;

	/**
	 * Compare the given object to the context identifier (container URI).
	 */
	public boolean equals(Object object);

	/**
	 * Flush to disk the storage instance.
	 *
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	void flush() throws PDOMException;

	/**
	 * Retrieve the DOM node corresponding to the given PDOM implementation object.
	 *
	 * @param node the PDOM implementation object
	 * @return the corresponding {@link Node node}
	 */
	Node getNode(PNodeImpl node);

	/**
	 * Return the byte buffer associated with the <code>oid</code> identifier.
	 *
	 * @param oid the data object identifier
	 * @return the data corresponding to the previous <code>oid</code> identifier or an invalid data if the identifier is not contained
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public StorableData getData(long oid) throws PDOMException;

	/**
	 * Retrieve the whole list of node from the container.
	 *
	 * @return the container dictionary containing all the existing nodes
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public Dictionary getDictionary() throws PDOMException;

	/**
	 * Retrieve the context.
	 *
	 * @return the attached context object.
	 */
	public Context getContext();

	/**
	 * The given context identifier (container URI).
	 *
	 * @return the context identifier corresponding to the URI
	 */
	public URI getContextUri();

	/**
	 * Retrieve the name space list within the container.
	 *
	 * @return the stored list (dictionary) for the name spaces.
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public Dictionary getNSDictionary() throws PDOMException;

	/**
	 * Builds the node object from an offset, a document offset and a node path code; unlike
	 * getPNodeImpl(long), it declares no checked exception.
	 */
	public PNodeImpl getPNodeImpl(long offset, long documentOffset, short nodePathCode);

	/**
	 * Same as the previous overload, with the child node data passed in as an extra argument.
	 */
	public PNodeImpl getPNodeImpl(long offset, long documentOffset, short nodePathCode, PChildNodeData nodeTypedData);

	/**
	 * @return the data page associated with the given <code>index</code>
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public DataPage<StorableData> getPage(int index) throws PDOMException;

	/**
	 * Retrieve the first data page with the slot still not used.
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 *
	 * @see #getPage(int)
	 */
	public DataPage getOrCreateNonFullPage(DataPage.Type type) throws PDOMException;

	/**
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public Document getProxiedDocument() throws PDOMException;

	/**
	 * Get the mutation handler associated with this document.
	 *
	 * @return the mutation handler
	 */
	public MutationHandler getMutationHandler();

	/**
	 * Retrieve the PDOM implementation object for the given node offset identifier.
	 *
	 * @param offset the offset identifier
	 * @return the corresponding PDOM implementation object
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public PNodeImpl getPNodeImpl(final long offset) throws PDOMException;

	/**
	 * @return the document containing document instance contained in this persistency
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public Document getVolatileDocument() throws PDOMException;

	/**
	 * Keep in memory the given data page.
	 */
	public void hold(DataPage<StorableData> dataPage);

	/**
	 * Test whether the data recorded at <code>oid</code> identifier has been deleted.
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public boolean isDeleted(long oid) throws PDOMException;

	/**
	 * @return <code>true</code> if this data server is open (the data physical file is open), <code>false</code> otherwise
	 */
	public boolean isOpen();

	/**
	 * Create an attribute and records it into this data server.
	 *
	 * @param parentOid the node identifier representing to the parent docu <code>parentOid</code> identifier
	 * @param namespaceURI the namespace URI of this attribute
	 * @param prefix the optional prefix of this attribute
	 * @param localName the local name of this attribute
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public PAttrImpl newPAttrImplNS(long parentOid, long documentOid, String prefix, String namespaceURI, String localName) throws PDOMException;

	/**
	 * Create a node from another DOM tree under a given parent.
	 *
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public PNodeImpl persistentClone(Node node, PNodeImpl parentPNode, Ordpath ordpath) throws PDOMException;

	/**
	 * <p>Maps the given <code>node</code> into an existing data identifier.<br>
	 * The possibility to link to such existing data identifier is limited to attribute: as attribute has no identifier.<br>
	 * However, it has values that are published in the storage and it have to fit to the current DML attribute API.</p>
	 *
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 *
	 * @see #getPersistentNode(Node, PNodeImpl, Ordpath)
	 */
	public PNodeImpl getExistingPersistent(Node node) throws PDOMException;

	/**
	 * Create a node from another DOM tree under a given parent.
	 *
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public PNodeImpl getPersistentNode(Node node, PNodeImpl parentPNode, Ordpath ordpath) throws PDOMException;

	/**
	 * Release the given data page.
	 *
	 * @param dataPage the data page being freed
	 *
	 * @see #hold(DataPage)
	 */
	public void release(DataPage<StorableData> dataPage);

	/**
	 * Release the lock of the given <code>pageIndex</code>
	 */
	public void releaseLockForPage(int pageIndex);

	/**
	 * Set the cache of data pages used by this data server.
	 */
	public void setCache(Cache<DataPage<StorableData>> cache, long cacheSize);

	/**
	 * Forces the <code>element</code> to be flag as consistent<br>
	 * It results usually in a store of the object state into the underlying physical file.
	 *
	 * @param element must not be <code>null</code> if not the method throws a <code>NullPointerException</code>
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public void setClean(Object element) throws PDOMException;

	/**
	 * Forces the <code>element</code> to be flag as corrupted and to be reloaded
	 *
	 * @param element must not be <code>null</code> if not the method throws a <code>NullPointerException</code>
	 * @throws PDOMException in the case for the signaled the data server is not available.<br>
	 * This enables to avoid the further execution of an API.
	 */
	public void setDirty(Object element) throws PDOMException;

	/**
	 * @return the textual representation of this data server
	 */
	public String toString();

	/**
	 * Set the given context needed the by the data server for API.
	 *
	 * @param context the new context
	 */
	void setContext(ContextManager context);

}
