/*
 * Records one moved element as a highlight: the element itself, where it was moved from and where
 * it was moved to, each with its own type string, plus the element code. The full constructor and
 * the setters fill the same fields. The constructor calls the superclass constructor first, then
 * sets the inherited id and date. getDisplayedText builds a one-line label from the element id and
 * the from and to ids only.
 */
package com.briviza.fodm.domain.revision;

import java.io.Serializable;
import java.util.Date;

public class HighlightMove extends Highlight implements Serializable {

	private static final long serialVersionUID = -2637055794364153200L;

	/** The element id */
	private String elemId;

	/** The element id type */
	private String elemIdType;

	/** The element has been moved from this place */
	private String elemIdFrom;

	private String elemIdFromType;

	/** The element has been moved to this place */
	private String elemIdTo;

	private String elemIdToType;

	/** The element code */
	private String elemIdCode;
	
	/**
	 * Argument order does not follow field order: the element code comes before the from pair, and
	 * each place id is followed by its type, so callers must pass them in exactly this order.
	 */
	public HighlightMove (String id, Date hlDate, String _elemId, String _elemIdType, String _elemIdCode, String _elemIdFrom, String _elemIdFromType, String _elemIdTo, String _elemIdToType) {
		super();
		setId (id);
		setDate (hlDate);
		
		this.elemId = _elemId;
		this.elemIdType = _elemIdType;
		
		this.elemIdFrom = _elemIdFrom;
		this.elemIdCode = _elemIdCode;
		
		this.elemIdFromType = _elemIdFromType;
		
		this.elemIdTo = _elemIdTo;
		this.elemIdToType = _elemIdToType;
	}
	
	/**
	 * Leaves every field null, so getDisplayedText prints "null" for each part until the setters
	 * are called.
	 */
	public HighlightMove () {
		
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

	public String getElemIdFrom() {
		return elemIdFrom;
	}

	public void setElemIdFrom(String elemIdFrom) {
		this.elemIdFrom = elemIdFrom;
	}

	public String getElemIdFromType() {
		return elemIdFromType;
	}

	public void setElemIdFromType(String elemIdFromType) {
		this.elemIdFromType = elemIdFromType;
	}

	public String getElemIdTo() {
		return elemIdTo;
	}

	public void setElemIdTo(String elemIdTo) {
		this.elemIdTo = elemIdTo;
	}

	public String getElemIdToType() {
		return elemIdToType;
	}

	public void setElemIdToType(String elemIdToType) {
		this.elemIdToType = elemIdToType;
	}

	public String getElemIdCode() {
		return elemIdCode;
	}

	public void setElemIdCode(String elemIdCode) {
		this.elemIdCode = elemIdCode;
	}

	@Override
	public String getDisplayedText() {
		StringBuilder sb = new StringBuilder();
		sb.append("Element ")
				.append(getElemId())
				.append(" from ")
				.append(getElemIdFrom())
				.append(" to ")
				.append(getElemIdTo());
		return sb.toString();
	}
}
