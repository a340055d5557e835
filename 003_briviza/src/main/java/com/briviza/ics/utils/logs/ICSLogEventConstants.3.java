package com.briviza.ics.utils.logs;

import com.briviza.ang.logs.LogEvent;

/**
 * Static log event constants, each built from a numeric code and a message template, for the log
 * entries covering cipher setup, cache reporting, form definition checks, query handling,
 * document builder pools, publication defragmentation, marks and publication lifecycle.
 */
public final class ICSLogEventConstants
{
    

	
	
	
	
	
	
	
	
	
	
	
	
    
    
    
    
    
    
    
    
    
    /**
     * The number after LOG_ does not give the event code: this constant carries 400 and LOG_137
     * carries 2167, so search by code, not by name. No two constants in this class share a code;
     * keep it that way when adding one.
     */
    public static final LogEvent LOG_1357 =
        new LogEvent( 400, "Serializing aplicability: {0}", null, null, null, null );
    
    
    /**
     * Codes 2166 to 2171 cover the start, end, error and cancellation of defragmentation. In this
     * file they are interleaved with the 400 block, so the file order is not the code order.
     */
    public static final LogEvent LOG_137 =
        new LogEvent( 2167, "The defragmentation of the PDOMS for publication [{0}] is over. ", null, null, null, null );
    
    
    /**
     * The text tells the reader that after this failure the publication still appears in MSN and
     * ACN filter results. Reword it if that outcome changes.
     */
    public static final LogEvent LOG_1358 =
        new LogEvent( 401, "An error occurs during refreshing aircrafts identification information for publication [{0}]. The publication will be always returned during a publications filter by MSN or ACN.", null, null, null, null );
    public static final LogEvent LOG_138 =
        new LogEvent( 2168, "An error occurred during the defragmentation of the structural base of publication [{0}].", null, null, null, null );
    /**
     * Codes 402 to 408 each name one cause of a failed cipher setup: key, algorithm, padding,
     * provider, parameter, unavailable provider and algorithm parameter. A log line therefore
     * identifies the cause by its code alone.
     */
    public static final LogEvent LOG_1359 =
        new LogEvent( 402, "Problem when initializing cipher. The key is invalid.", null, null, null, null );
    
    
    public static final LogEvent LOG_139 =
        new LogEvent( 2169, "The defragmentation of the publication was cancelled.", null, null, null, null );
    public static final LogEvent LOG_1360 =
        new LogEvent( 403, "Problem when initializing cipher. The algorithm is invalid.", null, null, null, null );
    public static final LogEvent LOG_136 =
        new LogEvent( 2166, "Starting the defragmentations of the PDOMS for publication [{0}].", null, null, null, null );
    public static final LogEvent LOG_1361 =
        new LogEvent( 404, "Problem when initializing cipher. The padding is invalid.", null, null, null, null );
    public static final LogEvent LOG_1362 =
        new LogEvent( 405, "Problem when initializing cipher. The provider is invalid.", null, null, null, null );
    public static final LogEvent LOG_1363 =
        new LogEvent( 406, "Problem when initializing cipher. The parameter is invalid.", null, null, null, null );
    public static final LogEvent LOG_1364 =
        new LogEvent( 407, "Problem when initializing cipher. The provider is unavailable.", null, null, null, null );
    public static final LogEvent LOG_1365 =
        new LogEvent( 408, "Problem when initializing cipher. The algorithm parameter is invalid.", null, null, null, null );
    /**
     * Codes 409 and 410 are not used in this class; the cache report messages resume at 411.
     */
    public static final LogEvent LOG_1366 =
        new LogEvent( 411, "List of elements in table cache", null, null, null, null );
    public static final LogEvent LOG_1367 =
        new LogEvent( 412, "List of elements in standard cache", null, null, null, null );
    /**
     * The {0} is the element that is open when the cache is reported.
     */
    public static final LogEvent LOG_1368 =
        new LogEvent( 413, "Currently opened element: {0}", null, null, null, null );
    /**
     * Codes 414 and 415 split the cache report into the first page and the pages after it.
     */
    public static final LogEvent LOG_1369 =
        new LogEvent( 414, "Reporting cache on the first page", null, null, null, null );
    public static final LogEvent LOG_140 =
        new LogEvent( 2170, "Starting the defragmentations of the BLOB base for publication [{0}].", null, null, null, null );
    public static final LogEvent LOG_1370 =
        new LogEvent( 415, "Reporting cache after the first page", null, null, null, null );
    public static final LogEvent LOG_1371 =
        new LogEvent( 416, "List of opened elements", null, null, null, null );
    /**
     * The {0} is the applicability that was not written because the table body already held
     * content.
     */
    public static final LogEvent LOG_1372 =
        new LogEvent( 417, "The table-body was not empty and the following applicability was not written: [{0}].", null, null, null, null );
    /**
     * Arguments go in the order attribute, element, form definition. LOG_1374 to LOG_1376 follow
     * the same order with fewer placeholders.
     */
    public static final LogEvent LOG_1373 =
        new LogEvent( 418, "Attribute {0} of element {1} is inadequate in form definition {2}", null, null, null, null );
    public static final LogEvent LOG_1374 =
        new LogEvent( 419, "Element {0} is inadequate in form definition {1}", null, null, null, null );
    public static final LogEvent LOG_1375 =
        new LogEvent( 420, "Attribute {0} of element {1} is missing in form definition {2}", null, null, null, null );
    public static final LogEvent LOG_1376 =
        new LogEvent( 421, "Element {0} is missing in form definition {1}", null, null, null, null );
    /**
     * One placeholder: the form definition that holds both settings.
     */
    public static final LogEvent LOG_1377 =
        new LogEvent( 422, "WordSearch is incompatible with max-distinct-result-nb in form definition {0}", null, null, null, null );
    /**
     * Codes 423 to 430 cover getting queries for the aircraft identification base. Codes 426 and
     * 427 have no placeholder, so those lines do not name the publication.
     */
    public static final LogEvent LOG_1378 =
        new LogEvent( 423, "An error occurs during the deletion of the aircrafts identification when getting the query for publication : {0}", null, null, null, null );
    public static final LogEvent LOG_1379 =
        new LogEvent( 424, "An error occurs when indicating the pulication has no aircrafts identification to get the query for publication : {0}", null, null, null, null );
    public static final LogEvent LOG_141 =
        new LogEvent( 2171, "The defragmentation of the BLOB base for publication [{0}] is over.", null, null, null, null );
    public static final LogEvent LOG_1380 =
        new LogEvent( 425, "An error occurs during the generation of the aircrafts identification to get the query for publication : {0}", null, null, null, null );
    public static final LogEvent LOG_1381 =
        new LogEvent( 426, "An error occurs when filtering the publication by ACN to get the query.", null, null, null, null );
    public static final LogEvent LOG_1382 =
        new LogEvent( 427, "An error occurs when filtering the publication by MSN to get the query.", null, null, null, null );
    public static final LogEvent LOG_1383 =
        new LogEvent( 428, "Impossible to get the query for the aircrafts identification base for publication {0}", null, null, null, null );
    public static final LogEvent LOG_1384 =
        new LogEvent( 429, "An error occurs during the refresh of the aircrafts identification to get the query for publication : {0}", null, null, null, null );
    public static final LogEvent LOG_1385 =
        new LogEvent( 430, "An error occurred while getting the query for publication {0}", null, null, null, null );
    public static final LogEvent LOG_1386 =
        new LogEvent( 431, "Cannot retrieve the query to clear the update history for publication{0}", null, null, null, null );
    public static final LogEvent LOG_1387 =
        new LogEvent( 432, "The query {0} has not been found.", null, null, null, null );
    public static final LogEvent LOG_1388 =
        new LogEvent( 433, "The properties file {0} containing queries has not been found.", null, null, null, null );
    public static final LogEvent LOG_1389 =
        new LogEvent( 434, "The properties file {0} cannot be loaded.", null, null, null, null );
    public static final LogEvent LOG_142 =
        new LogEvent( 2172, "Identifier of the copied publication : {0}", null, null, null, null );
    /**
     * Codes 435 and 436 take no arguments. Which of the two is logged shows which properties file
     * the query handler started with.
     */
    public static final LogEvent LOG_1390 =
        new LogEvent( 435, "The database query handler is initialized with the h2 properties file", null, null, null, null );
    public static final LogEvent LOG_1391 =
        new LogEvent( 436, "The database query handler is initialized with the oracle properties file", null, null, null, null );
    public static final LogEvent LOG_1392 =
        new LogEvent( 437, "Impossible to get the query for accessing the marks' base for publication {0}", null, null, null, null );
    public static final LogEvent LOG_1393 =
        new LogEvent( 438, "Impossible to refresh mark info. The query has not been found.", null, null, null, null );
    public static final LogEvent LOG_1394 =
        new LogEvent( 439, "An QueryNotFoundException occurred !", null, null, null, null );
    public static final LogEvent LOG_1395 =
        new LogEvent( 440, "Impossible to get the query for accessing the marks' base for publication{0}", null, null, null, null );
    public static final LogEvent LOG_1396 =
        new LogEvent( 441, "An error has occurred while getting the query to access to the update history", null, null, null, null );
    public static final LogEvent LOG_1397 =
        new LogEvent( 442, "An error has occurred while updating the system because the query has not been found", null, null, null, null );
    public static final LogEvent LOG_1398 =
        new LogEvent( 443, "Impossible to access the marks' base for publication{0} because query has not been found", null, null, null, null );
    /**
     * Codes 445 to 450 are not used here. Codes 451 to 456 cover the DocumentBuilder pools and the
     * DOMImplementationLS setup.
     */
    public static final LogEvent LOG_1399 =
        new LogEvent( 451, "Error during DocumentBuilder Pool initialization.", null, null, null, null );
    public static final LogEvent LOG_14 =
        new LogEvent( 556, "An error occurred while unlocking publication {0}", null, null, null, null );
    public static final LogEvent LOG_143 =
        new LogEvent( 2173, "The copied directory [{0}] successfully created.", null, null, null, null );
    /**
     * Codes 452 to 455 pair a release with a take for each of the two pools, which are split by
     * namespace awareness. Takes and releases of one pool can therefore be matched in the log.
     */
    public static final LogEvent LOG_1400 =
        new LogEvent( 452, "Document Builder released in Namespace aware Pool queue.", null, null, null, null );
    public static final LogEvent LOG_1401 =
        new LogEvent( 453, "Document Builder released in not Namespace aware Pool queue.", null, null, null, null );
    public static final LogEvent LOG_1402 =
        new LogEvent( 454, "Document Builder taken from  Namespace aware Pool queue.", null, null, null, null );
    public static final LogEvent LOG_1403 =
        new LogEvent( 455, "Document Builder taken from  not Namespace aware Pool queue.", null, null, null, null );
    public static final LogEvent LOG_1404 =
        new LogEvent( 456, "Error during DOMImplementationLS initialization.", null, null, null, null );
    /**
     * Two placeholders: the publication, then the target directory.
     */
    public static final LogEvent LOG_144 =
        new LogEvent( 2174, "Publication [{0}] was partially copied to directory [{1}].", null, null, null, null );
    public static final LogEvent LOG_145 =
        new LogEvent( 2175, "The PDOMs were successfully defragmented.", null, null, null, null );
    public static final LogEvent LOG_146 =
        new LogEvent( 2176, "DefragmentationListener.publicationCopied() returned.", null, null, null, null);
    public static final LogEvent LOG_147 =
        new LogEvent( 2177, "There was an error while registering/opening publication in directory [{0}].", null, null, null, null );
    public static final LogEvent LOG_148 =
        new LogEvent( 2178, "Node ids in blob base refreshed", null, null, null, null );
    public static final LogEvent LOG_149 =
        new LogEvent( 2179, "The blobs were successfully defragmented.", null, null, null, null );
    public static final LogEvent LOG_15 =
        new LogEvent( 559, "The publication is read-only : [{0}].", null, null, null, null );
    public static final LogEvent LOG_150 =
        new LogEvent( 2180, "There was an error during the copy of publication [{0}] before a defragmentation.", null, null, null, null );
    public static final LogEvent LOG_151 =
        new LogEvent( 2181, "There was an error during the defragmentation of publication [{0}].", null, null, null, null );
    public static final LogEvent LOG_152 =
        new LogEvent( 2182, "There was an error while creating the awaiting-switch lock file for publication [{0}].", null, null, null, null );
    /**
     * Two placeholders: the number of refreshed nodes, then the query.
     */
    public static final LogEvent LOG_153 =
        new LogEvent( 2183, "[{0}] nodes refreshed for the query [{1}]", null, null, null, null );
    public static final LogEvent LOG_154 =
        new LogEvent( 2184, "There was an error while refreshing the blob base of publication [{0}] after a PDOM defragmentation.", null, null, null, null );
    public static final LogEvent LOG_155 =
        new LogEvent( 2185, "The refresh of the blobs' base to update the node identifier has taken [{0}]", null, null, null, null );
    /**
     * Code 324 sits outside the mark block at 2186 to 2198, and the template has no placeholder.
     */
    public static final LogEvent LOG_156 =
        new LogEvent( 324, "An Attachment was found in this import,mark attachment is not taken in account anymore since AWN3.9.3, so it will be escaped silently.", null, null, null, null );
    /**
     * The first placeholder is the publication and the second is the list of consultation
     * contexts.
     */
    public static final LogEvent LOG_157 =
        new LogEvent( 2186, "For the publication [{0}], marks for the consultation contexts(s) [{1}] exported", null,null, null, null );
    /**
     * Code 969, like 974 for LOG_173, falls outside the 2000 range used by the neighbouring mark
     * and publication messages.
     */
    public static final LogEvent LOG_158 =
        new LogEvent( 969, "For the publication [{0}], all marks exported", null, null, null, null );
    public static final LogEvent LOG_159 =
        new LogEvent( 2188, "Accessible marks retrieved.", null, null, null, null );
    public static final LogEvent LOG_16 =
        new LogEvent( 731, "Cannot proceed since the publication [{0}] is not opened.", null, null, null, null );
    public static final LogEvent LOG_160 =
        new LogEvent( 2189, "All acessible marks retrieved.", null, null, null, null );
    public static final LogEvent LOG_161 =
        new LogEvent( 2190, "All corrupted marks retrieved.", null, null, null, null );
    public static final LogEvent LOG_162 =
        new LogEvent( 2197, "Get all consultation context ID for mark identifier [{0}]", null, null, null, null );
    public static final LogEvent LOG_163 =
        new LogEvent( 2191, "Mark [{0}] retrieved.", null, null, null, null );
    public static final LogEvent LOG_164 =
        new LogEvent( 2196, "Mark target path for mark identifier [{0}] retrieved.", null, null, null, null );
    public static final LogEvent LOG_165 = 
        new LogEvent( 2187, "Marks of publication [{0}] imported.", null, null, null, null );
    /**
     * Code 444 continues the 400 query block even though the name sits among the mark constants.
     * The {0} is the size limit, not the node identifier.
     */
    public static final LogEvent LOG_166 =
        new LogEvent( 444, "Given node identifier exceeds size limit ({0}), please check input parameters of method getAdditionalDataForStr", null, null, null, null );
    public static final LogEvent LOG_167 =
        new LogEvent( 2194, "Marks [{0}] removed.", null, null, null, null );
    public static final LogEvent LOG_168 =
        new LogEvent( 2195, "Information of mark [{0}] updated.", null, null, null, null );
    public static final LogEvent LOG_169 =
        new LogEvent( 2198, "An error occurred while creating an instance of applicability condition class [{0}].", null, null, null, null );
    public static final LogEvent LOG_17 =
        new LogEvent( 774, "Cannot proceed since the publication [{0}] is not closed.", null, null, null, null );
    public static final LogEvent LOG_170 =
        new LogEvent( 2199, "Instance of the applicability condition of the publication [{0}] created.", null, null, null, null );
    public static final LogEvent LOG_171 =
        new LogEvent( 2200, "Instance of the applicability items of the publication [{0}] created.", null, null, null, null );
    /**
     * The document comes first, then the publication. LOG_174 and LOG_175 put the publication
     * first, so check the order in each template before passing arguments.
     */
    public static final LogEvent LOG_172 =
        new LogEvent( 2203, "Impossible to retrieve the document [{0}] for publication [{1}].", null, null, null, null );
    public static final LogEvent LOG_173 =
        new LogEvent( 974, "Consultation context retrieved from data settings is {0}", null, null, null, null );
    
   
    public static final LogEvent LOG_174 =
        new LogEvent( 2201, "Impossible to retrieve the document in publication [{0}] for node [{1}].", null, null, null, null );
    
