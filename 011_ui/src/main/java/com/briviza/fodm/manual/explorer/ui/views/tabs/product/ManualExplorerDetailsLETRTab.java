/*
 * Shows the LETR solutions of the element currently selected in the manual service, as a sortable
 * five-column table with a coloured status label above it. The constructor looks up the manual and
 * product services in the OSGi bundle context and builds the layout. It installs custom measure
 * and paint listeners and restores column widths and order from the plugin preference store.
 * refresh() pulls the selected element id, fetches its solutions and status, styles the label and
 * hands the rows to the viewer. saveState() writes widths and order back under the same keys that
 * restoreTable reads, and a double-click moves the explorer view to the clicked element.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.domain.element.LETRSolution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLETRElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsLETRTableViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerDetailsLETRTableColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsLETRTab implements TabPanel {
	/**
	 * Plugin preference store holding each column's width under "<column name>_width" and the
	 * column order under "<table name>_orders".
	 */
	private IPreferenceStore prefs;
	private IManualService manualService;
	private IProductService productService;
	/**
	 * One comparator is shared by the viewer and every column header's selection adapter, so a
	 * header click changes the sort for the whole table.
	 */
	private ManualExplorerDetailsLETRTableViewerComparator comparator;
	private TableViewer tableViewer;
	private Font font;
	private Color orange;
	private Table table;
	/**
	 * Overwritten from the manual service at the start of each refresh.
	 */
	private String selectedElementId;
	final int COLUMN_COUNT = 5;
	final int ITEM_COUNT = 8;
	/**
	 * Pixels of padding: added on both sides of the measured text width, once to its height, and
	 * used as the x offset when painting.
	 */
	final int TEXT_MARGIN = 3; 	
	/**
	 * Last status returned by the product service; set to null when a refresh fails.
	 */
	private String status;
	private Label textStatus;
	
	/**
	 * Formats approval dates into the table's date column using the PRODUCT_DATE_FORMAT pattern;
	 * only getElements uses it.
	 */
	DateFormat df = new SimpleDateFormat(ManualExplorerUIText.PRODUCT_DATE_FORMAT.text()); 	
	
	/**
	 * Changed only through setLoaded; refresh does not touch it.
	 */
	private boolean isLoaded = false;
	private Composite parent;
	
	@Override
	public void setFocus() {
		this.tableViewer.getTable().setFocus();		
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void dispose() {
		// Disposing the parent also disposes the table and label, and frees the font and colour,
		// because their resource manager is tied to the parent.
		this.parent.dispose();
	}

	@SuppressWarnings("deprecation")
	public ManualExplorerDetailsLETRTab(Composite parent) {
	this.parent = parent;
	LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);		
	// Bold font applied to the status label for all four recognised statuses.
	this.font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));
	// Background for the draft and modified-without-approval statuses.
	this.orange = resManager.createColor(new RGB(255,127,0));
	
	// Both services are looked up once here, and this tab keeps using the instances for its whole
	// lifetime.
	BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
	ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
	this.manualService = context.getService(manualServiceReference);
	ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
	this.productService = context.getService(productServiceReference);
	
	prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
	
	parent.setLayout(new FormLayout());
	
	// Table column layout  
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(tableColumnLayout);		
		FormData fd_composite = new FormData();
		// The 35-pixel top offset leaves room for the status label, which is attached 4 pixels
		// above this composite.
		fd_composite.top = new FormAttachment(0, 35);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100,-10);
		fd_composite.bottom = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);
		
		tableViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER | SWT.VIRTUAL);
		// This key becomes the prefix of the column-order preference that is read by restoreTable
		// and written by saveTableViewerState.
		tableViewer.setData("name", "ManualExplorerDetailsLETRViewPart");	
		
	// Table columns
		createColumns(parent, tableViewer, tableColumnLayout);
		
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);		
			
	// Table content provider
		tableViewer.setContentProvider(new ArrayContentProvider());
		
	// Table comparator
		comparator = new ManualExplorerDetailsLETRTableViewerComparator();
		tableViewer.setComparator(comparator);
		
	// Table double-click listener
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {							
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if (selection.isEmpty()) {
					return;
				}
				
				// The cast holds because refresh always sets the input to a list of
				// ManualExplorerTableLETRElement.
				ManualExplorerTableLETRElement elt = (ManualExplorerTableLETRElement) selection.getFirstElement();
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// The explorer view is found by its id plus the opened release as secondary id; if
				// no such view is open, the double-click does nothing.
				IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease());
	
				if (viewRef != null) {
					ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
					view.expandTreeAndDisplayElement(elt.getElementId());    
				}			    
			}
		});   
		
	// Resize row to fit text width and height
		table.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {				
				TableItem item = (TableItem)event.item;
			    String text = item.getText(event.index);
			    Point size = event.gc.textExtent(text);
			    // Example: text 40 px wide and 15 px high on an 18 px default row gives width 46
			    // and height max(18, 18) = 18, so rows only grow.
			    event.width = size.x + 2*TEXT_MARGIN;
			    event.height = Math.max(event.height, size.y + TEXT_MARGIN);			    		 
			}
		});	
		
	// The foreground is drawn by the PaintItem listener
		table.addListener(SWT.EraseItem, new Listener() {
		 public void handleEvent(Event event) {
		  // Clearing FOREGROUND lets SWT paint the background and selection but not the text,
		  // which the PaintItem listener draws; without this the text would be drawn twice.
		  event.detail &= ~SWT.FOREGROUND;
		 }
		});
		
	// Draw the cell text, vertically centered in columns 1, 2 and 4
		table.addListener(SWT.PaintItem, new Listener() {
		public void handleEvent(Event event) {
			    TableItem item = (TableItem)event.item;
			    String text = item.getText(event.index);
			    int margin = 0;
			    // event.index is the creation-order column index. Columns 0 and 3 are left
			    // top-aligned because getElements fills them with two newline-separated lines.
			    if(event.index == 1 || event.index == 2 || event.index == 4){  
			    
			    	Point size = event.gc.textExtent(text);
			        // Example: row height 36 and text height 15 give a margin of (36-15)/2 = 10;
			        // the max keeps text that is taller than the row from shifting upward.
			        margin = Math.max(0, (event.height - size.y) / 2);
			      }
			    
			      event.gc.drawText(text, event.x + TEXT_MARGIN, event.y + margin, true);
			    }
			  });
	//Restore all the columns order and width from memorized values
		restoreTable(tableViewer);
		
		textStatus = new Label(parent, SWT.NONE);
		FormData fd_textStatus = new FormData();
		// The label sits 4 pixels above the table composite and is aligned to the right edge, with
		// no left attachment.
		fd_textStatus.bottom = new FormAttachment(composite, -4);
		fd_textStatus.right = new FormAttachment(100, -10);
		textStatus.setLayoutData(fd_textStatus);
	}
	

