package com.briviza.fodm.manual.explorer.ui.utils;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

public class PerspectivePropertyTester extends PropertyTester {

	

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		
		
		if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
			// With no active window or page yet the test passes. Otherwise it passes only in the
			// manual explorer perspective, and is false if there is no workbench.
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null) {
				return true;
			} else {
				IPerspectiveDescriptor perspective = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();
				String perspectiveId = perspective.getId();
				if (perspectiveId.equals("com.briviza.fodm.manual.explorer.ui.perspective")) {
					return true; 
				}
			}
		}
		
		return false;
	}
	

}
