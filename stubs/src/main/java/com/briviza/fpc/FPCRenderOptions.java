package com.briviza.fpc;

import com.briviza.fpc.progress.PDFRendererListener;
import com.briviza.fpc.util.FPCPDFInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.fop.events.EventListener;

/**
 * Stand-in for the FPC engine: the options of one transform or rendering.
 */
public class FPCRenderOptions {

	private FPCPDFInfo pdfInfo;
	private final Collection<EventListener> eventListeners = new ArrayList<EventListener>();
	private PDFRendererListener pdfRendererListener;
	private File idsRecordingDirectory;
	private File tmpFoFile;
	private File tmpPDOMFile;

	public FPCPDFInfo getPdfInfo() {
		return pdfInfo;
	}

	public void setPdfInfo(FPCPDFInfo pdfInfo) {
		this.pdfInfo = pdfInfo;
	}

	public void addEventListener(EventListener listener) {
		eventListeners.add(listener);
	}

	public Collection<EventListener> getEventListeners() {
		return eventListeners;
	}

	public PDFRendererListener getPdfRendererListener() {
		return pdfRendererListener;
	}

	public void setPdfRendererListener(PDFRendererListener pdfRendererListener) {
		this.pdfRendererListener = pdfRendererListener;
	}

	public File getIdsRecordingDirectory() {
		return idsRecordingDirectory;
	}

	public void setIdsRecordingDirectory(File idsRecordingDirectory) {
		this.idsRecordingDirectory = idsRecordingDirectory;
	}

	public File getTmpFoFile() {
		return tmpFoFile;
	}

	public void setTmpFoFile(File tmpFoFile) {
		this.tmpFoFile = tmpFoFile;
	}

	/**
	 * The persistent FO tree file of the engine; this stand-in keeps no such file.
	 */
	public void setTmpPDOMFile(File tmpPDOMFile) {
		this.tmpPDOMFile = tmpPDOMFile;
	}
}
