/*
 * Collects the PartMarks of one AnchorMarker by id, so each new mark can link to its anchor when
 * it is built. addAll merges another marker's marks in, and they replace entries with the same id.
 */
package com.briviza.ops.publisher.composer.part;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.part.exception.PartMarkException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PartMarker implements Serializable {
	private static final long serialVersionUID = -8879028167211249929L;
	// Logger
	private static final Log logger = LogFactory.getLog(PartMarker.class);

	private AnchorMarker anchorMarker;
	private Map<String, PartMark> partMarkMap = new HashMap<String, PartMark>();

	public void add(String id, String partPath, String partName) throws PartMarkException {
		// an empty part path means no part path
		if (partPath.isEmpty()) {
			partPath = null;
		}
		// partPath must not be null here, since isEmpty is called on it. The new mark is not kept
		// because its constructor has already put it into partMarkMap.
		new PartMark(this, anchorMarker, id, partPath, partName);
	}

	public PartMarker(AnchorMarker anchorMarker) {
		this.anchorMarker = anchorMarker;
	}

	public Map<String, PartMark> getPartMarkMap() {
		return partMarkMap;
	}

	public void addAll(PartMarker subMarker) {
		this.partMarkMap.putAll(subMarker.getPartMarkMap());
	}
}
