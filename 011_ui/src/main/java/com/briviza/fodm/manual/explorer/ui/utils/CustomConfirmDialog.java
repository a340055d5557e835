/*
 * Shows a modal Yes/No confirmation dialog with a title, a wrapped message and a scrollable,
 * read-only details box laid out inside a forms-styled Form. The constructor only stores the three
 * strings. createDialogArea and configureShell apply them once the dialog is opened. Yes is mapped
 * to OK and No to CANCEL. The form toolkit is disposed once close succeeds.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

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

/**
 * Callers learn the user's answer from open(), which returns OK_ID for Yes and CANCEL_ID for No.
 */
public class CustomConfirmDialog extends Dialog {
    /**
     * Form toolkit (swt/jface class to create some UI widgets).
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

    /**
     * Main view form.
     */
    private Form frmNewForm;

    private String title;

    private String message;

    private String details;

    private Text txtDetails;

    public CustomConfirmDialog(Shell parentShell, String title, String message, String details) {
        super(parentShell);
        // Replaces the default dialog shell style with a bordered, closable window that blocks
        // input to the rest of the application while it is open.
        setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.APPLICATION_MODAL);
        this.title = title;
        this.message = message;
        this.details = details;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        // FormLayout on the container lets the form be attached to all four edges below.
        container.setLayout(new FormLayout());

        frmNewForm = formToolkit.createForm(container);
        FormData fd_frmNewForm = new FormData();
        // Attachments at 0% and 100% on all sides make the form fill the dialog area.
        fd_frmNewForm.bottom = new FormAttachment(100);
        fd_frmNewForm.right = new FormAttachment(100);
        fd_frmNewForm.top = new FormAttachment(0);
        fd_frmNewForm.left = new FormAttachment(0);
        frmNewForm.setLayoutData(fd_frmNewForm);
        formToolkit.paintBordersFor(frmNewForm);
        frmNewForm.setText(title);
        frmNewForm.getBody().setLayout(new FormLayout());

        Label lblMessage = new Label(frmNewForm.getBody(), SWT.WRAP);
        FormData fd_lblMessage = new FormData();
        // The label keeps a 10-pixel margin on each side and wraps long messages to that width.
        fd_lblMessage.right = new FormAttachment(100, -10);
        fd_lblMessage.top = new FormAttachment(0, 10);
        fd_lblMessage.left = new FormAttachment(0, 10);
        lblMessage.setLayoutData(fd_lblMessage);
        formToolkit.adapt(lblMessage, true, true);
        lblMessage.setText(message);

        txtDetails = new Text(frmNewForm.getBody(), SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        FormData fd_txtDetails = new FormData();
        // The details box starts 10 pixels below the message and stretches down to 10 pixels above
        // the bottom, so it takes whatever height the message leaves.
        fd_txtDetails.top = new FormAttachment(lblMessage, 10, SWT.BOTTOM);
        fd_txtDetails.bottom = new FormAttachment(100, -10);
        fd_txtDetails.right = new FormAttachment(100, -10);
        fd_txtDetails.left = new FormAttachment(0, 10);
        txtDetails.setLayoutData(fd_txtDetails);
        formToolkit.adapt(txtDetails, true, true);
        // SWT rejects a null string in setText, so both message and details must be non-null.
        txtDetails.setText(details);

        return parent;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Yes is the default button, so pressing Enter confirms.
        createButton(parent, IDialogConstants.OK_ID, "Yes", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "No", false);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
        // The size is fixed at 400 by 400 pixels, whatever the length of the content.
        newShell.setSize(400, 400);
    }

    @Override
    public boolean close() {
        // The toolkit is disposed only when the shell actually closed, so a vetoed close keeps the
        // widgets usable.
        boolean closed = super.close();
        if (closed) {
            formToolkit.dispose();
        }
        return closed;
    }
}
