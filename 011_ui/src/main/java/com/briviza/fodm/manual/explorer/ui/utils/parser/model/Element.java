package com.briviza.fodm.manual.explorer.ui.utils.parser.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element declared in a DTD: its content model ("ANY", "CHILDREN", "EMPTY" or "MIXED"), its
 * allowed children with their occurrence text, in declaration order, and its attributes.
 */
public class Element {

	private String name;
	private String content;
	private Map<String,String> children = new LinkedHashMap<String,String>();
	private List<Attribute> attributes = new ArrayList<Attribute>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Map<String,String> getChildren() {
		return children;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}
}
