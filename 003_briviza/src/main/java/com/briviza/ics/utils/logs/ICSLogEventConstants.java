package com.briviza.ics.utils.logs;

import com.briviza.ang.logs.LogEvent;

public final class ICSLogEventConstants {

    /**
     * Log id: 2142
     * <br/>
     * Message: AirlineComments {0} was found.
     * <br/>
     */
    public static final LogEvent LOG_112 = new LogEvent(2142, "AirlineComments {0} was found.", null, null, null, null);

    /**
     * Log id: 2143
     * <br/>
     * Message: AirlineComments retrieved for container {0}
     * <br/>
     */
    public static final LogEvent LOG_113 = new LogEvent(2143, "AirlineComments retrieved for container {0}", null, null, null, null);

    /**
     * Log id: 2144
     * <br/>
     * Message: listAirlineComments over.
     * <br/>
     */
    public static final LogEvent LOG_114 = new LogEvent(2144, "listAirlineComments over.", null, null, null, null);

    /**
     * Log id: 2145
     * <br/>
     * Message: An error occurred while generating the reports in order to update airline attachments.
     * <br/>
     */
    public static final LogEvent LOG_115 = new LogEvent(2145, "An error occurred while generating the reports in order to update airline attachments.", null, null, null, null);

    /**
     * Log id: 2147
     * <br/>
     * Message: Serializing attachments for AC with SUBJECT = {0}...
     * <br/>
     */
    public static final LogEvent LOG_122 = new LogEvent(2147, "Serializing attachments for AC with SUBJECT = {0}...", null, null, null, null);

    /**
     * Log id: 2148
     * <br/>
     * Message: Attachments of AC with SUBBJECT = {0} generated.
     * <br/>
     */
    public static final LogEvent LOG_123 = new LogEvent(2148, "Attachments of AC with SUBBJECT = {0} generated.", null, null, null, null);

    /**
     * Log id: 2149
     * <br/>
     * Message: The supplied anchor - [null] - for airline attachment [{0}] is invalid.
     * <br/>
     */
    public static final LogEvent LOG_116 = new LogEvent(2149, "The supplied anchor - [null] - for airline attachment [{0}] is invalid.", null, null, null, null);

    /**
     * Log id: 2150
     * <br/>
     * Message: The airline attachment [{0}] cannot be added on node [{1}] because there is already another AttachedDocument with the same id attached on this node.
     * <br/>
     */
    public static final LogEvent LOG_117 = new LogEvent(2150, "The airline attachment [{0}] cannot be added on node [{1}] because there is already another AttachedDocument with the same id attached on this node.", null, null, null, null);

    /**
     * Log id: 2151
     * <br/>
     * Message: Unable to update the airline attachment with id [{0}] because it is not present in the document.
     * <br/>
     */
    public static final LogEvent LOG_121 = new LogEvent(2151, "Unable to update the airline attachment with id [{0}] because it is not present in the document.", null, null, null, null);

    /**
     * Log id: 2152
     * <br/>
     * Message: The supplied anchor - [{0}] - for airline attachment [{1}] is invalid.
     * <br/>
     */
    public static final LogEvent LOG_120 = new LogEvent(2152, "The supplied anchor - [{0}] - for airline attachment [{1}] is invalid.", null, null, null, null);

    /**
     * Log id: 2153
     * <br/>
     * Message: No implementation of com.briviza.ics.basicservices.interfaces.manager.administration.AirlineCommentsAnchoringHandler or com.briviza.ics.basicservices.interfaces.manager.administration.S1000DAirlineAttachmentAnchoringHandler was found for publication [{0}]. Accessing the AirlineAttachments services is not possible.
     * <br/>
     */
    public static final LogEvent LOG_119 = new LogEvent(2153, "No implementation of com.briviza.ics.basicservices.interfaces.manager.administration.AirlineCommentsAnchoringHandler or com.briviza.ics.basicservices.interfaces.manager.administration.S1000DAirlineAttachmentAnchoringHandler was found for publication [{0}]. Accessing the AirlineAttachments services is not possible.", null, null, null, null);

    /**
     * Log id: 6048
     * <br/>
     * Message: The attachment with the id {0} has not the type of an Airline Attachment.
     * <br/>
     */
    public static final LogEvent LOG_118 = new LogEvent(6048, "The attachment with the id {0} has not the type of an Airline Attachment.", null, null, null, null);

    /**
     * Log id: 256
     * <br/>
     * Message: The publication is locked by another server.
     * <br/>
     */
    public static final LogEvent LOG_12 = new LogEvent(256, "The publication is locked by another server.", null, null, null, null);

    /**
     * Log id: 148
     * <br/>
     * Message: Unknown publication [{0}].
     * <br/>
     */
    public static final LogEvent LOG_1116 = new LogEvent(148, "Unknown publication [{0}].", null, null, null, null);

    /**
     * Log id: 149
     * <br/>
     * Message: An unexpected error occurred when parsing the goto link of the mark{0}
     * <br/>
     */
    public static final LogEvent LOG_1117 = new LogEvent(149, "An unexpected error occurred when parsing the goto link of the mark{0}", null, null, null, null);

