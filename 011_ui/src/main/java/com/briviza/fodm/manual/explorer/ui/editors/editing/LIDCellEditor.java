/*
 * Cell editor for lid and id attributes whose button either generates a LID unique in the solution
 * content for the given document, solution and acProgram, or clears the value. The constructor
 * fixes the mode from whether the cell already held a value.
 */
package com.briviza.fodm.manual.explorer.ui.editors.editing;

import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

public class LIDCellEditor extends DialogCellEditor {

	private Document document;

	private String solIdentifier;
	
	private String acProgram;

	private boolean generate;

	/**
	 * Set by createButton during the superclass constructor, before the constructor body labels
	 * it.
	 */
	private Button btn;

	public LIDCellEditor(Composite parent, Document document, String value, String solIdentifier, String acProgram) {
		super(parent);
		this.document = document;
		this.solIdentifier = solIdentifier;
		this.acProgram = acProgram;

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
			String lid = null;
			try {
				lid = WorkspaceUtils.generateUniqueLidInSolutionContent(document, solIdentifier, this.acProgram);
				setValue(lid);
			} catch (Exception e) {
				// On failure the cell value stays as it was.
				e.printStackTrace();
			}

		} else {
			setValue(null);
		}

		return null;
	}

}
