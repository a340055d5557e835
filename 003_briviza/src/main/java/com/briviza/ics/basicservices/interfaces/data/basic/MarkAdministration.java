package com.briviza.ics.basicservices.interfaces.data.basic;

import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;

import java.util.List;

/**
 * The mark administration is responsible of all mark operations :
 * <ul>
 * <li>Update : Update information about marks - the captures are not concerned by this operation</li>
 * <li>Delete : Delete any mark inside the mark base</li>
 * <li>Get : List marks or get a particular mark according to criterion</li>
 * </ul>
 * The access to this manager is allowed if at least one of the following rules is respected :
 * <ul>
 * <li>User is the owner of the mark AND user has one of the necessary roles to perform the operation</li>
 * <li>User is the author of the mark AND user has one of the necessary roles to perform the operation</li>
 * <li>User has all the necessary roles to perform the operation</li>
 * </ul>
 */
public interface MarkAdministration {

	/**
	 * Return the mark list which are authorized to be retrieved according to their corresponding restrictions. Constraints and locks on marks are not taking into
	 * account into this method. An empty list is returned if there is no marks matching this correspondence
	 * 
	 * @param authorRestrictions the restrictions on mark' author names
	 * @param markTypes restriction on markType
	 * @param creationPeriod the period of creation date
	 * @param consultationContextIdentifiers the consultation contexts of the marks
	 * @return the mark list
	 * @throws PublicationException Cannot retrieve publication settings
	 * @throws SettingsException Cannot retrieve settings
	 * @throws StorageException Cannot retrieve mark base settings
	 * @see Period
	 * @see Restriction
	 */
	public List<Mark> getAccessibleMarks(List<Restriction> authorRestrictions, Mark.MarkType markTypes, Period creationPeriod, List<ConsultationContextIdentifier> consultationContextIdentifiers)
		throws PublicationException, MarkException, SettingsException, ConcurrentAccessException, StorageException;

	/**
	 * Return all mark list which are authorized to be retrieved according to their corresponding restrictions. Constraints and locks on marks are not taking into
	 * account into this method. An empty list is returned if there is no marks matching the given criterion
	 * 
	 * @return all mark list authorized to be retrieved
	 * @param authorRestrictions the restrictions on mark' author names
	 * @throws PublicationException Cannot retrieve publication settings
	 * @throws SettingsException Cannot retrieve settings
	 * @throws StorageException Cannot retrieve markbase settings
	 */
	public List<Mark> getAllAccessibleMarks(List<Restriction> authorRestrictions)
			throws PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException;

	/**
	 * Return all corrupted marks which correspond to the given applicabilities and context paths but which identified nodes are not accessible for the current
	 * publication version because one of their ancestor is not selected by the applicabilities or doesn't exist anymore in the current publication version
	 * 
	 * @return all corrupts marks
	 * @param authorRestrictions the restrictions on mark' author names
	 * @throws PublicationException Cannot retrieve publication settings
	 * @throws SettingsException Cannot retrieve settings
	 * @throws StorageException Cannot retrieve markbase settings
	 */
	public List<Mark> getAllCorruptedMarks(List<Restriction> authorRestrictions)
			throws PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException;
	
	/**
	 * Get a list of ConsultationContextIdentifiers (applicabilities and context paths) of the given mark
	 * 
	 * @param markIdentifier mark identifier. Must not be null
	 * @return a ConsultationContextIdentifiers instance
	 * @throws MarkException
	 * @throws PublicationException Cannot apply defaults, retrieve pubication settings
	 * @throws SettingsException Cannot retrieve settings
	 * @throws StorageException Cannot retrieve markbase settings
	 */
	public List<ConsultationContextIdentifier> getConsultationContextIdentifiers(MarkIdentifier markIdentifier)
			throws MarkException, ConcurrentAccessException, PublicationException, IdentifierException, SettingsException, StorageException;

	/**
	 * Get the mark corresponding to the given identifier
	 * 
	 * @param markIdentifier mark identifier. Must not be null.
	 * @return the mark
	 * @param authorRestrictions the restrictions on mark' author names
	 * @throws IdentifierException mark identifier not pointing on existing mark
	 * @throws MarkException
	 * @throws PublicationException Cannot apply defaults, retrieve pubication settings
	 * @throws SettingsException Cannot retrieve settings
	 * @throws StorageException Cannot retrieve markbase settings
	 */
	public Mark getMark(MarkIdentifier markIdentifier, List<Restriction> authorRestrictions)
			throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException;

	/**
	 * Get the mark path for a given mark.
	 * 
	 * @param markIdentifier mark identifier. Must not be null.
	 * @return the mark path
	 * @param authorRestrictions The restrictions on the author
	 * @throws MarkException
	 * @throws PublicationException Cannot apply defaults, retrieve pubication settings
	 * @throws IdentifierException identifier not pointing on existing entity
	 * @throws SettingsException Cannot retrieve settings
	 */
	public MarkPath getMarkPath(MarkIdentifier markIdentifier, List<Restriction> authorRestrictions)
			throws MarkException, ConcurrentAccessException, PublicationException, IdentifierException, SettingsException;

	/**
	 * Delete the specified mark. User has to be the owner of the mark and has all necessary roles to use this method. If so, the mark is removed and cannot be used in
	 * the document anymore.
	 * 
	 * @param markIdentifiers List of mark identifiers to be removed
	 * @param authorRestrictions The restrictions on the author
	 * @throws MarkException
	 * @throws PublicationException Cannot apply defaults, retrieve pubication settings
	 * @throws SettingsException Cannot retrieve settings
	 * @throws IdentifierException mark identifiers not pointing on existing entity
	 */
	public void removeMarks(List<MarkIdentifier> markIdentifiers, List<Restriction> authorRestrictions)
			throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, SettingsException;

	/**
	 * Delete all marks in the database.
	 * 
	 * @throws MarkException
	 * @throws PublicationException Cannot apply defaults, retrieve pubication settings
	 * @throws SettingsException Cannot retrieve settings
	 */
	public void removeMarksBase()
			throws MarkException, PublicationException, SettingsException, ConcurrentAccessException;

	/**
	 * Update the mark description informations.
	 * 
	 * @param markIdentifier mark identifier. Must not be null.
	 * @param title new title
	 * @param restrictions list of originators
	 * @param description new description
	 * @param comments new comments
	 * @param markRestriction the new markRestriction. Can be null
	 * @param anchor the new anchor. Can be null
	 * @param consultationContextIdentifier the new context to add. Can be null
	 * @param mark_stream the new mark content. Can be null
	 * @throws IdentifierException mark identifier not pointing on existing entity
	 * @throws PublicationException Cannot apply defaults, retrieve pubication settings
	 * @throws MarkException Following statement is true and original mark is secured Mark is not secured Multiple contents are not supported (anhormus
	 *             value/replacement link in node content field)
	 * @throws SettingsException Cannot retrieve settings
	 */
	public void updateMarkInformations(MarkIdentifier markIdentifier, String title, List<Restriction> restrictions, String description, String comments, Restriction markRestriction, MarkAnchor anchor, ConsultationContextIdentifier consultationContextIdentifier, String mark_stream)
			throws MarkException, PublicationException, IdentifierException, SettingsException, ConcurrentAccessException, StorageException;
}
