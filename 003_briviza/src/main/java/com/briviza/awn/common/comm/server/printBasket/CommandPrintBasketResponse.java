/*
 * Reply to CommandPrintBasket, holding a map from string keys to lists of strings plus a
 * settingsError flag, both fixed at construction.
 */
package com.briviza.awn.common.comm.server.printBasket;

import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;
import java.util.Map;

public class CommandPrintBasketResponse extends AWNServerResponse {

	private static final long serialVersionUID = -5553706705077514423L;
	
	/**
	 * The same map reference is stored and returned, so callers share it.
	 */
	private final Map<String,List<String>> listRow;
	
	private final boolean  settingsError;

	public  CommandPrintBasketResponse(Map<String,List<String>> listRow,boolean  settingsError) {
		this.listRow=listRow;
		this.settingsError = settingsError;
	}

	/**
	 * @return the listRow
	 */
	public Map<String,List<String>> getListRow() {
		return listRow;
	}

	public boolean isSettingsError() {
		return settingsError;
	}

}
