package com.briviza.pdom.tools;

import java.util.regex.Pattern;

/**
 * Helper used to split {@link NodeIdentificationTool} identifications
 * correctly.
 *
 */
public final class NodeIdentificationToolHelper {

   /**
    * RegExp defining a node identification separator.
    */
   public static final String NODE_IDENTIFICATION_SEPARATOR_REGEXP = "\\:";
   /**
    * RegExp defining an ordpath separator.
    */
   public static final String ORDPATH_SEPARATOR_REGEXP = "\\.";

   /**
    * RegExp defining a positive number (even or odd).
    */
   public static final String POSITIVE_NUMBER_REGEXP = "\\d+?";

   /**
    * RegExp defining a relative number (even or odd).
    */
   public static final String RELATIVE_NUMBER_REGEXP = "\\-??" + POSITIVE_NUMBER_REGEXP;

   /**
    * RegExp defining an ordpath.
    */
   public static final String ORDPATH_REGEXP = "(" + RELATIVE_NUMBER_REGEXP + ORDPATH_SEPARATOR_REGEXP + ")*?" + RELATIVE_NUMBER_REGEXP;

   /**
    * RegExp defining a document node identification.
    */
   public static final String DOCUMENT_NODE_IDENTIFICATION_REGEXP =
      "^(" + POSITIVE_NUMBER_REGEXP + NODE_IDENTIFICATION_SEPARATOR_REGEXP + ")" + "{2}?" + "(" + ORDPATH_REGEXP + ")$";

   /**
    * Compiled pattern for node identification separator.
    */
   public static final Pattern separator =
      Pattern.compile(NODE_IDENTIFICATION_SEPARATOR_REGEXP);

   /**
    * Compiled pattern for document node identification.
    */
   public static final Pattern DOCUMENT_NODE_IDENTIFICATION_PATTERN =
      Pattern.compile(DOCUMENT_NODE_IDENTIFICATION_REGEXP);

   /**
    * Checks the format of a node identification.
    * @param identification the node identification
    * @return <code>true</code> if the given documentNodeIdentification matches the expected format "number:number:ordpath".
    */
   public static final boolean checkDocumentNodeIdentification(final String identification) {
      // matches() requires the whole string to fit. For example, "12:40:1.3.-2.5" passes, but
      // "12:40" and "12:-4:1" fail, because only ordpath components may be negative.
      return DOCUMENT_NODE_IDENTIFICATION_PATTERN.matcher(identification).matches();
   }

   /**
    * Splits a node identification on its separator.
    * @param identification the node identification
    * @return an array of String containing the parts of the node identification.
    */
   public static final String[] split(final String identification) {
      // Callers index up to [2], so the input must have passed checkDocumentNodeIdentification
      // first.
      return separator.split(identification);
   }

   /**
    * Extracts the document code.
    * @param identification the whole identification
    * @return the document code from the given identification.
    */
   public static final int splitDocumentCode(final String identification) {
      // The document code must fit in an int; a longer digit run passes the format check but
      // throws NumberFormatException here.
      return Integer.valueOf(split(identification)[0]).intValue();
   }

   /**
    * Extracts the oid.
    * @param identification the whole identification
    * @return the oid from the given identification.
    */
   public static final Long splitOid(final String identification) {
      // This returns a boxed Long, so callers compare results with equals rather than ==.
      return Long.valueOf(split(identification)[1]);
   }

   /**
    * Extracts the ordpath.
    * @param identification the whole identification
    * @return the ordpath part from the given fullIdentification.
    */
   public static final String splitOrdpath(final String identification) {
      return split(identification)[2];
   }
}
