package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.util.Map;

/**
 * Stylesheet properties for main stylehsheet
 */
public class StylesheetProperties
{
   /** stylesheet external location */
   private String externalLocation;

   /** stylesheet mode */
   private String mode;

   /** Name used by the parser to find the stylesheet */
   private final String stylesheetName;

   /** Variables used by the stylesheet (language, copyright, etc.) */
   private final Map<String, Object> stylesheetParameters;

   /**
    * Constructor.
    * @param stylesheetParameters - stylesheetParameters as Map object.
    * @param stylesheetName - stylesheet name.
    */
   public StylesheetProperties(String stylesheetName, Map<String, Object> stylesheetParameters)
   {
      this.stylesheetName = stylesheetName;
      // The parameter map is kept as passed, not copied, so later changes by the caller show
      // through getStylesheetParameters.
      this.stylesheetParameters = stylesheetParameters;
      // Location and mode start as null. The longer constructors chain here first and then
      // overwrite them.
      this.externalLocation = null;
      this.mode = null;
   }

   /**
    * Constructor.
    * @param stylesheetParameters - stylesheetParameters as Map object.
    * @param stylesheetName - stylesheet name.
    * @param externalLocation - external stylesheet location
    */
   public StylesheetProperties(String stylesheetName, Map<String, Object> stylesheetParameters, String externalLocation)
   {
      this(stylesheetName, stylesheetParameters);
      this.externalLocation = externalLocation;
      // Mode stays null for this constructor, as the chained call already set it.
      this.mode = null;
   }

   /**
    * Constructor.
    * @param stylesheetParameters - stylesheetParameters as Map object.
    * @param stylesheetName - stylesheet name.
    * @param externalLocation - external stylesheet location
    * @param mode - stylesheet mode
    */
   public StylesheetProperties(String stylesheetName, Map<String, Object> stylesheetParameters, String externalLocation,
                               String mode)
   {
      this(stylesheetName, stylesheetParameters);
      this.externalLocation = externalLocation;
      this.mode = mode;
   }

   /**
    * Returns the externalLocation.
    * @return externalLocation.
    */
   public String getExternalLocation()
   {
      return externalLocation;
   }

   /**
    * Returns the mode.
    * @return the mode.
    */
   public String getMode()
   {
      return mode;
   }

   /**
    * Returns the stylesheet name.
    * @return the styleshetName.
    */
   public String getStylesheetName()
   {
      return stylesheetName;
   }

   /**
    * Returns stylesheetParameters of the stylesheet.
    * @return stylesheetParameters as Map object.
    */
   public Map<String, Object> getStylesheetParameters()
   {
      return stylesheetParameters;
   }

   /**
    * toString.
    */
   @Override
   public String toString()
   {
      // External location and mode are not printed.
      return "(stylesheetName=" + this.stylesheetName + ", stylesheetParameters=" + this.stylesheetParameters + ")";
   }
}
