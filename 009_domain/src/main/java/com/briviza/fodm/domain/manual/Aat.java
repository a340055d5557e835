package com.briviza.fodm.domain.manual;

import java.util.ArrayList;

/**
 * The aircraft allocation table of a release: its MSNs, or all aircraft of the fleet.
 */
public class Aat extends ArrayList<String> {

	private static final long serialVersionUID = 1830262537L;

	private boolean all;

	public boolean isAll() {
		return this.all;
	}

	public void setAll(final boolean all) {
		this.all = all;
	}

}
