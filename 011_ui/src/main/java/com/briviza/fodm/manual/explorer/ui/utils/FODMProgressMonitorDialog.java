/*
 * Shows a progress dialog whose Cancel button is still created by the parent but then hidden.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FODMProgressMonitorDialog extends ProgressMonitorDialog {

	public FODMProgressMonitorDialog(Shell parent) {
		super(parent);
	}
	
	@Override
	protected void createCancelButton(Composite parent) {
		super.createCancelButton(parent);
		// The inherited cancel button exists only after the super call.
		cancel.setVisible(false);
	}

}
