package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Eclipse job that builds the publication-info entries of a published manual and writes them both
 * to the reference service and into the in-memory product metadata document.
 */
public class PublishManualJob extends Job {
	
	// common services
	private ContextServicesWrapper  contextServicesWrapper = null;
	
	/**
	 * Compute the publication reference and add informations to the product
	 * <br/> <br/>
	 * <b>Process:</b>
	 * <pre>
	 * - search all du-invs with the type C:
	 * 		- check the rev-mark in the mdata
	 * 		- check the rev-mark on the du-sol matching with the du-inv
	 * </pre>
	 * 
	 * @param pManualPublishInfo
	 * @param pTypeC
	 * @throws ServiceException
	 */
	private void computeCxPublicationInfo(ManualPublishInfo pManualPublishInfo, String pTypeC)  throws ServiceException	{
		try {
			// publication reference information
			WorkspaceReferenceInformation info = null;
			
			// get all the invariants with the type declared
			List<Node> invariantNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "//du-inv[@proc-nbr='"+pTypeC+"']");
			
			Set<String> invariantIdentifiers = new HashSet<String>();
			Set<String> revmarksChg = new HashSet<String>();
			if(invariantNodes != null &&  !invariantNodes.isEmpty()){
				info = new WorkspaceReferenceInformation();
				info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
				info.setInfoType("pi");
				info.setPiName(pTypeC);
				
				for (Node invariantNode : invariantNodes) {
					// Every du-inv of this type is expected to carry a code attribute.
					String invIdentifier = invariantNode.getAttributes().getNamedItem("code").getNodeValue();
					invariantIdentifiers.add(invIdentifier);
					
					// search the rev-marks on the du-inv
					revmarksChg.addAll(getMarksOnInvariant(invIdentifier, pManualPublishInfo.getProductmdataDocument()));
					// Stop at the first invariant carrying a rev-mark, since any mark means the
					// section changed. invariantIdentifiers is then incomplete, which is
					// acceptable only because it is read only when revmarksChg is empty, that is,
					// when no break happened.
					if(!revmarksChg.isEmpty()){
						break;
					}
					
					// get the solutions of the invariant
					List<Node> solutionsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "//du-inv[@code='"+invIdentifier+"']/du-sol");
					
					// search the rev-marks on the solutions
					for (Node node : solutionsNodes) {
						String solutionIdentifier = node.getAttributes().getNamedItem("code").getNodeValue();
						revmarksChg.addAll(getMarksOnSolution(solutionIdentifier, pManualPublishInfo.getProductmdataDocument()));
						if(!revmarksChg.isEmpty()){
							break;
						}
					}
					if(!revmarksChg.isEmpty()){
						break;
					}
				}
			}
			
