package com.briviza.ics.update.utils;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.settings.AttachedBlobSetting;
import com.briviza.ics.blobs.settings.BlobCreator;
import com.briviza.ics.blobs.settings.BlobsUsefulSettings;
import com.briviza.ics.blobs.settings.ContextNodeSet;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.dbservices.DbMiscServices;
import com.briviza.ics.dbservices.MarkInfo;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.DBOperationDeniedException;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.mark.ICSMarkManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.mark.management.MarkPublicationDelegate;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.query.XQueryHelper;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;

import java.io.File;
import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This class is used to generate blobs and to remove them when they are no
 * longer needed.
 */
public class BlobsUpdateUtils {
	private static Logger logger = Logger.getLogger(BlobsUpdateUtils.class);
	/** the identifier of the concerned publication */
	private final PublicationIdentifier publicationIdentifier;

	/**
	 * Create a new BlobsUpdateUtils for a publication
	 * 
	 * @param identifier identifier of a publication
	 */
	public BlobsUpdateUtils(final PublicationIdentifier identifier) {
		this.publicationIdentifier = identifier;
	}

	/**
	 * Create all the blobs needed for a given node according to the publication
	 * settings.
	 * 
	 * @param modifiedNode the reference node in method to create the blobs
	 * @param resource     the PFE path of the node
	 * @return a List of the identifies of the blobs generated for the node
	 * @throws PublicationException
	 * @throws SettingsException
	 * @throws BlobException
	 * @throws BlobPersistenceException
	 * @throws CanceledActionException
	 */
	public List<BlobIdentifier> createAttachedBlobs(Node modifiedNode, Resource resource)
			throws PublicationException, SettingsException, BlobException, BlobPersistenceException,
			CanceledActionException, StorageException {
		List<BlobIdentifier> blobIdentifiers = new ArrayList<BlobIdentifier>();

		ServiceFactoryImpl services = ServiceFactoryImpl.getInstance();

		// Retrieve the publication and publication settings
		PublicationImpl publication = services.getPublication(publicationIdentifier);

		// container of the modified Node
		String containerName = "";
		try {
			containerName = publication.getPdomRepository().getContainerName(modifiedNode);
		} catch (PDOMException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_847, ICSMessageInfoRetriever.getInstance(),
					new Object[] { resource.getRootPath(), e.getMessage() }
					), e);

