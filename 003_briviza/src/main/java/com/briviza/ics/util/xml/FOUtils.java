package com.briviza.ics.util.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fo Utils.
 *
 */
public final class FOUtils {
	
	/** double dote separator. */
	public static final String DOUBLE_DOTE = ":";
	/** Lesser. */
	public static final String LESS_THAN = "<";
	/** Greater. */
	public static final String GREATER_THAN = ">";
	/** Slash char. */
	public static final String SLASH = "/";
	
	/** Fo:table-header. */
	public static final String FO_TABLE_HEADER = "fo:table-header";
	/** Fo:table-footer. */
	public static final String FO_TABLE_FOOTER = "fo:table-footer";
	/** .BACKGROUND_COLOR. */
	public static final String BACKGROUND_COLOR_ATTRIBUTE = "background-color";
	/** Fo:table-column. */
	public static final String FO_TABLE_COLUMN = "fo:table-column";
	/** Table column attribute repeated. */
	public static final String FO_TABLE_COLUMN_REPEATED_ATT = "number-columns-repeated";
	/** Flow. */
	public static final String FLOW_TAG = "fo:flow";
	/** Static content. */
	public static final String STATIC_CONTENT_TAG = "fo:static-content";
	/** Page sequence. */
	public static final String PAGE_SEQUENCE_TAG = "fo:page-sequence";
	/** Root tag. */
	public static final String ROOT_TAG = "fo:root";
	/** Fo:table-row. */
	public static final String FO_TABLE_ROW = "fo:table-row";
	/** Fo:table-cell. */
	public static final String FO_TABLE_CELL = "fo:table-cell";
	/** Fo:table-body. */
	public static final String FO_TABLE_BODY = "fo:table-body";
	/** Fo:table-cell-column-span-att. */
	public static final String FO_TABLE_CELL_NB_COL_SPAN_ATT = "number-columns-spanned";
	/** Number rows spanned attribute. */
	public static final String ROWS_SPANNED_ATTRIBUTE = "number-rows-spanned";
	/** Fo:block. */
	public static final String FO_BLOCK = "fo:block";
	/** Fo:inline. */
	public static final String FO_INLINE = "fo:inline";
	/** Types:b. */
	public static final String TYPES_BLOC = "types:b";
	/** Start cut .*/
	public static final String START_CUT_TAG = "types:page-break-begin";
	/**End cut.*/
	public static final String END_CUT_TAG = "types:page-break-end";
	
	/**
	 * Has no namespace prefix, unlike the tag names in this class, so it matches only an
	 * unprefixed name.
	 */
	public static final String EMPTY_ELEMENT = "empty";
	
	/**
	 * Carries the fo: prefix like the other tag constants, so it matches only names written with
	 * that exact prefix.
	 */
	public static final String MULTI_SWITCH = "fo:multi-switch";
	
	public static final String FO_MULTI_CASE = "fo:multi-case";
	
	/**
	 * Uses the types: prefix, like TYPES_BLOC and TYPES_TYPE, rather than the fo: prefix.
	 */
	public static final String TYPES_ID = "types:id";
	
	/** Fo:external-graphic. */
	public static final String FO_EXTERNAL_GRAPHIC = "fo:external-graphic";
	
	/** Fo:list-block. */
	public static final String FO_LIST_BLOCK = "fo:list-block";
	
	/** Fo:list-item. */
	public static final String FO_LIST_ITEM = "fo:list-item";
	
	/** Fo:list-item-label. */
	public static final String FO_LIST_ITEM_LABEL = "fo:list-item-label";
	
	/** Fo:list-item-body. */
	public static final String FO_LIST_ITEM_BODY = "fo:list-item-body";
	
	/** Fo:table-caption. */
	public static final String FO_TABLE_CAPTION = "fo:table-caption";
	
	/** Fo:table-and-caption. */
	public static final String FO_TABLE_AND_CAPTION = "fo:table-and-caption";
	
	/** Fo:table. */
	public static final String FO_TABLE = "fo:table";
	
	/** background-image. */
	public static final String BACKGROUND_IMAGE_ATTRIBUTE = "background-image";
	
	/** keep with next attribute . */
	public static final String KEEP_NEXT_ATTRIBUTE = "keep-with-next";
	
	/** keep with previous attribute . */
	public static final String KEEP_PREVIOUS_ATTRIBUTE = "keep-with-previous";
	
	/** keep together attribute . */
	public static final String KEEP_TOGETHER_ATTRIBUTE = "keep-together";
	
	/** always attribute value . */
	public static final String ALWAYS_ATTRIBUTE_VALUE = "always";
	
	/** types:type attribute. */
	public static final String TYPES_TYPE = "types:type";
	
	/**
	 * These tags doesn't support the attribute "background-image".
	 */
	public static final List<String> TAGS_NOT_SUPPORTING_BACKGROUND = new ArrayList<String>(Arrays.asList(
			PAGE_SEQUENCE_TAG, 
			FLOW_TAG, 
			STATIC_CONTENT_TAG));
	
	/**
	 * hidden constructor.
	 */
	private FOUtils() {
		// hidden constructor
	}
	
	/**
	 * Method returning if an FO tag supports the attribute "background-image".
	 * 
	 * @param string the tag name.
	 * @return <code>true</code> if it supports the attribute, <code>false</code> otherwise.
	 */
	public static boolean isBackgroundImageSupported(String string) {
		// Only the three tags in TAGS_NOT_SUPPORTING_BACKGROUND return false. The match is exact
		// and case-sensitive, prefix included. For example "fo:flow" gives false, but "flow",
		// "FO:FLOW", any unknown name and null all give true.
		return !TAGS_NOT_SUPPORTING_BACKGROUND.contains(string);
	}
}
