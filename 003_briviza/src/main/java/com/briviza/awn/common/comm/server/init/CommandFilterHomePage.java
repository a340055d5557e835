package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.api.data.homepage.HomePageRoot;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * 
 * Command to customize the homepage media for the logged in user.
 * 
 */
public class CommandFilterHomePage extends AWNServerCommand<CommandFilterHomePageResponse> {

	/**
	 * Changing this value stops instances written under the old one from being read back by Java
	 * serialization.
	 */
	private static final long serialVersionUID = -8080295621741590160L;

	/** The input root homepage to filter. */
	private HomePageRoot homePageToFilter;

	/**
	 * Returns the homepage to filter.
	 * 
	 * @return the root homepage to filter.
	 */
	public HomePageRoot getHomePageToFilter() {
		return homePageToFilter;
	}

	/**
	 * Set a new homepage to filter.
	 * 
	 * @param homePageToFilter
	 *            the new root homepage to filter.
	 */
	public void setHomePageToFilter(HomePageRoot homePageToFilter) {
		// The homepage stays null until this is called, and the given root is kept by reference.
		this.homePageToFilter = homePageToFilter;
	}

}
