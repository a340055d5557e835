/*
 * Opens the manual explorer perspective and brings up the explorer views for two releases; the
 * command is enabled only while the manual service holds a manual id.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.manual.IManualService;

public class ShowManualExplorerHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// The perspective is switched first so the views below open in it.
			PlatformUI.getWorkbench().showPerspective("com.briviza.fodm.manual.explorer.ui.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			// Two instances of one view id, told apart by secondary id; VIEW_VISIBLE shows each
			// without giving it focus.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
			.getActivePage().showView(
					"com.briviza.fodm.manual.explorer.ui.manualexplorer",
					"Airbus",
					IWorkbenchPage.VIEW_VISIBLE);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
			.getActivePage().showView(
					"com.briviza.fodm.manual.explorer.ui.manualexplorer",
					"Working",
					IWorkbenchPage.VIEW_VISIBLE);
		} catch (WorkbenchException e) {
			// A failure to switch perspective or open a view is only printed, and the command
			// still returns null.
			e.printStackTrace();
		}
		

		return null;
	}

	/**
	 * The explorer shows the opened manual: with none opened (the manual id is cleared on return
	 * to the manual manager) there is nothing to show.
	 */
	@Override
	public boolean isEnabled() {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		try {
			// The finally block ungets the service after the return value is computed, and also
			// when the lookup throws.
			return context.getService(manualServiceReference).getManualId() != null;
		} finally {
			context.ungetService(manualServiceReference);
		}
	}
}
