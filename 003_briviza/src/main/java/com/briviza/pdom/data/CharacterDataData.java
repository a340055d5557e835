/*
 * Holds the value of a text, CDATA section or comment node in two forms, a String and a
 * UTF-encoded ByteBuffer, and converts between them lazily under a lock. setImplValue stores a
 * String and drops the encoding, read() fills only the encoded buffer from a page, and getData()
 * decodes that buffer on first use. Before sizing or writing, encodeValueIntoByteBuffer rebuilds
 * the buffer if it was dropped. write() stores one header byte, the structural info, a
 * variable-length byte count and the encoded bytes; read() starts at the structural info, so it
 * does not consume the header byte.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.concurrent.locks.ReentrantLock;

import org.w3c.dom.DOMException;

public abstract class CharacterDataData extends PNodeData
{
    /**
     * When true, setValue leaves encoding to the next getByteCount or write instead of encoding at
     * once; the flag is read from a system property once, at class load.
     */
    public static final boolean DEV_LAZY_ENCODING = PrefixedProperties
            .isSystemPropertyTrue("lazy-text-encoding");

    /**
     * Decoded value; null until it is set or until the encoded buffer has been decoded.
     */
    protected String value;
    /**
     * Encoded value whose limit, not capacity, is its byte length; setImplValue sets it back to
     * null on each value change until it is encoded again.
     */
    protected ByteBuffer encodedValueBuffer;
    /**
     * Guards the switch between value and encodedValueBuffer in the set, encode and decode
     * helpers.
     */
    private final ReentrantLock mLock = new ReentrantLock();

    public CharacterDataData(DataPage<StorableData> dataPage)
    {
        super(dataPage);
    }

    public CharacterDataData(DataPage<StorableData> dataPage, String data)
    {
        super(dataPage);
        setImplValue(data);
    }

    public CharacterDataData(DataPage<StorableData> dataPage, StructuralInfo structuralInfo)
    {
        super(dataPage, structuralInfo);
        // No value and no encoding yet; read() must fill the buffer before getData() can decode
        // it.
        encodedValueBuffer = null;
    }

    public CharacterDataData(DataPage<StorableData> dataPage, StructuralInfo structuralInfo, ByteBuffer encodedValueBuffer)
    {
        super(dataPage, structuralInfo);
        this.encodedValueBuffer = encodedValueBuffer;
    }

    /**
     * Compute the number of bytes used in the on-disk page to persist this node.
     */
    public int getByteCount() throws PDOMException
    {
        // Encoding first makes the buffer's limit the exact byte count of the value; for an
        // encoded value of n bytes the total is 1 header byte, plus the size of n as a
        // variable-length number, plus n, plus the base class count.
        encodeValueIntoByteBuffer();
        return NodeHeader.NODE_HEADER_SIZE
        // the value size
                + VariableLengthNumber.getByteCount(encodedValueBuffer.limit())
                // the value
                + encodedValueBuffer.limit()
                // super class
                + super.getByteCount();
    }

    /**
     * Returns the value of this character data.
     */
    public String getData() throws PDOMException
    {
        // Decodes only when no String is held yet, so repeated calls reuse the cached value.
        decodeByteBufferIntoValue();
        return value;
    }

    /**
     * Compute the number of Characters in the value of this character data.
     */
    public int getLength() throws PDOMException
    {
        return getData().length();
    }

    public String getNodeName()
    {
        // Only text, CDATA section and comment types have names here; any other type raises
        // NOT_SUPPORTED_ERR.
        switch (getNodeType())
        {
            case org.w3c.dom.Node.TEXT_NODE:
                return "#text";
            case org.w3c.dom.Node.CDATA_SECTION_NODE:
                return "#cdata-section";
            case org.w3c.dom.Node.COMMENT_NODE:
                return "#comment";
            default:
                throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Node type "
                        + getNodeType()
                        + " ("
                        + PNodeImpl.nodeTypeName(getNodeType())
                        + ") is not supported. The only supported CharacterData Nodes are "
                        + PNodeImpl.nodeTypeName(org.w3c.dom.Node.TEXT_NODE) + " and "
                        + PNodeImpl.nodeTypeName(org.w3c.dom.Node.CDATA_SECTION_NODE) + " Nodes.");
        }
    }

    public String getNodeValue() throws PDOMException
    {
        return getData();
    }

    /**
     * @see PNodeData#read(ByteBuffer)
     */
    public void read(ByteBuffer buffer)
    {
        structuralInfo.read(buffer);
        // Byte length of the encoded value, as written by write().
        int valueByteCount = VariableLengthNumber.readInt(buffer);

        // encodedValueBuffer could be null if created without an encoded value
        if (encodedValueBuffer == null || encodedValueBuffer.capacity() < valueByteCount)
            encodedValueBuffer = ByteBuffer.allocate(valueByteCount);
        // A buffer that is already large enough is reused, which is why the limit rather than the
        // capacity marks the value's length.
        encodedValueBuffer.rewind();
        encodedValueBuffer.limit(valueByteCount);

        // Copies straight from the backing array of buffer, so buffer must be array-backed; this
        // put does not advance buffer, hence the position is moved past the copied bytes by hand.
        encodedValueBuffer.put(buffer.array(), buffer.position(), valueByteCount);
        buffer.position(buffer.position() + valueByteCount);
    }

    /**
     * Set the value of this character data.
     */
    public void setValue(String value) throws PDOMException
    {
        // Marks the owning page for rewriting; a data object with no page skips this.
        if (dataPage != null)
            dataPage.setHasChanged();
        setImplValue(value);
        // With eager encoding, encoding errors surface here instead of at write time.
        if (!DEV_LAZY_ENCODING)
        {
            encodeValueIntoByteBuffer();
        }
    }

    public String substringData(final int offset, final int count) throws PDOMException
    {
        String substring = null;
        decodeByteBufferIntoValue();
        // An offset equal to the length is allowed and a count past the end is clamped: for
        // "hello", offset 2 and count 10 give "llo", offset 5 gives "", and offset 6 throws
        // INDEX_SIZE_ERR.
        if ((0 <= offset && offset <= value.length()) && 0 <= count)
        {
            if (count > value.length() - offset)
                substring = value.substring(offset);
            else
                substring = value.substring(offset, offset + count);

            return substring;
        }
        throw new DOMException(DOMException.INDEX_SIZE_ERR, "Either the required offset ("
                + offset + ") is either negative, greater than the value length ("
                + value.length() + ", or the count (" + count + ") is negative.");
    }

    public String toString()
    {
        return new StringBuffer("type=").append(PNodeImpl.nodeTypeName(getNodeType()))
                .append(" ").append(structuralInfo).append(" byte-count=").append(byteCount)
                .append(" buffer=").append(encodedValueBuffer).append(" value=").append(value)
                .toString();
    }

    /**
     * @see PNodeData#write(ByteBuffer)
     */
    public void write(ByteBuffer buffer) throws PDOMException
    {
        // 1. write the node header
        buffer.put(NodeHeader.toByte(getNodeType(), false, false, false));

        // 2. all other fields
        structuralInfo.write(buffer);

        // 2.1. write the value as a byte buffer with length

        // ensure the encoded value is encoded
        if (DEV_LAZY_ENCODING || encodedValueBuffer == null)
        {
            // The buffer may still be null here.
            encodeValueIntoByteBuffer();
        }
        // Rewinds so remaining() is the full encoded length and put copies from the first byte;
        // the put leaves the position at the limit, which the next write rewinds again.
        encodedValueBuffer.rewind();

        try
        {
            // 2.1.1 write the number of bytes
            VariableLengthNumber.write(buffer, encodedValueBuffer.remaining());
        }
        catch (IOException e)
        {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not write a variable length int", e);
        }

        // 2.1.2 write the encoded value
        buffer.put(encodedValueBuffer);
    }

    /**
     * Ensure the value is encoded.
     * 
     * @throws PDOMException
     *             if an encoding error occurs
     */
    protected void encodeValueIntoByteBuffer() throws PDOMException
    {
        mLock.lock();
        try
        {
            // Encodes only when no buffer is held; because setImplValue clears the buffer on each
            // change, a held buffer is taken to match the current value.
            if (encodedValueBuffer == null)
            {
                try
                {
                    encodedValueBuffer = mContext.getUtfEncoder().encodeUTF(value);
                }
                catch (CharacterCodingException e)
                {
                    throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not encode CDATA value=" + value, e);
                }
            }
        }
        finally
        {
            mLock.unlock();
        }
    }

    /**
     * Set the value of this character data.
     */
    protected void setImplValue(String value)
    {
        mLock.lock();
        try
        {
            this.value = value;
            // Dropping the encoding forces the next encode to start from this value.
            encodedValueBuffer = null;
        }
        finally
        {
            mLock.unlock();
        }
    }

    private void decodeByteBufferIntoValue() throws PDOMException
    {
        if (null == value)
        {
            mLock.lock();
            try
            {
                // Checked again after taking the lock, so two threads that both saw null do not
                // both decode.
                if (null == value)
                {
                    // Rewinds because read() leaves the position at the end of the copied bytes.
                    encodedValueBuffer.rewind();
                    try
                    {
                         value = mContext.getUtfDecoder().decodeUTF(encodedValueBuffer);
                    }
                    catch (CharacterCodingException e)
                    {
                        throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, 
                                "Could not decode buffer " + encodedValueBuffer, e);
                    }
                }
            }
            finally
            {
                mLock.unlock();
            }
        }
    }
}
