package com.briviza.ics.transformation.fo.controller;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.ApplicabilityConditionStack;
import com.briviza.ics.applicabilities.TableCacheApplicabilityManager;
import com.briviza.ics.applicabilities.TableCellAppCdtStack;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.SettingsCache;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.extraction.DocumentViewTarget;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.publication.RevisionConfiguration;
import com.briviza.ics.revision.RevisionManager;
import com.briviza.ics.transformation.ApplyTemplatesController;
import com.briviza.ics.transformation.Stylesheet;
import com.briviza.ics.transformation.TransformationConfiguration;
import com.briviza.ics.transformation.fo.listener.ApplyTemplateListenerImpl;
import com.briviza.ics.transformation.fo.object.AdditionalString;
import com.briviza.ics.transformation.fo.object.InstanciatedLink;
import com.briviza.ics.transformation.fo.outputter.TransformationOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.TransformationStatus;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Configuration;
import net.sf.saxon.PreparedStylesheet;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Controller class containing the data which is transferred to XSLT Template Rules
 */
public final class TransformationController extends ApplyTemplatesController implements Callable<Thread.State>, ProcessActionListener
{
   
    /**
     * extension of Transformation Controller class for ic style parameter.
     */
    public static final String INSERT_HEADER_AND_FOOTER_PARAMETER = "is-header-footer-enabled";

    /**
     * extension of TransformationController class for contextual node name parameter.
     */
    public static final String CONTEXTUAL_NODE_PARAMETER = "contextual-node";

    /**
     * extension of TransformationController class to know if enhanced style or not.
     */
    public static final String IS_FROM_WORD_SEARCH = "is-from-word-search";
    
    /** Used to make the transformation thread sleep. Avoids CPU overloading by the transformation thread */
    public static final int SLEEP_DELAY = 10;

    private static Logger logger = Logger.getLogger(TransformationController.class);

    // Property used to set if we want to print Attached Documents
    private static final String PRINT_AD = "usr.print-preferences.printAttachedDocuments";
    
    /**
     * The source XML.
     */
    private Source source;

    /**
     * The user consultation properties.
     */
    private ConsultationProperties consultationProperties = null;

    /**
     * The user environment data.
     */
    private UserEnvironment userEnvironment = null;

    /**
     * The Transformation Outputter bound to this transformation controller.
     */
    private TransformationOutputter transformationOutputter = null;

    /**
     * The Apply Templates Listener bound to this transformation controller
     */
    private ApplyTemplateListenerImpl applyTemplateListener = null;

    /**
     * The manager of this transformation controller.
     */
    private TransformationThreadManager transformationThreadManager = null;

    /**
     * Indicate if the page has been wholly transformed.
     */
    private boolean isTransfoFinished = false;

    /**
     * The current node in the source document from which the transformation is asked.
     */
    private Node sourceNode;

    /**
     * The substitute transformation controller current defined. Null if no substitute defined.
     */
    private TransformationController substituteTransformationController;

    /**
     * States if the node of the document to transform has been found.
     */
    private boolean targetNodeFound = false;

    /**
     * Identifier of the current node.
     */
    private String currentNodeIdentification;

    /**
     * Links referenced in the current page.
     */
    private List<InstanciatedLink> linksToWrite;

    /**
     * Result of the current node applicability.
     */
    private boolean currentNodeApplicable = true;

    /**
     * The Applicability Conditions Stack bound to this transformation controller. The Applicability Conditions Stack
     * contains the condition which are presently valid.
     */
    private ApplicabilityConditionStack appCdtStack = null;

    /**
     * The Table Cell Applicability Conditions Stack bound to this transformation controller. The Table Cell
     * Applicability Conditions Stack contains the condition which are presently valid.
     */
    private TableCellAppCdtStack tableCellAppCdtStack = null;

    /**
     * The table cache applicability manager attached to the transformation controller.
     */
    private TableCacheApplicabilityManager tableCacheApplicabilityManager = null;

    /**
     * Publication bound to the transformation controller.
     */
    private PublicationImpl publication;

    /**
     * The locale of the publication.
     */
    private Locale publicationLocale;

    /**
     * List of user restrictions.
     */
    private final List<Restriction> userRestrictions;

    /**
     * All the Blobs that have to be inserted in the FO.
     */
    private final List<BlobFoContentInfo> allBlobsToBeInserted;

    /**
     * All the Blobs that will be inserted in the flow of the current page.
     */
    private final List<BlobFoContentInfo> blobsToBeInsertedInTheFlow;

    /**
     * All the Blobs that will be inserted at the end of the file.
     */
    private final List<BlobFoContentInfo> blobsToBeInsertedAtTheEnd;

    /**
     * All the Blobs that will not be inserted.
     */
    private final List<BlobFoContentInfo> blobsNotToBeInserted;

    /**
     * The list of blob to concatenate.
     */
    private final List<BlobFoContentInfo> blobsToBeConcatenated;

    //
    // If the transformation extracted a page, all the marks and the links to marks that have been discovered have to be
    // referenced here
    //

    /**
     * All the 'marks' fo blocks discovered in the whole publication.
     */
    private final List<MarkFoContentInfo> allInsertedMarks;

    /**
     * All the 'marks' blocks that should be inserted in the flow.
     */
    private final List<MarkFoContentInfo> insertedMarksInFlow;

    /**
     * This list contains the identifier of the links to an other node.
     */
    private final List<MarkIdentifier> insertedLinksToMark;

    /**
     * The algorithm revision activation state in the current publication.
     */
    private boolean isAlgorithmRevisionActivated;

    /**
     * The revisions configuration of the current publication.
     */
    private RevisionConfiguration revisionsConfiguration;

    /**
     * The object containing every information about the highlighted nodes
     */
    private final HighlightInfo highlightInfo;
    
    /**
     * The manager handling the simplelinks ids.
     */
    private LinkIdManager linkIdManager;
    
    /**
     * A map initialized with all the parameter values needed to use parameters in the style sheet
     */
    private final Map<String, Object> linksParameter;
    
    /**
     * A map containing all the key/value pairs needed at page generation
     */
    private final Map<String, String> propertiesMap;
    
    /**
     * The listener notified of the progress and asked for cancellation
     */
    private ProcessActionListener processActionListener;

    /**
     * The external stylesheet informations (if existing)
     */
    private Stylesheet externalStylesheet;

    /**
     * Boolean indicating if we are using an external stylesheet as style source stylesheet (direct style or with FOP)
     */
    private final boolean useExternalStylesheet;
    
    /**
     * The object managing the revisions and markers.
     */
    private RevisionManager revisionManager;
    
