package com.briviza.awn.common.comm.server.auth;

import com.briviza.awn.binding.ClientAuthProperties;
import com.briviza.awn.common.api.comm.server.auth.AuthenticationResponse;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;
import com.briviza.awn.common.data.UserAuthorization;

/**
 * Authentication response wrapper built after processing an authentication request.
 * 
 */
public class CommandAuthenticationResponse extends AWNServerResponse implements AuthenticationResponse {

	/**
	 * Keep this value unless the serialized form changes incompatibly, or responses serialized
	 * earlier will fail to deserialize.
	 */
	private static final long serialVersionUID = 2884220838673824391L;

	// The returned user authorization instance
	private UserAuthorization userAuthorization;
	// The authentication status
	private final AuthenticationStatus authenticationStatus;
	/**
	 * Neither constructor sets these two fields; they stay null until their setters are called.
	 */
	private ClientAuthProperties clientAuthProperties;
	private PublicationProperties publicationProperties;

	/**
	 * Constructs an authentication response instance after a failed authentication.
	 * 
	 * @param authenticationStatus the authentication status
	 */
	public CommandAuthenticationResponse(AuthenticationStatus authenticationStatus) {
		// Leaves userAuthorization null whatever status is passed, including SUCCESS.
		this.authenticationStatus = authenticationStatus;
	}

	/**
	 * Constructs an authentication response instance after a successful authentication.
	 * 
	 * @param userAuthorization the user authorization instance
	 */
	public CommandAuthenticationResponse(UserAuthorization userAuthorization) {
		// Status is SUCCESS for every call to this constructor, even when userAuthorization is
		// null.
		this.authenticationStatus = AuthenticationStatus.SUCCESS;
		this.userAuthorization = userAuthorization;
	}

	/**
	 * @return the authenticationStatus
	 * @see com.briviza.awn.common.api.comm.server.auth.AuthenticationResponse#getAuthenticationStatus()
	 */
	@Override
	public AuthenticationStatus getAuthenticationStatus() {
		return authenticationStatus;
	}

	/**
	 * @return the clientAuthProperties
	 */
	@Override
	public ClientAuthProperties getClientAuthProperties() {
		return this.clientAuthProperties;
	}

	/**
	 * @return the publicationProperties
	 */
	public PublicationProperties getPublicationProperties() {
		return publicationProperties;
	}

	/**
	 * @return the userAuthorization
	 */
	public UserAuthorization getUserAuthorization() {
		// Null for responses built from a status alone.
		return this.userAuthorization;
	}

	/**
	 * @param clientAuthProperties the clientAuthProperties to set
	 */
	public void setClientAuthProperties(ClientAuthProperties clientAuthProperties) {
		this.clientAuthProperties = clientAuthProperties;
	}

	/**
	 * @param publicationProperties the publicationProperties to set
	 */
	public void setPublicationProperties(PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
	}
}
