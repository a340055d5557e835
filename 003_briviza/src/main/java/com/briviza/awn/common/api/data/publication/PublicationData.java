package com.briviza.awn.common.api.data.publication;

import com.briviza.awn.common.api.data.model.GenericModel;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * PublicationData is a map of String String associations
 * 
 * 
 */
public class PublicationData extends GenericModel implements Serializable {

	private static final long serialVersionUID = 2980336876502665373L;

	/**
	 * Constructor with empty parameters
	 */
	public PublicationData() {
		super();
	}

	/**
	 * Initializes the {@link GenericModel}
	 * 
	 * @param initialProperties
	 *            Properties to put in the map
	 */
	public PublicationData(final Map<String, String> initialProperties) {
		// The given map is copied into this object, not kept.
		super(initialProperties);
	}

	/**
	 * Compares this object with another one
	 * 
	 * 
	 * <b>Note</b>: First, verify the two objects classes. After that, verify that each property of
	 * this object has the same value in the other one.
	 * 
	 * @param obj
	 *            object compared to the current object
	 * @return True if the two {@link PublicationData} are equal, false otherwise
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean retour = false;

		// If the object to be compared are instance of PublicationData.
		if (PublicationData.class.isInstance(obj)) {
			final PublicationData other = PublicationData.class.cast(obj);
			retour = this.properties.size() == other.getProperties().size();

			for (final String key : this.properties.keySet()) {
				final String value1 = this.properties.get(key);
				final String value2 = other.getProperties().get(key);

				// if value are equals
				if (retour && Objects.equals(value1, value2) && other.getProperties().containsKey(key)) {
					retour = true;
				} else {
					// if one value does not match then break
					retour = false;
					break;
				}
			}
		}

		return retour;
	}

	/**
	 * The hash covers every entry of the property map, so models with identical entries hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		return this.properties.hashCode();
	}
}
