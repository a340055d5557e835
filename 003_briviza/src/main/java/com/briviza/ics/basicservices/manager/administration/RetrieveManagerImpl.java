/*
 * Opens the settings resources of one publication and reports their file properties. Each lookup
 * first resolves the publication through the service factory and refuses it when its status is
 * CORRUPTED. It then maps the resource key to a relative path through the cached application
 * settings and joins that path to the application settings directory. getResource opens the
 * resulting file as a stream, while getResourceProperties only reads its modification time and
 * size. Both methods log and throw a PublicationException when the factory knows no publication
 * for the identifier.
 */
package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.interfaces.data.administration.ResourceProperties;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.RetrieveSettingsException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.RetrieveManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Class RetrieveManagerImpl.
 * 
 */
public final class RetrieveManagerImpl extends AdministrationManager implements RetrieveManager {

   /** Logger. */
   private static Logger logger = Logger.getLogger(RetrieveManagerImpl.class);

   /** The identifier. */
   private final PublicationIdentifier publicationIdentifier;

   /**
    * Set at construction and only handed back by getSession; neither lookup uses it.
    */
   private final Session session;

   /**
    * Constructor.
    * 
    * @param publicationIdentifier
    *           (identifier of the publication)
    * @param session
    *           the session
    */
   public RetrieveManagerImpl(PublicationIdentifier publicationIdentifier, Session session) {
      super();
      this.publicationIdentifier = publicationIdentifier;
      this.session = session;
   }

