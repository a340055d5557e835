/*
 * Shows the LOM items of the selected product in a sortable table above a detail form, and lets
 * the user add, edit, delete and copy them through the product service. The constructor looks up
 * the OSGi services, builds every widget and wires the listeners. refresh reloads the table inside
 * a progress dialog and selects the first row, and the table selection listener then fills the
 * form through refreshDetail. Add and Edit detach that listener so a selection change cannot
 * overwrite the form while the user types, and the Save and Cancel handlers reattach it. View, add
 * and edit modes share the same text fields and only differ in which widgets are visible and
 * editable. Column widths and order are kept in the plugin preference store by restoreTable and
 * saveState.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.domain.element.CheckedOutSolution;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.EffectivityFormatter;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.dialogs.CustomConfirmDialog;
import com.briviza.fodm.manual.explorer.ui.dialogs.LomDialog;
import com.briviza.fodm.manual.explorer.ui.jobs.UpdateDuCriterionJob;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLOMElement;
import com.briviza.fodm.manual.explorer.ui.utils.ErrorDialogUtils;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsLOMViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerDetailsLOMTableColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.ManualXmlConsts;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsLOMTab implements TabPanel {

	/**
	 * Plugin preference store holding each column width under "<column name>_width" and the column
	 * order under "<table name>_orders".
	 */
	private IPreferenceStore prefs;

	private IManualService manualService;
	private IProductService productService;
	private IProductElementService productElementService;
	private ILogginService logginService;
	private ManualExplorerDetailsLOMViewerComparator comparator;
	private String selectedElementId;
	private Table table;
	private TableViewer tableViewer;
	private final DateFormat df = new SimpleDateFormat(ManualExplorerUIText.PRODUCT_DATE_FORMAT.text());
	private Text txtLomItemDetails;
	private Text textTitle;
	private Label lblTitle;
	private Text textDate;
	private Label lblDate;
	private Text textType;
	private Label lblType;
	private Text textIdentifier;
	private Label lblIdentifier;
	private Text textRevision;
	private Label lblRevision;
	private Text textLinkedServiceBulletin;
	private Label lblLinkedServiceBulletin;
	private Text textEffectivity;
	private Label lblEffectivity;
	private Button btnAdd;
	private Button btnEdit;
	private Button btnDelete;
	private Button btnAddCancel;
	private Button btnEditCancel;
	private Button btnSaveAdd;
	private Button btnSaveEdit;
	private Button btnUpdate;
	private ComboViewer combo;
	/**
	 * AAT of the Working product, loaded once in the constructor, or an empty Aat when that load
	 * fails. It is handed to LomDialog, used to evaluate effectivity ranges and used as the full
	 * MSN list in saveLomItem.
	 */
	private Aat manualAat = null;
	/**
	 * Filled by the table key listener with the LomItem of every selected row on each qualifying
	 * key release, so the same item can be added many times.
	 */
	private List<LomItem> tempSelectionList = new ArrayList<LomItem>();
	/**
	 * Effectivity text as it was just before Update was pressed. Edit resets it to null, and
	 * saveLomItem only computes the added and deleted MSN lists when it is non-null, that is, when
	 * Update was used during this edit.
	 */
	private String getEffectivity;
	/**
	 * Set by refresh when Add, Edit and Delete are disabled; canEdit returns its negation.
	 */
	private boolean isVisibleDisabled = false;
	private boolean isLoaded = false;
	private Composite parent;
	/**
	 * Row last shown by refreshDetail. Because Edit detaches the selection listener, it stays the
	 * row being edited, and getRevisedFields compares the edited item against it.
	 */
	private ManualExplorerTableLOMElement preLoadedvalues;
	/**
	 * Id of the Working product of the current manual, fixed at construction and left null when
	 * that lookup fails. The table itself is loaded from the product of the selected element,
	 * while this id only drives the emptiness checks and the criterion update job.
	 */
	private String productId;

	/**
	 * Mirrors every table selection into the detail form. The Add and Edit handlers remove it, and
	 * the Save and Cancel handlers add it back.
	 */
	private ISelectionChangedListener tableSelectionListener = new ISelectionChangedListener() {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			refreshDetail(selection);
		}
	};

	/**
	 * Attaches a context menu only when the selected product has a release type other than
	 * "Working". If the product lookup fails or returns null, no menu is attached. The check runs
	 * once, from the constructor, so whether the menu exists is decided when the tab is built.
	 */
	protected void createContextMenu(Viewer viewer) {
		Product product = null;
		try {
			product = productService.getProduct(manualService.getSelectedElementId());
		} catch (ServiceException e) {
			e.printStackTrace();
			return;
		}
		if (product != null &&
				product.getReleaseType() != null &&
				!product.getReleaseType().equals("Working")) {
			MenuManager contextMenu = new MenuManager("#ViewerMenu"); //$NON-NLS-1$
			// The menu is emptied before each showing and rebuilt by fillContextMenu, so its
			// actions are not added twice.
			contextMenu.setRemoveAllWhenShown(true);
			contextMenu.addMenuListener(new IMenuListener() {
				@Override
				public void menuAboutToShow(IMenuManager mgr) {
					fillContextMenu(mgr);
				}
			});
			Menu menu = contextMenu.createContextMenu(viewer.getControl());
			viewer.getControl().setMenu(menu);
		}
	}

	protected void fillContextMenu(IMenuManager contextMenu) {
		contextMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
		// Copies the selected rows into the Working product after the user confirms. The step that
		// reselects the row below runs whether or not the user answered yes.
		contextMenu.add(new Action("Copy/Paste lom-item to Working") {
			@Override
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if(MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Copy/Paste lom-item to Working",
						ManualExplorerUIActivator.getString("explore.copypaste.lom.question.message"))) {
					copyPasteLOMItem(selection);
				}
				// To handle the updating work for the UI after pasting selected lom item
				int index = table.getSelectionIndex();

				if (selection.isEmpty())
					return;

				Object item = tableViewer.getElementAt(index);
				if (item != null){
					ISelection newSelection = new StructuredSelection(item);
					tableViewer.setSelection(newSelection,true);
				}
			}
		});
	}

	/**
	 * Order matters here. The services must exist before the Working product is read, and
	 * createColumns must run before restoreTable because restoreTable reads each column's "name"
	 * data. Each widget that another FormData attaches to must be created first: Delete comes
	 * before Edit, and Edit comes before Add. This is also why several left attachments are set
	 * only after their label exists.
	 */
	public ManualExplorerDetailsLOMTab(Composite parent) {
		this.parent = parent;
		// The resource manager is tied to parent, so the bold font it creates is released when
		// parent is disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		Font font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD)); //$NON-NLS-1$

		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);

	       //logginService is used for the checked out DUSols condition
        	ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
        	logginService = context.getService(logginServiceReference);

		
		try {
			// Reads the product of the manual's "Working" release to get productId and its AAT. On
			// a ServiceException the error is shown, manualAat becomes an empty Aat so later calls
			// still get an object, and productId stays null.
			Product product = productService.getProductByReleaseAndByManual("Working", manualService.getManualId());
			productId = product.getId();
			manualAat = productService.getAatInProduct(productId);
		} catch (ServiceException se) {
			ErrorDialogUtils.openError(se.getMessage(), null);
			manualAat = new Aat();
		}
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();

		parent.setLayout(new FormLayout());

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		// The table fills the area above the bottom 280 pixels, which hold the buttons and the
		// detail form.
		fd_composite.bottom = new FormAttachment(100, -280);
		composite.setLayoutData(fd_composite);

		// MULTI allows Delete and Copy to act on several rows. Edit and the detail form only use
		// the first selected row.
		tableViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		// This name is both the prefix of each column's preference key and the key of the saved
		// column order.
		tableViewer.setData("name", "ManualExplorerDetailsLOMViewPart");
		createColumns(parent, tableViewer, tableColumnLayout);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		tableViewer.setContentProvider(new ArrayContentProvider());
		comparator = new ManualExplorerDetailsLOMViewerComparator();

		tableViewer.setComparator(comparator);
		restoreTable(tableViewer);
		createContextMenu(tableViewer);
		tableViewer.addSelectionChangedListener(tableSelectionListener);
		// Returns early when a key other than Ctrl is released while Ctrl is held, when a key
		// other than Shift is released while Shift is held, and when Ctrl and Shift are combined.
		// It goes on for plain keys and for releasing Ctrl or Shift on its own. For example,
		// releasing Ctrl after a Ctrl-click collects the selection, while Ctrl+A does not.
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if((e.keyCode == SWT.CTRL && (e.stateMask & SWT.SHIFT) != 0))
					return;
				if((e.keyCode == SWT.SHIFT && (e.stateMask & SWT.CTRL) != 0))
					return;
				if(e.keyCode != SWT.CTRL && (e.stateMask & SWT.CTRL) != 0)
					return;
				if((e.keyCode != SWT.SHIFT && (e.stateMask & SWT.SHIFT) != 0) )
					return;
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				for (Object select : selection.toList()) {
					ManualExplorerTableLOMElement manualExplorerTableLOMElement = (ManualExplorerTableLOMElement) select;
					if (manualExplorerTableLOMElement.getLomItem() != null){
						tempSelectionList.add(manualExplorerTableLOMElement.getLomItem());
					}
				}
			}
		});

		// Delete sits at the right edge, 250 pixels above the bottom. Edit and Add are chained to
		// its left, 8 pixels apart.
		btnDelete = new Button(parent, SWT.NONE);
		FormData fd_btnDelete = new FormData();
		fd_btnDelete.right = new FormAttachment(100, -10);
		fd_btnDelete.bottom = new FormAttachment(100, -250);
		btnDelete.setLayoutData(fd_btnDelete);
		btnDelete.setText("Delete");
		btnDelete.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();

				// To handle the updating work for the UI after deleting selected lom item
				int index = table.getSelectionIndex();
				if (selection.isEmpty()) {
					return;
				}
				if(MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Delete a LOM item", "Are you sure you want to delete the LOM-Item(s)?\n" + 
						"Warning : all the associate criterions on the DU Metadata will be definitively lost.") ) {
					// Each selected row is removed by its identifier and type. refresh runs even
					// when the user answers No.
					for (Object select : selection.toList()) {
						ManualExplorerTableLOMElement detail = (ManualExplorerTableLOMElement) select;
						deleteLOMItem(detail.getLomItem().getCritId(),detail.getLomItem().getType());
					}
				}
				refresh();

				// To handle the updating work for the UI after deleting selected lom item
				Object item = tableViewer.getElementAt(index-1);
				if (item != null){
					ISelection newSelection = new StructuredSelection(item);
					tableViewer.setSelection(newSelection,true);
				}

				restoreTable(tableViewer);
				try {
					// When the Working product has no LOM items left, the detail fields are
					// emptied.
					List<LomItem> lomItem = productService.getLomItemInProduct(productId);
					if (null == lomItem || lomItem.isEmpty()) {
						refreshParentLayout();
					}
				} catch (ServiceException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Switches the form into edit mode for the first selected row. getEffectivity is reset so
		// that no MSN difference is computed unless Update is used. Type and Identifier stay
		// read-only, so an edit cannot change the key of the item.
		btnEdit = new Button(parent, SWT.NONE);
		FormData fd_btnEdit = new FormData();
		fd_btnEdit.right = new FormAttachment(btnDelete, -8, SWT.LEFT);
		fd_btnEdit.bottom = new FormAttachment(100, -250);
		btnEdit.setLayoutData(fd_btnEdit);
		btnEdit.setText("Edit");
		btnEdit.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if (selection.isEmpty()) {
					return;
				}
				tableViewer.removeSelectionChangedListener(tableSelectionListener);
				getEffectivity = null;

				ManualExplorerTableLOMElement detail = (ManualExplorerTableLOMElement) selection.getFirstElement();

				textTitle.setText(detail.getTitleElement());
				textTitle.setEditable(true);
				combo.getCombo().setVisible(false);
				textDate.setText(detail.getDateElement());
				textDate.setEditable(true);
				textType.setText(detail.getTypeElement());
				textIdentifier.setText(detail.getLomItem().getCritId());

				if(detail.getLomItem().getCritRev()!= null) {

					textRevision.setText(detail.getLomItem().getCritRev());
				}else {

					textRevision.setText("-");
				}

				// Revision is editable only for type SB. Linked service bulletins are editable for
				// every type except SB and MOD.
				if (!textType.getText().equals("SB")) {
					textRevision.setEditable(false);
				}else {
					textRevision.setEditable(true);
				}

				if (textType.getText().equals("SB") || textType.getText().equals("MOD")) {
					textLinkedServiceBulletin.setEditable(false);					
				}else {
					textLinkedServiceBulletin.setEditable(true);
				}

				// The linked ids are joined and shown comma-separated. For example, ids A and B
				// give "A,B,", which splits into [A, B] because split drops the trailing empty
				// entry. Arrays.toString makes that "[A, B]", and removing the brackets leaves "A,
				// B".
				if (!detail.getLomItem().getLinkedSb().isEmpty()) {
					String[] linkedSB;
					StringBuilder criteria = new StringBuilder(); 
					for (Criteria crit : detail.getLomItem().getLinkedSb()) {
						criteria.append(crit.getCritId()).append(",");
					}

					linkedSB = criteria.toString().split(",");
					textLinkedServiceBulletin.setText(Arrays.toString(linkedSB)
							.replace("[", "").replace("]", ""));
				}else {

					textLinkedServiceBulletin.setText("");
				}

				// An empty range leaves the text that refreshDetail set, which is a single space.
				if (!detail.getAcRangeElement().isEmpty()) {
					textEffectivity.setText(EffectivityFormatter.format(detail.getAcRangeElement()));
				}

				// In edit mode only the edit Save, the edit Cancel and Update are shown. The add
				// and edit Save and Cancel pairs sit at the same positions, so one pair is always
				// hidden.
				btnSaveAdd.setVisible(false);
				btnSaveEdit.setVisible(true);
				btnEditCancel.setVisible(true);
				btnAddCancel.setVisible(false);
				btnUpdate.setVisible(true);
				btnAdd.setVisible(false);
				btnEdit.setVisible(false);
				btnDelete.setVisible(false);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Switches the form into add mode. The read-only combo replaces the type text, the date is
		// filled with today in the df format, and the linked service bulletin and effectivity
		// fields are hidden. A new item is therefore saved without them.
		btnAdd = new Button(parent, SWT.NONE);
		FormData fd_btnAdd = new FormData();
		fd_btnAdd.right = new FormAttachment(btnEdit, -8, SWT.LEFT);
		fd_btnAdd.bottom = new FormAttachment(100, -250);
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setText("Add");
		btnAdd.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableViewer.removeSelectionChangedListener(tableSelectionListener);
				Date date 		= new Date();
				String currentDate 	= df.format(date);
				combo.getCombo().setVisible(true);
				combo.getCombo().setEnabled(true);
				textType.setVisible(false);
				combo.getCombo().setText("MOD");
				// Selecting item 0 of the known type list also sets the combo's displayed text,
				// which the add Save reads as the type.
				combo.setSelection(new StructuredSelection(combo.getCombo().getItem(0)), true);
				textIdentifier.setText("");
				textIdentifier.setEditable(true);
				textIdentifier.setEnabled(true);
				textTitle.setText("");
				textTitle.setEditable(true);
				textTitle.setEnabled(true);
				textDate.setText(currentDate);
				textDate.setEditable(true);
				textDate.setEnabled(true);
				textRevision.setText("");
				textRevision.setEnabled(true);

				textLinkedServiceBulletin.setVisible(false);
				lblLinkedServiceBulletin.setVisible(false);

				textEffectivity.setVisible(false); 
				lblEffectivity.setVisible(false);

				btnSaveAdd.setVisible(true);
				btnSaveEdit.setVisible(false);
				btnAddCancel.setVisible(true);
				btnEditCancel.setVisible(false);
				btnUpdate.setVisible(false);
				btnAdd.setVisible(false);
				btnEdit.setVisible(false);
				btnDelete.setVisible(false);

			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		// Read-only bordered text in the bold font that acts as the heading of the detail form.
		txtLomItemDetails = new Text(parent, SWT.BORDER);
		txtLomItemDetails.setEditable(false);
		txtLomItemDetails.setFont(font);
		txtLomItemDetails.setText(ManualExplorerUIText.PRODUCT_LOM_DETAILS_ITEM.text());
		FormData fd_txtLomItemDetails = new FormData();
		fd_txtLomItemDetails.top = new FormAttachment(btnDelete, 10);
		fd_txtLomItemDetails.left = new FormAttachment(composite, 0, SWT.LEFT);
		fd_txtLomItemDetails.right = new FormAttachment(100, -10);
		txtLomItemDetails.setLayoutData(fd_txtLomItemDetails);

		textTitle = new Text(parent, SWT.BORDER);
		textTitle.setEditable(false);
		FormData fd_textTitle = new FormData();
		fd_textTitle.right = new FormAttachment(composite, 0, SWT.RIGHT);
		fd_textTitle.top = new FormAttachment(txtLomItemDetails, 6);
		textTitle.setLayoutData(fd_textTitle);

		lblTitle = new Label(parent, SWT.NONE);
		lblTitle.setFont(font);
		FormData fd_lblTitle = new FormData();
		fd_lblTitle.top = new FormAttachment(txtLomItemDetails, 9);
		fd_lblTitle.left = new FormAttachment(composite, 0, SWT.LEFT);
		lblTitle.setLayoutData(fd_lblTitle);
		lblTitle.setText(ManualExplorerUIText.PRODUCT_LOM_DETAILS_TITLE.text());

		textDate = new Text(parent, SWT.BORDER);
		// The title field's left edge is aligned with the date field so the value column lines up;
		// it can only be set once textDate exists.
		fd_textTitle.left = new FormAttachment(textDate, 0, SWT.LEFT);
		textDate.setEditable(false);
		FormData fd_textDate = new FormData();
		fd_textDate.right = new FormAttachment(100, -10);
		fd_textDate.top = new FormAttachment(textTitle, 7);
		textDate.setLayoutData(fd_textDate);

		lblDate = new Label(parent, SWT.NONE);
		fd_textDate.left = new FormAttachment(lblDate, 107);
		lblDate.setFont(font);
		FormData fd_lblDate = new FormData();
		fd_lblDate.top = new FormAttachment(textDate, 3, SWT.TOP);
		fd_lblDate.left = new FormAttachment(composite, 0, SWT.LEFT);
		lblDate.setLayoutData(fd_lblDate);
		lblDate.setText(ManualExplorerUIText.PRODUCT_LOM_DETAILS_DATE.text());

		// The read-only combo limits the type of a new item to
		// ManualXmlConsts.CRIT_TYPE_KNOWN_TYPE_LIST. It is placed where textType sits, and the
		// handlers keep only one of the two visible.
		combo = new ComboViewer(parent, SWT.NONE | SWT.READ_ONLY);
		Combo combo_1 = combo.getCombo();
		FormData fd_combo_1 = new FormData();
		fd_combo_1.right = new FormAttachment(composite, 0, SWT.RIGHT);
		fd_combo_1.top = new FormAttachment(100, -160);
		combo_1.setLayoutData(fd_combo_1);
		combo.setContentProvider(new ArrayContentProvider());
		combo.setInput(ManualXmlConsts.CRIT_TYPE_KNOWN_TYPE_LIST);
		combo.getCombo().setText(ManualXmlConsts.CRIT_TYPE_KNOWN_TYPE_LIST.get(0));
		// Makes Revision editable only while SB is the selected type. widgetDefaultSelected here
		// is a plain method that the listener interface never calls.
		combo.addSelectionChangedListener(new ISelectionChangedListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void selectionChanged(SelectionChangedEvent  e) {
				IStructuredSelection selection = (IStructuredSelection) combo.getSelection();
				String typeCheck = (String) selection.getFirstElement();
				if (!typeCheck.equals("SB")) {
					textRevision.setEditable(false);
				} else {
					textRevision.setEditable(true);
				}
			}
		});

		textType = new Text(parent, SWT.BORDER);
		textType.setEditable(false);
		FormData fd_textType = new FormData();
		fd_textType.right = new FormAttachment(100, -10);
		fd_textType.top = new FormAttachment(textDate, 6);
		textType.setLayoutData(fd_textType);

		lblType = new Label(parent, SWT.NONE);
		fd_textType.left = new FormAttachment(lblType, 107);
		// Left edges are set here because lblType must exist before the type text and the combo
		// can attach to it.
		fd_combo_1.left = new FormAttachment(lblType, 107);
		lblType.setFont(font);
		FormData fd_lblType = new FormData();
		fd_lblType.top = new FormAttachment(lblDate, 12);
		fd_lblType.left = new FormAttachment(composite, 0, SWT.LEFT);
		lblType.setLayoutData(fd_lblType);
		lblType.setText(ManualExplorerUIText.PRODUCT_LOM_DETAILS_TYPE.text());

		textIdentifier = new Text(parent, SWT.BORDER);
		textIdentifier.setEditable(false);
		FormData fd_textIdentifier = new FormData();
		fd_textIdentifier.right = new FormAttachment(100, -10);
		fd_textIdentifier.top = new FormAttachment(textType, 6);
		textIdentifier.setLayoutData(fd_textIdentifier);

		lblIdentifier = new Label(parent, SWT.NONE);
		fd_textIdentifier.left = new FormAttachment(lblIdentifier, 81);
		lblIdentifier.setFont(font);
		FormData fd_lblIdentifier = new FormData();
		fd_lblIdentifier.top = new FormAttachment(lblType, 12);
		fd_lblIdentifier.left = new FormAttachment(composite, 0, SWT.LEFT);
		lblIdentifier.setLayoutData(fd_lblIdentifier);
		lblIdentifier.setText(ManualExplorerUIText.PRODUCT_LOM_DETAILS_IDENTIFIER.text());

		textRevision = new Text(parent, SWT.BORDER);
		textRevision.setEditable(false);
		FormData fd_textRevision = new FormData();
		fd_textRevision.right = new FormAttachment(100, -10);
		fd_textRevision.top = new FormAttachment(textIdentifier, 6);
		textRevision.setLayoutData(fd_textRevision);

		lblRevision = new Label(parent, SWT.NONE);
		fd_textRevision.left = new FormAttachment(lblRevision, 87);
		lblRevision.setFont(font);
		FormData fd_lblRevision = new FormData();
		fd_lblRevision.top = new FormAttachment(lblIdentifier, 12);
		fd_lblRevision.left = new FormAttachment(composite, 0, SWT.LEFT);
		lblRevision.setLayoutData(fd_lblRevision);
		lblRevision.setText(ManualExplorerUIText.PRODUCT_LOM_DETAILS_REVISION.text());

		textLinkedServiceBulletin = new Text(parent, SWT.BORDER);
		textLinkedServiceBulletin.setEditable(false);
		FormData fd_textLinkedServiceBulletin = new FormData();
		fd_textLinkedServiceBulletin.right = new FormAttachment(100, -10);
		fd_textLinkedServiceBulletin.top = new FormAttachment(textRevision, 6);
		textLinkedServiceBulletin.setLayoutData(fd_textLinkedServiceBulletin);

		lblLinkedServiceBulletin = new Label(parent, SWT.NONE);
		fd_textLinkedServiceBulletin.left = new FormAttachment(lblLinkedServiceBulletin, 6);
		lblLinkedServiceBulletin.setFont(font);
		FormData fd_lblLinkedServiceBulletin = new FormData();
		fd_lblLinkedServiceBulletin.top = new FormAttachment(lblRevision, 12);
		fd_lblLinkedServiceBulletin.left = new FormAttachment(0, 10);
		lblLinkedServiceBulletin.setLayoutData(fd_lblLinkedServiceBulletin);
		lblLinkedServiceBulletin.setText(ManualExplorerUIText.PRODUCT_LOM_DETAILS_LINKED_SERVICE_BULLETIN.text());

		textEffectivity = new Text(parent, SWT.BORDER);
		textEffectivity.setEditable(false);
		FormData fd_textEffectivity = new FormData();
		fd_textEffectivity.right = new FormAttachment(85, -10);
		fd_textEffectivity.top = new FormAttachment(textLinkedServiceBulletin, 6);
		textEffectivity.setLayoutData(fd_textEffectivity);

		lblEffectivity = new Label(parent, SWT.NONE); 
		fd_textEffectivity.left = new FormAttachment(lblEffectivity, 76);
		lblEffectivity.setFont(font);
		FormData fd_lblEffectivity = new FormData();
		fd_lblEffectivity.top = new FormAttachment(lblLinkedServiceBulletin, 12);
		fd_lblEffectivity.left = new FormAttachment(composite, 0, SWT.LEFT);
		lblEffectivity.setLayoutData(fd_lblEffectivity);
		lblEffectivity.setText(ManualExplorerUIText.PRODUCT_LOM_DETAILS_EFFECTIVITY.text());

		// Update is only shown in edit mode. It records the current effectivity in getEffectivity,
		// which lets saveLomItem compute the MSN difference.
		btnUpdate = new Button(parent, SWT.NONE);
		FormData fd_btnUpdate = new FormData();
		fd_btnUpdate.right = new FormAttachment(98, 7);
		fd_btnUpdate.bottom = new FormAttachment(textEffectivity, 23, SWT.RIGHT);
		btnUpdate.setLayoutData(fd_btnUpdate);
		btnUpdate.setText("Update");
		btnUpdate.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				getEffectivity = textEffectivity.getText();
				// The dialog receives the effectivity text widget itself. When it returns anything
				// other than OK, the text saved just before is restored.
				LomDialog dlg = new LomDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manualAat,
						textEffectivity);
				dlg.setBlockOnOpen(true);
				if(dlg.open() != Dialog.OK){
					textEffectivity.setText(getEffectivity);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Reattaches the selection listener before refresh. When refresh selects row 0, the form
		// returns to view mode through refreshDetail.
		btnAddCancel = new Button(parent, SWT.NONE);
		FormData fd_btnAddCancel = new FormData();
		fd_btnAddCancel.right = new FormAttachment(100, -10);
		fd_btnAddCancel.bottom = new FormAttachment(100, 0);
		btnAddCancel.setLayoutData(fd_btnAddCancel);
		btnAddCancel.setText("Cancel");
		btnAddCancel.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableViewer.addSelectionChangedListener(tableSelectionListener);
				refresh();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Reattaches the selection listener and selects the current row again, so the form goes
		// back to that row's stored values.
		btnEditCancel = new Button(parent, SWT.NONE);
		FormData fd_btnEditCancel = new FormData();
		fd_btnEditCancel.right = new FormAttachment(100, -10);
		fd_btnEditCancel.bottom = new FormAttachment(100, 0);
		btnEditCancel.setLayoutData(fd_btnEditCancel);
		btnEditCancel.setText("Cancel");
		btnEditCancel.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableViewer.addSelectionChangedListener(tableSelectionListener);
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();

				// To handle the updating work for the UI after cancelling the edit of the selected lom item
				int index = table.getSelectionIndex();
				if (selection.isEmpty()) {
					return;
				}
				Object item = tableViewer.getElementAt(index);
				if (item != null){
					ISelection newSelection = new StructuredSelection(item);
					tableViewer.setSelection(newSelection,true);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Builds a new LomItem from the add form. The type comes from the combo text, and the
		// revision is kept only for SB.
		btnSaveAdd = new Button(parent, SWT.NONE);
		FormData fd_btnSaveAdd = new FormData();
		fd_btnSaveAdd.right = new FormAttachment(btnAddCancel, -8, SWT.LEFT);
		fd_btnSaveAdd.bottom = new FormAttachment(100, 0);
		btnSaveAdd.setLayoutData(fd_btnSaveAdd);
		btnSaveAdd.setText("Save");
		btnSaveAdd.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableViewer.addSelectionChangedListener(tableSelectionListener);
				LomItem lomItem = new LomItem();
				lomItem.setType(combo.getCombo().getText());
				lomItem.setCritId(textIdentifier.getText());
				lomItem.setTitle(textTitle.getText());
				if("SB".equals(combo.getCombo().getText())) {
					lomItem.setCritRev(textRevision.getText());
				}
				// The service checks the date text first, and an invalid date stops the save with
				// a message.
				if(!productService.isDateFormatValid(textDate.getText())) 
				{
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							"Invalid Date Format", 
							"Please enter correct date format: yyyy-MM-dd");
					return;
				}
				if (textDate.getText() != null && !textDate.getText().isEmpty()) {
					String startDate=null;
					// The yyyy-MM-dd text is parsed, formatted with a zero time and parsed again,
					// so the incorporation date is midnight of the entered day.
					DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date =parser.parse(textDate.getText());
						DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						startDate = formatter.format(date);
						lomItem.setIncorporationDate(formatter.parse(startDate));
					} catch (ParseException e2) {
						e2.printStackTrace();
					}

				} 

				// Identifier, title and date must be non-empty. The type is always set because the
				// combo is read-only.
				if(!lomItem.getCritId().isEmpty() && !lomItem.getTitle().isEmpty() && !textDate.getText().isEmpty())
				{
					saveNewLOMItem(lomItem);
				}else {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							"Mandatory Fields", 
							"Please enter all the mandatory fields: Title, Date, Type, Identifier");
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		btnSaveEdit = new Button(parent, SWT.NONE);
		FormData fd_btnSaveEdit = new FormData();
		fd_btnSaveEdit.right = new FormAttachment(btnEditCancel, -8, SWT.LEFT);
		fd_btnSaveEdit.bottom = new FormAttachment(100, 0);
		btnSaveEdit.setLayoutData(fd_btnSaveEdit);
		btnSaveEdit.setText("Save");
		btnSaveEdit.addSelectionListener(new SelectionListener() {
			// Any exception from saveLomItem, including runtime ones, is shown in an error dialog
			// instead of reaching SWT.
			public void widgetSelected(SelectionEvent se) {
				try {
					saveLomItem();

				} catch (Exception e) {
					ErrorDialogUtils.openError(e.getMessage(), null);
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent se) {

			}
		});
	}

	/**
	 * Builds the edited LomItem from the form and validates it. It works out which MSNs the
	 * effectivity change added or removed, saves the item with the list of revised fields, reloads
	 * the table and selects the edited row again.
	 */
	private void saveLomItem() throws Exception  {
		// The selection listener is reattached first, so the selection made after refresh updates
		// the form.
		tableViewer.addSelectionChangedListener(tableSelectionListener);
		// To handle the updating work for the UI after editing the selected lom item
		int index = table.getSelectionIndex();
		LomItem lomItem = new LomItem();
		lomItem.setType(textType.getText());
		if("SB".equals(textType.getText())) {
			lomItem.setCritRev(textRevision.getText());
		}
		lomItem.setCritId(textIdentifier.getText());
		lomItem.setTitle(textTitle.getText());
		// The date format is only checked when identifier and title are filled. An empty or
		// invalid date stops the save with a message.
		if(!lomItem.getCritId().isEmpty() && !lomItem.getTitle().isEmpty()) 
		{
			if(!productService.isDateFormatValid(textDate.getText())) 
			{
				MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						"Invalid Date Format", 
						"Please enter correct date format: yyyy-MM-dd");
				return;

			}

			if (textDate.getText() != null && !textDate.getText().isEmpty()) {
				String pattern = "yyyy-MM-dd";
				DateFormat formatter = new SimpleDateFormat(pattern);
				try {
					// A stored edit date is midnight of the entered yyyy-MM-dd day.
					Date date = formatter.parse(textDate.getText());
					lomItem.setIncorporationDate(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}	
		}else {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					"Mandatory Fields", 
					"Please enter all the mandatory fields: Title, Date, Type, Identifier");
			return;
		}

		String [] splitStrSB;
		if(textLinkedServiceBulletin.getText()!= null && !textLinkedServiceBulletin.getText().isEmpty()) {
			List<Criteria> linkedSBList = new ArrayList<>();
			// Each comma-separated entry becomes one Criteria holding that id. Each entry is
			// trimmed, so the spaces shown after the commas are dropped.
			splitStrSB = textLinkedServiceBulletin.getText().trim().split(","); 
			for(String sb : splitStrSB) {
				linkedSBList.add(new Criteria("",sb.trim(),""));
			}
			lomItem.setLinkedSb(linkedSBList);
		}

		// Effectivity is stored three ways: ["all"], an empty list, or the evaluated range. A
		// blank text counts as no effectivity, because refreshDetail shows a single space
		// for an item without effectivity.
		if(EffectivityUtils.isAllEffect(textEffectivity.getText())) {
			lomItem.setRawEffact(Arrays.asList("all"));
		} else if(textEffectivity.getText().trim().isEmpty()) {
			lomItem.setRawEffact(new ArrayList<>());
		} else {
			lomItem.setRawEffact(EffectivityUtils.evalRange(textEffectivity.getText(),manualAat));
		}


		// Builds the full MSN list from the text of manualAat. Spaces and square brackets are
		// removed and the rest is split on commas, so a text like "[1, 2]" becomes [1, 2].
		List<String> allMsns = new ArrayList<>(Arrays.asList(manualAat.toString().replaceAll(" ", "").replace("[", "").replace("]", "").split(",")));

		ArrayList<String> deletedMSNList = new ArrayList<>();
		ArrayList<String> addedMSNList = new ArrayList<>();
		boolean addAll = false;
		boolean delAll = false;

		// Only runs when Update was used during this edit and the effectivity text changed.
		// Otherwise both lists stay empty and both flags stay false.
		if (getEffectivity!= null && !textEffectivity.getText().equals(getEffectivity)) {


			List<String> oldEff = new ArrayList<>(); 
			List<String> newEff = new ArrayList<>();

			// An old value of "all" stands for every MSN. Any other old text is split on commas
			// after removing spaces.
			if(!getEffectivity.equals("all")) {
				String[] getMSN = getEffectivity.replaceAll(" ", "").split(",");
				oldEff = new ArrayList<>(Arrays.asList(getMSN));
			}
			else {
				oldEff = new ArrayList<>(allMsns);
			}

			if(!EffectivityUtils.isAllEffect(textEffectivity.getText())) {
				newEff =  EffectivityUtils.evalRange(textEffectivity.getText(),manualAat);
				if (newEff == null) {
					newEff = new ArrayList<>();
				}
			}else {
				newEff = new ArrayList<>(allMsns);
			}

			// Set differences between the old and new lists. For example, old [1, 2, 3] and new
			// [2, 3, 4] give deleted [1] and added [4].
			for (String oldMSN : oldEff) {

				if(!newEff.contains(oldMSN)) {

					deletedMSNList.add(oldMSN);
				}
			}

			for (String newMsn : newEff) {
				if(!oldEff.contains(newMsn)) {

					addedMSNList.add(newMsn);
				}
			}
			// Sorting lets equals compare the lists regardless of order. addAll is true when every
			// MSN was added, for example going from no effectivity to all of them; delAll is the
			// reverse.
			Collections.sort(allMsns);
			Collections.sort(deletedMSNList);
			Collections.sort(addedMSNList);
			addAll = allMsns.equals(addedMSNList);
			delAll = allMsns.equals(deletedMSNList);

		}

		// Positional array passed to updateLomItemInProduct: added MSNs, the added-all flag,
		// deleted MSNs, the deleted-all flag.
		Object[] diffEff = { addedMSNList, addAll, deletedMSNList, delAll };
		saveEditedLOMChanges(lomItem, diffEff);
		refresh();

		// To handle the updating work for the UI after editing the selected lom item
		Object item = tableViewer.getElementAt(index);
		if (item != null){
			ISelection selection = new StructuredSelection(item);
			tableViewer.setSelection(selection,true);
		}
		restoreTable(tableViewer);
	}


	/**
	 * Creates five columns with equal weight 25, so each takes a fifth of the width, with a
	 * minimum of 20 pixels. Each column's "name" is "ManualExplorerDetailsLOMViewPart_" plus its
	 * displayed title, and that becomes its preference key, so changing a title text also changes
	 * where its width is stored. One label provider is shared by all columns.
	 */
	private void createColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {

		String[] names = {
				ManualExplorerUIText.LOM_TYPE.text(),
				ManualExplorerUIText.LOM_SOL_IDENTIFIER.text(),
				ManualExplorerUIText.LOM_DATE.text(),
				ManualExplorerUIText.LOM_TITLE.text(),
				ManualExplorerUIText.LOM_AC_RANGE.text()
		};
		int[] bounds = {25, 25, 25, 25, 25};
		ManualExplorerDetailsLOMTableColumnLabelProvider labelProvider = new ManualExplorerDetailsLOMTableColumnLabelProvider();

		TableViewerColumn col = null;
		for (int i = 0; i < names.length; i++) {
			col = createTableViewerColumn(viewer, layout,
					"ManualExplorerDetailsLOMViewPart_" + names[i],
					names[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	private TableViewerColumn createTableViewerColumn(final TableViewer viewer, TableColumnLayout layout, String name, String title, int bound,
			final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		// The column layout resizes columns by weight. A width stored in the preferences is
		// applied afterwards by restoreTable.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		// Clicking a header sorts by that column, using its creation index.
		column.addSelectionListener(getSelectionAdapter(viewer, column, colNumber));
		return viewerColumn;
	}

	/**
	 * Clicking a header passes its index to the comparator, shows the comparator's direction and
	 * column in the header, and re-sorts the viewer.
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

	/**
	 * Converts the list of LOM items to the list of TableLOMElement.
	 * @param lomItems List of LOM items to be converted
	 * @return List of TableLOMElement
	 */
	private List<ManualExplorerTableLOMElement> getElements(List<LomItem> lomItems) {
		List<ManualExplorerTableLOMElement> result = new ArrayList<ManualExplorerTableLOMElement>();
		// A missing incorporation date becomes an empty date cell. The raw effectivity list
		// becomes the row's range element.
		for (LomItem lom: lomItems) {
			String incDate;
			if (lom.getIncorporationDate() != null) {
				incDate = df.format(lom.getIncorporationDate()) ;
			} else {
				incDate = "";
			}
			ManualExplorerTableLOMElement elt = new ManualExplorerTableLOMElement(incDate, lom.getType(), lom.getTitle(), lom.getRawEffact(), lom.getCritId(), lom);  
			result.add(elt);                                        
		}
		return result;
	}

	/**
	 *  Updates the DU-SOL criterions of the product
	 * @throws ServiceException
	 */
	protected void updateAllDuCriterion() throws ServiceException {

		// Stops without running the job when the user declines to continue with checked-out DU
		// solutions.
		if(checkIfCheckoutDuExistInManual()) {
			return;
		}
		
		FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(parent.getShell());
		try {
			// Runs forked and not cancelable. A failure of the job is shown with its cause.
			dlg.run(true, false, new UpdateDuCriterionJob(productService, productElementService, productId));
		} catch (InvocationTargetException e) {
			MessageDialog.openError(parent.getShell(), "Update DU-SOL Criterions", String.valueOf(e.getTargetException()));
		} catch (InterruptedException e) {
			// nothing to be done
		}
	}
	
	
	/**
	 * Lists the DU solutions the current user has checked out in the Working product. When there
	 * are any, they are shown one per line, each prefixed by "-", and the user is asked whether to
	 * go on. Returns true, meaning stop, only when the dialog closes with something other than OK.
	 * With no checked-out solutions it returns false without showing a dialog.
	 */
	private boolean checkIfCheckoutDuExistInManual() throws ServiceException {
        
        Product currentProduct = productService.getProductByReleaseAndByManual("Working", manualService.getManualId());
        String currentUserId = logginService.getCurrentUser().getId();

       
        List<CheckedOutSolution> checkoutDus = productService.getCheckoutedSolutionsInProduct(currentProduct.getId(), currentUserId);

        if(!checkoutDus.isEmpty()) {
            StringBuilder dusolCodes = new StringBuilder();
            for (CheckedOutSolution sol : checkoutDus) {
                dusolCodes.append("-").append(sol.getSolutionIdentifier()).append("\n");
            }
            CustomConfirmDialog duWithoutEffectivityConfirmDialog = new CustomConfirmDialog(parent.getShell(), "Update DU-SOL Criterions", "Some DU are check-out That means that these DU will not be updated, do you want to continue ?", dusolCodes.toString());
            duWithoutEffectivityConfirmDialog.open();
            int returnCode = duWithoutEffectivityConfirmDialog.getReturnCode();
            if (returnCode != IDialogConstants.OK_ID) {
                return true;
            }
        }
        return false;
    }

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}
	@Override
	public void dispose(){
		parent.dispose();
	}
	@Override
	public void refresh() {
		FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			dlg.run(false, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
				InterruptedException {
					selectedElementId = manualService.getSelectedElementId();
					monitor.setTaskName("Loading LOM");
					try {
						selectedElementId = manualService.getSelectedElementId();
						Product product = productService.getProduct(selectedElementId);
						List<LomItem> lom = productService.getLomItemInProduct(product.getId());
						boolean release = "Working".equals(manualService.getOpenedRelease());

						// isAllManual is true whenever the service returns a list, even an empty
						// one. Add, Edit and Delete are then disabled whenever the opened release
						// is not "Working".
						boolean isAllManual = productService.getLomItemInProduct(product.getId()) != null;
						isVisibleDisabled = isAllManual && !release;
						if(isVisibleDisabled){
							btnAdd.setEnabled(false);
							btnEdit.setEnabled(false);
							btnDelete.setEnabled(false);
						}else{
							btnAdd.setEnabled(true);
							btnEdit.setEnabled(true);
							btnDelete.setEnabled(true);
						}
						tableViewer.setInput(getElements(lom));
					} catch (ServiceException e) {
						e.printStackTrace();
					}

					// select the first lom item after loading
					Object item = tableViewer.getElementAt(0);
					if (item != null){
						ISelection selection = new StructuredSelection(item);
						tableViewer.setSelection(selection,true);
					}
					try {
						// Uses the Working product's id, not the selected element's. When that
						// product has no LOM items, the fields are cleared and disabled, and the
						// combo and the Save and Cancel buttons are hidden.
						List<LomItem> lomItem = productService.getLomItemInProduct(productId);
						if (null == lomItem || lomItem.isEmpty()) {
							refreshParentLayout();
							btnEdit.setEnabled(false);
							btnDelete.setEnabled(false);
							btnSaveAdd.setVisible(false);
							btnSaveEdit.setVisible(false);
							btnAddCancel.setVisible(false);
							btnEditCancel.setVisible(false);
							btnUpdate.setEnabled(false);
							textTitle.setEnabled(false);
							textDate.setEnabled(false);
							combo.getCombo().setVisible(false);
							textType.setEnabled(false);
							textType.setText("");
							textIdentifier.setEnabled(false);
							textRevision.setEnabled(false);
							textLinkedServiceBulletin.setEnabled(false);
							textEffectivity.setEnabled(false);
						}
					} catch (ServiceException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the form from the first selected row and returns it to view mode. The work is posted
	 * with asyncExec, so it runs later on the UI thread and after the current event finishes. Edit
	 * is enabled only for exactly one selected row when the selected product is in the Working
	 * release. If the product lookup fails, nothing changes.
	 */
	public void refreshDetail(IStructuredSelection lomElement) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				// enable edit only for a single selection when the product is in Working state
				Product product = null;
				try {
					product = productService.getProduct(manualService.getSelectedElementId());
				} 
				catch (ServiceException e) 
				{
					e.printStackTrace();
					return;
				}
				if (product != null &&
						"Working".equals(product.getReleaseType())) {
					btnEdit.setEnabled(lomElement.size() == 1);
				} 
				else if (product != null &&
						"Working".equals(product.getReleaseType()))
				{
					btnEdit.setEnabled(false);
				}
				ManualExplorerTableLOMElement detail = (ManualExplorerTableLOMElement) lomElement.getFirstElement();
				// With an empty selection only the Edit state is updated, and the form keeps its
				// previous content.
				if (detail == null) {
					return;
				}
				textTitle.setText(detail.getTitleElement());
				textDate.setText(detail.getDateElement());
				textType.setText(detail.getTypeElement());
				textIdentifier.setText(detail.getLomItem().getCritId());

				// A missing revision is shown as "-".
				if(detail.getLomItem().getCritRev() != null) {

					textRevision.setText(detail.getLomItem().getCritRev());
				}else {

					textRevision.setText("-");
				}

				// Linked ids are shown as "A, B", the same way as in the Edit handler. When there
				// are none, a single space is shown.
				if (!detail.getLomItem().getLinkedSb().isEmpty()) {
					String[] linkedSB;
					StringBuilder criteria = new StringBuilder(); 
					for (Criteria crit : detail.getLomItem().getLinkedSb()) {
						criteria.append(crit.getCritId()).append(",");
					}

					linkedSB = criteria.toString().split(",");
					textLinkedServiceBulletin.setText(Arrays.toString(linkedSB)
							.replace("[", "").replace("]", ""));

				}else {

					textLinkedServiceBulletin.setText(" ");
				}

				if (!detail.getAcRangeElement().isEmpty()) {
					textEffectivity.setText(EffectivityFormatter.format(detail.getAcRangeElement()));
				}else {

					// This single space is what saveLomItem recognises as "no effectivity" through
					// its blank-text check.
					textEffectivity.setText(" ");
				}
				// Recorded as the baseline that getRevisedFields compares against on the next
				// save.
				preLoadedvalues = detail;
				textTitle.setVisible(true);
				textTitle.setEditable(false);
				lblTitle.setVisible(true);

				textDate.setVisible(true);
				textDate.setEditable(false);
				lblDate.setVisible(true);

				combo.getCombo().setVisible(false);
				textType.setVisible(true);
				// textType is enabled again here because refresh disables it when the product has
				// no LOM items.
				textType.setEnabled(true);
				textType.setEditable(false);
				lblType.setVisible(true);

				textIdentifier.setVisible(true);
				textIdentifier.setEditable(false);
				lblIdentifier.setVisible(true);

				textRevision.setVisible(true);
				textRevision.setEditable(false);
				lblRevision.setVisible(true);

				textLinkedServiceBulletin.setVisible(true);
				lblLinkedServiceBulletin.setVisible(true);
				textLinkedServiceBulletin.setEditable(false);

				textEffectivity.setVisible(true);
				lblEffectivity.setVisible(true);

				btnSaveAdd.setVisible(false);
				btnSaveEdit.setVisible(false);
				btnAddCancel.setVisible(false);
				btnEditCancel.setVisible(false);
				btnUpdate.setVisible(false);
				btnAdd.setVisible(true);
				btnEdit.setVisible(true);
				btnDelete.setVisible(true);
			}
		});
	}

	/**
	 * Applies the saved column widths and order. When the identifier column has no saved width,
	 * getInt returns 0, so 59 is stored as its width and the order is reset to the identity
	 * "0#1#2#3#4". Other columns with no saved width keep the width the layout gave them.
	 */
	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");

		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			if(name.equalsIgnoreCase("ManualExplorerDetailsLOMViewPart_Identifier")
					&& prefs.getInt(name + "_width")==0){
				prefs.setValue(name + "_width", 59);
				prefs.setValue(tableName + "_orders", "0#1#2#3#4");
			}

			int width = prefs.getInt(name + "_width");
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}

		String order = prefs.getString(tableName + "_orders");
		if (order == null || "".equals(order)) {
			return;
		}

		// Turns the saved order back into indexes. For example, "2#0#1#3#4" becomes [2, 0, 1, 3,
		// 4] for setColumnOrder.
		String[] orders = order.split("#");
		int[] tmp = new int[orders.length];
		for (int i = 0; i < orders.length; i++) {
			tmp[i] = Integer.parseInt(orders[i]);
		}
		tableViewer.getTable().setColumnOrder(tmp);

	}

	@Override
	public void saveState() {
		// Skipped once the table is disposed, because reading the widths would then fail.
		if (tableViewer != null && !tableViewer.getTable().isDisposed()) {
			saveTableViewerState(tableViewer);
		}
	}

	/**
	 * Stores each column's width under its own name. The column order is joined with "#", so the
	 * order [2, 0, 1, 3, 4] is saved as "2#0#1#3#4", the same format restoreTable reads.
	 */
	private void saveTableViewerState(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			prefs.setValue(name + "_width", tableColumn.getWidth()); 
		}

		Table t = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		int[] orders = t.getColumnOrder();
		for (int i = 0; i < orders.length; i++) {
			if (i > 0)
				sb.append("#");
			sb.append(orders[i]);
		}
		prefs.setValue(tableName + "_orders", sb.toString());
	}

	@Override
	public void setFocus() {
		tableViewer.getTable().setFocus();
	}

	@Override
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;

	}

	/**
	 * This method adds a new lom item to the product
	 * @param newlyAddedLomItem
	 */
	public void saveNewLOMItem(LomItem newlyAddedLomItem) {
		Product product;
		try {
			// Uses the product of the element selected at the last refresh. The item is saved only
			// when no item with the same identifier and type exists; otherwise the user is told
			// and nothing is written.
			product = productService.getProduct(selectedElementId);
			//Check if the Lom-Item being added respects the unique fields <critId, criterion type>
			if (productService.isLOMIdentifierAndTypeUnique(product.getId(),newlyAddedLomItem.getCritId(),newlyAddedLomItem.getType())) {
				productService.saveLOMChangesToDB(product.getId(), newlyAddedLomItem);
				MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "LOM added",
						"A new LOM-item is added");
				refresh();
			} else {
				MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						"Verification to add a LOM-item", "The Identifier with the type must be unique for the created LOM Item");
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			ErrorDialogUtils.openError(e.getMessage(), null);
		}
	}

	/**
	 * this method edit the lom-item properties
	 * @param editedLomItem
	 * @param diffEff
	 */
	public void saveEditedLOMChanges(LomItem editedLomItem, Object[] diffEff) {
		Product product;
		try {
			// The revised field names are computed from preLoadedvalues before the update. No
			// reload happens here, because saveLomItem refreshes afterwards.
			product = productService.getProduct(selectedElementId);
			productService.updateLomItemInProduct(product.getId(),editedLomItem, getRevisedFields(editedLomItem),diffEff);
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "LOM Edited",
					"A LOM-item is edited");
		} catch (ServiceException e) {
			e.printStackTrace();
			ErrorDialogUtils.openError(e.getMessage(), null);
		}

	}
	/**
	 * This method returns the list of fields edited by the user
	 * @param editedLomItem
	 * @return
	 */
	private String getRevisedFields(LomItem editedLomItem) {
		// List of revised Fields for each edit
		List<String> editedFileds = new ArrayList<>();

		// Builds a space-separated list of the changed field names, for example "Title Date ",
		// which keeps its trailing space. Title is compared exactly.
		if (!editedLomItem.getTitle().equals(preLoadedvalues.getTitleElement())) {
			editedFileds.add("Title");
		}
		/*
		 * Adding 1900 to the year and 1 to the month since Date counts years from 1900 and months from 0
		 * example: Year = 110 instead of 2010, so 110+1900 = 2010
		 */
		String editDate = Integer.toString(editedLomItem.getIncorporationDate().getYear() + 1900) + "-"
				+ Integer.toString(editedLomItem.getIncorporationDate().getMonth() + 1) + "-"
				+ Integer.toString(editedLomItem.getIncorporationDate().getDate());
		String preloadDate = "";
		if (preLoadedvalues.getLomItem().getIncorporationDate() != null) {
			preloadDate = Integer.toString(preLoadedvalues.getLomItem().getIncorporationDate().getYear() + 1900) + "-"
					+ Integer.toString(preLoadedvalues.getLomItem().getIncorporationDate().getMonth() + 1) + "-"
					+ Integer.toString(preLoadedvalues.getLomItem().getIncorporationDate().getDate());
		}

		// Both dates are written as year-month-day without zero padding, for example 2010-3-5. An
		// edited date on an item that had none is always counted as changed.
		if (!editDate.equals(preloadDate)) {
			editedFileds.add("Date");
		}

		// The revision is only compared for type SB.
		if (editedLomItem.getType().equalsIgnoreCase("SB")) {
			if (!editedLomItem.getCritRev().equals(preLoadedvalues.getLomItem().getCritRev())) {
				editedFileds.add("Revision");
			}
		}

		// For MP and MPM, the edited linked ids are matched against the stored ones, ignoring case
		// and order. For example, stored [A, B] and edited [b, a] match in full, so nothing is
		// marked. Stored [A, B] and edited [A, C] give one match, which differs from 2, so
		// "linked-sb" is marked.
		if (editedLomItem.getType().equalsIgnoreCase("MP") ||
				editedLomItem.getType().equalsIgnoreCase("MPM")) {

			List<Criteria> foundSBList = new ArrayList<>();
			for (Criteria sbCriteria : editedLomItem.getLinkedSb()) {
				// When nothing was linked before, each edited entry adds a null placeholder, so
				// the size checks below see a change.
				if(preLoadedvalues.getLomItem().getLinkedSb().isEmpty() && !(sbCriteria.equals(null))) {
					foundSBList.add(null);
				}
				for (Criteria preLoadedSB : preLoadedvalues.getLomItem().getLinkedSb()) {
					if (preLoadedSB.getCritId().equalsIgnoreCase(sbCriteria.getCritId())) {
						foundSBList.add(preLoadedSB);
						break;
					}
				}
			}
			if (!(preLoadedvalues.getLomItem().getLinkedSb().size() == foundSBList.size()) ||
					editedLomItem.getLinkedSb().size() != foundSBList.size() ||
					(preLoadedvalues.getLomItem().getLinkedSb().isEmpty() && foundSBList.equals(null))||
					(preLoadedvalues.getLomItem().getLinkedSb().isEmpty() && !editedLomItem.getLinkedSb().isEmpty())) {
				editedFileds.add("linked-sb");
			}
		}

		// Going from no effectivity to some effectivity is always a change. Going from some to
		// none ends up in the general branch with zero matches, which is also a change.
		if (preLoadedvalues.getAcRangeElement().isEmpty() && !editedLomItem.getRawEffact().isEmpty()) {
			editedFileds.add("Effectivity");
		} else if (!preLoadedvalues.getAcRangeElement().isEmpty() &&
				!editedLomItem.getRawEffact().equals(preLoadedvalues.getAcRangeElement())) {

			// When either side is "all", the full MSN list comes from an allocation table tab
			// built on the same parent. For example, stored "all" and an edited list that holds
			// every MSN count as unchanged.
			if (EffectivityUtils.isAllEffect(preLoadedvalues.getAcRangeElement())
					|| EffectivityUtils.isAllEffect(editedLomItem.getRawEffact())) {
				ManualExplorerDetailsAllocationTableTab msnFromAAT = new ManualExplorerDetailsAllocationTableTab(parent);
				List<String> allMSN = msnFromAAT.getAllMsn(true,null);
				if (EffectivityUtils.isAllEffect(preLoadedvalues.getAcRangeElement())
						&& !EffectivityUtils.isAllEffect(editedLomItem.getRawEffact())) {
					List<String> editedEffectList = editedLomItem.getRawEffact();
					List<String> effactFound = new ArrayList<>();
					for (String preLoadedEffact : allMSN) {
						for (String editEffact : editedEffectList) {
							if (editEffact.equals(preLoadedEffact)) {
								effactFound.add(editEffact);
								break;
							}
						}
					}
					// if found is not same as allMSN
					if (effactFound.size() != allMSN.size()) {
						editedFileds.add("Effectivity");
					}
				} else if (EffectivityUtils.isAllEffect(editedLomItem.getRawEffact())
						&& !EffectivityUtils.isAllEffect(preLoadedvalues.getAcRangeElement())) {
					List<String> preLoadedEffectList = preLoadedvalues.getAcRangeElement();
					List<String> effactFound = new ArrayList<>();
					for (String editEffact : allMSN) {
						for (String preLoadedEffact : preLoadedEffectList) {
							if (editEffact.equals(preLoadedEffact)) {
								effactFound.add(editEffact);
								break;
							}
						}
					}
					// if found is not same as allMSN
					if (effactFound.size() != allMSN.size()) {
						editedFileds.add("Effectivity");
					}
				}
			} else {
				// Counts the edited MSNs that appear in the stored list and marks a change when
				// that count differs from either list's size. For example, [1, 2] against [2, 1]
				// gives 2 matches, which is unchanged. [1, 2] against [1, 2, 3] gives 2, which
				// differs from 3, so it is a change.
				List<String> editedEffectList = editedLomItem.getRawEffact();
				List<String> preLoadedEffectList = preLoadedvalues.getAcRangeElement();
				if(!editedEffectList.equals(preLoadedEffectList)) {
					List<String> effactFound = new ArrayList<>();
					for (String editEffact : editedEffectList) {
						for (String preLoadedEffact : preLoadedEffectList) {
							if (editEffact.equals(preLoadedEffact)) {
								effactFound.add(editEffact);
								break;
							}
						}
					}
					// if found is not same as both the preloaded and the edited lists
					if (effactFound.size() != preLoadedEffectList.size()) {
						editedFileds.add("Effectivity");
					} else if (effactFound.size() != editedEffectList.size()) {
						editedFileds.add("Effectivity");
					}
				}
			}
		}

		// For MP, linked MODs count as changed when the number of edited entries found in the
		// stored list differs from the stored size. For example, stored [X, Y] and edited [X] give
		// 1, which differs from 2.
		if (editedLomItem.getType().equalsIgnoreCase("MP")) {
			List<String> preLoadedMODList = preLoadedvalues.getLomItem().getLinkedMod();
			List<String> editedMODList = editedLomItem.getLinkedMod();
			List<String> modFound = new ArrayList<>();
			// get items which are equal
			for (String editedMOD : editedMODList) {
				for (String preLoadedMOD : preLoadedMODList) {
					if (preLoadedMOD.equals(editedMOD)) {
						modFound.add(editedMOD);
						break;
					}
				}
			}
			// Something is changed when size is not equal
			if (modFound.size() != preLoadedMODList.size()) {
				editedFileds.add("LinkedMOD");
			}
		}
		StringBuilder editedFiledsBuilder = new StringBuilder();
		for (String fieldName : editedFileds) {
			editedFiledsBuilder.append(fieldName).append(" ");
		}
		return editedFiledsBuilder.toString();
	}

	/**
	 * this method deletes the lom-item from product
	 * @param identifier 
	 * @param type 
	 */
	public void deleteLOMItem(String identifier, String type) {
		Product product;
		try {
			product = productService.getProduct(selectedElementId);
			// Removes the item by identifier and type from the product of the selected element,
			// passing true through to the service. Failures are only printed, so the Delete
			// handler still refreshes.
			productService.removeLomItemInProduct(product.getId(),identifier,type,true);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties every detail field and lays out their parents again so the form shows blank.
	 */
	private void refreshParentLayout()
	{
		textTitle.setText("");
		textDate.setText("");
		textType.setText("");
		textIdentifier.setText("");
		textRevision.setText("");
		textLinkedServiceBulletin.setText("");
		textEffectivity.setText("");

		textTitle.getParent().layout();
		textDate.getParent().layout();
		textType.getParent().layout();
		textIdentifier.getParent().layout();
		textRevision.getParent().layout();
		textLinkedServiceBulletin.getParent().layout();
		textEffectivity.getParent().layout();
	}

	private void copyPasteLOMItem(IStructuredSelection selection) {
		Product product = null;
		try {
			// Reads each selected item again from the service by identifier and type, so the copy
			// uses the stored item rather than the table's element. Items the service no longer
			// returns are skipped. All found items are then copied in one call.
			product = productService.getProduct(selectedElementId);
			List<LomItem> items = new ArrayList<>();
			ManualExplorerTableLOMElement element;
			for (int i = 0; i < selection.toList().size(); i++) {
				element = (ManualExplorerTableLOMElement) selection.toList().get(i);
				LomItem item = productService.getLomItem(product.getId(),element.getLomItem().getCritId(),element.getLomItem().getType());
				if(null != item) {
					items.add(item);
				}
			}
			productService.copyPasteLOMItems(product,items);
		} catch (ServiceException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Edit is refused exactly when refresh has disabled the editing buttons.
	 */
	protected boolean canEdit(Object element) {
		return !isVisibleDisabled;
	}
}
