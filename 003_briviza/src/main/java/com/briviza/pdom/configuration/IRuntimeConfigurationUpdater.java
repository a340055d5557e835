package com.briviza.pdom.configuration;

import com.briviza.analysis.PdomAnalyzer;
import com.briviza.analysis.tokenizer.ITokenizer;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.configuration.enums.ELogLevel;
import com.briviza.pdom.configuration.enums.EOptimisationStrategy;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;

/**
 * Write access to the runtime settings. The default runtime configuration from
 * ConfigurationFactory and GenerationConfiguration both implement it; GenerationConfiguration
 * forwards every call to its runtime part.
 */
public interface IRuntimeConfigurationUpdater extends IRuntimeConfigurationViewer {

	/**
	 * Sets the value read back by getCacheCleaningPeriod.
	 */
	void setCacheCleaningPeriod(long pCacheCleaningPeriod);

	/**
	 * set the period of time a node can stay in the cache if unused
	 * 
	 * @param pCacheExpirationTime
	 *            the time in ms
	 */
	void setCacheExpirationTime(long pCacheExpirationTime);

	/**
	 * Set the size of the cache
	 * 
	 * @param pCacheSize
	 *            the size of the cache
	 */
	void setCacheSize(int pCacheSize);
	
	/**
	 * Set the full-text tokenizer class
	 * 
	 * @param pTokenizerClass
	 *            the class that will be used to tokenize text in Full Text indexation and searches
	 */
	void setFTTokenizerClass(Class<ITokenizer> pTokenizerClass);

	/**
	 * Set the logger used to follow index generation.
	 * 
	 * @param pIndexationLogger
	 *            the logger
	 * @throws ConfigurationException
	 *             if the logger cannot be used
	 */
	void setIndexationLogger(Object pIndexationLogger) throws ConfigurationException;

	/**
	 * Set the logger used to follow index access.
	 * 
	 * @param pLogger
	 *            the logger
	 * @throws ConfigurationException
	 *             if the logger cannot be used
	 */
	void setLogger(Object pLogger) throws ConfigurationException;

	/**
	 * The default logger type is null.
	 */
	void setLoggerType(String pLoggerType);

	/**
	 * Set the log language
	 * 
	 * @param pLocaleLanguage
	 *            the log language
	 */
	void setLogLanguage(ELanguage pLocaleLanguage);

	/**
	 * Set the Log level
	 * 
	 * @param pLogLevel
	 *            the log level
	 */
	void setLogLevel(ELogLevel pLogLevel);

	/**
	 * Set the optimisation strategy
	 * 
	 * @param pOptimisationStrategy
	 *            the optimisation strategy
	 */
	void setOptimisationStrategy(EOptimisationStrategy pOptimisationStrategy);

	/**
	 * Set the {@link IPDOMRetriever}.
	 * 
	 * @param pPDOMRetriever
	 *            the {@link IPDOMRetriever} attached to the PDOM (optional : can be null)
	 */
	void setPDOMRetriever(IPDOMRetriever pPDOMRetriever);

	/**
	 * Set if the PDOM can be written or not (read only)
	 * 
	 * @param pReadWrite
	 *            the rights for the PDOM
	 */
	void setReadWrite(boolean pReadWrite);

	/**
	 * Set the text analyzer
	 * 
	 * @param pTextAnalyzer
	 *            the text analyzer object
	 */
	void setTextAnalyzer(PdomAnalyzer pTextAnalyzer);

	/**
	 * Thread safety is on by default.
	 */
	void setThreadSafe(boolean pThreadSafe);
}
