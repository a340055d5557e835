/*
 * Serializable bean for one search hit: the element's id, identifier, label and type, along with
 * its author, path, icon and a customized flag. It has no equals or hashCode, so identical hits
 * returned by two searches are distinct objects in collections.
 */
package com.briviza.fodm.domain.explorer;

import java.io.Serializable;

/**
 * A search hit in a release.
 */
public class SearchResultElement implements Serializable {

	private static final long serialVersionUID = 1106767589L;

	private String elementID;
	private String elementIdentifier;
	private String elementLabel;
	private String elementType;
	private String author;
	/**
	 * Stored as given; no format is checked.
	 */
	private String path;
	private String icon;
	/**
	 * False until setCustomized is called.
	 */
	private boolean customized;

	public String getElementID() {
		return this.elementID;
	}

	public void setElementID(final String elementID) {
		this.elementID = elementID;
	}

	public String getElementIdentifier() {
		return this.elementIdentifier;
	}

	public void setElementIdentifier(final String elementIdentifier) {
		this.elementIdentifier = elementIdentifier;
	}

	public String getElementLabel() {
		return this.elementLabel;
	}

	public void setElementLabel(final String elementLabel) {
		this.elementLabel = elementLabel;
	}

	public String getElementType() {
		return this.elementType;
	}

	public void setElementType(final String elementType) {
		this.elementType = elementType;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(final String author) {
		this.author = author;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(final String icon) {
		this.icon = icon;
	}

	public boolean isCustomized() {
		return this.customized;
	}

	public void setCustomized(final boolean customized) {
		this.customized = customized;
	}

}
