package com.briviza.awn.common.api.data.cluster;

import com.briviza.awn.common.api.data.document.PublicationProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper to include a list of publications {@link PublicationProperties} in a clusterResult.
 *
 */
public class ClusterResultWithPublicationList extends ClusterResultWithReturnValue<List<PublicationProperties>>
{
	/**
	 * Version identifier for serialization.
	 */
	private static final long serialVersionUID = -2078729429090987505L;

	/**
	 * Constructor.
	 *
	 * @param clusterNode
	 *            : cluster node of the server instance
	 */
	public ClusterResultWithPublicationList(ClusterNode clusterNode)
	{
		super(clusterNode);
		// Starts with an empty list so callers can add publications at once; setReturnValue can
		// still replace it, including with null.
		this.setReturnValue(new ArrayList<PublicationProperties>());
	}
	
	/**
	 * Constructor.
	 *
	 * @param serverName
	 *            : name of the server instance
	 */
	@Deprecated
	public ClusterResultWithPublicationList(String serverName)
	{
		super(serverName);
		// Same empty starting list as the node constructor.
		this.setReturnValue(new ArrayList<PublicationProperties>());
	}

}
