/*
 * Deletes the aircraft group behind the first selected fleet tree element. The handler takes
 * IFleetService from the bundle context, loads the group by the element's identifier and asks the
 * user to confirm using the group's name. Only after a yes does it call deleteGroupOfAircraft and
 * refresh the fleet manager view. The service reference is released in a finally block on every
 * path that acquired it.
 */
package com.briviza.fodm.fleet.ui.handlers;

import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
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

/**
 * A handler to delete a aircraft group.
 */
public class DeleteAircraftGroupHandler extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);

		// An empty or non-structured selection makes the command do nothing. With several elements
		// selected, only the first one is deleted.
		if ((!selection.isEmpty()) && (selection instanceof IStructuredSelection)) {
			FleetManagerTreeElement elt = (FleetManagerTreeElement) ((IStructuredSelection) selection).getFirstElement();

			BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
			// The service is looked up each time the command runs and handed back in the finally
			// block below, so no reference is held between runs.
			ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
			IFleetService fleetService = context.getService(fleetServiceReference);
			try {
				// The group is loaded again from the service so that the confirmation can show its
				// name and the deletion can use its id.
				GroupOfAircraft group = fleetService.getGroupOfAircraft(elt.getIdentifier());

				// Ask the user for confirmation
				boolean result = MessageDialog.openQuestion(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
						FleetUIActivator.getString("fleet.confirm.group.delete.title"),//$NON-NLS-1$
						FleetUIActivator.getString(
								"fleet.delete.aircraft.group.confirmation", group.getName())); //$NON-NLS-1$

				// When the user answers no, nothing is deleted and the view is not refreshed.
				if (result) {
					fleetService.deleteGroupOfAircraft(group.getId());

					// Refresh the view
					IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
					IWorkbenchPage page = window.getActivePage();
					FleetManagerViewPart view = (FleetManagerViewPart) page.findView("com.briviza.fodm.fleet.ui.fleetmanager.view");
					view.refresh();

				}
			} catch (ServiceException e) {
				// A ServiceException from the lookup or the deletion is printed and reported to the
				// user, and the view is then not refreshed.
				e.printStackTrace();
				MessageDialog.openError(HandlerUtil.getActiveShell(event),
						FleetUIActivator.getString("fleet.confirm.group.delete.title"), //$NON-NLS-1$
						FleetUIActivator.getString(e.getErrorCode()));
			} finally {
				// This runs after success, after a declined confirmation and after a
				// ServiceException, so the service use is always released.
				context.ungetService(fleetServiceReference);
			}
		}
		return null;
	}
}
