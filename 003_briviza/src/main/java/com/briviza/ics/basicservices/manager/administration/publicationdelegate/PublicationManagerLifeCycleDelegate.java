package com.briviza.ics.basicservices.manager.administration.publicationdelegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.AircraftsIdentificationManager;
import com.briviza.ics.applicabilities.ApplicabilityItemsManager;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.attachment.ADManagerDefaultImpl;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.data.publication.ApplicationSettingsMetaInformation;
import com.briviza.ics.basicservices.data.publication.DataSettingsMetaInformation;
import com.briviza.ics.basicservices.data.publication.PublicationFactory;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationMetaInformation;
import com.briviza.ics.basicservices.data.publication.PublicationRules;
import com.briviza.ics.basicservices.data.publication.PublicationService;
import com.briviza.ics.basicservices.data.publication.PublicationUtils;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.PublicationSettings;
import com.briviza.ics.basicservices.data.settings.StylesheetChecker;
import com.briviza.ics.basicservices.interfaces.data.administration.AircraftsIdentification;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.PublicationsRepository;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ADManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.BlobRetriever;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AircraftsIdentificationException;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.OperationIncompleteException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener.ErrorStatus;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener.UpdatedProperty.Property;
import com.briviza.ics.basicservices.interfaces.manager.administration.AirlineCommentsAnchoringHandler;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.PublicationAccess;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.PublicationStatus;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.UnregisterMode;
import com.briviza.ics.basicservices.interfaces.manager.administration.S1000DAirlineAttachmentAnchoringHandler;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.concurrent.RepositoryLockManager;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.dbservices.DbUpdateHistoryServices;
import com.briviza.ics.defragmentation.DefragUtils;
import com.briviza.ics.document.ClassDescriptor;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.mark.ICSMarkInformationManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.query.cache.CachedQueryHandlerFactory;
import com.briviza.ics.update.history.UpdateHistoryManager;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;
import com.briviza.pdom.configuration.externalstorage.PDOMRetrieverException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.xml.sax.SAXParseException;

/**
 * Carries out the publication life cycle for the publication manager: register, open, initialize,
 * close, clean and unregister. It also keeps the publication status in step with failures.
 */
public class PublicationManagerLifeCycleDelegate extends AbstractPublicationManagerDelegate {

	/**
	 * Logger for this class.
	 */
	private static Logger logger = Logger.getLogger(PublicationManagerLifeCycleDelegate.class);

	/**
	 * Property for retriever with publication folder name.
	 */
	private static final String PUBLICATION_FOLDER_PATH_PROPERTY = "publication-folder-path";

	private final Session session;

	private final PublicationManagerListenerDelegate publicationManagerListenerDelegate;

	private final PublicationFactory publicationFactory;

	private final PublicationService publicationService;


	/**
	 * Factory and service singletons are captured once, when the delegate is created.
	 */
	public PublicationManagerLifeCycleDelegate(Session session, PublicationManagerListenerDelegate publicationListenerDelegate){
		this.session = session;
		this.publicationManagerListenerDelegate = publicationListenerDelegate;
		this.publicationFactory = PublicationFactory.getInstance();
		this.publicationService = PublicationService.getInstance();
	}

