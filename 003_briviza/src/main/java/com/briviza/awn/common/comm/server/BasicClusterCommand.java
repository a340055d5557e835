/*
 * Abstract server command answered with a BasicClusterResponse that also implements
 * AwnClusterizableCommand.
 */
package com.briviza.awn.common.comm.server;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;

public abstract class BasicClusterCommand extends AWNServerCommand<BasicClusterResponse> implements AwnClusterizableCommand {
	private static final long serialVersionUID = 5508224751173963964L;
}
