/*
 * Highlight whose displayed text is its stored XML content and whose type is a free string,
 * normally one of the three TYPE_ constants. Highlight.getType passes this type through, and
 * equals compares it ignoring case.
 */
package com.briviza.fodm.domain.revision;

import java.io.Serializable;
import java.util.Date;

public class HighlightAuthoring extends Highlight implements Serializable {

	private static final long serialVersionUID = 4620141574296541865L;
	
	/**
	 * Types of Authoring Highlights.
	 */
	public static final String TYPE_MAJOR = "major";
	public static final String TYPE_MINOR = "minor";
	public static final String TYPE_METADATA = "metadata";
	
	/**
	 * The XML content of the highlight.
	 */
	private String contentXml;

	/**
	 * Type of the Authoring Highlight.
	 */
	private String type;
	
	public HighlightAuthoring() {
		
	}
	
	public HighlightAuthoring(String id, Date hlDate, String contentXml,
			String type) {
		this.contentXml = contentXml;
		this.type = type;
		setId(id);
		setDate(hlDate);
	}
	
	public String getContentXml() {
		return contentXml;
	}
	
	public void setContentXml(String contentXml) {
		this.contentXml = contentXml;
	}
	
	/**
	 * Overrides the base type lookup, so an authoring highlight reports this field, null if never
	 * set, instead of a fixed "hl-" string.
	 */
	@Override
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String getDisplayedText() {
		return getContentXml();
	}
	
}
