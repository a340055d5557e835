package com.briviza.fodm.manual.manager.ui.model;

import com.briviza.fodm.domain.manual.Manual;

/**
 * Pairs a manual with a selection flag, like AircraftSelection in the fleet manager.
 */
public class ManualSelection {

	private Manual manual;
	private Boolean selection;

	public Manual getManual() {
		return manual;
	}

	public void setManual(Manual manual) {
		this.manual = manual;
	}

	public Boolean isSelection() {
		return selection;
	}

	public void setSelection(Boolean selection) {
		this.selection = selection;
	}
}
