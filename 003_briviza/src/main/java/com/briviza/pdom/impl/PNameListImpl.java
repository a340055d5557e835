package com.briviza.pdom.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.Writable;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NameList;

/**
 * Default implementation of {@link NameList}, storing pairs of name codes and namespace URI codes taken from the tag
 * names dictionary.
 * 
 */
public class PNameListImpl implements NameList, Writable, com.briviza.pdom.ds.Readable {

    /** tag and namespace prefixes name codes (integers that could be the string pool indexes) */
    private short[] mNameCodes, mNamespaceUriCodes;

    public static final int INDEX_NOT_FOUND = -1;

    public static final String EMPTY_NAMESPACE = "";

    /** false implies performance optimizations */
    public static final boolean MANAGE_ATTRIBUTE_NS_MAPPINGS = true;

    /** false implies performance optimizations */
    public static final boolean MANAGE_ELEMENT_NS_MAPPINGS = true;

    /** number of bytes written per name code pair */
    public static final int CODES_SIZE = 4;

    /** Name of the property that makes the DOM fail when reused, which is technically correct but slow */
    public static final String THROW_EXCEPTION_WHEN_LOCAL_NAMESPACES_ARE_USED_PROPERTY_NAME = "throw-exception-when-local-namespaces-are-used";

    /** Makes the DOM fail when reused, which is technically correct but slow */
    public final boolean THROW_EXCEPTION_WHEN_LOCAL_NAMESPACES_ARE_USED = PrefixedProperties
            .isSystemPropertyTrue(THROW_EXCEPTION_WHEN_LOCAL_NAMESPACES_ARE_USED_PROPERTY_NAME);

    private final Context mContext; // non DOM properties of the document

    /**
     * after namespace prefix addition failure, register the namespace prefix so that the message is not logged a
     * second time
     */
    private final List<String> mLoggedMappingErrors = new ArrayList<String>();

    /**
     * Both arrays always have the same length. Entry i is the pair (mNameCodes[i],
     * mNamespaceUriCodes[i]).
     */
    public PNameListImpl(Context context) {
        this.mNameCodes = new short[0];
        this.mNamespaceUriCodes = new short[mNameCodes.length];
        this.mContext = context;
    }

    /** helper that avoids null string occurrences */
    public static final String emptyIfNull(String string) {
        if (string == null)
            return "";
        else
            return string;
    }

    /** helper that turns empty strings into null */
    public static final String nullIfEmpty(String string) {
        if (string != null && string.length() == 0)
            return null;
        else
            return string;
    }

    public final boolean contains(String name) {
        try {
            // This matches only against mNameCodes.
            return (getNameIndex(mContext.getTagNamesDictionary().insertName(name)) != INDEX_NOT_FOUND);
        } catch (PDOMException e) {
            throw new PDOMRuntimeException(e);
        }
    }

    /**
     * Both codes must match at the same index. A name alone or a namespace alone elsewhere in the
     * list does not count.
     */
    public final boolean containsNS(String namespaceURI, String name) {
        try {
            short nsi = mContext.getTagNamesDictionary().insertName(namespaceURI);
            short ni = mContext.getTagNamesDictionary().insertName(name);
            for (int i = 0; i < mNameCodes.length; i++)
                if (mNameCodes[i] == ni && mNamespaceUriCodes[i] == nsi)
                    return true;
            return false;
        } catch (PDOMException e) {
            throw new PDOMRuntimeException(e);
        }
    }

    /**
     * For example, 3 pairs take getByteCount(3) + 3 * 4 bytes.
     */
    public final int getByteCount() {
        int byteCount = VariableLengthNumber.getByteCount(mNameCodes.length);
        byteCount += CODES_SIZE * mNameCodes.length;
        return byteCount;
    }

    public final int getLength() {
        return mNameCodes.length;
    }

    public final String getName(int index) {
        try {
            return mContext.getTagNamesDictionary().getName(mNameCodes[index]);
        } catch (PDOMException e) {
            throw new PDOMRuntimeException(e);
        }
    }

    /**
     * Get a code allocated by the tag names dictionary
     * 
     * @param index of the position of the code in the list
     * @return the corresponding name code
     */
    public final short getNameCode(int index) {
        return mNameCodes[index];
    }

    public final String getNamespaceURI(int index) {
        try {
            return mContext.getTagNamesDictionary().getName(mNamespaceUriCodes[index]);
        } catch (PDOMException e) {
            throw new PDOMRuntimeException(e);
        }
    }

