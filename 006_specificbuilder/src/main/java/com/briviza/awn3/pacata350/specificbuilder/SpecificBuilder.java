/*
 * Command-line builder that reads an XML configuration file, checks it against an XSD found beside
 * the code location, copies its values into build properties and runs an Ant target with them.
 * main loads default properties first, then checks arguments and sets up logging. It then loads
 * the schema, parses and validates the file, fills the properties, writes them into the build
 * directory and launches Ant. Static state is filled in order: executionPath by main,
 * pathToConfFile and pathToLogFile by checkArguments, logger by initDefaultLog4JProperties, and
 * buildPath by loadDatas. launchAntProject and showInfo need all of these to be set first. Most
 * failures print an error and end the JVM with System.exit instead of throwing.
 */
package com.briviza.awn3.pacata350.specificbuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the main class of specific builder
 *
 */
public class SpecificBuilder {

    // XSD definition Standard Builder
    public static final String PUBLICATION_BUILDER_SCHEMA = "specific-publication-builder.xsd";
    /**
     * Used as a classpath-root resource by initDefaultLog4JProperties and under RESOURCE_FOLDER by
     * createLog4JProperyFile.
     */
    public static final String LOG4J_PROPERTIES = "log4j.properties";

    // PARAMv3 Builder Properties
    public static final String BUILDER_BATCH_FILE = "build.bat";
    public static final String BUILDER_KSH_FILE = "build.ksh";
    public static final String ANT_FILE = "build.xml";
    public static final String BUILDER_PROPERTY_FILE = "build.properties";
    /**
     * The leading slash makes getResourceAsStream resolve this from the classpath root rather than
     * relative to this class's package.
     */
    public static final String RESOURCE_FOLDER = "/com/briviza/awn3/pacata350/specificbuilder/resources/";

    /**
     * Resolved against executionPath; launchAntProject's build.xml sits in the same
     * publication-builder/PARAMv3BUILDS directory.
     */
    public static final String DEFAULT_PROPERTIES_FILES = "publication-builder/PARAMv3BUILDS/paramv3build.properties";
    /**
     * Written into buildPath by main and passed to Ant as param_file; both places must build the
     * same path.
     */
    public static final String GENERATED_PROPERTIES_FILES = "generated.paramv3build.properties";

    /**
     * Used when no log path is given; relative to the working directory, not to executionPath.
     */
    public static final String DEFAULT_LOG_FILENAME = "default.log";

    /**
     * Set by checkArguments only when the configuration file exists.
     */
    private static String pathToConfFile;
    private static String pathToLogFile;
    /**
     * Null until initDefaultLog4JProperties runs, which is why only showError checks it.
     */
    private static Logger logger;

    /**
     * Directory holding the jar or class folder, set at the start of main.
     */
    private static String executionPath;

    /**
     * Trimmed temp-dir value, set by loadDatas; saveProperties and launchAntProject in main rely
     * on it being set first.
     */
    private static String buildPath;

