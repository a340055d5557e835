package com.briviza.fodm.manual.manager.ui.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Thread that reads an input stream and collects its content.
 */
class StreamGobbler extends Thread {

	/** Collected output */
	private StringBuffer outputStr = null;
	/** Stream to read */
	private final InputStream inputStream;

	/**
	 * 
	 * @param aInputStream
	 */
	public StreamGobbler(final InputStream aInputStream) {

		this.inputStream = aInputStream;
	}

	/**
	 * Read the stream line by line into the output buffer
	 */
	@Override
	public void run() {

		InputStreamReader isr = null;
		BufferedReader br = null;

		try {

			// Decodes with the platform default charset.
			isr = new InputStreamReader(this.inputStream);
			br = new BufferedReader(isr);
			String line = null;

			while ((line = br.readLine()) != null) {
				if (this.outputStr == null)
					this.outputStr = new StringBuffer();
				// Each line is followed by a carriage return, and the stream's own line
				// terminators are dropped. For example, "a\nb\n" becomes "a\rb\r".
				this.outputStr = this.outputStr.append(line).append('\r');
			}

		} catch (IOException ex) {

			this.outputStr.append(ex.getMessage());
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException ex) {

				this.outputStr.append(ex.getMessage());
			}
			try {
				if (isr != null)
					isr.close();
			} catch (IOException ex) {

				this.outputStr.append(ex.getMessage());
			}
		}

	}

	/**
	 * Returns null if the stream produced no lines. Call it only after the thread has finished,
	 * since run fills the buffer.
	 */
	public final StringBuffer getOutputStr() {
		return this.outputStr;
	}
}
