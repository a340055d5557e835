/*
 * Shows one centred label stating that no editable property exists, stretched over the whole panel
 * by a FillLayout; the wizard page argument is not stored.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.panel;

import com.briviza.fodm.manual.explorer.ui.editors.wizards.TableWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class InvalidSelectionPanel extends Composite {

	public InvalidSelectionPanel(TableWizardPage view, Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		Label lbl = new Label(this, SWT.CENTER);
		lbl.setText("No editable property");
	}
}