    public static final LogEvent LOG_175 =
        new LogEvent( 2202, "Impossible to retrieve the document in publication [{0}] for container [{1}].", null, null, null, null );
  
    /**
     * Two placeholders: the document first, then the publication.
     */
    public static final LogEvent LOG_176 =
        new LogEvent( 2204, "An error occurs while retrieving the document time stamp of the document [{0}] from the publication [{1}].", null, null, null, null );
   
    public static final LogEvent LOG_177 =
        new LogEvent( 2229, "User has canceled the publication initialization.", null, null, null, null );
    
    public static final LogEvent LOG_178 =
        new LogEvent( 2232, "Unable to delete directory [{0}].", null, null, null, null );
    public static final LogEvent LOG_179 =
        new LogEvent( 2205, "An error has occurred while trying to register the publication [{0}] since a publication with the same identifier is already registered.", null, null, null, null );
    public static final LogEvent LOG_18 =
        new LogEvent( 830, "Cannot proceed since the publication [{0}] is not being closed. ", null, null, null, null );
    public static final LogEvent LOG_180 =
        new LogEvent( 2206, "Impossible to remove the user base for publication [{0}].", null, null, null, null);
    public static final LogEvent LOG_181 =
        new LogEvent( 2207, "Publication [{0}] cleaned.", null, null, null, null);
    /**
     * The URI comes before the publication. LOG_183 follows the same pattern with the XQuery
     * first.
     */
    public static final LogEvent LOG_182 =
        new LogEvent( 2223, "An error occurs while generating PDOMs [URI={0}] for publication [{1}]. The publication is now corrupted !", null, null, null, null );
   
