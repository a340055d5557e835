package com.briviza.awn.common.api.log;

import org.w3c.dom.Element;

/**
 * Listener for log events.
 * 
 */
public interface AwnLoggenEvent {
	/**
	 * Receives an element holding new log events; removeEventsList is the call that makes events
	 * be ignored instead.
	 */
	void updateEventsList(Element newEvents);

	/**
	 * Removes events from the list to avoid storing them in {@link AwnLoggerFactory}
	 * 
	 * @param newEvents events to be ignored.
	 */
	void removeEventsList(Element newEvents);
}
