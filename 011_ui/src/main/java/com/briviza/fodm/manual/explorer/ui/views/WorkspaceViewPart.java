/*
 * Shows, in a sortable table, the solutions the current user has checked out in the "Working"
 * release of the current manual, and opens the manual explorer on a row when it is double-clicked.
 * The constructor gets the manual, product and login services from the OSGi bundle context.
 * createPartControl then builds the columns, the double-click handler and the shared comparator,
 * and restores saved column widths and order. Rows are loaded only by refresh, which re-reads the
 * AFM flag and rebuilds the input through fillTableViewer. Header clicks pass the column index to
 * the comparator and re-sort the viewer.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.domain.element.CheckedOutSolution;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableCheckoutedSolutionElement;
import com.briviza.fodm.manual.explorer.ui.views.comparators.WorkspaceViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.WorkspaceColumnLabelProvider;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class WorkspaceViewPart extends ViewPart {

	/**
	 * Created in createPartControl and read by the listeners and by fillTableViewer, so refresh
	 * needs the part control to exist before it sets an input.
	 */
	private TableViewer tableViewer;
	/**
	 * Plugin preference store from which restoreTable reads saved column widths and the column
	 * order.
	 */
	private IPreferenceStore prefs;
	private IManualService manualService;
	private IProductService productService;
	private ILogginService logginService;
	/**
	 * One instance is shared by the viewer and every column header listener, so the sort column
	 * and direction are common to the whole table.
	 */
	private WorkspaceViewerComparator comparator = null;
	/**
	 * Passed to the label provider when the columns are built; true only when the current manual's
	 * name is exactly "AFM".
	 */
	private boolean isAFMManual = false;
	
	public final static String ID = "com.briviza.fodm.manual.explorer.ui.workspace";
	private Table table;

	public WorkspaceViewPart() {
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
		// Services are resolved once from the activator's bundle context and kept for the life of
		// the part.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		ServiceReference<ILogginService> LogginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(LogginServiceReference);
		
		// Must come after the service lookups, since isAFMManual calls both productService and
		// manualService.
		isAFMManual = isAFMManual();
	}

	/**
	 * Create contents of the view part
	 */
	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		// The table gets its own composite because TableColumnLayout must be the layout of the
		// table's parent; the FormData below stretches it across the parent with a 10-pixel margin
		// on each side.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.bottom = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);

		// SWT.VIRTUAL lets the table create its items lazily as rows become visible.
		tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.VIRTUAL);
		// This "name" becomes the prefix of the column-order preference key, here
		// "Workspace_orders".
		tableViewer.setData("name", "Workspace");

		createColumns(composite, tableViewer, tableColumnLayout);

		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// ArrayContentProvider lets setInput take the List built in fillTableViewer directly.
		tableViewer.setContentProvider(new ArrayContentProvider());

		// Double click shows the element in the manual explorer
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if (selection.isEmpty()) { // Nothing is selected
					return;
				}
				// The input list holds only ManualExplorerTableCheckoutedSolutionElement rows, and
				// only the first selected row is used.
				ManualExplorerTableCheckoutedSolutionElement elt = (ManualExplorerTableCheckoutedSolutionElement) selection.getFirstElement();
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// The reference is looked up again after showView, since it is null when the
				// "Working" explorer view was not open yet.
				IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working");

				try {
					// VIEW_ACTIVATE opens the view with secondary id "Working" if needed and
					// brings it to the front.
					page.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working", IWorkbenchPage.VIEW_ACTIVATE);
					viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working");
					if (viewRef != null) {
						// getView(true) restores the part if it is only referenced; the tree is
						// then expanded to the solution id and given focus.
						ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
						view.expandTreeAndDisplayElement(elt.getId());
						view.setFocus();

					}
				} catch (PartInitException e) {
					// If the view cannot be opened, the error is only printed and the double-click
					// has no other effect.
					e.printStackTrace();
				}

			}
		});

		// Creating this after the columns works because the header listeners read the field only
		// when a header is clicked.
		comparator = new WorkspaceViewerComparator();
		tableViewer.setComparator(comparator);

		// Must run after createColumns, since restoreTable iterates over the columns that already
		// exist.
		restoreTable(tableViewer);

	}

	/**
	 * Builds one row per checked-out solution and sets the list as the viewer input. If the
	 * product or user id is null, or the service throws, the input is left unchanged. A null or
	 * empty solution list sets an empty list and so clears the table.
	 */
	private void fillTableViewer(){
		List<ManualExplorerTableCheckoutedSolutionElement> tableElementList = new ArrayList<ManualExplorerTableCheckoutedSolutionElement>();

		Product currentProduct;
		try {
			currentProduct = productService.getProductByReleaseAndByManual("Working", manualService.getManualId());
			String currentUserId = logginService.getCurrentUser().getId();

			if(currentProduct != null && currentUserId != null) {
				List<CheckedOutSolution> checkoutedSolutionList = productService.getCheckoutedSolutionsInProduct(currentProduct.getId(), currentUserId);

				if((checkoutedSolutionList != null) && (!checkoutedSolutionList.isEmpty())) {
					for(CheckedOutSolution checkoutedSolution : checkoutedSolutionList){
						ManualExplorerTableCheckoutedSolutionElement tableElement = new ManualExplorerTableCheckoutedSolutionElement();
						tableElement.setId(checkoutedSolution.getSolutionId());
						tableElement.setIdentifier(checkoutedSolution.getSolutionIdentifier());
						tableElement.setTitle(checkoutedSolution.getTitle());
						tableElement.setCustomized(checkoutedSolution.isCustomized());
						tableElement.setAuthor(checkoutedSolution.getUserFullName());
						tableElement.setAuthorLogin(checkoutedSolution.getUserLogin());
						tableElement.setPath(checkoutedSolution.getPath());
						tableElement.setIcon(checkoutedSolution.getIcon());
						// For example, login "abc" and full name "Abc Def" give "[abc] Abc Def".
						tableElement.setCheckoutedBy("[" + checkoutedSolution.getUserLogin() + "] " + checkoutedSolution.getUserFullName());
						
						tableElementList.add(tableElement);
					}
				}

				tableViewer.setInput(tableElementList);
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when the manual is missing or the lookup throws. The name test is
	 * case-sensitive, so "afm" gives false.
	 */
	private boolean isAFMManual() {
		try {
			Manual manual = productService.getManual(manualService.getManualId());
			if (manual == null) {
				return false;
			} else {
				return "AFM".equals(manual.getManualName());
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Re-reads the AFM flag, then reloads the rows from the services.
	 */
	public void refresh() {
		isAFMManual = isAFMManual();
		fillTableViewer();
	}

	/**
	 * Creates one column of the table
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, String name, String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		// This data forms the width preference key, e.g. "Workspace_Title_width".
		column.setData("name", name);
		// Weight is bound, minimum width 20 pixels, resizable. With weights 4,20,20,10,20,20,20
		// (sum 114), a 1140-pixel table gives Icon about 40 pixels and Identifier 200.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		// colNumber is the creation index, which setColumnOrder does not change, so each switch
		// case in the comparator stays tied to the same data after columns are moved.
		column.addSelectionListener(getSelectionAdapter(column, colNumber));
		return viewerColumn;
	}

	/**
	 * Setup the columns
	 */
	private void createColumns(final Composite parent, final TableViewer viewer, TableColumnLayout layout) {

		// The three arrays run in parallel by index and must keep the same length. The Icon column
		// has an empty header.
		String[] names = { "Icon", "Identifier", "Title", "Customized", "Author", "Path", "Checked out by" };
		String[] titles = { "", "Identifier", "Title", "Customized", "Author", "Path", "Checked out by" };
		int[] bounds = { 4, 20, 20, 10, 20, 20, 20 };

		// One label provider serves all columns. It receives the current user's login and the AFM
		// flag as they are at this moment.
		WorkspaceColumnLabelProvider labelProvider = new WorkspaceColumnLabelProvider(parent, logginService.getCurrentUser().getLogin(), isAFMManual);

		// Create each column of the table
		for (int i = 0; i < names.length; i++) {
			TableViewerColumn col = createTableViewerColumn(viewer, layout, "Workspace_" + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	@Override
	public void setFocus() {

	}

	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		// restore columns sizes
		for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
			String name = (String) tableColumn.getData("name");
			// getInt returns 0 for an absent key, so 0 means no saved width and the layout's width
			// is kept.
			int width = prefs.getInt(name + "_width");
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}

		// restore columns orders
		String order = prefs.getString(tableName + "_orders");
		// Stored as column indices joined by "#"; e.g. "2#0#1#3#4#5#6" shows Title first. A
		// non-numeric entry throws NumberFormatException, and an array whose length differs from
		// the column count makes setColumnOrder throw.
		if (order != null && !"".equals(order)) {
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			for (int i = 0; i < orders.length; i++) {
				tmp[i] = Integer.parseInt(orders[i]);
			}
			tableViewer.getTable().setColumnOrder(tmp);
		}

	}

	private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A repeat click on the same header toggles the direction, and another header
				// starts descending. The refresh makes the viewer re-sort with the new state.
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
