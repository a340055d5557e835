package com.briviza.ics.basicservices.manager.administration.s1000dad;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.binding.Modifications.Modification;

import java.util.List;

/**
 * 
 * Objet de rapport de conversion de publication s1000d ³aerospace defined³ vers
 * une mise à jour s1000d.
 * 
 */
public class S1000DADConversionReport {

	/** Liste des modifications générées. */
	private final List<Modification> modificationList;

	/** Id de la publication dont la conversion a été effectuée. */
	private final PublicationIdentifier publicationIdentifier;

	/**
	 * Stores both values as given, without null checks or copying.
	 */
	public S1000DADConversionReport(final List<Modification> modificationList,
			final PublicationIdentifier publicationIdentifier) {
		this.modificationList = modificationList;
		this.publicationIdentifier = publicationIdentifier;
	}

	/**
	 * Récupérer la liste des mises à jour générées lors de la conversion.
	 * 
	 * @return List<Modification>
	 */
	public List<Modification> getModificationList() {
		// Returns the list the converter built, not a copy, so callers changing it change the
		// report.
		return modificationList;
	}

	/**
	 * Récupérer l'id de la publication qui a été convertie.
	 * 
	 * @return PublicationIdentifier
	 */
	public PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}

}
