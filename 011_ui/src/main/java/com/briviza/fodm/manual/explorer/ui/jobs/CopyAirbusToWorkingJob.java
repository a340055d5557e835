/*
 * Background job that has the product service run copyAirbusToWorkingAndWorkingToWorkingR1 for one
 * manual while relaying server-side progress to the job's monitor. The constructor fetches four
 * OSGi services and a random task ID. run registers that ID with the log service, starts a
 * one-second timer that polls progress messages for it, runs the copy, and then stops polling. The
 * finally block cancels the timer, unregisters the task and removes a running-operation entry for
 * the manual, whatever the outcome. Only on success is a UI runnable queued to refresh the
 * explorer and reveal the Working R-1 and Working products.
 */
package com.briviza.fodm.manual.explorer.ui.jobs;

import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class CopyAirbusToWorkingJob extends Job {
	
	/**
	 * Key shared by the log-service registration, the progress poll and the copy call, so the
	 * server's progress messages can be matched to this job.
	 */
	private String taskId;
	private String manId;
	/**
	 * Used only in the start and end log messages.
	 */
	private String custoName;
	
	private IProductService productService;
	private ILogService logService;
	private ILogginService logginService;
	private IConcurrentAccessService concurrentAccessService;

	/**
	 * Created anew on each run; it runs the progress poll on its own thread, apart from the job
	 * thread.
	 */
	private Timer timer;
	private TimerTask task;
	
	/**
	 * The job name is the localized title followed by the manual name, and manId selects the
	 * manual to copy.
	 */
	public CopyAirbusToWorkingJob(String manualName, String manId, String custoName) {
		super(ManualExplorerUIActivator.getString("explorer.copy.to.working.job.title")+" "+manualName);
		this.manId = manId;
		this.custoName = custoName;
		taskId = UUID.randomUUID().toString();
		BundleContext bundleContext = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = bundleContext.getServiceReference(IProductService.class);
		this.productService = bundleContext.getService(productServiceReference);
		ServiceReference<ILogService> logServiceReference = bundleContext.getServiceReference(ILogService.class);
		this.logService = bundleContext.getService(logServiceReference);
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = bundleContext.getServiceReference(IConcurrentAccessService.class);
		this.concurrentAccessService = bundleContext.getService(concurrentAccessServiceReference);
		ServiceReference<ILogginService> logginServiceReference = bundleContext.getServiceReference(ILogginService.class);
		this.logginService = bundleContext.getService(logginServiceReference);
	}
	
	protected IStatus run(final IProgressMonitor monitor) {
		timer = new Timer();
		
		// Start time for the elapsed figure in the end-of-process log entry.
		Long startTime = System.currentTimeMillis();
		task = new TimerTask() {
			public void run() {
				try {
					// Each tick fetches the messages queued for this task and passes each one to
					// the monitor: the last message becomes the task name, and every work amount
					// is added against the total of 100 set in beginTask. A failed fetch is
					// printed, and the next tick tries again.
					List<ProgressMessage> messages =  logService.getProgressMessage(taskId);
					for (ProgressMessage progressMessage : messages) {
						monitor.setTaskName(progressMessage.getMessage());
						monitor.worked(progressMessage.getWork());
	                }
				} catch (ServiceException e) {
					e.printStackTrace();
				}
			}
		};

		try {
			logService.registerTask(taskId);
			monitor.beginTask(ManualExplorerUIActivator.getString("explorer.copy.to.working.job.title"), 100);
			Manual man = productService.getManual(this.manId);
			// Polling starts only after the manual lookup, with no initial delay and a 1000 ms
			// period, so a failed lookup never starts the timer.
			timer.scheduleAtFixedRate(task, 0, 1000);
			ManualExplorerUIActivator.logInfo(ManualExplorerUIActivator.getString("explorer.copy.to.working.started", custoName, man.getAcProgram(), man.getCustomerCode(), man.getCustomerName()));
			// Blocks until the server finishes the copy, while progress arrives meanwhile through
			// the timer.
			productService.copyAirbusToWorkingAndWorkingToWorkingR1(taskId, manId);
			// Cancelling and unregistering here stop polling before the success log is written;
			// the finally block repeats both.
			timer.cancel();
			logService.unregisterTask(taskId);
			ManualExplorerUIActivator.logInfo(LogUtils.getEndProcessComment(ManualExplorerUIActivator.getString("explorer.copy.to.working.successfull", custoName, man.getAcProgram(), man.getCustomerCode(), man.getCustomerName()), 
					startTime,
					System.currentTimeMillis(), 
					"OK",
					null));

			monitor.done();
		} catch (ServiceException e) {
			e.printStackTrace();
			// The finally block still runs before this error status is returned, and no UI refresh
			// is queued; exceptions other than ServiceException propagate after the finally block.
			return new Status(IStatus.ERROR, ManualExplorerUIActivator.getDefault().getBundle().getSymbolicName(), e.getMessage(), e);
		}
		finally {
			timer.cancel();
			logService.unregisterTask(taskId);
			// Removes from the concurrent access service the running operation described by code
			// 7, "Airbus" and the current user's login, on success and on failure alike.
			RunningOperation copyToWorkingOperation = new RunningOperation(7, "Airbus", this.logginService.getCurrentUser().getLogin());
			this.concurrentAccessService.removeRunningOperation(manId, copyToWorkingOperation);
		}

		// Workbench calls must run on the display thread; asyncExec does not wait, so the job
		// returns OK before the views are updated.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The refresh and selection happen only when a manual explorer view with secondary
				// ID "Working" is open in the active page.
				IViewReference ref = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working");
				if(ref != null) {
					IHandlerService handlerService = ManualExplorerUIActivator.getDefault().getWorkbench().getService(IHandlerService.class);
					try {
						// A failed refresh is logged as a warning, and the product selection still
						// proceeds.
						handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.refreshManualExplorer", new Event());
					} catch (Exception e) {
						e.printStackTrace();
						ManualExplorerUIActivator.logWarn(e.getMessage());
					}
					try {
						// Find R-1 and Working Products ...
						Product workingR1 = productService.getProductByReleaseAndByManual("Working R-1", manId);
						Product working = productService.getProductByReleaseAndByManual("Working", manId);
						// Both products must exist. VIEW_CREATE creates the views without
						// activating them, and then each view's root node for its product is
						// selected and expanded.
						if (workingR1 != null && working != null) {
							// Show the 2 views for R-1 and R
							IViewPart viewWorkingR1 = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working R-1", IWorkbenchPage.VIEW_CREATE);
							IViewPart viewWorking = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working", IWorkbenchPage.VIEW_CREATE);
							// Select products
							if (viewWorkingR1 instanceof ManualExplorerViewPart) {
								((ManualExplorerViewPart) viewWorkingR1).selectRootNode(workingR1.getId());
								((ManualExplorerViewPart) viewWorkingR1).expandRootNode(workingR1.getId());
								((ManualExplorerViewPart) viewWorking).selectRootNode(working.getId());
								((ManualExplorerViewPart) viewWorking).expandRootNode(working.getId());
							}
						}
					} catch (ServiceException e) {
						// Lookup or view-creation failures are only printed, and the job's
						// returned status stays OK.
						e.printStackTrace();
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			}
		});

		
		// The returned status is OK once the copy has finished; a ServiceException returns an
		// error status before this point.
		return Status.OK_STATUS;
	}

}
