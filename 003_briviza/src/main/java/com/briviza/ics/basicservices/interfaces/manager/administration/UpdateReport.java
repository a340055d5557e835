package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;

import java.util.List;

/**
 * Contains an update qualifier to be used with {@link UpdateManager} operations and some properties useful to deal with
 * the related qualified operations.
 * <br/>
 * @see UpdateManager
 */
public interface UpdateReport {

	/**
	 * If the publication can be copied or not
	 */
	boolean canPublicationBeCopied();

	/**
	 * Get the identifier of the publication concerned by the report
	 */
	PublicationIdentifier getPublicationIdentifier();

	/**
	 * Get the id of updates concerning the publication
	 * @see #getUpdateQualifier()
	 */
	List<UpdateIdentifier> getUpdateIdentifiers();

	/**
	 * Get the qualifier associated to the report.
	 */
	UpdateQualifier getUpdateQualifier();

	/**
	 * If the publication is locked or not.
	 */
	boolean isPublicationLocked();

	/**
	 * If the publication is already open or not.
	 */
	boolean isPublicationOpen();

	/**
	 * If the update modifies the revision date or not.
	 */
	boolean modifiesRevDate();

}
