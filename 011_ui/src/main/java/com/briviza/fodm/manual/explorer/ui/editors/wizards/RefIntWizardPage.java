/*
 * Wizard page listing the internal references of a DOM document in a two-column Tag/LID table
 * sorted by LID. createControl gets a map from LID to tag from WorkspaceUtils, wraps each entry in
 * a RefIntTableElement, sorts the rows once and displays them. Selecting a row stores its LID and
 * marks the page complete. getSelectedLID returns that LID to the wizard at finish.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.w3c.dom.Document;

public class RefIntWizardPage extends WizardPage {
	
	/**
	 * Row object pairing an LID with its tag. Natural order is the String order of LIDs, so for
	 * example "B2" comes before "a1" because uppercase letters sort first.
	 */
	private class RefIntTableElement implements Comparable<RefIntTableElement>{
		
		private String lid;
		private String tag;
		
		public RefIntTableElement() {
		}

		public String getLid() {
			return lid;
		}

		public void setLid(String lid) {
			this.lid = lid;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		@Override
		public int compareTo(RefIntTableElement o) {
			return lid.compareTo(o.getLid());
		}
	}

	private Table table;
	private String selectedLID = null;
	private Document document;
	
	protected RefIntWizardPage(Document document, String title, String desc) {
		super(RefIntWizardPage.class.getName());
		setTitle(title);
		setDescription(desc);
		this.document = document;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());

		final TableViewer tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0, 10);
		fd_table.left = new FormAttachment(0, 10);
		fd_table.right = new FormAttachment(100, -10);
		fd_table.bottom = new FormAttachment(100, -10);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// Column 0 shows the tag and column 1 the LID, matching the order in which the columns are
		// created below.
		CellLabelProvider cellLabelProvider = new CellLabelProvider() {
			
			@Override
			public void update(ViewerCell cell) {
				RefIntTableElement elt = (RefIntTableElement)cell.getElement();
				if (cell.getColumnIndex() == 0) {
					cell.setText(elt.getTag());
				}
				if (cell.getColumnIndex() == 1) {
					cell.setText(elt.getLid());
				}
			}
		};

		TableViewerColumn tableViewerTitleColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnTitle = tableViewerTitleColumn.getColumn();
		tblclmnTitle.setWidth(200);
		tblclmnTitle.setText("Tag");
		tblclmnTitle.setResizable(true);
		tableViewerTitleColumn.setLabelProvider(cellLabelProvider);

		TableViewerColumn tableViewerDateColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnDate = tableViewerDateColumn.getColumn();
		tblclmnDate.setWidth(200);
		tblclmnDate.setText("LID");
		tblclmnDate.setResizable(true);
		tableViewerDateColumn.setLabelProvider(cellLabelProvider);

		tableViewer.setContentProvider(new ArrayContentProvider());
		
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection only marks the page incomplete; selectedLID keeps the last
				// LID chosen.
				if (!event.getSelection().isEmpty()) {
					selectedLID = ((RefIntTableElement)((StructuredSelection)event.getSelection()).getFirstElement()).getLid();
					setPageComplete(true);
				}else {
					setPageComplete(false);
				}
			}
		});
		
		try {
		
			Map<String, String> tmp = WorkspaceUtils.getInternalReferenceInSolution(document);
		
			List<RefIntTableElement> items = new ArrayList<RefIntTableElement>();
			// Map keys are LIDs, so each LID appears only once in the table, and its map value
			// becomes the tag.
			for (String lid : tmp.keySet()) {
				RefIntTableElement elt = new RefIntTableElement();
				elt.setLid(lid);
				elt.setTag(tmp.get(lid));
				items.add(elt);
			}
			// Rows are sorted once here. The viewer has no comparator, so the order stays fixed
			// and clicking a header does not re-sort.
			Collections.sort(items);
			tableViewer.setInput(items);
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// No row is preselected, so the page starts incomplete and Finish waits for the user to
		// choose a reference.
		setPageComplete(false);
		setControl(container);
	}

	public String getSelectedLID() {
		return selectedLID;
	}
	
}
