package com.briviza.ics.link.id;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  used to map link ids with attributes to maintain idempotency : when publishing 
 *  a catalog, previously published link ids must be used if link attributes have not changed. 
 *  If an attribute has changed, a new id must be assigned to the link.
 *
 */
public class LinkIdManager {
	
	/**
	 * Map to retrieve current link id.
	 */
	private final Map<Integer, List<Variable>> listIdAndAttirbuts = new HashMap<Integer, List<Variable>>();

	/** The current link id; it is incremented before each new id is assigned. */
	private int currentLinkId = 2;
	
	/**
	 * Adds the current attribute values and returns the current associated link id.
	 * 
	 * @param attributValues the link attributes.
	 * @return the current link id to associate.
	 * 
	 */
	public int addLinkAttributValues(final List<Variable> attributValues) {
		// The counter is incremented before use, so the first id handed out is 3 and each later
		// call returns one more.
		currentLinkId++;
		listIdAndAttirbuts.put(currentLinkId, attributValues);
		return currentLinkId;
	}
	
	/** 
	 * Retrieves the list of attributs associated with the linkID in parameter.
	 * @param linkId the link id. 
	 * @return the list of attributs
	 */
	public List<Variable> getAttributeValues(final Integer linkId) {
		return listIdAndAttirbuts.get(linkId) ;
	}
	
	/**
	 * Returns the field itself, so changes made by the caller affect this manager.
	 */
	public Map<Integer, List<Variable>> getIdsAndAttributs() {
		
		return listIdAndAttirbuts; 
	}
	
	/** 
	 * This method is called when a link with existing id is find, the current linkID is raised to the "valide" id if it is lower, 
	 * and done this id is associated with new attributs value.
	 * @param linkId the valide id to associate with attributs value.
	 * @param attributValues the attributs values associate with valide id.
	 * @return the link id found. 
	 */
	public int putLinkAttributValues(final List<Variable> attributValues, final int linkId) {
		// Moves the counter up to the reused id when it is higher, so the next addLinkAttributValues
		// never returns an id already assigned. For example, after reusing 10 the next new id is at least 11.
		this.currentLinkId = Math.max(this.currentLinkId, linkId);
		this.listIdAndAttirbuts.put(linkId, attributValues);
		return linkId;
	}
	
	/**
	 * Resets the link attributs ids and values.
	 */
	public void resetLinkAttributs() {
		// Only the map is cleared. currentLinkId keeps its value, so ids keep rising after a
		// reset.
		this.listIdAndAttirbuts.clear();
	}

	

	
}
