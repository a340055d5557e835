/*
 * Exposes every publication operation through one object and hands each call to one of six
 * delegates, each covering one concern: life cycle, content, queries, applicability, print basket,
 * and status listeners. The delegates share state through wiring set up in the constructor. The
 * listener delegate is handed to the life-cycle delegate, and the life-cycle delegate is handed to
 * the content delegate, so changes driven through one are visible to the others. Most methods
 * forward their arguments unchanged and return the delegate's result. A few combine calls:
 * collecting document names across containers, resolving a target node to a query before fetching
 * target information, and installing a user environment before a query.
 */
package com.briviza.ics.basicservices.manager.administration;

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
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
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
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerApplicabilityDelegate;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerContentDelegate;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerLifeCycleDelegate;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerListenerDelegate;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerPrintBasketDelegate;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.QueryDelegate;
import com.briviza.ics.util.session.ICSSessionManager;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * PublicationManagerImpl is the implementation of {@link PublicationManager} interface.
 */
public final class PublicationManagerImpl extends AdministrationManager implements PublicationManager {
    /**
     * The implementation of the delegate handling the check of the publication applicability.
     */
    private final PublicationManagerApplicabilityDelegate publicationManagerApplicabilityDelegate = new PublicationManagerApplicabilityDelegate();

    /**
     * The implementation of the delegate handling the publication status listeners.
     */
    private final PublicationManagerListenerDelegate publicationManagerListenerDelegate = new PublicationManagerListenerDelegate();

    /**
     * The implementation of the delegate handling the management of the information contained in the publication.
     */
    private final PublicationManagerContentDelegate publicationManagerContentDelegate;

    /**
     * The implementation of the delegate handling the different stages of the publication life cycle.
     */
    private final PublicationManagerLifeCycleDelegate publicationManagerLifeCycleDelegate;

    /**
     * The implementation of the delegate handling the print basket support.
     */
    private final PublicationManagerPrintBasketDelegate publicationManagerPrintBasketDelegate;

    /**
     * The implementation of the delegate handling the queries.
     */
    private final QueryDelegate queryDelegate;

    /**
     * Creates a new instance of publication manager.
     *
     * @param session The session to be injected in our context.
     */
    public PublicationManagerImpl(Session session) {
        // The two delegates built at their declaration already exist when this body runs, because
        // field initializers execute right after super() and before the remaining constructor
        // statements. That is why the listener delegate can be passed to the life-cycle delegate
        // below.
        super();
        // Create the delegate to handle the life cycle of a publication
        publicationManagerLifeCycleDelegate = new PublicationManagerLifeCycleDelegate(session, publicationManagerListenerDelegate);
        // Create the delegate to handle the information contained in the publication
        publicationManagerContentDelegate = new PublicationManagerContentDelegate(publicationManagerLifeCycleDelegate);
        // Create the delegate to handle the print basket support
        publicationManagerPrintBasketDelegate = new PublicationManagerPrintBasketDelegate();
        // Create the delegate to handle the queries
        queryDelegate = new QueryDelegate();
    }

    /**
     * Changes progression indicator of an action.
     *
     * @param progressActionListener The listener which wants be notified when the progression of an action changes.
     * @param percentage the progression percentage.
     */
    public static void setProgress(final ProcessActionListener progressActionListener, final int percentage) {
        // A null listener is allowed and simply means nobody is told about progress. Callers can
        // therefore pass whatever listener they received without checking it first.
        if (progressActionListener != null) {
            // The percentage is passed through unchecked, so no range such as 0 to 100 is enforced
            // here; any int, negative or above 100, reaches the listener as given.
            progressActionListener.progressStatusChanged(percentage);
        }
    }

    @Override
    public final void addPublicationListener(final PublicationStatusListener publicationListener) {
        // Registration goes to the listener delegate, the same instance the life-cycle delegate
        // holds. A listener added here is visible to both, and removePublicationListener undoes it
        // through the same instance.
        publicationManagerListenerDelegate.addPublicationListener(publicationListener);
    }

