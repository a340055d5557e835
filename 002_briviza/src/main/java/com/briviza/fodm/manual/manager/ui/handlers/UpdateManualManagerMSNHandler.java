/*
 * Handles the update-MSN command for the manual selected in the manager tree. It resolves the
 * product and fleet services from the bundle context, loads the manual for the first selected
 * element and asks the user to confirm. When the fleet reports fewer than five MSN digits, a
 * second confirmation is needed before an UpdateManualMSNJob is scheduled for the manual's id.
 * Service and other errors are shown in an error dialog, and execute returns null.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.UpdateManualMSNJob;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IProductService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class UpdateManualManagerMSNHandler extends AbstractHandler {

	/**
	 * Holds the manual loaded by the most recent execute. Each run overwrites it before reading
	 * it.
	 */
	Manual man;

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		final IProductService productService = context.getService(productServiceReference);
		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
		final IFleetService fleetService = context.getService(fleetServiceReference);

		Boolean performAction = false;
		// An empty selection, or one that is not structured, does nothing and falls through to
		// return null.
		if (!selection.isEmpty()) {
			if (selection instanceof IStructuredSelection) {
				// Only the first selected element is used, and it must be a
				// ManualManagerTreeElement. This cast sits before the try, so another element type
				// is not reported through the dialogs below.
				ManualManagerTreeElement manual = (ManualManagerTreeElement) ((IStructuredSelection) selection)
						.getFirstElement();
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				try {

					man = productService.getManual(manual.getIdentifier());
					
					boolean doAction = MessageDialog.openConfirm(shell, ManualManagerUIActivator.getString("manual.update.message.dialog.title"),
							ManualManagerUIActivator.getString("manual.update.message.dialog.message", man.getManualName()));
					
					if (doAction) {
						// The job is built before the digit check but is scheduled only if
						// performAction ends true. Its name joins the manual name, the
						// getAcSetValue value and the doc id, for example "M - S - D".
						UpdateManualMSNJob job = new UpdateManualMSNJob(man.getManualName() + " - " + man.getAcSetValue() + " - " + man.getDocId(), man.getId());
						
						// Ask for confirmation when MSNs are configured with fewer than 5 digits
						int actualDigitNumber = fleetService.getMsnNumberDigit("N");
						// For example, 4 configured digits opens the second dialog, and cancelling
						// it leaves the job unscheduled. 5 or more skips the dialog.
						if (actualDigitNumber < 5) {
							performAction = MessageDialog.openConfirm(shell,
									ManualManagerUIActivator.getString("manual.label.acprogram"),
									ManualManagerUIActivator.getString("manual.load.wizard.step.2.msn.5.digit.message"));
						} else {
							performAction = true;
						}
						if (performAction) {
							// setUser(true) marks the job as user-initiated, so the workbench
							// shows its progress to the user.
							job.setUser(true);
							job.schedule();
						}						
					}					

				} catch (ServiceException e) {
					// Service failures are printed and shown to the user. The command still returns normally.
					e.printStackTrace();
					// The exception's error code is used as the message key for the dialog text.
					MessageDialog.openError(shell, ManualManagerUIActivator.getString("manual.update.message.dialog.title"), ManualManagerUIActivator.getString(e.getErrorCode()));
				} catch (Exception e) {
					e.printStackTrace();
					// Any other exception shows its toString text.
					MessageDialog.openError(shell, ManualManagerUIActivator.getString("manual.update.message.dialog.title"), String.valueOf(e));
				}

			}
		}

		return null;
	}
}
