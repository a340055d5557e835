/*
 * Wizard page that collects the path of a zip file to import, either typed in or picked with a
 * file dialog. A modify listener keeps finalPath equal to the text field. Picking a file with
 * Browse goes through setText, which fires that listener, so finalPath is updated either way. The
 * page is complete only while the text is non-empty, and getFinalPath returns the path as typed,
 * without checking that the file exists.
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ImportDBManualStep1Page extends WizardPage {
	
	
	/**
	 * Filter pattern handed to the file dialog, so only zip files are listed.
	 */
	private static final String ZIP_EXTENSION = "*.zip";

	private Composite container;
	private Text textInputLocation;
	/**
	 * Stays null until the text is first modified.
	 */
	private String finalPath;
	
	
	/**
	 * Create the wizard.
	 */
	protected ImportDBManualStep1Page() {
		super("Import DB Manual");
		setTitle("Import DB Manual");
		setDescription("Select the manual to import");
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
				
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		
		Label lblManualFile = new Label(container, SWT.NONE);
		FormData fd_lblManualFile = new FormData();
		fd_lblManualFile.left = new FormAttachment(0,10);
		fd_lblManualFile.top = new FormAttachment(0,54);
		lblManualFile.setLayoutData(fd_lblManualFile);
		lblManualFile.setText("Manual file :");

		
		textInputLocation = new Text(container, SWT.BORDER);
		FormData fd_textInputLocation = new FormData();
		fd_textInputLocation.left = new FormAttachment(lblManualFile,6);
		fd_textInputLocation.top = new FormAttachment(0,51);
		textInputLocation.setLayoutData(fd_textInputLocation);
		textInputLocation.setText("");

		textInputLocation.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// An empty text marks the page incomplete, which disables Finish.
				setPageComplete(!textInputLocation.getText().isEmpty());
				finalPath = textInputLocation.getText();
			}

		});

		Button btnBrowse = new Button(container, SWT.NONE);
		// The text field's right edge is attached to the button here, after the button exists, so
		// the field stretches up to 6 pixels before it.
		fd_textInputLocation.right = new FormAttachment(btnBrowse,-6);
		fd_lblManualFile.right = new FormAttachment(btnBrowse, -404);
		FormData fd_btnBrowse = new FormData();
		// The button is pinned to the right edge: from 85 to 10 pixels before it, so it is 75
		// pixels wide.
		fd_btnBrowse.left = new FormAttachment(100, -85);
		fd_btnBrowse.top = new FormAttachment(0,49);
		fd_btnBrowse.right = new FormAttachment(100, -10);
		btnBrowse.setLayoutData(fd_btnBrowse);
		btnBrowse.setText("Browse");

		btnBrowse.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// open a file dialog to choose the manual file to import
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dlg.setText(ManualManagerUIActivator.getString("manual.import.file.browse.title"));
				String[] extensions = {ZIP_EXTENSION};
				dlg.setFilterExtensions(extensions);
				String path = dlg.open();
				// A cancelled dialog returns null and leaves the field and finalPath unchanged.
				if (path != null){
					textInputLocation.setText(path);
				}
				textInputLocation.setFocus();
				
				// Clears any error shown on the page after browsing, whether or not a file was
				// chosen.
				setErrorMessage(null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		setControl(container);
		// The page starts incomplete because the field starts empty and setText("") above leaves
		// completeness unset.
		setPageComplete(false);

	}
	public String getFinalPath() {
		return finalPath;
	}
	public void setFinalPath(String finalPath) {
	}
}
