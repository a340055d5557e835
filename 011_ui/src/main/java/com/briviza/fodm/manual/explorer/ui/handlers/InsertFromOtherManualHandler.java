/*
 * Copies elements from another manual into the Manual Explorer through a wizard. Each run obtains
 * four OSGi services, tries to activate the explorer view for the opened release and, for the
 * first selected tree element, asks the concurrent-access service whether the current manual may
 * be customized. A non-null answer is an error message, which is shown before returning. Otherwise
 * the wizard opens, and after it finishes with OK the explorer is expanded to the parent the
 * wizard reports and that node is refreshed. The service references are released on both normal
 * return paths through ungetServices.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.wizards.InsertFromOtherManualWizard;
import com.briviza.fodm.manual.explorer.ui.wizards.InsertFromOtherManualWizardDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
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
 * Handler class to insert elements from other manual into the Explorer view.
 */
public class InsertFromOtherManualHandler extends AbstractHandler {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

        // GET THE SERVICES
        // get the manual service
        ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
        IManualService manualService = context.getService(manualServiceReference);
        // get the product element service
        ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
        IProductElementService productElementService = context.getService(productElementServiceReference);
        // get the loggin service
        ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
        ILogginService logginService = context.getService(logginServiceReference);
        // get the concurrent access service
        ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
        IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);

        // Step 1: get the explorer viewpart
        ManualExplorerViewPart explorer = null;
        try {
            explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
        } catch (PartInitException e1) {
            // A failed show is only printed. The explorer stays null and the wizard can still run,
            // but the tree update after it is skipped.
            e1.printStackTrace();
        }

        // Get the current selection
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
            ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();

            // Check if the customization is allowed on the manual
            String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
            // A null result means customization is allowed; any other value is the message
            // explaining why it is not.
            if (error != null) {
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
                // The services are released here as well because this early return skips the
                // release at the end of the method.
                ungetServices(context, manualServiceReference, productElementServiceReference, logginServiceReference, concurrentAccessServiceReference);
                return null;
            }
            // open the insert from other manual wizard
            InsertFromOtherManualWizard wizard = new InsertFromOtherManualWizard(elt);
            InsertFromOtherManualWizardDialog wizardDialog = new InsertFromOtherManualWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
            // The tree is updated only when the wizard ends with OK and the explorer view was
            // obtained.
            if (wizardDialog.open() == Dialog.OK && explorer != null) {
                try {
                    if (wizard.getParentId() != null) {
                        // This runs before getSelection, so the node refreshed is the selection
                        // after expanding to the wizard's parent. Without a parent id, the
                        // existing selection is used.
                        explorer.expandTreeAndDisplayElement(wizard.getParentId());
                    }
                    ManualExplorerTreeElement targetParent = explorer.getSelection();
                    // Product nodes are refreshed as they are. Other nodes are first reloaded for
                    // the current user and wrapped again under their existing parent, so the
                    // refresh works from freshly loaded element data.
                    if ("PRODUCT".equals(targetParent.getElementType())) {
                        explorer.refreshNode(targetParent);
                    }
                    else {
                        ManualExplorerElement eltParent = productElementService.loadTreeElement(targetParent.getElementID(), logginService.getCurrentUser().getId());
                        ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltParent, (ManualExplorerTreeElement) targetParent.getParent());

                        explorer.refreshNode(elem);
                    }
                }
                catch (ServiceException se) {
                    // A failed reload is only printed; the services are still released below.
                    se.printStackTrace();
                }
            }

        }

        ungetServices(context, manualServiceReference, productElementServiceReference, logginServiceReference, concurrentAccessServiceReference);
        return null;
    }

    /**
     * Calls ungetService once for each reference passed, matching the single getService made for
     * each one in execute.
     */
    private void ungetServices(BundleContext context, ServiceReference<?>... references) {
        for (ServiceReference<?> reference : references) {
            context.ungetService(reference);
        }
    }
}
