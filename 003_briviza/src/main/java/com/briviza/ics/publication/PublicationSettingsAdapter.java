/*
 * Reads the publication settings file, publication.xml, and copies its values into a
 * PublicationSettings object. retrieve calls getPublicationSettings, which opens the settings jar
 * in the directory's "settings" subfolder when one exists. It then asks
 * getPublicationSettingsStream for a stream, preferring the loose file and falling back to the jar
 * entry, and unmarshals it against the bundled publication.xsd. Each handled read failure is
 * logged and rethrown as a SettingsException carrying a user message and the file involved. The
 * schema stream, settings stream and jar are closed in a finally block once unmarshalling ends, so
 * the returned binding object no longer depends on them.
 */
package com.briviza.ics.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.data.settings.PublicationSettings;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.Publication;
import com.briviza.ics.binding.PublicationId;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.util.adapter.AdapterUtils;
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
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Adapter for Publication settings.
 */
public final class PublicationSettingsAdapter {

  /**
   * LOGGER.
   */
  private static Logger logger = Logger.getLogger(PublicationSettingsAdapter.class);

  /**
   * Publication settings directory.
   */
  private final File publicationDirectory;

  /**
   * Constructor.
   * 
   * @param publicationDirectory
   *          Publication settings directory.
   */
  public PublicationSettingsAdapter(final File publicationDirectory) {
    super();
    // The directory is stored as given and not checked here, so a missing directory only surfaces
    // in retrieve as a settings-not-found error.
    this.publicationDirectory = publicationDirectory;
  }

  /**
   * Retrieve the Publication settings.
   * 
   * @param publicationSettings
   *          Output publication settings.
   * @throws SettingsException
   *           Exception raised during the parsing.
   */
  public void retrieve(final PublicationSettings publicationSettings) throws SettingsException {
    // The settings are read before any setter runs, so a read failure leaves the output object
    // unchanged.
    Publication publication = getPublicationSettings();

    publicationSettings.setNameSpaces(AdapterUtils.convertBindingNamespaces(publication.getNamespace()));

    List<PublicationId.Key> keys = publication.getKey();
    List<Variable> variables = new ArrayList<Variable>();
    for (PublicationId.Key key : keys) {
      variables.add(new Variable(key.getName(), key.getValue()));
    }

    // The variables built from the key name/value pairs, in the order the XML lists them, are
    // passed both as the identifier and as the descriptor. A publication with no keys gives an
    // empty list.
    publicationSettings.setPublicationIdentifier(new PublicationIdentifier(variables));
    publicationSettings.setPubDescriptor(variables);
    String title = publication.getTitle();
    String issueNumber = publication.getIssueNumber();
    // Access defaults to READ_WRITE when the XML omits it. Otherwise the binding value's toString
    // must match a PublicationAccess constant name, or valueOf throws an IllegalArgumentException,
    // which is not turned into a SettingsException.
    PublicationManager.PublicationAccess access = PublicationManager.PublicationAccess.READ_WRITE;
    if (publication.getAccess() != null) {
      access = PublicationManager.PublicationAccess.valueOf(publication.getAccess().toString());
    }

    String lang = publication.getLanguage();

    // Title and issue number are stored as XQuery objects rather than as plain strings.
    publicationSettings.setPublicationTitle(new XQuery(title));
    publicationSettings.setPublicationIssueNumber(new XQuery(issueNumber));
    publicationSettings.setGenerationMode(access);
    publicationSettings.setLanguage(lang);
  }

