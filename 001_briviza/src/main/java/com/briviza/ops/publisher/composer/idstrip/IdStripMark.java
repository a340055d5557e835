/*
 * An id-strip entry pairing an id with a change value and an IdStripType. Its constructor hands it
 * to an IdStripMarker for storage and then adds it to the matching anchor mark, if any.
 */
package com.briviza.ops.publisher.composer.idstrip;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;

import java.io.Serializable;

public class IdStripMark implements Serializable {

	private static final long serialVersionUID = -1106971914684986105L;
	private String id;
	private String chg;
	private IdStripType type;

	@Override
	public String toString() {
		// Renders as type-chg: SPECIFIC with chg "A" gives "SPECIFIC-A". The id is left out.
		StringBuffer sb = new StringBuffer();
		sb.append(type).append("-").append(chg);

		return sb.toString();
	}
	
	
	public IdStripMark(IdStripMarker idStripMarker, AnchorMarker anchorMarker, String id, String chg, String type) {
		super();
		this.id = id;
		this.chg = chg;
		// valueOf needs the exact constant name and throws otherwise, so the mark is then neither
		// stored nor linked.
		this.type = IdStripType.valueOf(type);
		
		// The marker may drop this mark when its id already holds one of the same type, yet the
		// anchor link below still happens.
		idStripMarker.add(id, this);
		linkToAnchor(anchorMarker, idStripMarker);
	}

	protected void linkToAnchor(AnchorMarker anchorMarker, IdStripMarker idStripMarker) {

		AnchorMark anchorMark = anchorMarker.getAnchorMap().get(id);
		if (anchorMark != null) {
			anchorMark.addIdStripMark(this);
		}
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

	public IdStripType getType() {
		return type;
	}

	public void setType(IdStripType type) {
		this.type = type;
	}

}
