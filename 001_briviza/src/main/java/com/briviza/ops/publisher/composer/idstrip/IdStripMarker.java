/*
 * Groups id-strip marks into a list per id and keeps at most one mark of each IdStripType per id.
 * add(id, chg, type) builds an IdStripMark, whose constructor calls back into add(id, mark) to
 * store it and then links it to an anchor through the shared anchor marker. dump writes the whole
 * map at debug level.
 */
package com.briviza.ops.publisher.composer.idstrip;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("rawtypes")
public class IdStripMarker implements Serializable {

	private static final long serialVersionUID = 7302969510413968389L;
	private AnchorMarker anchorMarker;

	private static final Log logger = LogFactory.getLog(IdStripMarker.class);

	private Map<String, List<IdStripMark>> idStripMap = new HashMap<String, List<IdStripMark>>();

	public void add(String id, String chg, String type) {
		new IdStripMark(this, anchorMarker, id, chg, type);
	}

	public void dump() {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry entry : idStripMap.entrySet()) {
			// Each line reads id - [type-chg, ...], with each mark printed through its toString.
			sb.append((String) entry.getKey()).append(" - ").append(entry.getValue()).append("\n");
		}
		logger.debug(sb.toString());
	}

	public Map<String, List<IdStripMark>> getIdStripMap() {
		return idStripMap;
	}

	public IdStripMarker(AnchorMarker anchorMarker) {
		super();
		this.anchorMarker = anchorMarker;
	}

	public void addAll(IdStripMarker idStripMarker) {
		// Whole lists are replaced rather than merged, so an id found in both markers ends up
		// sharing the other marker's list object.
		idStripMap.putAll(idStripMarker.getIdStripMap());
	}

	public void add(String id, IdStripMark idStripMark) {

		// Duplicates are judged by type alone. With CRITERIA already stored for an id, a second
		// CRITERIA mark is ignored whatever its chg, while a SPECIFIC mark is appended.
		List<IdStripMark> tempAnchorMarkList = this.getIdStripMap().get(id);
		if (tempAnchorMarkList != null) {
			// check if id strip type not already in list
			boolean found = false;
			for (IdStripMark tempAnchor : tempAnchorMarkList) {
				if (tempAnchor.getType().equals(idStripMark.getType())) {
					found = true;
					break;
				}
			}
			if (!found) {
				tempAnchorMarkList.add(idStripMark);
			}
		} else {
			ArrayList<IdStripMark> anchorList = new ArrayList<IdStripMark>();
			anchorList.add(idStripMark);
			this.getIdStripMap().put(id, anchorList);
		}
	}
}
