/*
 * Holds an effectivity range under an id; constructing one registers it in the effectivity
 * marker's map under that id and attaches it to the anchor mark sharing that id, if any.
 */
package com.briviza.ops.publisher.composer.effectivity;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;

import java.io.Serializable;

public class EffectivityMark implements Serializable {

	private static final long serialVersionUID = -5533690580916362195L;
	
	private String id;
	private String range;
	
	@Override
	public String toString() {	
		return getRange();
	}

	/**
	 * Does nothing when the anchor map has no entry for this id.
	 */
	protected void linkToAnchor(AnchorMarker anchorMarker) {
		AnchorMark mark = anchorMarker.getAnchorMap().get(id);
		if (mark != null) mark.setEffectivityMark(this);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getRange() {
		return range;
	}


	public void setRange(String range) {
		this.range = range;
	}
	

	public EffectivityMark(EffectivityMarker effectivityMarker, AnchorMarker anchorMarker, String id, String range) {
		super();
		this.id = id;
		this.range = range;
		// Registration happens before anchor linking, so the mark is in the effectivity map even
		// when no anchor matches.
		effectivityMarker.getEffectivityMap().put(id, this);
		this.linkToAnchor(anchorMarker);
	}	
}
