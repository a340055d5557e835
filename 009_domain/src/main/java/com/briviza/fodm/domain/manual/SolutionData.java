package com.briviza.fodm.domain.manual;

import com.briviza.fodm.domain.element.ApplicationCriterion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents the Solution Data' object
 * 
 */
public class SolutionData implements Serializable {

	/**
	 * Changing this value breaks deserialization of previously serialized SolutionData instances.
	 */
	private static final long serialVersionUID = 348929979004131264L;

	private String id;

	private String identifierCode;

	private String title;

	private String type;

	private String actualEffectivity;

	private String scheduledEffectivity;

	private boolean customizable = false;
	/**
	 * Kept separate from customizable. Each has its own accessor pair, and both start false.
	 */
	private boolean customizezByAirline = false;

	private Date lastCheckinDate;

	private String lastCheckinAuthorName;

	private String status;

	private Date statusDate;

	private Date contentRevdate;

	private boolean tdu = false;

	private String linkedDuIdentifier;

	private boolean linear = false;

	private boolean mustBeApproved = false;

	private String origin;

	private String approbationType;

	private boolean restricted = false;

	private boolean majorEvent = false;

	/**
	 * Both change flags are primitives and stay false until their setters run.
	 */
	private boolean hasMetadataChanged;

	private boolean hasContentChanged;

	/**
	 * Final and created once. The getter hands out this live list, so callers' changes appear
	 * here, and the setter refills it instead of replacing it. Serializing this object also
	 * serializes each criterion, so the element type must be Serializable for that to succeed.
	 */
	private final List<ApplicationCriterion> configurationCritera = new ArrayList<ApplicationCriterion>();

	private Formula technicalCondition;
	/**
	 * technicalCondition and operationalCondition stay null until set. The constructor assigns
	 * neither.
	 */
	private String operationalCondition;

	private String belongsToPackage;

	private boolean isCheckouted = false;