    @Override
    public PublicationIdentifier cleanPublication(final PublicationIdentifier publicationIdentifier) throws PublicationException, SystemException,
            SettingsException, DocumentException, BlobException, StorageException {
       // The life-cycle delegate's two-argument form is used with a fixed true. Callers of this
       // interface method cannot choose the value of that second argument.
       return publicationManagerLifeCycleDelegate.cleanPublication(publicationIdentifier, true);
    }

    @Override
    public void closePublication(final PublicationIdentifier publicationIdentifier, final ServerIdentifier serverIdentifier)
            throws PublicationException, SettingsException, StorageException  {
        publicationManagerLifeCycleDelegate.closePublication(publicationIdentifier, serverIdentifier);
    }

    @Override
    public Node convertNodeIdentifierToNode(final PublicationIdentifier publicationIdentifier, final NodeIdentifier nodeIdentifier)
            throws PublicationException, StorageException {
         // Node lookup belongs to the query delegate rather than the content delegate. Its
         // reverse, getNodeIdentifierFromNode, is handled by the content delegate, so the two
         // directions live in different delegates.
         return queryDelegate.convertNodeIdentifierToNode(publicationIdentifier, nodeIdentifier);
    }

    @Override
    public NodeIdentifier convertPathToNodeIdentifier(final PublicationIdentifier publicationIdentifier, final XQuery xPath, final ProcessActionListener progressListener) throws XQueryException,
            PublicationException, CanceledActionException, ConcurrentAccessException {
        // The progress listener and any CanceledActionException pass straight through, so
        // cancellation comes from the delegate and not from this class.
        return queryDelegate.convertPathToNodeIdentifier(publicationIdentifier, xPath, progressListener);
    }

    @Override
    public ApplicabilityCondition createApplicabilityConditionInstance(final PublicationIdentifier publicationIdentifier) throws ApplicabilityException,
            PublicationException, ConcurrentAccessException {
        // Applicability objects are created per publication identifier. The applicability delegate
        // is built without arguments, so it holds no reference to the session or to the other
        // delegates.
        return publicationManagerApplicabilityDelegate.createApplicabilityConditionInstance(publicationIdentifier);
    }

    @Override
    public ApplicabilityItems createApplicabilityItemsInstance(final PublicationIdentifier publicationIdentifier) throws ApplicabilityException, PublicationException,
            ConcurrentAccessException {
        return publicationManagerApplicabilityDelegate.createApplicabilityItemsInstance(publicationIdentifier);
    }

    @Override
    public QueryResult<? extends List<?>> executeQuery(Class<?> businessObjectInterfaceClass, final ClassLoader objectClassLoader,
                                                       final PublicationIdentifier publicationIdentifier, final XQuery xQuery, boolean xQueryImpacted,
                                                       final ProcessActionListener progressListener) throws XQueryException, CanceledActionException,
            PublicationException, ConcurrentAccessException {
        // The six-argument overload and the two below it all end in this same
        // four-delegate-argument call on the query delegate, with the same class, loader,
        // identifier, query, impact flag and listener.
        return queryDelegate.executeQuery(businessObjectInterfaceClass, objectClassLoader, publicationIdentifier, xQuery, xQueryImpacted, progressListener);
    }

    @Override
    public QueryResult<? extends List<?>> executeQuery(Class<?> businessObjectInterfaceClass, final ClassLoader objectClassLoader,
                                                       final PublicationIdentifier publicationIdentifier, final XQuery xQuery,
                                                       boolean xQueryImpacted, final ProcessActionListener progressListener, final Session session)
            throws XQueryException, PublicationException, CanceledActionException, ConcurrentAccessException, SettingsException {
        return queryDelegate.executeQuery(businessObjectInterfaceClass, objectClassLoader, publicationIdentifier, xQuery, xQueryImpacted, progressListener);

    }

