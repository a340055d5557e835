/*
 * Opens AircraftGroupDialog to edit the group behind the first selected fleet tree element. The
 * handler loads the group by the element's identifier through IFleetService, taken from the bundle
 * context, and looks up the fleet manager view before opening the dialog. When the group no longer
 * exists, it shows a warning instead and still refreshes the view. Any exception is printed and
 * shown with its own message.
 */
package com.briviza.fodm.fleet.ui.handlers;

import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.dialogs.AircraftGroupDialog;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;
import com.briviza.fodm.services.fleet.IFleetService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * A handler to edit an aircraft group.
 */
public class EditAircraftGroupHandler extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent
	 * )
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// An empty or non-structured selection makes the command do nothing, and only the first
		// selected element is edited.
		if ((!selection.isEmpty()) && (selection instanceof IStructuredSelection)) {
			FleetManagerTreeElement elt = (FleetManagerTreeElement)((IStructuredSelection) selection).getFirstElement();
			BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
			ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
			IFleetService fleetService = context.getService(fleetServiceReference);		

			try {
				// The group is loaded from the service by the tree element's identifier, and a
				// null result means the group is missing.
				GroupOfAircraft group = fleetService.getGroupOfAircraft(elt.getIdentifier());

				// view to refresh
				IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
				IWorkbenchPage page = window.getActivePage();
				// The view is looked up before the dialog opens, and each refresh below is skipped
				// when the view is not open on the active page.
				FleetManagerViewPart view = (FleetManagerViewPart) page.findView("com.briviza.fodm.fleet.ui.fleetmanager.view");
				if (group != null) {
					AircraftGroupDialog dlg = new AircraftGroupDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), group);
					dlg.setBlockOnOpen(true);
					// The view is refreshed only when the dialog returns OK, so Cancel leaves the
					// tree as it was.
					if (dlg.open() == Window.OK && view != null) {
						view.refresh();
					}
				} else {
					MessageDialog.openWarning(PlatformUI.getWorkbench().//
							getActiveWorkbenchWindow().getShell(), //
							FleetUIActivator.getString("fleet.missing.group.title"),//$NON-NLS-1$
							FleetUIActivator.getString("fleet.missing.group.message"));//$NON-NLS-1$
					// The view is refreshed even when the group was not found.
					if (view != null) {
						view.refresh();
					}
				}
			} catch (Exception e) {
				// Every Exception is caught here, including runtime ones from the lookup or the
				// dialog, and it is printed and shown to the user.
				e.printStackTrace();
				// The text shown is the exception's own message rather than a message key, and for
				// exceptions without a message it can be null.
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.error.title"), e.getMessage());
			}
		}
		return null;
	}
}
