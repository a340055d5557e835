/*
 * Edits the vertical alignment of table rows through one read-only combo offering bottom, middle
 * and top. The constructor builds the controls, then copies the model's alignment into the combo.
 * A selection-changed listener added while the controls are built writes each later choice
 * straight back to the model.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.panel;

import com.briviza.fodm.manual.explorer.ui.editors.gef.model.RowsModel;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.TableWizardPage;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RowsPanel extends Composite {
	private ComboViewer comboViewerVAlign;
	private RowsModel model;

	private String[] alignModes = {"bottom", "middle", "top"};

	public RowsPanel(TableWizardPage view, Composite parent, int style, RowsModel model) {
		super(parent, style);
		this.model = model;
		createControls();
		bindWithScreen();
	}
	
	/**
	 * set all model fields to transient components
	 */
	public void bindWithScreen() {
		// A null alignment leaves the combo with nothing selected instead of building a selection
		// around null.
		if(model.getvAlign()!=null) {
			comboViewerVAlign.setSelection(new StructuredSelection(model.getvAlign()));
		}
	}

	public void createControls() {
		Label lblAlignment;
		setLayout(new GridLayout(2, false));
		lblAlignment = new Label(this, SWT.NONE);
		lblAlignment.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAlignment.setText("Alignment");
		
		comboViewerVAlign = new ComboViewer(this, SWT.READ_ONLY);
		Combo comboFrame = comboViewerVAlign.getCombo();
		comboFrame.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		comboViewerVAlign.setContentProvider(new ArrayContentProvider());
		comboViewerVAlign.setInput(alignModes);
		
		// An empty three-column composite spanning both grid cells, with a 38-pixel height hint,
		// sits below the alignment row.
		Composite composite = new Composite(this, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = false;
		composite.setLayout(gridLayout);
		final GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_composite.heightHint = 38;
		composite.setLayoutData(gd_composite);
		
		comboViewerVAlign.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				// The viewer's selection holds one of the alignModes strings, so its first element
				// is cast to String and stored on the model.
				model.setvAlign((String)((StructuredSelection)comboViewerVAlign.getSelection()).getFirstElement());
			}
		});
	}
}
