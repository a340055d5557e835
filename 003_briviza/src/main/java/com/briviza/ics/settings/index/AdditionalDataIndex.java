package com.briviza.ics.settings.index;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.document.AdditionalDataConfiguration;
import com.briviza.ics.document.Container;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;
import com.briviza.query.NodeIdentification;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This class allows to get additional data for a node using the pdom index.
 *
 */
public final class AdditionalDataIndex {

    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(AdditionalDataIndex.class);

    /** The maximum size accepted for a nodeId. **/
    private static final int NODEID_SIZE_LIMIT = 120;

    /**
     * Private non-instantiable constructor.
     */
    private AdditionalDataIndex() {
        // Nothing to do
    }

    /**
     * Returns the additional data for the specified key and node.
     * 
     * @param pNodeInfo The node for which the additional data shall be retrieved (must not be
     *        null).
     * @param pAdditionalDataKey The key for which the data shall be retrieved (must not be
     *        null or empty).
     * @return the additional data for the specified key and node. This list may be null if
     *         there are no additional data.
     * @throws SettingsException if query failed.
     */
    public static List<?> getAdditionalData(final NodeInfo pNodeInfo, final String pAdditionalDataKey)
            throws SettingsException {

        // Null is returned when the parameters are invalid, when the index holds nothing, or when
        // the settings give no value.
        List<?> additionalData = null;
        boolean degradedModeResolutionDone = false;

        // Checks parameters.
        if (!parametersValid(pNodeInfo, pAdditionalDataKey)) {
            // Invalid parameters are not an error here. The method logs the reason and returns
            // null, the same value it returns when there are no data.
            return additionalData;
        }

        final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();

        final PublicationImpl publicationImpl = getPublication(publicationIdentifier);
        final IPDOMRepository pdomRepository = getPdomRepository(publicationIdentifier, publicationImpl);

        // Publication lookup, repository lookup and the index checks sit outside the try, so their
        // SettingsExceptions reach the caller and the settings resolution is never tried.
        if (isPdomIndexUsable(publicationIdentifier, pdomRepository)) {
            try {
                additionalData = getAdditionalDataFromIndex(pdomRepository, pNodeInfo, pAdditionalDataKey);
                degradedModeResolutionDone = true;
            } catch (final SettingsException exception) {
                logIndexFailure(pNodeInfo, pAdditionalDataKey, publicationIdentifier, exception);
            }
        }
        // The flag is set only when the index read returned without throwing. A null result from
        // the index counts as an answer and is returned as it is; only a SettingsException from
        // the index read leads to the settings resolution below.
        if (!degradedModeResolutionDone) {
            logDegradedModeEnabled();
            // The settings resolution works on DOM nodes, so the Saxon node is converted first. A
            // conversion failure propagates to the caller.
            final Node node = convertNodeInfoToNode(pNodeInfo);
            // Exceptions thrown during the settings resolution are not caught, so the success
            // message below is logged only when it completes.
            additionalData = getAdditionalDataFromSettings(publicationIdentifier, pdomRepository, node,
                    pAdditionalDataKey);
            logDegradedModeSuccessful();
        }
        return additionalData;
    }

