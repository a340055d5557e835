/*
 * Builds a configuration deviation list package from an AFM documentation package. It copies the
 * start file, the structure product, the product metadata, the solutions and their referenced
 * files into an output folder, keeping only the content under the top-level psl whose pslcode is
 * MCDL. The public steps share state through fields and must run in order.
 * parseStartAndCopyDirectoryStructure fills the source and renamed paths. copyProduct rewrites the
 * product and records the invariants it drops. copySolutions reads that product back from the
 * output folder and collects referenced files and criteria, which filterDocumentsAndLom then uses
 * to copy files and prune lom items.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IExportService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;

import org.apache.commons.io.FileUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance holds one extraction run: the constructor fixes the start file and output root, and
 * the steps fill the fields below. filterDocumentsAndLom clears two of the collected sets, but
 * usedExternalDocuments and the path fields keep their values afterwards.
 */
public class ExtractCDLFromAFMJob {

	/**
	 * Message key looked up through the activator when the product has no top-level MCDL psl.
	 */
	private String ERROR_CODE_E0201 = "E0201";
	
	/**
	 * The pslcode of the top-level psl that is kept; it is also the ps-path prefix rewritten in
	 * the du-link table.
	 */
	private static final String CDL_PSLCODE = "MCDL";

	/**
	 * Replaces AFM in the product code, file paths and hrefs, and replaces the MCDL prefix of
	 * ps-path values.
	 */
	private static final String PRODUCT_CODE = "CDL";

	private static final String PRODUCT_TITLE = "CONFIGURATION DEVIATION LIST";
	
	/**
	 * Output-relative paths in which the first AFM was replaced by CDL; copyDirectoryStructure
	 * sets them and the steps use them as save targets.
	 */
	private String productPathRenamed = null;
	
	private String productmdataPathRenamed = null;
	
	private String duLinkTablePathRenamed = null;
	
	/**
	 * Source-relative paths as written in the start file, resolved against the start file's
	 * directory when reading.
	 */
	private String productPath = null;

	private String productmdataPath = null;

	private String thesaurusPath = null;
	
	private String duLinkTablePath = null;
	
	/**
	 * Path of the model directory, which is copied whole to the same relative place in the output.
	 */
	private String dtdPath = null;
	
	/**
	 * Relative folders of the solution files (code.xml) and their metadata (code_mdata.xml), used
	 * on both the source and output sides.
	 */
	private String duFolderPath = null;
	
	private String muFolderPath = null;
	
	/**
	 * Relative folders created in the output by copyExternalDocuments; the logo is looked up in
	 * the source illustration folder.
	 */
	private String illusFolderPath;

	private String extobjFolderPath;

	/**
	 * Root against which every output path is resolved; the constructor creates it.
	 */
	private File rootOutputFolder = null;
	
	private File startFile = null;
	
	/** the error raised while creating the output folder, if any */
	private IOException outputFolderError = null;
	
	/**
	 * Looked up in the OSGi service registry by the constructor.
	 */
	IProductService productService = null;
	
	IExportService exportService = null;
	
	/** the list of identifiers of deleted invariants */
	private List<String> deletedInvariantIdentifiers = new ArrayList<String>();
	
	/** the external documents referenced by the extracted solutions */
	private Set<String> usedExternalDocuments = new HashSet<String>();
	
	/**
	 * SB, MOD, MP and MPM criteria found in the metadata of the copied solutions; filterLoms
	 * removes every lom item whose criterion is not in this set.
	 */
	private Set<Criteria> foundLomItems = new HashSet<Criteria>();


	public ExtractCDLFromAFMJob(File outputFolder,  File startFile) {
		// The bundle context of the UI activator gives access to the registered product service.
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IProductService> productServiceReference = context
				.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		
		rootOutputFolder = outputFolder;

		this.startFile = startFile;
		
		// A failure is stored rather than thrown, so the first step can report it as a
		// ServiceException.
		try {
			
			// create the output folder
			FileUtils.forceMkdir(outputFolder);
			
			
		} catch (IOException e) {
			e.printStackTrace();
			outputFolderError = e;
		}
	}


