package com.briviza.ics.utils.logs;

import com.briviza.ang.logs.LogEvent;

/**
 * Holds only static LogEvent constants. Each pairs an int identifier with a message pattern whose
 * {n} placeholders are listed in the comment above it. The constant name and the identifier are
 * independent: LOG_124 carries 2154 while LOG_1238 carries 279, so neither can be worked out from
 * the other. Constants are ordered by their names compared as text, which is why LOG_124 sits
 * between LOG_1239 and LOG_1240 and LOG_13 follows LOG_1299.
 */
public final class ICSLogEventConstants {

	/**
	 * {0} : file path
	 */
	public static final LogEvent LOG_1238 = new LogEvent(279, "Loading additional data index configuration file [{0}] ... ", null, null, null, null);
	
	/**
	 * {0} : container template file name
	 */
	public static final LogEvent LOG_1239 = new LogEvent(280, "Loading additional data configuration for container [{0}] ...", null, null, null,
			null);

	/**
	 * {0} : AC TITLE
	 */
	public static final LogEvent LOG_124 = new LogEvent(2154, "Generating modification for AC with TITLE = {0}...", null, null, null, null);

	/**
	 * {0} : node name
	 */
	public static final LogEvent LOG_1240 = new LogEvent(281,
			"Cannot add the following additional data configuration [{0}] because a configuration sharing the same node name has already been added.",
			null, null, null, null);

	/**
	 * {0} : node name, {1} : container template file name
	 */
	public static final LogEvent LOG_1241 = new LogEvent(282, "Additional data configuration [{0}] for container [{1}] has been loaded.", null,
			null, null,	null);

	/**
	 * {0} : file path, {1} : optional message error when an error occured
	 */
	public static final LogEvent LOG_1242 = new LogEvent(283, "Additional data index configuration file [{0}] has been loaded [{1}]", null, null,
			null, null);
	
	/**
	 * {0} : file path
	 */
	public static final LogEvent LOG_1243 = new LogEvent(284, "Error while creating the JAXBContext using the file [{0}].", null, null, null, null);
	
	/**
	 * {0} : XSD schema name, {1} : file path
	 */
	public static final LogEvent LOG_1244 = new LogEvent(285, "XSD Schema [{0}] used to validate the following XML file [{1}] cannot be read.", null,
			null, null, null);
	
	/**
	 * {0} : file path
	 */
	public static final LogEvent LOG_1245 = new LogEvent(286, "The following XML file [{0}] is not valid according to the XSD schema [{1}].", null,
			null, null, null);
	
