/*
 * Cell editor for the ref attribute of refint elements. With no current value, its button opens a
 * wizard over the document's existing internal references and stores the chosen LID; otherwise it
 * clears the value. The result goes through setValue and null is returned, so the editing
 * support's save step writes it.
 */
package com.briviza.fodm.manual.explorer.ui.editors.editing;

import com.briviza.fodm.manual.explorer.ui.editors.wizards.RefIntWizard;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.RefIntWizardDialog;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class RefCellEditor extends DialogCellEditor {

	private Document document;

	private boolean generate;

	/**
	 * Assigned by createButton, which the superclass constructor calls before the body below runs.
	 */
	private Button btn;
	
	public RefCellEditor(Composite parent, Document document, String value) {
		super(parent);
		this.document = document;

		if (value != null && !value.isEmpty()) {
			btn.setText("Clear");
			generate = false;
		} else {
			btn.setText("Generate");
			generate = true;
		}
	}
	
	@Override
	protected Button createButton(Composite parent) {
		Button button = super.createButton(parent);
		this.btn = button;
		return button;
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		
		if (generate) {
			RefIntWizard wizard = new RefIntWizard("Insert an internal reference", "Insert an existing internal reference", document);
			RefIntWizardDialog wizardDialog = new RefIntWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
	
			// Cancelling the wizard leaves the cell unchanged.
			if (wizardDialog.open() == Window.OK) {
				setValue(wizard.getLID());
			}
		} else {
			setValue(null);
		}
		
		return null;
		
	}

}
