/*
 * Checks out the first selected tree element for the current user when the manual allows
 * customization. The resulting solution's content and metadata are written into a workspace
 * directory for the product and user, and then the explorer and workspace views are refreshed. The
 * execute method looks up four OSGi services at the start of each call, keeps three of them in
 * fields and releases all four in the finally block, so the fields hold usable services only
 * during one call. Service and UI errors are shown in an error dialog rather than rethrown, and
 * the method returns null on every path.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.WorkspaceViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Handler handling the checkout of a Product Element.
 */
public class CheckoutHandler extends AbstractHandler {

	/**
	 * Manual Service
	 */
	private IManualService manualService;
	
	/**
	 * Loggin Service
	 */
	private ILogginService logginService;
	
	/**
	 * Product Element Service
	 */
	private IProductElementService productElementService;

	/**
	 * The constructor.
	 */
	public CheckoutHandler() {
	}

	/**
	 * The execute method.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Services are fetched on each execution rather than in the constructor, and each
		// getService here is matched by an ungetService in the finally block.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		// gets the concurrent access service
		final ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		final IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);
		
		try {			
			// The explorer view is shown and activated with the opened release as its secondary
			// id, so each release has its own explorer instance. This runs before the selection
			// check, so the view comes up even when nothing is selected.
			ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
			
			ISelection selection = HandlerUtil.getCurrentSelection(event);
			// An empty or non-structured selection ends the command early, and the finally block
			// still releases the services.
			if (selection.isEmpty() || !(selection instanceof IStructuredSelection))
				return null;
			
			// Only the first selected element is checked out, even when several are selected.
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();
			//check if customization is allowed
			String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());			
			// A null result from the concurrent access check means customization is allowed. Any
			// non-null string is the message shown in the else branch.
			if (error == null) {
				Solution solution = productElementService.checkoutSolution(elt.getElementID(), logginService.getCurrentUser().getId());
				// A null solution skips the file writing, the refresh and the log line, and the
				// user gets no message.
				if (solution != null) {
					//creates the directory if needed and checkout solution content and metadata
					File checkoutDirectory = WorkspaceUtils.createCheckoutDirectoryForProductAndUser(solution.getProductId(), logginService.getCurrentUser());
					// Content is written only when the directory exists after the create call. The
					// tree refresh below still runs when it does not.
					if (checkoutDirectory != null && checkoutDirectory.exists()) {
						WorkspaceUtils.checkoutSolutionContentAndMetadataInDirectory(solution, checkoutDirectory);
					}
					// refresh tree
					if (elt.getParent() != null && elt.getParent() instanceof ManualExplorerTreeElement) {
						ManualExplorerTreeElement parentTreeElement = (ManualExplorerTreeElement) elt.getParent();
						//get dom object of solution
				    	ManualExplorerElement solutionElt = productElementService.loadTreeElement(elt.getElementID(), logginService.getCurrentUser().getId());
				    	ManualExplorerTreeElement elem = new ManualExplorerTreeElement(solutionElt, parentTreeElement);
				    	
				    	explorer.refreshNode(elem);
					
						// Reselecting the original element restores the selection after the node
						// refresh.
						explorer.reSelectProductElement(elt);
					
						// refresh workspace view
						WorkspaceViewPart workspaceView = (WorkspaceViewPart) PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage()
								.findView("com.briviza.fodm.manual.explorer.ui.workspace");
						// The workspace view is only looked up, not opened, so it is refreshed
						// only when it is already open in the active page.
						if (workspaceView != null) {
							workspaceView.refresh();
						}
					}
					//log the checkout
					ManualExplorerUIActivator.logInfo("Solution " + solution.getIdentifier() + " has been checked-out.");
				}
				
			} else {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
			}
		} catch (ServiceException e) {
			// A failure of the check-out, the file writing or the refresh is shown to the user, and
			// the success line is not logged.
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Check-out error", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Check-out error", e.getMessage());
		} finally {
			// Runs on every exit path, including the early return for an empty selection, so each
			// service obtained at the start is released.
			context.ungetService(productElementServiceReference);
			context.ungetService(manualServiceReference);
			context.ungetService(logginServiceReference);
			context.ungetService(concurrentAccessServiceReference);
		}
		return null;
	}	
}
