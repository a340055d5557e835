package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.w3c.dom.Node;

/**
 * This class is the internal representation of a text. It has got a value.
 * 
 * 
 */
public final class PTextData
        extends CharacterDataData {

    public PTextData(final DataPage pDataPage) {
        super(pDataPage);
    }

    public PTextData(final DataPage pDataPage, final String pValue) throws PDOMException {
        super(pDataPage, pValue);

        // Encodes at construction unless DEV_LAZY_ENCODING is set; in lazy mode, write() does the
        // encoding.
        if (!DEV_LAZY_ENCODING) {
            encodeValueIntoByteBuffer();
        }
    }

    public PTextData(final DataPage pDataPage, final StructuralInfo pStructuralInfo, final ByteBuffer pByteBuffer) {
        super(pDataPage, pStructuralInfo, pByteBuffer);
    }

    @Override
    public void deindex(final PNodeImpl pNodeImpl) throws PDOMException {
        // Text index entries are removed only for full-text indexed contexts. The entry is keyed
        // by the current value, so this must run before the value changes.
        if (mContext.isFTIndexed()) {
            final long lOid = pNodeImpl.getOid();
            final String lValue = getNodeValue();
            mContext.getIndexStorage().getTextIndex().remove(lOid, lValue);
        }
    }

    /**
     * Overriden to remove the node type for the text nodes.
     * 
     * @see com.briviza.pdom.data.PNodeData#getByteCount()
     */
    @Override
    public int getByteCount() throws PDOMException {
        // Text nodes are written without the type byte, so they take one byte less than the
        // superclass count.
        return super.getByteCount() - 1; // -1 for the node type
    }

    /**
     * @see com.briviza.pdom.data.PNodeData#getNodeType()
     */
    @Override
    public short getNodeType() {
        return Node.TEXT_NODE;
    }

    /**
     * Persists the text nodes, without the node type.
     * 
     * @see com.briviza.pdom.data.PNodeData#write(java.nio.ByteBuffer)
     */
    @Override
    public void write(final ByteBuffer pByteBuffer) throws PDOMException {
        // write the structural info
        structuralInfo.write(pByteBuffer);

        // compute the encoded value if not yet done
        if (DEV_LAZY_ENCODING) {
            // In lazy mode, the value is encoded at write time.
            encodeValueIntoByteBuffer();
        }

        // write buffer length
        encodedValueBuffer.rewind();
        try {
            // remaining() is the full encoded length only because of the rewind above.
            VariableLengthNumber.write(pByteBuffer, encodedValueBuffer.remaining());
        } catch (final IOException e) {
            throw new PDOMException(
                    mContext.getUri(),
                    ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not write a variable length int",
                    e);
        }
        // The put moves the encoded buffer to its limit, which is why write rewinds it first.
        pByteBuffer.put(encodedValueBuffer);
    }
}
