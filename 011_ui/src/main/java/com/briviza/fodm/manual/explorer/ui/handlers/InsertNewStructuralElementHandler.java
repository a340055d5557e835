/*
 * Inserts a new structural element under the element selected in the manual explorer tree, then
 * refreshes the tree around it. The manual, login and concurrent-access services are looked up
 * from the bundle context. The explorer view for the opened release is opened or activated, and
 * the command checks that the manual may be customized. It then opens the insert dialog modally.
 * After OK, it reveals the parent id reported by the dialog, reloads the node that is then
 * selected in the view, and finally reveals the created element.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.dialogs.InsertNewStructuralElementDialog;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Command handler bound to the insert action of the manual explorer; it keeps no state between
 * runs.
 */
public class InsertNewStructuralElementHandler extends AbstractHandler {
	/**
	 * Returns null on every normal path, including cancellation and refusal, and throws
	 * ExecutionException when the view cannot be opened or an unexpected error occurs.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// get necessary services
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		IManualService manualService = context.getService(manualServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);

		// get view
		ManualExplorerViewPart explorer = null;
		try {
			// Opens or activates the explorer view for the opened release, which serves as the
			// view's secondary id. On PartInitException the trace is printed and the command
			// fails with an ExecutionException.
			explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e1) {
			e1.printStackTrace();
			throw new ExecutionException(e1.getMessage(), e1);
		}

		// get selected element
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// The view has already been opened or activated at this point, so an empty selection still
		// leaves it in front.
		if (selection.isEmpty()) {
			return null;
		}
		// A selection that is not structured falls through to the final return without any action.
		if (selection instanceof IStructuredSelection) {
			// Only the first selected element is used; the cast requires the tree to hold
			// ManualExplorerTreeElement nodes.
			final ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();

			// A non-null result is the refusal text shown to the user, and null means the manual
			// can be changed now.
			String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId()); 
			if (error != null) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
				return null;
			}
			
			// open dialog
			try {
				InsertNewStructuralElementDialog dlg = new InsertNewStructuralElementDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), elt);
				dlg.setBlockOnOpen(true);
				// Only OK leads to a tree refresh; a cancelled dialog leaves the tree untouched.
				if (dlg.open() == IDialogConstants.OK_ID) {
					dlg.setBlockOnOpen(true);
					try {

						// A null parent id skips revealing the parent, and the refresh below then
						// works on whatever node the view already has selected.
						if (dlg.getParentElementId() != null) {
							// refresh tree and display parent element
							explorer.expandTreeAndDisplayElement(dlg.getParentElementId());
						}
						// refresh element
						ManualExplorerTreeElement targetParent = explorer.getSelection();
						// A PRODUCT node is refreshed in place. Any other node is reloaded from
						// the service for the current user and wrapped in a new tree element under
						// the same parent, so the refresh shows its updated children.
						if ("PRODUCT".equals(targetParent.getElementType())) {
							explorer.refreshNode(targetParent);
						} else {
							// initialize service
							ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
							IProductElementService productElementService = context.getService(productElementServiceReference);
							ManualExplorerElement eltParent = productElementService.loadTreeElement(targetParent.getElementID(), logginService.getCurrentUser().getId());
							ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltParent, (ManualExplorerTreeElement) targetParent.getParent());
							explorer.refreshNode(elem);
						}

						// The created element is revealed after the parent node has been
						// refreshed, so the reveal runs against the reloaded children.
						if (dlg.getCreatedElementId() != null) {
							// refresh tree and display new element
							explorer.expandTreeAndDisplayElement(dlg.getCreatedElementId());
						}
					} catch (ServiceException se) {
						// String.valueOf gives the exception's class and message for the dialog;
						// the command then returns null instead of failing.
						se.printStackTrace();
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", String.valueOf(se));
					}

				}
			} catch (Exception e) {
				// Any other failure, including in the dialog, is printed, shown to the user and
				// rethrown as an ExecutionException.
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", String.valueOf(e));
				throw new ExecutionException(e.getMessage(), e);
			}
		}
		return null;
	}
}
