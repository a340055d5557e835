package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.dialogs.WarningDialog;
import com.briviza.fodm.manual.manager.ui.exceptions.LsbmException;
import com.briviza.fodm.manual.manager.ui.utils.CustomConfirmDialog;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.ComposedLoadGenerationInfo;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.SimpleLoadGenerationInfo;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.LogUtils;
import com.briviza.ops.hashpack.HashManagerImpl;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Eclipse background job that publishes one manual. QRH/LRH customer publications in PDF or RTF
 * run once per MSN. Everything else runs as one publication, optionally followed by load
 * packaging. Cancellation, failures and the per-MSN report all end in the returned status or in
 * dialogs posted to the UI thread.
 */
public class PublishManualJob extends Job {
    /**
     * Divisor for the 24 progress units of a publication. The per-MSN loop sets it to 8 when a
     * reference product is exported and to 6 otherwise, so one step is worth 3 or 4 units.
     */
    private int nbrSteps = 0;
    /**
     * The display name of the task currently executed
     */
    private String taskName = "";
    /**
     * Information of the manual to publish
     */
    private ManualPublishInfo manualPublishInfo = null;
    /**
     * Second publication exported with the main one in ADS format; the ADS branch refuses to
     * continue when it is null.
     */
    private ManualPublishInfo secondaryManualPublishInfo = null;
    /**
     * Load information in case of On Board load generation
     */
    private ComposedLoadGenerationInfo composedloadGenerationInfo = null;

    /**
     * Checked after a successful publish to choose between the Cadoc, eQRH and ADS packaging
     * branches.
     */
    private SimpleLoadGenerationInfo simpleLoadGenerationInfo = null;

    private ContextServicesWrapper contextServicesWrapper = null;
    /**
     * Boolean indicating it is an on board rh publish
     */
    private boolean isOLPublish = false;
    /**
     * Boolean indicating it is a cadoc publish
     */
    private boolean isCadocPublish = false;
    /**
     * Boolean indicating it is a eqrh publish
     */
    private boolean isEqrhPublish = false;

