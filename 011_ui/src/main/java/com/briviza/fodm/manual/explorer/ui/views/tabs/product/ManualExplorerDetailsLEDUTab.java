/*
 * Shows a sortable table of the LEDU solutions for the element selected in the manual service,
 * with a coloured status label above it. The constructor obtains the manual, login and product
 * services, builds the columns, attaches the comparator and a double-click handler, and restores
 * column widths and order from the plugin preference store. refresh runs inside a progress dialog:
 * it reads the selected id, fetches and renders the LEDU status, then fills the table through
 * getElements. saveState writes widths and order under the same preference keys that restoreTable
 * reads, so both must build those keys the same way.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.domain.element.LEDUSolution;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLEDUElement;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsLEDUViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerDetailsLEDUColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsLEDUTab implements TabPanel {
	
	private IProductService productService;
	private IManualService manualService;
	private ILogginService logginService;
	private IPreferenceStore prefs;
	private Font font;
	private Color orange;
	
	private ManualExplorerDetailsLEDUViewerComparator comparator;
	private TableViewer tableViewer;
	private Table table;
	private String selectedElementId;
	private String status;
	/**
	 * Formats each solution's revision date for the date column using the pattern from the
	 * PRODUCT_DATE_FORMAT text entry.
	 */
	DateFormat df =  new SimpleDateFormat(ManualExplorerUIText.PRODUCT_DATE_FORMAT.text());
	private Label textStatus;
		
	private boolean isLoaded =  false;
	@Override
	public void setFocus() {
		this.tableViewer.getTable().setFocus();
	}
	
	public boolean isLoaded() {
		return this.isLoaded;
	}

	@Override
	public void dispose() {
		// Only the parent is disposed; the table, the status label and the resource manager's font
		// and colour go with it.
		this.parent.dispose();
	}

	private Composite parent;
	
	public ManualExplorerDetailsLEDUTab(Composite parent) {
		this.parent = parent;
		
		final LocalResourceManager resManager =  new LocalResourceManager(JFaceResources.getResources(), parent);
		font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));
		// Bold font and orange colour are owned by resManager and freed with parent; orange marks
		// the draft-like statuses in refresh.
		orange = resManager.createColor(new RGB(255, 127, 0));
		
		// Find references
		final BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		final ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		
		final ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		
		final ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
		
		parent.setLayout(new FormLayout());
		
		final TableColumnLayout tableColumnLayout = new TableColumnLayout();
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(tableColumnLayout);
		
		FormData fd_composite = new FormData();
		// The 31-pixel top offset leaves room for the status label, which is attached 6 pixels
		// above the table's top edge.
		fd_composite.top = new FormAttachment(0, 31);
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);
		
		tableViewer = new TableViewer(composite, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.VIRTUAL);
		
		// Table name used as key for the saved column state
		tableViewer.setData("name", "ManualExplorerDetailsLEDUViewPart");
		
		// Columns must exist before restoreTable runs, because it reads each column's "name" data
		// and applies the saved order by column index.
		createColumns(parent, tableViewer, tableColumnLayout);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		// ArrayContentProvider accepts the List that refresh passes in from getElements.
		tableViewer.setContentProvider(new ArrayContentProvider());
		
		comparator = new ManualExplorerDetailsLEDUViewerComparator();
		tableViewer.setComparator(comparator);
		
		// On double-click on an element
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			public void doubleClick(DoubleClickEvent event) {
				
				final IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if(selection.isEmpty())
					return;

				final ManualExplorerTableLEDUElement elt = (ManualExplorerTableLEDUElement) selection.getFirstElement();
				
				// Show the element in the manual explorer view, if it is open
				final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// The view is found by its id plus the opened release as secondary id, so only the
				// explorer for that release is used; if it is not open, the double-click does
				// nothing.
				final IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease());
				if (viewRef != null) {
					// getView(true) restores the view if needed before it expands its tree to the
					// element's id.
					final ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
					view.expandTreeAndDisplayElement(elt.getIdElement());
				}
			}
		});
		
		restoreTable(tableViewer);
		
		textStatus = new Label(parent, SWT.NONE);
		FormData fd_textStatus = new FormData();
		// Status label sits right-aligned, 6 pixels above the table.
		fd_textStatus.bottom = new FormAttachment(composite, -6);
		fd_textStatus.right = new FormAttachment(100, -10);
		textStatus.setLayoutData(fd_textStatus);
	}

	private void createColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
		// names only build the preference keys, while titles are the header texts; the two arrays
		// differ only in their first resource key.
		final String[] names = new String[] {
				ManualExplorerUIActivator.getString("explorer.ledu.table.icon"),
				ManualExplorerUIActivator.getString("explorer.ledu.table.identifier"),
				ManualExplorerUIActivator.getString("explorer.ledu.table.title"),
				ManualExplorerUIActivator.getString("explorer.ledu.table.acrange"),
				ManualExplorerUIActivator.getString("explorer.ledu.table.date") };

		final String[] titles = new String[] {
				ManualExplorerUIActivator.getString("explorer.ledu.table.ico"),
				ManualExplorerUIActivator.getString("explorer.ledu.table.identifier"),
				ManualExplorerUIActivator.getString("explorer.ledu.table.title"),
				ManualExplorerUIActivator.getString("explorer.ledu.table.acrange"),
				ManualExplorerUIActivator.getString("explorer.ledu.table.date") };

		// Relative weights for ColumnWeightData, each with a 20-pixel minimum; for example, 5 for
		// the icon column against 20 for the identifier gives the icon column a quarter of the
		// identifier's share.
		final int[] bounds = new int[] { 5, 20, 20, 20, 20, 15 };
		
		final ManualExplorerDetailsLEDUColumnLabelProvider labelProvider = new ManualExplorerDetailsLEDUColumnLabelProvider(parent);

		TableViewerColumn col;
		for (int i = 0; i < names.length; i++) {
			// The column's key is "ManualExplorerDetailsLEDUViewPart_" plus the localized name, so
			// the saved width keys depend on the resource bundle's text.
			col = createTableViewerColumn(viewer, layout, "ManualExplorerDetailsLEDUViewPart_" + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	private TableViewerColumn createTableViewerColumn(final TableViewer viewer, final TableColumnLayout layout, String name, String title, int bound, int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		// Header clicks drive sorting through the one comparator shared by every column.
		column.addSelectionListener(getSelectionAdapter(viewer, column, colNumber));
		return viewerColumn;
	}
	
	private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// setColumn is called before getDirection so the direction read back reflects this
				// click; the header arrow and sort column are then set, and refresh re-sorts the
				// rows.
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				column.getParent().setSortDirection(dir);
				column.getParent().setSortColumn(column);
				viewer.refresh();
			}
		};
		return selectionAdapter;
	}
	
	private List<ManualExplorerTableLEDUElement> getElements(String productId) {
		final List<ManualExplorerTableLEDUElement> tableLedus =  new ArrayList<ManualExplorerTableLEDUElement>();
		try {
			final Product product = productService.getProduct(productId);
			// A null product or any service failure is caught below, and the method then returns
			// whatever list has been built.
			List<LEDUSolution> ledu = productService.getLEDUInProduct(product.getId(), logginService.getCurrentUser().getId());

			if(null!=ledu){
				for (LEDUSolution leduSolution : ledu) {
					final ManualExplorerTableLEDUElement elementLedu = new ManualExplorerTableLEDUElement();
					elementLedu.setIdentifierElement(leduSolution.getSolutionIdentifier());
					elementLedu.setIdElement(leduSolution.getSolutionId());
					// A null or empty MSN list is shown as "-".
					if(leduSolution.getMsnList()!=null && !leduSolution.getMsnList().isEmpty()){
						elementLedu.setMsnElement(leduSolution.getMsnList());
					}else{
						elementLedu.setMsnElement("-");
					}
					elementLedu.setTitleElement(leduSolution.getTitle());
					// If the revision date cannot be formatted or any call throws mid-loop, the
					// catch returns the elements added so far.
					elementLedu.setDateElement(df.format(leduSolution.getDuRevdate()));
					elementLedu.setIcon(leduSolution.getIcon());
					tableLedus.add(elementLedu);
				}
				return tableLedus;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tableLedus;
	}

	@Override
	public void refresh() {
		final FODMProgressMonitorDialog dlg =  new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			// run(false, false, ...) runs on the UI thread and cannot be cancelled, which is why
			// the runnable can touch textStatus and tableViewer directly.
			dlg.run(false, false, new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
				InterruptedException {
					monitor.setTaskName("Loading LEDU");
					selectedElementId = manualService.getSelectedElementId();
					try {
						// status is a field. If this lookup throws, it and the label are cleared so no
						// value from the previous refresh is shown.
						status = productService.getLEDUStatus(selectedElementId);
					} catch (ServiceException e) {
						status = null;
						textStatus.setBackground(null);
						textStatus.setText("");
						e.printStackTrace();
					}
					// The status is compared case-insensitively with localized strings: both
					// approved states show white on blue, and the two draft-like states show on
					// orange. A null or unmatched status leaves the label as an earlier refresh
					// left it.
					if(ManualExplorerUIActivator.getString("explorer.product.status.easa.approved").equalsIgnoreCase(status)){
						textStatus.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
						textStatus.setFont(font);
						textStatus.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
						textStatus.setText(status);
					}else if(ManualExplorerUIActivator.getString("explorer.product.status.cqc.approved").equalsIgnoreCase(status)){
						textStatus.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
						textStatus.setFont(font);
						textStatus.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
						textStatus.setText(status);
					}else if(ManualExplorerUIActivator.getString("explorer.product.status.draft").equalsIgnoreCase(status)){
						// The orange branches set no foreground, so after an approved status has
						// been shown the text stays white.
						textStatus.setBackground(orange);
						textStatus.setFont(font);
						textStatus.setText(status);
					}else if(ManualExplorerUIActivator.getString("explorer.product.status.data.modified.without.approval").equalsIgnoreCase(status)){
						textStatus.setBackground(orange);
						textStatus.setFont(font);
						textStatus.setText(status);
					}
					
					// Re-layout so the label resizes to its new text.
					textStatus.getParent().layout();
					// The table input is always replaced, with an empty list when nothing is
					// found.
					tableViewer.setInput(getElements(selectedElementId));
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}
	
	private void restoreTable(TableViewer tableViewer) {
		// Restore column widths
		String tableName = (String) tableViewer.getData("name");
		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			// getInt returns 0 for a missing key, so a width of 0 keeps the width given by the
			// layout.
			int width = prefs.getInt(name + "_width");
			
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}
		
		// Restore column order
		final String order = prefs.getString(tableName + "_orders");
        // The order is stored as column indices joined by "#", for example "0#2#1#3#4"; all
        // entries are parsed and applied in one setColumnOrder call, which needs one entry per
        // column.
        if(order != null && !"".equals(order)) {
                String[] orders = order.split("#");
                int[] tmp = new int[orders.length];
                for(int i=0; i<orders.length; i++) {
                        tmp[i] = Integer.parseInt(orders[i]);
                }
                tableViewer.getTable().setColumnOrder(tmp);
        }
	}
	
	@Override
	public void saveState() {
		// Skipped once the table is disposed, because SWT throws when a disposed widget is read.
		if (this.tableViewer != null && !this.tableViewer.getTable().isDisposed()) {
			saveTableViewerState(tableViewer);
		}
	}
	
	private void saveTableViewerState(TableViewer tableViewer) {
		// Save column widths
		String tableName = (String) tableViewer.getData("name");
		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			// Each width is saved under the column's "name" data plus "_width", the key that
			// restoreTable reads back.
			prefs.setValue(name + "_width", tableColumn.getWidth());
		}
		
		// Save column order
        Table t = tableViewer.getTable();
        StringBuilder sb = new StringBuilder();
        // getColumnOrder gives creation indices in display order; for example, dragging the title
        // column to the front gives "2#0#1#3#4".
        int[] orders = t.getColumnOrder();
        for (int i = 0; i < orders.length; i++) {
                if(i > 0) {
                        sb.append("#");
                }
                sb.append(orders[i]);
        }
        prefs.setValue(tableName + "_orders", sb.toString());
	}
	
	public void setLoaded(boolean isLoaded){
		this.isLoaded = isLoaded;
	}
	
}
