/*
 * Collects a title and a PDF file path for a new approbation sheet in a modal dialog centred on
 * the workbench window. The PDF field is read-only and is filled only through a file chooser
 * limited to .pdf files. Pressing Insert runs validate(). Only when both fields are non-empty are
 * the values copied into the result fields and the dialog closed, after which the caller reads
 * them through the getters.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class InsertApprobationSheetDialog extends Dialog {

	/**
	 * The parent shell, which owns the validation error dialog.
	 */
	private Shell shell;

	/**
	 * These stay null unless Insert passes validation, so a cancelled dialog leaves both null.
	 */
	private String createdApprobationSheetTitle;
	private String createdApprobationSheetPdfPath;

	/** Controls */
	private Text txtTitle;
	private Text txtPdf;
	
	
	public InsertApprobationSheetDialog(Shell parentShell, ManualExplorerTreeElement elt) {
		super(parentShell);
		this.shell = parentShell;
	}

    @Override
    protected void configureShell(Shell newShell) {
       super.configureShell(newShell);
       newShell.setText(ManualExplorerUIActivator.getString("explorer.approbation.sheet.dialog.title"));

       Rectangle bounds = PlatformUI.getWorkbench()
                  .getActiveWorkbenchWindow().getShell().getBounds();
       Rectangle rect = newShell.getBounds();

       // Centres the dialog on the workbench window. Example: a window at x 0 and width 1000 with
       // a 400-wide dialog gives x = 300.
       int x = bounds.x + (bounds.width - rect.width) / 2;
       int y = bounds.y + (bounds.height - rect.height) / 2;

       newShell.setLocation(x, y);
       
    }
    
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());
		

		// Four columns. Each label spans two and its field takes the third. The PDF label cannot
		// fit in the title row's last cell, so it wraps to the next row, and the PDF label, field
		// and Browse button share that row with the two fields lined up.
		GridLayout gl = new GridLayout(4, false);
		gl.marginTop = 20;
		gl.verticalSpacing = 25;
		container.setLayout(gl);
		
		GridData gd_lblTitle = new GridData();
		gd_lblTitle.horizontalAlignment = SWT.RIGHT;
		gd_lblTitle.horizontalSpan = 2;
		Label lblTitle = new Label(container, SWT.NONE);
		lblTitle.setText(ManualExplorerUIActivator.getString("explorer.approbation.sheet.title"));
		lblTitle.setLayoutData(gd_lblTitle);
		
		GridData gd_txtTitle = new GridData();
		gd_txtTitle.widthHint = 350;
		txtTitle = new Text(container, SWT.BORDER);
		txtTitle.setLayoutData(gd_txtTitle);
	
		GridData gd_lblPdf = new GridData();
		gd_lblPdf.horizontalAlignment = SWT.RIGHT;
		gd_lblPdf.horizontalSpan = 2;
		Label lblPdf = new Label(container, SWT.NONE);
		lblPdf.setText(ManualExplorerUIActivator.getString("explorer.approbation.sheet.pdf"));
		lblPdf.setLayoutData(gd_lblPdf);
		
		GridData gd_txtPdf = new GridData();
		gd_txtPdf.widthHint = 350;
		txtPdf = new Text(container, SWT.BORDER);
		// Read-only, so a path can only come from the Browse chooser.
		txtPdf.setEditable(false);
		txtPdf.setLayoutData(gd_txtPdf);
		
		GridData gd_btnATEditorPathBrowse = new GridData();
		gd_btnATEditorPathBrowse.widthHint = 60;
		Button btnATEditorPathBrowse = new Button(container, SWT.PUSH);
		btnATEditorPathBrowse.setText(ManualExplorerUIActivator.getString("explorer.preferences.xml.browse"));
		btnATEditorPathBrowse.setLayoutData(gd_btnATEditorPathBrowse);
		btnATEditorPathBrowse.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				String[] allowedExtensions = { "*.pdf" }; 
				dlg.setFilterExtensions(allowedExtensions);

				dlg.setText(ManualExplorerUIActivator.getString("explorer.preferences.xml.browse.title"));
				// open() returns null when the chooser is cancelled, and then the previous path is
				// kept.
				String filePath = dlg.open();
				if (filePath != null) {
					txtPdf.setText(filePath);
				}
				txtPdf.setFocus();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {				
			}
		});
		return parent;
	}
	
    @Override
    protected void createButtonsForButtonBar(Composite parent) {    
        createButton(parent, IDialogConstants.OK_ID, "Insert", true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                      IDialogConstants.CANCEL_LABEL, false);
    }
    
    /**
     * Checks both fields and gathers every failure into one error message. A title made only of
     * spaces counts as filled.
     */
    private boolean validate() {
    	boolean result = true;
    	
    	StringBuilder sb =  new StringBuilder("The form cannot be validated : \n");
    	
		if (txtTitle.getText().equals("")) {
			result = false;
			sb.append("\t- The title is mandatory\n");
		}
		

		if (txtPdf.getText().equals("")) {
			result = false;
			sb.append("\t- The PDF is mandatory\n");
		}
		
		
		if ( ! result ) {
			MessageDialog.openError(shell,
					ManualExplorerUIActivator.getString("explorer.error.title"),
					sb.toString());
		}
		return result;
    }
  
    @Override
    protected void buttonPressed(int buttonID) {

        if (buttonID == IDialogConstants.OK_ID) {
            
        	if (validate()) {
        		// The values are copied only after validation passes and just before the
        		// superclass closes the dialog with OK.
        		this.createdApprobationSheetTitle =  txtTitle.getText();
        		this.createdApprobationSheetPdfPath =  txtPdf.getText();
        		super.buttonPressed(buttonID);
        	}
            
        } else {
            super.buttonPressed(buttonID);
        }

    }

	public String getCreatedApprobationSheetTitle() {
		return createdApprobationSheetTitle;
	}
	
	/**
	 * These setters change only the stored results. The form fields are not filled from them.
	 */
	public void setCreatedApprobationSheetTitle(
			String createdApprobationSheetTitle) {
		this.createdApprobationSheetTitle = createdApprobationSheetTitle;
	}
	
	public String getCreatedApprobationSheetPdfPath() {
		return createdApprobationSheetPdfPath;
	}
	
	public void setCreatedApprobationSheetPdfPath(
			String createdApprobationSheetPdfPath) {
		this.createdApprobationSheetPdfPath = createdApprobationSheetPdfPath;
	}
	
}
