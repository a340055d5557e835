/*
 * Runs the preview command for the solution selected in the manual explorer. It fetches three OSGi
 * services into fields, activates the explorer view for the opened release, takes the first
 * element of the current selection, loads that element's solution and schedules a LaunchPreviewJob
 * for the current user. All three services are released in finally on every exit path.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.jobs.LaunchPreviewJob;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class PreviewHandler extends AbstractHandler {
	/**
	 * Assigned at the start of each execute call and released in its finally block, so they are
	 * usable only during that call.
	 */
	private IManualService manualService;
	private ILogginService logginService;
	private IProductElementService productElementService;

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		// Fetched before the try so that finally can release every reference, including on the
		// early return for an empty selection.
		productElementService = context.getService(productElementServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);

		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();

			// Je cherche a acceder a l'explorer
			ManualExplorerViewPart part = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), org.eclipse.ui.IWorkbenchPage.VIEW_ACTIVATE);

			ISelection sel = HandlerUtil.getCurrentSelection(event);
			if (sel.isEmpty()) {
				return null;
			}
			if (sel instanceof IStructuredSelection) {
				// Only the first selected element is previewed.
				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) sel).getFirstElement();

				// Null when the selected element is not a solution or is not found; in that case
				// only a warning is logged.
				Solution solution = productElementService.getSolution(elt.getElementID());
				if (solution != null) {
					LaunchPreviewJob job = new LaunchPreviewJob(solution, logginService.getCurrentUser());
					// Marking the job as user-initiated lets the workbench show its progress.
					// schedule runs it in the background, so execute returns before the preview is
					// produced.
					job.setUser(true);
					job.schedule();
				} else {
					ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
				}
			}
		} catch (Exception e) {
			// Any failure is printed and shown to the user, and the command always returns null.
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error",
					"Unable to preview the selected solution.");
		} finally {
			context.ungetService(productElementServiceReference);
			context.ungetService(manualServiceReference);
			context.ungetService(logginServiceReference);
		}

		return null;
	}
}
