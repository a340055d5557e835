/*
 * Shows a search criterion label above a sortable six-column table of SearchResultElement rows,
 * and remembers each column's width and the column order in the bundle's preference store. The
 * constructor looks up the preference store and IManualService. createPartControl builds the
 * widgets and then restores the saved layout. refresh and clear replace the table input.
 * Double-clicking a row asks the manual explorer view to expand to that element. The layout is
 * written back whenever any part on the page is hidden and when the workbench saves state; dispose
 * removes the listener and releases the service.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.domain.explorer.SearchResultElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.manual.IManualService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class SearchResultViewPart extends ViewPart {
	private Label searchCriterion;

	private TableViewer tableViewer;

	private IPreferenceStore prefs;

	private IManualService manualService;

	/**
	 * Shared with every column header's selection adapter, which changes its column and direction
	 * before each re-sort.
	 */
	private SearchResultViewerComparator comparator = null;

	/**
	 * Kept so dispose can release the service obtained in the constructor.
	 */
	private ServiceReference<IManualService> manualServiceReference;

	private IPartListener2 partListener;

	public static final String ID = "com.briviza.fodm.manual.explorer.ui.searchresult";
	
	private Table table;

	/**
	 * Runs before any widget exists, so only non-UI lookups happen here; the service is fetched
	 * once and kept for the view's whole life.
	 */
	public SearchResultViewPart() {
		super();
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());

		searchCriterion = new Label(parent, SWT.NONE);
		FormData fd = new FormData();
		// The label is pinned 10 pixels from the top, left and right edges; the table composite
		// below it takes the remaining space with the same 10-pixel margins.
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		searchCriterion.setLayoutData(fd);
		searchCriterion.setText("No search criterion defined");

		// TableColumnLayout only works on a composite whose sole child is the table, which is why
		// the table gets its own composite instead of sitting in parent.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(searchCriterion, 10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.bottom = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);

		tableViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER | SWT.VIRTUAL);
		// This "name" value prefixes the column order key, giving "SearchResult_orders" in the
		// preference store.
		tableViewer.setData("name", "SearchResult");

		// Columns must exist before restoreTable runs at the end of this method, otherwise there
		// would be no widths or order to apply.
		createColumns(composite, tableViewer, tableColumnLayout);

		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		tableViewer.setContentProvider(new ArrayContentProvider());

		tableViewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if (selection.isEmpty()) {
					return;
				}
				SearchResultElement elt = (SearchResultElement) selection.getFirstElement();
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

				// We switch to the manual explorer
				IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease());
				if (viewRef != null) {
					ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
					view.expandTreeAndDisplayElement(elt.getElementID());
					view.setFocus();
				}
			}

		});

		comparator = new SearchResultViewerComparator();
		tableViewer.setComparator(comparator);

		// Publishes the table selection to the workbench so other parts can react to the selected
		// rows.
		getSite().setSelectionProvider(tableViewer);

		partListener = new IPartListener2() {

			public void partVisible(IWorkbenchPartReference partRef) {
			}

			public void partOpened(IWorkbenchPartReference partRef) {
			}

			public void partInputChanged(IWorkbenchPartReference partRef) {
			}

			// The listener ignores partRef, so hiding any part on the page triggers a save, not
			// only hiding this view.
			public void partHidden(IWorkbenchPartReference partRef) {
				saveState();

			}

			public void partDeactivated(IWorkbenchPartReference partRef) {
			}

			public void partClosed(IWorkbenchPartReference partRef) {
			}

			public void partBroughtToTop(IWorkbenchPartReference partRef) {
			}

			public void partActivated(IWorkbenchPartReference partRef) {
			}
		};
		getViewSite().getPage().addPartListener(partListener);

		// Done last so it overrides the initial weight-based widths and the creation order.
		restoreTable(tableViewer);
	}

	/**
	 * This utility method is used to create a Table Column.
	 *
	 * @param viewer
	 * @param layout
	 * @param name
	 * @param title
	 * @param bound
	 * @param colNumber
	 */
	private TableViewerColumn createTableViewerColumn(final TableViewer viewer, final TableColumnLayout layout, final String name, final String title, final int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		// Weight is bound, minimum width 20 pixels, resizable. The bounds in createColumns add up
		// to 100, so Icon starts at about a tenth of the width and Identifier at a fifth.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		column.addSelectionListener(getSelectionAdapter(column, colNumber));
		return viewerColumn;
	}

	private void createColumns(final Composite parent, final TableViewer viewer, final TableColumnLayout layout) {
		// The three arrays are parallel; index i in each describes the same column, and i is also
		// the sort index understood by SearchResultViewerComparator.
		String[] names = new String[] { "Icon", "Identifier", "Title", "Customized", "Author", "Path" };
		String[] titles = new String[] { "", "Identifier", "Title", "Customized", "Author", "Path" };
		int[] bounds = new int[] { 10, 20, 20, 10, 20, 20 };

		SearchResultColumnLabelProvider labelProvider = new SearchResultColumnLabelProvider(parent);
		for (int i = 0; i < names.length; i++) {
			// Column data becomes for example "SearchResult_Title", from which the width key
			// "SearchResult_Title_width" is built. One label provider instance serves all six
			// columns.
			TableViewerColumn col = createTableViewerColumn(viewer, layout, "SearchResult_" + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}

	}

	@Override
	public void setFocus() {
		// nothing for the moment

	}

	/**
	 * Displays the given search criterion and search results
	 * @param criterion the search criterion
	 * @param result the search results
	 */
	public void refresh(String criterion, List<SearchResultElement> result) {
		searchCriterion.setText(criterion);
		tableViewer.setInput(result);
		tableViewer.refresh();
	}

	/**
	 * Clears the view
	 */
	public void clear() {
		searchCriterion.setText("No search criterion defined");
		// An empty list rather than null, so the content provider yields no rows.
		tableViewer.setInput(new ArrayList<SearchResultElement>());
		tableViewer.refresh();
	}

	/**
	 * Method used to save the internal state of the view
	 */
	public void saveState() {
		// Also reached from the part listener, possibly before createPartControl has run or after
		// the table has been disposed.
		if (tableViewer != null && !tableViewer.getTable().isDisposed()) {
			// Save the table column states
			saveTableViewerState(tableViewer);
		}
	}

	/**
	 * Saves the state of the given table : columns' widths and columns' orders
	 */
	private void saveTableViewerState(final TableViewer tableViewer) {
		final String tableName = (String) tableViewer.getData("name");

		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			// Widths are keyed by the column's own name, so they stay correct whatever the display
			// order is.
			prefs.setValue(name + "_width", tableColumn.getWidth());
		}

		// Now the columns order
		final Table t = tableViewer.getTable();
		final StringBuilder sb = new StringBuilder();
		// getColumnOrder lists creation indices in display order. If Path is dragged to the front,
		// the stored string is "5#0#1#2#3#4".
		int[] orders = t.getColumnOrder();
		for (int i = 0; i < orders.length; i++) {
			if (i > 0) sb.append("#");
			sb.append(orders[i]);
		}

		prefs.setValue(tableName + "_orders", sb.toString());
	}

	/**
	 * Restore the table state : columns' width and columns' order.
	 * 
	 * @param tableViewer
	 */
	private void restoreTable(final TableViewer tableViewer) {
		final String tableName = (String) tableViewer.getData("name");

		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			// IPreferenceStore returns 0 for an unknown int key, so 0 means nothing was saved and
			// the layout's weighted width is kept.
			int width = prefs.getInt(name + "_width");
			if (width != 0) tableColumn.setWidth(width);
		}

		// Now the order
		String order = prefs.getString(tableName + "_orders");
		// A missing string key comes back as "", which leaves the creation order untouched.
		// Integer.parseInt throws on any non-numeric piece, and SWT rejects an order array whose
		// length differs from the column count.
		if (order != null && !"".equals(order)) {
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			for (int i = 0; i < orders.length; i++) {
				tmp[i] = Integer.parseInt(orders[i]);
			}
			tableViewer.getTable().setColumnOrder(tmp);
		}
	}

	@Override
	public void saveState(IMemento memento) {
		// The layout goes to the preference store, not into the memento.
		saveState();
		super.saveState(memento);
	}

	@Override
	public void dispose() {
		// Each resource is nulled after release, so a second dispose call does nothing for it.
		if (partListener != null) {
			getViewSite().getPage().removePartListener(partListener);
			partListener = null;
		}
		if (manualServiceReference != null) {
			BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
			if (context != null) {
				context.ungetService(manualServiceReference);
			}
			manualServiceReference = null;
		}
		super.dispose();
	}

	private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reselecting the same column flips the direction, while a new column starts
				// descending. The header arrow and sort column are then updated to match before
				// the rows are re-sorted.
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				tableViewer.getTable().setSortDirection(dir);
				tableViewer.getTable().setSortColumn(column);
				tableViewer.refresh();
			}
		};
		return selectionAdapter;
	}
}
