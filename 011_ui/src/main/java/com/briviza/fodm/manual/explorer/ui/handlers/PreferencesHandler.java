/*
 * Opens the preferences wizard in a dialog on the active workbench window's shell when the command
 * runs; the dialog result is not used and the handler always returns null.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.manual.explorer.ui.wizards.PreferencesWizard;
import com.briviza.fodm.manual.explorer.ui.wizards.PreferencesWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class PreferencesHandler extends AbstractHandler {
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		PreferencesWizardDialog preferencesWizardDlg = new PreferencesWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new PreferencesWizard());
		preferencesWizardDlg.open();
		return null;
	}
}
