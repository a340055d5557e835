package com.briviza.fodm.manual.manager.ui.jobs.publish;
import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.SolutionForDiff;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightDel;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.HighlightMove;
import com.briviza.fodm.domain.revision.HighlightRename;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.dialogs.WarningDialog;
import com.briviza.fodm.manual.manager.ui.exceptions.LsbmException;
import com.briviza.fodm.manual.manager.ui.jobs.LoadLSBMJob;
import com.briviza.fodm.manual.manager.ui.jobs.LoadPackagingToolJob;
import com.briviza.fodm.manual.manager.ui.jobs.QuickPublishJob;
import com.briviza.fodm.manual.manager.ui.parser.MetaInfoParser;
import com.briviza.fodm.manual.manager.ui.parser.PackagingConfiguration;
import com.briviza.fodm.manual.explorer.ui.utils.CustomConfirmDialog;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.ComposedLoadGenerationInfo;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.SimpleLoadGenerationInfo;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.LogUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import com.briviza.ops.hashpack.HashManagerImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.transform.OutputKeys;
import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Eclipse job that publishes a manual. Each constructor fills exactly one of the composed or
 * simple load generation infos and leaves the other null.
 */
public class PublishManualJob extends Job {

	private static final String VIEW = ".view";
	private int nbrSteps = 0;
	private String taskName = "";
	private ManualPublishInfo manualPublishInfo = null;
	private ManualPublishInfo secondaryManualPublishInfo = null;

	private ComposedLoadGenerationInfo composedloadGenerationInfo = null;
	private SimpleLoadGenerationInfo simpleLoadGenerationInfo = null;

	private ContextServicesWrapper contextServicesWrapper = null;

	/**
	 * Date and time run together around a literal T, with a 24-hour clock and always 15
	 * characters.
	 */
	public final static String REVISION_DATE_PATTERN = "yyyyMMdd'T'HHmmss";
	public static final SimpleDateFormat REVISION_DATE_SDF = new SimpleDateFormat(REVISION_DATE_PATTERN);

	/**
	 * Same pattern as the revision date, so both values share one text form.
	 */
	public final static String ISSUE_NUMBER_PATTERN = "yyyyMMdd'T'HHmmss";
	public static final SimpleDateFormat ISSUE_NUMBER_SDF = new SimpleDateFormat(ISSUE_NUMBER_PATTERN);

	private boolean isOLPublish = false;
	private boolean isCadocPublish = false;
	private boolean isEqrhPublish = false;

	private static final String AIRCRAFT_ITEM = "//aircraft-item";
	private static final String MSN = "msn";
	private static final String AAT = "//aat";

	private List<Solution> productSolutionList = new ArrayList<>();

	public PublishManualJob(ManualPublishInfo pManualPublishInfo, ComposedLoadGenerationInfo pLoadGenerationInfo,
			ContextServicesWrapper pContextServicesWrapper) {
		// The job name reads the comment prefix before any field is set, so a null
		// pManualPublishInfo fails here.
		super(new StringBuilder("Publishing Manual : ").append(pManualPublishInfo.getManualCommentPrefix()).toString());
		this.manualPublishInfo = pManualPublishInfo;
		this.composedloadGenerationInfo = pLoadGenerationInfo;
		this.contextServicesWrapper = pContextServicesWrapper;
		isOLPublish = false;
	}

	public PublishManualJob(ManualPublishInfo pManualPublishInfo, SimpleLoadGenerationInfo pLoadGenerationInfo,
			ContextServicesWrapper pContextServicesWrapper) {
		super(new StringBuilder("Publishing Manual : ").append(pManualPublishInfo.getManualCommentPrefix()).toString());
		this.manualPublishInfo = pManualPublishInfo;
		this.simpleLoadGenerationInfo = pLoadGenerationInfo;
		this.contextServicesWrapper = pContextServicesWrapper;
		isOLPublish = false;
	}

