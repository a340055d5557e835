/*
 * Adds the BLOBs referenced by a node's links to the FO transformation, and records each one on
 * the shared TransformationController for later placement. insertBlobFoContent takes the node's
 * instantiated links, either the list already stored on the controller or a fresh query to the
 * link manager. It keeps those that the reused parser reports as BLOBs and checks that each
 * referenced BLOB exists. It then builds a valid or invalid content record, ignoring any BLOB
 * already registered. Finally it routes the record by MIME type and visualization mode to the
 * concatenation, in-flow or end-of-flow queue. clean releases the link manager and parser, so it
 * must follow the last insertion call.
 */
package com.briviza.ics.transformation.fo.listener.delegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties.VisualizationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.InsertProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.link.ICSLinkManager;
import com.briviza.ics.link.InstanciatedBlobLinkParser;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.transformation.fo.controller.BlobFoContentInfo;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.InstanciatedLink;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.List;

import net.sf.saxon.trans.DynamicError;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Classe déléguée permettant d'enrichir le flux FO avec des références à la mise en page des BLOBs.
 *
 */
public class ApplyTemplateBlobInsertionDelegate extends AbstractApplyTemplateInsertionDelegate {

	/**
	 * ApplyTemplateBlobInsertionDelegate logger.
	 */
	private static final Logger LOG = Logger.getLogger(ApplyTemplateBlobInsertionDelegate.class);

	/**
	 * Gestionnaire des liens instanciés.
	 */
	private ICSLinkManager extendedLinkManager;

	/**
	 * Instance locale permettant de déterminer si une liaison est un blob (créée à la première utilisation puis réutilisée).
	 */
	private InstanciatedBlobLinkParser instanciatedBlobLinkParser;

	/**
	 * Constructeur.
	 *
	 * @param iTransformationController
	 *            Le contrôleur de transformation.
	 * @param iExtendedLinkManager
	 *            Le gestionnaire des liens instanciés (non <tt>null</tt>).
	 */
	public ApplyTemplateBlobInsertionDelegate(TransformationController iTransformationController, ICSLinkManager iExtendedLinkManager) {

		// The controller passed here is the one every later getTransformationController call
		// returns, so all queues written by this delegate belong to it.
		super(iTransformationController);

		// Used by insertBlobFoContent only when link insertion is off, so a null here fails only
		// in that mode.
		this.extendedLinkManager = iExtendedLinkManager;
	}

