/*
 * A modal title-area dialog that renames the element whose ID is given to the constructor. The
 * constructor fetches IProductElementService through the plugin's OSGi bundle context.
 * createDialogArea uses that service to prefill a text field with the current title. On OK,
 * buttonPressed rejects an empty title, fetches the element's child IDs and passes them with the
 * new title to renameGDU. A ServiceException is shown in the title area and keeps the dialog open;
 * the service reference is returned in close, but only when the dialog really closes.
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

public class RenameGDUDialog extends TitleAreaDialog {
	// GDU Title widget
	private Text textGduTitle;

	private String gduId;
	private Shell shell;
	private IProductElementService productElementService;
	/**
	 * Held only so that close can unget the service; it is set to null after release so the unget
	 * happens once.
	 */
	private ServiceReference<IProductElementService> serviceReference;

	public RenameGDUDialog(Shell parentShell, String gduId) {
		super(parentShell);
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE);
		this.shell = parentShell;
		this.gduId = gduId;
		// The service is acquired here and used by createDialogArea and buttonPressed, so it stays
		// held for the dialog's whole life until close releases it.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		serviceReference = productElementServiceReference;
	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		// Releasing only when super.close returns true keeps the service available if the close
		// did not happen.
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
		newShell.setText(ManualExplorerUIActivator.getString("explorer.dialog.gdu.rename"));
		// Place shell at the center of its parent one
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Rectangle rect = newShell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		newShell.setLocation(x, y);
	}

	private boolean validate() {
		boolean result = true;
		// Only an exactly empty string is rejected; a title made of spaces passes.
		if (this.textGduTitle.getText().equals("")) {
			setMessage(ManualExplorerUIActivator.getString("explorer.dialog.gdu.rename.error"), IMessageProvider.ERROR);
			result = false;
		}
		return result;
	}

	@Override
	protected void buttonPressed(int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) {
			// A failed validation leaves the error message showing and skips super.buttonPressed,
			// so the dialog stays open.
			if (validate()) {
				try {
					// The child IDs are fetched right before the rename and passed along with the
					// new title.
					List<String> childrenIds = this.productElementService.getChildrenIDs(this.gduId);
					this.productElementService.renameGDU(gduId, this.textGduTitle.getText(), childrenIds);
				} catch (ServiceException e) {

					// A ServiceException is printed and shown; the dialog stays open.
					e.printStackTrace();
					setMessage(e.getMessage(), IMessageProvider.ERROR);
					return;
				}
				// Reached only after a successful rename; the default OK handling then closes the
				// dialog, which in turn runs close and releases the service.
				super.buttonPressed(buttonID);
			}

		} else {
			super.buttonPressed(buttonID);
		}

	}

	@Override
	public void create() {
		// super.create builds the title area first, so setTitle and setMessage have somewhere to
		// write.
		super.create();
		setTitle(ManualExplorerUIActivator.getString("explorer.dialog.gdu.rename"));
		setMessage(ManualExplorerUIActivator.getString("explorer.dialog.gdu.rename.information"),
				IMessageProvider.NONE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Tied to parent, so the bold font is disposed together with the dialog's widgets.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		Font font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));
		Composite area = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		GridLayout layout = new GridLayout(2, false);
		GridData gd_container = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_container.heightHint = 35;
		container.setLayoutData(gd_container);
		container.setLayout(layout);

		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		Label lblGduTitle = new Label(container, SWT.NONE);
		lblGduTitle.setFont(font);
		lblGduTitle.setText(ManualExplorerUIActivator.getString("explorer.dialog.gdu.rename.label"));
		this.textGduTitle = new Text(container, SWT.BORDER);
		this.textGduTitle.setLayoutData(data);
		// A null title leaves the field empty, and OK is then refused by validate until a title is
		// typed.
		if (this.productElementService.getGDU(this.gduId).getTitle() != null) {
			this.textGduTitle.setText(this.productElementService.getGDU(this.gduId).getTitle());
		}
		return area;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed initial size of 300 by 180 pixels, whatever the content needs.
		return new Point(300, 180);
	}

}
