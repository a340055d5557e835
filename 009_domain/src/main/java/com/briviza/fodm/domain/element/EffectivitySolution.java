package com.briviza.fodm.domain.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EffectivitySolution implements Serializable {

	private static final long serialVersionUID = -1541065654293096895L;

	private String solutionId;

	private String solutionIdentifier;

	private String title;

	private String effactMsnList;

	private String effschMsnList;

	/**
	 * This field is public and mutable, and setListMsns stores the caller's list itself rather
	 * than a copy.
	 */
	public List<String> listMsns = new ArrayList<>();

	private boolean allEffact = false;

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
	 * @return the effactMsnList
	 */
	public String getEffactMsnList() {
		return this.effactMsnList;
	}

	/**
	 * @param effactMsnList the effactMsnList to set
	 */
	public void setEffactMsnList(String effactMsnList) {
		this.effactMsnList = effactMsnList;
	}

	/**
	 * @return the effschMsnList
	 */
	public String getEffschMsnList() {
		return this.effschMsnList;
	}

	/**
	 * @param effschMsnList the effschMsnList to set
	 */
	public void setEffschMsnList(String effschMsnList) {
		this.effschMsnList = effschMsnList;
	}

	/**
	 * @return the allEffact
	 */
	public boolean isAllEffact() {
		return this.allEffact;
	}

	/**
	 * @param allEffact the allEffact to set
	 */
	public void setAllEffact(boolean allEffact) {
		this.allEffact = allEffact;
	}

	@Override
	public String toString() {
		// listMsns, allEffact, icon and solutionId are not included in this text.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Solution Title : ").append(this.getTitle());
		strBuilder.append(", Solution Identifier : ").append(this.getSolutionIdentifier());
		strBuilder.append(", Solution effact msn list : ").append(this.getEffactMsnList());
		strBuilder.append(", Solution effsch msn list : ").append(this.getEffschMsnList());
		return strBuilder.toString();
	}

	/**
	 * @return the listMsns
	 */
	public List<String> getListMsns() {
		return listMsns;
	}

	/**
	 * @param listMsns the listMsns to set
	 */
	public void setListMsns(List<String> listMsns) {
		this.listMsns = listMsns;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Uses solutionId only, to match equals. Two solutions with the same id are equal whatever
	 * their titles or MSN lists, and all solutions with a null id are equal to each other.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.solutionId == null) ? 0 : this.solutionId.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Compares exact classes, so an instance of a subclass never equals a plain
		// EffectivitySolution.
		if (this.getClass() != obj.getClass()) return false;
		final EffectivitySolution other = (EffectivitySolution) obj;
		if (this.solutionId == null) {
			if (other.solutionId != null) return false;
		} else if (!this.solutionId.equals(other.solutionId)) return false;
		return true;
	}
}
