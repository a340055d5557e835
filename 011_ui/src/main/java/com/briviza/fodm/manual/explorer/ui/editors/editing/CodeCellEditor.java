/*
 * Cell editor for code attributes whose button either generates a code unique within the solution
 * content or clears the current one. The constructor fixes which of the two the button does, based
 * on the value the cell held when editing began. The result is stored with setValue and null is
 * returned, so the editing support's save step writes it.
 */
package com.briviza.fodm.manual.explorer.ui.editors.editing;

import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Attribute;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

public class CodeCellEditor extends DialogCellEditor {
	
	private Document document;
	
	private String solIdentifier; 

	private boolean generate;
	
	/**
	 * Set by createButton, which the superclass constructor calls before this constructor body
	 * runs; an initializer on this field would reset it to null afterwards.
	 */
	private Button btn;

	public CodeCellEditor(Composite parent, Document document, String value, String solIdentifier, Attribute attr) {
		super(parent);
		this.document = document;
		this.solIdentifier = solIdentifier;
		
		if (value != null && !value.isEmpty()) {
			btn.setText("Clear");
			generate = false;
			
			// Clear is shown but disabled for attributes whose use is REQUIRED.
			btn.setEnabled(!"REQUIRED".equals(attr.getUse()));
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
			String code = null;
			try {
				code = WorkspaceUtils.generateUniqueCodeInSolutionContent(document, solIdentifier);
				setValue(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			setValue(null);
		}
		
		return null;
		
	}

}
