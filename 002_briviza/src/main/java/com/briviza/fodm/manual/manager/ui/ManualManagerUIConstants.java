package com.briviza.fodm.manual.manager.ui;

/**
 * Constants used by the manual manager UI
 */
public class ManualManagerUIConstants {
    /**
     * Folder icon
     */
    public static final String ICON_FOLDER = "icons/folder.png";

    /**
     * Manual icon
     */
    public static final String ICON_MANUAL = "icons/manual.png";

    /**
     * Create manual icon
     */
    public static final String ICON_CREATE_MANUAL = "icons/manual_create.png";

    /**
     * Information icon
     */
    public static final String ICON_INFO = "icons/info.gif";

    /**
     * Flight ops folder name
     */
    public static final String FLIGHTOPS = "FLIGHTOPS";
    
    /**
     * Maintenance folder name
     */
    public static final String MAINTENANCE = "MAINTENANCE";

    /**
     * LPCNG folder name
     */
    public static final String LPCNG = "LPCNG";

    /**
     * Cabin folder name
     */
    public static final String CABIN = "CABIN";
    /**
     * FOSP configuration file suffix
     */
    public static final String FOSP_XML_CONF_SUFFIX = ".xml";
    /**
     * FOSP LG configuration file suffix
     */
    public static final String FOSP_XML_LG_CONF_SUFFIX = "-fod.xml";
    /**
     * Default Cabin FOSP configuration file name
     */
    public static final String CABIN_CRATE_XML_NAME = "Cabin.xml";

    /**
     * FOSP XML: crate file suffix
     */
    public static final String CRATE_XML_SUFFIX = "-Crate.xml";

    /**
     * FOSP XML: CRATE release date ATTRIBUTE
     */
    public static final String XML_CRATE_RELEASE_DATE_ATTR = "releaseDate";

    /**
     * FOSP XML: CRATE element
     */
    public static final String XML_CRATE_ELT = "crate";

    /**
     * FOSP XML: Platform ATTRIBUTE
     */
    public static final String XML_PLATFORM_ATTR = "platform";

    /**
     * FOSP XML: Platform ATTRIBUTE - MIS value
     */
    public static final String XML_PLATFORM_MIS_VALUE = "MIS";

    /**
     * FOSP XML: domain ATTRIBUTE
     */
    public static final String XML_DOMAIN_ATTR = "domain";

    /**
     * FOSP XML: MF value
     */
    public static final String XML_DOMAIN_MF_VALUE = "MF";

    /**
     * FOSP XML: FF value
     */
    public static final String XML_DOMAIN_FF_VALUE = "FF";

    /**
     * FOSP XML: program ATTRIBUTE
     */
    public static final String XML_PROGRAM_ATTR = "programme";

    /*
     * package.xml model
     */
    /**
     * FOSP XML package.xml: metaData element
     */
    public static final String XML_METADATA_ELT = "metaData";

    /**
     * FOSP XML package.xml: dataSet element
     */
    public static final String XML_DATASET_ELT = "dataSet";

    /**
     * FOSP XML package.xml: data element
     */
    public static final String XML_DATA_ELT = "data";

    /**
     * FOSP XML package.xml: data name ATTRIBUTE
     */
    public static final String XML_DATA_NAME_ATTR = "name";

    /**
     * FOSP XML package.xml: data releaseDate ATTRIBUTE
     */
    public static final String XML_DATA_RELEASE_DATE_ATTR = "releaseDate";

    /**
     * FOSP XML package.xml: dataLoad element
     */
    public static final String XML_DATA_LOAD_ELT = "dataLoad";

    /**
     * FOSP XML package.xml dataLoad: partNumber ATTRIBUTE
     */
    public static final String XML_LOAD_PART_NUMBER_ATTR = "partNumber";

    /**
     * functionalDesignation XML Element
     */
    public static final String XML_FUNCTIONAL_DESIGNATION_ELT = "functionalDesignation";

    /**
     * functionalDesignation XML Element: value ATTR
     */
    public static final String XML_FD_VALUE_ATTR = "value";

    /**
     * functionalDesignation XML Element: value ATTR DG manual 1 value
     */
    public static final String XML_DG_FD1_VALUE = "SOFTWARE 1-FOCT MANUAL ";

    /**
     * functionalDesignation XML Element: value ATTR DG manual 2 value
     */
    public static final String XML_DG_FD2_VALUE = "SOFTWARE 2-FOCT MANUAL ";
    /**
     * functionalDesignation XML Element: value ATTR LG manual 1 value
     */
    public static final String XML_LG_FD1_VALUE = "SOFTWARE 3-FOCT MANUAL ";

    /**
     * functionalDesignation XML Element: value ATTR LG manual 2 value
     */
    public static final String XML_LG_FD2_VALUE = "SOFTWARE 4-FOCT MANUAL ";

    /**
     * functionalDesignation XML Element: value ATTR LG manual 3 value
     */
    public static final String XML_LG_FD3_VALUE = "SOFTWARE 5-FOCT MANUAL ";

