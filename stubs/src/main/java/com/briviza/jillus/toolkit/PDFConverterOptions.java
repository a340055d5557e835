package com.briviza.jillus.toolkit;

/**
 * Stand-in for the Jillus CGM converter: the options of a CGM to PDF conversion (none).
 */
public class PDFConverterOptions {
}
