/*
 * Handles the dispatch-manual command for the first selected tree element. After the user answers
 * Yes, it asks the concurrent access service whether a dispatch by the current user is blocked for
 * that manual, and registers the operation if it is not. It then reads the manual, resolves the
 * name used for customizing it and schedules a user-visible dispatch job. A blocked operation or a
 * service failure ends the command with an error dialog and no job.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.DispatchManualJob;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DispatchManualHandler extends AbstractHandler {

  /**
   * Assigned anew on each confirmed run and used only inside execute.
   */
  private IProductService productService;

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    //check if the selection is not empty and if it's a structured selection
    if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
      ManualManagerTreeElement manualTreeElement = (ManualManagerTreeElement) ((IStructuredSelection) selection).getFirstElement();
      MessageDialog mDialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
        ManualManagerUIActivator.getString("manual.dispatch.wizard.dialog.confirm.dispatch.title"), null,
        ManualManagerUIActivator.getString("manual.dispatch.wizard.dialog.confirm.dispatch.message"),
        MessageDialog.QUESTION, new String[]{"Yes", "No"}, 1);
      mDialog.open();
      
      int choice = mDialog.getReturnCode();
      
      // Only Yes continues; any other return code, including closing the dialog, ends the command
      // with nothing done.
      if (choice == 0) {
        BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
        
        ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
        IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);
        
        ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
        ILogginService logginService = context.getService(logginServiceReference);
        
        //create the running operation for dispatch
        RunningOperation dispatchManualOperation = new RunningOperation(6, null, logginService.getCurrentUser().getLogin());
        
        //check if the operation is executable
        String error = concurrentAccessService.isOperationBlocked(manualTreeElement.getIdentifier(), dispatchManualOperation);
        // A non-null result is the reason the operation is refused and is shown as is; in that
        // case the operation is not registered.
        if (error != null) {
          MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                   "Concurrent access error", error);
          return null;
        }
        
        //the operation is not blocked, register it
        concurrentAccessService.addRunningOperation(manualTreeElement.getIdentifier(), dispatchManualOperation);
        BundleContext bundleContext = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
        ServiceReference<IProductService> productServiceReference = bundleContext.getServiceReference(IProductService.class);
        productService = bundleContext.getService(productServiceReference);
        // These are declared outside the try so the name can be built after it.
        Manual manual = null;
        String name = null;
        String custoName = null;
        try {
          manual = productService.getManual(manualTreeElement.getIdentifier());
          //custo manual name of pending product
          Product pendingProduct = productService.getProductByReleaseAndByManual("Pending", manualTreeElement.getIdentifier());
          if (pendingProduct != null) {
            custoName = pendingProduct.getCustoManualName();
          }
          if ((custoName == null) || custoName.isEmpty()) {
            custoName = manual.getManualName();
          }
        } catch (ServiceException e) {
          // A service failure stops the dispatch: the running operation registered above is
          // removed, the error is shown and no job is scheduled.
          e.printStackTrace();
          concurrentAccessService.removeRunningOperation(manualTreeElement.getIdentifier(), dispatchManualOperation);
          MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                   ManualManagerUIActivator.getString("manual.error.title"), String.valueOf(e.getMessage()));
          return null;
        }
        if (manual != null) {
          // For a manual named WBM in any case, the set designation is added. Custom name X,
          // designation D, set value V and document 9 give "X - D - V - 9"; otherwise the name is
          // "X - V - 9".
          if ("WBM".equalsIgnoreCase(manual.getManualName())) {
            name = custoName + " - " + manual.getAcSetDesignation() + " - " + manual.getAcSetValue() + " - " + manual.getDocId();
          } else {
            name = custoName + " - " + manual.getAcSetValue() + " - " + manual.getDocId();
          }
        }
        // The job gets the display name, the manual identifier and the resolved custom name.
        DispatchManualJob job = new DispatchManualJob(name, manualTreeElement.getIdentifier(), custoName);
        job.setUser(true);
        job.schedule();
      }
    }

    return null;
  }

}
