/*
 * Opens the DB import wizard in its own dialog over the active workbench window's shell, whatever
 * is selected.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.wizards.ImportDBManualWizard;
import com.briviza.fodm.manual.manager.ui.wizards.ImportDBWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the DB import wizard; needs no selection.
 */
public class ImportDBManualHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    // A new wizard is built on each run of the command, so nothing carries over from an earlier
    // import.
    ImportDBWizardDialog wizardDialog = new ImportDBWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new ImportDBManualWizard());
    wizardDialog.open();
    return null;
  }

}
