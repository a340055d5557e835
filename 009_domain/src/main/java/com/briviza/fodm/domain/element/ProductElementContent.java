/*
 * Serializable bean for one row of a content list. It holds the element's id, identifier, title
 * and order as ProductElement does, plus its type, user name, procNbr, icon and three
 * customization flags. Unlike ProductElement it overrides neither equals nor hashCode, so rows
 * compare by identity.
 */
package com.briviza.fodm.domain.element;

import java.io.Serializable;

/**
 * A line of the content list of a release tree node.
 */
public class ProductElementContent implements Serializable {

	private static final long serialVersionUID = 3696767455L;

	private String id;
	private String identifier;
	private String title;
	/**
	 * A free string; no check limits it to a set of known types.
	 */
	private String type;
	private String userName;
	private String procNbr;
	private String icon;
	/**
	 * Plain int, 0 until setOrder is called; nothing here sorts rows by it.
	 */
	private int order;
	/**
	 * This flag and the two customizedBy flags below start false and are set independently of each
	 * other.
	 */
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

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getProcNbr() {
		return this.procNbr;
	}

	public void setProcNbr(final String procNbr) {
		this.procNbr = procNbr;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(final String icon) {
		this.icon = icon;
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

}
