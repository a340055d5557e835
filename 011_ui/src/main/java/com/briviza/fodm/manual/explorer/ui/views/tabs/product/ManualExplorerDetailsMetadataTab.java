/*
 * Shows and edits the metadata of the product currently selected in the manual explorer, as a
 * scrolled SWT form. The constructor gets five OSGi services once, lays out a four-column grid of
 * labelled text fields, and wires the apply and browse buttons, but fills no values. refresh()
 * reads the selected element id, loads the product and its manual, fills every field, and decides
 * whether the title, manual name, document id and logo can be edited. Each apply handler first
 * asks the concurrent access service for permission, then writes through the product service and,
 * for the three text fields, re-shows and refreshes the explorer view. Browse stores the logo
 * bytes and name in fields that logo Apply reads later, so Browse must run first.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.io.IOUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Implements TabPanel: the loaded flag is only stored and returned here, and dispose tears down
 * the whole parent composite handed to the constructor.
 */
public class ManualExplorerDetailsMetadataTab implements TabPanel {

	/**
	 * These are glob patterns for FileDialog.setFilterExtensions, which is why each keeps its "*."
	 * prefix.
	 */
	private static final String JPG_EXTENSION = "*.jpg";
	private static final String CGM_EXTENSION = "*.cgm";
	private static final String JPEG_EXTENSION = "*.jpeg";
	/**
	 * Logo bytes read by Browse, null until a read succeeds; Browse sets it back to null before
	 * each read, so a failed read leaves it null and logo Apply then does nothing.
	 */
	private byte [] chosenLogoFile = null;
	/**
	 * Set by Browse whenever a path was returned, even if reading the file failed; logo Apply
	 * needs both this and the bytes to be non-null.
	 */
	private String chosenLogoName = null;
	/**
	 * Service objects are fetched once from the bundle context in the constructor and kept for the
	 * tab's lifetime.
	 */
	private IProductService productService;
	private IMultimediaLibraryService multimediaLibraryService;
	private IManualService manualService;	
	private ILogginService logginService;
	private IConcurrentAccessService concurrentAccessService;
	
	/**
	 * Id of the product shown; set in the constructor and on each refresh. The apply handlers
	 * always write to this id, so they target the product from the last refresh, not the current
	 * selection.
	 */
	private String selectedElementId;
	/**
	 * Only title, manual and document id can become editable; every other text field is created
	 * read-only and only filled by refresh.
	 */
	private Text txtTitle, txtManual, txtDocId, txtLogo, txtAcSet, txtProdType, txtAcProgram, txtCode, txtRevDate;
	private Text txtPrevRevDate, txtSuppCode, txtNorm, txtDataFormat, txtApproved, txtCusCode, txtCusName, txtDocType;
	private Text txtLanguage;
	/**
	 * refresh shows or hides all five buttons together according to the same permission check.
	 */
	private Button btnApplyTitle, btnApplyName, btnApplyDocId, btnLogoApply, btnLogoBrowse;
	/**
	 * Created only in the constructor, and only for a "military" product whose manual contains
	 * restricted solutions; otherwise it stays null, and refresh never adds, removes or updates
	 * it.
	 */
	private Label lblRestricted;
	private boolean isLoaded = false;
	/**
	 * Kept so that dispose can dispose it along with everything built inside it.
	 */
	private Composite parent;

	@Override
	public void setFocus() {
		// txtTitle is created in the constructor, so this works before the first refresh.
		txtTitle.setFocus();
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}
	
	@Override
	public void dispose() {
		// Disposing the parent also disposes every child widget and, through the
		// LocalResourceManager bound to the parent, the bold font.
		parent.dispose();
	}