    /**
     * Indicates if the client requested a "Stream" access.
     */
    private boolean streamData = false;

    /**
     * List of lines of the Banner in the order to be inserted in FO.
     */
    private final List<String> foBannerBuffer;
    
     /**
     * invalid blob identifiers
     */
    private final List<BlobIdentifier> invalidBlobsList;

    /**
     *  Replacement message.
     */
    private String replacementMessage;

    /**
     * Initializes a newly created TransformationController with the given Configuration.
     * 
     * @param config the Configuration
     */
    private TransformationController(Configuration config, HighlightInfo highlightInfo, List<Restriction> userRestrictions,
            Map<String, String> properties, Map<String, Object> links, ProcessActionListener processActionListener, 
            TableCellAppCdtStack tableCellAppCdtStack, TableCacheApplicabilityManager tableCacheApplicabilityManager, 
            ApplicabilityConditionStack appCdtStack, TransformationThreadManager transformationThreadManager, boolean useExternalStylesheet)
    {
        // The superclass is set up with the configuration first. The secondary constructor relies
        // on the fields filled here before it binds the stylesheet.
        super(config);
        this.highlightInfo = highlightInfo;
        this.appCdtStack = appCdtStack;
        this.tableCellAppCdtStack = tableCellAppCdtStack;
        this.tableCacheApplicabilityManager = tableCacheApplicabilityManager;
        this.userRestrictions = userRestrictions;
        this.allBlobsToBeInserted = new ArrayList<>();
        this.blobsToBeConcatenated = new ArrayList<>();
        this.blobsToBeInsertedInTheFlow = new ArrayList<>();
        this.blobsToBeInsertedAtTheEnd = new ArrayList<>();
        this.blobsNotToBeInserted = new ArrayList<>();
        this.insertedMarksInFlow = new ArrayList<>();
        this.allInsertedMarks = new ArrayList<>();
        this.insertedLinksToMark = new ArrayList<>();
        this.processActionListener = processActionListener;
        addPropertiesValue(properties);       
        this.propertiesMap = properties;
        // The links map is applied after the properties map, so a key present in both ends up with
        // the links value as the stylesheet parameter. propertiesMap itself still keeps its own
        // value.
        addPropertiesValue(links);
        this.linksParameter = links;
        
        // Runs after the properties were copied into stylesheet parameters, so the Boolean set
        // here replaces the raw string value of the same key. Placed before addPropertiesValue,
        // the string would win. Any value other than "true" in any case, including a missing key,
        // becomes FALSE.
        forcePrintADBooleanValue(properties);
        
        PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        SettingsCache settingsCache = ServiceFactoryImpl.getInstance().getSettingsCache();
        
        DataSettings dataSettings;
        try
        {
            dataSettings = settingsCache.getDataSettings(publicationIdentifier);
            isAlgorithmRevisionActivated = dataSettings.getRevisionsConfiguration().isRevisionMarkingActivated();
            revisionsConfiguration = dataSettings.getRevisionsConfiguration();
        }
        catch (PublicationException | SettingsException exception)
        {
            // When the settings cannot be read, revision marking is treated as off and
            // revisionsConfiguration stays null, so getRevisionsConfiguration() can return null.
            isAlgorithmRevisionActivated = false;
        } 
 
        this.transformationThreadManager = transformationThreadManager;
        this.useExternalStylesheet = useExternalStylesheet;
        this.foBannerBuffer = new ArrayList<>();
        this.invalidBlobsList = new ArrayList<>();
        
    }

    /**
     * Initializes a newly created TransformationController bound to the given target, node and stylesheet.
     * 
     * @param target the transformation target
     * @param node the document to transform
     * @param initialMode the mode of the XSLT
     * @param preparedStylesheet the prepared stylesheet to use to transform the document
     * @param config the Configuration
     */
    private TransformationController(DocumentViewTarget target, Node node, ConsultationProperties properties,
            HighlightInfo highlightInfo, List<Restriction> userRestrictions, Map<String, String> propertiesMap,
            Map<String, Object> links, String initialMode, PreparedStylesheet preparedStylesheet,
            Configuration config, ProcessActionListener processActionListener, TableCellAppCdtStack tableCellAppCdtStack,
            TableCacheApplicabilityManager tableCacheApplicabilityManager, ApplicabilityConditionStack appCdtStack,
            TransformationThreadManager transformationThreadManager, boolean useExternalStylesheet)
    {
        this(config, highlightInfo, userRestrictions, propertiesMap, links, processActionListener, 
                tableCellAppCdtStack, tableCacheApplicabilityManager, appCdtStack, 
                transformationThreadManager, useExternalStylesheet);

        this.setConsultationProperties(properties);
        // target.getPublication() must not be null; it is dereferenced on the next line.
        this.setPublication(target.getPublication());
        this.setPublicationLocale(target.getPublication().getLocale());

        // The listener receives this controller, so it is created only after the fields set by the
        // other constructor are in place.
        applyTemplateListener = new ApplyTemplateListenerImpl(node, this);
        setApplyTemplatesListener(applyTemplateListener);

        setPreparedStylesheet(preparedStylesheet);
        setInitialMode(initialMode);
        // Comes after setPreparedStylesheet, which supplies the executable reached here.
        getExecutable().setConfiguration(config);
        
        if (useExternalStylesheet)
        {
            // Built only in external stylesheet mode; otherwise getExternalStylesheet() returns
            // null.
            this.externalStylesheet = new Stylesheet(preparedStylesheet, target.getStylesheetName());
        }
    }

    /**
     * Creates the master <tt>TransformationController</tt> of a transformation, with new applicability stacks and a
     * new thread manager.
     * 
     * @return the newly created transformation controller
     */
    public static TransformationController createMasterTransformationController(DocumentViewTarget target, Node node,
            ConsultationProperties consultationProperties, HighlightInfo highlightInfo,
            List<Restriction> userRestrictions, Map<String, String> propertiesMap, Map<String, Object> links,
            String initialMode, AdditionalString additionalString, PreparedStylesheet preparedStylesheet,
            ProcessActionListener processActionListener, Writer writer)
    {
        // Master controller: there is no shared controller, so it gets a fresh configuration, new
        // applicability stacks and a new thread manager.
        return createTransformationController(target, node, consultationProperties, highlightInfo, userRestrictions,
                propertiesMap, links, initialMode, additionalString, preparedStylesheet, null, processActionListener,
                new TableCellAppCdtStack(), new TableCacheApplicabilityManager(), new ApplicabilityConditionStack(),
                new TransformationThreadManager(), writer);
    }

