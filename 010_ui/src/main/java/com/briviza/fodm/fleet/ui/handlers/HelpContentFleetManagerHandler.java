/*
 * Opens the workbench help system's default help display when the command runs; any exception from
 * the help system is only printed, and the command always returns null.
 */
package com.briviza.fodm.fleet.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class HelpContentFleetManagerHandler extends AbstractHandler {

	public HelpContentFleetManagerHandler() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			PlatformUI.getWorkbench().getHelpSystem().displayHelp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
