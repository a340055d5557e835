package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.manual.PackageData;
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

public class PublishManualJob extends Job {

	private ContextServicesWrapper contextServicesWrapper;
	
	private void computeLETDUPublicationInfoAtManualLevel(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try {
			//compute LETDU
			WorkspaceReferenceInformation info = null;
			
			//check revision marks
			Set<String> revmarksChg = new HashSet<String>();
			Set<String> solutionIdentifiers = new HashSet<String>();
			for (String solutionIdentifier: pManualPublishInfo.getSolutionDataToPublish().keySet()) {
				Object tdu = pManualPublishInfo.getSolutionDataToPublish().get(solutionIdentifier).get("tdu");
				// Only an actual Boolean true marks a TDU solution; a missing value or another
				// type is skipped.
				if (tdu == null || !(tdu instanceof Boolean))
					continue;
				Boolean isTdu = (Boolean) tdu;
				if (!isTdu)
					continue;
				
				solutionIdentifiers.add(solutionIdentifier);
				if (info == null) {
					info = new WorkspaceReferenceInformation();
					info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
					info.setInfoType("pi");
					info.setPiName("LETDU");
				}
				revmarksChg.addAll(getMarksOnSolution(solutionIdentifier, pManualPublishInfo.getProductmdataDocument()));
				// Marks are gathered across solutions, so one solution carrying N, R, E or ER is
				// enough. The loop stops early, which leaves solutionIdentifiers incomplete; that
				// set is only read in the deletion branch, which is skipped once a change mark is
				// found.
				if (revmarksChg.contains("N")
						|| revmarksChg.contains("R")
						|| revmarksChg.contains("E")
						|| revmarksChg.contains("ER"))
					break;
			}
			// Change marks are only collected after info is created, so info is never null inside
			// this branch.
			if (revmarksChg.contains("N")
					|| revmarksChg.contains("R")
					|| revmarksChg.contains("E")
					|| revmarksChg.contains("ER")) {
				//a change revision mark - take rev date
				info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
			} else {
				//check if a solution has been deleted
				boolean isDeleted = false;
				if (pManualPublishInfo.getProductReferenceId() != null) {
					for (String solutionIdentifier: pManualPublishInfo.getSolutionDataReference().keySet()) {
						Object tdu = pManualPublishInfo.getSolutionDataReference().get(solutionIdentifier).get("tdu");
						if (tdu == null || !(tdu instanceof Boolean))
							continue;
						
						Boolean isTdu = (Boolean) tdu;
						// A solution still present but no longer flagged tdu counts as deleted
						// here. Example: reference TDU {A, B}, current TDU {A}, no change marks,
						// so B is deleted and the product revision date is used.
						if (isTdu && !solutionIdentifiers.contains(solutionIdentifier)) {
							isDeleted = true;
							break;
						}
					}
				}
				if (isDeleted) {
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
						info.setInfoType("pi");
						info.setPiName("LETDU");
					}
					//a solution has been deleted - take rev date
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				} else if (info != null) {
					//not deleted or new solution - take rev date of ref
					if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
						WorkspaceReferenceInformation previousLEDU = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(), "LETDU", null);
						// isUseRevdateForAllSections overrides the carried-over date even when a
						// previous LETDU exists. Example: current TDU {A, B}, same as reference,
						// no marks, flag off, previous LETDU found, so its date is kept.
						if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						} else if (previousLEDU != null) {
							info.setPiRevdate(previousLEDU.getPiRevdate());
						} else {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						}
					} else {
						//no ref - take rev date
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					}
				}
			}
			
			// The entry goes into the productmdata document even when there is no published
			// workspace id; only the stored copy depends on that id.
			if (info != null) {
				// The value returned by the service replaces info before it is added to the
				// document.
				if (pManualPublishInfo.getWorkspacePublishedId() != null)
					info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				//add the info in productmdata document
				addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
			}				
		} catch (ServiceException e) {
			// Rethrown as is so it is not wrapped twice; other exceptions are rewrapped with their
			// message only, and the original cause is not attached.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	private void computeLEDUPublicationInfoAtManualLevel(ManualPublishInfo pManualPublishInfo, boolean pIsAFM) throws ServiceException {
		try {
			//compute LEDU
			WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
			info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
			info.setInfoType("pi");
			info.setPiName("LEDU");
			
			//check revision marks
			Set<String> solutionIdentifiers = new HashSet<String>();
			// For AFM manuals only solutions whose origin is exactly "airbus" count toward LEDU;
			// otherwise every solution to publish counts.
			if (pIsAFM) {
				for (String solutionIdentifier: pManualPublishInfo.getSolutionDataToPublish().keySet()) {
					Object origin = pManualPublishInfo.getSolutionDataToPublish().get(solutionIdentifier).get("origin");
					if (origin instanceof String) {
						String orig = (String) origin;
						if ("airbus".equals(orig))
							solutionIdentifiers.add(solutionIdentifier);
					}
				}
				
			} else {
				solutionIdentifiers.addAll(pManualPublishInfo.getSolutionDataToPublish().keySet());
			}
		
			Set<String> revmarksChg = new HashSet<String>();
			for (String solIdentifier: solutionIdentifiers) {
				revmarksChg.addAll(getMarksOnSolution(solIdentifier, pManualPublishInfo.getProductmdataDocument()));
				if (revmarksChg.contains("N")
						|| revmarksChg.contains("R")
						|| revmarksChg.contains("E")
						|| revmarksChg.contains("ER"))
					break;
			}
			if (revmarksChg.contains("N")
					|| revmarksChg.contains("R")
					|| revmarksChg.contains("E")
					|| revmarksChg.contains("ER")) {
				//a change revision mark - take rev date
				info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
			} else {
				//check if a solution has been deleted
				boolean isDeleted = false;
				// The deletion scan runs only when a product reference id exists; without it the
				// date falls through to the reference-workspace lookup below.
				if (pManualPublishInfo.getProductReferenceId() != null) {
					if (pIsAFM) {
						for (String solutionIdentifier: pManualPublishInfo.getSolutionDataReference().keySet()) {
							Object origin = pManualPublishInfo.getSolutionDataReference().get(solutionIdentifier).get("origin");
							if (origin instanceof String) {
								String orig = (String) origin;
								// Reference solutions of another origin are ignored, so removing
								// them never changes the LEDU date.
								if ("airbus".equals(orig) && !solutionIdentifiers.contains(solutionIdentifier)) {
									isDeleted = true;
									break;
								}
							}
						}
					} else {
						for (String solutionIdentifier: pManualPublishInfo.getSolutionDataReference().keySet()) {
							// Any reference solution absent from the current set counts as
							// deleted, whatever its origin or type.
							if (!solutionIdentifiers.contains(solutionIdentifier)) {
								isDeleted = true;
								break;
							}
						}
					}
				}
				if (isDeleted) {
					//a solution has been deleted - take rev date
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				} else {
					//not deleted or new solution - take rev date of ref
					if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
						// The previous entry is looked up in the reference workspace under the
						// same section name, with a null path.
						WorkspaceReferenceInformation previousLEDU = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(), "LEDU", null);
						if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						} else if (previousLEDU != null) {
							info.setPiRevdate(previousLEDU.getPiRevdate());
						} else {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						}
					} else {
						//no ref - take rev date
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					}
				}
			}
			
			if (info != null) {
				if (pManualPublishInfo.getWorkspacePublishedId() != null)
					info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				//add the info in productmdata document
				addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
			}				
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}	
	}
	
	private void computePackagePublicationInfo(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try {
			//compute packages info
			List<String> abuSolutions = new ArrayList<String>();
			for (String solIdentifier: pManualPublishInfo.getSolutionDataToPublish().keySet()) {
				Map<String, Object> data = pManualPublishInfo.getSolutionDataToPublish().get(solIdentifier);
				// Only ABU solutions that carry a package key take part; "type" must equal "ABU"
				// exactly.
				if ("ABU".equals(data.get("type"))) {
					if (data.containsKey("package"))
						abuSolutions.add(solIdentifier);
				}
			}
			
			if (abuSolutions != null && !abuSolutions.isEmpty()) {
				
				//one publication info per package type
				computeLExxxPublicationInfo(pManualPublishInfo, "LEOEB", abuSolutions, "OEB");
				
				computeLExxxPublicationInfo(pManualPublishInfo, "LECCB", abuSolutions, "CCB");
				computeLExxxPublicationInfo(pManualPublishInfo, "LECCTB", abuSolutions, "CCTB");
				computeLExxxPublicationInfo(pManualPublishInfo, "LEFCB", abuSolutions, "FCBUL");
				computeLExxxPublicationInfo(pManualPublishInfo, "LEFCTB", abuSolutions, "FCTB");
				computeLExxxPublicationInfo(pManualPublishInfo, "LELMB", abuSolutions, "LMB");
				
			}
		
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	private void computeLExxxPublicationInfo(ManualPublishInfo pManualPublishInfo, String pSectname, List<String> pAbuSolutionsWithPackage, String pPackageName) throws ServiceException {
		try {
			//compute the LExxx section of the given package type
			WorkspaceReferenceInformation info = null;
			Set<String> packageIdentifiers = new HashSet<String>();
			
			//check revision marks
			Set<String> revmarksChg = new HashSet<String>();
			for (String solutionIdentifier: pAbuSolutionsWithPackage) {
			
				// Identifiers come from getSolutionDataToPublish keys in
				// computePackagePublicationInfo, so this lookup finds a map for each of them.
				Object pack = pManualPublishInfo.getSolutionDataToPublish().get(solutionIdentifier).get("package");
				if (!(pack instanceof PackageData))
					continue;
				PackageData packData = (PackageData) pack;
				if (!pPackageName.equals(packData.getPackType()))
					continue;
					
				// The entry is created as soon as one package of this type is present, even before
				// its marks are read, so a change mark found below always has an info to update.
				if (info == null) {
					info = new WorkspaceReferenceInformation();
					info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
					info.setInfoType("pi");
					info.setPiName(pSectname);
				}
				revmarksChg.addAll(getMarksOnSolution(solutionIdentifier, pManualPublishInfo.getProductmdataDocument()));
				if (revmarksChg.contains("N")
						|| revmarksChg.contains("R")
						|| revmarksChg.contains("E")
						|| revmarksChg.contains("ER"))
					break;
				// The package id is recorded only after the mark check, so the solution that
				// triggers the break is not added; this is harmless because the deletion check is
				// then skipped.
				packageIdentifiers.add(packData.getPackId());
			}
			if (revmarksChg.contains("N")
					|| revmarksChg.contains("R")
					|| revmarksChg.contains("E")
					|| revmarksChg.contains("ER")) {
				//a change revision mark - take rev date
				info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
			} else {
				//check if a package has been deleted
				boolean isDeleted = false;
				if (pManualPublishInfo.getSolutionDataReference() != null) {
					for (String solIdentifier: pManualPublishInfo.getSolutionDataReference().keySet()) {
						Map<String, Object> data = pManualPublishInfo.getSolutionDataReference().get(solIdentifier);
						if ("ABU".equals(data.get("type"))) {
							if (data.containsKey("package")) {
								Object pack = data.get("package");
								if (!(pack instanceof PackageData))
									continue;
								PackageData packData = (PackageData) pack;
								if (pPackageName.equals(packData.getPackType())) {
								
									// Deletion is judged on package ids, not solution ids. Several
									// solutions sharing one package contribute a single id, and a
									// reference package of this type whose id is absent now forces
									// the product revision date.
									if (!packageIdentifiers.contains(packData.getPackId())) {
										isDeleted = true;
										break;
									}
								}
							}
						}
					}
				}
				if (isDeleted) {
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
						info.setInfoType("pi");
						info.setPiName(pSectname);
					}
					//a package has been deleted - take rev date
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				} else if (info != null) {
					//not deleted or new solution - take rev date of ref
					if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
						WorkspaceReferenceInformation previousLExxx = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(), pSectname, null);
						if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						} else if (previousLExxx != null) {
							info.setPiRevdate(previousLExxx.getPiRevdate());
						} else {
							info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
						}
					} else {
						//no ref - take rev date
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					}
				}
			}
			
			if (info != null) {
				if (pManualPublishInfo.getWorkspacePublishedId() != null)
					info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				//add the info in productmdata document
				addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
			}				
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	private void computeAATPublicationInfo(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try {
			// The AAT entry is produced only when the productmdata document has an aat element;
			// otherwise nothing is stored or added.
			Node lomNode = XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "//aat", new Object[0]);
			if (lomNode != null) {
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
				info.setInfoType("pi");
				info.setPiName("AAT");
				// Any rev element whose path is exactly "//aat" counts as a change, whatever its
				// mark value.
				List<Node> revmarksOnLomNodes = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), "//rev-marks/rev[@path=\"//aat\"]");
				if (revmarksOnLomNodes != null && !revmarksOnLomNodes.isEmpty()) {
					//take revdate because we have a revision mark
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				} else if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
					WorkspaceReferenceInformation previousCx = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(), "AAT", null);
					if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					} else if (previousCx != null) {
						info.setPiRevdate(previousCx.getPiRevdate());
					} else {
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					}
				} else {
					//no reference - take revdate
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				}
				if (pManualPublishInfo.getWorkspacePublishedId() != null)
					info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				//add the info in productmdata document
				addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}	
	}
	
	private void computeLOMPublicationInfo(ManualPublishInfo pManualPublishInfo) throws ServiceException {
		try {
			// The LOM entry is produced only when the productmdata document has a lom element.
			Node lomNode = XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "//lom", new Object[0]);
			if (lomNode != null) {
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
				info.setInfoType("pi");
				info.setPiName("LOM");
				// Any rev element whose path is exactly "//lom" counts as a change, whatever its
				// mark value.
				List<Node> revmarksOnLomNodes = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), "//rev-marks/rev[@path=\"//lom\"]");
				if (revmarksOnLomNodes != null && !revmarksOnLomNodes.isEmpty()) {
					//take revdate because we have a revision mark
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				} else if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
					WorkspaceReferenceInformation previousCx = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(), "LOM", null);
					if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					} else if (previousCx != null) {
						info.setPiRevdate(previousCx.getPiRevdate());
					} else {
						info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
					}
				} else {
					//no reference - take revdate
					info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
				}
				if (pManualPublishInfo.getWorkspacePublishedId() != null)
					info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
				//add the info in productmdata document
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
