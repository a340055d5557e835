/*
 * Builds the fleet manager perspective layout: the editor area is hidden, the fleet manager view
 * fills the full ratio beside it and cannot be closed, and the whole layout is fixed.
 */
package com.briviza.fodm.fleet.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class FleetManagerPerspective 
	implements IPerspectiveFactory {

	public static final String ID = "com.briviza.fodm.fleet.ui.perspective";
	
	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView("com.briviza.fodm.fleet.ui.fleetmanager.view", IPageLayout.LEFT, (float) 1.0, layout.getEditorArea());
		layout.getViewLayout("com.briviza.fodm.fleet.ui.fleetmanager.view").setCloseable(false);
		layout.setFixed(true);
	}

}
