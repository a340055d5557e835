package com.briviza.fodm.manual.manager.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Warning message box to be run on the display thread (Display.asyncExec) by a job that ends
 * with a warning.
 */
public class WarningDialog implements Runnable {

	private final String message;

	public WarningDialog(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning", message);
	}
}
