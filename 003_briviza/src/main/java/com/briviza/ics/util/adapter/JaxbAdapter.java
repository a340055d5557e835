package com.briviza.ics.util.adapter;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Utility class providing adapter functions to other bundles.
 */
public class JaxbAdapter {
	/**
	 * Logger.
	 */
	private static Logger logger = Logger.getLogger(JaxbAdapter.class);
	
	/**
	 * constructor of the adapter. Protected to avoid it creation.
	 */
	protected JaxbAdapter(){
	}

	/**
	 * Checks if the settings file is present in the publication.
	 * 
	 * @param publicationPath
	 *            a publication
	 * @param settingsFileName
	 *            a settings file
	 * @return {@code true} if the file exists
	 * @throws SettingsException
	 *             if an I/O problem occurs
	 */
	protected boolean doesSettingsExists(final String publicationPath, final String settingsFileName)
			throws SettingsException {
		boolean exist;
		
		// Both branches below resolve against this settings directory.
		final String settingsPathString = SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationPath);
		// Check if the publication is packaged or not
		if (SettingsRules.existsDataSettingsJar(new File(publicationPath, "settings"))) {
			// Packaged publication: the file is looked up inside the data settings jar instead of
			// the folder.
			String jarPathString = SettingsResourcesProvider.getDataSettingsJar(settingsPathString
					.toString());
			try {
				// A jar that cannot be read is reported as SETTINGS_NOT_FOUND with message 613,
				// not as a plain false.
				exist = EncryptedFileUtils.doesResourceExist(jarPathString, settingsFileName);
			} catch (IOException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_46,
						ICSMessageInfoRetriever.getInstance(), new Object[]{settingsFileName, jarPathString}), 
						e);
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(613,
						settingsFileName, jarPathString), MessageFactory.getInstance().getErrorSolution(613));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, msg);
			}
		} else {
			// In not packaged, check the existence of the file "settingsFileName" in the folder "settings"
			File properties = new File(settingsPathString, settingsFileName);
			// Not packaged: only a file check in the settings folder, with no jar involved.
			exist = EncryptedFileUtils.checkFileExists(properties);
		}
		return exist;
	}

	/**
	 * Retrieves the settings object deserialized from the settings file from a given publication. If the
	 * settings properties are ciphered, they will be automatically deciphered.
	 * 
	 * @param filePath
	 *            the filePath to the xsd
	 * @param publicationPath
	 *            a publication
	 * @param settingsFileName
	 *            a settings file
	 * @param clazz
	 *            the clazz of the settings object
	 * @return the settings object deserialized from the settings file
	 * @throws SettingsException
	 *             if an I/O problem occurs or if the JAXB object OR if the settings file is not present
	 */
	protected Object getSettings(final String filePath, String publicationPath, String settingsFileName, final Class<?> clazz)
			throws SettingsException {
		Object settingsField = null;

		final String settingsPath = SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationPath);

		String jarFilePath = null;
		JarFile jfile = null;

		// The jar is opened once here and handed to getSettingsStream. The finally block below
		// closes it whatever the outcome; it stays null for a folder-based publication.
		try {
			// Check if the publication is packaged or not
			if (SettingsRules.existsDataSettingsJar(new File(settingsPath))) {
				jarFilePath = SettingsResourcesProvider.getDataSettingsJar(settingsPath.toString());
				jfile = new JarFile(jarFilePath);
			}
		} catch (IOException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_40,
					ICSMessageInfoRetriever.getInstance(), new Object[]{jarFilePath}), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(609,
					jarFilePath), MessageFactory.getInstance().getErrorSolution(609));
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, msg, new File(jarFilePath));
		}

		InputStream propertiesInStream = null;
		InputStream xsdInStream = null;
		try {
			// A null jar selects the folder read. The caller owns the returned stream and closes
			// it in the finally block.
			propertiesInStream = getSettingsStream(settingsPath, settingsFileName, jarFilePath, jfile);

			// Unmarshall the settings file into the settings object.
			Configuration config = ServiceFactoryImpl.getInstance().getConfiguration();
			// The schema is loaded from the classpath relative to this class. The base URI is
			// passed as the system id so that relative references inside the schema can be
			// resolved.
			xsdInStream = JaxbAdapter.class.getResourceAsStream(filePath);
			// Whether the content is validated against the schema depends only on the
			// configuration flag.
			settingsField = JAXBUtils.unmarshall(propertiesInStream,
					new StreamSource(xsdInStream, ResourceUtils.getBaseURI(filePath)),
					config.isSchemaValidationActivated(),
					clazz);
		} catch (JAXBException e) {
			// Each parse failure gets its own message (610 for JAXB, 611 for SAX, 612 for
			// validation). All three share one log event and SETTINGS_ERROR and keep the cause.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_858,
					ICSMessageInfoRetriever.getInstance(), new Object[]{new File(SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationPath), settingsFileName).getAbsolutePath()}), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(610,
					new File(SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationPath), settingsFileName).getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(610));
			throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, msg, e);
		} catch (SAXException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_858,
					ICSMessageInfoRetriever.getInstance(), new Object[]{new File(SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationPath), settingsFileName).getAbsolutePath()}), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(611,
					new File(SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationPath), settingsFileName).getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(611));
			throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, msg, e);
		} catch (JAXBValidationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_858,
					ICSMessageInfoRetriever.getInstance(), new Object[]{new File(SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationPath), settingsFileName).getAbsolutePath()}), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(612,
					new File(SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationPath), settingsFileName).getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(612));
			throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, msg, e);
		} finally {
			// closeQuietly ignores null and close errors. The streams are closed before the jar
			// they may have been read from.
			IOUtils.closeQuietly(xsdInStream);
			IOUtils.closeQuietly(propertiesInStream);
			if (jfile != null) {
				try {
					jfile.close();
				} catch (IOException e) {
					// A failure to close the jar is only logged, so it never replaces the returned
					// settings or the exception already being thrown.
					logger.error(new LogMessage(ICSLogEventConstants.LOG_75,
							ICSMessageInfoRetriever.getInstance(), null), e);
				}
			}
		}
		return settingsField;
	}

	/**
	 * Opens the settings file, either from the settings jar or from the settings folder.
	 *
	 * @param settingsPath
	 *            the settings directory of the publication
	 * @param settingsFileName
	 *            a settings file
	 * @param jarFilePath
	 *            the path of the settings jar, if any
	 * @param jfile
	 *            the settings jar, or {@code null} if the publication is not packaged
	 * @return the stream of the settings file
	 * @throws SettingsException
	 *             if the settings file cannot be opened
	 */
	private InputStream getSettingsStream(final String settingsPath, final String settingsFileName,
			final String jarFilePath, final JarFile jfile) throws SettingsException {
		InputStream propertiesInStream;
		if (jfile != null) {
			try {
				// The entry is opened through the encryption helper so ciphered settings are read
				// transparently.
				propertiesInStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jfile, settingsFileName);
			} catch (IOException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_46,
						ICSMessageInfoRetriever.getInstance(), new Object[]{settingsFileName, jarFilePath}), e);
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(614,
						settingsFileName, jarFilePath), MessageFactory.getInstance().getErrorSolution(614));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, msg);
			}
			// A null file name is reported as SETTINGS_NOT_FOUND with message 615.
			if (settingsFileName == null) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_46,
						ICSMessageInfoRetriever.getInstance(), new Object[]{settingsFileName, jarFilePath}));
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(615,
						settingsFileName, jarFilePath), MessageFactory.getInstance().getErrorSolution(615));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, msg);
			}
		} else {
			// In not packaged, read the file "settingsFileName" from the folder settings
			File properties = new File(settingsPath, settingsFileName);
			try {
				// Only a missing file is mapped to SETTINGS_NOT_FOUND (message 616). The file may
				// be ciphered and is deciphered while being read.
				propertiesInStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(properties.getAbsolutePath());
			} catch (FileNotFoundException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_859,
						ICSMessageInfoRetriever.getInstance(), new Object[]{properties.getAbsolutePath()}), e);
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(616,
						properties.getAbsolutePath()), MessageFactory.getInstance().getErrorSolution(616));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, msg);
			}
		}
		return propertiesInStream;
	}
}
