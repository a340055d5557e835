package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Bean that groups the publication updates of one publication.
 */
public class PublicationUpdateList {
	
	/**
	 * The publication updates list
	 */
	private final Set<PublicationUpdate> publicationUpdates;
	
	/**
	 * Id of the original publication
	 */
	private final PublicationIdentifier originalPublicationId;
	
	/**
	 * Id of the final publication
	 */
	private final PublicationIdentifier publicationId;
	
	/**
	 * The update date
	 */
	private final Date updateDate;
	
	/**
	 * Ctor
	 * 
	 * @param origPubId original publication id
	 * @param pubId publication id
	 * @param updDate update execution date
	 * @param pubUpdate first publication update in the list 
	 */
	public PublicationUpdateList(final PublicationIdentifier origPubId, final PublicationIdentifier pubId, final Date updDate, final PublicationUpdate pubUpdate) {
		
		// PublicationUpdate defines no equals, so only the same instance added twice is collapsed.
		// Insertion order is not kept.
		publicationUpdates = new HashSet<PublicationUpdate>();
		// The first update is stored as given; a null value would also be stored.
		publicationUpdates.add(pubUpdate);
		originalPublicationId = origPubId;
		publicationId = pubId;
		updateDate = updDate;
	}
	
	/**
	 * Add a publication update to the list.
	 * 
	 * @param pubUpdate The publication update
	 */
	public void addPublicationUpdate(final PublicationUpdate pubUpdate) {
		
		publicationUpdates.add(pubUpdate);
	}

	/**
	 * Get the original publication id
	 * 
	 * @return The original publication id
	 */
	public PublicationIdentifier getOriginalPublicationId() {
		return originalPublicationId;
	}

	/**
	 * Get the publication id
	 * 
	 * @return The publication id
	 */
	public PublicationIdentifier getPublicationId() {
		return publicationId;
	}

	/**
	 * Get the publication updates
	 * 
	 * @return The publication updates
	 */
	public Set<PublicationUpdate> getPublicationUpdates() {
		// Returns the live set, so callers' changes affect this list.
		return publicationUpdates;
	}

	/**
	 * Get the update date
	 * 
	 * @return The update date
	 */
	public Date getUpdateDate() {
		return updateDate;
	}
}
