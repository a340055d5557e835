/*
 * Serializable base for tree elements, carrying an id, identifier and title, the ids of its
 * product, parent and user, an order and three customization flags. Equality and hashing use the
 * id alone, and toString prints the id, identifier and title.
 */
package com.briviza.fodm.domain.manual;

import java.io.Serializable;
import java.util.Objects;

/**
 * An element of a release tree (PSL, GDU, invariant or solution); equal to another element with the same id.
 */
public class ProductElement implements Serializable {

	private static final long serialVersionUID = 3718103027L;

	private String id;
	private String identifier;
	private String title;
	private String productId;
	/**
	 * Stores the parent's id, not a reference to the parent, so walking up the tree needs a lookup
	 * by id.
	 */
	private String parentId;
	private String userId;
	/**
	 * 0 until setOrder is called.
	 */
	private int order;
	private boolean customizable;
	private boolean customizedByAirbus;
	private boolean customizedByAirline;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setProductId(final String productId) {
		this.productId = productId;
	}

	public String getParentId() {
		return this.parentId;
	}

	public void setParentId(final String parentId) {
		this.parentId = parentId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public int getOrder() {
		return this.order;
	}

	public void setOrder(final int order) {
		this.order = order;
	}

	public boolean isCustomizable() {
		return this.customizable;
	}

	public void setCustomizable(final boolean customizable) {
		this.customizable = customizable;
	}

	public boolean isCustomizedByAirbus() {
		return this.customizedByAirbus;
	}

	public void setCustomizedByAirbus(final boolean customizedByAirbus) {
		this.customizedByAirbus = customizedByAirbus;
	}

	public boolean isCustomizedByAirline() {
		return this.customizedByAirline;
	}

	public void setCustomizedByAirline(final boolean customizedByAirline) {
		this.customizedByAirline = customizedByAirline;
	}

	@Override
	public String toString() {
		final StringBuilder strBuilder = new StringBuilder();
		// A null field prints as "null". For example, id 7, identifier "A1" and title "T" give
		// "Product Element Id : 7, Identifier : A1, Title : T, ".
		strBuilder.append("Product Element Id : ").append(this.getId());
		strBuilder.append(", Identifier : ").append(this.getIdentifier());
		strBuilder.append(", Title : ").append(this.getTitle()).append(", ");
		return strBuilder.toString();
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, so elements with equal ids hash alike; changing
		// the id after insertion into a hash set loses the entry.
		return Objects.hash(this.id);
	}

	@Override
	public boolean equals(final Object obj) {
		// The instanceof test accepts subclasses, so a PSL and a GDU with the same id are equal to
		// each other and to a plain ProductElement.
		if (!(obj instanceof ProductElement)) {
			return false;
		}
		final ProductElement other = (ProductElement) obj;
		return Objects.equals(this.id, other.id);
	}

}
