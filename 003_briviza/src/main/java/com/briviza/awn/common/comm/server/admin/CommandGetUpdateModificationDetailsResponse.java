/*
 * Carries a list of modification details answering CommandGetUpdateModificationDetails. The
 * constructor parameter has a singular name but holds the whole list, which is stored without
 * copying.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.update.UpdateModificationDetails;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * 
 * Get the update modification details
 *
 */
public class CommandGetUpdateModificationDetailsResponse extends AWNServerResponse {

	private static final long serialVersionUID = 4557643134846665292L;

	private final List<UpdateModificationDetails> updateModificationDetailsList;
	
	public CommandGetUpdateModificationDetailsResponse(List<UpdateModificationDetails> updateModificationDetails)
	{
		super();
		this.updateModificationDetailsList = updateModificationDetails;
	}

	public List<UpdateModificationDetails> getUpdateModificationDetailsList() {
		return updateModificationDetailsList;
	}
}
