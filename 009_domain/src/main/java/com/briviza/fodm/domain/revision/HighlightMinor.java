/*
 * Highlight carrying only the base id and date; its displayed text is always "N/A" and its base
 * type is "hl-minor".
 */
package com.briviza.fodm.domain.revision;

import java.io.Serializable;
import java.util.Date;

public class HighlightMinor extends Highlight implements Serializable {

	private static final long serialVersionUID = 3155030555146179640L;

	public HighlightMinor(String id, Date hlDate) {
		setId(id);
		setDate(hlDate);
	}

	public HighlightMinor() {
	}

	@Override
	public String getDisplayedText() {
		return "N/A";
	}
}
