/*
 * Edits table-level properties such as title, width, frame, separators, layer, style and footnote
 * count in a two-column grid of labelled controls. The constructor creates the controls, fills
 * them from the model, then attaches listeners, so the initial fill neither writes back nor
 * refreshes labels. Each listener copies its control's new value straight into the model on every
 * change; unlike the column panel, there are no modified flags. The code field is display-only.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.panel;

import com.briviza.fodm.manual.explorer.ui.editors.gef.model.TableModel;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.TableWizardPage;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class TablePanel extends Composite {

	private Text txtTitle;
	private Text txtStyle;
	private Text txtCode;
	private Spinner widthSpinner;
	private Spinner footNotesSpinner;
	private Button chkPageWide;
	private Button chkRowSep;
	private Button chkColSep;
	private ComboViewer comboViewerFrame;
	private ComboViewer comboViewerLayer;
	
	private TableModel model;
	
	/**
	 * Layer choices are strings, so bindWithScreen selects an entry only when the model's layer
	 * equals one of them.
	 */
	private String[] layers = {"1", "2", "3"};
	/**
	 * Frame choices; the model's frame is matched against these strings when binding, and the
	 * chosen string is stored as it is.
	 */
	private String[] frames = {"all", "bottom", "none", "sides", "top", "topbot"};
	private TableWizardPage view;
	
	/**
	 * The view is kept so that title edits can ask the wizard page to refresh its labels.
	 */
	public TablePanel(TableWizardPage view, Composite parent, int style, TableModel model) {
		super(parent, style);
		this.model = model;
		this.view = view;
		
		createControls();
		bindWithScreen();
		registerObservers();
	}
	
	private void registerObservers() {
		chkPageWide.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Check boxes store their selection state directly, so toggling page wide, row
				// separator or column separator updates the model at once.
				model.setPageWide(chkPageWide.getSelection());
			}
		});
		
		comboViewerFrame.getCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The read-only combo's selection holds one of the frames strings, so its first
				// element is cast to String.
				model.setFrame((String)((StructuredSelection)comboViewerFrame.getSelection()).getFirstElement());
			}
		});
		
		comboViewerLayer.getCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.setLayer((String)((StructuredSelection)comboViewerLayer.getSelection()).getFirstElement());
			}
		});
		
		// Each keystroke in the title updates the model first and then refreshes the wizard page's
		// labels, so the labels show the new title.
		txtTitle.addModifyListener(new ModifyListener() {
		      public void modifyText(ModifyEvent e) {
		        model.setTitle(txtTitle.getText());
		        view.refreshLabels();
		      }
		});
		
		txtStyle.addModifyListener(new ModifyListener() {
		      public void modifyText(ModifyEvent e) {
		        model.setStyle(txtStyle.getText());
		      }
		});
		
		widthSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Spinner values are copied as ints, and the range set in bindWithScreen bounds
				// what the user can pick.
				model.setWidth(widthSpinner.getSelection());
			}
		});
		
		footNotesSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.setFootNotes(footNotesSpinner.getSelection());
			}
		});
		
		chkColSep.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.setColSep(chkColSep.getSelection());
			}
		});
		
		chkRowSep.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.setRowSep(chkRowSep.getSelection());
			}
		});
	}

	/**
	 * set all model fields to transient components
	 */
	public void bindWithScreen() {
		// Text.setText raises modify events, which is why registerObservers runs after this
		// method; txtCode is filled only here, and no listener reads it back.
		txtTitle.setText(model.getTitle());
		txtStyle.setText(model.getStyle());
		txtCode.setText(model.getCode());
		widthSpinner.setSelection(model.getWidth());
		// Width is limited to 1 to 100, matching the percent label.
		widthSpinner.setMaximum(100);
		widthSpinner.setMinimum(1);
		footNotesSpinner.setSelection(model.getFootNotes());
		// Footnote count may range from 0 up to Integer.MAX_VALUE, so zero is allowed here while
		// width starts at 1.
		footNotesSpinner.setMaximum(Integer.MAX_VALUE);
		footNotesSpinner.setMinimum(0);
		chkPageWide.setSelection(model.isPageWide());
		comboViewerFrame.setSelection(new StructuredSelection(model.getFrame()));
		comboViewerLayer.setSelection(new StructuredSelection(model.getLayer()));
		chkRowSep.setSelection(model.isRowSep());
		chkColSep.setSelection(model.isColSep());
	}

	public void createControls() {
		Label lblCode;
		Label lblTitle;
		Label lblFrame;
		Label lblPageWide;
		Label lblLayer;
		Label lblStyle;
		Label lblWidth;
		Label lblFootNotes;
		// Two grid columns: labels go right-aligned in the left cell and their controls in the
		// right cell, in creation order.
		setLayout(new GridLayout(2, false));
		lblTitle = new Label(this, SWT.NONE);
		lblTitle.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTitle.setText("Title");
		
		txtTitle = new Text(this, SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		lblWidth = new Label(this, SWT.NONE);
		lblWidth.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblWidth.setText("Width (%)");
		
		widthSpinner = new Spinner(this, SWT.BORDER);
		
		lblFrame = new Label(this, SWT.NONE);
		lblFrame.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFrame.setText("Frame");
		
		comboViewerFrame = new ComboViewer(this, SWT.READ_ONLY);
		Combo comboFrame = comboViewerFrame.getCombo();
		comboFrame.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		comboViewerFrame.setContentProvider(new ArrayContentProvider());
		comboViewerFrame.setInput(frames);
		
		Label lblRowSeparator = new Label(this, SWT.NONE);
		lblRowSeparator.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRowSeparator.setText("Row separator");
		
		chkRowSep = new Button(this, SWT.CHECK);
		
		Label lblColumnSeparator = new Label(this, SWT.NONE);
		lblColumnSeparator.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblColumnSeparator.setText("Column separator");
		
		chkColSep = new Button(this, SWT.CHECK);
		
		lblPageWide = new Label(this, SWT.NONE);
		lblPageWide.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPageWide.setText("Page wide");
		
		chkPageWide = new Button(this, SWT.CHECK);
		
		lblLayer = new Label(this, SWT.NONE);
		lblLayer.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLayer.setText("Layer");
		
		comboViewerLayer = new ComboViewer(this, SWT.READ_ONLY);
		Combo comboLayer = comboViewerLayer.getCombo();
		comboLayer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		comboViewerLayer.setContentProvider(new ArrayContentProvider());
		comboViewerLayer.setInput(layers);
		
		lblStyle = new Label(this, SWT.NONE);
		// The style label is top-aligned because its text field has a 55-pixel height hint and
		// stands taller than the other rows.
		lblStyle.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		lblStyle.setText("Style");
		
		txtStyle = new Text(this, SWT.BORDER);
		GridData gd_txtStyle = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtStyle.heightHint = 55;
		txtStyle.setLayoutData(gd_txtStyle);
		
		lblCode = new Label(this, SWT.NONE);
		lblCode.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCode.setText("Code");
		
		// READ_ONLY stops the user from editing the code; the field only shows the model's value.
		txtCode = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		txtCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		lblFootNotes = new Label(this, SWT.NONE);
		lblFootNotes.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFootNotes.setText("Footnotes");
		
		footNotesSpinner = new Spinner(this, SWT.BORDER);

		// An empty five-column composite spanning both grid cells closes the form.
		Composite composite = new Composite(this, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.makeColumnsEqualWidth = false;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
	}
}
