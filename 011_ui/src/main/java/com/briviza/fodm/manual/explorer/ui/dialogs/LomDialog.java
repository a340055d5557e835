/*
 * Lets the user edit an effectivity string by ticking MSNs in a table or by ticking the "All
 * aircraft" box. The string lives in a Text that the caller owns. Each refresh parses that text
 * through getElements into row check states and adds the MSNs it names to the shared selMsns set.
 * Ticking a row or the box rewrites the text, so the text field and the set drive each other.
 * Cancel writes back the text captured when the button bar was built. The icons and the form
 * toolkit are released only once the dialog has really closed.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerLomDialogElement;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerLomDialogColumnLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class LomDialog extends Dialog {
	/**
	 * The paint listener draws these icons into the check column. Each dialog instance creates its
	 * own pair, and close disposes them.
	 */
	private Image checked = ManualExplorerUIActivator.getImageDescriptor("icons/checked.gif")
			.createImage();
	private Image unchecked = ManualExplorerUIActivator.getImageDescriptor("icons/unchecked.gif")
			.createImage();
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	private Button okButton;
	private Button chkAllAircrafts;
	/**
	 * Holds the last state of the "All aircraft" box. While it is true, getElements marks every
	 * row checked whatever the text says.
	 */
	private boolean allCheck;

	private Table table;
	private String selectedMsn;
	private TableViewer tableViewerSolutions;
	private List<String> allMsn;
	/**
	 * The MSNs currently selected. getElements adds the MSNs it parses from the text, and the box
	 * listener replaces the whole set. The cell editor adds or removes one MSN and then rebuilds
	 * the text from the set.
	 */
	private Set<String> selMsns = new HashSet<String>();

	boolean flag;
	private Text textEffectivity;
	private String getEffectivity;

	/**
	 * Only the three-argument constructor supplies the MSN list and the text field that the button
	 * bar and refresh read.
	 */
	public LomDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * The MSN list becomes the table rows. The text field is read and rewritten in place, so edits
	 * show in the caller's field while the dialog is open.
	 */
	public LomDialog(Shell parentShell, List<String> allMsn, Text textEffectivity) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.allMsn = allMsn;
		this.textEffectivity = textEffectivity;
	}

	/**
	 * Configure the shell.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Manage Effectivity");
		// Centres the dialog over the active workbench window. With the window at x=100 and 1600
		// wide, an 800-wide dialog lands at x = 100 + (1600 - 800) / 2 = 500.
		newShell.setSize(800, 600);
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()
				.getBounds();
		Rectangle rect = newShell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		newShell.setLocation(x, y);
	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		// Disposing only after a successful close keeps the icons alive if the base class vetoes
		// closing and the table is still painted.
		if (closed) {
			checked.dispose();
			unchecked.dispose();
			formToolkit.dispose();
		}
		return closed;
	}

	@Override
	protected void buttonPressed(int buttonID) {
		// Both branches pass the button to the base Dialog, which routes OK and Cancel to its
		// default handlers.
		if (buttonID == OK) {
			super.buttonPressed(buttonID);
		}
		else {
			super.buttonPressed(buttonID);
		}
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		//Remember the current effectivity so that Cancel can restore it
		getEffectivity = textEffectivity.getText();

		okButton = createButton(parent, IDialogConstants.OK_ID, "OK", true);
		okButton.setEnabled(true);
		Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
				"Cancel", false);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// Undoes every change that the table and the box made to the caller's field in
				// this session.
				textEffectivity.setText(getEffectivity);
			}
		});
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		Composite composite = new Composite(container, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0);
		fd_composite.left = new FormAttachment(0);
		fd_composite.bottom = new FormAttachment(100);
		fd_composite.right = new FormAttachment(100);
		composite.setLayoutData(fd_composite);
		composite.setLayout(new FormLayout());
		formToolkit.adapt(composite);
		formToolkit.paintBordersFor(composite);

		Group grpEffectivity = new Group(composite, SWT.NONE);
		grpEffectivity.setText("Effectivity");
		FormData fd_grpEffectivity = new FormData();
		fd_grpEffectivity.bottom = new FormAttachment(100, -10);
		fd_grpEffectivity.right = new FormAttachment(100, -10);
		fd_grpEffectivity.top = new FormAttachment(0, 30);
		fd_grpEffectivity.left = new FormAttachment(0, 10);
		grpEffectivity.setLayoutData(fd_grpEffectivity);
		grpEffectivity.setLayout(new FormLayout());
		formToolkit.adapt(grpEffectivity);
		formToolkit.paintBordersFor(grpEffectivity);

		//Button(All aircrafts box)
		chkAllAircrafts = new Button(grpEffectivity, SWT.CHECK);
		// The box must exist before refresh runs at the end of this method, because getElements
		// sets its selection.
		chkAllAircrafts.setText("All aircraft");
		chkAllAircrafts.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				allCheck = chkAllAircrafts.getSelection();
				// A fresh set drops any MSNs picked row by row, so each toggle of the box starts
				// from a known selection.
				selMsns = new HashSet<String>();

				selectedMsn = "";
				// The loop writes a growing comma list into the field on each pass, but the text
				// always ends as the literal "all". getElements reads "all" as every MSN.
				if (allCheck) {
					selMsns.addAll(allMsn);
					for (String msn : allMsn) {
						selectedMsn = selectedMsn + (!"".equals(selectedMsn) ? ", " : "")
								+ msn;
						textEffectivity.setText(selectedMsn);
					}

					textEffectivity.setText("all");
				}
				else {
					selMsns = new HashSet<String>();
					textEffectivity.setText("");
				}
				// refresh re-reads the text just written, so the rows follow it.
				refresh();
			}
		});

		//Table(View)
		tableViewerSolutions = new TableViewer(grpEffectivity, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewerSolutions.getTable();

		tableViewerSolutions.setContentProvider(new ArrayContentProvider());
		FormData fd_tableViewerSolutions = new FormData();
		fd_tableViewerSolutions.top = new FormAttachment(0, 30);
		fd_tableViewerSolutions.left = new FormAttachment(0, 10);
		fd_tableViewerSolutions.right = new FormAttachment(100, -10);
		fd_tableViewerSolutions.bottom = new FormAttachment(100, -50);
		table.setLayoutData(fd_tableViewerSolutions);
		formToolkit.adapt(table);
		formToolkit.paintBordersFor(table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		//Draw the check image centred in the second column
		tableViewerSolutions.getTable().addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				// Only column index 1, the "Actual Effectivity" column, gets a drawn icon.
				if (event.index == 1) {
					TableItem item = (TableItem) event.item;
					ManualExplorerLomDialogElement elt = (ManualExplorerLomDialogElement) item
							.getData();
					Image tmpImage = elt.isCheck() ? checked : unchecked;

					int tmpWidth = 0;
					int tmpHeight = 0;
					int tmpX = 0;
					int tmpY = 0;

					tmpWidth = tableViewerSolutions.getTable().getColumn(event.index).getWidth();
					tmpHeight = item.getBounds().height;
					tmpX = tmpImage.getBounds().width;
					// These are the centring offsets. For a 190-wide column and a 16-wide icon,
					// tmpX = 95 - 8 = 87 pixels right of the cell edge; tmpY comes from the row
					// height the same way.
					tmpX = (tmpWidth / 2) - (tmpX / 2);
					tmpY = tmpImage.getBounds().height;
					tmpY = (tmpHeight / 2) - (tmpY / 2);

					// An offset of zero or less means the cell is no larger than the icon. In that
					// case the icon is pinned to the cell corner rather than shifted out of the
					// cell.
					if (tmpX <= 0) {
						tmpX = event.x;
					}
					else {
						tmpX = tmpX + event.x;
					}

					if (tmpY <= 0) {
						tmpY = event.y;
					}
					else {
						tmpY = tmpY + event.y;
					}

					event.gc.drawImage(tmpImage, tmpX, tmpY);
				}
			}
		});

		ManualExplorerLomDialogColumnLabelProvider labelProvider = new ManualExplorerLomDialogColumnLabelProvider();

		//First Column
		TableViewerColumn columnVtableType = new TableViewerColumn(tableViewerSolutions, SWT.LEFT);
		TableColumn columntableType = columnVtableType.getColumn();
		columntableType.setText("MSN");
		columntableType.setWidth(190);
		columnVtableType.setLabelProvider(labelProvider);

		//Second Column
		TableViewerColumn columnVtableId = new TableViewerColumn(tableViewerSolutions, SWT.LEFT);
		TableColumn columntableId = columnVtableId.getColumn();
		columntableId.setText("Actual Effectivity");
		columntableId.setWidth(190);
		columnVtableId.setLabelProvider(labelProvider);
		columnVtableId.getColumn().setAlignment(SWT.CENTER);
		// Edits in this column go through the inner editing support, which updates selMsns and the
		// caller's field.
		columnVtableId
				.setEditingSupport(new LOMEffectivityTableEditingSupport(tableViewerSolutions));

		//Third Column
		TableViewerColumn columnVtableTitle = new TableViewerColumn(tableViewerSolutions, SWT.LEFT);
		TableColumn columnTableTitle = columnVtableTitle.getColumn();
		columnTableTitle.setWidth(170);
		columnVtableTitle.setLabelProvider(labelProvider);

		// Fourth column
		TableViewerColumn columnVtableACRange = new TableViewerColumn(tableViewerSolutions,
				SWT.LEFT);
		TableColumn columnTableACRange = columnVtableACRange.getColumn();
		columnTableACRange.setWidth(170);
		columnVtableACRange.setLabelProvider(labelProvider);

		// The first fill checks rows from whatever text the caller's field holds when the dialog
		// opens.
		refresh();

		return parent;
	}

	//Getting Elements in the table according to effectivity box
	private List<ManualExplorerLomDialogElement> getElements(List<String> Msns) {
		String temp[] = null;
		boolean flag = false;
		List<String> selMsnEff = new ArrayList<String>();
		List<ManualExplorerLomDialogElement> result = new ArrayList<ManualExplorerLomDialogElement>();

		// Spaces are stripped first, so "101, 105 - 107" is read as "101,105-107".
		String effectivity = this.textEffectivity.getText().replaceAll(" ", "");

		// Any other text is a comma list, and an entry containing a dash is a range. For
		// "101,105-107,110" the entry "105-107" is blanked and its getRangeMsns expansion goes
		// into rangeMsn. The remaining single entries plus that expansion form selMsnEff.
		if (!effectivity.equals("all")) {
			String selEffectivity[] = effectivity.split(",");
			List<String> rangeMsn = new ArrayList<String>();
			int first = -1;

			int i;
			for (i = 0; i < selEffectivity.length; i++) {
				//Getting index of '-' sign
				if (selEffectivity[i].contains("-")) {
					//Splitting the '-' sign
					temp = selEffectivity[i].split("-");
					selEffectivity[i] = "";
					if (!flag) {
						// first records only the earliest range slot, which the left shift below
						// starts from.
						first = i;
					}
					flag = true;
					rangeMsn.addAll(getRangeMsns(temp, Msns));
				}
			}

			//Shifting the following entries one position to the left
			if (flag) {
				// Moves the entries after that slot one place to the left. Any blanked slots that
				// remain are skipped by the empty-string check further down.
				if (selEffectivity[first].contains("")) {
					for (int j = first; j < selEffectivity.length - 1; j++)
						selEffectivity[j] = selEffectivity[j + 1];
				}
			}

			if (temp != null) {
				ArrayList<String> check = new ArrayList<String>(rangeMsn);

				selMsnEff = new ArrayList<String>(Arrays.asList(selEffectivity));
				selMsnEff.addAll(check);
			}
			else {
				selMsnEff = new ArrayList<String>(Arrays.asList(selEffectivity));
			}
		}
		else {
			// The literal "all" selects the whole list and ticks the box.
			selMsnEff = Msns;
			chkAllAircrafts.setSelection(true);
		}

		// Empty strings come from blanked range slots and from empty text, which splits into one
		// empty entry.
		for (String msn : selMsnEff) {
			if (!msn.equalsIgnoreCase("")) {
				selMsns.add(msn);
			}
		}

		//Select allAircrafts checkBox if all MSN's are in the effectivity
		if (!allMsn.isEmpty() && selMsnEff.containsAll(allMsn)) {
			chkAllAircrafts.setSelection(true);
		}

		for (String Msn : Msns) {
			ManualExplorerLomDialogElement elt = new ManualExplorerLomDialogElement(Msn,
					allCheck ? true : selMsnEff.contains(Msn.trim()));
			result.add(elt);
		}
		return result;
	}

	/**
	 * Returns the endpoints themselves plus every numeric MSN between them, inclusive, with the
	 * endpoints in either order. For ["107","105"] and MSNs 104, 105, 106, the result is 107, 105,
	 * 105, 106.
	 */
	private static List<String> getRangeMsns(String[] range, List<String> msns) {
		List<String> result = new ArrayList<String>(Arrays.asList(range));
		// An empty array returns at once, before the endpoint parsing reads index 0.
		if (range.length == 0) {
			return result;
		}
		try {
			int low = Integer.parseInt(range[0].trim());
			// The bounds are the first and last parts. In "100-105-110" the middle part is ignored
			// for the bounds but kept in the result.
			int high = Integer.parseInt(range[range.length - 1].trim());
			for (String msn : msns) {
				try {
					int value = Integer.parseInt(msn.trim());
					if (value >= Math.min(low, high) && value <= Math.max(low, high)) {
						result.add(msn.trim());
					}
				}
				catch (NumberFormatException e) {
					// not a numeric MSN, cannot lie in a numeric range
				}
			}
		}
		catch (NumberFormatException e) {
			// non-numeric endpoints are kept as literal entries
		}
		return result;
	}

	/**
	 * Rebuilds every row from the full MSN list and the current text. It runs when the dialog
	 * opens and after each toggle of the box.
	 */
	public void refresh() {
		//Giving input to the table
		tableViewerSolutions.setInput(getElements(allMsn));
	}

	// Editing support of Second column
	private class LOMEffectivityTableEditingSupport extends EditingSupport {
		private final TableViewer viewer;

		public LOMEffectivityTableEditingSupport(TableViewer viewer) {
			super(viewer);
			this.viewer = viewer;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// A CheckboxCellEditor has no visible control. Activating the cell flips the boolean
			// from getValue and passes it to setValue.
			return new CheckboxCellEditor(null, SWT.CHECK | SWT.READ_ONLY);
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			return ((ManualExplorerLomDialogElement) element).isCheck();
		}

		@Override
		protected void setValue(Object element, Object value) {
			boolean isChecked = (Boolean) value;
			ManualExplorerLomDialogElement selectedRow = (ManualExplorerLomDialogElement) element;
			selectedRow.setCheck(isChecked);

			if (isChecked) {
				selMsns.add(selectedRow.getMsn());
			}
			else {
				selMsns.remove(selectedRow.getMsn());
			}
			selectedMsn = "";
			// The text is rebuilt from the set, so its order follows hashing rather than the
			// table.
			for (String msn : selMsns) {
				selectedMsn = selectedMsn + (!"".equals(selectedMsn) ? ", " : "") + msn;
			}
			// When as many MSNs are selected as the list holds, the text collapses to "all" and
			// the box is ticked.
			if (selMsns.size() == allMsn.size()) {
				textEffectivity.setText("all");
				chkAllAircrafts.setSelection(true);
			}
			else {
				chkAllAircrafts.setSelection(false);
				textEffectivity.setText(selectedMsn);
			}
			// Only this row is redrawn; the text is not re-parsed here.
			viewer.update(element, null);
		}
	}
}
