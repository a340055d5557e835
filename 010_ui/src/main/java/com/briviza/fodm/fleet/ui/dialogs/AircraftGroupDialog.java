/*
 * Shows a modal dialog for creating a new group of aircraft or editing an existing one, by naming
 * it and ticking aircraft in a sortable table. The constructor looks up the fleet service and
 * builds one selection row per known aircraft, pre-ticking current members when editing. The
 * creation/update mode is fixed there, and createDialogArea, the button bar and the shell title
 * all branch on it. OK validates the name and ticks, copies the name into the group and sends it
 * with the ticked aircraft to the service. Column widths and column order go to the plugin
 * preference store on close and are restored when the table is built.
 */
package com.briviza.fodm.fleet.ui.dialogs;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.model.AircraftSelection;
import com.briviza.fodm.fleet.ui.views.FleetViewerComparator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Holds one GroupOfAircraft for the dialog's lifetime, either the one passed in or a fresh one
 * when null was passed.
 */
public class AircraftGroupDialog extends Dialog {

	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private GroupOfAircraft group;
	/**
	 * One row per aircraft from the fleet service; the table shows this list directly, so checkbox
	 * edits change these objects and getSelected reads them back.
	 */
	private List<AircraftSelection> selectedAircrafts;
	/**
	 * Either "creation" or "update"; every mode check compares against these literal strings.
	 */
	private String mode;

	private Form frmNewForm;
	private Text textName;
	private IFleetService fleetService;
	private Shell shell;

	private Table table;
	private TableViewer tableViewer;
	private FleetViewerComparator comparator;
	/**
	 * Vertical spacing in pixels per logical form line; each widget's top offset is a base margin
	 * plus this times its line index.
	 */
	private int LINE_HEIGHT = 25;
	private LocalResourceManager resManager;
	private FormData fd_compositeTable;
	private IPreferenceStore prefs;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public AircraftGroupDialog(Shell parentShell, GroupOfAircraft group) {
		super(parentShell);

		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		prefs = FleetUIActivator.getDefault().getPreferenceStore();

		this.shell = parentShell;

		// Fleet service
		BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
		this.fleetService = context.getService(fleetServiceReference);

		this.group = group;
		// The mode depends on whether a group was passed, so a null argument means the dialog
		// creates a group.
		this.mode = group == null ? "creation" : "update";
		if (this.group == null) {
			this.group = new GroupOfAircraft();
		}

		try {

			selectedAircrafts = new ArrayList<AircraftSelection>();
			List<Aircraft> aircrafts = fleetService.getAircrafts();
			List<Aircraft> groupAircrafts = null;
			// Tests the parameter rather than the field, so in creation mode no membership is
			// fetched and each row keeps AircraftSelection's default selection.
			if (group != null) {
				groupAircrafts = fleetService.getAircraftsContainedInGroup(group.getId());
			}
			for (Aircraft aircraft : aircrafts) {
				AircraftSelection selection = new AircraftSelection();
				selection.setAircraft(aircraft);
				if (groupAircrafts != null) {
					// Membership is found with List.contains, so it relies on how Aircraft defines
					// equality.
					selection.setSelection(groupAircrafts.contains(aircraft));
				}
				selectedAircrafts.add(selection);
			}
		} catch (Exception e) {
			// A failure here empties selectedAircrafts and reports the error, so the dialog opens
			// with no aircraft and cannot be saved.
			e.printStackTrace();
			selectedAircrafts.clear();
			MessageDialog.openError(parentShell, FleetUIActivator.getString("fleet.error.title"), String.valueOf(e.getMessage()));
		}
	}

