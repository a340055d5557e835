/*
 * Shows, for the element selected in the manual explorer, the solutions of its invariant in an
 * upper table and, for the solution picked there, one row per MSN in a lower table whose checkbox
 * column shows whether that MSN is assigned to it. refresh() loads the solutions and a map from
 * MSN to assigned solution identifier, decides whether editing is allowed, then reselects a
 * solution; that selection rebuilds the lower rows from the map. Checkbox edits and the All
 * aircraft button call the product element service, then call refresh() and refreshTree() so both
 * tables and the explorer node reload. Column widths and order go to and come from the plug-in
 * preference store.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.invariant;

import com.briviza.fodm.domain.element.EffectivitySolution;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableEffectivityElement;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.CheckoutedMetadataSolutionFile;
import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.SearchResultColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.SolutionsInInvariantColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsEffectivitySolutionViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsEffectivityViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerDetailsEffectivityColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Tab panel built entirely in its constructor; the caller must call refresh() before the tables
 * have content, since the constructor sets no input.
 */
public class ManualExplorerDetailsEffectivityTab implements TabPanel {

	/**
	 * OSGi services, each looked up once in the constructor from the activator's bundle context
	 * and kept for the life of the tab.
	 */
	private IProductElementService productElementService;
	private IFleetService fleetService;
	private IManualService manualService;
	private ILogginService logginService;
	private IProductService productService;
	private IConcurrentAccessService concurrentAccessService;

	private TableViewer tableViewerSolutions;
	private Table tableSolutions;
	private TableViewer tableViewerEffectivity;
	private Table tableEffectivity;

	private ManualExplorerDetailsEffectivitySolutionViewerComparator comparatorSolution;
	private ManualExplorerDetailsEffectivityViewerComparator comparatorEffectivity;
	/**
	 * Maps each MSN, or the single key "ALL" when the whole product is all-manual, to the
	 * identifier of the solution it is assigned to; rebuilt by refresh() and read by the solutions
	 * selection listener.
	 */
	private Map<String, String> effectivities;

	/**
	 * Last list loaded by refresh(); the All aircraft handler walks it to collect the identifiers
	 * of every solution other than the selected one.
	 */
	private List<EffectivitySolution> solutions;
	private IPreferenceStore prefs;

	private Button chkAllAircrafts;

	/**
	 * Set by refresh() and read by the editing support's canEdit, so the checkbox cells follow the
	 * latest product, release and customizable state.
	 */
	private boolean isEditionDisabled = false;
	private boolean isLoaded = false;

	/**
	 * Both images are created here and released in dispose(); the paint listener draws one of them
	 * in each row of column 1.
	 */
	private Image checked = ManualExplorerUIActivator.getImageDescriptor("icons/checked.gif").createImage();
	private Image unchecked = ManualExplorerUIActivator.getImageDescriptor("icons/unchecked.gif").createImage();

	private Composite parent;

	/**
	 * Returns the flag stored by setLoaded; nothing in this class sets it otherwise.
	 */
	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Releases the two images and the parent composite given to the constructor, so the tab owns
	 * that composite once built.
	 */
	@Override
	public void dispose() {
		checked.dispose();
		unchecked.dispose();
		parent.dispose();
	}

	@Override
	public void setFocus() {
		tableViewerSolutions.getTable().setFocus();
	}

