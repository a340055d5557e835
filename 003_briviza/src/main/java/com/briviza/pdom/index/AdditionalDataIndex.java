package com.briviza.pdom.index;

import com.briviza.pdom.PDOMException;
import com.briviza.query.NodeIdentification;

/**
 * Per-node store of extra indexed data, keyed by node identification and xpath. The remove call
 * takes no xpath, so it drops everything stored for the key.
 */
public interface AdditionalDataIndex {

	/**
	 * Gets data set to be indexed from a NodeIdentification
	 * 
	 * @param key : the NodeIdentification
	 * @param xpath : the desired data xpath
	 * @return null or byte[]
	 */
	byte[] getValue(NodeIdentification key, String xpath) throws PDOMException;

	/**
	 * Inserts data to be indexed for a NodeIdentification
	 * 
	 * @param key : the NodeIdentification
	 * @param xpath : the desired data xpath
	 * @param value : data to be indexed
	 */
	void insert(NodeIdentification key, String xpath, byte[] value) throws PDOMException;

	/**
	 * Removes data set by insert for a NodeIdentification
	 * 
	 * @param key : the NodeIdentification
	 */
	void remove(NodeIdentification key) throws PDOMException;

}
