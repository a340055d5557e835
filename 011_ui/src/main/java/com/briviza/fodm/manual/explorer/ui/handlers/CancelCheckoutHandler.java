/*
 * Cancels the check-out of the solution selected in the manual explorer tree. It acts only after
 * the concurrent access service allows customization of the opened manual and the user confirms a
 * question dialog. The product element service undoes the check-out and returns the solution, and
 * that solution's local content and metadata files for the current user are then deleted. The
 * selected node is reloaded and redrawn in the explorer, and the workspace view is refreshed. The
 * four OSGi services are looked up at the start of execute and released in its finally block, so
 * they are only valid within one call.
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

public class CancelCheckoutHandler extends AbstractHandler {

  /**
   * Looked up again on every execute and released in its finally block, so it should only be used
   * while execute is running.
   */
  private IManualService manualService;

  private ILogginService logginService;

  private IProductElementService productElementService;


  public CancelCheckoutHandler() {
  }

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    
    // Each service is fetched through this plug-in's bundle context, and every getService here is
    // paired with an ungetService in the finally block.
    BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
    // Retrieve the product service
    ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
    productElementService = context.getService(productElementServiceReference);
    // Retrieve the manual service
    ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
    manualService = context.getService(manualServiceReference);
    // Retrieve the login service
    ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
    logginService = context.getService(logginServiceReference);
    // Retrieve the concurrent access service
    ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
    IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);    

    try {
      // Shows and activates the explorer view instance whose secondary id is the opened release,
      // so the refresh below targets that release's explorer; the cast expects a
      // ManualExplorerViewPart under this view id.
      ManualExplorerViewPart explorer = (ManualExplorerViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
      ISelection selection = HandlerUtil.getCurrentSelection(event);
      // Returning here still runs the finally block, so the services are released even when
      // nothing is selected.
      if (selection.isEmpty())
        return null;
      if (selection instanceof IStructuredSelection) {
        // Only the first element of a multiple selection is handled; the rest are ignored.
        ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection)selection).getFirstElement();
        
        // Check concurrent access
        String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
        // A null message means customization is allowed; any other string is shown unchanged in
        // the error dialog of the else branch.
        if (error == null){

          boolean cancelConfirmed = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.confirm.checkout.title"), "Are you sure you want to cancel the document check-out?");
          if (cancelConfirmed) {
             // The check-out is undone by the service first, and local files are touched only when
             // it returns a solution, because their paths are built from its identifier, product
             // id and the current user.
             Solution solution = productElementService.cancelCheckoutSolution(elt.getElementID());
             if (solution!=null) {
                // Delete solution content file
                File contentFile = WorkspaceUtils.getCheckoutedSolutionContentFile(solution.getIdentifier(), solution.getProductId(), logginService.getCurrentUser());
                if (contentFile!=null && contentFile.exists()) {
                  // The result of delete is not checked; the existence test only avoids calling it
                  // for a file that is not there.
                  contentFile.delete();
                }
                // Delete solution dumdata file
                File dumdataFile = WorkspaceUtils.getCheckoutedSolutionMetadataFile(solution.getIdentifier(), solution.getProductId(), logginService.getCurrentUser());
                if (dumdataFile!=null && dumdataFile.exists()) {
                  dumdataFile.delete();
                }
             }
             
             // This refresh runs even when no solution came back: the selected node is reloaded by
             // its element ID for the current user and wrapped with its existing parent so
             // refreshNode can redraw it, then reselected.
             if (elt.getParent()!=null && (elt.getParent() instanceof ManualExplorerTreeElement)) {
               // Refresh top node
               ManualExplorerTreeElement parentTreeElement = (ManualExplorerTreeElement) elt.getParent();
               ManualExplorerElement solutionElt = productElementService.loadTreeElement(elt.getElementID(), logginService.getCurrentUser().getId());
               ManualExplorerTreeElement elem = new ManualExplorerTreeElement(solutionElt, parentTreeElement);
               explorer.refreshNode(elem);
               explorer.reSelectProductElement(elt);
               // Refresh workspace
               WorkspaceViewPart workspaceView = (WorkspaceViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.briviza.fodm.manual.explorer.ui.workspace");
               if (workspaceView != null) {
                 workspaceView.refresh();
               }
             }
             if (solution != null) {
               ManualExplorerUIActivator.logInfo("Checkout of solution " + solution.getIdentifier() + " has been cancelled.");
             }
          }
        } else {
          MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
        }
        
      }
    } catch (ServiceException e) {
      // Service errors and all other exceptions are handled the same way, with a printed trace and
      // the message under the check-out confirm title; the ServiceException catch has to precede
      // the general one.
      e.printStackTrace();
      MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.confirm.checkout.title"), e.getMessage());
    }
    catch(Exception e){
      e.printStackTrace();
      MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.confirm.checkout.title"), e.getMessage());
    }
    finally {
      // Releases each service obtained above. This runs on every exit path, including the early
      // return inside the try.
      context.ungetService(productElementServiceReference);
      context.ungetService(manualServiceReference);
      context.ungetService(logginServiceReference);
      context.ungetService(concurrentAccessServiceReference);
    }
    return null;
  }


}
