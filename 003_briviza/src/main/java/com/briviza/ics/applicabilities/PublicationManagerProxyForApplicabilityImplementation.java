/*
 * Wraps another PublicationManager and exposes only its read-side queries. Node and path
 * conversions, query execution, list-parameter referential queries, consultation contexts,
 * document and container names, full paths, publication properties and target information are
 * forwarded to the wrapped manager. The remaining operations, including lifecycle, locking,
 * listener, registration and print-basket ones, throw UnsupportedOperationException. The only
 * state is the wrapped manager, set once in the constructor. The eight-argument executeQuery
 * installs the caller's session in ICSSessionManager around the forwarded call and then restores
 * the previous one; the shorter overloads either route to it or go straight to the wrapped manager
 * with a null session and condition.
 */
package com.briviza.ics.applicabilities;

import com.briviza.ics.basicservices.interfaces.data.administration.PrintBasketColumn;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.QueryResult;
import com.briviza.ics.basicservices.interfaces.data.administration.TargetInformation;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationContext;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.OperationIncompleteException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationLockException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.XPathException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.util.session.ICSSessionManager;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Implements the whole PublicationManager interface so it can be passed wherever one is expected.
 * Because of that, using an unsupported operation fails only at run time, not at compile time, so
 * callers must stick to the forwarding methods.
 */
public class PublicationManagerProxyForApplicabilityImplementation implements PublicationManager {

	/**
	 * Target of every forwarded call. The constructor does not check it for null, so a null
	 * argument only surfaces as a NullPointerException on the first forwarded call.
	 */
	private final PublicationManager publicationManagerImpl;

	/**
	 * Constructor.
	 */
	public PublicationManagerProxyForApplicabilityImplementation(
			PublicationManager publicationManagerImpl) {
		this.publicationManagerImpl = publicationManagerImpl;

	}

	@Override
	public void addPublicationListener(PublicationStatusListener listener) {
		// UnsupportedOperationException is unchecked, so it passes straight through callers that
		// catch only the declared checked exceptions. Status listeners cannot be attached through
		// this object.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public PublicationIdentifier cleanPublication(
			PublicationIdentifier resource) throws PublicationException,
			SystemException, SettingsException, DocumentException,
			BlobException, ConcurrentAccessException, MarkException,
			StorageException {
		// Cleaning would change the publication, and this object offers no write operations.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public void closePublication(PublicationIdentifier resource,
			ServerIdentifier lockReference) throws PublicationException,
			ConcurrentAccessException, SettingsException,
			PublicationLockException, StorageException {
		// Closing is refused, just like opening, so the publication's open state can't be changed
		// through this object.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public Node convertNodeIdentifierToNode(PublicationIdentifier resource,
			NodeIdentifier nodeIdentifier) throws PublicationException,
			StorageException, ConcurrentAccessException {
		// Forwarded unchanged, and any exception thrown by the wrapped manager propagates as is.
		return publicationManagerImpl.convertNodeIdentifierToNode(
				resource, nodeIdentifier);
	}

	@Override
	public NodeIdentifier convertPathToNodeIdentifier(
			PublicationIdentifier resource, XQuery query,
			ProcessActionListener listener) throws XQueryException,
			PublicationException, CanceledActionException,
			ConcurrentAccessException, SettingsException {
		// The listener goes through unchanged, so a cancellation handled by the wrapped manager
		// comes back here as CanceledActionException.
		return publicationManagerImpl.convertPathToNodeIdentifier(
				resource, query, listener);
	}

