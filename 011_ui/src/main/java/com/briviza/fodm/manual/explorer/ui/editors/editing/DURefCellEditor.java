/*
 * Cell editor for a duref's ref attribute that opens a wizard to choose a manual element. It
 * returns the chosen identifier and manual name joined by '#'. Unlike its sibling editors it
 * returns the value, so DialogCellEditor applies it directly; the editing support then splits it
 * into the ref and product attributes.
 */
package com.briviza.fodm.manual.explorer.ui.editors.editing;

import com.briviza.fodm.manual.explorer.ui.editors.wizards.DurefWizard;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.DurefWizardDialog;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class DURefCellEditor extends DialogCellEditor {
	
	public DURefCellEditor(Composite parent) {
		super(parent);
	}
	
	@Override
	protected Button createButton(Composite parent) {
		Button button = super.createButton(parent);
		button.setText("Choose your solution ref");
		return button;
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		
		DurefWizard durefWizard = new DurefWizard();
		DurefWizardDialog durefWizardDialog = new DurefWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), durefWizard);

		if (durefWizardDialog.open() == Window.OK) {
			// Encoded as "<identifier>#<manual>", split again when the value is stored
			return durefWizard.getElementIdentifier() + "#" + durefWizard.getManualName();
		}
		
		// Cancelling returns null, which leaves the cell unchanged.
		return null;
		
	}

}
