package com.briviza.fpc.xsltransform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the FPC engine: a revision type. In the FO produced by a transform, the processing
 * instructions named by the start and end markers become fo:change-bar-begin and
 * fo:change-bar-end of the given change-bar class, with the change-bar attributes added here.
 */
public class XmlRevType {

	private final String startMarker;
	private final String endMarker;
	private final String changeBarClass;
	private final Map<String, String> changeBarAttributes = new LinkedHashMap<String, String>();

	public XmlRevType(String startMarker, String endMarker, String changeBarClass) {
		this.startMarker = startMarker;
		this.endMarker = endMarker;
		this.changeBarClass = changeBarClass;
	}

	public void addChangeBarAttribute(String name, String value) {
		changeBarAttributes.put(name, value);
	}

	public String getStartMarker() {
		return startMarker;
	}

	public String getEndMarker() {
		return endMarker;
	}

	public String getChangeBarClass() {
		return changeBarClass;
	}

	public Map<String, String> getChangeBarAttributes() {
		return changeBarAttributes;
	}
}