	@Override
	public boolean close() {
		// The toolkit is disposed only if the dialog really closed, so a vetoed close leaves the
		// form widgets usable.
		boolean closed = super.close();
		if (closed) {
			formToolkit.dispose();
		}
		return closed;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// Tying the resource manager to parent frees the images it creates (the shell icon and
		// checkbox images) when parent is disposed.
		resManager = new LocalResourceManager(JFaceResources.getResources(), parent);

		getShell().setImage(resManager.createImage(FleetUIActivator.getImageDescriptor("icons/ac.png")));

		container.setLayout(new FormLayout());
		// Logical row counter for placing widgets; it goes 0 for the description, 2 for the name,
		// 3 for the list label, 4 for the table.
		int line = 0;

		frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.height = 400;
		fd_frmNewForm.width = 600;
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		if (mode.equals("creation")) {
			frmNewForm.setText(FleetUIActivator.getString("fleet.create.aircraft.group.form.title"));
		} else {
			frmNewForm.setText(FleetUIActivator.getString("fleet.edit.aircraft.group.form.title"));
		}
		frmNewForm.getBody().setLayout(new FormLayout());
		frmNewForm.getBody().setSize(400, 400);

		// Description
		Label description = new Label(frmNewForm.getBody(), SWT.NONE);
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 13 + (LINE_HEIGHT * line));
		fd.left = new FormAttachment(0, 10);
		description.setLayoutData(fd);
		formToolkit.adapt(description, true, true);
		description.setText(FleetUIActivator.getString("fleet.create.aircraft.group.form.description"));

		// Skips one line so the name row starts at 13 + 25*2 = 63.
		line += 2;

