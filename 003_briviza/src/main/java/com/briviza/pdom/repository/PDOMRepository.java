package com.briviza.pdom.repository;

import com.briviza.pdom.CanceledActionException;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.IStorageConfigurationViewer;
import com.briviza.pdom.configuration.enums.EOptimisationStrategy;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetrieverReport;
import com.briviza.pdom.configuration.externalstorage.PDOMRetrieverException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.ContextImpl;
import com.briviza.pdom.ds.IContextRecoverer;
import com.briviza.pdom.index.DocumentNodeIdentification;
import com.briviza.pdom.repository.report.DocumentReport;
import com.briviza.pdom.repository.report.EReportType;
import com.briviza.pdom.repository.report.ErrorCode;
import com.briviza.pdom.repository.report.IRepositoryUpdateReport;
import com.briviza.pdom.tools.NodeIdentificationToolHelper;
import com.briviza.pdom.util.ContainersCleanupSet;
import com.briviza.pdom.util.DefragmentProgressController;
import com.briviza.pdom.util.FileUtils;
import com.briviza.pdom.util.LruLockCache;
import com.briviza.pdom.util.OidOrdpathNodeIdentificationResolver;
import com.briviza.pdom.util.ProcessActionListener;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.util.XMLQueryHelperDOMSource;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Maps document names and codes to containers and keeps an LRU cache of opened PDOM containers
 * under one reentrant lock. Methods ending in NoSync expect the caller to hold mRepositoryLock
 * already.
 */
public final class PDOMRepository implements IPDOMRepository, IContextRecoverer, URIResolver, IContainerLocker {

    public class PDOMFileNameFilter implements FilenameFilter {
        private final String mName;

        public PDOMFileNameFilter(String name) {
            mName = name;
        }

        /*
         * (non-Javadoc)
         * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
         */
        public boolean accept(File dir, String name) {
            // Accepts exactly one file name, compared case-sensitively.
            return mName.equals(name);
        }

    }

    private static final int DEFRAG_RATE_100_PERCENT = 100;

    private static final String PDOM_EXTENSION = ".pdom";

    /**
     * Resolve indirection to container name.
     */
    private static final String CONTAINER_RESOLVE_NAME = "cont:";

    /** Container name and repository index of documents contained by the repository */
    private final RepositoryIndex mRepositoryIndex;

    /** Absolute or relative path of the repository */
    private final File mRepositoryPath;

    /** The runtime configuration that will be used if no one specified in parameter */
    private IRuntimeConfigurationViewer mRuntimeConfiguration;

    /** The cache manager */
    private LruLockCache mCache;

    /** The locker */
    private final ReentrantLock mRepositoryLock;

    /** The condition variable used to signal that a PDOM is being opened */
    private final Condition mPDOMIsBeingOpenedCondVar;

    /** The condition variable used to signal that more thread tries to open a PDOM than 
     *  the allowed limit */
    private final Condition mPDOMMaxNbExceeded;

    /** 
     * Contain the name of PDOM in the repository
     * which is being opened (disk access). It's
     * used to optimize PDOM access, and/or to avoid
     * opening twice the same PDOM.
     */
    private final Set<String> mPDOMBeingOpenedSet;

    /** 
     * Map containing the number of threads waiting to
     * open a container.
     */
    private final Map<String, Integer> mWaitingThreadForContainer;
    /**
     * Set which allows to keep track of selected container which have to be deleted when no more thread use it. 
     * 
     * Selected containers are containers locally staged.
     */
    private ContainersCleanupSet containersCleanupMap;

    /**
     * Creates a new instance of {@code PDOMRepository}.
     * 
     * @param repositoryPath The path as {@code String} of the folder which will contain the persisted repository.
     * @throws PDOMException If a problem occurred in the repository's persistency access.
     */
    PDOMRepository(String repositoryPath) throws PDOMException {
        //-- Create repository path ---------------------------------------
        mRepositoryPath = new File(repositoryPath);

        //-- Cache ---------------------------------------------------------------------------------------------------------------
        // Create PDOM cache with an initial size of 1, since we do not know yet how many containers there are in db
        createCache();

        //-- Repository index ----------------------------------------------------------------------------------------------------
        // Create the index.
        mRepositoryIndex = new RepositoryIndex(mRepositoryPath);

        //-- Locks ---------------------------------------------------------------------------------------------------------------
        mRepositoryLock = new ReentrantLock();
        // Both conditions belong to mRepositoryLock, so they can only be awaited or signalled
        // while it is held.
        mPDOMIsBeingOpenedCondVar = mRepositoryLock.newCondition();
        mPDOMMaxNbExceeded = mRepositoryLock.newCondition();

        //-- Int data ------------------------------------------------------------------------------------------------------------
        mPDOMBeingOpenedSet = new HashSet<String>();

        mWaitingThreadForContainer = new HashMap<String, Integer>();

    }

    /**
     * Creates a new instance of {@code PDOMRepository}.
     * 
     * @param repositoryPath The path as {@code String} of the folder which will contain the persisted repository.
     * @param generationConfiguration The generation configuration as {@code CGenerationConfiguration} which will be used to initialize the repository.
     * @throws PDOMException If a problem occurred in the repository's persistency access.
     */
    PDOMRepository(final String repositoryPath, final GenerationConfiguration generationConfiguration) throws PDOMException {

        //-- Create repository path ---------------------------------------
        mRepositoryPath = new File(repositoryPath);

        //-- Cache ---------------------------------------------------------------------------------------------------------------
        // Create PDOM cache with an initial size of 1, since we do not know yet how many containers there are in db
        createCache();

        //-- Repository index ----------------------------------------------------------------------------------------------------
        // Create the index.
        mRepositoryIndex = new RepositoryIndex(mRepositoryPath);

        //-- Index information ---------------------------------------------------------------------------------------------------
        mRepositoryIndex.setStorageConfiguration(generationConfiguration.getStorageConfiguration());

        //-- Other data ----------------------------------------------------------------------------------------------------------
        mRuntimeConfiguration = generationConfiguration.getRuntimeConfiguration();

        // The storage configuration is persisted as soon as the repository is created, before the
        // repository is opened.
        mRepositoryIndex.flush();
        //-- Locks ---------------------------------------------------------------------------------------------------------------
        mRepositoryLock = new ReentrantLock();
        mPDOMIsBeingOpenedCondVar = mRepositoryLock.newCondition();
        mPDOMMaxNbExceeded = mRepositoryLock.newCondition();

        //-- Int data ------------------------------------------------------------------------------------------------------------
        mPDOMBeingOpenedSet = new HashSet<String>();

        mWaitingThreadForContainer = new HashMap<String, Integer>();
    }

    private static final String getContainerName(File f) {
        String s = f.getName();
        // The file name must contain ".pdom". Otherwise lastIndexOf returns -1 and substring
        // throws. Example: "wings.pdom" gives "wings".
        return s.substring(0, s.lastIndexOf(PDOM_EXTENSION));
    }

    /**
     * Retrieve the PDOM file name according to the given container name.
     * 
     * @param repositoryPath The base directory of the repository. <b>Cannot be null !</b>
     * @param containerName The container name. <b>Cannot be null !</b>
     * 
     * @return the {@link File} pointing to the container name file.
     */
    private static final File getPdomFile(File repositoryPath, String containerName) {
        // Example: container "wings" maps to "wings.pdom" directly under the repository folder.
        return new File(repositoryPath, containerName + PDOM_EXTENSION);
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#addAdditionalData(java.lang.String, java.lang.String, byte[])
     */
    public void addAdditionalData(final String pNodeIdentification, final String pDataName, final byte[] pData) throws PDOMException {
        checkRepositoryIsOpened();

        /*
         * Check the validity of the node identification
         */
        if (false == NodeIdentificationToolHelper.checkDocumentNodeIdentification(pNodeIdentification)) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "the given NodeIdentification '" + pNodeIdentification
                    + "' does not match the expected format 'number:oid:ordpath'");
        }

