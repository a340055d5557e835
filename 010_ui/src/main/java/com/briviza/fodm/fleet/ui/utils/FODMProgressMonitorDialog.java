/*
 * A progress monitor dialog whose cancel button is still created by the superclass and then
 * hidden, so the user gets no cancel control while an operation runs.
 */
package com.briviza.fodm.fleet.ui.utils;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FODMProgressMonitorDialog extends ProgressMonitorDialog {

	/**
	 * @param parent
	 */
	public FODMProgressMonitorDialog(Shell parent) {
		super(parent);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.ProgressMonitorDialog#createCancelButton(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createCancelButton(Composite parent) {
		super.createCancelButton(parent);
		cancel.setVisible(false);
	}

}
