package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.administration.AircraftsIdentification;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An applicability items is reduced to a simple set of {@link ApplicabilityItem}
 */
public abstract class ApplicabilityItems{
	
	/**
	 * The publication concerned by these applicability items
	 */
	protected PublicationIdentifier	publicationIdentifier;
	/**
	 * Map of properties created by the client application to be persisted with the applicability items. 
	 */
	protected Map<String, Object> properties = new HashMap<>();

	public ApplicabilityItems(PublicationIdentifier publicationIdentifier) {
		super();
		// The identifier is stored unchecked. The field is protected, so subclasses may replace it
		// later, and getPublicationIdentifier returns the current value.
		this.publicationIdentifier = publicationIdentifier;
	}
	
	/**
	 * Add properties to the current applicability Items.
	 * @param name, the name of the property
	 * @param value, value of the property
	 */
	public void addProperty(String name, Object value) {
		// Properties live in a HashMap, so a later put with the same name replaces the earlier
		// value.
		properties.put(name, value);
	}
	
	/**
	 * Get a property of the current applicability items
	 * @param name the name of the property
	 * @return the value of the property
	 */
	public Object getProperty(String name) throws ApplicabilityException {
		// The throws clause lets overrides report failures, but this base version only reads the
		// map and never throws.
		return properties.get(name);
	}

	/**
	 * Remove a property of the applicability condition. 
	 * @param name the name of the property. Must not be empty nor null, else do nothing. Case sensitive.
	 */
	public void removeProperty(String name) {
		// Only a null name is filtered. Removing a name that is not present does nothing.
		if(name != null) {
			properties.remove(name);
		}
	}
	
	public abstract boolean initializeAndSerializeApplicabilityItems(PublicationManager pubManager, OutputStream output) throws ApplicabilityException, PublicationException, ConcurrentAccessException, SettingsException, StorageException;
	
	/**
	 * Remove all applicability items concerning current component
	 */
	public abstract void clearApplicabilityItems() ;
	
	/**
	 * Test whether an applicability item exists for the given attribute . 
	 * @param nameAttributeOne , the first attribute , can be null
	 * @param valueAttributeOne , the first attribute's value
	 * @return true if at least one applicability item has been found, false otherwise
	 */
	public abstract boolean doesApplicabilityItemExists(String nameAttributeOne,String valueAttributeOne);
	
	/**
	 * Return the list of all applicable aircrafts.
	 * This default implementation returns an empty list
	 * @return the list of all applicable aircrafts
	 */
	public AircraftsIdentification getAllApplicableAircrafts() {
		
		// A new empty list is built on every call, so no call shares its list with another.
		// Subclasses that know the applicable aircraft override this method.
		List aircrafts = new ArrayList<>();
		
		AircraftsIdentification aircraftsIdentification = new AircraftsIdentification(aircrafts);
		
		return aircraftsIdentification ;
	}
	
	public abstract List<? extends ApplicabilityItem> getApplicabilityItemLst();
	
	public abstract ApplicabilityItems createCopy();
	
	public abstract void loadApplicabilityItems(InputStream input) throws ApplicabilityException;
	
	public abstract ApplicabilityItem createApplicabilityItem(Map<String,String> fieldKeyValue);
	
	public PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}
}
