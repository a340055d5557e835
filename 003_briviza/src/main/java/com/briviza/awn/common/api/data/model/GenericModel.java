package com.briviza.awn.common.api.data.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * GenericModel is a map of String String associations
 * 
 * 
 */
public class GenericModel implements Serializable {

	/**
	 * Serialized form depends on this value and on the single properties map below; changing
	 * either breaks reading previously serialized models.
	 */
	private static final long serialVersionUID = -8002109095543040558L;

	protected final Map<String, String> properties = new HashMap<String, String>();

	/**
	 * Constructor with empty parameters
	 */
	public GenericModel() {
	}

	/**
	 * Initializes the {@link GenericModel}
	 * 
	 * @param initialProperties
	 *            Properties to put in the map
	 */
	public GenericModel(final Map<String, String> initialProperties) {

		// Entries are copied, so later changes to the caller's map are not seen here. A null map
		// makes putAll throw NullPointerException.
		this.properties.putAll(initialProperties);
	}

	/**
	 * @return all the properties <br>
	 *         <b>Warning:</b> The use of this method is not recommanded, you could destroy objects
	 */
	public Map<String, String> getProperties() {
		// Returns the live map itself, so any write through it changes this model directly.
		return this.properties;
	}

	/**
	 * Returns the property
	 * 
	 * @param key
	 *            Key of the searched property
	 * @return The corresponding property
	 */
	public String getProperty(final String key) {

		return this.properties.get(key);
	}

	/**
	 * @return the key list
	 */
	public Set<String> getPropertyList() {
		// The key set is a view backed by the map: removing a key from it removes that property.
		return this.properties.keySet();
	}

	/**
	 * Sets the model property
	 * 
	 * @param key
	 *            The key on the property
	 * @param value
	 *            The value of the property
	 */
	public void setProperty(final String key, final String value) {

		this.properties.put(key, value);
	}
}
