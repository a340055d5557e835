/*
 * A numbered highlight for one id. Constructing it registers it in a HighLightMarker and, where
 * the anchor marker holds an anchor with that id, sets it on that anchor.
 */
package com.briviza.ops.publisher.composer.highlight;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;

import java.io.Serializable;

public class HighlightMark implements Serializable {
	
	private static final long serialVersionUID = 2140749657813890452L;
	
	private String id = "";
	private int number = 0;
	
	public HighlightMark(HighLightMarker highLightMarker, AnchorMarker anchorMarker, String id,int number) {
		super();
		this.id = id;
		this.number = number;
		// Registration comes before linking, so the mark stays in the map even when no anchor
		// matches.
		highLightMarker.getHighlightMarkMap().put(id,this);
		linkToAnchor(anchorMarker);
	}
	
	protected void linkToAnchor(AnchorMarker anchorMarker) {

		AnchorMark anchorMark = anchorMarker.getAnchorMap().get(id);
		// An id with no anchor leaves the mark unlinked, without error.
		if (anchorMark != null) {
			anchorMark.setHighlightMark(this);
		}
	}

	public int getNumber() {
		return number;
	}

}
