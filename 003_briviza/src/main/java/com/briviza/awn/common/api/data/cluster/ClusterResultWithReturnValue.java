package com.briviza.awn.common.api.data.cluster;

import java.io.Serializable;

/**
 * ClusterResultWithReturnValue is the class which is used by all RPC call to retrieve return value and error information.
 *
 * @param <T> Type of the value to return
 */
public class ClusterResultWithReturnValue<T>  extends ClusterResult implements Serializable
{

	/**
	 * Version identifier for serialization.
	 */
	private static final long serialVersionUID = -1165619346582135909L;

	/**
	 * The return value.
	 */
	private T returnValue;

	/**
	 * ClusterResultWithReturnValue constructor.
	 *
	 * @param clusterNode
	 *            : cluster node of the server instance
	 */
	public ClusterResultWithReturnValue(ClusterNode clusterNode)
	{
		super(clusterNode);
	}
	
	/**
	 * ClusterResultWithReturnValue constructor.
	 *
	 * @param serverName
	 *            : name of the server instance 
	 */
	@Deprecated
	public ClusterResultWithReturnValue(String serverName)
	{
		super(serverName);
	}
	
	/**
	 * Null until set, and ignored by equals. T is not bounded, so serializing this result fails if
	 * the held value is not Serializable.
	 */
	public T getReturnValue()
	{
		return this.returnValue;
	}

	public void setReturnValue(T returnValue)
	{
		this.returnValue = returnValue;
	}

}
