package com.briviza.ics.document;

/**
 * Structural indexing settings, all fixed at construction.
 */
public class StructuralIndexationConfiguration
{
   /** Location of the attribute case file. */
   private final String attributeCaseLocation;

   /** Location of the exclusion list. */
   private final String exclusionListLocation;

   /** Maximum length of value for structural indexation. */
   private final int maximumLength;

   /** Is id indexed */
   private final boolean idIndexed;

   /**
    * Default constructor for structural indexation.
    * 
    * @param idIndexed Indicates whether or not the id should be indexed.
    * @param attributeCaseLocation Location of the attribute case file.
    * @param exclusionListLocation Location of the exclusion file.
    * @param maximumLength Maximum length of value for structural indexation.
    */
   public StructuralIndexationConfiguration(final boolean idIndexed,
         final String attributeCaseLocation, final String exclusionListLocation,
         final int maximumLength)
   {
      // Constructor order: idIndexed, attribute case file, exclusion list, maximum length.
      this.idIndexed = idIndexed;
      this.attributeCaseLocation = attributeCaseLocation;
      this.exclusionListLocation = exclusionListLocation;
      // Stored as given. Zero or negative lengths are not rejected here.
      this.maximumLength = maximumLength;
   }

   /**
    * Getter for attribute case location.
    * 
    * @return the attribute case location.
    */
   public String getAttributeCaseLocation()
   {
      return attributeCaseLocation;
   }

   /**
    * Getter for exclusion list location.
    * 
    * @return the exclusion list location.
    */
   public String getExclusionListLocation()
   {
      return exclusionListLocation;
   }

   /**
    * Getter for maximum length.
    * 
    * @return the maximum length.
    */
   public int getMaximumLength()
   {
      return maximumLength;
   }

   /**
    * Accessor used to know if the id should be indexed.
    * 
    * @return <code>true</code> if the id should be indexed, <code>false</code> otherwise.
    */
   public boolean isIdIndexed()
   {
      return this.idIndexed;
   }
}
