package com.briviza.ics.basicservices.interfaces.manager.administration;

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

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Nearly every operation is addressed by a PublicationIdentifier and may throw
 * ConcurrentAccessException. The "read access" lines in the method docs say what each call yields
 * when the publication is only readable, for example "not found or read only mode" or the
 * exception types raised.
 */
public interface PublicationManager {

	/**
	 * Renaming or reordering these constants changes name() and ordinal(), so anything that stores
	 * or compares them has to follow.
	 */
	public enum PublicationStatus {

		DEFINED, VALID, INVALID, CORRUPTED
	}

	/**
	 * FORCED_READ_ONLY is a separate constant from READ_ONLY, so a test for "cannot write" has to
	 * check both values, not READ_ONLY alone.
	 */
	public enum PublicationAccess {

		READ_ONLY, READ_WRITE, FORCED_READ_ONLY
	}

	/**
	 * Enum containing the different context available when in Print Basket Activity.
	 */
	public enum ContextEnum {
		/**
		 * Passed with a contextPrefix to getTargetInformation; NONE is the value to use when the
		 * target information is shown neither as a tooltip nor as a window title.
		 */
		NONE, TOOLTIP, WINDOW_TITLE
	}

	/**
	 * read access			-> not found or read only mode<br>
	 */
	public PublicationIdentifier cleanPublication(PublicationIdentifier publicationId)
			throws PublicationException, SystemException, SettingsException, DocumentException, BlobException,
			ConcurrentAccessException, MarkException, StorageException;

	/**
	 * Each listener added here should later be passed to removePublicationListener; nothing else
	 * in this interface removes it.
	 */
	public void addPublicationListener(PublicationStatusListener listener);

	/**
	 * read access			-> not found or read only mode<br>
	 */
	public ApplicabilityCondition createApplicabilityConditionInstance(PublicationIdentifier publicationId)
			throws ApplicabilityException, PublicationException, ConcurrentAccessException, SettingsException;

	/**
	 * read access			-> not found or read only mode<br>
	 */
	public ApplicabilityItems createApplicabilityItemsInstance(PublicationIdentifier publicationId)
			throws ApplicabilityException, PublicationException, ConcurrentAccessException, SettingsException;

	/**
	 * @param publicationId
	 * @param query
	 * @param extendedDetails
	 * @param listener
	 * @return default applicability is used<br>
	 * read access			-> not found or read only mode<br>
	 */
	@Deprecated
	public QueryResult<? extends List<?>> executeQuery(Class<?> classType, ClassLoader classLoader,
			PublicationIdentifier publicationId, XQuery query, boolean extendedDetails,
			ProcessActionListener listener) throws XQueryException, PublicationException, CanceledActionException,
			ConcurrentAccessException, SettingsException;

	/**
	 * @param publicationId
	 * @param query
	 * @param extendedDetails
	 * @param listener
	 * @param session
	 * @return session applicability is used if not null<br>
	 * read access			-> not found or read only mode<br>
	 */
	@Deprecated
	public QueryResult<? extends List<?>> executeQuery(Class<?> classType, ClassLoader classLoader,
			PublicationIdentifier publicationId, XQuery query, boolean extendedDetails, ProcessActionListener listener,
			Session session) throws XQueryException, PublicationException, CanceledActionException,
			ConcurrentAccessException, SettingsException;

	/**
	 * @param publicationId
	 * @param query
	 * @param extendedDetails
	 * @param listener
	 * @param session
	 * @param applicabilityCondition
	 * @return session applicability is ignored if applicabilityCondition is not null, applicabilityCondition is used
	 *         (default option: applicabilityCondition = null is so default)<br>
	 * read access			-> not found or read only mode<br>
	 */
	public QueryResult<? extends List<?>> executeQuery(Class<?> classType, ClassLoader classLoader,
			PublicationIdentifier publicationId, XQuery query, boolean extendedDetails, ProcessActionListener listener,
			Session session, ApplicabilityCondition applicabilityCondition) throws XQueryException, PublicationException,
			CanceledActionException, ConcurrentAccessException, SettingsException;

