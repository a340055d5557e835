/*
 * Copies the opened release of the current manual into the working release by scheduling a
 * background job chosen by the release name, after warning or asking the user. A manual with
 * checked-out solutions, or one whose check throws, gets only a warning and no copy. Otherwise the
 * user is asked to confirm, and the matching job receives a display name built from the custom
 * manual name, the getAcSetValue value and the document id. Four OSGi services are looked up at
 * the start and released through releaseServices before each return.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.jobs.CopyAirbusToWorkingJob;
import com.briviza.fodm.manual.explorer.ui.jobs.CopyAirlineToWorkingJob;
import com.briviza.fodm.manual.explorer.ui.jobs.CopyWorkingBackupToWorkingJob;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Handler handling the current release manual.
 */
public class CopyToWorkingHandler extends AbstractHandler {

	/**
	 * Product service
	 */
	private IProductService productService;

	/**
	 * Loggin Service
	 */
	private ILogginService logginService;

	/**
	 * Manual service
	 */
	private IManualService manualService;

	/**
	 * The constructor.
	 */
	public CopyToWorkingHandler() {

	}

	/**
	 * The execute method.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		// gets the concurrent access service
		final ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		final IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);

		// If getManual throws, these stay null and are passed to the job unchanged.
		Manual manual = null; 
    	String manualName = null;
    	String custoName = null;

		// le premier message pour warning -- le second pour confirm
		boolean hasCheckedoutSolutions = false;

		try {
			// If this lookup fails, the error is printed and the handler treats the manual as
			// having checked-out solutions, so only the warning is shown.
			hasCheckedoutSolutions = productService.hasCheckedOutSolutions(manualService.getManualId());
    	} catch (ServiceException e){
    		e.printStackTrace();
    		hasCheckedoutSolutions = true;
    	}

		// The warning and the question exclude each other: after the warning the command ends
		// without asking anything.
		if (hasCheckedoutSolutions) {
			// des solutions sont checkedout : avertir l'utilisateur
			MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					ManualExplorerUIText.COPY_TO_WORKING_HANDLER_WARNING_TITLE.text(),
					ManualExplorerUIText.COPY_TO_WORKING_HANDLER_WARNING_MESSAGE.text("Working"));
		} else {
			// demander confirmation de l'operation
			boolean result = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					ManualExplorerUIText.COPY_TO_WORKING_HANDLER_QUESTION_TITLE.text(),
					ManualExplorerUIText.COPY_TO_WORKING_HANDLER_QUESTION_MESSAGE.text(
							manualService.getOpenedRelease()));
			// Declining the question skips all copying, and the services are still released at the
			// end.
			if (result) {
				if(manualService.getOpenedRelease().equals("Airbus")) {
					// Only this branch registers a RunningOperation with the concurrent access
					// service before scheduling. The other two branches schedule their jobs
					// without that check.
					RunningOperation copyToWorkingOperation = new RunningOperation(7, "Airbus", logginService.getCurrentUser().getLogin());
					
					// check if copy to working is allowed
					String error = concurrentAccessService.isOperationBlocked(manualService.getManualId(), copyToWorkingOperation);
					// A non-null message means the operation is blocked. The services are released
					// here because this return skips the release at the end of the method.
					if (error != null) {
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
						releaseServices(context, productServiceReference, logginServiceReference, manualServiceReference, concurrentAccessServiceReference);
						return null;
					} else {
						// The operation is registered before the manual lookups and the job
						// scheduling that follow.
						concurrentAccessService.addRunningOperation(manualService.getManualId(), copyToWorkingOperation);
					}
					
					//declare job to perform copy action
					try {
						manual = productService.getManual(manualService.getManualId());
						Product airbusProduct = productService.getProductByReleaseAndByManual("Airbus", manual.getId());
						if(airbusProduct != null)
							custoName = airbusProduct.getCustoManualName();
						// Falls back to the manual's own name when no product exists for this
						// release or its custom name is null or empty. For example, a custom name
						// "" with manual name "M1", AC set value "A" and doc id "D" gives "M1 - A
						// - D".
						if(custoName == null || custoName.isEmpty())
							custoName = manual.getManualName();
				    	manualName = custoName + " - " + manual.getAcSetValue() + " - " + manual.getDocId();
				    } catch (ServiceException e){
				    	e.printStackTrace();
				    }
        	    	CopyAirbusToWorkingJob  job = new CopyAirbusToWorkingJob(manualName, manualService.getManualId(), custoName);
        	    	// setUser(true) marks the job as user-initiated, so the platform shows its
        	    	// progress to the user.
        	    	job.setUser(true);
					job.schedule();
				} else if(manualService.getOpenedRelease().equals("Airline")) {
					try {
						manual = productService.getManual(manualService.getManualId());
						Product airlineProduct = productService.getProductByReleaseAndByManual("Airline", manual.getId());
						if(airlineProduct != null)
							custoName = airlineProduct.getCustoManualName();
						if(custoName == null || custoName.isEmpty())
							custoName = manual.getManualName();
				    	manualName = custoName + " - " + manual.getAcSetValue() + " - " + manual.getDocId();
				    } catch (ServiceException e){
				    	e.printStackTrace();
				    }
        	    	CopyAirlineToWorkingJob  job = new CopyAirlineToWorkingJob(manualName, manualService.getManualId(), custoName);
        	    	job.setUser(true);
					job.schedule();
				} else if(manualService.getOpenedRelease().equals("Working BackUp")) {
					try {
						manual = productService.getManual(manualService.getManualId());
						Product workingBackupProduct = productService.getProductByReleaseAndByManual("Working BackUp", manual.getId());
						if(workingBackupProduct != null)
							custoName = workingBackupProduct.getCustoManualName();
						if(custoName == null || custoName.isEmpty())
							custoName = manual.getManualName();
				    	manualName = custoName + " - " + manual.getAcSetValue() + " - " + manual.getDocId();
				    } catch (ServiceException e){
				    	e.printStackTrace();
				    }
        	    	CopyWorkingBackupToWorkingJob  job = new CopyWorkingBackupToWorkingJob(manualName, manualService.getManualId(), custoName);
        	    	job.setUser(true);
					job.schedule();
				}
			}
		}

		// Normal exit, reached after the warning, a declined question or a scheduled job.
		releaseServices(context, productServiceReference, logginServiceReference, manualServiceReference, concurrentAccessServiceReference);
		return null;
	}

	/**
	 * Calls ungetService for each given reference, in the order they are passed.
	 */
	private void releaseServices(BundleContext context, ServiceReference<?>... references) {
		for (ServiceReference<?> reference : references) {
			context.ungetService(reference);
		}
	}
}
