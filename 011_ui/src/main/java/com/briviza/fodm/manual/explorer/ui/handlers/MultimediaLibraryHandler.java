/*
 * Opens the multimedia library dialog on the active window's shell and returns null, whatever the
 * user chooses.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.manual.explorer.ui.dialogs.MultimediaLibraryDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.PlatformUI;

public class MultimediaLibraryHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		MultimediaLibraryDialog dlg = new MultimediaLibraryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// Pressing OK only turns off blocking on the closed dialog and starts no other action.
		if (dlg.open() == IDialogConstants.OK_ID) {
			dlg.setBlockOnOpen(false);
		}
		return null;
	}
}
