package com.briviza.fodm.domain.application;

import java.io.Serializable;

/**
 * A progress step of a long task: its text and the work done.
 */
public class ProgressMessage implements Serializable {

	private static final long serialVersionUID = 44663446L;

	private String message;
	private int work;

	public ProgressMessage() {
		super();
	}

	public ProgressMessage(final String message, final int work) {
		this.message = message;
		this.work = work;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public int getWork() {
		return this.work;
	}

	public void setWork(final int work) {
		this.work = work;
	}

}
