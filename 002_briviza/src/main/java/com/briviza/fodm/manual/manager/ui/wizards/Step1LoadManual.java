/*
 * Provides the load page where the user types or browses to a start XML file; the page is complete
 * whenever the path text is not empty, and getStartText hands that raw text to the wizard.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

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

public class Step1LoadManual extends WizardPage {

	private static final String XML_EXTENSION = "*.xml";
	private Text startPath;
	private Composite container;
	private Button button;

	protected Step1LoadManual(String pageName) {
		super(pageName);
		setTitle(ManualManagerUIActivator.getString("manual.load.wizard.step.1.title"));
		setDescription(ManualManagerUIActivator.getString("manual.load.wizard.step.1.description"));

	}

	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 3;

		Label label1 = new Label(container, SWT.NONE);
		label1.setText(ManualManagerUIActivator.getString("manual.load.wizard.step.1.label"));

		this.startPath = new Text(container, SWT.BORDER | SWT.SINGLE);
		startPath.setText("");
		startPath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any non-empty text, even spaces, completes the page; whether the file exists is
				// not checked here.
				setPageComplete(!startPath.getText().isEmpty());
			}
		});
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		startPath.setLayoutData(gd);

		button = new Button(container, SWT.NONE);
		button.setText(ManualManagerUIActivator.getString("manual.load.wizard.step.1.browse.button"));
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						SWT.OPEN);

				dlg.setText(ManualManagerUIActivator.getString("choose.manual"));
				// The dialog filters on *.xml; if the user cancels, open returns null and the
				// current text is kept.
				String[] extensions = { Step1LoadManual.XML_EXTENSION };
				dlg.setFilterExtensions(extensions);

				String path = dlg.open();
				if (path != null) {
					startPath.setText(path);
				}

				startPath.setFocus();
				// Focus returns to the path field and any earlier error message is cleared whether
				// or not a file was picked.
				setErrorMessage(null);

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		setControl(container);
		// The page starts incomplete, since the field stays empty until the user types or browses.
		setPageComplete(false);
	}

	/**
	 * Get the StartText
	 * 
	 * @return startPath Text
	 */
	public String getStartText() {
		// Callable only after createControl has built the text field.
		return startPath.getText();
	}
}
