/*
 * Runs as an Eclipse background job that writes one product's manual to an output folder as a set
 * of exchange files: Start.xml, an unzipped DTD bundle, the product file, product metadata, the DU
 * link table, an optional thesaurus, one content and one metadata file per solution,
 * illustrations, external objects and, for one manual name, a hash list. run looks up the OSGi
 * services, stores most of them in fields for the helper methods, and then calls the helpers in a
 * fixed order. exportDirectoryStructure must run before any helper that reads a path field,
 * because it fills those fields and creates the folders. The renamedManuals cache is shared by the
 * DU link table and all solution exports. Whatever the outcome, the finally block in run removes
 * the export's running-operation entry through the concurrent access service.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IExportService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.XmlUtils;
import com.briviza.ops.hashpack.HashManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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

public class ExportManualJob extends Job {

	/**
	 * Total units given to the progress monitor; run reports STEP_VALUE three times (75 of 100),
	 * and monitor.done in the finally block completes the rest.
	 */
	private static int TOTAL_STEPS = 100; 

	private static int STEP_VALUE = 25;

	/**
	 * Product whose manual is exported; every service query in the job is keyed by it.
	 */
	private String productId = null;

	/**
	 * This and the other relative path fields below stay null until exportDirectoryStructure
	 * copies them from the product's component paths; they are resolved against rootOutputFolder.
	 */
	private String productPath = null;

	private String productmdataPath = null;

	private String duLinkTablePath = null;

	/**
	 * Stays null when the product has no "thesaurus" component path, and run then skips the
	 * thesaurus export.
	 */
	private String thesaurusPath = null;

	private String duFolderPath = null;

	private String muFolderPath = null;

	private String dtdPath = null;

	/**
	 * Classpath resource in this bundle: a zip whose entries are extracted into the folder named
	 * by dtdPath.
	 */
	private static final String DTD_PATH = "/DTD-EXCHANGE10.0.zip";

	/**
	 * Root of the export; Start.xml is written directly here and every component path is resolved
	 * relative to it.
	 */
	private File rootOutputFolder = null;

	private String illusFolderPath;
	private String extobjFolderPath;

	/**
	 * Set at the start of run, so the private export helpers work only when called from run after
	 * the lookups.
	 */
	IProductService productService = null;
	IReferenceService referenceService = null;
	IExportService exportService = null;
	IMultimediaLibraryService multimediaLibraryService = null;

	/**
	 * Maps a referenced manual name to the name to write in duref product attributes, either a
	 * customised name or the name itself when no customisation is found; it is filled while
	 * rewriting the DU link table and reused for every solution, so each name is queried at most
	 * once per job.
	 */
	Map<String, String> renamedManuals = new HashMap<String, String>();

	/**
	 * Creates the output folder at construction; a failure is only printed, so the problem
	 * surfaces later when files are written.
	 */
	public ExportManualJob(File outputFolder, String productId, String name) {
		super("Export Manual : " + name);
		this.rootOutputFolder = outputFolder;
		this.productId = productId;
		try {
			FileUtils.forceMkdir(outputFolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Progress is reported in four phases: structure and product files, solutions,
		// illustrations, then external objects.
		monitor.beginTask(ManualManagerUIActivator.getString("manual.export.wizard.job.title"), TOTAL_STEPS);

		// Services come from this bundle's OSGi context on each run; the product, reference,
		// export and multimedia services go into fields, the others stay local.
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		ServiceReference<IReferenceService> referenceServiceReference = context.getServiceReference(IReferenceService.class);
		referenceService = context.getService(referenceServiceReference);
		ServiceReference<IExportService> exportServiceReference = context.getServiceReference(IExportService.class);
		exportService = context.getService(exportServiceReference);
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
		multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);

		try {
			// The customised manual name, falling back to the manual's own name when null or
			// empty, is used only in the start and success log messages.
			Product prod = productService.getProduct(productId);
			Manual man = productService.getManual(prod.getManualId());
			String custoName = prod.getCustoManualName();
			if(custoName == null || custoName.isEmpty()){
				custoName = man.getManualName();
			}
			ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString(
					"manual.export.start",
					prod.getReleaseType(), custoName, man.getAcProgram(), man.getCustomerCode(), man.getCustomerName()));

			// Start.xml is written to the root and needs no path field; exportDirectoryStructure
			// must come next because the DTD, product and DU writers below depend on the paths and
			// folders it sets up.
			monitor.setTaskName(ManualManagerUIActivator.getString("manual.export.wizard.job.step.exporting.structure"));	
			// ##### Start.xml #####
			exportStartFile(productId);

			// Export directory structure
			exportDirectoryStructure(productId);		

			// ##### DTD #####
			URL url = ManualManagerUIActivator.getDefault().getBundle().getResource(DTD_PATH);
			URLConnection urlConnection = url.openConnection();
			InputStream dtdInputStream = urlConnection.getInputStream();
			try {
				// The DTD zip is unpacked into the model folder; the stream is closed here rather
				// than by exportDtd.
				exportDtd(new File(this.rootOutputFolder, dtdPath), dtdInputStream);
			} finally {
				if (dtdInputStream != null)
					dtdInputStream.close();
			}

			// ##### Export product file #####
			exportProductFile(productId);

			// ##### Export product metadata file #####
			exportProductMetadataFile(productId);

			// ##### DU Link table ##### 
			Product product = productService.getProduct(productId);
			// The DU link table rewrite needs the manual's name, program and document id to
			// resolve references to other manuals.
			Manual manual = productService.getManual(product.getManualId());

			exportDuLinkTableFile(product, manual);

			// ##### THESAURUS (if it exists) #####
			if(this.thesaurusPath != null) {
				exportThesaurusFile(productId);
			}	

			monitor.worked(STEP_VALUE);
			monitor.setTaskName(ManualManagerUIActivator.getString("manual.export.wizard.job.step.exporting.solutions"));
			// Cancellation is checked only between phases; files already written remain, the
			// returned status is INFO rather than an error, and the finally block still removes
			// the running operation.
			if (monitor.isCanceled()) {
				ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.export.cancel"));
				return  new Status(IStatus.INFO,"com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.export.cancel"));
			}

			// ##### Export DU Content and metadata files #####  
			List<String> solutionIds = productService.getAllSolutionsIDInProduct(productId);

			ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
			IProductElementService productElementService = context.getService(productElementServiceReference);

			for(String solutionId : solutionIds) {
				Solution solution = productElementService.getSolution(solutionId);

				exportDuContentAndMetadata(solution, manual, product);
			}	

			monitor.worked(STEP_VALUE);
			monitor.setTaskName(ManualManagerUIActivator.getString("manual.export.wizard.job.step.exporting.illustrations"));
			if (monitor.isCanceled()) {
				ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.export.cancel"));
				return  new Status(IStatus.INFO,"com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.export.cancel"));
			}

			// ##### Export illustration files #####
			Map<String, String> docs = null;

			// The map is keyed by the file's relative path inside the illustration folder and
			// holds the multimedia binary identifier; entries whose binary or byte content is null
			// are skipped.
			docs = productService.getExternalDocumentsBinaryIdentifiersInProductByLocation(productId, "ILLUS");
			for (String path : docs.keySet()) {
				BinaryObject binary = multimediaLibraryService.getBinaryObject(docs.get(path));
				if(binary != null && binary.getObject() != null){
					exportIllustration(path, binary.getObject());
				}
			}

			// Companion files are written to the same illustration folder; since
			// exportIllustration never overwrites, a path already written from the external
			// documents above keeps that first content.
			docs = productService.getCompanionsInProductByLocation(productId, "ILLUS");
			for (String path : docs.keySet()) {
				BinaryObject binary = multimediaLibraryService.getBinaryObject(docs.get(path));
				if(binary != null && binary.getObject() != null){
					exportIllustration(path, binary.getObject());
				}
			}
			//release data
			docs.clear();

			monitor.worked(STEP_VALUE);
			monitor.setTaskName(ManualManagerUIActivator.getString("manual.export.wizard.job.step.exporting.external.objects"));
			if (monitor.isCanceled()) {
				ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.export.cancel"));
				return  new Status(IStatus.INFO,"com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.export.cancel"));
			}

			// ##### Export external objects files #####
			docs = productService.getExternalDocumentsBinaryIdentifiersInProductByLocation(productId, "EXTOBJ");
			for (String path : docs.keySet()) {
				BinaryObject binary = multimediaLibraryService.getBinaryObject(docs.get(path));
				if(binary != null && binary.getObject() != null){
					exportExternalObject(path, binary.getObject());
				}
			}

			//release data
			docs.clear();
			docs = null;

			// The hash list is computed over the entire root folder, so this step must stay after
			// every file has been written; it runs only when the manual name is exactly "AFM".
			if("AFM".equals(man.getManualName())) {
				HashManagerImpl hash = new HashManagerImpl();
				hash.computeHash(rootOutputFolder, "", "", "hashfilelist");
			}

			ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString(
					"manual.export.successfull",
					prod.getReleaseType(), custoName, man.getAcProgram(), man.getCustomerCode(), man.getCustomerName()));

		} catch(ServiceException e) {
			e.printStackTrace();
			ManualManagerUIActivator.logError(e.getErrorCode());
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getErrorCode(), e);
		} catch(Exception e) {
			e.printStackTrace();
			// For other exceptions the message is passed to getString as a message key before
			// logging.
			ManualManagerUIActivator.logError(ManualManagerUIActivator.getString(e.getMessage()));
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);			
		} finally {
			// Runs on success, error and cancellation: a RunningOperation with type 5, the
			// product's release type and the current user's login is passed to
			// removeRunningOperation for the product's manual.
			monitor.done();
			try {
				Product product = productService.getProduct(productId);
				RunningOperation exportManualOperation = new RunningOperation(5, product.getReleaseType(), logginService.getCurrentUser().getLogin());
				concurrentAccessService.removeRunningOperation(product.getManualId(), exportManualOperation);
			} catch (ServiceException se) {
				se.printStackTrace();
			}
		}

		// Reached only when no phase returned early or threw.
		return Status.OK_STATUS;
	}

	/**
	 * Writes the bytes to illusFolderPath/path only if that file does not exist yet; the folder
	 * comes from createDirectoryStructure, so a path with subfolders not created there makes
	 * FileOutputStream throw, and any error is rethrown as a ServiceException carrying only the
	 * message.
	 */
	private void exportIllustration(String path, byte[] binaryObject) throws ServiceException {
		try {
			File outputFile = new File( new File(rootOutputFolder, this.illusFolderPath), path);
			if (!outputFile.exists()) {
				FileOutputStream fos = new FileOutputStream(outputFile);
				try {
					fos.write(binaryObject);
				} finally {
					fos.close();
				}
			}
		} catch(Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Same as exportIllustration but under the extobject folder: existing files are kept and
	 * errors become ServiceExceptions with the original message.
	 */
	private void exportExternalObject(String path, byte[] binaryObject) throws ServiceException {
		try {
			File outputFile = new File( new File(rootOutputFolder, this.extobjFolderPath), path);
			if (!outputFile.exists()) {
				FileOutputStream fos = new FileOutputStream(outputFile);
				try {
					fos.write(binaryObject);
				} finally {
					fos.close();
				}
			}
		} catch(Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Writes <identifier>.xml to the DU content folder and <identifier>_mdata.xml to the DU
	 * metadata folder; every exception, including ServiceException, is rewrapped with its message.
	 */
	private void exportDuContentAndMetadata(Solution solution, Manual manual, Product exportedProduct) throws ServiceException {
		try {		
			// ##### DU content #####
			File outputFile = new File( new File(rootOutputFolder, this.duFolderPath), solution.getIdentifier()+".xml");
			// This is a plain substring test on the raw XML; content without "duref" is written
			// verbatim as UTF-8, keeping its own doctype.
			if(solution.getContent().contains("duref")) {
				// modify duref always to check customer name
				Document contentDoc = XmlUtils.getDocumentFromString(solution.getContent());

				// Under XPath 1.0, != against a missing attribute is false, so only duref elements
				// that have a product attribute differing from this manual's name are selected,
				// which keeps getNamedItem below from returning null.
				List<Node> durefNodes = XmlUtils.getNodes(contentDoc, "//duref[@product!='" + manual.getManualName() + "']");
				for(Node node : durefNodes) {
					String name = node.getAttributes().getNamedItem("product").getNodeValue();
					if(renamedManuals.containsKey(name)) {
						if(!renamedManuals.get(name).equals(name)) {
							node.getAttributes().getNamedItem("product").setNodeValue(renamedManuals.get(name));
						}
					} else {
						// The first manual matching the name, program and document id is used; its
						// product for the same release supplies the customised name. Example:
						// product="X" with a found product customised as "Y" stores X→Y and
						// rewrites the attribute to "Y"; if nothing is found, X→X is stored and
						// the node is left unchanged.
						String custoName = null;
						List<Manual> manuals = this.productService.getManuals(name, manual.getAcProgram(), manual.getDocId());
						if(manuals != null && !manuals.isEmpty()) {
							Product foundProduct = this.productService.getProductByReleaseAndByManual(exportedProduct.getReleaseType(), manuals.get(0).getId());
							if(foundProduct != null) {
								custoName = foundProduct.getCustoManualName();
							}
						}
						if(custoName == null) {
							custoName = name;
						}
						renamedManuals.put(name, custoName);
						if(!name.equals(custoName)) {
							node.getAttributes().getNamedItem("product").setNodeValue(custoName);
						}
					}
				}

				// References to the exported manual itself are renamed to the product's customised
				// name only when one is set.
				if(exportedProduct.getCustoManualName() != null){
					durefNodes = XmlUtils.getNodes(contentDoc, "//duref[@product='" + manual.getManualName() + "']");
					for(Node node : durefNodes) {
						node.getAttributes().getNamedItem("product").setNodeValue(exportedProduct.getCustoManualName());
					}
				}

				XmlUtils.cleanSpaces(contentDoc);

				Map<String, String> outputProperties = new HashMap<String, String>();
				// Content files reuse the doctype stored with the solution, whereas the metadata
				// file below takes it from the product's "du-metadata" settings.
				outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, solution.getDocTypeSystem());
				outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, solution.getDocTypePublic());
				XmlUtils.saveDocumentIntoFile(contentDoc, outputFile, outputProperties);
			}
			else {
				FileUtils.writeStringToFile(outputFile, solution.getContent(), "UTF-8");
			}

			// ##### DU metadata #####

			Map<String, String> outputProperties = new HashMap<String, String>();
			String systemDocType = productService.getSystemDocType(productId, "du-metadata");
			String publicDocType = productService.getPublicDocType(productId,"du-metadata");
			// Metadata is always parsed and re-serialised, whether or not the content contained
			// duref elements.
			Document dumdata =  XmlUtils.getDocumentFromString(solution.getMetadata());
			XmlUtils.cleanSpaces(dumdata);
			outputFile = new File( new File(rootOutputFolder, this.muFolderPath), solution.getIdentifier()+"_mdata.xml");
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);
			XmlUtils.saveDocumentIntoFile(dumdata, outputFile, outputProperties);

		} catch(Exception e) {
			throw new ServiceException(e.getMessage());
		}	
	}

	/**
	 * Applies the same duref renaming as exportDuContentAndMetadata to the product's DU link table
	 * and writes it to duLinkTablePath; because run calls this before the solution loop, it primes
	 * renamedManuals for them.
	 */
	private void exportDuLinkTableFile(Product product, Manual manual) throws ServiceException {
		try {
			String systemDocType = productService.getSystemDocType(productId, "du-link");
			String publicDocType = productService.getPublicDocType(productId,"du-link");

			Map<String, String> outputProperties = new HashMap<String, String>();

			Document duLink = XmlUtils.getDocumentFromString(product.getDuLinkTable());

			List<Node> durefNodes = XmlUtils.getNodes(duLink, "//duref[@product!='" + manual.getManualName() + "']");
			for(Node node : durefNodes) {
				String name = node.getAttributes().getNamedItem("product").getNodeValue();
				if(renamedManuals.containsKey(name)) {
					if(!renamedManuals.get(name).equals(name)) {
						node.getAttributes().getNamedItem("product").setNodeValue(renamedManuals.get(name));
					}
				} else {
					String custoName = null;
					List<Manual> manuals = this.productService.getManuals(name, manual.getAcProgram(), manual.getDocId());
					if(manuals != null && !manuals.isEmpty()) {
						Product foundProduct = this.productService.getProductByReleaseAndByManual(product.getReleaseType(), manuals.get(0).getId());
						if(foundProduct != null) {
							custoName = foundProduct.getCustoManualName();
						}
					}
					if(custoName == null) {
						custoName = name;
					}
					renamedManuals.put(name, custoName);
					if(!name.equals(custoName)) {
						node.getAttributes().getNamedItem("product").setNodeValue(custoName);
					}
				}
			}

			if(product.getCustoManualName() != null){
				durefNodes = XmlUtils.getNodes(duLink, "//duref[@product='" + manual.getManualName() + "']");
				for(Node node : durefNodes) {
					node.getAttributes().getNamedItem("product").setNodeValue(product.getCustoManualName());
				}
			}

			XmlUtils.cleanSpaces(duLink);			

			File outputProductFile = new File(this.rootOutputFolder, this.duLinkTablePath);

			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);	
			XmlUtils.saveDocumentIntoFile(duLink, outputProductFile, outputProperties);

		} catch(ServiceException e) {
			throw e;
		} catch(Exception e) {
			throw new ServiceException(e.getMessage());
		}	
	}

	/**
	 * Writes the thesaurus text from the export service as UTF-8 to thesaurusPath, which run
	 * guarantees is non-null.
	 */
	private void exportThesaurusFile(String productId) throws ServiceException {
		try {
			String thesaurus = this.exportService.getThesaurus(productId);

			File outputProductFile = new File(this.rootOutputFolder, this.thesaurusPath);

			FileUtils.writeStringToFile(outputProductFile, thesaurus, "UTF-8");

		} catch(ServiceException e) {
			throw e;
		} catch(Exception e) {
			throw new ServiceException(e.getMessage());
		}	
	}

	/**
	 * Loads the stored product metadata, stamps the revision date, appends one publication-info
	 * entry per information of the fleet workspace reference, and writes it to productmdataPath.
	 */
	private void exportProductMetadataFile(String productId) throws ServiceException {
		try {
			String systemDocType = this.productService.getSystemDocType(productId, "product-metadata");
			String publicDocType = this.productService.getPublicDocType(productId,"product-metadata");

			Map<String, String> outputProperties = new HashMap<String, String>();

			Product product = productService.getProduct(productId);
			Document productmdataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());

			Node rootNode = XmlUtils.getNode(productmdataDocument, "/productmdata");
			if(rootNode != null) {
				// The root element must carry a revdate attribute; its value is replaced by the
				// product's revision date converted to XML form.
				rootNode.getAttributes().getNamedItem("revdate").setNodeValue(XmlUtils.convertDateToXml(product.getRevisionDate()));
			}

			// retrieve PI from Fleet workspace
			WorkspaceReferenceEffectivity refFleet = referenceService.getWorkspaceReferenceEffectivityByProductAndEffectivity(productId, "fleet", null);
			List<WorkspaceReferenceInformation> infos;
			if(refFleet != null) {
				infos = referenceService.getAllInformationInWorkspaceReference(refFleet.getId());

				Node publicationData = XmlUtils.getNode(productmdataDocument,"//publication-data");
				// A publication-data element is created under the root when the stored metadata
				// has none.
				if(publicationData == null) {
					Node productMetadataNode = XmlUtils.getNode(productmdataDocument,"/productmdata");
					publicationData = productmdataDocument.createElement("publication-data");
					productMetadataNode.appendChild(publicationData);
				}

				for(WorkspaceReferenceInformation info : infos) { 
					Element publicationInfo  = productmdataDocument.createElement("publication-info");
					// Only informations of type "pi" get attributes; any other type still appends
					// an empty publication-info element.
					if("pi".equals(info.getInfoType())) {
						publicationInfo.setAttribute("sectname",info.getPiName());
						publicationInfo.setAttribute("revdate",XmlUtils.convertDateToXml(info.getPiRevdate()));
						if(info.getPiPath() != null) {
							publicationInfo.setAttribute("path",info.getPiPath());
						}
					}

					publicationData.appendChild(publicationInfo);
				}
			}
			XmlUtils.cleanSpaces(productmdataDocument);

			File outputProductFile = new File(this.rootOutputFolder, this.productmdataPath);

			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);	
			XmlUtils.saveDocumentIntoFile(productmdataDocument, outputProductFile, outputProperties);

		} catch(ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}	
	}

	/**
	 * Builds the product document through the export service and writes it to productPath with the
	 * product's "product" doctype.
	 */
	private void exportProductFile(String aProductId) throws ServiceException {
		try {
			Document productDoc = this.exportService.createProductDocument(aProductId);
			XmlUtils.cleanSpaces(productDoc);

			String systemDocType = this.productService.getSystemDocType(aProductId, "product");
			String publicDocType = this.productService.getPublicDocType(aProductId,"product");

			Map<String, String> outputProperties = new HashMap<String, String>();

			File outputProductFile = new File(this.rootOutputFolder, this.productPath);

			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);	
			XmlUtils.saveDocumentIntoFile(productDoc, outputProductFile, outputProperties);

		} catch(ServiceException e) {
			throw e;
		} catch(Exception e) {
			throw new ServiceException(e.getMessage());
		}	
	}

	/**
	 * Start.xml always goes directly into the root folder, with doctypes registered under the
	 * "Start.xml" key.
	 */
	private void exportStartFile(String aProductId) throws ServiceException {
		try {
			Document startDoc = this.exportService.createStartDocument(aProductId);
			XmlUtils.cleanSpaces(startDoc);

			String systemDocType = this.productService.getSystemDocType(aProductId, "Start.xml");
			String publicDocType = this.productService.getPublicDocType(aProductId,"Start.xml");

			Map<String, String> outputProperties = new HashMap<String, String>();

			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);	

			File outputStartFile = new File(this.rootOutputFolder, "Start.xml");
			XmlUtils.saveDocumentIntoFile(startDoc, outputStartFile, outputProperties);
		} catch(ServiceException e) {
			throw e;
		} catch(Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Copies each component path into the field matching its type; unknown types are ignored and a
	 * repeated type overwrites the earlier value. The folders are created afterwards.
	 */
	private void exportDirectoryStructure(String aProductId) throws ServiceException{
		try {
			List<ComponentPath> paths = this.exportService.getComponentPaths(aProductId);

			for(ComponentPath path : paths) {				
				if(path.getType().equals("model"))
					this.dtdPath = path.getPath();
				else if(path.getType().equals("product"))
					this.productPath = path.getPath();
				else if(path.getType().equals("product-metadata"))
					this.productmdataPath = path.getPath();
				else if(path.getType().equals("du-link"))
					this.duLinkTablePath = path.getPath();
				else if(path.getType().equals("thesaurus"))
					this.thesaurusPath = path.getPath();
				else if(path.getType().equals("illustration"))
					this.illusFolderPath = path.getPath();
				else if(path.getType().equals("extobject"))
					this.extobjFolderPath = path.getPath();
				else if(path.getType().equals("du-content"))
					this.duFolderPath = path.getPath();
				else if(path.getType().equals("du-metadata"))
					this.muFolderPath = path.getPath();
			}

			// Create structure
			createDirectoryStructure();
		} catch(ServiceException e) {
			throw e;
		} catch(Exception e) {
			throw new ServiceException(e.getMessage());
		}			
	}

	/**
	 * Creates the model, DU content, DU metadata, illustration and extobject folders; the product,
	 * metadata, link table and thesaurus files are written directly at their paths. Each of these
	 * five paths must be set, since new File with a null child throws.
	 */
	private void createDirectoryStructure() throws IOException {
		File dtdFolder =  new File(rootOutputFolder, dtdPath);
		// mkdirs returns false both on failure and when the folder already exists, so the exists
		// check makes a pre-existing folder acceptable.
		if (! dtdFolder.mkdirs()) {
			if (! dtdFolder.exists()) {
				throw new IOException("Unable to create directory " + dtdFolder);  
			}  
		}   

		File duFolder =  new File(rootOutputFolder, duFolderPath);
		if (! duFolder.mkdirs()) {
			if (! duFolder.exists()) {
				throw new IOException("Unable to create directory " + duFolder);  
			}  
		}   
		File muFolder =  new File(rootOutputFolder, muFolderPath);
		if (! muFolder.mkdirs()) {
			if (! muFolder.exists()) {
				throw new IOException("Unable to create directory " + muFolder);  
			}  
		}   

		File illusFolder =  new File(rootOutputFolder, illusFolderPath);
		if (! illusFolder.mkdirs()) {
			if (! illusFolder.exists()) {
				throw new IOException("Unable to create directory " + illusFolder);  
			}
		}
		
		File extObjFolder =  new File(rootOutputFolder, extobjFolderPath);
		if (! extObjFolder.mkdirs()) {
			if (! extObjFolder.exists()) {
				throw new IOException("Unable to create directory " + extObjFolder);  
			}
		}
	}

	/**
	 * Extracts each zip entry under destDir, creating parent folders as needed; entries whose
	 * destination already exists are skipped, so earlier files are never overwritten.
	 */
	private void exportDtd(File destDir, InputStream is) throws IOException{
		ZipInputStream jis;
		ZipEntry je;
		FileOutputStream os;
		byte[] buffer = new byte[8192];

		je = null;
		jis = new ZipInputStream(is);

		// getNextEntry positions the stream at the next entry and returns null after the last one.
		while ((je = jis.getNextEntry()) != null) {
			final File destFile = new File(destDir, je.getName());

			if (!destFile.exists()) {
				if (je.isDirectory()) {
					FileUtils.forceMkdir(destFile);
				} else {
					File destParentFile = destFile.getParentFile();
					FileUtils.forceMkdir(destParentFile);

					os = null;
					try {
						os = new FileOutputStream(destFile);
						int bytesRead = 0;
						// read returns -1 at the end of the current entry, so this loop copies
						// exactly one entry's bytes in 8192-byte chunks.
						while ((bytesRead = jis.read(buffer)) != -1) {
							os.write(buffer, 0, bytesRead);
						}
					} finally {
						if (os != null) {
							os.close();
						}
					}
				}
			}
		}
	}

}
