/*
 * Prints one manual solution to PDF as a background Eclipse job. run gathers that solution plus
 * any dispatch and milopsitem solutions reached through the product's DU link table, lays out a
 * working tree under a timestamped folder in the user's preview directory, and hands it to an
 * external composer through LauncherService. The solutions list is the state every helper walks,
 * with index 0 always the requested solution, so link resolution must finish before the DU, MU,
 * illustration and descriptor files are written. The helpers also rely on the service fields and
 * timestampDirectory that run sets first. Afterwards run checks for a non-empty PDF under
 * PDF/PAPER/FULL, opens it with the Windows file handler, and in finally deletes the working
 * folder and order file and releases the services.
 */
package com.briviza.fodm.manual.explorer.ui.jobs;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.SolutionData;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The constructor only records the solution and the user. All service lookups, file work and the
 * composer launch happen inside run, on the job's worker thread once the job is scheduled.
 */
public class LaunchPrintPDFJob extends Job {

	// monitoring 
	private static int TOTAL_STEPS = 80;
	/**
	 * Progress units reported after each of the three stages in run. Three steps of 20 add up to
	 * 60 of the 80 units given to beginTask, and monitor.done in finally closes the task whatever
	 * has been reported.
	 */
	private static int STEP_VALUE = 20;

	/**
	 * These folder names under the timestamped working directory must match the relative paths
	 * written into Start.xml and product.xml, such as ./DATA/DU/ and ./DU/.
	 */
	private static final String DATA_DIRECTORY = "DATA";

	private static final String DU_DIRECTORY = "DU";

	private static final String MU_DIRECTORY = "MU";

	private static final String ILLUS_DIRECTORY = "ILLUS";

	private static final String EXTOBJ_DIRECTORY = "EXTOBJ";

	private static final String PDF_DIRECTORY = "PDF";

	/**
	 * Subpath below the PDF output folder where run looks for the composed file, giving
	 * <preview>/PDF/PAPER/FULL/<manual>_<timestamp>.pdf.
	 */
	private static final String GENERATED_FOLDERS = "PAPER/FULL";

	/**
	 * Starts with only the constructor's solution; run may append linked solutions, and every
	 * later step iterates this list. Index 0 is treated as the solution being printed, for example
	 * for the logo lookup, the first psl and the error messages.
	 */
	private List<Solution> solutions;

	private User currentUser;

	/**
	 * Set by run to <preview dir>/<millis>. createStartFile writes Start.xml here, so it must be
	 * set before that call, and the finally block deletes the whole tree.
	 */
	private File timestampDirectory;

	/**
	 * Created in run next to the timestamp directory and deleted in finally. It stays null if run
	 * fails before reaching that point, and the null check in finally covers that case.
	 */
	private File orderPropertiesFile;

	
	// services
	IProductService productService = null;
	/**
	 * These service fields are null until run fetches them from the bundle context, so the helper
	 * methods work only while run is executing; run releases the references again in finally.
	 */
	IFleetService fleetService = null;
	IProductElementService productElementService = null;
	IMultimediaLibraryService multimediaLibraryService = null;

	/**
	 * Wraps the single solution in a mutable list so run can extend it; the job name shown in the
	 * progress UI includes its identifier.
	 */
	public LaunchPrintPDFJob(Solution solutionToPrint, User currentUser) {
		super("Launching Print PDF : " + solutionToPrint.getIdentifier());
		this.solutions = new ArrayList<Solution>();
		solutions.add(solutionToPrint);
		this.currentUser = currentUser;

	}

