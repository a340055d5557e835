package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.LogUtils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Builds one load of a published manual with the Load Packager Tool, as LoadLSBMJob does for each
 * LSBM platform: writes the order properties for the platform given (for example "CADOC") and
 * launches the tool. The load goes to outputPath/load/outputLoadDir.
 */
public class LoadPackagingToolJob extends Job {
	private static int TOTAL_STEPS = 100;
	private static int STEP_VALUE = 25;
	private String inputViewPath;
	private String outputPath;
	private String partNumber;
	private String targetPlatform;
	private String outputLoadDir;
	private boolean isSigned;
	private String certificatePath;
	private String certificatePassword;
	private String lsbmPath;

	public LoadPackagingToolJob(String pInputViewPath, String pOutputPath, String pPartNumber, String pTargetPlatform,
			String pOutputLoadDir, boolean pIsSigned, String pCertificatePath, String pCertificatePassword, String pLsbmPath) {
		super("Load Packaging Tool");
		this.inputViewPath = pInputViewPath;
		this.outputPath = pOutputPath;
		this.partNumber = pPartNumber;
		this.targetPlatform = pTargetPlatform;
		this.outputLoadDir = pOutputLoadDir;
		this.isSigned = pIsSigned;
		this.certificatePath = pCertificatePath;
		this.certificatePassword = pCertificatePassword;
		this.lsbmPath = pLsbmPath;
	}

	@Override
	protected IStatus run(IProgressMonitor pMonitor) {
		pMonitor.beginTask(ManualManagerUIActivator.getString("manual.quick.package.wizard.title"), TOTAL_STEPS);
		Long lStartTime = System.currentTimeMillis();
		ManualManagerUIActivator.logInfo("Quick Packaging started...");
		try {
			pMonitor.worked(STEP_VALUE);
			File lViewFile = new File(this.inputViewPath);
			// If the input view file is missing, nothing is launched and the job returns OK.
			if (lViewFile.exists()) {
				launchPackagingToolLoad(lViewFile, lViewFile.getParent());
				pMonitor.worked(STEP_VALUE);
				ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Quick Packaging", lStartTime, System.currentTimeMillis(), "OK", null));
			}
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
			pMonitor.worked(STEP_VALUE);
			pMonitor.done();
		}
		return Status.OK_STATUS;
	}

	/**
	 * The manual is the "key" attribute of the view file's root. If the input directory holds
	 * exactly one entry, that entry is the packager input.
	 */
	public void launchPackagingToolLoad(final File pInputView, String pInputPath) throws Exception {
		String lManual = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pInputView).getDocumentElement()
				.getAttribute("key");
		File lInput = new File(pInputPath);
		File[] lEntries = lInput.listFiles();
		if (lInput.isDirectory() && lEntries.length == 1) {
			pInputPath = lEntries[0].getAbsolutePath();
		}
		final String loadPTOrderPropertiesPath = LauncherService.createOrderPropertiesForLoadPackagerTool(lManual, partNumber, pInputPath,
				new File(new File(outputPath, "load"), outputLoadDir).getAbsolutePath(), lsbmPath, isSigned, certificatePath,
				certificatePassword, targetPlatform);
		LauncherService.launchLoadPackagerTool(loadPTOrderPropertiesPath);
	}
}