    /**
     * Returns the additional data for the specified key and nodeId.
     * 
     * @param pNodeId The node for which the additional data shall be retrieved (must not be null
     *        or empty and not longer than NODEID_SIZE_LIMIT).
     * @param pAdditionalDataKey The key for which the data shall be retrieved (must not be null
     *        or empty).
     * @return the additional data for the specified key and node ID. This list may be null if
     *         there are no additional data.
     * @throws SettingsException if query failed.
     */
    public static List<?> getAdditionalDataFromStr(final String pNodeId, final String pAdditionalDataKey)
            throws SettingsException {

        // Null is returned in the same cases as for the node variant.
        List<?> additionalData = null;
        boolean degradedModeResolutionDone = false;

        // Checks parameters.
        if (!parametersValid(pNodeId, pAdditionalDataKey)) {
            // As with the node variant, invalid parameters give null instead of an exception.
            return additionalData;
        }

        final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();

        final PublicationImpl publicationImpl = getPublication(publicationIdentifier);
        final IPDOMRepository pdomRepository = getPdomRepository(publicationIdentifier, publicationImpl);

        if (isPdomIndexUsable(publicationIdentifier, pdomRepository)) {
            try {
                additionalData = getAdditionalDataFromIndex(pdomRepository, pNodeId, pAdditionalDataKey);
                degradedModeResolutionDone = true;
            } catch (final SettingsException exception) {
                logIndexFailure(pNodeId, pAdditionalDataKey, publicationIdentifier, exception);
            }
        }
        if (!degradedModeResolutionDone) {
            logDegradedModeEnabled();
            // In this fallback the repository is asked to turn the id back into a node, which can
            // throw if the id is unknown. That exception is not caught here.
            final Node node = convertNodeIdToNode(pNodeId, pdomRepository);
            additionalData = getAdditionalDataFromSettings(publicationIdentifier, pdomRepository, node,
                    pAdditionalDataKey);
            logDegradedModeSuccessful();
        }
        return additionalData;
    }

    /**
     * Returns a boolean from a XQuery evaluation. The evaluated value should be a Boolean.
     *
     * @param pValueToBeConverted value to convert to a boolean
     * @param pQuery query which has been evaluated to get the value
     * @param pDefaultValue default value as a boolean
     * @return a boolean
     */
    private static boolean additionalDataConditionAsBooleanValue(final Object pValueToBeConverted,
            final SingleTargetExtendedXQuery pQuery, final boolean pDefaultValue) {

        boolean returnValue = pDefaultValue;

        // A null value is not a Boolean instance, so it also yields the default.
        if (Boolean.class.isInstance(pValueToBeConverted)) {
            returnValue = Boolean.class.cast(pValueToBeConverted);
        } else {
            logAdditionalDataConditionNotABoolean(pQuery);
        }

        return returnValue;
    }

    /**
     * Evaluate the condition (if present) and if it is null or evaluates to true, evaluates the
     * query else returns null.
     */
    private static List<?> computeAdditionalDataFromConfiguration(
            final AdditionalDataConfiguration.AdditionalDataKeyConfiguration pAdditionalDataKeyConfiguration,
            final PublicationIdentifier pPublicationIdentifier, final Node pNode) {

        List<?> additionalData = null;

        final boolean checkPassed = queryAdditionalDataCondition(pPublicationIdentifier, pNode,
                pAdditionalDataKeyConfiguration.getConditionQuery());

        // When the condition fails, no value query is run and null is returned.
        if (checkPassed) {
            additionalData = queryAdditionalData(pNode, pAdditionalDataKeyConfiguration,
                    pPublicationIdentifier);
        }

        return additionalData;
    }

    /**
     * Converts node identification to node
     */
    private static Node convertNodeIdToNode(final String pNodeIdentification, final IPDOMRepository pPdom)
            throws SettingsException {
        try {
            // Loads the associated node from the PDOM
            final Node node = pPdom.nodeIdentificationToNode(pNodeIdentification);
            // A node id unknown to the repository gives a conversion error with no cause attached,
            // while a repository failure gives the same error with the PDOMException as its cause.
            if (node != null) {
                return node;
            } else {
                // Throw exception when node not found into PDOM
                throw AdditionalDataIndex.exceptionCannotConvertNode(null);
            }
        } catch (final PDOMException exception) {
            throw AdditionalDataIndex.exceptionCannotConvertNode(exception);
        }
    }

    /**
     * Converts NodeInfo to node
     */
    private static Node convertNodeInfoToNode(final NodeInfo pNodeInfo) throws SettingsException {
        try {
            return NodeUtils.convertNodeInfoToNode(pNodeInfo);
        } catch (final XPathException exception) {
            throw AdditionalDataIndex.exceptionCannotConvertNode(exception);
        }
    }

