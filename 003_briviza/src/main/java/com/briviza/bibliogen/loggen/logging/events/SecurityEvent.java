package com.briviza.bibliogen.loggen.logging.events;

/**
 * A security event: a log event with a gravity.
 */
public class SecurityEvent extends LogEvent {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = 1L;

	private int gravity;

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
}
