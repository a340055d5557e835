/*
 * Edits the properties of one table column, or of several columns at once, through a two-column
 * grid of labelled SWT controls. Each constructor builds the controls, copies model values into
 * them, and only then attaches listeners, so the initial fill does not count as a user edit. Every
 * listener sets its field's modified flag and calls bindFromScreen, which writes only the flagged
 * fields back, either to the single model or to each model in the list.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.panel;

import com.briviza.fodm.manual.explorer.ui.editors.gef.model.ColumnModel;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.TableWizardPage;

import java.util.List;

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

public class ColumnPanel extends Composite {
	
	private Text txtName;
	private Spinner widthSpinner;
	private ComboViewer comboViewerHAlign;
	private Text txtChar;
	private Text txtCharOff;
	private Button chkColumnSeparator;
	/**
	 * Source of the values shown on screen; in multi-column mode it is a fresh ColumnModel(null)
	 * rather than one of the edited columns, and bindFromScreen does not write to it.
	 */
	private ColumnModel model;
	/**
	 * Non-null only in multi-column mode; bindFromScreen checks it to choose between writing to
	 * every listed column and writing to model.
	 */
	private List<ColumnModel> models;
	/**
	 * Set once the user changes the matching control and never cleared, so from then on each
	 * bindFromScreen call rewrites that field, while untouched fields keep each column's own
	 * value.
	 */
	private boolean nameModified = false;
	private boolean widthModified = false;
	private boolean colSepModified = false;
	private boolean horizontalAlignModified = false;
	private boolean charModified = false;
	private boolean charOffModified = false;

	/**
	 * Choices offered in the alignment combo; bindWithScreen matches the model's alignment string
	 * against these entries.
	 */
	private String[] alignModes = {"center", "char", "justified", "left", "right"};
	private TableWizardPage view;
	
	public ColumnPanel(TableWizardPage view, Composite parent, int style, ColumnModel model) {
		super(parent, style);
		this.model = model;
		this.models = null;
		this.view = view;
		
		createControls();
		bindWithScreen();
		registerObservers();
	}
	
	/**
	 * Multi-column constructor: the controls start from a blank ColumnModel's values, and edits
	 * are applied to every element of models, which is expected to hold ColumnModel objects.
	 */
	public ColumnPanel(TableWizardPage view, Composite parent, int style, List models) {
		super(parent, style);
		this.model = new ColumnModel(null);
		this.models = models;
		this.view = view;
		
		createControls();
		bindWithScreen();
		registerObservers();
	}

	private void registerObservers() {
		chkColumnSeparator.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				colSepModified = true;
				bindFromScreen();
			}
		});
		
		comboViewerHAlign.getCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				horizontalAlignModified = true;
				bindFromScreen();
			}
		});
		
		widthSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				widthModified = true;
				bindFromScreen();
			}
		});
		
		// Name edits also ask the wizard page to refresh its labels, after the model already holds
		// the new name.
		txtName.addModifyListener(new ModifyListener() {
		      public void modifyText(ModifyEvent e) {
		    	  nameModified = true;
		    	  bindFromScreen();
		    	  view.refreshLabels();
		      }
		});
		
		txtChar.addModifyListener(new ModifyListener() {
		      public void modifyText(ModifyEvent e) {
		    	  charModified = true;
		    	  bindFromScreen();
		      }
		});
		
		txtCharOff.addModifyListener(new ModifyListener() {
		      public void modifyText(ModifyEvent e) {
		    	  charOffModified = true;
		    	  bindFromScreen();
		      }
		});
	}

	/**
	 * set all model fields to transient components
	 */
	public void bindWithScreen() {
		// SWT Text.setText raises a modify event, which is why the constructors register listeners
		// only after this method runs.
		txtName.setText(model.getName());
		widthSpinner.setSelection(model.getWidth());
		// The user can pick widths from 1 to 100; the starting spinner value comes from the model.
		widthSpinner.setMaximum(100);
		widthSpinner.setMinimum(1);
		chkColumnSeparator.setSelection(model.isColSep());
		txtChar.setText(model.getCharField());
		txtCharOff.setText(model.getCharOffField());
		comboViewerHAlign.setSelection(new StructuredSelection(model.getHAlign()));
	}
	
	public void bindFromScreen() {
		//set from transient component to model
		if(models!=null) {
			//multiple column edition
			for(ColumnModel m : models) {
				if(nameModified) {
					m.setName(txtName.getText());
				}
				if(widthModified) {
					m.setWidth(widthSpinner.getSelection());
				}
				if(horizontalAlignModified) {
					// The read-only combo's selection holds one of the alignModes strings, so its
					// first element is cast straight to String.
					m.setHAlign((String)((StructuredSelection)comboViewerHAlign.getSelection()).getFirstElement());
				}
				if(colSepModified) {
					m.setColSep(chkColumnSeparator.getSelection());
				}
				if(charModified) {
					m.setCharField(txtChar.getText());
				}
				if(charOffModified) {
					m.setCharOffField(txtCharOff.getText());
				}
			}
		} else {
			//simple column edition
			if(nameModified) {
				// Single-column edit: the same flag checks as above, applied to the one model
				// shown on screen.
				model.setName(txtName.getText());
			}
			if(widthModified) {
				model.setWidth(widthSpinner.getSelection());
			}
			if(horizontalAlignModified) {
				model.setHAlign((String)((StructuredSelection)comboViewerHAlign.getSelection()).getFirstElement());
			}
			if(colSepModified) {
				model.setColSep(chkColumnSeparator.getSelection());
			}
			if(charModified) {
				model.setCharField(txtChar.getText());
			}
			if(charOffModified) {
				model.setCharOffField(txtCharOff.getText());
			}
		}
		
	}

	public void createControls() {
		Label lblName;
		// Two grid columns: each label lands right-aligned in the left cell and its control in the
		// right cell, in creation order.
		setLayout(new GridLayout(2, false));
		lblName = new Label(this, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name");
		
		txtName = new Text(this, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblColumnSeparator = new Label(this, SWT.NONE);
		lblColumnSeparator.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblColumnSeparator.setText("Column separator");
		
		chkColumnSeparator = new Button(this, SWT.CHECK);
		
		Label lblChar = new Label(this, SWT.NONE);
		lblChar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblChar.setText("Char");
		
		txtChar = new Text(this, SWT.BORDER);
		txtChar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblCharOff = new Label(this, SWT.NONE);
		lblCharOff.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCharOff.setText("Char off");
		
		txtCharOff = new Text(this, SWT.BORDER);
		txtCharOff.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblWidth = new Label(this, SWT.NONE);
		lblWidth.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblWidth.setText("Width (proportional)");
		
		widthSpinner = new Spinner(this, SWT.BORDER);
		
		Label lblAlignment = new Label(this, SWT.NONE);
		lblAlignment.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAlignment.setText("Alignment");
		
		comboViewerHAlign = new ComboViewer(this, SWT.READ_ONLY);
		Combo comboFrame = comboViewerHAlign.getCombo();
		comboFrame.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		comboViewerHAlign.setContentProvider(new ArrayContentProvider());
		comboViewerHAlign.setInput(alignModes);
		
		// Only when the model has a parent is an empty three-column composite added below the
		// fields; it spans both grid cells and has a 38-pixel height hint.
		if(model.getParent()!=null) {
				Composite composite = new Composite(this, SWT.NONE);
				final GridLayout gridLayout = new GridLayout();
				gridLayout.numColumns = 3;
				gridLayout.makeColumnsEqualWidth = false;
				composite.setLayout(gridLayout);
				final GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
				gd_composite.heightHint = 38;
				composite.setLayoutData(gd_composite);
		}
	}
}
