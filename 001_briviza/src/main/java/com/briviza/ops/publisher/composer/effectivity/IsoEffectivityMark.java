/*
 * Holds a set of aircraft, stored as passed in, and tests whether it covers another set.
 */
package com.briviza.ops.publisher.composer.effectivity;

import java.io.Serializable;
import java.util.Set;

public class IsoEffectivityMark implements Serializable {

	private static final long serialVersionUID = -3747437734195499063L;

	private Set<Aircraft> aircraftSet;

	public IsoEffectivityMark(Set<Aircraft> aircraftSet) {
		this.aircraftSet = aircraftSet;
	}

	/**
	 * An empty others gives true.
	 */
	public boolean containsAll(Set<Aircraft> others) {
		return aircraftSet.containsAll(others);
	}

}