	/**
	 * @param publicationId
	 * @param query
	 * @param extendedDetails
	 * @param listener
	 * @return default applicability is used<br>
	 * read access			-> not found or read only mode<br>
	 */
	@Deprecated
	public QueryResult<? extends List<?>> executeQuery(Class<?> classType, PublicationIdentifier publicationId,
			XQuery query, boolean extendedDetails, ProcessActionListener listener)
					throws XQueryException, PublicationException, CanceledActionException, ConcurrentAccessException,
					SettingsException;

	/************************ QUERIES FROM BSE QUERY LIBRARY *********************/

	/**
	 * Executes a query from BSE Query Library based on the specified query ID.<br>
	 *
	 * @param publicationId
	 * @param queryId             query ID.
	 * @param parameters          query parameters. Can be null.
	 * @param processActionListener
	 * @return a List of dynamic objects whose fields correspond to the query
	 * result record fields.
	 */
	public List<?> executeQueryFromReferential(PublicationIdentifier publicationId, String queryId,
			List<String> parameters, ProcessActionListener processActionListener) throws PublicationException,
			SettingsException, CanceledActionException, ConcurrentAccessException;

	/**
	 * Executes a query from BSE Query Library based on the specified query ID, in the context of the specified
	 * document.<br>
	 *
	 * @param publicationId
	 * @param queryId             query ID.
	 * @param parameters          query parameters. Can be null.
	 * @param contextParameters   query context document. Can be null.
	 * @param processActionListener
	 * @return a List of dynamic objects whose fields correspond to the query
	 * result record fields.
	 */
	public List<?> executeQueryFromReferential(PublicationIdentifier publicationId, String queryId,
			Map<String, String> parameters, NodeIdentifier contextParameters, ProcessActionListener processActionListener)
					throws PublicationException, SettingsException, CanceledActionException, ConcurrentAccessException;

	/**
	 * Extract binary or text data. Binary data must be compressed by entity:blob or entity:clob connector otherwise it is
	 * always interpreted as a text.<br>
	 * read access			-> publication exception, storage exception, system exception<br>
	 */
	public InputStream extractRawData(PublicationIdentifier publicationId, String scope, XQuery query,
			ProcessActionListener listener) throws PublicationException, DocumentException, XQueryException,
			CanceledActionException, ConcurrentAccessException, StorageException, SettingsException;

	/**
	 * Compilation is tied to a publication, so it can fail with PublicationException,
	 * ConcurrentAccessException or SettingsException as well as with XQueryException.
	 */
	public String getCompiledQuery(PublicationIdentifier publicationId, XQuery xquery)
			throws XQueryException, PublicationException, ConcurrentAccessException, SettingsException;

	/**
	 * read access			-> publication exception, storage exception<br>
	 */
	public List<ConsultationContextIdentifier> getConsultationContextIdentifiersReferencingDocument(
			PublicationIdentifier publicationId, String documentName)
					throws PublicationException, SettingsException, StorageException, ConcurrentAccessException;

	/**
	 * @param publicationIdentifier the publication to check
	 * @return list of <code>ConsultationContext</code> defined on the specified publication, may be empty if there's no
	 * <code>ConsultationContext</code> defined.<br>
	 * read access			-> publication exception<br>
	 */
	public List<ConsultationContext> getConsultationContexts(PublicationIdentifier publicationIdentifier)
			throws PublicationException, SettingsException, ConcurrentAccessException;

	/**
	 * Pair with getDocumentsName, which lists the documents of one container by name.
	 */
	public List<String> getContainersName(PublicationIdentifier publicationId)
			throws PublicationException, SettingsException, ConcurrentAccessException;

	/**
	 * read access			-> publication exception, storage exception<br>
	 */
	public String getDocumentName(PublicationIdentifier publicationId, Node node)
			throws PublicationException, StorageException, ConcurrentAccessException;

	/**
	 * A name from this list can be passed to getTimestamp or
	 * getConsultationContextIdentifiersReferencingDocument.
	 */
	public List<String> getDocumentsName(PublicationIdentifier publicationId, String containerName)
			throws PublicationException, StorageException, ConcurrentAccessException;

