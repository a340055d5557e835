/*
 * Loads a manual package from disk into the manual, fleet, reference and multimedia services as an
 * Eclipse background job. run() reads the start file's component paths, optionally converts the
 * package with an external conversion tool, and archives the previous releases when an existing
 * manual is updated. It then creates the manual, product, element tree, external documents and
 * derived releases, in that order. Helper methods turn DOM nodes into domain objects, and instance
 * fields carry paths, doctypes and collected results from one step to the next. That makes the
 * order binding: solution extraction fills the illustration maps that the document import reads
 * later, and any failure or cancellation goes through rollback.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.AircraftSetType;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.LauncherService;
import com.briviza.fodm.services.utils.LogUtils;
import com.briviza.fodm.services.utils.MIMEUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.api.impl.VerifyImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance handles one load: the maps and lists below are only ever added to during run and
 * are never cleared, so all state lives between the constructor and the end of a single run.
 */
public class LoadManualJob extends Job
{
    private static final String UPGRADE_FOLDER_PATH = "tmp\\upgrade";
    /**
     * Relative to the process working directory and written with backslash separators. Each
     * conversion writes into a timestamped subfolder below it, and the order properties file is
     * copied there too.
     */
    private static final String DTD_TOOLBOX_UPGRADE_FOLDER_PATH = "tmp\\ManualLoading";
    /**
     * The total work units given to the monitor. Each phase reports TOTAL_STEPS / numberSteps
     * units using integer division, for example 60 / 5 = 12 or 60 / 4 = 15. Every numberSteps
     * value chosen in run (3 to 6) divides 60 exactly.
     */
    private static int TOTAL_STEPS = 60;

    /**
     * manualName appears in the job title and forms the running-operation key "temp_" + manualName
     * that is released for new loads. manualNameForLog only appears in log messages.
     */
    private String manualName = null;
    private String manualNameForLog = null;
    /**
     * The paths from here on are relative to rootManualFile and are filled by
     * initializeManualPaths from the start file's component types. muFolderPath holds the
     * "du-metadata" path and duFolderPath holds the "du-content" path.
     */
    private String productPath = null;
    private String productmdataPath = null;
    private String thesaurusPath = null;
    private String duLinkTablePath = null;
    private String duFolderPath = null;
    private String muFolderPath = null;
    /**
     * The package root: first the start file's parent directory, then replaced by the converted
     * folder when conversion runs. The finally block of run deletes whatever it points to at that
     * moment when isExtractCDL is set.
     */
    private File rootManualFile = null;
    private File startFile = null;
    /**
     * Both folders are optional. A null path means that kind of file is not imported at all.
     */
    private String illusFolderPath, extobjFolderPath;
    /**
     * These doctypes are captured while the files are parsed so they can be stored with the manual
     * and its component paths, and reapplied when a document is serialized again.
     */
    private String startDoctypePublic = null;
    private String startDoctypeSystem = null;
    private String productDoctypePublic = null;
    private String productDoctypeSystem = null;
    private String productMetadataDoctypePublic = null;
    private String productMetadataDoctypeSystem = null;
    private String duLinkTableDoctypePublic = null;
    private String duLinkTableDoctypeSystem = null;
    /**
     * Taken from the first solution metadata file that declares a doctype. Later solutions do not
     * overwrite it.
     */
    private String dumdataDoctypePublic = null;
    private String dumdataDoctypeSystem = null;
    private String thesaurusDoctypePublic = null;
    private String thesaurusDoctypeSystem = null;
    /**
     * Null means a new manual is created. Otherwise it is the id of an existing manual whose
     * releases are rotated and replaced, and it also keys the running operation released in
     * finally.
     */
    private String updatedManualId = null;
    /**
     * Selects which release chain is rotated, rolled back and created: the Major Event chain, or
     * the base release and its R-1 archive.
     */
    private boolean isMajorEvent = false;
    private boolean isExtractCDL = false;
    /**
     * Set in run from the stored manual name being "AFM". When true, solutions whose metadata
     * origin attribute marks them as non-customizable also make every ancestor in the element tree
     * non-customizable.
     */
    private boolean isAFMLoading = false;
    /**
     * MSNs whose file data differ from the existing fleet record. The list is filled by
     * loadAircraftsInDatabase and shown in an information dialog only after a successful load.
     */
    private List<String> msnDifferentFromFleetManager = null;
    /**
     * Keyed by the illustration file name without its directory, with the companion href as the
     * value; that href is resolved later against the DU content folder. extractSolutionData fills
     * the map and importIllusAndExternalObjectData reads it, so two illustrations with the same
     * name share one entry, and the last solution parsed wins.
     */
    private Map<String, String> illusCompanions = null;
    /**
     * Same key as illusCompanions, with the illustration title as the value. A file with no entry
     * falls back to its own file name as its title.
     */
    private Map<String, String> illusTitles = null;
    /**
     * Identifiers of solutions whose metadata has no effectivity. If the list is not empty after
     * the element tree is built, the whole load is rolled back.
     */
    private List<String> duWithoutEffectivity = null;
    /**
     * These service fields stay null until run looks them up from the bundle context. No other
     * method may be called before that.
     */
    IProductService productService = null;
    IReferenceService referenceService = null;
    IProductElementService productElementService = null;
    IMultimediaLibraryService multimediaLibraryService = null;
    IFleetService fleetService = null;
    IConcurrentAccessService concurrentAccessService = null;
    ILogginService logginService = null;
    /**
     * Parsed in run before any element extraction. The extract methods query it for revision
     * marks, and extractPublicationInfo and removeTriggeredInvariants edit it in place before it
     * is serialized into the product.
     */
    private Document productMetadataDoc = null;
    private String userId = null;
    /**
     * Suffix given to the previous R-1 product while an update is in progress. rollback can rename
     * it back until the end of a successful run deletes it.
     */
    private static final String OLD = "_old";

