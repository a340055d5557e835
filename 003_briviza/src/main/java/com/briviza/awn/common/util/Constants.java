package com.briviza.awn.common.util;

import com.briviza.common.util.validator.ValidationException;
import com.briviza.common.util.validator.Validator;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;

public final class Constants {

    // Plugin methods
    public static final String START_PLUGIN_METHOD = "start";
    public static final String SHUTDOWN_PLUGIN_METHOD = "shutdown";

    // Args keys
    public static final String PARAM_KEY = "param";
    public static final String EMBEDDED_KEY = "embedded";
    public static final String PARAM_FILE_KEY = "param-file";
    public static final String PARAM_XML_KEY = "xml";
    public static final String LOGIN_KEY = "u";
    public static final String PASSWORD_KEY = "p";
    public static final String REV_DATE_KEY = "rev-date";
    public static final String SERVICE_KEY = "service";
    public static final String MODEL_KEY = "model";
    public static final String CUS_KEY = "cus";
    public static final String ITERATOR_KEY = "iterator";
    public static final String SERVER_URL_KEY = "server-url";
    public static final String SECURE_JNLP_PREFEX = "jnlp.";
    public static final String SPLASHSCREEN_DISPLAY = "display-splash";
    public static final String DEV_TOKEN = "dev-mode";
    public static final String SUPPORTED_JAVA_VERSION_KEY = "supported-jre";
    public static final String SUPPORTED_JAVA_VERSION_SERVER_KEY = "server-supported-jre";
    public static final String HTTP_COMPRESSION_KEY = "http-compression";
    public static final String LOCALE_KEY = "locale";
    public static final String ERROR_CODE_KEY = "error-code";

    /** An empty string little and powerful. */
    public static final String EMPTY_STRING = "";
    /**
     * The error code that must be returned when there is no error in the server communication.
     */
    public static final String ERROR_CODE_NONE = "NONE";

    /* Client Errors.. */
    /**
     * The error code that must be returned when there is no match while searching in the server
     * database.
     */
    public static final String ERROR_CODE_NO_MATCH = "NO_MATCH";

    /**
     * The error code that must be returned when there is too many matches while searching in the
     * server database.
     */
    public static final String ERROR_CODE_TOO_MANY_MATCHES = "TOO_MANY_MATCHES";

    /**
     * The error code that must be returned when there is a problem to open a publication in the
     * server database (not locked by another user, etc.).
     */
    public static final String ERROR_UNABLE_TO_OPEN_PUBLICATION = "UNABLE_TO_OPEN_PUBLICATION";

    /**
     * The error code that must be returned when there is a bad path while adding a publication in
     * the server database (using ADMIN role).
     */
    public static final String ADD_PUBLICATION_INVALID_PATH = "addPublicationInvalidPath";
    /**
     * The error code that must be returned when there is a bad path while adding a repository in
     * the server database (using ADMIN role).
     */
    public static final String ADD_REPOSITORY_INVALID_PATH = "addRepositoryInvalidPath";

    /**
     * The error code that must be returned when the folder to add as repository already exists in
     * the server database (using ADMIN role).
     */
    public static final String ADD_REPOSITORY_ALREADY_EXISTS = "addRepositoryAlreadyExists";
    /**
     * The error code that must be returned when the folder to add as publication already exists in
     * the server database (using ADMIN role).
     */
    public static final String ADD_PUBLICATION_ALREADY_EXISTS = "addPublicationAlreadyExists";

    /**
     * The error code that must be returned when the user does not have the rights to add a
     * publication in the server database (using ADMIN role).
     */
    public static final String ADD_PUBLICATION_INSUFFICIENT_RIGHTS = "addPublicationInsufficientRights";

    /**
     * The error code that must be returned when the user does not have the rights to add a
     * repository in the server database (using ADMIN role).
     */
    public static final String ADD_REPOSITORY_INSUFFICIENT_RIGHTS = "addRepositoryInsufficientRights";
    /**
     * The error code that must be returned when adding a publication through the Commander command
     * which has a empty folder.
     */
    public static final String ADD_PUBLICATION_EMPTY_FOLDER = "addPublicationEmptyFolder";

    /**
     * The error code that must be returned when there is a problem to close locking on a
     * publication in the server database.
     */
    public static final String ERROR_PUBLICATION_LOCKED = "ERROR_PUBLICATION_LOCKED";

    /** Default root logger level. */
    public static final Level DEF_ROOT_LOGGER_LEVEL = Level.INFO;

    /** Default AIRBUS loggers level. */
    public static final Level DEF_AIRBUS_LOGGER_LEVEL = Level.INFO;

