package com.briviza.ics.document;

/**
 * Full-text indexing settings, fixed at construction except for the tokenizer. tokenizerClass is
 * the binding type com.briviza.ics.binding.ClassDescriptor, not ClassDescriptor from this package.
 * The fully qualified name keeps the two apart.
 */
public class FullTextIndexationConfiguration
{
   /** Should the files be indexed? */
   private final boolean enabled;

   /** Should the index use stemming method? */
   private final boolean stemming;

   /** Maximum size of accepted words. */
   private final int wordMaxSize;

   /** Minimum size of accepted words. */
   private final int wordMinSize;

   /** Should the text be case sensitive? */
   private final boolean caseSensitive;

   /** Should the text be diacritics sensitive? */
   private final boolean diacriticsSensitivity;

   /** Location of the GO list file. */
   private final String goListLocation;

   /**
    * Location of the stop list file.
    */
   private final String stopListLocation;

   /**
    * Location of the text exclusion file.
    */
   private final String textExclusionLocation;

   /**
    * Description of the tokenizer class.
    */
   private com.briviza.ics.binding.ClassDescriptor tokenizerClass;

   /**
    * Defines the location of the attributes case file.
    */
   private final String attributesFileLocation;

   /**
    * Default constructor for full text indexation configuration.
    * 
    * @param stemming True if stemming should be applied.
    * @param wordMinSize the minimal size of word to index.
    * @param wordMaxSize the maximal size of word to index.
    * @param caseSensitive True if the analysis should be case sensitive.
    * @param diacriticsSensitivity True if the analysis should be diacritics sensitive.
    * @param goListLocation the go list file location.
    * @param stopListLocation the stop list file location.
    * @param textExclusionLocation the text exclusion file location.
    * @param tokenizerClass the define the tokenizer class.
    * @param enabled True if files should be indexed.
    * @param attributesFileLocation the location of the attributes file.
    */
   public FullTextIndexationConfiguration(final boolean stemming,
         final int wordMinSize, final int wordMaxSize, final boolean caseSensitive,
         final boolean diacriticsSensitivity, final String goListLocation,
         final String stopListLocation, final String textExclusionLocation,
         final com.briviza.ics.binding.ClassDescriptor tokenizerClass, final boolean enabled, 
         final String attributesFileLocation)
   {
      // Constructor order differs from field order: stemming comes first and enabled is the tenth
      // argument. Callers passing several booleans must follow the constructor's order.
      this.stemming = stemming;
      this.wordMinSize = wordMinSize;
      // Word sizes are stored as given. Nothing checks that wordMinSize does not exceed
      // wordMaxSize.
      this.wordMaxSize = wordMaxSize;
      this.caseSensitive = caseSensitive;
      this.diacriticsSensitivity = diacriticsSensitivity;
      this.goListLocation = goListLocation;
      this.stopListLocation = stopListLocation;
      this.textExclusionLocation = textExclusionLocation;
      this.tokenizerClass = tokenizerClass;
      this.enabled = enabled;
      this.attributesFileLocation = attributesFileLocation;
   }

   /**
    * Getter for the attributesFileLocation
    * 
    * @return a String representing the attributesFileLocation
    */
   public String getAttributesFileLocation()
   {
      return attributesFileLocation;
   }

   /**
    * Getter for go list location.
    * 
    * @return go list location.
    */
   public String getGoListLocation()
   {
      return goListLocation;
   }

   /**
    * Getter for stop list location.
    * 
    * @return stop list location.
    */
   public String getStopListLocation()
   {
      return stopListLocation;
   }

   /**
    * Getter for text exclusion location.
    * 
    * @return the text exclusion location.
    */
   public String getTextExclusionLocation()
   {
      return textExclusionLocation;
   }

   /**
    * Getter for tokenizerClass
    * 
    * @return a {@link com.briviza.ics.binding.ClassDescriptor} containing the tokenizerClass
    */
   public com.briviza.ics.binding.ClassDescriptor getTokenizerClass()
   {
      return tokenizerClass;
   }

   /**
    * Getter for word max size.
    * 
    * @return the word max size.
    */
   public int getWordMaxSize()
   {
      return wordMaxSize;
   }

   /**
    * Getter for word min size.
    * 
    * @return the word min size.
    */
   public int getWordMinSize()
   {
      return wordMinSize;
   }

   /**
    * Is case sensitive.
    * 
    * @return is case sensitive
    */
   public boolean isCaseSensitive()
   {
      return caseSensitive;
   }

   /**
    * Is diacritics sensitivity.
    * 
    * @return is diacritics sensitivity.
    */
   public boolean isDiacriticsSensitivity()
   {
      return diacriticsSensitivity;
   }

   /**
    * Is full text indexation enabled?
    * 
    * @return is indexation enabled.
    */
   public boolean isEnabled()
   {
      return enabled;
   }

   /**
    * Does it use stemming?
    * 
    * @return use stemming.
    */
   public boolean isStemming()
   {
      return stemming;
   }

   /**
    * Setter for tokenizerClass
    * 
    * @param tokenizerClass the tokenizerClass to set
    */
   public void setTokenizerClass(com.briviza.ics.binding.ClassDescriptor tokenizerClass)
   {
      // The tokenizer is the only setting that can change after construction.
      this.tokenizerClass = tokenizerClass;
   }

}
