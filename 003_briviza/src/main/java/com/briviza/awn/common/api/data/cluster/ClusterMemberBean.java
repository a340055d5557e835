package com.briviza.awn.common.api.data.cluster;

import com.briviza.awn.binding.DatabaseType;

import java.io.Serializable;

/**
 * ClusterMemberBean is the class handling cluster member information.
 * 
 *
 */
public class ClusterMemberBean implements Serializable
{
	private static final long serialVersionUID = 2559619301933746862L;

	/**
	 * Public host.
	 */
	private String publicHost;

	/**
	 * Public external url.
	 */
	private String publicExtUrl;

	/**
	 * Cluster node.
	 */
	private ClusterNode clusterNode;

	/**
	 * Flag indicating if the member is running.
	 */
	private boolean isAlive;

	/**
	 * Flag indicating if the member is local.
	 */
	private boolean isLocal;

	/**
	 * Information related to the used database.
	 */
	private DatabaseType databaseType;
	

	/**
	 * Default constructor.
	 */
	public ClusterMemberBean()
	{
	}


	/**
	 * Constructor.
	 *
	 * @param publicHost public host
	 * @param publicExtUrl public external url
	 * @param hostAndPort address and port
	 * @param isAlive flag indicating if the member is running
	 * @param isLocal flag indicating if the member is local
	 * @param databaseType database type
	 */
	@Deprecated
	public ClusterMemberBean(String publicHost, String publicExtUrl, String hostAndPort, boolean isAlive, boolean isLocal,
			DatabaseType databaseType)
	{
		this.publicHost = publicHost;
		this.publicExtUrl = publicExtUrl;
		this.isAlive = isAlive;
		this.isLocal = isLocal;
		this.databaseType = databaseType;
		// The text is parsed as "address:port". Without exactly one colon, the whole text becomes
		// the address and the port is 0. A non-numeric port such as "host:abc" gives address
		// "host" and port 0.
		this.clusterNode = new ClusterNode(hostAndPort);
	}
	
	/**
	 * Constructor.
	 *
	 * @param publicHost public host
	 * @param publicExtUrl public external url
	 * @param address address
	 * @param port port
	 * @param isAlive flag indicating if the member is running
	 * @param isLocal flag indicating if the member is local
	 * @param databaseType database type
	 */
	public ClusterMemberBean(String publicHost, String publicExtUrl, String address, int port, boolean isAlive, boolean isLocal,
			DatabaseType databaseType)
	{
		this.publicHost = publicHost;
		this.publicExtUrl = publicExtUrl;
		this.clusterNode = new ClusterNode(address, port);
		this.isAlive = isAlive;
		this.isLocal = isLocal;
		this.databaseType = databaseType;
	}


	// The following section contains only getters and setters.

	/**
	 * @return information related to the used database
	 */
	public DatabaseType getDatabaseType()
	{
		return this.databaseType;
	}


	/**
	 * @return address of the cluster node
	 */
	public String getAddress()
	{
		// The default constructor leaves clusterNode null, so this and getPort throw
		// NullPointerException until an address is set.
		return clusterNode.getAddress();
	}


	/**
	 * @return port of the cluster node
	 */
	public int getPort()
	{
		return clusterNode.getPort();
	}

	
	/**
	 * @return public external url
	 */
	public String getPublicExtUrl()
	{
		return this.publicExtUrl;
	}


	/**
	 * @return public host
	 */
	public String getPublicHost()
	{
		return this.publicHost;
	}


	/**
	 * @return flag indicating if the member is running
	 */
	public boolean isAlive()
	{
		return this.isAlive;
	}


	/**
	 * @return flag indicating if the member is local
	 */
	public boolean isLocal()
	{
		return this.isLocal;
	}


	/**
	 * Set the address for the member.
	 * This method maintains the port if it exists.
	 *
	 * @param address the address to set
	 */
	@Deprecated
	public void setAddress(String address)
	{
		// A missing node or a port of 0 or below counts as absent. In that case the new address is parsed as
		// "address:port", so "host:8080" yields port 8080. Otherwise the current port is kept and
		// the address is taken verbatim, colons included.
		if (clusterNode != null && clusterNode.getPort() > 0)
		{
			int port = clusterNode.getPort();
			clusterNode = new ClusterNode(address, port);
		}
		else
		{
			clusterNode = new ClusterNode(address);
		}
	}
	

	/**
	 * @param isAlive flag indicating if the member is running
	 */
	public void setAlive(boolean isAlive)
	{
		this.isAlive = isAlive;
	}


	/**
	 * @param databaseType database type
	 */
	public void setDatabaseType(DatabaseType databaseType)
	{
		this.databaseType = databaseType;
	}


	/**
	 * @param isLocal flag indicating if the member is local
	 */
	public void setLocal(boolean isLocal)
	{
		this.isLocal = isLocal;
	}


	/**
	 * @param publicExtUrl public external url
	 */
	public void setPublicExtUrl(String publicExtUrl)
	{
		this.publicExtUrl = publicExtUrl;
	}


	/**
	 * @param publicHost public host
	 */
	public void setPublicHost(String publicHost)
	{
		this.publicHost = publicHost;
	}

}
