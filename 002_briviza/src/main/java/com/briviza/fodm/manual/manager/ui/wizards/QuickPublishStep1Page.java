/*
 * First quick-publish page, where the user gives the start file either by typing its path or by
 * picking it with a Browse file dialog. The page counts as complete exactly when the text field is
 * non-empty. getProductFilePath returns the field text as it stands and works only after
 * createControl has created the field.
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Initial step of the wizard
 * 
 */
public class QuickPublishStep1Page extends WizardPage {
	private Composite container;
	private Text txtProductFile;

	protected QuickPublishStep1Page(String pageName) {
		super(pageName);
		setTitle(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.1.title"));
		setDescription(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.1.description"));
		// Starts incomplete, so Next stays disabled until a path is entered.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginTop = 30;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		container.setLayout(layout);
		// numColumns is set after setLayout, but on the same layout object, so the grid still has
		// three columns: label, text field and Browse button.
		layout.numColumns = 3;

		Label lblProductFile = new Label(container, SWT.NONE);
		lblProductFile.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.1.label"));
		lblProductFile.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		GridData gd_txtProductFile = new GridData();
		gd_txtProductFile.widthHint = 300;

		txtProductFile = new Text(container, SWT.BORDER);
		txtProductFile.setLayoutData(gd_txtProductFile);
		txtProductFile.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Completeness depends only on the field being non-empty; a typed path is not
				// checked for existence.
				if (txtProductFile.getText().isEmpty()) {
					setPageComplete(false);
				} else {
					setPageComplete(true);
				}
			}
		});

		// Browse Button
		Button btnFile = new Button(container, SWT.PUSH);
		btnFile.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.button"));
		btnFile.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// the file filter only shows Start.xml files

				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				String[] allowedExtensions = { "Start.xml" };
				dlg.setFilterExtensions(allowedExtensions);
				String productFilePath = dlg.open();

				// A cancelled dialog returns null. The field is filled only when the chosen file
				// exists, and setText also fires the modify listener above.
				if (productFilePath != null && !"".equals(productFilePath)) {
					File productFile = new File(productFilePath);
					if (productFile.exists()) {
						txtProductFile.setText(productFile.getAbsolutePath());
						setPageComplete(true);
					}
				}
				// Focus goes back to the text field whether or not a file was chosen.
				txtProductFile.setFocus();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		setControl(container);
	}

	public String getProductFilePath() {
		return txtProductFile.getText();
	}
}
