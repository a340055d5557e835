/*
 * Collects the output directory for a database export of a manual as a single wizard page. The
 * page has a text field and a Browse button, and both keep finalPath in step with the chosen path.
 * The page counts as complete only while the field holds text, so Finish stays disabled until
 * then. ExportDBManualWizard reads the path through getFinalPath, and ExportDBWizardDialog can
 * rewrite it through setFinalPath before the wizard finishes.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ExportDBManualPage extends WizardPage {

	private Composite container;

	private Text textOutputLocation;
	/**
	 * Null until the user types or browses. The modify listener and the Browse handler keep it
	 * equal to the field, but setFinalPath changes only this value and leaves the text field as
	 * typed.
	 */
	private String finalPath;

	/**
	 * Create the wizard page.
	 */
	protected ExportDBManualPage() {
		super("Export DB Manual");
		setTitle("Export DB Manual");
		setDescription("Select the manual to export");
	}

	/**
	 * Create contents of the wizard page.
	 */
	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);

		FormLayout formLayout = new FormLayout();
		container.setLayout(formLayout);
		
		Label lblOutPu = new Label(container, SWT.NONE);
		FormData fd_lblOutPu = new FormData();
		fd_lblOutPu.left = new FormAttachment(0, 10);
		// The label sits 54 px from the top, the field 51 px and the button 49 px, so the three
		// controls line up on one row despite their different heights.
		fd_lblOutPu.top = new FormAttachment(0, 54);
		lblOutPu.setLayoutData(fd_lblOutPu);
		lblOutPu.setText("Output location :");
		
		textOutputLocation = new Text(container, SWT.BORDER);
		FormData fd_textOutputLocation= new FormData();
		fd_textOutputLocation.left = new FormAttachment(lblOutPu, 6);
		fd_textOutputLocation.top = new FormAttachment(0, 51);
		textOutputLocation.setLayoutData(fd_textOutputLocation);
		textOutputLocation.setText("");
		textOutputLocation.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Any non-empty text completes the page, including whitespace. The path is not
				// checked for existence here; ExportDBWizardDialog.finishPressed handles that
				// case.
				setPageComplete(!textOutputLocation.getText().isEmpty());
				finalPath = textOutputLocation.getText();
			}
		});
		
		
		Button btnBrowse = new Button(container, SWT.NONE);
		// These two attachments are set only here because they refer to btnBrowse, which must
		// exist first. The field then spans from 6 px right of the label to 6 px left of the
		// button.
		fd_textOutputLocation.right = new FormAttachment(btnBrowse, -6);
		fd_lblOutPu.right = new FormAttachment(btnBrowse, -390);
		FormData fd_btnBrowse = new FormData();
		// The button is pinned to the right edge with a fixed width of 75 px, running from 85 px
		// to 10 px before the right side.
		fd_btnBrowse.left = new FormAttachment(100, -85);
		fd_btnBrowse.top = new FormAttachment(0, 49);
		fd_btnBrowse.right = new FormAttachment(100, -10);
		btnBrowse.setLayoutData(fd_btnBrowse);
		btnBrowse.setText("Browse");
		btnBrowse.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens on the active workbench window's shell and starts in whatever
				// directory the field currently names.
				DirectoryDialog dlg = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);
		        dlg.setFilterPath(textOutputLocation.getText());
		        dlg.setText(ManualManagerUIActivator.getString("choose.export.dir"));
		        String path = dlg.open();
		        // Cancelling returns null, so the field and finalPath keep their old values.
		        // Setting the text also fires the modify listener, which updates page completion.
		        if (path != null) {
		        	textOutputLocation.setText(path);
		        	finalPath = path;
		        }
		        textOutputLocation.setFocus();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		
		setControl(container);
		// The page starts incomplete so that Finish is disabled until a path is entered.
		setPageComplete(false);
	}

	/**
	 * Returns the live widget rather than its text, so callers can read or change the field
	 * directly.
	 */
	public Text getTextOutputLocation() {
		return textOutputLocation;
	}

	public String getFinalPath() {
		return finalPath;
	}

	public void setFinalPath(String finalPath) {
		this.finalPath = finalPath;
	}
}
