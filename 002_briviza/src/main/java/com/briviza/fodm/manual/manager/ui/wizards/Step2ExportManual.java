/*
 * Builds a wizard page that collects an export format from a read-only combo and a target
 * directory, which is either typed or picked through a directory dialog. Listeners keep `combo`
 * and `finalPath` in step with the widgets. The page counts as complete only while the directory
 * text is not empty. Callers read the choices back through the getters, and can block backward
 * navigation with setBackButtonEnabled, which makes the container re-query its buttons.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.io.File;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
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

public class Step2ExportManual extends WizardPage {

	private Text dirPath;
	private Composite container;
	private ComboViewer comboFormat;
	private Button btnBrowse;
	private String finalPath;
	private String combo;
	/**
	 * Starts true so Back behaves as a normal wizard page until setBackButtonEnabled(false) is
	 * called.
	 */
	private boolean backButtonEnabled = true;

	/**
	 * Create the wizard.
	 */
	protected Step2ExportManual(String pageName) {
		super(pageName);
		setTitle(ManualManagerUIActivator.getString("manual.export.wizard.step.2.title")); //$NON-NLS-1$
		setDescription(ManualManagerUIActivator.getString("manual.export.wizard.step.2.description")); //$NON-NLS-1$
	}

	/**
	 * Create contents of the wizard.
	 */
	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 10;
		// Five columns. The empty labels are grid fillers: row one is filler, format label, combo,
		// filler, filler; row two is filler, directory label, text, browse button, and the filler
		// added after setControl.
		layout.numColumns = 5;
		container.setLayout(layout);

		new Label(container, SWT.NONE);

		Label formatLabel = new Label(container, SWT.NONE);
		formatLabel.setText(ManualManagerUIActivator.getString("manual.export.wizard.step.2.label.1")); //$NON-NLS-1$

		comboFormat = new ComboViewer(container, SWT.READ_ONLY | SWT.BORDER);
		GridData comboData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		comboData.verticalAlignment = SWT.CENTER;
		comboData.widthHint = 96;
		comboData.horizontalAlignment = SWT.LEFT;
		comboFormat.getCombo().setLayoutData(comboData);
		comboFormat.setContentProvider(new ArrayContentProvider());
		comboFormat.add(ManualManagerUIActivator.getString("manual.export.wizard.data.format"));
		// The combo holds exactly one entry, selected here so a format is set without user action.
		comboFormat.setSelection(new StructuredSelection(ManualManagerUIActivator.getString("manual.export.wizard.data.format")), true);
		// The selection listener is added after the initial selection, so it never sees that
		// selection; reading it here gives getCombo a value even if the user never touches the
		// combo.
		combo = (String) ((StructuredSelection) comboFormat.getSelection()).getFirstElement();
		comboFormat.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				combo = (String) ((StructuredSelection) comboFormat.getSelection()).getFirstElement();
			}
		});

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		Label dirLabel = new Label(container, SWT.NONE);
		dirLabel.setText(ManualManagerUIActivator.getString("manual.export.wizard.step.2.label.2")); //$NON-NLS-1$

		dirPath = new Text(container, SWT.SINGLE | SWT.BORDER);
		dirPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The modify listener is not attached yet, so this empty text does not change page
		// completeness.
		dirPath.setText("");
		dirPath.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Completeness depends only on emptiness, so a text of blanks still completes the
				// page.
				setPageComplete(!dirPath.getText().isEmpty());
				// Keeps finalPath equal to the text, so typed and browsed paths end up in the same
				// field.
				finalPath = dirPath.getText();
			}
		});

		btnBrowse = new Button(container, SWT.NONE);
		btnBrowse.setText(ManualManagerUIActivator.getString("manual.export.wizard.step.2.button")); //$NON-NLS-1$
		btnBrowse.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dlg = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				// The dialog opens at whatever path is currently typed.
				dlg.setFilterPath(dirPath.getText());
				dlg.setText(ManualManagerUIActivator.getString("choose.export.dir"));
				String path = dlg.open();
				// open returns null when the dialog is cancelled, and the path is then left
				// unchanged.
				if (path != null) {
					String p = path;
					File tmp = new File(p);
					// isDirectory is also false for a path that does not exist, so such a
					// selection falls back to its parent folder.
					if (!tmp.isDirectory()) {
						p = tmp.getParent();
					}
					// setText fires the modify listener, which already sets finalPath and page
					// completeness; the next line repeats the assignment.
					dirPath.setText(p);
					finalPath = p;
				}
				dirPath.setFocus();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		setControl(container);
		new Label(container, SWT.NONE);
		// Keeps Next/Finish disabled until a directory is entered, because the earlier setText("")
		// fired no listener.
		setPageComplete(false);

	}

	@Override
	public IWizardPage getPreviousPage() {
		// A null previous page makes the wizard container disable its Back button.
		if (backButtonEnabled == false) {
			return null;
		} else {
			return super.getPreviousPage();
		}

	}

	/**
	 * Needs the page to be inside a wizard container, since getContainer is dereferenced so the
	 * buttons re-read getPreviousPage.
	 */
	public void setBackButtonEnabled(boolean enabled) {
		backButtonEnabled = enabled;
		// update buttons
		this.getContainer().updateButtons();
	}

	public String getFinalPath() {
		return finalPath;
	}

	public String getCombo() {
		return combo;
	}

	/**
	 * Changes only the stored path; the directory text field keeps its current content.
	 */
	public void setFinalPath(String finalPath) {
		this.finalPath = finalPath;
	}

	public Button getBtnBrowse() {
		return btnBrowse;
	}

	public Text getDirPath() {
		return dirPath;
	}

}
