/*
 * Exposes the entries of one zip archive as named resources for existence checks, streams and blob
 * content. The constructor stores the file and opens it through initialize, and every later call
 * reads the shared ZipFile, so a failed open stops construction and delete leaves the instance
 * unusable. Each lookup runs one fallback search that strips "./" or ".\" segments, swaps
 * separators between "/" and "\", and finally retries with a leading separator. This lets callers
 * pass paths written in either separator style. A missing entry gives false or null rather than an
 * exception; only open and read failures throw ResourceException.
 */
package com.briviza.ics.util.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.blobs.persistence.BlobBinaryContent;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 *
 * ZipResource represents a zipped group of files that can be found in the zip file.
 *
 */
public class ZipResource implements Resource
{
    /**
     * slash letter
     */
    private static final char SLASH = '/';

    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger(ZipResource.class);

    /**
     * Zip file
     */
    private ZipFile zipFile = null;

    /** zip file */
    private File file       = null;

    /**
     * Creating a new instance of ZipResource.
     *
     * @param pFile zip file.
     * @throws ResourceException if the file as not found.
     */
    public ZipResource(final File pFile) throws ResourceException
    {
        // The file must be stored before initialize runs, because initialize opens it through this
        // field.
        file = pFile;
        // Initializing zip resource
        initialize();
    }
    
    /**
     * @see com.briviza.ics.util.resource.Resource#delete()
     */
    @Override
    public void delete() throws IOException
    {
        // Closing first releases the archive before the file is removed. The standard
        // ZipFile.close also closes any streams handed out by getResourceAsStream, and later
        // lookups on this instance fail because the ZipFile is closed.
        zipFile.close();
        file.delete();
    }

    /**
     * @see com.briviza.ics.util.resource.Resource#doesResourceExist(java.lang.String)
     */
    @Override
    public boolean doesResourceExist(final String pResourceName)
    {
        boolean lFlag           = false;

        // Uses the same fallback search as the other lookups, so an entry stored as "docs/a.xml"
        // also counts as present when asked for as "./docs/a.xml" or "docs\a.xml".
        ZipEntry lZipEntry = getResourceInZip(pResourceName);
        if (lZipEntry != null)
        {
            lFlag = true;
        }

        // Only a miss is logged, as a warning built from the archive path, the platform separator
        // and the requested name; a hit logs nothing.
        if (!lFlag)
        {
            LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_872,
                                                    ICSMessageInfoRetriever.getInstance(), new Object[] {this.getRootPath(),
                                                                                                         File.separator,
                                                                                                         pResourceName});
            logger.warn(lLogMessage);
        }

