/*
 * Shows the external document wizard with the Next and Back buttons hidden, so only Finish and
 * Cancel remain, and adapts the Finish label and the shell size to the current page. Each time a
 * page is shown it calls wizard.updateFields, which refreshes the update page's fields and the
 * window title.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class InsertNewExternalDocumentWizardDialog extends WizardDialog{

	InsertNewExternalDocumentWizard wizard;
	
	public InsertNewExternalDocumentWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);

		// Because of this cast, the dialog accepts only an InsertNewExternalDocumentWizard; any
		// other wizard throws ClassCastException here.
		wizard = (InsertNewExternalDocumentWizard) newWizard;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// Next and Back are null-checked because they may not have been created, while Finish is
		// used without a check.
		Button helpButton = getButton(IDialogConstants.NEXT_ID);
		if(helpButton != null){
			helpButton.setVisible(false);
		}
		helpButton = getButton(IDialogConstants.BACK_ID);
		if(helpButton != null){
			helpButton.setVisible(false);
		}
		helpButton = getButton(IDialogConstants.FINISH_ID);
		helpButton.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.button.add"));
	}

	@Override
	public void showPage(IWizardPage page) {
		super.showPage(page);

		// The hiding is repeated after super.showPage on every page change.
		Button helpButton = getButton(IDialogConstants.NEXT_ID);
		if(helpButton != null){
			helpButton.setVisible(false);
		}
		helpButton = getButton(IDialogConstants.BACK_ID);
		if(helpButton != null){
			helpButton.setVisible(false);
		}
		helpButton = getButton(IDialogConstants.FINISH_ID);

		// Matches the page name set in addPages. The update page gets the update label and a 600
		// by 300 shell, and any other page gets the add label and 600 by 500.
		if(getCurrentPage() != null && "updatePage".equals(getCurrentPage().getName())) {
			helpButton.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.button.update"));
			getShell().setSize(600, 300);
		} else {
			helpButton.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.button.add"));
			getShell().setSize(600, 500);
		}
		
		wizard.updateFields();
	}


	
	@Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);	        
        
        //set size
        newShell.setSize(600, 500);
        //set center
        Shell workbenchShell =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();        
        Rectangle bounds = workbenchShell.getBounds();        
        Rectangle rect = newShell.getBounds();
        // Centers the shell on the active workbench window. For example, bounds x 100 and width
        // 1600 with a shell 600 wide give x = 100 + 1000 / 2 = 600.
        int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		
	newShell.setLocation(x, y);
    }
	
}