	/**
	 * Builds the form and wires its handlers but leaves all fields empty; refresh must be called
	 * to show data and set which fields can be edited.
	 */
	public ManualExplorerDetailsMetadataTab(Composite parent) {
		this.parent = parent;
		// FillLayout makes the single scrolled composite take the whole parent area.
		parent.setLayout(new FillLayout());
		
		// Binding the resource manager to the parent frees the font it creates when the parent is
		// disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		final Font font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));

		// Each service is looked up once here; later changes in the service registry are not
		// picked up by this tab.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
		multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		concurrentAccessService = context.getService(concurrentAccessServiceReference);

		ScrolledComposite sc = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		// Expanding in both directions stretches the content to the viewport, and the minimum size
		// set at the end decides when scroll bars start to move.
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);
		sc.setAlwaysShowScrollBars(true);
		// One click on the vertical arrow scrolls 10 pixels.
		sc.getVerticalBar().setIncrement(10); 
		Composite content = new Composite(sc, SWT.NONE);
		content.setFont(font);
		// Four columns per row: label, a text field spanning two columns, then a button. Read-only
		// rows add an empty Label as the fourth cell, and the logo row uses a one-column text so
		// Browse and Apply fit in the last two cells.
		content.setLayout(new GridLayout(4, false));
		
