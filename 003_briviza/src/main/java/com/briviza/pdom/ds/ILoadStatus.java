package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

/**
 *
 * An object that can have a loaded/unloaded status.
 *
 */
public interface ILoadStatus {

	/**
	 * @return <code>true</code> if the piece of data has been loaded, <code>false</code> otherwise
	 */
	boolean hasBeenLoaded();
	
	/**
	 * Load the piece of data
	 * @throws PDOMException
	 */
	void load() throws PDOMException;
	
}
