/*
 * Last quick-packaging page, where the user chooses an output directory by typing it or by
 * browsing. The page is complete whenever the location text is non-empty, and getLocation returns
 * that text as typed.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class QuickPackagingStep3Page extends WizardPage {
	private Composite container;
	private Text txtLocation;

	/**
	 * Create the wizard.
	 */
	protected QuickPackagingStep3Page(String pageName) {
		super(pageName);
		this.setTitle(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.3.title"));
		this.setDescription(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.3.description"));
		setPageComplete(false);
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		
		layout.marginLeft = 10;
		layout.marginTop = 30;
		layout.horizontalSpacing = 15;
		
		container.setLayout(layout);
		// Set after setLayout, but the layout reads numColumns when it lays out, so each row still
		// holds label, text and button.
		layout.numColumns = 3;
		
		GridData gd_lbl = new GridData(); 
		gd_lbl.widthHint = 100;
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 300;
		GridData gd_btn = new GridData();
		gd_btn.widthHint = 80;
		
		Label lblLocation = new Label(container, SWT.NONE);
		lblLocation.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.3.label.location"));
		lblLocation.setLayoutData(gd_lbl);
		
		txtLocation = new Text(container, SWT.BORDER);
		txtLocation.setLayoutData(gd_txt);
		txtLocation.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				if(txtLocation.getText().isEmpty()){
					setPageComplete(false);
				}
				else{
					setPageComplete(true);
				}
			}
		});
		
		Button btnBrowse = new Button(container, SWT.PUSH);
		btnBrowse.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.button"));
		btnBrowse.setLayoutData(gd_btn);
		
		btnBrowse.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dlg = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				// The directory dialog opens at the currently typed location, if there is one.
				dlg.setFilterPath(txtLocation.getText());
				String outputDirectoryPath = dlg.open();
				if(outputDirectoryPath != null && ! "".equals(outputDirectoryPath)) {
					File outputDirectory = new File(outputDirectoryPath);
					// A chosen path is accepted only if it exists and is a directory; otherwise
					// the text field keeps its previous value.
					if(outputDirectory.exists() && outputDirectory.isDirectory()) {
						txtLocation.setText(outputDirectory.getAbsolutePath());
						setPageComplete(true);
					}
				}
				txtLocation.setFocus();				
			}

			public void widgetDefaultSelected(SelectionEvent e) { }
		});
		
		// Required to avoid an error in the system
		setControl(container);
	}
	
	/**
	 * Returns the raw text, which is not checked when it is typed by hand.
	 */
	public String getLocation() {
		return txtLocation.getText();
	}


}
