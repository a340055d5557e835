/*
 * Wraps GenericMultimediaWizard and only relabels the Finish button as Insert.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class GenericMultimediaWizardDialog extends WizardDialog {

	public GenericMultimediaWizardDialog(Shell parentShell, GenericMultimediaWizard wizard) {
		super(parentShell, wizard);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The Finish button exists only after the superclass has created the button bar, so the
		// label is changed afterwards.
		super.createButtonsForButtonBar(parent);
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText("Insert");
	}


}
