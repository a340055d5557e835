/*
 * Holds one LEDU table row: id, identifier, title, MSN range and date strings, plus an icon
 * string. Equality and hashing rest only on identifier, title, MSN range and date. Two rows that
 * differ only in id or icon therefore count as equal.
 */
package com.briviza.fodm.manual.explorer.ui.model;

/**
 * LEDU table element meta data
 *
 */
public class ManualExplorerTableLEDUElement {
	private String idElement;
	private String identifierElement;
	private String titleElement;
	private String msnElement;
	private String dateElement;
	private String icon;
	
	/**
	 * Every field stays null here, and the full constructor also leaves the icon null until
	 * setIcon is called.
	 */
	public ManualExplorerTableLEDUElement() {}
	public ManualExplorerTableLEDUElement(String idElement, String identifierElement, String titleElement, String msnElement, String dateElement) {
		this.idElement = idElement;
		this.identifierElement = identifierElement;
		this.titleElement = titleElement;
		this.msnElement = msnElement;
		this.dateElement = dateElement;
	}

	public String getIdentifierElement() {
		return identifierElement;
	}
	public void setIdentifierElement(String identifierElement) {
		this.identifierElement = identifierElement;
	}
	public String getTitleElement() {
		return titleElement;
	}
	public void setTitleElement(String titleElement) {
		this.titleElement = titleElement;
	}
	public String getMsnElement() {
		return msnElement;
	}
	public void setMsnElement(String msnElement) {
		this.msnElement = msnElement;
	}
	public String getDateElement() {
		return dateElement;
	}
	public void setDateElement(String dateElement) {
		this.dateElement = dateElement;
	}	
	
	public String getIdElement() {
		return idElement;
	}
	public void setIdElement(String idElement) {
		this.idElement = idElement;
	}
	
	@Override
	public String toString() {
		
		// The msn field is shown under the ACN Range label; id and icon are left out, and null
		// fields print as null.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Identifier : ").append(this.getIdentifierElement());
		strBuilder.append(", Title : ").append(this.getTitleElement());
		strBuilder.append(", ACN Range : ").append(this.getMsnElement());
		strBuilder.append(", Date : ").append(this.getDateElement());
		
		return strBuilder.toString();
	}
	
	@Override
	public int hashCode() {
		// Folds in date, identifier, MSN and title in that order, each null counting as 0, so id
		// and icon leave the hash unchanged, as equals requires.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((dateElement == null) ? 0 : dateElement.hashCode());
		result = prime
				* result
				+ ((identifierElement == null) ? 0 : identifierElement
						.hashCode());
		result = prime * result
				+ ((msnElement == null) ? 0 : msnElement.hashCode());
		result = prime * result
				+ ((titleElement == null) ? 0 : titleElement.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Checks the same four fields as hashCode; because it uses getClass, a subclass instance
		// is never equal to a base instance.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ManualExplorerTableLEDUElement other = (ManualExplorerTableLEDUElement) obj;
		if (dateElement == null) {
			if (other.dateElement != null)
				return false;
		} else if (!dateElement.equals(other.dateElement))
			return false;
		if (identifierElement == null) {
			if (other.identifierElement != null)
				return false;
		} else if (!identifierElement.equals(other.identifierElement))
			return false;
		if (msnElement == null) {
			if (other.msnElement != null)
				return false;
		} else if (!msnElement.equals(other.msnElement))
			return false;
		if (titleElement == null) {	
			if (other.titleElement != null)
				return false;
		} else if (!titleElement.equals(other.titleElement))
			return false;
		return true;
	}
	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	
}
