/*
 * Light server command that wraps one ParameterizedCommand of type E. Subclasses fix E and pass
 * the instance to the constructor, which stores it unchanged.
 */
package com.briviza.awn.common.comm.server;

import com.briviza.awn.binding.ParameterizedCommand;

public abstract class AWNParameterizedServerCommand<E extends ParameterizedCommand> extends AWNLightServerCommand {

	private static final long serialVersionUID = 1L;

	private final E parameterizedCommand;

	public AWNParameterizedServerCommand(E parameterizedCommand) {
		super();
		this.parameterizedCommand = parameterizedCommand;
	}

	public E getParameterizedCommand() {
		return parameterizedCommand;
	}

}