    /**
     * Log id: 150
     * <br/>
     * Message: Mark [{0}], consultation link is not a valid link{1}
     * <br/>
     */
    public static final LogEvent LOG_1118 = new LogEvent(150, "Mark [{0}], consultation link is not a valid link{1}", null, null, null, null);

    /**
     * Log id: 151
     * <br/>
     * Message: A fatal error has occurred in XQuery execution : {0}
     * <br/>
     */
    public static final LogEvent LOG_1119 = new LogEvent(151, "A fatal error has occurred in XQuery execution : {0}", null, null, null, null);

    /**
     * Log id: 152
     * <br/>
     * Message: Cleaning the ApplyTemplateADInsertionDelegate.
     * <br/>
     */
    public static final LogEvent LOG_1120 = new LogEvent(152, "Cleaning the ApplyTemplateADInsertionDelegate.", null, null, null, null);

    /**
     * Log id: 153
     * <br/>
     * Message: Process the AD for node : {0}
     * <br/>
     */
    public static final LogEvent LOG_1121 = new LogEvent(153, "Process the AD for node : {0}", null, null, null, null);

    /**
     * Log id: 154
     * <br/>
     * Message: The node is the target node.
     * <br/>
     */
    public static final LogEvent LOG_1122 = new LogEvent(154, "The node is the target node.", null, null, null, null);

    /**
     * Log id: 155
     * <br/>
     * Message: At least one AD has been found.
     * <br/>
     */
    public static final LogEvent LOG_1123 = new LogEvent(155, "At least one AD has been found.", null, null, null, null);

    /**
     * Log id: 157
     * <br/>
     * Message: Format the replacement message.
     * <br/>
     */
    public static final LogEvent LOG_1124 = new LogEvent(157, "Format the replacement message.", null, null, null, null);

    /**
     * Log id: 158
     * <br/>
     * Message: No replacement AD has been found.
     * <br/>
     */
    public static final LogEvent LOG_1125 = new LogEvent(158, "No replacement AD has been found.", null, null, null, null);

    /**
     * Log id: 159
     * <br/>
     * Message: Format the FO banner.
     * <br/>
     */
    public static final LogEvent LOG_1126 = new LogEvent(159, "Format the FO banner.", null, null, null, null);

    /**
     * Log id: 160
     * <br/>
     * Message: Get the links for the node : {0}
     * <br/>
     */
    public static final LogEvent LOG_1127 = new LogEvent(160, "Get the links for the node : {0}", null, null, null, null);

    /**
     * Log id: 161
     * <br/>
     * Message: Unexpected S1000D AD conversion error when removing ADs.
     * <br/>
     */
    public static final LogEvent LOG_1128 = new LogEvent(161, "Unexpected S1000D AD conversion error when removing ADs.", null, null, null, null);

    /**
     * Log id: 162
     * <br/>
     * Message: Error while closing the zip file [{0}].
     * <br/>
     */
    public static final LogEvent LOG_1129 = new LogEvent(162, "Error while closing the zip file [{0}].", null, null, null, null);

    /**
     * Log id: 163
     * <br/>
     * Message: Unexected error during import.
     * <br/>
     */
    public static final LogEvent LOG_1130 = new LogEvent(163, "Unexected error during import.", null, null, null, null);

    /**
     * Log id: 164
     * <br/>
     * Message: Unexpected error when getting the Blob Handler of the current publication, the method generateUniqueBlobID() will return null.
     * <br/>
     */
    public static final LogEvent LOG_1131 = new LogEvent(164, "Unexpected error when getting the Blob Handler of the current publication, the method generateUniqueBlobID() will return null.", null, null, null, null);

    /**
     * Log id: 165
     * <br/>
     * Message: Stylesheet compilation fatal error : 
Stylesheet : [{0}]
Exception : {1}
     * <br/>
     */
    public static final LogEvent LOG_1132 = new LogEvent(165, "Stylesheet compilation fatal error : \nStylesheet : [{0}]\nException : {1}", null, null, null, null);

    /**
     * Log id: 172
     * <br/>
     * Message: The Word Search Manager implementation {0} could not be instantiated. The Word Search Manager will be ignored.
     * <br/>
     */
    public static final LogEvent LOG_1133 = new LogEvent(172, "The Word Search Manager implementation {0} could not be instantiated. The Word Search Manager will be ignored.", null, null, null, null);

    /**
     * Log id: 173
     * <br/>
     * Message: No eligible attachment node can be found for an airline attachment.
     * <br/>
     */
    public static final LogEvent LOG_1134 = new LogEvent(173, "No eligible attachment node can be found for an airline attachment.", null, null, null, null);

    /**
     * Log id: 174
     * <br/>
     * Message: An error occurred while retrieving the attachment node of an airline attachment.
     * <br/>
     */
    public static final LogEvent LOG_1135 = new LogEvent(174, "An error occurred while retrieving the attachment node of an airline attachment.", null, null, null, null);

    /**
     * Log id: 175
     * <br/>
     * Message: An error occurs during getting the Xquery of the anchor node [{0}].
     * <br/>
     */
    public static final LogEvent LOG_1136 = new LogEvent(175, "An error occurs during getting the Xquery of the anchor node [{0}].", null, null, null, null);