    /** Default logger rolling file maximal size. */
    public static final String DEF_LOGGER_ROLLING_FILE_SIZE = "500KB";

    /** Default logger rolling file maximal index. */
    public static final int DEF_LOGGER_ROLLING_FILE_MAX_INDEX = 10;

    public static final String JAVAWS_PATH = System.getProperty("java.home") + File.separator
            + "bin/javaws";

    public static final String SSO_ACTIVATED_NAME = "SMACTIVATED";

    public static final String SSO_WAITING_TIME_NAME = "SSOWAIT";

    public static final String SSO_HEADER_NAME = "SMSESSIONREF";

    public static final String SSO_PARAM_NAME = "SSO";

    public static final String MDC_CLIENT_IDENTIFIER_ID = "ClientIdentifier";

    public static final String MDC_USER_ID_ID = "UserId";

    public static final String MDC_PUBLICATION_IDENTIFIER_ID = "PublicationIdentifier";

    public static final String MDC_COMMAND_ID = "Command";

    public static final String MDC_APPLICATION_IDENTIFIER = "ApplicationIdentifier";

    public static final String SYSTEM_DATAS_DIRECTORY_NAME = "system-datas";

    /**
     * Private directory name, in user Home directory.
     */
    public static final String LOCAL_USER_AIRNAV_DIRECTORY_NAME = ".airnav";

    private static String userHomeAirnavPath;

    /** The Constant PRINT_RES_HEADER. */
    public static final String PRINT_RES_HEADER = "printing_logo_header";

    /** The Constant PRINT_RES_FOOTER. */
    public static final String PRINT_RES_FOOTER = "printing_logo_footer";

    public static final String PORTAL_CPP_PLATFORM = "CPP";

    public static final String PORTAL_APP_PLATFORM = "APP";

    public static final String FSA_NG_PLATFORM = "FSA-ng";

    public static final String VARIABLE_PLATFORM = "PLATFORM";

    /** The Constant LDAP_PASSWORD. */
    public static final String LDAP_PASSWORD = "ldap password";

    /** The Constant APP_ADMIN_DN. */
    public static final String APP_ADMIN_DN = "CN=K380-Airnav3-Admin,OU=groups,OU=K380,OU=Apps,O=Airbus";

    /** Context id used when a word search is launch. */
    public static final String CONSULTATION_CONTEXT_WORD_SEARCH = "cx_wordsearch";

    /** The Constant FORM_ID_WORD_SEARCH. */
    public static final String FORM_ID_WORD_SEARCH = "WordSearch";

    /** The Constant APPLICABILITY_ALL. */
    public static final String APPLICABILITY_ALL = "ALL";

    /**
     * Instantiates a new constants.
     */
    private Constants() {
    }

    /**
     * 
     * @return the AIRNAV path directory in user Home directory.
     * @throws ValidationException
     *             if no working directory found.
     */
    public static synchronized String getUserHomeAirnavPath() throws ValidationException {
        if (userHomeAirnavPath == null) {
            /* first, try to detect user home directory */
            String realAirnavPath = null;
            boolean useUserHomeEnvironment = true;
            try {
                realAirnavPath = Validator.getValidSystemProperty("user.home", true) + File.separator
                        + LOCAL_USER_AIRNAV_DIRECTORY_NAME;
                File airnavDirectory = new File(realAirnavPath);
                if (!airnavDirectory.exists()) {
                    airnavDirectory.mkdir();
                }
                // Test not only if the directory exists, but also if it's possible to write in it.
                File aTestFile = new File(realAirnavPath + File.separator + "test");
                aTestFile.createNewFile();
                aTestFile.delete();
            } catch (IOException ioex) {
                useUserHomeEnvironment = false;
            } catch (SecurityException sex) {
                useUserHomeEnvironment = false;
            } catch (ValidationException ve) {
                useUserHomeEnvironment = false;
            }

            if (useUserHomeEnvironment) {
                userHomeAirnavPath = realAirnavPath;
            } else {
                /* otherwise, fall back on the USERPROFILE environment variable */
                userHomeAirnavPath = Validator.getValidEnvVariable("USERPROFILE", true) + File.separator
                        + LOCAL_USER_AIRNAV_DIRECTORY_NAME;
            }
        }
        return userHomeAirnavPath;
    }

    /**
     * 
     * @return the full path of client.log in AIRNAV working directory.
     */
    public static String getUserHomeClientLogsFile() throws ValidationException {
        return getUserHomeAirnavPath() + File.separator + "logs" + File.separator + "client.log";
    }
}