	/**
	 * Resolves a DOM node of the publication to its full XPath; unlike getDocumentName it can also
	 * fail with XPathException or SettingsException.
	 */
	public XPath getFullPath(PublicationIdentifier publicationId, Node node) throws PublicationException,
	SettingsException, XPathException, StorageException, ConcurrentAccessException;

	/**
	 * Takes the caller's ServerIdentifier and returns the one holding the publication lock, the
	 * same kind of identifier that openPublication and closePublication receive as serverId.
	 */
	public ServerIdentifier getLockerServerIdentifier(PublicationIdentifier publicationId, ServerIdentifier serverIdentifier)
			throws PublicationException, PublicationLockException;

	/**
	 * read access			-> publication exception<br>
	 */
	public NodeIdentifier getNodeIdentifierFromNode(PublicationIdentifier publicationId, Node node)
			throws PublicationException, ConcurrentAccessException;

	/**
	 * This method returns the columns names and values of PrintBasket connectors.<br>
	 * Readable tags names (Print basket column name or sub name, derived from the scope attribute) has priority over system
	 * names.
	 * <p>
	 * read access			-> not found or read only mode<br>
	 */
	public List<PrintBasketColumn> getPrintBasketColumns(PublicationIdentifier publicationIdentifier, XQuery xQuery,
			Map<String, String> documentNames, Map<String, String> queryParams)
					throws PublicationException, SettingsException, IdentifierException, ConcurrentAccessException, XQueryException;

	/**
	 * Names come back as a Set, so each appears once; pass them to getPublicationPropertyValue to
	 * read the values.
	 */
	public Set<String> getPublicationPropertyNames(PublicationIdentifier publicationId)
			throws PublicationException, ConcurrentAccessException, SettingsException;

	/**
	 * read access			-> publication exception, storage exception<br>
	 */
	public String getPublicationPropertyValue(PublicationIdentifier publicationId, String propertyName)
			throws PublicationException, ConcurrentAccessException, SettingsException;

	/**
	 * Build a TargetInformation, and read publication documents<br>
	 * Args permitting to access consultation values<br>
	 * read access			-> not found or read only mode<br>
	 */
	public TargetInformation getTargetInformation(PublicationIdentifier publicationIdentifier,
			NodeIdentifier documentIdentifier, ContextEnum context, String contextPrefix) throws PublicationException,
			SettingsException, XQueryException, ConcurrentAccessException, StorageException;

	/**
	 * Build a TargetInformation, and read publication documents<br>
	 * read access			-> not found or read only mode<br>
	 */
	public TargetInformation getTargetInformation(PublicationIdentifier publicationIdentifier,
			XQuery targetInformation) throws PublicationException, SettingsException, XQueryException,
			ConcurrentAccessException, StorageException;

	/**
	 * Build a TargetInformation, and read publication documents<br>
	 * read access			-> not found or read only mode<br>
	 */
	public TargetInformation getTargetInformation(PublicationIdentifier publicationIdentifier,
			XQuery targetInformation, ContextEnum context, String contextPrefix) throws PublicationException,
			SettingsException, XQueryException, ConcurrentAccessException, StorageException;

	/**
	 * read access			-> publication exception, storage exception<br>
	 */
	public long getTimestamp(PublicationIdentifier publicationId, String documentName)
			throws PublicationException, ConcurrentAccessException, SettingsException, StorageException;

	/**
	 * Counterpart of getNodeIdentifierFromNode: turns a NodeIdentifier back into a DOM Node, which
	 * involves storage, hence StorageException.
	 */
	public Node convertNodeIdentifierToNode(PublicationIdentifier publicationId, NodeIdentifier nodeIdentifier)
			throws PublicationException, StorageException, ConcurrentAccessException;

	/**
	 * Evaluates the query to locate one node; the listener lets the run be cancelled, which ends
	 * in CanceledActionException.
	 */
	public NodeIdentifier convertPathToNodeIdentifier(PublicationIdentifier publicationId, XQuery query,
			ProcessActionListener listener) throws XQueryException, PublicationException, CanceledActionException,
			ConcurrentAccessException, SettingsException;

