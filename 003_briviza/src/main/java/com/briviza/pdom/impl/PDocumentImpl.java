package com.briviza.pdom.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.PDocumentData;
import com.briviza.pdom.data.PDocumentTypeData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.index.DocumentNodeIdentification;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.util.OidOrdpathNodeIdentificationResolver;
import com.briviza.query.XMLQueryHelper;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Implementation of the DOM Document interface.
 * It does not implement methods that deal with tree navigation, since they are inherited from PNodeImpl.
 */
public class PDocumentImpl extends PNodeImpl implements Document, Node {
	/**
	 * Node name (-> {@link #getNodeName()}) for this Document
	 */
	public static final String NODE_NAME = "#document";
	
	/**
	 * Single static DOMImplementation shared by all documents.
	 */
	private static final DOMImplementation	mDomImplementation = new PDOMImplementation();
	/**
	 * Whether an exception is thrown when creating an unsupported node type
	 */
	private static final boolean THROW_EXCEPTION_ON_UNSUPPORTED_NODE_TYPE_CREATION = true;
	/**
	 * Versions of XML "allowed"
	 */
	private static final String XML_VERSION_1_1 = "1.1"; 
	
   /**
    * Constructor for a new PDOM document
    * @param documentOid object id for this Document 
    * @param context context of the storage
    */
	public PDocumentImpl(final long documentOid,
			final Context context) {
		// The same oid fills both constructor positions, so a document acts as its own owner;
		// getFeature and remove use oid and documentOid for this one node.
		super(documentOid, documentOid, context);
	}
	
