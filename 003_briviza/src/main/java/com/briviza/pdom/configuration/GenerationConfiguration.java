/*
 * Bundles a storage part (on-disk and index settings) and a runtime part (cache, logging, analyzer
 * and access settings) behind both updater interfaces, so callers can read or change either
 * through one object. Each accessor forwards to whichever part owns that setting, so no setting is
 * stored here twice. The two parts are the only shared state, and they are held as live references
 * rather than copies. getClone makes a copy with both parts cloned, and first gives the runtime
 * part a text analyzer built from the storage part's full-text settings if it has none.
 */
package com.briviza.pdom.configuration;

import com.briviza.analysis.PdomAnalyzer;
import com.briviza.analysis.PdomAnalyzerFactory;
import com.briviza.analysis.tokenizer.ITokenizer;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.addons.revision.RevisionDefinition;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.configuration.enums.ELogLevel;
import com.briviza.pdom.configuration.enums.EOptimisationStrategy;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.log.LocalizedLogger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that include all the configuration needed to generate an index.
 * 
 */
public final class GenerationConfiguration implements IStorageConfigurationUpdater, IRuntimeConfigurationUpdater {
	/** The storage configuration */
	private IStorageConfigurationUpdater mStorage;
	/** The runtime configuration */
	private IRuntimeConfigurationUpdater mRuntime;

	/**
	 * Constructor.
	 * 
	 * @param pStorageConfiguration
	 *            the configuration of the data on disk
	 * @param pRuntimeConfiguration
	 *            the configuration of the index generation and memory
	 */
	GenerationConfiguration(IStorageConfigurationViewer pStorageConfiguration, IRuntimeConfigurationViewer pRuntimeConfiguration) {
		// A viewer that does not also implement the matching updater interface fails here with
		// ClassCastException. A null argument passes the cast and is stored as is; the no-argument
		// factory path replaces nulls with default parts before calling this.
		this.mStorage = (IStorageConfigurationUpdater) pStorageConfiguration;
		this.mRuntime = (IRuntimeConfigurationUpdater) pRuntimeConfiguration;
	}

	/**
	 * Revision definitions live only in the storage part, so every add variant forwards there,
	 * including the deprecated one below.
	 */
	@Override
	public void addAttributeRevisionDefinition(String pRevisionId, String pVersionMin, String pVersionMax) throws PDOMException {
		mStorage.addAttributeRevisionDefinition(pRevisionId, pVersionMin, pVersionMax);
	}

	@Override
	public void addNodeRevisionDefinition(String pRevisionId, String pVersionMin, String pVersionMax) throws PDOMException {
		mStorage.addNodeRevisionDefinition(pRevisionId, pVersionMin, pVersionMax);
	}

	@Override
	@Deprecated
	public void addRevisionDefinition(String pRevisionId, String pVersionMin, String pVersionMax) throws PDOMException {
		mStorage.addRevisionDefinition(pRevisionId, pVersionMin, pVersionMax);
	}

	@Override
	public boolean equals(Object pGenerationConfiguration) {
		// instanceof is false for null, so a null argument falls through to false without a
		// separate check.
		if (pGenerationConfiguration instanceof GenerationConfiguration) {
			GenerationConfiguration generationConfiguration = GenerationConfiguration.class.cast(pGenerationConfiguration);
			// Equality needs both parts to be equal, each compared with the part's own equals
			// against the other configuration's part.
			return mStorage.equals(generationConfiguration.getStorageConfiguration())
					&& mRuntime.equals(generationConfiguration.getRuntimeConfiguration());
		}
		return false;
	}

	/**
	 * Equal configurations have equal runtime parts, so hashing only the runtime part keeps the
	 * equals/hashCode contract, as long as the runtime part's own equals and hashCode agree with
	 * each other.
	 */
	@Override
	public int hashCode() {
		// The storage part keeps the identity hash code, so only the runtime part is hashed.
		return mRuntime.hashCode();
	}

	/**
	 * The cache settings are runtime-only: they are read from the runtime part and are not part of
	 * the storage part.
	 */
	@Override
	public long getCacheCleaningPeriod() {
		return mRuntime.getCacheCleaningPeriod();
	}

	@Override
	public long getCacheExpirationTime() {
		return mRuntime.getCacheExpirationTime();
	}

	@Override
	public int getCacheSize() {
		return mRuntime.getCacheSize();
	}

	@Override
	public String getCharset() {
		return mStorage.getCharset();
	}

