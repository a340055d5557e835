/*
 * A modal JFace dialog that shows the product tree of the Working release for the current manual
 * and lets the user pick one node. OK is enabled only when the node's element type is "invariant",
 * compared without regard to case. The constructor looks up the product, product-element and
 * manual services from the bundle context. createDialogArea builds the header, the tree and a row
 * container, then calls refresh to load the tree. okPressed stores the first selected node, so
 * getSelectedElement can return it after the dialog has closed.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerTreeContentProvider;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerTreeLabelProvider;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerTreeElementDialog extends Dialog {

	/**
	 * The caller passes this in and getElement returns it; refresh uses its ID to fetch the IDs of
	 * the element and its children.
	 */
	private ManualExplorerTreeElement element;
	private IProductService productService;
	private IProductElementService productElementService;
	private IManualService manualService;
	/**
	 * Filled by refresh with the IDs of element and all its descendants.
	 */
	List<String> movedElementsIds = null;
	private ManualExplorerTreeContentProvider contentProvider;

	private TreeViewer treeViewer;
	private Button okButton;


	/**
	 * Created when the field is initialised, with the default display, so it already exists when
	 * createDialogArea runs; close is the only place it is disposed.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Composite composite;

	private String targetElementId;
	/**
	 * Stays null until okPressed runs.
	 */
	private ManualExplorerTreeElement selectedElement;
	private String windowTitle;
	private String title;
	private String description;
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ManualExplorerTreeElementDialog(Shell parentShell, ManualExplorerTreeElement element, 
			String windowTitle, String title, String description) {
		super(parentShell);
		this.element = element;
		this.windowTitle = windowTitle;
		this.title = title;
		this.description = description;

		// The three services are looked up once and kept for the dialog's lifetime; refresh needs
		// all three to be non-null.
		BundleContext context = ManualExplorerUIActivator.getDefault()
				.getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context
				.getServiceReference(IProductService.class);
		productService = context
				.getService(productServiceReference);
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context
				.getService(productElementServiceReference);

		ServiceReference<IManualService> manualServiceReference = context
				.getServiceReference(IManualService.class);
		manualService = context
				.getService(manualServiceReference);
	}


	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The container from the base Dialog gets a FormLayout, so each child below is placed by
		// its FormData attachments.
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		// tree to render the elements
		Form frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		// The header is pinned to the top and spans the full width, and its bottom edge is fixed
		// 70 pixels below the top.
		fd_frmNewForm.bottom = new FormAttachment(0, 70);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText(title);

		treeViewer = new TreeViewer(container, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		FormData fd_tree = new FormData();
		// The tree starts 6 pixels below the header, with 10-pixel side margins, and ends 28
		// pixels above the bottom, which leaves room for the row composite.
		fd_tree.top = new FormAttachment(frmNewForm, 6);
		fd_tree.left = new FormAttachment(0, 10);
		fd_tree.right = new FormAttachment(100, -10);
		fd_tree.bottom = new FormAttachment(100, -28);
		tree.setLayoutData(fd_tree);

		// The label has fixed bounds: it starts at 10,10 and is 424 by 15 pixels, inside the form
		// body.
		Label lblDescription = new Label(frmNewForm.getBody(), SWT.NONE);
		lblDescription.setBounds(10, 10, 424, 15);
		formToolkit.adapt(lblDescription, true, true);
		lblDescription.setText(description);

		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(tree, 6);
		fd_composite.bottom = new FormAttachment(100);
		fd_composite.left = new FormAttachment(0, 200);
		fd_composite.right = new FormAttachment(100, -200);
		composite.setLayoutData(fd_composite);

		// build listeners
		contentProvider = new ManualExplorerTreeContentProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(new ManualExplorerTreeLabelProvider(parent));
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {

				// A double-click toggles the expanded state of the first selected node, and an
				// empty selection is ignored.
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection thisSelection = (IStructuredSelection) event
							.getSelection();
					ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection
							.getFirstElement();

					treeViewer.setExpandedState(selectedNode,
							!treeViewer.getExpandedState(selectedNode));
				}
			}
		});
		
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The first selected node, e.g. one of type "INVARIANT", enables OK; a null node
				// or any other type disables it.
				IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection(); 
				ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection.getFirstElement();
				if(selectedNode != null && "invariant".equalsIgnoreCase(selectedNode.getElementType())) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}
		});

		//refresh the view
		refresh();
		
		//expand all tree up to level product
		treeViewer.expandToLevel(2);

		return parent;
	}

	@Override
	protected void buttonPressed(int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) { 
			super.buttonPressed(buttonID);
		} else { 
			super.buttonPressed(buttonID);
		}
	}
	/**
	 * OK starts disabled, and only the selection listener turns it on, so the user must select an
	 * invariant node first.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID,
				"OK", true);
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				"Cancel", false);
	}

	@Override
	protected void okPressed() {
		
		// The selection is read before super.okPressed closes the dialog and disposes the tree, so
		// selectedElement keeps its value afterwards.
		if (treeViewer.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
			selectedElement = (ManualExplorerTreeElement) thisSelection.getFirstElement();
		} else {
			selectedElement = null;
		}
		super.okPressed();
	}

	@Override
	public boolean close() {
		// The toolkit is disposed only if the shell really closed, so a vetoed close leaves it
		// usable.
		boolean closed = super.close();
		if (closed) {
			formToolkit.dispose();
		}
		return closed;
	}
	/**
	 * Dialog size
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(windowTitle);
		// The title comes from the constructor, and the requested size is 600 by 500.
		newShell.setSize(600, 500);
	}

	/**
	 * Loads the product of the "Working" release for the current manual as the tree input,
	 * restores the nodes that were expanded before, then recomputes movedElementsIds from
	 * element's ID. Any exception is printed and swallowed, so the tree may keep its earlier
	 * input.
	 */
	public void refresh() {
		try {
			// The expanded nodes are captured before setInput replaces the input, so a reload does
			// not collapse the tree.
			Object[] expandedElements = treeViewer.getExpandedElements();
			Product product = productService.getProductByReleaseAndByManual("Working", manualService.getManualId());
			treeViewer.setInput(product);
			treeViewer.setExpandedElements(expandedElements);
			movedElementsIds = productElementService.getIdsOfElementAndItsChildren(element.getElementID());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public String getTargetElementId() {
		return targetElementId;
	}

	public ManualExplorerTreeElement getElement() {
		return element;
	}
	
	/**
	 * This is null unless OK was pressed; after OK it is the node that was selected then, which
	 * the OK-enabling rule ties to an invariant node.
	 */
	public ManualExplorerTreeElement getSelectedElement() {
		return selectedElement;
	}
}
