/*
 * Stores a DTD entity as a leaf node whose name, public identifier and system identifier are each
 * kept both as a string and as an encoded byte buffer, while the notation name is kept only as a
 * short code from the context's tag names dictionary. Building from strings encodes the buffers at
 * once; building from an oid and then calling read fills the buffers from a serialized record and,
 * unless lazy decoding is on, decodes the strings at once. write, getByteCount, read and skipBytes
 * share one record layout: length-prefixed name, public id and system id bytes, then a two-byte
 * notation code.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.Objects;

import org.w3c.dom.DOMException;
import org.w3c.dom.Entity;
import org.w3c.dom.Node;

/**
 * Persistent representation of a DTD entity.
 * 
 */
public final class PEntityImpl extends PLeafNodeImpl implements Entity, Node {

    /**
     * system and public identifiers of the entity
     */
    protected String mSystemId, mPublicId;

    /**
     * name code of the notation name
     */
    protected short mNotationNameCode;

    /** encoder-decoder results */
    private ByteBuffer mSystemIdBBuffer, mPublicIdBBuffer, mNameBBuffer;

    /** when set, the strings are only decoded from their buffers on first access */
    private static final boolean DEV_LAZY_DECODING = PrefixedProperties.isSystemPropertyTrue("lazy-entity-decoding");

    /**
     * @param entity to read from
     * @param context where to add name codes if not yet in the context
     * @param oid
     * @throws PDOMException
     */
    public PEntityImpl(Entity entity, Context context, long oid) throws PDOMException {
        // Copies the DOM entity's name and identifiers; the notation name is inserted into the tag
        // names dictionary so that only its short code is kept.
        this(entity.getNodeName(), entity.getPublicId(), entity.getSystemId(), context.getTagNamesDictionary()
                .insertName(entity.getNotationName()), context, oid);
    }

    /**
     * Builds an empty entity meant to be filled by read; this constructor sets no buffers, so
     * getByteCount, write and the decoding getters need read to run first.
     */
    public PEntityImpl(long oid, long pOid, Context context) {
        super(oid, pOid, context);
    }

    public PEntityImpl(String name, String publicId, String systemId, short notationNameCode, Context context, long oid)
            throws PDOMException {
        // The entity's own oid is also passed as the parent oid.
        super(oid, oid, context);
        this.name = name;
        this.mPublicId = publicId;
        this.mSystemId = systemId;
        this.mNotationNameCode = notationNameCode;
        // The buffers are encoded here because write and getByteCount work only from the buffers,
        // never from the strings.
        try {
            mSystemIdBBuffer = context.getUtfEncoder().encodeUTF(this.mSystemId);
            mPublicIdBBuffer = context.getUtfEncoder().encodeUTF(this.mPublicId);
            mNameBBuffer = context.getUtfEncoder().encodeUTF(this.name);
        } catch (CharacterCodingException e) {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not encode systemid=" + mSystemId + ", publicid=" + mPublicId, e);
        }
    }

    /**
     * Moves past one serialized entity without decoding it: each of the three length prefixes is
     * read and that many bytes skipped, in the same name, public id, system id order that write
     * uses.
     */
    public static void skipBytes(ByteBuffer buffer) {
        skipBytes(buffer, VariableLengthNumber.readInt(buffer));
        skipBytes(buffer, VariableLengthNumber.readInt(buffer));
        skipBytes(buffer, VariableLengthNumber.readInt(buffer));
        // skip mNotationNameCode with its short size
        skipBytes(buffer, 2);
    }

    private static void skipBytes(ByteBuffer buffer, int byteCount) {
        buffer.position(buffer.position() + byteCount);
    }

    /**
     * Size of the record that write produces: each field's byte length plus the size of its
     * variable length prefix, plus two for the notation code. For example, if each prefix takes
     * one byte and the name, public id and system id buffers hold 3, 0 and 10 bytes, the total is
     * 1+3+1+0+1+10+2 = 18. The getters rewind each buffer, so remaining() is the full length even
     * after a write has consumed it.
     */
    public int getByteCount() {
        return VariableLengthNumber.getByteCount(getSystemIdBBuffer().remaining()) + getSystemIdBBuffer().remaining()
                + VariableLengthNumber.getByteCount(getPublicIdBBuffer().remaining()) + getPublicIdBBuffer().remaining()
                + VariableLengthNumber.getByteCount(getNameBBuffer().remaining()) + getNameBBuffer().remaining() + 2;
    }

