/*
 * Wizard page that collects a new title and version number for updating an external document. The
 * constructor sets the page texts from resource keys and marks the page as an update.
 * createControl builds a three-column form with a title field and a digits-only version field.
 * Callers read the entered values through the Text getters, which stay null until createControl
 * has run.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class UpdateNewExternalDocumentPage extends WizardPage {
	/**
	 * Widgets
	 */
	private Composite container;
	private Composite updateFormContainer;
	private GridData gd_updateFormContainer;
	/**
	 * Version passed to the constructor. It is kept apart from the value the user types into
	 * txtVersionUpdate.
	 */
	private String updateVersion;
	/**
	 * Controls used to update
	 */
	private Text txtTitleUpdate;
	private Text txtVersionUpdate;
	
	/**
	 * True if this page is used to update an element
	 */
	private boolean isUpdate;
	private Font font;
	
	protected UpdateNewExternalDocumentPage(String pageName, String updateTitle, String updateVersion) {
		super(pageName);
		setTitle(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.update.title"));
		setDescription(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.update.description"));
		isUpdate = true;
		this.updateVersion = updateVersion;
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent , SWT.NONE);
		
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		//===========================================================
		// Update form
		//===========================================================
		updateFormContainer = new Composite(container, SWT.NONE);
		// The form gets a fixed hint of 350 by 130 pixels inside the single-column outer grid.
		gd_updateFormContainer = new GridData(SWT.LEFT, SWT.CENTER,false,false,1,1);
		gd_updateFormContainer.heightHint = 130;
		gd_updateFormContainer.widthHint = 350;
		updateFormContainer.setLayoutData(gd_updateFormContainer);
		// Three columns. Each label takes one and each text spans two, so every label and its
		// field fill one row.
		GridLayout gl_updateFormContainer = new GridLayout(3, false);
		gl_updateFormContainer.verticalSpacing = 10;
		updateFormContainer.setLayout(gl_updateFormContainer);

		//---- Title update label
		GridData gd_lblTitleUpdate = new GridData();
		gd_lblTitleUpdate.widthHint = 100;
		Label lblTitleUpdate = new Label(updateFormContainer, SWT.NONE);
		lblTitleUpdate.setLayoutData(gd_lblTitleUpdate);
		lblTitleUpdate.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.field.title"));
		lblTitleUpdate.setFont(font);

		//---- Title text update
		GridData gd_txtTitleUpdate = new GridData();
		gd_txtTitleUpdate.widthHint = 320;
		gd_txtTitleUpdate.horizontalSpan = 2;
		txtTitleUpdate = new Text(updateFormContainer, SWT.BORDER);
		txtTitleUpdate.setLayoutData(gd_txtTitleUpdate);

		//---- Version update label
		Label lblVersionUpdate = new Label(updateFormContainer, SWT.NONE);
		lblVersionUpdate.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.field.version.new"));
		lblVersionUpdate.setFont(font);

		//---- Version text update
		GridData gd_txtVersionUpdate = new GridData();
		gd_txtVersionUpdate.widthHint = 20;
		gd_txtVersionUpdate.horizontalSpan = 2;
		txtVersionUpdate = new Text(updateFormContainer, SWT.BORDER);
		// The default is set before the Verify listener is added, so this value is not checked by
		// it.
		txtVersionUpdate.setText("1");
		txtVersionUpdate.setLayoutData(gd_txtVersionUpdate);
		// only digits may be typed into the version field
		txtVersionUpdate.addListener(SWT.Verify, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// e.text holds only the inserted text. On a deletion it is empty, the loop does
				// not run, and the edit is allowed. A paste of "12a" is rejected as a whole
				// because of the 'a'.
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		// The wizard shows nothing for this page until its top control is registered here.
		setControl(container);
	}


	/**
	 * @return the isUpdate
	 */
	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * @return the updateVersion
	 */
	public String getUpdateVersion() {
		return updateVersion;
	}

	/**
	 * @return the txtTitleUpdate
	 */
	public Text getTxtTitleUpdate() {
		// Returns the live widget rather than its text, so callers must read it while the dialog
		// is still open.
		return txtTitleUpdate;
	}

	/**
	 * @return the txtVersionUpdate
	 */
	public Text getTxtVersionUpdate() {
		return txtVersionUpdate;
	}

}
