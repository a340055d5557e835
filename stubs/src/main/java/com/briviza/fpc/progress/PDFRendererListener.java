package com.briviza.fpc.progress;

import org.apache.fop.datatypes.PageNumberProperty;

/**
 * Stand-in for the FPC engine: progress callbacks of a rendering.
 */
public interface PDFRendererListener {

	void startDocument();

	void endDocument();

	void startPageSequence();

	void endPageSequence();

	void startPage(PageNumberProperty page);

	void endPage(PageNumberProperty page);

	void startId(String id);

	void endId(String id);
}
