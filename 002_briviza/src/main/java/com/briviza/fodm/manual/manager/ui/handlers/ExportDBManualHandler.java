package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.manual.manager.ui.wizards.ExportDBManualWizard;
import com.briviza.fodm.manual.manager.ui.wizards.ExportDBWizardDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;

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

public class ExportDBManualHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {

    ISelection selection = HandlerUtil.getCurrentSelection(event);
    BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();

    ServiceReference<IProductService> ref = context.getServiceReference(IProductService.class);

    IProductService productService = context.getService(ref);

    if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
      try {
        // Only the first selected element is considered. Empty or unstructured selections open
        // nothing.
        ManualManagerTreeElement manual = (ManualManagerTreeElement) ((IStructuredSelection) selection).getFirstElement();
        // Export is refused while any solution of the manual is checked out. The error dialog
        // offers only Cancel.
        boolean hasDuCheckout = productService.hasCheckedOutSolutions(manual.getIdentifier());
        Manual man = productService.getManual(manual.getIdentifier());
        if (hasDuCheckout) {
          MessageDialog dialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
              "Export DB Manual",
              null,
              // accompanying message
                "Manual '" + man.getManualName() + "' cannot be exported\nSome elements of the manual '" + man.getManualName() + "' are checked-out.",
              MessageDialog.ERROR, new String[]{"Cancel"}, 0);
          dialog.open();
        } else {
          ExportDBWizardDialog wizardDialog = new ExportDBWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
              new ExportDBManualWizard(manual.getIdentifier()));
          wizardDialog.open();
        }
      } catch (ServiceException e) {
        // Service failures are printed to the console. No dialog is shown to the user.
        e.printStackTrace();
      }

    }

    return null;
  }

}
