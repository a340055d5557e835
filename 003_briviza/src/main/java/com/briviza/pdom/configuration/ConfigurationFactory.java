package com.briviza.pdom.configuration;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.configuration.enums.ELogLevel;
import com.briviza.pdom.configuration.enums.EOptimisationStrategy;

import java.net.URL;

/**
 * The configuration factory is used to create instances and clone of storage and runtime configurations.
 * 
 */
public abstract class  ConfigurationFactory {
	/**
	 * Byte forms of the boolean flags.
	 */
	public static final byte TRUE_BYTE = 1;
	public static final byte FALSE_BYTE = 0;
	
	public static final boolean IS_READ_WRITE_MODE_DEFAULT_VALUE = true;
	public static final boolean IS_THREAD_SAFE_DEFAULT_VALUE = true;
	/**
	 * Placeholders in braces are filled in for each traced call, for example the target, method
	 * name, arguments and result.
	 */
	public static final String TRACE_FORMAT_DEFAULT_VALUE = "#{trace-id}:{target}.{method-name}({method-arguments})={result}";
	/**
	 * Defines the log level
	 */
	public static final ELogLevel LOG_LEVEL_DEFAULT_VALUE = ELogLevel.INFO;
	/**
	 * Defines the log language
	 */
	public static final ELanguage LOG_LANGUAGE_DEFAULT_VALUE = ELanguage.ENGLISH;
	/**
	 * Defines the logger type
	 */
	public static final String LOGGER_TYPE_DEFAULT_VALUE = null;
	/**
	 * <ul>
	 * <li>An not only ASCII string stored in UTF-8, if all the characters used
	 * are 7 bits characters, the string is always stored in one byte per
	 * character.
	 * <li/>
	 * <ul/>
	 */
	public static final String CHARSET_ENCODING_DEFAULT_VALUE = "UTF-8";

	/**
	 * Compression is on by default and uses the fastest level, not the smallest output.
	 */
	public static final boolean IS_COMPRESSED_DEFAULT_VALUE = true;
	public static final ECompressionLevel COMPRESSION_LEVEL_DEFAULT_VALUE = ECompressionLevel.BEST_SPEED;

	/**
	 * Both the structural and the full-text index are built unless switched off, while additional
	 * data is left unindexed.
	 */
	public static final boolean IS_INDEXED_DEFAULT_VALUE = true;
	public static final boolean IS_FULL_TEXT_INDEXED_DEFAULT_VALUE = true;
	/**
	 * Indicates if the additional data is indexed or not.
	 */
	public static final boolean IS_ADDITIONAL_DATA_INDEXED_DEFAULT_VALUE = false;

	/**
	 * Default value fill the nodes per page attribute
	 */
	public static final int NODES_PER_PAGE_DEFAULT_VALUE = 256;

	/** Language definition inside the Trie index, used for word tokenization */
	public static final ELanguage LANGUAGE_DEFAULT_VALUE = ELanguage.ENGLISH;
	/**
	 * Full-text words are indexed as written by default: no stemming, and case and diacritics are
	 * folded.
	 */
	public static final boolean FT_INDEX_STEMMING_DEFAULT_VALUE = false;
	/**
	 * Defines by default the minimum size allowed for a word to be indexed in full-text
	 */
	public static final int FT_INDEX_WORD_MIN_SIZE_DEFAULT_VALUE = 1;
	/**
	 * Defines by default the maximum size allowed for a word to be indexed in full-text
	 */
	public static final int FT_INDEX_WORD_MAX_SIZE_DEFAULT_VALUE = 20;

	public static final boolean FT_INDEX_CASE_SENSITIVE_DEFAULT_VALUE = false;
	public static final boolean FT_INDEX_DIACRITICS_SENSITIVE_DEFAULT_VALUE = false;

	/**
	 * Identifiers are kept out of the structural index unless enabled.
	 */
	public static final boolean STR_INDEX_ID_INDEXED_DEFAULT_VALUE = false;
	/**
	 * Defines by default the maximum number of characters taken into account for an attribute value in structural index
	 */
	public static final int STR_ATTRIBUTE_VALUE_MAX_SIZE_DEFAULT_VALUE = 32;

	/**
	 * Default exclusion definitions file for the STR index
	 */
	public static final URL STR_EXCLUSION_SCHEMA_URL = PDOM.class.getResource("resources/schemas/exclusion-schema.xsd");
	/**
	 * Default attribute value case sensitiveness definitions file for the STR index
	 */
	public static final URL STR_CASE_SENSITIVENESS_SCHEMA_URL = PDOM.class.getResource("resources/schemas/case-sensitiveness-schema.xsd");

	/**
	 * An example of text exclusion definitions file for the full-text index
	 */
	public static final URL FT_TEXT_EXCLUSION_SCHEMA_URL = PDOM.class.getResource("resources/schemas/text-exclusion-schema.xsd");
	/**
	 * An example of attributes indexation definitions file for the full-text index
	 */
	public static final URL FT_ATTRIBUTES_INDEXATION_SCHEMA_URL = PDOM.class.getResource("resources/schemas/attributes-full-text-indexation.xsd");

