/*
 * Command handler that opens AircraftCreationDialog over the active workbench window. It blocks
 * until the dialog closes, and only when the dialog returns OK does it refresh the fleet manager
 * view.
 */
package com.briviza.fodm.fleet.ui.handlers;

import com.briviza.fodm.fleet.ui.dialogs.AircraftCreationDialog;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The Class CreateNewAircraftHandler.
 */
public class CreateNewAircraftHandler extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent
	 * )
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		AircraftCreationDialog dlg = new AircraftCreationDialog(PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getShell());
		// Because blocking is on, open returns the return code only after the dialog has closed,
		// so the refresh comes after the dialog's work is done.
		dlg.setBlockOnOpen(true);
		if (dlg.open() == Window.OK) {
			// Refresh the view
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			IWorkbenchPage page = window.getActivePage();
			// The view is looked up by its id on the active page of the window that ran the
			// command.
			FleetManagerViewPart view = (FleetManagerViewPart) page.findView("com.briviza.fodm.fleet.ui.fleetmanager.view");
			view.refresh();
		}

		return null;
	}
}
