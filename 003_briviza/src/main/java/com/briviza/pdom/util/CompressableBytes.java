package com.briviza.pdom.util;

import com.briviza.pdom.configuration.enums.ECompressionLevel;

import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 *
 * Helper class to provide byte array compression support.
 *
 *
 */
public final class CompressableBytes {

    /**
     * Buffer increment size.
     */
    private static final int SIZE_INCREMENT = 1024;

    /**
     * Storage buffer for compressed data.
     */
    private byte[] mCompressedData = new byte[SIZE_INCREMENT];

    /**
     * Compressed buffer length.
     */
    private int mCompressedDataLength;

    /**
     * Storage buffer for decompressed data.
     */
    private byte[] mDecompressedData = new byte[SIZE_INCREMENT];

    /**
     * Decompressed buffer length.
     */
    private int mDecompressedDataLength;

    /**
     * One Inflater and one Deflater live for the whole instance and are reset after each use.
     * Buffers and lengths are shared state, so calls must not overlap.
     */
    private final Inflater mDecompresser = new Inflater();

    private final Deflater mCompresser = new Deflater();

    /**
     * Compresses the supplied range of bytes with the given compression level.
     * The result is available through {@link #getCompressedData()} and
     * {@link #getCompressedDataLength()}.
     *
     * @param bytes	Supplies the bytes to be compressed.
     * @param off	offset of the first byte to compress.
     * @param len	number of bytes to compress.
     * @param pValue	compression level to use.
     *
     * @see #getCompressedDataLength()
     * @see #getCompressedData()
     */
    public void compress(byte[] bytes, int off, int len, ECompressionLevel pValue) {
        // The level is set on every call because reset() at the end clears the previous stream.
        mCompresser.setLevel(pValue.toInt());
        mCompresser.setInput(bytes, off, len);
        // finish() makes deflate emit the complete stream, including its end. The loop below runs
        // until the deflater reports finished.
        mCompresser.finish();
        mCompressedDataLength = mCompresser.deflate(mCompressedData);
        while (!mCompresser.finished()) {
            // Grows by 1024 bytes and keeps the output written so far. A 3000-byte result passes
            // through buffers of 1024, 2048 and 3072 bytes. The buffer never shrinks and is reused
            // by later calls.
            byte[] lBuffer = new byte[mCompressedData.length + SIZE_INCREMENT];
            System.arraycopy(mCompressedData, 0, lBuffer, 0, mCompressedDataLength);
            mCompressedData = lBuffer;
            mCompressedDataLength += mCompresser.deflate(mCompressedData, mCompressedDataLength,
                    mCompressedData.length - mCompressedDataLength);
        }
        mCompresser.reset();
    }

    /**
     * Decompresses the current compressed data. The result is available
     * through {@link #getDecompressedData()} and
     * {@link #getDecompressedDataLength()}.
     *
     * @exception	DataFormatException	if the compressed data format is invalid.
     */
    public final void decompress() throws DataFormatException {
        // Input is always the current compressed buffer up to mCompressedDataLength. To decompress
        // external data, first call setCompressedDataLength and then fill getCompressedData().
        mDecompresser.setInput(mCompressedData, 0, mCompressedDataLength);
        try {
            mDecompressedDataLength = mDecompresser.inflate(mDecompressedData);
            while (!mDecompresser.finished()) {
                byte[] lBuffer = new byte[mDecompressedData.length + SIZE_INCREMENT];
                System.arraycopy(mDecompressedData, 0, lBuffer, 0, mDecompressedDataLength);
                mDecompressedData = lBuffer;
                int lInflated = mDecompresser.inflate(mDecompressedData, mDecompressedDataLength,
                        mDecompressedData.length - mDecompressedDataLength);
                if (lInflated == 0 && (mDecompresser.needsInput() || mDecompresser.needsDictionary())) {
                    throw new DataFormatException("Incomplete compressed data");
                }
                mDecompressedDataLength += lInflated;
            }
        } finally {
            mDecompresser.reset();
        }
    }

    /**
     * @return the compressedData
     */
    public final byte[] getCompressedData() {
        // Returns the internal buffer: only the first getCompressedDataLength() bytes are
        // meaningful, and the next compress overwrites them.
        return mCompressedData;
    }

    /**
     * @return the compressedDataLength
     */
    public final int getCompressedDataLength() {
        return mCompressedDataLength;
    }

    /**
     * @return the decompressedData
     */
    public final byte[] getDecompressedData() {
        // Returns the internal buffer: only the first getDecompressedDataLength() bytes are
        // meaningful, and the next decompress overwrites them.
        return mDecompressedData;
    }

    /**
     * @return the decompressedDataLength
     */
    public final int getDecompressedDataLength() {
        return mDecompressedDataLength;
    }

    /**
     * @param pCompressedDataLength the compressedDataLength to set
     */
    public final void setCompressedDataLength(int pCompressedDataLength) {
        // When the buffer is too small it is replaced by an empty array of exactly that length,
        // and its old contents are dropped. Otherwise the existing bytes are kept.
        mCompressedDataLength = pCompressedDataLength;
        if (mCompressedDataLength > mCompressedData.length) {
            mCompressedData = new byte[mCompressedDataLength];
        }
    }

}
