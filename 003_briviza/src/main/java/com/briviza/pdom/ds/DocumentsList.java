package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.util.LongHashMap;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * The list of the documents stored in a container.
 *
 */
public class DocumentsList implements Readable, Writable {

    /** the documents of the container indexed by code */
    private final Map<Integer, PDOMDocument> documents = new TreeMap<Integer, PDOMDocument>();

    /** the documents indexed by oid (long) */
    private final LongHashMap oidToDocuments = new LongHashMap();

    /** the container containing this functionnal structure */
    private Context mContext;

    /**
     * The highest ordpath given to a document so far; it is null until the first one is assigned
     * or read.
     */
    private Ordpath lastOrdpath;

	/** the document constant */
	private final static byte[] DOCUMENTS_LIST = "doc-list".getBytes();

	/**
	 * Constructor
	 *
	 * @param context the container context where this structure is registered
	 */
	public DocumentsList(Context context) {
		mContext = context;
	}

	/**
	 * Record the document
	 * @throws PDOMException if the documetn is already registered
	 */
	public void addDocument(PDOMDocument document) throws PDOMException {
	    // Duplicates are rejected before either index is touched, so a failed add leaves both maps
	    // unchanged.
	    if(documents.containsKey(document.getDocumentCode())) {
			throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY,
					"This document '" + document.getDocumentCode() + "' already exists in this persistency.");
		}
	    documents.put(document.getDocumentCode(), document);
		// Only documents in state OK can be found by oid; documents still in state PARSING are
		// reachable by code only.
		if(document.getState() == PDOMDocument.State.OK) {
			oidToDocuments.put(document.getDocumentOid(), document);
		}
		if(mContext.isWithNodeIdentification()) {
			// The first document gets 1.1, and every later one gets the next sibling of the last
			// assigned ordpath.
			if(lastOrdpath == null) {
				lastOrdpath = new Ordpath(new long[] {1, 1});
			} else {
				lastOrdpath = lastOrdpath.createNextSibling();
			}
			document.setOrdpath(lastOrdpath);
		}
	}

	///////////////////
	// load and save //
	///////////////////

	/**
     * {@inheritDoc}
     */
    public int getByteCount() {
    	// The layout is a 4-byte count, then the length-prefixed name, then per document a state
    	// byte, a variable-length code and a variable-length oid, plus a length byte and ordpath
    	// bytes when node identification is on.
    	int byteCount = 0;
    	byteCount += (Integer.SIZE / Byte.SIZE); // for the 'byteCount'

    	// name
    	byteCount += VariableLengthNumber.getByteCount(DOCUMENTS_LIST.length) + DOCUMENTS_LIST.length;

    	// documents informations (doc code + doc oid + doc state)
    	for (PDOMDocument document : documents.values()) {
			byteCount += VariableLengthNumber.getByteCount(document.getDocumentCode());
			byteCount += VariableLengthNumber.getByteCount(document.getDocumentOid());
			byteCount++; //nodePathInfo.getState().ordinal fake getByteCount calculation as the state is read as byte and not var length
    	}

		if(mContext.isWithNodeIdentification()) {
			for (PDOMDocument document : documents.values()) {
				byteCount += (document.getOrdpath().getEncodedBytes()).length;
				// The ordpath length is stored in a single byte.
				byteCount++; // fake getByteCount calculation as the legnth is read as byte and not var length
			}
		}
		
    	return byteCount;
    }

    /**
     * Retrieve the document
     */
     public PDOMDocument getDocument(long oid) {
	    return (PDOMDocument) oidToDocuments.get(oid);
    }

	/**
	 * Retrieve the document
	 */
	public PDOMDocument getDocumentByCode(int documentCode) {
		return documents.get(documentCode);
	}

	public int getDocumentCode(Ordpath ordpath) {
		int code = -1;
		// Returns -1 when the ordpath is null, when the list is empty, or when no document
		// matches.
		if(ordpath!=null && documents.size()>0) {
//			DOC 1.1
//			PNODE 1.1.3.5
//			PATTR 1.1.3.5!3
//			VT 1.1.3.5.3@1
//			VN 1.1.3.5.3#1
			Ordpath ord = ordpath.getAncestorOrdpath();
			// A linear scan in code order that compares the ancestor ordpath with each document's
			// ordpath; the first match wins.
			Iterator<PDOMDocument> it =documents.values().iterator();
			while(it.hasNext()) {
				PDOMDocument doc = it.next();
				if (ord.equals(doc.getOrdpath())) {
					// found document so we can return this one
					code=doc.getDocumentCode();
					break;
				}
			}
		}
		return code;
	}

	/**
	 * {@inheritDoc}
	 */
	public void notifyFlushed() {
		// children point to their contents, nothing to do
	}

    /**
     * {@inheritDoc}
     */
    public void read(ByteBuffer buffer) throws PDOMException {
    	// reset
    	documents.clear();
    	// Both indexes are cleared so reading replaces the current content instead of merging into
    	// it.
    	oidToDocuments.clear();

    	long startPosition = buffer.position();
    	// read the sizes
    	int byteCount = readByteCount(buffer);

    	// read name
    	int nameLength = VariableLengthNumber.readInt(buffer);
    	byte[] name = new byte[nameLength];
    	buffer.get(name);
    	// The name marker rejects a buffer positioned on some other structure.
    	if(!Arrays.equals(DocumentsList.DOCUMENTS_LIST, name)) {
    		throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Expected to read '" + new String(DocumentsList.DOCUMENTS_LIST) + "' but read '" + new String(name) + "'");
    	}

    	// read children
    	while(buffer.position() < startPosition + byteCount) {
			byte stateOrdinal = buffer.get();
			// The state is stored as its ordinal, so reordering State changes the meaning of
			// stored files, and an out-of-range byte throws ArrayIndexOutOfBoundsException.
			PDOMDocument.State state = PDOMDocument.State.values()[stateOrdinal];

			int documentCode = VariableLengthNumber.readInt(buffer);
			long documentOid = VariableLengthNumber.read(buffer);

			// create children (document)
    		PDOMDocument document = new PDOMDocument(documentCode);
    		document.setState(state);
    		document.setDocumentOid(documentOid);
			Ordpath ordpath = null;
			// The node-identification setting of the current context decides whether ordpath bytes
			// are present, so it must match the setting used when the data was written.
			if(mContext.isWithNodeIdentification()) {
				int length = buffer.get();
				byte[] encodedBytes = new byte[length];
				buffer.get(encodedBytes);
				ordpath = new Ordpath(encodedBytes);
				document.setOrdpath(ordpath);
			}

			// add children
			documents.put(document.getDocumentCode(), document);

			// add in index
			if(document.getState() == PDOMDocument.State.OK) {
				oidToDocuments.put(document.getDocumentOid(), document);
			}
			// The highest loaded ordpath is kept so that addDocument continues numbering after it.
			if(document.getOrdpath()!=null && (lastOrdpath == null || lastOrdpath.compareTo(document.getOrdpath())<0)) {
				lastOrdpath = document.getOrdpath();
			}
    	}
    }

    /**
     * {@inheritDoc}
     */
    public int readByteCount(ByteBuffer buffer) {
	    return buffer.getInt();
    }

    /**
     * Remove the document from this document list.
     */
    public PDOMDocument removeDocument(int documentCode) {
        // Returns null when the code is unknown.
        PDOMDocument document2Remove = documents.remove(documentCode);
        if (document2Remove != null && document2Remove.getState() == PDOMDocument.State.OK) {
        	oidToDocuments.remove(document2Remove.getDocumentOid());
        }

        return document2Remove;

    }

    /**
     * {@inheritDoc}
     */
    public void setHasChanged() {
		// children refers to their contents, nothing to do
    }

    /**
     * Update the document
     */
    public void updateDocument(PDOMDocument oldToNewNode) {
		// get child
    	PDOMDocument child = documents.get(oldToNewNode.getDocumentCode());
    	// Unknown codes are ignored; an update never adds a document.
    	if(child != null) {
    		// update children index in order to take care of children key changes
    		documents.put(oldToNewNode.getDocumentCode(), oldToNewNode);

    		// update children document index
			if(child.getState() == PDOMDocument.State.OK) {
				// The old oid entry is dropped first because the oid or the state may differ in
				// the new object.
				oidToDocuments.remove(child.getDocumentOid());
			}
			if(oldToNewNode.getState() == PDOMDocument.State.OK) {
				oidToDocuments.put(oldToNewNode.getDocumentOid(), oldToNewNode);
			}
    	}
    }

    /**
     * {@inheritDoc}
     */
    public void write(ByteBuffer buffer) throws IOException {
    	// write byteCount
    	int byteCount = getByteCount();
    	buffer.putInt(byteCount);

    	// write name
    	byte[] name = DocumentsList.DOCUMENTS_LIST;
    	VariableLengthNumber.write(buffer, name.length);
    	buffer.put(name);

    	// write children
    	for (PDOMDocument child : documents.values()) {
    		// The field order state, code, oid, then optional ordpath must mirror read.
    		buffer.put((byte) child.getState().ordinal());
			VariableLengthNumber.write(buffer, child.getDocumentCode());
			VariableLengthNumber.write(buffer, child.getDocumentOid());

			if(mContext.isWithNodeIdentification()) {
				byte[] encodedBytes = (child.getOrdpath().getEncodedBytes());
				buffer.put((byte) encodedBytes.length);
				buffer.put(encodedBytes);
			}
    	}
    }

    /**
     * Changes the "container" associated with this structure
     *
     * @param context the new container
     */
    void setContext(ContextManager context) {
	    // After this call, the new context's node-identification setting governs both the byte
	    // layout and ordpath assignment.
	    mContext = context;
    }

}
