/*
 * Request built around one PubDescriptor, answered by CommandGetPublicationLastIteratorResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.ang.generic.PubDescriptor;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPublicationLastIterator extends AWNServerCommand<CommandGetPublicationLastIteratorResponse> {

	private static final long serialVersionUID = 896283307030155011L;

	/**
	 * Stored as given with no null check; the descriptor is fixed for the life of the command.
	 */
	private final PubDescriptor pubDescriptor;

	public CommandGetPublicationLastIterator(final PubDescriptor pubDescriptor) {
		this.pubDescriptor = pubDescriptor;
	}

	public PubDescriptor getPubDescriptor() {
		return this.pubDescriptor;
	}

}
