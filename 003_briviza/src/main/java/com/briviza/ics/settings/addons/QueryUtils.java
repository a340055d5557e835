package com.briviza.ics.settings.addons;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * Class provided to allow context query execution.
 * 
 * 
 */
public final class QueryUtils {
    /** Logger. */
    private static final Logger LOG = Logger.getLogger(QueryUtils.class);

    /**
     * Builds a query util.
     */
    private QueryUtils() {

    }

    /**
     * This method allows to execute a query on the context target.
     * 
     * @param query
     *            - The query to execute
     * @param externalVariables
     *            - The external variables needed by the query
     * @return - The result of the query
     * @throws XQueryException
     *             - If an error occurs during the query processing
     */
    @SuppressWarnings("PMD.CommentIndentation")
    public static Object execute(final String query, final Map<String, Object> externalVariables)
            throws XQueryException {
        // Get the publication identifier
        final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        // Create the query instance
        final SingleTargetExtendedXQuery extendedXQuery = new SingleTargetExtendedXQuery(query, publicationIdentifier,
                null);
        // Execute and return the result
        return extendedXQuery.evaluateSingle(null, externalVariables);
    }

    /**
     * This method allows to execute a query on the context target.
     * 
     * @param query
     *            - The query to execute
     * @param externalVariables
     *            - The external variables needed by the query
     * @return - The results of the query (list of objects)
     * @throws XQueryException
     *             - If an error occurs during the query processing
     */
    public static List<?> executeList(final String query, final Map<String, Object> externalVariables)
            throws XQueryException {
        // Get the publication identifier
        final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        // Create the query instance
        final SingleTargetExtendedXQuery extendedXQuery = new SingleTargetExtendedXQuery(query, publicationIdentifier,
                null);
        // Execute and return the result
        return extendedXQuery.evaluate(null, externalVariables);
    }

    /**
     * Get the results of a XQuery, and marshall each result in a string that contains the node reference.
     * 
     * @param XQuery
     *            The XQuery to evaluate
     * @param externalVariables
     *            External variables.
     * @return The node reference specified in each result of query, or null if an error occurs.
     */
    public static List<String> getNodeIdentifications(final String XQuery, final Map<String, Object> externalVariables) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1273, ICSMessageInfoRetriever.getInstance(), null));
        }
        // A null result means an empty query or a failure. An empty list means the query ran and
        // matched nothing.
        List<String> result = null;
        // A null or empty query is not run and is logged at error level.
        if (null != XQuery && !XQuery.isEmpty()) {
            // The publication comes from the current session rather than from a parameter.
            final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
            final SingleTargetExtendedXQuery query = new SingleTargetExtendedXQuery(XQuery, publicationIdentifier,
                    null);
            SequenceIterator iterator;
            try {
                iterator = query.iterator(null, externalVariables);
                NodeInfo item = null;
                // The list is created only once the iterator is obtained, so a query with no match
                // returns an empty list.
                result = new ArrayList<String>();
                // next() returns null at the end of the sequence. A non-node item makes the cast
                // throw ClassCastException, which is caught below.
                while (null != (item = NodeInfo.class.cast(iterator.next()))) {
                    result.add(NodeUtils.getNodeIdentificationObject(item).toString());
                }
            } catch (XPathException e) {
                LOG.error(new LogMessage(ICSLogEventConstants.LOG_1274, ICSMessageInfoRetriever.getInstance(), null),
                        e);
                // Any failure discards the results gathered so far and returns null rather than a
                // partial list.
                result = null;
            } catch (XQueryException e) {
                LOG.error(new LogMessage(ICSLogEventConstants.LOG_1275, ICSMessageInfoRetriever.getInstance(), null),
                        e);
                result = null;
            } catch (ClassCastException e) {
                LOG.error(new LogMessage(ICSLogEventConstants.LOG_1276, ICSMessageInfoRetriever.getInstance(), null),
                        e);
                // A single non-node item in the sequence makes the whole call return null.
                result = null;
            }

        } else {
            LOG.error(new LogMessage(ICSLogEventConstants.LOG_1277, ICSMessageInfoRetriever.getInstance(), null));
        }
        return result;
    }
}
