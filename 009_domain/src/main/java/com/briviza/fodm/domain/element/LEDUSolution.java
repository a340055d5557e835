package com.briviza.fodm.domain.element;

import java.io.Serializable;
import java.util.Date;

/**
 * No equals or hashCode, so instances compare by identity, unlike EffectivitySolution, which
 * compares by solutionId.
 */
public class LEDUSolution implements Serializable {

	private static final long serialVersionUID = -1541065654293096895L;

	private String solutionId;

	private String solutionIdentifier;

	/**
	 * The same Date object is stored and returned. Date is mutable, so a change made through
	 * either reference is shared.
	 */
	private Date duRevdate;

	private String title;

	/**
	 * Starts as the empty string, so getMsnList is non-null unless setMsnList is given null.
	 */
	private String msnList = "";

	/**
	 * All three flags start as false.
	 */
	private boolean isCustomizable;

	private boolean isCustomizedByAirbus;

	private boolean isCustomizedByAirline;

	private String icon;

	/**
	 * The solution ID
	 * 
	 * @return the solutionId
	 */
	public String getSolutionId() {
		return this.solutionId;
	}

	/**
	 * Set the solutionId
	 * 
	 * @param solutionId the solutionId to set
	 */
	public void setSolutionId(String solutionId) {
		this.solutionId = solutionId;
	}

	/**
	 * The solution identifier
	 * 
	 * @return the solutionIdentifier
	 */
	public String getSolutionIdentifier() {
		return this.solutionIdentifier;
	}

	/**
	 * Set the solution identifier
	 * 
	 * @param solutionIdentifier the solutionIdentifier to set
	 */
	public void setSolutionIdentifier(String solutionIdentifier) {
		this.solutionIdentifier = solutionIdentifier;
	}

	/**
	 * The title of the solution
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Set the solution title
	 * 
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The MSN list of the solution
	 * 
	 * @return the msnList
	 */
	public String getMsnList() {
		return this.msnList;
	}

	/**
	 * The MSN list of the solution
	 * 
	 * @param msnList the msnList to set
	 */
	public void setMsnList(String msnList) {
		this.msnList = msnList;
	}

	/**
	 * @return the duRevdate
	 */
	public Date getDuRevdate() {
		return this.duRevdate;
	}

	/**
	 * @param duRevdate the duRevdate to set
	 */
	public void setDuRevdate(Date duRevdate) {
		this.duRevdate = duRevdate;
	}

	/**
	 * @return the isCustomizable
	 */
	public boolean isCustomizable() {
		return this.isCustomizable;
	}

	/**
	 * @param isCustomizable the isCustomizable to set
	 */
	public void setCustomizable(boolean isCustomizable) {
		this.isCustomizable = isCustomizable;
	}

	/**
	 * @return the isCustomizedByAirbus
	 */
	public boolean isCustomizedByAirbus() {
		return this.isCustomizedByAirbus;
	}

	/**
	 * @param isCustomizedByAirbus the isCustomizedByAirbus to set
	 */
	public void setCustomizedByAirbus(boolean isCustomizedByAirbus) {
		this.isCustomizedByAirbus = isCustomizedByAirbus;
	}

	/**
	 * @return the isCustomizedByAirline
	 */
	public boolean isCustomizedByAirline() {
		return this.isCustomizedByAirline;
	}

	/**
	 * @param isCustomizedByAirline the isCustomizedByAirline to set
	 */
	public void setCustomizedByAirline(boolean isCustomizedByAirline) {
		this.isCustomizedByAirline = isCustomizedByAirline;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Solution Title : ").append(this.getTitle());
		strBuilder.append(", Solution Identifier : ").append(this.getSolutionIdentifier());
		strBuilder.append(", Solution msn list : ").append(this.getMsnList());
		// Prints Date.toString in the default time zone, or "null" when no date is set.
		strBuilder.append(", Solution revdate : ").append(this.getDuRevdate());
		return strBuilder.toString();
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
