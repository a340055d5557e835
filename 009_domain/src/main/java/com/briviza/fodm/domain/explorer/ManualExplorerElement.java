/*
 * Serializable bean for one node of a manual explorer. It holds an id, a label, a type string, a
 * display order and an icon, plus flags for lazy child loading, customization and display. Every
 * field is set through its setter with no checks. The only logic is the starting values, which a
 * new instance gets from the constructor and the field initializers.
 */
package com.briviza.fodm.domain.explorer;

import java.io.Serializable;

public class ManualExplorerElement implements Serializable {

	private static final long serialVersionUID = -9121166608430518757L;

	private String elementID;
	private String elementLabel;
	private String elementType;
	/**
	 * Starts false in the constructor, so a new node reports its children as not yet loaded until
	 * setChildrenLoaded(true) is called.
	 */
	private boolean childrenLoaded;
	
	private int order;

	/**
	 * Both customized-by flags start false and isCustomizable starts true, so a new node counts as
	 * customizable but not yet customized; the manual and major-event flags also start false.
	 */
	private boolean customizedByAirbus = false;
	private boolean customizedByAirline = false;
	private boolean isCustomizable = true;
	private boolean isAfmManual = false;
	private boolean isDisplayingMajorEvent = false;

	private String icon;
	
	public ManualExplorerElement() {
		this.childrenLoaded = false;
	}

	public String getElementID() {
		return elementID;
	}

	public void setElementID(String elementID) {
		this.elementID = elementID;
	}

	public String getElementLabel() {
		return elementLabel;
	}

	public void setElementLabel(String elementLabel) {
		this.elementLabel = elementLabel;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public boolean isChildrenLoaded() {
		return childrenLoaded;
	}

	public void setChildrenLoaded(boolean childrenLoaded) {
		this.childrenLoaded = childrenLoaded;
	}

	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public boolean isCustomizedByAirbus() {
		return customizedByAirbus;
	}

	public void setCustomizedByAirbus(boolean customizedByAirbus) {
		this.customizedByAirbus = customizedByAirbus;
	}

	public boolean isCustomizedByAirline() {
		return customizedByAirline;
	}

	public void setCustomizedByAirline(boolean customizedByAirline) {
		this.customizedByAirline = customizedByAirline;
	}

	public boolean isCustomizable() {
		return isCustomizable;
	}

	public void setCustomizable(boolean isCustomizable) {
		this.isCustomizable = isCustomizable;
	}

	public boolean isAfmManual() {
		return isAfmManual;
	}

	public void setAfmManual(boolean isAfmManual) {
		this.isAfmManual = isAfmManual;
	}

	public boolean isDisplayingMajorEvent() {
		return isDisplayingMajorEvent;
	}

	public void setDisplayingMajorEvent(boolean isDisplayingMajorEvent) {
		this.isDisplayingMajorEvent = isDisplayingMajorEvent;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	
}