        return lFlag;
    }

    /**
     * @see com.briviza.ics.util.resource.Resource#getResourceAsBlobBinaryContent(java.lang.String, int, long, long)
     */
    @Override
    public BlobBinaryContent getResourceAsBlobBinaryContent(final String pResourceName,
                                                        final int pCompressionLevel,
                                                        final long pMaxSizeInMemory,
                                                        final long pMaxSizeInStaging)
            throws ResourceException
    {
        BlobBinaryContent lBinaryContent            = null;

        // A missing entry returns null, not an exception. The compression level and size limits go
        // to BlobBinaryContent unchanged, together with the open ZipFile and the found entry.
        ZipEntry lZipEntry = getResourceInZip(pResourceName);
        if (lZipEntry != null)
        {
            lBinaryContent = new BlobBinaryContent(zipFile, lZipEntry, pCompressionLevel, pMaxSizeInMemory, pMaxSizeInStaging);
        }

        return lBinaryContent;
    }

    /**
     * @see com.briviza.ics.util.resource.Resource#getResourceAsStream(java.lang.String)
     */
    @Override
    public InputStream getResourceAsStream(final String pResourceName) throws ResourceException
    {
        InputStream lStream = null;

        // Returns null when no entry matches after all fallbacks; otherwise the caller gets a
        // stream on the open archive and is responsible for closing it.
        ZipEntry lZipEntry = getResourceInZip(pResourceName);
        if (lZipEntry != null)
        {
            try
            {
                lStream = zipFile.getInputStream(lZipEntry);
            }
            catch (IOException e)
            {
                // Read failures are logged with the requested name, then rethrown as
                // RESOURCE_ZIP_READ_ERROR with message 627 and the IOException kept as the cause.
                LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_873,
                                                        ICSMessageInfoRetriever.getInstance(), new Object[] {pResourceName});
                logger.error(lLogMessage, e);

                Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(627, pResourceName),
                                               MessageFactory.getInstance().getErrorSolution(627));

                throw new com.briviza.ics.basicservices.interfaces.exception.ResourceException(ResourceException.Error.RESOURCE_ZIP_READ_ERROR,
                                                                                              lMessage, e);

            }
        }

        return lStream;
    }

    /**
     * @see com.briviza.ics.util.resource.Resource#getResourceLocation(java.lang.String)
     */
    @Override
    public String getResourceLocation(final String pResourceName)
    {
        // Builds a path string only; it does not report whether the entry exists.
        return getResourceLocationInZip(pResourceName);
    }

    /**
     * @see com.briviza.ics.util.resource.Resource#getRootPath()
     */
    @Override
    public String getRootPath()
    {
        // ZipFile.getName gives the path the archive was opened with, so this needs initialize to
        // have succeeded; doesResourceExist uses it in its warning.
        String lRootPath        = zipFile.getName();

        return lRootPath;
    }

    /**
     * Initializing zip resource.
     *
     * @throws ResourceException if the file as not found.
     */
    @Override
    public void initialize() throws ResourceException
    {
        try
        {
            // Opening the archive reads its central directory, so a non-zip or damaged file fails
            // here rather than at the first lookup.
            zipFile = new ZipFile(file);
        }
        catch (ZipException e)
        {
            // ZipException is a subclass of IOException and must be caught first, or the compiler
            // rejects the later catch. A bad archive format maps to message 625, while any other
            // I/O failure below maps to 626; both are raised as RESOURCE_ZIP_LOAD_ERROR.
            LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_871,
                                                    ICSMessageInfoRetriever.getInstance(),
                                                    new Object[] {file.getAbsolutePath()});
            logger.error(lLogMessage, e);

            Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(625, file.getAbsolutePath()),
                                           MessageFactory.getInstance().getErrorSolution(625));

            throw new com.briviza.ics.basicservices.interfaces.exception.ResourceException(ResourceException.Error.RESOURCE_ZIP_LOAD_ERROR,
                                                                                          lMessage, e);
        }
        catch (IOException e)
        {
            LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_871,
                                                    ICSMessageInfoRetriever.getInstance(),
                                                    new Object[] {file.getAbsolutePath()});
            logger.error(lLogMessage, e);

            Message lMessage = new Message(MessageFactory.getInstance().getErrorMessage(626, file.getAbsolutePath()),
                                           MessageFactory.getInstance().getErrorSolution(626));

            throw new com.briviza.ics.basicservices.interfaces.exception.ResourceException(ResourceException.Error.RESOURCE_ZIP_LOAD_ERROR,
                                                                                          lMessage, e);
        }
    }

    /**
     * @param pEntryName
     *            entry
     * @return zip entry
     */
    private ZipEntry getResourceInZip(final String pEntryName)
    {
        // Each step runs only while nothing has matched. The name is tried as given. If it
        // contains a dot, it is tried with every "./" removed (when it has a "/") or every ".\"
        // removed (otherwise). It is then tried with "/" turned into "\", then with "\" turned
        // into "/". Finally the whole search is repeated on "/" + name and on "\" + name. Example:
        // "./docs/a.xml" misses, becomes "docs/a.xml" and matches an entry stored under that name.
        String lEntryName                   = pEntryName;

        ZipEntry lZipEntry                  = zipFile.getEntry(lEntryName);
        if (lZipEntry == null)
        {
            if (lEntryName.contains("."))
            {
                if (lEntryName.indexOf(SLASH) != -1)
                {
                    // The regex "\./" matches the literal pair "./", so any ".\" pairs are left
                    // alone when the name also holds a "/".
                    lEntryName = lEntryName.replaceAll("\\./", "");
                }
                else
                {
                    // The regex "\.\\" matches the literal pair ".\"; for example ".\a.xml"
                    // becomes "a.xml".
                    lEntryName = lEntryName.replaceAll("\\.\\\\", "");
                }

                lZipEntry = zipFile.getEntry(lEntryName);
            }

            // take account that entry name is sometimes replaced
            if (lZipEntry == null && lEntryName.indexOf(SLASH) != -1)
            {
                // Tries the backslash form, e.g. "docs/a.xml" becomes "docs\a.xml", for archives
                // whose entry names were written with backslashes.
                lEntryName = lEntryName.replace(SLASH, '\\');
                lZipEntry = zipFile.getEntry(lEntryName);
            }

            // take account that entry name is sometimes replaced
            if (lZipEntry == null)
            {
                // Runs even when the previous step was skipped, so a name given with backslashes,
                // such as "docs\a.xml", is also tried as "docs/a.xml". After the previous step it
                // turns the name back to forward slashes.
                lEntryName = lEntryName.replace('\\', '/');
                lZipEntry = zipFile.getEntry(lEntryName);
            }

            // The test reads the original argument, and both recursive arguments start with a
            // separator, so the recursion goes at most one level deep. Example: "a.xml" is retried
            // as "/a.xml" and then as "\a.xml", each with its own full fallback search.
            if (lZipEntry == null && pEntryName.indexOf(SLASH) != 0 && pEntryName.indexOf("\\") != 0)
            {
                lZipEntry = getResourceInZip(SLASH + pEntryName);

                if (lZipEntry == null)
                {
                    lZipEntry = getResourceInZip("\\" + pEntryName);
                }
            }
        }

        return lZipEntry;
    }

    /**
     * @param pEntryName
     *            entry
     * @return location of the entry in the zip file
     */
    private String getResourceLocationInZip(final String pEntryName)
    {
        // Repeats the normalization of getResourceInZip, so the returned path carries the
        // candidate name that matched, or the last candidate tried if none did.
        String lEntryName                   = pEntryName;

        ZipEntry lZipEntry                  = zipFile.getEntry(lEntryName);
        if (lZipEntry == null)
        {
            if (lEntryName.contains("."))
            {
                if (lEntryName.indexOf(SLASH) != -1)
                {
                    lEntryName = lEntryName.replaceAll("\\./", "");
                }
                else
                {
                    lEntryName = lEntryName.replaceAll("\\.\\\\", "");
                }

                lZipEntry = zipFile.getEntry(lEntryName);
            }

            // take account that entry name is sometimes replaced
            if (lZipEntry == null && lEntryName.indexOf(SLASH) != -1)
            {
                lEntryName = lEntryName.replace(SLASH, '\\');
                lZipEntry = zipFile.getEntry(lEntryName);
            }

            // take account that entry name is sometimes replaced
            if (lZipEntry == null)
            {
                lEntryName = lEntryName.replace('\\', '/');
                lZipEntry = zipFile.getEntry(lEntryName);
            }

            if (lZipEntry == null && pEntryName.indexOf(SLASH) != 0 && pEntryName.indexOf("\\") != 0)
            {
                // The prefixed lookups here leave lEntryName unchanged, so a leading separator
                // added by them never appears in the returned path.
                if (getResourceInZip(SLASH + pEntryName) == null)
                {
                    getResourceInZip("\\" + pEntryName);
                }
            }
        }

        // Joins the archive's absolute path and the entry name with the platform separator,
        // whether or not an entry was found. For archive /data/pub.zip and argument "./a.xml"
        // stored as "a.xml", it gives "/data/pub.zip/a.xml" on Unix.
        return file.getAbsolutePath() + File.separator + lEntryName;
    }
}
