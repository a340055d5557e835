package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;

import java.util.Map;

/**
 * Status of an update process.
 */
public interface PublicationUpdateReport {

	/**
	 * @return the identifier of the copied publication
	 */
	public PublicationIdentifier getCopiedPublicationId();

	/**
	 * @return the identifier of the updated publication
	 */
	public PublicationIdentifier getPublicationId();

	/**
	 * @return the result of each step of the update in the global update process
	 */
	public Map<UpdateIdentifier, PublicationUpdateResult> getUpdatesResults();

	/**
	 * @return if the update has successfully completed or not
	 */
	public boolean isUpdateSuccessful();

}