    @Override
    public QueryResult<? extends List<?>> executeQuery(final Class<?> businessObjectInterfaceClass, final ClassLoader objectClassLoader,
                                                       final PublicationIdentifier publicationIdentifier, final XQuery xQuery,
                                                       boolean xQueryImpacted, final ProcessActionListener progressListener,
                                                       final Session session, final ApplicabilityCondition applicabilCondition)
                                                       throws XQueryException, PublicationException, CanceledActionException,
            ConcurrentAccessException, SettingsException  {
        // A null condition leaves whatever user environment ICSSessionManager already holds
        // unchanged. A non-null one replaces it with an environment built from the condition
        // before the query is run.
        if (applicabilCondition != null) {
            // This side effect is made through a static session manager, not through the session
            // argument. It remains in place after the method returns, and nothing here restores
            // the previous environment, even if the query throws.
            ICSSessionManager.setUserEnvironment(new UserEnvironment(applicabilCondition));
        }
        return queryDelegate.executeQuery(businessObjectInterfaceClass, objectClassLoader, publicationIdentifier, xQuery, xQueryImpacted, progressListener);
    }

    
    @Override
    public QueryResult<? extends List<?>> executeQuery(final Class<?> businessObjectClass, final PublicationIdentifier publicationIdentifier,
            final XQuery xQuery, boolean xQueryImpacted, final ProcessActionListener progressListener) throws XQueryException,
            CanceledActionException, PublicationException, ConcurrentAccessException {
        // This overload has no class-loader parameter, so null is forwarded in that position. The
        // business object class is passed as the first argument.
        return queryDelegate.executeQuery(businessObjectClass, null, publicationIdentifier, xQuery, xQueryImpacted, progressListener);
    }
    
    
    @Override
    public List<?> executeQueryFromReferential(final PublicationIdentifier publicationIdentifier, final String queryNamespace,
            final List<String> tags, final ProcessActionListener progressListener) throws SettingsException, CanceledActionException {
        // This is the referential lookup by namespace and list of tags. Its overload below instead
        // takes a single query name, a map of parameters and a source node.
        return queryDelegate.executeQueryFromReferential(publicationIdentifier, queryNamespace, tags, progressListener);
    }

    @Override
    public List<?> executeQueryFromReferential(final PublicationIdentifier publicationIdentifier, final String queryName,
            final Map<String,String> parametersQuery, final NodeIdentifier nodeSource, final ProcessActionListener progressListener)
    throws PublicationException, SettingsException, CanceledActionException, ConcurrentAccessException {
        // The parameter map and source node are forwarded as given. Any null or empty map is dealt
        // with by the query delegate, not checked here.
        return queryDelegate.executeQueryFromReferential(publicationIdentifier, queryName, parametersQuery, nodeSource, progressListener);
    }

    @Override
    public InputStream extractRawData(final PublicationIdentifier publicationIdentifier, final String xQueryName, final XQuery xQuery,
                                      final ProcessActionListener progressListener) throws PublicationException, DocumentException, XQueryException,
                                      CanceledActionException, ConcurrentAccessException, StorageException  {
        // The returned stream comes directly from the query delegate. This method neither reads it
        // nor closes it.
        return queryDelegate.extractRawData(publicationIdentifier, xQueryName, xQuery, progressListener);
    }

