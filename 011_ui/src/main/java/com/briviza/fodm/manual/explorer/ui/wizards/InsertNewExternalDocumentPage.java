package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibrary;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This class describes the page of the wizard which allows to add a new
 * external document in the multimedia library or to update an existing one.
 * 
 * 
 */
public class InsertNewExternalDocumentPage extends WizardPage {

	/**
	 * The document multimedia library service used several multimedia library
	 * rules.
	 */
	private IMultimediaLibraryService multimediaLibraryService;

	/** The external document multimedia library (may be a new one). */
	private DocumentMultimediaLibrary externalDoc;

	/** The container used in this page. */
	private Composite container;

	/** The container used to enter a new document. */
	private Composite addFormContainer;

	/**
	 * The grid data used by the text enabling to enter the new picture for
	 * certain fields.
	 */
	private GridData gd_addFormContainer;

	/** The Label Companion to update the enabled status. */
	private Label lblCompanion;

	/** The text in which the title of the new picture is stored. */
	private Text txtTitle;

	/** The text in which the file name of the new picture is stored. */
	private Text txtFile;

	/** The text in which the file of companion the new picture is stored. */
	private Text txtCompanion;

	/** The text in which the version of the new picture is stored. */
	private Text txtVersion;

	/**
	 * The text in which the title of the picture to be updated is stored (if
	 * any).
	 */
	private Text txtTitleUpdate;

	/**
	 * The text in which the version of the picture to be updated is stored (if
	 * any).
	 */
	private Text txtVersionUpdate;

	/**
	 * The button used to browse when a new picture is entered in the document
	 * library.
	 */
	private Button btnFile;
	
	/**
	 * The button used to browse for the companion file.
	 */
	private Button btnCompanion;

	/** The id of the product currently being edited by the user (if any). */
	private String currentProductId;

	/**
	 * The title of the picture to be updated (empty if new picture will be
	 * created instead).
	 */
	private String updateTitle;

	/**
	 * The version of the picture to be updated (empty if new picture will be
	 * created instead).
	 */
	private String updateVersion;
	
	/**
	 * The file path of the selected picture
	 */
	private String filePath;
	
	/**
	 * The file name of the selected picture
	 */
	private String fileName;
	
	/**
	 * Path returned by the companion file dialog. It is null if that dialog was cancelled.
	 */
	private String companionPath;

	/**
	 * The file of the selected picture
	 */
	private File document = null;
	
	/**
	 * The file of the selected companion
	 */
	private  File companionDocument = null;

	/**
	 * The flag indicating whether the picture selected by the user is to be
	 * updated (false means to be created).
	 */
	private boolean isUpdate;

	/**
	 * The external document id if entered picture is to be updated (then, the
	 * document id is the existing one in database).
	 */
	private String externalDocumentId;
	
	 /** The font to use */
	private Font font;


	/**
	 * Creates the wizard page to add a new picture in the document library.
	 * 
	 * @param pageName
	 *            the page's name
	 * @param currentProductId
	 *            the id of the product being edited by the user (if any)
	 */
	protected InsertNewExternalDocumentPage(String pageName, String currentProductId, String updateTitle, String updateVersion) {
		// The page always starts in creation mode. It switches to update mode only when the chosen
		// file matches an existing document.
		super(pageName);
		setTitle(ManualExplorerUIActivator
				.getString("explorer.multimedia.library.wizard.add.title"));
		setDescription(ManualExplorerUIActivator.getString(
				"explorer.multimedia.library.wizard.add.description", updateTitle));
		this.currentProductId = currentProductId;
		this.isUpdate = false;
		this.updateTitle = updateTitle;
		this.updateVersion = updateVersion;
		
		// get the bundle context
		BundleContext context = ManualExplorerUIActivator.getDefault()
				.getBundle().getBundleContext();

		// get the document multimedia library service
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context
				.getServiceReference(IMultimediaLibraryService.class);
		this.multimediaLibraryService = context
				.getService(multimediaLibraryServiceReference);
		
	}

	/**
	 * Creates the controls corresponding to the wizard page.
	 */
	public void createControl(Composite parent) {
		// creates a container for the given page
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());

