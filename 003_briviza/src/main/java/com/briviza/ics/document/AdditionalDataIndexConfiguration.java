package com.briviza.ics.document;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.AdditionalDataIndex;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Reads the additional data index file once, at construction, and groups node configurations by
 * container name. No failure is thrown to the caller: errors are logged at debug level, and
 * isSuccessfullyLoaded stays false. Messages are written under AdditionalDataConfiguration's
 * logger category.
 */
public class AdditionalDataIndexConfiguration
{
   /** the logger. */
   private static final Logger LOGGER = Logger.getLogger(AdditionalDataConfiguration.class);

   /** the additional data configurations per container */
   private final Map<String, Set<AdditionalDataConfiguration>> additionalDataConfigurationsPerContainer;

   /** the additional data index file location in the revision */
   private final String additionalDataIndexFileLocation;

   /** boolean used to know if we are correctly initialized */
   private boolean isSuccessfullyLoaded;

   /** the publication folder */
   private final File publicationFolder;

   /**
    * Default Constructor. It computes the additional data configurations per container.
    * 
    * @param publicationFolder the publication folder.
    * @param additionalDataIndexFileLocation String representing the location of the additional data
    *           XML index file inside publication.
    */
   public AdditionalDataIndexConfiguration(File publicationFolder,
         String additionalDataIndexFileLocation)
   {
      super();
      this.additionalDataIndexFileLocation = additionalDataIndexFileLocation;
      this.publicationFolder = publicationFolder;
      // The map must exist before loading, because loadAdditionalDataIndexConfigurationFile fills
      // it.
      this.additionalDataConfigurationsPerContainer = new HashMap<String, Set<AdditionalDataConfiguration>>();
      this.isSuccessfullyLoaded = false;
      loadAdditionalDataIndexConfigurationFile();
   }

   /**
    * Getter for the additional data configurations per container.
    * 
    * @return a map linking a container name and the list of its additional data configurations.
    */
   public Map<String, Set<AdditionalDataConfiguration>> getAdditionalDataConfigurationsPerContainer()
   {
      // Returns the live map. It is empty when loading failed or the file is absent.
      return additionalDataConfigurationsPerContainer;
   }

   /**
    * Getter for additionalDataIndexFileLocation
    * 
    * @return the additionalDataIndexFileLocation
    */
   public String getAdditionalDataIndexFileLocation()
   {
      return additionalDataIndexFileLocation;
   }

   /**
    * To know if additional data are configured.
    * 
    * @return true if and only if one or more containers are configured.
    */
   public boolean isEnabled()
   {
      // Both conditions are needed. A file that parses but declares no container counts as loaded
      // but not enabled. A failed load leaves the map empty in most paths, but the flag is checked
      // as well.
      return this.isSuccessfullyLoaded && !this.additionalDataConfigurationsPerContainer.isEmpty();
   }

   /**
    * @return the isSuccessfullyLoaded
    */
   public boolean isSuccessfullyLoaded()
   {
      return isSuccessfullyLoaded;
   }