			// has the cx been changed into this product
			if(!revmarksChg.isEmpty()){
				// info is non-null here because a non-empty revmarksChg implies at least one
				// current invariant, and that case created info above.
				info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());	
			}
			else{
				// check if the cx has been deleted
				boolean isDeleted = false;
				// The deletion check runs only when a filtered reference exists. Otherwise a
				// section with no rev-marks is never treated as deleted.
				if(!pManualPublishInfo.getFilteredAatReference().isEmpty()){
					List<Node> referenceInvariantNodes = XmlUtils.getNodes(pManualPublishInfo.getProductReferenceDocument(), "//du-inv[@proc-nbr='"+pTypeC+"']");
					if(referenceInvariantNodes!= null && !referenceInvariantNodes.isEmpty()){
						// Any count difference, whether more or fewer invariants than the
						// reference, counts as deleted. invariantIdentifiers is a set, so
						// duplicate codes count once. For example, 3 reference nodes against codes
						// {A, B} is deleted without the membership loop.
						if(referenceInvariantNodes.size() == invariantIdentifiers.size()){
							// deleted if a du-inv of the reference is no longer present
							for (Node referenceInvariantNode : referenceInvariantNodes) {
								String refInvIdentifier = referenceInvariantNode.getAttributes().getNamedItem("code").getNodeValue();
								if(!invariantIdentifiers.contains(refInvIdentifier)){
									isDeleted = true;
									break;
								}
							}
						}
						else{
							isDeleted = true;
						}
					}
				}
				if(isDeleted){
					// info is null when the current product has no invariant of this type, which
					// is the case for a fully removed section.
					if(info == null){
						info = new WorkspaceReferenceInformation();
						info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
						info.setInfoType("pi");
						info.setPiName(pTypeC);
					}
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				}
				else{
					// No current invariants and not deleted means nothing is recorded for this
					// type.
					if(info != null){
						// check if we have a reference workspace
						if(pManualPublishInfo.getWorkspaceReferenceId() != null){
							// set the previous revdate
							WorkspaceReferenceInformation previousCx = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(), pTypeC, null);
							// This flag takes precedence over the previous revdate, even though
							// previousCx was already fetched.
							if(pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()){
								// set the revdate from the current product
								info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
							}
							else if(previousCx != null){
								info.setPiRevdate(previousCx.getPiRevdate());
							}
							else{
								info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
							}
						}
						else{
							// set revdate from the current product
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						}
					}
				}
			}
			
			// update the publication reference info
			if(info != null){
				// save the info 
				if(pManualPublishInfo.getWorkspacePublishedId() != null){
					// The saved result replaces info, so the in-memory entry below reflects what
					// the service returned. Without a published workspace id, the entry is added
					// in memory only.
					info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				}
				// update the in memory product metadata
				addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
			}
		} catch (ServiceException e) {
			// Rethrown as is, so the general handler below does not wrap it again.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Other failures become a ServiceException carrying only the message text.
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Compute the publication references for front matter.
	 * 
	 * @param pManualPublishInfo
	 * @param pProductRevdate
	 * @param pSectname
	 * @throws Exception
	 */
	private void computeFrontMatterPublicationInfo(ManualPublishInfo pManualPublishInfo, Date pProductRevdate, String pSectname)  throws Exception	{
		// Front matter is always recorded with the given revdate, without any rev-mark check.
		WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
		info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
		info.setInfoType("pi");
		info.setPiName(pSectname);
		info.setPiRevdate(pProductRevdate); 
		
		// save the info 
		if(pManualPublishInfo.getWorkspacePublishedId() != null){
			info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
		}
		// update the in memory product metadata
		addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
	}

	
	/**
	 * Add the publication information into the current memory productmdata document
	 * 
	 * @param pInfo
	 * @param pProductmdataDocument
	 * @throws Exception
	 */
	private void addPublicationInfo(WorkspaceReferenceInformation pInfo, Document pProductmdataDocument) throws Exception	{
		// get the publication data node, created under the product metadata node if missing
		Node publicationData = XmlUtils.getNode(pProductmdataDocument, "//publication-data");
		// The element is created under the /productmdata root, so the document must already have
		// that root.
		if(publicationData == null){
			Node productMetadataNode = XmlUtils.getNode(pProductmdataDocument, "/productmdata");
			publicationData = pProductmdataDocument.createElement("publication-data");
			productMetadataNode.appendChild(publicationData);
		}
		// Add the publication information
		Element publicationInfo = pProductmdataDocument.createElement("publication-info");
		// Only "pi" entries receive attributes. Any other info type appends an empty
		// publication-info element.
		if("pi".equals(pInfo.getInfoType())){
			publicationInfo.setAttribute("sectname", pInfo.getPiName());
			publicationInfo.setAttribute("revdate", XmlUtils.convertDateToXml(pInfo.getPiRevdate()));
			if(pInfo.getPiPath() != null){
				publicationInfo.setAttribute("path", pInfo.getPiPath());
			}
		}
		publicationData.appendChild(publicationInfo);
	}

	
	/**
	 * Return all revmarks existing on a deck unit invariant
	 * 
	 * @param pInvIdentifier
	 * @param pProductMetadataDocument
	 * @return
	 * @throws Exception
	 */
	private Set<String> getMarksOnInvariant(String pInvIdentifier, Document pProductMetadataDocument) throws Exception 	{
		Set<String> chg = new HashSet<String>();
		// The prefix match on path also catches marks on nodes below this du-inv. The closing
		// quote and bracket in the prefix keep code 'A1' from matching 'A10'.
		List<Node> revmarksNodes = XmlUtils.getNodes(pProductMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//du-inv[@code='"+pInvIdentifier+"']\")]");
		for (Node node : revmarksNodes) {
			// Each rev is expected to carry a chg attribute. Repeated chg values collapse in the
			// set.
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg;
	}
	
	/**
	 * Return all revmarks existing on a deck unit solution
	 * 
	 * @param pSolIdentifier
	 * @param pProductMetadataDocument
	 * @return
	 * @throws Exception
	 */
	private Set<String> getMarksOnSolution(String pSolIdentifier, Document pProductMetadataDocument) throws Exception 	{
		Set<String> chg = new HashSet<String>();
		List<Node> revmarksNodes = XmlUtils.getNodes(pProductMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//du-sol[@code='"+pSolIdentifier+"']\")]");
		for (Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg;
	}
	
	/**
	 * Return all revmarks existing on a psl
	 * 
	 * @param pPslIdentifier
	 * @param pProductMetadataDocument
	 * @return
	 * @throws Exception
	 */
	private Set<String> getMarksOnPsl(String pPslIdentifier, Document pProductMetadataDocument) throws Exception 	{
		Set<String> chg = new HashSet<String>();
		List<Node> revmarksNodes = XmlUtils.getNodes(pProductMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//psl[@id='"+pPslIdentifier+"']\")]");
		for (Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg;
	}
	
	/**
	 * @param pPslIdentifier
	 * @param pProductMetadataDocument
	 * @return
	 * @throws Exception
	 */
	private boolean hasHighlightsOnPsl(String pPslIdentifier, Document pProductMetadataDocument) throws Exception {
		boolean hasHighligts = false;
		// True only when some matching rev has an hl-ref child. A rev without highlights does not
		// count.
		List<Node> revmarksNodes = XmlUtils.getNodes(pProductMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//psl[@id='"+pPslIdentifier+"']\")]/hl-ref");
		hasHighligts = (revmarksNodes != null && !revmarksNodes.isEmpty());
		return hasHighligts;
	}
	
	/**
	 * @param pGduIdentifier
	 * @param pProductMetadataDocument
	 * @return
	 * @throws Exception
	 */
	private boolean hasHighlightsOnGDU(String pGduIdentifier, Document pProductMetadataDocument) throws Exception {
		boolean hasHighligts = false;
		List<Node> revmarksNodes = XmlUtils.getNodes(pProductMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//group[@id='"+pGduIdentifier+"']\")]/hl-ref");
		hasHighligts = (revmarksNodes != null && !revmarksNodes.isEmpty());
		return hasHighligts;
	}
	
	/**
	 * @param pInvIdentifier
	 * @param pProductMetadataDocument
	 * @return
	 * @throws Exception
	 */
	private boolean hasHighlightsOnInvariant(String pInvIdentifier, Document pProductMetadataDocument) throws Exception {
		boolean hasHighligts = false;
		List<Node> revmarksNodes = XmlUtils.getNodes(pProductMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//du-inv[@code='"+pInvIdentifier+"']\")]/hl-ref");
		hasHighligts = (revmarksNodes != null && !revmarksNodes.isEmpty());
		return hasHighligts;
	}
	
	/**
	 * @param pSolIdentifier
	 * @param pProductMetadataDocument
	 * @return
	 * @throws Exception
	 */
	private boolean hasHighlightsOnSolution(String pSolIdentifier, Document pProductMetadataDocument) throws Exception {
		boolean hasHighligts = false;
		List<Node> revmarksNodes = XmlUtils.getNodes(pProductMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//du-sol[@code='"+pSolIdentifier+"']\")]");
		hasHighligts = (revmarksNodes != null && !revmarksNodes.isEmpty());
		return hasHighligts;
	}
	
	/**
	 * Return all change ids existing on a group
	 * 
	 * @param pGduIdentifier
	 * @param pProductMetadataDocument
	 * @return
	 * @throws Exception
	 */
	private Set<String> getMarksOnGDU(String pGduIdentifier, Document pProductMetadataDocument) throws Exception 	{
		Set<String> chg = new HashSet<String>();
		List<Node> revmarksNodes = XmlUtils.getNodes(pProductMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//group[@id='"+pGduIdentifier+"']\")]");
		for (Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg;
	}
	
	/**
	 * @param pPslIdentifier the identifier of the branch
	 * @param pDocument the document to search
	 * @return the list of descendant psl, group, du-inv and du-sol nodes
	 * @throws Exception when the evaluation of the XPath expression failed
	 */
	private List<Node> getAllDescendantsInPSL(String pPslIdentifier, Document pDocument) throws Exception {
		// The result is grouped by element kind (psl, group, du-inv, du-sol), not in document
		// order. The nodes under the given psl are the descendants, not the psl itself. This
		// relies on the list returned by getNodes accepting addAll.
		List<Node> childrenNodes = XmlUtils.getNodes(pDocument, "//psl[@id='"+pPslIdentifier+"']//psl");
		childrenNodes.addAll(XmlUtils.getNodes(pDocument, "//psl[@id='"+pPslIdentifier+"']//group"));
		childrenNodes.addAll(XmlUtils.getNodes(pDocument, "//psl[@id='"+pPslIdentifier+"']//du-inv"));
		childrenNodes.addAll(XmlUtils.getNodes(pDocument, "//psl[@id='"+pPslIdentifier+"']//du-sol"));
		return childrenNodes;
	}
}
