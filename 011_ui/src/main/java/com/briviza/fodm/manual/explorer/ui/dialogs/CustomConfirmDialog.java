/*
 * Shows a modal Yes/No confirmation whose body is a forms-toolkit form holding a title, a wrapping
 * message and a scrollable read-only details box. The constructor only stores the three strings.
 * JFace reads them later, in configureShell and createDialogArea, when the dialog is created. Yes
 * maps to OK_ID and No to CANCEL_ID, so the caller reads the choice from the return code of open.
 * The toolkit made with each instance is disposed only after a successful close.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CustomConfirmDialog extends Dialog {
	/**
	 * Bound to the default display when the instance is built, before any shell exists; close
	 * releases it.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Form frmNewForm;
	private String title;
	private String message;
	private String details;
	private Text txtDetails;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public CustomConfirmDialog(Shell parentShell, String title, String message, String details) {
		super(parentShell);

		// Replaces the inherited style with a close box, border and application modality; no
		// resize flag is given.
		this.setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.title = title;
		this.message = message;
		this.details = details;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// A FormLayout lets the form below be attached to all four edges of the container.
		container.setLayout(new FormLayout());

		frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		// Edges attached at 0 and 100 percent with zero offset make the form fill the whole
		// container.
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0, 0);
		fd_frmNewForm.left = new FormAttachment(0, 0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText(title);
		frmNewForm.getBody().setLayout(new FormLayout());

		Label lblMessage = new Label(frmNewForm.getBody(), SWT.WRAP);
		FormData fd_lblMessage = new FormData();
		fd_lblMessage.right = new FormAttachment(100, -10);
		fd_lblMessage.top = new FormAttachment(0, 10);
		fd_lblMessage.left = new FormAttachment(0, 10);
		lblMessage.setLayoutData(fd_lblMessage);
		formToolkit.adapt(lblMessage, true, true);
		// SWT rejects null text, so message (and details below) must be non-null.
		lblMessage.setText(message);

		txtDetails = new Text(frmNewForm.getBody(), SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_txtDetails = new FormData();
		// The details box starts 10 pixels below the message label and ends 10 pixels above the
		// body bottom, so it gets whatever height the label leaves; a longer message shrinks it.
		fd_txtDetails.top = new FormAttachment(lblMessage, 10, SWT.BOTTOM);
		fd_txtDetails.bottom = new FormAttachment(100, -10);
		fd_txtDetails.right = new FormAttachment(100, -10);
		fd_txtDetails.left = new FormAttachment(0, 10);
		txtDetails.setLayoutData(fd_txtDetails);
		formToolkit.adapt(txtDetails, true, true);
		txtDetails.setText(details);

		return parent;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Yes is the default button, so pressing Enter confirms.
		createButton(parent, IDialogConstants.OK_ID, "Yes", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "No", false);
	}

	/**
	 * Sets the shell title and size.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
		newShell.setSize(400, 400);
	}

	/**
	 * Closes the dialog and disposes the form toolkit and its colors.
	 */
	@Override
	public boolean close() {
		// The toolkit is kept when the close is refused, because the still-open widgets use its
		// colors.
		boolean closed = super.close();
		if (closed) {
			formToolkit.dispose();
		}
		return closed;
	}
}
