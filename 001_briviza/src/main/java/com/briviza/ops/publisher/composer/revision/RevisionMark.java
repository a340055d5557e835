/*
 * Stores the chg and ailrev values for one id. The constructor puts the new mark in the
 * RevisionMarker map under that id, replacing any earlier mark for it, and then links it to the
 * anchor with the same id.
 */
package com.briviza.ops.publisher.composer.revision;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;

import java.io.Serializable;

public class RevisionMark implements Serializable{

	private static final long serialVersionUID = -1106971914684986105L;
	private String id;
	private String chg;
	private String ailrev;
	
	@Override
	public String toString() {
		// Prints as chg, a dash, then ailrev, e.g. chg "A" and ailrev "2" give "A-2".
		return chg+"-"+ailrev;
	}

	public RevisionMark(RevisionMarker r, AnchorMarker a, String id, String chg, String ailrev) {
		super();
		this.id = id;
		this.chg = chg;
		this.ailrev = ailrev;
		r.getRevisionMap().put(id, this);
		linkToAnchor(a,r);
	}
	
	public String getAilrev() {
		return ailrev;
	}

	// Link an anchor to revision
	protected void linkToAnchor(AnchorMarker a, RevisionMarker r) {
		// Only an anchor that has no mark yet is linked. A child whose id is the anchor id plus
		// "-CONTENT" then gets a mark with the same values through r.add, which builds and
		// registers another RevisionMark for that child id.
		AnchorMark anchor = a.getAnchorMap().get(id);
		if (anchor != null) {
		    if (anchor.getRevisionMark() == null) {
		        anchor.setRevisionMark(this);
		        for (AnchorMark aChild : anchor.getChild()) {
		            if (aChild.getId().equals(anchor.getId() + "-CONTENT")) {
		                r.add(aChild.getId(), getChg(), getAilrev());
		            }
		        }
		    }
		}
	}

	public void setAilrev(String ailrev) {
		this.ailrev = ailrev;
	}

	public String getChg() {
		return chg;
	}

	public void setChg(String chg) {
		this.chg = chg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
