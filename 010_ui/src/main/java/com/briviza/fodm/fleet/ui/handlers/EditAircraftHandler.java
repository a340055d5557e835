/*
 * Edits the aircraft behind the first selected fleet tree element. The handler reads the current
 * selection and looks up an IFleetService through the bundle context. It loads the aircraft by the
 * element's identifier and opens a blocking update dialog on it. The fleet manager view is
 * refreshed after the dialog returns OK, or after a warning when the identifier resolves to no
 * aircraft. Any exception from the lookup or the dialog is printed and shown in an error box whose
 * text is the exception message, and the command returns null.
 */
package com.briviza.fodm.fleet.ui.handlers;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.dialogs.AircraftUpdateDialog;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;
import com.briviza.fodm.services.fleet.IFleetService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class EditAircraftHandler extends AbstractHandler {

	public EditAircraftHandler() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// An empty selection or one that is not structured makes the command do nothing.
		if (! selection.isEmpty() && selection instanceof IStructuredSelection) {
			FleetManagerTreeElement elt = (FleetManagerTreeElement)((IStructuredSelection) selection).getFirstElement();
			BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
			ServiceReference<IFleetService> fleetServiceReference = 
					context.getServiceReference(IFleetService.class);
			IFleetService fleetService = context.getService(fleetServiceReference);
			try {
				Aircraft aircraft = fleetService.getAircraft(elt.getIdentifier());
				IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
				IWorkbenchPage page = window.getActivePage();
				FleetManagerViewPart view = (FleetManagerViewPart)page.findView("com.briviza.fodm.fleet.ui.fleetmanager.view");
				// A null result takes the warning branch, which still refreshes the view when it
				// is present.
				if (aircraft != null) {
					AircraftUpdateDialog dlg = new AircraftUpdateDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), aircraft);
					dlg.setBlockOnOpen(true);
					// The view was looked up before the dialog opened and is null when it is not
					// in the active page. Refresh runs only when the view is present and the user
					// confirmed with OK.
					if (dlg.open() == AircraftUpdateDialog.OK && view != null) {
						view.refresh();
					}
				} else {
					MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.missing.aircraft.title"), FleetUIActivator.getString("fleet.missing.aircraft.message"));
					if (view != null) {
						view.refresh();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.error.title"), e.getMessage());
			}
		}
		return null;
	}

}
