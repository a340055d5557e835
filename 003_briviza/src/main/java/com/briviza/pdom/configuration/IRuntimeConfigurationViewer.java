package com.briviza.pdom.configuration;

import com.briviza.analysis.PdomAnalyzer;
import com.briviza.analysis.tokenizer.ITokenizer;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.configuration.enums.ELogLevel;
import com.briviza.pdom.configuration.enums.EOptimisationStrategy;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;
import com.briviza.pdom.ds.Clonable;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.log.LocalizedLogger;

/**
 * defines all getters to the different engine parameters
 * 
 */
public interface IRuntimeConfigurationViewer extends Clonable {

	/**
	 * Get the cache cleaning period
	 * 
	 * @return the cache cleaning period
	 */
	long getCacheCleaningPeriod();

	/**
	 * get the period of time a node can stay in the cache if unused
	 * 
	 * @return the time in ms
	 */
	long getCacheExpirationTime();

	/**
	 * Get the size of the cache
	 * 
	 * @return the size of the cache
	 */
	int getCacheSize();

	/**
	 * Get the full-text tokenizer class
	 * 
	 * @return the class that will be used to tokenize text in Full Text indexation and searches
	 */
	Class<ITokenizer> getFTTokenizerClass();

	/**
	 * The formatter returned here can be passed to ConfigurationException.format to turn a message
	 * key and its arguments into text in the configured log language.
	 */
	LocaleFormatter getLocaleFormatter();

	/**
	 * Get the indexing logger.
	 * 
	 * @return the indexing logger
	 */
	LocalizedLogger getLocalizedIndexationLogger();

	/**
	 * Get the logger.
	 * 
	 * @return the logger
	 */
	LocalizedLogger getLocalizedLogger();

	/**
	 * Get the logger type.
	 * 
	 * @return the logger type
	 */
	String getLoggerType();

	/**
	 * Get the log language
	 * 
	 * @return the log language
	 */
	ELanguage getLogLanguage();

	/**
	 * Get the Log level
	 * 
	 * @return the log level
	 */
	ELogLevel getLogLevel();

	/**
	 * Get the optimisation strategy
	 * 
	 * @return the optimisation strategy
	 */
	EOptimisationStrategy getOptimisationStrategy();

	/**
	 * Get the {@link IPDOMRetriever}.
	 * 
	 * @return the {@link IPDOMRetriever} attached to the PDOM (optional : can be null)
	 */
	IPDOMRetriever getPDOMRetriever();

	/**
	 * Get the text analyzer
	 * 
	 * @return the text analyzer object
	 */
	PdomAnalyzer getTextAnalyzer();

	/**
	 * Get the trace format
	 * 
	 * @return the trace format
	 */
	String getTraceFormat();

	/**
	 * Get the rights for the PDOM
	 * 
	 * @return the rights for the PDOM
	 */
	boolean isReadWrite();

	/**
	 * True by default. Each configuration is tuned independently through
	 * IRuntimeConfigurationUpdater.setThreadSafe.
	 */
	boolean isThreadSafe();

}
