/*
 * Background job that has the product service run copyAirlineToWorkingAndWorkingToWorkingBackup
 * for one manual while relaying server-side progress to the job's monitor. The constructor fetches
 * the product and log services and a random task ID. run registers that ID, starts a one-second
 * timer polling progress messages for it, runs the copy, and then cancels the timer and
 * unregisters the task. On a ServiceException the same cleanup runs in the catch block and an
 * error status is returned; on success a UI runnable refreshes the explorer and reveals the
 * Working BackUp and Working products.
 */
package com.briviza.fodm.manual.explorer.ui.jobs;

import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.manual.IProductService;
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

public class CopyAirlineToWorkingJob extends Job {
	
	/**
	 * Key shared by the log-service registration, the progress poll and the copy call, so the
	 * server's progress messages reach this job's monitor.
	 */
	private String taskId;
	private String manId;
	private String custoName;
	
	private IProductService productService;
	private ILogService logService;

	
	private Timer timer;
	private TimerTask task;
	
	/**
	 * The job name is the localized title followed by the manual name; custoName appears only in
	 * log messages.
	 */
	public CopyAirlineToWorkingJob(String manualName, String manId, String custoName) {
		super(ManualExplorerUIActivator.getString("explorer.copy.to.working.job.title")+" "+manualName);
		this.manId = manId;
		this.custoName = custoName;
		taskId = UUID.randomUUID().toString();
		BundleContext bundleContext = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = bundleContext.getServiceReference(IProductService.class);
		this.productService = bundleContext.getService(productServiceReference);
		ServiceReference<ILogService> logServiceReference = bundleContext.getServiceReference(ILogService.class);
		this.logService = bundleContext.getService(logServiceReference);
	}
	
	protected IStatus run(final IProgressMonitor monitor) {
		timer = new Timer();
		
		Long startTime = System.currentTimeMillis();
		task = new TimerTask() {
			public void run() {
				try {
					// Each tick passes every queued message to the monitor, adding its work
					// against the total of 100; a failed fetch is printed, and the next tick tries
					// again.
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
			// Polling starts after the manual lookup succeeds, with no initial delay and a 1000 ms
			// period.
			timer.scheduleAtFixedRate(task, 0, 1000);
			ManualExplorerUIActivator.logInfo(ManualExplorerUIActivator.getString("explorer.copy.to.working.started", custoName, man.getAcProgram(), man.getCustomerCode(), man.getCustomerName()));
			// Blocks until the server finishes the copy.
			productService.copyAirlineToWorkingAndWorkingToWorkingBackup(taskId, manId);
			ManualExplorerUIActivator.logInfo(LogUtils.getEndProcessComment(ManualExplorerUIActivator.getString("explorer.copy.to.working.successfull", custoName, man.getAcProgram(), man.getCustomerCode(), man.getCustomerName()), 
					startTime,
					System.currentTimeMillis(), 
					"OK",
					null));
			// The timer is cancelled only after the success log is written, so one more poll may
			// run in between.
			timer.cancel();
			logService.unregisterTask(taskId);
			monitor.done();
		} catch (ServiceException e) {
			e.printStackTrace();
			timer.cancel();
			// Unregistering is guarded, so a failure there cannot replace the ServiceException's
			// error status.
			try {
				logService.unregisterTask(taskId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The monitor is closed on the error path too, and no UI refresh is queued.
			monitor.done();
			return new Status(IStatus.ERROR, ManualExplorerUIActivator.getDefault().getBundle().getSymbolicName(), e.getMessage(), e);
		}

		// asyncExec runs this later on the display thread and does not wait, so OK is returned
		// first.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Nothing is refreshed unless a manual explorer view with secondary ID "Working"
				// is open in the active page.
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
						// Find Working BackUp and Working Products ...
						Product workingBackup = productService.getProductByReleaseAndByManual("Working BackUp", manId);
						Product working = productService.getProductByReleaseAndByManual("Working", manId);
						// Both products must exist. VIEW_CREATE creates each view without
						// activating it, and then its product's root node is selected and
						// expanded.
						if (workingBackup != null && working != null) {
							// Show the 2 views for Working BackUp and Working
							IViewPart viewWorkingBackup = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working BackUp", IWorkbenchPage.VIEW_CREATE);
							IViewPart viewWorking = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working", IWorkbenchPage.VIEW_CREATE);
							// Select products
							if (viewWorkingBackup instanceof ManualExplorerViewPart) {
								((ManualExplorerViewPart) viewWorkingBackup).selectRootNode(workingBackup.getId());
								((ManualExplorerViewPart) viewWorkingBackup).expandRootNode(workingBackup.getId());
								((ManualExplorerViewPart) viewWorking).selectRootNode(working.getId());
								((ManualExplorerViewPart) viewWorking).expandRootNode(working.getId());
							}
						}
					} catch (ServiceException e) {
						// Failures here are only printed, and the job's status stays OK.
						e.printStackTrace();
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			}
		});

		
		return Status.OK_STATUS;
	}

}
