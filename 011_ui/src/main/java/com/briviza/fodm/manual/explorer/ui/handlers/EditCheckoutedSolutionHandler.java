/*
 * Opens a checked-out DU solution for editing. When the "preferences.arbortext.active" preference
 * equals "true", it opens the user's checked-out content file with EpicLauncher. Otherwise it uses
 * an in-workbench XML editor view whose secondary id is "E-" plus the solution id. On that path an
 * editor already open for the solution is simply shown again, and a new one is refused once the
 * manual service reports five or more open editors. A selection that is not a DU does nothing.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.EpicLauncher;
import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class EditCheckoutedSolutionHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IManualService> manualServiceREf = context.getServiceReference(IManualService.class);
		IManualService manualService = context.getService(manualServiceREf);

		ServiceReference<IProductElementService> ref = context.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(ref);

		ServiceReference<ILogginService> logginRef = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginRef);

		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection != null && !selection.isEmpty() && (selection instanceof IStructuredSelection)) {
			final ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();

			if ("DU".equals(elt.getElementType())) {

				// The solution is used below without a null check.
				Solution sol = productElementService.getSolution(elt.getElementID());
				boolean alreadyOpened = false;

			
				// equalsIgnoreCase also accepts "TRUE"; a missing preference leads to the XML
				// editor path.
				if ("true".equalsIgnoreCase(ManualExplorerUIActivator.getPreferencesString("preferences.arbortext.active"))) {

					try {
						// The content file is located from the solution identifier, its product id
						// and the current user; any failure to find or launch it is only printed.
						File contentFile = WorkspaceUtils.getCheckoutedSolutionContentFile(sol.getIdentifier(), sol.getProductId(), logginService.getCurrentUser());
						EpicLauncher.launch(contentFile, sol, true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
				
					if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {

						// The secondary id ties one editor view to one solution, so a solution
						// with id 42 gets "E-42" and a second open request finds the existing
						// view.
						IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-" + sol.getId());
						if (viewRef != null) {
							alreadyOpened = true;
						}
					}

					// The limit applies only to new editors: with 5 open, a solution that already
					// has an editor is still shown, while a new one gets the information dialog.
					if (!alreadyOpened && manualService.getOpenedXMLEditor() >= 5) {

						// max of opened XMLEditor reached !
						MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Information", "You cannot open more than 5 in the same time.");
					} else {

						IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
						// The editor opens on the page of the details view when that view is open,
						// and on the active page otherwise.
						IWorkbenchPage page = view != null ? view.getViewSite().getPage() : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

						try {
							page.showView("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-" + sol.getId(), IWorkbenchPage.VIEW_ACTIVATE);
						} catch (PartInitException e) {
							// A PartInitException is rethrown unchecked, so it leaves execute
							// instead of being shown in a dialog.
							throw new RuntimeException(e);
						}
					}

				}

			}

		}

		return null;
	}

}
