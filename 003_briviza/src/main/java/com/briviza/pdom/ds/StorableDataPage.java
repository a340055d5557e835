/*
 * Holds one page of stored objects in a fixed-capacity array, addressed by object ids that start
 * at the page index times the context's nodes per page. A bit set marks which slots are null and
 * is serialized ahead of the non-null objects, so write and read must stay symmetrical with
 * BitSetByteBufferHelper and with each object's own read and write. Add and remove go through set,
 * which updates the bit set, registers the page as dirty with the data server and drops the cached
 * byte count. Subclasses supply createData to build the right object from the stream.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.util.BitSetByteBufferHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.BitSet;

/**
 * An implementation of {@link DataPage} storing its data in an array of
 * {@link StorableData}.
 */
public abstract class StorableDataPage<T_Storable extends StorableData>
	implements DataPage<T_Storable> {

	static final boolean DEV_CHECK_REMOVED_NODE_EXISTS = false;

	protected final DataPage.Type dataType;

	protected final int index;

	/**
	 * Array of data stored in that page. It may contain nulls.
	 */
	protected final T_Storable data[];

	private static final boolean DEV_CHECK_NULL_DATA = false;

	protected int dataCount;

	protected final long firstOid;

	/**
	 * The main context.
	 */
	protected final Context context;

	/**
	 * Set to <code>true</code> if some data has been changed in the page with
	 * {@link DataPage#set(long, StorableData)}.
	 */
	protected boolean hasChanged;

	/**
	 * Number of bytes of that page or {@link #UNKNOWN_BYTE_COUNT} if not
	 * computed.
	 */
	protected int byteCount;

	protected static final int UNKNOWN_BYTE_COUNT = -1;

	protected BitSet nullDataBitSet;

	protected static final boolean DEV_CHECK_NODES_SIZE = false;

	private static final boolean DEV_CHECK_OVERWRITE = false;

	/**
	 * @param index
	 *        the index in {@link Context#getStorage()}.
	 * @param dataType
	 *        the type of data.
	 * @param data
	 *        the data.
	 */
	public StorableDataPage(final Context context, final int index,
		final Type dataType, final T_Storable data[]) {
		this.context = context;
		this.data = data;
		this.dataCount = 0;
		this.index = index;
		// Each page owns a contiguous oid range: with 100 nodes per page, page 3 covers oids 300
		// to 399.
		this.firstOid = this.index * context.getNodesPerPage();
		this.hasChanged = false;
		this.dataType = dataType;
		this.byteCount = UNKNOWN_BYTE_COUNT;
		// Every slot starts marked null; set clears a bit only when real data is stored there.
		this.nullDataBitSet = new BitSet(this.data.length);
		for (int i = 0; i < this.data.length; i++) {
			this.nullDataBitSet.set(i);
		}
	}

	public final long add(final T_Storable data) throws PDOMException {
		// Ids are handed out in sequence: with firstOid 300 and five slots used, the new object
		// gets 305. The page must not be full (see isFull), otherwise the slot index falls outside
		// the array.
		final long oid = buildLastOid();
		set(oid, data);
		this.dataCount++;
		// Reports one added identifier to the storage once the slot is filled and counted.
		this.context.getStorage().setAddedIdentifiers(1);
		return oid;
	}

	public final long buildLastOid() {
		return this.firstOid + this.dataCount;
	}

	public final boolean contains(long oid) {
		// Covers every slot up to dataCount, including slots whose data was removed and is now
		// null.
		return oid >= this.firstOid && oid < this.dataCount + this.firstOid;
	}

	public final T_Storable get(long oid) {
		// There is no range check, so the oid must lie within this page; a removed slot returns
		// null.
		return this.data[(int) (oid - this.firstOid)];
	}

	public int getByteCount() throws PDOMException {
		// The size is computed lazily and reset by setHasChanged. It is the bit set's encoding for
		// the full capacity plus each non-null object's own byte count, which matches what write
		// emits.
		if (this.byteCount == UNKNOWN_BYTE_COUNT) {
			this.byteCount = BitSetByteBufferHelper.getByteCount(this.data.length);
			for (int i = 0; i < this.dataCount; i++) {
				if (this.data[i] != null) {
					this.byteCount += this.data[i].getByteCount();
				}
			}
		}
		return this.byteCount;
	}

	public final Context getContext() {
		return this.context;
	}

	public final boolean getHasChanged() {
		return this.hasChanged;
	}

	public final int getIndex() {
		return this.index;
	}

	public final DataPage.Type getType() {
		return this.dataType;
	}

	public final boolean isFull() {
		return this.dataCount == this.data.length;
	}

	public final void notifyFlushed() throws PDOMException {
		this.context.getDataServer().setClean(this);
		this.hasChanged = false;
	}

	public void read(final ByteBuffer in) throws CharacterCodingException,
		IOException, PDOMException {
		this.dataCount = 0;
		// A slot whose bit is clear has an object serialized for it, while null slots take no
		// bytes in the stream.
		readBitSet(in);
		// The loop runs until the buffer is used up, so dataCount ends as the number of slots
		// read.
		while (in.hasRemaining()) {
			if (!this.nullDataBitSet.get(this.dataCount)) {
				// createData consumes the type header and data.read reads the rest of the object;
				// createData runs before dataCount is incremented, so it sees the position of the
				// slot being filled.
				final StorableData data = createData(in);
				data.read(in);
				this.data[this.dataCount] = (T_Storable) data;
			} else {
				this.data[this.dataCount] = null;
			}
			this.dataCount++;
		}
	}

	public final int readByteCount(final ByteBuffer in) throws PDOMException {
		// The size comes from this page's entry in the page index, and the buffer is left
		// untouched.
		return this.context.getStorage().getPageIndex().getByteCount(this.index);
	}

	public final void remove(long oid) throws PDOMException {
		get(oid).remove();
		set(oid, null);
	}

	public final void set(long oid, T_Storable data) throws PDOMException {
		// The slot and its null bit change together so that write and getByteCount agree on which
		// slots carry data.
		this.data[(int) (oid - this.firstOid)] = data;
		if (data == null) {
			this.nullDataBitSet.set((int) (oid - this.firstOid), true);
		} else {
			this.nullDataBitSet.clear((int) (oid - this.firstOid));
		}

		setHasChanged();
	}

	public final void setHasChanged() throws PDOMException {
		// The page registers with the data server as dirty, and the cached size is cleared because
		// the stored objects changed.
		this.context.getDataServer().setDirty(this);
		this.hasChanged = true;
		this.byteCount = UNKNOWN_BYTE_COUNT;
	}

	@Override
	public final String toString() {
		try {
			final StringBuffer buffer = new StringBuffer();
			buffer.append("index=").append(this.index).append(" is-dirty=").append(
				this.hasChanged);
			buffer.append(" data-count=").append(this.dataCount);
			buffer.append(" byte-count=").append(this.byteCount);
			buffer.append(" data-capacity=").append(this.data.length);
			buffer.append(" null-data=").append(this.nullDataBitSet);
			buffer.append("\n");
			// Running total of the non-null objects' bytes, printed after each one to show where
			// it ends.
			int totalBytes = 0;
			for (int i = 0; i < this.data.length; i++) {
				buffer.append("#").append(i).append("\t");
				if (this.data[i] == null) {
					buffer.append("-null");
				} else {
					totalBytes += this.data[i].getByteCount();
					buffer.append(this.data[i].toString());
					buffer.append(" total-bytes-count=").append(totalBytes);
				}
				buffer.append("\n");
			}
			return buffer.toString();
		} catch (PDOMException pe) {
			// getByteCount can throw a checked PDOMException, which toString cannot declare, so it
			// is rethrown unchecked.
			throw new RuntimeException(pe);
		}
	}

	public void write(ByteBuffer out) throws PDOMException {
		// The bit set covers the full capacity, not just dataCount, so read can decode it using
		// the same array length.
		BitSetByteBufferHelper.write(out, this.nullDataBitSet, this.data.length);
		for (int dataIndex = 0; dataIndex < this.dataCount; dataIndex++) {
			if (this.data[dataIndex] != null) {
				this.data[dataIndex].write(out);
			}
		}
	}

	protected abstract T_Storable createData(ByteBuffer in) throws IOException,
		PDOMException;

	protected final void readBitSet(final ByteBuffer in) {
		this.nullDataBitSet = BitSetByteBufferHelper.read(in, this.data.length);
	}

}
