package com.briviza.ops.publisher.composer.effectivity;

import java.util.List;

/**
 * Holds an aircraft list, an applicableTo string and the acn flag. The list is stored as passed,
 * so later changes by the caller show through the getter, and acn has no setter.
 */
public class EffectivityToken {

	private List<Aircraft> aircraftList;

	private String applicableTo;

	private boolean acn;

	public EffectivityToken(List<Aircraft> aircraftList, String applicableTo, boolean acn) {
		this.aircraftList = aircraftList;
		this.applicableTo = applicableTo;
		this.acn = acn;
	}

	/**
	 * @return the aircraftList
	 */
	public List<Aircraft> getAircraftList() {
		return aircraftList;
	}

	/**
	 * @param aircraftList the aircraftList to set
	 */
	public void setAircraftList(List<Aircraft> aircraftList) {
		this.aircraftList = aircraftList;
	}

	/**
	 * @return the applicableTo
	 */
	public String getApplicableTo() {
		return applicableTo;
	}

	/**
	 * @param applicableTo the applicableTo to set
	 */
	public void setApplicableTo(String applicableTo) {
		this.applicableTo = applicableTo;
	}

	/**
	 * @return the acn
	 */
	public boolean isAcn() {
		return acn;
	}

}
