package com.briviza.bibliogen.loggen.logging.events;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The events of an events file, found by code or by name. A later event with the same code
 * replaces the earlier one.
 */
public class EventsTable implements Serializable {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = 1L;

	private final Hashtable<String, LogEvent> eventsByCode = new Hashtable<String, LogEvent>();

	public void addEvent(LogEvent event) {
		eventsByCode.put(event.getCode(), event);
	}

	public LogEvent getEvent(String code) {
		return eventsByCode.get(code);
	}

	public LogEvent getEventByName(String name) {
		for (LogEvent event : eventsByCode.values()) {
			if (name.equals(event.getName())) {
				return event;
			}
		}
		return null;
	}

	public Enumeration<LogEvent> getEvents() {
		return eventsByCode.elements();
	}

	public void removeEvent(String code) {
		eventsByCode.remove(code);
	}
}
