package com.briviza.pdom.ds;

import com.briviza.pdom.util.Ordpath;

/**
 *
 * A document registered in a container.
 *
 */
public class PDOMDocument {

    /** the document offset */
    private long documentOid;

    /** internal document code */
    private final int documentCode;

    /** the state of the document */
    private PDOMDocument.State state;

    /**
     * Null unless the container uses node identification, in which case the documents list assigns
     * or reads it.
     */
    private Ordpath ordpath;

	/**
	 * Constructor
	 *
	 */
	public PDOMDocument(int documentCode) {
		this.documentCode = documentCode;
	}

	/**
	 * Retrieve the document code
	 *
	 * @return the code that defines the document to which this node belong
	 */
	public int getDocumentCode() {
	    return documentCode;
	}

	/**
	 * Retrieve the document offset
	 *
	 * @return the offset of the document node that is the parent of this node
	 */
	public long getDocumentOid() {
	    return documentOid;
	}

	/**
	 *
	 * Retrieve the ordpath
	 *
	 * @return the ordpath of the document that is the parent of this node
	 */
	public Ordpath getOrdpath() {
	    return ordpath;
	}

	/**
	 * Retrieve the document state
	 *
	 * @return the state of the document: {@link State#OK} or {@link State#PARSING}
	 */
	public State getState() {
		// Null until setState is called; in DocumentsList only OK documents are indexed by oid.
		return state;
	}

	/**
	 * Set the document offset
	 *
	 * @param documentOid the offset of the document node that is the parent of this node
	 */
	public void setDocumentOid(long documentOid) {
	    // 0 until set.
	    this.documentOid = documentOid;
	}

	/**
	 * Set the ordpath
	 *
	 * @param ordpath the ordpath of the document that is the parent of this node
	 */
	public void setOrdpath(Ordpath ordpath) {
		this.ordpath = ordpath;
	}

	/**
	 * Set the document state
	 *
	 * @param state the state of the document: {@link State#OK} or {@link State#PARSING}
	 */
	public void setState(State state) {
		// DocumentsList persists the state as its ordinal, so the order of State constants is part
		// of the stored format.
		this.state = state;
	}

	/**
	 * The different kind of document state
	 *
	 */
	public static enum State {
		/** to define that the document is already parsed */
	    OK,
	    /** to define that the document is being parsed */
	    PARSING
	}

}
