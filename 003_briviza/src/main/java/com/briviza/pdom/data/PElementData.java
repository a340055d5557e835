/*
 * Holds the persisted form of one DOM element: dictionary codes for its tag name and namespace
 * URI, its structural info, the list of child oids with their node types, and the oid of a
 * separately stored attribute map. An instance is either built fresh for a new element or created
 * with not-read-yet markers and then filled by read. read decodes only the fields those markers
 * name, and write emits the same fields in the same order. byteCount is kept in step with the
 * encoded size as fields change. Attribute maps are loaded or created lazily through initAttrMap,
 * which the attribute setters, removers and hasAttributes all go through.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.addons.decorator.DecoratorAttribute;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.CachingPAttrMapImpl;
import com.briviza.pdom.impl.PAttrMapImpl;
import com.briviza.pdom.impl.PChildNodeListImpl;
import com.briviza.pdom.impl.PNameListImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.util.NodeArrayList;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.Validator;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PElementData extends PParentNodeData
{

	/**
	 * Chosen once from the delta-child-oid setting, defaulting to true. When set, child oids are
	 * encoded as deltas from this element's oid instead of by the parent class, so data written
	 * under one setting can be read back only under the same setting.
	 */
	public static final boolean DEV_STORE_DELTA_CHILD_OIDS =
		Boolean.parseBoolean( PrefixedProperties.getSystemProperty("delta-child-oid", "true") );

	protected static  final
	int ELEMENT_NAME_SIZE = 2;

	/**
	 * Marks a namespace code that is still to be decoded; it is kept apart from -1, which means
	 * the element has no namespace.
	 */
	private static final
	int NAMESPACE_NOT_READ_YET = -2;

	/**
	 * One header byte plus the two-byte tag-name code, which write puts first.
	 */
	private static final
	int ELEMENT_HEADER_SIZE = 3;

	private static final
	boolean DEV_USE_VARIABLE_LENGTH_FOR_ATTR_MAP_OID = true;

	/**
	 * Null doubles as the marker, so read decodes the child list whenever the list is null.
	 */
	private static final
	NodeArrayList CHILD_OID_TYPE_LIST_NOT_READ_YET = null;

	/**
	 * Tells read to decode the attribute-map oid; it is distinct from INVALID_OID, which means
	 * there is no map.
	 */
	private static final
	long ATTR_MAP_NOT_READ_YET = -2L;

	/**
	 * A namespaceUriCode of -1 means no namespace, and write then omits the field.
	 */
	private short namespaceUriCode = -1;
	private short tagNameCode = -1;

	protected PAttrMapData attrMap;

	/**
	 * Absolute oid of the attribute-map record; on disk it is stored as a delta from the parent
	 * oid.
	 */
	private long attrMapOid = INVALID_OID;

	/**
	 * Used when decoding. Each true flag puts a marker in the matching field so that read decodes
	 * it; a false flag leaves the field's default in place, and read skips that field.
	 */
	public PElementData(DataPage page, long oid, boolean namespaceNotReadYet,
		boolean attrMapNotReadYet, boolean childNodeOidTypeListNotReadYet)
	{
		super(page, oid);

		if ( namespaceNotReadYet )
		{
			namespaceUriCode = NAMESPACE_NOT_READ_YET;
		}
		if ( attrMapNotReadYet )
		{
			attrMap = null;
			attrMapOid = ATTR_MAP_NOT_READ_YET;
		}
		if ( childNodeOidTypeListNotReadYet )
		{
			childNodeOidTypeList = CHILD_OID_TYPE_LIST_NOT_READ_YET;
		}
	}

	public PElementData(DataPage page, short namespaceUriCode,
		short tagCode, StructuralInfo structuralInfo)
	{
		super(page, -1L, structuralInfo);
		this.tagNameCode = tagCode;
		this.namespaceUriCode = namespaceUriCode;

		setupByteCount();
	}

	/**
	 * A null namespace is stored as the code of the empty string, which getNamespaceURI turns back
	 * into null. The combined namespace-and-name form is also added to the NS dictionary.
	 */
	public PElementData(String namespaceUri, String code, DataPage page,
		StructuralInfo structuralInfo) throws PDOMException
	{
		super(page, -1L, structuralInfo);
		this.namespaceUriCode =
			getDataServer().getDictionary().insertName(
				PNameListImpl.emptyIfNull(namespaceUri));
		this.tagNameCode =
			getDataServer().getDictionary().insertName(code);
		String ns_name = Path.makeNSName( namespaceUri, code );
		getDataServer().getNSDictionary().insertName( ns_name );

		setupByteCount();
	}

	public void addDecoratorAttribute( DecoratorAttribute decoratorAttribute ) throws PDOMException
	{
	}

	public void addDecoratorAttribute( DecoratorAttribute decoratorAttribute, int index ) throws PDOMException
	{
	}

	/**
	 * Returns a new view keyed by the map and element oids on each call. Read-write contexts get
	 * the plain map and other contexts get the caching one.
	 */
	public final NamedNodeMap getAttributes()
	{
		if ( mContext.isReadWrite() )
		{
			return new PAttrMapImpl( mContext, attrMapOid, oid );
		}
		else
		{
			return new CachingPAttrMapImpl( mContext, attrMapOid, oid );
		}
	}

	public final long getAttrMapOid()
	{
		return attrMapOid;
	}

	public final NodeList getChildNodes()
	{
		return new PChildNodeListImpl( mContext, oid );
	}

	/**
	 * Callers receive null here, not an empty array.
	 */
	public DecoratorAttribute[] getDecoratorAttributes() throws PDOMException
	{
		return null;
	}

	public final String getNamespaceURI() throws PDOMException
	{
		return PNameListImpl.nullIfEmpty(
			mContext.getTagNamesDictionary().getName(namespaceUriCode) );
	}

	public final String getNodeName() throws PDOMException
	{
		return mContext.getTagNamesDictionary().getName(tagNameCode);
	}

	public final short getNodeType()
	{
		return Node.ELEMENT_NODE;
	}

	public final String getNSName() throws PDOMException
	{
		// Only the local part of the tag name is used, so a prefixed name a:b pairs b with the
		// namespace URI.
		return Path.makeNSName(getNamespaceURI(),
			Validator.getLocalNameFromQualifiedName(getNodeName()));
	}

	public final boolean hasAttributes() throws PDOMException
	{
		// Loads the map but never creates one, so an element without a map reports false.
		initAttrMap(false);

		return attrMap != null && attrMap.getLength() > 0;
	}

	public final void initAttrMap( boolean create ) throws PDOMException
	{
		// Tries the existing record first; if the result is null and create is set, control falls
		// through to allocation below.
		if ( attrMapOid != INVALID_OID && attrMap == null )
		{
			attrMap = (PAttrMapData) getDataServer().getData(attrMapOid);
		}
		if ( attrMap == null && create )
		{
			DataPage attrMapPage =
				getDataServer().getOrCreateNonFullPage( DataPage.Type.ATTR_MAP );
			attrMap =
				getNewAttrMapData(attrMapPage, structuralInfo.getDocumentOid(),
					oid);

			// the attribute map oid is stored relative to the parent oid
			if ( attrMapOid != INVALID_OID )
			{
				// Swaps the size of the old delta for the new one so byteCount matches what write
				// will emit. Example: a parent oid of 1000 and a new map oid of 1003 give a stored
				// delta of 3.
				byteCount -=
					VariableLengthNumber
						.getByteCount( attrMapOid - structuralInfo.getParentOid() );
			}
			attrMapOid = attrMapPage.add(attrMap);
			byteCount +=
				VariableLengthNumber.getByteCount( attrMapOid
					- structuralInfo.getParentOid() );

			// Flags the element so the new map oid gets written back.
			setHasChanged();
		}
	}

	/**
	 * Must mirror write field for field. Fields whose markers were not set at construction are not
	 * in the buffer and are skipped.
	 */
	public void read(ByteBuffer buffer) throws PDOMException
	{
		byteCount = ELEMENT_HEADER_SIZE;

		tagNameCode = buffer.getShort();

		if ( namespaceUriCode == NAMESPACE_NOT_READ_YET )
		{
			namespaceUriCode = VariableLengthNumber.readShort(buffer);
			byteCount += VariableLengthNumber.getByteCount(namespaceUriCode);

			// -1 is valid and means no namespace; any lower code is rejected as bad persisted
			// data.
			if ( namespaceUriCode < -1 )
			{
				throw new PDOMException(mContext.getUri(),
					ExceptionSource.CAUSE.PERSISTENCY,
					"Invalid namespace uri code read. Source buffer = "
						+ buffer);
			}
		}

		structuralInfo.read(buffer);

		if ( childNodeOidTypeList == CHILD_OID_TYPE_LIST_NOT_READ_YET )
		{
			// Replaces the null marker before the children are decoded.
			childNodeOidTypeList = NodeArrayList.EMPTY_NODE_ARRAY_LIST;
			byteCount += readChildNodes(buffer);
		}

		if ( attrMapOid == ATTR_MAP_NOT_READ_YET )
		{
			// Stored as a delta from the parent oid, so structuralInfo must already have been read
			// at this point.
			attrMapOid =
				VariableLengthNumber.read(buffer) + structuralInfo.getParentOid();
			byteCount +=
				VariableLengthNumber.getByteCount( attrMapOid
					- structuralInfo.getParentOid() );
		}
	}

	public void remove() throws PDOMException
	{
		attrMap = null;
		if ( attrMapOid != INVALID_OID )
		{
			// Deletes the map record from its own page before the element itself is removed.
			getDataServer().getData(attrMapOid).dataPage.remove(attrMapOid);
		}

		super.remove();
	}

	public void removeAttribute(String name) throws PDOMException
	{
		initAttrMap(false);

		if ( attrMap != null )
		{
			attrMap.removeAttribute(name);
		}
	}

	public void removeAttributeNS(String namespaceUri, String localName)
		throws PDOMException
	{
		initAttrMap(false);
		if ( attrMap != null )
		{
			attrMap.removeAttributeNS(namespaceUri, localName);
		}
	}

	public void setAttribute(String name, String value) throws PDOMException
	{
		// With create set, initAttrMap leaves a non-null map, so the call below cannot hit null.
		initAttrMap(true);
		attrMap.setAttribute(name, value);
	}

	public void setAttributeNS(String namespaceUri, String qualifiedName,
		String value) throws PDOMException
	{
		initAttrMap(true);
		attrMap.setAttributeNS(namespaceUri, qualifiedName, value);
	}

	public final void setAttrMapOid(long attrMapOid)
	{
		if ( this.attrMapOid != INVALID_OID )
		{
			// Same size bookkeeping as in initAttrMap: the old delta's size is replaced by the new
			// one.
			byteCount -=
				VariableLengthNumber
					.getByteCount( this.attrMapOid - structuralInfo.getParentOid() );
		}
		this.attrMapOid = attrMapOid;
		byteCount +=
			VariableLengthNumber
				.getByteCount( this.attrMapOid - structuralInfo.getParentOid() );
	}

	@Deprecated
	public void setElementName(String name)
		throws UnsupportedOperationException, PDOMException
	{
		// Only the code changes. The page is flagged so the new code gets written; an element with
		// no page keeps the change in memory only.
		tagNameCode = mContext.getTagNamesDictionary().insertName(name);
		if ( dataPage != null )
		{
			dataPage.setHasChanged();
		}
	}

	public String toString()
	{
		int count = 0;
		int size = childNodeOidTypeList.size();
		try
		{
			return new StringBuffer("type=").append(
				PNodeImpl.nodeTypeName(getNodeType()) ).append(" oid=")
				.append(oid).append(" ").append(structuralInfo).append(
					" byte-count=").append(byteCount).append(
					" children-count=").append(size).append(
					" attributes-count=").append( count )
				.append(" tag-name=").append(
					mContext.getTagNamesDictionary().getName(tagNameCode) )
				.append(" namespace-uri=").append(
					mContext.getTagNamesDictionary().getName(
						namespaceUriCode) ).toString();
		}
		catch ( PDOMException e )
		{
			// toString cannot throw checked exceptions, so dictionary failures surface unchecked.
			throw new PDOMRuntimeException(e);
		}
	}

	public void write(ByteBuffer buffer) throws PDOMException
	{
		// These three flags go into the header byte so a reader knows which optional fields
		// follow.
		boolean hasNamespace = namespaceUriCode != -1;
		boolean hasAttrMap = attrMapOid != INVALID_OID;
		boolean hasChildren = childNodeOidTypeList.size() != 0;

		buffer.put(NodeHeader.toByte(getNodeType(), hasNamespace, hasAttrMap,
			hasChildren));
		buffer.putShort(tagNameCode);

		try
		{
			if ( hasNamespace )
			{
				VariableLengthNumber.write(buffer, namespaceUriCode);
			}

			// The order below must match read: structural info, then children, then the
			// attribute-map delta, which depends on the parent oid.
			structuralInfo.write(buffer);

			if ( hasChildren )
			{
				writeChildNodes(buffer);
			}

			if ( attrMapOid != INVALID_OID )
			{
				// Written as a delta from the parent oid, the inverse of read; for example, map
				// 1003 under parent 1000 is written as 3.
				VariableLengthNumber.write( buffer, attrMapOid - structuralInfo.getParentOid() );
			}
		}
		catch ( IOException e )
		{
			throw new PDOMException(mContext.getUri(),
				ExceptionSource.CAUSE.PERSISTENCY,
				"Could not write a variable length int", e);
		}
	}

	// child oids are stored as deltas to this element's oid
	protected final long getChildByteCount( long childOid ) {
		if ( DEV_STORE_DELTA_CHILD_OIDS ) {
			// Example: element oid 500 and child oid 512 give a delta of 12, and one byte is added
			// to that delta's size for each child.
			return VariableLengthNumber.getByteCount( childOid - oid ) + 1;
		}
		else {
			return super.getChildByteCount( childOid );
		}
	}

	/**
	 * Overridable hook that decides which attribute-map class initAttrMap creates.
	 */
	protected
	PAttrMapData getNewAttrMapData(DataPage attrMapPage, long documentOid,
		long elementOid)
	{
		return new PAttrMapData(attrMapPage, documentOid, elementOid);
	}

	protected final long readChildOid( ByteBuffer buffer ) {
		if ( DEV_STORE_DELTA_CHILD_OIDS ) {
			// Inverse of writeChildOid: the stored delta is added back to this element's oid.
			return oid + VariableLengthNumber.read( buffer );
		}
		else {
			return super.readChildOid( buffer );
		}
	}

	protected final void writeChildOid(ByteBuffer buffer, long childOid)
		throws IndexOutOfBoundsException, PDOMException
	{
		if ( DEV_STORE_DELTA_CHILD_OIDS )
		{
			try
			{
				VariableLengthNumber.write(buffer, childOid - oid);
			}
			catch ( IOException e )
			{
				throw new PDOMException(mContext.getUri(),
					ExceptionSource.CAUSE.PERSISTENCY,
					"Could not write a variable length int", e);
			}
		}
		else
		{
			super.writeChildOid(buffer, childOid);
		}
	}

	/**
	 * Counts the header, plus the namespace code when present and the attribute-map delta when a
	 * map oid is set.
	 */
	private void setupByteCount() {
		this.byteCount = ELEMENT_HEADER_SIZE;
		if ( namespaceUriCode != -1 ) {
			byteCount +=  VariableLengthNumber.getByteCount(namespaceUriCode);
		}
		if ( attrMapOid != INVALID_OID ) {
			byteCount +=  VariableLengthNumber.getByteCount( attrMapOid - structuralInfo.getParentOid() );
		}
	}

}
