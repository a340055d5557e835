package com.briviza.ics.utils.logs;

import com.briviza.ang.logs.LogEvent;

/**
 * Holder of shared LogEvent constants. Each entry pairs a numeric code with a message template and
 * passes four trailing null arguments. The number in a field name is not the code: LOG_867 carries
 * 3107 and LOG_87 carries 2120. Fields are ordered by their names compared as text, so LOG_87 sits
 * between LOG_869 and LOG_870, and a new field keeps that order. No two constants in this class
 * share a code, so a new entry needs a code not already listed here.
 */
public final class ICSLogEventConstants {

   public static final LogEvent LOG_867 = new LogEvent(3107, "Ignoring FileNotFoundException", null, null, null, null);

   public static final LogEvent LOG_868 =
         new LogEvent(3108, "An error occurred while the system tried to load the AWN configuration file.", null, null,
               null, null);

   public static final LogEvent LOG_869 = new LogEvent(3109, "The resource(s) {0} does(do) not exist.", null, null,
         null, null);

   /**
    * The 2100-range entries are not numbered in field order. LOG_89 has 2119, below LOG_87's 2120.
    */
   public static final LogEvent LOG_87 = new LogEvent(2120, "The file [{0}] cannot be deleted.", null, null, null,
         null);

   public static final LogEvent LOG_870 =
         new LogEvent(3110, "An error occurred while loading the file [{0}].", null, null, null, null);

   public static final LogEvent LOG_871 =
         new LogEvent(3111, "An error occurred while loading the ZIP file [{0}].", null, null, null, null);

   public static final LogEvent LOG_872 =
         new LogEvent(3112, "The resource(s) {0}{1}{2} does(do) not exist.", null, null, null, null);

   public static final LogEvent LOG_873 =
         new LogEvent(3113, "An error occurred while reading the content of the ZIP file [{0}].", null, null, null,
               null);

   public static final LogEvent LOG_874 =
         new LogEvent(3114, "An error occurred while reading an XML content. The XML may not be well-formed.", null,
               null, null, null);

   /**
    * Same text as LOG_874 under a different code (3115 against 3114), so only the code tells the
    * two logging sites apart.
    */
   public static final LogEvent LOG_875 = new LogEvent(3115,
         "An error occurred while reading an XML content. The XML may not be well-formed.", null, null, null, null);

   public static final LogEvent LOG_876 =
         new LogEvent(3116, "The source file {0} idoes not exist. Encryption cancelled.", null, null, null, null);

   /**
    * Begin marker paired with LOG_884. Both take the source as {0} and the target as {1}, so
    * passing the same two values keeps the begin and end lines matched.
    */
   public static final LogEvent LOG_877 =
         new LogEvent(3117, "Beginning of encryption from {0} to {1}", null, null, null, null);

   public static final LogEvent LOG_878 = new LogEvent(3118,
         "Error when creating the encrypter, do to an algorithm error. Encryption cancelled.", null, null, null, null);

   public static final LogEvent LOG_879 = new LogEvent(3119,
         "Error when creating the encrypter, do to an algorithm provider error. Encryption cancelled.", null, null,
         null, null);

   public static final LogEvent LOG_88 =
         new LogEvent(2121, "Error during the copy of XSL folder from [{0}] to [{1}].", null, null, null, null);

   public static final LogEvent LOG_880 = new LogEvent(3120,
         "Error when creating the encrypter, do to a key error. Encryption cancelled.", null, null, null, null);

   public static final LogEvent LOG_881 = new LogEvent(3121,
         "Error when creating the encrypter, do to an algorithm padding error. Encryption cancelled.", null, null,
         null, null);

   public static final LogEvent LOG_882 = new LogEvent(3122,
         "Error when creating the encrypter, do to an algorithm parameter error. Encryption cancelled.", null, null,
         null, null);

   public static final LogEvent LOG_883 = new LogEvent(3123,
         "The current JVM doesn't provide the SunJCE AES provider. Encryption cancelled", null, null, null, null);

   public static final LogEvent LOG_884 = new LogEvent(3124, "End of encryption from {0} to {1}", null, null, null,
         null);