  /**
   * Get the publication settings Binding Object.
   * 
   * @return Publication settings.
   * @throws SettingsException
   *           Unexpected exception raised while reading the Publication settings.
   */
  private Publication getPublicationSettings() throws SettingsException {
    InputStream publicationFis = null;
    String publicationSettingsJar = null;
    // Look for (and use if exists) the java jar for the settings
    StringBuilder sb = new StringBuilder(publicationDirectory.getAbsolutePath());
    // The jar lookup and the loose-file lookup both use <publicationDirectory>/settings with the
    // platform separator; for example, /data/pub1 gives /data/pub1/settings.
    sb.append(File.separatorChar).append("settings");
    // Stays null when there is no settings jar. getPublicationSettingsStream then relies on the
    // loose file only, and the finally block has no jar to close.
    JarFile jarFile = null;

    try {
      if (SettingsRules.existsDataSettingsJar(new File(sb.toString()))) {
        publicationSettingsJar = SettingsResourcesProvider.getDataSettingsJar(sb.toString());

        // Load the correspondent jar
        jarFile = new JarFile(publicationSettingsJar);
      }
    } catch (IOException e) {
      // An I/O error while locating or opening the jar aborts the read before any stream is
      // opened, so nothing needs closing on this path.
      logger.error(
          new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(),
              publicationSettingsJar), e);

      Message message =
          new Message(MessageFactory.getInstance().getErrorMessage(
              462,
              publicationSettingsJar), MessageFactory.getInstance().getErrorSolution(
              462));

      throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, new File(
          publicationSettingsJar));
    }
    // Declared outside the try so the finally block can close it whichever way the try exits.
    InputStream xsdIs = null;
    try {
      publicationFis = getPublicationSettingsStream(sb.toString(), publicationSettingsJar, jarFile);
      // The schema comes from the classpath. The base URI given to StreamSource lets relative
      // references inside the schema resolve.
      xsdIs = PublicationSettingsAdapter.class.getResourceAsStream("/settings-ics/publication/publication.xsd");
      // Retrieve validation activation
      Configuration configuration = ServiceFactoryImpl.getInstance().getConfiguration();

      // Schema validation runs only when the configuration enables it, and the flag is read on
      // every call. Returning from inside the try still runs the finally block, so the streams and
      // jar are closed after unmarshalling completes.
      return JAXBUtils.unmarshall(publicationFis,
          new StreamSource(xsdIs, ResourceUtils.getBaseURI("/settings-ics/publication/publication.xsd")),
          configuration.isSchemaValidationActivated(), Publication.class);
    } catch (JAXBException e) {
      // The XML is not well-formed.
      logger.error(
          new LogMessage(ICSLogEventConstants.LOG_582, ICSMessageInfoRetriever.getInstance(),
              "publication.xml"), e);

      // JAXBException and SAXException share the log event, error type and file, and differ only
      // in the message code (786 or 787).
      Message message =
          new Message(MessageFactory.getInstance().getErrorMessage(
              786,
              "publication.xml"), MessageFactory.getInstance().getErrorSolution(
              786));

      throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, message, e, new File(
          "publication.xml"));
    } catch (SAXException e) {
      // The XML is not well-formed.
      logger.error(
          new LogMessage(ICSLogEventConstants.LOG_582, ICSMessageInfoRetriever.getInstance(),
              "publication.xml"), e);

      Message message =
          new Message(MessageFactory.getInstance().getErrorMessage(
              787,
              "publication.xml"), MessageFactory.getInstance().getErrorSolution(
              787));

      throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, message, e, new File(
          "publication.xml"));
    } catch (JAXBValidationException e) {
      // The file does not respect the XML Schema.
      logger.error(
          new LogMessage(ICSLogEventConstants.LOG_581, ICSMessageInfoRetriever.getInstance(),
              "publication.xml"), e);

      // A schema violation uses its own log event, LOG_581, and unlike the other parse errors
      // passes the file name to the solution text as well.
      Message message =
          new Message(MessageFactory.getInstance().getErrorMessage(
              788,
              "publication.xml"), MessageFactory.getInstance().getErrorSolution(
              788,
              "publication.xml"));

      throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, message, e, new File(
          "publication.xml"));
    } finally {
      // closeQuietly accepts null, so cleanup also works when an exception was thrown before a
      // stream was assigned.
      IOUtils.closeQuietly(xsdIs);
      IOUtils.closeQuietly(publicationFis);
      if (jarFile != null) {
        try {
          // A failure closing the jar is only logged, so it never replaces the returned object or
          // an exception already thrown.
          jarFile.close();
        } catch (IOException e) {
          logger.error(
              new LogMessage(ICSLogEventConstants.LOG_75, ICSMessageInfoRetriever.getInstance(),
                  (Object[]) null), e);
        }
      }
    }

  }

  /**
   * Open the publication settings file, from the settings directory if present, otherwise from the
   * settings jar.
   * 
   * @param publicationPath
   *          Settings directory path.
   * @param publicationSettingsJar
   *          Settings jar path, may be null.
   * @param jarFile
   *          Settings jar, may be null.
   * @return Stream on the publication settings file.
   * @throws SettingsException
   *           If the file cannot be reached.
   */
  private InputStream getPublicationSettingsStream(final String publicationPath,
      final String publicationSettingsJar, final JarFile jarFile) throws SettingsException {
    // The loose file wins: if <settings>/publication.xml exists, the jar is not read even when it
    // was opened.
    File file = new File(publicationPath, "publication.xml");
    InputStream publicationFis = null;
    final boolean existsFile = EncryptedFileUtils.checkFileExists(file);
    if (existsFile) {
      try {
        publicationFis =
            EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(file.getAbsolutePath());
      } catch (FileNotFoundException e) {
        // Failing to open a file that passed the existence check is reported with code 463. Code
        // 465 is kept for the case where the file was absent at the check.
        logger.error(
            new LogMessage(ICSLogEventConstants.LOG_92, ICSMessageInfoRetriever.getInstance(), file
                .getAbsolutePath()), e);

        Message message =
            new Message(MessageFactory.getInstance().getErrorMessage(
                463,
                file.getAbsolutePath()), MessageFactory.getInstance().getErrorSolution(
                463));

        throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, file);
      }

    } else {
      // From Java JAR File
      if (jarFile != null) {
        try {
          publicationFis =
              EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jarFile,
                  "publication.xml");
        } catch (IOException e) {
          // An I/O failure while reading the jar entry is reported with code 464 and points at the
          // jar path rather than the loose file.
          logger.error(
              new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(),
                  publicationSettingsJar), e);

          Message message =
              new Message(MessageFactory.getInstance().getErrorMessage(
                  464,
                  publicationSettingsJar), MessageFactory.getInstance().getErrorSolution(
                  464));

          throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message,
              new File(publicationSettingsJar));
        }
        // A null stream is treated as the entry being absent from the jar, reported with code 789
        // naming both the file and the jar.
        if (publicationFis == null) {
          // No publication file within the jar
          logger.error(
              new LogMessage(ICSLogEventConstants.LOG_46, ICSMessageInfoRetriever.getInstance(),
                  "publication.xml", publicationSettingsJar));

          Message message =
              new Message(MessageFactory.getInstance().getErrorMessage(
                  789,
                  "publication.xml", publicationSettingsJar),
                  MessageFactory.getInstance().getErrorSolution(
                      789));

          throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message,
              new File(publicationSettingsJar));
        }
      } else {
        // No publication file and no settings jar
        logger.error(new LogMessage(ICSLogEventConstants.LOG_92,
            ICSMessageInfoRetriever.getInstance(), file.getAbsolutePath()));

        // Neither a loose file nor a jar was found, so the error names the expected loose-file
        // path and is logged without a cause, since no exception occurred.
        Message message =
            new Message(MessageFactory.getInstance().getErrorMessage(
                465,
                file.getAbsolutePath()), MessageFactory.getInstance().getErrorSolution(
                465));

        throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, file);
      }
    }
    // This return is reached only with a non-null stream, because each failing branch throws. The
    // caller owns the stream and closes it.
    return publicationFis;
  }
}
