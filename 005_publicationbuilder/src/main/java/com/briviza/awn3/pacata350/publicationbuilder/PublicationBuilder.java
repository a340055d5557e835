/*
 * Runs a command-line publication build. It reads a configuration XML named by the first argument,
 * validates it against an XSD found beside the code source location, and turns its values into a
 * properties file written under the configured temp directory. main drives a fixed order: argument
 * and logging setup, schema validation, data loading, thesaurus detection, a Start.xml version
 * check and then two Ant targets from the same build file. Data loading sets the static buildPath
 * and other fields that every later step reads. Between the two Ant runs, the copied metadata of
 * each manual under buildPath/dataTemp is rewritten so that each DU linked from a TDU gets its
 * applicability reduced through TDUApplicTools, and that manual's incoming-data property is
 * pointed at the copy. Most failures print an error and end the JVM through System.exit rather
 * than throwing.
 */
package com.briviza.awn3.pacata350.publicationbuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Publication Builder MAIN
 * 
 */
public class PublicationBuilder {

	// XSD schema name
	public static final String PUBLICATION_BUILDER_SCHEMA = "publication-builder.xsd";
	public static final String START_SCHEMA = "start-exch.xsd";

	/**
	 * File name read directly inside a data folder, both for the DTD version check and for
	 * locating the thesaurus component path.
	 */
	public static final String START_FILE = "Start.xml";

	// Default log4j properties file name
	public static final String LOG4J_PROPERTIES = "/log4j.properties";

	// Builder execution files
	public static final String BUILDER_BATCH_FILE = "build.bat";
	public static final String BUILDER_KSH_FILE = "build.ksh";
	/**
	 * Build file name, resolved under publication-builder/PARAMv3BUILDS below the execution path
	 * by launchAntProject.
	 */
	public static final String ANT_FILE = "build.xml";
	public static final String BUILDER_PROPERTY_FILE = "build.properties";

	// Resources folder
	public static final String RESOURCE_FOLDER = "/com/briviza/awn3/pacata350/publicationbuilder/resources/";

	// path to the paramv3build file
	public static final String DEFAULT_PROPERTIES_FILES = "publication-builder/PARAMv3BUILDS/paramv3build.properties";

	// XML tag name to retrieve components paths
	public static final String COMPONENT_PATH_TAG_NAME = "component-path";
	/**
	 * Parent element in Start.xml whose direct component-path children getThesaurusNameFile scans;
	 * only the first such element in the document is used.
	 */
	public static final String COMPONENTS_PATH_TAG_NAME = "components-path";

	/**
	 * Always placed directly inside buildPath, and the same path is written after data loading and
	 * handed to Ant as param_file, so the two must stay in step.
	 */
	public static final String GENERATED_PROPERTIES_FILES = "generated.paramv3build.properties";

	// default log file name
	public static final String DEFAULT_LOG_FILENAME = "default.log";

	// Path to conf file and log file
	private static String pathToConfFile;
	/**
	 * Set by checkArguments to either the second argument or default.log relative to the working
	 * directory; it is then published as the logfile.name system property for log4j.
	 */
	private static String pathToLogFile;

	// Global variable to log execution
	private static Logger logger;

	/**
	 * Settings template read from the execution path; only its in-memory DOM is edited, and the
	 * result is written as temp-publication.xml inside buildPath.
	 */
	private static String pathToPublicationFile;

	/**
	 * Values read from the configuration's key element by loadDatas; they are kept untrimmed here
	 * and trimmed where they are copied into properties or the publication DOM.
	 */
	private static String model;
	private static String customer;
	private static String revDate;
	private static String issueNumber;
	private static String titleSuffix;
	/**
	 * Directory holding the code source, computed first in main; the schema, default properties,
	 * Ant file and publication.xml are all resolved from it.
	 */
	private static String executionPath;
	/**
	 * Temp directory from the configuration's temp-dir element; it stays unset until loadDatas
	 * runs, so every method that builds paths from it must run after that.
	 */
	private static String buildPath;

