/*
 * Cell editor for the dispcond-id attribute that opens a small modal dialog where the ID can be
 * typed, generated by the sequencer service for the current manual, or cleared. The dialog starts
 * from the value given to the constructor and hands back its result only on OK. The editor then
 * stores that result with setValue and returns null, so the superclass applies nothing itself.
 */
package com.briviza.fodm.manual.explorer.ui.editors.editing;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.manual.ISequencerService;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DispCondIDCellEditor extends DialogCellEditor {
	
	private String manualID;
	private String value;
	/**
	 * Assigned in createButton, which runs inside the superclass constructor, so it is already set
	 * when the constructor body relabels it.
	 */
	private Button btn;

	public DispCondIDCellEditor(Composite parent, String value, String manualID) {
		super(parent);
		
		this.manualID = manualID;
		this.value = value;
		
		btn.setText("Edit");
	}
	
	@Override
	protected Button createButton(Composite parent) {
		Button button = super.createButton(parent);
		this.btn = button;
		return button;
	}
	
	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		
		DispcondIdDialog dlg = new DispcondIdDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manualID, this.value);
		dlg.setBlockOnOpen(true);
		
		// On cancel the cell keeps its value; on OK a blank entry arrives as null, which the
		// editing support turns into removing the attribute.
		if (dlg.open() == Window.OK) {
			setValue(dlg.getValue());
		}
		
		return null;
		
	}
	
	/**
	 * Modal dialog with a label, an ID text field and Generate and Clear buttons; value holds the
	 * initial ID until OK copies the field into it.
	 */
	private class DispcondIdDialog extends Dialog {
		
		private Text txtId;
		private Button generateBtn;
		private Button clearBtn;
		
		private String value;
	
		public DispcondIdDialog(Shell parentShell, String manualID, String value) {
			super(parentShell);
			this.value = value;
			this.setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE);
		}
	
		@Override
		protected Control createDialogArea(Composite parent) {
			
			Composite container = (Composite) super.createDialogArea(parent);
			// The label sits at the left, Clear at the right edge and Generate just left of Clear;
			// the text field stretches between the label and Generate, so its width follows the
			// shell width.
			FormLayout fl_container = new FormLayout();
			container.setLayout(fl_container);
			
			Label label = new Label(container, SWT.NONE);
			label.setText("Dispcond ID");
			FormData fd_label = new FormData();
			fd_label.left = new FormAttachment(0, 10);
			fd_label.top = new FormAttachment(0, 12);
			label.setLayoutData(fd_label);
			
			clearBtn = new Button(container, SWT.NONE);
			clearBtn.setText("Clear");
			FormData fd_btnClear = new FormData();
			fd_btnClear.right = new FormAttachment(100, -10);
			fd_btnClear.top = new FormAttachment(0, 8);
			clearBtn.setLayoutData(fd_btnClear);
			
			generateBtn = new Button(container, SWT.NONE);
			this.generateBtn.setText("Generate");
			FormData fd_btn = new FormData();
			fd_btn.right = new FormAttachment(this.clearBtn, -10, SWT.LEFT);
			fd_btn.top = new FormAttachment(0, 8);
			this.generateBtn.setLayoutData(fd_btn);
			
			txtId = new Text(container, SWT.BORDER);
			FormData fd_text = new FormData();
			fd_text.left = new FormAttachment(label, 10, SWT.RIGHT);
			fd_text.right = new FormAttachment(this.generateBtn, -10, SWT.LEFT);
			fd_text.top = new FormAttachment(0, 10);
			txtId.setLayoutData(fd_text);
			
			txtId.setText(this.value != null ? this.value : "");
			
			generateBtn.addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The sequencer service is looked up on each click and released in finally, so
					// the use count stays balanced even when generation throws; on failure the
					// field keeps its text.
					BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
					ServiceReference<ISequencerService> sequencerServiceReference = context.getServiceReference(ISequencerService.class);
					ISequencerService sequencerService = context.getService(sequencerServiceReference);
					try {
						// manualID here resolves to the enclosing cell editor's field.
						String code = sequencerService.getDispcondUnicalId(manualID);
						txtId.setText(code);
					} catch (Exception e1) {
						e1.printStackTrace();
					} finally {
						context.ungetService(sequencerServiceReference);
					}
				}
				
			});
			
			clearBtn.addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					try {
						txtId.setText("");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			});
			
			return parent;
			
		}
		
		public String getValue() {
			return this.value;
		}
		
		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText("Edit Dispcond ID");
			// Fixed 400 by 120 pixel shell, sized for the single row of controls plus the dialog's
			// OK and Cancel buttons.
			newShell.setSize(400, 120);			
		}
		
		@Override
		protected void buttonPressed(int buttonID) {
			
			if (buttonID == IDialogConstants.OK_ID) {
				// Only OK copies the field into value; on Cancel value stays as passed in, and the
				// caller does not read it.
				this.value = this.txtId.getText();
				// A blank entry clears the ID
				if (this.value != null && "".equals(this.value.trim())) {
					this.value = null;
				}
				super.buttonPressed(buttonID);
			} else {
				super.buttonPressed(buttonID);
			}
			
		}
		
	}

}
