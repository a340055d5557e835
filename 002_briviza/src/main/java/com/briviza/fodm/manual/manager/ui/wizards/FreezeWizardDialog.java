/*
 * Wizard dialog for the freeze wizard that relabels Finish and Cancel as Freeze and Close. It
 * checks the page's revision dates before the wizard's performFinish runs through
 * super.finishPressed. Each failed check shows a message and returns, which leaves the dialog
 * open.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class FreezeWizardDialog extends WizardDialog {
		
	public FreezeWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		setShellStyle(parentShell.getShell().getStyle() | 0x100000 );
		setPageSize(550, 135);
		}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The buttons exist only after the super call, so they are relabelled afterwards.
		Button buttonFreeze = getButton(IDialogConstants.FINISH_ID);
		buttonFreeze.setText("Freeze");
		
		Button buttonClose = getButton(IDialogConstants.CANCEL_ID);
		buttonClose.setText("Close");
	}
	
	@Override
	protected void finishPressed() {
		
		StepFreezeManual loadPage = (StepFreezeManual)this.getCurrentPage();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Strict parsing rejects out-of-range fields such as a month of 13, which lenient parsing
		// would roll into the next year.
		sdf.setLenient(false);
		
		String lastRevisionDate = loadPage.getTextLastRevisionDate();
		Date firstDate = null;
		try {
			if(!lastRevisionDate.equals("")){
				firstDate = sdf.parse(lastRevisionDate);
			}
			else{
				java.util.Date day = new java.util.Date();
				String test = sdf.format(day);
				firstDate = sdf.parse(test);
			}
		} catch (ParseException e) {
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error", ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.error.date", "Airline revision date"));
			return;
		}
		
		String previousRevisionDate = loadPage.getTextPreviousRevisionDate();
		
		Date secondDate = null;
		try {
			if(!previousRevisionDate.equals("")){
				secondDate = sdf.parse(previousRevisionDate);
			}
		} catch (ParseException e) {
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error", ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.error.date", "previous Airline revision date"));
			return;
		}
		
		// A previous date later than the last date is refused. Equal dates pass because after is
		// strict.
		if (secondDate!=null){
		if (secondDate.after(firstDate)){
			MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.warning.title"),
						ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.warning.message"));
			return;
		}
		else{			
			// When the page's check button is selected, an extra confirmation is asked; No leaves
			// the dialog open without calling performFinish.
			if ((loadPage.getCheckButton().equals(true))){
				Boolean result = (MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.question.psl.title"),
						ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.question.psl.message")));
				
				if (result) { super.finishPressed(); }
			}
			else{super.finishPressed();}
		}
		}
		else {  
			if ((loadPage.getCheckButton().equals(true))){
				Boolean result = (MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.question.psl.title"),
						ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.question.psl.message")));
				
				if (result) { super.finishPressed(); }
			} else {super.finishPressed();}
		}
		
	}
}
