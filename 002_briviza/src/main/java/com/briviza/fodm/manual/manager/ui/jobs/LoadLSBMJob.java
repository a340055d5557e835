/*
 * Packages a manual into loads by running an external load packager tool once for each selected
 * target, using root attributes read from an XML view file. The view file must be read by
 * initializeAllAttributesFromViewFile before a packager run or createDataDescriptionFile, because
 * those read the fields it fills. After each packager run, the tool's fixed log file is moved to a
 * per-publication, per-platform name. On an unexpected failure the "load" output tree is deleted.
 * Helpers also write a crate description XML, zip a directory tree, write a certificate password
 * to a per-user temp file and find the single OLB_ output folder.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.exceptions.LsbmException;
import com.briviza.fodm.manual.manager.ui.exceptions.NullArgumentException;
import com.briviza.fodm.manual.manager.ui.utils.LSBMUtils;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.LogUtils;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.archive.dao.IArchiveWriter;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each instance holds one packaging request; the fields below are shared between run or
 * launchLSBMLoad and the helpers they call.
 */
public class LoadLSBMJob extends Job
{

	public static final String TMP_DIRECTORY = "tmp";

	public static final String PUBLISH_DIRECTORY = "Publish";

	public static final String MANUAL_DIRECTORY = "manual";

	/**
	 * Relative path, so it resolves against the process working directory; the packager writes
	 * here and movePTlogs relocates it after each run.
	 */
	private static String LOADPACKAGER_LOG_FILE = "data/PackagingTool/temp/packagingTool.log";

	/**
	 * Destination folder for relocated packager logs, also resolved against the working directory.
	 */
	private static String FODM_LOADPACKAGER_LOG_DIR = "logs/PackagingTool/";

	/**
	 * Progress is 100 units reported as four steps of STEP_VALUE: three inside run's try block and
	 * one in its finally block.
	 */
	private static int TOTAL_STEPS = 100;

	private static int STEP_VALUE = 25;

	/**
	 * Resolved from the OSGi bundle context in the constructor; used only to get the current
	 * user's login for the password directory.
	 */
	ILogginService logginService = null;

	/**
	 * Set by checkForMandatoryCertificate: true once the written password file reads back
	 * non-empty, false when it reads back empty.
	 */
	private boolean isCertifExist;

	/**
	 * This field and the next seven are filled by initializeAllAttributesFromViewFile from the
	 * view file's root attributes and stay null until it runs.
	 */
	private String customizedManual = null;

	private Date revDate = null;

	private String acProgram = null;

	private String manual = null;

	private String acSetValue = null;

	private String docId = null;

	private String acSetTypeLabel = null;

	private String norm = null;

	/**
	 * Parses the view's rev-date attribute, which must look like yyyy-MM-dd; kept per instance
	 * because SimpleDateFormat is not thread-safe.
	 */
	private DateFormat format_view = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The five flags below choose which packager runs happen; LPC runs on its own flag, while
	 * maintenance, flight ops and cabin runs also require isLoadNSS.
	 */
	private boolean isLoadNSS;

	private boolean isLoadLPC;

	private boolean isMaintenance;

	private boolean isFlightOps;

	private boolean isCabin;

	private boolean isSigned;

	private String inputViewPath;

	private String outputPath;

	private String identifier;

	private String packageName;

	private String applicabilityDate;

	private String maintenanceSlot;

	private String flightOpsSlot;

	private String cabinSlot;

	private String lpcSlot;

	private String maintFOPSPartNumber;

	private String cabinPartNumber;

	private String lpcPartNumber;

	private String certificatePath;

	private String certificatePassword;

	private String certificatePasswordPath;

	private String lsbmPath;