    public static final LogEvent LOG_183 =
        new LogEvent( 2224, "An error occurs while evaluating the XQuery [{0}] for publication [{1}]. The publication is now corrupted !", null, null, null, null);
   
    /**
     * Four placeholders in this order: document, line, column, publication.
     */
    public static final LogEvent LOG_184 =
        new LogEvent( 2225, "An error occurs while parsing the document [{0}] at line:[{1}], at column:[{2}]  for publication [{3}]. The publication is now corrupted !", null, null, null, null );
   
    public static final LogEvent LOG_185 =
        new LogEvent( 2226, "An error occurs while initializing publication [{0}]. The publication is now corrupted !", null, null, null, null );
   
    public static final LogEvent LOG_186 =
        new LogEvent( 2227, "Publication [{0}] initialized.", null, null, null, null);
    public static final LogEvent LOG_187 =
        new LogEvent( 2228, "Publication [{0}] invalidated.", null, null, null, null);
   
    /**
     * Codes 6018, 6019 and 6020 (LOG_198, LOG_204) form a separate block for external storage and
     * the BLOB retriever.
     */
    public static final LogEvent LOG_188 =
        new LogEvent( 6018, "Publication [{0}] has been configured to use external storage", null, null, null, null);
    public static final LogEvent LOG_189 =
        new LogEvent( 2216, "Starting registration of publication {0}", null, null, null, null);
    /**
     * Two placeholders: the publication, then the status that blocks the operation.
     */
    public static final LogEvent LOG_19 =
        new LogEvent( 889, "The operation is not valid for the publication [{0}] with status [{1}].", null, null, null, null );
    
