/*
 * Builds a timestamped preview folder for one solution, writes its content, metadata,
 * illustrations and XML index files into it, and then hands an order properties file to
 * LauncherService to open the preview. When the solution is an opsproc, related dispatch items
 * (and, for non-civil products, the milops items that lead to them) are found through the
 * product's dulinktable and previewed with it. run drives the whole job. It puts four OSGi
 * services into fields that the helper methods read, grows the solutions list, calls the folder
 * and XML builders in a fixed order with cancel checks between phases, and releases the services
 * in finally. timestampDirectory must be set before createStartFile runs.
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
 * Eclipse Job, so run executes on a worker thread and reports progress and the outcome through the
 * returned IStatus rather than by throwing.
 */
public class LaunchPreviewJob extends Job {

	/**
	 * Work total given to beginTask; run reports progress in STEP_VALUE increments at the end of
	 * each phase.
	 */
	private static int TOTAL_STEPS = 80;
	private static int STEP_VALUE = 20;
	/**
	 * Subfolder names under the timestamp directory; Start.xml and the hrefs in product.xml repeat
	 * these names as literal paths, so renaming a constant alone would break those references.
	 */
	private static final String DATA_DIRECTORY = "DATA";
	private static final String DU_DIRECTORY = "DU";
	private static final String MU_DIRECTORY = "MU";
	private static final String ILLUS_DIRECTORY = "ILLUS";
	private static final String EXTOBJ_DIRECTORY = "EXTOBJ";

	/**
	 * Starts with the solution given to the constructor, and run only appends to it, so index 0 is
	 * always that solution; every builder iterates this list, and its order decides how
	 * product.xml groups the extra solutions.
	 */
	private List<Solution> solutions;
	/**
	 * Only used to choose the per-product, per-user preview directory.
	 */
	private User currentUser;

	/**
	 * Root of this launch's preview, set in run; createStartFile writes Start.xml here, so it must
	 * be set before that method is called.
	 */
	private File timestampDirectory;
	/**
	 * Written beside the timestamp directories, not inside them, as order<timestamp>.properties.
	 */
	private File orderPropertiesFile;

	/**
	 * Null until run fetches them from the bundle context and released in run's finally, so the
	 * helper methods that use them only work while run is executing.
	 */
	IProductService productService = null;
	IFleetService fleetService = null;
	IProductElementService productElementService = null;
	IMultimediaLibraryService multimediaLibraryService = null;