    /**
     * Log id: 176
     * <br/>
     * Message: The airline attachments anchoring handler {0} for publication {1} is not an implementation of AirlineCommentsAnchoringHandler or S1000DAirlineAttachmentAnchoringHandler.
     * <br/>
     */
    public static final LogEvent LOG_1137 = new LogEvent(176, "The airline attachments anchoring handler {0} for publication {1} is not an implementation of AirlineCommentsAnchoringHandler or S1000DAirlineAttachmentAnchoringHandler.", null, null, null, null);

    /**
     * Log id: 177
     * <br/>
     * Message: An error occurred while loading the airline comments anchoring handler for publication {0}
     * <br/>
     */
    public static final LogEvent LOG_1138 = new LogEvent(177, "An error occurred while loading the airline comments anchoring handler for publication {0}", null, null, null, null);

    /**
     * Log id: 178
     * <br/>
     * Message: An error occurred while retrieving the anchor node definition for the airline attachment {0}
     * <br/>
     */
    public static final LogEvent LOG_1139 = new LogEvent(178, "An error occurred while retrieving the anchor node definition for the airline attachment {0}", null, null, null, null);

    /**
     * Log id: 179
     * <br/>
     * Message: No anchor node can be found for the airline attachment {0}
     * <br/>
     */
    public static final LogEvent LOG_1140 = new LogEvent(179, "No anchor node can be found for the airline attachment {0}", null, null, null, null);

    /**
     * Log id: 180
     * <br/>
     * Message: An error occurs during getting the document name of the anchor node [{0}].
     * <br/>
     */
    public static final LogEvent LOG_1141 = new LogEvent(180, "An error occurs during getting the document name of the anchor node [{0}].", null, null, null, null);

    /**
     * Log id: 181
     * <br/>
     * Message: The Xquery for the anchor node is : {0}
     * <br/>
     */
    public static final LogEvent LOG_1142 = new LogEvent(181, "The Xquery for the anchor node is : {0}", null, null, null, null);

    /**
     * Log id: 182
     * <br/>
     * Message: The position for the airline attachment to be anchored at is : {0}
     * <br/>
     */
    public static final LogEvent LOG_1143 = new LogEvent(182, "The position for the airline attachment to be anchored at is : {0}", null, null, null, null);

    /**
     * Log id: 183
     * <br/>
     * Message: Check if the form qualifier defines a word-search form.
     * <br/>
     */
    public static final LogEvent LOG_1144 = new LogEvent(183, "Check if the form qualifier defines a word-search form.", null, null, null, null);

    /**
     * Log id: 184
     * <br/>
     * Message: Toc item manager clean up operation failed.{0}
     * <br/>
     */
    public static final LogEvent LOG_1145 = new LogEvent(184, "Toc item manager clean up operation failed.{0}", null, null, null, null);

    /**
     * Log id: 185
     * <br/>
     * Message: An error occurred when computing the TOC item manager.
     * <br/>
     */
    public static final LogEvent LOG_1146 = new LogEvent(185, "An error occurred when computing the TOC item manager.", null, null, null, null);

    /**
     * Log id: 186
     * <br/>
     * Message: Toc item manager initialisation failed. {0}
     * <br/>
     */
    public static final LogEvent LOG_1147 = new LogEvent(186, "Toc item manager initialisation failed. {0}", null, null, null, null);

    /**
     * Log id: 187
     * <br/>
     * Message: The form is declared as a Word Search form in the settings but the highlight isn't activated, the Word Search management is deactivated.
     * <br/>
     */
    public static final LogEvent LOG_1148 = new LogEvent(187, "The form is declared as a Word Search form in the settings but the highlight isn't activated, the Word Search management is deactivated.", null, null, null, null);

    /**
     * Log id: 188
     * <br/>
     * Message: Form [{0}] is not a word search form, impossible action.
     * <br/>
     */
    public static final LogEvent LOG_1149 = new LogEvent(188, "Form [{0}] is not a word search form, impossible action.", null, null, null, null);

    /**
     * Log id: 189
     * <br/>
     * Message: Computing the result context items (nodes) list.
     * <br/>
     */
    public static final LogEvent LOG_1150 = new LogEvent(189, "Computing the result context items (nodes) list.", null, null, null, null);

    /**
     * Log id: 190
     * <br/>
     * Message: The result context items [{0} items] have been computed.
     * <br/>
     */
    public static final LogEvent LOG_1151 = new LogEvent(190, "The result context items [{0} items] have been computed.", null, null, null, null);

    /**
     * Log id: 191
     * <br/>
     * Message: Get all selected values by keys.
     * <br/>
     */
    public static final LogEvent LOG_1152 = new LogEvent(191, "Get all selected values by keys.", null, null, null, null);

    /**
     * Log id: 192
     * <br/>
     * Message: Get the correct XQuery used to compute the result from the form settings.
     * <br/>
     */
    public static final LogEvent LOG_1153 = new LogEvent(192, "Get the correct XQuery used to compute the result from the form settings.", null, null, null, null);

