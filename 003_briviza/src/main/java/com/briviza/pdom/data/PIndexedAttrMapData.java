/*
 * Keeps the owning element's structural index in step with attribute changes whenever the context
 * is structurally indexed. Each setter indexes the new value, and each remover deindexes the
 * existing attribute, before delegating to the base map. Both paths look up the owning element by
 * elementOid as a PIndexedElementData.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PAttrImpl;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.util.Validator;

public final class PIndexedAttrMapData
	extends PAttrMapData
{

	public PIndexedAttrMapData(DataPage page, long documentOid, long elementOid)
	{
		super(page, documentOid, elementOid);
	}

	public void removeAttribute(String name) throws PDOMException
  {
		// The node must be fetched before super removes it, because deindexing needs it. A name
		// that is not present skips deindexing.
		if ( attributes.getIndex( name ) != -1 ) {
			deindexAttribute( getAttributeNode(null,name) );
		}
	  super.removeAttribute(name);
  }

	public void removeAttributeNS(String namespaceUri, String localName)
		throws PDOMException
	{
		if ( attributes.getIndexNS( namespaceUri, localName ) != -1 ) {
			// Same order as removeAttribute: the attribute is deindexed while it still exists.
			deindexAttribute( getAttributeNode(namespaceUri, localName) );
		}
		super.removeAttributeNS(namespaceUri, localName);
	}

	public void setAttribute(String name, String value) throws PDOMException
	{
		indexAttribute( null, name, value );
		super.setAttribute(name, value);
	}

	public void setAttributeNS(String namespaceUri, String qualifiedName,
		String value) throws PDOMException
	{
		indexAttribute( namespaceUri, qualifiedName, value );
		super.setAttributeNS(namespaceUri, qualifiedName, value);
	}

	private void deindexAttribute( PAttrImpl patr ) throws PDOMException
	{
		if ( mContext.isStructuralIndexed() )
		{
			PIndexedElementData elt =
				(PIndexedElementData)mContext.getDataServer().getData( elementOid );
			elt.deindexAttrValue( patr );
		}
	}

	private void indexAttribute( String namespaceUri, String qualifiedName,
		String data ) throws PDOMException
	{
		if ( mContext.isStructuralIndexed() )
		{
			PIndexedElementData elt =
				(PIndexedElementData)mContext.getDataServer().getData( elementOid );
			// The NS dictionary gets the namespace paired with the local name, while the index
			// call gets it paired with the full qualified name. For example, a:b yields b for the
			// dictionary and a:b for the path.
			String ns_name =
				Path.makeNSName( namespaceUri, Validator
					.getLocalNameFromQualifiedName(qualifiedName) );
			short nsNameCode = mContext.getNSNamesDictionary().insertName( ns_name );
			elt.indexAttrValue( data, Path.makeNSName( namespaceUri, qualifiedName ), nsNameCode, null );
		}
	}

}
