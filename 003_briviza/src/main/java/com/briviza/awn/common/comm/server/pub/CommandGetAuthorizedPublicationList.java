/*
 * Request for the publication list the caller is authorized to see. It carries two flags, a query
 * string and an AdditionalPublicationFilter, all fixed at construction and exposed read-only; how
 * each is applied is left to the handler producing CommandGetAuthorizedPublicationListResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.binding.AdditionalPublicationFilter;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetAuthorizedPublicationList extends AWNServerCommand<CommandGetAuthorizedPublicationListResponse> {

	private static final long serialVersionUID = -5445161227632810129L;

	private final boolean filterPublication;
	private final boolean forceRefresh;
	private final String query;
	private final AdditionalPublicationFilter additionalPublicationFilter;

	/**
	 * Stores every argument as given; none is checked, so query and additionalPublicationFilter
	 * may be null.
	 */
	public CommandGetAuthorizedPublicationList(final boolean filterPublication, final boolean forceRefresh, final String query,
			final AdditionalPublicationFilter additionalPublicationFilter) {
		this.filterPublication = filterPublication;
		this.forceRefresh = forceRefresh;
		this.query = query;
		this.additionalPublicationFilter = additionalPublicationFilter;
	}

	public AdditionalPublicationFilter getAdditionalPublicationFilter() {
		return this.additionalPublicationFilter;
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