	/**
	 * parse StartFile and copy directory structure
	 * @throws ServiceException 
	 */
	public void parseStartAndCopyDirectoryStructure()  throws ServiceException  {
		
		if (outputFolderError != null) {
			throw new ServiceException(outputFolderError.getMessage());
		}
	
		// Parsing must come first: it records the source paths and rewrites the start file, and
		// the component paths it returns carry the renamed paths that copyDirectoryStructure
		// stores.
		try {
						
			//parse start file 
			List<ComponentPath> componentPaths = parseStartFileAndCopy(startFile);
			
			//copy directories structure
			 copyDirectoryStructure(componentPaths);

		} catch (Exception e) {
			e.printStackTrace();
			// The cause is only printed; the caller receives a generic message.
			throw new ServiceException("TechnicalException");
		}
			
	}
	
	
	/**
	 * copy Product
	 * @throws ServiceException 
	 */
	public void copyProduct() throws ServiceException {
		// Needs the paths set by parseStartAndCopyDirectoryStructure: inputs are read from the
		// source side and written under the renamed paths.
		try {
			
			// The thesaurus is optional and is copied unchanged to the same relative path.
			if (thesaurusPath != null) {
				// Copy the thesaurus
				FileUtils.copyFile(new File(startFile.getParent(), thesaurusPath), new File(rootOutputFolder, thesaurusPath));
			}
			
			// Parse the input structure product
			Document productDoc = XmlUtils.getDocumentFromFile(new File(startFile.getParent(), productPath));
			
			// Parse the input structure product-mdata
			Document productmdataDoc = XmlUtils.getDocumentFromFile(new File(startFile.getParent(), productmdataPath));
			
			
			// Edits both documents in memory and fills deletedInvariantIdentifiers for
			// copySolutions. It throws ServiceException when no MCDL psl exists, and the first
			// catch passes that exception on unchanged.
			extractCDLFromProduct(productDoc, productmdataDoc);
						
			// Passing the system and public identifiers keeps the DOCTYPE declaration in the saved
			// file.
			Map<String, String> outputProperties = new HashMap<String, String>();
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, productDoc.getDoctype().getSystemId());
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, productDoc.getDoctype().getPublicId());			
			
			XmlUtils.cleanSpaces(productDoc);
			
			//Save changes
			XmlUtils.saveDocumentIntoFile(productDoc, new File(rootOutputFolder, productPathRenamed), outputProperties);
			