    public static final LogEvent LOG_190 =
        new LogEvent( 2217, "The publication will be added to its parent repository.", null, null, null, null );
    public static final LogEvent LOG_191 =
        new LogEvent( 2218, "Publication {0} successfully registered.", null, null, null, null );
    
    public static final LogEvent LOG_192 =
        new LogEvent( 2219, "Publication of URI [{0}] added.", null, null, null, null );
   
    public static final LogEvent LOG_193 =
        new LogEvent( 2215, "Publication [{0}] revalidated.", null, null, null, null );
    /**
     * Two placeholders: the publication, then its new status.
     */
    public static final LogEvent LOG_194 =
        new LogEvent( 2230, "New status of the publication [{0}] set to [{1}]", null, null, null, null );
    
    public static final LogEvent LOG_195 =
        new LogEvent( 2221, "The publication [{0}] is not closed.", null, null, null, null );
    public static final LogEvent LOG_196 =
        new LogEvent( 2222, "Publication [{0}] removed.", null, null, null, null );
    /**
     * This message limits the external storage feature to read-only publications. LOG_198 covers
     * the case of a publication that is not valid.
     */
    public static final LogEvent LOG_197 =
        new LogEvent( 2211, "The publication [{0}] is in Read/Write mode. The external storage feature is only available for Read only publications.", null, null, null, null );
   
