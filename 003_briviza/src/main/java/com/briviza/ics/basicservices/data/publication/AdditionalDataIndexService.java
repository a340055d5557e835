package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.document.AdditionalDataConfiguration;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.query.XQueryHelper;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Set;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This class provides basic capabilities to publication handling business rules related to the data elements used in the page construction.
 */
public final class AdditionalDataIndexService {

    /**
     * Logger instance.
     */
    private static final Logger LOGGER = Logger.getLogger(AdditionalDataIndexService.class);

    /**
     * Singleton instance.
     */
    private static final AdditionalDataIndexService ADDITIONAL_DATA_INDEX_SERVICE = new AdditionalDataIndexService();

    /**
     * The class holds no instance state. The single instance only groups the methods.
     */
    private AdditionalDataIndexService() {
        // Private constructor for the singleton.
    }

    /**
     * The one and only method to obtain the only single instance of this class. It is the gateway for the principle : "One single instance per library only".
     *
     * @return AdditionalDataIndexService instance.
     */
    public static AdditionalDataIndexService getInstance() {
        return ADDITIONAL_DATA_INDEX_SERVICE;
    }

    /**
     * Apply the additional data of the given additionalDataConfigurations set to the given publication / document.
     *
     * @param publicationIdentifier the publication in which this apply will be done (used for query).
     * @param additionalDataConfigurations the set of additional data configurations to apply.
     * @param docName the documentName where to apply the additional data.
     * @param pdomRepository the IPDOMRepository on which the additional data will be saved (used to retrieve the IDBase).
     *
     * @throws DocumentException If any error occurs during the Additional Data Apply process of the document.
     */
    public void applyAdditionalData(final PublicationIdentifier publicationIdentifier, final Set<AdditionalDataConfiguration> additionalDataConfigurations, final String docName, final IPDOMRepository pdomRepository) throws DocumentException{
        // The guard avoids building the argument array when debug is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1176, ICSMessageInfoRetriever.getInstance(), new Object[]{additionalDataConfigurations, publicationIdentifier, docName}));
        }