	/**
	 * {0} : number of queries, {1} : publication
	 */
	public static final LogEvent LOG_1246 = new LogEvent(287, "Trying to add [{0}] queries in the cache. Publication = [{1}].", null, null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1247 = new LogEvent(288, "Cannot add queries in a corrupted persistence file. Publication = [{0}].", null, null, null,
			null);
	
	/**
	 * {0} : number of queries, {1} : publication
	 */
	public static final LogEvent LOG_1248 = new LogEvent(289,
			"No valid queries. The queries cache will not be created. Initial number of queries = [{0}]. Publication = [{1}].", null, null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1249 = new LogEvent(290, "Finished adding queries to the cache. Publication = [{0}].", null, null, null, null);

	/**
	 * {0} : AC TITLE
	 */
	public static final LogEvent LOG_125 = new LogEvent(2155, "Modification for AC with TITLE = {0} generated.", null, null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1250 = new LogEvent(291, "Clearing the queries cache. Publication = [{0}].", null, null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1251 = new LogEvent(292, "The queries cache is cleared. Publication = [{0}].", null, null, null, null);
	
	/**
	 * {0} : query, {1} : publication
	 */
	public static final LogEvent LOG_1252 = new LogEvent(293, "Searching the results of query [{0}] the queries cache. Publication = [{1}].", null, null,
			null, null);
	
	/**
	 * {0} : query, {1} : publication
	 */
	public static final LogEvent LOG_1253 = new LogEvent(294, "The query [{0}] could not be found in the queries cache. Publication = [{1}]", null, null,
			null, null);
	
	/**
	 * {0} : query, {1} : publication
	 */
	public static final LogEvent LOG_1254 = new LogEvent(295, "Finished searching the results of query [{0}] the queries cache. Publication = [{1}].", null,
			null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1255 = new LogEvent(296, "Opening the persistence file of the queries cache. Publication = [{0}]", null, null, null, null);
	
	/**
	 * The message has no placeholder, so no argument appears in the text.
	 */
	public static final LogEvent LOG_1256 = new LogEvent(297, "Error while opening the queries cache.", null, null,
			null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1257 = new LogEvent(298,
			"The cache could not be correctly opened. It is corrupted and will be considered as empty. Publication = [{0}]", null, null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1258 = new LogEvent(299,
			"Failed to close the persistence file of the queries cache. Publication = [{0}]", null, null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1259 = new LogEvent(300, "The persistence file of the queries cache is opened. Publication = [{0}]", null, null,
			null, null);

	/**
	 * {0} : Type detected
	 */
	public static final LogEvent LOG_126 = new LogEvent(25, "Unknown type of RevisionDefinition: [{0}]. This revision will be disabled.", null, null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1260 = new LogEvent(301,
			"Error while trying to compute the issue number of the publication. The creation of the queries cache will resume, but the issue number will be incorrect. Publication = [{0}].", null, null, null, null);
	
	/**
	 * {0} : query name, {1} : persistence file position, {2} : publication
	 */
	public static final LogEvent LOG_1261 = new LogEvent(302, "Error while reading the result list of the query [{0}] in the cache. Absolute position in persistence file = [{1}]. Publication = [{2}].", null, null, null, null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1262 = new LogEvent(303, "A problem occurred while trying to rollback changes in the persistence file of the queries cache. The persistence file may be corrupted. Publication = [{0}].", null, null, null, null);

	/**
	 * {0} : node
	 */
	public static final LogEvent LOG_1263 = new LogEvent(304, "Blob visualisation property set to NOT_INSERTED and insert icons property set to false, no treatment done for node {0}.", null, null, null, null);

	/**
	 * {0} : Node identifier, {1} : Level identifier
	 */
	public static final LogEvent LOG_1264 = new LogEvent(305, "Retrieving ancestor node identifer from node identifier [{0}] at level [{1}] ...", null, null, null, null);

	/**
	 * {0} : Level identifier
	 */
	public static final LogEvent LOG_1265 = new LogEvent(306, "Cannot compute the ancestor node id at level [{0}]because the given node identifier is not set.", null, null, null, null);
	
	/**
	 * {0} : Node identifier, {1} : Level
	 */
	public static final LogEvent LOG_1266 = new LogEvent(307, "Cannot compute the ancestor node id for [{0}] because the given level is lower that 0 [{1}]", null, null, null, null);
	
	/**
	 * {0} : Node identifier, {1} : Level identifier, {2} : Ancestor Node identifier
	 */
	public static final LogEvent LOG_1267 = new LogEvent(308, "Ancestor node from node identifier [{0}] at level [{1}]: [{2}]", null, null, null, null);
	
	/**
	 * {0} : Node identifier, {1} : Level identifier, {2} : Publication identifer
	 */
	public static final LogEvent LOG_1268 = new LogEvent(309, "Cannot compute the ancestor node identifier of [{0}] at level [{1}] for the publication [{2}]", null, null, null, null);
	
	/**
	 * {0} : Publication identifer
	 */
	public static final LogEvent LOG_1269 = new LogEvent(310, "Cannot retrieve the publication [{0}]", null, null, null, null);

	/**
	 * {0} : attachment path
	 * {1} : company
	 */
	public static final LogEvent LOG_127 = new LogEvent(2158, "An error occurred while serializing the attachment [{0}] for airline attachment [{1}].", null, null, null, null);

	/**
	 * No placeholder. The messages from here to LOG_1277 take no arguments.
	 */
	public static final LogEvent LOG_1270 = new LogEvent(311, "Error when retrieving node level.", null, null, null, null);
	
	public static final LogEvent LOG_1271 = new LogEvent(312, "Node identification parameter is null or empty.", null, null, null, null);
	
	public static final LogEvent LOG_1272 = new LogEvent(313, "Error while computing the XPath", null, null, null, null);
	
	public static final LogEvent LOG_1273 = new LogEvent(314, "Retrieve node identification list.", null, null, null, null);
	
	public static final LogEvent LOG_1274 = new LogEvent(315, "An error occurs when invoking the method.", null, null, null, null);
	
	public static final LogEvent LOG_1275 = new LogEvent(316, "An error occurs while evaluate query.", null, null, null, null);
	
	public static final LogEvent LOG_1276 = new LogEvent(317, "An error occurs while retrieving node results. The query must return node only.", null, null, null, null);
	
	public static final LogEvent LOG_1277 = new LogEvent(318, "Cannot retrieve nodes identification, query parameters is null or empty.", null, null, null, null);
	
	/**
	 * No placeholder. The text says an empty string is returned, so it stays accurate only while
	 * the code that logs it does that.
	 */
	public static final LogEvent LOG_1278 = new LogEvent(319, "The applicability condition is null, an empty string is returned.", null, null, null,
			null);
	
	/**
	 * No placeholder. Like LOG_1278, the text describes an empty-string result.
	 */
	public static final LogEvent LOG_1279 = new LogEvent(320, "The applicability condition currently in the user environment is null, an empty string is returned.", null, null, null,
			null);
	
	/**
	 * {0} : airline title
	 */
	public static final LogEvent LOG_128 = new LogEvent(2157, "An error occurred while retrieving the ATTRNAME value of the attribute for airline attachment [{0}].", null, null, null, null);
	
	/**
	 * No placeholder. The method getAdditionalData is named inside the string.
	 */
	public static final LogEvent LOG_1280 = new LogEvent(321,
			"Given node is not provided (null), please check input parameters of method getAdditionalData", null, null, null, null);
	
	/**
	 * No placeholder. The method getAdditionalData is named inside the string.
	 */
	public static final LogEvent LOG_1281 = new LogEvent(322,
			"Given key is not provided (null or empty), please check input parameters of method getAdditionalData", null, null, null, null);
	
	/**
	 * {0} : node, {1} : key, {2} : publication
	 */
	public static final LogEvent LOG_1282 = new LogEvent(323,
			"Error while retrieving additional data from PDOM index for (node:[{0}], key:[{1}] for publication [{2}]", null, null, null, null);
	
	/**
	 * Its identifier is 450, outside the 321 to 340 run of its neighbours, so the next free
	 * identifier cannot be inferred from adjacent constants. No placeholder.
	 */
	public static final LogEvent LOG_1283 = new LogEvent(450, "Document Builder Pool is initialized.", null, null, null, null);
	
	/**
	 * {0} : publication identifier
	 */
	public static final LogEvent LOG_1284 = new LogEvent(325,
			"Additional data cannot be computed using PDOM index because its usage has been deactivated for publication [{0}]", null, null, null, null);
	
	/**
	 * No placeholder.
	 */
	public static final LogEvent LOG_1285 = new LogEvent(326,
			"Trying to get additional data in degraded mode using the publication parameterisation configuration ...", null, null, null, null);
	
	/**
	 * No placeholder.
	 */
	public static final LogEvent LOG_1286 = new LogEvent(327,
			"Additional data has been retrieved in degraded mode.", null, null, null, null);
	
	/**
	 * {0} : X Query condition
	 */
	public static final LogEvent LOG_1287 = new LogEvent(328, "Checking if condition is verified to retrieve the additional data value, XQuery [{0}]",
			null, null, null, null);
	
	/**
	 * {0} : X Query condition result
	 */
	public static final LogEvent LOG_1288 = new LogEvent(329, "The XQuery condition returns [{0}]", null, null, null, null);
	
	/**
	 * {0} : XQuery
	 */
	public static final LogEvent LOG_1289 = new LogEvent(330,
			"Error while executing the XQuery [{0}] in charge of computing the additional data condition.", null, null, null, null);

	/**
	 * {0} : incident number
	 */
	public static final LogEvent LOG_129 = new LogEvent(2159, "An error occurred while retrieving the value of the key attribute for airline attachment [{0}].", null, null, null, null);
	
	/**
	 * {0} : XQuery
	 */
	public static final LogEvent LOG_1290 = new LogEvent(331, "The XQuery [{0}] does not return a boolean type.", null, null, null,
			null);
	
	/**
	 * {0} : XQuery
	 */
	public static final LogEvent LOG_1291 = new LogEvent(332, "Executing the following XQuery [{0}] to retrieve the additional data.", null, null, null,
			null);
	
	/**
	 * {0} : node identifier, {1} : key, {2} : value
	 */
	public static final LogEvent LOG_1292 = new LogEvent(333, "Additional data for node [{0}] key [{1}] has been retrieved => value [{2}]", null, null, null, null);
	
	/**
	 * {0} : XQuery
	 */
	public static final LogEvent LOG_1293 = new LogEvent(334,
			"Error while executing the XQuery [{0}] in charge of computing the additional data value.", null, null, null, null);
	
	/**
	 * {0} : node identifer, {1} : key
	 */
	public static final LogEvent LOG_1294 = new LogEvent(335, "Querying the additional data PDOM index with node-id: [{0}], key: [{1}] ...", null, null,
			null, null);
	
	/**
	 * {0} : node identifer, {1} : key
	 */
	public static final LogEvent LOG_1295 = new LogEvent(336, "Additional data has been retrieved (as byte array) for node-id: [{0}], key: [{1}].", null,
			null, null, null);
	
	/**
	 * {0} : node identifer, {1} : key
	 */
	public static final LogEvent LOG_1296 = new LogEvent(337, "No additional data has been found for node-id: [{0}], key: [{1}].", null,
			null, null, null);
	
	/**
	 * {0} : node identifer, {1} : key, {2} : value
	 */
	public static final LogEvent LOG_1297 = new LogEvent(338, "Returning additional data for node-id: [{0}], key: [{1}] => value: [{2}]", null, null,
			null, null);
	
	/**
	 * {0} : node identifier, {1} : key
	 */
	public static final LogEvent LOG_1298 = new LogEvent(339,
			"Retrieving additional data for node [{0}] key [{1}] using the publication parameterisation configuration...", null, null, null, null);
	
	/**
	 * {0} : container template file path, {1} : node name, {2} : key
	 */
	public static final LogEvent LOG_1299 = new LogEvent(340,
			"Cannot find the matching additional configuration for container [{0}], node [{1}], key [{2}]", null, null, null, null);

	/**
	 * Info : {0} : Publication identifier
	 */
	public static final LogEvent LOG_13 = new LogEvent(278, "The publication [{0}] is locked by another server.", null, null, null, null);

	/**
	 * {0} : Publication identifier
	 */
	public static final LogEvent LOG_130 = new LogEvent(2160, "An error occurred. Publication [{0}] will be deleted.", null, null, null, null);
	
	/**
	 * {0} : publication. The identifier jumps here from 340 to 343.
	 */
	public static final LogEvent LOG_1300 = new LogEvent(343,
			"An error occurs during the deletion of the aircrafts identification to access database for publication : {0}.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1301 = new LogEvent(344,
			"An error occurs during the deletion of the aircrafts identification to get the publication : {0} in database.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1302 = new LogEvent(345,
			"An error occurs when indicating the pulication has no aircrafts identification to access database for publication : {0}.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1303 = new LogEvent(346,
			"An error occurs when indicating the pulication has no aircrafts identification to get the publication : {0} in database.", null, null, null,
			null);
	
	/**
	 * No placeholder.
	 */
	public static final LogEvent LOG_1304 = new LogEvent(347,
			"Generating the aircrafts identification information...", null, null, null,
			null);
	
	/**
	 * {0} : XML file
	 */
	public static final LogEvent LOG_1305 = new LogEvent(348,
			"Generating the aircrafts identification XML file : {0}...", null, null, null,
			null);
	
	public static final LogEvent LOG_1306 = new LogEvent(349,
			"The aircrafts identification XML file has been generated.", null, null, null,
			null);
	
	public static final LogEvent LOG_1307 = new LogEvent(350,
			"Storing aircrafts identification in database...", null, null, null,
			null);
	
	public static final LogEvent LOG_1308 = new LogEvent(351,
			"The aircrafts identification data have been stored in database.", null, null, null,
			null);
	
	/**
	 * {0} : file
	 */
	public static final LogEvent LOG_1309 = new LogEvent(352,
			"The aircrafts identification file is not found : {0}.", null, null, null,
			null);

	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_131 = new LogEvent(2161, "Publication [{0}] is not registered. The directory will be deleted.", null,
			null, null, null);
	/**
	 * {0} : file, {1} : publication
	 */
	public static final LogEvent LOG_1310 = new LogEvent(353,
			"An error occurs during the marshalling of the aircrafts identification in file {0} for publication {1}.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1311 = new LogEvent(354,
			"An error occurs during the generation of the aircrafts identification to access database for publication : {0}.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1312 = new LogEvent(355,
			"An error occurs during the generation of the aircrafts identification to get the publication : {0} in database.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1313 = new LogEvent(356,
			"Impossible to get the publication {0}.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1314 = new LogEvent(357,
			"There is no no aircrafts identification for publication [{0}]. The publication will be always returned during a publications filter by MSN or ACN.", 
			null, null, null,
			null);
	
	/**
	 * {0} : ACN
	 */
	public static final LogEvent LOG_1315 = new LogEvent(358,
			"Ask for publications by ACN : [{0}].", null, null, null,
			null);
	
	public static final LogEvent LOG_1316 = new LogEvent(359,
			"An error occurs when filtering the publication by ACN to access database.", null, null, null,
			null);
	
	/**
	 * {0} : list of publications
	 */
	public static final LogEvent LOG_1317 = new LogEvent(360,
			"The returned list of publications filtered by ACN is : {0}", null, null, null,
			null);
	
	/**
	 * {0} : MSN
	 */
	public static final LogEvent LOG_1318 = new LogEvent(361,
			"Ask for publications by MSN : [{0}].", null, null, null,
			null);
	
	public static final LogEvent LOG_1319 = new LogEvent(362,
			"An error occurs when filtering the publication by MSN to access database.", null, null, null,
			null);



	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_132 = new LogEvent(2162, "There was an error while deleting the directory of the copied publication [{0}].",
			null, null, null, null);
	/**
	 * {0} : list of publications
	 */
	public static final LogEvent LOG_1320 = new LogEvent(363,
			"The returned list of publications filtered by MSN is : {0}", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1321 = new LogEvent(364,
			"Impossible to access the aircrafts identification' base for publication [{0}].", null, null, null,
			null);
	
	public static final LogEvent LOG_1322 = new LogEvent(365,
			"Refreshing the aircrafts identification information...", null, null, null,
			null);

	public static final LogEvent LOG_1323 = new LogEvent(366,
			"Storing the aircrafts identification in database...", null, null, null,
			null);
	
	public static final LogEvent LOG_1324 = new LogEvent(367,
			"The aircrafts identification data have been stored in database...", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1325 = new LogEvent(368,
			"An error occurs during the refresh of the aircrafts identification to access database for publication : {0}.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1326 = new LogEvent(369,
			"An error occurs during the refresh of the aircrafts identification to get the publication : {0} in database.", null, null, null,
			null);
	
	public static final LogEvent LOG_1327 = new LogEvent(370,
			"The aircrafts identification data have been refreshed.", null, null, null,
			null);
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1328 = new LogEvent(371,
			"Deleting the aircrafts identification XML file for publication {0}...", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1329 = new LogEvent(372,
			"The aircrafts identification XML file has been deleted for publication {0}.", null, null, null,
			null);


	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_133 = new LogEvent(2163, "Publication [{0}] is registered. It will be unlocked.", null, null, null, null);
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1330 = new LogEvent(373,
			"An error occurred while deleting the aircrafts identification (MSN/ACN) of the publication [{0}].", null, null, null,
			null);
	
	/**
	 * {0} : file, {1} : publication
	 */
	public static final LogEvent LOG_1331 = new LogEvent(374,
			"An error occurs during the unmarshalling of the aircrafts identification in file {0} for publication {1}.", null, null, null,
			null);
	
	/**
	 * {0} : ACN value. The text states a 32-character limit applied after dashes are removed; it
	 * stays accurate only while the check that logs this event uses the same rule.
	 */
	public static final LogEvent LOG_1332 = new LogEvent(375,
			"The ACN value has been ignored because it has more than 32 characters even after removing the dashes : {0}", null, null, null,
			null);

	/**
	 * {0} : MSN value. The 32-character limit is written into the text, so changing the limit
	 * means editing this message as well.
	 */
	public static final LogEvent LOG_1333 = new LogEvent(376,
			"The MSN value has been ignored because it has more than 32 characters : {0}", null, null, null,
			null);

	/**
	 * {0} : MSN value.
	 */
	public static final LogEvent LOG_1334 = new LogEvent(377,
			"The MSN value has been ignored because it is not an integer : {0}", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1335 = new LogEvent(378,
			"An error occurs during refreshing aircrafts identification in database for publication [{0}]. The publication will be always returned during a publications filter by MSN or ACN.", null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1336 = new LogEvent(379,
			"An error occurs during the deletion of the aircrafts identification for publication {0}", null, null, null,
			null);


	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_134 = new LogEvent(2164, "Publication [{0}] will be unlocked.", null, null, null, null);
	/**
	 * No placeholder. The method ApplicabilityItems.getAllApplicableAircrafts() is named inside
	 * the string, so renaming it will not update this text or the two events that follow.
	 */
	public static final LogEvent LOG_1337 = new LogEvent(380,
			"Call of publication parameterisation method ApplicabilityItems.getAllApplicableAircrafts()", null, null, null,
			null);
	
	public static final LogEvent LOG_1338 = new LogEvent(381,
			"End call of publication parameterisation method ApplicabilityItems.getAllApplicableAircrafts()", null, null, null,
			null);
	
	/**
	 * {0} : publication identifier
	 */
	public static final LogEvent LOG_1339 = new LogEvent(382,
			"An error occurs when calling implementation of ApplicabilityItems.getAllApplicableAircrafts() for publication identifier : {0}", null, null, null,
			null);
	

	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_135 = new LogEvent(2165, "Publication [{0}] unlocked.", null, null, null, null);
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1340 = new LogEvent(383,
			"There is no applicability items (so no aircrafts identification) for publication [{0}]. The publication will be always returned during a publications filter by MSN or ACN.",
			null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1341 = new LogEvent(384,
			"An error occurs during indicating publication has no aircrafts identification in database for publication [{0}]. The publication will be always returned during a publications filter by MSN or ACN.", 
			null, null, null,
			null);
	
	/**
	 * {0} : publication
	 */
	public static final LogEvent LOG_1342 = new LogEvent(385,
			"An error occurs during initialising aircrafts identification information for publication [{0}]. The publication will be always returned during a publications filter by MSN or ACN.", 
			null, null, null,
			null);

	public static final LogEvent LOG_1343 = new LogEvent(386,
			"Additional criteria have not been defined for filter of publications.", 
			null, null, null,
			null);
	
	/**
	 * {0} : applicability
	 */
	public static final LogEvent LOG_1344 = new LogEvent(387,
			"Adding aplicability to table cache applicability manager: {0}", 
			null, null, null,
			null);
	
	/**
	 * {0} to {3} : four arguments. {0}, {1} and {2} are printed back to back with no separator,
	 * and {3} follows the colon.
	 */
	public static final LogEvent LOG_1345 = new LogEvent(388,
			"Adding aplicability to a table cell {0}{1}{2}: {3}", 
			null, null, null,
			null);
	
	/**
	 * {0} : applicability
	 */
	public static final LogEvent LOG_1346 = new LogEvent(389,
			"Adding aplicability to a stadard element: {0}", 
			null, null, null,
			null);
	
	/**
	 * No placeholder. The same holds for the three activation and deactivation events that follow.
	 */
	public static final LogEvent LOG_1347 = new LogEvent(390,
			"activating standard cache", 
			null, null, null,
			null);
	
	public static final LogEvent LOG_1348 = new LogEvent(391,
			"activating table cache", 
			null, null, null,
			null);
	
	public static final LogEvent LOG_1349 = new LogEvent(392,
			"deactivating standard cache", 
			null, null, null,
			null);

	public static final LogEvent LOG_1350 = new LogEvent(393,
			"deactivating table cache", 
			null, null, null,
			null);
	
	/**
	 * {0} is shown in parentheses, then {1} and {2} are printed with no separator between them.
	 */
	public static final LogEvent LOG_1351 = new LogEvent(394,
			"Element ({0}) {1}{2} added to the list of opened applicabilities", 
			null, null, null,
			null);

	/**
	 * {0} is shown in parentheses, followed by {1}.
	 */
	public static final LogEvent LOG_1352 = new LogEvent(395,
			"({0}) {1} element removed from the list of opened applicabilities", 
			null, null, null,
			null);

	/**
	 * {0} is shown in parentheses, followed by {1} and {2} separated by a space.
	 */
	public static final LogEvent LOG_1353 = new LogEvent(396,
			"Writing marking ({0}) {1} {2}", 
			null, null, null,
			null);
	
	/**
	 * {0} : last applicability, {1} : replacement, {2} : number of characters to remove.
	 */
	public static final LogEvent LOG_1354 = new LogEvent(397,
			"The last applicability '{0} ' can be removed and will be replaced by [{1}]. {2} charcacters to remove", 
			null, null, null,
			null);

	/**
	 * {0} : applicability
	 */
	public static final LogEvent LOG_1355 = new LogEvent(398,
			"Last eligible applicablity: {0}", 
			null, null, null,
			null);
	
	/**
	 * {0} : applicability
	 */
	public static final LogEvent LOG_1356 = new LogEvent(399,
			"Applicablity removed from the applicable list: {0}", 
			null, null, null,
			null);
}
