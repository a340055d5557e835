/*
 * Creates a new Folder, Group or Invariant, stored as type PSL, GDU or INVARIANT, at a position
 * relative to a tree element that is either a product or a product element. The constructor looks
 * up four OSGi services and loads the target into product or productElement, and the other field
 * stays null. createDialogArea builds the title field, the type combo and three radio buttons, and
 * the combo listener enables or selects those radios from the chosen type and the target's kind.
 * On Insert, buttonPressed turns the radio choice into a parent id, a product-parent flag and an
 * index, asks the service to create the element, and stores the new id and parent id for the
 * caller to read through the getters once the dialog has closed.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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

/**
 * Dialog inserting a new Folder, Group or Invariant relative to the selected tree element.
 */
public class InsertNewStructuralElementDialog extends Dialog {

	/**
	 * The four service fields are filled once in the constructor from the bundle context, then
	 * used by the combo listener, the initial radio setup and buttonPressed.
	 */
	IProductElementService productElementService = null;

	IProductService productService = null;

	ILogginService logginService = null;

	IManualService manualService = null;
	
	
	
	/* Shell of this composite */
	private Shell shell;

	/**
	 * Set only after a successful insert, to the parent id passed to the service (a product id or
	 * a product element id); null otherwise.
	 */
	private String parentElementId;

	/**
	 * Id returned by createNewStructuralElement; stays null if the dialog was cancelled or
	 * creation failed.
	 */
	private String createdElementId;

	/* FormToolkit used to paint the UI */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	/* Main form */
	private Form frmNewForm;

	/* Selected product */
	private Product product;

	/**
	 * Filled when the tree element is not of type "PRODUCT"; at most one of product and
	 * productElement is ever non-null.
	 */
	private ProductElement productElement;

	/* Title */
	private Text txtTitle;
	/* Insert after */

	private Button btnAfter;
	/* Insert before */
	private Button btnBefore;
	/* Insert as child */
	private Button btnAsChild;
	/* The different structural elements that a product can contain */
	private Combo comboType;

	/**
	 * @brief Constructor
	 * @param parentShell
	 */
	public InsertNewStructuralElementDialog(final Shell parentShell, ManualExplorerTreeElement elt) {
		super(parentShell);
		// Kept as the parent of the error dialogs opened by validate and buttonPressed.
		shell = parentShell;

		// Get a reference on the bundle context
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		// Get a reference on the product element service
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		
		// Get the selected product or product element
		try{
			// Only the exact type string "PRODUCT" is looked up as a product; any other type is
			// treated as a product element id.
			if ("PRODUCT".equals(elt.getElementType()))	{
				product = productService.getProduct(elt.getElementID());
			}
			else	{
				productElement = productElementService.getProductElement(elt.getElementID());
				// A missing element only logs a warning; with both targets null, createDialogArea
				// disables every radio and the Insert button ends up disabled.
				if (productElement == null)	{
					ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
				}
			}
		}
		catch (ServiceException se)	{
			// On a lookup failure both targets stay null, which leads to the same fully disabled
			// state.
			se.printStackTrace();
		}
	}

