package com.briviza.ics.document;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Configuration of one additional-data node: its node name plus the key configurations read for it
 * from the additional data index file. Neither this class nor its inner class overrides equals or
 * hashCode, so the sets holding them compare entries by identity.
 */
public class AdditionalDataConfiguration implements Comparable<AdditionalDataConfiguration>
{
   /**
    * Non-static inner class, so every instance is bound to an enclosing
    * AdditionalDataConfiguration. Code outside that class needs an outer instance to create one.
    */
   public class AdditionalDataKeyConfiguration implements Comparable<AdditionalDataKeyConfiguration>
   {

      /** the condition query */
      private final XQuery conditionQuery;

      /** the key name */
      private final String keyName;

      /** the value query */
      private final XQuery valueQuery;

      /**
       * Default Constructor.
       * 
       * @param keyName the key name
       * @param conditionQuery the condition query
       * @param valueQuery the value query
       */
      public AdditionalDataKeyConfiguration(final String keyName, final XQuery conditionQuery,
            final XQuery valueQuery)
      {
         super();
         this.keyName = keyName;
         // conditionQuery is null when the key has no condition in the index file. valueQuery is
         // always built there.
         this.conditionQuery = conditionQuery;
         this.valueQuery = valueQuery;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public int compareTo(AdditionalDataKeyConfiguration addDataKeyConf)
      {
         int comp = 0;
         // The same instance compares as 0 without reading keyName.
         if (addDataKeyConf != this)
         {
            // Compares the argument's name to this one, which reverses natural String order, so
            // sorted collections list keys descending. A null keyName on either side throws
            // NullPointerException.
            comp = addDataKeyConf.keyName.compareTo(this.keyName);
         }
         return comp;
      }

      /**
       * Getter for the condition query.
       * 
       * @return the condition query.
       */
      public XQuery getConditionQuery()
      {
         return conditionQuery;
      }

      /**
       * Getter for the key name.
       * 
       * @return a String representing the key name.
       */
      public String getKeyName()
      {
         return keyName;
      }

      /**
       * Getter for the value query.
       * 
       * @return the value query.
       */
      public XQuery getValueQuery()
      {
         return valueQuery;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public String toString()
      {
         return "AdditionalDataKeyConfiguration [keyName=" + keyName + ", conditionQuery="
               + conditionQuery + ", valueQuery=" + valueQuery + "]";
      }
   }

   /** The logger. */
   private static final Logger LOGGER = Logger.getLogger(AdditionalDataConfiguration.class);

   /** additional data key configurations */
   private final Set<AdditionalDataKeyConfiguration> additionalDataKeyConfigurations;

   /** the node name */
   private final String nodeName;

   /**
    * Default Constructor.
    * 
    * @param nodeName the node name.
    */
   public AdditionalDataConfiguration(String nodeName)
   {
      this.nodeName = nodeName;
      // A HashSet has no iteration order, and entries are compared by identity. Two keys with the
      // same name are both kept.
      this.additionalDataKeyConfigurations = new HashSet<AdditionalDataConfiguration.AdditionalDataKeyConfiguration>();
   }

   /**
    * Method called to add an additional data key configuration.
    * 
    * @param keyName the key name
    * @param conditionQuery the condition query
    * @param valueQuery the value query
    */
   public void addAdditionalDataKeyConfiguration(String keyName, XQuery conditionQuery,
         XQuery valueQuery)
   {
      final AdditionalDataKeyConfiguration addDataKeyConf = new AdditionalDataKeyConfiguration(
            keyName, conditionQuery, valueQuery);
      final boolean added = this.additionalDataKeyConfigurations.add(addDataKeyConf);
      if (!added)
      {
         // The guard avoids building the LogMessage when debug logging is off.
         if (LOGGER.isDebugEnabled())
         {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1237, ICSMessageInfoRetriever
                  .getInstance(), addDataKeyConf));
         }
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int compareTo(AdditionalDataConfiguration addDataConf)
   {
      int comp = 0;
      if (addDataConf != this)
      {
         // Reversed order, as in the key comparison: nodes sort by descending name. A null
         // nodeName throws NullPointerException.
         comp = addDataConf.nodeName.compareTo(this.nodeName);
      }
      return comp;
   }

   /**
    * Getter for additional data key configurations.
    * 
    * @return a {@link Set} containing the additional data key configurations.
    */
   public Set<AdditionalDataKeyConfiguration> getAdditionalDataKeyConfigurations()
   {
      // Returns the live set, so changes made by callers affect this configuration.
      return additionalDataKeyConfigurations;
   }

   /**
    * Getter for a specific additional data key configuration.
    * 
    * @param keyName the additional data configuration key name.
    * @return the additional data key configuration.
    */
   public AdditionalDataKeyConfiguration getAdditionalDataKeyConfigurations(String keyName)
   {
      // Returns null when no key matches. When several keys share the name, the first one met in
      // the set's unspecified iteration order wins. A stored key with a null name throws
      // NullPointerException here.
      AdditionalDataKeyConfiguration result = null;

      // we parse all additional data key configuration from table
      for (AdditionalDataKeyConfiguration addDataKeyConf : this.additionalDataKeyConfigurations)
      {
         // if we have the good name
         if (addDataKeyConf.getKeyName().equals(keyName))
         {
            // we return this additionalDataKeyConfiguration
            result = addDataKeyConf;
            break;
         }
      }
      return result;
   }

   /**
    * Getter for the node name.
    * 
    * @return a String representing the node name.
    */
   public String getNodeName()
   {
      return nodeName;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString()
   {
      return "AdditionalDataConfiguration [nodeName=" + nodeName
            + ", additionalDataKeyConfigurations=" + additionalDataKeyConfigurations + "]";
   }

}
