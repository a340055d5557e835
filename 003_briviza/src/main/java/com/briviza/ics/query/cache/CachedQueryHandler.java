package com.briviza.ics.query.cache;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationFactory;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * The Class CachedQueryHandler provides methods for reading and writing the content of a persistence file.
 *
 * Cached query persistence file layout:
 *
 * [short]<version>[int]<number-of-queries>[long]<position-of-first-query>[char]'C'[String]<cus>[char]'M'[String]<model>[char]'R'[String]<rev-date>[char]'S'[String]<service>[char]'I'[String]<version-iterator>[String]<issue-number>([String]<query-identifier>[long]<position-of-values-array>[long]<array-size>[int]<value-list-size>([String]<query-value>)repeat-value-list-size(times))repeat-number-of-queries(times)
 *
 * <position-of-first-query> corresponds to the position of the start of the first binary
 * record "[String]<query-identifier>[long]<position-of-values-array>[long]<array-size>",
 * i.e. the end of the "metadata" portion.
 */
public class CachedQueryHandler {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(CachedQueryHandler.class);

    // /////////////////////////////////////////////////
    // CONSTANTS
    // /////////////////////////////////////////////////

    /** The Constant CUSTOMER_VAR_NAME. */
    private static final String CUSTOMER_VAR_NAME = "cus";

    /** The Constant MODEL_VAR_NAME. */
    private static final String MODEL_VAR_NAME = "model";

    /** The Constant REV_DATE_VAR_NAME. */
    private static final String REV_DATE_VAR_NAME = "rev-date";

    /** The Constant SERVICE_VAR_NAME. */
    private static final String SERVICE_VAR_NAME = "service";

    /** The Constant ITERATOR_VAR_NAME. */
    private static final String ITERATOR_VAR_NAME = "version-iterator";

    /** The Constant NUMBER_OF_BYTES_IN_A_SHORT. */
    private static final int NUMBER_OF_BYTES_IN_A_SHORT = 2;

    /** The Constant CACHED_QUERIES_FOLDER. */
    private static final String CACHED_QUERIES_FOLDER = "referential";

    /** The Constant CACHED_QUERIES_PERSISTENCE_FILE. */
    private static final String CACHED_QUERIES_PERSISTENCE_FILE = "values-list";

    /** The Constant CACHED_QUERIES_PERSISTENCE_FILE_EXT. */
    private static final String CACHED_QUERIES_PERSISTENCE_FILE_EXT = ".bin";

    /** The Constant NULL_VALUE_REPLACEMENT. */
    private static final String NULL_VALUE_REPLACEMENT = "\uEAAA";

    /** The persistence version. */
    private static final short PERSISTENCE_VERSION = 1;

    /** The Constant READ_ONLY. */
    private static final String READ_ONLY = "r";

    /** The Constant READ_WRITE. */
    private static final String READ_WRITE = "rw";

    // /////////////////////////////////////////////////
    // INSTANCE VARIABLES
    // /////////////////////////////////////////////////

    /** <code>true</code> if the cache is open, <code>false</code> otherwise. */
    private boolean isOpen = false;

    /** The cached queries index. */
    private Map<String, Long> cachedQueriesIndex;

    /** The publication identifier. */
    private PublicationIdentifier publicationIdentifier;

    /**
     * <code>true</code> if the publication reading mode is set to READ_WRITE, <code>false</code> otherwise
     */
    private boolean isPublicationReadWrite = false;

    /** The publication. */
    private PublicationImpl publication;

    /** The persistence file. */
    private File persistenceFile;

    /** The cache lock. */
    private ReadWriteLock cacheLock;

    /** The number of queries. */
    private int numberOfQueries;

    /** The position of the first query. */
    private long positionOfFirstQuery;

    /** <code>true</code> if the cache is corrupted, <code>false</code> otherwise. */
    private boolean isCorrupted = false;