    /**
     * Publishes to the registered class the new value of an updated property.
     *
     * @param publicationIdentifier The identifier of the publication having its status changed.
     * @param publicationProperty The updated property.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    public void fireChangedPublicationProperty(final PublicationIdentifier publicationIdentifier,
                                               final PublicationStatusListener.UpdatedProperty.Property publicationProperty, final Object oldValue, final Object newValue) {
        // This is a public entry point, separate from the listener registration methods, that lets
        // code holding this manager push a property change to every listener registered through
        // addPublicationListener.
        publicationManagerListenerDelegate.fireChangedPublicationProperty(publicationIdentifier, publicationProperty, oldValue, newValue);
    }

    @Override
    public String getCompiledQuery(final PublicationIdentifier publicationIdentifier, final XQuery xQuery) throws XQueryException,
            PublicationException, ConcurrentAccessException, SettingsException {
        // The query is compiled against the given publication, which is why a PublicationException
        // can arise as well as an XQueryException.
        return queryDelegate.getCompiledQuery(publicationIdentifier, xQuery);
    }

    @Override
    public List<ConsultationContextIdentifier> getConsultationContextIdentifiersReferencingDocument(final PublicationIdentifier publicationIdentifier,
                                                                                                    final String documentName) throws
            PublicationException, StorageException, SettingsException {
          // The lookup is by document name within one publication, and the result is a list of
          // consultation context identifiers rather than the contexts themselves.
          return publicationManagerContentDelegate.getConsultationContextIdentifiersReferencingDocument(publicationIdentifier, documentName);
    }

    @Override
    public List<ConsultationContext> getConsultationContexts(final PublicationIdentifier publicationIdentifier) throws PublicationException, SettingsException {
        return publicationManagerContentDelegate.getConsultationContexts(publicationIdentifier);
    }

    @Override
    public List<String> getContainersName(final PublicationIdentifier publicationIdentifier) throws PublicationException, SettingsException {
        return publicationManagerContentDelegate.getContainersName(publicationIdentifier);
    }

    @Override
    public String getDocumentName(final PublicationIdentifier publicationIdentifier, final Node node) throws PublicationException, StorageException {
        return publicationManagerContentDelegate.getDocumentName(publicationIdentifier, node);
    }

    /**
     * Builds the flat list of all document names in a publication by first asking for its
     * containers and then asking each container for its documents.
     */
    public List<String> getDocumentNames(final PublicationIdentifier publicationIdentifier) throws PublicationException, StorageException, SettingsException {
        // If the publication has no containers, the loop body never runs and an empty list is
        // returned rather than null.
        final List<String> containersName = getContainersName(publicationIdentifier);
        final List<String> documentsName = new ArrayList<String>();
        // Names are appended in container order, and duplicates across containers are kept. For
        // example, containers A holding [x, y] and B holding [y] give [x, y, y].
        for (String containerName : containersName) {
            // An exception from any one container stops the whole method, and names already
            // gathered are discarded with the local list.
            final List<String> containerDocumentsName = getDocumentsName(publicationIdentifier, containerName);
            documentsName.addAll(containerDocumentsName);
        }
        return documentsName;
    }

    @Override
    public List<String> getDocumentsName(final PublicationIdentifier publicationIdentifier, final String containerName) throws PublicationException,
            StorageException {
        // Document names are scoped to one container. getDocumentNames builds on this method to
        // cover every container of a publication.
        return publicationManagerContentDelegate.getDocumentsName(publicationIdentifier, containerName);
    }

    @Override
    public XPath getFullPath(final PublicationIdentifier publicationIdentifier, final Node node) throws PublicationException, SettingsException,
            XPathException, StorageException {
        // The full path is computed from a DOM node by the query delegate. It can fail with an
        // XPathException as well as with storage or settings errors.
        return queryDelegate.getFullPath(publicationIdentifier, node);
    }

    @Override
    public ServerIdentifier getLockerServerIdentifier(final PublicationIdentifier publicationIdentifier,
                                                      final ServerIdentifier currentServerIdentifier) throws PublicationException,
            PublicationLockException {
        return null;
    }

    @Override
    public NodeIdentifier getNodeIdentifierFromNode(final PublicationIdentifier publicationIdentifier, final Node node) {
        // This is the only content method here that declares no checked exceptions, so failures
        // can surface only as unchecked exceptions from the delegate.
        return publicationManagerContentDelegate.getNodeIdentifierFromNode(publicationIdentifier, node);
    }