	/**
	 * MAIN of application Publication Builder
	 *
	 */
	public static void main(String[] args) {
		// The code source path is wrapped in a URI so that getSchemeSpecificPart decodes escapes
		// such as %20 into real file-system characters.
		URI executionPathURI = null;
		try {
			executionPathURI = new URI(PublicationBuilder.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		// The parent of the jar or classes directory becomes executionPath, e.g. /opt/pb/pb.jar
		// gives /opt/pb.
		executionPath = new File(executionPathURI.getSchemeSpecificPart()).getParent();

		// Load Properties
		Properties paramProperties = loadProperties(
				executionPath + File.separator + DEFAULT_PROPERTIES_FILES);

		// The default properties are loaded before the argument check, so their error appears even
		// for a bad command line; nothing else runs when the arguments are rejected.
		if (checkArguments(args)) {

			// Logging is configured only after checkArguments has set pathToLogFile, because the
			// log4j setup publishes that path.
			initDefaultLog4JProperties();

			// Creation of the schema file
			File schemaPublicationBuilder = new File(
					executionPath + File.separator + PUBLICATION_BUILDER_SCHEMA);

			// Loading the schema XSD
			if (schemaPublicationBuilder.exists()) {
				// XSD loading
				Schema schemaStart = loadSchema(schemaPublicationBuilder.getPath());

				// Creation of the Document conforme to publication builder XSD
				Document configurationFile = parseXmlDom(pathToConfFile);

				// Validation of XML file against the XSD
				validateXml(schemaStart, configurationFile);

				// Loading data from the config file (publication builder XML
				// file) in order to create the build properties file
				loadDatas(configurationFile, paramProperties);

				// Thesaurus flags depend on the incoming.data.*.dir values set by loadDatas, which
				// has also set buildPath, used for the output path below.
				Properties paramPropertiesModified = setThesaurusPropertie(paramProperties);
				String pathToFile = buildPath + File.separator + GENERATED_PROPERTIES_FILES;
				// This file must exist before either Ant target runs, because launchAntProject
				// passes this same path as param_file.
				saveProperties(paramPropertiesModified, pathToFile);

				// get DTD data_version value from the properties to compare it
				// to initial
				// start.xml data version
				// Compare both values

				validateDTDVersion(paramPropertiesModified);

				// Prepare temporary directories to make modifications on TDU
				launchAntProject("-prepare-temp-directories-for-TDU-modification");

				// Reads and rewrites files under buildPath/dataTemp and re-saves the properties
				// file, so it sits after the first Ant target and before the final build, which
				// then reads the redirected data folders.
				modifyImpactedDUApplicabilities(paramPropertiesModified);

				// Launch the Ant building with the added properties.
				launchAntProject("APPLICATIONBUILDER");

			} else { // Error while loading the schema
				// No validation or build happens in this branch, and main simply returns.
				showError("The schema file doesn't exist : " + schemaPublicationBuilder.getPath());
			}
		}
	}

	/**
	 * validateDTDVersion()
	 */
	public static void validateDTDVersion(Properties paramProperties) {
		// Both versions come from the bundled default properties, as loadDatas does not set them;
		// a missing key gives null, which simply never equals the data version.
		String dtdVersion = paramProperties.getProperty("dtdVersion");
		String precedingDtdVersion = paramProperties.getProperty("precedingDtdVersion");

		// Start.xml is taken from the MMEL folder for unmerged data and from the merged folder
		// otherwise.
		String dataFolderPath = getDataFolderPath(paramProperties);
		String startFilePath = dataFolderPath + File.separator + START_FILE;

		String dataDTDVersion = getDataDTDVersion(startFilePath);

		checkDTDVersion(dataDTDVersion, dtdVersion, precedingDtdVersion);
	}

	/**
	 * getDataFolderPath()
	 */
	public static String getDataFolderPath(Properties paramProperties) {
		String dataFolderPath = "";
		String areDataMerged = paramProperties.getProperty("are.data.merged");
		// Only the literal false selects the MMEL folder; any other value, including a missing
		// key, selects the merged folder.
		if ("false".equals(areDataMerged)) {
			dataFolderPath = paramProperties.getProperty("incoming.data.mmel.dir");
		} else {
			dataFolderPath = paramProperties.getProperty("incoming.data.melcdl.dir");
		}
		return dataFolderPath;
	}

	/**
	 * Return the version of the DTD (start-exch.xsd) used to write the Start.xml file
	 * Extraction of the dtd version in the file, where the numero of the version is placed on the string .../DTD/AP3-START_EXCH-VERxx/EN...
	 *
	 * @param pathToStartFile
	 * @return Data DTD Version
	 */
	public static String getDataDTDVersion(String pathToStartFile) {

		// Read Start.xml file as a String object
		File startFile = new File(pathToStartFile);
		// Stays empty when no line matches or the file cannot be read; the empty string then fails
		// checkDTDVersion unless a configured version is also empty.
		String dataDTDVersion = "";
		BufferedReader startBr = null;
		try {
			FileInputStream startFis = new FileInputStream(startFile);
			InputStreamReader startIsr = new InputStreamReader(startFis);
			startBr = new BufferedReader(startIsr);
			String line;
			// matches needs the whole line, so the leading and trailing .* allow surrounding text;
			// the lazy group stops at the first //EN, e.g. a line containing START_EXCH-VER5.1//EN
			// yields 5.1.
			String regex = ".*START_EXCH-VER(.+?)//EN.*";
			while ((line = startBr.readLine()) != null) {
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(line);
				// Every line is scanned and the last matching line wins, so a later declaration
				// replaces an earlier one.
				if (matcher.matches()) {
					dataDTDVersion = matcher.group(1);
				}
			}

			// The reader is closed again in finally; closing an already closed BufferedReader has
			// no effect.
			startBr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (startBr != null) {
				try {
					startBr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return dataDTDVersion;

	}

	/**
	 * Check the version of the DTD used to write the Start.xml file in the data input 
	 * @param dataVersion
	 * @param dtdVersion
	 * @param precedingDtdVersion
	 */
	public static void checkDTDVersion(String dataVersion, String dtdVersion, String precedingDtdVersion) {

		// Accepts exactly the current or the preceding version as whole strings; dataVersion is
		// never null here because getDataDTDVersion returns an empty string on failure.
		if (dataVersion.equals(dtdVersion) || dataVersion.equals(precedingDtdVersion)) {
			System.out.println("Data DTD version " + dataVersion + " compliant with DTD N : " + dtdVersion + " or DTD N-1 : " + precedingDtdVersion);
		} else {
			showError("Wrong DTD version!");
			showError("Data DTD version " + dataVersion + " not compliant with DTD N : " + dtdVersion + " or DTD N-1 : " + precedingDtdVersion);
			// Exiting here means neither Ant target runs with data of an unaccepted version.
			System.exit(-1);
		}
	}

	/**
	 * modifyImpactedDUApplicabilities()
	 */
	public static void modifyImpactedDUApplicabilities(Properties paramProperties) {
		// Set by loadDatas, e.g. mmel,cdl,cdl3 for unmerged data or melcdl for merged data; each
		// name is upper-cased for the dataTemp paths, and updatePropertyFile lower-cases it again
		// for the property key.
		String manualListPresent = paramProperties.getProperty("manual.list.present");
		String[] manualTab = manualListPresent.split(",");
		System.out.println("test: " + manualTab);
		for (String manualName : manualTab) {
			manualName = manualName.toUpperCase();
			// Create an instance of the TDUApplicTools
			TDUApplicTools tduApplicTools = new TDUApplicTools();
			// The msn list of the manual is read once per manual and passed to every subtraction
			// for that manual.
			String completeAircraftTable = getAircraftTable(manualName);
			// Find all TDU within the manual metadata folder
			ArrayList duTDUList = getTDUList(manualName);
			System.out.println("List of TDU files in the manual " + manualName + " : " + duTDUList);

			// Tracks DUs already rewritten in this manual, so a DU reached from a second TDU is
			// rewritten again even when its current applicability equals that TDU's.
			ArrayList updatedDUList = new ArrayList();
			// Iterate over it
			for (Iterator<String> i = duTDUList.iterator(); i.hasNext();) {
				// Each entry is the code attribute of a TDU metadata file without the _mdata.xml
				// suffix, which getApplicabilities and getImpactedDUCode append.
				String tduFullCode = i.next();

				// Extract the TDU applicabilities
				String tduApplicabilities = getApplicabilities(tduFullCode, manualName);

				// Find impacted DUs
				String impactedDUCode = getImpactedDUCode(tduFullCode, manualName);
				// Iterate over the impacted DUs
				ArrayList allDUList = getImpactedDUList(impactedDUCode, manualName);
				// allDUList holds file names from the MU folder that start with the TDU's
				// linked-du-ident, so one linked code can match several metadata files, each
				// handled separately.
				for (Iterator<String> k = allDUList.iterator(); k.hasNext();) {
					String dUCode = k.next();
					// Extract the impacted DU applicabilities
					String impactedDUApplicabilities = getImpactedDUApplicabilities(dUCode, manualName);

					// Check if the TDU and the impacted DU are
					// applicable to the same aircraft, or if the DU was already updated
					if ((!tduApplicabilities.equals(impactedDUApplicabilities) && existsFile(dUCode, manualName)) || updatedDUList.contains(dUCode)) {
						// Compute the new DU applicability using the
						// substract function from TDUApplicTools class
						String newApplicabilities = tduApplicTools.substractApplic(tduApplicabilities, impactedDUApplicabilities, completeAircraftTable);

						// Substitute in the DU metadata file the old
						// applicabilities by the new
						substituteApplicabilities(dUCode, newApplicabilities, manualName);

						// Reached only after a successful rewrite, because
						// substituteApplicabilities ends the process on any failure.
						updatedDUList.add(dUCode);
					}
				}
			}
			// Once per manual, after all its TDUs, the manual's incoming-data property is
			// redirected to the dataTemp copy and the properties file is re-saved.
			updatePropertyFile(paramProperties, manualName);
		}
	}

	/**
	 * getImpactedDUList()
	 */
	public static ArrayList<String> getImpactedDUList(String impactedDUCode, String manualName) {
		ArrayList<String> impactedDUList = new ArrayList<String>();
		String metaDataPath = getMetadataFolder(manualName);
		File metaDataFile = new File(metaDataPath);
		// Precondition: the MU folder exists and is readable, since File.list returns null
		// otherwise; the names returned carry no directory part.
		String[] metaDataFileList = metaDataFile.list();
		for (int j = 0; j < metaDataFileList.length; j++) {
			// Prefix match on the raw file name: a code ABC selects both ABC_mdata.xml and
			// ABC1_mdata.xml.
			if (metaDataFileList[j].startsWith(impactedDUCode)) {
				impactedDUList.add(metaDataFileList[j]);
			}
		}
		return impactedDUList;
	}

	/**
	 * updatePropertyFile()
	 */
	public static void updatePropertyFile(Properties paramProperties, String manualName) {
		// For manual CDL3 this sets incoming.data.cdl3.dir to buildPath/dataTemp/CDL3; the
		// lower-cased key matches the names written by loadDatas.
		String propertyName = "incoming.data." + manualName.toLowerCase() + ".dir";
		String manualTempDir = "/dataTemp/" + manualName;
		String propertyValue = buildPath + manualTempDir;
		paramProperties.setProperty(propertyName, propertyValue);
		// Saved on every call, so the file on disk reflects each manual as soon as it has been
		// processed.
		saveProperties(paramProperties, buildPath + File.separator + GENERATED_PROPERTIES_FILES);
	}

	/**
	 * existsFile()
	 */
	public static boolean existsFile(String fileCode, String manualName) {
		boolean fileExists = false;
		String metaDataFolder = getMetadataFolder(manualName);
		File metaDataFile = new File(metaDataFolder + File.separator + fileCode);
		// A directory of the same name does not count; only a regular file makes the DU eligible
		// for rewriting.
		if (metaDataFile.exists() && metaDataFile.isFile()) {
			fileExists = true;
		}
		return fileExists;
	}

	/**
	 * substituteApplicabilities()
	 */
	public static void substituteApplicabilities(String fullCode, String newApplicabilities, String manualName) {
		// instance of a DocumentBuilderFactory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Use documentBuilderFactory to create the DOM tree
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Parsed here instead of through parseXmlDom, so each exception type below gets its
			// own message naming the file.
			Document doc = db.parse(getMetadataFolder(manualName) + File.separator + fullCode);

			// Only the first effact and the first aircraft-range in the whole document are used,
			// found by tag name at any depth.
			Node codeNode = getNodeConfigNodeValue(doc, "effact", false);
			Node oldAircraftRangeNode = getNodeConfigNodeValue(doc, "aircraft-range", false);
			// When the last element child of effact is all, that all element is the node replaced,
			// so an ALL applicability becomes an explicit aircraft-range.
			if (isApplicabilitiesAll(codeNode)) {
				oldAircraftRangeNode = getNodeConfigNodeValue(doc, "all", false);
			}

			Element newAircraftRangeElement = doc.createElement("aircraft-range");
			newAircraftRangeElement.appendChild(doc.createTextNode(newApplicabilities));
			// replaceChild needs the old node to be a direct child of effact; the new element is
			// named aircraft-range whichever node it replaces.
			codeNode.replaceChild(newAircraftRangeElement, oldAircraftRangeNode);

			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// A default Transformer performs an identity copy, writing the edited DOM back over
			// the same file it was read from.
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(getMetadataFolder(manualName) + File.separator + fullCode));
			transformer.transform(source, result);
			System.out.println("Modified : " + fullCode + " with new value : " + newApplicabilities);

		} catch (ParserConfigurationException e) {
			// Every failure ends the process with -1; files already rewritten for earlier DUs stay
			// as written.
			e.printStackTrace();
			showError("Error while creating the document builder : " + e.getMessage());
			System.exit(-1);
		} catch (SAXException e) {
			e.printStackTrace();
			showError("Error while parsing the document : " + getMetadataFolder(manualName) + File.separator + fullCode + " : " + e.getMessage());
			System.exit(-1);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			showError("Error while creating the transformer : " + e.getMessage());
			System.exit(-1);
		} catch (TransformerException e) {
			e.printStackTrace();
			showError("Error while modifying the file " + getMetadataFolder(manualName) + File.separator + fullCode + " : " + e.getMessage());
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
			showError("Error while opening the file " + getMetadataFolder(manualName) + File.separator + fullCode + " : " + e.getMessage());
			System.exit(-1);
		}
	}

	/**
	 * getFullCode()
	 */
	public static String getFullCode(String dUCode, String manualName) {
		// Returns the last name in the listing that starts with dUCode, or an empty string when
		// none does; File.list gives no guaranteed order.
		String fullCode = "";
		String metaDataPath = getMetadataFolder(manualName);
		File metaDataFile = new File(metaDataPath);
		String[] metaDataFileList = metaDataFile.list();
		for (int j = 0; j < metaDataFileList.length; j++) {
			if (metaDataFileList[j].startsWith(dUCode)) {
				fullCode = metaDataFileList[j];
			}
		}
		return fullCode;
	}

	/**
	 * getImpactedDUApplicabilities()
	 */
	public static String getImpactedDUApplicabilities(String dUCode, String manualName) {
		String impactedDUApplicabilities = "";
		String metaDataPath = getMetadataFolder(manualName);
		File metaDataFile = new File(metaDataPath);
		String[] metaDataFileList = metaDataFile.list();
		// When several names share the prefix the one listed last wins; with no match the empty
		// string is returned and then compared against the TDU value by the caller.
		for (int k = 0; k < metaDataFileList.length; k++) {
			if (metaDataFileList[k].startsWith(dUCode)) {
				String fullCode = metaDataFileList[k];
				impactedDUApplicabilities = getApplicabilities(fullCode, manualName);
			}
		}
		return impactedDUApplicabilities;
	}

	/**
	 * getApplicabilities()
	 */
	public static String getApplicabilities(String fullCode, String manualName) {
		String applicabilities = "";

		// Accepts a bare code or a full file name, e.g. ABC becomes ABC_mdata.xml while
		// ABC_mdata.xml is kept as is.
		if (!fullCode.endsWith("_mdata.xml")) {
			fullCode += "_mdata.xml";
		}
		String pathToFile = getMetadataFolder(manualName) + File.separator + fullCode;
		Document doc = parseXmlDom(pathToFile);

		// Precondition: the metadata file contains an effact element; the first one in the
		// document is used.
		Node effactNode = getNodeConfigNodeValue(doc, "effact", false);

		// ALL is the value handed to the subtraction for a file whose effact ends with an all
		// element.
		if (isApplicabilitiesAll(effactNode)) {
			applicabilities = "ALL";
		} else {
			// Text of the first direct aircraft-range child of effact; when there is no such child
			// the result is the string missing.
			applicabilities = getNodeConfigNodeValue(effactNode, "aircraft-range", false);
		}
		return applicabilities;
	}

	/**
	 * isApplicabilitiesAll()
	 */
	public static boolean isApplicabilitiesAll(Node node) {
		boolean allAplicabilities = false;
		NodeList childNodes = node.getChildNodes();
		String lastElementName = "";
		for (int i = 0; i < childNodes.getLength(); i++) {
			// Names starting with # belong to text, comment and CDATA nodes, so only element
			// children are considered.
			if (!childNodes.item(i).getNodeName().startsWith("#")) {
				lastElementName = childNodes.item(i).getNodeName();
			}
		}
		// Only the last element child decides: effact holding aircraft-range then all counts as
		// ALL, while all then aircraft-range does not.
		if ("all".equals(lastElementName)) {
			allAplicabilities = true;
		}
		return allAplicabilities;
	}

	/**
	 * getMetadataFolder()
	 */
	public static String getMetadataFolder(String manualName) {
		// For buildPath /tmp/b and manual MMEL this is /tmp/b/dataTemp/MMEL/DATA/MU on Unix.
		return buildPath + File.separator + "dataTemp" + File.separator + manualName + File.separator + "DATA" + File.separator + "MU";
	}

	/**
	 * Returns the identifier of the DU linked to the given DU metadata file
	 * 
	 * @return impactedDUCode
	 */
	public static String getImpactedDUCode(String fullCode, String manualName) {
		String impactedDUCode = "";
		String metaDataPath = getMetadataFolder(manualName);
		// Unlike getApplicabilities, the suffix is always appended, so fullCode must be a bare
		// code such as those returned by getTDUList.
		String pathToFile = metaDataPath + File.separator + fullCode + "_mdata.xml";
		Document doc = parseXmlDom(pathToFile);
		Element rootElement = doc.getDocumentElement();
		// get root element attribute "linked-du-ident"
		impactedDUCode = rootElement.getAttribute("linked-du-ident");
		return impactedDUCode;
	}

	/**
	 * getTDUList()
	 */
	public static ArrayList<String> getTDUList(String manualName) {
		ArrayList<String> duTDUList = new ArrayList<String>();
		String metaDataPath = getMetadataFolder(manualName);
		File metaDataFile = new File(metaDataPath);
		String[] metaDataFileList = metaDataFile.list();
		// Every entry of the MU folder is parsed as XML, and a file that fails to parse ends the
		// process through parseXmlDom.
		for (int j = 0; j < metaDataFileList.length; j++) {
			String pathToFile = metaDataPath + File.separator + metaDataFileList[j];
			Document doc = parseXmlDom(pathToFile);
			Element rootElement = doc.getDocumentElement();
			// A file counts only when tdu is exactly true and linked-du-ident is non-empty; absent
			// attributes read as empty strings and are excluded by both tests.
			if ("true".equals(rootElement.getAttribute("tdu")) && !"".equals(rootElement.getAttribute("linked-du-ident"))) {
				// The code attribute is stored rather than the file name, so later lookups expect
				// the file to be named code followed by _mdata.xml.
				String fullCode = getCode(doc);
				duTDUList.add(fullCode);
			}
		}
		return duTDUList;
	}

	/**
	 * getCode()
	 */
	public static String getCode(Document dom) {
		String code = "";
		Element rootElement = dom.getDocumentElement();
		// get root element attribute "code"
		code = rootElement.getAttribute("code");
		return code;
	}

	/**
	 * getAircraftTable()
	 */
	public static String getAircraftTable(String manualName) {
		String completeAircraftTable = "";
		// The DATA folder of the manual, one level above MU, holds the metadata file with the
		// aircraft list.
		String pathToMetaDataFolder = buildPath + File.separator + "dataTemp" + File.separator + manualName + File.separator + "DATA";
		String metaDataFileName = identifyMetadataFile(pathToMetaDataFolder);
		Document doc = parseXmlDom(pathToMetaDataFolder + File.separator + metaDataFileName);
		Element rootElement = doc.getDocumentElement();
		// get all attributes named "msn" in node "aircraft-item"
		NodeList msnNode = rootElement.getElementsByTagName("aircraft-item");
		for (int i = 0; i < msnNode.getLength(); i++) {
			Element msnElement = (Element) msnNode.item(i);
			// Builds space-separated values, e.g. items with msn 10, 20 and 30 give "10 20 30 "
			// before the trailing space is cut below.
			completeAircraftTable += msnElement.getAttribute("msn") + " ";
		}
		// The guard leaves an empty string unchanged when there are no aircraft items.
		if (completeAircraftTable.length() > 0) {
			completeAircraftTable = completeAircraftTable.substring(0, completeAircraftTable.length() - 1);
		}
		return completeAircraftTable;
	}

	/**
	 * identifyMetadataFile()
	 */
	public static String identifyMetadataFile(String pathToMetadataFolder) {
		String metaDataFileName = "";
		File metaDataFile = new File(pathToMetadataFolder);
		String[] metaDataFileList = metaDataFile.list();
		for (int j = 0; j < metaDataFileList.length; j++) {
			// With several names ending in _mdata.xml, the last in listing order is returned; with
			// none the result is an empty name.
			if (metaDataFileList[j].endsWith("_mdata.xml")) {
				metaDataFileName = metaDataFileList[j];
			}
		}
		return metaDataFileName;
	}

	/**
	 * Loads the properties in the specified properties file.
	 * 
	 * @param propertiesFilePath
	 *            the path to the properties file to load.
	 * @return properties.
	 */
	public static Properties loadProperties(String propertiesFilePath) {
		Properties properties = null;
		try {
			properties = new Properties();
			FileInputStream fis = new FileInputStream(propertiesFilePath);
			// Properties.load reads the stream as ISO 8859-1 and resolves backslash escapes.
			properties.load(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showError(propertiesFilePath + " " + e.getMessage());
			// On failure the caller receives null rather than an empty Properties object.
			properties = null;
		} catch (IOException e) {
			e.printStackTrace();
			showError(propertiesFilePath + " " + e.getMessage());
			properties = null;
		}
		return properties;
	}

	/**
	 * Saves the properties specified in the properties file.
	 * 
	 * @param properties
	 *            the properties to save.
	 * @param propertiesFilePath
	 *            the path to the properties file.
	 */
	public static void saveProperties(Properties properties, String propertiesFilePath) {
		try {
			FileOutputStream fos = new FileOutputStream(propertiesFilePath);
			// store writes the comment line and a timestamp line before the entries, escaping
			// characters outside ISO 8859-1 as unicode escapes.
			properties.store(fos, "generated properties.");
			fos.close();
		} catch (FileNotFoundException e) {
			// Write failures are only reported; the caller is not told and continues.
			showError(propertiesFilePath + " " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			showError(propertiesFilePath + " " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Copies configuration values into paramProperties and the static fields, then writes an
	 * edited copy of publication.xml into buildPath; the unmerged and merged data sections each
	 * set their own manual lists and folders.
	 */
	public static void loadDatas(Document configurationFileDOM, Properties paramProperties) {
		String titleSuffixTag = "title-suffix";

		// The first key element anywhere in the configuration is the parent of the fields below;
		// an empty required child ends the process, while an absent one yields the string missing.
		Node publicationNode = getNodeConfigNodeValue(configurationFileDOM, "key", true);
		customer = getNodeConfigNodeValue(publicationNode, "cus", true);
		revDate = getNodeConfigNodeValue(publicationNode, "rev-dates", true);
		model = getNodeConfigNodeValue(publicationNode, "publication-model", true);
		issueNumber = getNodeConfigNodeValue(publicationNode, "issue-number", true);

		// title-suffix : optional node.
		if (configurationFileDOM.getElementsByTagName(titleSuffixTag).item(0) != null) {
			titleSuffix = getNodeConfigNodeValue(publicationNode, "title-suffix", false);
		} else {
			titleSuffix = "";
		}

		paramProperties.setProperty("publication.cus", customer.trim());
		paramProperties.setProperty("publication.rev-date", revDate.trim());
		paramProperties.setProperty("publication.model", model.trim());
		paramProperties.setProperty("publication.version", issueNumber.trim());
		paramProperties.setProperty("publication.title.suffix", titleSuffix.trim());

		// Optional; an absent awn-install-dir gives an empty string here, unlike the missing
		// marker from the child lookup.
		String awnInstallDirVal = getConfigNodeValue(configurationFileDOM, "awn-install-dir", false);
		paramProperties.setProperty("awn.install", awnInstallDirVal);

		paramProperties.setProperty("project.dir", getProjectDir());

		// Document-level lookup that returns null when the element is absent, which is how the two
		// data layouts are told apart.
		Node nodeNotMergedData = getNodeConfigNodeValue(configurationFileDOM, "not-merged-data", false);
		if (nodeNotMergedData!=null) {

			String cdlDataPath = getNodeConfigNodeValue(nodeNotMergedData, "publication-cdl-dir", false);
			String mmelDataPath = getNodeConfigNodeValue(nodeNotMergedData, "publication-mmel-dir", false);
			// An absent child folder comes back as the text missing and is stored as such.
			paramProperties.setProperty("incoming.data.mmel.dir", mmelDataPath.trim());

			paramProperties.setProperty("incoming.data.cdl.dir", cdlDataPath.trim());

			// Starts with the two required manuals and grows as optional cdlN folders are found in
			// the loop below.
			paramProperties.setProperty("manual.list.present", "mmel,cdl");

			// add the optional cdl1..cdl49 directories present in the config file.
			for (int i = 1; i <= 49; i++) {
				// Probes children named publication-cdl1-dir through publication-cdl49-dir; the
				// missing marker returned by the child lookup is how absence is detected.
				String cdlPath = getNodeConfigNodeValue(nodeNotMergedData, "publication-cdl" + i + "-dir", false);

				if (!"missing".equals(cdlPath)) {
					paramProperties.setProperty("incoming.data.cdl" + i + ".dir", cdlPath.trim());

					// Appends to the current list, so with cdl2 and cdl7 present the value becomes
					// mmel,cdl,cdl2,cdl7.
					paramProperties.setProperty("manual.list.present", paramProperties.getProperty("manual.list.present", "defaultValue") + "," + "cdl" + i);

					// Each optional folder must hold a *_links.xml file directly under DATA; its
					// name prefix becomes incoming.data.cdlN.product.name.
					if (!checkIncomingData(paramProperties, "incoming.data.cdl" + i + ".product.name", cdlPath.trim())) {
						showError("No cdl" + i + " file found in " + cdlPath.trim() + File.separator + "DATA");
						System.exit(-1);
					}
				}
			}

			// manual.list always names all 51 possible manuals, whichever of them are present.
			paramProperties.setProperty("manual.list",
					"mmel," + "cdl," + "cdl1," + "cdl2," + "cdl3," + "cdl4," + "cdl5," + "cdl6," + "cdl7," + "cdl8," + "cdl9," + "cdl10," + "cdl11," + "cdl12," + "cdl13," + "cdl14," + "cdl15,"
							+ "cdl16," + "cdl17," + "cdl18," + "cdl19," + "cdl20," + "cdl21," + "cdl22," + "cdl23," + "cdl24," + "cdl25," + "cdl26," + "cdl27," + "cdl28," + "cdl29," + "cdl30,"
							+ "cdl31," + "cdl32," + "cdl33," + "cdl34," + "cdl35," + "cdl36," + "cdl37," + "cdl38," + "cdl39," + "cdl40," + "cdl41," + "cdl42," + "cdl43," + "cdl44," + "cdl45,"
							+ "cdl46," + "cdl47," + "cdl48," + "cdl49");

			// Set here and turned to true by the merged section when that also exists; having both
			// sections ends the process further down.
			paramProperties.setProperty("are.data.merged", "false");
			if (!checkIncomingData(paramProperties, "incoming.data.cdl.product.name", cdlDataPath.trim())) {
				showError("No cdl file found in " + cdlDataPath.trim() + File.separator + "DATA");
				System.exit(-1);
			}

			if (!checkIncomingData(paramProperties, "incoming.data.mmel.product.name", mmelDataPath.trim())) {
				showError("No mmel file found in " + mmelDataPath.trim() + File.separator + "DATA");
				System.exit(-1);
			}

			// The thesaurus.mmel value printed here comes from the bundled defaults, because
			// setThesaurusPropertie runs only after loadDatas returns.
			System.out.println("------------------------------ Not Merged Data parameters: ------------------------------");
			System.out.println("manual.list=" + paramProperties.getProperty("manual.list", "defaultValue") + " Expected value : 'mmel,cdl,cdl1,cdl2 ...'");
			System.out.println("manual.list.present=" + paramProperties.getProperty("manual.list.present", "defaultValue"));
			System.out.println("MMEL Data:");
			System.out.println("incoming.data.mmel.product.name=" + paramProperties.getProperty("incoming.data.mmel.product.name", "defaultValue") + " Expected value : 'MMEL product name'");
			System.out.println("incoming.data.mmel.dir=" + paramProperties.getProperty("incoming.data.mmel.dir", "defaultValue") + " Expected value : 'MMEL data location'");
			System.out.println("thesaurus.mmel=" + paramProperties.getProperty("thesaurus.mmel", "defaultValue") + " Expected value : 'true'");
			System.out.println("CDL Data:");
			System.out.println("incoming.data.cdl.product.name=" + paramProperties.getProperty("incoming.data.cdl.product.name", "defaultValue") + " Expected value : 'CDL product name'");
			System.out.println("incoming.data.cdl.dir=" + paramProperties.getProperty("incoming.data.cdl.dir", "defaultValue") + " Expected value : 'CDL data location'");
			System.out.println("------------------------------ Not Merged Data parameters: ------------------------------");
		}

		Node nodeMergedData = getNodeConfigNodeValue(configurationFileDOM, "merged-data", false);
		if (nodeMergedData!=null) {
			String nameMergedData = getNodeConfigNodeValue(nodeMergedData, "manual-name", false);
			String melCdlDataPath = getNodeConfigNodeValue(nodeMergedData, "publication-merged-dir", false);
			paramProperties.setProperty("are.data.merged", "true");
			paramProperties.setProperty("manual.name", nameMergedData.trim());
			paramProperties.setProperty("incoming.data.melcdl.dir", melCdlDataPath.trim());

			if (!checkIncomingData(paramProperties, "incoming.data.melcdl.product.name", melCdlDataPath.trim())) {
				showError("No melcdl file found in " + melCdlDataPath.trim() + File.separator + "DATA");
				System.exit(-1);
			}

			// Merged data replace both lists with the single manual melcdl, which
			// modifyImpactedDUApplicabilities then processes as MELCDL.
			paramProperties.setProperty("manual.list", "melcdl");
			paramProperties.setProperty("manual.list.present", "melcdl");
			System.out.println("------------------------------ Merged Data parameters: ------------------------------");
			System.out.println("manual.list=" + paramProperties.getProperty("manual.list", "defaultValue") + " Expected value : 'melcdl'");
			System.out.println("incoming.data.melcdl.product.name=" + paramProperties.getProperty("incoming.data.melcdl.product.name", "defaultValue") + " Expected value : 'name product mmel'");
			System.out.println("incoming.data.melcdl.dir=" + paramProperties.getProperty("incoming.data.melcdl.dir", "defaultValue") + " Expected value : 'name product melcdl'");
			System.out.println("------------------------------ Merged Data parameters: ------------------------------");
		}

		// Checked only after both sections have written their properties and printed their
		// summaries; with neither section, are.data.merged and the manual lists keep the bundled
		// default values.
		if (nodeNotMergedData!=null && nodeMergedData!=null) {
			showError("Node not-merged-data and merged-data are not allowed in the same file.");
			System.exit(-1);
		}

		// Required; getConfigNodeValue ends the process when awn-repository-dir is absent or
		// empty.
		paramProperties.setProperty("repository.dir", getConfigNodeValue(configurationFileDOM, "awn-repository-dir", true).trim());
		paramProperties.setProperty("license.path", getConfigNodeValue(configurationFileDOM, "license-path", false).trim());
		// buildPath must be set here, before the publication copy below is written and before any
		// later path is built from it.
		buildPath = getConfigNodeValue(configurationFileDOM, "temp-dir", true).trim();
		paramProperties.setProperty("build.path",
				getConfigNodeValue(configurationFileDOM, "temp-dir", true).trim());

		// Optional connection values become empty strings when their elements are absent.
		paramProperties.setProperty("server.url", getConfigNodeValue(configurationFileDOM, "url", false).trim());
		paramProperties.setProperty("login", getConfigNodeValue(configurationFileDOM, "login", false).trim());
		paramProperties.setProperty("password", getConfigNodeValue(configurationFileDOM, "password", false).trim());

		// Only presence matters and the element's content is ignored; absence leaves any default
		// dereference_publication value in place.
		if(existConfigNode(configurationFileDOM, "dereference-publication")){
			paramProperties.setProperty("dereference_publication", "true");
		}
		// For publication building, we use also parameters from the publication.xml file

		pathToPublicationFile = executionPath + File.separator + "publication-builder" + File.separator + "settings" + File.separator + "publication.xml";

		// The template is parsed fresh from the install tree on each run, so earlier edits never
		// accumulate in it.
		Document publicationDOM = parseXmlDom(pathToPublicationFile);

		// Set the values retrieved from config file in the publication parameters

		setPublicationAttribute(publicationDOM, publicationDOM.getElementsByTagName("key").item(0), "value", revDate.trim());

		// Positional: the first, third and fourth key elements in document order receive revDate,
		// customer and model, and the second is untouched, so the template's key order must stay
		// fixed.
		Node dmodeidentNode = publicationDOM.getElementsByTagName("key").item(2);
		setPublicationAttribute(publicationDOM, dmodeidentNode, "value", customer.trim());

		Node dmtypeNode = publicationDOM.getElementsByTagName("key").item(3);
		setPublicationAttribute(publicationDOM, dmtypeNode, "value", model);

		Node issueNumberNode = publicationDOM.getElementsByTagName("issue-number").item(0);
		// The text is wrapped in literal double quotes, e.g. issue number 3 becomes "3".
		issueNumberNode.setTextContent("\"" + issueNumber.trim() + "\"");

		publicationNode = publicationDOM.getElementsByTagName("title").item(0);

		// publication.title comes from the bundled properties, and a missing key shows as the text
		// null inside the quotes; titleSuffix is used untrimmed, so its surrounding whitespace
		// reaches the title.
		String titleConfig = paramProperties.getProperty("publication.title");
		publicationNode.setTextContent("\"" + titleConfig + " " + titleSuffix + "\"");

		// write the content into xml file
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			transformer = transformerFactory.newTransformer();

			DOMSource source = new DOMSource(publicationDOM);

			// The temp folder and its parents are created only when it does not exist yet; if
			// creation fails the process ends.
			if (new File(buildPath).exists() || new File(buildPath).mkdirs()) {
				StreamResult result = new StreamResult(new File(buildPath + File.separator + "temp-publication.xml"));
				transformer.transform(source, result);
			} else {
				showError("Error while creating temp folder");
				System.exit(-1);
			}
		} catch (Exception e) {
			// Any transformer or write failure ends the process with -1.
			showError(e.getMessage());
			System.exit(-1);
		}
	}

	public static boolean existConfigNode(Document configurationFileDOM, String nodeName) {
		boolean exist = false;
		// Matches the tag at any depth in the document.
		if(configurationFileDOM.getElementsByTagName(nodeName).item(0)!=null){
			exist = true;
		}
		return exist;
	}

	public static Properties setThesaurusPropertie(Properties properties) {

		// Anything other than the literal true counts as unmerged here.
		boolean areDataMerged =  "true".equals(properties.getProperty("are.data.merged"));

		// manage MMEL
		String valueMMdir = properties.getProperty("incoming.data.mmel.dir");
		// Each branch needs both its directory property and the matching layout, so merged runs
		// never get MMEL or CDL thesaurus keys.
		if (valueMMdir != null && !areDataMerged) {
			String thesaurusName = getThesaurusNameFile(valueMMdir);

			File thesaurusFile = new File(valueMMdir + File.separator + "DATA" + File.separator + thesaurusName);

			// The flag is true only when DATA/name is an existing regular file; an empty thesaurus
			// name points at DATA itself, a directory, and gives false.
			properties.setProperty("thesaurus.mmel", Boolean.toString(thesaurusFile.exists() && thesaurusFile.isFile()));
			properties.setProperty("thesaurus.mmel.name", thesaurusName);
		}

		String valueCdlDir = properties.getProperty("incoming.data.cdl.dir");
		if (valueCdlDir != null && !areDataMerged) {
			String thesaurusName = getThesaurusNameFile(valueCdlDir);
			File thesaurusFile = new File(valueCdlDir + File.separator + "DATA" + File.separator + thesaurusName);
			properties.setProperty("thesaurus.cdl", Boolean.toString(thesaurusFile.exists() && thesaurusFile.isFile()));
			properties.setProperty("thesaurus.cdl.name", thesaurusName);
		}

		String valueMeLCdlDir = properties.getProperty("incoming.data.melcdl.dir");
		if (valueMeLCdlDir != null && areDataMerged) {
			String thesaurusName = getThesaurusNameFile(valueMeLCdlDir);
			File thesaurusFile = new File(valueMeLCdlDir + File.separator + "DATA" + File.separator + thesaurusName);
			properties.setProperty("thesaurus.melcdl", Boolean.toString(thesaurusFile.exists() && thesaurusFile.isFile()));
			properties.setProperty("thesaurus.melcdl.name", thesaurusName);
		}

		// The same Properties instance is modified and returned, so main's two variables refer to
		// one object.
		return properties;
	}

	private static String getThesaurusNameFile(String dirMM) {

		// Start.xml sits directly in the data folder, not under DATA.
		Document document = parseXmlDom(dirMM + File.separator + START_FILE);
		// components-path is required; a missing or empty element ends the process.
		Node nodeComponentPaths = getNodeConfigNodeValue(document, COMPONENTS_PATH_TAG_NAME, true);

		NodeList nodeListComponentPath = nodeComponentPaths.getChildNodes();

		String ret = "";

		boolean found = false;

		// Only direct children are scanned, and the loop stops at the first component-path whose
		// type attribute is thesaurus.
		for (int i = 0; i < nodeListComponentPath.getLength() && !found; i++) {
			if (COMPONENT_PATH_TAG_NAME.equals(nodeListComponentPath.item(i).getNodeName())) {
				Element elem = (Element) nodeListComponentPath.item(i);
				if ("thesaurus".equals(elem.getAttribute("type"))) {
					String path = elem.getTextContent();
					// Keeps the text after the last forward slash, e.g. a/b/thes.xml gives
					// thes.xml; text without a slash is kept whole because lastIndexOf returns -1.
					ret = path.substring(path.lastIndexOf("/") + 1);
					found = true;
				}
			}
		}
		// An empty name is logged here when no thesaurus entry exists.
		showInfo("Thesaurus Name : " + ret);
		return ret;
	}

	/**
	 * check if at least a file _links.xml is present in the data input.
	 * 
	 * @param dataProperties
	 *            properties into which adding the product name property
	 * @param keyProperties
	 *            name of the property to set
	 * @param path
	 *            path to data input
	 * @return true if at least a file _links.xml is present.
	 */
	public static boolean checkIncomingData(Properties dataProperties, String keyProperties, String path) {
		boolean exists = false;
		// In Ant patterns a single * does not cross directory boundaries, so only files directly
		// inside DATA match.
		String[] includes = { "*_links.xml" };
		DirectoryScanner dirScanner = new DirectoryScanner();
		dirScanner.setIncludes(includes);
		dirScanner.setBasedir(path + File.separator + "DATA");
		dirScanner.setCaseSensitive(false);
		dirScanner.scan();
		String[] includedFiles = dirScanner.getIncludedFiles();
		if (includedFiles.length > 0) {
			// The product name is the first returned file's name up to _links.xml, e.g.
			// PROD_links.xml gives PROD; further matches are ignored.
			dataProperties.setProperty(keyProperties, includedFiles[0].substring(0, includedFiles[0].indexOf("_links.xml")));
			exists = true;
		}
		return exists;
	}

	// to extract the value from a sub-node, stop and exit if the nodeName is
	// empty.
	public static String getNodeConfigNodeValue(Node nodeParent, String nodeName, boolean stopWhenEmpty) {
		// Searches only direct children and returns the full text content of the first one whose
		// name matches, including text of nested elements.
		String elementName, nodeValue = null;
		NodeList listChild = nodeParent.getChildNodes();
		if ((listChild == null) && stopWhenEmpty) {
			showError("DEBUG1 The element name " + nodeName + " is not found");
			System.exit(-1);
		} else {
			for (int i = 0; i < listChild.getLength(); i++) {
				Node nodeTemp = listChild.item(i);
				elementName = nodeTemp.getNodeName();
				if (elementName.equals(nodeName)) {
					// Empty text ends the process only when stopWhenEmpty is set; otherwise an
					// empty string is returned.
					if (nodeTemp.getTextContent().isEmpty() && stopWhenEmpty) {
						showError("The element name " + nodeName + " is empty");
						System.exit(-1);
					} else {
						// Get the value of the config tag "
						nodeValue = nodeTemp.getTextContent();
						break; // we dont need to look more long
					}
				}
			}
		}
		// Absence is reported as the literal string missing, which callers such as the cdlN loop
		// test for; a real value of missing cannot be told apart.
		if (nodeValue == null) {
			nodeValue = "missing";
		}
		return nodeValue;
	}

	// to extract the element from a node, stop and exit if the nodeName is
	// empty.
	public static Node getNodeConfigNodeValue(Document document, String nodeName, boolean stopWhenEmpty) {
		// Takes the first element with that tag anywhere in the document, in document order.
		Node node = document.getElementsByTagName(nodeName).item(0);

		if (node != null) {
			if (node.getTextContent().isEmpty() && stopWhenEmpty) {
				showError("The element name " + nodeName + " is empty");
				System.exit(-1);
			}
		} else {
			if (stopWhenEmpty) {
				showError("The element name " + nodeName + " does not exist");
				System.exit(-1);
			}
		}

		// Returns null when the element is absent and stopWhenEmpty is false; loadDatas relies on
		// that null to tell the data layouts apart.
		return node;
	}

	// to extract the value from a node, stop and exit if the nodeName is empty.
	public static String getConfigNodeValue(Document document, String nodeName, boolean stopWhenEmpty) {
		// An absent optional element gives an empty string here, unlike the missing marker of the
		// child lookup.
		String nodeValue = "";

		Node node = document.getElementsByTagName(nodeName).item(0);

		if (node != null) {
			if (node.getTextContent().isEmpty() && stopWhenEmpty) {
				showError("The element name " + nodeName + " is empty");
				System.exit(-1);
			} else {
				nodeValue = node.getTextContent();
			}
		} else {
			if (stopWhenEmpty) {
				showError("The element name " + nodeName + " does not exist");
				System.exit(-1);
			}
		}

		return nodeValue;
	}

	public static void launchAntProject(String target) {
		// The build file comes from the install tree while param_file points into buildPath, so
		// loadDatas must already have set buildPath.
		String antFilePath = executionPath + File.separator + "publication-builder" + File.separator + "PARAMv3BUILDS" + File.separator + ANT_FILE;
		String propertiesFile = buildPath + File.separator + GENERATED_PROPERTIES_FILES;
		// This -D form is only shown in the log; the value reaches Ant through setProperty below.
		String paramFileProp = "-Dparam_file=" + propertiesFile;
		showInfo("Launching: " + antFilePath + " " + paramFileProp);
		File buildFile = new File(antFilePath);
		Project prj = new Project();
		DefaultLogger consoleLogger = new DefaultLogger();
		// The stream helper is started before the build and its errorCatched flag, checked
		// afterwards, decides whether the process exits; a BuildException by itself is only
		// reported.
		StdErrLog stdErrLog = new StdErrLog(logger);
		stdErrLog.catchStream();
		consoleLogger.setErrorPrintStream(System.err);
		consoleLogger.setOutputPrintStream(System.out);
		consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
		prj.addBuildListener(consoleLogger);
		try {
			// Listener events bracket the run: started first, then finished with null on success
			// or with the exception on failure.
			prj.fireBuildStarted();
			prj.init();
			ProjectHelper helper = ProjectHelper.getProjectHelper();
			prj.addReference("ant.projectHelper", helper);
			helper.parse(prj, buildFile);
			prj.setUserProperty("extLoggerName", "TestValue");
			// Set after parsing, so top-level tasks in build.xml, which Ant runs while parsing, do
			// not see param_file from this call.
			prj.setProperty("param_file", propertiesFile);
			prj.executeTarget(target);
			prj.fireBuildFinished(null);
		} catch (BuildException e) {
			prj.fireBuildFinished(e);
			showError(e.getMessage());
		}

		// Checked after the catch, so a build that finished but produced errors still ends the
		// process with -1.
		if (stdErrLog.errorCatched) {
			showError("===>Error in ANT !!!");
			System.exit(-1);
		}

		// Not reached when the process exits above; otherwise the stream is restored before the
		// next Ant run.
		stdErrLog.restoreDefaultStream();
	}

	/**
	 * Checks the command line arguments.
	 */
	public static boolean checkArguments(String[] args) {
		// Accepts one or two arguments: the configuration path and an optional log path,
		// defaulting to default.log in the working directory.
		File confFile = null;
		File logFile = null;
		boolean valide = false;

		// Check if the number of arguments is correct
		if (args.length != 1 && args.length != 2) {
			System.out.println("ERROR : Command line arguments are invalid, Please check the number of arguments.");

		} else {
			// Get the path to the Conf file
			confFile = new File(args[0]);

			// Get the path to the Log file.
			if (args.length == 2) {
				logFile = new File(args[1]);
			} else {
				logFile = new File(DEFAULT_LOG_FILENAME);
			}

			// Only existence is checked here; the configuration is parsed and validated later in
			// main.
			if (!confFile.exists()) {
				System.out.println("ERROR : The path to the configuration file is incorrect : " + confFile.getName() + " doesn't exist !");
			} else { // Confg file exists
				// An absent log file is created empty; failing to create it exits with status 1.
				if (!logFile.exists()) { // Generate a default log file
					try {
						logFile.createNewFile();
						System.out.println("INFO : " + logFile.getName() + " created");
					} catch (IOException e) {
						System.out.println("ERROR : Failed to create the log file," + "Please check the path to the log file, or the access rights linked to it");
						e.printStackTrace();
						System.exit(1);
					}
				}
				// We retune the path to the conf file and the log file
				pathToConfFile = confFile.getPath();
				// Both static paths are set only on success, and initDefaultLog4JProperties and
				// tryToLog read them afterwards.
				pathToLogFile = logFile.getPath();

				valide = true;
			}
		}
		return valide;
	}

	/**
	 * This method allow to create a new log file and to configure the log4j library to store the data's in this file.
	 */
	public static void initDefaultLog4JProperties() {
		Properties properties = null;
		// Looked up at the classpath root rather than beside the code source; without it logger
		// stays null and the show methods write only to standard output.
		InputStream inputStream = PublicationBuilder.class.getResourceAsStream(LOG4J_PROPERTIES);

		if (inputStream == null) {
			System.out.println("Warning properties file not loaded:" + LOG4J_PROPERTIES);
			return;
		}

		System.out.println("INFO : Creation of log file:" + pathToLogFile);
		// Set before configure so that ${logfile.name} references in the log4j properties resolve
		// to this path.
		System.setProperty("logfile.name", pathToLogFile); // shouldn't be very clean, from logs
		// configuration, using an appender name Logfile
		properties = new Properties();
		try {
			properties.load(inputStream);
			PropertyConfigurator.configure(properties);
			logger = Logger.getLogger(PublicationBuilder.class);

		} catch (IOException e) {
			System.out.print(e.getMessage());
			e.printStackTrace();
			tryToLog(e.getMessage());
			System.exit(1);
		} catch (NullPointerException e) {
			// A NullPointerException during configuration is reported but not fatal, and logger
			// then stays null.
			System.out.print(e.getMessage());
			e.printStackTrace();
			tryToLog(e.getMessage());
		}
	}

	/**
	 * Try to store the specified message in an error file.
	 * 
	 * @param message
	 *            the error message.
	 */
	public static void tryToLog(String message) {
		System.out.println("tryToLog:" + message);
		// Nothing is written before checkArguments has succeeded; the configuration path is tested
		// because it is set together with the log path.
		if (pathToConfFile == null) {
			return;
		}
		try {
			// Last error log file.
			FileWriter fileWriter = new FileWriter(new File(pathToLogFile));
			BufferedWriter out = new BufferedWriter(fileWriter);
			out.write(message);
			out.close();
		} catch (IOException e1) {
			// Dont care.
			e1.printStackTrace();
		}
	}

	/**
	 * Validates the specified XML document against the specified schema.
	 * 
	 * @param schema
	 *            the schema to use for validation.
	 * @param document
	 *            the document to validate.
	 */
	public static void validateXml(Schema schema, Document document) {
		try {
			// Any validation or I/O error is printed and exits with status 1; success is only
			// logged.
			javax.xml.validation.Validator validator = schema.newValidator();
			DOMSource domSource = new DOMSource(document);
			validator.validate(domSource);
			showInfo("Validation passed");
		} catch (Exception e) {
			showError(e.toString());
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Loads the XML Schema from the specified XSD file.
	 * 
	 * @param xsdSchemaFilePath
	 *            the file of the XSD schema to load.
	 * @return the loaded schema.
	 */
	public static Schema loadSchema(String xsdSchemaFilePath) {
		Schema schema = null;
		try {
			String language = XMLConstants.W3C_XML_SCHEMA_NS_URI;
			SchemaFactory factory = SchemaFactory.newInstance(language);
			// Building the schema from a File gives it a location, so relative includes and
			// imports in the XSD resolve against that file.
			schema = factory.newSchema(new File(xsdSchemaFilePath));
		} catch (Exception e) {
			showError(e.toString());
			e.printStackTrace();
			System.exit(1);
		}
		return schema;
	}

	/**
	 * Creates the DOM document from the specified XML file.
	 * 
	 * @param xmlFilePath
	 *            the path to the XML file.
	 * @return the loaded document.
	 */
	public static Document parseXmlDom(String xmlFilePath) {
		Document doc = null;
		try {
			// The default factory is not namespace aware, so tag-name lookups elsewhere match
			// element names exactly as written, prefixes included.
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuild = dbFactory.newDocumentBuilder();
			doc = dBuild.parse(new File(xmlFilePath));
		} catch (Exception e) {
			showError(e.toString());
			e.printStackTrace();
			// Callers never see null from a failed parse, because any failure exits with status 1.
			System.exit(1);
		}
		return doc;
	}

	/**
	 * set a Node Attribute in the publication file
	 */
	public static void setPublicationAttribute(Document document, Node parent, String attributeName, String value) {
		showInfo("attributeName : " + attributeName + " value : " + value);
		// Scans the element's attributes and sets the one with a matching name; when it is absent
		// nothing is added.
		for (int i = 0; i < parent.getAttributes().getLength(); i++) {
			Node node = parent.getAttributes().item(i);
			if (attributeName.equals(node.getNodeName())) {
				showInfo("set attribute to : " + value);
				node.setNodeValue(value.trim());
			}
		}
	}

	public static void showInfo(String m) {
		// Logs through log4j once it is configured and always echoes to standard output, so
		// messages from before setup still appear.
		if (logger != null) {
			logger.info(m);
		}
		System.out.println("INFO : " + m);
	}

	public static void showError(String m) {
		if (logger != null) {
			logger.error(m);
		}
		System.out.println("ERROR : " + m);
	}

	public static void showWarning(String m) {
		if (logger != null) {
			logger.warn(m);
		}
		System.out.println("WARN : " + m);
	}

	private static String getProjectDir() {
		StringBuffer sb = new StringBuffer();
		// Always joined with a forward slash, e.g. /opt/pb gives /opt/pb/publication-builder.
		sb.append(executionPath).append("/").append("publication-builder");
		return sb.toString();
	}

}
