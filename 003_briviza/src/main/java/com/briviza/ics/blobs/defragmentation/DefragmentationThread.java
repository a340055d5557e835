/*
 * Runs either a defragmentation or a migration of one publication's blob base on its own thread;
 * run() picks migration when the stored persistence version is at or below VERSION_0. start()
 * resets the shared volatile status before the thread begins. Each job hands the work to a
 * handler, turns checked exceptions into a DefragmentException stored in exceptionThrown instead
 * of throwing, reports 100 percent to the listener unless cancelled, and clears isRunning. A
 * migration that neither fails nor is cancelled writes into a sibling "base.migrate" directory and
 * raises isBlobBaseSwitchNeeded. doBlobBaseSwitch() acts only while that flag is set, so it must
 * follow the finished migration; it moves the migrated files into the live "base" directory,
 * keeping a "base.bak" copy until the move is done.
 */
package com.briviza.ics.blobs.defragmentation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.DefragmentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryContent;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryIndex;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryVersion;
import com.briviza.ics.blobs.persistence.blobs.PersistentBlobIndex;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class DefragmentationThread extends Thread
{
    private static final Logger logger = Logger.getLogger(DefragmentationThread.class);
    /**
     * Progress value sent to the listener when a run ends without a cancel, meaning full
     * completion.
     */
    private static final int PERCENT_CONSTANT = 100;
    /**
     * Suffixes added to the "base" directory name: for a publication at /data/pub the backup is
     * /data/pub/blobs/base.bak/ and the migration target is /data/pub/blobs/base.migrate/.
     */
    private static final String BAK_BLOB_BASE_SUFFIX = ".bak";
    private static final String MIGRATE_BLOB_BASE_SUFFIX = ".migrate";
    private final PersistentBinaryIndex persistentBinaryIndex;
    private final PersistentBinaryContent persistentContent;
    private final PersistentBlobIndex persistentBlobIndex;
    /**
     * Volatile because the worker thread writes it and other threads read it through
     * isCancelled(); it only ever holds false from start() or the value a handler returns.
     */
    private volatile boolean isCancelled = false;
    /**
     * Holds the failure of the last run or switch as an object, because run() cannot throw checked
     * exceptions; start() sets it to null.
     */
    private volatile DefragmentException exceptionThrown;

    private final ProcessActionListener defragListener;
    private final PublicationIdentifier publicationIdentifier;
    /**
     * Set true in start() before the thread exists, and false in the finally block of defragment()
     * or migrate().
     */
    private volatile boolean isRunning = false;
    /**
     * Raised only at the end of a migration that neither threw nor was cancelled;
     * doBlobBaseSwitch() clears it.
     */
    private volatile boolean isBlobBaseSwitchNeeded = false;

    public DefragmentationThread(PublicationIdentifier publicationIdentifier, PersistentBinaryIndex persistentBinaryIndex,
            PersistentBinaryContent persistentContent, PersistentBlobIndex persistentBlobIndex, ProcessActionListener defragListener)
    {
        this.persistentBinaryIndex = persistentBinaryIndex;
        this.persistentContent = persistentContent;
        this.persistentBlobIndex = persistentBlobIndex;
        this.defragListener = defragListener;
        this.publicationIdentifier = publicationIdentifier;
    }

    /**
     * Switch the blob and the backup blob base. So the non-defragmented blob base becomes the defragmented blob base
     * 
     * @throws PublicationException
     * If a problem occurs during the switch
     */
    public void doBlobBaseSwitch() throws PublicationException
    {
        // The switch is needed only after a migration has finished without an exception or a
        // cancel. After defragmentation it does nothing but clear the flag.
        if (isBlobBaseSwitchNeeded)
        {
            try
            {
                // get the path of the non defragmented blob base
                String pathToPublicationBlobBase = getPathToPublicationBlobBase(null, false);
                File blobBaseDir = new File(pathToPublicationBlobBase);

                // get the path of the backup blob base
                String bakPath = getPathToPublicationBlobBase(BAK_BLOB_BASE_SUFFIX, true);
                File bakDir = new File(bakPath);

                // The backup directory was just created or emptied by the call above, because
                // createDirectory is true, so it holds only this copy. If this copy fails, the
                // outer catch records message 235 and the live base is untouched.
                FileUtils.copyDirectory(blobBaseDir, bakDir);

                try
                {
                    // The live base is emptied so no file from the old layout stays beside the
                    // migrated ones; the directory itself is kept, so its path stays valid.
                    FileUtils.cleanDirectory(blobBaseDir);

                    // Passing false leaves the migrate directory exactly as migrate() filled it;
                    // true would empty it.
                    String migratePath = getPathToPublicationBlobBase(MIGRATE_BLOB_BASE_SUFFIX, false);
                    File migrateDir = new File(migratePath);
                    FileUtils.copyDirectory(migrateDir, blobBaseDir);
                    // Both temporary directories are removed only after the migrated files are in
                    // the live base.
                    FileUtils.deleteDirectory(migrateDir);
                    FileUtils.deleteDirectory(bakDir);
                }
                catch (IOException e)
                {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
                    Message message = new Message(MessageFactory.getInstance().getErrorMessage(234), MessageFactory.getInstance().getErrorSolution(234));
                    // Any failure after the backup exists lands here with message 234: cleaning,
                    // copying or either delete. The backup is then copied back into the live base.
                    exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
                    try
                    {
                        FileUtils.copyDirectory(bakDir, blobBaseDir);
                    }
                    catch (IOException e1)
                    {
                        logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e1);
                        // If the restore also fails, message 233 replaces 234, so exceptionThrown
                        // reports the failed restore rather than the failed switch.
                        message = new Message(MessageFactory.getInstance().getErrorMessage(233), MessageFactory.getInstance().getErrorSolution(233));
                        exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
                    }
                }
            }
            catch (IOException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(235), MessageFactory.getInstance().getErrorSolution(235));
                exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            }

        }
        // Reached after any IOException has been handled, so the flag is cleared whether or not
        // the switch worked. A PublicationException from the path lookup leaves the method before
        // this line and keeps the flag set.
        isBlobBaseSwitchNeeded = false;

    }

    /**
     * Returns the failure recorded by the last run or switch, or null; this is how errors from
     * run() reach the caller.
     */
    public DefragmentException getExceptionThrown()
    {
        return exceptionThrown;
    }

    /**
     * True after a migration that neither threw nor was cancelled, until doBlobBaseSwitch() clears
     * it.
     */
    public boolean isBlobBaseSwitchNeeded()
    {
        return isBlobBaseSwitchNeeded;
    }

    /**
     * Return true if the {@link DefragmentationThread} was cancelled, false otherwise
     * 
     * @return true if the {@link DefragmentationThread} was cancelled, false otherwise
     */
    public boolean isCancelled()
    {
        return isCancelled;
    }

    /**
     * Return true if the {@link DefragmentationThread} is still running, false otherwise
     * 
     * @return true if the {@link DefragmentationThread} is still running, false otherwise
     */
    public boolean isRunning()
    {
        return isRunning;
    }

    /**
     * Execute a defragmentation process or a migration if necessary :<br>
     * If the blob base version is at 0, then the migration process replaces the defragmentation.
     */
    @Override
    public void run()
    {
        // Only one of the two jobs runs. Each catches its own checked exceptions and resets
        // isRunning in its own finally block.
        if (!migrationNeeded())
        {
            defragment();
        }
        else
        {
            migrate();
        }
    }

    /**
     * Start the defragmentation thread and set the initial status
     */
    @Override
    public void start()
    {
        // Status is reset on the caller's thread before super.start(), so a caller reading
        // isRunning() right after start() returns sees true, and no earlier error lingers.
        // Thread.start() throws IllegalThreadStateException on a second call, but only after these
        // fields are already reset.
        exceptionThrown = null;
        isCancelled = false;
        isRunning = true;

        logger.debug(new LogMessage(ICSLogEventConstants.LOG_328, ICSMessageInfoRetriever.getInstance(), null));

        super.start();
    }

    // defragment the blob base (delete fragmentation)
    private void defragment()
    {
        try
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_329, ICSMessageInfoRetriever.getInstance(), null));
            // The handler's return value says whether the work was cancelled; storing it lets
            // isCancelled() and the finally block below see it.
            isCancelled = new BlobBaseDefragmentationHandler(publicationIdentifier, persistentBinaryIndex, persistentContent, defragListener).defragmentBlobBase();
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_330, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { publicationIdentifier.getIdentifier() }));
        }
        catch (IOException e)
        {
            // Each checked exception type maps to its own message number, 224 to 227, all under
            // Error.NO_DEFRAGMENT_STARTED; the return still runs the finally block.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(224), MessageFactory.getInstance().getErrorSolution(224));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            return;
        }
        catch (BlobPersistenceException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(225), MessageFactory.getInstance().getErrorSolution(225));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            return;
        }
        catch (BlobException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(226), MessageFactory.getInstance().getErrorSolution(226));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            return;
        }
        catch (PublicationException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(227), MessageFactory.getInstance().getErrorSolution(227));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);

            return;
        }
        finally
        {
            // On an exception isCancelled still holds the false set in start(), so the listener
            // also gets 100 after a failure; only a cancelled run skips it.
            if (!isCancelled && defragListener != null)
            {
                defragListener.progressStatusChanged(PERCENT_CONSTANT);
            }
            // Written last and volatile, so a thread that reads isRunning() as false also sees the
            // exceptionThrown and isCancelled values written before it.
            isRunning = false;
        }
    }

    /**
     * Get the blob base path Put the directory suffix if needed Create or clean it if needed
     * 
     * @param directorySuffix
     * The suffix for the returned blob base path
     * 
     * @param createDirectory
     * True if the directory should be created, false otherwise
     * 
     * @return The blob base path
     * 
     * @throws PublicationException
     * If there is an error while retrieving the publication
     * @throws IOException
     * If there is an error while cleaning the directory
     */
    private String getPathToPublicationBlobBase(String directorySuffix, boolean createDirectory) throws PublicationException, IOException
    {
        String result = "";

        // new File(URI) accepts only an absolute file-scheme URI and throws
        // IllegalArgumentException for anything else, so the publication must live on the local
        // file system.
        URI uri = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getUri();

        String absolutePath = new File(uri).getAbsolutePath();
        if (directorySuffix != null)
        {
            // For a publication at /data/pub and the suffix ".bak" this gives
            // /data/pub/blobs/base.bak/, ending with the separator.
            result = absolutePath + File.separator + "blobs" + File.separator + "base" + directorySuffix + File.separator;
        }
        else
        {
            // A null suffix gives the live base, /data/pub/blobs/base/ in the same example.
            result = absolutePath + File.separator + "blobs" + File.separator + "base" + File.separator;
        }

        if (createDirectory)
        {
            File file = new File(result);
            if (!file.exists())
            {
                // mkdir creates only the last path element, so the blobs directory must already
                // exist; its boolean result is ignored.
                file.mkdir();
            }
            else
            {
                if (file.isFile())
                {
                    file.delete();
                }
                else
                {
                    // An existing directory is emptied but kept, so its contents from an earlier
                    // run are gone when the path is returned.
                    FileUtils.cleanDirectory(file);
                }

            }

        }

        return result;
    }

    // migrate the blobs in the blob base
    private void migrate()
    {
        logger.warn(new LogMessage(ICSLogEventConstants.LOG_332, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier.getIdentifier() }));
        try
        {
            // The migrate directory is created or emptied first, so leftovers from an earlier
            // unfinished migration never mix with this one. The same path is given to the handler
            // for all three of its location arguments.
            String pathToPublicationBlobBase = getPathToPublicationBlobBase(MIGRATE_BLOB_BASE_SUFFIX, true);
            BlobBaseMigrationHandler handler = new BlobBaseMigrationHandler(publicationIdentifier, persistentBlobIndex, persistentBinaryIndex, persistentContent,
                    pathToPublicationBlobBase, pathToPublicationBlobBase, pathToPublicationBlobBase, defragListener);

            // open() is called outside the inner try, so if open() throws, close() is not called.
            // Once open() succeeds, close() runs even when migrateBlobBase() throws.
            handler.open();

            try
            {
                isCancelled = handler.migrateBlobBase();
            }

            finally
            {
                handler.close();
            }
            // Reached only if both the migration and close() completed without an exception, so a
            // failed migration never triggers a switch; neither does a cancelled one.
            isBlobBaseSwitchNeeded = !isCancelled;
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_332, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier.getIdentifier() }));
        }

        catch (IOException e)
        {
            // Message numbers 228 to 232 tell the migration failures apart; none of these paths
            // raises the switch flag, so the live base is left as it was.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(228), MessageFactory.getInstance().getErrorSolution(228));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            return;
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(229), MessageFactory.getInstance().getErrorSolution(229));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            return;
        }

        catch (BlobPersistenceException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(230), MessageFactory.getInstance().getErrorSolution(230));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            return;
        }
        catch (BlobException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(231), MessageFactory.getInstance().getErrorSolution(231));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            return;
        }
        catch (PublicationException e)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_331, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(232), MessageFactory.getInstance().getErrorSolution(232));
            exceptionThrown = new DefragmentException(DefragmentException.Error.NO_DEFRAGMENT_STARTED, message);
            return;
        }
        finally
        {
            // Same rule as in defragment(): 100 percent is reported unless the handler returned a
            // cancel, and isRunning is cleared last.
            if (!isCancelled && defragListener != null)
            {
                defragListener.progressStatusChanged(PERCENT_CONSTANT);
            }
            isRunning = false;
        }
    }

    /**
     * Return true if the blob base version is at 0 (those blob base should be migrated). Return false otherwise.
     * 
     * @return TRUE if the blob base version is at 0, FALSE otherwise.
     */
    private boolean migrationNeeded()
    {
        // compareTo(...) <= 0 sends VERSION_0 and any version ordered before it to migration;
        // later versions take the defragmentation path.
        return persistentContent.getPersistenceVersion().compareTo(PersistentBinaryVersion.VERSION_0) <= 0;
    }

}
