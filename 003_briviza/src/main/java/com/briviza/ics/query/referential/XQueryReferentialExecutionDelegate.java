/*
 * Runs a named query from the referential of the current session's publication. Each public
 * callQuery looks the query up in the settings cache and fails with a SettingsException if the id
 * is unknown. It then builds a name-to-value map, either from a positional list whose size is
 * checked strictly or from a name-keyed map where missing names default to an empty string.
 * launchQuery returns cached results when the query is flagged as cached and an entry exists.
 * Otherwise it evaluates the XQuery, optionally against a context node resolved from a
 * NodeIdentifier. The publication always comes from ICSSessionManager, so one must be set on the
 * session first.
 */
package com.briviza.ics.query.referential;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.query.cache.CachedQueryHandlerFactory;
import com.briviza.ics.query.cache.CachedQueryResults;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class XQueryReferentialExecutionDelegate {

	private static Logger logger = Logger.getLogger(XQueryReferentialExecutionDelegate.class);

	/**
	 * Runs the query with no listener and no context node. If a CanceledActionException still
	 * arrives, it is logged and null is returned instead of results.
	 */
	public List<?> callQuery(String identifier, List<String> parameters) throws SettingsException {
		List<?> result = null;
		try {
			result = callQuery(identifier, parameters, null);
		} catch (CanceledActionException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_603, ICSMessageInfoRetriever.getInstance(), null), e);
		}
		return result;
	}
	
	/**
	 * Binds list element i to the i-th declared name: with declared [country, year] and values
	 * ["FR", "2020"], the map is {country=FR, year=2020}. The null check on the referential must
	 * come before checkQueryParameters, because that method dereferences it. A query without
	 * parameters receives an empty map here, not null.
	 */
	public List<?> callQuery(String identifier, List<String> parameters, ProcessActionListener listener) throws SettingsException, CanceledActionException {
		PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
		XQueryReferential xQueryReferential = getXQueryReferential(identifier, publicationIdentifier);
		checkQueryReferential(identifier, xQueryReferential);
		checkQueryParameters(identifier, xQueryReferential, parameters);
		// Indexing by counter cannot overrun, because checkQueryParameters has already required
		// the list size to equal the declared count.
		int counter = 0;
		Map<String, Object> parametersMap = new HashMap<String, Object>();
		for (String parameterName : xQueryReferential.getParameters()) {
			parametersMap.put(parameterName, parameters.get(counter++));
		}
		return launchQuery(publicationIdentifier, identifier, xQueryReferential, null, parametersMap, listener);
	}

	/**
	 * Name-based variant: there is no count check, keys that are not declared are ignored, and a
	 * null nodeIdentifier means no context node.
	 */
	public List<?> callQuery(String identifier, Map<String, String> parameters, NodeIdentifier nodeIdentifier, ProcessActionListener listener) throws SettingsException, CanceledActionException {
		PublicationIdentifier publicationIdentifier = null;
		XQueryReferential xQueryReferential = null;

		publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
		xQueryReferential = getXQueryReferential(identifier, publicationIdentifier);
		checkQueryReferential(identifier, xQueryReferential);
		return launchQuery(publicationIdentifier, identifier, xQueryReferential, nodeIdentifier, checkAndInitQueryParameters(identifier, xQueryReferential, parameters), listener);
	}

	/**
	 * Returns null when the query declares no parameters, even if the caller passed some;
	 * otherwise it returns one entry per declared name. For example, declared [a, b] with {a=1,
	 * c=3} yields {a=1, b=""}, logs a warning for b, and drops c.
	 */
	private Map<String, Object> checkAndInitQueryParameters(String queryIdentifier, XQueryReferential xQueryReferential, Map<String, String> parameters) {

		/* Query parameter initialization */
		Map<String, Object> parametersMap = null;
		if (!xQueryReferential.getParameters().isEmpty()) {
			parametersMap = new HashMap<String, Object>();
			for (String parameterName : xQueryReferential.getParameters()) {
				boolean existsParameter = false;
				String parameterValue = "";
				if (parameters != null) {
					existsParameter = parameters.containsKey(parameterName);
					if (existsParameter) {
						// A key present with a null value counts as existing, so null is bound and
						// no warning is logged.
						parameterValue = parameters.get(parameterName);
					}
				}
				parametersMap.put(parameterName, parameterValue);
				if (!existsParameter) {
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_983, ICSMessageInfoRetriever.getInstance(), new Object[] { parameterName }));
				}
			}
		}
		return parametersMap;
	}

	/**
	 * Requires the list size to match the declared count exactly. Declaring 2 but receiving 3
	 * throws message 638, reporting given 3 and expected 2. For a query with no parameters, a null
	 * or empty list passes, while any non-empty list throws 639.
	 */
	private void checkQueryParameters(String identifier, XQueryReferential xQueryReferential, List<String> parameters) throws SettingsException {

		if (!xQueryReferential.getParameters().isEmpty()) {
			if (parameters == null || (parameters != null && xQueryReferential.getParameters().size() != parameters.size())) {
				int expected = xQueryReferential.getParameters().size();
				int given = 0;
				if (parameters != null) {
					given = parameters.size();
				}
				logger.error(new LogMessage(ICSLogEventConstants.LOG_604, ICSMessageInfoRetriever.getInstance(), new Object[] { identifier, ICSSessionManager.getPublicationIdentifier()
						.getIdentifier(), Integer.toString(given), Integer.toString(expected) }));
				Message error = new Message(MessageFactory.getInstance().getErrorMessage(638, identifier, ICSSessionManager.getPublicationIdentifier().getIdentifier(),
						Integer.toString(given), Integer.toString(expected)), MessageFactory.getInstance().getErrorSolution(638));
				throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error);
			}
		} else if (parameters != null && parameters.size() > 0) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_604, ICSMessageInfoRetriever.getInstance(), new Object[] { identifier, ICSSessionManager.getPublicationIdentifier().getIdentifier(),
					Integer.toString(0), Integer.toString(parameters.size()) }));
			Message error = new Message(MessageFactory.getInstance().getErrorMessage(639, identifier, ICSSessionManager.getPublicationIdentifier().getIdentifier(), Integer.toString(0),
					Integer.toString(parameters.size())), MessageFactory.getInstance().getErrorSolution(639));
			throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error);
		}

	}

	/**
	 * An id absent from the referential becomes message 484 here, instead of a
	 * NullPointerException later in the call.
	 */
	private void checkQueryReferential(String identifier, XQueryReferential xQueryReferential) throws SettingsException {
		if (xQueryReferential == null) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_605, ICSMessageInfoRetriever.getInstance(), new Object[] { identifier, ICSSessionManager.getPublicationIdentifier()
					.getIdentifier() }));
			Message error = new Message(MessageFactory.getInstance().getErrorMessage(484, identifier, ICSSessionManager.getPublicationIdentifier().getIdentifier()), MessageFactory
					.getInstance().getErrorSolution(484));
			throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error);
		}
	}

	/**
	 * Returns null when no nodeIdentifier is given, and that null is what evaluate receives as its
	 * context. A PDOMException gets an inline message rather than a numbered one.
	 */
	private Node getContextNode(PublicationIdentifier publicationIdentifier, NodeIdentifier nodeIdentifier) throws SettingsException {

		Node contextNode = null;
		if (nodeIdentifier != null) {
			try {
				contextNode = NodeUtils.getNodeFromNodeIdentifier(nodeIdentifier, ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier));
			} catch (PublicationException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_407, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier.getIdentifier() }), e);
				Message error = new Message(MessageFactory.getInstance().getErrorMessage(482, publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(482));
				throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error, e);
			} catch (PDOMException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_984, ICSMessageInfoRetriever.getInstance(), new Object[] { nodeIdentifier, publicationIdentifier }));
				Message error = new Message("Impossible to find the node ID: " + nodeIdentifier + " in publication " + publicationIdentifier + ".", "Check the node identifier and settings file.");
				throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error);
			}
		}
		return contextNode;
	}

	/**
	 * Walks settings cache, then data settings, then referential map. It returns null for an
	 * unknown id, leaving the error to checkQueryReferential. A PublicationException becomes
	 * message 482.
	 */
	private XQueryReferential getXQueryReferential(String identifier, PublicationIdentifier publicationIdentifier) throws SettingsException {

		XQueryReferential xQueryReferential = null;
		try {
			xQueryReferential = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier).getXQueriesReferentialSettings().getXQueries().get(identifier);
		} catch (PublicationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_407, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier.getIdentifier() }), e);
			Message error = new Message(MessageFactory.getInstance().getErrorMessage(482, publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(482));
			throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error, e);
		}
		return xQueryReferential;
	}

	/**
	 * This method only reads the cache, never writes it. The cache lookup is keyed by query id
	 * alone, so a cached entry is returned whatever the parameter values or context node are.
	 */
	private List<?> launchQuery(PublicationIdentifier publicationIdentifier, String identifier, XQueryReferential xQueryReferential, NodeIdentifier nodeIdentifier,
			Map<String, Object> parameterValues, ProcessActionListener listener) throws CanceledActionException, SettingsException {
		List<?> results = null;
		if(xQueryReferential.isCached()){
			try {
				CachedQueryResults cachedQueryResults = CachedQueryHandlerFactory.getInstance().getCachedQueryHandler(publicationIdentifier).getQueryResults(identifier);
				if(cachedQueryResults!=null){
					results = cachedQueryResults.getValues();
				}
			} catch (PublicationException e) {
				if(logger.isDebugEnabled()){
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1178, ICSMessageInfoRetriever.getInstance(), new Object[] { identifier }),e);
				}
			}
		}
		// Also reached when the cache entry is missing or holds null values, or when the query is
		// not flagged as cached.
		if (results==null){
			try {
				Node contextNode = getContextNode(publicationIdentifier, nodeIdentifier);
				results = xQueryReferential.getXQuery().evaluate(publicationIdentifier, contextNode, parameterValues, listener);
			} catch (XQueryException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_606, ICSMessageInfoRetriever.getInstance(), new Object[] { identifier, ICSSessionManager.getPublicationIdentifier()
						.getIdentifier(), e.getMessage() }), e);
				Message error = new Message(MessageFactory.getInstance().getErrorMessage(483, identifier, ICSSessionManager.getPublicationIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(483));
				throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error, e);
			}
		}
		return results;		
	}
}
