/*
 * Runs one compiled query against the documents of whichever publication the caller names on each
 * call. Each evaluation method builds a fresh dynamic context through createNewDynamicQueryContext
 * and then hands it to the matching ExtendedXQuery method. That context gets the cached URI
 * resolver of the given publication when the query targets pdom documents. Overloads without a
 * listener pass a null listener, log a cancellation at debug level and return null. The class
 * loader is fixed at construction and is the same for every publication.
 */
package com.briviza.ics.query;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Result;

import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class SharedExtendedXQuery extends ExtendedXQuery {

	private static final long serialVersionUID = 6880709463174033358L;

	private static Logger logger = Logger.getLogger(SharedExtendedXQuery.class);

	public SharedExtendedXQuery(String queryStr, ClassLoader classLoader, List<Namespace> extraNamespaces) {
		// Defaults isPdomDoc to true, so any call with a non-null publication gets that
		// publication's resolver.
		this(queryStr, classLoader, extraNamespaces, true);
	}

	public SharedExtendedXQuery(String queryStr, ClassLoader classLoader, List<Namespace> extraNamespaces,
			boolean isPdomDoc) {
		super(queryStr, extraNamespaces, isPdomDoc);
		// Assigned to the inherited field after the super constructor has run, so one loader
		// serves every publication this instance is evaluated against.
		super.classLoader = classLoader;
	}
	
	/**
	 * Creates the new dynamic query context.
	 * 
	 * @return the dynamic query context
	 */
	public DynamicQueryContext createNewDynamicQueryContext(PublicationIdentifier idPub) {
		// Runs before the configuration field is read, so the context is built on whatever
		// configuration initialize leaves in place.
		super.initialize();
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		// A resolver is set only when both conditions hold; with a null idPub, no resolver is set
		// at all. If the publication was never added to the cache, its lookup returns null and
		// that null is passed on.
		if (isPdomDoc && idPub != null) {
			dynamicContext.setURIResolver(URIResolverCache.getInstance()
					.getResolverForPublication(idPub));
		}
		return dynamicContext;
	}

	public List<?> evaluate(PublicationIdentifier idPub, Node curNode, Map<String, Object> xqueryVariable)
			throws XQueryException {
		// Stays null when the evaluation is cancelled, so callers of the listener-less overloads
		// must handle a null result.
		List<?> result = null;
		try {
			// The delegated call may still throw CanceledActionException, as its signature allows;
			// it is caught here and logged at debug level.
			result = evaluate(idPub, curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_607,
							ICSMessageInfoRetriever.getInstance(), null));
		}
		return result;
	}

	public List<?> evaluate(PublicationIdentifier idPub, Node curNode, Map<String, Object> xqueryVariable,
			ProcessActionListener listener) throws XQueryException, CanceledActionException {
		// Each call gets its own context, so the resolver of one publication is never carried into
		// a call for another.
		return super.evaluate(createNewDynamicQueryContext(idPub), curNode, xqueryVariable, listener);
	}

	public XQueryBoundedResult<?> evaluateBounded(PublicationIdentifier idPub, int batchSize,
			Node curNode, Map<String, Object> xqueryVariable) throws XQueryException {
		XQueryBoundedResult<?> result = null;
		try {
			// Same pattern as evaluate: null listener, and null is returned on cancellation
			// instead of an XQueryBoundedResult.
			result = evaluateBounded(idPub, batchSize, curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_607,
					ICSMessageInfoRetriever.getInstance(), null));
		}
		return result;
	}

	public XQueryBoundedResult<?> evaluateBounded(PublicationIdentifier idPub, int batchSize,
			Node curNode, Map<String, Object> xqueryVariable, ProcessActionListener listener)
			throws XQueryException, CanceledActionException {
		return super.evaluateBounded(createNewDynamicQueryContext(idPub), batchSize, curNode,
				xqueryVariable, listener);
	}

	public XQueryBoundedResult<FormKeyValue> evaluateNodeAndKeyBounded(PublicationIdentifier idPub, int batchSize,
			int defaultKeyLevel, Node curNode, Map<String, Object> xqueryVariable,
			SharedExtendedXQuery keyXquery, SharedExtendedXQuery valueXquery,
			final ProcessActionListener listener) throws XQueryException, CanceledActionException,
			SettingsException {
		// idPub goes to the super method as well as into the context. The key and value queries it
		// receives are also of this class, whose methods take a publication per call. There is no
		// listener-less overload, so cancellation and SettingsException reach the caller.
		return super.evaluateNodeAndKeyBounded(idPub, createNewDynamicQueryContext(idPub), batchSize,
				defaultKeyLevel, curNode, xqueryVariable, keyXquery, valueXquery, listener);
	}

	public Object evaluateSingle(PublicationIdentifier idPub, Node curNode, Map<String, Object> xqueryVariable)
			throws XQueryException {
		Object result = null;
		try {
			result = evaluateSingle(idPub, curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_607,
					ICSMessageInfoRetriever.getInstance(), null));
		}
		return result;
	}

	public Object evaluateSingle(PublicationIdentifier idPub, Node curNode, Map<String, Object> xqueryVariable,
			ProcessActionListener listener) throws XQueryException, CanceledActionException {
		return super.evaluateSingle(createNewDynamicQueryContext(idPub), curNode,
				xqueryVariable, listener);
	}

	public SequenceIterator iterator(PublicationIdentifier idPub, Node curNode, Map<String, Object> xqueryVariable)
			throws XQueryException, XPathException {
		SequenceIterator result = null;
		try {
			// Only cancellation is swallowed here; XPathException and XQueryException still
			// propagate.
			result = iterator(idPub, curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_607,
					ICSMessageInfoRetriever.getInstance(), null));
		}
		return result;
	}

	public SequenceIterator iterator(PublicationIdentifier idPub, Node curNode,
			Map<String, Object> xqueryVariable, ProcessActionListener listener) throws XQueryException,
			CanceledActionException, XPathException {
		return super.iterator(createNewDynamicQueryContext(idPub), curNode, xqueryVariable, listener);
	}
	
	public void run(final PublicationIdentifier idPub, Result rootResult, Properties hierNodeIdProps,
			Node curNode, Map<String, Object> xqueryVariable, ProcessActionListener listener)
			throws XQueryException, CanceledActionException {
		// run has no listener-less overload in this class, so a cancellation always propagates to
		// the caller.
		super.run(createNewDynamicQueryContext(idPub), rootResult, hierNodeIdProps, curNode,
				xqueryVariable, listener);
	}

}
