/*
 * Defines the string keys of server settings, every one beginning with "settings.", plus a
 * GroupVariable implementation. That implementation pairs one key with a label, a string value, a
 * VariableType and a list of allowed values. Name and type are fixed at construction, while label,
 * value and allowed values can change later. The description is simply the label. Every instance
 * reports itself visible and modifiable whatever its setters receive.
 */
package com.briviza.awn.common.api.data;

import com.briviza.awn.common.api.data.group.GroupVariable;
import com.briviza.awn.common.api.data.group.VariableType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerParameter implements Serializable, GroupVariable {

    private static final long serialVersionUID = 3616929000478797414L;

    public static final String CONNECTION_SETTINGS = "settings.connectionSettings";
    public static final String CLUSTERING = "settings.clustering";
    public static final String PLUGINS = "settings.plugins";
    public static final String STATISTICS = "settings.statistics";
    /**
     * Some keys extend others as dotted paths, e.g. UPDATE_AUTOMATIC_RESUMPTION is this key plus
     * ".automaticResumption", while UPDATE_FILE_SIZE uses the separate "settings.updateFile"
     * prefix.
     */
    public static final String UPDATE = "settings.update";
    public static final String UPDATE_POOL_SIZE = "settings.updatePoolSize";
    public static final String WEB_SERVICE = "settings.webServices";
    public static final String WORD_SEARCH = "settings.wordSearch";
    public static final String CUSTOM_INDEX = "settings.customIndex";
    public static final String UPDATE_AUTOMATIC_RESUMPTION = "settings.update.automaticResumption";
    public static final String PDOM_CACHE = "settings.pdomCache";
    public static final String DEFRAGMENTATION = "settings.defragmentation";
    public static final String DEFRAG_MIN_RATE = "settings.defragMinRate";
    public static final String DEFRAG_CRITICAL_RATE = "settings.defragCriticalRate";
    public static final String STATISTICS_PERSIST = "settings.statisticsPersist";
    public static final String STATISTICS_REFRESH_RATE = "settings.statisticsRefreshRate";
    public static final String PERFORMANCE_REFRESH_RATE = "settings.performanceStatisticsRefreshRate";
    public static final String PERFORMANCE_HISTORY_MAX_SIZE = "settings.performanceStatisticsHistoryMaxSize";

    public static final String DATABASE_SETTINGS = "settings.database";
    public static final String AUTHENTICATION_USER_MGMT = "settings.authentUser";
    public static final String GUI_SETTINGS = "settings.guiSettings";
    public static final String PUBLICATION_MANAGEMENT = "settings.publicationManagement";
    public static final String LOG_SETTINGS = "settings.logSettings";

    public static final String ACCESS_HISTORY_SIZE = "settings.accessHistorySize";
    public static final String AUTOMATIC_FONT_DETECTION = "settings.automaticFontDetection";
    public static final String AUTOMATIC_LINKS = "settings.automaticLinks";
    public static final String CONFIGURATION_FILTERING = "settings.configurationFiltering";
    public static final String CLIENT_SANDBOX_MODE = "settings.clientSandboxMode";
    public static final String CHECK_SIGNATURE = "settings.checkSignature";
    public static final String CHECK_CERT = "settings.checkCert";
    public static final String BIN_VIEWER_ANTIALIASING = "settings.binAntiAliasing";
    /**
     * Deprecated constants still define their key string, so existing uses keep resolving to the
     * same key but compile with a deprecation warning.
     */
    @Deprecated
    public static final String CONTINUOUS_NAVIGATION = "settings.continuousNavigation";
    public static final String PREFETCH_MODE = "settings.prefetchMode";
    public static final String PUSH_MESSAGE_DELAY_POOLING = "settings.pushDelayPooling";
    public static final String PUSH_MESSAGE_DELAY_POOLING_FAST = "settings.pushDelayPoolingFast";
    public static final String MAX_ESTABLISH_CONNECTION_TIME = "settings.maximumEstablishConnectionTime";
    public static final String PREFETCH_PAGE_NUMBER = "settings.prefetchPageNumber";
    public static final String PREFETCH_MAX_PAGE = "settings.prefetchMaxPage";
    public static final String EMBEDDED_LINKS_LIMIT = "settings.embeddedLinksLimit";
    public static final String RELOAD_EMBEDDED = "settings.reloadEmbedded";
    public static final String PRINT_BASKET_MAX_SIZE = "settings.printBasketMaxSize";
    @Deprecated
    public static final String CHECK_CLIENT_TIMEOUT = "settings.checkClientTimeOut";
    public static final String CLUSTER_ACTIVATED = "settings.clusterActivated";
    public static final String PDOM_OPTIMIZATION_STRATEGY = "settings.pdomOptimizationStrategy";
    public static final String PDOM_MIN_CACHE_SIZE = "settings.pdomMinCacheSize";
    public static final String PDOM_MAX_CACHE_SIZE = "settings.pdomMaxCacheSize";
    public static final String PDOM_RATIO = "settings.pdomRatioCache";
    public static final String CLUSTER_PUBLIC_HOST = "settings.clusterPublicHost";
    public static final String CLUSTER_PUBLIC_EXT_URL = "settings.clusterPublicExtUrl";
    public static final String CLUSTER_PUBLIC_INTERFACES = "settings.clusterPublicInterface";
    public static final String CLUSTER_TCP_PORT = "settings.clusterTcpPort";
    public static final String CLUSTER_MEMBERS = "settings.clusterMembers";
    public static final String CLUSTER_SHARED_DIRECTORY = "settings.clusterSharedDirectory";
    public static final String PUBLICATION_CLOSE_TIMEOUT = "settings.publicationCloseTimeOut";
    public static final String AUTO_PUB_REFRESH = "settings.autoPubRefresh";
    public static final String LICENSE_TIMEOUT = "settings.licensecacheTimeout";
    public static final String DEFAULT_PASSWORD = "settings.defaultPassword";
    public static final String DOC_VIEWER_ANTIALIASING = "settings.docAntiAliasing";
    public static final String IDENT_MODULE_CLASS = "settings.identModuleClass";
    public static final String IDENT_MODULE_CONF = "settings.identModuleConf";
    public static final String LOCALE = "settings.locale";
    public static final String LOGGER_FILE_NUMBER = "settings.loggerFileNumber";
    public static final String LOGGER_FILE_SIZE = "settings.loggerFileSize";
    public static final String LOGGER_LEVEL = "settings.loggerLevel";
    public static final String NAVIGATION_HISTORY_SIZE = "settings.navigationHistorySize";
    @Deprecated
    public static final String PERSISTENT_CONNECTION_TIMEOUT = "settings.persistentConnectionTimeOut";
    public static final String PUB_CHOICE = "settings.pubChoice";
    public static final String PRESENCE_CONFIRMATION_MAX_TIME = "settings.presenceConfirmationMaxTime";
    public static final String SESSION_TIME_OUT = "settings.sessionTimeOut";
    public static final String MAX_SESSION_NUMBER = "settings.maxSessionNumber";
    public static final String DATABASE_CONFIG = "settings.databaseConfig";
    public static final String DATABASE_TYPE = "settings.databaseType";
    public static final String DATABASE_NAVIGATION_HISTORY_SIZE = "settings.databaseNavigationHistorySize";
    public static final String DATABASE_UPDATE_HISTORY_SIZE = "settings.databaseUpdateHistorySize";
    public static final String MAX_TOTAL_REQUESTS = "settings.maxTotalRequests";
    public static final String KEEP_ALIVE_TIMEOUT = "settings.keepAliveTimeout";
    /**
     * After the prefix this key starts with an uppercase letter, unlike the others; because keys
     * are compared as case-sensitive strings, refer to it through the constant.
     */
    public static final String WS_TIMESTAMP = "settings.WsTimestamp";
    public static final String WORD_SEARCH_ACTIVATION = "settings.wordSearchActivation";
    public static final String WORD_SEARCH_RESULT_LIMITATION = "settings.wordSearchResultLimitation";
    public static final String FORM_POOL_SIZE = "settings.formPool.limits";
    public static final String UPDATE_FILE_SIZE = "settings.updateFile.limits";
    /**
     * The string spells "Aditional" with one d, so lookups must use this constant rather than a
     * retyped key name.
     */
    public static final String CUSTOM_INDEX_ACTIVATE_ADDITIONAL_DATA_INDEX = "settings.customIndexActivateAditionalDataIndex";

    private String label;
    private String value;
    /**
     * Fixed at construction; setValue stores any string without consulting the type, so nothing
     * here keeps value and type consistent.
     */
    private final VariableType type;
    private final String name;
    /**
     * Final list created empty by each constructor; setPossibleValues replaces its contents in
     * place, so a reference obtained earlier from getPossibleValues sees later changes.
     */
    private final List<Object> possibleValues;

    public ServerParameter(String name, String label, String value, VariableType type) {
        this.name = name;
        this.label = label;
        this.value = value;
        this.type = type;
        possibleValues = new ArrayList<Object>();
    }

    /**
     * The label defaults to the name, e.g. new ServerParameter(SESSION_TIME_OUT, "30", type)
     * reports "settings.sessionTimeOut" as both label and description until setLabel runs.
     */
    public ServerParameter(String name, String value, VariableType type) {
        this.name = name;
        this.label = name;
        this.value = value;
        this.type = type;
        possibleValues = new ArrayList<Object>();
    }

    @Override
    public String getDescription() {
        return label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Object> getPossibleValues() {
        return possibleValues;
    }

    @Override
    public String getStringValue() {
        return value.toString();
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public VariableType getVariableType() {
        return type;
    }

    @Override
    public boolean isModifiable() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Required by GroupVariable; the flag is discarded, so isModifiable keeps returning true.
     */
    @Override
    public void setModifiable(boolean modifiable) {
        // nothing to do
    }

    /**
     * Clears first and then copies the Strings in as Objects; a null list throws
     * NullPointerException from addAll after the clear, leaving the allowed values empty.
     */
    public void setPossibleValues(List<String> list) {
        possibleValues.clear();
        possibleValues.addAll(list);
    }

    /**
     * Not checked against possibleValues or the type, so any string, including null, is stored.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Required by GroupVariable; the flag is discarded, so isVisible keeps returning true and
     * hiding a parameter has to be handled outside this class.
     */
    @Override
    public void setVisible(boolean visible) {
        // nothing to do
    }

}
