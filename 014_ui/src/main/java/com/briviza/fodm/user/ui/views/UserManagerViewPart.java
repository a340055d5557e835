/*
 * Shows every user from the user service in a sortable, multi-select table whose column widths and
 * order persist in the bundle preference store. The constructor obtains the service and the store.
 * createPartControl builds the six columns, restores the saved layout, and wires up sorting,
 * double-click editing and the context menu before loading data. refresh reloads the users on
 * creation and whenever the view gets focus. The layout is written back when any part on the page
 * is hidden and when the workbench saves the part state.
 */
package com.briviza.fodm.user.ui.views;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.fodm.user.ui.UserUIActivator;

import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * UserManager view part : display a list of User wrapped in a TableViewer 
 *
 */
public class UserManagerViewPart extends ViewPart {
	
	/**
	 * the view Id 
	 */
	public static final String ID = "com.briviza.fodm.user.ui.usermanager"; //$NON-NLS-1$

	private TableViewer tableViewer;
	
	private Table table;

	/**
	 * Shared by the column selection adapters and restoreTable, it holds the current sort column
	 * and direction.
	 */
	private UserManagerViewerComparator comparator;

	private IUserService userService;

	private IPreferenceStore prefs;

	private IPartListener2 partListener;
	
	/**
	 * Constructor
	 */
	public UserManagerViewPart() {
		// The user service is looked up once, when the view is instantiated, and every refresh
		// reuses it.
		BundleContext bc = UserUIActivator.getDefault().getBundle()
				.getBundleContext();

		ServiceReference<IUserService> userServiceRef = bc.getServiceReference(IUserService.class);
		userService = bc.getService(userServiceRef);
		
		prefs = UserUIActivator.getDefault().getPreferenceStore();

	}
	