	/**
	 * Stores the request settings and looks up the ILogginService at construction, so the
	 * activator's bundle must be started before the job is created.
	 */
	public LoadLSBMJob(String inputViewPath, String outputPath, boolean isLoadNSS,
			boolean isLoadLPC, String applicabilityDate, boolean isMaintenance,
			boolean isFlighOps, boolean isCabin, String maintenanceSlot, String flightOpsSlot,
			String cabinSlot, String lpcSlot, String maintFOPSPartNumber, String cabinPartNumber,
			String lpcPartNumber, boolean isSigned, String certificatePath,
			String certificatePassword, String lsbmPath)
	{
		super("Load LSBM");
		this.isLoadNSS = isLoadNSS;
		this.isLoadLPC = isLoadLPC;
		this.isMaintenance = isMaintenance;
		this.isFlightOps = isFlighOps;
		this.isCabin = isCabin;
		this.isSigned = isSigned;
		this.inputViewPath = inputViewPath;
		this.outputPath = outputPath;
		this.identifier = identifier;
		this.packageName = packageName;
		this.applicabilityDate = applicabilityDate;
		this.maintenanceSlot = maintenanceSlot;
		this.flightOpsSlot = flightOpsSlot;
		this.cabinSlot = cabinSlot;
		this.lpcSlot = lpcSlot;
		this.maintFOPSPartNumber = maintFOPSPartNumber;
		this.cabinPartNumber = cabinPartNumber;
		this.lpcPartNumber = lpcPartNumber;
		this.certificatePath = certificatePath;
		this.certificatePassword = certificatePassword;
		this.lsbmPath = lsbmPath;
		// Throws if the bundle has no context; a missing service reference is passed on to
		// getService unchecked.
		final BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		final ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		this.logginService = context.getService(logginServiceReference);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		// Called by the Jobs framework on a worker thread once the job is scheduled.
		monitor.beginTask(ManualManagerUIActivator.getString("manual.quick.package.wizard.title"), TOTAL_STEPS);
		Long startTime =System.currentTimeMillis();
		ManualManagerUIActivator.logInfo("Quick Packaging started...");
		// Computed once so that every target packaged in this run gets log names with the same
		// yyyyMMdd_HHmmss suffix.
		final SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss");
		final String currentDateTime = sdfDateTime.format(new Date());
		String targetPlatForm = "";
		String outputLoadDir = "";
		try
		{
			// Runs before any file work; a NullArgumentException or ServiceException raised here
			// skips the log move and the load directory cleanup done by the generic catch.
			LSBMUtils.checkFormData(isLoadNSS, isLoadLPC, isMaintenance, isFlightOps, isCabin,
					identifier, packageName, applicabilityDate, maintenanceSlot, flightOpsSlot,
					cabinSlot, lpcSlot, maintFOPSPartNumber, cabinPartNumber, lpcPartNumber);
			monitor.worked(STEP_VALUE);
			// Cancellation returns an INFO status, not ERROR; the finally block still adds the
			// last step and calls done.
			if (monitor.isCanceled())
			{
				ManualManagerUIActivator
						.logInfo(ManualManagerUIActivator
								.getString("manual.quick.packaging.cancel"));
				return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.quick.packaging.cancel"));
			}
			// When the view file does not exist, nothing is packaged and the method falls through
			// to OK_STATUS after only two progress steps.
			final File viewFile = new File(inputViewPath);
			if (viewFile.exists())
			{
				FileUtils.listFiles(viewFile.getParentFile(), null, true);
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				// The result is discarded: the parse only checks that applicabilityDate is
				// dd.MM.yyyy, and a ParseException lands in the generic catch, which deletes
				// outputPath/load.
				sdf.parse(applicabilityDate);
				initializeAllAttributesFromViewFile(inputViewPath);
				monitor.worked(STEP_VALUE);
				if (monitor.isCanceled())
				{
					ManualManagerUIActivator
							.logInfo(ManualManagerUIActivator
									.getString("manual.quick.packaging.cancel"));
					return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.quick.packaging.cancel"));
				}
				monitor.worked(STEP_VALUE);
				if (monitor.isCanceled())
				{
					ManualManagerUIActivator
							.logInfo(ManualManagerUIActivator
									.getString("manual.quick.packaging.cancel"));
					return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.quick.packaging.cancel"));
				}
				initializeAllAttributesFromViewFile(inputViewPath);
				// Resolves from the folder holding the view file: a folder with exactly one entry
				// gives that entry's path, otherwise the folder itself.
				final String inputPath = getInputDirectory(new File(inputViewPath).getParent());
				// For example, maintenance alone gives platform DG and output outputPath/load/DG,
				// while maintenance plus flight ops gives platform LG+DG and output
				// outputPath/load/DGLG.
				if (isLoadNSS && (isMaintenance || isFlightOps))
				{
					if (isMaintenance && !isFlightOps)
					{
						targetPlatForm = "DG";
						outputLoadDir = "DG";
					}
					else if (!isMaintenance && isFlightOps)
					{
						targetPlatForm = "LG";
						outputLoadDir = "LG";
					}
					else if (isMaintenance && isFlightOps)
					{
						targetPlatForm = "LG+DG";
						outputLoadDir = "DGLG";
					}
					// Writes an order properties file for the packager and returns its path; the
					// manual value comes from the view's key attribute.
					final String loadPTOrderPropertiesPath = LauncherService.createOrderPropertiesForLoadPackagerTool(manual, maintFOPSPartNumber, inputPath, new File(new File(
							outputPath, "load"), outputLoadDir).getAbsolutePath(), lsbmPath,
							isSigned, certificatePath, certificatePassword, targetPlatForm);
					LauncherService.launchLoadPackagerTool(loadPTOrderPropertiesPath);
					// The packager always logs to the same file, so it is moved after each launch
					// to keep each target's log, e.g. PackagerTool_out_<timestamp>_LG.log for
					// outputPath /x/out.
					movePTlogs(new File(outputPath).getName() + '_' + currentDateTime, targetPlatForm);
				}
				// Independent of the branch above, so one run can package maintenance or flight
				// ops, then cabin, then LPC in that order.
				if (isLoadNSS && isCabin)
				{
					targetPlatForm = "COLBW";
					outputLoadDir = "CABIN";
					final String loadPTOrderPropertiesPath = LauncherService.createOrderPropertiesForLoadPackagerTool(manual, cabinPartNumber, inputPath, new File(new File(
							outputPath, "load"), outputLoadDir).getAbsolutePath(), lsbmPath,
							isSigned, certificatePath, certificatePassword, targetPlatForm);
					LauncherService.launchLoadPackagerTool(loadPTOrderPropertiesPath);
					movePTlogs(new File(outputPath).getName() + '_' + currentDateTime, targetPlatForm);
				}
				if (isLoadLPC)
				{
					targetPlatForm = "NG";
					outputLoadDir = "LPC";
					final String loadPTOrderPropertiesPath = LauncherService.createOrderPropertiesForLoadPackagerTool(manual, lpcPartNumber, inputPath, new File(new File(
							outputPath, "load"), outputLoadDir).getAbsolutePath(), lsbmPath,
							isSigned, certificatePath, certificatePassword, targetPlatForm);
					LauncherService.launchLoadPackagerTool(loadPTOrderPropertiesPath);

					movePTlogs(new File(outputPath).getName() + '_' + currentDateTime, targetPlatForm);
				}

				// Reached only when every selected packager run returned without throwing.
				ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Quick Packaging", startTime,
						System.currentTimeMillis(), "OK", null));
			}
		}
		catch (final NullArgumentException e)
		{
			// For these two exception types the error code becomes the status message and no
			// cleanup is done.
			e.printStackTrace();
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Packaging", startTime,
					System.currentTimeMillis(), "KO", e.getErrorCode()));
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getErrorCode(), e);
		}
		catch (final ServiceException e)
		{
			e.printStackTrace();
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Packaging", startTime,
					System.currentTimeMillis(), "KO", e.getErrorCode()));
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getErrorCode(), e);
		}
		catch (final Exception e)
		{
			// targetPlatForm holds the platform being packaged when the failure happened, or "" if
			// it happened before any target was chosen, so a leftover log is still renamed.
			movePTlogs(new File(outputPath).getName() + '_' + currentDateTime, targetPlatForm);
			final File loadDir = new File(outputPath, "load");
			if (loadDir != null && loadDir.exists())
			{
				try
				{
					// Removes every load produced so far, including those of targets that finished
					// before the failure.
					FileUtils.forceDelete(loadDir);
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}

			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Packaging", startTime,
					System.currentTimeMillis(), "KO", e.getMessage()));
			
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
		}
		finally
		{
			// Runs on every path, including cancellation and errors, so the monitor is always
			// closed.
			monitor.worked(STEP_VALUE);
			monitor.done();
		}
		return Status.OK_STATUS;
	}

	/**
	 * Packages without a progress monitor, using the caller's input path, and reports failure by
	 * throwing instead of returning a status.
	 */
	public void launchLSBMLoad(final File pInputView, String pInputPath, final File pOrderProperties)
			throws Exception
	{

		String lTargetPlatForm = "";
		String lOutputLoadDir = "";

		try
		{
			LSBMUtils.checkFormData(isLoadNSS, isLoadLPC, isMaintenance, isFlightOps, isCabin,
					identifier, packageName, applicabilityDate, maintenanceSlot, flightOpsSlot,
					cabinSlot, lpcSlot, maintFOPSPartNumber, cabinPartNumber, lpcPartNumber);

			if (pInputView.exists())
			{

				final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				sdf.parse(applicabilityDate);
				initializeAllAttributesFromViewFile(pInputView.getAbsolutePath());

				// Reassigning the parameter means the catch block below sees the resolved path
				// when the failure happens after this line.
				pInputPath = getInputDirectory(pInputPath);
				if (isLoadNSS && (isMaintenance || isFlightOps))
				{
					if (isMaintenance && !isFlightOps)
					{
						lTargetPlatForm = "DG";
						lOutputLoadDir = "DG";
					}
					else if (!isMaintenance && isFlightOps)
					{
						lTargetPlatForm = "LG";
						lOutputLoadDir = "LG";
					}
					else if (isMaintenance && isFlightOps)
					{
						lTargetPlatForm = "LG+DG";
						lOutputLoadDir = "DGLG";
					}
					final String loadPTOrderPropertiesPath = LauncherService.createOrderPropertiesForLoadPackagerTool(manual, maintFOPSPartNumber, pInputPath, new File(new File(
							outputPath, "load"), lOutputLoadDir).getAbsolutePath(), lsbmPath,
							isSigned, certificatePath, certificatePassword, lTargetPlatForm);
					LauncherService.launchLoadPackagerTool(loadPTOrderPropertiesPath);
					// Log names use the name of the resolved input path's parent folder and carry
					// no timestamp, so a second run with the same folder and platform fails to
					// move the log.
					movePTlogs(new File(pInputPath).getParentFile().getName(), lTargetPlatForm);
				}
				if (isLoadNSS && isCabin)
				{
					lTargetPlatForm = "COLBW";
					lOutputLoadDir = "CABIN";
					final String loadPTOrderPropertiesPath = LauncherService.createOrderPropertiesForLoadPackagerTool(manual, cabinPartNumber, pInputPath, new File(new File(
							outputPath, "load"), lOutputLoadDir).getAbsolutePath(), lsbmPath,
							isSigned, certificatePath, certificatePassword, lTargetPlatForm);
					LauncherService.launchLoadPackagerTool(loadPTOrderPropertiesPath);
					movePTlogs(new File(pInputPath).getParentFile().getName(), lTargetPlatForm);
				}
				if (isLoadLPC)
				{
					lTargetPlatForm = "NG";
					lOutputLoadDir = "LPC";
					final String loadPTOrderPropertiesPath = LauncherService.createOrderPropertiesForLoadPackagerTool(manual, lpcPartNumber, pInputPath, new File(new File(
							outputPath, "load"), lOutputLoadDir).getAbsolutePath(), lsbmPath,
							isSigned, certificatePath, certificatePassword, lTargetPlatForm);
					LauncherService.launchLoadPackagerTool(loadPTOrderPropertiesPath);

					movePTlogs(new File(pInputPath).getParentFile().getName(), lTargetPlatForm);
				}
			}
		}
		catch (final NullArgumentException e)
		{
			e.printStackTrace();
			ManualManagerUIActivator.logError(ManualManagerUIActivator.getString(e.getErrorCode()));
			throw e;
		}
		catch (final ServiceException e)
		{
			e.printStackTrace();
			ManualManagerUIActivator.logError(ManualManagerUIActivator.getString(e.getErrorCode()));
			throw e;
		}
		catch (final LsbmException e)
		{
			// Rethrown as-is, without logging the error code.
			e.printStackTrace();
			throw e;
		}
		catch (final Exception e)
		{
			// Deletes the "load" folder beside the input path, under the input path's parent
			// folder, which is not the outputPath/load tree written above.
			movePTlogs(new File(pInputPath).getParentFile().getName(), lTargetPlatForm);
			final File loadDir = new File(new File(pInputPath).getParentFile(), "load");
			if (loadDir != null && loadDir.exists())
			{
				FileUtils.forceDelete(loadDir);
			}
			// Only the message survives; the original exception is not attached as the cause.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Does nothing when the packager left no log; an existing destination file makes
	 * FileUtils.moveFile fail, and that IOException is only printed.
	 */
	private void movePTlogs(final String publication, String targetPlatform)
	{
		try
		{
			final File ptLogFile = new File(LOADPACKAGER_LOG_FILE);
			final File fodmPTLogFile = new File(FODM_LOADPACKAGER_LOG_DIR, "PackagerTool_" + publication + "_" + targetPlatform + ".log");
			if (ptLogFile.exists())
			{
				FileUtils.moveFile(ptLogFile, fodmPTLogFile);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fills the view-derived fields from the view's root element; a parse failure throws
	 * IllegalStateException, which run's generic catch handles.
	 */
	private void initializeAllAttributesFromViewFile(String viewFilePath)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The view file is read without resolving external entities
		try
		{
			// If the parser does not support one of these features, the error is printed and
			// parsing still goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		DocumentBuilder builder = null;
		Document doc = null;
		try
		{
			builder = factory.newDocumentBuilder();
			doc = builder.parse(viewFilePath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new IllegalStateException("Cannot read view file : " + viewFilePath, e);
		}

		// Any missing root attribute below throws NullPointerException; only rev-date parse errors
		// are absorbed.
		Node rootNode = doc.getDocumentElement();
		Node customizedManualNode = rootNode.getAttributes().getNamedItem("key");
		// Both customizedManual and manual take the same "key" attribute.
		this.customizedManual = customizedManualNode.getNodeValue();

		Node manualNode = rootNode.getAttributes().getNamedItem("key");
		this.manual = manualNode.getNodeValue();

		Node revDateNode = rootNode.getAttributes().getNamedItem("rev-date");
		this.revDate = null;
		try
		{
			// An unparsable rev-date leaves revDate null, which later shows up as "<no date>" in
			// the crate file written by dateToXML.
			this.revDate = format_view.parse(revDateNode.getNodeValue());
		}
		catch (DOMException e)
		{
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		Node acProgramNode = rootNode.getAttributes().getNamedItem("aircraft-set");
		this.acProgram = acProgramNode.getNodeValue();

		Node acSetTypeLabelNode = rootNode.getAttributes().getNamedItem("ac-set-type");
		this.acSetTypeLabel = acSetTypeLabelNode.getNodeValue();

		Node acSetValueNode = rootNode.getAttributes().getNamedItem("ac-set-value");
		this.acSetValue = acSetValueNode.getNodeValue();

		Node docIdNode = rootNode.getAttributes().getNamedItem("doc-id");
		this.docId = docIdNode.getNodeValue();

		Node normNode = rootNode.getAttributes().getNamedItem("norm");
		this.norm = normNode.getNodeValue();

	}

	/**
	 * When isSigned is false it returns "" and touches no file; otherwise it returns the absolute
	 * path of the password file written under tmp/LoadLSBM/<login>.
	 */
	private String checkForMandatoryCertificate(boolean isLoadNSS, boolean isLoadLPC,
			boolean isMaintenance, boolean isFlightOps, boolean isCabin, boolean isSigned,
			String certificatePassword) throws ServiceException
	{
		File passwordFile = null;
		String passwordFilePath = "";
		if (isSigned)
		{
			final User user = logginService.getCurrentUser();
			File tempUserDir = new File(TMP_DIRECTORY + File.separator + "LoadLSBM" + File.separator
					+ user.getLogin());
			// If writing fails, updatePassword only logs, so the file does not exist, the check
			// below is skipped, and the path is still returned with isCertifExist unchanged.
			passwordFilePath = updatePassword(tempUserDir, certificatePassword);
			passwordFile = new File(passwordFilePath);
			if (passwordFile != null && passwordFile.exists())
			{
				String pwd;
				try
				{
					// A null encoding means the platform default charset, which matches the
					// default-charset bytes written by updatePassword.
					pwd = FileUtils.readFileToString(passwordFile, (String) null).trim();
				}
				catch (IOException e)
				{
					throw new ServiceException("Problem when getting certificate password");
				}
				// A password that is empty after trimming only whitespace and a newline counts as
				// no certificate password.
				if (pwd == null || pwd.length() == 0)
				{
					isCertifExist = false;
					throw new ServiceException("Password file does not exist or is empty");
				}
				isCertifExist = true;
			}
		}
		return passwordFilePath;
	}

	/**
	 * Builds crate > metaData > dataSet > data > dataLoad, plus crate > content > partNumber, and
	 * writes it to path; it needs revDate, acProgram and customizedManual from the view file.
	 */
	public void createDataDescriptionFile(String path, String partNumber, String slot,
			int typeOfCrate) throws Exception
	{
		try
		{
			final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
			final Document dataDocumentXml = documentBuilder.newDocument();
			final Element crateElement = dataDocumentXml.createElement("crate");
			crateElement.setAttribute("releaseDate", dateToXML(this.revDate));
			crateElement.setAttribute("programme", this.acProgram);
			crateElement.setAttribute("platform", "MIS");
			// typeOfCrate 0 gives domain MF, while 1 and 2 give FF; any other value leaves out
			// domain, the data name and every functionalDesignation element.
			switch (typeOfCrate)
			{
				case 0:
				{
					crateElement.setAttribute("domain", "MF");
					break;
				}
				case 1:
				{
					crateElement.setAttribute("domain", "FF");
					break;
				}
				case 2:
				{
					crateElement.setAttribute("domain", "FF");
					break;
				}

			}
			dataDocumentXml.appendChild(crateElement);
			final Element metaDataElement = dataDocumentXml.createElement("metaData");
			crateElement.appendChild(metaDataElement);
			final Element dataSetElement = dataDocumentXml.createElement("dataSet");
			metaDataElement.appendChild(dataSetElement);
			final Element dataElement = dataDocumentXml.createElement("data");
			switch (typeOfCrate)
			{
				case 0:
				{
					dataElement.setAttribute("name", this.customizedManual);
					break;
				}
				case 1:
				{
					dataElement.setAttribute("name", this.customizedManual);
					break;
				}
				case 2:
				{
					// Type 2 prefixes the name, e.g. customizedManual M1 gives data name ccom-M1.
					dataElement.setAttribute("name", "ccom-" + this.customizedManual);
					break;
				}
			}
			dataElement.setAttribute("releaseDate", dateToXML(this.revDate));
			dataSetElement.appendChild(dataElement);
			final Element loadElement = dataDocumentXml.createElement("dataLoad");
			loadElement.setAttribute("partNumber", partNumber);
			dataElement.appendChild(loadElement);
			// Type 0 adds designations 1 and 2, type 1 adds 3, 4 and 5, type 2 adds web
			// designations 1 and 2; with slot S type 1 gives "SOFTWARE 3-FOCT MANUAL S" and so on.
			switch (typeOfCrate)
			{
				case 0:
				{
					final Element functionalDesignationElement1 = dataDocumentXml.createElement("functionalDesignation");
					functionalDesignationElement1.setAttribute("value", "SOFTWARE 1-FOCT MANUAL " + slot);
					loadElement.appendChild(functionalDesignationElement1);
					final Element functionalDesignationElement2 = dataDocumentXml.createElement("functionalDesignation");
					functionalDesignationElement2.setAttribute("value", "SOFTWARE 2-FOCT MANUAL " + slot);
					loadElement.appendChild(functionalDesignationElement2);
					break;
				}
				case 1:
				{
					final Element functionalDesignationElement3 = dataDocumentXml.createElement("functionalDesignation");
					functionalDesignationElement3.setAttribute("value", "SOFTWARE 3-FOCT MANUAL " + slot);
					loadElement.appendChild(functionalDesignationElement3);
					final Element functionalDesignationElement4 = dataDocumentXml.createElement("functionalDesignation");
					functionalDesignationElement4.setAttribute("value", "SOFTWARE 4-FOCT MANUAL " + slot);
					loadElement.appendChild(functionalDesignationElement4);
					final Element functionalDesignationElement5 = dataDocumentXml.createElement("functionalDesignation");
					functionalDesignationElement5.setAttribute("value", "SOFTWARE 5-FOCT MANUAL " + slot);
					loadElement.appendChild(functionalDesignationElement5);
					break;
				}
				case 2:
				{
					final Element functionalDesignationElement6 = dataDocumentXml.createElement("functionalDesignation");
					functionalDesignationElement6.setAttribute("value", "SOFTWARE 1-FOCT WEB MANUAL " + slot);
					loadElement.appendChild(functionalDesignationElement6);
					final Element functionalDesignationElement7 = dataDocumentXml.createElement("functionalDesignation");
					functionalDesignationElement7.setAttribute("value", "SOFTWARE 2-FOCT WEB MANUAL " + slot);
					loadElement.appendChild(functionalDesignationElement7);
					break;
				}
			}
			final Element contentElement = dataDocumentXml.createElement("content");
			crateElement.appendChild(contentElement);
			final Element pnElement = dataDocumentXml.createElement("partNumber");
			pnElement.setAttribute("value", partNumber);
			pnElement.setAttribute("type", "load");
			contentElement.appendChild(pnElement);

			final File crateFile = new File(path);
			final File dataFolder = crateFile.getParentFile();
			// Creates the crate file's parent folder first, so path may point into a folder that
			// does not exist yet.
			FileUtils.forceMkdir(dataFolder);
			FileOutputStream output = null;
			try
			{
				output = new FileOutputStream(crateFile);
				final Source source = new DOMSource(dataDocumentXml);
				final Result transResult = new StreamResult(output);
				final TransformerFactory transformerFactory = TransformerFactory.newInstance();
				final Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty(
						"{http://xml.apache.org/xalan}indent-amount", "4");
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.transform(source, transResult);
				// Clearing output before closing stops the finally block from closing it a second
				// time; a close failure here propagates as an IOException.
				final FileOutputStream outputToClose = output;
				output = null;
				outputToClose.close();
			}
			finally
			{
				if (output != null)
				{
					try
					{
						output.close();
					}
					catch (final IOException e)
					{
						e.toString();
					}
				}
			}
		}
		catch (final FileNotFoundException e)
		{
			// FileNotFoundException must be caught before IOException because it is a subclass of
			// it. Every other type is rethrown with a fixed message, losing the cause.
			throw new ServiceException("FileNotFound Exception");
		}
		catch (final IOException e)
		{
			throw new IOException("IO Exception");
		}
		catch (final TransformerException e)
		{
			throw new TransformerException("Transformer Exception");
		}
		catch (final ParserConfigurationException e)
		{
			throw new ParserConfigurationException("ParserConfiguration Exception");
		}
		catch (final DOMException e)
		{
			throw new Exception("DOM Exception");
		}
		catch (final Exception e)
		{
			throw new Exception("Service Exception");
		}
	}

	/**
	 * Formats as two-digit day, English three-letter month and four-digit year, always in US
	 * locale whatever the default locale is.
	 */
	public String dateToXML(final Date date)
	{
		if (date != null)
		{
			final DateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
			return df.format(date);
		}
		else
		{
			return "<no date>";
		}
	}

	/**
	 * FileUtils.cleanDirectory deletes the folder's contents but keeps the folder; it throws
	 * IllegalArgumentException for a missing folder, which the second catch logs.
	 */
	private void cleanWorkingDirectories(final File tempLoadDir)
	{
		// Clear Load existing directory . The directory is cleared only if exists
		try
		{
			FileUtils.cleanDirectory(tempLoadDir);
		}
		catch (final IOException e)
		{
			ManualManagerUIActivator.logError("Cannot clean working directories : " + tempLoadDir.getAbsolutePath());
			return;
		}
		catch (final Exception e)
		{
			ManualManagerUIActivator.logError("Cannot clean working directories" + tempLoadDir.getAbsolutePath());
			return;
		}
	}

	/**
	 * Writes a zip of dirToTar's contents to tarFile, creating tarFile's parent folder first; a
	 * dirToTar that is not a directory ends in IllegalStateException.
	 */
	public void createArchive(final File tarFile, final File dirToTar)
	{

		IArchiveWriter archiveWriter = null;

		final File parentDir = tarFile.getParentFile();
		try
		{
			FileUtils.forceMkdir(parentDir);

			final OutputStream os = new FileOutputStream(tarFile);
			final File[] files = dirToTar.listFiles();

			archiveWriter = new ZipArchiveWriter(os);

			File fileToTar;
			InputStream in;

			// Walks the top-level entries in reverse listing order, so the zip's top-level entries
			// appear in that reversed order.
			for (int i = files.length - 1; i >= 0; i--)
			{
				fileToTar = files[i];

				final String filename = ToolSet.getRelativeFileName(dirToTar, fileToTar);

				if (fileToTar.isFile())
				{
					in = new FileInputStream(fileToTar);
					try
					{
						// A failed write of one top-level file is printed and skipped; the rest of
						// the archive is still written.
						archiveWriter.writeEntry(filename, in);
					}
					catch (final IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						in.close();
					}
				}
				else
				{
					// Subfolders are named relative to dirToTar's own name, inside
					// addDirectoryToArchive.
					addDirectoryToArchive(archiveWriter, fileToTar, dirToTar.getName());
				}
			}
		}
		catch (Exception e1)
		{
			ManualManagerUIActivator.logError("Cannot create archive : " + tarFile.getAbsolutePath());
			throw new IllegalStateException("Cannot create archive : " + tarFile.getAbsolutePath(), e1);
		}
		finally
		{
			if (archiveWriter != null)
			{
				try
				{
					// finish must run before close so the archive is completed; it runs on the
					// success path and after a failure.
					archiveWriter.finish();
					archiveWriter.close();
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds every file under dir recursively; an error on one file is printed and the walk
	 * continues with the next.
	 */
	private void addDirectoryToArchive(final IArchiveWriter archiveWriter, final File dir,
			String publishDirName)
	{
		for (final File fileToTar : dir.listFiles())
		{
			InputStream in = null;
			try
			{
				if (fileToTar.isFile())
				{
					// Entry names are the path after the first path segment equal to the archive
					// root's name. For example, root "Publish" and file
					// "/x/Publish/a/b.xml" give "a/b.xml".
					final String path = File.separator + fileToTar.getPath();
					// The leading separator lets a relative path that starts with the root name
					// match too: "Publish/a/b.xml" becomes "/Publish/a/b.xml", index 0, substring
					// from 0 + 7 + 2 = 9, giving "a/b.xml"; the 2 skips both separators.
					final int index = path.indexOf(File.separator + publishDirName + File.separator);
					final String filename = path.substring(
							index + publishDirName.length() + 2);

					in = new FileInputStream(fileToTar);

					archiveWriter.writeEntry(filename, in);
				}
				else
				{
					addDirectoryToArchive(archiveWriter, fileToTar, publishDirName);
				}
			}
			catch (final FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Writes the trimmed password plus a newline to a file named by the CERTIFICATE_PSSWD load
	 * property inside tempUserDir and returns its absolute path.
	 */
	private String updatePassword(File tempUserDir, String pwd) throws ServiceException
	{
		final String newPasswordFileContent = pwd.trim() + "\n";
		final File passwordFile = new File(tempUserDir,
				ManualManagerUIActivator.getLoadProperty("CERTIFICATE_PSSWD"));
		try
		{
			// With a plain file name as the property, this creates tmp/LoadLSBM, the folder above
			// the per-user folder.
			FileUtils.forceMkdir(passwordFile.getParentFile().getParentFile());
			ManualManagerUIActivator.logInfo("Parent password file is located in: "
					+ passwordFile.getParentFile().getParentFile());
			FileUtils.writeByteArrayToFile(passwordFile, newPasswordFileContent.getBytes());

		}
		catch (IOException e)
		{
			// The failure is logged and swallowed, and the path is still returned, so callers must
			// check that the file exists.
			ManualManagerUIActivator.logError("ERROR_CERTIFICATE_PROPERTY_UPDATE_PSWD_MSG_KEY");
			e.printStackTrace();
		}

		return passwordFile.getAbsolutePath();
	}

	/**
	 * Returns the single child of publishTopDir whose name starts with OLB_; zero matches, two or
	 * more matches, or a match that is a file all end in a ServiceException.
	 */
	private File getpublishFinalOutputDirectory(File publishTopDir) throws ServiceException
	{
		File publishOutDir = null;
		FileFilter filter = new FileFilter()
		{

			@Override
			public boolean accept(File file)
			{
				return file.getName().startsWith("OLB_");
			}
		};
		File[] fileList = publishTopDir.listFiles(filter);
		if ((fileList != null) && (fileList.length == 1))
		{
			publishOutDir = fileList[0];
		}
		if ((publishOutDir != null) && publishOutDir.isDirectory())
		{
			return publishOutDir;
		}
		else
		{
			ManualManagerUIActivator.logError(ManualManagerUIActivator
					.getString("manual.publish.lsbm.error"));
			throw new ServiceException(ManualManagerUIActivator
					.getString("manual.publish.lsbm.error"));
		}
	}

	/**
	 * A directory with exactly one entry gives that entry's absolute path; a directory with zero
	 * or several entries is returned unchanged; a non-directory gives its parent's absolute path.
	 */
	private String getInputDirectory(String inputPath)
	{
		File inputFile = new File(inputPath);
		File[] olbPublications = inputFile.listFiles();
		if (inputFile.isDirectory())
		{
			// The loop runs once here, because the array has exactly one element.
			if (olbPublications.length == 1)
			{
				for (File olbPublication : olbPublications)
				{
					inputPath = olbPublication.getAbsolutePath();
				}
			}
		}
		else
		{
			inputPath = inputFile.getParentFile().getAbsolutePath();
		}
		return inputPath;
	}
}
