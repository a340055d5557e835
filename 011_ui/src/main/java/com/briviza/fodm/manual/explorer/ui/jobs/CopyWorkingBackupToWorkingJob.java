/*
 * Background job that has the product service run copyWorkingBackupToWorking for one manual while
 * relaying server-side progress to the job's monitor. run registers a random task ID with the log
 * service, polls progress messages for it every second during the copy, and then cancels the timer
 * and unregisters the task on both the success and the ServiceException paths. On success a UI
 * runnable refreshes the explorer, switches to the manual explorer perspective, hides the Working
 * BackUp view, and selects and expands the Working product's root node.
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class CopyWorkingBackupToWorkingJob extends Job {
	
	/**
	 * Key shared by the log-service registration, the progress poll and the copy call.
	 */
	private String taskId;
	private String manId;
	private String custoName;
	
	private IProductService productService;
	private ILogService logService;

	
	private Timer timer;
	private TimerTask task;
	
	/**
	 * The job name is the localized title plus the manual name, and manId selects the manual to
	 * copy.
	 */
	public CopyWorkingBackupToWorkingJob(String manualName, String manId, String custoName) {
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
					// against the total of 100; a failed fetch is printed, and the timer keeps
					// running.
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
			// Polling starts only once the manual lookup succeeds, with no initial delay and a
			// 1000 ms period.
			timer.scheduleAtFixedRate(task, 0, 1000);
			ManualExplorerUIActivator.logInfo(ManualExplorerUIActivator.getString("explorer.copy.to.working.started", custoName, man.getAcProgram(), man.getCustomerCode(), man.getCustomerName()));
			// Blocks until the server finishes the copy, while progress arrives meanwhile through
			// the timer.
			productService.copyWorkingBackupToWorking(taskId, manId);
			// Polling stops here, before the success log is written.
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
			timer.cancel();
			// Unregistering is guarded, so a failure there cannot replace the ServiceException's
			// error status.
			try {
				logService.unregisterTask(taskId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			monitor.done();
			// The error path returns before the UI runnable is queued, so the views are left as
			// they were.
			return new Status(IStatus.ERROR, ManualExplorerUIActivator.getDefault().getBundle().getSymbolicName(), e.getMessage(), e);
		}

		// asyncExec runs this later on the display thread and does not wait, so OK is returned
		// first.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Nothing happens unless a manual explorer view with secondary ID "Working" is
				// open in the active page.
				IViewReference ref = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working");
				if(ref != null) {
					IHandlerService handlerService = ManualExplorerUIActivator.getDefault().getWorkbench().getService(IHandlerService.class);
					try {
						// All UI steps share one try block, so a failure in any of them, such as a
						// missing Working product, skips the remaining steps and is logged as a
						// warning.
						handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.refreshManualExplorer", new Event());
						IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.searchresult");
						// Switch to the manual explorer perspective
						IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.briviza.fodm.manual.explorer.ui.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
                        // Close working backup view
                        viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working BackUp");
                        // The Working BackUp reference is looked up on the page returned by
                        // showPerspective, after the switch has happened.
                        page.hideView(viewRef);
						// Find Working Product ....
						Product working = productService.getProductByReleaseAndByManual("Working", manId);
						// Show the view
						IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working", IWorkbenchPage.VIEW_CREATE);
						// Select product
						if (view instanceof ManualExplorerViewPart) {
							((ManualExplorerViewPart) view).selectRootNode(working.getId());
							((ManualExplorerViewPart) view).expandRootNode(working.getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
						ManualExplorerUIActivator.logWarn(e.getMessage());
					}
				}
			}
		});

		
		return Status.OK_STATUS;
	}

}
