/*
 * Command carrying a list of external module descriptors, answered by a
 * CommandUpdateExternalModulesResponse.
 */
package com.briviza.awn.common.comm.server.extcom;

import com.briviza.awn.common.api.data.module.extcom.ExtComModuleDescriptor;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandUpdateExternalModules extends AWNServerCommand<CommandUpdateExternalModulesResponse>{

	private static final long serialVersionUID = -3854852019684550539L;

	private final List<ExtComModuleDescriptor> modulesToUpdate;

	/**
	 * The caller's list is kept by reference, so later changes to it show through
	 * getModulesToUpdate.
	 */
	public CommandUpdateExternalModules(List<ExtComModuleDescriptor> a_modulesToUpdate) {
		super();
		modulesToUpdate = a_modulesToUpdate;
	}

	public List<ExtComModuleDescriptor> getModulesToUpdate() {
		return modulesToUpdate;
	}
}