    public static final LogEvent LOG_198 =
        new LogEvent( 6019, "The publication [{0}] is not valid. The external storage feature is not available for non VALID publications", null, null, null, null );
    
    /**
     * Placeholders in order: publication, timestamp from metainfo.xml, timestamp from the
     * database. LOG_201 uses the same order for the update history base.
     */
    public static final LogEvent LOG_199 =
        new LogEvent( 2210, "A mark base inconsistency has been detected for publication [{0}]. The timestamp in the metainfo.xml file is [{1}] and the one in the database is [{2}]", null, null, null, null );
   
    public static final LogEvent LOG_2 =
        new LogEvent( 53, "An error occurred while serializing the applicability items table of the publication [{0}] to disk.", null, null, null, null );
    
    public static final LogEvent LOG_20 =
        new LogEvent( 890, "The container [{0}] already exists and is corrupted. It will be deleted and re-created.", null, null, null, null );
    public static final LogEvent LOG_200 =
        new LogEvent( 2220, "An error occurred while accessing the database for publication [{0}].", null, null, null, null );
   
    public static final LogEvent LOG_201 =
        new LogEvent( 2209, "An update history base inconsistency has been detected for publication [{0}].  The timestamp in the metainfo.xml file is [{1}] and the one in the database is [{2}]", null, null, null, null );
   
