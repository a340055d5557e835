package com.briviza.awn.common.api.data.cluster;

import java.io.Serializable;

/**
 * ClusterResult is the class retrieved by the cluster for most of the actions.
 * 
 *
 */
public class ClusterResult implements Serializable
{

	/**
	 * Version identifier for serialization.
	 */
	private static final long serialVersionUID = 570307119779230932L;

	/**
	 * Cluster node of the server.
	 */
	private final ClusterNode clusterNode;

	/**
	 * Flag indicating if an error occurred.
	 */
	private boolean isError;

	/**
	 * Error description.
	 */
	private String errorDescription;

	/**
	 * Error reason.
	 */
	private String errorReason;

	/**
	 * Operation canceled by user.
	 */
	private boolean hasBeenCanceled;


	/**
	 * Constructor.
	 *
	 * @param clusterNode
	 *            cluster node of the server instance that is updated
	 */
	public ClusterResult(ClusterNode clusterNode)
	{
		super();
		this.clusterNode = clusterNode;
	}

	/**
	 * Constructor.
	 *
	 * @param serverName
	 *            : name of the server instance that is updated
	 */
	@Deprecated
	public ClusterResult(String serverName)
	{
		super();
		// The server name is parsed as "address:port" with the ClusterNode rules; a name without a
		// port gives port 0.
		clusterNode = new ClusterNode(serverName);
	}


	/**
	 * Only server address is used for the equality of instances of ClusterResult.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		if (ClusterResult.class.isInstance(object))
		{
			// Only the node's text form is compared. Error flags, messages, cancellation and any
			// subclass data are ignored. Subclass instances also match a plain result for the same
			// node. String.valueOf makes two null nodes equal instead of throwing.
			result = String.valueOf(ClusterResult.class.cast(object).clusterNode).equals(String.valueOf(this.clusterNode));
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same text that equals compares, so results equal under equals always share a
		// hash code.
		return String.valueOf(this.clusterNode).hashCode();
	}

	/**
	 * @return error description
	 */
	public String getErrorDescription()
	{
		return this.errorDescription;
	}


	/**
	 * @return error reason
	 */
	public String getErrorReason()
	{
		return this.errorReason;
	}


	/**
	 * @return server address
	 */
	public String getServerAddress()
	{
		// Unlike equals, this throws NullPointerException when the result was built with a null
		// node.
		return this.clusterNode.toString();
	}

	/**
	 * @return flag indicating if an error occurred.
	 */
	public boolean isError()
	{
		return this.isError;
	}


	/**
	 * Flag indicating if this operation has been canceled by user.
	 * 
	 * @return true if the operation has been canceled
	 */
	public boolean isHasBeenCanceled()
	{
		return this.hasBeenCanceled;
	}


	/**
	 * @param errorDescription error description
	 */
	public void setErrorDescription(String errorDescription)
	{
		this.errorDescription = errorDescription;
	}


	/**
	 * @param errorReason error reason
	 */
	public void setErrorReason(String errorReason)
	{
		this.errorReason = errorReason;
	}


	/**
	 * 
	 * Flag indicating the operation has been canceled by user.
	 * 
	 * @param hasBeenCanceled : defined to true if it has been cancelled.
	 */
	public void setHasBeenCanceled(boolean hasBeenCanceled)
	{
		this.hasBeenCanceled = hasBeenCanceled;
	}


	/**
	 * @param isError flag indicating if an error occurred.
	 */
	public void setIsError(boolean isError)
	{
		this.isError = isError;
	}

}