	/**
	 * Wires the services, builds a vertical sash with the solutions table on top and the
	 * effectivity table below, then restores saved column widths and order for both tables.
	 */
	public ManualExplorerDetailsEffectivityTab(Composite parent) {
		this.parent = parent;
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
		parent.setLayout(new FillLayout());
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
		fleetService = context.getService(fleetServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context
				.getServiceReference(IConcurrentAccessService.class);
		concurrentAccessService = context.getService(concurrentAccessServiceReference);

		// Vertical sash so the two panes stack, each getting half the height through the weights
		// set near the end.
		SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
		sashForm.setTouchEnabled(true);

		Composite compositeSolutions = new Composite(sashForm, SWT.NONE);
		compositeSolutions.setLayout(new FormLayout());

		Composite composite = new Composite(compositeSolutions, SWT.NONE);
		composite.setLayout(new TableColumnLayout());
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.right = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);

		TableColumnLayout tableColumnLayoutSolutions = new TableColumnLayout();

		tableViewerSolutions = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		// The "name" data is the key prefix used by saveTableViewerState and restoreTable for the
		// column order.
		tableViewerSolutions.setData("name", "SolutionsInInvariant");
		createSolutionsColumns(composite, tableViewerSolutions, tableColumnLayoutSolutions);

		tableSolutions = tableViewerSolutions.getTable();
		tableSolutions.setHeaderVisible(true);
		tableSolutions.setLinesVisible(true);

		tableViewerSolutions.setContentProvider(new ArrayContentProvider());
		tableViewerSolutions.setLabelProvider(new SolutionsInInvariantColumnLabelProvider(parent));
		// Rebuilds the effectivity rows each time a solution is selected, including the selection
		// set at the end of refresh().
		tableViewerSolutions.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (tableViewerSolutions.getSelection() == null || tableViewerSolutions.getSelection().isEmpty()) {
					return;
				}
				StructuredSelection sel = (StructuredSelection) tableViewerSolutions.getSelection();
				EffectivitySolution selected = (EffectivitySolution) sel.getFirstElement();

				// Example: with map {A: S1, B: S2} and S1 selected, row A is checked with an empty
				// solution id and row B unchecked showing S2, so allChecked ends false and the box
				// is cleared.
				List<ManualExplorerTableEffectivityElement> elts = new ArrayList<ManualExplorerTableEffectivityElement>();
				boolean allChecked = true;
				for (String msn : effectivities.keySet()) {
					// The "ALL" key appears only in the all-manual case and its row is always
					// checked with no other solution shown.
					if ("ALL".equals(msn)) {
						ManualExplorerTableEffectivityElement elt = new ManualExplorerTableEffectivityElement();
						elt.setMsn(msn);
						elt.setCheck(true);
						elt.setSolutionId("");
						elts.add(elt);
					} else {
						ManualExplorerTableEffectivityElement elt = new ManualExplorerTableEffectivityElement();
						elt.setMsn(msn);
						String assignedSolution = effectivities.get(msn);
						// An MSN is checked only when its assigned identifier equals the selected
						// solution's identifier; otherwise the row keeps the identifier it is
						// assigned to, which is later passed to addAircraftToSolution.
						if (selected.getSolutionIdentifier().equals(assignedSolution)) {
							elt.setCheck(true);
							elt.setSolutionId("");
						} else {
							allChecked = false;
							elt.setCheck(false);
							elt.setSolutionId(assignedSolution);
						}
						elts.add(elt);
					}
				}

				Collections.sort(elts);
				tableViewerEffectivity.setInput(elts);

				// The All aircraft box mirrors the rows: checked only when no MSN row is assigned
				// elsewhere, and also checked when the map is empty.
				chkAllAircrafts.setSelection(allChecked);
			}
		});
		// Double-click reveals the selected solution in the manual explorer view whose secondary
		// id is the opened release; getView(true) restores that view if needed.
		tableViewerSolutions.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				StructuredSelection sel = (StructuredSelection) tableViewerSolutions.getSelection();
				if (sel == null || sel.isEmpty()) {
					return;
				}
				EffectivitySolution selected = (EffectivitySolution) sel.getFirstElement();

				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						manualService.getOpenedRelease());
				if (viewRef != null) {
					ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
					view.expandTreeAndDisplayElement(selected.getSolutionId());
				}
			}
		});
		comparatorSolution = new ManualExplorerDetailsEffectivitySolutionViewerComparator();
		tableViewerSolutions.setComparator(comparatorSolution);

		Composite compositeEffectivity = new Composite(sashForm, SWT.NONE);
		compositeEffectivity.setLayout(new FormLayout());

		chkAllAircrafts = new Button(compositeEffectivity, SWT.CHECK);
		FormData fd_chkAllAircrafts = new FormData();
		chkAllAircrafts.setLayoutData(fd_chkAllAircrafts);
		chkAllAircrafts.setText("All aircraft");
		// Assigns or unassigns every MSN for the selected solution in one service call, then
		// reloads the tab and the tree.
		chkAllAircrafts.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean isChecked = Boolean.valueOf(chkAllAircrafts.getSelection());

				if (tableViewerSolutions.getSelection() == null || tableViewerSolutions.getSelection().isEmpty()) {
					return;
				}
				StructuredSelection sel = (StructuredSelection) tableViewerSolutions.getSelection();
				EffectivitySolution selected = (EffectivitySolution) sel.getFirstElement();

				if (isChecked) {
					try {
						// Identifiers of all the other solutions are passed along so the service
						// can take their MSNs over; the selected solution is matched by id, not by
						// identifier.
						List<String> othersSolutionsIdentifiers = new ArrayList<String>();
						for (EffectivitySolution effSol : solutions) {
							if (!effSol.getSolutionId().equals(selected.getSolutionId())) {
								othersSolutionsIdentifiers.add(effSol.getSolutionIdentifier());
							}
						}
						Product p = productService.getProductByReleaseAndByManual(manualService.getOpenedRelease(),
								manualService.getManualId());
						productElementService.addEffectivityAllToSolution(selected.getSolutionId(),
								othersSolutionsIdentifiers, p.getId());
					} catch (ServiceException se) {
						se.printStackTrace();
					}
				} else {
					try {
						Product p = productService.getProductByReleaseAndByManual(manualService.getOpenedRelease(),
								manualService.getManualId());
						productElementService.removeEffectivityAllToSolution(selected.getSolutionId(), p.getId());
					} catch (ServiceException se) {
						se.printStackTrace();
					}
				}
				refresh();
				try {
					refreshTree();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});

		Composite composite_1 = new Composite(compositeEffectivity, SWT.NONE);
		// The check box sits 6 pixels above the table composite and aligned with its left edge;
		// the table's top offset of 32 leaves room for it.
		fd_chkAllAircrafts.bottom = new FormAttachment(composite_1, -6);
		fd_chkAllAircrafts.left = new FormAttachment(composite_1, 0, SWT.LEFT);

		composite_1.setLayout(new TableColumnLayout());
		FormData fd_composite_1 = new FormData();
		fd_composite_1.bottom = new FormAttachment(100, -10);
		fd_composite_1.top = new FormAttachment(0, 32);
		fd_composite_1.left = new FormAttachment(0, 10);
		fd_composite_1.right = new FormAttachment(100, -10);
		composite_1.setLayoutData(fd_composite_1);

		TableColumnLayout tableColumnLayoutEffectivity = new TableColumnLayout();

		tableViewerEffectivity = new TableViewer(composite_1, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewerEffectivity.setData("name", "EffectivityForSolution");
		// Column creation receives the solutions pane composite as the parent for the label
		// provider; the columns themselves belong to the effectivity viewer.
		createEffectivityColumns(composite, tableViewerEffectivity, tableColumnLayoutEffectivity);

		tableEffectivity = tableViewerEffectivity.getTable();
		tableEffectivity.setHeaderVisible(true);
		tableEffectivity.setLinesVisible(true);

		tableViewerEffectivity.setContentProvider(new ArrayContentProvider());
		tableViewerEffectivity.setLabelProvider(new ManualExplorerDetailsEffectivityColumnLabelProvider(parent));
		// Draws the checked or unchecked image centred in column 1 of each row, in place of text
		// for the editable effectivity column.
		tableViewerEffectivity.getTable().addListener(SWT.PaintItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.index == 1) {
					TableItem item = (TableItem) event.item;
					ManualExplorerTableEffectivityElement elt = (ManualExplorerTableEffectivityElement) item.getData();

					Image tmpImage = (elt.isCheck()) ? checked : unchecked;

					int tmpWidth = 0;
					int tmpHeight = 0;
					int tmpX = 0;
					int tmpY = 0;

					tmpWidth = tableViewerEffectivity.getTable().getColumn(event.index).getWidth();
					tmpHeight = item.getBounds().height;

					tmpX = tmpImage.getBounds().width;
					// Example: a 100 pixel column and a 16 pixel image give 50 - 8 = 42, added to
					// the cell's x; the same centring is done vertically with the row height.
					tmpX = (tmpWidth / 2) - (tmpX / 2);

					tmpY = tmpImage.getBounds().height;
					tmpY = (tmpHeight / 2) - (tmpY / 2);

					// When the image is wider or taller than the cell the offset is zero or
					// negative, so it is drawn at the cell's own corner instead of off to the left
					// or top.
					if (tmpX <= 0) {
						tmpX = event.x;
					} else {
						tmpX += event.x;
					}

					if (tmpY <= 0) {
						tmpY = event.y;
					} else {
						tmpY += event.y;
					}
					event.gc.drawImage(tmpImage, tmpX, tmpY);
				}
			}
		});

		comparatorEffectivity = new ManualExplorerDetailsEffectivityViewerComparator();
		tableViewerEffectivity.setComparator(comparatorEffectivity);

		// Equal weights split the sash between the two tables half and half.
		sashForm.setWeights(new int[] { 1, 1 });

		// Restoring must come after the columns exist, since it walks the table's columns and
		// resets their order.
		restoreTable(tableViewerSolutions);
		restoreTable(tableViewerEffectivity);
	}

	/**
	 * Creates one solutions column with a proportional weight, a 20 pixel minimum and resizing
	 * allowed, and hooks header clicks to sort by its index.
	 */
	private TableViewerColumn createTableViewerColumnSolution(TableViewer viewer, TableColumnLayout layout,
			String name, String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		// The column name is the key prefix for the saved width, so it must stay stable between
		// sessions.
		column.setData("name", name);
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		column.addSelectionListener(getSelectionAdapterSolution(column, colNumber));
		return viewerColumn;
	}

	/**
	 * Same as the solutions version, but header clicks sort the effectivity viewer through its own
	 * comparator.
	 */
	private TableViewerColumn createTableViewerColumnEffectivity(TableViewer viewer, TableColumnLayout layout,
			String name, String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		column.addSelectionListener(getSelectionAdapterEffectivity(column, colNumber));
		return viewerColumn;
	}

	private void createSolutionsColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
		// The three arrays run in parallel by index; the first weight of 4 keeps the icon column
		// narrow against 32 for the others.
		String[] names = new String[] { "Icon", "Identifier", "Title", "ActualEffectivity" };
		String[] titles = new String[] { "", "Identifier", "Title", "Actual Effectivity" };
		int[] bounds = new int[] { 4, 32, 32, 32 };

		SearchResultColumnLabelProvider labelProvider = new SearchResultColumnLabelProvider(parent);

		for (int i = 0; i < names.length; i++) {
			// Keys become for example "SolutionsInInvariant_Identifier_width" in the preference
			// store; the index i is the one the comparator sorts on.
			TableViewerColumn col = createTableViewerColumnSolution(viewer, layout, "SolutionsInInvariant_" + names[i],
					titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	private void createEffectivityColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
		// Parallel arrays again; weights 33, 33 and 34 share the width evenly.
		String[] names = new String[] { "MSN", "ActualEffectivity", "AssignedSolution" };
		String[] titles = new String[] { "MSN", "Actual Effectivity", "Assigned Solution" };
		int[] bounds = new int[] { 33, 33, 34 };

		ManualExplorerDetailsEffectivityColumnLabelProvider labelProvider = new ManualExplorerDetailsEffectivityColumnLabelProvider(
				parent);
		for (int i = 0; i < names.length; i++) {
			TableViewerColumn col = createTableViewerColumnEffectivity(viewer, layout,
					"EffectivityForSolution_" + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
			// Only column 1 is editable and centred; its checkbox is drawn by the paint listener,
			// while the editing support toggles the row's check flag.
			if (i == 1) {
				col.getColumn().setAlignment(SWT.CENTER);
				col.setEditingSupport(new EffectivityTableEditingSupport(viewer));
			}
		}
	}

	/**
	 * Skips any viewer that was never created or whose table is already disposed, so it can be
	 * called during shutdown.
	 */
	@Override
	public void saveState() {
		if (tableViewerSolutions != null && !tableViewerSolutions.getTable().isDisposed()) {
			saveTableViewerState(tableViewerSolutions);
		}
		if (tableViewerEffectivity != null && !tableViewerEffectivity.getTable().isDisposed()) {
			saveTableViewerState(tableViewerEffectivity);
		}
	}

	/**
	 * Stores each column's current width under its name, and the table's column order as indices
	 * joined by "#", such as "2#0#1".
	 */
	private void saveTableViewerState(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
			String name = (String) tableColumn.getData("name");
			prefs.setValue(name + "_width", tableColumn.getWidth());
		}
		Table t = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		int[] orders = t.getColumnOrder();
		for (int i = 0; i < orders.length; i++) {
			if (i > 0) {
				sb.append("#");
			}
			sb.append(orders[i]);
		}
		prefs.setValue(tableName + "_orders", sb.toString());
	}

	/**
	 * Width 0 is what the preference store returns for a key never set, so such columns keep their
	 * layout width.
	 */
	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
			String name = (String) tableColumn.getData("name");
			int width = prefs.getInt(name + "_width");
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}
		String order;
		// An empty string means no order was saved; otherwise "2#0#1" becomes {2, 0, 1}, which
		// setColumnOrder accepts only when it lists each current column index exactly once.
		if ((order = prefs.getString(tableName + "_orders")) != null && !"".equals(order)) {
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			for (int i = 0; i < orders.length; i++) {
				tmp[i] = Integer.parseInt(orders[i]);
			}
			tableViewer.getTable().setColumnOrder(tmp);
		}
	}

	/**
	 * Header click handler: sets the comparator's column first, then reads its direction, so the
	 * table's sort arrow shows what the comparator now uses before the viewer re-sorts.
	 */
	private SelectionAdapter getSelectionAdapterSolution(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comparatorSolution.setColumn(index);
				int dir = comparatorSolution.getDirection();
				tableViewerSolutions.getTable().setSortDirection(dir);
				tableViewerSolutions.getTable().setSortColumn(column);
				tableViewerSolutions.refresh();
			}
		};
		return selectionAdapter;
	}

	/**
	 * Same sorting handler for the effectivity table and its comparator.
	 */
	private SelectionAdapter getSelectionAdapterEffectivity(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comparatorEffectivity.setColumn(index);
				int dir = comparatorEffectivity.getDirection();
				tableViewerEffectivity.getTable().setSortDirection(dir);
				tableViewerEffectivity.getTable().setSortColumn(column);
				tableViewerEffectivity.refresh();
			}
		};
		return selectionAdapter;
	}

	/**
	 * Keeps the current solution selected, or falls back to the first one loaded, so the lower
	 * table stays filled after a reload.
	 */
	@Override
	public void refresh() {
		EffectivitySolution element = null;
		if (tableViewerSolutions.getSelection() != null && !tableViewerSolutions.getSelection().isEmpty()) {
			element = (EffectivitySolution) ((StructuredSelection) tableViewerSolutions.getSelection())
					.getFirstElement();
		}
		try {
			// Loaded for the element selected in the explorer and the current user.
			solutions = productElementService.getSolutionsInInvariantForEffectivity(
					manualService.getSelectedElementId(), logginService.getCurrentUser().getId());

			if (element == null && solutions.size() > 0) {
				element = solutions.get(0);
			}

			tableViewerSolutions.setInput(solutions);

			boolean isCustomizable = true;
			Product p = productService.getProductByReleaseAndByManual(manualService.getOpenedRelease(),
					manualService.getManualId());
			ProductElement pe = productElementService.getProductElement(manualService.getSelectedElementId());
			if (pe != null) {
				isCustomizable = pe.isCustomizable();
			}
			boolean isAllManual = fleetService.isAllManual(p.getId());
			// Editing is off when the whole product is all-manual, when the opened release is not
			// "Working", or when the selected product element is not customizable; a missing
			// element counts as customizable.
			isEditionDisabled = isAllManual || !"Working".equals(manualService.getOpenedRelease()) || !isCustomizable;

			chkAllAircrafts.setEnabled(!isEditionDisabled);
			// In the all-manual case the map holds one "ALL" entry pointing at the selected
			// solution, or stays empty if there are no solutions.
			if (isAllManual) {
				effectivities = new HashMap<String, String>();
				if (element != null) {
					effectivities.put("ALL", element.getSolutionIdentifier());
				}
			} else {
				effectivities = productElementService.getMsnListAndAffectationsInInvariant(solutions, p.getId());
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			// On failure the map is emptied and editing disabled, so the reselect below shows no
			// MSN rows.
			effectivities = new HashMap<String, String>();
			isEditionDisabled = true;
			chkAllAircrafts.setEnabled(false);
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Effectivity error", e.getMessage());
		}
		// Setting the selection fires the selection listener, which rebuilds the effectivity rows
		// from the effectivities map. The map must therefore already be reloaded at this point. If
		// the service call failed, the rows are rebuilt from an empty map and editing is disabled.
		if (element != null) {
			tableViewerSolutions.setSelection(new StructuredSelection(element));
		}
	}

	/**
	 * Refreshes the selected explorer node; a node other than a product is first reloaded from the
	 * service and wrapped with its old parent, so the tree shows the new effectivity.
	 */
	private void refreshTree() throws Exception {
		IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						manualService.getOpenedRelease());
		if (viewRef != null) {
			// getView(false) does not restore the view, unlike the double-click handler.
			ManualExplorerViewPart explorer = (ManualExplorerViewPart) viewRef.getView(false);
			ManualExplorerTreeElement targetParent = explorer.getSelection();

			if ("PRODUCT".equals(targetParent.getElementType())) {
				explorer.refreshNode(targetParent);
			} else {
				ManualExplorerElement eltParent = productElementService.loadTreeElement(targetParent.getElementID(),
						logginService.getCurrentUser().getId());
				ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltParent,
						(ManualExplorerTreeElement) targetParent.getParent());
				explorer.refreshNode(elem);
			}
		}
	}

	/**
	 * Lets the checkbox column of the effectivity table assign or remove one MSN for the selected
	 * solution.
	 */
	private class EffectivityTableEditingSupport extends EditingSupport {

		private final TableViewer viewer;

		public EffectivityTableEditingSupport(TableViewer viewer) {
			super(viewer);
			this.viewer = viewer;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// A new editor is built for each edit; the null parent leaves it without its own
			// control.
			return new CheckboxCellEditor(null, SWT.CHECK | SWT.READ_ONLY);
		}

		@Override
		protected boolean canEdit(Object element) {
			return !isEditionDisabled;
		}

		@Override
		protected Object getValue(Object element) {
			return ((ManualExplorerTableEffectivityElement) element).isCheck();
		}

		@Override
		protected void setValue(Object element, Object value) {
			// A non-null string is a message from the concurrent access check; nothing changes and
			// it is shown in an error dialog.
			String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
			if (error == null) {
				boolean isChecked = (Boolean) value;
				ManualExplorerTableEffectivityElement selectedSolution = (ManualExplorerTableEffectivityElement) element;
				// The row flag changes before the service call and is reverted if that call fails.
				selectedSolution.setCheck(isChecked);

				if (tableViewerSolutions.getSelection() == null || tableViewerSolutions.getSelection().isEmpty()) {
					return;
				}
				StructuredSelection sel = (StructuredSelection) tableViewerSolutions.getSelection();
				EffectivitySolution selected = (EffectivitySolution) sel.getFirstElement();

				if (isChecked) {
					try {
						Product p = productService.getProductByReleaseAndByManual(manualService.getOpenedRelease(),
								manualService.getManualId());
						// The row's solution id is the solution the MSN currently belongs to, or
						// empty when it already belongs to the selected one.
						productElementService.addAircraftToSolution(selected.getSolutionId(),
								selectedSolution.getMsn(), selectedSolution.getSolutionId(), p.getId());
					} catch (ServiceException e) {
						e.printStackTrace();
						selectedSolution.setCheck(!isChecked);
					}
				} else {
					try {
						Product p = productService.getProductByReleaseAndByManual(manualService.getOpenedRelease(),
								manualService.getManualId());
						productElementService.removeAircraftToSolution(selected.getSolutionId(),
								selectedSolution.getMsn(), p.getId());
						// remove aircraft Id from Package Meta in checkoutSolution
						// if effectivity is changed.
						removeAircraftFromCheckoutedDU(selected, p, productElementService);
					} catch (ServiceException e) {
						e.printStackTrace();
						selectedSolution.setCheck(!isChecked);
					}
				}
				// refresh() then rebuilds every row from reloaded data, so the reverted or saved
				// flag is replaced by the stored state.
				viewer.update(element, null);
				refresh();
				try {
					refreshTree();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Concurrent access error", error);
			}
		}

		/**
		 * Recomputes the effectivity criterion of the solution's checked-out
		 * metadata, if the current user has it checked out.
		 */
		private void removeAircraftFromCheckoutedDU(EffectivitySolution selected, Product p,
				IProductElementService productElementService) {
			// Works only when the current user has the solution's metadata checked out; any
			// failure is printed and the removal already done by the service stays.
			User currentUser = logginService.getCurrentUser();
			String dumdata = null;
			try {
				dumdata = WorkspaceUtils.getCheckoutedSolutionMetadata(selected.getSolutionIdentifier(), p.getId(),
						currentUser);
				if (dumdata != null) {
					Aat aat = productService.getAatInProduct(p.getId());
					CheckoutedMetadataSolutionFile mdataFile = new CheckoutedMetadataSolutionFile(p.getId(),
							selected.getSolutionId(), selected.getSolutionIdentifier(), currentUser,
							productElementService);
					// The MSN list is read after the removal, so the criterion is recomputed from
					// the remaining assignments.
					List<String> msns = productElementService.getEffectivityListForSolution(selected.getSolutionId());
					mdataFile.recomputeEffectivityCriterionForDeletedMSNFromDU(aat, msns);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Only records the flag that isLoaded returns.
	 */
	@Override
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
}
