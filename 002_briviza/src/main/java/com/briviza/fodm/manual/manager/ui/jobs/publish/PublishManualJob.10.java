package com.briviza.fodm.manual.manager.ui.jobs.publish;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.HighlightMove;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PublishManualJob extends Job {
	
	private ContextServicesWrapper contextServicesWrapper = null;
	/**
	 * A type of 0 means neither additions nor deletions, and null is returned. An "all" flag
	 * counts the same as a non-empty list. Example: added [A] and deleted [D] give ADDDEL.
	 */
	private HighlightEffect createHighlightEffect(ManualPublishInfo pManualPublishInfo, List<String> pMsnsAdded, List<String> msnsDeleted, boolean msnAddAll, boolean msnDelAll)
	{
		HighlightEffect hl = null;
		int type = 0;
		if (pMsnsAdded.isEmpty() && !msnAddAll) {
			if (!msnsDeleted.isEmpty() || msnDelAll) {
				type = HighlightEffect.MSNDEL;
			}
		} else {
			if (msnsDeleted.isEmpty() && !msnDelAll) {
				type = HighlightEffect.MSNADD;
			} else {
				type = HighlightEffect.ADDDEL;
			}
		}

		if (type != 0) {
			hl = new HighlightEffect(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), type, pMsnsAdded, msnAddAll, msnsDeleted, msnDelAll);
		}

		return hl;
	}
	

	/**
	 * The moved element gets an "M" revmark and its new father an "R" revmark carrying the move
	 * highlight. An unknown element or father type just adds no revmark for that side.
	 */
	private void createMoveInsideRevmark(ManualPublishInfo pManualPublishInfo, String pElementId, String pElementType, String pFatherId, String pFatherType) {
		Revmark revmarkElement = null;
		Revmark revmarkFather = null;
		if ("psl".equals(pElementType)) {
			revmarkElement = new Revmark("M", new StringBuilder("//psl[@id='").append(pElementId).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		} else if ("group".equals(pElementType)) {
			revmarkElement = new Revmark("M", new StringBuilder("//group[@id='").append(pElementId).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		} else if ("du-inv".equals(pElementType)) {
			// du-inv elements are addressed by code, psl and group elements by id.
			revmarkElement = new Revmark("M", new StringBuilder("//du-inv[@code='").append(pElementId).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		}
		if (revmarkElement != null) {
			pManualPublishInfo.getRevmarksToGenerate().add(revmarkElement);
		}
		if ("psl".equals(pFatherType)) {
			revmarkFather = new Revmark("R", new StringBuilder("//psl[@id='").append(pFatherId).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		} else if ("group".equals(pFatherType)) {
			revmarkFather = new Revmark("R", new StringBuilder("//group[@id='").append(pFatherId).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		} else if ("anchor".equals(pFatherType)) {
			// An anchor father has no own identifier, so the revmark points at the product root.
			revmarkFather = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		}

		if (revmarkFather != null) {
			revmarkFather.addHighlight(new HighlightMove(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), 
					pElementId, pElementType, null, pFatherId, pFatherType, pFatherId, pFatherType));
			pManualPublishInfo.getRevmarksToGenerate().add(revmarkFather);
		}				
	}	
	

	/**
	 * Walks the PSL, its groups, their invariants and their solutions, stopping at the first "R".
	 * Example: an "E" on the PSL plus an "E" with stored {"O"} on one solution gives {"E","O"}.
	 */
	private Set<String> getRevmarksFromFinalPsl(ManualPublishInfo pManualPublishInfo, String pPslIdentifier) throws Exception {
		Set<String> chg = new HashSet<String>();
		List<Node> revList = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), 
				new StringBuilder("//rev-marks/rev[@path=\"//psl[@id='").append(pPslIdentifier).append("']\"]").toString());
		
		if (!revList.isEmpty()) {
			for (Node node : revList) {
				String type = node.getAttributes().getNamedItem("chg").getNodeValue();
				// Any change type other than "E" reduces the result to {"R"}, and the remaining
				// marks and children are not examined.
				if (!"E".equals(type)) {
					chg.add("R");
					return chg;
				} else {
					chg.add(type);
				}
			}
		}
		
		Node pslNode = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), new StringBuilder("//psl[@id='").append(pPslIdentifier).append("']").toString());
	
		List<Node> gduChildren = getChildrenGdu(pslNode);
		for (Node groupNode : gduChildren) {
			String groupIdentifier = groupNode.getAttributes().getNamedItem("id").getNodeValue();
			chg.addAll(getRevmarksFromGroup(pManualPublishInfo, groupIdentifier, groupNode));
			// A child returning "R" ends the walk, so the caller sees {"R"} mixed only with
			// earlier "E"-type entries.
			if (chg.contains("R")) {
				return chg;
			}
		}
		
		List<Node> invChildren = getChildrenInvariant(pslNode);
		for (Node invNode : invChildren) {
			String invIdentifier = invNode.getAttributes().getNamedItem("code").getNodeValue();
			chg.addAll(getRevmarksFromInvariant(pManualPublishInfo, invIdentifier, invNode));
			if (chg.contains("R")) {
				return chg;
			}
		}
		return chg;
	}	


	private Set<String> getRevmarksFromGroup(ManualPublishInfo pManualPublishInfo, String pGroupIdentifier, Node pGroupNode) throws Exception {
		Set<String> chg = new HashSet<String>();
		List<Node> revList = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), 
				new StringBuilder("//rev-marks/rev[@path=\"//group[@id='").append(pGroupIdentifier).append("']\"]").toString());
		
		if (!revList.isEmpty()) {
			for (Node node : revList) {
				String type = node.getAttributes().getNamedItem("chg").getNodeValue();
				if (!"E".equals(type)) {
					chg.add("R");
					return chg;
				} else {
					chg.add(type);
				}
			}
		}
		
		List<Node> invChildren = getChildrenInvariant(pGroupNode);
		for (Node invNode : invChildren) {
			String invIdentifier = invNode.getAttributes().getNamedItem("code").getNodeValue();
			chg.addAll(getRevmarksFromInvariant(pManualPublishInfo, invIdentifier, invNode));
			if (chg.contains("R")) {
				return chg;
			}
		}
		return chg;
	}	


	private Set<String> getRevmarksFromInvariant(ManualPublishInfo pManualPublishInfo, String pInvIdentifier, Node pInvNode) throws Exception {
		Set<String> chg = new HashSet<String>();
		List<Node> revList = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), 
				new StringBuilder("//rev-marks/rev[@path=\"//du-inv[@code='").append(pInvIdentifier).append("']\"]").toString());
		
		if (!revList.isEmpty()) {
			for (Node node : revList) {
				String type = node.getAttributes().getNamedItem("chg").getNodeValue();
				if (!"E".equals(type)) {
					chg.add("R");
					return chg;
				} else {
					chg.add(type);
				}
			}
		}
		
		List<Node> solChildren = getChildrenSolution(pInvNode);
		for (Node solNode : solChildren) {
			String solIdentifier = solNode.getAttributes().getNamedItem("code").getNodeValue();
			chg.addAll(getRevmarksFromSolution(pManualPublishInfo, solIdentifier));
			if (chg.contains("R")) {
				return chg;
			}
		}
		return chg;
	}	


	/**
	 * Leaf of the walk. Solutions have no children, so only their own rev marks and stored
	 * solution revmarks count.
	 */
	private Set<String> getRevmarksFromSolution(ManualPublishInfo pManualPublishInfo, String pSolIdentifier) throws Exception {
		Set<String> chg = new HashSet<String>();

		List<Node> revList = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), 
				new StringBuilder("//rev-marks/rev[@path=\"//du-sol[@code='").append(pSolIdentifier).append("']\"]").toString());
		
		if (!revList.isEmpty()) {
			for (Node node : revList) {
				String type = node.getAttributes().getNamedItem("chg").getNodeValue();
				if (!"E".equals(type)) {
					chg.add("R");
					return chg;
				} else {
					chg.add(type);
					// The stored revmarks of this solution are merged only when the solution
					// itself has an "E" mark. Without any mark here they are ignored.
					Set<String> revs = pManualPublishInfo.getSolutionsRevmarks().get(pSolIdentifier);
					if (revs != null && !revs.isEmpty()) {
						chg.addAll(revs);
					}
				}
			}
		}
		return chg;
	}	

	
	/**
	 * Only AFM PSLs whose marks are all of type "E" change here, and only when a previous revision
	 * date exists. Both dates then become that previous date.
	 */
	private void updateFinalPslRevdatesForNoFiltering(ManualPublishInfo pManualPublishInfo) throws Exception {
		for (String pslIdentifier : pManualPublishInfo.getFinalPsls()) {
			Set<String> chg = getRevmarksFromFinalPsl(pManualPublishInfo, pslIdentifier);
			
			/* In case of AFM and no revmarks, use the previous revision date */
			if ("AFM".equals(pManualPublishInfo.getManualName())) {
				if ((!chg.contains("R") && !chg.contains("N")) && (!chg.isEmpty() && 
				    (pManualPublishInfo.getProductToPublish().getPreviousRevisionDate() != null))) {
					Date previousDate = pManualPublishInfo.getProductToPublish().getPreviousRevisionDate();
					updatePslClosedRevdate(pslIdentifier, previousDate, pManualPublishInfo.getProductDocument());
					updatePslOpenRevdate(pslIdentifier, previousDate, pManualPublishInfo.getProductDocument());
				}
			}			
		}
	}		
	

	/**
	 * Each final PSL gets an open and a closed revision date. They are chosen in this order: AFM
	 * with only "E" marks takes the previous revision date; any "R" takes the current revision
	 * date; "E" keeps or refreshes each side separately; anything else reuses reference dates.
	 */
	private void updateFinalPslRevdates(ManualPublishInfo pManualPublishInfo) throws Exception {
		for (String pslIdentifier : pManualPublishInfo.getFinalPsls()) {
			Date updatedOpenDate = null;
			Date updatedCloseDate = null;
			WorkspaceReferenceInformation pslInfo = null;
			if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
				pslInfo = contextServicesWrapper.getReferenceService().getPslInformation(pManualPublishInfo.getWorkspaceReferenceId(), pslIdentifier);
			}
			// The set is empty when nothing in the PSL subtree carries a rev mark. It is exactly
			// {"R"} as soon as one non-"E" mark is found.
			Set<String> chg = getRevmarksFromFinalPsl(pManualPublishInfo, pslIdentifier);
			
			/* In case of AFM and no revmarks, use the previous revision date */
			if ("AFM".equals(pManualPublishInfo.getManualName()) && (!chg.contains("R") && !chg.contains("N")) && (!chg.isEmpty())) {
				updatedOpenDate = pManualPublishInfo.getProductToPublish().getPreviousRevisionDate();
				updatedCloseDate = pManualPublishInfo.getProductToPublish().getPreviousRevisionDate();
			} else if (chg.contains("R")) {
				updatedOpenDate = pManualPublishInfo.getProductToPublish().getRevisionDate();
				updatedCloseDate = pManualPublishInfo.getProductToPublish().getRevisionDate();
			} else if (chg.contains("E")) {
				// "O" and "C" come only from the solution revmarks merged in
				// getRevmarksFromSolution. They decide which side moves to the current revision
				// date.
				if (chg.contains("O")) {
					updatedOpenDate = pManualPublishInfo.getProductToPublish().getRevisionDate();
				} else {
					Date revdate = null;
					// The stored workspace reference information wins. The reference product
					// document is read only when it gave no date and the filtered AAT reference is
					// non-empty.
					if (pslInfo != null) {
						if (pslInfo.getPslOpenRevdate() != null) {
							revdate = pslInfo.getPslOpenRevdate();
						}
					}
					if (revdate == null) {
						if (!pManualPublishInfo.getFilteredAatReference().isEmpty()){
							Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), 
								new StringBuilder("//psl[@id='").append(pslIdentifier).append("']").toString());
							revdate = XmlUtils.convertXmlToDate(node.getAttributes().getNamedItem("revdate-open").getNodeValue());
						}
					}
					updatedOpenDate = revdate;
				}
				if (chg.contains("C")) {
					updatedCloseDate = pManualPublishInfo.getProductToPublish().getRevisionDate();
				} else {
					Date revdate = null;
					if (pslInfo != null) {
						if (pslInfo.getPslClosedRevdate() != null) {
							revdate = pslInfo.getPslClosedRevdate();
						}
					}
					if (revdate == null) {
						if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
							Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), 
								new StringBuilder("//psl[@id='").append(pslIdentifier).append("']").toString());
							revdate = XmlUtils.convertXmlToDate(node.getAttributes().getNamedItem("revdate-closed").getNodeValue());
						}
					}
					updatedCloseDate = revdate;
				}
			} else {
				if (pslInfo != null) {
					if (pslInfo.getPslClosedRevdate() != null) {
						updatedCloseDate = pslInfo.getPslClosedRevdate();
					}
					if (pslInfo.getPslOpenRevdate() != null) {
						updatedOpenDate = pslInfo.getPslOpenRevdate();
					}
				}

				// The fallback is the reference document when one exists with a non-empty filtered
				// AAT reference, otherwise the current revision date. A missing attribute in the
				// reference leaves that date null.
				if (pManualPublishInfo.getProductReferenceDocument() != null && !pManualPublishInfo.getFilteredAatReference().isEmpty()) {
					Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), 
							new StringBuilder("//psl[@id='").append(pslIdentifier).append("']").toString());
					if (updatedOpenDate == null) {
						if (node != null && node.getAttributes().getNamedItem("revdate-open") != null) {
							updatedOpenDate = XmlUtils.convertXmlToDate(node.getAttributes().getNamedItem("revdate-open").getNodeValue());
						}
					}
					if (updatedCloseDate == null) {
						if (node != null && node.getAttributes().getNamedItem("revdate-closed") != null) {
							updatedCloseDate = XmlUtils.convertXmlToDate(node.getAttributes().getNamedItem("revdate-closed").getNodeValue());
						}
					}
				} else {
					if (updatedOpenDate == null) {
						updatedOpenDate = pManualPublishInfo.getProductToPublish().getRevisionDate();
					}
					if (updatedCloseDate == null) {
						updatedCloseDate = pManualPublishInfo.getProductToPublish().getRevisionDate();
					}
				}
			}

			// The pair is registered even when a date is still null. Only non-null dates are
			// written into the product document, so a null leaves the existing attribute as it is.
			if (pManualPublishInfo.getWorkspacePublishedId() != null) {
				WorkspaceReferenceInformation pslInfoToRegister = new WorkspaceReferenceInformation();
				pslInfoToRegister.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
				pslInfoToRegister.setInfoType("psl");
				pslInfoToRegister.setPslId(pslIdentifier);
				pslInfoToRegister.setPslClosedRevdate(updatedCloseDate);
				pslInfoToRegister.setPslOpenRevdate(updatedOpenDate);
				contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(pslInfoToRegister);
			}				
			if (updatedCloseDate != null) {
				updatePslClosedRevdate(pslIdentifier, updatedCloseDate, pManualPublishInfo.getProductDocument());
			}
			if (updatedOpenDate != null) {
				updatePslOpenRevdate(pslIdentifier, updatedOpenDate, pManualPublishInfo.getProductDocument());
			}
		}
	}	
	
	
	/**
	 * The attribute is created when absent, so the PSL always ends with revdate-closed set. The
	 * PSL node must exist in the document.
	 */
	private void updatePslClosedRevdate(String pPslIdentifier, Date date, Document pProductToPublishDocument) throws Exception {
		Node node = XmlUtils.getNode(pProductToPublishDocument, new StringBuilder("//psl[@id='").append(pPslIdentifier).append("']").toString());
		Node dateNode = node.getAttributes().getNamedItem("revdate-closed");
		if (dateNode == null) {
			dateNode = node.getOwnerDocument().createAttribute("revdate-closed");
			node.getAttributes().setNamedItem(dateNode);
		}
		dateNode.setNodeValue(XmlUtils.convertDateToXml(date));
	}
	

	private void updatePslOpenRevdate(String pPslIdentifier, Date pDate, Document pProductToPublishDocument) throws Exception {
		Node node = XmlUtils.getNode(pProductToPublishDocument, new StringBuilder("//psl[@id='").append(pPslIdentifier).append("']").toString());
		Node dateNode = node.getAttributes().getNamedItem("revdate-open");
		if (dateNode == null) {
			dateNode = node.getOwnerDocument().createAttribute("revdate-open");
			node.getAttributes().setNamedItem(dateNode);
		}
		dateNode.setNodeValue(XmlUtils.convertDateToXml(pDate));
	}
	
	
	/**
	 * The two output lists are appended to, not cleared. Example: publish [A,B,C] against
	 * reference [B,C,D] adds A to the added list and D to the deleted list. Duplicates in an input
	 * are appended once per occurrence.
	 */
	private void compareMsnList(List<String> pMsnsToPublish, List<String> pMsnsReference, List<String> pMsnsAdded, List<String> pMsnsDeleted) {
		for (String msn : pMsnsToPublish) {
			if (!pMsnsReference.contains(msn)) {
				pMsnsAdded.add(msn);
			}
		}
		for (String msn : pMsnsReference) {
			if (!pMsnsToPublish.contains(msn)) {
				pMsnsDeleted.add(msn);
			}
		}
	}
	
	
	/**
	 * The sections are computed in this fixed order. QRH and LRH add C1 to C3 and skip LETR. AFM
	 * skips AAT and uses LEODU instead of LETDU. FCOM and LMOM compute their list of effective
	 * data at PSL level.
	 */
	public void computePublicationInfo(ManualPublishInfo pManualPublishInfo) throws ServiceException
	{
		try
		{		
			if ("QRH".equals(pManualPublishInfo.getManualName()) || "LRH".equals(pManualPublishInfo.getManualName())) {
				computeCxPublicationInfo(pManualPublishInfo, "C1");
				computeCxPublicationInfo(pManualPublishInfo, "C2");
				computeCxPublicationInfo(pManualPublishInfo, "C3");
			}
			
			computeFrontMatterPublicationInfo(pManualPublishInfo, pManualPublishInfo.getProductToPublish().getRevisionDate(), "FI");
			computeFrontMatterPublicationInfo(pManualPublishInfo, pManualPublishInfo.getProductToPublish().getRevisionDate(), "FP");
			computeFrontMatterPublicationInfo(pManualPublishInfo, pManualPublishInfo.getProductToPublish().getRevisionDate(), "TL");
			
			computeLOMPublicationInfo(pManualPublishInfo);

			if (!"AFM".equals(pManualPublishInfo.getManualName())) {
				computeAATPublicationInfo(pManualPublishInfo);
			}
			
			computePackagePublicationInfo(pManualPublishInfo);
			
			computeLESSPublicationInfo(pManualPublishInfo);
			
			if ("FCOM".equals(pManualPublishInfo.getManualName()) || "LMOM".equals(pManualPublishInfo.getManualName())) {
				computePublicationInfoAtPSLLevel(pManualPublishInfo);
			} else {
				boolean isAFM = "AFM".equals(pManualPublishInfo.getManualName());
				computeLEDUPublicationInfoAtManualLevel(pManualPublishInfo, isAFM);
				if (!isAFM) {
					computeLETDUPublicationInfoAtManualLevel(pManualPublishInfo);
				} else {
					computeLEODUPublicationInfoAtManualLevel(pManualPublishInfo);
				}
			}
			
			if (!"QRH".equals(pManualPublishInfo.getManualName()) && !"LRH".equals(pManualPublishInfo.getManualName())) {
				boolean isAFM = "AFM".equals(pManualPublishInfo.getManualName());
				computeLETRPublicationInfo(pManualPublishInfo, isAFM);
			}
			
			computeTOCPublicationInfo(pManualPublishInfo);
			
			computeSOHPublicationInfo(pManualPublishInfo);
		
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	
	/**
	 * Builds the LESS publication info. The current revision date is used unless no content
	 * revision exists, in which case the LESS date of the reference workspace is kept when one is
	 * found.
	 */
	private void computeLESSPublicationInfo(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try
		{
			WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
			info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
			info.setInfoType("pi");
			info.setPiName("LESS");
			if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
				info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
			} else {
				List<Node> revmarksNodes = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), "//content-revisions//rev");
				if (revmarksNodes == null || revmarksNodes.isEmpty()) {
					if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
						WorkspaceReferenceInformation previousLess = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(), "LESS",null);
						if (previousLess != null) {
							info.setPiRevdate(previousLess.getPiRevdate());
						} else {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						}
					} else {
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					}
				} else {
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				}
			}
			
			if (pManualPublishInfo.getWorkspacePublishedId() != null) {
				// The stored instance replaces the local one. When there is no published
				// workspace, the unregistered info is still added to the product metadata
				// document.
				info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
			}
			addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
		
}
