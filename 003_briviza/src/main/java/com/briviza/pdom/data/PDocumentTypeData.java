package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.ArrayNamedNodeMap;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PDocumentTypeImpl;
import com.briviza.pdom.impl.PEntityImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.impl.PNotationImpl;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements the data part of the PDocumentType object.
 */
public final class PDocumentTypeData extends PNodeData {
	/**
	 * Entities and notations are kept as raw bytes after read() and decoded into these maps only
	 * on first access.
	 */
	private final ArrayNamedNodeMap<PEntityImpl> mEntitiesMap = new ArrayNamedNodeMap<PEntityImpl>(0, Node.ENTITY_NODE);
	private int nmEntitiesCount;

	private ArrayNamedNodeMap<PNotationImpl> mNotationsMap = new ArrayNamedNodeMap<PNotationImpl>(0, Node.NOTATION_NODE);
	private int nmNotationsCount;
	private long nmOid;

	private ByteBuffer mEntitiesByteBuffer;
	private ByteBuffer mNotationsByteBuffer;
	/**
	 * While a flag is false, the matching count and byte buffer hold the data and the map is not
	 * yet filled.
	 */
	private volatile boolean bmAreEntitiesDecoded;
	private volatile boolean bmAreNotationsDecoded;
	private final ReentrantLock mEntitiesLock = new ReentrantLock();
	private final ReentrantLock mNotationsLock = new ReentrantLock();

	/**
	 * <b>Usage :</b><br>
	 * Constructor
	 * 
	 * @param dataPage
	 *            the data page in which the object will be stored
	 */
	public PDocumentTypeData(DataPage dataPage) {
		// The decoded flags stay false, so read() must fill the byte buffers before getEntities or
		// getNotations is called.
		super(dataPage);
	}

	public PDocumentTypeData(DataPage dataPage, StructuralInfo structuralInfo) {
		super(dataPage, structuralInfo);
		// A newly created doctype has no encoded bytes, so both maps start as decoded. Otherwise
		// the getters would rewind a null buffer.
		bmAreEntitiesDecoded = true;
		bmAreNotationsDecoded = true;
	}

	/**
	 * Add an entity to the entities map<br>
	 * If the entities map is not decoded, it calls the getEntities method to decode all entities <b>Be carefull of
	 * that because it reduces performances dramatically</b>
	 * 
	 * @param pEntity
	 *            the entity to add
	 * @throws PDOMException
	 */
	public void addEntity(PEntityImpl pEntity) throws PDOMException {
		// Forces a full decode of the entities. On a duplicate name the existing entity is kept: a
		// differing one logs a warning, an equal one is ignored.
		PEntityImpl crtEntity = this.getEntities().getNamedItem(pEntity.getName());
		if (crtEntity == null) {
			// Keeps the byteCount field in step with the added entity.
			byteCount += pEntity.getByteCount();
			mEntitiesMap.add(pEntity);
		} else if (!crtEntity.isEqualNode(pEntity)) {
			mContext.getLogger().warn("Entity " + pEntity.getName() + " already exist and cannot be overridden.");
		}
	}

	/**
	 * Add a notation to the notations map<br>
	 * If the notations map is not decoded, it calls the getNotations method to decode all notations <b>Be carefull
	 * of that because it reduces performances dramatically</b> See the explanation of addEntity method
	 * 
	 * @param pNotation
	 *            the notation to add
	 * @throws PDOMException
	 */
	public void addNotation(PNotationImpl pNotation) throws PDOMException {
		// Same duplicate rule as addEntity: on the same name the first notation is kept.
		PNotationImpl crtNotation = this.getNotations().getNamedItem(pNotation.getNodeName());
		if (crtNotation == null) {
			byteCount += pNotation.getByteCount();
			mNotationsMap.add(pNotation);
		} else if (!crtNotation.isEqualNode(pNotation)) {
			mContext.getLogger().warn("Notation " + pNotation.getNodeName() + " already exist and cannot be overridden.");
		}
	}

