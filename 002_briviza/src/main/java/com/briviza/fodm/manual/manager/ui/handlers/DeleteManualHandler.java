/*
 * Handles the delete-manual command for the first selected tree element. It looks up the product
 * service, loads the manual by the element's identifier and asks the user to confirm. On
 * confirmation it schedules a user-visible background job that performs the deletion. If loading
 * fails, an error dialog is shown and no job is scheduled.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.DeleteManualJob;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DeleteManualHandler extends AbstractHandler {

  /**
   * Set on each run to the manual being deleted, so it holds only the most recently loaded manual.
   */
  Manual man;

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {

    ISelection selection = HandlerUtil.getCurrentSelection(event);
    BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
    ServiceReference<IProductService> ref = context.getServiceReference(IProductService.class);
    IProductService productService = context.getService(ref);

    if (!selection.isEmpty() && selection instanceof IStructuredSelection) {

      // Only the first element is used; any other selected elements are ignored.
      ManualManagerTreeElement manual = (ManualManagerTreeElement) ((IStructuredSelection) selection).getFirstElement();
      Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      try {
        man = productService.getManual(manual.getIdentifier());
        if (MessageDialog.openConfirm(shell,
            ManualManagerUIActivator.getString("manual.delete.message.dialog.title"),
            ManualManagerUIActivator.getString("manual.delete.message.dialog.message", man.getManualName()))) {
          // The job name is built for display: manual name A, set value B and document 7 give "A -
          // B - 7". The job also receives the manual's id.
          DeleteManualJob job = new DeleteManualJob(man.getManualName() + " - " + man.getAcSetValue() + " - " + man.getDocId(), man.getId());
          job.setUser(true);
          job.schedule();
        }

      } catch (ServiceException e) {
        e.printStackTrace();
        // The service error code is used as a message key, so the dialog shows its localized text.
        MessageDialog.openError(shell, ManualManagerUIActivator.getString("manual.delete.message.dialog.title"), ManualManagerUIActivator.getString(e.getErrorCode()));
      } catch (Exception e) {
        e.printStackTrace();
        MessageDialog.openError(shell, ManualManagerUIActivator.getString("manual.delete.message.dialog.title"), String.valueOf(e));
      }

    }

    return null;
  }

}
