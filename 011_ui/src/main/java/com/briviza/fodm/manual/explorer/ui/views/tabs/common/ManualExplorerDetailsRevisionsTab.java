/*
 * Shows the revision marks of the element selected in the manual explorer as a sortable table with
 * one row per highlight, and lets permitted users add, edit or delete them. The constructor looks
 * up the OSGi services, builds the table and picks one set of buttons from the opened release, the
 * user's profile and whether the element is customizable. refresh asks the revision service for
 * the element's revmarks, flattens them through getElements into RevisionTableElement rows and
 * hands them to the viewer, where TableLabelProvider renders them. Column widths and order are
 * stored in the plugin preference store: restoreTable applies them at construction and saveState
 * writes them back.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.common;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.dialogs.RevisionDialog;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.model.RevisionTableElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsRevisionViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.user.ILogginService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsRevisionsTab implements TabPanel {
	/**
	 * Each service is fetched once in the constructor and kept for the lifetime of the tab.
	 */
	private IRevisionService revisionService;
	private ILogginService logginService;
	private IManualService manualService;
	private IProductElementService productElementService;
	private IProductService productService;
	private IConcurrentAccessService concurrentAccessService;
	
	/**
	 * Set from the manual service in the constructor and again at the start of each refresh, so a
	 * value given through the setter lasts only until the next refresh.
	 */
	private String selectedElementId;
	/**
	 * Icon of the node selected in the explorer, drawn in column 0 of rows that show revmark data.
	 * The tab creates it, so the tab must dispose it, both in refresh when it is replaced and in
	 * dispose.
	 */
	private Image selectedImage;
	private TableViewer tableViewer;
	/**
	 * Formats highlight dates for column 5, for example 2020-03-15.
	 */
	private SimpleDateFormat sdf;
	
	/**
	 * Only one group is ever created: either btnView alone, or Add, Edit and Delete together. The
	 * buttons of the other group stay null, and the selection listener relies on that.
	 */
	private Button btnView;
	private Button btnAdd;
	private Button btnEdit;
	private Button btnDelete;
	
	
	/**
	 * Only setLoaded changes this flag; nothing inside the tab sets it.
	 */
	private boolean isLoaded = false;
	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void dispose() {
		// The image is not part of the widget tree, so disposing the parent does not release it
		// and it is disposed separately.
		parent.dispose();
		if(selectedImage != null) selectedImage.dispose();
	}

	@Override
	public void setFocus() {
		tableViewer.getTable().setFocus();
	}

	/******************************************* Attributes to save column state ***************************************/
	
	private IPreferenceStore prefs;
	
	
	/**
	 * Shared by every column header listener, so a click on any header changes the sort order of
	 * the whole viewer.
	 */
	private ManualExplorerDetailsRevisionViewerComparator comparator;
		
	/**
	 * Serves the viewer's input. refresh always passes a List of RevisionTableElement, so
	 * getElements takes the List branch and returns the rows as an array.
	 */
	private class RevisionContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getChildren(Object parentElement) {
			if(parentElement instanceof List<?>) return ((List<?>)parentElement).toArray();
			if(parentElement instanceof Revmark)  return ((Revmark)parentElement).getHighlights().toArray();
			return new Object[0];
		}
	
		@Override
		public Object getParent(Object element) { return null; }
	
		@Override
		public boolean hasChildren(Object element) { 
			// A list counts as having children only when it is non-empty, and a Revmark only when
			// it has at least one highlight.
			if(element instanceof List<?>) { if(((List<?>) element).size() > 0) return true; else return false; }
			if(element instanceof Revmark) { if(((Revmark) element).getHighlights().size() > 0) return true; else return false; }
			return false; 
		}
	
		@Override
		public Object[] getElements(Object o) { return getChildren(o); }
	
		@Override
		public void dispose() { }
	
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }

	}
	
	
	ProductElement selectedProductElement;
	String manualName;
	
	/**
	 * Column indexes 0 to 7 follow the order set in createColumns. Columns 0 to 4 hold revmark
	 * data and stay blank on rows whose displayRevmark flag is false. A revmark with three
	 * highlights therefore shows its Chg, Origin, XPath and Context once, and its date, type and
	 * text on all three rows.
	 */
	private class TableLabelProvider implements ITableLabelProvider {
	
		@Override
		public Image getColumnImage(Object elt, int columnIndex) {
			RevisionTableElement element = (RevisionTableElement) elt;
			// The icon marks the row that carries the revmark data, so continuation rows stay
			// without an image.
			if(columnIndex == 0 && element.isDisplayRevmark()) { return selectedImage; }
			return null;
		}
	
		@Override
		public String getColumnText(Object elt, int columnIndex) {
			RevisionTableElement element = (RevisionTableElement) elt;
			switch (columnIndex) {
			case 0 : return null;
			case 1 : if(element.isDisplayRevmark()) return element.getChg(); else return "";
			// A null or empty origin is shown as a fixed default label instead of a blank cell.
			case 2 : if(element.isDisplayRevmark())
							 { if(element.getOrigin() == null || element.getOrigin().isEmpty()) { return "acme"; } 
							   else return element.getOrigin();
							 }
							else return "";
			case 3 : if(element.isDisplayRevmark()) return element.getPath(); else return "";
			case 4 : if(element.isDisplayRevmark()) return (element.getLocationLabel() + ""); else return "";
			// Rows built for a revmark with no highlights have a null date and get an empty cell.
			case 5 : if(element.getDate() != null) return sdf.format(element.getDate()); else return "";
			case 6 : return element.getType();
			case 7 : return element.getDisplayedText();
			}
			// Indexes outside 0 to 7 produce no text.
			return null;
		}
		
		@Override
		public void addListener(ILabelProviderListener listener) { }

		@Override
		public void dispose() { }
	
		/**
		 * Returning true makes every property change on an element trigger a relabel.
		 */
		@Override
		public boolean isLabelProperty(Object element, String property) { return true; }
	
		@Override
		public void removeListener(ILabelProviderListener listener) { }
		
	}
	
	
	private Composite parent;
	
	/**
	 * Steps run in this order: services, table and providers, the customizability check, buttons,
	 * then saved column state. The constructor does not load any rows; the table stays empty until
	 * refresh is called.
	 */
	public ManualExplorerDetailsRevisionsTab(Composite parent) {
		this.parent = parent;
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
		
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		
		ServiceReference<IRevisionService> revisionServiceReference = context.getServiceReference(IRevisionService.class);
		revisionService = context.getService(revisionServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);

		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);

		
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		concurrentAccessService = context.getService(concurrentAccessServiceReference);
		
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);

		sdf = new SimpleDateFormat("yyyy-MM-dd");	
			
		// The table composite keeps 10-pixel margins and ends 50 pixels above the bottom, which
		// leaves room for the button row placed 10 pixels from the bottom.
		parent.setLayout(new FormLayout());
			
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(tableColumnLayout);

			FormData fd_composite = new FormData();
			fd_composite.top = new FormAttachment(0, 10);
			fd_composite.left = new FormAttachment(0, 10);
			fd_composite.right = new FormAttachment(100, -10);
			fd_composite.bottom = new FormAttachment(100, -50);
			composite.setLayoutData(fd_composite);
		
			tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);

			// This name prefixes the preference key for column order, which restoreTable and
			// saveTableViewerState both read from the viewer data.
			tableViewer.setData("name", "ManualExplorerDetailsRevisionViewPart");

			
			// The header listeners read the comparator field only when clicked, so assigning the
			// comparator after the columns are created is enough.
			createColumns(parent, tableViewer, tableColumnLayout);
			final Table table = tableViewer.getTable();
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			
			comparator = new ManualExplorerDetailsRevisionViewerComparator();
			tableViewer.setComparator(comparator);

			
			tableViewer.setContentProvider(new RevisionContentProvider());
			tableViewer.setLabelProvider(new TableLabelProvider());

			// Buttons are enabled only for rows with displayRevmark set, which are the rows that
			// show a revmark's data. An empty selection leaves the current enablement unchanged.
			tableViewer.addSelectionChangedListener(new ISelectionChangedListener() { 
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
			  IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if(selection.isEmpty()) return;
				Object elt = selection.getFirstElement();
				RevisionTableElement e = (RevisionTableElement) elt;
				if(e.isDisplayRevmark()) {
		
					// Only one set of buttons exists: in edit mode btnView is null, and in
					// view mode btnDelete and btnEdit are null.
					if(btnView == null) { 
						btnDelete.setEnabled(true); 
						btnEdit.setEnabled(true);
					} else btnView.setEnabled(true);					
				} else {
					if(btnView == null) { 
						btnDelete.setEnabled(false); 
						btnEdit.setEnabled(false);
					} else btnView.setEnabled(false);					
				}
			  }
			});
			
			// Determines if user is allowed to change things
			boolean isCustomizable = true;
			// A product element uses its own flag. Any other id is looked up as a product, which
			// is customizable unless its manual is named "AFM". An id that is neither is not
			// customizable. With no selected id the value stays true, and on a ServiceException
			// the element is treated as not customizable.
			try {
				selectedElementId = manualService.getSelectedElementId();
				if(selectedElementId != null) {
					selectedProductElement = productElementService.getProductElement(selectedElementId);
					if(selectedProductElement != null) isCustomizable = selectedProductElement.isCustomizable();
					else {
						Product selectedProduct = productService.getProduct(selectedElementId);
						if(selectedProduct != null) {
							// The manual name is kept in a field as well as being used for the
							// check below.
							Manual manual = productService.getManual(selectedProduct.getManualId());
							manualName = manual.getManualName();
							isCustomizable = !"AFM".equals(manualName);
						}
						else isCustomizable = false;
					}
				}
			} catch(ServiceException se) { se.printStackTrace(); isCustomizable = false; }


			// The Add, Edit and Delete buttons appear only when the opened release is "Working",
			// the current user's profile id is not "1", and the element is customizable. In every
			// other case only the View button is created.
			if("Working".equals(manualService.getOpenedRelease()) && !"1".equals(logginService.getCurrentUser().getProfileId()) && isCustomizable) {
				/*********************************************** Create DELETE button ********************************************************/
				btnDelete = new Button(parent, SWT.NONE);
				FormData fd_btnDelete = new FormData();
				fd_btnDelete.right = new FormAttachment(100, -10);
				fd_btnDelete.bottom = new FormAttachment(100, -10);
				btnDelete.setLayoutData(fd_btnDelete);
				btnDelete.setText("Delete");
				btnDelete.setEnabled(false);
				btnDelete.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
						if(selection.isEmpty()) return;
						
						// The check runs on every click. A null result means the change may go
						// ahead; any other value is the message shown to the user.
						String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
						if (error == null) {
							RevisionTableElement revmark = (RevisionTableElement) selection.getFirstElement();
							if(MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Confirm revision mark deletion", "Are you sure you have to delete revision mark with its highlights ?")) {
								try {
									// Deletes the whole revmark held by the selected row,
									// including all its highlights, even when the chosen row is a
									// highlight row, and then reloads the table.
									revisionService.deleteRevmarkOnElement(revmark.getRevmark(), manualService.getSelectedElementId());
									refresh();
								} catch(ServiceException e1) {
									e1.printStackTrace();
									MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Revision mark deletion error", "The revision mark could not be deleted: " + e1.getMessage());
								}
							}
							super.widgetSelected(e);
						}
						else {
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);							
						}
					}
				});

				/********************************************** Create EDIT button ***********************************************************/
				btnEdit = new Button(parent, SWT.NONE);
				FormData fd_btnEdit = new FormData();
				fd_btnEdit.bottom = new FormAttachment(100, -10);
				fd_btnEdit.right = new FormAttachment(btnDelete, -8, SWT.LEFT);
				btnEdit.setLayoutData(fd_btnEdit);
				btnEdit.setText("Edit");
				btnEdit.setEnabled(false);
				btnEdit.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
						if(selection.isEmpty()) return;
						
						String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
						if (error == null) {
							RevisionTableElement revmark = (RevisionTableElement) selection.getFirstElement();
							// The dialog works on the row's revmark in "edit" mode, and the table
							// is reloaded only when the dialog closes with OK.
							RevisionDialog dlg = new RevisionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "edit", revmark.getRevmark(), manualService.getSelectedElementId(), manualService.getSelectedElementType());
							dlg.setBlockOnOpen(true);
							if(dlg.open() == Window.OK) refresh();
						}
						else {
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);							
						}
					}
				});
				
				
				/********************************************** Create ADD button ***********************************************************/
				btnAdd = new Button(parent, SWT.NONE);
				FormData fd_btnAdd = new FormData();
				fd_btnAdd.bottom = new FormAttachment(100, -10);
				fd_btnAdd.right = new FormAttachment(btnEdit, -8, SWT.LEFT);
				btnAdd.setLayoutData(fd_btnAdd);
				btnAdd.setText("Add");
				btnAdd.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
						if (error == null) {
							Revmark revmark;
							try {
								// A new revmark is prepared by the service for the selected
								// element and passed to the dialog in "add" mode.
								revmark = revisionService.initializeRevmark(manualService.getSelectedElementId());
								RevisionDialog dlg = new RevisionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "add", revmark, manualService.getSelectedElementId(), manualService.getSelectedElementType());
								dlg.setBlockOnOpen(true);
								if(dlg.open() == Window.OK) refresh();

								// Whether or not the dialog ended with OK, the explorer view for
								// the opened release is brought up and its selected node is
								// refreshed. A PRODUCT node is refreshed directly; any other node
								// is reloaded for the current user and wrapped under its old
								// parent. Errors here are only printed.
								ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
								ManualExplorerTreeElement targetParent = explorer.getSelection();
								if("PRODUCT".equals(targetParent.getElementType())) {
									explorer.refreshNode(targetParent);
									
								} else {
									ManualExplorerElement eltParent = productElementService.loadTreeElement(targetParent.getElementID(), logginService.getCurrentUser().getId());
									ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltParent, (ManualExplorerTreeElement) targetParent.getParent());
									explorer.refreshNode(elem);
								}
																
							} catch (ServiceException e1) { e1.printStackTrace();
							} catch (Exception se) { se.printStackTrace(); }
						}
						else {
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);							
						}
					}
				});
			}
			else {
				/********************************************** Create View button ************************************************************/
				btnView = new Button(parent, SWT.NONE);
				FormData fd_btnView = new FormData();
				fd_btnView.bottom = new FormAttachment(100, -10);
				fd_btnView.right = new FormAttachment(100, -10);
				btnView.setLayoutData(fd_btnView);
				btnView.setText("View");
				btnView.addSelectionListener(new SelectionAdapter() {});
				btnView.setEnabled(false);
				btnView.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
						if(selection.isEmpty()) return;
						
						RevisionTableElement revmark = (RevisionTableElement) selection.getFirstElement();
						RevisionDialog dlg = new RevisionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "view", revmark.getRevmark(), manualService.getSelectedElementId(), manualService.getSelectedElementType());
						dlg.setBlockOnOpen(true);
						if(dlg.open() == Window.OK) refresh();
					}
				});
			}
			
			// Runs last, because saved widths and order can be applied only once all columns
			// exist.
			restoreTable(tableViewer);
	}
  	
  	/**
  	 * The three arrays are parallel, and index i becomes the column index used by the label
  	 * provider and the comparator. For example, "changeCode" gives the column name
  	 * "ManualExplorerDetailsRevisionViewPart_changeCode" and the width key
  	 * "ManualExplorerDetailsRevisionViewPart_changeCode_width".
  	 */
  	private void createColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
  		String[] names = {"icon", "changeCode", "revOrigin", "revXPath", "revContent", "hlDate", "hlType", "hlText"};
  		String[] titles = {"", "Chg", "Origin", "XPath", "Context", "Date", "Type", "Text"};
  		int[] bounds = {50, 50, 100, 200, 100, 80, 80, 200};
		for(int i = 0; i < names.length; i++) createTableViewerColumn(viewer, layout, "ManualExplorerDetailsRevisionViewPart_" + names[i], titles[i], bounds[i], i);
  	}
	  
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, String name, String title, int bound, int colNumber) {
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		
		column.setText(title);
		column.setData("name", name);
		// The bounds act as weights with a minimum width of 20. They add up to 860, so XPath and
		// Text each get about 200/860, or roughly 23%, of the table width.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
	
		column.setMoveable(true);
		final int index = colNumber;
		column.addSelectionListener(getSelectionAdapter(viewer, column, index));
		return viewerColumn;
	}
	
	/**
	 * On a header click the comparator takes this column, the table shows the comparator's
	 * direction as its sort arrow, and the viewer re-sorts.
	 */
	private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comparator.setColumn(index);
		        int dir = comparator.getDirection();
		        column.getParent().setSortDirection(dir);
		        column.getParent().setSortColumn(column);
		        viewer.refresh();
			}
		};
		return selectionAdapter;
	}
  
  	@Override
  	public void refresh() {
		// Reloads the element id first, so the rows always match the element currently selected in
		// the manual service.
		selectedElementId = manualService.getSelectedElementId();
  		IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease());
		Image oldImage = selectedImage;
		// The icon is updated only while the explorer view for the opened release is open;
		// otherwise the previous image is kept.
		if (viewRef != null) {
			ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(false);
			selectedImage = ManualExplorerUIActivator.getImageDescriptor("icons/" + view.getSelection().getIcon()).createImage();
		}

		List<Revmark> revmarks = new ArrayList<>();
		try { 
			ProductElement pe = productElementService.getProductElement(selectedElementId); 
			// An id that is not a product element is treated as a product. If a lookup fails, the
			// list stays empty and the table is cleared.
			if(pe == null) revmarks = revisionService.getProductRevmarks(selectedElementId);
			else revmarks = revisionService.getProductElementRevmarks(selectedElementId);
		} catch (ServiceException e) { e.printStackTrace();
		} catch(Exception e) { e.printStackTrace(); }

		tableViewer.setInput(getElements(revmarks));
		// The previous icon is disposed only after the new input is set, and only when a new image
		// actually replaced it.
		if(oldImage != null && oldImage != selectedImage) oldImage.dispose();
	}
  

	public String getSelectedElementId() {
		return selectedElementId;
	}

	public void setSelectedElementId(String selectedElementId) {
		this.selectedElementId = selectedElementId;
	}
	
	@Override
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
	/**
	 * A missing width key reads back as 0 and is skipped, so the layout's weighted width remains
	 * in effect. The order string is a list of column indexes joined by "#", for example
	 * "0#2#1#3#4#5#6#7". An empty order string leaves the creation order in place.
	 */
	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		TableColumn[] cols;
		TableColumn tableColumn;
		String name = "";
		int width;

		cols = tableViewer.getTable().getColumns();
		for(TableColumn c : cols) { tableColumn = c; name = (String) tableColumn.getData("name"); width = prefs.getInt(name + "_width"); if(width != 0) tableColumn.setWidth(width); }

		String order = prefs.getString(tableName + "_orders");
		if(order == null || "".equals(order)) return;
		String[] orders = order.split("#"); int[] tmp = new int[orders.length];
		for (int i = 0; i < orders.length; i++) tmp[i] = Integer.parseInt(orders[i]);
		tableViewer.getTable().setColumnOrder(tmp);
	}
	
	/**
	 * Nothing is stored once the table has been disposed.
	 */
	@Override
	public void saveState() {
		// Also save the viewer state 
		if (tableViewer != null && !tableViewer.getTable().isDisposed())
			saveTableViewerState(tableViewer);	
	}
	
	private void saveTableViewerState(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		TableColumn[] cols;
		TableColumn tableColumn;
		String name = "";

		cols = tableViewer.getTable().getColumns();
		// Each width is stored under its column's own name, so it matches the key restoreTable
		// reads.
		for(TableColumn c : cols) { tableColumn = c; name = (String) tableColumn.getData("name"); prefs.setValue(name + "_width", tableColumn.getWidth());}


		Table t = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		int[] orders = t.getColumnOrder();
		// The order [0,2,1] is written as "0#2#1", the format restoreTable splits back into
		// indexes.
		for(int i = 0; i < orders.length; i++) { if(i > 0) sb.append("#"); sb.append(orders[i]); }
		prefs.setValue(tableName + "_orders", sb.toString());
	}
	  
	/**
	 * Turns revmarks into table rows. A revmark with n highlights becomes n rows, and only the
	 * first of them has displayRevmark set. A revmark with no highlights becomes one row with a
	 * null date and empty type and text. For example, revmark A with 3 highlights and revmark B
	 * with none give 4 rows, of which the first and the fourth show revmark data. Every row holds
	 * its revmark so that Edit, Delete and View act on the whole mark.
	 */
	private List<RevisionTableElement> getElements(List<Revmark> revmarks) {
		ArrayList<RevisionTableElement> result = new ArrayList<>();
		RevisionTableElement elt;
		for(Revmark revmark : revmarks) {
			if(revmark.getHighlights().size() > 0) {
				if(revmark.getHighlights().size() > 1) {
					boolean first = true;
					for(Highlight hl : revmark.getHighlights()) {
						elt = new RevisionTableElement();
						elt.setDisplayRevmark(first);
						elt.setChg(revmark.getChg());
						elt.setOrigin(revmark.getOrigin());
						elt.setPath(revmark.getPath());
						elt.setLocationLabel(revmark.getLocationLabel());
						elt.setDate(hl.getDate());
						elt.setType(hl.getType());
						elt.setDisplayedText(hl.getDisplayedText());
						elt.setRevmark(revmark);
						first = false;
						result.add(elt);
					}
				} else {
					elt = new RevisionTableElement();
					elt.setDisplayRevmark(true);
					elt.setChg(revmark.getChg());
					elt.setOrigin(revmark.getOrigin());
					elt.setPath(revmark.getPath());
					elt.setLocationLabel(revmark.getLocationLabel());
					elt.setDate(revmark.getHighlights().get(0).getDate());
					elt.setType(revmark.getHighlights().get(0).getType());
					elt.setDisplayedText(revmark.getHighlights().get(0).getDisplayedText());
					elt.setRevmark(revmark);
					result.add(elt);
				}
			} else {
				elt = new RevisionTableElement();
				elt.setDisplayRevmark(true);
				elt.setChg(revmark.getChg());
				elt.setOrigin(revmark.getOrigin());
				elt.setPath(revmark.getPath());
				elt.setLocationLabel(revmark.getLocationLabel());
				elt.setDate(null);
				elt.setType("");
				elt.setDisplayedText("");
				elt.setRevmark(revmark);
				result.add(elt);
			}
		}
		return result;
	  }
}
