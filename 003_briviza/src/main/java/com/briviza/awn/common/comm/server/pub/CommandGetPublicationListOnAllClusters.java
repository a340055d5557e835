/*
 * Request for the publication list across all clusters, carrying a filter flag, a force-refresh
 * flag and a query string, all final and set once in the constructor.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPublicationListOnAllClusters extends AWNServerCommand<CommandGetPublicationListOnAllClustersResponse> {

	private static final long serialVersionUID = -5445161227632810129L;

	private final boolean filterPublication;
	private final boolean forceRefresh;
	/**
	 * Stored without a check, so a null query is passed to the handler as is.
	 */
	private final String query;

	public CommandGetPublicationListOnAllClusters(final boolean filterPublication, final boolean forceRefresh, final String query) {
		this.filterPublication = filterPublication;
		this.forceRefresh = forceRefresh;
		this.query = query;
	}

	public String getQuery() {
		return this.query;
	}

	public boolean isFilterPublication() {
		return this.filterPublication;
	}

	public boolean isForceRefresh() {
		return this.forceRefresh;
	}

}