   public static final LogEvent LOG_885 =
         new LogEvent(3125, "IOException occured, encryption stopped.", null, null, null, null);

   public static final LogEvent LOG_886 = new LogEvent(3126,
         "Error while serializing the settings signature in the file {0}", null, null, null, null);

   public static final LogEvent LOG_887 =
         new LogEvent(3127, "Error while closing the settings signature file {0}", null, null, null, null);

   public static final LogEvent LOG_888 =
         new LogEvent(3128, "Error while reading the settings file {0}", null, null, null, null);

   public static final LogEvent LOG_889 =
         new LogEvent(3129, "Error while closing the settings file {0}", null, null, null, null);

   public static final LogEvent LOG_89 = new LogEvent(2119, "The URL [{0}] is malformed.", null, null, null, null);

   public static final LogEvent LOG_890 = new LogEvent(3130, "Error initializing SGML parser.", null, null, null, null);

   public static final LogEvent LOG_891 = new LogEvent(3131, "No SGML file found in input zip package.", null, null,
         null, null);

   public static final LogEvent LOG_892 = new LogEvent(3132, "Error parsing input SGML file.", null, null, null, null);

   /**
    * Takes four arguments in this order: the old MODEL and DOC, then the new MODEL and DOC. The
    * text begins with a space.
    */
   public static final LogEvent LOG_893 =
         new LogEvent(1140, " The AD object with MODEL={0} and DOC={1} is remplaced by MODEL={2} and DOC={3}",
               null, null, null, null);

   /**
    * Code 409 sits outside the 3100 range of its neighbours; LOG_907 likewise uses 410.
    */
   public static final LogEvent LOG_894 = new LogEvent(409,
         "Error when marshaling the export SGML file, one of the required parameter is not initialized.", null, null,
         null, null);

   /**
    * {0} identifies the AD; {1} and {2} are the anchor before and after the move.
    */
   public static final LogEvent LOG_895 =
         new LogEvent(3134, "AD [{0}] was attached but reanchored from [{1}] to [{2}].", null, null, null, null);

   public static final LogEvent LOG_896 = new LogEvent(3135, "AD [{0}] could not be attached.", null, null, null, null);

   public static final LogEvent LOG_897 = new LogEvent(3136, "The publication [{0}] could not be opened.", null, null,
         null, null);

   public static final LogEvent LOG_898 =
         new LogEvent(3137, "Unable to release the lock on publication [{0}].", null, null, null, null);

   public static final LogEvent LOG_899 =
         new LogEvent(3138, "No publication is compatible with the AD zip content.", null, null, null, null);

   public static final LogEvent LOG_9 =
         new LogEvent(6045, "Missing label for the attachment definition corresponding to the key {0}.", null, null,
               null, null);

   public static final LogEvent LOG_90 = new LogEvent(2122, "An unexpected error occurred", null, null, null, null);

   public static final LogEvent LOG_900 = new LogEvent(3139,
         "An error occurred while exporting the airline attachment with ADNBR = [{0}] because it doesn't have an ATTRNAME attribute.",
         null, null, null, null);

   public static final LogEvent LOG_901 = new LogEvent(3140,
         "An error occurred while converting the node corresponding to the AirlineComments with SUBJECT = [{0}].",
         null, null, null, null);

   public static final LogEvent LOG_902 =
         new LogEvent(3141, "No matching airline attachments were found to export.", null, null, null, null);

   public static final LogEvent LOG_903 = new LogEvent(3142, "Export was cancelled.", null, null, null, null);

   public static final LogEvent LOG_904 = new LogEvent(3143, "XQuery error during export.", null, null, null, null);

   public static final LogEvent LOG_905 = new LogEvent(3144, "Filesystem error during export.", null, null, null, null);

   public static final LogEvent LOG_906 = new LogEvent(3145, "I/O error during export.", null, null, null, null);

   public static final LogEvent LOG_907 = new LogEvent(410,
         "Publication [{0}] is excluded for the current update due to the filter.", null, null, null, null);

   /**
    * {0} is the path already present in the zip, and {1} is the replacement path the blob
    * receives.
    */
   public static final LogEvent LOG_908 = new LogEvent(3147,
         "A blob with path [{0}] has already been exported to the zip file. The blob's path will be changed to [{1}].",
         null, null, null, null);