    /**
     * functionalDesignation XML Element: value ATTR Cabin manual 1 value
     */
    public static final String XML_CABIN_FD1_VALUE = "SOFTWARE 1-FOCT WEB MANUAL ";
    
    /**
     * functionalDesignation XML Element: value ATTR Cabin manual 2 value
     */
    public static final String XML_CABIN_FD2_VALUE = "SOFTWARE 2-FOCT WEB MANUAL ";

    /**
     * FOSP XML package.xml: content element
     */
    public static final String XML_CONTENT_ELT = "content";

    /**
     * FOSP XML package.xml: partNumber element
     */
    public static final String XML_PART_NUMBER_ELT = "partNumber";

    /**
     * FOSP XML package.xml: value ATTRIBUTE
     */
    public static final String XML_PN_VALUE_ATTR = "value";

    /**
     * FOSP XML package.xml: type ATTRIBUTE
     */
    public static final String XML_PN_TYPE_ATTR = "type";

    /**
     * FOSP XML package.xml: type ATTRIBUTE - load value
     */
    public static final String XML_PN_TYPE_LOAD_VALUE = "load";

    /**
     * FOSP XML package.xml: CCom part number prefix
     */
    public static final String XML_CCOM_PREFIX_VALUE = "ccom-";

    /**
     * Default indent property
     */
    public static final String XML_PROPERTY_INDENT = "yes";

    /**
     * indent-amount property
     */
    public static final String XALAN_INDENT_AMOUNT = "{http://xml.apache.org/xalan}indent-amount";

    /**
     * Default indent-amount property
     */
    public static final String XML_PROPERTY_INDENT_AMOUNT = "4";

    /**
     * Default encoding property
     */
    public static final String XML_PROPERTY_ENCODING_UTF8 = "UTF-8";

    /**
     * date pattern to obtain a date string from a Date
     */
    public static final String XML_DATE_PATTERN = "dd MMM yyyy";

    /**
     * FOSP XML: crate FOD file suffix
     */
    public static final String CRATE_FOD_XML_SUFFIX = "-Crate-fod.xml";

    /**
     * Manual folder in .zip name
     */
    public static final String MANUAL_FOLDER_NAME = "manual";

    /**
     * Manuals folder in .zip name
     */
    public static final String MANUALS_FOLDER_NAME = "manuals";

    /**
     * Install folder in .zip name
     */
    public static final String INSTALL_FOLDER_NAME = "install";

    /**
     * Nssconf folder in .zip name
     */
    public static final String NSSCONF_FOLDER_NAME = "nssconf";

    /**
     * Content folder in .zip name
     */
    public static final String CONTENT_FOLDER_NAME = "Content";

    /**
     * Name of the bcprov LSBM property
     */
    public static final String LSBM_BC_PROV = "lsbmBcprov138";

    /**
     * Name of the bcmail LSBM property
     */
    public static final String LSBM_BC_MAIL = "lsbmBcmail138";

    /**
     * Name of the jdom LSBM property
     */
    public static final String LSBM_JDOM = "lsbmJdom";

    /**
     * Name of the log4j LSBM property
     */
    public static final String LSBM_LOG4J = "lsbmLog4j";

    /**
     * Name of the xercesImpl LSBM property
     */
    public static final String LSBM_XERCES = "lsbmXercesImpl";

    /**
     * Name of the xmlApi LSBM property
     */
    public static final String LSBM_XML_API = "lsbmXmlApi";

    /**
     * Name of lsbm LSBM property
     */
    public static final String LSBM = "lsbm";

    /**
     * Name of jaxbXjc LSBM property
     */
    public static final String LSBM_JAXB_XJC = "lsbmJaxbXjc";

    /**
     * Name of jaxbImpl LSBM property
     */
    public static final String LSBM_JAXB_IMPL = "lsbmJaxbImpl";

    /**
     * Name of jaxbApi LSBM property
     */
    public static final String LSBM_JAXB_API = "lsbmJaxbApi";

    /**
     * Name of slf4jApi LSBM property
     */
    public static final String LSBM_SLF4J_API = "lsbmSlf4jApi156";

    /**
     * Name of slf4jLog4j LSBM property
     */
    public static final String LSBM_SLF4J_LOG4J = "lsbmSlf4jLog4j12156";

    /**
     * Name of activation LSBM property
     */
    public static final String LSBM_ACTIVATION = "lsbmActivation";

    /**
     * Name of validationApi LSBM property
     */
    public static final String LSBM_VALIDATION_API = "lsbmValidationApi";

    /**
     * Name of hibernateValidator LSBM property
     */
    public static final String LSBM_HIBERNATE_VALIDATOR = "lsbmHibernateValidator";

    /**
     * The LSBM path
     */
    public static final String PREFERENCES_LSBM_PATH = "preferences.lsbm.path";

    /**
     * The N program type
     */
    public static final String PROGRAM_TYPE_N = "N";
}
