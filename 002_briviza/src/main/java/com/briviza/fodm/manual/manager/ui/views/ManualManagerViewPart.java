/*
 * Shows manuals in a two-pane view: the left pane has a read-only combo that picks how the tree is
 * grouped, above a tree loaded from the product service, and the right pane holds a details area
 * that is rebuilt on each tree selection. A tree selection goes to
 * changePresentationHandler(ManualManagerTreeElement), which disposes the old details composite
 * and builds one of three things: a read-only field list for ACVALUE and CUSTCODE elements, a
 * sortable six-column table of all visible manuals for MANUAL, or a one-column table of the
 * element's children for CONTAINER. Double-clicking a row in either table looks up the matching
 * tree element and selects it, so the same path runs again. Both table kinds reuse the tableViewer
 * field and one shared comparator. Column widths and order of the current table go to the plug-in
 * preference store before each rebuild, when any part is hidden and when state is saved, and the
 * manuals table reads them back each time it is built.
 */
package com.briviza.fodm.manual.manager.ui.views;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTableElement;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The GUI implementation to display a tree representation of manuals.
 *  
 * @see ManualManagerTreeContentProvider
 * @see ManualManagerTreeLabelProvider
 */
public class ManualManagerViewPart extends ViewPart {
	public static final String ID = "com.briviza.fodm.manual.manager.ui.manualmanagertree";
	
	/**
	 * Created on the default display when the part is constructed, so it exists before any widget.
	 * It adapts the widgets of the details pane and is disposed in dispose().
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	
	/**
	 * Looked up once in the OSGi registry by the constructor; every tree, table and field load
	 * goes through it.
	 */
	private IProductService productService;
	/** The content provider integrated in the tree.*/
	private ManualManagerTreeContentProvider contentProvider;
	/** The UI element that displays a tree of manuals.*/
	private TreeViewer treeViewer;
	/**
	 * Shows the label of the last selected tree element. It is cleared when
	 * changePresentationHandler receives null.
	 */
	private Label lblHeader;
	/**
	 * The marker shown when the displayed manual contains restricted solutions.
	 */
	private Label restricted;
	/** The UI element that displays—in a tabular form—the manuals 
	 * contained in the selected container.*/
	private TableViewer tableViewer;
	/**
	 * Items are added in filterCriteria order, so a selection index here is also an index into
	 * filterCriteria.
	 */
	private Combo cbFilter;
	private Table table;
	private Composite content;
	/**
	 * Parent of the single details composite held in content. It starts 35 px below the top of the
	 * container, which leaves the header row free.
	 */
	private Composite compositeContent;
	/** The identifiers of sorting criteria used for the tree presentation mode.
	 * The identifiers are used as keys for {@link #filterOptionsMap}.*/
	private List<String> filterCriteria;
	/**
	 * The sorting criteria used for the tree presentation mode.
	 * The keys are the identifiers of sorting criteria, and the values are
	 * the UI labels corresponding to the criteria.
	 * @see #filterCriteria
	 */
	private Map<String, String> filterOptionsMap;
	/**
	 * Plug-in preference store that holds column widths and the column order string of the tables.
	 */
	private IPreferenceStore prefs;
	/**
	 * Bold font made through a LocalResourceManager bound to the parent composite, so it is freed
	 * together with that composite.
	 */
	private Font font;
	/**
	 * One instance is shared by every table this view builds. Header clicks and restoreTable
	 * change its column and direction, so the last table built sets the sort state.
	 */
	private ManualManagerViewerComparator comparator;
	/**
	 * Kept so that dispose() can remove the same listener from the page.
	 */
	private IPartListener2 partListener;