   public static final LogEvent LOG_909 = new LogEvent(3148, "Blob access error during export.", null, null, null,
         null);

   public static final LogEvent LOG_91 =
         new LogEvent(2123, "An error occured when trying to recompile stylesheets.", null, null, null, null);

   public static final LogEvent LOG_910 = new LogEvent(3149,
         "JAXB error when marshalling update.xml file during remove.", null, null, null, null);

   public static final LogEvent LOG_911 = new LogEvent(3150, "I/O error during remove.", null, null, null, null);

   public static final LogEvent LOG_912 = new LogEvent(3151, "XQuery error during remove.", null, null, null, null);

   public static final LogEvent LOG_913 = new LogEvent(3152,
         "Transfer error: target publication is not compatible with any of the attached documents of the source publication.",
         null, null, null, null);

   public static final LogEvent LOG_914 = new LogEvent(3153, "I/O error during import.", null, null, null, null);

   public static final LogEvent LOG_915 = new LogEvent(3154,
         "Failed to cleanup temporary export file during transfer of attached documents [{0}].", null, null, null,
         null);

   public static final LogEvent LOG_916 = new LogEvent(3155, "AD Import failed.", null, null, null, null);

   public static final LogEvent LOG_917 =
         new LogEvent(3156, "XQuery error when converting AD to update modifications.", null, null, null, null);

   public static final LogEvent LOG_918 = new LogEvent(3157, "Internal error.", null, null, null, null);

   public static final LogEvent LOG_919 = new LogEvent(3158,
         "Failed to instantiate implementation of reanchoring handler.", null, null, null, null);

   public static final LogEvent LOG_92 = new LogEvent(2124, "The publication settings file is not found - [{0}].",
         null, null, null, null);

   public static final LogEvent LOG_920 = new LogEvent(1141, "Creating parameter '{0}' with value '{1}'", null, null,
         null, null);

   public static final LogEvent LOG_921 = new LogEvent(3160, "No applicability items table.", null, null, null, null);

   public static final LogEvent LOG_922 = new LogEvent(3161, "There is no publication identifier in session.", null,
         null, null, null);

   public static final LogEvent LOG_923 = new LogEvent(1142,
         "An error occurred while converting a stream applicability to String", null, null, null, null);

   public static final LogEvent LOG_924 = new LogEvent(3162, "An error occurs while retrieving the BLOB [{0}].", null,
         null, null, null);

   public static final LogEvent LOG_925 = new LogEvent(3163, "No node can be retrieved from path [{0}].", null, null,
         null, null);

   /**
    * Differs from LOG_922 only by a trailing space; the codes 3164 and 3161 are what distinguish
    * them.
    */
   public static final LogEvent LOG_926 =
         new LogEvent(3164, "There is no publication identifier in session. ", null, null, null, null);

   /**
    * The name and the value each appear in their own brackets, name first.
    */
   public static final LogEvent LOG_927 = new LogEvent(3165,
         "The decoration-property (name=[{0}] , value=[{1}]) is unsupported.", null, null, null, null);

   public static final LogEvent LOG_928 = new LogEvent(3166,
         "The consultation context [{0}] does not exist for the publication [{1}].", null, null, null, null);

   /**
    * Codes do not follow field order here: LOG_929 has 3169, while LOG_930 and LOG_931 take 3167
    * and 3168.
    */
   public static final LogEvent LOG_929 = new LogEvent(3169, "An IOException was thrown !", null, null, null, null);

   public static final LogEvent LOG_93 = new LogEvent(2125, "Error while closing the jar file", null, null, null, null);

   public static final LogEvent LOG_930 = new LogEvent(3167,
         "Required AES provider [{0}] is not available. Encrypting / decrypting operations will not be possible",
         null, null, null, null);

   public static final LogEvent LOG_931 =
         new LogEvent(3168, "Intializing {0}. Using requested provider : [{1}].", null, null, null, null);

   public static final LogEvent LOG_932 =
         new LogEvent(342, "The aircrafts identification has been deleted from database for publication {0}.", null,
               null, null, null);