	/**
	 * Logs an applicability failure as a warning with the exception message; the full stack trace
	 * is logged only when debug is enabled. A null identifier is logged as null instead of
	 * failing.
	 */
	private static void logBlobApplicabilityError(BlobIdentifier iBlobIdentifier, Throwable throwable) {
		String blobIdentifier = null;

		if (null != iBlobIdentifier) {
			blobIdentifier = iBlobIdentifier.getIdentifier();
		}

		LOG.warn(new LogMessage(ICSLogEventConstants.LOG_1053, ICSMessageInfoRetriever.getInstance(), new Object[] { blobIdentifier, throwable
				.getMessage() }));
		if (LOG.isDebugEnabled()) {
			LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1054, ICSMessageInfoRetriever.getInstance(), new Object[] { blobIdentifier }), throwable);
		}
	}

	/**
	 * Same two-level logging as the applicability helper but with the not-found message codes;
	 * blobExists calls it when the storage lookup throws.
	 */
	private static void logBlobNotFoundError(BlobIdentifier iBlobIdentifier, Throwable iThrowable) {

		String blobIdentifier = null;

		if (null != iBlobIdentifier) {
			blobIdentifier = iBlobIdentifier.getIdentifier();
		}

		LOG.warn(new LogMessage(ICSLogEventConstants.LOG_1051, ICSMessageInfoRetriever.getInstance(), new Object[] { blobIdentifier, iThrowable
				.getMessage() }));

		if (LOG.isDebugEnabled()) {
			LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1052, ICSMessageInfoRetriever.getInstance(), new Object[] { blobIdentifier }),
					iThrowable);
		}
	}
	
	/**
	 * After this runs, a call to insertBlobFoContent with link insertion off would dereference the
	 * null link manager. The parser, though, is recreated lazily on next use.
	 */
	@Override
	public void clean() {
		this.instanciatedBlobLinkParser = null;
		this.extendedLinkManager = null;
	}

	/**
	 * Insertion du FO pour les BLOBs si les conditions est remplie.
	 *
	 * @param iNode
	 *            Node to be transformed.
	 * @param iContextId
	 *            Context identifier.
	 * @throws DynamicError
	 *             a DynamicError
	 */
	public void insertBlobFoContent(Node iNode, String iContextId) throws DynamicError {

		// Read once so that every branch below consults and fills the same controller state.
		TransformationController transformationController = getTransformationController();

		VisualizationProperties blobsVisualizationProperties = transformationController.getConsultationProperties()
				.getBlobsVisualizationProperties();

		// The BLOB work is skipped only when both conditions hold: BLOBs are NOT_INSERTED and no
		// icons are wanted for them. With icons on, the loop still runs in NOT_INSERTED mode, and
		// the records are only registered, not queued.
		InsertProperties insertProperties = transformationController.getConsultationProperties().getInsertProperties();

		// Le paramètre est donné dans les ConsultationProperties
		if (VisualizationProperties.NOT_INSERTED.equals(blobsVisualizationProperties) && !insertProperties.isInsertIconsForBlobs()) {
			// On n'insère rien
			if (LOG.isDebugEnabled()) {
				LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1263, ICSMessageInfoRetriever.getInstance(), new Object[] { iNode.getNodeName() }));
			}
		} else {
			try {

				// The list is either shared with the links delegate, which stores it via
				// setLinksToWrite, or built locally for this node only.
				List<InstanciatedLink> linksToWrite;

				// When links are inserted, the controller already holds this node's links, so they
				// are reused instead of queried a second time.
				if (insertProperties.isInsertLinks()) {
					linksToWrite = transformationController.getLinksToWrite();
				} else {
					linksToWrite = extendedLinkManager.getInstanciatedLinksForNode(iNode, new LinkIdManager(), // instance
							// temporaire,
							// on
							// ne
							// va
							// pas
							// écrire
							// de
							// balise
							// de
							// lien
							iContextId,
							// Pour le booléen, on s'en moque donc on ne fait pas la
							// recherche par mot clé
							false);
				}

				// One parser instance serves every link and every call. parse must run before
				// isBlob and getBlobIdentifiers, which read the result of the latest parse.
				InstanciatedBlobLinkParser instanciatedBlobParser = getInstanciatedBlobLinkParser();

				for (InstanciatedLink link : linksToWrite) {

					instanciatedBlobParser.parse(link);

					if (instanciatedBlobParser.isBlob()) {

						// A single link may name several BLOBs, and each gets its own record and
						// queue entry.
						for (BlobIdentifier blobIdentifier : instanciatedBlobParser.getBlobIdentifiers()) {
							BlobFoContentInfo blobFoContentInfo;

							// A missing BLOB, or a lookup that threw, still produces a record, but
							// an invalid one without title or MIME type.
							if (blobExists(blobIdentifier)) {
								blobFoContentInfo = createValidBlobFoContentInfo(blobIdentifier, iNode);
							} else {
								blobFoContentInfo = createInvalidBlobFoContentInfo(blobIdentifier, iNode);
							}

							// A null record means this BLOB was already registered for the current
							// mode, so it is not queued twice.
							if (null != blobFoContentInfo) {

								switch (blobsVisualizationProperties) {
								// PDF BLOBs are never inserted inline. In both insertion modes
								// they go to the concatenation queue; other types follow the mode.
								// An invalid record has a null MIME type, so it never counts as
								// PDF.
								case ON_THE_FLOW:
									if ("application/pdf".equals(blobFoContentInfo.getMimeType())) {
										transformationController.storeBlobToBeConcatenated(blobFoContentInfo);
									} else {
										transformationController.storeBlobToBeInsertedInTheFlow(blobFoContentInfo);
									}
									break;
								case AT_THE_END_OF_THE_FLOW:
									if ("application/pdf".equals(blobFoContentInfo.getMimeType())) {
										transformationController.storeBlobToBeConcatenated(blobFoContentInfo);
									} else {
										transformationController.storeBlobToBeInsertedAtTheEnd(blobFoContentInfo);
									}
									break;
								// Reached only when icons for BLOBs are on; the record was already
								// stored in the not-inserted list by the create method.
								case NOT_INSERTED:
									// Rien à faire il n'y a rien à concatener ou à
									// insérer.
									break;
								// Guards against any enum value added later that this switch does
								// not handle.
								default:
									throw new DynamicError("Unexpected value for iBlobsVisualizationProperties = " + blobsVisualizationProperties);
								}
							}
						}
					}
				}

			} catch (SettingsException exception) {
				// Settings failures while reading links are rethrown as DynamicError so that Saxon
				// aborts the transformation.
				throw new DynamicError(exception);
			}
		}
	}

	/**
	 * Returns true only if the publication's BLOB handler finds the BLOB as attached or
	 * unattached. The unattached check runs only when the attached check fails.
	 */
	private boolean blobExists(BlobIdentifier iBlobIdentifier) {

		// Stays false when any of the three caught exceptions is thrown, so a storage error is
		// treated like a missing BLOB.
		boolean blobFound = false;

		try {
			// Uses the publication from the session manager, whereas computeApplicabilityForBlob
			// uses the controller's publication.
			BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(ICSSessionManager.getPublicationIdentifier());

			// On commence par tester la présence d'un noeud dans l'attachement
			blobFound = blobHandler.isAttachedBlobExist(iBlobIdentifier) || blobHandler.isUnattachedBlobExist(iBlobIdentifier);

			if (!blobFound) {

				String blobIdentifier = null;

				if (null != iBlobIdentifier) {
					blobIdentifier = iBlobIdentifier.getIdentifier();
				}

				// Warns about a BLOB that is absent from both stores; exceptions are reported
				// separately through logBlobNotFoundError.
				LOG.warn(new LogMessage(ICSLogEventConstants.LOG_1048, ICSMessageInfoRetriever.getInstance(), new Object[] { blobIdentifier }));
			}

		} catch (PublicationException exception) {
			ApplyTemplateBlobInsertionDelegate.logBlobNotFoundError(iBlobIdentifier, exception);
		} catch (SettingsException exception) {
			ApplyTemplateBlobInsertionDelegate.logBlobNotFoundError(iBlobIdentifier, exception);
		} catch (StorageException exception) {
			ApplyTemplateBlobInsertionDelegate.logBlobNotFoundError(iBlobIdentifier, exception);
		}

		return blobFound;
	}

	// ---- Applicabilité--------------------------------

	private boolean computeApplicabilityForBlob(BlobIdentifier iBlobIdentifier) {

		// Starts as applicable. It stays true when the user environment or its current
		// applicability is null, when the factory returns no condition, when the BLOB has no
		// attachment node, and when any listed exception is caught.
		boolean isApplicable = true;

		// Read before the null checks, so a controller without a publication fails here even when
		// no applicability is set.
		PublicationIdentifier publicationIdentifier = getTransformationController().getPublication().getIdentifier();

		UserEnvironment userEnvironment = getTransformationController().getUserEnvironment();

		if (null != userEnvironment) {

			ApplicabilityCondition currentApplicabilityCondition = userEnvironment.getCurrentApplicability();

			if (null != currentApplicabilityCondition) {

				try {

					// The cast requires the service factory to return an
					// AdministrationFactoryImpl; any other implementation raises
					// ClassCastException, which is not caught here.
					PublicationManagerImpl publicationManagerImpl = ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
							.getAdministrationFactory(ICSSessionManager.getSession())).getPublicationManagerImpl();

					PublicationManagerProxyForApplicabilityImplementation publicationManagerProxyForApplicabilityImplementation = new PublicationManagerProxyForApplicabilityImplementation(
							publicationManagerImpl);

					BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier);

					// A new condition instance is created per BLOB, so nothing from an earlier
					// BLOB's evaluation carries over.
					ApplicabilityCondition applicabilityCondition = publicationManagerImpl.createApplicabilityConditionInstance(publicationIdentifier);

					// The BLOB's attachment node supplies the applicability data. Without it the
					// BLOB is treated as applicable.
					Node xmlNode = blobHandler.getAttachmentNode(iBlobIdentifier);

					// The condition is initialized from the BLOB's node and then compared with the
					// user's current condition. For example, a BLOB whose node restricts it to a
					// context outside the user's condition makes isApplicable false.
					if (null != applicabilityCondition && null != xmlNode) {
						// On initialise l'Applicabilité
						applicabilityCondition.initialize(publicationManagerProxyForApplicabilityImplementation, xmlNode);

						// On teste l'Applicabilité et on l'enregistre
						isApplicable = applicabilityCondition.isApplicable(publicationManagerProxyForApplicabilityImplementation,
								currentApplicabilityCondition);
					}
				} catch (ConcurrentAccessException exception) {
					// Each failure is logged and swallowed, so applicability errors never stop the
					// transformation and leave the BLOB shown.
					logBlobApplicabilityError(iBlobIdentifier, exception);
				} catch (ApplicabilityException exception) {
					logBlobApplicabilityError(iBlobIdentifier, exception);
				} catch (IdentifierException exception) {
					logBlobApplicabilityError(iBlobIdentifier, exception);
				} catch (PublicationException exception) {
					logBlobApplicabilityError(iBlobIdentifier, exception);
				} catch (StorageException exception) {
					logBlobApplicabilityError(iBlobIdentifier, exception);
				} catch (SettingsException exception) {
					logBlobApplicabilityError(iBlobIdentifier, exception);
				}
			}
		}

		return isApplicable;

	}

	/**
	 * Builds the record for a BLOB that could not be found: no stylesheet, no title and no MIME
	 * type. Its second flag is fixed to true and its fourth to false, unlike the valid record.
	 */
	private BlobFoContentInfo createInvalidBlobFoContentInfo(BlobIdentifier iBlobIdentifier, Node iNode) {
		TransformationController transformationController = getTransformationController();

		BlobFoContentInfo blobFoContentInfo = new BlobFoContentInfo(iBlobIdentifier, true, null, false, iNode, null, null);

		// Same list choice as the valid case, so valid and invalid records share one duplicate
		// check per mode.
		boolean insertInFlow = !VisualizationProperties.NOT_INSERTED.equals(transformationController.getConsultationProperties()
				.getBlobsVisualizationProperties());

		List<BlobFoContentInfo> allBlobsToBeInserted;

		if (insertInFlow) {
			allBlobsToBeInserted = transformationController.getAllBlobsToBeInserted();
		} else {
			allBlobsToBeInserted = transformationController.getBlobsNotToBeInserted();
		}

		// Duplicates are detected through the list's contains, which relies on how
		// BlobFoContentInfo defines equality.
		if (!allBlobsToBeInserted.contains(blobFoContentInfo)) {

			if (LOG.isDebugEnabled()) {
				LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1050, ICSMessageInfoRetriever.getInstance(), new Object[] { blobFoContentInfo
						.getBlobIdentifier() }));

			}

			if (insertInFlow) {
				transformationController.storeBlobInAllBlobsToBeInserted(blobFoContentInfo);
			} else {
				transformationController.storeBlobToNotToBeInserted(blobFoContentInfo);
			}

			// The identifier is recorded as invalid only on first sight, so each missing BLOB is
			// reported once per controller.
			transformationController.storeInvalidBlobIdentifier(iBlobIdentifier);

		} else {
			// Returning null tells insertBlobFoContent not to queue the BLOB again.
			blobFoContentInfo = null;
		}

		return blobFoContentInfo;
	}

	/**
	 * Builds the record for an existing BLOB, with an optional stylesheet override and the title
	 * and MIME type taken from the consultation service.
	 */
	private BlobFoContentInfo createValidBlobFoContentInfo(BlobIdentifier iBlobIdentifier, Node iNode) throws DynamicError {
		TransformationController transformationController = getTransformationController();

		StylesheetProperties stylesheetProperties = null;

		// The override map is present only when a BlobPrintStylesheetManager was set in the
		// session, as the links delegate does when BLOBs are not NOT_INSERTED. A BLOB missing from
		// the map gets a null stylesheet.
		if (transformationController.getConsultationProperties().getInsertProperties().isOverridePrintStyleSheetLinksToBlob()
				&& null != ICSSessionManager.getCurrentBlobPrintStylesheetManager()) {
			stylesheetProperties = ICSSessionManager.getCurrentBlobPrintStylesheetManager().getMapBlobIdStylesheet()
					.get(iBlobIdentifier.getIdentifier());
		}

		String mainTitle = null;
		String mimeType = null;

		// A failure here is logged but not rethrown. Title and MIME type then stay null, and the
		// BLOB is queued as a non-PDF.
		try {
			BlobProperties blobProperties = ServiceFactoryImpl.getInstance().createConsultationFactory(
					ICSSessionManager.getPublicationIdentifier(), ICSSessionManager.getSession()).getBlobManager()
					.getBlobInformation(iBlobIdentifier, ICSSessionManager.getUserEnvironment(),
							ICSSessionManager.getCurrentUserRestrictions()).getBlobProperties();

			if (null != blobProperties) {
				mainTitle = blobProperties.getMainTitle();
				mimeType = blobProperties.getBinaryMIMEType();
			}

		} catch (ApiException e) {
			LOG.warn(new LogMessage(ICSLogEventConstants.LOG_1182, ICSMessageInfoRetriever.getInstance(), new Object[] { iBlobIdentifier }), e);
		}

		// Before applicability is computed, the second flag is the negation of the outputter's
		// hatched-open state.
		BlobFoContentInfo blobFoContentInfo = new BlobFoContentInfo(iBlobIdentifier, !transformationController.getTransformationOutputter()
				.isHatchedOpen(), stylesheetProperties, true, iNode, mainTitle, mimeType);

		boolean insertInFlow = !VisualizationProperties.NOT_INSERTED.equals(transformationController.getConsultationProperties()
				.getBlobsVisualizationProperties());

		List<BlobFoContentInfo> allBlobsToBeInserted;

		if (insertInFlow) {
			allBlobsToBeInserted = transformationController.getAllBlobsToBeInserted();
		} else {
			allBlobsToBeInserted = transformationController.getBlobsNotToBeInserted();
		}

		// The duplicate check and the stored copy both use this first instance, not the
		// applicability-aware one built below.
		if (!allBlobsToBeInserted.contains(blobFoContentInfo)) {

			if (LOG.isDebugEnabled()) {
				LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1049, ICSMessageInfoRetriever.getInstance(), new Object[] { blobFoContentInfo
						.getBlobIdentifier() }));

			}

			if (insertInFlow) {
				transformationController.storeBlobInAllBlobsToBeInserted(blobFoContentInfo);
			} else {
				transformationController.storeBlobToNotToBeInserted(blobFoContentInfo);
			}

			// Applicability is evaluated only for ON_THE_FLOW. In the other modes the record keeps
			// the hatched-open-derived flag.
			if (VisualizationProperties.ON_THE_FLOW.equals(transformationController.getConsultationProperties().getBlobsVisualizationProperties())) {
				// Evaluated only after the BLOB is first registered, so each BLOB is checked once
				// per controller.
				boolean isApplicable = computeApplicabilityForBlob(iBlobIdentifier);

				// Recréation de l'instance avec l'applicabilité calculée
				blobFoContentInfo = new BlobFoContentInfo(iBlobIdentifier, isApplicable, stylesheetProperties, true, iNode, mainTitle, mimeType);
			}

		} else {
			// A BLOB already present in the chosen list yields null and is skipped by the caller.
			blobFoContentInfo = null;
		}
		return blobFoContentInfo;
	}

	/**
	 * Creates the parser on first use and then returns the same instance, which clean resets to
	 * null.
	 */
	private InstanciatedBlobLinkParser getInstanciatedBlobLinkParser() {

		if (null == instanciatedBlobLinkParser) {
			instanciatedBlobLinkParser = new InstanciatedBlobLinkParser();
		}

		return instanciatedBlobLinkParser;
	}
}
