package com.briviza.awn.common.comm.server.auth;

import com.briviza.awn.binding.Parameters;
import com.briviza.awn.common.api.comm.client.ClientType;
import com.briviza.awn.common.api.comm.server.auth.AuthenticationRequest;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.util.HardwareAddress;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.net.InetAddress;
import java.util.List;

/**
 * Implements the login procedure between the (end-user) client and the server
 * side.
 * 
 */
public class CommandAuthentication extends AWNServerCommand<CommandAuthenticationResponse> implements
		AuthenticationRequest {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize, so
	 * keep it while the serialized fields stay compatible.
	 */
	private static final long serialVersionUID = 7939241903443931534L;
	// The publication properties bean
	private PublicationProperties publicationProperties;
	// The run information parameters
	private Parameters runParameters;
	private String userId;
	/**
	 * Setters on the password fields store the given strings as they are; no digest or encoding is
	 * done in this class.
	 */
	private String userPasswordDigest;
	private String userPasswordEncoded;
	private InetAddress localInetAddress;
	/**
	 * Final and set only by the constructor; there is no setter.
	 */
	private final ClientType clientType;
	/**
	 * The setter stores the list by reference, so later changes to the caller's list show through
	 * this request.
	 */
	private List<HardwareAddress> hardwareAddressList;
	/**
	 * Final, so it keeps the value read when this instance was constructed; there is no setter.
	 */
	private final String osUserName;
	/**
	 * Declared as Object, so the setter accepts any value without a type check.
	 */
	private Object domain;
	/**
	 * Null until setMachineIdentifier is called; no constructor sets it.
	 */
	private String machineIdentifier;

	/**
	 * Create an authentication command instance.
	 * 
	 * @param clientType the type of client
	 */
	public CommandAuthentication(ClientType clientType) {
		this.clientType = clientType;
		// Read once here; null if the user.name property is not set.
		osUserName = System.getProperty("user.name");
	}

	/**
	 * @return the clientType
	 */
	@Override
	public ClientType getClientType() {
		return clientType;
	}

	/**
	 * @return the domain
	 */
	@Override
	public Object getDomain() {
		return domain;
	}

	/**
	 * @return the hardwareAddressList
	 */
	@Override
	public List<HardwareAddress> getHardwareAddressList() {
		return this.hardwareAddressList;
	}

	/**
	 * @return the localInetAddress
	 */
	@Override
	public InetAddress getLocalInetAddress() {
		return localInetAddress;
	}

	/**
	 * @return the machineIdentifier
	 */
	@Override
	public String getMachineIdentifier() {
		return machineIdentifier;
	}

	/**
	 * @return The user's OS user name (retrieved from system property).
	 */
	@Override
	public String getOsUserName() {
		return osUserName;
	}

	/**
	 * @return the publicationProperties
	 */
	@Override
	public PublicationProperties getPublicationProperties() {
		return this.publicationProperties;
	}

	/**
	 * Gets the run parameters passed to the client application.
	 * 
	 * @return run parameters
	 */
	@Override
	public Parameters getRunParameters() {
		return this.runParameters;
	}

	/**
	 * @return the userId
	 * @see com.briviza.awn.common.api.comm.server.auth.AuthenticationRequest#getUserId()
	 */
	@Override
	public String getUserId() {
		return this.userId;
	}

	/**
	 * @return the userPasswordDigest
	 */
	@Override
	public String getUserPasswordDigest() {
		return this.userPasswordDigest;
	}

	/**
	 * @return the userPasswordEncoded
	 */
	@Override
	public String getUserPasswordEncoded() {
		return userPasswordEncoded;
	}

	/**
	 * @param domain the domain to set
	 */
	public void setDomain(Object domain) {
		this.domain = domain;
	}

	/**
	 * @param hardwareAddressList the hardwareAddressList to set
	 */
	public void setHardwareAddressList(List<HardwareAddress> hardwareAddressList) {
		this.hardwareAddressList = hardwareAddressList;
	}

	/**
	 * @param localInetAddress the localInetAddress to set
	 */
	public void setLocalInetAddress(InetAddress localInetAddress) {
		this.localInetAddress = localInetAddress;
	}

	/**
	 * @param machineIdentifier the machineIdentifier to set
	 */
	public void setMachineIdentifier(String machineIdentifier) {
		this.machineIdentifier = machineIdentifier;
	}

	/**
	 * @param publicationProperties the publicationProperties to set
	 */
	public void setPublicationProperties(PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	/**
	 * Sets the run parameters associated with the launched (client) application.
	 * 
	 * @param runParameters run parameters
	 */
	public void setRunParameters(Parameters runParameters) {
		this.runParameters = runParameters;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param userPasswordDigest the userPasswordDigest to set
	 */
	public void setUserPasswordDigest(String userPasswordDigest) {
		this.userPasswordDigest = userPasswordDigest;
	}

	/**
	 * @param userPasswordEncoded the userPasswordEncoded to set
	 */
	public void setUserPasswordEncoded(String userPasswordEncoded) {
		this.userPasswordEncoded = userPasswordEncoded;
	}
}