    /**
     * Converts Node to node identification.
     * 
     * @param pNodeInfo Node from which we want node identification.
     * @return node identification
     * @throws SettingsException if the node identification cannot be retrieved
     */
    private static String convertNodeInfoToNodeId(final NodeInfo pNodeInfo) throws SettingsException {
        try {
            final NodeIdentification nodeIdentification = NodeUtils.getNodeIdentificationObject(pNodeInfo);
            if (nodeIdentification == null) {
                // This exception is built directly rather than through the builders, so its stack
                // trace is not trimmed. Because it is a SettingsException, getAdditionalData
                // catches it and resolves from the settings.
                final Message message = new Message(
                        "Cannot convert the given node to retrieve its identification",
                        "Please check input node.");
                throw new SettingsException(message, SettingsException.Error.ADDITIONAL_DATA_ERROR);
            }
            return nodeIdentification.toString();
        } catch (final XPathException exception) {
            throw exceptionCannotConvertNode(exception);
        }
    }

    /**
     * Exception builder.
     */
    private static SettingsException exceptionAdditionalDataError(final Exception pEnclosedException,
            final int pMessageCode, final int pSolutionCode, final SettingsException.Error pType) {
        // Convenience overload for messages and solutions that take no parameters.
        return exceptionAdditionalDataError(pEnclosedException, pMessageCode, new Object[0], pSolutionCode,
                new Object[0], pType);
    }

    /**
     * Exception builder.
     */
    private static SettingsException exceptionAdditionalDataError(final Exception pEnclosedException,
            final int pMessageCode, final Object[] pMessageParameters, final int pSolutionCode,
            final Object[] pSolutionParameters, final SettingsException.Error pType) {

        final String errorMessage = MessageFactory.getInstance().getErrorMessage(pMessageCode,
                pMessageParameters);
        final String solution = MessageFactory.getInstance().getErrorSolution(pSolutionCode,
                pSolutionParameters);
        final SettingsException exception = new SettingsException(new Message(errorMessage, solution), pType,
                pEnclosedException);

        return removeDeepestStackTraceElements(exception, 2);
    }

    /**
     * Exception builder.
     */
    private static SettingsException exceptionCannotConvertNode(final Exception pEnclosedException) {
        return exceptionAdditionalDataError(pEnclosedException, 876, 134,
                SettingsException.Error.ADDITIONAL_DATA_ERROR);
    }

    /**
     * Exception builder.
     */
    private static SettingsException exceptionNoContainerNameForNode(final Exception pEnclosedException) {
        return exceptionAdditionalDataError(pEnclosedException, 880, 134,
                SettingsException.Error.ADDITIONAL_DATA_ERROR);
    }

    /**
     * Exception builder.
     */
    private static SettingsException exceptionPublicationDoesNotExist(final Exception pEnclosedException,
            final PublicationIdentifier pPublicationIdentifier, final SettingsException.Error pError) {
        return exceptionAdditionalDataError(pEnclosedException, 191, 191, pError);
    }

    /**
     * Exception builder.
     */
    private static SettingsException exceptionPublicationNotOpened(
            final PublicationIdentifier pPublicationIdentifier) {
        return exceptionAdditionalDataError(null, 99, new Object[] { pPublicationIdentifier }, 99, null,
                SettingsException.Error.UNEXPECTED_SYSTEM_ERROR);
    }

    /**
     * Exception builder.
     */
    private static SettingsException exceptionUnreadableDataSettings(final Exception pEnclosedException,
            final PublicationIdentifier pPublicationIdentifier) {
        return exceptionAdditionalDataError(pEnclosedException, 853,
                new Object[] { pPublicationIdentifier }, 853, null,
                SettingsException.Error.ADDITIONAL_DATA_ERROR);
    }

    /**
     * Create an extended XQuery.
     */
    private static SingleTargetExtendedXQuery extendXQuery(final PublicationIdentifier pPublicationIdentifier,
            final XQuery pQuery) {
        // Only the query text is reused. The extended query is bound to the given publication each
        // time it is built.
        return new SingleTargetExtendedXQuery(pQuery.getQuery(), pPublicationIdentifier, null);
    }