		// The restricted banner is decided once, from the selection at construction time.
		try {
			selectedElementId = manualService.getSelectedElementId();
			Product product = productService.getProduct(selectedElementId);
			if (product != null) {
				Manual manual = productService.getManual(product.getManualId());
				if ("military".equals(product.getProdType()) && productService.containsRestrictedSolutions(manual.getId())) {
					lblRestricted = new Label(content, SWT.NONE);
					// Spans all four columns and aligns right, so the banner sits alone above the
					// first row.
					lblRestricted.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 4, 1));
					lblRestricted.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
					lblRestricted.setFont(font);
					lblRestricted.setText(ManualExplorerUIActivator.getString("explorer.restricted"));
				}
			}
		} catch (ServiceException se) {
			// A service failure only logs the error code; the rest of the form is still built,
			// just without the banner.
			ManualExplorerUIActivator.logError(se.getErrorCode());
		}

		Label lblTitle = new Label(content, SWT.NONE);
		lblTitle.setFont(font);
		lblTitle.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.title"));
		txtTitle = new Text(content, SWT.BORDER);
		txtTitle.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		txtTitle.setEditable(true);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnApplyTitle = new Button(content, SWT.NONE);
		btnApplyTitle.setText(ManualExplorerUIActivator.getString("explorer.solution.metadata.button.apply"));

		// Saves the edited title for the selected product.
		btnApplyTitle.addSelectionListener(new SelectionAdapter() { 
			@Override 
			public void widgetSelected(SelectionEvent e) { 
				// A null result means editing is allowed; any other string is the message shown in
				// the concurrent access dialog, and nothing is written.
				String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					if ((txtTitle.getText() != null)) {
						String newValue = txtTitle.getText();
						// An empty field is sent as null. For example, clearing the title and
						// pressing Apply sends null, and the refresh below then shows the
						// product's own title as the fallback.
						if (newValue.isEmpty()) {
							newValue = null;
						}
						try {
							productService.updateManualTitleInProduct(selectedElementId, newValue, logginService.getCurrentUser());
							// showView with the opened release as secondary id brings the explorer
							// view to the front and returns it, so its tree shows the new title.
							ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
							explorer.refresh();
							if (newValue == null)  {
								// Only a cleared value needs reloading here, since the field would
								// stay blank otherwise; a non-empty value is already what the
								// field shows.
								ManualExplorerDetailsMetadataTab.this.refresh();
							}
							ManualExplorerUIActivator.logInfo(ManualExplorerUIActivator.getString("explorer.product.metadata.updated"));
						} catch (Exception e1) {
							e1.printStackTrace();
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", e1.getMessage());
						}
					} 
					// SelectionAdapter's own widgetSelected does nothing; it runs only when
					// customization was allowed.
					super.widgetSelected(e);
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
				}
			} 

		});
		Label lblManual = new Label(content, SWT.NONE);
		lblManual.setFont(font);
		lblManual.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.manual"));
		txtManual = new Text(content, SWT.BORDER);
		txtManual.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		txtManual.setEditable(true);
		txtManual.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		btnApplyName = new Button(content, SWT.NONE);
		btnApplyName.setText(ManualExplorerUIActivator.getString("explorer.solution.metadata.button.apply"));

		// Same flow as the title handler, but writes the customized manual name; a failure is
		// printed but no dialog is shown.
		btnApplyName.addSelectionListener(new SelectionAdapter() { 
			@Override 
			public void widgetSelected(SelectionEvent e) { 
				String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					if ((txtManual.getText() != null)) {
						String newValue = txtManual.getText();
						if (newValue.isEmpty()) {
							// Empty text becomes null, and after the write the refresh below shows
							// the manual's own name as the fallback.
							newValue = null;
						}
						try {
							productService.updateManualNameInProduct(selectedElementId, newValue, logginService.getCurrentUser());
							ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
							explorer.refresh();
							if (newValue == null)  {
								ManualExplorerDetailsMetadataTab.this.refresh();
							}
							ManualExplorerUIActivator.logInfo(ManualExplorerUIActivator.getString("explorer.product.metadata.updated"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} 
					super.widgetSelected(e);
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
				}
			} 
		});
		

		Label lblDocId = new Label(content, SWT.NONE);
		lblDocId.setFont(font);
		lblDocId.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.document.identifier"));
		txtDocId = new Text(content, SWT.BORDER);
		txtDocId.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		txtDocId.setEditable(true);
		txtDocId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnApplyDocId = new Button(content, SWT.NONE);
		btnApplyDocId.setText(ManualExplorerUIActivator.getString("explorer.solution.metadata.button.apply"));

		// Same flow as the title handler, for the customized document identifier; a failure is
		// only printed.
		btnApplyDocId.addSelectionListener(new SelectionAdapter() { 
			@Override 
			public void widgetSelected(SelectionEvent e) { 
				String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					if ((txtDocId.getText() != null)) {
						String newValue = txtDocId.getText();
						if (newValue.isEmpty()) {
							// Empty text becomes null, and the refresh then shows the manual's
							// document id as the fallback.
							newValue = null;
						}
						try {
							productService.updateDocIdInProduct(selectedElementId, newValue, logginService.getCurrentUser());
							ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
							explorer.refresh();
							if (newValue == null)  {
								ManualExplorerDetailsMetadataTab.this.refresh();
							}
							ManualExplorerUIActivator.logInfo(ManualExplorerUIActivator.getString("explorer.product.metadata.updated"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} 
					super.widgetSelected(e);
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
				}
			} 
		});
		
		Label lblLogo = new Label(content, SWT.NONE);
		lblLogo.setFont(font);
		lblLogo.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.logo"));
		txtLogo = new Text(content, SWT.BORDER);
		// Read-only: it shows either the product's logo title from refresh or the file name picked
		// through Browse.
		txtLogo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtLogo.setEditable(false);
		// One column wide, because Browse and Apply take the two remaining cells of this row.
		txtLogo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,
				1));
		btnLogoBrowse = new Button(content, SWT.NONE);
		btnLogoBrowse.setText(ManualExplorerUIActivator.getString("explorer.solution.metadata.button.browse"));

		// Lets the user pick a logo file and reads it into memory; nothing is saved until logo
		// Apply is pressed.
		btnLogoBrowse.addSelectionListener(new SelectionAdapter() { 
			@Override 
			public void widgetSelected(SelectionEvent e) { 
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dlg.setText("Select manual logo ...");
				String [] extensions = {JPG_EXTENSION, CGM_EXTENSION, JPEG_EXTENSION};
				dlg.setFilterExtensions(extensions);
				// open returns the full path of the chosen file, or null when the dialog is
				// cancelled.
				String path = dlg.open(); 
				String fileName = dlg.getFileName();
				if (fileName != null) {
					// The shown name changes only when a file name was actually returned.
					if (!"".equals(fileName)) {
						txtLogo.setText(fileName);
					}
					// Without a path there is nothing to read, so the chosen bytes and name keep
					// their previous values.
					if (path != null) {
						File logoFile = new File(path);
						chosenLogoFile = null;
						// try-with-resources closes the stream whether or not the read succeeds.
						try (FileInputStream input = new FileInputStream(logoFile)) {
							chosenLogoFile = IOUtils.toByteArray(input);
						} catch (FileNotFoundException e1) {
							// A missing file shows a dialog; other I/O errors are only printed. In
							// both cases the bytes stay null.
							MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", e1.getMessage());
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// Recorded after the read attempt, so the name can be set while the bytes
						// are null; Apply checks both.
						chosenLogoName = fileName;
					}
				}
			super.widgetSelected(e); 
			} 
		}); 
		
		btnLogoApply = new Button(content, SWT.NONE);
		btnLogoApply.setText(ManualExplorerUIActivator.getString("explorer.solution.metadata.button.apply"));

		// Sends the logo chosen by Browse; without an earlier successful Browse it writes nothing.
		btnLogoApply.addSelectionListener(new SelectionAdapter() { 
			@Override 
			public void widgetSelected(SelectionEvent e) { 
				String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
				if (error == null) {
					if (((chosenLogoFile != null) && (chosenLogoName != null))) {
						try {
							// Unlike the text updates, this call takes no user, and the explorer
							// view is not refreshed afterwards.
							productService.updateLogo(selectedElementId, chosenLogoName, chosenLogoFile);
							ManualExplorerUIActivator.logInfo(ManualExplorerUIActivator.getString("explorer.product.metadata.updated"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} 
					super.widgetSelected(e);
				} else {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
				}
			} 
		});
		
		Label lblAcSet = new Label(content, SWT.NONE);
		lblAcSet.setFont(font);
		lblAcSet.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.aircraft.set.type.value"));
		txtAcSet = new Text(content, SWT.BORDER);
		txtAcSet.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtAcSet.setEditable(false);
		txtAcSet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		// Empty filler that takes the fourth grid cell so the next label starts a new row; each
		// read-only row below does the same.
		new Label(content, SWT.NONE);
		
		Label lblProdType = new Label(content, SWT.NONE);
		lblProdType.setFont(font);
		lblProdType.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.prodcution.type"));
		txtProdType = new Text(content, SWT.BORDER);
		txtProdType.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtProdType.setEditable(false);
		txtProdType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblAcProgram = new Label(content, SWT.NONE);
		lblAcProgram.setFont(font);
		lblAcProgram.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.aircraft.program"));
		txtAcProgram = new Text(content, SWT.BORDER);
		txtAcProgram.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtAcProgram.setEditable(false);
		txtAcProgram.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblCode = new Label(content, SWT.NONE);
		lblCode.setFont(font);
		lblCode.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.code"));
		txtCode = new Text(content, SWT.BORDER);
		txtCode.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtCode.setEditable(false);
		txtCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblRevDate = new Label(content, SWT.NONE);
		lblRevDate.setFont(font);
		lblRevDate.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.revision.date"));
		txtRevDate = new Text(content, SWT.BORDER);
		txtRevDate.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtRevDate.setEditable(false);
		txtRevDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblPrevRevDate = new Label(content, SWT.NONE);
		lblPrevRevDate.setFont(font);
		lblPrevRevDate.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.previous.revision.date"));
		txtPrevRevDate = new Text(content, SWT.BORDER);
		txtPrevRevDate.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtPrevRevDate.setEditable(false);
		txtPrevRevDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblSuppCode = new Label(content, SWT.NONE);
		lblSuppCode.setFont(font);
		lblSuppCode.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.supplier.code"));
		txtSuppCode = new Text(content, SWT.BORDER);
		txtSuppCode.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtSuppCode.setEditable(false);
		txtSuppCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblNorm = new Label(content, SWT.NONE);
		lblNorm.setFont(font);
		lblNorm.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.norm"));
		txtNorm = new Text(content, SWT.BORDER);
		txtNorm.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtNorm.setEditable(false);
		txtNorm.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblDataFormat = new Label(content, SWT.NONE);
		lblDataFormat.setFont(font);
		lblDataFormat.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.data.format"));
		txtDataFormat = new Text(content, SWT.BORDER);
		txtDataFormat.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtDataFormat.setEditable(false);
		txtDataFormat.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblApproved = new Label(content, SWT.NONE);
		lblApproved.setFont(font);
		lblApproved.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.approved"));
		txtApproved = new Text(content, SWT.BORDER);
		txtApproved.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtApproved.setEditable(false);
		txtApproved.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblCusCode = new Label(content, SWT.NONE);
		lblCusCode.setFont(font);
		lblCusCode.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.customer.code"));
		txtCusCode = new Text(content, SWT.BORDER);
		txtCusCode.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtCusCode.setEditable(false);
		txtCusCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblCusName = new Label(content, SWT.NONE);
		lblCusName.setFont(font);
		lblCusName.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.customer.name"));
		txtCusName = new Text(content, SWT.BORDER);
		txtCusName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtCusName.setEditable(false);
		txtCusName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblDoctype = new Label(content, SWT.NONE);
		lblDoctype.setFont(font);
		lblDoctype.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.document.type"));
		txtDocType = new Text(content, SWT.BORDER);
		txtDocType.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtDocType.setEditable(false);
		txtDocType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);
		
		Label lblLanguage = new Label(content, SWT.NONE);
		lblLanguage.setFont(font);
		lblLanguage.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.language"));
		txtLanguage = new Text(content, SWT.BORDER);
		txtLanguage.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtLanguage.setEditable(false);
		txtLanguage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,1));
		new Label(content, SWT.NONE);

		// The minimum size is the content's preferred size, so scroll bars come into play once the
		// viewport gets smaller than the form.
		sc.setContent(content);
		sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	@Override
	public void refresh() {
		selectedElementId = manualService.getSelectedElementId();
		// With no selection nothing changes: the fields keep whatever product they last showed.
		if (selectedElementId != null) {						
			// The date format is built from the configured pattern on each refresh and used for
			// both revision dates.
			DateFormat df = new SimpleDateFormat(ManualExplorerUIText.PRODUCT_DATE_FORMAT.text());
			try {
				Product product = productService.getProduct(selectedElementId);
				// The manual is found through the product's manual id, and the fields below mix
				// values from the product and from its manual.
				Manual manual = productService.getManual(product.getManualId());
	
				// A customized title, if set, wins over the product's own title.
				String custoTitle = product.getCustoTitle();
				if (custoTitle == null) {
					custoTitle = product.getTitle();
				}
				txtTitle.setText(custoTitle);
	
				// A customized name, if set, wins over the manual's name.
				String custoName = product.getCustoManualName();
				if (custoName == null) {
					custoName = manual.getManualName();
				}
				txtManual.setText(custoName);
	
				// A customized document id, if set, wins over the manual's document id.
				String custoDocId = product.getCustoDocId();
				if (custoDocId == null) {
					custoDocId = manual.getDocId();
				}
				txtDocId.setText(custoDocId);
	
				// The logo field is cleared when the product has no logo.
				ExternalDocument logo = multimediaLibraryService.getLogoInProduct(selectedElementId);
				if (logo != null) {
					txtLogo.setText(logo.getTitle());
				} else {
					txtLogo.setText("");
				}
				// Type and value share one field; for example type "X" and value "12" show as "X /
				// 12".
				txtAcSet.setText(manual.getAcSetType() + " / " + manual.getAcSetValue());
				
				// A product with no production type is shown with the localized civil label.
				if (product.getProdType() == null) {
					txtProdType.setText(ManualExplorerUIActivator.getString("explorer.solution.metadata.prodtype.civil"));
				} else {
					txtProdType.setText(product.getProdType());
				}
	
				txtAcProgram.setText(manual.getAcProgram());
				txtCode.setText(product.getCode());
				txtRevDate.setText(df.format(product.getRevisionDate()));
				// The previous revision date is optional and is shown blank when missing; the
				// current revision date is always formatted.
				if (product.getPreviousRevisionDate() != null) {
					txtPrevRevDate.setText(df.format(product.getPreviousRevisionDate()));
				} else {
					txtPrevRevDate.setText("");
				}
				txtSuppCode.setText(product.getSupplierCode());
				txtNorm.setText(manual.getNorm());
				// Fixed localized text, the same for every product.
				txtDataFormat.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.airbus.exchange"));
				// mustBeApproved gives "yes". Otherwise a manual named "AFM" gets its own
				// not-approved text, and any other manual gets "no".
				if (product.isMustBeApproved()) {
					txtApproved.setText(ManualExplorerUIActivator.getString("explorer.solution.metadata.yes"));
				} else if (!product.isMustBeApproved()) {
					if ("AFM".equals(manual.getManualName())) {
						txtApproved.setText(ManualExplorerUIActivator.getString("explorer.product.metadata.not.approved.manual"));
					} else {
						txtApproved.setText(ManualExplorerUIActivator.getString("explorer.solution.metadata.no"));
					}
				}
				txtCusCode.setText(manual.getCustomerCode());
				txtCusName.setText(manual.getCustomerName());
				txtDocType.setText(product.getDocType());
				txtLanguage.setText(manual.getLang());
				
				// Customization is only allowed on the working release, for profile "3" users, and never on the AFM
				boolean isModificationAllowed = false;
				// All four conditions must hold; the null check on the current user comes before
				// getProfileId so that an absent user gives false.
				if ("Working".equals(manualService.getOpenedRelease()) && logginService.getCurrentUser() != null && "3".equals(logginService.getCurrentUser().getProfileId()) && !"AFM".equals(manual.getManualName())) {
					isModificationAllowed = true;
				}
				
				// Not allowed: hide all five buttons and turn the three editable fields into
				// read-only ones with the widget background.
				if (!isModificationAllowed) {
					btnApplyDocId.setVisible(false);
					btnApplyName.setVisible(false);
					btnApplyTitle.setVisible(false);
					btnLogoApply.setVisible(false);
					btnLogoBrowse.setVisible(false);
					txtTitle.setEditable(false);
					txtTitle.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
					txtManual.setEditable(false);
					txtManual.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
					txtDocId.setEditable(false);
					txtDocId.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
				} else {
					// Allowed: restore the buttons and the white, editable look that the
					// constructor first set.
					btnApplyDocId.setVisible(true);
					btnApplyName.setVisible(true);
					btnApplyTitle.setVisible(true);
					btnLogoApply.setVisible(true);
					btnLogoBrowse.setVisible(true);
					txtTitle.setEditable(true);
					txtTitle.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
					txtManual.setEditable(true);
					txtManual.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
					txtDocId.setEditable(true);
					txtDocId.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
				}
				
			} catch (ServiceException e) {
				// Only ServiceException is caught here; the fields are left as they were.
				e.printStackTrace();
				// The fields may still show another product, so nothing can be applied until
				// the next successful refresh.
				btnApplyDocId.setVisible(false);
				btnApplyName.setVisible(false);
				btnApplyTitle.setVisible(false);
				btnLogoApply.setVisible(false);
				btnLogoBrowse.setVisible(false);
			}
		}
	}

	@Override
	public void saveState() {
		//Nothing to do
	}

	@Override
	public void setLoaded(boolean isLoaded) {
		// Only stored; this class never sets the flag itself and only returns it from isLoaded.
		this.isLoaded = isLoaded;		
	}

}