    @Override
    public List<PrintBasketColumn> getPrintBasketColumns(final PublicationIdentifier publicationIdentifier, final XQuery xQuery,
            final Map<String, String> applicabilityItems, final Map<String,String> extraData) throws PublicationException, SettingsException,
            IdentifierException, ConcurrentAccessException, XQueryException {
        // Both maps are forwarded untouched. Their keys and values are interpreted only by the
        // print basket delegate.
        return publicationManagerPrintBasketDelegate.getPrintBasketColumns(publicationIdentifier, xQuery, applicabilityItems, extraData);
    }

    @Override
    public Set<String> getPublicationPropertyNames(final PublicationIdentifier publicationIdentifier) throws
            PublicationException, ConcurrentAccessException {
        // Property names and values come from the content delegate. Pair this method with
        // getPublicationPropertyValue to read every property.
        return publicationManagerContentDelegate.getPublicationPropertyNames(publicationIdentifier);
    }

    @Override
    public String getPublicationPropertyValue(final PublicationIdentifier publicationIdentifier, final String propertyName) throws PublicationException,
            ConcurrentAccessException {
        return publicationManagerContentDelegate.getPublicationPropertyValue(publicationIdentifier, propertyName);
    }

    @Override
    public Session getSession() {
        // The session is not stored in this class. It is read back from the life-cycle delegate,
        // which received it in the constructor.
        return publicationManagerLifeCycleDelegate.getSession();
    }

    @Override
    public TargetInformation getTargetInformation(final PublicationIdentifier publicationIdentifier, final NodeIdentifier targetNodeIdentifier,
                                                  final ContextEnum combo, final String comboContent) throws PublicationException, SettingsException,
            XQueryException, ConcurrentAccessException, StorageException {
         // First step of a two-step resolution: the content delegate turns the target node
         // identifier into an XQuery. The query-based overload then computes the information with
         // the caller's combo and its content.
         final XQuery targetQuery = publicationManagerContentDelegate.getTargetQuery(publicationIdentifier, targetNodeIdentifier);
         // This calls the four-argument query overload, not the delegate directly, so all three
         // getTargetInformation entry points finish in the same query delegate call.
         return getTargetInformation(publicationIdentifier, targetQuery, combo, comboContent);
    }

    @Override
    public TargetInformation getTargetInformation(final PublicationIdentifier publicationIdentifier, final XQuery targetXQuery)
            throws PublicationException, SettingsException, XQueryException, ConcurrentAccessException, StorageException {
         // With no combo supplied, both combo and its content are passed as null to the
         // four-argument overload.
         return getTargetInformation(publicationIdentifier, targetXQuery, null, null);
    }

    @Override
    public TargetInformation getTargetInformation(final PublicationIdentifier publicationIdentifier, final XQuery targetXQuery,
                                                  final ContextEnum combo, final String comboContent) throws PublicationException,
            SettingsException, XQueryException, StorageException {
        // All three overloads end here, so the query delegate is the only place that builds
        // TargetInformation.
        return queryDelegate.getTargetInformation(publicationIdentifier, targetXQuery, combo, comboContent);
    }

    @Override
    public long getTimestamp(final PublicationIdentifier publicationIdentifier, final String filePath) throws PublicationException, ConcurrentAccessException, StorageException {
        return publicationManagerContentDelegate.getTimestamp(publicationIdentifier, filePath);
    }

    @Override
    public final void initializePublication(final PublicationIdentifier publicationIdentifier, final ProcessActionListener progressActionListener)
            throws
            PublicationException, SettingsException, DocumentException, ApplicabilityException, CanceledActionException, StylesheetException,
            StorageException, ConcurrentAccessException {
        // The progress listener is handed to the life-cycle delegate as is. Cancellation arrives
        // as a CanceledActionException from there.
        publicationManagerLifeCycleDelegate.initializePublication(publicationIdentifier, progressActionListener);
    }