    /**
     * Get the additional data from the index.
     * 
     * @param pPdomRepository Pdom.
     * @param pNodeInfo Node.
     * @param pKey Additional data key name.
     * @return Additional data.
     */
    private static List<Object> getAdditionalDataFromIndex(final IPDOMRepository pPdomRepository,
            final NodeInfo pNodeInfo, final String pKey) throws SettingsException {
        // A node without identification throws, and the public caller then falls back to the
        // settings.
        final String nodeIdentification = convertNodeInfoToNodeId(pNodeInfo);
        return getAdditionalDataFromIndex(pPdomRepository, nodeIdentification, pKey);
    }

    /**
     * Get the additional data from the index.
     * 
     * @param pPdomRepository Pdom.
     * @param pNodeId Node Id.
     * @param pKey Additional data key name.
     * @return Additional data.
     */
    private static List<Object> getAdditionalDataFromIndex(final IPDOMRepository pPdomRepository,
            final String pNodeId, final String pKey) throws SettingsException {

        List<Object> additionalDatas = null;

        try {
            logGettingAdditionalDataFromIndex(pKey, pNodeId);

            // Gets the data from the PDOM
            final byte[] storedData = pPdomRepository.getAdditionalData(pNodeId, pKey);

            // A null byte array means nothing is stored for this node and key. The method then
            // returns null, and getAdditionalData does not turn to the settings for it.
            if (storedData != null) {

                // The debug guards avoid building message parameters when debug logging is off.
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1295, ICSMessageInfoRetriever
                            .getInstance(), new Object[] { pNodeId, pKey }));
                }

