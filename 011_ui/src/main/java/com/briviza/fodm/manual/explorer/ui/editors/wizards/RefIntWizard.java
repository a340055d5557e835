/*
 * Single-page wizard that lets the user pick an internal reference from the given DOM document;
 * performFinish copies the page's chosen LID so callers can read it through getLID after the
 * dialog closes.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import org.eclipse.jface.wizard.Wizard;
import org.w3c.dom.Document;

public class RefIntWizard extends Wizard {

	private RefIntWizardPage page;
	private String lid;
	private String dialogTitle;
	private String dialogDesc;
	private Document document;
	
	
	public RefIntWizard(String dialogTitle, String dialogDesc, Document document) {
		setWindowTitle(dialogTitle);
		this.dialogTitle = dialogTitle;
		this.dialogDesc = dialogDesc;
		this.document = document;
	}
	
	@Override
	public void addPages() {
		page = new RefIntWizardPage(document, dialogTitle, dialogDesc);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		lid = page.getSelectedLID();
		return true;
	}

	/**
	 * Null until performFinish has run.
	 */
	public String getLID() {
		return lid;
	}
}