	/**
	 * The job name shows the identifier of the previewed solution; extra solutions are only
	 * discovered later, inside run.
	 */
	public LaunchPreviewJob(final Solution solutionToPreview, final User currentUser) {
		super("Launching Preview : " + solutionToPreview.getIdentifier());
		this.solutions = new ArrayList<Solution>();
		this.solutions.add(solutionToPreview);
		this.currentUser = currentUser;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.internal.jobs.InternalJob#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask("Preview solution", TOTAL_STEPS);

		// References are taken before the try block so that finally can always unget all four
		// services.
		final BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		this.productService = context.getService(productServiceReference);
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		this.productElementService = context.getService(productElementServiceReference);
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context
				.getServiceReference(IMultimediaLibraryService.class);
		this.multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
		this.fleetService = context.getService(fleetServiceReference);
		try {
			monitor.setTaskName("Create folder structure...");

			Product product = this.productService.getProduct(this.solutions.get(0).getProductId());
			Manual manual = this.productService.getManual(product.getManualId());
			// A product-level custom name takes priority over the manual's name; createProductXML
			// applies the same rule again for product.xml.
			String manualName = product.getCustoManualName();
			if (manualName == null) {
				manualName = manual.getManualName();
			}
			File previewFile = WorkspaceUtils.createPreviewDirectoryForProductAndUser(
					this.solutions.get(0).getProductId(), this.currentUser);
			// Millisecond timestamp gives each launch a fresh folder: a launch at count 123456
			// writes into <preview>/123456 and its order file is <preview>/order123456.properties.
			String timestamp = String.valueOf(System.currentTimeMillis());
			this.timestampDirectory = new File(previewFile, timestamp);

			if (!timestampDirectory.exists()) {
				FileUtils.forceMkdir(timestampDirectory);
			}

			File dataDirectory = new File(timestampDirectory, DATA_DIRECTORY);
			if (!dataDirectory.exists()) {
				FileUtils.forceMkdir(dataDirectory);
			}

			// copyDirectoryToDirectory copies the workspace DTD directory as a child of DATA under
			// its own name; if the workspace directory does not exist, nothing is copied and no
			// error is raised.
			this.createDtdFolder(dataDirectory);

			// Depending on the product type, the dispatchitem(s) are found directly from the opsproc
			// or through the milops item(s) linked to it
			if (product.getProdType() == null || "civil".equals(product.getProdType())) {
				Solution solution = this.solutions.get(0);
				// we have the opsproc, we should find dispatchitem(s)
				if (solution.getContent().contains("</opsproc>")) {
					// A null document (no usable link table) skips the lookup, and only the
					// original solution is previewed.
					Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
					if (dulinktableDocument != null) {
						// we are looking for opsproc solution-code in dulinktable
						List<Node> durefs = XmlUtils.getNodes(dulinktableDocument, "//source[duref[@targetinvid='"
								+ solution.getIdentifier().substring(0, solution.getIdentifier().indexOf("."))
								+ "']/opsprocref]");
						for (Node node : durefs) {
							// Sources without a solution-code attribute are skipped.
							if (node.getAttributes().getNamedItem("solution-code") != null) {
								String identifier = node.getAttributes().getNamedItem("solution-code").getNodeValue();
								ProductElement sourceProductElement = productElementService
										.getProductElementInProductByIdentifier(identifier, product.getId());
								Solution solSource = productElementService.getSolution(sourceProductElement.getId());
								// Only dispatch items are added; the contains check, based on
								// Solution.equals, keeps a solution reachable from several sources
								// from being listed twice.
								if (solSource.getContent().contains("</dispatchitem")
										&& !this.solutions.contains(solSource)) {
									this.solutions.add(solSource);
								}
							}
						}
					}
				}
			}
			else {
				Solution solution = this.solutions.get(0);
				// we have the opsproc, we should find the milops item(s) and their dispatchitem(s)
				if (solution.getContent().contains("</opsproc>")) {
					Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
					if (dulinktableDocument != null) {
						// we are looking for milops solution-code in dulinktable
						List<Node> durefs = XmlUtils.getNodes(dulinktableDocument, "//source[duref[@targetinvid='"
								+ solution.getIdentifier().substring(0, solution.getIdentifier().indexOf("."))
								+ "']]");
						for (Node node : durefs) {
							if (node.getAttributes().getNamedItem("solution-code") != null) {
								String identifier = node.getAttributes().getNamedItem("solution-code").getNodeValue();
								ProductElement sourceProductElement = productElementService
										.getProductElementInProductByIdentifier(identifier, product.getId());
								Solution milopsSource = productElementService.getSolution(sourceProductElement.getId());
								if (milopsSource.getContent().contains("</milopsitem")) {
									// The milops item's own duref entries name the invariants
									// whose child solutions may be dispatch items.
									List<Node> refs = XmlUtils.getNodes(dulinktableDocument,
											"//source[@solution-code='" + milopsSource.getIdentifier()
													+ "']/duref");
									for (Node milopsRefs : refs) {
										String linkIdentifier = milopsRefs.getAttributes().getNamedItem("targetinvid")
												.getNodeValue();
										ProductElement invariantLinked = productElementService
												.getProductElementInProductByIdentifier(linkIdentifier, product.getId());
										// An unknown target identifier gives null and is skipped
										// rather than failing the whole preview.
										if (invariantLinked != null) {
											List<ProductElement> sols = productElementService
													.getChildren(invariantLinked.getId());
											for (ProductElement productElement : sols) {
												// Children can be other element kinds; only Solution
												// instances are checked for dispatch content.
												if (productElement instanceof Solution) {
													Solution solRef = (Solution) productElement;
													if (solRef.getContent().contains("</dispatchitem")
															&& !this.solutions.contains(solRef)) {
														this.solutions.add(solRef);
														// A milops item is added only after one of its
														// dispatch items has been found, and only once, so
														// the list reads e.g. [opsproc, dispatch1, milops,
														// dispatch2].
														if (!this.solutions.contains(milopsSource)) {
															this.solutions.add(milopsSource);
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
			}

			// create DU and MU
			this.createDUFolder(dataDirectory);
			this.createMUFolder(dataDirectory);

			// extract logos & other illustrations/Externalobjects from the solution
			this.copyIllusAndExtobj(dataDirectory);

			// Cancellation is checked only between phases; files already written stay on disk, and
			// finally still releases the services.
			if (monitor.isCanceled()) {
				ManualExplorerUIActivator.logInfo("Preview has been canceled.");
				return new Status(IStatus.INFO, "com.briviza.fodm.manual.explorer.ui", "Preview has been canceled.");
			}
			monitor.worked(STEP_VALUE);

			monitor.setTaskName("Create XML files...");

			// create Start.xml file into the timestamp directory
			this.createStartFile();

			// create product.xml file 
			this.createProductXML(dataDirectory, product, manual);

			// create product_mdata.xml file
			this.createProductMetadataXml(manual, product, dataDirectory);

			// create product_links.xml file
			this.createDulinktableXml(dataDirectory, product);

			if (monitor.isCanceled()) {
				ManualExplorerUIActivator.logInfo("Preview has been canceled.");
				return new Status(IStatus.INFO, "com.briviza.fodm.manual.explorer.ui", "Preview has been canceled.");
			}
			monitor.worked(STEP_VALUE);

			monitor.setTaskName("Preview of solution...");

			this.orderPropertiesFile = new File(previewFile, "order" + timestamp + ".properties");
			// if there is only one solution for the preview
			if (this.solutions.size() == 1) {

				// Normalises the path for the properties file: "C:\ws\.\p\DATA" becomes
				// "C:/ws/./p/DATA" and then "C:/ws/p/DATA".
				final String cleanOLPreviewDir = dataDirectory.getAbsolutePath().replace("\\", "/").replace("/./", "/")
						+ "/" + DU_DIRECTORY;
				LauncherService.createOrderPropertiesForPreview(this.orderPropertiesFile, manual.getAcProgram(), "OIT",
						manualName, cleanOLPreviewDir, this.solutions.get(0).getIdentifier() + ".xml", null, null);
			}
			else { // if there are more than one solution for the preview
				// The parent of DATA is the timestamp directory, where createStartFile put
				// Start.xml.
				String cleanOLPreviewDir = dataDirectory.getParentFile()
						.getAbsolutePath().replace("\\", "/").replace("/./", "/");
				LauncherService.createOrderPropertiesForPreview(this.orderPropertiesFile, manual.getAcProgram(), "OIT",
						manualName, cleanOLPreviewDir, "Start.xml", null, null);
			}

			monitor.worked(STEP_VALUE);

			String javaRefPath = null;
			// A non-empty value from the regular preference wins; otherwise the all-users
			// preference is read, and a null from both ends in an exception that becomes an error
			// status.
			if (ManualExplorerUIActivator.getPreferencesString("preferences.javaref.path") != null
					&& !ManualExplorerUIActivator.getPreferencesString("preferences.javaref.path").isEmpty()) {
				javaRefPath = ManualExplorerUIActivator.getPreferencesString("preferences.javaref.path");
			}
			else {
				javaRefPath = ManualExplorerUIActivator.getAllUserPreferencesString("preferences.javaref.path");
			}
			// replaceAll doubles every backslash (the regex "\\\\" matches one backslash and the
			// replacement writes two), so "C:\a\b" is passed as "C:\\a\\b".
			LauncherService.launchPreview(
					this.orderPropertiesFile.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"),
					javaRefPath.replaceAll("\\\\", "\\\\\\\\"));
		}
		catch (ServiceException e) {
			// ServiceException carries an error code, which is used as both the logged text and
			// the status message.
			e.printStackTrace();
			ManualExplorerUIActivator.logError(e.getErrorCode());
			return new Status(Status.ERROR, "com.briviza.fodm.manual.explorer.ui", e.getErrorCode(), e);
		}
		catch (Exception e) {
			e.printStackTrace();
			ManualExplorerUIActivator.logError(e.getMessage());
			return new Status(Status.ERROR, "com.briviza.fodm.manual.explorer.ui", e.getMessage(), e);
		}
		finally {
			// Runs on success, cancel and error alike, so the service references are always
			// released once run ends.
			monitor.done();
			context.ungetService(productServiceReference);
			context.ungetService(productElementServiceReference);
			context.ungetService(multimediaLibraryServiceReference);
			context.ungetService(fleetServiceReference);
		}
		// OK means the launch call returned without throwing.
		return Status.OK_STATUS;
	}

	/**
	 * Gathers every file that the collected solutions reference through fileref or symbol href
	 * attributes, plus the product logo, and writes their bytes from the multimedia library into
	 * ILLUS or EXTOBJ.
	 */
	private void copyIllusAndExtobj(final File dataDirectory) throws Exception {

		File illusDirectory = new File(dataDirectory, ILLUS_DIRECTORY);
		if (!illusDirectory.exists()) {
			FileUtils.forceMkdir(illusDirectory);
		}
		File extObjDirectory = new File(dataDirectory, EXTOBJ_DIRECTORY);
		if (!extObjDirectory.exists()) {
			FileUtils.forceMkdir(extObjDirectory);
		}
		for (Solution solution : this.solutions) {
			// get illustrations for the solution
			Document solutionDoc = XmlUtils.getDocumentFromString(solution.getContent());
			List<Node> nodes = XmlUtils.getNodes(solutionDoc, "//fileref/@href");
			nodes.addAll(XmlUtils.getNodes(solutionDoc, "//symbol/@href"));
			for (Node hrefNode : nodes) {
				// Only the file name is used for the lookup, so an href such as
				// "../ILLUS/fig1.png" is searched as "fig1.png" within the solution's product.
				File doc = new File(hrefNode.getNodeValue());
				ExternalDocument extDoc = multimediaLibraryService.getDocumentByFilenameAndProduct(doc.getName(),
						solution.getProductId());
				// References that the library does not know are skipped.
				if (extDoc != null) {
					BinaryObject bo = multimediaLibraryService.getBinaryObject(extDoc.getBinaryObjectId());
					File outputFile;
					File outputDir = null;
					// Documents whose location is "ILLUS" go to ILLUS, and any other location goes
					// to EXTOBJ.
					if (extDoc.getLocation().equals("ILLUS")) {
						outputDir = illusDirectory;
					}
					else {
						outputDir = extObjDirectory;
					}
					outputFile = new File(outputDir, extDoc.getFileName());
					// Existing files are not rewritten, so an illustration used by several
					// solutions is written once.
					if (!outputFile.exists()) {
						FileOutputStream fos = new FileOutputStream(outputFile);
						fos.write(bo.getObject());
						fos.close();
					}

					// A companion file is copied only when both its binary id and its path are
					// set, and it always goes under ILLUS at that path.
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
		// get the logo
		ExternalDocument logo = this.multimediaLibraryService
				.getLogoInProduct(this.solutions.get(0).getProductId());
		if (logo != null) {
			BinaryObject bo = this.multimediaLibraryService.getBinaryObject(logo.getBinaryObjectId());
			File outputFile = new File(illusDirectory, logo.getFileName());
			if (!outputFile.exists()) {
				FileOutputStream fos = new FileOutputStream(outputFile);
				fos.write(bo.getObject());
				fos.close();
			}
		}
	}

	/**
	 * Writes each solution's XML content to DU/<identifier>.xml with the doctype stored on the
	 * solution; product.xml links to these by the solution data's identifier code, so the two
	 * identifiers must agree for the links to resolve.
	 */
	private void createDUFolder(final File dataDirectory) throws Exception {
		// Creation of DU directory
		File duFolder = new File(dataDirectory, DU_DIRECTORY);
		if (!duFolder.exists()) {
			FileUtils.forceMkdir(duFolder);
		}

		for (Solution solution : this.solutions) {
			File duContentFile = new File(duFolder, solution.getIdentifier() + ".xml");
			Map<String, String> outputProperties = new HashMap<String, String>();
			String systemDocType = solution.getDocTypeSystem();
			String publicDocType = solution.getDocTypePublic();
			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);
			XmlUtils.saveStringIntoXmlFile(solution.getContent(), duContentFile, outputProperties);
		}
	}

	/**
	 * Writes each solution's metadata to MU/<identifier>_mdata.xml.
	 */
	private void createMUFolder(final File dataDirectory) throws Exception {

		// Creation of MU directory
		File muFolder = new File(dataDirectory, MU_DIRECTORY);
		if (!muFolder.exists()) {
			FileUtils.forceMkdir(muFolder);
		}

		for (Solution solution : this.solutions) {
			// create du metadata file (METADATA)
			File duMetadataFile = new File(muFolder, solution.getIdentifier() + "_mdata.xml");
			Map<String, String> outputProperties = new HashMap<String, String>();
			// The doctype path is relative to the MU folder, hence "../DTD".
			outputProperties.put("doctype-system", "../DTD/dumdata-exch.dtd");
			outputProperties.put("doctype-public", "-//AIRBUS OPS//DTD DUMDATA_EXCH-VER10.0//EN");
			XmlUtils.saveStringIntoXmlFile(solution.getMetadata(), duMetadataFile, outputProperties);
		}
	}

	private void createDtdFolder(final File dataDirectory) throws IOException {
		// Creation of DTD directory
		File dtdWorkspaceDirectory = new File(WorkspaceUtils.getDtdDirectoryAbsolutePath());

		// The preview still proceeds without DTDs if the workspace has none.
		if (dtdWorkspaceDirectory.exists()) {
			FileUtils.copyDirectoryToDirectory(dtdWorkspaceDirectory, dataDirectory);
		}
	}

	/**
	 * Creates the "Start.xml" file into the timestamp directory
	 * @throws Exception 
	 */
	public void createStartFile() throws Exception {
		// The catch only logs and rethrows, so run still receives the exception and reports it.
		try {

			// Creation of Document object
			Document document = XmlUtils.createNewDocument();

			// create node "start"
			Element start = document.createElement("start");

			// create node "starter"
			Element starter = document.createElement("starter");
			starter.setAttribute("nature", "file");
			starter.setAttribute("type", "product");
			// Paths in Start.xml are relative to the timestamp directory where the file is saved.
			starter.setTextContent("./DATA/product.xml");
			start.appendChild(starter);

			// create node "components-path"    
			Element components = document.createElement("components-path");
			start.appendChild(components);

			// create element DU        
			Element componentDU = document.createElement("component-path");
			componentDU.setAttribute("nature", "folder");
			componentDU.setAttribute("type", "du-content");
			componentDU.setTextContent("./DATA/DU/");

			// create element MU           
			Element componentMU = document.createElement("component-path");
			componentMU.setAttribute("nature", "folder");
			componentMU.setAttribute("type", "du-metadata");
			componentMU.setTextContent("./DATA/MU/");

			// create element DTD            
			Element componentDTD = document.createElement("component-path");
			componentDTD.setAttribute("nature", "folder");
			componentDTD.setAttribute("type", "model");
			componentDTD.setTextContent("./DATA/DTD/");

			// create element ILLUS           
			Element componentILLUS = document.createElement("component-path");
			componentILLUS.setAttribute("nature", "folder");
			componentILLUS.setAttribute("type", "illustration");
			componentILLUS.setTextContent("./DATA/ILLUS/");

			// create element EXTOBJ            
			Element componentEXT = document.createElement("component-path");
			componentEXT.setAttribute("nature", "folder");
			componentEXT.setAttribute("type", "extobject");
			componentEXT.setTextContent("./DATA/EXTOBJ/");

			// create element PMU            
			Element componentPMU = document.createElement("component-path");
			componentPMU.setAttribute("nature", "file");
			componentPMU.setAttribute("type", "product-metadata");
			componentPMU.setTextContent("./DATA/product_mdata.xml");

			// create element DUlinkTable           
			Element componentLinks = document.createElement("component-path");
			componentLinks.setAttribute("nature", "file");
			componentLinks.setAttribute("type", "du-link");
			componentLinks.setTextContent("./DATA/product_links.xml");

			// appends elements "component-path" to node "components-path"
			components.appendChild(componentDU);
			components.appendChild(componentMU);
			components.appendChild(componentDTD);
			components.appendChild(componentILLUS);
			components.appendChild(componentEXT);
			components.appendChild(componentPMU);
			components.appendChild(componentLinks);

			//append the start element to start.xml document
			document.appendChild(start);

			File startFile = new File(this.timestampDirectory, "Start.xml");
			Map<String, String> outputProperties = new HashMap<String, String>();
			// Unlike the files in DATA, Start.xml reaches the DTDs through ./DATA/DTD.
			outputProperties.put("doctype-system", "./DATA/DTD/start-exch.dtd");
			outputProperties.put("doctype-public", "-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN");
			XmlUtils.saveDocumentIntoFile(document, startFile, outputProperties);
		}
		catch (Exception e) {
			ManualExplorerUIActivator.logError("Error while creating Start.xml : " + e.getMessage());
			throw e;
		}
	}

	public void createProductXML(final File dataDirectory, final Product product, final Manual manual)
			throws Exception {
		try {
			// Creation of Document object
			Document document = XmlUtils.createNewDocument();

			// create node "product"
			Element productNode = document.createElement("product");
			// Every manual or product attribute that is null is replaced by a fixed default
			// string, so the element is always written with these attributes.
			productNode.setAttribute("ac-program", manual.getAcProgram() != null ? manual.getAcProgram() : "L");
			productNode.setAttribute("ac-set-designation", manual.getAcSetDesignation() != null ? manual.getAcSetDesignation() : "");
			productNode.setAttribute("ac-set-type", manual.getAcSetType() != null ? manual.getAcSetType() : "TF");
			productNode.setAttribute("ac-set-value", manual.getAcSetValue() != null ? manual.getAcSetValue() : "");
			productNode.setAttribute("code",
					product.getCode() != null ? product.getCode() : "CUSTO_Fleet_DD_FCOM_AIB_TF_DD_JAA");
			productNode.setAttribute("cus-code",
					manual.getCustomerCode() != null ? manual.getCustomerCode() : "XYZ");
			productNode.setAttribute("cus-name",
					manual.getCustomerName() != null ? manual.getCustomerName() : "Sample Carrier");

			// A custom doc id takes priority over the manual's doc id, as with the manual name
			// below.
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
			// A date that fails to convert is only printed; the fixed default revdate is used
			// instead and the file is still written.
			try {
				revDate = XmlUtils.convertDateToXml(product.getRevisionDate());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			productNode.setAttribute("revdate", revDate != null ? revDate : "2005-09-12T00:00:00.0Z");
			productNode.setAttribute("spl", manual.getDocId() != null ? manual.getDocId() : "AIB");

			Element title = document.createElement("title");
			// A custom title takes priority over the product title.
			String manualTitle = product.getCustoTitle();
			if (manualTitle == null) {
				manualTitle = product.getTitle();
			}

			title.setTextContent(manualTitle);
			Element productMDataRef = document.createElement("product-mdata-ref");
			productMDataRef.setAttribute("href", "./product_mdata.xml");
			productNode.appendChild(title);
			productNode.appendChild(productMDataRef);

			// create PSL
			Element psl;
			psl = document.createElement("psl");
			psl.setAttribute("id", "VAL4_PSL.253");
			psl.setAttribute("pslcode", "105");
			psl.setAttribute("pslcodetype", "structural");
			productNode.appendChild(psl);
			Element titlePsl = document.createElement("title");
			titlePsl.setTextContent(manualName);
			psl.appendChild(titlePsl);
			Invariant invariant = this.productElementService
					.getInvariant(this.solutions.get(0).getParentId());
			Element duInvNode = this.createDuInvElement(document, invariant);
			SolutionData solutionData = this.productElementService.getSolutionData(this.solutions.get(0).getId());
			Element duSolNode = this.createDuSolElement(document, solutionData);
			duInvNode.appendChild(duSolNode);
			psl.appendChild(duInvNode);

			// If there is more than one solution, it means that the solutions
			// have to be differentiated with PSL
			if (this.solutions.size() > 1) {
				psl = document.createElement("psl");
				psl.setAttribute("id", "VAL4_PSL.2");
				psl.setAttribute("pslcode", "10");
				psl.setAttribute("pslcodetype", "structural");
				productNode.appendChild(psl);
				titlePsl = document.createElement("title");
				titlePsl.setTextContent("psl2");
				psl.appendChild(titlePsl);

				String duInvId = null;
				// Reuses one du-inv per invariant identifier; re-appending a node that is already
				// attached moves it to the end, so for [A, d1 under X, m under Y, d2 under X] the
				// second psl ends as Y, then X holding d1 and d2.
				final Map<String, Element> duInvCreatedMap = new HashMap<String, Element>();
				for (int i = 1; i < this.solutions.size(); ++i) {
					invariant = this.productElementService
							.getInvariant(this.solutions.get(i).getParentId());
					duInvId = invariant.getIdentifier();
					duInvNode = duInvCreatedMap.get(duInvId);
					if (duInvNode == null) {
						duInvNode = this.createDuInvElement(document, invariant);
						duInvCreatedMap.put(duInvId, duInvNode);
					}
					solutionData = this.productElementService.getSolutionData(this.solutions.get(i).getId());
					duSolNode = this.createDuSolElement(document, solutionData);
					duInvNode.appendChild(duSolNode);
					psl.appendChild(duInvNode);
				}
			}
			document.appendChild(productNode);

			File productFile = new File(dataDirectory, "product.xml");
			Map<String, String> outputProperties = new HashMap<String, String>();
			outputProperties.put("doctype-system", "./DTD/product-exch.dtd");
			outputProperties.put("doctype-public", "-//AIRBUS OPS//DTD PRODUCT_EXCH-VER10.0//EN");
			XmlUtils.saveDocumentIntoFile(document, productFile, outputProperties);
		}
		catch (Exception e) {
			ManualExplorerUIActivator.logError("Error while creating product.xml : " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Copies from the product's link table every source entry whose solution-code matches a
	 * previewed solution; importNode with deep set to true is needed because those nodes belong to
	 * a different document.
	 */
	public void createDulinktableXml(final File dataDirectory, final Product product) throws Exception {
		Document document = XmlUtils.createNewDocument();

		Element dulinktableNode = document.createElement("dulinktable");
		Document productDulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
		for (Solution solution : this.solutions) {

			List<Node> nodes = XmlUtils.getNodes(productDulinktableDocument,
					"//source[@solution-code='" + solution.getIdentifier() + "']");
			for (Node node : nodes) {
				Node copiedNode = document.importNode(node, true);
				dulinktableNode.appendChild(copiedNode);
			}
		}
		document.appendChild(dulinktableNode);
		File dulinkFile = new File(dataDirectory, "product_links.xml");
		final Map<String, String> outputProperties = new HashMap<String, String>();
		outputProperties.put("doctype-system", "./DTD/dulinktable-exch.dtd");
		outputProperties.put("doctype-public", "-//AIRBUS OPS//DTD DULINKTABLE_EXCH-VER10.0//EN");
		XmlUtils.saveDocumentIntoFile(document, dulinkFile, outputProperties);
	}

	/**
	 * Writes product_mdata.xml with the product code, revdate and one aircraft-item per aircraft
	 * of the product.
	 */
	public void createProductMetadataXml(final Manual manual, final Product product, final File dataDirectory)
			throws Exception {
		Document document = XmlUtils.createNewDocument();

		Element productMdataNode = document.createElement("productmdata");
		productMdataNode.setAttribute("code",
				product.getCode() != null ? product.getCode() : "CUSTO_Fleet_DD_FCOM_AIB_TF_DD_JAA");

		productMdataNode.setAttribute("must-be-approved", "false");

		String revDate = null;

		// Unlike createProductXML, a conversion exception here is not caught and aborts the
		// preview.
		revDate = XmlUtils.convertDateToXml(product.getRevisionDate());

		productMdataNode.setAttribute("revdate", revDate != null ? revDate : "2005-09-12T00:00:00.0Z");

		Element aat = document.createElement("aat");
		List<Aircraft> aircrafts = this.fleetService.getAircraftsOfProduct(product.getId());
		for (Aircraft aircraft : aircrafts) {
			Element airc = document.createElement("aircraft-item");
			airc.setAttribute("msn", aircraft.getMsn());
			if (aircraft.getAircraftModel() != null && aircraft.getAircraftModel() != null) {
				airc.setAttribute("aircraft-model", aircraft.getAircraftModel());
			}
			// acn is left out when it is null, empty or "unknown".
			if (aircraft.getAcn() != null && !aircraft.getAcn().isEmpty() && !"unknown".equals(aircraft.getAcn())) {
				airc.setAttribute("acn", aircraft.getAcn());
			}
			aat.appendChild(airc);
		}

		productMdataNode.appendChild(aat);

		document.appendChild(productMdataNode);
		File productMdataFile = new File(dataDirectory, "product_mdata.xml");
		final Map<String, String> outputProperties = new HashMap<String, String>();
		outputProperties.put("doctype-system", "./DTD/productmdata-exch.dtd");
		outputProperties.put("doctype-public", "-//AIRBUS OPS//DTD PRODUCTMDATA_EXCH-VER10.0//EN");
		XmlUtils.saveDocumentIntoFile(document, productMdataFile, outputProperties);
	}

	/**
	 * Builds a du-inv element with a code and title; func-code is added only when it is non-empty.
	 */
	private Element createDuInvElement(final Document document, final Invariant invariant) {
		final Element duInv = document.createElement("du-inv");
		duInv.setAttribute("code", invariant.getIdentifier());
		if (invariant.getFuncCode() != null && !"".equals(invariant.getFuncCode())) {
			duInv.setAttribute("func-code", invariant.getFuncCode());
		}
		final Element titleduInv = document.createElement("title");
		titleduInv.setTextContent(invariant.getTitle());
		duInv.appendChild(titleduInv);
		return duInv;
	}

	/**
	 * Builds a du-sol element whose content and metadata hrefs follow the DU and MU file naming,
	 * e.g. code "S1" gives "./DU/S1.xml" and "./MU/S1_mdata.xml".
	 */
	private Element createDuSolElement(final Document document, final SolutionData solutionData) throws Exception {
		final Element duSol = document.createElement("du-sol");
		duSol.setAttribute("code", solutionData.getIdentifierCode());

		final Element titleDuSol = document.createElement("title");
		titleDuSol.setTextContent(solutionData.getTitle());
		duSol.appendChild(titleDuSol);

		final Element solContentRef = document.createElement("sol-content-ref");
		solContentRef.setAttribute("href", "./DU/" + solutionData.getIdentifierCode() + ".xml");
		final String contentRevdate = XmlUtils.convertDateToXml(solutionData.getContentRevdate());
		solContentRef.setAttribute("revdate",
				contentRevdate != null ? contentRevdate : "2005-04-08T00:00:00.0Z");
		duSol.appendChild(solContentRef);

		final Element solMdataRef = document.createElement("sol-mdata-ref");
		solMdataRef.setAttribute("href", "./MU/" + solutionData.getIdentifierCode() + "_mdata.xml");
		// The metadata reference reuses the content revdate, or the same default when that is
		// null.
		solMdataRef.setAttribute("revdate",
				contentRevdate != null ? contentRevdate : "2005-04-08T00:00:00.0Z");
		duSol.appendChild(solMdataRef);
		return duSol;
	}

}
