package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;

/**
 * Entry of a publication form result.
 * it is a serializable object.
 */
public class FormResultEntry extends Variable {
	private static final long serialVersionUID = 2300947178590283270L;
	/**
	 * Adds a link and a description to the name and value kept by Variable. Both may be null.
	 */
	private final Link link;
	private final String description;

	/**
	 * Constructor of FormResultEntry.
	 * 
	 * @param name  name of FormResultEntry
	 * @param value value of FormResultEntry
	 * @param link  link present in FormResultEntry
	 * @param description description of FormResultEntry
	 */
	public FormResultEntry(String name, String value, Link link, String description) {
		super(name, value);
		this.link = link;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	/**
	 * @return the link
	 */
	public final Link getLink() {
		return link;
	}

	@Override
	public String toString() {
		// Wraps Variable's own text inside this entry's parentheses.
		return "(" + super.toString() + ", link=" + this.link +", description=" + description + ")";
	}

}
