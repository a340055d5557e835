package com.briviza.ics.document;

import com.briviza.ics.publication.Decorator;
import com.briviza.ics.query.SharedExtendedXQuery;

import java.util.List;
import java.util.Set;

/**
 * Properties of a container as read from the document index file. staticName is the only mutable
 * field, so that a resolved name can replace it later.
 */
public class DocumentProperties
{
   /**
    * Decorators to use for this document when it is published.
    */
   private final List<Decorator> decorators;

   /**
    * Title query to use to display this document in the published books.
    */
   private final SharedExtendedXQuery titleQuery;

   /**
    * Dynamic name query to compute the real name of the container.
    */
   private final SharedExtendedXQuery dynamicName;

   /**
    * Name to give to the container.
    */
   private String staticName;

   /** Default style sheet to use for all files present in container */
   private final String defaultStyleSheet;

   /** The documents visibility flag */
   private final boolean visibility;

   /** The set of additional data configuration */
   private final Set<AdditionalDataConfiguration> additionalDataConfigurations;

   /**
    * Constructor of the {@link DocumentProperties} class.
    * 
    * @param decorators List of decorators to apply for this container.
    * @param name Static name to give to this container.
    * @param dynamicName Query to use in order to retrieve the dynamic name of the container.
    * @param titleQuery Query to use in order to retrieve the title of the container.
    * @param defaultStyleSheet Default style sheet to use for the container.
    * @param visibility Boolean to know if this container is visible.
    * @param additionalDataConfigurations Set containing the additional data configurations, if any.
    */
   public DocumentProperties(final List<Decorator> decorators, final String name,
         final SharedExtendedXQuery dynamicName, final SharedExtendedXQuery titleQuery,
         final String defaultStyleSheet, final boolean visibility,
         final Set<AdditionalDataConfiguration> additionalDataConfigurations)
   {
      this.decorators = decorators;
      // The name parameter becomes the static name. It is kept even when a dynamic name query is
      // also given.
      this.staticName = name;
      this.titleQuery = titleQuery;
      this.dynamicName = dynamicName;
      this.defaultStyleSheet = defaultStyleSheet;
      this.visibility = visibility;
      // May be null when the container has no additional data.
      // getAdditionalDataConfigurations(String) allows for that.
      this.additionalDataConfigurations = additionalDataConfigurations;
   }

   /**
    * Getter for addDataConfigs.
    * 
    * @return a {@link Set} of {@link AdditionalDataConfiguration} containing the addDataConfigs
    */
   public Set<AdditionalDataConfiguration> getAdditionalDataConfigurations()
   {
      return additionalDataConfigurations;
   }

   /**
    * Method called to retrieve the additional data configurations corresponding to a specific node.
    * 
    * @param nodeName the nodeName for additional data.
    * @return the {@link AdditionalDataConfiguration} corresponding to the specified nodeName.
    * <code>null</code> if no additional configuration exist for the specified nodeName.
    */
   public AdditionalDataConfiguration getAdditionalDataConfigurations(String nodeName)
   {
      AdditionalDataConfiguration result = null;

      // A null set is treated as empty, and the lookup then returns null.
      if (this.additionalDataConfigurations != null)
      {
         for (AdditionalDataConfiguration addDataConf : this.additionalDataConfigurations)
         {
            // Every stored configuration needs a non-null node name, or this throws
            // NullPointerException. When names repeat, the first one met in the set's iteration
            // order is returned.
            if (addDataConf.getNodeName().equals(nodeName))
            {
               result = addDataConf;
               break;
            }
         }
      }
      return result;
   }

   /**
    * Method called to retrieve the decorators to apply for this container.
    * 
    * @return a {@link List} of all {@link Decorator} to apply for this container.
    */
   public List<Decorator> getDecorators()
   {
      return decorators;
   }

   /**
    * @return the defaultStyleSheet
    */
   public String getDefaultStyleSheet()
   {
      return defaultStyleSheet;
   }

   /**
    * Return the dynamic extended query to use to get the name of the container.
    * 
    * @return the dynamic name.
    */
   public SharedExtendedXQuery getDynamicName()
   {
      return dynamicName;
   }

   /**
    * Method called to retrieve the name of the container.
    * <p>
    * If the name is dynamic, we must apply an XQuery on the different files present in the
    * container in order to get the name.
    * </p>
    * 
    * @return the static name of the container.
    */
   public String getStaticName()
   {
      return staticName;
   }

   /**
    * Return the title query for this container.
    * <p>
    * This query must be a dynamic query. It can use any files in the container and it can return 
    * null value.
    * </p>
    * 
    * @return the title for this container.
    */
   public SharedExtendedXQuery getTitleQuery()
   {
      return titleQuery;
   }

   /**
    * Method used to know if the name of this container is static or dynamic.
    * 
    * @return true if the name is dynamic, <code>false</code> if it is a static value.
    */
   public boolean isDynamicName()
   {
      boolean isDynamic = false;

      // The name is dynamic exactly when a dynamic name query was given. The presence of a static
      // name plays no part.
      if (dynamicName != null)
      {
         isDynamic = true;
      }
      return isDynamic;
   }

   /**
    * Method used to know if this container is visible to the client application for a 
    * revision.
    * 
    * @return True if this container is visible, <code>false</code> otherwise.
    */
   public boolean isVisibility()
   {
      return this.visibility;
   }

   /**
    * Setter for the static name of this container.
    * 
    * @param staticNameToUse The static name to use.
    */
   public void setStaticName(final String staticNameToUse)
   {
      // Changes the only mutable field. Code that already read the old value is not updated.
      this.staticName = staticNameToUse;
   }
}
