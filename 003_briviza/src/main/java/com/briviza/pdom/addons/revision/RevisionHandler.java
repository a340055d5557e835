package com.briviza.pdom.addons.revision;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.util.BitSetByteBufferHelper;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles all the revision marking.
 *
 */
public class RevisionHandler {
	
	/**
	 * One bitset per revision key, each indexed by node position.
	 */
	private final Map<String, BitSet> revisionsBitSet;
	
	private final int bitSetLength;
	
	private final List<RevisionDefinition> revisions;
	
	private final Context mContext;
	
	/**
	 * Simple constructor.
	 * 
	 * @param context The current context.
	 * @param bitSetLength The bitset length to handle revisions by.
	 */
	public RevisionHandler(Context context, int bitSetLength){
        super();
        mContext = context;
        this.bitSetLength = bitSetLength;
		// The order of this list fixes the layout of revision bytes in node buffers;
		// readRevisionInfo and writeRevisionInfo walk it identically.
		revisions = mContext.getStorageConfiguration().getRevisionDefinitions();
		revisionsBitSet = new HashMap<String, BitSet>(revisions.size());
		for (RevisionDefinition revisionDefinition : revisions) {
			revisionsBitSet.put(revisionDefinition.getRevisionKey(), new BitSet(this.bitSetLength));
		}
	}
	
	/**
	 * Get the total length of the bitset
	 *
	 * @return the number of bytes needed for all revision bitsets.
	 */
	public int getByteCount() {
	    // Per-bitset size times the number of bitsets, e.g. two revisions at 8 bytes each give 16.
	    return revisionsBitSet.size() * BitSetByteBufferHelper.getByteCount(bitSetLength);
	}
	
	/**
	 * Return the revision flag from the bitSet if exists.
	 * 
	 * @param revisionKey The revision key to be tested.
	 * @param index The index of the node in bitset.
	 * 
	 * @return true if the node is revised, false otherwise
	 */
	public boolean isRevised(String revisionKey, int index){
		BitSet tempBitSet = revisionsBitSet.get(revisionKey);
		// An unknown key reads as not revised instead of failing.
		if(null != tempBitSet){
			return tempBitSet.get(index);
		}
		return false;
	}

	/**
	 * Reads the revision info from the byte buffer and assign it to the internal bitset.
	 * 
	 * @param nodeBuffer The read buffer.
	 */
	public void readRevisionInfo(ByteBuffer nodeBuffer) {
		for (RevisionDefinition revisionDefinition : revisions) {
			// Each read replaces the bitset and consumes one bitset's bytes per definition, in
			// list order.
			BitSet tempBitSet = BitSetByteBufferHelper.read(nodeBuffer, bitSetLength);
			revisionsBitSet.put(revisionDefinition.getRevisionKey(), tempBitSet);
		}
	}

	/**
	 * Process the end element for the current node.
	 *
	 * @param nodeData The current node data.
	 * @param key The current revision key.
	 */
	public void revisionOnEndElement(PElementData nodeData, String key) throws PDOMException {
        for (RevisionDefinition revDef : revisions) {
            revDef.processRevisionForEndElement(nodeData, key);
        }
	}

	/**
	 * Process the start element for the current node.
	 *
	 * @param nodeData The current node data.
	 * @param key The current revision key.
	 */
    public void revisionOnStartElement(PElementData nodeData, String key) throws PDOMException {
        for (RevisionDefinition revDef : revisions) {
            revDef.processRevisionForStartElement(nodeData, key);
        }
    }

	/**
	 * Set the revision flag for the node at the specified index.
	 * 
	 * @param index The index of the node in bitset
	 * @param value The revision key checked for an opened revision
	 */
	public void setRevised(int index, String value){
		for (RevisionDefinition revisionDefinition : revisions) {
			BitSet tempBitSet = revisionsBitSet.get(revisionDefinition.getRevisionKey());
			// Bitsets are created on demand here, unlike in setRevised(String, int, boolean).
			if(null == tempBitSet){
				tempBitSet = new BitSet(bitSetLength);
				revisionsBitSet.put(revisionDefinition.getRevisionKey(), tempBitSet);
			}
			// Every revision's bit is rewritten, set only where that definition currently has
			// value opened.
			tempBitSet.set(index, revisionDefinition.isInsideRevision(value));
		}
	}

	/**
	 * Set the revision flag at the position specified for the revision bitset.
	 *
	 * @param revisionKey The revision key to set the flag for.
	 * @param pos The index in the revision bitset.
	 * @param isRevised The revision flag value.
	 */
	public void setRevised(String revisionKey, int pos, boolean isRevised) {
		BitSet tempBitSet = revisionsBitSet.get(revisionKey);
		// revisionKey must already have a bitset and match its case exactly, since the map lookup
		// is case-sensitive.
		tempBitSet.set(pos, isRevised);
	}

	/**
	 * Writes the bitset to the ByteBuffer specified.
	 * 
	 * @param nodeBuffer The ByteBuffer to write the revision info on.
	 */
	public void writeRevisionInfo(ByteBuffer nodeBuffer) {
		for (RevisionDefinition revisionDefinition : revisions) {
			BitSetByteBufferHelper.write(nodeBuffer, revisionsBitSet.get(revisionDefinition.getRevisionKey()), bitSetLength);
		}
	}

}