    /**
     * Get the code allocated by the tag names dictionary
     * 
     * @param index of the position of the code in the list
     * @return the corresponding namespace URI code
     */
    public final short getNamespaceURICode(int index) {
        return mNamespaceUriCodes[index];
    }

    public final boolean isNamespaceURIEmpty(String namespaceURI) {
        return namespaceURI == null || EMPTY_NAMESPACE.equals(namespaceURI);
    }

    /**
     * 
     * @param prefix to get its namespace URI
     * @return the namespace URI mapped to the prefix in this list
     */
    public String lookupNamespaceURIByPrefix(String prefix) throws PDOMException {
        // An empty prefix is turned into null first, so "" and null resolve alike.
        return mContext.getTagNamesDictionary().getName(lookupNamespaceURICodeByPrefix(nullIfEmpty(prefix)));
    }

    /**
     * 
     * @param namespaceURI to get its prefix
     * @return the prefix mapped to the namespace URI in this list
     */
    public String lookupPrefixByNamespaceURI(String namespaceURI) throws PDOMException {
        return mContext.getTagNamesDictionary().getName(lookupPrefixCodeByNamespaceURI(namespaceURI));
    }

    public void notifyFlushed() throws PDOMException {
        mContext.setClean(this);
    }

    /**
     * The existing contents are replaced. The layout is the one write emits: a count, then per
     * pair the name code followed by the namespace code.
     */
    public final void read(ByteBuffer buffer) {
        int size = VariableLengthNumber.readInt(buffer);
        mNameCodes = new short[size];
        mNamespaceUriCodes = new short[size];
        for (int i = 0; i < mNameCodes.length; i++) {
            mNameCodes[i] = buffer.getShort();
            mNamespaceUriCodes[i] = buffer.getShort();
        }
    }

    /**
     * Only the count is consumed from the buffer. The returned size still includes the count
     * prefix and all pairs.
     */
    public final int readByteCount(ByteBuffer buffer) {
        int size = VariableLengthNumber.readInt(buffer);
        return CODES_SIZE * size + VariableLengthNumber.getByteCount(size);
    }

    public void setHasChanged() throws PDOMException {
        mContext.setDirty(this);
    }

    /**
     * @param prefix the namespace prefix
     * @param namespaceUri the namespace URI; an empty string is handled as null
     * @return the index of an existing mapping, the prefix code of a newly added mapping, or -1 if the mapping was
     *         refused
     * @throws IllegalArgumentException
     */
    public final short setNamespacePrefix(String prefix, String namespaceUri) throws IllegalArgumentException,
            PDOMException {
        // An empty URI is turned into null before coding, so "" and null get the same code.
        namespaceUri = nullIfEmpty(namespaceUri);
        short prefixCode = mContext.getTagNamesDictionary().insertName(prefix);
        short namespaceUriCode = mContext.getTagNamesDictionary().insertName(namespaceUri);
        // When the identical pair is already present, its index is returned and nothing changes.
        short result = (short) getIndex(prefixCode, namespaceUriCode);
        if (result == INDEX_NOT_FOUND) {
            // The URI is already mapped under another prefix, so the mapping is refused. The
            // result stays -1 unless the throw option is set.
            int usedNamespaceUriIndex = getNameIndex(namespaceUriCode);
            if (usedNamespaceUriIndex != INDEX_NOT_FOUND) {
                if (THROW_EXCEPTION_WHEN_LOCAL_NAMESPACES_ARE_USED) {
                    Object[] os = new Object[] { namespaceUri, prefix, getNamespaceURI(usedNamespaceUriIndex),
                            toString() };
                    throw new PDOMException(ExceptionSource.CAUSE.USAGE, PDOMException.getLocaleFormatter().format(
                            "This_namespace_prefix", os));
                } else if (PDOMException.getLocalizedLogger().isDebugEnabled()) {
                    // log each refused pair only once
                    if (!mLoggedMappingErrors.contains(prefix + ":" + namespaceUri)) {
                        Object[] os = new Object[] { namespaceUri, prefix, getNamespaceURI(usedNamespaceUriIndex),
                                toString() };
                        PDOMException.getLocalizedLogger().info(
                                PDOMException.getLocaleFormatter().format("This_namespace_prefix", os));
                        mLoggedMappingErrors.add(prefix + ":" + namespaceUri);
                    }
                }
            } else {
                // The mapping is appended only when the URI is not yet present.
                result = addNamespacePrefixMapping(prefixCode, namespaceUriCode);
            }
        }
        return result;
    }