    /**
     * Instantiates a new cached query handler.
     *
     * @param identifier the identifier
     * @throws PublicationException the publication exception
     */
    public CachedQueryHandler(final PublicationIdentifier identifier) throws PublicationException {
        // set publication identifier
        this.publicationIdentifier = identifier;
        // get publication from manager
        this.publication = ServiceFactoryImpl.getInstance().getPublication(identifier);

        // if the publication is READ_WRITE
        if (this.publication.getAccess() == PublicationManager.PublicationAccess.READ_WRITE) {
            // set the read-write flag to true
            this.isPublicationReadWrite = true;
        }
        // get the publication uri (folder)
        final URI uri = this.publication.getUri();
        // get the absolute file path
        final String absolutePath = new File(uri).getAbsolutePath();
        // The file lives at <publication folder>/referential/values-list.bin; the constructor only
        // builds the path and never touches the disk.
        final StringBuilder sb = new StringBuilder();
        sb.append(absolutePath);
        sb.append(File.separator);
        sb.append(CACHED_QUERIES_FOLDER);
        sb.append(File.separator);
        sb.append(CACHED_QUERIES_PERSISTENCE_FILE);
        sb.append(CACHED_QUERIES_PERSISTENCE_FILE_EXT);
        final String persistenceFilePath = sb.toString();
        // get the persistence file
        persistenceFile = new File(persistenceFilePath);
        // set the thread lock
        this.cacheLock = LockFactory.getLock();
    }

    /**
     * Read utf or null.
     *
     * @param randomAccessFile the random access file
     * @return the string
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static final String readUTFOrNull(final RandomAccessFile randomAccessFile) throws IOException {
        // Values are written with writeUTF, which cannot take null, so null is stored as the
        // marker constant; any stored string equal to the marker reads back as null.
        final String ret = randomAccessFile.readUTF();
        if (NULL_VALUE_REPLACEMENT.equals(ret)) {
            return null;
        } else {
            return ret;
        }
    }

    /**
     * Skip bytes w/ long.
     *
     * @param file the file
     * @param nb the nb
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static final void skipBytesLong(final RandomAccessFile file, final long nb) throws IOException {
        // RandomAccessFile.skipBytes takes an int, so larger counts are skipped in chunks of at
        // most Integer.MAX_VALUE, e.g. 3,000,000,000 becomes 2,147,483,647 then 852,516,353. A
        // zero or negative count skips nothing.
        long left = nb;
        while (left > 0) {
            int nn = (int) left;
            if (left > Integer.MAX_VALUE) {
                nn = Integer.MAX_VALUE;
            }
            file.skipBytes(nn);
            left -= nn;
        }
    }

    /**
     * Write null safe string.
     *
     * @param randomAccessFile the random access file
     * @param value the str
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static final void writeUTFOrNull(final RandomAccessFile randomAccessFile, final String value) throws IOException {
        String strToWrite;
        if (value == null) {
            strToWrite = NULL_VALUE_REPLACEMENT;
        } else {
            strToWrite = value;
        }
        // writeUTF writes a 2-byte length and then modified UTF-8, so a string over 65535 encoded
        // bytes makes it throw.
        randomAccessFile.writeUTF(strToWrite);
    }

    /**
     * Adds the queries to the cache.
     *
     * @param queriesResults the queries results
     * @throws PublicationException the publication exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void addQueries(final List<CachedQueryResults> queriesResults) throws PublicationException, IOException {
        // Requires a READ_WRITE publication and a handler whose open() succeeded; the whole append
        // runs under the cache write lock.
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1246, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    queriesResults.size(), publicationIdentifier }));
        }

        // verify publication READ_WRITE mode
        checkPublicationRW();

        // isCorrupted is only set when open() failed. The index is then an immutable empty map, so
        // additions are refused here before any write.
        if (isCorrupted) {
            LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1247, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    publicationIdentifier }));
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(870), MessageFactory.getInstance()
                    .getErrorSolution(870));
            throw new PublicationException(PublicationException.Error.QUERIES_CACHE_CORRUPTED, message);
        }

        // lock the whole cache
        cacheLock.writeLock().lock();

        try {
            // validate the input list of queries to cache
            final List<CachedQueryResults> queriesToCacheList = validateQueries(queriesResults);

            // validateQueries drops null entries and entries with no identifier. When nothing is
            // left, the file is not created.
            if (queriesToCacheList.isEmpty()) {
                LOGGER.info(new LogMessage(ICSLogEventConstants.LOG_1248, ICSMessageInfoRetriever.getInstance(), new Object[] {
                        queriesResults.size(), publicationIdentifier }));
            } else {
                // create persistence file if it does not exist
                if (!persistenceFile.exists()) {
                    // The header must exist before records are appended, because addQueriesToCache
                    // measures the file length and seeks to offset 2 for the count.
                    createPersistenceFile();
                }

                // add queries to the persistence file and update the in-memory index
                addQueriesToCache(queriesToCacheList);
            }
        } finally {
            cacheLock.writeLock().unlock();
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1249, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    publicationIdentifier }));
        }

    }

    /**
     * Clear the cache by deleting the persistence file.
     *
     * @throws PublicationException the publication exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void clear() throws PublicationException, IOException {
        // Requires open() first, since the index is created there. isCorrupted is left unchanged.
        // The next addQueries recreates the file with a fresh header.
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1250, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    publicationIdentifier }));
        }

        // verify publication READ_WRITE mode
        checkPublicationRW();

        // lock the cache
        cacheLock.writeLock().lock();
        try {
            if (persistenceFile.exists()) {
                FileUtils.forceDelete(persistenceFile);
            }
            // clear index
            cachedQueriesIndex.clear();
            // reset number of queries
            numberOfQueries = 0;
        } finally {
            cacheLock.writeLock().unlock();
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1251, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    publicationIdentifier }));
        }
    }

    /**
     * Close.
     */
    public void close() {
        // set open flag to false
        isOpen = false;
        // lock the cache
        cacheLock.writeLock().lock();
        // After close() the handler cannot be used again because its lock and file are nulled. The
        // factory drops closed handlers from its map, so the next lookup builds a new one.
        try {
            // release the index if required
            if (cachedQueriesIndex != null) {
                cachedQueriesIndex.clear();
            }
            cachedQueriesIndex = null;
        } finally {
            cacheLock.writeLock().unlock();
        }
        // release the remaining references
        publicationIdentifier = null;
        isPublicationReadWrite = false;
        persistenceFile = null;
        cacheLock = null;
        publication = null;
    }

