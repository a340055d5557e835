/*
 * Background job that packages one manual by writing an order properties file and handing it to
 * LauncherService.launchEQRH. Progress runs on a 100-unit scale in 25-unit steps, and cancellation
 * is checked only before the input check and before the launch. A missing input view file, or a
 * NullArgumentException, ServiceException or other exception, ends with an ERROR status and a KO
 * log line that carries the elapsed time. The finally block adds the last step and calls done on
 * every path.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.exceptions.NullArgumentException;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.LogUtils;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class EqrhPackagingToolJob extends Job {
	/**
	 * Total units given to beginTask. A successful run reaches 75 of these (25 + 25 + 25) before
	 * done is called.
	 */
	private static int TOTAL_STEPS = 100;
	/**
	 * Added once at the start, once after the input file is found and once in finally.
	 */
	private static int STEP_VALUE = 25;
	ILogginService logginService = null;
	private String manual = null;
	private boolean isSigned;
	private String inputViewPath;
	private String outputPath;
	private String partNumber;
	private String certificatePath;
	/**
	 * Passed on to the order file together with isSigned and certificatePath.
	 */
	private String certificatePassword;
	private String lsbmPath;

	public EqrhPackagingToolJob(String pInputViewPath, String pOutputPath, String pPartNumber, boolean pIsSigned, String pCertificatePath,
	        String pCertificatePassword, String pLsbmPath, String pManual, String pAcSetValue, String pDocId) {
		// The job name shows the manual, the set value and the doc id. pAcSetValue and pDocId are
		// used only here.
		super("Packaging Manual : " + pManual + " - " + pAcSetValue + " - " + pDocId);
		this.isSigned = pIsSigned;
		this.inputViewPath = pInputViewPath;
		this.outputPath = pOutputPath;
		this.partNumber = pPartNumber;
		this.certificatePath = pCertificatePath;
		this.certificatePassword = pCertificatePassword;
		this.lsbmPath = pLsbmPath;
		this.manual = pManual;

		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		this.logginService = context.getService(logginServiceReference);

	}

	@Override
	protected IStatus run(IProgressMonitor pMonitor) {

		pMonitor.beginTask(ManualManagerUIActivator.getString("manual.quick.package.wizard.title"), TOTAL_STEPS);
		Long lStartTime = System.currentTimeMillis();
		ManualManagerUIActivator.logInfo("Quick Packaging started...");

		try {
			pMonitor.worked(STEP_VALUE);

			// A cancel at this point returns INFO rather than ERROR, and the finally block still
			// adds its step.
			if (pMonitor.isCanceled()) {
				ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.quick.packaging.cancel"));
				return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",
				        ManualManagerUIActivator.getString("manual.quick.packaging.cancel"));
			}

			// Only the existence of this path is checked before the order file is written.
			File lViewFile = new File(this.inputViewPath);
			// If the input view file is missing, nothing is written or launched, a KO end line is
			// logged, and the job returns an error.
			if (lViewFile.exists()) {

				pMonitor.worked(STEP_VALUE);
				if (pMonitor.isCanceled()) {
					ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.quick.packaging.cancel"));
					return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",
					        ManualManagerUIActivator.getString("manual.quick.packaging.cancel"));
				}

				// The order file sits at ./tmp/Publish/order<start millis>.properties, relative to
				// the working directory. For example, a start time of 12345 gives
				// order12345.properties.
				File orderProperties = new File(new File(new File(".", "tmp"), "Publish"), "order" + String.valueOf(lStartTime) + ".properties");
				LauncherService.createOrderPropertiesForEQRH(orderProperties, "MANUAL", this.manual, this.inputViewPath, this.outputPath,
				        this.partNumber, this.lsbmPath, this.isSigned, this.certificatePath, this.certificatePassword);
				// No cancel check happens after the launch, and the OK end line is logged once
				// launchEQRH returns.
				LauncherService.launchEQRH(orderProperties);
				ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Quick Packaging", lStartTime, System.currentTimeMillis(), "OK", null));
			} else {
				String lMessage = "Input view file not found: " + this.inputViewPath;
				ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Packaging", lStartTime, System.currentTimeMillis(), "KO",
				        lMessage));
				return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", lMessage);
			}
		} catch (NullArgumentException e) {
			// Both this type and ServiceException report their error code as the status message,
			// while any other exception reports getMessage().
			e.printStackTrace();
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Packaging", lStartTime, System.currentTimeMillis(), "KO",
			        e.getErrorCode()));
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getErrorCode(), e);
		} catch (ServiceException e) {
			e.printStackTrace();
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Packaging", lStartTime, System.currentTimeMillis(), "KO",
			        e.getErrorCode()));
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getErrorCode(), e);
		} catch (Exception e) {
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Packaging", lStartTime, System.currentTimeMillis(), "KO",
			        e.getMessage()));
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
		} finally {

			// Runs on every return, including cancels and errors. For a cancel after the first
			// step the bar shows 50 of 100 before done.
			pMonitor.worked(STEP_VALUE);
			pMonitor.done();
		}

		return Status.OK_STATUS;
	}
}
