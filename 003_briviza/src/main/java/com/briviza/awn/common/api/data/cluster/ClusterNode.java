package com.briviza.awn.common.api.data.cluster;

import com.briviza.awn.common.api.util.ClusterIdentifierHelper;

import java.io.Serializable;

/**
 * ClusterNode is the class representing a specific node in the cluster configuration.
 *
 */
public class ClusterNode implements Serializable, Comparable<ClusterNode>
{
	
	/**
	 * Version identifier for serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The address for this node.
	 */
	private final String address;

	/**
	 * The port used by this node.
	 */
	private final int port;
	
	/**
	 * Constructor parsing an address in the form \"IP:PORT\".
	 * If no valid port is found, the whole value is used as address and the port is '0'.
	 *
	 * @param hostAndPort address and port of the node
	 */
	public ClusterNode(final String hostAndPort)
	{
		String addr = hostAndPort;
		int prt = 0;
		if(hostAndPort != null)
		{
			// Only a single colon gives two parts. Plain "host", or text with several colons such
			// as "::1", stays whole as the address with port 0. A null value gives a null address
			// and port 0.
			String hostTokens[] = hostAndPort.split(":");
			if (hostTokens.length == 2)
			{
				addr = hostTokens[0];
				try
				{
					// A non-numeric port, e.g. "host:abc", leaves the address as "host" and the
					// port at 0.
					prt = Integer.parseInt(hostTokens[1]);
				} catch (NumberFormatException e) {
					// Defaults to '0'.
				}
			}
		}
		this.address = addr;
		this.port = prt;
	}
	
	/**
	 * Constructor.
	 *
	 * @param address node address for the server
	 * @param port node port for the server
	 */
	public ClusterNode(final String address, final int port)
	{
		this.address = address;
		this.port = port;
	}
	
	@Override
	public int compareTo(final ClusterNode other)
	{
		// Orders by port alone; two nodes on the same port compare as 0 whatever their addresses.
		return new Long(this.port).compareTo(new Long(other.getPort()));
	}
	
	/**
	 * Return the actual address of this node.
	 *
	 * @return the actual address for this cluster node
	 */
	public String getAddress()
	{
		return this.address;
	}
	
	/**
	 * Return the actual port for this node.
	 *
	 * @return the actual port for this node
	 */
	public int getPort()
	{
		return this.port;
	}
	
	@Override
	public String toString()
	{
		// ClusterResult equality and hashing compare this text, so changing its format changes
		// which results are equal.
		return ClusterIdentifierHelper.concatenateClusterIdentifier(address, port);
	}
}
