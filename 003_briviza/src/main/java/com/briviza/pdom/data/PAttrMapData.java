/*
 * Holds and persists the attribute list of one element, identified by its element and document
 * oids. The stored form is the element oid and document oid as variable-length numbers, one
 * unsigned count byte, then for each attribute a two-byte name code, a variable-length namespace
 * code, a variable-length value length and the encoded value. byteCount tracks the count byte plus
 * each attribute's bytes and is adjusted on every add or removal, while getByteCount adds the two
 * oid sizes on top. The map starts as a shared empty map and is replaced by a private one before
 * the first change.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.DataServer;
import com.briviza.pdom.impl.ArrayNamedNodeMap;
import com.briviza.pdom.impl.PAttrImpl;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.util.StringEncoder;
import com.briviza.pdom.util.Validator;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;

import org.w3c.dom.DOMException;

public class PAttrMapData extends StorableData
{
    /**
     * Size of the short name code that starts each stored attribute.
     */
    protected static final int ATTRIBUTE_NAME_SIZE = 2;
    protected static final int ATTRIBUTE_HEADER_STATIC_SIZE = 2;
    protected static final int ATTRIBUTE_COUNT_SIZE = 1;
    private static final boolean DEV_CHECK_BUFFER_SIZE = false;

    private static final ArrayNamedNodeMap<PAttrImpl> ATTRIBUTES_NOT_READ_YET = null;

    /**
     * Starts as the shared empty map, which is replaced rather than mutated; see
     * enableAttributesUpdate.
     */
    protected ArrayNamedNodeMap<PAttrImpl> attributes = ArrayNamedNodeMap.EMPTY_MAP;

    protected long elementOid;

    private long documentOid;

    public PAttrMapData(DataPage<StorableData> dataPage, long documentOid, long elementOid)
    {
        super(dataPage);
        this.elementOid = elementOid;
        this.documentOid = documentOid;
        // Only the count byte until attributes are added; the oid sizes are added in getByteCount.
        this.byteCount = ATTRIBUTE_COUNT_SIZE;
    }

    public final synchronized ArrayNamedNodeMap<PAttrImpl> decode(long oid, DataServer dataBackend)
    {
        return attributes;
    }

    public final PAttrImpl getAttribute(int index)
    {
        return attributes.item(index);
    }

    public final String getAttribute(String name)
    {
        // An absent attribute gives the empty string rather than null.
        String result = "";
        if (attributes != null && attributes.getNamedItem(name) != null)
            result = attributes.getNamedItem(name).getValue();
        return result;
    }

    public final PAttrImpl getAttributeNode(String name)
    {
        return attributes.getNamedItem(name);
    }

    public final PAttrImpl getAttributeNodeNS(String namespaceURI, String local)
    {
        PAttrImpl result;
        // Skips the lookup when there are no attributes and returns null.
        if (attributes.getLength() != 0)
            result = attributes.getNamedItemNS(namespaceURI, local);
        else
            result = null;
        return result;
    }

    public final String getAttributeNS(String namespaceURI, String local)
    {
        String result = "";
        if (attributes.getLength() != 0)
            if (attributes.getNamedItemNS(namespaceURI, local) != null)
                result = attributes.getNamedItemNS(namespaceURI, local).getValue();
        return result;
    }

    @Override
    public int getByteCount() throws PDOMException
    {
        // byteCount leaves out the oids, so their current variable-length sizes are added here.
        return VariableLengthNumber.getByteCount(elementOid)
                + VariableLengthNumber.getByteCount(documentOid) + super.getByteCount();
    }

    public final int getLength()
    {
        return attributes.getLength();
    }

    public final boolean hasAttribute(String name)
    {
        boolean result = false;
        if (attributes.getNamedItem(name) != null)
            result = true;
        return result;
    }

    public final boolean hasAttributeNS(String namespaceURI, String local)
    {
        boolean result = false;
        if (attributes.getNamedItemNS(namespaceURI, local) != null)
            result = true;
        return result;
    }

    public final void read(ByteBuffer buffer)
    {
        int startingBufferPosition = buffer.position();

        elementOid = VariableLengthNumber.read(buffer);
        documentOid  = VariableLengthNumber.read(buffer);
        
        // attributes
        int attributeCount = buffer.get() & 0xFF;
        // The count is an unsigned byte written by a byte cast, so at most 255 attributes read back.
        // A count of zero keeps the shared empty map.
        if (attributeCount > 0)
        {
            attributes = new ArrayNamedNodeMap<PAttrImpl>(attributeCount, (short) 2);
            for (int i = 0; i < attributeCount; i++)
            {
                PAttrImpl attr = readAttr(buffer);
                // Each attribute read is stamped with this map's element and document oids before
                // it is added.
                attr.setElementOid(elementOid);
                attr.setDocumentOid(documentOid);
                attributes.add(attr);
            }
        }
        else
            attributes = ArrayNamedNodeMap.EMPTY_MAP;

        // Bytes consumed by the whole record, oids included; once the oid sizes are subtracted,
        // byteCount is the count byte plus all attribute bytes, the same quantity the constructor
        // and setters maintain.
        int size = buffer.position() - startingBufferPosition;
        byteCount = size;
        // the oids are counted separately by getByteCount()
        byteCount -= (VariableLengthNumber.getByteCount(elementOid)
                + VariableLengthNumber.getByteCount(documentOid));
    }

    public final int readByteCount(ByteBuffer buffer)
    {
        // Sizing ahead is not supported; this throws whenever it is called.
        throw new AssertionError("This method should never be called");
    }

    public void removeAttribute(String name) throws PDOMException
    {
        // Subtracts the removed attribute's size so byteCount stays in step; an unknown name
        // raises NOT_FOUND_ERR.
        if (attributes.getIndex(name) != ArrayNamedNodeMap.INDEX_NOT_FOUND)
        {
            dataPage.setHasChanged();
            byteCount -= getAttrByteCount(attributes.removeNamedItem(name));
        }
        else
        {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "The attribute " + name
                    + " does not exist and cannot be removed.");
        }
    }

    public void removeAttributeNS(String namespaceURI, String local) throws PDOMException
    {
        // Same bookkeeping as removeAttribute, matched by namespace URI and local name.
        if (attributes.getIndexNS(namespaceURI, local) != -1)
        {
            dataPage.setHasChanged();
            byteCount -= getAttrByteCount(attributes.removeNamedItemNS(namespaceURI, local));
        }
        else
        {
            throw new DOMException(DOMException.NOT_FOUND_ERR,
                    "The attribute with namespace " + namespaceURI + "and local name " + local
                    + " does not exist in this element and cannot be removed.");
        }
    }

    /**
     * Adds a new user attribute. Does not deal with the possible rollback to the namespace defined at upper level when removing the current namespace definition
     * 
     */
    public void setAttribute(String name, String value) throws PDOMException
    {
        PAttrImpl possibleReplaced = attributes.getNamedItem(name);
        setHasChanged();
        // Replaces the shared empty map with a private one before any removal or addition touches
        // it.
        enableAttributesUpdate();
        
        if (possibleReplaced != null)
        {
            // remove the attribute before adding the same attribute
            // that way, attribute values are always able to grow
            // thanks by the page compaction
            removeAttribute(name);
        }
        // The new attribute gets an empty namespace URI and is stored under name; its size, which
        // encodes the value if needed, is added to byteCount.
        PAttrImpl attributeNode = getDataServer().newPAttrImplNS(documentOid, elementOid, "", name, value);
        attributes.setNamedItem(attributeNode);
        // Removing before adding means byteCount loses the old size and gains the new one:
        // replacing a 3-byte encoded value with a 10-byte one adds 7, plus any difference in the
        // sizes of the namespace code and the length prefix.
        byteCount += getAttrByteCount(attributeNode);
        
        // Refreshes the owning element's text index entry by removing and re-adding it after the
        // change.
        PElementImpl element = (PElementImpl) getDataServer().getPNodeImpl(attributeNode.getElementOid());
        element.removeElementFromTextIndex();
        element.addElementToTextIndex();
    }

    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws PDOMException
    {
        setHasChanged();
        enableAttributesUpdate();
        
        // An existing attribute is found by namespace URI and the local name taken from
        // qualifiedName.
        PAttrImpl possibleReplaced = attributes
                .getNamedItemNS(namespaceURI, Validator.getLocalNameFromQualifiedName(qualifiedName));
        if (possibleReplaced != null)
            // remove the attribute before adding the same attribute
            // that way, attribute values are always able to grow
            // thanks by the page compaction
            removeAttributeNS(namespaceURI, Validator.getLocalNameFromQualifiedName(qualifiedName));

        PAttrImpl attributeNode = getDataServer().newPAttrImplNS(documentOid, elementOid, namespaceURI, qualifiedName, value);
        attributes.setNamedItemNS(attributeNode);
        byteCount += getAttrByteCount(attributeNode);
    }

    public String toString()
    {
        return "element-oid=" + elementOid + " " + super.toString();
    }

    public final void write(ByteBuffer buffer) throws PDOMException
    {
        try
        {
            // Oids come first, in the order read() expects them.
            VariableLengthNumber.write(buffer, elementOid);
            VariableLengthNumber.write(buffer, documentOid);
        }
        catch (IOException e)
        {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not write a variable length int", e);
        }

        int length = attributes.getLength();
        // The byte cast matches the unsigned count byte that read() expects.
        buffer.put((byte) length);
        for (int i = 0; i < length; i++)
        {
            // Each attribute is written in map order through writeAttr.
            writeAttr(attributes.item(i), buffer);
        }
    }

    /**
     * just a shortcat to
     * 
     * <pre>
     * if (null == namespaceURI)
     *     attributeNode = getAttributeNode(local);
     *  else
     *      attributeNode = getAttributeNodeNS(namespaceURI, local);
     * </pre>
     */
    protected final PAttrImpl getAttributeNode(String namespaceURI, String local)
    {
        PAttrImpl attributeNode;
        if (null == namespaceURI)
            attributeNode = getAttributeNode(local);
        else
            attributeNode = getAttributeNodeNS(namespaceURI, local);
        return attributeNode;
    }

    private final void enableAttributesUpdate()
    {
        // Identity check: only the shared instance is replaced, so a private map keeps its
        // contents.
        if (attributes == ArrayNamedNodeMap.EMPTY_MAP)
            attributes = new ArrayNamedNodeMap<PAttrImpl>(0, (short) 2);
    }

    /**
     * Compute the number of bytes an attribute will use in the backend
     */
    private final int getAttrByteCount(PAttrImpl attrImpl) throws PDOMException
    {
        // Encodes the value and caches it on the attribute if needed, so a later writeAttr writes
        // the same bytes that were counted here.
        if (attrImpl.getEncodedValue() == null)
        {
            try
            {
                attrImpl.setEncodedValue(mContext.getUtfEncoder().encodeUTF(attrImpl.getValue()));
            }
            catch (CharacterCodingException e)
            {
                throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not encode attribute value="
                        + attrImpl.getValue(), e);
            }
        }
        // Two bytes for the name code, the variable-length size of the namespace code, the value
        // bytes and the variable-length size of their count; this matches writeAttr field by
        // field.
        return ATTRIBUTE_NAME_SIZE
                + VariableLengthNumber.getByteCount(attrImpl.getNamespaceURICode())
                + attrImpl.getEncodedValue().limit()
                + VariableLengthNumber.getByteCount(attrImpl.getEncodedValue().limit());
    }

    private final PAttrImpl readAttr(ByteBuffer buffer)
    {
        // Fields are read in the order writeAttr writes them.
        short nameCode = buffer.getShort();
        short nsCode = VariableLengthNumber.readShort(buffer);
        int valueByteCount = VariableLengthNumber.readInt(buffer);
        ByteBuffer encodedValueBuffer;

        if (valueByteCount == 0)
        {
            // A zero length shares one empty buffer instead of allocating a new one.
            encodedValueBuffer = StringEncoder.EMPTY_BYTE_BUFFER;
        }
        else
        {
            int previousBufferLimit = buffer.limit();
            // Narrows the limit so put copies exactly valueByteCount bytes and advances buffer
            // past them; the old limit is restored right after.
            buffer.limit(buffer.position() + valueByteCount);
            
            encodedValueBuffer = ByteBuffer.allocate(valueByteCount);
            encodedValueBuffer.rewind();
            encodedValueBuffer.put(buffer);
            
            buffer.limit(previousBufferLimit);
            // Rewound so the attribute sees its value from the first byte.
            encodedValueBuffer.rewind();
        }

        return new PAttrImpl(documentOid, elementOid, mContext, nameCode, nsCode, encodedValueBuffer);
    }

    private final void writeAttr(PAttrImpl pAttrImpl, ByteBuffer buffer) throws PDOMException
    {
        // 1. the local name code
        buffer.putShort(pAttrImpl.getNameCode());

        try
        {
            // 2. the namespace code
            VariableLengthNumber.write(buffer, pAttrImpl.getNamespaceURICode());

            // 3. the byte count
            if (pAttrImpl.getEncodedValue() == null)
            {
                try
                {
                    pAttrImpl.setEncodedValue(mContext.getUtfEncoder().encodeUTF(pAttrImpl.getValue()));
                }
                catch (CharacterCodingException e)
                {
                    throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not encode value="
                            + pAttrImpl.getValue(), e);
                }
            }
            else
            {
                // Rewinds an existing encoding so remaining() is its full length, since an earlier
                // write leaves it at the end.
                pAttrImpl.getEncodedValue().rewind();
            }
            VariableLengthNumber.write(buffer, pAttrImpl.getEncodedValue().remaining());
        }
        catch (IOException e)
        {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not write a variable length int", e);
        }
        
        // 4. the encoded value
        buffer.put(pAttrImpl.getEncodedValue());
    }
}