    /**
     * Creates a substitute <tt>TransformationController</tt> sharing the data of the given controller.
     * 
     * @return the newly created transformation controller
     */
    public static TransformationController createSubstituteTransformationController(DocumentViewTarget target,
            TransformationController sharedTransformationController, Node node,
            PreparedStylesheet preparedStylesheet, String initialMode, ProcessActionListener processActionListener)
    {
        // The substitute shares the master's maps, restrictions, highlight data, stacks and thread
        // manager by reference, so changes made through one controller are seen by the others. It
        // gets no additional strings and no writer.
        return createTransformationController(target, node, sharedTransformationController.getConsultationProperties(),
                sharedTransformationController.getHighlightInfo(), sharedTransformationController.getUserRestrictions(),
                sharedTransformationController.getPropertiesMap(), sharedTransformationController.getLinksParameter(),
                initialMode, null, preparedStylesheet, sharedTransformationController, processActionListener,
                sharedTransformationController.getTableCellAppCdtStack(),
                sharedTransformationController.getTableCacheApplicabilityManager(),
                sharedTransformationController.getAppCdtStack(),
                sharedTransformationController.getTransformationThreadManager(), null);
    }
    
    /**
     * Creates a new <tt>TransformationController</tt> to transform the document given in parameter thanks to the XSLT
     * given in parameter, with the user restrictions also given in parameter.
     * 
     *  @param target
     *            the transformation target
     *        @param node
     *            the document to transform
     *        @param userRestrictions
     *            List of user restrictions
     *        @param propertiesMap
     *            A Map containing the values needed to activate some features like edit mode, bookmarks
     *            extraction...
     *        @param links
     *            A Map containing the values needed map resources like PR in COG...
     *        @param initialMode
     *            The mode of the XSLT
     *        @param additionalString
     *            The additional strings
     *        @param preparedStylesheet
     *            The prepared stylesheet to use to transform the document
     *        @param sharedTransformationController
     *            The transformation controller that will be common to all the transformation controller related to a
     *            transformation
     *        @param processActionListener
     *            the process action listener
     *        @param tableCellAppCdtStack
     *            the stack of table cell conditions
     *        @param tableCacheApplicabilityManager
     *            the table Cache Applicability Manager
     *        @param appCdtStack
     *            the stack of conditions
     *        @param transformationThreadManager
     *            the thread manager
     *        @param writer
     *            The writer that will contain the data of this transformation controller when the transformation will
     *            be performed
     * 
     * @return the newly created transformation controller
     */
    public static TransformationController createTransformationController(DocumentViewTarget target, Node node, ConsultationProperties consultationProperties,
            HighlightInfo highlightInfo, List<Restriction> userRestrictions, Map<String, String> propertiesMap,
            Map<String, Object> links, String initialMode, AdditionalString additionalString,
            PreparedStylesheet preparedStylesheet, TransformationController sharedTransformationController,
            ProcessActionListener processActionListener, TableCellAppCdtStack tableCellAppCdtStack,
            TableCacheApplicabilityManager tableCacheApplicabilityManager, ApplicabilityConditionStack appCdtStack,
            TransformationThreadManager transformationThreadManager, Writer writer)
    {
        TransformationController transformationController;
        TransformationConfiguration configuration = null;

        
        // The master builds a new configuration from the publication identifier, stylesheet name
        // and name pool. A substitute reuses the shared controller's configuration. The cast holds
        // because every controller is built by this method with a TransformationConfiguration.
        if (sharedTransformationController == null)
        {
            configuration = new TransformationConfiguration(target.getPublication().getIdentifier(),
                    target.getStylesheetName(), preparedStylesheet.getTargetNamePool());
        }
        else
        {
            configuration = (TransformationConfiguration) sharedTransformationController.getConfiguration();
        }

        // External stylesheet mode is on exactly when the target has an external location.
        transformationController = new TransformationController(target, node, consultationProperties,
                highlightInfo, userRestrictions, propertiesMap, links, initialMode, preparedStylesheet, configuration,
                processActionListener, tableCellAppCdtStack, tableCacheApplicabilityManager, appCdtStack,
                transformationThreadManager, target.getExternalLocation() != null);
        
        // Streaming is on only when a writer is given. Substitutes always pass a null writer, so
        // they never stream.
        transformationController.setStreamData(writer != null);

        if (sharedTransformationController == null)
        {
            // Only the master initializes the configuration and gets a new revision manager. A
            // substitute takes the shared controller's outputter and revision manager, so all
            // controllers of one transformation write through one outputter.
            configuration.initializeConfigurationForICSTranformation(transformationController, additionalString, writer);
            // Create a revision manager
            transformationController.setRevisionManager(new RevisionManager(target.getPublication().getIdentifier()));
        }
        else
        {
            transformationController.setTransformationOutputter(sharedTransformationController.getTransformationOutputter());
            transformationController.setRevisionManager(sharedTransformationController.getRevisionManager());
        }

        return transformationController;
    }
    

    /**
     * Add the given identifier to the list of inserted links to mark ones
     * 
     * @param markIdentifier
     *            the link identifier to add
     */
    public void addInsertedLinkToMark(MarkIdentifier markIdentifier)
    {
        // Null identifiers are ignored; duplicates are kept.
        if (markIdentifier != null)
        {
            this.insertedLinksToMark.add(markIdentifier);
        }
    }

    /**
     * Add the given mark to the list of all inserted marks
     * 
     * @param insertedMark the mark to add
     */
    public void addInsertedMarkToAllInsertedMarks(MarkFoContentInfo insertedMark)
    {
        // No null or duplicate filtering here, unlike the blob store methods.
        this.allInsertedMarks.add(insertedMark);
    }

    /**
     * Add the given mark to the list of inserted marks of the extracted page.
     * 
     * @param insertedMark the mark to add
     */
    public void addInsertedMarkToInsertedMarksInFlow(MarkFoContentInfo insertedMark)
    {
        this.insertedMarksInFlow.add(insertedMark);
    }
    
    /**
     * Add properties values to the parameters of a <code>TransformationController</Code>.
     * The properties map must be filled with parameters name sorted by keys and their values as values
     * 
     * @param propertiesMap the map containing all the informations needed to transform a document
     */
    public void addPropertiesValue(Map<?, ?> propertiesMap)
    {
        if(propertiesMap != null)
        {
            Object paramValue;
            
            // Keys are cast to String, so a non-String key throws ClassCastException. Values,
            // including null, are passed to setParameter unchanged. A null map sets nothing.
            for (Object paramName : propertiesMap.keySet())
            {
                paramValue = propertiesMap.get(paramName);
        
                setParameter((String) paramName, paramValue);
            }
        }
    }