		// creates the composite in which the user enters the picture for the
		// new process
		addFormContainer = new Composite(container, SWT.NONE);
		// Fixed size hints; the form is not meant to stretch with the dialog.
		gd_addFormContainer = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1,
				1);
		gd_addFormContainer.heightHint = 130;
		gd_addFormContainer.widthHint = 390;
		addFormContainer.setLayoutData(gd_addFormContainer);

		// sets the layout of this composite
		GridLayout gl_addFormContainer = new GridLayout(3, false);
		gl_addFormContainer.verticalSpacing = 10;
		addFormContainer.setLayout(gl_addFormContainer);

		// creates the labels and text fields of this composite

		GridData gd_lblTitle = new GridData();
		gd_lblTitle.widthHint = 100;
		Label lblTitle = new Label(addFormContainer, SWT.NONE);
		lblTitle.setLayoutData(gd_lblTitle);
		lblTitle.setText(ManualExplorerUIActivator
				.getString("explorer.multimedia.library.wizard.field.title"));
		lblTitle.setFont(font);

		// title
		GridData gd_txtTitle = new GridData();
		gd_txtTitle.widthHint = 260;
		gd_txtTitle.horizontalSpan = 2;
		txtTitle = new Text(addFormContainer, SWT.BORDER);
		txtTitle.setLayoutData(gd_txtTitle);
		// The title stays locked until a file that is not yet in the library has been chosen.
		txtTitle.setEditable(false);
		txtTitle.setEnabled(false);

		// file
		Label lblFile = new Label(addFormContainer, SWT.NONE);
		lblFile.setText(ManualExplorerUIActivator
				.getString("explorer.multimedia.library.wizard.field.file"));
		lblFile.setFont(font);

		GridData gd_txtFile = new GridData();
		gd_txtFile.widthHint = 205;
		txtFile = new Text(addFormContainer, SWT.BORDER);
		txtFile.setLayoutData(gd_txtFile);

		GridData gd_btnFile = new GridData();
		gd_btnFile.widthHint = 50;
		btnFile = new Button(addFormContainer, SWT.PUSH);
		btnFile.setText(ManualExplorerUIActivator
				.getString("explorer.multimedia.library.wizard.button.browse"));
		btnFile.setLayoutData(gd_btnFile);
		btnFile.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				final FileDialog dlg = new FileDialog(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell(),
						SWT.OPEN);
				dlg.setText(ManualExplorerUIActivator
						.getString("explorer.multimedia.library.wizard.dialog.file.title"));
				
				// FileDialog.open() returns null on cancel, and then nothing on the page changes.
				filePath = dlg.open();
				if (filePath != null) {
					// Must run before the lookup, because it sets fileName, which the lookup uses.
					treatNewFile();
					try {
						// The lookup is by file name within the current product. A null result
						// means a new document.
						externalDoc = multimediaLibraryService.isAlreadyExistingDocument(fileName, currentProductId);
						if (externalDoc == null) {
							// the image doesn't exist yet.
							txtFile.setText(filePath);
							
							txtTitle.setText(FilenameUtils
									.removeExtension(new File(filePath).getName()));

							txtTitle.setEditable(true);
							txtTitle.setEnabled(true);
						} else {
							// An existing document switches the page to update mode. The proposed
							// version is the stored one plus one, for example 3 becomes "4".
							setUpdate(true);
							setExternalDocumentId(externalDoc.getId());
							updateTitle = externalDoc.getTitle();
							updateVersion = String
									.valueOf(externalDoc.getVersion() + 1L);
							
							//reset the page size and opens the new page
							getShell().setSize(480, 280);
							getContainer().showPage(getWizard().getPage("updatePage"));
						}
					} catch (ServiceException e1) {
						// The error is only printed, and the page stays as it was.
						e1.printStackTrace();
					}
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		//Companion
		lblCompanion = new Label(addFormContainer, SWT.NONE);
		lblCompanion.setText(ManualExplorerUIActivator
				.getString("explorer.multimedia.library.wizard.field.companion"));
		lblCompanion.setFont(font);
		lblCompanion.setEnabled(false);
		
		GridData gd_txtCompanion = new GridData();
		gd_txtCompanion.widthHint = 205;
		txtCompanion = new Text(addFormContainer, SWT.BORDER);
		txtCompanion.setLayoutData(gd_txtCompanion);
		txtCompanion.setEnabled(false);

		
		GridData gd_btnCompanion = new GridData();
		gd_btnCompanion.widthHint = 50;
		btnCompanion = new Button(addFormContainer, SWT.PUSH);
		btnCompanion.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.button.browse"));
		btnCompanion.setLayoutData(gd_btnCompanion);
		btnCompanion.setEnabled(false);
		btnCompanion.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				final FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dlg.setText(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.dialog.file.title"));
				// Only .cmp files are offered as companions.
				String [] allowedExtensions = new String[]{"*.cmp"};
				dlg.setFilterExtensions(allowedExtensions);
				companionPath = dlg.open();
				if (companionPath != null){
					companionDocument =  new File(companionPath);
					// The text field is filled only when the file exists. companionDocument still
					// keeps the File either way.
					if(companionDocument != null && companionDocument.exists()){
						txtCompanion.setText(companionPath);
					}
				}
				txtCompanion.setFocus();
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});

		// version
		Label lblVersion = new Label(addFormContainer, SWT.NONE);
		lblVersion.setText(ManualExplorerUIActivator
				.getString("explorer.multimedia.library.wizard.field.version"));
		lblVersion.setFont(font);

		GridData gd_txtVersion = new GridData();
		gd_txtVersion.widthHint = 20;
		gd_txtVersion.horizontalSpan = 2;
		txtVersion = new Text(addFormContainer, SWT.BORDER);
		txtVersion.setText("1");
		txtVersion.setLayoutData(gd_txtVersion);
		// only digits are accepted in the version field
		txtVersion.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});
		
		// Sets the size of the whole dialog shell, not only this form.
		addFormContainer.getShell().setSize(420, 360);

		setControl(container);
	}
	
	
	/**
	 * Records the chosen file and its name, then enables or disables the companion controls.
	 */
	private void treatNewFile() {
		document = new File(filePath);
		fileName = document.getName();
		// a companion file is only relevant for CGM files
		if ("cgm".equals(FilenameUtils.getExtension(fileName))) {
			lblCompanion.setEnabled(true);
			txtCompanion.setEnabled(true);
			btnCompanion.setEnabled(true);
		} else {
			lblCompanion.setEnabled(false);
			txtCompanion.setEnabled(false);
			btnCompanion.setEnabled(false);
		}
		
	}

	/**
	 * Retrieves the title of the new picture entered by the user.
	 * 
	 * @return the title of the new picture entered by the user
	 */
	public Text getTxtTitle() {
		return txtTitle;
	}

	 /**
	 * Retrieves the file path of the new picture entered by the user.
	 * 
	 * @return the file path of the new picture entered by the user
	 */
	public Text getTxtFile() {
		return txtFile;
	}

	 /**
	 * Retrieves the Companion file of the new picture entered by the user.
	 * 
	 * @return the companion file of the new picture entered by the user
	 */
	public Text getTxtCompanion() {
		return txtCompanion;
	}
	
	/**
	 * Retrieves the version of the new picture entered by the user (1 by default).
	 * 
	 * @return the version of the new picture entered by the user
	 */
	public Text getTxtVersion() {
		return txtVersion;
	}

	/**
	 * Retrieves the title of the picture to be updated.
	 * 
	 * @return the title of the picture to be updated
	 */
	public Text getTxtTitleUpdate() {
		return txtTitleUpdate;
	}

	/**
	 * Retrieves the version of the picture to be updated.
	 * 
	 * @return the version of the picture to be updated
	 */
	public Text getTxtVersionUpdate() {
		return txtVersionUpdate;
	}

	/**
	 * Retrieves the flag indicating whether the picture selected by the user is
	 * to be updated (false means to be created).
	 * 
	 * @return true if the picture is to be updated; false otherwise
	 */
	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * Sets the flag indicating whether the picture selected by the user is to
	 * be updated (false means to be created).
	 * 
	 * @param isUpdate
	 *            true if the picture is to be updated; false otherwise
	 */
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * Retrieves the external document id (set when the picture is to be
	 * updated).
	 * 
	 * @return the external document id in database
	 */
	public String getExternalDocumentId() {
		return externalDocumentId;
	}

	/**
	 * Sets the external document id (set when the picture is to be updated).
	 * 
	 * @param externalDocumentId
	 *            the external document id in database
	 */
	public void setExternalDocumentId(String externalDocumentId) {
		this.externalDocumentId = externalDocumentId;
	}

	/**
	 * Holds the constructor value until a matching existing document is found. It then holds that
	 * document's title.
	 */
	public String getUpdateTitle() {
		return updateTitle;
	}

	/**
	 * After a match this is the stored version plus one, as text.
	 */
	public String getUpdateVersion() {
		return updateVersion;
	}

	public DocumentMultimediaLibrary getExternalDoc() {
		return externalDoc;
	}

	public void setExternalDoc(DocumentMultimediaLibrary externalDoc) {
		this.externalDoc = externalDoc;
	}

	/**
	 * @return the selected document file
	 */
	public File getDocument() {
		return document;
	}

	/**
	 * @param document the document to set
	 */
	public void setDocument(File document) {
		this.document = document;
	}


	
}
