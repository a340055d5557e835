/*
 * Pairs a list of blob identifiers with a list of mark identifiers. Both fields are final but hold
 * the caller's lists as passed, with no copy, so later changes to those lists, or a null, show
 * through the getters.
 */
package com.briviza.ics.update.object;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;

import java.util.List;

public class BlobIdMarkIdList
{
	private final List<BlobIdentifier> blobId;
	private final List<MarkIdentifier> markId;

	public BlobIdMarkIdList(List<BlobIdentifier> blobId, List<MarkIdentifier> markId)
	{
		this.blobId = blobId;
		this.markId = markId;
	}

	public List<BlobIdentifier> getBlobId()
	{
		return this.blobId;
	}

	public List<MarkIdentifier> getMarkId()
	{
		return this.markId;
	}
}
