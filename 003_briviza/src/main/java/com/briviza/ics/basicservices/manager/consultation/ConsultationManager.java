package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Consultation manager
 * 
 */
public class ConsultationManager {

	/**
	 * logger
	 */
	protected Logger consultationLogger = Logger.getLogger(ConsultationManager.class);

	/**
	 * Publication identifier
	 */
	private final PublicationIdentifier publicationIdentifier;

	/**
	 * Session
	 */
	private final Session userSession;

	/**
	 * Constructor
	 * 
	 * @param publicationIdentifier
	 *            {@link PublicationIdentifier}
	 * @param userSession
	 *            {@link Session}
	 */
	public ConsultationManager(PublicationIdentifier publicationIdentifier, Session userSession) {
		// Both values are stored as given, without a null check.
		this.publicationIdentifier = publicationIdentifier;
		this.userSession = userSession;
	}

	/**
	 * Get the publication identifier
	 * 
	 * @return {@link PublicationIdentifier}
	 */
	public PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}

	/**
	 * Get the user session
	 * 
	 * @return {@link Session}
	 */
	public Session getUserSession() {
		return userSession;
	}

	/**
	 * Generate an identifier.
	 * 
	 * @return generated identifier
	 */
	protected synchronized String createIdentifier() {
		// Returns a random UUID in its 36-character hyphenated text form, for example 8-4-4-4-12
		// hexadecimal digits.
		return UUID.randomUUID().toString();
	}

}
