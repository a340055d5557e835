package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response to a {@link CommandCheckUpdateFile}: the file path if the file exists, a token otherwise.
 *
 */
public class CommandCheckUpdateFileResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;

	private boolean fileExists = false;
	private String token = null;
	private String filePath = null;

	public String getFilePath() {
		return filePath;
	}

	public String getToken() {
		return token;
	}

	public boolean isFileExists() {
		return fileExists;
	}

	/**
	 * Each setter resets the flag but not the other field, so read filePath only when
	 * isFileExists() is true, and token only when it is false.
	 */
	public void setFileDoesNotExist(String token) {
		this.fileExists = false;
		this.token = token;
	}

	public void setFileExists(String filePath) {
		this.fileExists = true;
		this.filePath = filePath;
	}
}
