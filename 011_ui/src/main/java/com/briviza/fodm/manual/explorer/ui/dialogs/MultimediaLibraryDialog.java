package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibrary;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibraryDetails;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElementMultimediaLibraryDocuments;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElementMultimediaLibraryRevisions;
import com.briviza.fodm.manual.explorer.ui.utils.CustomConfirmDialog;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerMultimediaLibraryDocumentsColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerMultimediaLibraryDocumentsViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerMultimediaLibraryRevisionsColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerMultimediaLibraryRevisionsViewerComparator;
import com.briviza.fodm.manual.explorer.ui.wizards.InsertNewExternalDocumentWizard;
import com.briviza.fodm.manual.explorer.ui.wizards.InsertNewExternalDocumentWizardDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.IUserService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Dialog for multimedia library management
 *
 */
public class MultimediaLibraryDialog extends Dialog {

	/** Temp directory */
	private static final String TMP_DIRECTORY = "tmp"; //$NON-NLS-1$
	/** Multimedia directory */
	private static final String MULTIMEDIA_DIRECTORY = "multimedia"; //$NON-NLS-1$
	/** Product service */
	private IProductService productService;
	/** Manual service */
	private IManualService manualService;
	/** Multimedia library service */
	private IMultimediaLibraryService multimediaLibraryService;
	/** User service */
	private IUserService userService;
	/** Concurrent access service */
	private IConcurrentAccessService concurrentAccessService;
	/** Resources manager */
	private LocalResourceManager resManager;
	/** Root elements collection */
	private List<String> selectedRootElements;
	/** persistence preferences */
	private IPreferenceStore prefs;
	/** Date format */
	private SimpleDateFormat sdf;
	/** SWT Font */
	private Font font;
	/** SWT View External button */
	private ToolItem viewExternalButton;
	/** SWT Add External Document button */
	private ToolItem newMDButton;
	/** SWT DeleteExternalDocument button */
	private ToolItem deleteMDButton;
	/** SWT Folder containing all tabs */
	private TabFolder folder;
	/** SWT Main document viewer */
	private TableViewer tableViewerDocuments;
	/** SWT Working document viewer */
	private TableViewer workingTableViewerDocuments;
	/** SWT document revisions viewer */
	private TableViewer tableViewerRevisions;
	/** SWT document viewer comparator */
	private ManualExplorerMultimediaLibraryDocumentsViewerComparator documentsComparator;
	/** SWT revisions viewer comparator */
	private ManualExplorerMultimediaLibraryRevisionsViewerComparator revisionsComparator;
	/** Selected document */
	private ManualExplorerTableElementMultimediaLibraryDocuments selectedDocument;
	/** Current product ID */
	private String currentProductId;
	/** Current active release */
	private String currentActiveRelease;
	/** Selected document title */
	private Text title;
	/** Selected document last update */
	private Text lastUpdate;
	/** Selected document type */
	private Text type;
	/** Selected document mimetype */
	private Text mimeType;
	/** Selected document size */
	private Text size;
	/** Selected document filename */
	private Text fileName;
	/** Selected document version */
	private Text version;
	/** Selected document lastUpdateAuthor */
	private Text lastUpdateAuthor;
	/** Selected document additionDate */
	private Text addDate;
	/** Selected document addAuthor */
	private Text addAuthor;
	/** SWT label for the image of the selected document */
	private Label image;
	/** List of document history objects */
	private List<DocumentHistory> versions;

	/**
	 * Constructor
	 */
	public MultimediaLibraryDialog(Shell parentShell) {
		super(parentShell);

		// DIALOG_TRIM replaces the default modal style, making the dialog modeless and not
		// resizable. With blocking off, open() returns at once.
		setShellStyle(SWT.DIALOG_TRIM);
		setBlockOnOpen(false);

		selectedRootElements = new ArrayList<String>();

		// put all necessary submodules
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		// Services are resolved once here, so they must already be registered when the dialog is
		// constructed.
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
		multimediaLibraryService = context.getService(multimediaLibraryServiceReference);

		ServiceReference<IUserService> userServiceReference = context.getServiceReference(IUserService.class);
		userService = context.getService(userServiceReference);

		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		concurrentAccessService = context.getService(concurrentAccessServiceReference);

		// prepare resource manager to load images
		resManager = new LocalResourceManager(JFaceResources.getResources(), parentShell);

		// the persistence preferences
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();

		// Date format
		sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.FRENCH); //$NON-NLS-1$

