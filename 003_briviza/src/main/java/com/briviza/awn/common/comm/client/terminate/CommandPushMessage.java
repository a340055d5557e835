/*
 * Carries a message text, an integer type code and a title for the client to show. All three are
 * final and are only read back through the getters.
 */
package com.briviza.awn.common.comm.client.terminate;

import com.briviza.awn.common.comm.client.AWNClientCommand;

/**
 * A command used to display a message on the client side.
 */
public class CommandPushMessage extends AWNClientCommand {

	private static final long serialVersionUID = 220076465739676024L;

	/**
	 * The three-argument constructor accepts any int as the type and does not check it against
	 * these two codes.
	 */
	public static final int ERROR_MESSAGE = 0;
	public static final int INFORMATION_MESSAGE = 1;

	private static final String MESSAGE_TITLE = "Information";
	private final String message;
	private final int messageType;
	private final String title;

	/**
	 * Sets the type to INFORMATION_MESSAGE and the title to MESSAGE_TITLE, so only the text is
	 * left to the caller.
	 */
	public CommandPushMessage(String message) {
		this.message = message;
		this.messageType = INFORMATION_MESSAGE;
		this.title = MESSAGE_TITLE;
	}

	public CommandPushMessage(String message, int messageType, String title) {
		this.message = message;
		this.messageType = messageType;
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getTitle() {
		return title;
	}
}