    @Override
    protected IStatus run(IProgressMonitor pMonitor) {
        // Kept as the start of the duration written in the end-of-process logs, and reused as the
        // temporary folder name of a single publication.
        Long startTime = System.currentTimeMillis();
        String custoName = manualPublishInfo.getReleaseCustoName();
        IStatus lPublishStatus = null;
        IStatus lPackagingStatus = null;
        Manual manual = null;

        // this part extract boolean from the format of publication
        boolean isPdfFormat = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf")
                .equals(manualPublishInfo.getPublishFormat());
        boolean isRtfFormat = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf")
                .equals(manualPublishInfo.getPublishFormat());
        boolean isAdsFormat = ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads")
                .equals(manualPublishInfo.getPublishFormat());

        try {
            manual = this.contextServicesWrapper.getProductService().getManual(this.manualPublishInfo.getManualId());

            // A release customisation name that is null or empty falls back to the manual name for
            // the output folder and all log and dialog texts.
            if (manualPublishInfo.getReleaseCustoName() == null || manualPublishInfo.getReleaseCustoName().isEmpty()) {
                custoName = manual.getManualName();
            }

            String current = new File(".").getAbsolutePath();
            ManualManagerUIActivator.logInfo("Publication of Manual " + custoName + " - " + manual.getAcProgram() + " - "
                    + manual.getCustomerCode() + " - " + manual.getCustomerName() + " - " + manualPublishInfo.getReleaseType()
                    + " in " + manualPublishInfo.getPublishFormat() + " started.");
            // publish path initialization
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();
            String publishDate = dateFormat.format(date);

            File lPublishOutputFile = null;

            // The choice between per-MSN and single publication rests on the manual name, not on
            // the manual type used for the folder names.
            boolean isQrhOrLrh = "QRH".equals(manual.getManualName()) || "LRH".equals(manual.getManualName());
            boolean isEffectivityGroup = "group".equals(manualPublishInfo.getEffectivityType());

            // as we want to publish to customer, we filter by MSN
            if (isQrhOrLrh && (!manualPublishInfo.isWithFiltering() || isEffectivityGroup)
                    && !manualPublishInfo.isPublishGround() && (isPdfFormat || isRtfFormat)) {

                if ("WBM".equalsIgnoreCase(manualPublishInfo.getManualType())) {
                    // WBM: ACSet/Enrichment/version/date
                    lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(), manualPublishInfo.getManualType()
                            + "_" + manualPublishInfo.getAcSetDesignation() + "_" + manualPublishInfo.getManualAcSetValue() + "_"
                            + manualPublishInfo.getPublishVersion() + "_" + publishDate);
                } else {
                    // ConfigurationPages which is LRH and QRH manual type / ACSet Enrichment / version / date
                    lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(), manualPublishInfo.getManualType()
                            + "_" + manualPublishInfo.getManualAcSetValue() + "_" + manualPublishInfo.getPublishVersion() + "_"
                            + publishDate);
                }

                List<String> msnsToPublish = new ArrayList<String>();
                // The MSN list is copied here because the loop clears getMsnsToKeep() for every
                // MSN. Iterating that list directly would lose all but the current MSN.
                if (!manualPublishInfo.isWithFiltering()) {
                    // if we aren't with filtering, all MSNs will go here, so add all MSNs to the msnsToPublish list
                    msnsToPublish = this.contextServicesWrapper.getFleetService().getMsnsOfProduct(manualPublishInfo.getProductId());
                } else {
                    // if we are with filtering on an effectivity group,
                    // manualPublishInfo.getMsnsToKeep() will return all MSNs of the group
                    // and we will have to publish for each MSN.
                    msnsToPublish.addAll(manualPublishInfo.getMsnsToKeep());
                }
                // Forced only after the MSN list has been chosen, so that each per-MSN export
                // filters down to the single MSN put in msnsToKeep. Because of this,
                // isWithFiltering() is always true inside the loop.
                manualPublishInfo.setWithFiltering(true);
                // Each MSN is given 24 units, so 10 MSNs make a task of 240 units.
                pMonitor.beginTask("Publishing manual" + manualPublishInfo.getManualCommentPrefix() + "...",
                        24 * msnsToPublish.size());
                // We also have to launch publication process for each MSN
                for (String msn : msnsToPublish) {
                    try {
                        ManualManagerUIActivator.logInfo(manualPublishInfo.getManualCommentPrefix() + " : Publication for MSN "
                                + msn + " is beginning.");
                        // compute the taskName message
                        this.taskName = " (MSN " + msn + " ) ";

                        // reinitialize informations on ManualPublishInfo related to solution (and to msns)
                        manualPublishInfo.setFinalPsls(new HashSet<>());
                        manualPublishInfo.setSolutionsRevmarks(new HashMap<>());
                        manualPublishInfo.setSolutionDataToPublish(new HashMap<>());
                        manualPublishInfo.setSolutionDataReference(new HashMap<>());

                        // Create the outputfolder associate to each msn and reset the values concerning the msn of
                        // manualpublishInfo
                        Long msnPublicationTime = System.currentTimeMillis();
                        // Each MSN gets its own temporary root named by the current millisecond
                        // under ./tmp/diff. It holds the productReference and productToPublish
                        // exports of that MSN.
                        manualPublishInfo.setRootOutputFolder(new File(new File(current, "tmp//diff"), msnPublicationTime
                                .toString()));

                        File referenceOutputFile = new File(manualPublishInfo.getRootOutputFolder(), "productReference");
                        File toPublishOutputFile = new File(manualPublishInfo.getRootOutputFolder(), "productToPublish");
                        // A failed folder creation is only printed; the export that follows then
                        // runs against a missing folder.
                        try {
                            FileUtils.forceMkdir(toPublishOutputFile);
                            if (referenceOutputFile != null) {
                                FileUtils.forceMkdir(referenceOutputFile);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // As loop is used to publish on each MSN, we have to put one MSN in the msnsToKeep list of
                        // manualPublishInfo
                        // and we set effectivity type as "msn" in order to copy all other information except DU List on the
                        // product to publish (effectivity filtering part)
                        manualPublishInfo.getMsnsToKeep().clear();
                        manualPublishInfo.getMsnsToKeep().add(msn);
                        manualPublishInfo.setEffectivityType("msn");
                        manualPublishInfo.setEffectValue(msn);

                        // now we have to compute the workspaceReference associated to each MSN
                        // by looking up the effectivity defined for this MSN and this Ref Product

                        if (manualPublishInfo.getProductReferenceId() != null) {
                            // The reference id is only overwritten when an effectivity is found.
                            // It is reset to null at the end of every successful MSN, so a later
                            // MSN without a match does not reuse an earlier MSN's reference.
                            WorkspaceReferenceEffectivity refEff = this.contextServicesWrapper.getReferenceService()
                                    .getWorkspaceReferenceEffectivityByProductAndEffectivity(
                                            manualPublishInfo.getProductReferenceId(), "msn", msn);

                            if (refEff != null) {
                                manualPublishInfo.setWorkspaceReferenceId(refEff.getId());
                            }
                        }

                        // now we have to compute the workspacePublished associated to each MSN
                        // First we look in databse if we don't already have an effectivity defined for this MSN and this
                        // ToPublishProduct, in this case we delete it

                        WorkspaceReferenceEffectivity wsProductToPublishEffectivity = null;

                        // Only these four release types get a fresh published-workspace
                        // effectivity. For any other type wsProductToPublishEffectivity stays null
                        // and the published id is left untouched.
                        if ("Airbus".equals(manualPublishInfo.getReleaseType())
                                || "Pending".equals(manualPublishInfo.getReleaseType())
                                || "Airline".equals(manualPublishInfo.getReleaseType())
                                || "Major Event".equals(manualPublishInfo.getReleaseType())) {

                            wsProductToPublishEffectivity = this.contextServicesWrapper.getReferenceService()
                                    .getWorkspaceReferenceEffectivityByProductAndEffectivity(manualPublishInfo.getProductId(),
                                            "msn", msn);

                            // Any earlier effectivity for this product and MSN is deleted before a
                            // new one is added, so this path leaves at most one per product and
                            // MSN.
                            if (wsProductToPublishEffectivity != null) {
                                this.contextServicesWrapper.getReferenceService().deleteWorkspaceReferenceEffectivity(
                                        wsProductToPublishEffectivity.getId());
                                wsProductToPublishEffectivity = null;
                            }

                            wsProductToPublishEffectivity = new WorkspaceReferenceEffectivity();
                            wsProductToPublishEffectivity.setEffectType("msn");
                            wsProductToPublishEffectivity.setProductId(manualPublishInfo.getProductId());
                            wsProductToPublishEffectivity.setMsn(msn);
                            // The instance returned by the service replaces the local one, and its
                            // id is the one recorded as the published workspace.
                            wsProductToPublishEffectivity = this.contextServicesWrapper.getReferenceService()
                                    .addWorkspaceReferenceEffectivity(wsProductToPublishEffectivity);
                        }

                        if (wsProductToPublishEffectivity != null) {
                            manualPublishInfo.setWorkspacePublishedId(wsProductToPublishEffectivity.getId());
                        }

                        try {
                            // if we have a reference, export the reference products (if we are with filtering)
                            // and we are with revisionmarks
                            if (manualPublishInfo.isPublishRevmarks() && manualPublishInfo.isWithFiltering()) {
                                // we have to export the reference product if it exists for this MSN
                                try {
                                    FileUtils.forceMkdir(referenceOutputFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                this.nbrSteps = 8;

                                pMonitor.setTaskName(manualPublishInfo.getManualCommentPrefix()
                                        + " : Exporting and filtering reference product" + this.taskName + "...");
                                exportProduct(manualPublishInfo, referenceOutputFile, true, pMonitor);

                                // With 8 steps this advances 24 / 8 = 3 units.
                                pMonitor.worked(24 / this.nbrSteps);
                                // check if the request has been canceled
                                if (pMonitor.isCanceled()) {
                                    ManualManagerUIActivator.logInfo(manualPublishInfo.getManualCommentPrefix()
                                            + " : Publication has been canceled.");
                                    // lPublishOutputFile is the folder shared by all MSNs of this
                                    // run. Deleting it on cancel also removes the outputs of MSNs
                                    // already published.
                                    try {
                                        FileUtils.deleteDirectory(lPublishOutputFile);
                                    } catch (Exception e) {
                                        ManualManagerUIActivator.logInfo("Cannot delete output directory");
                                    }
                                    rollback();
                                    return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",
                                            manualPublishInfo.getManualCommentPrefix()
                                                    + " : Publication has been canceled.");
                                }
                            } else {
                                // no reference product to export,
                                // we have to change the number of steps
                                this.nbrSteps = 6;
                            }

                            // we export (and filter if wanted) the product to publish
                            pMonitor.setTaskName(manualPublishInfo.getManualCommentPrefix()
                                    + " : Exporting and filtering product to publish" + this.taskName + "...");
                            exportProduct(manualPublishInfo, toPublishOutputFile, false, pMonitor);

                        } catch (NoExportedSolutionException nese) {
                            throw nese;
                        } catch (ServiceException e1) {
                            // A service error during export ends the whole job here, and the
                            // remaining MSNs are not published. The finally block still removes
                            // the running operation and shows the report of MSNs done so far.
                            return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e1.getErrorCode(), e1);
                        }

                        // check if the request has been canceled
                        if (pMonitor.isCanceled()) {
                            ManualManagerUIActivator.logInfo(manualPublishInfo.getManualCommentPrefix()
                                    + " : Publication has been canceled.");
                            try {
                                FileUtils.deleteDirectory(lPublishOutputFile);
                            } catch (Exception e) {
                                ManualManagerUIActivator.logInfo("Cannot delete output directory");
                            }
                            rollback();
                            return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",
                                    manualPublishInfo.getManualCommentPrefix() + " : Publication has been canceled.");
                        }

                        Product prod = this.contextServicesWrapper.getProductService().getProduct(
                                manualPublishInfo.getProductId());
                        Manual man = this.contextServicesWrapper.getProductService().getManual(prod.getManualId());

                        // The hash file list is produced only for AFM manuals, over the exported
                        // product of this MSN, before the order properties are generated.
                        if ("AFM".equals(man.getManualName())) {
                            HashManagerImpl hash = new HashManagerImpl();
                            hash.computeHash(toPublishOutputFile, "", "", "hashfilelist");
                        }

                        ManualManagerUIActivator.logInfo("Manual " + prod.getCode() + " " + this.taskName
                                + "has been exported.");

                        pMonitor.worked(24 / this.nbrSteps);
                        pMonitor.setTaskName("Generating order.properties" + this.taskName + "...");

                        // Each MSN publishes into a subfolder named after the MSN inside the
                        // shared output folder.
                        File orderProperties = generateOrderProperties(manualPublishInfo, toPublishOutputFile, null,
                                new File(lPublishOutputFile, msn));

                        pMonitor.worked(24 / this.nbrSteps);
                        pMonitor.setTaskName("Publishing manual" + this.taskName + "...");

                        // Every backslash in the path is doubled, e.g. C:\tmp\o.properties becomes
                        // C:\\tmp\\o.properties.
                        lPublishStatus = launchPublish(manualPublishInfo, manualPublishInfo.getPublishFormat(),
                                orderProperties.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));

                        // Integer division happens first: 24 / 6 * 2 = 8 units, or 24 / 8 * 2 = 6.
                        pMonitor.worked(24 / this.nbrSteps * 2);

                        // Publication OK for this MSN, record it as successful

                        if (manualPublishInfo.getPublicationStates().containsKey("successful")) {
                            // the list containing the successful publications already exists, add this MSN
                            manualPublishInfo.getPublicationStates().get("successful").add(msn);
                        } else {
                            // first successful msn publication
                            manualPublishInfo.getPublicationStates().put("successful", new ArrayList<String>());
                            manualPublishInfo.getPublicationStates().get("successful").add(msn);
                        }

                        // clean the manual publish info from the contents attributed to each MSN
                        // as AAT and elements to check are only used once per MSN
                        if (manualPublishInfo.getAatReference() != null) {
                            manualPublishInfo.getAatReference().clear();
                        }
                        if (manualPublishInfo.getAatToPublish() != null) {
                            manualPublishInfo.getAatToPublish().clear();
                        }
                        if (manualPublishInfo.getFilteredAatReference() != null) {
                            manualPublishInfo.getFilteredAatReference().clear();
                        }
                        if (manualPublishInfo.getFilteredAatToPublish() != null) {
                            manualPublishInfo.getFilteredAatToPublish().clear();
                        }
                        if (manualPublishInfo.getRevmarksToGenerate() != null) {
                            manualPublishInfo.getRevmarksToGenerate().clear();
                        }
                        if (manualPublishInfo.getElementsToCheck() != null) {
                            manualPublishInfo.getElementsToCheck().clear();
                        }
                        // Both ids are reset so the next MSN cannot inherit them when its own
                        // lookup finds nothing or its release type adds no effectivity.
                        manualPublishInfo.setWorkspaceReferenceId(null);
                        manualPublishInfo.setWorkspacePublishedId(null);
                    } catch (NoExportedSolutionException nese) {
                        ManualManagerUIActivator.logWarn(ManualManagerUIActivator.getString(
                                "manual.publish.aborted.no.content.available", msn));

                    } catch (Exception e) {
                        e.printStackTrace();

                        // We put in a list the failed publications. At the end of the publications, we will display the report
                        // of failed and successful publications
                        if (manualPublishInfo.getPublicationStates().containsKey("failed")) {
                            // the list containing the failed publications already exists, add this MSN
                            manualPublishInfo.getPublicationStates().get("failed").add(msn);
                        } else {
                            // first failed msn publication
                            manualPublishInfo.getPublicationStates().put("failed", new ArrayList<String>());
                            manualPublishInfo.getPublicationStates().get("failed").add(msn);
                        }

                    } finally {
                        ManualManagerUIActivator.logInfo(manualPublishInfo.getManualCommentPrefix() + " : Publication for MSN "
                                + msn + " is ending.");
                    }
                }
            } else {
                // single publication (no publication per MSN)

                pMonitor.beginTask(ManualManagerUIActivator.getString("manual.quick.publish.wizard.job.title"), 24);
                // A single publication uses the job start time as its temporary folder name.
                manualPublishInfo.setRootOutputFolder(new File(new File(current, "tmp//diff"), startTime.toString()));

                // export request with MEL manual for multi-load (1 CDL + 1 MEL)
                // or export request for a simple load (1 CDL or 1 MEL)
                IStatus lExportStatus = exportRequest(manualPublishInfo, pMonitor);
                // Compared by identity: only the shared OK_STATUS instance lets the publication go
                // on. Any other status returned by the export ends the job and is returned as is.
                if (lExportStatus != Status.OK_STATUS) {
                    return lExportStatus;
                }

                if (isAdsFormat) {
                    if (this.secondaryManualPublishInfo == null) {
                        throw new Exception("No MEL found for CDL: " + manualPublishInfo.getManualCommentPrefix());
                    }

                    // check that there is no abnormal DU without effectivity or a block is expected
                    List<String> lSolutionWOEffectivityList = null;
                    // If the listing itself fails, the error is only printed and the check is
                    // passed as if no DU were found.
                    try {
                        lSolutionWOEffectivityList = this.contextServicesWrapper.getProductService().listDuWithoutEffectivity(
                                this.secondaryManualPublishInfo.getProductId());
                    } catch (ServiceException e1) {
                        e1.printStackTrace();
                    }
                    if (lSolutionWOEffectivityList != null && !lSolutionWOEffectivityList.isEmpty()) {
                        String lSolutionList = "";
                        for (String solutionId : lSolutionWOEffectivityList) {
                            lSolutionList += solutionId + "\n";
                        }
                        final String lDisplayedSolutionsList = lSolutionList;

                        // The job does not run on the UI thread, so the dialog is posted to the
                        // display. The exception below is thrown without waiting for the user to
                        // close it.
                        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                CustomConfirmDialog lDuWithoutEffectivityConfirmDialog = new CustomConfirmDialog(PlatformUI
                                        .getWorkbench().getActiveWorkbenchWindow().getShell(),
                                        ManualManagerUIActivator.getString("manual.quick.publish.wizard.du.without.effectivity.title"),
                                        ManualManagerUIActivator
                                                .getString("manual.quick.publish.wizard.du.without.effectivity.details"),
                                        lDisplayedSolutionsList) {
                                    @Override
                                    protected void createButtonsForButtonBar(Composite pParent) {
                                        // Only a single OK button, with id 0, is offered; the
                                        // dialog is informative and the publication is already
                                        // aborted.
                                        createButton(pParent, 0, "OK", false);
                                    }
                                };
                                lDuWithoutEffectivityConfirmDialog.open();
                            }
                        });

