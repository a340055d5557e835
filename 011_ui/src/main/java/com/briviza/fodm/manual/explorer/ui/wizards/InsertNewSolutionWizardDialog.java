package com.briviza.fodm.manual.explorer.ui.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard dialog of the insert new solution wizard, centred on the workbench window, its finish
 * button labelled "Insert".
 */
public class InsertNewSolutionWizardDialog extends WizardDialog {

	public InsertNewSolutionWizardDialog(final Shell parentShell, final InsertNewSolutionWizard newWizard) {
		super(parentShell, newWizard);
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.FINISH_ID).setText("Insert");
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		// center the dialog on the active workbench window
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Rectangle rect = newShell.getBounds();
		newShell.setLocation(bounds.x + (bounds.width - rect.width) / 2, bounds.y + (bounds.height - rect.height) / 2);
	}
}
