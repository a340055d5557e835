/*
 * A modal JFace dialog for moving one manual element. It shows the product tree of the Working
 * release and lets the user pick a target node and a placement: before, after or as child. The
 * constructor resolves three services. createDialogArea builds the header, the tree and three
 * radio buttons; refresh then loads the tree and the IDs of the moved element's subtree. Each tree
 * selection runs updateButtons, which enables placements by the moved and target element types,
 * picks a default and enables Move. After the dialog returns, the caller reads getTargetElementId
 * and getMoveMode.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerTreeContentProvider;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerTreeLabelProvider;
import com.briviza.fodm.services.exceptions.ServiceException;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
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

public class MoveToDialog extends Dialog {

    /**
     * The element being moved; its type decides which placements updateButtons allows.
     */
    private ManualExplorerTreeElement element;
    private IProductService productService;
    private IProductElementService productElementService;
    private IManualService manualService;
	/**
	 * refresh sets this to the IDs of the moved element and all its descendants. updateButtons
	 * enables nothing when the target is in this list, so an element cannot be moved into its own
	 * subtree. While the list is null, nothing can be enabled.
	 */
	List<String> movedElementsIds = null;
    private ManualExplorerTreeContentProvider contentProvider;

    private TreeViewer treeViewer;
    private Button moveButton;
    private Button btnAsChild;
    private Button btnAfter;
    private Button btnBefore;




    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
    private Composite composite;

    /**
     * updateButtons sets this to the first selected node's ID on each non-empty selection, even
     * when no placement is allowed there.
     */
    private String targetElementId;
    /**
     * One of "before", "after" or "asChild"; it is set by the radio listener, by updateButtons,
     * and to "before" at the end of createDialogArea.
     */
    private String moveMode;
    /**
     * Create the dialog.
     * @param parentShell
     */
    public MoveToDialog(Shell parentShell, ManualExplorerTreeElement element) {
        super(parentShell);
        this.element = element;
        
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
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new FormLayout());

        // tree to render the elements
        Form frmNewForm = formToolkit.createForm(container);
        // The header is 70 pixels high at the top; the tree sits below it with 10-pixel margins
        // and leaves 28 pixels at the bottom for the radio row.
        FormData fd_frmNewForm = new FormData();
        fd_frmNewForm.bottom = new FormAttachment(0, 70);
        fd_frmNewForm.top = new FormAttachment(0);
        fd_frmNewForm.left = new FormAttachment(0);
        fd_frmNewForm.right = new FormAttachment(100, 0);
        frmNewForm.setLayoutData(fd_frmNewForm);
        formToolkit.paintBordersFor(frmNewForm);
        frmNewForm.setText("Move selected Element to destination");

        treeViewer = new TreeViewer(container, SWT.BORDER);
        Tree tree = treeViewer.getTree();
        FormData fd_tree = new FormData();
        fd_tree.top = new FormAttachment(frmNewForm, 6);
        fd_tree.left = new FormAttachment(0, 10);
        fd_tree.right = new FormAttachment(100, -10);
        fd_tree.bottom = new FormAttachment(100, -28);
        tree.setLayoutData(fd_tree);

        Label lblDescription = new Label(frmNewForm.getBody(), SWT.NONE);
        lblDescription.setBounds(10, 10, 424, 15);
        formToolkit.adapt(lblDescription, true, true);
        lblDescription.setText("Move selected Element to a destination in the Working release");

        composite = new Composite(container, SWT.NONE);
        // The radio row is inset 200 pixels from both sides, and its three-column grid puts
        // Before, After and As child on one line.
        composite.setLayout(new GridLayout(3, false));
        FormData fd_composite = new FormData();
        fd_composite.top = new FormAttachment(tree, 6);
        fd_composite.bottom = new FormAttachment(100);
        fd_composite.left = new FormAttachment(0, 200);
        fd_composite.right = new FormAttachment(100, -200);
        composite.setLayoutData(fd_composite);
        
        // Clicking a radio clears its siblings, but setSelection does not, so any code that
        // selects one radio here must also clear the other two itself.
        btnBefore = new Button(composite, SWT.RADIO);
        btnBefore.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        btnBefore.setText("Before");
        
        btnAfter = new Button(composite, SWT.RADIO);
        btnAfter.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        btnAfter.setText("After");
        
        btnAsChild = new Button(composite, SWT.RADIO);
        btnAsChild.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        btnAsChild.setText("As child");

        // build listeners
        contentProvider = new ManualExplorerTreeContentProvider();
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setLabelProvider(new ManualExplorerTreeLabelProvider(parent));
        treeViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {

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

		// Each selection change recomputes which placements are allowed.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
			}
		});
		
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A radio that loses its selection also fires an event; it returns here, so only
				// the newly selected button sets moveMode.
				Button source = (Button) e.getSource();
				if (!source.getSelection())
					return;
				if(source == btnBefore)
					moveMode = "before";
				else if (source == btnAfter)
					moveMode = "after";
				else if (source == btnAsChild)
					moveMode = "asChild";
				
				// Move is enabled only if a radio is both enabled and selected; a Before that is
				// selected but disabled keeps Move off.
				moveButton.setEnabled(false);
				if (btnBefore.isEnabled() && btnBefore.getSelection()) {
					moveButton.setEnabled(true);
				}
				if (btnAfter.isEnabled() && btnAfter.getSelection()) {
					moveButton.setEnabled(true);
				}
	            if (btnAsChild.isEnabled() && btnAsChild.getSelection()) {
	            	moveButton.setEnabled(true);
	            }
			}
		};
		
		btnBefore.addSelectionListener(selectionAdapter);
		btnAfter.addSelectionListener(selectionAdapter);
		btnAsChild.addSelectionListener(selectionAdapter);

        //refresh the view
        refresh();
        
        //expand all tree up to level product
        treeViewer.expandToLevel(2);
        
        // Starting state: Before is selected and the mode is "before", but all three radios are
        // disabled, so Move stays off until updateButtons allows a placement.
        btnBefore.setSelection(true);
        moveMode = "before";
        btnBefore.setEnabled(false);
        btnAfter.setEnabled(false);
        btnAsChild.setEnabled(false);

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
    @Override
    public boolean close() {
        boolean closed = super.close();
        if (closed) {
            // The toolkit is disposed only after a successful close.
            formToolkit.dispose();
        }
        return closed;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        moveButton = createButton(parent, IDialogConstants.OK_ID,
                "Move", true);
        // Move starts disabled; the radio listener and updateButtons are what enable it.
        moveButton.setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID,
                "Cancel", false);
    }


    /**
     * Dialog size
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Move To...");
        newShell.setSize(600, 500);
        
        // Centres the dialog over the active workbench window. For example, a window at x=100 with
        // width 1200 and a dialog 600 wide gives x = 100 + (1200 - 600) / 2 = 400.
        Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
        
        // rect reflects the 600 by 500 size just set.
        Rectangle rect = newShell.getBounds();
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
 
        newShell.setLocation(x, y);
    }

    /**
     * Loads the "Working" release product for the current manual, restores the nodes that were
     * expanded before, and refreshes movedElementsIds. Any exception is printed and swallowed,
     * which can leave movedElementsIds null and keep every placement disabled.
     */
    public void refresh() {
        try {
            Object[] expandedElements = treeViewer.getExpandedElements();
    		Product product = productService.getProductByReleaseAndByManual("Working", manualService.getManualId());
            treeViewer.setInput(product);
            treeViewer.setExpandedElements(expandedElements);
            movedElementsIds = productElementService.getIdsOfElementAndItsChildren(element.getElementID());

        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * First all radios are disabled. Then placements are enabled from the moved element's type and
     * the target's type. Finally a default is picked, preferring As child, then After, then
     * Before, and Move is enabled if that choice is allowed. A ServiceException is printed, and
     * the radios stay as they were at that point while Move is left unchanged.
     */
    private void updateButtons() {
        try {
			btnBefore.setEnabled(false);
			btnAfter.setEnabled(false);
			btnAsChild.setEnabled(false);
			
	        IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
	        
	        // An empty selection skips straight to the default step with every radio disabled,
	        // which turns Move off.
	        if (thisSelection != null && !thisSelection.isEmpty()) {
	        	
	            ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection.getFirstElement();
	            targetElementId = selectedNode.getElementID();
	            if(movedElementsIds != null && !movedElementsIds.contains(targetElementId)) {
		            ProductElement selectedElement = productElementService.getProductElement(selectedNode.getElementID());
		            // A target qualifies only if it is a PRODUCT node, or if its stored element is
		            // customizable or has no parent ID.
		            if ("PRODUCT".equals(selectedNode.getElementType()) || (selectedElement!= null && (selectedElement.isCustomizable() || selectedElement.getParentId() == null))) {
	            		
	            		
		            	// PSL onto PSL: Before and After depend on whether the target's parent is
		            	// customizable, which defaults to true when there is no parent or the
		            	// parent is not found. As child needs a customizable target that contains
		            	// no GDU or invariant.
		            	if("PSL".equals(selectedNode.getElementType())) {
		            		if("PSL".equals(element.getElementType())) {
		            			boolean isParentCustomizable = true;
		            			if(selectedElement.getParentId() != null) {
		            				ProductElement parentSelectedElement = productElementService.getProductElement(selectedElement.getParentId());
		            				if(parentSelectedElement != null) {
		            					isParentCustomizable = parentSelectedElement.isCustomizable();
		            				}
		            			}
				            	btnBefore.setEnabled(isParentCustomizable);
				            	btnAfter.setEnabled(isParentCustomizable);
				            	btnAsChild.setEnabled(selectedElement.isCustomizable() && !productElementService.containsGduOrInvariant(selectedNode.getElementID()));
				            	// The default step below applies this choice again. If Before and
				            	// After are also disabled, After stays selected but disabled and
				            	// Move stays off.
				            	if (btnAsChild.isEnabled()) {
				            		btnBefore.setSelection(false);
				            		btnAfter.setSelection(false);
				            		btnAsChild.setSelection(true);
				            		moveMode = "asChild";
				            	} else {
				            		btnBefore.setSelection(false);
				            		btnAfter.setSelection(true);
				            		moveMode = "after";
				            		btnAsChild.setSelection(false);
				            	}
		            		} else if("GDU".equals(element.getElementType())) {
		            			btnBefore.setEnabled(false);
		            			btnAfter.setEnabled(false);
				            	btnAsChild.setEnabled(!productElementService.containsPsl(selectedNode.getElementID()));
		            		} else if("INVARIANT".equals(element.getElementType())) {
		            			btnBefore.setEnabled(false);
		            			btnAfter.setEnabled(false);
				            	btnAsChild.setEnabled(!productElementService.containsPsl(selectedNode.getElementID()));
		            		}
		            		
		            	} else if ("INVARIANT".equals(selectedNode.getElementType())) {
	            			if("GDU".equals(element.getElementType())) {
	            				boolean isPSLParentOfInvariant = "PSL".equals(productElementService.getElementParentType(selectedNode.getElementID()));
				            	btnBefore.setEnabled(isPSLParentOfInvariant);
				            	btnAfter.setEnabled(isPSLParentOfInvariant);
	            			} else if("INVARIANT".equals(element.getElementType())) {
				            	btnBefore.setEnabled(true);
				            	btnAfter.setEnabled(true);
				            	btnBefore.setSelection(false);
				            	btnAfter.setSelection(true);
				            	moveMode = "after";
				            	btnAsChild.setSelection(false);
	            			}
	            		} else if ("GDU".equals(selectedNode.getElementType())) {
	            			if("GDU".equals(element.getElementType())) {
				            	btnBefore.setEnabled(true);
				            	btnAfter.setEnabled(true);
	            			} else if("INVARIANT".equals(element.getElementType())) {
				            	btnBefore.setEnabled(true);
				            	btnAfter.setEnabled(true);
				            	btnAsChild.setEnabled(true);
				            	btnBefore.setSelection(false);
				            	btnAfter.setSelection(false);
				            	btnAsChild.setSelection(true);
				            	moveMode = "asChild";
	            			}
	            		} else if ("PRODUCT".equals(selectedNode.getElementType())) {
	            			if("PSL".equals(element.getElementType())) {
			            		btnAsChild.setEnabled(true);
	            			}
	            		}
		            }
		        }
	        }
            
            // Default placement, clearing the other radios by hand. For example, moving a GDU onto
            // a GDU enables Before and After, so After is selected and the mode becomes "after".
            if (btnAsChild.isEnabled()) {
        		btnAsChild.setSelection(true);
        		btnBefore.setSelection(false);
        		btnAfter.setSelection(false);
        		moveMode = "asChild";
        	} else if (btnAfter.isEnabled()) {
        		btnAsChild.setSelection(false);
        		btnBefore.setSelection(false);
        		btnAfter.setSelection(true);
        		moveMode = "after";
        	} else if (btnBefore.isEnabled()) {
        		btnAsChild.setSelection(false);
        		btnBefore.setSelection(true);
        		btnAfter.setSelection(false);
        		moveMode = "before";
        	}
            // With nothing enabled, Move stays off even though a radio may still show as selected.
            moveButton.setEnabled(false);
            if (btnBefore.isEnabled() && btnBefore.getSelection()) {
            	moveButton.setEnabled(true);
            }
            if (btnAfter.isEnabled() && btnAfter.getSelection()) {
            	moveButton.setEnabled(true);
            }
            if (btnAsChild.isEnabled() && btnAsChild.getSelection()) {
            	moveButton.setEnabled(true);
            }
        } catch (ServiceException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Read after the dialog returns; it is "before", "after" or "asChild".
     */
    public String getMoveMode() {
		return moveMode;
	}
    
    /**
     * If the dialog closed through Move, this is the ID of the node that was selected at that
     * moment.
     */
    public String getTargetElementId() {
		return targetElementId;
	}

	public ManualExplorerTreeElement getElement() {
		return element;
	}
}
