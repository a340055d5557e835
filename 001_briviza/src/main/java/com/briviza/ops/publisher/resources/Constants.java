package com.briviza.ops.publisher.resources;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Shared keys, file names and settings. Static fields are set in textual order when the class is
 * first loaded. The initialisers that read Resources run before the static block below, and the
 * package type set at the end runs after it. A parse failure in any of them surfaces as an
 * ExceptionInInitializerError on first use, and later uses in the same JVM get
 * NoClassDefFoundError.
 */
public class Constants {
    /**
     * Map used to store the CHG priority. Used when filtering the CHG list by priority.
     */
    public final static Map<String, Integer> CHG_PRIORITY_MAP = new HashMap<String, Integer>();
    public static final String ENV_DEBUG = "OPSC_DEBUG";
    /**
     * When this variable is set, its value replaces the whole compose path. No styles/compose/v6
     * suffix is added, so it must point straight at the stylesheet directory.
     */
    public static final String ENV_STYLESHEET_DEBUG_PATH = "OPSC_DEBUG_XSL_PATH";
    public static final String ENV_CLEAN_TMP = "OPSC_CLEAN_TMP";
    /**
     * The temp directory used to store files during render
     */
    public final static String TEMP_WORKING_DIR;
    /**
     * The OPSC namespace URI (used to retrieve sheet parameters)
     */
    public final static String OPSC_URI = "http://www.briviza.com/opscomposer";
    /**
     * graphics cache directory
     */
    public final static String GRAPHIC_CACHE_PATH;
    public final static String GRAPHIC_CACHE_FILE = ".cache";
    /**
     * The project directory to retrieve xsl resources
     */
    public final static String PROJECT_PATH;
    /**
     * xsl compose directory
     */
    public static String XSL_COMPOSE_PATH;
    /**
     * xsl extract directory
     */
    public final static String XSL_EXTRACT_PATH;
    /**
     * xsl rtf directory
     */
    public final static String XSL_RTF_PATH;
    /**
     * name of the sheet for the compose step of the LEDU
     */
    public final static String XSL_COMPOSE_LEDU_FILE = "manual_ledu.xsl";
    /**
     * name of the sheet for the compose step of the PLP
     */
    public final static String XSL_COMPOSE_PLP_FILE = "manual_plp.xsl";
    /**
     * name of the sheet for the compose step of the PSL (ABC/V1)
     */
    public final static String XSL_COMPOSE_PSL1_FILE = "manual_psl.xsl";
    /**
     * name of the sheet for the compose step of the GSOH
     */
	public final static String XSL_COMPOSE_GSOH_FILE = "manual_gsoh.xsl"; 
    /**
     * name of the sheet for the extract step for the MSN production
     */
    public final static String XSL_EXTRACT_MSN_PRODUCTION_FILE = "extract-msn-production.xsl";
    /**
     * name of the sheet for the extract step of the PLP structure
     */
    public final static String XSL_EXTRACT_STRUCTURE_FILE = "extract-structure.xsl";
    /**
     * name of the sheet for the extract step of the WPL id structure for the PSL (ABC/V1)
     */
    public final static String XSL_EXTRACT_PSL1_FILE = "extract-psl1.xsl";
    /**
     * name of the sheet for the extract step of the PLP page sequence (including RTF numbering)
     */
    public final static String XSL_EXTRACT_PAGE_SEQUENCE_FILE = "extract-page-sequence.xsl";
    /**
     * name of the sheet for the extract step of the RTF id mark
     */
    public final static String XSL_EXTRACT_RTF_MARK_FILE = "extract-rtf-mark.xsl";
    /**
     * name of the sheet for the rtf step
     */
    public final static String XSL_RTF_DOCUMENT_FILE = "document.xsl";
    /**
     * key for input parameters: EXCHANGE_VERSION y (Exchange version for output tblOutputResult table) <<parameters />>
     */
    public static final String INPUT_PARAMETERS_EXCHANGE_VERSION = "EXCHANGE_VERSION";
    /**
     * key for input parameters: TRACE
     */
    public static final String INPUT_PARAMETERS_TRACE = "TRACE";
    /**
     * key for input parameters: MANUAL_TYPE
     */
    public static final String INPUT_PARAMETERS_MANUAL_TYPE = "MANUAL_TYPE";
    /**
     * key for input parameters: EFF_TYPE
     */
    public static final String INPUT_PARAMETERS_EFF_TYPE = "EFF_TYPE";
    /**
     * key for input parameters: CUS_LOGO
     */
    public static final String INPUT_PARAMETERS_CUS_LOGO = "CUS_LOGO";
    /**
     * key for input parameters: REV_TYPE
     */
    public static final String INPUT_PARAMETERS_REV_TYPE = "REV_TYPE";
    /**
     * key for input parameters: OUTPUT_PATH
     */
    public static final String INPUT_PARAMETERS_OUTPUT_PATH = "OUTPUT_PATH";
    /**
     * key for input parameters: INPUT_PATH the full path to the manual structure root
     * /cms/some_name/ (not just some_name/structure.xml)
     */
    public static final String INPUT_PARAMETERS_INPUT_PATH = "INPUT_PATH";
    /**
     * key for input parameters: COCKPIT y (Cockpit view allowed)
     */
    public static final String INPUT_PARAMETERS_COCKPIT = "COCKPIT";
    /**
     * key for input parameters: EXTERNAL_LINK y/n (Manage external links)
     */
    public static final String INPUT_PARAMETERS_EXTERNAL_LINK = "EXTERNAL_LINK";
    /**
     * key for input parameters: LAYER_FILTER n (Semicolon separated list of filtered layers)
     */
    public static final String INPUT_PARAMETERS_LAYER_FILTER = "LAYER_FILTER";
    /**
     * key for input parameters: EFF_FILTER comma separated list of filtered effectivities
     */
    public static final String INPUT_PARAMETERS_EFF_FILTER = "EFF_FILTER";
    /**
     * key for input parameters: DO_MANAGEMENT DO management
     */
    public static final String INPUT_PARAMETERS_DO_MANAGEMENT = "DO_MANAGEMENT";
    /**
     * key for input parameters: PDF_FULL_NAME the complete output file name for the PDF full render (target manual). If
     * not defined, no pdf full is produced (*.pdf)
     */
    public static final String INPUT_PARAMETERS_PDF_FULL_NAME = "PDF_FULL_NAME";
    /**
     * key for input parameters: PARAMETERS_PAPER_FULL_NAME the complete output file name for the paper full render
     * (target manual). If not defined, no paper full is produced (*.odt)
     */
    public static final String INPUT_PARAMETERS_PAPER_FULL_NAME = "PAPER_FULL_NAME";
    /**
     * key for input parameters: PARAMETERS_PAPER_INCR_NAME the complete output file name for the paper incremental
     * render (target manual). If not defined, no paper inc is produced (*.odt)
     */
    public static final String INPUT_PARAMETERS_PAPER_INCR_NAME = "PAPER_INCR_NAME";
    /**
     * key for input parameters: NON_LINEAR_DU_FILTER a file that contains a list of DU Ids (format non_linear_du.###)
     */
    public static final String INPUT_PARAMETERS_NON_LIN_DU_FILTER = "NON_LINEAR_DU_FILTER";
    /**
     * key for input parameters: NO_EFFACT_DU_FILTER a file that contains a list of DU Ids
     */
    public static final String INPUT_PARAMETERS_NO_EFFACT_DU_FILTER = "NO_EFFACT_DU_FILTER";
    /**
     * key for input parameters: LIMINARY_PAGES Y if liminary pages should be rendered
     */
    public static final String INPUT_PARAMETERS_LIMINARY_PAGES = "LIMINARY_PAGES";
    /**
     * key for input parameters: RTF_FULL_NAME The rtf output file name.
     */
    public static final String INPUT_PARAMETERS_RTF_FULL_NAME = "RTF_FULL_NAME";
    /**
     * key for input parameters: AUTOGENERATED_LANG to enforce lang for autogenerated content: [EN, FR]
     */
    public static final String INPUT_PARAMETERS_AUTOGENERATED_LANG = "AUTOGENERATED_LANG";
    /**
     * key for input parameters: REVISION_MARKING
     */
    public static final String INPUT_PARAMETERS_REVISION_MARKING = "REVISION_MARKING";
    /**
     * key for input parameters: COLOR_MODE Page color mode [B&W, COLOR, FULL]
     */
    public static final String INPUT_PARAMETERS_COLOR_MODE = "COLOR_MODE";
    /**
     * key for input parameters: PAGE_MODE Landscape used [true/false]
     */
    public static final String INPUT_PARAMETERS_PAGE_MODE = "PAGE_MODE";
    /**
     * key for input parameters: GENERATE_LEDU_PDF will the LEDU be generated on pdf
     */
    public static final String INPUT_PARAMETERS_GENERATE_LEDU_PDF = "GENERATE_LEDU_PDF";
    /**
     * key for input parameters: GENERATE_LEDU_PAPER will the LEDU be generated on paper
     */
    public static final String INPUT_PARAMETERS_GENERATE_LEDU_PAPER = "GENERATE_LEDU_PAPER";
    /**
     * key for input parameters：DOC_ORIGIN reference doc origin
     */
    public static final String INPUT_PARAMETERS_DOC_ORIGIN = "DOC_ORIGIN";
    /**
     * key for input parameters：split pdf
     */
    public static final String INPUT_PARAMETERS_SPLIT_PDF = "SPLIT_PDF";
    /**
     * key for input parameters：input type
     */
    public static final String INPUT_PARAMETERS_INPUT_TYPE = "INPUT_TYPE";
    /**
     * key for input parameters：set MSN range incrementally
     */
    public static final String INPUT_PARAMETERS_MSN_NO_INCR = "MSN_NO_INCR";
    /**
     * key for input parameters：identification strip−> show/hide identification strip on top of each illustrations
     */
    public static final String INPUT_PARAMETERS_ID_STRIP_IDENT = "ID_STRIP_IDENT";
    /**
     * key for inout parameters: Filter Criterial
     */
    public static final String INPUT_PARAMETERS_ID_STRIP_CRITERIA = "ID_STRIP_CRITERIA";
    /**
     * key for inout parameters: Illus Effectivity
     */
    public static final String INPUT_PARAMETERS_ID_STRIP_EFFECT = "ID_STRIP_EFFECT";
    /**
     * key for inout parameters: OPTIMIZE_EFFECT
     */
    public static final String INPUT_PARAMETERS_OPTIMIZE_EFFECT = "OPTIMIZE_EFFECT";
    /***
     * key for inout parameters: manufacturer logo to display
     */
    public static final String INPUT_PARAMETERS_MFR_LOGO = "MFR_LOGO";
    /***
     * key for inout parameters: path of a custom xslt to be imported into the compositing stylesheet
     */
    public static final String INPUT_PARAMETERS_EXT_XSL_PATH = "EXT_XSL_PATH";
    public static final String INPUT_PARAMETERS_LIMINARY_NOT_IN_LESS = "LIMINARY_NOT_IN_LESS";
    public static final String INPUT_PARAMETERS_HIGH_LEVEL_BOOKMARK = "HIGH_LEVEL_BOOKMARK";
    public static final String INPUT_PARAMETERS_DELETED_MSN = "DELETED_MSN";
    public static final String INPUT_PARAMETERS_GENERATE_TRL = "GENERATE_TRL";
    public static final String INPUT_PARAMETERS_GENERATE_AAT = "GENERATE_AAT";
    public static final String INPUT_PARAMETERS_GENERATE_LETDU = "GENERATE_LETDU";
    public static final String INPUT_PARAMETERS_GENERATE_LEOEB = "GENERATE_LEOEB";
    public static final String INPUT_PARAMETERS_GENERATE_LELMB = "GENERATE_LELMB";
    public static final String INPUT_PARAMETERS_GENERATE_LOM = "GENERATE_LOM";
    public static final String INPUT_PARAMETERS_GDU_ISO_EFFECTIVITY = "GDU_ISO_EFFECT";
    public static final String INPUT_PARAMETERS_AUTO_NUMBERING = "AUTO_NUMBERING";
    public static final String INPUT_PARAMETERS_TMP_DIR_PROD_ID = "TMP_DIR_PROD_ID";
    public static final String INPUT_PARAMETERS_PDF_OPTIM = "PDF_OPTIM";
    /**
     * key for input parameters: PACK ISSUE DISPLAY FORMAT
     */
    public static final String INPUT_PARAMETERS_PACK_ISSUE_DISPLAY_FORMAT = "PACK_ISSUE_DISPLAY_FORMAT";
    public static final String INPUT_PARAMETERS_GTRL_REVDATE = "GTRL_REVDATE";
    public static final String INPUT_PARAMETERS_GTRL_PREV_REVDATE = "GTRL_PREV_REVDATE";
    public static final String INPUT_PARAMETERS_GTRL_MAJOR_EVENT = "GTRL_MAJOREVENT";