	/**
	 * Needs the activator to be started, because the service reference is read through its bundle
	 * context. The constructor only prepares data, the service handle and the four sorting keys
	 * with their localized labels; no widget exists until createPartControl runs.
	 */
	public ManualManagerViewPart() {
		Bundle bundle = ManualManagerUIActivator.getDefault().getBundle();
		BundleContext context = bundle.getBundleContext();
		ServiceReference<IProductService> manualServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(manualServiceReference);
		
		prefs = ManualManagerUIActivator.getDefault().getPreferenceStore(); 
		
		// The order of this list sets the order of the combo items. Index 0 ("Default") is the
		// item the combo selects first.
		filterCriteria = new ArrayList<>();
		
		filterCriteria.add("Default");
		filterCriteria.add("Aircraft");
		filterCriteria.add("Customer");
		filterCriteria.add("Manual");
		
		// Iteration order of the HashMap does not matter here, because labels are only read by key
		// while walking filterCriteria.
		filterOptionsMap = new HashMap<String, String>();
		filterOptionsMap.put("Default", ManualManagerUIActivator.getString("manual.sort.by.default"));
		filterOptionsMap.put("Aircraft", ManualManagerUIActivator.getString("manual.sort.by.aircraft"));
		filterOptionsMap.put("Customer", ManualManagerUIActivator.getString("manual.sort.by.customer"));
		filterOptionsMap.put("Manual", ManualManagerUIActivator.getString("manual.sort.by.manualname"));
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Bound to parent, so the font it creates is released when parent is disposed and needs no
		// dispose of its own.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));
		
		// The first child becomes the tree pane and the second the details pane. The weights set
		// further down (189 and 402) give the tree about 32% of the width, since 189 / 591 ≈ 0.32.
		SashForm sashForm = new SashForm(parent, SWT.NONE);
		FormData fd_sashForm = new FormData();
		fd_sashForm.bottom = new FormAttachment(100);
		fd_sashForm.top = new FormAttachment(0);
		fd_sashForm.right = new FormAttachment(100);
		fd_sashForm.left = new FormAttachment(0);
		sashForm.setLayoutData(fd_sashForm);
		
		Composite composite = new Composite(sashForm, SWT.NONE);
		Composite compositeDetails = new Composite(sashForm, SWT.NONE);
		compositeDetails.setLayout(new FormLayout());
		composite.setLayout(new FormLayout());
		
		treeViewer = new TreeViewer(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		Tree tree = treeViewer.getTree();
		// Only left, bottom and right are set here. The top edge and a new right edge are attached
		// to the combo once it is created further down, and that works because FormData is read
		// when the layout runs.
		FormData fd_tree = new FormData();
		fd_tree.left = new FormAttachment(0);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.right = new FormAttachment(100, 0);
		tree.setLayoutData(fd_tree);
		contentProvider = new ManualManagerTreeContentProvider();
		treeViewer.setContentProvider(contentProvider);
		
		
		
		treeViewer.setLabelProvider(new ManualManagerTreeLabelProvider(parent));
		// Empty selections are ignored, which leaves the details as they are. The first element is
		// cast without a check, so the content provider must return only ManualManagerTreeElement
		// objects.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection().isEmpty())
					return;
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					ManualManagerTreeElement elt = (ManualManagerTreeElement) selection.getFirstElement();
					changePresentationHandler(elt);
				}
			}
		});
		
		// A double-click first toggles the expansion of the node. Then, only for ACVALUE and
		// CUSTCODE elements, it runs the open command, and any failure there is only printed.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				TreeViewer viewer = (TreeViewer) event.getViewer();
				IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
				Object selectedNode = thisSelection.getFirstElement();
				viewer.setExpandedState(selectedNode, !viewer.getExpandedState(selectedNode));

				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					ManualManagerTreeElement elt = (ManualManagerTreeElement) selection.getFirstElement();
					
					if (elt.getType().equals("ACVALUE") || elt.getType().equals("CUSTCODE")) {
						// Run the open command
						IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
						try { 
							// The tree is the site's selection provider (set below), so the
							// workbench selection seen while the command runs is the element that
							// was just double-clicked.
							handlerService.executeCommand("com.briviza.fodm.manual.manager.ui.command.open", new Event());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		});
		
		// With a FormLayout on parent, the sash's FormData attached to 0% and 100% on all four
		// sides makes it fill the view.
		parent.setLayout(new FormLayout());
		// Must exist before refresh() further down. That refresh may select a tree element, which
		// builds a table right away and sets this comparator on it.
		comparator = new ManualManagerViewerComparator();
		
				Composite compositeContainer = new Composite(compositeDetails, SWT.NONE);
				FormData fd_composite = new FormData();
				fd_composite.bottom = new FormAttachment(100, 0);
				fd_composite.right = new FormAttachment(100, 0);
				fd_composite.top = new FormAttachment(0, 0);
				fd_composite.left = new FormAttachment(0, 0);
				compositeContainer.setLayoutData(fd_composite);
				formToolkit.adapt(compositeContainer);
				formToolkit.paintBordersFor(compositeContainer);
		compositeContainer.setLayout(new FormLayout());
				
				
						// Ends 100 px from the right edge, which leaves space for the 90 px
						// restricted marker placed 10 px from that edge.
						lblHeader = formToolkit.createLabel(compositeContainer, "", SWT.NONE);
						FormData fd_lblHeader = new FormData();
						fd_lblHeader.top = new FormAttachment(0, 10);
						fd_lblHeader.left = new FormAttachment(0, 10);
						fd_lblHeader.right = new FormAttachment(100, -100);
						lblHeader.setLayoutData(fd_lblHeader);
		
				// Starts hidden. Each selection change hides it again, and only displayContent can
				// show it.
				restricted = new Label(compositeContainer, SWT.CENTER);
				FormData fd = new FormData();
				fd.top = new FormAttachment(0, 10);
				fd.width = 90;
				fd.right = new FormAttachment(100, -10);
				restricted.setLayoutData(fd);
				restricted.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
				restricted.setFont(font);
				restricted.setText(ManualManagerUIActivator.getString("manual.restricted"));
				restricted.setVisible(false);

				// The top offset of 35 px puts the details below the header label and the marker,
				// which both start 10 px from the top.
				compositeContent = new Composite(compositeContainer, SWT.NONE);
				compositeContent.setLayout(new FormLayout());
				FormData fd_compositeContent = new FormData();
				fd_compositeContent.bottom = new FormAttachment(100, 0);
				fd_compositeContent.top = new FormAttachment(0, 35);
				fd_compositeContent.left = new FormAttachment(0, 0);
				fd_compositeContent.right = new FormAttachment(100, 0);
				compositeContent.setLayoutData(fd_compositeContent);
				formToolkit.adapt(compositeContent);
				formToolkit.paintBordersFor(compositeContent);
				
				
				// Initialize the selection
				refresh();


				// Contributions registered for this view's context menu go into the group named by
				// the "additions" separator. The tree is passed in as the selection provider of
				// that menu.
				MenuManager menuManager = new MenuManager();
				menuManager.add(new Separator("additions"));
				treeViewer.getTree().setMenu(menuManager.createContextMenu(treeViewer.getTree()));
				getSite().registerContextMenu(menuManager, treeViewer);
				getSite().setSelectionProvider(treeViewer);
				
				// Created after the tree, so the tree's top and right edges are tied to it here: 6
				// px below the combo and aligned with its right side.
				cbFilter = new Combo(composite, SWT.READ_ONLY);
				fd_tree.right = new FormAttachment(cbFilter, 0, SWT.RIGHT);
				fd_tree.top = new FormAttachment(cbFilter, 6);
				FormData fd_combo = new FormData();
				fd_combo.left = new FormAttachment(0);
				fd_combo.right = new FormAttachment(100);
				fd_combo.top = new FormAttachment(0);
				cbFilter.setLayoutData(fd_combo);
				formToolkit.adapt(cbFilter);
				formToolkit.paintBordersFor(cbFilter);

		
		// Loads the tree input a second time, after refresh(). A ServiceException here is only
		// printed, whereas refresh() also shows an error dialog.
		try {
			treeViewer.setInput(productService.getVisibleManualsWithCustomizationsFromWorking());
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
		// Adding labels in filterCriteria order keeps combo index i equal to list index i, which
		// the selection listener below relies on.
		for (String key : filterCriteria) {
			cbFilter.add(filterOptionsMap.get(key));
		}
		// A programmatic select() sends no selection event, so the content provider keeps its
		// current mode until the user picks an item.
		cbFilter.select(0);
		
		sashForm.setWeights(new int[] {189, 402});
		
		// Both a normal selection and a default selection (ENTER) pass the key at the chosen index
		// to the String overload, which sets the mode and reloads the tree.
		cbFilter.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex() returns the index of the chosen item 
				// starting at 0.
				changePresentationHandler(filterCriteria.get(cbFilter.getSelectionIndex()));
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Executed if the user presses ENTER.
				changePresentationHandler(filterCriteria.get(cbFilter.getSelectionIndex()));
			}
		});
		
		// The listener is added to the page, so partHidden runs for any part on that page, not
		// only this view. Each such event saves the current table's widths and column order.
		getViewSite().getPage().addPartListener(partListener = new IPartListener2() {
			@Override
			public void partVisible(IWorkbenchPartReference partRef) {
			}
			
			@Override
			public void partOpened(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partInputChanged(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partHidden(IWorkbenchPartReference partRef) {
				saveState();
			}
			
			@Override
			public void partDeactivated(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef) {
				
			}
			
			@Override
			public void partActivated(IWorkbenchPartReference partRef) {
				
			}
		});
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		treeViewer.getTree().setFocus();
	}
	
	/**
	 * Refresh the tree by reloading the data from the Product service.
	 */
	public void refresh() {
		// Keeps the current selection where it can, and selecting in the tree triggers the tree
		// selection listener, which rebuilds the details pane. With no previous selection and a
		// non-null model in the content provider, the model itself is selected. Any exception is
		// printed and shown in an error dialog. For a ServiceException, the dialog text is the
		// localized string keyed by its error code.
		try {
			
			// Read before setInput, because the new input replaces the tree items. Restoring it
			// afterwards only selects elements that the viewer finds again in the new input.
			StructuredSelection sel = (StructuredSelection) treeViewer.getSelection();
			treeViewer.setAutoExpandLevel(2);
			treeViewer.setInput(productService.getVisibleManualsWithCustomizationsFromWorking());
			if (sel != null && !sel.isEmpty()) {
				treeViewer.setSelection(sel);
			}
			else if (contentProvider.getModel() != null) {
				sel = new StructuredSelection(contentProvider.getModel());
				treeViewer.setSelection(sel);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A ServiceException carries an error code that is also a key for a localized message.
			// Other exceptions are shown with their toString() text.
			MessageDialog.openError(getSite().getShell(), ManualManagerUIActivator.getString("manual.error.title"), e instanceof ServiceException ? ManualManagerUIActivator.getString(((ServiceException) e).getErrorCode()) : e.toString());
		}
	}
	
	/**
	 * Changes the presentation mode of the tree and refreshes it.
	 * This method is invoked by the combo {@link #cbFilter}.
	 * @param mode A string that identifies the presentation mode of the tree
	 */
	public void changePresentationHandler(String mode) {
		// A null mode keeps the current grouping but still reloads the tree.
		if (mode != null)
			contentProvider.setMode(mode);
		refresh();
	}
	
	/**
	 * Changes the details according to the kind of the selected element: 
	 * container, manual or content (AC note, customisation)
	 * @param element The selected element in the tree.
	 * @see ManualManagerTreeElement
	 */
	void changePresentationHandler(ManualManagerTreeElement element) {
		// With a null element only the header is cleared, and the current details stay on screen.
		// With an element, ACVALUE and CUSTCODE share displayContent, MANUAL builds the manuals
		// table and CONTAINER builds the children table.
		if (element != null) {
			// Must run before content.dispose(). saveState skips a table whose widget is already
			// disposed, so saving afterwards would lose the outgoing table's widths and column
			// order.
			saveState();
			lblHeader.setText(element.getLabel());
			restricted.setVisible(false);
			// Only one details composite lives in compositeContent at a time, so the old one goes
			// before the new one is built.
			if (content != null)
				content.dispose();
			// These are four separate checks rather than an else chain, and each one compares an
			// exact type string.
			if ("MANUAL".equals(element.getType()))
				content = displayManual(element);
			if ("CONTAINER".equals(element.getType()))
				content = displayContainer(element);
			if ("ACVALUE".equals(element.getType()))
				content = displayContent(element);
			if ("CUSTCODE".equals(element.getType()))
				content = displayContent(element);

			// Runs the FormLayout again so that the new child gets its size inside
			// compositeContent.
			if (content != null)
				compositeContent.layout();
		}
		else {
			lblHeader.setText("");
		}
	}

	/**
	 * Creates a scrollable container that displays the details of an 
	 * AC note or a customisation as rows of labels and their values.
	 * It is displayed when a content element is selected in the tree.
	 * @param element The selected content element.
	 * @return The created container, or null if the manual could not be loaded.
	 */
	private Composite displayContent(ManualManagerTreeElement element) {
		// Dates appear as a four-digit year, a two-digit month and a two-digit day, separated by
		// hyphens.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Label lbl;
		Text text;
		Manual manual = null;
		List<Product> products = null;

		// The products are looked up by the id of the loaded manual. On a ServiceException the
		// user sees an error, the tree is reloaded and null is returned, so the caller skips the
		// layout step. Later rows read products.get(0) directly, so the list must hold at least
		// one product.
		try {
			manual = productService.getManualWithCustomizationsFromWorking(element.getIdentifier());
			products = productService.getProductsByManual(manual.getId());
		} catch (ServiceException e) {
			e.printStackTrace();
			MessageDialog.openError(getSite().getShell(), ManualManagerUIActivator.getString("manual.error.title"), ManualManagerUIActivator.getString(e.getErrorCode()));
			refresh();
			return null;
		}
		

		// The scrolled composite fills the details area, and the inner composite created next
		// holds the label and value rows.
		ScrolledComposite sc = new ScrolledComposite(compositeContent, SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setLayout(new FormLayout());
		FormData fd_sc = new FormData();
		fd_sc.bottom = new FormAttachment(100, 0);
		fd_sc.top = new FormAttachment(0, 0);
		fd_sc.left = new FormAttachment(0, 0);
		fd_sc.right = new FormAttachment(100, 0);
		sc.setLayoutData(fd_sc);
		formToolkit.adapt(sc);

		Composite composite = new Composite(sc, SWT.NONE);
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		composite.setLayoutData(fd);
		formToolkit.adapt(composite, true, true);
		composite.setLayout(new FormLayout());

		// Row number
		int rowNum = 0;
		// Row n starts at 10 + n × 25 px. For example, the fourth row (rowNum 3) starts at 85 px.
		// Labels sit at x = 10 and the values run from x = 150 to 10 px from the right edge.
		int lineHeight = 25;


		// The marker is shown only when the first product's type is "military" and the service
		// reports restricted solutions for this manual. A failed check is only logged, and the
		// marker stays hidden.
		restricted.setVisible(false);
		if ("military".equals(products.get(0).getProdType())) {
			try {
				if (productService.containsRestrictedSolutions(manual.getId())) {
					restricted.setVisible(true);
				}
			} catch (ServiceException se) {
				ManualManagerUIActivator.logError(se.getErrorCode());
			}
		}
		
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.short.name.label"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(manual.getManualName() != null ? manual.getManualName() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// DocId
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.docid"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(manual.getDocId() != null ? manual.getDocId() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Product type
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.prodtype"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		// A product with a null type is shown as "civil".
		text.setText(products.get(0).getProdType() != null ? products.get(0).getProdType() : "civil");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// AC Set type
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.acsettype"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		// Shows the set type and the set value joined by " / ". String.valueOf and append write a
		// null part as the text null.
		text.setText(new StringBuilder(String.valueOf(manual.getAcSetType())).append(" / ").append(manual.getAcSetValue()).toString()!= null ? new StringBuilder(String.valueOf(manual.getAcSetType())).append(" / ").append(manual.getAcSetValue()).toString() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// AC Program
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.acprogram"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(manual.getAcProgram() != null ? manual.getAcProgram() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Code
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.code"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(products.get(0).getCode() != null ? products.get(0).getCode() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;

		// Airbus revision date (latest of Airbus and Major Event releases)
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.airbus.revdate"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);

		// The loop keeps the last date seen for each of the two release types it checks. The chain
		// below then shows the later of the two, the shared date when they are equal, the one that
		// exists when only one does, and an empty field when neither exists. For example, when the
		// first type's date is after the "Major Event" date, the first type's date is shown.
		Date airbusDate = null;
		Date majorEventDate = null;
		String airbusFormat = null;
		String majorEventFormat = null;
		for (Product airline : products) {
			if ("Airbus".equals(airline.getReleaseType())) {
				airbusDate = airline.getRevisionDate();
				airbusFormat = df.format(airbusDate);
			}
			else if ("Major Event".equals(airline.getReleaseType())) {
				majorEventDate = airline.getRevisionDate();
				majorEventFormat = df.format(majorEventDate);
			}
		}
		if (airbusDate != null && majorEventDate != null && airbusDate.after(majorEventDate)) {
			text.setText(airbusFormat);
		}
		else if (airbusDate != null && majorEventDate != null && airbusDate.before(majorEventDate)) {
			text.setText(majorEventFormat);
		}
		else if (airbusDate != null && majorEventDate != null && airbusDate.equals(majorEventDate)) {
			text.setText(airbusFormat);
		}
		else if (airbusDate != null && majorEventDate == null) {
			text.setText(airbusFormat);
		}
		else if (airbusDate == null && majorEventDate != null) {
			text.setText(majorEventFormat);
		}
		else {
			text.setText("");
		}

		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;

		// Airline revision date
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.airline.revdate"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);

		// As in the loop above, a null release type is skipped. The last "Airline" product wins,
		// and with none the field stays empty.
		for (Product airline : products) {
			if ("Airline".equals(airline.getReleaseType()))
				text.setText(df.format(airline.getRevisionDate()));
		}
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Supplier code
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.supplier.code"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(products.get(0).getSupplierCode() != null ? products.get(0).getSupplierCode() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Norm
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.norm"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(manual.getNorm() != null ? manual.getNorm() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Data format
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.data.format"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		// This value is a fixed localized string and is not read from the manual or its products.
		text.setText(ManualManagerUIActivator.getString("manual.export.wizard.data.format"));
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Approved
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.approved"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		// When approval is not required, a manual named "AFM" gets its own "not approved" text.
		// A null name is treated as not "AFM".
		if (products.get(0).isMustBeApproved()) {
			text.setText(ManualManagerUIActivator.getString("manual.label.yes"));
		}
		else {
			if ("AFM".equals(manual.getManualName())) {
				text.setText(ManualManagerUIActivator.getString("manual.label.not.approved"));
			}
			else {
				text.setText(ManualManagerUIActivator.getString("manual.label.no"));
			}
		}
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Customer code
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.custcode"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(manual.getCustomerCode() != null ? manual.getCustomerCode() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Customer name
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.custname"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(manual.getCustomerName() != null ? manual.getCustomerName() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;

		// docType
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.document.type"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(products.get(0).getDocType() != null ? products.get(0).getDocType() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;
		
		// Language
		lbl = new Label(composite, SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.language"));
		text = new Text(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(0, 10 + rowNum * lineHeight);
		fd.left = new FormAttachment(0, 150);
		fd.right = new FormAttachment(100, -10);
		text.setLayoutData(fd);
		formToolkit.adapt(text, true, true);
		text.setText(manual.getLang() != null ? manual.getLang() : "");
		text.setEditable(false);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		rowNum++;

		// The minimum size comes from all the rows, so scrollbars appear when the pane is smaller
		// than the rows. The expand flags let the content stretch when the pane is larger. The
		// content is set last, after every row exists.
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		sc.setContent(composite);
		return sc;
	}

	/**
	 * Lists every manual returned by getVisibleManualsWithCustomizationsFromWorking, whatever
	 * manual is selected. The table is a child of compositeContent, and the caller keeps it as
	 * content.
	 */
	private Composite displayManual(ManualManagerTreeElement element) {
		Composite composite = new Composite(compositeContent, SWT.NONE);
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		composite.setLayoutData(fd);
		formToolkit.adapt(composite, true, true);

		// TableColumnLayout sizes columns by the ColumnWeightData given in
		// createTableViewerColumn. Of the two FormData objects set on the composite, the second
		// one, inset 10 px on every side, is the one in effect.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		composite.setLayoutData(fd_composite);

		formToolkit.adapt(composite);
		formToolkit.paintBordersFor(composite);

		tableViewer = new TableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		// This name is the prefix of the column-order key written by saveTableViewerState and read
		// by restoreTable, which gives "ManualManager_orders".
		tableViewer.setData("name", "ManualManager");
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		formToolkit.paintBordersFor(table);

		createColumns(compositeContent, tableViewer, tableColumnLayout);
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setComparator(comparator);

		// The row identifier holds the manual id set in getElements. Selecting the matching tree
		// element, with reveal, fires the tree selection listener, which disposes this table and
		// builds the details of that element.
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if (selection.isEmpty())
					return;

				ManualManagerTableElement eltTable = (ManualManagerTableElement) selection.getFirstElement();
				ManualManagerTreeElement elt = contentProvider.findByDocId(eltTable.getIdentifier());
				
				if (elt == null)
					return;
				ISelection sel = new StructuredSelection(elt);
				treeViewer.setSelection(sel, true);
				treeViewer.refresh();
				treeViewer.setAutoExpandLevel(2);
			}
		});
		// A load failure is only printed and leaves the table empty. On success, stored widths,
		// column order and sort column are applied after the input is set.
		try {
			List<Manual> manuals = productService.getVisibleManualsWithCustomizationsFromWorking();
			tableViewer.setInput(getElements(manuals));
			
			restoreTable(tableViewer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return composite;
	}
	
	/**
	 * Builds a one-column table without a header that lists the children of the selected
	 * container. No stored state is applied to it.
	 */
	private Composite displayContainer(ManualManagerTreeElement element) {
		Composite composite = new Composite(compositeContent, SWT.NONE);
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		composite.setLayoutData(fd);
		formToolkit.adapt(composite, true, true);

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		composite.setLayoutData(fd_composite);

		formToolkit.adapt(composite);
		formToolkit.paintBordersFor(composite);

		tableViewer = new TableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		table = tableViewer.getTable();
		// No header is shown, so header clicks that would change the sort cannot happen on this
		// table.
		table.setHeaderVisible(false);
		table.setLinesVisible(true);

		formToolkit.paintBordersFor(table);

		createContainerColumns(compositeContent, tableViewer, tableColumnLayout);
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setComparator(comparator);

		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if (selection.isEmpty())
					return;
				String doc = null;
				// A row can be a table element or a tree element, because the input is the raw
				// child list of the container. Both kinds give the identifier that findByDocId
				// looks up.
				if (selection.getFirstElement() instanceof ManualManagerTableElement) {
					ManualManagerTableElement elt = (ManualManagerTableElement) selection.getFirstElement();
					doc = elt.getIdentifier();
				}
				else {
					ManualManagerTreeElement elt = (ManualManagerTreeElement) selection.getFirstElement();
					doc = elt.getIdentifier();
				}
				
				ManualManagerTreeElement elt = contentProvider.findByDocId(doc);
				
				if (elt == null)
					return;
				ISelection sel = new StructuredSelection(elt);
				treeViewer.setSelection(sel, true);
				treeViewer.refresh();
				treeViewer.setAutoExpandLevel(2);
			}
		});
		// ArrayContentProvider needs an array or a Collection, so getChildren() must return one of
		// these.
		tableViewer.setInput(element.getChildren());
		return composite;
	}



	/**
	 * Copies the fields of each manual into a table row, and copies the manual id as the row
	 * identifier for the double-click lookup. An empty list gives an empty table.
	 */
	private List<ManualManagerTableElement> getElements(List<Manual> manuals) {
		List<ManualManagerTableElement> result = new ArrayList<>();
		
		for (Manual manual : manuals) {
			ManualManagerTableElement elt = new ManualManagerTableElement();
			elt.setManName(manual.getManualName());
			elt.setCustomerCode(manual.getCustomerCode());
			elt.setCustomerName(manual.getCustomerName());
			elt.setAcSetType(manual.getAcSetType());
			elt.setAcSetDesig(manual.getAcSetDesignation());
			elt.setAcSetValue(manual.getAcSetValue());
			elt.setAcProgram(manual.getAcProgram());
			elt.setDocId(manual.getDocId());
			elt.setLanguage(manual.getLang());
			elt.setNorm(manual.getNorm());
			elt.setIdentifier(manual.getId());
			
			result.add(elt);
		}
		return result;
	}
	
	/**
	 * A header click sets the comparator's column to the creation index of the column, so moving
	 * columns does not change which field is sorted. The direction that the comparator then
	 * reports is shown on the table's sort indicator before the rows are sorted again.
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {

			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The direction is read back after setColumn, so the comparator alone decides it.
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				
				tableViewer.getTable().setSortDirection(dir);
				tableViewer.getTable().setSortColumn(column);
				tableViewer.refresh();
			}
		};
		return selectionAdapter;
	}
	
	/**
	 * Used for the container column. It stores no name and adds no resize listener, so this column
	 * gives no useful width key.
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, String title, int bound, final int colNumber) {
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		// The weight is the column's share of the width, 20 px is its minimum width, and true lets
		// it be resized within the layout.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		
		column.addSelectionListener(getSelectionAdapter(column, colNumber));
		return viewerColumn;
	}
	
	/**
	 * A single column with weight 100 at index 0 takes the whole width.
	 */
	private void createContainerColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
		String[] titles = { ManualManagerUIActivator.getString("manual.label.default")};
		int[] bounds = { 100};
		
		ManualManagerColumnLabelProvider labelProvider = new ManualManagerColumnLabelProvider();
		TableViewerColumn col = createTableViewerColumn(viewer, layout, titles[0], bounds[0], 0);
		col.setLabelProvider(labelProvider);
	}
	
	/**
	 * Besides building the column, it stores the preference name on the column. It also writes the
	 * width on each resize under the bare name, while saveTableViewerState and restoreTable use
	 * the name followed by "_width".
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, String name, String title, int bound, final int colNumber) {
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		
		column.addSelectionListener(getSelectionAdapter(column, colNumber));
	
		// Fires on every resize, including the resizes that the layout itself makes, so the stored
		// value follows the last width.
		column.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				int w = ((TableColumn)e.widget).getWidth();
				prefs.putValue(name, ""+w);
			}
		});
		
		return viewerColumn;
	}
	

	/**
	 * Each column's name becomes "ManualManager_" plus the short name, for example
	 * "ManualManager_Customer", which is the prefix of its width key.
	 */
	private void createColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
		String[] names = { "Manual", "Customer", "AC Set Type", "AC Designation", "AC Set Value", "AC Program" };
		String[] titles = { ManualManagerUIActivator.getString("manual.short.name.label"), ManualManagerUIActivator.getString("manual.label.custname"), ManualManagerUIActivator.getString("manual.label.acsettype"), ManualManagerUIActivator.getString("manual.label.acdesignation"), ManualManagerUIActivator.getString("manual.label.acsetvalue"), ManualManagerUIActivator.getString("manual.label.acprogram") };
		// These weights add up to 100, so each one is the column's percentage share of the table
		// width. For example, the AC designation column gets 21%.
		int[] bounds = { 10, 20, 16, 21, 17, 16};
		
		ManualManagerColumnLabelProvider labelProvider = new ManualManagerColumnLabelProvider();
		
		// The index i passed on becomes the comparator column for header clicks, in creation
		// order.
		for (int i = 0; i < names.length; i++) {
			TableViewerColumn col = createTableViewerColumn(viewer, layout, "ManualManager_" + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}
	
	
	
	/**
	 * Does nothing before the first table is built and after the current table has been disposed.
	 */
	public void saveState() {
		if (tableViewer != null && !tableViewer.getTable().isDisposed()) {
			saveTableViewerState(tableViewer);
		}
	}
	
	/**
	 * getColumns() returns the columns in creation order, while getColumnOrder() gives their
	 * display positions. For example, moving the third column to the front stores "2#0#1#3#4#5".
	 */
	private void saveTableViewerState(TableViewer tableViewer) {
		String tableName = (String)tableViewer.getData("name");
		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			prefs.setValue(name + "_width", tableColumn.getWidth());
		}
		
		Table t = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		// The order is stored as creation indices, left to right, joined by "#".
		int[] orders = t.getColumnOrder();
		for (int i = 0; i < orders.length; i++) {
			if (i > 0)
				sb.append("#");
			sb.append(orders[i]);
		}
		prefs.setValue(tableName + "_orders", sb.toString());
	}

	
	/**
	 * Applies the stored widths and column order, then sorts on the column that is shown first.
	 * For example, the stored order "2#0#1#3#4#5" makes creation index 2, AC Set Type, the sort
	 * column.
	 */
	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String)tableViewer.getData("name");
		TableColumn[] columns = tableViewer.getTable().getColumns();
		int i = 0;
		
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			// getInt returns 0 when nothing is stored, so a 0 here means the layout keeps its own
			// width.
			int width = prefs.getInt(name + "_width");
			if (width != 0) 
				tableColumn.setWidth(width);
		}

		
		// The number of stored entries must equal the number of columns, because setColumnOrder
		// throws for an array of another length.
		String order = prefs.getString(tableName + "_orders");
		int firstColumnIndex = 0;
		if (order != null && !"".equals(order)) {
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			for (i = 0; i < orders.length; i++) {
				if (i == 0) 
					firstColumnIndex = Integer.parseInt(orders[i]);
				tmp[i] = Integer.parseInt(orders[i]);
			}

			
			tableViewer.getTable().setColumnOrder(tmp);
		}
		
		// With no stored order, index 0 is used. The direction is reset to SWT.NONE each time the
		// table is rebuilt.
		comparator.setColumn(firstColumnIndex);
		comparator.setDirection(SWT.NONE);
		int dir = comparator.getDirection();

		tableViewer.getTable().setSortDirection(dir);
		// firstColumnIndex is a creation index, so indexing getColumns() with it picks the column
		// displayed leftmost.
		tableViewer.getTable().setSortColumn(columns[firstColumnIndex]);
		tableViewer.refresh();
	}
	
	/**
	 * The table settings go to the preference store, not to the memento. After that, the default
	 * memento handling runs.
	 */
	@Override
	public void saveState(IMemento memento) {
		saveState();
		super.saveState(memento);
	}

	/**
	 * Removes the page listener so that hiding other parts no longer calls into a disposed view.
	 * The toolkit is disposed here, and the font goes with its resource manager.
	 */
	@Override
	public void dispose() {
		if (partListener != null)
			getViewSite().getPage().removePartListener(partListener);
		formToolkit.dispose();
		super.dispose();
	}

	/**
	 * Returns the tree created in createPartControl, or null before that method has run.
	 */
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}
}