   /**
    * Begin marker paired with LOG_934, with the same {0} source and {1} target order.
    */
   public static final LogEvent LOG_933 =
         new LogEvent(3171, "Beginning of decryption from {0} to {1}", null, null, null, null);

   public static final LogEvent LOG_934 = new LogEvent(3172, "End of decryption from {0} to {1}", null, null, null,
         null);

   public static final LogEvent LOG_935 = new LogEvent(3173,
         "The source folder {0} is not a proper publication folder. Encryption canceled.", null, null, null, null);

   public static final LogEvent LOG_936 = new LogEvent(3174,
         "Error when creating the decrypter, do to an algorithm error. Decryption cancelled.", null, null, null,
         null);

   public static final LogEvent LOG_937 = new LogEvent(3175,
         "Error when creating the decrypter, do to an algorithm provider error. Decryption cancelled.", null, null,
         null, null);

   public static final LogEvent LOG_938 = new LogEvent(3176,
         "Error when creating the decrypter, do to a key error. Decryption cancelled.", null, null, null, null);

   public static final LogEvent LOG_939 = new LogEvent(3177,
         "Error when creating the decrypter, do to an algorithm padding error. Decryption cancelled.", null, null,
         null, null);

   public static final LogEvent LOG_94 = new LogEvent(2126, "The data settings signature is not found -[{0}].", null,
         null, null, null);

   public static final LogEvent LOG_940 = new LogEvent(3178,
         "Error when creating the decrypter, do to an algorithm parameter error. Decryption cancelled.", null, null,
         null, null);

   public static final LogEvent LOG_941 = new LogEvent(3179,
         "The SunJCE AES provider is not available on this JVM. Decryption cancelled.", null, null, null, null);

   public static final LogEvent LOG_942 = new LogEvent(3180, "Files to decrypt {0}", null, null, null, null);

   /**
    * The template is nothing but three adjacent placeholders, so the whole text comes from the
    * caller. The values are joined with no separator: "a", "b" and "c" give "abc".
    */
   public static final LogEvent LOG_943 = new LogEvent(3181, "{0}{1}{2}", null, null, null, null);

   public static final LogEvent LOG_944 =
         new LogEvent(3182, "Block size problem during decryption, decryption stopped.", null, null, null, null);

   public static final LogEvent LOG_945 =
         new LogEvent(3183, "Padding problem during decryption, decryption stopped.", null, null, null, null);

   public static final LogEvent LOG_946 =
         new LogEvent(3184, "IOException concerning the file {0}, decryption stopped.", null, null, null, null);

   public static final LogEvent LOG_947 = new LogEvent(3185, "Files to encrypt {0}", null, null, null, null);

   public static final LogEvent LOG_948 =
         new LogEvent(3186, "Block size problem during encryption, encryption stopped.", null, null, null, null);

   public static final LogEvent LOG_949 =
         new LogEvent(3187, "Padding problem during encryption, encryption stopped.", null, null, null, null);

   public static final LogEvent LOG_95 = new LogEvent(2127, "The application signature is not found - [{0}].", null,
         null, null, null);

   public static final LogEvent LOG_950 =
         new LogEvent(3188, "IOException concerning the file {0}, encryption stopped.", null, null, null, null);

   /**
    * The constant concatenation yields a three-line message: the error header, then "Stylesheet :
    * [{0}]", then "Exception : {1}", split by newline characters.
    */
   public static final LogEvent LOG_951 = new LogEvent(6014,
         "Stylesheet compilation error : \n" + "Stylesheet : [{0}]\n" + "Exception : {1}", null, null, null, null);

   /**
    * Same three-line layout as LOG_951, under code 6015 and for warnings.
    */
   public static final LogEvent LOG_952 = new LogEvent(6015,
         "Stylesheet compilation warning : \n" + "Stylesheet : [{0}]\n" + "Exception : {1}", null, null, null, null);

   public static final LogEvent LOG_953 = new LogEvent(1191, "The source {0} does not exist.", null, null, null, null);

   public static final LogEvent LOG_954 = new LogEvent(3191, "Converting stylesheet : {0}", null, null, null, null);

