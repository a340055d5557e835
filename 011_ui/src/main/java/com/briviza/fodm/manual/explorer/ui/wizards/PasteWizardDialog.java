/*
 * Wizard dialog for PasteWizard that relabels the finish button "Paste" and opens centered on the
 * active workbench window.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class PasteWizardDialog extends WizardDialog {

	PasteWizard wizard;

	public PasteWizardDialog(final Shell parentShell, final IWizard newWizard) {
		super(parentShell, newWizard);
		// The cast means only a PasteWizard is accepted; any other wizard throws
		// ClassCastException here.
		this.wizard = (PasteWizard) newWizard;
		setPageSize(400, 200);
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// The super call creates the standard buttons, so the finish button exists to be
		// relabeled.
		super.createButtonsForButtonBar(parent);
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText("Paste");
		button.setFocus();
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setSize(600, 500);

		// center the dialog on the active workbench window
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Rectangle rect = newShell.getBounds();
		// A window at x=100 that is 1600 wide places a 600-wide dialog at x = 100 + (1600 - 600) /
		// 2 = 600.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		newShell.setLocation(x, y);

	}

}
