/*
 * Lets the user set or clear the proc number of one invariant, addressed by id, through
 * IProductElementService. The constructor gets the service from the OSGi bundle context, and
 * createDialogArea pre-fills the text with the current number. On OK the input is validated, the
 * invariant's children ids are fetched, and both go with the new value to editInvariantProcNumber.
 * Empty input is accepted and sent as null. Validation and service errors appear in the title-area
 * message line and keep the dialog open; a successful close releases the service reference.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class EditInvariantProcNbrDialog extends TitleAreaDialog {

	private Text textProcNbr;
	private String invId;
	private Shell shell;
	private IProductElementService productElementService;
	private ServiceReference<IProductElementService> serviceReference;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public EditInvariantProcNbrDialog(Shell parentShell, String invId) {
		super(parentShell);
		this.setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.shell = parentShell;
		this.invId = invId;
		// The service is looked up once, when the dialog is built, and held until a successful
		// close.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		serviceReference = productElementServiceReference;

	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		// ungetService balances the getService call in the constructor; nulling the reference
		// stops a second close from releasing it twice.
		if (closed && serviceReference != null) {
			ManualExplorerUIActivator.getDefault().getBundle().getBundleContext().ungetService(serviceReference);
			serviceReference = null;
		}
		return closed;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Sets the shell title and centers the dialog on the workbench window.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ManualExplorerUIActivator.getString("explorer.dialog.edit.invariant"));
		// Centers on the active workbench window, e.g. window x=100, width 1200, dialog width 400
		// gives x = 100 + (1200 - 400) / 2 = 500.
		final Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		final Rectangle rect = newShell.getBounds();
		final int x = bounds.x + (bounds.width - rect.width) / 2;
		final int y = bounds.y + (bounds.height - rect.height) / 2;

		newShell.setLocation(x, y);
	}

	private boolean validate() {
		boolean result = true;
		// Accepts exactly two digits or c1, c2, c3 in either case: "07" and "C2" pass, while "7",
		// "c4" and "C12" fail.
		String regExp = "^[0-9]{2}$|^c1$|^C1$|^c2$|^C2$|^c3$|^C3$";
		String procNbr = textProcNbr.getText();
		// Empty text skips the pattern, so clearing the number is always valid.
		if (!procNbr.equals("") && !procNbr.matches(regExp)) {
			result = false;
			setMessage(ManualExplorerUIActivator.getString("explorer.dialog.edit.invariant.error"),
					IMessageProvider.ERROR);
		}
		return result;
	}

	@Override
	protected void buttonPressed(int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) {
			if (validate()) {
				try {
					// Children ids are fetched fresh on each OK and passed to the service together
					// with the new value.
					List<String> childrenIds = productElementService.getChildrenIDs(invId);
					String tmp = textProcNbr.getText();
					if (tmp.isEmpty()) {
						// An empty field is sent as null, which clears the stored proc number.
						tmp = null;
					}
					productElementService.editInvariantProcNumber(invId, tmp, childrenIds);
				} catch (ServiceException e) {
					e.printStackTrace();
					setMessage(e.getMessage(), IMessageProvider.ERROR);
					// Returning before super.buttonPressed keeps the dialog open with the error
					// shown.
					return;
				}
				// The default handler, which records OK and closes, is reached only after the
				// service call succeeds.
				super.buttonPressed(buttonID);
			}
		} else {
			super.buttonPressed(buttonID);

		}
	}

	@Override
	public void create() {
		super.create();
		// The title area exists only after super.create, so the title and the initial hint are set
		// here.
		setTitle(ManualExplorerUIActivator.getString("explorer.dialog.edit.invariant"));
		setMessage(ManualExplorerUIActivator.getString("explorer.dialog.edit.invariant.information"),
				IMessageProvider.NONE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The bold font belongs to this manager, which is tied to parent and frees the font when
		// parent is disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		Font font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(2, false);
		GridData gd_container = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_container.heightHint = 35;
		container.setLayoutData(gd_container);
		container.setLayout(layout);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;

		Label lblProcNbr = new Label(container, SWT.NONE);
		lblProcNbr.setFont(font);
		lblProcNbr.setText(ManualExplorerUIActivator.getString("explorer.dialog.edit.invariant.label"));

		textProcNbr = new Text(container, SWT.BORDER);
		textProcNbr.setLayoutData(data);

		// A null proc number leaves the field empty, because SWT's setText rejects null.
		if (productElementService.getInvariant(invId).getProcNumber() != null) {
			textProcNbr.setText(productElementService.getInvariant(invId).getProcNumber());
		}

		return area;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed initial size of 400 by 200 pixels.
		return new Point(400, 200);
	}
}