   /**
    * Load the additional data XML file index in order to compute additional data index
    * configurations.
    */
   private void loadAdditionalDataIndexConfigurationFile()
   {
      // Declared outside the try so the finally block can close it even when opening or parsing
      // throws. The close call tolerates null.
      InputStream additionalDataStream = null;
      InputStream schemaStream = null;
      // it can be considered badly loaded
      this.isSuccessfullyLoaded = false;

      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1238, ICSMessageInfoRetriever
               .getInstance(), this.additionalDataIndexFileLocation));
      }

      try
      {
         // Returns null when the file is absent. The method then ends without parsing, and
         // isSuccessfullyLoaded stays false.
         additionalDataStream = SettingsResourcesProvider.getResourceAsStream(this.publicationFolder,
               this.additionalDataIndexFileLocation);

         // If the file exist
         if (additionalDataStream != null)
         {
            // The schema comes from the classpath, not from the publication. Its path is also
            // given as the StreamSource system id so that relative references inside the schema
            // can resolve.
            schemaStream = 
               AdditionalDataIndexConfiguration.class.getResourceAsStream(
                  "/settings-ics/index/additional-data-index.xsd");
            // Validation against the schema runs only when the service configuration enables it.
            // Parse and validation failures reach the JAXBException, SAXException and
            // JAXBValidationException handlers below.
            final AdditionalDataIndex addDataIndex = JAXBUtils.unmarshall(additionalDataStream, 
                  new StreamSource(schemaStream, ResourceUtils.getBaseURI(
                        "/settings-ics/index/additional-data-index.xsd")),
                  ServiceFactoryImpl.getInstance().getConfiguration().isSchemaValidationActivated(),
                  AdditionalDataIndex.class);
            // If the document has the good root
            if ((addDataIndex != null) && (addDataIndex.getContainer() != null))
            {
               // for each container
               for (AdditionalDataIndex.Container container : addDataIndex.getContainer())
               {
                  // we retrieve the container name
                  final String containerName = container.getName();

                  if (LOGGER.isDebugEnabled())
                  {
                     LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1239, ICSMessageInfoRetriever
                           .getInstance(), containerName));
                  }

                  // we look if the map of configurations already contains this key for another
                  // additional data configuration
                  if (!this.additionalDataConfigurationsPerContainer.containsKey(containerName))
                  {
                     // Containers that repeat a name share one set, so their node configurations
                     // are merged rather than replaced.
                     this.additionalDataConfigurationsPerContainer.put(containerName,
                           new HashSet<AdditionalDataConfiguration>());
                  }

                  // we retrieve the additional data configurations set
                  final Set<AdditionalDataConfiguration> additionalDataConfigurations = this.additionalDataConfigurationsPerContainer
                        .get(containerName);

                  // we loop on all additional datas
                  for (AdditionalDataIndex.Container.AdditionalData addData : container.getAdditionalData())
                  {
                     // we retrieve node name
                     final String nodeName = addData.getNodeName();

                     // we create the additional data configuration
                     final AdditionalDataConfiguration addDataConf = new AdditionalDataConfiguration(
                           nodeName);

                     // we loop on keys in order to fill the AdditionalDataConfiguration
                     for (AdditionalDataIndex.Container.AdditionalData.Key key : addData.getKey())
                     {
                        // we retrieve the key name
                        final String keyName = key.getName();

                        // we create the value query
                        final XQuery valueQuery = new XQuery(key.getValue());
                        // Stays null when the key declares no condition. Consumers of
                        // getConditionQuery must handle that.
                        XQuery conditionQuery = null;

                        // we create the condition query
                        if (key.getCondition() != null)
                        {
                           // is present
                           conditionQuery = new XQuery(key.getCondition());
                        }

                        // we add the new additional data Key Configuration
                        addDataConf.addAdditionalDataKeyConfiguration(keyName, conditionQuery,
                              valueQuery);
                     }

                     // The set compares by identity and each addDataConf is a new instance. Two
                     // nodes with the same name in one container are therefore both kept.
                     final boolean added = additionalDataConfigurations.add(addDataConf);
                     if (!added)
                     {
                        if (LOGGER.isDebugEnabled())
                        {
                           LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1240, ICSMessageInfoRetriever
                                 .getInstance(), addDataConf));
                        }
                     }
                     else
                     {
                        LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1241, ICSMessageInfoRetriever
                              .getInstance(), addDataConf, containerName));
                     }
                  }
               }
               // Set only after every container has been read. A root with no container list
               // leaves the flag false, so isEnabled stays false.
               this.isSuccessfullyLoaded = true;

               if (LOGGER.isDebugEnabled())
               {
                  LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1242, 
                                              ICSMessageInfoRetriever.getInstance(),
                                              this.additionalDataIndexFileLocation, 
                                              additionalDataConfigurationsPerContainer));
               }
            }

         }

      }
      catch (IOException ioException)
      {
         // All handlers log at debug level only. With debug off, a failed load is silent, and only
         // isSuccessfullyLoaded or isEnabled shows it.
         if (LOGGER.isDebugEnabled())
         {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_489, ICSMessageInfoRetriever
                  .getInstance(), this.additionalDataIndexFileLocation), ioException);
         }
      }
      catch (SettingsException settingsException)
      {
         if (LOGGER.isDebugEnabled())
         {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_489, ICSMessageInfoRetriever
                  .getInstance(), this.additionalDataIndexFileLocation), settingsException);
         }
      }
      catch (JAXBException jaxbException)
      {
         if (LOGGER.isDebugEnabled())
         {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1243, ICSMessageInfoRetriever
                  .getInstance(), additionalDataIndexFileLocation), jaxbException);
         }
      }
      catch (SAXException saxException)
      {
         if (LOGGER.isDebugEnabled())
         {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1244, ICSMessageInfoRetriever
                  .getInstance(), "/settings-ics/index/additional-data-index.xsd",
                  additionalDataIndexFileLocation), saxException);
         }
      }
      catch (final JAXBValidationException jaxbException)
      {
         if (LOGGER.isDebugEnabled())
         {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1245, ICSMessageInfoRetriever
                  .getInstance(), this.additionalDataIndexFileLocation,
                  "/settings-ics/index/additional-data-index.xsd"), jaxbException);
         }
      }
      finally
      {
         // Runs on every path, including when the file was absent and the stream is null.
         IOUtils.closeQuietly(additionalDataStream);
         IOUtils.closeQuietly(schemaStream);
      }
   }
}
