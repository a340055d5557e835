package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.ImportDBManualJob;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Two-page wizard that imports a DB exchange file. Finish checks the file and the
 * concurrent-access lock, then hands the import to a background job.
 */
public class ImportDBManualWizard extends Wizard {
	
	protected ImportDBManualStep1Page 		page1;	
	protected ImportDBManualStep2Page 		page2;	
	protected String 	manId;
	protected String	path;
	private IConcurrentAccessService concurrentAccessService = null;
	private ILogginService logginService = null;

	public ImportDBManualWizard() {
		// Set the title of the wizard
		setWindowTitle("Import DB Manual");
		// Enable the progress bar during job execution
		setNeedsProgressMonitor(true);
		
		// Initialize some services to interact with the backends and perform some control during load
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		// Services are resolved once per wizard instance.
		concurrentAccessService = context.getService(concurrentAccessServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
	}

	@Override
	public void addPages() {
		// Create the two pages displayed to the user 
		// * The page where the user can select the file to import
		// * The page where the content of the file is previewed and confirmed
		page1 = new ImportDBManualStep1Page();
		// Page order matters: ImportDBWizardDialog casts the page that follows page1 to
		// ImportDBManualStep2Page.
		page2 = new ImportDBManualStep2Page();

		// Add these two pages to the wizard
		addPage(page1);
		addPage(page2);
	}

	@Override
	public boolean performFinish() {
		// Get the user inputs from the pages
		File input = new File(page1.getFinalPath());

		// if the file cannot be read from the filesystem, notify the user of failure
		if(!input.exists()) {
			// Returning false keeps the wizard open so the user can choose another file.
			MessageDialog.openError(getShell(), "error", "File can't be found");
			return false;
		}

		// create a runningOperation to check if it can be launched
		RunningOperation importDBManualOperation = new RunningOperation(9, null,logginService.getCurrentUser().getLogin());
		// manage operation concurrency using the concurrentAccessService
		String error = concurrentAccessService.isOperationBlocked(manId, importDBManualOperation);
		// A non-null error means another operation blocks this import. Null means the import may
		// start.
		if(error != null)
		{
			// the import manual job cannot be launched, report the caused of the error to the user
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
			return false;
		} else {
			// no restriction for the import, notify the start of the database import
			concurrentAccessService.startImportDatabase();
		}

		// Create the Job that will perform the import of the DB manual.
		String manualDesig = page2.getManualDesig();

		// The designation and log name are filled in by page 2 only when its check allowed
		// loading.
		ImportDBManualJob job = new ImportDBManualJob(input, manualDesig, page2.getManualNameForLog());
		/* Set the focus on the current job */
		job.setUser(true);
		// The job runs asynchronously, so the wizard closes before the import has finished.
		job.schedule();

		return true;
	}
	
}
