/*
 * Handles the create-manual command. It opens the manual creation dialog on the active window's
 * shell and waits for the user. Only when the user confirms with OK does it refresh the manual
 * manager tree view, if that view is open, so the new manual shows up. Cancelling changes nothing.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.dialogs.ManualCreationDialog;
import com.briviza.fodm.manual.manager.ui.views.ManualManagerViewPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class CreateNewManualHandler extends AbstractHandler {
  
  
  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    ManualCreationDialog dlg = new ManualCreationDialog(PlatformUI.getWorkbench().
        getActiveWorkbenchWindow().getShell());
    // Blocking makes open() return only after the dialog closes, so the return code checked below
    // is final.
    dlg.setBlockOnOpen(true);

    if (dlg.open() == Window.OK) {
      IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
      IWorkbenchPage page = window.getActivePage();
      ManualManagerViewPart view = (ManualManagerViewPart) page.findView("com.briviza.fodm.manual.manager.ui.manualmanagertree");
      // the view is not found when it is closed
      if (view != null) {
        view.refresh();
      }
    }
    return null;
  }
}
