/*
 * Wraps PreferencesPage in a one-page wizard and, on finish, writes the page's values into the
 * plug-in preference stores. performFinish saves the editor settings only for non-admin users. It
 * then always saves the Java path and the certification folder. The wizard closes only when both
 * the editor step and the Java step succeed. A failed step shows an error and keeps the dialog
 * open, but values saved by earlier steps stay written.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

public class PreferencesWizard extends Wizard {

	/**
	 * Created in addPages, so the save methods rely on addPages having run first.
	 */
	private PreferencesPage pagePreferences;

	
	public PreferencesWizard(){
		setWindowTitle(ManualExplorerUIActivator.getString("explorer.preferences.window.title"));
	}
	
	@Override
	public void addPages() {
		// create preferences page
		pagePreferences = new PreferencesPage("preferencesPage");
		this.addPage(pagePreferences);
	}
	
	@Override
	public boolean performFinish() {
		boolean arbortextReturn = true;
		boolean java32PathReturn = true;
		
		// write properties
		if (!pagePreferences.isAdmin()){
			// Admins never see the editor tab, so its values are skipped for them.
			arbortextReturn = saveXMLEditorPreferences();
		}
		
		java32PathReturn = saveJavaRefPreferences();
		
		// Runs even when an earlier step failed, and its result is not used.
		saveCertificationPreferences();
		
		if (arbortextReturn && java32PathReturn) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Save into the workspace's property the ArborText information
	 * @return 
	 */
	public boolean saveXMLEditorPreferences(){
		
		if (pagePreferences.isAtEditor()) {
			
			// A checked box with no path is rejected, and the stored editor settings stay as they
			// were.
			if (pagePreferences.getAtEditorPath() == null || pagePreferences.getAtEditorPath().isEmpty()) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						ManualExplorerUIActivator.getString("explorer.preferences.xml.error"),
						ManualExplorerUIActivator.getString("explorer.preferences.xml.error.path"));
				return false;
			}

			ManualExplorerUIActivator.setPreferencesString("preferences.arbortext.active", String.valueOf(pagePreferences.isAtEditor()));
			ManualExplorerUIActivator.setPreferencesString("preferences.arbortext.path", pagePreferences.getAtEditorPath());

		} else {

			// Unchecking clears both keys to empty strings rather than keeping the old path.
			ManualExplorerUIActivator.setPreferencesString("preferences.arbortext.active", "");
			ManualExplorerUIActivator.setPreferencesString("preferences.arbortext.path", "");
		}
		
		return true;
	}
	/**
	 * Save into the workspace's property the LSBM information
	 * 
	 */
	public boolean saveCertificationPreferences() {


		// Null means the certification tab was not built, so the stored folder is left unchanged.
		// An empty field still overwrites it.
		if (pagePreferences.getLSBMPath() != null) {
			ManualExplorerUIActivator.setPreferencesString("preferences.lsbm.path", pagePreferences.getLSBMPath());
		}

		return true;
	}
	
	/**
	 * Save the path of the Java version being 32 bits in the preference file
	 * 
	 */
	public boolean saveJavaRefPreferences(){
		final String javaRefPath = pagePreferences.getJavaRefPath();
		
		// The path is checked again here because the field accepts typed text. A non-empty path
		// that fails isJava32bits goes to the error branch.
		if (javaRefPath != null && !javaRefPath.isEmpty() && pagePreferences.isJava32bits(javaRefPath)) {
			ManualExplorerUIActivator.setPreferencesString("preferences.javaref.path", javaRefPath);
			if (pagePreferences.isAdmin()){
				// Admins also write the all-users value, which createJavaPreferences uses as its
				// fallback.
				ManualExplorerUIActivator.setAllUserPreferenceString("preferences.javaref.path",javaRefPath);
			}
		} else if (javaRefPath != null && !javaRefPath.isEmpty()) {
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					ManualExplorerUIActivator.getString("explorer.preferences.xml.error"),
					ManualExplorerUIActivator.getString("java.version.err.msg"));
			return false;
		} else {
			// If no Java path is set, then value in the preference file is removed
			ManualExplorerUIActivator.setPreferencesString("preferences.javaref.path", ""); 
			// Admins clear the all-users value as well, so the fallback is removed for every user.
			if (pagePreferences.isAdmin()){
				ManualExplorerUIActivator.setAllUserPreferenceString("preferences.javaref.path","");
			}
		}
		
		return true;

	}

}
