package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.LogLevel;
import com.briviza.awn.common.api.data.cluster.ClusterNode;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.Date;

/**
 *  A command used to retrieve the logs of a node between two dates for a given log level.
 *
 */
public class CommandGetAllLogs extends AWNServerCommand<CommandGetAllLogsResponse>{

	private static final long serialVersionUID = 4789178130945905861L;
	private final Date from;
	private final Date to;
	private final LogLevel logLevel;
	// Whether this command is to be executed on the whole cluster
	private boolean hasToExecuteOnCluster = false;
	private final ClusterNode clusterNode;
	
	/**
	 * from and to are stored by reference, so later changes to those Date objects show in the
	 * command; from after to is not rejected.
	 */
	public CommandGetAllLogs(Date from, Date to, LogLevel logLevel, ClusterNode clusterNode ) {
		this.from = from;
		this.to   = to;
		this.logLevel = logLevel;
		this.clusterNode = clusterNode;
	}

	public Date getFrom() {
		return from;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}
	
	public ClusterNode getServer() {
		return clusterNode;
	}

	public Date getTo() {
		return to;
	}

	/**
	 * This class does not implement AwnClusterizableCommand, so its accessor is named
	 * isHasToExecuteOnCluster rather than hasToExecuteOnCluster.
	 */
	public boolean isHasToExecuteOnCluster() {
		return hasToExecuteOnCluster;
	}

	public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}

}