	public SolutionData() {
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifierCode() {
		return identifierCode;
	}

	/**
	 * @param identifierCode
	 *            the identifier to set
	 */
	public void setIdentifierCode(final String identifierCode) {
		this.identifierCode = identifierCode;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(final String type) {
		this.type = type;
	}

	/**
	 * @return the actualEffectivity
	 */
	public String getActualEffectivity() {
		return actualEffectivity;
	}

	/**
	 * @param actualEffectivity
	 *            the actualEffectivity to set
	 */
	public void setActualEffectivity(final String actualEffectivity) {
		this.actualEffectivity = actualEffectivity;
	}

	/**
	 * @return the scheduledEffectivity
	 */
	public String getScheduledEffectivity() {
		return scheduledEffectivity;
	}

	/**
	 * @param scheduledEffectivity
	 *            the scheduledEffectivity to set
	 */
	public void setScheduledEffectivity(final String scheduledEffectivity) {
		this.scheduledEffectivity = scheduledEffectivity;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(final String status) {
		this.status = status;
	}

	/**
	 * @return the statusDate
	 */
	public Date getStatusDate() {
		return statusDate;
	}

	/**
	 * @param statusDate
	 *            the statusDate to set
	 */
	public void setStatusDate(final Date statusDate) {
		this.statusDate = statusDate;
	}

	/**
	 * Gets the content revision date
	 * 
	 * @return the contentRevdate
	 */
	public Date getContentRevdate() {
		return contentRevdate;
	}

	/**
	 * Sets the content revision date
	 * 
	 * @param contentRevdate
	 *            the contentRevdate to set
	 */
	public void setContentRevdate(final Date contentRevdate) {
		this.contentRevdate = contentRevdate;
	}

	/**
	 * Gets the identifier for a linked DU
	 * 
	 * @return the linkedDuIdentifier
	 */
	public String getLinkedDuIdentifier() {
		return linkedDuIdentifier;
	}

	/**
	 * Sets the identifier for a linked DU
	 * 
	 * @param linkedDuIdentifier
	 *            the linkedDuIdentifier to set
	 */
	public void setLinkedDuIdentifier(final String linkedDuIdentifier) {
		this.linkedDuIdentifier = linkedDuIdentifier;
	}

	/**
	 * @return the mustBeApproved
	 */
	public boolean isMustBeApproved() {
		return mustBeApproved;
	}

	/**
	 * @param mustBeApproved
	 *            the mustBeApproved to set
	 */
	public void setMustBeApproved(final boolean mustBeApproved) {
		this.mustBeApproved = mustBeApproved;
	}

	/**
	 * @return the origin
	 */
	public String getOrigin() {
		return origin;
	}

	/**
	 * @param origin
	 *            the origin to set
	 */
	public void setOrigin(final String origin) {
		this.origin = origin;
	}

	/**
	 * @return the approbationType
	 */
	public String getApprobationType() {
		return approbationType;
	}

	/**
	 * @param approbationType
	 *            the approbationType to set
	 */
	public void setApprobationType(final String approbationType) {
		this.approbationType = approbationType;
	}

	/**
	 * Gets the metadata changed flag
	 * 
	 * @return the hasMetadataChanged
	 */
	public boolean hasMetadataChanged() {
		// Reads the same field as isHasMetadataChanged. Bean introspection only recognises the
		// is-prefixed form, so that method defines the "hasMetadataChanged" property.
		return hasMetadataChanged;
	}

	/**
	 * Sets the metadata changed flag
	 * 
	 * @param hasMetadataChanged
	 *            the hasMetadataChanged to set
	 */
	public void setHasMetadataChanged(final boolean hasMetadataChanged) {
		this.hasMetadataChanged = hasMetadataChanged;
	}

	/**
	 * @return the hasContentChanged
	 */
	public boolean isHasContentChanged() {
		// The bean property derived from this getter is "hasContentChanged".
		return hasContentChanged;
	}

	/**
	 * @param hasContentChanged
	 *            the hasContentChanged to set
	 */
	public void setHasContentChanged(final boolean hasContentChanged) {
		this.hasContentChanged = hasContentChanged;
	}

	/**
	 * Gets the customizable value
	 * 
	 * @return the customizable
	 */
	public boolean isCustomizable() {
		return customizable;
	}

	/**
	 * Sets the customizable value
	 * 
	 * @param customizable
	 *            the customizable value
	 */
	public void setCustomizable(final boolean customizable) {
		this.customizable = customizable;
	}

	/**
	 * Gets the last checkin date
	 * 
	 * @return the lastCheckinDate
	 */
	public Date getLastCheckinDate() {
		return lastCheckinDate;
	}

	/**
	 * Sets the last checkin date
	 * 
	 * @param lastCheckinDate
	 *            the lastCheckinDate to set
	 */
	public void setLastCheckinDate(final Date lastCheckinDate) {
		this.lastCheckinDate = lastCheckinDate;
	}

	/**
	 * Gets the last checkin author name
	 * 
	 * @return the lastCheckinAuthorName
	 */
	public String getLastCheckinAuthorName() {
		return lastCheckinAuthorName;
	}

	/**
	 * Sets the last checkin author name
	 * 
	 * @param lastCheckinAuthorName
	 *            the lastCheckinAuthorName to set
	 */
	public void setLastCheckinAuthorName(final String lastCheckinAuthorName) {
		this.lastCheckinAuthorName = lastCheckinAuthorName;
	}

	/**
	 * @return the isTdu
	 */
	public boolean isTdu() {
		return tdu;
	}

	/**
	 * @param isTdu
	 *            the isTdu to set
	 */
	public void setTdu(final boolean isTdu) {
		// The parameter name differs, but the property is "tdu", derived from isTdu and setTdu.
		this.tdu = isTdu;
	}

	/**
	 * @return the isLinear
	 */
	public boolean isLinear() {
		return linear;
	}

	/**
	 * @param linear
	 *            the linear to set
	 */
	public void setLinear(final boolean linear) {
		this.linear = linear;
	}

	/**
	 * Gets a value : true if solution is restricted to specific users
	 * 
	 * @return the restricted
	 */
	public boolean isRestricted() {
		return restricted;
	}

	/**
	 * Sets a value : true if solution is restricted to specific users
	 * 
	 * @param restricted
	 *            the restricted to set
	 */
	public void setRestricted(final boolean restricted) {
		this.restricted = restricted;
	}

	/**
	 * @return the majorEvent
	 */
	public boolean isMajorEvent() {
		return majorEvent;
	}

	/**
	 * @param majorEvent
	 *            the majorEvent to set
	 */
	public void setMajorEvent(final boolean majorEvent) {
		this.majorEvent = majorEvent;
	}

	/**
	 * @return the hasMetadataChanged
	 */
	public boolean isHasMetadataChanged() {
		return hasMetadataChanged;
	}

	/**
	 * Gets the configuration criteria
	 * 
	 * @return the configurationCritera
	 */
	public List<ApplicationCriterion> getConfigurationCritera() {
		return configurationCritera;
	}

	/**
	 * Sets the configuration criteria
	 * 
	 * @param configurationCritera
	 *            the configurationCritera to set
	 */
	public void setConfigurationCritera(final List<ApplicationCriterion> configurationCritera) {
		// Clears first, so passing the list returned by getConfigurationCritera leaves it empty. A
		// null argument throws NullPointerException from addAll after the list is already cleared.
		// Elements are copied in, so later changes to the caller's list do not reach this object.
		this.configurationCritera.clear();
		this.configurationCritera.addAll(configurationCritera);
	}

	/**
	 * Gets the technical condition
	 * 
	 * @return the technicalCondition
	 */
	public Formula getTechnicalCondition() {
		return technicalCondition;
	}

	/**
	 * Sets the technical condition
	 * 
	 * @param technicalCondition
	 *            the technicalCondition to set
	 */
	public void setTechnicalCondition(final Formula technicalCondition) {
		this.technicalCondition = technicalCondition;
	}

	/**
	 * Gets the identifier of the package if solution is a packaged solution
	 * 
	 * @return the belongsToPackage
	 */
	public String getBelongsToPackage() {
		return belongsToPackage;
	}

	/**
	 * Sets the identifier of the package if solution is a packaged solution
	 * 
	 * @param belongsToPackage
	 *            the identifier of the package if solution is a packaged solution
	 */
	public void setBelongsToPackage(final String belongsToPackage) {
		this.belongsToPackage = belongsToPackage;
	}

	/**
	 * @return the customizezByAirline
	 */
	public boolean isCustomizezByAirline() {
		return customizezByAirline;
	}

	/**
	 * @param customizezByAirline
	 *            the customizezByAirline to set
	 */
	public void setCustomizezByAirline(final boolean customizezByAirline) {
		this.customizezByAirline = customizezByAirline;
	}

	/**
	 * @return the isCheckouted
	 */
	public boolean isCheckouted() {
		return isCheckouted;
	}

	/**
	 * @param isCheckouted
	 *            the isCheckouted to set
	 */
	public void setCheckouted(final boolean isCheckouted) {
		this.isCheckouted = isCheckouted;
	}

	/**
	 * @return the operationalCondition
	 */
	public String getOperationalCondition() {
		return operationalCondition;
	}

	/**
	 * @param operationalCondition
	 *            the operationalCondition to set
	 */
	public void setOperationalCondition(final String operationalCondition) {
		this.operationalCondition = operationalCondition;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		final StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Solution Id : ").append(this.getId());
		strBuilder.append("Identifier : ").append(this.getIdentifierCode());
		strBuilder.append(", Title : ").append(this.getTitle());
		strBuilder.append(", Type : ").append(this.getType());
		strBuilder.append(", Actual effectivity : ").append(this.getActualEffectivity());
		strBuilder.append(", Scheduled effectivity : ").append(this.getScheduledEffectivity());
		strBuilder.append(", Status : ").append(this.getStatus());
		strBuilder.append(", Status date : ").append(this.getStatusDate());
		strBuilder.append(", Content revdate : ").append(this.getContentRevdate());
		strBuilder.append(", Is TDU : ").append(this.isTdu());
		strBuilder.append(", Linked DU Identifier : ").append(this.getLinkedDuIdentifier());
		strBuilder.append(", Is linear : ").append(this.isLinear());
		strBuilder.append(", Must be approved : ").append(this.isMustBeApproved());
		strBuilder.append(", Origin : ").append(this.getOrigin());
		strBuilder.append(", Approbation type : ").append(this.getApprobationType());

		return strBuilder.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SolutionData other = (SolutionData) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

}
