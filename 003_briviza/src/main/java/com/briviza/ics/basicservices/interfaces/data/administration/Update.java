package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;

import java.util.Date;

/**
 * This class defines an update on a publication.
 */
public class Update {

	/** The execution date of the update */
	private final Date executionDate;
	/** The update identifier */
	private final UpdateIdentifier updateIdentifier;
	/** The modification result (only the syntax is checked) */
	private final UpdateManager.UpdateResult result;
	/** The updater */
	private final String user;

	/**
	 * Initializes an update from the given parameters.
	 * 
	 * @param updateIdentifier
	 *            the update identifier.
	 * @param executionDate
	 *            the execution date.
	 * @param user
	 *            the user in charge of the update.
	 * @param result
	 *            the modification result.
	 */
	public Update(UpdateIdentifier updateIdentifier, Date executionDate, String user,
			UpdateManager.UpdateResult result) {
		// Any of the four fields may be null; equals and hashCode handle nulls, treating two nulls
		// as equal.
		this.executionDate = executionDate;
		this.result = result;
		this.user = user;
		this.updateIdentifier = updateIdentifier;
	}

	/**
	 * All four fields take part, so updates differing only in execution date are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Update other = (Update) obj;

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
	 * Gives the execution date.
	 * 
	 * @return the execution date.
	 */
	public Date getExecutionDate() {
		return executionDate;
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
	 * Gives the modification result.
	 * 
	 * @return the modification result.
	 */
	public UpdateManager.UpdateResult getUpdateStatus() {
		return result;
	}

	/**
	 * Gives the user in charge of the update.
	 * 
	 * @return the user in charge of the update.
	 */
	public String getUser() {
		return user;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((executionDate == null) ? 0 : executionDate.hashCode());
		// this.result names the field because the local int result shadows it.
		result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
		result = prime * result + ((updateIdentifier == null) ? 0 : updateIdentifier.hashCode());
		// With every field null the hash is 31^4 = 923521.
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	/**
	 * The execution date is not printed.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("updateIdentifier=");
		builder.append(updateIdentifier);
		builder.append(", user=");
		builder.append(user);
		builder.append(", result=");
		builder.append(result);
		builder.append(")");
		return builder.toString();
	}

}
