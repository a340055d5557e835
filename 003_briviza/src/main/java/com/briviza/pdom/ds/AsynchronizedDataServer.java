/*
 * Serves persistent DOM node data from fixed-size pages kept in a cache, loading pages from
 * storage on demand and opening a new page whenever the latest page of a type is full. A node oid
 * maps to its page by integer division by nodes-per-page, and getData, getPNodeImpl and isDeleted
 * all go through getPage. persistentClone turns a plain DOM node into stored data on a non-full
 * page and wraps it in a persistent node object. Dirty page indexes are kept in a bit set, so the
 * status handler hears only the switch from no dirty page to some and back. setCache must run
 * before any page access: until then, and after close, pageCache is null, isOpen is false and
 * checkAvailability throws.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.addons.revision.RevisableAnyNodePage;
import com.briviza.pdom.addons.revision.RevisableTextNodePage;
import com.briviza.pdom.data.PCDataSectionData;
import com.briviza.pdom.data.PChildNodeData;
import com.briviza.pdom.data.PCommentData;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.data.PElementDataWithId;
import com.briviza.pdom.data.PIndexedElementData;
import com.briviza.pdom.data.PProcessingInstructionData;
import com.briviza.pdom.data.PTextData;
import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.data.StructuralInfo;
import com.briviza.pdom.ds.cache.Cache;
import com.briviza.pdom.impl.PAttrImpl;
import com.briviza.pdom.impl.PCDATASectionImpl;
import com.briviza.pdom.impl.PCommentImpl;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.PDocumentTypeImpl;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.impl.PEntityImpl;
import com.briviza.pdom.impl.PNameListImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.impl.PNotationImpl;
import com.briviza.pdom.impl.PProcessingInstructionImpl;
import com.briviza.pdom.impl.PTextImpl;
import com.briviza.pdom.impl.proxy.TracingInvocationHandler;
import com.briviza.pdom.index.handler.CompleteMutationHandler;
import com.briviza.pdom.index.handler.EmptyMutationHandler;
import com.briviza.pdom.index.handler.MutationHandler;
import com.briviza.pdom.index.handler.PartialMutationHandler;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.Validator;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.CharacterCodingException;
import java.util.BitSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public class AsynchronizedDataServer implements DataServer {

	public static final boolean USE_REVISION_FEATURE = true;
	/**
	 * Taken once from storage; it gives each page index its type, file offset and byte count, and
	 * hands out new page indexes.
	 */
	protected final PageIndex pageIndex;
	protected Context context;
	/**
	 * Null until setCache and again after close; isOpen looks only at this field.
	 */
	protected Cache<DataPage<StorableData>> pageCache;
	/**
	 * Single-thread scheduler that runs cacheCleanerTask once setCache has scheduled it; close
	 * shuts it down.
	 */
	protected final ScheduledExecutorService cacheCleanerScheduler;
	protected ScheduledFuture<?> cacheCleanerFuture;

	/**
	 * Created lazily by getVolatileDocument and dropped by close.
	 */
	protected Document volatileDocument;
	private Document proxiedVolatileDocument;

	/**
	 * Chosen once in the constructor from the indexing settings; setContext passes it the new
	 * context.
	 */
	private final MutationHandler indexMutationHandler;

	public static final String THROW_EXCEPTION_WHEN_ATTACHING_UNSUPPORTED_NODE_TYPES_PROPERTY_NAME = "throw-exception-when-attaching-unsupported-node-types";
	/**
	 * Unless the prefixed system property is set false, persistentClone throws a NOT_SUPPORTED_ERR
	 * DOMException for unsupported node types; otherwise it only logs a warning and returns null.
	 */
	public final boolean THROW_EXCEPTION_WHEN_ATTACHING_UNSUPPORTED_NODE_TYPES = !PrefixedProperties
			.isSystemPropertyFalse(THROW_EXCEPTION_WHEN_ATTACHING_UNSUPPORTED_NODE_TYPES_PROPERTY_NAME);

	protected static final boolean DEV_CHECK_OIDS_ON_GET_NODE_DATA = false;
	protected static final boolean DEV_CHECK_CACHE_HOLD = false;
	private static final boolean DEV_TRACE_HOLD_RELEASE = false;

	private StatusHandler statusHandler;

	/**
	 * One bit per page index with unsaved changes; only its switches between empty and non-empty
	 * reach the status handler.
	 */
	private final BitSet dirtyPagesIndexes;
	/**
	 * One slot per page type, indexed by type ordinal, holding the index of the latest page of
	 * that type that may still take data, or -1 when none has been created by this server.
	 */
	private final int[] nonFullPageIndexes;

	AsynchronizedDataServer(Context context, StatusHandler statusHandler) throws PDOMException {
		this.context = context;
		this.statusHandler = statusHandler;
		this.pageIndex = this.context.getStorage().getPageIndex();
		// Sized to the current page count; BitSet grows by itself when a higher page index is set
		// later.
		this.dirtyPagesIndexes = new BitSet(this.pageIndex.getPagesCount());

		this.nonFullPageIndexes = new int[DataPage.TYPES_COUNT];
		for (int i = 0; i < this.nonFullPageIndexes.length; i++) {
			this.nonFullPageIndexes[i] = -1;
		}

		// Structural indexing with total indexation updates the whole index, without total
		// indexation only part of it; without structural indexing the handler does nothing.
		if (this.context.isStructuralIndexed()) {
			if (this.context.getStorageConfiguration().getIndexConfiguration().isTotalIndexation()) {
				this.indexMutationHandler = new CompleteMutationHandler(this.context,
						this.context.getNSNamesDictionary(), this.context.getIndexStorage().getStructuralIndex());
			} else {
				this.indexMutationHandler = new PartialMutationHandler(this.context,
						this.context.getNSNamesDictionary(), this.context.getIndexStorage().getStructuralIndex());
			}
		} else {
			this.indexMutationHandler = new EmptyMutationHandler();
		}

		this.cacheCleanerScheduler = Executors.newScheduledThreadPool(1);
	}

	@Override
	public void checkAvailability() throws UnavailableDataException {
		if (!isOpen()) {
			throw new UnavailableDataException(
					this.context.getUri(),
					"The pdom is not open. ");
		}
	}

	@Override
	public void close() throws PDOMException {
		// Stops further cleaner runs before the final flush, then drops the cache so isOpen turns
		// false.
		this.cacheCleanerScheduler.shutdown();
		flush();
		this.pageCache = null;
		this.volatileDocument = null;
	}

	@Override
	public boolean equals(final Object other) {
		return this == other;
	}

	@Override
	public void flush() throws PDOMException {
		// may flush only if the file can be written
		if (this.context.getStorage().getIsFileChannelReadWrite()) {
			checkAvailability();
			this.pageCache.flush();
		}
	}

	@Override
	public final Context getContext() {
		return this.context;
	}

	@Override
	public final URI getContextUri() {
		return this.context.getUri();
	}

	@Override
	public StorableData getData(final long oid) throws PDOMException {
		// For example with 100 nodes per page, oid 250 lives in page 2; getPage loads that page if
		// it is not cached.
		final DataPage<StorableData> page = getPage((int) (oid / this.context.getNodesPerPage()));
		// May return null for an oid with no data; isDeleted relies on this.
		return page.get(oid);
	}

	@Override
	public final Dictionary getDictionary() throws PDOMException {
		return this.context.getTagNamesDictionary();
	}

	@Override
	public final PNodeImpl getExistingPersistent(final Node node) throws PDOMException {
		PNodeImpl pnode;
		if (node != null) {
			final Object feature = node.getFeature(PDOMImplementation.PERSISTENT_FEATURE, null);
			// equals is identity, so a persistent node served by another data server instance
			// counts as non-persistent here and is later cloned.
			if ((feature != null) && (((PNodeImpl) feature).getDataServer().equals(this))) {
				pnode = (PNodeImpl) feature;
			} else {
				pnode = null;
			}
		} else {
			pnode = null;
		}
		return pnode;
	}

	@Override
	public final MutationHandler getMutationHandler() {
		return this.indexMutationHandler;
	}

	@Override
	public Node getNode(final PNodeImpl pnode) {
		Node node;
		// With trace logging on, callers get a tracing proxy around the persistent node instead of
		// the node itself.
		if (context.getLogger().isTraceEnabled()) {
			node = (Node) new TracingInvocationHandler(
					context.getRuntimeConfiguration(),
					pnode).newWrappedObject();
		} else {
			node = pnode;
		}
		return node;
	}

	@Override
	public Dictionary getNSDictionary() throws PDOMException {
		return this.context.getNSNamesDictionary();
	}

	@Override
	public final DataPage getOrCreateNonFullPage(final DataPage.Type type) throws PDOMException {
		DataPage page = null;
		// retrieves latest page of requested type
		if (this.nonFullPageIndexes[type.ordinal()] != -1) {
			page = getPage(this.nonFullPageIndexes[type.ordinal()]);
		}
		// if none or this is full -- creates a new page
		if ((page == null) || page.isFull()) {
			// For example, if slot TEXT_NODE holds 5 and page 5 is full, the page index hands out
			// a fresh index, the slot moves to it and its starting byte count is recorded.
			page = createPage(this.pageIndex.newPageIndex(type), type);
			this.nonFullPageIndexes[type.ordinal()] = page.getIndex();
			this.pageIndex.setByteCount(page.getIndex(), page.getByteCount());
		}
		// since it may have been removed from cache (put to ensure presence)
		this.pageCache.put(page);
		return page;
	}

	@SuppressWarnings("unchecked")
	@Override
	public DataPage<StorableData> getPage(final int index) throws PDOMException {
		// On a cache miss an empty page of the indexed type is built, cached, held while storage
		// fills it from the recorded offset, then released; if reading fails it is taken out of
		// the cache again.
		checkAvailability();
		DataPage<StorableData> page = null;

		page = this.pageCache.get(index);

		if (page == null) {
			page = createPage(index, this.pageIndex.getType(index));
			try {
				// Rechecked right before the cache is used, so a closed server fails with
				// UnavailableDataException rather than at the null cache.
				checkAvailability();
				this.pageCache.put(page);
				// ensure cached node page is not freed while being initialized
				hold(page);
				boolean isRead = false;
				try {
					this.context.getStorage().read(page, this.pageIndex.getOffset(index));
					isRead = true;
				} finally {
					release(page);
					if (!isRead) {
						// a page that could not be read is not left in the cache
						this.pageCache.remove(page);
					}
				}
			} catch (final IOException ex) {
				// Only IOException is wrapped; other failures from reading propagate unchanged
				// after the page leaves the cache.
				throw new PDOMException(this.context.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not get page " + index, ex);
			}
		}
		return page;
	}

	@Override
	public PNodeImpl getPersistentNode(final Node node, final PNodeImpl parent, final Ordpath neighbor) throws PDOMException {
		PNodeImpl pnode;
		// a null node is no node
		if (node != null) {
			// check node impl type first
			final PNodeImpl existingPersistent = getExistingPersistent(node);
			if (existingPersistent != null) {
				pnode = existingPersistent;
			} else {
				pnode = persistentClone(node, parent, neighbor);
			}
		} else {
			pnode = null;
		}
		return pnode;
	}

	@Override
	public PNodeImpl getPNodeImpl(final long oid) throws PDOMException {
		// A missing oid gives null data, reported as a USAGE error.
		final PChildNodeData nodeData = (PChildNodeData) getData(oid);
		if (null != nodeData) {
			// Passes the loaded data along so an element need not fetch it again.
			return getPNodeImpl(nodeData.getStructuralInfo().getDocumentOid(),
					oid,
					nodeData.getNodeType(),
					nodeData);
		} else {
			throw new PDOMException(this.context.getUri(), ExceptionSource.CAUSE.USAGE, "This persistency does not contain a node with oid " + oid);
		}
	}

	@Override
	public PNodeImpl getPNodeImpl(final long documentOid, final long oid, final short nodeType) {
		PNodeImpl pnodeImpl;
		switch (nodeType) {
			case Node.DOCUMENT_NODE:
				pnodeImpl = new PDocumentImpl(oid, getContext());
				break;
			case Node.DOCUMENT_TYPE_NODE:
				pnodeImpl = new PDocumentTypeImpl(documentOid, oid, getContext());
				break;
			case Node.ELEMENT_NODE:
				pnodeImpl = new PElementImpl(documentOid, oid, getContext());
				break;
			case Node.TEXT_NODE:
				pnodeImpl = new PTextImpl(documentOid, oid, getContext());
				break;
			case Node.CDATA_SECTION_NODE:
				pnodeImpl = new PCDATASectionImpl(documentOid, oid, getContext());
				break;
			case Node.ENTITY_NODE:
				pnodeImpl = new PEntityImpl(documentOid, oid, getContext());
				break;
			case Node.NOTATION_NODE:
				pnodeImpl = new PNotationImpl(documentOid, oid, getContext());
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				pnodeImpl = new PProcessingInstructionImpl(documentOid, oid, getContext());
				break;
			case Node.COMMENT_NODE:
				pnodeImpl = new PCommentImpl(documentOid, oid, getContext());
				break;
			default:
				throw new IllegalArgumentException("Unsupported node type requested : " + nodeType);
		}
		return pnodeImpl;
	}

	@Override
	public PNodeImpl getPNodeImpl(final long documentOid, final long oid, final short nodeType, final PChildNodeData nodeData) {
		// Only elements use preloaded data; every other type, and an element without data, goes
		// through the plain factory.
		if ((nodeType == Node.ELEMENT_NODE) && (nodeData != null)) {
			return new PElementImpl(documentOid, oid, getContext(), nodeData);
		} else {
			return getPNodeImpl(documentOid, oid, nodeType);
		}
	}

	@Override
	public final Document getProxiedDocument() throws PDOMException {
		// Built once around the volatile document and reused on later calls.
		if (this.proxiedVolatileDocument == null) {
			this.proxiedVolatileDocument = (Document) PDOMImplementation.proxy(getVolatileDocument());
		}
		return this.proxiedVolatileDocument;
	}

	@Override
	public final Document getVolatileDocument() throws PDOMException {
		if (this.volatileDocument == null) {
			// Both JAXP failures become the same JAXP PDOMException.
			try {
				this.volatileDocument = PDOMImplementation.createVolatileDocument();
			} catch (final FactoryConfigurationError ex) {
				throw new PDOMException(
						this.context.getUri(),
						ExceptionSource.CAUSE.JAXP,
						"Could not build a volatile document", ex);
			} catch (final ParserConfigurationException ex) {
				throw new PDOMException(
						this.context.getUri(),
						ExceptionSource.CAUSE.JAXP,
						"Could not build a volatile document", ex);
			}
		}
		return this.volatileDocument;
	}

	@Override
	public final void hold(final DataPage<StorableData> page) {
		this.pageCache.hold(page);
	}

	@Override
	public boolean isDeleted(final long oid) throws PDOMException {
		// A context that is not read-write reports every oid as not deleted, without any lookup.
		boolean mustCheck = this.context.isReadWrite();
		boolean isDeleted = false;
		if (mustCheck) {
			checkAvailability();
			final StorableData findByOid = getData(oid);
			isDeleted = findByOid == null;
		}
		return isDeleted;
	}

	@Override
	public boolean isOpen() {
		return this.pageCache != null;
	}

	@Override
	public final PAttrImpl newPAttrImplNS(final long documentOid, final long attrOid, final String namespaceUri, final String name, final String value)
			throws PDOMException {
		return new PAttrImpl(documentOid, attrOid, name, namespaceUri, value, getContext());
	}

	@Override
	public final PNodeImpl persistentClone(final Node notProxedNode, final PNodeImpl parent, final Ordpath ordPath) throws PDOMException {
		try {
			final Node node = PDOMImplementation.unproxy(notProxedNode);
			final DataPage page;
			if (node.getNodeType() == Node.TEXT_NODE) {
				page = getOrCreateNonFullPage(DataPage.Type.TEXT_NODE);
			} else {
				page = getOrCreateNonFullPage(DataPage.Type.ANY_NODE);
			}
			PNodeImpl cloned;
			switch (node.getNodeType()) {
				case Node.CDATA_SECTION_NODE:
					// Non-element nodes are created with document oid -1.
					cloned = new PCDATASectionImpl(-1L,
							page.add(new PCDataSectionData(
									page,
									node.getNodeValue())),
							getContext());
					break;
				case Node.COMMENT_NODE:
					cloned = new PCommentImpl(-1L,
							page.add(new PCommentData(
									page,
									node.getNodeValue())),
							getContext());
					break;
				case Node.ELEMENT_NODE: {
					// The element's namespace URI and prefix are registered in the context's
					// prefix mappings before its data is stored, with the prefix passed through
					// nullIfEmpty.
					final String prefix = Validator.getPrefixFromQualifiedName(node.getNodeName());
					getContext().getPrefixUriMappings().setNamespacePrefix(node.getNamespaceURI(), PNameListImpl.nullIfEmpty(prefix));
					final StructuralInfo structuralInfo = new StructuralInfo();
					// Elements need a non-null parent, whose oid and document oid become the
					// element's structural info.
					structuralInfo.setParentOid(parent.getOid());
					structuralInfo.setDocumentOid(parent.getDocumentOid());
					final PElementData elementData;
					// Identification with a structural or id index gives indexed element data,
					// identification alone gives data carrying the ordpath, and without
					// identification the ordpath is not stored.
					if (getContext().isWithNodeIdentification()) {
						if (getContext().isStructuralIndexed() || getContext().isIdIndexed()) {
							elementData = new PIndexedElementData(
									node.getNamespaceURI(),
									node.getNodeName(),
									page,
									ordPath,
									structuralInfo);
						} else {
							elementData = new PElementDataWithId(
									node.getNamespaceURI(),
									node.getNodeName(),
									page,
									ordPath,
									structuralInfo);
						}
					} else {
						elementData = new PElementData(
								node.getNamespaceURI(),
								node.getNodeName(),
								page, structuralInfo);
					}
					// The element is added first so it has an oid before its attributes are copied
					// onto it.
					elementData.setOid(page.add(elementData));
					final NamedNodeMap attributes = node.getAttributes();
					for (int i = 0; i < attributes.getLength(); i++) {
						final Node attributeNode = attributes.item(i);
						// A null local name marks an attribute created without namespace support,
						// stored by its plain name.
						if (attributeNode.getLocalName() == null) { // non-ns attribute
							elementData.setAttribute(attributeNode.getNodeName(), attributeNode.getNodeValue());
						} else {
							elementData.setAttributeNS(
									attributeNode.getNamespaceURI(),
									attributeNode.getNodeName(),
									attributeNode.getNodeValue());
						}
					}
					// Unlike the other node types, the element takes its document oid from the
					// parent.
					cloned = new PElementImpl(structuralInfo.getDocumentOid(), elementData.getOid(), getContext(), elementData);
					break;
				}
				case Node.PROCESSING_INSTRUCTION_NODE: {
					final ProcessingInstruction pi = (ProcessingInstruction) node;
					// The instruction data is stored both as a string and UTF-encoded; an encoding
					// failure ends in the PDOMException below.
					cloned = new PProcessingInstructionImpl(-1L,
							page.add(
									new PProcessingInstructionData(
											pi.getTarget(),
											pi.getData(),
											page,
											getContext().getUtfEncoder().encodeUTF(pi.getData()))),
							getContext());
					break;
				}
				case Node.TEXT_NODE:
					cloned = new PTextImpl(-1L,
							page.add(new PTextData(
									page,
									node.getNodeValue())),
							getContext());
					break;
				default: {
					final String message = getContext().getLocaleFormatter().format(
							"Cannot_attach_nodes",
							new String[] {
									PNodeImpl.nodeTypeName(node.getNodeType())
							});
					// When not throwing, the warning is logged and null is returned in place of a
					// clone.
					if (THROW_EXCEPTION_WHEN_ATTACHING_UNSUPPORTED_NODE_TYPES) {
						throw new DOMException(DOMException.NOT_SUPPORTED_ERR, message);
					} else {
						getContext().getLogger().warn(message);
					}
					cloned = null;
				}
					break;
			}
			return cloned;
		} catch (final CharacterCodingException ex) {
			// Only character coding failures are caught here; the PDOMException carries no cause.
			throw new PDOMException(this.context.getUri(), ExceptionSource.CAUSE.USAGE, "Could not make a persistent clone for node=" + notProxedNode + ", child of parent ="
					+ parent);
		}
	}

	@Override
	public final void release(final DataPage<StorableData> page) {
		this.pageCache.release(page);
	}

	/**
	 * Does nothing in this class.
	 */
	@Override
	public void releaseLockForPage(final int pageIndex) {
	}

	@Override
	public void setCache(final Cache<DataPage<StorableData>> cache, final long cacheCleanPeriod) {
		// The cleaner starts at once and repeats every cacheCleanPeriod seconds on the single
		// scheduler thread.
		this.pageCache = cache;
		this.cacheCleanerFuture = this.cacheCleanerScheduler.scheduleAtFixedRate(
				this.cacheCleanerTask, 0, cacheCleanPeriod, TimeUnit.SECONDS);

	}

	@Override
	public void setClean(final Object page) throws PDOMException {
		// When the last dirty bit is cleared the status handler hears that this server is clean.
		this.dirtyPagesIndexes.clear(((StorableDataPage<?>) page).index);
		if (this.dirtyPagesIndexes.isEmpty()) {
			this.statusHandler.setClean(this);
		}
	}

	@Override
	public void setContext(final ContextManager context) {
		this.context = context;
		this.indexMutationHandler.setContext(context);
		// The context manager also takes over as status handler.
		this.statusHandler = context;
	}

	@Override
	public void setDirty(final Object page) throws PDOMException {
		// Checked before the bit is set, so only the first dirty page triggers setDirty; marking
		// page 3 and then page 7 notifies once.
		if (this.dirtyPagesIndexes.isEmpty()) {
			this.statusHandler.setDirty(this);
		}
		this.dirtyPagesIndexes.set(((StorableDataPage<?>) page).index);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("nodes-per-page=" + this.context.getNodesPerPage());
		// Cache details are added only while the server is open.
		if (pageCache != null) {
			builder.append(" max-")
					.append("cache-size")
					.append("=")
					.append(this.context.getRuntimeConfiguration().getCacheSize())
					.append(" ")
					.append("current-")
					.append("cache-size")
					.append("=")
					.append(this.context.getRuntimeConfiguration().getCacheSize())
					.append(" proxied-volatile-document=")
					.append(this.proxiedVolatileDocument);
		}
		return builder.toString();
	}

	@SuppressWarnings("unchecked")
	protected final DataPage<StorableData> createPage(final int index, final DataPage.Type type) {
		final StorableDataPage<? extends StorableData> page;
		switch (type) {
			case ANY_NODE:
				page = new RevisableAnyNodePage(this.context, index);
				break;
			case TEXT_NODE:
				page = new RevisableTextNodePage(this.context, index);
				break;
			case ATTR_MAP:
				page = new AttrMapPage(this.context, index);
				break;
			case ORDPATH:
				page = new OrdpathPage(this.context, index);
				break;
			default:
				throw new AssertionError("Could not create page of type (" + type + ") on index " + index);
		}
		if (this.context.isCompressed()) {
			return new CompressingDataPage<StorableData>(new StorableCompressor(page, this.context));
		} else {
			return (DataPage<StorableData>) page;
		}
	}

	private final Runnable cacheCleanerTask = new Runnable() {
		@Override
		public void run() {
			// Reads pageCache when the task runs rather than when it was scheduled.
			AsynchronizedDataServer.this.pageCache.cleanUp();
		}
	};
}