	/**
	 * @brief Configure dialog shell
	 * @param newShell New shell of the dialog
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Insert new structural element");

	
		// Centres the dialog over the workbench window, e.g. a window at x=100 with width 1000 and
		// a dialog 400 wide gives x = 100 + (1000 - 400) / 2 = 400.
		final Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		final Rectangle rect = newShell.getBounds();
		final int x = bounds.x + (bounds.width - rect.width) / 2;
		final int y = bounds.y + (bounds.height - rect.height) / 2;

		newShell.setLocation(x, y);
	}

	/**
	 * @brief Create the dialog content
	 * @param parent
	 * @return
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());
		// The toolkit is created per dialog instance, so it is released together with the dialog
		// area.
		container.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(final DisposeEvent e) {
				formToolkit.dispose();
			}
		});

		frmNewForm = formToolkit.createForm(container);
		final FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.height = 300;
		fd_frmNewForm.width = 300;
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText("Insert a Folder, Group or Invariant in the selected location.");

		// Labels take one column while the text and combo span the other three; the empty label
		// added later fills the first column so the three radios line up under the fields.
		final GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.horizontalSpacing = 15;
		frmNewForm.getBody().setLayout(gridLayout);

		final Label lblTitle = new Label(frmNewForm.getBody(), SWT.NONE);
		lblTitle.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTitle.setText("Title :");
		formToolkit.adapt(lblTitle, true, true);

		txtTitle = new Text(frmNewForm.getBody(), SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtTitle.setFocus();
		formToolkit.adapt(txtTitle, true, true);

		final Label lblType = new Label(frmNewForm.getBody(), SWT.NONE);
		lblType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblType.setText("Type :");
		formToolkit.adapt(lblType, true, true);

		comboType = new Combo(frmNewForm.getBody(), SWT.READ_ONLY);
		comboType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		comboType.add("Folder");
		comboType.add("Group");
		comboType.add("Invariant");
		// A programmatic select does not fire the selection listener, so the radio state for the
		// default "Folder" is set explicitly further down.
		comboType.select(0);

		comboType.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Folder rules: under a product only "As child"; next to a PSL "Before" or
				// "After", with "As child" only if that PSL holds no GDU or Invariant; next to any
				// other element nothing.
				if ("Folder".equals(((Combo) e.getSource()).getText())) {
					if (product != null) {
						btnAfter.setEnabled(false);
						// SWT radios do not clear each other when set from code, so every branch
						// sets the selection of all three buttons itself.
						btnAfter.setSelection(false);
						btnBefore.setEnabled(false);
						btnBefore.setSelection(false);
						btnAsChild.setEnabled(true);
						btnAsChild.setSelection(true);
					}
					else if (productElement != null)
					{
						if (productElement instanceof PSL)
						{
							btnAfter.setEnabled(true);
							btnAfter.setSelection(true);
							btnBefore.setEnabled(true);
							boolean res = false;
							// The service answers whether the PSL already holds a GDU or
							// Invariant, hence the negation; if the call throws, res stays false
							// and "As child" is disabled.
							try{res = !productElementService.containsGduOrInvariant(productElement.getId());}catch(ServiceException e1){e1.printStackTrace();}
							btnAsChild.setEnabled(res);
							btnAsChild.setSelection(false);
						}
						else
						{
							btnAfter.setEnabled(false);
							btnAfter.setSelection(false);
							btnBefore.setEnabled(false);
							btnBefore.setSelection(false);
							btnAsChild.setEnabled(false);
							btnAsChild.setSelection(false);
						}
					}
					//if none of the previous conditions is met, then NOTHING SHOULD HAPPEN
				}
				else if ("Group".equals(((Combo) e.getSource()).getText())) {
					// Group rules: nothing under a product; inside a PSL only as a child, and only
					// if it holds no PSL; next to a GDU before or after; next to an Invariant
					// before or after only when its parent type is "PSL".
					if (product != null) {
						btnAfter.setEnabled(false);
						btnAfter.setSelection(false);
						btnBefore.setEnabled(false);
						btnBefore.setSelection(false);
						btnAsChild.setEnabled(false);
						btnAsChild.setSelection(false);
					}
					else if (productElement != null)
					{
						if (productElement instanceof PSL)
						{
							btnAfter.setEnabled(false);
							btnAfter.setSelection(false);
							btnBefore.setEnabled(false);
							btnBefore.setSelection(false);
							boolean res = false;
							try{res = !productElementService.containsPsl(productElement.getId());}catch(ServiceException e1){e1.printStackTrace();}
							btnAsChild.setEnabled(res);
							btnAsChild.setSelection(res);
						}
						else if (productElement instanceof GDU)
						{
							btnAfter.setEnabled(true);
							btnAfter.setSelection(true);
							btnBefore.setEnabled(true);
							btnAsChild.setEnabled(false);
							btnAsChild.setSelection(false);
						}
						else if (productElement instanceof Invariant)
						{
							// A group can only be placed beside an invariant whose parent is a folder
							boolean isPSLParentOfInvariant = false;
							// If the parent-type lookup throws, the flag stays false and both
							// "Before" and "After" are disabled.
							try{isPSLParentOfInvariant = "PSL".equals(productElementService.getElementParentType(productElement.getId()));}catch(ServiceException e1){e1.printStackTrace();}
							btnBefore.setEnabled(isPSLParentOfInvariant);
							
							btnAfter.setEnabled(isPSLParentOfInvariant);
							btnAfter.setSelection(isPSLParentOfInvariant);
							btnAsChild.setEnabled(false);
							btnAsChild.setSelection(false);
						}
					}
					//if none of the previous conditions is met, then NOTHING SHOULD HAPPEN
				} else if ("Invariant".equals(((Combo) e.getSource()).getText())) {
					// Invariant rules: nothing under a product; inside a PSL as a child only if it
					// holds no PSL; next to or inside a GDU; next to an Invariant before or after.
					if (product != null) {
						btnAfter.setEnabled(false);
						btnAfter.setSelection(false);
						btnBefore.setEnabled(false);
						btnBefore.setSelection(false);
						btnAsChild.setEnabled(false);
						btnAsChild.setSelection(false);
					}
					else if (productElement != null)
					{
						if (productElement instanceof PSL)
						{
							btnAfter.setEnabled(false);
							btnAfter.setSelection(false);
							btnBefore.setEnabled(false);
							btnBefore.setSelection(false);
							boolean res = false;
							try{res = !productElementService.containsPsl(productElement.getId());}catch(ServiceException e1){e1.printStackTrace();}
							btnAsChild.setEnabled(res);
							btnAsChild.setSelection(res);
						}
						else if (productElement instanceof GDU)
						{
							btnAfter.setEnabled(true);
							btnAfter.setSelection(true);
							btnBefore.setEnabled(true);
							// "As child" becomes available here but is not selected, so "After"
							// stays the default choice.
							btnAsChild.setEnabled(true);
						}
						else if (productElement instanceof Invariant)
						{
							btnAfter.setEnabled(true);
							btnAfter.setSelection(true);
							btnBefore.setEnabled(true);
							btnAsChild.setEnabled(false);
							btnAsChild.setSelection(false);
						}
					}
				}
				// Insert is enabled exactly when at least one placement radio is enabled, e.g. a
				// Group over a product disables all three and so disables Insert.
				if (!btnAfter.isEnabled() && !btnBefore.isEnabled() && !btnAsChild.isEnabled()){getButton(IDialogConstants.OK_ID).setEnabled(false);}else{getButton(IDialogConstants.OK_ID).setEnabled(true);}
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});
		
		new Label(frmNewForm.getBody(), SWT.NONE);

		btnBefore = new Button(frmNewForm.getBody(), SWT.RADIO);
		btnBefore.setText("Before");
		formToolkit.adapt(btnBefore, true, true);

		btnAfter = new Button(frmNewForm.getBody(), SWT.RADIO);
		btnAfter.setText("After");
		formToolkit.adapt(btnAfter, true, true);

		btnAsChild = new Button(frmNewForm.getBody(), SWT.RADIO);
		btnAsChild.setText("As child");
		formToolkit.adapt(btnAsChild, true, true);

		// Initial state matches the default "Folder" selection
		if (product != null) {
			btnAfter.setEnabled(false);
			btnAfter.setSelection(false);
			btnBefore.setEnabled(false);
			btnBefore.setSelection(false);
			btnAsChild.setEnabled(true);
			btnAsChild.setSelection(true);
		}
		else if (productElement != null)
		{
			if (productElement instanceof PSL)
			{
				btnAfter.setEnabled(true);
				btnAfter.setSelection(true);
				btnBefore.setEnabled(true);
				boolean res = false;
				try{res = !productElementService.containsGduOrInvariant(productElement.getId());}catch(ServiceException e1){e1.printStackTrace();}
				btnAsChild.setEnabled(res);
				btnAsChild.setSelection(false);
			}
			else
			{
				btnAfter.setEnabled(false);
				btnAfter.setSelection(false);
				btnBefore.setEnabled(false);
				btnBefore.setSelection(false);
				btnAsChild.setEnabled(false);
				btnAsChild.setSelection(false);
			}
		}
		else
		{
			// No target was loaded, so no placement is possible; createButtonsForButtonBar then
			// disables Insert.
			btnAfter.setEnabled(false);
			btnBefore.setEnabled(false);
			btnAsChild.setEnabled(false);
		}

		return parent;
	}

	/**
	 * @brief Create buttons of the button bar
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Insert", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// Reads the radio states set in createDialogArea, which JFace runs before the button bar
		// is built; the button is only disabled here, never re-enabled.
		if (!btnAfter.isEnabled() && !btnBefore.isEnabled() && !btnAsChild.isEnabled()){getButton(IDialogConstants.OK_ID).setEnabled(false);}
	}

	/**
	 * @brief Validate entered data
	 * @return True if data are ok else false
	 */
	private boolean validate() {
		boolean result = true;
		final StringBuilder sb = new StringBuilder("The form cannot be validated : \n");

		// Title
		if (txtTitle.getText().equals("")) {
			result = false;
			sb.append("\t- The title is mandatory\n");
		}

		// Problems are collected in sb so a single error dialog lists all of them.
		if (!result) {
			MessageDialog.openError(shell, ManualExplorerUIActivator.getString("explorer.error.title"), sb.toString());
		}

		return result;
	}

