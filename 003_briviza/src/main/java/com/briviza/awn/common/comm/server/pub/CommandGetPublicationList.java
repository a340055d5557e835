/*
 * Request for a publication list, carrying flags for status and license checks, a forced refresh
 * and cluster-member collection, a filter query, an optional PubDescriptor and an
 * AdditionalPublicationFilter, answered by CommandGetPublicationListResponse. Five of the values
 * are final; forceRefresh and pubDescriptor are not, and setters let them change after
 * construction.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.ang.generic.PubDescriptor;
import com.briviza.awn.binding.AdditionalPublicationFilter;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPublicationList extends AWNServerCommand<CommandGetPublicationListResponse> {

	private static final long serialVersionUID = -5445161227632810129L;

	private final AdditionalPublicationFilter additionalPublicationFilter;
	private final String filterQuery;
	private final boolean checkLicenses;
	private final boolean checkStatus;
	private final boolean onClusterMembers;

	/**
	 * These two fields stay mutable, so a holder of the command can switch the refresh flag or
	 * swap the descriptor before the command is handled.
	 */
	private boolean forceRefresh;
	private PubDescriptor pubDescriptor;

	/**
	 * The parameter order differs from the field order: checkStatus comes before checkLicenses,
	 * and onClusterMembers sits between filterQuery and pubDescriptor, so positional calls must
	 * follow this signature exactly.
	 */
	public CommandGetPublicationList(final boolean checkStatus, final boolean checkLicenses, final boolean forceRefresh, final String filterQuery,
			final boolean onClusterMembers, final PubDescriptor pubDescriptor, final AdditionalPublicationFilter additionalPublicationFilter) {
		this.checkStatus = checkStatus;
		this.checkLicenses = checkLicenses;
		this.forceRefresh = forceRefresh;
		this.filterQuery = filterQuery;
		this.onClusterMembers = onClusterMembers;
		this.pubDescriptor = pubDescriptor;
		this.additionalPublicationFilter = additionalPublicationFilter;

	}

	public AdditionalPublicationFilter getAdditionalPublicationFilter() {
		return this.additionalPublicationFilter;
	}

	public String getFilterQuery() {
		return this.filterQuery;
	}

	public PubDescriptor getPubDescriptor() {
		return this.pubDescriptor;
	}

	public boolean isCheckLicenses() {
		return this.checkLicenses;
	}

	public boolean isCheckStatus() {
		return this.checkStatus;
	}

	public boolean isForceRefresh() {
		return this.forceRefresh;
	}

	public boolean isOnClusterMembers() {
		return this.onClusterMembers;
	}

	public void setForceRefresh(final boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public void setPubDescriptor(final PubDescriptor pubDescriptor) {
		this.pubDescriptor = pubDescriptor;
	}
}
