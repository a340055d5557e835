/*
 * Switches the active window to the fleet manager perspective, then sorts the fleet manager view
 * by its first column ascending and refreshes it. The command is enabled only while the login
 * service reports a current user whose profile id is the string "3". isEnabled looks the service
 * up on each call and releases it in a finally block. A WorkbenchException from the perspective
 * switch is printed, and the command returns null.
 */
package com.briviza.fodm.fleet.ui.handlers;

import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ShowFleetManagerHandler extends AbstractHandler {

	public ShowFleetManagerHandler() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			PlatformUI.getWorkbench().showPerspective("com.briviza.fodm.fleet.ui.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			// The view is looked up only after the perspective switch, so the perspective's layout
			// has already placed it in the page.
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			FleetManagerViewPart view = (FleetManagerViewPart)page.findView("com.briviza.fodm.fleet.ui.fleetmanager.view");
			view.sortFirstColumnAsc();
			view.refresh();
		} catch (WorkbenchException e) {
			e.printStackTrace();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ILogginService> logginServiceReference = 
				context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		try {
			if (logginService.getCurrentUser() != null) {
				if ("3".equals(logginService.getCurrentUser().getProfileId())) {
					return true;
				}
			}
			return false;
		} finally {
			context.ungetService(logginServiceReference);
		}
	}

}
