/*
 * Wizard dialog for TableWizard that opens at 800 by 600 pixels and relabels the Finish button as
 * Insert.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class TableWizardDialog extends WizardDialog {

	public TableWizardDialog(Shell parentShell, TableWizard wizard) {
		super(parentShell, wizard);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setSize(800, 600);
		// The minimum of 800 by 660 is taller than the initial 600, so the dialog cannot be shrunk
		// below 660 pixels high.
		newShell.setMinimumSize(800, 660);
		super.configureShell(newShell);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// getButton only returns Finish after the superclass has created the standard buttons.
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText("Insert");
	}
	
}
