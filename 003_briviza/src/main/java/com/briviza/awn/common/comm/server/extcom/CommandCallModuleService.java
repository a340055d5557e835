/*
 * Command naming a module and one of its services, plus an object to be processed. Its typed reply
 * is CommandCallModuleServiceResponse, and all three values are fixed once the constructor runs.
 */
package com.briviza.awn.common.comm.server.extcom;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandCallModuleService extends AWNServerCommand<CommandCallModuleServiceResponse> {

	private static final long serialVersionUID = 5066545645452833853L;

	private final String moduleName;
	/**
	 * Held as a plain Object, with no type check made here.
	 */
	private final Object objectToProcess;
	private final String serviceName;

	public CommandCallModuleService(String moduleName, String serviceName, Object objectToProcess) {
		super();
		this.moduleName = moduleName;
		this.serviceName = serviceName;
		this.objectToProcess = objectToProcess;
	}

	public String getModuleName() {
		return moduleName;
	}

	public Object getObjectToProcess() {
		return objectToProcess;
	}

	public String getServiceName() {
		return serviceName;
	}

}
