package com.briviza.ics.blobs.defragmentation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryContent;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryIndex;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexElt;
import com.briviza.ics.blobs.persistence.binary.data.PerstEltDesc;
import com.briviza.ics.blobs.persistence.binary.data.PerstFilePos;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.log4j.Logger;

/**
 * Handler for the defragmentation of the published blobs.
 * Purge the deleted data.
 */
public class BlobBaseDefragmentationHandler
{
    /** Logger. */
    private static Logger logger = Logger.getLogger(BlobBaseDefragmentationHandler.class);

    /** Constant used for percent computations. */
    private static final int PERCENT_CONSTANT = 100;
    /** The progressListener. */
    private final ProcessActionListener progressListener;

    /** The persistent binary content. */
    private final PersistentBinaryContent persistentBinaryContent;

    /** The persistent binary index. */
    private final PersistentBinaryIndex persistentBinaryIndex;

    /** The current absolute offset in the persistent content. */
    private long currentAbsoluteOffset = 0;

    /** Defragmentation lock on the files. */
    private final ReadWriteLock defragmentationLock;


    /**
     * Creates a new BlobBaseDefragmentationHandler object.
     * @param pubId the publication identifier
     * @param binaryIndex the binary index
     * @param binaryContent the binary content manager
     * @param pActionListener the process action listener for antoher gui defragmentation. <br>
     * <b>null</b> if not triggered from the GUI and listener for user cancel operation.
     */
    public BlobBaseDefragmentationHandler(PublicationIdentifier pubId, PersistentBinaryIndex binaryIndex,
                                          PersistentBinaryContent binaryContent, ProcessActionListener pActionListener)
    {
		this.persistentBinaryIndex = binaryIndex;
		this.persistentBinaryContent = binaryContent;
        this.progressListener = pActionListener;
        this.defragmentationLock = LockFactory.getLock();
    }


    /**
     * Defragments the blob base.
     * @return true if the defragmentation has been cancelled by the user
     * @throws BlobException on error during the blob access
     * @throws BlobPersistenceException on persistence error
     * @throws PublicationException on persistence error
     * @throws IOException on I/O error
     */
    public boolean defragmentBlobBase() throws BlobException, BlobPersistenceException, PublicationException,
                                               IOException
    {
        File currentFile = null;
        long currentFileRemovedBytes = 0;
        long totalRemovedBytes = 0;
        File fileForThisPosition;
        PerstEltDesc perstEltDesc;
        // map containing File as a key and the number of removed bytes in the file after defragmentation as a value
        Map truncationSizes = new HashMap();

        // first notify to the process action listener
        if (progressListener != null && progressListener.isActionCancelRequested())
        {
            // A cancel before the scan returns true with nothing changed.
            return true;
        }

        // for each position in the binary content
        while (currentAbsoluteOffset < persistentBinaryContent.getGlobalPersistenceSize())
        {
            // A cancel here returns before truncateFiles and flush, and the elements already
            // removed or moved stay as they are.
            if (notifyProcessActionListener())
            {
                return true;
            }

            // we get the PerstEltDesc at this offset
            perstEltDesc = persistentBinaryContent.getPerstEltDesc(currentAbsoluteOffset);
            // we get the file that corresponds to this offset
            fileForThisPosition = getFileForPosition(currentAbsoluteOffset);
            // The index element is looked up before the type test because both the removal branch
            // and the move branch need it.
            BinaryIndexElt index = persistentBinaryIndex.getIndex(perstEltDesc.getBinaryIdentifier(), perstEltDesc.getLength(), perstEltDesc.getPosition());

            // if we're starting a new file
            if (currentFile != fileForThisPosition)
            {
                // set the new currentFile
                currentFile = fileForThisPosition;

                // reinitialize offsets
                currentFileRemovedBytes = 0;
            }

            // if the object has to be removed
            if (perstEltDesc.getType() == 0)
            {
				// store the amount to remove from the current file in map
                int removedLength = perstEltDesc.getLength();
                // The map value is the sum of removed lengths per file; removed elements of 100
                // and 40 bytes in one file give 140. Values are boxed as Integer, so each per-file
                // sum must fit in an int.
                if (truncationSizes.containsKey(fileForThisPosition))
                {
                    removedLength += ((Integer) truncationSizes.get(fileForThisPosition)).intValue();
                }
                truncationSizes.put(fileForThisPosition, removedLength);
				// store the amount to remove from the current tmp file
                if (currentFile != null && fileForThisPosition.equals(currentFile))
                {
                    // currentFileRemovedBytes counts only removals in the current file and is
                    // reset at each file change. totalRemovedBytes counts removals across all
                    // files and is never reset.
                    currentFileRemovedBytes += perstEltDesc.getLength();
                }
                else
                {
                    currentFile = fileForThisPosition;
                    currentFileRemovedBytes = perstEltDesc.getLength();
                }

                // store the total amount of removed bytes to update indexes offset
                totalRemovedBytes += perstEltDesc.getLength();

                // remove it from the binary index
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_318, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{Integer.valueOf(perstEltDesc.getLength()), Long.valueOf(perstEltDesc.getPosition())}));
                // Removed elements leave the index at once, but their bytes are dropped only by
                // truncateFiles after the scan.
                persistentBinaryIndex.removeBinaryIndex(index);
            }
            else if (perstEltDesc.getType() == 1)
            {
                // the object is kept and may have to be moved
                updateBinaryElt(currentFile, currentFileRemovedBytes,
                                totalRemovedBytes, index, currentAbsoluteOffset, perstEltDesc.getLength());
            }