	/**
	 * read access			-> none<br>
	 */
	public void initializePublication(PublicationIdentifier publicationId,
			ProcessActionListener listener) throws PublicationException, SystemException,
			DocumentException, SettingsException, ApplicabilityException, CanceledActionException,
			ConcurrentAccessException, StylesheetException, StorageException;

	/**
	 * @param publicationId the publication to close
	 * @param serverId the server that has locked the publication<br>
	 * read access			-> none<br>
	 */
	public void closePublication(PublicationIdentifier publicationId, ServerIdentifier serverId) throws PublicationException,
	ConcurrentAccessException, SettingsException, PublicationLockException, StorageException;

	/**
	 * read access			-> publication exception, storage exception<br>
	 */
	public void invalidatePublication(PublicationIdentifier publicationId) throws PublicationException,
	ConcurrentAccessException, SettingsException;

	/**
	 * Depends on the publication's settings, so it can fail with SettingsException as well as
	 * PublicationException.
	 */
	public boolean isIDAttrIndexed(PublicationIdentifier publicationId)
			throws PublicationException, SettingsException, ConcurrentAccessException;

	/**
	 * read access			-> not found or read only mode<br>
	 */
	public boolean isInitializingPublication(PublicationIdentifier publicationId) throws PublicationException, SettingsException;

	/**
	 * read access			-> not found or read only mode<br>
	 */
	public Boolean isPrintBasketSettingsAvailable(PublicationIdentifier publicationId)
			throws SettingsException, IdentifierException, PublicationException, ConcurrentAccessException;

	/**
	 * @param publicationId the publication to open
	 * @param serverId the server that locks the publication
	 * @param forceReadOnly if true then open the publication as read only
	 * read access			-> none<br>
	 */
	public void openPublication(PublicationIdentifier publicationId, ServerIdentifier serverId, boolean forceReadOnly)
			throws PublicationException, SettingsException, ConcurrentAccessException, BlobException, SystemException,
			PublicationLockException, ApplicabilityException, StorageException, BaseInconsistencyException, StylesheetException;

	/**
	 * Declares only PublicationException and ConcurrentAccessException, so callers need not handle
	 * settings errors here, unlike invalidatePublication and revalidatePublication.
	 */
	public void refreshPublicationStatus(PublicationIdentifier publicationId) throws PublicationException, ConcurrentAccessException;

	/**
	 * read access			-> none<br>
	 */
	public PublicationIdentifier registerPublication(URI publicationURI, boolean verifyExistence)
			throws PublicationException, SettingsException, OperationIncompleteException, SystemException;

	/**
	 * Counterpart of addPublicationListener; call it with the same instance that was added.
	 */
	public void removePublicationListener(PublicationStatusListener listener);

	/**
	 * read access			-> publication exception, concurrent access exception, system exception<br>
	 */
	public void revalidatePublication(PublicationIdentifier publicationId) throws PublicationException, SettingsException,
	ConcurrentAccessException;

	/**
	 * <ul>
	 * <li>BASIC_UNREGISTER : only remove the settings of the publication, it cannot be retrieve anymore, but can regenerate
	 * its settings by registering it again<br>
	 * read access			-> none<br>
	 * </li>
	 * <li>UNREGISTER_AND_CLEAN : same as BASIC_UNREGISTER, but also cleans the repository</li>
	 * <li>FULL_DELETION : same as UNREGISTER_AND_CLEAN, but all settings are lost including users settings</li>
	 * </ul>
	 */
	public void unregisterPublication(PublicationIdentifier publicationId, UnregisterMode mode)
			throws PublicationException, ConcurrentAccessException, SystemException,
			SettingsException, StorageException;

	/**
	 * Modes go from least to most destructive: each does everything the previous one does, as
	 * listed on unregisterPublication. Only BASIC_UNREGISTER leaves the repository untouched.
	 */
	public enum UnregisterMode {
		/**
		 * Only BASIC_UNREGISTER is documented as recoverable by calling registerPublication again;
		 * FULL_DELETION also discards user settings.
		 */
		BASIC_UNREGISTER, UNREGISTER_AND_CLEAN, FULL_DELETION
	}
}