	/**
	 * The additional data index name
	 */
	public static final String ADDITIONAL_DATA_INDEX_NAME = "additional-data-index";//$NON-NLS-1$
	/**
	 * The full-text index name
	 */
	public static final String FULLTEXT_INDEX_NAME = "fulltext-index";//$NON-NLS-1$

	/**
	 * The structural index name
	 */
	public static final String STRUCTURAL_INDEX_NAME = "structural-index";//$NON-NLS-1$

	/**
	 * The code paths tree name
	 */
	public static final String PATHS_TREE_NAME = "paths-tree";//$NON-NLS-1$
	/**
	 * The attribute values dictionary name
	 */
	public static final String ATTRIBUTE_VALUES_DICTIONARY_NAME = "attribute-values-dictionary";//$NON-NLS-1$

	/**
	 * The full-text dictionary name
	 */
	public static final String FULLTEXT_DICTIONARY_NAME = "ft-dictionary";//$NON-NLS-1$
	/**
	 * The namespace names dictionary name
	 */
	public static final String NS_NAMES_DICTIONARY_NAME = "ns-names-dictionary";//$NON-NLS-1$
	/**
	 * The metadata name
	 */
	public static final String METADATA_NAME = "metadata";//$NON-NLS-1$

	/**
	 * The nodes per page key
	 */
	public static final String NODES_PER_PAGE_KEY = "nodes-per-page";//$NON-NLS-1$
	/**
	 * The cache size key
	 */
	public static final String CACHE_SIZE_KEY = "cache-size";//$NON-NLS-1$
	/**
	 * The log language key
	 */
	public static final String LOG_LANGUAGE_KEY = "language";//$NON-NLS-1$
	/**
	 * The index directory name suffix
	 */
	public static final String INDEX_DIRECTORY_SUFFIX = ".index";//$NON-NLS-1$

	/**
	 * Default private constructor to avoid creating an instance of the class.
	 */
	private ConfigurationFactory()
	{
		// do nothing
	}

	/**
	 * Return a clone of the runtime configuration of the cloned generation configuration
	 * 
	 * @param storageConfiguration
	 *            the storage configuration
	 * @param runtimeConfiguration
	 *            the runtime configuration used as base for the resulting configuration
	 * @return a clone of the runtime configuration modified with the storage configuration
	 */
	public static final IRuntimeConfigurationViewer completeRuntimeConfiguration(IStorageConfigurationViewer storageConfiguration, IRuntimeConfigurationViewer runtimeConfiguration) throws PDOMException {
		// The runtime configuration passed in may itself be modified: if it has no text analyzer,
		// getClone builds one from the storage settings and sets it on that object before cloning.
		// Only the cloned runtime part is returned, and the storage clone is dropped.
		return (new GenerationConfiguration(storageConfiguration, runtimeConfiguration)).getClone().getRuntimeConfiguration();
	}

	/**
	 * Generate a new generation configuration and initialized with default values
	 * 
	 * @return a generation configuration instance
	 */
	public static final GenerationConfiguration createGenerationConfiguration() {
		// Same as passing two nulls: a runtime configuration tuned for SPEED and a storage
		// configuration with default values.
		return createGenerationConfiguration(null, null);
	}

	/**
	 * Generate a new generation configuration and initialized given values, or default value if any is set to null
	 * 
	 * @param storageConfiguration
	 *            the storage configuration to use, can be null
	 * @param runtimeConfiguration
	 *            the runtime configuration to use, can be null
	 * @return a generation configuration instance
	 */
	public static final GenerationConfiguration createGenerationConfiguration(IStorageConfigurationViewer storageConfiguration, IRuntimeConfigurationViewer runtimeConfiguration) {
		IStorageConfigurationViewer localStorageConfiguration = storageConfiguration;
		IRuntimeConfigurationViewer localRuntimeConfiguration = runtimeConfiguration; 
		
		// Each null argument is replaced on its own. A non-null argument is kept by reference, so
		// later changes through the result also change the caller's object.
		if (localRuntimeConfiguration == null) {
			localRuntimeConfiguration = createRuntimeConfiguration(EOptimisationStrategy.SPEED);
		}
		if (localStorageConfiguration == null){
			localStorageConfiguration = createStorageConfiguration();
		}
		// The constructor casts both arguments to their updater types, so a viewer that does not
		// implement the matching updater interface fails here with a ClassCastException.
		return new GenerationConfiguration(localStorageConfiguration, localRuntimeConfiguration);
	}
	
	/**
	 * Generate a new runtime configuration with default values according to the chosen optimisation strategy
	 * 
	 * @param pOptimisationStrategy
	 *            the optimisation strategy to use
	 * @return the runtime configuration
	 */
	public final static IRuntimeConfigurationUpdater createRuntimeConfiguration(EOptimisationStrategy pOptimisationStrategy) {
		// Each call returns a new instance, so results never share state with each other.
		return new RuntimeConfiguration(pOptimisationStrategy);
	}

	/**
	 * Generate a new storage configuration with default values
	 * 
	 * @return the storage configuration
	 */
	public final static IStorageConfigurationUpdater createStorageConfiguration() {
		// Each call returns a new instance holding the default storage values.
		return new StorageConfiguration();
	}
}
