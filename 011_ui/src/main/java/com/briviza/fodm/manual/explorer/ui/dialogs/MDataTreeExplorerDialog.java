/*
 * Shows the working product tree of the current manual in a modal dialog and lets the user pick a
 * node of type "invariant". The constructor resolves the product, product-element and manual
 * services from the bundle context. createDialogArea builds a header form, the tree and a button
 * area, then calls refresh to load the tree. Selection changes enable OK only for invariant nodes.
 * okPressed stores the first selected node, which the caller reads through getSelectedElement
 * after the dialog returns.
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
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class MDataTreeExplorerDialog extends Dialog {

    /**
     * The node passed in by the caller; refresh looks up the ids of this node and its children.
     */
    private ManualExplorerTreeElement element;
    private IProductService productService;
    private IProductElementService productElementService;
    private IManualService manualService;
    /**
     * Refilled on each successful refresh with the ids returned for element and its children.
     */
    List<String> movedElementsIds = null;
    private ManualExplorerTreeContentProvider contentProvider;
    private TreeViewer treeViewer;
    private Button okButton;
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
    private Composite composite;
    private String targetElementId;
    private ManualExplorerTreeElement selectedElement;
	private String windowTitle;
	private String title;
	private String description;

    /**
     * The services are looked up once here, so the dialog keeps the instances registered at
     * creation. windowTitle, title and description feed the shell caption, the form heading and
     * the description label.
     */
    public MDataTreeExplorerDialog(Shell parentShell, ManualExplorerTreeElement element, String windowTitle, String title, String description) {
        super(parentShell);
        this.element = element;
        this.windowTitle = windowTitle;
        this.title = title;
        this.description = description;
        BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
        ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
        this.productService = context.getService(productServiceReference);
        ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
        this.productElementService = context.getService(productElementServiceReference);
        ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
        this.manualService = context.getService(manualServiceReference);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new FormLayout());

        Form frmNewForm = formToolkit.createForm(container);
        FormData fd_frmNewForm = new FormData();
        // The header form is a fixed 70-pixel band across the top, and the tree is attached 6
        // pixels below it.
        fd_frmNewForm.bottom = new FormAttachment(0, 70);
        fd_frmNewForm.top = new FormAttachment(0);
        fd_frmNewForm.left = new FormAttachment(0);
        fd_frmNewForm.right = new FormAttachment(100, 0);
        frmNewForm.setLayoutData(fd_frmNewForm);
        formToolkit.paintBordersFor(frmNewForm);
        frmNewForm.setText(title);
        // ***************************
        // tree table viewer
        // ***************************
        // tree viewer, hiding "DU" elements
        ViewerFilter filter = new ViewerFilter() {

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                ManualExplorerTreeElement node = (ManualExplorerTreeElement) element;
                // Rejecting a node hides its whole subtree, because the viewer never asks for the
                // children of a filtered element.
                if ("DU".equals(node.getElementType())) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        treeViewer = new TreeViewer(container, SWT.BORDER);
        treeViewer.addFilter(filter);
        Tree tree = treeViewer.getTree();
        FormData fd_tree = new FormData();
        fd_tree.top = new FormAttachment(frmNewForm, 6);
        fd_tree.left = new FormAttachment(0, 10);
        fd_tree.right = new FormAttachment(100, -10);
        // The tree stops 28 pixels above the bottom, leaving room for the composite attached under
        // it.
        fd_tree.bottom = new FormAttachment(100, -28);
        tree.setLayoutData(fd_tree);
        // form text info
        Label lblDescription = new Label(frmNewForm.getBody(), SWT.NONE);
        // Fixed bounds place the label at 10,10 inside the form body, with room for one line of
        // text.
        lblDescription.setBounds(10, 10, 424, 15);
        formToolkit.adapt(lblDescription, true, true);
        lblDescription.setText(description);
        // ***************************
        // Button
        // ***************************
        composite = new Composite(container, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));
        FormData fd_composite = new FormData();
        fd_composite.top = new FormAttachment(tree, 6);
        fd_composite.bottom = new FormAttachment(100);
        fd_composite.left = new FormAttachment(0, 200);
        fd_composite.right = new FormAttachment(100, -200);
        composite.setLayoutData(fd_composite);
        // ***************************
        // tree table viewer
        // ***************************
        // content provider
        this.contentProvider = new ManualExplorerTreeContentProvider();
        treeViewer.setContentProvider(contentProvider);
        // label provider
        treeViewer.setLabelProvider(new ManualExplorerTreeLabelProvider(parent));
        treeViewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                // A double-click toggles expansion of the first selected node; an empty selection
                // does nothing.
                if (event.getSelection().isEmpty()) {
                    return;
                }
                if (event.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
                    ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection.getFirstElement();
                    treeViewer.setExpandedState(selectedNode, !treeViewer.getExpandedState(selectedNode));
                }
            };
        });
        // only invariant elements can be chosen
        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
                ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection.getFirstElement();
                // Only a node whose type equals "invariant", ignoring case, enables OK. An empty
                // selection or any other type disables it.
                if (selectedNode != null && "invariant".equalsIgnoreCase(selectedNode.getElementType())) {
                    okButton.setEnabled(true);
                }
                else {
                    okButton.setEnabled(false);
                }
            }
        });
        // refresh must run after the content provider is set, because it hands the product to the
        // viewer as input.
        refresh();
        // Opens the first two levels on first display.
        treeViewer.expandToLevel(2);
        return parent;
    }

    @Override
    protected void buttonPressed(int buttonID) {
        if (buttonID == OK) {
            super.buttonPressed(buttonID);
        }
        else {
            super.buttonPressed(buttonID);
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        okButton = createButton(parent, IDialogConstants.OK_ID, "OK", true);
        // OK starts disabled until the selection listener sees an invariant node.
        okButton.setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
    }

    @Override
    protected void okPressed() {
        if (treeViewer.getSelection() instanceof IStructuredSelection) {
            IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
            // The first selected element becomes the result; it is null if nothing is selected.
            this.selectedElement = (ManualExplorerTreeElement) thisSelection.getFirstElement();
        }
        else {
        	this.selectedElement = null;
        }
        super.okPressed();
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(windowTitle);
        // Sized 600 by 500 and centred on the active workbench window. For a 1200-wide window at
        // x=0, the dialog lands at x = (1200 - 600) / 2 = 300.
        newShell.setSize(600, 500);
        Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
        Rectangle rect = newShell.getBounds();
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        newShell.setLocation(x, y);
    }

    public void refresh() {
        // restore the state of the tree viewer after refresh
        try {
            // The expanded nodes are captured before the new input replaces the tree. Matching
            // elements are re-expanded afterwards, so open branches survive a reload.
            Object[] expandedElements = treeViewer.getExpandedElements();
            // Fetches the product for the release named "Working" and the manual id reported by
            // the manual service.
            Product product = productService.getProductByReleaseAndByManual("Working", manualService.getManualId());
            treeViewer.setInput(product);
            treeViewer.setExpandedElements(expandedElements);
            movedElementsIds = productElementService.getIdsOfElementAndItsChildren(element.getElementID());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTargetElementId() {
        return targetElementId;
    }

    /**
     * Returns the element given to the constructor.
     */
    public ManualExplorerTreeElement getElement() {
        return element;
    }

	/**
	 * Set only by okPressed, so it is null until OK is pressed.
	 */
	public ManualExplorerTreeElement getSelectedElement() {
		return selectedElement;
	}

    @Override
    public boolean close() {
        boolean closed = super.close();
        if (closed) {
            // Disposed only after a successful close, because the dialog's widgets still use the
            // toolkit if closing is vetoed.
            formToolkit.dispose();
        }
        return closed;
    }
}
