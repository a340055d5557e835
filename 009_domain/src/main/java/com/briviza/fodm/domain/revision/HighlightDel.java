/*
 * Highlight for a deleted element or content. It stores the element's id, type, code, revision
 * date and title, an attribute list and a content flag, and its displayed text summarises
 * whichever of these is present.
 */
package com.briviza.fodm.domain.revision;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HighlightDel extends Highlight implements Serializable {

	private static final long serialVersionUID = -8318807142800476651L;

	private String elemId;

	private String elemIdType;

	private String elemIdCode;

	private Date revdate;

	private String title;

	private List<String> attributes;

	private boolean contentElem;

	/**
	 * Sets every field except attributes and contentElem, which stay null and false; duDate is
	 * stored as revdate.
	 */
	public HighlightDel(String id, Date hlDate, String elemId, String elemIdType, String elemIdCode,
			Date duDate, String title) {
		this.elemId = elemId;
		this.elemIdType = elemIdType;
		this.revdate = duDate;
		this.title = title;
		setId(id);
		setDate(hlDate);
		this.elemIdCode = elemIdCode;
	}

	public HighlightDel() {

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

	public Date getRevdate() {
		return revdate;
	}

	public void setRevdate(Date revdate) {
		this.revdate = revdate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<String> attributes) {
		this.attributes = attributes;
	}

	public boolean isContentElem() {
		return contentElem;
	}

	public void setContentElem(boolean contentElem) {
		this.contentElem = contentElem;
	}

	public String getElemIdCode() {
		return elemIdCode;
	}

	public void setElemIdCode(String elemIdCode) {
		this.elemIdCode = elemIdCode;
	}

	/**
	 * An element id takes precedence, giving for example "Element E1 (Title = T)", where a null
	 * title prints as "null". Without an id, a non-null attribute list prints as a list, such as
	 * "Attributes : [a, b]"; otherwise the text is "Content".
	 */
	@Override
	public String getDisplayedText() {
		StringBuilder sb = new StringBuilder();

		if (getElemId() != null)
			sb.append("Element ")
					.append(getElemId())
					.append(" (Title = ")
					.append(
							new StringBuilder(String.valueOf(getTitle()))
									.append(")").toString());
		else {
			if (getAttributes() != null)
				sb.append("Attributes : ").append(getAttributes());
			else
				sb.append("Content");
		}

		return sb.toString();
	}
}
