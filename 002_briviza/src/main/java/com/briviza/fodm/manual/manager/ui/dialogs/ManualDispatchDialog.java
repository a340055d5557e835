/*
 * Shows a modal Yes/No confirmation with fixed text explaining what a dispatch does; the caller
 * reads the answer from the return code of open. The text sits in a form that fills the dialog
 * area, and the form toolkit that built it is disposed when the dialog closes.
 */
package com.briviza.fodm.manual.manager.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * <p>Simple dialog asking the user to confirm a dispatch.</p>
 * 
 */
public class ManualDispatchDialog extends Dialog 
{
	
	/**
	 * Disposed in close only after the shell has really closed.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Form frmNewForm;

	
	public ManualDispatchDialog(Shell parentShell) 
	{
		super(parentShell);
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.APPLICATION_MODAL);
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite container = (Composite) super.createDialogArea(parent);
		
		container.setLayout(new FormLayout());
		
		this.frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		this.frmNewForm.setLayoutData(fd_frmNewForm);
		this.formToolkit.paintBordersFor(this.frmNewForm);
		this.frmNewForm.setText("Confirm Dispatch");
		
		this.frmNewForm.getBody().setLayout(new FormLayout());
		
		// A wrapping label attached 10 pixels from the top, left and right of the form body, so
		// the long text wraps to the dialog width.
		Label lblMessage = new Label(this.frmNewForm.getBody(), SWT.WRAP);
		FormData fd_lblMessage = new FormData();
		fd_lblMessage.right = new FormAttachment(100, -10);
		fd_lblMessage.top = new FormAttachment(0, 10);
		fd_lblMessage.left = new FormAttachment(0, 10);
		lblMessage.setLayoutData(fd_lblMessage);
		formToolkit.adapt(lblMessage, true, true);
		lblMessage.setText("Dispatch function is used for a manual that will be loaded onto the aircraft. Dispatch will copy the \"Pending\" version in the \"Airline\" release. It removes the revision marks for preparing the next cycle of the manual.");
		
		Label lblQuestion = new Label(this.frmNewForm.getBody(), SWT.WRAP);
		
		FormData fd_lblQuestion = new FormData();
		// The question sits 8 pixels below the message and shares its left edge.
		fd_lblQuestion.top = new FormAttachment(lblMessage, 8);
		fd_lblQuestion.left = new FormAttachment(lblMessage, 0, SWT.LEFT);
		fd_lblQuestion.right = new FormAttachment(100, -10);
		lblQuestion.setLayoutData(fd_lblQuestion);
		
		formToolkit.adapt(lblQuestion, true, true);
		lblQuestion.setText("Are you sure you want to perform a Dispatch ?");
		return container;
	}

	@Override
	public boolean close()
	{
		boolean closed = super.close();
		if (closed)
		{
			this.formToolkit.dispose();
		}
		return closed;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Yes maps to OK_ID and No to CANCEL_ID, so open returns OK only for Yes; Yes is also the
		// default button.
		createButton(parent, IDialogConstants.OK_ID,"Yes", true);
		createButton(parent, IDialogConstants.CANCEL_ID,"No", false);
	}

}
