/*
 * Shows the visible manuals of the working data in a tree and lets the user pick one as the first
 * step of inserting a solution reference. A read-only combo switches the presentation mode of
 * ManualManagerTreeContentProvider, and each switch reloads the tree through refresh. Selecting an
 * element of type ACVALUE stores its identifier and marks the page complete, which enables Next.
 * DurefWizardDialog then reads getSelectedManualId and passes the value to the wizard. The OSGi
 * services are looked up once in the constructor, so the bundle must be active when the page is
 * built.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.wizards.ManualManagerTreeContentProvider;
import com.briviza.fodm.manual.explorer.ui.wizards.ManualManagerTreeElement;
import com.briviza.fodm.manual.explorer.ui.wizards.ManualManagerTreeLabelProvider;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DurefSelectManualPage extends WizardPage {

	/**
	 * Used only to give the filter combo form styling; it is disposed together with the page in
	 * dispose.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private  IProductService productService;
	private  IManualService manualService;
	/**
	 * Identifier of the last ACVALUE element selected; selecting another kind of element later
	 * changes only the page completion, not this value.
	 */
	private String selectedManualId;
	private ManualManagerTreeContentProvider contentProvider;
	private TreeViewer treeViewer;
	private Combo cbFilter;
	/**
	 * Mode keys in combo order: the combo's selection index is used directly as an index into this
	 * list, so the list and the combo items must stay in the same order.
	 */
	private List<String> filterCriteria;
	private Map<String, String> filterOptionsMap;

	protected DurefSelectManualPage() {
		super("duref.selectManual");
		setTitle("Insert a solution reference");
		setDescription("Insert an existing solution reference to the current solution.");
		final Bundle bundle = ManualExplorerUIActivator.getDefault().getBundle();
		final BundleContext context = bundle.getBundleContext();
		final ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		final ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		
		// The order here defines the combo items; index 0, Default, is the one createControl
		// selects first.
		filterCriteria = new ArrayList<>();
		filterCriteria.add("Default");
		filterCriteria.add("Aircraft");
		filterCriteria.add("Customer");
		filterCriteria.add("Manual");

		// Label shown in the filter combo for each presentation mode
		filterOptionsMap = new HashMap<>();
		filterOptionsMap.put("Default", "Default");
		filterOptionsMap.put("Aircraft", "Aircraft");
		filterOptionsMap.put("Customer", "Customer");
		// Only the Manual mode shows a different label, so choosing the fourth item, Short name,
		// still passes the key Manual to the content provider.
		filterOptionsMap.put("Manual", "Short name");
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());
		treeViewer = new TreeViewer(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		Tree tree = treeViewer.getTree();
		FormData fd_tree = new FormData();
		fd_tree.left = new FormAttachment(0);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.right = new FormAttachment(100, 0);
		tree.setLayoutData(fd_tree);
		contentProvider = new ManualManagerTreeContentProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(new ManualManagerTreeLabelProvider(parent));
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
            	// An empty selection, such as after a reload, leaves both the stored identifier
            	// and the completion state unchanged.
            	if(event.getSelection().isEmpty()) return;
            	if(event.getSelection() instanceof IStructuredSelection) { 
            		IStructuredSelection selection = (IStructuredSelection)event.getSelection();
            		ManualManagerTreeElement elt = (ManualManagerTreeElement)selection.getFirstElement();
            		// Only ACVALUE elements count as a manual choice; the cast above assumes the
            		// tree holds only ManualManagerTreeElement objects.
            		if (elt.getType().equals("ACVALUE")){
            			selectedManualId = elt.getIdentifier();
            			setPageComplete(true);
            		} else {
            			setPageComplete(false);
            		}
             	}
              }
			});
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				TreeViewer viewer = (TreeViewer) event.getViewer();
				IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
				Object selectedNode = thisSelection.getFirstElement();
				// A double-click toggles the node's expansion rather than advancing the wizard.
				viewer.setExpandedState(selectedNode, !viewer.getExpandedState(selectedNode));

			}
		});
		// The tree is filled before the combo exists, so the content provider starts in its own
		// default mode.
		refresh();
		
		cbFilter = new Combo(composite, SWT.READ_ONLY);
		// The tree's right edge is reattached to the combo's right edge and its top placed 6
		// pixels below the combo, so the tree fills the area under the combo.
		fd_tree.right = new FormAttachment(cbFilter, 0, SWT.RIGHT);
		fd_tree.top = new FormAttachment(cbFilter, 6);
		FormData fd_combo = new FormData();
		fd_combo.left = new FormAttachment(0);
		fd_combo.right = new FormAttachment(100);
		fd_combo.top = new FormAttachment(0);
		cbFilter.setLayoutData(fd_combo);
		formToolkit.adapt(cbFilter);
		formToolkit.paintBordersFor(cbFilter);
		try {
			treeViewer.setInput(productService.getVisibleManualsWithCustomizationsFromWorking());
		} catch (ServiceException e) {
			e.printStackTrace();
		}
			
		// Adds the display label for each mode key in list order, so every key needs an entry in
		// the label map.
		for(String key : filterCriteria) {
			cbFilter.add(filterOptionsMap.get(key));
			
		}
		cbFilter.select(0);
		cbFilter.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Maps the selected index back to its mode key; for example, index 2 gives
				// Customer.
				changePresentationHandler(filterCriteria.get(cbFilter.getSelectionIndex()));
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				changePresentationHandler(filterCriteria.get(cbFilter.getSelectionIndex()));
			}

		});
		
		setControl(composite);
		// The page starts incomplete, and only an ACVALUE selection enables Next.
		setPageComplete(false);

	}

	/**
	 * Reloads the manuals with two tree levels auto-expanded. When the provider has a model, that
	 * root is selected; the earlier selection is reapplied only when there is no model. Any
	 * failure, including one from the service, is printed and otherwise ignored.
	 */
	public void refresh() {
		try {
			StructuredSelection sel = (StructuredSelection)treeViewer.getSelection();
			treeViewer.setAutoExpandLevel(2);
			treeViewer.setInput(productService.getVisibleManualsWithCustomizationsFromWorking());
			if(sel == null || sel.isEmpty()) {
				if(contentProvider.getModel() != null) {
					sel = new StructuredSelection(contentProvider.getModel());
					treeViewer.setSelection(sel);
				}
			} else {
				if(contentProvider.getModel() != null) {
					sel = new StructuredSelection(contentProvider.getModel());
				}
				treeViewer.setSelection(sel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null mode keeps the current mode but still reloads the tree.
	 */
	public void changePresentationHandler(String mode) {
		if(mode != null) {
			contentProvider.setMode(mode);
		} 
		refresh();
	}

	/**
	 * Null until an ACVALUE element has been selected.
	 */
	public String getSelectedManualId() {
		return selectedManualId;
	}

	@Override
	public void dispose() {
		formToolkit.dispose();
		super.dispose();
	}


}
