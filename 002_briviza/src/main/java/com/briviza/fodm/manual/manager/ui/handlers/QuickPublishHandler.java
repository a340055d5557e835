/*
 * Opens the quick publish wizard in its own dialog over the active workbench window's shell,
 * whatever is selected.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.wizards.QuickPublishWizard;
import com.briviza.fodm.manual.manager.ui.wizards.QuickPublishWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the quick publish wizard; needs no selection.
 */
public class QuickPublishHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    // Each run of the command builds a new wizard, so no state is carried from a previous publish.
    QuickPublishWizardDialog wizardDialog = new QuickPublishWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new QuickPublishWizard());
    wizardDialog.open();
    return null;
  }

}
