/*
 * Reply to CommandUpdateExternalModules that adds no fields to AWNServerResponse.
 */
package com.briviza.awn.common.comm.server.extcom;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandUpdateExternalModulesResponse extends AWNServerResponse{
	private static final long serialVersionUID = 2921162912960866930L;

}
