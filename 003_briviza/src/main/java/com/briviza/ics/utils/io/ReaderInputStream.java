package com.briviza.ics.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;

/**
 * Perform the conversion from a character Reader into a byte stream in the given character set.
 */
public class ReaderInputStream extends InputStream{

	/** Non-null Reader to convert to a stream. */
	private final Reader reader;

	/** Raw OutputStream used to connect with the piped input stream. */
	private final PipedOutputStream pos;

	/** Raw InputStream w/o character set encoding. */
 	private final PipedInputStream pis;

	/** Internal OutputStreamWriter w/ configured encoding. */
 	private final OutputStreamWriter osw;

	/**
	 * Create a ReaderInputStream from the given Reader.
	 * @param reader NonNull Source Reader to read from.
	 * @param charsetName NonNull Character set to encode as.
	 * @throws IOException Exception
	 */
	public ReaderInputStream(Reader reader, String charsetName)
		throws IOException {

		this.reader = reader;
		pos = new PipedOutputStream();
		pis = new PipedInputStream(pos);
		// Writer and reader of the pipe are the same thread, so each encoded character must fit in
		// the pipe buffer before it is read back.
		osw = new OutputStreamWriter(pos, charsetName);
	}

	/** @see java.io.InputStream#available() */
	@Override
	public int available() throws IOException{

		// When the pipe is empty but the reader is ready, encoding the next character yields at
		// least one byte.
		int a = pis.available();

		if (a > 0){
			return a;
		}
		else if (reader.ready()){
			return 1;
		}
		else{
			return 0;
		}
	}

	/** @see java.io.InputStream#close() */
	@Override
	public void close() throws IOException{

		reader.close();
		osw.close(); // Will implicitly roundtrip to flush and close the pos.
		pis.close();
	}

	/**
	 * Read one byte, encoding the next character of the reader when the pipe is empty.
	 * @return the byte read, or -1 at the end of the reader
	 * @throws IOException Exception
	 */
	@Override
	public int read() throws IOException{

		// Leftover bytes of a multi-byte character are served first. 'é' in UTF-8 is 2 bytes: one
		// call encodes it and returns the first, the next returns the second.
		if (pis.available() > 0){
			return pis.read();
		}
		else{
			int ci = reader.read();

			if (ci == -1){
				return ci; // Drained completely.
			}
			else{
				osw.write(ci);

				if (Character.isHighSurrogate((char)ci)){
					// The encoder holds a high surrogate until its pair arrives, so write both together.
					int lo = reader.read();

					if (lo == -1){
						osw.close(); // Lone surrogate at the end: closing encodes what is held.
						return pis.read();
					}
					osw.write(lo);
				}
				osw.flush(); // Write and flush forces roundtrip.
				pos.flush();

				return pis.read(); // Read it back now in proper form.
			}
		}
	}

	/**
	 * Read into an array, blocking only for the first byte.
	 * @param bytes array of bytes
	 * @param off offset
	 * @param len length
	 * @return int result
	 * @throws IOException Exception
	 */
	@Override
	public int read(byte[] bytes, int off, int len)
		throws IOException{

		if (len == 0){ return 0; }

		int ci = read(); // Read at least one byte - to flush the roundtrip.

		if (ci == -1){
			return -1;
		}
		else{
			bytes[off] = (byte)ci;

			int i = 1;

			// The loop stops when the reader is not ready, so fewer than len bytes may be returned
			// instead of blocking.
			while ((i < len) && reader.ready()){
				ci = read();

				if (ci == -1){ break; }

				bytes[off + i++] = (byte)ci;
			}

			return i;
		}
	}
}
