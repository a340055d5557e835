/*
 * Holds split marks by id, plus the PDF file that new marks attach to. Callers set the current
 * file and then call add. Each SplitMark registers itself in the map and links to the anchor with
 * the same id in the shared AnchorMarker.
 */
package com.briviza.ops.publisher.composer.split;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.pdfutils.box.PDFInputFile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SplitMarker implements Serializable{

	private static final long serialVersionUID = 1530112936080160887L;

    protected static Log logger = LogFactory.getLog(SplitMarker.class);

    private AnchorMarker anchorMarker;
	private PDFInputFile currentFile;	
	private Map<String, SplitMark> splitMarkMap = new HashMap<String, SplitMark>();
	
	public void add(String id) {
	   new SplitMark(this,anchorMarker,id);
	}
	public SplitMarker (AnchorMarker anchorMarker){
		this.anchorMarker = anchorMarker;
	}	

	public Map<String, SplitMark> getSplitMarkMap() {
		return splitMarkMap;
	}
	public PDFInputFile getCurrentFile() {
		return currentFile;
	}
	
	public void setCurrentFile(PDFInputFile currentFile) {
		this.currentFile = currentFile;
	}

	/**
	 * Merged entries replace entries here that have the same id.
	 */
	public void addAll(SplitMarker splitMarker) {
		this.splitMarkMap.putAll(splitMarker.getSplitMarkMap());
	}
}
