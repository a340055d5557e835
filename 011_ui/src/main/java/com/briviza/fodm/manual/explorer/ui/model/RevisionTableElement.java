/*
 * Mutable bean for one row of the revision table, where several rows can belong to the same
 * revmark. displayRevmark marks the row that shows the revmark's own columns, so callers must set
 * it on only one row of each revmark for it to appear once. Other fields describe the single
 * highlight this row stands for.
 */
package com.briviza.fodm.manual.explorer.ui.model;

import com.briviza.fodm.domain.revision.Revmark;
import java.util.Date;

/**
 * Row model of the revision table: one highlight of a revmark; only the first row of a revmark displays it.
 */
public class RevisionTableElement {

	/**
	 * Defaults to false, so a row on which the caller never sets it hides the revmark columns.
	 */
	private boolean displayRevmark;
	private String chg;
	private String origin;
	private String path;
	private String locationLabel;
	/**
	 * The Date object is stored by reference, so changing it after the setter also changes this
	 * row.
	 */
	private Date date;
	private String type;
	private String displayedText;
	/**
	 * The same Revmark instance can be shared by all rows built from it; displayRevmark, not this
	 * field, decides which row shows it.
	 */
	private Revmark revmark;

	public boolean isDisplayRevmark() {
		return displayRevmark;
	}

	public void setDisplayRevmark(boolean displayRevmark) {
		this.displayRevmark = displayRevmark;
	}

	public String getChg() {
		return chg;
	}

	public void setChg(String chg) {
		this.chg = chg;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLocationLabel() {
		return locationLabel;
	}

	public void setLocationLabel(String locationLabel) {
		this.locationLabel = locationLabel;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDisplayedText() {
		return displayedText;
	}

	public void setDisplayedText(String displayedText) {
		this.displayedText = displayedText;
	}

	public Revmark getRevmark() {
		return revmark;
	}

	public void setRevmark(Revmark revmark) {
		this.revmark = revmark;
	}
}
