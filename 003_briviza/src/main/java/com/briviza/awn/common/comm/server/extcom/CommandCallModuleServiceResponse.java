/*
 * Reply to CommandCallModuleService that holds a list of Link results, set once and never
 * replaced.
 */
package com.briviza.awn.common.comm.server.extcom;

import com.briviza.ang.generic.Link;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandCallModuleServiceResponse extends AWNServerResponse {
	private static final long serialVersionUID = -9029443086556193015L;

	private final List<Link> result;

	/**
	 * The list reference is stored as passed, not copied, and null is accepted.
	 */
	public CommandCallModuleServiceResponse(List<Link> result) {
		super();
		this.result = result;
	}

	public List<Link> getResult() {
		return result;
	}
}