    /**
     * Expects one or two arguments: the configuration file and an optional log file.
     */
    public static void main(String[] args) {
        URI uri = null;
        try {
            // getLocation().getPath() is the jar file or class directory; getSchemeSpecificPart
            // decodes escapes, so "/opt/b%20x/sb.jar" gives parent "/opt/b x".
            uri = new URI(SpecificBuilder.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            // Without a URI the execution path cannot be derived, so the process stops here.
            System.exit(-1);
        }

        executionPath = new File(uri.getSchemeSpecificPart()).getParent();

        // Defaults are read before arguments are checked; null means loadProperties has already
        // reported the failure.
        Properties properties = loadProperties(executionPath + File.separator + DEFAULT_PROPERTIES_FILES);
        if (properties == null) {
            System.exit(1);
        }

        // On bad arguments checkArguments has already printed why, and main just returns.
        if (checkArguments(args)) {
            // Must run before anything that calls showInfo, which needs logger.
            initDefaultLog4JProperties();

            // Load XSD Schema
            File specificBuilderXsd = new File(executionPath + File.separator + PUBLICATION_BUILDER_SCHEMA);
            if (specificBuilderXsd.exists()) {
                // loadSchema, parseXmlDom and validateXml each exit on failure, so the following
                // steps never see a null schema or document.
                Schema schema = loadSchema(specificBuilderXsd.getPath());

                // Parse XML file and validate with xml file
                Document document = parseXmlDom(pathToConfFile);
                validateXml(schema, document);

                // Load datas in config file into PARAMV3 properties
                loadDatas(document, properties);
                // loadDatas must come first because it sets buildPath and creates that directory.
                saveProperties(properties, buildPath + File.separator + GENERATED_PROPERTIES_FILES);

                // Launch Standard Builder
                launchAntProject();
            } else {
                // A missing schema prints an error and main returns without building.
                showError("The schema file doesn't exist : " + specificBuilderXsd.getPath());
            }
        }
    }

    /**
     * This method is used to load properties into Properties object
     * 
     * @param pathToResource
     * @return properties object
     */
    public static Properties loadProperties(String pathToResource) {
        // Failures return null instead of throwing, and main checks for that.
        Properties properties = new Properties();
        try {
            // Read properties file
            FileInputStream stream = new FileInputStream(pathToResource);
            properties.load(stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showError(pathToResource + " " + e.getMessage());
            // Null tells the caller the file could not be read.
            properties = null;
        } catch (IOException e) {
            e.printStackTrace();
            showError(pathToResource + " " + e.getMessage());
            properties = null;
        }
        return properties;
    }

    /**
     * Save properties in properties file
     * 
     * @param properties
     * @param pathToPropertiesFile
     */
    public static void saveProperties(Properties properties, String pathToPropertiesFile) {
        try {
            FileOutputStream stream = new FileOutputStream(pathToPropertiesFile);
            // Writes in Properties format, with this comment line and a timestamp header; an
            // existing file is overwritten.
            properties.store(stream, "generated properties");
            stream.close();
        } catch (FileNotFoundException e) {
            showError(pathToPropertiesFile + " " + e.getMessage());
            e.printStackTrace();
            // Without the generated file the Ant build cannot run, so the process stops.
            System.exit(1);
        } catch (IOException e) {
            showError(pathToPropertiesFile + " " + e.getMessage());
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Load data in config file into properties
     * 
     * @param document Specific Builder config document
     * @param properties Builder properties that will be loaded
     */
    public static void loadDatas(Document document, Properties properties) {
        // Key
        Node key = getNodeConfigNodeValue(document, "key", true);

        // cus
        String cus = getNodeConfigNodeValue(key, "cus", true);
        // Each value is trimmed so surrounding whitespace from the XML does not end up in paths or
        // identifiers.
        properties.setProperty("publication.cus", cus.trim());

        // rev-date
        String revDate = getNodeConfigNodeValue(key, "rev-dates", true);
        // The element is named rev-dates, but the property key is publication.rev-date.
        properties.setProperty("publication.rev-date", revDate.trim());

        // pub-model
        String pubModel = getNodeConfigNodeValue(key, "publication-model", true);
        properties.setProperty("publication.model", pubModel.trim());

        // issue-number
        String pubVersion = getNodeConfigNodeValue(key, "issue-number", true);
        properties.setProperty("publication.version", pubVersion.trim());

        // dist-path
        String distPath = getConfigNodeValue(document, "repository-dir", true);
        properties.setProperty("repository.dir", distPath.trim());

        // temp-dir
        buildPath = getConfigNodeValue(document, "temp-dir", true);
        // Trimmed once here because buildPath is joined into several paths below and in main.
        buildPath = buildPath.trim();
        properties.setProperty("build.path", buildPath);

        // lsbm-target-hwid
        String targetHwId = getConfigNodeValue(document, "lsbm-target-hwid", true);
        properties.setProperty("lsbm.target.hwid", targetHwId.trim());

        // customization
        String customization = getConfigNodeValue(document, "customization", true);
        properties.setProperty("customization", customization.trim());

        // generation
        String generation = getConfigNodeValue(document, "generation", true);
        properties.setProperty("generation", generation.trim());

        // lsbm-arinc-mode
        String arincMode = getConfigNodeValue(document, "lsbm-arinc-mode", true);
        properties.setProperty("lsbm.arinc.mode", arincMode.trim());

        // Load PNR
        properties.setProperty("load.pnr.data", "");
        properties.setProperty("load.pnr.param", "");

        // lsbm-param-output
        properties.setProperty("lsbm.param.output", buildPath + File.separator + "lsbm-param-output");

        // lsbm-data-output
        properties.setProperty("lsbm.data.output", buildPath + File.separator + "lsbm-data-output");

        // load-output
        String loadOutput = getConfigNodeValue(document, "load-output", true);
        // The untrimmed loadOutput is kept in a local, and the load-pnr block below trims it again
        // before use.
        properties.setProperty("load.output", loadOutput.trim());

        // mandatory false makes these return null when absent; each is only used inside the branch
        // that confirms its element exists.
        Node secureLoadBT = getNodeConfigNodeValue(document, "secure-load-bt", false);
        Node secureLoadHT = getNodeConfigNodeValue(document, "secure-load-ht", false);

        // BT or HT
        if (document.getDocumentElement().getElementsByTagName("secure-load-bt").getLength() != 0) {
            // When both secure-load-bt and secure-load-ht exist, BT wins because it is tested
            // first.
            properties.setProperty("lsbm.secure.signMode", "BT");
            // BT secure-DPS
            String secureDPS = getNodeConfigNodeValue(secureLoadBT, "secure-DPS", false);
            // With mandatory false, the child lookup accepts empty text but still exits if the
            // child element is missing.
            properties.setProperty("lsbm.secure.dps", secureDPS.trim());
            // BT secure-certipath
            String secureCertipath = getNodeConfigNodeValue(secureLoadBT, "secure-certipath", false);
            properties.setProperty("lsbm.secure.certipath", secureCertipath.trim());
            // BT secure-password
            String securePassword = getNodeConfigNodeValue(secureLoadBT, "secure-password", false);
            properties.setProperty("lsbm.secure.password", securePassword.trim());
            // BT secure-output
            String secureOutput = getNodeConfigNodeValue(secureLoadBT, "secure-output", false);
            properties.setProperty("lsbm.secure.output", secureOutput.trim());
            // BT secure-userData
            String secureUserData = getNodeConfigNodeValue(secureLoadBT, "secure-userData", false);
            properties.setProperty("lsbm.secure.userdata", secureUserData.trim());

            // Set HT parameters empty
            properties.setProperty("lsbm.secure.certid", "");
            // Keys used only by HT mode are blanked so the generated file never carries HT values
            // from the defaults.
            properties.setProperty("lsbm.secure.pin", "");
        } else if (document.getDocumentElement().getElementsByTagName("secure-load-ht").getLength() != 0) {
            properties.setProperty("lsbm.secure.signMode", "HT");
            // HT secure-DPS
            String secureDPS = getNodeConfigNodeValue(secureLoadHT, "secure-DPS", false);
            properties.setProperty("lsbm.secure.dps", secureDPS.trim());
            // HT secure-output
            String secureOutput = getNodeConfigNodeValue(secureLoadHT, "secure-output", false);
            properties.setProperty("lsbm.secure.output", secureOutput.trim());
            // HT secure-userData
            String secureUserData = getNodeConfigNodeValue(secureLoadHT, "secure-userData", false);
            properties.setProperty("lsbm.secure.userdata", secureUserData.trim());
            // HT secure-certID
            String secureCertID = getNodeConfigNodeValue(secureLoadHT, "secure-certID", true);
            // certID and pin are mandatory, so HT mode exits when either one is empty.
            properties.setProperty("lsbm.secure.certid", secureCertID.trim());
            // HT secure-pin
            String securePin = getNodeConfigNodeValue(secureLoadHT, "secure-pin", true);
            // Stored as read, without trimming, unlike the other values.
            properties.setProperty("lsbm.secure.pin", securePin);

            // Set BT parameters empty
            properties.setProperty("lsbm.secure.password", "");
            // Keys used only by BT mode are blanked for the same reason.
            properties.setProperty("lsbm.secure.certipath", "");
        } else {
            // With no secure element, only this flag is added; any lsbm.secure.* values from the
            // defaults stay as they are.
            properties.setProperty("lsbm.secure.not.signature", "notSignature");
        }

        // Load PNR
        if (document.getDocumentElement().getElementsByTagName("load-pnr-data").getLength() != 0) {
            // LSBM loadPNR Datas
            String loadPNR = getConfigNodeValue(document, "load-pnr-data", true);
            properties.setProperty("load.pnr.data", loadPNR.trim());
            // Example: load-output "/out" and load-pnr-data "ABC" give "/out/ABC" on a Unix
            // separator. load-pnr-data takes precedence over load-pnr-param.
            loadOutput = loadOutput.trim() + File.separator + getConfigNodeValue(document, "load-pnr-data", true).trim();
            properties.setProperty("load.data.destination.path", loadOutput);
        } else if (document.getDocumentElement().getElementsByTagName("load-pnr-param").getLength() != 0) {
            // LSBM loadPNR Param
            String loadPNR = getConfigNodeValue(document, "load-pnr-param", true);
            properties.setProperty("load.pnr.param", loadPNR.trim());
            // Same joining as for load-pnr-data, but stored under the param destination key.
            loadOutput = loadOutput.trim() + File.separator + getConfigNodeValue(document, "load-pnr-param", true).trim();
            properties.setProperty("load.param.destination.path", loadOutput);
        }

        // temp directory
        if (!new File(buildPath).exists()) {
            // mkdirs also creates missing parents; this happens before main writes the generated
            // properties into the directory.
            if (!new File(buildPath).mkdirs()) {
                showError("Error while creating temp folder");
                System.exit(-1);
            }
        }

    }

    /**
     * The Node overload searches only direct children of parentNode and returns the first match's
     * text content. loadDatas reaches this overload by passing a Node, and the Document overload
     * by passing the document. A missing element always exits, even when mandatory is false;
     * mandatory only controls whether empty text is accepted.
     */
    public static String getNodeConfigNodeValue(Node parentNode, String nodeName, boolean mandatory) {
        String ret = null;

        NodeList nodeList = parentNode.getChildNodes();

        if (nodeList == null) {
            if (mandatory) {
                showError("The element name " + nodeName + " is not found");
                // The configuration parameters are mandatory : exit if problem
                System.exit(-1);
            }
        }

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            // Element nodes report their tag name here, while text and comment children report
            // "#text" or "#comment", so those never match an element name.
            if (node.getNodeName().equals(nodeName)) {
                // Found it
                if ((!node.getTextContent().isEmpty()) || (!mandatory)) {
                    ret = node.getTextContent();
                    break;
                } else {
                    showError("The element name " + nodeName + " is empty");
                    // The configuration parameters are mandatory : exit if problem
                    System.exit(-1);
                }

            }
        }

        // Reached when no child had the name; an empty mandatory match has already exited in the
        // loop.
        if ((ret == null)) {
            showError("The element name " + nodeName + " is not found");
            // The configuration parameters are mandatory : exit if problem
            System.exit(-1);
        }
        return ret;
    }

    /**
     * Not recursive
     * 
     * @param document
     *            document
     * @param nodeName
     *            name
     * @param mandatory
     *            mandatory
     * @return node
     */
    public static Node getNodeConfigNodeValue(Document document, String nodeName, boolean mandatory) {
        // getElementsByTagName searches every descendant in document order, and item(0) is the
        // first match or null.
        Node node = null;

        node = document.getElementsByTagName(nodeName).item(0);
        if (node != null) {
            // For an optional element, empty text is returned as is; for an absent optional
            // element the result is null.
            if ((node.getTextContent().isEmpty() && mandatory)) {
                showError("The element name " + nodeName + " is empty");
                // The configuration parameters are mandatory : exit if problem
                System.exit(-1);
            }
        } else {
            if (mandatory) {
                showError("The element name " + nodeName + " does not exist");
                // The configuration parameters are mandatory : exit if problem
                System.exit(-1);
            }
        }

        // May be null only when mandatory is false.
        return node;
    }

    /**
     * Same lookup as the Document overload of getNodeConfigNodeValue, but returns trimmed text,
     * with "" for an absent optional element.
     */
    public static String getConfigNodeValue(Document document, String nodeName, boolean mandatory) {
        String ret = "";

        Node node = document.getElementsByTagName(nodeName).item(0);
        if (node != null) {
            if (node.getTextContent().isEmpty() && mandatory) {
                showError("The element name " + nodeName + " is empty");
                // The configuration parameters are mandatory : exit if problem
                System.exit(-1);
            } else {
                ret = node.getTextContent();
            }
        } else {
            if (mandatory) {
                showError("The element name " + nodeName + " does not exist");
                // The configuration parameters are mandatory : exit if problem
                System.exit(-1);
            }
        }

        return ret.trim();
    }

    /**
     * Uses the same first-match, whole-document lookup without any mandatory handling.
     */
    public static boolean existConfigNode(Document document, String nodeName) {
        Node node = document.getElementsByTagName(nodeName).item(0);
        if (node != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the SPECIFICBUILDER target of the ant build file with the generated properties.
     */
    public static void launchAntProject() {

        // Example: executionPath "/opt/sb" gives
        // "/opt/sb/publication-builder/PARAMv3BUILDS/build.xml" on Unix.
        String antFile = executionPath + File.separator + "publication-builder" + File.separator + "PARAMv3BUILDS" + File.separator + ANT_FILE;
        // Must match the path saveProperties wrote to in main.
        String paramFile = buildPath + File.separator + GENERATED_PROPERTIES_FILES;

        showInfo("ant: " + antFile);
        showInfo("paramFile: " + paramFile);

        File buildFile = new File(antFile);
        Project antProject = new Project();

        DefaultLogger consoleLogger = new DefaultLogger();
        // StdErrLog saves the current streams and then replaces them. The console logger below is
        // given the replaced streams, so Ant console output reaches log4j.
        StdErrLog stdErrLog = new StdErrLog(logger);
        stdErrLog.catchStream();
        consoleLogger.setErrorPrintStream(System.err);
        consoleLogger.setOutputPrintStream(System.out);

        // MSG_INFO drops Ant's verbose and debug messages.
        consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
        antProject.addBuildListener(consoleLogger);
        try {
            antProject.fireBuildStarted();
            // init loads Ant's default tasks and types before the build file is parsed.
            antProject.init();

            ProjectHelper helper = ProjectHelper.getProjectHelper();
            // The helper is registered under this reference before parse so the build file can
            // find the helper that is parsing it.
            antProject.addReference("ant.projectHelper", helper);
            helper.parse(antProject, buildFile);

            // Set extLoggerName & param_file
            antProject.setUserProperty("extLoggerName", "TestValue");
            // Set after parsing, giving the build the location of the generated properties file.
            antProject.setProperty("param_file", paramFile);

            // Ant also runs the targets this one depends on, in dependency order.
            antProject.executeTarget("SPECIFICBUILDER");
            // Only reached on success; on a BuildException the error is shown and no
            // build-finished event is fired.
            antProject.fireBuildFinished(null);
        } catch (BuildException e) {
            showError(e.getMessage());
        }
        // Runs after the catch, so a BuildException still restores System.out and System.err.
        stdErrLog.restoreDefaultStream();
    }

    /**
     * Copies the bundled log4j.properties from RESOURCE_FOLDER to the working directory,
     * overwriting any existing file.
     */
    public static File createLog4JProperyFile() {
        File ret = new File("log4j.properties");
        InputStream is;

        try {
            System.out.println("INFO : Extract the log4j property file to " + ret.getPath());
            is = SpecificBuilder.class.getResourceAsStream(RESOURCE_FOLDER + LOG4J_PROPERTIES);
            OutputStream out = new FileOutputStream(ret);

            // read returns -1 at end of stream, which stops the loop. A missing resource gives a
            // null stream, whose NullPointerException the catch turns into exit 1.
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            is.close();
        } catch (Exception e) {
            System.out.println("ERROR : Error during creation of log4j property file");
            e.printStackTrace();
            System.exit(1);
        }
        return ret;
    }

    /**
     * This function is used to check if all arguments passed in command line are correct
     * 
     * @param args
     * @return boolean
     */
    public static boolean checkArguments(String[] args) {
        boolean ret = false;
        File inputConfigFile = null;
        File outputLogFile = null;

        // Check number of arguments
        if (args.length != 1 && args.length != 2) {
            System.out.println("ERROR : Command line arguments are invalid, Please check the number of arguments.");
        } else {
            // Check path of configuration file
            inputConfigFile = new File(args[0]);
            if (args.length == 2) {
                outputLogFile = new File(args[1]);
            } else {
                outputLogFile = new File(DEFAULT_LOG_FILENAME);
            }

            // if path is correct and log file does not exist, create it
            if (!inputConfigFile.exists()) {
                System.out
                        .println("ERROR : The path to the configuration file is incorrect : " + inputConfigFile.getName() + " doesn't exist !");
                ret = false;
            } else {
                if (!outputLogFile.exists()) {
                    try {
                        // createNewFile does not create parent directories; a missing parent
                        // raises IOException and the process exits.
                        outputLogFile.createNewFile();
                        System.out.println("INFO : " + outputLogFile.getName() + " created");
                    } catch (IOException e) {
                        System.out.println("ERROR : Failed to create the log file, "
                                + "Please check the path to the log file, or the access rights linked to it");
                        e.printStackTrace();
                        System.exit(1);
                    }
                }
                // These paths are stored only on success, so later steps never see partial
                // arguments.
                pathToConfFile = inputConfigFile.getPath();
                pathToLogFile = outputLogFile.getPath();
                ret = true;
            }
        }
        return ret;
    }

    public static void initDefaultLog4JProperties() {
        // Read log4j properties file
        InputStream inputProperties = SpecificBuilder.class.getResourceAsStream("/" + LOG4J_PROPERTIES);
        System.out.println("INFO : Creation of log file");
        // Set before configure so that a ${logfile.name} reference in the loaded configuration
        // resolves to the chosen log file.
        System.setProperty("logfile.name", pathToLogFile);

        Properties p = new Properties();

        try {
            // load properties and configure logger
            p.load(inputProperties);
            PropertyConfigurator.configure(p);
            logger = Logger.getLogger(SpecificBuilder.class);
        } catch (IOException e) {
            System.out.print(e.getMessage());
            e.printStackTrace();
            System.exit(1);
        } catch (NullPointerException e) {
            // Source property file doesn't exist
            e.printStackTrace();
            System.exit(1);
        }
    }

    public static void validateXml(Schema schema, Document document) {
        try {
            // Any validation error or I/O failure is reported and ends the process with exit 1.
            Validator validator = schema.newValidator();
            validator.validate(new DOMSource(document));
            showInfo("Validation passed");
        } catch (Exception ex) {
            showError(ex.toString());
            ex.printStackTrace();
            System.exit(1);
        }
    }

    public static Schema loadSchema(String path) {
        Schema ret = null;

        try {
            // Builds a W3C XML Schema factory; a missing or invalid XSD exits in the catch.
            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            ret = factory.newSchema(new File(path));
        } catch (Exception ex) {
            showError(ex.toString());
            ex.printStackTrace();
            System.exit(1);
        }

        return ret;
    }

    public static Document parseXmlDom(String path) {
        Document ret = null;
        DocumentBuilderFactory dbFactory;
        try {
            dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities of the configuration file
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // A parse error or unreadable file exits with 1, so callers never receive null.
            DocumentBuilder builder = dbFactory.newDocumentBuilder();
            ret = builder.parse(new File(path));
        } catch (Exception ex) {
            showError(ex.toString());
            ex.printStackTrace();
            System.exit(1);
        }
        return ret;
    }

    /**
     * showInfo and showWarning need logger, which only initDefaultLog4JProperties sets; before
     * that, showError writes to standard output only. Each message goes both to log4j and to
     * standard output.
     */
    public static void showInfo(String str) {
        logger.info(str);
        System.out.println("INFO : " + str);
    }

    public static void showError(String str) {
        if (logger != null) {
            logger.error(str);
        }
        System.out.println("ERROR : " + str);
    }

    public static void showWarning(String str) {
        logger.warn(str);
        System.out.println("WARN : " + str);
    }
}
