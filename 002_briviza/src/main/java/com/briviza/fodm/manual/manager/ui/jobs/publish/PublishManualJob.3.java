package com.briviza.fodm.manual.manager.ui.jobs.publish;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Background job that exports a product to publish into folders. When filtering against a
 * reference product, that reference product is exported first so the two can be compared.
 */
public class PublishManualJob extends Job
{
	/** Used to compute the state of the progress monitor. It is based at most on this number. */
	private int nbrSteps = 0;
	/** Suffix appended to the task names displayed in the progress monitor. */
	private String taskName = "";

	/** Contains the info needed to publish the workspace. */
	private ManualPublishInfo manualPublishInfo = null;
	/** Additional publish information. */
	private ManualPublishInfo secondaryManualPublishInfo = null;;

	private ContextServicesWrapper contextServicesWrapper = null;

	/** List of the solutions of the product to publish. */
	private List<Solution> productSolutionList = new ArrayList<Solution>();

	/**
	 * Exports the reference product, if any, into "productReference" and the product to publish
	 * into "productToPublish", both under the root output folder. A cancel after the product
	 * export deletes the published reference effectivities. A cancel after only the reference
	 * export returns without doing so.
	 */
	private IStatus exportRequest(ManualPublishInfo pManualPublishInfo, IProgressMonitor pMonitor) throws Exception
	{
		// Without a workspace reference, the product reference id is cleared too, so the reference
		// export below is skipped and only five progress steps are planned.
		if(pManualPublishInfo.getWorkspaceReferenceId()==null)
			pManualPublishInfo.setProductReferenceId(null);

		File referenceOutputFile = new File(pManualPublishInfo.getRootOutputFolder(),"productReference");
		pManualPublishInfo.setToPublishOutputFile(new File(pManualPublishInfo.getRootOutputFolder(),"productToPublish"));
		try
		{
			FileUtils.forceMkdir(pManualPublishInfo.getToPublishOutputFile());
			if(referenceOutputFile!=null)
				FileUtils.forceMkdir(referenceOutputFile);
		}
		catch (IOException e)
		{
			// A folder creation failure is only printed, and the export still goes on.
			e.printStackTrace();
		}

		try
		{
			if (pManualPublishInfo.getProductReferenceId() != null && pManualPublishInfo.isWithFiltering())
			{
				// Progress advances by 24/nbrSteps per step in integer division: 24/8 = 3 units
				// with a reference product, 24/5 = 4 units without one.
				nbrSteps = 8;
				pMonitor.setTaskName(new StringBuilder(String.valueOf(pManualPublishInfo.getManualCommentPrefix())).append(" : Exporting and filtering reference product...").toString());
				this.exportProduct(pManualPublishInfo, referenceOutputFile, true, pMonitor);

				pMonitor.worked(24/nbrSteps);
				if(pMonitor.isCanceled())
				{
					return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", new StringBuilder(String.valueOf(pManualPublishInfo.getManualCommentPrefix())).append(" : Publication has been canceled.").toString());
				}
			}
			else
				nbrSteps = 5;

			pMonitor.setTaskName(new StringBuilder(String.valueOf(pManualPublishInfo.getManualCommentPrefix())).append(" : Exporting and filtering product to publish...").toString());
			this.exportProduct(pManualPublishInfo, pManualPublishInfo.getToPublishOutputFile(), false, pMonitor);
		}
		catch(NoExportedSolutionException nese)
		{
			// Passed on unchanged, so "no solution exported" reaches the caller as an exception
			// rather than as the error status built below.
			throw nese;
		}
		catch (ServiceException e)
		{
			// Service failures become an ERROR status carrying the service error code; rollback is
			// not called on this path.
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getErrorCode(), e);
		}
		if(pMonitor.isCanceled())
		{
			ManualManagerUIActivator.logInfo(new StringBuilder(String.valueOf(pManualPublishInfo.getManualCommentPrefix())).append(" : Publication has been canceled.").toString());
			this.rollback();
			return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", new StringBuilder(String.valueOf(pManualPublishInfo.getManualCommentPrefix())).append(" : Publication has been canceled.").toString());
		}
		else
			return Status.OK_STATUS;
	}

	/**
	 * Deletes the reference effectivities of the published workspaces.
	 */
	private void  rollback(){

		try{
			// Each workspace effectivity is deleted only if its id was set. A service failure is
			// logged as a warning and never rethrown.
			if(manualPublishInfo.getWorkspacePublishedId()!=null){
				this.contextServicesWrapper.getReferenceService().deleteWorkspaceReferenceEffectivity(manualPublishInfo.getWorkspacePublishedId());
			}
			if( secondaryManualPublishInfo!=null && secondaryManualPublishInfo.getWorkspacePublishedId()!=null){
				this.contextServicesWrapper.getReferenceService().deleteWorkspaceReferenceEffectivity(secondaryManualPublishInfo.getWorkspacePublishedId());
			}
		}
		catch (ServiceException e) {
			e.printStackTrace();
			ManualManagerUIActivator.logWarn("Error during rollback : reference workspace has not been deleted.");
		}
	}

	/**
	 * Writes one product, in this order: start file, folders, DTD, solutions, then product, DU
	 * link table and metadata files. Throws NoExportedSolutionException when no solution was
	 * exported, for the reference product as well.
	 */
	@SuppressWarnings("unchecked")
	private void exportProduct(ManualPublishInfo pManualPublishInfo, File pOutputFolder, boolean pIsReferenceProduct, IProgressMonitor pMonitor) throws Exception, ServiceException, NoExportedSolutionException
	{
		final String lProductId;
		if(!pIsReferenceProduct)
			lProductId=pManualPublishInfo.getProductId();
		else
			lProductId=pManualPublishInfo.getProductReferenceId();
		this.exportStartFile( lProductId, pOutputFolder);
		this.exportDirectoryStructure(pManualPublishInfo, lProductId, pIsReferenceProduct, pOutputFolder);

		//export DTD exchange
		final URL url = ManualManagerUIActivator.getDefault().getBundle().getResource("/DTD-EXCHANGE10.0.zip");
		// Closed in the finally block even if the DTD export throws.
		final InputStream dtdInputStream = url.openConnection().getInputStream();
		try{
			this.exportDtd(new File(pOutputFolder, pManualPublishInfo.getDtdPath()), dtdInputStream);
		}
		finally
		{
			if(dtdInputStream!=null)
				dtdInputStream.close();
		}

		//get the product
		Product product = this.contextServicesWrapper.getProductService().getProduct(lProductId);
		final Manual manual = this.contextServicesWrapper.getProductService().getManual(product.getManualId());
		pManualPublishInfo.setManualName(manual.getManualName());
		// in case of working releases, the publication date is taken as the revision date
		final Date revdateToUse = new Date();

		if(pIsReferenceProduct)
			pManualPublishInfo.setProductReference(product);
		else
		{
			pManualPublishInfo.setProductToPublish(product);
			if("Working".equals(pManualPublishInfo.getReleaseType()) || "Working BackUp".equals(pManualPublishInfo.getReleaseType()) || "Working R-1".equals(pManualPublishInfo.getReleaseType()))
			{
				pManualPublishInfo.getProductToPublish().setRevisionDate(revdateToUse);
			}
		}

		//Create the product document
		Document productDoc = null;
		try{
			productDoc = this.contextServicesWrapper.getExportService().createProductDocument(lProductId);
		}
		catch(ServiceException e){
			throw e;
		}

		Document dulinktableDoc = XmlUtils.getDocumentFromString(product.getDuLinkTable());

		Document productmdataDoc = this.createProductMetadataFile(pManualPublishInfo, lProductId, pIsReferenceProduct, revdateToUse);

		if(pManualPublishInfo.getThesaurusPath()!=null)
			this.exportThesaurusFile(pManualPublishInfo, lProductId, pOutputFolder);

		final List<String> exportedSolutions = this.exportSolutions(pManualPublishInfo, pOutputFolder, pIsReferenceProduct, lProductId, product, manual, productDoc,	dulinktableDoc);
		if(exportedSolutions.isEmpty())
		{
			throw new NoExportedSolutionException();
		}
		if(pIsReferenceProduct)
		{
			pManualPublishInfo.setProductReferenceDocument(productDoc);
			pManualPublishInfo.setProductmdataReferenceDocument(productmdataDoc);
		}
		else
		{
			// Progress is counted here only for the product to publish; the reference export is
			// counted by the caller.
			pMonitor.worked(24/nbrSteps);
			pManualPublishInfo.setProductDocument(productDoc);
			pManualPublishInfo.setProductmdataDocument(productmdataDoc);
			//Update Product and metadata with filtering information
			if(pManualPublishInfo.isWithFiltering())
				this.updateProductAndMetadataForFiltering(pManualPublishInfo, pMonitor);
			else
				this.updateProductAndMetadataForNoFiltering(pManualPublishInfo, lProductId);

			// Both solution data collections are emptied and dropped once product and metadata
			// have been updated; nothing later in this method reads them.
			if(pManualPublishInfo.getSolutionDataReference()!=null){
				pManualPublishInfo.getSolutionDataReference().clear();
				pManualPublishInfo.setSolutionDataReference(null);
			}
			if(pManualPublishInfo.getSolutionDataToPublish()!=null){
				pManualPublishInfo.getSolutionDataToPublish().clear();
				pManualPublishInfo.setSolutionDataToPublish(null);
			}
			Node productNode = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "/product");
			if("Working".equals(pManualPublishInfo.getReleaseType()) || "Working BackUp".equals(pManualPublishInfo.getReleaseType()) || "Working R-1".equals(pManualPublishInfo.getReleaseType()))
			{
				// The product element must already carry a revdate attribute; only its value is
				// replaced.
				productNode.getAttributes().getNamedItem("revdate").setNodeValue(XmlUtils.convertDateToXml(revdateToUse));
			}
			if(pManualPublishInfo.getAcSetDesignation()!=null && !pManualPublishInfo.getAcSetDesignation().isEmpty())
			{
				productNode.getAttributes().getNamedItem("ac-set-designation").setNodeValue(pManualPublishInfo.getAcSetDesignation());
			}

			// Re-read from the publish info, so the package cleaning and file export below use the
			// documents the update steps left there.
			productDoc = pManualPublishInfo.getProductDocument();
			productmdataDoc = pManualPublishInfo.getProductmdataDocument();
		}

		//When we ask to export filtered products as packages, we first have to purge product and metamdata
		// documents from references to solutions that won't be exported into the package.
		if(pManualPublishInfo.isPackageFilteringAsked()){
			this.cleanProductSolutionReference(productDoc, exportedSolutions);
			this.cleanProductMetadataRevision(productmdataDoc, productDoc, exportedSolutions);
		}

		this.exportProductFile(pManualPublishInfo, productDoc, pOutputFolder);
		this.exportDuLinkTableFile(pManualPublishInfo, dulinktableDoc, product, manual,pOutputFolder, pManualPublishInfo.isPackageFilteringAsked(), exportedSolutions);

		// A faire apres la recup de mdataDoc
		this.exportProductMetadataFile(pManualPublishInfo, lProductId, productmdataDoc, pOutputFolder);

		//Export external object & illustration psl
		if(!pIsReferenceProduct){
			// Illustrations and external objects are exported only for the product to publish.
			this.exportReferenceProduct(pManualPublishInfo, pOutputFolder, lProductId);
		}
	}

	/**
	 * Removes the du-sol nodes of solutions that were not exported.
	 * @param productDoc document which describes the product.
	 * @param exportedSolutions identifier list of solutions that were exported in the solution package.
	 * @throws Exception
	 */
	private void cleanProductSolutionReference(Document productDoc, List<String> exportedSolutions) throws Exception{
		final List<Node> dusolCandidateNodes = XmlUtils.getNodes(productDoc, "//du-sol");
		String dusolCode = null;
		for(Node dusolCandidateNode : dusolCandidateNodes){
			dusolCode = ((Element)dusolCandidateNode).getAttribute("code");
			if(!exportedSolutions.contains(dusolCode))
				dusolCandidateNode.getParentNode().removeChild(dusolCandidateNode);
		}
		// Removing du-sol nodes can leave empty containers, which are then cleaned out.
		XmlUtils.cleanProductEmptyTags(productDoc);
	}

	/**
	 * @param productmdataDoc document which describes product metadata.
	 * @param productDoc document which describes the product.
	 * @param exportedSolutions identifier list of solutions that were exported in the solution package.
	 * @throws Exception
	 */
	private void cleanProductMetadataRevision(Document productmdataDoc, Document productDoc, List<String> exportedSolutions) throws Exception{

		//first delete mdata-revisions information that is useless in a publish or a package context.
		final Node revisionsNode  = (Node) XmlUtils.getNode(productmdataDoc, "//revisions");
		if(revisionsNode==null)
			return;
		final Node mdataRevisionsNode= XmlUtils.getNamedChild((Element)revisionsNode, "mdata-revisions");
		if(mdataRevisionsNode!=null){
			revisionsNode.removeChild(mdataRevisionsNode);
		}
		//list of solution where we do not delete rev documents
		final List<String> xpathAttValuesToKeep = new ArrayList<String>();
		// Doubled quotes in MessageFormat yield literal quotes, so code S1 gives
		// //du-sol[@code='S1'].
		final MessageFormat xpathAttValueFormatter = new MessageFormat("//du-sol[@code=''{0}'']");
		for(String dusolCode : exportedSolutions){
			xpathAttValuesToKeep.add(xpathAttValueFormatter.format(new Object[]{dusolCode}));
		}
		//Compute the list of Nodes to delete
		final List<Node> nodesToRemove = this.retrieveProductMdataRevisionNodesToRemove(revisionsNode, xpathAttValuesToKeep);

		//and remove them from the document
		for(Node node : nodesToRemove){
			// A highlight referenced by several removed revs is listed once per rev. After its
			// first removal it has no parent, so later entries are only logged.
			if(node.getParentNode()!=null)
				node.getParentNode().removeChild(node);
			else
				logNodeAlreadyDeleted(node);
		}

		// clean revisions tags
		XmlUtils.cleanRevisionsTags(productmdataDoc);
		XmlUtils.cleanSpaces(productmdataDoc);
	}

	private void logNodeAlreadyDeleted(Node node) {
		StringBuilder nodeInError = new StringBuilder();
        nodeInError.append(node.getNodeName());
        for(int i = 0; i < node.getAttributes().getLength(); i++){
            Node attribute = node.getAttributes().item(i);
            nodeInError.append(" ").append(attribute.getNodeName()).append("=").append(attribute.getTextContent());
        }
        ManualManagerUIActivator.logWarn(nodeInError + " is already deleted on publish ");

	}

	/**
	 * Determine the list of rev nodes to delete from rev-revision mdata document.
	 * @param xpathAttValuesToKeep list of solution that we do not delte
	 * @return 	list of nodes to delete.
	 */
	private List<Node> retrieveProductMdataRevisionNodesToRemove(Node revisionsNode, List<String> xpathAttValuesToKeep) throws Exception{
		final List<Node> nodesToRemove = new ArrayList<Node>();

		//find the rev nodes not to keep
		final List<Node> revNodes = XmlUtils.getNodes(revisionsNode, "descendant::rev");
		String xpathAtt=null;
		boolean mustBeKept=false;
		List<Element> hlrefNodes=null;
		String hlref=null;
		List<Node> hlNodes=null;
		for(Node revNode : revNodes)
		{
			xpathAtt = ((Element) revNode).getAttribute("path");
			// Reset for each rev, so one kept rev does not keep the next one.
			mustBeKept=false;
			for(String xpathValueToKeep : xpathAttValuesToKeep){
				// A prefix match keeps a rev whose path lies under an exported solution. The
				// pattern ends in "']", so //du-sol[@code='S10']/... does not start with
				// //du-sol[@code='S1'].
				if(xpathAtt.startsWith(xpathValueToKeep)){
					mustBeKept = true;
					break;
				}
			}
			if(!mustBeKept){
				nodesToRemove.add(revNode);
				//find the hl nodes referenced from the rev not to keep
				hlrefNodes = XmlUtils.getChildrenElement(revNode);
				for (Element hlrefNode : hlrefNodes){
					hlref = hlrefNode.getAttribute("ref");
					// For ref h1 this gives descendant::highlight[@hl-id='h1']. All matches are
					// removed along with the rev.
					hlNodes =  XmlUtils.getNodes( revisionsNode, MessageFormat.format("descendant::{0}[@{1}=''{2}'']", "highlight", "hl-id", hlref));
					nodesToRemove.addAll(hlNodes);
				}
			}
		}
		return nodesToRemove;
	}

	/**
	 * Export solution DU based on filtering information
	 * @param pManualPublishInfo
	 * @param pOutputFolder
	 * @param isReferenceProduct
	 * @param productId
	 * @param product
	 * @param manual
	 * @param productDoc
	 * @param dulinktableDoc
	 * @return list of exported solution identifiers
	 * @throws ServiceException
	 */
	private List<String> exportSolutions(ManualPublishInfo pManualPublishInfo, File pOutputFolder, boolean isReferenceProduct, final String productId, Product product, final Manual manual,	Document productDoc, Document dulinktableDoc) throws ServiceException{

		final List<String> exportedSolutions = new ArrayList<String>();

		final IProductElementService productElementService= this.contextServicesWrapper.getProductElementService();
		Solution solution = null;
		final List<String> solutionIds = this.contextServicesWrapper.getProductService().getAllSolutionsIDInProduct(productId);
		boolean isExported=false;
		for (String solutionId : solutionIds){
			solution = productElementService.getSolution(solutionId);
			// Only solutions of the product to publish are collected. The list is never cleared in
			// this class.
			if(!isReferenceProduct)
				this.productSolutionList.add(solution);
			isExported = this.exportDuContentAndMetadata(pManualPublishInfo, solution, manual, product, isReferenceProduct, productDoc, dulinktableDoc, pOutputFolder);
			if(isExported)
				exportedSolutions.add(solution.getIdentifier());
		}

		return exportedSolutions;
	}

	private void updateProductAndMetadataForNoFiltering(ManualPublishInfo pManualPublishInfo, final String lProductId ) throws ServiceException, Exception{
		// Without a fleet reference effectivity, no publication-info is added, but the psl
		// revdates are still computed.
		WorkspaceReferenceEffectivity refFleet = this.contextServicesWrapper.getReferenceService().getWorkspaceReferenceEffectivityByProductAndEffectivity(lProductId, "fleet", null);
		if(refFleet!=null){
			List<WorkspaceReferenceInformation> infos = this.contextServicesWrapper.getReferenceService().getAllInformationInWorkspaceReference(refFleet.getId());
			//To prevent pb on this method NullPointerException.
			Node publicationData = (Node)XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "//publication-data");
			// publication-data is created under /productmdata when missing, so the loop below
			// always has a parent to append to.
			if(publicationData==null){
				final Node productMetadataNode =  (Node)XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "/productmdata" );
				publicationData = pManualPublishInfo.getProductmdataDocument().createElement("publication-data" );
				productMetadataNode.appendChild(publicationData);
			}
			for(WorkspaceReferenceInformation info : infos){
				Element publicationInfo = pManualPublishInfo.getProductmdataDocument().createElement("publication-info");
				if("pi".equals(info.getInfoType())){
					publicationInfo.setAttribute("sectname", info.getPiName());
					// When the product uses its revision date for all sections, that date replaces
					// each section's own revdate.
					if(pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections())
						publicationInfo.setAttribute("revdate", XmlUtils.convertDateToXml(pManualPublishInfo.getProductToPublish().getRevisionDate()));
					else
						publicationInfo.setAttribute("revdate", XmlUtils.convertDateToXml(info.getPiRevdate()));
					if(info.getPiPath()!=null)
						publicationInfo.setAttribute("path", info.getPiPath());
					}
				publicationData.appendChild(publicationInfo);
			}
		}
		this.initializeFinalPslRevdates(pManualPublishInfo);
		this.updateFinalPslRevdatesForNoFiltering(pManualPublishInfo);
		pManualPublishInfo.getFinalPsls().clear();
		pManualPublishInfo.setFinalPsls(null);
	}

	private void updateProductAndMetadataForFiltering(ManualPublishInfo pManualPublishInfo, IProgressMonitor pMonitor) throws Exception, ServiceException{
		// Revmarks are only generated when the filtered reference AAT is non-empty. prev-revdate
		// then comes from the reference product, which must have been exported first. Otherwise
		// prev-revdate is removed.
		if(!pManualPublishInfo.getFilteredAatReference().isEmpty())
		{
			pMonitor.setTaskName(new StringBuilder("Comparing products and generating revmarks").append(this.taskName).append("...").toString());
			pManualPublishInfo.getSolutionsRevmarks().clear();
			this.compareProductsAndGenerateRevmarks(pManualPublishInfo);
			final Node productmdataNode =  (Node)XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "/productmdata");
			if(productmdataNode.getAttributes().getNamedItem("prev-revdate")!=null)
				productmdataNode.getAttributes().getNamedItem("prev-revdate").setNodeValue(XmlUtils.convertDateToXml(pManualPublishInfo.getProductReference().getRevisionDate()));
			else
			{
				Attr prevRevdateAttr = pManualPublishInfo.getProductmdataDocument().createAttribute("prev-revdate");
				prevRevdateAttr.setNodeValue(XmlUtils.convertDateToXml(pManualPublishInfo.getProductReference().getRevisionDate()));
				productmdataNode.getAttributes().setNamedItem(prevRevdateAttr);
			}
			pMonitor.worked(24/nbrSteps);
		}
		else
		{
			this.initializeFinalPslRevdates(pManualPublishInfo);
			final Node productmdataNode =  (Node)XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "/productmdata");
			if(productmdataNode.getAttributes().getNamedItem("prev-revdate")!=null)
			{
				productmdataNode.getAttributes().removeNamedItem("prev-revdate");
			}
		}
		//Nouveau Workspace: effectivity (AC_SET)
		if("group".equals(pManualPublishInfo.getEffectivityType()))
		{
			Node productNode = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "/product");
			// Both ac-set attributes must already exist on the product element; only their values
			// are set.
			productNode.getAttributes().getNamedItem("ac-set-type").setNodeValue("SUBFLEET");
			productNode.getAttributes().getNamedItem("ac-set-value").setNodeValue(pManualPublishInfo.getAcSetDesignation());
		}
		else if("msn".equals(pManualPublishInfo.getEffectivityType()))
		{
			Node productNode = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "/product");
			productNode.getAttributes().getNamedItem("ac-set-type").setNodeValue("MSN");
			// The first MSN becomes the ac-set value, so the list must not be empty. An acn is
			// looked up only when exactly one MSN is kept.
			productNode.getAttributes().getNamedItem("ac-set-value").setNodeValue((String) pManualPublishInfo.getMsnsToKeep().get(0));
			if(pManualPublishInfo.getMsnsToKeep().size()==1)
			{
				Node msnNode = XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), new StringBuilder("//aircraft-item[@msn='").append((String) pManualPublishInfo.getMsnsToKeep().get(0)).append("']").toString());
				if(msnNode!=null && msnNode.getAttributes().getNamedItem("acn")!=null)
				{
					pManualPublishInfo.setAcn(msnNode.getAttributes().getNamedItem("acn").getNodeValue());
				}
			}
		}
		//revdate final
		pMonitor.setTaskName(new StringBuilder("Updating psl revdates").append(this.taskName).append("...").toString());
		// The final psl list is consumed here and then emptied and dropped.
		this.updateFinalPslRevdates(pManualPublishInfo);
		pManualPublishInfo.getFinalPsls().clear();
		pManualPublishInfo.setFinalPsls(null);
		pMonitor.worked(24/nbrSteps);
		pMonitor.setTaskName(new StringBuilder("Generating publication info").append(this.taskName).append("...").toString());
		this.computePublicationInfo(pManualPublishInfo);
	}

	private void exportReferenceProduct(ManualPublishInfo pManualPublishInfo, File pOutputFolder, final String lProductId) throws ServiceException{

		final IMultimediaLibraryService mls = this.contextServicesWrapper.getMultimediaLibraryService();
		final IProductService productService = this.contextServicesWrapper.getProductService();
		BinaryObject binary = null;

		Map<String, String> docs = productService.getExternalDocumentsBinaryIdentifiersInProductByLocation(lProductId, "ILLUS");
		// Three passes: external illustrations, illustration companions, then external objects.
		// Entries whose binary object or content is null are skipped.
		for(final String path : docs.keySet()){
			binary = mls.getBinaryObject(docs.get(path));
			if(binary!=null && binary.getObject()!=null)
				this.exportIllustration(pManualPublishInfo, path, binary.getObject(),pOutputFolder);
		}
		docs.clear();
		docs = productService.getCompanionsInProductByLocation(lProductId, "ILLUS");
		for(final String path : docs.keySet()){
			binary = mls.getBinaryObject(docs.get(path));
			if(binary!=null && binary.getObject()!=null)
				this.exportIllustration(pManualPublishInfo, path, binary.getObject(),pOutputFolder);
		}
		docs.clear();
		docs = productService.getExternalDocumentsBinaryIdentifiersInProductByLocation(lProductId, "EXTOBJ");
		for(final String path : docs.keySet()){
			binary = mls.getBinaryObject(docs.get(path));
			if(binary!=null && binary.getObject()!=null)
				this.exportExternalObject(pManualPublishInfo, path, binary.getObject(),pOutputFolder);
		}
		docs.clear(); docs = null;
	}
}
