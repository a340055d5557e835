/*
 * Shows the aircraft allocated to the product selected in the manual explorer, and lets the user
 * add one aircraft, add every eligible aircraft, or remove one. The constructor looks up the OSGi
 * services once, builds the form, and decides once whether the editing controls are allowed.
 * refresh() rereads the selected element id from the manual service, then fills the table with one
 * row per aircraft/FSN pair, or a single ALL row. It also fills the combo with the aircraft that
 * can still be added, one per MSN. Each button handler checks concurrent access, updates the fleet
 * service, refreshes the explorer view and then calls refresh(). Column widths and order are read
 * from the preference store while the table is built, and written back by saveState().
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableAllocationTableElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsAllocationTableViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerDetailsAllocationTableColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * A tab panel whose loaded flag is only read and written through isLoaded() and setLoaded(); the
 * caller decides when the tab counts as loaded.
 */
public class ManualExplorerDetailsAllocationTableTab implements TabPanel {

	private IProductService productService;
	private IManualService manualService;
	private ILogginService logginService;
	private IFleetService fleetService;
	private IConcurrentAccessService concurrentAccessService;
	private IPreferenceStore prefs;
	/**
	 * Cached by refresh() from the manual service and overwritten by getAllMsn(); all three button
	 * handlers resolve the product from whatever value was stored last.
	 */
	private String selectedElementId;
	private Table table;
	private TableViewer tableViewer;
	private ComboViewer combo;
	private Button btnAdd;
	private Button btnAddAll;
	private Button btnRemove;
	/**
	 * Reassigned on every button click from selectedElementId.
	 */
	private Product product;
	/**
	 * Shared by the viewer and every column header listener, so it holds the one current sort
	 * column and direction.
	 */
	private ManualExplorerDetailsAllocationTableViewerComparator comparator;
	private Text txtAircraftManagement;
	private boolean isLoaded = false;
	private Composite parent;
	/**
	 * Computed once in the constructor; refresh() restores the controls to this state whenever the
	 * product is not in the ALL case.
	 */
	private boolean areButtonsDisabled;

