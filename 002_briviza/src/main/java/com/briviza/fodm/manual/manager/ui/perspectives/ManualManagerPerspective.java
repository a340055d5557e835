package com.briviza.fodm.manual.manager.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ManualManagerPerspective 
	implements IPerspectiveFactory {

	public static final String ID = "com.briviza.fodm.manual.manager.ui.perspective";
	
	@Override
	public void createInitialLayout(IPageLayout layout) {
		// With the editor area hidden and a ratio of 1.0, the manual manager fills the whole page.
		layout.setEditorAreaVisible(false);
		layout.addView("com.briviza.fodm.manual.manager.ui.manualmanagertree", IPageLayout.LEFT, (float) 1.0, layout.getEditorArea());
		layout.getViewLayout("com.briviza.fodm.manual.manager.ui.manualmanagertree").setCloseable(false);
		layout.setFixed(true);
	}

}
