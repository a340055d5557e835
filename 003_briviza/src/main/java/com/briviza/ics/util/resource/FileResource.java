package com.briviza.ics.util.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.blobs.persistence.BlobBinaryContent;
import com.briviza.ics.util.document.DocumentUtil;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Allow to handle resources that are located on the same partition than the application.
 */
public final class FileResource implements Resource {


    /** Logger of this class. */
    private static Logger logger = Logger.getLogger(FileResource.class);

    /** The base directories for the given relative location. */
    private List<File> baseDirectories = new ArrayList<File>();

    /** The base directory among the base directories which allows to reach the resource. */
    private File existingBaseDirectory;

    /** Default constructor. */
    public FileResource() {

        super();
    }

    /**
     * Initialization of the base directory.
     *
     * @param baseDirectory
     *            The base directory for the given relative location.
     */
    public FileResource(final File baseDirectory) {

        super();

        // A null directory is added as it is; new File(null, path) then resolves the path like new
        // File(path).
        this.baseDirectories.add(baseDirectory);
    }

    /**
     * Initialization of the base directories.
     *
     * @param baseDirectories
     *            The base directories for the given relative location.
     */
    public FileResource(final List<File> baseDirectories) {

        super();

        // A null list keeps the empty default. A non-null list is stored by reference, so later
        // changes by the caller are seen here.
        if (baseDirectories != null) {
            this.baseDirectories = baseDirectories;
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ics.util.resource.Resource#delete()
     */
    @Override
    public void delete() throws IOException {

        // Removes the whole directory tree of the last relative match, not only the file. Does
        // nothing if no relative lookup has succeeded.
        if (existingBaseDirectory != null) {
            FileUtils.deleteDirectory(existingBaseDirectory);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ics.util.resource.Resource#doesResourceExist(java.lang.String)
     */
    @Override
    public boolean doesResourceExist(final String fileName) {

        boolean result = true;

        // Every returned path must exist; the loop stops at the first missing one. An empty array
        // gives true.
        final String[] fileNames = DocumentUtil.getSGMLDocumentPathes(fileName);
        for (int i = 0; result && i < fileNames.length; i++) {

            // If one file is missing, don't need to look for others
            if (!doesSingleResourceExist(fileNames[i])) {
                result = false;
            }
        }

        return result;

    }

    /* (non-Javadoc)
     * @see com.briviza.ics.util.resource.Resource#getResourceAsBlobBinaryContent(java.lang.String, int, long, long)
     */
    @Override
    public BlobBinaryContent getResourceAsBlobBinaryContent(final String absolutePathForBlob, final int compressionLevel, final long maxSizeInMemory, final long maxSizeInStaging) throws ResourceException {

        BlobBinaryContent blobBinaryContent = null;

        // A missing resource yields null instead of an exception.
        final File file = getFile(absolutePathForBlob);

        if (file != null) {
            blobBinaryContent = new BlobBinaryContent(file, compressionLevel, maxSizeInMemory, maxSizeInStaging);
        }

        return blobBinaryContent;
    }

    /* (non-Javadoc)
     * @see com.briviza.ics.util.resource.Resource#getResourceAsStream(java.lang.String)
     */
    @Override
    public InputStream getResourceAsStream(final String absolutePathForBlob) throws ResourceException {

        InputStream stream = null;

        final File file = getFile(absolutePathForBlob);

        if (file != null) {
            try {
                // The caller owns the returned stream and must close it.
                stream = new FileInputStream(file);
            } catch (final FileNotFoundException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_870, ICSMessageInfoRetriever.getInstance(), new Object[] { file.getAbsolutePath() }), e);
                final Message message = new Message(MessageFactory.getInstance().getErrorMessage(624, file.getAbsolutePath()), MessageFactory
                        .getInstance().getErrorSolution(624));
                throw new ResourceException(ResourceException.Error.RESOURCE_FILE_LOAD_ERROR, message, e);
            }
        }

        return stream;
    }

    /**
     * Resolves the given (relative) resource location to an absolute path.
     *
     * @param resourceLocation
     *            the original resource location (is either relative to the root path or absolute)
     *
     * @return the resolved resource location
     */
    @Override
    public String getResourceLocation(final String resourceLocation) {

        String absoluteResourceLocation = null;
        File resourcePath = new File(resourceLocation);
        // Absolute paths ignore the base directories. For relative paths, the first base directory
        // that holds a regular file wins; the result is null if none does.
        if (resourcePath.isAbsolute()) {
            if (resourcePath.isFile() && resourcePath.exists()) {
                absoluteResourceLocation = resourcePath.getAbsolutePath();
            }
        } else {
            for (int i = 0; absoluteResourceLocation == null && i < baseDirectories.size(); i++) {
                final File baseDirectory = baseDirectories.get(i);
                resourcePath = new File(baseDirectory, resourceLocation);
                if (resourcePath.exists() && resourcePath.isFile()) {
                    absoluteResourceLocation = resourcePath.getAbsolutePath();
                }
            }
        }

        return absoluteResourceLocation;
    }

    /**
     * @return the Root path for the resource
     */
    @Override
    public String getRootPath() {

        // Paths are joined with single spaces: "/a" and "/b" give "/a /b". No directories give "".
        String rootPath = "";

        for (int i = 0; i < baseDirectories.size(); i++) {
            rootPath += baseDirectories.get(i).getAbsolutePath();
            if (i < baseDirectories.size() - 1) {
                rootPath += " ";
            }
        }

        return rootPath;
    }

    /* (non-Javadoc)
     * @see com.briviza.ics.util.resource.Resource#initialize()
     */
    @Override
    public void initialize() {
        // nothing to do
    }

    /**
     * As a side effect, a relative hit sets existingBaseDirectory; absolute paths leave it
     * unchanged. A miss logs every path that was tried.
     */
    private boolean doesSingleResourceExist(final String relativeFilePath) {

        boolean result = false;

        final File absoluteResourceFile = new File(relativeFilePath);

        final ArrayList<String> reachedDirectories = new ArrayList<String>();

        if (absoluteResourceFile.isAbsolute()) {
            reachedDirectories.add(absoluteResourceFile.getAbsolutePath());

            if (absoluteResourceFile.isFile()) {
                result = absoluteResourceFile.exists();

            } else {
                result = false;
            }

        } else {

            // With no base directories, a relative path can never match; only the raw path is
            // logged.
            if (baseDirectories.size() == 0) {
                reachedDirectories.add(relativeFilePath);
            }

            for (int i = 0; !result && i < baseDirectories.size(); i++) {
                final File baseDirectory = baseDirectories.get(i);
                final File relativeFile = new File(baseDirectory, relativeFilePath);
                reachedDirectories.add(relativeFile.getAbsolutePath());

                if (relativeFile.exists() && relativeFile.isFile()) {
                    result = true;
                    existingBaseDirectory = baseDirectory;
                }
            }

        }

        if (!result) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_869, ICSMessageInfoRetriever.getInstance(), new Object[] { reachedDirectories
                    .toString() }));
        }

        return result;

    }

    /**
     * Get the resource.
     *
     * @param absolutePathForBlob
     *            The absolute path for the resource.
     *
     * @return the resource or <code>null</code>.
     */
    private File getFile(final String absolutePathForBlob) {

        File file = null;

        // Resolves against existingBaseDirectory, which doesResourceExist set last. The file is
        // checked again because that directory came from the last path that matched.
        if (doesResourceExist(absolutePathForBlob)) {

            final File absolutePathFile = new File(absolutePathForBlob);

            if (absolutePathFile.isAbsolute()) {
                file = absolutePathFile;
            } else {

                final File resourceFile = new File(existingBaseDirectory, absolutePathForBlob);
                if (resourceFile.exists() && resourceFile.isFile()) {
                    file = resourceFile;
                }

            }
        }

        return file;
    }
}