    /**
     * Log id: 193
     * <br/>
     * Message: Processing the result of the form...
     * <br/>
     */
    public static final LogEvent LOG_1154 = new LogEvent(193, "Processing the result of the form...", null, null, null, null);

    /**
     * Log id: 194
     * <br/>
     * Message: The form result has been processed.
     * <br/>
     */
    public static final LogEvent LOG_1155 = new LogEvent(194, "The form result has been processed.", null, null, null, null);

    /**
     * Log id: 195
     * <br/>
     * Message: Word search manager clean up operation failed.
     * <br/>
     */
    public static final LogEvent LOG_1156 = new LogEvent(195, "Word search manager clean up operation failed.", null, null, null, null);

    /**
     * Log id: 196
     * <br/>
     * Message: Impossible to get the number of result nodes for Form [{0}]
     * <br/>
     */
    public static final LogEvent LOG_1157 = new LogEvent(196, "Impossible to get the number of result nodes for Form [{0}]", null, null, null, null);

    /**
     * Log id: 197
     * <br/>
     * Message: Retrieving additional parameters from Word Search manager failed.
     * <br/>
     */
    public static final LogEvent LOG_1158 = new LogEvent(197, "Retrieving additional parameters from Word Search manager failed.", null, null, null, null);

    /**
     * Log id: 198
     * <br/>
     * Message: Initialising word search data structures.
     * <br/>
     */
    public static final LogEvent LOG_1159 = new LogEvent(198, "Initialising word search data structures.", null, null, null, null);

    /**
     * Log id: 199
     * <br/>
     * Message: An error occurred while initialising the word search data structures. The TOC will not display word search results.
     * <br/>
     */
    public static final LogEvent LOG_1160 = new LogEvent(199, "An error occurred while initialising the word search data structures. The TOC will not display word search results.", null, null, null, null);

    /**
     * Log id: 200
     * <br/>
     * Message: A revision has no name. This revision will be disabled.
     * <br/>
     */
    public static final LogEvent LOG_1161 = new LogEvent(200, "A revision has no name. This revision will be disabled.", null, null, null, null);

    /**
     * Log id: 201
     * <br/>
     * Message: The revision [{0}] is in mode ATTRIBUTE and should not define a start tag name. This revision will be disabled
     * <br/>
     */
    public static final LogEvent LOG_1162 = new LogEvent(201, "The revision [{0}] is in mode ATTRIBUTE and should not define a start tag name. This revision will be disabled", null, null, null, null);

    /**
     * Log id: 202
     * <br/>
     * Message: The revision [{0}] is in mode ATTRIBUTE and should not define an end tag name. This revision will be disabled
     * <br/>
     */
    public static final LogEvent LOG_1163 = new LogEvent(202, "The revision [{0}] is in mode ATTRIBUTE and should not define an end tag name. This revision will be disabled", null, null, null, null);

    /**
     * Log id: 203
     * <br/>
     * Message: The revision [{0}] is in mode ATTRIBUTE and should define an attribute name. This revision will be disabled
     * <br/>
     */
    public static final LogEvent LOG_1164 = new LogEvent(203, "The revision [{0}] is in mode ATTRIBUTE and should define an attribute name. This revision will be disabled", null, null, null, null);

    /**
     * Log id: 204
     * <br/>
     * Message: The revision [{0}] is in mode ATTRIBUTE and should define an attribute value. This revision will be disabled
     * <br/>
     */
    public static final LogEvent LOG_1165 = new LogEvent(204, "The revision [{0}] is in mode ATTRIBUTE and should define an attribute value. This revision will be disabled", null, null, null, null);

    /**
     * Log id: 205
     * <br/>
     * Message: The revision [{0}] is in mode NODE and should define a start tag name. This revision will be disabled
     * <br/>
     */
    public static final LogEvent LOG_1166 = new LogEvent(205, "The revision [{0}] is in mode NODE and should define a start tag name. This revision will be disabled", null, null, null, null);

    /**
     * Log id: 206
     * <br/>
     * Message: The revision [{0}] is in mode NODE and should define an end tag name. This revision will be disabled
     * <br/>
     */
    public static final LogEvent LOG_1167 = new LogEvent(206, "The revision [{0}] is in mode NODE and should define an end tag name. This revision will be disabled", null, null, null, null);

    /**
     * Log id: 207
     * <br/>
     * Message: The revision [{0}] is in mode NODE and should not define an attribute name. This revision will be disabled
     * <br/>
     */
    public static final LogEvent LOG_1168 = new LogEvent(207, "The revision [{0}] is in mode NODE and should not define an attribute name. This revision will be disabled", null, null, null, null);

    /**
     * Log id: 208
     * <br/>
     * Message: The revision [{0}] is in mode NODE and should not define an attribute value. This revision will be disabled
     * <br/>
     */
    public static final LogEvent LOG_1169 = new LogEvent(208, "The revision [{0}] is in mode NODE and should not define an attribute value. This revision will be disabled", null, null, null, null);

    /**
     * Log id: 209
     * <br/>
     * Message: The revision mode for revision [{0}] is unknown: [{1}]. This revision will be disabled.
     * <br/>
     */
    public static final LogEvent LOG_1170 = new LogEvent(209, "The revision mode for revision [{0}] is unknown: [{1}]. This revision will be disabled.", null, null, null, null);

