/*
 * Shows a modal, resizable title-area dialog with a single-selection table of packages in three
 * columns: id, issue and importance. The list must be given through setPackageDataList before the
 * dialog is created, because createDialogArea hands it to the viewer once. OK starts disabled in
 * create. A selection listener then stores the chosen package and turns OK on or off, and
 * getSelectedPackage returns that package, or null if nothing was chosen.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Title-area dialog listing the packages a solution can be attached to (id, issue, importance).
 * OK is enabled once a package is selected; getSelectedPackage returns it.
 */
public class PackageSelecterDialog extends TitleAreaDialog {

	/**
	 * Read once, when the dialog area is built; setting it afterwards does not refresh the table.
	 */
	private List<PackageData> packageDataList;
	/**
	 * Updated on every selection change, not only on OK, so after Cancel it still holds the last
	 * row clicked.
	 */
	private PackageData selectedPackage;

	public PackageSelecterDialog(Shell parentShell) {
		super(parentShell);
		// RESIZE lets the table grow with the shell, since its GridData fills both directions.
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
	}

	public void setPackageDataList(List<PackageData> packageDataList) {
		this.packageDataList = packageDataList;
	}

	public PackageData getSelectedPackage() {
		return selectedPackage;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ManualExplorerUIText.PACKAGE_ATTACH_DIALOG_TITLE.text());
	}

	@Override
	public void create() {
		super.create();
		setTitle(ManualExplorerUIText.PACKAGE_ATTACH_DIALOG_TITLE.text());
		setMessage(ManualExplorerUIText.PACKAGE_ATTACH_DIALOG_DESCRIPTION.text(), IMessageProvider.NONE);
		// The button bar is built after createDialogArea, so OK exists only once super.create
		// returns. That is why it is disabled here rather than while building the table.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		TableViewer viewer = new TableViewer(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		// The index passed with each column chooses which PackageData getter its label provider
		// calls; widths are in pixels.
		addColumn(viewer, ManualExplorerUIText.PACKAGE_ID.text(), 200, 0);
		addColumn(viewer, ManualExplorerUIText.PACKAGE_ISSUE.text(), 100, 1);
		addColumn(viewer, ManualExplorerUIText.PACKAGE_IMPORTANCE.text(), 100, 2);
		// ArrayContentProvider accepts a List as input and yields no elements for null, so an
		// unset list shows an empty table.
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(packageDataList);
		viewer.addSelectionChangedListener(event -> {
			// With SWT.SINGLE the first element is the only one. An empty selection gives null,
			// which disables OK again.
			selectedPackage = (PackageData) ((IStructuredSelection) event.getSelection()).getFirstElement();
			getButton(IDialogConstants.OK_ID).setEnabled(selectedPackage != null);
		});
		return area;
	}

	private void addColumn(TableViewer viewer, String title, int width, final int index) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				PackageData pack = (PackageData) element;
				// Index 0 maps to the package id and 1 to the issue. Any other index, here 2, maps
				// to the importance.
				switch (index) {
				case 0: return pack.getPackId();
				case 1: return pack.getPackIssue();
				default: return pack.getPackImportance();
				}
			}
		});
	}

	@Override
	protected Point getInitialSize() {
		// Starting size of 450 by 400 pixels; the shell can be resized from there.
		return new Point(450, 400);
	}
}
