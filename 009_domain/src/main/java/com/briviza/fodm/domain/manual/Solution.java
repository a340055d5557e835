package com.briviza.fodm.domain.manual;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

/**
 * Represents a Solution object
 * 
 */
public class Solution extends ProductElement {

	/**
	 * Changing this value breaks deserialization of previously serialized Solution instances.
	 */
	private static final long serialVersionUID = 4453638885212976478L;
	/**
	 * Only content and metadata are excluded from JSON. The remaining fields, including the
	 * checkout details, carry no ignore annotation.
	 */
	@JsonIgnore
	private String content;
	@JsonIgnore
	private String metadata;
	private String docTypePublic;
	private String docTypeSystem;
	private String checkoutUserId;
	/**
	 * Bean naming maps isCheckouted and setCheckouted to a property called "checkouted", not
	 * "isCheckouted". The same applies to the displaying-major-event and restricted flags below.
	 */
	private boolean isCheckouted = false;

	private String lastCheckinUserId;
	private Date checkoutDate;
	private Date lastCheckinDate;

	private boolean isDisplayingMajorEvent = false;
	private boolean isRestricted = false;

	public Solution() {
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(final String content) {
		this.content = content;
	}

	/**
	 * @return the metadata
	 */
	public String getMetadata() {
		return metadata;
	}

	/**
	 * @param metadata
	 *            the metadata to set
	 */
	public void setMetadata(final String metadata) {
		this.metadata = metadata;
	}

	/**
	 * Gets the public document type
	 * 
	 * @return the docTypePublic
	 */
	public String getDocTypePublic() {
		return docTypePublic;
	}

	/**
	 * Sets the public document type
	 * 
	 * @param docTypePublic
	 *            the docTypePublic to set
	 */
	public void setDocTypePublic(final String docTypePublic) {
		this.docTypePublic = docTypePublic;
	}

	public String getDocTypeSystem() {
		return docTypeSystem;
	}

	public void setDocTypeSystem(final String docTypeSystem) {
		this.docTypeSystem = docTypeSystem;
	}

	/**
	 * @return the checkoutUserId
	 */
	public String getCheckoutUserId() {
		return checkoutUserId;
	}

	/**
	 * @param checkoutUserId
	 *            the checkoutUserId to set
	 */
	public void setCheckoutUserId(final String checkoutUserId) {
		this.checkoutUserId = checkoutUserId;
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Adds nothing to the ProductElement text, so no Solution-specific field appears in the
		// output.
		final StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(super.toString());
		return strBuilder.toString();
	}

	/**
	 * @return the isDisplayingMajorEvent
	 */
	public boolean isDisplayingMajorEvent() {
		return isDisplayingMajorEvent;
	}

	/**
	 * @param isDisplayingMajorEvent
	 *            the isDisplayingMajorEvent to set
	 */
	public void setDisplayingMajorEvent(final boolean isDisplayingMajorEvent) {
		this.isDisplayingMajorEvent = isDisplayingMajorEvent;
	}

	/**
	 * @return the isRestricted
	 */
	public boolean isRestricted() {
		return isRestricted;
	}

	/**
	 * @param isRestricted
	 *            the isRestricted to set
	 */
	public void setRestricted(final boolean isRestricted) {
		this.isRestricted = isRestricted;
	}


	/**
	 * @return the isCheckouted
	 */
	public boolean isCheckouted() {
		return isCheckouted;
	}

	/**
	 * @param isCheckouted the isCheckouted to set
	 */
	public void setCheckouted(final boolean isCheckouted) {
		this.isCheckouted = isCheckouted;
	}

	/**
	 * @return the lastCheckinUserId
	 */
	public String getLastCheckinUserId() {
		return lastCheckinUserId;
	}

	/**
	 * @param lastCheckinUserId the lastCheckinUserId to set
	 */
	public void setLastCheckinUserId(final String lastCheckinUserId) {
		this.lastCheckinUserId = lastCheckinUserId;
	}

	/**
	 * @return the checkoutDate
	 */
	public Date getCheckoutDate() {
		return checkoutDate;
	}

	/**
	 * @param checkoutDate the checkoutDate to set
	 */
	public void setCheckoutDate(final Date checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	/**
	 * @return the lastCheckinDate
	 */
	public Date getLastCheckinDate() {
		return lastCheckinDate;
	}

	/**
	 * @param lastCheckinDate the lastCheckinDate to set
	 */
	public void setLastCheckinDate(final Date lastCheckinDate) {
		this.lastCheckinDate = lastCheckinDate;
	}

}