		// The font used to display labels
		font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD)); //$NON-NLS-1$

		// preparation of default product
		try {
			// "Working" is the release used by the add and delete buttons until another tab is
			// selected.
			currentActiveRelease = "Working"; //$NON-NLS-1$

			Product product = productService.getProductByReleaseAndByManual("Working", manualService.getManualId()); //$NON-NLS-1$
			if (product != null) {
				currentProductId = product.getId();
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The composite which contains every information in the popup dialog.
	 * 
	 * @param parent
	 *            the parent Composite.
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setSize(800, 730);

		// instantiates documents comparator
		documentsComparator = new ManualExplorerMultimediaLibraryDocumentsViewerComparator();

		// instantiates revisions comparator
		revisionsComparator = new ManualExplorerMultimediaLibraryRevisionsViewerComparator();

		container.setLayout(new FormLayout());

		// TableColumnLayout for all tables
		TableColumnLayout tableLayout = new TableColumnLayout();

		// Definition the layout of the composite containing the table
		FormData fd_compositeTable = new FormData();
		fd_compositeTable.width = 675;
		fd_compositeTable.height = 370;

		// Definition the layout of all Table
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0);
		fd_table.bottom = new FormAttachment(0, 361);
		fd_table.right = new FormAttachment(0, 667);
		fd_table.left = new FormAttachment(0);

		// Create SashForm for the documents tabs & the details below
		final SashForm sashForm = new SashForm(container, SWT.VERTICAL);
		FormData fd_sashForm = new FormData();
		fd_sashForm.bottom = new FormAttachment(100, -10);
		fd_sashForm.left = new FormAttachment(0, 10);
		// The sash is anchored to the bottom, 603 pixels up and ending 10 pixels from it. It is
		// always 593 pixels tall, leaving the top of the area for the toolbar.
		fd_sashForm.top = new FormAttachment(100, -603);
		fd_sashForm.right = new FormAttachment(100, -10);
		sashForm.setLayoutData(fd_sashForm);

		Composite compositeFolder = new Composite(sashForm, SWT.NONE);
		compositeFolder.setLayout(new FormLayout());

		folder = new TabFolder(compositeFolder, SWT.NONE);
		FormData fd_folder = new FormData();
		fd_folder.top = new FormAttachment(0);
		fd_folder.bottom = new FormAttachment(100);
		fd_folder.right = new FormAttachment(100);
		fd_folder.left = new FormAttachment(0);
		folder.setLayoutData(fd_folder);

		// Viewers header for release screen
		createDocumentsViewTable(folder, "Airbus", "Airbus"); //$NON-NLS-1$ //$NON-NLS-2$
		createDocumentsViewTable(folder, "Major Event", "Major Event"); //$NON-NLS-1$ //$NON-NLS-2$
		createDocumentsViewTable(folder, "Airline", "Airline"); //$NON-NLS-1$ //$NON-NLS-2$
		createDocumentsViewTable(folder, "Pending", "Pending"); //$NON-NLS-1$ //$NON-NLS-2$
		createDocumentsViewTable(folder, "Working", "Working"); //$NON-NLS-1$ //$NON-NLS-2$
		createDocumentsViewTable(folder, "Working R-1", "Working R-1"); //$NON-NLS-1$ //$NON-NLS-2$
		createDocumentsViewTable(folder, "Working Backup", "Working BackUp"); //$NON-NLS-1$ //$NON-NLS-2$

		Composite compositeMain = new Composite(sashForm, SWT.NONE);
		FormLayout fl_compositeMain = new FormLayout();
		fl_compositeMain.spacing = 5;
		compositeMain.setLayout(fl_compositeMain);
		compositeMain.setSize(980, 230);

		// Create SashForm for the left information and the right tables
		SashForm sashFormDetails = new SashForm(compositeMain, SWT.NONE);
		FormData fd_sashFormDetails = new FormData();
		fd_sashFormDetails.right = new FormAttachment(0, 974);
		fd_sashFormDetails.top = new FormAttachment(0);
		fd_sashFormDetails.left = new FormAttachment(0);
		fd_sashFormDetails.bottom = new FormAttachment(100);
		sashFormDetails.setLayoutData(fd_sashFormDetails);

		Composite compositeLabels = new Composite(sashFormDetails, SWT.BORDER);
		compositeLabels.setLayout(new GridLayout(2, false));

		Composite compositeTitle = new Composite(compositeLabels, SWT.NONE);
		compositeTitle.setLayout(new FormLayout());
		compositeTitle.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

		image = new Label(compositeTitle, SWT.NONE);
		FormData fd_image = new FormData();
		fd_image.right = new FormAttachment(0, 25);
		fd_image.top = new FormAttachment(0, 5);
		fd_image.left = new FormAttachment(0, 5);
		image.setLayoutData(fd_image);

		title = new Text(compositeTitle, SWT.SINGLE | SWT.BOLD);
		FormData fd_title = new FormData();
		fd_title.right = new FormAttachment(0, 296);
		fd_title.top = new FormAttachment(0, 5);
		fd_title.left = new FormAttachment(0, 30);
		title.setLayoutData(fd_title);
		title.setEditable(false);

		new Label(compositeLabels, SWT.NONE);
		new Label(compositeLabels, SWT.NONE);

		Label lastUpdateLabel = new Label(compositeLabels, SWT.NONE);
		lastUpdateLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.last.modification") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		lastUpdateLabel.setFont(font);

		lastUpdate = new Text(compositeLabels, SWT.NONE);
		lastUpdate.setEditable(false);
		lastUpdate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		new Label(compositeLabels, SWT.NONE);
		new Label(compositeLabels, SWT.NONE);

		Label typeLabel = new Label(compositeLabels, SWT.NONE);
		typeLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.type") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		typeLabel.setFont(font);

		type = new Text(compositeLabels, SWT.NONE);
		type.setEditable(false);
		type.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label mimeTypeLabel = new Label(compositeLabels, SWT.NONE);
		mimeTypeLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.mime.type") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		mimeTypeLabel.setFont(font);

		mimeType = new Text(compositeLabels, SWT.NONE);
		mimeType.setEditable(false);
		mimeType.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label sizeLabel = new Label(compositeLabels, SWT.NONE);
		sizeLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.size") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		sizeLabel.setFont(font);

		size = new Text(compositeLabels, SWT.NONE);
		size.setEditable(false);
		size.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		new Label(compositeLabels, SWT.NONE);
		new Label(compositeLabels, SWT.NONE);

		Label fileNameLabel = new Label(compositeLabels, SWT.NONE);
		fileNameLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.filename") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		fileNameLabel.setFont(font);

		fileName = new Text(compositeLabels, SWT.NONE);
		fileName.setEditable(false);
		fileName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		new Label(compositeLabels, SWT.NONE);
		new Label(compositeLabels, SWT.NONE);

		Label versionLabel = new Label(compositeLabels, SWT.NONE);
		versionLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.version") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		versionLabel.setFont(font);

		version = new Text(compositeLabels, SWT.NONE);
		version.setEditable(false);
		version.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label lastUpdateAuthorLabel = new Label(compositeLabels, SWT.NONE);
		lastUpdateAuthorLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.last.modification.author") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		lastUpdateAuthorLabel.setFont(font);

		lastUpdateAuthor = new Text(compositeLabels, SWT.NONE);
		lastUpdateAuthor.setEditable(false);
		lastUpdateAuthor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		new Label(compositeLabels, SWT.NONE);
		new Label(compositeLabels, SWT.NONE);

		Label addDateLabel = new Label(compositeLabels, SWT.NONE);
		addDateLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.addition.date") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		addDateLabel.setFont(font);

		addDate = new Text(compositeLabels, SWT.NONE);
		addDate.setEditable(false);
		addDate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label addAuthorLabel = new Label(compositeLabels, SWT.NONE);
		addAuthorLabel.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.addition.author") + " :"); //$NON-NLS-1$ //$NON-NLS-2$
		addAuthorLabel.setFont(font);

		addAuthor = new Text(compositeLabels, SWT.NONE);
		addAuthor.setEditable(false);
		addAuthor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		// Composite that will contain the revisions list table
		Composite compositeTable = new Composite(sashFormDetails, SWT.BORDER);
		compositeTable.setLayout(new TableColumnLayout());
		compositeTable.setLayoutData(fd_compositeTable);

		// Create the revisions table viewer and associate with the table
		tableViewerRevisions = new TableViewer(compositeTable, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		// restoreTable uses the "name" data as the prefix of the column-order preference key.
		tableViewerRevisions.setData("name", "Revisions"); //$NON-NLS-1$ //$NON-NLS-2$
		// Create the headers of revisions table
		createRevisionsColumns(parent, tableViewerRevisions, tableLayout);
		// Table creation
		Table table = tableViewerRevisions.getTable();
		table.setLayoutData(fd_table);

		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setSize(675, 350);

		// Display a structured list using ArrayContentProvider
		tableViewerRevisions.setContentProvider(new ArrayContentProvider());
		tableViewerRevisions.setComparator(revisionsComparator);

		// Tables restore preferences (colomn position&width)
		restoreTable(tableViewerRevisions);

		sashFormDetails.setWeights(new int[] { 305, 680 });
		// Weights 243 and 347 give the document tabs about 41 percent of the sash height. Weights
		// 305 and 680 give the detail labels about 31 percent of the lower width.
		sashForm.setWeights(new int[] { 243, 347 });

		// The ToolBar creation
		final ToolBar toolBar = new ToolBar(container, SWT.FLAT);
		FormData fd_toolBar = new FormData();
		fd_toolBar.left = new FormAttachment(0, 10);
		fd_toolBar.right = new FormAttachment(100, -10);
		fd_toolBar.top = new FormAttachment(0);
		toolBar.setLayoutData(fd_toolBar);

		// The View External ToolItem
		viewExternalButton = new ToolItem(toolBar, SWT.PUSH);
		viewExternalButton.setImage(resManager.createImage(ManualExplorerUIActivator.getImageDescriptor(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.view.icon")))); //$NON-NLS-1$
		viewExternalButton.setToolTipText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.view.tooltip")); //$NON-NLS-1$
		viewExternalButton.setEnabled(false);
		viewExternalButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				viewExternalAction();
			}
		});

		// The Add External Document ToolItem
		newMDButton = new ToolItem(toolBar, SWT.PUSH);
		newMDButton.setImage(resManager.createImage(ManualExplorerUIActivator.getImageDescriptor(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.icon")))); //$NON-NLS-1$
		newMDButton.setToolTipText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.tooltip")); //$NON-NLS-1$
		newMDButton.setEnabled(false);
		newMDButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// A null result means customization is allowed. Any other value is an error
				// message, shown to the user instead.
				String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					try {
						// The product is fetched again for the selected tab's release, so the
						// wizard and the refill below use the current product id.
						Product product = productService.getProductByReleaseAndByManual(currentActiveRelease, manualService.getManualId());
						if (product != null) {
							currentProductId = product.getId();

							addAction();

							tableViewerDocuments.refresh();
							tableViewerRevisions.refresh();
							// With the Add button enabled only on the Working tab, this refill
							// goes to the Working viewer.
							fillTableViewerDocuments(currentProductId, currentActiveRelease);
						}
					} catch (ServiceException e1) {
						e1.printStackTrace();
					}
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
				}
			}
		});

		// The Delete External Document ToolItem
		deleteMDButton = new ToolItem(toolBar, SWT.PUSH);
		deleteMDButton.setImage(resManager.createImage(ManualExplorerUIActivator.getImageDescriptor(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.delete.icon")))); //$NON-NLS-1$
		deleteMDButton.setToolTipText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.delete.tooltip")); //$NON-NLS-1$
		deleteMDButton.setEnabled(false);
		deleteMDButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {

				String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					try {
						Product product = productService.getProductByReleaseAndByManual(currentActiveRelease,
								manualService.getManualId());
						if (product != null) {
							currentProductId = product.getId();

							deleteAction();
						}
					} catch (ServiceException e1) {
						e1.printStackTrace();
					}
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
				}
			}
		});

		folder.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// The tab text serves as the release name in the product lookups of the add and
				// delete buttons.
				if (!folder.getSelection()[0].getText().isEmpty()) {
					currentActiveRelease = folder.getSelection()[0].getText();
				}

				// Add button is active only when the"Working" tab is selected
				if ("Working".equals(folder.getSelection()[0].getText())) { //$NON-NLS-1$
					newMDButton.setEnabled(true);
				} else {
					newMDButton.setEnabled(false);
					deleteMDButton.setEnabled(false);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}

		});

		// Add button is active only when the "Working" tab is selected
		if (folder != null && "Working".equals(folder.getSelection()[0].getText())) { //$NON-NLS-1$
			newMDButton.setEnabled(true);
		}

		return parent;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Multimedia Library"); //$NON-NLS-1$

		// The size must be set before the bounds are read below, so the centring uses the final
		// dialog size.
		newShell.setSize(1000, 680);

		// center the dialog depending on the parent shell's size and
		// location
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();

		Rectangle rect = newShell.getBounds();
		// Centring example: a window at x 0 that is 1920 wide, with a 1000-wide dialog, gives x =
		// 0 + (1920 - 1000) / 2 = 460.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		newShell.setLocation(x, y);
	}

	protected void fillToolBar(IToolBarManager toolBar) {

	}

	public List<String> getSelectedRootElements() {
		return selectedRootElements;
	}

	@Override
	public void createButtonsForButtonBar(Composite parent) {
		// No buttons are created and the bar is disabled, so the dialog is closed only through its
		// window trim.
		parent.setEnabled(false);
	}

	/**
	 * View External action
	 */
	private void viewExternalAction() {
		// Download document in the local temp directory and open it
		loadDocumentInExternalApplication();
	}

	/**
	 * Add action
	 */
	private void addAction() {
		InsertNewExternalDocumentWizardDialog insertDialog = new InsertNewExternalDocumentWizardDialog(getShell(),
				new InsertNewExternalDocumentWizard(currentProductId));

		insertDialog.open();
	}

	/**
	 * Delete action
	 */
	private void deleteAction() {
		boolean deletionConfirmed = false;
		boolean deletionDone = false;
		String solutionsListString = ""; //$NON-NLS-1$

		// Confirm deletion
		deletionConfirmed = MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.delete.title"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.delete.description", selectedDocument.getTitle()));

		if (deletionConfirmed) {
			try {
				// Before deleting the document, check if it is contained in a solution
				List<String> solutionsList = multimediaLibraryService.getSolutionsContainingExternalDocument(selectedDocument.getID());

				// A non-empty list means the document is used by at least one solution. Deletion
				// is then refused and those solutions are listed instead, and deletionDone stays
				// false, so nothing is refreshed below.
				if (solutionsList == null || !solutionsList.isEmpty()) {
					// The document selected belongs to at least one solution

					for (String item : solutionsList != null ? solutionsList : new ArrayList<String>()) {
						// One solution name per line in the warning body.
						solutionsListString += item + "\n"; //$NON-NLS-1$
					}

					// A solution exists, do not delete
					CustomConfirmDialog confirmDeleteDialog = new CustomConfirmDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.delete.warning.title"),
							ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.delete.warning.message", selectedDocument.getTitle()),
							solutionsListString) {
						@Override
						protected void configureShell(Shell newShell) {
							super.configureShell(newShell);
							newShell.setSize(600, 400);
						}

						@Override
						protected void createButtonsForButtonBar(Composite parent) {
							// Only one button is created, with the Cancel id and labelled "OK", so
							// this dialog informs and offers no way to go ahead with the deletion.
							createButton(parent, IDialogConstants.CANCEL_ID, "OK", false); //$NON-NLS-1$
						}
					};

					confirmDeleteDialog.open();
				} else {
					// The document selected does not belong to any solution, so no warning is needed
					deletionDone = multimediaLibraryService.deleteExternalDocument(selectedDocument.getID());
				}

				if (deletionDone) {
					tableViewerDocuments.refresh();
					tableViewerRevisions.refresh();
					// Passing null clears the detail fields and the revisions table. This is
					// asynchronous, like every call to refreshDocumentDetails.
					refreshDocumentDetails(null);
					fillTableViewerDocuments(currentProductId, currentActiveRelease);

					ManualExplorerUIActivator.logInfo(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.delete.log")); //$NON-NLS-1$
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a table viewer
	 * 
	 * @param parent
	 *            the folder parent
	 * @param tabTitle
	 *            the tab title
	 * @param releaseType
	 *            the type of release
	 */
	private void createDocumentsViewTable(Composite parent, String tabTitle, String releaseType) {
		// TableColumnLayout
		TableColumnLayout tableColumnLayout = new TableColumnLayout();

		try {
			Product product = productService.getProductByReleaseAndByManual(releaseType,
					manualService.getManualId());
			if (product != null) {
				// Tab creation
				TabItem tab = new TabItem((TabFolder) parent, SWT.NONE);
				tab.setText(tabTitle);

				// Composite that will contain the element list table
				Composite compositeRelease = new Composite(parent, SWT.NONE);
				compositeRelease.setLayout(new TableColumnLayout());
				compositeRelease.setLayoutData(new FormData());

				// Create the table viewer and associate it with
				// the table
				tableViewerDocuments = new TableViewer(compositeRelease, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE | SWT.H_SCROLL
						| SWT.V_SCROLL | SWT.VIRTUAL);
				// The tab title becomes the table name, so each tab has its own persisted column
				// order.
				tableViewerDocuments.setData("name", tabTitle); //$NON-NLS-1$
				// Create the headers of the table
				createDocumentsColumns(parent, tableViewerDocuments, tableColumnLayout);

				// Table Formation
				Table table = tableViewerDocuments.getTable();
				table.setHeaderVisible(true);
				table.setLinesVisible(true);
				table.setSize(200, 200);

				// The tab matching the release currently opened in the manual service becomes the
				// initial selection.
				if (releaseType.equals(manualService.getOpenedRelease())) {
					table.setFocus();
					folder.setSelection(tab);
				}

				// Display a structured list using ArrayContentProvider
				tableViewerDocuments.setContentProvider(new ArrayContentProvider());
				tableViewerDocuments.setComparator(documentsComparator);

				tableViewerDocuments.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						IStructuredSelection selection = (IStructuredSelection) event.getSelection();
						// getFirstElement is null when the selection is emptied. In that case the
						// details and button states are left as they were.
						selectedDocument = (ManualExplorerTableElementMultimediaLibraryDocuments) selection.getFirstElement();
						if (selectedDocument != null) {
							refreshDocumentDetails(selectedDocument);

							// Activate view button
							viewExternalButton.setEnabled(true);

							// Delete button is active only when the"Working" tab is selected
							if ("Working".equals(folder.getSelection()[0].getText())) { //$NON-NLS-1$
								// The tab check is repeated here because all document viewers
								// share this listener code, and Delete must stay off outside
								// Working.
								deleteMDButton.setEnabled(true);
							}
						}
					}
				});

				tableViewerDocuments.addDoubleClickListener(new IDoubleClickListener() {

					@Override
					public void doubleClick(DoubleClickEvent evt) {
						// View action
						if (selectedDocument != null) {
							// This uses the document remembered from the last selection change,
							// the same one the View button opens.
							loadDocumentInExternalApplication();

							// Refresh the documents table
							tableViewerDocuments.refresh();
						}
					}
				});

				// Tables restore preferences (colomn position&width)
				restoreTable(tableViewerDocuments);

				if ("Working".equals(releaseType)) { //$NON-NLS-1$
					// tableViewerDocuments is reassigned for every tab, so after the dialog is
					// built it refers to the viewer of the last tab created. The Working viewer is
					// kept separately so that later refills of the Working list reach the right
					// table.
					workingTableViewerDocuments = tableViewerDocuments;
				}

				// This must run after the assignment above. For "Working",
				// fillTableViewerDocuments writes into workingTableViewerDocuments, which would
				// otherwise not be set yet.
				fillTableViewerDocuments(product.getId(), releaseType);

				tab.setControl(compositeRelease);
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fill the main table
	 * 
	 * @param productId
	 *            the ID of the product
	 * @param release
	 *            the type of release
	 */
	private void fillTableViewerDocuments(String productId, String release) {
		try {
			List<DocumentMultimediaLibrary> docList = multimediaLibraryService.getAllLibraryElementsInProduct(productId);

			// A null list leaves the viewer's previous input untouched. An empty list clears the
			// viewer.
			if (docList != null) {
				if ("Working".equals(release)) { //$NON-NLS-1$
					// For any other release the rows go into tableViewerDocuments. During tab
					// creation that is the viewer just built.
					workingTableViewerDocuments.setInput(getDocumentsList(docList));
				} else {
					tableViewerDocuments.setInput(getDocumentsList(docList));
				}
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the table elements list
	 * 
	 * @param docList
	 *            list of all documents from the library
	 */
	private List<ManualExplorerTableElementMultimediaLibraryDocuments> getDocumentsList(List<DocumentMultimediaLibrary> docList) {
		List<ManualExplorerTableElementMultimediaLibraryDocuments> tableElementResultList = new ArrayList<ManualExplorerTableElementMultimediaLibraryDocuments>();

		for (DocumentMultimediaLibrary doc : docList) {
			ManualExplorerTableElementMultimediaLibraryDocuments elt = new ManualExplorerTableElementMultimediaLibraryDocuments();

			elt.setID(doc.getId());
			elt.setTitle(doc.getTitle());
			elt.setDate(sdf.format(doc.getLastDate()));
			elt.setMimeType(doc.getMimeType());
			elt.setVersion(String.valueOf(doc.getVersion()));
			elt.setAuthor(doc.getLastAuthor());
			elt.setFilename(doc.getFileName());
			elt.setOrigin(doc.getOrigin());

			tableElementResultList.add(elt);
		}

		return tableElementResultList;
	}

	/**
	 * Refresh displayed details of the selected document
	 * 
	 * @param document
	 *            the selected document
	 */
	public void refreshDocumentDetails(ManualExplorerTableElementMultimediaLibraryDocuments document) {
		// The update is queued on the UI thread and runs later. Callers, such as the delete flow,
		// continue before the fields change.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				DocumentMultimediaLibraryDetails completeDoc = null;

				if (document != null) {
					try {
						// Get complete document
						completeDoc = multimediaLibraryService.getDocumentMultimediaLibraryDetails(document.getID());
					} catch (ServiceException e) {
						e.printStackTrace();
					}

					if (completeDoc != null) {
						String imagePath = ManualExplorerMultimediaLibraryDocumentsColumnLabelProvider.getElementToKey(document);
						ImageDescriptor imageDesc = ManualExplorerUIActivator.getImageDescriptor(imagePath);

						image.setImage(resManager.createImage(imageDesc));

						title.setText(completeDoc.getTitle() != null ? completeDoc.getTitle() : ""); //$NON-NLS-1$
						lastUpdate.setText(completeDoc.getLastDate() != null ? sdf.format(completeDoc.getLastDate()) : ""); //$NON-NLS-1$
						mimeType.setText(completeDoc.getMimeType() != null ? completeDoc.getMimeType() : ""); //$NON-NLS-1$
						// The type is the part of the mime type before the slash, e.g. "image/png"
						// gives "image".
						type.setText(completeDoc.getMimeType() != null ? completeDoc.getMimeType().substring(0, completeDoc.getMimeType().indexOf("/")) : ""); //$NON-NLS-1$ //$NON-NLS-2$
						// byteCountToDisplaySize rounds down to whole units, e.g. 1536 bytes shows
						// as "1 KB".
						size.setText(FileUtils.byteCountToDisplaySize(completeDoc.getSize()));
						fileName.setText(completeDoc.getFileName() != null ? completeDoc.getFileName() : ""); //$NON-NLS-1$
						version.setText(String.valueOf(completeDoc.getVersion()));
						lastUpdateAuthor.setText(completeDoc.getLastAuthor() != null ? completeDoc.getLastAuthor() : ""); //$NON-NLS-1$
						addDate.setText(completeDoc.getAdditionDate() != null ? sdf.format(completeDoc.getAdditionDate()) : ""); //$NON-NLS-1$
						addAuthor.setText(completeDoc.getAdditionAuthor() != null ? completeDoc.getAdditionAuthor() : ""); //$NON-NLS-1$

						versions = completeDoc.getVersions();

						// Update the revisions list
						tableViewerRevisions.setInput(getRevisionsList());
					}
				} else {
					image.setImage(null);
					title.setText(""); //$NON-NLS-1$
					lastUpdate.setText(""); //$NON-NLS-1$
					mimeType.setText(""); //$NON-NLS-1$
					type.setText(""); //$NON-NLS-1$
					size.setText(""); //$NON-NLS-1$
					fileName.setText(""); //$NON-NLS-1$
					version.setText(""); //$NON-NLS-1$
					lastUpdateAuthor.setText(""); //$NON-NLS-1$
					addDate.setText(""); //$NON-NLS-1$
					addAuthor.setText(""); //$NON-NLS-1$

					if (versions != null) {
						versions.clear();
					}

					// Update the revisions list
					tableViewerRevisions.setInput(getRevisionsList());
				}
			}
		});
	}

	/**
	 * Gets the revisions list
	 */
	private List<ManualExplorerTableElementMultimediaLibraryRevisions> getRevisionsList() {
		List<ManualExplorerTableElementMultimediaLibraryRevisions> tableElementResultList = new ArrayList<ManualExplorerTableElementMultimediaLibraryRevisions>();

		// With no history, a single row is built from the detail fields already displayed. This
		// relies on those texts being set first, in the block above. The addition date fills both
		// release columns. After a cleared selection, every cell in that row is empty.
		if (versions == null || versions.isEmpty()) {
			ManualExplorerTableElementMultimediaLibraryRevisions elt = new ManualExplorerTableElementMultimediaLibraryRevisions();

			elt.setID(title.getText());
			elt.setVersion(version.getText());
			elt.setAirbusRelease(addDate.getText());
			elt.setAirlineRelease(addDate.getText());
			elt.setVersionComment(""); //$NON-NLS-1$
			elt.setAuthor(addAuthor.getText());

			tableElementResultList.add(elt);
		} else {
			for (DocumentHistory revision : versions) {
				ManualExplorerTableElementMultimediaLibraryRevisions elt = new ManualExplorerTableElementMultimediaLibraryRevisions();

				elt.setID(revision.getId());
				elt.setVersion(String.valueOf(revision.getVersion()));
				elt.setAirbusRelease(revision.getAirbusDate() != null ? sdf.format(revision.getAirbusDate()) : ""); //$NON-NLS-1$
				elt.setAirlineRelease(revision.getAirlineDate() != null ? sdf.format(revision.getAirlineDate()) : ""); //$NON-NLS-1$
				elt.setVersionComment(revision.getDescription());

				// When both dates are present, the Airbus origin takes precedence over the Airline
				// one.
				if (revision.getAirbusDate() != null) {
					elt.setOrigin(ManualExplorerUIActivator.getString("explorer.multimedia.library.version.origin.airbus")); //$NON-NLS-1$
				} else if (revision.getAirlineDate() != null) {
					elt.setOrigin(ManualExplorerUIActivator.getString("explorer.multimedia.library.version.origin.operator")); //$NON-NLS-1$
				} else {
					elt.setOrigin(""); //$NON-NLS-1$
				}

				try {
					// If the user lookup throws a ServiceException, the row is still added without
					// an author.
					elt.setAuthor(userService.getUserById(revision.getUserId()).getLogin());
				} catch (ServiceException e) {
					e.printStackTrace();
				}

				tableElementResultList.add(elt);
			}
		}

		return tableElementResultList;
	}

	/**
	 * Open the selected document using an external application<br />
	 * Depending on the file extension recognized by the system
	 */
	private void loadDocumentInExternalApplication() {
		// This requires a selected document. The View button and double-click act only after a row
		// has been selected.
		ExternalDocument externalDoc = multimediaLibraryService.getExternalDocument(selectedDocument.getID());
		if (externalDoc != null) {
			try {
				// This relative path resolves against the process working directory, so the files
				// land in "tmp/multimedia" under wherever the application was started.
				File tempDirectory = new File(TMP_DIRECTORY + File.separator + MULTIMEDIA_DIRECTORY);
				if (!tempDirectory.exists()) {
					FileUtils.forceMkdir(tempDirectory);
				}

				File fileToOpen = new File(tempDirectory.getAbsolutePath() + File.separator + externalDoc.getFileName());
				// The canonical-path check keeps the written file inside the temp directory. A
				// stored file name whose segments resolve elsewhere, such as ones containing "..",
				// is rejected with an IOException before any file is created or written.
				if (!fileToOpen.getCanonicalFile().toPath().startsWith(tempDirectory.getCanonicalFile().toPath())) {
					throw new IOException("Invalid file name: " + externalDoc.getFileName()); //$NON-NLS-1$
				}
				// createNewFile leaves an existing file of the same name in place. The stream
				// below then replaces its content, so documents sharing a file name reuse one temp
				// file.
				fileToOpen.createNewFile();

				BinaryObject binObject = multimediaLibraryService.getBinaryObject(externalDoc.getBinaryObjectId());

				// If the binary object is null, nothing is written or launched, but the file
				// created just above stays on disk, empty.
				if (fileToOpen.exists() && fileToOpen.isFile() && binObject != null) {
					// Opening the stream truncates the file, so the written bytes fully replace
					// any earlier content.
					FileOutputStream fileOuputStream = new FileOutputStream(fileToOpen);
					fileOuputStream.write(binObject.getObject());
					fileOuputStream.close();

					// RUNDLL32 with ShellExec_RunDLL asks Windows to open the file with the
					// default application for its extension. This only works on Windows. start()
					// does not wait for that application.
					ProcessBuilder builder = new ProcessBuilder("RUNDLL32.EXE", "SHELL32.DLL,ShellExec_RunDLL", fileToOpen.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
					builder.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * creates the document table viewer columns.
	 * 
	 * @param parent
	 *            the tab folder parent
	 * @param viewer
	 *            the viewer that represents the table
	 * @param layout
	 *            the column layout of the table
	 */
	private void createDocumentsColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
		// All properties
		String[] names = new String[] { "Icon", "Title", "Date", "Mimetype", "Version", "Author", "Filename", "Origin" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		// All column headers
		String[] titles = new String[] { ManualExplorerUIActivator.getString("explorer.content.icon"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.title"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.date"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.mime.type"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.version"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.author"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.filename"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.version.origin") };
		// Column sizes
		int[] bounds = new int[] { 2, 20, 10, 10, 10, 10, 20, 10 };

		ManualExplorerMultimediaLibraryDocumentsColumnLabelProvider labelProvider = new ManualExplorerMultimediaLibraryDocumentsColumnLabelProvider(
				parent);

		for (int i = 0; i < names.length; i++) {
			// The prefixed column name is the key under which restoreTable reads the persisted
			// width.
			TableViewerColumn col = createTableViewerColumn(viewer, layout, "ManualExplorerMultimediaLibraryDocuments_" + names[i], titles[i], //$NON-NLS-1$
					bounds[i], i, "documents"); //$NON-NLS-1$
			col.setLabelProvider(labelProvider);
		}
	}

	/**
	 * creates the revisions table viewer columns.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param viewer
	 *            the viewer that represents the table
	 * @param layout
	 *            the column layout of the table
	 */
	private void createRevisionsColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
		// All properties
		String[] names = new String[] { "Version", "Airbus_Release", "Airline_Release", "Author", "Version_comments", "Origin" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// All column headers
		String[] titles = new String[] { ManualExplorerUIActivator.getString("explorer.multimedia.library.version"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.airbus.release"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.airline.release"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.author"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.version.comment"),
				ManualExplorerUIActivator.getString("explorer.multimedia.library.version.origin") };
		// Column sizes
		int[] bounds = new int[] { 10, 10, 10, 10, 30, 10 };

		ManualExplorerMultimediaLibraryRevisionsColumnLabelProvider labelProvider = new ManualExplorerMultimediaLibraryRevisionsColumnLabelProvider();

		for (int i = 0; i < names.length; i++) {
			TableViewerColumn col = createTableViewerColumn(viewer, layout, "ManualExplorerMultimediaLibraryRevisions_" + names[i], titles[i], //$NON-NLS-1$
					bounds[i], i, "revisions"); //$NON-NLS-1$
			col.setLabelProvider(labelProvider);
		}
	}

	/**
	 * creates a table viewer column
	 * 
	 * @param viewer
	 *            The table viewer
	 * @param layout
	 *            the column layout of the table
	 * @param name
	 *            the column name
	 * @param title
	 *            the column title
	 * @param bound
	 *            the column size
	 * @param colNumber
	 *            the column index
	 * @param tableType
	 *            can be equal to revisions or documents
	 * @return the created column
	 */
	private TableViewerColumn createTableViewerColumn(final TableViewer viewer, TableColumnLayout layout, String name, String title, int bound,
			final int colNumber, final String tableType) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name); //$NON-NLS-1$
		// Weights are relative within a table. In the documents table they sum to 92, so Title
		// gets 20/92 of the width. No column is sized below 20 pixels.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);

		column.addSelectionListener(getSelectionAdapter(viewer, column, colNumber, tableType));

		return viewerColumn;
	}

	/**
	 * adds a sorter to the table viewer.
	 * 
	 * @param viewer
	 *            the viewer that represents the table
	 * @param column
	 *            the column to sort
	 * @param index
	 *            the index to sort
	 * @param tableType
	 *            can be equal to revisions or documents
	 * @return the selection adapter
	 */
	private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column, final int index, final String tableType) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// the comparator to compare 2 lines of this table
				int dir = 0;
				// All seven document viewers share one documents comparator. Sorting a column in
				// one tab changes the sort column and direction for every tab, and the others
				// re-sort on their next refresh.
				if ("documents".equals(tableType)) {
					documentsComparator.setColumn(index);

					dir = documentsComparator.getDirection();
				} else {
					revisionsComparator.setColumn(index);

					dir = revisionsComparator.getDirection();
				}

				// The header's sort indicator is set from the comparator's direction after
				// setColumn, so it matches the order refresh() applies.
				column.getParent().setSortDirection(dir);
				column.getParent().setSortColumn(column);
				viewer.refresh();
			}
		};

		return selectionAdapter;
	}

	/**
	 * restores the persisted column widths and order of the table.
	 * 
	 * @param tableViewer
	 *            the table viewer to restore
	 */
	private void restoreTable(TableViewer tableViewer) {
		String tableName = (String) tableViewer.getData("name"); //$NON-NLS-1$
		TableColumn[] columns = tableViewer.getTable().getColumns();
		int i = 0;
		// read the persisted column width
		for (TableColumn tableColumn : columns) {
			String name = (String) tableColumn.getData("name"); //$NON-NLS-1$

			int width;
			// IPreferenceStore returns 0 for an int key that was never stored, so 0 means "not
			// persisted" and the layout width is kept. The key is the column name plus "_width",
			// e.g. "ManualExplorerMultimediaLibraryDocuments_Title_width". All document tabs use
			// the same column names, so they share widths.
			if ((width = prefs.getInt(name + "_width")) != 0) //$NON-NLS-1$
			{
				tableColumn.setWidth(width);
			}
		}

		// read the persisted column position
		String order = prefs.getString(tableName + "_orders"); //$NON-NLS-1$
		if (order != null && !("".equals(order))) //$NON-NLS-1$
		{
			String[] orders = order.split("#"); //$NON-NLS-1$
			int[] tmp = new int[orders.length];
			for (i = 0; i < orders.length; i++) {
				tmp[i] = Integer.parseInt(orders[i]);
			}
			tableViewer.getTable().setColumnOrder(tmp);
		}
	}
}
