/*
 * Mutable response carrying one PublicationPDOMCacheConfig, filled by its setter after default
 * construction and read back by its getter.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.cache.PublicationPDOMCacheConfig;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Response carrying the PDOM cache configuration of a publication
 */
public class CommandGetPDOMCacheConfigResponse extends AWNServerResponse {

	private static final long serialVersionUID = -1587628728340346088L;

	private PublicationPDOMCacheConfig pdomCacheConfig;

	/**
	 * Returns null until setPDOMCacheConfig has been called, because no constructor sets the
	 * field.
	 */
	public PublicationPDOMCacheConfig getPDOMCacheConfig() {
		return pdomCacheConfig;
	}

	public void setPDOMCacheConfig(PublicationPDOMCacheConfig pdomCacheConfig) {
		this.pdomCacheConfig = pdomCacheConfig;
	}

}
