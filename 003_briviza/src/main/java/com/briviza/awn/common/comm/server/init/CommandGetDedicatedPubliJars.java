package com.briviza.awn.common.comm.server.init;

import com.briviza.ang.generic.PubDescriptor;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command to get the jars of a dedicated publication.
 */
public class CommandGetDedicatedPubliJars extends AWNServerCommand<CommandGetDedicatedPubliJarsResponse> {

	private static final long serialVersionUID = 3968995933902797849L;

	/**
	 * Dedicated publication descriptor.
	 */
	private final PubDescriptor publiDesc;

	/**
	 * Initialize a new {@link CommandGetDedicatedPubliJars} instance.
	 * 
	 * @param publiDesc
	 *            Dedicated publication descriptor.
	 */
	public CommandGetDedicatedPubliJars(PubDescriptor publiDesc) {
		// The descriptor is kept by reference and never replaced. A null descriptor is accepted
		// here and reaches whoever calls getPubDescriptor.
		this.publiDesc = publiDesc;
	}

	/**
	 * Returns the dedicated publication descriptor.
	 * 
	 * @return the dedicated publication descriptor.
	 */
	public PubDescriptor getPubDescriptor() {
		return publiDesc;
	}

}
