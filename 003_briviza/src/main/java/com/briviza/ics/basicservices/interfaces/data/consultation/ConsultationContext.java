/*
 * Holds a consultation context's identifier and title as a serializable value. Equality and
 * hashing both use the two fields and tolerate nulls, so two contexts with the same identifier but
 * different titles are unequal. getTitle returns the stored title whatever publication is passed,
 * while its signature lets overriding code throw.
 */
package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;

import java.io.Serializable;

/**
 *  Consultation context definition.
 */
public class ConsultationContext implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -4526582335347852345L;

	private final ConsultationContextIdentifier identifier;

	protected String title;

	/**
	 * Constructor of ConsultationContext.
	 * 
	 * @param identifier   identifier of the consultation context
	 * @param title        title of consultation context
	 */
	public ConsultationContext(ConsultationContextIdentifier identifier, String title) {
		super();
		this.identifier = identifier;
		this.title = title;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConsultationContext other = (ConsultationContext) obj;
		// A null field matches only a null field on the other side.
		if (identifier == null) {
			if (other.identifier != null)
				return false;
		} else if (!identifier.equals(other.identifier))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	/**
	 * @return the identifier
	 */
	public final ConsultationContextIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 *
	 * @param publicationIdentifier
	 * @return title of consultation context
	 * @throws PublicationException, SettingsException
	 */
	public String getTitle(PublicationIdentifier publicationIdentifier) throws PublicationException, SettingsException {
		// The publication identifier is not used here; the same title comes back for every
		// publication.
		return title;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Nulls add 0, which stays consistent with equals treating two nulls as equal.
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "(title=" + title + ", identifier=" + identifier + ")";
	}
}
