/*
 * Reads two root paths from a properties file in a publication's directory and keeps them on the
 * instance for the getters. Call loadRootPathProperties first: until it finds the file, both
 * getters return null on a fresh instance. If the file is absent, the fields keep whatever they
 * held before. A read failure is logged and rethrown as a PublicationException.
 */
package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.file.PropertyUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class RootPathPropertiesUtil
{
	/**
	 * Name of the file looked up directly inside the publication directory resolved from the
	 * identifier.
	 */
	public static final String ROOT_PATH_FILE = "rootPath.properties";
	/**
	 * Property key whose value is stored in documentRootPath.
	 */
	public static final String DOCUMENT_ROOT_VARIABLE = "document_root";
	/**
	 * Property key whose value is stored in unattachedBlobRootPath.
	 */
	public static final String UNATTACHED_BLOB_ROOT_VARIABLE = "unattached_blob_root";

	private static Logger logger = Logger.getLogger(RootPathPropertiesUtil.class);

	// root path values
	private String documentRootPath;
	/**
	 * Both root paths stay null until loadRootPathProperties finds and reads the file.
	 */
	private String unattachedBlobRootPath;

	/**
	 * @return the document root path value
	 */
	public String getDocumentRootPath()
	{
		return documentRootPath;
	}

	/**
	 * @return the unattached BLOB root path value
	 */
	public String getUnattachedBlobRootPath()
	{
		return unattachedBlobRootPath;
	}

	/**
	 * Load the rootPath.properties file
	 * 
	 * @param publicationIdentifier the identifier of the publication whose directory holds the file.
	 * @throws PublicationException if the file cannot be read.
	 */
	public void loadRootPathProperties(PublicationIdentifier publicationIdentifier) throws PublicationException
	{
		String publicationPath = SettingsResourcesProvider.getPublicationDirectoryPath(publicationIdentifier);
		// For a publication directory /pubs/A on a system where File.separator is '/', this gives
		// /pubs/A/rootPath.properties.
		String filePath = publicationPath + File.separator + ROOT_PATH_FILE;
		File rootPathFile = new File(filePath);

		// load the file into the PropertyUtils
		if (rootPathFile.exists())
		{
			// A missing file is not an error: the method returns normally and leaves both fields
			// unchanged.
			try
			{
				PropertyUtils propertyUtils = new PropertyUtils(rootPathFile.getAbsolutePath());
				documentRootPath = propertyUtils.getValue(DOCUMENT_ROOT_VARIABLE);
				unattachedBlobRootPath = propertyUtils.getValue(UNATTACHED_BLOB_ROOT_VARIABLE);
			}
			catch (IOException e)
			{
				logger.error(new LogMessage(ICSLogEventConstants.LOG_86, ICSMessageInfoRetriever.getInstance(), new Object[] { rootPathFile.getAbsolutePath() }), e);
				Message exceptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(685, rootPathFile.getAbsolutePath()), MessageFactory
						.getInstance().getErrorSolution(685, rootPathFile.getAbsolutePath()));
				// The IOException is passed as the cause, so callers can still see the original
				// read error.
				throw new PublicationException(PublicationException.Error.ROOT_PATH_PROPERTIES_FILE_ERROR, exceptionMessage, e);
			}
		}
	}
}
