/*
 * Records the renaming of one element as a highlight, keeping its id, type and current code next
 * to its old code and old title. The full constructor stores these fields and then sets the
 * inherited id and date, while the empty constructor relies on the setters. getDisplayedText shows
 * only the element id.
 */
package com.briviza.fodm.domain.revision;

import java.io.Serializable;
import java.util.Date;

public class HighlightRename extends Highlight implements Serializable {

	private static final long serialVersionUID = -2256007146573893265L;

	/** The element id */
	private String elemId;

	/** The element id type */
	private String elemIdType;

	/** The element code */
	private String elemIdCode;

	/** The old title of the element */
	private String oldTitle;

	/** The old code of the element */
	private String oldCode;
	
	/**
	 * The old code comes before the old title here, the reverse of the field order, so swapped
	 * arguments would silently store each value in the other field.
	 */
	public HighlightRename (String id, Date hlDate, String _elemId, String _elemIdType, String _elemIdCode, String _oldCode, String _oldTitle) {
		super();
		this.elemId = _elemId;
		this.elemIdType = _elemIdType;
		this.elemIdCode = _elemIdCode;
		this.oldTitle = _oldTitle;
		this.oldCode = _oldCode;
		setId (id);
		setDate (hlDate);
	}
	
	public HighlightRename () {
		
	}
	
	public String getElemId() {
		return elemId;
	}

	public void setElemId(String elemId) {
		this.elemId = elemId;
	}

	public String getElemIdType() {
		return elemIdType;
	}

	public void setElemIdType(String elemIdType) {
		this.elemIdType = elemIdType;
	}

	public String getOldTitle() {
		return oldTitle;
	}

	public void setOldTitle(String oldTitle) {
		this.oldTitle = oldTitle;
	}

	public String getOldCode() {
		return oldCode;
	}

	public void setOldCode(String oldCode) {
		this.oldCode = oldCode;
	}

	public String getElemIdCode() {
		return elemIdCode;
	}

	public void setElemIdCode(String elemIdCode) {
		this.elemIdCode = elemIdCode;
	}

	@Override
	public String getDisplayedText() {
		// Only the element id is shown, e.g. "Element A1"; the old code and title are not part of
		// the label, and a null id gives "Element null".
		StringBuilder sb = new StringBuilder();
		sb.append("Element ").append(getElemId());
		return sb.toString();
	}
}