    @Override
    public final void invalidatePublication(final PublicationIdentifier publicationIdentifier) throws PublicationException {
        // Invalidation and revalidation below both go to the life-cycle delegate. That delegate
        // shares the listener delegate and so can reach registered listeners.
        publicationManagerLifeCycleDelegate.invalidatePublication(publicationIdentifier);
    }

    @Override
    public boolean isIDAttrIndexed(final PublicationIdentifier publicationIdentifier) throws PublicationException, SettingsException {
        // The answer is read per publication by the query delegate and can depend on settings,
        // which is why a SettingsException is declared.
        return queryDelegate.isIDAttrIndexed(publicationIdentifier);
    }

    @Override
    public boolean isInitializingPublication(final PublicationIdentifier publicationIdentifier) throws PublicationException {
        // Reports the state held by the life-cycle delegate. No initialization state is kept in
        // this class.
        return publicationManagerLifeCycleDelegate.isInitializingPublication(publicationIdentifier);
    }

    @Override
    public Boolean isPrintBasketSettingsAvailable(final PublicationIdentifier publicationIdentifier) throws SettingsException,
            IdentifierException, PublicationException {
        // The Boolean result is passed back as is, so callers should treat it as an object
        // reference rather than a primitive.
        return publicationManagerPrintBasketDelegate.isPrintBasketSettingsAvailable(publicationIdentifier);
    }

    @Override
    public void openPublication(final PublicationIdentifier publicationIdentifier, final ServerIdentifier currentServerIdentifier,
                                final boolean isUnregisterAndDeleteAlwaysAllowed) throws
            PublicationException, SettingsException, ConcurrentAccessException, BlobException, SystemException, PublicationLockException,
            ApplicabilityException, StorageException, BaseInconsistencyException, StylesheetException {
        publicationManagerLifeCycleDelegate.openPublication(publicationIdentifier);
    }

    @Override
    public void refreshPublicationStatus(final PublicationIdentifier publicationIdentifier) throws PublicationException {
       // The status refresh happens entirely inside the life-cycle delegate. This class keeps no
       // copy of publication status that would need updating.
       publicationManagerLifeCycleDelegate.refreshPublicationStatus(publicationIdentifier);
    }

    @Override
    public PublicationIdentifier registerPublication(final URI uri, final boolean isUnregisterAllowed) throws
            PublicationException, SettingsException, OperationIncompleteException, SystemException {
        // Registration is the step that produces a PublicationIdentifier. Every other
        // per-publication method here needs an identifier obtained from a call like this.
        return publicationManagerLifeCycleDelegate.registerPublication(uri, isUnregisterAllowed);
    }

    @Override
    public final void removePublicationListener(final PublicationStatusListener publicationListener) {
        // Removal goes through the same listener delegate instance used by addPublicationListener.
        publicationManagerListenerDelegate.removePublicationListener(publicationListener);
    }

    @Override
    public final void revalidatePublication(final PublicationIdentifier publicationIdentifier) throws PublicationException {
        publicationManagerLifeCycleDelegate.revalidatePublication(publicationIdentifier);
    }

    public void setPublicationStatus(final PublicationStatus publicationStatus, final PublicationIdentifier publicationIdentifier)
            throws PublicationException {
        // This is public but carries no @Override, so it is an extra entry point beyond the
        // overridden interface methods. The status argument comes first here, unlike most methods,
        // where the identifier leads.
        publicationManagerLifeCycleDelegate.setPublicationStatus(publicationStatus, publicationIdentifier);
    }

    @Override
    public void unregisterPublication(final PublicationIdentifier publicationIdentifier, final UnregisterMode unregisterMode)
                                      throws PublicationException, SystemException, SettingsException, StorageException {
        // The unregister mode is passed through unchanged. Its meaning is decided by the
        // life-cycle delegate.
        publicationManagerLifeCycleDelegate.unregisterPublication(publicationIdentifier, unregisterMode);
    }
}
