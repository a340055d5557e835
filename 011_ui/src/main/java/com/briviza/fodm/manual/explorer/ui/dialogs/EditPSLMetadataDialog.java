/*
 * Edits the title, code and type of one PSL element and shows its identifier read-only. The
 * constructor gets IProductElementService from the bundle context and keeps the caller's children
 * id list. createDialogArea builds a forms-toolkit form with a custom heading and hint in its head
 * and a two-column grid body, then fills the fields from getPSL. On OK the title must be
 * non-empty, and editPslMetadata then receives the edited fields, the selected type or null, and
 * the children ids. Any failure opens an error box and keeps the dialog open. A successful close
 * releases the service reference; the toolkit is released when the dialog area is disposed.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class EditPSLMetadataDialog extends Dialog {
	/**
	 * Disposed by a dispose listener on the dialog area, not in close.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Form frmNewForm;
	private String pslId;
	private Text textTitle;
	private Text textCode;
	private Label labelId;
	private ComboViewer comboType;
	/**
	 * Never read or changed here; passed as is to editPslMetadata.
	 */
	private List<String> childrenId;
	/**
	 * Parent shell of the error boxes opened from buttonPressed.
	 */
	private Shell shell;
	private IProductElementService productElementService;
	private ServiceReference<IProductElementService> serviceReference;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public EditPSLMetadataDialog(Shell parentShell, String pslId, List<String> childrenId) {
		super(parentShell);
		this.setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.shell = parentShell;
		this.pslId = pslId;
		this.childrenId = childrenId;
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		serviceReference = productElementServiceReference;
	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		// Balances the constructor's getService; the null guard keeps a repeated close from
		// releasing the reference twice.
		if (closed && serviceReference != null) {
			ManualExplorerUIActivator.getDefault().getBundle().getBundleContext().ungetService(serviceReference);
			serviceReference = null;
		}
		return closed;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Fonts made through this manager are freed when parent is disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		container.setLayout(new FormLayout());
		// Releasing the toolkit when the area is disposed covers every way the dialog goes away,
		// not only close.
		container.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				formToolkit.dispose();
			}
		});

		frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		// A preferred size of 400 by 300 pixels; the attachments on all edges still stretch the
		// form with the container.
		fd_frmNewForm.height = 300;
		fd_frmNewForm.width = 400;
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0, 0);
		fd_frmNewForm.left = new FormAttachment(0, 0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);

		// A head-client composite carries its own heading and hint labels in the form head instead
		// of the form's own text.
		Composite composite_1 = new Composite(frmNewForm.getHead(), SWT.NONE);
		frmNewForm.setHeadClient(composite_1);
		formToolkit.adapt(composite_1);
		formToolkit.paintBordersFor(composite_1);
		composite_1.setLayout(new FormLayout());

		final Label lblTitle = new Label(composite_1, SWT.NONE);
		Font titleFont = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 14, SWT.BOLD));
		lblTitle.setFont(titleFont);
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 2);
		lblTitle.setLayoutData(fd);
		formToolkit.adapt(lblTitle, true, true);
		final Label lblDescription = new Label(composite_1, SWT.NONE);
		fd = new FormData();
		// The hint sits 10 pixels below the heading and is indented 10 pixels, against the
		// heading's 2.
		fd.top = new FormAttachment(lblTitle, 10);
		fd.left = new FormAttachment(0,10);
		lblDescription.setLayoutData(fd);
		formToolkit.adapt(lblDescription, true, true);
		lblTitle.setText("Edit PSL Metadata");
		lblDescription.setText("Only active values are modifiable.");

		// Two columns pair each label with its field, so widgets must be added label first, field
		// second; one unpaired widget would shift every later row.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 15;
		frmNewForm.getBody().setLayout(gridLayout);

		Label lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText("Title");

		textTitle = new Text(frmNewForm.getBody(), SWT.BORDER);
		// Each field prefers 200 pixels of width and grabs any extra horizontal space.
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd.widthHint = 200;
		textTitle.setLayoutData(gd);
		formToolkit.adapt(textTitle, true, true);

		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText("Code");

		textCode = new Text(frmNewForm.getBody(), SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd.widthHint = 200;
		textCode.setLayoutData(gd);
		formToolkit.adapt(textCode, true, true);

		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText("ID");

		labelId = new Label(frmNewForm.getBody(), SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd.widthHint = 200;
		labelId.setLayoutData(gd);
		formToolkit.adapt(labelId, true, true);

		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText("Type");

		// Read-only, so only the listed values can be chosen.
		comboType = new ComboViewer(frmNewForm.getBody(), SWT.READ_ONLY);
		comboType.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(comboType.getCombo(), true, true);
		
		// The stored code type is shown as selected only if it equals one of these strings.
		comboType.add(new String[] { "functional", "structural" });

		PSL psl = productElementService.getPSL(pslId);
		// SWT rejects null text, so the PSL's title, code and identifier must be non-null.
		textTitle.setText(psl.getTitle());
		textCode.setText(psl.getCode());
		labelId.setText(psl.getIdentifier());
		// With no stored type the combo starts empty, and OK then sends a null type unless the
		// user picks one.
		if(psl.getCodeType() != null)
			comboType.setSelection(new StructuredSelection(psl.getCodeType()));
		return parent;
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
		newShell.setText("Edit PSL Metadata");
		// Same centering as the invariant dialog: window x=0, width 1000, dialog width 400 gives x
		// = 300.
		final Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		final Rectangle rect = newShell.getBounds();
		final int x = bounds.x + (bounds.width - rect.width) / 2;
		final int y = bounds.y + (bounds.height - rect.height) / 2;

		newShell.setLocation(x, y);
	}

	private boolean validate() {
		boolean result = true;
		// Only the title is required; code and type may be left empty.
		if (textTitle == null || textTitle.getText().isEmpty()) {
			result = false;
		}
		return result;
	}

	@Override
	protected void buttonPressed(int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) {
			if (validate()) {
				try {
					String type = null;
					// The first selected element becomes the type string; with no selection it
					// stays null.
					if (((StructuredSelection) comboType.getSelection()).getFirstElement() != null)
						type = ((StructuredSelection) comboType.getSelection()).getFirstElement().toString();
					productElementService.editPslMetadata(pslId, textTitle.getText(), textCode.getText(), type,
							childrenId);
				} catch (ServiceException e) {
					// Shows the exception's error code as the message and leaves the dialog open.
					MessageDialog.openError(shell, "ERROR", e.getErrorCode());
					return;
				}
				// Only a successful save reaches the default handler, which records OK and closes.
				super.buttonPressed(buttonID);
			} else {
				// An empty title shows an error box and leaves the dialog open for correction.
				MessageDialog.openError(shell, "ERROR",
						ManualExplorerUIActivator.getString("explorer.dialog.psl.error"));
				return;
			}
		} else {
			super.buttonPressed(buttonID);
		}
	}

}