	/**
	 * Runs in three monitored stages: build the input folders, write the XML descriptors, then
	 * compose and open the PDF. Cancellation is checked between stages and returns an INFO status.
	 * A ServiceException returns ERROR with its error code, and any other exception returns ERROR
	 * with its message. The finally block runs on every one of these returns, as well as on
	 * success.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		// Init job
		monitor.beginTask("job title", TOTAL_STEPS);

		// get services
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		// Each reference obtained here is released with ungetService in the finally block, so the
		// four lookups and the four releases must stay paired.
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context
				.getServiceReference(IMultimediaLibraryService.class);
		multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
		fleetService = context.getService(fleetServiceReference);

		try {
			// Create directory

			monitor.setTaskName("Create folder structure...");
			// The product comes from the first solution. Its manual supplies the name when the
			// product has no customised manual name, and that name becomes the prefix of the
			// result PDF.
			Product product = productService.getProduct(solutions.get(0).getProductId());
			Manual manual = productService.getManual(product.getManualId());
			String manualName = product.getCustoManualName();
			if (manualName == null) {
				manualName = manual.getManualName();
			}

			// create folder where all file will go
			File previewFile = WorkspaceUtils.createPreviewDirectoryForProductAndUser(solutions.get(0).getProductId(),
					currentUser);

			// The millisecond value names this print's working directory and is reused for the
			// order file and the PDF name; a value T gives orderT.properties and <manual>_T.pdf.
			String timestamp = String.valueOf(System.currentTimeMillis());
			timestampDirectory = new File(previewFile, timestamp);
			if (!timestampDirectory.exists()) {
				FileUtils.forceMkdir(timestampDirectory);
			}

			// create DATA folder
			File dataDirectory = new File(timestampDirectory, DATA_DIRECTORY);
			if (!dataDirectory.exists()) {
				FileUtils.forceMkdir(dataDirectory);
			}
			
			
			// copy DTD Folder
			this.createDtdFolder(dataDirectory);

			
			// Products with a non-null prodType other than "civil" take this path, and civil or
			// untyped products take the else branch. Both change the list only when the printed
			// solution's content contains a closing opsproc tag.
			if(product.getProdType()!= null && !"civil".equals(product.getProdType())){
				Solution solution = this.solutions.get(0);
				if (solution.getContent().contains("</opsproc>")) {
					// The product's DU link table is parsed as XML; a null document skips link
					// resolution and leaves only the printed solution.
					Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
					if (dulinktableDocument != null) {
						// Selects every source element that has a duref whose targetinvid equals
						// the printed identifier up to its first dot; identifier ABC.001 gives
						// targetinvid='ABC'.
						List<Node> durefs = XmlUtils.getNodes(dulinktableDocument,
								"//source[duref[@targetinvid='"
										+ solution.getIdentifier().substring(0, solution.getIdentifier().indexOf("."))
										+ "']]");
						for (Node node : durefs) {
							
							// A source without a solution-code attribute is skipped, because
							// nothing can be looked up by identifier.
							if (node.getAttributes().getNamedItem("solution-code") != null) {
								String identifier = node.getAttributes().getNamedItem("solution-code").getNodeValue();
								// Resolves the source's solution-code to a product element in this
								// product, then to that element's Solution.
								ProductElement sourceProductElement = productElementService
										.getProductElementInProductByIdentifier(identifier, product.getId());
								Solution milopsSource = productElementService
										.getSolution(sourceProductElement.getId());
								// Only milopsitem sources are followed one level further: each of
								// their duref targets is looked up and its child solutions are
								// scanned.
								if (milopsSource.getContent().contains("</milopsitem")) {
									// All duref children of this milopsitem source; their
									// targetinvid values name the linked product elements.
									List<Node> refs = XmlUtils.getNodes(dulinktableDocument,
											"//source[@solution-code='" + milopsSource.getIdentifier() + "']/duref");
									for (Node milopsRefs : refs) {
										String linkIdentifier = milopsRefs.getAttributes().getNamedItem("targetinvid")
												.getNodeValue();
										ProductElement invariantLinked = productElementService
												.getProductElementInProductByIdentifier(linkIdentifier,
														product.getId());
										// Targets that are not found in this product are ignored.
										if (invariantLinked != null) {
										// Only children that are Solution instances and whose
										// content contains a dispatchitem element are added.
										List<ProductElement> sols = productElementService
												.getChildren(invariantLinked.getId());
										
										for (ProductElement productElement : sols) {
											if (productElement instanceof Solution) {
												Solution solRef = (Solution) productElement;
												// The contains check relies on Solution equality and
												// keeps a dispatch item from being added twice when
												// several links reach it.
												if (solRef.getContent().contains("</dispatchitem")&& ! this.solutions.contains(solRef)) {
													this.solutions.add(solRef);
													// The milopsitem source is added right after its
													// first qualifying dispatch item, so it enters the
													// list only when at least one dispatch item was
													// found, and at most once.
													if(!solutions.contains(milopsSource)){
														solutions.add(milopsSource);
													}
												}
											}
										}
										}
									}
			
								}
							}
						}
					}
				}
			} else {
				
				Solution solution = this.solutions.get(0);
				if (solution.getContent().contains("</opsproc>")) {
					Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
					if (dulinktableDocument != null) {
						// In this branch the matching duref must itself contain an opsprocref
						// child. The found source is added directly when it is a dispatch item,
						// with no second hop through milopsitem.
						List<Node> durefs = XmlUtils.getNodes(dulinktableDocument,
								"//source[duref[@targetinvid='"
										+ solution.getIdentifier().substring(0, solution.getIdentifier().indexOf("."))
										+ "']/opsprocref]");
						for (Node node : durefs) {
							
							if (node.getAttributes().getNamedItem("solution-code") != null) {
								String identifier = node.getAttributes().getNamedItem("solution-code").getNodeValue();
								ProductElement sourceProductElement = productElementService
										.getProductElementInProductByIdentifier(identifier, product.getId());
								Solution solSource = productElementService.getSolution(sourceProductElement.getId());
								// Deduplicated in the same way as the other branch; sources that
								// are not dispatch items are dropped.
								if (solSource.getContent().contains("</dispatchitem") &&! this.solutions.contains(solSource)) {
									solutions.add(solSource);
								}
							}
						}
					}
				}
			}
			
			
			
			// create DU folder
			createDUFolder(dataDirectory);

			// create MU folder
			createMUFolder(dataDirectory);

			// copy ILLUS and EXOBJ
			copyIllusAndExtobj(dataDirectory);

			// check if aborted
			if (monitor.isCanceled()) {
				// Cancellation is noticed only between stages. At this point the working tree
				// already exists, and the finally block removes it.
				ManualExplorerUIActivator.logInfo("Print PDF has been canceled.");
				return new Status(Status.INFO, "com.briviza.fodm.manual.explorer.ui", "Print PDF has been canceled.");
			}
			monitor.worked(STEP_VALUE);

			// Create XML files
			monitor.setTaskName("Create XML files...");
			
			
			// create start.xml
			this.createStartFile();

			// create product.xml
			this.createProductXML(dataDirectory, product, manual);

			// create product_mdata.xml
			createProductMetadataXml(manual, product, dataDirectory);

			// create product_links.xml
			createDulinktableXml(dataDirectory, product);

			// check if aborted
			if (monitor.isCanceled()) {
				ManualExplorerUIActivator.logInfo("Print PDF has been canceled.");
				return new Status(Status.INFO, "com.briviza.fodm.manual.explorer.ui", "Print PDF has been canceled.");
			}
			monitor.worked(STEP_VALUE);

			monitor.setTaskName("Printing of solution...");

			// create properties file for OPS Composer
			orderPropertiesFile = new File(previewFile, "order" + timestamp + ".properties");

			// launch OPS Composer
			String resultFilename = manualName + "_" + timestamp;

			// Each backslash is doubled, so C:\a\b becomes C:\\a\\b. In the regex, \\\\ matches
			// one backslash, and the replacement \\\\\\\\ emits two.
			String inputPath = new File(timestampDirectory, "Start.xml").getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");
			String outputPath = new File(previewFile, PDF_DIRECTORY).getAbsolutePath().replaceAll("\\\\",
					"\\\\\\\\");

			// The previous PDF output folder for this product and user is wiped before composing,
			// so the existence check below can only see the new result.
			File output = new File(outputPath);
			FileUtils.deleteQuietly(output);
			// The order file names Start.xml as input, the PDF folder as output and resultFilename
			// as the base name of the result; the meaning of the other positional arguments is
			// defined by LauncherService.
			LauncherService.createOrderPropertiesForOpsComposerQuickPublish(orderPropertiesFile, null, true, null,
					null, null, resultFilename, null, true, false, false, inputPath, outputPath, null, "PREVIEW", true,
					null);

			// The PDF is looked for right after this call returns, with no waiting in between.
			LauncherService.launchOpsComposer(
					orderPropertiesFile.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));
												

			File generatedOutput = new File(outputPath, GENERATED_FOLDERS);

			File generatedPdf = new File(generatedOutput, resultFilename + ".pdf");

			// A missing or empty PDF is logged and the job ends with an ERROR status.
			if (!generatedPdf.exists() || (generatedPdf.exists() && generatedPdf.length() == 0)) {
				// The message names the first solution, the one the user asked to print, even when
				// linked solutions were included.
				ManualExplorerUIActivator
						.logError("OPS Composer error while printing solution " + solutions.get(0).getIdentifier() + ".");
				return new Status(Status.ERROR, "com.briviza.fodm.manual.explorer.ui",
						"OPS Composer error while printing solution " + solutions.get(0).getIdentifier() + ".");
			}


			// Any ack file in the output folder is removed once the PDF check has passed.
			File fileToDelete = new File(outputPath, "ack");
			if (fileToDelete != null && fileToDelete.exists()) {
				FileUtils.deleteQuietly(fileToDelete);
			}

			monitor.worked(STEP_VALUE);

			// Show PDF
			monitor.setTaskName("Opening PDF...");
			// check if aborted
			if (monitor.isCanceled()) {
				// A cancel at this late stage removes the produced PDF and, if anything remains,
				// the PAPER/FULL folder, so nothing is opened.
				ManualExplorerUIActivator.logInfo("Print PDF has been canceled.");
				// if the pdf has been generated, then delete it
				if (generatedPdf.exists()) {
					FileUtils.deleteQuietly(generatedPdf);
				}
				// delete folders
				String[] generatedFiles = generatedOutput.list();
				// File.list returns null when the folder is missing or cannot be read, so the
				// delete is attempted only on an existing, non-empty folder.
				if(generatedFiles != null && generatedFiles.length >0){
					FileUtils.deleteDirectory(generatedOutput);
				}

				return new Status(Status.INFO, "com.briviza.fodm.manual.explorer.ui", "Print PDF has been canceled.");
			}
			if (generatedPdf.exists()) {
				// Hands the PDF path to the Windows URL handler, which opens it in the program
				// associated with PDF files; exec starts that process and does not wait for it.
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + generatedPdf);
			}
		} catch (ServiceException e) {
			// ServiceException is caught before the general Exception, so its error code, not its
			// message, becomes the log text and the status message.
			e.printStackTrace();
			ManualExplorerUIActivator.logError(e.getErrorCode());
			return new Status(Status.ERROR, "com.briviza.fodm.manual.explorer.ui", e.getErrorCode(), e);
		} catch (Exception e) {
			e.printStackTrace();
			ManualExplorerUIActivator.logError(e.getMessage());
			return new Status(Status.ERROR, "com.briviza.fodm.manual.explorer.ui", e.getMessage(), e);
		} finally {
			// finally also runs after the early returns above, so the working directory and order
			// file are removed on success, cancel and error. The generated PDF lives outside the
			// timestamp directory and is kept.
			monitor.done();
			// delete folder
			if (timestampDirectory != null && timestampDirectory.exists()) {
				try {
					FileUtils.deleteDirectory(timestampDirectory);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// delete properties file
			if (orderPropertiesFile != null && orderPropertiesFile.exists()) {
				orderPropertiesFile.delete();
			}
			// Releases the services fetched at the start of run; the fields still hold the objects
			// afterwards, but they should not be used once released.
			context.ungetService(productServiceReference);
			context.ungetService(productElementServiceReference);
			context.ungetService(multimediaLibraryServiceReference);
			context.ungetService(fleetServiceReference);
		}

		// Reached only when no earlier return was taken: the PDF existed, was not empty and the
		// job was not cancelled before opening.
		return Status.OK_STATUS;
	}

	/**
	 * Copy the illustrations, external objects and logo referenced by the solutions.
	 * 
	 * @param dataDirectory
	 * @throws Exception
	 */
	private void copyIllusAndExtobj(File dataDirectory) throws Exception {
		// create ILLUS folder
		File illusDirectory = new File(dataDirectory, ILLUS_DIRECTORY);
		if (!illusDirectory.exists()) {
			FileUtils.forceMkdir(illusDirectory);
		}
		// creeate EXTOBJ folder
		File extObjDirectory = new File(dataDirectory, EXTOBJ_DIRECTORY);
		if (!extObjDirectory.exists()) {
			FileUtils.forceMkdir(extObjDirectory);
		}

		// get list of files to copy
		for (Solution solution : solutions) {
			// for each solution get binaryObject by href
			Document solutionDoc = XmlUtils.getDocumentFromString(solution.getContent());
			// Both fileref and symbol href attributes are collected. Only the file name part of
			// each href is used for the lookup, so any directory components in the href are
			// ignored.
			List<Node> nodes = XmlUtils.getNodes(solutionDoc, "//fileref/@href");
			nodes.addAll(XmlUtils.getNodes(solutionDoc, "//symbol/@href"));

			for (Node hrefNode : nodes) {
				// check if the href correspond to a document
				File doc = new File(hrefNode.getNodeValue());
				// An href that matches no document in the solution's product is skipped without
				// error.
				ExternalDocument extDoc = multimediaLibraryService.getDocumentByFilenameAndProduct(doc.getName(),
						solution.getProductId());
				if (extDoc != null) {
					BinaryObject bo = multimediaLibraryService.getBinaryObject(extDoc.getBinaryObjectId());
					// write bo to its destination
					File outputDir = null;
					// Documents whose location is exactly ILLUS go to the ILLUS folder; every
					// other location goes to EXTOBJ.
					if (extDoc.getLocation().equals("ILLUS")) {
						outputDir = illusDirectory;
					} else {
						// EXTOBJ
						outputDir = extObjDirectory;
					}
					File outputFile = new File(outputDir, extDoc.getFileName());
					// A file already written for an earlier href or solution is not written again,
					// so an illustration shared by several solutions is copied once.
					if (!outputFile.exists()) {
						FileOutputStream fos = new FileOutputStream(outputFile);
						fos.write(bo.getObject());
						fos.close();
					}
					// ExternalObject can have associated files need them too
					if (extDoc.getCompanionId() != null && extDoc.getCompanionPath() != null) {
						bo = multimediaLibraryService.getBinaryObject(extDoc.getCompanionId());
						outputFile = new File(illusDirectory, extDoc.getCompanionPath());
						if (!outputFile.exists()) {
							FileOutputStream fos = new FileOutputStream(outputFile);
							fos.write(bo.getObject());
							fos.close();
						}
					}
				}
			}
		}

		// also take logo
		ExternalDocument logo = multimediaLibraryService.getLogoInProduct(solutions.get(0).getProductId());
		// The logo is looked up once, for the first solution's product, and placed in ILLUS if
		// that product has one.
		if (logo != null) {
			BinaryObject bo = multimediaLibraryService.getBinaryObject(logo.getBinaryObjectId());
			File outputFile = new File(illusDirectory, logo.getFileName());
			if (!outputFile.exists()) {
				FileOutputStream fos = new FileOutputStream(outputFile);
				fos.write(bo.getObject());
				fos.close();
			}
		}

	}

