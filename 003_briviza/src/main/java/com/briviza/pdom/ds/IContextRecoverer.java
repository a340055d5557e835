package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

/**
 *
 * A delegate that can recover a closed container copy of a container to be accessed.
 *
 */
public interface IContextRecoverer {

	/**
	 * Open a new instance of a container
	 *
	 * @throws PDOMException if something wrong happens when re-opening the container
	 */
	ContextImpl recover(Context context) throws PDOMException;

}
