/*
 * Decides perspective-dependent properties for expression tests by reading the active perspective
 * of the active workbench window. Only two property names are recognised, each matching one
 * perspective id, and the receiver, arguments and expected value are never consulted.
 */
package com.briviza.fodm.user.ui.utils;

import com.briviza.fodm.user.ui.perspectives.UserManagerPerspective;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

public class PerspecticePropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		
		// Before any workbench window is open, every property is false.
		if (PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0)
			return false;
		
		// With a window but no active one or no active page, every property tests true, unlike the
		// no-window case above.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null)
			return true;
		
		IPerspectiveDescriptor perspectiveDescriptor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();
		
		String activePerpespectiveId = perspectiveDescriptor.getId();
		
		// Unknown property names and non-matching perspective ids both fall through to the final
		// false.
		if (property.equals("isKnownPerspective")) {
			if (activePerpespectiveId.equals(UserManagerPerspective.ID))
				return true;
		}else if (property.equals("isManualManagerPerspective")) {
			if (activePerpespectiveId.equals("com.briviza.fodm.manual.manager.ui.perspective"))
				return true;
		}
		
		return false;
	}
}
