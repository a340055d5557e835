/*
 * Checks out the selected solution for the current user and opens it for editing. After the
 * concurrent access check, the product element service checks the solution out and returns it, and
 * WorkspaceUtils writes its content and metadata into a checkout directory for that product and
 * user. The explorer node and workspace view are refreshed next. The content is then opened either
 * through EpicLauncher when a preference flag is 'true', or in an XML editor view keyed by the
 * solution id, which is limited to five open editors unless that solution's editor is already
 * open. The four services are released in the finally block.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.EpicLauncher;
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
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class CheckoutAndEditHandler extends AbstractHandler {

  /**
   * Looked up again on every execute and released in its finally block, so it is only valid during
   * a call.
   */
  private IManualService manualService;

  private ILogginService logginService;

  private IProductElementService productElementService;


  public CheckoutAndEditHandler() {
  }

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    
    // Every getService below is paired with an ungetService in the finally block, which also runs
    // on the early return for an empty selection.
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
      // Shows and activates the explorer instance keyed by the opened release; the node refresh
      // below is applied to it.
      ManualExplorerViewPart explorer = (ManualExplorerViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
      ISelection selection = HandlerUtil.getCurrentSelection(event);
      if (selection.isEmpty())
        return null;
      if (selection instanceof IStructuredSelection) {
        ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection)selection).getFirstElement();
        
        // Check concurrent access
        String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
        if (error == null){
        
          // Check-out happens on the service first, using the current user's id. A null result
          // skips the local files, refresh, editor and success log without any message.
          Solution solution = productElementService.checkoutSolution(elt.getElementID(), logginService.getCurrentUser().getId());
          if (solution!=null) {

            // Create solution content directory if needed
            File checkoutDirectory = WorkspaceUtils.createCheckoutDirectoryForProductAndUser(solution.getProductId(), logginService.getCurrentUser());
            
            // Checkout solution content and metadata into the directory
            if (checkoutDirectory!=null && checkoutDirectory.exists() ) {
              // Files are written only when a directory comes back and exists on disk.
              WorkspaceUtils.checkoutSolutionContentAndMetadataInDirectory(solution, checkoutDirectory);
            }
            
            // The selected node is reloaded by its own element ID and wrapped with its existing
            // parent so refreshNode can redraw its new state, then reselected.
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

  
            // Only set and read in the XML editor branch.
            boolean alreadyOpened = false;
            // Open editor
            if ("true".equalsIgnoreCase(ManualExplorerUIActivator.getPreferencesString("preferences.arbortext.active"))){
              // Open solution content with Arbortext
              try{
                File contentFile = WorkspaceUtils.getCheckoutedSolutionContentFile(solution.getIdentifier(), solution.getProductId(), logginService.getCurrentUser());
                EpicLauncher.launch(contentFile, solution, true);
              }catch(Exception e){  
                // Failures while locating or launching the file are only printed, and the success
                // log is still written.
                e.printStackTrace();
              }
              
            }else{
              // Open an editor
              // Check if the current object is already opened in an XML editor
              if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
                // The editor view's secondary id is 'E-' plus the solution id, so each solution
                // has at most one editor view and this lookup finds it.
                IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-"+solution.getId());
                if(viewRef != null) {
                  alreadyOpened = true;
                }
              }
              
              // You can't have more than 5 opened in the same time but if it's already opened, it's OK
              if(!alreadyOpened && manualService.getOpenedXMLEditor()>=5){
                // The count comes from manualService.getOpenedXMLEditor(). With five editors open
                // a new solution is refused, but reopening one of those five passes because
                // alreadyOpened bypasses the limit.
                MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Information", "You cannot open more than 5 in the same time.");
              }else{
                // Open XMLEditor
                IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
                // The page comes from the details view's site when that view is open, otherwise
                // the active page is used.
                IWorkbenchPage page = view != null ? view.getViewSite().getPage() : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                try {
                  // VIEW_VISIBLE makes the editor visible without activating it; for an already
                  // open solution, the same secondary id brings back the existing view rather than
                  // creating a second one.
                  page.showView("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-"+solution.getId(), IWorkbenchPage.VIEW_VISIBLE);
                } catch (PartInitException e) {
                  // PartInitException is rethrown unchecked; the outer catch prints and shows it,
                  // and skips the success log.
                  throw new RuntimeException(e);
                }
              }
            }
  
            ManualExplorerUIActivator.logInfo("Solution " + solution.getIdentifier() + " has been checked-out.");
          }
        } else {
          MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
        }
      }
    } catch (ServiceException e) {
      // Service errors and all other exceptions both print a trace and show the message in a
      // check-out error dialog; the specific catch has to precede the general one.
      e.printStackTrace();
      MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Check-out error", e.getMessage());
    }
    catch(Exception e){
      e.printStackTrace();
      MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Check-out error", e.getMessage());
    }
    finally {
      // Releases each service obtained above on every exit path, including the returns inside the
      // try.
      context.ungetService(productElementServiceReference);
      context.ungetService(manualServiceReference);
      context.ungetService(logginServiceReference);
      context.ungetService(concurrentAccessServiceReference);
    }
    return null;
  }


}
