/*
 * Opens the quick packaging wizard in its own dialog over the active workbench window's shell,
 * whatever is selected.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.wizards.QuickPackagingWizard;
import com.briviza.fodm.manual.manager.ui.wizards.QuickPackagingWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the quick packaging wizard; needs no selection.
 */
public class QuickPackagingHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    // A fresh wizard is made on each run of the command, so no earlier input is kept.
    QuickPackagingWizardDialog wizardDialog = new QuickPackagingWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new QuickPackagingWizard());
    wizardDialog.open();
    return null;
  }

}