    /**
     * Log id: 210
     * <br/>
     * Message: Cannot modify the queries cache of a publication that is not READ_WRITE. Publication identifier: [{0}]
     * <br/>
     */
    public static final LogEvent LOG_1171 = new LogEvent(210, "Cannot modify the queries cache of a publication that is not READ_WRITE. Publication identifier: [{0}]", null, null, null, null);

    /**
     * Log id: 211
     * <br/>
     * Message: An unexpected error occurs while applying additional data to PDOM index on container [{0}] for publication [{1}].
     * <br/>
     */
    public static final LogEvent LOG_1172 = new LogEvent(211, "An unexpected error occurs while applying additional data to PDOM index on container [{0}] for publication [{1}].", null, null, null, null);

    /**
     * Log id: 212
     * <br/>
     * Message: One of the cached queries has no identifier. It will not be stored in the cache. Publication: [{0}].
     * <br/>
     */
    public static final LogEvent LOG_1173 = new LogEvent(212, "One of the cached queries has no identifier. It will not be stored in the cache. Publication: [{0}].", null, null, null, null);

    /**
     * Log id: 213
     * <br/>
     * Message: Additional data [{0}] on container [{1}] for publication [{2}] has been applied (added to PDOM index).
     * <br/>
     */
    public static final LogEvent LOG_1174 = new LogEvent(213, "Additional data [{0}] on container [{1}] for publication [{2}] has been applied (added to PDOM index).", null, null, null, null);

    /**
     * Log id: 214
     * <br/>
     * Message: The cached query [{0}] returned no result. It will however be stored in the cache. Publication: [{1}].
     * <br/>
     */
    public static final LogEvent LOG_1175 = new LogEvent(214, "The cached query [{0}] returned no result. It will however be stored in the cache. Publication: [{1}].", null, null, null, null);

    /**
     * Log id: 215
     * <br/>
     * Message: Adding additional data to PDOM index [{0}] for publication [{1}] on document [{2}].
     * <br/>
     */
    public static final LogEvent LOG_1176 = new LogEvent(215, "Adding additional data to PDOM index [{0}] for publication [{1}] on document [{2}].", null, null, null, null);

    /**
     * Log id: 216
     * <br/>
     * Message: Finding target nodes matching the node name [{0}] on document [{1}]...
     * <br/>
     */
    public static final LogEvent LOG_1177 = new LogEvent(216, "Finding target nodes matching the node name [{0}] on document [{1}]...", null, null, null, null);

    /**
     * Log id: 217
     * <br/>
     * Message: An unexpected error occured while trying to retrieve the results of the query [{0}] from the cache. The query will be executed.
     * <br/>
     */
    public static final LogEvent LOG_1178 = new LogEvent(217, "An unexpected error occured while trying to retrieve the results of the query [{0}] from the cache. The query will be executed.", null, null, null, null);

    /**
     * Log id: 218
     * <br/>
     * Message: Processing the following target node [ {0}] for document [{1}]...
     * <br/>
     */
    public static final LogEvent LOG_1179 = new LogEvent(218, "Processing the following target node [ {0}] for document [{1}]...", null, null, null, null);

    /**
     * Log id: 219
     * <br/>
     * Message: A CanceledActionException has been raised with no reason.
     * <br/>
     */
    public static final LogEvent LOG_1180 = new LogEvent(219, "A CanceledActionException has been raised with no reason.", null, null, null, null);

    /**
     * Log id: 220
     * <br/>
     * Message: Function stopKeepingRevision() has been called too many times for revision [{0}]. Publication [{1}].
     * <br/>
     */
    public static final LogEvent LOG_1181 = new LogEvent(220, "Function stopKeepingRevision() has been called too many times for revision [{0}]. Publication [{1}].", null, null, null, null);

    /**
     * Log id: 221
     * <br/>
     * Message: MainTitle and MimeType for blob [blobId={0}] can not be get.
     * <br/>
     */
    public static final LogEvent LOG_1182 = new LogEvent(221, "MainTitle and MimeType for blob [blobId={0}] can not be get.", null, null, null, null);

    /**
     * Log id: 222
     * <br/>
     * Message: The String '{0}' can not be wirtten, blobId = {1}
     * <br/>
     */
    public static final LogEvent LOG_1183 = new LogEvent(222, "The String '{0}' can not be wirtten, blobId = {1}", null, null, null, null);

    /**
     * Log id: 223
     * <br/>
     * Message: Getting the ancestor node id for a node.
     * <br/>
     */
    public static final LogEvent LOG_1184 = new LogEvent(223, "Getting the ancestor node id for a node.", null, null, null, null);

    /**
     * Log id: 224
     * <br/>
     * Message: Level {0} is greater than the level of the node : {1}.
     * <br/>
     */
    public static final LogEvent LOG_1185 = new LogEvent(224, "Level {0} is greater than the level of the node : {1}.", null, null, null, null);

    /**
     * Log id: 225
     * <br/>
     * Message: No ancestor could be retrieved.
     * <br/>
     */
    public static final LogEvent LOG_1186 = new LogEvent(225, "No ancestor could be retrieved.", null, null, null, null);

