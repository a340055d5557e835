package com.briviza.pdom.configuration;

import com.briviza.pdom.addons.revision.RevisionDefinition;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.ds.Clonable;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * access to storage configuration properties
 */
public interface IStorageConfigurationViewer extends Clonable {
	/**
	 * Gets the name of the character set used for converting Strings and Streams relative to the PDOM
	 * 
	 * @return the charset
	 */
	String getCharset();

	/**
	 * Gets the note content compression level
	 * 
	 * @return the compression level
	 */
	ECompressionLevel getCompressionLevel();

	/**
	 * gets the PagedDataFile container code
	 * 
	 * @return the container code
	 */
	int getContainerCode();

	/**
	 * gets the PagedDataFile document code
	 * 
	 * @return the document code
	 */
	int getDocumentCode();

	/**
	 * gets the Full Text Search index configuration map of element name attribute names, that must be indexed
	 * 
	 * @return the FTAttributeIndexation
	 */
	Map<String, List<String>> getFTAttributeIndexation();

	/**
	 * gets the Full Text Search Analyzer case sensitiveness flag value
	 * 
	 * @return the FTCaseSensitiveness
	 */
	boolean getFTCaseSensitiveness();

	/**
	 * gets the Full Text Search Analyzer diacritics sensitiveness flag value
	 * 
	 * @return the FTDiacriticsSensitiveness
	 */
	boolean getFTDiacriticsSensitiveness();

	/**
	 * gets the Full text Search Analyzer go-list
	 * 
	 * @return the FTGoList
	 */
	List<String> getFTGoList();

	/**
	 * gets the Full Text Search Analyzer stemming flag value
	 * 
	 * @return the FTStemming
	 */
	boolean getFTStemming();

	/**
	 * gets the Full Text Search Analyzer stop words list
	 * 
	 * @return the FTStopList
	 */
	List<String> getFTStopList();

	/**
	 * gets the Full Text exclusion set, whose data is not indexed
	 * 
	 * @return the FTTextExclusions
	 */
	Set<String> getFTTextExclusions();

	/**
	 * gets the Full Text Search Tokenizer class name
	 * 
	 * @return the FTTokenizerClassName
	 */
	String getFTTokenizerClassName();

	/**
	 * Gets the maximum Full Text indexed words length.
	 * 
	 * @return the maximum word length.
	 */
	int getFTWordMaxSize();

	/**
	 * Gets the minimum Full Text indexed words length.
	 * 
	 * @return the minimum word length.
	 */
	int getFTWordMinSize();

	/**
	 * gets the Full Text Search Analyzer language
	 * 
	 * @return the language
	 */
	ELanguage getLanguage();

	/**
	 * gets the PDOM nodes per page value
	 * 
	 * @return the nodesPerPage
	 */
	int getNodesPerPage();

	/**
	 * Revision definitions stored with the configuration. Whether they apply is reported
	 * separately by isSpecificRevisionsEnabled().
	 */
	List<RevisionDefinition> getRevisionDefinitions();

	/**
	 * gets the maximum number of string characters saved in a structural pdom Attribute
	 * 
	 * @return the maximum attribute value length
	 */
	int getSTRMaxAttributeValueLength();

	/**
	 * returns true if the pointed nodes contain compressed user-data
	 * 
	 * @return the state
	 */
	boolean isCompressed();

	/**
	 * determines if the database is structural AND full-text indexed
	 * 
	 * @return the indexation state
	 */
	boolean isFTIndexed();

	/**
	 * determines if the database is at least structural indexed
	 * 
	 * @return the indexation state
	 */
	boolean isIndexed();

	/**
	 * determines if specific revision definitions are enabled
	 * 
	 * @return the state
	 */
	boolean isSpecificRevisionsEnabled();

	/**
	 * determines if identifiers are structurally indexed
	 * 
	 * @return the indexation state
	 */
	boolean isSTRIdIndexed();

	/**
	 * determines if the storage uses identifiers
	 * 
	 * @return the withIdentifier
	 */
	boolean isWithIdentifier();

	/**
	 * determines if so called additional data is indexed
	 * 
	 * @return the indexation state
	 */
	boolean isAdditionalDataIndexed();

}
