package com.briviza.pdom.index.impl.xxl;

/**
 * Storage information about segments occupied by block. Contains offset and size of segments. It
 * is immutable data class.
 * 
 */
public final class BlockData {
    /**
     * Boxed, so it may be null. No value is checked in the constructor, and size may be any int.
     */
    private final Long offset;

    private final int size;

    public BlockData(final Long iOffset, final int iSize) {
        offset = iOffset;
        size = iSize;
    }

    public final Long getOffset() {
        return offset;
    }

    public final int getSize() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder lStringBuilder = new StringBuilder();

        lStringBuilder.append("offset= ");
        lStringBuilder.append(offset);
        lStringBuilder.append(" size= ");
        lStringBuilder.append(size);

        return lStringBuilder.toString();
    }
}
