package com.briviza.ics.util.document;

import java.io.IOException;
import java.io.OutputStream;

/**
 * {@link OutputStream} which counts bytes written to it.
 */
public class ByteCounterOutputStream extends OutputStream {

    /**
	 * Number of bytes written to this stream which have not been reset
	 */
	private long writtenBytes = 0;

    public ByteCounterOutputStream() {
        writtenBytes = 0;
    }

    public long getWrittenBytes() {
        return writtenBytes;
    }

    /**
     * Reset written bytes count to 0.
     */
    public void reset() {
        writtenBytes = 0;
    }

    /**
     * Only the single-byte write is overridden. The inherited bulk writes call it once per byte,
     * so every byte is counted. Nothing is stored.
     */
    @Override
    public synchronized void write(int arg0) throws IOException {
        writtenBytes++;
    }
}
