package com.briviza.awn.common.api.data.cluster;

import com.briviza.awn.binding.Event;

import java.util.List;

/**
 * GetAllLogsClusterResult is the class returned by the cluster for the getAllLogs method.
 * It is used to know if the retrieved list of Event is truncated or not.
 * 
 * 
 */
public class GetAllLogsClusterResult extends ClusterResultWithReturnValue<List<Event>>
{
	/**
	 * Version identifier for serialization.
	 */
	private static final long serialVersionUID = 2867100825078338097L;

	/**
	 * A flag that is used to know if the recovered list was truncated or not.
	 */
	private boolean isTruncated;

	/**
	 * No list is created here, so the return value stays null until set.
	 */
	public GetAllLogsClusterResult(ClusterNode clusterNode)
	{
		super(clusterNode);
	}

	/**
	 * GetAllLogsClusterResult constructor.
	 *
	 * @param serverName
	 *            : name of the server instance
	 */
	@Deprecated
	public GetAllLogsClusterResult(String serverName)
	{
		super(serverName);
	}

	/**
	 * False unless setTruncated(true) is called; the event list itself does not show that entries
	 * were dropped.
	 */
	public boolean isTruncated()
	{
		return isTruncated;
	}

	public void setTruncated(boolean isTruncated)
	{
		this.isTruncated = isTruncated;
	}
}
