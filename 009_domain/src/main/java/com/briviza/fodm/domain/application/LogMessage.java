package com.briviza.fodm.domain.application;

import java.io.Serializable;

/**
 * A server message sent to a client application.
 */
public class LogMessage implements Serializable {

	private static final long serialVersionUID = 319382798L;

	private String message;

	public String getMessage() {
		return this.message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

}
