/*
 * Holds one table row made of type, identifier, date and title strings, an ordered list of range
 * strings, and a linked LomItem. The range list is created once and never replaced: the
 * constructor and setter copy entries into it, while the getter hands out that same list, so edits
 * made through it change this row. Equality, hashing and toString use the four strings and the
 * range list, but not lomItem.
 */
package com.briviza.fodm.manual.explorer.ui.model;

import com.briviza.fodm.domain.manual.LomItem;

import java.util.ArrayList;
import java.util.List;

public class ManualExplorerTableLOMElement {

	private String	typeElement;
	private String	solIdentifier;
	private String	dateElement;
	private String	titleElement;
	private final List<String>	acRangeElement	= new ArrayList<>();
	private LomItem lomItem;
	
	public ManualExplorerTableLOMElement() {
		super();
	}
	
	/**
	 * The parameter order differs from the field order, with date first and type second. A null
	 * range list makes addAll throw NullPointerException.
	 */
	public ManualExplorerTableLOMElement(String dateElement, String typeElement, String titleElement,
			List<String> acRangeElement, String solIdentifier, LomItem lomItem) {
		this.typeElement = typeElement;
		this.solIdentifier = solIdentifier;
		this.dateElement = dateElement;
		this.titleElement = titleElement;
		this.acRangeElement.addAll(acRangeElement);
		this.lomItem = lomItem;
	}
	
	public String getsolIdentifier() {
		return solIdentifier;
	}
	public void setsolIdentifier(String solIdentifier) {
		this.solIdentifier = solIdentifier;
	}
	public String getDateElement() {
		return dateElement;
	}
	public void setDateElement(String dateElement) {
		this.dateElement = dateElement;
	}
	public String getTypeElement() {
		return typeElement;
	}
	public void setTypeElement(String typeElement) {
		this.typeElement = typeElement;
	}
	public String getTitleElement() {
		return titleElement;
	}
	public void setTitleElement(String titleElement) {
		this.titleElement = titleElement;
	}
	/**
	 * Returns the internal list itself, so adding to it after the row is in a hash-based
	 * collection changes hashCode and can stop the collection from finding the row.
	 */
	public List<String> getAcRangeElement() {
		return acRangeElement;
	}
	/**
	 * Clears and then copies, so the row keeps its own list object and later edits to the caller's
	 * list do not reach it. A null argument throws after the clear and leaves the list empty.
	 */
	public void setAcRangeElement(List<String> acRangesElement) {
		this.acRangeElement.clear();
		this.acRangeElement.addAll(acRangesElement);
	}
	public LomItem getLomItem() {
		return lomItem;
	}
	public void setLomItem(LomItem lomItem) {
		this.lomItem = lomItem;
	}

	/**
	 * Combines the five compared fields in the same order as equals. The list hash depends on
	 * entry order, so ranges [a, b] and [b, a] give different hashes and the rows are not equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((typeElement == null) ? 0 : typeElement.hashCode());
		result = prime * result + ((solIdentifier == null) ? 0 : solIdentifier.hashCode());
		result = prime * result + ((dateElement == null) ? 0 : dateElement.hashCode());
		result = prime * result + ((titleElement == null) ? 0 : titleElement.hashCode());
		result = prime * result + ((acRangeElement == null) ? 0 : acRangeElement.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ManualExplorerTableLOMElement other = (ManualExplorerTableLOMElement) obj;
		if (typeElement == null) {
			if (other.typeElement != null)
				return false;
		} else if (!typeElement.equals(other.typeElement))
			return false;
		if (solIdentifier == null) {
			if (other.solIdentifier != null)
				return false;
		} else if (!solIdentifier.equals(other.solIdentifier))
			return false;
		if (dateElement == null) {
			if (other.dateElement != null)
				return false;
		} else if (!dateElement.equals(other.dateElement))
			return false;
		if (titleElement == null) {
			if (other.titleElement != null)
				return false;
		} else if (!titleElement.equals(other.titleElement))
			return false;
		if (acRangeElement == null) {
			if (other.acRangeElement != null)
				return false;
		} else if (!acRangeElement.equals(other.acRangeElement))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ManualExplorerTableLOMElement[" +
			"typeElement=" + typeElement + ", " +
			"solIdentifier=" + solIdentifier + ", "+
			"dateElement=" + dateElement + ","+
			"titleElement=" + titleElement + ", "+
			"acRangeElement=" + acRangeElement + "" +
			"]";
	}
}
