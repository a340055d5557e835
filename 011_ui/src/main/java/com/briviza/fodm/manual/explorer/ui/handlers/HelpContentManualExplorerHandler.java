package com.briviza.fodm.manual.explorer.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Handler class to display the help content of the Application workbench.
 */
public class HelpContentManualExplorerHandler extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		try {
			// Opens the workbench help; any failure is printed and the command still completes.
			PlatformUI.getWorkbench().getHelpSystem().displayHelp();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
