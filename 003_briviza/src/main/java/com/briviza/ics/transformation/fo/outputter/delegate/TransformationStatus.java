package com.briviza.ics.transformation.fo.outputter.delegate;

/**
 * 
 * This enumeration describes the different operation mode of the outputter.
 * 
 * <ul>
 * <li>COMMON : The outputter is in a normal operation mode.</li>
 * <li>NOT_WELL_FORMED : The document is not well formed. The outputter is trying
 * to find a better split position location i.e. with much more available
 * content.</li>
 * <li>UNSATISFY_KEEP_TOGETHER : The result of the split is not satisfy. It
 * seems that the page will be not well formed or split at a certain forbidden
 * position.
 * </ul>
 */
public enum TransformationStatus {

	/**
	 * COMMON is the normal mode. FINISHED is set last. Reordering the constants changes their
	 * ordinal values.
	 */
	COMMON, NOT_WELL_FORMED, UNSATISFY_KEEP_TOGETHER,
	/**
	 * Begin to searching for a position to insert a caption so that the text
	 * after the caption is to be on the same page.
	 */
	SEARCH_KEEP_PREVIOUS,
	/**
	 * Searching for the next keepable textual element. After a caption, if it
	 * does not a textual element, and a keep has not yet been found previously,
	 * there are no way to insert a keep. So, we forward all element until a
	 * possible keep is found.
	 */
	SEARCHING_KEEP_NEXT_TEXTUAL_ELEMENT, FINISHED;

}
