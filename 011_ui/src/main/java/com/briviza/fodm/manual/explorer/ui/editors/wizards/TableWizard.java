/*
 * Single-page wizard titled "Create table" that, on finish, takes the TableModel built by
 * TableWizardPage and exposes it through getModel.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import com.briviza.fodm.manual.explorer.ui.editors.gef.model.TableModel;

import org.eclipse.jface.wizard.Wizard;

public class TableWizard extends Wizard {

	private TableWizardPage page;
	private TableModel model;
	
	
	public TableWizard() {
		setWindowTitle("Create table");
	}
	
	@Override
	public void addPages() {
		page = new TableWizardPage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		model = page.getModel();
		return true;
	}

	/**
	 * Null until performFinish has run.
	 */
	public TableModel getModel() {
		return model;
	}
}
