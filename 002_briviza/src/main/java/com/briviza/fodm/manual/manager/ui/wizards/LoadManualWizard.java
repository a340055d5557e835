package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.LoadManualJob;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Two-step wizard that loads a manual file. Finish handles the warning confirmation, the
 * MSN-length check and the concurrent-access lock before scheduling the load job.
 */
public class LoadManualWizard extends Wizard {

	private Step1LoadManual				step1;
	private Step2LoadManual				step2;
	private File 							startFile = null;
	private String 							updatedManualId = null;
	private boolean 						isMajorEvent = false;	
	/**
	 * Both flags are passed unchanged to LoadManualJob.
	 */
	private boolean 						isExtractCDL = false;	

	/**
	 * Constructor
	 * 
	 */
	public LoadManualWizard() {
		setWindowTitle(ManualManagerUIActivator.getString("manual.load.wizard.title"));
		setNeedsProgressMonitor(true);
	}

	/**
	 * Creation of the two wizard pages
	 */
	@Override
	public void addPages() {
		step1 = new Step1LoadManual("Load manual");	
		step2 = new Step2LoadManual("Load manual");
		addPage(step1);	
		addPage(step2);
	}

	@Override
	public boolean performFinish() {
		boolean load =  true;
		// When a warning is shown, updateMSNDialog is not called in this branch. The user only
		// confirms the missing versions.
		if(step2.isDisplayWarning()) {
			load = MessageDialog.openQuestion(getShell(), ManualManagerUIActivator.getString("manual.confirmation.title"), ManualManagerUIActivator.getString("manual.load.manual.missing.versions", step2.getPrevRevdateStr()));
		} 
		else {
			// A true result blocks the load and shows the 5-digit MSN error.
			if(step2.updateMSNDialog()){
				MessageDialog.openError(getShell(), ManualManagerUIActivator.getString("manual.label.acprogram"), 
						ManualManagerUIActivator.getString("manual.load.wizard.step.2.msn.5.digit.error.message"));
				load =  false;
			}			
		}
		
		if(load) {
			try {
				// Without a start file nothing is loaded, yet the method still returns true and
				// the wizard closes.
				if(startFile != null) {
					BundleContext ctx = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();

					// get the concurrentAccessService (used to handle the load restriction)
					ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = ctx.getServiceReference(IConcurrentAccessService.class);
					IConcurrentAccessService concurrentAccessService = ctx.getService(concurrentAccessServiceReference);

					// get the logginService
					ServiceReference<ILogginService> logginServiceReference = ctx.getServiceReference(ILogginService.class);
					ILogginService logginService = ctx.getService(logginServiceReference);
					// get the fleetService
					ServiceReference<IFleetService> fleetServiceReference = ctx.getServiceReference(IFleetService.class);
					IFleetService fleetService = ctx.getService(fleetServiceReference);
					// Example: if the fleet uses 4-digit MSNs, a 5-digit MSN in a program of type
					// "N" asks for confirmation first.
					int msnLength = fleetService.getMsnNumberDigit("N");
					if(msnLength == 4 && step2.getMsnLen() == 5 && step2.getAcProgramType().equalsIgnoreCase("N")){
						Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						if(!MessageDialog.openConfirm(shell, ManualManagerUIActivator.getString("manual.label.acprogram"), 
								ManualManagerUIActivator.getString("manual.load.wizard.step.2.msn.5.digit.message"))) {
							//if not confirmed don't load the manual - return true so the wizard closes normally
							return true; 
						}
					}
					// without an updated manual id, lock on a temporary id built from the manual name
					String manualId = updatedManualId;
					// For manual name M, the lock id is "temp_M".
					if(updatedManualId == null) {
						manualId = "temp_" + step2.getManualName();
					}

					// Create the runningOperation so that it can be launched only if no other operation is already running on that manual
					RunningOperation loadManualOperation = new RunningOperation(2, null, logginService.getCurrentUser().getLogin());         		    
					String error = concurrentAccessService.isOperationBlocked(manualId, loadManualOperation);
					if(error == null) {
						// no restriction for load manual job, add it to the running operation
						concurrentAccessService.addRunningOperation(manualId, loadManualOperation);
						// Create the Job that will perform the import of the manual.
						LoadManualJob job = new LoadManualJob(startFile, updatedManualId, isMajorEvent, isExtractCDL, step2.getManualName(), step2.getManualNameForLog());
						// Set the focus on the current job
						job.setUser(true);
						job.schedule();									
					}else {
						// the import manual job cannot be launched, report the caused of the error to the user
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
						return false; // dont hide wizard
					}
				}
			}catch (Exception e) {
				// Any exception is printed and shown to the user, and the wizard stays open.
				e.printStackTrace();
				MessageDialog.openError(getShell(), getWindowTitle(), e.toString());
				return false; // dont hide wizard
			}		
		}else {
			ManualManagerUIActivator.getString("manual.load.cancel");
		}
		return true;
	}

	/**
	 * Returns the start file
	 * 
	 * @return
	 */
	public File getStartFile() {
		return startFile;
	}

	/**
	 * Sets the start file
	 * 
	 * @param startFile
	 */
	public void setStartFile(File startFile) {
		this.startFile = startFile;
	}

	/**
	 * Returns if the manual is for a major event
	 * 
	 * @return
	 */
	public boolean isMajorEvent() {
		return isMajorEvent;
	}

	/**
	 * Sets if the manual is for a major event
	 * 
	 * @param isMajorEvent
	 */
	public void setMajorEvent(boolean isMajorEvent) {
		this.isMajorEvent = isMajorEvent;
	}

	public String getUpdatedManualId() {
		return updatedManualId;
	}

	public void setUpdatedManualId(String updatedManualId) {
		this.updatedManualId = updatedManualId;
	}

	public boolean isExtractCDL() {
		return isExtractCDL;
	}

	public void setExtractCDL(boolean isExtractCDL) {
		this.isExtractCDL = isExtractCDL;
	}
}
