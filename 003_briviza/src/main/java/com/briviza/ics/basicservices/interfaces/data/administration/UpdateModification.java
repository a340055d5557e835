package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;

import java.util.Date;

/**
 * This class defines the result of an underlying modification for the update described in
 * {@link UpdateManager.ModificationCriticity} class.
 */
public class UpdateModification {

	/** The modification execution date */
	private final Date executionDate;
	/** The modification criticity */
	private final UpdateManager.ModificationCriticity criticity;
	/** The update identifier */
	private final UpdateIdentifier updateIdentifier;
	/** The modification identifier */
	private final ModificationIdentifier modificationIdentifier;
	/** The modification result */
	private final UpdateManager.ModificationResult result;
	/** The user in charge of the modification */
	private final String user;
	/** The targets nodes title */
	private final String title;
	/** The number of targets on which the modification was successful */
	private final int successfulNumber;
	/** The total number of targets */
	private final int totalNumber;
	/**
	 * The message from the delegator : <code>null</code> if no message have been send
	 */
	private final String message;

	/**
	 * Initializes a new modification with the given parameters.
	 * 
	 * @param updateIdentifier
	 *            the update identifier of the update whose targets are under update.
	 * @param modificationIdentifier
	 *            the modification identifier.
	 * @param executionDate
	 *            the execution date.
	 * @param result
	 *            the modification result.
	 * @param user
	 *            the user in charge of the modification.
	 * @param criticity
	 *            the criticity according to the modification is successful on all the targets or not.
	 * @param title
	 *            the title of targets.
	 * @param successfulNumber
	 *            the successful number of successful modifications.
	 * @param totalNumber
	 *            the total number of targets on which the modification should be performed.
	 * @param message
	 *            the sent message, <code>null</code> is no message has been sent.
	 */
	public UpdateModification(UpdateIdentifier updateIdentifier, ModificationIdentifier modificationIdentifier,
			Date executionDate, UpdateManager.ModificationResult result, String user,
			UpdateManager.ModificationCriticity criticity, String title, int successfulNumber, int totalNumber,
			String message) {
		// Counts are stored without checks, so nothing enforces non-negative values or
		// successfulNumber not exceeding totalNumber; a null message means the delegator sent
		// none.
		this.executionDate = executionDate;
		this.result = result;
		this.user = user;
		this.criticity = criticity;
		this.title = title;
		this.successfulNumber = successfulNumber;
		this.totalNumber = totalNumber;
		this.modificationIdentifier = modificationIdentifier;
		this.updateIdentifier = updateIdentifier;
		this.message = message;
	}

	/**
	 * Modifications that differ only in modification identifier or message compare equal when the
	 * other compared fields match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UpdateModification other = (UpdateModification) obj;
		if (criticity == null) {
			if (other.criticity != null)
				return false;
		} else if (!criticity.equals(other.criticity))
			return false;
		if (executionDate == null) {
			if (other.executionDate != null)
				return false;
		} else if (!executionDate.equals(other.executionDate))
			return false;
		if (result == null) {
			if (other.result != null)
				return false;
		} else if (!result.equals(other.result))
			return false;
		// Counts are compared as plain ints, so 3 of 5 differs from 3 of 6.
		if (successfulNumber != other.successfulNumber)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (totalNumber != other.totalNumber)
			return false;
		if (updateIdentifier == null) {
			if (other.updateIdentifier != null)
				return false;
		} else if (!updateIdentifier.equals(other.updateIdentifier))
			return false;
		if (user == null) {
			if (other.user != null)
				return false;
		} else if (!user.equals(other.user))
			return false;
		return true;
	}

	/**
	 * Gives the criticity.
	 * 
	 * @return the criticity of the modification.
	 */
	public UpdateManager.ModificationCriticity getCriticity() {
		return criticity;
	}

	/**
	 * Gives the modification execution date.
	 * 
	 * @return the execution date.
	 */
	public Date getExecutionDate() {
		return executionDate;
	}

	/**
	 * Gets the delegator defined message
	 * 
	 * @return The message or null if unavailable
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Gives the modification identifier.
	 * 
	 * @return the modification identifier.
	 */
	public ModificationIdentifier getModificationIdentifier() {
		return modificationIdentifier;
	}

	/**
	 * Gives the modification result.
	 * 
	 * @return the modification result.
	 */
	public UpdateManager.ModificationResult getModificationResult() {
		return result;
	}

	/**
	 * Gives the successful executions number.
	 * 
	 * @return the successful executions number.
	 */
	public int getSuccessfulNumber() {
		return successfulNumber;
	}

	/**
	 * Gives the targets title.
	 * 
	 * @return the targets title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Gives the total targets number.
	 * 
	 * @return the total targets number.
	 */
	public int getTotalNumber() {
		return totalNumber;
	}

	/**
	 * Gives the update identifier.
	 * 
	 * @return the update identifier.
	 */
	public UpdateIdentifier getUpdateIdentifier() {
		return updateIdentifier;
	}

	/**
	 * Gives the user in charge of the modification.
	 * 
	 * @return the user in charge of the modification.
	 */
	public String getUser() {
		return user;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((criticity == null) ? 0 : criticity.hashCode());
		result = prime * result + ((executionDate == null) ? 0 : executionDate.hashCode());
		// this.result names the field because the local int result shadows it.
		result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
		// Counts enter the hash directly, without any transformation.
		result = prime * result + successfulNumber;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + totalNumber;
		result = prime * result + ((updateIdentifier == null) ? 0 : updateIdentifier.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		// int arithmetic wraps on overflow: with every reference null and both counts zero the
		// result is 31^8 mod 2^32, which is -1807454463.
		return result;
	}

	/**
	 * Prints every field except the update identifier.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("title=");
		builder.append(title);
		builder.append(", modificationIdentifier=");
		builder.append(modificationIdentifier);
		builder.append(", user=");
		builder.append(user);
		builder.append(", result=");
		builder.append(result);
		builder.append(", criticity=");
		builder.append(criticity);
		builder.append(", successfulNumber=");
		builder.append(successfulNumber);
		builder.append(", totalNumber=");
		builder.append(totalNumber);
		builder.append(", executionDate=");
		builder.append(executionDate);
		builder.append(", message=");
		builder.append(message);
		builder.append(")");
		return builder.toString();
	}
}