   public static final LogEvent LOG_955 = new LogEvent(3192, "The stylesheet {0} is converted", null, null, null, null);

   public static final LogEvent LOG_956 =
         new LogEvent(3193, "Stylesheet [{0}] generates warnings during compilation.", null, null, null, null);

   public static final LogEvent LOG_957 = new LogEvent(1216, "The directory {0} cannot be created.", null, null, null,
         null);

   public static final LogEvent LOG_958 = new LogEvent(1402, "Publication directory is not set.", null, null, null,
         null);

   public static final LogEvent LOG_959 = new LogEvent(3194, "Generating base URI.", null, null, null, null);

   /**
    * The two literals form one line of text. {0} is the stylesheet that failed and {1} the default
    * tried next.
    */
   public static final LogEvent LOG_96 = new LogEvent(2128, "Reading error for stylesheet [{0}]. "
         + "Try to read default stylesheet [{1}].", null, null, null, null);

   public static final LogEvent LOG_960 = new LogEvent(3195, "'Base URI generated.", null, null, null, null);

   public static final LogEvent LOG_961 = new LogEvent(3239, "Generating fo:block tags.", null, null, null, null);

   public static final LogEvent LOG_962 = new LogEvent(3240, "fo:block tags generated.", null, null, null, null);

   public static final LogEvent LOG_963 = new LogEvent(3196, "Generating types:b tags", null, null, null, null);

   public static final LogEvent LOG_964 = new LogEvent(3197, "'types:b tags generated.", null, null, null, null);

   public static final LogEvent LOG_965 =
         new LogEvent(3198, "Generating empty tags on apply-templates elements.", null, null, null, null);

   public static final LogEvent LOG_966 = new LogEvent(3199, "'Empty tags generated.", null, null, null, null);

   public static final LogEvent LOG_967 =
         new LogEvent(3200, "File '{0}' does not exist. Could not be added to classpath.", null, null, null, null);

   public static final LogEvent LOG_968 =
         new LogEvent(3201, "The given URL is not wellformed. Subsequent Exception is :{0}", null, null, null, null);

   public static final LogEvent LOG_969 = new LogEvent(3202, "Warning : Class [{0}] could not be loaded.", null, null,
         null, null);

   public static final LogEvent LOG_97 =
         new LogEvent(2129, "An error occurred while compiling the stylesheet [{0}].", null, null, null, null);

   public static final LogEvent LOG_970 = new LogEvent(3203, "Loaded class [{0}].", null, null, null, null);

   /**
    * {0} is the rejected character and {1} is its index in the input array.
    */
   public static final LogEvent LOG_971 =
         new LogEvent(3204, "Bad Base64 input character {0} in array position {1}", null, null, null, null);

   public static final LogEvent LOG_972 = new LogEvent(3205, "Base64 error", null, null, null, null);

   /**
    * {1} is the attempt number and {2} the maximum, so the values 2 and 5 render as "[2/5]".
    */
   public static final LogEvent LOG_973 = new LogEvent(3242, "Cannot delete file {0}, retrying it [{1}/{2}]", null,
         null, null, null);

   /**
    * {1} is the maximum number of attempts, the same value passed as {2} to LOG_973.
    */
   public static final LogEvent LOG_974 = new LogEvent(3243,
         "Fail to delete the following file {0}. Maximum number of attempts has been reached [{1}]", null, null,
         null, null);

   /**
    * From here to the end of the class, the codes drop to small values (2 through 31, plus 115)
    * rather than the 3000 range used above.
    */
   public static final LogEvent LOG_975 = new LogEvent(2,
         "Error when executing the query {0} to retrieve the dynamic name of the document", null, null, null, null);

   public static final LogEvent LOG_976 =
         new LogEvent(3, "The following mapping AD file will not be taken into account: {0}", null, null, null, null);

   public static final LogEvent LOG_977 = new LogEvent(4, "Using the following AD file from zip: {0}", null, null,
         null, null);

   public static final LogEvent LOG_978 =
         new LogEvent(5, "Using the following AD file given by integrator: {0}", null, null, null, null);

   public static final LogEvent LOG_979 = new LogEvent(6, "Add the print stylesheet {0} to the BLOB {1}", null, null,
         null, null);