	@Override
	public void setFocus() {
		tableViewer.getTable().setFocus();
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void dispose() {
		// Disposes the composite passed to the constructor, which also disposes every widget built
		// on it, so the tab cannot be shown again afterwards.
		this.parent.dispose();

	}

	public ManualExplorerDetailsAllocationTableTab(final Composite parent) {

		this.parent = parent;

		// Each service is fetched once here and kept for the whole life of the tab.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context
				.getServiceReference(IProductService.class);
		this.productService = context.getService(productServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		this.manualService = context.getService(manualServiceReference);

		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
		this.fleetService = context.getService(fleetServiceReference);

		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		this.logginService = context.getService(logginServiceReference);

		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context
				.getServiceReference(IConcurrentAccessService.class);
		this.concurrentAccessService = context.getService(concurrentAccessServiceReference);

		this.prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();

		// The form attachments chain from the bottom up: the label sits 32 px above the bottom,
		// the combo and buttons align to the label's top, the text sits above Add, and the table
		// fills the space above the text.
		parent.setLayout(new FormLayout());

		// Explorer table viewer
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		// The table gets its own composite because TableColumnLayout must be set on the table's
		// direct parent.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);

		tableViewer = new TableViewer(composite,
				SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		// This "name" is the prefix of the column-order preference key, giving "MSN_orders".
		tableViewer.setData("name", "MSN");
		// Columns must exist before restoreTable(), which reads each column's "name" data to find
		// its saved width.
		createColumns(parent, tableViewer, tableColumnLayout);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		tableViewer.setContentProvider(new ArrayContentProvider());
		comparator = new ManualExplorerDetailsAllocationTableViewerComparator();
		tableViewer.setComparator(comparator);
		restoreTable(tableViewer);

		txtAircraftManagement = new Text(parent, SWT.BORDER);

		// The table's bottom is tied to the text, so the table takes up whatever height the lower
		// rows leave.
		fd_composite.bottom = new FormAttachment(txtAircraftManagement, -6);

		txtAircraftManagement.setText("Aircraft Management");
		FormData fd_txtAircraftManagement = new FormData();
		fd_txtAircraftManagement.left = new FormAttachment(0, 10);
		fd_txtAircraftManagement.right = new FormAttachment(100, -10);

		txtAircraftManagement.setLayoutData(fd_txtAircraftManagement);
		txtAircraftManagement.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtAircraftManagement.setEditable(false);

		Label lblAircraft = new Label(parent, SWT.NONE);
		FormData fd_lblAircraft = new FormData();
		fd_lblAircraft.left = new FormAttachment(0, 10);
		fd_lblAircraft.bottom = new FormAttachment(100, -32);
		lblAircraft.setLayoutData(fd_lblAircraft);
		lblAircraft.setText("Aircraft :");

		btnAdd = new Button(parent, SWT.NONE);
		// The text's bottom is tied to Add, which places the banner directly above the combo row.
		fd_txtAircraftManagement.bottom = new FormAttachment(btnAdd, -6);
		FormData fd_btnAdd = new FormData();
		fd_btnAdd.top = new FormAttachment(lblAircraft, -5, SWT.TOP);
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setText("Add");
		btnAdd.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// A null result means customization is permitted; any other value is the message
				// shown in the else branch.
				String error = concurrentAccessService
						.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					// The combo holds a single selection; getFirstElement() returns null when
					// nothing is selected, and then nothing happens.
					IStructuredSelection selection = (IStructuredSelection) combo.getSelection();
					ManualExplorerTableAllocationTableElement rep = (ManualExplorerTableAllocationTableElement) selection
							.getFirstElement();
					if (rep != null) {

						try {
							// The product is resolved from the id stored by the last refresh() or
							// getAllMsn().
							product = productService.getProduct(selectedElementId);

							// The aircraft is looked up by the row's element id and attached to
							// the product's AAT.
							fleetService.addAircraftToAat(product.getId(),
									fleetService.getAircraft(rep.getElementId()));

							// showView with the opened release as the secondary id activates and
							// returns the explorer instance, which is refreshed so its tree shows
							// the change.
							final ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getActivePage()
									.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer",
											manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
							explorer.refresh();

						} catch (ServiceException e2) {

							e2.printStackTrace();
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Error", e2.getMessage());
						} catch (Exception e2) {
							e2.printStackTrace();
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Error", e2.getMessage());
						}
						// Runs after success and after failure alike, so the table and combo are
						// always reloaded from the service.
						refresh();
					}
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Concurrent access error", error);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		btnAddAll = new Button(parent, SWT.NONE);
		// Add ends 128 px from the right edge; Add All and Remove are chained to its right.
		fd_btnAdd.right = new FormAttachment(100, -128);
		FormData fd_btnAddAll = new FormData();
		fd_btnAddAll.top = new FormAttachment(lblAircraft, -5, SWT.TOP);
		fd_btnAddAll.left = new FormAttachment(btnAdd, 6);
		btnAddAll.setLayoutData(fd_btnAddAll);
		btnAddAll.setText("Add All");
		btnAddAll.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				String error = concurrentAccessService
						.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					try {
						product = productService.getProduct(selectedElementId);

						// Adds every aircraft that getCanBeAddedAircrafts reports for the selected
						// element; failures here are only printed, with no dialog.
						fleetService.addAircraftsToAat(product.getId(),
								fleetService.getCanBeAddedAircrafts(selectedElementId));

						final ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage()
								.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer",
										manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
						explorer.refresh();

					} catch (ServiceException e2) {

						e2.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					refresh();
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Concurrent access error", error);
				}
			}
		});

		btnRemove = new Button(parent, SWT.NONE);
		FormData fd_btnRemove = new FormData();
		fd_btnRemove.right = new FormAttachment(100, -10);
		fd_btnRemove.left = new FormAttachment(btnAddAll, 6);
		fd_btnRemove.top = new FormAttachment(lblAircraft, -5, SWT.TOP);
		btnRemove.setLayoutData(fd_btnRemove);
		btnRemove.setText("Remove");
		btnRemove.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				String error = concurrentAccessService
						.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					// The table allows multiple selection, but only the first selected row is
					// removed per click.
					IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
					ManualExplorerTableAllocationTableElement rep = (ManualExplorerTableAllocationTableElement) selection
							.getFirstElement();
					if (rep != null) {

						try {

							product = productService.getProduct(selectedElementId);

							Boolean dlg = MessageDialog.openQuestion(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Confirm MSN Deletion",
									"Are you sure you want to remove MSN \"" + rep.getElementMsn() + "\" from the AAT ?");

							if (dlg.equals(true)) {
								// Removal is keyed by MSN; the service returns impact messages,
								// and each one becomes an INFO child of the MultiStatus.
								List<String> impacts = fleetService.deleteAircraftInProduct(rep.getElementMsn(),
										product);
								MultiStatus info = new MultiStatus("com.briviza.fodm.manual.explorer.ui", IStatus.INFO,
										ManualExplorerUIActivator
												.getString("explorer.allocation.table.delete.msn"),
										null);
								// The information dialog appears only when at least one impact was
								// reported.
								if (!impacts.isEmpty()) {
									for (String impact : impacts) {
										info.add(new Status(IStatus.INFO, "com.briviza.fodm.manual.explorer.ui",
												IStatus.INFO, impact, null));
									}

									// Passing IStatus.INFO as the display mask makes ErrorDialog
									// list the INFO children.
									ErrorDialog.openError(
											PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
											ManualExplorerUIActivator.getString("explorer.information.title"), null,
											info, IStatus.INFO);
								}

								final ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow().getActivePage()
										.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer",
												manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
								explorer.refresh();

							}
						} catch (ServiceException e2) {

							e2.printStackTrace();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						refresh();
					}
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Concurrent access error", error);
				}
			}

		});

		combo = new ComboViewer(parent, SWT.NONE);
		Combo combo_1 = combo.getCombo();
		// The label ends 6 px before the combo and Add starts 6 px after it; the combo spans from
		// 71 px to 189 px short of the right edge.
		fd_lblAircraft.right = new FormAttachment(combo_1, -6);
		fd_btnAdd.left = new FormAttachment(combo_1, 6);
		FormData fd_combo_1 = new FormData();
		fd_combo_1.right = new FormAttachment(100, -189);
		fd_combo_1.left = new FormAttachment(0, 71);
		fd_combo_1.top = new FormAttachment(lblAircraft, -3, SWT.TOP);
		combo_1.setLayoutData(fd_combo_1);

		FormData fd_combo = new FormData();
		fd_combo.left = new FormAttachment(0, 61);
		fd_combo.right = new FormAttachment(btnAdd, -6);
		fd_combo.top = new FormAttachment(txtAircraftManagement, 6);
		combo.setContentProvider(new ArrayContentProvider());

		areButtonsDisabled = false;
		// Editing is allowed only when the opened release is "Working", the user's profile id is
		// "3", and the manual is not named "AFM". For example, Working, "3" and "AFM" gives
		// disabled, while any other release gives disabled regardless. A null manual id, or a
		// failed manual lookup, leaves the controls enabled.
		if ("Working".equals(manualService.getOpenedRelease())
				&& "3".equals(logginService.getCurrentUser().getProfileId())) {
			if (manualService.getManualId() != null) {
				try {
					Manual man = productService.getManual(manualService.getManualId());
					areButtonsDisabled = "AFM".equals(man.getManualName());
				} catch (ServiceException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			areButtonsDisabled = true;
		}

		btnAdd.setEnabled(!areButtonsDisabled);
		btnAddAll.setEnabled(!areButtonsDisabled);
		btnRemove.setEnabled(!areButtonsDisabled);
		combo.getCombo().setEnabled(!areButtonsDisabled);

	}

	private void createColumns(final Composite parent, final TableViewer viewer, TableColumnLayout layout) {
		// The four weights of 25 split the width equally. Each column's "name" data, such as
		// "ManualExplorerDetailsContent_MSN", prefixes its width preference key. One label
		// provider instance serves every column.
		String[] names = { "MSN", "Registration", "Model", "FSN" };
		String[] titles = {
				ManualExplorerUIActivator.getString("explorer.allocation.table.msn"),
				ManualExplorerUIActivator.getString("explorer.allocation.table.registration"),
				ManualExplorerUIActivator.getString("explorer.allocation.table.model"),
				ManualExplorerUIActivator.getString("explorer.allocation.table.fsn") };
		int[] bounds = { 25, 25, 25, 25 };

		ManualExplorerDetailsAllocationTableColumnLabelProvider labelProvider = new ManualExplorerDetailsAllocationTableColumnLabelProvider();

		TableViewerColumn col;
		for (int i = 0; i < names.length; i++) {
			col = createTableViewerColumn(viewer, layout, "ManualExplorerDetailsContent_" + names[i], titles[i],
					bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, String name,
			String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		// Weight, minimum width 20 px, and resizable.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		// Clicking a header sorts the table by that column.
		column.addSelectionListener(getSelectionAdapter(viewer, column, colNumber));
		return viewerColumn;
	}

	private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comparator.setColumn(index);
				// The direction is read after setColumn(), so the header arrow mirrors whatever
				// the comparator decided for this click.
				int dir = comparator.getDirection();

				column.getParent().setSortDirection(dir);
				column.getParent().setSortColumn(column);

				// A refresh makes the viewer re-sort with the updated comparator.
				viewer.refresh();
			}
		};
		return selectionAdapter;
	}

	/**
	 * Gives one row per FSN, each repeating the aircraft's id, MSN and model; an aircraft without
	 * FSNs gets one row with "-". For example, FSNs (customer AB, fsn 12) and (CD, 7) yield two
	 * rows, "AB-12" and "CD-7", for the same MSN.
	 */
	private List<ManualExplorerTableAllocationTableElement> getElementsForTable(List<Aircraft> aircrafts) {

		List<ManualExplorerTableAllocationTableElement> result = new ArrayList<ManualExplorerTableAllocationTableElement>();
		for (Aircraft aircraft : aircrafts) {

			if (aircraft.getFsns().isEmpty()) {
				ManualExplorerTableAllocationTableElement rep = new ManualExplorerTableAllocationTableElement(
						aircraft.getId(), aircraft.getMsn(), aircraft.getAcnForFleetManager(), aircraft.getAircraftModel(),
						"-");
				result.add(rep);
			} else {
				for (FSN fsn : aircraft.getFsns()) {
					ManualExplorerTableAllocationTableElement rep = new ManualExplorerTableAllocationTableElement(
							aircraft.getId(), aircraft.getMsn(), aircraft.getAcnForFleetManager(),
							aircraft.getAircraftModel(), fsn.getCustomerCode() + "-" + fsn.getFsn());
					result.add(rep);
				}

			}

		}

		return result;
	}

	/**
	 * Gives exactly one row per aircraft and joins its FSNs as fsn-customer with a trailing space,
	 * the reverse order of the table rows. For example, the same two FSNs give "12-AB 7-CD ".
	 */
	private List<ManualExplorerTableAllocationTableElement> getElements(List<Aircraft> aircrafts) {
		System.out.println(aircrafts);
		List<ManualExplorerTableAllocationTableElement> result = new ArrayList<ManualExplorerTableAllocationTableElement>();

		for (Aircraft airc : aircrafts) {

			if (airc.getFsns().isEmpty()) {
				ManualExplorerTableAllocationTableElement rep = new ManualExplorerTableAllocationTableElement(
						airc.getId(), airc.getMsn(), airc.getAcnForFleetManager(), airc.getAircraftModel(), "-");
				result.add(rep);
			}
			if (!airc.getFsns().isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (FSN fsn : airc.getFsns()) {
					sb.append(fsn.getFsn() + "-" + fsn.getCustomerCode() + " ");
				}

				ManualExplorerTableAllocationTableElement rep = new ManualExplorerTableAllocationTableElement(
						airc.getId(), airc.getMsn(), airc.getAcnForFleetManager(), airc.getAircraftModel(),
						sb.toString());
				result.add(rep);
			}

		}

		return result;
	}

	@Override
	public void refresh() {
		
		// The selection is reread on every refresh, and the button handlers then use it.
		selectedElementId = manualService.getSelectedElementId();

		List<ManualExplorerTableAllocationTableElement> cb;

		try {

			// Both service calls run before any widget changes, so a failure leaves the previous
			// table contents and shows an error dialog.
			boolean isAllManual = fleetService.isAllManual(selectedElementId);
			List<Aircraft> ac = fleetService.getAircraftsOfProduct(selectedElementId);
			System.out.println(ac);
			// When every manual applies (isAllManual), the table shows a single "ALL" row and all
			// editing controls are disabled. Otherwise the controls return to the state decided
			// when the tab was created.
			if (!isAllManual) {
				btnAdd.setEnabled(!areButtonsDisabled);
				btnAddAll.setEnabled(!areButtonsDisabled);
				btnRemove.setEnabled(!areButtonsDisabled);
				combo.getCombo().setEnabled(!areButtonsDisabled);
				tableViewer.setInput(getElementsForTable(ac));
			} else {

				// disable buttons and combo, set table
				btnAdd.setEnabled(false);
				btnAddAll.setEnabled(false);
				btnRemove.setEnabled(false);
				combo.getCombo().setEnabled(false);

				// In the ALL case the only row uses "ALL" for every field, including the id.
				ManualExplorerTableAllocationTableElement eltAll = new ManualExplorerTableAllocationTableElement("ALL",
						"ALL", "ALL", "ALL", "-");
				List<ManualExplorerTableAllocationTableElement> list = new ArrayList<ManualExplorerTableAllocationTableElement>();
				list.add(eltAll);
				tableViewer.setInput(list);

			}

			// Combo
			if (combo.getCombo().isEnabled()) {

				List<Aircraft> addAc = fleetService.getCanBeAddedAircrafts(selectedElementId);

				List<ManualExplorerTableAllocationTableElement> cb1 = getElements(addAc);

				// with a list that has only one entry for each MSN
				cb = displayUniqueList(cb1);
				// Sorting uses the element type's natural ordering.
				Collections.sort(cb);
				combo.setInput(cb);

				if (!cb.isEmpty()) {
					// The first entry is preselected so Add works without the user picking one; an
					// empty list leaves no selection, and Add then does nothing.
					combo.setSelection(new StructuredSelection(cb.get(0)), true);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			// The table's shell is used as the dialog parent.
			MessageDialog.openError(table.getShell(), "Error", e.getMessage());
		}

	}

	/**
	 * Keeps the first element for each MSN, compared case-insensitively, and preserves the input
	 * order. For example, "a12", "A12" and "B3" give "a12" and "B3". Each element is compared
	 * against every kept element.
	 */
	public List<ManualExplorerTableAllocationTableElement> displayUniqueList(
			List<ManualExplorerTableAllocationTableElement> dupList) {
		List<ManualExplorerTableAllocationTableElement> uniqueList = new ArrayList<ManualExplorerTableAllocationTableElement>();

		for (ManualExplorerTableAllocationTableElement obj : dupList) {
			if (!isDuplicateByMsn(obj, uniqueList)) {
				uniqueList.add(obj);
			}
		}
		return uniqueList;
	}

	// this method will check for duplicate by MSN name
	private boolean isDuplicateByMsn(ManualExplorerTableAllocationTableElement obj,
			List<ManualExplorerTableAllocationTableElement> uniqueList) {
		for (ManualExplorerTableAllocationTableElement e : uniqueList) {
			if (e.getElementMsn().equalsIgnoreCase(obj.getElementMsn())) {
				return true;
			}
		}
		return false;
	}

	private void restoreTable(TableViewer tableViewer) {
		// The preference keys are "<column name>_width" for each width and "<table name>_orders"
		// for the order.
		String tableName = (String) tableViewer.getData("name");

		for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
			String name = (String) tableColumn.getData("name");
			int width = prefs.getInt(name + "_width");
			// getInt returns 0 when no value is stored, so 0 means the column keeps its layout
			// width.
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}
		// Restore the table column order
		String order = prefs.getString(tableName + "_orders");
		if (order != null && !"".equals(order)) {
			// The stored value is "#"-separated column indices such as "2#0#1#3". A non-numeric
			// part makes parseInt throw, and a count that differs from the column count makes
			// setColumnOrder throw.
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			for (int i = 0; i < orders.length; i++) {
				tmp[i] = Integer.parseInt(orders[i]);
			}
			tableViewer.getTable().setColumnOrder(tmp);

		}
	}

	@Override
	public void saveState() {
		// Skipped once the table is disposed, because reading widths from a disposed table throws.
		if (tableViewer != null && !tableViewer.getTable().isDisposed()) {
			saveTableViewerState(tableViewer);
		}
	}

	private void saveTableViewerState(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
			String name = (String) tableColumn.getData("name");
			prefs.setValue(name + "_width", tableColumn.getWidth());
		}
		// Save the order of table columns
		Table t = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		int[] orders = t.getColumnOrder();

		// For example, the order [2, 0, 1, 3] is stored as "2#0#1#3", the form restoreTable()
		// parses.
		for (int i = 0; i < orders.length; i++) {
			if (i > 0) {
				sb.append("#");
			}
			sb.append(orders[i]);
		}

		prefs.setValue(tableName + "_orders", sb.toString());

	}

	@Override
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;

	}

	/**
	 * When check is true, the element id comes from the manual service; otherwise a manual id is
	 * derived from elementId. The result is stored in the shared selectedElementId field, which
	 * the buttons then use. If that lookup fails, the previous id is kept. If the aircraft lookup
	 * fails, an empty list is returned. MSNs are returned in service order and duplicates are not
	 * removed.
	 */
	public List<String> getAllMsn(boolean check, String elementId) {

		List<Aircraft> ac = new ArrayList<Aircraft>();
		try {
			if (check)
				selectedElementId = manualService.getSelectedElementId();
			else
				selectedElementId = fleetService.getManualIdFromDu(elementId);

		} catch (ServiceException e) {
			e.printStackTrace();
		}

		try {
			ac = fleetService.getAircraftsOfProduct(selectedElementId);
		} catch (ServiceException e) {
			e.printStackTrace();
		}

		List<Aircraft> result = ac;

		List<String> allMsn = new ArrayList<String>();
		for (Aircraft aircraft : result) {
			String temp = aircraft.getMsn();

			allMsn.add(temp);
		}

		return allMsn;
	}

}
