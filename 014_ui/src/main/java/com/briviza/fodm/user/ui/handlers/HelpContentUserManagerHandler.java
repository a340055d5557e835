package com.briviza.fodm.user.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * This class defines the behavior of the handler creating the user manager help view.
 * 
 *
 */
public class HelpContentUserManagerHandler extends AbstractHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    try {
      PlatformUI.getWorkbench().getHelpSystem().displayHelp();
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
