package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;

/**
 * Result of an update step concerning a publication.<br>
 */
public interface PublicationUpdateResult {

	/**
	 * Return the exception thrown on the specified update.
	 * @return embedded exception or null if the update is a success
	 */
	public Exception getEmbeddedException();

	public PublicationIdentifier getPublicationId();

	public UpdateIdentifier getUpdateId();

	/**
	 * Uses UpdateManager.UpdateResult, which besides ERROR, WARNING and SUCCESS also has UNKNOWN;
	 * getEmbeddedException is null on success.
	 */
	public UpdateManager.UpdateResult getUpdateResult();

}