                // Create a list that contains the deserialized byte array
                ByteArrayInputStream byteArrayInputStream = null;
                ObjectInputStream dataInputStream = null;
                try {
                    byteArrayInputStream = new ByteArrayInputStream(storedData);
                    dataInputStream = new ObjectInputStream(byteArrayInputStream);
                    // A null stored object leaves the result null. A stored List is returned as it
                    // is, through an unchecked cast. Any other object is wrapped in a one-element
                    // list, so callers always receive either null or a List.
                    final Object storedDataObject = dataInputStream.readObject();
                    if (storedDataObject != null) {
                        if (List.class.isInstance(storedDataObject)) {
                            additionalDatas = List.class.cast(storedDataObject);
                        } else {
                            additionalDatas = new ArrayList<Object>(1);
                            additionalDatas.add(storedDataObject);
                        }
                    }
                } finally {
                    // Both streams are closed quietly in the finally block, so a close failure
                    // cannot hide the deserialization result or the exception being thrown. The
                    // object stream is closed before the byte stream it wraps.
                    IOUtils.closeQuietly(dataInputStream);
                    IOUtils.closeQuietly(byteArrayInputStream);
                }
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1296, ICSMessageInfoRetriever
                            .getInstance(), new Object[] { pNodeId, pKey }));
                }
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1297, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { pNodeId, pKey, additionalDatas }));
            }
        } catch (final PDOMException exception) {
            throw new SettingsException(new Message(MessageFactory.getInstance().getErrorMessage(877),
                    MessageFactory.getInstance().getErrorSolution(134)),
                    SettingsException.Error.ADDITIONAL_DATA_ERROR, exception);
        } catch (final IOException exception) {
            throw new SettingsException(new Message(MessageFactory.getInstance().getErrorMessage(878),
                    MessageFactory.getInstance().getErrorSolution(134)),
                    SettingsException.Error.ADDITIONAL_DATA_ERROR, exception);
        } catch (final ClassNotFoundException exception) {
            throw new SettingsException(new Message(MessageFactory.getInstance().getErrorMessage(879),
                    MessageFactory.getInstance().getErrorSolution(134)),
                    SettingsException.Error.ADDITIONAL_DATA_ERROR, exception);
        }

        return additionalDatas;
    }

    /**
     * Get the additional data values for the specified key and node.
     * 
     * @param pPublicationIdentifier Publication Identifier.
     * @param pPdomRepository Pdom.
     * @param pNode Node.
     * @param pAdditionalDataKey Additional data key name.
     * @return Additional data value.
     */
    private static List<?> getAdditionalDataFromSettings(final PublicationIdentifier pPublicationIdentifier,
            final IPDOMRepository pPdomRepository, final Node pNode, final String pAdditionalDataKey)
            throws SettingsException {

        List<?> additionalData = null;

        logAdditionalDataFromSettings(pNode, pAdditionalDataKey);

        // Gets the container name associated with the node
        final String containerName = getContainerName(pPdomRepository, pNode);

        // Gets the containers
        final Map<String, Container> containers = getContainers(pPublicationIdentifier);

        // Gets the configuration
        final String nodeName = pNode.getNodeName();
        final AdditionalDataConfiguration.AdditionalDataKeyConfiguration additionalDataKeyConfiguration = getAdditionalDataKeyConfiguration(
                containers, containerName, nodeName, pAdditionalDataKey);

        // A missing configuration is logged rather than thrown, so an unconfigured key yields
        // null.
        if (additionalDataKeyConfiguration == null) {
            logEmptyKeyConfiguration(pAdditionalDataKey, containerName, nodeName);
        } else {
            additionalData = computeAdditionalDataFromConfiguration(additionalDataKeyConfiguration,
                    pPublicationIdentifier, pNode);
        }

        return additionalData;
    }

    /**
     * Returns the configuration of the specified key or null if none is configured.
     * 
     * @param pNodeName The node name to match in the configuration file.
     */
    private static AdditionalDataConfiguration.AdditionalDataKeyConfiguration getAdditionalDataKeyConfiguration(
            final Map<String, Container> pContainers, final String pContainerName, final String pNodeName,
            final String pAdditionalDataKey) {

        AdditionalDataConfiguration.AdditionalDataKeyConfiguration additionalDataKeyConfiguration = null;

        // Returns null when the containers map is null, when it has no entry for the container
        // name, or when the document properties hold no configuration for the node name. Each of
        // these leads the caller to log an empty configuration and return null.
        if ((pContainers != null) && pContainers.containsKey(pContainerName)) {
            // Gets the container
            final Container container = pContainers.get(pContainerName);
            // Gets the additional data configuration from the document properties
            final AdditionalDataConfiguration additionalDataConfiguration = container.getDocumentProperties()
                    .getAdditionalDataConfigurations(pNodeName);
            if (additionalDataConfiguration != null) {
                // Gets the configuration for the specified key
                additionalDataKeyConfiguration = additionalDataConfiguration
                        .getAdditionalDataKeyConfigurations(pAdditionalDataKey);
            }
        }

        return additionalDataKeyConfiguration;

    }

    /**
     * Resolves the container associated with the node.
     */
    private static String getContainerName(final IPDOMRepository pPdomRepository, final Node pNode)
            throws SettingsException {
        try {
            // A repository failure is reported as having no container name for the node.
            return pPdomRepository.getContainerName(pNode);
        } catch (final PDOMException exception) {
            throw exceptionNoContainerNameForNode(exception);
        }
    }

    /**
     * Get the containers.
     *
     * @param pPublicationIdentifier Pubication identifier.
     */
    private static Map<String, Container> getContainers(final PublicationIdentifier pPublicationIdentifier)
            throws SettingsException {
        try {
            return ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(
                    pPublicationIdentifier).getContainers();
        } catch (final PublicationException exception) {
            throw exceptionPublicationDoesNotExist(exception, pPublicationIdentifier,
                    SettingsException.Error.INVALID_PUBLICATION_ID);
        } catch (final com.briviza.ics.basicservices.interfaces.exception.SettingsException exception) {
            throw exceptionUnreadableDataSettings(exception, pPublicationIdentifier);
        }
    }

    /**
     * Get the associated PDOM repository.
     * 
     * @param pPublicationIdentifier Publication Identifier.
     * @param pPublicationImpl Publication
     * @return PDOM Repository.
     */
    private static IPDOMRepository getPdomRepository(final PublicationIdentifier pPublicationIdentifier,
            final PublicationImpl pPublicationImpl) throws SettingsException {

        final IPDOMRepository pdomRepository = pPublicationImpl.getPdomRepository();

        // The publication must be opened because the pdom will be used.
        if (pdomRepository == null) {
            throw exceptionPublicationNotOpened(pPublicationIdentifier);
        }

        return pdomRepository;
    }

    /**
     * Get the publication.
     * 
     * @param pPublicationIdentifier Publication Identifier.
     * @return Publication.
     */
    private static PublicationImpl getPublication(final PublicationIdentifier pPublicationIdentifier)
            throws SettingsException {

        try {
            return ServiceFactoryImpl.getInstance().getPublication(pPublicationIdentifier);
        } catch (final PublicationException exception) {
            throw exceptionPublicationDoesNotExist(exception, pPublicationIdentifier,
                    SettingsException.Error.INVALID_PUBLICATION_ID);
        }
    }

    /**
     * Returns true if the additional data are indexed.
     * 
     * @param pPdomRepository Pdom.
     * @param pPublicationIdentifier Pubication identifier.
     */
    private static boolean isAdditionalDataIndexed(final IPDOMRepository pPdomRepository,
            final PublicationIdentifier pPublicationIdentifier) throws SettingsException {
        try {
            // A failure to read the storage configuration is reported with the
            // publication-does-not-exist messages, but with the UNEXPECTED_SYSTEM_ERROR type.
            return pPdomRepository.getStorageConfiguration().isAdditionalDataIndexed();
        } catch (final PDOMException exception) {
            throw exceptionPublicationDoesNotExist(exception, pPublicationIdentifier,
                    SettingsException.Error.UNEXPECTED_SYSTEM_ERROR);
        }
    }

    /**
     * Return true if the additional data usage is enabled.
     * 
     * @param pPublicationIdentifier Pubication identifier.
     */
    private static boolean isAdditionalDataUsageEnabled(final PublicationIdentifier pPublicationIdentifier) {

        final boolean enabled = ServiceFactoryImpl.getInstance().getConfiguration()
                .isAdditionalDataIndexEnabled();

        if (!enabled) {
            logAdditionalDataIndexDisabled(pPublicationIdentifier);
        }

        return enabled;
    }

    /**
     * Returns true if we can use the pdom index for getting the additional data.
     * 
     * @param pPublicationIdentifier Pubication identifier.
     * @param pPdomRepository Pdom.
     * @return true if the pdom index can be used.
     */
    private static boolean isPdomIndexUsable(final PublicationIdentifier pPublicationIdentifier,
            final IPDOMRepository pPdomRepository) throws SettingsException {
        // The && short-circuits, so the global enabled flag is read and the disabled message is
        // logged only when the repository reports that additional data are indexed. If the storage
        // configuration cannot be read, the exception propagates and nothing falls back.
        return isAdditionalDataIndexed(pPdomRepository, pPublicationIdentifier)
                && isAdditionalDataUsageEnabled(pPublicationIdentifier);
    }

    /**
     * Log the additional data condition exception.
     */
    private static void logAdditionalDataConditionError(final SingleTargetExtendedXQuery pQuery,
            final XQueryException pException) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1289, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { pQuery }), pException);
        }
    }

    /**
     * Log a not boolean additional data condition evaluation.
     */
    private static void logAdditionalDataConditionNotABoolean(final SingleTargetExtendedXQuery pQuery) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1290, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { pQuery }));
        }

    }

    /**
     * Log the additional data condition query.
     */
    private static void logAdditionalDataConditionQuerying(final SingleTargetExtendedXQuery pQuery) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1287, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { pQuery }));
        }
    }

    /**
     * Log the additional data condition value.
     */
    private static void logAdditionalDataConditionValue(final Object pValue) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1288, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { pValue }));
        }
    }

    /**
     * Log the additional data resolution from settings.
     * 
     * @param pNode Node.
     * @param pAdditionalDataKey Key name.
     */
    private static void logAdditionalDataFromSettings(final Node pNode, final String pAdditionalDataKey) {
        if (LOGGER.isDebugEnabled()) {
            // The readable form is built only when debug is on, since it is only used in the
            // message.
            final String humanReadableNode = NodeUtils.toHumanReadable(pNode);
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1298, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { humanReadableNode, pAdditionalDataKey }));
        }
    }

    /**
     * Log additional data index disabled.
     */
    private static void logAdditionalDataIndexDisabled(final PublicationIdentifier pPublicationIdentifier) {
        LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1284, ICSMessageInfoRetriever.getInstance(),
                new Object[] { pPublicationIdentifier }));
    }

    /**
     * Log invalid Additional data key.
     */
    private static void logAdditionalDataKeyInvalid() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1281, ICSMessageInfoRetriever.getInstance(),
                    null));
        }
    }

    /**
     * Log degraded mode enabled (reading data from settings)
     */
    private static void logDegradedModeEnabled() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1285, ICSMessageInfoRetriever.getInstance(),
                    null));
        }
    }

    /**
     * Log degraded mode successful.
     */
    private static void logDegradedModeSuccessful() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1286, ICSMessageInfoRetriever.getInstance(),
                    null));
        }
    }

    /**
     * Log empty configuration for the specified key.
     * 
     * @param pKey Key.
     * @param pContainerName Container name.
     * @param pNodeName Node name.
     */
    private static void logEmptyKeyConfiguration(final String pKey, final String pContainerName,
            final String pNodeName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1299, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { pContainerName, pNodeName, pKey }));
        }
    }

    /**
     * Log getting additional data from the index.
     * 
     * @param pKey Additional data key.
     * @param pNodeId Node id.
     */
    private static void logGettingAdditionalDataFromIndex(final String pKey, final String pNodeId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1294, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { pNodeId, pKey }));
        }
    }

    /**
     * Log index failure.
     *
     * @param pNodeInfo Node.
     * @param pKey Key.
     * @param pPublicationIdentifier Publication identifier.
     * @param pException Exception.
     */
    private static void logIndexFailure(final NodeInfo pNodeInfo, final String pKey,
            final PublicationIdentifier pPublicationIdentifier, final SettingsException pException) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1282, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { pNodeInfo, pKey, pPublicationIdentifier }), pException);
        }
    }

    /**
     * Log index failure.
     *
     * @param pNodeId NodeId.
     * @param pKey Key.
     * @param pPublicationIdentifier Publication identifier.
     * @param pException Exception.
     */
    private static void logIndexFailure(final String pNodeId, final String pKey,
            final PublicationIdentifier pPublicationIdentifier, final SettingsException pException) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1282, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { pNodeId, pKey, pPublicationIdentifier }), pException);
        }
    }

    /**
     * Log when the nodeId size is over the maximum accepted.
     */
    private static void logNodeIdExceedsSizeLimit() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_166, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { NODEID_SIZE_LIMIT }));
        }
    }

    /**
     * Log when the nodeId is empty.
     */
    private static void logNodeIdIsEmpty() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_430, ICSMessageInfoRetriever.getInstance(),
                    null));
        }
    }

    /**
     * Log when the nodeId is null.
     */
    private static void logNodeIdNull() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_529, ICSMessageInfoRetriever.getInstance(),
                    null));
        }
    }

    /**
     * Log node info null.
     */
    private static void logNodeInfoNull() {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1280, ICSMessageInfoRetriever.getInstance(),
                    null));
        }

    }

    /**
     * Returns true if the parameters pNodeInfo and pAdditionalDataKey are valid
     * 
     * @param pNodeInfo Node.
     * @param pAdditionalDataKey Additional data key.
     * @return true if both pNodeInfo and pAdditionalDataKey are valid.
     */
    private static boolean parametersValid(final NodeInfo pNodeInfo, final String pAdditionalDataKey) {
        // The node is checked before the key, so only one reason is logged when both are invalid.
        boolean valid = false;

        if (pNodeInfo == null) {
            logNodeInfoNull();
        } else if ((pAdditionalDataKey == null) || pAdditionalDataKey.isEmpty()) {
            logAdditionalDataKeyInvalid();
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Returns true if the parameters pNodeId and pAdditionalDataKey are valid
     * 
     * @param pNodeId Node Id.
     * @param pAdditionalDataKey Additional data key.
     * @return true if both pNodeId and pAdditionalDataKey are valid.
     */
    private static boolean parametersValid(final String pNodeId, final String pAdditionalDataKey) {
        boolean valid = false;

        // The checks run in order and only the first failure is logged. The length limit is
        // inclusive: an id of 120 characters is accepted and one of 121 is rejected.
        if (pNodeId == null) {
            logNodeIdNull();
        } else if (pNodeId.isEmpty()) {
            logNodeIdIsEmpty();
        } else if (pNodeId.length() > NODEID_SIZE_LIMIT) {
            logNodeIdExceedsSizeLimit();
        } else if ((pAdditionalDataKey == null) || pAdditionalDataKey.isEmpty()) {
            logAdditionalDataKeyInvalid();
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Query the value query of the key configuration on pNode.
     *
     * @param pNode node
     * @param pKeyConfiguration key configuration
     * @param pIdentifier publication identifier
     *
     * @return query result
     */
    private static List<?> queryAdditionalData(final Node pNode,
            final AdditionalDataConfiguration.AdditionalDataKeyConfiguration pKeyConfiguration,
            final PublicationIdentifier pIdentifier) {

        List<?> additionalDataValue = null;

        final SingleTargetExtendedXQuery query = extendXQuery(pIdentifier, pKeyConfiguration.getValueQuery());

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1291, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { query }));
        }

        try {
            // An evaluation error is only logged, and the method returns null, just as it does
            // when there are no data.
            additionalDataValue = query.evaluate(pNode, null);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1292, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { NodeUtils.toHumanReadable(pNode),
                        pKeyConfiguration.getKeyName(), additionalDataValue }));
            }
        } catch (final XQueryException exception) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1293, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { query }), exception);
            }
        }

        return additionalDataValue;
    }

    /**
     * Query the additional data condition.
     *
     * @param pIdentifier Publication identifier.
     * @param pNode Node.
     * @param pQuery Query.
     */
    private static boolean queryAdditionalDataCondition(final PublicationIdentifier pIdentifier,
            final Node pNode, final XQuery pQuery) {

        // A key configuration without a condition query always passes.
        boolean additionalDataCondition = true;

        if (pQuery != null) {

            final SingleTargetExtendedXQuery query = extendXQuery(pIdentifier, pQuery);

            logAdditionalDataConditionQuerying(query);

            Object result = null;

            // Evaluate the condition for the node
            try {
                result = query.evaluateSingle(pNode, null);
                logAdditionalDataConditionValue(result);
            } catch (final XQueryException exception) {
                logAdditionalDataConditionError(query, exception);
            }

            // A failed evaluation leaves result null, and a non-Boolean value is also treated as
            // false. In both cases the condition fails and no data are computed for the node.
            additionalDataCondition = additionalDataConditionAsBooleanValue(result, query, false);
        }

        return additionalDataCondition;
    }

    /**
     * Drops the first pCount frames of the stack trace so that it starts at the caller of the
     * exception builders.
     */
    private static SettingsException removeDeepestStackTraceElements(final SettingsException pException,
            final int pCount) {
        // Drops the pCount topmost frames, which belong to the builder methods and not to the code
        // that failed. Index 0 is the most recent call, so with pCount 2 a 10-frame trace becomes
        // 8 frames that start at original index 2. Builders going through the four-argument
        // overload keep their own frame on top, while those calling the six-argument form directly
        // leave their caller on top.
        final StackTraceElement[] originalStackElements = pException.getStackTrace();
        final int newLength = originalStackElements.length - pCount;
        final StackTraceElement[] newStackElements = new StackTraceElement[newLength];
        System.arraycopy(originalStackElements, pCount, newStackElements, 0, newLength);
        pException.setStackTrace(newStackElements);
        return pException;
    }
}
