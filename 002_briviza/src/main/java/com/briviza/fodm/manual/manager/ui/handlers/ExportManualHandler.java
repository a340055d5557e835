/*
 * Opens the export wizard, in its own dialog over the active window's shell, for the identifier of
 * the selected tree element.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.manual.manager.ui.wizards.ExportManualWizard;
import com.briviza.fodm.manual.manager.ui.wizards.ExportWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the export manual wizard for the manual selected in the manual manager tree.
 */
public class ExportManualHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    // Nothing opens for an empty or non-structured selection; the handler returns null either way.
    if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
      // When several elements are selected, only the first is used.
      ManualManagerTreeElement manual = (ManualManagerTreeElement) ((IStructuredSelection) selection).getFirstElement();
      ExportWizardDialog wizardDialog = new ExportWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
          new ExportManualWizard(manual.getIdentifier()));
      wizardDialog.open();
    }
    return null;
  }

}
