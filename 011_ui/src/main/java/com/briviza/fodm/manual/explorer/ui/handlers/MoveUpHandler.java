/*
 * Moves the element selected in the manual explorer tree one step up through the product element
 * service, then refreshes its parent node. The explorer view for the opened release is shown
 * first. A check for checked-out solutions and a concurrent-access check can each stop the command
 * with an error dialog. The element's direct child ids are sent with the move request. After a
 * successful move, the parent node is refreshed, either in place for a product or by reloading it,
 * and the moved element is selected again.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class MoveUpHandler extends AbstractHandler {
	/**
	 * Returns null on every path; exceptions other than the move's ServiceException are printed
	 * and not shown to the user.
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

		// initialize service
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(productElementServiceReference);
		try {
			// get view
			ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
			ISelection selection = HandlerUtil.getCurrentSelection(event);
			// With nothing selected the command ends right after activating the view.
			if (selection.isEmpty())
				return null;

			if (selection instanceof IStructuredSelection) {
				// Only the first element of the selection is moved; the cast assumes tree nodes of
				// type ManualExplorerTreeElement.
				final ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();

				// the move is forbidden while the element has checked-out solutions
				ProductElement pe = productElementService.getProductElement(elt.getElementID());
				// When the element cannot be found, a warning is logged and the command continues
				// without the checked-out check.
				if (pe == null) {
					ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
				} else {
					Map<String, String> resultMap = productElementService.hasCheckedoutSolutions(pe, logginService.getCurrentUser().getId());
					// A non-empty map carries the "title" and "user" used to explain which
					// checked-out solution blocks the move.
					if (resultMap != null && !resultMap.isEmpty()) {
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.move.to.error"), ManualExplorerUIActivator.getString("explorer.move.to.error.message", resultMap.get("title"),
								resultMap.get("user")));
						return null;
					}
				}

				// The concurrent-access check runs after the checked-out check, so a blocked
				// element reports that error first.
				String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
				if (error != null) {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
					return null;
				}

				// Collects the ids of the direct children of type ManualExplorerTreeElement, in
				// tree order; it stays empty when there are no children.
				List<String> childrenIds = new ArrayList<String>();
				if (elt.getChildren() != null) {
					for (TreeNode child : elt.getChildren()) {
						if (child instanceof ManualExplorerTreeElement) {
							ManualExplorerTreeElement elem = (ManualExplorerTreeElement) child;
							childrenIds.add(elem.getElementID());
						}
					}
				}
				try {
					// A ServiceException is logged by error code and reported to the user, and the
					// command stops without refreshing the tree.
					productElementService.moveUp(elt.getElementID(), childrenIds);
				} catch (ServiceException e) {
					e.printStackTrace();
					ManualExplorerUIActivator.logError(e.getErrorCode());
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.move.to.error"), e.getMessage());
					return null;
				}

				// rafraichir l'arbre
				if (elt.getParent() != null && elt.getParent() instanceof ManualExplorerTreeElement) {
					ManualExplorerTreeElement parentTreeElement = (ManualExplorerTreeElement) elt.getParent();

					if ("PRODUCT".equals(parentTreeElement.getElementType())) { // if parent is the product, refresh the tree
						explorer.refreshNode(parentTreeElement);
						// Reselects the moved element and returns at once, skipping the reload
						// branch.
						explorer.selectProductElement(elt);
						return null;
					} else {
						// Reloads the parent by id for the current user and rebuilds it under the
						// grandparent, so that refreshNode shows the new sibling order.
						ManualExplorerElement eltParent = productElementService.loadTreeElement(((ManualExplorerTreeElement) elt.getParent()).getElementID(), logginService.getCurrentUser().getId());
						ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltParent, (ManualExplorerTreeElement) elt.getParent().getParent());
						explorer.refreshNode(elem);
						explorer.selectProductElement(elt);
					}

				}

			}
		} catch (Exception e) {
			// This also catches view-opening, reload and cast failures; they are printed, and the
			// command returns null.
			e.printStackTrace();
		}
		return null;
	}
}
