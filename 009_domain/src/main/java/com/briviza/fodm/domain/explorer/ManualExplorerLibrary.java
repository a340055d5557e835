/*
 * Serializable wrapper around a list of explorer elements; the constructor starts it empty,
 * getEntries returns the live list and setEntries stores the given list as is, with no copy or
 * null check.
 */
package com.briviza.fodm.domain.explorer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManualExplorerLibrary implements Serializable {

	private static final long serialVersionUID = 6992983266416741605L;

	private List<ManualExplorerElement> entries;

	public ManualExplorerLibrary() {
		entries = new ArrayList<ManualExplorerElement>();
	}

	public List<ManualExplorerElement> getEntries() {
		return entries;
	}

	public void setEntries(List<ManualExplorerElement> entries) {
		this.entries = entries;
	}

		
}
