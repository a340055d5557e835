/*
 * Switches the active workbench window to the user manager perspective. The command is enabled
 * only while a user is logged in whose profile id is not "2". To check this, the enablement test
 * borrows the login service from the bundle context and releases it in a finally block.
 */
package com.briviza.fodm.user.ui.handlers;

import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.user.ui.UserUIActivator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Shows the usermanager perspective.
 * 
 *
 */
public class ShowUserManagerHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		try {
			PlatformUI.getWorkbench().showPerspective("com.briviza.fodm.user.ui.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow()); //$NON-NLS-1$
		} catch (final WorkbenchException e) {
			// A failure to open the perspective is only printed; the command still returns
			// normally.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean isEnabled() {

		final BundleContext context = UserUIActivator.getDefault().getBundle().getBundleContext();

		final ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		final ILogginService logginService = context.getService(logginServiceReference);

		try {
			if (logginService.getCurrentUser() != null && !"2".equals(logginService.getCurrentUser().getProfileId())) { //$NON-NLS-1$
				return true;
			}
			return false;
		} finally {
			// ungetService runs on both return paths, balancing the getService call above.
			context.ungetService(logginServiceReference);
		}
	}
}
