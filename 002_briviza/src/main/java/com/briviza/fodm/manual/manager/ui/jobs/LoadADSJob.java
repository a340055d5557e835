/*
 * Runs the ADS packaging as a background Eclipse job in two steps. It writes an order properties
 * file from the constructor's fields through LauncherService, then launches the ADS tool on that
 * file and returns the tool's status. The paths are derived from the starter file and the
 * destination folder. Progress is reported as two halves of 100, the second in the finally block.
 * Any exception, including one from deriving the paths, ends the job with an ERROR status that
 * carries the exception's message.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.LogUtils;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Builds the A350 ADS load of a published manual (quick packaging from its metainfo.xml): writes
 * the specific Airnav dispatch order properties, as PublishManualJob does after an ADS publish,
 * and launches the ADS tool. The load goes to destinationFolder/load/A350ADS.
 */
public class LoadADSJob extends Job {
	/**
	 * The two STEP_VALUE steps add up to TOTAL_STEPS: one comes after the properties are written
	 * and one in finally.
	 */
	private static int TOTAL_STEPS = 100;
	private static int STEP_VALUE = 50;
	private String starterFilePath;
	private String destinationFolderPath;
	private String hwId;
	private String arincMode;
	private String partNumber;
	private String publicationModel;
	private String cus;
	private String revDate;
	private String issueNumber;
	private String customization;
	private String generation;
	private boolean isSigned;
	private String certificatePath;
	private String certificatePassword;

	public LoadADSJob(String pStarterFilePath, String pDestinationFolderPath, String pHwId, String pArincMode, String pPartNumber,
			String pPublicationModel, String pCus, String pRevDate, String pIssueNumber, String pCustomization, String pGeneration,
			boolean pIsSigned, String pCertificatePath, String pCertificatePassword) {
		super("Loading ADS");
		this.starterFilePath = pStarterFilePath;
		this.destinationFolderPath = pDestinationFolderPath;
		this.hwId = pHwId;
		this.arincMode = pArincMode;
		this.partNumber = pPartNumber;
		this.publicationModel = pPublicationModel;
		this.cus = pCus;
		this.revDate = pRevDate;
		this.issueNumber = pIssueNumber;
		this.customization = pCustomization;
		this.generation = pGeneration;
		this.isSigned = pIsSigned;
		this.certificatePath = pCertificatePath;
		this.certificatePassword = pCertificatePassword;
	}

	@Override
	protected IStatus run(IProgressMonitor pMonitor) {
		pMonitor.beginTask(ManualManagerUIActivator.getString("manual.quick.package.wizard.title"), TOTAL_STEPS);
		Long lStartTime = System.currentTimeMillis();
		ManualManagerUIActivator.logInfo("Quick Packaging started...");
		IStatus lStatus;
		try {
			// The input is the folder holding the publication folder of the metainfo.xml, as the
			// publish path is for PublishManualJob.
			String lInputPath = new File(starterFilePath).getAbsoluteFile().getParentFile().getParentFile().getAbsolutePath()
					.replaceAll("\\\\", "\\\\\\\\");
			// For a destination of /out, the load folder is /out/load/A350ADS.
			String lLoadOutputPath = new File(new File(destinationFolderPath, "load"), "A350ADS").getAbsolutePath();
			// The file lies relative to the working directory, under tmp/Publish, and is named
			// with the start time in milliseconds; for example, a start time of 123 gives
			// order123.properties.
			File orderProperties = new File(new File(new File(".", "tmp"), "Publish"), "order" + lStartTime + ".properties");
			// All of the constructor's order values go into the file in this one call; isSigned
			// and the certificate fields are passed as given.
			LauncherService.createOrderPropertiesForSpecificAirnavDispatch(orderProperties, lInputPath, lLoadOutputPath, hwId, arincMode,
					partNumber, publicationModel, cus, revDate, issueNumber, customization, generation, isSigned, certificatePath,
					certificatePassword);
			// The first half of the progress is counted once the order file has been written.
			pMonitor.worked(STEP_VALUE);
			// The properties path has its backslashes doubled in the same way as the input path
			// before it goes to the launcher.
			lStatus = LauncherService.launchADSSpecific("com.briviza.fodm.manual.manager.ui",
					orderProperties.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));
			// A launcher status of ERROR severity is logged as KO with its message, and any other
			// severity as OK. This status, not OK_STATUS, becomes the job's result.
			ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Quick Packaging", lStartTime, System.currentTimeMillis(),
					lStatus.getSeverity() == IStatus.ERROR ? "KO" : "OK", lStatus.getMessage()));
		} catch (Exception e) {
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Packaging", lStartTime, System.currentTimeMillis(), "KO",
					e.getMessage()));
			// The finally block still adds its step and calls done before this error status is
			// returned.
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
		} finally {
			// This runs on both paths. On success the monitor reaches 100; on a failure before the
			// first step it ends at 50.
			pMonitor.worked(STEP_VALUE);
			pMonitor.done();
		}
		// This line is reached only when the try block completed, and that block always sets
		// lStatus.
		return lStatus;
	}
}