    /**
     * Log id: 226
     * <br/>
     * Message: NodeInfo is null, cannot retrieve NodeIdentification object.
     * <br/>
     */
    public static final LogEvent LOG_1187 = new LogEvent(226, "NodeInfo is null, cannot retrieve NodeIdentification object.", null, null, null, null);

    /**
     * Log id: 227
     * <br/>
     * Message: cannot retreive the node identification [optimised way]
     * <br/>
     */
    public static final LogEvent LOG_1188 = new LogEvent(227, "cannot retreive the node identification [optimised way]", null, null, null, null);

    /**
     * Log id: 228
     * <br/>
     * Message: Getting the node level of a node.
     * <br/>
     */
    public static final LogEvent LOG_1189 = new LogEvent(228, "Getting the node level of a node.", null, null, null, null);

    /**
     * Log id: 229
     * <br/>
     * Message: An error occured while retrieving the level of the node: {0}.
     * <br/>
     */
    public static final LogEvent LOG_1190 = new LogEvent(229, "An error occured while retrieving the level of the node: {0}.", null, null, null, null);

    /**
     * Log id: 230
     * <br/>
     * Message: An error occured while trying to retrieve a node with id=[{0}].
     * <br/>
     */
    public static final LogEvent LOG_1191 = new LogEvent(230, "An error occured while trying to retrieve a node with id=[{0}].", null, null, null, null);

    /**
     * Log id: 231
     * <br/>
     * Message: Error in extension function getValuesInSequence: The values list cannot be null.
     * <br/>
     */
    public static final LogEvent LOG_1192 = new LogEvent(231, "Error in extension function getValuesInSequence: The values list cannot be null.", null, null, null, null);

    /**
     * Log id: 232
     * <br/>
     * Message: Error in extension function getValuesInSequence: The pattern to search cannot be null or empty.
     * <br/>
     */
    public static final LogEvent LOG_1193 = new LogEvent(232, "Error in extension function getValuesInSequence: The pattern to search cannot be null or empty.", null, null, null, null);

    /**
     * Log id: 233
     * <br/>
     * Message: The search failed because of an unexpected error.
     * <br/>
     */
    public static final LogEvent LOG_1194 = new LogEvent(233, "The search failed because of an unexpected error.", null, null, null, null);

    /**
     * Log id: 234
     * <br/>
     * Message: The search failed because the pattern is invalid.
     * <br/>
     */
    public static final LogEvent LOG_1195 = new LogEvent(234, "The search failed because the pattern is invalid.", null, null, null, null);

    /**
     * Log id: 235
     * <br/>
     * Message: Getting the list of consultation contexts referencing the document {0}.
     * <br/>
     */
    public static final LogEvent LOG_1196 = new LogEvent(235, "Getting the list of consultation contexts referencing the document {0}.", null, null, null, null);

    /**
     * Log id: 236
     * <br/>
     * Message: Retrieving the document names associated to the context {0}
     * <br/>
     */
    public static final LogEvent LOG_1197 = new LogEvent(236, "Retrieving the document names associated to the context {0}", null, null, null, null);

    /**
     * Log id: 237
     * <br/>
     * Message: The revision name cannot be empty.
     * <br/>
     */
    public static final LogEvent LOG_1198 = new LogEvent(237, "The revision name cannot be empty.", null, null, null, null);

    /**
     * Log id: 238
     * <br/>
     * Message: The revision [{0}] could not be disabled because it does not exist in the publication [{1}].
     * <br/>
     */
    public static final LogEvent LOG_1199 = new LogEvent(238, "The revision [{0}] could not be disabled because it does not exist in the publication [{1}].", null, null, null, null);

    /**
     * Log id: 239
     * <br/>
     * Message: The revision [{0}] could not be enabled because it does not exist in the publication [{1}]
     * <br/>
     */
    public static final LogEvent LOG_1200 = new LogEvent(239, "The revision [{0}] could not be enabled because it does not exist in the publication [{1}]", null, null, null, null);

    /**
     * Log id: 240
     * <br/>
     * Message: The given node is null. Could not compute the revision information.
     * <br/>
     */
    public static final LogEvent LOG_1201 = new LogEvent(240, "The given node is null. Could not compute the revision information.", null, null, null, null);

    /**
     * Log id: 241
     * <br/>
     * Message: The given node is not a node from the publication's data.
     * <br/>
     */
    public static final LogEvent LOG_1202 = new LogEvent(241, "The given node is not a node from the publication's data.", null, null, null, null);

    /**
     * Log id: 242
     * <br/>
     * Message: The revision name cannot be empty. Could not compute the revision of the given node.
     * <br/>
     */
    public static final LogEvent LOG_1203 = new LogEvent(242, "The revision name cannot be empty. Could not compute the revision of the given node.", null, null, null, null);

    /**
     * Log id: 243
     * <br/>
     * Message: The node cannot be null. Could not compute the revision information.
     * <br/>
     */
    public static final LogEvent LOG_1204 = new LogEvent(243, "The node cannot be null. Could not compute the revision information.", null, null, null, null);

