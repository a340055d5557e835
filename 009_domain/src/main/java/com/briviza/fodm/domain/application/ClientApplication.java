/*
 * Serializable bean describing a connected client application: its id, its label, two long time
 * values and a list of log messages.
 */
package com.briviza.fodm.domain.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A client application connected to the server, with its pending messages.
 */
public class ClientApplication implements Serializable {

	private static final long serialVersionUID = 87029166L;

	private String id;
	private String label;
	private long lastActivity;
	private long sessionStart;
	/**
	 * Starts empty, so getMessages is not null on a new instance. getMessages returns this live
	 * list and setMessages stores the given list itself, so changes made through either one reach
	 * this object.
	 */
	private List<LogMessage> messages = new ArrayList<LogMessage>();

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public long getLastActivity() {
		return this.lastActivity;
	}

	public void setLastActivity(final long lastActivity) {
		this.lastActivity = lastActivity;
	}

	public long getSessionStart() {
		return this.sessionStart;
	}

	public void setSessionStart(final long sessionStart) {
		this.sessionStart = sessionStart;
	}

	public List<LogMessage> getMessages() {
		return this.messages;
	}

	public void setMessages(final List<LogMessage> messages) {
		this.messages = messages;
	}

}
