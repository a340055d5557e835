/*
 * Keeps a map from id to DateMark; add builds a DateMark whose constructor puts itself into this
 * map and links to the AnchorMark with the same id in the shared AnchorMarker. dump logs every
 * entry at debug level, one "id - dates" line each. addAll merges another marker's map, its
 * entries replacing same-id ones.
 */
package com.briviza.ops.publisher.composer.date;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.page.PageManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DateMarker implements Serializable {

	private static final long serialVersionUID = -8630199722577136610L;
	protected static final Log logger = LogFactory.getLog(DateMarker.class);

	private Map<String, DateMark> dateMap = new HashMap<String, DateMark>();

	private AnchorMarker anchorMarker;

	public DateMarker(AnchorMarker anchorMarker, PageManager pageManager) {
		this.anchorMarker = anchorMarker;
	}

	public void add(String id, String revDate, String ailRevDate,
			String pmPrevPrevDate, String pmRevDate) {
		new DateMark(this, anchorMarker, id, revDate, ailRevDate,
				pmPrevPrevDate, pmRevDate);
	}

	public void dump() {
		StringBuffer dump = new StringBuffer();
		Iterator<?> iterator = dateMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			dump.append((String) entry.getKey());
			dump.append(" - ");
			dump.append(entry.getValue());
			dump.append("\n");
		}
		logger.debug(dump.toString());
	}

	public Map<String, DateMark> getDateMap() {
		return dateMap;
	}

	public static Log getLogger() {
		return logger;
	}

	/**
	 * References are copied, so both markers then share the same DateMark objects.
	 */
	public void addAll(DateMarker dm) {
		dateMap.putAll(dm.getDateMap());
	}
}
