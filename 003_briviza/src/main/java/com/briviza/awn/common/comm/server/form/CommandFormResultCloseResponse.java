/*
 * Reply to CommandFormResultClose that adds no fields to CommandFormResponse.
 */
package com.briviza.awn.common.comm.server.form;

/**
 * Empty response.
 */
public class CommandFormResultCloseResponse extends CommandFormResponse {

	private static final long serialVersionUID = 3550889233351006960L;
}
