/*
 * Wraps DurefWizard with a fixed shell size and renames the Finish button to Insert. When Next is
 * pressed on the manual page, it also hands the chosen manual id to the wizard.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DurefWizardDialog extends WizardDialog {

	public DurefWizardDialog(Shell parentShell, DurefWizard wizard) {
		super(parentShell, wizard);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		// The sizes are set before the default shell configuration runs.
		newShell.setSize(800, 600);
		newShell.setMinimumSize(800, 660);
		super.configureShell(newShell);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText("Insert");
	}
	
	@Override
	protected void nextPressed() {
		// Pass the manual chosen on the first page to the wizard before the target page loads
		if(getCurrentPage() instanceof DurefSelectManualPage) {
			DurefSelectManualPage page = (DurefSelectManualPage) getCurrentPage();
			((DurefWizard)page.getWizard()).setSelectedManualId(page.getSelectedManualId());
		}
		// The id must be stored before super.nextPressed, which shows the target page and so
		// triggers its refresh.
		super.nextPressed();
	}

}