        // For each additionalDataConfiguration.
        for(final AdditionalDataConfiguration additionalDataConfiguration : additionalDataConfigurations){
            // The node name of the configuration selects which elements of the document receive
            // its keys.
            final String conditionNodeName = additionalDataConfiguration.getNodeName();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1177, ICSMessageInfoRetriever.getInstance(), new Object[]{conditionNodeName, docName}));
            }

            try {
                // Find the nodes on which additional data must be applied.
                final SequenceIterator sequenceIterator = findNodesToApplyAdditionalData(publicationIdentifier, conditionNodeName, docName);
                // A null iterator is treated as "no matching nodes", so the configuration is
                // skipped silently.
                if(sequenceIterator != null) {
                    // Iteration ends when next() returns null. Every item of the sequence is cast
                    // to NodeInfo, so the query must return nodes only.
                    for(NodeInfo nodeInfo = (NodeInfo) sequenceIterator.next(); nodeInfo != null; nodeInfo = (NodeInfo) sequenceIterator.next()){

                        // Get the node
                        final Node node = NodeUtils.convertNodeInfoToNode(nodeInfo);

                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1179, ICSMessageInfoRetriever.getInstance(), new Object[]{NodeUtils.toHumanReadable(node), docName}));
                        }

                        // For each additionalDataKeyConfiguration.
                        for(final AdditionalDataConfiguration.AdditionalDataKeyConfiguration additionalDataKeyConfiguration : additionalDataConfiguration.getAdditionalDataKeyConfigurations()){
                            final String dataKeyName = additionalDataKeyConfiguration.getKeyName();
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1210, ICSMessageInfoRetriever.getInstance(), new Object[]{additionalDataKeyConfiguration}));
                            }

                            SingleTargetExtendedXQuery conditionQuery = null;
                            // The condition is optional: both the wrapper and its query text must
                            // be non-null. Otherwise the key is applied to every matched node.
                            if(additionalDataKeyConfiguration.getConditionQuery() != null && additionalDataKeyConfiguration.getConditionQuery().getQuery() != null) {
                                conditionQuery = new SingleTargetExtendedXQuery(additionalDataKeyConfiguration.getConditionQuery().getQuery(), publicationIdentifier, null);
                            }
                            // The value query is required: getValueQuery() is dereferenced without
                            // a null check. Both queries are rebuilt for each matched node.
                            final SingleTargetExtendedXQuery valueQuery = new SingleTargetExtendedXQuery(additionalDataKeyConfiguration.getValueQuery().getQuery(), publicationIdentifier, null);

                            boolean conditionVerified = true;
                            if(conditionQuery != null) {
                                conditionVerified = isConditionVerified(conditionQuery, node, docName, dataKeyName);
                            }

                            if(conditionVerified){
                                // Apply additional data.
                                applyAdditionalData(pdomRepository, valueQuery, dataKeyName, node, docName);

                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1211, ICSMessageInfoRetriever.getInstance(), new Object[]{additionalDataKeyConfiguration}));
                                }
                            } else {
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1212, ICSMessageInfoRetriever.getInstance(), new Object[]{additionalDataKeyConfiguration}));
                                }
                            }
                        }
                    }
                }
            } catch (final XPathException exception){
                // Only XPathException is translated here. DocumentExceptions from the helpers
                // propagate as they are, and the first failure stops the remaining configurations
                // for this document.
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1213, ICSMessageInfoRetriever.getInstance(), new Object[]{conditionNodeName, docName}), exception);

                final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(875, conditionNodeName, docName), MessageFactory.getInstance().getErrorSolution(24));

                throw new DocumentException(DocumentException.Error.ADDITIONAL_DATA_ERROR, messageError, exception, docName);
            }
        }
    }

    /**
     * Apply the key/value described in the valueQuery. The valueQuery is evaluated on the input node, and a PDOM save is done to add the data to the given pdomRepository for the node/document/key.
     *
     * @param pdomRepository PDOM repository.
     * @param valueQuery the X query that allows to found the value of the additional data.
     * @param dataKeyName the key of the additional data.
     * @param node the node on which the additional data must be applied.
     * @param docName the name of the document in which the additional data will be applied.
     *
     * @throws DocumentException If the valueQuery is ill-formed or if an error occurs in the PDOM saving process.
     */
    private void applyAdditionalData(final IPDOMRepository pdomRepository, final SingleTargetExtendedXQuery valueQuery, final String dataKeyName, final Node node, final String docName) throws DocumentException{
        // The list is serialized as a whole below, so every element must be Serializable.
        final List resultList;

        // Execute the query.
        try {
            // The value query is evaluated with the matched node as its context.
            resultList = valueQuery.evaluate(node, null);
        } catch (final XQueryException exception){
            final String nodeName = node.getNodeName();
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1214, ICSMessageInfoRetriever.getInstance(), new Object[]{nodeName, dataKeyName, valueQuery.getQuery()}));

            final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(873, nodeName, dataKeyName, valueQuery.getQuery()),
                    MessageFactory.getInstance().getErrorSolution(22));

            throw new DocumentException(DocumentException.Error.ADDITIONAL_DATA_ERROR, messageError, exception, dataKeyName);
        }

        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1215, ICSMessageInfoRetriever.getInstance(), new Object[]{resultList, NodeUtils.toHumanReadable(node), dataKeyName}));
            }

            // The result list is stored as Java-serialized bytes. Readers of this key must
            // deserialize it back into a List.
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

            objectOutputStream.writeObject(resultList);

            final byte[] objectBytes = byteArrayOutputStream.toByteArray();

            // Stored under the node's identification and the key name, one entry per node and key.
            pdomRepository.addAdditionalData(NodeUtils.getNodeIdentification(node), dataKeyName, objectBytes);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1216, ICSMessageInfoRetriever.getInstance(), new Object[]{resultList, NodeUtils.toHumanReadable(node), dataKeyName}));
            }

        } catch(final PDOMException exception){
            final String nodeName = node.getNodeName();
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1217, ICSMessageInfoRetriever.getInstance(), new Object[]{nodeName, dataKeyName, docName}), exception);

            final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(874, nodeName, dataKeyName, valueQuery.getQuery()), MessageFactory.getInstance().getErrorSolution(24));

            throw new DocumentException(DocumentException.Error.ADDITIONAL_DATA_ERROR, messageError, exception, docName);
        } catch(final IOException exception){
            final String nodeName = node.getNodeName();
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1217, ICSMessageInfoRetriever.getInstance(), new Object[]{nodeName, dataKeyName, docName}), exception);

            final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(874, nodeName, dataKeyName, valueQuery.getQuery()), MessageFactory.getInstance().getErrorSolution(24));

            throw new DocumentException(DocumentException.Error.ADDITIONAL_DATA_ERROR, messageError, exception, docName);
        } finally {
            // The object stream is closed before the byte stream it wraps. Close errors are
            // ignored since the bytes are already taken.
            IOUtils.closeQuietly(objectOutputStream);
            IOUtils.closeQuietly(byteArrayOutputStream);
        }
    }

    /**
     * Returns a SequenceIterator of nodes corresponding to the input elementKey in the document with the given docName.
     *
     * @param publicationIdentifier the publication in which this apply will be done (used for query).
     * @param elementKey the key of element indicating the root node of the query which allows finding the nodes in the document.
     * @param docName the name of the document in which the identification of the nodes corresponding to the elementKey will be done.
     *
     * @return a SequenceIterator.
     *
     * @throws DocumentException If the query is ill-formed.
     * @throws XPathException If the xPath does not allow defining the comparators.
     */
    private SequenceIterator findNodesToApplyAdditionalData(final PublicationIdentifier publicationIdentifier, final String elementKey, final String docName) throws DocumentException, XPathException {
        SequenceIterator sequenceIterator = null;

        // Create the query for elementKey the SG in the document.
        final String query = XQueryHelper.createQueryForElementInDocument(elementKey, docName);

        try {
            final SingleTargetExtendedXQuery singleTargetExtendedXQuery = new SingleTargetExtendedXQuery(query, publicationIdentifier, null);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1218, ICSMessageInfoRetriever.getInstance(), new Object[]{query, publicationIdentifier}));
            }

            // Errors raised while iterating later surface as XPathException in applyAdditionalData
            // (message 875), not here.
            sequenceIterator = singleTargetExtendedXQuery.iterator(null, null);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new LogMessage(ICSLogEventConstants.LOG_1219, ICSMessageInfoRetriever.getInstance(), new Object[]{query, publicationIdentifier}));
            }

        } catch(final XQueryException exception){
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1220, ICSMessageInfoRetriever.getInstance(), new Object[]{query}), exception);

            final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(22, query), MessageFactory.getInstance().getErrorSolution(22));

            // Query construction failures use ELEMENT_CALCULATION_ERROR with message 22, unlike
            // the ADDITIONAL_DATA_ERROR used elsewhere.
            throw new DocumentException(DocumentException.Error.ELEMENT_CALCULATION_ERROR, messageError, exception, docName);
        }

        return sequenceIterator;
    }

    /**
     * Evaluate a query which is a boolean condition and return the boolean result.
     *
     * @param conditionQuery the query to apply in order to verify that the condition is true or false.
     * @param node the node on which the conditionQuery will be applied.
     * @param docName the name of the document in which the conditionQuery will be applied.
     * @param keyName the key of the additional data.
     *
     * @return true if the condition verified, false otherwise.
     *
     * @throws DocumentException If the query is ill-formed or if the evaluation is not a boolean.
     */
    private boolean isConditionVerified(final SingleTargetExtendedXQuery conditionQuery, final Node node, final String docName, final String keyName) throws DocumentException{
        Object evaluationResult = null;
        // Defaults to true, so a null node passes without the query being evaluated.
        Boolean result = true;

        if(node != null) {
            XQueryException xQueryException = null;

            try {
                // An evaluation error is held back so that errors and non-boolean results raise
                // the same CONDITION_ERROR below.
                evaluationResult = conditionQuery.evaluateSingle(node, null);
            } catch(final XQueryException exception) {
                xQueryException = exception;
            }

            // Any non-Boolean result, including null or a list, is rejected. The cause is null
            // when no XQueryException occurred.
            if((evaluationResult != null) && (evaluationResult instanceof Boolean)){
                result = (Boolean) evaluationResult;
            } else {
                final String nodeName = node.getNodeName();
                LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_1221, ICSMessageInfoRetriever.getInstance(), new Object[]{conditionQuery.getQuery(), nodeName, keyName}), xQueryException);

                final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(872,
                        conditionQuery.getQuery(), nodeName, keyName), MessageFactory.getInstance().getErrorSolution(25));

                throw new DocumentException(DocumentException.Error.CONDITION_ERROR, messageError, xQueryException, docName);
            }
        }

        return result;
    }

}
