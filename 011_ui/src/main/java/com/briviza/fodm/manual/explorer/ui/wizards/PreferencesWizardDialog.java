/*
 * Presents a wizard as a single-step form. It hides Back and Next, relabels Finish as OK, sizes
 * the shell to 600 by 400 and centres it over the active workbench window.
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

public class PreferencesWizardDialog extends WizardDialog {
	PreferencesWizard wizard;

	public PreferencesWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		// The cast needs a PreferencesWizard, so passing any other IWizard throws
		// ClassCastException.
		wizard = (PreferencesWizard) newWizard;
		setPageSize(600,200);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The buttons exist only after the superclass call creates them, so these lookups must
		// come after it.
		Button nextButton = getButton(IDialogConstants.NEXT_ID);

		if (nextButton != null)
			nextButton.setVisible(false);

		Button backButton = getButton(IDialogConstants.BACK_ID);

		if (backButton != null)
			backButton.setVisible(false);
		
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText(IDialogConstants.OK_LABEL);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setSize(600,400);
		

		//center the dialog
        Rectangle bounds = PlatformUI.getWorkbench().
        getActiveWorkbenchWindow().getShell().getBounds();

        Rectangle rect = newShell.getBounds();

        // For example, a window at x 100 with width 1200 and a 600-wide dialog gives x = 100 + 300
        // = 400.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height)/2 ;

        newShell.setLocation(x, y);
	}

}
