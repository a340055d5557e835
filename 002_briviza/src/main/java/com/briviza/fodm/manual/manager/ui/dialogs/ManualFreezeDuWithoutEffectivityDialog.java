/*
 * Shows a modal dialog that lists the strings passed in by the caller, under a localized title and
 * message, with the default buttons from the JFace Dialog base. The constructor stores the list.
 * createDialogArea builds a form whose body holds a wrapping label above a read-only scrolling
 * text box filled from that list. close disposes the form toolkit once the shell has actually
 * closed.
 */
package com.briviza.fodm.manual.manager.ui.dialogs;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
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

public class ManualFreezeDuWithoutEffectivityDialog extends Dialog {
	
	/**
	 * Created on the default display when the dialog object is built, and disposed in close; it
	 * supplies the form widget and the colors that adapt applies to the label and text box.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Form frmNewForm;
	private Text txtDetails;
	private List<String> listDusWithoutEffectivity;

	public ManualFreezeDuWithoutEffectivityDialog(Shell parentShell, List<String> duWithouthEffectivity) {
		super(parentShell);
		// The title bar has only a close box, and application modality blocks input to every other
		// window until the dialog is dismissed.
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.listDusWithoutEffectivity = duWithouthEffectivity;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());
		
		this.frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		// Attachments at 0 and 100 percent on all four sides stretch the form over the whole
		// container.
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		this.frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(this.frmNewForm);
		this.frmNewForm.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.du.without.effectivity.title"));
		this.frmNewForm.getBody().setLayout(new FormLayout());
		
		Label lblMessage = new Label(this.frmNewForm.getBody(), SWT.WRAP);
		FormData fd_lblMessage = new FormData();
		fd_lblMessage.right = new FormAttachment(100, -10);
		fd_lblMessage.top = new FormAttachment(0, 10);
		fd_lblMessage.left = new FormAttachment(0, 10);
		lblMessage.setLayoutData(fd_lblMessage);
		formToolkit.adapt(lblMessage, true, true);
		lblMessage.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.du.without.effectivity.label.message"));

		txtDetails = new Text(this.frmNewForm.getBody(), SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_txtDetails = new FormData();
		// The text box starts 10 pixels below the label and ends 10 pixels above the body's
		// bottom, so it takes the remaining height and scrolls vertically when the list is long.
		fd_txtDetails.top = new FormAttachment(lblMessage, 10, SWT.BOTTOM);
		fd_txtDetails.bottom = new FormAttachment(100, -10);
		fd_txtDetails.right = new FormAttachment(100, -10);
		fd_txtDetails.left = new FormAttachment(0, 10);
		txtDetails.setLayoutData(fd_txtDetails);
		formToolkit.adapt(txtDetails, true, true);
		// List.toString renders the entries comma-separated inside brackets, e.g. a list of A and
		// B shows [A, B], and an empty list shows [].
		txtDetails.setText(listDusWithoutEffectivity.toString());
		
		return parent;
	}
	
	@Override
	public boolean close() {
		// The toolkit is kept if the close is refused, because the widgets it styles are still on
		// screen.
		boolean closed = super.close();
		if (closed) {
			formToolkit.dispose();
		}
		return closed;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.du.without.effectivity.title"));
	}
}
