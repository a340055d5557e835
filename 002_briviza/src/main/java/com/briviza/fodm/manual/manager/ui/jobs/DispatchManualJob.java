/*
 * Background job that dispatches one manual and mirrors the server's progress in the job's
 * monitor. A random task id is registered with the log service. A timer polls that id's progress
 * messages every second while productService.dispatchManual runs with the same id, and the task is
 * unregistered afterwards. Start and end lines, with elapsed time and OK or KO, go to the
 * activator log. Whatever the outcome, the finally block cancels the timer and removes the
 * manual's running operation for the current user.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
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
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DispatchManualJob extends Job {
	/**
	 * Random UUID for each job instance. It links registerTask, the polling timer and
	 * dispatchManual, so it must stay the same for the whole run.
	 */
	private String taskId;
	private String manId;
	/**
	 * Used only in log lines and in the failure message.
	 */
	private String custoName;
	private IProductService productService;
	private ILogService logService;
	private IConcurrentAccessService concurrentAccessService = null;
	private ILogginService logginService = null;
	/**
	 * Created anew on each run. Its background thread calls the monitor while run is blocked in
	 * dispatchManual.
	 */
	private Timer timer;
	private TimerTask task;

	public DispatchManualJob(String manualName, String manId, String custoName) {
		super("Dispatch Manual " + manualName);
		this.manId = manId;
		this.custoName = custoName;
		this.taskId = UUID.randomUUID().toString();
		// All four services are resolved once, in the constructor, on the thread that creates the
		// job.
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		ServiceReference<ILogService> logServiceReference = context.getServiceReference(ILogService.class);
		logService = context.getService(logServiceReference);
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context
				.getServiceReference(IConcurrentAccessService.class);
		concurrentAccessService = context.getService(concurrentAccessServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
	}

	protected IStatus run(final IProgressMonitor monitor) {
		timer = new Timer();
		final Long startTime = System.currentTimeMillis();
		// Polls the progress messages of the dispatch task and forwards them to the monitor
		task = new TimerTask() {

			@Override
			public void run() {
				try {
					// Each message's work is added to the 100-unit total from beginTask, so the
					// work values the server sends decide how full the bar gets. A polling failure
					// is only printed, and the next tick tries again.
					List<ProgressMessage> messages = logService.getProgressMessage(taskId);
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
			// The task is registered before the timer starts, so the first poll at delay 0 already
			// has a task id to query.
			logService.registerTask(taskId);
			monitor.beginTask("Dispatch manual", 100);
			timer.scheduleAtFixedRate(task, 0, 1000);
			Manual manual = productService.getManual(this.manId);
			ManualManagerUIActivator.logInfo("Dispatch of Manual " + this.custoName + " - " + manual.getAcProgram() + " - " + manual.getCustomerCode()
					+ " - " + manual.getCustomerName() + " started.");
			// Blocks until the dispatch ends. Meanwhile the timer keeps polling every 1000 ms.
			productService.dispatchManual(taskId, this.manId);
			// Polling stops and the task is unregistered after dispatchManual returns. On
			// ServiceException the task is unregistered in the catch block.
			timer.cancel();
			logService.unregisterTask(taskId);
			monitor.done();
			ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Dispatch of Manual " + this.custoName + " - " + manual.getAcProgram() + " - "
					+ manual.getCustomerCode() + " - " + manual.getCustomerName() + "", startTime, System.currentTimeMillis(), "OK",
					null));
		} catch (ServiceException e) {
			// The failure log line names only "Dispatch" and carries the exception message.
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Dispatch", startTime, System.currentTimeMillis(), "KO", e.getMessage()));
			e.printStackTrace();
			timer.cancel();
			// Unregistering is wrapped so that its own failure cannot replace the error status
			// returned below.
			try {
				logService.unregisterTask(taskId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return new Status(IStatus.ERROR, ManualManagerUIActivator.getDefault().getBundle().getSymbolicName(), "Dispatch of Manual "
					+ this.custoName + " failed: " + e.getMessage(), e);
		}finally{
			// Runs after both the normal path and the return in the catch, so the timer is stopped
			// and the running operation is removed in every case.
			timer.cancel();
			// The operation to remove is identified by the manual id and the current user's login.
			RunningOperation dispatchOperation = new RunningOperation(6, null, logginService.getCurrentUser().getLogin());
			concurrentAccessService.removeRunningOperation(this.manId, dispatchOperation);
		}
		// OK on success. A failed dispatch returns an error status from the catch block.
		return Status.OK_STATUS;
	}
}