	/**
	 * @see org.w3c.dom.Document#adoptNode(Node source)		
	 */
	@Override
	public Node adoptNode(final Node node) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * @see org.w3c.dom.Node#appendChild(Node newChild)		
	 */
	@Override
	public Node appendChild(final Node newChild) throws DOMException {
		final short nodeType = newChild.getNodeType();
		
		// Element children are refused whenever node identifiers are on, whatever the indexing
		// mode. newChild must not be null, because its type is read before any check.
		if (nodeType==Node.ELEMENT_NODE && mContext.isWithNodeIdentification()) {
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Can not append an Element child to the Document when using Node identifiers.");
		}
		
		// Text and CDATA children are refused only in full-text indexed mode; every other node
		// type goes to PNodeImpl unchecked here.
		if ((nodeType==Node.TEXT_NODE || nodeType==Node.CDATA_SECTION_NODE) && mContext.isFTIndexed()) {
			// Can not append TEXT at this place
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Can not append a Text child to the Document in indexed mode.");
		} else {
			return super.appendChild(newChild);	
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#createAttribute(String name)		
	 */
	@Override
	public Attr createAttribute(final String name) throws DOMException {
		try {
			// The proxied document builds the node. The checked PDOMException is wrapped in the
			// unchecked PDOMRuntimeException because the DOM signature allows only DOMException.
			// The other create methods follow the same pattern.
			return getDataServer().getProxiedDocument().createAttribute(name);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#createAttributeNS(String namespaceURI, String qualifiedName)		
	 */
	@Override
	public Attr createAttributeNS(final String namespaceURI,
			final String qualifiedName) throws DOMException {
		try {
			return getDataServer().getProxiedDocument().createAttributeNS(namespaceURI, qualifiedName);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#createCDATASection(String data)		
	 */
	@Deprecated
	@Override
	public CDATASection createCDATASection(final String data) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * @see org.w3c.dom.Document#createComment(String data)		
	 */
	@Override
	public Comment createComment(final String data) {
		try {
			return getDataServer().getProxiedDocument().createComment(data);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#createDocumentFragment()		
	 */
	@Deprecated
	@Override
	public DocumentFragment createDocumentFragment( ) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * @see org.w3c.dom.Document#createElement(String tagName)		
	 */
	@Override
	public Element createElement(final String tagName) throws DOMException {
		try {
			return getDataServer().getProxiedDocument().createElement(tagName);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#createElementNS(String namespaceURI, String qualifiedName)			
	 */
	@Override
	public Element createElementNS(final String namespaceURI,
			final String qualifiedName) throws DOMException {
		try {
			return getDataServer().getProxiedDocument().createElementNS(namespaceURI, qualifiedName);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}
	
	/**
	 * Not supported.
	 * @see org.w3c.dom.Document#createEntityReference(String name)		
	 */
	@Deprecated
	@Override
	public EntityReference createEntityReference(final String name) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * @see org.w3c.dom.Document#createProcessingInstruction(String target, String data)		
	 */
	@Override
	public ProcessingInstruction createProcessingInstruction(final String target,
			final String data) throws DOMException {
		try {
			return getDataServer().getProxiedDocument().createProcessingInstruction(target, data);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#createTextNode(String data)		
	 */
	@Override
	public Text createTextNode(final String data) {
		try {
			return getDataServer().getProxiedDocument().createTextNode(data);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}
	
	/**
	 * @see org.w3c.dom.Node#getAttributes()		
	 */
	@SuppressWarnings("unused")
	@Override
	public NamedNodeMap getAttributes( ) {
		// Under DOM, only Elements have attributes, so a Document returns null, not an empty map.
		return (null);
	}
	
	/**
	 * @see org.w3c.dom.Document#getDoctype()		
	 */
	@Override
	public DocumentType getDoctype() {
		try {
			// The container lock covers the read of the stored document data, and finally releases
			// it even when the read fails.
			mContext.lockContainer();
			return ((PDocumentData)getNodeData()).getDoctype();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#getDocumentElement()		
	 */
	@Override
	public Element getDocumentElement() {
		try {
			mContext.lockContainer();
			// The element is resolved through the data server by this document's oid and the
			// stored document element oid, and is requested as an ELEMENT_NODE.
			return (Element)getDataServer().getPNodeImpl(oid, ((PDocumentData)getNodeData()).getDocumentElementOid(), Node.ELEMENT_NODE);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#getDocumentURI()				
	 */
	@Override
	public String getDocumentURI() {
		// The URI comes from the storage context through getFeature, which takes the container
		// lock itself.
		return  getFeature(PDOMImplementation.URI_FEATURE, null).toString();
	}
	
	/**
	 * @see org.w3c.dom.Document#getDomConfig()				
	 */
	@Override
	public DOMConfiguration getDomConfig() throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * @see org.w3c.dom.Document#getElementById(String elementId)		
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Element getElementById(final String elementId) throws DOMException {
		// This needs both structural and id-attribute indexing. The check runs before the lock is
		// taken, so a wrong configuration never locks the container.
		if (!mContext.isStructuralIndexed() || !mContext.isIdIndexed()) {
			throw new DOMException(DOMException.INVALID_STATE_ERR, "The currently used PDOM configuration does not allow this method's usage. This method requires id attributes indexation. ");
		}
		try {
			mContext.lockContainer();
			// The document's node identification is passed to the index. With node identifiers
			// off, getFeature throws PDOMRuntimeException, which passes through the PDOMException
			// catch unchanged.
			return mContext.getIndexStorage().getStructuralIndex().getElementById(elementId, (OrdpathNodeIdentification)getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null));
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#getElementsByTagName(String tagName)		
	 */
	@Override
	public NodeList getElementsByTagName(final String tagName) throws DOMException {
		final PNodeListImpl result = new PNodeListImpl();
		try {
			mContext.lockContainer();
			// The search starts at the document element, so only that subtree is scanned. The list
			// is filled once here while the lock is held, and getDocumentElement locks and unlocks
			// again inside this lock.
			listSelfAndFollowingMatchingElements(result, getDocumentElement(), tagName);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
		return result;
	}
	
	/**
	 * @see org.w3c.dom.Document#getElementsByTagNameNS( String namespaceURI, String localName)
	 */
	@Override
	public NodeList getElementsByTagNameNS(final String namespaceURI,
			final String localName) throws DOMException {
		final PNodeListImpl result = new PNodeListImpl();
		try {
			mContext.lockContainer();
			// A null namespaceURI is passed through PNameListImpl.emptyIfNull before matching.
			listSelfAndFollowingMatchingElementsNS(result, getDocumentElement(), PNameListImpl.emptyIfNull(namespaceURI), localName);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
		return result;
	}
	
	/**
	 * @see org.w3c.dom.Node#getFeature(String feature, String version)		
	 */
	@Override
	public Object getFeature(final String feature, @SuppressWarnings("unused") final String version) throws PDOMRuntimeException {
		try {
			mContext.lockContainer();
			
			// A feature name selects the same feature with or without one leading '+', and
			// matching ignores case.
			final String realFeatureName = getFeatureNameWithoutPlus(feature);
			
			if (PDOMImplementation.URI_FEATURE.equalsIgnoreCase(realFeatureName)) {
				return mContext.getUri();
			} else if (PDOMImplementation.PREFIXES_NAMELIST_FEATURE.equalsIgnoreCase(realFeatureName)) {
				return mContext.getPrefixUriMappings();
			} else if (PDOMImplementation.STATUS_FEATURE.equalsIgnoreCase(realFeatureName)) {
				return mContext.getStorage().getStatus().getValue();
			} else if (PDOMImplementation.STORED_VERSION_FEATURE.equalsIgnoreCase(realFeatureName)) {
				return mContext.getStorage().getBinaryVersion();
			} else if (PDOMImplementation.RELEASE_VERSION_FEATURE.equalsIgnoreCase(realFeatureName)) {
				return PDOM.getReleaseVersion();
			} else if (XMLQueryHelper.XML_QUERY_HELPER_FEATURE_NAME.equalsIgnoreCase(realFeatureName)) {
				return mContext.getXmlQueryHelper(this);
			} else if (XMLQueryHelper.NODE_IDENTIFICATION_RESOLVER_FEATURE_NAME.equalsIgnoreCase(realFeatureName)) {
				return new OidOrdpathNodeIdentificationResolver();
			} else if (null==feature || (PDOMImplementation.PDOM_FEATURES_FEATURE_NAME.equalsIgnoreCase(realFeatureName))) {
				// null: illegal feature name. Return internal list
				return PDOMImplementation.PDOM_FEATURES;
			} else if (XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME.equalsIgnoreCase(realFeatureName)) {
				// A document identification exists only when the storage was built with node
				// identifiers.
				if (!mContext.isWithNodeIdentification()) {
					throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.USAGE, "Can't get an identifier for "+this.toString()+" because PDOM was generated without identifiers. ");
				}
				final PDocumentData pdocumentData = (PDocumentData)getNodeData();
				// The identification is built from the document oid, its ordpath as a long array,
				// and the document code that the context holds for that oid.
				return new DocumentNodeIdentification(documentOid, pdocumentData.getOrdpath().toLongArray(), mContext.getDocumentCode(documentOid));
			}
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
		
		// Unmatched names reach PNodeImpl only after the finally block has released the lock.
		return super.getFeature(feature, version);
	}
	
	/**
	 * @see org.w3c.dom.Document#getImplementation( )		
	 */
	@Override
	public final DOMImplementation getImplementation() {
		// All documents return this one shared static instance.
		return mDomImplementation;
	}
	
	/**
	 * @see org.w3c.dom.Document#getInputEncoding( )		
	 */
	@SuppressWarnings("unused")
	@Override
	public String getInputEncoding() {
		return null;
	}

	/**
	 * @see org.w3c.dom.Node#getNodeName( )		
	 */
	@SuppressWarnings("unused")
	@Override
	public String getNodeName() throws DOMException {
		return NODE_NAME;
	}
	
	/**
	 * @see org.w3c.dom.Node#getNodeType( )		
	 */
	@Override
	public final short getNodeType() {	
		return Node.DOCUMENT_NODE;
	}
	
	/**
	 * @see org.w3c.dom.Document#getOwnerDocument()		
	 */
	@Override
	public Document getOwnerDocument() {	
		return this;
	}

	/**
	 * @see org.w3c.dom.Document#getStrictErrorChecking()		
	 */
	@Override
	public boolean getStrictErrorChecking() throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * @see org.w3c.dom.Document#getTextContent()		
	 */
	@Override
	public String getTextContent() throws DOMException {
		// Under DOM, text content is null for a Document.
		return null;
	}
		
	/**
	 * @see org.w3c.dom.Document#getXmlEncoding( )		
	 */
	@SuppressWarnings("unused")
	@Override
	public String getXmlEncoding() {
		// This is fixed at "UTF-8" whatever the source used, while getInputEncoding always returns
		// null.
		return "UTF-8";
	}
	
	/**
	 * @see org.w3c.dom.Document#getXmlStandalone()		
	 */
	@Override
	public boolean getXmlStandalone() throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * @see org.w3c.dom.Document#getXmlVersion()		
	 */
	@SuppressWarnings("unused")
	@Override
	public final String getXmlVersion() {
		return XML_VERSION_1_1;
	}
	
	/**
	 * @see org.w3c.dom.Document#importNode(Node importedNode, boolean deep)		
	 */
	@Override
	public Node importNode(final Node importedNode,
			final boolean deep) throws DOMException {
		try {
			// Entities and notations of the source's doctype are copied into this document's
			// doctype first. If importNode then throws, those copies stay.
			addEntitiesFrom(importedNode);            
			addNotationsFrom(importedNode);           
			return getDataServer().getProxiedDocument().importNode(importedNode, deep);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);	
		}
	}
	
	/**
	 * Only Element, Text, CDATA section, Comment and DocumentType nodes may be inserted below the Document.
	 * @see org.w3c.dom.Node#insertBefore(Node newChild, Node refChild)		
	 */
	@Override
	public Node insertBefore(final Node newChild, final Node refChild) throws DOMException {
		switch (newChild.getNodeType()) {
			case Node.DOCUMENT_TYPE_NODE:
			case Node.COMMENT_NODE:
				// OK
				break;
			case Node.ELEMENT_NODE:
				if (mContext.isStructuralIndexed()) {
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Can not insert an Element child to the Document in indexed mode.");	
				}
				break;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				if (mContext.isFTIndexed()) {
					// Can not insert TEXT at this place
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Can not insert a Text child to the Document in indexed mode.");
				}
				break;
			default:
				throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Can not insert a "+nodeTypeName(newChild.getNodeType())+" Node below the Document Node.");
		}
		return super.insertBefore(newChild, refChild);
	}
	
	/**
	 * Also true when the other node is the same as the proxied document.
	 * 
	 * @see org.w3c.dom.Node#isSameNode(Node other)		
	 */
	@Override
	public boolean isSameNode(final Node other) {
		try {
			mContext.lockContainer();
			// The lock is held while the proxied document is fetched and compared.
			return getDataServer().getProxiedDocument().isSameNode(other) || (super.isSameNode(other));
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.Node#isSupported(String feature, String version)		
	 */
	@Override
	public boolean isSupported(final String feature, final String version) {
		// features starting with a '+' are considered PDOM specific
		if (feature.startsWith("+")) {
			final String realFeatureName = getFeatureNameWithoutPlus(feature);
			// all those which are supported in getFeature(...)
			if (	  (	
							PDOMImplementation.PREFIXES_NAMELIST_FEATURE.equalsIgnoreCase(realFeatureName) ||
							PDOMImplementation.PDOM_FEATURES_FEATURE_NAME.equalsIgnoreCase(realFeatureName) ||
							PDOMImplementation.STATUS_FEATURE.equalsIgnoreCase(realFeatureName) ||
							PDOMImplementation.STORED_VERSION_FEATURE.equalsIgnoreCase(realFeatureName) ||
							PDOMImplementation.RELEASE_VERSION_FEATURE.equalsIgnoreCase(realFeatureName) ||
							XMLQueryHelper.NODE_IDENTIFICATION_RESOLVER_FEATURE_NAME.equalsIgnoreCase(realFeatureName) ||
							XMLQueryHelper.XML_QUERY_HELPER_FEATURE_NAME.equalsIgnoreCase(realFeatureName) ||
							PDOMImplementation.URI_FEATURE.equalsIgnoreCase(realFeatureName) ||
							XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME.equalsIgnoreCase(realFeatureName)
					) 
			) {
				// Only '+'-prefixed names are answered here. An unprefixed name goes to PNodeImpl
				// even when getFeature would serve it.
				return true;
			}
		}
		
		return super.isSupported(feature, version);
	}

	/**
	 * @see org.w3c.dom.Document#normalizeDocument()		
	 */
	@Deprecated
	@Override
	public void normalizeDocument() throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * Removes this Document. The data associated with this Document is removed after the removal of its children.
	 * DocumentType children are not removed.
	 */
	public void remove() throws DOMException, PDOMException {
		// Iterating from the last index down keeps the indexes of the remaining children valid
		// while items are removed. Through the overridden removeChild, an indexed Element or Text
		// child throws, and the children after it are already gone.
		final NodeList childList = getChildNodes();
		// we're going to remove all children, except the DocumentType
		for (int i = childList.getLength()-1;i>=0;i--) {
			final Node child = childList.item(i);
			if (!(child instanceof DocumentType)) {
				removeChild(child);
			}
		}
		// now remove document itself
		getNodeData().remove();
		((PDocumentData)getDataServer().getData(this.oid)).remove(this.oid);
	}
	
	/**
	 * Element and Text children can not be removed in indexed mode.
	 * 
	 * @see org.w3c.dom.Node#removeChild(Node oldChild)		
	 */
	@Override
	public Node removeChild(final Node oldChild) throws DOMException {
		// Element removal is refused only in structurally indexed mode. Text removal is refused
		// only in full-text indexed mode.
		if (oldChild.getNodeType() == Node.ELEMENT_NODE && mContext.isStructuralIndexed()){
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Can not remove an Element child to the Document in indexed mode.");
		}
		if (oldChild.getNodeType() == Node.TEXT_NODE && mContext.isFTIndexed()){
			// Can not remove TEXT at this place
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Can not remove a Text child to the Document in indexed mode.");
		} else {
			return super.removeChild(oldChild);
		}
	}
	
	/**
	 * @see org.w3c.dom.Document#renameNode(Node n, String namespaceURI, String qualifiedName)		
	 */
	@Deprecated
	@Override
	public Node renameNode(final Node n, final String namespaceURI, final String qualifiedName) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * Not supported.
	 *
	 * @param documentURI The document URI to set
	 * @see org.w3c.dom.Document#setDocumentURI (String documentURI)		
	 */
	@Override
	public void setDocumentURI(@SuppressWarnings("unused") final String documentURI) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	/**
	 * @see org.w3c.dom.Document#setStrictErrorChecking(boolean strictErrorChecking)			
	 */
	@Override
	public void setStrictErrorChecking(@SuppressWarnings("unused") final boolean strictErrorChecking) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}	
	
	/**
	 * Irrelevant for this node
	 * @see org.w3c.dom.Document#setTextContent(String textContent)		
	 */
	@SuppressWarnings("unused")
	@Override
	public void setTextContent(final String textContent) { /* nothing to do here */ }
	
	/**
	 * @see org.w3c.dom.Document#setXmlStandalone(boolean xmlStandalone)		
	 */
	@Override
	public void setXmlStandalone(@SuppressWarnings("unused") final boolean xmlStandalone) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}
	
	/**
	 * @see org.w3c.dom.Document#setXmlVersion(String xmlVersion)			
	 */
	@Override
	public void setXmlVersion(final String xmlVersion) throws DOMException {
		// Only the value getXmlVersion returns, "1.1", is accepted. "1.0" or null throws
		// NOT_SUPPORTED_ERR.
		if (getXmlVersion().equals(xmlVersion)) {
			// excellent
			return;
		}
		
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Unsupported XML version");
	}
	
	/**
	 * Adds the Entities from the node document to the
	 * DocumentType object in this document.
	 *
	 * @param source The node to import from
	 * @throws com.briviza.pdom.PDOMException 
	 */
	private final void addEntitiesFrom(final Node source) throws PDOMException {
		// A node with no owner document, such as a Document under DOM, has no doctype to copy
		// from.
		if (null==source.getOwnerDocument()) {
			/// preventive...
			return;
		}
		final DocumentType ddt = source.getOwnerDocument().getDoctype();
		
		if (null != ddt && null != getDoctype()) {
			final NamedNodeMap tddtEntities = ddt.getEntities();
			// Copying happens only when this document has a doctype too, and the casts assume it
			// is a PDocumentTypeImpl.
			final PDocumentTypeData pdocumentTypeData = PDocumentTypeData.class.cast(PDocumentTypeImpl.class.cast(getDoctype()).getNodeData());
			
			for (int i = 0; i < tddtEntities.getLength(); i++) {
				final Entity tddtEntity = Entity.class.cast(tddtEntities.item(i));
				// Only entities with a system id are copied. Entities without one are skipped.
				if (tddtEntity.getSystemId() != null) {
					pdocumentTypeData.addEntity(new PEntityImpl(tddtEntity, mContext, documentOid));
				}
			}
		}
	}
	
	/**
	 * Adds the notations from the node document to the
	 * DocumentType object in this document.
	 *
	 * @param source The node to import from
	 * @throws com.briviza.pdom.PDOMException 
	 */
   private final void addNotationsFrom(final Node source) throws DOMException, PDOMException {
	   if (null==source.getOwnerDocument()) {
	   		/// preventive...
			return;
	   }
       final DocumentType ddt = source.getOwnerDocument().getDoctype();
       
       if (null != ddt && null != getOwnerDocument().getDoctype()) {
           final NamedNodeMap tddtNotations = ddt.getNotations();
           // getOwnerDocument returns this, so this is the same doctype that addEntitiesFrom
           // writes to.
           final  PDocumentTypeData pdocumentTypeData = PDocumentTypeData.class.cast(PDocumentTypeImpl.class.cast(getOwnerDocument().getDoctype()).getNodeData());
           
           for (int i = 0; i < tddtNotations.getLength(); i++) {
               final Notation tddtNotation = Notation.class.cast(tddtNotations.item(i));
               // A notation is copied when it has a system id, a public id, or both.
               if (tddtNotation.getSystemId() != null || tddtNotation.getPublicId() != null) {
            	   pdocumentTypeData.addNotation(new PNotationImpl(tddtNotation, mContext, documentOid));
               }
           }
       }
  
   }
   
   /**
    * Returns the feature name without any eventual leading '+'
    * @param feature Feature name
    * @return name without any eventual leading '+'
    */
	private String getFeatureNameWithoutPlus(final String feature) {
		final String realFeatureName;
		// A null name stays null. Only one '+' is stripped, so "++x" becomes "+x".
		if (null!=feature && feature.startsWith("+")) {
			realFeatureName = feature.substring("+".length());
		} else {
			realFeatureName = feature;
		}
		return realFeatureName;
	}

}
