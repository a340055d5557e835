/*
 * Presents a modal Yes/No question with a localized message above a read-only text box that lists
 * a set of strings, one per line. The constructor stores the set, and createDialogArea builds the
 * form and fills the text box through formatDuList. The Yes and No buttons carry the standard OK
 * and CANCEL ids, so the caller learns the answer from the return code of open(). close disposes
 * the form toolkit once the shell has closed, and each instance also resolves an IProductService
 * from the plugin's OSGi bundle context when it is constructed.
 */
package com.briviza.fodm.manual.manager.ui.dialogs;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.manual.IProductService;

import java.util.Set;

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

public class ManualFreezeInvalidDurefDialog extends Dialog {

	/**
	 * Built on the default display along with the dialog object and disposed in close; it creates
	 * the form and styles the label and text box through adapt.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Form frmNewForm;
	private Text txtDetails;
	private Set<String> listInvalidDuref;
	/**
	 * These initializers run for every new dialog before the constructor body, so the activator
	 * returned by getDefault() must already be started.
	 */
	BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext(); 
	ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
	IProductService productService = context.getService(productServiceReference);

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ManualFreezeInvalidDurefDialog(Shell parentShell, Set<String> invalidDuref) {
		super(parentShell);
		// Only a close box is shown, and application modality blocks every other window until the
		// user answers.
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.listInvalidDuref = invalidDuref;
	}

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
		this.frmNewForm.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.invalid.duref.title"));
		this.frmNewForm.getBody().setLayout(new FormLayout());
		
		Label lblMessage = new Label(this.frmNewForm.getBody(), SWT.WRAP);
		FormData fd_lblMessage = new FormData();
		fd_lblMessage.right = new FormAttachment(100, -10);
		fd_lblMessage.top = new FormAttachment(0, 10);
		fd_lblMessage.left = new FormAttachment(0, 10);
		lblMessage.setLayoutData(fd_lblMessage);
		formToolkit.adapt(lblMessage, true, true);
		lblMessage.setText(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.invalid.duref.label.message"));

		txtDetails = new Text(this.frmNewForm.getBody(), SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_txtDetails = new FormData();
		// Stacked 10 pixels under the label and stretched to within 10 pixels of the body's other
		// edges, so the list box takes all remaining space and scrolls vertically.
		fd_txtDetails.top = new FormAttachment(lblMessage, 10, SWT.BOTTOM);
		fd_txtDetails.bottom = new FormAttachment(100, -10);
		fd_txtDetails.right = new FormAttachment(100, -10);
		fd_txtDetails.left = new FormAttachment(0, 10);
		txtDetails.setLayoutData(fd_txtDetails);
		formToolkit.adapt(txtDetails, true, true);
		txtDetails.setText(formatDuList(listInvalidDuref));
		
		return parent;
	}
	
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The labels are fixed text, not looked up through the activator; Yes is the default
		// button, so Enter answers Yes and open() returns OK.
		createButton(parent, IDialogConstants.OK_ID, "Yes", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "No", false);
	}

	@Override
	public boolean close() {
		// The toolkit is disposed only after a successful close, since a refused close leaves its
		// widgets on screen.
		boolean closed = super.close();
		if (closed) {
			formToolkit.dispose();
		}
		return closed;
	}
	
	/**
	 * format a list of DU to display on a text widget (one du by row).
	 * @return the formatted list of du (String)
	 */
	
	private String formatDuList(Set<String> duList) {
		// Entries come out in the set's iteration order, which depends on the Set implementation
		// the caller passed; each is followed by a newline, and an empty set gives an empty
		// string.
		String formattedDuList = "";
		for (String du : duList) {
			formattedDuList += du+"\n";
		}
		return formattedDuList;
	}
	
	
}