private void createColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
		// The names are suffixed to "ManualExplorerDetailsLETRViewPart_" to form the preference
		// keys, so saved widths follow these resource strings.
		final String[] names = { 
								ManualExplorerUIActivator.getString("explorer.letr.table.m"), 
								ManualExplorerUIActivator.getString("explorer.letr.table.tr.id"), 
								ManualExplorerUIActivator.getString("explorer.letr.table.approval.date"),								
								ManualExplorerUIActivator.getString("explorer.letr.table.applicable.to"), 
								ManualExplorerUIActivator.getString("explorer.letr.table.deleted.by")			
		};
		final String[] titles = {
								ManualExplorerUIActivator.getString("explorer.letr.table.m"), 
								ManualExplorerUIActivator.getString("explorer.letr.table.tr.id"), 
								ManualExplorerUIActivator.getString("explorer.letr.table.approval.date"),			
								ManualExplorerUIActivator.getString("explorer.letr.table.applicable.to"), 
								ManualExplorerUIActivator.getString("explorer.letr.table.deleted.by")			
								};
		// Relative weights summing to 100, so the columns share the table width as 10%, 20%, 20%,
		// 30% and 20%.
		int[] bounds = {										     					
								10, 20, 20, 30, 20
		};
		ManualExplorerDetailsLETRTableColumnLabelProvider labelProvider = new ManualExplorerDetailsLETRTableColumnLabelProvider(); 

		for (int i = 0; i < names.length; i++) {
			// i is passed as the sort index, so sorting follows the creation-order position and
			// not the displayed order.
			TableViewerColumn col = createTableViewerColumn(viewer, layout, "ManualExplorerDetailsLETRViewPart_" + names[i], titles[i], bounds[i], i);		
			col.setLabelProvider( labelProvider );
		}
	}

	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, String name, String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();

		column.setText(title);
		column.setData("name", name);
		// Weight from bounds, minimum width 20 pixels, and the column stays resizable within the
		// layout.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		column.addSelectionListener(getSelectionAdapter(viewer, column, colNumber));

		return viewerColumn;
	}

	private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The comparator decides the direction from the column it is given; the header
				// indicator below only mirrors that direction.
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				column.getParent().setSortDirection(dir);
				column.getParent().setSortColumn(column);
				viewer.refresh();
			}
		};
		return selectionAdapter;
	}
	
	/**
	 * Maps each solution to one table row; a null list yields an empty list, so the table is
	 * cleared.
	 */
	private List<ManualExplorerTableLETRElement> getElements(List<LETRSolution> letrSolutions) {
		List<ManualExplorerTableLETRElement> elementList = new ArrayList<ManualExplorerTableLETRElement>();
		
		if (letrSolutions != null) {
			for (LETRSolution sol : letrSolutions) {
				ManualExplorerTableLETRElement element = new ManualExplorerTableLETRElement();
				
				// The effectivity revmark is appended on a second line unless it is null or equal
				// to the "er" resource string; in that case the cell keeps only the content
				// revmark and a trailing newline.
				if(sol.getEffectivityRevmark() != null && !ManualExplorerUIActivator.getString("explorer.letr.effectivity.er").equals(sol.getEffectivityRevmark())){					
					element.setElementM(sol.getContentRevmark() + ManualExplorerUIActivator.getString("explorer.newline") + sol.getEffectivityRevmark());
				}else{
					element.setElementM(sol.getContentRevmark() + ManualExplorerUIActivator.getString("explorer.newline"));
				}
				element.setElementId(sol.getSolutionId());
				element.setElementTrId(sol.getPackTRId());				
				
				// With no approval date, the row's date is left unset.
				if(sol.getApprovalDate() != null){
					element.setElementApprovalDate(df.format(sol.getApprovalDate()));	
				}			
				// Title and MSN list are joined with the newline resource string, so this cell
				// spans two lines.
				element.setElementApplicableTo(sol.getTitle() + ManualExplorerUIActivator.getString("explorer.newline")+ sol.getMsnList());
				element.setElementDeletedBy(sol.getDeletedBy());									
				elementList.add(element);
				
			}		
			return elementList;
		}	else {
			return elementList;
		}	
	}

	@Override
	public void refresh() {
		// On ServiceException the trace is printed and the status label is cleared. If the first
		// call failed the table is emptied; if only the status call failed, the new solutions are
		// shown without a status.
		this.selectedElementId = this.manualService.getSelectedElementId();
		List<LETRSolution> letrSolutions = new ArrayList<LETRSolution>(); 
		try {
			letrSolutions = this.productService.getLETRInProduct(selectedElementId);
			status = this.productService.getLETRStatus(selectedElementId, letrSolutions);
		} catch (ServiceException e) {			
			e.printStackTrace();
			status = null;
			textStatus.setBackground(null);
			textStatus.setText("");
		}
		
		// Statuses are matched case-insensitively against four resource strings; any other value,
		// including null, leaves the label's text and colours as they were.
		if(ManualExplorerUIActivator.getString("explorer.product.status.easa.approved").equalsIgnoreCase(status)) {	
			// Both approved statuses use white text on blue; the draft and modified statuses below
			// set only an orange background and keep the current foreground.
			textStatus.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
			textStatus.setFont(font);
			textStatus.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			textStatus.setText(status);			
		} else if(ManualExplorerUIActivator.getString("explorer.product.status.cqc.approved").equalsIgnoreCase(status)){
			textStatus.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
			textStatus.setFont(font);
			textStatus.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			textStatus.setText(status);			
		} else if(ManualExplorerUIActivator.getString("explorer.product.status.draft").equalsIgnoreCase(status)){
			textStatus.setBackground(orange);
			textStatus.setFont(font);
			textStatus.setText(status);
		} else if (ManualExplorerUIActivator.getString("explorer.product.status.data.modified.without.approval").equalsIgnoreCase(status)){
			textStatus.setBackground(orange);	
			textStatus.setFont(font);			
			textStatus.setText(status);
		} 		
		
		// Re-layout is needed because the label's text and font may change its size, and it has no
		// fixed width.
		textStatus.getParent().layout();
		
		// Add all elements in the table
		this.tableViewer.setInput(this.getElements(letrSolutions));
 }
	
	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		// Restore all columns width
		for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
			String name = (String) tableColumn.getData("name");
			// getInt returns 0 for a missing key, so columns without a saved width keep the width
			// from the column layout.
			int width = this.prefs.getInt(name + "_width");
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}
		// Restore all columns order
		String order = this.prefs.getString(tableName + "_orders");
		if (order != null && !"".equals(order)) {
			// Example: "2#0#1#3#4" becomes {2,0,1,3,4}; the stored string must hold one index for
			// each column for setColumnOrder to accept it.
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			int i = 0;
			for (i = 0; i < orders.length; i++) {
				tmp[i] = Integer.parseInt(orders[i]);
			}
			tableViewer.getTable().setColumnOrder(tmp);
		}
	}

	@Override
	public void saveState() {
		if (this.tableViewer != null) {
			// Reading widths from a disposed table would throw, so the save is skipped after
			// disposal.
			if (this.tableViewer.getTable().isDisposed() == false) {
				// Save columns order/width into the RCP preferences
				this.saveTableViewerState(this.tableViewer);
			}
		}					
	}
	
	private void saveTableViewerState(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		TableColumn tableColumn;

		// Save all columns width
		for (TableColumn tmpTableColumn : tableViewer.getTable().getColumns()) {
			tableColumn = tmpTableColumn;
			String name = (String) tableColumn.getData("name");
			this.prefs.setValue(name + "_width", tableColumn.getWidth());
		}
		// Save all columns order
		Table t = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		// Example: an order of {2,0,1,3,4} is stored as "2#0#1#3#4", the format restoreTable
		// splits on "#".
		int[] orders = t.getColumnOrder();
		for (int i = 0; i < orders.length; i++) {
			if (i > 0) {
				sb.append("#");
			}
			sb.append(orders[i]);
		}
		this.prefs.setValue(tableName + "_orders", sb.toString());
	}

	@Override
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

}
