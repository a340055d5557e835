package com.briviza.ics.form;

import com.briviza.ics.query.SharedExtendedXQuery;

/**
 * <pre>
 * Definition :
 *      This is the representation of the form key definition.
 * Attributes :
 *      name : name of the form key
 *      contextNodes : shared extended xquery to get the context nodes
 *      defaultValues : shared extended xquery to get the default values of the form key
 *      dependsOf : name of the parent key of the current form key
 *      value : shared extended xquery to get the value of a child key
 *      hasMultiSelected : true if several values can be selected for the form key
 *      hasPartialInput : true if the form key accepts a partial input
 *      hasContainInput : true if the form key accepts a "contains" input
 *      maxResultNumber : limit the number of results for one form key
 *      maxDistinctKeyNumber : limit the number of distinct results of a form key
 *      emptyDefaultValue : label of the default value in the form
 *      title : shared extended xquery to get the tooltip of a form key value
 * </pre>
 */
public class FormKeySettings {
   /**
    * Immutable holder. Every field is set once in the constructor and returned unchanged with no
    * checks, so nulls and ranges are whatever the caller passed.
    */
   private final String name;
   /**
    * Names another key of the same form. Nothing here checks that such a key exists.
    */
   private final String dependsOf;
   private final boolean hasMultiSelected;
   private final boolean hasPartialInput;
   private final boolean hasContainInput;
   /**
    * Query objects are stored by reference, not copied.
    */
   private final SharedExtendedXQuery defaultValues;
   private final SharedExtendedXQuery contextNodes;
   /**
    * Both limits are stored as given, including zero or negative values. Nothing ties one limit to
    * the other.
    */
   private final int maxResultNumber;
   private final int maxDistinctKeyNumber;
   private final String emptyDefaultValue;
   private final SharedExtendedXQuery value;
   private final SharedExtendedXQuery title;

   /**
    * Constructor.
    */
   public FormKeySettings(String name, String dependsOf, boolean hasMultiSelected, boolean hasPartialInput,
         boolean hasContainInput, SharedExtendedXQuery defaultValues, SharedExtendedXQuery contextNodes,
         int maxResultNumber, int maxDistinctKeyNumber, String emptyDefaultValue, SharedExtendedXQuery value,
         SharedExtendedXQuery title) {
      // Calling super() on Object has no effect.
      super();
      this.name = name;
      this.dependsOf = dependsOf;
      this.hasMultiSelected = hasMultiSelected;
      this.hasPartialInput = hasPartialInput;
      this.hasContainInput = hasContainInput;
      this.defaultValues = defaultValues;
      this.contextNodes = contextNodes;
      this.maxResultNumber = maxResultNumber;
      this.maxDistinctKeyNumber = maxDistinctKeyNumber;
      this.emptyDefaultValue = emptyDefaultValue;
      this.value = value;
      this.title = title;
   }

   public SharedExtendedXQuery getContextNodes() {
      return contextNodes;
   }

   public SharedExtendedXQuery getDefaultValues() {
      return defaultValues;
   }

   public String getDependsOf() {
      return dependsOf;
   }

   public String getEmptyDefaultValue() {
      return emptyDefaultValue;
   }

   public int getMaxDistinctKeyNumber() {
      return maxDistinctKeyNumber;
   }

   public int getMaxResultNumber() {
      return maxResultNumber;
   }

   public String getName() {
      return name;
   }

   public SharedExtendedXQuery getTitle() {
      return title;
   }

   public SharedExtendedXQuery getValue() {
      return value;
   }

   public boolean hasContainInput() {
      return hasContainInput;
   }

   public boolean hasMultiSelected() {
      return hasMultiSelected;
   }

   public boolean hasPartialInput() {
      return hasPartialInput;
   }
}