	/**
	 * Clone Configuration of the generated index.
	 * 
	 * @return a clone
	 */
	@Override
	public GenerationConfiguration getClone() throws PDOMException {
		GenerationConfiguration result = null;
		try {
			// super.clone() gives a shallow copy whose two fields still point at this instance's
			// parts, so both are replaced by real clones on the next lines.
			result = GenerationConfiguration.class.cast(super.clone());
			result.mStorage = IStorageConfigurationUpdater.class.cast(mStorage.getClone());
			// The analyzer is set on this instance's own runtime part, so the source configuration
			// keeps it too. Once an analyzer is present, later calls skip the factory. A change to
			// the full-text storage settings made after the first clone therefore does not produce
			// a new analyzer.
			if (mRuntime.getTextAnalyzer() == null) {
				// Create the text analyzer from the storage settings before cloning the runtime configuration
				mRuntime.setTextAnalyzer( PdomAnalyzerFactory.getAnalyzer(mStorage.getFTGoList(),
						mStorage.getFTStopList(), mStorage.getFTWordMinSize(), mStorage.getFTWordMaxSize(), mStorage.getLanguage(),
						mStorage.getFTCaseSensitiveness(), mStorage.getFTStemming(), mStorage.getFTDiacriticsSensitiveness(), mStorage.getFTTokenizerClassName(), mRuntime));
			}
			// Cloned after the analyzer step, so the runtime part being cloned already has a
			// non-null analyzer.
			result.mRuntime = (IRuntimeConfigurationUpdater) mRuntime.getClone();
		} catch (CloneNotSupportedException e) {
			// A failed shallow clone is reported as a usage error, with the original exception
			// kept as the cause.
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot clone generation configuration", e);
		}
		return result;
	}

	@Override
	public ECompressionLevel getCompressionLevel() {
		return mStorage.getCompressionLevel();
	}

	@Override
	public int getContainerCode() {
		return mStorage.getContainerCode();
	}

	@Override
	public int getDocumentCode() {
		return mStorage.getDocumentCode();
	}

	@Override
	public Map<String, List<String>> getFTAttributeIndexation() {
		return mStorage.getFTAttributeIndexation();
	}

	@Override
	public boolean getFTCaseSensitiveness() {
		return mStorage.getFTCaseSensitiveness();
	}

	@Override
	public boolean getFTDiacriticsSensitiveness() {
		return mStorage.getFTDiacriticsSensitiveness();
	}

	@Override
	public List<String> getFTGoList() {
		return mStorage.getFTGoList();
	}

	@Override
	public boolean getFTStemming() {
		return mStorage.getFTStemming();
	}

	@Override
	public List<String> getFTStopList() {
		return mStorage.getFTStopList();
	}

	@Override
	public Set<String> getFTTextExclusions() {
		return mStorage.getFTTextExclusions();
	}

	/**
	 * The tokenizer Class object is read from the runtime part, but the tokenizer class name comes
	 * from the storage part (see getFTTokenizerClassName). Only the name is passed to the analyzer
	 * factory in getClone.
	 */
	@Override
	public Class<ITokenizer> getFTTokenizerClass() {
		return mRuntime.getFTTokenizerClass();
	}

	@Override
	public String getFTTokenizerClassName() {
		return mStorage.getFTTokenizerClassName();
	}

	@Override
	public int getFTWordMaxSize() {
		return mStorage.getFTWordMaxSize();
	}

	@Override
	public int getFTWordMinSize() {
		return mStorage.getFTWordMinSize();
	}

	@Override
	public ELanguage getLanguage() {
		return mStorage.getLanguage();
	}

	/**
	 * The locale formatter and both loggers come from the runtime part; a ConfigurationException
	 * can be formatted with this formatter.
	 */
	@Override
	public LocaleFormatter getLocaleFormatter() {
		return mRuntime.getLocaleFormatter();
	}

	@Override
	public LocalizedLogger getLocalizedIndexationLogger() {
		return mRuntime.getLocalizedIndexationLogger();
	}

	@Override
	public LocalizedLogger getLocalizedLogger() {
		return mRuntime.getLocalizedLogger();
	}

	@Override
	public String getLoggerType() {
		return mRuntime.getLoggerType();
	}

	@Override
	public ELanguage getLogLanguage() {
		return mRuntime.getLogLanguage();
	}

	@Override
	public ELogLevel getLogLevel() {
		return mRuntime.getLogLevel();
	}

	@Override
	public int getNodesPerPage() {
		return mStorage.getNodesPerPage();
	}

	@Override
	public EOptimisationStrategy getOptimisationStrategy() {
		return mRuntime.getOptimisationStrategy();
	}

	@Override
	public IPDOMRetriever getPDOMRetriever() {
		return mRuntime.getPDOMRetriever();
	}

