package com.briviza.pdom.data;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;

import java.nio.ByteBuffer;

import org.w3c.dom.Node;

/**
 * Implement the data part of the PComment object.<br>
 * <b>Usage :</b><br>
 * Extends the abstract class {@link CharacterDataData}.
 */
public final class PCommentData extends CharacterDataData {

	/**
	 * <b>Usage :</b><br>
	 * Constructor
	 * 
	 * @param dataPage
	 *            the data page in which the object will be stored
	 */
	public PCommentData(DataPage dataPage) {
		// Starts with an empty StructuralInfo, so the comment belongs to no document or parent
		// until one is set.
		this(dataPage, new StructuralInfo());
	}

	/**
	 * <b>Usage :</b><br>
	 * Constructor
	 * 
	 * @param dataPage
	 *            the data page in which the object will be stored
	 * @param data
	 *            the raw string value of the comment
	 * @throws PDOMException
	 */
	public PCommentData(DataPage dataPage, String data) throws PDOMException {
		super(dataPage, data);

		// Unless DEV_LAZY_ENCODING is set, the value is encoded at construction so it is ready for
		// writing.
		if (!DEV_LAZY_ENCODING)
			encodeValueIntoByteBuffer();
	}

	/**
	 * <b>Usage :</b><br>
	 * Constructor
	 * 
	 * @param dataPage
	 *            the data page in which the object will be stored
	 * @param structuralInfo
	 *            the structural information of the comment
	 */
	public PCommentData(DataPage dataPage, StructuralInfo structuralInfo) {
		super(dataPage, structuralInfo);
	}

	public PCommentData(DataPage dataPage, StructuralInfo structuralInfo,
			ByteBuffer bb) {
		// Builds the comment from an existing byte buffer instead of a string.
		super(dataPage, structuralInfo, bb);
	}

	@Override
	public short getNodeType() {
		return Node.COMMENT_NODE;
	}

}