    /**
     * Gets the query results.
     *
     * @param queryId the query id
     * @return the query results
     */
    public CachedQueryResults getQueryResults(final String queryId) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1252, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    queryId, publicationIdentifier }));
        }

        // lock
        cacheLock.readLock().lock();

        // The read lock lets lookups run in parallel; they wait only while open, addQueries or
        // clear hold the write lock.
        try {
            CachedQueryResults res = null;
            // get the position of the values list
            final Long valuesListPosition = cachedQueriesIndex.get(queryId);
            // An unknown identifier is a normal miss and returns null. A failed file read also
            // returns null.
            if (valuesListPosition == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1253, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            queryId, publicationIdentifier }));
                }
            } else {
                // if not null, fetch it from the persistence file
                res = readQueryCachedResults(queryId, valuesListPosition);
            }

            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1254, ICSMessageInfoRetriever.getInstance(), new Object[] {
                        queryId, publicationIdentifier }));
            }
            return res;

        } finally {
            cacheLock.readLock().unlock();
        }
    }

    /**
     * Opens the cache.
     */
    public void open() {
        // open() is called on every factory lookup, so it must stay idempotent: isOpen makes every
        // call after the first a no-op, including after a failure.
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1255, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    publicationIdentifier }));
        }
        // A write lock is needed because this replaces the index reference.
        cacheLock.writeLock().lock();

        RandomAccessFile raf = null;
        try {
            if (!isOpen) {
                // create index
                cachedQueriesIndex = new HashMap<String, Long>();
                // read file if it exists otherwise there are no query results to fetch
                if (persistenceFile.exists()) {
                    // A missing file just means nothing has been cached yet; the index stays empty
                    // and the handler is not marked corrupted.
                    raf = new RandomAccessFile(persistenceFile, READ_ONLY);
                    // read persistence version
                    readVersion(raf);
                    // read metadata (including the number of queries)
                    readMetadata(raf);
                    // create the index
                    createIndex(raf);
                }
                // Reached only when the header and every record were read, or when there is no
                // file.
                isOpen = true;
            }
        } catch (final IOException ioe) {
            // I/O errors are logged, not thrown; the finally block then switches the handler into
            // the corrupted state.
            LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1256, ICSMessageInfoRetriever.getInstance(), null), ioe);
        } finally {
            // On any failure, including unchecked exceptions, the handler stays usable. Every
            // lookup misses, additions are refused, and isOpen=true stops later open() calls from
            // retrying.
            if (!isOpen) {
                // release index and related objects
                cachedQueriesIndex = Collections.<String, Long> emptyMap();
                // reset number of queries
                numberOfQueries = 0;
                isCorrupted = true;
                isOpen = true;
                LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1257, ICSMessageInfoRetriever.getInstance(), new Object[] {
                        publicationIdentifier }));
            }
            // The lock is released before the file is closed; closing touches no shared state.
            cacheLock.writeLock().unlock();
            if (raf != null) {
                try {
                    raf.close();
                } catch (final IOException ioe) {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1258, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            publicationIdentifier }), ioe);
                }
            }
        }
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(new LogMessage(ICSLogEventConstants.LOG_1259, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    publicationIdentifier }));
        }
    }

    /**
     * Adds the queries to cache.
     *
     * @param queriesToCacheList the queries to cache list
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private final void addQueriesToCache(final List<CachedQueryResults> queriesToCacheList) throws IOException {
        // Appends one record per query at the end of the file and then rewrites the count. If any
        // step throws, the file and the index are restored.
        RandomAccessFile raf = null;
        // The length is taken after createPersistenceFile, so a rollback truncates back to the
        // header and keeps it.
        final long durationFileLengthBeforeInsertion = persistenceFile.length();
        boolean booRollbackRequired = true;
        final List<String> newQueriesIdentifierList = new ArrayList<String>();
        final Map<String, Long> previousIndexEntries = new HashMap<String, Long>();
        final int nbQueriesBeforeInsertion = numberOfQueries;

        try {
            // open the persistence file with read-write
            raf = new RandomAccessFile(persistenceFile, READ_WRITE);

            // for each input query
            for (final CachedQueryResults queryResults : queriesToCacheList) {
                final List<String> values = queryResults.getValues() == null ? Collections.<String> emptyList() : queryResults.getValues();
                final String queryId = queryResults.getQueryIdentifier();

                // jump at the end
                raf.seek(raf.length());
                // write query identifier
                writeUTFOrNull(raf, queryId);

                // write position of massive buffer of data
                final long metadataPosStart = raf.getFilePointer();
                // temporary write positions and size just for reserving room (will be updated afterwards)
                raf.writeLong(-1);
                // These two 8-byte placeholders are filled in once the values block has been
                // written and its size is known.
                raf.writeLong(-1);

                // start massive buffer of data
                final long metadataStartPos = raf.getFilePointer();

                // write array size
                raf.writeInt(values.size());
                // write the values
                for (final String s : values) {
                    // A value longer than writeUTF allows throws here and triggers the rollback.
                    writeUTFOrNull(raf, s);
                }
                // end massive buffer of data
                final long metadataEndPos = raf.getFilePointer();

                // return to query header and write position and size of new data
                raf.seek(metadataPosStart);
                // The stored position points at the int count, not at the identifier, so
                // readQueryCachedResults can seek straight to the values.
                raf.writeLong(metadataStartPos);

                // The size covers the int count and all values. For example, values "a" and "bc"
                // give 4 + (2+1) + (2+2) = 11 bytes. createIndex skips exactly this many bytes to
                // reach the next record.
                final long metadataSize = metadataEndPos - metadataStartPos;
                raf.writeLong(metadataSize);

                // remember the index entry that existed before this batch, if any
                if (!newQueriesIdentifierList.contains(queryId) && cachedQueriesIndex.containsKey(queryId)) {
                    previousIndexEntries.put(queryId, cachedQueriesIndex.get(queryId));
                }
                // add identifier to the list of newly stored identifiers
                newQueriesIdentifierList.add(queryId);

                // add query identifier with buffer position to the index
                cachedQueriesIndex.put(queryId, metadataStartPos);
            }

            // update the number of queries in the file
            raf.seek(NUMBER_OF_BYTES_IN_A_SHORT);
            numberOfQueries = numberOfQueries + newQueriesIdentifierList.size();
            // This counts records, not distinct identifiers, because createIndex must read exactly
            // this many records.
            raf.writeInt(numberOfQueries);

            // Clearing the flag only after the count is written means any earlier exception
            // truncates the file and restores the count.
            booRollbackRequired = false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (final IOException ioe) {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1258, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            publicationIdentifier }), ioe);
                }
            }

            if (booRollbackRequired) {
                // rollback changes on file
                rollbackPersistenceFileChanges(durationFileLengthBeforeInsertion, nbQueriesBeforeInsertion);
                // rollback changes on index
                for (final String queryId : newQueriesIdentifierList) {
                    cachedQueriesIndex.remove(queryId);
                }
                cachedQueriesIndex.putAll(previousIndexEntries);
            }
        }
    }

    /**
     * Check if the publication mode is READ_WRITE.
     *
     * @throws PublicationException if the publication mode is not READ_WRITE
     */
    private final void checkPublicationRW() throws PublicationException {
        // verify publication READ_WRITE mode
        if (!isPublicationReadWrite) {
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1171, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier }));
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(866), MessageFactory.getInstance().getErrorSolution(866));
            throw new PublicationException(PublicationException.Error.READ_ONLY, message);
        }
    }

    /**
     * Creates the index.
     *
     * @param raf the raf
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private final void createIndex(final RandomAccessFile raf) throws IOException {
        // This skips over the variable-length metadata using the position stored in the header;
        // the tagged fields are never parsed.
        raf.seek(this.positionOfFirstQuery);
        for (int i = 0; i < numberOfQueries; i++) {
            // get query identifier
            final String queryIdentifier = raf.readUTF();
            // get values array position
            final long valuesArrayPos = raf.readLong();
            // skip size of the values array
            skipBytesLong(raf, raf.readLong());
            // add to the index
            cachedQueriesIndex.put(queryIdentifier, valuesArrayPos);
        }

    }

    /**
     * Creates the persistence file.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private final void createPersistenceFile() throws IOException {
        // Writes only the header: version, a count of 0, the first-query position, then the tagged
        // publication fields.
        boolean booRollbackRequired = true;
        RandomAccessFile raf = null;
        try {
            // create directory structure if it does not exist
            persistenceFile.getParentFile().mkdirs();

            // open and write into the persistence file
            raf = new RandomAccessFile(persistenceFile, READ_WRITE);

            // start of the "metadata" portion of the file
            // write persistence version
            raf.writeShort(PERSISTENCE_VERSION);

            // write number of queries
            // the number of queries will be updated later
            raf.writeInt(0);

            // write the position of first query
            // the position of the first query will be updated later
            final long positionOfFirstQueryPosition = raf.getFilePointer();
            // This 8-byte slot is at offset 6 (2-byte version + 4-byte count). It is filled in
            // once the metadata length is known.
            raf.writeLong(-1);

            // temp var for values
            String stringValue;

            // write publication identifier variables
            // *** CUSTOMER ***
            stringValue = publicationIdentifier.getVariableValue(CUSTOMER_VAR_NAME);
            // writeChar stores 2 bytes. The tags only mark the fields in the file; open() never
            // reads them back.
            raf.writeChar('C');
            writeUTFOrNull(raf, stringValue);
            // *** MODEL ***
            stringValue = publicationIdentifier.getVariableValue(MODEL_VAR_NAME);
            raf.writeChar('M');
            writeUTFOrNull(raf, stringValue);

            // *** REV-DATE ***
            stringValue = publicationIdentifier.getVariableValue(REV_DATE_VAR_NAME);
            raf.writeChar('R');
            writeUTFOrNull(raf, stringValue);

            // *** SERVICE ***
            stringValue = publicationIdentifier.getVariableValue(SERVICE_VAR_NAME);
            raf.writeChar('S');
            writeUTFOrNull(raf, stringValue);

            // *** ITERATOR ***
            // write ITERATOR/VERSION
            // some publication identifiers may not have an ITERATOR, in that case use 0
            stringValue = publicationIdentifier.getVariableValue(ITERATOR_VAR_NAME);
            // A missing iterator is stored as "0" rather than as the null marker.
            if (stringValue == null) {
                stringValue = "0";
            }
            raf.writeChar('I');
            writeUTFOrNull(raf, stringValue);

            // *** ISSUE-NUMBER ***
            // the issue number may not have been read yet, so initialize it
            stringValue = publication.getIssueNumber();
            if (stringValue == null) {
                try {
                    PublicationFactory.getInstance().recalculateQueryParameters(publication);
                } catch (final SettingsException se) {
                    LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1260, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            publicationIdentifier }), se);
                }
                stringValue = publication.getIssueNumber();
            }
            writeUTFOrNull(raf, stringValue);

            // end of the "metadata" portion of the file
            final long positionAfterMetadataFragment = raf.getFilePointer();

            // update the position of the first query
            raf.seek(positionOfFirstQueryPosition);
            // The header itself is 14 bytes; the metadata after it has variable length because of
            // the UTF strings.
            raf.writeLong(positionAfterMetadataFragment);

            raf.close();

            booRollbackRequired = false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (final IOException ioe) {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1258, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            publicationIdentifier }), ioe);
                }
            }
            // A partial file is deleted so that exists() stays false and the next addQueries
            // writes a complete header again.
            if (booRollbackRequired) {
                // delete the file
                persistenceFile.delete();
            }
        }
    }

    /**
     * Read metadata includes existing number of queries and position of first query.
     *
     * @param raf the raf
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private final void readMetadata(final RandomAccessFile raf) throws IOException {
        // read number of queries
        numberOfQueries = raf.readInt();
        // read the position of the first query
        this.positionOfFirstQuery = raf.readLong();
    }

    /**
     * Read query cached results.
     *
     * @param queryIdentifier the query identifier
     * @param valuesArrayPos the values array pos
     * @return the cached query results
     */
    private final CachedQueryResults readQueryCachedResults(final String queryIdentifier, final long valuesArrayPos) {
        // Each call opens its own file, so readers holding the read lock share no file pointer.
        CachedQueryResults res = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(persistenceFile, READ_ONLY);
            // jump to buffer start
            raf.seek(valuesArrayPos);
            // read values size
            final int numberOfElementsInResultsList = raf.readInt();
            // read each value till values size is reached
            final List<String> res_list = new ArrayList<String>(numberOfElementsInResultsList);
            for (int i = 0; i < numberOfElementsInResultsList; i++) {
                final String strToAdd = readUTFOrNull(raf);
                res_list.add(strToAdd);
            }
            res = new CachedQueryResults(queryIdentifier, res_list);

        } catch (final IOException ioe) {
            // if something went wrong during fetching, ignore it and return null
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1261, ICSMessageInfoRetriever.getInstance(), new Object[] {
                        queryIdentifier, valuesArrayPos, publicationIdentifier }), ioe);
            }
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (final IOException ioe) {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1258, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            publicationIdentifier }), ioe);
                }
            }
        }
        return res;
    }

    /**
     * Read persistence file version.
     *
     * @param raf the raf
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private final void readVersion(final RandomAccessFile raf) throws IOException {
        // read the persistence file version
        raf.readShort();
    }

    /**
     * Rollback persistence file changes.
     *
     * @param lengthPrevious the length previous
     * @param previousNbQueries the previous nb queries
     */
    private final void rollbackPersistenceFileChanges(final long lengthPrevious, final int previousNbQueries) {
        // Version 1 leaves the count at offset 2. The count is rewritten before truncating, and
        // truncation removes every partially appended record.
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(persistenceFile, READ_WRITE);
            // rollback the number of queries
            raf.skipBytes(NUMBER_OF_BYTES_IN_A_SHORT);
            raf.writeInt(previousNbQueries);
            // rollback the file length
            raf.setLength(lengthPrevious);
        } catch (final IOException ioe) {
            LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1262, ICSMessageInfoRetriever.getInstance(), new Object[] {
                    publicationIdentifier }), ioe);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (final IOException ioe) {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1258, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            publicationIdentifier }), ioe);
                }
            }
        }
    }

    /**
     * Validate query results.
     *
     * @param queriesResults the queries results
     * @return the list
     */
    private final List<CachedQueryResults> validateQueries(final List<CachedQueryResults> queriesResults) {
        // Input order is kept. Entries with null or empty values lists are still kept, only with a
        // warning.
        final List<CachedQueryResults> ret = new ArrayList<CachedQueryResults>(queriesResults.size());
        // clean the list to get only the one that have really a query string
        for (int i = 0; i < queriesResults.size(); i++) {
            final CachedQueryResults crp = queriesResults.get(i);
            if (crp != null) {
                final List<String> v = crp.getValues();
                final String queryIdentifier = crp.getQueryIdentifier();
                if (queryIdentifier == null || queryIdentifier.isEmpty()) {
                    LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1173, ICSMessageInfoRetriever.getInstance(), new Object[] {
                            publicationIdentifier }));
                } else {
                    if (v == null || v.size() == 0) {
                        ret.add(crp);
                        LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1175, ICSMessageInfoRetriever.getInstance(), new Object[] {
                                queryIdentifier,
                                this.publicationIdentifier }));
                    } else {
                        ret.add(crp);
                    }
                }
            }
        }
        return ret;
    }
}
