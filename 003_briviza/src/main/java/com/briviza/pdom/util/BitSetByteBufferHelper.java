package com.briviza.pdom.util;

import java.nio.ByteBuffer;
import java.util.BitSet;

/**
 * 
 * Helper class to manipulate {@link BitSet} instances within a
 * {@link ByteBuffer}.<br/>
 * <br/>
 * Bits array length is intended to be aligned to byte for PDOM use.
 * 
 *
 */
public class BitSetByteBufferHelper
{

    /**
     * Count number of set bit in the array.
     * @param pBitSet bit set to count values
     * @param pLength maximum length to check.
     * @return number of set bit in specified array, 0 otherwise.
     */
    public static int countSetBits(final BitSet pBitSet, final int pLength)
    {
        int count = 0;
        // Only indices 0 to pLength - 1 are counted. Set bits at or beyond pLength are ignored.
        for (int i = 0; i < pLength; ++i)
        {
            if (pBitSet.get(i)) count++;
        }
        return count;
    }
    
    /**
     * Compute number of bytes required to store specified number of bits.
     * @param pBitCount count of the bits to store
     * @return number of bytes to store the flags of the array.
     */
    public static int getByteCount(final int pBitCount)
    {
        // Rounds up to whole bytes: 9 bits take 2 bytes, 16 take 2, 0 takes 0.
        return (int) Math.ceil(pBitCount / 8d);
    }

    /**
     * Read a bit array from the ByteBuffer.
     * @param pByteBuffer input byte buffer
     * @param pBitCount array size
     * @return the corresponding bit array.
     */
    public static BitSet read(final ByteBuffer pByteBuffer, final int pBitCount)
    {
        BitSet set = new BitSet(pBitCount);
        // Consumes getByteCount(pBitCount) bytes. When pBitCount is not a multiple of 8, the
        // padding bits of the last byte are also stored at indices from pBitCount upward.
        for (int bitIndex = 0; bitIndex < pBitCount;)
        {
            /*
             * Read one byte at a time. Size of the flag buffer must be aligned to
             * byte.
             */
            byte flag = pByteBuffer.get();
            // Bit 0 of each byte group is the most significant bit (mask 0x80), matching the order
            // used by write.
            for (int j = 0, mask = 0x80; j < 8; ++j)
            {
                if ((flag & mask) == 0)
                {
                    set.set(bitIndex, false);
                }
                else
                {
                    set.set(bitIndex, true);
                }
                ++bitIndex;
                mask >>= 1;
            }
        }
        return set;
    }
    
    /**
     * Write a bit array to the ByteBuffer.<br/>
     * <br/>
     * Bit array size must be aligned to byte.
     * @param pByteBuffer input byte buffer
     * @param pBitSet the bit array to write
     * @param pBitCount the size of the array
     */
    public static void write(final ByteBuffer pByteBuffer, final BitSet pBitSet, final int pBitCount)
    {
        int flag = 0;
        int currentBit = 0;
        // The first bit is shifted in first, so it ends up as the most significant bit of its
        // byte.
        for (int i = 0; i < pBitCount; ++i)
        {
            if (pBitSet.get(i))
            {
                flag = flag << 1;
                flag = flag | 1;
            }
            else
            {
                flag = flag << 1;
            }
            ++currentBit;
            /*
             * Write flag byte at each 8 iteration.
             */
            if (currentBit == 8)
            {
                // The cast keeps the low 8 bits, which hold exactly the last eight flags.
                pByteBuffer.put((byte) flag);
                flag = 0;
                currentBit = 0;
            }
        }
        // Write last incomplete flag buffer
        if (currentBit != 0)
        {
            // Pads the last byte with zeros on the right so that its first bit still sits at 0x80.
            // For example, bits 101 are written as 1010 0000.
            for (; currentBit != 8; ++currentBit)
            {
                flag = flag << 1;
            }
            pByteBuffer.put((byte) flag);
        }
    }
    
}