                        throw new Exception("DU without effectivity detected for MEL: "
                                + this.secondaryManualPublishInfo.getManualCommentPrefix() + " associated to CDL "
                                + manualPublishInfo.getManualCommentPrefix());
                    }

                    // The second export is filtered on MSNs obtained from the main product.
                    List<String> lMELMsnsToKeepList = getAatMsn(manualPublishInfo.getProductId());
                    this.secondaryManualPublishInfo.setMsnsToKeep(lMELMsnsToKeepList);

                    Long lSecondaryManualExportTime = System.currentTimeMillis();
                    this.secondaryManualPublishInfo.setRootOutputFolder(new File(new File(current, "tmp//diff"),
                            lSecondaryManualExportTime.toString()));
                    lExportStatus = exportRequest(this.secondaryManualPublishInfo, pMonitor);
                    if (lExportStatus != Status.OK_STATUS) {
                        return lExportStatus;
                    }
                }
                // check if the request has been canceled
                if (pMonitor.isCanceled()) {
                    ManualManagerUIActivator.logInfo(manualPublishInfo.getManualCommentPrefix()
                            + " : Publication has been canceled.");
                    rollback();
                    return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",
                            manualPublishInfo.getManualCommentPrefix() + " : Publication has been canceled.");
                }
                Product prod = this.contextServicesWrapper.getProductService().getProduct(manualPublishInfo.getProductId());
                Manual man = this.contextServicesWrapper.getProductService().getManual(prod.getManualId());

                if ("AFM".equals(man.getManualName())) {
                    HashManagerImpl hash = new HashManagerImpl();
                    hash.computeHash(manualPublishInfo.getToPublishOutputFile(), "", "", "hashfilelist");
                }

                ManualManagerUIActivator.logInfo("Manual " + prod.getCode() + " has been exported.");

                pMonitor.worked(24 / this.nbrSteps);

                // Folder names join parts with underscores and end with the yyyyMMdd_HHmmss
                // timestamp, e.g. custo_config_version_timestamp.
                if (isPdfFormat || isRtfFormat || isAdsFormat) {
                    if ("WBM".equalsIgnoreCase(manualPublishInfo.getManualType())) {
                        // WBM: customer/ACSet/Configuration/version/date
                        lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(), custoName + "_"
                                + manualPublishInfo.getAcSetDesignation() + "_" + manualPublishInfo.getManualAcSetValue() + "_"
                                + manualPublishInfo.getPublishVersion() + "_" + publishDate);
                    } else {
                        // ConfigurationPages which is LRH and QRH manual type / customer / Configuration / version / date
                        lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(), custoName + "_"
                                + manualPublishInfo.getManualAcSetValue() + "_" + manualPublishInfo.getPublishVersion() + "_"
                                + publishDate);
                    }
                } else {
                    // customer/ACN/version/date
                    if (!manualPublishInfo.isWithFiltering()) {
                        if ("WBM".equalsIgnoreCase(manualPublishInfo.getManualType())) {
                            // WBM case
                            lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(), custoName + "_"
                                    + manualPublishInfo.getAcSetDesignation() + "_" + manualPublishInfo.getManualAcSetValue() + "_"
                                    + manualPublishInfo.getPublishVersion() + "_" + publishDate);
                        } else {
                            // LRH/QRH
                            lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(), custoName + "_"
                                    + manualPublishInfo.getManualAcSetValue() + "_" + manualPublishInfo.getPublishVersion() + "_"
                                    + publishDate);
                        }
                    } else if ("group".equals(manualPublishInfo.getEffectivityType())) {
                        // here publish a group
                        lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(), manualPublishInfo
                                .getAcSetDesignation().replaceAll("[\\\\/:*?\\\"<>|]", "_"));
                    } else {
                        // here publish only 1 MSN or acn
                        if (manualPublishInfo.getAcn() != null && !manualPublishInfo.getAcn().trim().isEmpty()) {
                            lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(), manualPublishInfo.getAcn());
                        } else {
                            // no ACN, we only have the MSN
                            lPublishOutputFile = new File(manualPublishInfo.getPublishOutputFolder(),
                                    "MSN" + manualPublishInfo.getMsnsToKeep().get(0));
                        }
                    }
                }

                pMonitor.setTaskName(manualPublishInfo.getManualCommentPrefix() + " : Generating order.properties...");
                File lOrderProperties = null;
                if (this.secondaryManualPublishInfo != null) {
                    // we generate the order properties file for the packaging tool
                    lOrderProperties = generateOrderProperties(manualPublishInfo, manualPublishInfo.getToPublishOutputFile(),
                            this.secondaryManualPublishInfo.getToPublishOutputFile(), lPublishOutputFile);
                } else {
                    // we generate the order properties file for the packaging tool
                    lOrderProperties = generateOrderProperties(manualPublishInfo, manualPublishInfo.getToPublishOutputFile(), null,
                            lPublishOutputFile);
                }

                pMonitor.worked(24 / this.nbrSteps);
                pMonitor.setTaskName(manualPublishInfo.getManualCommentPrefix() + " : Publishing manual...");

                lPublishStatus = launchPublish(manualPublishInfo, manualPublishInfo.getPublishFormat(), lOrderProperties
                        .getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));

                pMonitor.worked(24 / this.nbrSteps);
                // check if the request has been canceled
                if (pMonitor.isCanceled()) {
                    ManualManagerUIActivator.logInfo(manualPublishInfo.getManualCommentPrefix()
                            + " : Publication has been canceled.");
                    try {
                        FileUtils.deleteDirectory(lPublishOutputFile);
                    } catch (Exception e) {
                        ManualManagerUIActivator.logInfo("Cannot delete output directory");
                    }
                    rollback();
                    return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui",
                            manualPublishInfo.getManualCommentPrefix() + " : Publication has been canceled.");
                }
                // The packaging branches are tried in this order: OL, Cadoc, eQRH, then ADS. The
                // last one takes any remaining case that has simple load information, so the order
                // decides which packaging runs.
                if (lPublishStatus.getSeverity() != IStatus.ERROR) {

                    if (isOLPublish && composedloadGenerationInfo != null
                            && (composedloadGenerationInfo.isLoadNSS() || composedloadGenerationInfo.isLoadLPC())) {

                        pMonitor.setTaskName("Loading Packaging Tool...");
                        launchLSBMLoad(manualPublishInfo, lPublishOutputFile, lOrderProperties);

                    } else if (isCadocPublish && simpleLoadGenerationInfo != null) {

                        pMonitor.setTaskName("Loading Packaging Tool...");
                        launchLoadPackagingToolJob(manualPublishInfo, lPublishOutputFile, lOrderProperties);

                    } else if (isEqrhPublish && simpleLoadGenerationInfo != null) {

                        pMonitor.setTaskName("Loading eQRH Packaging Tool...");
                        launchEqrhLoad(manualPublishInfo, lPublishOutputFile, lOrderProperties);

                    } else if (simpleLoadGenerationInfo != null) {
                        pMonitor.setTaskName("Loading ADS...");

                        // Files present before the ADS load generation, deleted afterwards
                        File[] lToDelete = lPublishOutputFile.listFiles();

                        File lLoadDestDir = new File(new File(lPublishOutputFile, "load"), "A350ADS");
                        File lAdsLoadGenerationProperties = generateADSSpecificOrderProperties(lPublishOutputFile,
                                manualPublishInfo, this.secondaryManualPublishInfo, this.simpleLoadGenerationInfo,
                                lLoadDestDir.getAbsolutePath());
                        lPackagingStatus = LauncherService.launchADSSpecific("com.briviza.fodm.manual.manager.ui",
                                lAdsLoadGenerationProperties.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));

                        for (File lFileToDelete : lToDelete) {
                            FileUtils.forceDelete(lFileToDelete);
                        }
                    }
                }
                pMonitor.worked(24 / this.nbrSteps);

                // Make the contents of the status visible to the user
                if (lPublishStatus.getSeverity() == IStatus.ERROR) {
                    throw new Exception(lPublishStatus.getMessage());
                } else if (lPackagingStatus != null && lPackagingStatus.getSeverity() == IStatus.ERROR) {
                    String lDisplayedMsg = "";
                    if (lPublishStatus.getSeverity() != IStatus.OK) {
                        lDisplayedMsg += lPublishStatus.getMessage() + "\n";
                    }
                    lDisplayedMsg += lPackagingStatus.getMessage();
                    throw new Exception(lDisplayedMsg);
                }
                ManualManagerUIActivator.logInfo(LogUtils
                        .getEndProcessComment("Publication of Manual " + custoName + " - " + manual.getAcProgram() + " - "
                                + manual.getCustomerCode() + " - " + manual.getCustomerName() + " - "
                                + manualPublishInfo.getReleaseType() + " in " + manualPublishInfo.getPublishFormat(), startTime,
                                System.currentTimeMillis(), "OK", null));
            }

            // Test the result of publish in order to display the dialog result if the publication is in status warning
            // with the message in the dialog
            if (lPublishStatus.getSeverity() == IStatus.WARNING) {
                WarningDialog lWarningDialog = new WarningDialog("Publication of Manual " + custoName + " - "
                        + manual.getAcProgram() + " - " + manual.getCustomerCode() + " - " + manual.getCustomerName() + " - "
                        + manualPublishInfo.getReleaseType() + " in " + manualPublishInfo.getPublishFormat()
                        + " may have encountered a problem. \n" + lPublishStatus.getMessage());
                Display.getDefault().asyncExec(lWarningDialog);
            }
            if (lPackagingStatus != null) {
                if (lPackagingStatus.getSeverity() == IStatus.WARNING) {
                    WarningDialog lWarningDialog = new WarningDialog("Publication of Manual " + custoName + " - "
                            + manual.getAcProgram() + " - " + manual.getCustomerCode() + " - " + manual.getCustomerName() + " - "
                            + manualPublishInfo.getReleaseType() + " in " + manualPublishInfo.getPublishFormat()
                            + " may have encountered a problem. \n" + lPackagingStatus.getMessage());
                    Display.getDefault().asyncExec(lWarningDialog);
                }

                else if (lPackagingStatus.getSeverity() == IStatus.ERROR) {
                    throw new Exception(lPackagingStatus.getMessage());
                }
            }

        } catch (NoExportedSolutionException nese) {
            String message = ManualManagerUIActivator.getString("manual.publish.package.effectivity.incompatibility");
            return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", message, null);
        } catch (ServiceException e) {
            e.printStackTrace();
            ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Publication of Manual", startTime,
                    System.currentTimeMillis(), "KO", e.getMessage()));
            // rollback() runs on service and general failures and on every cancel, but not on
            // LsbmException or NoExportedSolutionException.
            rollback();
            return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
        } catch (LsbmException e) {
            ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Publication of Manual " + custoName + " - "
                    + manual.getAcProgram() + " - " + manual.getCustomerCode() + " - " + manual.getCustomerName() + " - "
                    + manualPublishInfo.getReleaseType() + " in " + manualPublishInfo.getPublishFormat(), startTime,
                    System.currentTimeMillis(), "KO", e.getMessage()));
            return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
            ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Publication of Manual " + custoName + " - "
                    + manual.getAcProgram() + " - " + manual.getCustomerCode() + " - " + manual.getCustomerName() + " - "
                    + manualPublishInfo.getReleaseType() + " in " + manualPublishInfo.getPublishFormat(), startTime,
                    System.currentTimeMillis(), "KO", e.getMessage()));
            rollback();
            return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
        } finally {
            // Remove the running operation in any case, even if there is an error
            RunningOperation publishOperation = new RunningOperation(4, manualPublishInfo.getReleaseType(),
                    this.contextServicesWrapper.getLogginService().getCurrentUser().getLogin());
            this.contextServicesWrapper.getConcurrentAccessService().removeRunningOperation(manualPublishInfo.getManualId(),
                    publishOperation);

            // the job is finished
            pMonitor.done();

            // launch a dialog to display the results of publications if there are some
            if (!manualPublishInfo.getPublicationStates().isEmpty()) {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer sb = new StringBuffer();

                        sb.append("Manual " + PublishManualJob.this.manualPublishInfo.getManualCommentPrefix() + " : ");

                        // publicationStates contain as keys the state of the publication (successful/failed) and in the list
                        // contained as the value, the MSN that correspond to this state

                        List<String> success = PublishManualJob.this.manualPublishInfo.getPublicationStates().get("successful");
                        List<String> failed = PublishManualJob.this.manualPublishInfo.getPublicationStates().get("failed");

                        // "All publications are OK." is written only when no MSN failed. Otherwise
                        // the successful MSNs are listed, separated by commas, followed by the
                        // failed ones.
                        if (success != null && !success.isEmpty()) {
                            if (failed != null && !failed.isEmpty()) {
                                // at least 1 MSN with a problem so display the list of MSN that have a successful publication
                                sb.append("Following publications are OK : \n");
                                for (Iterator<String> iter = success.iterator(); iter.hasNext();) {
                                    String msn = iter.next();
                                    sb.append(msn);
                                    if (iter.hasNext()) {
                                        sb.append(", ");
                                    }
                                }
                            } else {
                                // if there are no failed publications, then we can use the all message
                                sb.append("All publications are OK.");
                            }
                        }
                        if (failed != null && !failed.isEmpty()) {
                            sb.append("\n Following publications are failed : \n");
                            for (Iterator<String> iter = failed.iterator(); iter.hasNext();) {
                                String msn = iter.next();
                                sb.append(msn);
                                if (iter.hasNext()) {
                                    sb.append(", ");
                                }
                            }
                        }
                        if (sb != null && !sb.toString().isEmpty()) {
                            ManualManagerUIActivator.logInfo(sb.toString());

                            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                                    ManualManagerUIActivator.getString("manual.information.title"), sb.toString());
                        }
                    }
                });
            }

        }
        return lPublishStatus;
    }
}
