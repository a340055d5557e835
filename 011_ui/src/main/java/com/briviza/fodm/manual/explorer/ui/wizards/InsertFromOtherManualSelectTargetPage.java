/*
 * Shows, as a wizard page, the "Working" product tree of the manual chosen on the previous page,
 * and lets the user pick a target node and a position (before, after or as child) for the source
 * element. The constructor gets three OSGi services and keeps their references so dispose can
 * release them. Each tree selection change runs updateButtons. That method enables the positions
 * allowed for the pair of source type and target type, then selects the first enabled one in the
 * order As child, After, Before, and sets moveMode. The page is complete only while an enabled
 * radio button is selected. The tree is reloaded every time the page is shown, so it follows
 * whatever manual was picked before. The wizard reads the result through getMoveMode,
 * getTargetElementId and getElement.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerTreeContentProvider;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerTreeLabelProvider;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Wizard page used to select the target element and the insert position
 * for an element inserted from another manual
 */
public class InsertFromOtherManualSelectTargetPage extends WizardPage {

	private IProductService productService;
	private IProductElementService productElementService;
	private IManualService manualService;

	/**
	 * Kept so dispose can unget exactly the services this page obtained.
	 */
	private ServiceReference<IProductService> productServiceReference;
	private ServiceReference<IProductElementService> productElementServiceReference;
	private ServiceReference<IManualService> manualServiceReference;

	private ManualExplorerTreeContentProvider contentProvider;
	private TreeViewer treeViewer;
	private Button btnAsChild;
	private Button btnAfter;
	private Button btnBefore;
	private Composite composite;

	/**
	 * The source element being inserted. Its element type selects which rule set in updateButtons
	 * applies.
	 */
	private ManualExplorerTreeElement element;
	private String targetElementId;
	/**
	 * Holds one of "before", "after" or "asChild".
	 */
	private String moveMode;


	/**
	 * Create the wizard page.
	 * @param element the source element
	 */
	protected InsertFromOtherManualSelectTargetPage(String pageName, ManualExplorerTreeElement element) {
		super(pageName);
		setTitle(ManualExplorerUIActivator.getString("explorer.insert.other.manual.select.element.title"));
		setDescription(ManualExplorerUIActivator.getString("explorer.insert.other.manual.select.element.description"));

		this.element = element;

		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);

		productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		
		manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
	}

	@Override
	public void dispose() {
		// Releases all three service references taken in the constructor before the page's own
		// disposal.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		context.ungetService(productServiceReference);
		context.ungetService(productElementServiceReference);
		context.ungetService(manualServiceReference);
		super.dispose();
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new FormLayout());

		treeViewer = new TreeViewer(container, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0, 10);
		fd_tree.left = new FormAttachment(0, 10);
		fd_tree.right  = new FormAttachment(100, -10);
		// Leaves 28 pixels at the bottom for the row of radio buttons.
		fd_tree.bottom = new FormAttachment(100, -28);
		tree.setLayoutData(fd_tree);

		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(tree, 6);
		fd_composite.bottom = new FormAttachment(100);
		// Insets the radio row 200 pixels from each side of the container.
		fd_composite.left = new FormAttachment(0, 200);
		fd_composite.right = new FormAttachment(100, -200);
		composite.setLayoutData(fd_composite);

		btnBefore = new Button(composite, SWT.RADIO);
		btnBefore.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnBefore.setText("Before");

		btnAfter = new Button(composite, SWT.RADIO);
		btnAfter.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnAfter.setText("After");

		btnAsChild = new Button(composite, SWT.RADIO);
		btnAsChild.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnAsChild.setText("As child");

		contentProvider = new ManualExplorerTreeContentProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(new ManualExplorerTreeLabelProvider(parent));


		treeViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {

				// Empty double-clicks are ignored. Otherwise the node's expanded state is toggled.
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
					ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection.getFirstElement();

					treeViewer.setExpandedState(selectedNode, !treeViewer.getExpandedState(selectedNode));

				}
			}
		});

		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Every selection change recomputes which positions are enabled and whether the
				// page is complete.
				updateButtons();
			}
		});

		SelectionAdapter selectionAdapter = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				final Button source = (Button) e.getSource();
				// SWT also sends an event to the radio button that loses its selection. Returning
				// here lets only the newly selected button set moveMode.
				if (!source.getSelection()) {
					return;
				}
				if (source == btnBefore) {
					moveMode = "before";
				} else if (source == btnAfter) {
					moveMode = "after";
				} else if (source == btnAsChild) {
					moveMode = "asChild";
				}
				// Same completeness rule as in updateButtons: complete only if a selected radio
				// button is also enabled.
				setPageComplete(false);

				if (btnBefore.isEnabled() && btnBefore.getSelection()) {
					setPageComplete(true);
				}
				if (btnAfter.isEnabled() && btnAfter.getSelection()) {
					setPageComplete(true);
				}
				if (btnAsChild.isEnabled() && btnAsChild.getSelection()) {
					setPageComplete(true);
				}
			}
		};

		btnBefore.addSelectionListener(selectionAdapter);
		btnAfter.addSelectionListener(selectionAdapter);
		btnAsChild.addSelectionListener(selectionAdapter);

		// refresh casts getWizard() to InsertFromOtherManualWizard, so this page must belong to
		// that wizard before its controls are created.
		refresh();

		treeViewer.expandToLevel(2);

		// After is the initial default position and mode. updateButtons replaces it as soon as a
		// tree selection is processed.
		btnAfter.setSelection(true);
		moveMode = "after";

		setControl(container);
		// The page starts incomplete. When it is shown, setVisible runs refresh again, which
		// reselects the product node and recomputes completion.
		setPageComplete(false);

	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Refreshing on show picks up a manual chosen on the previous page after this page was
			// created.
			refresh();
		}
		super.setVisible(visible);
		
	}

	/**
	 * Refresh tree viewer
	 */
	public void refresh() {
		try {
			// If the chosen manual has no "Working" product, the tree is left unchanged.
			Product product = productService.getProductByReleaseAndByManual("Working", ((InsertFromOtherManualWizard)getWizard()).getSelectedManualId());

			if (product != null) {
				treeViewer.setInput(product);
				// A new element that carries only the product ID is used to select and expand the
				// product's root node.
				ManualExplorerTreeElement elt = new ManualExplorerTreeElement();
				elt.setElementID(product.getId());
				treeViewer.setSelection(new StructuredSelection(elt));
				treeViewer.setExpandedElements(new Object [] {elt});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update buttons enabling according the selection
	 */
	private void updateButtons() {
		try {
			// Everything starts disabled, so a source and target type pair not covered below
			// leaves no position enabled and the page incomplete.
			btnBefore.setEnabled(false);
			btnAfter.setEnabled(false);
			btnAsChild.setEnabled(false);

			IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
			if ((thisSelection == null) || thisSelection.isEmpty() ) {
				//do nothing
			} else {
				ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection.getFirstElement();
				// Updated for any non-empty selection, even one where no position ends up enabled.
				targetElementId = selectedNode.getElementID();

				// PSL source: next to a PSL it may go before or after, and inside it only if the
				// source holds no GDU or invariant. Under a GDU or INVARIANT it may only go
				// inside, and only if the source holds no PSL.
				if ("PSL".equals(element.getElementType())) {
					if ("PSL".equals(selectedNode.getElementType())) {
						btnBefore.setEnabled(true);
						btnAfter.setEnabled(true);
						btnAsChild.setEnabled(!productElementService.containsGduOrInvariant(element.getElementID()));
					} else if ("GDU".equals(selectedNode.getElementType())) {
						btnBefore.setEnabled(false);
						btnAfter.setEnabled(false);
						btnAsChild.setEnabled(!productElementService.containsPsl(element.getElementID()));
					} else if ("INVARIANT".equals(selectedNode.getElementType())) {
						btnBefore.setEnabled(false);
						btnAfter.setEnabled(false);
						btnAsChild.setEnabled(!productElementService.containsPsl(element.getElementID()));
					}
				} else if ("INVARIANT".equals(element.getElementType())) {
					if ("GDU".equals(selectedNode.getElementType())) {
						// An INVARIANT source may sit beside a GDU only when its own parent is a
						// PSL.
						boolean isPSLParentOfInvariant = "PSL".equals(productElementService.getElementParentType(element.getElementID()));
						btnBefore.setEnabled(isPSLParentOfInvariant);
						btnAfter.setEnabled(isPSLParentOfInvariant);
					} else if ("INVARIANT".equals(selectedNode.getElementType())) {
						btnBefore.setEnabled(true);
						btnAfter.setEnabled(true);
					} else if ("DU".equals(selectedNode.getElementType()))
					{
						// A DU target accepts an INVARIANT child only when its solution has both a
						// last check-in user and a last check-in date.
						Solution solution = productElementService.getSolution(selectedNode.getElementID());
						if(solution.getLastCheckinUserId()!=null && solution.getLastCheckinDate()!=null)
							btnAsChild.setEnabled(true);
					}
				} else if ("GDU".equals(element.getElementType())) {
					if ("GDU".equals(selectedNode.getElementType())) {
						btnBefore.setEnabled(true);
						btnAfter.setEnabled(true);
					} else if ("INVARIANT".equals(selectedNode.getElementType())) {
						btnBefore.setEnabled(true);
						btnAfter.setEnabled(true);
						btnAsChild.setEnabled(true);
					}
				} else if ("DU".equals(element.getElementType())) {
					// A DU may be placed beside another DU only when the target's solution has
					// been checked in, judged by the same user and date test.
					if ("DU".equals(selectedNode.getElementType())) {
						Solution solution = productElementService.getSolution(selectedNode.getElementID());
						if(solution.getLastCheckinUserId()!=null && solution.getLastCheckinDate()!=null)
						{
							btnBefore.setEnabled(true);
							btnAfter.setEnabled(true);
						}
					}
				} else if ("PRODUCT".equals(element.getElementType())) {
					// A PRODUCT source may only go inside a PSL.
					if ("PSL".equals(selectedNode.getElementType())) {
						btnAsChild.setEnabled(true);
					}
				}
			}

			//Check
			if (btnAsChild.isEnabled()) {
				btnAsChild.setSelection(true);
				btnBefore.setSelection(false);
				btnAfter.setSelection(false);
				moveMode = "asChild";
			}
			else if (btnAfter.isEnabled()) {
				btnAsChild.setSelection(false);
				btnBefore.setSelection(false);
				btnAfter.setSelection(true);
				moveMode = "after";
			}
			else if (btnBefore.isEnabled()) {
				btnAsChild.setSelection(false);
				btnBefore.setSelection(true);
				btnAfter.setSelection(false);
				moveMode = "before";
			}

			// Completeness is recomputed from the enabled and selected state of the buttons, as in
			// the radio listener.
			setPageComplete(false);
			if (btnBefore.isEnabled() && btnBefore.getSelection()) {
				setPageComplete(true);
			}
			if (btnAfter.isEnabled() && btnAfter.getSelection()) {
				setPageComplete(true);
			}
			if (btnAsChild.isEnabled() && btnAsChild.getSelection()) {
				setPageComplete(true);
			}

		} catch (ServiceException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Get Move mode
	 * @return
	 */
	public String getMoveMode() {
		return moveMode;
	}

	/**
	 * Get Target element id
	 * @return
	 */
	public String getTargetElementId() {
		return targetElementId;
	}

	/**
	 * Get source element
	 * @return
	 */
	public ManualExplorerTreeElement getElement() {
		return element;
	}

	/**
	 * Get the manual Service
	 * @return manualService
	 */
	public IManualService getManualService()
	{
		return this.manualService;
	}
}
