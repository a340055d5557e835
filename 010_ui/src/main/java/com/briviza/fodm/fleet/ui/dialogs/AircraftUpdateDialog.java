/*
 * A modal JFace dialog that edits an existing Aircraft: its MSN (shown but disabled), its list of
 * FSN and customer-code pairs, its ACN, its model and its program (disabled combo). The
 * constructor gets the fleet service from the OSGi bundle context, and close releases it. FSN
 * additions and deletions go straight into the aircraft's own list, while a snapshot taken when
 * the table is built lets close put the list back on any non-OK exit. OK runs validate,
 * bindFromScreen and updateAircraft, then reports the impacted manuals. OK and Cancel both save
 * the table's column widths and order to the preference store, and the table reads them back when
 * it is built.
 */
package com.briviza.fodm.fleet.ui.dialogs;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.AircraftProgram;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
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
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
 * The dialog keeps the caller's Aircraft itself, not a copy, so FSN edits apply to it immediately;
 * the text fields and combo are copied into it only when OK passes validation.
 */
public class AircraftUpdateDialog extends Dialog {

	/**
	 * The toolkit is created on the default display and disposed in close, only once the shell has
	 * actually closed.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Aircraft aircraft;
	private Form frmNewForm;
	private Text textMSN;
	private Text textACN;
	private Text textAircraftModel;
	private ComboViewer comboProgram;
	private IFleetService fleetService;
	private ServiceReference<IFleetService> fleetServiceReference;
	/**
	 * Null until createDialogArea runs; close checks for null so it can be called before the
	 * dialog area exists.
	 */
	private List<FSN> originalFsns;
	/**
	 * This is the parent shell passed to the constructor, not the dialog's own shell; message
	 * boxes and the FSN creation dialog use it as their parent.
	 */
	private Shell shell;
	private Table table;
	private TableViewer tableViewer;
	private Button newButton;
	private Button deleteButton;
	
	/**
	 * Column widths and order are stored here under keys built from the names set with
	 * setData("name", ...).
	 */
	private IPreferenceStore prefs;

