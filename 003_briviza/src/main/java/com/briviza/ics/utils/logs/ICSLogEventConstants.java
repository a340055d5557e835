/*
 * Defines the catalogue of log events whose texts cover publications, updates, blobs, marks,
 * forms, caches and encryption. Each field binds one integer event code to one message template.
 * Templates use numbered markers starting at {0}, so a caller's arguments must follow the marker
 * numbers, not the order in which labels read. Every field is static final and is built once when
 * the class is initialised. Two styles sit side by side: prose messages, and trace templates that
 * name a class and method and then put each value in brackets after a fixed label.
 */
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
     * Opens a run of trace templates whose codes rise by one per field, from 6049 here to 6178 at
     * LOG_1115. The single argument fills the brackets after the fixed label.
     */
    public static final LogEvent LOG_1 = new LogEvent(6049, "An error occurred in PublicationManagerApplicabilityDelegate.createApplicabilityItemsInstance: ApplicabilityItems.class.getName() [{0}]", null, null, null, null);
    /**
     * One argument, the value the label calls currentAD. The label is fixed text and does not
     * follow renames at the call site.
     */
    public static final LogEvent LOG_10 = new LogEvent(6050, "An error occurred in AttachmentDefinitionManager.computeType: currentAD [{0}]", null, null, null, null);
    /**
     * The label is the file name application.xml rather than an expression. The one argument goes
     * in the brackets after it.
     */
    public static final LogEvent LOG_100 = new LogEvent(6051, "An error occurred in SettingsRules.checkApplicationSettings: application.xml [{0}]", null, null, null, null);
    /**
     * Same method and label as LOG_1001, but the "Warning in" prefix is part of this text, so the
     * two lines read differently.
     */
    public static final LogEvent LOG_1000 = new LogEvent(6052, "Warning in PublicationService.generateQueriesCache: publicationIdentifier [{0}]", null, null, null, null);
    /**
     * Carries no severity prefix. Apart from that, the text matches LOG_1000 just above.
     */
    public static final LogEvent LOG_1001 = new LogEvent(6053, "PublicationService.generateQueriesCache: publicationIdentifier [{0}]", null, null, null, null);
    /**
     * No marker, so nothing the caller passes appears in the line. The publication is named only
     * by LOG_1000 and LOG_1001.
     */
    public static final LogEvent LOG_1002 = new LogEvent(6054, "PublicationService.generateQueriesCache.", null, null, null, null);
    /**
     * No marker, so the line does not say which publication's cached queries failed to be removed.
     */
    public static final LogEvent LOG_1003 = new LogEvent(6055, "An error occurred in PublicationService.removeCachedQueries.", null, null, null, null);
    /**
     * One argument, the publication identifier, printed inside the brackets.
     */
    public static final LogEvent LOG_1004 = new LogEvent(6056, "PublicationService.removeCachedQueriesFailSafe: publicationIdentifier [{0}]", null, null, null, null);
    /**
     * Text identical to LOG_1006, so codes 6057 and 6058 are the only way to tell the two sites
     * apart in a log.
     */
    public static final LogEvent LOG_1005 = new LogEvent(6057, "Warning in LinkUtils.generateLinkOnContent.", null, null, null, null);
    /**
     * Same text as LOG_1005. Search the log by code, not by text, to find which site emitted it.
     */
    public static final LogEvent LOG_1006 = new LogEvent(6058, "Warning in LinkUtils.generateLinkOnContent.", null, null, null, null);
    /**
     * One argument, the link destination.
     */
    public static final LogEvent LOG_1007 = new LogEvent(6059, "Warning in LinkUtils.generateLinkOnContent: destination [{0}]", null, null, null, null);
    /**
     * Three arguments in order start, end, size. Passing 4, 9 and 12 fills the three brackets with
     * 4, 9 and 12 respectively.
     */
    public static final LogEvent LOG_1008 = new LogEvent(6060, "Warning in LinkUtils.generateLinkOnContent: Integer.valueOf(start) [{0}], Integer.valueOf(end) [{1}], Integer.valueOf(size) [{2}]", null, null, null, null);
    /**
     * Text identical to LOG_1010. Codes 6061 and 6063 tell them apart.
     */
    public static final LogEvent LOG_1009 = new LogEvent(6061, "Warning in LinkUtils.generateLinkOnContent: publicationId [{0}]", null, null, null, null);
    /**
     * One argument, an absolute file path according to the label.
     */
    public static final LogEvent LOG_101 = new LogEvent(6062, "An error occurred in SettingsRules.checkSettingsFileExists: settingsFile.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * Same template as LOG_1009. LOG_101 sits between the two in code order, with 6062.
     */
    public static final LogEvent LOG_1010 = new LogEvent(6063, "Warning in LinkUtils.generateLinkOnContent: publicationId [{0}]", null, null, null, null);
    /**
     * Three arguments in order: the configurations, the container name, then the publication
     * identifier.
     */
    public static final LogEvent LOG_1011 = new LogEvent(6064, "AdditionalDataIndexGeneratorCallable.call: additionalDataConfigurations [{0}], containerName [{1}], publicationIdentifier [{2}]", null, null, null, null);
    /**
     * Shares its text with LOG_1013, so only the code distinguishes them.
     */
    public static final LogEvent LOG_1012 = new LogEvent(6065, "DecoratorGeneratorCallable.call: docName [{0}]", null, null, null, null);
    /**
     * Same text as LOG_1012 under the next code.
     */
    public static final LogEvent LOG_1013 = new LogEvent(6066, "DecoratorGeneratorCallable.call: docName [{0}]", null, null, null, null);
    /**
     * No marker. Same method as LOG_1012 and LOG_1013, but this one carries no document name.
     */
    public static final LogEvent LOG_1014 = new LogEvent(6067, "DecoratorGeneratorCallable.call.", null, null, null, null);
    /**
     * One argument. LOG_1016 and LOG_22 use exactly this text as well, so three codes share one
     * template.
     */
    public static final LogEvent LOG_1015 = new LogEvent(6068, "ContainerGeneratorCallable.call: container.getName() [{0}]", null, null, null, null);
    /**
     * The second of the three identical container templates. The third, LOG_22, carries 6179.
     */
    public static final LogEvent LOG_1016 = new LogEvent(6069, "ContainerGeneratorCallable.call: container.getName() [{0}]", null, null, null, null);
    /**
     * No marker. The text matches LOG_659, which carries 6660.
     */
    public static final LogEvent LOG_1017 = new LogEvent(6070, "HighlightManager.createHighlights.", null, null, null, null);
    /**
     * Two arguments: the exclusion-list file location first, then the publication identifier.
     */
    public static final LogEvent LOG_1018 = new LogEvent(6071, "Warning in PDOMConfigurationCreator.initialiseFTTextExclusionListConfiguration: fileLocationFTTextExclusion [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Three arguments in order: container name, property key, document path.
     */
    public static final LogEvent LOG_1019 = new LogEvent(6072, "Warning in XMLDocumentGenerator.getRepositoryDocumentsForContainer: containerName [{0}], simplePropertyKey [{1}], textDocumentPath [{2}]", null, null, null, null);
    /**
     * One argument, the directory's absolute path.
     */
    public static final LogEvent LOG_102 = new LogEvent(6073, "An error occurred in SettingsRules.checkSettingsDirectoryExists: settingsDirectory.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument, the catalog file path.
     */
    public static final LogEvent LOG_1020 = new LogEvent(6074, "An error occurred in XMLDocumentGenerator.getXMLCatalogFilePath: catalogFilePath [{0}]", null, null, null, null);
    /**
     * One argument, the key name.
     */
    public static final LogEvent LOG_1021 = new LogEvent(6075, "FormLoader.getPossibleKeyValues: keyName [{0}]", null, null, null, null);
    /**
     * Two arguments. The first label is a literal asterisk; the second is the key name.
     */
    public static final LogEvent LOG_1022 = new LogEvent(6076, "FormLoader.getPossibleKeyValues: * [{0}], keyName [{1}]", null, null, null, null);
    /**
     * Two arguments: the empty default value first, then the key name.
     */
    public static final LogEvent LOG_1023 = new LogEvent(6077, "FormLoader.getAllSelectedValuesByKey: emptyDefaultValue [{0}], keyName [{1}]", null, null, null, null);
    /**
     * Two arguments: the active key values, then the key name.
     */
    public static final LogEvent LOG_1024 = new LogEvent(6078, "FormLoader.getValuesForKeyName: activeKeyValues [{0}], keyName [{1}]", null, null, null, null);
    /**
     * Two arguments with the key name first and the value list second. LOG_1024 has the key name
     * second, so check each template before passing values.
     */
    public static final LogEvent LOG_1025 = new LogEvent(6079, "FormLoader.getValuesForKeyName: keyName [{0}], listvalues [{1}]", null, null, null, null);
    /**
     * No marker. LOG_1027 and LOG_1028 carry the values for the same method.
     */
    public static final LogEvent LOG_1026 = new LogEvent(6080, "FormLoader.computeResultWindowTitle.", null, null, null, null);
    /**
     * One argument, the query held by the title pointer.
     */
    public static final LogEvent LOG_1027 = new LogEvent(6081, "FormLoader.computeResultWindowTitle: resultWindowTitlePointer.getQuery() [{0}]", null, null, null, null);
    /**
     * One argument, the computed window title.
     */
    public static final LogEvent LOG_1028 = new LogEvent(6082, "FormLoader.computeResultWindowTitle: resultWindowTitle [{0}]", null, null, null, null);
    /**
     * No marker. LOG_1030 and LOG_1031 have the same text.
     */
    public static final LogEvent LOG_1029 = new LogEvent(6083, "Warning in FormLoader.computeResultWindowTitle.", null, null, null, null);
    /**
     * One argument, a resource file path, under a warning prefix.
     */
    public static final LogEvent LOG_103 = new LogEvent(6084, "Warning in SettingsRules.checkResourcesSettings: resourceFile.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * The second of three identical warnings for computeResultWindowTitle; only the code differs.
     */
    public static final LogEvent LOG_1030 = new LogEvent(6085, "Warning in FormLoader.computeResultWindowTitle.", null, null, null, null);
    /**
     * The third identical warning. The three use codes 6083, 6085 and 6086; LOG_103 holds 6084
     * between them.
     */
    public static final LogEvent LOG_1031 = new LogEvent(6086, "Warning in FormLoader.computeResultWindowTitle.", null, null, null, null);
    /**
     * One argument. Same text as LOG_1035.
     */
    public static final LogEvent LOG_1032 = new LogEvent(6087, "RevisionManager.type: type [{0}]", null, null, null, null);
    /**
     * No marker. Identical to LOG_1034 and LOG_1036.
     */
    public static final LogEvent LOG_1033 = new LogEvent(6088, "RevisionManager.type.", null, null, null, null);
    /**
     * Repeats LOG_1033's text under the next code.
     */
    public static final LogEvent LOG_1034 = new LogEvent(6089, "RevisionManager.type.", null, null, null, null);
    /**
     * Repeats LOG_1032's one-argument text; the codes are 6087 and 6090.
     */
    public static final LogEvent LOG_1035 = new LogEvent(6090, "RevisionManager.type: type [{0}]", null, null, null, null);
    /**
     * The third copy of the argument-free RevisionManager.type text.
     */
    public static final LogEvent LOG_1036 = new LogEvent(6091, "RevisionManager.type.", null, null, null, null);
    /**
     * One argument, the node name.
     */
    public static final LogEvent LOG_1037 = new LogEvent(6092, "RevisionManager.getStructuralRevisionsForNode: nodeName [{0}]", null, null, null, null);
    /**
     * One argument, the current revision attribute.
     */
    public static final LogEvent LOG_1038 = new LogEvent(6093, "RevisionManager.getStructuralRevisionsForNode: currentRevisionAttribute [{0}]", null, null, null, null);
    /**
     * No marker. Unlike its neighbours, it names the class Revision, not RevisionManager.
     */
    public static final LogEvent LOG_1039 = new LogEvent(6094, "Revision.getRevisionsName.", null, null, null, null);
    /**
     * No marker. Identical to LOG_105.
     */
    public static final LogEvent LOG_104 = new LogEvent(6095, "AirlineAttachmentManagerImpl.addAirlineAttachments.", null, null, null, null);
    /**
     * One argument. The label is cut with "..." inside the template itself. LOG_1041 has the same
     * text.
     */
    public static final LogEvent LOG_1040 = new LogEvent(6096, "RevisionManager.getRevisionDefinitions: this.publicationIdentifier.getIdentifier... [{0}]", null, null, null, null);
    /**
     * Same text as LOG_1040.
     */
    public static final LogEvent LOG_1041 = new LogEvent(6097, "RevisionManager.getRevisionDefinitions: this.publicationIdentifier.getIdentifier... [{0}]", null, null, null, null);
    /**
     * No marker. It follows the two labelled getRevisionDefinitions entries.
     */
    public static final LogEvent LOG_1042 = new LogEvent(6098, "RevisionManager.getRevisionDefinitions.", null, null, null, null);
    /**
     * Two arguments: publication identifier, then type. Identical to LOG_1044.
     */
    public static final LogEvent LOG_1043 = new LogEvent(6099, "RevisionManager.checkEndTagForRevision: this.publicationIdentifier.getIdentifier... [{0}], type [{1}]", null, null, null, null);
    /**
     * Same text as LOG_1043 under the next code.
     */
    public static final LogEvent LOG_1044 = new LogEvent(6100, "RevisionManager.checkEndTagForRevision: this.publicationIdentifier.getIdentifier... [{0}], type [{1}]", null, null, null, null);
    /**
     * Three arguments: identifier, type, then the counter value looked up for that type.
     */
    public static final LogEvent LOG_1045 = new LogEvent(6101, "RevisionManager.checkEndTagForRevision: this.publicationIdentifier.getIdentifier... [{0}], type [{1}], this.revisionTagCounter.get(type) [{2}]", null, null, null, null);
    /**
     * Two arguments: identifier, then type. The text is shared with LOG_1047.
     */
    public static final LogEvent LOG_1046 = new LogEvent(6102, "RevisionManager.checkStartTagForRevision: this.publicationIdentifier.getIdentifier... [{0}], type [{1}]", null, null, null, null);
    /**
     * Duplicate of LOG_1046's text.
     */
    public static final LogEvent LOG_1047 = new LogEvent(6103, "RevisionManager.checkStartTagForRevision: this.publicationIdentifier.getIdentifier... [{0}], type [{1}]", null, null, null, null);
    /**
     * One argument, the blob identifier, under a warning prefix.
     */
    public static final LogEvent LOG_1048 = new LogEvent(6104, "Warning in ApplyTemplateBlobInsertionDelegate.blobExists: blobIdentifier [{0}]", null, null, null, null);
    /**
     * One argument. It is the valid-blob counterpart of LOG_1050.
     */
    public static final LogEvent LOG_1049 = new LogEvent(6105, "ApplyTemplateBlobInsertionDelegate.createValidBlobFoContentInfo: blobFoContentInfo .getBlobIdentifier() [{0}]", null, null, null, null);
    /**
     * Same text as LOG_104, which carries 6095.
     */
    public static final LogEvent LOG_105 = new LogEvent(6106, "AirlineAttachmentManagerImpl.addAirlineAttachments.", null, null, null, null);
    /**
     * One argument. It is the invalid-blob counterpart of LOG_1049.
     */
    public static final LogEvent LOG_1050 = new LogEvent(6107, "ApplyTemplateBlobInsertionDelegate.createInvalidBlobFoContentInfo: blobFoContentInfo .getBlobIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: the blob identifier, then the throwable's message text.
     */
    public static final LogEvent LOG_1051 = new LogEvent(6108, "Warning in ApplyTemplateBlobInsertionDelegate.logBlobNotFoundError: blobIdentifier [{0}], iThrowable .getMessage() [{1}]", null, null, null, null);
    /**
     * One argument only. It is the companion of LOG_1051 without the prefix and without the
     * message.
     */
    public static final LogEvent LOG_1052 = new LogEvent(6109, "ApplyTemplateBlobInsertionDelegate.logBlobNotFoundError: blobIdentifier [{0}]", null, null, null, null);
    /**
     * Two arguments: blob identifier, then throwable message. Same shape as LOG_1051, for
     * applicability errors.
     */
    public static final LogEvent LOG_1053 = new LogEvent(6110, "Warning in ApplyTemplateBlobInsertionDelegate.logBlobApplicabilityError: blobIdentifier [{0}], throwable .getMessage() [{1}]", null, null, null, null);
    /**
     * One argument. It is the companion of LOG_1053.
     */
    public static final LogEvent LOG_1054 = new LogEvent(6111, "ApplyTemplateBlobInsertionDelegate.logBlobApplicabilityError: blobIdentifier [{0}]", null, null, null, null);
    /**
     * One argument, the blob uid.
     */
    public static final LogEvent LOG_1055 = new LogEvent(6112, "BlobFoContentWriter.addInvalidBlobFormattedContent: blobUid [{0}]", null, null, null, null);
    /**
     * Text identical to LOG_650, which carries 6651.
     */
    public static final LogEvent LOG_1056 = new LogEvent(6113, "BlobFoContentWriter.addValidBlobFormattedContent: blobFoContentInfo.getBlobIdentifier().ge... [{0}]", null, null, null, null);
    /**
     * Code 6114 follows LOG_1056's 6113 directly; no field lies between them. One argument, the
     * search text.
     */
    public static final LogEvent LOG_1058 = new LogEvent(6114, "FullTextSearch.formatAndSearch: searchText [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_1060.
     */
    public static final LogEvent LOG_1059 = new LogEvent(6115, "An error occurred in FullTextSearch.formatAndSearch: publicationIdentifier [{0}]", null, null, null, null);
    /**
     * No marker. It is the error form of the LOG_104 and LOG_105 text.
     */
    public static final LogEvent LOG_106 = new LogEvent(6116, "An error occurred in AirlineAttachmentManagerImpl.addAirlineAttachments.", null, null, null, null);
    /**
     * Identical to LOG_1059.
     */
    public static final LogEvent LOG_1060 = new LogEvent(6117, "An error occurred in FullTextSearch.formatAndSearch: publicationIdentifier [{0}]", null, null, null, null);
    /**
     * Two arguments: the search text, then the publication identifier.
     */
    public static final LogEvent LOG_1061 = new LogEvent(6118, "An error occurred in FullTextSearch.formatAndSearch: searchText [{0}], publicationIdentifier [{1}]", null, null, null, null);
    /**
     * No marker, so neither the search nor the publication appears in the line.
     */
    public static final LogEvent LOG_1062 = new LogEvent(6119, "An error occurred in FullTextSearch.formatAndSearch.", null, null, null, null);
    /**
     * Two arguments: the search text, then the result.
     */
    public static final LogEvent LOG_1063 = new LogEvent(6120, "FullTextSearch.formatAndSearch: searchText [{0}], result [{1}]", null, null, null, null);
    /**
     * One argument, the search text before formatting. LOG_1065 logs it with the result.
     */
    public static final LogEvent LOG_1064 = new LogEvent(6121, "FullTextSearch.formatClassicSearch: searchText [{0}]", null, null, null, null);
    /**
     * Two arguments: input text, then result.
     */
    public static final LogEvent LOG_1065 = new LogEvent(6122, "FullTextSearch.formatClassicSearch: searchText [{0}], result [{1}]", null, null, null, null);
    /**
     * One argument, the search text.
     */
    public static final LogEvent LOG_1066 = new LogEvent(6123, "FullTextSearch.formatOrSearch: searchText [{0}]", null, null, null, null);
    /**
     * One argument, the text before escaping. LOG_1068 logs it together with the result.
     */
    public static final LogEvent LOG_1067 = new LogEvent(6124, "FullTextSearch.escapeLuceneOperators: text [{0}]", null, null, null, null);
    /**
     * Two arguments: the original text, then the escaped result.
     */
    public static final LogEvent LOG_1068 = new LogEvent(6125, "FullTextSearch.escapeLuceneOperators: text [{0}], result [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_1069 = new LogEvent(6126, "Revision.getRevisionManager.", null, null, null, null);
    /**
     * Two arguments: the attachment identifier, then the node's toString output.
     */
    public static final LogEvent LOG_107 = new LogEvent(6127, "An error occurred in AirlineAttachmentManagerImpl.getAirlineAttachment: airlineAttachmentId.getIdentifier() [{0}], documentNode.toString() [{1}]", null, null, null, null);
    /**
     * No marker. LOG_1071 carries the formatted message.
     */
    public static final LogEvent LOG_1070 = new LogEvent(6128, "ADManagerDefaultImpl.formatReplacementADMessage.", null, null, null, null);
    /**
     * One argument, the replacement message.
     */
    public static final LogEvent LOG_1071 = new LogEvent(6129, "ADManagerDefaultImpl.formatReplacementADMessage: replacementADMessage [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_1072 = new LogEvent(6130, "ADManagerDefaultImpl.getReplacementADLinks.", null, null, null, null);
    /**
     * No marker. It is the error form of LOG_1072's text.
     */
    public static final LogEvent LOG_1073 = new LogEvent(6131, "An error occurred in ADManagerDefaultImpl.getReplacementADLinks.", null, null, null, null);
    /**
     * One argument, the container set.
     */
    public static final LogEvent LOG_1074 = new LogEvent(6132, "ADManagerDefaultImpl.getReplacementADLinks: containerSet [{0}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_1076.
     */
    public static final LogEvent LOG_1075 = new LogEvent(6133, "ADManagerDefaultImpl.getReplacementADs.", null, null, null, null);
    /**
     * Identical to LOG_1075.
     */
    public static final LogEvent LOG_1076 = new LogEvent(6134, "ADManagerDefaultImpl.getReplacementADs.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_1077 = new LogEvent(6135, "ADManagerDefaultImpl.isReplacementAD.", null, null, null, null);
    /**
     * One argument, the metainformation path. Same text as LOG_1079.
     */
    public static final LogEvent LOG_1078 = new LogEvent(6136, "An error occurred in PublicationMetaInformation.forceStatusRefresh: absoluteMetainformationPath [{0}]", null, null, null, null);
    /**
     * Identical to LOG_1078.
     */
    public static final LogEvent LOG_1079 = new LogEvent(6137, "An error occurred in PublicationMetaInformation.forceStatusRefresh: absoluteMetainformationPath [{0}]", null, null, null, null);
    /**
     * Two arguments: attributes file location, then publication identifier. LOG_487 carries the
     * location alone.
     */
    public static final LogEvent LOG_108 = new LogEvent(6138, "Warning in PDOMConfigurationCreator.initialiseFTAttributesConfiguration: fileLocationFTAttributes [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * One argument, the meta info path.
     */
    public static final LogEvent LOG_1080 = new LogEvent(6139, "An error occurred in PublicationMetaInformation.marchalAndWriteMetaInfo: absoluteMetaInfoPath [{0}]", null, null, null, null);
    /**
     * One argument, the converter class name. Same text as LOG_1082.
     */
    public static final LogEvent LOG_1081 = new LogEvent(6140, "Warning in DataSettings.initializeS1000DADConverter: s1000dADConverter.getClassName() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_1081's text.
     */
    public static final LogEvent LOG_1082 = new LogEvent(6141, "Warning in DataSettings.initializeS1000DADConverter: s1000dADConverter.getClassName() [{0}]", null, null, null, null);
    /**
     * One argument. The label is cut inside the template.
     */
    public static final LogEvent LOG_1083 = new LogEvent(6142, "Warning in DataSettings.initialiseWordSearchManager: wordSearchManagerDescription.getClassNam... [{0}]", null, null, null, null);
    /**
     * One argument. The label is truncated with "...".
     */
    public static final LogEvent LOG_1084 = new LogEvent(6143, "Warning in PublicationManagerLifeCycleDelegate.loadAttachedDocumentSettings: publicationImpl.getIdentifier().getIdent... [{0}]", null, null, null, null);
    /**
     * One argument. LOG_1086, LOG_1087, LOG_1088 and LOG_1090 use the same text.
     */
    public static final LogEvent LOG_1085 = new LogEvent(6144, "An error occurred in S1000DADPublicationConverter.call: publicationId [{0}]", null, null, null, null);
    /**
     * The second of the five identical converter call errors.
     */
    public static final LogEvent LOG_1086 = new LogEvent(6145, "An error occurred in S1000DADPublicationConverter.call: publicationId [{0}]", null, null, null, null);
    /**
     * The third of them.
     */
    public static final LogEvent LOG_1087 = new LogEvent(6146, "An error occurred in S1000DADPublicationConverter.call: publicationId [{0}]", null, null, null, null);
    /**
     * The fourth of them.
     */
    public static final LogEvent LOG_1088 = new LogEvent(6147, "An error occurred in S1000DADPublicationConverter.call: publicationId [{0}]", null, null, null, null);
    /**
     * Two arguments: update directory path, then publication id. It is the only call error of this
     * converter with two values.
     */
    public static final LogEvent LOG_1089 = new LogEvent(6148, "An error occurred in S1000DADPublicationConverter.call: updateDirectory.getAbsolutePath() [{0}], publicationId [{1}]", null, null, null, null);
    /**
     * No marker. LOG_110 and LOG_111 carry values for the same method.
     */
    public static final LogEvent LOG_109 = new LogEvent(6149, "AirlineAttachmentManagerImpl.listAirlineAttachments.", null, null, null, null);
    /**
     * The fifth copy of the converter call error. LOG_109, with 6149, sits between it and
     * LOG_1089.
     */
    public static final LogEvent LOG_1090 = new LogEvent(6150, "An error occurred in S1000DADPublicationConverter.call: publicationId [{0}]", null, null, null, null);
    /**
     * No marker, unlike the other converter call errors.
     */
    public static final LogEvent LOG_1091 = new LogEvent(6151, "An error occurred in S1000DADPublicationConverter.call.", null, null, null, null);
    /**
     * One argument, the publication id.
     */
    public static final LogEvent LOG_1092 = new LogEvent(6152, "S1000DADPublicationConverter.askPublicationForConversion: publicationId [{0}]", null, null, null, null);
    /**
     * Two arguments: publication id, then modification id. LOG_1094 and LOG_1095 share this text.
     */
    public static final LogEvent LOG_1093 = new LogEvent(6153, "An error occurred in S1000DADPublicationConverter.checkModificationValidity: publicationId [{0}], modificationId [{1}]", null, null, null, null);
    /**
     * The second of three identical validity errors.
     */
    public static final LogEvent LOG_1094 = new LogEvent(6154, "An error occurred in S1000DADPublicationConverter.checkModificationValidity: publicationId [{0}], modificationId [{1}]", null, null, null, null);
    /**
     * The third of them.
     */
    public static final LogEvent LOG_1095 = new LogEvent(6155, "An error occurred in S1000DADPublicationConverter.checkModificationValidity: publicationId [{0}], modificationId [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_1096 = new LogEvent(6156, "An error occurred in S1000DADPublicationConverter.closePublication: publicationId [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_1098.
     */
    public static final LogEvent LOG_1097 = new LogEvent(6157, "An error occurred in S1000DADPublicationConverter.openPublication: publicationId [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_1097.
     */
    public static final LogEvent LOG_1098 = new LogEvent(6158, "An error occurred in S1000DADPublicationConverter.openPublication: publicationId [{0}]", null, null, null, null);
    /**
     * One argument, an absolute path.
     */
    public static final LogEvent LOG_1099 = new LogEvent(6159, "S1000DUpdateManagerDelegate.getUPDAnchoringFile: current.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * No marker. Its code follows LOG_1099 because codes were handed out in name order.
     */
    public static final LogEvent LOG_11 = new LogEvent(6160, "An error occurred in PublicationAccessDecorator.closePublication.", null, null, null, null);
    /**
     * One argument, the attachment type.
     */
    public static final LogEvent LOG_110 = new LogEvent(6161, "An error occurred in AirlineAttachmentManagerImpl.listAirlineAttachments: type [{0}]", null, null, null, null);
    /**
     * No marker. It is the first of seven identical processS1000DADZip errors, running to
     * LOG_1106.
     */
    public static final LogEvent LOG_1100 = new LogEvent(6162, "An error occurred in S1000DUpdateManagerDelegate.processS1000DADZip.", null, null, null, null);
    /**
     * The second of the seven.
     */
    public static final LogEvent LOG_1101 = new LogEvent(6163, "An error occurred in S1000DUpdateManagerDelegate.processS1000DADZip.", null, null, null, null);
    /**
     * The third.
     */
    public static final LogEvent LOG_1102 = new LogEvent(6164, "An error occurred in S1000DUpdateManagerDelegate.processS1000DADZip.", null, null, null, null);
    /**
     * The fourth.
     */
    public static final LogEvent LOG_1103 = new LogEvent(6165, "An error occurred in S1000DUpdateManagerDelegate.processS1000DADZip.", null, null, null, null);
    /**
     * The fifth.
     */
    public static final LogEvent LOG_1104 = new LogEvent(6166, "An error occurred in S1000DUpdateManagerDelegate.processS1000DADZip.", null, null, null, null);
    /**
     * The sixth.
     */
    public static final LogEvent LOG_1105 = new LogEvent(6167, "An error occurred in S1000DUpdateManagerDelegate.processS1000DADZip.", null, null, null, null);
    /**
     * The seventh and last. Across 6162 to 6168 only the code distinguishes the seven lines.
     */
    public static final LogEvent LOG_1106 = new LogEvent(6168, "An error occurred in S1000DUpdateManagerDelegate.processS1000DADZip.", null, null, null, null);
    /**
     * One argument, the publication identifier.
     */
    public static final LogEvent LOG_1107 = new LogEvent(6169, "S1000DUpdateManagerDelegate.launchConversionByPublications: publicationIdentifier [{0}]", null, null, null, null);
    /**
     * Two arguments: the report's publication identifier, then the report size.
     */
    public static final LogEvent LOG_1108 = new LogEvent(6170, "S1000DUpdateManagerDelegate.launchConversionByPublications: r.getPublicationIdentifier() [{0}], reportForPublication.size() [{1}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_1110.
     */
    public static final LogEvent LOG_1109 = new LogEvent(6171, "An error occurred in S1000DUpdateManagerDelegate.launchConversionByPublications.", null, null, null, null);
    /**
     * One argument, the container id.
     */
    public static final LogEvent LOG_111 = new LogEvent(6172, "AirlineAttachmentManagerImpl.listAirlineAttachments: containerId [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_1109. LOG_111 sits between them in code order.
     */
    public static final LogEvent LOG_1110 = new LogEvent(6173, "An error occurred in S1000DUpdateManagerDelegate.launchConversionByPublications.", null, null, null, null);
    /**
     * One argument, the anchoring file path.
     */
    public static final LogEvent LOG_1111 = new LogEvent(6174, "An error occurred in S1000DUpdateManagerDelegate.selectPublicationsConcerned: updAnchoring.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * Two arguments: the anchoring file path, then the root element name.
     */
    public static final LogEvent LOG_1112 = new LogEvent(6175, "An error occurred in S1000DUpdateManagerDelegate.selectPublicationsConcerned: updAnchoring.getAbsolutePath() [{0}], ROOT_ELEMENT_NAME [{1}]", null, null, null, null);
    /**
     * One argument, the file name.
     */
    public static final LogEvent LOG_1113 = new LogEvent(6176, "An error occurred in UpdateManagerImpl.prepareZips: currentFile.getName() [{0}]", null, null, null, null);
    /**
     * Two arguments, both labelled as String.valueOf results: the row counter, then the length.
     */
    public static final LogEvent LOG_1114 = new LogEvent(6177, "A fatal error occurred in ConcurrentAccessesMatrix.intialize: String.valueOf(rowCounter) [{0}], String.valueOf(length) [{1}]", null, null, null, null);
    /**
     * One argument. It closes this run; the codes resume at 6179 with LOG_22.
     */
    public static final LogEvent LOG_1115 = new LogEvent(6178, "A fatal error occurred in ConcurrentAccessesMatrix.getErrorCode: service.toString() [{0}]", null, null, null, null);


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
	
	/**
	 * Code 312, one above LOG_1270. From LOG_1238 to here, each LOG_12xx field's code equals its
	 * name number minus 959.
	 */
	public static final LogEvent LOG_1271 = new LogEvent(312, "Node identification parameter is null or empty.", null, null, null, null);
	
	/**
	 * Code 313. The XPath being computed is not carried in the text.
	 */
	public static final LogEvent LOG_1272 = new LogEvent(313, "Error while computing the XPath", null, null, null, null);
	
	/**
	 * Code 314. It reads as a progress step and gives no count of what was retrieved.
	 */
	public static final LogEvent LOG_1273 = new LogEvent(314, "Retrieve node identification list.", null, null, null, null);
	
	/**
	 * Code 315. The method that failed is not named in the text.
	 */
	public static final LogEvent LOG_1274 = new LogEvent(315, "An error occurs when invoking the method.", null, null, null, null);
	
	/**
	 * Code 316. The query being evaluated does not appear in the message.
	 */
	public static final LogEvent LOG_1275 = new LogEvent(316, "An error occurs while evaluate query.", null, null, null, null);
	
	/**
	 * Code 317. The text itself states the rule that the query must return nodes only.
	 */
	public static final LogEvent LOG_1276 = new LogEvent(317, "An error occurs while retrieving node results. The query must return node only.", null, null, null, null);
	
	/**
	 * Code 318. It is the last of the argument-free run and covers a null or empty query
	 * parameter.
	 */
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
	
	/**
	 * Code 349. It closes the generation started by LOG_1305 and has no marker, so the file name
	 * is not repeated.
	 */
	public static final LogEvent LOG_1306 = new LogEvent(349,
			"The aircrafts identification XML file has been generated.", null, null, null,
			null);
	
	/**
	 * Code 350. It starts the storage step ended by LOG_1308; LOG_1323 has nearly the same wording
	 * at 366.
	 */
	public static final LogEvent LOG_1307 = new LogEvent(350,
			"Storing aircrafts identification in database...", null, null, null,
			null);
	
	/**
	 * Code 351. It is the end marker for LOG_1307; neither of the two carries a value.
	 */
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
	
	/**
	 * Code 359. No marker, so the ACN being searched appears only in the preceding LOG_1315 line.
	 */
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
	
	/**
	 * Code 362. It is the MSN counterpart of LOG_1316, also without a marker.
	 */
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
	
	/**
	 * Code 365. No marker. It starts the refresh whose end is LOG_1327.
	 */
	public static final LogEvent LOG_1322 = new LogEvent(365,
			"Refreshing the aircrafts identification information...", null, null, null,
			null);

	/**
	 * Code 366. No marker. Its text differs from LOG_1307's by the word "the".
	 */
	public static final LogEvent LOG_1323 = new LogEvent(366,
			"Storing the aircrafts identification in database...", null, null, null,
			null);
	
	/**
	 * Code 367. No marker. The wording matches LOG_1308 except for the trailing dots.
	 */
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
	
	/**
	 * Code 370. No marker. It closes the refresh started by LOG_1322.
	 */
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
	
	/**
	 * Code 381. It is the end marker for LOG_1337; a failure is reported by LOG_1339, which
	 * carries the publication identifier.
	 */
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

	/**
	 * Code 386. No marker, so the filter whose criteria are missing is not named.
	 */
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
	
	/**
	 * Code 391. It is the table counterpart of LOG_1347; LOG_1350 deactivates it.
	 */
	public static final LogEvent LOG_1348 = new LogEvent(391,
			"activating table cache", 
			null, null, null,
			null);
	
	/**
	 * Code 392. It is the deactivation paired with LOG_1347's activation.
	 */
	public static final LogEvent LOG_1349 = new LogEvent(392,
			"deactivating standard cache", 
			null, null, null,
			null);

	/**
	 * Code 393. It is the deactivation paired with LOG_1348.
	 */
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
    /**
     * Code 2168. One argument, the publication whose structural base failed to defragment.
     */
    public static final LogEvent LOG_138 =
        new LogEvent( 2168, "An error occurred during the defragmentation of the structural base of publication [{0}].", null, null, null, null );
    /**
     * Codes 402 to 408 each name one cause of a failed cipher setup: key, algorithm, padding,
     * provider, parameter, unavailable provider and algorithm parameter. A log line therefore
     * identifies the cause by its code alone.
     */
    public static final LogEvent LOG_1359 =
        new LogEvent( 402, "Problem when initializing cipher. The key is invalid.", null, null, null, null );
    
    
    /**
     * Code 2169. No marker, so the cancelled publication is not named, unlike the start and end
     * lines around it.
     */
    public static final LogEvent LOG_139 =
        new LogEvent( 2169, "The defragmentation of the publication was cancelled.", null, null, null, null );
    /**
     * Code 403. The cause is fixed in the text, so a different cause needs a different constant
     * rather than an argument.
     */
    public static final LogEvent LOG_1360 =
        new LogEvent( 403, "Problem when initializing cipher. The algorithm is invalid.", null, null, null, null );
    /**
     * Code 2166 is the lowest defragmentation code, yet its field comes after LOG_137 and LOG_139.
     * One argument, the publication.
     */
    public static final LogEvent LOG_136 =
        new LogEvent( 2166, "Starting the defragmentations of the PDOMS for publication [{0}].", null, null, null, null );
    /**
     * Code 404. No marker; the padding cause is fixed in the text.
     */
    public static final LogEvent LOG_1361 =
        new LogEvent( 404, "Problem when initializing cipher. The padding is invalid.", null, null, null, null );
    /**
     * Code 405. Compare LOG_1364, which reports the provider as unavailable rather than invalid.
     */
    public static final LogEvent LOG_1362 =
        new LogEvent( 405, "Problem when initializing cipher. The provider is invalid.", null, null, null, null );
    /**
     * Code 406. "Parameter" here and "algorithm parameter" in LOG_1365 have separate codes.
     */
    public static final LogEvent LOG_1363 =
        new LogEvent( 406, "Problem when initializing cipher. The parameter is invalid.", null, null, null, null );
    /**
     * Code 407. Provider unavailable, as opposed to LOG_1362's invalid provider.
     */
    public static final LogEvent LOG_1364 =
        new LogEvent( 407, "Problem when initializing cipher. The provider is unavailable.", null, null, null, null );
    /**
     * Code 408. It is the last cipher-setup code; the next field, LOG_1366, carries 411.
     */
    public static final LogEvent LOG_1365 =
        new LogEvent( 408, "Problem when initializing cipher. The algorithm parameter is invalid.", null, null, null, null );
    /**
     * Codes 409 and 410 are not used in this class; the cache report messages resume at 411.
     */
    public static final LogEvent LOG_1366 =
        new LogEvent( 411, "List of elements in table cache", null, null, null, null );
    /**
     * Code 412. It is the standard-cache counterpart of LOG_1366's table-cache header and has no
     * marker.
     */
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
    /**
     * Code 2170. One argument. It opens the blob-base defragmentation that LOG_141 closes.
     */
    public static final LogEvent LOG_140 =
        new LogEvent( 2170, "Starting the defragmentations of the BLOB base for publication [{0}].", null, null, null, null );
    /**
     * Code 415. No marker. LOG_1369 covers the first page.
     */
    public static final LogEvent LOG_1370 =
        new LogEvent( 415, "Reporting cache after the first page", null, null, null, null );
    /**
     * Code 416. A header with no marker; LOG_1368 reports a single current element.
     */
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
    /**
     * Code 419. Two arguments: element, then form definition.
     */
    public static final LogEvent LOG_1374 =
        new LogEvent( 419, "Element {0} is inadequate in form definition {1}", null, null, null, null );
    /**
     * Code 420. Three arguments: attribute, element, form definition. It is the "missing"
     * counterpart of LOG_1373.
     */
    public static final LogEvent LOG_1375 =
        new LogEvent( 420, "Attribute {0} of element {1} is missing in form definition {2}", null, null, null, null );
    /**
     * Code 421. Two arguments: element, then form definition.
     */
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
    /**
     * Code 424. One argument, the publication.
     */
    public static final LogEvent LOG_1379 =
        new LogEvent( 424, "An error occurs when indicating the pulication has no aircrafts identification to get the query for publication : {0}", null, null, null, null );
    /**
     * Code 2171. One argument. It is the end marker for LOG_140.
     */
    public static final LogEvent LOG_141 =
        new LogEvent( 2171, "The defragmentation of the BLOB base for publication [{0}] is over.", null, null, null, null );
    /**
     * Code 425. One argument, the publication.
     */
    public static final LogEvent LOG_1380 =
        new LogEvent( 425, "An error occurs during the generation of the aircrafts identification to get the query for publication : {0}", null, null, null, null );
    /**
     * Code 426. It is the query-lookup version of LOG_1316's ACN filter failure.
     */
    public static final LogEvent LOG_1381 =
        new LogEvent( 426, "An error occurs when filtering the publication by ACN to get the query.", null, null, null, null );
    /**
     * Code 427. It is the MSN counterpart of LOG_1381.
     */
    public static final LogEvent LOG_1382 =
        new LogEvent( 427, "An error occurs when filtering the publication by MSN to get the query.", null, null, null, null );
    /**
     * Code 428. One argument, the publication.
     */
    public static final LogEvent LOG_1383 =
        new LogEvent( 428, "Impossible to get the query for the aircrafts identification base for publication {0}", null, null, null, null );
    /**
     * Code 429. One argument. It is the query-lookup version of LOG_1325's refresh failure.
     */
    public static final LogEvent LOG_1384 =
        new LogEvent( 429, "An error occurs during the refresh of the aircrafts identification to get the query for publication : {0}", null, null, null, null );
    /**
     * Code 430. One argument. The text names neither the operation nor the base involved.
     */
    public static final LogEvent LOG_1385 =
        new LogEvent( 430, "An error occurred while getting the query for publication {0}", null, null, null, null );
    /**
     * Code 431. One argument, printed directly after "publication" with no space, so a value P1
     * reads "publicationP1".
     */
    public static final LogEvent LOG_1386 =
        new LogEvent( 431, "Cannot retrieve the query to clear the update history for publication{0}", null, null, null, null );
    /**
     * Code 432. One argument, the query name.
     */
    public static final LogEvent LOG_1387 =
        new LogEvent( 432, "The query {0} has not been found.", null, null, null, null );
    /**
     * Code 433. One argument, the properties file.
     */
    public static final LogEvent LOG_1388 =
        new LogEvent( 433, "The properties file {0} containing queries has not been found.", null, null, null, null );
    /**
     * Code 434. One argument. The file was found but could not be loaded, as opposed to LOG_1388's
     * not-found case.
     */
    public static final LogEvent LOG_1389 =
        new LogEvent( 434, "The properties file {0} cannot be loaded.", null, null, null, null );
    /**
     * Code 2172. One argument, the identifier given to the copy.
     */
    public static final LogEvent LOG_142 =
        new LogEvent( 2172, "Identifier of the copied publication : {0}", null, null, null, null );
    /**
     * Codes 435 and 436 take no arguments. Which of the two is logged shows which properties file
     * the query handler started with.
     */
    public static final LogEvent LOG_1390 =
        new LogEvent( 435, "The database query handler is initialized with the h2 properties file", null, null, null, null );
    /**
     * Code 436. It is the alternative to LOG_1390 at 435.
     */
    public static final LogEvent LOG_1391 =
        new LogEvent( 436, "The database query handler is initialized with the oracle properties file", null, null, null, null );
    /**
     * Code 437. One argument, the publication.
     */
    public static final LogEvent LOG_1392 =
        new LogEvent( 437, "Impossible to get the query for accessing the marks' base for publication {0}", null, null, null, null );
    /**
     * Code 438. No marker.
     */
    public static final LogEvent LOG_1393 =
        new LogEvent( 438, "Impossible to refresh mark info. The query has not been found.", null, null, null, null );
    /**
     * Code 439. No marker; the exception class is named in the text itself.
     */
    public static final LogEvent LOG_1394 =
        new LogEvent( 439, "An QueryNotFoundException occurred !", null, null, null, null );
    /**
     * Code 440. The wording is the same as LOG_1392 except for the missing space before the
     * marker, so the code is what tells them apart.
     */
    public static final LogEvent LOG_1395 =
        new LogEvent( 440, "Impossible to get the query for accessing the marks' base for publication{0}", null, null, null, null );
    /**
     * Code 441. No marker.
     */
    public static final LogEvent LOG_1396 =
        new LogEvent( 441, "An error has occurred while getting the query to access to the update history", null, null, null, null );
    /**
     * Code 442. No marker.
     */
    public static final LogEvent LOG_1397 =
        new LogEvent( 442, "An error has occurred while updating the system because the query has not been found", null, null, null, null );
    /**
     * Code 443. One argument, printed right after "publication" with no space.
     */
    public static final LogEvent LOG_1398 =
        new LogEvent( 443, "Impossible to access the marks' base for publication{0} because query has not been found", null, null, null, null );
    /**
     * Codes 445 to 450 are not used here. Codes 451 to 456 cover the DocumentBuilder pools and the
     * DOMImplementationLS setup.
     */
    public static final LogEvent LOG_1399 =
        new LogEvent( 451, "Error during DocumentBuilder Pool initialization.", null, null, null, null );
    /**
     * Code 556. One argument, the publication that failed to unlock.
     */
    public static final LogEvent LOG_14 =
        new LogEvent( 556, "An error occurred while unlocking publication {0}", null, null, null, null );
    /**
     * Code 2173. One argument, the directory of the copy.
     */
    public static final LogEvent LOG_143 =
        new LogEvent( 2173, "The copied directory [{0}] successfully created.", null, null, null, null );
    /**
     * Codes 452 to 455 pair a release with a take for each of the two pools, which are split by
     * namespace awareness. Takes and releases of one pool can therefore be matched in the log.
     */
    public static final LogEvent LOG_1400 =
        new LogEvent( 452, "Document Builder released in Namespace aware Pool queue.", null, null, null, null );
    /**
     * Code 453. A release into the pool that is not namespace aware; the matching take is
     * LOG_1403.
     */
    public static final LogEvent LOG_1401 =
        new LogEvent( 453, "Document Builder released in not Namespace aware Pool queue.", null, null, null, null );
    /**
     * Code 454. A take from the namespace-aware pool, matched by the release LOG_1400.
     */
    public static final LogEvent LOG_1402 =
        new LogEvent( 454, "Document Builder taken from  Namespace aware Pool queue.", null, null, null, null );
    /**
     * Code 455. A take from the other pool, matched by the release LOG_1401.
     */
    public static final LogEvent LOG_1403 =
        new LogEvent( 455, "Document Builder taken from  not Namespace aware Pool queue.", null, null, null, null );
    /**
     * Code 456. No marker. It is the last of the 451 to 456 run.
     */
    public static final LogEvent LOG_1404 =
        new LogEvent( 456, "Error during DOMImplementationLS initialization.", null, null, null, null );
    /**
     * Two placeholders: the publication, then the target directory.
     */
    public static final LogEvent LOG_144 =
        new LogEvent( 2174, "Publication [{0}] was partially copied to directory [{1}].", null, null, null, null );
    /**
     * Code 2175. No marker.
     */
    public static final LogEvent LOG_145 =
        new LogEvent( 2175, "The PDOMs were successfully defragmented.", null, null, null, null );
    /**
     * Code 2176. No marker. The text names a listener method that has returned.
     */
    public static final LogEvent LOG_146 =
        new LogEvent( 2176, "DefragmentationListener.publicationCopied() returned.", null, null, null, null);
    /**
     * Code 2177. One argument, the directory.
     */
    public static final LogEvent LOG_147 =
        new LogEvent( 2177, "There was an error while registering/opening publication in directory [{0}].", null, null, null, null );
    /**
     * Code 2178. No marker.
     */
    public static final LogEvent LOG_148 =
        new LogEvent( 2178, "Node ids in blob base refreshed", null, null, null, null );
    /**
     * Code 2179. No marker. It is the blob counterpart of LOG_145's PDOM message.
     */
    public static final LogEvent LOG_149 =
        new LogEvent( 2179, "The blobs were successfully defragmented.", null, null, null, null );
    /**
     * Code 559. One argument, the publication.
     */
    public static final LogEvent LOG_15 =
        new LogEvent( 559, "The publication is read-only : [{0}].", null, null, null, null );
    /**
     * Code 2180. One argument. A copy failure, as distinct from LOG_151's defragmentation failure.
     */
    public static final LogEvent LOG_150 =
        new LogEvent( 2180, "There was an error during the copy of publication [{0}] before a defragmentation.", null, null, null, null );
    /**
     * Code 2181. One argument. Compare LOG_138 at 2168, which names the structural base.
     */
    public static final LogEvent LOG_151 =
        new LogEvent( 2181, "There was an error during the defragmentation of publication [{0}].", null, null, null, null );
    /**
     * Code 2182. One argument, the publication.
     */
    public static final LogEvent LOG_152 =
        new LogEvent( 2182, "There was an error while creating the awaiting-switch lock file for publication [{0}].", null, null, null, null );
    /**
     * Two placeholders: the number of refreshed nodes, then the query.
     */
    public static final LogEvent LOG_153 =
        new LogEvent( 2183, "[{0}] nodes refreshed for the query [{1}]", null, null, null, null );
    /**
     * Code 2184. One argument. It reports failure of the refresh whose success LOG_148 reports.
     */
    public static final LogEvent LOG_154 =
        new LogEvent( 2184, "There was an error while refreshing the blob base of publication [{0}] after a PDOM defragmentation.", null, null, null, null );
    /**
     * Code 2185. One argument, the duration; the template adds no unit, so the caller's value must
     * carry one if needed.
     */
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
    /**
     * Code 2188. No marker.
     */
    public static final LogEvent LOG_159 =
        new LogEvent( 2188, "Accessible marks retrieved.", null, null, null, null );
    /**
     * Code 731. One argument. It is the "not opened" counterpart of LOG_17 at 774 and LOG_18 at
     * 830.
     */
    public static final LogEvent LOG_16 =
        new LogEvent( 731, "Cannot proceed since the publication [{0}] is not opened.", null, null, null, null );
    /**
     * Code 2189. No marker.
     */
    public static final LogEvent LOG_160 =
        new LogEvent( 2189, "All acessible marks retrieved.", null, null, null, null );
    /**
     * Code 2190. No marker.
     */
    public static final LogEvent LOG_161 =
        new LogEvent( 2190, "All corrupted marks retrieved.", null, null, null, null );
    /**
     * Code 2197. One argument, the mark identifier. Its code is out of step with the fields around
     * it, which carry 2191 and 2196.
     */
    public static final LogEvent LOG_162 =
        new LogEvent( 2197, "Get all consultation context ID for mark identifier [{0}]", null, null, null, null );
    /**
     * Code 2191. One argument, the mark.
     */
    public static final LogEvent LOG_163 =
        new LogEvent( 2191, "Mark [{0}] retrieved.", null, null, null, null );
    /**
     * Code 2196. One argument.
     */
    public static final LogEvent LOG_164 =
        new LogEvent( 2196, "Mark target path for mark identifier [{0}] retrieved.", null, null, null, null );
    /**
     * Code 2187. One argument, the publication. It is the import counterpart of LOG_157's export.
     */
    public static final LogEvent LOG_165 = 
        new LogEvent( 2187, "Marks of publication [{0}] imported.", null, null, null, null );
    /**
     * Code 444 continues the 400 query block even though the name sits among the mark constants.
     * The {0} is the size limit, not the node identifier.
     */
    public static final LogEvent LOG_166 =
        new LogEvent( 444, "Given node identifier exceeds size limit ({0}), please check input parameters of method getAdditionalDataForStr", null, null, null, null );
    /**
     * Code 2194. One argument holding the removed marks, so a list value prints inside one pair of
     * brackets.
     */
    public static final LogEvent LOG_167 =
        new LogEvent( 2194, "Marks [{0}] removed.", null, null, null, null );
    /**
     * Code 2195. One argument.
     */
    public static final LogEvent LOG_168 =
        new LogEvent( 2195, "Information of mark [{0}] updated.", null, null, null, null );
    /**
     * Code 2198. One argument, the class name that failed to instantiate.
     */
    public static final LogEvent LOG_169 =
        new LogEvent( 2198, "An error occurred while creating an instance of applicability condition class [{0}].", null, null, null, null );
    /**
     * Code 774. One argument.
     */
    public static final LogEvent LOG_17 =
        new LogEvent( 774, "Cannot proceed since the publication [{0}] is not closed.", null, null, null, null );
    /**
     * Code 2199. One argument.
     */
    public static final LogEvent LOG_170 =
        new LogEvent( 2199, "Instance of the applicability condition of the publication [{0}] created.", null, null, null, null );
    /**
     * Code 2200. One argument. It is the applicability-items counterpart of LOG_170.
     */
    public static final LogEvent LOG_171 =
        new LogEvent( 2200, "Instance of the applicability items of the publication [{0}] created.", null, null, null, null );
    /**
     * The document comes first, then the publication. LOG_174 and LOG_175 put the publication
     * first, so check the order in each template before passing arguments.
     */
    public static final LogEvent LOG_172 =
        new LogEvent( 2203, "Impossible to retrieve the document [{0}] for publication [{1}].", null, null, null, null );
    /**
     * Code 974. One argument, the consultation context.
     */
    public static final LogEvent LOG_173 =
        new LogEvent( 974, "Consultation context retrieved from data settings is {0}", null, null, null, null );
    
   
    /**
     * Code 2201. Two arguments: publication, then node.
     */
    public static final LogEvent LOG_174 =
        new LogEvent( 2201, "Impossible to retrieve the document in publication [{0}] for node [{1}].", null, null, null, null );
    
    /**
     * Code 2202. Two arguments: publication, then container.
     */
    public static final LogEvent LOG_175 =
        new LogEvent( 2202, "Impossible to retrieve the document in publication [{0}] for container [{1}].", null, null, null, null );
  
    /**
     * Two placeholders: the document first, then the publication.
     */
    public static final LogEvent LOG_176 =
        new LogEvent( 2204, "An error occurs while retrieving the document time stamp of the document [{0}] from the publication [{1}].", null, null, null, null );
   
    /**
     * Code 2229. No marker.
     */
    public static final LogEvent LOG_177 =
        new LogEvent( 2229, "User has canceled the publication initialization.", null, null, null, null );
    
    /**
     * Code 2232. One argument, the directory.
     */
    public static final LogEvent LOG_178 =
        new LogEvent( 2232, "Unable to delete directory [{0}].", null, null, null, null );
    /**
     * Code 2205. One argument, the publication identifier that is already registered.
     */
    public static final LogEvent LOG_179 =
        new LogEvent( 2205, "An error has occurred while trying to register the publication [{0}] since a publication with the same identifier is already registered.", null, null, null, null );
    /**
     * Code 830. One argument. It completes the set with LOG_16 and LOG_17.
     */
    public static final LogEvent LOG_18 =
        new LogEvent( 830, "Cannot proceed since the publication [{0}] is not being closed. ", null, null, null, null );
    /**
     * Code 2206. One argument.
     */
    public static final LogEvent LOG_180 =
        new LogEvent( 2206, "Impossible to remove the user base for publication [{0}].", null, null, null, null);
    /**
     * Code 2207. One argument.
     */
    public static final LogEvent LOG_181 =
        new LogEvent( 2207, "Publication [{0}] cleaned.", null, null, null, null);
    /**
     * The URI comes before the publication. LOG_183 follows the same pattern with the XQuery
     * first.
     */
    public static final LogEvent LOG_182 =
        new LogEvent( 2223, "An error occurs while generating PDOMs [URI={0}] for publication [{1}]. The publication is now corrupted !", null, null, null, null );
   
    /**
     * Code 2224. Two arguments.
     */
    public static final LogEvent LOG_183 =
        new LogEvent( 2224, "An error occurs while evaluating the XQuery [{0}] for publication [{1}]. The publication is now corrupted !", null, null, null, null);
   
    /**
     * Four placeholders in this order: document, line, column, publication.
     */
    public static final LogEvent LOG_184 =
        new LogEvent( 2225, "An error occurs while parsing the document [{0}] at line:[{1}], at column:[{2}]  for publication [{3}]. The publication is now corrupted !", null, null, null, null );
   
    /**
     * Code 2226. One argument.
     */
    public static final LogEvent LOG_185 =
        new LogEvent( 2226, "An error occurs while initializing publication [{0}]. The publication is now corrupted !", null, null, null, null );
   
    /**
     * Code 2227. One argument.
     */
    public static final LogEvent LOG_186 =
        new LogEvent( 2227, "Publication [{0}] initialized.", null, null, null, null);
    /**
     * Code 2228. One argument.
     */
    public static final LogEvent LOG_187 =
        new LogEvent( 2228, "Publication [{0}] invalidated.", null, null, null, null);
   
    /**
     * Codes 6018, 6019 and 6020 (LOG_198, LOG_204) form a separate block for external storage and
     * the BLOB retriever.
     */
    public static final LogEvent LOG_188 =
        new LogEvent( 6018, "Publication [{0}] has been configured to use external storage", null, null, null, null);
    /**
     * Code 2216. One argument, printed without brackets, unlike most publication messages here.
     */
    public static final LogEvent LOG_189 =
        new LogEvent( 2216, "Starting registration of publication {0}", null, null, null, null);
    /**
     * Two placeholders: the publication, then the status that blocks the operation.
     */
    public static final LogEvent LOG_19 =
        new LogEvent( 889, "The operation is not valid for the publication [{0}] with status [{1}].", null, null, null, null );
    
    /**
     * Code 2217. No marker.
     */
    public static final LogEvent LOG_190 =
        new LogEvent( 2217, "The publication will be added to its parent repository.", null, null, null, null );
    /**
     * Code 2218. One argument without brackets; it pairs with LOG_189's start.
     */
    public static final LogEvent LOG_191 =
        new LogEvent( 2218, "Publication {0} successfully registered.", null, null, null, null );
    
    /**
     * Code 2219. One argument, the URI.
     */
    public static final LogEvent LOG_192 =
        new LogEvent( 2219, "Publication of URI [{0}] added.", null, null, null, null );
   
    /**
     * Code 2215. One argument.
     */
    public static final LogEvent LOG_193 =
        new LogEvent( 2215, "Publication [{0}] revalidated.", null, null, null, null );
    /**
     * Two placeholders: the publication, then its new status.
     */
    public static final LogEvent LOG_194 =
        new LogEvent( 2230, "New status of the publication [{0}] set to [{1}]", null, null, null, null );
    
    /**
     * Code 2221. One argument.
     */
    public static final LogEvent LOG_195 =
        new LogEvent( 2221, "The publication [{0}] is not closed.", null, null, null, null );
    /**
     * Code 2222. One argument.
     */
    public static final LogEvent LOG_196 =
        new LogEvent( 2222, "Publication [{0}] removed.", null, null, null, null );
    /**
     * This message limits the external storage feature to read-only publications. LOG_198 covers
     * the case of a publication that is not valid.
     */
    public static final LogEvent LOG_197 =
        new LogEvent( 2211, "The publication [{0}] is in Read/Write mode. The external storage feature is only available for Read only publications.", null, null, null, null );
   
    /**
     * Code 6019. One argument.
     */
    public static final LogEvent LOG_198 =
        new LogEvent( 6019, "The publication [{0}] is not valid. The external storage feature is not available for non VALID publications", null, null, null, null );
    
    /**
     * Placeholders in order: publication, timestamp from metainfo.xml, timestamp from the
     * database. LOG_201 uses the same order for the update history base.
     */
    public static final LogEvent LOG_199 =
        new LogEvent( 2210, "A mark base inconsistency has been detected for publication [{0}]. The timestamp in the metainfo.xml file is [{1}] and the one in the database is [{2}]", null, null, null, null );
   
    /**
     * Code 53. One argument. It is the serialisation counterpart of LOG_203's loading error.
     */
    public static final LogEvent LOG_2 =
        new LogEvent( 53, "An error occurred while serializing the applicability items table of the publication [{0}] to disk.", null, null, null, null );
    
    /**
     * Code 890. One argument, the container.
     */
    public static final LogEvent LOG_20 =
        new LogEvent( 890, "The container [{0}] already exists and is corrupted. It will be deleted and re-created.", null, null, null, null );
    /**
     * Code 2220. One argument.
     */
    public static final LogEvent LOG_200 =
        new LogEvent( 2220, "An error occurred while accessing the database for publication [{0}].", null, null, null, null );
   
    /**
     * Code 2209, one below LOG_199's 2210. It is the update-history counterpart of the mark-base
     * check.
     */
    public static final LogEvent LOG_201 =
        new LogEvent( 2209, "An update history base inconsistency has been detected for publication [{0}].  The timestamp in the metainfo.xml file is [{1}] and the one in the database is [{2}]", null, null, null, null );
   
    /**
     * The message states the caching rule in full: a cached query needs no parameters and returns
     * a String or a list of String objects.
     */
    public static final LogEvent LOG_202 =
        new LogEvent( 26, "The Xquery [{0}] is flagged as cached, but it requires some parameters. It will not be put in the queries cache. To be put in the cache, a query must not require any parameter and must return a String or a list of String objects.", null, null, null, null );
    
   
    /**
     * Code 2214. One argument.
     */
    public static final LogEvent LOG_203 =
        new LogEvent( 2214, "An error occurred while loading the applicability items table of the publication [{0}].", null, null, null, null );
   
    /**
     * Code 6020. One argument.
     */
    public static final LogEvent LOG_204 =
        new LogEvent( 6020, "An error occurred while initializing the BLOBRetriever for publication [{0}].", null, null, null, null );
   
    /**
     * Code 2213. One argument. It is the PDOM counterpart of LOG_204's blob retriever error.
     */
    public static final LogEvent LOG_205 =
        new LogEvent( 2213, "An error occurred while initializing the PDOMRetriever for publication [{0}].", null, null, null, null );
   
    /**
     * Code 2231. One argument.
     */
    public static final LogEvent LOG_206 =
        new LogEvent( 2231, "Valid publication [{0}] opened.", null, null, null, null);
    /**
     * Code 2233. One argument. The text says the publication is then not registered.
     */
    public static final LogEvent LOG_207 =
        new LogEvent( 2233, "The publication [{0}] could not be added in the database. It will not be registered.", null, null, null, null );
    /**
     * Code 2239. Two arguments: publication, then node id.
     */
    public static final LogEvent LOG_208 =
        new LogEvent( 2239, "Impossible to retrieve the node in publication [{0}] for node id [{1}].", null, null, null, null );
    /**
     * Code 2234. One argument, the XQuery.
     */
    public static final LogEvent LOG_209 =
        new LogEvent( 2234, "The XQuery [{0}] does not return element of the expected type.", null, null, null, null );
    /**
     * Code 1247. One argument, shown in brackets after a dash.
     */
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
    /**
     * Code 2237. One argument, the node.
     */
    public static final LogEvent LOG_213 =
        new LogEvent( 2237, "The xpath of the node [{0}] returned.", null, null, null, null );
    /**
     * Code 2238. Two arguments: target path, then publication.
     */
    public static final LogEvent LOG_214 =
        new LogEvent( 2238, "Impossible to retrieve the container from target path [{0}] for publication [{1}].", null, null, null, null );
    /**
     * Two placeholders: the publication, then the XQuery whose result was retrieved.
     */
    public static final LogEvent LOG_215 =
        new LogEvent( 2235, "For the publication [{0}], result of the execution of the xquery [{1}] retrieved.", null, null, null, null );   
    /**
     * Code 2242. No marker.
     */
    public static final LogEvent LOG_216 =
        new LogEvent( 2242, "An error occurred while serializing logs objects into XML format.", null, null, null, null );
    /**
     * Code 1 is the lowest here. Placeholders in order: current document name, new name,
     * container.
     */
    public static final LogEvent LOG_217 =
        new LogEvent( 1, "Impossible to rename the document {0} to {1} for the container {2}", null, null, null, null );
    /**
     * Code 2244. One argument, the rejected identifier.
     */
    public static final LogEvent LOG_218 =
        new LogEvent( 2244, "The identifier [{0}] is not a valid publication identifier.", null, null, null, null );
    /**
     * Code 2245. One argument, the resource.
     */
    public static final LogEvent LOG_219 =
        new LogEvent( 2245, "Resource [{0}] retrieved.", null, null, null, null );
    /**
     * Resumes the trace run at 6179, one past LOG_1115's 6178, climbing by one per field to 6890.
     * The text is identical to LOG_1015 and LOG_1016.
     */
    public static final LogEvent LOG_22 = new LogEvent(6179, "ContainerGeneratorCallable.call: container.getName() [{0}]", null, null, null, null);
    /**
     * One argument, the resource key.
     */
    public static final LogEvent LOG_220 = new LogEvent(6180, "RetrieveManagerImpl.getResourceProperties: resourceKey [{0}]", null, null, null, null);
    /**
     * One argument. LOG_222, LOG_223 and LOG_225 share this text.
     */
    public static final LogEvent LOG_221 = new LogEvent(6181, "UpdateManagerImpl.closeQualifier: originalPubId [{0}]", null, null, null, null);
    /**
     * The second copy of the closeQualifier template.
     */
    public static final LogEvent LOG_222 = new LogEvent(6182, "UpdateManagerImpl.closeQualifier: originalPubId [{0}]", null, null, null, null);
    /**
     * The third copy.
     */
    public static final LogEvent LOG_223 = new LogEvent(6183, "UpdateManagerImpl.closeQualifier: originalPubId [{0}]", null, null, null, null);
    /**
     * Two arguments: the original id, then the resource root path.
     */
    public static final LogEvent LOG_224 = new LogEvent(6184, "UpdateManagerImpl.closeQualifier: originalPubId [{0}], resourceValue.getRootPath() [{1}]", null, null, null, null);
    /**
     * The fourth copy of LOG_221's text, after the two-argument LOG_224.
     */
    public static final LogEvent LOG_225 = new LogEvent(6185, "UpdateManagerImpl.closeQualifier: originalPubId [{0}]", null, null, null, null);
    /**
     * One argument. The label is cut with "..." in the template.
     */
    public static final LogEvent LOG_226 = new LogEvent(6186, "UpdateManagerImpl.closeQualifier: qualifier.getPublicationIdentifier().get... [{0}]", null, null, null, null);
    /**
     * One argument, the zip path.
     */
    public static final LogEvent LOG_227 = new LogEvent(6187, "UpdateManagerImpl.createUpdateReports: zip.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument, the modification id.
     */
    public static final LogEvent LOG_228 = new LogEvent(6188, "UpdateManagerImpl.getInstructionList: modificationId [{0}]", null, null, null, null);
    /**
     * One argument, the publication identifier.
     */
    public static final LogEvent LOG_229 = new LogEvent(6189, "UpdateManagerImpl.getModificationList: publicationId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * The error form of LOG_22's text, with one argument.
     */
    public static final LogEvent LOG_23 = new LogEvent(6190, "An error occurred in ContainerGeneratorCallable.call: container.getName() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_230 = new LogEvent(6191, "UpdateManagerImpl.removeUpdateHistory: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: publication identifier, then mode.
     */
    public static final LogEvent LOG_231 = new LogEvent(6192, "UpdateManagerImpl.update: publicationIdentifier.getIdentifier() [{0}], mode.toString() [{1}]", null, null, null, null);
    /**
     * Two arguments: the task, then the queue.
     */
    public static final LogEvent LOG_232 = new LogEvent(6193, "UpdateManagerImpl.update: updateTask.toString() [{0}], blockingQueue [{1}]", null, null, null, null);
    /**
     * Two arguments: the thread id, then the finished task.
     */
    public static final LogEvent LOG_233 = new LogEvent(6194, "UpdateManagerImpl.update: Thread.currentThread().getId() [{0}], taskDone.toString() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_234 = new LogEvent(6195, "UpdateManagerImpl.update: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_235 = new LogEvent(6196, "An error occurred in UpdateManagerImpl.clearUpdateHistory: publicationId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_236 = new LogEvent(6197, "An error occurred in UpdateManagerImpl.cancelUpdate.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_237 = new LogEvent(6198, "An error occurred in UpdateManagerImpl.checkMultipleUpdateOnline.", null, null, null, null);
    /**
     * One argument. LOG_239 adds the publication.
     */
    public static final LogEvent LOG_238 = new LogEvent(6199, "An error occurred in UpdateManagerImpl.checkRevDate: currentUpdate.getUpdateIdentifier().getI... [{0}]", null, null, null, null);
    /**
     * Two arguments: update identifier, then publication identifier; both labels are cut.
     */
    public static final LogEvent LOG_239 = new LogEvent(6200, "An error occurred in UpdateManagerImpl.checkRevDate: currentUpdate.getUpdateIdentifier().getI... [{0}], currentUpdate.getPublicationIdentifier()... [{1}]", null, null, null, null);
    /**
     * One argument, the source file.
     */
    public static final LogEvent LOG_24 = new LogEvent(6201, "DecoratorService.applyDecorationsOnNode: pSourceFile [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_240 = new LogEvent(6202, "UpdateManagerImpl.fillQualifiersMap: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_241 = new LogEvent(6203, "UpdateManagerImpl.fillQualifiersMap: updateReport.toString() [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_243.
     */
    public static final LogEvent LOG_242 = new LogEvent(6204, "An error occurred in UpdateUtils.getPublicationToUpdate: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_242's text.
     */
    public static final LogEvent LOG_243 = new LogEvent(6205, "An error occurred in UpdateUtils.getPublicationToUpdate: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_244 = new LogEvent(6206, "An error occurred in UpdateManagerImpl.getPublicationUpdateException: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_245 = new LogEvent(6207, "An error occurred in UpdateManagerImpl.notifyADZipFileConversion: resultFile [{0}]", null, null, null, null);
    /**
     * One argument, the temporary directory.
     */
    public static final LogEvent LOG_246 = new LogEvent(6208, "UpdateManagerImpl.processADZip: tempDir.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_247 = new LogEvent(6209, "An error occurred in UpdateManagerImpl.unexpectedError: pubId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. It names ModificationProcessor, not UpdateManagerImpl like its neighbours.
     */
    public static final LogEvent LOG_248 = new LogEvent(6210, "An error occurred in ModificationProcessor.fail: modificationInfo.getModificationDescript... [{0}]", null, null, null, null);
    /**
     * One argument. It is the error form of LOG_250's label.
     */
    public static final LogEvent LOG_249 = new LogEvent(6211, "An error occurred in UpdateManagerImpl.unzipUpdateFile: tmpDirectory.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * Three arguments: source file, node name, node identification.
     */
    public static final LogEvent LOG_25 = new LogEvent(6212, "DecoratorService.applyDecorators: pSourceFile [{0}], pNode.getNodeName() [{1}], NodeUtils.getNodeIdentification((pNode)) [{2}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_250 = new LogEvent(6213, "UpdateManagerImpl.unzipUpdateFile: tmpDirectory.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument, the update file.
     */
    public static final LogEvent LOG_251 = new LogEvent(6214, "An error occurred in UpdateManagerImpl.unzipUpdateFile: updateFile.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * Two arguments: the directory, then the duration.
     */
    public static final LogEvent LOG_252 = new LogEvent(6215, "UpdateManagerImpl.unzipUpdateFile: tmpDirectory.getAbsolutePath() [{0}], duration.toString() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_253 = new LogEvent(6216, "AbstractBlobManager.getBlob: pBlobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_254 = new LogEvent(6217, "AbstractBlobManager.getBlobInformation: pBlobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: blob id, then result.
     */
    public static final LogEvent LOG_255 = new LogEvent(6218, "AbstractBlobManager.getBlobFOContent: pBlobId.getIdentifier() [{0}], result [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_256 = new LogEvent(6219, "An error occurred in AbstractBlobManager.getBlobFOContent: pBlobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_257 = new LogEvent(6220, "An error occurred in AbstractBlobManager.getXPathForAttachedBlob: pBlobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. The label is cut.
     */
    public static final LogEvent LOG_258 = new LogEvent(6221, "An error occurred in ConsultationFactoryImpl.getTocManager: getPublicationIdentifier().getIdentifier... [{0}]", null, null, null, null);
    /**
     * Two arguments: context id, then publication id.
     */
    public static final LogEvent LOG_259 = new LogEvent(6222, "An error occurred in ConsultationFactoryImpl.doesConsultationContextExist: pConsultationContextIdentifier.getIdenti... [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Two arguments: condition query, then element name.
     */
    public static final LogEvent LOG_26 = new LogEvent(6223, "DecoratorService.applyDecorators: decorator.getCondition().getQuery() [{0}], decorator.getElementName() [{1}]", null, null, null, null);
    /**
     * One argument, the view qualifier id.
     */
    public static final LogEvent LOG_260 = new LogEvent(6224, "ContentManagerImpl.extractNextPageContent: theViewQual.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_261 = new LogEvent(6225, "ContentManagerImpl.extractPageContent: theViewQual.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. It is the previous-page counterpart of LOG_260.
     */
    public static final LogEvent LOG_262 = new LogEvent(6226, "ContentManagerImpl.extractPreviousPageContent: theViewQual.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: qualifier id, then response.
     */
    public static final LogEvent LOG_263 = new LogEvent(6227, "ContentManagerImpl.isPageContentAvailable: theViewQual.getIdentifier() [{0}], response [{1}]", null, null, null, null);
    /**
     * One argument, the page number passed as a string.
     */
    public static final LogEvent LOG_264 = new LogEvent(6228, "An error occurred in ContentManagerImpl.checkPageNumber: String.valueOf(i_iPageNumber) [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_265 = new LogEvent(6229, "An error occurred in ContentManagerImpl.doesViewExist: viewQual.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_266 = new LogEvent(6230, "DocumentViewManagerImpl.closeDocumentViewQualifier: viewQual.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. It names FormManagerImpl among DocumentViewManagerImpl entries.
     */
    public static final LogEvent LOG_267 = new LogEvent(6231, "An error occurred in FormManagerImpl.getFormSettings: getPublicationIdentifier().getIdentifier... [{0}]", null, null, null, null);
    /**
     * One argument, the property map.
     */
    public static final LogEvent LOG_268 = new LogEvent(6232, "DocumentViewManagerImpl.createDocumentViewQualifier: properyMap [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_269 = new LogEvent(6233, "DocumentViewManagerImpl.createDocumentViewQualifier: xquery.getQuery() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_27 = new LogEvent(6234, "DecoratorService.node: pDecorator.getElementName() [{0}]", null, null, null, null);
    /**
     * Two arguments: target path, then start display path.
     */
    public static final LogEvent LOG_270 = new LogEvent(6235, "Warning in DocumentViewManagerImpl.checkStartDisplayPah: xPathTarget.getPath() [{0}], xPathStartDisplay.getPath() [{1}]", null, null, null, null);
    /**
     * Two arguments whose labels name the same expression.
     */
    public static final LogEvent LOG_271 = new LogEvent(6236, "An error occurred in DocumentViewManagerImpl.getStartDisplayPath: startDisplayQuery.getQuery() [{0}], startDisplayQuery.getQuery() [{1}]", null, null, null, null);
    /**
     * Two arguments, both labelled xquery.getQuery().
     */
    public static final LogEvent LOG_272 = new LogEvent(6237, "An error occurred in DocumentViewManagerImpl.getTargetPath: xquery.getQuery() [{0}], xquery.getQuery() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_273 = new LogEvent(6238, "An error occurred in DocumentViewManagerImpl.retrieveDefaultStylesheet: containerObject.getName() [{0}]", null, null, null, null);
    /**
     * One argument. LOG_275 names the same method with the label blobId.
     */
    public static final LogEvent LOG_274 = new LogEvent(6239, "An error occurred in ExternalBlobManagerImpl.environment: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_275 = new LogEvent(6240, "An error occurred in ExternalBlobManagerImpl.environment: blobId [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_277.
     */
    public static final LogEvent LOG_276 = new LogEvent(6241, "An error occurred in ExternalBlobManagerImpl.computeBlobInformation: blobIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_276's text.
     */
    public static final LogEvent LOG_277 = new LogEvent(6242, "An error occurred in ExternalBlobManagerImpl.computeBlobInformation: blobIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_279.
     */
    public static final LogEvent LOG_278 = new LogEvent(6243, "An error occurred in ExternalBlobManagerImpl.computeBlobProperties: blobIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_278's text.
     */
    public static final LogEvent LOG_279 = new LogEvent(6244, "An error occurred in ExternalBlobManagerImpl.computeBlobProperties: blobIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument, the attribute name.
     */
    public static final LogEvent LOG_28 = new LogEvent(6245, "DecoratorService.applyDecorationsOnNode: attributeName [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_280 = new LogEvent(6246, "FormManagerImpl.closeFormQualifier: qualifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_281 = new LogEvent(6247, "FormManagerImpl.createFormQualifier: formId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_282 = new LogEvent(6248, "FormManagerImpl.getFormKeys: qualifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: key, then qualifier id.
     */
    public static final LogEvent LOG_283 = new LogEvent(6249, "FormManagerImpl.getPossibleKeyValues: key [{0}], qualifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Two arguments in the same order as LOG_283.
     */
    public static final LogEvent LOG_284 = new LogEvent(6250, "FormManagerImpl.getSelectedKeyValues: key [{0}], qualifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Three arguments: text, key, qualifier id.
     */
    public static final LogEvent LOG_285 = new LogEvent(6251, "FormManagerImpl.setSelectedKeyValues: text.toString() [{0}], key [{1}], qualifier.getIdentifier() [{2}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_286 = new LogEvent(6252, "FormManagerImpl.getFormResult: qualifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_287 = new LogEvent(6253, "FormManagerImpl.getFormProperties: qualifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: qualifier id, then the full-text search property.
     */
    public static final LogEvent LOG_288 = new LogEvent(6254, "FormManagerImpl.setFormProperties: qualifier.getIdentifier() [{0}], properties.getFullTextSearch() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_289 = new LogEvent(6255, "An error occurred in FormManagerImpl.checkFormQualifierExist: getPublicationIdentifier().getIdentifier... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_29 = new LogEvent(6256, "DecoratorService.applyDecorationsOnNode: eXQuery.getQuery() [{0}]", null, null, null, null);
    /**
     * One argument, a duration. Same text as LOG_291.
     */
    public static final LogEvent LOG_290 = new LogEvent(6257, "LocalBlobManagerImpl.retrieveBlob: duration .toString() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_290's text.
     */
    public static final LogEvent LOG_291 = new LogEvent(6258, "LocalBlobManagerImpl.retrieveBlob: duration .toString() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_292 = new LogEvent(6259, "An error occurred in AbstractICSMarkManager.getMarkDocumentName: identifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_293 = new LogEvent(6260, "An error occurred in LocalBlobManagerImpl.computeListOutgoingLinks: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_294 = new LogEvent(6261, "An error occurred in LocalBlobManagerImpl.computeBlobProperties.", null, null, null, null);
    /**
     * No marker. LOG_843 and LOG_844 name the same method with messages.
     */
    public static final LogEvent LOG_295 = new LogEvent(6262, "An error occurred in BlobsUpdateUtils.getAttachedBlobsAndMarksAttachedToBlobs.", null, null, null, null);
    /**
     * One argument, the mark name.
     */
    public static final LogEvent LOG_296 = new LogEvent(6263, "MarkManagerImpl.addAnnotation: markName [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_297 = new LogEvent(6264, "MarkManagerImpl.addBookmark: markName [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_298 = new LogEvent(6265, "MarkManagerImpl.getAccessibleMarks.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_299 = new LogEvent(6266, "An error occurred in TocManagerImpl.getTocItems: localLevelPath [{0}]", null, null, null, null);
    /**
     * One argument, the output file path.
     */
    public static final LogEvent LOG_3 = new LogEvent(6267, "An error occurred in ApplicabilityItemsManager.loadApplicabilityItems: outFile.getPath() [{0}]", null, null, null, null);
    /**
     * Two arguments: condition query, then element name.
     */
    public static final LogEvent LOG_30 = new LogEvent(6268, "DecoratorService.isConditionVerified: pCondition.getQuery() [{0}], pDecorator.getElementName() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_300 = new LogEvent(6269, "An error occurred in TocManagerImpl.computeContextNode: contextId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: publication id, then context node id.
     */
    public static final LogEvent LOG_301 = new LogEvent(6270, "An error occurred in TocManagerImpl.getTocItems: getPublicationIdentifier().getIdentifier... [{0}], contextNodeId.getIdentifier() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_302 = new LogEvent(6271, "TocManagerImpl.getTocItems.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_303 = new LogEvent(6272, "TocManagerImpl.isSynchronizationEnabled.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_304 = new LogEvent(6273, "An error occurred in ServiceFactoryImpl.createConsultationFactory: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument, the publication URI.
     */
    public static final LogEvent LOG_305 = new LogEvent(6274, "ServiceFactoryImpl.stop: publicationImpl.getUri().toString() [{0}]", null, null, null, null);
    /**
     * Two arguments: the URI, then the exception message.
     */
    public static final LogEvent LOG_306 = new LogEvent(6275, "ServiceFactoryImpl.reset: publication.getUri().toString() [{0}], e.getMessage() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_307 = new LogEvent(6276, "An error occurred in ServiceFactoryImpl.initializeSDataEntities.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_308 = new LogEvent(6277, "An error occurred in ServiceFactoryImpl.checkSystemIsInitialised.", null, null, null, null);
    /**
     * No marker. LOG_310 and LOG_311 name the same method without the error prefix.
     */
    public static final LogEvent LOG_309 = new LogEvent(6278, "An error occurred in ServiceFactoryImpl.initialize.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_31 = new LogEvent(6279, "DocumentaryBaseRules.checkBinariesDirectory: pDirectory.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_311.
     */
    public static final LogEvent LOG_310 = new LogEvent(6280, "ServiceFactoryImpl.initialize.", null, null, null, null);
    /**
     * Duplicate of LOG_310's text.
     */
    public static final LogEvent LOG_311 = new LogEvent(6281, "ServiceFactoryImpl.initialize.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_312 = new LogEvent(6282, "An error occurred in ServiceFactoryImpl.initializeICSVersion.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_313 = new LogEvent(6283, "Warning in ServiceFactoryImpl.scanRepositories: publication.getIdentifier().getIdentifie... [{0}]", null, null, null, null);
    /**
     * One argument, a repository URI.
     */
    public static final LogEvent LOG_314 = new LogEvent(6284, "Warning in ServiceFactoryImpl.unregisterRepositories: loopCpdlc.getRepositoryURI().toString() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_315 = new LogEvent(6285, "An error occurred in ServiceFactoryImpl.removeUserBaseContentForUnregisteredPublication: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_316 = new LogEvent(6286, "ServiceFactoryImpl.addPublicationRepository: repository.getRepositoryURI().toString() [{0}]", null, null, null, null);
    /**
     * Two arguments: length, then position. Code 6287 follows LOG_316's 6286 with no field between
     * them.
     */
    public static final LogEvent LOG_318 = new LogEvent(6287, "BlobBaseDefragmentationHandler.defragmentBlobBase: Integer.valueOf(perstEltDesc.getLength()... [{0}], Long.valueOf(perstEltDesc.getPosition()) [{1}]", null, null, null, null);
    /**
     * No marker. LOG_369 names the same method with a start value.
     */
    public static final LogEvent LOG_319 = new LogEvent(6288, "An error occurred in PersistenceResources.getPerstEltDesc.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_32 = new LogEvent(6289, "DocumentaryBaseRules.checkDocuments: documentaryBaseDirectory.getAbsolutePath... [{0}]", null, null, null, null);
    /**
     * Three arguments. The first and third labels are cut with "...".
     */
    public static final LogEvent LOG_320 = new LogEvent(6290, "BlobBaseDefragmentationHandler.updateBinaryElt: binaryIndexElt.getIndexEltKey().getBinar... [{0}], Long.valueOf(sizePos) [{1}], String.valueOf(binaryIndexElt.getPositio... [{2}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_322.
     */
    public static final LogEvent LOG_321 = new LogEvent(6291, "BlobBaseMigrationHandler.migrateBlobBase: blobIndexElt.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_321.
     */
    public static final LogEvent LOG_322 = new LogEvent(6292, "BlobBaseMigrationHandler.migrateBlobBase: blobIndexElt.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. The same template repeats through LOG_327, five codes in all.
     */
    public static final LogEvent LOG_323 = new LogEvent(6293, "BlobBaseMigrationHandler.migrateBinaryFromOldToNew: oldBinaryIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * The second of the five.
     */
    public static final LogEvent LOG_324 = new LogEvent(6294, "BlobBaseMigrationHandler.migrateBinaryFromOldToNew: oldBinaryIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * The third.
     */
    public static final LogEvent LOG_325 = new LogEvent(6295, "BlobBaseMigrationHandler.migrateBinaryFromOldToNew: oldBinaryIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * The fourth.
     */
    public static final LogEvent LOG_326 = new LogEvent(6296, "BlobBaseMigrationHandler.migrateBinaryFromOldToNew: oldBinaryIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * The fifth.
     */
    public static final LogEvent LOG_327 = new LogEvent(6297, "BlobBaseMigrationHandler.migrateBinaryFromOldToNew: oldBinaryIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_328 = new LogEvent(6298, "DefragmentationThread.start.", null, null, null, null);
    /**
     * No marker. LOG_330 adds the publication.
     */
    public static final LogEvent LOG_329 = new LogEvent(6299, "DefragmentationThread.defragment.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_33 = new LogEvent(6300, "ExtendedConsultationContext.checkPublicationValid.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_330 = new LogEvent(6301, "DefragmentationThread.defragment: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_331 = new LogEvent(6302, "An error occurred in DefragmentationThread.doBlobBaseSwitch.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_332 = new LogEvent(6303, "Warning in DefragmentationThread.migrate: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. Code 6304 follows LOG_332's 6303 directly.
     */
    public static final LogEvent LOG_335 = new LogEvent(6304, "An error occurred in ExternalBlobContentImpl.getBinaryContent: blobIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_336 = new LogEvent(6305, "Warning in ExternalBlobContentImpl.getMetaContent: blobIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker. LOG_338 and LOG_339 have the same text.
     */
    public static final LogEvent LOG_337 = new LogEvent(6306, "LocalBlobHandler.LocalBlobHandler.", null, null, null, null);
    /**
     * The second of the three.
     */
    public static final LogEvent LOG_338 = new LogEvent(6307, "LocalBlobHandler.LocalBlobHandler.", null, null, null, null);
    /**
     * The third.
     */
    public static final LogEvent LOG_339 = new LogEvent(6308, "LocalBlobHandler.LocalBlobHandler.", null, null, null, null);
    /**
     * One argument, the title query.
     */
    public static final LogEvent LOG_34 = new LogEvent(6309, "ExtendedConsultationContext.evaluateXQuery: titleQuery.getQuery() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_340 = new LogEvent(6310, "An error occurred in LocalBlobHandler.open.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_341 = new LogEvent(6311, "An error occurred in LocalBlobHandler.close.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_342 = new LogEvent(6312, "LocalBlobHandler.getBlob: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument, under the label t.
     */
    public static final LogEvent LOG_343 = new LogEvent(6313, "LocalBlobHandler.getBlob: t [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_344 = new LogEvent(6314, "LocalBlobHandler.removeBlob: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_345 = new LogEvent(6315, "An error occurred in LocalBlobHandler.startDefragmentation.", null, null, null, null);
    /**
     * No marker. LOG_347 is its error form.
     */
    public static final LogEvent LOG_346 = new LogEvent(6316, "LocalBlobHandler.waitForDefragmentationEnd.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_347 = new LogEvent(6317, "An error occurred in LocalBlobHandler.waitForDefragmentationEnd.", null, null, null, null);
    /**
     * One argument, the index directory path.
     */
    public static final LogEvent LOG_348 = new LogEvent(6318, "An error occurred in LocalBlobHandler.getIndexedBlobIdFromLuceneQuery: blobIndexSearcher.getPathToIndexDirector... [{0}]", null, null, null, null);
    /**
     * One argument. LOG_350 adds the size in front.
     */
    public static final LogEvent LOG_349 = new LogEvent(6319, "LocalBlobHandler.getBinarySize: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument, the property name. LOG_36 adds the file.
     */
    public static final LogEvent LOG_35 = new LogEvent(6320, "An error occurred in AbstractDocumentGenerator.checkStructuralDocumentFiles: aPropertyName [{0}]", null, null, null, null);
    /**
     * Two arguments: size first, then blob id.
     */
    public static final LogEvent LOG_350 = new LogEvent(6321, "LocalBlobHandler.getBinarySize: binarySize [{0}], blobId.getIdentifier() [{1}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_352.
     */
    public static final LogEvent LOG_351 = new LogEvent(6322, "Warning in LocalBlobHandler.addBlob: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_351.
     */
    public static final LogEvent LOG_352 = new LogEvent(6323, "Warning in LocalBlobHandler.addBlob: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Five arguments in order: blob id, mime type, blob path, meta info type, meta info path.
     */
    public static final LogEvent LOG_353 = new LogEvent(6324, "LocalBlobHandler.addBlob: blobId.getIdentifier() [{0}], mimeType [{1}], blobPath [{2}], metaInfoType [{3}], metaInfoPath [{4}]", null, null, null, null);
    /**
     * Two arguments: blob id, then path.
     */
    public static final LogEvent LOG_354 = new LogEvent(6325, "An error occurred in LocalBlobHandler.addBinaryContent: blobId.getIdentifier() [{0}], absolutePath [{1}]", null, null, null, null);
    /**
     * One argument, one element of a path array.
     */
    public static final LogEvent LOG_355 = new LogEvent(6326, "Warning in LocalBlobHandler.getBinaryStream: paths[i] [{0}]", null, null, null, null);
    /**
     * Two arguments: document id, then path.
     */
    public static final LogEvent LOG_356 = new LogEvent(6327, "Warning in LocalBlobHandler.convertSgmlToDocument: documentId.getIdentifier() [{0}], documentPath [{1}]", null, null, null, null);
    /**
     * Two arguments: binary id, then size in persistence.
     */
    public static final LogEvent LOG_357 = new LogEvent(6328, "LocalBlobHandler.persistInputStream: binaryIdentifier.getIdentifier() [{0}], sizeInPersistence [{1}]", null, null, null, null);
    /**
     * Two arguments. The first label is cut.
     */
    public static final LogEvent LOG_358 = new LogEvent(6329, "LocalBlobHandler.insertBinaryObject: ((BinaryIndexElt) oldBinarySpaceIndexElt... [{0}], sizeInPersistence [{1}]", null, null, null, null);
    /**
     * Three arguments. The second and third labels are cut.
     */
    public static final LogEvent LOG_359 = new LogEvent(6330, "LocalBlobHandler.insertBinaryObject: binaryIdentifier.getIdentifier() [{0}], ((BinaryIndexElt) oldBinarySpaceIndexElt... [{1}], persistentBinaryContent.getBinaryPerstSi... [{2}]", null, null, null, null);
    /**
     * Two arguments: property name, then file path.
     */
    public static final LogEvent LOG_36 = new LogEvent(6331, "An error occurred in AbstractDocumentGenerator.checkStructuralDocumentFiles: aPropertyName [{0}], file.getAbsolutePath() [{1}]", null, null, null, null);
    /**
     * Two arguments: position, then size.
     */
    public static final LogEvent LOG_360 = new LogEvent(6332, "LocalBlobHandler.addBinaryObjectAtTheEndOfPersistence: position [{0}], persistentBinaryContent.getBinaryPerstSi... [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_361 = new LogEvent(6333, "An error occurred in LocalBlobHandler.closeFTIndexer: blobIndexWriter.getPathToIndexDirectory(... [{0}]", null, null, null, null);
    /**
     * Two arguments. Same text as LOG_363.
     */
    public static final LogEvent LOG_362 = new LogEvent(6334, "LocalBlobHandler.performBlobFTIndexation: blobId.getIdentifier() [{0}], file.getAbsolutePath() [{1}]", null, null, null, null);
    /**
     * Duplicate of LOG_362.
     */
    public static final LogEvent LOG_363 = new LogEvent(6335, "LocalBlobHandler.performBlobFTIndexation: blobId.getIdentifier() [{0}], file.getAbsolutePath() [{1}]", null, null, null, null);
    /**
     * Two arguments: blob id, then index directory.
     */
    public static final LogEvent LOG_364 = new LogEvent(6336, "An error occurred in LocalBlobHandler.performBlobFTIndexation: blobId.getIdentifier() [{0}], blobIndexWriter.getPathToIndexDirectory(... [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_365 = new LogEvent(6337, "An error occurred in LocalBlobHandler.addBinary.", null, null, null, null);
    /**
     * Three arguments. The third is the maximum identifier length, per its label.
     */
    public static final LogEvent LOG_366 = new LogEvent(6338, "An error occurred in BinaryIndexEltKey.BinaryIndexEltKey: binaryIdentifier.getIdentifier() [{0}], String.valueOf(binaryIdentifier.getIdent... [{1}], String.valueOf(MAX_IDENTIFIER_LENGTH) [{2}]", null, null, null, null);
    /**
     * Three arguments: length, identifier, maximum length.
     */
    public static final LogEvent LOG_367 = new LogEvent(6339, "An error occurred in BinaryObjectIdentifier.checkValidity: String.valueOf(identifier.length()) [{0}], identifier [{1}], String.valueOf(MAX_BINARY_IDENTIFIER_LEN... [{2}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_368 = new LogEvent(6340, "An error occurred in PersistentBinaryObject.PersistentBinaryObject.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_369 = new LogEvent(6341, "An error occurred in PersistenceResources.getPerstEltDesc: String.valueOf(start) [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_37 = new LogEvent(6342, "An error occurred in ContainerGeneratorCallable.renameDocuments: dynamicNamedXQuery [{0}]", null, null, null, null);
    /**
     * Two arguments. The first label shows an arithmetic expression cut short.
     */
    public static final LogEvent LOG_370 = new LogEvent(6343, "An error occurred in PersistentBinaryObject.PersistentBinaryObject: String.valueOf( binBytesRem + Integer.SI... [{0}], String.valueOf(getBinaryPerstSize()) [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_371 = new LogEvent(6344, "An error occurred in PersistentBinaryContent.getBinaryContent.", null, null, null, null);
    /**
     * No marker. Same text as LOG_373.
     */
    public static final LogEvent LOG_372 = new LogEvent(6345, "An error occurred in PersistentBinaryContent.addBinary.", null, null, null, null);
    /**
     * Duplicate of LOG_372.
     */
    public static final LogEvent LOG_373 = new LogEvent(6346, "An error occurred in PersistentBinaryContent.addBinary.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_374 = new LogEvent(6347, "PersistentBinaryContent.open: persistenceVersion.toString() [{0}]", null, null, null, null);
    /**
     * Two arguments. The first label reads fieldSize + 4 + 4.
     */
    public static final LogEvent LOG_375 = new LogEvent(6348, "An error occurred in PersistentBinaryContent.readPersistentBinaryHeader: String.valueOf(fieldSize + 4 + 4) [{0}], String.valueOf(totalSize) [{1}]", null, null, null, null);
    /**
     * Two arguments: size, then position.
     */
    public static final LogEvent LOG_376 = new LogEvent(6349, "PersistentBinaryContent.declareEmptySpace: perstSize [{0}], position [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_377 = new LogEvent(6350, "An error occurred in PersistentBinaryContent.carryForwardElement.", null, null, null, null);
    /**
     * Two arguments: a file path, then the value from a map entry.
     */
    public static final LogEvent LOG_378 = new LogEvent(6351, "PersistentBinaryContent.truncateFiles: entry.getKey().getAbsolutePath() [{0}], entry.getValue() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_379 = new LogEvent(6352, "PersistentBinaryContent.getNewPerstSizePos.", null, null, null, null);
    /**
     * No marker. LOG_39 names the same method with the publication.
     */
    public static final LogEvent LOG_38 = new LogEvent(6353, "An error occurred in PDOMConfigurationCreator.createGenerationPdomConfiguration.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_380 = new LogEvent(6354, "Warning in PersistentBinaryContent.loadBlobsSettings.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_381 = new LogEvent(6355, "An error occurred in BinaryIndexEltKeyConverter.read.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_382 = new LogEvent(6356, "BlobBinaryContent.initialize: currentPlan [{0}]", null, null, null, null);
    /**
     * No marker. The other initialize entries from LOG_382 to LOG_390 each carry at least one
     * value.
     */
    public static final LogEvent LOG_383 = new LogEvent(6357, "BlobBinaryContent.initialize.", null, null, null, null);
    /**
     * Two arguments: file path, then input length.
     */
    public static final LogEvent LOG_384 = new LogEvent(6358, "BlobBinaryContent.initialize: pathTofile.getAbsolutePath() [{0}], Long.valueOf(inputLength) [{1}]", null, null, null, null);
    /**
     * Two arguments: zip entry name, then input length.
     */
    public static final LogEvent LOG_385 = new LogEvent(6359, "BlobBinaryContent.initialize: zipEntry.getName() [{0}], Long.valueOf(inputLength) [{1}]", null, null, null, null);
    /**
     * One argument, an array length.
     */
    public static final LogEvent LOG_386 = new LogEvent(6360, "BlobBinaryContent.initialize: Integer.valueOf(byteArray.length) [{0}]", null, null, null, null);
    /**
     * One argument, a read time divided by a constant, per the label.
     */
    public static final LogEvent LOG_387 = new LogEvent(6361, "BlobBinaryContent.initialize: toString(nanoRead/NANO_DIVIDER) [{0}]", null, null, null, null);
    /**
     * One argument, the write time.
     */
    public static final LogEvent LOG_388 = new LogEvent(6362, "BlobBinaryContent.initialize: toString(nanoWrite/NANO_DIVIDER) [{0}]", null, null, null, null);
    /**
     * One argument, the digest time.
     */
    public static final LogEvent LOG_389 = new LogEvent(6363, "BlobBinaryContent.initialize: toString(nanoDigest/NANO_DIVIDER) [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_39 = new LogEvent(6364, "An error occurred in PDOMConfigurationCreator.createGenerationPdomConfiguration: publication .getIdentifier().getIdentifi... [{0}]", null, null, null, null);
    /**
     * One argument. The label is cut.
     */
    public static final LogEvent LOG_390 = new LogEvent(6365, "BlobBinaryContent.initialize: toString((System.nanoTime()- nanoStart)/... [{0}]", null, null, null, null);
    /**
     * Three arguments: identifier, old doc ref node id, new id. Code 6366 follows LOG_390
     * directly.
     */
    public static final LogEvent LOG_392 = new LogEvent(6366, "PersistentBlobIndex.updateAttachedNode: identifier.getIdentifier() [{0}], blobIndexToUpdate.getDocRefNode().getIde... [{1}], newDocRefNodeId [{2}]", null, null, null, null);
    /**
     * Two arguments: the minimum empty size, then the actual empty size.
     */
    public static final LogEvent LOG_393 = new LogEvent(6367, "An error occurred in PersistenceResources.declareEmptySpace: String.valueOf(getMinEmptySpaceSize()) [{0}], String.valueOf(emptySize) [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_394 = new LogEvent(6368, "An error occurred in PersistenceResources.declareEmptySpace.", null, null, null, null);
    /**
     * No marker. Code 6369 follows LOG_394 directly.
     */
    public static final LogEvent LOG_397 = new LogEvent(6369, "Warning in BlobCreator.createAttachedBlobFromNode.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_398 = new LogEvent(6370, "Warning in BlobCreator.createAttBlobInBase: blobIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_400.
     */
    public static final LogEvent LOG_399 = new LogEvent(6371, "An error occurred in BlobCreator.checkCancelAction.", null, null, null, null);
    /**
     * Two arguments: type, then currentAD.
     */
    public static final LogEvent LOG_4 = new LogEvent(6372, "An error occurred in AttachmentDefinitionManager.loadProperties: type [{0}], currentAD [{1}]", null, null, null, null);
    /**
     * One argument, a jar path.
     */
    public static final LogEvent LOG_40 = new LogEvent(6373, "An error occurred in JaxbAdapter.getSettings: jarFilePath [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_399's text.
     */
    public static final LogEvent LOG_400 = new LogEvent(6374, "An error occurred in BlobCreator.checkCancelAction.", null, null, null, null);
    /**
     * Two arguments: container name, then node name.
     */
    public static final LogEvent LOG_401 = new LogEvent(6375, "Warning in BlobsSettings.addAttachedBlobSettings: pSettings.getContainerName() [{0}], pSettings.getNodeName() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_402 = new LogEvent(6376, "BlobTypesAdapter.read.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_403 = new LogEvent(6377, "Warning in ApplyTemplateApplicabilityInsertionDelegate.initializeApplicabilityCdt.", null, null, null, null);
    /**
     * Two arguments: blob id, then node name.
     */
    public static final LogEvent LOG_404 = new LogEvent(6378, "An error occurred in BlobFOContent.createDocumentCopyWithAncestors: blobIdentifier.getIdentifier() [{0}], node.getNodeName() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_405 = new LogEvent(6379, "An error occurred in BlobFOContent.checkAttachedNode: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: stylesheet name, then blob id.
     */
    public static final LogEvent LOG_406 = new LogEvent(6380, "An error occurred in BlobFOContent.getStyleSheet: stylesheetName [{0}], blobIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_407 = new LogEvent(6381, "An error occurred in DocumentView.getStylesheet: pubId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: incoming service, then running service.
     */
    public static final LogEvent LOG_408 = new LogEvent(6382, "ConcurrentAccessesMatrix.checkAccess: incomingService.toString() [{0}], runningService.toString() [{1}]", null, null, null, null);
    /**
     * Three arguments: incoming service, identifier, running service.
     */
    public static final LogEvent LOG_409 = new LogEvent(6383, "An error occurred in ConcurrentAccessesMatrix.checkAccess: parameters.incomingService [{0}], identifier.getIdentifier() [{1}], parameters.runningService [{2}]", null, null, null, null);
    /**
     * Two arguments. The first label is cut.
     */
    public static final LogEvent LOG_41 = new LogEvent(6384, "An error occurred in PDOMConfigurationCreator.initialisePDOMFTConfiguration: fullTextConfig.getTokenizerClass().getCl... [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_410 = new LogEvent(6385, "ConcurrentAccessesMatrix.checkAccess: incomingService.toString() [{0}]", null, null, null, null);
    /**
     * No marker. LOG_1114 is the fatal variant for the same method.
     */
    public static final LogEvent LOG_411 = new LogEvent(6386, "ConcurrentAccessesMatrix.intialize.", null, null, null, null);
    /**
     * Two arguments: publication id, then service.
     */
    public static final LogEvent LOG_412 = new LogEvent(6387, "An error occurred in LockManager.releaseAccess: publicationId.getIdentifier() [{0}], service.toString() [{1}]", null, null, null, null);
    /**
     * Three arguments: service, access mode, publication id. Same text as LOG_414.
     */
    public static final LogEvent LOG_413 = new LogEvent(6388, "LockManager.releaseAccess: service.toString() [{0}], accessMode.toString() [{1}], publicationId.getIdentifier() [{2}]", null, null, null, null);
    /**
     * Duplicate of LOG_413.
     */
    public static final LogEvent LOG_414 = new LogEvent(6389, "LockManager.releaseAccess: service.toString() [{0}], accessMode.toString() [{1}], publicationId.getIdentifier() [{2}]", null, null, null, null);
    /**
     * Two arguments: publication id, then running services.
     */
    public static final LogEvent LOG_415 = new LogEvent(6390, "LockManager.releaseAccess: publicationId.getIdentifier() [{0}], currentRunningServices.toString() [{1}]", null, null, null, null);
    /**
     * The same two-argument layout as LOG_415, for requestAccess.
     */
    public static final LogEvent LOG_416 = new LogEvent(6391, "LockManager.requestAccess: publicationId.getIdentifier() [{0}], currentRunningServices.toString() [{1}]", null, null, null, null);
    /**
     * Three arguments. Same text as LOG_418.
     */
    public static final LogEvent LOG_417 = new LogEvent(6392, "LockManager.requestAccess: serviceName.toString() [{0}], accessMode.toString() [{1}], publicationId.getIdentifier() [{2}]", null, null, null, null);
    /**
     * Duplicate of LOG_417.
     */
    public static final LogEvent LOG_418 = new LogEvent(6393, "LockManager.requestAccess: serviceName.toString() [{0}], accessMode.toString() [{1}], publicationId.getIdentifier() [{2}]", null, null, null, null);
    /**
     * Two arguments: publication id, then current writer.
     */
    public static final LogEvent LOG_419 = new LogEvent(6394, "An error occurred in LockManager.requestAccess: publicationId.getIdentifier() [{0}], currentWriter.toString() [{1}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_42 = new LogEvent(6395, "An error occurred in PDOMConfigurationCreator.initialiseFTGoListConfiguration: fileLocationFTGoList [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Two arguments. The second label is cut.
     */
    public static final LogEvent LOG_420 = new LogEvent(6396, "RepositoryLockManager.requestAccess: service.toString() [{0}], lockManager.getPublicationIdentifier().g... [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_421 = new LogEvent(6397, "Warning in DbCreator.createTables.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_422 = new LogEvent(6398, "DbCreator.doCreate.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_423 = new LogEvent(6399, "An error occurred in DbCreator.doCreate.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_424 = new LogEvent(6400, "DbCreator.tableExists.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_425 = new LogEvent(6401, "An error occurred in DbMarkServices.addMarkInfo: markInfo .getPublicationIdentifier().get... [{0}]", null, null, null, null);
    /**
     * Two arguments. Both labels are cut.
     */
    public static final LogEvent LOG_426 = new LogEvent(6402, "An error occurred in DbMarkServices.addMarkInfo: markInfo.getMarkIdentifier().getIdentifi... [{0}], markInfo.getPublicationIdentifier().getI... [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_427 = new LogEvent(6403, "An error occurred in DbMarkServices.checkUserRestrictions.", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_428 = new LogEvent(6404, "An error occurred in DbMarkServices.getMarkInfo: markIdentifier.getIdentifier() [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Two arguments: document name, then publication id.
     */
    public static final LogEvent LOG_429 = new LogEvent(6405, "DbMarkServices.getMarksInfoAttachedToADocument: documentName [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * One argument, a boolean per its label.
     */
    public static final LogEvent LOG_43 = new LogEvent(6406, "PDOMConfigurationCreator.initialisePDOMSTRConfiguration: Boolean.valueOf(structuralConfig .isIdIn... [{0}]", null, null, null, null);
    /**
     * No marker. LOG_529 is the sibling for a null id.
     */
    public static final LogEvent LOG_430 = new LogEvent(6407, "AdditionalDataIndex.logNodeIdIsEmpty.", null, null, null, null);
    /**
     * Two arguments, in the same order as LOG_429.
     */
    public static final LogEvent LOG_431 = new LogEvent(6408, "DbMarkServices.removeMarksInfoAttachedToADocument: documentName [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Two arguments: the identifier, then the numeric id as text.
     */
    public static final LogEvent LOG_432 = new LogEvent(6409, "DbMarkServices.resetTimestamp: publicationidentifier.getIdentifier() [{0}], String.valueOf(publicationId) [{1}]", null, null, null, null);
    /**
     * One argument, the select SQL.
     */
    public static final LogEvent LOG_433 = new LogEvent(6410, "An error occurred in DbInsertWithSequence.getNextId: selectSqlSB.toString() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_434 = new LogEvent(6411, "An error occurred in DbInsertWithSequence.executeInsertPrecompiledWithIdSeqUse: insertPSQL [{0}]", null, null, null, null);
    /**
     * One argument, the thread id.
     */
    public static final LogEvent LOG_435 = new LogEvent(6412, "DbMiscServices.getConnection: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * Two arguments: thread id, then connection hash code.
     */
    public static final LogEvent LOG_436 = new LogEvent(6413, "DbMiscServices.getConnection: Thread.currentThread().getId() [{0}], cnx.hashCode() [{1}]", null, null, null, null);
    /**
     * Two arguments. Same text as LOG_438.
     */
    public static final LogEvent LOG_437 = new LogEvent(6414, "DbMiscServices.releaseConnection: Thread.currentThread().getId() [{0}], cnxCode [{1}]", null, null, null, null);
    /**
     * Duplicate of LOG_437.
     */
    public static final LogEvent LOG_438 = new LogEvent(6415, "DbMiscServices.releaseConnection: Thread.currentThread().getId() [{0}], cnxCode [{1}]", null, null, null, null);
    /**
     * Three arguments: thread id, connection hash, SQL. Same as LOG_440.
     */
    public static final LogEvent LOG_439 = new LogEvent(6416, "DbMiscServices.executeSelectPrecompiled: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_44 = new LogEvent(6417, "An error occurred in PDOMConfigurationCreator.initialiseRevisionsConfiguration: revisionDef.getName() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_439.
     */
    public static final LogEvent LOG_440 = new LogEvent(6418, "DbMiscServices.executeSelectPrecompiled: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * Three arguments. Identical to LOG_442.
     */
    public static final LogEvent LOG_441 = new LogEvent(6419, "DbMiscServices.executeInsertPrecompiledWithId: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * Duplicate of LOG_441.
     */
    public static final LogEvent LOG_442 = new LogEvent(6420, "DbMiscServices.executeInsertPrecompiledWithId: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * The same layout. Identical to LOG_444.
     */
    public static final LogEvent LOG_443 = new LogEvent(6421, "DbMiscServices.executeInsertPrecompiledNoId: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * Duplicate of LOG_443.
     */
    public static final LogEvent LOG_444 = new LogEvent(6422, "DbMiscServices.executeInsertPrecompiledNoId: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * Identical to LOG_446.
     */
    public static final LogEvent LOG_445 = new LogEvent(6423, "DbMiscServices.executeUpdatePrecompiled: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * Duplicate of LOG_445.
     */
    public static final LogEvent LOG_446 = new LogEvent(6424, "DbMiscServices.executeUpdatePrecompiled: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * Identical to LOG_448.
     */
    public static final LogEvent LOG_447 = new LogEvent(6425, "DbMiscServices.executeDeletePrecompiled: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * Duplicate of LOG_447.
     */
    public static final LogEvent LOG_448 = new LogEvent(6426, "DbMiscServices.executeDeletePrecompiled: Thread.currentThread().getId() [{0}], connection.hashCode() [{1}], sqlQuery [{2}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_449 = new LogEvent(6427, "DbMiscServices.createICSTablesIfNeeded.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_45 = new LogEvent(6428, "An error occurred in PDOMConfigurationCreator.initialiseRunTimePdomConfiguration: publication.getIdentifier().getIdentifie... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_450 = new LogEvent(6429, "An error occurred in DbMiscServices.upgradeICSTablesIfNeeded.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_451 = new LogEvent(6430, "An error occurred in DbPublicationServices.getPublicationId: publicationId .getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_452 = new LogEvent(6431, "DbUpdateHistoryServices.insertModification: publicationIdentifierBis.getIdentifier() [{0}]", null, null, null, null);
    /**
     * The error form of LOG_452.
     */
    public static final LogEvent LOG_453 = new LogEvent(6432, "An error occurred in DbUpdateHistoryServices.insertModification: publicationIdentifierBis.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments, in the same order as LOG_432.
     */
    public static final LogEvent LOG_454 = new LogEvent(6433, "DbUpdateHistoryServices.resetTimestamp: publicationIdentifier.getIdentifier() [{0}], String.valueOf(publicationId) [{1}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_456.
     */
    public static final LogEvent LOG_455 = new LogEvent(6434, "DbUpgrader.doUpgrade: scriptPath [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_455.
     */
    public static final LogEvent LOG_456 = new LogEvent(6435, "DbUpgrader.doUpgrade: scriptPath [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_457 = new LogEvent(6436, "An error occurred in DefragUtils.getBlobBaseFragmentationRate: publicationId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: publication id, then rate.
     */
    public static final LogEvent LOG_458 = new LogEvent(6437, "DefragUtils.getStructuralBaseFragmentationRate: publicationId.getIdentifier() [{0}], String.valueOf(fragmentationRate) [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_459 = new LogEvent(6438, "An error occurred in DefragUtils.getStructuralBaseFragmentationRate: publicationId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: settings file name, then jar path.
     */
    public static final LogEvent LOG_46 = new LogEvent(6439, "An error occurred in JaxbAdapter.doesSettingsExists: settingsFileName [{0}], jarPathString [{1}]", null, null, null, null);
    /**
     * One argument, the iteration number as text.
     */
    public static final LogEvent LOG_460 = new LogEvent(6440, "PublicationCopyUtils.getCopiedPublicationIdentifier: String.valueOf(newCopyIteration) [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_461 = new LogEvent(6441, "PublicationCopyUtils.checkOriginalPublicationDirectoryExistence: originPublicationDirectory [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_462 = new LogEvent(6442, "An error occurred in PublicationCopyUtils.checkOriginalPublicationDirectoryExistence: originPublicationDirectory.getAbsolutePa... [{0}], originPubId.getIdentifier() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_463 = new LogEvent(6443, "PublicationCopyUtils.checkOriginalPublicationDirectoryExistence.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_464 = new LogEvent(6444, "PublicationCopyUtils.computePublicationIteration.", null, null, null, null);
    /**
     * Two arguments: directory, then iteration.
     */
    public static final LogEvent LOG_465 = new LogEvent(6445, "PublicationCopyUtils.computePublicationIteration: copiedDirectory [{0}], String.valueOf(iteration) [{1}]", null, null, null, null);
    /**
     * One argument, the maximum iteration number.
     */
    public static final LogEvent LOG_466 = new LogEvent(6446, "An error occurred in PublicationCopyUtils.computePublicationIteration: String.valueOf(MAX_ITERATION_NUMBER) [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_467 = new LogEvent(6447, "An error occurred in PublicationCopyUtils.publicationExists: newPublicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_468 = new LogEvent(6448, "PublicationCopyDelegate.getPublication: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Three arguments: class name, parameter count, classes.
     */
    public static final LogEvent LOG_469 = new LogEvent(6449, "An error occurred in ClassDescriptor.newInstance: className [{0}], String.valueOf(params.length) [{1}], Arrays.toString(classes) [{2}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_47 = new LogEvent(6450, "An error occurred in SGMLDocumentGenerator.getRepositoryDocumentsForContainer: simplePropertyKey [{0}], catalogFilePath [{1}]", null, null, null, null);
    /**
     * Two arguments: page number, then properties.
     */
    public static final LogEvent LOG_470 = new LogEvent(6451, "DocumentView.extractPage: pageNumber [{0}], consultationProperties.toString() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_471 = new LogEvent(6452, "An error occurred in DocumentView.extractPage: documentViewQualifer.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: page number, then qualifier id.
     */
    public static final LogEvent LOG_472 = new LogEvent(6453, "An error occurred in DocumentView.extractPage: String.valueOf(pageNumber) [{0}], documentViewQualifer.getIdentifier() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_473 = new LogEvent(6454, "An error occurred in DocumentView.extractPage.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_474 = new LogEvent(6455, "An error occurred in DocumentView.extractStreamedPage.", null, null, null, null);
    /**
     * Two arguments: page number, then encoding.
     */
    public static final LogEvent LOG_475 = new LogEvent(6456, "DocumentView.displayPage: pageNumber [{0}], encoding [{1}]", null, null, null, null);
    /**
     * Two arguments. The second label is cut.
     */
    public static final LogEvent LOG_476 = new LogEvent(6457, "DocumentView.displayPage: pageNumber [{0}], IOUtils.toString(extractedContent, Confi... [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_477 = new LogEvent(6458, "DocumentView.displayPage.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_478 = new LogEvent(6459, "DocumentView.extractFirstPage: extractedFirstPage.getEncoding() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_479 = new LogEvent(6460, "DocumentView.extractFirstPage: IOUtils.toString(extractedFirstPage.getC... [{0}]", null, null, null, null);
    /**
     * One argument. LOG_47 adds the catalog path.
     */
    public static final LogEvent LOG_48 = new LogEvent(6461, "An error occurred in SGMLDocumentGenerator.getRepositoryDocumentsForContainer: simplePropertyKey [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_480 = new LogEvent(6462, "An error occurred in DocumentView.extractFirstPage: documentViewQualifer.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_482.
     */
    public static final LogEvent LOG_481 = new LogEvent(6463, "Warning in DocumentView.initializeAddidionalStream.", null, null, null, null);
    /**
     * Duplicate of LOG_481.
     */
    public static final LogEvent LOG_482 = new LogEvent(6464, "Warning in DocumentView.initializeAddidionalStream.", null, null, null, null);
    /**
     * One argument, the thread id.
     */
    public static final LogEvent LOG_483 = new LogEvent(6465, "DocumentView.waitForPageExtraction: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_484 = new LogEvent(6466, "DocumentView.waitForPageExtraction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_485 = new LogEvent(6467, "An error occurred in ExtractedPage.compress: String.valueOf(paramContent) [{0}]", null, null, null, null);
    /**
     * Two arguments: key name, then form identifier.
     */
    public static final LogEvent LOG_486 = new LogEvent(6468, "An error occurred in Form.checkMultipleValuesAllowed: keyName [{0}], formIdentifier [{1}]", null, null, null, null);
    /**
     * One argument. LOG_108 is the warning form and adds the publication.
     */
    public static final LogEvent LOG_487 = new LogEvent(6469, "PDOMConfigurationCreator.initialiseFTAttributesConfiguration: fileLocationFTAttributes [{0}]", null, null, null, null);
    /**
     * Two arguments: the value, then the key name.
     */
    public static final LogEvent LOG_488 = new LogEvent(6470, "FormLoader.getValuesForKeyName: aValue [{0}], keyName [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_489 = new LogEvent(6471, "AdditionalDataIndexConfiguration.loadAdditionalDataIndexConfigurationFile: this.additionalDataIndexFileLocation [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_49 = new LogEvent(6472, "Warning in SGMLParsingErrorHandler.error: this.messageDescription [{0}]", null, null, null, null);
    /**
     * One argument, an exception message.
     */
    public static final LogEvent LOG_490 = new LogEvent(6473, "An error occurred in FormLoader.getFormResult: e.getMessage() [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_491 = new LogEvent(6474, "An error occurred in FormLoader.checkKeyExist: keyName [{0}], formIdentifier [{1}]", null, null, null, null);
    /**
     * Two arguments: message, then form identifier.
     */
    public static final LogEvent LOG_492 = new LogEvent(6475, "An error occurred in FormLoader.getPossibleKeyValues: message [{0}], formIdentifier [{1}]", null, null, null, null);
    /**
     * Three arguments: key name, form identifier, exception message.
     */
    public static final LogEvent LOG_493 = new LogEvent(6476, "An error occurred in FormLoader.getPossibleKeyValues: keyName [{0}], formIdentifier [{1}], e.getMessage() [{2}]", null, null, null, null);
    /**
     * Three arguments in the same order, with the key's name first.
     */
    public static final LogEvent LOG_494 = new LogEvent(6477, "An error occurred in FormLoader.createFormKeys: name [{0}], formIdentifier [{1}], e.getMessage() [{2}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_495 = new LogEvent(6478, "An error occurred in FormSettingsAdapter.convertTarget: e.getMessage() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_496 = new LogEvent(6479, "An error occurred in FormSettingsAdapter.getFormSettingsStream: formConfFile.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_497 = new LogEvent(6480, "An error occurred in FormSettingsAdapter.checkDependencyPath: sbDepedency.toString() [{0}], formIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Three arguments.
     */
    public static final LogEvent LOG_498 = new LogEvent(6481, "An error occurred in FormSettingsAdapter.checkDependencyPath: dependsOf [{0}], keySettings.getName() [{1}], formIdentifier.getIdentifier() [{2}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_499 = new LogEvent(6482, "An error occurred in FormSettingsResultAdapter.getFormResultList.", null, null, null, null);
    /**
     * One argument. LOG_4 adds the type in front.
     */
    public static final LogEvent LOG_5 = new LogEvent(6483, "An error occurred in AttachmentDefinitionManager.loadProperties: currentAD [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_50 = new LogEvent(6484, "PublicationFactory.initialize.", null, null, null, null);
    /**
     * One argument. It is the same method as LOG_501 under a different label.
     */
    public static final LogEvent LOG_500 = new LogEvent(6485, "An error occurred in FormSettingsResultAdapter.applySlyleSheet: e1.getMessage() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_501 = new LogEvent(6486, "An error occurred in FormSettingsResultAdapter.applySlyleSheet: e.getMessage() [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_503.
     */
    public static final LogEvent LOG_502 = new LogEvent(6487, "ICSLinkManager.getBlobLinksForNode: lNodeName [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_502.
     */
    public static final LogEvent LOG_503 = new LogEvent(6488, "ICSLinkManager.getBlobLinksForNode: lNodeName [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_504 = new LogEvent(6489, "ICSLinkManager.getInstanciatedLinksForNode: lNodeName [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_505 = new LogEvent(6490, "ICSLinkManager.getInstanciatedLinksForNode.", null, null, null, null);
    /**
     * No marker. Same text as LOG_507.
     */
    public static final LogEvent LOG_506 = new LogEvent(6491, "ICSLinkManager.getICSLinks.", null, null, null, null);
    /**
     * Duplicate of LOG_506.
     */
    public static final LogEvent LOG_507 = new LogEvent(6492, "ICSLinkManager.getICSLinks.", null, null, null, null);
    /**
     * Two arguments: target query, then node name.
     */
    public static final LogEvent LOG_508 = new LogEvent(6493, "ICSLinkManager.getInstanciatedLinks: lICSLink.getTarget().getQuery() [{0}], pNode.getNodeName() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_509 = new LogEvent(6494, "ICSLinkManager.computeLinkTargetAndProperties.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_51 = new LogEvent(6495, "An error occurred in PublicationFactory.evaluateXQuery: query [{0}]", null, null, null, null);
    /**
     * No marker. Identical to LOG_511.
     */
    public static final LogEvent LOG_510 = new LogEvent(6496, "ICSLinkManager.getCurrentLinksSettings.", null, null, null, null);
    /**
     * Duplicate of LOG_510.
     */
    public static final LogEvent LOG_511 = new LogEvent(6497, "ICSLinkManager.getCurrentLinksSettings.", null, null, null, null);
    /**
     * One argument. Identical to LOG_513.
     */
    public static final LogEvent LOG_512 = new LogEvent(6498, "ICSLinkManager.executeConditionXQuery: pConditionXQuery.getQuery() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_512.
     */
    public static final LogEvent LOG_513 = new LogEvent(6499, "ICSLinkManager.executeConditionXQuery: pConditionXQuery.getQuery() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_514 = new LogEvent(6500, "InstanciatedBlobLinkParser.parse: lBlobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: application path, then default path.
     */
    public static final LogEvent LOG_515 = new LogEvent(6501, "LinksSettingsAdapter.retrieve: applicationSettingsPath.toString() [{0}], defaultSettingsPath.toString() [{1}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_517.
     */
    public static final LogEvent LOG_516 = new LogEvent(6502, "An error occurred in LinksSettingsAdapter.retrieve: links [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_516.
     */
    public static final LogEvent LOG_517 = new LogEvent(6503, "An error occurred in LinksSettingsAdapter.retrieve: links [{0}]", null, null, null, null);
    /**
     * One argument. The label is cut.
     */
    public static final LogEvent LOG_518 = new LogEvent(6504, "LinksSettingsAdapter.getLinksSettingsStream: applicationSettingsFile.getAbsolutePath(... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_519 = new LogEvent(6505, "An error occurred in AbstractICSMarkManager.checkMarkAnchor: markAnchor.toString() [{0}]", null, null, null, null);
    /**
     * Two arguments: the URI, then the attempt limit.
     */
    public static final LogEvent LOG_52 = new LogEvent(6506, "An error occurred in PublicationMetaInformation.readMetaInfo: uri [{0}], MAX_ATTEMPTS_NUMBER [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_520 = new LogEvent(6507, "An error occurred in AbstractICSMarkManager.checkMarkAnchor: markAnchor.getAnchorIdentifier().toStrin... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_521 = new LogEvent(6508, "An error occurred in AbstractICSMarkManager.checkMarkAnchor.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_522 = new LogEvent(6509, "An error occurred in AbstractICSMarkManager.checkBlobIdentifierExists: blob.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_523 = new LogEvent(6510, "An error occurred in AbstractICSMarkManager.getMarkInfoTransfos: this.publicationIdentifier.getIdentifier... [{0}]", null, null, null, null);
    /**
     * One argument. Identical to LOG_525.
     */
    public static final LogEvent LOG_524 = new LogEvent(6511, "An error occurred in AbstractICSMarkManager.getMarkIdentifiersFromBlobId: this.publicationIdentifier.getIdentifier... [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_524.
     */
    public static final LogEvent LOG_525 = new LogEvent(6512, "An error occurred in AbstractICSMarkManager.getMarkIdentifiersFromBlobId: this.publicationIdentifier.getIdentifier... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_526 = new LogEvent(6513, "An error occurred in ICSMarkManager.doImportMarkInfoAndGenerateReport.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_527 = new LogEvent(6514, "An error occurred in AbstractICSMarkManager.createXPath.", null, null, null, null);
    /**
     * One argument. This is the warning form; LOG_292 is the error form for the same method.
     */
    public static final LogEvent LOG_528 = new LogEvent(6515, "Warning in AbstractICSMarkManager.getMarkDocumentName: identifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_529 = new LogEvent(6516, "AdditionalDataIndex.logNodeIdNull.", null, null, null, null);
    /**
     * Three arguments: URI, attempt count, maximum.
     */
    public static final LogEvent LOG_53 = new LogEvent(6517, "Warning in PublicationMetaInformation.readMetaInfo: uri [{0}], nbAttempts [{1}], MAX_ATTEMPTS_NUMBER [{2}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_531.
     */
    public static final LogEvent LOG_530 = new LogEvent(6518, "ICSMarkInformationManager.initializeMarkExist.", null, null, null, null);
    /**
     * Duplicate of LOG_530.
     */
    public static final LogEvent LOG_531 = new LogEvent(6519, "ICSMarkInformationManager.initializeMarkExist.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_532 = new LogEvent(6520, "ICSMarkManager.removeBase.", null, null, null, null);
    /**
     * Six arguments in order: title, comment, type, anchor, query, restriction.
     */
    public static final LogEvent LOG_533 = new LogEvent(6521, "ICSMarkManager.addMark: markTitle [{0}], comment [{1}], markType [{2}], anchor [{3}], query [{4}], restriction [{5}]", null, null, null, null);
    /**
     * One argument, the title.
     */
    public static final LogEvent LOG_534 = new LogEvent(6522, "An error occurred in ICSMarkManager.addMark: markTitle [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_535 = new LogEvent(6523, "ICSMarkManager.getConsultationContextIdentifiers: markIdentifier [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_537.
     */
    public static final LogEvent LOG_536 = new LogEvent(6524, "An error occurred in ICSMarkManager.getMark: markIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_536.
     */
    public static final LogEvent LOG_537 = new LogEvent(6525, "An error occurred in ICSMarkManager.getMark: markIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_538 = new LogEvent(6526, "An error occurred in ICSMarkManager.getAccessibleMarks.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_539 = new LogEvent(6527, "ICSMarkManager.getAllAccessibleMarks.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_54 = new LogEvent(6528, "Warning in PublicationMetaInformation.marchalAndWriteMetaInfo.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_540 = new LogEvent(6529, "ICSMarkManager.getAllCorruptedMarks.", null, null, null, null);
    /**
     * No marker. It is the non-error form of LOG_538.
     */
    public static final LogEvent LOG_541 = new LogEvent(6530, "ICSMarkManager.getAccessibleMarks.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_542 = new LogEvent(6531, "ICSMarkManager.updateMarkInformations.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_543 = new LogEvent(6532, "An error occurred in Publication.getDocumentNameFromNode.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_544 = new LogEvent(6533, "An error occurred in StreamUtils.readXML.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_545 = new LogEvent(6534, "An error occurred in StreamUtils.readXMLAsDocument.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_546 = new LogEvent(6535, "ICSMarkManager.removeMarks.", null, null, null, null);
    /**
     * One argument. Same text as LOG_551.
     */
    public static final LogEvent LOG_547 = new LogEvent(6536, "An error occurred in ICSMarkManager.getMarkPath: markId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_548 = new LogEvent(6537, "An error occurred in ICSMarkManager.removeMarks: markId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_549 = new LogEvent(6538, "ICSMarkManager.removeMarksWithReport.", null, null, null, null);
    /**
     * Two arguments: URI, then attempt limit.
     */
    public static final LogEvent LOG_55 = new LogEvent(6539, "An error occurred in PublicationMetaInformation.marchalAndWriteMetaInfo: uri [{0}], MAX_ATTEMPTS_NUMBER [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_550 = new LogEvent(6540, "ICSMarkManager.getMarkPath.", null, null, null, null);
    /**
     * Duplicate of LOG_547.
     */
    public static final LogEvent LOG_551 = new LogEvent(6541, "An error occurred in ICSMarkManager.getMarkPath: markId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_552 = new LogEvent(6542, "ICSMarkManager.exportMarks.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_553 = new LogEvent(6543, "MarkImportExportAdapter.createXMLFromMarkInfosList.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_554 = new LogEvent(6544, "An error occurred in ICSMarkManager.doExportMarkInfos.", null, null, null, null);
    /**
     * No marker. Same text as LOG_556.
     */
    public static final LogEvent LOG_555 = new LogEvent(6545, "ICSMarkManager.importMarks.", null, null, null, null);
    /**
     * Duplicate of LOG_555.
     */
    public static final LogEvent LOG_556 = new LogEvent(6546, "ICSMarkManager.importMarks.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_557 = new LogEvent(6547, "An error occurred in ICSMarkManager.importMarks.", null, null, null, null);
    /**
     * One argument, the mark title.
     */
    public static final LogEvent LOG_558 = new LogEvent(6548, "Warning in ICSMarkManager.doImportMarkInfoAndGenerateReport: markInfo.getMarkTitle() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_559 = new LogEvent(6549, "ICSMarkManager.refreshMarkAnchorID.", null, null, null, null);
    /**
     * Three arguments: URI, attempt, maximum.
     */
    public static final LogEvent LOG_56 = new LogEvent(6550, "Warning in PublicationMetaInformation.marchalAndWriteMetaInfo: uri [{0}], attempt [{1}], MAX_ATTEMPTS_NUMBER [{2}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_560 = new LogEvent(6551, "ICSMarkManager.deleteMarksForAnchorIdentifiers.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_561 = new LogEvent(6552, "ICSMarkManager.getDocumentFragmentMarkIdentifiers.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_562 = new LogEvent(6553, "ICSMarkManager.getTOCMarkIdentifiers.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_563 = new LogEvent(6554, "ICSMarkManager.getBlobMarkIdentifiers.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_564 = new LogEvent(6555, "Warning in MarkImportExportAdapter.readXMLToMarkInfosList: consultationContextId [{0}]", null, null, null, null);
    /**
     * One argument. LOG_602 is the warning form, and LOG_866 adds the result count.
     */
    public static final LogEvent LOG_565 = new LogEvent(6556, "PublicationService.executeCachedQuery: referential.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: the XPath, then the select-node XPath.
     */
    public static final LogEvent LOG_566 = new LogEvent(6557, "MarkPublicationDelegate.createAnchorIdentifierFomXPaths: xPath.getPath() [{0}], selectNodeXPath.getPath() [{1}]", null, null, null, null);
    /**
     * The error form of LOG_566.
     */
    public static final LogEvent LOG_567 = new LogEvent(6558, "An error occurred in MarkPublicationDelegate.createAnchorIdentifierFomXPaths: xPath.getPath() [{0}], selectNodeXPath.getPath() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_568 = new LogEvent(6559, "MarkPublicationDelegate.createAnchorIdentifierFomXPaths: xPath.getPath() [{0}]", null, null, null, null);
    /**
     * The error form of LOG_568.
     */
    public static final LogEvent LOG_569 = new LogEvent(6560, "An error occurred in MarkPublicationDelegate.createAnchorIdentifierFomXPaths: xPath.getPath() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_57 = new LogEvent(6561, "Warning in PublicationRules.checkDefragmentationIncompleteFile: aDocumentaryBaseDirectory.getAbsolutePat... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_570 = new LogEvent(6562, "An error occurred in MarkFoContent.getFormattedContent: title [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_571 = new LogEvent(6563, "MarkFoContent.getFormattedContent.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_572 = new LogEvent(6564, "Warning in MarkFoContent.isMarkApplicable.", null, null, null, null);
    /**
     * One argument, an exception message.
     */
    public static final LogEvent LOG_573 = new LogEvent(6565, "Warning in MarkFoContent.isMarkApplicable: pdome.getMessage() [{0}]", null, null, null, null);
    /**
     * One argument, an exception message.
     */
    public static final LogEvent LOG_574 = new LogEvent(6566, "Warning in MarkFoContent.isMarkApplicable: be.getMessage() [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_575 = new LogEvent(6567, "An error occurred in NodeTitleService.processDefaultNodeTitle: publicationIdentifier.getIdentifier() [{0}], nodeTitleSettings.getDefaultQuery().getQ... [{1}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_576 = new LogEvent(6568, "An error occurred in PrintBasketService.createPrintBasketColumn: identifier.getIdentifier() [{0}], query [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_577 = new LogEvent(6569, "An error occurred in PrintBasketService.createPrintBasketColumn.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_578 = new LogEvent(6570, "An error occurred in PrintBasketService.filterAndAppendParameters.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_579 = new LogEvent(6571, "An error occurred in ADManagerDefaultImpl.generateContainer: e.getMessage() [{0}]", null, null, null, null);
    /**
     * No marker. LOG_59 is the warning form.
     */
    public static final LogEvent LOG_58 = new LogEvent(6572, "PublicationRules.checkPublication.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_580 = new LogEvent(6573, "An error occurred in PrintBasketService.getPrintBasketColumnContent.", null, null, null, null);
    /**
     * One argument. The label is the file name data-settings.xml.
     */
    public static final LogEvent LOG_581 = new LogEvent(6574, "An error occurred in ModificationMapAdapter.getDataSettingsOfPublicationToUpdate: data-settings.xml [{0}]", null, null, null, null);
    /**
     * One argument. The label is publication.xml; LOG_75 names the same method with no marker.
     */
    public static final LogEvent LOG_582 = new LogEvent(6575, "An error occurred in PublicationSettingsAdapter.getPublicationSettings: publication.xml [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_583 = new LogEvent(6576, "An error occurred in DataSettingsAdapter.loadPDOMRetrieverDefinition: data-settings.xml [{0}], fileName [{1}]", null, null, null, null);
    /**
     * Two arguments: container name, then context name.
     */
    public static final LogEvent LOG_584 = new LogEvent(6577, "Warning in DataSettingsAdapter.getConsultationContexts: containerName [{0}], consultContext.getName() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_585 = new LogEvent(6578, "Warning in DataSettingsAdapter.getConsultationContexts: consultContext.getName() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_586 = new LogEvent(6579, "An error occurred in DataSettingsAdapter.getDataSettingStream: dataSettingsFile.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * Two arguments: source, then target. Same text as LOG_588.
     */
    public static final LogEvent LOG_587 = new LogEvent(6580, "AbstractSwitchableManager.switchPublications: source.getIdentifier() [{0}], target.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Duplicate of LOG_587.
     */
    public static final LogEvent LOG_588 = new LogEvent(6581, "AbstractSwitchableManager.switchPublications: source.getIdentifier() [{0}], target.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Two arguments in the order target, then source, the reverse of LOG_587.
     */
    public static final LogEvent LOG_589 = new LogEvent(6582, "An error occurred in AbstractSwitchableManager.checkPublicationsFiliation: target.getIdentifier() [{0}], source.getIdentifier() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_59 = new LogEvent(6583, "Warning in PublicationRules.checkPublication.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_590 = new LogEvent(6584, "An error occurred in AbstractSwitchableManager.persistTimestamps: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_591 = new LogEvent(6585, "An error occurred in AbstractSwitchableManager.checkPublicationStatus: publication.getIdentifier().getIdentifie... [{0}]", null, null, null, null);
    /**
     * Two arguments: source, then target.
     */
    public static final LogEvent LOG_592 = new LogEvent(6586, "An error occurred in AbstractSwitchableManager.importExportMarks: sourcePublicationIdentifier.getIdentifie... [{0}], targetPublicationIdentifier.getIdentifie... [{1}]", null, null, null, null);
    /**
     * Two arguments: source, then target.
     */
    public static final LogEvent LOG_593 = new LogEvent(6587, "An error occurred in AbstractSwitchableManager.mergeUpdateHistories: sourcePublicationIdentifier.getIdentifie... [{0}], targetPublicationIdentifier.getIdentifie... [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_594 = new LogEvent(6588, "An error occurred in AbstractSwitchableManager.clearMarkBase: target.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_595 = new LogEvent(6589, "An error occurred in ExtendedXQuery.evaluate: getQuery() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_596 = new LogEvent(6590, "ExtendedXQuery.evaluateSingle: xQueryExpression [{0}]", null, null, null, null);
    /**
     * Two arguments: prefix, then URI.
     */
    public static final LogEvent LOG_597 = new LogEvent(6591, "An error occurred in ExtendedXQuery.declareNamespaces: namespace.getPrefix() [{0}], namespace.getURI() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_598 = new LogEvent(6592, "An error occurred in ExtendedXQuery.createCancelException: xQueryExpression.toString() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_599 = new LogEvent(6593, "An error occurred in ICSQueryErrorListener.error: exception.getMessage() [{0}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_7.
     */
    public static final LogEvent LOG_6 = new LogEvent(6594, "An error occurred in AttachmentDefinitionManager.loadProperties.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_60 = new LogEvent(6595, "An error occurred in PublicationRules.checkPublicationDirectory: aPublicationDirectory.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument. It is the warning counterpart of LOG_599.
     */
    public static final LogEvent LOG_600 = new LogEvent(6596, "Warning in ICSQueryErrorListener.warning: exception.getMessage() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_601 = new LogEvent(6597, "An error occurred in XQueriesReferentialAdapter.getQueriesSettings: ICSSessionManager.getPublicationIdentifi... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_602 = new LogEvent(6598, "Warning in PublicationService.executeCachedQuery: referential.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_603 = new LogEvent(6599, "An error occurred in XQueryReferentialExecutionDelegate.callQuery.", null, null, null, null);
    /**
     * Four arguments: identifier, publication, given count, expected count.
     */
    public static final LogEvent LOG_604 = new LogEvent(6600, "An error occurred in XQueryReferentialExecutionDelegate.checkQueryParameters: identifier [{0}], ICSSessionManager.getPublicationIdentifi... [{1}], Integer.toString(given) [{2}], Integer.toString(expected) [{3}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_605 = new LogEvent(6601, "An error occurred in XQueryReferentialExecutionDelegate.checkQueryReferential: identifier [{0}], ICSSessionManager.getPublicationIdentifi... [{1}]", null, null, null, null);
    /**
     * Three arguments.
     */
    public static final LogEvent LOG_606 = new LogEvent(6602, "An error occurred in XQueryReferentialExecutionDelegate.launchQuery: identifier [{0}], ICSSessionManager.getPublicationIdentifi... [{1}], e.getMessage() [{2}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_607 = new LogEvent(6603, "SingleTargetExtendedXQuery.evaluate.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_608 = new LogEvent(6604, "An error occurred in TocItemsAdapter.convert.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_609 = new LogEvent(6605, "Warning in TocItemsAdapter.convertJaxbTocItem.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_61 = new LogEvent(6606, "An error occurred in PublicationRules.checkPublicationIncompleteFile: aPublicationDirectory.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_610 = new LogEvent(6607, "An error occurred in TocItemsAdapter.getBlobAttachementNode: blob.getBlobId() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_611 = new LogEvent(6608, "An error occurred in TocSettingsAdapter.convertBindingTocLevels.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_612 = new LogEvent(6609, "An error occurred in TocSettingsAdapter.getTocSettingsStream: tocSettingsFile.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_613 = new LogEvent(6610, "BlobFoContentTransformationController.launchTransformation.", null, null, null, null);
    /**
     * Three arguments: stylesheet, publication id, message.
     */
    public static final LogEvent LOG_614 = new LogEvent(6611, "An error occurred in ICSTransfoErrorListener.error: this.stylesheet [{0}], this.pubId.getIdentifier() [{1}], exception.getMessage() [{2}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_615 = new LogEvent(6612, "SetSessionBeforeTransfo.executePrerequisite: variables [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_616 = new LogEvent(6613, "TransformationController.addPropertiesValue.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_617 = new LogEvent(6614, "An error occurred in ContentOutputter.pushCache.", null, null, null, null);
    /**
     * One argument. Same text as LOG_619.
     */
    public static final LogEvent LOG_618 = new LogEvent(6615, "TransformationThreadManager.askToTerminate: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_618.
     */
    public static final LogEvent LOG_619 = new LogEvent(6616, "TransformationThreadManager.askToTerminate: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_62 = new LogEvent(6617, "Warning in PublicationRules.checkUpdateIncompleteFile: aDocumentaryBaseDirectory.getAbsolutePat... [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_621.
     */
    public static final LogEvent LOG_620 = new LogEvent(6618, "TransformationThreadManager.askToExtractNextPage: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_620.
     */
    public static final LogEvent LOG_621 = new LogEvent(6619, "TransformationThreadManager.askToExtractNextPage: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_622 = new LogEvent(6620, "TransformationThreadManager.sendExtractNextPageOk: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * One argument. LOG_624 adds the answer.
     */
    public static final LogEvent LOG_623 = new LogEvent(6621, "TransformationThreadManager.isExtractNextPageOkReceived: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * Two arguments: thread id, then answer name.
     */
    public static final LogEvent LOG_624 = new LogEvent(6622, "TransformationThreadManager.isExtractNextPageOkReceived: Thread.currentThread().getId() [{0}], ans.name() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_625 = new LogEvent(6623, "An error occurred in TransformationThreadManager.isExtractNextPageOkReceived.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_626 = new LogEvent(6624, "TransformationThreadManager.takeNextAction: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_627 = new LogEvent(6625, "TransformationThreadManager.takeNextAction: Thread.currentThread().getId() [{0}], action.getAction().name() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_628 = new LogEvent(6626, "TransformationThreadManager.takeNextAction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_629 = new LogEvent(6627, "ApplyTemplateListenerImpl.addTraceInfos: apply2.getNodeName() [{0}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_64.
     */
    public static final LogEvent LOG_63 = new LogEvent(6628, "PublicationService.generatePublication.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_630 = new LogEvent(6629, "ApplyTemplateListenerImpl.addTraceInfos: Navigator.getPath(apply3) [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_631 = new LogEvent(6630, "ApplyTemplateListenerImpl.addTraceInfos: currentNodeIdentification [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_632 = new LogEvent(6631, "ApplyTemplateListenerImpl.addTraceInfos: rule.getPattern().getSystemId() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_633 = new LogEvent(6632, "ApplyTemplateListenerImpl.addTraceInfos: rule.getPattern().getLineNumber() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_634 = new LogEvent(6633, "ApplyTemplateListenerImpl.findNextTemplateRule.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_635 = new LogEvent(6634, "ApplyTemplateListenerImpl.changeController.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_636 = new LogEvent(6635, "An error occurred in ApplyTemplateApplicabilityInsertionDelegate.processNodeApplicability.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_637 = new LogEvent(6636, "Warning in ApplyTemplateMarkInsertionDelegate.createInstanciatedMarkLink: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: display name, then value.
     */
    public static final LogEvent LOG_638 = new LogEvent(6637, "MasterTransformationXslFoOutputter.attribute: getNamePool() .getDisplayName(nameCode) [{0}], value [{1}]", null, null, null, null);
    /**
     * One argument, the characters.
     */
    public static final LogEvent LOG_639 = new LogEvent(6638, "MasterTransformationXslFoOutputter.characters: chars [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_63.
     */
    public static final LogEvent LOG_64 = new LogEvent(6639, "PublicationService.generatePublication.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_640 = new LogEvent(6640, "MasterTransformationXslFoOutputter.endDocument.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_641 = new LogEvent(6641, "MasterTransformationXslFoOutputter.endElement: getSaxonElementStack() .peek() [{0}]", null, null, null, null);
    /**
     * No marker. LOG_643 is the warning form.
     */
    public static final LogEvent LOG_642 = new LogEvent(6642, "MasterTransformationXslFoOutputter.endPageGeneration.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_643 = new LogEvent(6643, "Warning in MasterTransformationXslFoOutputter.endPageGeneration.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_644 = new LogEvent(6644, "MasterTransformationXslFoOutputter.startDocument.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_645 = new LogEvent(6645, "MasterTransformationXslFoOutputter.startElement: elementName [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_646 = new LogEvent(6646, "MasterTransformationXslFoOutputter.startPageGeneration.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_647 = new LogEvent(6647, "MasterTransformationXslFoOutputter.applied.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_648 = new LogEvent(6648, "MasterTransformationXslFoOutputter.applied: applicabilityToRemove.getValue() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_649 = new LogEvent(6649, "MasterTransformationXslFoOutputter.applied: new String(pages) [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_66.
     */
    public static final LogEvent LOG_65 = new LogEvent(6650, "PublicationService.generatePublication: publicationIdentifier [{0}]", null, null, null, null);
    /**
     * Same text as LOG_1056, which carries 6113.
     */
    public static final LogEvent LOG_650 = new LogEvent(6651, "BlobFoContentWriter.addValidBlobFormattedContent: blobFoContentInfo.getBlobIdentifier().ge... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_651 = new LogEvent(6652, "An error occurred in BlobFoContentWriter.addInvalidBlobFormattedContent: blobFoContentInfo.getBlobIdentifier().ge... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_652 = new LogEvent(6653, "Warning in CharactersWriter.getPDOMAnalyser: e.getMessage() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_653 = new LogEvent(6654, "AircraftsIdentificationManager.clearAircraftsIdentification: identifier .getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: the previous applicability, then the current one.
     */
    public static final LogEvent LOG_654 = new LogEvent(6655, "DynamicMarkingWriter.serialiseApplicability: previousSerialisedApplicability [{0}], appCdtAsFo [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_655 = new LogEvent(6656, "DynamicMarkingWriter.serialiseApplicability: appCdtAsFo [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_656 = new LogEvent(6657, "DynamicMarkingWriter.serialiseApplicability: appCdtAsFo [{0}], appCdtToRemove [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_657 = new LogEvent(6658, "HighlightManager.createHighlights: queryFilter [{0}]", null, null, null, null);
    /**
     * Three arguments: characters, query filter, exception message.
     */
    public static final LogEvent LOG_658 = new LogEvent(6659, "Warning in HighlightManager.createHighlights: characters.getCharSequence().toString() [{0}], queryFilter [{1}], pex.getMessage() [{2}]", null, null, null, null);
    /**
     * Same text as LOG_1017, which carries 6070.
     */
    public static final LogEvent LOG_659 = new LogEvent(6660, "HighlightManager.createHighlights.", null, null, null, null);
    /**
     * Duplicate of LOG_65.
     */
    public static final LogEvent LOG_66 = new LogEvent(6661, "PublicationService.generatePublication: publicationIdentifier [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_660 = new LogEvent(6662, "HighlightManager.createHighlights: eachTerm [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_661 = new LogEvent(6663, "HighlightManager.highlightPhraseQueryTerms: buf.toString() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_662 = new LogEvent(6664, "An error occurred in MarkFoContentWriter.addMarkFormattedContent.", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_663 = new LogEvent(6665, "LinksWriter.addLinkReferenceAttributToElement: element.getName() [{0}], linkAttribut.getValue() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_664 = new LogEvent(6666, "An error occurred in PageWriter.writeXMLProlog.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_665 = new LogEvent(6667, "An error occurred in PageWriter.writeInheritedElementsStyle.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_666 = new LogEvent(6668, "An error occurred in Stylesheet.Stylesheet: stylesheetName [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_668.
     */
    public static final LogEvent LOG_667 = new LogEvent(6669, "An error occurred in Stylesheet.loadPreparedStylesheet: stylesheetName [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_667.
     */
    public static final LogEvent LOG_668 = new LogEvent(6670, "An error occurred in Stylesheet.loadPreparedStylesheet: stylesheetName [{0}]", null, null, null, null);
    /**
     * Two arguments: modification id, then publication id.
     */
    public static final LogEvent LOG_669 = new LogEvent(6671, "AbstractModificationListUpdateTask.processModificationList: modId [{0}], publicationId [{1}]", null, null, null, null);
    /**
     * Two arguments. The second label is cut.
     */
    public static final LogEvent LOG_67 = new LogEvent(6672, "An error occurred in PublicationService.generatePublication: publicationIdentifier.getIdentifier() [{0}], DocumentaryBaseRules.getPdomRepositoryDi... [{1}]", null, null, null, null);
    /**
     * Three arguments. The third is the error result as text.
     */
    public static final LogEvent LOG_670 = new LogEvent(6673, "AbstractModificationListUpdateTask.processModificationList: modId [{0}], publicationId [{1}], UpdateManager.ModificationResult.ERROR.t... [{2}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_671 = new LogEvent(6674, "PublicationCopyDelegate.checkCancellation.", null, null, null, null);
    /**
     * Two arguments: status, then publication id.
     */
    public static final LogEvent LOG_672 = new LogEvent(6675, "An error occurred in AbstractModificationListUpdateTask.checkPublicationStatus: pubImpl.getStatus().toString() [{0}], pubImpl.getIdentifier().getIdentifier() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_673 = new LogEvent(6676, "AbstractModificationListUpdateTask.lock: aModification.getModificationDescription... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_674 = new LogEvent(6677, "AbstractModificationListUpdateTask.flush: pubId [{0}]", null, null, null, null);
    /**
     * No marker. LOG_676, LOG_677, LOG_678 and LOG_681 share this text.
     */
    public static final LogEvent LOG_675 = new LogEvent(6678, "AbstractModificationListUpdateTask.flush.", null, null, null, null);
    /**
     * The second of those five.
     */
    public static final LogEvent LOG_676 = new LogEvent(6679, "AbstractModificationListUpdateTask.flush.", null, null, null, null);
    /**
     * The third.
     */
    public static final LogEvent LOG_677 = new LogEvent(6680, "AbstractModificationListUpdateTask.flush.", null, null, null, null);
    /**
     * The fourth.
     */
    public static final LogEvent LOG_678 = new LogEvent(6681, "AbstractModificationListUpdateTask.flush.", null, null, null, null);
    /**
     * One argument. Same text as LOG_680.
     */
    public static final LogEvent LOG_679 = new LogEvent(6682, "An error occurred in AbstractModificationListUpdateTask.flush: pubId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_68 = new LogEvent(6683, "An error occurred in PublicationService.generatePublication: e.getXquery() [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Duplicate of LOG_679.
     */
    public static final LogEvent LOG_680 = new LogEvent(6684, "An error occurred in AbstractModificationListUpdateTask.flush: pubId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * The fifth argument-free flush text, after LOG_675 to LOG_678.
     */
    public static final LogEvent LOG_681 = new LogEvent(6685, "AbstractModificationListUpdateTask.flush.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_682 = new LogEvent(6686, "AbstractModificationListUpdateTask.processError: pubId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_683 = new LogEvent(6687, "An error occurred in AbstractModificationListUpdateTask.unlock: updateId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_685.
     */
    public static final LogEvent LOG_684 = new LogEvent(6688, "Warning in AbstractUpdateInstruction.processError: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_684.
     */
    public static final LogEvent LOG_685 = new LogEvent(6689, "Warning in AbstractUpdateInstruction.processError: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument. It is the non-warning form of LOG_684's text.
     */
    public static final LogEvent LOG_686 = new LogEvent(6690, "AbstractUpdateInstruction.processError: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_687 = new LogEvent(6691, "An error occurred in AbstractUpdateInstruction.beforeInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_688 = new LogEvent(6692, "An error occurred in AbstractUpdateInstruction.getDeclareVariables: variable.getName() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_689 = new LogEvent(6693, "AbstractUpdateInstruction.updateMessageAndStatusForAnnexOperations: uiUsed.getUpdatedMarks().toString() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_69 = new LogEvent(6694, "An error occurred in PublicationService.generatePublication: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_690 = new LogEvent(6695, "AbstractUpdateInstruction.updateMessageAndStatusForAnnexOperations: uiUsed.getRemovedMarks().toString() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_691 = new LogEvent(6696, "AbstractUpdateInstruction.updateMessageAndStatusForAnnexOperations: uiUsed.getAddedAttachedBlobs().toString(... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_692 = new LogEvent(6697, "AbstractUpdateInstruction.updateMessageAndStatusForAnnexOperations: uiUsed.getRemovedAttachedBlobs().toStrin... [{0}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_694.
     */
    public static final LogEvent LOG_693 = new LogEvent(6698, "Warning in AbstractUpdateInstruction.updateMessageAndStatusForAnnexOperations.", null, null, null, null);
    /**
     * Duplicate of LOG_693.
     */
    public static final LogEvent LOG_694 = new LogEvent(6699, "Warning in AbstractUpdateInstruction.updateMessageAndStatusForAnnexOperations.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_695 = new LogEvent(6700, "An error occurred in UpdateHistoryManager.addModification: modification.getModificationDescription(... [{0}]", null, null, null, null);
    /**
     * Two arguments: instruction id, then update id.
     */
    public static final LogEvent LOG_696 = new LogEvent(6701, "An error occurred in UpdateHistoryManager.getInstructions: instructionId [{0}], updateId [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_697 = new LogEvent(6702, "An error occurred in UpdateHistoryManager.getUpdatedPublicationList: updateIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments. Same text as LOG_700.
     */
    public static final LogEvent LOG_698 = new LogEvent(6703, "InvalidationTask.execute: Long.valueOf(Thread.currentThread().getI... [{0}], this [{1}]", null, null, null, null);
    /**
     * Two arguments: thread id, then update task.
     */
    public static final LogEvent LOG_699 = new LogEvent(6704, "StopTask.execute: Thread.currentThread().getId() [{0}], updateTask [{1}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_6.
     */
    public static final LogEvent LOG_7 = new LogEvent(6705, "An error occurred in AttachmentDefinitionManager.loadProperties.", null, null, null, null);
    /**
     * Four arguments: system id, line, column, publication id.
     */
    public static final LogEvent LOG_70 = new LogEvent(6706, "An error occurred in PublicationService.generatePublication: e.getSystemId() [{0}], Integer.toString(e.getLineNumber()) [{1}], Integer.toString(e.getColumnNumber()) [{2}], publicationIdentifier.getIdentifier() [{3}]", null, null, null, null);
    /**
     * Duplicate of LOG_698.
     */
    public static final LogEvent LOG_700 = new LogEvent(6707, "InvalidationTask.execute: Long.valueOf(Thread.currentThread().getI... [{0}], this [{1}]", null, null, null, null);
    /**
     * Three arguments: thread id, modification description, update identifier.
     */
    public static final LogEvent LOG_701 = new LogEvent(6708, "ModificationProcessor.executeModification: threadId [{0}], modificationInfo.getModificationDescript... [{1}], updateIdentifier [{2}]", null, null, null, null);
    /**
     * Three arguments: thread id, the object itself, result name.
     */
    public static final LogEvent LOG_702 = new LogEvent(6709, "ModificationProcessor.executeModification: threadId [{0}], this [{1}], modificationInfo.getResult().name() [{2}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_703 = new LogEvent(6710, "ModificationProcessor.executeModification: threadId [{0}], this [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_704 = new LogEvent(6711, "Warning in ModificationProcessor.processModificationAlreadyExecuted: modifId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_705 = new LogEvent(6712, "An error occurred in ModificationProcessor.processModification: modificationInfo.getModificationDescript... [{0}], identifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_706 = new LogEvent(6713, "An error occurred in ModificationProcessor.checkPublicationIsWriteLocked: publication.getIdentifier().getIdentifie... [{0}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_708.
     */
    public static final LogEvent LOG_707 = new LogEvent(6714, "An error occurred in ModificationProcessor.checkConstraints: modificationInfo.getModificationDescript... [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_707.
     */
    public static final LogEvent LOG_708 = new LogEvent(6715, "An error occurred in ModificationProcessor.checkConstraints: modificationInfo.getModificationDescript... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_709 = new LogEvent(6716, "An error occurred in ModificationMapAdapter.readUpdateConfigurationFile.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_71 = new LogEvent(6717, "PublicationService.generateContainers.", null, null, null, null);
    /**
     * Two arguments: document name, then container name.
     */
    public static final LogEvent LOG_710 = new LogEvent(6718, "An error occurred in ModificationMapAdapter.createDocumentUpdateCmdList: docToUpdate.getDocumentName() [{0}], containerName [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_711 = new LogEvent(6719, "An error occurred in ModificationMapAdapter.createInputSource.", null, null, null, null);
    /**
     * Three arguments.
     */
    public static final LogEvent LOG_712 = new LogEvent(6720, "An error occurred in ModificationMapAdapter.executeDynamicQueryName: updateIdentifier.getIdentifier() [{0}], updateModIdentifier [{1}], opApiDocMos.toString() [{2}]", null, null, null, null);
    /**
     * Two arguments: the query, then the update identifier.
     */
    public static final LogEvent LOG_713 = new LogEvent(6721, "An error occurred in ModificationMapAdapter.executeDynamicQueryName: xQuery.getQuery() [{0}], this.getUpdateIdentifier().getIdentifier... [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_714 = new LogEvent(6722, "An error occurred in UpdateFileReader.readUpdateConfigurationFile: UPDATE_XML_FILE [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_715 = new LogEvent(6723, "An error occurred in AbstractBinaryInstruction.checkInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_716 = new LogEvent(6724, "An error occurred in AbstractBinaryInstruction.checkInstruction: blobId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_717 = new LogEvent(6725, "An error occurred in AbstractBinaryInstruction.checkInstruction: blobId.getIdentifier() [{0}], blobLocation [{1}]", null, null, null, null);
    /**
     * Two arguments: blob id, then main title.
     */
    public static final LogEvent LOG_718 = new LogEvent(6726, "Warning in AbstractBinaryInstruction.checkInstruction: blobId.getIdentifier() [{0}], mainTitle [{1}]", null, null, null, null);
    /**
     * One argument. Same text as LOG_721.
     */
    public static final LogEvent LOG_719 = new LogEvent(6727, "An error occurred in AddBinary.executeInstruction: getBlobId().getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_72 = new LogEvent(6728, "Warning in PublicationService.generateAdditionalDataIndex.", null, null, null, null);
    /**
     * Five arguments: blob id, mime type, location, main title, secondary title.
     */
    public static final LogEvent LOG_720 = new LogEvent(6729, "AddBinary.executeInstruction: getBlobId().getIdentifier() [{0}], getMimeType() [{1}], getBlobLocation() [{2}], getMainTitle() [{3}], getSecondaryTitle() [{4}]", null, null, null, null);
    /**
     * Duplicate of LOG_719.
     */
    public static final LogEvent LOG_721 = new LogEvent(6730, "An error occurred in AddBinary.executeInstruction: getBlobId().getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_722 = new LogEvent(6731, "An error occurred in AddBinary.executeInstruction: pubId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_723 = new LogEvent(6732, "An error occurred in RemoveBinary.afterInstruction: getBlobId().getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_724 = new LogEvent(6733, "An error occurred in RemoveBinary.executeInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_725 = new LogEvent(6734, "An error occurred in RemoveBinary.checkInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_726 = new LogEvent(6735, "An error occurred in UpdateBinary.executeInstruction: getBlobId().getIdentifier() [{0}]", null, null, null, null);
    /**
     * Five arguments, in the same order as LOG_720.
     */
    public static final LogEvent LOG_727 = new LogEvent(6736, "UpdateBinary.executeInstruction: getBlobId().getIdentifier() [{0}], getMimeType() [{1}], getBlobLocation() [{2}], getMainTitle() [{3}], getSecondaryTitle() [{4}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_728 = new LogEvent(6737, "An error occurred in DocumentAppendAndUpdateInstructionSet.afterAppendInstruction: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_729 = new LogEvent(6738, "DocumentAppendAndUpdateInstructionSet.checkInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_73 = new LogEvent(6739, "PublicationService.generateAdditionalDataIndex: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_730 = new LogEvent(6740, "AbstractNodeInstruction.checkInstruction: this.updateResource .toString() [{0}]", null, null, null, null);
    /**
     * No marker. Same text as LOG_734 and LOG_735.
     */
    public static final LogEvent LOG_731 = new LogEvent(6741, "AbstractNodeInstruction.checkInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_732 = new LogEvent(6742, "AbstractNodeInstruction.checkInstruction: getTargetNodesQuery().getQuery() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_733 = new LogEvent(6743, "An error occurred in DataInsertAfterInstruction.executeInstruction.", null, null, null, null);
    /**
     * The second copy of LOG_731's text.
     */
    public static final LogEvent LOG_734 = new LogEvent(6744, "AbstractNodeInstruction.checkInstruction.", null, null, null, null);
    /**
     * The third copy.
     */
    public static final LogEvent LOG_735 = new LogEvent(6745, "AbstractNodeInstruction.checkInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_736 = new LogEvent(6746, "Warning in DocumentAppendAndUpdateInstructionSet.afterInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_737 = new LogEvent(6747, "An error occurred in DataUpdateInstruction.afterInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_738 = new LogEvent(6748, "DocumentAppendAndUpdateInstructionSet.applyDecoratorsOnDocs.", null, null, null, null);
    /**
     * No marker. LOG_740, LOG_742, LOG_743 and LOG_745 share this text.
     */
    public static final LogEvent LOG_739 = new LogEvent(6749, "AbstractNodeInstruction.afterAppendInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_74 = new LogEvent(6750, "Warning in PublicationService.checkStyleSheet: stylesheet [{0}]", null, null, null, null);
    /**
     * The second copy of LOG_739's text.
     */
    public static final LogEvent LOG_740 = new LogEvent(6751, "AbstractNodeInstruction.afterAppendInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_741 = new LogEvent(6752, "Warning in DocumentAppendAndUpdateInstructionSet.applyDecoratorsOnDocs: publication.getIdentifier().getIdentifie... [{0}]", null, null, null, null);
    /**
     * The third copy.
     */
    public static final LogEvent LOG_742 = new LogEvent(6753, "AbstractNodeInstruction.afterAppendInstruction.", null, null, null, null);
    /**
     * The fourth copy.
     */
    public static final LogEvent LOG_743 = new LogEvent(6754, "AbstractNodeInstruction.afterAppendInstruction.", null, null, null, null);
    /**
     * No marker. It is the error form of LOG_739's text.
     */
    public static final LogEvent LOG_744 = new LogEvent(6755, "An error occurred in AbstractNodeInstruction.afterAppendInstruction.", null, null, null, null);
    /**
     * The fifth copy.
     */
    public static final LogEvent LOG_745 = new LogEvent(6756, "AbstractNodeInstruction.afterAppendInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_746 = new LogEvent(6757, "AbstractNodeInstruction.removeMarksAttachedToNodesRemoved.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_747 = new LogEvent(6758, "Warning in AbstractUpdateCondition.executeInstruction.", null, null, null, null);
    /**
     * Two arguments: position, then target query.
     */
    public static final LogEvent LOG_748 = new LogEvent(6759, "An error occurred in DataAppendInstruction.checkInstruction: positionInt.toString() [{0}], getTargetNodesQuery().getQuery() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_749 = new LogEvent(6760, "DataAppendInstruction.checkInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_75 = new LogEvent(6761, "An error occurred in PublicationSettingsAdapter.getPublicationSettings.", null, null, null, null);
    /**
     * No marker. Same text as LOG_753.
     */
    public static final LogEvent LOG_750 = new LogEvent(6762, "DataAppendInstruction.executeInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_751 = new LogEvent(6763, "An error occurred in DataAppendInstruction.executeInstruction: getTargetNodesQuery().getQuery() [{0}]", null, null, null, null);
    /**
     * One argument, the count of updated nodes.
     */
    public static final LogEvent LOG_752 = new LogEvent(6764, "DataAppendInstruction.executeInstruction: String .valueOf(nbNodeUpdated) [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_750.
     */
    public static final LogEvent LOG_753 = new LogEvent(6765, "DataAppendInstruction.executeInstruction.", null, null, null, null);
    /**
     * No marker. Same text as LOG_757.
     */
    public static final LogEvent LOG_754 = new LogEvent(6766, "DataInsertAfterInstruction.executeInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_755 = new LogEvent(6767, "An error occurred in DataInsertAfterInstruction.executeInstruction: getTargetNodesQuery().getQuery() [{0}]", null, null, null, null);
    /**
     * One argument, a count.
     */
    public static final LogEvent LOG_756 = new LogEvent(6768, "DataInsertAfterInstruction.executeInstruction: String.valueOf(nbNodeUpdated) [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_754.
     */
    public static final LogEvent LOG_757 = new LogEvent(6769, "DataInsertAfterInstruction.executeInstruction.", null, null, null, null);
    /**
     * No marker. Same as LOG_762.
     */
    public static final LogEvent LOG_758 = new LogEvent(6770, "DataInsertBeforeInstruction.executeInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_759 = new LogEvent(6771, "An error occurred in DataInsertBeforeInstruction.executeInstruction: getTargetNodesQuery().getQuery() [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_76 = new LogEvent(6772, "PublicationService.generateBinaries.", null, null, null, null);
    /**
     * One argument, a count.
     */
    public static final LogEvent LOG_760 = new LogEvent(6773, "DataInsertBeforeInstruction.executeInstruction: String.valueOf(nbNodeUpdated) [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_761 = new LogEvent(6774, "An error occurred in DataUpdateInstruction.executeInstruction.", null, null, null, null);
    /**
     * Duplicate of LOG_758.
     */
    public static final LogEvent LOG_762 = new LogEvent(6775, "DataInsertBeforeInstruction.executeInstruction.", null, null, null, null);
    /**
     * No marker. Same as LOG_766.
     */
    public static final LogEvent LOG_763 = new LogEvent(6776, "DataRemoveInstruction.executeInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_764 = new LogEvent(6777, "An error occurred in DataRemoveInstruction.executeInstruction: getTargetNodesQuery().getQuery() [{0}]", null, null, null, null);
    /**
     * One argument, the count of deleted nodes.
     */
    public static final LogEvent LOG_765 = new LogEvent(6778, "DataRemoveInstruction.executeInstruction: String.valueOf(nbNodeDeleted) [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_763.
     */
    public static final LogEvent LOG_766 = new LogEvent(6779, "DataRemoveInstruction.executeInstruction.", null, null, null, null);
    /**
     * No marker. Same as LOG_768 and LOG_769.
     */
    public static final LogEvent LOG_767 = new LogEvent(6780, "DataRemoveInstruction.afterInstruction.", null, null, null, null);
    /**
     * The second copy.
     */
    public static final LogEvent LOG_768 = new LogEvent(6781, "DataRemoveInstruction.afterInstruction.", null, null, null, null);
    /**
     * The third copy.
     */
    public static final LogEvent LOG_769 = new LogEvent(6782, "DataRemoveInstruction.afterInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_77 = new LogEvent(6783, "PublicationService.computeApplicationSettingsSignature.", null, null, null, null);
    /**
     * No marker. Same as LOG_773.
     */
    public static final LogEvent LOG_770 = new LogEvent(6784, "DataUpdateInstruction.executeInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_771 = new LogEvent(6785, "An error occurred in DataUpdateInstruction.executeInstruction: getTargetNodesQuery().getQuery() [{0}]", null, null, null, null);
    /**
     * One argument, a counter.
     */
    public static final LogEvent LOG_772 = new LogEvent(6786, "DataUpdateInstruction.executeInstruction: String.valueOf( i ) [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_770.
     */
    public static final LogEvent LOG_773 = new LogEvent(6787, "DataUpdateInstruction.executeInstruction.", null, null, null, null);
    /**
     * No marker. Same as LOG_775.
     */
    public static final LogEvent LOG_774 = new LogEvent(6788, "DataUpdateInstruction.afterInstruction.", null, null, null, null);
    /**
     * Duplicate of LOG_774.
     */
    public static final LogEvent LOG_775 = new LogEvent(6789, "DataUpdateInstruction.afterInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_776 = new LogEvent(6790, "An error occurred in IfCondition.checkInstruction.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_777 = new LogEvent(6791, "An error occurred in IfCondition.isConditionVerified.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_778 = new LogEvent(6792, "DocumentAppendAndUpdateInstructionSet.checkInstruction: extDoc.getResource().toString() [{0}]", null, null, null, null);
    /**
     * Two arguments: document name, then publication id.
     */
    public static final LogEvent LOG_779 = new LogEvent(6793, "An error occurred in DocumentAppendAndUpdateInstructionSet.checkInstruction: document.getDocumentName() [{0}], publicationIdentifier.getIdentifier() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_78 = new LogEvent(6794, "PublicationService.remove.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_780 = new LogEvent(6795, "An error occurred in DocumentAppendAndUpdateInstructionSet.checkInstruction: document.getDocumentName() [{0}]", null, null, null, null);
    /**
     * No marker. Same as LOG_782 and LOG_783.
     */
    public static final LogEvent LOG_781 = new LogEvent(6796, "DocumentAppendAndUpdateInstructionSet.executeInstruction.", null, null, null, null);
    /**
     * The second copy.
     */
    public static final LogEvent LOG_782 = new LogEvent(6797, "DocumentAppendAndUpdateInstructionSet.executeInstruction.", null, null, null, null);
    /**
     * The third copy.
     */
    public static final LogEvent LOG_783 = new LogEvent(6798, "DocumentAppendAndUpdateInstructionSet.executeInstruction.", null, null, null, null);
    /**
     * Two arguments: document name, then container name. The text is identical through LOG_789.
     */
    public static final LogEvent LOG_784 = new LogEvent(6799, "An error occurred in DocumentAppendAndUpdateInstructionSet.updateInstructionSet: report.getDocumentName() [{0}], report.getContainerName() [{1}]", null, null, null, null);
    /**
     * The second of the six.
     */
    public static final LogEvent LOG_785 = new LogEvent(6800, "An error occurred in DocumentAppendAndUpdateInstructionSet.updateInstructionSet: report.getDocumentName() [{0}], report.getContainerName() [{1}]", null, null, null, null);
    /**
     * The third.
     */
    public static final LogEvent LOG_786 = new LogEvent(6801, "An error occurred in DocumentAppendAndUpdateInstructionSet.updateInstructionSet: report.getDocumentName() [{0}], report.getContainerName() [{1}]", null, null, null, null);
    /**
     * The fourth.
     */
    public static final LogEvent LOG_787 = new LogEvent(6802, "An error occurred in DocumentAppendAndUpdateInstructionSet.updateInstructionSet: report.getDocumentName() [{0}], report.getContainerName() [{1}]", null, null, null, null);
    /**
     * The fifth.
     */
    public static final LogEvent LOG_788 = new LogEvent(6803, "An error occurred in DocumentAppendAndUpdateInstructionSet.updateInstructionSet: report.getDocumentName() [{0}], report.getContainerName() [{1}]", null, null, null, null);
    /**
     * The sixth.
     */
    public static final LogEvent LOG_789 = new LogEvent(6804, "An error occurred in DocumentAppendAndUpdateInstructionSet.updateInstructionSet: report.getDocumentName() [{0}], report.getContainerName() [{1}]", null, null, null, null);
    /**
     * Two arguments: publication id, then exception message.
     */
    public static final LogEvent LOG_79 = new LogEvent(6805, "An error occurred in ICSMarkManager.addMark: getPublicationIdentifier().getIdentifier... [{0}], e.getMessage() [{1}]", null, null, null, null);
    /**
     * The same two-argument layout without the error prefix. Identical to LOG_791.
     */
    public static final LogEvent LOG_790 = new LogEvent(6806, "DocumentAppendAndUpdateInstructionSet.updateInstructionSet: report.getDocumentName() [{0}], report.getContainerName() [{1}]", null, null, null, null);
    /**
     * Duplicate of LOG_790.
     */
    public static final LogEvent LOG_791 = new LogEvent(6807, "DocumentAppendAndUpdateInstructionSet.updateInstructionSet: report.getDocumentName() [{0}], report.getContainerName() [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_792 = new LogEvent(6808, "Warning in DocumentAppendAndUpdateInstructionSet.afterAppendInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_793 = new LogEvent(6809, "Warning in DocumentRemoveInstruction.beforeInstruction: docNameToRemove [{0}]", null, null, null, null);
    /**
     * No marker. Same as LOG_797.
     */
    public static final LogEvent LOG_794 = new LogEvent(6810, "DocumentRemoveInstruction.executeInstruction.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_795 = new LogEvent(6811, "DocumentRemoveInstruction.executeInstruction: docNameToRemove [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_796 = new LogEvent(6812, "An error occurred in DocumentRemoveInstruction.afterInstruction: docNameToRemove [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_794.
     */
    public static final LogEvent LOG_797 = new LogEvent(6813, "DocumentRemoveInstruction.executeInstruction.", null, null, null, null);
    /**
     * One argument. Same as LOG_799.
     */
    public static final LogEvent LOG_798 = new LogEvent(6814, "DocumentRemoveInstruction.afterInstruction: docNameToRemove [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_798.
     */
    public static final LogEvent LOG_799 = new LogEvent(6815, "DocumentRemoveInstruction.afterInstruction: docNameToRemove [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_8 = new LogEvent(6816, "An error occurred in AttachmentDefinitionManager.computeColour: currentAD [{0}]", null, null, null, null);
    /**
     * Two arguments: repository path, then publication id.
     */
    public static final LogEvent LOG_80 = new LogEvent(6817, "An error occurred in PublicationService.remove: pdomRepositoryDirectoryPath [{0}], pubId.getIdentifier() [{1}]", null, null, null, null);
    /**
     * Three arguments: new publication id, new date, old publication id.
     */
    public static final LogEvent LOG_800 = new LogEvent(6818, "PublicationRevDateUpdateInstruction.executeInstruction: pubIdOut.getIdentifier() [{0}], newRevDateValue [{1}], oldPublicationIdentifier.getIdentifier() [{2}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_801 = new LogEvent(6819, "An error occurred in DatabaseResource.getResourceAsNode: subTreeQuery.getQuery() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_802 = new LogEvent(6820, "An error occurred in DatabaseResource.checkResource: query [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_803 = new LogEvent(6821, "An error occurred in EmbeddedResource.checkResource: resourceContent [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_804 = new LogEvent(6822, "An error occurred in ExternalResource.checkResource: externalFilePath [{0}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_805 = new LogEvent(6823, "An error occurred in ExternalResource.getResourceAsNode: externalFilePath [{0}], subTreeQuery.getQuery() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_806 = new LogEvent(6824, "An error occurred in ExternalResource.getInputSource: subFilePath [{0}]", null, null, null, null);
    /**
     * Three arguments.
     */
    public static final LogEvent LOG_807 = new LogEvent(6825, "UpdateInstructionsList.checkInterruptionHasBeenRequested: uic.getInstructionIdentifier() [{0}], uic.getInstructionType() [{1}], uic.getOperation() [{2}]", null, null, null, null);
    /**
     * One argument. Same as LOG_809.
     */
    public static final LogEvent LOG_808 = new LogEvent(6826, "OfflineUpdateTask.tryLockOriginalPublication: publicationToLockIdentifier.getIdentifie... [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_808.
     */
    public static final LogEvent LOG_809 = new LogEvent(6827, "OfflineUpdateTask.tryLockOriginalPublication: publicationToLockIdentifier.getIdentifie... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_81 = new LogEvent(6828, "PublicationService.deleteBinaries.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_810 = new LogEvent(6829, "An error occurred in OfflineUpdateTask.unlockLockedElements: currentCopiedPublicationIdentifier.getId... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_811 = new LogEvent(6830, "An error occurred in OfflineUpdateTask.fail.", null, null, null, null);
    /**
     * Three arguments: publication id, original directory, copied directory.
     */
    public static final LogEvent LOG_812 = new LogEvent(6831, "An error occurred in PublicationCopyDelegate.fail: publication.getIdentifier().getIdentifie... [{0}], originalPublicationDirectory.getAbsolute... [{1}], copiedPublicationDirectory.getAbsolutePa... [{2}]", null, null, null, null);
    /**
     * Two arguments: the lock file, then its parent.
     */
    public static final LogEvent LOG_813 = new LogEvent(6832, "An error occurred in OfflineUpdateTask.lockFileFailAndUnlock: lockFile.getAbsolutePath() [{0}], lockFile.getParentFile().getAbsolutePath... [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_814 = new LogEvent(6833, "An error occurred in OfflineUpdateTask.identifier.", null, null, null, null);
    /**
     * One argument. Same as LOG_816.
     */
    public static final LogEvent LOG_815 = new LogEvent(6834, "OnlineUpdateTask.execute: toString() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_815.
     */
    public static final LogEvent LOG_816 = new LogEvent(6835, "OnlineUpdateTask.execute: toString() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_817 = new LogEvent(6836, "An error occurred in OnlineUpdateTask.execute: publicationIdentifier.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_818 = new LogEvent(6837, "OnlineUpdateTask.lock: this.publicationIdentifier.getIdentifier... [{0}]", null, null, null, null);
    /**
     * Two arguments. Same text as LOG_820.
     */
    public static final LogEvent LOG_819 = new LogEvent(6838, "PublicationCopyDelegate.copyPublication: originalPublicationDirectory.getAbsolute... [{0}], copiedPublicationDirectory.getAbsolutePa... [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_82 = new LogEvent(6839, "An error occurred in UpdateManagerImpl.closeQualifier: resourceValue.getRootPath() [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_819.
     */
    public static final LogEvent LOG_820 = new LogEvent(6840, "PublicationCopyDelegate.copyPublication: originalPublicationDirectory.getAbsolute... [{0}], copiedPublicationDirectory.getAbsolutePa... [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_821 = new LogEvent(6841, "PublicationCopyDelegate.copyPublication: originalPublicationIdentifier [{0}]", null, null, null, null);
    /**
     * No marker. Same as LOG_823.
     */
    public static final LogEvent LOG_822 = new LogEvent(6842, "PublicationCopyDelegate.firePublicationCopied.", null, null, null, null);
    /**
     * Duplicate of LOG_822.
     */
    public static final LogEvent LOG_823 = new LogEvent(6843, "PublicationCopyDelegate.firePublicationCopied.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_824 = new LogEvent(6844, "PublicationCopyDelegate.updateMetaInfo: copiedPublicationIdentifier.getIdentifie... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_825 = new LogEvent(6845, "PublicationCopyDelegate.updateMetaInfo.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_826 = new LogEvent(6846, "PublicationCopyDelegate.createCopyPendingLockFile: copiedPublicationIdentifier.getIdentifie... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_827 = new LogEvent(6847, "PublicationCopyDelegate.createCopyPendingLockFile.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_828 = new LogEvent(6848, "PublicationCopyDelegate.deleteCopiedPublicationLockFile: copiedPublicationDirectory.getAbsolutePa... [{0}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_829 = new LogEvent(6849, "PublicationCopyDelegate.deleteCopiedPublicationLockFile.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_83 = new LogEvent(6850, "An error occurred in PublicationService.openPDOMRepository: publication.getIdentifier() .getIdentifi... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_830 = new LogEvent(6851, "An error occurred in PublicationCopyDelegate.deleteCopiedPublicationDirectory: directory.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_831 = new LogEvent(6852, "PublicationCopyDelegate.checkPublicationStatus: publication.getIdentifier().getIdentifie... [{0}]", null, null, null, null);
    /**
     * Two arguments: status, then publication id.
     */
    public static final LogEvent LOG_832 = new LogEvent(6853, "An error occurred in PublicationCopyDelegate.checkPublicationStatus: publication.getStatus().toString() [{0}], publication.getIdentifier().getIdentifie... [{1}]", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_833 = new LogEvent(6854, "PublicationCopyDelegate.checkPublicationStatus.", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_834 = new LogEvent(6855, "StopTask.execute: Thread.currentThread().getId() [{0}], this [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_835 = new LogEvent(6856, "StopTask.execute: Thread.currentThread().getId() [{0}]", null, null, null, null);
    /**
     * No marker. Same as LOG_837.
     */
    public static final LogEvent LOG_836 = new LogEvent(6857, "UpdateFileReader.readUpdateConfigurationFile.", null, null, null, null);
    /**
     * Duplicate of LOG_836.
     */
    public static final LogEvent LOG_837 = new LogEvent(6858, "UpdateFileReader.readUpdateConfigurationFile.", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_838 = new LogEvent(6859, "UpdateTaskExecutorThread.run: Long.valueOf(current) [{0}], this.tasksQueue.toString() [{1}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_839 = new LogEvent(6860, "UpdateTaskExecutorThread.run: Long.valueOf(current) [{0}], this.lastUpdateTask [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_84 = new LogEvent(6861, "An error occurred in PublicationService.reopenPDOMRepository: publication.getIdentifier() .getIdentifi... [{0}]", null, null, null, null);
    /**
     * Three arguments. Same as LOG_841.
     */
    public static final LogEvent LOG_840 = new LogEvent(6862, "UpdateTaskExecutorThread.run: Long.valueOf(current) [{0}], modificationQueue [{1}], this.lastUpdateTask.toString() [{2}]", null, null, null, null);
    /**
     * Duplicate of LOG_840.
     */
    public static final LogEvent LOG_841 = new LogEvent(6863, "UpdateTaskExecutorThread.run: Long.valueOf(current) [{0}], modificationQueue [{1}], this.lastUpdateTask.toString() [{2}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_842 = new LogEvent(6864, "UpdateTaskExecutorThread.run: Long.valueOf(current) [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_843 = new LogEvent(6865, "An error occurred in BlobsUpdateUtils.getAttachedBlobsAndMarksAttachedToBlobs: e.getMessage() [{0}]", null, null, null, null);
    /**
     * Two arguments: description, then solution.
     */
    public static final LogEvent LOG_844 = new LogEvent(6866, "An error occurred in BlobsUpdateUtils.getAttachedBlobsAndMarksAttachedToBlobs: e.getDescription() [{0}], e.getSolution() [{1}]", null, null, null, null);
    /**
     * One argument. Same as LOG_846.
     */
    public static final LogEvent LOG_845 = new LogEvent(6867, "BlobsUpdateUtils.removeBlobsAndMarksAttachedToBlobs: current [{0}]", null, null, null, null);
    /**
     * Duplicate of LOG_845.
     */
    public static final LogEvent LOG_846 = new LogEvent(6868, "BlobsUpdateUtils.removeBlobsAndMarksAttachedToBlobs: current [{0}]", null, null, null, null);
    /**
     * Two arguments. Same as LOG_848.
     */
    public static final LogEvent LOG_847 = new LogEvent(6869, "An error occurred in BlobsUpdateUtils.createAttachedBlobs: resource.getRootPath() [{0}], e.getMessage() [{1}]", null, null, null, null);
    /**
     * Duplicate of LOG_847.
     */
    public static final LogEvent LOG_848 = new LogEvent(6870, "An error occurred in BlobsUpdateUtils.createAttachedBlobs: resource.getRootPath() [{0}], e.getMessage() [{1}]", null, null, null, null);
    /**
     * Three arguments: root path, description, solution.
     */
    public static final LogEvent LOG_849 = new LogEvent(6871, "An error occurred in BlobsUpdateUtils.createAttachedBlobs: resource.getRootPath() [{0}], e.getDescription() [{1}], e.getSolution() [{2}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_85 = new LogEvent(6872, "An error occurred in PublicationService.closePDOMRepository: publication.getIdentifier() .getIdentifi... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_850 = new LogEvent(6873, "BlobsUpdateUtils.refreshMarkAnchorID: documentName [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_851 = new LogEvent(6874, "PublicationLockFilesUtils.deleteDefragmentationPendingFile: publicationId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_852 = new LogEvent(6875, "PublicationLockFilesUtils.updatePendingFileExists: publicationId.getIdentifier() [{0}]", null, null, null, null);
    /**
     * Two arguments: file name, then folder.
     */
    public static final LogEvent LOG_853 = new LogEvent(6876, "PublicationLockFilesUtils.createLockFile: fileName [{0}], folder.getAbsolutePath() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_854 = new LogEvent(6877, "PublicationLockFilesUtils.createLockFile: fileName [{0}]", null, null, null, null);
    /**
     * Two arguments: file path, then parent.
     */
    public static final LogEvent LOG_855 = new LogEvent(6878, "An error occurred in PublicationLockFilesUtils.serializeToFile: file.getAbsolutePath() [{0}], file.getParent() [{1}]", null, null, null, null);
    /**
     * Two arguments.
     */
    public static final LogEvent LOG_856 = new LogEvent(6879, "An error occurred in PublicationLockFilesUtils.deserializeObjectFromFile: file.getAbsolutePath() [{0}], file.getParent() [{1}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_857 = new LogEvent(6880, "An error occurred in PublicationLockFilesUtils.deserializeObjectFromFile: file.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_858 = new LogEvent(6881, "An error occurred in JaxbAdapter.getSettings: new File(SettingsResourcesProvider.getSe... [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_859 = new LogEvent(6882, "An error occurred in JaxbAdapter.getSettingsStream: properties.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_86 = new LogEvent(6883, "An error occurred in RootPathPropertiesUtil.loadRootPathProperties: rootPathFile.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * One argument, the class name.
     */
    public static final LogEvent LOG_860 = new LogEvent(6884, "An error occurred in ICSClassLoader.defineClassWithInputStream: strClassName [{0}]", null, null, null, null);
    /**
     * One argument, the checksum algorithm name.
     */
    public static final LogEvent LOG_861 = new LogEvent(6885, "Warning in DocumentUtil.encrypt: CHECKSUM_ALGORITHM [{0}]", null, null, null, null);
    /**
     * No marker. LOG_863 names the same method without the error prefix.
     */
    public static final LogEvent LOG_862 = new LogEvent(6886, "An error occurred in EncryptedFileUtils.getInstance.", null, null, null, null);
    /**
     * No marker.
     */
    public static final LogEvent LOG_863 = new LogEvent(6887, "EncryptedFileUtils.getInstance.", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_864 = new LogEvent(6888, "An error occurred in EncryptedFileUtils.getPotentiallyEncryptedFileStream: prefix [{0}]", null, null, null, null);
    /**
     * One argument.
     */
    public static final LogEvent LOG_865 = new LogEvent(6889, "An error occurred in EncryptedFileUtils.getPotentiallyEncryptedJarFileStream: jarFileOnDisk.getAbsolutePath() [{0}]", null, null, null, null);
    /**
     * Two arguments: referential id, then result count. It is the last field of the trace run at
     * 6890.
     */
    public static final LogEvent LOG_866 = new LogEvent(6890, "PublicationService.executeCachedQuery: referential.getIdentifier() [{0}], stringResults.size() [{1}]", null, null, null, null);


   /**
    * No marker, so the ignored file is not named. Codes in this block start at 3107 and otherwise
    * rise with the name.
    */
   public static final LogEvent LOG_867 = new LogEvent(3107, "Ignoring FileNotFoundException", null, null, null, null);

   /**
    * No marker; the configuration file is not named in the text.
    */
   public static final LogEvent LOG_868 =
         new LogEvent(3108, "An error occurred while the system tried to load the AWN configuration file.", null, null,
               null, null);

   /**
    * One argument. The "does(do)" wording covers both a single name and a list.
    */
   public static final LogEvent LOG_869 = new LogEvent(3109, "The resource(s) {0} does(do) not exist.", null, null,
         null, null);

   /**
    * The 2100-range entries are not numbered in field order. LOG_89 has 2119, below LOG_87's 2120.
    */
   public static final LogEvent LOG_87 = new LogEvent(2120, "The file [{0}] cannot be deleted.", null, null, null,
         null);

   /**
    * One argument, the file.
    */
   public static final LogEvent LOG_870 =
         new LogEvent(3110, "An error occurred while loading the file [{0}].", null, null, null, null);

   /**
    * One argument. It is the ZIP counterpart of LOG_870.
    */
   public static final LogEvent LOG_871 =
         new LogEvent(3111, "An error occurred while loading the ZIP file [{0}].", null, null, null, null);

   /**
    * Three arguments joined with no separator, so the caller supplies any spacing: "a/", "b" and
    * "/c" print as a/b/c.
    */
   public static final LogEvent LOG_872 =
         new LogEvent(3112, "The resource(s) {0}{1}{2} does(do) not exist.", null, null, null, null);

   /**
    * One argument. It covers reading the content, as opposed to loading the ZIP in LOG_871.
    */
   public static final LogEvent LOG_873 =
         new LogEvent(3113, "An error occurred while reading the content of the ZIP file [{0}].", null, null, null,
               null);

   /**
    * No marker, so the XML source is not named.
    */
   public static final LogEvent LOG_874 =
         new LogEvent(3114, "An error occurred while reading an XML content. The XML may not be well-formed.", null,
               null, null, null);

   /**
    * Same text as LOG_874 under a different code (3115 against 3114), so only the code tells the
    * two logging sites apart.
    */
   public static final LogEvent LOG_875 = new LogEvent(3115,
         "An error occurred while reading an XML content. The XML may not be well-formed.", null, null, null, null);

   /**
    * One argument, the source file.
    */
   public static final LogEvent LOG_876 =
         new LogEvent(3116, "The source file {0} idoes not exist. Encryption cancelled.", null, null, null, null);

   /**
    * Begin marker paired with LOG_884. Both take the source as {0} and the target as {1}, so
    * passing the same two values keeps the begin and end lines matched.
    */
   public static final LogEvent LOG_877 =
         new LogEvent(3117, "Beginning of encryption from {0} to {1}", null, null, null, null);

   /**
    * No marker. It is the first encrypter-creation failure in the run ending at 3122; provider
    * absence follows at 3123.
    */
   public static final LogEvent LOG_878 = new LogEvent(3118,
         "Error when creating the encrypter, do to an algorithm error. Encryption cancelled.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_879 = new LogEvent(3119,
         "Error when creating the encrypter, do to an algorithm provider error. Encryption cancelled.", null, null,
         null, null);

   /**
    * Two arguments: the source folder, then the target folder.
    */
   public static final LogEvent LOG_88 =
         new LogEvent(2121, "Error during the copy of XSL folder from [{0}] to [{1}].", null, null, null, null);

   /**
    * No marker; the key cause is fixed in the text.
    */
   public static final LogEvent LOG_880 = new LogEvent(3120,
         "Error when creating the encrypter, do to a key error. Encryption cancelled.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_881 = new LogEvent(3121,
         "Error when creating the encrypter, do to an algorithm padding error. Encryption cancelled.", null, null,
         null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_882 = new LogEvent(3122,
         "Error when creating the encrypter, do to an algorithm parameter error. Encryption cancelled.", null, null,
         null, null);

   /**
    * No marker. The provider name is fixed in the text, whereas LOG_930 takes it as an argument.
    */
   public static final LogEvent LOG_883 = new LogEvent(3123,
         "The current JVM doesn't provide the SunJCE AES provider. Encryption cancelled", null, null, null, null);

   /**
    * The end marker for LOG_877.
    */
   public static final LogEvent LOG_884 = new LogEvent(3124, "End of encryption from {0} to {1}", null, null, null,
         null);

   /**
    * No marker; no file is named, unlike LOG_950.
    */
   public static final LogEvent LOG_885 =
         new LogEvent(3125, "IOException occured, encryption stopped.", null, null, null, null);

   /**
    * One argument, the signature file.
    */
   public static final LogEvent LOG_886 = new LogEvent(3126,
         "Error while serializing the settings signature in the file {0}", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_887 =
         new LogEvent(3127, "Error while closing the settings signature file {0}", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_888 =
         new LogEvent(3128, "Error while reading the settings file {0}", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_889 =
         new LogEvent(3129, "Error while closing the settings file {0}", null, null, null, null);

   /**
    * One argument, the URL.
    */
   public static final LogEvent LOG_89 = new LogEvent(2119, "The URL [{0}] is malformed.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_890 = new LogEvent(3130, "Error initializing SGML parser.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_891 = new LogEvent(3131, "No SGML file found in input zip package.", null, null,
         null, null);

   /**
    * No marker.
    */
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

   /**
    * One argument.
    */
   public static final LogEvent LOG_896 = new LogEvent(3135, "AD [{0}] could not be attached.", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_897 = new LogEvent(3136, "The publication [{0}] could not be opened.", null, null,
         null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_898 =
         new LogEvent(3137, "Unable to release the lock on publication [{0}].", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_899 =
         new LogEvent(3138, "No publication is compatible with the AD zip content.", null, null, null, null);

   /**
    * One argument, the key.
    */
   public static final LogEvent LOG_9 =
         new LogEvent(6045, "Missing label for the attachment definition corresponding to the key {0}.", null, null,
               null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_90 = new LogEvent(2122, "An unexpected error occurred", null, null, null, null);

   /**
    * One argument, the ADNBR value.
    */
   public static final LogEvent LOG_900 = new LogEvent(3139,
         "An error occurred while exporting the airline attachment with ADNBR = [{0}] because it doesn't have an ATTRNAME attribute.",
         null, null, null, null);

   /**
    * One argument, the SUBJECT value.
    */
   public static final LogEvent LOG_901 = new LogEvent(3140,
         "An error occurred while converting the node corresponding to the AirlineComments with SUBJECT = [{0}].",
         null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_902 =
         new LogEvent(3141, "No matching airline attachments were found to export.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_903 = new LogEvent(3142, "Export was cancelled.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_904 = new LogEvent(3143, "XQuery error during export.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_905 = new LogEvent(3144, "Filesystem error during export.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_906 = new LogEvent(3145, "I/O error during export.", null, null, null, null);

   /**
    * One argument, the publication excluded by the filter.
    */
   public static final LogEvent LOG_907 = new LogEvent(410,
         "Publication [{0}] is excluded for the current update due to the filter.", null, null, null, null);

   /**
    * {0} is the path already present in the zip, and {1} is the replacement path the blob
    * receives.
    */
   public static final LogEvent LOG_908 = new LogEvent(3147,
         "A blob with path [{0}] has already been exported to the zip file. The blob's path will be changed to [{1}].",
         null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_909 = new LogEvent(3148, "Blob access error during export.", null, null, null,
         null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_91 =
         new LogEvent(2123, "An error occured when trying to recompile stylesheets.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_910 = new LogEvent(3149,
         "JAXB error when marshalling update.xml file during remove.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_911 = new LogEvent(3150, "I/O error during remove.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_912 = new LogEvent(3151, "XQuery error during remove.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_913 = new LogEvent(3152,
         "Transfer error: target publication is not compatible with any of the attached documents of the source publication.",
         null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_914 = new LogEvent(3153, "I/O error during import.", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_915 = new LogEvent(3154,
         "Failed to cleanup temporary export file during transfer of attached documents [{0}].", null, null, null,
         null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_916 = new LogEvent(3155, "AD Import failed.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_917 =
         new LogEvent(3156, "XQuery error when converting AD to update modifications.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_918 = new LogEvent(3157, "Internal error.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_919 = new LogEvent(3158,
         "Failed to instantiate implementation of reanchoring handler.", null, null, null, null);

   /**
    * One argument, shown after a dash in brackets.
    */
   public static final LogEvent LOG_92 = new LogEvent(2124, "The publication settings file is not found - [{0}].",
         null, null, null, null);

   /**
    * Two arguments: name, then value.
    */
   public static final LogEvent LOG_920 = new LogEvent(1141, "Creating parameter '{0}' with value '{1}'", null, null,
         null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_921 = new LogEvent(3160, "No applicability items table.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_922 = new LogEvent(3161, "There is no publication identifier in session.", null,
         null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_923 = new LogEvent(1142,
         "An error occurred while converting a stream applicability to String", null, null, null, null);

   /**
    * One argument, the BLOB.
    */
   public static final LogEvent LOG_924 = new LogEvent(3162, "An error occurs while retrieving the BLOB [{0}].", null,
         null, null, null);

   /**
    * One argument, the path.
    */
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

   /**
    * Two arguments: consultation context, then publication.
    */
   public static final LogEvent LOG_928 = new LogEvent(3166,
         "The consultation context [{0}] does not exist for the publication [{1}].", null, null, null, null);

   /**
    * Codes do not follow field order here: LOG_929 has 3169, while LOG_930 and LOG_931 take 3167
    * and 3168.
    */
   public static final LogEvent LOG_929 = new LogEvent(3169, "An IOException was thrown !", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_93 = new LogEvent(2125, "Error while closing the jar file", null, null, null, null);

   /**
    * One argument, the provider name.
    */
   public static final LogEvent LOG_930 = new LogEvent(3167,
         "Required AES provider [{0}] is not available. Encrypting / decrypting operations will not be possible",
         null, null, null, null);

   /**
    * Two arguments: what is being initialised, then the provider.
    */
   public static final LogEvent LOG_931 =
         new LogEvent(3168, "Intializing {0}. Using requested provider : [{1}].", null, null, null, null);

   /**
    * Code 342, one argument. It fills the gap between LOG_1299's 340 and LOG_1300's 343.
    */
   public static final LogEvent LOG_932 =
         new LogEvent(342, "The aircrafts identification has been deleted from database for publication {0}.", null,
               null, null, null);

   /**
    * Begin marker paired with LOG_934, with the same {0} source and {1} target order.
    */
   public static final LogEvent LOG_933 =
         new LogEvent(3171, "Beginning of decryption from {0} to {1}", null, null, null, null);

   /**
    * The end marker for LOG_933.
    */
   public static final LogEvent LOG_934 = new LogEvent(3172, "End of decryption from {0} to {1}", null, null, null,
         null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_935 = new LogEvent(3173,
         "The source folder {0} is not a proper publication folder. Encryption canceled.", null, null, null, null);

   /**
    * No marker. It is the decrypter counterpart of LOG_878.
    */
   public static final LogEvent LOG_936 = new LogEvent(3174,
         "Error when creating the decrypter, do to an algorithm error. Decryption cancelled.", null, null, null,
         null);

   /**
    * The counterpart of LOG_879.
    */
   public static final LogEvent LOG_937 = new LogEvent(3175,
         "Error when creating the decrypter, do to an algorithm provider error. Decryption cancelled.", null, null,
         null, null);

   /**
    * The counterpart of LOG_880.
    */
   public static final LogEvent LOG_938 = new LogEvent(3176,
         "Error when creating the decrypter, do to a key error. Decryption cancelled.", null, null, null, null);

   /**
    * The counterpart of LOG_881.
    */
   public static final LogEvent LOG_939 = new LogEvent(3177,
         "Error when creating the decrypter, do to an algorithm padding error. Decryption cancelled.", null, null,
         null, null);

   /**
    * One argument, shown after a dash in brackets.
    */
   public static final LogEvent LOG_94 = new LogEvent(2126, "The data settings signature is not found -[{0}].", null,
         null, null, null);

   /**
    * The counterpart of LOG_882.
    */
   public static final LogEvent LOG_940 = new LogEvent(3178,
         "Error when creating the decrypter, do to an algorithm parameter error. Decryption cancelled.", null, null,
         null, null);

   /**
    * The counterpart of LOG_883.
    */
   public static final LogEvent LOG_941 = new LogEvent(3179,
         "The SunJCE AES provider is not available on this JVM. Decryption cancelled.", null, null, null, null);

   /**
    * One argument. It is the decryption counterpart of LOG_947.
    */
   public static final LogEvent LOG_942 = new LogEvent(3180, "Files to decrypt {0}", null, null, null, null);

   /**
    * The template is nothing but three adjacent placeholders, so the whole text comes from the
    * caller. The values are joined with no separator: "a", "b" and "c" give "abc".
    */
   public static final LogEvent LOG_943 = new LogEvent(3181, "{0}{1}{2}", null, null, null, null);

   /**
    * No marker. It is the decryption counterpart of LOG_948.
    */
   public static final LogEvent LOG_944 =
         new LogEvent(3182, "Block size problem during decryption, decryption stopped.", null, null, null, null);

   /**
    * The counterpart of LOG_949.
    */
   public static final LogEvent LOG_945 =
         new LogEvent(3183, "Padding problem during decryption, decryption stopped.", null, null, null, null);

   /**
    * One argument. It is the decryption counterpart of LOG_950.
    */
   public static final LogEvent LOG_946 =
         new LogEvent(3184, "IOException concerning the file {0}, decryption stopped.", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_947 = new LogEvent(3185, "Files to encrypt {0}", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_948 =
         new LogEvent(3186, "Block size problem during encryption, encryption stopped.", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_949 =
         new LogEvent(3187, "Padding problem during encryption, encryption stopped.", null, null, null, null);

   /**
    * One argument, shown after a dash in brackets.
    */
   public static final LogEvent LOG_95 = new LogEvent(2127, "The application signature is not found - [{0}].", null,
         null, null, null);

   /**
    * One argument.
    */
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

   /**
    * One argument.
    */
   public static final LogEvent LOG_953 = new LogEvent(1191, "The source {0} does not exist.", null, null, null, null);

   /**
    * One argument. It starts the conversion that LOG_955 reports as done.
    */
   public static final LogEvent LOG_954 = new LogEvent(3191, "Converting stylesheet : {0}", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_955 = new LogEvent(3192, "The stylesheet {0} is converted", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_956 =
         new LogEvent(3193, "Stylesheet [{0}] generates warnings during compilation.", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_957 = new LogEvent(1216, "The directory {0} cannot be created.", null, null, null,
         null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_958 = new LogEvent(1402, "Publication directory is not set.", null, null, null,
         null);

   /**
    * No marker. It starts the step that LOG_960 ends.
    */
   public static final LogEvent LOG_959 = new LogEvent(3194, "Generating base URI.", null, null, null, null);

   /**
    * The two literals form one line of text. {0} is the stylesheet that failed and {1} the default
    * tried next.
    */
   public static final LogEvent LOG_96 = new LogEvent(2128, "Reading error for stylesheet [{0}]. "
         + "Try to read default stylesheet [{1}].", null, null, null, null);

   /**
    * The end marker for LOG_959.
    */
   public static final LogEvent LOG_960 = new LogEvent(3195, "'Base URI generated.", null, null, null, null);

   /**
    * Start of the step ended by LOG_962. Codes 3239 and 3240 sit outside the 3194 to 3199 run
    * around them.
    */
   public static final LogEvent LOG_961 = new LogEvent(3239, "Generating fo:block tags.", null, null, null, null);

   /**
    * The end marker for LOG_961.
    */
   public static final LogEvent LOG_962 = new LogEvent(3240, "fo:block tags generated.", null, null, null, null);

   /**
    * Start of the step ended by LOG_964.
    */
   public static final LogEvent LOG_963 = new LogEvent(3196, "Generating types:b tags", null, null, null, null);

   /**
    * The end marker for LOG_963.
    */
   public static final LogEvent LOG_964 = new LogEvent(3197, "'types:b tags generated.", null, null, null, null);

   /**
    * Start of the step ended by LOG_966.
    */
   public static final LogEvent LOG_965 =
         new LogEvent(3198, "Generating empty tags on apply-templates elements.", null, null, null, null);

   /**
    * The end marker for LOG_965.
    */
   public static final LogEvent LOG_966 = new LogEvent(3199, "'Empty tags generated.", null, null, null, null);

   /**
    * One argument, the file.
    */
   public static final LogEvent LOG_967 =
         new LogEvent(3200, "File '{0}' does not exist. Could not be added to classpath.", null, null, null, null);

   /**
    * One argument, the exception text, printed right after the colon.
    */
   public static final LogEvent LOG_968 =
         new LogEvent(3201, "The given URL is not wellformed. Subsequent Exception is :{0}", null, null, null, null);

   /**
    * One argument. "Warning :" is part of the text.
    */
   public static final LogEvent LOG_969 = new LogEvent(3202, "Warning : Class [{0}] could not be loaded.", null, null,
         null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_97 =
         new LogEvent(2129, "An error occurred while compiling the stylesheet [{0}].", null, null, null, null);

   /**
    * One argument. It is the success counterpart of LOG_969.
    */
   public static final LogEvent LOG_970 = new LogEvent(3203, "Loaded class [{0}].", null, null, null, null);

   /**
    * {0} is the rejected character and {1} is its index in the input array.
    */
   public static final LogEvent LOG_971 =
         new LogEvent(3204, "Bad Base64 input character {0} in array position {1}", null, null, null, null);

   /**
    * No marker.
    */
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

   /**
    * One argument, the AD file not taken into account.
    */
   public static final LogEvent LOG_976 =
         new LogEvent(3, "The following mapping AD file will not be taken into account: {0}", null, null, null, null);

   /**
    * One argument. LOG_978 is the counterpart when the file comes from the integrator.
    */
   public static final LogEvent LOG_977 = new LogEvent(4, "Using the following AD file from zip: {0}", null, null,
         null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_978 =
         new LogEvent(5, "Using the following AD file given by integrator: {0}", null, null, null, null);

   /**
    * Two arguments: stylesheet, then BLOB.
    */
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

   /**
    * One argument.
    */
   public static final LogEvent LOG_981 =
         new LogEvent(8, "The stylesheet {0} could not be retrieved, the default stylesheet will be used.",
               null, null, null, null);

   /**
    * Code 30 breaks the run: LOG_981 has 8 and LOG_983 has 10. No constant in this class uses 9.
    */
   public static final LogEvent LOG_982 = new LogEvent(30,
         "The Xquery [{0}] is flagged as cached. It has been evaluated, but there was an error. It will not be put in the queries cache.",
         null, null, null, null);

   /**
    * One argument, the parameter name.
    */
   public static final LogEvent LOG_983 = new LogEvent(10,
         "The parameter {0}, needed to execute the query, was not declared. The default value \"\" has been set.",
         null, null, null, null);

   /**
    * Two arguments: node ID, then publication.
    */
   public static final LogEvent LOG_984 =
         new LogEvent(11, "Impossible to find the node ID: {0} in publication {1}.", null, null, null, null);

   /**
    * Two arguments: name, then value.
    */
   public static final LogEvent LOG_985 =
         new LogEvent(12, "Processing a FAKE ELEMENT with name [{0}] and value [{1}].", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_986 = new LogEvent(13,
         "The ancestors condition modules could not be retrieved from data settings.", null, null, null, null);

   /**
    * Two arguments: module, then node id.
    */
   public static final LogEvent LOG_987 = new LogEvent(14,
         "Calling method getMatchingNodesForAncestors() of module [{0}] with parameter NodeId=[{1}].", null, null,
         null, null);

   /**
    * Two arguments: module, then node id.
    */
   public static final LogEvent LOG_988 = new LogEvent(15,
         "Calling method getMatchingNodesForCurrentNode() of module [{0}] with parameter NodeId=[{1}].",
         null, null, null, null);

   /**
    * Two arguments: module, then node id list.
    */
   public static final LogEvent LOG_989 =
         new LogEvent(16, "Calling method formatFOBanner() of module [{0}] with parameter NodeIdList=[{1}].",
               null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_99 =
         new LogEvent(2131, "The binaries properties file [{0}] is not accessible.", null, null, null, null);

   /**
    * Two arguments. It reports the result of the call announced by LOG_989.
    */
   public static final LogEvent LOG_990 = new LogEvent(17,
         "method formatFOBanner() of module [{0}] returned with FO content = [{1}].", null, null, null, null);

   /**
    * Two arguments: module, then node id list.
    */
   public static final LogEvent LOG_991 = new LogEvent(18,
         "Calling method getLinksFromNodes() of module [{0}] with parameter NodeIdList=[{1}].", null, null, null,
         null);

   /**
    * Two arguments. It reports the result of the call announced by LOG_991.
    */
   public static final LogEvent LOG_992 = new LogEvent(19,
         "method getLinksFromNodes() of module [{0}] returned with FO content = [{1}].", null, null, null, null);

   /**
    * One argument.
    */
   public static final LogEvent LOG_993 =
         new LogEvent(20, "Computed link [{0}] is not correct", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_994 = new LogEvent(21, "This update instruction has already been executed", null,
         null, null, null);
   /**
    * One argument, the class.
    */
   public static final LogEvent LOG_995 = new LogEvent(22, "Load a new class in JAXB: {0}", null, null, null, null);
   /**
    * Start marker paired with LOG_997 (codes 23 and 24). Both texts start with " -- ".
    */
   public static final LogEvent LOG_996 =
         new LogEvent(23, " -- Start getting all TR and TFU attached documents.", null, null, null, null);
   /**
    * The end marker for LOG_996.
    */
   public static final LogEvent LOG_997 =
         new LogEvent(24, " -- End getting all TR and TFU attached documents.", null, null, null, null);

   /**
    * No marker. It starts the work that LOG_999, at code 115, reports as finished.
    */
   public static final LogEvent LOG_998 =
         new LogEvent(31, "Executing all the queries that need to be cached...", null, null, null, null);

   /**
    * No marker.
    */
   public static final LogEvent LOG_999 =
         new LogEvent(115, "The cache for queries result lists has been initialised.", null, null, null, null);

   /**
    * Private, so code outside the class cannot create an instance; the fields are reached through
    * the class name.
    */
   private ICSLogEventConstants() {
      // cannot be instantiated
   }
}
