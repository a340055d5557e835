/*
 * Contract for a details tab that can be loaded, refreshed, focused, disposed and can save its
 * state.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs;

public interface TabPanel {
	public void dispose();

	public boolean isLoaded();

	public void refresh();

	public void saveState();

	public void setFocus();

	public void setLoaded(boolean loaded);
}