	@Override
	public List<RevisionDefinition> getRevisionDefinitions() {
		return mStorage.getRevisionDefinitions();
	}

	/**
	 * Get the runtime configuration.
	 * 
	 * @return the runtime configuration viewer
	 */
	public IRuntimeConfigurationViewer getRuntimeConfiguration() {
		return mRuntime;
	}

	/**
	 * get the storage configuration
	 * 
	 * @return the storage configuration viewer
	 */
	public IStorageConfigurationViewer getStorageConfiguration() {
		// Also the live storage part; equals compares it against the other configuration's storage
		// part.
		return mStorage;
	}

	@Override
	public int getSTRMaxAttributeValueLength() {
		return mStorage.getSTRMaxAttributeValueLength();
	}

	@Override
	public PdomAnalyzer getTextAnalyzer() {
		return mRuntime.getTextAnalyzer();
	}

	@Override
	public String getTraceFormat() {
		return mRuntime.getTraceFormat();
	}

	@Override
	public boolean isAdditionalDataIndexed() {
		return mStorage.isAdditionalDataIndexed();
	}

	@Override
	public boolean isCompressed() {
		return mStorage.isCompressed();
	}

	@Override
	public boolean isFTIndexed() {
		return mStorage.isFTIndexed();
	}

	@Override
	public boolean isIndexed() {
		return mStorage.isIndexed();
	}

	@Override
	public boolean isReadWrite() {
		return mRuntime.isReadWrite();
	}

	@Override
	public boolean isSpecificRevisionsEnabled() {
		return mStorage.isSpecificRevisionsEnabled();
	}

	@Override
	public boolean isSTRIdIndexed() {
		return mStorage.isSTRIdIndexed();
	}

	@Override
	public boolean isThreadSafe() {
		return mRuntime.isThreadSafe();
	}

	@Override
	public boolean isWithIdentifier() {
		return mStorage.isWithIdentifier();
	}

	@Override
	public void setAdditionalDataIndexed(boolean pAdditionalDataIndexed) {
		mStorage.setAdditionalDataIndexed(pAdditionalDataIndexed);
	}

	@Override
	public void setCacheCleaningPeriod(long pCacheCleaningPeriod) {
		mRuntime.setCacheCleaningPeriod(pCacheCleaningPeriod);
	}

	@Override
	public void setCacheExpirationTime(long pCacheExpirationTime) {
		mRuntime.setCacheExpirationTime(pCacheExpirationTime);
	}

	@Override
	public void setCacheSize(int pCacheSize) {
		mRuntime.setCacheSize(pCacheSize);
	}

	@Override
	public void setCharset(String pCharset) {
		mStorage.setCharset(pCharset);
	}

	@Override
	public void setCompressionLevel(ECompressionLevel pCompressionLevel) {
		mStorage.setCompressionLevel(pCompressionLevel);
	}

	@Override
	public void setContainerCode(int pContainerCode) {
		mStorage.setContainerCode(pContainerCode);
	}

	@Override
	public void setDocumentCode(int pDocumentCode) {
		mStorage.setDocumentCode(pDocumentCode);
	}

	/**
	 * Any PDOMException thrown while the storage part reads the stream reaches the caller
	 * unchanged, and the same applies to the other InputStream setters.
	 */
	@Override
	public void setFTAttributeIndexation(InputStream pFullTextAttributeIndexationFile) throws PDOMException {
		mStorage.setFTAttributeIndexation(pFullTextAttributeIndexationFile);

	}

	@Override
	public void setFTCaseSensitiveness(boolean pCaseSensitiveness) {
		mStorage.setFTCaseSensitiveness(pCaseSensitiveness);
	}

	@Override
	public void setFTDiacriticsSensitiveness(boolean pDiacriticsSensitiveness) {
		mStorage.setFTDiacriticsSensitiveness(pDiacriticsSensitiveness);
	}

	@Override
	public void setFTGoList(InputStream pGoFile) throws PDOMException {
		mStorage.setFTGoList(pGoFile);

	}

	@Override
	public void setFTIndexed(boolean pTextIndexed) {
		mStorage.setFTIndexed(pTextIndexed);
	}

	@Override
	public void setFTStemming(boolean pStemming) {
		mStorage.setFTStemming(pStemming);
	}

	@Override
	public void setFTStopList(InputStream pStopFile) throws PDOMException {
		mStorage.setFTStopList(pStopFile);

	}

	@Override
	public void setFTTextEclusions(InputStream pFullTextExclusionFile) throws PDOMException {
		mStorage.setFTTextEclusions(pFullTextExclusionFile);

	}

