package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Node;

/**
 * Eclipse job. The methods here build SOH and TOC "pi" entries at manual, PSL and sub-PSL level
 * from the product and product metadata documents.
 */
public class PublishManualJob extends Job {

	/**
	 * Dereferenced only when a published workspace id is present.
	 */
	private ContextServicesWrapper contextServicesWrapper = null;

	/**
	 * Computes the SOH publication information at the manual, PSL and sub-PSL levels.
	 * @param pManualPublishInfo
	 * @throws ServiceException
	 */
	private void computeSOHPublicationInfo(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try {
			List<Node> highestPslNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "/product/psl");
			// The manual-level SOH entry is skipped only for QRH, LRH, FCOM and LMOM; every other
			// name gets it, including an unrecognised one. A null name passes this test but fails
			// at the equals call below, which surfaces as a ServiceException.
			if (!"QRH".equals(pManualPublishInfo.getManualName()) && !"LRH".equals(pManualPublishInfo.getManualName())
					&& !"FCOM".equals(pManualPublishInfo.getManualName())
					&& !"LMOM".equals(pManualPublishInfo.getManualName()))
				computeSOHPublicationInfoAtManualLevel(pManualPublishInfo, highestPslNodes);

			// PSL entries are computed for every manual. The second PSL level is added only for
			// FCOM and LMOM, after the first level.
			computeSOHPublicationInfoAtPSL1Level(pManualPublishInfo, highestPslNodes);
			if (pManualPublishInfo.getManualName().equals("FCOM") || pManualPublishInfo.getManualName().equals("LMOM")) {
				computeSOHPublicationInfoAtPSL2Level(pManualPublishInfo);
			}
		} catch (ServiceException e) {
			// A ServiceException passes through unchanged. Any other exception, including a
			// NullPointerException from a missing id or code attribute, is printed and rewrapped
			// with its message only.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Tells if the manual has the highlights:
	 * if highlights on one PSL => highlight on manual
	 * or if highlights on any rev tag with any path that does not begin with psl, group, du-inv or du-sol.
	 * @param pManualPublishInfo
	 * @param pPsls
	 * @throws ServiceException
	 */
	private void computeSOHPublicationInfoAtManualLevel(ManualPublishInfo pManualPublishInfo, List<Node> pPsls)
			throws ServiceException {
		try {
			boolean hasHighlights = false;
			// rev entries whose path starts with //psl, //group, //du-inv or //du-sol are excluded
			// here. They are covered by the per-PSL check below.
			List<Node> revmarksNodes = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(),
					"//rev-marks/rev[not(starts-with(@path, \"//psl\") or starts-with(@path, \"//group\") or starts-with(@path, \"//du-inv\") or starts-with(@path, \"//du-sol\"))]/hl-ref");
			// A null or empty result means there is no manual-wide highlight. The manual is then
			// highlighted as soon as any top-level PSL is.
			hasHighlights = (revmarksNodes != null && !revmarksNodes.isEmpty());
			if (!hasHighlights) {
				for (Node pslNode : pPsls) {
					// Every psl node must carry an id attribute. Without one, getNamedItem returns
					// null and the whole computation fails.
					String pslIdentifier = pslNode.getAttributes().getNamedItem("id").getNodeValue();
					hasHighlights = hasHighlightsOnPsl(pslIdentifier, pManualPublishInfo.getProductmdataDocument());
					if (hasHighlights)
						break;
				}
			}
			if (hasHighlights) {
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
				info.setInfoType("pi");
				info.setPiName("SOH");
				info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				// Without a published workspace id nothing is stored through the reference
				// service. The entry, built with a null effect id, is still added to the metadata
				// document.
				if (pManualPublishInfo.getWorkspacePublishedId() != null) {
					info = this.contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				}
				addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());

			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Tells if there is highlights on the psl level and the underlying level.
	 * @param pManualPublishInfo
	 * @param pPsls
	 * @throws ServiceException
	 */
	private void computeSOHPublicationInfoAtPSL1Level(ManualPublishInfo pManualPublishInfo, List<Node> pPsls)
			throws ServiceException {
		try {
			for (Node pslNode : pPsls) {
				boolean hasHighlights = false;
				String pslIdentifier = pslNode.getAttributes().getNamedItem("id").getNodeValue();
				hasHighlights = hasHighlightsOnPsl(pslIdentifier, pManualPublishInfo.getProductmdataDocument());
				// For FCOM and LMOM only the direct child PSLs are scanned, since their second
				// level gets its own pass. When a PSL has no child PSL, or for any other manual,
				// all descendants are scanned.
				if (!hasHighlights) {
					List<Node> childrenNodes = null;
					if (pManualPublishInfo.getManualName().equals("FCOM"))
						childrenNodes = getChildrenPsl(pslNode);
					else if (pManualPublishInfo.getManualName().equals("LMOM"))
						childrenNodes = getChildrenPsl(pslNode);

					if (childrenNodes == null || childrenNodes.isEmpty())
						childrenNodes = getAllDescendantsInPSL(pslIdentifier, pManualPublishInfo.getProductDocument());

					// Nodes other than psl, group, du-inv and du-sol leave the flag false. The
					// loop stops at the first highlighted entity.
					for (Node childNode : childrenNodes) {
						if ("psl".equals(childNode.getNodeName()))
							hasHighlights = hasHighlightsOnPsl(
									childNode.getAttributes().getNamedItem("id").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument());
						else if ("group".equals(childNode.getNodeName()))
							hasHighlights = hasHighlightsOnGDU(
									childNode.getAttributes().getNamedItem("id").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument());
						else if ("du-inv".equals(childNode.getNodeName()))
							hasHighlights = hasHighlightsOnInvariant(
									childNode.getAttributes().getNamedItem("code").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument());
						else if ("du-sol".equals(childNode.getNodeName()))
							hasHighlights = hasHighlightsOnSolution(
									childNode.getAttributes().getNamedItem("code").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument());
						// A du-sol without highlights in the metadata can still be highlighted by
						// the "highlight" entry of its solution data. Only a Boolean value counts;
						// a missing entry or any other type is ignored.
						if (hasHighlights)
							break;
						else if ("du-sol".equals(childNode.getNodeName())) {
							Map<String, Object> data = (Map) pManualPublishInfo.getSolutionDataToPublish()
									.get(childNode.getAttributes().getNamedItem("code").getNodeValue());
							if (data != null) {
								Object highlight = data.get("highlight");
								if (highlight != null && highlight instanceof Boolean) {
									boolean duHasHighlight = (boolean) highlight;
									hasHighlights = hasHighlights || duHasHighlight;
									if (hasHighlights)
										break;
								}
							}
						}
					}
				}
				if (hasHighlights) {
					WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
					info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
					info.setInfoType("pi");
					info.setPiName("SOH");
					info.setPiPath("//psl[@id='" + pslIdentifier + "']");
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					if (pManualPublishInfo.getWorkspacePublishedId() != null) {
						info = this.contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
					}
					addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
				}
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Tells if there is highlights on the psl level and the underlying level.
	 * @param pManualPublishInfo
	 * @throws ServiceException
	 */
	private void computeSOHPublicationInfoAtPSL2Level(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try {
			//test 2nd level psl	
			List<Node> pslsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "/product/psl/psl");
			for (Node pslNode : pslsNodes) {
				boolean hasHighlights = false;
				String pslIdentifier = pslNode.getAttributes().getNamedItem("id").getNodeValue();
				hasHighlights = hasHighlightsOnPsl(pslIdentifier, pManualPublishInfo.getProductmdataDocument());
				if (hasHighlights == false) {
					List<Node> childrenNodes = null;
					// Unlike the first level, this pass always scans all descendants.
					childrenNodes = getAllDescendantsInPSL(pslIdentifier, pManualPublishInfo.getProductDocument());

					for (Node childNode : childrenNodes) {
						if ("psl".equals(childNode.getNodeName()))
							hasHighlights = hasHighlightsOnPsl(
									childNode.getAttributes().getNamedItem("id").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument());
						else if ("group".equals(childNode.getNodeName()))
							hasHighlights = hasHighlightsOnGDU(
									childNode.getAttributes().getNamedItem("id").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument());
						else if ("du-inv".equals(childNode.getNodeName()))
							hasHighlights = hasHighlightsOnInvariant(
									childNode.getAttributes().getNamedItem("code").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument());
						else if ("du-sol".equals(childNode.getNodeName()))
							hasHighlights = hasHighlightsOnSolution(
									childNode.getAttributes().getNamedItem("code").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument());
						if (hasHighlights)
							break;
						else if ("du-sol".equals(childNode.getNodeName())) {
							Map<String, Object> data = (Map) pManualPublishInfo.getSolutionDataToPublish()
									.get(childNode.getAttributes().getNamedItem("code").getNodeValue());
							if (data != null) {
								Object highlight = data.get("highlight");
								if (highlight != null && highlight instanceof Boolean) {
									boolean duHasHighlight = (boolean) highlight;
									hasHighlights = hasHighlights || duHasHighlight;
									if (hasHighlights)
										break;
								}
							}
						}
					}
				}
				if (hasHighlights) {
					WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
					info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
					info.setInfoType("pi");
					info.setPiName("SOH");
					info.setPiPath("//psl[@id='" + pslIdentifier + "']");
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					if (pManualPublishInfo.getWorkspacePublishedId() != null) {
						info = this.contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
					}
					addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
				}
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Computes the TOC publication information at the manual, PSL and sub-PSL levels.
	 * @param pManualPublishInfo
	 * @throws ServiceException
	 */
	private void computeTOCPublicationInfo(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try {
			// Identifiers of the top-level PSLs, in document order, for the manual-level TOC
			// check.
			List<String> pslsIdentifiers = new ArrayList<String>();
			List<Node> highestPslNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "/product/psl");
			for (Node node : highestPslNodes) {
				pslsIdentifiers.add(node.getAttributes().getNamedItem("id").getNodeValue());
			}

			if (!"QRH".equals(pManualPublishInfo.getManualName()) && !"LRH".equals(pManualPublishInfo.getManualName())
					&& !"FCOM".equals(pManualPublishInfo.getManualName())
					&& !"LMOM".equals(pManualPublishInfo.getManualName()))
				computeTOCPublicationInfoAtManualLevel(pManualPublishInfo, pslsIdentifiers);

			// First-level PSL entries are computed for every manual; the second level is added
			// only for FCOM and LMOM.
			computeTOCPublicationInfoAtPSL1Level(pManualPublishInfo, highestPslNodes);
			if (pManualPublishInfo.getManualName().equals("FCOM") || pManualPublishInfo.getManualName().equals("LMOM")) {
				computeTOCPublicationInfoAtPSL2Level(pManualPublishInfo);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Tells if there is changes on the psl level itself and underlying entities.
	 * @param pManualPublishInfo
	 * @throws ServiceException
	 */
	private void computeTOCPublicationInfoAtPSL2Level(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try {
			//test 2nd level psl	
			List<Node> pslsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "/product/psl/psl");
			// Unlike SOH, every PSL gets a TOC entry; only its revision date depends on the
			// revision marks.
			for (Node pslNode : pslsNodes) {
				String pslIdentifier = pslNode.getAttributes().getNamedItem("id").getNodeValue();
				Set<String> revmarksChg = new HashSet<String>();
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
				info.setInfoType("pi");
				info.setPiName("TOC");
				info.setPiPath("//psl[@id='" + pslIdentifier + "']");

				// The HashSet collapses duplicate marks, so several "E" marks still count as one.
				revmarksChg.addAll(getMarksOnPsl(pslIdentifier, pManualPublishInfo.getProductmdataDocument()));

				// A PSL counts as unchanged when it has no revision marks, or when its only mark
				// is "E". Because && binds tighter than ||, this reads as size 0, or size 1
				// holding "E". Only an unchanged PSL goes on to have its descendants checked.
				if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains("E")) {
					List<Node> childrenNodes = getAllDescendantsInPSL(pslIdentifier,
							pManualPublishInfo.getProductDocument());
					for (Node childNode : childrenNodes) {
						if ("psl".equals(childNode.getNodeName()))
							revmarksChg.addAll(getMarksOnPsl(
									childNode.getAttributes().getNamedItem("id").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument()));
						else if ("group".equals(childNode.getNodeName()))
							revmarksChg.addAll(getMarksOnGDU(
									childNode.getAttributes().getNamedItem("id").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument()));
						else if ("du-inv".equals(childNode.getNodeName()))
							revmarksChg.addAll(getMarksOnInvariant(
									childNode.getAttributes().getNamedItem("code").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument()));
						else if ("du-sol".equals(childNode.getNodeName()))
							revmarksChg.addAll(getMarksOnSolution(
									childNode.getAttributes().getNamedItem("code").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument()));
						// The set only grows, so once a mark other than "E" is collected the PSL
						// stays changed and the remaining descendants need not be read.
						if (!(revmarksChg.size() == 0 || (revmarksChg.size() == 1 && revmarksChg.contains("E"))))
							break;
					}

					// If the PSL and every scanned descendant are still unchanged, the TOC keeps
					// the revision date stored for the same path in the reference workspace. The
					// current revision date is used instead when the product applies its date to
					// all sections, when there is no reference workspace id, or when no earlier
					// TOC entry is found.
					if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains("E")) {
						WorkspaceReferenceInformation previousTOC;
						if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
							previousTOC = this.contextServicesWrapper.getReferenceService()
									.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
											pManualPublishInfo.getWorkspaceReferenceId(), "TOC", info.getPiPath());
							if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections())
								info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
							else if (previousTOC != null) {
								info.setPiRevdate(previousTOC.getPiRevdate());
							} else {
								info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
							}
						} else {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						}
					} else {
						// A changed descendant also gives the PSL the current revision date.
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					}
				} else {
					// The PSL itself carries a mark other than "E", so the current revision date
					// applies without scanning descendants.
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				}
				if (pManualPublishInfo.getWorkspacePublishedId() != null) {
					info = this.contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				}
				addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Tells if there is changes on the psl level itself and underlying entities.
	 * @param pManualPublishInfo
	 * @param pPslsNodes
	 * @throws ServiceException
	 */
	private void computeTOCPublicationInfoAtPSL1Level(ManualPublishInfo pManualPublishInfo, List<Node> pPslsNodes)
			throws ServiceException {
		try {
			for (Node pslNode : pPslsNodes) {
				String pslIdentifier = pslNode.getAttributes().getNamedItem("id").getNodeValue();
				Set<String> revmarksChg = new HashSet<String>();
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
				info.setInfoType("pi");
				info.setPiName("TOC");
				info.setPiPath("//psl[@id='" + pslIdentifier + "']");

				revmarksChg.addAll(getMarksOnPsl(pslIdentifier, pManualPublishInfo.getProductmdataDocument()));

				if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains("E")) {
					List<Node> childrenNodes = null;
					if (pManualPublishInfo.getManualName().equals("FCOM"))
						childrenNodes = getChildrenPsl(pslNode);
					else if (pManualPublishInfo.getManualName().equals("LMOM"))
						childrenNodes = getChildrenPsl(pslNode);
					if (childrenNodes == null || childrenNodes.isEmpty())
						childrenNodes = getAllDescendantsInPSL(pslIdentifier, pManualPublishInfo.getProductDocument());

					for (Node childNode : childrenNodes) {
						if ("psl".equals(childNode.getNodeName()))
							revmarksChg.addAll(getMarksOnPsl(
									childNode.getAttributes().getNamedItem("id").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument()));
						else if ("group".equals(childNode.getNodeName()))
							revmarksChg.addAll(getMarksOnGDU(
									childNode.getAttributes().getNamedItem("id").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument()));
						else if ("du-inv".equals(childNode.getNodeName()))
							revmarksChg.addAll(getMarksOnInvariant(
									childNode.getAttributes().getNamedItem("code").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument()));
						else if ("du-sol".equals(childNode.getNodeName()))
							revmarksChg.addAll(getMarksOnSolution(
									childNode.getAttributes().getNamedItem("code").getNodeValue(),
									pManualPublishInfo.getProductmdataDocument()));
						if (!(revmarksChg.size() == 0 || (revmarksChg.size() == 1 && revmarksChg.contains("E"))))
							break;
					}

					if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains("E")) {
						WorkspaceReferenceInformation previousTOC;
						if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
							previousTOC = this.contextServicesWrapper.getReferenceService()
									.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
											pManualPublishInfo.getWorkspaceReferenceId(), "TOC", info.getPiPath());
							if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections())
								info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
							else if (previousTOC != null) {
								info.setPiRevdate(previousTOC.getPiRevdate());
							} else {
								info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
							}
						} else {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						}
					} else {
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					}
				} else {
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				}
				if (pManualPublishInfo.getWorkspacePublishedId() != null) {
					info = this.contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				}
				addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

}
