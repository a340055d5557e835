/*
 * Opens the first selected "DU" element in the manual explorer for viewing. It fetches the product
 * element and login services from the bundle context and resolves the element's Solution by ID.
 * When the preference "preferences.arbortext.active" equals "true" in any case, the solution is
 * checked out into a per-product, per-user directory and its XML file is launched through
 * EpicLauncher; otherwise a workbench view is shown for it.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.EpicLauncher;
import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ViewXMLHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		BundleContext bundleContext = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = bundleContext.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = bundleContext.getService(productElementServiceReference);
		
		ServiceReference<ILogginService> logginServiceReference = bundleContext.getServiceReference(ILogginService.class);
		ILogginService logginService = bundleContext.getService(logginServiceReference);

		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// Empty or non-structured selections fall through, and the command does nothing but return
		// null.
		if (selection != null && !selection.isEmpty()) {
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection strucSelection = (IStructuredSelection)selection;
				// Only the first selected element is used, and the cast throws ClassCastException
				// if it is not a ManualExplorerTreeElement; elements of any type other than "DU"
				// are ignored.
				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) strucSelection.getFirstElement();
				if ("DU".equals(elt.getElementType())) {
					IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
					// The page that owns the details view is preferred, with the active page as
					// fallback; that page parents the error dialog and shows the XML view.
					IWorkbenchPage page = view != null ? view.getViewSite().getPage() : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					
					Solution sol = productElementService.getSolution(elt.getElementID());
					if( sol== null ){
						// A missing solution is only logged as a warning, and the user sees no
						// dialog.
						ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
					}
					else{
						if( "true".equalsIgnoreCase(ManualExplorerUIActivator.getPreferencesString("preferences.arbortext.active")) ){
							try{
								// The directory has to exist before the checkout writes into it,
								// and the launched file is then identifier + ".xml" inside it; for
								// example, identifier "X1" gives X1.xml.
								WorkspaceUtils.createPreviewDirectoryForProductAndUser(sol.getProductId(), logginService.getCurrentUser());
								WorkspaceUtils.checkoutSolutionContentAndMetadataInDirectory(sol, WorkspaceUtils.getViewDirectoryForProductAndUser(sol.getProductId(), logginService.getCurrentUser()));
								File contentFile = new File(WorkspaceUtils.getViewDirectoryForProductAndUser(sol.getProductId(), logginService.getCurrentUser()), sol.getIdentifier()+".xml");
								EpicLauncher.launch(contentFile,sol,false);
							}
							catch(Exception e){
								// Any exception from the directory, checkout or launch steps ends
								// here with the same message.
								MessageDialog.openError(page.getWorkbenchWindow().getShell(), "Error", "Unable to open the requested document. Is it already opened ?");
							}
		                } else {
		                	try {
								// The secondary ID is "V-" plus the solution ID (for example
								// "V-42"), so each solution gets its own view instance, and
								// showView activates an open one rather than adding a duplicate.
								page.showView("com.briviza.fodm.manual.explorer.ui.xmleditor","V-"+sol.getId(),IWorkbenchPage.VIEW_ACTIVATE);
							} catch (PartInitException e) {
								// PartInitException is rethrown unchecked rather than shown to the
								// user.
								throw new RuntimeException(e);
							}
		                }
					}
				}
			}
		}
		return null;
	}
}
