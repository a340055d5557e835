/*
 * Opens the freeze wizard, in its own dialog over the active window's shell, for the identifier of
 * the selected tree element.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.manual.manager.ui.wizards.FreezeManualWizard;
import com.briviza.fodm.manual.manager.ui.wizards.FreezeWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the freeze wizard for the manual selected in the manual manager tree.
 */
public class FreezeManualHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    // An empty or non-structured selection opens nothing, and null is still returned.
    if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
      // When several manuals are selected, only the first one is frozen through the wizard.
      ManualManagerTreeElement manual = (ManualManagerTreeElement) ((IStructuredSelection) selection).getFirstElement();
      FreezeWizardDialog wizardDialog = new FreezeWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
          new FreezeManualWizard(manual.getIdentifier()));
      wizardDialog.open();
    }
    return null;
  }

}
