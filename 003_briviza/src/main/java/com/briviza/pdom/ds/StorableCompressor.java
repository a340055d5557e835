package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class decorates a Storable to compress its data.
 */
public final class StorableCompressor<T_Storable extends Readable & Writable>
		implements Readable, Writable {

	private final T_Storable storable;

	private ByteBuffer compressedWriteByteBuffer;

	private int byteCount;

	private final Context context;

	public StorableCompressor(T_Storable storable, Context context) {
		this.storable = storable;
		this.context = context;

		this.compressedWriteByteBuffer = null;
	}

	/**
	 * This method is used to cache the compressed ByteBuffer in order to avoid to compress it twice (one time for the
	 * {@link #getByteCount()} and one time for the {@link #write(ByteBuffer)} method).
	 */
	public int getByteCount() throws PDOMException {
		// The storable is serialized and compressed once. Later calls return the cached compressed
		// size until write() or resetByteCount() clears it.
		if (compressedWriteByteBuffer == null) {
			// The storable's byte count must cover all it writes. The array is exactly that size,
			// so writing more overflows it.
			int byteCount = storable.getByteCount();
			byte[] bytes = new byte[byteCount];
			try {
				storable.write(ByteBuffer.wrap(bytes));
			} catch (IOException ioException) {
				String message = "Could not write the compressed data storable " + storable;
				throw new PDOMException(this.context.getUri(), ExceptionSource.CAUSE.PERSISTENCY, message, ioException);
			}
			this.compressedWriteByteBuffer = this.context.getCompressedWriteBuffer(bytes, byteCount);
			// The size reported is the compressed length, not the storable's own byte count.
			this.byteCount = compressedWriteByteBuffer.limit();
		}
		return this.byteCount;
	}

	public void notifyFlushed() throws PDOMException {
		storable.notifyFlushed();
	}

	public void read(ByteBuffer byteBuffer) throws IOException, PDOMException {
		// The count comes from the wrapped storable's own readByteCount; that many compressed
		// bytes are read and then decompressed.
		int byteCount = readByteCount(byteBuffer);

		byte[] compressedContent = new byte[byteCount];

		byteBuffer.get(compressedContent);

		storable.read(this.context.getDecompressedReadBuffer(compressedContent, byteCount));
	}

	public int readByteCount(ByteBuffer byteBuffer) throws IOException, PDOMException {
		return storable.readByteCount(byteBuffer);
	}

	public void resetByteCount() {
		compressedWriteByteBuffer = null;
	}

	public void setHasChanged() throws PDOMException {
		storable.setHasChanged();

		// Drops the cached compressed bytes so the next getByteCount recompresses the changed
		// data.
		resetByteCount();
	}

	/**
	 * This method is used to get the compressed ByteBuffer of the data storable to avoid to compress it twice (because
	 * already done by {@link #getByteCount()} method).
	 */
	public void write(ByteBuffer byteBuffer) {
		// Requires a prior getByteCount(): the cache is null otherwise. It is cleared afterwards,
		// so every write needs a fresh getByteCount().
		compressedWriteByteBuffer.rewind();
		byteBuffer.put(compressedWriteByteBuffer.array(), 0, compressedWriteByteBuffer.limit());
		compressedWriteByteBuffer = null;
	}

	protected T_Storable getStorable() {
		return storable;
	}
}
