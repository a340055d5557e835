package com.briviza.pdom.data;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;

import org.w3c.dom.Node;

/**
 * Implements the data part of the PCDataSection object.<br>
 * <b>Usage :</b><br>
 * Extends the abstract class {@link CharacterDataData}.
 */
public final class PCDataSectionData extends CharacterDataData {

	/**
	 * <b>Usage :</b><br>
	 * Consturctor
	 * 
	 * @param dataPage
	 *            the data page in which the object will be contained
	 */
	public PCDataSectionData(DataPage dataPage) {
		// Starts with an empty StructuralInfo, so the section belongs to no document or parent
		// until one is set.
		this(dataPage, new StructuralInfo());
	}

	/**
	 * <b>Usage :</b><br>
	 * Constructor
	 * 
	 * @param dataPage
	 *            the data page in which the data will be contained
	 * @param data
	 *            raw string value
	 * @throws PDOMException
	 */
	public PCDataSectionData(DataPage dataPage, String data) throws PDOMException {
		super(dataPage, data);

		// Unless DEV_LAZY_ENCODING is set, the value is encoded into the byte buffer at
		// construction, so it is ready to be written.
		if (!DEV_LAZY_ENCODING)
			encodeValueIntoByteBuffer();
	}

	public PCDataSectionData(DataPage dataPage, StructuralInfo structuralInfo) {
		// No value is encoded here; the content comes later.
		super(dataPage, structuralInfo);
	}

	@Override
	public short getNodeType() {
		return Node.CDATA_SECTION_NODE;
	}

}
