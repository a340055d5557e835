/*
 * Response holding the visible containers of a publication, which can be supplied through the
 * constructor or later through setVisibleContainers.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.xml.Container;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * Response containing the list of visible containers
 */
public class ContainersResponse extends AWNServerResponse {

	private static final long serialVersionUID = -1671293029798219846L;

	private List<Container> visibleContainers;

	/**
	 * Leaves the list null, so callers must set it or check for null before iterating.
	 */
	public ContainersResponse() {
	}

	/**
	 *
	 * @param visibleContainers: the list of visible container found
	 */
	public ContainersResponse(List<Container> visibleContainers) {
		this.visibleContainers = visibleContainers;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Container> getVisibleContainers() {
		return visibleContainers;
	}

	public void setVisibleContainers(List<Container> visibleContainers) {
		this.visibleContainers = visibleContainers;
	}

}
