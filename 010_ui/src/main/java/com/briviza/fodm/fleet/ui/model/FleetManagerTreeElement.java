package com.briviza.fodm.fleet.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the fleet manager tree. Its type string is compared with "AIRCRAFT" and "GROUP" by
 * FleetPropertyTester to tell aircraft from groups.
 */
public class FleetManagerTreeElement {
	private String	identifier;
	private String  label;
	private String  type;
	private List<FleetManagerTreeElement> children;
	private FleetManagerTreeElement parent;

	private String  msn;
	private String  acProgram;
	private String  fsn;
	private String customerCode;
	private String registration;
	private String aircraftModel;


	/**
	 * The parent is fixed at construction and may be null for a root node; children start as an
	 * empty, mutable list.
	 */
	public FleetManagerTreeElement(FleetManagerTreeElement parent) {
		this.parent = parent;
		this.children = new ArrayList<FleetManagerTreeElement>();
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}
	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the children
	 */
	public List<FleetManagerTreeElement> getChildren() {
		return children;
	}
	/**
	 * @param children the children to set
	 */
	public void setChildren(List<FleetManagerTreeElement> children) {
		// Replaces the list reference itself, so the node keeps whatever list is passed in,
		// including null.
		this.children = children;
	}
	/**
	 * @return the msn
	 */
	public String getMsn() {
		return msn;
	}
	/**
	 * @param msn the msn to set
	 */
	public void setMsn(String msn) {
		this.msn = msn;
	}
	/**
	 * @return the acProgram
	 */
	public String getAcProgram() {
		return acProgram;
	}
	/**
	 * @param acProgram the acProgram to set
	 */
	public void setAcProgram(String acProgram) {
		this.acProgram = acProgram;
	}
	/**
	 * @return the fsn
	 */
	public String getFsn() {
		return fsn;
	}
	/**
	 * @param fsn the fsn to set
	 */
	public void setFsn(String fsn) {
		this.fsn = fsn;
	}
	/**
	 * @return the customerCode
	 */
	public String getCustomerCode() {
		return customerCode;
	}
	/**
	 * @param customerCode the customerCode to set
	 */
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	/**
	 * @return the registration
	 */
	public String getRegistration() {
		return registration;
	}
	/**
	 * @param registration the registration to set
	 */
	public void setRegistration(String registration) {
		this.registration = registration;
	}
	/**
	 * @return the aircraftModel
	 */
	public String getAircraftModel() {
		return aircraftModel;
	}
	/**
	 * @param aircraftModel the aircraftModel to set
	 */
	public void setAircraftModel(String aircraftModel) {
		this.aircraftModel = aircraftModel;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the identifier, so nodes with the same identifier are equal
		// whatever their label, type or place in the tree. The argument's identifier must not be
		// null.
		if (obj instanceof FleetManagerTreeElement) {
			return ((FleetManagerTreeElement)obj).getIdentifier().equals(this.getIdentifier());
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Matches equals by hashing the identifier alone, which must be non-null here.
		return identifier.hashCode();
	}

	/**
	 * @return the parent
	 */
	public FleetManagerTreeElement getParent() {
		return parent;
	}

}
