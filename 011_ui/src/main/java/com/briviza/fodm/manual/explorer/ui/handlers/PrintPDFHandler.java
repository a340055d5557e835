/*
 * Runs the print-to-PDF command. When the manual explorer is the active part, it loads the
 * solution for the first selected tree element and schedules a LaunchPrintPDFJob for the current
 * user. When an XML editor is active, it forwards a "print" shortcut to that editor. With any
 * other active part it does nothing. The three services are kept in fields only for the duration
 * of execute and are released in finally.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.editors.XMLEditorViewPart;
import com.briviza.fodm.manual.explorer.ui.jobs.LaunchPrintPDFJob;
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
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class PrintPDFHandler extends AbstractHandler {
	/**
	 * Assigned at the start of each execute call and released in its finally block, so they must
	 * not be used outside that call.
	 */
	private IManualService manualService;
	private ILogginService logginService;
	private IProductElementService productElementService;

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
	
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class); 
		// Fetched before the try so that finally can unget each reference, whichever branch
		// returns.
		productElementService = context.getService(productElementServiceReference);
		
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		
		try {
			IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
	
			// The active part decides the route: the explorer prints the selected solution, and an
			// XML editor handles "print" itself.
			if (activePart instanceof ManualExplorerViewPart) {
				// Je cherche a acceder a l'explorer
				ManualExplorerViewPart part = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), org.eclipse.ui.IWorkbenchPage.VIEW_ACTIVATE);
	
				ISelection sel = HandlerUtil.getCurrentSelection(event);
				if (sel.isEmpty()) {
					// An empty selection gives nothing to print, so the method returns quietly.
					return null;
				}
				if (sel instanceof IStructuredSelection) {
					// Only the first selected element is printed, even when several are selected.
					ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection)sel).getFirstElement();
	
					// A null result, meaning the element is not a solution or was not found, only
					// logs a localized warning.
					Solution solution = productElementService.getSolution(elt.getElementID());
					if (solution != null) {
						LaunchPrintPDFJob job = new LaunchPrintPDFJob(solution, logginService.getCurrentUser());
						// User-initiated jobs show progress in the workbench; the job runs
						// asynchronously after execute has returned.
						job.setUser(true);
						job.schedule();
					}
					else {
						ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
					}
				}
			} else if (activePart instanceof XMLEditorViewPart) {
				((XMLEditorViewPart) activePart).manageShorcut("print");
			}
		} catch (Exception e) {
			// Failures are printed, shown to the user and reported to the caller.
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error",
					"Unable to print the selected solution to PDF.");
			// Rethrowing after the dialog lets the command framework see the failure; the finally
			// block still releases all three services first.
			throw new ExecutionException("Print to PDF failed", e);
		} finally {
			context.ungetService(productElementServiceReference);
			context.ungetService(manualServiceReference);
			context.ungetService(logginServiceReference);
		}
	
		return null;
	}
}
