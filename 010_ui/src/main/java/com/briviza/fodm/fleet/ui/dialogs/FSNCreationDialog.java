/*
 * Collects an FSN and a customer code in a modal dialog and stores them in an FSN object that the
 * constructor creates. createDialogArea builds a forms-toolkit form with two text fields and their
 * labels. Pressing OK runs validate, which shows one error dialog listing each empty field and
 * keeps the dialog open. Only when both fields are filled does bindFromScreen copy the texts into
 * the FSN before the base class closes the dialog. Callers read the result through getFsn after
 * open returns, and the form toolkit and the shell image are disposed together when the dialog
 * shell is disposed.
 */
package com.briviza.fodm.fleet.ui.dialogs;

import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.fleet.ui.FleetUIActivator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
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
 * The Class FSNCreationDialog, Dialog box in order to create an FSN (and customer code).
 */
public class FSNCreationDialog extends Dialog {
	/** The form toolkit. */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	/** The FSN to create. */
	private FSN fsn;

	/** The form. */
	private Form frmNewForm;

	/** The shell: used to displayed message dialogboxes. */
	private Shell shell;

	/** The text fsn. */
	private Text textFSN;

	/** The text customer code. */
	private Text textCustomerCode;

	/**
	 * Instantiates a new FSN creation dialog.
	 * 
	 * @param parentShell
	 *            the parent shell
	 */
	public FSNCreationDialog(final Shell parentShell) {		
		super(parentShell);
		// The style has no RESIZE flag, and APPLICATION_MODAL blocks input to the application's
		// other windows while the dialog is open.
		this.setShellStyle(SWT.BORDER | SWT.CLOSE
				| SWT.APPLICATION_MODAL);
		// The parent shell is kept as the parent of the validation error dialog opened by
		// validate.
		this.shell = parentShell;
		// The FSN is created here and never replaced, so getFsn never returns null; after Cancel
		// its fields have not been set from the text fields.
		this.fsn = new FSN();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(final Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// The default dialog-area layout is replaced with FormLayout so the form can be attached
		// to all four edges below.
		container.setLayout(new FormLayout());

		frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		// The 400 by 300 size is the preferred size, and the 0 and 100 percent attachments stretch
		// the form over the whole container.
		fd_frmNewForm.height = 300;
		fd_frmNewForm.width = 400;
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0, 0);
		fd_frmNewForm.left = new FormAttachment(0, 0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText(FleetUIActivator
				.getString("fleet.edit.fsn.form.title"));//$NON-NLS-1$
		frmNewForm.getBody().setLayout(new FormLayout());

		textFSN = new Text(frmNewForm.getBody(), SWT.BORDER);
		FormData fd_textFSN = new FormData();
		fd_textFSN.top = new FormAttachment(0, 10);
		fd_textFSN.right = new FormAttachment(100, -10);
		// The text fields start 110 pixels from the left, which leaves room for the labels
		// attached 10 pixels from the left.
		fd_textFSN.left = new FormAttachment(0, 110);
		textFSN.setLayoutData(fd_textFSN);
		formToolkit.adapt(textFSN, true, true);

		textCustomerCode = new Text(frmNewForm.getBody(), SWT.BORDER);
		FormData fd_textCustomerCode = new FormData();
		fd_textCustomerCode.right = new FormAttachment(textFSN, 0, SWT.RIGHT);
		// The customer code field sits 5 pixels below the FSN field and shares its left and right
		// edges, so both fields keep the same width.
		fd_textCustomerCode.top = new FormAttachment(textFSN, 5);
		fd_textCustomerCode.left = new FormAttachment(textFSN, 0, SWT.LEFT);
		textCustomerCode.setLayoutData(fd_textCustomerCode);
		formToolkit.adapt(textCustomerCode, true, true);

		Label lblFsn = new Label(frmNewForm.getBody(), SWT.NONE);
		FormData fd_lblFsn = new FormData();
		// Each label is attached 3 pixels below the top of its text field, which lines it up with
		// the text inside that field.
		fd_lblFsn.top = new FormAttachment(textFSN, 3, SWT.TOP);
		fd_lblFsn.left = new FormAttachment(0, 10);
		lblFsn.setLayoutData(fd_lblFsn);
		formToolkit.adapt(lblFsn, true, true);
		lblFsn.setText(FleetUIActivator.getString("fleet.label.fsn"));//$NON-NLS-1$

		Label lblCustomerCode = new Label(frmNewForm.getBody(), SWT.NONE);
		FormData fd_lblCustomerCode = new FormData();
		fd_lblCustomerCode.top = new FormAttachment(textCustomerCode, 3, SWT.TOP);
		fd_lblCustomerCode.left = new FormAttachment(lblFsn, 0, SWT.LEFT);
		lblCustomerCode.setLayoutData(fd_lblCustomerCode);
		formToolkit.adapt(lblCustomerCode, true, true);
		lblCustomerCode
				.setText(FleetUIActivator
						.getString("fleet.label.customer.code"));//$NON-NLS-1$

		return parent;
	}

	/**
	 * Bind from screen.
	 */
	private void bindFromScreen() {
		// This runs only after validate has succeeded, and it copies the raw texts, so leading and
		// trailing spaces are kept.
		fsn.setFsn(textFSN.getText());
		fsn.setCustomerCode(textCustomerCode.getText());
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// OK is the default button, so pressing Enter in a text field goes through buttonPressed
		// and validation.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(FleetUIActivator
				.getString("fleet.edit.fsn.form"));//$NON-NLS-1$
		// The image is created for each shell and disposed by the listener below, together with
		// the toolkit created when the dialog object was built.
		final Image image = FleetUIActivator.getImageDescriptor("icons/ac.png")
				.createImage();//$NON-NLS-1$
		newShell.setImage(image);
		newShell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				image.dispose();
				formToolkit.dispose();
			}
		});
	}

	/**
	 * Validate: check if field are correctly filled.
	 * 
	 * @return true if OK
	 */
	private boolean validate() {
		boolean result = true;
		// The message starts with the header text and appends one line for each empty field,
		// customer code first; with both fields empty it holds the header, then the customer code
		// text, then the FSN text.
		StringBuilder sb = new StringBuilder(
				FleetUIActivator
						.getString("fleet.edit.fsn.form.validation"));//$NON-NLS-1$
		// Only an exactly empty string fails, so a field that holds only spaces passes.
		if (textCustomerCode.getText().equals("")) {//$NON-NLS-1$
			result = false;
			sb.append(FleetUIActivator.getString("fleet.edit.fsn.form.validation.customer.code.mandatory"));//$NON-NLS-1$	
		}
		if (textFSN.getText().equals("")) {//$NON-NLS-1$
			result = false;
			sb.append(FleetUIActivator.getString("fleet.edit.fsn.form.validation.fsn.mandatory"));//$NON-NLS-1$
		}
		if (!result) {
			// display error message and don't empty the fields
			MessageDialog.openError(shell, FleetUIActivator
					.getString("fleet.error.title"), sb.toString());//$NON-NLS-1$
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(final int buttonID) {
		// When validation fails, super.buttonPressed is not called, so the dialog stays open with
		// its input. Cancel and any other button go straight to the base class, and the FSN is not
		// bound.
		if (buttonID == IDialogConstants.OK_ID) {
			if (validate()) {
				// bind screen values and close
				bindFromScreen();
				super.buttonPressed(buttonID);
			}
		} else {
			super.buttonPressed(buttonID);
		}
	}

	/**
	 * Gets the FSN.
	 * 
	 * @return the fsn
	 */
	public FSN getFsn() {
		// The same FSN instance that was created in the constructor is returned.
		return fsn;
	}
}