    public static final String INPUT_PARAMETERS_LAYOUT = "LAYOUT";

    /**
     * REGEXP_DATE_FORMAT = yyyy-MM-dd'T'HH:mm:ss
     */
    public static final String REGEXP_DATE_FORMAT = "((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])T([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]";
    public static final String INPUT_PARAMETERS_EXPECTED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static String DEFAULT_GENERATE = "default";
    public static String DEFAULT_EFFECTIVITY = "ALL";
    public static String DEFAULT_ID_STRIP = "default";
    public static final String START_XML = "Start.xml";
    // ACN and range separators
    public static String ACN_SEPARATOR = ", ";
    public static String RANGE_SEPARATOR = "-";
    /**
     * Default number of LEP entries on first page of LEP
     */
    public static int LEP_ENTRY_ON_FIRST_PAGE = 40;
    /**
     * Default number of LEP entries on the following pages of LEP
     */
    public static int LEP_ENTRY_ON_REST_PAGE = 42;
    //输入流路径
    public static String EID_FILEPATH = "PUBLISH_EID_FILEPATH";
    public static String BOOK_FILEPATH = "PUBLISH_BOOK_FILEPATH";
    public static String MSN_FILEPATH = "PUBLISH_MSN_FILEPATH";
    public static String A4PAGERANGES_FILEPATH = "PUBLISH_A4PAGERANGES_FILEPATH";
    /**
     * GDF home environment variable
     */
    public final static String ENV_GDF_ID = "GDF_HOME";
    /**
     * Graphics cache resolution
     */
    public final static int RESOLUTION = Integer.parseInt(Resources.getString("OpsComposer.graphic.cache.resolution"));
    /**
     * Graphics cache mode
     */
    public final static int GRAPHIC_MODE = Integer.parseInt(Resources.getString("OpsComposer.graphic.cache.mode"));
    /**
     * Max of thread allocated during render job when available
     */
    public final static int THREAD_MAX = Integer.parseInt(Resources.getString("OpsComposer.thread.max"));
    /**
     * Indirect Level
     */
    public final static int RENDER_INDIRECT_LEVEL = Integer
            .parseInt(Resources.getString("OpsComposer.render.indirect.level"));
    // Render piece together ?
    public final static String RENDER_TOGETHER = Resources.getString("OpsComposer.render.together");
    /**
     * Only a case-insensitive "true" enables this flag. Any other text, including null, leaves it
     * false.
     */
    public final static boolean RENDER_PAPER_FULL_BOOKMARK = "true".equalsIgnoreCase(Resources
            .getString("OpsComposer.render.paper.full.bookmark"));
    /**
     * Same strict test as the full bookmark flag above.
     */
    public final static boolean RENDER_PAPER_INCR_BOOKMARK = "true".equalsIgnoreCase(Resources
            .getString("OpsComposer.render.paper.incr.bookmark"));
    /**
     * Linearization subfile limits
     */
    public final static int RENDER_LINEARIZATION_SPLIT = Integer.parseInt(Resources
            .getString("OpsComposer.render.linearization.split"));
    /**
     * Parsed once at load time. A value that is not a plain decimal int stops the class from
     * initialising, as with the other numeric settings here.
     */
    public final static int RENDER_INTERMEDIATE_POOLSIZE = Integer.parseInt(Resources
            .getString("OpsComposer.render.intermediate.poolsize"));
    /**
     * Graphics cache lock file name
     */
    public final static String GRAPHIC_CACHE_LOCK = "lock";
    public final static long GRAPHIC_CACHE_TIMEOUT = 60000;
    public final static long COPY_SIZE_THRESHOLD = Long.parseLong(Resources.getString("OpsComposer.copy.channelthreshold"));
    /**
     * The resource value is multiplied by 1000, so a value of 30 gives 30000, which reads as
     * seconds turned into milliseconds.
     */
    public final static long COPY_TIMEOUT = Long.parseLong(Resources.getString("OpsComposer.copy.timeout")) * 1000L;
    public final static boolean DUMP_GRAPIC_CACHE_IN_FILE = "true".equalsIgnoreCase(Resources.getString("OpsComposer.graphic.cache.use.dump.file"));
    /**
     * DO properties files
     */
    public final static String DO_PROPERTIES_RESOURCE_PATH = "com/briviza/ops/publisher/resources/DO.properties";
    public final static String DO_STRUCTURAL_ELEMENT_PROP = "DO_STRUCTURAL_ELEMENT";
    public final static String DO_LEAF_ELEMENT_PROP = "DO_LEAF_ELEMENT";
    public final static String DO_IGNORED_ELEMENT_PROP = "DO_IGNORED_ELEMENT";
    public final static String DO_CONTENT_ELEMENT_PROP = "DO_CONTENT_ELEMENT";
    public final static String DO_IGNORED_ATTRIBUTES_PROP = "DO_IGNORED_ATTRIBUTES";
    public final static String DO_KEY_NODE_INFO = "DO_ELEMENT_INFO";
    /**
     * Logging properties file
     */
    public final static String LOGGING_PROPERTIES_RESOURCE_PATH = "com/briviza/ops/publisher/resources/logging.properties";
    /**
     * Airbus logo
     */
    public final static String AIRBUS_LOGO_RESOURCE_PATH = "/com/briviza/ops/publisher/resources/ILLUS/";
    /**
     * The leading slash makes Class.getResource look from the classpath root. Without it, the path
     * would be resolved against the package of the calling class.
     */
    public final static String ARROW_DOWN_RESOURCE_PATH = "/com/briviza/ops/publisher/resources/ILLUS/arrow_down.svg";
    public final static String ARROW_UP_RESOURCE_PATH = "/com/briviza/ops/publisher/resources/ILLUS/arrow_up.svg";
    public final static String HATCHING_RESOURCE_PATH = "/com/briviza/ops/publisher/resources/ILLUS/hatching.svg";
    /**
     * PDF watermark resources fullpath
     */
    public final static String COCKPIT_RESOURCE_PATH_PDF = "/com/briviza/ops/publisher/resources/cockpit.pdf";
    public final static String COCKPIT_QRH_RESOURCE_PATH_PDF = "/com/briviza/ops/publisher/resources/cockpit-qrh.pdf";
    public final static String TRAINING_RESOURCE_PATH_PDF = "/com/briviza/ops/publisher/resources/training.pdf";
    public final static String TRAINING_QRH_RESOURCE_PATH_PDF = "/com/briviza/ops/publisher/resources/training-qrh.pdf";
    public final static String INFORMATION_RESOURCE_PATH_PDF = "/com/briviza/ops/publisher/resources/information.pdf";
    public final static String INFORMATION_QRH_RESOURCE_PATH_PDF = "/com/briviza/ops/publisher/resources/information-qrh.pdf";
    public final static String WATERMARK_TYPE_COCKPIT = "cockpit";
    public final static String WATERMARK_TYPE_TRAINING = "training";
    public final static String WATERMARK_TYPE_INFORMATION = "information";
    /**
     * JIllus font properties
     */
    public final static String JILLUS_FONT_PROP_RESOURCE_PATH = "/com/briviza/ops/publisher/resources/jillus-font.properties";
    /**
     * resources keys
     */
    public final static String RESOURCE_OUTPUT_PDF_FULL = "OpsComposer.output.pdf.full";
    public final static String RESOURCE_OUTPUT_PDF_LOG = "OpsComposer.output.pdf.log";
    public final static String RESOURCE_OUTPUT_PAPER_FULL = "OpsComposer.output.paper.full";
    public final static String RESOURCE_OUTPUT_PAPER_INCREMENTAL = "OpsComposer.output.paper.incremental";
    public final static String RESOURCE_OUTPUT_PAPER_LOG = "OpsComposer.output.paper.log";
    public final static String RESOURCE_OUTPUT_RTF_FULL = "OpsComposer.output.rtf.full";
    public final static String RESOURCE_OUTPUT_RTF_ILLUS = "OpsComposer.output.rtf.illus";
    public final static String RESOURCE_OUTPUT_RTF_LOG = "OpsComposer.output.rtf.log";
    /**
     * 加载外部资源存放路径
     */
    public final static String RESOURCE_OUTPUT_EXTERNAL_PDF = "OpsComposer.output.external.pdf";
    /**
     * These hold the same keys that THREAD_MAX and RENDER_TOGETHER read above. Renaming one
     * without the other splits the two readings.
     */
    public final static String RESOURCE_THREAD_MAX = "OpsComposer.thread.max";
    public final static String RESOURCE_RENDER_TOGETHER = "OpsComposer.render.together";
    public final static String RESOURCE_INTRO_DEFAULT_LENGTH = "OpsComposer.IntroDefaultLength";
    public final static String RESOURCE_UPPER_CHAR_DEFAULT_LENGTH = "OpsComposer.UpperCharDefaultLength";
    public final static String RESOURCE_LOWER_CHAR_DEFAULT_LENGTH = "OpsComposer.LowerCharDefaultLength";
    public final static String RESOURCE_SPACE_CHAR_DEFAULT_LENGTH = "OpsComposer.SpaceCharDefaultLength";
    /**
     * Informational element
     */
    public final static String INFO_AIRBUS_AUTHOR = "Airbus (AIB)";
    /**
     * OAIF
     */

