package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PDocumentTypeImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.w3c.dom.Node;

/**
 * Implements the data part of the PDocument object<br>
 * The PDocumentData contains the OIDs of its document type and document element<br>
 * The ordpath is loaded from an {@link OrdpathData} through the mOrdpathOid<br>
 */
public final class PDocumentData extends PParentNodeData {

	/**
	 * -1 until an OID is assigned, here and for documentElementOid.
	 */
	private long documentTypeOid = INVALID_OID;
	private long documentElementOid = INVALID_OID;

	/**
	 * -1 means no ordpath data exists yet; setOrdpath then creates it.
	 */
	private long mOrdpathOid;
	protected Ordpath mOrdpath;

	/**
	 * <b>Usage :</b><br>
	 * Constructor
	 * 
	 * @param dataPage
	 *            the data page in which the object will be stored
	 */
	public PDocumentData(DataPage dataPage) {
		// -1 means no ordpath OID yet.
		this(dataPage, INVALID_OID);
	}

	/**
	 * Constructor
	 * 
	 * @param dataPage
	 *            the data page in which the object will be stored
	 * @param ordpathOid
	 *            the OID of the ordpath of this document
	 */
	public PDocumentData(DataPage dataPage, long ordpathOid) {
		super(dataPage, INVALID_OID);

		this.mOrdpathOid = ordpathOid;
	}

	@Override
	public int getByteCount() throws PDOMException {
		// The 1 is the node header byte. The ordpath OID is counted only with node identification,
		// matching write(). Keep this sum in step with write().
		int byteCount = 1;
		if (mContext.isWithNodeIdentification())
			byteCount += VariableLengthNumber.getByteCount(mOrdpathOid);

		byteCount += VariableLengthNumber.getByteCount(getDocumentElementOid())
				+ VariableLengthNumber.getByteCount(getDocumentTypeOid())
				+ super.getByteCount();

		return byteCount;
	}

	public PDocumentTypeImpl getDoctype() {
		return new PDocumentTypeImpl(structuralInfo.getDocumentOid(),
				getDocumentTypeOid(), mContext);
	}

	public long getDocumentElementOid() {
		return this.documentElementOid;
	}

	public long getDocumentTypeOid() {
		return this.documentTypeOid;
	}

	@Override
	public String getNodeName() {
		return "#document";
	}

	@Override
	public short getNodeType() {
		return Node.DOCUMENT_NODE;
	}

	/**
	 * Get the node's ordpath
	 * 
	 * @return the ordpath
	 * @throws PDOMException
	 */
	public final Ordpath getOrdpath() throws PDOMException {
		// Loaded once on first demand. Without node identification this returns null unless
		// setOrdpath stored one.
		if (mOrdpath == null && mContext.isWithNodeIdentification()) {
			mOrdpath = ((OrdpathData) getDataServer()
					.getData(mOrdpathOid)).getOrdpath();
		}
		return mOrdpath;
	}

	@Override
	public void read(ByteBuffer bb) {
		// Reads fields in the same order write() puts them after the header: child nodes, document
		// type OID, document element OID, ordpath OID (only with node identification), structural
		// info.
		byteCount += readChildNodes(bb);
		setDocumentTypeOid(VariableLengthNumber.read(bb));
		setDocumentElementOid(VariableLengthNumber.read(bb));
		if (mContext.isWithNodeIdentification())
			mOrdpathOid = VariableLengthNumber.read(bb);
		mOrdpath = null; // mOrdpath is loaded on first demand
		/* read user info */
		structuralInfo.read(bb);
	}

	/**
	 * Removes the document type record first, then the record for the given OID, each from its own
	 * page.
	 */
	public void remove(long oid) throws PDOMException {
		// remove the DOCUMENT TYPE
		getDataServer().getData(documentTypeOid).dataPage
				.remove(documentTypeOid);
		// remove the DOCUMENT
		getDataServer().getData(oid).dataPage.remove(oid);
	}

	public void setDocumentElementOid(long documentElementOid) {
		this.documentElementOid = documentElementOid;
	}

	public void setDocumentTypeOid(long documentTypeOid) {
		this.documentTypeOid = documentTypeOid;
	}

	@Override
	public final void setOid(long oid) {
		super.setOid(oid);
		structuralInfo.setDocumentOid(oid); // the document node is its own
											// document and parent
		structuralInfo.setParentOid(oid);
	}

	/**
	 * Set the node's ordpath. Creates the ordpath data if none exists yet, otherwise updates the existing one.
	 * 
	 * @param pOrdpath
	 *            the new ordpath
	 * @throws PDOMException
	 */
	public final void setOrdpath(Ordpath pOrdpath) throws PDOMException {
		// The first call creates an OrdpathData and a new OID. Later calls update the existing
		// record in place.
		if (mOrdpathOid == INVALID_OID)
			initOrdpath(pOrdpath);
		else
			((OrdpathData) getDataServer().getData(mOrdpathOid)).setOrdpath(pOrdpath);

		// Marks the record changed, since a newly created ordpath OID is part of this node's
		// serialized bytes.
		setHasChanged();

		mOrdpath = pOrdpath;
	}

	@Override
	public String toString() {
		return new StringBuffer(super.toString()).append(
				"type=").append(PNodeImpl.nodeTypeName(getNodeType())).append(
				" ").append(structuralInfo).append(
				" document-element-oid=").append(documentElementOid).append(
				" document-type-oid=").append(documentTypeOid).toString();
	}

	/**
	 * Write the content of the document data into the byte buffer: the node header, the child nodes, the
	 * document type OID, the document element OID, the ordpath OID (only with node identification) and the
	 * structural info.
	 * 
	 * @param bb
	 *            the byte buffer in which the content will be put
	 */
	@Override
	public void write(ByteBuffer bb) throws PDOMException {
		bb.put(NodeHeader.toByte(getNodeType(), false, false,
				this.hasChildNodes()));
		// Child nodes are written only when there are any; the header's hasChildNodes flag records
		// whether they follow.
		if (childNodeOidTypeList.size() != 0) {
			writeChildNodes(bb);
		}
		try {
			VariableLengthNumber.write(bb, getDocumentTypeOid());
			VariableLengthNumber.write(bb, getDocumentElementOid());
			if (mContext.isWithNodeIdentification())
				VariableLengthNumber.write(bb, mOrdpathOid);
		} catch (IOException ex) {
			throw new PDOMException(
				mContext.getUri(),
				ExceptionSource.CAUSE.PERSISTENCY,
				"Could not write a variable length int",
				ex
			);
		}
		/* write user info */
		structuralInfo.write(bb);
	}

	/**
	 * Called during ordpath creation (when the ordpath is first set). Stores the ordpath in a new
	 * {@link OrdpathData} on an ordpath page.
	 * 
	 * @param pOrdpath
	 *            the ordpath to store
	 * @throws PDOMException
	 */
	private void initOrdpath(Ordpath pOrdpath) throws PDOMException {
		// Ordpaths live on their own ORDPATH pages, apart from node data.
		DataPage ordpathPage = getDataServer().getOrCreateNonFullPage(
				DataPage.Type.ORDPATH);
		mOrdpathOid = ordpathPage.add(new OrdpathData(ordpathPage, pOrdpath));
		mOrdpath = pOrdpath;
	}

}