    public LoadManualJob(File startFile, String updatedManualId, boolean isMajorEvent, boolean isExtractCDL, String manualName, String manualNameForLog)
    {
        super("Load Manual : " + manualName);
        this.manualName = manualName;
        this.manualNameForLog = manualNameForLog;
        this.startFile = startFile;
        this.updatedManualId = updatedManualId;
        this.isMajorEvent = isMajorEvent;
        // Every component path resolves against this directory, so startFile must have a parent
        // directory.
        this.rootManualFile = startFile.getParentFile();
        this.isExtractCDL = isExtractCDL;
        this.msnDifferentFromFleetManager = new ArrayList<String>();
        this.illusCompanions = new HashMap<String, String>();
        this.illusTitles = new HashMap<String, String>();
        this.duWithoutEffectivity = new ArrayList<String>();
        this.productMetadataDoc = null;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
        // Progress is counted in TOTAL_STEPS units. The phases below share them through
        // numberSteps.
        monitor.beginTask(ManualManagerUIActivator.getString("manual.load.wizard.job.title"), LoadManualJob.TOTAL_STEPS);
        int numberSteps = 0;
        Manual manual = null;
        Long startTime = System.currentTimeMillis();
        // Each service is resolved at run time from the activator's bundle context, so the bundle
        // has to be active when the job is scheduled.
        BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
        ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
        ILogginService logginService = context.getService(logginServiceReference);
        this.userId = logginService.getCurrentUser().getId();
        ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
        this.productService = context.getService(productServiceReference);
        ServiceReference<IReferenceService> referenceServiceReference = context.getServiceReference(IReferenceService.class);
        this.referenceService = context.getService(referenceServiceReference);
        ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
        this.productElementService = context.getService(productElementServiceReference);
        ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
        this.fleetService = context.getService(fleetServiceReference);
        ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
        this.multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
        ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
        this.concurrentAccessService = context.getService(concurrentAccessServiceReference);
        this.logginService = context.getService(logginServiceReference);
        // Serializer properties that carry the product metadata doctype, so the metadata keeps its
        // DOCTYPE when it is rewritten as a string for the product.
        Map<String, String> outputProperties = new HashMap<String, String>();
        File upgradeDir = null;
        try
        {
            // Split file in components
            ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.load.start", new Object[] { this.manualNameForLog }));
            // The first parse uses the original start file only to find the product file for the
            // manual-type check. The paths are parsed again after a possible conversion.
            List<ComponentPath > componentPaths = this.parseStartFile(this.startFile);
            this.initializeManualPaths(componentPaths);

            Document productDoc = XmlUtils.getDocumentFromFile(new File(this.rootManualFile, this.productPath));
            Node productNode = XmlUtils.getNode(productDoc, "//product");
            // An "AFM" package must pass hash-list verification before anything is written. The
            // early return still goes through finally, which releases the running operation and
            // triggers the refresh.
            if ("AFM".equals(productNode.getAttributes().getNamedItem("manual").getNodeValue()))
            {
                // Returns an empty string on success, or a message key that is turned into the
                // error status text.
                String hashFileListIsValid = this.checkHashFileListIsValid();
                if (!hashFileListIsValid.isEmpty())
                {
                    return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString(hashFileListIsValid));
                }
            }
            Document startDoc = XmlUtils.getDocumentFromFile(this.startFile);
            //If DTDToolbox is not used, assign values manually
            if (startDoc.getDoctype() == null || (!startDoc.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER8.0//EN") && !startDoc.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER9.0//EN")))
            {
                // The four branches cover every combination of isMajorEvent and updatedManualId,
                // so numberSteps is never left at 0, which would make the divisions throw. For
                // example, a new Major Event manual without conversion reports three common phases
                // plus the Major Event and Working copies: 5 phases of 12 units each.
                if (this.isMajorEvent && this.updatedManualId == null)
                {
                    numberSteps = 5;
                } else if (!this.isMajorEvent && this.updatedManualId != null)
                {
                    numberSteps = 4;
                } else if (this.isMajorEvent && this.updatedManualId != null)
                {
                    numberSteps = 3;
                } else if (!this.isMajorEvent && this.updatedManualId == null)
                {
                    numberSteps = 4;
                }
            } else
            {
                // With DTDToolbox
                if (this.isMajorEvent && this.updatedManualId == null)
                {
                    numberSteps = 6;
                } else if (!this.isMajorEvent && this.updatedManualId != null)
                {
                    numberSteps = 5;
                } else if (this.isMajorEvent && this.updatedManualId != null)
                {
                    numberSteps = 4;
                } else if (!this.isMajorEvent && this.updatedManualId == null)
                {
                    numberSteps = 5;
                }
                // The label only fills in the task name shown in the progress monitor.
                String DTD = "";
                if (startDoc.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER8.0//EN"))
                    DTD = "DTD8";
                else if (startDoc.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER9.0//EN"))
                    DTD = "DTD9";
                else if (startDoc.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN"))
                    DTD = "DTD10";
                // Launch DTD-Toolbox
                monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.job.step.transformation", DTD));

                String current = new File(".").getAbsolutePath();
                Date currentDate = new Date();
                // Timestamps have second resolution and name the output folder, the log file and
                // the order file, so two loads started in the same second would share those names.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd.HH-mm-ss");
                String timestamp = dateFormat.format(currentDate);
                // Where will uncompressed files be stored
                upgradeDir = new File(current, DTD_TOOLBOX_UPGRADE_FOLDER_PATH);
                // mkdir creates only the last level, so the tmp folder under the working directory
                // must already exist.
                if (!upgradeDir.exists())
                    upgradeDir.mkdir();
                File dir = new File(upgradeDir, "manual_" + timestamp);
                // Each backslash is doubled for the order properties file, where a backslash is an
                // escape character; for example C:\a\b becomes C:\\a\\b.
                String inputPath = this.startFile.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");
                String outputPath = dir.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");

                // Log file
                final File logDir = new File(current + "\\logs", "DTDToolbox");
                if (!logDir.exists())
                    logDir.mkdir();
                // The conversion log goes to a per-run file in a logs subfolder of the working
                // directory.
                final File logFile = new File(logDir, "dtdtoolbox-" + timestamp + ".xml");
                final String logPath = logFile.getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");
                // Create order properties file
                // Where order properties will be stored
                File orderProperties = new File(current, "data/DTDToolbox/order_" + timestamp + ".properties");
                // Requests a MANUAL conversion from the original start file into the timestamped
                // folder, with "10.0" as the target version argument and the log path above.
                LauncherService.createOrderPropertiesForDtdToolbox(orderProperties, "MANUAL", inputPath, outputPath, "10.0", logPath);
                // Order properties will be deleted after
                LauncherService.launchDtdToolbox(orderProperties.getAbsolutePath());
                // Copy order properties in upgrade directory
                FileUtils.copyFileToDirectory(orderProperties, upgradeDir, true);
                orderProperties.delete();
                // Replace for following steps
                File path = getStartFilePath(dir.getAbsolutePath());
                this.rootManualFile = path;
                this.startFile = new File(this.rootManualFile, "Start.xml");
                // Split file in components again
                componentPaths.clear();
                componentPaths = this.parseStartFile(this.startFile);
                this.initializeManualPaths(componentPaths);

                monitor.worked(LoadManualJob.TOTAL_STEPS / numberSteps);
            }

            // Update mode. The existing manual is loaded so its releases can be rotated, and so
            // that rollback has a manual to work on.
            if (this.updatedManualId != null)
            {
                // Get the manual updated
                manual = this.productService.getManual(this.updatedManualId);

                // Widens stored MSNs before anything else, so that archived and new data use the
                // same digit count.
                this.updateManualToXDigits(manual);

                // Archive
                if (this.isMajorEvent)
                {
                    // - delete Major event R-1 in order to replace that with Major
                    // Event
                    // - update Major Event release to Major Event R-1
                    monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.job.step.archiving.major.event"));
                    // Rotation: the current R-1 gets the OLD suffix, the current Major Event
                    // becomes R-1, and the archived product's workspace references are merged with
                    // the new R-1. The new release is then loaded under the freed "Major Event"
                    // name, and rollback reverses each rename.
                    Product majorEventR1Product = this.productService.getProductByReleaseAndByManual("Major Event R-1", this.updatedManualId);
                    if (majorEventR1Product != null)
                    {
                        majorEventR1Product.setReleaseType("Major Event R-1" + OLD);
                        this.productService.updateProduct(majorEventR1Product);
                    }

                    Product majorEventProduct = this.productService.getProductByReleaseAndByManual("Major Event", this.updatedManualId);
                    if (majorEventProduct != null)
                    {
                        majorEventProduct.setReleaseType("Major Event R-1");
                        this.productService.updateProduct(majorEventProduct);

                        if (majorEventR1Product != null)
                            this.referenceService.mergeReferenceWorkspace(majorEventR1Product.getId(), majorEventProduct.getId());
                    }
                    monitor.worked(LoadManualJob.TOTAL_STEPS / numberSteps);
                } else
                {
                    // - delete release R-1 in order to replace that with current
                    // release
                    // - update Airbus release to Airbus R-1
                    monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.job.step.archiving"));
                    // The same rotation for the base release. Unlike the Major Event branch, the
                    // current base release product must exist here, because its result is used
                    // without a null check.
                    Product airbus1Product = this.productService.getProductByReleaseAndByManual("airbus_R-1", this.updatedManualId);
                    if (airbus1Product != null)
                    {
                        airbus1Product.setReleaseType("airbus_R-1" + OLD);
                        this.productService.updateProduct(airbus1Product);
                    }
                    Product airbusProduct = this.productService.getProductByReleaseAndByManual("Airbus", this.updatedManualId);
                    airbusProduct.setReleaseType("airbus_R-1");
                    this.productService.updateProduct(airbusProduct);

                    if (airbus1Product != null)
                    {
                        this.referenceService.mergeReferenceWorkspace(airbus1Product.getId(), airbusProduct.getId());
                    }
                    monitor.worked(LoadManualJob.TOTAL_STEPS / numberSteps);
                }
            }
            // Check the cancellation process
            if (monitor.isCanceled())
            {
                ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.load.cancel"));
                if (manual != null)
                    this.rollback(manual);
                return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.load.cancel"));
            }
            // Parse Start file again in case DTDToolbox was used and the directory
            // has changed
            monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.job.step.loading.structure"));
            // Parses again because a conversion may have moved the package root. Fields for types
            // missing from the new file keep their earlier values, since initializeManualPaths
            // only assigns the types it finds.
            componentPaths.clear();
            componentPaths = this.parseStartFile(this.startFile);
            this.initializeManualPaths(componentPaths);

            // Product, product metadata, DU content and DU metadata paths are required. The
            // thesaurus, DU link, illustration and external-object paths may be absent.
            if (this.productPath == null || this.productmdataPath == null || this.duFolderPath == null || this.muFolderPath == null)
            {
                this.rollback(manual);
                ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Load Manual", startTime, System.currentTimeMillis(), "KO", ManualManagerUIActivator.getString("manual.load.error.path.incomplete")));
                return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.load.error.path.incomplete"));
            }
            // Parsing
            productDoc = XmlUtils.getDocumentFromFile(new File(this.rootManualFile, this.productPath));
            this.productMetadataDoc = XmlUtils.getDocumentFromFile(new File(this.rootManualFile, this.productmdataPath));
            // A null document here is reported with the transformation error message.
            if (productDoc == null || this.productMetadataDoc == null)
            {
                this.rollback(manual);
                ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Load Manual", startTime, System.currentTimeMillis(), "KO", ManualManagerUIActivator.getString("manual.load.error.transformation")));
                return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.load.error.transformation"));
            }

            // Get doctype of different files
            if (productDoc.getDoctype() != null)
            {
                this.productDoctypePublic = productDoc.getDoctype().getPublicId();
                this.productDoctypeSystem = productDoc.getDoctype().getSystemId();
            }
            if (this.productMetadataDoc.getDoctype() != null)
            {
                this.productMetadataDoctypePublic = this.productMetadataDoc.getDoctype().getPublicId();
                this.productMetadataDoctypeSystem = this.productMetadataDoc.getDoctype().getSystemId();
            }
            if (this.productMetadataDoc.getDoctype() != null)
            {
                // Initialise product Metadata doctype
                this.productMetadataDoctypePublic = this.productMetadataDoc.getDoctype().getPublicId();
                this.productMetadataDoctypeSystem = this.productMetadataDoc.getDoctype().getSystemId();
                // Lets the metadata serialized below keep its DOCTYPE declaration.
                outputProperties.put("doctype-system", this.productMetadataDoctypeSystem);
                outputProperties.put("doctype-public", this.productMetadataDoctypePublic);
            }

            // Import Manual
            if (this.updatedManualId == null)
            {
                // New manual: the manual is built from the product node's attributes, stored with
                // the start file's doctype, and then every parsed component path is stored against
                // the new manual id.
                manual = this.extractManualData(XmlUtils.getNode(productDoc, "//product"));
                manual.setStartDoctypePublic(this.startDoctypePublic);
                manual.setStartDoctypeSystem(this.startDoctypeSystem);
                manual = this.productService.addManual(manual);

                // Add component paths
                for (ComponentPath componentPath : componentPaths)
                {
                    componentPath.setManualId(manual.getId());
                    componentPath = this.productService.addComponentPath(componentPath);
                }
            }

            // Taken from the stored manual, so in update mode it reflects the existing manual's
            // name rather than this package's.
            this.isAFMLoading = "AFM".equals(manual.getManualName());
            // Import Product
            Product product = this.extractProductData(XmlUtils.getNode(productDoc, "//product"), XmlUtils.getNode(this.productMetadataDoc, "//productmdata"));
            product.setManualId(manual.getId());

            // Only an update in Major Event mode loads into "Major Event". A new manual always
            // loads into the base release first; the Major Event and Working products are copied
            // from it further down.
            if (this.updatedManualId != null && this.isMajorEvent)
            {
                product.setReleaseType("Major Event");
            } else
            {
                product.setReleaseType("Airbus");
            }

            // Remove triggered invariants
            removeTriggeredInvariants();

            WorkspaceReferenceEffectivity fleetWorkspaceReference = new WorkspaceReferenceEffectivity();
            fleetWorkspaceReference.setEffectType("fleet");
            // Besides building the publication infos, this call removes the publication-data
            // element from productMetadataDoc, so it has to precede the serialization below.
            List<WorkspaceReferenceInformation> publicationInfos = this.extractPublicationInfo();
            // Update doctype of productMetadata
            XmlUtils.cleanSpaces(this.productMetadataDoc);
            outputProperties.put("doctype-system", this.productMetadataDoctypeSystem);
            outputProperties.put("doctype-public", this.productMetadataDoctypePublic);
            product.setProductMetadata(XmlUtils.getXmlStringFromDocument(this.productMetadataDoc, outputProperties));
            // Load aircraft and fsn in case they are not already present in the
            // repository
            this.loadAircraftsInDatabase(this.productMetadataDoc, manual.getAcProgram());
            // Want to keep original mdata and dulinktable files
            // Save du link file
            if (this.duLinkTablePath != null)
            {
                // The DU link table is parsed only to read its doctype. The product stores the
                // file's raw UTF-8 text unchanged.
                Document dulinkDoc = XmlUtils.getDocumentFromFile(new File(this.rootManualFile, this.duLinkTablePath));
                if (dulinkDoc.getDoctype() != null)
                {
                    this.duLinkTableDoctypePublic = dulinkDoc.getDoctype().getPublicId();
                    this.duLinkTableDoctypeSystem = dulinkDoc.getDoctype().getSystemId();
                }
                // Get data as it is
                String dulinktable = FileUtils.readFileToString(new File(this.rootManualFile, this.duLinkTablePath), "UTF-8");
                product.setDuLinkTable(dulinktable);
            }
            // Save thesaurus
            if (this.thesaurusPath != null)
            {
                // As with the DU link table: parsed for its doctype only, with the raw text
                // stored.
                Document thesaurusDoc = XmlUtils.getDocumentFromFile(new File(this.rootManualFile, this.thesaurusPath));
                if (thesaurusDoc.getDoctype() != null)
                {
                    this.thesaurusDoctypePublic = thesaurusDoc.getDoctype().getPublicId();
                    this.thesaurusDoctypeSystem = thesaurusDoc.getDoctype().getSystemId();
                }
                product.setThesaurus(FileUtils.readFileToString(new File(this.rootManualFile, this.thesaurusPath), "UTF-8"));
            }

            // The returned product carries the generated id that the workspace reference and the
            // element tree need.
            product = this.productService.addProduct(product);

            // Publication info for fleet workspace
            fleetWorkspaceReference.setProductId(product.getId());
            // The fleet effectivity can only be stored once the product id is known, and each
            // publication info then links to the effectivity's id.
            fleetWorkspaceReference = this.referenceService.addWorkspaceReferenceEffectivity(fleetWorkspaceReference);
            for (WorkspaceReferenceInformation workspaceReferenceInformation : publicationInfos)
            {
                workspaceReferenceInformation.setEffectId(fleetWorkspaceReference.getId());
                this.referenceService.addWorkspaceReferenceInformation(workspaceReferenceInformation);
            }
            monitor.worked(LoadManualJob.TOTAL_STEPS / numberSteps);

            // Import productGDUs and PSLs and Object and Solutions
            monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.job.step.loading.du"));
            // Must run before the external-document import: extracting each solution fills
            // illusTitles and illusCompanions.
            this.createProductElementTree(productDoc, product.getId(), manual.getAcProgram());

            // Check the cancellation process
            if (monitor.isCanceled())
            {
                ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.load.cancel"));
                if (manual != null)
                    this.rollback(manual);
                return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.load.cancel"));
            }

            // Any solution without effectivity fails the whole load. The message lists the
            // identifiers in List.toString form, for example [S1, S2].
            if (!this.duWithoutEffectivity.isEmpty())
            {
                this.rollback(manual);
                return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.load.error.du.without.effectivity", this.duWithoutEffectivity.toString()));
            }
            monitor.worked(LoadManualJob.TOTAL_STEPS / numberSteps);

            // Import all illus and objects
            monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.job.step.loading.ext.doc"));
            // Every document is stamped with the product's revision date.
            this.importIllusAndExternalObjectData(product.getId(), product.getRevisionDate());
            monitor.worked(LoadManualJob.TOTAL_STEPS / numberSteps);

            // Update doctype of the different files
            if (this.updatedManualId == null)
            {
                this.updateDocTypeComponentPath(manual.getId());
            }

            // Check the cancellation process
            if (monitor.isCanceled())
            {
                ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.load.cancel"));
                if (manual != null)
                    this.rollback(manual);
                return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.load.cancel"));
            }

            // Create new products and references
            if (this.updatedManualId == null)
            {
                // A new Major Event manual gets a "Major Event" copy of the base product and its
                // fleet reference workspace. Every new manual gets a "Working" copy.
                if (this.isMajorEvent)
                {
                    monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.job.step.initialize.major.event"));
                    // copy Product from Airbus and Reference from Airbus
                    String newProductId = this.productService.copyProductToNewRelease(product.getId(), "Major Event");
                    this.referenceService.copyReferenceWorkspaceInOtherProduct(newProductId, fleetWorkspaceReference.getId());
                    monitor.worked(LoadManualJob.TOTAL_STEPS / numberSteps);
                }
                monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.job.step.initialize.working"));
                // copy Product from Airbus and Reference from Airbus
                String newProductId = this.productService.copyProductToNewRelease(product.getId(), "Working");
                this.referenceService.copyReferenceWorkspaceInOtherProduct(newProductId, fleetWorkspaceReference.getId());
                monitor.worked(LoadManualJob.TOTAL_STEPS / numberSteps);
            } else
            {
                // A regular update clears the major-event flag on the base and Working products,
                // including the product just added if its metadata set major-event to true, and on
                // the major-event attribute inside their stored metadata.
                if (!this.isMajorEvent)
                {
                    // Get all products to check if there are Working or Airbus
                    // products
                    List<Product> listOfExistingProducts = this.productService.getProductsByManual(manual.getId());
                    if (listOfExistingProducts != null && !listOfExistingProducts.isEmpty())
                    {
                        for (Product existProj : listOfExistingProducts)
                        {
                            if (existProj.isMajorEvent()
                                    && ("Airbus".equals(existProj.getReleaseType()) || "Working".equals(existProj.getReleaseType())))
                            {
                                existProj.setMajorEvent(false);

                                // Updating productMetadata string
                                Document metaDataDoc = XmlUtils.getDocumentFromString(existProj.getProductMetadata());
                                if (metaDataDoc != null)
                                {
                                    // The metadata root must carry a major-event attribute here,
                                    // because its node is used without a null check.
                                    Node metaDataDocNode = XmlUtils.getNode(metaDataDoc, "/productmdata");
                                    metaDataDocNode.getAttributes().getNamedItem("major-event").setNodeValue(Boolean.toString(existProj.isMajorEvent()));
                                    existProj.setProductMetadata(XmlUtils.getXmlStringFromDocument(metaDataDoc));
                                }
                                this.productService.updateProduct(existProj);

                                // For the Working product, each solution's Major Event display
                                // flag is cleared as well.
                                if ("Working".equals(existProj.getReleaseType()))
                                    this.deleteSolutionMajorEventTag(existProj.getId());
                            }
                        }
                    }
                }
            }
            // Check the cancellation process
            if (monitor.isCanceled())
            {
                ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.load.cancel"));
                if (manual != null)
                    this.rollback(manual);
                return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.load.cancel"));
            }
            //Delete old products for replace mode
            Product oldProduct = this.productService.getProductByReleaseAndByManual("Major Event R-1" + OLD, updatedManualId);
            if (oldProduct != null)
                this.productService.deleteProduct(oldProduct.getId());
            oldProduct = this.productService.getProductByReleaseAndByManual("airbus_R-1" + OLD, updatedManualId);
            if (oldProduct != null)
                this.productService.deleteProduct(oldProduct.getId());
            // End Import job
            // Update manual
            if (this.updatedManualId != null)
                manual.setHasAlreadyBeenOpened(false);
            manual.setLoadFinished(true);
            manual = this.productService.updateManual(manual);
            // Create log
            ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Loading of Manual " + this.manualNameForLog, startTime, System.currentTimeMillis(), "OK", null));
        } catch (ServiceException se)
        {
            if (manual != null)
                this.rollback(manual);
            se.printStackTrace();
            ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Load Manual", startTime, System.currentTimeMillis(), "KO", se.getMessage()));
            return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", se.getErrorCode(), se);
        } catch (Exception e)
        {
            if (manual != null)
                this.rollback(manual);
            e.printStackTrace();
            ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Load Manual", startTime, System.currentTimeMillis(), "KO", e.getMessage()));
            return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
        } catch (Throwable e)
        {
            if (manual != null)
                this.rollback(manual);
            e.printStackTrace();
            ManualManagerUIActivator.logError(LogUtils.getEndProcessComment("Load Manual", startTime, System.currentTimeMillis(), "KO", e.getMessage()));
            return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e);
        } finally
        {
            // Runs after every return above as well, including the early hash and path failures.
            // It releases the running operation under the manual id for updates, or under the
            // temporary name for new loads, using operation code 2 and the current login.
            monitor.done();
            if (this.updatedManualId != null)
            {
                RunningOperation openManualOperation = new RunningOperation(2, null, logginService
                        .getCurrentUser().getLogin());
                concurrentAccessService.removeRunningOperation(updatedManualId, openManualOperation);
            } else
            {
                RunningOperation loadManualOperation = new RunningOperation(2, null, logginService
                        .getCurrentUser().getLogin());
                concurrentAccessService.removeRunningOperation("temp_" + this.manualName, loadManualOperation);
            }
            try
            {
                // After a conversion, rootManualFile points at the converted folder, so that
                // folder is what gets deleted, not the originally extracted package.
                if (this.isExtractCDL && this.rootManualFile != null && this.rootManualFile.exists())
                    FileUtils.deleteDirectory(this.rootManualFile);
            } catch (IOException e)
            {
                e.printStackTrace();
                ManualManagerUIActivator.logWarn(ManualManagerUIActivator.getString("manual.load.error.cleaning.folders", this.rootManualFile.getAbsolutePath()));
            }

            // The refresh command is posted to the display thread because the job runs off the UI
            // thread. A failing refresh is only logged.
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run()
                {
                    IHandlerService handlerService = ManualManagerUIActivator.getDefault().getWorkbench().getService(IHandlerService.class);
                    try
                    {
                        handlerService.executeCommand("com.briviza.fodm.manual.manager.ui.command.refresh", new Event());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        ManualManagerUIActivator.logWarn(e.getMessage());
                    }
                }
            });
        }

        // Reached only after a successful load, because every error and cancel path returns inside
        // the try or catch blocks. The name, aircraft set value and document id form the dialog
        // heading.
        final String manualName = manual.getManualName() + " - " + manual.getAcSetValue() + " - " + manual.getDocId();
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                // MSNs are joined with ", ", so a list of 0001 and 0002 shows as "0001, 0002". No
                // dialog appears when the list is empty.
                if (!LoadManualJob.this.msnDifferentFromFleetManager.isEmpty())
                {
                    StringBuffer sb = new StringBuffer();
                    Iterator<String> iter = LoadManualJob.this.msnDifferentFromFleetManager.iterator();
                    while (iter.hasNext())
                    {
                        String msn = iter.next();
                        sb.append(msn);
                        if (iter.hasNext())
                        {
                            sb.append(", ");
                        }
                    }
                    MultiStatus info = new MultiStatus("com.briviza.fodm.manual.manager.ui", IStatus.INFO, ManualManagerUIActivator.getString("manual.load.different.msn", manualName), null);
                    info.add(new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", IStatus.INFO, sb.toString(), null));
                    // ErrorDialog is used with an INFO status and an INFO display mask, so the
                    // mismatches appear as information rather than as an error.
                    ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualManagerUIActivator.getString("manual.information.title"), null, info, IStatus.INFO);

                }
            }
        });
        return Status.OK_STATUS;
    }

    /**
     * Reads the msn of the first aircraft-item as a string; XPath yields an empty string when
     * there is none, giving length 0. Only program "N" is widened, and only when the stored digit
     * count is below that length. For example, 4 stored digits and msn 12345 give 5, so product
     * and DU metadata are set to 5 digits. The reference and fleet updates each add one digit, and
     * the fleet is set to 5 digits only when it had fewer.
     */
    private void updateManualToXDigits(Manual manual) throws ServiceException, Exception
    {
        XPathFactory xpathFactory = XPathFactory.newInstance();
        int actualMsnNumber = productService.getMsnDigitsNumber(updatedManualId);
        // Get the msn String from productmdata.xml
        Document productDoc = XmlUtils.getDocumentFromFile(new File(rootManualFile, productmdataPath));
        String msn = (String) xpathFactory.newXPath().evaluate("//aircraft-item/@msn", productDoc, XPathConstants.STRING);
        int expectedNumberOfDigits = msn.length();
        if ("N".equals(manual.getAcProgram()) && actualMsnNumber < expectedNumberOfDigits)
        {
            // 1 - update product with new msn number
            productService.updateProductMetataToXDigits(updatedManualId, expectedNumberOfDigits);
            // 2 - update DU metadata with new msn number
            productElementService.updateDUMetataToXDigits(updatedManualId, expectedNumberOfDigits);
            // 3 - Get the current number of msn digits of Airbus AATs
            int actualDigitNumber = fleetService.getMsnNumberDigit("N");
            // 4 - Update references with new number of digits
            referenceService.updateMsnAddOneDigit(updatedManualId);
            // 5 - Update Airbus AAT list with new 5 digits number
            if (actualDigitNumber < 5)
            {
                fleetService.updateMsnAddOneDigit("N");
                fleetService.updateDigitNumberAcProgram("N", 5);
            }
            // 6 - Create INFO log
            User user = this.logginService.getCurrentUser();
            ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.updateToFiveDigits.success", user.getLogin(), manual.getManualName(), manual.getCustomerCode()));

        }
    }

    /**
     * Builds one "pi" information per publication-info element. sectname and revdate are required
     * attributes, a date that convertXmlToDate cannot read is left unset, and path is kept only
     * when non-empty. As a side effect it removes the publication-data element from
     * productMetadataDoc, so the stored metadata no longer holds it.
     */
    private List<WorkspaceReferenceInformation> extractPublicationInfo() throws Exception
    {
        List<WorkspaceReferenceInformation> publicationInfos = new ArrayList<WorkspaceReferenceInformation>();
        List<Node> publicationInfoNodes = XmlUtils.getNodes(this.productMetadataDoc, "//publication-info");
        for (Node publicationInfoNode : publicationInfoNodes)
        {
            WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
            info.setInfoType("pi");
            info.setPiName(publicationInfoNode.getAttributes().getNamedItem("sectname").getNodeValue());
            String strRevdate = publicationInfoNode.getAttributes().getNamedItem("revdate").getNodeValue();
            Date revdate = XmlUtils.convertXmlToDate(strRevdate);
            if (revdate != null)
                info.setPiRevdate(revdate);
            if (publicationInfoNode.getAttributes().getNamedItem("path") != null)
            {
                String piPath = publicationInfoNode.getAttributes().getNamedItem("path").getNodeValue();
                if (piPath != null && !piPath.isEmpty())
                    info.setPiPath(piPath);
            }
            publicationInfos.add(info);
        }
        Node publicationDataNode = XmlUtils.getNode(this.productMetadataDoc, "//publication-data");
        if (publicationDataNode != null)
        {
            publicationDataNode.getParentNode().removeChild(publicationDataNode);
        }
        return publicationInfos;
    }

    /**
     * Removes the triggered-du-invs element returned by getNode from productMetadataDoc, if there
     * is one, before the metadata is stored on the product.
     */
    private void removeTriggeredInvariants() throws Exception
    {
        Node nodeToRemove = XmlUtils.getNode(this.productMetadataDoc, "//triggered-du-invs");
        if (nodeToRemove != null)
        {
            nodeToRemove.getParentNode().removeChild(nodeToRemove);
        }
    }

    /**
     * Copies each captured doctype pair onto the stored component path of the matching type,
     * skipping types the manual lacks. A pair that was never captured is written as nulls. Any
     * failure, including a service error, is reported as ServiceException "TechnicalException".
     */
    private void updateDocTypeComponentPath(String manualId) throws ServiceException
    {
        try
        {
            ComponentPath componentPath = this.productService.getComponentPathByTypeAndManual("du-link", manualId);
            if (componentPath != null)
            {
                componentPath.setDoctypePublic(this.duLinkTableDoctypePublic);
                componentPath.setDoctypeSystem(this.duLinkTableDoctypeSystem);
                this.productService.updateComponentPath(componentPath);
            }
            componentPath = this.productService.getComponentPathByTypeAndManual("thesaurus", manualId);
            if (componentPath != null)
            {
                componentPath.setDoctypePublic(this.thesaurusDoctypePublic);
                componentPath.setDoctypeSystem(this.thesaurusDoctypeSystem);
                this.productService.updateComponentPath(componentPath);
            }
            componentPath = this.productService.getComponentPathByTypeAndManual("product", manualId);
            if (componentPath != null)
            {
                componentPath.setDoctypePublic(this.productDoctypePublic);
                componentPath.setDoctypeSystem(this.productDoctypeSystem);
                this.productService.updateComponentPath(componentPath);
            }
            componentPath = this.productService.getComponentPathByTypeAndManual("product-metadata", manualId);
            if (componentPath != null)
            {
                componentPath.setDoctypePublic(this.productMetadataDoctypePublic);
                componentPath.setDoctypeSystem(this.productMetadataDoctypeSystem);
                this.productService.updateComponentPath(componentPath);
            }
            componentPath = this.productService.getComponentPathByTypeAndManual("du-metadata", manualId);
            if (componentPath != null)
            {
                componentPath.setDoctypePublic(this.dumdataDoctypePublic);
                componentPath.setDoctypeSystem(this.dumdataDoctypeSystem);
                this.productService.updateComponentPath(componentPath);
            }
        } catch (Exception e)
        {
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.update.doctype"));
            e.printStackTrace();
            throw new ServiceException("TechnicalException");
        }
    }

    private void importIllusAndExternalObjectData(String productId, Date productRevdate) throws ServiceException
    {

        // Only illustration files are filtered. Files ending in ".cmp" are skipped there, while
        // every entry of the external-object folder is imported.
        FileFilter filter = new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                return !file.getName().endsWith(".cmp");
            }
        };
        File illusDir = null;
        // Both folders are checked before any file is imported, so a missing or non-directory
        // folder fails before any document has been created.
        if (this.illusFolderPath != null)
        {
            illusDir = new File(this.rootManualFile, this.illusFolderPath);
            if (!illusDir.exists() || !illusDir.isDirectory())
            {
                throw new ServiceException(ManualManagerUIActivator.getString("manual.load.error.missing.directory", "ILLUS"));
            }
        }

        File extobjDir = null;
        if (this.extobjFolderPath != null)
        {
            extobjDir = new File(this.rootManualFile, this.extobjFolderPath);
            if (!extobjDir.exists() || !extobjDir.isDirectory())
            {
                throw new ServiceException(ManualManagerUIActivator.getString("manual.load.error.missing.directory", "EXTOBJ"));
            }
        }
        if (this.illusFolderPath != null)
        {
            File[] illus = illusDir.listFiles(filter);
            FileInputStream input = null;
            for (int i = 0; i < illus.length; i++)
            {
                try
                {
                    File file = illus[i];
                    ExternalDocument doc = new ExternalDocument();
                    doc.setLocation("ILLUS");
                    // The title comes from the illustration title collected from solution content,
                    // or else the file name.
                    String title = this.illusTitles.get(file.getName());
                    if (title != null && !title.isEmpty())
                        doc.setTitle(title);
                    else
                        doc.setTitle(file.getName());
                    doc.setFileName(file.getName());

                    // The extension is the text after the last dot, for example "fig.01.png" gives
                    // "png". A name without a dot gives an empty extension, and an extension
                    // without a MIME type falls back to "image".
                    int index = file.getName().lastIndexOf(".");
                    String fileExt = "";
                    if (index != -1)
                        fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String type = MIMEUtils.getMIMEType(fileExt);
                    if (type == null || type.isEmpty())
                        type = "image";
                    doc.setMimeType(type);
                    doc.setProductId(productId);

                    // load file
                    BinaryObject obj = new BinaryObject();
                    // First create an input stream to read the file
                    input = new FileInputStream(file);
                    // Get the file length
                    int size = (int) file.length();
                    // Create a buffer to read the file into...
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream(size);
                    try
                    {
                        // Create a byte array to transfer data from input to buffer
                        byte[] data = new byte[16384]; // 16K
                        int nRead;
                        while ((nRead = input.read(data, 0, data.length)) != -1)
                        {
                            buffer.write(data, 0, nRead);
                        }
                        buffer.flush();
                        obj.setObject(buffer.toByteArray());
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        // A read error on the illustration is rethrown and wrapped below, which
                        // stops the import of all remaining files.
                        throw e;
                    } finally
                    {
                        // Close the input stream
                        if (input != null)
                            try
                            {
                                input.close();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        if (buffer != null)
                            try
                            {
                                buffer.close();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                    }

                    // load companion file (if exists)
                    String companionPath = this.illusCompanions.get(file.getName());
                    BinaryObject companionObj = null;
                    if (companionPath != null)
                    {
                        // The companion href resolves against the DU content folder, and its
                        // canonical path must still lie inside the package root, otherwise the
                        // load fails with a ServiceException.
                        File compFile = new File(new File(this.rootManualFile, this.duFolderPath), companionPath);
                        if (!isInsideFolder(this.rootManualFile, compFile))
                        {
                            throw new ServiceException("Companion file outside of manual folder: " + companionPath);
                        }
                        // Only the companion's file name is stored as its path.
                        doc.setCompanionPath(compFile.getName());

                        // load file
                        input = new FileInputStream(compFile);
                        companionObj = new BinaryObject();
                        // Get the file length
                        size = (int) compFile.length();
                        // Create a buffer to read the file into...
                        buffer = new ByteArrayOutputStream(size);
                        try
                        {
                            // Create a byte array to transfer data from input to buffer
                            byte[] data = new byte[16384]; // 16K
                            int nRead;
                            while ((nRead = input.read(data, 0, data.length)) != -1)
                            {
                                buffer.write(data, 0, nRead);
                            }
                            buffer.flush();
                            companionObj.setObject(buffer.toByteArray());
                        } catch (IOException e)
                        {
                            // Unlike the illustration, a read error on the companion is only
                            // printed. The document is still created, with a companion object
                            // whose content was never set.
                            e.printStackTrace();
                        } finally
                        {
                            // Close the input stream
                            if (input != null)
                                try
                                {
                                    input.close();
                                } catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            if (buffer != null)
                                try
                                {
                                    buffer.close();
                                } catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                        }
                    }
                    // Each document and its binary objects are stored one file at a time. Any
                    // exception wraps into a ServiceException with the original message, and
                    // documents already created stay until the caller rolls back.
                    doc = this.multimediaLibraryService.createExternalDocumentWithBinaryObjectDuringLoad(doc, companionObj, obj,
                            productRevdate, this.userId);
                    obj = null;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    throw new ServiceException(e.getMessage());
                }
            }
        }
        if (this.extobjFolderPath != null)
        {
            File[] extobjs = extobjDir.listFiles();
            FileInputStream input = null;
            for (int i = 0; i < extobjs.length; i++)
            {
                try
                {
                    File file = extobjs[i];
                    ExternalDocument doc = new ExternalDocument();
                    doc.setLocation("EXTOBJ");
                    // External objects always use the file name as their title and never have a
                    // companion.
                    doc.setTitle(file.getName());
                    doc.setFileName(file.getName());

                    int index = file.getName().lastIndexOf(".");
                    String fileExt = "";
                    if (index != -1)
                        fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String type = MIMEUtils.getMIMEType(fileExt);
                    if (type == null || type.isEmpty())
                        type = "image";
                    doc.setMimeType(type);
                    doc.setProductId(productId);

                    // load file
                    BinaryObject obj = new BinaryObject();
                    // First create an input stream to read the file
                    input = new FileInputStream(file);
                    // Get the file length
                    int size = (int) file.length();
                    // Create a buffer to read the file into...
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream(size);
                    try
                    {
                        // Create a byte array to transfer data from input to buffer
                        byte[] data = new byte[16384]; // 16K
                        int nRead;
                        while ((nRead = input.read(data, 0, data.length)) != -1)
                        {
                            buffer.write(data, 0, nRead);
                        }
                        buffer.flush();
                        obj.setObject(buffer.toByteArray());
                    } catch (IOException e)
                    {
                        // A read error on an external object is only printed, so the document is
                        // still created, with an object whose content was never set.
                        e.printStackTrace();
                    } finally
                    {
                        // Close the input stream
                        if (input != null)
                            try
                            {
                                input.close();
                                input = null;
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        if (buffer != null)
                            try
                            {
                                buffer.close();
                                buffer = null;
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                    }
                    doc = this.multimediaLibraryService.createExternalDocumentWithBinaryObjectDuringLoad(doc, null, obj,
                            productRevdate, this.userId);
                    obj = null;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    throw new ServiceException(e.getMessage());
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The base gets a
     * trailing separator so that a sibling with a longer name does not match: with base /data/man,
     * /data/manual2/x fails while /data/man/x passes. A null base means the current directory.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException
    {
        String basePath = (base == null ? new File(".") : base).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Each top-level psl is stored in document order, starting from order 0, before its
     * descendants, so children can reference its id. A psl is updated as non-customizable when any
     * descendant reported it. Every failure becomes a ServiceException with the tree-creation
     * message.
     */
    private void createProductElementTree(Document productDoc, String productId, String acProgram) throws ServiceException
    {
        try
        {
            // Highest level PSLs
            List<Node> highestPslNodes = XmlUtils.getNodes(productDoc, "//product/psl");

            // Create elements
            PSL psl;
            boolean isCustomizable;
            int i = 0;
            for (Node pslNode : highestPslNodes)
            {
                psl = this.extractPslData(pslNode, i);
                psl.setProductId(productId);
                psl.setUserId(this.userId);
                psl = this.productElementService.addPsl(psl);

                // Process children (Recursively)
                isCustomizable = this.treatChildren(pslNode, psl, acProgram);
                if (!isCustomizable)
                {
                    psl.setCustomizable(false);
                    psl = this.productElementService.updatePSL(psl);
                }
                i++;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.creating.tree"));
            throw new ServiceException(ManualManagerUIActivator.getString("manual.load.error.creating.tree"));
        }
    }

    /**
     * Walks the direct children of a node and stores each psl, group, du-inv or du-sol as a child
     * of productElement, recursing into all but solutions. order counts only these recognised
     * elements, so whitespace text nodes do not consume order numbers. It returns false when any
     * descendant is non-customizable, which only happens for AFM loads, and each level up then
     * marks itself non-customizable too.
     */
    private boolean treatChildren(Node productElementNode, ProductElement productElement, String acProgram) throws Exception
    {
        PSL psl;
        GDU gdu;
        Invariant inv;
        Solution sol;
        boolean isCustomizable = true;
        NodeList nodes = productElementNode.getChildNodes();
        if (nodes != null)
        {
            int order = 0;
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);

                // PSL
                if (node.getNodeName().equals("psl"))
                {
                    // Extract objects
                    psl = this.extractPslData(node, order);
                    psl.setParentId(productElement.getId());
                    psl.setProductId(productElement.getProductId());
                    psl.setUserId(this.userId);
                    psl = this.productElementService.addPsl(psl);

                    // Children (Recursively)
                    if (!this.treatChildren(node, psl, acProgram))
                    {
                        isCustomizable = false;
                        psl.setCustomizable(false);
                        psl = this.productElementService.updatePSL(psl);
                    }
                    order++;
                }
                // GDU
                else if (node.getNodeName().equals("group"))
                {
                    // Extract objects
                    gdu = this.extractGduData(node, order);
                    gdu.setUserId(this.userId);
                    gdu.setParentId(productElement.getId());
                    gdu.setProductId(productElement.getProductId());
                    gdu = this.productElementService.addGdu(gdu);

                    // Children (Recursively)
                    if (!this.treatChildren(node, gdu, acProgram))
                    {
                        isCustomizable = false;
                        gdu.setCustomizable(false);
                        gdu = this.productElementService.updateGDU(gdu);
                    }
                    order++;
                }
                // Invariant
                else if (node.getNodeName().equals("du-inv"))
                {
                    // Extract objects
                    inv = this.extractInvariantData(node, order);
                    inv.setUserId(this.userId);
                    inv.setParentId(productElement.getId());
                    inv.setProductId(productElement.getProductId());
                    inv = this.productElementService.addInvariant(inv);

                    // Children (Recursively)
                    if (!this.treatChildren(node, inv, acProgram))
                    {
                        isCustomizable = false;
                        inv.setCustomizable(false);
                        inv = this.productElementService.updateInvariant(inv);
                    }
                    order++;
                }
                // Solution
                else if (node.getNodeName().equals("du-sol"))
                {
                    // Extract objects
                    sol = this.extractSolutionData(node, order, acProgram);
                    sol.setUserId(this.userId);
                    sol.setParentId(productElement.getId());
                    sol.setProductId(productElement.getProductId());
                    sol.setLastCheckinDate(new Date());
                    sol.setLastCheckinUserId(this.userId);
                    sol = this.productElementService.addSolution(sol);
                    if (this.isAFMLoading && !sol.isCustomizable())
                        isCustomizable = false;
                    order++;
                }
            }
        }
        return isCustomizable;
    }

    /**
     * Returns the len attribute as an int only when the node has type="MSN" and a len; for example
     * type MSN with len 5 gives 5. A null node or any other type gives 0, and a non-numeric len
     * throws NumberFormatException.
     */
    public int getLengthMsnByEffectNode(Node nodeEffect)
    {
        String length = "0";
        if (nodeEffect != null)
        {
            NamedNodeMap attr = nodeEffect.getAttributes();
            if (attr != null && attr.getNamedItem("type") != null && attr.getNamedItem("len") != null && attr.getNamedItem("type")
                    .getNodeValue().equals("MSN"))
            {
                length = nodeEffect.getAttributes().getNamedItem("len").getNodeValue();
            }
        }
        return Integer.parseInt(length);
    }

    private Solution extractSolutionData(Node solutionNode, int order, String acProgram) throws ServiceException
    {
        // order counts every recognised sibling, so in an "ALL" manual a solution must be the
        // first element under its parent. This check runs outside the try, so the message reaches
        // the caller unchanged.
        if ("ALL".equals(acProgram) && order > 0)
            throw new ServiceException("Manual ALL : Impossible to import a structural element which contains several solutions in the same invariant");
        // Initialise instance
        Solution solution = new Solution();
        solution.setOrder(order);
        solution.setIdentifier(solutionNode.getAttributes().getNamedItem("code").getNodeValue());
        solution.setCustomizable(true);
        solution.setCustomizedByAirline(false);

        // Get title
        NodeList nodes = solutionNode.getChildNodes();
        if (nodes != null)
        {
            Node node;
            for (int i = 0; i < nodes.getLength(); i++)
            {
                node = nodes.item(i);
                if (node.getNodeName().equals("title"))
                {
                    solution.setTitle(node.getTextContent());
                    break;
                }
            }
        }

        // Get content and metadata of solution
        String solutionFileName = solution.getIdentifier() + ".xml";
        String muFileName = solution.getIdentifier() + "_mdata.xml";
        try
        {

            // The raw UTF-8 text is stored as the content. The same file is parsed again only for
            // its doctype and its illustration references.
            solution.setContent(FileUtils.readFileToString(new File(new File(this.rootManualFile, this.duFolderPath), solutionFileName),
                    "UTF-8"));
            Document contentDoc = XmlUtils.getDocumentFromFile(new File(new File(rootManualFile, duFolderPath), solutionFileName));
            if (contentDoc != null && contentDoc.getDoctype() != null)
            {
                solution.setDocTypePublic(contentDoc.getDoctype().getPublicId());
                solution.setDocTypeSystem(contentDoc.getDoctype().getSystemId());
            }

            // Check solution is customized by airbus (with revision marks at the
            // productMetadata level)
            List<Node> revList = XmlUtils.getNodes(this.productMetadataDoc, "//content-revisions/rev-marks/rev[@path=\"//du-sol[@code='"
                    + solution.getIdentifier() + "']\"]");

            solution.setCustomizedByAirbus(revList != null && !revList.isEmpty());
            Document mdataDoc = XmlUtils.getDocumentFromFile(new File(new File(this.rootManualFile, this.muFolderPath), muFileName));
            if (mdataDoc != null)
            {
                Node all = XmlUtils.getNode(mdataDoc, "//dumdata/effect/aircraft-ranges/effact/all");
                Node openAll = XmlUtils.getNode(mdataDoc, "//dumdata/effect/aircraft-ranges/open-effact/all");
                Node aircraftRange = XmlUtils.getNode(mdataDoc, "//dumdata/effect/aircraft-ranges/effact/aircraft-range");
                boolean isMetadataModified = false;
                // If sol has no ALL tag nor aircraft-range
                if (!"ALL".equals(acProgram) && all == null && aircraftRange == null)
                {
                    // Notify user that a DU has no effectivity
                    this.duWithoutEffectivity.add(solution.getIdentifier());
                } else
                {
                    // In an "ALL" manual, a missing all under either effact or open-effact makes
                    // the whole aircraft-ranges element regenerate, and the metadata is then
                    // serialized again.
                    if ("ALL".equals(acProgram) && (all == null || openAll == null))
                    {
                        isMetadataModified = true;
                        this.generateAllEffectivity(mdataDoc);
                    }
                }

                Node dumdataNode = XmlUtils.getNode(mdataDoc, "/dumdata");
                // Manage Cus customization
                if (this.isAFMLoading)
                {
                    Node originNode = dumdataNode.getAttributes().getNamedItem("origin");
                    if (originNode != null)
                    {
                        String value = originNode.getNodeValue();
                        if ("airbus".equals(value))
                        {
                            solution.setCustomizable(false);
                        }
                    }
                }

                // Restricted
                if (dumdataNode.getAttributes().getNamedItem("restricted") != null)
                    solution.setRestricted(Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("restricted").getNodeValue()));

                // Displaying Major Event
                if (dumdataNode.getAttributes().getNamedItem("major-event") != null)
                    solution.setDisplayingMajorEvent(Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("major-event").getNodeValue()));

                // Status
                if (dumdataNode.getAttributes().getNamedItem("status") != null)
                {
                    String duStatus = dumdataNode.getAttributes().getNamedItem("status").getNodeValue();
                    // Any status outside the six accepted values is reset to "In creation". A
                    // missing status attribute is added with that value, and either case causes
                    // the metadata to be rewritten.
                    if (!"Released".equals(duStatus) && !"Created".equals(duStatus) && !"Validated".equals(duStatus) && !"In creation".equals(duStatus)
                            && !"In approbation".equals(duStatus) && !"Approved".equals(duStatus))
                    {
                        dumdataNode.getAttributes().getNamedItem("status").setNodeValue("In creation");
                        isMetadataModified = true;
                    }
                } else
                {
                    // status by default
                    Element element = (Element) dumdataNode;
                    element.setAttribute("status", "In creation");
                    isMetadataModified = true;
                }

                // Check revision marks at the DU metadata level
                if (!solution.isCustomizedByAirbus())
                {
                    revList = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
                    solution.setCustomizedByAirbus(revList != null && !revList.isEmpty());
                }

                // Update metadata
                if (isMetadataModified)
                {
                    XmlUtils.cleanSpaces(mdataDoc);
                    Map<String, String> outputProperties = new HashMap<String, String>();
                    if (mdataDoc.getDoctype() != null)
                    {
                        outputProperties.put("doctype-system", mdataDoc.getDoctype().getSystemId());
                        outputProperties.put("doctype-public", mdataDoc.getDoctype().getPublicId());
                    }
                    solution.setMetadata(XmlUtils.getXmlStringFromDocument(mdataDoc, outputProperties));
                } else
                {
                    // keep metadata as it is
                    solution.setMetadata(FileUtils.readFileToString(new File(new File(this.rootManualFile, this.muFolderPath), muFileName),
                            "UTF-8"));
                }

                // Illus and companions

                List<Node> companionsNodes = XmlUtils.getNodes(contentDoc, "//gcompanionref");
                for (Node companionNode : companionsNodes)
                {
                    String companionPath = companionNode.getAttributes().getNamedItem("href").getNodeValue();
                    Node sheetNode = companionNode.getParentNode();
                    NodeList children = sheetNode.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++)
                    {
                        Node child = children.item(i);
                        if (child != null && "fileref".equals(child.getNodeName()))
                        {
                            File illusFile = new File(child.getAttributes().getNamedItem("href").getNodeValue());
                            this.illusCompanions.put(illusFile.getName(), companionPath);
                            break;
                        }
                    }
                }
                // Every fileref anywhere below an illustration takes that illustration's title.
                List<Node> titleNodes = XmlUtils.getNodes(contentDoc, "//illustration/title");
                for (Node titleNode : titleNodes)
                {
                    String title = titleNode.getTextContent();
                    List<Node> filerefNodes = XmlUtils.getNodes(titleNode.getParentNode(), ".//fileref");
                    for (Node node : filerefNodes)
                    {
                        File illusFile = new File(node.getAttributes().getNamedItem("href").getNodeValue());
                        this.illusTitles.put(illusFile.getName(), title);
                    }
                }

            }
            // Only the first doctype found is kept, and it is later written onto the du-metadata
            // component path for new manuals.
            if ((this.dumdataDoctypePublic == null || this.dumdataDoctypeSystem == null)
                    && mdataDoc != null && mdataDoc.getDoctype() != null)
            {
                this.dumdataDoctypePublic = mdataDoc.getDoctype().getPublicId();
                this.dumdataDoctypeSystem = mdataDoc.getDoctype().getSystemId();
            }
            return solution;
        } catch (IOException e)
        {
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.saving.xml"));
            throw new ServiceException("TechnicalException");
        } catch (Exception e)
        {
            e.printStackTrace();
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.getting.dom"));
            throw new ServiceException("TechnicalException");
        }
    }

    /**
     * Replaces any aircraft-ranges with one holding an all element under effact and another under
     * open-effact. The new element goes back under the old parent, or under //dumdata/effect when
     * there was none, placed before techcond when present and appended otherwise. Without either
     * parent nothing is inserted.
     */
    private void generateAllEffectivity(Document mdataDoc) throws Exception
    {
        Node aircraftRanges = XmlUtils.getNode(mdataDoc, "//dumdata/effect/aircraft-ranges");
        Node parentNode = null;
        if (aircraftRanges != null)
        {
            parentNode = aircraftRanges.getParentNode();
            parentNode.removeChild(aircraftRanges);
        }
        aircraftRanges = mdataDoc.createElement("aircraft-ranges");
        Element effact = mdataDoc.createElement("effact");
        Element all = mdataDoc.createElement("all");
        effact.appendChild(all);
        aircraftRanges.appendChild(effact);
        Element openEffact = mdataDoc.createElement("open-effact");
        all = mdataDoc.createElement("all");
        openEffact.appendChild(all);
        aircraftRanges.appendChild(openEffact);
        if (parentNode == null)
        {
            parentNode = XmlUtils.getNode(mdataDoc, "//dumdata/effect");
        }
        if (parentNode != null)
        {
            Node techCond = XmlUtils.getNode(mdataDoc, "//dumdata/effect/techcond");
            if (techCond != null)
                parentNode.insertBefore(aircraftRanges, techCond);
            else
                parentNode.appendChild(aircraftRanges);
        }
    }

    private Invariant extractInvariantData(Node invNode, int order) throws Exception
    {
        Invariant inv = new Invariant();
        inv.setOrder(order);
        inv.setIdentifier(invNode.getAttributes().getNamedItem("code").getNodeValue());
        inv.setCustomizable(true);
        inv.setCustomizedByAirline(false);
        List<Node> revList = XmlUtils.getNodes(this.productMetadataDoc, "//content-revisions/rev-marks/rev[@path=\"//du-inv[@code='"
                + inv.getIdentifier() + "']\"]");

        inv.setCustomizedByAirbus(revList != null && !revList.isEmpty());
        if (invNode.getAttributes().getNamedItem("func-code") != null)
            inv.setFuncCode(invNode.getAttributes().getNamedItem("func-code").getNodeValue());
        if (invNode.getAttributes().getNamedItem("proc-nbr") != null)
            inv.setProcNumber(invNode.getAttributes().getNamedItem("proc-nbr").getNodeValue());

        // Get title
        NodeList nodes = invNode.getChildNodes();
        if (nodes != null)
        {
            Node node;
            for (int i = 0; i < nodes.getLength(); i++)
            {
                node = nodes.item(i);
                // Title
                if (node.getNodeName().equals("title"))
                {
                    inv.setTitle(node.getTextContent());
                    break;
                }
            }
        }
        return inv;
    }

    private GDU extractGduData(Node gduNode, int order) throws Exception
    {
        GDU gdu = new GDU();
        gdu.setOrder(order);
        gdu.setCode(gduNode.getAttributes().getNamedItem("groupcode").getNodeValue());
        gdu.setIdentifier(gduNode.getAttributes().getNamedItem("id").getNodeValue());
        gdu.setCustomizable(true);
        gdu.setCustomizedByAirline(false);
        List<Node> revList = XmlUtils.getNodes(this.productMetadataDoc, "//content-revisions/rev-marks/rev[@path=\"//group[@id='"
                + gdu.getIdentifier() + "']\"]");

        gdu.setCustomizedByAirbus(revList != null && !revList.isEmpty());
        // Get title
        NodeList nodes = gduNode.getChildNodes();
        if (nodes != null)
        {
            Node node;
            for (int i = 0; i < nodes.getLength(); i++)
            {
                node = nodes.item(i);
                // Title
                if (node.getNodeName().equals("title"))
                {
                    gdu.setTitle(node.getTextContent());
                    break;
                }
            }
        }
        return gdu;
    }

    /**
     * The pslcode and id attributes are required, while the code type and the closed and open
     * revision dates are optional. Failures are logged with the identifier read so far, which may
     * still be null, and rethrown as "TechnicalException".
     */
    private PSL extractPslData(Node pslNode, int order) throws ServiceException
    {
        PSL psl = new PSL();
        try
        {
            psl.setOrder(order);
            psl.setCode(pslNode.getAttributes().getNamedItem("pslcode").getNodeValue());
            psl.setIdentifier(pslNode.getAttributes().getNamedItem("id").getNodeValue());
            psl.setCustomizable(true);
            psl.setCustomizedByAirline(false);
            List<Node> revList = XmlUtils.getNodes(this.productMetadataDoc, "//content-revisions/rev-marks/rev[@path=\"//psl[@id='"
                    + psl.getIdentifier() + "']\"]");

            psl.setCustomizedByAirbus(revList != null && !revList.isEmpty());

            // Code type
            if (pslNode.getAttributes().getNamedItem("pslcodetype") != null)
                psl.setCodeType(pslNode.getAttributes().getNamedItem("pslcodetype").getNodeValue());
            // Rev dates
            if (pslNode.getAttributes().getNamedItem("revdate-closed") != null)
                psl.setCloseRevdate(XmlUtils.convertXmlToDate(pslNode.getAttributes().getNamedItem("revdate-closed").getNodeValue()));
            if (pslNode.getAttributes().getNamedItem("revdate-open") != null)
                psl.setOpenRevdate(XmlUtils.convertXmlToDate(pslNode.getAttributes().getNamedItem("revdate-open").getNodeValue()));

            // Get title
            NodeList nodes = pslNode.getChildNodes();
            if (nodes != null)
            {
                Node node;
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    node = nodes.item(i);
                    // Title
                    if (node.getNodeName().equals("title"))
                    {
                        psl.setTitle(node.getTextContent());
                        break;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.extracting.psl",
                    new Object[] { psl.getIdentifier() }));
            throw new ServiceException("TechnicalException");
        }
        return psl;
    }

    /**
     * Six attributes are required: code, spl, doc-type and revdate on the product node, and
     * must-be-approved on the metadata root. The child scan stops at product-mdata-ref, so a title
     * after it is ignored, while a later title before it replaces an earlier one.
     */
    private Product extractProductData(Node productNode, Node productmdataNode) throws ServiceException
    {
        Product product = new Product();
        try
        {
            product.setCode(productNode.getAttributes().getNamedItem("code").getNodeValue());
            product.setSupplierCode(productNode.getAttributes().getNamedItem("spl").getNodeValue());
            product.setDocType(productNode.getAttributes().getNamedItem("doc-type").getNodeValue());
            product.setRevisionDate(
                    XmlUtils.convertXmlToDate(productNode.getAttributes().getNamedItem("revdate").getNodeValue()));
            product.setMustBeApproved(Boolean.valueOf(
                    productmdataNode.getAttributes().getNamedItem("must-be-approved").getNodeValue()));
            if (productmdataNode.getAttributes().getNamedItem("prev-revdate") != null)
                product.setPreviousRevisionDate(XmlUtils.convertXmlToDate(
                        productmdataNode.getAttributes().getNamedItem("prev-revdate").getNodeValue()));
            if (productmdataNode.getAttributes().getNamedItem("major-event") != null)
                product.setMajorEvent(Boolean.valueOf(productmdataNode.getAttributes().getNamedItem("major-event")
                        .getNodeValue()));
            if (productNode.getAttributes().getNamedItem("prod-type") != null)
                product.setProdType(productNode.getAttributes().getNamedItem("prod-type").getNodeValue());
            if (productNode.getAttributes().getNamedItem("issue") != null)
                product.setIssue(productNode.getAttributes().getNamedItem("issue").getNodeValue());

            // Get title
            NodeList nodes = productNode.getChildNodes();
            if (nodes != null)
            {
                Node node;
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    node = nodes.item(i);
                    // Title
                    if (node.getNodeName().equals("title"))
                    {
                        product.setTitle(node.getTextContent());
                    }

                    else if (node.getNodeName().equals("package-title"))
                    {
                        product.setPackageTitle(node.getTextContent());
                    } else if (node.getNodeName().equals("product-mdata-ref"))
                    {
                        break;
                    }
                }
            }
        } catch (Exception e)
        {
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.loading.product.data"));
            throw new ServiceException("TechnicalException");
        }
        return product;
    }

    /**
     * The manual, doc-id, ac-set-type, ac-set-value and ac-set-designation attributes are
     * required. The aircraft set type is added to the fleet service here, before the manual itself
     * is stored. The manual starts with loadFinished false and is only marked finished at the end
     * of run.
     */
    private Manual extractManualData(Node productNode) throws ServiceException
    {
        Manual manual = new Manual();
        try
        {
            manual.setManualName(productNode.getAttributes().getNamedItem("manual").getNodeValue());
            manual.setDocId(productNode.getAttributes().getNamedItem("doc-id").getNodeValue());
            AircraftSetType acSetType = new AircraftSetType();
            acSetType.setLabel(productNode.getAttributes().getNamedItem("ac-set-type").getNodeValue());
            this.fleetService.addAircraftSetType(acSetType);
            manual.setAcSetType(acSetType.getLabel());
            manual.setAcSetValue(productNode.getAttributes().getNamedItem("ac-set-value").getNodeValue());
            manual.setAcSetDesignation(productNode.getAttributes().getNamedItem("ac-set-designation").getNodeValue());
            if (productNode.getAttributes().getNamedItem("ac-program") != null)
                manual.setAcProgram(productNode.getAttributes().getNamedItem("ac-program").getNodeValue());
            if (productNode.getAttributes().getNamedItem("norm") != null)
                manual.setNorm(productNode.getAttributes().getNamedItem("norm").getNodeValue());
            if (productNode.getAttributes().getNamedItem("cus-code") != null)
                manual.setCustomerCode(productNode.getAttributes().getNamedItem("cus-code").getNodeValue());
            if (productNode.getAttributes().getNamedItem("cus-name") != null)
                manual.setCustomerName(productNode.getAttributes().getNamedItem("cus-name").getNodeValue());
            if (productNode.getAttributes().getNamedItem("lang") != null)
                manual.setLang(productNode.getAttributes().getNamedItem("lang").getNodeValue());
        } catch (Exception e)
        {
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.loading.manual.data"));
            throw new ServiceException("TechnicalException");
        }
        // Manual not complete
        manual.setLoadFinished(false);
        return manual;
    }

    /**
     * Also records the start file's doctype in the fields as a side effect. The starter element
     * comes first, followed by each component-path element in document order. A null document
     * gives an empty list, and any failure becomes "TechnicalException".
     */
    private List<ComponentPath> parseStartFile(File startFile) throws ServiceException
    {
        List<ComponentPath> componentPaths = new ArrayList<ComponentPath>();
        try
        {
            Document doc = XmlUtils.getDocumentFromFile(startFile);
            ComponentPath cp;
            if (doc != null)
            {
                // Init start doctypes
                if (doc.getDoctype() != null)
                {
                    this.startDoctypePublic = doc.getDoctype().getPublicId();
                    this.startDoctypeSystem = doc.getDoctype().getSystemId();
                }

                // Starter
                Node starter = XmlUtils.getNode(doc, "//starter");
                cp = extractComponentPathData(starter, true);
                componentPaths.add(cp);

                // Component-path
                List<Node> paths = XmlUtils.getNodes(doc, "//component-path");
                for (Node node : paths)
                {
                    // Extract data of start file
                    cp = extractComponentPathData(node, false);
                    componentPaths.add(cp);
                }
            }
        } catch (Exception e)
        {
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.parsing.start"));
            throw new ServiceException("TechnicalException");
        }
        return componentPaths;
    }

    /**
     * The nature and type attributes are required. The path is the element's full text content, so
     * surrounding whitespace would become part of it.
     */
    private ComponentPath extractComponentPathData(Node cpNode, boolean isStarter)
    {

        ComponentPath cp = new ComponentPath();
        cp.setNature(cpNode.getAttributes().getNamedItem("nature").getNodeValue());
        cp.setType(cpNode.getAttributes().getNamedItem("type").getNodeValue());
        cp.setStarter(isStarter);
        cp.setPath(cpNode.getTextContent());
        return cp;
    }

    /**
     * Assigns only the types it finds and never resets a field, so a path from an earlier parse
     * survives a later start file that lacks that type. Unknown types are ignored, and a repeated
     * type keeps its last path.
     */
    private void initializeManualPaths(List<ComponentPath> componentPaths)
    {
        // Get paths
        for (ComponentPath componentPath : componentPaths)
        {
            if (componentPath.getType().equals("product"))
            {
                this.productPath = componentPath.getPath();
            } else if (componentPath.getType().equals("product-metadata"))
            {
                this.productmdataPath = componentPath.getPath();
            } else if (componentPath.getType().equals("du-link"))
            {
                this.duLinkTablePath = componentPath.getPath();
            } else if (componentPath.getType().equals("thesaurus"))
            {
                this.thesaurusPath = componentPath.getPath();
            } else if (componentPath.getType().equals("du-metadata"))
            {
                this.muFolderPath = componentPath.getPath();
            } else if (componentPath.getType().equals("du-content"))
            {
                this.duFolderPath = componentPath.getPath();
            } else if (componentPath.getType().equals("illustration"))
            {
                this.illusFolderPath = componentPath.getPath();
            } else if (componentPath.getType().equals("extobject"))
            {
                this.extobjFolderPath = componentPath.getPath();
            }
        }
    }

    /**
     * Compares the first aircraft-item's msn length with the fleet's digit count. For 4 stored
     * digits and msn 000123 it sets the count to 6 and calls the one-digit update twice. At least
     * one aircraft-item is required, since get(0) throws on an empty list.
     */
    private void updateMsnDigits(String acProgram, List<Node> aircraftsNodes) throws ServiceException
    {
        try
        {
            // Get the actual number of digits in Airbus AAT
            int actualDigitNumber = this.fleetService.getMsnNumberDigit(acProgram);
            // Number of digits of the first MSN of the loaded file
            Node firstAircraftNode = aircraftsNodes.get(0);
            String firstMsn = firstAircraftNode.getAttributes().getNamedItem("msn").getNodeValue();
            int numberOfDigitsToAdd = firstMsn.length() - actualDigitNumber;
            if (numberOfDigitsToAdd > 0)
            {
                this.fleetService.updateDigitNumberAcProgram(acProgram, firstMsn.length());
                for (int i = 0; i < numberOfDigitsToAdd; i++)
                {
                    this.fleetService.updateMsnAddOneDigit(acProgram);
                }
            }
        } catch (ServiceException e)
        {
            ManualManagerUIActivator.logError(e.getErrorCode());
            throw e;
        }
    }

    /**
     * An "ALL" manual must list no aircraft-item. Otherwise each msn found in the fleet service is
     * compared, and one that is absent is added. An existing aircraft is never changed, only
     * reported through msnDifferentFromFleetManager.
     */
    private void loadAircraftsInDatabase(Document productmdataDoc, String acProgram) throws ServiceException
    {
        try
        {
            List<Node> aircraftsNodes = XmlUtils.getNodes(productmdataDoc, "//aircraft-item");

            if ("ALL".equals(acProgram) && !aircraftsNodes.isEmpty())
                throw new ServiceException("Manual AC program is ALL and contains other aircraft-items.");
            if (!"ALL".equals(acProgram))
            {

                // 1 - Update digits of msn
                this.updateMsnDigits(acProgram, aircraftsNodes);

                // 2 - Add the AAT to the database if not already present
                String msn;
                Aircraft ac, acFleetManager = null;
                FSN fsn;
                boolean isDifferent, fsnFound;
                for (Node node : aircraftsNodes)
                {
                    msn = node.getAttributes().getNamedItem("msn").getNodeValue();
                    if (msn != null)
                    {
                        ac = new Aircraft();
                        ac.setMsn(msn);
                        ac.setAcProgram(acProgram);
                        ac.setAircraftModel(node.getAttributes().getNamedItem("aircraft-model").getNodeValue());
                        if (node.getAttributes().getNamedItem("acn") != null)
                            ac.setAcn(node.getAttributes().getNamedItem("acn").getNodeValue());
                        // Get all the fsn for this msn
                        NodeList fsns = node.getChildNodes();
                        Node fsnNode;
                        for (int i = 0; i < fsns.getLength(); i++)
                        {
                            fsnNode = fsns.item(i);
                            if ("fsn".equals(fsnNode.getNodeName()))
                            {
                                fsn = new FSN();
                                fsn.setFsn(fsnNode.getAttributes().getNamedItem("fsn").getNodeValue());
                                fsn.setCustomerCode(fsnNode.getAttributes().getNamedItem("cus-code").getNodeValue());
                                ac.addFsn(fsn);
                            }
                        }
                        // Get the ac from fleet manager
                        acFleetManager = this.fleetService.getAircraftByMsnAndAcProgram(msn, acProgram);
                        if (acFleetManager == null)
                        {
                            // add the aircraft
                            this.fleetService.addAircraft(ac);
                        } else
                        {
                            // If already exist, check if the aircraft is different from the one in fleet manager
                            isDifferent = false;
                            // 1 - check acn
                            if (ac.getAcn() == null)
                            {
                                if (acFleetManager.getAcn() != null)
                                    isDifferent = true;
                            } else if (acFleetManager.getAcn() == null)
                                isDifferent = true;
                            else
                            {
                                isDifferent = !ac.getAcn().equals(acFleetManager.getAcn());
                            }
                            // 2 - check ac model
                            if (!isDifferent)
                            {
                                if (ac.getAircraftModel() == null)
                                {
                                    if (acFleetManager.getAircraftModel() != null)
                                        isDifferent = true;
                                } else if (acFleetManager.getAircraftModel() == null)
                                    isDifferent = true;
                                else
                                {
                                    isDifferent = !ac.getAircraftModel().equals(acFleetManager.getAircraftModel());
                                }
                            }
                            // 3 - check fsns
                            if (!isDifferent)
                            {
                                // The FSN sets match when they have the same size and every FSN
                                // from the file exists in the fleet record with the same customer
                                // code. For example, FSN 1 with customer A against FSN 1 with
                                // customer B counts as a difference.
                                if (ac.getFsns().size() == acFleetManager.getFsns().size())
                                {
                                    for (FSN fsnAc : ac.getFsns())
                                    {
                                        fsnFound = false;
                                        for (FSN fsnAcFleet : acFleetManager.getFsns())
                                        {
                                            if (fsnAc.getFsn().equals(fsnAcFleet.getFsn()))
                                            {
                                                fsnFound = true;
                                                if (!fsnAc.getCustomerCode().equals(fsnAcFleet.getCustomerCode()))
                                                    isDifferent = true;
                                                break;
                                            }
                                        }
                                        if (!fsnFound)
                                            isDifferent = true;
                                        if (isDifferent)
                                            break;
                                    }
                                } else
                                    isDifferent = true;
                            }
                            // 4 - if different, add MSN to notify the warning message
                            if (isDifferent)
                                this.msnDifferentFromFleetManager.add(ac.getMsn());

                        }
                    }
                }
            }
        } catch (ServiceException e)
        {
            ManualManagerUIActivator.logError(e.getErrorCode());
            throw e;
        } catch (Exception e)
        {
            e.printStackTrace();
            ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.load.error.getting.aat"));
            throw new ServiceException("TechnicalException");
        }
    }

    /**
     * A new manual is simply deleted. An update deletes the product loaded in this run first, then
     * renames R-1 back to current and the OLD product back to R-1, so at most one product carries
     * each release type at any step. Only the base-release branch marks the manual as finished
     * again. Errors are logged and never thrown.
     */
    private void rollback(Manual manual)
    {
        try
        {
            if (this.updatedManualId == null && manual != null)
            {
                this.productService.deleteManual(manual.getId());
            } else
            {
                if (this.isMajorEvent)
                {
                    // Remove the loaded Major Event product and restore previous releases
                    Product meProduct = this.productService.getProductByReleaseAndByManual("Major Event", this.updatedManualId);
                    if (meProduct != null)
                    {
                        this.productService.deleteProduct(meProduct.getId());
                    }

                    meProduct = this.productService.getProductByReleaseAndByManual("Major Event R-1", this.updatedManualId);
                    if (meProduct != null)
                    {
                        meProduct.setReleaseType("Major Event");
                        this.productService.updateProduct(meProduct);
                    }
                    meProduct = this.productService.getProductByReleaseAndByManual("Major Event R-1" + OLD, this.updatedManualId);
                    if (meProduct != null)
                    {
                        meProduct.setReleaseType("Major Event R-1");
                        this.productService.updateProduct(meProduct);
                    }
                } else
                {
                    Product airbusProduct = this.productService.getProductByReleaseAndByManual("Airbus", this.updatedManualId);
                    if (airbusProduct != null)
                    {
                        this.productService.deleteProduct(airbusProduct.getId());
                    }

                    airbusProduct = this.productService.getProductByReleaseAndByManual("airbus_R-1", this.updatedManualId);
                    if (airbusProduct != null)
                    {
                        airbusProduct.setReleaseType("Airbus");
                        this.productService.updateProduct(airbusProduct);
                    }
                    airbusProduct = this.productService.getProductByReleaseAndByManual("airbus_R-1" + OLD, this.updatedManualId);
                    if (airbusProduct != null)
                    {
                        airbusProduct.setReleaseType("airbus_R-1");
                        this.productService.updateProduct(airbusProduct);
                    }
                    manual.setLoadFinished(true);
                    this.productService.updateManual(manual);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            ManualManagerUIActivator.logError("Rollback error");
        }
    }

    // isValid hash code list File
    private String checkHashFileListIsValid()
    {
        String extension = "lst";
        Collection<File> hascodeFileList = FileUtils.listFiles(this.rootManualFile, new String[] {extension}, false);

        if (hascodeFileList.isEmpty())
            return "manual.load.no.hashfile";

        IVerify verify = new VerifyImpl();
        File hashcodeFile = hascodeFileList.iterator().next();
        String hashcodeName = FilenameUtils.getBaseName(hashcodeFile.getName());
        try
        {
            IHashCodes hashCodes = verify.loadHashCodes(this.rootManualFile, hashcodeName);
            IReport report = verify.verify(hashCodes, this.rootManualFile);

            if (report.isSuccessfull())
            {
                return "";
            } else
            {
                return "manual.load.bad.hashfile";
            }
        } catch (Exception e)
        {
            return "manual.load.bad.hashfile";
        }

    }

    /**
     * Scans the subdirectories in listFiles order and returns the first one that holds any file
     * whose name ends with "Start.xml", or null when none does.
     */
    private static File getStartFilePath(String UpgradeDirPath)
    {
        File startFilePath = null;
        File[] upgradeDirList = new File(UpgradeDirPath).listFiles();
        for (int index = 0; index < upgradeDirList.length && startFilePath == null; index++)
        {
            if (upgradeDirList[index].isDirectory() &&
                    upgradeDirList[index].listFiles(new FilenameFilter()
                    {
                        @Override
                        public boolean accept(File dir, String name)
                        {
                            return name.endsWith("Start.xml");
                        }
                    }).length > 0)
            {
                startFilePath = upgradeDirList[index];
            }
        }
        return startFilePath;
    }

    /**
     * For each solution of the product that still shows the Major Event flag, clears the flag,
     * rewrites the metadata's major-event attribute if it is present, and stores the solution.
     */
    private void deleteSolutionMajorEventTag(String productId) throws Exception
    {
        List<Solution> solutions = productService.getAllSolutionsInProduct(productId);
        for (Solution solution : solutions)
        {
            if (solution.isDisplayingMajorEvent())
            {
                // Update the solution
                solution.setDisplayingMajorEvent(false);
                Document dumdataDocument = XmlUtils.getDocumentFromString(solution.getMetadata());
                Node dumdataNode = XmlUtils.getNode(dumdataDocument, "//dumdata");
                if (dumdataNode.getAttributes().getNamedItem("major-event") != null)
                {
                    dumdataNode.getAttributes().getNamedItem("major-event").setNodeValue(String.valueOf(solution.isDisplayingMajorEvent()));
                    solution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
                }
                this.productElementService.updateSolution(solution);
            }
        }
    }

}
