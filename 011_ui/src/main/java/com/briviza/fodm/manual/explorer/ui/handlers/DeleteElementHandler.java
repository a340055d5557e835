/*
 * Deletes a structural element or a DU solution chosen in the manual explorer tree. execute gets
 * six services from the bundle context, shows the explorer view and hands the selection to
 * executeDelete. executeDelete runs its guards in order: the concurrent customization check, the
 * package attachment check, the user's confirmation and the checkout check. Any failing guard ends
 * the call after a dialog. Only when all pass does it delete the element and its loaded child ids
 * in a non-forked progress dialog, reset the copy state if needed and refresh the parent node.
 * execute then releases every service reference and refreshes the workspace view.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.ErrorDialogUtils;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.WorkspaceViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.user.IUserService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DeleteElementHandler extends AbstractHandler {

	/**
	 * A DU gets the solution confirmation text and every other type gets the structural element
	 * text; in both cases the element's label is passed as the text argument.
	 */
	private String computeDeleteConfirmationMessage(final ManualExplorerTreeElement elt) {
		String confirmationMessage;
		if ("DU".equals(elt.getElementType())) {
			confirmationMessage = ManualExplorerUIText.DELETE_SOLUTION_CONFIRMATION.text(elt.getElementLabel());
		} else {
			confirmationMessage = ManualExplorerUIText.DELETE_STRUCTURAL_ELEMENT_CONFIRMATION.text(elt.getElementLabel());
		}
		return confirmationMessage;
	}

	private void executeDelete(final ILogginService logginService, final IUserService userService, final IConcurrentAccessService concurrentAccessService, final IManualService manualService, final IProductService productService, final IProductElementService productElementService, final ISelection selection,
			final ManualExplorerViewPart explorer) throws Exception {

		// The caller has already checked that the selection is a non-empty structured selection;
		// only its first element is deleted.
		final ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();

		// A null result means customization is allowed; any other value is an error message that
		// is shown as is.
		String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
		if (error != null) {
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
			return;
		}
		// A new checker is created per call, and after a failed check it holds the three texts
		// passed to the error dialog.
		PackageAttachmentChecker checker = new PackageAttachmentChecker();
		if (!checker.checkPackageAttachment(elt, productService, productElementService, logginService)) {
			ErrorDialogUtils.openError(checker.getErrorMessage(), checker.getErrorReasonMessage(), checker.getErrorReasonDetails());
			return;
		}
		// confirm the deletion before anything
		if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIText.MSG_TITLE_CONFIRM.text(), computeDeleteConfirmationMessage(elt))) {
			return;
		}

		// Verify if there is no Solution which is checked out before doing the
		// delete.
		if ("DU".equals(elt.getElementType())) {

			// A DU blocks the delete only when it is checked out by a user other than the current
			// one; if the checkout user cannot be found, the literal text "null" is shown as the
			// login.
			Solution solution = productElementService.getSolution(elt.getElementID());
			if (solution != null) {
				if (solution.isCheckouted()) {
					if (!logginService.getCurrentUser().getId().equals(solution.getCheckoutUserId())) {
						String userLogin = "null";
						User user = userService.getUserById(solution.getCheckoutUserId());
						if (user != null) {
							userLogin = user.getLogin();
						}

						ErrorDialogUtils.openError(ManualExplorerUIText.DELETE_SOLUTION_ERROR_CHECKOUT, solution.getTitle(), userLogin);
						return;
					}
				}
			}
		} else if ("PSL".equals(elt.getElementType()) || "GDU".equals(elt.getElementType()) || "INVARIANT".equals(elt.getElementType())) {

			// For PSL, GDU and INVARIANT, a non-empty map from hasCheckedoutSolutions blocks the
			// delete, and its "title" and "user" entries fill the error; a null pe never blocks,
			// and other types skip this check.
			ProductElement pe = productElementService.getProductElement(elt.getElementID());
			Map<String, String> checkedoutSolution = productElementService.hasCheckedoutSolutions(pe, logginService.getCurrentUser().getId());
			if (pe != null && checkedoutSolution != null && !checkedoutSolution.isEmpty()) {
				ErrorDialogUtils.openError(ManualExplorerUIText.DELETE_SOLUTION_ERROR_CHECKOUT, checkedoutSolution.get("title"), checkedoutSolution.get("user"));
				return;
			}

		}

		FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			// fork is false and cancelable is false, so the runnable runs on the UI thread and may
			// touch the explorer widgets.
			dlg.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.setTaskName(ManualExplorerUIText.DELETE_IN_PROGRESS.text());

					List<String> childrenIds = new ArrayList<String>();
					// Only children already loaded in the tree node are collected, so an element
					// with none passes an empty list.
					if (elt.getChildren() != null) {
						for (TreeNode child : elt.getChildren()) {
							if (child instanceof ManualExplorerTreeElement) {
								ManualExplorerTreeElement elem = (ManualExplorerTreeElement) child;
								childrenIds.add(elem.getElementID());
							}
						}
					}

					try {
						// The returned ids are checked against the copied element, and if it is
						// among them all three copy fields are cleared so a later paste does not
						// point at a deleted element.
						Set<String> deletedElementsIds = productElementService.deleteProductElement(elt.getElementID(), childrenIds);
						if (manualService.getCopiedElementId() != null && deletedElementsIds.contains(manualService.getCopiedElementId())) {
							manualService.setCopiedElementId(null);
							manualService.setCopiedElementType(null);
							manualService.setProductFromCopyRelease(null);
						}
					} catch (ServiceException e) {
						e.printStackTrace();
						// The wrap carries the service failure out of dlg.run to the catch below,
						// which shows the cause in a "Delete error" dialog.
						throw new InvocationTargetException(e);
					}

					if (elt.getParent() != null) {
						// Displaying the parent makes it the explorer's selection, which the next
						// line reads back as the node to refresh.
						explorer.expandTreeAndDisplayElement(((ManualExplorerTreeElement) elt.getParent()).getElementID());
					}
					final ManualExplorerTreeElement targetParent = explorer.getSelection();
					// A PRODUCT node is refreshed directly; any other parent is rebuilt from
					// loadTreeElement for the current user and attached to its own parent before
					// refreshing.
					if ("PRODUCT".equals(targetParent.getElementType())) {
						explorer.refreshNode(targetParent);
					} else {
						// reload the parent from the service before refreshing it
						try {
							ManualExplorerElement eltParent = productElementService.loadTreeElement(targetParent.getElementID(), logginService.getCurrentUser().getId());
							ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltParent, (ManualExplorerTreeElement) targetParent.getParent());
							explorer.refreshNode(elem);
						} catch (ServiceException e) {
							e.printStackTrace();
							// Unlike the approbation handler, a failed reload here is rethrown, so
							// the user sees an error dialog even though the delete itself has
							// already succeeded.
							throw new InvocationTargetException(e);
						}
					}
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Delete error", String.valueOf(e.getTargetException()));
		} catch (InterruptedException e) {
			// An interruption is only printed.
			e.printStackTrace();
		}
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {

		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IManualService> manualServiceREf = context.getServiceReference(IManualService.class);
		IManualService manualService = context.getService(manualServiceREf);
		ServiceReference<IProductService> productServiceRef = context.getServiceReference(IProductService.class);
		IProductService productService = context.getService(productServiceRef);

		ServiceReference<IProductElementService> productElementServiceRef = context.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(productElementServiceRef);

		ServiceReference<ILogginService> logginRef = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginRef);

		ServiceReference<IUserService> userServiceRef = context.getServiceReference(IUserService.class);
		IUserService userService = context.getService(userServiceRef);

		ServiceReference<IConcurrentAccessService> concurrentAccessServiceRef = context.getServiceReference(IConcurrentAccessService.class);
		IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceRef);

		try {

			// The opened release is the secondary id, so this shows or activates that release's
			// explorer and returns it for the refresh after the delete.
			final ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);

			ISelection selection = HandlerUtil.getCurrentSelection(event);
			if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
				// Delete the selected element and refresh the tree
				executeDelete(logginService, userService, concurrentAccessService, manualService, productService, productElementService, selection, explorer);
			}

		} catch (Exception e) {
			// Any failure is printed and shown to the user, and the workspace refresh below still runs.
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Delete error", String.valueOf(e));
		}

		// Every reference obtained above is released exactly once, on both the success and the
		// error path, including when executeDelete returns early at a guard.
		context.ungetService(manualServiceREf);
		context.ungetService(productServiceRef);
		context.ungetService(productElementServiceRef);
		context.ungetService(logginRef);
		context.ungetService(userServiceRef);
		context.ungetService(concurrentAccessServiceRef);

		// Refresh the workspace
		WorkspaceViewPart workspaceView = (WorkspaceViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.briviza.fodm.manual.explorer.ui.workspace");
		if (workspaceView != null) {
			workspaceView.refresh();
		}

		return null;
	}

}
