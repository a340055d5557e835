package com.briviza.ics.shared.basicservices.data;

/**
 * This class lists all constants related to publication settings directory
 * structure.
 * 
 */

public final class SettingsRulesConstants {

    /**
     * Settings directory
     */
    public final static String SETTINGS_DIRECTORY = "settings";

    /**
     * Link settings directory
     */
    public final static String LINKS_SETTINGS_DIRECTORY = "links";

    /**
     * Link settings default file name
     */
    public final static String LINKS_DEFAULT_FILE_NAME = "_default";

    /**
     * Node title settings directory
     */
    public final static String NODE_TITLE_SETTINGS_DIRECTORY = "node-title";

    /**
     * Blobs settings directory
     */
    public final static String BLOBS_SETTINGS_DIRECTORY = "blobs";

    /**
     * Forms directory rule
     */
    public final static String FORMS_SETTINGS_DIRECTORY = "forms";

    /**
     * Toc settings directory
     */
    public final static String TOC_SETTINGS_DIRECTORY = "tocs";

    /**
     * XSL transformation settings directory
     */
    public final static String TRANSFORMATION_SETTINGS_DIRECTORY = "xsl";

    /**
     * XSL transformation sources settings directory
     */
    public final static String TRANSFORMATION_SRC_SETTINGS_DIRECTORY = "src";

    /**
     * external settings directory part of theme settings
     */
    public final static String EXTERNAL_SETTINGS_DIRECTORY = "application";

    /**
     * Print Basket settings directory
     */
    public final static String PRINT_BASKET_SETTINGS_DIRECTORY = "print-basket";

    /**
     * Extension Functions settings rule
     */
    public final static String EXTENSION_FUNCTIONS_SETTINGS_DIRECTORY = "extensionFunctions";

    /**
     * publication settings file name
     */
    public final static String PUBLICATION_SETTINGS_FILE = "publication.xml";

    /**
     * file name of awaiting switch temporary file
     */
    public final static String AWAITING_SWITCH_FILE = "awaiting-switch.tmp";

    /**
     * file name of defragmentation pending temporary file
     */
    public final static String DEFRAGMENTATION_PENDING_FILE = "defragmentation-pending.tmp";

    /**
     * file name of pending update in progress
     */
    public final static String UPDATE_PENDING_FILE = "update-pending.tmp";

    /**
     * file name of running update in progress
     */
    public final static String UPDATE_RUNNING_FILE = "update.running";

    /**
     * file name of pending copy in progress
     */
    public final static String COPY_PENDING_FILE = "copy-pending.tmp";

    /**
     * file name of data settings file
     */
    public final static String DATA_SETTINGS_FILE = "data-settings.xml";

    /**
     * file name of data settings file signature
     */
    public final static String DATA_SETTINGS_SIGNATURE = "data-settings.sgn";

    /**
     * file name of application file name
     */
    public final static String APPLICATION_SETTINGS_FILE = "application.xml";

    /**
     * file name of application settings file signature
     */
    public final static String APPLICATION_SETTINGS_SIGNATURE = "application.sgn";

    /**
     * file name of the data-settings.jar
     */
    public final static String DATA_SETTINGS_JAR = "data-settings.jar";

    /**
     * Publication properties filename
     */
    public final static String PUBLICATION_PROPERTIES = "publication.properties";

    /**
     * Blobs settings file name
     */
    public final static String BLOBS_SETTINGS_FILE = "blob.xml";

    /**
     * Print Basket settings file name
     */
    public final static String PRINT_BASKET_SETTINGS_FILE = "print-basket.xml";

    /**
     * XML extension
     */
    public final static String XML_FILE_EXTENSION = ".xml";

    /**
     * Xquery file name
     */
    public final static String XQUERIES_REFERENTIAL_FILE = "xqueries.xml";

    /**
     * Referential directory
     */
    public final static String XQUERIES_REFERENTIAL_SETTINGS_DIRECTORY = "referential";

    /**
     * stylesheet file extension
     */
    public final static String XSL_EXTENSION = ".xsl";

    /**
     * binary expression tree file extension
     */
    public final static String BIN_EXTENSION = ".bin";

    /**
     * Default stylesheet name
     */
    public static final String DEFAULT_STYLESHEET_NAME = "_default";

    /**
     * The word search stylesheet name.
     */
    public static final String WORDSEARCH = "_wordsearch";
    
    /**
     * Binaries properties file name.
     */
    public static final String BINARIES_PROPERTIES = "binaries.properties";
    
    private SettingsRulesConstants() {

    }
}
