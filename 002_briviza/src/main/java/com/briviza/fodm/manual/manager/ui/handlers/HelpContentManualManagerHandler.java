/*
 * Handles the help command by opening the workbench help system's contents. Any exception is only
 * printed, and the command returns null either way.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class HelpContentManualManagerHandler extends AbstractHandler {
  
  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
   
    try {
      PlatformUI.getWorkbench().getHelpSystem().displayHelp();
      
    }
    catch (Exception e) {
      e.printStackTrace();
      }
    
    return null;
  }

}