	/**
	 * Create /DATA/DU folder with the solution contents.
	 * 
	 * @param dataDirectory
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void createDUFolder(File dataDirectory) throws Exception {
		// create DU folder under the parent directory
		File duFolder = new File(dataDirectory, DU_DIRECTORY);
		if (!duFolder.exists()) {
			FileUtils.forceMkdir(duFolder);
		}

		// for each solution copy in new file
		for (Solution solution : solutions) {
			// product.xml points to ./DU/<identifier code>.xml through createDuSolElement, so this
			// file name and that href must agree for every solution.
			File duContentFile = new File(duFolder, solution.getIdentifier() + ".xml");
			Map<String, String> outputProperties = new HashMap<String, String>();
			String systemDocType = solution.getDocTypeSystem();
			String publicDocType = solution.getDocTypePublic();
			// The solution's own DOCTYPE system and public identifiers are written into the saved
			// content file.
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);
			XmlUtils.saveStringIntoXmlFile(solution.getContent(), duContentFile, outputProperties);
		}
	}

	/**
	 * Create /DATA/MU folder with dumdata files.
	 * 
	 * @param dataDirectory
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void createMUFolder(File dataDirectory) throws Exception {
		// create MU folder under the parent directory
		File muFolder = new File(dataDirectory, MU_DIRECTORY);
		if (!muFolder.exists()) {
			FileUtils.forceMkdir(muFolder);
		}

		// for each solution copy in new file
		for (Solution solution : solutions) {

			// Metadata files use the _mdata.xml suffix that sol-mdata-ref in product.xml points
			// to.
			File duMetadataFile = new File(muFolder, solution.getIdentifier() + "_mdata.xml");
			Map<String, String> outputProperties = new HashMap<String, String>();
			// All metadata files share one fixed doctype; the relative system id ../DTD resolves
			// from DATA/MU to DATA/DTD.
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, "../DTD/dumdata-exch.dtd");
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, "-//AIRBUS OPS//DTD DUMDATA_EXCH-VER10.0//EN");
			XmlUtils.saveStringIntoXmlFile(solution.getMetadata(), duMetadataFile,
					outputProperties);
		}
	}
	/**
	 * Copy the workspace DTD folder into the data directory.
	 * 
	 * @param dataDirectory
	 * @throws IOException
	 */
	private void createDtdFolder(File dataDirectory) throws IOException {
		// copyDirectoryToDirectory copies the folder itself, so DATA gains a subfolder with the
		// workspace folder's name, which the descriptors reference as DTD. If the workspace folder
		// is missing, copying is skipped without error.
		File dtdWorkspaceDirectory = new File(WorkspaceUtils.getDtdDirectoryAbsolutePath());
		if(dtdWorkspaceDirectory.exists()){
			FileUtils.copyDirectoryToDirectory(dtdWorkspaceDirectory, dataDirectory);
		}
	}

