/*
 * Shows, as a wizard page, a tree of other manuals that the user can insert content from, and
 * records which manual was picked. The constructor gets the product and manual services from the
 * OSGi bundle context and sets up the filter choices. createControl builds the tree and a
 * read-only filter combo. It fills the tree with manuals that have a "Working" product and whose
 * MSN digit count fits the current manual's. Changing the combo sets the content provider's mode
 * and calls refresh, which reloads the same filtered list. The page is complete only while a
 * manual other than the current one is selected, and getSelectedManualId hands that identifier to
 * the wizard.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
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
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class InsertFromOtherManualSelectManualPage extends WizardPage {

	/**
	 * Used only to give the filter combo the forms look and border painting.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	private IProductService productService;

	private IManualService manualService;

	/**
	 * Only set when a valid manual node is selected, and never cleared, so it keeps the last valid
	 * choice even after the page turns incomplete.
	 */
	private String selectedManualId;

	private ManualManagerTreeContentProvider contentProvider;
	private TreeViewer treeViewer;
	private Combo cbFilter;
	/**
	 * The order of this list is the combo's item order, so a combo index maps straight back to a
	 * criterion key.
	 */
	private List<String> filterCriteria;
	/**
	 * Maps each criterion key to the label shown in the combo.
	 */
	private Map<String, String> filterOptionsMap;

	/**
	 * Create the wizard page.
	 */
	protected InsertFromOtherManualSelectManualPage(String pageName) {
		super(pageName);
		setTitle(ManualExplorerUIActivator.getString("explorer.insert.other.manual.select.manual.title"));

		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

		// create the filter criteria
		filterCriteria = new ArrayList<String>();
		// Order matters: index 0 is selected by default and indexes are read back through
		// filterCriteria.get.
		filterCriteria.add("Default");
		filterCriteria.add("Aircraft");
		filterCriteria.add("Customer");
		filterCriteria.add("Manual");
		// create the filter options map
		filterOptionsMap = new HashMap<String, String>();
		filterOptionsMap.put("Default", "Default");
		filterOptionsMap.put("Aircraft", "Aircraft");
		filterOptionsMap.put("Customer", "Customer");
		// Only "Manual" gets a different display label, so selecting combo index 3 shows "Short
		// name" but passes "Manual" to the content provider.
		filterOptionsMap.put("Manual", "Short name");
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new FormLayout());

		treeViewer = new TreeViewer(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		Tree tree = treeViewer.getTree();

		FormData fd_tree = new FormData();
		fd_tree.left = new FormAttachment(0);
		// The tree's top is attached later, below the combo, once the combo exists.
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.right = new FormAttachment(100, 0);
		tree.setLayoutData(fd_tree);

		contentProvider = new ManualManagerTreeContentProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(new ManualManagerTreeLabelProvider(parent));

		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection leaves page completion as it was.
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {

					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					// Assumes every node in this tree is a ManualManagerTreeElement.
					ManualManagerTreeElement elt = (ManualManagerTreeElement) selection.getFirstElement();

					// Only ACVALUE nodes stand for selectable manuals, and the manual currently
					// open is excluded, so it cannot be chosen as its own source.
					if (elt.getType().equals("ACVALUE") && !elt.getIdentifier().equals(manualService.getManualId())) {
						selectedManualId = elt.getIdentifier();
						setPageComplete(true);
					} else {
						setPageComplete(false);
					}
				}
			}
		});

		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				TreeViewer viewer = (TreeViewer) event.getViewer();
				IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
				Object selectedNode = thisSelection.getFirstElement();
				// A double-click toggles the node between expanded and collapsed.
				viewer.setExpandedState(selectedNode, !viewer.getExpandedState(selectedNode));
			}
		});

		// Fills the tree and sets the initial selection before the combo is created.
		refresh();

		this.cbFilter = new Combo(container, SWT.READ_ONLY);
		// Aligns the tree's right edge with the combo and places it 6 pixels below the combo.
		fd_tree.right = new FormAttachment(cbFilter, 0, SWT.RIGHT);
		fd_tree.top = new FormAttachment(cbFilter, 6);
		FormData fd_combo = new FormData();
		fd_combo.left = new FormAttachment(0);
		fd_combo.right = new FormAttachment(100);
		fd_combo.top = new FormAttachment(0);
		cbFilter.setLayoutData(fd_combo);
		formToolkit.adapt(cbFilter);
		formToolkit.paintBordersFor(cbFilter);

		// Get all manuals for which the msn of the selected element fits the msn of the chosen manual msn digit parameter
		try {
			// A manual is kept when its MSN digit count equals the current one, or when it is 4
			// and the current one is 5. For example, a current count of 5 accepts 5 and 4, while a
			// current count of 4 accepts only 4.
			int actualMsnLenght = productService.getMsnDigitsNumber(manualService.getManualId());
			List<Manual> manuals = productService.getVisibleManualsWithCustomizationsFromWorking();
			List<Manual> result = new ArrayList<Manual>();
			for (Manual manual : manuals) {
				// Manuals with no "Working" product are skipped.
				Product workingProduct = productService.getProductByReleaseAndByManual("Working", manual.getId());
				if(workingProduct != null)
				{
					int msnLenghtOtherManual = productService.getMsnDigitsNumber(manual.getId());
					if (msnLenghtOtherManual == actualMsnLenght || (msnLenghtOtherManual == 4 && actualMsnLenght == 5) ) {
						result.add(manual);
					}
				}
			}
			treeViewer.setInput(result);
		} catch (ServiceException e) {
			// On failure the stack trace is printed and the tree keeps the input that refresh set.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// fill in the criteria combobox with values from the Map
		for (String key: this.filterCriteria) {
			this.cbFilter.add(this.filterOptionsMap.get(key));
		}
		// Selection by default: "Default" sorting
		this.cbFilter.select(0);
		this.cbFilter.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the criterion key, not the displayed label, to the handler.
				changePresentationHandler(filterCriteria.get(cbFilter.getSelectionIndex()));
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				changePresentationHandler(filterCriteria.get(cbFilter.getSelectionIndex()));
			}
		});


		setControl(container);
		setPageComplete(false);
	}

	/**
	 * Refresh tree viewer
	 */
	public void refresh() {
		try {

			// Captures the selection before the input is replaced. The cast assumes the viewer
			// returns a StructuredSelection.
			StructuredSelection sel = (StructuredSelection) treeViewer.getSelection();
			// Shows two levels of the tree as expanded when the new input is set below.
			treeViewer.setAutoExpandLevel(2);

			// Uses the same MSN digit rule as createControl, so both paths show the same manuals.
			int msnLen = productService.getMsnDigitsNumber(manualService.getManualId());

			List<Manual> manuals = productService.getVisibleManualsWithCustomizationsFromWorking();
			List<Manual> result = new ArrayList<Manual>();
			for (Manual manual : manuals) {
				Product workingProduct = productService.getProductByReleaseAndByManual("Working", manual.getId());
				if(workingProduct != null)
				{
					int msnDigitNumber = productService.getMsnDigitsNumber(manual.getId());
					if (msnLen == msnDigitNumber || (msnDigitNumber == 4 && msnLen == 5) ) {
						result.add(manual);
					}
				}
			}

			treeViewer.setInput(result);

			// When the content provider has a model, that model is selected whether or not
			// something was selected before. Without a model, the old selection is put back only
			// if it was non-empty.
			if (sel != null && !sel.isEmpty()) {
				if (contentProvider.getModel() != null) {
					sel = new StructuredSelection(contentProvider.getModel());
				}
				treeViewer.setSelection(sel);
			} else {
				if (contentProvider.getModel() != null) {
					sel = new StructuredSelection(contentProvider.getModel());
					treeViewer.setSelection(sel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void changePresentationHandler(String mode) {
		// A null mode keeps the provider's current mode but still reloads the tree.
		if (mode != null) {
			contentProvider.setMode(mode);
		}
		refresh();
	}

	public String getSelectedManualId() {
		return selectedManualId;
	}
}
