package com.briviza.fodm.manual.explorer.ui.utils.parser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute declared in a DTD for an element: its type, its use ("FIXED", "IMPLIED", "NORMAL"
 * or "REQUIRED"), its default value and the values of an enumerated type. Attributes sort by name.
 */
public class Attribute implements Comparable<Attribute> {

	private String name;
	private String type;
	private String use;
	private String defaultValue;
	private List<String> values = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public List<String> getValues() {
		return values;
	}

	@Override
	public int compareTo(Attribute other) {
		return name.compareTo(other.name);
	}
}
