/*
 * Cell editor for href attributes that opens a multimedia wizard for the product and stores the
 * chosen document's path relative to the solution directory. Besides setting the cell value, it
 * writes straight into the DOM, updating the mime-type attribute of the referencing element as
 * soon as OK is pressed.
 */
package com.briviza.fodm.manual.explorer.ui.editors.editing;

import com.briviza.fodm.manual.explorer.ui.editors.wizards.GenericMultimediaWizard;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.GenericMultimediaWizardDialog;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Node;

public class HREFCellEditor extends DialogCellEditor {

	private String productID;

	private Button btn;

	/**
	 * Passed to the wizard as its last argument; true when the href sits on an extobject.
	 */
	private boolean extObj;

	/**
	 * Element holding the href; its mime-type attribute, if it has one, is updated on selection.
	 */
	private Node parentNode;

	public HREFCellEditor(Composite parent, String productID, boolean extObj, Node parentNode) {
		super(parent);
		this.productID = productID;
		this.extObj = extObj;
		this.parentNode = parentNode;

		btn.setText("Select");
	}

	@Override
	protected Button createButton(Composite parent) {
		Button button = super.createButton(parent);
		this.btn = button;
		return button;
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		
		GenericMultimediaWizard wizard = new GenericMultimediaWizard("Select Element", "Select the element to be referenced", productID, false, null, null, extObj);
		GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);

		if (wizardDialog.open() == Window.OK) {
			setValue(wizard.getDocument().getPathFromSolutionDirectory());
			// The parent's mime-type (extobject, equation-image) takes the document's; no attribute is
			// created where the parent has none (a sheet, the paragraph of a symbol).
			Node mimeType = this.parentNode.getAttributes().getNamedItem("mime-type");
			if (mimeType != null) {
				mimeType.setNodeValue(wizard.getDocument().getMimeType());
			}
		}

		// Null tells the superclass not to apply a value itself; the path set above is saved by
		// the editing support.
		return null;
	}

}
