/*
 * Reports the state of an update from the server to the client. It carries a status, an integer
 * progress value, the publication concerned and, when one applies, an exception. Every field is
 * mutable and starts unset, so the sender fills in only what applies before sending.
 */
package com.briviza.awn.common.comm.client.update;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.exception.AWNSerializableException;
import com.briviza.awn.common.comm.client.AWNClientCommand;

/**
 * A command used to report an update progression from the server to the client
 */
public class CommandProgress extends AWNClientCommand {
	public static enum CommandStatus {
		START, IN_PROGRESS, FAILED, CANCELLED, END
	}

	private static final long serialVersionUID = 6806898350335306789L;

	private AWNSerializableException exception;

	/**
	 * Stays 0, and status, publication and exception stay null, until their setters are called; no
	 * range is enforced on the progress value here.
	 */
	private int progressValue;
	private CommandStatus status;
	private PublicationProperties publication;

	public AWNSerializableException getException() {
		return exception;
	}

	// getters and setters
	public int getProgressValue() {
		return progressValue;
	}

	public PublicationProperties getPublication() {
		return publication;
	}

	public CommandStatus getStatus() {
		return status;
	}

	public void setException(AWNSerializableException exception) {
		this.exception = exception;
	}

	public void setProgressValue(int progressValue) {
		this.progressValue = progressValue;
	}

	public void setPublication(PublicationProperties publication) {
		this.publication = publication;
	}

	public void setStatus(CommandStatus status) {
		this.status = status;
	}
}