    /**
     * Log id: 244
     * <br/>
     * Message: The node must be a node from the publication's data. Could not compute the revision information.
     * <br/>
     */
    public static final LogEvent LOG_1205 = new LogEvent(244, "The node must be a node from the publication's data. Could not compute the revision information.", null, null, null, null);

    /**
     * Log id: 245
     * <br/>
     * Message: The revision [{0}] does not exist in publication [{1}]
     * <br/>
     */
    public static final LogEvent LOG_1206 = new LogEvent(245, "The revision [{0}] does not exist in publication [{1}]", null, null, null, null);

    /**
     * Log id: 246
     * <br/>
     * Message: The revision name cannot be empty. Could not compute the revision information.
     * <br/>
     */
    public static final LogEvent LOG_1207 = new LogEvent(246, "The revision name cannot be empty. Could not compute the revision information.", null, null, null, null);

    /**
     * Log id: 247
     * <br/>
     * Message: The publication could not be found in ICS: [{0}]
     * <br/>
     */
    public static final LogEvent LOG_1208 = new LogEvent(247, "The publication could not be found in ICS: [{0}]", null, null, null, null);

    /**
     * Log id: 248
     * <br/>
     * Message: An error occurred when computing the results contained in a TOC item.
     * <br/>
     */
    public static final LogEvent LOG_1209 = new LogEvent(248, "An error occurred when computing the results contained in a TOC item.", null, null, null, null);

    /**
     * Log id: 249
     * <br/>
     * Message: Processing the following additional data key configuration [{0}] ...
     * <br/>
     */
    public static final LogEvent LOG_1210 = new LogEvent(249, "Processing the following additional data key configuration [{0}] ...", null, null, null, null);

    /**
     * Log id: 250
     * <br/>
     * Message: Following additional data key configuration [{0}] has been added to PDOM index.
     * <br/>
     */
    public static final LogEvent LOG_1211 = new LogEvent(250, "Following additional data key configuration [{0}] has been added to PDOM index.", null, null, null, null);

    /**
     * Log id: 251
     * <br/>
     * Message: Following additional data key configuration [{0}] has not been added to PDOM index because the condition has not be verified.
     * <br/>
     */
    public static final LogEvent LOG_1212 = new LogEvent(251, "Following additional data key configuration [{0}] has not been added to PDOM index because the condition has not be verified.", null, null, null, null);

    /**
     * Log id: 252
     * <br/>
     * Message: An error occurs while adding the additional data to PDOM index for node:[{0}] on document [{1}]
     * <br/>
     */
    public static final LogEvent LOG_1213 = new LogEvent(252, "An error occurs while adding the additional data to PDOM index for node:[{0}] on document [{1}]", null, null, null, null);

    /**
     * Log id: 253
     * <br/>
     * Message: An error occurred while computing the additional data (node:[{0}], key:[{1}]) to index using the following XQuery [{2}].
     * <br/>
     */
    public static final LogEvent LOG_1214 = new LogEvent(253, "An error occurred while computing the additional data (node:[{0}], key:[{1}]) to index using the following XQuery [{2}].", null, null, null, null);

    /**
     * Log id: 254
     * <br/>
     * Message: Adding the following additional value [{0}] for node [{1}] and key [{2}] to PDOM index...
     * <br/>
     */
    public static final LogEvent LOG_1215 = new LogEvent(254, "Adding the following additional value [{0}] for node [{1}] and key [{2}] to PDOM index...", null, null, null, null);

    /**
     * Log id: 255
     * <br/>
     * Message: The following additional value [{0}] for node [{1}] and key [{2}] has been added to PDOM index.
     * <br/>
     */
    public static final LogEvent LOG_1216 = new LogEvent(255, "The following additional value [{0}] for node [{1}] and key [{2}] has been added to PDOM index.", null, null, null, null);

    /**
     * Log id: 257
     * <br/>
     * Message: An error occurs while adding the additional data to PDOM index for (node:[{0}], key:[{1}]) on document [{2}]
     * <br/>
     */
    public static final LogEvent LOG_1217 = new LogEvent(257, "An error occurs while adding the additional data to PDOM index for (node:[{0}], key:[{1}]) on document [{2}]", null, null, null, null);

    /**
     * Log id: 258
     * <br/>
     * Message: Executing the following XQuery [{0}] on publication [{1}]...
     * <br/>
     */
    public static final LogEvent LOG_1218 = new LogEvent(258, "Executing the following XQuery [{0}] on publication [{1}]...", null, null, null, null);

    /**
     * Log id: 259
     * <br/>
     * Message: The following XQuery [{0}] on publication [{1}] has been executed.
     * <br/>
     */
    public static final LogEvent LOG_1219 = new LogEvent(259, "The following XQuery [{0}] on publication [{1}] has been executed.", null, null, null, null);

    /**
     * Log id: 260
     * <br/>
     * Message: Error while performing the following XQuery [{0}] in order to retrieve nodes used to apply additional data.
     * <br/>
     */
    public static final LogEvent LOG_1220 = new LogEvent(260, "Error while performing the following XQuery [{0}] in order to retrieve nodes used to apply additional data.", null, null, null, null);

