package com.briviza.fodm.manual.explorer.ui.model;

import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria.ActionStatus;

import java.util.List;

/**
 * Class representing an Application criterion.
 * Allows to manage all its specific data.
 */
public class ConfigurationCriteriaManageDialogElement implements Comparable<ConfigurationCriteriaManageDialogElement> {
	/**
	 * Application criterion managed by this class.
	 */
	private final ApplicationCriterion criterion;
	/**
	 * Transient indicator to know if the criterion is marked as removed from other class
	 */
	private boolean isMarkedAsRemove = false;
	/**
	 * Status of the criterion
	 */
	private ActionStatus currentStatus = null;

	/**
	 * Constructor 
	 * @param criterion initial application criterion from which the class is created.
	 * @param status initial status of the criterion
	 */
	public ConfigurationCriteriaManageDialogElement(ApplicationCriterion criterion, ActionStatus status) {
		// Holds the criterion by reference, so setCritRawEffectivity changes the criterion's own
		// list.
		this.criterion = criterion;
		this.currentStatus = status;
	}

	/**
	 * Mark the current criterion as removed
	 */
	public void applyRemove() {
		// Sets REMOVED unconditionally, even over ADDED. The isMarkedAsRemove flag is left as it
		// is.
		this.currentStatus = ActionStatus.REMOVED;
	}

	/** {@inheritDoc} */
	@Override
	public int compareTo(ConfigurationCriteriaManageDialogElement second) {
		// Orders by critId alone, and this element's critId must be non-null.
		return criterion.getCritId().compareTo(second.criterion.getCritId());
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ConfigurationCriteriaManageDialogElement other = (ConfigurationCriteriaManageDialogElement) obj;
		// Equality covers effectivity, id, title and type. Status and the remove flag are ignored.
		if (criterion.getCritRawEffectivity() == null) {
			if (other.criterion.getCritRawEffectivity() != null) {
				return false;
			}
		} else if (!criterion.getCritRawEffectivity().equals(other.criterion.getCritRawEffectivity())) {
			return false;
		}
		if (criterion.getCritId() == null) {
			if (other.criterion.getCritId() != null) {
				return false;
			}
		} else if (!criterion.getCritId().equals(other.criterion.getCritId())) {
			return false;
		}
		if (criterion.getCritTitle() == null) {
			if (other.criterion.getCritTitle() != null) {
				return false;
			}
		} else if (!criterion.getCritTitle().equals(other.criterion.getCritTitle())) {
			return false;
		}
		if (criterion.getCritType() == null) {
			if (other.criterion.getCritType() != null) {
				return false;
			}
		} else if (!criterion.getCritType().equals(other.criterion.getCritType())) {
			return false;
		}
		return true;
	}
	
	

	/**
	 * @return application criterion managed by the class
	 */
	public ApplicationCriterion getApplicationCriterion() {
		return criterion;
	}

	/**
	 * @return the critId of the managed application criterion
	 */
	public String getCritId() {
		return this.criterion.getCritId();
	}

	/**
	 * @return the critRawEffectivity of the managed application criterion
	 */
	public List<String> getCritRawEffectivity() {
		return this.criterion.getCritRawEffectivity();
	}

	/**
	 * @return the critTitle of the managed application criterion
	 */
	public String getCritTitle() {
		return this.criterion.getCritTitle();
	}

	/**
	 * @return the critType of the managed application criterion
	 */
	public String getCritType() {
		return this.criterion.getCritType();
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Uses the same four fields as equals. Because the effectivity list is mutable, changing
		// it changes the hash, so do not edit an element while it sits in a hash-based collection.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((criterion.getCritRawEffectivity() == null) ? 0 : criterion.getCritRawEffectivity().hashCode());
		result = prime * result + ((criterion.getCritId() == null) ? 0 : criterion.getCritId().hashCode());
		result = prime * result + ((criterion.getCritTitle() == null) ? 0 : criterion.getCritTitle().hashCode());
		result = prime * result + ((criterion.getCritType() == null) ? 0 : criterion.getCritType().hashCode());
		return result;
	}
	
	

	/**
	 * @return true if the managed criterion has the ADDED status
	 */
	public boolean isCreated() {
		if (currentStatus == ActionStatus.ADDED) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if the managed criterion is not removed
	 */
	public boolean isEditable() {
		// Anything other than REMOVED counts as editable, including a null status.
		if (this.currentStatus != ActionStatus.REMOVED) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if the managed criterion has the EDITED status
	 */
	public boolean isEdited() {
		if (this.currentStatus == ActionStatus.EDITED) {
			return true;
		}
		return false;
	}

	/**
	 * Indicates if the managed criterion is linked to a given LomItem
	 * @param lomItem input lom item to check
	 * @return true if the managed criterion is linked to a given LomItem
	 */
	public boolean isLinkedTo(LomItem lomItem) {
		return this.criterion.isLinkedTo(lomItem);
	}

	public boolean isMarkedAsRemove() {
		return isMarkedAsRemove;
	}

	/**
	 * @return true if the managed criterion has the REMOVED status
	 */
	public boolean isRemoved() {
		if (this.currentStatus == ActionStatus.REMOVED) {
			return true;
		}
		return false;
	}

	/**
	 * change the status to ADDED
	 */
	public void markAsAdded() {
		this.currentStatus = ActionStatus.ADDED;
	}

	/**
	 * change the status to EDITED, unless it is ADDED or REMOVED
	 */
	public void markAsEdited() {
		// currentStatus must be non-null here, since a switch on a null enum throws
		// NullPointerException. ADDED is kept so a new criterion is still treated as created.
		switch(this.currentStatus) {
		case ADDED :
		case REMOVED :
			return;
		default:
			this.currentStatus = ActionStatus.EDITED;
			return;
		}
	}

	/**
	 * Only sets the remove flag. Unlike applyRemove, it does not change the status.
	 */
	public void markAsRemoved(boolean toRemove) {
		this.isMarkedAsRemove = toRemove;
	}

	/**
	 * The status is marked first, then the criterion's list is refilled in place, so that list
	 * must be non-null and modifiable. Passing that same list would leave it empty, because it is
	 * cleared before addAll.
	 */
	public void setCritRawEffectivity(List<String> effectivity) {
		markAsEdited();
		this.criterion.getCritRawEffectivity().clear();
		this.criterion.getCritRawEffectivity().addAll(effectivity);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(getClass().getSimpleName());
		buf.append(" [");
		buf.append("elementType=").append(this.criterion.getCritType()).append(", ");
		buf.append("elementCritId=").append(this.criterion.getCritId()).append(", ");
		buf.append("status=").append(currentStatus).append(", ");
		buf.append("elementTitle=").append(this.criterion.getCritTitle()).append(", ");
		buf.append("effectivity=").append(this.criterion.getCritRawEffectivity());

		buf.append("]");
		return buf.toString();
	}
	
	
}
