/*
 * Reads an XML configuration file into storage and runtime configuration updaters. getFromFile
 * parses the file once, passes the root element first to getStorageConfiguration and then to
 * getRuntimeConfiguration, and joins both results through ConfigurationFactory;
 * getRuntimeConfigurationFromFile parses the file but reads only the runtime part. Each setting is
 * an attribute of the root element or of a named child element, and it is applied only when its
 * attribute is present, so absent settings keep whatever the factory-made updater already holds.
 * Parse, I/O and value errors are all raised as ConfigurationException.
 */
package com.briviza.pdom.tools.util;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.configuration.IRuntimeConfigurationUpdater;
import com.briviza.pdom.configuration.IStorageConfigurationUpdater;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.configuration.enums.ELanguage;
import com.briviza.pdom.configuration.enums.ELogLevel;
import com.briviza.pdom.configuration.enums.ERevisionMode;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class XConfigurationWrapper {

	/**
	 * CACHE_SIZE_KEY and MODE_KEY are root attributes read into the runtime configuration;
	 * INDEX_KEY names both a root attribute and the child element that holds index options.
	 */
	public static final String CACHE_SIZE_KEY = "cache-size";

	public static final String INDEX_KEY = "index";

	public static final String MODE_KEY = "mode";

	/**
	 * isReadWrite never compares against this value; any mode other than the two read-only
	 * spellings counts as read-write.
	 */
	public static final String READ_WRITE_MODE = "rw";

	/**
	 * Name of the child element whose children loadRevisionConfiguration reads as revision
	 * definitions.
	 */
	public static final String REVISIONS = "revisions";

	public static final String REVISION = "revision";

	private static final String ADDITIONAL_DATA_INDEX_KEY = "additional-data-index";

	private static final String CHARSET_KEY = "charset";

	private static final String LANGUAGE_KEY = "language";

	private static final String NODES_PER_PAGE_KEY = "nodes-per-page";

	private static final String COMPRESSION_LEVEL_KEY = "compression-level";

	private static final String ID_INDEX_KEY = "id-index";

	/**
	 * Names both a strict boolean root attribute and the child element that holds case,
	 * diacritics, stemming and word-list options.
	 */
	private static final String FULL_TEXT_INDEX_KEY = "text-index";

	private static final String CASE_SENSITIVE = "case-sensitive";

	private static final String DIACRITICS_SENSITIVE = "diacritics-sensitive";

	private static final String STEMMING = "stemming";

	/**
	 * The word, exclusion, inclusion and attributes-full-text-indexation names are matched against
	 * child elements of the text-index element.
	 */
	private static final String WORD_PATTERN_KEY = "word";

	private static final String WORD_MIN_SIZE_ATTR = "size-min";

	private static final String WORD_MAX_SIZE_ATTR = "size-max";

	private static final String WORD_EXCLUSION_KEY = "exclusion";

	private static final String WORD_INCLUSION_KEY = "inclusion";

	private static final String ATTRIBUTES_FULL_TEXT_INDEXATION_KEY = "attributes-full-text-indexation";

	/**
	 * Attribute that gives the path of a list file on inclusion, exclusion and
	 * attributes-full-text-indexation elements.
	 */
	private static final String FILE_KEY_ATTR = "file";

	private static final String LOGGER_TYPE_KEY = "logger-type";

	private static final String LOG_LEVEL_KEY = "log-level";

	/**
	 * Same name as LANGUAGE_KEY, so one root language attribute sets both the storage language and
	 * the log language.
	 */
	private static final String LOG_LANGUAGE_KEY = LANGUAGE_KEY;

	private static final String THREAD_SAFE_KEY = "thread-safe";

	/**
	 * Both "ro" and "r" select read-only mode; matching is exact and case-sensitive.
	 */
	private static final String READ_ONLY_MODE = "ro";

	private static final String SHORT_READ_ONLY_MODE = "r";

	private XConfigurationWrapper() {
		// Private constructor
	}


	/**
	 * Builds a new DocumentBuilder from PDOMImplementation's volatile factory on each call.
	 * Storage settings are read before runtime settings, so an invalid storage value throws before
	 * any runtime value is checked.
	 */
	public static final GenerationConfiguration getFromFile(File aXConfFile) throws ConfigurationException {
		GenerationConfiguration iConfiguration = null;
		try {
			Element iXConfConfigurationElement = null;
			iXConfConfigurationElement = PDOMImplementation.newVolatileDocumentBuilderFactoryInstance()
					.newDocumentBuilder().parse(aXConfFile).getDocumentElement();
			IStorageConfigurationUpdater storage = getStorageConfiguration(iXConfConfigurationElement);
			IRuntimeConfigurationUpdater runtime = getRuntimeConfiguration(iXConfConfigurationElement);
			iConfiguration = ConfigurationFactory.createGenerationConfiguration(storage, runtime);
			return iConfiguration;
		} catch (SAXException e) {
			// A SAXException means the file is not well-formed XML; the cause is kept on the
			// wrapper.
			throw new ConfigurationException("Malformed xconf file : " + aXConfFile, e);
		} catch (ParserConfigurationException e) {
			throw new ConfigurationException("Could not parse file " + aXConfFile, e);
		} catch (IOException e) {
			throw new ConfigurationException("Could not parse file " + aXConfFile, e);
		} catch (FactoryConfigurationError e) {
			// FactoryConfigurationError is an Error, not an Exception, so the catches above would
			// not handle it; it needs its own catch to be wrapped.
			throw new ConfigurationException("Could not build a volatile DocumentBuilder " + aXConfFile, e);
		}
	}

	/**
	 * Runs the same parse as getFromFile but reads only runtime settings. Storage attributes are
	 * never validated here, so an unsupported compression-level, for example, does not raise an
	 * error.
	 */
	public static final IRuntimeConfigurationUpdater getRuntimeConfigurationFromFile(
			File aXConfFile) throws ConfigurationException {
		try {
			Element iXConfConfigurationElement = null;
			iXConfConfigurationElement = PDOMImplementation.newVolatileDocumentBuilderFactoryInstance()
					.newDocumentBuilder().parse(aXConfFile).getDocumentElement();
			return getRuntimeConfiguration(iXConfConfigurationElement);
		} catch (SAXException e) {
			throw new ConfigurationException("Malformed xconf file : " + aXConfFile, e);
		} catch (ParserConfigurationException e) {
			throw new ConfigurationException("Could not parse file " + aXConfFile, e);
		} catch (IOException e) {
			throw new ConfigurationException("Could not parse file " + aXConfFile, e);
		} catch (FactoryConfigurationError e) {
			throw new ConfigurationException("Could not build a volatile DocumentBuilder " + aXConfFile, e);
		}
	}

	/**
	 * Starts from a fresh storage updater and applies each present setting in a fixed order:
	 * charset, language, nodes-per-page, compression-level, index, additional-data-index,
	 * text-index, then revisions. The first invalid value throws, and the partly filled updater is
	 * never returned.
	 */
	public static final IStorageConfigurationUpdater getStorageConfiguration(Element aXConfConfiguration)
			throws ConfigurationException {
		IStorageConfigurationUpdater storage = ConfigurationFactory.createStorageConfiguration();
		String iCurrentValue = null;

		if (isAttributePresent(aXConfConfiguration, CHARSET_KEY)) {
			// The charset text is handed over as written, with no check at this point.
			storage.setCharset(aXConfConfiguration.getAttribute(CHARSET_KEY));
		}

		if (isAttributePresent(aXConfConfiguration, LANGUAGE_KEY)) {
			String iLanguage = aXConfConfiguration.getAttribute(LANGUAGE_KEY);
			// Matching is exact and case-sensitive against each enum constant's toString; only
			// ENGLISH and FRENCH are accepted.
			if (iLanguage.equals(ELanguage.ENGLISH.toString())) {
				storage.setLanguage(ELanguage.ENGLISH);
			} else if (iLanguage.equals(ELanguage.FRENCH.toString())) {
				storage.setLanguage(ELanguage.FRENCH);
			} else {
				// The message text comes from the localised formatter under this key, with the
				// rejected value as its one argument.
				throw new ConfigurationException(PDOMException.getLocaleFormatter().format(
						"The_given_language_is_not_supported", new String[] { iLanguage }));
			}
		}

		if (isAttributePresent(aXConfConfiguration, NODES_PER_PAGE_KEY)) {
			int iNbNodesPerPage = 0;
			try {
				// Any int parses here, zero and negative values included. "128" gives 128, while
				// "12.5" or " 128" with a leading space throws, because parseInt does not trim.
				iNbNodesPerPage = Integer.parseInt(aXConfConfiguration.getAttribute(NODES_PER_PAGE_KEY));
			} catch (NumberFormatException ne) {
				throw new ConfigurationException("Wrong value for " + NODES_PER_PAGE_KEY + " : "
						+ aXConfConfiguration.getAttribute(NODES_PER_PAGE_KEY), ne);
			}
			storage.setNodesPerPage(iNbNodesPerPage);
		}

		if (isAttributePresent(aXConfConfiguration, COMPRESSION_LEVEL_KEY)) {
			String iCompressionLevel = aXConfConfiguration.getAttribute(COMPRESSION_LEVEL_KEY);
			// Four levels are accepted by exact toString match; any other text throws.
			if (ECompressionLevel.NO_COMPRESSION.toString().equals(iCompressionLevel)) {
				storage.setCompressionLevel(ECompressionLevel.NO_COMPRESSION);
			} else if (ECompressionLevel.BEST_COMPRESSION.toString().equals(iCompressionLevel)) {
				storage.setCompressionLevel(ECompressionLevel.BEST_COMPRESSION);
			} else if (ECompressionLevel.BEST_SPEED.toString().equals(iCompressionLevel)) {
				storage.setCompressionLevel(ECompressionLevel.BEST_SPEED);
			} else if (ECompressionLevel.DEFAULT_COMPRESSION.toString().equals(iCompressionLevel)) {
				storage.setCompressionLevel(ECompressionLevel.DEFAULT_COMPRESSION);
			} else {
				throw new ConfigurationException(PDOMException.getLocaleFormatter().format(
						"The_supported_compression_level_configuration_parameter",
						new String[] { iCompressionLevel }));
			}
		}

		if (isAttributePresent(aXConfConfiguration, INDEX_KEY)) {
			iCurrentValue = aXConfConfiguration.getAttribute(INDEX_KEY);
			// Only the exact texts "true" and "false" are accepted, so "TRUE" or "yes" throws. The
			// sub-options further down use Boolean.parseBoolean instead, which turns any other
			// text into false without an error.
			if (Boolean.TRUE.toString().equals(iCurrentValue)) {
				storage.setIndexed(true);
			} else if (Boolean.FALSE.toString().equals(iCurrentValue)) {
				storage.setIndexed(false);
			} else {
				throw new ConfigurationException(PDOMException.getLocaleFormatter()
						.format("The_supported_indexation_configuration_parameter",
								new String[] { iCurrentValue }));
			}

			// The index child element is looked up only when the index attribute is present, so an
			// id-index attribute on that child is ignored without it. Only the first child named
			// index is read.
			Element iIndexConfiguration = getFirstElementChildNode(aXConfConfiguration, INDEX_KEY);
			if(iIndexConfiguration != null) {
				if (isAttributePresent(iIndexConfiguration, ID_INDEX_KEY)) {
					// parseBoolean gives true for "true" in any letter case and false for anything
					// else, a typo included.
					storage.setSTRIdIndexed(Boolean.parseBoolean(iIndexConfiguration.getAttribute(ID_INDEX_KEY)));
				}	
			}
		}

		// Same strict true/false rule as the index attribute, but no child element is read for
		// this setting.
		if (isAttributePresent(aXConfConfiguration, ADDITIONAL_DATA_INDEX_KEY)) {
			iCurrentValue = aXConfConfiguration.getAttribute(ADDITIONAL_DATA_INDEX_KEY);
			if (Boolean.TRUE.toString().equals(iCurrentValue)) {
				storage.setAdditionalDataIndexed(true);
			} else if (Boolean.FALSE.toString().equals(iCurrentValue)) {
				storage.setAdditionalDataIndexed(false);
			} else {
				throw new ConfigurationException(PDOMException.getLocaleFormatter().format(
					"The_supported_additional_data_indexation_configuration_parameter",
					new String[] { iCurrentValue }));
			}
		}

		if (isAttributePresent(aXConfConfiguration, FULL_TEXT_INDEX_KEY)) {
			iCurrentValue = aXConfConfiguration.getAttribute(FULL_TEXT_INDEX_KEY);
			if (Boolean.TRUE.toString().equals(iCurrentValue)) {
				storage.setFTIndexed(true);
			} else if (Boolean.FALSE.toString().equals(iCurrentValue)) {
				storage.setFTIndexed(false);
			} else {
				throw new ConfigurationException(PDOMException.getLocaleFormatter()
						.format("The_supported_full-text_indexation_configuration_parameter",
								new String[] { iCurrentValue }));
			}

			// The child is read whenever the text-index attribute is present, even when its value
			// is "false", so sub-options are still applied in that case.
			Element iFullTextIndexConfiguration = getFirstElementChildNode(aXConfConfiguration,
					FULL_TEXT_INDEX_KEY);
			if (iFullTextIndexConfiguration != null) {
				if (isAttributePresent(iFullTextIndexConfiguration, CASE_SENSITIVE)) {
					storage.setFTCaseSensitiveness(Boolean.parseBoolean(iFullTextIndexConfiguration
							.getAttribute(CASE_SENSITIVE)));
				}
				if (isAttributePresent(iFullTextIndexConfiguration, DIACRITICS_SENSITIVE)) {
					storage.setFTDiacriticsSensitiveness(Boolean.parseBoolean(iFullTextIndexConfiguration
							.getAttribute(DIACRITICS_SENSITIVE)));
				}
				if (isAttributePresent(iFullTextIndexConfiguration, STEMMING)) {
					storage.setFTStemming(Boolean.parseBoolean(iFullTextIndexConfiguration
							.getAttribute(STEMMING)));
				}
				// Each element child is handled by its name. Children with other names are skipped
				// without error, and a repeated child calls the same setter again.
				List<Node> iChildConfigurations = getElementChildrenNodes(iFullTextIndexConfiguration);
				for (int iChildIndex = 0; iChildIndex < iChildConfigurations.size(); iChildIndex++) {
					// The cast holds because getElementChildrenNodes returns only element nodes.
					Element iTextIndexSpecConfiguration = (Element) iChildConfigurations.get(iChildIndex);
					String iTextIndexSpecName = iTextIndexSpecConfiguration.getNodeName();
					if (WORD_PATTERN_KEY.equals(iTextIndexSpecName)) {
						// Both size attributes must hold numbers; a missing one reads as an empty
						// string, and parsing then fails with a ConfigurationException.
						try {
							// The minimum size is set before the maximum is parsed. If only the
							// maximum is bad, the minimum has already reached the updater, but the
							// exception means that updater is never returned.
							storage.setFTWordMinSize(Integer.parseInt(iTextIndexSpecConfiguration
									.getAttribute(WORD_MIN_SIZE_ATTR)));
							storage.setFTWordMaxSize(Integer.parseInt(iTextIndexSpecConfiguration
									.getAttribute(WORD_MAX_SIZE_ATTR)));
						} catch (NumberFormatException ne) {
							throw new ConfigurationException("Wrong value for " + WORD_PATTERN_KEY + " : "
									+ iTextIndexSpecConfiguration.getAttribute(WORD_MIN_SIZE_ATTR) + ", "
									+ iTextIndexSpecConfiguration.getAttribute(WORD_MAX_SIZE_ATTR), ne);
						}
					}
					// These checks are separate ifs, not else-ifs, but a node has only one name,
					// so at most one branch runs. An inclusion element without a file attribute is
					// ignored.
					if (WORD_INCLUSION_KEY.equals(iTextIndexSpecName)
							&& isAttributePresent(iTextIndexSpecConfiguration, FILE_KEY_ATTR)) {
						String iFileName = iTextIndexSpecConfiguration.getAttribute(FILE_KEY_ATTR);
						FileInputStream iFTGoListInputStream = null;
						try {
							// A path that does not exist is rewritten by replacing its first five
							// characters with "../..": "tests/data/go.txt" becomes
							// "../../data/go.txt". The prefix is cut by length and never compared,
							// and a name shorter than five characters makes substring throw
							// StringIndexOutOfBoundsException.
							if (!(new File(iFileName)).exists()) {
								iFileName = "../.." + iFileName.substring("tests".length());
							}
							iFTGoListInputStream = new FileInputStream(iFileName);
							// The stream is closed in finally as soon as the setter returns, so
							// the updater must read what it needs from it during this call.
							storage.setFTGoList(iFTGoListInputStream);
						} catch (FileNotFoundException fnfe) {
							// The message shows the path after any rewrite; the original exception
							// is not attached.
							throw new ConfigurationException(
									"Unable to load go list for FTIndexConfiguration : " + iFileName);
						} catch (PDOMException e) {
							throw new ConfigurationException(
									"Unable to load go list for FTIndexConfiguration : " + iFileName);
						} finally {
							// Runs on both success and failure, so the file handle is released
							// either way.
							FileUtils.closeQuietly(iFTGoListInputStream);
						}
					}
					// Same lookup, path rewrite and close-after-set steps as the inclusion list,
					// here feeding setFTStopList.
					if (WORD_EXCLUSION_KEY.equals(iTextIndexSpecName)
							&& isAttributePresent(iTextIndexSpecConfiguration, FILE_KEY_ATTR)) {
						String iFileName = iTextIndexSpecConfiguration.getAttribute(FILE_KEY_ATTR);
						FileInputStream iFTStopListInputStream = null;
						try {
							if (!(new File(iFileName)).exists()) {
								iFileName = "../.." + iFileName.substring("tests".length());
							}
							iFTStopListInputStream = new FileInputStream(iFileName);
							storage.setFTStopList(iFTStopListInputStream);
						} catch (FileNotFoundException fnfe) {
							throw new ConfigurationException(
									"Unable to load stop list for FTIndexConfiguration : " + iFileName);
						} catch (PDOMException e) {
							throw new ConfigurationException(
									"Unable to load stop list for FTIndexConfiguration : " + iFileName);
						} finally {
							FileUtils.closeQuietly(iFTStopListInputStream);
						}
					}
					// The same steps again, this time for the attribute full-text indexation file.
					if(ATTRIBUTES_FULL_TEXT_INDEXATION_KEY.equals(iTextIndexSpecName) 
							&& isAttributePresent(iTextIndexSpecConfiguration, FILE_KEY_ATTR)) {
						String iFileName = iTextIndexSpecConfiguration.getAttribute(FILE_KEY_ATTR);
						FileInputStream iFTAttributeFullTextIndexationInputStream = null;
						try {
							if (!(new File(iFileName)).exists()) {
								iFileName = "../.." + iFileName.substring("tests".length());
							}
							iFTAttributeFullTextIndexationInputStream = new FileInputStream(iFileName);
							storage.setFTAttributeIndexation(iFTAttributeFullTextIndexationInputStream);
						} catch (FileNotFoundException fnfe) {
							throw new ConfigurationException(
									"Unable to load attribute full-text indexation file for FTIndexConfiguration : " + iFileName);
						} catch (PDOMException e) {
							throw new ConfigurationException(
									"Unable to load attribute full-text indexation file for FTIndexConfiguration : " + iFileName);
						} finally {
							FileUtils.closeQuietly(iFTAttributeFullTextIndexationInputStream);
						}
					}
				}
			}
		}

		// Revisions are read on every call, whether or not any index attribute is set.
		loadRevisionConfiguration(aXConfConfiguration, storage);

		return storage;
	}

	/**
	 * Collects the direct element children in document order and skips text, comment and other
	 * node types, such as whitespace between tags. The result is an empty list, never null, when
	 * there are no element children.
	 */
	private static final List<Node> getElementChildrenNodes(Element aParentElement) {
		NodeList iNodeList = aParentElement.getChildNodes();
		List<Node> iElementNodeList = new java.util.ArrayList<Node>();
		for (int iElementIndex = 0; iElementIndex < iNodeList.getLength(); iElementIndex++) {
			if (iNodeList.item(iElementIndex).getNodeType() == Node.ELEMENT_NODE) {
				iElementNodeList.add(iNodeList.item(iElementIndex));
			}
		}
		return iElementNodeList;
	}

	/**
	 * Returns the first direct element child whose node name equals the given name exactly, or
	 * null when there is none; deeper descendants are not searched. The node name includes any
	 * prefix, so "x:index" does not match "index".
	 */
	private static final Element getFirstElementChildNode(Element aParentElement,
			String aChildElementName) {
		NodeList iNodeList = aParentElement.getChildNodes();
		for (int iElementIndex = 0; iElementIndex < iNodeList.getLength(); iElementIndex++) {
			if (iNodeList.item(iElementIndex).getNodeType() == Node.ELEMENT_NODE
					&& iNodeList.item(iElementIndex).getNodeName().equals(aChildElementName)) {
				return (Element) iNodeList.item(iElementIndex);
			}
		}
		return null;
	}

	/**
	 * Builds runtime settings from root attributes only, in this order: cache-size, logger-type,
	 * log-level, language, thread-safe, mode. The updater is created by passing null to
	 * createRuntimeConfiguration.
	 */
	private static final IRuntimeConfigurationUpdater getRuntimeConfiguration(
			Element aXConfConfiguration) throws ConfigurationException {
		IRuntimeConfigurationUpdater runtime = ConfigurationFactory.createRuntimeConfiguration(null);
		if (isAttributePresent(aXConfConfiguration, CACHE_SIZE_KEY)) {
			try {
				// cache-size must be a plain int: "64" works, while "64k" throws with the raw text
				// in the message.
				runtime.setCacheSize(Integer.parseInt(aXConfConfiguration.getAttribute(CACHE_SIZE_KEY)));
			} catch (NumberFormatException ne) {
				throw new ConfigurationException("Wrong value for " + CACHE_SIZE_KEY + " : "
						+ aXConfConfiguration.getAttribute(CACHE_SIZE_KEY), ne);
			}
		}
		if (isAttributePresent(aXConfConfiguration, LOGGER_TYPE_KEY)) {
			// The logger type text is stored as written, with no check here.
			runtime.setLoggerType(aXConfConfiguration.getAttribute(LOGGER_TYPE_KEY));
		}
		if (isAttributePresent(aXConfConfiguration, LOG_LEVEL_KEY)) {
			String iLogLevelType = aXConfConfiguration.getAttribute(LOG_LEVEL_KEY);
			// Eight log levels are accepted by exact toString match; any other text throws.
			if (iLogLevelType.equals(ELogLevel.ALL.toString())) {
				runtime.setLogLevel(ELogLevel.ALL);
			} else if (iLogLevelType.equals(ELogLevel.DEBUG.toString())) {
				runtime.setLogLevel(ELogLevel.DEBUG);
			} else if (iLogLevelType.equals(ELogLevel.ERROR.toString())) {
				runtime.setLogLevel(ELogLevel.ERROR);
			} else if (iLogLevelType.equals(ELogLevel.FATAL.toString())) {
				runtime.setLogLevel(ELogLevel.FATAL);
			} else if (iLogLevelType.equals(ELogLevel.INFO.toString())) {
				runtime.setLogLevel(ELogLevel.INFO);
			} else if (iLogLevelType.equals(ELogLevel.OFF.toString())) {
				runtime.setLogLevel(ELogLevel.OFF);
			} else if (iLogLevelType.equals(ELogLevel.TRACE.toString())) {
				runtime.setLogLevel(ELogLevel.TRACE);
			} else if (iLogLevelType.equals(ELogLevel.WARN.toString())) {
				runtime.setLogLevel(ELogLevel.WARN);
			} else {
				throw new ConfigurationException(PDOMException.getLocaleFormatter().format(
						"The_given_log_level_type_is_not_supported", new String[] { iLogLevelType }));
			}
		}
		// This reads the same attribute the storage side reads, so an unsupported language fails
		// in whichever of the two methods runs first, which in getFromFile is the storage side.
		if (isAttributePresent(aXConfConfiguration, LOG_LANGUAGE_KEY)) {
			String iLogLanguageType = aXConfConfiguration.getAttribute(LOG_LANGUAGE_KEY);
			if (iLogLanguageType.equals(ELanguage.ENGLISH.toString())) {
				runtime.setLogLanguage(ELanguage.ENGLISH);
			} else if (iLogLanguageType.equals(ELanguage.FRENCH.toString())) {
				runtime.setLogLanguage(ELanguage.FRENCH);
			} else {
				throw new ConfigurationException(PDOMException.getLocaleFormatter().format(
						"The_given_log_language_type_is_not_supported",
						new String[] { iLogLanguageType }));
			}
		}
		if (isAttributePresent(aXConfConfiguration, THREAD_SAFE_KEY)) {
			// parseBoolean is lenient: any text other than "true", in any letter case, gives
			// false.
			runtime.setThreadSafe(Boolean.parseBoolean(aXConfConfiguration.getAttribute(THREAD_SAFE_KEY)));
		}
		if (isAttributePresent(aXConfConfiguration, MODE_KEY)) {
			// Any mode text other than "ro" or "r" makes the configuration read-write, including
			// "rw", "RO" in upper case and typos.
			runtime.setReadWrite(isReadWrite(aXConfConfiguration.getAttribute(MODE_KEY)));
		}
		return runtime;
	}

	private static boolean isAttributePresent(final Element aConfigurationElement,
			final String aAttributeName) {
		// Presence decides, not content: an attribute with an empty value counts as present and
		// still goes through the parsing above, where number and enum settings then fail.
		return aConfigurationElement.hasAttribute(aAttributeName);
	}

   	/**
   	 * Verify the specified mode to know whether it is a read-write or read-only mode.
   	 * 
   	 * @param aReadWriteString the mode value to check
   	 * @return true if aReadWriteString is a read-write mode; false if it is a read-only mode.
   	 */
   	private static boolean isReadWrite(final String aReadWriteString) {
		return !READ_ONLY_MODE.equals(aReadWriteString)
				&& !SHORT_READ_ONLY_MODE.equals(aReadWriteString);
	}

   	/**
   	 * Loads the revision configuration. Attribute revisions are all loaded; loading
   	 * stops after the first node revision.
   	 *  
   	 * @param aXConfConfiguration the configuration element holding the revisions
   	 * @param aStorageConfiguration the storage configuration to update
   	 * @throws ConfigurationException if a revision definition cannot be loaded
   	 */
   	private static final void loadRevisionConfiguration(final Element aXConfConfiguration,
		final IStorageConfigurationUpdater aStorageConfiguration) throws ConfigurationException {
		// Only the first revisions child is read. Each of its element children is one definition,
		// whatever that child's element name is.
		Element iRevisionConfiguration = getFirstElementChildNode(aXConfConfiguration, REVISIONS);
		if (null != iRevisionConfiguration) {
			List<Node> iRevisionElements = getElementChildrenNodes(iRevisionConfiguration);
			for (Node iRevisionNode : iRevisionElements) {
				final Element iRevisionElement = Element.class.cast(iRevisionNode);
				// By DOM rules, getAttribute returns an empty string rather than null for a
				// missing attribute.
				final String iRevisionKey = iRevisionElement.getAttribute("key");
				final String iRevisionMode = iRevisionElement.getAttribute("mode");
				try {
					// The mode is matched against the enum constant's name(), case-sensitive. Any
					// other mode, a missing one included, is taken as a node revision.
					if (ERevisionMode.ATTRIBUTE.name().equals(iRevisionMode)) {
						final String iRevisionAttributeName = iRevisionElement.getAttribute("attributeName");
						final String iRevisionAttributeValue = iRevisionElement.getAttribute("attributeValue");
						aStorageConfiguration.addAttributeRevisionDefinition(
								iRevisionKey,
								iRevisionAttributeName,
								iRevisionAttributeValue);
					} else {
						final String iRevisionStartTag = iRevisionElement.getAttribute("startTag");
						final String iRevisionEndTag = iRevisionElement.getAttribute("endTag");
						aStorageConfiguration.addNodeRevisionDefinition(iRevisionKey, iRevisionStartTag, iRevisionEndTag);
						// Leaving the loop also skips attribute revisions after the first node
						// revision. For children attribute A, node N, attribute B, only A and N
						// are added.
						break;
					}
				} catch (PDOMException iException) {
					// The PDOMException is not attached as the cause, and the message does not
					// name the failing key.
					throw new ConfigurationException("Unable to load revision definition.");
				}
			}
		}
	}

}
