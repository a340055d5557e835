/*
 * A modal title-area dialog that renames an invariant identified by the ID given to the
 * constructor. The constructor fetches IProductElementService from the plugin's OSGi bundle
 * context. createDialogArea shows a labelled text field prefilled with the invariant's current
 * title from that service. On OK, a non-empty title is sent to renameInvariant together with the
 * invariant's child IDs. A ServiceException shows its localized message in the title area and
 * keeps the dialog open; close returns the service reference once the shell has actually closed.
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

public class RenameInvariantDialog extends TitleAreaDialog {
	// Invariant Title widget
	private Text textInvTitle;

	private String invId;
	private Shell shell;
	private IProductElementService productElementService;
	/**
	 * Kept for close, which ungets the service and then clears this field so the release happens
	 * at most once.
	 */
	private ServiceReference<IProductElementService> serviceReference;

	public RenameInvariantDialog(Shell parentShell, String  invId) {
		super(parentShell);
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE);
		this.shell = parentShell;
		this.invId = invId;
		// Acquiring the service at construction means getInvariant in createDialogArea and the
		// rename in buttonPressed both use this one instance until close.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		serviceReference = productElementServiceReference;
	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		// A close that returns false keeps the dialog usable, so the service is released only on a
		// successful close.
		if (closed && serviceReference != null) {
			ManualExplorerUIActivator.getDefault().getBundle().getBundleContext().ungetService(serviceReference);
			serviceReference = null;
		}
		return closed;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ManualExplorerUIActivator.getString("explorer.dialog.invariant.rename"));
		// Place shell at the center of its parent one
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Rectangle rect = newShell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		newShell.setLocation(x, y);
	}

	private boolean validate() {
		boolean result = true;
		// Compares against the empty string only; whitespace-only text is accepted as a title.
		if (this.textInvTitle.getText().equals("")) {
			setMessage(ManualExplorerUIActivator.getString("explorer.dialog.invariant.rename.error"), IMessageProvider.ERROR);
			result = false;
		}
		return result;
	}

	@Override
	protected void buttonPressed(int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) {
			// When validation fails the error set by validate remains and the dialog stays open,
			// because super.buttonPressed is not called.
			if (validate()) {
				try {
					// Child IDs are read just before renaming and handed to renameInvariant with
					// the new title.
					List<String> childrenIds = this.productElementService.getChildrenIDs(this.invId);
					this.productElementService.renameInvariant(invId, this.textInvTitle.getText(), childrenIds);
				} catch (ServiceException e) {

					// A ServiceException is printed and shown. The dialog stays open.
					e.printStackTrace();
					setMessage(e.getLocalizedMessage(), IMessageProvider.ERROR);
					return;
				}
				// Runs only when renameInvariant returned without an exception; the standard OK
				// path then closes the dialog and close releases the service.
				super.buttonPressed(buttonID);
			}

		} else {
			super.buttonPressed(buttonID);
		}

	}

	@Override
	public void create() {
		// The title area exists only after super.create, which is why the title and initial
		// message are set afterwards.
		super.create();
		setTitle(ManualExplorerUIActivator.getString("explorer.dialog.invariant.rename"));
		setMessage(ManualExplorerUIActivator.getString("explorer.dialog.invariant.rename.information"),
				IMessageProvider.NONE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The manager is bound to parent, so the bold label font is freed when the dialog's
		// widgets are disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		Font font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));
		Composite area = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		GridLayout layout = new GridLayout(2, false);
		GridData gd_container = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Gives the two-column container a preferred height of 35 pixels.
		gd_container.heightHint = 35;
		container.setLayoutData(gd_container);
		container.setLayout(layout);

		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		Label lblInvTitle = new Label(container, SWT.NONE);
		lblInvTitle.setFont(font);
		lblInvTitle.setText(ManualExplorerUIActivator.getString("explorer.dialog.invariant.rename.label"));
		this.textInvTitle = new Text(container, SWT.BORDER);
		this.textInvTitle.setLayoutData(data);
		// If the invariant has no title the field stays empty, and validate refuses OK until one
		// is entered.
		if (this.productElementService.getInvariant(this.invId).getTitle() != null) {
			this.textInvTitle.setText(this.productElementService.getInvariant(this.invId).getTitle());
		}
		return area;
	}

	@Override
	protected Point getInitialSize() {
		// The dialog always starts at 300 by 180 pixels.
		return new Point(300, 180);
	}

}
