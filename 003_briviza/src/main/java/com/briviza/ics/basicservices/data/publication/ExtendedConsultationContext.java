package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationContext;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.document.Container;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The ConsultationContext class extended for internal use.
 */
public class ExtendedConsultationContext extends ConsultationContext
{
   /**
    * Accept the object serialization over different versions of this class.
    */
   private static final long serialVersionUID = 8878664330663951587L;

   /**
    * The logger of this class.
    */
   private static Logger logger = Logger
      .getLogger(ExtendedConsultationContext.class);

   /**
    * Cache associated with the consultation context for the title defined in the data settings.
    * The value is calculated on the first request.
    */
   protected String title;

   /**
    * List of containers associated with this consultation context.
    */
   private transient List<Container> containers;

   /**
    * Query to retrieve the publication title.
    */
   private final SharedExtendedXQuery titleQuery;

   /**
    * Constructor.
    * @param pIdentifier the consultation context identifier.
    * @param pTitleQuery the query to retrieve the publication title.
    * @param pContainers the list of containers associated with the consultation context.
    * @param pUsageClassLoader the UsageClassLoader to find the query result declaration used.
    */
   public ExtendedConsultationContext(final ConsultationContextIdentifier pIdentifier, final SharedExtendedXQuery pTitleQuery,
         final List<Container> pContainers, final ClassLoader pUsageClassLoader)
   {
      // The parent only receives the query text. The query object itself is kept for evaluation.
      super(pIdentifier, pTitleQuery.getQuery());
      titleQuery = pTitleQuery;

      // The list reference is stored as given. The field is transient, so deserialization does not
      // restore it.
      containers = pContainers;
   }

   /**
    * Check if a container is associated with this consultation context.
    * @param pContainerName the container name.
    * @return true if the container is associated with this consultation context.
    */
   public boolean isContainerReferencedByConsultationContext(final String pContainerName)
   {
      boolean isReference = false;

      // Linear scan by container name that stops at the first match. Names are compared with
      // equals, so a null pContainerName never matches.
      for (int i = 0; !isReference && i < containers.size(); i++)
      {
         final Container container = containers.get(i);
         if (container.getName().equals(pContainerName))
         {
            isReference = true;
         }
      }

      return isReference;
   }

   /**
    * Retrieve the {@link List} of {@link Container} associated to this consultation context.
    *
    * @return a {@link List} of {@link Container}.
    */
   public List<Container> getContainers()
   {
      return this.containers;
   }

   /**
    * Return the consultation context title taken from the settings.
    * @param pPublicationIdentifier The publication identifier.
    * @return the title query result.
    * @throws PublicationException
    *             Thrown when the publication is not valid.
    * @throws SettingsException
    *             Thrown when an error occurs during settings consultation or initialization.
    */
   @Override
   public final String getTitle(final PublicationIdentifier pPublicationIdentifier) throws PublicationException,
          SettingsException
   {
      // Validity is checked on every call, even when the title is already cached, so an invalid
      // publication always raises PublicationException.
      checkPublicationValid(pPublicationIdentifier);

      // The title is evaluated on the first call and kept after that. A null result is not kept,
      // so the query runs again next time. A cached title is returned whatever identifier later
      // calls pass.
      if (title == null)
      {
         title = evaluateXQuery(pPublicationIdentifier);
      }

      return title;
   }

   /**
    * Throw an exception if the publication is not valid.
    * @param pPublicationIdentifier The publication identifier.
    * @throws PublicationException
    *             Thrown when the publication is not valid.
    */
   private void checkPublicationValid(final PublicationIdentifier pPublicationIdentifier) throws PublicationException
   {
      // The status is fetched through the service factory on each call. It is not cached.
      final PublicationManager.PublicationStatus publicationStatus = ServiceFactoryImpl.getInstance().getPublication(
            pPublicationIdentifier).getPublicationMetaInformation().getPublicationStatus();

      if (!PublicationManager.PublicationStatus.VALID
            .equals(publicationStatus))
      {
         // Log 33: The consultation is not allowed, because the publication is not valid.
         final LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_33, ICSMessageInfoRetriever.getInstance(),
            null);
         logger.error(logMessage);

         // Log event 33 and message code 28 describe the same condition.
         final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(28),
               MessageFactory.getInstance().getErrorSolution(28));
         throw new PublicationException(PublicationException.Error.NOT_VALID, errorMessage);
      }
   }

   /**
    * Evaluate the consultation context title contained in data-settings.xml.
    * @param pPublicationIdentifier The publication identifier.
    * @return the title query result.
    * @throws SettingsException
    *             Thrown when an XQuery in data-settings.xml fails.
    */
   private String evaluateXQuery(final PublicationIdentifier pPublicationIdentifier) throws SettingsException
   {
      String result = null;

      try
      {
         // Evaluated with the publication identifier as its only input. The result is cast to
         // String.
         result = (String) titleQuery.evaluateSingle(pPublicationIdentifier, null, null);
      }
      catch (final XQueryException e)
      {
         // Log 34: The {0} XQuery contained in data-settings.xml has failed.
         final LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_34, ICSMessageInfoRetriever.getInstance(),
               new Object[]{titleQuery.getQuery()});
         logger.error(logMessage, e);

         // 683 The {0} XQuery contained in {1} has failed.
         final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(683,
            titleQuery.getQuery()), MessageFactory.getInstance().getErrorSolution(683, "data-settings.xml"));
         // Message code 683 names data-settings.xml as the file holding the failing query.
         throw new SettingsException(SettingsException.Error.SETTINGS_QUERY_EXEC_ERROR, errorMessage);
      }

      return result;
   }


}