	/**
	 * Create Start.xml by creating DOM document
	 * 
	 * @throws Exception
	 */
	public void createStartFile() throws Exception {
		// Start.xml is the entry file handed to the composer: one starter pointing to
		// DATA/product.xml, plus a component path for each folder and descriptor file that run
		// builds.
		try {
			Document document = XmlUtils.createNewDocument();

			Element start = document.createElement("start");
			
			Element starter = document.createElement("starter");
			starter.setAttribute("nature", "file");
			starter.setAttribute("type", "product");
			starter.setTextContent("./DATA/product.xml");
						
			start.appendChild(starter);

			// component-path
			Element components = document.createElement("components-path");
			start.appendChild(components);
			Element componentDU = document.createElement("component-path");
			componentDU.setAttribute("nature", "folder");
			componentDU.setAttribute("type", "du-content");
			componentDU.setTextContent("./DATA/DU/");
			Element componentMU = document.createElement("component-path");
			componentMU.setAttribute("nature", "folder");
			componentMU.setAttribute("type", "du-metadata");
			componentMU.setTextContent("./DATA/MU/");
			Element componentDTD = document.createElement("component-path");
			componentDTD.setAttribute("nature", "folder");
			componentDTD.setAttribute("type", "model");
			componentDTD.setTextContent("./DATA/DTD/");
			Element componentILLUS = document.createElement("component-path");
			componentILLUS.setAttribute("nature", "folder");
			componentILLUS.setAttribute("type", "illustration");
			componentILLUS.setTextContent("./DATA/ILLUS/");
			Element componentEXT = document.createElement("component-path");
			componentEXT.setAttribute("nature", "folder");
			componentEXT.setAttribute("type", "extobject");
			componentEXT.setTextContent("./DATA/EXTOBJ/");
			Element componentPMU = document.createElement("component-path");
			componentPMU.setAttribute("nature", "file");
			componentPMU.setAttribute("type", "product-metadata");
			componentPMU.setTextContent("./DATA/product_mdata.xml");
			Element componentLinks = document.createElement("component-path");
			componentLinks.setAttribute("nature", "file");
			componentLinks.setAttribute("type", "du-link");
			componentLinks.setTextContent("./DATA/product_links.xml");
			// Components are appended in a fixed order: DU, MU, DTD, ILLUS, EXTOBJ, product
			// metadata, links.
			components.appendChild(componentDU);
			components.appendChild(componentMU);
			components.appendChild(componentDTD);
			components.appendChild(componentILLUS);
			components.appendChild(componentEXT);
			components.appendChild(componentPMU);
			components.appendChild(componentLinks);

			document.appendChild(start);

			// Written to the timestamp directory itself, one level above DATA, which is why every
			// path in this file starts with ./DATA/.
			File startFile = new File(timestampDirectory, "Start.xml");
			Map<String, String> outputProperties = new HashMap<String, String>();
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, "./DATA/DTD/start-exch.dtd");
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, "-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN");
			XmlUtils.saveDocumentIntoFile(document, startFile, outputProperties);

		} catch (Exception e) {
			// Logs with context and rethrows, so run's general handler turns the failure into an
			// ERROR status.
			ManualExplorerUIActivator.logError("Error while creating Start.xml : " + e.getMessage());
			throw e;
		}

	}

	/**
	 * Create product.xml by creating DOM document
	 * 
	 * @param dataDirectory
	 * @param product
	 * @param manual
	 * @throws Exception
	 */

	public void createProductXML(File dataDirectory, Product product, Manual manual) throws Exception {
		try {
			Document document = XmlUtils.createNewDocument();

			Element productNode = document.createElement("product");
			// Most attributes fall back to a fixed default when the manual or product value is
			// null. doc-id and manual instead prefer the product's customised value and fall back
			// to the manual's.
			productNode.setAttribute("ac-program",
					manual.getAcProgram() != null ? manual.getAcProgram() : "L");
			productNode.setAttribute("ac-set-designation",
					manual.getAcSetDesignation() != null ? manual.getAcSetDesignation() : "");
			productNode.setAttribute("ac-set-type", manual.getAcSetType() != null ? manual.getAcSetType() : "TF");
			productNode.setAttribute("ac-set-value", manual.getAcSetValue() != null ? manual.getAcSetValue() : "");

			productNode.setAttribute("code", product.getCode() != null ? product.getCode() : "CUSTO_Fleet_DD_FCOM_AIB_TF_DD_JAA");
			productNode.setAttribute("cus-code", manual.getCustomerCode() != null ? manual.getCustomerCode() : "EXA");
			productNode.setAttribute("cus-name", manual.getCustomerName() != null ? manual.getCustomerName() : "Example Carrier");
			String docId = product.getCustoDocId();
			if (docId == null) {
				docId = manual.getDocId();
			}
			productNode.setAttribute("doc-id", docId);
			productNode.setAttribute("doc-type", product.getDocType() != null ? product.getDocType() : "FLEET");
			
			String manualName = product.getCustoManualName();
			if (manualName == null) {
				manualName = manual.getManualName();
			}
			productNode.setAttribute("manual", manualName);
			productNode.setAttribute("norm", manual.getNorm() != null ? manual.getNorm() : "JAA");
			String revDate = null;
			// A failed revision-date conversion is only printed; revdate then takes its default
			// and the print goes on.
			try {
				revDate = XmlUtils.convertDateToXml(product.getRevisionDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			productNode.setAttribute("revdate", revDate != null ? revDate : "2005-09-12T00:00:00.0Z");
			// spl uses the manual's doc id, not the customised product doc id chosen for doc-id
			// above.
			productNode.setAttribute("spl", manual.getDocId() != null ? manual.getDocId() : "AIB");
			// title
			Element title = document.createElement("title");

			// A customised title takes precedence over the product title.
			String manualTitle = product.getCustoTitle();
			if (manualTitle == null) {
				manualTitle = product.getTitle();
			}
			title.setTextContent(manualTitle);
			// product-metadata
			Element productMDataRef = document.createElement("product-mdata-ref");
			productMDataRef.setAttribute("href", "./product_mdata.xml");
			productNode.appendChild(title);
			productNode.appendChild(productMDataRef);

			// psl
			Element psl = document.createElement("psl");
			// The first psl holds only the printed solution at index 0, under fixed id and code
			// values.
			psl.setAttribute("id", "VAL4_PSL.253");
			psl.setAttribute("pslcode", "105");
			psl.setAttribute("pslcodetype", "structural");

			productNode.appendChild(psl);
			// title
			Element titlePsl = document.createElement("title");
			titlePsl.setTextContent(manualName);
			psl.appendChild(titlePsl);

			// inv-for current solution
			Invariant invariant = productElementService.getInvariant(solutions.get(0).getParentId());
			// The solution's parent is fetched as its invariant; the resulting du-inv wraps a
			// du-sol built from that solution's data.
			Element duInvNode = createDuInvElement(document, invariant);
			SolutionData solutionData = productElementService.getSolutionData(solutions.get(0).getId());
			Element duSolNode = createDuSolElement(document, solutionData);
			duInvNode.appendChild(duSolNode);
			psl.appendChild(duInvNode);

			// psl2
			if(this.solutions.size()>1){
				// Linked solutions that run appended go into a second psl, with one du-inv per
				// solution from index 1 on, in the order run added them.
				Element psl2 = document.createElement("psl");
				psl2.setAttribute("id", "VAL4_PSL.2");
				psl2.setAttribute("pslcode", "10");
				psl2.setAttribute("pslcodetype", "structural");

				productNode.appendChild(psl2);
				// title
				Element titlePsl2 = document.createElement("title");
				titlePsl2.setTextContent(manualName);
				psl2.appendChild(titlePsl2);
				for (int i = 1; i<solutions.size();i++) {
					// inv-for linked solution
					invariant = productElementService.getInvariant(solutions.get(i).getParentId());
					duInvNode = createDuInvElement(document, invariant);
					solutionData = productElementService.getSolutionData(solutions.get(i).getId());
					duSolNode = createDuSolElement(document, solutionData);
					duInvNode.appendChild(duSolNode);
					psl2.appendChild(duInvNode);

				}
			}
			document.appendChild(productNode);

			// Saved in DATA, so its ./DTD system id and the ./DU and ./MU hrefs all resolve from
			// that folder.
			File productFile = new File(dataDirectory, "product.xml");
			Map<String, String> outputProperties = new HashMap<String, String>();
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, "./DTD/product-exch.dtd");
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, "-//AIRBUS OPS//DTD PRODUCT_EXCH-VER10.0//EN");
			XmlUtils.saveDocumentIntoFile(document, productFile, outputProperties);
		} catch (Exception e) {
			ManualExplorerUIActivator.logError("Error while creating product.xml : " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Create product_links.xml by creating DOM document
	 * 
	 * @param dataDirectory
	 * @param product
	 * @throws Exception
	 */
	public void createDulinktableXml(File dataDirectory, Product product) throws Exception {
		// Builds product_links.xml from the product's full link table, keeping only the source
		// entries whose solution-code matches a solution in the list.
		Document document = XmlUtils.createNewDocument();

		Element dulinktableNode = document.createElement("dulinktable");

		Document productDulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());

		for (Solution solution : solutions) {
			List<Node> nodes = XmlUtils.getNodes(productDulinktableDocument,
					"//source[@solution-code='" + solution.getIdentifier() + "']");

			for (Node node : nodes) {
				// importNode with deep set to true copies the source element and all its duref
				// children into the new document; DOM does not allow a node from another document
				// to be appended directly.
				Node copiedNode = document.importNode(node, true);
				dulinktableNode.appendChild(copiedNode);
			}

		}

		document.appendChild(dulinktableNode);
		File dulinkFile = new File(dataDirectory, "product_links.xml");
		Map<String, String> outputProperties = new HashMap<String, String>();
		outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, "./DTD/dulinktable-exch.dtd");
		outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, "-//AIRBUS OPS//DTD DULINKTABLE_EXCH-VER10.0//EN");
		XmlUtils.saveDocumentIntoFile(document, dulinkFile, outputProperties);
	}

	/**
	 * Create product_mdata.xml by creating DOM document
	 * 
	 * @param manual
	 * @param product
	 * @param dataDirectory
	 * @throws Exception
	 */
	public void createProductMetadataXml(Manual manual, Product product, File dataDirectory) throws Exception {
		Document document = XmlUtils.createNewDocument();

		Element productMdataNode = document.createElement("productmdata");
		productMdataNode.setAttribute("code", product.getCode() != null ? product.getCode() : "CUSTO_Fleet_DD_FCOM_AIB_TF_DD_JAA");
		productMdataNode.setAttribute("must-be-approved", "false");
		String revDate = null;
		// Unlike in createProductXML, a failure here is not caught, so a conversion that throws
		// fails the whole job.
		revDate = XmlUtils.convertDateToXml(product.getRevisionDate());
		productMdataNode.setAttribute("revdate", revDate != null ? revDate : "2005-09-12T00:00:00.0Z");
		Element aat = document.createElement("aat");

		// One aircraft-item per aircraft linked to the product. msn is always set, and
		// aircraft-model only when it is present.
		List<Aircraft> aircrafts = fleetService.getAircraftsOfProduct(product.getId());
		for (Aircraft aircraft : aircrafts) {

			Element airc = document.createElement("aircraft-item");
			airc.setAttribute("msn", aircraft.getMsn());
			if (aircraft.getAircraftModel() !=null && aircraft.getAircraftModel() != null) {
				airc.setAttribute("aircraft-model", aircraft.getAircraftModel());
			}
			// acn is left out when it is null, empty or the literal "unknown".
			if (aircraft.getAcn() != null && !aircraft.getAcn().isEmpty() && !"unknown".equals(aircraft.getAcn())) {
				airc.setAttribute("acn", aircraft.getAcn());
			}
			aat.appendChild(airc);
		}
		productMdataNode.appendChild(aat);

		document.appendChild(productMdataNode);
		File productMdataFile = new File(dataDirectory, "product_mdata.xml");
		Map<String, String> outputProperties = new HashMap<String, String>();
		outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, "./DTD/productmdata-exch.dtd");
		outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, "-//AIRBUS OPS//DTD PRODUCTMDATA_EXCH-VER10.0//EN");
		XmlUtils.saveDocumentIntoFile(document, productMdataFile, outputProperties);
	}

	/**
	 * Create element <du-inv> by creating DOM document
	 * 
	 * @param document
	 * @param invariant
	 * @return the du-inv element
	 */
	private Element createDuInvElement(Document document, Invariant invariant) {

		// code is the invariant identifier, and func-code is omitted when it is null or empty.
		Element duInv = document.createElement("du-inv");
		duInv.setAttribute("code", invariant.getIdentifier());
		if (
				invariant.getFuncCode() != null && ! ("".equals(invariant.getFuncCode()))
				) {
			duInv.setAttribute("func-code", invariant.getFuncCode());
		}

		Element titleduInv = document.createElement("title");
		titleduInv.setTextContent(invariant.getTitle());

		duInv.appendChild(titleduInv);
		return duInv;
	}

	/**
	 * Builds a du-sol with references to the files written by createDUFolder and createMUFolder,
	 * both relative to DATA. Both references carry the content revision date, or a fixed default
	 * when the conversion returns null.
	 */
	private Element createDuSolElement(Document document, SolutionData solutionData) throws Exception {

		Element duSol = document.createElement("du-sol");
		duSol.setAttribute("code", solutionData.getIdentifierCode());

		Element titleDuSol = document.createElement("title");
		titleDuSol.setTextContent(solutionData.getTitle());
		duSol.appendChild(titleDuSol);

		// du-sol-ref
		Element solContentRef = document.createElement("sol-content-ref");
		// The href must match the file name createDUFolder used for this solution, or the composer
		// cannot find its content.
		solContentRef.setAttribute("href", "./DU/" + solutionData.getIdentifierCode() + ".xml");

		String contentRevdate = XmlUtils.convertDateToXml(solutionData.getContentRevdate());
		solContentRef.setAttribute("revdate", contentRevdate != null ? contentRevdate : "2005-04-08T00:00:00.0Z");
		duSol.appendChild(solContentRef);

		Element solMdataRef = document.createElement("sol-mdata-ref");
		solMdataRef.setAttribute("href", "./MU/" + solutionData.getIdentifierCode() + "_mdata.xml");
		// The metadata reference reuses the content revision date computed above.
		solMdataRef.setAttribute("revdate", contentRevdate != null ? contentRevdate : "2005-04-08T00:00:00.0Z");
		duSol.appendChild(solMdataRef);

		return duSol;
	}

}
