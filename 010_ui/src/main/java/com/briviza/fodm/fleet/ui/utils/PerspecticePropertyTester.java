package com.briviza.fodm.fleet.ui.utils;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

public class PerspecticePropertyTester extends PropertyTester {

	/* (non-Javadoc)
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		// With no active window or page, every property tests true. With a page, only the two
		// property names below can give true.
		if (PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0) {
			return false;
		}
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
			IPerspectiveDescriptor perspective = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();
			String perspectiveId = perspective.getId();
			// True only when the active perspective id is the fleet manager perspective id.
			if (property.equals("isKnownPerspective")) {
				if (perspectiveId.equals("com.briviza.fodm.fleet.ui.perspective")) {
					return true;
				} else {
					return false;
				}
			} else if (property.equals("isManualManagerPerspective")) {
				if (perspectiveId.equals("com.briviza.fodm.manual.manager.ui.perspective")) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
		return true;
	}

}