	/**
	 * @brief Executes when a button from the button bar is clicked
	 * @param buttonID Identifier of the clicked button
	 */
	@Override
	protected void buttonPressed(final int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) {
			if (validate()) {
				try {
					String type = null;

					// Maps the combo label to the type code sent to the service: "Folder" to
					// "PSL", "Group" to "GDU", anything else to "INVARIANT".
					if ("Folder".equals(comboType.getText())) {
						type = "PSL";
					} else if ("Group".equals(comboType.getText())) {
						type = "GDU";
					} else {
						type = "INVARIANT";
					}

					String parentId = null;
					boolean isProductParent = false;
					int index = 0;
					if (product != null) {
						parentId = product.getId();
						isProductParent = true;
						// Under a product the new element always goes after the existing top-level
						// PSLs, e.g. two such PSLs give index 2.
						index = productService.getHighestPslsOfProduct(product.getId()).size();
					} 
					else
					{
						//here we need to set parentID's along with index
						if (btnAsChild.getSelection()){
							parentId = productElement.getId();
							// As a child it is appended after the existing children, e.g. five
							// children give index 5.
							index = productElementService.getChildrenIDs(parentId).size();
						}
						else{
							parentId = productElement.getParentId();
							// An element without a parent id sits directly under its product, so
							// the product id becomes the parent and the flag tells the service so.
							if (parentId == null){parentId = productElement.getProductId();isProductParent = true;}
							if (btnAfter.getSelection()){
								// After an element with order 3 the new one gets index 4; "Before"
								// below gives index 3, taking that element's slot.
								index = productElement.getOrder()+1;
							}
							else if (btnBefore.getSelection()){
								index = productElement.getOrder();
							}
						}
					}
					
					// Passes the constant "functional" and the current user's id along with the
					// computed parent, flag and index.
					createdElementId = productElementService.createNewStructuralElement(type, txtTitle.getText(), "functional", logginService.getCurrentUser().getId(), parentId, isProductParent, index);
					// Set only after creation succeeded, so a failed insert leaves the previous
					// value in place.
					this.parentElementId = parentId;
				} catch (final ServiceException e) {			
					// The exception's error code is used as a message key; returning here skips
					// super.buttonPressed, so the dialog stays open for another try.
					MessageDialog.openError(shell, ManualExplorerUIActivator.getString("explorer.error.title"), ManualExplorerUIActivator.getString(e.getErrorCode()));
					return;
				}				
				
				// For the OK id, JFace runs okPressed, which sets the OK return code and closes
				// the dialog.
				super.buttonPressed(buttonID);
			}
		} else {
			// Cancel and any other button go straight to JFace without calling any service.
			super.buttonPressed(buttonID);
		}
	}

	/**
	 * @return the parentElementId
	 */
	public String getParentElementId() {
		// Meant to be read after open() returns; null unless an insert succeeded.
		return parentElementId;
	}

	/**
	 * @param parentElementId
	 *            the parentElementId to set
	 */
	public void setParentElementId(String parentElementId) {
		// Overwrites the value getParentElementId returns, with no check against the tree.
		this.parentElementId = parentElementId;
	}

	/**
	 * @return the createdElementId
	 */
	public String getCreatedElementId() {
		// Id of the element just created, or null if none was created.
		return createdElementId;
	}

	/**
	 * @param createdElementId
	 *            the createdElementId to set
	 */
	public void setCreatedElementId(String createdElementId) {
		// Overwrites the value getCreatedElementId returns.
		this.createdElementId = createdElementId;
	}

}
