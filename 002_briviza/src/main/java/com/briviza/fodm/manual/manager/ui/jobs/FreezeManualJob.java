/*
 * Runs a manual freeze through the product service in a background Eclipse job, while a timer
 * thread relays progress messages to the monitor. The constructor looks up the product, log,
 * concurrent access and login services from the bundle context. run registers a fresh task id,
 * polls it once a second and calls freezeManual with that id, then stops the polling and
 * unregisters the id. Whether the freeze succeeds or throws a ServiceException, the finally block
 * removes the running operation for the manual under the current user's login.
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

import java.util.Date;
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

/**
 * Freezes a manual (new revision date and previous revision date, for the working product or for
 * all sections) and relays its progress by polling the log service under a task id owned by this
 * job, as DispatchManualJob does. The running operation the freeze wizard registered is removed at
 * the end.
 */
public class FreezeManualJob extends Job {
	/**
	 * A random UUID is made for each job, so that the messages polled belong to this job's task
	 * only.
	 */
	private String taskId;
	private String manId;
	/**
	 * This Boolean is unboxed with booleanValue in run, so it must not be null.
	 */
	private Boolean all;
	private Date startDate;
	private Date endDate;
	private String custoName;
	private IProductService productService;
	private ILogService logService;
	private IConcurrentAccessService concurrentAccessService = null;
	private ILogginService logginService = null;
	private Timer timer;

	public FreezeManualJob(String manualName, String manId, Boolean all, Date startDate, Date endDate, String custoName) {
		super("Freeze Manual " + manualName);
		this.manId = manId;
		this.all = all;
		this.startDate = startDate;
		this.endDate = endDate;
		this.custoName = custoName;
		this.taskId = UUID.randomUUID().toString();
		// All four services are fetched from the UI bundle's context when the job is built, not
		// when it runs.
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
		// Each tick reads the messages logged under taskId and applies them in order: each
		// message's work is added to the monitor, and the last message's text is left as the task
		// name.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				try {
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
			// The task is registered before the first poll, which runs at once because the delay
			// is 0.
			logService.registerTask(taskId);
			// The work units reported through the progress messages count against this total of
			// 100.
			monitor.beginTask("Freeze manual", 100);
			// Polls at once and then every 1000 ms, on the timer's own thread, while freezeManual
			// blocks this job's thread.
			timer.scheduleAtFixedRate(task, 0, 1000);
			Manual manual = productService.getManual(this.manId);
			ManualManagerUIActivator.logInfo("Freeze of Manual " + this.custoName + " - " + manual.getAcProgram() + " - " + manual.getCustomerCode()
					+ " - " + manual.getCustomerName() + " started.");
			// taskId is passed so the service logs its progress under the id the timer reads.
			productService.freezeManual(taskId, this.manId, all.booleanValue(), startDate, endDate);
			timer.cancel();
			logService.unregisterTask(taskId);
			// done is reached only on success; on a ServiceException the job returns its error
			// status without calling it.
			monitor.done();
			ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Freeze of Manual " + this.custoName + " - " + manual.getAcProgram() + " - "
					+ manual.getCustomerCode() + " - " + manual.getCustomerName() + "", startTime, System.currentTimeMillis(), "OK",
					null));
		} catch (ServiceException e) {
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Freeze", startTime, System.currentTimeMillis(), "KO", e.getMessage()));
			e.printStackTrace();
			// The service's error code becomes the status message and the exception is attached.
			// The finally block still runs before this status is returned.
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getErrorCode(), e);
		} finally {
			// Repeats the cancel and the unregister so they also happen when freezeManual throws;
			// a second Timer.cancel has no effect.
			timer.cancel();
			logService.unregisterTask(taskId);
			// The RunningOperation that names the entry to remove for this manual is rebuilt from
			// the constant 1, a null second value and the current login.
			RunningOperation freezeOperation = new RunningOperation(1, null, logginService.getCurrentUser().getLogin());
			concurrentAccessService.removeRunningOperation(this.manId, freezeOperation);
		}
		return Status.OK_STATUS;
	}
}