   /**
    * Both lookups use this identifier to resolve the publication, read the settings and fill log
    * and error messages.
    */
   public PublicationIdentifier getPublicationIdentifier() {
      return publicationIdentifier;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.briviza.ics.basicservices.interfaces.manager.administration.RetrieveManager#getResource(java.lang.String)
    */
   @Override
   // To suppress PMD false positive (Disable this warning: use try-with resources)
   @SuppressWarnings("PMD.CloseResource")
   public InputStream getResource(String resourceKey)
         throws RetrieveSettingsException, SettingsException, PublicationException {
      // Stays null only until the open succeeds, because every other path through the method
      // throws.
      InputStream resource = null;
      ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
      // A null result means the factory knows no publication for this identifier and leads to the
      // UNKNOWN_PUBLICATION branch after this block.
      Publication publication = serviceFactory.getPublication(this.getPublicationIdentifier());
      if ((publication != null)) {
         // Check the publication status
         final PublicationManager.PublicationStatus publicationStatus = publication.getStatus();
         // Only CORRUPTED is rejected here, so any other status lets the lookup go on, even though
         // the solution message names VALID.
         if (PublicationManager.PublicationStatus.CORRUPTED.equals(publicationStatus)) {
            // if settings are corrupted the service can't be processed
            // --> log
            logger.error(new LogMessage(ICSLogEventConstants.LOG_19, ICSMessageInfoRetriever.getInstance(),
                  new Object[] { this.getPublicationIdentifier().getIdentifier(), publicationStatus.name() }));
            // --> error message
            Message errorMessage = new Message(
                  MessageFactory.getInstance().getErrorMessage(136, this.getPublicationIdentifier().getIdentifier(),
                        publicationStatus.name()),
                  MessageFactory.getInstance().getErrorSolution(136,
                        PublicationManager.PublicationStatus.VALID.name()));
            throw new PublicationException(PublicationException.Error.ERROR_STATUS, errorMessage);
         }
         try {
            // Paths come from the settings cache held by the factory, not from a fresh read of
            // disk, and map each resource key to a path relative to the settings directory.
            Map<String, String> resourcesRelPaths = serviceFactory.getSettingsCache()
                  .getApplicationSettings(this.publicationIdentifier).getResources();
            // resources
            String resourcesSettingsDir = SettingsResourcesProvider
                  .getApplicationSettingsDirectoryPath(this.publicationIdentifier);
            // Map.get gives null for a key absent from the settings, and string concatenation
            // below turns that null into the text null.
            String resourceRelPath = resourcesRelPaths.get(resourceKey);
            // For example, a directory /s/app and a relative path img/logo.png give /s/app, then
            // the platform separator, then img/logo.png.
            String resourcePath = resourcesSettingsDir + File.separator + resourceRelPath;
            // The stream is returned open, so the caller owns it and must close it.
            resource = new FileInputStream(resourcePath);
         } catch (FileNotFoundException e) {
            // --> error message
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(135, resourceKey),
                  MessageFactory.getInstance().getErrorSolution(135));
            // Only a file that cannot be opened reaches here; the original exception is kept as
            // the cause and the key is passed along for reporting.
            throw new RetrieveSettingsException(RetrieveSettingsException.Error.KEY_NOT_FOUND, errorMessage, e,
                  resourceKey);
         }
         // The guard skips building the debug message when debug logging is off.
         if (logger.isDebugEnabled()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_219, ICSMessageInfoRetriever.getInstance(),
                  new Object[] { resourceKey }));
         }
         return resource;
      }
      // Reached only when the factory returned no publication for the identifier.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_218, ICSMessageInfoRetriever.getInstance(),
            new Object[] { this.getPublicationIdentifier().getIdentifier() }));
      Message errorMessage = new Message(MessageFactory.getInstance()
            .getErrorMessage(137, this.getPublicationIdentifier().getIdentifier()),
            MessageFactory.getInstance().getErrorSolution(137));
      throw new PublicationException(PublicationException.Error.UNKNOWN_PUBLICATION, errorMessage);
   }

   /**
    * Repeats the publication and status checks of getResource but never opens the file, so no
    * FileNotFoundException can occur and no try block is needed.
    */
   @Override
   public ResourceProperties getResourceProperties(String resourceKey)
         throws SettingsException, PublicationException {
      // The status checks below must pass before this is set, because the path depends on the
      // publication's settings.
      File resourceFile = null;
      ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
      Publication publication = serviceFactory.getPublication(this.getPublicationIdentifier());
      if ((publication != null)) {
         // Check the publication status
         final PublicationManager.PublicationStatus publicationStatus = publication.getStatus();
         if (PublicationManager.PublicationStatus.CORRUPTED.equals(publicationStatus)) {
            // if settings are corrupted the service can't be processed
            // --> log
            logger.error(new LogMessage(ICSLogEventConstants.LOG_19, ICSMessageInfoRetriever.getInstance(),
                  new Object[] { this.getPublicationIdentifier().getIdentifier(), publicationStatus.name() }));
            // --> error message
            Message errorMessage = new Message(
                  MessageFactory.getInstance().getErrorMessage(138, this.getPublicationIdentifier().getIdentifier(),
                        publicationStatus.name()),
                  MessageFactory.getInstance().getErrorSolution(138,
                        PublicationManager.PublicationStatus.VALID.name()));
            // A corrupted publication stops the call before its settings are read.
            throw new PublicationException(PublicationException.Error.ERROR_STATUS, errorMessage);
         }
         Map<String, String> resourcesRelPaths = serviceFactory.getSettingsCache()
               .getApplicationSettings(this.publicationIdentifier).getResources();
         // resources
         String resourcesSettingsDir = SettingsResourcesProvider
               .getApplicationSettingsDirectoryPath(this.publicationIdentifier);
         // As in getResource, a key missing from the map gives null, which is joined into the path
         // as text.
         String resourceRelPath = resourcesRelPaths.get(resourceKey);
         resourceFile = new File(resourcesSettingsDir + File.separator + resourceRelPath);
         // File.lastModified and File.length return 0 for a file that does not exist, so a missing
         // file yields properties with time 0 and size 0 instead of an error.
         final ResourceProperties resourceProperties = new ResourceProperties(resourceFile.lastModified(),
               resourceFile.length(), resourceKey);
         if (logger.isDebugEnabled()) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_220, ICSMessageInfoRetriever.getInstance(),
                  new Object[] { resourceKey }));
         }
         // Returned only after the status check passed and the properties were built.
         return resourceProperties;
      }
      // Reached only when the publication lookup returned null.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_218, ICSMessageInfoRetriever.getInstance(),
            new Object[] { this.getPublicationIdentifier().getIdentifier() }));
      Message errorMessage = new Message(MessageFactory.getInstance()
            .getErrorMessage(139, this.getPublicationIdentifier().getIdentifier()),
            MessageFactory.getInstance().getErrorSolution(139));
      throw new PublicationException(PublicationException.Error.UNKNOWN_PUBLICATION, errorMessage);
   }

   /**
    * Returns the session given at construction, unchanged.
    */
   @Override
   public Session getSession() {
      return this.session;
   }
}
