package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * A command to check a update file matching the provided checksum exists on the server.
 *
 */
public class CommandCheckUpdateFile extends AWNServerCommand<CommandCheckUpdateFileResponse> {

	private static final long serialVersionUID = 1L;
	
	private final String fileName;
	private final String checkSum;

	/**
	 * Neither the file name nor the checksum is checked here; the server does the matching.
	 */
	public CommandCheckUpdateFile(String fileName, String checkSum) {
		this.fileName = fileName;
		this.checkSum = checkSum;
	}
	
	public String getCheckSum() {
		return checkSum;
	}

	public String getFileName() {
		return fileName;
	}
}