    public final static String OAIF_FILENAME = "OPSCAddInfos.properties";
    /**
     * OAIF metadata fields
     */
    public final static String OAIF_QTY_OF_PAGES_PAPER_FULL = "QTY_OF_PAGES_PAPER_FULL";
    public final static String OAIF_QTY_OF_PAGES_PAPER_INCR = "QTY_OF_PAGES_PAPER_INCR";
    public final static String MANUAL_OPTIMIZE_SIZE = Resources.getString("OpsComposer.optimize.size");
    public final static int RTF_A5_MARGINLEFT = Integer.parseInt(Resources.getString("OpsComposer.rtf.a5.marginleft"));
    public final static int RTF_A5_MARGINRIGHT = Integer.parseInt(Resources.getString("OpsComposer.rtf.a5.marginright"));
    public final static int RTF_A5_GUTTER = Integer.parseInt(Resources.getString("OpsComposer.rtf.a5.gutter"));
    /**
     * resource keys for the FI onboard removal in PLP rendering
     */
    public final static String RESOURCE_FI_REMOVE_ONBOARD_DEFAULT = "OpsComposer.render.fi.plp.remove.onboard";
    /**
     * This differs from the default key only by its trailing dot, so it acts as a prefix for
     * per-case keys.
     */
    public final static String RESOURCE_FI_REMOVE_ONBOARD = "OpsComposer.render.fi.plp.remove.onboard.";
    /**
     * key for input parameters: ON_GROUND_FORMAT
     */
    public final static String INPUT_PARAMETERS_ON_GROUND_FORMAT = "ON_GROUND_FORMAT";
    public static final String AIRBUS_LOGO_NAME = "logo-airbus";
    public static final String AIRBUS_MILITARY_LOGO_NAME = "logo-airbus-military";
    // Initializer block (find the OpsComposer home (parent path))
    static {
        // Saxon 8.7's xpath jar lists its XPathFactory in a service file that Java 17 rejects, so
        // XPathFactory.newInstance() is pointed at the JDK's own DOM factory.
        System.setProperty("javax.xml.xpath.XPathFactory:http://java.sun.com/jaxp/xpath/dom",
                "com.sun.org.apache.xpath.internal.jaxp.XPathFactoryImpl");
        // This resolves to the directory of this class's package. The URL is used without a null
        // check, so a null result fails the whole class initialisation. The parent walk below
        // expects the class to be loaded from a directory tree.
        URL url = Constants.class.getResource(".");

        File file = null;
        try {
            // toURI decodes escaped characters such as %20 back to spaces. The fallback uses the
            // raw URL path, which keeps them encoded.
            file = new File(url.toURI().getPath());
        } catch (Exception e) {
            file = new File(url.getPath());
        }
        // Counts the dots in the canonical name: com.briviza.ops.publisher.resources.Constants has
        // 5. The loop then climbs x + 1 = 6 levels. Five of them pass the package directories up
        // to the class root, and the sixth reaches the class root's parent, which becomes
        // PROJECT_PATH. Moving this class to another package changes the count to match.
        int x = Constants.class.getCanonicalName().replaceAll("[^.]", "").length();
        while (x >= 0) {
            // getParentFile returns null once the file-system root is passed. With fewer than six
            // levels above the package directory, file ends up null and getPath below throws.
            file = file.getParentFile();
            x--;
        }
        String projectPath = file.getPath();
        // PROJECT_PATH and the other final fields declared without a value must be assigned
        // exactly once on every path through this block, or the class does not compile.
        // XSL_COMPOSE_PATH is not final, which lets the two branches below set it freely.
        PROJECT_PATH = projectPath;
        // xsl compose PATH could be overriden by ENV var
        if (System.getenv(ENV_STYLESHEET_DEBUG_PATH) != null) {
            XSL_COMPOSE_PATH = System.getenv(ENV_STYLESHEET_DEBUG_PATH);
        } else {
            XSL_COMPOSE_PATH = projectPath + File.separator + "styles/compose/v6";
        }
        XSL_EXTRACT_PATH = projectPath + File.separator + "styles/extract";
        XSL_RTF_PATH = projectPath + File.separator + "styles/rtf";
        // CHG Priorities
        CHG_PRIORITY_MAP.put("ER", 1);
        CHG_PRIORITY_MAP.put("E", 2);
        CHG_PRIORITY_MAP.put("MR", 3);
        CHG_PRIORITY_MAP.put("M", 4);
        CHG_PRIORITY_MAP.put("R", 5);
        CHG_PRIORITY_MAP.put("N", 6);
        CHG_PRIORITY_MAP.put("H", 7);
        // tmp path, overridable by the OPSC_TMP_PATH env var

        String tmpDir = System.getenv("OPSC_TMP_PATH");
        // The default applies only when the variable is absent. An empty value is kept as it is.
        if (tmpDir == null)
            tmpDir = "/tmp";
        // normalize backslashes before substituting the tmp path into the resource values
        String sanitizedTmpDir = tmpDir.replaceAll("\\\\", "/");
        // The dollar sign is escaped because in a regex it anchors the end of input. Every
        // occurrence of $OPSC_TMP_PATH in the resource value is replaced. With the default, a
        // value of $OPSC_TMP_PATH/work becomes /tmp/work.
        TEMP_WORKING_DIR = Resources.getString("OpsComposer.temp.path").replaceAll("\\$OPSC_TMP_PATH",
                sanitizedTmpDir);
        GRAPHIC_CACHE_PATH = Resources.getString("OpsComposer.graphic.cache.path").replaceAll("\\$OPSC_TMP_PATH",
                sanitizedTmpDir);
    }

