package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.exception.OpsComposerException;

/**
 * Main class used to access to Ops-Publisher Composer API
 * 
 */
public class OpsComposerInstance {

	/**
	 * Creates and configure a new OpsComposer instance
	 * 
	 */
	public static OpsComposer newInstance() throws OpsComposerException {
		// Debug is on only when OPSC_DEBUG is exactly "1"; unset or any other value turns it off.
		final OpsComposer OpsComposer = new OpsComposerImpl();

		// Sets DEBUG from environment variable if defined
		OpsComposer.setDebug("1".equals(System.getenv("OPSC_DEBUG")));
		return OpsComposer;
	}
}