    /**
     * not implemented (we do not know the encoding of the document)
     */
    public String getInputEncoding() {
        return null;
    }

    public String getLocalName() {
        if (localName == "") {
            // The local name is filled from the node name on first use and then reused.
            localName = getNodeName();
        }
        return localName;
    }

    public String getName() throws PDOMException {
        if (name == "") {
            // Rewinding first lets the decoder see the whole name even if the buffer was read
            // before; a decoding failure is reported as a persistency PDOMException.
            mNameBBuffer.rewind();
            try {
                name = mContext.getUtfDecoder().decodeUTF(mNameBBuffer);
            } catch (CharacterCodingException e) {
                throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
                        "Could not decode buffer " + mNameBBuffer, e);
            }
        }
        return name;
    }

    /**
     * entities have no siblings
     */
    public Node getNextSibling() {
        return null;
    }

    public String getNodeName() throws DOMException {
        if (name == "") {
            // getName throws a checked PDOMException that the DOM signature cannot declare, so it
            // is wrapped in a PDOMRuntimeException.
            try {
                name = getName();
            } catch (PDOMException e) {
                throw new PDOMRuntimeException(e);
            }
        }
        return name;
    }

    public short getNodeType() {
        return Node.ENTITY_NODE;
    }

    public String getNotationName() throws DOMException {
        try {
            try {
                // The dictionary lookup runs while the container is locked; the finally block
                // releases the lock even when the lookup throws, and any PDOMException is rethrown
                // unchecked to fit the DOM signature.
                mContext.lockContainer();
                return mContext.getTagNamesDictionary().getName(mNotationNameCode);
            } finally {
                mContext.unlockContainer();
            }
        } catch (PDOMException e) {
            throw new PDOMRuntimeException(e);
        }
    }

    /**
     * entities have no siblings
     */
    public Node getPreviousSibling() {
        return null;
    }

    public String getPublicId() throws DOMException {
        // Decodes the public id from its buffer only while the string is still null, then keeps
        // it; a decoding failure surfaces as an unchecked exception.
        if (mPublicId == null) {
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

    public String getSystemId() throws DOMException {
        // Decoding happens here only with lazy decoding on; otherwise the string was already set
        // by read or by the constructor, and it is returned as it stands.
        if ((DEV_LAZY_DECODING) && (mSystemId == null)) {
            mSystemIdBBuffer.rewind();
            try {
                setSystemId(mContext.getUtfDecoder().decodeUTF(mSystemIdBBuffer));
            } catch (CharacterCodingException e) {
                throw new PDOMRuntimeException(new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
                        "Could not decode buffer " + mSystemIdBBuffer, e));
            }
        }
        return mSystemId;
    }

    /**
     * not implemented (we do not know what is the encoding of the pdom document)
     */
    public String getXmlEncoding() {
        return null;
    }

    /**
     * not implemented (we do not know what is the version of the pdom document)
     */
    public String getXmlVersion() {
        return null;
    }

    public boolean hasAttributes() {
        return false;
    }

    public boolean isEqualNode(Node otherNode) {
        // The other node must be an entity with equal public id, notation name and system id
        // before the superclass comparison runs; Objects.equals lets two null identifiers match.
        return otherNode.getNodeType() == Node.ENTITY_NODE
                && Objects.equals(((Entity) otherNode).getPublicId(), getPublicId())
                && Objects.equals(((Entity) otherNode).getNotationName(), getNotationName())
                && Objects.equals(((Entity) otherNode).getSystemId(), getSystemId())
                && Objects.equals(((Entity) otherNode).getPublicId(), getPublicId()) && super.isEqualNode(otherNode);
    }

    /**
     * Reads the fields in the exact order write emits them; each length prefix is followed by that
     * many bytes, copied into a new array so the entity does not share the source buffer. Ending
     * on getShort leaves the buffer positioned just after this record.
     */
    public void read(ByteBuffer buffer) throws PDOMException {
        int nameSize = VariableLengthNumber.readInt(buffer);
        byte[] nameBytes = new byte[nameSize];
        buffer.get(nameBytes);
        mNameBBuffer = ByteBuffer.wrap(nameBytes);
        //
        try {
            // With lazy decoding the string is left unset here and is decoded by its getter on
            // first access.
            if (!DEV_LAZY_DECODING) {
                name = mContext.getUtfDecoder().decodeUTF(nameBytes);
            }
            //
            int publicIdSize = VariableLengthNumber.readInt(buffer);
            byte[] publicIdBytes = new byte[publicIdSize];
            buffer.get(publicIdBytes);
            mPublicIdBBuffer = ByteBuffer.wrap(publicIdBytes);
            if (!DEV_LAZY_DECODING) {
                mPublicId = mContext.getUtfDecoder().decodeUTF(publicIdBytes);
            }
            //
            int systemIdSize = VariableLengthNumber.readInt(buffer);
            byte[] systemIdBytes = new byte[systemIdSize];
            buffer.get(systemIdBytes);
            mSystemIdBBuffer = ByteBuffer.wrap(systemIdBytes);
            if (!DEV_LAZY_DECODING) {
                setSystemId(mContext.getUtfDecoder().decodeUTF(systemIdBytes));
            }
        } catch (CharacterCodingException e) {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not decode public or system bytes", e);
        }
        setNotationNameCode(buffer.getShort());
    }

    public String toString() {
        // Name and notation come through their getters, but the identifiers are printed from the
        // fields, so with lazy decoding they show as null until first accessed.
        return "type=" + "entity" + " oid=" + oid + " name=" + getNodeName() + " systemid=" + mSystemId + " publicid="
                + mPublicId + " notation=" + getNotationName() + "";
    }

    public void write(ByteBuffer buffer) throws PDOMException {
        // Writes name, public id and system id, each as a variable length byte count followed by
        // its bytes, then the two-byte notation code; buffer.put consumes the source buffers,
        // which is why each getter rewinds them. An IOException from the length encoder becomes a
        // persistency PDOMException.
        short notationNameIndex = getNotationNameCode();
        ByteBuffer publicIdBBuffer = getPublicIdBBuffer();
        ByteBuffer systemIdBBuffer = getSystemIdBBuffer();
        ByteBuffer nameBBuffer = getNameBBuffer();
        try {
            VariableLengthNumber.write(buffer, nameBBuffer.remaining());
            buffer.put(nameBBuffer);
            //
            VariableLengthNumber.write(buffer, publicIdBBuffer.remaining());
            buffer.put(publicIdBBuffer);
            //
            VariableLengthNumber.write(buffer, systemIdBBuffer.remaining());
            buffer.put(systemIdBBuffer);
            //
            buffer.putShort(notationNameIndex);
        } catch (IOException e) {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not write a variable length int", e);
        }
    }

    /* non-DOM methods */

    /**
     * @return the notation name code. Notation names are stored in the tag names dictionary of the context
     */
    protected short getNotationNameCode() {
        return mNotationNameCode;
    }

    /**
     * Set the notation name code. Notation names are stored in the tag names dictionary of the context
     * 
     * @param notationNameCode notation name code to set
     */
    protected void setNotationNameCode(short notationNameCode) {
        this.mNotationNameCode = notationNameCode;
    }

    protected final void setPublicId(String publicId) {
        this.mPublicId = publicId;
    }

    protected void setSystemId(String systemId) {
        this.mSystemId = systemId;
    }

    /* read/write local variables */

    private ByteBuffer getNameBBuffer() {
        // Rewinding puts the position back to zero so remaining() and put() cover the whole
        // encoded name; without it a second write, or a getByteCount after a write, would see zero
        // bytes.
        mNameBBuffer.rewind();
        return mNameBBuffer;
    }

    private ByteBuffer getPublicIdBBuffer() {
        mPublicIdBBuffer.rewind();
        return mPublicIdBBuffer;
    }

    private ByteBuffer getSystemIdBBuffer() {
        mSystemIdBBuffer.rewind();
        return mSystemIdBBuffer;
    }

}
