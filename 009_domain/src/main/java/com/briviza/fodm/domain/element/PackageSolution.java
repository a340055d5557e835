package com.briviza.fodm.domain.element;

import java.io.Serializable;
import java.util.Date;

/**
 * A plain holder with no equals or hashCode, so instances compare by identity. Every boolean
 * starts false, and the String and Date fields start null.
 */
public class PackageSolution implements Serializable {

	private static final long serialVersionUID = 3734694737057706071L;

	private String solutionId;

	private String solutionCode;

	private String title;

	private String effact;

	private boolean customizable = false;

	private boolean customizedByAirbus = false;

	private boolean customizedByAirline = false;

	/**
	 * Set only through setApprobationDu. Nothing in this class derives it from
	 * SempropValue.isApprobationDu.
	 */
	private boolean isApprobationDu = false;

	private boolean isCheckoutedDu = false;

	/**
	 * The same Date object is stored and returned. Date is mutable, so a change made through
	 * either reference is shared.
	 */
	private Date lastCheckinDate;

	private String lastCheckinUserName;

	private String icon;

	/**
	 * @return the effact
	 */
	public String getEffact() {
		return this.effact;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return this.icon;
	}

	/**
	 * @return the lastCheckinDate
	 */
	public Date getLastCheckinDate() {
		return this.lastCheckinDate;
	}

	/**
	 * @return the lastCheckinUserName
	 */
	public String getLastCheckinUserName() {
		return this.lastCheckinUserName;
	}

	/**
	 * @return the solutionCode
	 */
	public String getSolutionCode() {
		return this.solutionCode;
	}

	/**
	 * @return the solutionId
	 */
	public String getSolutionId() {
		return this.solutionId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return the isApprobationDu
	 */
	public boolean isApprobationDu() {
		return this.isApprobationDu;
	}

	/**
	 * @return the isCheckoutedDu
	 */
	public boolean isCheckoutedDu() {
		return this.isCheckoutedDu;
	}

	/**
	 * @return the customizable
	 */
	public boolean isCustomizable() {
		return this.customizable;
	}

	/**
	 * @return the customizedByAirbus
	 */
	public boolean isCustomizedByAirbus() {
		return this.customizedByAirbus;
	}

	/**
	 * @return the customizedByAirline
	 */
	public boolean isCustomizedByAirline() {
		return this.customizedByAirline;
	}

	/**
	 * @param isApprobationDu the isApprobationDu to set
	 */
	public void setApprobationDu(boolean isApprobationDu) {
		this.isApprobationDu = isApprobationDu;
	}

	/**
	 * @param isCheckoutedDu the isCheckoutedDu to set
	 */
	public void setCheckoutedDu(boolean isCheckoutedDu) {
		this.isCheckoutedDu = isCheckoutedDu;
	}

	/**
	 * @param customizable the customizable to set
	 */
	public void setCustomizable(boolean customizable) {
		this.customizable = customizable;
	}

	/**
	 * @param customizedByAirbus the customizedByAirbus to set
	 */
	public void setCustomizedByAirbus(boolean customizedByAirbus) {
		this.customizedByAirbus = customizedByAirbus;
	}

	/**
	 * @param customizedByAirline the customizedByAirline to set
	 */
	public void setCustomizedByAirline(boolean customizedByAirline) {
		this.customizedByAirline = customizedByAirline;
	}

	/**
	 * @param effact the effact to set
	 */
	public void setEffact(String effact) {
		this.effact = effact;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @param lastCheckinDate the lastCheckinDate to set
	 */
	public void setLastCheckinDate(Date lastCheckinDate) {
		this.lastCheckinDate = lastCheckinDate;
	}

	/**
	 * @param lastCheckinUserName the lastCheckinUserName to set
	 */
	public void setLastCheckinUserName(String lastCheckinUserName) {
		this.lastCheckinUserName = lastCheckinUserName;
	}

	/**
	 * @param solutionCode the solutionCode to set
	 */
	public void setSolutionCode(String solutionCode) {
		this.solutionCode = solutionCode;
	}

	/**
	 * @param solutionId the solutionId to set
	 */
	public void setSolutionId(String solutionId) {
		this.solutionId = solutionId;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