			Message msg = new Message(MessageFactory.getInstance()
					.getErrorMessage(599, resource.getRootPath(), e.getMessage()
							), MessageFactory.getInstance()
					.getErrorSolution(599
							));
			throw new BlobException(BlobException.Error.UPDATE, msg, e);
		}

		// get the blob settings
		BlobsUsefulSettings bus = services.getSettingsCache().getDataSettings(publicationIdentifier)
				.getBlobsUsefulSettings(publicationIdentifier);

		// blob generator
		URI fileLocation = publication.getUri();
		File publicationFile = new File(fileLocation);

		BlobCreator creator = new BlobCreator(publicationIdentifier, null, null, publicationFile);
		// look for a container name similar to the modified node's container name
		for (ContextNodeSet cns : bus.getAttachedBlobSettings().keySet()) {
			if (cns.getContainerName().equals(containerName)) {

				// create the relative query

				String relativeQuery = XQueryHelper.createRelativeQueryForElement(cns.getNodeName(),
						cns.getNamespaceURI());

				SingleTargetExtendedXQuery xquery = new SingleTargetExtendedXQuery(relativeQuery, publicationIdentifier,
						bus.getQueryNameSpaces());

				try {
					// Since the query is relative to the modified node, the iterator must be

					// relative from the modified node.
					SequenceIterator iterator = xquery.iterator(modifiedNode, null);
					for (NodeInfo nodeInfo = (NodeInfo) iterator.next(); nodeInfo != null; nodeInfo = (NodeInfo) iterator.next()) {
						Node currentNode = NodeUtils.convertNodeInfoToNode(nodeInfo);
						NodeIdentifier currentNodeIdentifier = new NodeIdentifier(
								NodeUtils.getNodeIdentification(currentNode));
						// create a blob for that node
						AttachedBlobSetting abs = bus.getAttachedBlobSettings().get(cns);
						BlobIdentifier blobIdentifier = creator.createAttBlobInBase(abs, currentNode,
								currentNodeIdentifier, resource, null, null, false);

						if (blobIdentifier != null) {
							blobIdentifiers.add(blobIdentifier);
						}
					}
				} catch (XPathException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_848, ICSMessageInfoRetriever.getInstance(),
							new Object[] { resource.getRootPath(), e.getMessage() }
							), e);

					Message msg = new Message(MessageFactory.getInstance()
							.getErrorMessage(600, resource.getRootPath(), e.getMessage()
									), MessageFactory.getInstance()
							.getErrorSolution(600
									));
					throw new BlobException(BlobException.Error.UPDATE, msg, e);
				} catch (XQueryException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_849, ICSMessageInfoRetriever.getInstance(),
							new Object[] { resource.getRootPath(), e.getDescription(), e.getSolution() }
							), e);

					Message msg = new Message(MessageFactory.getInstance()
							.getErrorMessage(601, resource.getRootPath(),
									e.getDescription() + e.getSolution()), MessageFactory.getInstance()
							.getErrorSolution(601));
					throw new BlobException(BlobException.Error.UPDATE, msg, e);
				}
			}
		}

		return blobIdentifiers;
	}

	public List<BlobIdentifier> createAttachedBlobsToNewDocument(String documentName, Resource resource)
			throws PublicationException, SettingsException, BlobException, BlobPersistenceException,
			CanceledActionException, StorageException {
		List<BlobIdentifier> blobIdentifiers = new ArrayList<BlobIdentifier>();

		ServiceFactoryImpl services = ServiceFactoryImpl.getInstance();

		// Retrieve the publication and publication settings
		PublicationImpl publication = services.getPublication(publicationIdentifier);

		// container of the document
		String containerName = "";
		try {
			containerName = publication.getPdomRepository().getContainerName(documentName);
		} catch (PDOMException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_848, ICSMessageInfoRetriever.getInstance(),
					new Object[] { resource.getRootPath(), e.getMessage() }
					), e);

			Message msg = new Message(MessageFactory.getInstance()
					.getErrorMessage(602, resource.getRootPath(), e.getMessage()
							), MessageFactory.getInstance()
					.getErrorSolution(602
							));
			throw new BlobException(BlobException.Error.UPDATE, msg, e);
		}

		// get the blob settings
		BlobsUsefulSettings bus = services.getSettingsCache().getDataSettings(publicationIdentifier)
				.getBlobsUsefulSettings(publicationIdentifier);

		// blob generator
		URI fileLocation = publication.getUri();
		File publicationFile = new File(fileLocation);

		BlobCreator creator = new BlobCreator(publicationIdentifier, null, null, publicationFile);
		// look for a container name similar to the modified node's container name
		IPDOMRepository pdomRepository = publication.getPdomRepository();
		for (ContextNodeSet cns : bus.getAttachedBlobSettings().keySet()) {
			if (cns.getContainerName().equals(containerName)) {
				AttachedBlobSetting att = bus.getAttachedBlobSettings().get(cns);
				SharedExtendedXQuery xquery = att.getSourceNodeQuery();
				try {

					Node currentNode = null;
					NodeIdentifier currentNodeIdentifier = null;
					SequenceIterator iterator = xquery.iterator(publicationIdentifier, null, null);
					for (NodeInfo nodeInfo = (NodeInfo) iterator
							.next(); nodeInfo != null; nodeInfo = (NodeInfo) iterator.next()) {
						currentNode = NodeUtils.convertNodeInfoToNode(nodeInfo);
						// Retrieve only the node in the document
						if (documentName.equals(pdomRepository.getDocumentName(currentNode))) {
							currentNodeIdentifier = new NodeIdentifier(NodeUtils.getNodeIdentification(currentNode));
							BlobIdentifier blobIdentifier = creator.createAttBlobInBase(att, currentNode,
									currentNodeIdentifier, resource, null, null, false);

							if (blobIdentifier != null) {
								blobIdentifiers.add(blobIdentifier);
							}
						}
					}
				} catch (PDOMException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_848, ICSMessageInfoRetriever.getInstance(),
							new Object[] { resource.getRootPath(), e.getMessage() }
							), e);

					Message msg = new Message(MessageFactory.getInstance()
							.getErrorMessage(603, resource.getRootPath(), e.getMessage()
									), MessageFactory.getInstance()
							.getErrorSolution(603
									));
					throw new BlobException(BlobException.Error.UPDATE, msg, e);
				} catch (XPathException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_848, ICSMessageInfoRetriever.getInstance(),
							new Object[] { resource.getRootPath(), e.getMessage() }
							), e);

					Message msg = new Message(MessageFactory.getInstance()
							.getErrorMessage(604, resource.getRootPath(), e.getMessage()
									), MessageFactory.getInstance()
							.getErrorSolution(604
									));
					throw new BlobException(BlobException.Error.UPDATE, msg, e);
				} catch (XQueryException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_849, ICSMessageInfoRetriever.getInstance(),
							new Object[] { resource.getRootPath(), e.getDescription(), e.getSolution() }
							), e);

					Message msg = new Message(MessageFactory.getInstance()
							.getErrorMessage(605, resource.getRootPath(),
									e.getDescription() + e.getSolution()), MessageFactory.getInstance()
							.getErrorSolution(605));
					throw new BlobException(BlobException.Error.UPDATE, msg, e);
				}
			}
		}

		return blobIdentifiers;
	}

	/**
	 * Retrieve all BlobIDs for the given document.
	 * 
	 * @param containerName of the document investigated
	 * @param documentName  of the document investigated
	 * @return a list of BlobIDs
	 * @throws PublicationException
	 * @throws SettingsException
	 * @throws XQueryException
	 * @throws XPathException
	 * @throws PDOMException
	 */
	public List<BlobIdentifier> getAttachedBlobs(String containerName, String documentName)
			throws PublicationException, SettingsException, XQueryException, XPathException, PDOMException,
			StorageException {
		List<BlobIdentifier> blobIdentifiers = new ArrayList<BlobIdentifier>();

		ServiceFactoryImpl services = ServiceFactoryImpl.getInstance();

		// Retrieve the publication and publication settings
		PublicationImpl publication = services.getPublication(publicationIdentifier);

		// get the blob settings
		BlobsUsefulSettings bus = services.getSettingsCache().getDataSettings(publicationIdentifier)
				.getBlobsUsefulSettings(publicationIdentifier);

		// look for a container name similar to the modified node's container name
		for (ContextNodeSet cns : bus.getAttachedBlobSettings().keySet()) {
			if (cns.getContainerName().equals(containerName)) {
				SharedExtendedXQuery xquery = bus.getAttachedBlobSettings().get(cns)
						.getSourceNodeQuery();

				SequenceIterator iterator = xquery.iterator(publicationIdentifier, null, null);
				Node currentNode = null;
				NodeInfo nodeInfo = (NodeInfo) iterator.next();

				// Each attached-account
				SharedExtendedXQuery xCondition = bus.getAttachedBlobSettings().get(cns)
						.getConditionQuery();
				SharedExtendedXQuery xBlobId = bus.getAttachedBlobSettings().get(cns)
						.getIdentidier();

				Object obj = null;
				String blobId = null;
				boolean isAttachedToTheDocument = false;

				while (nodeInfo != null) {
					currentNode = NodeUtils.convertNodeInfoToNode(nodeInfo);
					isAttachedToTheDocument = documentName.equals(publication.getPdomRepository().getDocumentName(currentNode));
					if (isAttachedToTheDocument) {
						if (xCondition.getQuery() != null) {
							obj = xCondition.evaluateSingle(publicationIdentifier, currentNode, null);
							isAttachedToTheDocument = (obj instanceof Boolean) && (Boolean) obj;
						}
						if (isAttachedToTheDocument) {
							// Retrieve the blob ID
							blobId = (String) xBlobId.evaluateSingle(publicationIdentifier, currentNode, null);
							BlobIdentifier blobIdentifier = new BlobIdentifier(blobId);
							if (!blobIdentifiers.contains(blobIdentifier)) {
								blobIdentifiers.add(blobIdentifier);
							}
						}
					}
					nodeInfo = (NodeInfo) iterator.next();
					isAttachedToTheDocument = true;
				}
			}
		}
		return blobIdentifiers;
	}

	/**
	 * Retrieve the blobs attached to a given node according to the publication
	 * settings, and the marks attached to those blobs.
	 * 
	 * @param modifiedNode the reference node in method to retrieve the blobs
	 * @return the identifiers of the blobs attached to the node and of their marks
	 * @throws PublicationException
	 * @throws SettingsException
	 * @throws StorageException
	 */
	public BlobIdMarkIdList getAttachedBlobsAndMarksAttachedToBlobs(Node modifiedNode)
			throws PublicationException, SettingsException, StorageException {

		ServiceFactoryImpl services = ServiceFactoryImpl.getInstance();

		// Retrieve the publication and publication settings
		PublicationImpl publication = services.getPublication(publicationIdentifier);

		// container of the modified Node
		String containerName = "";
		try {
			containerName = publication.getPdomRepository().getContainerName(modifiedNode);
		} catch (PDOMException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_843, ICSMessageInfoRetriever.getInstance(),
					new Object[] { e.getMessage() }
					), e);

			Message msg = new Message(MessageFactory.getInstance()
					.getErrorMessage(596, e.getMessage()), MessageFactory.getInstance()
					.getErrorSolution(596
							));
			throw new PublicationException(PublicationException.Error.PDOM_ERROR, msg, e);
		}

		// get the blob settings
		BlobsUsefulSettings bus = services.getSettingsCache().getDataSettings(publicationIdentifier)
				.getBlobsUsefulSettings(publicationIdentifier);

		// Mark Manager
		ICSMarkManager markManager = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier);

		// Each attached account to this node
		List<BlobIdentifier> blobIdentifiers = new ArrayList<BlobIdentifier>();
		// Result
		List<MarkIdentifier> markIdentifiers = new ArrayList<>();

		Boolean isAttachedToTheDocument = true;

		// look for a container name similar to the modified node's container name
		for (ContextNodeSet cns : bus.getAttachedBlobSettings().keySet()) {
			if (cns.getContainerName().equals(containerName)) {

				// Mark Ids attached to the blob
				List<MarkIdentifier> markIds;

				// create the relative query

				String relativeQuery = XQueryHelper.createRelativeQueryForElement(cns.getNodeName(),
						cns.getNamespaceURI());

				SingleTargetExtendedXQuery xquery = new SingleTargetExtendedXQuery(relativeQuery, publicationIdentifier,
						bus.getQueryNameSpaces());

				try {
					// Since the query is relative to the modified node, the iterator must be
					// relative from the modified node.

					SequenceIterator iterator = xquery.iterator(modifiedNode, null);
					for (NodeInfo nodeInfo = (NodeInfo) iterator.next(); nodeInfo != null; nodeInfo = (NodeInfo) iterator.next()) {
						Node currentNode = NodeUtils.convertNodeInfoToNode(nodeInfo);

						// Each attached account
						AttachedBlobSetting abs = bus.getAttachedBlobSettings().get(cns);

						isAttachedToTheDocument = true;
						if (abs.getConditionQuery().getQuery() != null) {
							Object obj = abs.getConditionQuery().evaluateSingle(publicationIdentifier, currentNode, null);

							// Some data corruption / None navigable
							if ((obj == null) || !(obj instanceof Boolean)) {
								isAttachedToTheDocument = false;
								logger.error(new LogMessage(ICSLogEventConstants.LOG_295, ICSMessageInfoRetriever.getInstance(), null));
								continue;// Blob no navigable
							} else {// Condition evaluated
								isAttachedToTheDocument = (Boolean) obj;
							}
						}

						if (isAttachedToTheDocument) {
							// Retrieve the blob ID
							String blobId = (String) abs.getIdentidier().evaluateSingle(publicationIdentifier, currentNode,
									null);
							BlobIdentifier blobIdentifier = new BlobIdentifier(blobId);
							blobIdentifiers.add(blobIdentifier);

							markIds = markManager.getBlobMarkIdentifiers(blobIdentifier, null);
							markIdentifiers.addAll(markIds);
						}
					}
				} catch (XPathException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_843, ICSMessageInfoRetriever.getInstance(),
							new Object[] { e.getMessage() }
							), e);

					Message msg = new Message(MessageFactory.getInstance()
							.getErrorMessage(597, e.getMessage()), MessageFactory.getInstance()
							.getErrorSolution(597
									));
					throw new PublicationException(PublicationException.Error.PDOM_ERROR, msg, e);
				} catch (XQueryException e) {

					logger.error(new LogMessage(ICSLogEventConstants.LOG_844, ICSMessageInfoRetriever.getInstance(),
							new Object[] { e.getDescription(), e.getSolution() }
							), e);

					Message msg = new Message(MessageFactory.getInstance()
							.getErrorMessage(598, e.getDescription() + e.getSolution()),
							MessageFactory.getInstance().getErrorSolution(598));
					throw new PublicationException(PublicationException.Error.PDOM_ERROR, msg, e);
				}
			}
		}

		BlobsUpdateReport blobsUpdateReport = new BlobsUpdateReport(blobIdentifiers, new ArrayList<>());
		MarksUpdateReport marksUpdateReport = new MarksUpdateReport(markIdentifiers, new ArrayList());

		return new BlobIdMarkIdList(blobsUpdateReport, marksUpdateReport);
	}

	/**
	 * Refresh Mark Anchor ID for the Marks of the given document
	 * <ul>
	 * <li>Look for all the Marks attached to the document</li>
	 * <li>Compute the new anchor ID for those Marks</li>
	 * <li>If this new anchor ID are different from that one already stored,<br>
	 * the DB model is updated.</li>
	 * </ul>
	 * 
	 * @param documentName
	 * @throws SQLException
	 * @throws UpdateException
	 */
	public MarksUpdateReport refreshMarkAnchorID(String documentName) throws SQLException, UpdateException {
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_850, ICSMessageInfoRetriever.getInstance(),
				new Object[] { documentName }
				));

		// get JDBC connection
		Connection connection = DbMiscServices.getConnection();

		// Retrieve the Mark Identifiers refreshed
		List<MarkIdentifier> markUpdated = new ArrayList<>();
		// Retrieve the Mark Identifiers removed cause not navigable
		List<MarkIdentifier> markRemoved = new ArrayList<>();
		// Retrieve the Mark Identifiers not removed cause not navigable
		List<MarkIdentifier> markNotRemoved = new ArrayList<>();

		try {
			// lock tables for writing
			DbMiscServices.lockTablesForUpdate(connection, "TABLE_ANCHOR", "TABLE_DOCUMENT_MARK", "TABLE_MARK");

			// Retrieve the Mark Information attached to the document
			List<MarkInfo> markInfos = DbMarkServices.getInstance()
					.getMarksInfoAttachedToADocument(publicationIdentifier, documentName, connection);

			// Publication Delegate
			MarkPublicationDelegate mpd = new MarkPublicationDelegate(publicationIdentifier);

			for (MarkInfo markInfo : markInfos) {
				// Anchor ID of the mark
				AnchorIdentifier anchorID = markInfo.getMarkAnchor().getAnchorIdentifier();

				// Refresh the Anchor ID from XPath stored
				try {
					AnchorIdentifier newAnchorID = mpd.createAnchorIdentifierFomXPaths(markInfo.getXPath(),
							markInfo.getSubPath());

					// Update the Anchors
					if (!anchorID.equals(newAnchorID)) {
						MarkAnchor anchor = new MarkAnchor(markInfo.getAnchorTypes(), newAnchorID,
								Path.getFullPath(markInfo.getXPath(), markInfo.getSubPath()));

						DbMarkServices.getInstance().updateMarkInfoAnchor(connection, anchor, markInfo,
								markInfo.getXPath(), markInfo.getSubPath());

						markUpdated.add(markInfo.getMarkIdentifier());
					}
				} catch (MarkException e) {
					// Cannot renavigate the Mark - Deleted
					try {
						DbMarkServices.getInstance().removeMarkInfo(connection, publicationIdentifier,
								markInfo.getMarkIdentifier(), null);
						// Added to the removed marks
						markRemoved.add(markInfo.getMarkIdentifier());
					} catch (DBOperationFailedException e1) {
						markNotRemoved.add(markInfo.getMarkIdentifier());
					} catch (DBOperationDeniedException e1) {
						markNotRemoved.add(markInfo.getMarkIdentifier());
					} catch (ParseException e1) {
						markNotRemoved.add(markInfo.getMarkIdentifier());
					}
				}
			}

			connection.commit();

		} catch (SQLException e) {
			connection.rollback();
			// DB Error
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }
					), e);

			Message msg = new Message(MessageFactory.getInstance()
					.getErrorMessage(606, publicationIdentifier.getIdentifier()
							), MessageFactory.getInstance()
					.getErrorSolution(606));

			throw new UpdateException(UpdateException.Error.SYSTEM_UPDATE, msg, e, MessageFactory.getInstance()
					.getUpdateMessage(51, publicationIdentifier.getIdentifier()));
		} catch (QueryNotFoundException e) {
			// The queries could not be found.
			connection.rollback();
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1398, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }
					), e);

			throw new UpdateException(UpdateException.Error.SYSTEM_UPDATE, e.getErrorMessage(), e,
					MessageFactory.getInstance().getUpdateMessage(51, publicationIdentifier.getIdentifier() ));
		} catch (DBOperationFailedException e) {
			connection.rollback();
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }
					), e);

			Message msg = new Message(MessageFactory.getInstance()
					.getErrorMessage(607, publicationIdentifier.getIdentifier()
							), MessageFactory.getInstance()
					.getErrorSolution(607));

			throw new UpdateException(UpdateException.Error.SYSTEM_UPDATE, msg, e,
					MessageFactory.getInstance().getUpdateMessage(51, publicationIdentifier.getIdentifier() ));
		} catch (ParseException e) {
			connection.rollback();
			logger.error(new LogMessage(ICSLogEventConstants.LOG_525, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }
					), e);

			Message msg = new Message(MessageFactory.getInstance()
					.getErrorMessage(608, publicationIdentifier.getIdentifier()
							), MessageFactory.getInstance()
					.getErrorSolution(608));

			throw new UpdateException(UpdateException.Error.SYSTEM_UPDATE, msg, e,
					MessageFactory.getInstance().getUpdateMessage(51, publicationIdentifier.getIdentifier() ));
		} finally {
			// Release the connection
			DbMiscServices.releaseConnection(connection);
		}

		return new MarksUpdateReport(markUpdated, markRemoved, markNotRemoved);
	}

	/**
	 * Remove all the blobs which identifiers are in the List in parameter
	 * 
	 * @param blobHandler             - BlobHandler
	 * @param mgr                     - ICSMarkManager
	 * @param blobsToDeleteController - List of BlobIdentifiers to remove
	 * @param marksToDeleteController - List of MarkIdentifier to remove
	 * @return A list of BlobIDList
	 * @throws BlobPersistenceException
	 */
	public BlobIdMarkIdList removeBlobsAndMarks(BlobHandler blobHandler, ICSMarkManager mgr,
			Collection<BlobIdentifier> blobsToDeleteController, Collection<MarkIdentifier> marksToDeleteController)
			throws BlobPersistenceException {
		List<BlobIdentifier> deletedBlobs = new ArrayList<BlobIdentifier>();
		List<BlobIdentifier> blobsNotDeleted = new ArrayList<BlobIdentifier>();

		// delete all the blobs that are not present anymore in the modified node
		for (BlobIdentifier current : blobsToDeleteController) {
			try {
				blobHandler.removeBlob(current);
				deletedBlobs.add(current);
			} catch (BlobException e) {
				blobsNotDeleted.add(current);
			}
		}
		// Mark
		MarksUpdateReport marksRemoved = mgr.removeMarksWithReport(marksToDeleteController, null);

		return new BlobIdMarkIdList(new BlobsUpdateReport(deletedBlobs, blobsNotDeleted), marksRemoved);
	}

	/**
	 * Remove all the blobs which identifiers are in the List in parameter and all
	 * the attached Marks
	 * 
	 * @param blobHandler             - BlobHandler
	 * @param mgr                     - ICSMarkManager
	 * @param blobIdentifiers
	 * @return A list of BlobIDList
	 * @throws BlobPersistenceException
	 * @throws PublicationException
	 */
	public BlobIdMarkIdList removeBlobsAndMarksAttachedToBlobs(BlobHandler blobHandler, ICSMarkManager mgr,
			List<BlobIdentifier> blobIdentifiers) throws BlobPersistenceException, PublicationException {
		List<BlobIdentifier> blobsRemoved = new ArrayList<BlobIdentifier>();
		List<BlobIdentifier> blobsNotRemoved = new ArrayList<BlobIdentifier>();

		List<MarkIdentifier> marksRemoved = new ArrayList<MarkIdentifier>();
		List<MarkIdentifier> marksNotRemoved = new ArrayList<MarkIdentifier>();

		MarksUpdateReport report = new MarksUpdateReport(new ArrayList<>(), new ArrayList<>());

		// delete all the blobs that are not present anymore in the modified node
		for (BlobIdentifier current : blobIdentifiers) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_845, ICSMessageInfoRetriever.getInstance(),
					new Object[] { current }
					));
			// Remove the Blobs
			try {
				blobHandler.removeBlob(current);
				blobsRemoved.add(current);
			} catch (BlobException e) {
				blobsNotRemoved.add(current);
			}

			// Remove the Marks attached to the Blob
			List<MarkIdentifier> markAttached = mgr.getBlobMarkIdentifiers(current, null);
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_846, ICSMessageInfoRetriever.getInstance(),
					new Object[] { current }
					));
			report = mgr.removeMarksWithReport(markAttached, null);

			marksRemoved.addAll(report.getMarksRemoved());
			marksNotRemoved.addAll(report.getMarksNotRemoved());
		}
		// Save the removed / not removed Blob list
		BlobsUpdateReport blobUtilsOUT = new BlobsUpdateReport(blobsRemoved, blobsNotRemoved);

		return new BlobIdMarkIdList(blobUtilsOUT, new MarksUpdateReport(marksRemoved, marksNotRemoved));
	}

	/**
	 * Remove all the marks attached to a blob
	 * 
	 * @param mgr
	 * @return MarksUpdateReport
	 * @throws PublicationException
	 */
	public MarksUpdateReport removeMarksAttachedToBlob(ICSMarkManager mgr, BlobIdentifier blobIdentifier)
			throws PublicationException {

		List<MarkIdentifier> markAttached = mgr.getBlobMarkIdentifiers(blobIdentifier, null);

		return mgr.removeMarksWithReport(markAttached, null);
	}
}
