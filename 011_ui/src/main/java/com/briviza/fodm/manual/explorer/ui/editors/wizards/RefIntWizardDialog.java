/*
 * Wizard dialog for RefIntWizard that opens at 420 by 400 pixels and relabels the Finish button as
 * Insert.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class RefIntWizardDialog extends WizardDialog {

	public RefIntWizardDialog(Shell parentShell, RefIntWizard wizard) {
		super(parentShell, wizard);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setSize(420, 400);
		super.configureShell(newShell);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// getButton only finds Finish after the superclass has created the standard buttons, so
		// the relabel must follow the super call.
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText("Insert");
	}
}
