/*
 * Mutable bean for one row of the details view's content and release tables, one property per
 * column. The setters store values unchecked and unconverted, so unset String columns read as null
 * and customizedByAirline reads as false. Every value, status and type included, stays a free
 * String, so the bean itself imposes no set of allowed values. Rows are compared by identity,
 * since equals and hashCode are not overridden.
 */
package com.briviza.fodm.manual.explorer.ui.model;

/**
 * Row model of the content and release tables of the details view.
 */
public class ManualExplorerTableElement {

	/**
	 * The bean does not enforce uniqueness of this id, or of any other field, across rows.
	 */
	private String elementID;
	private String elementIdentifier;
	private String elementTitle;
	private String elementType;
	private String path;
	private String status;
	private String author;
	private String icon;
	/**
	 * Held as text, so it is never parsed or range-checked here, and any ordering by it is by
	 * string comparison unless a caller converts it.
	 */
	private String procNumber;
	/**
	 * Defaults to false, so a row whose caller never sets it displays as not customized.
	 */
	private boolean customizedByAirline;

	public String getElementID() {
		return elementID;
	}

	public void setElementID(String elementID) {
		this.elementID = elementID;
	}

	public String getElementIdentifier() {
		return elementIdentifier;
	}

	public void setElementIdentifier(String elementIdentifier) {
		this.elementIdentifier = elementIdentifier;
	}

	public String getElementTitle() {
		return elementTitle;
	}

	public void setElementTitle(String elementTitle) {
		this.elementTitle = elementTitle;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getProcNumber() {
		return procNumber;
	}

	public void setProcNumber(String procNumber) {
		this.procNumber = procNumber;
	}

	public boolean isCustomizedByAirline() {
		return customizedByAirline;
	}

	public void setCustomizedByAirline(boolean customizedByAirline) {
		this.customizedByAirline = customizedByAirline;
	}
}
