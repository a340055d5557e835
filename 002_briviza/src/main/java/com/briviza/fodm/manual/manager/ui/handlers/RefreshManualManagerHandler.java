package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.views.ManualManagerViewPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Reloads the manual manager tree (command com.briviza.fodm.manual.manager.ui.command.refresh,
 * run by the load and DB import jobs when they end). Does nothing when the view is not open.
 */
public class RefreshManualManagerHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    ManualManagerViewPart view = (ManualManagerViewPart) page.findView("com.briviza.fodm.manual.manager.ui.manualmanagertree");
    if (view != null) {
      view.refresh();
    }
    return null;
  }

}
