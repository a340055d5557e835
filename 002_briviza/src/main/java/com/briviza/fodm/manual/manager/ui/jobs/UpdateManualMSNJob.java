/*
 * Converts a manual's MSN data to five digits in a background job. run gets the product, fleet,
 * concurrent-access, reference, product-element and login services from the bundle context. It
 * stops with an ERROR status if the manual has checked-out solutions or its operation is blocked.
 * Otherwise it updates the product, product-element and reference metadata, and widens the fleet
 * settings for program N when they have fewer than five digits. It then asks the UI thread to
 * clear and refresh the manual manager tree, and the finally block releases every service
 * reference it obtained.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.views.ManualManagerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class UpdateManualMSNJob extends Job {

	private String manId;
	private String name;
	/**
	 * These service fields are set at the start of each run, and their references are released in
	 * run's finally block.
	 */
	private IProductService productService;
	/**
	 * All ten units are reported at once, after every update has succeeded.
	 */
	private int TOTAL_STEPS= 10;
	private IReferenceService referenceService = null;
	private IProductElementService productElemService;
	private ILogginService logginService;


	public UpdateManualMSNJob(String name, String manualId) {
		super(ManualManagerUIActivator.getString("manual.update.job.title") +" "+name);
		manId = manualId;
		this.name = name;

	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Each getService here is matched by an ungetService on the same reference in the finally
		// block.
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		this.productService = context.getService(productServiceReference);

		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
		IFleetService fleetService = context.getService(fleetServiceReference);

		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);

		ServiceReference<IReferenceService> referenceServiceReference = context.getServiceReference(IReferenceService.class);
		this.referenceService = context.getService(referenceServiceReference);

		ServiceReference<IProductElementService> productElemServiceReference = context.getServiceReference(IProductElementService.class);
		this.productElemService = context.getService(productElemServiceReference);

		ServiceReference<ILogginService> loginServiceReference = context.getServiceReference(ILogginService.class);
		this.logginService = context.getService(loginServiceReference);

		monitor.beginTask(ManualManagerUIActivator.getString("manual.update.job.task",name), TOTAL_STEPS);
		Manual manualUpdate = null;
		ServiceReference<ILogginService> logginServiceReference = null;
		try {
			manualUpdate = productService.getManual(manId);
			// A manual with checked-out solutions is refused before anything is written and before
			// the concurrent-access check.
			boolean hasCheckoutedSolutions = productService.hasCheckedOutSolutions(manId);
			if(hasCheckoutedSolutions) {
				return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui",
						ManualManagerUIActivator.getString("manual.update.error.checkedout.solutions",manualUpdate.getManualName()));
			}
			// A second login service reference is taken here; its release is guarded in finally
			// because an early return above leaves it null.
			logginServiceReference = context.getServiceReference(ILogginService.class);
			ILogginService logginService = context.getService(logginServiceReference);

			// The running operation carries the current user's login; a non-null message from
			// isOperationBlocked stops the job with an ERROR status that reuses the checked-out
			// message.
			RunningOperation openManualOperation = new RunningOperation(2, null, logginService.getCurrentUser().getLogin());
			String error = concurrentAccessService.isOperationBlocked(manId, openManualOperation);
			if (error != null) {
				return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui",ManualManagerUIActivator.getString("manual.update.error.checkedout.solutions",manualUpdate.getManualName()));
			}

			//update MSN digits
			productService.updateProductMetataToXDigits(manId, 5);
			//update airCraftMsn digits
			productElemService.updateDUMetataToXDigits(manId, 5);
			//get current digit number for acProgram
			int actualDigitNumber = fleetService.getMsnNumberDigit("N");
			//update reference added Msn

			referenceService.updateMsnAddOneDigit(manId);

			//update the digit number and limit value in fleet
			if(actualDigitNumber <5){
				// The digit count was read before the reference update, e.g. 4 adds one digit and
				// sets the count to 5, while 5 leaves the fleet untouched.
				fleetService.updateMsnAddOneDigit("N");
				fleetService.updateDigitNumberAcProgram("N",5);
			}

			// The tree refresh has to run on the display thread; it returns quietly when no
			// window, page or manual manager view is open, and it may run after the job has
			// returned.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (window == null) {
						return;
					}
					IWorkbenchPage page = window.getActivePage();
					if (page == null) {
						return;
					}

					final ManualManagerViewPart view = (ManualManagerViewPart) page.findView("com.briviza.fodm.manual.manager.ui.manualmanagertree");
					if (view == null) {
						return;
					}
					view.getTreeViewer().setSelection(StructuredSelection.EMPTY);
					view.refresh();
				}
			});

			// Progress is reported only on this success path.
			monitor.worked(TOTAL_STEPS);
			//Log if update succeed
			User user = logginService.getCurrentUser();
			// Uses the login service from the second reference, because the local declared above
			// shadows the field.
			ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.updateToFiveDigits.success",user.getLogin(),manualUpdate.getManualName(), manualUpdate.getCustomerCode()));

		} catch (ServiceException e) {
			// Only ServiceException is caught; other exceptions propagate out of run after the
			// finally block releases the services.
			e.printStackTrace();
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
		} finally {
			context.ungetService(productServiceReference);
			context.ungetService(fleetServiceReference);
			context.ungetService(concurrentAccessServiceReference);
			context.ungetService(referenceServiceReference);
			context.ungetService(productElemServiceReference);
			context.ungetService(loginServiceReference);
			// Null when run left before the second lookup, e.g. at the checked-out test.
			if (logginServiceReference != null) {
				context.ungetService(logginServiceReference);
			}
		}

		return Status.OK_STATUS;
	}


}
