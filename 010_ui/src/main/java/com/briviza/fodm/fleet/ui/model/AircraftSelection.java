package com.briviza.fodm.fleet.ui.model;

import com.briviza.fodm.domain.fleet.Aircraft;

/**
 * Pairs an aircraft with a boolean selection flag; until set, the aircraft is null and the flag is
 * false.
 */
public class AircraftSelection {
	private Aircraft aircraft;
	private boolean selection;
	/**
	 * @return the aircraft
	 */
	public Aircraft getAircraft() {
		return aircraft;
	}
	/**
	 * @param aircraft the aircraft to set
	 */
	public void setAircraft(Aircraft aircraft) {
		this.aircraft = aircraft;
	}
	/**
	 * @return the selection
	 */
	public boolean isSelection() {
		return selection;
	}
	/**
	 * @param selection the selection to set
	 */
	public void setSelection(boolean selection) {
		this.selection = selection;
	}
	
	
}
