/*
 * Collects highlight marks keyed by id and hands its shared anchor marker to each new mark.
 * Calling add builds a HighlightMark, whose constructor puts itself into this map and attaches
 * itself to the anchor with the same id.
 */
package com.briviza.ops.publisher.composer.highlight;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HighLightMarker implements Serializable {
	
	private static final long serialVersionUID = 4678390881118131800L;
	
	private AnchorMarker anchorMarker = null;
	
	private Map<String,HighlightMark> highlightMarkMap = new HashMap<String,HighlightMark>();
		
	public void add(String id, int number) {
		
		// The new mark is kept only through the map entry its constructor writes, which replaces
		// any earlier mark with the same id.
		new HighlightMark(this, anchorMarker, id, number);
	}	

	public HighLightMarker(AnchorMarker anchorMarker) {
		super();
		this.anchorMarker = anchorMarker;
	}

	public Map<String, HighlightMark> getHighlightMarkMap() {
		return highlightMarkMap;
	}

	public void addAll(HighLightMarker highLightMarker) {
		// Marks from the other marker overwrite marks here that have the same id.
		highlightMarkMap.putAll(highLightMarker.getHighlightMarkMap());	
	}

}
