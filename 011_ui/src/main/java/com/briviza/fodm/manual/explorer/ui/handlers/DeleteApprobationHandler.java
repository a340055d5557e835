/*
 * Deletes an approbation invariant, chosen either directly as an INVARIANT tree node or through a
 * PSL node whose approbation sheet invariant is looked up. It gets the manual, product element and
 * login services from the OSGi bundle context and brings the manual explorer view forward. It then
 * asks the user to confirm and runs the deletion inside a modal progress dialog on the UI thread.
 * After the delete, it clears the manual service's copy state if the copied element was deleted,
 * re-selects and refreshes the parent node, and finally refreshes the workspace view if it is
 * open.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.WorkspaceViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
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

public class DeleteApprobationHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Each service is looked up from this plug-in's bundle context on every execution.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IManualService> manualServiceREf = context.getServiceReference(IManualService.class);
		IManualService manualService = context.getService(manualServiceREf);

		ServiceReference<IProductElementService> ref = context.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(ref);

		ServiceReference<ILogginService> logginRef = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginRef);

		try {

			// The opened release is passed as the view's secondary id, and VIEW_ACTIVATE brings
			// the view to the front; the returned part is used later inside the runnable to expand
			// and refresh the tree.
			final ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);

			ISelection selection = HandlerUtil.getCurrentSelection(event);
			// The selection must be non-empty because only its first element is used, and that
			// element is cast to a tree node of the explorer.
			if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
				final ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();

				boolean deletionConfirmed = false;
				String confirmationMessage = null;
				
				// For an INVARIANT, the message names the invariant and its parent's label, so the
				// selected node is expected to have a parent.
				if ("INVARIANT".equals(elt.getElementType())) {
					ManualExplorerTreeElement parentElement = (ManualExplorerTreeElement) elt.getParent();
					confirmationMessage = ManualExplorerUIActivator.getString("explorer.delete.approbation.confirmation", elt.getElementLabel(), parentElement.getElementLabel());
					
				} else if ("PSL".equals(elt.getElementType())) {
					// For a PSL, the approbation sheet invariant is resolved here only so the
					// message can show its title; the id is looked up again inside the runnable.
					String approbationSheetInvariantId = productElementService.getApprobationSheetInvariantId(manualService.getOpenedRelease(), elt.getElementID());
					Invariant approbationSheetInvariant = productElementService.getInvariant(approbationSheetInvariantId);
					if (approbationSheetInvariant != null) {
						confirmationMessage = ManualExplorerUIActivator.getString("explorer.delete.approbation.confirmation", approbationSheetInvariant.getTitle(), elt.getElementLabel());
						
					} else {
						// With no invariant found, the question dialog shows an empty message, but
						// a Yes answer still starts the deletion.
						confirmationMessage = "";
					}

				} else {
					confirmationMessage = "";
				}

				//confirm the deletion before anything
				deletionConfirmed = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.confirm.title"), confirmationMessage);

				if (deletionConfirmed) {
					// run(false, false, ...) runs on the UI thread without a cancel button, which
					// lets the runnable call the explorer view directly.
					FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
					try {
						dlg.run(false, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								monitor.setTaskName(ManualExplorerUIActivator.getString("explorer.delete.in.progress"));

								// This stays empty for types other than INVARIANT and PSL, and for
								// a PSL without an approbation sheet invariant id, and is passed
								// to the delete call in that state.
								String eltToDelete = "";
								List<String> childrenIds = new ArrayList<String>();

								if ("INVARIANT".equals(elt.getElementType())) {

									eltToDelete = elt.getElementID();

									// Child ids come only from children already present in the
									// tree node, and only from those that are explorer tree
									// elements.
									if (elt.getChildren() != null) {
										for (TreeNode child : elt.getChildren()) {
											if (child instanceof ManualExplorerTreeElement) {
												ManualExplorerTreeElement elem = (ManualExplorerTreeElement) child;
												childrenIds.add(elem.getElementID());
											}
										}
									}
								} else if ("PSL".equals(elt.getElementType())) {

									try {
										// For a PSL, the invariant's children are fetched from the
										// service because the invariant is not the selected node;
										// a ServiceException here is only printed.
										String approbationSheetInvariantId = productElementService.getApprobationSheetInvariantId(manualService.getOpenedRelease(), elt.getElementID());
										if (approbationSheetInvariantId != null && !approbationSheetInvariantId.isEmpty()) {

											eltToDelete = approbationSheetInvariantId;
											childrenIds.addAll(productElementService.getChildrenIDs(approbationSheetInvariantId));
										}
									} catch (ServiceException e) {
										e.printStackTrace();
									}

								}

								try {
									// The returned set holds the deleted ids; if it contains the
									// copied element, all three copy fields are reset together so
									// a later paste does not point at a deleted element.
									Set<String> deletedElementsIds = productElementService.deleteProductElementWithoutRevmarks(eltToDelete, childrenIds);
									if (manualService.getCopiedElementId() != null && deletedElementsIds.contains(manualService.getCopiedElementId())) {
										manualService.setCopiedElementId(null);
										manualService.setCopiedElementType(null);
										manualService.setProductFromCopyRelease(null);
									}
								} catch (ServiceException e) {
									// The wrap carries the failure out of dlg.run to the catch
									// below, which shows its message and returns before the
									// workspace refresh.
									throw new InvocationTargetException(e);
								}

								// Displaying the parent makes it the explorer's selection, which
								// the next line reads back; with no parent, the current selection
								// is used as is.
								if (elt.getParent() != null) {
									explorer.expandTreeAndDisplayElement(((ManualExplorerTreeElement) elt.getParent()).getElementID());
								}
								final ManualExplorerTreeElement targetParent = explorer.getSelection();
								// A PRODUCT node is refreshed directly; any other parent is first
								// rebuilt from loadTreeElement for the current user, keeping its
								// own parent, so the tree shows the state after the delete.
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
									}
								}

							}
						});
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", e.getTargetException().getMessage());
						return null;
					} catch (InterruptedException e) {
						// An interruption is only printed, and execution continues to the
						// workspace refresh.
						e.printStackTrace();
					}

				}

			}


		} catch (Exception e) {
			// Any other failure, such as a failed cast or view lookup, is only printed, with no
			// dialog, and the workspace refresh still runs.
			e.printStackTrace();
		}

		//Refresh the workspace
		WorkspaceViewPart workspaceView = (WorkspaceViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.briviza.fodm.manual.explorer.ui.workspace");
		if (workspaceView != null) {
			workspaceView.refresh();
		}

		return null;
	}

}
