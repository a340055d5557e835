/*
 * Holds one user's session as a serializable value: publication, user, client address, timing
 * data, permissions, groups and a client id are fixed at construction, and only the server name
 * can change afterwards. The getters hand back the stored references as they are, so callers share
 * the Date and List objects passed in.
 */
package com.briviza.awn.common.api.data;

import com.briviza.awn.binding.ServerSettings;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;
import java.util.List;

public class Session implements Serializable{

	private static final long	serialVersionUID				= 4922620988847953779L;

	private final String publicationName;
	private final String userName;
	private final InetAddress ipAdress;
	private final Date creationDate;
	private final String timeout;
	private final String permissions;
	private final List<ServerSettings.Group> groups;
	private final Date lastAction;
	private final String clientId;
	/**
	 * Only non-final field; it starts as "localhost" and setServer is the only way to change it.
	 */
	private String server;

	/**
	 * Parameter order differs from field order: groups comes before permissions, so positional
	 * callers must keep that order.
	 */
	public Session(String publicationName, String userName, InetAddress ipAdress,
			Date creationDate, String timeout, List<ServerSettings.Group> groups,
			String permissions, Date lastAction, String clientId) {
		super();
		this.publicationName = publicationName;
		this.userName = userName;
		this.ipAdress = ipAdress;
		this.creationDate = creationDate;
		this.timeout = timeout;
		this.groups = groups;
		this.permissions = permissions;
		this.lastAction = lastAction;
		this.clientId = clientId;
		this.server = "localhost";
	}
	
	public String getClientId() {
		return clientId;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Returns the same list reference given to the constructor, so changes made by a caller are
	 * seen by this session.
	 */
	public List<ServerSettings.Group> getGroups() {
		return groups;
	}

	public InetAddress getIpAdress() {
		return ipAdress;
	}

	public Date getLastAction() {
		return lastAction;
	}

	public String getPermissions() {
		return permissions;
	}

	public String getPublicationName() {
		return publicationName;
	}

	public String getServer() {
		return server;
	}

	public String getTimeout() {
		return timeout;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Accepts any value, including null, with no check.
	 */
	public void setServer(String server) {
		this.server = server;
	}
	
	

}
