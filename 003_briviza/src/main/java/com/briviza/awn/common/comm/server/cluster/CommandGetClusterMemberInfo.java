package com.briviza.awn.common.comm.server.cluster;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command used to retrieve information on the nodes involved in a cluster.
 * 
 */
public class CommandGetClusterMemberInfo extends AWNServerCommand<CommandGetClusterMemberInfoResponse> {

	/**
	 * No fields; the command type alone tells the server what to return.
	 */
	private static final long serialVersionUID = 6875886473886999556L;
	
	// No specific field to implement

}