	/**
	 * This is the vertical step in pixels between rows; each control's top is a small base offset
	 * plus LINE_HEIGHT times the current row. For example, the ACN text sits on row 10 at 15 +
	 * 25*10 = 265.
	 */
	private int LINE_HEIGHT = 25;
	
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public AircraftUpdateDialog(Shell parentShell, Aircraft aircraft) {
		super(parentShell);
		// The style has no SWT.RESIZE, so the dialog opens at its computed size and cannot be
		// resized; APPLICATION_MODAL blocks input to the other windows.
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.prefs = FleetUIActivator.getDefault().getPreferenceStore();
		this.shell = parentShell;
		this.aircraft = aircraft;

		// The reference is kept in a field so close can match this getService with one
		// ungetService.
		BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
		fleetServiceReference = context.getServiceReference(IFleetService.class);
		this.fleetService = context.getService(fleetServiceReference);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The manager is tied to parent, so the shell image it creates is freed when parent is
		// disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		getShell().setImage(resManager.createImage(FleetUIActivator.getImageDescriptor("icons/ac.png")));
		container.setLayout(new FormLayout());
		
		//Main Frame
		int line = 0;
		{
			frmNewForm = formToolkit.createForm(container);
			FormData fd_frmNewForm = new FormData();
			fd_frmNewForm.height = 300;
			fd_frmNewForm.width = 400;			
			fd_frmNewForm.bottom = new FormAttachment(100, 0);
			fd_frmNewForm.right = new FormAttachment(100, 0);
			fd_frmNewForm.top = new FormAttachment(0);
			fd_frmNewForm.left = new FormAttachment(0);
			frmNewForm.setLayoutData(fd_frmNewForm);
			formToolkit.paintBordersFor(frmNewForm);
			frmNewForm.setText(FleetUIActivator.getString("fleet.edit.form.title"));
			frmNewForm.getBody().setLayout(new FormLayout());
		}
		
		//labelMSN
		{
			Label lbl = new Label(frmNewForm.getBody(), SWT.NONE);
			FormData fd = new FormData();
			// Labels start 3 px lower than the fields next to them (13 against 10), so a label
			// lines up with a bordered text box on the same row.
			fd.top = new FormAttachment(0, 13+LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 10);
			lbl.setLayoutData(fd);
			formToolkit.adapt(lbl, true, true);
			lbl.setText(FleetUIActivator.getString("fleet.label.msn"));
		}

		//textmsn
		{
			textMSN = new Text(frmNewForm.getBody(), SWT.BORDER);
			FormData fd = new FormData();
			fd.right = new FormAttachment(100, -10);
			fd.top = new FormAttachment(0, 10+LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 120);
			textMSN.setLayoutData(fd);
			// The MSN is read-only here, but bindFromScreen still copies its unchanged text back
			// onto the aircraft.
			textMSN.setEnabled(false);
			if (aircraft != null) {
				textMSN.setText(aircraft.getMsn());
			}
			formToolkit.adapt(textMSN, true, true);
		}
		line++;

		//labelfsncode
		{
			Label lbl;
			FormData fd;
			lbl = new Label(frmNewForm.getBody(), SWT.NONE);
			fd = new FormData();
			fd.top = new FormAttachment(0, 13 + LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 10);
			lbl.setLayoutData(fd);
			formToolkit.adapt(lbl, true, true);
			lbl.setText(FleetUIActivator.getString("fleet.label.fsn.custo.list"));
		}
		line++;
		
		//composite
		{
			Composite compositeTable = new Composite(frmNewForm.getBody(), SWT.NONE);
			TableColumnLayout layout = new TableColumnLayout();
			compositeTable.setLayout(layout);
			FormData fd = new FormData();
			fd.top = new FormAttachment(0, 13 + LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 10);
			// The table's top is a fixed offset, and its bottom is attached 120 px above the
			// body's bottom, so the table takes whatever height the form gives it above the rows
			// placed below.
			fd.bottom = new FormAttachment(100, -120);
			fd.right = new FormAttachment(100, -10);
			compositeTable.setLayoutData(fd);
			formToolkit.adapt(compositeTable);
			formToolkit.paintBordersFor(compositeTable);
			tableViewer = new TableViewer(compositeTable, SWT.BORDER | SWT.FULL_SELECTION);
			// This name is the prefix of the stored order key, which becomes
			// "aircraftUpdate_FSNs_orders".
			tableViewer.setData("name", "aircraftUpdate_FSNs");
			table = tableViewer.getTable();
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			formToolkit.paintBordersFor(table);
			createColumns(compositeTable, tableViewer, layout);			
			tableViewer.setContentProvider(new ArrayContentProvider());
			// The copy is taken before the table is given the live list, so it holds the FSNs as
			// they were when the dialog opened.
			originalFsns = new ArrayList<FSN>(aircraft.getFsns());
			tableViewer.setInput(aircraft.getFsns());
			// The listener reads deleteButton, which is assigned further down; that works because
			// selection events only arrive after this method has finished.
			tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					deleteButton.setEnabled(!event.getSelection().isEmpty());
				}
			});
			// This must run after createColumns, because it reads the columns' names and applies
			// the saved widths to them.
			restoreTable(tableViewer);
		}
		// Seven rows are reserved for the table, so the buttons land on row 9 at 10 + 25*9 = 235
		// px.
		line+=7;
		
		//newFSN button
		{
			newButton = new Button(frmNewForm.getBody(), SWT.NONE);
			FormData fd = new FormData();
			fd.top = new FormAttachment(0, 10 + LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 10);
			newButton.setLayoutData(fd);
			formToolkit.adapt(newButton, true, true);
			newButton.setText(FleetUIActivator.getString("fleet.edit.form.new.button"));
			newButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					FSNCreationDialog dlg = new FSNCreationDialog(shell);
					dlg.setBlockOnOpen(true);
					// A new pair counts as a duplicate only if both its FSN and its customer code
					// match an existing entry; the same FSN with a different customer code is
					// accepted.
					if (dlg.open() == Dialog.OK) {
						boolean add = true;
						for (FSN fsn : aircraft.getFsns()) {
							if (dlg.getFsn().getFsn().equals(fsn.getFsn()) && dlg.getFsn().getCustomerCode().equals(fsn.getCustomerCode())) {
								add = false;
							}
						}
						if (add) {
							// The table was given aircraft.getFsns() as its input, so refresh only
							// shows this addition if getFsns returns that same list. The change
							// lands on the caller's Aircraft at once, and Cancel puts the original
							// list back.
							aircraft.getFsns().add(dlg.getFsn());
							tableViewer.refresh();
						} else {
							MessageDialog.openError(shell, FleetUIActivator.getString("fleet.error.title"), FleetUIActivator.getString("fleet.duplicate.fsn.cuscode"));
							// After the error the creation dialog is already closed, and the user
							// has to press New again.
							return;
						}
					}
				}
			});		
		}
		
		//delete button
		{
			deleteButton = new Button(frmNewForm.getBody(), SWT.NONE);
			FormData fd = new FormData();
			fd.top = new FormAttachment(0, 10 + LINE_HEIGHT*line);
			fd.right = new FormAttachment(100, -10);
			deleteButton.setLayoutData(fd);
			formToolkit.adapt(deleteButton, true, true);
			deleteButton.setText(FleetUIActivator.getString("fleet.edit.form.delete.button"));
			deleteButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The button is normally disabled when nothing is selected, but the check
					// keeps the cast and remove below from running on an empty selection.
					if (tableViewer.getSelection().isEmpty()) {
						return;
					}
					IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
					// Only the first selected element is removed; the table is created without
					// SWT.MULTI, so at most one row can be selected.
					FSN fsn = (FSN)selection.getFirstElement();
					aircraft.getFsns().remove(fsn);
					tableViewer.refresh();
				}
			});
			// The button starts disabled and is enabled by the table's selection listener.
			deleteButton.setEnabled(false);
		}		
		line++;
		
		//labelACN
		{
			Label lbl;
			FormData fd;
			lbl = new Label(frmNewForm.getBody(), SWT.NONE);
			fd = new FormData();
			fd.top = new FormAttachment(0, 18 + LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 10);
			lbl.setLayoutData(fd);
			formToolkit.adapt(lbl, true, true);
			lbl.setText(FleetUIActivator.getString("fleet.label.acn"));
		}

		//textACN
		{
			textACN = new Text(frmNewForm.getBody(), SWT.BORDER);
			FormData fd = new FormData();
			fd.top = new FormAttachment(0, 15+LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 120);
			fd.right = new FormAttachment(100, -10);
			textACN.setLayoutData(fd);
			// The null check leaves the field empty instead of passing null to setText.
			if (aircraft.getAcn() != null) textACN.setText(aircraft.getAcn());
			formToolkit.adapt(textACN, true, true);
		}
		line++;
		
		//labelAircraftModel
		{
			Label lbl;
			FormData fd;
			lbl = new Label(frmNewForm.getBody(), SWT.NONE);
			fd = new FormData();
			fd.top = new FormAttachment(0, 18 + LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 10);
			lbl.setLayoutData(fd);
			formToolkit.adapt(lbl, true, true);
			lbl.setText(FleetUIActivator.getString("fleet.label.aircraft.model"));
		}

		//textAircraftModel
		{
			textAircraftModel = new Text(frmNewForm.getBody(), SWT.BORDER);
			FormData fd = new FormData();
			fd.top = new FormAttachment(0, 15+LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 120);
			fd.right = new FormAttachment(100, -10);
			textAircraftModel.setLayoutData(fd);
			if (aircraft.getAircraftModel() != null) textAircraftModel.setText(aircraft.getAircraftModel());
			formToolkit.adapt(textAircraftModel, true, true);
		}
		line++;
		
		//Program
		{
			Label lbl;
			FormData fd;
			lbl = new Label(frmNewForm.getBody(), SWT.NONE);
			fd = new FormData();
			fd.top = new FormAttachment(0, 18 + LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 10);
			lbl.setLayoutData(fd);
			formToolkit.adapt(lbl, true, true);
			lbl.setText(FleetUIActivator.getString("fleet.label.aircraft.program"));
		}

		//comboProgram
		{
			comboProgram = new ComboViewer(frmNewForm.getBody(), SWT.READ_ONLY);
			Combo combo = comboProgram.getCombo();
			FormData fd = new FormData();
			fd.top = new FormAttachment(0, 15+LINE_HEIGHT*line);
			fd.left = new FormAttachment(0, 120);
			fd.right = new FormAttachment(100, -10);
			combo.setLayoutData(fd);
			formToolkit.adapt(comboProgram.getCombo(), true, true);
			comboProgram.setContentProvider(new ArrayContentProvider());
			// The combo is disabled, so the program cannot be changed here, but its selection is
			// still validated and written back on OK.
			comboProgram.getCombo().setEnabled(false);
			try {
				boolean found = false;
				List<AircraftProgram> acPrograms = fleetService.getAllAircraftPrograms();
				for (AircraftProgram aircraftProgram : acPrograms) {
					if (aircraftProgram.getName().equals(aircraft.getAcProgram())){
						found = true;
					}
				}
				// keep the aircraft's current program selectable even if it is not in the known list
				AircraftProgram acp = new AircraftProgram();
				acp.setName(aircraft.getAcProgram());
				if (!found) acPrograms.add(acp);
				comboProgram.setInput(acPrograms);
				comboProgram.setLabelProvider(new LabelProvider() {
					@Override
					public String getText(Object element) {
						AircraftProgram acProgram = (AircraftProgram) element;
						// A program named A with type B and a null model is shown as "A - B"; a
						// part that is null is left out along with its separator.
						return acProgram.getName()+(acProgram.getType()!=null?" - "+acProgram.getType():"")+(acProgram.getModel()!=null?" - "+acProgram.getModel():"");
					}
				});
				if (found) {
					// The second argument, true, asks the viewer to scroll the selected entry into
					// view.
					comboProgram.setSelection(
							new StructuredSelection(fleetService.getAircraftProgramByName(aircraft.getAcProgram())), true);
				} else {
					comboProgram.setSelection(new StructuredSelection(acp), true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parent;
	}

	/**
	 * Fill all values
	 */
	private void bindFromScreen() {
		aircraft.setMsn(textMSN.getText());
		aircraft.setAcn(textACN.getText());
		aircraft.setAircraftModel(textAircraftModel.getText());
		if (comboProgram != null)
			aircraft.setAcProgram(((AircraftProgram)((StructuredSelection)comboProgram.getSelection()).getFirstElement()).getName());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Passing true makes OK the default button, so Enter triggers it.
		createButton(parent, OK, IDialogConstants.OK_LABEL, true);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}


	@Override
	public boolean close() {
		// Cancel, Escape and the close box all leave a return code other than OK, so any of them
		// puts the FSN list back the way it was. The snapshot's elements are copied back into the
		// same list object the caller holds.
		if (getReturnCode() != OK && originalFsns != null) {
			aircraft.getFsns().clear();
			aircraft.getFsns().addAll(originalFsns);
		}
		boolean closed = super.close();
		// The toolkit and the service are released only if super.close succeeded, so a vetoed
		// close leaves them usable.
		if (closed) {
			formToolkit.dispose();
			if (fleetServiceReference != null)
				FleetUIActivator.getDefault().getBundle().getBundleContext().ungetService(fleetServiceReference);
		}
		return closed;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The window title uses the same text as the form heading.
		newShell.setText(FleetUIActivator.getString("fleet.edit.form.title"));
	}

	/**
	 * Every failed check is appended to one message, so an empty MSN and an empty model give the
	 * prefix followed by both texts in a single error box. The ACN is not checked.
	 */
	private boolean validate() {
		boolean result = true;
		StringBuilder sb = new StringBuilder(FleetUIActivator.getString("fleet.edit.form.validation"));
		if (textMSN.getText().equals("")) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.edit.form.msn.mandatory"));
		}
		if (textAircraftModel.getText().equals("")) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.edit.form.acmodel.mandatory"));
		}
		if (((StructuredSelection)comboProgram.getSelection()).isEmpty()) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.edit.form.acprogram.mandatory"));
		}
		
		if (!result) 
			MessageDialog.openError(shell, FleetUIActivator.getString("fleet.error.title"),sb.toString());
		return result;
	}
	
	@Override
	protected void buttonPressed(int buttonID) {
		//OK button pressed
		if (buttonID==OK) {
			// Steps run in this order: validate, copy the screen into the aircraft, call the
			// service, save the column layout, then super, which sets the return code and closes.
			// If validation fails, nothing is bound and the dialog stays open.
			if (validate()) {
				bindFromScreen();
				try {
					List<String> impactedManuals = fleetService.updateAircraft(aircraft);
					// An empty result shows a separate message saying no manual is impacted,
					// rather than the heading with an empty list.
					if (impactedManuals.size()!=0) {
						StringBuilder sb = new StringBuilder();
						sb.append(FleetUIActivator.getString("fleet.edit.message"));
						for (String impactedManual : impactedManuals) {
							sb.append(impactedManual);
							sb.append("\n");
						}
						MessageDialog.openInformation(shell, FleetUIActivator.getString("fleet.information.title"),sb.toString());
					} else MessageDialog.openInformation(shell, FleetUIActivator.getString("fleet.information.title"), FleetUIActivator.getString("fleet.no.manual.impacted"));
				} catch (ServiceException e) {
					// The exception's error code is used as the key for the message text. The
					// return keeps the dialog open, but the screen values have already been bound
					// into the aircraft.
					MessageDialog.openError(shell, FleetUIActivator.getString("fleet.error.title"),FleetUIActivator.getString(e.getErrorCode()));
					return;
				}
				saveState();
				super.buttonPressed(buttonID);
			}
		} else {//CANCEL button pressed
			// Cancel saves the column layout too, so width changes are kept even when the edit is
			// abandoned.
			saveState();
			super.buttonPressed(buttonID);
		}
	}

	/**
	 * The column's share of the table width comes from bound, used as a weight with a 20 px
	 * minimum. The name stored in the column's data builds its width key, for example "FSN_width".
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, String name, String title, int bound, int colNumber) {
		 final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		 final TableColumn column = viewerColumn.getColumn();
		 column.setText(title);
		 column.setData("name",name);
		 layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true) );
		 column.setResizable(true);
		 column.setMoveable(true);
		 return viewerColumn;
	}

	private void createColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
	  String[] titles = {FleetUIActivator.getString("fleet.label.fsn"), FleetUIActivator.getString("fleet.label.customer.code")};
	  // The weights 30 and 70 give the FSN column about 30% of the table's width and the
	  // customer-code column about 70%.
	  int[] bounds = { 30, 70};
 	  // A single provider serves both columns and chooses the FSN or the customer code by the
 	  // cell's column index.
 	  ColumnLabelProvider labelProvider = new ColumnLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof FSN) {
					FSN fsn = (FSN) element;
					switch (cell.getColumnIndex()) {
					case 0:
						cell.setText(fsn.getFsn());
							break;
					case 1:
						cell.setText(fsn.getCustomerCode());
							break;
					default:
							break;
					}
				}
		    }
 	  };
	  TableViewerColumn col ;
	  
	  col = createTableViewerColumn(viewer, layout, "FSN", titles[0], bounds[0], 0);
	  col.setLabelProvider(labelProvider);
	  col = createTableViewerColumn(viewer, layout, "CUSCODE", titles[1], bounds[1], 1);
	  col.setLabelProvider(labelProvider);
	}

	public void saveState() {
		// Saving is skipped once the table is disposed, because reading widths or order from a
		// disposed widget throws an SWTException.
		if (tableViewer != null)
			if (!tableViewer.getTable().isDisposed()) {
				saveTableViewerState(tableViewer);
			}
	}

	private void saveTableViewerState(TableViewer tableViewer){
		String tableName = (String) tableViewer.getData("name");
		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			// Widths are stored per column name, not per table, so any table with a column named
			// FSN shares this key.
			prefs.setValue(name+"_width", tableColumn.getWidth());
		}
		
		Table viewerTable = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();
		// getColumnOrder lists column creation indices in display order; if the user drags the
		// customer-code column first, the stored string is "1#0".
		int[] orders = viewerTable.getColumnOrder();
		
		for(int i = 0; i < orders.length; i++) {
			if(i>0)
				sb.append("#");
			sb.append(orders[i]);
		}
		prefs.setValue(tableName+"_orders", sb.toString());		
	}

	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		TableColumn[] columns = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name");
			// getInt returns 0 for a key that was never stored, and 0 leaves the width given by
			// the column layout in place.
			int width = prefs.getInt(name+"_width");
			if(width !=0)
				tableColumn.setWidth(width);
		}
		
		String order = prefs.getString(tableName+"_orders");
		// getString gives an empty string when no order was saved, so a first-time table keeps its
		// creation order.
		if(order==null || "".equals(order))
			return;
		String[] orders = order.split("#");
		int tmp[] = new int[orders.length];
		for (int i= 0; i<orders.length; i++)
			tmp[i]=Integer.parseInt(orders[i]);
		// setColumnOrder needs one entry per column; the saved string comes from this same
		// two-column table, so it holds two indices.
		tableViewer.getTable().setColumnOrder(tmp);		
		
	}
	
}
