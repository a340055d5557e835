/*
 * Wizard page that shows either the images or, when extObjects is set, the external objects of one
 * product in a sortable six-column table, with an optional title field above it. The constructor
 * fetches the multimedia library service from the OSGi bundle context. createControl builds the
 * widgets, loads the documents and reselects the one whose path equals previousHref. Row selection
 * keeps selectedDocument current and controls page completion, and header clicks pass a column
 * index to the inner comparator before the viewer refreshes. getSelectedDocument and getUserTitle
 * hand the outcome to the caller.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import com.briviza.fodm.domain.multimedialibrary.DocumentEditor;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;

import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class GenericMultimediaWizardPage extends WizardPage {
	private Text title;
	private TableViewer tableViewer;
	private Table table;
	private MultimediaViewerComparator comparator;
	/**
	 * Chooses the data source: false loads the product's images, true loads its external objects.
	 */
	private boolean extObjects;
	/**
	 * When false, no title widgets are created and the title field stays null.
	 */
	private boolean withTitle;
	/**
	 * Stays null unless the title field exists and its text is set or typed.
	 */
	private String userTitle = null;
	private DocumentEditor selectedDocument = null;
	private IMultimediaLibraryService multimediaLibraryService;
	private String productId;
	/**
	 * Formats the Date column as year-month-day, for example 2-digit month and day after a 4-digit
	 * year.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Values from an existing entry: previousTitle prefills the title field, and previousHref is
	 * matched against each document's path from the solution directory to preselect a row.
	 */
	private String previousTitle;
	private String previousHref;


	protected GenericMultimediaWizardPage(String productId, String title, String desc, boolean withTitle, String previousTitle,
			String previousHref, boolean extObjects) {
		super(GenericMultimediaWizardPage.class.getName());
		setTitle(title);
		setDescription(desc);
		this.extObjects = extObjects;
		this.productId = productId;
		this.withTitle = withTitle;
		this.previousHref = previousHref;
		this.previousTitle = previousTitle;
		// The service is looked up once, when the page is constructed, through this plugin's
		// bundle context.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
		multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
	}

	@Override
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		
		if (withTitle) {
			Label label = new Label(container, SWT.NONE);
			label.setText("Title : ");
			FormData fd_label = new FormData();
			fd_label.top = new FormAttachment(0, 14);
			fd_label.left = new FormAttachment(0, 10);
			label.setLayoutData(fd_label);
			
			title = new Text(container, SWT.BORDER);
			FormData fd_title = new FormData();
			fd_title.top = new FormAttachment(0, 10);
			fd_title.left = new FormAttachment(label, 10, SWT.RIGHT);
			fd_title.right = new FormAttachment(100, -10);
			// The listener is attached before setText below, so prefilling with previousTitle also
			// fires it and copies that value into userTitle.
			title.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					userTitle = title.getText();
					
				}
			});
			
			title.setLayoutData(fd_title);
			if (previousTitle != null) {
				title.setText(previousTitle);
			}
		}

		tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		// The comparator is installed before any input is set, so the first load is already
		// ordered by its starting state, which is title ascending.
		comparator = new MultimediaViewerComparator();
		tableViewer.setComparator(comparator);
		FormData fd_table = new FormData();
		// The table sits 10 pixels below the title field when there is one, otherwise 10 pixels
		// from the top of the page.
		if (withTitle) {
			fd_table.top = new FormAttachment(title, 10);
		}else {
			fd_table.top = new FormAttachment(0, 10);
		}
		fd_table.left = new FormAttachment(0, 10);
		fd_table.right = new FormAttachment(100, -10);
		fd_table.bottom = new FormAttachment(100, -10);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// One provider serves all six columns and picks the property from the cell's column index.
		// These indices must match the order in which the columns are created below and the cases
		// in MultimediaViewerComparator.compare.
		CellLabelProvider cellLabelProvider = new CellLabelProvider() {

			@Override
			public void update(ViewerCell cell) {
				DocumentEditor doc = (DocumentEditor)cell.getElement();
				if (cell.getColumnIndex()==0) {
					cell.setText(doc.getTitle());
				}
				if (cell.getColumnIndex()==1) {
					cell.setText(sdf.format(doc.getLastDate()));
				}
				if (cell.getColumnIndex() == 2) {
					cell.setText(doc.getMimeType());
				}
				if (cell.getColumnIndex() == 3) {
					cell.setText(doc.getVersion()+"");
				}
				if (cell.getColumnIndex() == 4) {
					cell.setText(doc.getLastAuthor());
				}
				if (cell.getColumnIndex() == 5) {
					cell.setText(doc.getFileName());
				}
			}
		};

		TableViewerColumn tableViewerTitleColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnTitle = tableViewerTitleColumn.getColumn();
		tblclmnTitle.setWidth(150);
		tblclmnTitle.setText("Title");
		tblclmnTitle.setResizable(true);
		// Index 0 ties clicks on this header to the title case of the comparator; each column
		// below passes its own position.
		tblclmnTitle.addSelectionListener(getSelectionAdapter(tblclmnTitle, 0));
		tableViewerTitleColumn.setLabelProvider(cellLabelProvider);

		TableViewerColumn tableViewerDateColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnDate = tableViewerDateColumn.getColumn();
		tblclmnDate.setWidth(100);
		tblclmnDate.setText("Date");
		tblclmnDate.setResizable(true);
		tblclmnDate.addSelectionListener(getSelectionAdapter(tblclmnDate, 1));
		tableViewerDateColumn.setLabelProvider(cellLabelProvider);
		
		TableViewerColumn tableViewerMimeTypeColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnMimeType = tableViewerMimeTypeColumn.getColumn();
		tblclmnMimeType.setWidth(100);
		tblclmnMimeType.setText("Mime Type");
		tblclmnMimeType.setResizable(true);
		tblclmnMimeType.addSelectionListener(getSelectionAdapter(tblclmnMimeType, 2));
		tableViewerMimeTypeColumn.setLabelProvider(cellLabelProvider);
		
		TableViewerColumn tableViewerVersionColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnVersion = tableViewerVersionColumn.getColumn();
		tblclmnVersion.setWidth(50);
		tblclmnVersion.setText("Version");
		tblclmnVersion.setResizable(true);
		tblclmnVersion.addSelectionListener(getSelectionAdapter(tblclmnVersion, 3));
		tableViewerVersionColumn.setLabelProvider(cellLabelProvider);
		
		TableViewerColumn tableViewerAuthorColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnAuthor = tableViewerAuthorColumn.getColumn();
		tblclmnAuthor.setWidth(100);
		tblclmnAuthor.setText("Author");
		tblclmnAuthor.setResizable(true);
		tblclmnAuthor.addSelectionListener(getSelectionAdapter(tblclmnAuthor, 4));
		tableViewerAuthorColumn.setLabelProvider(cellLabelProvider);

		TableViewerColumn tableViewerFilenameColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnFilename = tableViewerFilenameColumn.getColumn();
		tblclmnFilename.setWidth(100);
		tblclmnFilename.setText("File name");
		tblclmnFilename.setResizable(true);
		tblclmnFilename.addSelectionListener(getSelectionAdapter(tblclmnFilename, 5));
		tableViewerFilenameColumn.setLabelProvider(cellLabelProvider);

		tableViewer.setContentProvider(new ArrayContentProvider());

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection only marks the page incomplete; selectedDocument keeps the
				// last document chosen.
				if (!event.getSelection().isEmpty()) {
					selectedDocument = (DocumentEditor)((StructuredSelection)event.getSelection()).getFirstElement();
					setPageComplete(true);
				}else {
					setPageComplete(false);
				}
			}
		});

		try {
			List<DocumentEditor> documents;
			// Both service calls return the product's documents as DocumentEditor rows for the
			// ArrayContentProvider.
			if (!extObjects) {
				documents = multimediaLibraryService.getAllImagesInProduct(productId);
			}else {
				documents = multimediaLibraryService.getAllExternalObjectsInProduct(productId);
			}
			tableViewer.setInput(documents);

			if (previousHref != null) {
				// Every document whose path equals previousHref is selected in turn, so if several
				// match, the last one stays selected. setSelection fires the listener above, which
				// records selectedDocument and completes the page.
				for (DocumentEditor document : documents) {
					if (document.getPathFromSolutionDirectory().equals(previousHref)) {
						tableViewer.setSelection(new StructuredSelection(document));
					}
				}
			}
		}catch (ServiceException e) {
			e.printStackTrace();
		}
		
		// Completion depends on whether preselection found a match; with no previousHref or no
		// match, the user must pick a row before Finish is enabled.
		setPageComplete(!tableViewer.getSelection().isEmpty());
		setControl(container);
	}

	/**
	 * Builds the click handler for one header. The comparator updates its column and direction
	 * first, then the table's sort arrow mirrors the new direction and refresh re-sorts the rows.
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

	/**
	 * Sort state shared by every header handler: propertyIndex is the column, and direction is 1
	 * for descending or 0 for ascending.
	 */
	private class MultimediaViewerComparator extends ViewerComparator{
		private int propertyIndex;
		private static final int DESCENDING = 1;
		private int direction = DESCENDING;

		public MultimediaViewerComparator() {
			this.propertyIndex = 0;
			// Starts ascending despite the field initializer. The first click on Title (index 0,
			// already current) therefore toggles to descending, and a first click on any other
			// column also sorts descending.
			direction = 0;
		}

		public int getDirection() {
			// Translates the internal direction into SWT's arrow constants for the table header.
			return direction == DESCENDING ? SWT.DOWN : SWT.UP;
		}

		public void setDirection(int direction) {
			this.direction = direction;
		}

		public void setColumn(int column) {
			if (column == this.propertyIndex) {
				// Same column as last sort; toggle the direction
				direction = 1 - direction;
			} else {
				// New column; do a descending sort
				this.propertyIndex = column;
				direction = DESCENDING;
			}
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			DocumentEditor p1 = (DocumentEditor) e1;
			DocumentEditor p2 = (DocumentEditor) e2;
			int rc = 0;
			// Each case compares one property in ascending order, and an unknown index leaves rows
			// equal. Example: titles "beta" and "Alpha" yield a positive rc, ignoring case; the
			// descending step below negates it, so "beta" is listed first.
			switch (propertyIndex) {
			case 0:
				rc = p1.getTitle().compareToIgnoreCase(p2.getTitle());
				break;
			case 1:
				rc = p1.getLastDate().compareTo(p2.getLastDate());
				break;
			case 2:
				rc = p1.getMimeType().compareToIgnoreCase(p2.getMimeType());
				break;
			case 3:
				// Boxing to Long compares versions as numbers, so 10 sorts after 9 instead of
				// before it as text would.
				rc = new Long(p1.getVersion()).compareTo(new Long(p2.getVersion()));
				break;
			case 4:
				rc = p1.getLastAuthor().compareToIgnoreCase(p2.getLastAuthor());
				break;
			case 5:
				rc = p1.getFileName().compareToIgnoreCase(p2.getFileName());
				break;
			default:
				rc = 0;
				break;
			}
			if (direction == DESCENDING) {
				rc = -rc;
			}
			return rc;
		}
	}

	/**
	 * Null until a row has been selected, either by the user or by preselection from previousHref.
	 */
	public DocumentEditor getSelectedDocument() {
		return selectedDocument;
	}

	/**
	 * Null when the page has no title field or its text was never set.
	 */
	public String getUserTitle() {
		return userTitle;
	}
}
