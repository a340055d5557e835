/*
 * Records one named part and ties it to the anchor that shares its id. Creating a PartMark
 * registers it: the constructor stores itself in the given PartMarker's map under its id,
 * replacing any earlier mark with that id. It then looks that id up in the AnchorMarker's map and,
 * if found, points the anchor and this mark at each other. getPart gives the part's location as
 * path plus name.
 */
package com.briviza.ops.publisher.composer.part;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.part.exception.PartMarkException;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PartMark implements Serializable {
	private static final long serialVersionUID = 8027854760955200418L;
	// Logger
	private Log logger = LogFactory.getLog(PartMark.class);

	protected String id = null;
	protected com.briviza.ops.publisher.composer.anchor.AnchorMark anchorMark;
	protected String part = null;
	protected String partName = "unknown"; // we define the part name. if there is no explicit one, we use unknown
	protected String partPath = null; // the default part path is null

	public String getPartName() {
		return partName;
	}

	public String getPartPath() {
		return partPath;
	}

	@Override
	public String toString() {
		return partName;
	}

	public PartMark(PartMarker partMarker, AnchorMarker anchorMarker, String id, String partPath, String partName)
			throws PartMarkException {
		super();
		this.id = id;
		this.partName = partName;
		this.partPath = partPath;

		partMarker.getPartMarkMap().put(id, this); // add it to the hash map in the PartMarker

		if (isInterLinked(anchorMarker) == false) {
			linkToAnchor(anchorMarker);
		} else {
			logger.error("Interlinked part");
		}
	}

	/**
	 * If the anchor map has no entry for this id, nothing is linked and getAnchorMark returns
	 * null.
	 */
	protected void linkToAnchor(AnchorMarker anchorMarker) {
		AnchorMark ac = anchorMarker.getAnchorMap().get(id);
		if (ac != null) {
			ac.setPartMark(this);
			this.anchorMark = ac;
		}
	}

	private boolean isInterLinked(AnchorMarker anchorMarker) {
		return false;
	}

	public String getId() {
		return id;
	}

	public AnchorMark getAnchorMark() {
		return anchorMark;
	}

	public String getPart() {

		if (partPath == null) {
			return partName;
		} else {
			// With partPath "parts" and partName "a.xml" this yields "parts/a.xml", joined with
			// the platform separator.
			File f = new File(this.partPath, this.partName);
			return f.getPath();
		}
	}

}
