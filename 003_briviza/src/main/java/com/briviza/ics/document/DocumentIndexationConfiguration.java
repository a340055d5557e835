package com.briviza.ics.document;

import com.briviza.pdom.configuration.enums.ECompressionLevel;

/**
 * Groups the compression, full-text, structural and additional-data settings used for indexing. It
 * holds the sub-configurations by reference and performs no validation.
 */
public class DocumentIndexationConfiguration
{
   /** Level of compression to use for the indexation files. */
   private final ECompressionLevel compressionLevel;

   /** Additional data indexation configuration. */
   private final AdditionalDataIndexConfiguration additionalDataIndexConfiguration;

   /** Full text search indexation configuration. */
   private final FullTextIndexationConfiguration fullTextConfiguration;

   /** the number of indexation threads */
   private final int nbIndexationThreads;

   /** Structural indexation configuration. */
   private final StructuralIndexationConfiguration structuralConfiguration;

   /**
    * Default constructor for DocumentIndexationConfiguration. Here we are setting all the
    * configuration to use for the index.
    * 
    * @param compressionLevel the level of compression for indexation files.
    * @param fullTextConfiguration the sub-configuration for full text indexation.
    * @param structuralConfiguration the sub-configuration for structural indexation.
    * @param additionalDataIndexConfiguration the additional data indexation configuration.
    * @param nbIndexationThreads the number of indexation threads
    */
   public DocumentIndexationConfiguration(final ECompressionLevel compressionLevel,
         final FullTextIndexationConfiguration fullTextConfiguration,
         final StructuralIndexationConfiguration structuralConfiguration,
         final AdditionalDataIndexConfiguration additionalDataIndexConfiguration, final int nbIndexationThreads)
   {
      this.compressionLevel = compressionLevel;
      this.fullTextConfiguration = fullTextConfiguration;
      this.structuralConfiguration = structuralConfiguration;
      // This object is already loaded when it arrives here, because its constructor reads the
      // index file. Check isEnabled before using its map.
      this.additionalDataIndexConfiguration = additionalDataIndexConfiguration;
      // Stored as given. Zero or negative values are not rejected here.
      this.nbIndexationThreads = nbIndexationThreads;
   }

   /**
    * Getter for additional data index configuration.
    * 
    * @return additional data index configuration.
    */
   public AdditionalDataIndexConfiguration getAdditionalDataIndexConfiguration()
   {
      return additionalDataIndexConfiguration;
   }

   /**
    * Getter for compression level.
    * 
    * @return the compression level.
    */
   public ECompressionLevel getCompressionLevel()
   {
      return compressionLevel;
   }

   /**
    * Getter for full text configuration.
    * 
    * @return the full text configuration.
    */
   public FullTextIndexationConfiguration getFullTextConfiguration()
   {
      return fullTextConfiguration;
   }

   /**
    * Getter for the number of indexation threads.
    * @return the number of indexation threads.
    */
   public int getNbIndexationThreads()
   {
      return this.nbIndexationThreads;
   }

   /**
    * Getter for structural configuration.
    * 
    * @return the structural configuration.
    */
   public StructuralIndexationConfiguration getStructuralConfiguration()
   {
      return structuralConfiguration;
   }
}
