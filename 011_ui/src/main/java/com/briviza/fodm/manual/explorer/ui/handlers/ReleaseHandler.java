/*
 * Releases the element selected in the manual explorer and reports the outcome. The selected
 * element type kept by the manual service decides whether the product service or the product
 * element service performs the release, using the id of the first selected tree element. A
 * non-empty result list is shown in a blocking dialog, after which a released DU is re-selected in
 * the explorer view of the opened release. A null or empty result gives an information message,
 * and a service failure an error dialog. The three services are obtained at the start and ungot at
 * the end of execute.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.element.ReleasedSolution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.dialogs.ReleaseDialog;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ReleaseHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		IProductService productService = context.getService(productServiceReference);

		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(productElementServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		IManualService manualService = context.getService(manualServiceReference);

		// A null or empty selection skips all the work and goes straight to releasing the
		// services.
		IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

		if (selection != null && !selection.isEmpty()) {
			// Only the first selected element is released, even if several are selected.
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();

			try {
				List<ReleasedSolution> releasedSolutions;
				// The type comes from the manual service, not from elt: PRODUCT releases a whole
				// product, and any other value, null included, releases a product element.
				if ("PRODUCT".equals(manualService.getSelectedElementType()))
					releasedSolutions = productService.releaseProduct(elt.getElementID());
				else
					releasedSolutions = productElementService.releaseProductElement(elt.getElementID());

				if (releasedSolutions != null && !releasedSolutions.isEmpty()) {
					ReleaseDialog dlg = new ReleaseDialog(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							releasedSolutions);
					// Blocking open means the re-selection below runs only after the user closes
					// the dialog.
					dlg.setBlockOnOpen(true);
					dlg.open();

					// This check uses the tree element's own type, unlike the service choice
					// above, so only DU elements are re-selected.
					if ("DU".equals(elt.getElementType())) {
						// re-select the released DU in the manual explorer view of the opened release
						try {
							// showView with VIEW_ACTIVATE returns the explorer instance whose
							// secondary id is the opened release, creating it if needed, so the
							// re-selection acts on the view the user works in.
							ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getActivePage()
									.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(),
											IWorkbenchPage.VIEW_ACTIVATE);

							explorer.reSelectProductElement(elt);	
						} catch (PartInitException e) {
							e.printStackTrace();
						}
					}
				} else {
					// The no-update description takes the element label as its argument.
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							ManualExplorerUIActivator.getString("explorer.dialog.release.result.no.update.title"),
							ManualExplorerUIActivator.getString("explorer.dialog.release.result.no.updated.description",
									elt.getElementLabel()));
				}
			} catch (ServiceException e) {
				e.printStackTrace();
				// The same title is reused for the error, with the exception message as the text.
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						ManualExplorerUIActivator.getString("explorer.dialog.release.result.no.update.title"), e.getMessage());
			}

		}
		// Reached whether or not the selection branch ran; each service taken at the start is
		// released here.
		context.ungetService(productServiceReference);
		context.ungetService(productElementServiceReference);
		context.ungetService(manualServiceReference);
		return null;
	}
}