        /*
         * Check node availability
         */
        NodeIdentification nodeIdentification = null;
        try {
            nodeIdentification = new OidOrdpathNodeIdentificationResolver().toNodeIdentification(pNodeIdentification);
        }
        catch (XMLQueryException xmqe) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "the given NodeIdentification '" + pNodeIdentification
                    + "' does not match the expected format '(number:)oid:ordpath'");
        }
        final int docCode = NodeIdentificationToolHelper.splitDocumentCode(pNodeIdentification);
        mRepositoryLock.lock();
        try {
            if (!containsDocumentNoSync(docCode)) {
                throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "No document with code '" + docCode
                        + "' could be found in the repository.");
            }

            /*
             * Check the additional data index is indexed and find the container
             */
            final String containerName = mRepositoryIndex.getContainerName(docCode);
            PDOM container = getContainerFromContainerNameNoSync(containerName);
            if (container.getContext().isAdditionalDataIndexed())
                container.getContext().getIndexStorage().getAdditionalDataIndex().insert(nodeIdentification, pDataName, pData);
            else
                throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Additional data index is disabled.");
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#addDocuments(java.util.Map, com.briviza.pdom.util.ProcessActionListener)
     */
    public final IRepositoryUpdateReport addDocuments(final Map<String, List<IRepositoryDocument>> documents, final ProcessActionListener processListener) {

        final RepositoryUpdateReport report = new RepositoryUpdateReport();
        try {
            checkRepositoryIsOpened();
        }
        catch (PDOMException e) {
            // A closed repository yields an error entry for every requested document instead of an
            // exception.
            for (final String containerName : documents.keySet()) {
                for (final IRepositoryDocument document : documents.get(containerName)) {
                    report.addEntry(new DocumentReport(EReportType.ERROR, document.getDocumentName(), containerName, e, ErrorCode.REPOSITORY_NOT_OPENED));
                }
            }
            return report;
        }
        ProgressController progressListener = null;
        if (processListener != null) {
            // The progress total spans all containers, so one controller tracks the whole call.
            int nbDocs = 0;
            for (String containerName : documents.keySet()) {
                nbDocs += documents.get(containerName).size();
            }
            progressListener = new ProgressController(processListener, nbDocs, false);
        }
        for (final String containerName : documents.keySet()) {

            // Once the report is flagged corrupted, every document of the remaining containers is
            // reported as an error without touching the persistency.
            if (report.isCorrupted()) {
                for (final IRepositoryDocument document : documents.get(containerName)) {
                    report.addEntry(new DocumentReport(EReportType.ERROR, document.getDocumentName(), containerName,
                            RepositoryUpdateReport.getAlreadyCorruptedException(), ErrorCode.PERSISTENCY_ALREADY_CORRUPTED));
                }
            }
            else {
                mRepositoryLock.lock();
                try {
                    // Checked again under the lock because another thread may have closed the
                    // repository since the unlocked check.
                    checkRepositoryIsOpened();
                    if (containsContainerNoSync(containerName)) {
                        try {
                            // If the container creation is cancelled, addDocumentsNoSync has
                            // already closed and deleted the repository. The following containers
                            // then fail checkRepositoryIsOpened and are reported as
                            // INTERNAL_PROBLEM.
                            addDocumentsNoSync(getContainerFromContainerNameNoSync(containerName), containerName, documents.get(containerName), progressListener, report);
                        }
                        catch (CanceledActionException e) {
                            // Do not do anything in order to pass to the next container
                        }
                    }
                    else {
                        final PDOMException e = new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE,
                                "The container '" + containerName + "' does not exist in this repository. It must be created first");
                        List<IRepositoryDocument> listDoc = documents.get(containerName);
                        // A container mapped to a null or empty list produces no entries.
                        if (listDoc != null && !listDoc.isEmpty()) {
                            for (final IRepositoryDocument document : documents.get(containerName)) {
                                report.addEntry(new DocumentReport(EReportType.ERROR, document.getDocumentName(), containerName, e,
                                        ErrorCode.CONTAINER_DOES_NOT_EXIST));
                            }
                        }
                    }
                }
                catch (PDOMException e) {
                    for (final IRepositoryDocument document : documents.get(containerName)) {
                        report.addEntry(new DocumentReport(EReportType.ERROR, document.getDocumentName(), containerName, e, ErrorCode.INTERNAL_PROBLEM));
                    }
                }
                finally {
                    mRepositoryLock.unlock();
                }
            }
        }
        return report;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#close()
     */
    public final void close() throws PDOMException {
        mRepositoryLock.lock();
        try {
            // commitNoSync throws when the repository is not open, so close() on a closed
            // repository fails before clearing the cache or index.
            commitNoSync();
            mCache.clear();
            mRepositoryIndex.close();
            cleanRepository();
            // Wakes every thread blocked on either condition. Each one then fails
            // checkRepositoryIsOpened and leaves.
            mPDOMIsBeingOpenedCondVar.signalAll();
            mPDOMMaxNbExceeded.signalAll();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#commit()
     */
    public final void commit() throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            commitNoSync();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#containsContainer(java.lang.String)
     */
    public final boolean containsContainer(final String containerName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return mRepositoryIndex.containsContainer(containerName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#containsDocument(int)
     */
    public final boolean containsDocument(final int documentCode) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return containsDocumentNoSync(documentCode);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#containsDocument(java.lang.String)
     */
    public final boolean containsDocument(final String documentName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return containsDocumentNoSync(documentName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#createContainer(java.lang.String, java.util.List, com.briviza.pdom.util.ProcessActionListener)
     */
    public final void createContainer(final String containerName, final List<IRepositoryDocument> documents, final ProcessActionListener processListener) throws PDOMException,
            CanceledActionException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            createContainerNoSync(containerName, documents, processListener);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /**
     * Copies every container of this repository into the given repository.
     */
    public final void defragTo(final IPDOMRepository defragmentRepository, final ProcessActionListener defragmentProcessListener) throws PDOMException,
            CanceledActionException {
        mRepositoryLock.lock();
        try {
            if (!defragmentRepository.isOpen()) {
                defragmentRepository.open();
            }
            // Building the PDOM progress listener
            long nbDocs = 0l;
            final Collection<String> containers = mRepositoryIndex.getContainerNames();
            for (String containerName : containers) {
                // The document total is added minus deleted identifiers per container. Computing
                // it opens every container.
                nbDocs += getContainerFromContainerNameNoSync(containerName).getContext().getStorage().getAddedIdentifiers()
                        - getContainerFromContainerName(containerName).getContext().getStorage().getDeletedIdentifiers();
            }
            DefragmentProgressController progressListener = new DefragmentProgressController(defragmentProcessListener, nbDocs);

            for (String containerName : containers) {
                final List<IRepositoryDocument> documents = new ArrayList<IRepositoryDocument>();
                for (final String docName : mRepositoryIndex.getDocumentNames(containerName)) {
                    // getDocument takes mRepositoryLock again, which is allowed because the lock
                    // is reentrant.
                    documents.add(new RepositoryDocument(this.getDocument(docName), docName));
                }
                // This cast allows to access the createContainer method which is not available in the interface.
                try {
                    ((PDOMRepository) defragmentRepository).createContainer(containerName, documents, progressListener);
                }
                catch (CanceledActionException cae) {
                    // This source repository is closed before the cancellation is rethrown.
                    close();
                    throw cae;
                }
            }
            // The new repository have been generated, close it.
            defragmentRepository.close();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#deleteContainer(java.lang.String)
     */
    public void deleteContainer(final String containerName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            deleteContainerNoSync(containerName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#flush()
     */
    public void flush() throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            mRepositoryIndex.flush();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getAdditionalData(java.lang.String, java.lang.String)
     */
    public byte[] getAdditionalData(final String pNodeIdentification, final String pDataName) throws PDOMException {
        byte[] data = null;
        checkRepositoryIsOpened();
        /*
         * Check the validity of the node identification
         */
        if (false == OidOrdpathNodeIdentificationResolver.checkNodeIdentification(pNodeIdentification)) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "the given NodeIdentification '" + pNodeIdentification
                    + "' does not match the expected format 'number:oid:ordpath'");
        }

        /*
         * Check node availability
         */
        NodeIdentification nodeIdentification = null;
        try {
            nodeIdentification = new OidOrdpathNodeIdentificationResolver().toNodeIdentification(pNodeIdentification);
        }
        catch (XMLQueryException xmqe) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "the given NodeIdentification '" + pNodeIdentification
                    + "' does not match the expected format 'number:oid:ordpath'");
        }
        final int docCode = NodeIdentificationToolHelper.splitDocumentCode(pNodeIdentification);
        PDOM container = null;
        mRepositoryLock.lock();
        try {
            if (!containsDocumentNoSync(docCode)) {
                throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "No document with code '" + docCode
                        + "' could be found in the repository.");
            }

            /*
             * Check the additional data index is indexed and find the container
             */
            final String containerName = mRepositoryIndex.getContainerName(docCode);
            container = getContainerFromContainerNameNoSync(containerName);
        }
        finally {
            mRepositoryLock.unlock();
        }
        if (container != null) {
            if (container.getContext().isAdditionalDataIndexed())
                data = container.getContext().getIndexStorage().getAdditionalDataIndex().getValue(nodeIdentification, pDataName);
            else
                throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Additional data index is disabled.");
        }

        return data;
    }

    /**
     * Retrieve the container to which the given document name belongs.
     */
    public final PDOM getContainerFromDocumentName(final String documentName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return getContainerFromDocumentNameNoSync(documentName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getContainerName(org.w3c.dom.Node)
     */
    public final String getContainerName(final Node node) throws PDOMException {
        return getContainerName(getDocumentName(node));
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getContainerName(java.lang.String)
     */
    public final String getContainerName(String documentName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return getContainerNameNoSync(documentName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    public final int getDefragmentationRate() throws PDOMException {
        try {
            mRepositoryLock.lock();
            if (mRepositoryIndex.isEmpty()) {
                throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "impossible to compute defragmentation rate on this empty repository " + getPath());
            }
            int sum = 0;
            final int nbContainers = mRepositoryIndex.getContainerNames().size();
            for (final String containerName : mRepositoryIndex.getContainerNames()) {
                sum += getDefragmentationRate(containerName);
            }
            // The mean over containers is truncated toward zero. Example: rates 70, 71 and 72 give
            // 213 / 3 = 71, while 70 and 71 give 70.5, truncated to 70.
            return (int) ((float) sum / (float) nbContainers);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getDocument(java.lang.String)
     */
    public final Document getDocument(final String documentName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return getDocumentNoSync(documentName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getDocumentName(org.w3c.dom.Node)
     */
    public final String getDocumentName(final Node node) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return getDocumentNameNoSync(node);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    public final String getDocumentName(String nodeIdentification) throws PDOMException {
        String documentName = null;
        // Checked once without the lock and again under it, because a close can happen in between.
        checkRepositoryIsOpened();
        if (NodeIdentificationToolHelper.checkDocumentNodeIdentification(nodeIdentification)) {
            mRepositoryLock.lock();
            try {
                checkRepositoryIsOpened();
                final int documentCode = NodeIdentificationToolHelper.splitDocumentCode(nodeIdentification);
                documentName = mRepositoryIndex.getDocumentName(documentCode);
            }
            finally {
                mRepositoryLock.unlock();
            }
        }
        else {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "the given NodeIdentification '" + nodeIdentification
                    + "' does not match the expected format 'number:oid:ordpath'");
        }
        return documentName;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getDocumentNames(java.lang.String)
     */
    @SuppressWarnings("unchecked")
    public Collection<String> getDocumentNames(final String containerName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            checkContainerExists(containerName);
            return mRepositoryIndex.getDocumentNames(containerName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getDocuments(java.lang.String)
     */
    public final List<Document> getDocuments(final String containerName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return getDocumentsNoSync(containerName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getPath()
     */
    public final String getPath() {
        return mRepositoryPath.toURI().getPath();
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getRuntimeConfiguration()
     */
    public final IRuntimeConfigurationViewer getRuntimeConfiguration() throws PDOMException {
        checkRepositoryIsOpened();
        return mRuntimeConfiguration;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getStorageConfiguration()
     */
    public final IStorageConfigurationViewer getStorageConfiguration() throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return mRepositoryIndex.getStorageConfiguration();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getTimestamp(java.lang.String)
     */
    public final long getTimestamp(final String documentName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            if (!containsDocumentNoSync(documentName)) {
                throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The requested document name '" + documentName + "' is not in this repository");
            }
            return getContainerFromDocumentNameNoSync(documentName).getTimestamp();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#getURIResolver()
     */
    public final URIResolver getURIResolver() {
        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#isContainerCorrupted(java.lang.String)
     */
    public boolean isContainerCorrupted(final String containerName) {
        // Any PDOMException counts as corruption, including a closed repository or an unknown
        // container name.
        try {
            getDocuments(containerName);
            return false;
        }
        catch (PDOMException e) {
            return true;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#isEmpty()
     */
    public boolean isEmpty() throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return mRepositoryIndex.isEmpty();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#isOpen()
     */
    public final boolean isOpen() {
        return mRepositoryIndex.isOpen();
    }

    public final void lock(final Integer containerCode) {
        mRepositoryLock.lock();
        try {
            // On a closed repository the call is ignored, while unlock always goes to the cache.
            if (isOpen())
                mCache.lock(containerCode);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#nodeIdentificationToNode(java.lang.String)
     */
    public final Node nodeIdentificationToNode(final String nodeIdentification) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();

            if (false == NodeIdentificationToolHelper.checkDocumentNodeIdentification(nodeIdentification)) {
                throw new PDOMException(ExceptionSource.CAUSE.USAGE, "the given NodeIdentification '" + nodeIdentification
                        + "' does not match the expected format 'number:oid:ordpath'");
            }

            final int docCode = NodeIdentificationToolHelper.splitDocumentCode(nodeIdentification);
            if (!containsDocumentNoSync(docCode)) {
                throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "No document with code '" + docCode
                        + "' could be found in the repository.");
            }

            final String containerName = mRepositoryIndex.getContainerName(docCode);
            final PDOM container = getContainerFromContainerNameNoSync(containerName);
            final Context ctx = container.getContext();

            final long oid = NodeIdentificationToolHelper.splitOid(nodeIdentification);
            final Node node = ctx.getDataServer().getPNodeImpl(oid);

            final DocumentNodeIdentification ni = (DocumentNodeIdentification) node.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
            // The oid alone can hit a node of another document or a stale one, so the full
            // identification string must match exactly.
            if (null == ni || !ni.toString().equals(nodeIdentification)) {
                throw new PDOMException(ExceptionSource.CAUSE.USAGE, "No Node with identification '" + nodeIdentification + "' could be found");
            }
            return node;
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#open()
     */
    public final void open() throws PDOMException {
        if (isOpen()) {
            throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "Repository is already opened.");
        }
        else {
            // open with default runtime configuration, or
            // retrieve the configuration which was maybe set before
            // (e.g. in constructor).
            if (null == mRuntimeConfiguration) {
                // Without a configuration from the constructor or an earlier open, SPEED is used
                // and kept for later opens.
                mRuntimeConfiguration = ConfigurationFactory.createRuntimeConfiguration(EOptimisationStrategy.SPEED);
            }
            open(mRuntimeConfiguration);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#open(com.briviza.pdom.configuration.IRuntimeConfigurationViewer)
     */
    public final void open(final IRuntimeConfigurationViewer runtimeConfiguration) throws PDOMException {

        // Check if already opened
        if (isOpen()) {
            throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "Repository is already opened.");
        }
        else {
            // Check if a PDOMRetriever is set. If so create a new ContainersCleanupSet based on the retriever's
            // minimum staging duration
            final IPDOMRetriever pdomRetriever = runtimeConfiguration.getPDOMRetriever();
            if (pdomRetriever != null) {
                // The retriever's minimum staging duration is used as the cleanup threshold, in seconds.
                final int minStagingDuration = pdomRetriever.getMinStagingDuration();
                containersCleanupMap = new ContainersCleanupSet(minStagingDuration);
            }
            // If the PDOMRetriever hasn't been set, just create a new empty ContainersCleanupSet
            else {
                containersCleanupMap = new ContainersCleanupSet();
            }

            // Only keep the repository index. Delete the other files
            cleanRepository(runtimeConfiguration);
            // getStorageConfiguration checks isOpen, so the index must be opened before the
            // runtime configuration is completed.
            mRepositoryIndex.open();
            mRuntimeConfiguration = ConfigurationFactory.completeRuntimeConfiguration(this.getStorageConfiguration(), runtimeConfiguration);
        }

    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.ds.IContextRecoverer#recover(com.briviza.pdom.ds.Context)
     */
    public final ContextImpl recover(final Context context) throws PDOMException {
        // If a PDOMRetriever is set in RuntimeConfiguration, the context will be retrieved from the new created PDOM. Otherwise, it is retrieved from the current PDOMRepository
        if (mRuntimeConfiguration.getPDOMRetriever() != null)
            return retrieveContext(getContainerName(context.getFile()));
        else
            return getContainerFromContainerName(getContainerName(context.getFile())).getContext().getUnderlyingContext();
    }


    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#removeDocument(java.lang.String)
     */
    public final void removeDocument(final String documentName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            if (!containsDocumentNoSync(documentName)) {
                throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The requested document name '" + documentName + "' is not in this repository");
            }
            // The code is read before removal because both the container and the index are keyed
            // by it. The container is updated first, then the index.
            final int documentCode = mRepositoryIndex.getDocumentCode(documentName);
            // Remove the document from its container
            getContainerFromDocumentNameNoSync(documentName).removeDocument(documentCode);
            // Remove the document from the repository index
            mRepositoryIndex.removeDocument(documentCode);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    public void renameDocument(final String oldName, final String newName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            mRepositoryIndex.renameDocument(oldName, newName);
            // Same as renameDocumentNoFlush, but the index is persisted immediately.
            mRepositoryIndex.flush();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    public void renameDocumentNoFlush(final String oldName, final String newName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            mRepositoryIndex.renameDocument(oldName, newName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.xml.transform.URIResolver#resolve(java.lang.String, java.lang.String)
     */
    public final Source resolve(String href, String base) throws TransformerException {
        Source source = null;
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            if (href == null) {
                throw new TransformerException("Document name to resolve is null");
            }
            // The container code is compute differently according to the configuration.
            // If a PDOMRetriever is set, the container name is retrieved from the call to its method.
            final IPDOMRetriever pdomRetriever = mRuntimeConfiguration.getPDOMRetriever();
            String containerName = null;
            // The document name begins with prefix "cont:" (for container) => we need to resolve the container name from this name
            if (href.startsWith(CONTAINER_RESOLVE_NAME)) {
                // Everything after the last colon is the container name. Example: "cont:engines"
                // gives "engines", and "cont:a:b" gives "b".
                containerName = href.substring(href.lastIndexOf(":") + 1, href.length());
            }
            else {
                // With a retriever the container is found from the document name even if the
                // document is not indexed yet. Opening the container stages it and indexes its
                // documents before getDocumentCode runs below.
                if (pdomRetriever != null)
                    containerName = pdomRetriever.getContainerNameFromDocumentName(href);
                else
                    containerName = getContainerNameNoSync(href);
            }
            final PDOM container = getContainerFromContainerNameNoSync(containerName);

            // If we need to resolve a container, return a source containing the document if there are some documents in this container. Otherwise,
            // return an empty document source.
            if (href.startsWith(CONTAINER_RESOLVE_NAME)) {
                // A non-empty container is exposed as a source carrying only the container URI and
                // its query helper, with no DOM. An empty container gets a new empty Document
                // instead.
                if (getDocumentsNoSync(containerName).size() > 0) {
                    source = new XMLQueryHelperDOMSource(null, container.getFile().toURI().toASCIIString(), container.getXMLQueryHelper());
                }
                else {
                    // The container is empty : creating an empty document to return.
                    final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    final Document document = builder.newDocument();
                    source = new XMLQueryHelperDOMSource(document, container.getFile().toURI().toASCIIString(), container.getXMLQueryHelper());
                }
            }
            else {
                final int docCode = mRepositoryIndex.getDocumentCode(href);
                final Document document = container.getContext().getStorage().getDocument(docCode);
                source = new XMLQueryHelperDOMSource(document);
            }
        }
        catch (PDOMException pdome) {
            throw new TransformerException("Could not resolve('" + href + "','" + base + "') on repository " + getPath() + " " + this, pdome);
        }
        catch (ParserConfigurationException pce) {
            throw new TransformerException("Could not resolve('" + href + "','" + base + "') on repository " + getPath() + " " + this, pce);
        }
        catch (PDOMRetrieverException pdomre) {
            throw new TransformerException("Could not resolve('" + href + "','" + base + "') on repository " + getPath() + " " + this, pdomre);
        }
        finally {
            mRepositoryLock.unlock();
        }
        return source;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.repository.IPDOMRepository#setContainersCacheParameters(int, int, float)
     */
    @Deprecated
    public void setContainersCacheParameters(final int nbPdoms, final int memorySizeMaxInKB, final float activationRatio) {
        
        // Deprecated: the parameters are ignored.
        
    }

    public final void unlock(final Integer containerCode) {
        mRepositoryLock.lock();
        try {
            // Runs even when the repository is closed, so callers can release locks taken before a
            // close.
            mCache.unlockAndRemoveIfNeeded(containerCode);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected final void finalize() throws Throwable {
        try {
            // A repository that is already closed makes close() throw here, and super.finalize
            // still runs through the finally block.
            close();
        }
        finally {
            super.finalize();
        }
    }

    //
    // Protected members
    //
    //

    protected final GenerationConfiguration getGenerationConfiguration() throws PDOMException {
        return ConfigurationFactory.createGenerationConfiguration(getStorageConfiguration(), getRuntimeConfiguration());
    }

    //
    // Private members
    //
    //

    private final void addDocumentsNoSync(final PDOM container, final String containerName, final List<IRepositoryDocument> repositoryDocuments,
            final ProcessActionListener progressListener, final RepositoryUpdateReport report) throws PDOMException, CanceledActionException {

        if (mRuntimeConfiguration.getLocalizedLogger().isDebugEnabled()) {
            mRuntimeConfiguration.getLocalizedLogger().debug("Adding all documents related to container [" + containerName + "]...");
        }

        List<ContainerDocument> documents = new ArrayList<ContainerDocument>(repositoryDocuments.size());
        for (IRepositoryDocument doc : repositoryDocuments) {
            // Check if document is already present
            final String docName = doc.getDocumentName();
            if (mRepositoryIndex.containsDocument(docName)) {
                final PDOMException pdome = new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The document '" + docName
                        + "' is already present in the repository");
                // With a report, duplicate names become entries and the other documents are still
                // added. Without one, as in createContainerNoSync, the first duplicate aborts the
                // call after earlier documents were already inserted into the index.
                if (report != null) {
                    report.addEntry(new DocumentReport(EReportType.ERROR, docName, containerName, pdome, ErrorCode.DOCUMENT_ALREADY_EXISTS));
                }
                else {
                    throw pdome;
                }
            }
            else {
                // Insert the document in the repository index
                int documentCode = mRepositoryIndex.insertDocument(docName, containerName);
                // A transient document have a content set
                if (doc.getInputSource() == null && (doc instanceof RepositoryDocument)) {
                    // A document with no InputSource that is a RepositoryDocument is taken from
                    // its in-memory DOM. Every other document is read from its InputSource, even
                    // when that is null.
                    documents.add(new ContainerDocument(RepositoryDocument.class.cast(doc).getInputDocument(), documentCode, docName, containerName));
                }
                else {
                    documents.add(new ContainerDocument(doc.getInputSource(), documentCode, docName, containerName));
                }
            }
        }
        try {
            // Documents are inserted into the repository index before the container is built,
            // because the container needs the document codes that the index assigns.
            container.create(documents, getPdomFile(mRepositoryPath, containerName), getGenerationConfiguration(), progressListener, report);
        }
        catch (CanceledActionException cae) {
            // Cancellation discards the whole repository, not just this container: it is closed,
            // deleted through the manager, and the cancellation is rethrown.
            close();
            PDOMRepositoryManager.getInstance().deleteRepository(getPath());
            throw cae;
        }
        // The index is flushed only after the container was built successfully.
        mRepositoryIndex.flush();
        if (mRuntimeConfiguration.getLocalizedLogger().isDebugEnabled()) {
            mRuntimeConfiguration.getLocalizedLogger().debug("All documents related to container [" + containerName + "] have been added.");
            mRuntimeConfiguration.getLocalizedLogger().debug(
                    "The attributes "
                            + this.getStorageConfiguration().getFTAttributeIndexation().get(containerName)
                            + " have been added full-text indexed for container [" + containerName
                            + "].");
        }
    }

    private final void checkContainerDoesNotExist(final String containerName) throws PDOMException {
        if (containsContainerNoSync(containerName)) {
            throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The container '" + containerName + "' is already present in this repository.");
        }
    }

    private final void checkContainerExists(final String containerName) throws PDOMException {
        if (!containsContainerNoSync(containerName)) {
            throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The container named '" + containerName + "' is not present in repository.");
        }
    }

    /**
     * isOpen reflects only the repository index state.
     */
    private final void checkRepositoryIsOpened() throws PDOMException {
        if (!isOpen()) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Operation cannot be performed, because the persistency is not opened. Open the repository first.");
        }
    }

    /**
     * Clean the repository by deleting all generated files except for the repository index.
     * 
     */
    private void cleanRepository() {
        cleanRepository(mRuntimeConfiguration);
    }

    /**
     * Clean the repository by deleting all generated files except for the repository index.
     * 
     * @param pdomConfiguration
     */
    private void cleanRepository(IRuntimeConfigurationViewer pdomConfiguration) {
        // If the RuntimeConfiguration has set a PDOMRetriever, delete all files contained in repositoryPath
        if (pdomConfiguration.getPDOMRetriever() != null) {
            // Cleaning only happens when a retriever is set. Every staged container is forgotten,
            // and every file and directory except the repository index file is deleted.
            containersCleanupMap.clear();
            for (File file : mRepositoryPath.listFiles()) {
                if (file.isFile()) {
                    // Do not delete repository index file
                    if (!file.getAbsolutePath().equals((new File(mRepositoryPath, "repository").getAbsolutePath()))) {
                        // The index file is named "repository" in the repository folder and is the
                        // only file kept.
                        file.delete();
                    }
                }
                else {
                    FileUtils.deleteDir(file, true);
                }
            }
        }
    }

    private final void commitNoSync() throws PDOMException {
        checkRepositoryIsOpened();
        PDOM container = null;
        // Only containers that are both cached and open are flushed, and evicted containers are
        // not touched.
        for (final HashMap.Entry<Integer, PDOM> entry : mCache.entrySet()) {
            container = entry.getValue();
            if (container.isOpen()) {
                container.flush();
            }
        }
    }

    private final boolean containsContainerNoSync(final String containerName) throws PDOMException {
        checkRepositoryIsOpened();
        return mRepositoryIndex.containsContainer(containerName);
    }

    /**
     * Check if the given document code exists in index.
     * 
     * @param documentCode The document code to check.
     * 
     * @return {@code true} if the given document code is present, or {@code false} if the given document code isn't present.
     */
    private boolean containsDocumentNoSync(final int documentCode) {
        return mRepositoryIndex.containsDocument(documentCode);
    }

    private final boolean containsDocumentNoSync(final String documentName) throws PDOMException {
        checkRepositoryIsOpened();
        boolean containsDoc = false;
        if (null != documentName) {
            containsDoc = mRepositoryIndex.containsDocument(documentName);
        }
        return containsDoc;
    }

    /**
     * Copy the given container into the repository through the PDOMRetriever and register its documents in the index.
     * 
     * @param containerName The container name (string).
     * @return The container code, or -1 if the copy failed.
     * @throws PDOMException cannot copy the container for any reason.
     * @throws PDOMRetrieverException cannot connect to a remote repository for any reason.
     */
    private int copyContainerToRepository(final String containerName) throws PDOMRetrieverException, PDOMException {
        int docCode = -1;
        // The copy itself is done without holding the repository lock.
        final IPDOMRetriever pdomRetriever = mRuntimeConfiguration.getPDOMRetriever();
        // The container is registered in the cleanup set before the copy starts, so the staged
        // files are tracked even if the copy or the later open fails.
        containersCleanupMap.addElement(containerName);
        final IPDOMRetrieverReport report = pdomRetriever.copyRequestedContainerToRepository(containerName, mRepositoryPath.getPath());
        // Check if the retriever is not closed following exception of other threads
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            // An unsuccessful report leaves the index unchanged and the method returns -1.
            if (report.isSuccess()) {
                for (Map.Entry<String, Integer> entry : report.getDocNameDocCodeMap().entrySet()) {

                    String key = entry.getKey();
                    Integer value = entry.getValue();

                    // Documents keep the codes assigned by the retriever's report rather than new
                    // codes from the index.
                    mRepositoryIndex.insertDocumentAtDocCode(key, report.getContainerName(), value);
                }
                mRepositoryIndex.flush();
                // A staged container adds one to the index, so the cache size is raised with it.
                mCache.setSize(mRepositoryIndex.getContainerNames().size());
                docCode = mRepositoryIndex.getContainerCode(containerName);
            }
        }
        finally {
            // Signalled in finally so that threads waiting on the open limit re-check it even when
            // the copy failed or the repository was closed.
            mPDOMMaxNbExceeded.signalAll();
            mRepositoryLock.unlock();
        }
        return docCode;
    }

    /**
     * The cache starts at size 1 and is resized to the container count whenever containers are
     * created, loaded, staged or deleted.
     */
    private final void createCache() {
        // NOTE : This size (1, dummy...) is updated as containers are created or loaded.
        mCache = new LruLockCache(1, new LruLockCache.CacheListener<PDOM>() {
            // Runs when the cache closes and evicts a container. With a retriever, the eviction
            // releases the staged container in the cleanup set and deletes every container that
            // the set returns as no longer used.
            public void fireCloseAndRemoveEvent(final PDOM container) {
                if (container != null) {
                    try {
                        if (PDOMRepository.this.mRuntimeConfiguration.getPDOMRetriever() != null) {
                            final String containerName = getContainerName(container.getFile());
                            final Collection<String> deletedContainers = containersCleanupMap.unlock(containerName);
                            for (final String delContainer : deletedContainers) {
                                deleteContainerNoSync(delContainer);
                            }
                        }
                    }
                    catch (PDOMException pdome) {
                        PDOMRepository.this.mRuntimeConfiguration.getLocalizedLogger().error("An error occurred while unlocking container " + container.getKey(), pdome);
                    }
                    // signalAll requires mRepositoryLock to be held by the current thread, so
                    // evictions must happen under the repository lock. Waiters in the open loop
                    // then re-check the limit.
                    PDOMRepository.this.mPDOMMaxNbExceeded.signalAll();
                }
            }
        });
    }

    private final void createContainerNoSync(final String containerName, final List<IRepositoryDocument> documents, final ProcessActionListener processListener) throws PDOMException,
            CanceledActionException {
        // Creation fails on an existing name before any index change.
        checkContainerDoesNotExist(containerName);
        final Integer containerCode = mRepositoryIndex.createContainer(containerName);
        final PDOM container = new PDOM(this, this, containerCode, containerName);
        ProcessActionListener newProcessListener = null;
        if (processListener != null) {
            if (!(processListener instanceof DefragmentProgressController))
                newProcessListener = new ProgressController(processListener, documents.size(), true);
            else
                newProcessListener = processListener;
        }
        addDocumentsNoSync(container, containerName, documents, newProcessListener, null);
        // The container is cached only after all its documents were added, and the cache size
        // follows the new container count.
        mCache.put(container.getKey(), container);
        // Now update properly the LRU container size
        mCache.setSize(mRepositoryIndex.getContainerNames().size());
    }

    /**
     * Decrement the number of current threads which want to open the given container.
     * 
     * @param containerName The name of the container related to the waiting thread.
     */
    private void decrWaitingThreadCounterForContainer(final String containerName) {
        // Only called after incrWaitingThreadCounterForContainer, so the entry exists and the
        // unboxing cannot see null.
        int nbThread = mWaitingThreadForContainer.get(containerName);
        nbThread--;
        mWaitingThreadForContainer.put(containerName, nbThread);
    }

    private void deleteContainerNoSync(final String containerName) throws PDOMException {
        if (mRepositoryIndex.containsContainer(containerName)) {

            final Integer containerCode = mRepositoryIndex.getContainerCode(containerName);
            // Check if the container is not locked by another thread

            if (mCache.isLocked(containerCode)) {
                // A container that is locked in the cache is never deleted, and the caller must
                // retry later.
                throw new PDOMException(ExceptionSource.CAUSE.USAGE, "The container [" + containerName
                        + "] is locked by another thread. It is not possible to delete the container for the moment.");
            }
            else {
                // Order matters here. The container is removed from the cache, the remaining
                // containers are flushed, then the container is removed from the index and the
                // index is flushed, and only then are its files deleted.
                mCache.remove(containerCode);
                commitNoSync();
                mRepositoryIndex.removeContainer(containerName);
                System.out.println("Index values : "+mRepositoryIndex.getContainerNames());
                mRepositoryIndex.flush();
                
                mCache.setSize(mRepositoryIndex.getContainerNames().size());
                File[] files = mRepositoryPath.listFiles(new PDOMFileNameFilter(containerName + ".pdom"));
                // A file is deleted only if exactly one entry has the exact name; the index file
                // is handled the same way below.
                if (files.length == 1) {
                    FileUtils.deleteDir(files[0], true);
                }
                files = mRepositoryPath.listFiles(new PDOMFileNameFilter(containerName + ".pdom.index"));
                if (files.length == 1) {
                    FileUtils.deleteDir(files[0], true);
                }
            }
        }
        else {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Container name [" + containerName + "] is not present in index.");
        }
    }

    /**
     * Retrieve the container with the given name.
     * 
     * @param containerName The name of the container to retrieve.
     * 
     * @return an instance of {@linkplain PDOM}.
     * @throws PDOMException
     */
    private final PDOM getContainerFromContainerName(final String containerName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return getContainerFromContainerNameNoSync(containerName);
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /**
     * Returns the cached container for the name, opening or staging it if needed. The caller must
     * hold mRepositoryLock. On a cache miss the lock is released during disk access and taken
     * again before returning, so the hold count the caller sees is unchanged. Only one thread
     * opens a given name at a time. Other threads for that name wait on mPDOMIsBeingOpenedCondVar
     * and receive a cache lock taken on their behalf.
     */
    private final PDOM getContainerFromContainerNameNoSync(final String containerName) throws PDOMException {
        PDOM container = null;
        try {
            // Stays -1 when the name is not indexed and a PDOMRetriever is set. The cache lookup
            // then misses and the open path below stages the container through
            // copyContainerToRepository, which supplies the real code.
            Integer containerCode = -1;
            if (!containsContainerNoSync(containerName)) {
                // If a PDOMRetriever is set in configuration, we try to check if the container is stored at a different location in order to retrieve it
                if (mRuntimeConfiguration.getPDOMRetriever() == null) {
                    throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The container named '" + containerName + "' is not present in repository.");
                }
            }
            // The container name is present in repository, try to retrieve its index in order to access to the container
            else {
                containerCode = mRepositoryIndex.getContainerCode(containerName);
            }
            // Wait while the container is not cached, too many containers are open and this one is not being opened
            while (mCache.get(containerCode) == null && iSMaxOpenedPDOMExceeded() && !isPDOMCurrentlyBeingOpened(containerName)) {
                mPDOMMaxNbExceeded.await();
                // close() wakes every waiter, so each wake-up must check again that the repository
                // is still open before touching the index or cache.
                checkRepositoryIsOpened();
                // Without a retriever the code is read from the index again after the wait, in
                // case the container was created, removed or re-indexed meanwhile. With a
                // retriever the code is only known once the copy has run.
                if (mRuntimeConfiguration.getPDOMRetriever() == null)
                    containerCode = mRepositoryIndex.getContainerCode(containerName);
            }

            container = mCache.get(containerCode);
            // Container has been found in cache ...
            if (container != null) {

                // A container can stay cached after being closed, and it is opened again in place.
                if (!container.isOpen()) {
                    container.open(getRuntimeConfiguration(), getStorageConfiguration());
                }
                // Now update properly the LRU container size
                mCache.setSize(mRepositoryIndex.getContainerNames().size());
            }
            // Container hasn't been found in cache
            else {
                // Check if the lock is held
                if (mRepositoryLock.isHeldByCurrentThread()) {
                    // Check if the container is actually being opened
                    if (!isPDOMCurrentlyBeingOpened(containerName)) {
                        // If not, indicate that the container is being opened
                        setPDOMCurrentlyBeingOpened(containerName, true);

                        // ... and unlock so that both :
                        // - The access to the repository is not locked
                        // - Others threads can be waken up to signal them the next task
                        //
                        // Before unlocking the lock, add the container into the set indicating that it will be opening. It's necessary to avoid the PDOMMaxNbExceeded to fail.
                        containersCleanupMap.update(containerName);
                        // The container is flagged as being opened and registered in the cleanup
                        // set before the lock is released. Otherwise iSMaxOpenedPDOMExceeded and
                        // the staging cleanup would not count it while the disk access runs
                        // unlocked.
                        mRepositoryLock.unlock();
                        try {
                            // Check if the PDOMRetriever is not null. If so, we try to copy all containers in the repository needed to compose the required document
                            if (mRuntimeConfiguration.getPDOMRetriever() != null) {
                                // May return -1 if the retriever reports failure, and the PDOM is
                                // then built with that code.
                                containerCode = copyContainerToRepository(containerName);
                            }
                            // Generate new container
                            // Loading container's index take some time: so don't holding a lock during this time
                            container = new PDOM(this, this, containerCode, containerName);
                            // Open container
                            container.open(getPdomFile(mRepositoryPath, containerName), getRuntimeConfiguration(), getStorageConfiguration());
                            // Update the map of containers used in order to avoid using the same container from two threads
                            containersCleanupMap.update(containerName);
                        }
                        catch (Exception e) {
                            // Acquire the lock once again. The current thread is waiting for it
                            mRepositoryLock.lock();
                            // Indicate that we no longer open the container.
                            setPDOMCurrentlyBeingOpened(containerName, false);
                            // No cache lock is taken for the waiters: the container was never
                            // cached, and a waiter that finds none throws without unlocking.
                            mPDOMIsBeingOpenedCondVar.signalAll();
                            // Checked PDOMExceptions pass through unchanged, and every other
                            // failure is wrapped as a LIMITATION. The lock taken again above is
                            // released by the caller's finally block.
                            if (e instanceof PDOMException)
                                throw (PDOMException) e;
                            else
                                throw new PDOMException(ExceptionSource.CAUSE.LIMITATION, "An exception occurs while opening PDOM[" + containerName + "] in repository "
                                        + mRepositoryPath.getAbsolutePath(), e);
                        }
                        // The PDOM is now open, put it in the cache so that
                        // others can use it, and signal that it's not being
                        // opened anymore
                        mRepositoryLock.lock();
                        // The lock is held again from here on, with the same hold count the caller
                        // had before the unlock. A close() that ran during the disk access is
                        // detected here before the container is published to the cache.
                        if (!isOpen()) {
                            setPDOMCurrentlyBeingOpened(containerName, false);
                            container.close();
                        }
                        checkRepositoryIsOpened();
                        mCache.put(container.getKey(), container);
                        // Now update properly the LRU container size
                        mCache.setSize(mRepositoryIndex.getContainerNames().size());

                        setPDOMCurrentlyBeingOpened(containerName, false);

                        // Lock the container once per waiting thread, then wake them up
                        for (int i = 0; i < getWaitingThreadForContainer(containerName); i++) {
                            // The waiter count is read while the waiters are still blocked in
                            // await, so it equals the number of threads that will each take one of
                            // these cache locks.
                            mCache.lock(containerCode);
                        }
                        // Signal only after the flag is cleared and the container is cached, so
                        // every woken waiter finds it with mCache.get.
                        mPDOMIsBeingOpenedCondVar.signalAll();
                    }
                    // The container is for the moment being opened by
                    // another thread. Wait for this thread to finish
                    // its work, then try to open again the container.
                    else {
                        // A thread is trying to open a container that is
                        // actually being opened by an other thread. Must
                        // wait until container has been completely opened
                        while (isPDOMCurrentlyBeingOpened(containerName)) {
                            // Increments waiting threads for current containerName
                            incrWaitingThreadCounterForContainer(containerName);

                            // Waiting condition : containerName is no longer
                            // being opened. WIll be signaled after having
                            // flagged containerName not being opened anymore.
                            mPDOMIsBeingOpenedCondVar.await();
                            // The counter is incremented before await and decremented after it.
                            // While a thread sleeps it is therefore counted by the opener at the
                            // lock-per-waiter loop.
                            decrWaitingThreadCounterForContainer(containerName);

                            checkRepositoryIsOpened();
                        }
                        // When the containerName is no longer being opened,
                        // retrieve it from cache
                        containerCode = mRepositoryIndex.getContainerCode(containerName);
                        // The code is read from the index again because the opener may have just
                        // inserted it, for example after staging through a retriever.
                        container = mCache.get(containerCode);

                        // Null here means the opening thread failed, and this waiter reports the
                        // missing container instead of retrying.
                        if (container == null) {
                            throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "Could not found container code [" + containerCode + "].");
                        }
                        // Releases the cache lock that the opening thread took for this waiter.
                        mCache.unlockAndRemoveIfNeeded(containerCode);
                    }
                }
                else {
                    // The open path above unlocks and relocks mRepositoryLock, which is only valid
                    // if the current thread holds it. Callers without the lock are refused.
                    throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The current thread does not hold the repository lock.");
                }
            }
        }
        catch (InterruptedException iee) {
            throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "Waiting thread has been interrupted.", iee);
        }
        // Return the container containing the document
        return container;
    }

    /**
     * Retrieve the container where the document name is stored.
     * 
     * @param documentName The name of the document to retrieve the corresponding container.
     * 
     * @return an instance of {@linkplain PDOM}.
     * @throws PDOMException
     */

    private final PDOM getContainerFromDocumentNameNoSync(final String documentName) throws PDOMException {
        final String containerName = getContainerNameNoSync(documentName);
        return getContainerFromContainerNameNoSync(containerName);
    }

    /**
     * Retrieve the container name where the document name is stored.
     * 
     * @param documentName The name of the document to retrieve the corresponding container.
     * 
     * @return The name of the container.
     * @throws PDOMException
     */
    private final String getContainerNameNoSync(final String documentName) throws PDOMException {
        String containerName = null;
        if (!containsDocumentNoSync(documentName)) {
            throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The requested document name '" + documentName + "' is not in this repository");
        }
        containerName = mRepositoryIndex.getContainerName(documentName);
        return containerName;
    }

    private int getDefragmentationRate(final String containerName) throws PDOMException {
        final Context context = getContainerFromContainerName(containerName).getContext();
        int rates = 0;
        // Without deletions the logical ratio would always be 100, so only the physical rate is
        // used.
        if (0 != context.getStorage().getDeletedIdentifiers()) {
            // There are some deleted identifiers : combine logic and physical defragmentation
            final float logicDefrag = (float) (DEFRAG_RATE_100_PERCENT
                    * (context.getStorage().getAddedIdentifiers() - context.getStorage().getDeletedIdentifiers()) / context.getStorage().getAddedIdentifiers());
            final float physicalDefrag = (float) context.getPhysicalDefragmentionRate();
            // Averages the logical live ratio with the physical rate. Example: 200 added, 50
            // deleted gives 100 * 150 / 200 = 75. With a physical rate of 85 the result is (75 +
            // 85) / 2 = 80. The logical part is computed in integer arithmetic before the float
            // cast, so fractions are dropped.
            rates = (int) ((logicDefrag + physicalDefrag) / 2.0F);
        }
        else {
            // No logic defragmentation available : we only take into account
            // physic defragmentation
            rates = context.getPhysicalDefragmentionRate();
        }
        return rates;
    }

    private final String getDocumentNameNoSync(final Node node) throws PDOMException {
        checkRepositoryIsOpened();
        String documentName = null;
        if (null == node) {
            throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The node used to retrieve the document name is null.");
        }
        else {
            // We accept Document nodes for Xinclude implementation
            if (node.isSupported("+" + XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null)) {
                final DocumentNodeIdentification ni = (DocumentNodeIdentification) node.getFeature("+" + XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
                final int documentCode = ni.getOwnerDocumentCode();
                if (!containsDocumentNoSync(documentCode)) {
                    throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "No document with code '" + documentCode
                            + "' could be found in the repository.");
                }
                else {
                    documentName = mRepositoryIndex.getDocumentName(documentCode);
                }
            }
            else {
                // Fall back on the owner document
                if (node.getNodeType() != Node.DOCUMENT_NODE) {
                    // Nodes without the identification feature fall back to their owner document.
                    // A document node without it ends the recursion with an error.
                    documentName = getDocumentNameNoSync(node.getOwnerDocument());
                }
                else {
                    // Reached only for a Document node without the feature, so the recursion stops
                    // after at most one step.
                    throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "Unable to retrieve document-name of node : " + node.getNodeName());
                }
            }
        }
        return documentName;
    }

    private final Document getDocumentNoSync(final String documentName) throws PDOMException {
        checkRepositoryIsOpened();
        Document document = null;
        try {
            PDOM potentialContainerUsed = null;
            if (containsDocumentNoSync(documentName)) {
                potentialContainerUsed = getContainerFromDocumentName(documentName);
            }
            else {
                final IPDOMRetriever pdomRetriever = mRuntimeConfiguration.getPDOMRetriever();
                if (pdomRetriever == null) {
                    throw new PDOMException(mRepositoryPath.toURI(), ExceptionSource.CAUSE.USAGE, "The requested document name '" + documentName
                            + "' is not in this repository");
                }
                String containerName = pdomRetriever.getContainerNameFromDocumentName(documentName);
                potentialContainerUsed = getContainerFromContainerNameNoSync(containerName);
            }
            // When the document was unknown, the code only exists after the retriever path above
            // has staged and indexed the container.
            final int documentCode = mRepositoryIndex.getDocumentCode(documentName);
            document = potentialContainerUsed.getContext().getStorage().getDocument(documentCode);
        }
        catch (PDOMRetrieverException e) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "An error occurs while getting the document [" + documentName + "] from the PDOMRetriever", e);
        }
        return document;
    }

    private final List<Document> getDocumentsNoSync(final String containerName) throws PDOMException {
        // With a retriever the container is staged first, so that its entry exists in the index
        // before checkContainerExists runs.
        if (mRuntimeConfiguration.getPDOMRetriever() != null) {
            getContainerFromContainerNameNoSync(containerName);
        }
        checkContainerExists(containerName);
        final Collection<String> docNames = mRepositoryIndex.getDocumentNames(containerName);

        final List<Document> docs = new ArrayList<Document>();
        for (final String docName : docNames) {
            // Goes through the locking getDocument, which is valid here because mRepositoryLock is
            // reentrant.
            docs.add(getDocument(docName));
        }
        return docs;
    }

    /**
     * Retrieve the number of current threads which want to open the given container.
     * 
     * @param containerName The name of the container related to the waiting thread.
     * 
     * @return The number of thread waiting for the given container name.
     */
    private int getWaitingThreadForContainer(final String containerName) {
        // A name with no entry has zero waiters.
        return (mWaitingThreadForContainer.get(containerName) == null) ? 0 : mWaitingThreadForContainer.get(containerName);
    }

    /**
     * Increments the number of current threads which want to open the given container.
     * 
     * @param containerName The name of the container related to the waiting thread.
     */
    private void incrWaitingThreadCounterForContainer(final String containerName) {
        Integer nbThread;
        if (mWaitingThreadForContainer.get(containerName) == null) {
            // The first waiter for a name creates the entry at zero before incrementing.
            mWaitingThreadForContainer.put(containerName, 0);
        }
        nbThread = mWaitingThreadForContainer.get(containerName);
        ++nbThread;
        mWaitingThreadForContainer.put(containerName, nbThread);
    }

    /**
     * The limit is the number of indexed containers plus one, counting both cached containers and
     * those still being opened. Example: with 3 containers, 3 cached and 1 being opened, 3 + 1 >=
     * 3 + 1, so new openers wait.
     */
    private boolean iSMaxOpenedPDOMExceeded() {
        return mCache.size() + mPDOMBeingOpenedSet.size() >= mRepositoryIndex.getContainerNames().size() + 1;
    }

    /**
     * Check if the given container is currently being opened.
     * 
     * @param containerName The name of the container name.
     * 
     * @return {@code true} if the container is being opened.
     */
    private boolean isPDOMCurrentlyBeingOpened(final String containerName) {
        return mPDOMBeingOpenedSet.contains(containerName);
    }

    /**
     * Retrieve the context which is contained by the container corresponding to the given container name.
     * 
     * @param containerName The name of the container.
     * 
     * @return Instance of {@link ContextImpl}.
     * @throws PDOMException Something hapenned while performing task.
     */
    private ContextImpl retrieveContext(final String containerName) throws PDOMException {
        mRepositoryLock.lock();
        try {
            checkRepositoryIsOpened();
            return getContainerFromContainerNameNoSync(containerName).getContext().getUnderlyingContext();
        }
        finally {
            mRepositoryLock.unlock();
        }
    }

    /**
     * Set if the current PDOM associated to the given container name is being opened.
     * 
     * @param containerName The name of the container name.
     * @param beingOpened Whether the container is being opened.
     */
    private void setPDOMCurrentlyBeingOpened(final String containerName, boolean beingOpened) {
        if (beingOpened) {
            mPDOMBeingOpenedSet.add(containerName);
        }
        else {
            mPDOMBeingOpenedSet.remove(containerName);
        }

    }

    //
    // Private static classes
    //
    private static final class RepositoryDocument implements IRepositoryDocument {

        /*
         * Members
         */
        private final Document mDocument;
        private final String mDocumentName;

        /*
         * Constructors
         */
        public RepositoryDocument(Document document, final String documentName) {
            mDocument = document;
            mDocumentName = documentName;
        }

        /*
         * IRepositoryDocument's methods
         */
        public final String getDocumentName() {
            return mDocumentName;
        }

        public final Document getInputDocument() {
            return mDocument;
        }

        /**
         * A null InputSource is what makes addDocumentsNoSync take the in-memory Document instead.
         */
        public final InputSource getInputSource() {
            return null;
        }

    }
}