		// Text name (Sub fleet name)
		Label lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 13 + (LINE_HEIGHT * line));
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(FleetUIActivator.getString("fleet.create.aircraft.group.form.subfleet.name"));

		textName = new Text(frmNewForm.getBody(), SWT.BORDER);
		fd = new FormData();
		fd.right = new FormAttachment(100, -10);
		// Uses a base of 10 rather than 13 (60 instead of 63) so the bordered text box sits 3
		// pixels higher and lines up with its label.
		fd.top = new FormAttachment(0, 10 + (LINE_HEIGHT * line));
		fd.left = new FormAttachment(0, 120);
		textName.setLayoutData(fd);
		// Only an existing group has a name; a new group leaves the field empty.
		if (group.getName() != null) {
			textName.setText(group.getName());
		}

		formToolkit.adapt(textName, true, true);
		line++;

		// Aircraft list
		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		fd = new FormData();
		fd.top = new FormAttachment(0, 13 + (LINE_HEIGHT * line));
		fd.left = new FormAttachment(0, 10);
		lbl.setLayoutData(fd);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(FleetUIActivator.getString("fleet.create.aircraft.group.form.aircrafts.to.choose"));

		line++;

		// Table
		Composite compositeTable = new Composite(frmNewForm.getBody(), SWT.NONE);
		TableColumnLayout layout = new TableColumnLayout();
		compositeTable.setLayout(layout);

		fd_compositeTable = new FormData();
		// Table top is 13 + 25*4 = 113; bottom and right are fixed offsets of 500 and 700 from the
		// body's origin, not tied to the form edges.
		fd_compositeTable.bottom = new FormAttachment(0, 500);
		fd_compositeTable.top = new FormAttachment(0, 13 + (LINE_HEIGHT * line));
		fd_compositeTable.left = new FormAttachment(0, 10);
		fd_compositeTable.right = new FormAttachment(0, 700);
		compositeTable.setLayoutData(fd_compositeTable);
		formToolkit.adapt(compositeTable);
		formToolkit.paintBordersFor(compositeTable);
		tableViewer = new TableViewer(compositeTable, SWT.FULL_SELECTION | SWT.BORDER);
		// This name keys the saved column order in preferences, as "aircraftsGroup_orders".
		tableViewer.setData("name", "aircraftsGroup");
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		formToolkit.paintBordersFor(table);

		createColumns(compositeTable, tableViewer, layout);
		tableViewer.setContentProvider(new ArrayContentProvider());
		// Input must be set after the columns and content provider exist; the viewer then shows
		// the same list object this dialog mutates.
		tableViewer.setInput(selectedAircrafts);

		// Sorting is attached before restoreTable so restored widths and order apply to an already
		// sorted viewer.
		comparator = new FleetViewerComparator(1);
		tableViewer.setComparator(comparator);
		restoreTable(tableViewer);
		return parent;

	}

	/**
	 * Called only after validate succeeded, so the name copied here is never an empty string.
	 */
	private void bindFromScreen() {
		group.setName(textName.getText());
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (mode.equals("creation")) {
			createButton(parent, IDialogConstants.OK_ID, "Create", true);
		} else {
			createButton(parent, IDialogConstants.OK_ID, "Save", true);
		}
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Set the window title according to the mode.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (mode.equals("creation")) {
			newShell.setText(FleetUIActivator.getString("fleet.create.aircraft.group.form"));
		} else {
			newShell.setText(FleetUIActivator.getString("fleet.edit.aircraft.group.form"));
		}
	}

	/**
	 * Collects every failure into one message after the heading text, so an empty name and no
	 * ticks report both problems in a single error box.
	 */
	private boolean validate() {
		boolean result = true;
		StringBuilder sb = new StringBuilder(FleetUIActivator.getString("fleet.create.aircraft.group.form.invalid"));
		// Only an exactly empty name is rejected; whitespace counts as a name.
		if (textName.getText().equals("")) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.create.aircraft.group.form.invalid.subfleet.mandatory"));
		}
		if (getSelected().size() == 0) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.create.aircraft.group.form.invalid.aircraft.mandatory"));
		}
		
		if (!result) {
			MessageDialog.openError(shell, FleetUIActivator.getString("fleet.error.title"), sb.toString());
		}

		return result;
	}

	@Override
	protected void buttonPressed(int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) {

			// When validation fails the dialog stays open, since super.buttonPressed is not
			// reached.
			if (validate()) {

				bindFromScreen();
				try {
					if ("creation".equals(mode)) {
						fleetService.addGroupOfAircraft(group, getSelected());						
					} else {
						fleetService.updateGroupOfAircraft(group, getSelected());						
					}

					// State is saved before super.buttonPressed because that call closes the
					// dialog and disposes the table whose widths and order are read.
					saveState();
					super.buttonPressed(buttonID);
				} catch (ServiceException e) {
					// The error code is used as a message key to look up the text shown.
					MessageDialog.openError(shell, FleetUIActivator.getString("fleet.error.title"), FleetUIActivator.getString(e.getErrorCode()));
					// For this one error code the dialog still saves state and closes after
					// showing the error; any other service error keeps it open for correction.
					if (e.getErrorCode().equals("E0104")) {
						saveState();
						super.buttonPressed(buttonID);						
					}
				}
			}
		} else {
			// Cancel and any other button also persist the table layout before the default
			// handling closes the dialog.
			saveState();
			super.buttonPressed(buttonID);
		}
	}

	/**
	 * Clicking a header hands its column index to the comparator, reads back the direction it now
	 * reports, shows that as the header sort arrow and refreshes so rows are re-sorted.
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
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

	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, final String name, final String title,
			final int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		// Weights are relative: the bounds 10,10,10,10,20,20,20 add up to 100, so MSN takes about
		// 10% of the width and the model column about 20%, with a 20-pixel minimum each.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		// The checkbox column at index 0 cannot be dragged; every other column can be reordered,
		// and that order is what saveTableViewerState stores.
		column.setMoveable(colNumber == 0 ? false : true);
		column.addSelectionListener(getSelectionAdapter(column, colNumber));
		return viewerColumn;
	}

	/**
	 * Builds a fresh list each call from the current checkbox state, so validate and the service
	 * calls see ticks made up to the moment OK is pressed.
	 */
	private List<Aircraft> getSelected() {
		List<Aircraft> selected = new ArrayList<>();
		for (AircraftSelection selection : selectedAircrafts) {
			if (selection.isSelection()) {
				selected.add(selection.getAircraft());
			}
		}
		return selected;
	}

	private void createColumns(Composite parent, final TableViewer viewer, TableColumnLayout layout) {
		// Each column's data name is this prefix plus its entry in names, e.g.
		// "FleetManagerGroup_MSN", and serves as its preference key for width.
		String id = "FleetManagerGroup_";
		String[] names = { "SELECTOR", "MSN", "ACPROGRAM", "FSN", "CUSCODE", "ACN", "ACMODEL" };
		// The first title is empty because column 0 only shows a checkbox image.
		String[] titles = { "", FleetUIActivator.getString("fleet.label.msn"), FleetUIActivator.getString("fleet.label.aircraft.program"),
				FleetUIActivator.getString("fleet.label.fsn"), FleetUIActivator.getString("fleet.label.customer.code"),
				FleetUIActivator.getString("fleet.label.acn"), FleetUIActivator.getString("fleet.label.aircraft.model") };
		int[] bounds = { 10, 10, 10, 10, 20, 20, 20 };

		final Image CHECKED = resManager.createImage(FleetUIActivator.getImageDescriptor("icons/checked.gif"));
		final Image UNCHECKED = resManager.createImage(FleetUIActivator.getImageDescriptor("icons/unchecked.gif"));
		

		// One provider serves all columns and switches on the cell's column index, which matches
		// the positions in names and titles.
		ColumnLabelProvider labelProvider = new ColumnLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof AircraftSelection) {
					AircraftSelection ac = (AircraftSelection) element;
					switch (cell.getColumnIndex()) {
					case 0:
						if (((AircraftSelection) element).isSelection()) {
							cell.setImage(CHECKED);
						} else {
							cell.setImage(UNCHECKED);
						}
						break;
					case 1:
						cell.setText(ac.getAircraft().getMsn());
						break;
					case 2:
						cell.setText(ac.getAircraft().getAcProgram());
						break;
					case 3:
						// FSN and customer code come from the aircraft's first FSN entry only;
						// with no entries the localized unknown label is shown instead.
						if (ac.getAircraft().getFsns().size() > 0) {
							cell.setText(ac.getAircraft().getFsns().get(0).getFsn());
						} else {
							cell.setText(FleetUIActivator.getString("fleet.label.unknown"));
						}
						break;
					case 4:
						if (ac.getAircraft().getFsns().size() > 0) {
							cell.setText(ac.getAircraft().getFsns().get(0).getCustomerCode());
						} else {
							cell.setText(FleetUIActivator.getString("fleet.label.unknown"));
						}
						break;
					case 5:
						cell.setText(ac.getAircraft().getAcn());
						break;
					case 6:
						cell.setText(ac.getAircraft().getAircraftModel());
						break;
					default:
						break;
					}
				}
			}
		};

		for (int i = 0; i < names.length; i++) {
			TableViewerColumn col = createTableViewerColumn(viewer, layout, id + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
			// Only the selector column is editable; its editor toggles the Boolean selection flag
			// of the row's AircraftSelection.
			if (i == 0) {
				col.setEditingSupport(new EditingSupport(viewer) {

					@Override
					protected CellEditor getCellEditor(Object element) {
						return new CheckboxCellEditor(viewer.getTable());
					}

					@Override
					protected boolean canEdit(Object element) {
						return true;
					}

					@Override
					protected Object getValue(Object element) {
						AircraftSelection sel = (AircraftSelection) element;
						return sel.isSelection();
					}

					@Override
					protected void setValue(Object element, Object value) {
						((AircraftSelection) element).setSelection((Boolean) value);
						// Refreshes just this row so the label provider redraws the checked or
						// unchecked image for the new value.
						viewer.update(element, null);
					}
				});
			}
		}
	}

	public void saveState() {
		// Skips saving when the table was never created or is already disposed, since reading
		// widths from a disposed table would fail.
		if ((tableViewer != null) && (!tableViewer.getTable().isDisposed())) {
			saveTableViewerState(tableViewer);
		}
	}

	private void saveTableViewerState(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
			String name = (String) tableColumn.getData("name");
			// Stores each width under "<column name>_width", e.g. "FleetManagerGroup_MSN_width".
			prefs.setValue(name + "_width", tableColumn.getWidth());
		}
		Table t = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		int[] orders = t.getColumnOrder();
		// Joins the visual column order with '#', so order [0,2,1,3,4,5,6] is stored as
		// "0#2#1#3#4#5#6".
		for (int i = 0; i < orders.length; i++) {
			if (i > 0) {
				sb.append("#");
			}
			sb.append(orders[i]);
		}
		prefs.setValue(tableName + "_orders", sb.toString());
	}

	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
			String name = (String) tableColumn.getData("name");
			// An absent key reads back as 0 from the preference store, so 0 is treated as "not
			// saved" and the layout's width is kept.
			int width = prefs.getInt(name + "_width");
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}
		String order = prefs.getString(tableName + "_orders");
		// An empty or missing value means no order was saved and the default column order stays.
		if (order != null && !"".equals(order)) {
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			for (int i = 0; i < orders.length; i++) {
				tmp[i] = Integer.parseInt(orders[i]);
			}
			// Reverses the '#' join from saveTableViewerState; the parsed array must list every
			// column index once, or SWT rejects the new order.
			tableViewer.getTable().setColumnOrder(tmp);
		}
	}
}