    /** used for debug purposes , not as optimized as the other methods! */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mNameCodes.length; i++) {
            try {
                buffer.append(mNameCodes[i]).append("(")
                        .append(mContext.getTagNamesDictionary().getName(mNameCodes[i])).append("):")
                        .append(mNamespaceUriCodes[i]).append("(")
                        .append(mContext.getTagNamesDictionary().getName(mNamespaceUriCodes[i])).append(")\n");
            } catch (PDOMException e) {
                throw new PDOMRuntimeException(e);
            }
        }
        return buffer.toString();
    }

    /**
     * Each pair is written as two shorts, matching CODES_SIZE and the order read expects.
     */
    public final void write(ByteBuffer buffer) throws PDOMException {
        try {
            VariableLengthNumber.write(buffer, mNameCodes.length);
        } catch (IOException e) {
            throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not write a variable length int", e);
        }
        for (int i = 0; i < mNameCodes.length; i++) {
            buffer.putShort(mNameCodes[i]);
            buffer.putShort(mNamespaceUriCodes[i]);
        }
    }

    /* protected methods */

    protected short lookupNamespaceURICodeByPrefix(String prefix) throws PDOMException {
        // Lookup codes come from the same dictionary as the stored codes, so plain short
        // comparison is enough.
        int index = getNameIndex(mContext.getTagNamesDictionary().insertName(prefix));
        return (index == INDEX_NOT_FOUND) ? -1 : getNamespaceURICode(index);
    }

    protected short lookupPrefixCodeByNamespaceURI(String namespaceURI) throws PDOMException {
        int index = getNamespaceUriIndex(namespaceURI);
        return (index == INDEX_NOT_FOUND) ? -1 : getNameCode(index);
    }

    /**
     * append a mapping to the local arrays: the prefix code goes to the namespace URI codes, the namespace URI code
     * to the name codes
     * 
     * @param namespacePrefixCode a code taken from the tag names dictionary for the namespace prefix
     * @param namespaceUriCode a code taken from the tag names dictionary for the namespace URI
     * @return the prefix code
     * @throws PDOMException
     */
    private final short addNamespacePrefixMapping(short namespacePrefixCode, short namespaceUriCode)
            throws IllegalArgumentException, PDOMException {
        // The list is marked dirty before the arrays change. If that throws, both arrays stay as
        // they were.
        setHasChanged();
        // Each addition copies both arrays into arrays one slot longer, which keeps their lengths
        // equal.
        short[] clone = mNamespaceUriCodes.clone();
        mNamespaceUriCodes = new short[mNamespaceUriCodes.length + 1];
        System.arraycopy(clone, 0, mNamespaceUriCodes, 0, clone.length);
        mNamespaceUriCodes[clone.length] = namespacePrefixCode;
        //
        clone = mNameCodes.clone();
        mNameCodes = new short[mNameCodes.length + 1];
        System.arraycopy(clone, 0, mNameCodes, 0, clone.length);
        mNameCodes[clone.length] = namespaceUriCode;
        // return
        return namespacePrefixCode;
    }

    /**
     * Returns the first index holding both codes, or -1.
     */
    private final int getIndex(short namespacePrefixCode, short namespaceUriCode) {
        int length = mNameCodes.length; // CACHED
        for (int i = 0; i < length; i++)
            if (mNameCodes[i] == namespaceUriCode && mNamespaceUriCodes[i] == namespacePrefixCode)
                return i;
        return INDEX_NOT_FOUND;
    }

    private final int getNameIndex(short namespaceUriCode) {
        int length = mNameCodes.length; // CACHED
        for (int i = 0; i < length; i++)
            if (mNameCodes[i] == namespaceUriCode)
                return i;
        return INDEX_NOT_FOUND;
    }

    /**
     * This searches mNamespaceUriCodes, not mNameCodes.
     */
    private final int getNamespaceUriIndex(String namespaceURI) throws PDOMException {
        int length = mNamespaceUriCodes.length; // CACHED
        short namespaceURICode = mContext.getTagNamesDictionary().insertName(namespaceURI);
        for (int i = 0; i < length; i++)
            if (mNamespaceUriCodes[i] == namespaceURICode)
                return i;
        return INDEX_NOT_FOUND;
    }

}
