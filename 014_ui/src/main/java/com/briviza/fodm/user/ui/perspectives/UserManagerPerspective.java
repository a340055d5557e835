/*
 * Defines a fixed workbench layout containing only the user manager view: the editor area is
 * hidden, the view is added as a standalone view with its title, it takes the whole page, and
 * closing it is disabled.
 */
package com.briviza.fodm.user.ui.perspectives;

import com.briviza.fodm.user.ui.views.UserManagerViewPart;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class UserManagerPerspective implements IPerspectiveFactory {

	/**
	 * the perspective identifier
	 */
	public static final String ID = "com.briviza.fodm.user.ui.perspective";


	/**
	 * Creates the initial layout for a page.
	 */
	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);

		layout.addStandaloneView(UserManagerViewPart.ID, true, IPageLayout.LEFT,
				1.0f, layout.getEditorArea());
		layout.getViewLayout(UserManagerViewPart.ID).setCloseable(false);
		
		// fix perspective 
		layout.setFixed(true);
	}
}