    /**
     * set the XSLT transformer factory impl (Saxon)
     */
    public static final void setXmlTransformerFactoryImpl() {
        // This sets a JVM-wide system property, so every later TransformerFactory.newInstance() in
        // the process gets Saxon. It must run before those factories are created, and Saxon must
        // be on the classpath or newInstance fails.
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
    }

    /**
     * List of object types used for package productions
     */
    public final static HashSet<String> PACKAGE_PRODUCTION_TYPES = new HashSet<String>() {
        {
            add("CCB");
            add("LMB");
            add("OEB");
            add("CCTB");
            add("FCBUL");
            add("FCTB");
            add("TR");
            add("VRP");
            add("CP");
            add("OSD");
        }
    };
    /**
     * keys for input parameters
     */
    public final static String INPUT_PARAMETERS_DISABLE_OPSC_HL = "DISABLE_OPSC_HL";
    public final static String INPUT_PARAMETERS_RENDER_INDIRECT_LEVEL = "RENDER_INDIRECT_LEVEL";
    public final static String INPUT_PARAMETERS_EXT_XSL_PARAM = "EXT_XSL_PARAM";
    public final static String INPUT_PARAMETERS_GENERATE_GSOH_PAPER = "GENERATE_GSOH_PAPER";
    public final static String INPUT_PARAMETERS_GENERATE_GSOH_PDF = "GENERATE_GSOH_PDF";
    public final static String INPUT_PARAMETERS_GENERATE_SOH = "GENERATE_SOH";
    public final static String INPUT_PARAMETERS_GENERATE_LOAR = "GENERATE_LOAR";
    public final static String INPUT_PARAMETERS_GENERATE_LODF = "GENERATE_LODF";
    public final static String ATTNAME_LINKED_APPROBATION_DU = "linked-approbation-du";
    public final static String VALUE_APPROBATION = "approbation";
    public final static String VALUE_APPRO_CP = "APPRO-CP";
    public final static String VALUE_APPRO_CP_DEFAPP = "APPRO-CP-DEFAPP";

}