    /**
     * This method is used to start the transformation of the source file in XML. Note the transformation will be suited
     * to the updated transformation output parameters defined in TransformationOutputter class.
     */
    @Override
    public Thread.State call() throws Exception
    {
        try
        {
            isTransfoFinished = false;
            launchTransformation(true);
        }
        finally
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_616, ICSMessageInfoRetriever.getInstance(), null));
            // Set before the cleanup calls. isTransformationFinished() then reports true whether
            // the run ended normally or by an exception, and endTransformation() stops asking for
            // termination.
            isTransfoFinished = true;
            transformationOutputter.clean();
            applyTemplateListener.clean();
            // clean() also drops the revision manager. Substitutes were given the same instance,
            // so it is cleaned for every controller of the transformation.
            clean();

            // Streaming clients read through the writer and do not wait page by page, so the
            // page-ready signal is sent only without a stream. Because this runs in finally, a
            // waiting consumer is released even when the transformation failed or was canceled.
            if (!this.streamData){
                transformationThreadManager.sendExtractNextPageOk();
            }
        }

        return Thread.State.TERMINATED;
    }
    
    /**
     * This method is used to check if a node of the document has to be highlighted
     * 
     * @param node the node to check
     * @param idTable the id table to check which nodes to highlight and how
     */
    public void checkHighlight(Node node, String idTable)
    {
        highlightInfo.checkHighlight(node, idTable);
    }

    /**
     * This method is used to check if a node have to be unhighlighted. If true, filled the different highlight
     * information linked with this transformation controller.
     * 
     * @param node the node to check
     */
    public void checkUnHighlight(Node node)
    {
        highlightInfo.checkUnHighlight(node);
    }

    /**
     * This method is used to stop the transformation of the publication. This method must be called when the user does
     * not consult anymore the current publication.
     * 
     * @throws InterruptedException if the thread is interrupted while asking the termination
     */
    public void endTransformation() throws InterruptedException
    {
        // Termination is requested only while the run has not finished. After call() completes,
        // this does nothing.
        if (!isTransformationFinished())
        {
            transformationThreadManager.askToTerminate();
        }
    }

    /**
     * Extract the next page of the publication. This is the main processing of the TransformationController and
     * methods. This method has been written to run state-machine that manage the page generation.
     * 
     * @throws InterruptedException
     * @throws ContentException
     */
    public void generatePage() throws InterruptedException, ContentException
    {

        // FINISHED and any status not listed fall to default and change nothing. FINISHED is
        // handled inline by the rules that reach it.
        TransformationStatus status = transformationOutputter.getTransformationStatus();

        // take the action related to the current transformation status
        switch (status)
        {
            case COMMON:
                doCommonTransformationStatusTransitionRule();
                break;

            case NOT_WELL_FORMED:
                doNotWellFormedTransformationStatusTransitionRule();
                break;

            case UNSATISFY_KEEP_TOGETHER:
                doUnsatisfiedKTTransformationStatusTransitionRule();
                break;
            case SEARCH_KEEP_PREVIOUS:
                doSearchKPTransformationStatusTransitionRule();
                break;
            case SEARCHING_KEEP_NEXT_TEXTUAL_ELEMENT:
                doSearchingNextTextTransformationStatusTransitionRule();
                break;
            default:
                break;
        }
    }

    /**
     * get All Blobs To Be Inserted
     * 
     * @return all Blobs To Be Inserted
     */
    public List<BlobFoContentInfo> getAllBlobsToBeInserted()
    {
        return allBlobsToBeInserted;
    }

    /**
     * Gets All Inserted Marks
     */
    public List<MarkFoContentInfo> getAllInsertedMarks()
    {
        return allInsertedMarks;
    }

    public ApplicabilityConditionStack getAppCdtStack()
    {
        return appCdtStack;
    }

    /**
     * get Blobs Not To Be Inserted
     * 
     * @return blobs Not To Be Inserted
     */
    public List<BlobFoContentInfo> getBlobsNotToBeInserted()
    {
        return blobsNotToBeInserted;
    }

    /**
     * get Blobs To Be Concatenated
     * 
     * @return the Blobs To Be Concatenated
     */
    public List<BlobFoContentInfo> getBlobsToBeConcatenated()
    {
        return blobsToBeConcatenated;
    }

    /**
     * Gets the List of blob To Insert At The End Of File Blobs To Be Inserted
     */
    public List<BlobFoContentInfo> getBlobsToBeInsertedAtTheEnd()
    {
        return blobsToBeInsertedAtTheEnd;
    }

    /**
     * Gets the List of Blobs To Be Inserted In The Flow
     */
    public List<BlobFoContentInfo> getBlobsToBeInsertedInTheFlow()
    {
        return blobsToBeInsertedInTheFlow;
    }

    /**
     * Gets the ConsultationProperties
     * 
     * @return the ConsultationProperties
     */
    public ConsultationProperties getConsultationProperties()
    {
        return consultationProperties;
    }

    /**
     * @return the currentNodeIdentification
     */
    public String getCurrentNodeIdentification()
    {
        return currentNodeIdentification;
    }

    /**
     * Gets the page's encoding
     */
    public String getEncoding()
    {
        return transformationOutputter.getEncoding();
    }

    /**
     * Returns the external stylesheet informations if existing.
     * @return the external stylesheet informations if existing.
     */
    public Stylesheet getExternalStylesheet()
    {
        return externalStylesheet;
    }

    /**
     * Gets the List of banner of text lines for the given FO content.
     * If no banner is required, then the resulting List is empty.
     */
    public List<String> getFoBannerBuffer()
    {
        return foBannerBuffer;
    }

    /**
     * Returns the textual value of the dublin core elements searched by the user.
     * 
     * @return the textual value of the full text search elements.
     */
    public String getFullTextSearch()
    {
        return highlightInfo.getFullTextSearch();
    }

    /**
     * Return the the informations linked with the highlight.
     * 
     * @return the a HighlightInfo
     */
    public HighlightInfo getHighlightInfo()
    {
        return highlightInfo;
    }

    /**
     * Return The identifier of the links to other nodes.
     * 
     * @return the insertedLinksToMark
     */
    public List<MarkIdentifier> getInsertedLinksToMark()
    {
        return insertedLinksToMark;
    }

    /**
     * Returns All Inserted Marks
     * 
     * @return the insertedMarks
     */
    public List<MarkFoContentInfo> getInsertedMarksInFlow()
    {
        return insertedMarksInFlow;
    }

    /**
     * getter of <code>invalidBlobsList</code>.
     * 
     * @return the invalidBlobsList
     */
    public List<BlobIdentifier> getInvalidBlobsList()
    {
        return invalidBlobsList;
    }
    
    public LinkIdManager getLinkIdManager()
    {
        // Created on first request and reused afterwards; clean() does not reset it.
        if (linkIdManager == null){
            linkIdManager = new LinkIdManager();
        }
        return linkIdManager;
    }
    
    /**
     * Returns The lucene query related to links
     * @return The lucene query
     */
    public String getLinkLuceneQuery()
    {
        return consultationProperties.getLinkLuceneQuery();
    }

    /**
     * @return the linksParameter
     */
    public Map<String, Object> getLinksParameter()
    {
        return linksParameter;
    }
    
    /**
     * Returns All instanciated links that are referenced in the current page.
     * 
     * @return the linksToWrite
     */
    public List<InstanciatedLink> getLinksToWrite()
    {
        return linksToWrite;
    }

    public Map<String, String> getPropertiesMap()
    {
        return propertiesMap;
    }

    /**
     * @return the publication
     */
    public PublicationImpl getPublication()
    {
        return publication;
    }

    /**
     * Gets the PublicationLocale
     */
    public Locale getPublicationLocale()
    {
        return publicationLocale;
    }

    /**
     * Returns the replacement message.
     *
     * @return the replacement message.
     */
    public String getReplacementMessage()
    {
        return replacementMessage;
    }

    /**
     * getter of <code>revisionManager</code>.
     * 
     * @return the revision manager
     */
    public RevisionManager getRevisionManager()
    {
        return revisionManager;
    }
    
    public RevisionConfiguration getRevisionsConfiguration()
    {
        return revisionsConfiguration;
    }

    /**
     * Getter of the sourceNode attribute
     * 
     * @return The sourceNode attribute
     */
    public Node getSourceNode()
    {
        return sourceNode;
    }
    
    /**
     * Getter for <code>tableCacheApplicabilityManager</code>
     *
     * @return the tableCacheApplicabilityManager
     */
    public TableCacheApplicabilityManager getTableCacheApplicabilityManager()
    {
        return tableCacheApplicabilityManager;
    }
    /**
     * Getter for table cell applicabilities
     * 
     * @return the tableCellAppCdtStack
     */
    public TableCellAppCdtStack getTableCellAppCdtStack()
    {
        return tableCellAppCdtStack;
    }
    
    /**
     * Return The transformationOutputter of this controller.
     * 
     * @return the transformationOutputter
     */
    public TransformationOutputter getTransformationOutputter()
    {
        return transformationOutputter;
    }
    
    /**
     * @return the transformationThreadManager
     */
    public TransformationThreadManager getTransformationThreadManager()
    {
        return transformationThreadManager;
    }

    /**
     * Gets the transformed page translated as a char array
     */
    public char[] getTransformedPage()
    {
        return transformationOutputter.getTransformedPage();
    }

    /**
     * Getter of the UserEnvironment attribute
     * 
     * @return Returns the UserEnvironment attribute
     */
    public UserEnvironment getUserEnvironment()
    {
        return userEnvironment;
    }

    /**
     * Gets user restrictions
     */
    public List<Restriction> getUserRestrictions()
    {
        return userRestrictions;
    }

    public boolean hasNoSubstituteController()
    {
        // True when no substitute has been bound with setSubstituteTransformationController.
        return substituteTransformationController == null;
    }

    /**
     * This simple method store the given data with this transformation controller.
     * 
     * @param source the source of the xml file
     * @param userEnvironment the user environment
     */
    public void initialize(Source source, UserEnvironment userEnvironment)
    {
        this.source = source;
        this.userEnvironment = userEnvironment;
    }
    
    /**
     * This method returns true if the transformation must be stopped, i.e the user cancelled the action.
     * 
     */
    @Override
    public boolean isActionCancelRequested()
    {
        boolean isActionCancelRequested = false;
        // Without a listener, cancellation is never requested.
        if(processActionListener != null)
        {
            isActionCancelRequested = processActionListener.isActionCancelRequested();
        }
       
        return isActionCancelRequested;
    }
    
    /**
     * The algorithm revision activation state.
     * 
     * @return the isAlgorithmRevisionActivated
     */
    public boolean isAlgorithmRevisionActivated()
    {
        return isAlgorithmRevisionActivated;
    }

    /**
     * Getter of the currentNodeApplicable attribute
     * 
     * @return The currentNodeApplicable attribute
     */
    public boolean isCurrentNodeApplicable()
    {
        return currentNodeApplicable;
    }
    
    /**
     * Specifies if the current node must be highlighted or not.
     *
     * @return <code>true</code> if the current node is identified as to be highlighted; <code>false</code> otherwise.
     */
    public boolean isNodeHaveToBeHighlighted()
    {
        return highlightInfo.isNodeHaveToBeHighlighted();
    }
    
    /**
     * Getter of the targetNodeFound attribute. Use of the substitute transformation controller if exists.
     * 
     * @return The targetNodeFound attribute value.
     */
    public boolean isTargetNodeFound()
    {
        // Delegates along the chain of substitutes, so the last substitute in the chain decides.
        // This controller's own flag is ignored once a substitute is bound.
        boolean isTargetNodeFound;

        if (substituteTransformationController != null)
        {
            isTargetNodeFound = substituteTransformationController.isTargetNodeFound();
        }
        else
        {
            isTargetNodeFound = targetNodeFound;
        }

        return isTargetNodeFound;
    }

    /**
     * Indicate if a stopped of the transformation process has been asked by either user or PD.
     * 
     * @return true if a stopped of the transformation process has been asked , else false.
     */
    public boolean isTransformationAskedToFinished()
    {
        return transformationThreadManager.isAskedToTerminated();
    }

    /**
     * Indicate if the transformation is completetly finished.
     * 
     * @return true if the transformation process has finished, otherwise false.
     */
    public boolean isTransformationFinished()
    {
        return isTransfoFinished;
    }

    /**
     * Return true if the transformation is for the word search process
     * 
     * @return true if the transformation is for the word search process
     */
    public Boolean isWordSearch()
    {
        return highlightInfo.isWordSearch();
    }

    /**
     * Launches the transformation for the current <tt>TransformationController</Tt>.
     * 
     * @param isFirstCompute true if the current transformation is the first transformation for the current
     *            output.
     * 
     * @throws ContentException when something is wrong with the content of the publication
     * @throws CanceledActionException when the user canceled the action
     */
    public void launchTransformation(boolean isFirstCompute)
        throws ContentException, CanceledActionException
    {
        // Order matters. startPageGeneration resets the per-page invalid blob list and opens the
        // page on the outputter before the stylesheet writes into it, and endPageGeneration runs
        // only after the transform.
        startPageGeneration();
        executeTransformation(isFirstCompute);
        // Passes true when a substitute is bound and false otherwise.
        endPageGeneration(!hasNoSubstituteController());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void progressStatusChanged(int progress)
    {
        // Without a listener, progress updates are dropped.
        if(processActionListener != null)
        {
            processActionListener.progressStatusChanged(progress);
        }
    }

    /**
     * Set the current transformation controller to the bound substitute controller.
     * The result of the transformation is write directly in the calling transformation controller.
     * 
     * @throws ContentException 
     * @throws CanceledActionException 
     */
    public void replaceWithSubstituteController() throws ContentException, CanceledActionException
    {
        // The shared outputter is pointed at the substitute, and writing is enabled only for the
        // substitute's run. Writing was switched off by setSubstituteTransformationController, so
        // that call must come first.
        transformationOutputter.changeController(substituteTransformationController);

        transformationOutputter.activateWriting();
        // Passing false keeps the shared applicability stack, so the substitute sees the
        // conditions already opened by this controller.
        this.substituteTransformationController.launchTransformation(false);
        transformationOutputter.deactivateWriting();
    }

    /**
     * Resumes the transformation of the publication if it is in idle state.
     * 
     * 
     * @throws InterruptedException to signify that the current thread is interrupted
     */
    public void resumeTransformation() throws InterruptedException
    {
        transformationThreadManager.askToExtractNextPage();
    }
    
    /**
     * @param consultationProperties the consultationProperties to set
     */
    public void setConsultationProperties(ConsultationProperties consultationProperties)
    {
        this.consultationProperties = consultationProperties;
    }

    /**
     * Updates this transformation controller with the given applicability status.
     * 
     * @param isApplicable the new applicability status .
     */
    public void setCurrentNodeApplicable(boolean isApplicable)
    {
        this.currentNodeApplicable = isApplicable;
    }

    /**
     * Updates the current node identification with the given value.
     * 
     * @param currentNodeIdentification the new node identification
     */
    public void setCurrentNodeIdentification(String currentNodeIdentification)
    {
        this.currentNodeIdentification = currentNodeIdentification;
    }

    /**
     * Updates this list of instanciated linksToWrite . the instanciatedLinks of the current page.
     * 
     * @param links the new value of links to write.
     */
    public void setLinksToWrite(List<InstanciatedLink> links)
    {
        this.linksToWrite = links;
    }

    /**
     * Set a new process action listener.
     * 
     * @param processActionListener the listener
     */
    public void setProcessActionListener(ProcessActionListener processActionListener)
    {
        this.processActionListener = processActionListener;
    }
    
    /**
     * Define the currently extracted publication and binds it to its transformation controller.
     * 
     * @param pPublication The publication to set.
     */
    public void setPublication(PublicationImpl pPublication)
    {
        publication = pPublication;
    }

    /**
     * Sets the publicationLocale
     * 
     * @param publicationLocale the publicationLocale to set
     */
    public void setPublicationLocale(Locale publicationLocale)
    {
        this.publicationLocale = publicationLocale;
    }
    
    /**
     * set the replacement message.
     *
     * @param replacementMessage The replacement message to set
     */
    public void setReplacementMessage(String replacementMessage)
    {
        this.replacementMessage = replacementMessage;
    }

    /**
     * Initializes the node where the transformation must paused.
     * 
     * @param sourceNode The source node to set
     */
    public void setSourceNode(Node sourceNode)
    {
        this.sourceNode = sourceNode;
    }

    /**
     * Tell the TransformationController if the transformation has been requested through a stream access (the client
     * will not call extractNextPage but rather invoke the getInputStream method
     * 
     * @param streamData the streamData to set
     */
    public void setStreamData(boolean streamData)
    {
        this.streamData = streamData;
    }

    
    /**
     * Initialize the bound substitute Transformation Controller to use instead of this transformation controller. When a
     * substitute transformation controller is defined, the substitute should finished the transformation, substitute to
     * this transformation controller and return.
     * 
     * @param substituteTransformationController The substitute transformation controller to set.
     * @see TransformationController#replaceWithSubstituteController()
     */
    public void setSubstituteTransformationController(TransformationController substituteTransformationController)
    {
        this.substituteTransformationController = substituteTransformationController;
        // Binding a substitute turns writing off at once, and it stays off until
        // replaceWithSubstituteController enables it for the substitute. The outputter must
        // already be set, or this line throws a NullPointerException.
        transformationOutputter.deactivateWriting();
    }

    /**
     * Updates this transformation controller with the given targetNodeFound status.
     * 
     * @param targetFound the new targetNodeFound status
     */
    public void setTargetNodeFound(boolean targetFound)
    {
        this.targetNodeFound = targetFound;

    }

    /**
     * Sets the transformationOutputter of this controller.
     * 
     * @param transformationOutputter The transformationOutputter to set
     */
    public void setTransformationOutputter(TransformationOutputter transformationOutputter)
    {
        this.transformationOutputter = transformationOutputter;
    }

    public void storeBlobInAllBlobsToBeInserted(BlobFoContentInfo blob)
    {
        allBlobsToBeInserted.add(blob);
    }

    /**
     * add Blobs To Be Concatenated
     * 
     * @param blob the blob to concatenate
     */
    public void storeBlobToBeConcatenated(BlobFoContentInfo blob)
    {
        // Null blobs and blobs already present (by equals) are skipped, so each blob appears at
        // most once in this list. The other blob store methods follow the same rule.
        if (!blobsToBeConcatenated.contains(blob) && blob != null)
        {
            blobsToBeConcatenated.add(blob);
        }
    }

    /**
     * add impacted blobs To Be Inserted at the end of file
     * 
     * @param blob the impacted blob
     */
    public void storeBlobToBeInsertedAtTheEnd(BlobFoContentInfo blob)
    {
        if (!blobsToBeInsertedAtTheEnd.contains(blob) && blob != null)
        {
            blobsToBeInsertedAtTheEnd.add(blob);
        }
    }

    /**
     * add Blobs To Be Inserted In The Flow
     * 
     * @param blob the blob to insert
     */
    public void storeBlobToBeInsertedInTheFlow(BlobFoContentInfo blob)
    {
        if (!blobsToBeInsertedInTheFlow.contains(blob) && blob != null)
        {
            blobsToBeInsertedInTheFlow.add(blob);
        }
    }

    /**
     * Blobs not to be inserted
     * 
     * @param blob the blob not to be inserted
     */
    public void storeBlobToNotToBeInserted(BlobFoContentInfo blob)
    {
        if (!blobsNotToBeInserted.contains(blob) && blob != null)
        {
            blobsNotToBeInserted.add(blob);
        }
    }

    /**
     * Adds the given identifier to <code>invalidBlobsList</code>.
     * 
     * @param blobIdentifier The invalid blob identifier to add
     */
    public void storeInvalidBlobIdentifier(BlobIdentifier blobIdentifier)
    {
        // Neither nulls nor duplicates are filtered out of this list.
        this.invalidBlobsList.add(blobIdentifier);
    }

    /**
     * Indicate if the transformation uses an external stylesheet.
     * @return <code>true</code> if the transformation uses an external stylesheet; <code>false</code>
     *         otherwise.
     */
    public boolean usesExternalStylesheet()
    {
        return useExternalStylesheet;
    }
    
    /**
     * This method is used to user to wait for the transformation of the next page.
     * 
     * @return true if the transformation of the next page is finished
     * @throws ContentException
     * @throws InterruptedException to signal that the thread has been interrupted
     */
    public boolean waitForPageExtraction() throws ContentException, InterruptedException
    {
        // Returns the thread manager's flag; this controller keeps no state of its own for it.
        return transformationThreadManager.isExtractNextPageOkReceived();
    }
    
    /**
     * Clean the different collections and references used during the transformation
     */
    private void clean()
    {
        // Empties the per-transformation collections. userRestrictions, linksToWrite, the
        // parameter maps and the link id manager are left as they are. The revision manager is
        // cleaned and dropped.
        allBlobsToBeInserted.clear();
        blobsToBeInsertedInTheFlow.clear();
        blobsToBeInsertedAtTheEnd.clear();
        blobsNotToBeInserted.clear();
        blobsToBeConcatenated.clear();
        invalidBlobsList.clear();
        allInsertedMarks.clear();
        insertedMarksInFlow.clear();
        insertedLinksToMark.clear();
        this.foBannerBuffer.clear();
        if (revisionManager != null)
        {
            revisionManager.clean();
            revisionManager = null;
        }
    }

    /**
     * The transition rule to apply when the current transformation status is Common.
     */
    private void doCommonTransformationStatusTransitionRule()
    {
        // Nothing happens until the page size is reached. The checks then go in a fixed priority:
        // balancing the FO nodes first, then keep-together. Only a well-formed page with no
        // pending keep-together starts the keep-previous search.
        if (transformationOutputter.isPageSizeReached())
        {
            if (!transformationOutputter.isPageWellFormed())
            {
                transformationOutputter.setTransformationStatus(TransformationStatus.NOT_WELL_FORMED);
            }
            else
            {
                if (transformationOutputter.isUnSatisfiedKeepTogether())
                    transformationOutputter.setTransformationStatus(TransformationStatus.UNSATISFY_KEEP_TOGETHER);

                else
                {
                    // The cache is activated before the status change and the search, so content
                    // produced during the search goes to the cache.
                    transformationOutputter.activateCache();
                    transformationOutputter.setTransformationStatus(TransformationStatus.SEARCH_KEEP_PREVIOUS);
                    transformationOutputter.searchKeepPrevious();
                }
            }
        }
    }

    /**
     * The transition rule to apply when the current transformation status is Finished. This final transformation status
     * is reached when the current extracted page has been wholly build. When reaching this status, this controller
     * sent a signal to the PD to ask his next action regarding the stopped of the transformation. This rule should
     * reset this controller to prepare the next transformation.
     * 
     * @throws InterruptedException
     * @throws ContentException
     */
    private void doFinishedTransformationStatusTransitionRule() throws InterruptedException, ContentException
    {
        // The page is ended here only when no substitute is bound.
        if (hasNoSubstituteController())
        {
            transformationOutputter.endPageGeneration(true);
        }

        // Signals that the page is ready, then takes the next action from the thread manager. A
        // TERMINATE_TRANSFO action only marks the manager as asked to terminate; a new page
        // generation is started in every case.
        transformationThreadManager.sendExtractNextPageOk();
        if (transformationThreadManager.takeNextAction().getAction().equals(TransfoThreadAction.Action.TERMINATE_TRANSFO))
        {
            transformationThreadManager.setAskToTerminate();
        }
        transformationOutputter.startPageGeneration();
    }

    /**
     * The transition rule to apply when the current transformation status is Not Well Formed. This rule is used when
     * some fo nodes present in the cache are not balanced and needs to be moved in order to obtain a transformed page
     * as a well formed xml document.
     */
    private void doNotWellFormedTransformationStatusTransitionRule()
    {
        // Stays in NOT_WELL_FORMED on every call until the page is well formed. It then follows
        // the same order as the COMMON rule after its size check.
        if (transformationOutputter.isPageWellFormed())
        {
            if (transformationOutputter.isUnSatisfiedKeepTogether())
            {
                transformationOutputter.setTransformationStatus(TransformationStatus.UNSATISFY_KEEP_TOGETHER);
            }
            else
            {
                transformationOutputter.activateCache();
                transformationOutputter.setTransformationStatus(TransformationStatus.SEARCH_KEEP_PREVIOUS);
                transformationOutputter.searchKeepPrevious();
            }
        }
    }

    /**
     * The transition rule to apply when the current transformation status is SearchingKeepNextTextualElement. This rule
     * is used when some keep with next constraint have to be satisfied.
     * 
     * @throws ContentException
     * @throws InterruptedException
     */
    private void doSearchingNextTextTransformationStatusTransitionRule() throws ContentException, InterruptedException
    {
        // Waits for a textual element. If keep-next must be honoured, the cache is pushed and the
        // keep-previous search restarts; otherwise the page is finished right away.
        if (transformationOutputter.isTextualElementFound())
        {
            if (transformationOutputter.isKeepNextHaveToBeHonorate())
            {
                // has to push of next content to the KeepPrevious calculation
                transformationOutputter.pushCache();
                transformationOutputter.activateCache();
                transformationOutputter.setTransformationStatus(TransformationStatus.SEARCH_KEEP_PREVIOUS);
                transformationOutputter.searchKeepPrevious();
            }
            else
            {
                transformationOutputter.setTransformationStatus(TransformationStatus.FINISHED);
                doFinishedTransformationStatusTransitionRule();
            }
        }
    }

    /**
     * The transition rule to apply when the current transformation status is SearchingKeepPrevious.
     * 
     * @throws ContentException
     * @throws InterruptedException
     */
    private void doSearchKPTransformationStatusTransitionRule() throws ContentException, InterruptedException
    {
        // Nothing changes until a textual element is found. In every non-final branch the cache is
        // pushed and closed when keep-previous is already satisfied, and caching continues
        // otherwise. The page is finished only when it is well formed and none of the keep
        // constraints asks for more content.
        if (transformationOutputter.isTextualElementFound())
        {
            if (!transformationOutputter.isPageWellFormed())
            {
                if (transformationOutputter.isKeepPreviousSatisfiedWhenSearchingKP())
                {
                    transformationOutputter.pushCache();
                    transformationOutputter.deactivateCache();
                }
                else
                    transformationOutputter.activateCache();

                transformationOutputter.setTransformationStatus(TransformationStatus.NOT_WELL_FORMED);
            }
            else
            {
                if (transformationOutputter.isUnSatisfiedKeepTogether())
                {
                    if (transformationOutputter.isKeepPreviousSatisfiedWhenSearchingKP())
                    {
                        transformationOutputter.pushCache();
                        transformationOutputter.deactivateCache();
                    }
                    else
                        transformationOutputter.activateCache();

                    transformationOutputter.setTransformationStatus(TransformationStatus.UNSATISFY_KEEP_TOGETHER);
                }

                else if (transformationOutputter.isUnSatisfiedKeepNext())
                {
                    if (transformationOutputter.isKeepPreviousSatisfiedWhenSearchingKP())
                    {
                        transformationOutputter.pushCache();
                        transformationOutputter.deactivateCache();
                    }
                    else
                        transformationOutputter.activateCache();

                    transformationOutputter.setTransformationStatus(TransformationStatus.SEARCHING_KEEP_NEXT_TEXTUAL_ELEMENT);
                    transformationOutputter.searchKeepNextText();
                }
                else if (transformationOutputter.isKeepPreviousSatisfiedWhenSearchingKP()
                        || transformationOutputter.isKeepNextSatisfiedWhenSearchingKP())
                {
                    // Unlike the branches above, the cache is reopened after the push, so another
                    // keep-previous round starts instead of the cache being closed.
                    transformationOutputter.pushCache();
                    transformationOutputter.activateCache();
                    transformationOutputter.setTransformationStatus(TransformationStatus.SEARCH_KEEP_PREVIOUS);
                    transformationOutputter.searchKeepPrevious();
                }
                else
                {
                    transformationOutputter.setTransformationStatus(TransformationStatus.FINISHED);
                    doFinishedTransformationStatusTransitionRule();
                }
            }
        }
    }

    /**
     * The transition rule to apply when the current transformation status is Unsatisfy Keep Together. This rule is used
     * when some fo nodes description parent contain a keep together constraint which is unsatisfied. This rule set the
     * cache to continue to compute the current page. Meaning the unsatisfied nodes keep together are force to be
     * inserted in the current page.
     */
    private void doUnsatisfiedKTTransformationStatusTransitionRule()
    {
        // Stays in this status until keep-together is satisfied. Well-formedness is checked again
        // before the keep-previous search resumes.
        if (!transformationOutputter.isUnSatisfiedKeepTogether())
        {
            if (!transformationOutputter.isPageWellFormed())
            {
                transformationOutputter.setTransformationStatus(TransformationStatus.NOT_WELL_FORMED);
            }
            else
            {
                transformationOutputter.activateCache();
                transformationOutputter.setTransformationStatus(TransformationStatus.SEARCH_KEEP_PREVIOUS);
                transformationOutputter.searchKeepPrevious();
            }
        }
    }

    /**
     * Step to ends the computation of the control of the transformed page.
     * 
     * @param hasSubstituteController
     * @throws ContentException
     */
    private void endPageGeneration(boolean hasSubstituteController) throws ContentException
    {
        transformationOutputter.endPageGeneration(hasSubstituteController);
    }

    /**
     * This method is used by TransformationThread to run the transformation
     * @param clear true to clear the applicabilities stack before transforming
     * @throws CanceledActionException
     * @throws ContentException
     * 
     */
    private void executeTransformation(boolean clear) throws ContentException, CanceledActionException
    {
        // Clear the applicabilities stack
        if (clear){
            // Only the first computation clears the stack. Substitutes are launched with false and
            // share the master's stack, so conditions opened by the master stay valid while a
            // substitute transforms.
            getAppCdtStack().clear();
        }
        
        try
        {
            // set the uri resolver used to get the links related content
            this.setURIResolver(publication.getPdomRepository().getURIResolver());

            // the results are written in the transformation outputter that was
            // set on this controller
            this.transform(source, ((TransformationConfiguration) getConfiguration()).toEmitterResult(
                    this.transformationOutputter.getResult(), this));
        }
        catch (TransformerException e)
        {
            // control if the user canceled the action
            if(processActionListener != null && processActionListener.isActionCancelRequested())
            {
                throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, null);
            }

            // control that the transformation is not interrupted
            if (!(e.getCause() instanceof InterruptedException))
            {
                // The message and the solution are looked up with the same code, so both texts
                // describe the same error.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_617, ICSMessageInfoRetriever.getInstance(), null), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(497), MessageFactory
                        .getInstance().getErrorSolution(497));
                throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, e);
            }
        }
    }

    /**
     * Sets the 'usr.print-preferences.printAttachedDocuments' parameter as a Boolean value, true only when the
     * property value is "true" (ignoring case).
     * @param properties the whole list of properties.
     */
    private void forcePrintADBooleanValue(Map<String, String> properties)
    {
        // With a null map the parameter is not set at all, so it keeps whatever addPropertiesValue
        // left, which is nothing.
        if(properties != null)
        {
            String paramValue = properties.get(PRINT_AD);
            if("true".equalsIgnoreCase(paramValue))
            {
                setParameter(PRINT_AD, Boolean.TRUE);
            }
            else
            {
                setParameter(PRINT_AD, Boolean.FALSE);
            }
        }
    }

    /**
     * Updates the revision manager attribute with the given instance.
     * 
     * @param theRevisionManager the revision manager object
     */
    private void setRevisionManager(RevisionManager theRevisionManager)
    {
        revisionManager = theRevisionManager;
    }

    private void startPageGeneration() throws ContentException
    {
        // Reset at the start of each page, so the list holds only identifiers found in the current
        // page.
        invalidBlobsList.clear();
        transformationOutputter.startPageGeneration();
    }
}
