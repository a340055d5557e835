/*
 * Holds a processing-instruction node as a short name code, resolved through the data server's
 * dictionary, plus its data kept both as a String and as a UTF-encoded buffer. The constructors,
 * setData and read keep the two data forms in step, so getByteCount can size the buffer without
 * encoding again. write emits a node-type header byte, the name code, the structural info, a
 * variable-length byte count and the encoded bytes. read takes the same layout minus the header
 * byte. getParentNode resolves the parent oid and accepts only a document, an element or a
 * document type.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;

import org.w3c.dom.Node;

/**
 * This class is the data object for a processing instruction node.<br>
 * It is composed by a name oid and a data value.
 * 
 * 
 */
public final class PProcessingInstructionData
        extends PNodeData {

    /**
     * Name oid in the dictionary.
     */
    private short smNameCode;

    /**
     * Data string.
     */
    private String mData;

    /**
     * Encoded data buffer.
     */
    private ByteBuffer mDataByteBuffer;

    /**
     * Sets only the page; read must fill the fields before getByteCount, which dereferences the
     * encoded buffer.
     */
    public PProcessingInstructionData(final DataPage pDataPage) {
        super(pDataPage);
    }

    /**
     * Constructor with parameters.
     */
    public PProcessingInstructionData(
            final DataPage pDataPage,
            final StructuralInfo pStructuralInfo,
            final short pNameCode,
            final String pData) throws PDOMException {
        super(pDataPage, pStructuralInfo);
        smNameCode = pNameCode;
        mData = pData;
        try {
            // Encoding at construction keeps mDataByteBuffer matching mData, so size queries and
            // writes reuse it.
            mDataByteBuffer = mContext.getUtfEncoder().encodeUTF(pData);
        } catch (final CharacterCodingException e) {
            throw new PDOMException(
                    mContext.getUri(),
                    ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not encode PI data " + pData,
                    e);
        }
    }

    /**
     * Constructor with parameters, taking an already encoded data buffer.
     */
    public PProcessingInstructionData(
            final String pName,
            final String pData,
            final DataPage pDataPage,
            final ByteBuffer pByteBuffer) throws PDOMException {
        super(pDataPage);

        mData = pData;
        // Registers the name in the dictionary to get the short code that is stored and written;
        // the given buffer is taken as the encoded form of pData without checking.
        smNameCode = getDataServer().getDictionary().insertName(pName);
        mDataByteBuffer = pByteBuffer;
    }

    @Override
    public int getByteCount() throws PDOMException {
        // Uses limit rather than remaining, so the size stays right even after a write has moved
        // the buffer's position to its end.
        return super.getByteCount()
            + 1 // node type
            + 2 // name oid
            + VariableLengthNumber.getByteCount(mDataByteBuffer.limit()) // data quantity
            + mDataByteBuffer.limit(); // data bytes
    }

    public String getData() {
        return mData;
    }

    /**
     * @see com.briviza.pdom.data.PNodeData#getNodeName()
     */
    @Override
    public String getNodeName() {
        try {
            // Dictionary failures are rethrown unchecked because this override declares no checked
            // exception.
            return getDataServer().getDictionary().getName(smNameCode);
        } catch (final PDOMException e) {
            throw new PDOMRuntimeException(e);
        }
    }

    /**
     * @see com.briviza.pdom.data.PNodeData#getNodeType()
     */
    @Override
    public short getNodeType() {
        return Node.PROCESSING_INSTRUCTION_NODE;
    }

    /**
     * @see com.briviza.pdom.data.PNodeData#getNodeValue()
     */
    @Override
    public String getNodeValue() {
        return getData();
    }

    /**
     * @see com.briviza.pdom.data.PNodeData#getParentNode()
     */
    @Override
    public PNodeImpl getParentNode() throws PDOMException {
        PNodeImpl lParentNode = null;
        // No valid parent oid means the instruction is detached, so null is returned.
        if (!structuralInfo.isParentOidValid()) {
            lParentNode = null;
        } else if (structuralInfo.isParentAlsoDocument()) {
            // When the parent is the document, the document oid serves as both the document and
            // the node oid.
            lParentNode = getDataServer().getPNodeImpl(
                    structuralInfo.getDocumentOid(),
                    structuralInfo.getDocumentOid(),
                    Node.DOCUMENT_NODE);
        } else {
            // the parent could be an element or a document type
            lParentNode = getDataServer().getPNodeImpl(structuralInfo.getParentOid());
            // A parent of any other type is reported as null instead of being returned.
            switch (lParentNode.getNodeType()) {
                case Node.ELEMENT_NODE:
                case Node.DOCUMENT_TYPE_NODE:
                    // allowed
                    break;
                default:
                    // not allowed
                    lParentNode = null;
                    break;
            }
        }

        return lParentNode;
    }

    /**
     * @see org.w3c.dom.ProcessingInstruction#getTarget()
     */
    public String getTarget() {
        return getNodeName();
    }

    @Override
    public void read(final ByteBuffer pByteBuffer) throws IOException {

        // read name oid
        smNameCode = pByteBuffer.getShort();

        // Unlike write, read takes no node-type byte; the buffer must already be positioned at the
        // name code.
        structuralInfo.read(pByteBuffer);

        // read data
        final byte[] lDataByte = new byte[VariableLengthNumber.readInt(pByteBuffer)];
        pByteBuffer.get(lDataByte);
        // Keeping the raw bytes as the encoded form lets the next write skip encoding.
        mDataByteBuffer = ByteBuffer.wrap(lDataByte);
        try {
            mData = mContext.getUtfDecoder().decodeUTF(lDataByte);
        } catch (CharacterCodingException e) {
            // Decoding errors leave as an IOException with the cause attached, matching read's
            // signature.
            IOException ex = new IOException("Could not decode value for PI");
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * @see org.w3c.dom.ProcessingInstruction#setData(String)
     */
    public void setData(final String pData) throws PDOMException {
        mData = pData;
        try {
            mDataByteBuffer = mContext.getUtfEncoder().encodeUTF(pData);
        } catch (final CharacterCodingException e) {
            throw new PDOMException(
                    mContext.getUri(),
                    ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not encode data value=" + pData,
                    e);
        }
        // The field updates alone do not mark anything changed; this flags the containing page.
        dataPage.setHasChanged();
    }

    @Override
    public String toString() {
        // getTarget goes through the dictionary, so toString can throw PDOMRuntimeException.
        return super.toString() + " data-buffer=" + mDataByteBuffer + " target=" + getTarget() + " data=" + getData();
    }

    @Override
    public void write(final ByteBuffer pByteBuffer) throws PDOMException {

        // persist node type
        pByteBuffer.put(NodeHeader.toByte(getNodeType(), false, false, false));

        // persist name oid
        pByteBuffer.putShort(smNameCode);
        structuralInfo.write(pByteBuffer);

        // persist data
        if (mDataByteBuffer == null) {
            // no encoded data exists: encode it
            try {
                // Encodes only when no buffer exists yet, e.g. when no constructor or read has
                // supplied one.
                mDataByteBuffer = mContext.getUtfEncoder().encodeUTF(mData);
            } catch (final CharacterCodingException e) {
                throw new PDOMException(
                        mContext.getUri(),
                        ExceptionSource.CAUSE.PERSISTENCY,
                        "Could not encode PI data=" + mData,
                        e);
            }
        } else {
            // reset encoded buffer
            mDataByteBuffer.rewind();
        }

        try {
            // After the rewind, remaining equals the buffer's limit, the same length getByteCount
            // counted.
            VariableLengthNumber.write(pByteBuffer, mDataByteBuffer.remaining());
        } catch (final IOException e) {
            throw new PDOMException(
                    mContext.getUri(),
                    ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not write a variable length int",
                    e);
        }
        // put moves the encoded buffer's position to its limit, which is why each write rewinds an
        // existing buffer first.
        pByteBuffer.put(mDataByteBuffer);
    }
}