	/**
	 * Only this constructor sets the secondary publish info; the others leave it null.
	 */
	public PublishManualJob(ManualPublishInfo pManualPublishInfo, ManualPublishInfo pSecondaryManualPublishInfo,
			SimpleLoadGenerationInfo pAdsLoadGenerationInfo, ContextServicesWrapper pContextServicesWrapper) {
		super(new StringBuilder("Publishing Manual : ").append(pManualPublishInfo.getManualCommentPrefix()).toString());
		this.manualPublishInfo = pManualPublishInfo;
		this.secondaryManualPublishInfo = pSecondaryManualPublishInfo;
		this.contextServicesWrapper = pContextServicesWrapper;
		isOLPublish = false;
		this.simpleLoadGenerationInfo = pAdsLoadGenerationInfo;
	}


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
                        PublishConstants.TOTAL_STEPS * msnsToPublish.size());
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
                                pMonitor.worked(PublishConstants.TOTAL_STEPS / this.nbrSteps);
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

                        pMonitor.worked(PublishConstants.TOTAL_STEPS / this.nbrSteps);
                        pMonitor.setTaskName("Generating order.properties" + this.taskName + "...");

                        // Each MSN publishes into a subfolder named after the MSN inside the
                        // shared output folder.
                        File orderProperties = generateOrderProperties(manualPublishInfo, toPublishOutputFile, null,
                                new File(lPublishOutputFile, msn));

                        pMonitor.worked(PublishConstants.TOTAL_STEPS / this.nbrSteps);
                        pMonitor.setTaskName("Publishing manual" + this.taskName + "...");

                        // Every backslash in the path is doubled, e.g. C:\tmp\o.properties becomes
                        // C:\\tmp\\o.properties.
                        lPublishStatus = launchPublish(manualPublishInfo, manualPublishInfo.getPublishFormat(),
                                orderProperties.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));

                        // Integer division happens first: 24 / 6 * 2 = 8 units, or 24 / 8 * 2 = 6.
                        pMonitor.worked(PublishConstants.TOTAL_STEPS / this.nbrSteps * 2);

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

                pMonitor.beginTask(ManualManagerUIActivator.getString("manual.quick.publish.wizard.job.title"), PublishConstants.TOTAL_STEPS);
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
                    // If the listing itself fails, the error is printed and passed on, so the
                    // publication stops.
                    try {
                        lSolutionWOEffectivityList = this.contextServicesWrapper.getProductService().listDuWithoutEffectivity(
                                this.secondaryManualPublishInfo.getProductId());
                    } catch (ServiceException e1) {
                        e1.printStackTrace();
                        throw e1;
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

                pMonitor.worked(PublishConstants.TOTAL_STEPS / this.nbrSteps);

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

                pMonitor.worked(PublishConstants.TOTAL_STEPS / this.nbrSteps);
                pMonitor.setTaskName(manualPublishInfo.getManualCommentPrefix() + " : Publishing manual...");

                lPublishStatus = launchPublish(manualPublishInfo, manualPublishInfo.getPublishFormat(), lOrderProperties
                        .getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"));

                pMonitor.worked(PublishConstants.TOTAL_STEPS / this.nbrSteps);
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
                pMonitor.worked(PublishConstants.TOTAL_STEPS / this.nbrSteps);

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
            if (lPublishStatus != null && lPublishStatus.getSeverity() == IStatus.WARNING) {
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
        return lPublishStatus != null ? lPublishStatus : Status.OK_STATUS;
    }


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
		final Node revisionsNode  = XmlUtils.getNode(productmdataDoc, "//revisions");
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
			Node publicationData = XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "//publication-data");
			// publication-data is created under /productmdata when missing, so the loop below
			// always has a parent to append to.
			if(publicationData==null){
				final Node productMetadataNode =  XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "/productmdata" );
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
			final Node productmdataNode =  XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "/productmdata");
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
			final Node productmdataNode =  XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), "/productmdata");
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
			productNode.getAttributes().getNamedItem("ac-set-value").setNodeValue(pManualPublishInfo.getMsnsToKeep().get(0));
			if(pManualPublishInfo.getMsnsToKeep().size()==1)
			{
				Node msnNode = XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(), new StringBuilder("//aircraft-item[@msn='").append(pManualPublishInfo.getMsnsToKeep().get(0)).append("']").toString());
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


	@SuppressWarnings("unchecked")
	private void initializeFinalPslRevdates(final ManualPublishInfo pManualPublishInfo) throws Exception {
		// Every matched psl must carry an id attribute; getNamedItem returns null otherwise and
		// the loop fails.
		final List<Node> finalPslsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "//psl[./group or ./du-inv]");
		for(final Node node : finalPslsNodes) {
			pManualPublishInfo.getFinalPsls().add(node.getAttributes().getNamedItem("id").getNodeValue());
		}
	}

	private void exportIllustration(final ManualPublishInfo pManualPublishInfo, final String pPath, byte[] pBinaryObject, final File pOutputFolder) throws ServiceException {
		try {
			File outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getIllusFolderPath()), pPath);
			// An existing file is never overwritten, so the first binary written to a path wins.
			// The target folder must already exist.
			if (!outputFile.exists()) {
				try (FileOutputStream fos = new FileOutputStream(outputFile)) {
					fos.write(pBinaryObject);
				}
			}
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	private void exportExternalObject(final ManualPublishInfo pManualPublishInfo, final String pPath, byte[] pBinaryObject, final File pOutputFolder) throws ServiceException {
		try {
			File outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getExtobjFolderPath()), pPath);
			// An existing file is never overwritten; the external-object folder must already
			// exist.
			if (!outputFile.exists()) {
				try (FileOutputStream fos = new FileOutputStream(outputFile)) {
					fos.write(pBinaryObject);
				}
			}
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private boolean exportDuContentAndMetadata(final ManualPublishInfo pManualPublishInfo, final Solution pSolution, final Manual pManual, final Product pExportedProduct, final boolean pIsReferenceProduct, final Document pProductDocument, final Document pDulinktableDocument,
			final File pOutputFolder) throws ServiceException {
		boolean isDeletedDU = false;
		try {

			Map<String, String> outputProperties = new HashMap<String, String>();
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pManualPublishInfo.getProductId(), "du-metadata");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pManualPublishInfo.getProductId(), "du-metadata");

			Document dumdata = XmlUtils.getDocumentFromString(pSolution.getMetadata());
			// Filtering applies only when it is enabled and at least one MSN is listed; otherwise
			// the metadata passes through unfiltered.
			boolean isFilteringAsked = (pManualPublishInfo.isWithFiltering() && pManualPublishInfo.getMsnsToKeep() != null && !pManualPublishInfo.getMsnsToKeep().isEmpty());
			
			// Manage aircraft-ranges node
			if (isFilteringAsked) {
				List<Node> nodesToRemove = new ArrayList<Node>();
				
				List<Node> nodes = XmlUtils.getNodes(dumdata, "//aircraft-ranges");
				for (Node aircraftRangeNodes : nodes) {
					if (pIsReferenceProduct) {
						// Compute effectivities in the reference case
						// (the filtering should be made using the rules of the
						// current manual)
						if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
							isDeletedDU = filterAcRangesNode(pManualPublishInfo, dumdata, aircraftRangeNodes, pManualPublishInfo.getAatReference(), pManualPublishInfo.getFilteredAatReference(), true, 
									nodesToRemove, "AFM".equals(pManualPublishInfo.getManualName()), pProductDocument, pDulinktableDocument);
						}
					} else {
						isDeletedDU = filterAcRangesNode(pManualPublishInfo, dumdata, aircraftRangeNodes, pManualPublishInfo.getAatToPublish(), pManualPublishInfo.getFilteredAatToPublish(),
								true, nodesToRemove, "AFM".equals(pManualPublishInfo.getManualName()), pProductDocument, pDulinktableDocument);
					}
				}
				
				// Once aircraft ranges delete the DU, the appli passes and revmark removal are
				// skipped, but ranges already marked are still removed below.
				if ( ! isDeletedDU ) {
				
					//Manage single-appli node
					nodes = XmlUtils.getNodes(dumdata, "//single-appli");
					for (Node singleAppliNode : nodes) {
						if (pIsReferenceProduct) {
							// Compute effectivities in the reference case
							// (the filtering should be made using the rules of the
							// current manual)
							if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
								filterSingleAppliNode(pManualPublishInfo, dumdata, singleAppliNode, pManualPublishInfo.getAatReference(), pManualPublishInfo.getFilteredAatReference(), nodesToRemove, 
										"AFM".equals(pManualPublishInfo.getManualName()));
							}
						} else {
							filterSingleAppliNode(pManualPublishInfo, dumdata, singleAppliNode, pManualPublishInfo.getAatToPublish(), pManualPublishInfo.getFilteredAatToPublish(), nodesToRemove, "AFM"
									.equals(pManualPublishInfo.getManualName()));
						}
					}
					
					//Manage dual-appli node
					nodes = XmlUtils.getNodes(dumdata, "//dual-appli");
					for (Node dualAppliNode : nodes) {
						if (pIsReferenceProduct) {
							// Compute effectivities in the reference case
							// (the filtering should be made using the rules of the
							// current manual)
							if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
								filterDualAppliNode(pManualPublishInfo, dumdata, dualAppliNode, pManualPublishInfo.getAatReference(), pManualPublishInfo.getFilteredAatReference(), nodesToRemove, "AFM"
										.equals(pManualPublishInfo.getManualName()));
							}
						} else {
							filterDualAppliNode(pManualPublishInfo, dumdata, dualAppliNode, pManualPublishInfo.getAatToPublish(), pManualPublishInfo.getFilteredAatToPublish(), nodesToRemove, "AFM"
									.equals(pManualPublishInfo.getManualName()));
						}

					}
	
					// Revision marks are stripped only for the published product, never for the
					// reference.
					if ( !pIsReferenceProduct ) {
						// Delete all revision marks if filtering option is chosen
						if (pManualPublishInfo.isWithFiltering()) {
							XmlUtils.removeNodes(dumdata, "//effect-revisions");
							System.out.println("Delete revmarks from dumdata.");
						}
					}
				}

				// Removal waits until all filter passes are done, so each pass reads the document
				// as it was parsed. Every listed node must still have a parent when removed, which
				// is why the filter methods skip nodes already in the list.
				for (Node node : nodesToRemove) {
					node.getParentNode().removeChild(node);
				}
				
			}
			
			// Package filtering runs even without MSN filtering; isFilteringAsked only decides
			// whether revision marks are stripped from a matching package DU.
			if ( ! isDeletedDU ) {				
				// filter packages
				isDeletedDU = filterPackageNodes(pManualPublishInfo, dumdata, pProductDocument, pSolution, isFilteringAsked);
			}

			if ( !isDeletedDU ) {
	
				// remove whitespace
				XmlUtils.cleanSpaces(dumdata);
	
				List<Node> nodes;
				File outputFile = null;
	
				// Put the du into the list of exported du for this manual with
				// the
				// type
				HashMap<String, Object> data = new HashMap<String, Object>();
	
				// Every DU metadata must carry du-type/semprop-value; the result is dereferenced
				// directly.
				String type = XmlUtils.getNode(dumdata, "//du-type/semprop-value", new Object[0]).getTextContent();
				data.put("type", type);
	
				// ABU records package data whenever pack-data exists; ATR records it only for
				// pack-type TR. Both need a du-revdate attribute on the root element.
				if ("ABU".equals(type)) {
					Node packDataNode = XmlUtils.getNode(dumdata, "//pack-data", new Object[0]);
					Date packageDate = XmlUtils.convertXmlToDate(dumdata.getDocumentElement().getAttributes().getNamedItem("du-revdate").getNodeValue());
					String packageOrigin = dumdata.getDocumentElement().getAttribute("origin");
	
					if (packDataNode != null)
						data.put("package", new PackageData( (Element) packDataNode, packageDate, packageOrigin) );
	
				} else if ("ATR".equals(type)) {
					Element packDataNode = (Element) XmlUtils.getNode(dumdata, "//pack-data", new Object[0]);
					if (packDataNode != null && "TR".equals(packDataNode.getAttribute("pack-type"))) {
						Date packageDate = XmlUtils.convertXmlToDate(dumdata.getDocumentElement().getAttributes().getNamedItem("du-revdate").getNodeValue());
						String packageOrigin = dumdata.getDocumentElement().getAttribute("origin");
	
						PackageData packData = new PackageData(packDataNode, packageDate, packageOrigin);
						data.put("package", packData);
					}
				}
	
				Node dumdataNode = XmlUtils.getNode(dumdata, "//dumdata", new Object[0]);
				Boolean isTdu = Boolean.FALSE;
				if (dumdataNode.getAttributes().getNamedItem("tdu") != null) {
					// Boolean.valueOf yields true only for "true", ignoring case; an absent
					// attribute leaves false.
					isTdu = Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("tdu").getNodeValue());
				}
				data.put("tdu", isTdu);
				if (dumdataNode.getAttributes().getNamedItem("origin") != null) {
					data.put("origin", dumdataNode.getAttributes().getNamedItem("origin").getNodeValue());
				}
	
				Boolean hasHighlights = Boolean.FALSE;
				nodes = XmlUtils.getNodes(dumdata, "//highlight");
				if (nodes != null && !nodes.isEmpty()) {
					hasHighlights = Boolean.TRUE;
				}
				data.put("highlight", hasHighlights);
	
				// Put the du metadata into product
				if (pIsReferenceProduct) {
					// Reference and published DUs go to separate folders and separate
					// solution-data maps keyed by solution identifier.
					outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getMuFolderReferencePath()), pSolution.getIdentifier() + "_mdata.xml");
					pManualPublishInfo.getSolutionDataReference().put(pSolution.getIdentifier(), data);
				} else {
					outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getMuFolderPath()), pSolution.getIdentifier() + "_mdata.xml");
					pManualPublishInfo.getSolutionDataToPublish().put(pSolution.getIdentifier(), data);
				}
	
				// Export du metadata
				outputProperties.put("doctype-system", systemDocType);
				outputProperties.put("doctype-public", publicDocType);
				XmlUtils.saveDocumentIntoFile(dumdata, outputFile, outputProperties);
	
				// Put the du content into product
				if (pIsReferenceProduct) {
					outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getDuFolderReferencePath()), pSolution.getIdentifier() + ".xml");
				} else {
					outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getDuFolderPath()), pSolution.getIdentifier() + ".xml");
				}
	
				// Export du content
				if (pSolution.getContent().contains("duref")) {
					// Replace referenced manual names with their customized names
					Document contentDoc = XmlUtils.getDocumentFromString(pSolution.getContent());
	
					// The manual name is spliced into the XPath literal, so it must not contain a
					// single quote.
					nodes = XmlUtils.getNodes(contentDoc, "//duref[@product!='" + pManual.getManualName() + "']");
	
					for (Node node : nodes) {
						String name = node.getAttributes().getNamedItem("product").getNodeValue();
						// The cache holds every looked-up name, including ones that map to
						// themselves, so the product service is queried once per foreign manual
						// name per job.
						if (pManualPublishInfo.getRenamedManuals().containsKey(name)) {
							if (!pManualPublishInfo.getRenamedManuals().get(name).equals(name)) {
								node.getAttributes().getNamedItem("product").setNodeValue(pManualPublishInfo.getRenamedManuals().get(name));
							}
						} else {
							String custoName = null;
							List<Manual> manuals = contextServicesWrapper.getProductService().getManuals(name, pManual.getAcProgram(), pManual.getDocId());
							// Check if we find a manual with this name and ACPROGRAM and DOCID
							if (manuals != null && !manuals.isEmpty()) {
								// Only the first manual found for the name, program and doc id is
								// used for the custom name.
								Product foundProduct = contextServicesWrapper.getProductService().getProductByReleaseAndByManual(pExportedProduct.getReleaseType(), manuals.get(0).getId());
								if (foundProduct != null) {
									custoName = foundProduct.getCustoManualName();
								}
							}
	
							// With no product or no custom name found, the reference keeps its own
							// name.
							if (custoName == null) {
								custoName = name;
							}
							pManualPublishInfo.getRenamedManuals().put(name, custoName);
							if (!name.equals(custoName)) {
								node.getAttributes().getNamedItem("product").setNodeValue(custoName);
							}
	
						}
					}
					// References to the manual being exported are renamed only when its product
					// has a custom name.
					if (pExportedProduct.getCustoManualName() != null) {
						nodes = XmlUtils.getNodes(contentDoc, "//duref[@product='" + pManual.getManualName() + "']");
						for (Node node : nodes) {
							node.getAttributes().getNamedItem("product").setNodeValue(pExportedProduct.getCustoManualName());
						}
					}
					// remove whitespace
					 XmlUtils.cleanSpaces(contentDoc);
					// Content files use the solution's own doctype, not the product's du-metadata
					// doctype.
					outputProperties = new HashMap<String, String>();
					outputProperties.put("doctype-system", pSolution.getDocTypeSystem());
					outputProperties.put("doctype-public", pSolution.getDocTypePublic());
					XmlUtils.saveDocumentIntoFile(contentDoc, outputFile, outputProperties);
				} else {
					FileUtils.writeStringToFile(outputFile, pSolution.getContent(), "UTF-8");
				}
	
	
	
			}
		} catch (Exception e) {
			// Only the message travels in the ServiceException, so the trace and identifier are
			// printed here.
			e.printStackTrace();
			System.out.println(pSolution.getIdentifier());
			throw new ServiceException( e.getMessage() );
		}
		// True means the DU was written, false means it was filtered out.
		return !isDeletedDU;
	}
	
	
	

	/**
	 * Returns true when the DU must be dropped: package filtering is asked and the DU has no
	 * pack-data or its pack id differs from the requested one. A matching DU always returns false,
	 * whether or not it updates the product root.
	 */
	private boolean filterPackageNodes(final ManualPublishInfo pManualPublishInfo, final Document dumdataDoc, final Document productDoc, final Solution solution, final boolean isFilteringAsked) throws Exception {

		
		
		if ( ! pManualPublishInfo.isPackageFilteringAsked() ) {
			return false;
		}
		
		String packageIdToFilter = pManualPublishInfo.getPackageId();
		
		Node packDataNode = XmlUtils.getNode(dumdataDoc, "//pack-data", new Object[0]);
		Date packageDate = XmlUtils.convertXmlToDate(dumdataDoc.getDocumentElement().getAttributes().getNamedItem("du-revdate").getNodeValue());
		String packageOrigin = dumdataDoc.getDocumentElement().getAttribute("origin");

		PackageData packData = (packDataNode != null) ? new PackageData((Element) packDataNode, packageDate, packageOrigin) : null;
		if ( null != packData && packData.getPackId().equals(packageIdToFilter) ) {
			if ( isFilteringAsked ) {
				XmlUtils.removeNode(dumdataDoc, "//effect-revisions");
				XmlUtils.cleanRevisionsTags(dumdataDoc);
			}

			// A matching non-approbation solution is still kept; it just leaves the product root
			// unchanged.
			if ( ! contextServicesWrapper.getProductElementService().isApprobationSolution( solution.getId() ) ) {
				// only an approbation solution updates the product root
				return false;
			}
			
			Element productNode = productDoc.getDocumentElement();
			productNode.setAttribute("doc-type", packData.getPackType());
			productNode.setAttribute("issue", packData.getPackIssue());
			productNode.setAttribute("doc-id", packData.getPackId());
			
			Element packageTitleNode = XmlUtils.getNamedChild( productNode, "package-title");
			if ( packageTitleNode == null) {
				packageTitleNode = productDoc.createElement("package-title");						
				// If product-mdata-ref is absent the reference node is null and insertBefore
				// appends package-title as the last child.
				productNode.insertBefore(packageTitleNode, XmlUtils.getNamedChild( productNode, "product-mdata-ref") );
			}
			packageTitleNode.setTextContent(solution.getTitle());
			
			
			return false;
		} else {					
			return true;
		}
	}

	/**
	 * Filters the effectivity of a single-appli node and marks the node for
	 * removal when it has no effectivity with the current AAT filters.
	 */
	private void filterSingleAppliNode(final ManualPublishInfo pManualPublishInfo, Document pDumdataDocument, Node pSingleAppliNode, final List<String> pAat, final List<String> pFilteredAAT, List<Node> pNodesToRemove,
			boolean pIsAFM) throws Exception {
		// Only the first child element is evaluated. A single-appli with no child element has no
		// effectivity and is removed.
		boolean hasEffectivity = false;
		String code = pSingleAppliNode.getOwnerDocument().getDocumentElement().getAttribute("code");
		System.out.println(new StringBuilder("Filtering single-appli of DU : ").append(code).toString());

		Node postCrit = XmlUtils.getFirstChildElement(pSingleAppliNode);

		if (postCrit != null) {
			hasEffectivity = filterNode(pManualPublishInfo, pDumdataDocument, postCrit, pAat, pFilteredAAT, pIsAFM);
		}

		if (hasEffectivity == false) {
			System.out.println(new StringBuilder("Removing single-appli from DU : ").append(code).toString());
			boolean addToList = true;
			// Nodes are compared by identity, so a node is listed at most once.
			for (Node node : pNodesToRemove) {
				if (node.isSameNode(pSingleAppliNode)) {
					addToList = false;
				}
			}
			if (addToList) {
				pNodesToRemove.add(pSingleAppliNode);
			}
		}
	}

	/**
	 * pre-crit, and crit-emb or crit-sch under post-crit-es, are filtered one by one. A missing
	 * child counts as no effectivity. The whole dual-appli is removed only when all three are
	 * false. Otherwise only the failing children are removed; for example, pre-crit false and
	 * crit-emb true drops just pre-crit.
	 */
	private void filterDualAppliNode(final ManualPublishInfo pManualPublishInfo, Document pDumdataDocument, Node pDualAppliNode, final List<String> pAat, final List<String> pFilteredAAT, List<Node> pNodesToRemove,
			boolean pIsAFM) throws Exception {
		boolean existingPreCrit = false;
		boolean existingCritEmb = false;
		boolean existingCritSch = false;

		// child nodes to remove when the dual-appli node itself is kept
		List<Node> nodesToRemoveInsideDu = new ArrayList<Node>();

		String code = pDualAppliNode.getOwnerDocument().getDocumentElement().getAttribute("code");
		System.out.println(new StringBuilder("Filtering dual-appli of DU : ").append(code).toString());

		NodeList dualChildrenNodes = pDualAppliNode.getChildNodes();
		for (int i = 0; i < dualChildrenNodes.getLength(); i++) {
			Node child = dualChildrenNodes.item(i);
			if ("pre-crit".equals(child.getNodeName())) {
				existingPreCrit = filterNode(pManualPublishInfo, pDumdataDocument, child, pAat, pFilteredAAT, pIsAFM);
				if (existingPreCrit == false) {
					nodesToRemoveInsideDu.add(child);
				}
			} else if ("post-crit-es".equals(child.getNodeName())) {
				NodeList postCritChildrenNodes = child.getChildNodes();
				for (int j = 0; j < postCritChildrenNodes.getLength(); j++) {

					Node postChild = postCritChildrenNodes.item(j);
					if ("crit-emb".equals(postChild.getNodeName())) {
						existingCritEmb = filterNode(pManualPublishInfo, pDumdataDocument, postChild, pAat, pFilteredAAT, pIsAFM);
						if (existingCritEmb == false) {
							nodesToRemoveInsideDu.add(postChild);
						}
					} else if ("crit-sch".equals(postChild.getNodeName())) {
						existingCritSch = filterNode(pManualPublishInfo, pDumdataDocument, postChild, pAat, pFilteredAAT, pIsAFM);
						if (existingCritSch == false) {
							nodesToRemoveInsideDu.add(postChild);
						}
					}
				}
			}
		}

		if (existingCritEmb == false && existingCritSch == false && existingPreCrit == false) {
			System.out.println(new StringBuilder("Removing dual-appli from DU : ").append(code).toString());
			boolean addToList = true;
			for (Node node : pNodesToRemove) {
				if (node.isSameNode(pDualAppliNode)) {
					addToList = false;
				}
			}
			if (addToList) {
				pNodesToRemove.add(pDualAppliNode);
			}
		} else {
			// These children are added without the identity check used for whole appli nodes.
			pNodesToRemove.addAll(nodesToRemoveInsideDu);
		}
	}

	private void exportDuLinkTableFile(final ManualPublishInfo pManualPublishInfo, Document pDulinktableDoc, final Product pProduct, final Manual pManual, final File pOutputFolder, boolean isPackagePublish, List<String> exportedSolutions) throws ServiceException {
		try {
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pManualPublishInfo.getProductId(), "du-link");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pManualPublishInfo.getProductId(), "du-link");
			Map<String, String> outputProperties = new HashMap<String, String>();
			File outputProductFile;

			// Filtering runs before link correction, so dropped sources are never corrected.
			if ( isPackagePublish ) {
				filterLinkTable( pDulinktableDoc, exportedSolutions, pManual.getManualName() );
			}
			
			correctExternalLinks(pManualPublishInfo, pDulinktableDoc, pProduct, pManual);

			correctInternalLinks(pDulinktableDoc, pProduct, pManual);

			 XmlUtils.cleanSpaces(pDulinktableDoc);
			 outputProductFile = new File(pOutputFolder,	pManualPublishInfo.getDuLinkTablePath());

			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);
			XmlUtils.saveDocumentIntoFile(pDulinktableDoc, outputProductFile, outputProperties);
		} catch (ServiceException e) {
			throw e;

		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Filter link table for publish a package only
	 * @param pDulinktableDoc
	 * @param exportedSolutions
	 * @param manualName
	 * @throws Exception 
	 */
	private void filterLinkTable( Document pDulinktableDoc, List<String> exportedSolutions, final String manualName) throws Exception {

		// Drops sources whose solution-code was not exported. In kept sources it drops links to
		// this manual whose targetinvid is the part before the first dot of an exported code. For
		// example, exported "X.Y" yields "X". Codes without a dot add nothing.
		List<Element> sourceNodes = XmlUtils.getElements(pDulinktableDoc, "//{0}",new Object[] { "source" });
		String code = null;
		List<String> invids = null;
		int dotPos = -1;
		for (Element sourceNode : sourceNodes) {
			code = sourceNode.getAttribute("solution-code");
			if ( ! exportedSolutions.contains(code) ) {
				// remove the source node with all its children
				sourceNode.getParentNode().removeChild(sourceNode);
			} else {
				// The invid list is built once, on the first kept source, and reused for all later
				// sources.
				if ( invids == null ) {
					
					invids = new ArrayList<String>();
					for (String ducode : exportedSolutions) {
						dotPos = ducode.indexOf('.');
						if ( -1 == dotPos )
							continue;
						invids.add(ducode.substring(0, dotPos));
					}
				}
				for (Element child : XmlUtils.getChildrenElement(sourceNode)) {
					if ( child.getAttribute("product").equals(manualName)) {
						if (invids.contains(child.getAttribute("targetinvid"))) {
							sourceNode.removeChild(child);
						}
					}
					
				}
				
			}
			
		}
		
	}


	/**
	 * Pour chaque manuel externe référencé dans la duLinkTable, remplace le nom
	 * du produit par le nom de manuel personnalisé du produit de même release
	 * type (s'il existe).
	 * 
	 * @param pManualPublishInfo
	 *            Les infos du manuel à publier.
	 * @param pDulinktableDoc
	 *            Le document du/link table.
	 * @param pProduct
	 *            Le produit en cours de publication.
	 * @param pManual
	 *            Le manuel en cours de publication.
	 * 
	 * @throws Exception
	 *             en cas de problèmes d'accès aux fichiers ou de méta manuels
	 *             incorrects
	 */

	private void correctExternalLinks(ManualPublishInfo pManualPublishInfo, Document pDulinktableDoc, Product pProduct, Manual pManual) throws Exception,
			ServiceException {
		// Only durefs pointing at another product are handled here. Refs to the manual being
		// published are left to correctInternalLinks.
		List<Element> durefNodes = XmlUtils.getElements(pDulinktableDoc, "//duref[@product!='" + pManual.getManualName() + "']");
		for (Element node : durefNodes) {
			String name = node.getAttribute("product");
			// getRenamedManuals caches resolved names across calls, so each external product name
			// is looked up from the services at most once.
			if (pManualPublishInfo.getRenamedManuals().containsKey(name)) {
				// An entry that maps a name to itself means no custom name exists, and the
				// attribute is kept.
				if (!pManualPublishInfo.getRenamedManuals().get(name).equals(name)) {
					node.setAttribute("product", pManualPublishInfo.getRenamedManuals().get(name));
				}
			} else {
				String custoName = null;
				// Only the first manual returned is used to find the product of the same release
				// type.
				List<Manual> manuals = contextServicesWrapper.getProductService().getManuals(name, pManual.getAcProgram(), pManual.getDocId());
				if (manuals != null && !manuals.isEmpty()) {
					Product foundProduct = contextServicesWrapper.getProductService().getProductByReleaseAndByManual(pProduct.getReleaseType(),
							manuals.get(0).getId());
					if (foundProduct != null) {
						custoName = foundProduct.getCustoManualName();
					}
				}
				// Falling back to the original name keeps an entry in the cache even when nothing
				// was found, which stops repeat lookups.
				if (custoName == null) {
					custoName = name;
				}
				pManualPublishInfo.getRenamedManuals().put(name, custoName);
				if (!name.equals(custoName)) {
					node.setAttribute("product", custoName);
				}
			}
		}
	}

	/**
	 * Renome le métamanuel dans la duicTableLink.
	 * 
	 * @param pDulinktableDoc
	 *            Le document du dulinktable
	 * @param pProduct
	 *            Le produit en cours de publication.
	 * @param pManual
	 *            Le manuel en cours de publication.
	 * @throws Exception
	 *             en cas d'un pb technique.
	 */
	private void correctInternalLinks(Document pDulinktableDoc, Product pProduct, Manual pManual) throws Exception {
		// With no custom manual name, internal durefs keep the manual name.
		if (pProduct.getCustoManualName() != null) {
			List<Element> durefNodes = XmlUtils.getElements(pDulinktableDoc, "//duref[@product='" + pManual.getManualName() + "']");
			for (Element node : durefNodes) {
				node.setAttribute("product", pProduct.getCustoManualName());
			}
		}
	}

	/**
	 * Exporte le fichier thesaurus.
	 * 
	 * @param pManualPublishInfo
	 *            les informations pour la publication
	 * @param pProductId
	 *            L'identifiant du produit à exporter.
	 * @param pOutputFolder
	 *            Le répertoire racine dans lequel exporter le fichier
	 *            thesaurus.
	 * @throws ServiceException
	 */
	private void exportThesaurusFile(ManualPublishInfo pManualPublishInfo, String pProductId, File pOutputFolder) throws ServiceException {

		// A ServiceException is rethrown as is so it is not wrapped twice. Other exceptions are
		// wrapped with only their message.
		try {
			// Récupérer le contenu du fichier thesaurus.
			String thesaurus = contextServicesWrapper.getExportService().getThesaurus(pProductId);

			// Enregistrer le contenu dans le fichier Thesaurus.
			File outputProductFile = new File(pOutputFolder, pManualPublishInfo.getThesaurusPath());
			// The file is written as UTF-8 and replaces any existing file. getThesaurusPath must
			// already be set by exportDirectoryStructure.
			FileUtils.writeStringToFile(outputProductFile, thesaurus, "UTF-8");

		} catch (ServiceException e) {

			// Propager l'exception
			throw e;

		} catch (Exception e) {

			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Renvoie la liste des MSN aircraft-item d'un produit
	 * 
	 * @param pProductId
	 * @return List<String> pAatMsnList
	 * @throws Exception
	 */
	private List<String> getAatMsn(String pProductId) throws Exception {

		// Liste des MSN
		List<String> lAatMsnList = new ArrayList<>();

		// Only ServiceException is caught here. A missing msn attribute gives a null item, and
		// that exception passes out through the throws clause.
		try {
			// Récupérer l'objet de métadonnées produit
			Product lProduct = contextServicesWrapper.getProductService().getProduct(pProductId);

			// Création du document de Métdonnees produit
			Document lMdata = XmlUtils.getDocumentFromString(lProduct.getProductMetadata());

			// Récupérer l'AAT
			List<Node> lNodesList = XmlUtils.getNodes(lMdata, "//aircraft-item");

			// Boucle sur l'ensemble des aircraft-item
			for (Node lCurrentAircraftItem : lNodesList) {

				// Récupérer le msn
				String lMsn = lCurrentAircraftItem.getAttributes().getNamedItem("msn").getNodeValue();

				// Ajouter le msn dans la liste
				lAatMsnList.add(lMsn);
			}

		} catch (ServiceException lE) {
			lE.printStackTrace();
			// Propager l'exception
			throw lE;
		}

		// MSNs keep document order, and duplicates are kept.
		return lAatMsnList;
	}

	/**
	 * Construit le document product-metadata pour un fichier de manuel.
	 * 
	 * @param pManualPublishInfo
	 *            les informations pour la publication
	 * @param pProductId
	 *            L'identifiant du produit auquel appartient le manuel
	 * @param pIsReferenceProduct
	 *            <code>true</code> si le produit est un produit de
	 *            <i>référence</i>, c.a.d. : le produit correspondant au
	 *            <i>release type</i> utilisée comme référence.
	 * @param revdateToUse
	 * @return le document product-metadata
	 * @throws ServiceException
	 */
	private Document createProductMetadataFile(ManualPublishInfo pManualPublishInfo, String pProductId, boolean pIsReferenceProduct,
			Date revdateToUse) throws ServiceException {

		try {

			// Récupérer l'objet de métadonnées produit
			Product product = contextServicesWrapper.getProductService().getProduct(pProductId);
			// Création du document de Métdonnees produit
			Document mdata = XmlUtils.getDocumentFromString(product.getProductMetadata());
			// Régler la date à la date de publication
			Node rootNode = XmlUtils.getNode(mdata, "/productmdata");
			// If the root is not productmdata, the date stays as stored. A missing revdate
			// attribute gives a null item, and the resulting exception is wrapped below.
			if (rootNode != null) {
				// if the current release type is "working" we want to set the product-metadata to the revision
				// date provided by the user; for other release types we retrieve the preconfigured date
				if ("Working".equals(pManualPublishInfo.getReleaseType()) || "Working BackUp".equals(pManualPublishInfo.getReleaseType())
						|| "Working R-1".equals(pManualPublishInfo.getReleaseType())) {
					rootNode.getAttributes().getNamedItem("revdate").setNodeValue(XmlUtils.convertDateToXml(revdateToUse));
				} else {
					rootNode.getAttributes().getNamedItem("revdate").setNodeValue(XmlUtils.convertDateToXml(product.getRevisionDate()));
				}
			}

			// Effectuer un filtrage AAT si l'utilisateur l'a spécifié
			if (pManualPublishInfo.isWithFiltering() && pManualPublishInfo.getMsnsToKeep() != null && !pManualPublishInfo.getMsnsToKeep().isEmpty()) {

				// Dresser la liste des MSN à supprimer
				List<String> msnToRemove = new ArrayList<String>();

				// Liste des noeuds à supprimer après filtrage des aircraft-ranges
				List<Node> nodesToRemove = new ArrayList<Node>();

				// Boucle sur l'ensemble des aircraft-item
				List<Node> nodes = XmlUtils.getNodes(mdata, "//aircraft-item");
				for (Node aircraftItem : nodes) {

					// Récupérer le msn
					String msn = aircraftItem.getAttributes().getNamedItem("msn").getNodeValue();

					// ajout du msn à la liste selon le type de produit
					if (pIsReferenceProduct) {
						// These lists grow on the shared ManualPublishInfo and are not cleared
						// here. The reference product and the published product each fill their
						// own pair.
						pManualPublishInfo.getAatReference().add(msn);
					} else {
						pManualPublishInfo.getAatToPublish().add(msn);
					}

					if (pManualPublishInfo.getMsnsToKeep().contains(msn)) {
						
						if (pIsReferenceProduct) {
							pManualPublishInfo.getFilteredAatReference().add(msn);
						} else {
							pManualPublishInfo.getFilteredAatToPublish().add(msn);
						}					
						
					} else {
						// MSNs are collected first and removed after the loop, so the nodes being
						// iterated stay attached.
						msnToRemove.add(msn);					
					}
				}

				// Supprimer les aircraft-item pour les MSN indésirables
				for (String msn : msnToRemove) {
					System.out.println("Removing MSN '" + msn + "' from AAT.");
					// Every aircraft-item with that msn is removed, including duplicates.
					XmlUtils.removeNode(mdata, "//aircraft-item[@msn='" + msn + "']");
				}

				nodes = XmlUtils.getNodes(mdata, "//aircraft-ranges");
				for (Node aircraftRangeNode : nodes) {
					
					if (pIsReferenceProduct) {
						
						// For the reference product, ranges are filtered only if at least one of
						// its MSNs was kept. Otherwise its aircraft-ranges stay unchanged. The
						// other branch always filters.
						if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
							// pRemoveDU is false, so an aircraft-ranges left empty only queues its
							// lom-item and the product and dulinktable documents can be null.
							filterAcRangesNode(pManualPublishInfo, mdata, aircraftRangeNode, pManualPublishInfo.getAatReference(), 
								pManualPublishInfo.getFilteredAatReference(), false, nodesToRemove, "AFM".equals(pManualPublishInfo.getManualName()), null, null);
						}
						
					} else {
						filterAcRangesNode(pManualPublishInfo, mdata, aircraftRangeNode, pManualPublishInfo.getAatToPublish(), 
							pManualPublishInfo.getFilteredAatToPublish(), false, nodesToRemove, "AFM".equals(pManualPublishInfo.getManualName()), null, null);
					}
				}

				// Nodes are detached only after every aircraft-ranges has been processed, so the
				// list read above stays valid.
				for (Node node : nodesToRemove) {
					node.getParentNode().removeChild(node);
				}
			}

			// éliminer des revmarks si l'utilisateur le demande
			if (!manualPublishInfo.isPublishRevmarks() && pManualPublishInfo.isWithFiltering()) {
				XmlUtils.removeNodes(mdata, "//mdata-revisions");
				XmlUtils.removeNodes(mdata, "//content-revisions");
				System.out.println("Delete revmarks from product-mdata.");
			}

			// Tri des Noeuds aircraft-item par ordre croissant de numéro de msn
			List<Node> aatItemNodes = XmlUtils.getNodes(mdata, "//aircraft-item");
			// MSNs compare as integers, so 9, 10, 101 sort in that order rather than as strings. A
			// non-numeric msn throws NumberFormatException, which is wrapped in ServiceException
			// below.
			Collections.sort(aatItemNodes, new Comparator<Node>() {
				@Override
				public int compare(Node ai1, Node ai2) {
					String msn1 = ai1.getAttributes().getNamedItem("msn").getNodeValue();
					String msn2 = ai2.getAttributes().getNamedItem("msn").getNodeValue();

					return Integer.valueOf(msn1) - Integer.valueOf(msn2);
				}
			});

			// Suppression de tous les aircraft-item
			XmlUtils.removeNodes(mdata, "//aircraft-item");

			// Ajout du tableau des aircraft-item correctement ordonné
			Node aatNode = XmlUtils.getNode(mdata, "//aat");
			for (Node aatItem : aatItemNodes) {
				aatNode.appendChild(aatItem);
			}

			return mdata;

		} catch (ServiceException e) {

			// Propager l'exception
			e.printStackTrace();
			throw e;

		} catch (Exception e) {
			e.printStackTrace();
			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());

		}

	}

	/**
	 * Exporte le fichier product-metadata.
	 * 
	 * @param pManualPublishInfo
	 *            les informations pour la publication
	 * @param pProductId
	 * @param pProductmdataDocument
	 *            L'objet
	 * @param pOutputFolder
	 *            Le répertoire racine dans lequel exporter le fichier product-metadata.
	 * @throws ServiceException
	 */
	private void exportProductMetadataFile(ManualPublishInfo pManualPublishInfo, String pProductId, Document pProductmdataDocument, File pOutputFolder)
			throws ServiceException {

		try {

			// Récupérer le type de document
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pProductId, "product-metadata");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pProductId, "product-metadata");

			Map<String, String> outputProperties = new HashMap<String, String>();

			// Nettoyage des espaces pour avoir un fichier product-mdata.xml correct
			XmlUtils.cleanSpaces(pProductmdataDocument);

			// Fichier de sortie
			File outputProductFile = new File(pOutputFolder, pManualPublishInfo.getProductmdataPath());
			// These two properties make the saved file carry a DOCTYPE with the ids given by the
			// product service.
			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);

			// Enregistrer le contenu dans le fichier product-metadata.
			XmlUtils.saveDocumentIntoFile(pProductmdataDocument, outputProductFile, outputProperties);

		} catch (ServiceException e) {

			e.printStackTrace();

			// Propager l'exception
			throw e;

		} catch (Exception e) {

			e.printStackTrace();

			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Filtre sur la liste des AAT restante pour la publication.
	 * Ne va pas dans le détail du contenu de l'aircraft-range calculé.
	 * 
	 * @param pManualPublishInfo
	 *            Transport des informations du manuel à publier (et celles
	 *            partagées avec l'autre)
	 * @param pDocument
	 *            Le document de production pour lequel traiter les effectivités
	 * @param pAircraftRangesNode
	 *            Le nœud aircraft-ranges à analyser
	 * @param pAat
	 *            Le tableau des aircraft-item de la production en cours de
	 *            publication
	 * @param pFilteredAAT
	 *            Liste des MSN voulus pour la publication
	 * @param pRemoveDU
	 *            <code>true</code>/<code>false</code> supprime le <i>DU</i> auquel
	 *            appartient le nœud <code>aircraft-ranges</code> si plus aucune
	 *            effectivité n'y subsiste après filtrage.
	 * @param pNodesToRemove
	 *            The list of node to remove if one <tt>aircraft-ranges</tt> is empty because
	 *            of filtering.
	 * @param pIsAFM
	 *            <code>true</code> if the current manual is <tt>AFM</tt>.
	 * @param pProductDocument
	 *            <i>product.xml</i> document, only used if<tt>pRemoveDU</tt> is <i>true</i>.
	 * @param pDulinktableDocument
	 *            <i>dulinktable.xml</i> document, only used if <tt>pRemoveDU</tt> is <i>true</i>.
	 * @return <i>true</i> if the filtering shall delete the DU; otherwise <i>false</i>.
	 * @throws Exception
	 */
	private boolean filterAcRangesNode(ManualPublishInfo pManualPublishInfo, Document pDocument, final Node pAircraftRangesNode, 
			final List<String> pAat, final List<String> pFilteredAAT, boolean pRemoveDU,
			final List<Node> pNodesToRemove, boolean pIsAFM, Document pProductDocument, Document pDulinktableDocument) throws Exception {
		
		// Variable de retour pour informer si le DU a été supprimé
		boolean deletedDU = false;
		
		// Variable pour déterminer s'il l'on doit supprimer ce noeud parent car plus d'enfant
		boolean hasEffectivityGlobal = false;
		
		// Effectivité restante du noeud enfant en cours
		boolean hasEffectivity = false;
		
		// Empty children are gathered per call. They are handed to pNodesToRemove only if some
		// sibling keeps effectivity. When none does, the parent is dealt with instead and these
		// children are not queued.
		List<Node> nodesToRemoveInsideDu = new ArrayList<Node>();
		
		// Pour chaque type d'effectivité dans l'aircraft-ranges
		NodeList childNodes = pAircraftRangesNode.getChildNodes();
		// Text and comment children are skipped and do not count toward effectivity.
		for (int i = 0; i < childNodes.getLength(); i++) {

			// Récupérer le noeud à traiter
			Node child = childNodes.item(i);
			// Ne traiter que les éléments
			if (Node.ELEMENT_NODE == child.getNodeType()) {
					
				
				// Filtrer l'aircraft-range et savoir s'il reste une
				// effectivité (retour à faux sinon)
				hasEffectivity = filterNode(pManualPublishInfo, pDocument, child, pAat, pFilteredAAT, pIsAFM);
				
				if (!hasEffectivity) {
					System.out.println("Deleting " + child.getNodeName() + " because effectivity is empty.");
					if (!nodesToRemoveInsideDu.contains(child)) {
						nodesToRemoveInsideDu.add(child);
					}
				} 
				// One child with effectivity is enough to keep the parent.
				hasEffectivityGlobal = hasEffectivity || hasEffectivityGlobal;
			}
		}
		
		// Si plus aucune effectivité ne subsiste, supprimer le DU ou le lom-item parent
		if (!hasEffectivityGlobal) {
			if (pRemoveDU) {
				// The DU code comes from the root element of the document that owns this
				// aircraft-ranges, so that document must be the DU itself.
				String code = pAircraftRangesNode.getOwnerDocument().getDocumentElement().getAttribute("code");
				System.out.println("Removing DU : " + code);
				removeDU(pProductDocument, pDulinktableDocument, code);
				deletedDU = true;
			} else {
				// Only a lom-item parent is queued. Any other parent, and its empty children, are
				// left in place.
				Node lomNode = pAircraftRangesNode.getParentNode();
				if ("lom-item".equalsIgnoreCase(lomNode.getNodeName())) {
					boolean addToList = true;
					// isSameNode compares identity, so a lom-item reached through several
					// aircraft-ranges is queued only once.
					Iterator<Node> iterator = pNodesToRemove.iterator();
					while (iterator.hasNext()) {
						Node node = iterator.next();
						if (node.isSameNode(lomNode)) {
							addToList = false; 
						}
					}
					
					if (addToList) {
						pNodesToRemove.add(lomNode);
					}
					
				}
			}
		} else {
			pNodesToRemove.addAll(nodesToRemoveInsideDu);
		}
		// True only when pRemoveDU is set and no child kept any effectivity.
		return deletedDU;		
	}

	/**
	 * Delete the DU from product.xml and dulinktable.
	 * 
	 * @param pProductDocument
	 * @param pDulinktableDocument
	 * @param pDuCode
	 */
	private void removeDU(Document pProductDocument, Document pDulinktableDocument, String pDuCode) throws Exception {
		
		XmlUtils.removeNodes(pProductDocument, "//du-sol[@code='" + pDuCode + "']");
		XmlUtils.removeNodes(pDulinktableDocument, "//source[@solution-code='" + pDuCode + "']");
		
		// The inventory code is the part before the first dot, so "X1.2" gives "X1". Without a dot
		// only a warning is logged, and the solution entries above are already gone.
		if (pDuCode.indexOf(".") == -1) {
			ManualManagerUIActivator.logWarn("Invalid DU Code format : " + pDuCode);
		} else {
			Node invNode = XmlUtils.getNode(pProductDocument, "//du-inv[@code='" + pDuCode.substring(0, pDuCode.indexOf(".")) + "']");
			if (invNode != null) {
				// Remonter en supprimant les ancêtres devenus vides
				boolean test = true;
				Node current = invNode;
				// The climb stops at the "product" element or at the first node that still has
				// more than one child node. Text and whitespace count as children, and a parent is
				// checked after its child has been detached.
				while (test && !"product".equals(current.getNodeName())) {
					test = false;
					Node parent = current.getParentNode();
					if (current.getChildNodes().getLength() == 1) {
						parent.removeChild(current);
						test = true;
					}
					current = parent;
				}
			}
		}
		
	}

	/**
	 * Filtrer un noeud (sans l'effacer mais au besoin ramener l'effectivité à
	 * <code>all</code>).
	 * 
	 * @param pManualPublishInfo
	 *            Transport des informations du manuel à publier (et celles
	 *            partagées avec l'autre)
	 * @param pDocument
	 *            Le document de production pour lequel traiter les effectivités
	 * @param pEffectNode
	 *            Le nœud de type d'effectivité (effact, effsch, ...)
	 * @param pAat
	 *            Le tableau des aircraft-item de la production en cours de
	 *            publication
	 * @param pFilteredAAT
	 *            Liste des MSN après filtrage AAT
	 * @param pIsAFM
	 *            Indique si le nœud provient d'une AFM ou non
	 * @return <i>true</i> si une effectivité subsiste après filtrage.
	 * @throws Exception
	 */
	private boolean filterNode(ManualPublishInfo pManualPublishInfo, Document pDocument, Node pEffectNode, List<String> pAat, List<String> pFilteredAAT,
			boolean pIsAFM) throws Exception {
		String parentNode = pEffectNode.getNodeName();
		// Only the first child element holds the range, and it is expanded against pAat.
		// getMsnsToKeep must be non-null here, which the caller's filtering guard ensures.
		List<String> msns = EffectivityUtils.refactorAircraftRangeForDiff(EffectivityUtils.getText(XmlUtils.getFirstChildElement(pEffectNode)), pAat);
		boolean hasEffectivity = false;
		
		// Ne garder que les MSN demandés
		List<String> msnsToRemove = new ArrayList<String>();
		for (String msn : msns) {
		
			if (!pManualPublishInfo.getMsnsToKeep().contains(msn)) {
				msnsToRemove.add(msn);
			}
		}
		
		// Removal runs as a second pass so the list is not changed while it is being iterated.
		for (String msn : msnsToRemove) {
			
			msns.remove(msn);
		}
		
		// The element name picks the rule. Any name not listed here leaves the node untouched and
		// returns false, so the caller counts it as having no effectivity and queues it for
		// removal.
		if ("open-effact".equals(parentNode)) { // Partiellement ouvert

			String range = EffectivityUtils.computeOpenRange(msns, pFilteredAAT, pIsAFM);
			// "all" swaps the range for an empty all element. An empty string means no kept MSN
			// matched, so the node is left as it was and false is returned.
			if ("all".equals(range)) {
				// Remplacer l'aircraft-range par all
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				pEffectNode.appendChild(pEffectNode.getOwnerDocument().createElement("all"));
				hasEffectivity = true;
			} else  if (!"".equals(range)) {
				// On supprime l'ancien aircraft-range
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				// On recréé un aircraft-range
				Node aircraftRangeNode = pEffectNode.getOwnerDocument().createElement("aircraft-range");
				aircraftRangeNode.setTextContent(range);
				pEffectNode.appendChild(aircraftRangeNode);
				hasEffectivity = true;
			}

		} else if ("effact".equals(parentNode) || "post-crit".equals(parentNode) || "crit-emb".equals(parentNode)) { // Fermé

			String range = EffectivityUtils.computeClosedRange(msns, pFilteredAAT, pIsAFM);
			
			if ("all".equals(range)) {
				// Remplacer l'aircraft-range par all
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				pEffectNode.appendChild(pEffectNode.getOwnerDocument().createElement("all"));
				hasEffectivity = true;
			} else if (!"".equals(range)) {
				// On supprime l'ancien aircraft-range
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				// On recréé un aircraft-range
				Node aircraftRangeNode = pEffectNode.getOwnerDocument().createElement("aircraft-range");
				aircraftRangeNode.setTextContent(range);
				pEffectNode.appendChild(aircraftRangeNode);
				hasEffectivity = true;
			} 

		} else if ("effsch".equals(parentNode) || "pre-crit".equals(parentNode) || "crit-sch".equals(parentNode)) { // Affichage en mode compréhensible

			// This branch always passes true and has no "all" case. Any non-empty result, whatever
			// its text, is written as an aircraft-range.
			String range = EffectivityUtils.computeClosedRange(msns, pFilteredAAT, true);

			if (!"".equals(range)) {

				// On supprime l'ancien aircraft-range
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				// On recréé un aircraft-range
				Node aircraftRangeNode = pEffectNode.getOwnerDocument().createElement("aircraft-range");
				aircraftRangeNode.setTextContent(range);
				pEffectNode.appendChild(aircraftRangeNode);
				hasEffectivity = true;
			}

		}
		
		return hasEffectivity;
		
	}

	/**
	 * Exporter le fichier product.xml de la production
	 * 
	 * @param pManualPublishInfo
	 *            Les informations du manuel à publier
	 * @param pProductDocument
	 *            Le document product à enregistrer
	 * @param pOutputFolder
	 *            Le répertoire cible en sortie
	 * @throws ServiceException
	 *             en cas de bug technique
	 */
	private void exportProductFile(ManualPublishInfo pManualPublishInfo, Document pProductDocument, File pOutputFolder) throws ServiceException {
		try {

			// Nettoyage des espaces
			XmlUtils.cleanSpaces(pProductDocument);

			// Récupérer le type de document
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pManualPublishInfo.getProductId(), "product");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pManualPublishInfo.getProductId(), "product");

			Map<String, String> outputProperties = new HashMap<String, String>();

			// getProductPath is filled by exportDirectoryStructure, which has to run before this
			// export.
			File outputProductFile = new File(pOutputFolder, pManualPublishInfo.getProductPath());

			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);

			// Enregistrer le contenu dans le fichier product.
			XmlUtils.saveDocumentIntoFile(pProductDocument, outputProductFile, outputProperties);

		} catch (ServiceException e) {

			// Propager l'exception
			throw e;

		} catch (Exception e) {
			e.printStackTrace();
			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * Exporte le fichier Start.xml.
	 * 
	 * @param pProductId
	 *            L'identifiant du produit à exporter.
	 * @param pOutputFolder
	 *            Le répertoire racine dans lequel exporter le fichier Start.xml.
	 * @throws ServiceException
	 */
	private void exportStartFile(String pProductId, File pOutputFolder) throws ServiceException {

		try {

			// Récupérer le contenu du fichier start.
			Document startDoc = contextServicesWrapper.getExportService().createStartDocument(pProductId);

			// Nettoyage des espaces
			XmlUtils.cleanSpaces(startDoc);

			// Récupérer le type de document
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pProductId, "Start.xml");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pProductId, "Start.xml");

			Map<String, String> outputProperties = new HashMap<String, String>();
			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);

			// Start.xml always sits at the root of the output folder under a fixed name. Its
			// location does not come from the component paths.
			File outputStartFile = new File(pOutputFolder, "Start.xml");

			// Enregistrer le contenu dans le fichier Start.xml.
			XmlUtils.saveDocumentIntoFile(startDoc, outputStartFile, outputProperties);

		} catch (ServiceException e) {

			// Propager l'exception
			throw e;

		} catch (Exception e) {
			e.printStackTrace();
			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Exporte la structure de répertoire dans laquelle il est décidé de poser les fichiers à la racine du répertoire <i>export</i>.
	 * 
	 * @param pManualPublishInfo
	 *            les informations pour la publication
	 * @param pProductId
	 *            L'identifiant du produit à exporter.
	 * @param pIsReferenceProduct
	 *            <tt>true</tt> si produit de référence <tt>false</tt> sinon
	 * @param pOutputFolder
	 *            Le répertoire racine dans lequel exporter l'arborescence.
	 * @throws ServiceException
	 */
	private void exportDirectoryStructure(ManualPublishInfo pManualPublishInfo, String pProductId, boolean pIsReferenceProduct, File pOutputFolder)
			throws ServiceException {

		try {

			// Récupérer les informations de l'arborescence
			List<ComponentPath> paths = contextServicesWrapper.getExportService().getComponentPaths(pProductId);

			// Remplir les informations.
			for (ComponentPath componentPath : paths) {

				// Unknown types are ignored, and a later path of the same type overwrites an
				// earlier one. A null type throws and is wrapped below.
				if (componentPath.getType().equals("model")) {

					// Chemin du DTD
					pManualPublishInfo.setDtdPath(componentPath.getPath());

				} else if (componentPath.getType().equals("product")) {

					// Chemin de product.xml
					pManualPublishInfo.setProductPath(componentPath.getPath());

				} else if (componentPath.getType().equals("product-metadata")) {

					// Chemin de product.mdata.xml
					pManualPublishInfo.setProductmdataPath(componentPath.getPath());

				} else if (componentPath.getType().equals("du-link")) {

					// Chemin de du-link
					pManualPublishInfo.setDuLinkTablePath(componentPath.getPath());

				} else if (componentPath.getType().equals("thesaurus")) {

					// Chemin du thesaurus
					pManualPublishInfo.setThesaurusPath(componentPath.getPath());

				} else if (componentPath.getType().equals("illustration")) {

					// Dossier des illustrations
					pManualPublishInfo.setIllusFolderPath(componentPath.getPath());

				} else if (componentPath.getType().equals("extobject")) {

					// Dossier des objets externes
					pManualPublishInfo.setExtobjFolderPath(componentPath.getPath());

				} else if (componentPath.getType().equals("du-content")) {

					// Dossier du contenu des DU
					if (pIsReferenceProduct) {
						// DU content and DU metadata have separate reference fields, so the
						// reference product and the published product can share one
						// ManualPublishInfo without overwriting each other.
						pManualPublishInfo.setDuFolderReferencePath(componentPath.getPath());
					} else {
						pManualPublishInfo.setDuFolderPath(componentPath.getPath());
					}

				} else if (componentPath.getType().equals("du-metadata")) {

					// Dossier des métadonnées des DU
					if (pIsReferenceProduct) {
						pManualPublishInfo.setMuFolderReferencePath(componentPath.getPath());
					} else {
						pManualPublishInfo.setMuFolderPath(componentPath.getPath());
					}
				}
			}

			// Créer la structure de répertoire
			createDirectoryStructure(pManualPublishInfo, pOutputFolder, pIsReferenceProduct);

		} catch (ServiceException e) {

			// Propager l'exception
			throw e;

		} catch (Exception e) {

			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}
	}


	/**
	 * Creates the DTD, DU, MU, illustration and external object folders under pOutputFolder. The
	 * DU and MU folders use the reference paths when pIsReferenceProduct is set.
	 */
	private void createDirectoryStructure(ManualPublishInfo pManualPublishInfo, File pOutputFolder,
			boolean pIsReferenceProduct) throws IOException {
		String message;

		File dtdFolder = new File(pOutputFolder, pManualPublishInfo.getDtdPath());
		// mkdirs also returns false when the directory already exists, so only a folder that is
		// still missing counts as a failure.
		if (!dtdFolder.mkdirs()) {
			if (!dtdFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += dtdFolder;
				throw new IOException(message);
			}
		}

		File duFolder = null;
		if (pIsReferenceProduct) {
			duFolder = new File(pOutputFolder, pManualPublishInfo.getDuFolderReferencePath());
		} else {
			duFolder = new File(pOutputFolder, pManualPublishInfo.getDuFolderPath());
		}

		if (!duFolder.mkdirs()) {
			if (!duFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += duFolder;
				throw new IOException(message);
			}
		}

		File muFolder = null;
		if (pIsReferenceProduct) {
			muFolder = new File(pOutputFolder, pManualPublishInfo.getMuFolderReferencePath());
		} else {
			muFolder = new File(pOutputFolder, pManualPublishInfo.getMuFolderPath());
		}

		if (!muFolder.mkdirs()) {
			if (!muFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += muFolder;
				throw new IOException(message);
			}
		}

		File illusFolder = new File(pOutputFolder, pManualPublishInfo.getIllusFolderPath());

		if (!illusFolder.mkdirs()) {
			if (!illusFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += illusFolder;
				throw new IOException(message);
			}
		}

		File extObjFolder = new File(pOutputFolder, pManualPublishInfo.getExtobjFolderPath());

		if (!extObjFolder.mkdirs()) {
			if (!extObjFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += extObjFolder;
				throw new IOException(message);
			}
		}
	}

	/**
	 * Unzips the DTD archive read from pIs into pDestDir, creating parent directories as needed.
	 */
	private void exportDtd(File pDestDir, InputStream pIs) throws IOException {
		java.util.zip.ZipInputStream jis = new java.util.zip.ZipInputStream(pIs);
		java.util.zip.ZipEntry je = null;
		byte[] buffer = new byte[8192];
		String destDirPath = pDestDir.getCanonicalPath();

		while ((je = jis.getNextEntry()) != null) {
			File destFile = new File(pDestDir, je.getName());
			String destFilePath = destFile.getCanonicalPath();

			// Rejects any entry whose canonical path falls outside pDestDir, for example a name
			// with "..". An entry that resolves to pDestDir itself is accepted.
			if (!destFilePath.equals(destDirPath) && !destFilePath.startsWith(destDirPath + File.separator)) {
				throw new IOException("Entry is outside of the target directory: " + je.getName()); //$NON-NLS-1$
			}

			// Files already present are left unchanged, so a DTD already on disk is never
			// overwritten.
			if (!destFile.exists()) {
				if (je.isDirectory()) {
					FileUtils.forceMkdir(destFile);
				} else {

					File destParentFile = destFile.getParentFile();

					FileUtils.forceMkdir(destParentFile);

					// Write files
					FileOutputStream os = null;

					try {
						os = new FileOutputStream(destFile);

						int bytesRead = 0;

						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// copies only this entry's bytes.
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

	/**
	 * Compares the reference Product and the Product to publish to generate revision marks.
	 * 
	 * @param pManualPublishInfo
	 * @throws Exception
	 */
	private void compareProductsAndGenerateRevmarks(ManualPublishInfo pManualPublishInfo) throws Exception {

		// Without both reference documents no comparison is possible. No revmarks are generated
		// and the product mdata document is left untouched.
		if (pManualPublishInfo.getProductReferenceDocument() == null
				|| pManualPublishInfo.getProductmdataReferenceDocument() == null) {
			return;
		}

		LinkedHashMap<String, String> toPublishHighestPsl = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> referenceHighestPsl = new LinkedHashMap<String, String>();

		// will contain the elements found in both the reference and
		// toPublish product.
		// It is used to check for moved children in those elements.
		// The id of the element is the key and its type the value
		pManualPublishInfo.setElementsToCheck(new HashMap<String, String>());

		// Only top-level PSLs are iterated here. The lookup in the other document uses //psl, so a
		// PSL found at any depth counts as still present.
		List<Node> highestPslsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductReferenceDocument(), "/product/psl");
		for (Node pslNode : highestPslsNodes) {
			PSL psl = getPSLFromNode(pslNode);
			String id = pslNode.getAttributes().getNamedItem("id").getNodeValue();
			referenceHighestPsl.put(id, "psl");

			ProductElement parentDeleted = null;
			Product productDeleted = null;

			Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//" + "psl[@id='" + id + "']"); //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$

			if (node == null) {
				// PSL deleted
				pManualPublishInfo.getRevmarksToGenerate().add(
						createDeletedPSLRevmark(pManualPublishInfo, null, pManualPublishInfo.getProductToPublish(), psl));

				productDeleted = pManualPublishInfo.getProductToPublish();

			}
			// Called for every reference PSL. productDeleted is non-null only when the PSL itself
			// is gone.
			listDeletedElements(pManualPublishInfo, (ProductElement) psl, pslNode, parentDeleted, productDeleted);

		}

		highestPslsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "/product/psl");
		for (Node pslNode : highestPslsNodes) {
			PSL psl = getPSLFromNode(pslNode);
			toPublishHighestPsl.put(psl.getIdentifier(), "psl");
			boolean isNewParent = false;

			Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//" + "psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$
					+ psl.getIdentifier() + "']");

			if (node == null) {
				// This is a new PSL
				pManualPublishInfo.getRevmarksToGenerate().add(
						new Revmark("N", "//" + "psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$
								+ psl.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$
				pManualPublishInfo.getRevmarksToGenerate().add(
						new Revmark("R", "//product",
								Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$

				isNewParent = true;
			} else {
				
				Node referenceParentNode = node.getParentNode();
				// The PSL exists in the reference but was not top-level there, so it has moved up
				// to the product.
				if (!"product".equals(referenceParentNode.getNodeName())) {
					createMoveRevmarks(pManualPublishInfo, psl, referenceParentNode, null, pManualPublishInfo.getProductToPublish());
				}
				
				// Check for rev marks on the PSL itself
				checkModifiedPSL(pManualPublishInfo, psl, node);
				
				pManualPublishInfo.getElementsToCheck().put(psl.getIdentifier(), "psl");
			}

			listModifiedElements(pManualPublishInfo, (ProductElement) psl, isNewParent, pslNode);

		}

		// Checks reordering among the top-level PSLs, using the product code as father id with
		// type "anchor".
		hasMoveInsideChildren(pManualPublishInfo, toPublishHighestPsl, referenceHighestPsl,
				pManualPublishInfo.getProductToPublish().getCode(), "anchor");

		// Check if elements have moved inside their anchor in the PSL structure
		for (String id : pManualPublishInfo.getElementsToCheck().keySet()) {

			LinkedHashMap<String, String> referenceMap = getOrderedListOfChildren(id,
					pManualPublishInfo.getElementsToCheck().get(id), pManualPublishInfo.getProductReferenceDocument());

			LinkedHashMap<String, String> toPublishMap = getOrderedListOfChildren(id,
					pManualPublishInfo.getElementsToCheck().get(id), pManualPublishInfo.getProductDocument());

			hasMoveInsideChildren(pManualPublishInfo, toPublishMap, referenceMap, id,
					pManualPublishInfo.getElementsToCheck().get(id));

		}

		pManualPublishInfo.getElementsToCheck().clear();
		pManualPublishInfo.setElementsToCheck(null);

		compareAAT(pManualPublishInfo);

		compareLomsAndGenerateRevmarks(pManualPublishInfo);

		// Runs last so that the revmarks from the AAT and LOM comparisons are written as well.
		RevisionUtils.addRevmarksToDocument(pManualPublishInfo.getRevmarksToGenerate(),
				pManualPublishInfo.getProductmdataDocument());
	}

	/**
	 * Compares the reference LOM section and the LOM section to publish to generate revision marks
	 * 
	 * @param pManualPublishInfo
	 * @throws Exception
	 */
	private void compareLomsAndGenerateRevmarks(ManualPublishInfo pManualPublishInfo) throws Exception {
		// Only one R revmark is ever added on //lom, however many items differ. Any difference
		// ends the scan at once.
		Node currentLomItemNode = null;
		Node currentChild = null;
		Node previousChild = null;
		Node previousLom = null;
		List<Node> lomList = null;
		List<Element> previousLomChildren = null;
		List<Element> currentLomChildren = null;
		boolean hasChanged = false;

		// A single revmark is created on the lom section as soon as one lom item differs.
		// Each lom item is matched with the reference one by its crit-id.
		lomList = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), "//lom/lom-item");

		topLoop: for (Node cuItem : lomList) {
			currentLomItemNode = cuItem;
			// Each lom-item is matched through the crit-id of its first child element. The first
			// child and the incorporation-date attribute are assumed present on every item.
			String critId = XmlUtils.getFirstChildElement(currentLomItemNode).getAttributes().getNamedItem("crit-id")
					.getNodeValue();
			previousLom = (XmlUtils.getNode(pManualPublishInfo.getProductmdataReferenceDocument(),
					"//lom/lom-item/*[@crit-id='" + critId + "']"));
			if (previousLom == null) {
				hasChanged = true;
				break topLoop;
			}

			// Check if the lom item is the same one by comparing its name
			if (!previousLom.getNodeName().equals(XmlUtils.getFirstChildElement(currentLomItemNode).getNodeName())) {
				hasChanged = true;
				break topLoop;
			}

			// Check if the lom-item's incorporation date is the same
			if (!previousLom.getParentNode().getAttributes().getNamedItem("incorporation-date").getNodeValue()
					.equals(currentLomItemNode.getAttributes().getNamedItem("incorporation-date").getNodeValue())) {
				hasChanged = true;
				break topLoop;
			}

			// Checks if they have the same number of child element
			previousLomChildren = XmlUtils.getChildrenElement(previousLom.getParentNode());
			currentLomChildren = XmlUtils.getChildrenElement(currentLomItemNode);

			// Children are compared by position, so the same children in another order count as a
			// change.
			if (previousLomChildren.size() != currentLomChildren.size()) {
				hasChanged = true;
				break topLoop;
			}

			int i = 0;
			for (Node currentLomChild : currentLomChildren) {
				currentChild = currentLomChild;
				previousChild = previousLomChildren.get(i);
				i++;
				if (!currentChild.getNodeName().equals(previousChild.getNodeName())) {
					hasChanged = true;
					break topLoop;
				}
				// Only title text and aircraft-ranges content are compared in depth. Other
				// children only need matching names.
				if (currentChild.getNodeName().equals("title")) {
					if (!currentChild.getTextContent().equals(previousChild.getTextContent())) {
						hasChanged = true;
						break topLoop;
					}
				} else if (currentChild.getNodeName().equals("aircraft-ranges")) {
					hasChanged = compareAircraftRanges(currentChild, previousChild);
					if (hasChanged) {
						break topLoop;
					}
				}
			}

			if (XmlUtils.getFirstChildElement(currentLomItemNode).getNodeName().equals("mp")) {
				if (currentLomChildren.size() == previousLomChildren.size()) {
					// Compare the linked SBs and MODs
					int j = 0;
					for (Node currentChild2 : currentLomChildren) {

						currentChild = currentChild2;
						previousChild = previousLomChildren.get(j);
						j++;
						if (currentChild.getNodeName().equals("linked-sb")) {
							// Check if the linked SBs are the same
							hasChanged = compareLinkedSb(currentChild, previousChild);
							if (hasChanged) {
								break topLoop;
							}
						} else if (currentChild.getNodeName().equals("linked-mod")) {
							// Check if the reference MODs are the same
							hasChanged = compareLinkedMod(currentChild, previousChild);
							if (hasChanged) {
								break topLoop;
							}
						}
					}
				} else {
					hasChanged = true;
					break topLoop;
				}

			} else if (XmlUtils.getFirstChildElement(currentLomItemNode).getNodeName().equals("mpm")) {

				if (currentLomChildren.size() == previousLomChildren.size()) {
					// Compare the linked SBs
					int j = 0;
					for (Node currentChild2 : currentLomChildren) {

						currentChild = currentChild2;
						previousChild = previousLomChildren.get(j);
						j++;
						if (currentChild.getNodeName().equals("linked-sb")) {
							hasChanged = compareLinkedSb(currentChild, previousChild);
							if (hasChanged) {
								break topLoop;
							}
						}
					}
				} else {
					hasChanged = true;
					break topLoop;
				}
			} else if (XmlUtils.getFirstChildElement(currentLomItemNode).getNodeName().equals("sb")) {
				// previousLom is already the matched child element, so its crit-rev is read
				// directly.
				if (!XmlUtils.getFirstChildElement(currentLomItemNode).getAttributes().getNamedItem("crit-rev")
						.getNodeValue().equals(previousLom.getAttributes().getNamedItem("crit-rev").getNodeValue())) {
					hasChanged = true;
					break topLoop;
				}
			}

		}

		// Check for lom items removed since the reference
		if (!hasChanged) {
			lomList = XmlUtils.getNodes(pManualPublishInfo.getProductmdataReferenceDocument(), "//lom/lom-item");
			topLoop: for (Node previousLomNode : lomList) {
				currentLomItemNode = previousLomNode;
				String critId = XmlUtils.getFirstChildElement(currentLomItemNode).getAttributes().getNamedItem("crit-id")
						.getNodeValue();
				Node currentLom = (XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(),
						"//lom/lom-item/*[@crit-id='" + critId + "']"));
				if (currentLom == null) {
					hasChanged = true;
					break topLoop;
				}
			}
		}

		if (hasChanged) {
			// create the revmark
			pManualPublishInfo.getRevmarksToGenerate().add(
					new Revmark("R", "//lom",
							Revmark.LOCATE_PRODUCT_MDATA_MDATA, true, "operator"));
		}

	}

	/**
	 * True when the linked MODs differ in count or in crit-id at any position. DOM getAttribute
	 * returns "" for a missing attribute, so a crit-id absent on both sides compares equal.
	 */
	private boolean compareLinkedMod(Node pCurrentChild, Node pPreviousChild) {
		boolean hasChanged = false;
		List<Element> currentModList = XmlUtils.getChildrenElement(pCurrentChild);
		List<Element> previousModList = XmlUtils.getChildrenElement(pPreviousChild);
		if (currentModList.size() == previousModList.size()) {
			int j = 0;
			for (Element currentMod : currentModList) {

				Element previousMod = previousModList.get(j);
				j++;

				if (!currentMod.getAttribute("crit-id").equals(previousMod.getAttribute("crit-id"))) {
					hasChanged = true;
					return hasChanged;
				}
			}
		} else {
			hasChanged = true;
			return hasChanged;
		}

		return hasChanged;
	}

	/**
	 * Same positional rule as compareLinkedMod, but crit-rev must match as well as crit-id.
	 */
	private boolean compareLinkedSb(Node pCurrentChild, Node pPreviousChild) {
		boolean hasChanged = false;
		List<Element> currentSbList = XmlUtils.getChildrenElement(pCurrentChild);
		List<Element> previousSbList = XmlUtils.getChildrenElement(pPreviousChild);
		if (currentSbList.size() == previousSbList.size()) {
			int j = 0;
			for (Element currentSb : currentSbList) {

				Element previousSb = previousSbList.get(j);
				j++;
				if (!currentSb.getAttribute("crit-id").equals(previousSb.getAttribute("crit-id"))
						|| !currentSb.getAttribute("crit-rev").equals(previousSb.getAttribute("crit-rev"))) {
					hasChanged = true;
					return hasChanged;
				}
			}
		} else {
			hasChanged = true;
			return hasChanged;
		}

		return hasChanged;
	}

	/**
	 * Effectivities are compared by position. Children other than effact, open-effact and effsch
	 * are compared by name only.
	 */
	private boolean compareAircraftRanges(Node pCurrentChild, Node pPreviousChild) {
		boolean hasChanged = false;
		List<Element> currentAcRangeList = XmlUtils.getChildrenElement(pCurrentChild);
		List<Element> previousAcRangeList = XmlUtils.getChildrenElement(pPreviousChild);
		if (currentAcRangeList.size() == previousAcRangeList.size()) {
			int j = 0;
			for (Node currentEff : currentAcRangeList) {

				Node previousEff = previousAcRangeList.get(j);
				j++;
				if (!currentEff.getNodeName().equals(previousEff.getNodeName())) {
					hasChanged = true;
					return hasChanged;

				} else {
					if (currentEff.getNodeName().equals("effact")) {
						hasChanged = compareEffectivity(currentEff, previousEff);
					} else if (currentEff.getNodeName().equals("open-effact")) {
						hasChanged = compareEffectivity(currentEff, previousEff);
					} else if (currentEff.getNodeName().equals("effsch")) {
						hasChanged = compareEffectivity(currentEff, previousEff);
					}
					if (hasChanged) {
						return hasChanged;
					}
				}

			}
		} else {
			hasChanged = true;
			return hasChanged;
		}

		return hasChanged;
	}

	/**
	 * Only the text of an aircraft-range first child is compared. Any other first child with the
	 * same name counts as unchanged.
	 */
	private boolean compareEffectivity(Node pCurrentEff, Node pPreviousEff) {
		boolean hasChanged = false;
		if (XmlUtils.getFirstChildElement(pCurrentEff).getNodeName()
				.equals(XmlUtils.getFirstChildElement(pPreviousEff).getNodeName())) {
			if (XmlUtils.getFirstChildElement(pCurrentEff).getNodeName().equals("aircraft-range")) {
				if (!XmlUtils.getFirstChildElement(pCurrentEff).getTextContent()
						.equals(XmlUtils.getFirstChildElement(pPreviousEff).getTextContent())) {
					hasChanged = true;
					return hasChanged;
				}
			}
		} else {
			hasChanged = true;
			return hasChanged;
		}

		return hasChanged;
	}

	/**
	 * Returns a LinkedHashMap will all the children of the PSL or group with the id pId. The key will be the
	 * id of the children and the value its type.
	 * 
	 * @param pId
	 * @param pType
	 * @param pDocument
	 * @return
	 * @throws Exception
	 */
	private LinkedHashMap<String, String> getOrderedListOfChildren(String pId, String pType, Document pDocument)
			throws Exception {
		// Holds direct children only, in document order. du-inv entries are keyed by their code
		// attribute, while psl and group use id. A duplicate key keeps its first position.
		LinkedHashMap<String, String> children = new LinkedHashMap<String, String>();
		if ("psl".equals(pType)) {
			Node fatherNode = XmlUtils.getNode(pDocument, "//psl[@id='" + pId + "']");
			NodeList childNodes = fatherNode.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				if ("psl".equals(child.getNodeName())) {
					children.put(child.getAttributes().getNamedItem("id").getNodeValue(), "psl");
				} else if ("group".equals(child.getNodeName())) {
					children.put(child.getAttributes().getNamedItem("id").getNodeValue(), "group");
				} else if ("du-inv".equals(child.getNodeName())) {
					children.put(child.getAttributes().getNamedItem("code").getNodeValue(), "du-inv");
				}

			}
			return children;

		} else if ("group".equals(pType)) {
			Node fatherNode = XmlUtils.getNode(pDocument, "//group[@id='" + pId + "']");
			NodeList childNodes = fatherNode.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				if ("du-inv".equals(child.getNodeName())) {
					children.put(child.getAttributes().getNamedItem("code").getNodeValue(), "du-inv");
				}

			}
			return children;
		} else {
			return children;
		}
	}

	/**
	 * Checks if elements have moved inside their father. Creates the revmark if needed.
	 * 
	 * @param pManualPublishInfo
	 * @param pCurrentStructuralElement
	 *            LinkedHashMap with the elements currently part of the structural element (Sorted)
	 * @param pPreviousStructuralElement
	 *            LinkedHashMap with the elements previously part of the structural element (Sorted)
	 * @param pFatherId
	 * @param pFatherType
	 */
	private void hasMoveInsideChildren(ManualPublishInfo pManualPublishInfo,
			LinkedHashMap<String, String> pCurrentStructuralElement,
			LinkedHashMap<String, String> pPreviousStructuralElement, String pFatherId, String pFatherType) {

		// delete the elements that are in only one of both maps
		// for example, deleted PSLs
		List<String> elementsToRemove = new ArrayList<String>();

		// Both maps are modified in place, so after this step they share the same key set, as
		// calculateMovedInsideElements requires.
		for (String id : pCurrentStructuralElement.keySet()) {
			if (!pPreviousStructuralElement.containsKey(id)) {
				elementsToRemove.add(id);
			}
		}

		for (String id : elementsToRemove) {
			pCurrentStructuralElement.remove(id);
		}

		elementsToRemove = new ArrayList<String>();
		for (String id : pPreviousStructuralElement.keySet()) {
			if (!pCurrentStructuralElement.containsKey(id)) {
				elementsToRemove.add(id);
			}
		}

		for (String id : elementsToRemove) {
			pPreviousStructuralElement.remove(id);
		}

		// Copies are passed because calculateMovedInsideElements empties the lists it receives.
		List<String> movedElements = calculateMovedInsideElements(new LinkedList<String>(
				pCurrentStructuralElement.keySet()), new LinkedList<String>(pPreviousStructuralElement.keySet()));

		for (String element : movedElements) {
			// The element type comes from the current map.
			createMoveInsideRevmark(pManualPublishInfo, element, pCurrentStructuralElement.get(element), pFatherId,
					pFatherType);
		}
	}

	/**
	 * Calculates the elements that have move between their father's other children.
	 * 
	 * @param pCurrentElements
	 *            LinkedList of the elements ids that are currently children of the element (sorted)
	 * @param pPreviousElements
	 *            LinkedList of the elements ids that were previously children of the element (sorted)
	 * @return List<String> with the ids of the elements that have moved.
	 */
	private List<String> calculateMovedInsideElements(LinkedList<String> pCurrentElements,
			LinkedList<String> pPreviousElements) {

		List<String> movedElements = new ArrayList<String>();
		List<String> unchangedElements = new ArrayList<String>();

		// Each pass removes at least one id from both lists, so the loop ends. It expects both
		// lists to hold the same ids, which hasMoveInsideChildren ensures. Example: current [A, B,
		// C], previous [B, C, A]. A is at index 2 in previous and B at index 1 in current, so the
		// else branch keeps B, reports A as moved and removes both. [C] then matches [C], and the
		// result is [A].
		while (pCurrentElements.size() != 0 && pPreviousElements.size() != 0) {

			String idCurrent = pCurrentElements.getFirst();
			String idPrevious = pPreviousElements.getFirst();

			if (idCurrent.equals(idPrevious)) {
				unchangedElements.add(idCurrent);
				pCurrentElements.pollFirst();
				pPreviousElements.pollFirst();

			} else {
				List<String> deleted = new ArrayList<String>();
				int diffIdPrevious = pCurrentElements.indexOf(idPrevious);
				int diffIdCurrent = pPreviousElements.indexOf(idCurrent);
				// Keep whichever head is displaced less and report as moved the elements that sit
				// before it in the other list. A tie is resolved in favour of idCurrent.
				if (diffIdCurrent == diffIdPrevious || diffIdCurrent < diffIdPrevious) {
					// the elements before idCurrent in the previous list are considered moved
					unchangedElements.add(idCurrent);
					for (int i = 0; i < diffIdCurrent; i++) {
						movedElements.add(pPreviousElements.get(i));
						deleted.add(pPreviousElements.get(i));
					}
					pCurrentElements.remove(idCurrent);
					pPreviousElements.remove(idCurrent);
					for (String id : deleted) {
						pCurrentElements.remove(id);
						pPreviousElements.remove(id);
					}

				} else {
					// the elements before idPrevious in the current list are considered moved
					unchangedElements.add(idPrevious);
					for (int i = 0; i < diffIdPrevious; i++) {
						movedElements.add(pCurrentElements.get(i));
						deleted.add(pCurrentElements.get(i));
					}
					pCurrentElements.remove(idPrevious);
					pPreviousElements.remove(idPrevious);
					for (String id : deleted) {
						pCurrentElements.remove(id);
						pPreviousElements.remove(id);
					}

				}

			}

		}
		return movedElements;
	}


	/**
	 * Method to list the elements deleted in metadata between reference document version and publishing document version.
	 * 
	 * @param pManualPublishInfo the publication information.
	 * @param pElementToCheck the current element (PSL, group or invariant) to check.
	 * @param pNodeToCheck the current node to check.
	 * @param pParentDeleted the nearest parent that can be used to generate with it the deleted revmark.
	 * @param pProductParentDeleted the product parent deleted to use with the parent deleted.
	 * @throws Exception exception thrown in case of functional error or some unexpected technical event.
	 */
	private void listDeletedElements(ManualPublishInfo pManualPublishInfo, ProductElement pElementToCheck, Node pNodeToCheck, ProductElement pParentDeleted,
			Product pProductParentDeleted) throws Exception {
		// Children are read from pNodeToCheck and looked up by identifier in the publishing
		// product document. A lookup miss means the element was deleted.
		if (pElementToCheck instanceof PSL) {
			PSL psl = (PSL) pElementToCheck;

			List<Node> childrenPsl = getChildrenPsl(pNodeToCheck);
			for (Node pslChildNode : childrenPsl) {
				PSL pslChild = getPSLFromNode(pslChildNode);

				// The XPath searches the whole publishing document. A PSL that was only moved
				// under another parent is found, so it does not count as deleted.
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//psl[@id='" + pslChild.getIdentifier() + "']");
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						// The condition above guarantees pProductParentDeleted is null here. The
						// PSL is not recorded as a deleted parent, so each nested deleted PSL gets
						// its own revmark.
						pManualPublishInfo.getRevmarksToGenerate().add(createDeletedPSLRevmark(pManualPublishInfo, psl, pProductParentDeleted, pslChild));
					}

					listDeletedElements(pManualPublishInfo, pslChild, pslChildNode, pParentDeleted, pProductParentDeleted);
				}
				if (node != null) {
					// The child still exists in the publishing document, so the deleted-parent
					// context is reset for its subtree.
					listDeletedElements(pManualPublishInfo, pslChild, pslChildNode, null, null);
				}
			}

			List<Node> childrenGDU = getChildrenGdu(pNodeToCheck);
			for (Node gduChildNode : childrenGDU) {
				GDU groupChild = getGDUFromNode(gduChildNode);

				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//group[@id='" + groupChild.getIdentifier() + "']");
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						pManualPublishInfo.getRevmarksToGenerate().add(createDeletedGDURevmark(pManualPublishInfo, psl, groupChild));
						// Recording the PSL as the deleted parent makes the recursive call below
						// skip revmarks for this group's own deleted descendants. Solutions under
						// them are marked against this PSL instead.
						pParentDeleted = psl;
					}

					listDeletedElements(pManualPublishInfo, groupChild, gduChildNode, pParentDeleted, pProductParentDeleted);
				}
				if (node != null) {
					listDeletedElements(pManualPublishInfo, groupChild, gduChildNode, null, null);
				}
			}

			List<Node> childrenInvariant = getChildrenInvariant(pNodeToCheck);
			for (Node invariantChildNode : childrenInvariant) {
				Invariant invariantChild = getInvariantFromNode(invariantChildNode);

				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//du-inv[@code='" + invariantChild.getIdentifier() + "']");
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						pManualPublishInfo.getRevmarksToGenerate().add(createDeletedInvariantRevmark(pManualPublishInfo, psl, invariantChild));
						pParentDeleted = psl;
					}

					listDeletedElements(pManualPublishInfo, invariantChild, invariantChildNode, pParentDeleted, pProductParentDeleted);
				}
				if (node != null) {
					listDeletedElements(pManualPublishInfo, invariantChild, invariantChildNode, null, null);
				}
			}

		} else if (pElementToCheck instanceof GDU) {
			GDU gdu = (GDU) pElementToCheck;

			List<Node> childrenInvariant = getChildrenInvariant(pNodeToCheck);
			for (Node invariantChildNode : childrenInvariant) {
				Invariant invariantChild = getInvariantFromNode(invariantChildNode);

				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//du-inv[@code='" + invariantChild.getIdentifier() + "']");
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						pManualPublishInfo.getRevmarksToGenerate().add(createDeletedInvariantRevmark(pManualPublishInfo, gdu, invariantChild));
						pParentDeleted = gdu;
					}

					listDeletedElements(pManualPublishInfo, invariantChild, invariantChildNode, pParentDeleted, pProductParentDeleted);
				}
				if (node != null) {
					listDeletedElements(pManualPublishInfo, invariantChild, invariantChildNode, null, null);
				}
			}
		} else if (pElementToCheck instanceof Invariant) {
			Invariant invariant = (Invariant) pElementToCheck;

			List<Node> childrenSolution = getChildrenSolution(pNodeToCheck);
			for (Node solutionNode : childrenSolution) {
				SolutionForDiff solution = getSolutionFromNode(solutionNode);

				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//du-sol[@code='" + solution.getIdentifier() + "']");
				// Solutions are the leaves, so there is no recursion below this point. A missing
				// solution is marked against the invariant when no ancestor was deleted. Otherwise
				// it is marked against the nearest deleted parent passed down.
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								createDeletedSolutionRevmark(pManualPublishInfo, invariant, null, solution));
					} else {
						pManualPublishInfo.getRevmarksToGenerate().add(
								createDeletedSolutionRevmark(pManualPublishInfo, pParentDeleted, pProductParentDeleted, solution));
					}
				}
			}
		}
	}

	/**
	 * Method to list the elements added or modified in metadata between reference document version and publishing document version.
	 * 
	 * @param pManualPublishInfo the publication information.
	 * @param pElementBO the current element (PSL, group or invariant) to check.
	 * @param pIsNewParent true if it is a new parent, otherwise false.
	 * @param pElementNode the current node to check.
	 * @throws Exception exception thrown in case of functional error or some unexpected technical event.
	 */
	private void listModifiedElements(ManualPublishInfo pManualPublishInfo, ProductElement pElementBO, boolean pIsNewParent, Node pElementNode)
			throws Exception {
		// This mirrors listDeletedElements. Children of pElementNode are looked up in the
		// reference document, and a miss means the element is new.
		if (pElementBO instanceof PSL) {
			PSL pslBO = (PSL) pElementBO;

			List<Node> pslChildren = getChildrenPsl(pElementNode);
			for (Node pslChildNode : pslChildren) {
				PSL pslChildBO = getPSLFromNode(pslChildNode);

				boolean isNew = false;
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//psl[@id='" + pslChildBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//psl[@id='" + pslChildBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					// A parent that is itself new already carries an "N" revmark, so it gets no
					// extra "R" revmark.
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//psl[@id='" + pslBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					isNew = true;
				} else {
					Node referenceParentNode = node.getParentNode();
					// The element is treated as unmoved only when its reference parent has the
					// same element name and the same id as the current parent. Any other reference
					// parent produces move revmarks.
					if ("psl".equals(referenceParentNode.getNodeName())
							&& referenceParentNode.getAttributes().getNamedItem("id").getNodeValue().equals(pslBO.getIdentifier())) {
						/*
						 * no moved element
						 */
					} else {
						createMoveRevmarks(pManualPublishInfo, pslChildBO, referenceParentNode, pslBO, null);
					}

					// check if psl is modified
					checkModifiedPSL(pManualPublishInfo, pslChildBO, node);
					// Only PSLs and groups are recorded here. Invariants below are checked but
					// never added to this map.
					pManualPublishInfo.getElementsToCheck().put(pslChildBO.getIdentifier(), "psl");
				}

				// isNew is passed down so that children of a new element do not also mark this
				// element as revised.
				listModifiedElements(pManualPublishInfo, pslChildBO, isNew, pslChildNode);
			}

			List<Node> groupChildren = getChildrenGdu(pElementNode);
			for (Node gduNode : groupChildren) {
				GDU groupChildBO = getGDUFromNode(gduNode);
				// The PSL is added once per group or invariant child. A PSL with only PSL children
				// is never recorded here.
				pManualPublishInfo.getFinalPsls().add(pslBO.getIdentifier());

				boolean isNew = false;
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//group[@id='" + groupChildBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//group[@id='" + groupChildBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//psl[@id='" + pslBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					isNew = true;
				} else {
					Node referenceParentNode = node.getParentNode();
					if ("psl".equals(referenceParentNode.getNodeName())
							&& referenceParentNode.getAttributes().getNamedItem("id").getNodeValue().equals(pslBO.getIdentifier())) {
						/*
						 * no moved element
						 */
					} else {
						createMoveRevmarks(pManualPublishInfo, groupChildBO, referenceParentNode, pslBO, null);
					}

					// check if group is modified
					checkModifiedGroup(pManualPublishInfo, groupChildBO, node);
					pManualPublishInfo.getElementsToCheck().put(groupChildBO.getIdentifier(), "group");
				}

				listModifiedElements(pManualPublishInfo, groupChildBO, isNew, gduNode);
			}

			List<Node> invChildren = getChildrenInvariant(pElementNode);
			for (Node invariantChildNode : invChildren) {
				Invariant invariantChildBO = getInvariantFromNode(invariantChildNode);
				pManualPublishInfo.getFinalPsls().add(pslBO.getIdentifier());

				boolean isNew = false;
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//du-inv[@code='" + invariantChildBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//du-inv[@code='" + invariantChildBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//psl[@id='" + pslBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					isNew = true;
				} else {
					Node referenceParentNode = node.getParentNode();
					if ("psl".equals(referenceParentNode.getNodeName())
							&& referenceParentNode.getAttributes().getNamedItem("id").getNodeValue().equals(pslBO.getIdentifier())) {
						/*
						 * no moved element
						 */
					} else {
						createMoveRevmarks(pManualPublishInfo, invariantChildBO, referenceParentNode, pslBO, null);
					}

					// check if invariant is modified
					checkModifiedInvariant(pManualPublishInfo, invariantChildBO, node);
				}

				listModifiedElements(pManualPublishInfo, invariantChildBO, isNew, invariantChildNode);
			}

		} else if (pElementBO instanceof GDU) {
			GDU groupBO = (GDU) pElementBO;

			List<Node> invChildren = getChildrenInvariant(pElementNode);
			for (Node invariantChildNode : invChildren) {
				Invariant invariantChildBO = getInvariantFromNode(invariantChildNode);

				boolean isNew = false;
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//du-inv[@code='" + invariantChildBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//du-inv[@code='" + invariantChildBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//group[@id='" + groupBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					isNew = true;
				} else {
					Node referenceParentNode = node.getParentNode();
					if ("group".equals(referenceParentNode.getNodeName())
							&& referenceParentNode.getAttributes().getNamedItem("id").getNodeValue().equals(groupBO.getIdentifier())) {
						/*
						 * no moved element
						 */
					} else {
						createMoveRevmarks(pManualPublishInfo, invariantChildBO, referenceParentNode, groupBO, null);
					}

					// check if invariant is modified
					checkModifiedInvariant(pManualPublishInfo, invariantChildBO, node);
				}

				listModifiedElements(pManualPublishInfo, invariantChildBO, isNew, invariantChildNode);
			}

		} else if (pElementBO instanceof Invariant) {
			Invariant invariantBO = (Invariant) pElementBO;
			List<Node> solutionChildren = getChildrenSolution(pElementNode);
			for (Node solutionNode : solutionChildren) {
				SolutionForDiff solutionBO = getSolutionFromNode(solutionNode);

				// Solutions are checked only for new or modified content. Unlike the other element
				// types, they get no move revmarks.
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//du-sol[@code='" + solutionBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//du-sol[@code='" + solutionBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//du-inv[@code='" + invariantBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					
					// remove du-prev-revdate attribute and content-revisions in the solution metadata file
					File muFile = new File(new File(new File(pManualPublishInfo.getRootOutputFolder(), "productToPublish"), pManualPublishInfo.getMuFolderPath()), solutionBO.getIdentifier() + "_mdata.xml");
					Document dumdataDocument = XmlUtils.getDocumentFromFile(muFile);
					boolean dumdataModified = false;
					
					Node dumdataNode = XmlUtils.getNode(dumdataDocument, "//dumdata[@code='" + solutionBO.getIdentifier() + "']");
					// A solution absent from the reference gets its du-prev-revdate attribute and
					// content-revisions element removed, but only where they are present.
					if (dumdataNode != null) {
						Node date = dumdataNode.getAttributes().getNamedItem("du-prev-revdate");
						if (date != null) {
							dumdataNode.getAttributes().removeNamedItem("du-prev-revdate");
							dumdataModified = true;
						}
					}
					Node revisionsNode = XmlUtils.getNode(dumdataDocument, "//revisions/content-revisions");
					if (revisionsNode != null) {
						revisionsNode.getParentNode().removeChild(revisionsNode);
						dumdataModified = true;
					}
					
					// The file is rewritten only when something was removed. When it is rewritten,
					// the doctype declaration is set from the product's "du-metadata" system and
					// public identifiers.
					if (dumdataModified) {
						Map<String, String> outputProperties = new HashMap<String, String>();
						String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pManualPublishInfo.getProductId(), "du-metadata");
						String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pManualPublishInfo.getProductId(), "du-metadata");
				
						XmlUtils.cleanSpaces(dumdataDocument);
						outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
						outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);
						XmlUtils.saveDocumentIntoFile(dumdataDocument, muFile, outputProperties);
					}
				} else {
					// check if solution is modified
					checkModifiedSolution(pManualPublishInfo, solutionBO, node);
				}
			}
		}
	}

	/**
	 * Method to compare the aircraft lists of the reference and published product metadata and to create the matching revmarks.
	 * 
	 * @param pManualPublishInfo the publication information.
	 * @throws Exception exception thrown in case of functional error or some unexpected technical event.
	 */
	private void compareAAT(ManualPublishInfo pManualPublishInfo) throws Exception {
		// Aircraft are matched by MSN alone, using nested loops over both lists. When MSNs repeat,
		// the first match wins.
		List<String> deletedAircrafts = new ArrayList<String>();
		List<String> createdAircrafts = new ArrayList<String>();
		boolean hasAircraftChanged = false;
		List<Aircraft> aircraftsReference = getAircraftsOfDocument(pManualPublishInfo.getProductmdataReferenceDocument());
		List<Aircraft> aircraftsToPublish = getAircraftsOfDocument(pManualPublishInfo.getProductmdataDocument());

		// aircrafts of the reference missing in the published document
		for (Aircraft aircraftItemBO : aircraftsReference) {
			boolean found = false;
			for (Aircraft newAircraftItemBO : aircraftsToPublish) {
				if (aircraftItemBO.getMsn().equals(newAircraftItemBO.getMsn())) {
					found = true;
					break;
				}
			}
			if (!found) {
				// A deleted aircraft gets no per-item revmark, because its element does not exist
				// in the published document. It appears only in the highlight on the aat revmark.
				deletedAircrafts.add(aircraftItemBO.getMsn());
			}
		}

		// aircrafts of the published document, new or modified
		for (Aircraft aircraftItemBO : aircraftsToPublish) {
			boolean found = false;
			for (Aircraft oldAircraftItemBO : aircraftsReference) {
				if (!aircraftItemBO.getMsn().equals(oldAircraftItemBO.getMsn())) {
					continue;
				}
				found = true;
				// An aircraft present in both documents gets an "R" revmark only when
				// checkModifiedAircraft reports a difference.
				if (checkModifiedAircraft(aircraftItemBO, oldAircraftItemBO)) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("R", "//aircraft-item[@msn='" + aircraftItemBO.getMsn() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_MDATA, false, "operator"));
					hasAircraftChanged = true;
				}
				break;
			}
			if (!found) {
				createdAircrafts.add(aircraftItemBO.getMsn());
				pManualPublishInfo.getRevmarksToGenerate().add(
						new Revmark("N", "//aircraft-item[@msn='" + aircraftItemBO.getMsn() + "']",
								Revmark.LOCATE_PRODUCT_MDATA_MDATA, false, "operator"));
			}
		}

		// The aat element is marked revised on any change. A highlight listing created and deleted
		// MSNs is attached only when the set of aircraft changed, not for pure modifications.
		if (hasAircraftChanged || !deletedAircrafts.isEmpty() || !createdAircrafts.isEmpty()) {
			Revmark rev = new Revmark("R", "//aat", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true, "operator");
			if (!deletedAircrafts.isEmpty() || !createdAircrafts.isEmpty()) {
				HighlightEffect hl = createHighlightEffect(pManualPublishInfo, createdAircrafts, deletedAircrafts, false, false);
				rev.addHighlight(hl);
			}
			pManualPublishInfo.getRevmarksToGenerate().add(rev);
		}
	}

	/**
	 * Method to check if an aircraft is modified between the reference and the published manual.
	 * 
	 * @param pAircraftItemBO the aircraft to publish.
	 * @param pOldAircraftItemBO the aircraft in the reference manual.
	 * @return true if the ACN, the model or the FSNs differ, otherwise false.
	 */
	private boolean checkModifiedAircraft(Aircraft pAircraftItemBO, Aircraft pOldAircraftItemBO) {
		// This is a null-aware comparison: two null ACNs are equal, and null against non-null is a
		// change.
		if (pAircraftItemBO.getAcn() == null && pOldAircraftItemBO.getAcn() != null
				|| pAircraftItemBO.getAcn() != null && pOldAircraftItemBO.getAcn() == null
				|| pAircraftItemBO.getAcn() != null && pOldAircraftItemBO.getAcn() != null
						&& !pAircraftItemBO.getAcn().equals(pOldAircraftItemBO.getAcn())) {
			return true;
		}
		// The same null-aware rule applies to the aircraft model.
		if (pAircraftItemBO.getAircraftModel() == null && pOldAircraftItemBO.getAircraftModel() != null
				|| pAircraftItemBO.getAircraftModel() != null && pOldAircraftItemBO.getAircraftModel() == null
				|| pAircraftItemBO.getAircraftModel() != null && pOldAircraftItemBO.getAircraftModel() != null
						&& !pAircraftItemBO.getAircraftModel().equals(pOldAircraftItemBO.getAircraftModel())) {
			return true;
		}
		List<FSN> referenceFsns = pOldAircraftItemBO.getFsns();
		List<FSN> toPublishFsn = pAircraftItemBO.getFsns();
		// Lists of different sizes are always a change, so the loop below only has to match each
		// published FSN against the reference.
		if (referenceFsns.size() != toPublishFsn.size()) {
			return true;
		}
		// Each published FSN must exist in the reference with the same customer code. For example,
		// reference [A/c1, B/c2] against published [A/c1, B/c3] returns true because of B's code.
		for (FSN fsn : toPublishFsn) {
			boolean found = false;
			for (FSN referenceFsn : referenceFsns) {
				if (!referenceFsn.getFsn().equals(fsn.getFsn())) {
					continue;
				}
				found = true;
				if (!referenceFsn.getCustomerCode().equals(fsn.getCustomerCode())) {
					return true;
				}
				break;
			}
			if (!found) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Builds one Aircraft per aircraft-item anywhere in the document. "msn" and "aircraft-model"
	 * are required, and "acn" is optional.
	 */
	public List<Aircraft> getAircraftsOfDocument(Document productMetadataDocument) throws ServiceException {

		List<Aircraft> aircrafts = new ArrayList<Aircraft>();

		try {
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMetadataDocument, "//aircraft-item");

			for (Node aircraftItem : aircraftsNodes) {
				Aircraft ac = new Aircraft();
				ac.setMsn(aircraftItem.getAttributes().getNamedItem("msn").getNodeValue());

				if (aircraftItem.getAttributes().getNamedItem("acn") != null) {
					ac.setAcn(aircraftItem.getAttributes().getNamedItem("acn").getNodeValue());
				}

				ac.setAircraftModel(aircraftItem.getAttributes().getNamedItem("aircraft-model").getNodeValue());

				NodeList fsnsNodes = aircraftItem.getChildNodes();

				// Only direct "fsn" children are read, and each must have both "fsn" and
				// "cus-code" attributes.
				for (int i = 0; i < fsnsNodes.getLength(); i++) {
					Node fsnNode = fsnsNodes.item(i);
					if ("fsn".equals(fsnNode.getNodeName())) {
						FSN fsn = new FSN();
						fsn.setFsn(fsnNode.getAttributes().getNamedItem("fsn").getNodeValue());
						fsn.setCustomerCode(fsnNode.getAttributes().getNamedItem("cus-code").getNodeValue());

						ac.getFsns().add(fsn);
					}
				}

				aircrafts.add(ac);
			}

		} catch (Exception e) {
			e.printStackTrace();

			throw new ServiceException(e.getMessage());
		}

		return aircrafts;
	}

	private PSL getPSLFromNode(Node pPslNode) throws Exception {
		PSL psl = new PSL();
		psl.setId(pPslNode.getAttributes().getNamedItem("id").getNodeValue());
		psl.setCode(pPslNode.getAttributes().getNamedItem("pslcode").getNodeValue());
		// The "id" attribute fills both the id and the identifier.
		psl.setIdentifier(pPslNode.getAttributes().getNamedItem("id").getNodeValue());

		if (pPslNode.getAttributes().getNamedItem("pslcodetype") != null) {
			psl.setCodeType(pPslNode.getAttributes().getNamedItem("pslcodetype").getNodeValue());
		}

		if (pPslNode.getAttributes().getNamedItem("revdate-closed") != null) {
			psl.setCloseRevdate(XmlUtils.convertXmlToDate(pPslNode.getAttributes().getNamedItem("revdate-closed").getNodeValue()));
		}

		if (pPslNode.getAttributes().getNamedItem("revdate-open") != null) {
			psl.setOpenRevdate(XmlUtils.convertXmlToDate(pPslNode.getAttributes().getNamedItem("revdate-open").getNodeValue()));
		}

		// A title is taken only if it is the first child element. A title in any other position is
		// ignored.
		Node titleNode = XmlUtils.getFirstChildElement(pPslNode);
		if (titleNode != null && "title".equals(titleNode.getNodeName())) {
			psl.setTitle(titleNode.getTextContent());
		}

		return psl;
	}

	private GDU getGDUFromNode(Node pGduNode) throws Exception {
		GDU gdu = new GDU();
		gdu.setCode(pGduNode.getAttributes().getNamedItem("groupcode").getNodeValue());
		gdu.setIdentifier(pGduNode.getAttributes().getNamedItem("id").getNodeValue());

		Node titleNode = XmlUtils.getFirstChildElement(pGduNode);
		if (titleNode != null && "title".equals(titleNode.getNodeName())) {
			gdu.setTitle(titleNode.getTextContent());
		}

		return gdu;
	}

	private Invariant getInvariantFromNode(Node pInvNode) throws Exception {
		Invariant inv = new Invariant();
		inv.setIdentifier(pInvNode.getAttributes().getNamedItem("code").getNodeValue());

		if (pInvNode.getAttributes().getNamedItem("func-code") != null) {
			inv.setFuncCode(pInvNode.getAttributes().getNamedItem("func-code").getNodeValue());
		}

		if (pInvNode.getAttributes().getNamedItem("proc-nbr") != null) {
			inv.setProcNumber(pInvNode.getAttributes().getNamedItem("proc-nbr").getNodeValue());
		}
		Node titleNode = XmlUtils.getFirstChildElement(pInvNode);
		if (titleNode != null && "title".equals(titleNode.getNodeName())) {
			inv.setTitle(titleNode.getTextContent());
		}

		return inv;
	}

	private SolutionForDiff getSolutionFromNode(Node pSolutionNode) throws Exception {
		SolutionForDiff solution = new SolutionForDiff();
		solution.setIdentifier(pSolutionNode.getAttributes().getNamedItem("code").getNodeValue());

		NodeList children = pSolutionNode.getChildNodes();

		// All direct children are scanned. If several titles appear, the last one wins. Both
		// reference kinds must have a "revdate" attribute.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if ("title".equals(child.getNodeName())) {
				solution.setTitle(child.getTextContent());
			} else if ("sol-content-ref".equals(child.getNodeName())) {
				solution.setContentDate(XmlUtils.convertXmlToDate(child.getAttributes().getNamedItem("revdate").getNodeValue()));
			} else if ("sol-mdata-ref".equals(child.getNodeName())) {
				solution.setMetadataDate(XmlUtils.convertXmlToDate(child.getAttributes().getNamedItem("revdate").getNodeValue()));
			}
		}

		return solution;
	}

	/**
	 * Returns direct children only, in document order, matched by exact node name. Text and
	 * comment nodes never match. An empty list is returned if there are none.
	 */
	private List<Node> getChildrenPsl(Node pParentNode) throws Exception {
		List<Node> pslChildren = new ArrayList<Node>();

		NodeList children = pParentNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("psl")) {
				pslChildren.add(child);
			}
		}

		return pslChildren;
	}

	private List<Node> getChildrenGdu(Node pParentNode) throws Exception {
		List<Node> gduChildren = new ArrayList<Node>();

		NodeList children = pParentNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("group")) {
				gduChildren.add(child);
			}
		}

		return gduChildren;
	}

	private List<Node> getChildrenInvariant(Node pParentNode) throws Exception {
		List<Node> invChildren = new ArrayList<Node>();

		NodeList children = pParentNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("du-inv")) {
				invChildren.add(child);
			}
		}

		return invChildren;
	}

	private List<Node> getChildrenSolution(Node pParentNode) throws Exception {
		List<Node> solChildren = new ArrayList<Node>();

		NodeList children = pParentNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("du-sol")) {
				solChildren.add(child);
			}
		}

		return solChildren;
	}

	private Revmark createDeletedSolutionRevmark(ManualPublishInfo pManualPublishInfo, ProductElement pParentElement, Product pProductParent,
			SolutionForDiff pSolution) {

		Revmark revmark = null;

		// A null parent element means the solution sits directly under the product, so the
		// product-level revmark is used.
		if (pParentElement != null) {
			if (pParentElement instanceof PSL) {
				PSL parent = (PSL) pParentElement;
				revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(parent.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else if (pParentElement instanceof GDU) {
				GDU parent = (GDU) pParentElement;
				revmark = new Revmark("R", new StringBuilder("//group[@id='").append(parent.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else if (pParentElement instanceof Invariant) {
				Invariant parent = (Invariant) pParentElement;
				// Invariants are located by their "code" attribute, while psl and group are
				// located by "id". For example, code "X" gives "//du-inv[@code='X']".
				revmark = new Revmark("R", new StringBuilder("//du-inv[@code='").append(parent.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			}
		} else {
			revmark = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		}

		// The highlight is built with the product revision date, then gets the solution's content
		// date as its own revdate.
		HighlightDel hl = new HighlightDel(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), pSolution.getIdentifier(), "du-sol",
				pSolution.getIdentifier(), null, pSolution.getTitle());
		hl.setRevdate(pSolution.getContentDate());

		revmark.addHighlight(hl);

		return revmark;
	}

	private Revmark createDeletedInvariantRevmark(ManualPublishInfo pManualPublishInfo, ProductElement pParentElement,
			Invariant pInvariant) {
		Revmark revmark = null;

		if (pParentElement instanceof PSL) {
			PSL parent = (PSL) pParentElement;
			revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(parent.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		} else {
			GDU parent = (GDU) pParentElement;
			revmark = new Revmark("R", new StringBuilder("//group[@id='").append(parent.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");

		}

		Highlight hl = new HighlightDel(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), pInvariant.getIdentifier(),
				"du-inv", pInvariant.getIdentifier(), null, pInvariant.getTitle());
		revmark.addHighlight(hl);

		return revmark;
	}

	private Revmark createDeletedGDURevmark(ManualPublishInfo pManualPublishInfo, PSL pGroupParent, GDU pGroupDeleted) {
		Revmark revmark = null;

		revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(pGroupParent.getIdentifier()).append("']").toString(),
				Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");

		// The highlight is keyed by the group identifier and also carries the group code.
		Highlight hl = new HighlightDel(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), pGroupDeleted.getIdentifier(), "group",
				pGroupDeleted.getCode(), null, pGroupDeleted.getTitle());
		revmark.addHighlight(hl);

		return revmark;
	}

	private Revmark createDeletedPSLRevmark(ManualPublishInfo pManualPublishInfo, PSL pPslParent, Product pProductParent, PSL pDeletedPsl) {
		Revmark revmark = null;

		// A product parent takes precedence. When it is null, pPslParent must be set.
		if (pProductParent != null) {
			revmark = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		} else {
			revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(pPslParent.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");

		}

		Highlight hl = new HighlightDel(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), pDeletedPsl.getIdentifier(), "psl",
				pDeletedPsl.getCode(), null, pDeletedPsl.getTitle());
		revmark.addHighlight(hl);

		return revmark;
	}

	private void createMoveRevmarks(ManualPublishInfo pManualPublishInfo, ProductElement pMovedBO, Node pReferenceParentNode,
			ProductElement pPublishParentBO, Product pPublishProductParent) throws Exception {
		Revmark revmarkOldParent = null;
		Revmark revmarkParent = null;
		String elemId = null;
		String elemIdType = null;
		String idFrom = null;
		String idFromType = null;
		String idTo = null;
		String idToType = null;

		if ("psl".equals(pReferenceParentNode.getNodeName())) {
			String pslId = pReferenceParentNode.getAttributes().getNamedItem("id").getNodeValue();

			idFromType = "psl";
			idFrom = pslId;

			// If the old parent psl survives in the product document, it carries the revmark
			// itself. Otherwise the revmark goes on its nearest surviving ancestor.
			if (XmlUtils.getNode(pManualPublishInfo.getProductDocument(), new StringBuilder("//psl[@id='").append(pslId).append("']").toString()) != null) {
				revmarkOldParent = new Revmark("R", new StringBuilder("//psl[@id='").append(pslId).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else {
				revmarkOldParent = getFirstExistingAncestor(pReferenceParentNode, pManualPublishInfo.getProductDocument());
			}
		} else if ("group".equals(pReferenceParentNode.getNodeName())) {
			String groupId = pReferenceParentNode.getAttributes().getNamedItem("id").getNodeValue();

			idFromType = "group";
			idFrom = groupId;

			if (XmlUtils.getNode(pManualPublishInfo.getProductDocument(), new StringBuilder("//group[@id='").append(groupId).append("']").toString()) != null) {
				revmarkOldParent = new Revmark("R", new StringBuilder("//group[@id='").append(groupId).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else {
				revmarkOldParent = getFirstExistingAncestor(pReferenceParentNode, pManualPublishInfo.getProductDocument());
			}
		}

		else {
			String productCode = pReferenceParentNode.getAttributes().getNamedItem("code").getNodeValue();

			idFromType = "anchor";
			idFrom = productCode;

			revmarkOldParent = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		}

		// A publish-side element parent takes precedence over the product parent. If both are
		// null, no destination revmark is made and only the old parent records the move.
		if (pPublishParentBO != null) {
			if (pPublishParentBO instanceof PSL) {
				PSL psl = (PSL) pPublishParentBO;

				idTo = psl.getIdentifier();
				idToType = "psl";

				revmarkParent = new Revmark("R", new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else if (pPublishParentBO instanceof GDU) {
				GDU gdu = (GDU) pPublishParentBO;

				idTo = gdu.getIdentifier();
				idToType = "group";

				revmarkParent = new Revmark("R", new StringBuilder("//group[@id='").append(gdu.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			}
		} else if (pPublishProductParent != null) {
			idToType = "anchor";
			idTo = pPublishProductParent.getCode();

			revmarkParent = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		}

		// The moved element gets its own "M" revmark, queued on the publish info. The "R" revmarks
		// for the old and new parents go through RevisionUtils instead.
		if (pMovedBO instanceof PSL) {
			PSL psl = (PSL) pMovedBO;
			elemId = psl.getIdentifier();
			elemIdType = "psl";

			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("M", new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
		} else if (pMovedBO instanceof GDU) {
			GDU gdu = (GDU) pMovedBO;
			elemId = gdu.getIdentifier();
			elemIdType = "group";

			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("M", new StringBuilder("//group[@id='").append(gdu.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
		} else if (pMovedBO instanceof Invariant) {
			Invariant inv = (Invariant) pMovedBO;
			elemId = inv.getIdentifier();
			elemIdType = "du-inv";

			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("M", new StringBuilder("//du-inv[@code='").append(inv.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
		}

		// One HighlightMove records both the source and the destination. The same instance is
		// attached to the old-parent and new-parent revmarks, so both sides of the move describe
		// it identically.
		HighlightMove hlMove = new HighlightMove(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), elemId, elemIdType, null, idFrom,
				idFromType, idTo, idToType);

		if (revmarkOldParent != null) {

			revmarkOldParent.addHighlight(hlMove);

			RevisionUtils.createMoveRevmarkForDiff(revmarkOldParent, pManualPublishInfo.getProductmdataDocument());
		}

		if (revmarkParent != null) {

			revmarkParent.addHighlight(hlMove);

			RevisionUtils.createMoveRevmarkForDiff(revmarkParent, pManualPublishInfo.getProductmdataDocument());
		}
	}

	private Revmark getFirstExistingAncestor(Node pReferenceParentNode, Document pProductToPublishDocument) throws Exception {
		Revmark revmark = null;

		Node parent = pReferenceParentNode.getParentNode();

		// Walks up until an ancestor still present in the published document is found; anything else falls back to the product
		while (revmark == null) {

			if ("psl".equals(parent.getNodeName())) {
				String pslId = parent.getAttributes().getNamedItem("id").getNodeValue();
				if (XmlUtils.getNode(pProductToPublishDocument, new StringBuilder("//psl[@id='").append(pslId).append("']").toString()) != null) {
					revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(pslId).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
				}
			} else if ("group".equals(parent.getNodeName())) {
				String groupId = parent.getAttributes().getNamedItem("id").getNodeValue();
				if (XmlUtils.getNode(pProductToPublishDocument, new StringBuilder("//group[@id='").append(groupId).append("']").toString()) != null) {
					revmark = new Revmark("R", new StringBuilder("//group[@id='").append(groupId).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
				}
			} else if ("du-inv".equals(parent.getNodeName())) {
				String invId = parent.getAttributes().getNamedItem("code").getNodeValue();
				if (XmlUtils.getNode(pProductToPublishDocument, new StringBuilder("//du-inv[@code='").append(invId).append("']").toString()) != null) {
					revmark = new Revmark("R", new StringBuilder("//du-inv[@code='").append(invId).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
				}

			} else {
				revmark = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			}

			parent = parent.getParentNode();

		}

		return revmark;
	}


	/**
	 * Compares func-code, proc-nbr and title of the reference node with the invariant. A value
	 * missing from the reference counts as changed only when the invariant has one.
	 */
	private void checkModifiedInvariant(ManualPublishInfo pManualPublishInfo, final Invariant pInvBO,
			final Node pNodeReference) {

		boolean hasChanged = false;

		// Process the attribute "func-code"
		final Node funcCodeAttr = pNodeReference.getAttributes().getNamedItem("func-code"); //$NON-NLS-1$
		if (funcCodeAttr != null) {
			final String funcCodeReference = funcCodeAttr.getNodeValue();
			if (!funcCodeReference.equals(pInvBO.getFuncCode())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/@func-code", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		} else {
			if (pInvBO.getFuncCode() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/@func-code", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		}

		// Process the attribute "proc-nbr"
		final Node procNbrAttr = pNodeReference.getAttributes().getNamedItem("proc-nbr"); //$NON-NLS-1$
		if (procNbrAttr != null) {
			final String procNbrReference = procNbrAttr.getNodeValue();
			if (!procNbrReference.equals(pInvBO.getProcNumber())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/@proc-nbr", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		} else {
			if (pInvBO.getProcNumber() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/@proc-nbr", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		}

		// Process the element "title"
		final Node invTitleNode = pNodeReference.getFirstChild();
		// The title is taken from the first child node, so the reference node must have one. An
		// empty reference title is treated like a missing one: a revmark follows whenever the
		// invariant has any title.
		if ((invTitleNode.getTextContent() != null) && (!invTitleNode.getTextContent().isEmpty())) {
			final String invTitleReference = invTitleNode.getTextContent();
			if (!invTitleReference.equals(pInvBO.getTitle())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, //$NON-NLS-1$
						false, "operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		} else {
			if (pInvBO.getTitle() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, //$NON-NLS-1$
						false, "operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		}

		// One element-level revmark follows the attribute-level ones, however many attributes
		// changed. The attribute marks pass false and this one passes true.
		if (hasChanged) {
			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", //$NON-NLS-1$
					"//du-inv[@code='" + pInvBO.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, //$NON-NLS-1$ //$NON-NLS-2$
					"operator")); //$NON-NLS-1$
		}
	}

	/**
	 * Like the invariant check but for groupcode and title, keeping the old values for a rename
	 * highlight.
	 */
	private void checkModifiedGroup(ManualPublishInfo pManualPublishInfo, final GDU pGroupBO,
			final Node pNodeReference) {

		boolean hasChanged = false;
		String oldCode = null;
		String oldTitle = null;

		// Process the attribute "groupcode"
		final Node groupCodeAttr = pNodeReference.getAttributes().getNamedItem("groupcode"); //$NON-NLS-1$
		if (groupCodeAttr != null) {
			final String groupCodeReference = groupCodeAttr.getNodeValue();
			if (!groupCodeReference.equals(pGroupBO.getCode())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//group[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pGroupBO.getIdentifier() + "']/@groupcode", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldCode = groupCodeReference;
			}
		} else {
			if (pGroupBO.getCode() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//group[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pGroupBO.getIdentifier() + "']/@groupcode", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldCode = ""; //$NON-NLS-1$
			}
		}

		// Process the element "title"
		final Node groupTitleNode = pNodeReference.getFirstChild();
		if ((groupTitleNode.getTextContent() != null) && (!groupTitleNode.getTextContent().isEmpty())) {
			final String groupTitleReference = groupTitleNode.getTextContent();
			if (!groupTitleReference.equals(pGroupBO.getTitle())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//group[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pGroupBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldTitle = groupTitleReference;
			}
		} else {
			if (pGroupBO.getTitle() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//group[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pGroupBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldTitle = ""; //$NON-NLS-1$
			}
		}

		if (hasChanged) {
			final Revmark rev = new Revmark("R", //$NON-NLS-1$
					"//group[@id='" + pGroupBO.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, //$NON-NLS-1$ //$NON-NLS-2$
					"operator"); //$NON-NLS-1$
			// oldCode and oldTitle hold the reference values, or "" when the reference lacked
			// them, so the rename highlight can show what was there before.
			if ((oldTitle != null) || (oldCode != null)) {
				rev.addHighlight(
						new HighlightRename(null, pManualPublishInfo.getProductToPublish().getRevisionDate(),
								pGroupBO.getIdentifier(),
								"group", null, oldCode, oldTitle)); //$NON-NLS-1$
			}
			pManualPublishInfo.getRevmarksToGenerate().add(rev);
		}
	}

	/**
	 * Like the group check, plus pslcodetype, which triggers a revmark but is not part of the
	 * rename highlight.
	 */
	private void checkModifiedPSL(ManualPublishInfo pManualPublishInfo, final PSL pPslBO, final Node pNodeReference) {

		boolean hasChanged = false;
		String oldCode = null;
		String oldTitle = null;

		// Process the attribute "pslcode"
		final Node pslCodeAttr = pNodeReference.getAttributes().getNamedItem("pslcode"); //$NON-NLS-1$
		if (pslCodeAttr != null) {
			final String pslCodeReference = pslCodeAttr.getNodeValue();
			if (!pslCodeReference.equals(pPslBO.getCode())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/@pslcode", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldCode = pslCodeReference;
			}
		} else {
			if (pPslBO.getCode() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/@pslcode", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldCode = ""; //$NON-NLS-1$
			}
		}

		// Process the attribute "pslcodetype"
		final Node pslCodeTypeAttr = pNodeReference.getAttributes().getNamedItem("pslcodetype"); //$NON-NLS-1$
		if (pslCodeTypeAttr != null) {
			final String pslCodeTypeReference = pslCodeTypeAttr.getNodeValue();
			if (!pslCodeTypeReference.equals(pPslBO.getCodeType())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/@pslcodetype", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		} else {
			if (pPslBO.getCodeType() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/@pslcodetype", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		}

		// Process the element "title"
		final Node pslTitleNode = pNodeReference.getFirstChild();
		if ((pslTitleNode.getTextContent() != null) && (!pslTitleNode.getTextContent().isEmpty())) {
			final String pslTitleReference = pslTitleNode.getTextContent();
			if (!pslTitleReference.equals(pPslBO.getTitle())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldTitle = pslTitleReference;
			}
		} else {
			if (pPslBO.getTitle() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldTitle = ""; //$NON-NLS-1$
			}
		}

		if (hasChanged) {
			final Revmark rev = new Revmark("R", "//psl[@id='" + pPslBO.getIdentifier() + "']", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"); //$NON-NLS-1$
			// A change to pslcodetype alone sets hasChanged but records no old code or title, so
			// the revmark then carries no rename highlight.
			if ((oldTitle != null) || (oldCode != null)) {
				rev.addHighlight(new HighlightRename(null, pManualPublishInfo.getProductToPublish().getRevisionDate(),
						pPslBO.getIdentifier(), "psl", null, oldCode, oldTitle)); //$NON-NLS-1$
			}
			pManualPublishInfo.getRevmarksToGenerate().add(rev);
		}
	}

	/**
	 * Compares one solution's published _mdata.xml with the reference _mdata.xml under
	 * productReference. Changes to content date, effact and open-effact become revmarks in the
	 * published file and in the product-level list.
	 */
	private void checkModifiedSolution(ManualPublishInfo pManualPublishInfo, final SolutionForDiff pSolutionBO,
			final Node pNodeReference) throws Exception {
		// Get the DUMDATA (du-metadata) and DUMDATA-REFERENCE documents
		final File muFile = new File(new File(new File(pManualPublishInfo.getRootOutputFolder(), "productToPublish"), //$NON-NLS-1$
				pManualPublishInfo.getMuFolderPath()), pSolutionBO.getIdentifier() + "_mdata.xml"); //$NON-NLS-1$
		final Document dumdataDocument = XmlUtils.getDocumentFromFile(muFile);

		final File muFileReference = new File(
				new File(new File(pManualPublishInfo.getRootOutputFolder(), "productReference"), //$NON-NLS-1$
						pManualPublishInfo.getMuFolderReferencePath()),
				pSolutionBO.getIdentifier() + "_mdata.xml"); //$NON-NLS-1$
		final Document dumdataReferenceDocument = XmlUtils.getDocumentFromFile(muFileReference);

		boolean dumdataModified = false;

		// List of revision marks to add to the document
		final List<Revmark> revmarks = new ArrayList<>();

		// content_revisions

		// Check if the sol-content-ref element exists
		final NodeList nodeList = pNodeReference.getChildNodes();
		Node solContentRefNode = null;
		// If there are several sol-content-ref children, the last one wins.
		for (int i = 0; i < nodeList.getLength(); i++) {
			if ("sol-content-ref".equals(nodeList.item(i).getNodeName())) { //$NON-NLS-1$
				solContentRefNode = nodeList.item(i);
			}
		}

		if ((solContentRefNode != null) && (pSolutionBO.getContentDate() != null)) {

			// Process the revdate attribute
			final Node revdateAttr = solContentRefNode.getAttributes().getNamedItem("revdate"); //$NON-NLS-1$
			// The sol-content-ref element must carry a revdate attribute; a missing one throws
			// here.
			final Date revdate = XmlUtils.convertXmlToDate(revdateAttr.getNodeValue());
			if ((revdate != null) && (!revdate.equals(pSolutionBO.getContentDate()))) {

				// Is the solution customized?
				Solution solutionFound = null;
				for (final Solution solution : productSolutionList) {
					if (pSolutionBO.getIdentifier().equals(solution.getIdentifier())) {
						solutionFound = solution;
						break;
					}
				}

				// Only customized solutions get a content revmark and an updated du-prev-revdate.
				// A non-customized solution with a new content date leaves the published file as
				// it is.
				if ((solutionFound != null)
						&& (solutionFound.isCustomizedByAirbus() || solutionFound.isCustomizedByAirline())) {
					pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", //$NON-NLS-1$
							"//du-sol[@code='" + pSolutionBO.getIdentifier() + "']", //$NON-NLS-1$ //$NON-NLS-2$
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$

					// Looking if an old revision mark exists
					final Node revisionsNode = XmlUtils.getNode(dumdataDocument,
							"//revisions/content-revisions/rev-marks"); //$NON-NLS-1$
					// Adds the whole-content revmark only when the published file has no rev-marks
					// yet, so running again does not stack a second one.
					if (revisionsNode == null) {
						final Revmark rev = new Revmark("R", "/*", //$NON-NLS-1$ //$NON-NLS-2$
								Revmark.LOCATE_DU_MDATA_CONTENT, false, "operator"); //$NON-NLS-1$
						revmarks.add(rev);
						dumdataModified = true;
					}

					// Update the "du-prev-revdate" attribute
					final Node previousDumdataNode = XmlUtils.getNode(dumdataReferenceDocument, "/dumdata"); //$NON-NLS-1$
					final Node previousDateNode = previousDumdataNode.getAttributes().getNamedItem("du-revdate"); //$NON-NLS-1$
					if (previousDateNode != null) {
						final String previousRevdate = previousDateNode.getNodeValue();
						if (previousRevdate != null) {
							final Node dumdataNode = XmlUtils.getNode(dumdataDocument, "/dumdata"); //$NON-NLS-1$
							if (dumdataNode != null) {
								final Node attr = dumdataNode.getAttributes().getNamedItem("du-prev-revdate"); //$NON-NLS-1$
								if (attr != null) {
									attr.setNodeValue(previousRevdate);
								} else {
									// The new attribute is added first and then given its value
									// through the attribute map.
									final Attr date = dumdataNode.getOwnerDocument()
											.createAttribute("du-prev-revdate"); //$NON-NLS-1$
									dumdataNode.getAttributes().setNamedItem(date);
									dumdataNode.getAttributes().getNamedItem("du-prev-revdate") //$NON-NLS-1$
											.setNodeValue(previousRevdate);
								}
							}
						}
					}
				}
			} else {
				// Reached when the dates match or the revdate does not parse: a du-prev-revdate
				// left from an earlier publication is removed.
				final Node dumdataNode = XmlUtils.getNode(dumdataDocument, "/dumdata"); //$NON-NLS-1$
				if (dumdataNode != null) {
					final Node date = dumdataNode.getAttributes().getNamedItem("du-prev-revdate"); //$NON-NLS-1$
					if (date != null) {
						dumdataNode.getAttributes().removeNamedItem("du-prev-revdate"); //$NON-NLS-1$
						dumdataModified = true;
					}
				}
			}
		}

		// effact

		// Get the effact element (reference)
		final Node effactReference = XmlUtils.getNode(dumdataReferenceDocument,
				"//effect/aircraft-ranges/effact"); //$NON-NLS-1$

		// Encoding of the effectivity value: null when there is no effact, or its first child
		// element is neither "all" nor "aircraft-range"; empty string for "all"; otherwise the
		// range text. So "all" and a missing effact are never equal.
		String effactValueRef = null;
		if (effactReference != null) {
			if ("all".equals(XmlUtils.getFirstChildElement(effactReference).getNodeName())) { //$NON-NLS-1$
				effactValueRef = ""; //$NON-NLS-1$
			} else if ("aircraft-range" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(effactReference).getNodeName())) {
				effactValueRef = XmlUtils.getFirstChildElement(effactReference).getTextContent();
			}
		}

		// Get the effact element (published)
		final Node effactPublished = XmlUtils.getNode(dumdataDocument, "//effect/aircraft-ranges/effact"); //$NON-NLS-1$

		String effactValuePub = null;
		if (effactPublished != null) {
			if ("all" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(effactPublished).getNodeName())) {
				effactValuePub = ""; //$NON-NLS-1$
			} else if ("aircraft-range" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(effactPublished).getNodeName())) {
				effactValuePub = XmlUtils.getFirstChildElement(effactPublished).getTextContent();
			}
		}

		// Null-aware inequality: a change is found when exactly one side is null or the two
		// strings differ. For example, published "all" ("") against no reference effact (null)
		// counts as a change.
		if (((effactValuePub == null) && (effactValueRef != null))
				|| ((effactValueRef == null) && (effactValuePub != null))
				|| ((effactValuePub != null) && (!effactValuePub.equals(effactValueRef)))) {

			// Create a revision mark
			final Revmark rev = new Revmark("R", "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, //$NON-NLS-1$ //$NON-NLS-2$
					false, "operator"); //$NON-NLS-1$

			// Create an effectivity change revision mark
			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("E", //$NON-NLS-1$
					"//du-sol[@code='" + pSolutionBO.getIdentifier() + "']", //$NON-NLS-1$ //$NON-NLS-2$
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$

			// Per solution, a set of change codes: "C" for an effact change and "O" for an
			// open-effact change. The set is created on first use and shared by both checks.
			if (!pManualPublishInfo.getSolutionsRevmarks().containsKey(pSolutionBO.getIdentifier())) {
				pManualPublishInfo.getSolutionsRevmarks().put(pSolutionBO.getIdentifier(), new HashSet<>());
			}
			((Set) pManualPublishInfo.getSolutionsRevmarks().get(pSolutionBO.getIdentifier()))
					.add("C"); //$NON-NLS-1$

			List<String> msnsToPublish = new ArrayList<>();
			List<String> msnsReference = new ArrayList<>();

			// A side without a value keeps an empty MSN list, so every MSN of the other side shows
			// up as added or deleted.
			if (effactValuePub != null) {
				msnsToPublish = EffectivityUtils.refactorAircraftRange(effactValuePub,
						pManualPublishInfo.getAatToPublish());
			}

			if (effactValueRef != null) {
				msnsReference = EffectivityUtils.refactorAircraftRange(effactValueRef,
						pManualPublishInfo.getAatReference());
			}

			final List<String> msnsAdded = new ArrayList<>();
			final List<String> msnsDeleted = new ArrayList<>();
			compareMsnList(msnsToPublish, msnsReference, msnsAdded, msnsDeleted);

			// A missing effact value covers no aircraft
			final HighlightEffect hl = createHighlightEffect(pManualPublishInfo, msnsAdded, msnsDeleted,
					(effactValuePub != null) && effactValuePub.isEmpty(),
					(effactValueRef != null) && effactValueRef.isEmpty());

			// The highlight is attached only when one is built; the revmark is added either way.
			if (hl != null) {
				rev.addHighlight(hl);
			}

			revmarks.add(rev);
			dumdataModified = true;
		}

		// open-effact

		// Get the open-effact element (reference)
		final Node openEffactReference = XmlUtils.getNode(dumdataReferenceDocument,
				"//effect/aircraft-ranges/open-effact"); //$NON-NLS-1$

		String openEffactValueRef = null;
		if (openEffactReference != null) {
			if ("all" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(openEffactReference).getNodeName())) {
				openEffactValueRef = ""; //$NON-NLS-1$
			} else if ("aircraft-range" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(openEffactReference).getNodeName())) {
				openEffactValueRef = XmlUtils.getFirstChildElement(openEffactReference).getTextContent();
			}
		}

		// Get the open-effact element (published)
		final Node openEffactPublished = XmlUtils.getNode(dumdataDocument,
				"//effect/aircraft-ranges/open-effact"); //$NON-NLS-1$

		String openEffactValuePub = null;
		if (openEffactPublished != null) {
			if ("all" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(openEffactPublished).getNodeName())) {
				openEffactValuePub = ""; //$NON-NLS-1$
			} else if ("aircraft-range" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(openEffactPublished).getNodeName())) {
				openEffactValuePub = XmlUtils.getFirstChildElement(openEffactPublished).getTextContent();
			}
		}

		// Same null-aware comparison as for effact, but the open-effact revmark never carries an
		// effect highlight.
		if (((openEffactValuePub == null) && (openEffactValueRef != null))
				|| ((openEffactValueRef == null) && (openEffactValuePub != null))
				|| ((openEffactValuePub != null) && (!openEffactValuePub.equals(openEffactValueRef)))) {

			// Create a revision mark
			final Revmark rev = new Revmark("R", "//open-effact", //$NON-NLS-1$ //$NON-NLS-2$
					Revmark.LOCATE_DU_MDATA_EFFECT, false, "operator"); //$NON-NLS-1$

			// Create an open-effectivity change revision mark
			pManualPublishInfo.getRevmarksToGenerate()
					.add(new Revmark("E", //$NON-NLS-1$
							"//du-sol[@code='" //$NON-NLS-1$
									+ pSolutionBO.getIdentifier() + "']", //$NON-NLS-1$
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$

			if (!pManualPublishInfo.getSolutionsRevmarks().containsKey(pSolutionBO.getIdentifier())) {
				pManualPublishInfo.getSolutionsRevmarks().put(pSolutionBO.getIdentifier(), new HashSet<>());
			}
			((Set) pManualPublishInfo.getSolutionsRevmarks().get(pSolutionBO.getIdentifier())).add("O"); //$NON-NLS-1$

			revmarks.add(rev);
			dumdataModified = true;
		}

		// Add the revision marks
		if ((revmarks != null) && !revmarks.isEmpty()) {
			RevisionUtils.addRevmarksToDocument(revmarks, dumdataDocument);
		}

		// The published file is rewritten only when something was marked or removed. A
		// du-prev-revdate update without any new revmark is not saved.
		if (dumdataModified) {
			final Map<String, String> outputProperties = new HashMap<>();

			final String systemDocType = contextServicesWrapper.getProductService()
					.getSystemDocType(pManualPublishInfo.getProductId(), "du-metadata"); //$NON-NLS-1$
			final String publicDocType = contextServicesWrapper.getProductService()
					.getPublicDocType(pManualPublishInfo.getProductId(), "du-metadata"); //$NON-NLS-1$
			// Spaces are cleaned and the du-metadata doctypes from the product service are set
			// before saving, so the written file keeps its DOCTYPE.
			XmlUtils.cleanSpaces(dumdataDocument);
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);
			XmlUtils.saveDocumentIntoFile(dumdataDocument, muFile, outputProperties);
		}
	}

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

			
	/**
	 * Generate the order properties for the selected publish format.
	 * 
	 * @param pTempUserExport
	 * @return The orderProperties file.
	 * @throws ServiceException 
	 */
	private File generateOrderProperties(ManualPublishInfo pManualPublishInfo, File pTempUserExport, File pSecondaryTempUserExport, File pTempUserPublishDir) throws ServiceException {

		String timestamp = String.valueOf(System.currentTimeMillis());
		Date currentDate = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-hhmmss");
		
		String resultFilename = "";
        // The base name is the release custo name, falling back to the manual type, followed by
        // "_" and the time in yyyyMMdd-hhmmss. Only PDF and RTF add an effectivity suffix below.
        if (pManualPublishInfo.getReleaseCustoName() != null) {
        	resultFilename = pManualPublishInfo.getReleaseCustoName() + "_" +  dateFormat.format(currentDate);
        } else{
        	resultFilename = pManualPublishInfo.getManualType() + "_" +  dateFormat.format(currentDate);
        }
		if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(pManualPublishInfo.getPublishFormat()) ||
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(pManualPublishInfo.getPublishFormat())){
			if("msn".equals(pManualPublishInfo.getEffectivityType())) {
			    if(pManualPublishInfo.getAcn() != null && !pManualPublishInfo.getAcn().trim().isEmpty()) {
				resultFilename += "_" + pManualPublishInfo.getAcn();
			    } else {
				// When no ACN is given, msnsToKeep must hold at least one entry. Only the first
				// MSN is used, giving a suffix like "_MSN" followed by that number.
				resultFilename += "_MSN" + pManualPublishInfo.getMsnsToKeep().get(0);
			    }
			} else if("group".equals(pManualPublishInfo.getEffectivityType())){
				// Replaces space, slash, backslash, colon and * ? " < > | with underscores so the
				// designation can be part of a file name. For example, "A/C SET 1" becomes
				// "A_C_SET_1".
				resultFilename += "_"+pManualPublishInfo.getAcSetDesignation().replaceAll("[ \\\\/:*?\"<>|]", "_"); 
			} 
		}
		
		// Doubles every backslash so the path survives being read back from a .properties file,
		// where a backslash is an escape. For example, C:\tmp\exp becomes C:\\tmp\\exp. The regex
		// "\\\\" matches one backslash, and the replacement "\\\\\\\\" writes two.
		String inputPath = pTempUserExport.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		File startFile = new File(inputPath,"Start.xml");
		inputPath = startFile.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		
		String outputPath = pTempUserPublishDir.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		String format = "";
		// The order file sits under tmp/Publish relative to the working directory, named with the
		// current time in milliseconds.
		File orderProperties = new File(new File(new File(".", "tmp"),"Publish"),"order" + timestamp + ".properties");
		String version = "";
		// Any version other than the full label is treated as incremental.
		if( ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full.label").equals(pManualPublishInfo.getPublishVersion())){
			version = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full");
		} else {
			version = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.incr");						
		}
		String colorMode = "";
		// Only the colour label gives "Y". Every other rendering gives "N".
		if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.color.label").equals(pManualPublishInfo.getPublishRendering())){
			colorMode = "Y";
		} else {
			colorMode = "N";
		}
		String effectivity = "";
		// Any effectivity other than the MSN label is treated as RN.
		if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn.label").equals(pManualPublishInfo.getPublishEffectivity())){
			effectivity = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn");
		} else {
			effectivity = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.rn");						
		}
		if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(pManualPublishInfo.getPublishFormat())){
			// The full, incremental and RTF calls differ only in which slot holds resultFilename:
			// seventh for full, sixth for incremental, eighth for RTF. Keep the positions when
			// editing. The release type always comes from the job's primary publish info, not from
			// pManualPublishInfo.
			if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full").equals(version)){
				// full
				LauncherService.createOrderPropertiesForOpsComposer(orderProperties, colorMode, pManualPublishInfo.isPublishRevmarks(), null, null, null, resultFilename, null, true, false, false, inputPath, outputPath, effectivity, null, true, null, manualPublishInfo.getReleaseType());
			} else {
				//incr
				LauncherService.createOrderPropertiesForOpsComposer(orderProperties, colorMode, pManualPublishInfo.isPublishRevmarks(), null, null, resultFilename, null,	null, true, false, false, inputPath, outputPath, effectivity, null, true, null, manualPublishInfo.getReleaseType());
			}
			
			QuickPublishJob.setAdditionalPropertiesForPDFOrRTF(
				orderProperties,
				pManualPublishInfo.getManualType(),
				pManualPublishInfo.getManualAcProgram(),
				pManualPublishInfo.isPublishGround(),
				pManualPublishInfo.isPublishCombineGDU()
			);
		} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(pManualPublishInfo.getPublishFormat())){
			LauncherService.createOrderPropertiesForOpsComposer(orderProperties, colorMode, pManualPublishInfo.isPublishRevmarks(), null, null, null, null, resultFilename, true, false, false, inputPath, outputPath, 	effectivity, null, true, null, manualPublishInfo.getReleaseType());
			QuickPublishJob.setAdditionalPropertiesForPDFOrRTF(
					orderProperties,
					pManualPublishInfo.getManualType(),
					pManualPublishInfo.getManualAcProgram(),
					pManualPublishInfo.isPublishGround(),
					pManualPublishInfo.isPublishCombineGDU());
		}else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label").equals(pManualPublishInfo.getPublishFormat()) || 
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all.label").equals(pManualPublishInfo.getPublishFormat()) || 
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label").equals(pManualPublishInfo.getPublishFormat()) ||
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label").equals(pManualPublishInfo.getPublishFormat())
		){
			// Maps the selected display label to the format code passed to the publisher.
			if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label").equals(pManualPublishInfo.getPublishFormat())){
				format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn");
			} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all.label").equals(pManualPublishInfo.getPublishFormat())){
				format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.dyn.all");
			} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label").equals(pManualPublishInfo.getPublishFormat())){
				format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn");
			} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label").equals(pManualPublishInfo.getPublishFormat())){
				format = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all");
			}
			LauncherService.createOrderPropertiesForPublisher(orderProperties, inputPath, outputPath, version, "9.0", format);
		}
		else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads").equals(pManualPublishInfo.getPublishFormat())){
			//Input directory for primary revision generation
			String lPrimaryInputPath = pTempUserExport.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
			// The ADS branch requires a secondary export directory and a secondary publish info.
			// Without either, this throws a NullPointerException.
			String lSecondaryInputPath =  pSecondaryTempUserExport.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
			Product prod = contextServicesWrapper.getProductService().getProduct(manualPublishInfo.getProductId());
			Manual man = contextServicesWrapper.getProductService().getManual( prod.getManualId());

			// A blank designation falls back to the manual's own. The value must not be null,
			// since it is trimmed.
			String lManualAcSetDesignation = manualPublishInfo.getAcSetDesignation();
			if( lManualAcSetDesignation.trim().isEmpty() ){
				lManualAcSetDesignation = man.getAcSetDesignation();
			}

			// A null or blank customer doc id falls back to the manual's doc id.
			String lCompanyName = prod.getCustoDocId();
			if( lCompanyName == null || lCompanyName.trim().isEmpty() ){
				lCompanyName = man.getDocId();
			}
			
			// The most recent revision date of the two products is used
			Date lManualDate = prod.getRevisionDate();
			Product lSecondaryProduct = contextServicesWrapper.getProductService().getProduct(secondaryManualPublishInfo.getProductId());
			Date lSecondaryManualDate = lSecondaryProduct.getRevisionDate();
			// Keeps the later of the two revision dates. When they are equal, the secondary date
			// is used, which is the same value.
			Date  lRevisionDate = lSecondaryManualDate.compareTo(lManualDate)<0 ? lManualDate : lSecondaryManualDate ;
			String lRevisionDateString = new SimpleDateFormat(REVISION_DATE_PATTERN).format(lRevisionDate);
			
			// The issue number is the generation time, in the same pattern as the revision date.
			Date lIssueNumber = new Date();
			String lIssueNumberString = new SimpleDateFormat(ISSUE_NUMBER_PATTERN).format(lIssueNumber);

			LauncherService.createOrderPropertiesForAirnavDispatch(orderProperties, lPrimaryInputPath, lSecondaryInputPath, outputPath, lManualAcSetDesignation, lCompanyName, lRevisionDateString, lIssueNumberString);

		}
	    else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(pManualPublishInfo.getPublishFormat())){
		    format = ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc");
		    LauncherService.createOrderPropertiesForCadocPublisher(orderProperties, inputPath, outputPath, version, "9.0", format);
	    }
		// For formats matched by no branch, the returned file name is not written by this method.
		return orderProperties;
			
	}

	private File generateADSSpecificOrderProperties(File pPublishPath, ManualPublishInfo pManualPublishInfo, ManualPublishInfo pSecondaryManualPublishInfo, SimpleLoadGenerationInfo pAdsLoadGenerationInfo, String pLoadOutputPath) throws Exception{
		String timestamp = String.valueOf(System.currentTimeMillis());
		File orderProperties = new File(new File(new File(".", "tmp"),"Publish"),"order" + timestamp + ".properties");
		String outputPath = pPublishPath.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");

		MetaInfoParser lMetaInfoParser = new MetaInfoParser();
		// Takes the first entry under the publish path as the publication directory and reads its
		// metainfo.xml. The path is joined with a Windows separator.
		String lPublicationDir = (pPublishPath.listFiles()[0]).getPath();
		lMetaInfoParser.parse(lPublicationDir + "\\" +"metainfo.xml");
		
		String lIssueNumber = lMetaInfoParser.getIssueNumber(); 
		String lRevDate = lMetaInfoParser.getRevDate();
		String lPublicationModel = lMetaInfoParser.getPublicationModel();
		String lCus = lMetaInfoParser.getCus();
		
		try {
			PackagingConfiguration lPackagingConfiguration = new PackagingConfiguration();
			String lHwId =  lPackagingConfiguration.getProperty( "ads.specific.hwid");
			String lGeneration =  lPackagingConfiguration.getProperty("ads.specific.generation");
			String lCustomization = lPackagingConfiguration.getProperty("ads.specific.customization");
			String lArincMode = lPackagingConfiguration.getProperty("arinc.version");
				
			LauncherService.createOrderPropertiesForSpecificAirnavDispatch(orderProperties, outputPath, pLoadOutputPath, lHwId, lArincMode, pAdsLoadGenerationInfo.getPartNumber(),  lPublicationModel, lCus, lRevDate, lIssueNumber, lCustomization, lGeneration, pAdsLoadGenerationInfo.isLoadSigned(), pAdsLoadGenerationInfo.getLoadCertificatePath(), pAdsLoadGenerationInfo.getLoadCertificatePassword());
	
		}catch(Exception e){
			throw new Exception(ManualManagerUIActivator.getString("manual.quick.package.wizard.error.config") 
					+ " " + "packaging.properties");
		}	
		return orderProperties;	
	}
	
	
	private IStatus launchPublish(ManualPublishInfo pManualPublishInfo, String pFormat,
			String pOrderPropertiesPath) throws Exception {
		IStatus lReturnedStatus = null;
		IStatus lPublishStatus = null;
		try{
			if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(pFormat) ||
				ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(pFormat)
			){
				LauncherService.launchOpsComposer(pOrderPropertiesPath);
			}else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads").equals(pFormat)){
				lPublishStatus = LauncherService.launchADS("com.briviza.fodm.manual.manager.ui",pOrderPropertiesPath);
			}
			else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(pFormat)){
				LauncherService.launchCadocPublisher(pOrderPropertiesPath);
				this.isCadocPublish = true;
			}
			else if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.eqrh").equals(pFormat)) {
				// Nothing is launched here for EQRH
				lPublishStatus = null;
				this.isEqrhPublish = true; 
			} else {
				// Any format not matched above, including the static and dynamic ones, goes to the
				// OL publisher.
				LauncherService.launchOLPublisher(pOrderPropertiesPath);
				this.isOLPublish = true;
			}
		}catch (Exception e){
			// Prints the trace and rethrows, so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		}
		
		// Publishers that return no status are reported as OK. The ADS status is copied under this
		// plug-in's id, keeping its severity, message and exception.
		if (lPublishStatus == null) {
			lReturnedStatus = new Status(IStatus.OK, "com.briviza.fodm.manual.manager.ui",null);
		} else {	
			lReturnedStatus = new Status(lPublishStatus.getSeverity(), "com.briviza.fodm.manual.manager.ui", lPublishStatus.getMessage(), lPublishStatus.getException());
		}
		
		return lReturnedStatus;
	}
	
	private void launchLSBMLoad(ManualPublishInfo pManualPublishInfo, File pPublishBaseDir, File pOrderProperies) throws Exception {
		File[] publishList = pPublishBaseDir.listFiles();
		for (File publishDir : publishList) {
			if (publishDir.isDirectory()) {
				File viewFile = new File(publishDir, pManualPublishInfo.getManualType()+".view");
				// Tries the view file names in this order: <type>.view, <type>_<program>.view,
				// <custo>_<program>.view, then <custo>.view. The first one that exists is used.
				if(viewFile==null || !viewFile.exists()) {
					viewFile = new File(publishDir, pManualPublishInfo.getManualType() + "_" +pManualPublishInfo.getManualAcProgram()+".view");
					
					if(viewFile==null || !viewFile.exists()) {
						viewFile = new File(publishDir, pManualPublishInfo.getReleaseCustoName() + "_" +pManualPublishInfo.getManualAcProgram()+".view");
						if(viewFile==null || !viewFile.exists()) {
							viewFile = new File(publishDir, pManualPublishInfo.getReleaseCustoName() +".view");
						}
					}
				}

				// The input is the publish base directory, not the individual publication
				// directory.
				String inputPath = pPublishBaseDir.getAbsolutePath();
				if(viewFile != null && viewFile.exists()) {
					//View exists
					LoadLSBMJob lsbmJob = new LoadLSBMJob(
							pPublishBaseDir.getAbsolutePath(),
							inputPath,
							composedloadGenerationInfo.isLoadNSS(),
							composedloadGenerationInfo.isLoadLPC(),
							composedloadGenerationInfo.getLoadApplicabilityDate(),
							composedloadGenerationInfo.isLoadMaintenance(),
							composedloadGenerationInfo.isLoadFOPS(),
							composedloadGenerationInfo.isLoadCabin(),
							composedloadGenerationInfo.getLoadMaintenanceSlot(),
							composedloadGenerationInfo.getLoadFOPSSlot(),
							composedloadGenerationInfo.getLoadCabinSlot(),
							composedloadGenerationInfo.getLoadLPCSlot(),
							composedloadGenerationInfo.getLoadMaintFOPSPartNumber(),
							composedloadGenerationInfo.getLoadCabinPartNumber(),
							composedloadGenerationInfo.getLoadLPCPartNumber(),
							composedloadGenerationInfo.isLoadSigned(),
							composedloadGenerationInfo.getLoadCertificatePath(),
							composedloadGenerationInfo.getLoadCertificatePassword(),
							this.getLsbmPath()
					);
					lsbmJob.launchLSBMLoad(new File(viewFile.getAbsolutePath()), inputPath, pOrderProperies);
					// The publication directory is deleted only after its load has run.
					// Directories without a view file are left in place.
					FileUtils.forceDelete(publishDir);
				}
			}
		}
	}

	/**
	 * Same lookup as launchLSBMLoad but without the bare <custo>.view candidate. It uses
	 * simpleLoadGenerationInfo, which must be set.
	 */
	private void launchLoadPackagingToolJob(ManualPublishInfo pManualPublishInfo, File pPublishBaseDir, File pOrderProperies) throws Exception {
		File[] lPublishList = pPublishBaseDir.listFiles();
		for (File lPublishDir : lPublishList) {
			if (lPublishDir.isDirectory()) {
				File lViewFile = new File(lPublishDir, pManualPublishInfo.getManualType()+".view");
				if(lViewFile==null || !lViewFile.exists()) {
					lViewFile = new File(lPublishDir, pManualPublishInfo.getManualType() + "_" +pManualPublishInfo.getManualAcProgram()+".view");
					if(lViewFile==null || !lViewFile.exists()) {
						lViewFile = new File(lPublishDir, pManualPublishInfo.getReleaseCustoName() + "_" +pManualPublishInfo.getManualAcProgram()+".view");
					}
				}

				String lInputPath = pPublishBaseDir.getAbsolutePath();
				if(lViewFile != null && lViewFile.exists()) {
					//View exists
					LoadPackagingToolJob lLoadPackagingToolJob = new LoadPackagingToolJob(
						pPublishBaseDir.getAbsolutePath(),
						lInputPath,
						simpleLoadGenerationInfo.getPartNumber(),
						"CADOC",
						"CADOC",
						simpleLoadGenerationInfo.isLoadSigned(),
						simpleLoadGenerationInfo.getLoadCertificatePath(),
						simpleLoadGenerationInfo.getLoadCertificatePassword(),
						this.getLsbmPath()
					);
					lLoadPackagingToolJob.launchPackagingToolLoad(new File(lViewFile.getAbsolutePath()), lInputPath);
					// Deleted only after packaging. Directories without a view file stay.
					FileUtils.forceDelete(lPublishDir);
				}
			}
		}		
	}

	private String getLsbmPath() {
		String lsbmPath = ManualManagerUIActivator.getApplicationPreferencesString("preferences.lsbm.path");
		// An empty preference, or one still starting with the ${LSBM_HOME} placeholder, is
		// replaced by the LSBM_HOME environment variable. The result is null if that variable is
		// unset. The preference itself must not be null.
		if(lsbmPath.startsWith("${LSBM_HOME}") || lsbmPath.isEmpty()) {
			lsbmPath = System.getenv("LSBM_HOME");
		}
		return lsbmPath;
	}
	
	private void launchEqrhLoad(ManualPublishInfo pManualPublishInfo, File pPublishBaseDir, File lOrderProperties) throws Exception {
		// Input is Start.xml inside the manual's to-publish output. The order is written to
		// lOrderProperties and then launched from it.
		String inputPath = pManualPublishInfo.getToPublishOutputFile().getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		File startFile = new File(inputPath,"Start.xml");
		inputPath = startFile.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		
		String outputPath = pPublishBaseDir.getAbsolutePath().replaceAll("\\\\","\\\\\\\\");
		LauncherService.createOrderPropertiesForEQRH(lOrderProperties, "MANUAL", pManualPublishInfo.getManualType(), inputPath, outputPath, simpleLoadGenerationInfo.getPartNumber(), this.getLsbmPath(), simpleLoadGenerationInfo.isLoadSigned(), simpleLoadGenerationInfo.getLoadCertificatePath(), simpleLoadGenerationInfo.getLoadCertificatePassword());
		LauncherService.launchEQRH(lOrderProperties);
	}
}
