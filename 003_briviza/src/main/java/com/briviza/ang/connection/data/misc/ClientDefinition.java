/*
 * Stores a client's attributes as a name-to-value map built once from an Attribute array, together
 * with the time of its last activity, which stays null until updateActivity is first called.
 */
package com.briviza.ang.connection.data.misc;

import com.briviza.ang.generic.Attribute;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ClientDefinition implements Serializable {
	private static final long serialVersionUID = -6257798666929279389L;

	private Map<String, String> attributes;

	private Date lastActivity;

	public ClientDefinition(final Attribute[] attribs) {
		this.attributes = new HashMap<String, String>();

		// A repeated attribute name keeps the value of the later array element, because put
		// overwrites the earlier entry.
		for (int i = 0; i < attribs.length; i++) {
			this.attributes.put(attribs[i].getName(), attribs[i].getValue());
		}
	}

	public Set<String> getAttrNames() {
		// Returns the map's live key view, not a copy.
		return this.attributes.keySet();
	}

	public boolean containsAttrName(final String key) {
		return this.attributes.containsKey(key);
	}

	public String getAttrValue(final String key) {
		return this.attributes.get(key);
	}

	public Date getLastActivity() {
		return this.lastActivity;
	}

	public void updateActivity() {
		this.lastActivity = new Date();
	}
}