	/**
	 * Sets only the runtime-side Class object; the storage-side class name is set separately by
	 * setFTTokenizerClassName.
	 */
	@Override
	public void setFTTokenizerClass(Class<ITokenizer> pTokenizerClass) {
		mRuntime.setFTTokenizerClass(pTokenizerClass);
	}

	@Override
	public void setFTTokenizerClassName(String pFTTokenizerClassName) {
		mStorage.setFTTokenizerClassName(pFTTokenizerClassName);

	}

	@Override
	public void setFTWordMaxSize(int pWordMaxSize) {
		mStorage.setFTWordMaxSize(pWordMaxSize);
	}

	@Override
	public void setFTWordMinSize(int pWordMinSize) {
		mStorage.setFTWordMinSize(pWordMinSize);
	}

	/**
	 * The runtime part decides whether the given object can serve as a logger; its
	 * ConfigurationException is passed on unchanged.
	 */
	@Override
	public void setIndexationLogger(Object pIndexationLogger) throws ConfigurationException {
		mRuntime.setIndexationLogger(pIndexationLogger);
	}

	@Override
	public void setIndexed(boolean pIndexed) {
		mStorage.setIndexed(pIndexed);
	}

	@Override
	public void setLanguage(ELanguage pLanguage) {
		mStorage.setLanguage(pLanguage);
	}

	@Override
	public void setLogger(Object pLogger) throws ConfigurationException {
		mRuntime.setLogger(pLogger);
	}

	@Override
	public void setLoggerType(String pLoggerType) {
		mRuntime.setLoggerType(pLoggerType);
	}

	@Override
	public void setLogLanguage(ELanguage pLocaleLanguage) {
		mRuntime.setLogLanguage(pLocaleLanguage);
	}

	@Override
	public void setLogLevel(ELogLevel pLogLevel) {
		mRuntime.setLogLevel(pLogLevel);
	}

	@Override
	public void setNodesPerPage(int pNodesPerPage) {
		mStorage.setNodesPerPage(pNodesPerPage);
	}

	@Override
	public void setOptimisationStrategy(EOptimisationStrategy pOptimisationStrategy) {
		mRuntime.setOptimisationStrategy(pOptimisationStrategy);
	}

	@Override
	public void setPDOMRetriever(IPDOMRetriever pPDOMRetriever) {
		mRuntime.setPDOMRetriever(pPDOMRetriever);
	}

	@Override
	public void setReadWrite(boolean pReadWrite) {
		mRuntime.setReadWrite(pReadWrite);
	}

	/**
	 * set the runtime configuration
	 * 
	 * @param pRuntimeConfiguration
	 *            the runtime configuration
	 */
	public void setRuntimeConfiguration(IRuntimeConfigurationUpdater pRuntimeConfiguration) {
		// Only the runtime part is swapped; the storage part stays. No null check is made, and the
		// new part immediately changes what hashCode and equals return.
		this.mRuntime = pRuntimeConfiguration;
	}

	@Override
	public void setSpecificRevisionsEnabled(boolean pSpecificRevisionsEnabled) {
		mStorage.setSpecificRevisionsEnabled(pSpecificRevisionsEnabled);
	}

	@Override
	public void setSTRAttributeValueCaseSensitiveness(InputStream pCaseSensitivenessFile) throws PDOMException {
		mStorage.setSTRAttributeValueCaseSensitiveness(pCaseSensitivenessFile);
	}

	@Override
	public void setSTRExclusions(InputStream pExclusionFile) throws PDOMException {
		mStorage.setSTRExclusions(pExclusionFile);

	}

	@Override
	public void setSTRIdIndexed(boolean pSTRIdIndexed) {
		mStorage.setSTRIdIndexed(pSTRIdIndexed);
	}

	@Override
	public void setSTRMaxAttributeValueLength(int pSTRMaxAttributeValueLength) {
		mStorage.setSTRMaxAttributeValueLength(pSTRMaxAttributeValueLength);
	}

	/**
	 * An analyzer set here before getClone is kept, and getClone then does not build one from the
	 * storage settings.
	 */
	@Override
	public void setTextAnalyzer(PdomAnalyzer pPdomAnalyzer) {
		mRuntime.setTextAnalyzer(pPdomAnalyzer);

	}

	@Override
	public void setThreadSafe(boolean pThreadSafe) {
		mRuntime.setThreadSafe(pThreadSafe);
	}

	/**
	 * Get content in string
	 * 
	 * @return content in string
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// StringBuilder.append(Object) uses each part's toString, or writes "null" for a null
		// part. The result is the storage text first, then a newline, then the runtime text.
		result.append(mStorage).append("\n").append(mRuntime); //$NON-NLS-1$
		return result.toString();
	}
}
