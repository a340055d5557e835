/*
 * Collects the data for an external document in a multimedia library and, on Finish, either
 * creates a new document for the current product or uploads a new version of an existing one. Two
 * pages are added, an add page and an update page, and performFinish takes the add branch or the
 * update branch according to pageAddUpdate.isUpdate(). It looks up the library and logging
 * services from the bundle context, validates the fields, reads the chosen files into byte arrays
 * and sends them with the current user's id, then releases both services in a finally block. The
 * dialog calls updateFields each time a page is shown, and it copies the add page's update title
 * and version into the update page.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;
import java.io.FileInputStream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class InsertNewExternalDocumentWizard extends Wizard {
	
	 //check this pageAddUpdate.isUpdate() to know witch page is displayed
	 private IMultimediaLibraryService multimediaLibraryService;
	 private ILogginService logginService;
	 private InsertNewExternalDocumentPage pageAddUpdate;
	 private UpdateNewExternalDocumentPage pageUpdate;
	 private String currentProductId;
	 private String updateTitle;
	 private String updateVersion;
	 /**
	  * Set by performFinish from the add page's file and companion text just before
	  * createMultimediaLibraryDocument reads them.
	  */
	 private File document;
	 private File companion;
	 
	  
 	 /**
 	  * The update title and version start empty, and they reach the pages only if setUpdateTitle
 	  * and setUpdateVersion are called before addPages.
 	  */
 	 public InsertNewExternalDocumentWizard(String currentProductId){
		 
	     super();
	     setWindowTitle(com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.title")); 	      
	     this.currentProductId = currentProductId;
	     updateTitle = "";
	     updateVersion = "";
	 }
	 
	  /**
	   * Each page receives the current updateTitle and updateVersion strings when it is
	   * constructed, so setter calls made after this point do not change what the pages were
	   * given.
	   */
	  public void addPages()
	  {
	    //insert new doc
		pageAddUpdate = new InsertNewExternalDocumentPage("addPage", currentProductId, updateTitle, updateVersion);
	    addPage(pageAddUpdate);
	    //update doc
	    pageUpdate = new UpdateNewExternalDocumentPage("updatePage", updateTitle, updateVersion);
	    // The dialog's showPage compares the current page's name with updatePage to choose the
	    // update button label and shell size.
	    addPage(pageUpdate);
	    
	  }
	  
	  @Override
	  public boolean performFinish() {
				    
		    // Services are fetched on each Finish and kept in fields so the create and update
		    // helpers can use them; the finally block ungets both on every return path, including
		    // each early return false.
		    BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();		    
		    ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
		    multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
		    ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		    logginService = context.getService(logginServiceReference);	    
		    try {
		 		    
		    if(!pageAddUpdate.isUpdate())
		    {
		    	// Checks run in the order title, version, file path, and each empty field opens
		    	// its own dialog, so only the first empty field is reported.
		    	if(isEmpty("title", pageAddUpdate.getTxtTitle().getText())) return false;
				if(isEmpty("version", pageAddUpdate.getTxtVersion().getText())) return false;
				if(isEmpty("file path", pageAddUpdate.getTxtFile().getText())) return false;
				try {
					// The version must parse as a long: "12" passes, while "1.2" or "v2" shows the
					// error and keeps the wizard open. The value is parsed again when the document
					// is created.
					Long.parseLong(pageAddUpdate.getTxtVersion().getText());
				} catch (NumberFormatException e) {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.title"), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.message", pageAddUpdate.getTxtVersion().getText()));
					return false;
				}
				
		    	document = new File(pageAddUpdate.getTxtFile().getText());
			    // An empty companion field gives a File with an empty path, which the branch below
			    // treats as no companion.
			    companion = new File(pageAddUpdate.getTxtCompanion().getText());	
    	    	if(pageAddUpdate.getTxtTitle().getText() == null || "".equals(pageAddUpdate.getTxtTitle().getText()))
		    	{		    
		    		 //no title set
				     MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.title"), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.message",pageAddUpdate.getTxtFile().getText()));
					 return false;
		    	} else {
				    // The main document must exist on disk before anything is read or sent.
				    if(document == null || !document.exists()) {
				    	//no external file here
					    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.title"), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.message",pageAddUpdate.getTxtFile().getText()));
					    return false;
				    } else {    
			    	    //do we have a companion ?
				    	if(companion == null || "".equals(companion.getPath())) {
				    		//no companion file . We just add the document, no companion.
				    		createMultimediaLibraryDocument(false);   		
				    	} else {		    	
					    
				    	    // A non-empty companion path that exists means both files are uploaded
				    	    // together.
				    	    if(companion != null && companion.exists()) {
				    	    	//we have a valid companion : GG , just add both
				    	    	createMultimediaLibraryDocument(true);
				    	    } else {
				    	    	// A companion path that does not exist shows an error naming that
				    	    	// path, and Finish returns false, so nothing is created.
				    	    	if(companion != null && !companion.exists())
				    	    	    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.title"), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.message",pageAddUpdate.getTxtCompanion().getText()));   
				    	    	return false;
				    	    }
					   }
			  	}
	    	} 
		} 
		else {

			// In the update branch the title and version come from the update page, while the
			// stored version is read from the add page's external document.
			if (isEmpty("title", pageUpdate.getTxtTitleUpdate().getText())) return false;
			if (isEmpty("version", pageUpdate.getTxtVersionUpdate().getText())) return false;

			// The stored version is cast to int for the comparison. For example, with old version
			// 3, entering "3" or "2" is rejected and "4" is accepted. Text that is not an integer
			// is rejected with the same error.
			int oldVersion = (int)pageAddUpdate.getExternalDoc().getVersion();
			int newVersion;
			try {
				newVersion = Integer.parseInt(pageUpdate.getTxtVersionUpdate().getText());
			} catch (NumberFormatException e) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
										ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.update.version.warning.title"), 
										ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.update.version.warning.message"));   
				return false;
			}

			//Check that the new version is higher than the older one
			if (oldVersion >= newVersion) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
										ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.update.version.warning.title"), 
										ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.update.version.warning.message"));   
				return false;
			}

			// Reached only when the new version is strictly greater than the stored one.
			updateMultimediaLibraryDocument();
		}
	    
        // Returns true once validation passes. The create and update helpers catch their own
        // exceptions, so a service failure shows a dialog and the wizard still closes.
        return true;
		    } finally {
		    	context.ungetService(multimediaLibraryServiceReference);
		    	context.ungetService(logginServiceReference);
		    }
	  }
	  
	  /**
	   * Returns true after showing an error that names the field. Only null or zero-length text
	   * counts as empty, so a value made of spaces passes.
	   */
	  private boolean isEmpty(String fieldName, String fieldValue) {
		  if (fieldValue == null || fieldValue.isEmpty()) {
			  MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.title"), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.message.empty", fieldName));
			  return true;
		  } else {
			  return false;
		  }
	  }
	  
	  /**
	   * Both files are read whole into memory, with each array sized from File.length(). The
	   * version text is parsed as a long here; performFinish has already rejected text that is not
	   * a whole number.
	   */
	  private void createMultimediaLibraryDocument(boolean withCompanion){
		FileInputStream fis = null;
		byte[] bFile = new byte[(int) document.length()];	
		
		try{
		    //convert file into array of bytes
			 fis = new FileInputStream(document);
			 fis.read(bFile);
			 fis.close();
			 
			 byte[] bFileCompanion;
			 // Without a companion, the companion content argument passed to the service is null.
			 if(withCompanion){
					 bFileCompanion = new byte[(int) companion.length()];	
			    	 fis = new FileInputStream(companion);
			         fis.read(bFileCompanion);
			         fis.close();
			 } else {
			    //no companion
			    bFileCompanion = null;
			 }
				// Arguments in order: title text, document file name, document bytes, companion
				// file name, companion bytes, version as a long, current user's id and the product
				// id given to the constructor.
				multimediaLibraryService.createNewExternalDocument(pageAddUpdate.getTxtTitle().getText(), document.getName(), 
				                         bFile, companion.getName(), bFileCompanion, Long.parseLong(pageAddUpdate.getTxtVersion().getText()), logginService.getCurrentUser().getId(), currentProductId);
		 } catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			
			 // Only a ServiceException is shown to the user, as a warning carrying its error code;
			 // other exceptions are printed and Finish still returns true.
			 MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.title"), e.getErrorCode());
			 e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	  }
	  
	  /**
	   * Reads the file from pageAddUpdate.getDocument(), not from the document field. It sends
	   * that file with the add page's external document id and the update page's title, with the
	   * version parsed as a long.
	   */
	  private void updateMultimediaLibraryDocument() {
		  try{
			final byte[] bFile = new byte[(int) pageAddUpdate.getDocument().length()];
			  
			  //convert file into array of bytes
			  FileInputStream fis = new FileInputStream(pageAddUpdate.getDocument());
		      fis.read(bFile);
		      fis.close();
		      
		      multimediaLibraryService.editExternalDocument(pageAddUpdate.getExternalDocumentId(), pageUpdate.getTxtTitleUpdate().getText(), 
		    		  								        Long.parseLong(pageUpdate.getTxtVersionUpdate().getText()), bFile, logginService.getCurrentUser().getId());
		 } catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			
			 // Here a ServiceException opens an error dialog, whereas the create path opens a
			 // warning.
			 MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.add.error.title"), e.getErrorCode());
			 e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	  }
	  
	  /**
	   * pageUpdate and its text fields must already exist. Each time the dialog shows a page, the
	   * update page's fields are overwritten from the add page and the window title switches to
	   * the update title.
	   */
	  public void updateFields(){
		  pageUpdate.getTxtTitleUpdate().setText(pageAddUpdate.getUpdateTitle());
		  pageUpdate.getTxtVersionUpdate().setText(pageAddUpdate.getUpdateVersion());
		  pageUpdate.setDescription(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.update.description", pageAddUpdate.getExternalDoc().getFileName()));
		  setWindowTitle(ManualExplorerUIActivator.getString("explorer.multimedia.library.wizard.update.title"));
	  }

	public String getUpdateTitle() {
		return updateTitle;
	}

	/**
	 * Affects the pages only if called before addPages.
	 */
	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
	  

}