			// A fresh map gives the product-mdata file its own DOCTYPE identifiers.
			outputProperties = new HashMap<String, String>();
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, productmdataDoc.getDoctype().getSystemId());
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, productmdataDoc.getDoctype().getPublicId());			
			
			XmlUtils.cleanRevisionsTags(productmdataDoc);
			
			//Save changes
			XmlUtils.saveDocumentIntoFile(productmdataDoc, new File(rootOutputFolder, productmdataPathRenamed), outputProperties);
						
			
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} 
		catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}
	
	/**
	 * copy du-solutions and du-link table
	 * @throws ServiceException 
	 */
	public void copySolutions() throws ServiceException {
		// The product is read from the output folder, so copyProduct must have run; only
		// invariants and solutions left in the extracted product are seen.
		try {
			//parse product document 
			Document productDoc = XmlUtils.getDocumentFromFile(new File(rootOutputFolder, productPathRenamed));
			
			//parse du-link table
			Document dulinktableDoc = null;
			
			//if du-link table exists
			if (duLinkTablePath != null)	
				dulinktableDoc = XmlUtils.getDocumentFromFile(new File(startFile.getParent(), duLinkTablePath));

			
			extractCDLSolutions(productDoc, dulinktableDoc);

			
			//if du-link table exists, save it
			if (dulinktableDoc != null)
			{
				XmlUtils.cleanSpaces(dulinktableDoc);
				Map<String, String> outputProperties = new HashMap<String, String>();
				outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, dulinktableDoc.getDoctype().getSystemId());
				outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, dulinktableDoc.getDoctype().getPublicId());			
						
				//Save changes
				XmlUtils.saveDocumentIntoFile(dulinktableDoc, new File(rootOutputFolder, duLinkTablePathRenamed), outputProperties);	
			}			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		
	}
	
	
	/**
	 * Last step: it uses usedExternalDocuments and foundLomItems from copySolutions, then prunes
	 * the product metadata that copyProduct saved.
	 */
	public void filterDocumentsAndLom() throws ServiceException {
		try {
			copyExternalDocuments();
			
			// Parse product metadata structure product-mdata
			Document productmdataDoc = XmlUtils.getDocumentFromFile(
				new File(rootOutputFolder, productmdataPathRenamed));
			
			// Each call removes the lom items of one criterion kind; the tag is uppercased to
			// match the collected crit-type values, so mod gives MOD.
			filterLoms(productmdataDoc, "mod");
			filterLoms(productmdataDoc, "mp");
			filterLoms(productmdataDoc, "mpm");
			filterLoms(productmdataDoc, "sb");
			
			XmlUtils.cleanSpaces(productmdataDoc);
			
			//Save changes
			Map<String, String> outputProperties = new HashMap<String, String>();
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, productmdataDoc.getDoctype().getSystemId());
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, productmdataDoc.getDoctype().getPublicId());			
			XmlUtils.saveDocumentIntoFile(productmdataDoc, new File(rootOutputFolder, productmdataPathRenamed), outputProperties);
			
			// Clears the sets filled by copyProduct and copySolutions; usedExternalDocuments is
			// not cleared.
			deletedInvariantIdentifiers.clear();
			foundLomItems.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}
	
	/**
	 * Drops every lom-item whose criterion child of the given tag was not found in any copied
	 * solution's metadata.
	 */
	private void filterLoms(Document productmdataDoc, String tag) throws Exception {
		List<Node> nodesToRemove = new ArrayList<Node>();
		// Matches criterion elements directly under a lom-item, for example //lom-item/mod.
		List<Node> lomItems = XmlUtils.getNodes(productmdataDoc, "//lom-item/" + tag);
		
		for(Node node : lomItems) {
			String critId = node.getAttributes().getNamedItem("crit-id").getNodeValue();
			String critRev = null;
			// crit-rev is optional; a missing one gives a null revision, which matches only a
			// collected criterion that also has no revision.
			if(node.getAttributes().getNamedItem("crit-rev") != null) {
				critRev = node.getAttributes().getNamedItem("crit-rev").getNodeValue();
			}
			Criteria crit = new Criteria(tag.toUpperCase(), critId, critRev);
			// The set lookup relies on Criteria equality; on a miss, the enclosing lom-item is
			// scheduled for removal, not only the criterion element.
			if(!foundLomItems.contains(crit)) {
				nodesToRemove.add(node.getParentNode());
			}
		}
		
		// Nodes are removed only after the loop, so none are detached while the list is still
		// being read.
		for(Node node : nodesToRemove) {
			node.getParentNode().removeChild(node);
		}
	}
	
	private void copyExternalDocuments() throws ServiceException {
		try {
			// Both folders are created even when no file is copied.
			File folder = new File(rootOutputFolder, illusFolderPath);
			folder.mkdirs();
			
			folder = new File(rootOutputFolder, extobjFolderPath);
			folder.mkdirs();
			
			for (String ref : usedExternalDocuments)
			{
				// Each href is resolved against the du folder on both sides, so references are
				// relative to the solution files.
				File doc = new File(new File(startFile.getParent(), duFolderPath), ref);
				File destFile = new File(new File(rootOutputFolder, duFolderPath), ref);
				// An href whose canonical path leaves the start file's directory or the output
				// root, such as ../../x, is skipped.
				if (!isInside(startFile.getAbsoluteFile().getParentFile(), doc)
						|| !isInside(rootOutputFolder, destFile)) {
					continue;
				}
				// Referenced files that do not exist are ignored.
				if (doc.exists()) {
					FileUtils.copyFile(doc, destFile);
				}
			}
			
			// Copy logo
			File from = new File(startFile.getParent(), illusFolderPath);
			// Only the first existing logo is copied, checked in the order cgm, jpg, jpeg.
			File logoCgmfile = new File(from, "logo.cgm");
			File logoJpgfile = new File(from, "logo.jpg");
			File logoJpegfile = new File(from, "logo.jpeg");
			
			if (logoCgmfile.exists()) {
				File destFile = new File(new File(rootOutputFolder, illusFolderPath), logoCgmfile.getName());
				FileUtils.copyFile(logoCgmfile, destFile);
			}
			else if (logoJpgfile.exists()) {
				File destFile = new File(new File(rootOutputFolder, illusFolderPath), logoJpgfile.getName());
				FileUtils.copyFile(logoJpgfile, destFile);
			}
			else if (logoJpegfile.exists()) {
				File destFile = new File(new File(rootOutputFolder, illusFolderPath), logoJpegfile.getName());
				FileUtils.copyFile(logoJpegfile, destFile);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}
	
	/**
	 * Compares canonical paths, which resolve . and .. segments. The separator is appended so that
	 * a sibling with a longer name is not taken as inside. With base /out, file /outside/a is
	 * tested against the prefix /out/ and gives false, while /out/a gives true. The base itself
	 * also counts as inside.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
	
	/**
	 * Extract the invariants and solutions selected in the CDL.
	 * @throws Exception 
	 */
	private void extractCDLSolutions(Document productDoc, Document dulinktableDoc) throws Exception {
		// Processes every du-sol in the extracted product: retags durefs, collects file references
		// and criteria, writes the solution and its metadata, then filters the du-link table.
		List<String> solutionIdentifiers = new ArrayList<String>();
		List<String> invariantIdentifiers = new ArrayList<String>();
		
		//fill list of invariants identifiers 
		List<Node> invariants = XmlUtils.getNodes(productDoc , "//du-inv");
		// Codes of the invariants left in the extracted product.
		for (Node node : invariants)
		{
			String code = node.getAttributes().getNamedItem("code").getNodeValue();
			invariantIdentifiers.add(code);
		}
					
		//get all du-sol in product 
		List<Node> solutions = XmlUtils.getNodes(productDoc , "//du-sol");
		
		for (Node node : solutions)
		{
			
			String code = node.getAttributes().getNamedItem("code").getNodeValue();
			solutionIdentifiers.add(code);
			
			//get du-sol file
			File solFile = new File(duFolderPath, code + ".xml");
			
			//parse the solution document
			Document solutionDoc = XmlUtils.getDocumentFromFile(new File(startFile.getParent(), solFile.getPath()));
			
			boolean toGenerate = false;

			List<Node> durefNodes = XmlUtils.getNodes(solutionDoc , "//duref");
			for (Node durefNode : durefNodes )
			{
				// A duref pointing at a kept invariant is retagged with product CDL, which also
				// marks the solution for rewriting.
				String invCode = durefNode.getAttributes().getNamedItem("ref").getNodeValue();
				
				if (invariantIdentifiers.contains(invCode))
				{
					toGenerate = true;
					durefNode.getAttributes().getNamedItem("product").setNodeValue("CDL");
				}
			}	
			
			// Referenced files are collected from every solution, changed or not, for
			// copyExternalDocuments.
			List<Node> nodes = XmlUtils.getNodes(solutionDoc , "//fileref/@href");
			nodes.addAll(XmlUtils.getNodes(solutionDoc , "//gcompanionref/@href"));
			nodes.addAll(XmlUtils.getNodes(solutionDoc , "//symbol/@href"));

			for (Node ref : nodes) {
				usedExternalDocuments.add(ref.getNodeValue());
			}
			
			// An unchanged solution is copied byte for byte instead of being reserialized.
			if (toGenerate)
			{
				//Clean spaces
				XmlUtils.cleanSpaces(solutionDoc);
				
				//Write output to file
				Map<String, String> outputProperties = new HashMap<String, String>();
				outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, solutionDoc.getDoctype().getSystemId());
				outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, solutionDoc.getDoctype().getPublicId());			
		
				XmlUtils.saveDocumentIntoFile(solutionDoc, new File(rootOutputFolder, solFile.getPath()), outputProperties);
			}
			else 
			{
				FileUtils.copyFile(new File(startFile.getParent(), solFile.getPath()), new File(rootOutputFolder, solFile.getPath()));
			}			
			
			//get dumdata file 
			File muFile = new File(muFolderPath, code + "_mdata.xml");

			File originalDumdataFile  = new File(startFile.getParent(), muFile.getPath());
			File targetDumdataFile  = new File(rootOutputFolder, muFile.getPath());
			
			//parse it
			Document dumdataDoc = XmlUtils.getDocumentFromFile(originalDumdataFile);
			// Only SB, MOD, MP and MPM applicability criteria are collected; filterLoms later
			// keeps the lom items that match them.
			List<Node> criterias = XmlUtils.getNodes(dumdataDoc, "//single-appli[@crit-type='SB' or @crit-type='MOD' or @crit-type='MP' or @crit-type='MPM']");
			criterias.addAll(XmlUtils.getNodes(dumdataDoc, "//dual-appli[@crit-type='SB' or @crit-type='MOD' or @crit-type='MP' or @crit-type='MPM']"));
				
			for(Node criteria : criterias) {
				String type = criteria.getAttributes().getNamedItem("crit-type").getNodeValue();
				String critId = criteria.getAttributes().getNamedItem("crit-id").getNodeValue();
				String critRev = null;
				if(criteria.getAttributes().getNamedItem("crit-rev") != null) {
					critRev = criteria.getAttributes().getNamedItem("crit-rev").getNodeValue();
				}
				foundLomItems.add(
					new Criteria(type, critId, critRev));
			}
			
			// The document is reserialized only when this call reports a change; otherwise the
			// source file is copied.
			if (PackageUtils.cleanPackageInformationInDu(dumdataDoc, new String[] { "CP" }))
			{
				//Clean spaces
				XmlUtils.cleanSpaces(dumdataDoc);
			
				//Write output to file
				Map<String, String> outputProperties = new HashMap<String, String>();
				outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, dumdataDoc.getDoctype().getSystemId());
				outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, dumdataDoc.getDoctype().getPublicId());			
		
				XmlUtils.saveDocumentIntoFile(dumdataDoc, targetDumdataFile, outputProperties);
			}
			else
			{
				FileUtils.copyFile(originalDumdataFile, targetDumdataFile);
			}		
			
		}
		
		if (dulinktableDoc != null)
		{
			//get sources 
			List<Node> sourceNodes = XmlUtils.getNodes(dulinktableDoc , "//source");
			List<Node> nodesToRemove = new ArrayList<Node>();
			
			for (Node sourceNode : sourceNodes)
			{
				// Sources of solutions not present in the product are collected for removal; for
				// kept sources, each AFM duref child is examined.
				String solutionIdentifier = sourceNode.getAttributes().getNamedItem("solution-code").getNodeValue();

				if (solutionIdentifiers.contains(solutionIdentifier)) {
					//keep source
					NodeList durefNodes = sourceNode.getChildNodes();
					for (int i = 0; i < durefNodes.getLength(); i++)
					{
						Node node = durefNodes.item(i);
						
						if (("duref").equals(node.getNodeName())) //this is a duref node
						{
							String product = node.getAttributes().getNamedItem("product").getNodeValue();
							String targetInvId = node.getAttributes().getNamedItem("targetinvid").getNodeValue();
							
							if (("AFM").equals(product)) //this is an AFM duref
							{
								// A target that is still present is pointed at CDL. A target among
								// the invariants dropped by extractCDLFromProduct is pointed at
								// CDL with found set to false. Any other target keeps product AFM.
								if (invariantIdentifiers.contains(targetInvId))
								{
									node.getAttributes().getNamedItem("product").setNodeValue("CDL");
								}
								else if (deletedInvariantIdentifiers.contains(targetInvId))
								{
									node.getAttributes().getNamedItem("product").setNodeValue("CDL");
									node.getAttributes().getNamedItem("found").setNodeValue(Boolean.toString(false));
								}
									
							}
							
						}
					}			
									
				}
				else
				{
					nodesToRemove.add(sourceNode);
				}
			}
		
			// Remove all source in nodesToRemove
			for(Node node : nodesToRemove) {
				node.getParentNode().removeChild(node);
			}	
			
			// Second pass over every duref left in the table, not only those of the kept sources.
			sourceNodes = XmlUtils.getNodes(dulinktableDoc , "//duref");

			for (Node node : sourceNodes)
			{	
				if (node.getAttributes().getNamedItem("ps-path") != null)
				{	
					String psPath =  node.getAttributes().getNamedItem("ps-path").getNodeValue();
					// Only a leading MCDL is rewritten, so MCDL/A/B becomes CDL/A/B; replaceFirst
					// takes a regular expression, but MCDL has no special characters.
					if (psPath.startsWith(CDL_PSLCODE))
					{
						psPath = psPath.replaceFirst(CDL_PSLCODE, PRODUCT_CODE);
						node.getAttributes().getNamedItem("ps-path").setNodeValue(psPath);						
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Extract the CDL part of the product and product metadata
	 * @throws Exception 
	 */
	private void extractCDLFromProduct(Document productDoc, Document productmdataDoc) throws ServiceException, Exception {
		// Identifiers of the nested psl, group and du-inv elements under each top-level psl other
		// than MCDL; the ids of those top-level psl elements themselves are not included.
		List<String> deletedStructuralElementIdentifiers = new ArrayList<String>();
		
		//get all deleted nodes (ID of structural elements and ID of invariants)
		List<Node> deletedIdentifiersNodes = XmlUtils.getNodes(productDoc, "/product/psl[@pslcode!='MCDL']//psl/@id");
		for(Node node : deletedIdentifiersNodes){
				deletedStructuralElementIdentifiers.add(node.getNodeValue());
		}	
		
		deletedIdentifiersNodes = XmlUtils.getNodes(productDoc, "/product/psl[@pslcode!='MCDL']//group/@id");
		for(Node node : deletedIdentifiersNodes){
				deletedStructuralElementIdentifiers.add(node.getNodeValue());
		}	

		// Invariant codes also go to deletedInvariantIdentifiers, which copySolutions uses for the
		// du-link table.
		deletedIdentifiersNodes = XmlUtils.getNodes(productDoc, "/product/psl[@pslcode!='MCDL']//du-inv/@code");		
		for(Node node : deletedIdentifiersNodes){
				deletedStructuralElementIdentifiers.add(node.getNodeValue());
				deletedInvariantIdentifiers.add(node.getNodeValue());
		}
		
		//delete all highest psl except the one which is selected 
		List<Node> highestPslNodes =  XmlUtils.getNodes(productDoc, "/product/psl");
		// Removal happens before the MCDL check, so the document is already changed when the
		// exception below is thrown.
		for(Node pslNode : highestPslNodes)
		{
			String type = pslNode.getAttributes().getNamedItem("pslcode").getNodeValue();
			
			if (!CDL_PSLCODE.equals(type) ) {
				pslNode.getParentNode().removeChild(pslNode);
			}
		}
		
		//Replace product node by CDL content
		Node mcdlNode  = XmlUtils.getNode(productDoc, "/product/psl[@pslcode='MCDL']");
		if(mcdlNode != null){
			
			//get psl nodes and append them at product level
			NodeList childrenNodes = mcdlNode.getChildNodes();
			Node productNode = mcdlNode.getParentNode();
			productNode.removeChild(mcdlNode);
			
			// The children NodeList is live, so the psl children are first copied into a list;
			// appendChild moves each node out of mcdlNode and would shift the indexes mid-loop.
			List<Node> nodesToAppend = new ArrayList<Node>();
			for (int i = 0; i < childrenNodes.getLength(); i++) {
				Node childNode = childrenNodes.item(i);
				// Only psl children move up to the product level; other children of the MCDL psl
				// are discarded with it.
				if ("psl".equals(childNode.getNodeName())) {
					nodesToAppend.add(childrenNodes.item(i));
				}
			}
			
			//add withdrawn child node at product level
			for(Node appendNode : nodesToAppend)
				productNode.appendChild(appendNode);
			
			//modify product node attributes and title
			String code = productNode.getAttributes().getNamedItem("code").getNodeValue();							
			// Every AFM in the code is replaced, while the href below changes only its first AFM.
			code = code.replaceAll("AFM", PRODUCT_CODE);			
			productNode.getAttributes().getNamedItem("code").setNodeValue(code);
			productNode.getAttributes().getNamedItem("manual").setNodeValue(PRODUCT_CODE);
			
			Node titleNode = XmlUtils.getNode(productDoc, "/product/title");
			titleNode.setTextContent(PRODUCT_TITLE);
			
			// Fix product-mdata href
			Node productMdataRefNode = XmlUtils.getNode(productDoc, "/product/product-mdata-ref");
			if(productMdataRefNode != null 
				&& productMdataRefNode.getAttributes().getNamedItem("href") != null) {
				String href = productMdataRefNode.getAttributes().getNamedItem("href").getNodeValue();
				productMdataRefNode.getAttributes().getNamedItem("href").setNodeValue(href.replaceFirst("AFM", "CDL"));
			}
			
			//Fix product-mdata
			Node productMdataNode = XmlUtils.getNode(productmdataDoc, "/productmdata");
			// The metadata code becomes CDL whatever its previous value.
			productMdataNode.getAttributes().getNamedItem("code").setNodeValue("CDL");
			
			List<Node> nodesToRemove = new ArrayList<Node>();			
			//Fix rev-marks
			List<Node> revmarksNodes = XmlUtils.getNodes(productmdataDoc, "/productmdata/revisions/content-revisions//rev");
			// A revision whose path contains any dropped identifier as a substring is removed
			// together with the highlights named by its hl-ref children. The break stops at the
			// first matching identifier, so the revision is not added twice.
			for (Node revNode : revmarksNodes ) {
				String path = revNode.getAttributes().getNamedItem("path").getNodeValue();
				for (String id : deletedStructuralElementIdentifiers) {
					if (path.contains(id)) {
						//Remove all highlights
						NodeList revNodes = revNode.getChildNodes();
						for (int i = 0; i < revNodes.getLength(); i++) {
							Node revChild = revNodes.item(i);
							if ("hl-ref".equals(revChild.getNodeName())) {
								String ref = revChild.getAttributes().getNamedItem("ref").getNodeValue(); 
								nodesToRemove.addAll(XmlUtils.getNodes(
										productmdataDoc, 
										"/productmdata/revisions/content-revisions//highlight[@hl-id='" + ref + "']"));
							}
						}
						// Remove revision mark
						nodesToRemove.add(revNode);

						break;
					}
				}
			}
			
			// remove all useless revision mark and associated highlight
			for(Node removeNode : nodesToRemove) {
				// The parent check skips nodes that are already detached, such as a highlight
				// referenced by two removed revisions.
				if(removeNode.getParentNode() != null) {
					removeNode.getParentNode().removeChild(removeNode);
				}
			}
		}
		else
		{
			// Raised when the product has no top-level MCDL psl.
			throw new ServiceException(ManualManagerUIActivator.getString(ERROR_CODE_E0201));
		}
	}
	


	/**
	 * parse StartFile
	 */
	private List<ComponentPath> parseStartFileAndCopy(File startFile) throws Exception {

		// When the file yields no document, the list stays empty and nothing is saved.
		List<ComponentPath> componentPaths = new ArrayList<ComponentPath>();
		
		try{

			// Parse XML Structure
			Document doc = XmlUtils.getDocumentFromFile(startFile);
			
			if (doc != null){
				// The starter comes first in the list, followed by each component-path in document
				// order.
				Node starter = XmlUtils.getNode(doc, "//starter");
				//extract starter data
				ComponentPath cp = extractComponentPathData(starter, true);
				componentPaths.add(cp);
				
				//extract other components data
				List<Node> paths = XmlUtils.getNodes(doc, "//component-path");
				for (Node node : paths)
				{
					cp = extractComponentPathData(node, false);
					componentPaths.add(cp);
				}
				
				//Save changes
				
				// define output properties
				Map<String, String> outputProperties = new HashMap<String, String>();
				outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
				outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, doc.getDoctype().getPublicId());			
		
				// Saved under the same name in the output root, with the AFM paths already
				// rewritten in the DOM by extractComponentPathData.
				XmlUtils.saveDocumentIntoFile(doc, new File(rootOutputFolder, startFile.getName()), outputProperties);
			}
		
		}catch(Exception e){
			throw e;
		}
		
		return componentPaths;
	}

	/**
	 * get component path data
	 * @param cpNode
	 * @param isStarter
	 */
	private ComponentPath extractComponentPathData(Node cpNode, boolean isStarter) {
		ComponentPath cp = new ComponentPath();
		cp.setNature(cpNode.getAttributes().getNamedItem("nature").getNodeValue());
		cp.setType(cpNode.getAttributes().getNamedItem("type").getNodeValue());
		cp.setStarter(isStarter);
		String path = cpNode.getTextContent();
		
		// Only product, product-metadata and du-link entries are renamed. Each one's original path
		// is kept in the matching field for reading the source. The first AFM then becomes CDL, so
		// AFM_prod.xml becomes CDL_prod.xml in both the start file and the returned path.
		if ("product".equals(cp.getType()) || "product-metadata".equals(cp.getType()) || "du-link".equals(cp.getType()) )
		{
			if ("product".equals(cp.getType()))
				productPath = path;
			else if ("product-metadata".equals(cp.getType()))
				productmdataPath = path;
			else if ("du-link".equals(cp.getType()))
				duLinkTablePath = path;
				
			
			path = path.replaceFirst("AFM", PRODUCT_CODE);			
			cpNode.setTextContent(path);	
		}
		
		cp.setPath(path);
		
		return cp;
		
	}
	
	/**
	 * copy directory structure 
	 * @param paths
	 * @throws Exception 
	 */
	private void copyDirectoryStructure(List<ComponentPath> paths) throws Exception {
		
		// Maps each component type to its field; an unknown type is ignored, and a repeated type
		// keeps the last path.
		for(ComponentPath componentPath : paths ){
			
			if(componentPath.getType().equals("model"))
				dtdPath = componentPath.getPath();
			else if 	(componentPath.getType().equals("product"))
				productPathRenamed = componentPath.getPath();
			else if 	(componentPath.getType().equals("product-metadata"))
				productmdataPathRenamed = componentPath.getPath();	
			else if 	(componentPath.getType().equals("du-link"))
				duLinkTablePathRenamed = componentPath.getPath();
			else if (componentPath.getType().equals("thesaurus"))
				thesaurusPath = componentPath.getPath();
			else if (componentPath.getType().equals("illustration"))
				illusFolderPath = componentPath.getPath();
			else if (componentPath.getType().equals("extobject"))
				extobjFolderPath = componentPath.getPath();
			else if (componentPath.getType().equals("du-content"))
				duFolderPath = componentPath.getPath();
			else if (componentPath.getType().equals("du-metadata"))
				muFolderPath = componentPath.getPath();
		}
		
		// copyDirectoryToDirectory copies the folder into the given parent, so the model folder
		// lands at the same relative path under the output root.
		FileUtils.copyDirectoryToDirectory(
				new File(startFile.getParent(), dtdPath), 
				new File(rootOutputFolder, dtdPath).getParentFile());
	
		File duFolder = new File(rootOutputFolder, duFolderPath);
		// mkdirs also returns false when the folder already exists, so the exists check tells that
		// case apart from a real failure.
		if(!duFolder.mkdirs() && !duFolder.exists()) {
			String message = "Unable to create directory " + duFolder;
			throw new IOException(message);
		}
		
		File muFolder = new File(rootOutputFolder, muFolderPath);
		if(!muFolder.mkdirs() && !muFolder.exists()) {
			String message = "Unable to create directory " + muFolder;
			throw new IOException(message);
		}
		
	}

}
