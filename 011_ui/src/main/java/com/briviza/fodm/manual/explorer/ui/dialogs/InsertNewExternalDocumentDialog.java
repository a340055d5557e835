/*
 * Dialog that lets the user pick a file, give it a title and an initial version, and, for files
 * with the extension cgm, choose a companion file. The constructor looks up the multimedia library
 * and user services from the UI bundle's OSGi context and creates the bold label font. When the
 * user browses for a file, treatNewFile derives its name and extension and switches the companion
 * row on or off. The dialog then asks the multimedia library service whether the current product
 * already has a document with that file name, and shows the path only when it has none. The Add
 * button acts only while a selected file is held that exists on disk.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibrary;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.user.IUserService;

import java.io.File;
import java.text.SimpleDateFormat;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class InsertNewExternalDocumentDialog extends Dialog {

	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	private Form frmNewForm;

	/**
	 * Both services are fetched once, in the constructor, and kept for the life of the dialog.
	 */
	private IMultimediaLibraryService multimediaLibraryService;
	private IUserService userService;
	/**
	 * Created with the parent shell as owner, so the font it makes is freed when that shell is
	 * disposed.
	 */
	private LocalResourceManager resManager;

	/**
	 * Result of the duplicate check on the last browsed file name; null means no existing document
	 * was found.
	 */
	private DocumentMultimediaLibrary externalDoc;

	private Label lblCompanion;
	private Text txtTitle;
	private Text txtFile;
	private Text txtCompanion;
	private Text txtVersion;

	private Button btnCompanion;

	private String elementId;
	private String currentProductId;
	/**
	 * Starts as an empty string and becomes null when the user cancels the file dialog.
	 */
	private String filePath;
	private String fileName;
	private String fileExtension;


	/**
	 * Set by treatNewFile and cleared to null when the chosen name is a duplicate or cannot be
	 * checked, which stops the Add branch from acting.
	 */
	private File document = null;
	private SimpleDateFormat sdf;
	private Font font;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public InsertNewExternalDocumentDialog(Shell parentShell, String currentProductId) {
		super(parentShell);
		// Modal, with a border and a close box but no resize or maximise trim.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE);
		filePath = "";
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		this.currentProductId = currentProductId;

		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
		multimediaLibraryService = context.getService(multimediaLibraryServiceReference);

		ServiceReference<IUserService> userServiceReference = context.getServiceReference(IUserService.class);
		userService = context.getService(userServiceReference);

		resManager = new LocalResourceManager(JFaceResources.getResources(), parentShell);
		sdf = new SimpleDateFormat("yyyy-MM-dd");

		font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));

	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout());

		Label title = new Label(container, SWT.NONE);
		title.setText("Add Multimedia document");
		title.setFont(font);

		Label description = new Label(container, SWT.NONE);
		description.setText("Select a file to add and set a title for it.");

		Composite addFormContainer = new Composite(container, SWT.BORDER);
		GridData gd_addFormContainer = new GridData (SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_addFormContainer.heightHint = 130;
		gd_addFormContainer.widthHint = 350;
		addFormContainer.setLayoutData(gd_addFormContainer);
		// Three columns per row: label, text and Browse button, or label and a text that spans the
		// last two columns, as for the title and version rows.
		GridLayout gl_addFormContainer = new GridLayout(3, false);
		gl_addFormContainer.verticalSpacing = 10;
		addFormContainer.setLayout(gl_addFormContainer);

		GridData gd_lblTitle = new GridData();
		gd_lblTitle.widthHint = 100;
		Label lblTitle = new Label(addFormContainer, SWT.NONE);
		lblTitle.setLayoutData(gd_lblTitle);
		lblTitle.setText("Document Title");
		lblTitle.setFont(font);
		GridData gd_txtTitle = new GridData();
		gd_txtTitle.widthHint = 220;
		gd_txtTitle.horizontalSpan = 2;
		txtTitle = new Text(addFormContainer, SWT.BORDER);
		txtTitle.setLayoutData(gd_txtTitle);

		Label lblFile = new Label(addFormContainer, SWT.NONE);
		lblFile.setText("File");
		lblFile.setFont(font);
		GridData gd_txtFile = new GridData();
		gd_txtFile.widthHint = 165;
		txtFile = new Text(addFormContainer, SWT.BORDER);
		txtFile.setLayoutData(gd_txtFile);
		GridData gd_btnFile = new GridData();
		gd_btnFile.widthHint = 50;
		Button btnFile = new Button(addFormContainer, SWT.PUSH);
		btnFile.setText("Browse");
		btnFile.setLayoutData(gd_btnFile);
		btnFile.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dlg.setText("Choose a file");
				// open() returns null on cancel, so document and the file text keep the earlier
				// selection.
				filePath = dlg.open();
				if (filePath != null) {
					// Runs before the duplicate check, so the companion row is toggled even for a
					// name that is then rejected.
					treatNewFile();
					try {
						externalDoc = multimediaLibraryService
							.isAlreadyExistingDocument(fileName, currentProductId);
						// Only a name with no match for this product is shown in the file field.
						if (externalDoc == null) {
							txtFile.setText(filePath);

						} else {
							document = null;
							MessageDialog.openWarning(InsertNewExternalDocumentDialog.this.getShell(),
									"Add Multimedia document",
									"A document with this file name already exists for this product.");
						}
					} catch (ServiceException ex) {
						ex.printStackTrace();
						// A failed check is handled like a duplicate: the selection is dropped and
						// the error message is shown.
						document = null;
						MessageDialog.openError(InsertNewExternalDocumentDialog.this.getShell(),
								"Add Multimedia document",
								"The selected file could not be checked: " + ex.getMessage());
					}
				}
				txtFile.setFocus();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		lblCompanion = new Label(addFormContainer, SWT.NONE);
		lblCompanion.setText("Companion file");
		lblCompanion.setFont(font);
		// The companion row starts disabled; treatNewFile enables it when a cgm file is picked.
		lblCompanion.setEnabled(false);
		GridData gd_txtCompanion = new GridData();
		gd_txtCompanion.widthHint = 165;
		txtCompanion = new Text(addFormContainer, SWT.BORDER);
		txtCompanion.setLayoutData(gd_txtCompanion);
		txtCompanion.setEnabled(false);
		GridData gd_btnCompanion = new GridData();
		gd_btnCompanion.widthHint = 50;
		btnCompanion = new Button(addFormContainer, SWT.PUSH);
		btnCompanion.setText("Browse");
		btnCompanion.setLayoutData(gd_btnCompanion);
		btnCompanion.setEnabled(false);
		btnCompanion.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dlg.setText("Choose a file");
				// The companion chooser only lists files ending in .cmp.
				String[] allowedExtensions = { "*.cmp" };
				dlg.setFilterExtensions(allowedExtensions);
				String path = dlg.open();
				if (path != null) {
					txtCompanion.setText(path);
					txtCompanion.setFocus();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Label lblVersion = new Label(addFormContainer, SWT.NONE);
		lblVersion.setText("Initial version");
		lblVersion.setFont(font);
		GridData gd_txtVersion = new GridData();
		gd_txtVersion.widthHint = 20;
		gd_txtVersion.horizontalSpan = 2;
		txtVersion = new Text(addFormContainer, SWT.BORDER);
		// The version defaults to 1.
		txtVersion.setText("1");
		txtVersion.setLayoutData(gd_txtVersion);

		return parent;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Marked as the default button, so pressing Enter triggers Add.
		createButton(parent, IDialogConstants.OK_ID, "Add", true);
		createButton(parent, IDialogConstants.CANCEL_ID,
		IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Add Multimedia document");
		newShell.setSize(370, 270);
		newShell.setSize(600, 500);
		// Centres the dialog on the active workbench window using its final size; for example, a
		// window at x=0 with width 1600 and a 600-wide dialog gives x = (1600 - 600) / 2 = 500.
		Rectangle bounds = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getBounds();
		Rectangle rect = newShell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		newShell.setLocation(x, y);
	}

	@Override
	protected void buttonPressed(int buttonID) {
		if (buttonID == IDialogConstants.OK_ID) {
			try {
				// Skips building the document when no file is selected, or when the file was
				// removed from disk after it was chosen.
				if ((document != null) && (document.exists())) {
					ExternalDocument newDocument=new ExternalDocument();
					newDocument.setTitle(txtTitle.getText());
					newDocument.setFileName("");
					newDocument.setMimeType("");
					newDocument.setLocation("");
					newDocument.setCompanionPath("");
					newDocument.setCompanionId("");
					newDocument.setBinaryObjectId("");
					newDocument.setProductId(currentProductId);
				}

				// For OK, JFace's buttonPressed calls okPressed, which closes the dialog. If an
				// exception is thrown before this line, the dialog stays open.
				super.buttonPressed(buttonID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			super.buttonPressed(buttonID);
	}

	@Override
	public boolean close() {
		// The toolkit was built on the default display in the field initializer and is disposed
		// here, before the shell closes.
		formToolkit.dispose();
		return super.close();
	}

	/**
	 * The file name is taken from the last path segment, so the duplicate check compares bare
	 * names, not full paths.
	 */
	private void treatNewFile() {
		document = new File(filePath);
		fileName = document.getName();
		// FilenameUtils.getExtension returns the text after the last dot, or an empty string when
		// there is no dot. The comparison below is case-sensitive, so "plan.CGM" gives "CGM" and
		// leaves the companion row disabled.
		fileExtension = FilenameUtils.getExtension(fileName);

		// Both branches set all three companion widgets, so choosing a non-cgm file after a cgm
		// one disables the row again.
		if ("cgm".equals(fileExtension)) {
			lblCompanion.setEnabled(true);
			txtCompanion.setEnabled(true);
			btnCompanion.setEnabled(true);
		} else {
			lblCompanion.setEnabled(false);
			txtCompanion.setEnabled(false);
			btnCompanion.setEnabled(false);
		}
	}

	private void treatCompanionFile() {

	}

	private boolean checkSelectedFile() {
		return true;
	}
}
