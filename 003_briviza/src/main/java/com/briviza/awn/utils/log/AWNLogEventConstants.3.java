package com.briviza.awn.utils.log;

import com.briviza.ang.logs.LogEvent;

/**
 * Log event constants, each defined as a LogEvent with its numeric code and message text.
 */
public final class AWNLogEventConstants {
	/**
	 * The number in a constant's name and the code passed as the first argument are unrelated:
	 * LOG_2040 carries 1162 and LOG_2041 carries 1163. Look up an event by its code, never by its
	 * name suffix. No two entries in this list share a code, so a new entry needs a code not used
	 * here.
	 */
	public final static LogEvent LOG_2040 = new LogEvent(1162,"Unable to read the file {0}", null, null, null, null);
	public final static LogEvent LOG_2041 = new LogEvent(1163,"Number of potential plugin(s) found in {0}: {1}", null, null, null, null);
	public final static LogEvent LOG_2042 = new LogEvent(1154,"Starting to install the bundle jar file {0}", null, null, null, null);
	public final static LogEvent LOG_2043 = new LogEvent(1153,"Unable to open the Plugin jar file {0}", null, null, null, null);
	public final static LogEvent LOG_2044 = new LogEvent(1226,"Unable to install the Plugin jar file {0}", null, null, null, null);
	public final static LogEvent LOG_2045 = new LogEvent(1227,"Unable to install the Plugin jar file: URL cannot be created from the file {0}", null, null, null, null);
	public final static LogEvent LOG_2046 = new LogEvent(1224,"Starting to install a bundle directory {0}", null, null, null, null);
	public final static LogEvent LOG_2047 = new LogEvent(1225,"Unable to install the Plugin directory {0}", null, null, null, null);
	public final static LogEvent LOG_2048 = new LogEvent(1222,"Plugin {0} configured as to be disabled", null, null, null, null);
	public final static LogEvent LOG_2049 = new LogEvent(1223,"Kernel plugin {0} cannot be loaded from a publication, ignoring it", null, null, null, null);
	/**
	 * Entries are sorted by name as text, not by number. That is why LOG_205 sits between LOG_2049
	 * and LOG_2050. Insert new constants where that string order puts them.
	 */
	public final static LogEvent LOG_205 = new LogEvent(588,"Context closing {0}", null, null, null, null);
	/**
	 * No argument is shown here, unlike LOG_2053, which names the bundle with {0}. The two texts
	 * are close but their codes differ.
	 */
	public final static LogEvent LOG_2050 = new LogEvent(1220,"Error during uninstallation of the bundle {0}", null, null, null, null);
	public final static LogEvent LOG_2051 = new LogEvent(3461,"An error occurred while starting the business module", null, null, null, null);
	public final static LogEvent LOG_2052 = new LogEvent(3462,"An error occurred while starting the server business module", null, null, null, null);
	public final static LogEvent LOG_2053 = new LogEvent(1221,"Error while uninstalling the bundle {0}", null, null, null, null);
	/**
	 * This entry and LOG_2055 take no arguments. They differ only in the exception named and in
	 * their codes.
	 */
	public final static LogEvent LOG_2054 = new LogEvent(1215,"ManagerException while installing a bundle. This should not happen if the publication id is null", null, null, null, null);
	public final static LogEvent LOG_2055 = new LogEvent(1214,"PublicationManagerException while installing a bundle. This should not happen if the publication id is null", null, null, null, null);
	public final static LogEvent LOG_2056 = new LogEvent(1213,"An error occurred trying to uninstall bundle: {0}", null, null, null, null);
	public final static LogEvent LOG_2057 = new LogEvent(1203,"Uninstalling obsolete bundle {0}", null, null, null, null);
	public final static LogEvent LOG_2058 = new LogEvent(1204,"Unable to uninstall bundle {0} which can cause trouble later", null, null, null, null);
	public final static LogEvent LOG_2059 = new LogEvent(1205,"An error occurred trying to handle an XML file of the bundle directory {0}", null, null, null, null);
	public final static LogEvent LOG_206 = new LogEvent(589,"Getting the consultation context for {0}", null, null, null, null);
	public final static LogEvent LOG_2060 = new LogEvent(1206,"Processing the directory: {0}", null, null, null, null);
	/**
	 * The four placeholders are adjacent with no separator, so the caller must pass pieces that
	 * already join into one path. For example, "dir/" and "x.xml" render as "dir/x.xml", but "dir"
	 * and "x.xml" render as "dirx.xml".
	 */
	public final static LogEvent LOG_2061 = new LogEvent(1200,"The expected XML file was not found: {0}{1}{2}{3}", null, null, null, null);
	public final static LogEvent LOG_2062 = new LogEvent(1201,"Exception occurred trying to read the file {0} with path {1}", null, null, null, null);
	public final static LogEvent LOG_2063 = new LogEvent(1202,"An error occurred trying to bind the XML file {0} in the directory {1}", null, null, null, null);
	public final static LogEvent LOG_2064 = new LogEvent(1194,"Processing the bundle: {0}", null, null, null, null);
	/**
	 * {0} and {1} are joined with nothing between them, so {0} must already end with any separator
	 * the path needs.
	 */
	public final static LogEvent LOG_2065 = new LogEvent(1193,"The expected XML file was not found: {0}{1}", null, null, null, null);
	/**
	 * {0}{1} are joined directly into one file path, then {2} names the bundle and {3} its
	 * location. That makes four arguments, in this order.
	 */
	public final static LogEvent LOG_2066 = new LogEvent(1196,"Exception occurred while trying to read the file {0}{1} of the bundle {2} located in {3}", null, null, null, null);
	/**
	 * Takes the same four arguments in the same order as LOG_2066, but with a different code.
	 */
	public final static LogEvent LOG_2067 = new LogEvent(1195,"An error occurred trying to bind the xml file {0}{1} of the bundle {2} located in {3}", null, null, null, null);
	public final static LogEvent LOG_2068 = new LogEvent(2672,"The cache did not contain information for the publication: {0}", null, null, null, null);
	/**
	 * No placeholder. The precedence it describes is fixed text, not a value taken from the call.
	 */
	public final static LogEvent LOG_2069 = new LogEvent(483,"Both of ACN and MSN fields are set within AdditionalPublicationFilter attribute, only MSN will be treated as filter condition (ACN will be ignored)", null, null, null, null);
	public final static LogEvent LOG_207 = new LogEvent(586,"Creating the context {0}", null, null, null, null);
	/**
	 * The text states the interval in seconds, so {0} must be given in seconds. A value in
	 * milliseconds would read 1000 times too long.
	 */
	public final static LogEvent LOG_2070 = new LogEvent(2675,"Initialisation Publication license checker. Checker launched every {0} seconds.", null, null, null, null);
	public final static LogEvent LOG_2071 = new LogEvent(2676,"Start checking publication license cache", null, null, null, null);
	public final static LogEvent LOG_2072 = new LogEvent(2722,"End checking publication license cache", null, null, null, null);
	public final static LogEvent LOG_2073 = new LogEvent(2742,"An error occurred while extracting the list of publications.", null, null, null, null);
	/**
	 * No placeholder. The size limit appears in the text itself, so the message does not change if
	 * the check it reports changes.
	 */
	public final static LogEvent LOG_2074 = new LogEvent(1526,"ACN field size is longer than 128 characters, publication filter is not applied and the returned PublicationProperties list is empty", null, null, null, null);
	public final static LogEvent LOG_2075 = new LogEvent(3190,"The publication {0} is added to the cache", null, null, null, null);
	public final static LogEvent LOG_2076 = new LogEvent(3210,"The cache is updated for the publication: {0}", null, null, null, null);
	public final static LogEvent LOG_2077 = new LogEvent(3212,"The publication {0} is removed from the cache", null, null, null, null);
	public final static LogEvent LOG_2078 = new LogEvent(814,"Group {0} already exists", null, null, null, null);
	public final static LogEvent LOG_2079 = new LogEvent(813,"Group {0} added", null, null, null, null);
	public final static LogEvent LOG_208 = new LogEvent(3259,"The current context is {0}", null, null, null, null);
	public final static LogEvent LOG_2080 = new LogEvent(816,"Error adding group", null, null, null, null);
	public final static LogEvent LOG_2081 = new LogEvent(815,"Changing password for user {0}", null, null, null, null);
	public final static LogEvent LOG_2082 = new LogEvent(812,"Password for {0} is not correct", null, null, null, null);
	public final static LogEvent LOG_2083 = new LogEvent(811,"Password for {0} is correct", null, null, null, null);
	public final static LogEvent LOG_2084 = new LogEvent(545,"Updating {0}", null, null, null, null);
	public final static LogEvent LOG_2085 = new LogEvent(547,"Error while saving the new password. Restoring old one", null, null, null, null);
	public final static LogEvent LOG_2086 = new LogEvent(531,"Encrypting response", null, null, null, null);
	public final static LogEvent LOG_2087 = new LogEvent(533,"Password correctly changed", null, null, null, null);
	public final static LogEvent LOG_2088 = new LogEvent(526,"Retrieving the connection status for the client id {0}", null, null, null, null);
	/**
	 * Two arguments, the cluster member first and the error second, printed with " : " between
	 * them.
	 */
	public final static LogEvent LOG_2089 = new LogEvent(2417,"Error during kill session on cluster member : {0} : {1}", null, null, null, null);
	/**
	 * {0} is the context id and {1} its name. The message depends on this order.
	 */
	public final static LogEvent LOG_209 = new LogEvent(3260,"The context id {0} with associate context name {1}", null, null, null, null);
	public final static LogEvent LOG_2090 = new LogEvent(529,"Logs retrieved", null, null, null, null);
	public final static LogEvent LOG_2091 = new LogEvent(3463,"the query is invalid", null, null, null, null);
	public final static LogEvent LOG_2092 = new LogEvent(3464,"the publication does not exist", null, null, null, null);
	public final static LogEvent LOG_2093 = new LogEvent(3465,"ICS is closing the publication", null, null, null, null);
	public final static LogEvent LOG_2094 = new LogEvent(3466,"the query does not exist in the referential or the parameters are not corrects", null, null, null, null);
	public final static LogEvent LOG_2095 = new LogEvent(539,"Complete group information list retrieved for the groups {0}", null, null, null, null);
	public final static LogEvent LOG_2096 = new LogEvent(540,"User list retrieved", null, null, null, null);
	public final static LogEvent LOG_2097 = new LogEvent(534,"aClientInformation is null", null, null, null, null);
	public final static LogEvent LOG_2098 = new LogEvent(536,"Getting the RFI configuration sequence for {0}", null, null, null, null);
	public final static LogEvent LOG_2099 = new LogEvent(514,"Found {0} users", null, null, null, null);
	/**
	 * LOG_21 sits between LOG_2099 and LOG_210 because "LOG_2099" < "LOG_21" < "LOG_210" in string
	 * order.
	 */
	public final static LogEvent LOG_21 = new LogEvent(150,"Unable to download the bundle file from internet", null, null, null, null);
	/**
	 * {0} is the context identifier and {1} the title. LOG_211 takes the same pair after the
	 * association is made.
	 */
	public final static LogEvent LOG_210 = new LogEvent(3261,"The context identifier {0} will be associated to the title {1}", null, null, null, null);
	public final static LogEvent LOG_2100 = new LogEvent(516,"Initialisation sequence for {0}", null, null, null, null);
	public final static LogEvent LOG_2101 = new LogEvent(518,"An error occurred while getting the update history", null, null, null, null);
	public final static LogEvent LOG_2102 = new LogEvent(508,"An error occurred while getting the modification details", null, null, null, null);
	public final static LogEvent LOG_2103 = new LogEvent(504,"Update history information retrieved", null, null, null, null);
	public final static LogEvent LOG_2104 = new LogEvent(506,"An error occurred while getting the update list", null, null, null, null);
	public final static LogEvent LOG_2105 = new LogEvent(510,"Update modification details retrieved", null, null, null, null);
	public final static LogEvent LOG_2106 = new LogEvent(2646,"The user {0} does not exist.", null, null, null, null);
	public final static LogEvent LOG_2107 = new LogEvent(2647,"CRMCKIID getted for the user {0}", null, null, null, null);
	public final static LogEvent LOG_2108 = new LogEvent(494,"User {0} already is connected on the admin dialog", null, null, null, null);
	public final static LogEvent LOG_2109 = new LogEvent(497,"User in admin dialog retrieved", null, null, null, null);
	public final static LogEvent LOG_211 = new LogEvent(3262,"The context identifier {0} is now associated to the title {1}", null, null, null, null);
	public final static LogEvent LOG_2110 = new LogEvent(500,"Information retrieved for the user {0}", null, null, null, null);
	public final static LogEvent LOG_2111 = new LogEvent(2650,"Vendor Id List getted for the user {0}", null, null, null, null);
	public final static LogEvent LOG_2112 = new LogEvent(477,"Testing the read only status of the application files", null, null, null, null);
	public final static LogEvent LOG_2113 = new LogEvent(478,"Server parameters retrieved", null, null, null, null);
	public final static LogEvent LOG_2114 = new LogEvent(475,"Error Saving group", null, null, null, null);
	public final static LogEvent LOG_2115 = new LogEvent(476,"Group list modifications performed", null, null, null, null);
	public final static LogEvent LOG_2116 = new LogEvent(473,"The group {0} does not exist", null, null, null, null);
	public final static LogEvent LOG_2117 = new LogEvent(474,"Cannot clean the user variables", null, null, null, null);
	/**
	 * {0} and {1} print as a bracketed pair, so both must be supplied. LOG_2119 uses the same
	 * pair.
	 */
	public final static LogEvent LOG_2118 = new LogEvent(471,"Error while modifying the PDOM cache config for the publication [{0}, {1}]", null, null, null, null);
	public final static LogEvent LOG_2119 = new LogEvent(472,"Error while configuring the PDOM cache for the publication [{0}, {1}]", null, null, null, null);
	public final static LogEvent LOG_212 = new LogEvent(587,"Missing layout definition for {0}", null, null, null, null);
	public final static LogEvent LOG_2120 = new LogEvent(467,"User list modifications performed", null, null, null, null);
	/**
	 * {0} is the user and {1} appears in parentheses after it. LOG_2122 uses the same shape.
	 */
	public final static LogEvent LOG_2121 = new LogEvent(469,"The user {0} ({1}) already exists", null, null, null, null);
	public final static LogEvent LOG_2122 = new LogEvent(740,"Error setting the password of {0} ({1})", null, null, null, null);
	public final static LogEvent LOG_2123 = new LogEvent(744,"Group removed: {0}", null, null, null, null);
	public final static LogEvent LOG_2124 = new LogEvent(743,"Error removing a group", null, null, null, null);
	public final static LogEvent LOG_2125 = new LogEvent(742,"Reseting password for the user: {0}", null, null, null, null);
	public final static LogEvent LOG_2126 = new LogEvent(741,"Password reset for the user: {0}", null, null, null, null);
	public final static LogEvent LOG_2127 = new LogEvent(748,"Error resetting user password", null, null, null, null);
	public final static LogEvent LOG_2128 = new LogEvent(747,"User {0} is in the admin dialog", null, null, null, null);
	public final static LogEvent LOG_2129 = new LogEvent(746,"No more user in admin dialog", null, null, null, null);
	/**
	 * No placeholder, so any argument passed does not appear in the text.
	 */
	public final static LogEvent LOG_213 = new LogEvent(3263,"Create new tab with context title ...", null, null, null, null);
	public final static LogEvent LOG_2130 = new LogEvent(745,"Launching switch for the publication {0}", null, null, null, null);
	public final static LogEvent LOG_2131 = new LogEvent(749,"Error during the publication switch: {0}", null, null, null, null);
	/**
	 * Four arguments. {0}{1} are joined directly into the path, {2} follows after a comma, and {3}
	 * is the mode.
	 */
	public final static LogEvent LOG_2132 = new LogEvent(730,"Launching update asynchronously. Path = {0}{1}, {2} in mode: {3}", null, null, null, null);
	public final static LogEvent LOG_2133 = new LogEvent(733,"Group {0} updated", null, null, null, null);
	public final static LogEvent LOG_2134 = new LogEvent(732,"Error updating a group", null, null, null, null);
	public final static LogEvent LOG_2135 = new LogEvent(735,"UpdateRFIConfiguration sequence for {0}", null, null, null, null);
	public final static LogEvent LOG_2136 = new LogEvent(734,"RFI configuration updated", null, null, null, null);
	public final static LogEvent LOG_2137 = new LogEvent(737,"Server parameters updated", null, null, null, null);
	public final static LogEvent LOG_2138 = new LogEvent(736,"User {0} updated", null, null, null, null);
	/**
	 * This entry and the two after it have identical text but codes 2420, 2421 and 2422. Only the
	 * code tells the reporting sites apart in the log, so do not merge them or reuse one for
	 * another.
	 */
	public final static LogEvent LOG_2139 = new LogEvent(2420,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_214 = new LogEvent(2482,"An error occurred while closing the dialog windows.", null, null, null, null);
	public final static LogEvent LOG_2140 = new LogEvent(2421,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2141 = new LogEvent(2422,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2142 = new LogEvent(2654,"Adding an airline comment has generated an error {0}", null, null, null, null);
	public final static LogEvent LOG_2143 = new LogEvent(2655,"Adding an airline comment failed: {0}", null, null, null, null);
	public final static LogEvent LOG_2144 = new LogEvent(2423,"Airline Comment added with the identifier: {0}", null, null, null, null);
	/**
	 * Same text as LOG_2146, LOG_2152, LOG_2161 and LOG_2162, with a different code on each. The
	 * code is the only distinguishing value.
	 */
	public final static LogEvent LOG_2145 = new LogEvent(2424,"Error attaching an airline comment", null, null, null, null);
	public final static LogEvent LOG_2146 = new LogEvent(2425,"Error attaching an airline comment", null, null, null, null);
	/**
	 * {0}{1} are joined with no separator. LOG_2151 and LOG_2163 use the same adjacent pair.
	 */
	public final static LogEvent LOG_2147 = new LogEvent(2426,"Failed to remove an airline comment for the publication {0}{1}", null, null, null, null);
	public final static LogEvent LOG_2148 = new LogEvent(2427,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2149 = new LogEvent(2428,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_215 = new LogEvent(3264,"Password change is not allowed", null, null, null, null);
	public final static LogEvent LOG_2150 = new LogEvent(2429,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2151 = new LogEvent(2430,"Error accessing the publication: {0}{1}", null, null, null, null);
	public final static LogEvent LOG_2152 = new LogEvent(2431,"Error attaching an airline comment", null, null, null, null);
	public final static LogEvent LOG_2153 = new LogEvent(2656,"Unable to get the node title: {0}", null, null, null, null);
	public final static LogEvent LOG_2154 = new LogEvent(2658,"Unable to get the anchor node for the node: {0}", null, null, null, null);
	public final static LogEvent LOG_2155 = new LogEvent(2269,"An error occured during unmarshalling of Home page source", null, null, null, null);
	public final static LogEvent LOG_2156 = new LogEvent(2241,"Publish OpenClose message [{0}].", null, null, null, null);
	/**
	 * Same text as LOG_2144 but a different code, 2434 instead of 2423. Keep them separate for the
	 * same reason as the repeated "Error accessing the publication" entries.
	 */
	public final static LogEvent LOG_2157 = new LogEvent(2434,"Airline Comment added with the identifier: {0}", null, null, null, null);
	public final static LogEvent LOG_2158 = new LogEvent(2435,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2159 = new LogEvent(2436,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_216 = new LogEvent(583,"The applicability window is not accessible from the Publication Choice window", null, null, null, null);
	public final static LogEvent LOG_2160 = new LogEvent(2437,"Error accessing the publication", null, null, null, null);
	public final static LogEvent LOG_2161 = new LogEvent(2438,"Error attaching an airline comment", null, null, null, null);
	public final static LogEvent LOG_2162 = new LogEvent(2439,"Error attaching an airline comment", null, null, null, null);
	public final static LogEvent LOG_2163 = new LogEvent(2440,"Failed to remove an airline comment for publication {0}{1}", null, null, null, null);
	public final static LogEvent LOG_2164 = new LogEvent(739,"Applicability changed to {0}", null, null, null, null);
	public final static LogEvent LOG_2165 = new LogEvent(738,"SB filtering activation value changed to {0}", null, null, null, null);
	public final static LogEvent LOG_2166 = new LogEvent(726,"Error while changing the applicability", null, null, null, null);
	public final static LogEvent LOG_2167 = new LogEvent(725,"Error while getting the applicability condition", null, null, null, null);
	public final static LogEvent LOG_2168 = new LogEvent(724,"Applicability information retrieved", null, null, null, null);
	public final static LogEvent LOG_2169 = new LogEvent(723,"Error while getting the applicability", null, null, null, null);
	public final static LogEvent LOG_217 = new LogEvent(585,"The consultation history window is not accessible from the Publication Choice window", null, null, null, null);
	public final static LogEvent LOG_2170 = new LogEvent(722,"Applicability list retrieved", null, null, null, null);
	/**
	 * Only {0}, the publication, is taken. Compare LOG_2172, which also carries the requested
	 * value.
	 */
	public final static LogEvent LOG_2171 = new LogEvent(3500,"A request asked to change applicability, but the publication {0} does not define applicabilities.", null, null, null, null);
	/**
	 * {0} is the requested value and {1} the publication. This is the only entry whose placeholder
	 * sits inside single quotes.
	 */
	public final static LogEvent LOG_2172 = new LogEvent(6010,"A request asked to change the applicability to value '{0}', but this value does not exist for the publication {1}.", null, null, null, null);
	public final static LogEvent LOG_2173 = new LogEvent(721,"Applicability set to {0}", null, null, null, null);
	public final static LogEvent LOG_2174 = new LogEvent(720,"Error while getting the publication settings", null, null, null, null);
	public final static LogEvent LOG_2175 = new LogEvent(2328,"Progress process action publisher called.", null, null, null, null);
	public final static LogEvent LOG_2176 = new LogEvent(2332,"Update informations are mandatory.", null, null, null, null);
	public final static LogEvent LOG_2177 = new LogEvent(2333,"Status information is mandatory.", null, null, null, null);
	public final static LogEvent LOG_2178 = new LogEvent(727,"Attachment with id {0} retrieved", null, null, null, null);
	public final static LogEvent LOG_2179 = new LogEvent(704,"Attachment with id {0} was not found", null, null, null, null);
	public final static LogEvent LOG_218 = new LogEvent(596,"The print basket dialog is not accessible from the Publication Choice window", null, null, null, null);
	public final static LogEvent LOG_2180 = new LogEvent(703,"Error while retrieving the attachment with id {0}", null, null, null, null);
	public final static LogEvent LOG_2181 = new LogEvent(706,"Command: {0}", null, null, null, null);
	/**
	 * The elapsed time in milliseconds comes first as {0} and the response second as {1}. Swapping
	 * them puts the response inside the "ms" brackets.
	 */
	public final static LogEvent LOG_2182 = new LogEvent(705,"Command response ({0} ms): {1}", null, null, null, null);
	public final static LogEvent LOG_2183 = new LogEvent(700,"Cancelled action {0}", null, null, null, null);
	public final static LogEvent LOG_2184 = new LogEvent(699,"Beginning of the Authentication service for the user {0}", null, null, null, null);
	public final static LogEvent LOG_2185 = new LogEvent(702,"User identified: {0}", null, null, null, null);
	public final static LogEvent LOG_2186 = new LogEvent(701,"Error in the Authentication service", null, null, null, null);
	public final static LogEvent LOG_2187 = new LogEvent(713,"End of the Authentication service", null, null, null, null);
	public final static LogEvent LOG_2188 = new LogEvent(711,"Getting the BLOB {0}", null, null, null, null);
	/**
	 * Three arguments: the BLOB, where it comes from, and a trailing value after the colon.
	 */
	public final static LogEvent LOG_2189 = new LogEvent(719,"Getting the BLOB {0} from {1}: {2}", null, null, null, null);
	public final static LogEvent LOG_219 = new LogEvent(598,"The shopping basket dialog is not accessible from the Publication Choice window", null, null, null, null);
	public final static LogEvent LOG_2190 = new LogEvent(691,"Blob {0} retrieved", null, null, null, null);
	public final static LogEvent LOG_2191 = new LogEvent(692,"Exception during the BLOB XSLFO extraction", null, null, null, null);
	public final static LogEvent LOG_2192 = new LogEvent(689,"A concurrent access was detected", null, null, null, null);
	public final static LogEvent LOG_2193 = new LogEvent(690,"A storage error was detected", null, null, null, null);
}
