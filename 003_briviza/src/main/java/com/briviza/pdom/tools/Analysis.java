/*
 * Command-line tool that opens a persistent DOM store, or each .pdom file directly inside a
 * directory, with read-write off and cross-checks statistics computed in several ways. A DOM
 * walker first counts element and attribute names, attribute values, node paths, paths, tokens and
 * ids, and acts as the reference. An index-based analyzer and a query-helper analyzer then count
 * the same kinds, as far as the store configuration says they are indexed, and each result is
 * compared with the reference. System properties switch each statistic on or off and choose
 * whether counts or differences are logged. They also choose whether a difference is only logged
 * as a warning or collected and thrown as one AnalysisFailureException once the store is closed.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.configuration.StorageConfiguration;
import com.briviza.pdom.ds.Storage;
import com.briviza.pdom.ds.UnavailableDataException;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.PTestDocumentImpl;
import com.briviza.pdom.tools.util.Counter;
import com.briviza.pdom.tools.util.XConfigurationWrapper;
import com.briviza.pdom.util.PrefixedProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.w3c.dom.Document;

public final class Analysis {

	/**
	 * JUL logger
	 */
	public static final Logger LOGGER;
	static {
		// An anonymous logger has the root logger as parent; parent handlers are turned off so
		// each record is published once, through the handlers added below.
		LOGGER = Logger.getAnonymousLogger();
		LOGGER.setUseParentHandlers(false);
		
		// Root handlers are reused as they are, except that each console handler is replaced by a
		// fresh one whose formatter prints only the level and the message, e.g. "WARNING: ... are
		// not equal", without the default timestamp and source line.
		Iterator<Handler> rootLoggerHandlersIterator = Arrays.asList(LOGGER.getParent().getHandlers()).iterator();
		while (rootLoggerHandlersIterator.hasNext()) {
			Handler rootLoggerHandler = rootLoggerHandlersIterator.next();
			if (rootLoggerHandler instanceof ConsoleHandler) {
				Handler consoleHandler = new ConsoleHandler();
				consoleHandler.setFormatter(new SimpleFormatter() {
					public String format(LogRecord record) {
						return record.getLevel() + ": " + formatMessage(record) + '\n';
					};
				});
				LOGGER.addHandler(consoleHandler);
			} else
				LOGGER.addHandler(rootLoggerHandler);
		}
	}
	public static final String LOG_LEVEL_PROPERTY_NAME = "log-level";
	
	/**
	 * These flags are read once, at class loading, so they must be given as -D options at launch.
	 * With throw-exception-on-stat-error set, differences are collected instead of logged, and
	 * counts and diffs are no longer printed.
	 */
	private static final boolean THROW_EXCEPTION_ON_STAT_ERROR = Boolean.parseBoolean(System.getProperty("throw-exception-on-stat-error"));
	public static final String NO_XQH_STATS_PROPERTY_NAME = "no-xqh-stats";
	/**
	 * no-xqh-stats, no-index-stats and no-dom-stats skip a whole analyzer, beside the per-type
	 * switches of isStatEnabled, which are read again on every call.
	 */
	protected static final boolean NO_XQH_STATS = Boolean.parseBoolean(System.getProperty(NO_XQH_STATS_PROPERTY_NAME));
	public static final String NO_INDEX_STATS_PROPERTY_NAME = "no-index-stats";
	protected static final boolean NO_INDEX_STATS = Boolean.parseBoolean(System.getProperty(NO_INDEX_STATS_PROPERTY_NAME));
	public static final String NO_DOM_STATS_PROPERTY_NAME = "no-dom-stats";
	protected static final boolean NO_DOM_STATS = Boolean.parseBoolean(System.getProperty(NO_DOM_STATS_PROPERTY_NAME));
	public static final String SHOW_USING_PROPERTIES_FORMAT_PROPERTY_NAME = "show-using-properties-format";
	protected static final boolean SHOW_USING_PROPERTIES_FORMAT = Boolean.parseBoolean(System.getProperty(SHOW_USING_PROPERTIES_FORMAT_PROPERTY_NAME));
	
	/**
	 * Utility-only private constructor
	 */
	private Analysis() {
		//No constructor
	}
	
	/**
	 * @param type  
	 * @return  <code>true</code> iff the statistics computation for the requested type must not be skipped 
	 */
	public static boolean isStatEnabled(Analyzer.AnalysisType type) {
		// all-stats wins over any per-type switch; otherwise a type is enabled unless
		// no-<lowercased toString>-stats is true, e.g. a type printing as ATTR_VALUES is disabled
		// by -Dno-attr_values-stats=true.
		return Boolean.parseBoolean(System.getProperty("all-stats")) || !Boolean.parseBoolean(System.getProperty("no-" + type.toString().toLowerCase() + "-stats"));
	}
	
	/**
	 * @param type 
	 * @return <code>true</code> iff the requested type statistics must be logged 
	 */
	public static boolean isStatShown(Analyzer.AnalysisType type) {
		// Unlike enabling, showing is off by default: show-all-stats or show-<lowercased
		// type>-stats must be true for counts or diffs to be logged.
		return Boolean.parseBoolean(System.getProperty("show-all-stats")) || Boolean.parseBoolean(System.getProperty("show-" + type.toString().toLowerCase() + "-stats"));
	}

	/**
	 * Main analysis entry point
	 * @param arguments the arguments passed to the program (expect first one is pdom file name)
	 * @throws PDOMException 
	 * @throws AnalysisFailureException 
	 */
	public static void main(String[] arguments) throws PDOMException, AnalysisFailureException {
		// Level.parse accepts names such as FINE or INFO and throws IllegalArgumentException on
		// anything else; the default WARNING hides the info lines that report equal counts.
		LOGGER.setLevel(Level.parse(System.getProperty(LOG_LEVEL_PROPERTY_NAME, Level.WARNING.toString())));
		
		// With no arguments only the usage text is logged, listing every analysis type for the
		// show- and no- prefixes.
		if (arguments.length == 0)
			LOGGER.warning(new StringBuilder().append("Arguments : {pdom file name} (-D{property name}=true)*\n")
											  .append("Properties (set to true to enable) : \n")
											  .append("show-").append(Arrays.asList(Analyzer.AnalysisType.values())).append("-stats\n")
											  .append("no-").append(Arrays.asList(Analyzer.AnalysisType.values())).append("-stats\n")
											  .append(Arrays.asList(NO_XQH_STATS_PROPERTY_NAME, NO_INDEX_STATS_PROPERTY_NAME, NO_DOM_STATS_PROPERTY_NAME, SHOW_USING_PROPERTIES_FORMAT_PROPERTY_NAME)).toString());
		else {
			
			//Initialize log strings
			if(!SHOW_USING_PROPERTIES_FORMAT) {
				// Only without the properties format are the delimiters taken from properties,
				// with defaults giving {a=1, b=2}; otherwise the field values (empty, empty,
				// newline) stay and print one key=value per line.
				startMapString = System.getProperty("start-map");
				if (startMapString == null) {
					startMapString = "{";
				}
				endMapString = System.getProperty("end-map");
				if (endMapString == null) {
					endMapString = "}";
				}
				mapEntrySeparatorString = System.getProperty("map-entry-separator");
				if(mapEntrySeparatorString == null) {
					mapEntrySeparatorString = ", ";
				} else if("\\n".equals(mapEntrySeparatorString)) {
					// The two characters backslash and n, as typed on a command line, become a
					// real line break.
					mapEntrySeparatorString = "\n";
				}
			}
			
			// The first argument is a store file or a directory; arguments[1], if given, names a
			// configuration file read by getGenerationConfiguration.
			File sourceFile = new File(arguments[0]);
			final GenerationConfiguration iConf = getGenerationConfiguration(arguments);
			// Every .pdom file is analyzed with the same configuration object; an
			// AnalysisFailureException from one file leaves main and stops the loop, so later
			// files are not analyzed.
			if (sourceFile.isDirectory())
				for (File currentFile : Arrays.asList(sourceFile.listFiles())) {
					if (currentFile.getName().endsWith(".pdom"))
						analyze(currentFile, iConf);
				}
			else
				analyze(sourceFile, iConf);
		}
	}

	/**
	 * @param source reference map
	 * @param destination map compared to the reference map
	 * @return a string containing the entries that differ between both maps
	 */
	public static String toPrettyDiffString(Map<String, Counter> source, Map<String, Counter> destination) {
		// Both maps must iterate in ascending key order by String.compareTo, as sorted maps do,
		// because the entries are merged in a single pass: keys only in source get "<", keys only
		// in destination get ">".
		StringBuffer resultStringBuffer = new StringBuffer(startMapString);

		int diffsCount = 0;
		Iterator<Map.Entry<String, Counter>> sourceEntryIterator = source.entrySet().iterator();
		Iterator<Map.Entry<String, Counter>> destinationEntryIterator = destination.entrySet().iterator();
		Map.Entry<String, Counter> sourceEntry = null;
		if (sourceEntryIterator.hasNext())
			sourceEntry = sourceEntryIterator.next();
		Map.Entry<String, Counter> destinationEntry = null;
		if (destinationEntryIterator.hasNext())
			destinationEntry = destinationEntryIterator.next();

		// Trace with source {a=1, b=2} and destination {b=3, c=1}: the first inner loop emits
		// <a=1, the equal-key loop emits <b=2 and >b=3, and on the next outer pass the second loop
		// emits >c=1.
		while (sourceEntry != null || destinationEntry != null) {
			while (sourceEntry != null && (destinationEntry == null || sourceEntry.getKey().compareTo(destinationEntry.getKey()) < 0)) {
				diffsCount++;
				resultStringBuffer.append("<").append(sourceEntry.getKey()).append("=").append(sourceEntry.getValue());
				// Every entry, the last included, is followed by the separator, so the closing
				// delimiter comes after a trailing separator.
				resultStringBuffer.append(mapEntrySeparatorString);
				if (sourceEntryIterator.hasNext())
					sourceEntry = sourceEntryIterator.next();
				else
					sourceEntry = null;
			}
			while (destinationEntry != null && (sourceEntry == null || sourceEntry.getKey().compareTo(destinationEntry.getKey()) > 0)) {
				diffsCount++;
				resultStringBuffer.append(">").append(destinationEntry.getKey()).append("=").append(destinationEntry.getValue());
				resultStringBuffer.append(mapEntrySeparatorString);
				if (destinationEntryIterator.hasNext())
					destinationEntry = destinationEntryIterator.next();
				else
					destinationEntry = null;
			}
			// A shared key with unequal counters counts as one difference though it prints two
			// lines; equal counters print nothing, and both sides advance.
			while (sourceEntry != null && destinationEntry != null && sourceEntry.getKey().equals(destinationEntry.getKey())) {
				if (!sourceEntry.getValue().equals(destinationEntry.getValue())) { 
					diffsCount++;
					resultStringBuffer.append("<").append(sourceEntry.getKey()).append("=").append(sourceEntry.getValue());
					resultStringBuffer.append(mapEntrySeparatorString);
					resultStringBuffer.append(">").append(destinationEntry.getKey()).append("=").append(destinationEntry.getValue());
					resultStringBuffer.append(mapEntrySeparatorString);
				}
				if (sourceEntryIterator.hasNext())
					sourceEntry = sourceEntryIterator.next();
				else
					sourceEntry = null;
				if (destinationEntryIterator.hasNext())
					destinationEntry = destinationEntryIterator.next();
				else
					destinationEntry = null;
			}
		}

		// For the trace above, with default delimiters, this gives "{<a=1, <b=2, >b=3, >c=1,
		// }TOTAL: #3 entry differences".
		resultStringBuffer.append(endMapString + "TOTAL: #" + diffsCount + " entry differences \n");
		
		return resultStringBuffer.toString();
	}

	/**
	 * The counting analyzer is asked to count now, while the reference's counts are only read, so
	 * analyze(File) runs the reference pass for the same type first.
	 */
	private static void analyze(final Analyzer countingAnalyzer, final Analyzer referenceAnalyzer, final Analyzer.AnalysisType type) throws UnavailableDataException, PDOMException {
		if (isStatEnabled(type)) {
			LOGGER.info("Counting " + type + " (" + countingAnalyzer.getClass().getSimpleName() + ")..");
			countingAnalyzer.count(type); //delayed counting of type occurences in the PDocument
			
			Map<String, Counter> referenceCounts;
			if (referenceAnalyzer == null)
				referenceCounts = null;
			else
				referenceCounts = referenceAnalyzer.getCounts(type); //get refence analyzer computation result
			final Map<String, Counter> counts = countingAnalyzer.getCounts(type);
			// With no reference, counts are treated as differing so they are still printed when
			// shown.
			final boolean doCountsDiffer = referenceAnalyzer == null || !referenceCounts.equals(counts);

			//check statistics of the counting analyzer compared to reference analyzer
			if (referenceAnalyzer != null)
				if (doCountsDiffer) {
					final String iDifferenceMessage = type + " counts from " + referenceAnalyzer.getClass().getSimpleName() + " and " + countingAnalyzer.getClass().getSimpleName() + " are not equal";
					// With the throw flag set, the difference is queued in failures, which
					// analyze(File) must have created, and thrown only after the store is closed.
					if (THROW_EXCEPTION_ON_STAT_ERROR)
						failures.add(new AnalysisFailureException(iDifferenceMessage, referenceAnalyzer.getClass().getSimpleName(), referenceCounts, countingAnalyzer.getClass().getSimpleName(), counts,
								null));
					else
						LOGGER.warning(iDifferenceMessage);
				} else
					LOGGER.info(type + " counts from " + referenceAnalyzer.getClass().getSimpleName() + " and " + countingAnalyzer.getClass().getSimpleName() + " are equal");

			// Equal counts against a reference are never printed, and the throw flag suppresses
			// all printing, leaving the exception message to carry the diff.
			if (!THROW_EXCEPTION_ON_STAT_ERROR && isStatShown(type) && doCountsDiffer)
				if (referenceAnalyzer == null)
					LOGGER.info(countingAnalyzer.getClass().getSimpleName() + "-" + type + ":\n" + toPrettyString(counts));
				else
					LOGGER.warning(countingAnalyzer.getClass().getSimpleName() + "-" + type + ":\n" + toPrettyDiffString(referenceCounts, counts));
		}
	}

	private static void analyze(final File aSourceFile, final GenerationConfiguration iGenConfig) throws PDOMException, AnalysisFailureException {
		final PDOM pdom = new PDOM();
		// OPEN_AS_READ_ONLY makes the store open with read-write off; open-thread-safe is read
		// again for each file.
		iGenConfig.setReadWrite(!OPEN_AS_READ_ONLY);
		final boolean iThreadSafe = Boolean.parseBoolean(System.getProperty("open-thread-safe"));
		iGenConfig.setThreadSafe(iThreadSafe);
		final Document doc = pdom.open(aSourceFile, iGenConfig.getRuntimeConfiguration(), iGenConfig.getStorageConfiguration());
		// Everything from here to the finally runs after open, so the store is closed even when an
		// analysis throws.
		try {
		
		LOGGER.config("pdom:\n" + pdom.toString());
		LOGGER.config("configuration:\n" + pdom.getStorageConfiguration().toString());
		LOGGER.config("features:\n" + Arrays.asList((String[]) doc.getFeature(PDOMImplementation.PDOM_FEATURES_FEATURE_NAME, null)));
		
		Analyzer domAnalyzer = null;
		Analyzer indexAnalyzer = null;
		Analyzer xqhAnalyzer = null;
		final org.apache.lucene.analysis.Analyzer pdomRuntimeTextTokenizer = pdom.getRuntimeConfiguration().getTextAnalyzer();
		
		// A fresh list per file; failures only queue here, so every enabled statistic runs before
		// the file is judged.
		failures = new ArrayList<>(); //let's fail later
		
		// The DOM analyzer is the reference for every later comparison. With no-dom-stats it stays
		// null, and index counts are then only printed, not compared. The helper analyzer takes its
		// names and values from it, so its statistics are then skipped.
		if (!NO_DOM_STATS) {
			// All seven types are counted with no reference, so each one is printed only when
			// shown.
			domAnalyzer = new DomAnalyzer(doc);
			domAnalyzer.textTokenizer = pdomRuntimeTextTokenizer;
			analyze(domAnalyzer, null, Analyzer.AnalysisType.ELEMENT_NS_NAMES);
			analyze(domAnalyzer, null, Analyzer.AnalysisType.ATTR_NS_NAMES);
			analyze(domAnalyzer, null, Analyzer.AnalysisType.ATTR_VALUES);
			analyze(domAnalyzer, null, Analyzer.AnalysisType.NODE_PATHS);
			analyze(domAnalyzer, null, Analyzer.AnalysisType.PATHS);
			analyze(domAnalyzer, null, Analyzer.AnalysisType.TOKENS);
			analyze(domAnalyzer, null, Analyzer.AnalysisType.IDS);
		}
		
		// isIndexed governs names, attribute values and paths; ids and text tokens depend on the
		// separate flags below, and each block reuses the one index analyzer.
		if (pdom.getStorageConfiguration().isIndexed() && !NO_INDEX_STATS) {//indexed : attr&element names
			indexAnalyzer = getIndexAnalyzer(indexAnalyzer, doc, pdomRuntimeTextTokenizer);
			analyze(indexAnalyzer, domAnalyzer, Analyzer.AnalysisType.ELEMENT_NS_NAMES);
			analyze(indexAnalyzer, domAnalyzer, Analyzer.AnalysisType.ATTR_NS_NAMES);
			analyze(indexAnalyzer, domAnalyzer, Analyzer.AnalysisType.ATTR_VALUES);
			analyze(indexAnalyzer, domAnalyzer, Analyzer.AnalysisType.NODE_PATHS);
			analyze(indexAnalyzer, domAnalyzer, Analyzer.AnalysisType.PATHS);
		}
		
		// Ids are compared only when the store has the STR id index.
		if (((StorageConfiguration)pdom.getStorageConfiguration()).isSTRIdIndexed()&& !NO_INDEX_STATS) {//indexed : STR id
			indexAnalyzer = getIndexAnalyzer(indexAnalyzer, doc, pdomRuntimeTextTokenizer);
			analyze(indexAnalyzer, domAnalyzer, Analyzer.AnalysisType.IDS);
		}
		
		// The query-helper blocks need domAnalyzer because that analyzer is seeded with names and
		// values from its counts; ELEMENT_NS_NAMES is absent here because
		// getXMLQueryHelperAnalyzer runs it on creation.
		if (pdom.getStorageConfiguration().isIndexed()&& !NO_XQH_STATS && domAnalyzer != null) {//indexed : attr&element names
			xqhAnalyzer = getXMLQueryHelperAnalyzer(xqhAnalyzer, doc, domAnalyzer, pdomRuntimeTextTokenizer);
			analyze(xqhAnalyzer, domAnalyzer , Analyzer.AnalysisType.ATTR_NS_NAMES);
			analyze(xqhAnalyzer, domAnalyzer , Analyzer.AnalysisType.ATTR_VALUES);
			analyze(xqhAnalyzer, domAnalyzer , Analyzer.AnalysisType.NODE_PATHS);
			analyze(xqhAnalyzer, domAnalyzer , Analyzer.AnalysisType.PATHS);
		}
		
		if (((StorageConfiguration)pdom.getStorageConfiguration()).isSTRIdIndexed() && !NO_XQH_STATS && domAnalyzer != null) {//indexed : STR id
			xqhAnalyzer = getXMLQueryHelperAnalyzer(xqhAnalyzer, doc, domAnalyzer, pdomRuntimeTextTokenizer);
			analyze(xqhAnalyzer, domAnalyzer , Analyzer.AnalysisType.IDS);
		}
		
		// Full-text tokens are checked by whichever of the two analyzers is not switched off, each
		// against the DOM tokens.
		if (pdom.getStorageConfiguration().isFTIndexed()) {
			if(!NO_INDEX_STATS) {
				indexAnalyzer = getIndexAnalyzer(indexAnalyzer, doc, pdomRuntimeTextTokenizer);
				analyze(indexAnalyzer, domAnalyzer, Analyzer.AnalysisType.TOKENS);
			}
			if(!NO_XQH_STATS && domAnalyzer != null) {
				xqhAnalyzer = getXMLQueryHelperAnalyzer(xqhAnalyzer, doc, domAnalyzer, pdomRuntimeTextTokenizer);
				analyze(xqhAnalyzer,  domAnalyzer, Analyzer.AnalysisType.TOKENS);
			}
		}
		
		} finally {
		// Closing before the throw below means a failing file still releases its store.
		pdom.close();
		}
		
		if (!failures.isEmpty())
			throw new AnalysisFailureException("There were analysis failures", failures);
	}

	/**
	 * Configuration comes from the second argument, else the default-configuration-file property,
	 * else built-in defaults; a bad file surfaces as a PDOMException of cause USAGE.
	 */
	private static GenerationConfiguration getGenerationConfiguration(final String[] arguments) throws PDOMException {
		final File xConfFile;
		if (arguments.length > 1)
			xConfFile = new File(arguments[1]);
		else if (PrefixedProperties.getSystemProperty("default-configuration-file") != null)
			xConfFile = new File(PrefixedProperties.getSystemProperty("default-configuration-file"));
		else
			xConfFile = null;
		if (xConfFile != null) {
			try {
				return XConfigurationWrapper.getFromFile(xConfFile);
			} catch (final ConfigurationException e) {
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, e.getMessage(), e);
			}
		} else
			return ConfigurationFactory.createGenerationConfiguration();
	}

	/**
	 * The first call builds the analyzer from the storage context with the store's runtime text
	 * analyzer; later calls return the same object, so callers must keep the returned value.
	 */
	private static Analyzer getIndexAnalyzer(Analyzer currentIndexAnalyzer, Document doc, org.apache.lucene.analysis.Analyzer pdomRuntimeTextTokenizer) throws PDOMException {
		if (currentIndexAnalyzer == null) {
			currentIndexAnalyzer = new IndexAnalyzer(getStorage(doc).getContext());
			currentIndexAnalyzer.textTokenizer = pdomRuntimeTextTokenizer;
		}
		return currentIndexAnalyzer;
	}

	private static Storage getStorage(final Document doc) {
		// The persistent document behind the DOM is wrapped in a PTestDocumentImpl to reach the
		// storage feature; both casts throw ClassCastException on any other implementation.
		return (Storage) new PTestDocumentImpl((PDocumentImpl) doc.getFeature(PDOMImplementation.PERSISTENT_FEATURE, null)).getFeature(PDOMImplementation.PDOM_STORAGE_FEATURE, null);
	}

	private static Analyzer getXMLQueryHelperAnalyzer(Analyzer currentXqhAnalyzer, final Document doc, final Analyzer domAnalyzer, final org.apache.lucene.analysis.Analyzer pdomRuntimeTextTokenizer) throws UnavailableDataException,
			PDOMException {
		if (currentXqhAnalyzer == null) {
			// Order matters on creation: reference element names are set before ELEMENT_NS_NAMES
			// is counted and compared, and reference attribute values, from the DOM ATTR_VALUES
			// keys, are set before the caller requests ATTR_VALUES.
			currentXqhAnalyzer = new XmlQueryHelperAnalyzer(getStorage(doc).getContext().getXmlQueryHelper(), getStorage(doc).getContext().getNSNamesDictionary());
			currentXqhAnalyzer.textTokenizer = pdomRuntimeTextTokenizer;
			((XmlQueryHelperAnalyzer) currentXqhAnalyzer).setReferenceElementNSNames(domAnalyzer.getCounts(Analyzer.AnalysisType.ELEMENT_NS_NAMES).keySet());
			analyze(currentXqhAnalyzer, domAnalyzer, Analyzer.AnalysisType.ELEMENT_NS_NAMES);
			((XmlQueryHelperAnalyzer) currentXqhAnalyzer).setReferenceAttributeEscapedValues(domAnalyzer.getCounts(Analyzer.AnalysisType.ATTR_VALUES).keySet());
		}
		return currentXqhAnalyzer;
	}
	
	/**
	 * These defaults hold in properties format; otherwise main overwrites them.
	 * AnalysisFailureException.getMessage reads them as well, through toPrettyDiffString.
	 */
	static String startMapString = "";
	static String endMapString = "";
	static String mapEntrySeparatorString = "\n";
	
	/**
	 * @param source map to print
	 * @return a string containing the provided map count entries
	 */
	private static String toPrettyString(Map<String, Counter> source) {
		// Unlike the diff, no separator follows the last entry: with default delimiters {a=1, b=2}
		// prints "{a=1, b=2}#2 entries", and an empty map prints "{}#0 entries".
		StringBuffer resultStringBuffer = new StringBuffer(startMapString);
		
		int entriesCount = 0;
		Iterator<Map.Entry<String, Counter>> sourceEntryIterator = source.entrySet().iterator();
		while (sourceEntryIterator.hasNext()) {
			entriesCount++;
			Map.Entry<String, Counter> currentEntry = sourceEntryIterator.next();
			resultStringBuffer.append(currentEntry.getKey()).append("=").append(currentEntry.getValue());
			if(sourceEntryIterator.hasNext())
				resultStringBuffer.append(mapEntrySeparatorString);
		}
		resultStringBuffer.append(endMapString).append("#").append(entriesCount + " entries");
		
		return resultStringBuffer.toString();
	}
	/**
	 * Keeps every analysis from writing to the store.
	 */
	private static final boolean OPEN_AS_READ_ONLY = true;
	/**
	 * Reset for each file by analyze(File) and null before that, so the comparison overload must
	 * not add to it earlier.
	 */
	private static List<AnalysisFailureException> failures;
}
