package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * An abstract applicability condition which is simply reduced to a set of instances of {@link ApplicabilityItem}. 
 */
public abstract class ApplicabilityCondition {
	
	/**
	 * Deserialize the given InputStream, deserializing method depends on the Applicability Condition implementation.
	 * The InputStream content is considered as a VALID stream 
	 * @param publicationManager the publication manager
	 * @param input the InputStream which must contain an applicability condition. Cannot be null
	 * @throws ApplicabilityException the stream is not valid
	 * @throws ConcurrentAccessException current user has the publication locked
	 */
	public abstract void initialize(PublicationManager publicationManager, InputStream input) throws ApplicabilityException, ConcurrentAccessException;

	/**
	 * Restore given Node, restoration depends on the Applicability Condition implementation
	 * The Node content is considered as a VALID one 
	 * @param publicationManager the publication manager
	 * @param node the DOM node which must contain an applicability condition. Cannot be null
	 * @throws ApplicabilityException the node is not valid
	 * @throws ConcurrentAccessException the current user has the publication locked
	 */
	public abstract void initialize(PublicationManager publicationManager, Node node) throws ApplicabilityException, ConcurrentAccessException;
	
	/**
	 * Compute and return the result of the composition XOR
	 * @param otherAppCnd, a set of applicability items (i.e. a scope)
	 * @return the result of the composition XOR.
	 */
	public abstract ApplicabilityCondition compose(ApplicabilityCondition otherAppCnd);

	/**
	 * Compute and return the result of the augmentation AND
	 * @param otherAppCnd, a set of applicability items (i.e. a scope)
	 * @return the result of the augmentation AND.
	 */
	public abstract ApplicabilityCondition augment(ApplicabilityCondition otherAppCnd);

	/**
	 * Test if an applicability condition is contained into an other one (i.e. it is inside).
	 * @param otherAppCnd
	 * @return true if applicabilityCondition is contained into otherAppCnd, false if not.
	 */
	public abstract boolean contains(ApplicabilityCondition otherAppCnd);
	/**
	 * Return application 
	 * @param nodeAsXMLString an XML string
	 * @return true if application conditions could be found in the string
	 */
	public abstract boolean hasApplicabilityCondition(Node nodeAsXMLString);
	
	/**
	 * Serialize the component as a stream. 
	 * @return a stream . Can be null
	 */
	public abstract InputStream formatToStream();
	
	/**
	 * Serialize as a String the component. 
	 * @param formatProperties , the properties to take into account in formatting
	 * @return a String 
	 */
	public abstract String formatToText(ApplicabilityFormatProperties formatProperties);
	
	/**
	 * Serialize as a String the component. 
	 * @param formatProperties , the properties to take into account in formatting
	 * @param currentLanguage , the preferred language (if any)
	 * @return a String 
	 */
	public abstract String formatToText(ApplicabilityFormatProperties formatProperties, String currentLanguage);
	
	/**
	 * Serialize the component as a stream in a format readable by the FO
	 * @param formatProperties , the properties to take into account in formatting
	 * @return a stream 
	 */
	public abstract InputStream formatToFO(ApplicabilityFormatProperties formatProperties);

	/**
	 * @return the list of all ApplicbilityItems contained in this set
	 */
	public abstract List<? extends ApplicabilityItem> getApplicabilityItemLst();
	
	/**
	 * Test if the a specific applicability is compatible with the current one.
	 * @param publicationManager the publicationManager the component 
	 * @param specificApplicability an applicability
	 * @return true if specificApplicability is compatible (satisfied) with this applicability or is, false if it is not
	 * @throws ApplicabilityException cannot apply defaults, retrieve publication settings
	 * @throws ConcurrentAccessException
	 */
	public abstract boolean isApplicable(PublicationManager publicationManager, ApplicabilityCondition specificApplicability) throws ApplicabilityException, ConcurrentAccessException;
	
	/**
	 * Return an empty applicability, i.e. one which is applicable
	 * @deprecated , replaced by {@link ApplicabilityCondition#initializeAllApplicability()}
	 */
	@Deprecated
	public abstract void initializeEmptyApplicability();
	
	/**
	 * Return an empty applicability, i.e. one which is applicable
	 */
	public abstract void initializeAllApplicability();
	
	/**
	 * Constructor
	 */
	public ApplicabilityCondition(ApplicabilityItems applicabilityItems) {
	}

	/**
	 * Return a deep copy of this. 
	 * @return a deep copy of this
	 */
	public abstract ApplicabilityCondition createCopy();
	
	/**
	 * Test if this ApplicabilityCondition if empty or not
	 * @return true if 'this' is empty, false otherwise
	 */
	public abstract boolean isEmpty();
	
	/**
	 * Initialize the ApplicabilityCondition with the given applicabilityItemsInput in input 
	 * @param applicabilityItemsInput the list of ApplicabilityItem. Can be null in which case {@link ApplicabilityCondition#initializeAllApplicability()} is called
	 * @throws ApplicabilityException cannot apply defaults, retrieve publication settings
	 */
	public abstract void initialize(List<? extends ApplicabilityItem> applicabilityItemsInput) throws ApplicabilityException;
	
	/**
	 * Add a property to the applicability condition. 
	 * @param name the name of the property. Case sensitive.
	 * @param value the value.
	 */
	public void addProperty(String name, Object value) {
		// The properties field is declared last but initialised with its declaration, which Java
		// runs before any constructor body. So it already exists here. It is a HashMap, so null
		// names and null values are accepted, and names are case sensitive.
		properties.put(name, value);
	}
	
	/**
	 * Remove a property of the applicability condition. 
	 * @param name the name of the property. Must not be empty nor null, else do nothing. Case sensitive.
	 */
	public void removeProperty(String name) {
		// Only a null name is filtered here. Removing a name that is not present leaves the map
		// unchanged.
		if(name != null) {
			properties.remove(name);
		}
	}

	/**
	 * Get a property of the applicability condition
	 * @param name the name of the property
	 * @return the value of the property
	 */
	public Object getProperty(String name) {
		// Returns null both for a missing name and for a name stored with a null value, so a null
		// result cannot tell these apart.
		return properties.get(name);
	}

	/**
	 * Returns the hashcode of the applicability condition
	 */
	public abstract int hashCode();
	
	/**
	 * Returns true if the current condition is equal to the one passed in argument
	 * @param compared the condition to compare 
	 */
	public abstract boolean equals(Object compared);
	
	/**
	 * Map containing properties for the applicability
	 */
	private final Map<String, Object> properties = new HashMap<>();
}
