/*
 * Asks the user in a modal dialog how to proceed about a list of strings from the caller, and
 * records which of three custom buttons was pressed. createDialogArea shows a localized message
 * above a read-only text box that formatDuList fills with one entry per line.
 * createButtonsForButtonBar replaces the default buttons with ids 1 to 3. buttonPressed stores the
 * id in choice, then closes with OK for 1 and 2 or with CANCEL for 3, so the caller checks the
 * return code of open() and then calls getChoice to tell the two OK cases apart. Each instance
 * also looks up an IProductService through the plugin's OSGi bundle context.
 */
package com.briviza.fodm.manual.manager.ui.dialogs;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.manual.IProductService;

import java.util.List;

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
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualFreezeDusNotReleasedDialog extends Dialog {

	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Form frmNewForm;
	private List<String> listDusNotReleased;
	private Text txtDetails;
	/**
	 * 0 means no button was pressed; it stays 0 when the shell is closed by its close box, which
	 * does not go through buttonPressed.
	 */
	private int choice = 0;
	/**
	 * These lookups run as field initializers, once per dialog and before the constructor body, so
	 * ManualManagerUIActivator.getDefault() must already return the started activator.
	 */
	BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext(); 
	ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
	IProductService productService = context.getService(productServiceReference);

	/**
	 * Create the dialog.
	 * @param manId 
	 * @param dusNotReleased 
	 * @param parentShell
	 */
	public ManualFreezeDusNotReleasedDialog(Shell parentShell, String manId, List<String> dusNotReleased) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.listDusNotReleased = dusNotReleased;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());
		
		this.frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		this.frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(this.frmNewForm);
		this.frmNewForm.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.dus.not.released.title"));
		this.frmNewForm.getBody().setLayout(new FormLayout());
		
		Label lblMessage = new Label(this.frmNewForm.getBody(), SWT.WRAP);
		FormData fd_lblMessage = new FormData();
		fd_lblMessage.right = new FormAttachment(100, -10);
		fd_lblMessage.top = new FormAttachment(0, 10);
		fd_lblMessage.left = new FormAttachment(0, 10);
		lblMessage.setLayoutData(fd_lblMessage);
		formToolkit.adapt(lblMessage, true, true);
		lblMessage.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.dus.not.released.message"));

		this.txtDetails = new Text(this.frmNewForm.getBody(), SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_txtDetails = new FormData();
		// Unlike the other edges, the right edge is pinned to the label's right edge, which itself
		// sits 10 pixels inside the body.
		fd_txtDetails.right = new FormAttachment(lblMessage, 0, SWT.RIGHT);
		fd_txtDetails.top = new FormAttachment(lblMessage, 10, SWT.BOTTOM);
		fd_txtDetails.bottom = new FormAttachment(100, -10);
		fd_txtDetails.left = new FormAttachment(0, 10);
		this.txtDetails.setLayoutData(fd_txtDetails);
		formToolkit.adapt(txtDetails, true, true);
		txtDetails.setText(formatDuList(this.listDusNotReleased));

		return parent;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Ids 1 to 3 are plain numbers that buttonPressed maps; buttons 1 and 2 both ask to be the
		// default, and the later setDefaultButton call wins, so Enter triggers button 2.
		createButton(parent, 1, ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.dus.not.released.button.1"), true);
		createButton(parent, 2, ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.dus.not.released.button.2"), true);
		createButton(parent, 3, ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.dus.not.released.button.3"), false);
	}
	
	/**
	 * Close the dialog and dispose the form toolkit.
	 * @return true if the window was closed
	 */
	@Override
	public boolean close() {
		boolean closed = super.close();
		if (closed) {
			formToolkit.dispose();
		}
		return closed;
	}

	/**
	 * Configure the shell.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.dus.not.released.title"));
	}
	
	/**
	 * Button press action.
	 * @param buttonID
	 */
	@Override
	protected void buttonPressed(int buttonID) {
		// The choice is stored before delegating, because OK_ID and CANCEL_ID make the base class
		// close the dialog, and the caller reads getChoice after open() returns; any other id is
		// ignored.
		if (buttonID == 1) {
			setChoice(1);
			super.buttonPressed(IDialogConstants.OK_ID);
		} else if (buttonID == 2) {
			setChoice(2);
			super.buttonPressed(IDialogConstants.OK_ID);
		} else if (buttonID == 3) {
			setChoice(3);
			super.buttonPressed(IDialogConstants.CANCEL_ID);
		}
	}	

	/**
	 * 
	 * @return choice
	 */
	public int getChoice() {
		return this.choice;
	}
	
	/**
	 * 
	 * @param choice
	 */
	public void setChoice(int choice) {
		this.choice = choice;
	}

	/**
	 * format a list of DU to display on a text widget (one du by row).
	 * @return the formatted list of du (String)
	 */
	private String formatDuList(List<String> duList) {
		// Each entry gets a trailing newline, e.g. entries A and B give "A\nB\n"; an empty list
		// gives an empty string.
		String formattedDuList = "";
		for (String du : duList) {
			formattedDuList += du+"\n";
		}
		return formattedDuList;
	}

}
