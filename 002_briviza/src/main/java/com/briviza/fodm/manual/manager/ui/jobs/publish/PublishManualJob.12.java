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

/**
 * Eclipse job that builds publication info (pi) entries for a manual. Each pi takes the product
 * revision date when revision marks show a change or a tracked item was deleted. Otherwise it
 * keeps the revdate of the same pi in the reference workspace, unless the product forces its
 * revdate for all sections.
 */
public class PublishManualJob extends Job {
    /**
     * This must be set before any compute method runs, because the reference service is reached
     * through it.
     */
    private ContextServicesWrapper contextServicesWrapper = null;

    /**
     * Compute and set the pi TOC publication information at manual level
     * @param pManualPublishInfo - manual publication information
     * @param pPsls - psls
     * @throws ServiceException
     */
    private void computeTOCPublicationInfoAtManualLevel(ManualPublishInfo pManualPublishInfo, List<String> pPsls) throws ServiceException {
    	try {
            WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
            info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
            info.setInfoType("pi"); //$NON-NLS-1$
            info.setPiName("TOC"); //$NON-NLS-1$
            Set<String> revmarksChg = new HashSet<String>();
            // The XPath keeps only rev marks whose path does not start with //psl, //group,
            // //du-inv or //du-sol, so only changes outside those subtrees count here. PSL content
            // is checked separately through getMarksOnPsl below.
            List<Node> revmarksNodes = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), "//rev-marks/rev[not(starts-with(@path, \"//psl\") or starts-with(@path, \"//group\") or starts-with(@path, \"//du-inv\") or starts-with(@path, \"//du-sol\"))]"); //$NON-NLS-1$
            if (revmarksNodes != null && !revmarksNodes.isEmpty()) {
                for (Node node : revmarksNodes) {
                    // Every selected rev must carry a chg attribute. Otherwise getNamedItem
                    // returns null, and the resulting exception is wrapped by the generic catch.
                    revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue()); //$NON-NLS-1$
                }
            }
            // A TOC counts as unchanged when the set is empty or holds only "E". For example,
            // {"E"} goes on to the PSL check, while {"E","N"} skips it and takes the product
            // revision date.
            if (revmarksChg.size() == 0 || (revmarksChg.size() == 1 && revmarksChg.contains("E"))) { //$NON-NLS-1$
                // check PSL level
                for (String pslIdentifier : pPsls) {
                    // PSL marks are added to the same set as the manual-level marks. An earlier
                    // "E" plus a PSL that returns "N" gives {"E","N"}, which stops the loop.
                    revmarksChg.addAll(getMarksOnPsl(pslIdentifier, pManualPublishInfo.getProductmdataDocument()));
                    // stop as soon as revision marks other than a single "E" are found
                    if (revmarksChg.size() != 0 && !(revmarksChg.size() == 1 && revmarksChg.contains("E"))) { //$NON-NLS-1$
                        break;
                    }
                }
            }
            // rev date
            if (revmarksChg.size() == 0 || (revmarksChg.size() == 1 && revmarksChg.contains("E"))) { //$NON-NLS-1$
                if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
                    // The path argument is null for this manual-level pi. PSL-level pis pass their
                    // //psl[@id='...'] path instead.
                    WorkspaceReferenceInformation previousTOC = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(),
                            "TOC", null); //$NON-NLS-1$
                    if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
                        info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                    } else {
                        // get previous TOC
                        if (previousTOC != null) {
                            info.setPiRevdate(previousTOC.getPiRevdate());
                        } else {
                            info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                        }
                    }
                } else {
                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                }
            } else {
                info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
            }

            // The pi is stored only when a published workspace id exists. It is written to
            // productmdata in either case, using the stored instance when there is one.
            if (pManualPublishInfo.getWorkspacePublishedId() != null) {
                // store the workspace reference information created
                info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
            }
            // put the publication information in the productmdata.xml
            addPublicationInfo(info, pManualPublishInfo.getProductmdataDocument());
        } catch (ServiceException e) {
            // ServiceException passes through unchanged. Any other exception is printed and
            // rewrapped with its message only, so the original cause is not chained.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }
    /**
     * compute and set the pi LETR publication information attached to a manual
     * @param pManualPublishInfo - manual publication information
     * @param pIsAFM - is a manual type AFM
     * @throws ServiceException
     */
    private void computeLETRPublicationInfo(ManualPublishInfo pManualPublishInfo, boolean pIsAFM) throws ServiceException {
        try {
            WorkspaceReferenceInformation info = null;
            Set<String> packageIdentifiers = new HashSet<String>();
            Set<String> revmarksChg = new HashSet<String>();
            List<String> atrSolutions = new ArrayList<String>();
            // loop through solution to publish to define if one or more solutions have revision marks and if a ATR has been deleted.
            for (String solIdentifier : pManualPublishInfo.getSolutionDataToPublish().keySet()) {
                Map<String, Object> data = pManualPublishInfo.getSolutionDataToPublish().get(solIdentifier);
                Object packageObj = data.get("package"); //$NON-NLS-1$
                // The instanceof test already rejects null.
                if (packageObj != null && packageObj instanceof PackageData) {
                    PackageData packData = (PackageData) packageObj;
                    // Only solutions of type "ATR" whose package is of type "TR" feed the LETR pi.
                    if ("ATR".equals(data.get("type")) && "TR".equals(packData.getPackType())) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        // The pi is created at the first matching solution, so info is non-null
                        // exactly when a TR ATR was seen.
                        if (info == null) {
                            info = new WorkspaceReferenceInformation();
                            info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
                            info.setInfoType("pi"); //$NON-NLS-1$
                            info.setPiName("LETR"); //$NON-NLS-1$
                        }
                        atrSolutions.add(solIdentifier);
                        revmarksChg.addAll(getMarksOnSolution(solIdentifier, pManualPublishInfo.getProductmdataDocument()));
                        // if there are revision marks on one solution (not due to a deletion of a solution), we stop the treatment, the pi will contain the revdate of the product to publish.
                        if (revmarksChg.contains("N") || //$NON-NLS-1$
                                revmarksChg.contains("R") || //$NON-NLS-1$
                                revmarksChg.contains("E") || //$NON-NLS-1$
                                revmarksChg.contains("ER")) { //$NON-NLS-1$
                            break;
                        }
                        // The package id is recorded only when the loop does not break. The
                        // package of the solution that triggers the break is never added, but the
                        // revdate is then already the product's, so the deletion check is not
                        // reached.
                        packageIdentifiers.add(packData.getPackId());
                    }
                }
            }
            // deleted ATR or not deleted
            if (revmarksChg.contains("N") || //$NON-NLS-1$
                    revmarksChg.contains("R") || //$NON-NLS-1$
                    revmarksChg.contains("E") || //$NON-NLS-1$
                    revmarksChg.contains("ER")) { //$NON-NLS-1$
                info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
            } else {
                // check the deleted ATR
                boolean isDeleted = false;
                // The deletion check needs a reference product. Without one, isDeleted stays
                // false.
                if (pManualPublishInfo.getProductReferenceId() != null) {
                    // loop through solution in the reference
                    for (String solIdentifier : pManualPublishInfo.getSolutionDataReference().keySet()) {
                        Map<String, Object> data = pManualPublishInfo.getSolutionDataReference().get(solIdentifier);
                        Object packageObj = data.get("package"); //$NON-NLS-1$
                        if (packageObj != null && packageObj instanceof PackageData) {
                            PackageData packData = (PackageData) packageObj;
                            if ("ATR".equals(data.get("type")) && "TR".equals(packData.getPackType())) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                // Deletion is judged by package id, not by solution id. If the
                                // reference has TR packages {P1,P2} and the published ATRs have
                                // only {P1}, then P2 counts as deleted.
                                if (!packageIdentifiers.contains(packData.getPackId())) {
                                    isDeleted = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // deleted ATR
                if (isDeleted) {
                    // An ATR was deleted but none is published, so the pi is created here and LETR
                    // is still emitted with the product revision date.
                    if (info == null) {
                        info = new WorkspaceReferenceInformation();
                        info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
                        info.setInfoType("pi"); //$NON-NLS-1$
                        info.setPiName("LETR"); //$NON-NLS-1$
                    }
                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                } else {
                    // not deleted ATR
                    // if pi does not exists but manual type equal AFM, we create it
                    if (info == null && pIsAFM) {
                        info = new WorkspaceReferenceInformation();
                        info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
                        info.setInfoType("pi"); //$NON-NLS-1$
                        info.setPiName("LETR"); //$NON-NLS-1$
                        // now pi exists
                    }
                    if (info != null) {
                        // Revdate precedence: a product that forces its revdate for all sections
                        // gets the product revision date; otherwise the previous LETR revdate from
                        // the reference workspace is used; otherwise the product revision date.
                        // Without a reference workspace the product revision date is used
                        // directly.
                        if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
                            // get previous LExxx
                            WorkspaceReferenceInformation previousLExxx = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(),
                                    "LETR", null); //$NON-NLS-1$
                            if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
                                info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                            } else {
                                // is LExxx exists at the same level
                                if (previousLExxx != null) {
                                    info.setPiRevdate(previousLExxx.getPiRevdate());
                                } else {
                                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                                }
                            }
                        } else {
                            info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                        }
                    }
                }
            }
            if (info != null) {
                if (pManualPublishInfo.getWorkspacePublishedId() != null) {
                    // store the workspace reference information created
                    info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
                }
                // put the publication information in the productmdata.xml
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
     * Compute and set the pi publication information at PSL level (LEDU, LETDU) 
     * @param pManualPublishInfo - manual publication information
     * @throws ServiceException
     */
    private void computePublicationInfoAtPSLLevel(ManualPublishInfo pManualPublishInfo) throws ServiceException {
        try {
            // get psl identifier
            List<String> pslsIdentifiers = new ArrayList<String>();
            // Only psl elements directly under the product root are taken. Nested content is
            // reached by the //du-sol descendant search in each PSL query.
            List<Node> highestPslNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "/product/psl"); //$NON-NLS-1$
            for (Node node : highestPslNodes) {
                pslsIdentifiers.add(node.getAttributes().getNamedItem("id").getNodeValue()); //$NON-NLS-1$
            }
            // LEDU
            computeLEDUPublicationInfoAtPSLLevel(pManualPublishInfo, pslsIdentifiers);
            // LETDU
            computeLETDUPublicationInfoAtPSLLevel(pManualPublishInfo, pslsIdentifiers);
            
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Compute and set the pi LETDU publication information attached to PSL
     * @param pManualPublishInfo - manual publication information
     * @param pPslsIdentifiers - PSLS identifiers
     * @throws ServiceException
     */
    private void computeLETDUPublicationInfoAtPSLLevel(ManualPublishInfo pManualPublishInfo, List<String> pPslsIdentifiers) throws ServiceException {
        try {
            // for each PSL
            for (String pslIdentifier : pPslsIdentifiers) {
                // A new pi is built for each PSL. A PSL gets a LETDU entry only if it publishes a
                // TDU solution or lost one.
                WorkspaceReferenceInformation info = null;
                Set<String> solutionIdentifiers = new HashSet<String>();
                Set<String> revmarksChg = new HashSet<String>();
                // The PSL id is placed inside single quotes in the XPath, so it must not contain
                // an apostrophe.
                List<Node> solutionsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "//psl[@id='" + pslIdentifier + "']//du-sol"); //$NON-NLS-1$ //$NON-NLS-2$ 
                // for each solution
                for (Node node : solutionsNodes) {
                    String solutionIdentifier = node.getAttributes().getNamedItem("code").getNodeValue(); //$NON-NLS-1$
                    // check if it a TDU
                    Object tdu = pManualPublishInfo.getSolutionDataToPublish().get(solutionIdentifier).get("tdu"); //$NON-NLS-1$
                    // A missing or non-Boolean tdu value counts as not TDU.
                    if (tdu != null && tdu instanceof Boolean) {
                        Boolean isTdu = (Boolean) tdu;
                        if (isTdu) {
                            solutionIdentifiers.add(solutionIdentifier);
                            if (info == null) {
                                info = new WorkspaceReferenceInformation();
                                info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
                                info.setInfoType("pi"); //$NON-NLS-1$
                                info.setPiName("LETDU"); //$NON-NLS-1$
                                // The path identifies the PSL. It is used both for the
                                // previous-LETDU lookup and for placing the pi.
                                info.setPiPath("//psl[@id='" + pslIdentifier + "']"); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            revmarksChg.addAll(getMarksOnSolution(solutionIdentifier, pManualPublishInfo.getProductmdataDocument()));
                            // if there are revision marks on one solution (not due to a deletion of a solution), we stop the treatment, the pi will contain the revdate of the product to publish.
                            if (revmarksChg.contains("N") || //$NON-NLS-1$
                                    revmarksChg.contains("R") || //$NON-NLS-1$
                                    revmarksChg.contains("E") || //$NON-NLS-1$
                                    revmarksChg.contains("ER")) { //$NON-NLS-1$
                                break;
                            }
                        }
                    }
                }
                // is there any revision marks
                if (revmarksChg.contains("N") || //$NON-NLS-1$
                        revmarksChg.contains("R") || //$NON-NLS-1$
                        revmarksChg.contains("E") || //$NON-NLS-1$
                        revmarksChg.contains("ER")) { //$NON-NLS-1$
                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                } else {
                    // check deleted solution TDU
                    boolean isDeleted = false;
                    if (pManualPublishInfo.getProductReferenceId() != null) {
                        // Unlike LEDU, a PSL missing from the reference product does not force a
                        // new revdate here. Only a TDU solution that disappeared from a PSL
                        // present in both products does.
                        Node pslNode = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//psl[@id='" + pslIdentifier + "']"); //$NON-NLS-1$ //$NON-NLS-2$
                        if (pslNode != null) {
                            solutionsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductReferenceDocument(), "//psl[@id='" + pslIdentifier + "']//du-sol"); //$NON-NLS-1$ //$NON-NLS-2$ 
                            for (Node node : solutionsNodes) {
                                // get solution identifier
                                String solutionIdentifier = node.getAttributes().getNamedItem("code").getNodeValue(); //$NON-NLS-1$
                                // check if it a TDU
                                Object tdu = pManualPublishInfo.getSolutionDataReference().get(solutionIdentifier).get("tdu"); //$NON-NLS-1$
                                if (tdu != null && tdu instanceof Boolean) {
                                    Boolean isTdu = (Boolean) tdu;
                                    // check is deleted
                                    if (isTdu) {
                                        // Solution codes are compared within the same PSL. If the
                                        // loop above stopped early, this set may be incomplete,
                                        // but that case never reaches this branch.
                                        if (!solutionIdentifiers.contains(solutionIdentifier)) {
                                            // a TDU solution of the product reference was deleted (true LETDU indicator)
                                            isDeleted = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // TDU solution was deleted
                    if (isDeleted) {
                        if (info == null) {
                            info = new WorkspaceReferenceInformation();
                            info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
                            info.setInfoType("pi"); //$NON-NLS-1$
                            info.setPiName("LETDU"); //$NON-NLS-1$
                            info.setPiPath("//psl[@id='" + pslIdentifier + "']"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                    } else {
                        // TDU solution was not deleted
                        if (info != null) {
                            if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
                                // get previous LETDU
                                WorkspaceReferenceInformation previousLETDU = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(),
                                        "LETDU", info.getPiPath()); //$NON-NLS-1$
                                if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
                                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                                } else {
                                    // is LETDUxxx exists at the same level
                                    if (previousLETDU != null) {
                                        info.setPiRevdate(previousLETDU.getPiRevdate());
                                    } else {
                                        info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                                    }
                                }
                            } else {
                                info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                            }
                        }
                    }
                }
                if (info != null) {
                    if (pManualPublishInfo.getWorkspacePublishedId() != null) {
                        // store the workspace reference information created
                        info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
                    }
                    // put the publication information in the productmdata.xml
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
     * compute and set the pi LEDU publication information attached to PSL
     * @param pManualPublishInfo - manual publication information
     * @param pPslsIdentifiers - PSL identifiers
     * @throws ServiceException
     */
    private void computeLEDUPublicationInfoAtPSLLevel(ManualPublishInfo pManualPublishInfo, List<String> pPslsIdentifiers) throws ServiceException {
        try {
            // One info object is built once, and every PSL iteration overwrites its path and
            // revdate before it is stored. After storing, the variable holds the object returned
            // by the service, and the next PSL sets its path on that object.
            WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
            info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
            info.setInfoType("pi"); //$NON-NLS-1$
            info.setPiName("LEDU"); //$NON-NLS-1$
            // for each PSL
            for (String pslIdentifier : pPslsIdentifiers) {
                // The path is set on each pass, so the stored entry and the previous-LEDU lookup
                // both refer to the current PSL.
                info.setPiPath("//psl[@id='" + pslIdentifier + "']"); //$NON-NLS-1$ //$NON-NLS-2$
                Set<String> solutionIdentifiers = new HashSet<String>();
                Set<String> revmarksChg = new HashSet<String>();
                List<Node> solutionsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "//psl[@id='" + pslIdentifier + "']//du-sol"); //$NON-NLS-1$ //$NON-NLS-2$ 
                // LEDU takes every du-sol of the PSL whatever its tdu flag, unlike LETDU, which
                // keeps only solutions flagged as TDU.
                for (Node node : solutionsNodes) {
                    String solutionIdentifier = node.getAttributes().getNamedItem("code").getNodeValue(); //$NON-NLS-1$
                    solutionIdentifiers.add(solutionIdentifier);
                    revmarksChg.addAll(getMarksOnSolution(solutionIdentifier, pManualPublishInfo.getProductmdataDocument()));
                    // if there are revision marks on one solution (not due to a deletion of a solution), we stop the treatment, the pi will contain the revdate of the product to publish.
                    if (revmarksChg.contains("N") || //$NON-NLS-1$
                            revmarksChg.contains("R") || //$NON-NLS-1$
                            revmarksChg.contains("E") || //$NON-NLS-1$
                            revmarksChg.contains("ER")) { //$NON-NLS-1$
                        break;
                    }
                }
                // is there any revision marks
                if (revmarksChg.contains("N") || //$NON-NLS-1$
                        revmarksChg.contains("R") || //$NON-NLS-1$
                        revmarksChg.contains("E") || //$NON-NLS-1$
                        revmarksChg.contains("ER")) { //$NON-NLS-1$
                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                } else {
                    // check deleted or created solution
                    boolean isDeleted = false;
                    boolean isCreated = false;
                    if (pManualPublishInfo.getProductReferenceId() != null) {
                        // A PSL missing from the reference product counts as created and gets the
                        // product revision date. With no reference product, neither the created
                        // nor the deleted flag is set.
                        Node pslNode = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//psl[@id='" + pslIdentifier + "']"); //$NON-NLS-1$ //$NON-NLS-2$
                        if (pslNode != null) {
                            solutionsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductReferenceDocument(), "//psl[@id='" + pslIdentifier + "']//du-sol"); //$NON-NLS-1$ //$NON-NLS-2$ 
                            for (Node solNode : solutionsNodes) {
                                // get solution identifier
                                String solutionIdentifier = solNode.getAttributes().getNamedItem("code").getNodeValue(); //$NON-NLS-1$
                                // Any du-sol code of the reference PSL that is absent from the
                                // current PSL marks it as changed.
                                if (!solutionIdentifiers.contains(solutionIdentifier)) {
                                    // exists some solution in the product reference that was deleted (true LEDU indicator)
                                    isDeleted = true;
                                    break;
                                }
                            }
                        } else {
                            // PSL was created
                            isCreated = true;
                        }
                    }
                    // a solution was deleted or the current PSL was created
                    if (isDeleted || isCreated) {
                        info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                    } else {
                        if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
                            // get previous LEDU
                            WorkspaceReferenceInformation previousLEDU = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(),
                                    "LEDU", info.getPiPath()); //$NON-NLS-1$
                            if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
                                info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                            } else {
                                // is LEDUxxx exists at the same level
                                if (previousLEDU != null) {
                                    info.setPiRevdate(previousLEDU.getPiRevdate());
                                } else {
                                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                                }
                            }
                        } else {
                            info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                        }
                    }
                }
                // Unlike LETDU, an LEDU pi is built for every top-level PSL, including one without
                // solutions.
                if (info != null) {
                    if (pManualPublishInfo.getWorkspacePublishedId() != null) {
                        // store the workspace reference information created
                        info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info);
                    }
                    // put the publication information in the productmdata.xml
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
     * Compute and set the pi LEODU publication information at manual level
     * @param pManualPublishInfo - manual publication information
     * @throws ServiceException
     */
    private void computeLEODUPublicationInfoAtManualLevel(ManualPublishInfo pManualPublishInfo) throws ServiceException {
        try {
            WorkspaceReferenceInformation info = null;
            Set<String> revmarksChg = new HashSet<String>();
            Set<String> solutionIdentifiers = new HashSet<String>();
            // All published solutions are scanned, whatever their PSL. The LEODU pi sits at manual
            // level, so the lookup below passes a null path.
            for (String solutionIdentifier : pManualPublishInfo.getSolutionDataToPublish().keySet()) {
                Object origin = pManualPublishInfo.getSolutionDataToPublish().get(solutionIdentifier).get("origin"); //$NON-NLS-1$
                // Only solutions whose origin is the string "operator" count. A null or non-String
                // origin fails the instanceof test.
                if (origin instanceof String) {
                    String orig = (String) origin;
                    if ("operator".equals(orig)) { //$NON-NLS-1$
                        solutionIdentifiers.add(solutionIdentifier);
                        if (info == null) {
                            info = new WorkspaceReferenceInformation();
                            info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
                            info.setInfoType("pi"); //$NON-NLS-1$
                            info.setPiName("LEODU"); //$NON-NLS-1$
                        }
                        // collect revision marks on the solution
                        revmarksChg.addAll(getMarksOnSolution(solutionIdentifier, pManualPublishInfo.getProductmdataDocument()));
                        // if there are revision marks on one solution (not due to a deletion of a solution), we stop the treatment, the pi will contain the revdate of the product to publish.
                        if (revmarksChg.contains("N") || //$NON-NLS-1$
                                revmarksChg.contains("R") || //$NON-NLS-1$
                                revmarksChg.contains("E") || //$NON-NLS-1$
                                revmarksChg.contains("ER")) { //$NON-NLS-1$
                            break;
                        }
                    }
                }
            }
            if (revmarksChg.contains("N") || //$NON-NLS-1$
                    revmarksChg.contains("R") || //$NON-NLS-1$
                    revmarksChg.contains("E") || //$NON-NLS-1$
                    revmarksChg.contains("ER")) { //$NON-NLS-1$
                info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
            } else {
                // check if a solution was deleted
                boolean isDeleted = false;
                if (pManualPublishInfo.getProductReferenceId() != null) {
                    // loop through solution in the reference
                    for (String solutionIdentifier : pManualPublishInfo.getSolutionDataReference().keySet()) {
                        Object origin = pManualPublishInfo.getSolutionDataReference().get(solutionIdentifier).get("origin"); //$NON-NLS-1$
                        if (origin instanceof String) {
                            String orig = (String) origin;
                            if ("operator".equals(orig)) { //$NON-NLS-1$
                                // An operator solution of the reference product that is no longer
                                // published marks the LEODU as changed.
                                if (!solutionIdentifiers.contains(solutionIdentifier)) {
                                    // exists some solution in the product reference that was deleted (true LEODU indicator)
                                    isDeleted = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (isDeleted) {
                    // create the pi if no operator solution is published
                    if (info == null) {
                        info = new WorkspaceReferenceInformation(); 
                        info.setEffectId(pManualPublishInfo.getWorkspacePublishedId());
                        info.setInfoType("pi"); //$NON-NLS-1$
                        info.setPiName("LEODU"); //$NON-NLS-1$
                    }
                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                } else {
                    // solution not deleted, we check if LEODU existing at the same level
                    if (info != null) {
                        if (pManualPublishInfo.getWorkspaceReferenceId() != null) {
                            // get previous LEODU
                            WorkspaceReferenceInformation previousLEDU = contextServicesWrapper.getReferenceService().getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(pManualPublishInfo.getWorkspaceReferenceId(),
                                    "LEODU", null); //$NON-NLS-1$
                            if (pManualPublishInfo.getProductToPublish().isUseRevdateForAllSections()) {
                                info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                            } else {
                             // is LEODU exists at the same level
                                if (previousLEDU != null) {
                                    info.setPiRevdate(previousLEDU.getPiRevdate());
                                } else {
                                    info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                                }
                            }
                        } else {
                            info.setPiRevdate(pManualPublishInfo.getProductToPublish().getRevisionDate());
                        }
                    }
                }
            }
            if (info != null) {
                if (pManualPublishInfo.getWorkspacePublishedId() != null) {
                    // store the workspace reference information created
                    info = contextServicesWrapper.getReferenceService().addWorkspaceReferenceInformation(info); 
                }
                // put the publication information in the productmdata.xml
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