   /**
    * The first three arguments are joined inside one pair of brackets with no separator; {3} names
    * the jar.
    */
   public static final LogEvent LOG_98 = new LogEvent(2130,
         "An error occurred while accessing to the settings [{0}{1}{2}] in the following jar [{3}]. ", null, null,
         null, null);

   /**
    * {0} and {1} form the property pair shown in parentheses; {2} is the stylesheet.
    */
   public static final LogEvent LOG_980 =
         new LogEvent(7, "Add the property ({0}, {1}) to the stylesheet {2}", null, null, null, null);

   public static final LogEvent LOG_981 =
         new LogEvent(8, "The stylesheet {0} could not be retrieved, the default stylesheet will be used.",
               null, null, null, null);

   /**
    * Code 30 breaks the run: LOG_981 has 8 and LOG_983 has 10. No constant in this class uses 9.
    */
   public static final LogEvent LOG_982 = new LogEvent(30,
         "The Xquery [{0}] is flagged as cached. It has been evaluated, but there was an error. It will not be put in the queries cache.",
         null, null, null, null);

   public static final LogEvent LOG_983 = new LogEvent(10,
         "The parameter {0}, needed to execute the query, was not declared. The default value \"\" has been set.",
         null, null, null, null);

   public static final LogEvent LOG_984 =
         new LogEvent(11, "Impossible to find the node ID: {0} in publication {1}.", null, null, null, null);

   public static final LogEvent LOG_985 =
         new LogEvent(12, "Processing a FAKE ELEMENT with name [{0}] and value [{1}].", null, null, null, null);

   public static final LogEvent LOG_986 = new LogEvent(13,
         "The ancestors condition modules could not be retrieved from data settings.", null, null, null, null);

   public static final LogEvent LOG_987 = new LogEvent(14,
         "Calling method getMatchingNodesForAncestors() of module [{0}] with parameter NodeId=[{1}].", null, null,
         null, null);

   public static final LogEvent LOG_988 = new LogEvent(15,
         "Calling method getMatchingNodesForCurrentNode() of module [{0}] with parameter NodeId=[{1}].",
         null, null, null, null);

   public static final LogEvent LOG_989 =
         new LogEvent(16, "Calling method formatFOBanner() of module [{0}] with parameter NodeIdList=[{1}].",
               null, null, null, null);

   public static final LogEvent LOG_99 =
         new LogEvent(2131, "The binaries properties file [{0}] is not accessible.", null, null, null, null);

   public static final LogEvent LOG_990 = new LogEvent(17,
         "method formatFOBanner() of module [{0}] returned with FO content = [{1}].", null, null, null, null);

   public static final LogEvent LOG_991 = new LogEvent(18,
         "Calling method getLinksFromNodes() of module [{0}] with parameter NodeIdList=[{1}].", null, null, null,
         null);

   public static final LogEvent LOG_992 = new LogEvent(19,
         "method getLinksFromNodes() of module [{0}] returned with FO content = [{1}].", null, null, null, null);

   public static final LogEvent LOG_993 =
         new LogEvent(20, "Computed link [{0}] is not correct", null, null, null, null);

   public static final LogEvent LOG_994 = new LogEvent(21, "This update instruction has already been executed", null,
         null, null, null);
   public static final LogEvent LOG_995 = new LogEvent(22, "Load a new class in JAXB: {0}", null, null, null, null);
   /**
    * Start marker paired with LOG_997 (codes 23 and 24). Both texts start with " -- ".
    */
   public static final LogEvent LOG_996 =
         new LogEvent(23, " -- Start getting all TR and TFU attached documents.", null, null, null, null);
   public static final LogEvent LOG_997 =
         new LogEvent(24, " -- End getting all TR and TFU attached documents.", null, null, null, null);

   public static final LogEvent LOG_998 =
         new LogEvent(31, "Executing all the queries that need to be cached...", null, null, null, null);

   public static final LogEvent LOG_999 =
         new LogEvent(115, "The cache for queries result lists has been initialised.", null, null, null, null);

   private ICSLogEventConstants() {
      // cannot be instantiated
   }
}
