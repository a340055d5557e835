package com.briviza.jillus.toolkit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the Jillus CGM converter: the options of a CGM to PNG conversion.
 */
public class PNGConverterOptions {

	private int imageMode;
	private int outputResolution;
	private final Properties fontMapping = new Properties();

	public void setImageMode(int imageMode) {
		this.imageMode = imageMode;
	}

	public void setOutputResolution(int outputResolution) {
		this.outputResolution = outputResolution;
	}

	/**
	 * Reads the font mapping at once: the caller closes the stream right after this call.
	 */
	public void setFontMappingStream(InputStream fontMapping) throws IOException {
		this.fontMapping.load(fontMapping);
	}
}
