package com.briviza.ics.form;

import java.util.List;

/**
 * <pre>
 * Definition :
 *      This is the representation of the core form definition.
 * Attributes :
 *      version : version of the form definition
 *      keys : form key list
 *      target : form target location
 *      wordSearch : is the form of word search type or not
 * </pre>
 */
public class FormSettings {

   /**
    * The key list is stored and returned by reference, so later changes by its owner show through.
    */
   private final int version;
   private final List<FormKeySettings> keys;
   private final FormTargetSettings target;
   /**
    * Form.initialise uses this flag to choose WordSearchFormLoader over FormLoader.
    */
   private final boolean wordSearch;

   /**
    * Constructor.
    * @param version
    * @param keys
    * @param target
    * @param wordSearch
    */
   public FormSettings(final int version, final List<FormKeySettings> keys, final FormTargetSettings target,
         final boolean wordSearch) {
      super();
      this.version = version;
      this.keys = keys;
      this.target = target;
      this.wordSearch = wordSearch;
   }

   public List<FormKeySettings> getKeys() {
      return keys;
   }

   public FormTargetSettings getTarget() {
      return target;
   }

   public int getVersion() {
      return version;
   }

   public boolean isWordSearch() {
      return wordSearch;
   }
}
