/*
 * Extends the element record with an ordpath, a hierarchical position label kept in a separate
 * OrdpathData record on an ordpath page. The element stores only that record's oid, written as an
 * absolute variable-length number after all the base fields. The Ordpath itself is loaded lazily
 * on the first getOrdpath and then cached. When element children are appended or inserted, the
 * base class does the structural work, and then the new child's ordpath is set from the insertion
 * context. The compute methods derive such ordpaths from neighbouring siblings or from the parent.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.util.NodeInsertionContext;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.OrdpathHelper;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.w3c.dom.Node;

public class PElementDataWithId extends PElementData
{
	private static final boolean DEV_CHECK_ORDPATH = false;
	/**
	 * INVALID_OID until a record exists, whether it came from read or from initOrdpath.
	 */
	private long ordpathOid;
	protected Ordpath ordpath;

	/**
	 * Decoding path: read fills ordpathOid, and the first getOrdpath loads the Ordpath.
	 */
	public PElementDataWithId(DataPage page, long oid, boolean namespaceNotReadYet,
		boolean attrMapNotReadYet, boolean childNodeOidTypeListNotReadYet)
	{
		super(page, oid, namespaceNotReadYet, attrMapNotReadYet, childNodeOidTypeListNotReadYet);
		this.ordpath = null;
		this.ordpathOid = INVALID_OID;
	}

	/**
	 * Reuses an existing ordpath record; the Ordpath is loaded on demand.
	 */
	public PElementDataWithId(DataPage page, short namespaceUriCode, short tagCode,
		 StructuralInfo structuralInfo, long ordpathOid)
	{
		super(page, namespaceUriCode, tagCode,
			 structuralInfo );
		this.ordpathOid = ordpathOid;
	}

	/**
	 * A null ordpath creates no record, so a later setOrdpath will create one.
	 */
	public PElementDataWithId(String namespaceUri, String code, DataPage page,
		Ordpath ordpath, StructuralInfo structuralInfo) throws PDOMException
	{
		super(namespaceUri, code, page, structuralInfo);
		this.ordpathOid = INVALID_OID;
		if ( ordpath != null ) {
			initOrdpath(ordpath);
		}
	}

  /**
   * Picks the ordpath from whichever neighbours exist. No neighbours gives the parent's first
   * child; only a next sibling gives a label before it; only a previous sibling gives the label
   * after it; both give a label between them.
   */
  public static final Ordpath computeInsertedElementOrdpath( Ordpath parentOrdpath, Ordpath previousSiblingOrdpath, Ordpath nextSiblingOrdpath ) {
  	Ordpath created_ordpath = null;
  	if ( previousSiblingOrdpath == null ) {
    	if ( nextSiblingOrdpath == null ) {
    		created_ordpath = parentOrdpath.createFirstChild();
      } else {
    		created_ordpath = nextSiblingOrdpath.createFirstSibling();
      }
    } else {
    	if ( nextSiblingOrdpath == null ) {
    		created_ordpath = previousSiblingOrdpath.createNextSibling();
      } else {
         created_ordpath = OrdpathHelper.createInsertedSibling( previousSiblingOrdpath, nextSiblingOrdpath );
      }
    }
  	return created_ordpath;
  }

	public void appendChild(NodeInsertionContext context) throws PDOMException
  {
		super.appendChild( context );
		// Only element children carry ordpaths, and the cast requires their data to be of this
		// subclass.
		if ( context.getNewChild().getNodeType() == Node.ELEMENT_NODE ) {
			PElementDataWithId new_child = (PElementDataWithId)context.getNewChild().getNodeData();
			new_child.setOrdpath( context.getNewChildOrdpath() );
		}
  }

	public final Ordpath computeAppendedChildElementOrdpath() throws PDOMException {
		PElementDataWithId element;
		long child_oid;
		// the new ordpath follows the last element child, if any
		for( int i=childNodeOidTypeList.size()-1; i>=0; i-- ) {
			// Non-element children are skipped. For children [text, element, text], index 2 is
			// passed over and the element at index 1 supplies the next-sibling label.
			if ( childNodeOidTypeList.getType(i) == Node.ELEMENT_NODE ) {
				child_oid = childNodeOidTypeList.getOid(i);
				element = (PElementDataWithId)getNodeData(child_oid);
				return element.getOrdpath().createNextSibling();
			}
		}
		// No element child exists, so the result is the first child under this element's own
		// ordpath.
		return getOrdpath().createFirstChild();
  }

  public int getByteCount() throws PDOMException {
		// Recomputed from the current ordpathOid on every call, so creating the ordpath record
		// needs no byteCount update.
		return super.getByteCount() + VariableLengthNumber.getByteCount(ordpathOid);
  }

	public final Ordpath getOrdpath() throws PDOMException {
		// Requires a valid ordpathOid. The loaded value stays cached until remove or setOrdpath
		// replaces it.
		if ( ordpath == null ) {
			OrdpathData ordpath_data = (OrdpathData)getDataServer().getData(ordpathOid);
			ordpath = ordpath_data.getOrdpath();
		}
		return ordpath;
  }

	public void insertBefore( NodeInsertionContext context ) throws PDOMException
  {
		super.insertBefore( context );

		if ( context.getNewChild().getNodeType() == Node.ELEMENT_NODE ) {
			PElementDataWithId new_child = (PElementDataWithId)context.getNewChild().getNodeData();
			new_child.setOrdpath( context.getNewChildOrdpath() );
		}
  }

	public void read(ByteBuffer buffer) throws PDOMException
	{
		super.read(buffer);
		// Read last, matching its position in write.
		ordpathOid = VariableLengthNumber.read(buffer);
	}

	public void remove() throws PDOMException
	{
		ordpath = null;
		if ( ordpathOid != INVALID_OID )
		{
			// Deletes the ordpath record before the base class removes the attribute map and the
			// element.
			getDataServer().getData(ordpathOid).dataPage.remove(ordpathOid);
		}

		super.remove();
	}

	public final void setOrdpath( Ordpath ordpath ) throws PDOMException
	{
		// Creates the record on first use; otherwise the existing record is overwritten in place,
		// so ordpathOid stays the same.
		if ( ordpathOid == INVALID_OID )
		{
			initOrdpath( ordpath );
	  }
	  else
	  {
	  	OrdpathData ordpath_data = (OrdpathData)getDataServer().getData(ordpathOid);
	  	ordpath_data.setOrdpath( ordpath );
	  }
	  // The element is flagged even when only the separate record changed, and then the cached
	  // value is replaced.
	  setHasChanged();
	  this.ordpath = ordpath;
	}

	public String toString()
	{
		return super.toString() + " ordpath=" + this.ordpath + " ordpath-oid=" + this.ordpathOid;
	}

	public void write(ByteBuffer buffer) throws PDOMException
	{
		super.write(buffer);
		try
		{
			// An absolute oid, unlike the attribute-map oid, which is stored as a delta.
			VariableLengthNumber.write(buffer, ordpathOid);
		}
		catch ( IOException e )
		{
			throw new PDOMException( mContext.getUri(),
			  ExceptionSource.CAUSE.PERSISTENCY,
				"Could not write a variable length int", e );
		}
	}

	protected final OrdpathNodeIdentification getNodeIdentification() throws PDOMException {
		return new OrdpathNodeIdentification( oid, getOrdpath() );
	}

	/**
	 * Stores the ordpath in a non-full ordpath page and caches it. This does not flag the element
	 * as changed; setOrdpath does that.
	 */
	private void initOrdpath( Ordpath ordpath ) throws PDOMException
	{
		DataPage ordpath_page =
			getDataServer().getOrCreateNonFullPage( DataPage.Type.ORDPATH );

		ordpathOid =
			ordpath_page.add( new OrdpathData( ordpath_page, ordpath ) );

		this.ordpath = ordpath;

	}

}
