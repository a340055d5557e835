/*
 * Represents a DOM notation node whose name is stored as a short code into the context's tag names
 * dictionary, and whose public and system ids are kept both as strings and as UTF-encoded byte
 * buffers. The serialized record is a 2-byte name code, then a variable-length byte count and the
 * public id bytes, then the same for the system id. write, read, skipBytes and getByteCount all
 * follow that layout and order, so a change to one must be mirrored in the others. Sibling,
 * prefix, namespace and text queries give fixed answers because a notation has none of these.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.util.StringEncoder;
import com.briviza.pdom.util.Validator;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;

public class PNotationImpl extends PLeafNodeImpl implements Notation, Node {

	/**
	 * Code into the context's tag names dictionary; getNodeName resolves it back to the name.
	 */
	protected short smNameCode;
	/**
	 * Decoded ids; null stands for an absent id, and the getters decode lazily from the byte
	 * buffers when these are null.
	 */
	protected String mSystemId, mPublicId;
	/**
	 * Encoded form of the system id; write and getByteCount use it, not the string.
	 */
	private ByteBuffer mSystemIdBBuffer;

	private ByteBuffer mPublicIdBBuffer;

	public PNotationImpl(long oid, long parentOid, Context context) {
		super(oid, parentOid, context);
	}

	public PNotationImpl(Notation notation, Context context, long oid) throws PDOMException {
		// Registers the notation's name in the dictionary to obtain its code; note that the public
		// id comes before the system id in the delegated constructor.
		this(context.getTagNamesDictionary().insertName(notation.getNodeName()), notation.getPublicId(), notation
				.getSystemId(), context, oid);
	}

	public PNotationImpl(short lNameCode, String publicId, String systemId, Context context, long oid)
			throws PDOMException {
		super(oid, oid, context);
		smNameCode = lNameCode;
		mPublicId = publicId;
		mSystemId = systemId;
		try {
			// Both ids are encoded up front, so getByteCount and write can size and emit the
			// record without further encoding.
			mSystemIdBBuffer = context.getUtfEncoder().encodeUTF(mSystemId);
			mPublicIdBBuffer = context.getUtfEncoder().encodeUTF(mPublicId);
		} catch (CharacterCodingException e) {
			throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not encode system id="
					+ mSystemId + ", public id=" + mPublicId, e);
		}
	}

	/**
	 * Advances past one serialized notation without decoding it: 2 bytes of name code, then each
	 * id's length prefix is read and that many bytes are skipped, in the same order that write
	 * emits them.
	 */
	public static void skipBytes(ByteBuffer buffer) {
		skipBytes(buffer, 2);
		skipBytes(buffer, VariableLengthNumber.readInt(buffer));
		skipBytes(buffer, VariableLengthNumber.readInt(buffer));
	}

	private static void skipBytes(ByteBuffer buffer, int byteNumber) {
		buffer.position(buffer.position() + byteNumber);
	}

	/**
	 * The getters rewind each buffer, so remaining() is the full encoded length even after write
	 * has consumed it.
	 */
	public int getByteCount() {
		// system id + public id, each with its variable length prefix, + 2 bytes of name code
		return VariableLengthNumber.getByteCount(getSystemIdBBuffer().remaining()) + getSystemIdBBuffer().remaining()
				+ VariableLengthNumber.getByteCount(getPublicIdBBuffer().remaining()) + getPublicIdBBuffer().remaining()
				+ 2;
	}

	public String getLocalName() {
		return Validator.getLocalNameFromQualifiedName(getNodeName());
	}

	public String getNamespaceURI() {
		return null;
	}

	public Node getNextSibling() {
		return null;
	}

	public String getNodeName() {
		// The dictionary lookup runs under the container lock, and finally releases the lock even
		// if the lookup throws.
		try {
			try {
				mContext.lockContainer();
				return mContext.getTagNamesDictionary().getName(smNameCode);
			} finally {
				mContext.unlockContainer();
			}
		} catch (PDOMException e) {
			// The DOM signature declares no checked exception, so the failure is rethrown as a
			// runtime exception.
			throw new PDOMRuntimeException(e);
		}
	}

	public final short getNodeType() {
		return Node.NOTATION_NODE;
	}

	public String getPrefix() {
		return null;
	}

	public Node getPreviousSibling() {
		return null;
	}

	public String getPublicId() {
		// Decodes only when no string is cached and there are bytes to decode; an empty buffer
		// leaves the id null.
		if (null == mPublicId && 0 < mPublicIdBBuffer.capacity()) {
			// A previous write leaves the buffer's position at its limit, so rewinding is needed
			// before the bytes can be decoded again.
			mPublicIdBBuffer.rewind();
			try {
				mPublicId = mContext.getUtfDecoder().decodeUTF(mPublicIdBBuffer);
			} catch (CharacterCodingException e) {
				throw new PDOMRuntimeException(new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
						"Could not decode buffer " + mPublicIdBBuffer, e));
			}
		}
		return mPublicId;
	}

	public String getSystemId() {
		if (null == mSystemId && 0 < mSystemIdBBuffer.capacity()) {
			mSystemIdBBuffer.rewind();
			try {
				mSystemId = mContext.getUtfDecoder().decodeUTF(mSystemIdBBuffer);
			} catch (CharacterCodingException e) {
				throw new PDOMRuntimeException(new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
						"Could not decode buffer " + mSystemIdBBuffer, e));
			}
		}
		return mSystemId;
	}

	public String getTextContent() throws DOMException {
		return null;
	}

	public boolean hasAttributes() {
		return false;
	}

	public boolean isEqualNode(Node arg) {
		Notation other = (Notation) arg;
		// Ids compare null-aware: both null, or both present and equal; the remaining checks are
		// delegated to the superclass.
		boolean lOut = (other.getNodeType() == getNodeType());
		// Public
		if (null == getPublicId()) {
			lOut &= (null == other.getPublicId());
		} else {
			lOut &= ((null != other.getPublicId()) && other.getPublicId().equals(getPublicId()));
		}
		// System
		if (null == getSystemId()) {
			lOut &= (null == other.getSystemId());
		} else {
			lOut &= ((null != other.getSystemId()) && other.getSystemId().equals(getSystemId()));
		}
		lOut &= super.isEqualNode(other);
		return lOut;
	}

	public void read(ByteBuffer buffer) throws PDOMException {
		// Must read in the exact order write emits: name code, public id, then system id.
		setNameCode(buffer.getShort());

		// public Id
		try {
			int len = VariableLengthNumber.readInt(buffer);
			// A zero length means the id was absent or empty; it comes back as null with the
			// shared empty buffer, so an empty id does not survive a round trip as an empty
			// string.
			if (len > 0) {
				byte[] bytes = new byte[len];
				buffer.get(bytes);
				mPublicIdBBuffer = ByteBuffer.wrap(bytes);
				mPublicId = mContext.getUtfDecoder().decodeUTF(bytes);
			} else {
				mPublicId = null;
				mPublicIdBBuffer = StringEncoder.EMPTY_BYTE_BUFFER;
			}

			len = VariableLengthNumber.readInt(buffer);
			if (len > 0) {
				byte[] bytes = new byte[len];
				buffer.get(bytes);
				mSystemIdBBuffer = ByteBuffer.wrap(bytes);
				mSystemId = mContext.getUtfDecoder().decodeUTF(bytes);
			} else {
				mSystemId = null;
				mSystemIdBBuffer = StringEncoder.EMPTY_BYTE_BUFFER;
			}
		} catch (CharacterCodingException e) {
			throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
					"Could not read notation from " + buffer, e);
		}
	}

	public void setTextContent(String textContent) {
		// do nothing
	}

	public String toString() {
		return "type=" + "entity" + " oid=" + oid + " name=" + getNodeName() + " systemid=" + mSystemId + " publicid="
				+ mPublicId;
	}

	/**
	 * The target buffer needs getByteCount() bytes remaining; otherwise ByteBuffer's put methods
	 * throw BufferOverflowException.
	 */
	public void write(ByteBuffer buffer) throws PDOMException {
		short lNameCode = getNameCode();
		// Encoded ids
		ByteBuffer publicId = getPublicIdBBuffer();
		ByteBuffer systemId = getSystemIdBBuffer();
		buffer.putShort(lNameCode);

		try {
			// public Id
			VariableLengthNumber.write(buffer, publicId.remaining());
			// Copying advances the id buffer's position to its limit, which is why both getters
			// rewind before each use.
			buffer.put(publicId);

			// system Id
			VariableLengthNumber.write(buffer, systemId.remaining());
		} catch (IOException e) {
			throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
					"Could not write a variable length int", e);
		}
		buffer.put(systemId);
	}

	protected short getNameCode() {
		return smNameCode;
	}

	protected void setNameCode(short nameCode) {
		this.smNameCode = nameCode;
	}

	/**
	 * Rewinds before returning, so callers can rely on position 0 and remaining() equal to the
	 * encoded length.
	 */
	private final ByteBuffer getPublicIdBBuffer() {
		mPublicIdBBuffer.rewind();
		return mPublicIdBBuffer;
	}

	private final ByteBuffer getSystemIdBBuffer() {
		mSystemIdBBuffer.rewind();
		return mSystemIdBBuffer;
	}

}
