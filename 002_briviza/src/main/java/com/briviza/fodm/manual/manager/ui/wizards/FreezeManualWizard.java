/*
 * Checks the manual's working product and then schedules a background job that freezes the manual.
 * performFinish runs three service checks in the UI thread, each inside a progress dialog. Each
 * check stores its result in a field that is read right after. DUs without effectivity always
 * block the freeze. Unreleased solutions and invalid DUREFs each open a dialog where the user
 * decides, and a yes/no confirmation comes between them. The dates and flag are then read from the
 * single StepFreezeManual page, the operation is registered with the concurrent access service
 * unless it is blocked, and FreezeManualJob is scheduled.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.dialogs.ManualFreezeDusNotReleasedDialog;
import com.briviza.fodm.manual.manager.ui.dialogs.ManualFreezeInvalidDurefDialog;
import com.briviza.fodm.manual.manager.ui.jobs.FreezeManualJob;
import com.briviza.fodm.manual.explorer.ui.utils.CustomConfirmDialog;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class FreezeManualWizard extends Wizard {

	private String manId;
	/**
	 * Created in addPages, so performFinish relies on addPages having run first; performFinish
	 * reads the dates and check flag from it and writes its error message.
	 */
	private StepFreezeManual step;
	
	//if there is du without effectivity in the manual (working product)
	private List<String> duWithoutEffectivity = new ArrayList<>();
	
	//list including all the solutionId with a duref which is not referenced in the problemList 
	private Set<String> listInvalidDuref = null;
	
	/**
	 * Each of the three service fields is resolved once in the constructor from the activator's
	 * bundle context and used only by performFinish.
	 */
	private IProductService productService = null;
	
	//if there is some dus not released in the manual
	private List<String> notReleasedSolutions = new ArrayList<>();
	//service to verify if there is any concurrent access
	private IConcurrentAccessService concurrentAccessService = null;
	//user login to verify if there is any concurrent access
	private ILogginService logginService = null;

	public FreezeManualWizard(String manId) {
		this.setWindowTitle("Freeze manual");
		// Makes the wizard dialog reserve a progress monitor area for the wizard.
		this.setNeedsProgressMonitor(true);
		this.manId = manId;
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
				
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		concurrentAccessService = context.getService(concurrentAccessServiceReference);
		
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
	}
	
	@Override
	public boolean performFinish() {

		try {
			// Kept final so the anonymous runnables below can capture it; every check and the
			// release step work on this one working product id.
			final String productId = productService.getProductByReleaseAndByManual("Working", manId).getId();
			String productTitle = productService.getProduct(productId).getTitle();
			
			//verification on dus without effectivity for the manual		
			FODMProgressMonitorDialog pmd = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			try {
				
				// run(false, false, ...) runs in the UI thread with no cancel button, so the field
				// is assigned before the next check reads it. A ServiceException is printed and
				// stops the freeze, keeping the wizard open.
				pmd.run(false, false, new IRunnableWithProgress(){					
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							monitor.setTaskName(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.du.without.effectivity.waiting.message"));
							duWithoutEffectivity = productService.listDuWithoutEffectivity(productId);
						} catch (ServiceException e) {
							throw new InvocationTargetException(e);
						}				
					}		
				});
				
			} catch (InvocationTargetException e) { e.printStackTrace(); return false;
			} catch (InterruptedException e) { e.printStackTrace();
			}
			
			// Any DU without effectivity stops the freeze: the ids are shown, the page gets an
			// error naming the product, and setPageComplete(false) disables Finish; returning
			// false keeps the wizard open.
			if (!duWithoutEffectivity.isEmpty()) {
	
				// Puts one id per line, so ids "A" and "B" give "A\nB\n".
				String solutionList = "";
				for(String solutionId : duWithoutEffectivity ) {
					solutionList += solutionId + "\n";
				}
				
				CustomConfirmDialog duWithoutEffectivityConfirmDialog = new CustomConfirmDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.du.without.effectivity.title"),
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.du.without.effectivity.details"),
						solutionList) {
					// Only an OK button is created, so the dialog can only be acknowledged and
					// offers no choice.
					@Override
					protected void createButtonsForButtonBar(Composite parent) {
						createButton(parent, IDialogConstants.OK_ID, "OK", false);
					}
				};	
				duWithoutEffectivityConfirmDialog.open();
				step.setErrorMessage(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.error",
						productTitle));
				step.setPageComplete(false);
				return false;
			}
			
			//verification on not released DU for the manual
			FODMProgressMonitorDialog pmdnr = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			try {
				
				pmdnr.run(false, false, new IRunnableWithProgress(){					
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							monitor.setTaskName(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.not.released.waiting.message"));
							notReleasedSolutions = productService.getNotReleasedSolutionsInProduct(productId);
						} catch (ServiceException e) {
							throw new InvocationTargetException(e);
						}				
					}		
				});
				
			} catch (InvocationTargetException e) { e.printStackTrace(); return false;
			} catch (InterruptedException e) { e.printStackTrace();
			}
			
			// Stays true when every solution is released or when the user picks any choice other
			// than 3.
			boolean freeze = true;
			if (!notReleasedSolutions.isEmpty()) {
				
				final ManualFreezeDusNotReleasedDialog dlg = new ManualFreezeDusNotReleasedDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manId, notReleasedSolutions) {
							protected void configureShell(Shell newShell) {
					            super.configureShell(newShell);
					            newShell.setSize(1000, 400);			
				}}; 
				dlg.open();
				// Closing the dialog without OK ends the finish attempt before anything is
				// changed.
				if (dlg.getReturnCode() != MessageDialog.OK) { return false; }
				
				int choice = dlg.getChoice();
				// Choice 1 releases the product except checked-out solutions and then goes on,
				// choice 3 aborts, and any other choice goes on without releasing.
				if (choice == 1) { 
					productService.releaseProductExceptCheckedOutSolution(productId);
				} else if (choice == 3){
					freeze = false;
				}
			}
			
			if (!freeze) { return false; }

			// Answering No returns false, and the DUREF check below is skipped.
			Boolean answer = MessageDialog.openQuestion(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					ManualManagerUIActivator.getString("manual.freeze.wizard.question.title"),
					ManualManagerUIActivator.getString("manual.freeze.wizard.question.message"));
			
			if (!answer) { return false; }
			
			//verification on invalid DUREF for the manual
			FODMProgressMonitorDialog pmdid = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			try {
				
				pmdid.run(false, false, new IRunnableWithProgress(){					
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							monitor.setTaskName(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.invalid.duref.waiting.message"));
							listInvalidDuref = productService.getSolutionsContainingInvalidDurefInProduct(productId);
						} catch (ServiceException e) {
							throw new InvocationTargetException(e);
						}				
					}		
				});
				
			} catch (InvocationTargetException e) { e.printStackTrace(); return false;
			} catch (InterruptedException e) { e.printStackTrace();
			}
			
			// Stays 0 when no invalid DUREF is found; otherwise it takes the dialog's return code,
			// and only 0 lets the freeze go on.
			int doFreeze = 0;
			if (!listInvalidDuref.isEmpty()) {
								
				final ManualFreezeInvalidDurefDialog dlg = new ManualFreezeInvalidDurefDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), listInvalidDuref) {
							protected void configureShell(Shell newShell) {
					            super.configureShell(newShell);
					            newShell.setSize(600, 400);			
				}}; 
				doFreeze = dlg.open();
			}
			
			if (doFreeze != 0) { return false; }	
			
			//proceed step
			String lastRevisionDate = step.getTextLastRevisionDate();
			String previousRevisionDate = step.getTextPreviousRevisionDate();
			Boolean all = step.getCheckButton();
							
			// Dates use yyyy-MM-dd. An empty last revision date becomes today: formatting and
			// parsing again drops the time of day, so a moment at 14:30 becomes midnight of the
			// same day. An empty previous date stays null.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			Date firstDate = null;
			try {
				if(!lastRevisionDate.equals("")){
					firstDate = sdf.parse(lastRevisionDate);
				}
				else{
					Date day = new java.util.Date();
					String test = sdf.format(day);
					firstDate = sdf.parse(test);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			Date secondDate = null;
			try {
				if(!previousRevisionDate.equals("")){
					secondDate = sdf.parse(previousRevisionDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			Manual manual = productService.getManual(manId);
			Product workingProduct = productService.getProductByReleaseAndByManual("Working", manId);
			RunningOperation freezeManualOperation = new RunningOperation(1, null, logginService.getCurrentUser().getLogin());
			// A non-null result is an error message; it is shown and the operation is not
			// registered.
			String error = concurrentAccessService.isOperationBlocked(manId, freezeManualOperation);
			if(error  != null){
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Concurrent access error", error);
				return false;
			}
			// Registered only after every check and confirmation has passed, just before the job
			// is scheduled.
			concurrentAccessService.addRunningOperation(manId, freezeManualOperation);
			
			// Uses the working product's custo manual name and falls back to the manual name when
			// that is null or empty.
			String custoName = null;
			if(workingProduct != null)
				custoName = workingProduct.getCustoManualName();
			if(custoName == null || custoName.isEmpty())
				custoName = manual.getManualName();
			String manualName = null;
			// For a manual named WBM in any case, the acSet designation is added. With custo "X",
			// designation "D", value "V" and doc "7", this gives "X - D - V - 7", and other
			// manuals give "X - V - 7".
			if("WBM".equalsIgnoreCase(manual.getManualName())){
				manualName = custoName + " - " + manual.getAcSetDesignation() + " - " + manual.getAcSetValue()
				+ " - " + manual.getDocId();
			}
			else {
				manualName = custoName + " - " + manual.getAcSetValue() + " - " + manual.getDocId();
			}
			FreezeManualJob job = new FreezeManualJob(manualName, manId, all, firstDate, secondDate, custoName);
			// Marks the job as user-initiated so the platform shows its progress. The wizard
			// returns true right after scheduling, so it closes while the job runs.
			job.setUser(true);
			job.schedule();
			
			return true;
			
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void addPages() {
		step = new StepFreezeManual("Freeze manual", this.getManId());
		addPage(step);

	}
	
	public String getManId() {
		return manId;
	}

	public void setManId(String manId) {
		this.manId = manId;
	}
	
}
