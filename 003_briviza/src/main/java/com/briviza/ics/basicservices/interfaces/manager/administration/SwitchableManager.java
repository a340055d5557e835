package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SwitchException;

/**
 * This interface contains the methods that the update manager and the publication manager have in common.
 */
public interface SwitchableManager {

	/**
	 * This method cancels the effect of a previous switch of the two specified publications.
	 *
	 * @param targetPublicationId publication containing the revision date to be restored
	 * @param sourcePublicationId publication containing the revision date to be switched
	 * read access			-> switch exception<br>
	 */
	public void cancelSwitch(PublicationIdentifier targetPublicationId, PublicationIdentifier sourcePublicationId)
			throws SwitchException, PublicationException, ConcurrentAccessException, SettingsException;

	/**
	 * This method switches the revision dates of the two specified publications.
	 *
	 * @param targetPublicationId
	 * @param sourcePublicationId
	 * @param listener
	 * read access			-> switch exception<br>
	 */
	public void switchPublications(PublicationIdentifier targetPublicationId,
			PublicationIdentifier sourcePublicationId, ProcessActionListener listener)
					throws SwitchException, PublicationException, CanceledActionException, SettingsException,
					ConcurrentAccessException, StorageException;

}
