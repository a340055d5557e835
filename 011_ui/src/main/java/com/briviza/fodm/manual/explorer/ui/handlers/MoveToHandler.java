/*
 * Moves an element to a target that the user picks in a move dialog, then refreshes both the old
 * and the new location in the explorer tree. The command activates the explorer view for the
 * opened release and checks that the manual may be customized before opening the modal dialog.
 * After OK, elements of type PSL, GDU or INVARIANT are refused if they have checked-out solutions.
 * The move is then done with the target id and mode from the dialog. The new parent is revealed
 * and the source parent and the view's selected node are refreshed. The four service references
 * are released in the finally block on every exit path.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.dialogs.MoveToDialog;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class MoveToHandler extends AbstractHandler {
	/**
	 * Returns null whether the move succeeds, is refused or is cancelled; errors are reported or
	 * printed but never rethrown.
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
			// An empty selection ends the command, and the finally block still releases the
			// services.
			if (selection.isEmpty())
				return null;
			if (selection instanceof IStructuredSelection) {
				// The selected node supplies the dialog's starting element and the old parent that
				// is refreshed after the move.
				final ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();

				// Customization is checked before the dialog opens, so a refused manual never
				// shows the move dialog.
				String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
				if (error != null) {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
					return null;
				}

				// open dialog
				MoveToDialog dlg = new MoveToDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), elt);
				dlg.setBlockOnOpen(true);
				// Any result other than OK skips the whole move and refresh.
				if (dlg.open() == IDialogConstants.OK_ID) {

					try {
						// The old parent is the parent of the selected node, read before the move
						// so that the source location can be refreshed afterwards.
						ManualExplorerTreeElement oldParent = (ManualExplorerTreeElement) elt.getParent();
						// The element actually moved is the one the dialog returns, which the
						// checks and the final selection use.
						final ManualExplorerTreeElement element = dlg.getElement();

						// Only these three element types are checked for checked-out solutions;
						// other types move without this check.
						if ("PSL".equals(element.getElementType()) || "GDU".equals(element.getElementType()) || "INVARIANT".equals(element.getElementType())) {
							ProductElement pe = productElementService.getProductElement(element.getElementID());
							// A missing product element logs a warning but does not stop the move.
							if (pe == null) {
								ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
							} else {
								Map<String, String> resultMap = productElementService.hasCheckedoutSolutions(pe, logginService.getCurrentUser().getId());
								if (resultMap != null && !resultMap.isEmpty()) {
									MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.move.to.error"), ManualExplorerUIActivator.getString("explorer.move.to.error.message", resultMap.get("title"),
											resultMap.get("user")));
									return null;
								}
							}
						}

						// moveTo returns the id of the new parent; a null id skips revealing it,
						// and the refresh steps still run.
						String parentId = productElementService.moveTo(element.getElementID(), dlg.getTargetElementId(), dlg.getMoveMode());
						if (parentId != null) {
							// refresh tree and display new parent
							explorer.expandTreeAndDisplayElement(parentId);
						}

						// A PRODUCT parent is refreshed in place; any other parent is reloaded for
						// the current user and rebuilt under its own parent so the refresh shows
						// its remaining children.
						if ("PRODUCT".equals(oldParent.getElementType())) {
							explorer.refreshNode(oldParent);
						} else {
							ManualExplorerElement eltSourceParent = productElementService.loadTreeElement(oldParent.getElementID(), logginService.getCurrentUser().getId());
							ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltSourceParent, (ManualExplorerTreeElement) oldParent.getParent());
							explorer.refreshNode(elem);
						}
						// refresh element
						ManualExplorerTreeElement targetParent = explorer.getSelection();
						if ("PRODUCT".equals(targetParent.getElementType())) {
							explorer.refreshNode(targetParent);
						} else {
							ManualExplorerElement eltParent = productElementService.loadTreeElement(targetParent.getElementID(), logginService.getCurrentUser().getId());
							ManualExplorerTreeElement elemParent = new ManualExplorerTreeElement(eltParent, (ManualExplorerTreeElement) targetParent.getParent());
							explorer.refreshNode(elemParent);
						}
						// The moved element is selected last, after both the source and target
						// nodes have been refreshed.
						explorer.selectProductElement(element);
					} catch (ServiceException e) {
						// A ServiceException from the check, the move or a reload is reported to
						// the user, and the remaining refresh steps are skipped.
						e.printStackTrace();
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.move.to.error"), e.getMessage());
					}
				}

			}
		} catch (Exception e) {
			// Other failures, such as a failed view opening or cast, are only printed, and the
			// user sees no message.
			e.printStackTrace();
		} finally {
			// Each reference is released here on every exit, including early returns and
			// exceptions.
			context.ungetService(productElementServiceReference);
			context.ungetService(concurrentAccessServiceReference);
			context.ungetService(logginServiceReference);
			context.ungetService(manualServiceReference);
		}
		return null;
	}
}
