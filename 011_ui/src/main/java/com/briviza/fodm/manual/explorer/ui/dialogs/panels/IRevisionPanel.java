package com.briviza.fodm.manual.explorer.ui.dialogs.panels;

import com.briviza.fodm.domain.revision.Highlight;

/**
 * 
 * This interface is implemented by all the different panels, related to HighlightType. Each class that implements
 * this interface allows to bind domain objects and screen objects.
 *
 */
public interface IRevisionPanel {
	/**
	 * Implementations cast h to their own Highlight subtype, so h must match the panel.
	 */
	public void bindToScreen(final Highlight h);

	public Highlight bindFromScreen();
}
