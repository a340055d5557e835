/*
 * Runs the two steps of inserting a solution reference: choosing a manual, then choosing a target
 * element in it. The dialog stores the chosen manual id here for the target page. performFinish
 * copies the target's manual name and identifier for the caller to read after the dialog closes.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import org.eclipse.jface.wizard.Wizard;

public class DurefWizard extends Wizard{

	private String selectedManualId;
	private DurefSelectManualPage page1;
	private DurefSelectTargetPage page2;
	String manualName;
	String elementIdentifier;
	
	public DurefWizard() {
		setWindowTitle("Insert a solution reference");
	}
	
	@Override
	public void addPages() {
		page1 = new DurefSelectManualPage();
		page2 = new DurefSelectTargetPage();
		addPage(page1);
		addPage(page2);
	}

	@Override
	public boolean performFinish() {
		manualName = page2.getManualName();	
		elementIdentifier = page2.getTargetElementIdentifier();
		return true;
	}

	public void setSelectedManualId(String selectedManualId) {
		this.selectedManualId = selectedManualId;
	}

	public String getSelectedManualId() {
		return selectedManualId;
	}

	public String getManualName() {
		return manualName;
	}

	public String getElementIdentifier() {
		return elementIdentifier;
	}

}
