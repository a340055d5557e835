/*
 * Shows the content children of the element selected in the manual service in a sortable,
 * multi-select table, and keeps column widths and column order in the plugin preference store. The
 * constructor looks up the product, manual and login services from the bundle context, builds the
 * table and its six columns, and then restores the saved layout. refresh() reads the selected
 * element id, fetches that element's content children for the current user, maps each one to a row
 * object and sets the list as the viewer input. Double-clicking a row asks the manual explorer
 * view to expand its tree to that element. saveState() writes widths and order back under keys
 * built from the "name" data set on the table and on each column, and restoreTable reads those
 * same keys.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.common;

import com.briviza.fodm.domain.element.ProductElementContent;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsContentViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerDetailsContentColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsContentTab implements TabPanel {
	public final static String ID = "com.briviza.fodm.manual.explorer.ui.manualexplorerdetails.content";

	private IProductService productService;
	private IManualService manualService;
	private ILogginService logginService;
	/**
	 * Overwritten by every refresh() with the manual service's current selection, which may be
	 * null, so a value given through the setter lasts only until the next refresh.
	 */
	private String selectedElementId;

	private TableViewer tableViewer;
	/**
	 * Shared with every column header listener; each header click moves the sort to that header's
	 * column.
	 */
	private ManualExplorerDetailsContentViewerComparator comparator;
	private IPreferenceStore prefs;

	/**
	 * Changed only through setLoaded; this class does not read it for its own logic.
	 */
	private boolean isLoaded = false;
	@Override
	public boolean isLoaded() {
		return this.isLoaded;
	}


	@Override
	public void dispose() {
		// Disposes the composite given to the constructor, so the table and its wrapper composite
		// are disposed with it.
		this.parent.dispose();

	}

	@Override
	public void setFocus() {
		this.tableViewer.getTable().setFocus();
	}
	private Composite parent;
	
	
	/**
	 * Constructor from the parent composite
	 * @param parent
	 */
	public ManualExplorerDetailsContentTab(Composite parent) {
		this.parent = parent;
		// Each service is resolved once from the activator's bundle context and kept for the life
		// of the tab.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		this.productService = context.getService(productServiceReference);
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		this.manualService = context.getService(manualServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		this.logginService = context.getService(logginServiceReference);
		this.prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
		
		// The parent's layout is replaced by a FormLayout so the wrapper composite can fill it
		// with a 10-pixel margin on each side.
		parent.setLayout(new FormLayout());

		TableColumnLayout tableColumnLayout = new TableColumnLayout();

		Composite composite = new Composite(parent, SWT.NONE);
		// TableColumnLayout works on a composite that holds only the table, and it uses the
		// weights that createTableViewerColumn registers.
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.bottom = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);

		tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);	
		// This name is the prefix of the saved column-order key,
		// "ManualExplorerDetailsContent_orders".
		tableViewer.setData("name", "ManualExplorerDetailsContent");
		
		// Columns must exist before restoreTable runs, because it loops over the table's columns
		// to apply saved widths and order.
		this.createColumns(parent, this.tableViewer, tableColumnLayout);
		Table table = this.tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// With ArrayContentProvider, the List built by getElements can be passed straight to
		// setInput.
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {		
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if(selection.isEmpty()){
					return;
				}
				// In a multi-row selection, only the first selected row is used.
				ManualExplorerTableElement elt =  (ManualExplorerTableElement) selection.getFirstElement();
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// The view is looked up by its id, with the opened release as its secondary id; if
				// no such view is open, the double-click does nothing.
				IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",manualService.getOpenedRelease());
				if ( viewRef !=null ) {
					// getView(true) restores the view if it is not yet created, so the cast and
					// the expand call have a live view.
					ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
					view.expandTreeAndDisplayElement(elt.getElementID());
				}
			}
		});

		// Create the sorter
		this.comparator = new ManualExplorerDetailsContentViewerComparator();
		this.tableViewer.setComparator(comparator);
		// Restoring runs last, after the columns and the comparator are set up.
		this.restoreTable(this.tableViewer);
	}

	/*
	 * =========================================================================
	 * PRIVATE TOOLS
	 * =========================================================================
	 */

	private void createColumns(final Composite parent, final TableViewer viewer, TableColumnLayout layout) {

		// These names are the stable preference keys, while titles are localised, so saved widths
		// survive a change of language; for example the Title column's width is stored under
		// "ManualExplorerDetailsContent_Title_width".
		String[] names = { "Icon", "Identifier", "Title", "Customized", "Author", "ProcNbr" };

		String[] titles = {
				ManualExplorerUIActivator.getString("explorer.content.icon"),
				ManualExplorerUIActivator.getString("explorer.content.identifier"),
				ManualExplorerUIActivator.getString("explorer.content.title"),
				ManualExplorerUIActivator.getString("explorer.content.customized"),
				ManualExplorerUIActivator.getString("explorer.content.author"),
				ManualExplorerUIActivator.getString("explorer.content.procnbr") };
		// Relative weights summing to 100 (5+20+30+15+15+15), so the Title column takes 30% of the
		// available width.
		int[] bounds = { 5, 20, 30, 15, 15, 15 };

		TableViewerColumn col;

		// One label provider instance serves all six columns.
		ManualExplorerDetailsContentColumnLabelProvider labelProvider = new ManualExplorerDetailsContentColumnLabelProvider(parent);

		for (int i = 0; i < names.length; i++) {
			col = createTableViewerColumn(viewer, layout, "ManualExplorerDetailsContent_" + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	/**
	 * The aim of this methode is to factorise the column creation.
	 */
	private TableViewerColumn createTableViewerColumn(final TableViewer viewer, TableColumnLayout layout, String name,
			String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		// The weight is the share of the width, 20 is the minimum width in pixels, and true lets
		// the layout resize the column.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		// Columns can be dragged into a new order, which saveTableViewerState stores and
		// restoreTable reapplies.
		column.setMoveable(true);
		column.addSelectionListener(getSelectionAdapter(viewer, column, colNumber));
		return viewerColumn;
	}

	/**
	 * define specific selection behavior
	 * @param viewer
	 * @param column
	 * @param index
	 * @return the SelectionAdapter sorting the table on the column
	 */
	private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The index is the creation index, not the visual position, so sorting still
				// targets the right column after columns are moved.
				comparator.setColumn(index);
				// The direction is read after setColumn, so the header arrow shows whatever
				// direction the comparator now holds.
				int dir = comparator.getDirection();
				column.getParent().setSortDirection(dir);
				column.getParent().setSortColumn(column);
				// Refresh makes the viewer sort its rows again with the updated comparator.
				viewer.refresh();
			}

		};
		return selectionAdapter;
	}
	
	/**
	 * Builds one row per content element, in input order; an empty input gives an empty list and
	 * an empty table.
	 */
	private List<ManualExplorerTableElement> getElements(List<ProductElementContent> productElements) throws ServiceException {
		List<ManualExplorerTableElement> result = new ArrayList<>();
		ManualExplorerTableElement elt;
		for (ProductElementContent pe : productElements) {
			elt = new ManualExplorerTableElement();
			elt.setElementID(pe.getId());
			elt.setElementIdentifier(pe.getIdentifier());
			elt.setElementTitle(pe.getTitle());
			elt.setAuthor(pe.getUserName());
			elt.setElementType(pe.getType());
			elt.setIcon(pe.getIcon());
			elt.setCustomizedByAirline(pe.isCustomizedByAirline());
			elt.setProcNumber(pe.getProcNbr());
			elt.setIcon(pe.getIcon());
			
			result.add(elt);
		}
		return result;
	}


	@Override
	public void refresh() {
		selectedElementId = this.manualService.getSelectedElementId();
		try {
			// With no selected element, or with a disposed table, the input is left as it was and
			// the table keeps its previous rows.
			if (selectedElementId != null && !this.tableViewer.getTable().isDisposed()) {
				this.tableViewer.setInput(getElements(this.productService.getContentChildren(selectedElementId, this.logginService.getCurrentUser().getId())));
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			// A service failure shows a warning to the user, while any other exception is only
			// printed.
			MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.error.title"), "The element you want to consult is unavailable, please refresh the tree view.");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public String getSelectedElementId() {
		return selectedElementId;
	}

	public void setSelectedElementId(String selectedElementId) {
		this.selectedElementId = selectedElementId;
	}

	
	/**
	 * Reads back exactly the keys that saveTableViewerState writes.
	 */
	private void restoreTable(TableViewer tableViewer) {
		
		String tableName = (String) tableViewer.getData("name");
		
		TableColumn[] columns = tableViewer.getTable().getColumns();
		int width;
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			width = this.prefs.getInt(name + "_width");
			// IPreferenceStore returns 0 for a missing int key, so 0 means no saved width and the
			// layout's width is kept.
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}
		
		String order = this.prefs.getString(tableName+"_orders");
		// A missing string key comes back as "", which skips reordering.
		if (order != null && !"".equals(order)) {
			// For example, "2#0#1#3#4#5" becomes {2,0,1,3,4,5}; SWT needs each column index
			// exactly once in this array.
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			for (int i = 0 ; i < orders.length ; i ++) {
				tmp[i] = Integer.parseInt(orders[i]);
			}

			tableViewer.getTable().setColumnOrder(tmp);
		}

		
	}

	@Override
	public void saveState() {
		// Saving is skipped once the table is disposed, since a disposed table cannot be read.
		if (this.tableViewer != null && ! this.tableViewer.getTable().isDisposed() ) {
			saveTableViewerState(this.tableViewer);		
		}
	}

	/**
	 * save the state (orders and widths) of the table columns
	 */
	private void saveTableViewerState(TableViewer tableViewer) {
		//Save column widths
		String tableName = (String) tableViewer.getData("name");
		
		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			this.prefs.setValue(name + "_width", tableColumn.getWidth());
		}

		
		//Save column order
		Table t = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		// getColumnOrder gives creation indices in their visual order; they are joined with '#',
		// the same format restoreTable splits.
		int[] orders = t.getColumnOrder();
		for (int i = 0 ;  i < orders.length ; i++) {
			if (i > 0 ) {
				sb.append("#");
			}
			sb.append(orders[i]);
		}

		this.prefs.setValue(tableName + "_orders", sb.toString());
		

	}

	@Override
	public void setLoaded(final boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

}
