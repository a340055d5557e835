/*
 * Declares a handler given an anchor's index, names and definition through init, reporting whether
 * the anchor is adaptable and listing adapted anchor names.
 */
package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.AnchorDefinition;

import java.util.List;

public interface ReanchoringHandler {

	boolean isAdaptableAnchor();

	List<String> getAdaptedAnchors();

	void init(int anchorIndex, String anchorName, String adName, AnchorDefinition anchorDefinition);

	/**
	 * Identifie le type de référence associé à l'AD<br>
	 */
	@Deprecated
	public enum ADType {
		Unknown,
		TR,
		TFU,
		AIRLINE_COMMENT
	}
}
