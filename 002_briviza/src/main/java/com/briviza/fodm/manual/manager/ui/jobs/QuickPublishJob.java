/*
 * Publishes a manual in the background from its Start.xml. It can first copy the delivery into a
 * design folder and rewrite the aircraft set designation in the copy's product file. Deliveries
 * with an older DTD are upgraded through the DTD toolbox, and whichever copy was produced is
 * hashed. It then writes an order.properties for the chosen format and launches the matching
 * external publisher. Scratch files go under tmp/QuickPublisher below the working directory and
 * carry the job's start time in milliseconds, and each preparation stage repoints inputPath so the
 * next stage reads the newest copy.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.manual.IExportService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.LogUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import com.briviza.ops.hashpack.HashManagerImpl;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.OutputKeys;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class QuickPublishJob extends Job{

	/**
	 * Total units given to beginTask; the stages report 10, 20, 20, 20 and a final 20, so even a
	 * run through every stage reaches only 90 of 100.
	 */
	private static int TOTAL_STEPS= 100;

	public static final String DATA_DIRECTORY = "data";
	public static final String TMP_DIRECTORY = "tmp";
	public static final String QUICK_PUBLISHER_DIRECTORY = "QuickPublisher";
	/** folder in which upgraded deliveries are stored */
	public static final String UPGRADE_FOLDER_PATH = "upgrade";
	/** folder in which design versions are stored */
	public static final String DESIGN_FOLDER_PATH = "design";

	/**
	 * DTD version targeted by the publication.
	 */
	public static final String PUBLISH_DTD_VERSION = "10.0";

	/**
	 * Wizard label of the chosen output format; run replaces the dynamic-format labels with their
	 * internal values, which no longer match the PDF, RTF or CADOC keys, and that is what sends
	 * those runs to the OL publisher at launch.
	 */
	private String format = null;

	/**
	 * Path of the Start.xml to publish; run repoints it at the design copy and then at the
	 * upgraded copy, with backslashes doubled after each repointing, before it is written into the
	 * order file.
	 */
	private String inputPath;
	private String colorMode;
	private boolean revisionMarking;

	private String manualName;
	private String effectivity;
	private String acProgram;
	private boolean isGround;
	private boolean isCombineGdu;
	/**
	 * When non-null, triggers the design copy with this value written into the copied product
	 * file's ac-set-designation attribute; null skips that stage entirely.
	 */
	private String acSetDesignation;


	/**
	 * Publication destination handed to every order file writer; the upgrade stage declares a
	 * local of the same name, so later code reads this one as this.outputPath.
	 */
	private String outputPath;
	private String version;

	IProductService productService = null;

	IExportService exportService = null;

	IMultimediaLibraryService multimediaLibraryService = null;

	/**
	 * Manual types recognised by setAdditionalPropertiesForPDFOrRTF, which compares them against
	 * the manual name.
	 */
	public static final String PUBLISH_MANUAL_TYPE_QRH = "QRH";
	public static final String PUBLISH_MANUAL_TYPE_LRH = "LRH";
	public static final String PUBLISH_MANUAL_TYPE_FCOM = "FCOM";
	public static final String PUBLISH_MANUAL_TYPE_LMOM = "LMOM";

	/**
	 * Keys appended to the order file for PDF and RTF output, each with the value Y or N.
	 */
	public static final String PUBLISH_GENERATE_LEOEB = "GENERATE_LEOEB";
	public static final String PUBLISH_GENERATE_LELMB = "GENERATE_LELMB";
	public static final String PUBLISH_ON_GROUND_FORMAT = "ON_GROUND_FORMAT";
	public static final String PUBLISH_GDU_ISO_EFFECT = "GDU_ISO_EFFECT";

	public QuickPublishJob(String format, String inputPath,String colorMode,
			boolean revisionMarking, String manualName, String effectivity,String acProgram,
			boolean isGround,boolean isCombineGdu , String acSetDesignation,
			String outputPath, String version, String manualFullName) {
		// manualFullName only labels the job, while manualName both builds the result file name
		// and selects the extra PDF or RTF flags.
		super("Quick Publish Manual : " + manualFullName);
		this.format = format;
		this.inputPath = inputPath;
		this.colorMode = colorMode;
		this.revisionMarking = revisionMarking;
		this.manualName = manualName;
		this.effectivity = effectivity;
		this.acProgram = acProgram;
		this.isGround  = isGround;
		this.isCombineGdu = isCombineGdu;
		this.acSetDesignation = acSetDesignation;
		this.outputPath = outputPath;
		this.version = version;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(ManualManagerUIActivator.getString("manual.quick.publish.wizard.job.title"), TOTAL_STEPS);
		ManualManagerUIActivator.logInfo("Quick Publish started...");
		// The delivery to process
		File upgradeDir = null;
		File orderProperties = null;

		File designFolder = null;

		// The millisecond start time feeds the duration in the end-of-process log and, as a
		// string, suffixes the design folder, toolbox log, toolbox order and publisher order names
		// of this run.
		Long startTime = System.currentTimeMillis();
		String timestamp = String.valueOf(startTime);

		// The result file name is the manual name, an underscore and this second-precision local
		// stamp, e.g. a manual named FCOM gives FCOM_ followed by the yyyyMMdd_HHmmss value.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date= new Date();
		//getting the system time
		String publishDate = dateFormat.format(date);

		try {
			String currentPath = new File(".").getAbsolutePath();
			String resultFilename = manualName +"_"+ publishDate ; 
			//tmp/QuickPublisher which contains the .properties and the hashfilelist
			File quickPublisherDirectory = new File(currentPath, TMP_DIRECTORY+File.separator+QUICK_PUBLISHER_DIRECTORY);
			// A failure to create the scratch folder is only printed, and the run continues
			// regardless.
			try {
				if (!quickPublisherDirectory.exists()) {
					FileUtils.forceMkdir(quickPublisherDirectory);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			File rootManualFile = null;
			File startFile = null;

			Document startDocument;
			try {
				// Parsed once from the path as given; any exception in this block, including a
				// missing product node or attribute, ends the job with an ERROR status and a KO
				// log.
				startDocument = XmlUtils.getDocumentFromFile(new File(inputPath));
				//check if the designation has changed then create the design version and update the new designation : it must be done before the delivery upgrade
				if (acSetDesignation != null) {
					monitor.setTaskName("Updating aircraft set designation...");
					// create a design folder containing the duplication of the delivery folder
					designFolder = new File(quickPublisherDirectory.getAbsolutePath(), DESIGN_FOLDER_PATH + timestamp);

					// The whole folder holding Start.xml is duplicated, so the designation edit
					// lands in the copy rather than in the original delivery.
					startFile = new File(inputPath);
					//copy the Start.xml folder and its sub-folder to the design folder
					FileUtils.copyDirectory(startFile.getParentFile(), designFolder);

					// get the product.xml path from the start document and take the copy in the design folder
					String productPath = XmlUtils.getNode(startDocument, "//*[@type='product']").getTextContent();
					// The product path read from Start.xml is resolved against the design folder,
					// i.e. treated as relative to the folder that held Start.xml.
					File productFile = new File(designFolder, productPath);

					Document productDoc = XmlUtils.getDocumentFromFile(productFile);

					// found the designation update it
					Node productNode = XmlUtils.getNode(productDoc, "/product");

					// The product root must already carry an ac-set-designation attribute; only
					// its value is replaced.
					Node acSetDesignationNode =  productNode.getAttributes().getNamedItem("ac-set-designation");
					acSetDesignationNode.setNodeValue(acSetDesignation);

					Map<String, String> outputProperties = new HashMap<String, String>();
					// The product file's own DOCTYPE identifiers are passed to the save as output
					// properties so the rewritten file keeps its DTD declaration.
					outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, productDoc.getDoctype().getSystemId());
					outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, productDoc.getDoctype().getPublicId());

					// save updated product.xml
					XmlUtils.saveDocumentIntoFile(productDoc, productFile, outputProperties);

					File startNewFile = new File(designFolder, startFile.getName());

					// From here on, later stages read the copy; backslashes are doubled, e.g.
					// C:\d\Start.xml becomes C:\\d\\Start.xml.
					inputPath = startNewFile.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");

					// folder on which the hash is computed
					rootManualFile = designFolder;
					monitor.worked(10);
				}

				// check if job monitor has been canceled
				if (monitor.isCanceled()){
					// Cancellation returns INFO rather than ERROR, and the finally block still
					// reports work and calls done.
					ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.quick.publish.cancel"));
					return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",ManualManagerUIActivator.getString("manual.quick.publish.cancel"));
				}

				// check if manual version is 8 or 9 then launch dtdtooblox
				if (startDocument != null && startDocument.getDoctype() != null && (
						startDocument.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER8.0//EN")
						|| startDocument.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER9.0//EN"))) {
					// Only a Start.xml whose DOCTYPE public id names version 8.0 or 9.0 is
					// upgraded; other ids, or a document without a DOCTYPE, go straight to
					// publication.
					monitor.setTaskName("Upgrading into DTD 10.0 ...");
					String transformPath = quickPublisherDirectory.getAbsolutePath();
					// The upgrade folder uses a fresh clock reading, not the start timestamp
					// shared by the other files of this run.
					upgradeDir = new File(transformPath, UPGRADE_FOLDER_PATH+ Calendar.getInstance().getTimeInMillis());

					String current = new File( "." ).getAbsolutePath();	

					// This local shadows the outputPath field; it is the toolbox's upgrade target,
					// not the publication destination.
					String  outputPath = upgradeDir.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");

					// Toolbox logs go to logs\DTDToolbox under the working directory; mkdir
					// creates only that last folder, so logs itself has to exist already.
					File logDir = new File(current+"\\logs", "DTDToolbox");
					if (!logDir.exists()){
						logDir.mkdir();
					}

					// file which will contain dtd toolbox logs
					File logFile = new File(logDir, "dtdtoolbox-" + timestamp + ".xml");
					String logPath = logFile.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");

					// The toolbox order asks for a MANUAL conversion of inputPath to 10.0, uses
					// the same timestamp as the log, and is deleted from data once copied into the
					// upgrade folder.
					File dtdToolboxOrderProperties = new File(current, DATA_DIRECTORY+"/DTDToolbox/order_" + timestamp + ".properties");

					LauncherService.createOrderPropertiesForDtdToolbox(dtdToolboxOrderProperties, "MANUAL", inputPath, outputPath, "10.0", logPath);
					LauncherService.launchDtdToolbox(dtdToolboxOrderProperties.getAbsolutePath());
					// copy order.properties of dtdtoolbox in upgraded delivery for hash...
					FileUtils.copyFileToDirectory(dtdToolboxOrderProperties, upgradeDir, true);
					dtdToolboxOrderProperties.delete();

					// The upgraded root is the third-last path segment taken under the upgrade
					// folder, e.g. C:\del\MAN1\data\Start.xml splits into five segments, index 2
					// is MAN1, so the root is the upgrade folder's MAN1 subfolder.
					String[] Folders = inputPath.split("\\\\");
					// upgraded delivery path to calculate the hash on the upgraded delivery
					rootManualFile = new File(upgradeDir, Folders[Folders.length -3]);

					// Start.xml is then looked for directly in that root, whatever name the input
					// file had.
					startFile = new File(rootManualFile, "Start.xml");

					inputPath = startFile.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");

					monitor.worked(20);
					
					// check if job monitor has been canceled
					if (monitor.isCanceled()){
						ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.quick.publish.cancel"));
						return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",ManualManagerUIActivator.getString("manual.quick.publish.cancel"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Publish", startTime, System.currentTimeMillis() ,"KO", e.getMessage()));
				return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
			}

			//calculate the hash list
			if (rootManualFile != null) {
				// Hashing runs only when a design copy or an upgrade was made; if both ran, the
				// upgraded folder, assigned last, is hashed. A failure here skips the inner catch
				// and reaches the outer one.
				HashManagerImpl hash = new HashManagerImpl();
				hash.computeHash(rootManualFile, "", "", "hashfilelist");
			}

			//generate order.properties according to the selected format

			monitor.setTaskName("Generating order.properties...");
			monitor.worked(20);
			// The publisher's order file sits in tmp/QuickPublisher and is named order followed by
			// the start timestamp.
			orderProperties = new File(quickPublisherDirectory, "order" + timestamp + ".properties");

			// check if job monitor has been canceled
			if (monitor.isCanceled()){
				ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.quick.publish.cancel"));
				return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",ManualManagerUIActivator.getString("manual.quick.publish.cancel"));
			}

			// PDF and RTF share one writer whose arguments are identical except for where the
			// result file name goes: one slot for PDF full version, another for other PDF
			// versions, a third for RTF.
			if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(format)) {
				if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full").equals(version)){
					LauncherService.createOrderPropertiesForOpsComposerQuickPublish(orderProperties, colorMode, revisionMarking, null, null, null, resultFilename, null, true, false, false, inputPath, this.outputPath, effectivity, null,true,null);
				}else{
					LauncherService.createOrderPropertiesForOpsComposerQuickPublish(orderProperties, colorMode, revisionMarking, null, null, resultFilename, null, null, true, false, false, inputPath, this.outputPath, effectivity, null,true,null);
				}
				// manualName is passed as the manual type, so extra flags are appended only when
				// it equals QRH, LRH, FCOM or LMOM.
				setAdditionalPropertiesForPDFOrRTF(orderProperties, manualName, acProgram, isGround, isCombineGdu);
			} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(format)) {
				LauncherService.createOrderPropertiesForOpsComposerQuickPublish(orderProperties, colorMode, revisionMarking, null, null, null, null, resultFilename, true, false, false, inputPath, this.outputPath, effectivity, null,true,null);
				setAdditionalPropertiesForPDFOrRTF(orderProperties, manualName, acProgram, isGround, isCombineGdu);
			} else if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label").equals(format) 
					|| ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all.label").equals(format) 
					|| ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label").equals(format) 
					|| ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label").equals(format)) {
				// Each dynamic-format wizard label is swapped for its internal value before being
				// written to the order file.
				if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label").equals(format)){
					format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn");
				}else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all.label").equals(format)){
					format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all");
				}else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label").equals(format)){
					format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn");
				}else if( ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label").equals(format)){
					format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all");
				}
				// Dynamic formats and CADOC pass only the wizard version and target DTD 10.0, with
				// no colour, revision marking or effectivity settings.
				LauncherService.createOrderPropertiesForPublisher(orderProperties, inputPath, this.outputPath, version, "10.0", format);	
			} else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(format)) {
				format = ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc");
				LauncherService.createOrderPropertiesForCadocPublisher(orderProperties, inputPath, this.outputPath, version, "10.0", format);
			}

			monitor.setTaskName("Publishing...");
			monitor.worked(20);

			// check if job monitor has been canceled
			if (monitor.isCanceled()){
				ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.quick.publish.cancel"));
				return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",ManualManagerUIActivator.getString("manual.quick.publish.cancel"));
			}
			
			// launch the publish
			if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(format) || ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(format)){
				// The order file path is passed with doubled backslashes, like inputPath.
				LauncherService.launchOpsComposer(orderProperties.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));	
			} else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(format)) {
				LauncherService.launchCadocPublisher(orderProperties.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));
			} else {
				LauncherService.launchOLPublisher(orderProperties.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));
			}

		} catch (Exception e) {
			// Any exception from hashing, order writing or launching ends here with an ERROR
			// status and a KO end-of-process log.
			e.printStackTrace();
			ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Quick Publish", startTime, System.currentTimeMillis() ,"KO", e.getMessage()));
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);	
		}finally{
			// Runs on every return, including cancellation and errors, so the monitor is always
			// closed.
			monitor.worked(20);
			monitor.done();
		}
		// The OK end-of-process log is written only when no exception and no cancellation
		// occurred.
		ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Quick Publish", startTime, System.currentTimeMillis() ,"OK", null));
		return Status.OK_STATUS;
	}

	/**
	 * Set additional properties for order.properties file if pdf or rtf format is set
	 * @param orderProperties : the order.properties file
	 * @param manualType : the manual type
	 * @param acProgram : the ac program
	 * @param isGround : if pdf is on ground
	 * @param isCombineGDU : if combine with gdu
	 */
	public static void setAdditionalPropertiesForPDFOrRTF(File orderProperties, String manualType, String acProgram, boolean isGround, boolean isCombineGDU) {
		// QRH and LRH share the ground-format flags below; FCOM and LMOM only get their generate
		// flag; any other type appends nothing.
		if (PUBLISH_MANUAL_TYPE_QRH.equals(manualType) || PUBLISH_MANUAL_TYPE_LRH.equals(manualType)) {
			if (PUBLISH_MANUAL_TYPE_QRH.equals(manualType)) {
				// Example: QRH with acProgram L or P appends GENERATE_LEOEB=N, and any other
				// program, including null, appends Y.
				if ("L".equals(acProgram) || "P".equals(acProgram)) {
					// QRH for ac programs L and P (GENERATE_LEOEB=N)
					LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_GENERATE_LEOEB, "N");
				} else {
					LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_GENERATE_LEOEB, "Y");
				}
			} else if (PUBLISH_MANUAL_TYPE_LRH.equals(manualType)) {
				// LRH (GENERATE_LELMB=Y)
				LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_GENERATE_LELMB, "Y");
			}
			// The GDU flag follows isCombineGDU only for ground output, and off ground both flags
			// are N, e.g. LRH on ground without combining gives GENERATE_LELMB=Y,
			// ON_GROUND_FORMAT=Y, GDU_ISO_EFFECT=N.
			if (isGround) {
				LauncherService.appendDataToOrderProperties(orderProperties,PUBLISH_ON_GROUND_FORMAT, "Y");
				if (isCombineGDU) {
					LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_GDU_ISO_EFFECT, "Y");
				} else {
					LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_GDU_ISO_EFFECT, "N");
				}
			} else {
				LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_ON_GROUND_FORMAT, "N");
				LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_GDU_ISO_EFFECT, "N");
			}
		} else if (PUBLISH_MANUAL_TYPE_FCOM.equals(manualType)) {
			LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_GENERATE_LEOEB, "Y");
		} else if (PUBLISH_MANUAL_TYPE_LMOM.equals(manualType)) {
			LauncherService.appendDataToOrderProperties(orderProperties, PUBLISH_GENERATE_LELMB, "Y");
		}
	}
}
