package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;

import java.io.Serializable;

/**
 * Gives the update status according to a success or a failure of the update during the online phase and the
 * offline phases.
 */
public class UpdateStatus implements Serializable {

	/**
	 * Changing this value makes previously serialized statuses unreadable.
	 */
	private static final long serialVersionUID = 510604254455036649L;

	/** Online update status */
	private PublicationListenerInterface.EventStatus onlineUpdateStatus;
	/** Offline update status copy and update */
	private PublicationListenerInterface.EventStatus offlineUpdateStatusCopyAndUpdate;
	/** Offline update status replace */
	private PublicationListenerInterface.EventStatus offlineUpdateStatusReplace;

	/**
	 * Initializes UpdateStatus with the given parameters.
	 * 
	 * @param onlineUpdateStatus
	 *            update status of the online part.
	 * @param offlineUpdateStatusCopyAndUpdate
	 *            update status of the offline copy and update part.
	 * @param offlineUpdateStatusReplace
	 *            update status of the offline replace part.
	 */
	public UpdateStatus(PublicationListenerInterface.EventStatus onlineUpdateStatus,
			PublicationListenerInterface.EventStatus offlineUpdateStatusCopyAndUpdate,
			PublicationListenerInterface.EventStatus offlineUpdateStatusReplace) {
		// Any of the three statuses may be null; equals and hashCode accept nulls and treat two
		// nulls as equal.
		this.onlineUpdateStatus = onlineUpdateStatus;
		this.offlineUpdateStatusCopyAndUpdate = offlineUpdateStatusCopyAndUpdate;
		this.offlineUpdateStatusReplace = offlineUpdateStatusReplace;
	}

	/**
	 * Equal only when all three phase statuses match: the two offline steps and the online one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UpdateStatus other = (UpdateStatus) obj;

		if (offlineUpdateStatusCopyAndUpdate == null) {
			if (other.offlineUpdateStatusCopyAndUpdate != null)
				return false;
		} else if (!offlineUpdateStatusCopyAndUpdate.equals(other.offlineUpdateStatusCopyAndUpdate))
			return false;

		if (offlineUpdateStatusReplace == null) {
			if (other.offlineUpdateStatusReplace != null)
				return false;
		} else if (!offlineUpdateStatusReplace.equals(other.offlineUpdateStatusReplace))
			return false;

		if (onlineUpdateStatus == null) {
			if (other.onlineUpdateStatus != null)
				return false;
		} else if (!onlineUpdateStatus.equals(other.onlineUpdateStatus))
			return false;

		return true;
	}

	/**
	 * Gives the status of the copy and update step for the offline update.
	 * 
	 * @return the status of the copy and update step for the offline update.
	 */
	public PublicationListenerInterface.EventStatus getOfflineUpdateStatusCopyAndUpdate() {
		return offlineUpdateStatusCopyAndUpdate;
	}

	/**
	 * Gives the status of the replace step for the offline update.
	 * 
	 * @return the status of the replace step for the offline update.
	 */
	public PublicationListenerInterface.EventStatus getOfflineUpdateStatusReplace() {
		return offlineUpdateStatusReplace;
	}

	/**
	 * Gives the status of the online update.
	 * 
	 * @return the status of the online update.
	 */
	public PublicationListenerInterface.EventStatus getOnlineUpdateStatus() {
		return onlineUpdateStatus;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((offlineUpdateStatusCopyAndUpdate == null) ? 0 : offlineUpdateStatusCopyAndUpdate.hashCode());
		result = prime * result
				+ ((offlineUpdateStatusReplace == null) ? 0 : offlineUpdateStatusReplace.hashCode());
		result = prime * result + ((onlineUpdateStatus == null) ? 0 : onlineUpdateStatus.hashCode());
		// With all three statuses null the hash is 31^3 = 29791.
		return result;
	}

	/**
	 * Sets the status of the copy and update step for the offline update.
	 * 
	 * @param offlineUpdateStatusCopyAndUpdate
	 *            the status of the copy and update step for the offline update.
	 */
	public void setOfflineUpdateStatusCopyAndUpdate(
			PublicationListenerInterface.EventStatus offlineUpdateStatusCopyAndUpdate) {
		// Setters change the hash code, so an instance must not be modified while it is a key in a
		// hash map or a member of a hash set, or it can no longer be found there.
		this.offlineUpdateStatusCopyAndUpdate = offlineUpdateStatusCopyAndUpdate;
	}

	/**
	 * Sets the status of the replace step for the offline update.
	 * 
	 * @param offlineUpdateStatusReplace
	 *            the status of the replace step for the offline update.
	 */
	public void setOfflineUpdateStatusReplace(PublicationListenerInterface.EventStatus offlineUpdateStatusReplace) {
		this.offlineUpdateStatusReplace = offlineUpdateStatusReplace;
	}

	/**
	 * Sets the status of the online update.
	 * 
	 * @param onlineUpdateStatus
	 *            the status of the online update.
	 */
	public void setOnlineUpdateStatus(PublicationListenerInterface.EventStatus onlineUpdateStatus) {
		this.onlineUpdateStatus = onlineUpdateStatus;
	}

	/**
	 * Online first, then the two offline steps, e.g. "(onlineUpdateStatus=null,
	 * offlineUpdateStatusCopyAndUpdate=null, offlineUpdateStatusReplace=null)".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("onlineUpdateStatus=");
		builder.append(onlineUpdateStatus);
		builder.append(", offlineUpdateStatusCopyAndUpdate=");
		builder.append(offlineUpdateStatusCopyAndUpdate);
		builder.append(", offlineUpdateStatusReplace=");
		builder.append(offlineUpdateStatusReplace);
		builder.append(")");
		return builder.toString();
	}
}
