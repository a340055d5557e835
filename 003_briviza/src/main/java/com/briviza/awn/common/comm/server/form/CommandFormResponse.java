/*
 * Base for form replies that adds a state from the states enum to AWNServerResponse.
 */
package com.briviza.awn.common.comm.server.form;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public abstract class CommandFormResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;

	public enum states {
		EXECUTE, STAND_BY, CONTINU, STOP, CLOSED, ERROR
	}

	/**
	 * The base constructor leaves this null; subclasses or callers set it through setState.
	 */
	private states state;

	public CommandFormResponse() {
		super();
	}

	public states getState() {
		return state;
	}

	public void setState(states state) {
		this.state = state;
	}

}
