/*
 * Creates a new solution under a selected element of the Manual Explorer and checks its files out
 * for the current user. Each run gets five OSGi services, activates the explorer view for the
 * opened release and, for the first selected element, checks that the current manual may be
 * customized. It then reads the element's product to tell the wizard whether the manual is
 * military, and creates the solution the wizard describes. Next it exports the solution's content
 * and metadata into the user's checkout directory and updates the explorer and workspace views.
 * All five services are released in a finally block, which also covers the early return and any
 * exception.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.WorkspaceViewPart;
import com.briviza.fodm.manual.explorer.ui.wizards.InsertNewSolutionWizard;
import com.briviza.fodm.manual.explorer.ui.wizards.InsertNewSolutionWizardDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Handler class to insert or modify solutions into the Explorer view.
 */
public class InsertNewSolutionHandler extends AbstractHandler {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        final BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

        // GET THE SERVICES
        // get the manual service
        final ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
        final IManualService manualService = context.getService(manualServiceReference);
        // get the loggin service
        final ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
        final ILogginService logginService = context.getService(logginServiceReference);
        // get the product element service
        final ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
        final IProductElementService productElementService = context.getService(productElementServiceReference);
        // get the product service
        final ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
        final IProductService productService = context.getService(productServiceReference);
        // get the concurrent access service
        final ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
        final IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);

        try {
            // Step 1: get the explorer viewpart
            final ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);

            // Get the current selection
            final ISelection selection = HandlerUtil.getCurrentSelection(event);

            // An empty or non-structured selection skips all work; only the first selected element
            // is used.
            if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
                final ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();
                // check if the customization is allowed on the manual
                final String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
                // A null answer from the concurrent-access service means customization is allowed.
                // Otherwise the returned string is shown as an error.
                if (error == null) {

                    String selectedParentId = null;

                    // get the product
                    final ProductElement pe = productElementService.getProductElement(elt.getElementID());
                    if (pe == null) {
                        ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
                        // This return still passes through the finally block, so the services are
                        // released.
                        return null;
                    }
                    final Product product = productService.getProduct(pe.getProductId());
                    // Comparing from the literal side keeps a null product type from throwing; any
                    // value other than "military" gives false.
                    final boolean isMilitaryManual = "military".equals(product.getProdType());

                    // open the insert new solution wizard
                    final InsertNewSolutionWizard wizard = new InsertNewSolutionWizard(elt, isMilitaryManual);
                    final InsertNewSolutionWizardDialog wizardDialog = new InsertNewSolutionWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
                    if (wizardDialog.open() == Dialog.OK) {
                        // The parent id chosen in the wizard is kept so the tree can be expanded
                        // to it after creation.
                        selectedParentId = wizard.getParentId();
                        // create the solution
                        Solution solution = productElementService.insertNewSolution(wizard.getTypeSolution(), wizard.getTitle(), selectedParentId, wizard.getInsertedIndex(), logginService.getCurrentUser().getId(), null);

                        // if the solution has been created then checkout its files in the checkout directory
                        if (solution != null) {
                            File checkoutDirectory = WorkspaceUtils.createCheckoutDirectoryForProductAndUser(solution.getProductId(), logginService.getCurrentUser());
                            // Files are exported only when the per-product, per-user checkout
                            // directory was returned and exists on disk. Otherwise the solution
                            // stays created without a working copy.
                            if (checkoutDirectory != null && checkoutDirectory.exists()) {
                                // export the solution files into the working area
                                WorkspaceUtils.checkoutSolutionContentAndMetadataInDirectory(solution, checkoutDirectory);
                                ManualExplorerUIActivator.logInfo("Solution " + solution.getIdentifier() + " has been created.");
                            }
                        }

                        try {
                            // Without a parent id, the explorer keeps its current selection, which
                            // then becomes the node refreshed below.
                            if (selectedParentId != null) {
                                explorer.expandTreeAndDisplayElement(selectedParentId);
                            }
                            final ManualExplorerTreeElement targetParent = explorer.getSelection();
                            // The parent is reloaded for the current user and wrapped again under
                            // its old parent, so refreshNode works from the element's current
                            // stored state rather than the existing tree element.
                            final ManualExplorerElement eltParent = productElementService.loadTreeElement(targetParent.getElementID(), logginService.getCurrentUser().getId());
                            final ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltParent, (ManualExplorerTreeElement) targetParent.getParent());

                            explorer.refreshNode(elem);
                            if (solution != null) {
                                // This runs after the parent refresh, so the expansion targets the
                                // refreshed tree.
                                explorer.expandTreeAndDisplayElement(solution.getId());
                            }
                            // findView returns null when the workspace view is not open, so that
                            // view is refreshed only if already shown and is never opened here.
                            final WorkspaceViewPart workspaceView = (WorkspaceViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.briviza.fodm.manual.explorer.ui.workspace");
                            if (workspaceView != null) {
                                workspaceView.refresh();
                            }
                        }
                        catch (ServiceException se) {
                            // A failure while updating the views is only printed; the solution and
                            // checkout made above stay in place.
                            se.printStackTrace();
                        }
                    }
                }
                else {
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
                }
            }
        }
        catch (Exception e) {
            // Any other exception, including a failure to show the explorer, is printed, and the
            // command still returns normally.
            e.printStackTrace();
        }
        finally {
            context.ungetService(manualServiceReference);
            context.ungetService(logginServiceReference);
            context.ungetService(productElementServiceReference);
            context.ungetService(productServiceReference);
            context.ungetService(concurrentAccessServiceReference);
        }

        return null;
    }
}