	@Override
	public void createPartControl(Composite parent) {
	    FormLayout form_layout = new FormLayout();
	    
	    parent.setLayout(form_layout);
	    

	    TableColumnLayout tableColumnLayout = new TableColumnLayout();

		Composite tableComposite = new Composite(parent, SWT.NONE);
		tableComposite.setLayout(tableColumnLayout);        

        FormData fd_composite;
	    fd_composite = new FormData();
	    // These attachments leave a 10-pixel margin on every side. The TableColumnLayout inside
	    // the composite then divides the width among the columns by weight.
	    fd_composite.top = new FormAttachment(0,10);
	    fd_composite.left = new FormAttachment(0,10);
	    fd_composite.right = new FormAttachment(100,-10);
	    fd_composite.bottom = new FormAttachment(100,-10);
	    tableComposite.setLayoutData(fd_composite);
		
		

		this.tableViewer = new TableViewer(tableComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		// This name prefixes the preference key for the column order, which becomes
		// UserManager_orders.
		this.tableViewer.setData("name", "UserManager");
		createColumns(parent, this.tableViewer, tableColumnLayout);
		this.table = this.tableViewer.getTable();
		this.table.setHeaderVisible(true);
		this.table.setLinesVisible(true);
		
		this.tableViewer.setContentProvider(new ArrayContentProvider());
		
		// Set the sorter for the table
		this.comparator = new UserManagerViewerComparator();
		this.tableViewer.setComparator(this.comparator);

		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				
				
				// The edit command receives only an empty SWT event with no selection attached;
				// this check just skips running it when nothing is selected.
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				

				if (selection.isEmpty()){
					return;
				}
				
				IHandlerService handlerService = PlatformUI.getWorkbench()
		                .getService(IHandlerService.class);
				try {
					handlerService.executeCommand("com.briviza.fodm.user.ui.commands.editUser", new Event());
				}catch (Exception ex) {
					// Command failures, such as a command that is not enabled or not handled, are
					// only printed.
					ex.printStackTrace(); 
				}
			}
		});
		
		MenuManager menuManager = new MenuManager();
		// The "additions" group gives menu contributions registered against this viewer's context
		// menu a place to add their items.
		menuManager.add(new Separator("additions"));
		this.tableViewer.getTable().setMenu(menuManager.createContextMenu(this.tableViewer.getTable()));
		getSite().registerContextMenu(menuManager, this.tableViewer);
		// Making the viewer the site's selection provider exposes the selected User objects as the
		// workbench selection.
		getSite().setSelectionProvider(this.tableViewer);
		
		// Restoring must come after the columns and the comparator exist, because it reads each
		// column's name and sets the sort column.
		restoreTable(this.tableViewer);

		getViewSite().getPage().addPartListener(partListener = new IPartListener2() {
			public void partVisible(IWorkbenchPartReference partRef) {
				
			}
			public void partOpened(IWorkbenchPartReference partRef) {
				
			}
			public void partInputChanged(IWorkbenchPartReference partRef) {
				
			}
			// This fires for any part on the page that is hidden, not only this view. saveState
			// skips the work once the table is disposed.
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
		});

		refresh();
	}
	
	@Override
	public void setFocus() {
		// The whole user list is reloaded every time the view receives focus.
		refresh();
	}
	
	  /**
	   * Create the selection adapter
	   * that sorts the table when a column is selected.
	   *
	   * @return The new selection adapter
	   */
	  private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index)
	  {
		  
	    // Clicking the column that is already sorted flips the comparator direction. Clicking a
	    // different column makes it the sort column in descending order, which is shown as
	    // SWT.DOWN.
	    SelectionAdapter selectionAdapter = new SelectionAdapter() {
	      public void widgetSelected(SelectionEvent e) {
	        comparator.setColumn(index);
	        
	        int dir = comparator.getDirection();
	        
	        tableViewer.getTable().setSortDirection(dir);
	        tableViewer.getTable().setSortColumn(column);
	        tableViewer.refresh();
	      }
	    };
	    
	    return selectionAdapter;
	  }

	// This will create a column for the table
	  private TableViewerColumn createTableViewerColumn(TableViewer tableViewer, TableColumnLayout tableColumnLayout, String colName, String colText, int colWeight, int colNumber) {

	    TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
	    
	    TableColumn column = viewerColumn.getColumn();
	    column.setText(colText);
	    
	    // The name prefixes this column's width preference key, e.g. UserManager_Login_width.
	    column.setData("name", colName);

	    // Each column gets a share of the width but never less than 20 pixels. The weights in
	    // createColumns sum to 100, so they act as percentages.
	    tableColumnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(colWeight, 20, true));
	    column.setResizable(true);
	    column.setMoveable(true);
	    
	    // colNumber is the creation index, which the comparator switches on even after the user
	    // moves the columns.
	    column.addSelectionListener(getSelectionAdapter(column, colNumber));
	    
	    return viewerColumn;
	  }
	  
	  private void createColumns(Composite parent, TableViewer tableViewer, TableColumnLayout tableColumnLayout) {

		  // The three arrays run in parallel and must stay the same length. Position i is the
		  // column index that the label provider and the comparator use.
		  String[] colName = new String[]{"Login", "FullName", "Emailaddress", "Profile", "Status", "Logged"};
		  String[] colText = new String[]{UserUIActivator.getString("user.login"), 
				  						  UserUIActivator.getString("user.full.name"), 
				  						  UserUIActivator.getString("user.email.address"), 
				  						  UserUIActivator.getString("user.profile"), 
				  						  UserUIActivator.getString("user.status"), 
				  						  UserUIActivator.getString("user.logged")};
		  
		  int[] colWeight = new int[]{14, 23, 34, 13, 7, 9};

		  		  
		  // One label provider serves every column. It is built on parent, so its colours are
		  // released together with the view's control.
		  UserManagerColumnLabelProvider labelProvider = new UserManagerColumnLabelProvider(parent);
		  
		  for (int i = 0 ; i < colName.length ; i++) {
			  TableViewerColumn col;
				col = createTableViewerColumn(	tableViewer, tableColumnLayout, 
												"UserManager_" + colName[i], 
												colText[i], 
												colWeight[ i ] , i);
				col.setLabelProvider(labelProvider);
		  }
		  
	  }
	  
	public void refresh(){
		try {
			// On ServiceException the error is only printed and the table keeps its previous
			// input.
			List<User> users = userService.getUsers();
			
			tableViewer.setInput(users);
			tableViewer.refresh();
			
			// Clearing and then reapplying the selection makes the viewer send selection
			// notifications again, so selection listeners see the reloaded rows.
			ISelection sel = tableViewer.getSelection();
			tableViewer.setSelection(null);
			tableViewer.setSelection(sel);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	
	//////////// methods to save the state of the viewpart on shutdown //////////////////////
	
	public void saveState(){
		// saveState can run before createPartControl or after the table is disposed; in both cases
		// nothing is saved.
		if (tableViewer != null && !tableViewer.getTable().isDisposed()){
			saveTableViewerState(tableViewer);
		}
	}
	
	private void saveTableViewerState(TableViewer tableViewer){
		
		String name = (String) tableViewer.getData("name");
		
		TableColumn cols[] = tableViewer.getTable().getColumns();
		
		for (TableColumn col : cols){
			String nameCol = (String) col.getData("name");

			prefs.setValue(nameCol + "_width", col.getWidth());
		}
		
		// orders 
		Table t = tableViewer.getTable();
		
		StringBuilder sb = new StringBuilder();
		
		// getColumnOrder gives creation indexes in display order. For example, dragging Profile to
		// the front gives 3#0#1#2#4#5.
		int[] orders = t.getColumnOrder();
		
		for (int i = 0 ; i < orders.length ; i++){
			if (i>0)
				sb.append("#");
			sb.append(orders[i]);
		}
		
		prefs.setValue(name + "_orders", sb.toString());
	}
	
	private void restoreTable(TableViewer tableViewer){
	
		String name = (String) tableViewer.getData("name");
		
		TableColumn cols[] = tableViewer.getTable().getColumns();
		
		for (TableColumn col : cols){
			String nameCol = (String) col.getData("name");
			
			// An unset key reads as 0, the store's integer default, so the width set by the
			// layout's weights is kept.
			int w = prefs.getInt(nameCol + "_width");
			if (w!=0)
				col.setWidth(w);
		}
		
		// orders 
		
		int firstColumnIndex = 0;
		
		String s = prefs.getString(name + "_orders");
		// An empty string means nothing has been saved yet. The creation order then stays and
		// column 0 becomes the sort column.
		if (s!=null && !"".equals(s)){
			String[] parts = s.split("#");
			int[] tmp = new int[parts.length];
			
			for (int i = 0 ; i < parts.length ; i++){
				if (i==0)
					firstColumnIndex = Integer.parseInt(parts[i]);
				
				tmp[i] = Integer.parseInt(parts[i]);
			}
			
			// setColumnOrder needs the saved order to list every current column exactly once.
			tableViewer.getTable().setColumnOrder(tmp);
		}
		
		// setColumn either toggles the direction or sets it to descending. The setDirection(0)
		// call that follows forces ascending, reported as SWT.UP, whichever path setColumn took.
		comparator.setColumn(firstColumnIndex);
		comparator.setDirection(0);

		int dir = comparator.getDirection();
		
		tableViewer.getTable().setSortDirection(dir);
		// cols is in creation order, so indexing it with firstColumnIndex picks the column that is
		// now displayed first.
		tableViewer.getTable().setSortColumn(cols[firstColumnIndex]);
		tableViewer.refresh();
	}
   /**
    * @see org.eclipse.ui.part.WorkbenchPart#saveState(org.eclipse.ui.IMemento)
    */
   @Override
   public void saveState(IMemento memento) {
      saveState();
      super.saveState(memento);
   }

   @Override
   public void dispose() {
      // The listener is registered on the page, so it is removed here; otherwise it would keep
      // calling saveState after the view is gone.
      if (partListener != null) getViewSite().getPage().removePartListener(partListener);
      super.dispose();
   }
}
