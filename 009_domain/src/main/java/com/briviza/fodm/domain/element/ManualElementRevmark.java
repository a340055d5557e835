package com.briviza.fodm.domain.element;

import java.io.Serializable;
import java.util.Date;

/**
 * A plain holder with no equals or hashCode, so instances compare by identity. Every field starts
 * null except revmarkAnchor, which starts false.
 */
public class ManualElementRevmark implements Serializable {

	private static final long serialVersionUID = -6522523348585208405L;

	private String revmarkID;

	private String revmarkChangement;

	/**
	 * The same Date object is stored and returned. Date is mutable, so a change made through
	 * either reference is shared.
	 */
	private Date revmarkDate;

	private String revmarkPath;

	private String revmarkType;

	private String revmarkOrigin;

	private String revmarkOwner;

	private boolean revmarkAnchor;

	/**
	 * @return the revmarkID
	 */
	public String getRevmarkID() {
		return this.revmarkID;
	}

	/**
	 * @param revmarkID the revmarkID to set
	 */
	public void setRevmarkID(String revmarkID) {
		this.revmarkID = revmarkID;
	}

	/**
	 * @return the revmarkChangement
	 */
	public String getRevmarkChangement() {
		return this.revmarkChangement;
	}

	/**
	 * @param revmarkChangement the revmarkChangement to set
	 */
	public void setRevmarkChangement(String revmarkChangement) {
		this.revmarkChangement = revmarkChangement;
	}

	/**
	 * @return the revmarkDate
	 */
	public Date getRevmarkDate() {
		return this.revmarkDate;
	}

	/**
	 * @param revmarkDate the revmarkDate to set
	 */
	public void setRevmarkDate(Date revmarkDate) {
		this.revmarkDate = revmarkDate;
	}

	/**
	 * @return the revmarkPath
	 */
	public String getRevmarkPath() {
		return this.revmarkPath;
	}

	/**
	 * @param revmarkPath the revmarkPath to set
	 */
	public void setRevmarkPath(String revmarkPath) {
		this.revmarkPath = revmarkPath;
	}

	/**
	 * @return the revmarkType
	 */
	public String getRevmarkType() {
		return this.revmarkType;
	}

	/**
	 * @param revmarkType the revmarkType to set
	 */
	public void setRevmarkType(String revmarkType) {
		this.revmarkType = revmarkType;
	}

	/**
	 * @return the revmarkOrigin
	 */
	public String getRevmarkOrigin() {
		return this.revmarkOrigin;
	}

	/**
	 * @param revmarkOrigin the revmarkOrigin to set
	 */
	public void setRevmarkOrigin(String revmarkOrigin) {
		this.revmarkOrigin = revmarkOrigin;
	}

	/**
	 * @return the revmarkOwner
	 */
	public String getRevmarkOwner() {
		return this.revmarkOwner;
	}

	/**
	 * @param revmarkOwner the revmarkOwner to set
	 */
	public void setRevmarkOwner(String revmarkOwner) {
		this.revmarkOwner = revmarkOwner;
	}

	/**
	 * @return the revmarkAnchor
	 */
	public boolean isRevmarkAnchor() {
		return this.revmarkAnchor;
	}

	/**
	 * @param revmarkAnchor the revmarkAnchor to set
	 */
	public void setRevmarkAnchor(boolean revmarkAnchor) {
		this.revmarkAnchor = revmarkAnchor;
	}
}
