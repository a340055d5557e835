package com.briviza.ics.blobs.settings;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationService;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener.ErrorStatus;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.progress.ICSProgressActionListener;
import com.briviza.ics.util.resource.FileResource;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.io.File;
import java.util.Collection;
import java.util.List;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * A class used to create blobs in the blobs storage
 *
 */
public class BlobCreator
{
    private final Logger logger = Logger.getLogger(BlobCreator.class);

    /**
     * Null when built by the constructor without settings. generateBlobsBase reads it, while
     * createAttBlobInBase does not.
     */
    private BlobsSettings blobsSettings;

    private BlobCreatorListener blobCreatorListener;

    private ProcessActionListener processActionListener;
    /**
     * Created only when a process listener is given. When it is null, cancel checks never fire and
     * progress is neither counted nor reported.
     */
    private ICSProgressActionListener icsProgressActionListener;

    /**
     * Sum of the attached blob settings and the unattached blobs; it is the divisor of the
     * progress percentage.
     */
    private int totalNumberOfBlobsToCreate;
    private int currentNumberOfBlobsSettingsCreated;

    // information on the publication
    private PublicationImpl publicationImpl;

    // blob handler used to store blob from the publication import
    private BlobHandler blobHandler;

    // path to be set to concatenate with the binary location for unattached blobs
    private String rootPathForUnattachedBlobs;

    /**
     * Constructor
     *
     * @param blobsSettings              blobsSettings object with all blobs creation parameters
     * @param publicationIdentifier      identifier of the publication
     * @param blobCreatorListener        listener on blobs creation
     * @param processActionListener      the listener on the import process
     * @param rootPathForUnattachedBlobs root path to be set to concatenate with the binary location for unattached blobs
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *                              exception on publication
     * @throws SettingsException    exception on retrieving settings
     * @throws StorageException     Exception on storage issue
     */
    public BlobCreator(BlobsSettings blobsSettings, PublicationIdentifier publicationIdentifier,
            BlobCreatorListener blobCreatorListener, ProcessActionListener processActionListener,
            String rootPathForUnattachedBlobs, File buildDirectory) throws PublicationException,
            SettingsException, StorageException
    {
        this.initialize(blobsSettings, publicationIdentifier, blobCreatorListener, processActionListener,
                buildDirectory);
        // When this is null, unattached binary locations are resolved through a FileResource built
        // without a root directory.
        this.rootPathForUnattachedBlobs = rootPathForUnattachedBlobs;
    }

    /**
     * Constructor
     *
     * @param publicationIdentifier identifier of the publication
     * @param blobCreatorListener   listener on blobs creation
     * @param processActionListener the listener on the import process
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *                              exception on publication
     * @throws SettingsException    exception on retrieving settings
     * @throws StorageException     Exception on storage issue
     */
    public BlobCreator(PublicationIdentifier publicationIdentifier, BlobCreatorListener blobCreatorListener,
            ProcessActionListener processActionListener, File buildDirectory) throws PublicationException,
            SettingsException, StorageException
    {
        // Passes no settings: createAttBlobInBase works without them, while generateBlobsBase
        // reads them. The unattached root path stays null.
        this.initialize(null, publicationIdentifier, blobCreatorListener, processActionListener, buildDirectory);
    }

