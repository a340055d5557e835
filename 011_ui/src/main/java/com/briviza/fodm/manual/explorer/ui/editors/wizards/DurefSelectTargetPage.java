/*
 * Shows the product tree of the manual chosen on the first page and lets the user pick a target
 * element for the solution reference. Each time the page becomes visible, refresh reads the
 * selected manual id from DurefWizard and loads the matching Working product into a
 * DurefTreeContentProvider. Selecting an INVARIANT element makes updateButtons look up its
 * identifier and the display name of its manual, and marks the page complete.
 * DurefWizard.performFinish then reads both values through the getters. Any other selection, or a
 * failed lookup, clears the identifier and leaves the page incomplete.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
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
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DurefSelectTargetPage extends WizardPage {

	private  IProductService productService;
	private  IProductElementService productElementService;
	private  IManualService manualService;
	private DurefTreeContentProvider contentProvider;
	private TreeViewer treeViewer;
	private Composite composite;
	/**
	 * Non-null only while an INVARIANT element is selected and its lookups succeeded.
	 */
	private String targetElementIdentifier;
	/**
	 * The customized manual name when the product has a non-empty one, otherwise the base manual
	 * name; clearing the target does not reset it.
	 */
	private String manualName;

	protected DurefSelectTargetPage() {
		super("duref.selectTarget");
		setTitle("Insert a solution reference");
		setDescription("Insert an existing solution reference to the current solution.");
		final Bundle bundle = ManualExplorerUIActivator.getDefault().getBundle();
		final BundleContext context = bundle.getBundleContext();
		final ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		final ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		final ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		treeViewer = new TreeViewer(container, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0, 10);
		fd_tree.left = new FormAttachment(0, 10);
		fd_tree.right = new FormAttachment(100, -10);
		// The bottom 28 pixels are left for the composite below the tree, which is inset 200
		// pixels from each side.
		fd_tree.bottom = new FormAttachment(100, -28);
		tree.setLayoutData(fd_tree);
		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(tree, 6);
		fd_composite.bottom = new FormAttachment(100);
		fd_composite.left = new FormAttachment(0, 200);
		fd_composite.right = new FormAttachment(100, -200);
		composite.setLayoutData(fd_composite);
		contentProvider = new DurefTreeContentProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(new ManualExplorerTreeLabelProvider(parent));
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				if(event.getSelection().isEmpty()) return;
				if(event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
					ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection.getFirstElement();
					treeViewer.setExpandedState(selectedNode, !treeViewer.getExpandedState(selectedNode));
				}

			}
		});
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Every selection change recomputes the target and the completion state.
				updateButtons();
			}
		});
		// Fills the tree once when the page is created; setVisible applies the first page's choice
		// again before the page is shown.
		refresh();
		treeViewer.expandToLevel(2);

		setControl(composite);
		setPageComplete(false);
	}
	
	@Override
	public void setVisible(boolean visible) {

		if(visible) {
			// Reloading before the page is shown means that going back, choosing another manual
			// and pressing Next displays that manual's product.
			refresh();
		}
		super.setVisible(visible);
	}

	public void refresh() {
		try {
			// Expanded nodes are captured before the new input replaces the tree and are reapplied
			// afterwards.
			Object [] expandedElements = treeViewer.getExpandedElements();
			// The release name Working is fixed; the manual id comes from the wizard, which the
			// dialog sets when Next is pressed on the first page.
			Product product = productService.getProductByReleaseAndByManual("Working", ((DurefWizard)getWizard()).getSelectedManualId());
			treeViewer.setInput(product);
			treeViewer.setExpandedElements(expandedElements);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the tree is emptied and any earlier target is dropped, so Finish cannot
			// use it.
			treeViewer.setInput(null);
			targetElementIdentifier = null;
			setPageComplete(false);
		}
	}

	private void updateButtons(){
		IStructuredSelection thisSelection = (IStructuredSelection) treeViewer.getSelection();
		// An empty selection leaves the current target and completion state unchanged.
		if(thisSelection == null || thisSelection.isEmpty()) return;
		ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection.getFirstElement();
		// Only INVARIANT elements can be targets.
		if (selectedNode.getElementType().equals("INVARIANT")){
			try {
				ProductElement pe = productElementService.getProductElement(selectedNode.getElementID());
				// This is set before the other lookups. If a later call throws, it is cleared and
				// the page is marked incomplete.
				targetElementIdentifier = pe.getIdentifier();	
				Product p = productService.getProduct(pe.getProductId());
				// Prefer the customized manual name, fall back to the base manual name
				String customizedManualName = p.getCustoManualName();
				if (customizedManualName == null || customizedManualName.isEmpty()){
					Manual m = productService.getManual(p.getManualId());
					manualName = m.getManualName();
				}else{
					manualName = customizedManualName;
				}
				// Reached only when every lookup succeeded.
				setPageComplete(true);
			} catch (ServiceException e) {
				e.printStackTrace();
				targetElementIdentifier = null;
				setPageComplete(false);
			}
		} else {
			targetElementIdentifier = null;
			setPageComplete(false);
		}
	}

	public String getTargetElementIdentifier() {
		return targetElementIdentifier;
	}

	public String getManualName() {
		return manualName;
	}

	public IManualService getManualService() {
		return manualService;
	}


}
