package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.api.data.homepage.HomePageRoot;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response of the CommandFilterHomePage.
 * 
 */
public class CommandFilterHomePageResponse extends AWNServerResponse {

	private static final long serialVersionUID = -322197424053156788L;

	/**
	 * The root of the filtered homepage.
	 */
	private final HomePageRoot root;

	/**
	 * Create a new CommandFilterHomePageResponse instance.
	 * 
	 * @param root
	 *            the filtered root homepage.
	 */
	public CommandFilterHomePageResponse(HomePageRoot root) {
		// Stored as given with no null check. getRoot returns this same object, so later changes
		// to it show through.
		this.root = root;
	}

	/**
	 * Returns the homepage media root.
	 * 
	 * @return the root topic of the homepage.
	 */
	public HomePageRoot getRoot() {
		return root;
	}

}