	/**
	 * Checks that processing has not been cancelled.
	 * @param listener the progress listener.
	 * @throws CanceledActionException if processing has been cancelled.
	 */
	public static void checkCancelled(ProcessActionListener listener)
		throws CanceledActionException {

		// A null listener never cancels.
		if (listener!=null && listener.isActionCancelRequested()) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_177, ICSMessageInfoRetriever.getInstance(), null));
			Message message = new Message(
					"User has canceled the publication initialization.",
					"N/A");
			throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION,
					message);
		}
	}

	/**
	 * Remove directory recursively. If the directory cannot be deleted error is logged and no exception is thown.
	 * @param dir the dir to delete.
	 * @return true if the directory has been deleted.
	 */
	private static boolean deleteDir(File dir) {
		// A plain file is not a directory, so it is deleted directly.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			// Deletion stops at the first child that cannot be deleted, which can leave a partly
			// deleted tree.
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		boolean result =  dir.delete();
		if (!result) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_178, ICSMessageInfoRetriever.getInstance(), new Object[] {dir.getAbsolutePath()}));
		}
		return result;
	}

	public PublicationIdentifier cleanPublication(
			PublicationIdentifier identifier,
			boolean definePublicationIdentifierFromMetaInformation)
			throws PublicationException, SystemException, SettingsException,
			StorageException {

		// The identifier stays as given unless the publication is re-registered under the
		// identifier from its settings.
		PublicationIdentifier targetId = identifier;

		PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(identifier);

		PublicationIdentifier settingsPublicationId = null;
		PublicationSettings publicationSettings = null;

		if (definePublicationIdentifierFromMetaInformation) {
			File file = new File(publication.getUri());
			publicationSettings = new PublicationSettings(file);

			// compute the publication Id from values in files
			settingsPublicationId = publicationSettings.getPublicationIdentifier();

			// A publication that already holds the identifier from the settings blocks the clean
			// before any data is removed.
			if (!settingsPublicationId.equals(identifier)) {
				// Check if the future publication identifier is in use.
				PublicationImpl temp = ServiceFactoryImpl.getInstance().getPublicationNoFail(settingsPublicationId);
				if (temp != null) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_179, ICSMessageInfoRetriever.getInstance(), new Object[] {settingsPublicationId.getIdentifier()}));
					Message message = new Message(
							MessageFactory.getInstance().getErrorMessage(107, settingsPublicationId.getIdentifier()),
							MessageFactory.getInstance().getErrorSolution(107));
					throw new PublicationException(
							PublicationException.Error.ALREADY_EXISTS,
							message);
				}
			}
		}

		// Data, marks, update history and aircraft identification are removed under the old
		// identifier before any re-registration.
		removePublication(identifier,
				publication);

		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_181, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
		}

		if (definePublicationIdentifierFromMetaInformation) {
			if (!settingsPublicationId.equals(identifier)) {
				// Unregister the publication and register it again under the identifier from its settings.
				publicationManagerListenerDelegate.removeInternalPublicationListenerForPublication(publication);
				publication = ServiceFactoryImpl.getInstance().removePublication(identifier,getSession());
				// remove the identifier to fore not  being set again.
				publication.getPublicationMetaInformation().setPublicationIdentifier(null);
				// Create a new publication implementation and initialize it.
				publication = publicationFactory.createPublication(publication.getUri(),
						publication.getPublicationMetaInformation(),
						publicationSettings,
						publication.getAccess());
				// The listener is attached to the new instance; the old instance lost its listener
				// before it was removed.
				publicationManagerListenerDelegate.addInternalPublicationListenerOnPublication(publication);
				try {
					// Marks and update history are removed again under the new identifier, so
					// nothing stale stays attached to it.
					ICSMarkManagerFactory.getInstance().removeMarksBase(publication.getIdentifier());
					UpdateHistoryManager.getInstance().removeUpdateHistory(publication.getIdentifier());
					publication.setMarkExists(false);
					ServiceFactoryImpl.getInstance().setPublication(settingsPublicationId, publication);
					// Clean the aircraft identification information for the publication
					AircraftsIdentificationManager.getInstance().clearAllAircraftsIdentification(publication.getIdentifier());
					targetId = settingsPublicationId;
				} catch (MarkException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_180, ICSMessageInfoRetriever.getInstance(), new Object[] {publication.getIdentifier().getIdentifier()}));
					Message message = new Message(
							MessageFactory.getInstance().getErrorMessage(110,
									publication.getIdentifier()),
									MessageFactory.getInstance().getErrorSolution(110));
					throw new SystemException(
							SystemException.Error.USER_DATA_INVALID,
							message, e);
				} catch (UpdateException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_180, ICSMessageInfoRetriever.getInstance(), new Object[] {publication.getIdentifier().getIdentifier()}));
					Message message = new Message(
							MessageFactory.getInstance().getErrorMessage(111,
									publication.getIdentifier()),
									MessageFactory.getInstance().getErrorSolution(111));
					throw new SystemException(
							SystemException.Error.USER_DATA_INVALID,
							message, e);
				} catch (AircraftsIdentificationException e){
					logger.error(new LogMessage(ICSLogEventConstants.LOG_180, ICSMessageInfoRetriever.getInstance(), new Object[] {publication.getIdentifier().getIdentifier()}));
					Message message = new Message(
							MessageFactory.getInstance().getErrorMessage(111,
									publication.getIdentifier()),
									MessageFactory.getInstance().getErrorSolution(111));
					throw new SystemException(
							SystemException.Error.USER_DATA_INVALID,
							message, e);
				}
			}
		}

		return targetId;
	}



	public void closePublication(PublicationIdentifier identifier,
			ServerIdentifier serverIdentifier) throws PublicationException,
			SettingsException, StorageException {

		ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
		PublicationImpl publication = serviceFactory.getPublication(identifier);

		// Free applicability items.
		ApplicabilityItemsManager.getInstance().freeApplicabilityItems(identifier);

		// Clear the data settings.
		removeDataSettings(identifier);

		// Update external stylesheet repository.
		serviceFactory.getSettingsCache().removeExternalStylesheets(identifier);

		// Clear the data settings signature
		publicationService.removeDataSettingsSignature(publication);

		// Inform services that the publication is closing.
		this.publicationService.beingClosed(publication);

		// Close the blob manager.
		BlobHandlerFactory.getInstance().close(identifier);

		// Close the cached query handler.
		CachedQueryHandlerFactory.getInstance().close(identifier);

		// Release the resources of publication properties.
		publication.setPublicationProperties(null);
		// Release the resources of binary properties.
		publication.setBinariesProperties(null);
		// Release the resources of entities properties.
		publication.setEntitiesProperties(null);
		// Retrievers and handlers are detached before listeners are told that the publication is
		// closed.
		unloadPDOMRetriever(publication);
		unloadBlobRetriever(publication);
		// Clear the settings of airline attachments
		unloadAirlineAttachmentsSettings(publication);
		// Clear the settings of attached documents
		unloadAttachedDocumentSettings(publication);

		// Inform listeners that publication is closed.
		publicationManagerListenerDelegate.fireChangedPublicationClosed(identifier);

		// Clear manager factory, to release any reference to the publication.
		LogFactory.releaseAll();

		// Indicate that publication is closed.
		this.publicationService.setClosed(publication);

		// Close the publication repository and throw any exception is case of problem.
		try {
			this.publicationService.closePDOMRepository(publication);
		} catch (StorageException e) {
			// Set the publication has corrupted in case that the error code is PERSISTENCY ERROR
			if(e.getErrorCode().equals(StorageException.Error.STORAGE_PERSISTENCY_ERROR)) {
				setPublicationStatus(PublicationStatus.CORRUPTED, publication.getIdentifier());
			}
			// Rethrow the exception
			throw e;
		}
	}




	public Session getSession() {
		return session;
	}




	public final void initializePublication(PublicationIdentifier identifier,
			ProcessActionListener progressActionListener)
			throws PublicationException,
			SettingsException,
			DocumentException,
			ApplicabilityException,
			CanceledActionException,
			StylesheetException,
			StorageException,
			ConcurrentAccessException {

		PublicationImpl publication = null;
		try {
			publication = ServiceFactoryImpl.getInstance().getPublication(identifier);
			// The initializing flag is raised before the first cancel check, so
			// isInitializingPublication reports true during the whole run.
			publication.setInitializing(true);

			checkCancelled(progressActionListener);
			publicationManagerListenerDelegate.fireStartPublicationInitialization(identifier);

			// Check that the publication is accessible in READ_WRITE access .
			checkPublicationSettingsRWAccess(publication);

			checkCancelled(progressActionListener);
			// The data settings are fetched before the inner try, so a failure here does not mark
			// the publication CORRUPTED.
			DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(identifier);
			try {
				checkCancelled(progressActionListener);

				// Generate the publication content.
				publicationService.generatePublication(publication, getSession(), ServiceFactoryImpl.getInstance().getSDataEntities(), dataSettings,
						progressActionListener);

				checkCancelled(progressActionListener);
				setupPublication(identifier, progressActionListener);

			} catch (SystemException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);

				Message message = null;
				if(PDOMException.class.isInstance(e.getCause())){
					URI uri = ((PDOMException)e.getCause()).getPdomUri();
					// A PDOMException without a URI is reported with an empty URI string.
					String uriString = "";
					if(uri != null) {
						uriString = uri.toString();
					}
					logger.error(new LogMessage(ICSLogEventConstants.LOG_182, ICSMessageInfoRetriever.getInstance(), new Object[] {uriString, identifier.getIdentifier()}),
							e);
					message = new Message(
							MessageFactory.getInstance().getErrorMessage(629, uriString,
									identifier.getIdentifier()),
									MessageFactory.getInstance().getErrorSolution(629));
				} else if (XQueryException.class.isInstance(e.getCause())){
					logger.error(new LogMessage(ICSLogEventConstants.LOG_183, ICSMessageInfoRetriever.getInstance(), new Object[] {((XQueryException)e.getCause()).getXquery(), identifier.getIdentifier()}),
							e);
					message = new Message(
							MessageFactory.getInstance().getErrorMessage(630, ((XQueryException)e.getCause()).getXquery(),
									identifier.getIdentifier()),
									MessageFactory.getInstance().getErrorSolution(630));
				} else if (SAXParseException.class.isInstance(e.getCause())) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_184, ICSMessageInfoRetriever.getInstance(), new Object[] {((SAXParseException)e.getCause()).getSystemId(),
							Integer.toString(((SAXParseException)e.getCause()).getLineNumber()),
							Integer.toString(((SAXParseException)e.getCause()).getColumnNumber()),
							identifier.getIdentifier()}),
							e);
					message = new Message(
							MessageFactory.getInstance().getErrorMessage(631, ((SAXParseException)e.getCause()).getSystemId(),
									Integer.toString(((SAXParseException)e.getCause()).getLineNumber()),
									Integer.toString(((SAXParseException)e.getCause()).getColumnNumber()),
									identifier.getIdentifier()),
									MessageFactory.getInstance().getErrorSolution(631, ((SAXParseException)e.getCause()).getSystemId()));
				} else {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_185, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}), e);
					message = new Message(
							MessageFactory.getInstance().getErrorMessage(632, identifier.getIdentifier()),
							MessageFactory.getInstance().getErrorSolution(632));
				}
				// Every SystemException from generation or setup is reported as a CORRUPTED
				// PublicationException, with the message chosen by the cause type.
				throw new PublicationException(PublicationException.Error.CORRUPTED, message, e);
			} catch (SettingsException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			} catch (PublicationException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			} catch (DocumentException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			} catch (StorageException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			}

			checkCancelled(progressActionListener);
			setPublicationStatus(PublicationStatus.VALID, identifier);

			// Persisting the identifier lets a later registration take it from the
			// meta-information (see registerPublication), in preference to the application
			// settings.
			publication.getPublicationMetaInformation().persistPublicationIdentifier(identifier);

			DefragUtils.updateFragmentationRate(identifier);

			// Persists the three timestamps of the publication.
			Date now = new Date();
			publication.getPublicationMetaInformation().persistTimestamps(now);
			// We have new update base. Create the timestamps in the database.
			ICSMarkManagerFactory.getInstance().getICSMarkManager(identifier).persistTimestamps(now, now);
			AircraftsIdentificationManager.getInstance().persistTimestamp(identifier, now);


			// Update the database records of the publication.
			PublicationUtils.updateDatabaseConsistency(publication);

			// We continue initialization only if publication is valid.
			initializeApplicabilityInformation(publication,
					identifier,
					dataSettings,
					publication.getUri());

			// initialization is complete
			publication.setInitializing(false);

			// Warnings collected during initialization turn the end status into WARNING instead of
			// NO_ERROR.
			PublicationStatusListener.ErrorStatus errorStatus = ErrorStatus.NO_ERROR;
			if(publication.hasInitializationWarnings()){
				errorStatus = ErrorStatus.WARNING;
			}
			publicationManagerListenerDelegate.fireEndPublicationInitialization(identifier,
					errorStatus);
		} catch (CanceledActionException e) {
			// Cancel point
			// For now we assume this point has not done anything in the
			// publication. Only the is initializing flag has been modified.
			publicationManagerListenerDelegate.fireEndPublicationInitialization(identifier,
					PublicationStatusListener.ErrorStatus.NO_ERROR);
			throw e;
		} catch (ApiException e) {
			// Signal the end of the initialization with an error and rethrow.
			publicationManagerListenerDelegate.fireEndPublicationInitialization(identifier,
					PublicationStatusListener.ErrorStatus.ERROR);
			if (PublicationException.class.isInstance(e)) {
				throw (PublicationException)e;
			} else if (SettingsException.class.isInstance(e)) {
				throw (SettingsException)e;
			} else if (DocumentException.class.isInstance(e)) {
				throw (DocumentException)e;
			} else if (ApplicabilityException.class.isInstance(e)) {
				throw (ApplicabilityException)e;
			} else if (StylesheetException.class.isInstance(e)) {
				throw (StylesheetException)e;
			} else if (StorageException.class.isInstance(e)) {
				throw (StorageException)e;
			} else if (ConcurrentAccessException.class.isInstance(e)) {
				throw (ConcurrentAccessException)e;
			}
		} finally {
			if (publication != null) {
				publication.setInitializing(false);
			}
		}

		// This check lies outside the try block, so a cancel detected here propagates without a
		// second end event.
		checkCancelled(progressActionListener);
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_186, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
	}




	/**
	 * Has no effect on READ_ONLY publications; see setPublicationStatus.
	 */
	public final void invalidatePublication(PublicationIdentifier identifier) throws PublicationException {

		setPublicationStatus(PublicationStatus.INVALID, identifier);

		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_187, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
		}
	}

	/**
	 * Throws, via getPublication, for an unknown identifier rather than returning false.
	 */
	public boolean isInitializingPublication(PublicationIdentifier publicationIdentifier)
	throws PublicationException{

		PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);

		return publication.isInitializing();

	}

	public void openPublication(PublicationIdentifier identifier)
			throws PublicationException,
			SettingsException,
			ApplicabilityException,
			StorageException,
			StylesheetException,
			BaseInconsistencyException {

		// Retrieve the publication implementation.
		PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(identifier);

		// Check the mark base consistency.
		checkMarksBaseConsistency(publication);

		// Check the update base consistency.
		checkUpdateHistoryBaseConsistency(publication);

		// Init publication properties
		publication.setPublicationProperties(SettingsResourcesProvider
				.getPublicationProperties(new File(publication.getUri())));

		// Init binary properties
		publication.setBinariesProperties(SettingsResourcesProvider
				.getBinariesProperties(new File(publication.getUri())));

		// When the publication is already open, only the property reloads above take effect.
		try {
			// We open the publication only if it is closed.
			if (!publication.isOpen()) {

				// Compute the data settings signature of the publication.
				publicationService.computeDataSettingsSignature(publication);


				DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publication.getIdentifier());

				ClassLoader contextClassLoader = Thread.currentThread()
						.getContextClassLoader();

				// Plugin classes named in the data settings, such as retrievers, anchoring
				// handlers and the AD manager, are created while this class loader is the context
				// loader. The finally block below puts the caller's loader back even when loading
				// fails.
				Thread.currentThread().setContextClassLoader(dataSettings.getClassloader());

				try{
					if (isExternalStorageDefined(dataSettings)) {

						// Load external storage
						loadExternalStorage(publication, dataSettings);
					}

					publication.setPrintSizeLimited(dataSettings.isPrintSizeLimited());

					//get the airline attachment handler
					loadAirlineAttachmentsSettings(publication, dataSettings);

					// get the AD Manager handler & define it
					loadAttachedDocumentSettings(publication, dataSettings);

					IPDOMRetriever pdomRetriever = publication.getPDOMRetriever();

					// A DEFINED publication only gets its repository opened. Setup, applicability
					// loading and the stylesheet check happen only for VALID or INVALID
					// publications.
					if (publication.getStatus().equals(PublicationStatus.DEFINED)) {
						// Check if identifier file is present.
						PublicationRules.checkPublication(new File(publication.getUri()));

						// Open the publication repository.
						try {
							this.publicationService.openPDOMRepository(publication, false, pdomRetriever);
						} catch (StorageException e) {
							// Set the publication has corrupted in case that
							// the error code is PERSISTENCY ERROR
							if(e.getErrorCode().equals(StorageException.Error.STORAGE_PERSISTENCY_ERROR)) {
								setPublicationStatus(PublicationStatus.CORRUPTED, publication.getIdentifier());
							}
							// Rethrow the exception
							throw e;
						}
					} else if (publication.getStatus().equals(PublicationStatus.VALID) ||
							publication.getStatus().equals(PublicationStatus.INVALID)) {
						// Existing publication. OK to open.
						try {
							this.publicationService.openPDOMRepository(publication, false, pdomRetriever);
						} catch (StorageException e) {
							// Set the publication has corrupted in case that
							// the error code is PERSISTENCY ERROR
							if(e.getErrorCode().equals(StorageException.Error.STORAGE_PERSISTENCY_ERROR)) {
								setPublicationStatus(PublicationStatus.CORRUPTED, publication.getIdentifier());
							}
							// Rethrow the exception
							throw e;
						}

						// The publication is set up before applicability items and cached queries
						// are loaded, and stylesheets are checked last.
						openValidPublication(identifier);
						loadApplicabilityItems(identifier, dataSettings, publication.getUri());
						CachedQueryHandlerFactory.getInstance().getCachedQueryHandler(identifier).open();
						// Check that all stylesheet definitions of the data settings instance for the publication are valid.
						new StylesheetChecker().checkStylesheets(dataSettings);
					}
				}finally{
					Thread.currentThread().setContextClassLoader(
							contextClassLoader);
				}
				// Update the status of the current publication
				publication.setState(PublicationImpl.State.IS_OPEN);
			}
		}  catch (SettingsException e) {
			// The repository is closed only if it was opened. Failures raised before the
			// repository opens therefore do not attempt a close.
			if (!publication.areBinariesClosed()) {
				publicationService.closePDOMRepository(publication);
			}
			throw e;
		} catch (PublicationException e) {
			if (!publication.areBinariesClosed()) {
				publicationService.closePDOMRepository(publication);
			}
			throw e;
		} catch (ApplicabilityException e) {
			if (!publication.areBinariesClosed()) {
				publicationService.closePDOMRepository(publication);
			}
			throw e;
		} catch (StorageException e) {
			if (!publication.areBinariesClosed()) {
				publicationService.closePDOMRepository(publication);
			}
			throw e;
		} catch (StylesheetException e) {
			if (!publication.areBinariesClosed()) {
				publicationService.closePDOMRepository(publication);
			}
			throw e;
		}

		// Inform listeners that the publication has been opened.
		publicationManagerListenerDelegate.fireChangedPublicationOpened(identifier);
	}




	public void refreshPublicationStatus(PublicationIdentifier identifier)
	throws PublicationException{

		// Retrieve the publication instance.
		PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(identifier);

		//get the reference of the lockmanager
		LockManager lockmanager = publication.getLockManager();

		//force the refresh on the cache
		lockmanager.forcePublicationStatusRefreshSafe();
	}

	public PublicationIdentifier registerPublication(URI uri, boolean linkToRepository)
			throws PublicationException,
			SettingsException,
			OperationIncompleteException, SystemException {

		// Get the directory containing the publication.
		File dir = new File(uri);
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_189, ICSMessageInfoRetriever.getInstance(), new Object[] {uri.toString()}));

		if (linkToRepository) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_190, ICSMessageInfoRetriever.getInstance(), null));
		}

		// Check that the publication directory exists and can be read.
		PublicationRules.checkPublicationDirectory(dir);

		// Check that their is no publication incomplete file stored in the folder.
		PublicationRules.checkPublicationIncompleteFile(dir);

		// Check that their is no defragmentation incomplete file stored in the folder.
		PublicationRules.checkDefragmentationIncompleteFile(dir);

		// Check that their is no update incomplete file stored in the folder.
		PublicationRules.checkUpdateIncompleteFile(dir);

		// Load application settings file.
		PublicationSettings applicationSettings = new PublicationSettings(dir);

		// Check if application-settings file is present.
		SettingsRules.checkApplicationSettings(dir);

		// Check if the publication has Read/Write rights.
		PublicationAccess access = PublicationRules.checkPublicationAccess(dir, applicationSettings);

		// Load the timestamp information file.
		PublicationMetaInformation publicationMetaInformation =
			new PublicationMetaInformation(uri, access);

		// Unmarshal the meta-information file.
		publicationMetaInformation.unmarshal();

		// Initialize the publication identifier if it is not already done.
		PublicationIdentifier id = publicationMetaInformation.getPublicationIdentifier();
		// An identifier already stored in the meta-information takes precedence. The application
		// settings are used only when none has been persisted yet.
		if (id == null) {
			// Retrieve the publication from application settings.
			id = applicationSettings.getPublicationIdentifier();
		}

		// Check whether the publication identifier not in use.
		ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
		PublicationImpl publicationImpl = serviceFactory.getPublicationNoFail(id);

		// If there is already a publication instance associated to that
		// identifier then register operation can not succeed.
		if (publicationImpl != null) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_179, ICSMessageInfoRetriever.getInstance(), new Object[] {id.getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(126, id.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(126));
			throw new PublicationException(
					PublicationException.Error.ALREADY_EXISTS,
					message);
		}

		// Create a new publication implementation and initialize it.
		publicationImpl = publicationFactory.createPublication(uri,
				publicationMetaInformation,
				applicationSettings,
				access);

		//get the application settings signature
		publicationService.computeApplicationSettingsSignature(publicationImpl);

		publicationManagerListenerDelegate.addInternalPublicationListenerOnPublication(publicationImpl);

		// Create the information file if it does not exits.
		if (!publicationMetaInformation.exists()) {
			publicationMetaInformation.create();
		}

		publicationManagerListenerDelegate.firePublicationRegistered(uri, id);

		checkTimestampsExistence(publicationImpl);

		// Store the publication in the map.
		serviceFactory.setPublication(id, publicationImpl);

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_191, ICSMessageInfoRetriever.getInstance(), new Object[] {id.getIdentifier()}));

		// The repository link is made only after the publication is stored in the service factory.
		if (linkToRepository) {
			addPublicationToParentRepository(publicationImpl);
		}

		// Create or update the database records for this publication.
		PublicationUtils.updateDatabaseConsistency(publicationImpl);

		// If the aircrafts identification is not consistent then inform the
		// Aircrafts Identification Manager about it.
		if (!publicationImpl.isAircraftsIdentificationConsistent() ||
				publicationImpl.getPublicationMetaInformation().getAircraftsIdentificationTimestamp()==null) {
			try {
				AircraftsIdentificationManager.getInstance().refreshAircraftsIdentification(publicationImpl.getIdentifier());
				// Set the current timestamp to the publication properties.
				Date now = new Date();
				publicationImpl.getPublicationMetaInformation().persistAircraftsIdentificationTimestamp(now);
				AircraftsIdentificationManager.getInstance().persistTimestamp(id, now);
			} catch (AircraftsIdentificationException e) {
				// If something went wrong then reinitialize
				// the timestamp to null
				publicationImpl.getPublicationMetaInformation().persistAircraftsIdentificationTimestamp(null);
				// Reset aircrafts identification timestamp
				AircraftsIdentificationManager.getInstance().resetTimestamp(id);
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1335, ICSMessageInfoRetriever.getInstance(), new Object[] {id}));
				}
			}
		}

		// Update the database records for this publication.
		PublicationUtils.updateDatabaseConsistency(publicationImpl);

		//try and refresh the mark status for the publication
		initializeMarksForPublication(publicationImpl);

		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_192, ICSMessageInfoRetriever.getInstance(), new Object[] {uri.toString()}));
		}

		// Load the application settings of the publication into the cache.
		ServiceFactoryImpl.getInstance().getSettingsCache().getApplicationSettings(id);

		return id;

	}


	/**
	 * Has no effect on READ_ONLY publications; see setPublicationStatus.
	 */
	public final void revalidatePublication(PublicationIdentifier identifier)
			throws PublicationException {

		setPublicationStatus(PublicationStatus.VALID, identifier);

		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_193, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
		}
	}


	public void setPublicationStatus(PublicationStatus status,
			PublicationIdentifier identifier) throws PublicationException {

		// Retrieves the publication instance.
		PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(identifier);

		// If publication is read-only or if the new status is the same as the
		// old status then do nothing.
		if (publication.getAccess().equals(PublicationAccess.READ_WRITE) &&
				!publication.getStatus().equals(status)) {
			// Delegate the status update request to the publication instance.
			publication.setStatus(status);

			// Update the status of the publication in the information file.
			PublicationMetaInformation publicationMetaInformation =
				publication.getPublicationMetaInformation();
			// The old value reported to listeners is read from the meta-information, not from the
			// in-memory status compared above.
			PublicationStatus oldStatus = publicationMetaInformation.getPublicationStatus();

			publicationMetaInformation.setPublicationStatus(status);

			// Fire a publication status change event while the status was modified.
			publicationManagerListenerDelegate.fireChangedPublicationProperty
			(identifier,
					Property.STATUS,
					oldStatus,
					status);

			logger.debug(new LogMessage(ICSLogEventConstants.LOG_194, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier(), status.name()}));
		}
	}








	public void unregisterPublication(PublicationIdentifier identifier, UnregisterMode mode)
	throws PublicationException, SystemException, SettingsException, StorageException {


		ServiceFactoryImpl instance = ServiceFactoryImpl.getInstance();

		// Retrieve the PublicationImpl mapped to the identifier.
		PublicationImpl publicationImpl = instance.getPublicationsMap().get(identifier);

		// Save the publication URI in order to remove the publication
		// directory on full deletion.
		URI publicationUri = publicationImpl.getUri();

		// Check publication status, only closed publications can be unregistered.
		if (!publicationImpl.isClosed()) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_195, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(129, identifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(129));
			throw new PublicationException(
					PublicationException.Error.NOT_CLOSED,
					message);
		}

		// Only UNREGISTER_AND_CLEAN removes database content. FULL_DELETION deletes just the
		// directory, at the end of this method.
		if(mode == UnregisterMode.UNREGISTER_AND_CLEAN) {
			// Delete the publication in database
			this.cleanPublication(identifier, false);
		}

		this.publicationManagerListenerDelegate.removeInternalPublicationListenerForPublication(publicationImpl);

		// Update the applicationSettingsSignature
		removeApplicationSettings(publicationImpl);

		//remove the settings signature for the publication
		publicationService.removeApplicationSettingsSignature(publicationImpl);

		// Remove the publication from the service factory.
		instance.removePublication(identifier,getSession());

		// Clear the aircraft identification information for the publication
		try {
			// A failure to clear aircraft identification is only logged, so unregistration goes
			// on.
			AircraftsIdentificationManager.getInstance().clearAircraftsIdentification(identifier);
		} catch (AircraftsIdentificationException e) {
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_1336, ICSMessageInfoRetriever.getInstance(),
					new Object[]{publicationImpl.getIdentifier()}));
		}
		// We need to reset the aircrafts identification timestamps in
		// publication meta-information and in the database
		publicationImpl.getPublicationMetaInformation().persistAircraftsIdentificationTimestamp(null);
		AircraftsIdentificationManager.getInstance().resetTimestamp(publicationImpl.getIdentifier());

		//get the lockmanager if any
		LockManager publicationLockManager = publicationImpl.getLockManager();

		RepositoryLockManager masterLockManager = publicationImpl.getMasterLockManager();
		//remove the lockmanager from the master lock manager
		if(masterLockManager != null){
			masterLockManager.removePublicationLockManager(publicationLockManager);
		}

		// On full deletion, delete the publication directory recursively.
		if (mode == UnregisterMode.FULL_DELETION) {
			File publicationDir = new File(publicationUri);
			if (publicationDir.exists()) {
				// The return value of deleteDir is ignored; failures are only logged inside it.
				deleteDir(publicationDir);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_196, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
		}
	}

	private void addPublicationToParentRepository(PublicationImpl publicationImpl) {
		// The repository is the parent folder of the publication directory.
		File parentFile = new File(publicationImpl.getUri()).getParentFile();
		PublicationsRepository repository = new PublicationsRepository(parentFile.toURI());
		ServiceFactoryImpl instance = ServiceFactoryImpl.getInstance();
		// The service factory records the publication under the repository built from its parent
		// folder.
		instance.addPublicationToRepository(repository, publicationImpl);
	}

	/**
	 * Check external storage usage pre conditions.
	 * @param publicationImpl the publication to check.
	 * @throws PublicationException if any external storage usage pre condition is invalid.
	 */
	private void checkExternalStorageUsage(PublicationImpl publicationImpl) throws PublicationException {
		// External storage is accepted only for a READ_ONLY publication whose status is VALID. Any
		// other access or status throws INVALID_CONFIGURATION_TO_USE_EXTERNAL_STORAGE.
		if (!PublicationAccess.READ_ONLY.equals(publicationImpl.getAccess())) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_197, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(118, publicationImpl.getIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(118, publicationImpl.getIdentifier().getIdentifier()));
			throw new PublicationException(
					PublicationException.Error.INVALID_CONFIGURATION_TO_USE_EXTERNAL_STORAGE,
					message);
		}

		if (!PublicationStatus.VALID.equals(publicationImpl.getStatus())) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_198, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(119, publicationImpl.getIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(119, publicationImpl.getIdentifier().getIdentifier()));
			throw new PublicationException(
					PublicationException.Error.INVALID_CONFIGURATION_TO_USE_EXTERNAL_STORAGE,
					message);
		}
	}

	private void checkMarksBaseConsistency(PublicationImpl publicationImpl)
			throws PublicationException, BaseInconsistencyException {

		// Retrieve the publication identifier.
		PublicationIdentifier identifier = publicationImpl.getIdentifier();
		// Retrieve the publication meta-information.
		PublicationMetaInformation publicationMetaInformation = publicationImpl.getPublicationMetaInformation();

		// If the mark base is not consistent, generate an error report and
		// throw the BaseInconsistencyException exception to signal that the
		// publication cannot be used.
		if (!publicationImpl.isMarksBaseConsistent()) {
			// String.valueOf renders a missing timestamp as "null" in the log and the message.
			String metaInformationDate = String.valueOf(publicationMetaInformation.getMarkTimestamp());
			String baseDate = String.valueOf(ICSMarkManagerFactory.getInstance().getICSMarkManager(identifier).getTimestamp());
			// Log and build error if the check fails.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_199, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier(), metaInformationDate, baseDate}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(117, identifier.getIdentifier(), metaInformationDate, baseDate),
					MessageFactory.getInstance().getErrorSolution(117));
			throw new BaseInconsistencyException(
					BaseInconsistencyException.Error.MARK_BASE_INCONSISTENCY_DETECTED,
					message);
		}
	}

	private void checkPublicationSettingsRWAccess(PublicationImpl publicationImpl) throws PublicationException {
		// Any access other than READ_WRITE is rejected with READ_ONLY.
		if (!publicationImpl.getAccess().equals(PublicationAccess.READ_WRITE)) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_15, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(131, publicationImpl.getIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(131));
			throw new PublicationException(
					PublicationException.Error.READ_ONLY,
					message);
		}
	}

	private void checkTimestampsExistence(PublicationImpl publicationImpl) throws SystemException {

		DbUpdateHistoryServices dbUpdateHistoryServices;
		DbMarkServices dbMarkServices;
		// Retrieve the publication identifier.
		PublicationIdentifier identifier = publicationImpl.getIdentifier();
		// Retrieve the publication meta-information.
		PublicationMetaInformation publicationMetaInformation = publicationImpl.getPublicationMetaInformation();

		// Database timestamps are filled in from the meta-information during registration.
		try {
			//create the db services
			dbUpdateHistoryServices = DbUpdateHistoryServices.getInstance();
			dbMarkServices = DbMarkServices.getInstance();

			//get the timestamps
			Date updateHistoryTimestamp = publicationMetaInformation.getUpdateHistoryTimestamp();
			Date markTimestamp = publicationMetaInformation.getMarkTimestamp();

			// Persist the timestamps missing from the database.
			if (dbUpdateHistoryServices.getTimestamp(identifier) == null) {
				// Timestamps are copied from the meta-information into the database only when the
				// database has none for this publication. A null file timestamp is never written.
				if(updateHistoryTimestamp != null)
					dbUpdateHistoryServices.persistTimestamp(identifier, updateHistoryTimestamp);
			}

			if (dbMarkServices.getTimestamp(identifier) == null) {
				if(markTimestamp != null)
					dbMarkServices.persistTimestamp(identifier, markTimestamp);
			}

		} catch (SQLException e) {
			// SQL and database operation failures become USER_DATA_INVALID system errors with
			// different message codes.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_200, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(127, identifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(127));
			throw new SystemException(SystemException.Error.USER_DATA_INVALID, message, e);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1385, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
			throw new SystemException(SystemException.Error.QUERY_NOT_FOUND, e.getErrorMessage(), e);
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_200, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(128, identifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(128));
			throw new SystemException(SystemException.Error.USER_DATA_INVALID, message, e);
		}
	}

	private void checkUpdateHistoryBaseConsistency(PublicationImpl publicationImpl)
			throws BaseInconsistencyException, PublicationException {

		// Retrieve the publication identifier.
		PublicationIdentifier identifier = publicationImpl.getIdentifier();
		// Retrieve the publication meta-information.
		PublicationMetaInformation publicationMetaInformation = publicationImpl.getPublicationMetaInformation();

		// If the update base is not consistent, generate an error report and
		// throw the BaseInconsistencyException exception to signal that the
		// publication cannot be used.
		if (!publicationImpl.isUpdateHistoryConsistent()) {
			String metaInformationDate = String.valueOf(publicationMetaInformation.getUpdateHistoryTimestamp());
			String baseDate = String.valueOf(UpdateHistoryManager.getInstance().getTimestamp(identifier));
			// Log and build error if the check fails.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_201, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier(), metaInformationDate, baseDate}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(116, identifier.getIdentifier(), metaInformationDate, baseDate),
					MessageFactory.getInstance().getErrorSolution(116));
			throw new BaseInconsistencyException(
					BaseInconsistencyException.Error.UPDATE_BASE_INCONSISTENCY_DETECTED,
					message);
		}
	}
	/**
	 * Initialize and/or generate the Aircrafts identification from the applicability items.
	 * @param applicabilityItems the applicabilityItems to use for the initialisation.
	 * @throws AircraftsIdentificationException if the aircrafts identification cannot be generated.
	 */
	private void initialiseAircraftsIdentification(PublicationIdentifier identifier, ApplicabilityItems applicabilityItems) throws AircraftsIdentificationException {
		AircraftsIdentification aircraftsIdentification = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1337, ICSMessageInfoRetriever.getInstance(), null));
			}
			// Anything thrown while collecting aircraft, including errors, is logged and
			// swallowed. generateAircraftsIdentification is then called with null.
			aircraftsIdentification = applicabilityItems.getAllApplicableAircrafts();
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1338, ICSMessageInfoRetriever.getInstance(), null));
			}
		} catch (Throwable e) {
			// We catch all throwable in order to ensure that the initialisation will
			// not stop if the retriever cause this.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1339, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}), e);
			//  The manager is then called with a null value.
		}
		// Initialise the aircrafts identification fron the applicabilityItems.
		AircraftsIdentificationManager.getInstance().generateAircraftsIdentification(identifier, aircraftsIdentification);
	}

	private void initializeApplicabilityInformation(PublicationImpl publicationImpl,
			PublicationIdentifier identifier,
			DataSettings dataSettings,
			URI uri) throws PublicationException,
			SettingsException,
			ApplicabilityException,
			ConcurrentAccessException,
			StorageException {

		// Without applicability, only a flag is stored. A failure there resets the aircraft
		// identification timestamps in the file and the database.
		if (!dataSettings.isApplicabilityDefined()) {
			try {
				// If applicability is not defined then flag the publication
				// as having no aircrafts identification.
				AircraftsIdentificationManager.getInstance().flagPublicationHasNoAircraftsIdentification(identifier);
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1340, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier}));
				}
			} catch (AircraftsIdentificationException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1341, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier}));
				}
				// If something went wrong then reinitialize
				// the timestamp to null
				publicationImpl.getPublicationMetaInformation().persistAircraftsIdentificationTimestamp(null);
				// Reset aircrafts identification timestamp
				AircraftsIdentificationManager.getInstance().resetTimestamp(identifier);
			}
		} else {

			boolean deleteSerializedTable = false;

			// Generate the serialized applicability items table.
			OutputStream serializedOutputStream = null;

			try {
				// Initialize all applicability items of that publication.
				ApplicabilityItems applicabilityItems =
					ApplicabilityItemsManager.getInstance().createApplicabilityItems(identifier);

				// The stream is opened before initialization and is always flushed and closed in
				// finally.
				serializedOutputStream = ApplicabilityItemsManager
				.getInstance().serializeApplicabilityItems(identifier);


				//create an implementation
				PublicationManagerProxyForApplicabilityImplementation publicationManager = new PublicationManagerProxyForApplicabilityImplementation(((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(this.getSession())).getPublicationManagerImpl());

				// Add publication folder path to the properties.
				applicabilityItems.addProperty(PUBLICATION_FOLDER_PATH_PROPERTY, new File(uri).getAbsolutePath());
				// Initialize and serialize the applicability items.
				deleteSerializedTable = applicabilityItems.initializeAndSerializeApplicabilityItems(
						publicationManager, serializedOutputStream);

				// Initialise the aircrafts identification from the applicability items.
				try{
					initialiseAircraftsIdentification(identifier, applicabilityItems);
				} catch (AircraftsIdentificationException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(new LogMessage(ICSLogEventConstants.LOG_1342, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier}));
					}
					// If something went wrong then reinitialize
					// the timestamp to null
					publicationImpl.getPublicationMetaInformation().persistAircraftsIdentificationTimestamp(null);
					// Reset aircrafts identification timestamp
					AircraftsIdentificationManager.getInstance().resetTimestamp(identifier);
				}
			} catch (ApplicabilityException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			} catch (PublicationException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			} catch (SettingsException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			} catch (ConcurrentAccessException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			} catch (StorageException e){
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			}finally {
				// An IOException on flush or close marks the publication CORRUPTED and throws from
				// finally. That exception replaces any exception already leaving the try block,
				// and it also skips the table deletion below.
				if (serializedOutputStream != null) {
					try {
						serializedOutputStream.flush();
						serializedOutputStream.close();
					} catch (IOException e2) {
						// Indicate that publication is corrupted
						setPublicationStatus(PublicationStatus.CORRUPTED, identifier);

						logger.error(new LogMessage(ICSLogEventConstants.LOG_2, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}), e2);
						Message message = new Message(
								MessageFactory.getInstance().getErrorMessage(130, identifier.getIdentifier()),
								MessageFactory.getInstance().getErrorSolution(130));
						throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_MODIFICATION_ACCESS_ERROR, message, e2);
					}
					// The serialized table is deleted only when a stream was opened and
					// initializeAndSerializeApplicabilityItems returned false, or was never
					// reached.
					if (!deleteSerializedTable) {
						// Release serialized table if not needed.
						ApplicabilityItemsManager
						.getInstance().deleteSerializedTable(identifier);
					}
				}
			}
		}
	}

	private void initializeMarksForPublication(PublicationImpl publicationImpl) {
		// get manager
		ICSMarkInformationManager infoManager = ICSMarkInformationManager.getInstance();
		boolean oldvalue=publicationImpl.isMarkExists();
		// try and refresh mark status
		infoManager.initializeMarkExist(publicationImpl);
		// if marks exist then fire the listeners
		if(publicationImpl.isMarkExists())
		{
			boolean newvalue=publicationImpl.isMarkExists();
			publicationManagerListenerDelegate.fireChangedPublicationProperty
			(publicationImpl.getIdentifier(),
					PublicationStatusListener.UpdatedProperty.Property.MARKS,
					oldvalue,newvalue);
		}

	}

	private boolean isExternalStorageDefined(DataSettings dataSettings) {

		boolean externalStorageDefined = false;
		// A null data settings object counts as having no external storage.
		if (dataSettings != null) {
			// Either retriever on its own is enough to trigger loadExternalStorage.
			externalStorageDefined = dataSettings.getPDOMRetriever()!=null ||
			dataSettings.getBlobRetriever()!=null;
		}

		return externalStorageDefined;
	}

	private void loadAirlineAttachmentsSettings(PublicationImpl publicationImpl,
			DataSettings dataSettings){
		ClassDescriptor handlerClassDescriptor = dataSettings.getAirlineAttachmentsAnchoringHandler();
		// If a handler has been defined, try and retrieve it
		if (handlerClassDescriptor == null) {
			publicationImpl.setAirlineAttachmentsAnchoringHandlerATA(null);
			publicationImpl.setAirlineAttachmentsAnchoringHandlerS1000D(null);
		} else {
			try {
				Object handlerInstance = handlerClassDescriptor.newInstance();
				// At most one handler kind is kept. A handler of any other type is logged, and
				// both kinds are cleared.
				if(handlerInstance instanceof AirlineCommentsAnchoringHandler) {
					publicationImpl.setAirlineAttachmentsAnchoringHandlerATA((AirlineCommentsAnchoringHandler) handlerInstance);
					publicationImpl.setAirlineAttachmentsAnchoringHandlerS1000D(null);
				} else if (handlerInstance instanceof S1000DAirlineAttachmentAnchoringHandler){
					publicationImpl.setAirlineAttachmentsAnchoringHandlerS1000D((S1000DAirlineAttachmentAnchoringHandler) handlerInstance);
					publicationImpl.setAirlineAttachmentsAnchoringHandlerATA(null);
				} else {
					publicationImpl.setAirlineAttachmentsAnchoringHandlerATA(null);
					publicationImpl.setAirlineAttachmentsAnchoringHandlerS1000D(null);
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_1137, ICSMessageInfoRetriever.getInstance(), new Object[] {
							handlerClassDescriptor.getClassName(),
							publicationImpl.getIdentifier().getIdentifier()
					}));
				}
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException | SettingsException e) {
				// A handler that cannot be created is not fatal; the publication opens without
				// one.
				publicationImpl.setAirlineAttachmentsAnchoringHandlerATA(null);
				publicationImpl.setAirlineAttachmentsAnchoringHandlerS1000D(null);
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1138, ICSMessageInfoRetriever.getInstance(), new Object[] {
						publicationImpl.getIdentifier().getIdentifier()
				}));
			}
		}
		return;
	}

	private void loadApplicabilityItems(PublicationIdentifier identifier,
			DataSettings dataSettings, URI uri) throws PublicationException,
			SettingsException, ApplicabilityException {
		// Nothing is loaded when applicability is not defined for the publication.
		if (dataSettings.isApplicabilityDefined()) {
			// Initialize all applicability items of that publication.
			ApplicabilityItems applicabilityItems =
				ApplicabilityItemsManager.getInstance().createApplicabilityItems(identifier);

			InputStream serializedInputStream = null;

			try {
				serializedInputStream = ApplicabilityItemsManager
				.getInstance().loadApplicabilityItems(identifier);

				// Add publication folder path to the properties.
				applicabilityItems.addProperty(PUBLICATION_FOLDER_PATH_PROPERTY, new File(uri).getAbsolutePath());

				applicabilityItems.loadApplicabilityItems(serializedInputStream);

			} catch (ApplicabilityException e) {
				// Indicate that the publication has been corrupted.
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
				throw e;
			} finally {
				if (serializedInputStream != null) {
					try {
						serializedInputStream.close();
					} catch (IOException e) {
						// A close failure is reported as a read access error and does not change
						// the publication status.
						logger.error(new LogMessage(ICSLogEventConstants.LOG_203, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}),
								e);
						Message message = new Message(
								MessageFactory.getInstance().getErrorMessage(125, identifier.getIdentifier()),
								MessageFactory.getInstance().getErrorSolution(125));
						throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_READ_ACCESS_ERROR, message, e);
					}
				}
			}
		}
	}

	private void loadAttachedDocumentSettings(
			PublicationImpl publicationImpl, DataSettings dataSettings) {
		//get the class for the AD Manager
		ClassDescriptor retrieverClass = dataSettings.getAdManagerModule();

		//if there is no AD Manager class then no module is set
		if(null != retrieverClass){

			try {
				if(retrieverClass.newInstance() instanceof ADManager){

					ADManager  retriever = (ADManager) retrieverClass.newInstance();
					retriever.initialise(publicationImpl.getIdentifier(), new  ADManagerDefaultImpl());
					publicationImpl.setAdManagerModule(retriever);
				} else {
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_1084, ICSMessageInfoRetriever.getInstance(),
							new Object[]{publicationImpl.getIdentifier().getIdentifier()}));
					publicationImpl.setAdManagerModule(null);
				}
			} catch (ClassNotFoundException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1084, ICSMessageInfoRetriever.getInstance(),
						new Object[]{publicationImpl.getIdentifier().getIdentifier()}), e);
				publicationImpl.setAdManagerModule(null);
			} catch (InstantiationException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1084, ICSMessageInfoRetriever.getInstance(),
						new Object[]{publicationImpl.getIdentifier().getIdentifier()}), e);
				publicationImpl.setAdManagerModule(null);
			} catch (IllegalAccessException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1084, ICSMessageInfoRetriever.getInstance(),
						new Object[]{publicationImpl.getIdentifier().getIdentifier()}), e);
				publicationImpl.setAdManagerModule(null);
			} catch (InvocationTargetException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1084, ICSMessageInfoRetriever.getInstance(),
						new Object[]{publicationImpl.getIdentifier().getIdentifier()}), e);
				publicationImpl.setAdManagerModule(null);
			} catch (SettingsException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1084, ICSMessageInfoRetriever.getInstance(),
						new Object[]{publicationImpl.getIdentifier().getIdentifier()}), e);
				publicationImpl.setAdManagerModule(null);
			}
		} else {
			// Clears any module left from an earlier open.
			publicationImpl.setAdManagerModule(null);
		}
	}

	private void loadBlobRetriever(PublicationImpl publicationImpl, DataSettings dataSettings)
	throws SettingsException, PublicationException {

		// Update the publication implementation with blob storage instance.
		boolean allRequiredDataCreated = false;
		if (dataSettings.getBlobRetriever() != null) {
			try {
				publicationImpl.setBlobRetriever((BlobRetriever) dataSettings.getBlobRetriever().newInstance());
				// Initialize the blob manager on the publication.
				BlobHandlerFactory.getInstance().getBlobHandler(publicationImpl.getIdentifier());
				// The flag is set only after the blob handler has also been created.
				allRequiredDataCreated = true;
			} catch (ClassNotFoundException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_204, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(120, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(120));
				throw new PublicationException(
						PublicationException.Error.BLOB_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} catch (InstantiationException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_204, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(121, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(121));
				throw new PublicationException(
						PublicationException.Error.BLOB_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} catch (IllegalAccessException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_204, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(122, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(122));
				throw new PublicationException(
						PublicationException.Error.BLOB_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} catch (InvocationTargetException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_204, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(123, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(123));
				throw new PublicationException(
						PublicationException.Error.BLOB_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} catch (StorageException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_204, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(123, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(123));
				throw new PublicationException(
						PublicationException.Error.BLOB_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} finally {
				// On any failure the blob retriever is cleared, so no publication keeps one whose
				// blob handler could not be created.
				if (!allRequiredDataCreated) {
					// If not all data was created then we set the remote
					// resources to null as not used at this point.
					publicationImpl.setBlobRetriever(null);
				}
			}
		}
	}

	/**
	 * Load external storage by using the external storage configuration files.
	 * @param publicationImpl the concerned publication.
	 * @param dataSettings the data settings of the publication.
	 * @throws PublicationException if the storage could not be initialized.
	 * @throws SettingsException if the resource files are invalid.
	 */
	private void loadExternalStorage(PublicationImpl publicationImpl,
			DataSettings dataSettings) throws PublicationException,
			SettingsException {

		// Remember whether the status was changed, to restore it on failure.
		boolean publicationStatusChanged = false;
		// If the status is DEFINED then it is set to VALID so that
		// we can configure the publication with the External Storage
		// (The publication must be declared Valid).
		if (PublicationStatus.DEFINED.equals(publicationImpl.getStatus())) {
			// External storage requires VALID status (see checkExternalStorageUsage), so a DEFINED
			// publication is promoted first, both in memory and in the meta-information. Once this
			// succeeds, the status test in openPublication no longer sees DEFINED and takes the
			// VALID branch.
			publicationImpl.setStatus(PublicationStatus.VALID);
			// Update the status in the meta-information file
			publicationImpl.getPublicationMetaInformation().setPublicationStatus(PublicationStatus.VALID);
			publicationStatusChanged = true;
		}
		try {
			// Check publication access and publication status.
			checkExternalStorageUsage(publicationImpl);
			// load the local configuration for the external storage
			loadPDOMRetriever(publicationImpl, dataSettings);
			loadBlobRetriever(publicationImpl, dataSettings);

			logger.debug(new LogMessage(ICSLogEventConstants.LOG_188, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
		} catch (PublicationException e) {
			// The status is reverted to DEFINED only if this method promoted it. A publication
			// that was already VALID keeps its status on failure.
			if(publicationStatusChanged) {
				// set the initial status when an exception occurred
				publicationImpl.setStatus(PublicationStatus.DEFINED);
				publicationImpl.getPublicationMetaInformation().setPublicationStatus(PublicationStatus.DEFINED);
			}
			throw e;
		} catch (SettingsException e) {
			if(publicationStatusChanged) {
				// set the initial status when an exception occurred
				publicationImpl.setStatus(PublicationStatus.DEFINED);
				publicationImpl.getPublicationMetaInformation().setPublicationStatus(PublicationStatus.DEFINED);
			}
			throw e;
		}
	}

	private final void loadPDOMRetriever(PublicationImpl publicationImpl, DataSettings dataSettings)
	throws SettingsException, PublicationException {

		// Update the publication implementation with the PDOM retriever instance.
		boolean allRequiredDataCreated = false;
		if (dataSettings.getPDOMRetriever() != null) {
			try {
				IPDOMRetriever pdomRetriever = (IPDOMRetriever) dataSettings.getPDOMRetriever().newInstance();
				File configurationFile = dataSettings.getPDOMRetrieverConfigurationFile();
				// Set the new implementation of the low level local storage to
				// the publication.
				publicationImpl.setPDOMRetriever(pdomRetriever);
				// Initialize the resorce with the configuration file.
				pdomRetriever.initialize(configurationFile);
				// The flag is set only after initialize has returned.
				allRequiredDataCreated = true;
			} catch (ClassNotFoundException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_205, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(120, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(120));
				throw new PublicationException(
						PublicationException.Error.PDOM_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} catch (InstantiationException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_205, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(121, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(121));
				throw new PublicationException(
						PublicationException.Error.PDOM_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} catch (IllegalAccessException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_205, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(122, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(122));
				throw new PublicationException(
						PublicationException.Error.PDOM_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} catch (InvocationTargetException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_205, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(123, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(123));
				throw new PublicationException(
						PublicationException.Error.PDOM_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} catch (PDOMRetrieverException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_205, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(124, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(124));
				throw new PublicationException(
						PublicationException.Error.PDOM_RETRIEVER_INSTANCIATION_ERROR,
						message, e);
			} finally {
				// On any failure the publication is left with no PDOM retriever rather than one
				// that is half set up.
				if (!allRequiredDataCreated) {
					// If not all data was created then we set the remote
					// resources to null as not used at this point.
					publicationImpl.setPDOMRetriever(null);
				}
			}
		}
	}

	private final void openValidPublication(PublicationIdentifier identifier)
			throws PublicationException, SettingsException {

		// Check the status of the publication.
		PublicationMetaInformation information = ServiceFactoryImpl.getInstance().getPublication(identifier).getPublicationMetaInformation();
		PublicationStatus status = information.getPublicationStatus();

		// The status is read from the meta-information file, not from the in-memory publication.
		if (!status.equals(PublicationStatus.VALID) &&
				!status.equals(PublicationStatus.INVALID)) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_19, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier(), status.name()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(704, identifier.getIdentifier(), status.name()),
					MessageFactory.getInstance().getErrorSolution(704, PublicationStatus.VALID));
			throw new PublicationException(
					PublicationException.Error.ERROR_STATUS, message);
		}

		try {
			// A null listener makes checkCancelled a no-op, so CanceledActionException cannot come
			// from this call.
			setupPublication(identifier, null);
		} catch (CanceledActionException e) {
			// Should never happen as the cancel action listener is not used.
			throw new IllegalStateException();
		}

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_206, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
	}

	private void removeApplicationSettings(PublicationImpl publicationImpl) {

		ServiceFactoryImpl instance = ServiceFactoryImpl.getInstance();

		// Update the applicationSettingsSignature
		String applicationSettingsSignature = publicationImpl.getApplicationSettingsSignature();
		ApplicationSettingsMetaInformation applicationSettingsMetaInformation =
			instance.getSettingsCache().getApplicationSettingsMetaInformation(
					applicationSettingsSignature);

		// Remove the publication from the application settings repository
		if (applicationSettingsMetaInformation != null) {
			applicationSettingsMetaInformation.removePublication(publicationImpl.getIdentifier());
			// The cached application settings are dropped when the last publication sharing the
			// signature is removed.
			if (applicationSettingsMetaInformation.isEmpty()) {
				instance.getSettingsCache().removeApplicationSettings(
						applicationSettingsSignature);
			}
		}
	}

	private void removeDataSettings(PublicationIdentifier identifier)
			throws PublicationException, SettingsException {

		ServiceFactoryImpl instance = ServiceFactoryImpl.getInstance();
		PublicationImpl publicationImpl = instance.getPublication(identifier);

		// The signature identifies the shared data settings entry in the settings cache.
		String dataSettingsSignature = publicationImpl.getDataSettingsSignature();
		DataSettingsMetaInformation dataSettingsMetaData =
			instance.getSettingsCache().getDataSettingsMetaInformation(
					dataSettingsSignature);

		if (dataSettingsMetaData != null) {
			dataSettingsMetaData.removePublication(publicationImpl);
			// When the last publication sharing these data settings is removed, its temporary
			// stylesheet folder is cleaned and the cache entry dropped.
			if (dataSettingsMetaData.isEmpty()) {
				// Clean the temporary folder used to store
				// external stylesheets for the publication
				dataSettingsMetaData.getDataSettings().cleanTemporaryStylesheetFolder();
				// Remove the dataSettings from the cache.
				instance.getSettingsCache().removeDataSettings(dataSettingsSignature);
			}
		}
	}

	private void removePublication(PublicationIdentifier identifier,
			PublicationImpl publication) throws PublicationException,
			SystemException, StorageException {
		try {
			// Remove the publication data.
			publicationService.remove(publication, getSession());
			//remove the marks and update history from the database
			ICSMarkManagerFactory.getInstance().removeMarksBase(identifier);
			UpdateHistoryManager.getInstance().removeUpdateHistory(identifier);
			// Clear the aircraft identification information for the publication
			AircraftsIdentificationManager.getInstance().clearAllAircraftsIdentification(identifier);
			// Reset the timestamps
			ICSMarkManagerFactory.getInstance().getICSMarkManager(identifier).resetTimestamp();
			UpdateHistoryManager.getInstance().resetTimestamp(identifier);
			AircraftsIdentificationManager.getInstance().resetTimestamp(identifier);
			// A null value clears the timestamps in the meta-information file as well.
			publication.getPublicationMetaInformation().persistTimestamps(null);
			//create the db entries for the publication
			PublicationUtils.updateDatabaseConsistency(publication);
		} catch (PublicationException e) {
			// Only the CORRUPTED error code changes the publication status; other codes are
			// rethrown as they are.
			if( e.getErrorCode() == PublicationException.Error.CORRUPTED) {
				setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
			}
			// Rethrow the exception
			throw e;
		} catch (MarkException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_180, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(108, identifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(108));
			throw new SystemException(
					SystemException.Error.USER_DATA_INVALID,
					message, e);
		} catch (UpdateException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_180, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(109, identifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(109));
			throw new SystemException(
					SystemException.Error.USER_DATA_INVALID,
					message, e);
		} catch (AircraftsIdentificationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_180, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(110, identifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(110));
			throw new SystemException(
					SystemException.Error.USER_DATA_INVALID,
					message, e);
		} catch (StorageException e) {
			// Set the publication has corrupted in case that the error code is
			// PERSISTENCY ERROR
			if (e.getErrorCode().equals(StorageException.Error.STORAGE_PERSISTENCY_ERROR)) {
				setPublicationStatus(PublicationStatus.CORRUPTED, publication.getIdentifier());
			}
			// Rethrow the exception
			throw e;
		}
	}

	/**
	 * Runs without a listener from openValidPublication and with one during initialization.
	 */
	private final void setupPublication(PublicationIdentifier identifier, ProcessActionListener progressActionListener) throws PublicationException, SettingsException, CanceledActionException {
		try {
			// Retrieve the publication instance.
			PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(identifier);
			// Check Cancel action
			checkCancelled(progressActionListener);
			// Initialize the publication configurations.
			publicationFactory.initialize(publication);
		} catch (CanceledActionException e) {
			// Any failure here, including a cancel, marks the publication CORRUPTED before
			// rethrowing.
			setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
			throw e;
		} catch (PublicationException e) {
			setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
			throw e;
		} catch (SettingsException e) {
			setPublicationStatus(PublicationStatus.CORRUPTED, identifier);
			throw e;
		}

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_186, ICSMessageInfoRetriever.getInstance(), new Object[] {identifier.getIdentifier()}));
	}

	private void unloadAirlineAttachmentsSettings(PublicationImpl publicationImpl) {
		// A null publication is tolerated here, unlike in the other unload helpers.
		if (publicationImpl != null) {
			publicationImpl.setAirlineAttachmentsAnchoringHandlerATA(null);
			publicationImpl.setAirlineAttachmentsAnchoringHandlerS1000D(null);
		}
		return;
	}

	private void unloadAttachedDocumentSettings(PublicationImpl publicationImpl) {
		if(publicationImpl.getAdManagerModule() != null) {
			publicationImpl.setAdManagerModule(null);
		}
	}

	private void unloadBlobRetriever(PublicationImpl publicationImpl) {
		if(publicationImpl.getBlobRetriever() != null) {
			publicationImpl.setBlobRetriever(null);
		}
	}

	private void unloadPDOMRetriever(PublicationImpl publicationImpl) {
		IPDOMRetriever currentPDOMRetriever = publicationImpl.getPDOMRetriever();
		// The retriever is stopped before it is detached.
		if(currentPDOMRetriever != null) {
			currentPDOMRetriever.stop();
			publicationImpl.setPDOMRetriever(null);
		}
	}
}
