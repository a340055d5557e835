/*
 * Holds link entries per MatchPattern; the no-argument constructor starts with an empty HashMap,
 * and the other keeps the given map as is.
 */
package com.briviza.ics.link;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinksSettings {
	
	private final Map<MatchPattern, List<ICSLink>> links;
	
	public LinksSettings() {
		links = new HashMap<MatchPattern, List<ICSLink>>();
	}
	
	public LinksSettings(Map<MatchPattern, List<ICSLink>> links) {
		this.links = links;
	}

	public Map<MatchPattern, List<ICSLink>> getLinks() {
		return links;
	}
}