    /**
     * Log id: 261
     * <br/>
     * Message: An error occurred while evaluating the XQuery [{0}] to get the result of a condition on the additional index (node: [{1}], key:[{2}]) or the type returned is not boolean.
     * <br/>
     */
    public static final LogEvent LOG_1221 = new LogEvent(261, "An error occurred while evaluating the XQuery [{0}] to get the result of a condition on the additional index (node: [{1}], key:[{2}]) or the type returned is not boolean.", null, null, null, null);

    /**
     * Log id: 262
     * <br/>
     * Message: The name is static in the document properties for the container {0}.
     * <br/>
     */
    public static final LogEvent LOG_1222 = new LogEvent(262, "The name is static in the document properties for the container {0}.", null, null, null, null);

    /**
     * Log id: 263
     * <br/>
     * Message: An unexpected error occurs when applicating decorators on container {0}.
     * <br/>
     */
    public static final LogEvent LOG_1223 = new LogEvent(263, "An unexpected error occurs when applicating decorators on container {0}.", null, null, null, null);

    /**
     * Log id: 264
     * <br/>
     * Message: Additional data indexation is deactivated because the XML file [{0}] has not been sucessfully loaded for publication [{1}].
     * <br/>
     */
    public static final LogEvent LOG_1224 = new LogEvent(264, "Additional data indexation is deactivated because the XML file [{0}] has not been sucessfully loaded for publication [{1}].", null, null, null, null);

    /**
     * Log id: 265
     * <br/>
     * Message: Additional data indexation is activated for publication [{0}].
     * <br/>
     */
    public static final LogEvent LOG_1225 = new LogEvent(265, "Additional data indexation is activated for publication [{0}].", null, null, null, null);

    /**
     * Log id: 266
     * <br/>
     * Message: Additional data indexation is deactivated for publication [{0}].
     * <br/>
     */
    public static final LogEvent LOG_1226 = new LogEvent(266, "Additional data indexation is deactivated for publication [{0}].", null, null, null, null);

    /**
     * Log id: 267
     * <br/>
     * Message: Computing additional data to index for publication [{0}]...
     * <br/>
     */
    public static final LogEvent LOG_1227 = new LogEvent(267, "Computing additional data to index for publication [{0}]...", null, null, null, null);

    /**
     * Log id: 268
     * <br/>
     * Message: Additional data to index for publication [{0}] has been computed.
     * <br/>
     */
    public static final LogEvent LOG_1228 = new LogEvent(268, "Additional data to index for publication [{0}] has been computed.", null, null, null, null);

    /**
     * Log id: 269
     * <br/>
     * Message: Additional data indexation is disabled for publication [{0}].
     * <br/>
     */
    public static final LogEvent LOG_1229 = new LogEvent(269, "Additional data indexation is disabled for publication [{0}].", null, null, null, null);

    /**
     * Log id: 270
     * <br/>
     * Message: All containers have been generated successfully.
     * <br/>
     */
    public static final LogEvent LOG_1230 = new LogEvent(270, "All containers have been generated successfully.", null, null, null, null);

    /**
     * Log id: 271
     * <br/>
     * Message: The document names list for the container {0} is null.
     * <br/>
     */
    public static final LogEvent LOG_1231 = new LogEvent(271, "The document names list for the container {0} is null.", null, null, null, null);

    /**
     * Log id: 272
     * <br/>
     * Message: Apply the decorators to the concerned containers of the publication {0}.
     * <br/>
     */
    public static final LogEvent LOG_1232 = new LogEvent(272, "Apply the decorators to the concerned containers of the publication {0}.", null, null, null, null);

    /**
     * Log id: 273
     * <br/>
     * Message: All decorators have successfully been applied to all documents for the publication {0}.
     * <br/>
     */
    public static final LogEvent LOG_1233 = new LogEvent(273, "All decorators have successfully been applied to all documents for the publication {0}.", null, null, null, null);

    /**
     * Log id: 274
     * <br/>
     * Message: Finding resource [{0}] in publication folder [{1}] ...
     * <br/>
     */
    public static final LogEvent LOG_1234 = new LogEvent(274, "Finding resource [{0}] in publication folder [{1}] ...", null, null, null, null);

    /**
     * Log id: 275
     * <br/>
     * Message: Resource [{0}] in publication folder [{1}] has NOT been found.
     * <br/>
     */
    public static final LogEvent LOG_1235 = new LogEvent(275, "Resource [{0}] in publication folder [{1}] has NOT been found.", null, null, null, null);

    /**
     * Log id: 276
     * <br/>
     * Message: Resource [{0}] in publication folder [{1}] has been found.
     * <br/>
     */
    public static final LogEvent LOG_1236 = new LogEvent(276, "Resource [{0}] in publication folder [{1}] has been found.", null, null, null, null);

    /**
     * Log id: 277
     * <br/>
     * Message: cannot add the following additional data key configuration [{0}] because a configuration sharing the same key name has already been added.
     * <br/>
     */
    public static final LogEvent LOG_1237 = new LogEvent(277, "cannot add the following additional data key configuration [{0}] because a configuration sharing the same key name has already been added.", null, null, null, null);

}