    /**
     * Add an attached blob in the blobs storage
     *
     * @param attachedBlobSetting       attachedBlobSetting defining the attached blob
     * @param contextNode               the context node of the blob
     * @param contextNodeIdentifier     the identifier of the context node
     * @param publicationResource       the resource to consider
     * @param mainTitle                 the main title for the blob
     * @param secondaryTitle            the secondary title for the blob
     * @param useParameterizedTocConfig flag indicating if the toc synchronization should take into consideration
     *                                  the binary type parameterization
     * @return the unique identifier of the blob
     * @throws BlobException               Exception on evaluation of the blob settings
     * @throws com.briviza.ics.exception.BlobPersistenceException
     *                                     exception on persisting blobs
     * @throws com.briviza.ics.basicservices.interfaces.exception.XQueryException
     *                                     Exception on evaluating xquery
     * @throws CanceledActionException     exception on user cancel request
     */
    public BlobIdentifier createAttBlobInBase(AttachedBlobSetting attachedBlobSetting, Node contextNode,
            NodeIdentifier contextNodeIdentifier, Resource publicationResource, String mainTitle, String secondaryTitle,
            boolean useParameterizedTocConfig) throws BlobException, BlobPersistenceException, XQueryException,
            CanceledActionException, StorageException
    {
        // Cancellation is checked before any query runs. A pending cancel deletes the publication
        // binaries and throws.
        checkCancelAction();

        // Returns null whenever the blob is not stored: condition false or not a Boolean, binary
        // location missing or empty, or the handler refusing it. A non-null result fires no
        // NO_ERROR here; callers report success themselves.
        BlobIdentifier blobIdentifier = null;
        String identifier;
        String binaryType, binaryLocation, metaInfType, metaInfLocation;

        // test if we can add the blob
        boolean toBeAdded = true;

        // condition parameter to check the condition of a blob setting.
        if (attachedBlobSetting.getConditionQuery().getQuery() != null)
        {
            // look if contains something after xql processing
            Object checkXql = attachedBlobSetting.getConditionQuery().evaluateSingle(publicationImpl.getIdentifier(),
                    contextNode, null);

            // A condition result that is not a Boolean, null included, counts as false. The blob
            // is skipped and the listener gets a WARNING with a null identifier, since none is
            // built yet.
            if ((checkXql != null) && (checkXql instanceof Boolean))
            {
                // the query can be executed - we know return a boolean
                toBeAdded = ((Boolean) checkXql).booleanValue();
            }
            else
            {
                toBeAdded = false;
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_380, ICSMessageInfoRetriever.getInstance(), null));
                fireAttachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
            }
        }

        if (toBeAdded)
        {
            // The identifier, type and location query results are cast to String, so each must
            // yield a string for this setting.
            identifier = (String) attachedBlobSetting.getIdentidier().evaluateSingle(publicationImpl.getIdentifier(),
                    contextNode, null);
            binaryType = (String) attachedBlobSetting.getBinaryType().evaluateSingle(publicationImpl.getIdentifier(),
                    contextNode, null);

            blobIdentifier = new BlobIdentifier(identifier);

            binaryLocation = (String) attachedBlobSetting.getBinaryLocation().evaluateSingle(
                    publicationImpl.getIdentifier(), contextNode, null);

            // we check that the resource exists
            boolean loadBlob = true;

            // An empty location is rejected as well. The warning still carries the identifier,
            // which is then cleared so the method returns null.
            if (!publicationResource.doesResourceExist(binaryLocation) || binaryLocation.equals(""))
            {
                fireAttachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
                loadBlob = false;
                blobIdentifier = null;
            }
            // we check the type of the meta-information - can be null or empty string
            // An empty string implies that it will not be treated as metainformation
            // this will not do anything for the blob import.
            metaInfType = attachedBlobSetting.getMetaInformationType();

            if (loadBlob)
            {
                metaInfLocation = null;
                // Meta-information is optional. With no location query, or an empty one, the
                // location stays null and the configured type is passed on as is.
                if ((attachedBlobSetting.getMetaInformationLocation() != null)
                        && (attachedBlobSetting.getMetaInformationLocation().getQuery() != null)
                        && !attachedBlobSetting.getMetaInformationLocation().getQuery().equals(""))
                {
                    metaInfLocation = (String) attachedBlobSetting.getMetaInformationLocation().evaluateSingle(
                            publicationImpl.getIdentifier(), contextNode, null);

                    // we check that the resource exists
                    if (!publicationResource.doesResourceExist(metaInfLocation) || metaInfLocation.equals(""))
                    {
                        // FIXME check if it's the right warning status
                        fireAttachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
                        // A missing meta file drops both the location and the type. The blob is
                        // still stored, without meta-information, after a warning.
                        metaInfLocation = null;
                        metaInfType = null;
                    }
                    else
                    {
                        // Meta-information is present but there are no outgoing links. The blob is
                        // still stored; only LOG_398 and a warning are issued.
                        if ((attachedBlobSetting.getDisplaySettings().getOutgoingLinks() == null)
                                || (attachedBlobSetting.getDisplaySettings().getOutgoingLinks().size() == 0))
                        {
                            // A meta-information will be handled to the record display but the attached
                            // blob has no outgoing link. There is some missing links between the record
                            // and its blanking information.
                            // Some links should be added between the bid element and the blob
                            // identifier to make sure thgat the meta-information is well taken into
                            // account.
                            logger.warn(new LogMessage(ICSLogEventConstants.LOG_398, ICSMessageInfoRetriever
                                    .getInstance(), new Object[]{ blobIdentifier.getIdentifier() }));
                            // One blob may fire several warnings; the listener keeps only the
                            // highest status, so repeats do not change the outcome.
                            fireAttachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
                        }
                    }
                }

                // A false return is reported as a warning and turns the result into null.
                // Exceptions thrown by the handler propagate to the caller instead.
                if (!blobHandler
                        .addAttachedBlob(blobIdentifier, binaryType, binaryLocation, metaInfType, metaInfLocation,
                                contextNodeIdentifier, publicationResource, mainTitle, secondaryTitle, attachedBlobSetting
                                .isBlobIndexationEnabled(), useParameterizedTocConfig))
                {
                    fireAttachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
                    // An exception has probably be thrown on blob creation.
                    // This was not intercepted so we cancel the creation
                    // and set the identifier to null in order to issue a warning
                    blobIdentifier = null;
                }
            }
        }

        return blobIdentifier;
    }

    /**
     * Generate the blobs in the base
     *
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *          exception on publication action
     * @throws CanceledActionException
     *          exception on user cancel action
     * @throws StorageException use case exception
     */
    public void generateBlobsBase() throws PublicationException, CanceledActionException, StorageException
    {
        createBlobsBase();
        try
        {
            // Every blob must be created before the B-trees are flushed. A flush failure surfaces
            // as a StorageException, like other persistence errors.
            blobHandler.flushBTrees();
        }
        catch (BlobPersistenceException e)
        {
            throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, e.getErrorMessage(), e);
        }
    }

    /**
     * Add an unattached blob to the internal blob indexes network
     *
     * @param unattachedBlobSetting the settings of the blob
     * @throws CanceledActionException
     *          exception on user cancel action
     * @throws StorageException use case exception
     */
    private void addUnattachedBlobInBase(UnattachedBlobSetting unattachedBlobSetting) throws CanceledActionException,
            StorageException
    {
        checkCancelAction();

        String binaryLocation = unattachedBlobSetting.getBinaryLocation();
        FileResource publicationResource = null;

        // With a root path, the binary location is resolved under that directory; otherwise a
        // FileResource without a root is used.
        if (rootPathForUnattachedBlobs != null)
        {
            // we add the path of the publicationResource to the binary location
            publicationResource = new FileResource(new File(rootPathForUnattachedBlobs));
        }
        else
            // we create a file resource relative to the binary itself
            publicationResource = new FileResource();

        // A missing or empty binary gives a warning with a null identifier, and this blob is
        // skipped; the loop goes on with the next one.
        if (!publicationResource.doesResourceExist(binaryLocation) || binaryLocation.equals(""))
        {
            fireUnattachedBlobAdded(null, ErrorStatus.WARNING);
            return;
        }

        BlobIdentifier blobIdentifier = new BlobIdentifier(unattachedBlobSetting.getIdentidier());
        // A BlobException only skips this blob, while a BlobPersistenceException aborts the whole
        // creation.
        try
        {
            if (blobHandler.addUnattachedBlob(blobIdentifier, unattachedBlobSetting.getBinaryType(), binaryLocation,
                    publicationResource, unattachedBlobSetting.getDisplaySettings().getMainTitle(),
                    unattachedBlobSetting.getDisplaySettings().getSecondaryTitle(), unattachedBlobSetting
                    .getDisplaySettings().isDetailedDisplayEnabled()))
            {
                fireUnattachedBlobAdded(blobIdentifier, ErrorStatus.NO_ERROR);
            }
            else
            {
                fireUnattachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
            }
        }
        catch (BlobException e)
        {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_380, ICSMessageInfoRetriever.getInstance(), null), e);
            fireUnattachedBlobAdded(null, ErrorStatus.WARNING);
        }
        catch (BlobPersistenceException e)
        {
            throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, e.getErrorMessage(), e);
        }
    }

    /**
     * Will check if the user asked to cancel the creation of the blobs
     *
     * @throws CanceledActionException exception on user cancel request
     */
    private void checkCancelAction() throws CanceledActionException
    {
        // Does nothing unless a progress listener exists and a cancel was requested. On cancel,
        // the binaries written so far are deleted and CanceledActionException is always thrown;
        // its message differs when the deletion failed.
        if ((icsProgressActionListener != null) && icsProgressActionListener.isActionCancelRequested())
        {
            PublicationService publicationService = PublicationService.getInstance();
            try
            {
                publicationService.deleteBinaries(publicationImpl);
            }
            catch (SystemException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_399, ICSMessageInfoRetriever.getInstance(), null), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(280), MessageFactory
                        .getInstance()
                        .getErrorSolution(280));

                throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
            }
            logger.error(new LogMessage(ICSLogEventConstants.LOG_400, ICSMessageInfoRetriever.getInstance(), null));
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(281), MessageFactory.getInstance()
                    .getErrorSolution(281));
            throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
        }
    }

    /**
     * Create a blob associated to the node given in parameter
     *
     * @param contextNode   the context node of the blob
     * @param blobSetting   the settings of the blob
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *          exception on add blob
     * @throws CanceledActionException
     *          exception on user cancel action
     * @throws StorageException use case exception
     */
    private void createAttachedBlobFromNode(Node contextNode, AttachedBlobSetting blobSetting)
            throws CanceledActionException, PublicationException, StorageException
    {
        // Declared outside the try so the catch blocks can pass it to the listener.
        BlobIdentifier blobIdentifier = null;
        try
        {
            NodeIdentifier nodeIdentifier = new NodeIdentifier(NodeUtils.getNodeIdentification(contextNode));
            // container holding the context node
            String containerName = publicationImpl.getPdomRepository().getContainerName(contextNode);
            // retrieve the directory of the container
            File containerDirectory = publicationImpl.getContainersDirectories(containerName).get(0);
            // Relative binary and meta locations for this node are resolved against the directory
            // of the container that holds it.
            Resource resource = new FileResource(containerDirectory);
            // No titles and no parameterized TOC synchronization are used for blobs created from
            // settings.
            blobIdentifier = createAttBlobInBase(blobSetting, contextNode, nodeIdentifier, resource, null, null, false);
            if (blobIdentifier != null)
            {
                // Success is reported only here, because createAttBlobInBase reports only
                // warnings.
                fireAttachedBlobAdded(blobIdentifier, ErrorStatus.NO_ERROR);
            }
        }
        catch (XQueryException e)
        {
            // Query and blob errors affect only this node: they are logged and reported as a
            // warning, and the loop moves on.
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_380, ICSMessageInfoRetriever.getInstance(), null), e);
            fireAttachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
        }
        catch (BlobException e)
        {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_380, ICSMessageInfoRetriever.getInstance(), null), e);
            fireAttachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
        }
        catch (BlobPersistenceException e)
        {
            // blob cannot be persisted - will bring to and exception that the import will not be
            // possible
            setPublicationCorrupted(publicationImpl.getIdentifier());
            // The publication is marked corrupted before the exception leaves, since the import
            // cannot complete.
            throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, e.getErrorMessage(), e);
        }
        catch (PDOMException e)
        {
            // Only a PDOMException whose cause is a PDOMException with a PERSISTENCY cause aborts
            // the import. Any other PDOM error is a per-node warning.
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_397, ICSMessageInfoRetriever.getInstance(), null), e);
            // Check the exception cause to know which is the source of the pdom exception
            if ((e.getCause() != null) && e.getCause() instanceof PDOMException
                    && ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY))
            {
                // the exception is due to the blob persistence and not to the context node
                // the publication cannot be continued.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_79,
                        ICSMessageInfoRetriever.getInstance(), new Object[]{
                                publicationImpl.getIdentifier().getIdentifier(),
                                e.getMessage()
                }), e);
                setPublicationCorrupted(publicationImpl.getIdentifier());
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(737,
                        publicationImpl.getIdentifier().getIdentifier(),
                        e.getMessage()), MessageFactory.getInstance().getErrorSolution(737));
                throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
            }
            fireAttachedBlobAdded(blobIdentifier, ErrorStatus.WARNING);
        }
    }

    /**
     * Create the attached blobs base on the settings in parameter
     *
     * @param blobSetting the settings of the blob
     * @throws PublicationException
     *          exception on add blob
     * @throws CanceledActionException
     *          exception on user cancel action
     * @throws StorageException use case exception
     */
    private void createAttachedBlobs(AttachedBlobSetting blobSetting) throws CanceledActionException,
            PublicationException, StorageException
    {
        try
        {
            // The source query runs over the whole publication with no context node. Each node it
            // matches becomes the context node of one blob.
            SequenceIterator nodesIt = blobSetting.getSourceNodeQuery().iterator(publicationImpl.getIdentifier(), null,
                    null);
            // parse the nodes collection
            NodeInfo nodeInfo = (NodeInfo) nodesIt.next();

            // The iterator returns null once exhausted. Cancellation is checked before each node.
            while (nodeInfo != null)
            {
                checkCancelAction();
                createAttachedBlobFromNode(NodeUtils.convertNodeInfoToNode(nodeInfo), blobSetting);
                nodeInfo = (NodeInfo) nodesIt.next();
            }
            // Progress advances once per setting, after all of its nodes, not once per node.
            updateProgressStatus();
        }
        catch (XPathException e)
        {
            // A failing source query or iteration only ends this setting; the next setting still
            // runs.
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_380, ICSMessageInfoRetriever.getInstance(), null), e);
            updateProgressStatus();
        }
        catch (XQueryException e)
        {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_380, ICSMessageInfoRetriever.getInstance(), null), e);
            updateProgressStatus();
        }
    }

    /**
     * Create the blob base
     *
     * @throws PublicationException
     *          exception on add blob
     * @throws CanceledActionException
     *          exception on user cancel action
     * @throws StorageException use case exception
     */
    private void createBlobsBase() throws PublicationException, CanceledActionException, StorageException
    {
        // Recomputed on each call. A zero total skips all work and reports 100 directly, so
        // updateProgressStatus never divides by zero.
        totalNumberOfBlobsToCreate = blobsSettings.getNumberAttachedBlobsSettings()
                + blobsSettings.getUnattachedBlobs().size();
        // check user action
        checkCancelAction();
        if (totalNumberOfBlobsToCreate != 0)
        {
            // go through the attached blobs defined in the container
            Collection<List<AttachedBlobSetting>> containerSettings = blobsSettings.getAttachedBlobSettings().values();

            for (List<AttachedBlobSetting> attachedBlobSettingsSet : containerSettings)
            {
                // create the blobs specific to this context node
                for (AttachedBlobSetting attachedBlobSetting : attachedBlobSettingsSet)
                {
                    // the set will contain only one object - blob for a given context node
                    createAttachedBlobs(attachedBlobSetting);
                }
            }
            // reset the publication impl container directories to unload the
            // context nodes of the import process
            publicationImpl.resetContainerDirectories();
            // Runs after the container directories are reset. Attached blobs need those
            // directories, but unattached blobs resolve through rootPathForUnattachedBlobs.
            createUnattachedBlobs();
        }
        else if (icsProgressActionListener != null)
        {
            icsProgressActionListener.progressStatusChanged(100);
        }
    }

    /**
     * Create the unattached blobs
     *
     * @throws CanceledActionException
     *          exception on user cancel action
     * @throws StorageException use case exception
     */
    private void createUnattachedBlobs() throws CanceledActionException, StorageException
    {
        for (UnattachedBlobSetting unattachedBlobSetting : blobsSettings.getUnattachedBlobs())
        {
            checkCancelAction();
            addUnattachedBlobInBase(unattachedBlobSetting);
            // Progress advances for each unattached blob, whether it was stored, skipped or
            // warned.
            updateProgressStatus();
        }
    }

    /**
     * Will inform all blob listeners that an attached blob has been added
     *
     * @param blobIdentifier
     *            the Id of the blob
     * @param errorStatus
     *            ZE error status
     */
    private void fireAttachedBlobAdded(BlobIdentifier blobIdentifier, ErrorStatus errorStatus)
    {
        // The listener is optional; without one, no status is recorded.
        if (blobCreatorListener != null)
        {
            blobCreatorListener.addAttachedBlob(blobIdentifier, errorStatus);
        }
    }

    /**
     * Will inform all blob listeners that an unattached blob has been added
     *
     * @param blobIdentifier
     *            the Id of the blob
     * @param errorStatus
     *            ZE error status
     */
    private void fireUnattachedBlobAdded(BlobIdentifier blobIdentifier, ErrorStatus errorStatus)
    {
        if (blobCreatorListener != null)
        {
            blobCreatorListener.addUnattachedBlob(blobIdentifier, errorStatus);
        }
    }

    /**
     * Initialize the parameters
     *
     * @param blobsSettings         blobsSettings object with all blobs creation parameters
     * @param publicationIdentifier identifier of the publication
     * @param blobCreatorListener   listener on blobs creation
     * @param processActionListener the listener on the import process
     * @throws com.briviza.ics.basicservices.interfaces.exception.PublicationException
     *                              exception on publication
     * @throws SettingsException    exception on retrieving settings
     * @throws StorageException     Exception on storage issue
     */
    private void initialize(BlobsSettings blobsSettings, PublicationIdentifier publicationIdentifier,
            BlobCreatorListener blobCreatorListener, ProcessActionListener processActionListener, File buildDirectory) throws PublicationException,
            StorageException, SettingsException
    {
        this.blobsSettings = blobsSettings;
        // retrieve a publication object from the publication identifier
        publicationImpl = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
        this.processActionListener = processActionListener;
        if (this.processActionListener != null)
        {
            icsProgressActionListener = new ICSProgressActionListener(this.processActionListener, 40, 60);
        }

        this.blobCreatorListener = blobCreatorListener;
        // Counters are reset so that progress starts from zero. The blob handler is taken from the
        // factory for this publication identifier.
        currentNumberOfBlobsSettingsCreated = 0;
        totalNumberOfBlobsToCreate = 0;
        blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier);
    }

    /**
     * Sets the CORRUPTED status through the administration manager of the current session. A
     * failure here throws PublicationException in place of the caller's StorageException.
     */
    private void setPublicationCorrupted(PublicationIdentifier publicationIdentifier) throws PublicationException
    {
        // Set the status of the publication as corrupted
        Session publicationSession = ICSSessionManager.getSession();
        AdministrationFactoryImpl factory = (AdministrationFactoryImpl) ServiceFactoryImpl
                .getInstance()
                .getAdministrationFactory(publicationSession);
        factory.getPublicationManagerImpl().setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED,
                publicationIdentifier);
    }

    /**
     * Will update the progress status
     */
    private void updateProgressStatus()
    {
        if (icsProgressActionListener != null)
        {
            currentNumberOfBlobsSettingsCreated++;
            // Integer percentage: with 4 blobs to create, the third update reports 3 * 100 / 4 =
            // 75. Counting happens only when a progress listener exists.
            icsProgressActionListener.progressStatusChanged(currentNumberOfBlobsSettingsCreated * 100
                    / totalNumberOfBlobsToCreate);
        }
    }
}
