package com.briviza.ics.util.document;

import java.io.IOException;
import java.io.InputStream;

/**
 * Truncated {@link InputStream} which permit to read a certain number of byte, then return -1.
 * 
 */
public class TruncatedInputStream extends InputStream {

    /**
	 * The maximum authorized size beyond which bytes are not returned
	 */
	private final int maxAuthorizedSize;
    /**
     * Current number of bytes read
     */
    private int iCurrentReadSize;
    /**
     * Number of bytes read when the stream was last marked
     */
    private int iMarkedReadSize;

    /**
	 * The underlying input stream
	 */
	private final InputStream inputStream;

    /**
     * The limit is in bytes and counts from the current position of the stream. A limit of 0 gives
     * end of stream at once.
     */
    public TruncatedInputStream(InputStream stream, int authorized_size) {
        this.maxAuthorizedSize = authorized_size;
        this.iCurrentReadSize = 0;
        this.inputStream = stream;
    }

    @Override
    public int available() throws IOException {
        return inputStream.available();
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }


    @Override
    public synchronized void mark(int readlimit) {
        inputStream.mark(readlimit);
        iMarkedReadSize = iCurrentReadSize;
    }

    @Override
    public boolean markSupported() {
        return inputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        if (iCurrentReadSize < maxAuthorizedSize) {
            iCurrentReadSize++;
            return inputStream.read();
        } else {
            return -1; // End of stream
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        final int iToBeRead = getReajustedLen(b.length);
        int iNbReadBits = -1;
        // When fewer bytes remain than the buffer holds, an exact-size temporary buffer is used so
        // the underlying stream is never read past the limit.
        if (iToBeRead < b.length) {
            if (iToBeRead > 0) {
                byte[] truncated_buffer = new byte[iToBeRead];
                iNbReadBits = inputStream.read(truncated_buffer);
                if (iNbReadBits > 0) {
                    System.arraycopy(truncated_buffer, 0, b, 0, iNbReadBits);
                }
            } else {
                // The limit has been reached, so end of stream is reported without reading the
                // underlying stream.
                iNbReadBits = -1;
            }
        } else {
            iNbReadBits = inputStream.read(b);
        }
        if (iNbReadBits > 0) {
            iCurrentReadSize += iNbReadBits;
        }
        return iNbReadBits;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
    	
        if (iCurrentReadSize < maxAuthorizedSize) {
            int iNbReadBits = inputStream.read(b, off, getReajustedLen(len));
            iCurrentReadSize += iNbReadBits;
            return iNbReadBits;
        } else {
            return -1; // End of stream
        }
    }


    @Override
    public synchronized void reset() throws IOException {
        inputStream.reset();
        iCurrentReadSize = iMarkedReadSize;
    }


    @Override
    public long skip(long n) throws IOException {
        long skipped = inputStream.skip(Math.min(n, (long) maxAuthorizedSize - iCurrentReadSize));
        if (skipped > 0) {
            iCurrentReadSize += skipped;
        }
        return skipped;
    }

    /**
     * This will readjust the size of the given buffer to the authorized number of bytes that can be read so far
     * 
     * @param len The desired number of bytes to be read
     * @return The number of bytes to be read
     */
    private int getReajustedLen(int len) {
        // For example, with a limit of 100, 90 bytes already read and len 50, only 10 bytes are
        // requested.
        int iSizeToRead = len;
        if ((iCurrentReadSize + iSizeToRead) > maxAuthorizedSize) {
            iSizeToRead = maxAuthorizedSize - iCurrentReadSize;
        }
        return iSizeToRead;
    }
}
