/*
 * Immutable reply pairing a ServerSettings.Properties.PubChoice object with an int version number,
 * both fixed at construction and exposed only through getters.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.binding.ServerSettings;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Response incl. the server publication choice properties, plus the current server settings version.
 */
public class CommandGetPublicationChoicePropertiesResponse extends AWNServerResponse {
	
	private static final long serialVersionUID = -3002032009436617309L;

	private final ServerSettings.Properties.PubChoice pubChoiceProperties;
	/**
	 * Plain int with no range check; the constructor accepts any value, zero or negative included.
	 */
	private final int serverSettingsVersion;

	/**
	 * Stores the PubChoice reference as given, without a copy or null check.
	 */
	public CommandGetPublicationChoicePropertiesResponse(final ServerSettings.Properties.PubChoice pubChoiceProperties, final int serverSettingsVersion) {
		this.pubChoiceProperties = pubChoiceProperties;
		this.serverSettingsVersion = serverSettingsVersion;
	}

	public ServerSettings.Properties.PubChoice getPubChoiceProperties() {
		return this.pubChoiceProperties;
	}

	public int getServerSettingsVersion() {
		return this.serverSettingsVersion;
	}
}
