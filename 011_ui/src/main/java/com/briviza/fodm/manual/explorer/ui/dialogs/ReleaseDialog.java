/*
 * Displays released solutions in a sortable table inside a dialog that has only an OK button.
 * createDialogArea builds a grouped table and adds four columns that share one label provider. It
 * then applies column widths and order saved in the plugin preference store, and finally loads
 * rows that getDUList converts from the ReleasedSolution list. Clicking a column header passes
 * that column's index to the shared comparator and refreshes the viewer. configureShell centers
 * the shell over the active workbench window.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.element.ReleasedSolution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerReleaseResultColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerReleaseResultViewerComparator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class ReleaseDialog extends Dialog {

	/**
	 * Supplied by the caller and read only by getDUList; null or empty gives a table with no rows.
	 */
	private List<ReleasedSolution> releasedSolutions;
	private Table tableReleased;
	private TableViewer tableViewerReleased;
	/**
	 * A single instance is shared by the viewer and every header listener, so the current sort
	 * column and direction live in one place.
	 */
	private ManualExplorerReleaseResultViewerComparator comparator;
	private String targetElementId;
	/**
	 * Taken from the activator's preference store; restoreTable reads widths under "<column
	 * name>_width" and the order under "<table name>_orders".
	 */
	private IPreferenceStore prefs;

	public ReleaseDialog(Shell parentShell, List<ReleasedSolution> releasedSolutions) {
		super(parentShell);
		this.releasedSolutions = releasedSolutions;
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Assigned before createColumns because the header listeners read this field when clicked
		// and must reach the same instance the viewer sorts with.
		comparator = new ManualExplorerReleaseResultViewerComparator();
		TableColumnLayout tableColumnLayout = new TableColumnLayout();

		container.setSize(800, 370);

		Group gp_released = new Group(container, SWT.NONE);
		gp_released.setText(ManualExplorerUIText.DIALOG_RELEASE_RESULT_UPDATED.text());
		gp_released.setSize(780, 280);
		gp_released.setLayout(new FormLayout());

		Composite compositeReleased = new Composite(gp_released, SWT.NONE);
		compositeReleased.setLayout(new TableColumnLayout());
		compositeReleased.setLocation(0, 5);
		compositeReleased.setLayoutData(new FormData(750, 230));
		tableViewerReleased = new TableViewer(compositeReleased, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// restoreTable uses this value as the prefix of the saved column order key, giving
		// "Release_orders".
		tableViewerReleased.setData("name", "Release");
		createColumns(parent, tableViewerReleased, tableColumnLayout);
		tableReleased = tableViewerReleased.getTable();
		tableReleased.setHeaderVisible(true);
		tableReleased.setLinesVisible(true);
		tableReleased.setSize(200, 200);
		tableViewerReleased.setContentProvider(new ArrayContentProvider());
		tableViewerReleased.setComparator(comparator);
		// Must run after createColumns, since it walks the table's existing columns to apply
		// widths and order.
		restoreTable(tableViewerReleased);
		tableViewerReleased.setInput(getDUList());

		return parent;
	}

	@Override
	protected void buttonPressed(int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) {
			super.buttonPressed(buttonID);
		} else {
			super.buttonPressed(buttonID);
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "OK", false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Release");
		newShell.setSize(800, 370);
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Rectangle rect = newShell.getBounds();
		// Centers horizontally, for example with a window at x=100 and width 1200 and a dialog 800
		// wide: 100 + (1200 - 800) / 2 = 300.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		newShell.setLocation(x, y);
	}

	public String getTargetElementId() {
		return this.targetElementId;
	}

	private void createColumns(final Composite parent, final TableViewer viewer, final TableColumnLayout layout) {
		// Each name is prefixed with "ManualExplorerReleaseResult_" and stored as column data,
		// where it serves as the key prefix for saved widths; the four arrays must stay the same
		// length and in matching order.
		String name[] = new String[] { "Identifier", "Title", "Path", "Status" };
		String title[] = new String[] { ManualExplorerUIText.DUMDATA_IDENTIFIER.text(),
				ManualExplorerUIText.DUMDATA_TITLE.text(), ManualExplorerUIText.DUMDATA_PATH.text(),
				ManualExplorerUIText.DUMDATA_STATUS.text() };
		// Relative weights with a total of 70, so the Title column gets 30/70 of the spare width
		// and each of the others gets its share of the remainder.
		int bound[] = { 15, 30, 15, 10 };

		TableViewerColumn col;
		ManualExplorerReleaseResultColumnLabelProvider labelProvider = new ManualExplorerReleaseResultColumnLabelProvider();
		// The loop index is also the column number handed to the comparator when that header is
		// clicked.
		for (int i = 0; i < name.length; i++) {
			col = createTableViewerColumn(viewer, layout, "ManualExplorerReleaseResult_" + name[i], title[i],
					bound[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	private TableViewerColumn createTableViewerColumn(final TableViewer viewer, final TableColumnLayout layout,
			final String name, final String title, final int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);

		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		// Weight from bound, minimum width 20 pixels, resizable.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(false);
		column.addSelectionListener(getSelectionAdapter(viewer, column, colNumber));
		return viewerColumn;
	}

	/**
	 * Widths are applied per column first, then the whole column order is applied in one call;
	 * reordering does not change which column a width belongs to.
	 */
	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name");
		int width;
		TableColumn[] columnsCopy = tableViewer.getTable().getColumns();
		for (TableColumn tableColumn : columnsCopy) {
			String name = (String) tableColumn.getData("name");
			width = prefs.getInt(name + "_width");
			// A value of 0, which the store also returns for a missing key, keeps the width from
			// the layout.
			if (width != 0) {
				tableColumn.setWidth(width);
			}
		}

		String order = prefs.getString(tableName + "_orders");
		if (order != null && !"".equals(order)) {
			// The stored order is "#"-separated indices, so "2#0#1#3" becomes
			// setColumnOrder({2,0,1,3}); a non-numeric part throws NumberFormatException out of
			// createDialogArea.
			String[] orders = order.split("#");
			int[] tmp = new int[orders.length];
			for (int i = 0; i < orders.length; i++)
				tmp[i] = Integer.parseInt(orders[i]);
			tableViewer.getTable().setColumnOrder(tmp);
		}
	}

	private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column,
			final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comparator.setColumn(index);
				// The direction is read back after setColumn so that the header arrow matches
				// whatever the comparator now holds.
				int dir = comparator.getDirection();
				column.getParent().setSortDirection(dir);
				column.getParent().setSortColumn(column);
				viewer.refresh();
			}
		};
		return selectionAdapter;
	}

	/**
	 * Copies id, identifier, title, path and status from each ReleasedSolution into a new table
	 * element, keeping list order; returns an empty list rather than null so the content provider
	 * always receives a list.
	 */
	private List<ManualExplorerTableElement> getDUList() {
		List<ManualExplorerTableElement> result = new ArrayList<ManualExplorerTableElement>();
		if (releasedSolutions == null || releasedSolutions.isEmpty()) {
			return result;
		}
		for (ReleasedSolution du : releasedSolutions) {
			ManualExplorerTableElement elt = new ManualExplorerTableElement();
			elt.setElementID(du.getSolId());
			elt.setElementIdentifier(du.getSolutionIdentifier());
			elt.setElementTitle(du.getSolutionTitle());
			elt.setPath(du.getPath());
			elt.setStatus(du.getStatus());
			result.add(elt);
		}
		return result;
	}

}
