package com.briviza.pdom.configuration;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.configuration.enums.ELanguage;

import java.io.InputStream;

/**
 * Write access to the storage settings. GenerationConfiguration casts any storage viewer it
 * receives to this type, so storage viewers used there must also implement it.
 */
public interface IStorageConfigurationUpdater extends IStorageConfigurationViewer {

	/**
	 * Add a revision definition for attributes
	 * 
	 * @param pRevisionId
	 *            name of the revision
	 * @param pVersionMin
	 *            name of the minimum revision version
	 * @param pVersionMax
	 *            name of the maximum revision version
	 */
	public void addAttributeRevisionDefinition(String pRevisionId, String pVersionMin, String pVersionMax) throws PDOMException;
	/**
	 * Add a revision definition for nodes
	 * 
	 * @param pRevisionId
	 *            name of the revision
	 * @param pVersionMin
	 *            name of the minimum revision version
	 * @param pVersionMax
	 *            name of the maximum revision version
	 */
	public void addNodeRevisionDefinition(String pRevisionId, String pVersionMin, String pVersionMax) throws PDOMException;

	/**
	 * Add a revision definition
	 * 
	 * @param pRevisionId
	 *            name of the revision
	 * @param pVersionMin
	 *            name of the minimum revision version
	 * @param pVersionMax
	 *            name of the maximum revision version
	 */
	@Deprecated
	public void addRevisionDefinition(String pRevisionId, String pVersionMin, String pVersionMax) throws PDOMException;

	/**
	 * The default is UTF-8.
	 */
	public void setCharset(String pCharset);

	/**
	 * The default is BEST_SPEED, and compression itself is on by default.
	 */
	public void setCompressionLevel(ECompressionLevel pCompressionLevel);

	public void setContainerCode(int pContainerCode);

	/**
	 * Off by default.
	 */
	public void setAdditionalDataIndexed(boolean pAdditionalDataIndexed);

	public void setDocumentCode(int pDocumentCode);

	/**
	 * Set the attribute indexation file for full text indexation.<br />
	 * The file must be compliant to the
	 * {@link ConfigurationFactory#FT_ATTRIBUTES_INDEXATION_SCHEMA_URL} schema.
	 * 
	 * @param pFullTextAttributeIndexationFile
	 *            the file content
	 */
	public void setFTAttributeIndexation(InputStream pFullTextAttributeIndexationFile) throws PDOMException;

	/**
	 * Set the case sensitiveness for full-text indexation
	 * 
	 * @param pCaseSensitiveness
	 *            true if words in the index are case sensitive, else false
	 */
	public void setFTCaseSensitiveness(boolean pCaseSensitiveness);

	/**
	 * Set the diacritics sensitiveness for full-text indexation
	 * 
	 * @param pDiacriticsSensitiveness
	 *            true if words in the index are diacritics sensitive, else false
	 */
	public void setFTDiacriticsSensitiveness(boolean pDiacriticsSensitiveness);

	/**
	 * Set the file listing the words to index
	 * 
	 * @param pGoFile
	 *            file listing the words to index
	 */
	public void setFTGoList(InputStream pGoFile) throws PDOMException;

	/**
	 * Set the text indexation state
	 * 
	 * @param pTextIndexed
	 *            the text indexation state
	 */
	void setFTIndexed(boolean pTextIndexed);

	/**
	 * Set the stemming for full-text indexation
	 * 
	 * @param pStemming
	 *            true if words in the index are set to their morphological root, else false
	 */
	public void setFTStemming(boolean pStemming);

	/**
	 * Set the file listing the non meaningful words to ignore
	 * 
	 * @param pStopFile
	 *            file listing the words to ignore
	 */
	public void setFTStopList(InputStream pStopFile) throws PDOMException;

	/**
	 * Set the file listing the text exclusions
	 * 
	 * @param pFullTextExclusionFile
	 *            file listing the text exclusions
	 */
	public void setFTTextEclusions(InputStream pFullTextExclusionFile) throws PDOMException;

	/**
	 * Only the name is stored here; the tokenizer Class object lives in the runtime configuration.
	 * GenerationConfiguration.getClone passes this name to PdomAnalyzerFactory when it has to
	 * build a text analyzer.
	 */
	public void setFTTokenizerClassName(String pFTTokenizerClassName);

	/**
	 * Set the maximum word size allowed for being added in full-text index
	 * 
	 * @param pWordMaxSize
	 *            maximum word size
	 */
	public void setFTWordMaxSize(int pWordMaxSize);

	/**
	 * Set the minimum word size allowed for being added in full-text index
	 * 
	 * @param pWordMinSize
	 *            minimum word size
	 */
	public void setFTWordMinSize(int pWordMinSize);

	/**
	 * On by default.
	 */
	public void setIndexed(boolean pIndexed);

	/**
	 * The default is English. Along with the other full-text settings, it is read to build a text
	 * analyzer only when the runtime part has none yet.
	 */
	public void setLanguage(ELanguage pLanguage);

	/**
	 * The default is 256 nodes per page.
	 */
	public void setNodesPerPage(int pNodesPerPage);

	/**
	 * Controls whether the revision definitions added through the methods above are applied.
	 */
	public void setSpecificRevisionsEnabled(boolean pSpecificRevisionsEnabled);

	/**
	 * Set the attribute value case sensitiveness file. The attribute value case sensitiveness file is Xml file next to the exclusions files
	 * 
	 * @param pCaseSensitivenessFile
	 *            the STR case sensitiveness file
	 * @see #setSTRExclusions(InputStream)
	 * @see ConfigurationFactory#STR_CASE_SENSITIVENESS_SCHEMA_URL
	 */
	public void setSTRAttributeValueCaseSensitiveness(InputStream pCaseSensitivenessFile) throws PDOMException;

	/**
	 * Set the structural exclusion file. The exclusion file is Xml file next to the case sensitiveness files
	 * 
	 * @param pExclusionFile
	 *            the STR exclusions file
	 * @see #setSTRAttributeValueCaseSensitiveness(InputStream)
	 * @see ConfigurationFactory#STR_EXCLUSION_SCHEMA_URL
	 */
	public void setSTRExclusions(InputStream pExclusionFile) throws PDOMException;

	/**
	 * Off by default.
	 */
	public void setSTRIdIndexed(boolean pSTRIdIndexed);

	/**
	 * The default is 32 characters. Only this many characters of an attribute value are considered
	 * by the structural index.
	 */
	public void setSTRMaxAttributeValueLength(int pSTRMaxAttributeValueLength);

}
