/*
 * Inserts a multimedia document through a single GenericMultimediaWizardPage, which receives all
 * the constructor arguments. The dialog title also becomes the window title. performFinish copies
 * the selected document and the title entered by the user, and the caller reads them through
 * getDocument and getTitle. Both stay null until Finish is pressed.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import com.briviza.fodm.domain.multimedialibrary.DocumentEditor;

import org.eclipse.jface.wizard.Wizard;

public class GenericMultimediaWizard extends Wizard{

	private GenericMultimediaWizardPage page ;
	private String productId;
	private String title;
	private DocumentEditor document;
	private String dialogTitle;
	private String dialogDesc;
	private boolean withTitle;
	private String previousTitle;
	private String previousHref;
	private boolean extObj;
	
	public GenericMultimediaWizard(String dialogTitle, String dialogDesc, String productId, boolean withTitle, 
			String previousTitle, String previousHref, boolean extObj) {
		setWindowTitle(dialogTitle);
		this.dialogTitle = dialogTitle;
		this.dialogDesc = dialogDesc;
		this.withTitle = withTitle;
		this.productId = productId;
		this.previousHref = previousHref;
		this.previousTitle = previousTitle;
		this.extObj = extObj;
	}
	
	@Override
	public void addPages() {
		page = new GenericMultimediaWizardPage(productId, dialogTitle, dialogDesc, withTitle, previousTitle, previousHref, extObj);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		document = page.getSelectedDocument();
		title = page.getUserTitle();
		return true;
	}

	public DocumentEditor getDocument() {
		return document;
	}

	public String getTitle() {
		return title;
	}

}