	@Override
	public ApplicabilityCondition createApplicabilityConditionInstance(
			PublicationIdentifier identifier) throws ApplicabilityException,
			PublicationException, ConcurrentAccessException, SettingsException {
		// No applicability conditions can be created through this object, so callers must already
		// hold them, for example to pass as the contextCondition of executeQuery.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public ApplicabilityItems createApplicabilityItemsInstance(
			PublicationIdentifier identifier) throws ApplicabilityException,
			PublicationException, ConcurrentAccessException, SettingsException {
		// Same restriction as the condition factory above, applied to applicability items.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}
	
	@Override
	public QueryResult<? extends List<?>> executeQuery(Class<?> clasz,
			ClassLoader classLoader, PublicationIdentifier resource,
			XQuery query, boolean extendedDetails,
			ProcessActionListener listener) throws XQueryException,
			PublicationException, CanceledActionException,
			ConcurrentAccessException, SettingsException {
		// Goes directly to the wrapped eight-argument overload with a null session and a null
		// condition. It skips this class's session swap, so the session held by ICSSessionManager
		// is neither changed nor restored.
		return publicationManagerImpl.executeQuery(clasz, classLoader,
				resource, query, extendedDetails, listener, null, null);
	}
	
	@Override
	public QueryResult<? extends List<?>> executeQuery(Class<?> clasz,
			ClassLoader classLoader, PublicationIdentifier resource,
			XQuery query, boolean extendedDetails,
			ProcessActionListener listener, Session session)
			throws XQueryException, PublicationException,
			CanceledActionException, ConcurrentAccessException,
			SettingsException {
		// Calls this class's own eight-argument overload rather than the wrapped one, so the
		// session swap applies. The condition is always null on this path.
		return executeQuery(clasz, classLoader, resource, query, extendedDetails, listener, session, null);
	}
	
	@Override
	public QueryResult<? extends List<?>> executeQuery(Class<?> clasz, ClassLoader classLoader,
	                                                   PublicationIdentifier resource, XQuery query, boolean extendedDetails,
	                                                   ProcessActionListener listener, Session contextUser, ApplicabilityCondition contextCondition)
	        throws XQueryException, PublicationException, CanceledActionException, ConcurrentAccessException, SettingsException {
		// The current session is captured before anything changes, so the finally block can put it
		// back whether the query returns or throws.
		Session oldUser = ICSSessionManager.getSession();
		try {
			// A null contextUser leaves the current session in place. Example: with a null
			// argument, oldUser is kept, the query runs, and setSession(oldUser) writes back the
			// same value.
			if (contextUser != null) {
				ICSSessionManager.setSession(contextUser);
			}
			// contextUser is also passed as an argument, so the wrapped manager gets it both ways
			// when it is non-null. contextCondition is forwarded untouched.
			return publicationManagerImpl.executeQuery(clasz, classLoader, resource, query, extendedDetails,
			                                           listener, contextUser, contextCondition);
		} finally {
			// This restore also runs when contextUser was null, which is harmless. Without it, the
			// caller's session would stay installed in ICSSessionManager after the query ended.
			ICSSessionManager.setSession(oldUser);
		}
	}

	@Override
	public QueryResult<? extends List<?>> executeQuery(Class<?> clasz,
			PublicationIdentifier resource,
			XQuery query, boolean extendedDetails,
			ProcessActionListener listener) throws XQueryException,
			PublicationException, CanceledActionException,
			ConcurrentAccessException, SettingsException {
		// Same as the six-argument overload, but with a null class loader. No session swap is
		// done.
		return publicationManagerImpl.executeQuery(clasz, null,
				resource, query, extendedDetails, listener, null, null);
	}

	@Override
	public List<?> executeQueryFromReferential(
			PublicationIdentifier resource, String pathCode,
			List<String> paramValues, ProcessActionListener listener)
			throws PublicationException, SettingsException,
			CanceledActionException, ConcurrentAccessException {
		// Only the list-parameter form is forwarded. The map-parameter form with a selected node
		// is refused below.
		return publicationManagerImpl.executeQueryFromReferential(
				resource, pathCode, paramValues, listener);
	}

	@Override
	public List<?> executeQueryFromReferential(
			PublicationIdentifier resource, String pathCode,
			Map<String, String> paramValues, NodeIdentifier selectedNode,
			ProcessActionListener listener) throws PublicationException,
			SettingsException, CanceledActionException,
			ConcurrentAccessException {
		// The named-parameter variant with a selected node is unsupported, so referential queries
		// must use positional parameter lists.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public final InputStream extractRawData(PublicationIdentifier resource,
			String blobName, XQuery query, ProcessActionListener listener)
			throws PublicationException, DocumentException, XQueryException,
			CanceledActionException, ConcurrentAccessException, StorageException, SettingsException {
		// Raw blob extraction is refused. Because the method is final, a subclass cannot enable
		// it.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public final String getCompiledQuery(PublicationIdentifier resource,
			XQuery query) throws XQueryException, PublicationException,
			ConcurrentAccessException, SettingsException {
		// The compiled form of a query is not exposed. Queries can only run through executeQuery
		// or be resolved through convertPathToNodeIdentifier.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}
	
	@Override
	public List<ConsultationContextIdentifier> getConsultationContextIdentifiersReferencingDocument(
			PublicationIdentifier resource, String documentName)
			throws PublicationException, SettingsException, StorageException,
			ConcurrentAccessException {
		// The reverse lookup from a document to its consultation contexts is refused, but
		// getConsultationContexts below is forwarded.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public final List<ConsultationContext> getConsultationContexts(
			PublicationIdentifier resource) throws PublicationException,
			SettingsException, ConcurrentAccessException {
		// Forwarded as is. The result comes straight from the wrapped manager; this method adds no
		// filtering or caching.
		return publicationManagerImpl.getConsultationContexts(resource);
	}
	

	@Override
	public final List<String> getContainersName(PublicationIdentifier resource)
			throws PublicationException, SettingsException,
			ConcurrentAccessException {
		return publicationManagerImpl.getContainersName(resource);
	}

	@Override
	public final String getDocumentName(PublicationIdentifier resource,
			Node node) throws PublicationException, StorageException,
			ConcurrentAccessException {
		// The Node is passed through unchanged, so it must be one the wrapped manager can place in
		// the given publication.
		return publicationManagerImpl.getDocumentName(resource, node);
	}

	@Override
	public final List<String> getDocumentsName(PublicationIdentifier resource,
			String blobName) throws PublicationException, StorageException,
			ConcurrentAccessException {
		return publicationManagerImpl.getDocumentsName(resource, blobName);
	}

	@Override
	public final XPath getFullPath(PublicationIdentifier resource, Node node)
			throws PublicationException, SettingsException, XPathException,
			StorageException, ConcurrentAccessException {
		// Forwarded. XPathException from the wrapped manager propagates alongside the storage and
		// settings exceptions.
		return publicationManagerImpl.getFullPath(resource, node);
	}

	@Override
	public final ServerIdentifier getLockerServerIdentifier(
			PublicationIdentifier resource, ServerIdentifier serverReference)
			throws PublicationException, PublicationLockException {
		// Lock information is unavailable, which matches open and close being refused as well.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public final NodeIdentifier getNodeIdentifierFromNode(
			PublicationIdentifier resource, Node node)
			throws PublicationException, ConcurrentAccessException {
		// Inverse of convertNodeIdentifierToNode, and also forwarded. The two can be chained to
		// move between a Node and its NodeIdentifier.
		return publicationManagerImpl.getNodeIdentifierFromNode(resource,
				node);
	}

	@Override
	public final List<PrintBasketColumn> getPrintBasketColumns(
			PublicationIdentifier identifier, XQuery docModelQuery,
			Map<String, String> nominalCodeAndLabels, Map<String, String> extraCodeAndLabels)
			throws PublicationException, SettingsException,
			IdentifierException, ConcurrentAccessException, XQueryException {
		// Print-basket column settings are refused here, as is isPrintBasketSettingsAvailable.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public final Set<String> getPublicationPropertyNames(PublicationIdentifier resource)
			throws PublicationException, ConcurrentAccessException,
			SettingsException {
		// Publication property names and values are both forwarded, so a caller can list the names
		// and then read each value with the method below.
		return publicationManagerImpl.getPublicationPropertyNames(resource);
	}

	@Override
	public final String getPublicationPropertyValue(PublicationIdentifier resource, String property)
			throws PublicationException, ConcurrentAccessException,
			SettingsException {
		return publicationManagerImpl.getPublicationPropertyValue(resource, property);
	}

	@Override
	public TargetInformation getTargetInformation(
			PublicationIdentifier resource, NodeIdentifier nodeIdentifier,
			ContextEnum targetContext, String contextPrefix) throws PublicationException,
			SettingsException, XQueryException, ConcurrentAccessException,
			StorageException {
		// Target lookup by node identifier, passing the context and prefix through unchanged.
		return publicationManagerImpl.getTargetInformation(resource,
				nodeIdentifier, targetContext, contextPrefix);
	}

	@Override
	public final TargetInformation getTargetInformation(
			PublicationIdentifier resource, XQuery query)
			throws PublicationException, SettingsException, XQueryException,
			ConcurrentAccessException, StorageException {
		// Delegates to this class's four-argument overload with no target context and no context
		// prefix. Both nulls reach the wrapped manager unchanged.
		return getTargetInformation(resource, query, null, null);
	}

	@Override
	public final TargetInformation getTargetInformation(
			PublicationIdentifier resource, XQuery query, ContextEnum targetContext, String contextPrefix)
			throws PublicationException, SettingsException, XQueryException,
			ConcurrentAccessException, StorageException {
		// Target lookup by query. The two-argument overload reaches here with null context and
		// prefix.
		return publicationManagerImpl.getTargetInformation(resource, query, targetContext, contextPrefix);
	}

	@Override
	public final long getTimestamp(PublicationIdentifier resource, String blobName)
			throws PublicationException, ConcurrentAccessException,
			SettingsException, StorageException {
		// Blob timestamps are not exposed, so freshness checks cannot go through this object.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public void initializePublication(PublicationIdentifier resource,
			ProcessActionListener listener) throws PublicationException,
			SystemException, DocumentException, SettingsException,
			ApplicabilityException, CanceledActionException,
			ConcurrentAccessException, StylesheetException {
		// Initialization is refused, so the publication must be initialized before this object is
		// used.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public void invalidatePublication(PublicationIdentifier resource)
			throws PublicationException, ConcurrentAccessException,
			SettingsException {
		// Invalidating, revalidating and refreshing status are all refused.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public final boolean isIDAttrIndexed(PublicationIdentifier resource)
			throws PublicationException, SettingsException,
			ConcurrentAccessException {
		return publicationManagerImpl.isIDAttrIndexed(resource);
	}

	@Override
	public final boolean isInitializingPublication(PublicationIdentifier resource)
			throws PublicationException, SettingsException {
		// Even this read-only status check is refused, so the initialization state can't be
		// observed through this object.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public final Boolean isPrintBasketSettingsAvailable( PublicationIdentifier publicationRef)
			throws SettingsException, IdentifierException, PublicationException, ConcurrentAccessException {
		// This returns a Boolean object in the interface, but here it never returns at all.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public void openPublication(PublicationIdentifier resource,
			ServerIdentifier lockReference, boolean writableForced)
			throws PublicationException, SettingsException,
			ConcurrentAccessException, BlobException, SystemException,
			PublicationLockException, ApplicabilityException,
			StorageException, BaseInconsistencyException, StylesheetException {
		// Opening is refused, including with writableForced, so this object never gets a lock.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public void refreshPublicationStatus(PublicationIdentifier resource) {
		// This declares no checked exceptions, so the unchecked UnsupportedOperationException is
		// the only way it can fail.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public final PublicationIdentifier registerPublication(URI fileLocation,
			boolean reglistrationMode) throws PublicationException,
			SettingsException, OperationIncompleteException {
		// Registration is refused, so no new publication identifier can be obtained here.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public void removePublicationListener(PublicationStatusListener listener) {
		// Refused, to match addPublicationListener, since no listener could have been added
		// through this object.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");

	}

	@Override
	public void revalidatePublication(PublicationIdentifier resource)
			throws PublicationException, SettingsException {
		// Revalidation is refused, like invalidation above.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}

	@Override
	public void unregisterPublication(PublicationIdentifier resource,
			UnregisterMode deletePhysically) throws PublicationException,
			ConcurrentAccessException, SystemException, SettingsException,
			StorageException {
		// Unregistering is refused whatever UnregisterMode is passed, so no publication can be
		// removed through this object.
		throw new UnsupportedOperationException(
				"This service is not available from applicabilities implementation module.");
	}
}
