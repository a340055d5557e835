/*
 * Mutable bean for one row of the table of checked-out solutions. Each property has a plain getter
 * and setter that store the value as given, with no checks or conversion. A new instance therefore
 * holds null in every String field and false in customized until the caller fills them. Rows are
 * compared by identity, because equals and hashCode are not overridden.
 */
package com.briviza.fodm.manual.explorer.ui.model;

/**
 * Row model of the workspace table: one solution checked out by a user.
 */
public class ManualExplorerTableCheckoutedSolutionElement {

	private String id;
	private String identifier;
	private String title;
	private String path;
	private String author;
	/**
	 * Stored apart from author, and nothing in the bean keeps the display name and the login
	 * consistent with each other.
	 */
	private String authorLogin;
	private String checkoutedBy;
	private String icon;
	/**
	 * A primitive, so an unfilled row reads as not customized rather than unknown.
	 */
	private boolean customized;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorLogin() {
		return authorLogin;
	}

	public void setAuthorLogin(String authorLogin) {
		this.authorLogin = authorLogin;
	}

	public String getCheckoutedBy() {
		return checkoutedBy;
	}

	public void setCheckoutedBy(String checkoutedBy) {
		this.checkoutedBy = checkoutedBy;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isCustomized() {
		return customized;
	}

	public void setCustomized(boolean customized) {
		this.customized = customized;
	}
}