            // for next iteration
            currentAbsoluteOffset += perstEltDesc.getLength();
        }

        // This is reached only after the whole content was scanned, since every early exit
        // returns. Each file is then truncated by the bytes recorded for it.
        if (currentAbsoluteOffset >= persistentBinaryContent.getGlobalPersistenceSize())
        {
            // Truncate the current store files
            persistentBinaryContent.truncateFiles(truncationSizes);
        }

        // Commit data
        persistentBinaryIndex.flush();

        // false means the scan completed, the files were truncated and the index was flushed.
        return false;
    }


    /**
     * Retrieve the file for a specific absolute position into the binary content.
     * @param absolutePosition the absolute position
     * @return the file
     * @throws BlobPersistenceException on data access edxeption
     */
    private File getFileForPosition(long absolutePosition) throws BlobPersistenceException
    {
        PerstFilePos perstFilePos;
        File fileForPosition = null;

        // A length of 1 is enough to locate the file holding the byte at this offset. The channel
        // opened for the lookup is closed in finally; a close failure is logged and rethrown as
        // BlobPersistenceException, replacing any exception from getMappedFile.
        perstFilePos = persistentBinaryContent.getPerstSizePos(absolutePosition, 1);
        try
        {
            fileForPosition = perstFilePos.getMappedFile();
        }
        finally
        {
            try
            {
                perstFilePos.getFileChannel().close();
            }
            catch (IOException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_319, ICSMessageInfoRetriever.getInstance(), null), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(223), MessageFactory.getInstance().getErrorSolution(223));
                throw new BlobPersistenceException(message, e);
            }
        }

        return fileForPosition;
    }


    /**
     * Notify the progress listener.
     * @return true if a user cancel has been detected
     */
    private boolean notifyProcessActionListener()
    {
        if (progressListener != null)
        {
            if (progressListener.isActionCancelRequested())
            {
                return true;
            }

            // The loop runs only while the offset is below the size, so the divisor is never zero.
            // For example, 250 of 1000 bytes reports 25.
            double currentProgress = (double) currentAbsoluteOffset / (double) persistentBinaryContent.getGlobalPersistenceSize();
            progressListener.progressStatusChanged((int) (currentProgress * PERCENT_CONSTANT));
        }

        return false;
    }


    /**
     * Update a binary element, moving it to the correct place in the perst binary content and in the index.
     * @param correspondingFile the file
     * @param currentFileRemovedBytes the amount of removed bytes to remove from the current file
     * @param totalRemovedBytes the total amount of removed bytes
     * @param binaryIndexElt the corresponding BinaryIndexElt
     * @param sizePos the position in the perst content
     * @param length the length of the binary in the content
     * @throws BlobException on error during the blob access
     * @throws BlobPersistenceException on persistence error
	 * @throws PublicationException on persistence error
     */
    private void updateBinaryElt(File correspondingFile, long currentFileRemovedBytes, long totalRemovedBytes,
                                 BinaryIndexElt binaryIndexElt, long sizePos, int length) throws BlobException,
                                                                                                 BlobPersistenceException,
                                                                                                 PublicationException
    {
        Lock writeLck;

        // An element is physically moved only when bytes were removed earlier in its own file.
        // carryForwardElement shifts it back by that per-file count, while its index position
        // drops by totalRemovedBytes. For example, 100 bytes removed in an earlier file and 30
        // earlier in this one move an element at 500 back 30 bytes within its file and give it
        // position 370 in the index.
        if (correspondingFile != null && currentFileRemovedBytes > 0)
        {
            writeLck = defragmentationLock.writeLock();
            // The write lock is held only while the bytes and the index entry of a single element
            // change, and it is released even on failure.
            writeLck.lock();
            try
            {
                persistentBinaryContent.carryForwardElement(length, sizePos, currentFileRemovedBytes);
                // we now need to update the binary index : as the offset of the element in the file content may have changed
                // update the offset of the index elt according to removed bytes in the file
                persistentBinaryIndex.removeBinaryIndex(binaryIndexElt);
                persistentBinaryIndex.addBinaryIndex(binaryIndexElt.getIndexEltKey().getBinaryIdentifier(), binaryIndexElt.getIndexEltKey().getSize(),
                                                     binaryIndexElt.getPosition() - totalRemovedBytes, binaryIndexElt.getType(),
                                                     binaryIndexElt.getBinaryContentSize(), binaryIndexElt.getLastModificationDate(),
                                                     binaryIndexElt.getNbBlobsReferenced());

                logger.debug(new LogMessage(ICSLogEventConstants.LOG_320, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{binaryIndexElt.getIndexEltKey().getBinaryIdentifier().getIdentifier(), Long.valueOf(sizePos),
                        String.valueOf(binaryIndexElt.getPosition() - totalRemovedBytes)}));
            }
            finally
            {
                writeLck.unlock();
            }
        }
        else
        {
            // update the offset of the index elt according to removed bytes in the file
            if (totalRemovedBytes > 0)
            {
                // Nothing was removed earlier in this file, so the bytes stay in place and only
                // the position is shifted by the bytes removed in earlier files. When nothing was
                // removed at all, the element is left untouched.
                binaryIndexElt.setPosition(binaryIndexElt.getPosition() - totalRemovedBytes);
            }
        }
    }
}
