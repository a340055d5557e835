/*
 * Handles the load-manual command by opening the load wizard dialog on the active window's shell,
 * with a fresh wizard each time. The dialog's return code is ignored and the command returns null.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.wizards.LoadManualWizard;
import com.briviza.fodm.manual.manager.ui.wizards.LoadWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class LoadManualHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    LoadWizardDialog wizardDialog = new LoadWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new LoadManualWizard());
    wizardDialog.open();
    return null;
  }

}
