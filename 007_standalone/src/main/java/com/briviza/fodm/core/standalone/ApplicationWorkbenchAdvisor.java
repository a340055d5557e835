package com.briviza.fodm.core.standalone;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Opens the workbench window on the manual manager perspective, at each log-in: the workspace is
 * shared by the users, so the perspectives the last user left open (which another profile may not
 * be allowed) are closed.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	private static final String PERSPECTIVE_ID = "com.briviza.fodm.manual.manager.ui.perspective";

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	public void postStartup() {
		// the progress service follows the jobs: it shows the progress of user jobs and the error
		// status a job returns (nothing else starts it in this workbench)
		getWorkbenchConfigurer().getWorkbench().getProgressService();
		for (IWorkbenchWindow window : getWorkbenchConfigurer().getWorkbench().getWorkbenchWindows()) {
			if (window.getActivePage() != null) {
				openOnManualManager(window.getActivePage(),
						getWorkbenchConfigurer().getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(PERSPECTIVE_ID));
			}
		}
	}

	static void openOnManualManager(IWorkbenchPage page, IPerspectiveDescriptor manualManager) {
		page.setPerspective(manualManager);
		for (IPerspectiveDescriptor perspective : page.getOpenPerspectives()) {
			if (!PERSPECTIVE_ID.equals(perspective.getId())) {
				page.closePerspective(perspective, false, false);
			}
		}
	}
}
