package com.briviza.awn.common.api.data.statistics;

import java.io.Serializable;

/**
 * Session number statistics pool which can be sorted by service
 * 
 * 
 */
public class SessionNumberStatPoolComparable extends com.briviza.awn.binding.SessionNumberStatPool implements
		Comparable<SessionNumberStatPoolComparable>, Serializable {

	private static final long serialVersionUID = -249388584658725831L;

	/**
	 * Called to sort SessionNumberStatPool by service label
	 * 
	 * @param pool
	 *            SessionNumberStatPool to compare
	 * @return Comparison value
	 */
	@Override
	public int compareTo(final SessionNumberStatPoolComparable pool) {
		// Orders by service in String natural order, which is case-sensitive; a null service on
		// this pool throws NullPointerException.
		return getService().compareTo(pool.getService());
	}
}
