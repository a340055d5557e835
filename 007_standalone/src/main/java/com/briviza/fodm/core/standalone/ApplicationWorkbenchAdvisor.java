package com.briviza.fodm.core.standalone;

import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Opens the workbench window on the manual manager perspective.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	private static final String PERSPECTIVE_ID = "com.briviza.fodm.manual.manager.ui.perspective";

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}
}
