/*
 * Tells the client to create or delete a toc for one consultation context. A Type value names the
 * action and a string identifies the context, and both are fixed in the constructor.
 */
package com.briviza.awn.common.comm.client.toc;

import com.briviza.awn.common.comm.client.AWNClientCommand;

/**
 * A command used to create or delete toc
 *
 */
public class CommandDispatchTocRefresh extends AWNClientCommand {

	private static final long serialVersionUID = -7439468370361123980L;

	private final Type type;
	private final String consultationContextIdentifier;

	public CommandDispatchTocRefresh(final Type type, final String consultationContextIdentifier) {
		this.type = type;
		this.consultationContextIdentifier = consultationContextIdentifier;
	}

	public String getConsultationContextID() {
		return consultationContextIdentifier;
	}

	public Type getType() {
		return type;
	}

	public static enum Type{
		CREATE,DELETE
	}
}
