package com.briviza.jillus.toolkit;

import com.briviza.jillus.exception.JillusConversionException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Jillus CGM converter, a CGM renderer that no registry serves: every conversion
 * fails with a JillusConversionException, so the callers take their error path (the graphic cache
 * keeps the original file and the production reports the graphic).
 */
public class JillusConverter {

	public void convert2PNG(InputStream cgm, OutputStream png, PNGConverterOptions options) throws JillusConversionException {
		throw new JillusConversionException("CGM conversion is not available (Jillus stand-in)");
	}

	public void convert2PDF(InputStream cgm, OutputStream pdf, PDFConverterOptions options) throws JillusConversionException {
		throw new JillusConversionException("CGM conversion is not available (Jillus stand-in)");
	}
}
