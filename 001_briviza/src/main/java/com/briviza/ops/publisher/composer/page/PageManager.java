package com.briviza.ops.publisher.composer.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Records, for each page, the ids of the anchor marks found on it.
 */
public class PageManager {

	private final Map<Integer, List<String>> pageIds = new TreeMap<Integer, List<String>>();

	public void add(String id, int page) {
		List<String> ids = pageIds.get(page);
		if (ids == null) {
			ids = new ArrayList<String>();
			pageIds.put(page, ids);
		}
		ids.add(id);
	}
}
