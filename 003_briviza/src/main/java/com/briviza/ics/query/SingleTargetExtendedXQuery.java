/*
 * Binds a compiled query to the one publication given at construction. The constructor resolves
 * the class loader and the URI resolver once and keeps them. Each evaluation then builds a fresh
 * dynamic context from the kept resolver, registers it on the configuration and delegates to
 * ExtendedXQuery. The resolver is fetched only at construction, so later addResolver or
 * removeItemFromCache calls on URIResolverCache do not reach an existing instance. Listener-less
 * overloads pass a null listener and return null when cancelled. run instead logs the cancellation
 * as an error and returns normally.
 */
package com.briviza.ics.query;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.URIResolver;

import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class SingleTargetExtendedXQuery extends ExtendedXQuery {

	private static final long serialVersionUID = -4583881320624139672L;
	
	private static Logger logger = Logger.getLogger(SingleTargetExtendedXQuery.class);
	
	/**
	 * Fixed for the life of the instance; no evaluation method takes a publication.
	 */
	private final PublicationIdentifier pubIdentifier;
	
	/** The uri i resolver. */
	private URIResolver uriIResolver;

	public SingleTargetExtendedXQuery(String queryStr, PublicationIdentifier pubIdentifier,
			List<Namespace> extraNamespaces) {
		// Defaults isPdomDoc to true and passes a null loader, which selects the settings-based
		// lookup in the main constructor.
		this(queryStr, pubIdentifier, extraNamespaces, true, null);
	}

	public SingleTargetExtendedXQuery(String queryStr, PublicationIdentifier pubIdentifier,
			List<Namespace> extraNamespaces, boolean isPdomDoc) {
		this(queryStr, pubIdentifier, extraNamespaces, isPdomDoc, null);
	}


	public SingleTargetExtendedXQuery(String queryStr, PublicationIdentifier pubIdentifier,
			List<Namespace> extraNamespaces, boolean isPdomDoc, ClassLoader classloader) {
		super(queryStr, extraNamespaces, isPdomDoc);
		// Must be assigned before setDefaultClassLoader runs, because that method reads this field
		// rather than its parameter for the settings lookup.
		this.pubIdentifier = pubIdentifier;
		// With a null loader, both the loader and the resolver come from the publication. With a
		// given loader, only the resolver is looked up.
		if (classloader == null)
			setDefaultClassLoader(pubIdentifier);
		else
			setClassLoader(pubIdentifier, classloader);

	}

	/**
	 * Instantiates a new extended x query with a provided class loader. 
	 * 
	 * @param queryStr
	 *            the query str
	 * @param pubIdentifier
	 *            the pub identifier
	 * @param extraNamespaces
	 *            the extra namespaces
	 */
	public SingleTargetExtendedXQuery(String queryStr, PublicationIdentifier pubIdentifier,
			List<Namespace> extraNamespaces, ClassLoader classloader) {
		// Same as the main constructor with isPdomDoc true; a null classloader here still falls
		// back to the settings lookup.
		this(queryStr, pubIdentifier, extraNamespaces, true, classloader);
	}

	public List<?> evaluate(Node curNode, Map<String, Object> xqueryVariable)
			throws XQueryException {
		List<?> result = null;
		try {
			// A cancellation thrown by the delegated call is caught below and logged at debug
			// level, leaving the result null.
			result = evaluate(curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_607,
					ICSMessageInfoRetriever.getInstance(), null));
		}
		return result;
	}

	public List<?> evaluate(Node curNode, Map<String, Object> xqueryVariable,
			ProcessActionListener listener) throws XQueryException, CanceledActionException {
		// A new context is built per call, so each evaluation starts from the resolver kept at
		// construction.
		return super.evaluate(createNewDynamicQueryContext(), curNode, xqueryVariable, listener);
	}

	public XQueryBoundedResult<?> evaluateBounded(int batchSize, Node curNode,
			Map<String, Object> xqueryVariable)  throws XQueryException {
		XQueryBoundedResult<?> result = null;
		try {
			// Returns null instead of an XQueryBoundedResult when the evaluation is cancelled.
			result = evaluateBounded(batchSize, curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_607,
					ICSMessageInfoRetriever.getInstance(), null));
		}
		return result;
	}

	public XQueryBoundedResult<?> evaluateBounded(int batchSize, Node curNode,
			Map<String, Object> xqueryVariable, ProcessActionListener listener)
			throws XQueryException, CanceledActionException {
		return super.evaluateBounded(createNewDynamicQueryContext(), batchSize, curNode, 
				xqueryVariable, listener);
	}

	public Object evaluateSingle(Node curNode, Map<String, Object> xqueryVariable)
			throws XQueryException {
		Object result = null;
		try {
			// Same null-listener pattern; a null return can mean cancellation as well as an empty
			// single result from the super method.
			result = evaluateSingle(curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_607,
					ICSMessageInfoRetriever.getInstance(), null));
		}
		return result;
	}

	public Object evaluateSingle(Node curNode, Map<String, Object> xqueryVariable,
			ProcessActionListener listener) throws XQueryException, CanceledActionException {
		return super.evaluateSingle(createNewDynamicQueryContext(), curNode, xqueryVariable, listener);
	}

	public SequenceIterator iterator(Node curNode, Map<String, Object> xqueryVariable)
			throws XQueryException, XPathException {
		SequenceIterator result = null;
		try {
			// Only cancellation is swallowed; XPathException and XQueryException still propagate.
			result = iterator(curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_607,
					ICSMessageInfoRetriever.getInstance(), null));
		}
		return result;
	}

	public SequenceIterator iterator(Node curNode, Map<String, Object> xqueryVariable,
			ProcessActionListener listener) throws XQueryException, CanceledActionException,
			XPathException {
		return super.iterator(createNewDynamicQueryContext(), curNode, xqueryVariable, listener);
	}
	
	public void run(Result rootResult, Properties hierNodeIdProps, Node curNode,
			Map<String, Object> xqueryVariable) throws XQueryException {
		// Built outside the try, so a failure while creating the context is not caught by the
		// cancellation handler.
		final DynamicQueryContext dynamicContext = createNewDynamicQueryContext();
		try {
			super.run(dynamicContext, rootResult, hierNodeIdProps, curNode, xqueryVariable, null);
		} catch (CanceledActionException e) {
			// Unlike the other overloads, this one logs at error level with a different event.
			// Because the method is void, a caller cannot tell a cancelled run from a completed
			// one.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1180,
					ICSMessageInfoRetriever.getInstance(), null));
		}
	}

	/**
	 * Create the new dynamic query context.
	 * 
	 * @return the dynamic query context
	 */
	private DynamicQueryContext createNewDynamicQueryContext() {
		// Runs before the configuration field is read, so the context is built on whatever
		// configuration initialize leaves in place.
		super.initialize();
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		if (isPdomDoc) {
			// The stored resolver is set even when it is null, for example when the publication
			// was not in the cache or the settings lookup failed.
			dynamicContext.setURIResolver(uriIResolver);
		}

		// Unlike SharedExtendedXQuery, the new context is also registered on the configuration
		// before being returned.
		configuration.setDynamicQueryContext(dynamicContext);
		return dynamicContext;
	}

	/**
	 * Sets the class loader.
	 * 
	 * @param pubIdentifier
	 *            the pub identifier
	 * @param classloader
	 *            A provided class loader to use to resolve query context uri (building-blocks...)
	 */
	private void setClassLoader(PublicationIdentifier pubIdentifier, ClassLoader classloader) {
		super.classLoader = classloader;
		// Read once here; it is null if the publication was not in the cache at construction time.
		uriIResolver = URIResolverCache.getInstance()
				.getResolverForPublication(pubIdentifier);
	}

	/**
	 * Sets the default class loader.
	 * 
	 * @param pubIdentifier
	 *            the pub identifier
	 */
	private void setDefaultClassLoader(PublicationIdentifier pubIdentifier) {
		try {
			// Takes the loader from the publication's data settings.
			classLoader = ServiceFactoryImpl.getInstance().getSettingsCache()
					.getDataSettings(this.pubIdentifier).getClassloader();
			// Reached only when the settings lookup succeeds; otherwise uriIResolver is left null.
			uriIResolver = URIResolverCache.getInstance().getResolverForPublication(pubIdentifier);
		} catch (PublicationException | SettingsException e) {
			// Fallback when the publication or its settings cannot be loaded. The query then
			// resolves classes through the current thread's context loader and runs with no
			// publication resolver.
			classLoader = Thread.currentThread().getContextClassLoader();
		}
	}

}