    /**
     * The message states the caching rule in full: a cached query needs no parameters and returns
     * a String or a list of String objects.
     */
    public static final LogEvent LOG_202 =
        new LogEvent( 26, "The Xquery [{0}] is flagged as cached, but it requires some parameters. It will not be put in the queries cache. To be put in the cache, a query must not require any parameter and must return a String or a list of String objects.", null, null, null, null );
    
   
    public static final LogEvent LOG_203 =
        new LogEvent( 2214, "An error occurred while loading the applicability items table of the publication [{0}].", null, null, null, null );
   
    public static final LogEvent LOG_204 =
        new LogEvent( 6020, "An error occurred while initializing the BLOBRetriever for publication [{0}].", null, null, null, null );
   
    public static final LogEvent LOG_205 =
        new LogEvent( 2213, "An error occurred while initializing the PDOMRetriever for publication [{0}].", null, null, null, null );
   
    public static final LogEvent LOG_206 =
        new LogEvent( 2231, "Valid publication [{0}] opened.", null, null, null, null);
    public static final LogEvent LOG_207 =
        new LogEvent( 2233, "The publication [{0}] could not be added in the database. It will not be registered.", null, null, null, null );
    public static final LogEvent LOG_208 =
        new LogEvent( 2239, "Impossible to retrieve the node in publication [{0}] for node id [{1}].", null, null, null, null );
    public static final LogEvent LOG_209 =
        new LogEvent( 2234, "The XQuery [{0}] does not return element of the expected type.", null, null, null, null );
    public static final LogEvent LOG_21 =
        new LogEvent( 1247, "Begin the PDOM file and indexes generation - [{0}].", null, null, null, null );
    /**
     * This template takes no argument, because the identifier text is fixed in it. Use LOG_218 to
     * report any other identifier.
     */
    public static final LogEvent LOG_210 =
        new LogEvent( 2240, "The identifier [NULL_STRING] is not a valid publication identifier.", null, null, null, null );
    /**
     * Three placeholders in order: publication, XPath, document.
     */
    public static final LogEvent LOG_211 =
        new LogEvent( 2241, "For the publication {0}, extraction of the raw data of the XPath [{1}] on the document [{2}] retrieved.", null, null, null, null );
    /**
     * The node comes first, then the publication. LOG_214 follows the same order with a target
     * path.
     */
    public static final LogEvent LOG_212 =
        new LogEvent( 2236, "An error occurred while trying to get the xpath associated to the node [{0}] from the publication [{1}]. ", null, null, null, null );
    public static final LogEvent LOG_213 =
        new LogEvent( 2237, "The xpath of the node [{0}] returned.", null, null, null, null );
    public static final LogEvent LOG_214 =
        new LogEvent( 2238, "Impossible to retrieve the container from target path [{0}] for publication [{1}].", null, null, null, null );
    /**
     * Two placeholders: the publication, then the XQuery whose result was retrieved.
     */
    public static final LogEvent LOG_215 =
        new LogEvent( 2235, "For the publication [{0}], result of the execution of the xquery [{1}] retrieved.", null, null, null, null );   
    public static final LogEvent LOG_216 =
        new LogEvent( 2242, "An error occurred while serializing logs objects into XML format.", null, null, null, null );
    /**
     * Code 1 is the lowest here. Placeholders in order: current document name, new name,
     * container.
     */
    public static final LogEvent LOG_217 =
        new LogEvent( 1, "Impossible to rename the document {0} to {1} for the container {2}", null, null, null, null );
    public static final LogEvent LOG_218 =
        new LogEvent( 2244, "The identifier [{0}] is not a valid publication identifier.", null, null, null, null );
    public static final LogEvent LOG_219 =
        new LogEvent( 2245, "Resource [{0}] retrieved.", null, null, null, null );
}