	@Override
	public int getByteCount() throws PDOMException {
		int byteCount = super.getByteCount();

		// One byte for the node header that write() puts first.
		byteCount += 1;
		
		// Undecoded maps count the stored count plus their raw bytes. Decoded entries are added to
		// the byteCount field by addEntity and the getters instead. For example, 3 undecoded
		// entities in 40 bytes add the count's variable-length size plus 40.
		byteCount += VariableLengthNumber.getByteCount(!bmAreEntitiesDecoded ? (long) nmEntitiesCount : mEntitiesMap
				.getLength())
				+ (!bmAreEntitiesDecoded && mEntitiesByteBuffer != null ? mEntitiesByteBuffer.limit() : 0);

		byteCount += VariableLengthNumber.getByteCount(!bmAreNotationsDecoded ? (long) nmNotationsCount : mNotationsMap
				.getLength())
				+ (!bmAreNotationsDecoded && mNotationsByteBuffer != null ? mNotationsByteBuffer.limit() : 0);

		return byteCount;
	}

	/**
	 * Get the entities map<br>
	 * If the entities map is not decoded, it does it the first time
	 * 
	 * @return the entities map
	 * @throws PDOMException
	 */
	public ArrayNamedNodeMap<PEntityImpl> getEntities() throws PDOMException {
		if (!bmAreEntitiesDecoded) {
			try {
				mEntitiesLock.lock();

				// The flag is checked again under the lock so only one thread decodes and the map
				// is filled once.
				if (!bmAreEntitiesDecoded) {
					new ArrayNamedNodeMap<PEntityImpl>(nmEntitiesCount,
							Node.ENTITY_NODE);

					// Decoding starts at the first entity, whatever position earlier reads left.
					mEntitiesByteBuffer.rewind();
					for (int i = 0; i < nmEntitiesCount; i++) {
						PEntityImpl entity = (PEntityImpl) getDataServer()
								.getPNodeImpl(structuralInfo.getDocumentOid(),
										nmOid, Node.ENTITY_NODE).getFeature(
										PDOMImplementation.PERSISTENT_FEATURE, null);
						// Each read consumes one entity's bytes, so the entities are decoded in
						// stored order.
						entity.read(mEntitiesByteBuffer);
						byteCount += entity.getByteCount();
						mEntitiesMap.add(entity, i);
					}
					bmAreEntitiesDecoded = true;

					// The raw bytes are dropped after decoding; from here on, write() and
					// getByteCount use the map.
					mEntitiesByteBuffer = null;
				}
			} finally {
				mEntitiesLock.unlock();
			}
		}

		return mEntitiesMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.DocumentType#getInternalSubset()
	 */
	public String getInternalSubset() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.DocumentType#getName()
	 */
	public String getName() throws PDOMException {
		// the name is the node name of the document element
		Document lPDocument = (Document) getDataServer().getPNodeImpl(
				structuralInfo.getDocumentOid(), structuralInfo.getDocumentOid(), Node.DOCUMENT_NODE);
		return lPDocument.getDocumentElement().getNodeName();
	}

	@Override
	public String getNodeName() throws PDOMException {
		return this.getName();
	}

	@Override
	public short getNodeType() {
		return Node.DOCUMENT_TYPE_NODE;
	}

	/**
	 * Get the notations map<br>
	 * If the notations map is not decoded, it does it the first time
	 * 
	 * @return the notations map
	 * @throws PDOMException
	 */
	public ArrayNamedNodeMap<PNotationImpl> getNotations()
			throws PDOMException {
		if (!bmAreNotationsDecoded) {
			try {
				mNotationsLock.lock();

				// The flag is checked again under the lock so the notations are decoded once.
				if (!bmAreNotationsDecoded) {
					mNotationsMap = new ArrayNamedNodeMap<PNotationImpl>(
							nmNotationsCount, Node.NOTATION_NODE);

					PNotationImpl notation;
					mNotationsByteBuffer.rewind();
					for (int i = 0; i < nmNotationsCount; i++) {
						notation = (PNotationImpl) getDataServer()
								.getPNodeImpl(structuralInfo.getDocumentOid(),
										nmOid, Node.NOTATION_NODE);
						notation.read(mNotationsByteBuffer);

						byteCount += notation.getByteCount();
						mNotationsMap.add(notation, i);
					}
					bmAreNotationsDecoded = true;

					mNotationsByteBuffer = null;
				}
			} finally {
				mNotationsLock.unlock();
			}
		}
		return mNotationsMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.DocumentType#getPublicId()
	 */
	public String getPublicId() {
		return PDocumentTypeImpl.PUBLIC_ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.w3c.dom.DocumentType#getSystemId()
	 */
	public String getSystemId() {
		return PDocumentTypeImpl.SYSTEM_ID;
	}

	@Override
	public void read(ByteBuffer bb) {
		// The order mirrors write() after its header byte: structural info, entity count and
		// bytes, notation count and bytes.
		structuralInfo.read(bb);

		// Entities and notations decoded later are built against this OID.
		this.nmOid = dataPage.buildLastOid();

		/* Build the Entity byte buffer for lazy mode */
		nmEntitiesCount = VariableLengthNumber.readInt(bb);
		// Leaves bb just past the last entity, so the notation count is read next.
		extractEntitiesBuffer(bb);

		/* Build the Notation byte buffer for lazy mode */
		nmNotationsCount = VariableLengthNumber.readInt(bb);
		extractNotationsBuffer(bb);
	}

	@Override
	public String toString() {
		return new StringBuffer(super.toString()).append(
				" type=").append(PNodeImpl.nodeTypeName(getNodeType())).append(
				" ").append(structuralInfo).append(" entities-map-count=").append(
				mEntitiesMap.getLength()).append(" notations-map-count=").append(
				mNotationsMap.getLength()).toString();
	}

	@Override
	public void write(ByteBuffer bb) throws PDOMException {
		bb.put(NodeHeader.toByte(getNodeType(), false, false, false));

		structuralInfo.write(bb);

		try {
			if (!bmAreEntitiesDecoded) {
				// An undecoded map is written back verbatim from its stored bytes, behind the same
				// count.
				VariableLengthNumber.write(bb, nmEntitiesCount);
				mEntitiesByteBuffer.rewind();
				bb.put(mEntitiesByteBuffer);
			} else {
				int entityCount = mEntitiesMap.getLength();
				VariableLengthNumber.write(bb, entityCount);

				for (int i = 0; i < entityCount; i++) {
					mEntitiesMap.item(i).write(bb);
				}
			}
			if (!bmAreNotationsDecoded) {
				VariableLengthNumber.write(bb, nmNotationsCount);
				mNotationsByteBuffer.rewind();
				bb.put(mNotationsByteBuffer);
			} else {
				int notationCount = mNotationsMap.getLength();
				VariableLengthNumber.write(bb, notationCount);

				for (int i = 0; i < notationCount; i++) {
					mNotationsMap.item(i).write(bb);
				}
			}
		} catch (IOException ex) {
			throw new PDOMException(
				mContext.getUri(),
				ExceptionSource.CAUSE.PERSISTENCY,
				"Could not write a variable length int",
				ex
			);
		}
	}

	private void extractEntitiesBuffer(ByteBuffer bb) {
		// Skips each entry to find where the entities end, then copies that span. For example,
		// with start 10 and end 25, the buffer holds 15 bytes.
		int startPosition = bb.position();
		int endPosition;
		for (int i = 0; i < nmEntitiesCount; i++) {
			PEntityImpl.skipBytes(bb);
		}
		endPosition = bb.position();

		mEntitiesByteBuffer = ByteBuffer
				.allocate(endPosition - startPosition);
		bb.position(startPosition);
		int limit = bb.limit();
		// Narrowing the limit makes put() copy only the entity bytes. Restoring it afterwards
		// leaves bb at endPosition with its original limit.
		bb.limit(endPosition);
		mEntitiesByteBuffer.rewind();
		mEntitiesByteBuffer.put(bb);
		mEntitiesByteBuffer.rewind();
		bb.limit(limit);

		// Marks the entities as encoded so the getters decode on first access.
		bmAreEntitiesDecoded = false;
	}

	private void extractNotationsBuffer(ByteBuffer bb) {
		int startPosition = bb.position();
		int endPosition;
		for (int i = 0; i < nmNotationsCount; i++) {
			PNotationImpl.skipBytes(bb);
		}
		endPosition = bb.position();

		mNotationsByteBuffer = ByteBuffer
				.allocate(endPosition - startPosition);
		bb.position(startPosition);
		int limit = bb.limit();
		bb.limit(endPosition);
		// Copies the notation bytes only, because the limit was narrowed to endPosition.
		mNotationsByteBuffer.put(bb);
		mNotationsByteBuffer.rewind();
		bb.limit(limit);

		bmAreNotationsDecoded = false;
	}

}
