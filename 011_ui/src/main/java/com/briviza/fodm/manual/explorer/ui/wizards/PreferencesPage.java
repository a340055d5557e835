/*
 * Builds the one page of the preferences wizard and exposes the values entered in it. The
 * constructor gets the login and mode services from the OSGi bundle context. createControl reads
 * the current mode, then checks the current user's profile id. An admin gets the mode activation
 * tab, and anyone else gets the editor and certification tabs. Both branches add a Java path tab
 * only when checkBit finds a 64-bit runtime, and that tab's browse button checks the chosen folder
 * with isJava32bits. The path getters return null for fields whose tab was not built, and
 * PreferencesWizard reads them on finish.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IModeService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

@SuppressWarnings("restriction")
public class PreferencesPage extends WizardPage {

	private ILogginService logginService;
	private IModeService modeService;
	/**
	 * Set by createControl before any tab is built. It stays null if the mode service throws, and
	 * null shows the already-active label in createAdminPreferences.
	 */
	private String currentOLBMode;
	private Composite container;
	private TabFolder folder;
	/**
	 * Set by createControl from the profile id. PreferencesWizard reads it to decide which
	 * preferences to save and whether to write the all-users Java path.
	 */
	private boolean isAdmin;
	private Button btnATEditor;
	private Text txtATEditorPath;
	private Text txtLSBMPath;
	private Text txtJavaPrefPath;
	private Shell shell;
	private Button btnOLBMode;
	private Label lblOLBModeActivated;

	/**
	 * Joined to a chosen Java home folder to find the launcher that isJava32bits runs and isExist
	 * looks for.
	 */
	private static final String JAVA_EXE_PATH = "/bin/java.exe";
	private static final String JAVA_ARCH_64_OUTPUT_STRING = "64-Bit";
	/**
	 * Only the admin id is compared in this page. Any other profile id, including the technical
	 * admin one, gets the user tabs.
	 */
	public static final String USER_PROFILE_ID_ADMIN = "1";
	public static final String USER_PROFILE_ID_USER = "2";
	public static final String USER_PROFILE_ID_TECHNICAL_ADMIN = "3";
	public static final String OLB_MODE_BASIC = "basic";
	/**
	 * isJava32bits splits a version line on this text and keeps what follows it.
	 */
	private final static String JAVA_VERSION = "java version";
	public static final String ARBORTEXT_EXE = "editor.exe";
	

	/**
	 * 64 bit Java has a different version than the 32 bit. And also the
	 * Architecture need to explicit contains 64.
	 */

	public boolean isJava32bits(String path) {
		// Runs the launcher under the given folder with -version and reads its output line by
		// line. A line containing 64-Bit gives false. A version line whose short version is not in
		// the configured list also gives false. An empty path is accepted without starting a
		// process, and a folder with no launcher is rejected.
		File dir = new File(path,JAVA_EXE_PATH);		
		
		
		// saveJavaRefPreferences calls this only with non-empty paths. The browse button passes
		// the absolute path of an existing folder.
		if (path.isEmpty()){
			return true;
		} else if(!dir.exists()){
			return false;
		} else {
			ProcessBuilder pb = new ProcessBuilder(dir.getAbsolutePath(), "-version");		
		    // The version banner goes to standard error, so merging the two streams lets one
		    // reader see every line.
		    pb.redirectErrorStream(true);
		    Process p;
		    
			try {
				p = pb.start();
				BufferedReader procoutput = new BufferedReader(new InputStreamReader(p.getInputStream()));		
				String line ;
				
			    while ((line = procoutput.readLine()) != null) {
			    	// A 64-Bit line rejects at once, and the process is stopped before the rest of
			    	// its output is read.
			    	if (line.contains(JAVA_ARCH_64_OUTPUT_STRING)) {
			    		p.destroy();
			    		procoutput.close();
			    		return false;
			    	} else if (line.contains(JAVA_VERSION)){
			    		// Check that java 32 bits installed is part of the accepted versions
			    		String version = line.split(JAVA_VERSION)[1].trim();				
			    		// Keeps the major number before the first dot plus the dot and the digit after it.
			    		// For 'java version "1.8.0_202"' the trimmed rest is "\"1.8.0_202\"", the
			    		// first dot is at 2, and substring(1, 4) gives "1.8".
			    		int dot = version.indexOf(".");
			    		// With no dot, the whole trimmed rest is kept with its quotes removed, so
			    		// "\"9\"" gives "9". With no quote before the dot, lastIndexOf returns -1,
			    		// so the substring starts at 0 and "1.8.0" gives "1.8".
			    		String java32Version = dot < 0 ? version.replace("\"", "") : version.substring(version.lastIndexOf("\"", dot) + 1, dot + 2);
			    		// Accepted versions come from a comma-separated message string, and each
			    		// entry is compared exactly. So "1.8, 1.7" holds " 1.7" with a leading
			    		// space, not "1.7".
			    		List<String> acceptedJavaVersion = Arrays.asList(ManualExplorerUIActivator.getString("java.preference.32bit.version").split(","));
				    	if (!acceptedJavaVersion.contains(java32Version)) {
				    		p.destroy();
				    		procoutput.close();
				    		return false;
				    	}	
			    	}
			    }
			    // Reached only when the output ended with no rejecting line. The method waits for
			    // the process to exit and then accepts.
			    p.waitFor();
			    procoutput.close();			    
			    return true;
			} catch (IOException e) {
				e.printStackTrace();
				// A launcher that cannot be started or read counts as not accepted.
				return false;
			} catch (InterruptedException e) {
				// An interrupted wait falls through to the final return, so the path is accepted.
				e.printStackTrace();
			}
		    
		    
		    
		}		
		return true;
	}
	
	/**
	 * Check if the system has 64 bitsfor configuration page java 
	 */
	private final static String[] keys = {"sun.arch.data.model", // Sun (Oracle?!?)
                                      "com.ibm.vm.bitmode",      // IBM
                                      "os.arch"};                // modern architecture
	/**
	 * Reads the keys in order and uses only the first property that is set. A value containing 64
	 * gives 64, any other value gives 32, and 0 means none is set. Example: sun.arch.data.model =
	 * "64" returns 64 without reading os.arch, and os.arch = "x86" alone returns 32.
	 */
	private int checkBit() {
   	 	int 	bits= 0;
   	 	
		for(String key : keys) {
			final String value= System.getProperty(key);
			if(value!=null) {
				bits= value.indexOf("64")>=0 ? 64 : 32;
				break;
			}
		}
		return bits;
	}
	
	/**
	 * Check that file exists
	 * @param path
	 * @return
	 */
	private static boolean isExist (String path){
		// Looks for the same launcher as isJava32bits, but builds the path by joining strings, not
		// by using the parent-child File constructor.
		File f = new File(path + JAVA_EXE_PATH);
		return f.exists();
	}
	/**
	 * Create a dialog page
	 * 
	 * @param pageName
	 */
	protected PreferencesPage(String pageName) {
		super(pageName);
		setTitle(ManualExplorerUIActivator.getString("explorer.preferences.title"));
		setDescription(ManualExplorerUIActivator
				.getString("explorer.preferences.description"));

		// Both services are looked up once here and kept for the page's lifetime. createControl
		// and the mode button use them without another lookup.
		final BundleContext bundleContext =  ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference serviceReference = bundleContext.getServiceReference(ILogginService.class);
		logginService = (ILogginService) bundleContext.getService(serviceReference);

		serviceReference = bundleContext.getServiceReference(IModeService.class);
		modeService = (IModeService) bundleContext.getService(serviceReference);
	}

	/**
	 * Create the main control
	 */
	@Override
	public void createControl(Composite parent) {
		try {
			// Read before the tabs are built because createAdminPreferences chooses between button
			// and label from this value.
			currentOLBMode = modeService.getCurrentMode();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		GridData gd_container = new GridData();
		// This one GridData is passed to the tab folder and to every tab composite, so they all
		// get the same 570 by 150 size hint.
		gd_container.widthHint = 570;
		gd_container.heightHint = 150;
		
		//We open the preferences according to the user's profile
		if (USER_PROFILE_ID_ADMIN.equals(logginService.getCurrentUser().getProfileId())){
			createAdminPreferences(container, gd_container);
			isAdmin = true;
		} else {
			createUserPreferences(container, gd_container);
			isAdmin = false;
		}		


		
		// A WizardPage must register its top control here, or the wizard has nothing to show for
		// this page.
		setControl(container);
	}

	/**
	 * Create contents of the admin preferences
	 * @param parent
	 * @param gd_parent 
	 */
	public void createAdminPreferences(Composite parent, GridData gd_parent){
		
		// Kept in a field so createJavaPreferences can add its tab to this same folder.
		folder = new TabFolder(parent, SWT.NONE);
		folder.setLayoutData(gd_parent);
		TabItem tabOLBMode = new TabItem(folder, SWT.NONE);
		tabOLBMode.setText(ManualExplorerUIActivator.getString("explorer.preferences.olb.title"));

		Composite compositeOLBMode = new Composite(folder, SWT.NONE);

		GridLayout gl_compositeOLBMode = new GridLayout();
		gl_compositeOLBMode.verticalSpacing = 25;
		compositeOLBMode.setLayout(gl_compositeOLBMode);
		compositeOLBMode.setLayoutData(gd_parent);


		GridData gd_btnOLBMode = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		gd_btnOLBMode.widthHint = 280;
		gd_btnOLBMode.horizontalAlignment = SWT.CENTER;

		// Only the basic mode offers activation. Any other value, including null when the mode
		// could not be read, shows the already-active label.
		if (OLB_MODE_BASIC.equals(currentOLBMode)) {
			btnOLBMode = new Button(compositeOLBMode, SWT.PUSH);
			btnOLBMode.setText(ManualExplorerUIActivator.getString("explorer.preferences.olb.title.window"));
			btnOLBMode.setLayoutData(gd_btnOLBMode);			
			btnOLBMode.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					FileDialog dlg = new FileDialog (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
					dlg.setText(ManualExplorerUIActivator.getString("explorer.preferences.xml.browse.title"));
					// A null result means the dialog was cancelled, and nothing changes.
					final String keyPath = dlg.open();
					if (keyPath != null) {
						final File keyFile = new File(keyPath);
						if (keyFile == null || !keyFile.exists()) {
							return;
						}
						String encryptedValue = "";
						try {
							// Only the first line of the chosen file is passed to the mode
							// service, and an empty file passes an empty string.
							Scanner scan = new Scanner(keyFile);
							if (scan.hasNextLine()) {
								encryptedValue = scan.nextLine();
							}
							// A false result shows no message and leaves the button enabled.
							// Success disables it so activation is not offered again in this
							// dialog.
							if (modeService.updateToOLBMode(encryptedValue)) {
								MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.preferences.olb.title.window"), ManualExplorerUIActivator.getString("explorer.preferences.olb.confirm"));
								btnOLBMode.setEnabled(false);
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (ServiceException e1) {
							// A service failure shows an error and leaves the button enabled for
							// another try.
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.preferences.olb.title.window")
							, ManualExplorerUIActivator.getString("explorer.preferences.olb.error"));
							e1.printStackTrace();
						}
					}
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {

				}
			});
		} else {
			lblOLBModeActivated = new Label(compositeOLBMode, SWT.NONE);
			lblOLBModeActivated.setLayoutData(gd_btnOLBMode);
			lblOLBModeActivated.setText(ManualExplorerUIActivator.getString("explorer.preferences.olb.already"));
		}

		tabOLBMode.setControl(compositeOLBMode);


		
		// The Java tab is added after the mode tab, in the same folder, and only on a 64-bit
		// runtime.
		if (checkBit() == 64) {			
			createJavaPreferences(parent,gd_parent);		
		}
	}
	
	/**
	 * Create Java reference preferences tab
	 * @param parent
	 * @param gd_parent
	 */
	private void createJavaPreferences(Composite parent, GridData gd_parent) {
		
		//New tab for Java refrence preferences
		TabItem tabJavaPreferences = new TabItem(folder, SWT.NONE);
		tabJavaPreferences.setText(ManualExplorerUIActivator.getString("explorer.preferences.javainstalled.title"));

		//Number of columns is 3. The first one is used for the label, the second for the Java path and the third for the browse button
		Composite compositeJavaPreferences = new Composite(folder, SWT.NONE);
		compositeJavaPreferences.setLayoutData(gd_parent);
		GridLayout gl_compositeJavaPref = new GridLayout(3, false);
		gl_compositeJavaPref.verticalSpacing = 25;
		gl_compositeJavaPref.marginTop = 25;
		gl_compositeJavaPref.marginLeft = 10;
		compositeJavaPreferences.setLayout(gl_compositeJavaPref);

		final Label lbl_JavaPref = new Label(compositeJavaPreferences, SWT.NONE);
		lbl_JavaPref.setText(ManualExplorerUIActivator.getString("explorer.preferences.javainstalled.label"));

		GridData gd_txtJavaPrefEditorPath = new GridData();
		gd_txtJavaPrefEditorPath.widthHint = 300;
		// The browse button writes this field only after the folder passes isJava32bits. Typed
		// text is checked again when the wizard saves.
		txtJavaPrefPath = new Text(compositeJavaPreferences, SWT.BORDER);
		txtJavaPrefPath.setLayoutData(gd_txtJavaPrefEditorPath);

		GridData gd_btnJavaPrefPathBrowse = new GridData();
		gd_btnJavaPrefPathBrowse.widthHint = 60;
		final Button btnJavaPrefPathBrowse = new Button(compositeJavaPreferences, SWT.PUSH);
		btnJavaPrefPathBrowse.setText(ManualExplorerUIActivator.getString("explorer.preferences.certification.button"));
		btnJavaPrefPathBrowse.setLayoutData(gd_btnJavaPrefPathBrowse);
		btnJavaPrefPathBrowse.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				final DirectoryDialog dlg = new DirectoryDialog (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());				
				// Opens the dialog at the folder currently typed in the field.
				dlg.setFilterPath(txtJavaPrefPath.getText());
				
				
				final String outputDirectoryPath = dlg.open();
				// A cancelled dialog gives null, and both null and empty results are ignored.
				if (outputDirectoryPath != null && !"".equals(outputDirectoryPath)) {
					final File outputDirectory = new File(outputDirectoryPath);
					if (outputDirectory.exists() && outputDirectory.isDirectory()) {
						// Checks the chosen folder right away by running its Java, so the button
						// never fills the field with a folder that fails the check.
						if (!isJava32bits( outputDirectory.getAbsolutePath())) {
							MessageDialog.openError(shell, "Error", ManualExplorerUIActivator.getString("java.version.err.msg"));
						} else {
							txtJavaPrefPath.setText(outputDirectory.getAbsolutePath());
							txtJavaPrefPath.setFocus();
						}
					}
				}
			}
		});
		
		// fill the path
		if (ManualExplorerUIActivator.getPreferencesString("preferences.javaref.path") != null
				&& !ManualExplorerUIActivator.getPreferencesString("preferences.javaref.path").isEmpty()) {
			// The per-user value comes first, and the all-users value is only a fallback. The
			// field stays empty when neither is set.
			txtJavaPrefPath.setText(ManualExplorerUIActivator.getPreferencesString("preferences.javaref.path"));
		} else if (ManualExplorerUIActivator.getAllUserPreferencesString("preferences.javaref.path") != null
				&& !ManualExplorerUIActivator.getAllUserPreferencesString("preferences.javaref.path").isEmpty()) {
			txtJavaPrefPath.setText(ManualExplorerUIActivator.getAllUserPreferencesString("preferences.javaref.path"));
		}
		
		tabJavaPreferences.setControl(compositeJavaPreferences);
		
	}

	/**
	 * Create contents of the user preferences
	 * @param parent
	 * @param gd_parent 
	 */
	public void createUserPreferences(Composite parent, GridData gd_parent){

		folder = new TabFolder(parent, SWT.NONE);
		folder.setLayoutData(gd_parent);

		TabItem tabXMLEditor = new TabItem(folder, SWT.NONE);
		tabXMLEditor.setText(ManualExplorerUIActivator.getString("explorer.preferences.xml.title"));
		
		//Number of columns is 4. The first implicit one is used for the checkbox, the second for the label, and the other 2 are used to have the text and the button on the right side
		Composite compositeXMLEditor = new Composite(folder, SWT.NONE);
		compositeXMLEditor.setLayoutData(gd_parent);
		// Four columns: checkbox, label, path field and browse button. The two empty labels below
		// fill the rest of the first row, so the path row starts in a new row.
		GridLayout gl_compositeXMLEditor = new GridLayout(4, false);
		gl_compositeXMLEditor.verticalSpacing = 25;
		compositeXMLEditor.setLayout(gl_compositeXMLEditor);

		btnATEditor = new Button(compositeXMLEditor, SWT.CHECK);
		btnATEditor.setSelection(false);
		btnATEditor.setLayoutData(new GridData());

		Label lblATEditor = new Label(compositeXMLEditor, SWT.NONE);
		lblATEditor.setText(ManualExplorerUIActivator.getString("explorer.preferences.xml.editor"));
		lblATEditor.setLayoutData(new GridData());
		//we add two empty labels to fill the empty space between the label and the other line
		new Label(compositeXMLEditor, SWT.NONE);
		new Label(compositeXMLEditor, SWT.NONE);

		// Spans the checkbox and label columns and is right-aligned, so the path field and button
		// land in columns three and four.
		GridData gd_lblATPath = new GridData();
		gd_lblATPath.horizontalAlignment = SWT.END;
		gd_lblATPath.horizontalSpan = 2;
		Label lblATPath = new Label(compositeXMLEditor, SWT.NONE);
		lblATPath.setText(ManualExplorerUIActivator.getString("explorer.preferences.xml.path"));
		lblATPath.setLayoutData(gd_lblATPath);

		GridData gd_txtATEditorPath = new GridData();
		gd_txtATEditorPath.widthHint = 350;
		txtATEditorPath = new Text(compositeXMLEditor, SWT.BORDER);
		txtATEditorPath.setLayoutData(gd_txtATEditorPath);

		GridData gd_btnATEditorPathBrowse = new GridData();
		gd_btnATEditorPathBrowse.widthHint = 60;
		final Button btnATEditorPathBrowse = new Button(compositeXMLEditor, SWT.PUSH);		
		btnATEditorPathBrowse.setText(ManualExplorerUIActivator.getString("explorer.preferences.xml.browse"));
		btnATEditorPathBrowse.setLayoutData(gd_btnATEditorPathBrowse);		
		btnATEditorPathBrowse.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				 FileDialog dlg = new FileDialog (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				 // The filter is a full file name, so the dialog lists only files with that exact
				 // name.
				 String [] allowedExtensions = {ARBORTEXT_EXE};
				 dlg.setFilterExtensions(allowedExtensions);
				dlg.setText(ManualExplorerUIActivator.getString("explorer.preferences.xml.browse.title"));
				final String filePath = dlg.open();
				// Cancel keeps the old path, and focus returns to the field either way.
				if (filePath != null) {
					txtATEditorPath.setText(filePath);
				} 
				txtATEditorPath.setFocus();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {


			}
		});
		
		//empty label
		new Label(compositeXMLEditor, SWT.NONE);

		//We load the arbortext's activated value
		if (Boolean.parseBoolean(ManualExplorerUIActivator.getPreferencesString("preferences.arbortext.active"))) {
			// Only a stored value that parses as true restores the checkbox and path.
			// saveXMLEditorPreferences stores an empty string when the box is unchecked, and that
			// parses as false.
			btnATEditor.setSelection(true);
			txtATEditorPath.setText(ManualExplorerUIActivator.getPreferencesString("preferences.arbortext.path"));
		}
		

		
		tabXMLEditor.setControl(compositeXMLEditor);
		
		//Create a new tab for Certification
		createCertificationTab(folder, gd_parent);

		
		// The tab order is editor, then certification, then Java, which is added only on a 64-bit
		// runtime.
		if (checkBit() == 64) {
			createJavaPreferences(parent,gd_parent);		
		}
		
	}
	
	/**
	 * Create Certification preferences tab
	 * @param folder
	 * @param gd_parent
	 */
	private void createCertificationTab(final Composite folder,
			GridData gd_parent) {
		
		//New tab for the LSBM preferences
		TabItem tabLSBM = new TabItem((TabFolder) folder, SWT.NONE);
		tabLSBM.setText(ManualExplorerUIActivator.getString("explorer.preferences.certification.title"));

		//Number of columns is 3. The first implicit one is used for the label, the second for the LSBM path and the button for the explorator
		Composite compositeLSBM = new Composite(folder, SWT.NONE);
		compositeLSBM.setLayoutData(gd_parent);
		GridLayout gl_compositeLSBM = new GridLayout(3, false);
		gl_compositeLSBM.verticalSpacing = 25;
		gl_compositeLSBM.marginTop = 25;
		gl_compositeLSBM.marginLeft = 10;
		compositeLSBM.setLayout(gl_compositeLSBM);

		final Label lbl_LSBM = new Label(compositeLSBM, SWT.NONE);
		lbl_LSBM.setText(ManualExplorerUIActivator.getString("explorer.preferences.certification.label"));

		GridData gd_txtLSBMEditorPath = new GridData();
		gd_txtLSBMEditorPath.widthHint = 325;
		txtLSBMPath = new Text(compositeLSBM, SWT.BORDER);
		txtLSBMPath.setLayoutData(gd_txtLSBMEditorPath);

		GridData gd_btnLSBMPathBrowse = new GridData();
		gd_btnLSBMPathBrowse.widthHint = 60;
		final Button btnLSBMPathBrowse = new Button(compositeLSBM, SWT.PUSH);
		btnLSBMPathBrowse.setText(ManualExplorerUIActivator.getString("explorer.preferences.certification.button"));
		btnLSBMPathBrowse.setLayoutData(gd_btnLSBMPathBrowse);
		btnLSBMPathBrowse.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				final DirectoryDialog dlg = new DirectoryDialog (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());				
				dlg.setFilterPath(txtLSBMPath.getText());
				final String outputDirectoryPath = dlg.open();
				if (outputDirectoryPath != null && !"".equals(outputDirectoryPath)) {
					final File outputDirectory = new File(outputDirectoryPath);
					// Unlike the Java tab, any existing folder is accepted without further checks.
					if (outputDirectory.exists() && outputDirectory.isDirectory()) {
						txtLSBMPath.setText(outputDirectory.getAbsolutePath());
						txtLSBMPath.setFocus();
					}
				}
			}			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		if (ManualExplorerUIActivator.getPreferencesString("preferences.lsbm.path") != null
				&& !ManualExplorerUIActivator.getPreferencesString("preferences.lsbm.path").isEmpty()) {
			// The saved value comes first, then the LSBM_HOME environment variable, and otherwise
			// an empty string. So the field is never null once this tab exists.
			txtLSBMPath.setText(ManualExplorerUIActivator.getPreferencesString("preferences.lsbm.path"));
		} else {
			final String lsbm = System.getenv("LSBM_HOME");
			if (lsbm != null) {
				txtLSBMPath.setText(lsbm);
			} else {
				txtLSBMPath.setText("");
			}
		}
		
		tabLSBM.setControl(compositeLSBM);
	}
	

	/**
	 * 
	 * @return true if the user is admin, false otherwise
	 */
	public boolean isAdmin(){
		return isAdmin;
	}

	/**
	 * 
	 * @return true if the user has the ArborText editor enabled, false otherwise
	 */
	public boolean isAtEditor(){
		// Reads the checkbox directly, so it is only meaningful when the user tabs were built.
		return btnATEditor.getSelection();
	}


	/**
	 * 
	 * @return a String path of the arbortext editor
	 */
	public String getAtEditorPath(){
		// Null when the user tabs were not built, which is the admin case.
		if (txtATEditorPath == null)
			return null;
		
		return txtATEditorPath.getText();
	}
	
	/**
	 * 
	 * @return a String path of the LSBM folder
	 */
	public String getLSBMPath(){
		// Null when the certification tab was not built, which is the admin case.
		if (txtLSBMPath == null)
			return null;
		
		return txtLSBMPath.getText();
	}
	
	public String getJavaRefPath(){
		// Null unless checkBit found a 64-bit runtime, since only then is the Java tab built.
		if (txtJavaPrefPath == null)
			return null;
		
		return txtJavaPrefPath.getText();
	}
}
