package com.briviza.ops.publisher.composer.effectivity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A set of aircraft ordered by the smallest aircraft that each set holds and the other does not.
 */
public class IsoEffectivity extends HashSet<Aircraft> implements Comparable<IsoEffectivity> {

	private static final long serialVersionUID = -7288737235479069681L;

	public IsoEffectivity(Collection<Aircraft> base) {
		addAll(base);
	}

	/**
	 * Example: {A,B} against {A,C} compares B with C. Equal sets give 0. A set with no unshared
	 * aircraft, such as {A} against {A,B}, sorts last, so the order stays transitive.
	 */
	@Override
	public int compareTo(IsoEffectivity o) {

		// compare the smallest aircraft of each set that is not shared with the other
		Set<Aircraft> base = new HashSet<Aircraft>(this);
		Set<Aircraft> other = new HashSet<Aircraft>(o);
		Set<Aircraft> commonAircraft = new HashSet<Aircraft>(this);
		commonAircraft.retainAll(other);
		base.removeAll(commonAircraft);
		other.removeAll(commonAircraft);

		Aircraft baseAc = null;
		Aircraft otherAc = null;
		for (Aircraft ac : base) {
			if (baseAc == null) {
				baseAc = ac;
			}
			if (ac.compareTo(baseAc) < 0) {
				baseAc = ac;
			}
		}
		for (Aircraft ac : other) {
			if (otherAc == null) {
				otherAc = ac;
			}
			if (ac.compareTo(otherAc) < 0) {
				otherAc = ac;
			}
		}

		if (baseAc == null && otherAc == null) {
			return 0;
		}
		if (baseAc == null) {
			return 1;
		}
		if (otherAc == null) {
			return -1;
		}
		return baseAc.compareTo(otherAc);

	}

}
