package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.ApplicabilityItemsManager;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.data.publication.generator.PDOMConfigurationCreator;
import com.briviza.ics.basicservices.data.publication.generator.sgml.SGMLDocumentGenerator;
import com.briviza.ics.basicservices.data.publication.generator.xml.XMLDocumentGenerator;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.StylesheetChecker;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.publicationdelegate.PublicationManagerLifeCycleDelegate;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.blobs.settings.BlobCreator;
import com.briviza.ics.blobs.settings.BlobCreatorListener;
import com.briviza.ics.blobs.settings.BlobsSettings;
import com.briviza.ics.document.Container;
import com.briviza.ics.document.DocumentReference;
import com.briviza.ics.document.SDataMappingLoader;
import com.briviza.ics.query.URIResolverCache;
import com.briviza.ics.query.cache.CachedQueryHandler;
import com.briviza.ics.query.cache.CachedQueryHandlerFactory;
import com.briviza.ics.query.cache.CachedQueryResults;
import com.briviza.ics.query.referential.XQueriesReferentialSettings;
import com.briviza.ics.query.referential.XQueryReferential;
import com.briviza.ics.util.file.DocsPropertyUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.progress.ICSActionCancelledChecker;
import com.briviza.ics.util.progress.ICSProcessActionListenerProxyManager;
import com.briviza.ics.util.progress.ICSProcessActionSubListener;
import com.briviza.ics.util.progress.ICSProgressActionListener;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.file.FileUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.configuration.IRuntimeConfigurationUpdater;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;
import com.briviza.pdom.repository.IPDOMRepository;
import com.briviza.pdom.repository.IRepositoryDocument;
import com.briviza.pdom.repository.PDOMRepositoryManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.jar.JarFile;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class manages publication-related actions, using synchronous services.
 * 
 */
@SuppressWarnings("deprecation")
public final class PublicationService {
	/** This PublicationService instance. */
	private static final PublicationService PUBLICATION_SERVICE = new PublicationService();
	/** Logger for this PublicationService class. */
	private static Logger logger = Logger.getLogger(PublicationService.class);

	/**
	 * Private constructor.
	 */
	private PublicationService() {
		super();
	}

	/**
	 * Access into this Publication Service.
	 * 
	 * @return This Publication Service instance.
	 */
	public final static PublicationService getInstance() {
		// One instance is created eagerly when the class loads, and the private constructor
		// prevents any other.
		return PUBLICATION_SERVICE;
	}
	
	/**
	 * Executes the corresponding cached XQuery to the given parameter to generate the cached query result.
	 * @param referential Referential of this cached query.
	 * @param publicationIdentifier Identifier of this publication.
	 * @param processActionListener Listener used to notify about the process status.
	 * @return A cached query result if succeed or <code>null</code> if not and a warning
	 * log has been emitted.
	 * @throws CanceledActionException If the user has canceled the action.
	 */
	private static final CachedQueryResults executeCachedQuery(
			XQueryReferential referential, PublicationIdentifier publicationIdentifier, ProcessActionListener processActionListener
	) throws CanceledActionException {
		CachedQueryResults result = null;
		
		// Queries with parameters are never cached, since evaluation here passes an empty
		// parameter map. The result is null and a warning is logged.
		if ((referential.getParameters() != null) && (referential.getParameters().size() > 0)) {
			// If this XQuery has parameters, it cannot be cached with this mechanism
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_202,
				ICSMessageInfoRetriever.getInstance(), new Object[]{referential.getIdentifier()}
			));
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_565,
					ICSMessageInfoRetriever.getInstance(), new Object[]{referential.getIdentifier()}
				));
			}
			
			try {
				List resultsList = referential.getXQuery().evaluate(
					publicationIdentifier, null, new HashMap(0), processActionListener
				);
				// Get the results and check if result is a String list.
				List stringResults = new ArrayList(resultsList.size());
				boolean areAllStrings = true;
				
				// The query is cached only if every result item is a String. For example, results
				// of "A" and 3 log a warning and return null. An empty result list still produces
				// a cached entry with zero values.
				for (Object object : resultsList) {
					if (object instanceof String) {
						stringResults.add((String) object);
					} else {
						areAllStrings = false;
					}
				}
				
				if (!areAllStrings) {
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_602,
						ICSMessageInfoRetriever.getInstance(), new Object[]{referential.getIdentifier()}
					));
				} else {
					// Generate the cached query results
					result = new CachedQueryResults(referential.getIdentifier(), stringResults);
					
					if (logger.isDebugEnabled()) {
						logger.debug(new LogMessage(ICSLogEventConstants.LOG_866,
							ICSMessageInfoRetriever.getInstance(), new Object[]{referential.getIdentifier(), stringResults.size()}
						));
					}
				}
			} catch (XQueryException e) {
				// Just log this as warning: the query is not cached
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_982,
						ICSMessageInfoRetriever.getInstance(), new Object[]{referential.getIdentifier()}
				), e);
			}
		}
		
		return result;
		
	}

	/**
	 * Set the publication in "is being closed" state.
	 * 
	 * @param publication
	 *            the publication to close
	 */
	public void beingClosed(final PublicationImpl publication) {
		publication.setState(PublicationImpl.State.IS_BEING_CLOSED);
	}

	/**
	 * Close this publication.
	 * 
	 * @throws StorageException
	 *             if an error occurs while closing the pdom repository.
	 * @param publication
	 *            The publication to be closed.
	 */
	public void closePDOMRepository(final PublicationImpl publication)
			throws StorageException {

		// invalidate uri resolver
		URIResolverCache.getInstance().removeItemFromCache(publication.getIdentifier());

		// close
		final IPDOMRepository pdomRepository = publication.getPdomRepository();
		// Repository is opened?
		if (pdomRepository != null && pdomRepository.isOpen()) {
			try {
				pdomRepository.close();
				// The binaries-closed flag sends the next reopenPDOMRepository call through
				// openPDOMRepository instead of a close-and-reopen.
				publication.setBinariesClosed();
			} catch (final PDOMException e) {
				// A persistence failure is recognised only when the wrapped cause is itself a
				// PDOMException whose PDOM cause is PERSISTENCY. Every other PDOM failure is
				// reported as a close error.
				if (e.getCause() != null && e.getCause() instanceof PDOMException && ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_79,
							ICSMessageInfoRetriever.getInstance(),
							new Object[] { publication.getIdentifier().getIdentifier(), e.getMessage() }), e);
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(79,
							publication.getIdentifier().getIdentifier(), e.getMessage()), MessageFactory.getInstance()
							.getErrorSolution(79));
					throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, message, e);
				} else {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_85,
							ICSMessageInfoRetriever.getInstance(), new Object[] { publication.getIdentifier()
									.getIdentifier() }), e);
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(80,
							publication.getIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(
							80));
					throw new StorageException(StorageException.Error.CLOSE_PUBLICATION, message, e);
				}
			}
		}
	}

	/**
	 * Compute settings signature.
	 * 
	 * @param publication
	 *            The publication on which compute signature.
	 * @throws SettingsException
	 *             in case there is a problem while computing the application settings of if the basic settings is not
	 *             reachable.
	 */
	public void computeApplicationSettingsSignature(final PublicationImpl publication) throws SettingsException {
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_77, ICSMessageInfoRetriever.getInstance(), null));
		publication.setApplicationSettingsSignature(SettingsResourcesProvider
				.getApplicationSettingsSignature(publication.getUri()));
	}

	/**
	 * Compute settings signature.
	 * 
	 * @param publication
	 *            The publication on which compute data signature.
	 * @throws SettingsException
	 *             in case there is a problem while computing the data settings of if the basic settings is not
	 *             reachable.
	 */
	public void computeDataSettingsSignature(final PublicationImpl publication) throws SettingsException {
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_77, ICSMessageInfoRetriever.getInstance(), null));
		// The data signature is computed from the directory given by the URI's path component,
		// while the application signature uses the full URI.
		publication.setDataSettingsSignature(SettingsResourcesProvider.getDataSettingsSignature(new File(publication
				.getUri().getPath())));
	}

	/**
	 * Delete the blobs base and full-text index directories of the publication from the hard drive.
	 * 
	 * @param publication
	 *            The publication on which this action is made.
	 * @throws SystemException
	 *             if any error occurs during this publication binaries deletion operation.
	 */
	public void deleteBinaries(final PublicationImpl publication) throws SystemException {

		logger.info(new LogMessage(ICSLogEventConstants.LOG_81, ICSMessageInfoRetriever.getInstance(), null));

		// The blob handler for this publication is closed before its directories are emptied.
		BlobHandlerFactory.getInstance().close(publication.getIdentifier());

		final String publicationLocation = publication.getLocation();

		// Delete documentary base repository directory
		String documentaryBasePath = publicationLocation + File.separator + "blobs" + File.separator
				+ "base";
		File documentaryBaseRepository = new File(documentaryBasePath);

		// A directory that does not exist is skipped without error. A nonzero status from
		// deleteDirContentRC is treated as failure, and a failure on the base directory stops
		// before the full-text index is touched.
		if (documentaryBaseRepository.exists()) {
			int deleteDirectoryStatus = FileUtils.deleteDirContentRC(documentaryBaseRepository, null);
			if (deleteDirectoryStatus != 0) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_82, ICSMessageInfoRetriever.getInstance(),
						new Object[] { documentaryBaseRepository.getAbsolutePath() }));

				Message message = new Message(MessageFactory.getInstance().getErrorMessage(73,
						documentaryBaseRepository.getAbsolutePath()), MessageFactory.getInstance().getErrorSolution(73));
				throw new SystemException(SystemException.Error.DATA_CORRUPTION, message);
			}
		}

		// Delete blobs full-text repository directory
		String ftibDirectoryPath = publicationLocation + File.separator + "blobs" + File.separator
				+ "full-text-index";
		File ftibDocumentaryBaseRepository = new File(ftibDirectoryPath);

		if (ftibDocumentaryBaseRepository.exists()) {
			int deleteDirectoryStatus = FileUtils.deleteDirContentRC(ftibDocumentaryBaseRepository, null);
			if (deleteDirectoryStatus != 0) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_82, ICSMessageInfoRetriever.getInstance(),
						new Object[] { ftibDocumentaryBaseRepository.getAbsolutePath() }));

				Message message = new Message(MessageFactory.getInstance().getErrorMessage(74,
						ftibDocumentaryBaseRepository.getAbsolutePath()), MessageFactory.getInstance()
						.getErrorSolution(74));
				throw new SystemException(SystemException.Error.DATA_CORRUPTION, message);
			}
		}
	}

	/**
	 * Generate a publication: XML to PDOM based repository conversion, Binaries generation. BEWARE this method operates synchronously!
	 * 
	 * @param publication
	 *            the publication object to use to generate
	 * @param session
	 *            the session using to generate
	 * @param enumeratedValues
	 *            the enumerated values
	 * @param dataSettings
	 *            the settings used for exports
	 * @param processActionListener
	 *            the listener of this process
	 * @throws SystemException
	 *             if error occurs during this export process.
	 * @throws CanceledActionException
	 *             when the action is canceled.
	 * @throws SettingsException
	 *             in case there is a problem while retrieving application settings.
	 * @throws PublicationException in case the application is unable to retrieve the properties of the given publication
	 * @throws StylesheetException if an error has occured
	 */
	public void generatePublication(final PublicationImpl publication, final Session session,
			final Map<String, String> enumeratedValues, final DataSettings dataSettings,
			final ProcessActionListener processActionListener) throws SystemException, CanceledActionException,
			SettingsException, PublicationException, DocumentException, StorageException, StylesheetException {

		logger.info(new LogMessage(ICSLogEventConstants.LOG_63, ICSMessageInfoRetriever.getInstance(), null));

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_64, ICSMessageInfoRetriever.getInstance(), null));

		final PublicationIdentifier publicationIdentifier = publication.getIdentifier();

		try {

			RootPathPropertiesUtil rootPathPropertiesUtil = new RootPathPropertiesUtil();
			rootPathPropertiesUtil.loadRootPathProperties(publicationIdentifier);

			// open the pdom repository
			reopenPDOMRepository(publication, true);

			try {
				
				final StylesheetChecker sc = new StylesheetChecker();
				DataSettings referenceDataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier);
				// Stylesheets are checked against the settings cached for the identifier.
				// Generation uses the settings cached for the publication object.
				sc.checkStylesheets(referenceDataSettings);
				
				DataSettings currentSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publication);
				
				// Map to match containers with the identifiers of their documents.
				Map<Container, List<String>> containerDocumentsMaps = new ConcurrentHashMap<Container, List<String>>();
				// Generate the repository container from the xml conversion.
				final Collection<Container> collList = generateContainers(publication, processActionListener,
						rootPathPropertiesUtil, session, currentSettings, containerDocumentsMaps);

				// Apply decorators
				generateDecorators(publication, processActionListener, rootPathPropertiesUtil, session,
						currentSettings, collList, containerDocumentsMaps);
				
				// Index the additional data documents
				generateAdditionalDataIndex(publication, processActionListener, dataSettings, collList, containerDocumentsMaps);
				
			} finally {
				// Re-Open this PDOM in read-only mode
				reopenPDOMRepository(publication, false);
			}

			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_65, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationIdentifier }));
			}

			// Generate and hydrate blobs's base directory.
			generateBinaries(publication, session, processActionListener, dataSettings, rootPathPropertiesUtil);

			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_66, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationIdentifier }));
			}

			// Generate cached query results & persist their results
			generateQueriesCache(publication, session, processActionListener, dataSettings);

		} catch (final PDOMException e) {
			// PDOM failures are wrapped with no error code. The message names the publication and
			// its repository directory.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_67, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier(),
							DocumentaryBaseRules.getPdomRepositoryDirectory(publicationIdentifier).getAbsolutePath() }),
					e);

			Message message = new Message(MessageFactory.getInstance().getErrorMessage(63,
					publicationIdentifier.getIdentifier(),
					DocumentaryBaseRules.getPdomRepositoryDirectory(publicationIdentifier).getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(63));
			throw new SystemException(null, message, e);
		} catch (final XQueryException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_68, ICSMessageInfoRetriever.getInstance(),
					new Object[] { e.getXquery(), publicationIdentifier.getIdentifier() }), e);

			Message message = new Message(MessageFactory.getInstance().getErrorMessage(64, e.getXquery(),
					publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(64));
			throw new SystemException(null, message, e);
		} catch (final ParserConfigurationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_69, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }), e);

			Message message = new Message(MessageFactory.getInstance().getErrorMessage(65,
					publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(65));
			throw new SystemException(null, message, e);
		} catch (final SAXParseException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_70, ICSMessageInfoRetriever.getInstance(),
					new Object[] { e.getSystemId(), Integer.toString(e.getLineNumber()),
							Integer.toString(e.getColumnNumber()), publicationIdentifier.getIdentifier() }), e);

			Message message = new Message(MessageFactory.getInstance().getErrorMessage(66, e.getSystemId(),
					Integer.toString(e.getLineNumber()), Integer.toString(e.getColumnNumber()),
					publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(66));
			throw new SystemException(null, message, e);
		} catch (final SAXException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_69, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }), e);

			Message message = new Message(MessageFactory.getInstance().getErrorMessage(67,
					publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(67));
			throw new SystemException(null, message, e);
		} catch (final IOException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_69, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }), e);

			Message message = new Message(MessageFactory.getInstance().getErrorMessage(68,
					publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(68));
			throw new SystemException(null, message, e);
		}
	}

	/**
	 * create and open the pdom repository.
	 * 
	 * @throws StorageException
	 *             if errors occurs during the open.
	 * @param publication
	 *            publication to open
	 * @param updatable
	 *            <code>true</code> to open in update mode, <code>false</code> to open in read-only mode.
	 * @param retriever
	 * 			  retrieve the doc file to be opened
	 * @throws PublicationException 
	 * 			  if error occurs during opening of pdom 
	 * @throws SettingsException 
	 * 			  if error occurs during opening of settings services				    
	 */
	public void openPDOMRepository(final PublicationImpl publication, final boolean updatable,
			final IPDOMRetriever retriever) throws StorageException,
			PublicationException, SettingsException {
		try {
			// repository already opened
			if (publication.getPdomRepository() != null) {
				// An existing repository object is reopened with an update configuration;
				// otherwise the repository is created, or fetched, and opened. In both cases the
				// requested mode is then recorded for reopenPDOMRepository.
				openPDOMs(publication, updatable, retriever);
			} else {
				createPDOMRepository(publication, updatable, retriever);
			}
			publication.setBinariesOpened(updatable);
		} catch (final PDOMException e) {
			if (e.getCause() != null && e.getCause() instanceof PDOMException
					&& ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_79,
						ICSMessageInfoRetriever.getInstance(), new Object[] { publication.getIdentifier()
								.getIdentifier(), e.getMessage() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(75,
						publication.getIdentifier().getIdentifier(), e.getMessage()), MessageFactory.getInstance()
						.getErrorSolution(75));
				throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, message, e);
			} else {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_83,
						ICSMessageInfoRetriever.getInstance(), new Object[] { publication.getIdentifier()
								.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(76,
						publication.getIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(
						76));
				throw new StorageException(StorageException.Error.OPEN_PUBLICATION, message, e);
			}
		}
	}

	/**
	 * Remove from disk all the publication product (content and metadata).
	 * 
	 * @throws PublicationException
	 *             if been raised during this action.
	 * @param publication
	 *            to be removed
	 * @param session
	 *            user session which execute this action.
	 * @throws StorageException
	 *             if error occurs while remove the publication.
	 */
	public void remove(PublicationImpl publication, Session session) throws PublicationException, StorageException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_78, ICSMessageInfoRetriever.getInstance(), null));

		final PublicationIdentifier pubId = publication.getIdentifier();

		// Free the applicability items of this publication
		ApplicabilityItemsManager.getInstance().freeApplicabilityItems(pubId);

		// Delete all serialized tables
		ApplicabilityItemsManager.getInstance().deleteSerializedTable(pubId);

		// Remove cached queries
		removeCachedQueriesFailSafe(pubId);
		File pdomRepositoryDirectory = DocumentaryBaseRules.getPdomRepositoryDirectory(publication.getIdentifier());
		String pdomRepositoryDirectoryPath = pdomRepositoryDirectory.getAbsolutePath();

		try {
			if (pdomRepositoryDirectory.exists()) {
				// The repository reference is cleared even when the directory does not exist, so
				// the next open goes through createPDOMRepository.
				PDOMRepositoryManager.getInstance().deleteRepository(pdomRepositoryDirectoryPath);
			}
			publication.setPdomRepository(null);
			deleteBinaries(publication);

		} catch (final PDOMException e) {
			if (e.getCause() != null && e.getCause() instanceof PDOMException
					&& ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_79,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { pubId.getIdentifier(), e.getMessage() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(71, pubId.getIdentifier(),
						e.getMessage()), MessageFactory.getInstance().getErrorSolution(71));
				throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, message, e);
			} else {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_80,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { pdomRepositoryDirectoryPath, pubId.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(72,
						pdomRepositoryDirectoryPath, pubId.getIdentifier()), MessageFactory.getInstance()
						.getErrorSolution(72));
				throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			}

		} catch (final SystemException e) {
			// A failure to delete the binaries is reported as a corrupted publication.
			throw new PublicationException(PublicationException.Error.CORRUPTED, e.getErrorMessage(), e);
		}

		// set properties to null
		publication.setIssueNumber(null);
		publication.setTitle(null);
		publication.getPublicationMetaInformation().setPublicationTitle(null);
		publication.getPublicationMetaInformation().setPublicationIssueNumber(null);
		publication.getPublicationMetaInformation().setPublicationIdentifier(null);
		publication.getPublicationMetaInformation().create();

		AdministrationFactoryImpl administrationServiceImpl = (AdministrationFactoryImpl) ServiceFactoryImpl
				.getInstance().getAdministrationFactory(session);
		// The factory returned for the session must be an AdministrationFactoryImpl for this cast
		// to succeed.
		administrationServiceImpl.getPublicationManagerImpl().setPublicationStatus(
				PublicationManager.PublicationStatus.DEFINED, pubId);
	}

	/**
	 * Reinitialize the settings signature to ensure that it will be applied to this publication again.
	 * 
	 * @param publication
	 *            The publication on which reset the application signature.
	 */
	public void removeApplicationSettingsSignature(final PublicationImpl publication) {
		publication.setApplicationSettingsSignature(null);
	}

	/**
	 * Reinitialize the data settings signature to ensure that it will be applied to this publication again.
	 * 
	 * @param publication
	 *            The publication on which reset the data signature.
	 */
	public void removeDataSettingsSignature(final PublicationImpl publication) {
		publication.setDataSettingsSignature(null);
	}

	/**
	 * Close and open the pdom repository to update the runtime configuration.
	 * 
	 * @throws StorageException
	 *             if any errors occurs.
	 * @throws SettingsException if error occurs during access to settings service
	 * @throws PublicationException if error occurs during access to publication service
	 * @param publication
	 *            pdom publication to reopen
	 * @param updatable
	 *            <code>true</code> to open in update mode, <code>false</code> to open in read-only mode.
	 */
	public void reopenPDOMRepository(final PublicationImpl publication, final boolean updatable) throws StorageException, PublicationException, SettingsException {
		try {

			final IPDOMRepository pdomRepository = publication.getPdomRepository();
			// case repository has already been closed (ie only the binaries are opened)
			if (publication.areBinariesClosed()) {
				openPDOMRepository(publication, updatable, null);
			} else if (publication.areBinariesOpened(!updatable)) {

				// update configuration by reusing the current runtime
				// configuration and overriding with right parameters.
				final IRuntimeConfigurationViewer runtimeConfig = pdomRepository.getRuntimeConfiguration();

				// close the repository
				pdomRepository.close();

				final IRuntimeConfigurationUpdater updateConfiguration;
				if (runtimeConfig instanceof GenerationConfiguration) {
					PDOMConfigurationCreator generationPdomConfiguration = new PDOMConfigurationCreator();
					updateConfiguration = generationPdomConfiguration.createGenerationPdomConfiguration(publication,
							updatable);
				} else {
					// conf creator for this repository
					final PDOMConfigurationCreator updatepdomConfiguration = new PDOMConfigurationCreator();
					updateConfiguration = updatepdomConfiguration.createUpdatePdomConfiguration(publication, updatable);
				}

				// open the repository again with the new configuration
				pdomRepository.open(updateConfiguration);
                publication.setBinariesOpened(updatable);
            }
		} catch (final PDOMException e) {
			if (e.getCause() != null && e.getCause() instanceof PDOMException
					&& ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_79,
						ICSMessageInfoRetriever.getInstance(), new Object[] { publication.getIdentifier()
								.getIdentifier(), e.getMessage() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(77,
						publication.getIdentifier().getIdentifier(), e.getMessage()), MessageFactory.getInstance()
						.getErrorSolution(77));
				throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, message, e);
			} else {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_84,
						ICSMessageInfoRetriever.getInstance(), new Object[] { publication.getIdentifier()
								.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(78,
						publication.getIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(
						78));
				throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			}
		}
	}

	/**
	 * Sets the publication state <i>is closed</i>.
	 * 
	 * @param publication
	 *            to set the state.
	 */
	public void setClosed(final PublicationImpl publication) {
		publication.setState(PublicationImpl.State.IS_CLOSED);
	}

	/**
	 * Checks the container's declared default stylesheet.
	 * 
	 * @param publicationPartImpl
	 *            The parent of the container to check
	 * @param container
	 *            The container to check
	 * @throws PublicationException
	 *             if been raised during this action.
	 */
	private void checkStyleSheet(PublicationImpl publicationPartImpl, Container container) throws PublicationException,
			SettingsException {

		String stylesheet = container.getDocumentProperties().getDefaultStyleSheet();

		if (stylesheet != null) {

			String settingsPath = SettingsResourcesProvider.getSettingsDirectoryForPublication(SettingsResourcesProvider
					.getPublicationDirectoryPath(publicationPartImpl.getIdentifier()));
			String settingsJarPath = null;
			JarFile settingsJar = null;

			try {
				// The jar is opened only when the data settings jar exists; otherwise the path and
				// the jar stay null. Only a jar that exists but cannot be opened throws.
				if (SettingsRules.existsDataSettingsJar(new File(settingsPath))) {
					settingsJarPath = SettingsResourcesProvider.getDataSettingsJar(settingsPath.toString());
					settingsJar = new JarFile(settingsJarPath);
				}
			} catch (IOException e1) {
				logger.error(
						new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(),
								new Object[] { settingsJarPath }), e1);

				Message message = new Message(MessageFactory.getInstance().getErrorMessage(70, settingsJarPath),
						MessageFactory.getInstance().getErrorSolution(70));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, new File(
						settingsJarPath));
			}

			InputStream stylesheetResource = null;
			try {
				stylesheetResource = SettingsResourcesProvider.getBinaryStylesheet(stylesheet, null,
						settingsPath, settingsJarPath, settingsJar);
				// A default stylesheet that cannot be found or loaded is only logged as a warning
				// and does not stop generation.
				if (stylesheetResource == null) {
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_74,
							ICSMessageInfoRetriever.getInstance(), new Object[] { stylesheet }));
				}
			} catch (FileNotFoundException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_74,
						ICSMessageInfoRetriever.getInstance(), new Object[] { stylesheet }));
			} catch (SettingsException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_74,
						ICSMessageInfoRetriever.getInstance(), new Object[] { stylesheet }));
			} finally {
				// The stream and the jar are closed whatever happened; a failure to close the jar
				// is only logged.
				IOUtils.closeQuietly(stylesheetResource);
				if (settingsJar != null) {
					try {
						settingsJar.close();
					} catch (IOException e) {
						logger.error(
								new LogMessage(ICSLogEventConstants.LOG_75,
										ICSMessageInfoRetriever.getInstance(), null), e);
					}
				}
			}
		}
	}

	/**
	 * Create the pdom repository from the description stored in the settings.
	 * 
	 * @param publication
	 *            The publication containing the pdom repository to create
	 * @param updatable
	 *            <code>true</code> to open in update mode, <code>false</code> to open in read-only mode.
	 * @param retriever
	 * 			  retrieve the doc file to be opened
	 * @throws PublicationException
	 *             when an error occurred to access settings data
	 * @throws PDOMException
	 *             if an error occured during pdom creation
	 * @throws SettingsException 
	 * 			  if error occurs during access to settings services
	 */
	private void createPDOMRepository(final PublicationImpl publication, final boolean updatable, final IPDOMRetriever retriever)
			throws PublicationException, SettingsException, PDOMException {

		final PublicationIdentifier publicationIdentifier = publication.getIdentifier();

		// get the base directory of the repository
		final String pdomRepositoryPath = DocumentaryBaseRules.getPdomRepositoryDirectory(publicationIdentifier)
				.getAbsolutePath();

		// get configuration from settings stored in pdom
		final PDOMConfigurationCreator generationPdomConfiguration = new PDOMConfigurationCreator();
		final GenerationConfiguration configuration = generationPdomConfiguration.createGenerationPdomConfiguration(
				publication, updatable);
		// set pdom retriever 
		configuration.setPDOMRetriever(retriever);
		final PDOMRepositoryManager pdomRepositoryManager = PDOMRepositoryManager.getInstance();
		// Creation happens only when no repository exists at this path. An existing one is fetched
		// and reused.
		if (!pdomRepositoryManager.repositoryExist(pdomRepositoryPath)) {
			pdomRepositoryManager.createRepository(pdomRepositoryPath, configuration);
		}
		final IPDOMRepository pdomRepository = pdomRepositoryManager.getRepository(pdomRepositoryPath);
		// open the repository explicitly (must not be opened during creation of
		// repository in order to avoid a
		// double open)
		if (!pdomRepository.isOpen()) {
			pdomRepository.open(configuration);
		}
		publication.setPdomRepository(pdomRepository);
		// The URI resolver is registered every time this method runs, after the repository is
		// stored on the publication.
		URIResolverCache.getInstance().addResolver(publicationIdentifier, pdomRepository.getURIResolver());
	}
	
	/**
	 * Generates the additional data blobs index.
	 * @param publication Parent publication.
	 * @param processActionListener Listener used to notify about process state.
	 * @param dataSettings Data settings used for tools.
	 * @param containerList Container to manage.
	 * @param containerDocumentsMaps Mapping list between containers and their Blob identifiers to manage.
	 * @throws CanceledActionException If the action has been canceled by user.
	 * @throws DocumentException if error occurs during content generation process.
	 * @throws PDOMException if error occurs during pdom persistence process.
	 */
	private void generateAdditionalDataIndex(final PublicationImpl publication, final ProcessActionListener processActionListener, final DataSettings dataSettings,
			final Collection<Container> containerList, final Map<Container, List<String>> containerDocumentsMaps
	) throws CanceledActionException, DocumentException, PDOMException {
		ICSProcessActionListenerProxyManager processActionListenerProxyManager = null;
		ICSProgressActionListener subProgressListener = null;
		
		if (processActionListener != null) {
			subProgressListener = new ICSProgressActionListener(processActionListener, 30, 40);
			processActionListenerProxyManager = new ICSProcessActionListenerProxyManager(subProgressListener);
		}
		
		final IPDOMRepository pdomRepository = publication.getPdomRepository();
		
		try {
			
			// Indexing runs only when the storage configuration enables it. A container takes part
			// only when it has additional data configurations and an entry in the map filled
			// during container generation.
			if (pdomRepository.getStorageConfiguration().isAdditionalDataIndexed()) {
				List<Callable<Object>> taskList = new ArrayList<Callable<Object>>();
				
				for (Container container : containerList) {
					final Set additionalDataConfiguration = container.getDocumentProperties().getAdditionalDataConfigurations();
					if (additionalDataConfiguration != null && !additionalDataConfiguration.isEmpty() && containerDocumentsMaps.containsKey(container)) {
						// No need to load single document: it is loaded when needed
						final List<String> documentsList = containerDocumentsMaps.get(container);
						ICSProcessActionSubListener subProcessActionListener = null;

						if (processActionListener != null) {
							subProcessActionListener = processActionListenerProxyManager.newSubProcessActionListener();
						}

						taskList.add(new AdditionalDataIndexGeneratorCallable(publication.getIdentifier(), container.getName(), publication.getPdomRepository(),
								additionalDataConfiguration, subProcessActionListener, documentsList
						));
					}
				}
				
				if (taskList.size() > 0) {
					final int nbThread = this.getNbThread(publication, dataSettings, taskList);
					logger.info(new LogMessage(ICSLogEventConstants.LOG_1227,
							ICSMessageInfoRetriever.getInstance(), new Object[] {publication.getIdentifier()}
					));
					final ExecutorService threadPool = Executors.newFixedThreadPool(nbThread);
					
					try {
						ICSSessionManager.setInheritable(true);
						CanceledActionException ee = null;
						DocumentException de = null;
						
						// invokeAll returns only after every task has finished. Breaking out on
						// the first DocumentException therefore leaves no task running; it only
						// skips reading the remaining futures.
						for (final Future<Object> future : threadPool.invokeAll(taskList)) {
							ExecutionException execException = null;
							
							try {
								future.get();
							} catch (ExecutionException e) {
								execException = e;
							}
							
							if (execException != null) {
								if (execException.getCause() instanceof CanceledActionException) {
									ee = (CanceledActionException) execException.getCause();
								} else if (execException.getCause() instanceof DocumentException) {
									de = (DocumentException) execException.getCause();
									break;
								} else if (execException.getCause() instanceof PDOMException) {
									throw (PDOMException) execException.getCause();
								} else if (execException.getCause() instanceof RuntimeException) {
									throw (RuntimeException) execException.getCause();
								}
							}
						}
						
						// A document failure wins over a cancellation. Cancellation is reported as
						// a new CanceledActionException only when no task failed with a
						// DocumentException.
						if (de != null) {
							throw de;
						} else if (ee != null) {
							logger.warn(new LogMessage(ICSLogEventConstants.LOG_72,
									ICSMessageInfoRetriever.getInstance(), null
							));
							
							Message message = new Message(MessageFactory.getInstance().getErrorMessage(69),
									MessageFactory.getInstance().getErrorSolution(69)
							);
							throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
						}
					} catch (final InterruptedException e) {
						if (logger.isDebugEnabled()) {
							logger.debug(new LogMessage(ICSLogEventConstants.LOG_73,
									ICSMessageInfoRetriever.getInstance(), new Object[] { Thread.currentThread().getId() }
							));
						}
						Thread.currentThread().interrupt();
						final Message message = new Message(MessageFactory.getInstance().getErrorMessage(69),
								MessageFactory.getInstance().getErrorSolution(69));
						throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
					} finally {
						threadPool.shutdown();
						ICSSessionManager.setInheritable(false);
					}
					
					// Commit the repository
					pdomRepository.commit();
					logger.info(new LogMessage(ICSLogEventConstants.LOG_1228,
							ICSMessageInfoRetriever.getInstance(), new Object[] {publication.getIdentifier()}
					));
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1229,
							ICSMessageInfoRetriever.getInstance(), new Object[] {publication.getIdentifier()}
					));
				}
			}
		} finally {
			// The listener always commit finish to avoid to stay stuck
			if (subProgressListener != null) {
				// Progress is forced to 100 even when a task failed or was cancelled, so the
				// parent listener's range always completes.
				subProgressListener.progressStatusChanged(100);
			}
		}
	}

	/**
	 * Generate the publication's binaries (blobs base).
	 * 
	 * @param publication
	 *            The publication on which generate binaries.
	 * @param session
	 *            the user session
	 * @param processActionListener
	 *            the listener of this process
	 * @param dataSettings
	 *            the settings used for exports
	 * @param rootPathPropertiesUtil
	 *            static properties to get correct paths for blobs
	 * @throws SettingsException
	 *             in case there is a problem while retrieving application settings.
	 * @throws PublicationException
	 *             in case the application is unable to retrieve the properties of the given publication
	 * @throws CanceledActionException
	 *             when the action is canceled.
	 * @throws StorageException
	 *             if error occurs while use DocumentaryBaseRules method to access files.
	 * @throws SystemException
	 *             if any error occurs during this import process.
	 */
	private void generateBinaries(final PublicationImpl publication, final Session session,
			final ProcessActionListener processActionListener, final DataSettings dataSettings,
			final RootPathPropertiesUtil rootPathPropertiesUtil) throws SettingsException, PublicationException,
			CanceledActionException, StorageException, SystemException {

		logger.info(new LogMessage(ICSLogEventConstants.LOG_76, ICSMessageInfoRetriever.getInstance(), null));

		// base path of binaries
		final File binariesBasePath = new File(publication.getUri());
		// delete the existing binaries
		deleteBinaries(publication);

		DocumentaryBaseRules.checkBinaries(binariesBasePath);

		// This method returns if the action must be cancelled and if so, throws a CanceledActionException
		PublicationManagerLifeCycleDelegate.checkCancelled(processActionListener);

		final BlobCreatorListener blobCreatorListener = new BlobCreatorListener(publication);

		final BlobsSettings blobsSettings = dataSettings.retrieveBlobsSettings();
		dataSettings.getBlobsUsefulSettings(publication.getIdentifier());

		final BlobCreator blobCreator = new BlobCreator(blobsSettings, publication.getIdentifier(),
				blobCreatorListener, processActionListener, rootPathPropertiesUtil.getUnattachedBlobRootPath(),
				binariesBasePath);
		blobCreator.generateBlobsBase();

		// This method returns if the action must be cancelled and if so, throws a CanceledActionException
		PublicationManagerLifeCycleDelegate.checkCancelled(processActionListener);
	}

	/**
	 * Generate the all the containers (documents).
	 * @param publication The publication on which generate containers.
	 * @param processActionListener
	 *            the listener of this process
	 * @param rootPathPropertiesUtil
	 *            static properties to get correct paths for container, blobs, additional data
	 * @param session
	 *            the user session
	 * @param dataSettings
	 *            the settings used for exports
	 * @param containerDocumentsMaps The map of container to Document IDs used to generate this container and their attached blobs.
	 * @throws SettingsException
	 *             in case there is a problem while retrieving application settings.
	 * @throws PublicationException
	 *             in case the application is unable to retrieve the properties of the given publication.
	 * @throws DocumentException
	 *             if an error occurs during container generation / document parsing
	 * @throws CanceledActionException
	 *             when the action is canceled.
	 * @throws XQueryException
	 *             if an error occurs during xml content generation.
	 * @throws PDOMException
	 *             if an error occurs during pdom regeneration.
	 * @throws IOException 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws StorageException
	 *             if an error occurs while saving PDOM repository.
	 */
	private Collection<Container> generateContainers(final PublicationImpl publication,
			final ProcessActionListener processActionListener, final RootPathPropertiesUtil rootPathPropertiesUtil,
			final Session session, final DataSettings dataSettings, final Map<Container, List<String>> containerDocumentsMaps) throws SettingsException,
			PublicationException, DocumentException, CanceledActionException, XQueryException, PDOMException, ParserConfigurationException, SAXException, IOException, StorageException {

		logger.info(new LogMessage(ICSLogEventConstants.LOG_71, ICSMessageInfoRetriever.getInstance(), null));

		DocsPropertyUtils docsPropertyUtils = SettingsRules.getDocsPropertyUtils(publication.getIdentifier(),
				rootPathPropertiesUtil.getDocumentRootPath());
		SDataMappingLoader sDataMappingLoader;
		Map<String, String> sgmlEntities = ServiceFactoryImpl.getInstance().getSDataEntities();
		String propertyValue = docsPropertyUtils.getValue("sgml_entities");

		// The built-in SDATA entities are the default. When the "sgml_entities" property names an
		// existing file that yields at least one entry, a new map is built with the file's entries
		// overriding the defaults, so the shared default map is never modified. A missing file or
		// an empty result keeps the defaults with no message.
		if (propertyValue != null) {
			sDataMappingLoader = new SDataMappingLoader();
			File propertyValueFile = new File(propertyValue);
			if (propertyValueFile.exists()) {
				Map<String, String> fileEntities = sDataMappingLoader.load(propertyValue);
				if (fileEntities != null && !fileEntities.isEmpty()) {
					sgmlEntities = new HashMap<String, String>();
					sgmlEntities.putAll(ServiceFactoryImpl.getInstance().getSDataEntities());
					sgmlEntities.putAll(fileEntities);
				}
			}
		}

		// Loading into Publication object, to be able to get them via its PDOM for each container
		publication.setEntitiesProperties(sgmlEntities);
		// Retrieve the repository documents of each container
		Collection<Container> containers = dataSettings.getContainers().values();
		// Documents for every container are resolved one container after another, stylesheet
		// checks included, before any generation task starts. A failure here aborts generation
		// before the pool is created.
		Map<String, List<IRepositoryDocument>> dataByContainer = getRepositoryDocumentsByContainers(publication,
				publication.getEntitiesProperties(), containers, docsPropertyUtils);
		final List<Callable<Object>> taskList = new ArrayList<Callable<Object>>();

		ICSProcessActionListenerProxyManager processActionListenerProxyManager = null;

		if (processActionListener != null) {
			final ICSProgressActionListener subProgressListener = new ICSProgressActionListener(
					processActionListener, 0, 25);
			processActionListenerProxyManager = new ICSProcessActionListenerProxyManager(subProgressListener);
		}

		PublicationManagerLifeCycleDelegate.checkCancelled(processActionListener);

		for (final Container container : containers) {
			ICSProcessActionSubListener subProcessActionListener = null;

			if (processActionListener != null) {
				subProcessActionListener = processActionListenerProxyManager.newSubProcessActionListener();
			}

			// Documents are looked up by container name. Two containers with the same name would
			// both receive the list computed last for that name.
			List<IRepositoryDocument> data = dataByContainer.get(container.getName());

			taskList.add(new ContainerGeneratorCallable(publication, container, data, subProcessActionListener, containerDocumentsMaps));
		}

		final ExecutorService threadPool = Executors.newFixedThreadPool(this.getNbThread(publication, dataSettings, taskList));

		try {
			// Inheritable mode is switched on before invokeAll, because the fixed pool creates its
			// threads lazily on the first submission. It is switched off in the finally, so later
			// threads are unaffected.
			ICSSessionManager.setInheritable(true);
			CanceledActionException ce = null;
			com.briviza.pdom.CanceledActionException pdomce = null;

			for (final Future<Object> future : threadPool.invokeAll(taskList)) {

				ExecutionException execException = null;

				try {
					future.get();
				} catch (final ExecutionException e) {
					execException = e;
				}

				if (execException != null) {
					// The PDOM cancellation type is a different class from the service one, so it
					// is tested by its own if. Either kind of cancellation is only remembered, and
					// reported after every future has been read.
					if (execException.getCause() instanceof com.briviza.pdom.CanceledActionException) {
						pdomce = (com.briviza.pdom.CanceledActionException) execException.getCause();
					}
					if (execException.getCause() instanceof CanceledActionException) {
						ce = (CanceledActionException) execException.getCause();
					} else if (execException.getCause() instanceof PDOMException) {
						// PDOM and document failures stop the scan at once. invokeAll has already
						// waited for every task, so nothing is still running when this throws, and
						// the finally still shuts the pool down.
						throw (PDOMException) execException.getCause();
					} else if (execException.getCause() instanceof DocumentException) {
						throw (DocumentException) execException.getCause();
					}
				}
			}

			// A cancellation raised by the PDOM layer that leaves the repository closed also
			// removes the publication. Removal resets it to DEFINED before the cancel exception
			// below is raised.
			if (pdomce != null && !publication.getPdomRepository().isOpen()) {
				publication.setBinariesClosed();
				remove(publication, session);
			}

			if (pdomce != null || ce != null) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_72, ICSMessageInfoRetriever.getInstance(), null));

				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(69),
                        MessageFactory.getInstance().getErrorSolution(69));
				throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
			}

		} catch (final InterruptedException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_73, ICSMessageInfoRetriever.getInstance(),
						new Object[] { Thread.currentThread().getId() }));
			}
			Thread.currentThread().interrupt();
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(69),
					MessageFactory.getInstance().getErrorSolution(69));
			throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
		} finally {
			threadPool.shutdown();
			ICSSessionManager.setInheritable(false);
		}

		logger.info(new LogMessage(ICSLogEventConstants.LOG_1230, ICSMessageInfoRetriever.getInstance(), null));
		
		return containers;
	}

	/**
	 * Generate the decorations.
	 * 
	 * @param publication
	 *            The publication to generate
	 * @param processActionListener
	 *            the listener of this process
	 * @param rootPathPropertiesUtil
	 *            utility class to retrieve path settings information
	 * @param session
	 *            the user session
	 * @param dataSettings
	 *            the settings used for exports
	 * @param rs
	 *            the collection of containers
	 * @param dataByContainer
	 *            The map of container to Document IDs used to generate this container and their attached blobs.
	 * @throws SettingsException
	 *             in case there is a problem while retrieving application settings.
	 * @throws PublicationException
	 *             in case the application is unable to retrieve the properties of the given publication
	 * @throws XQueryException
	 *             in case there is a problem while executing an xQuery
	 * @throws PDOMException
	 *             in case there is a pdom problem.
	 * @throws CanceledActionException
	 *             when the action is canceled.
	 * @throws DocumentException
	 *             if an error occurs during parsing of documents.
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 */
	private void generateDecorators(final PublicationImpl publication,
			final ProcessActionListener processActionListener, final RootPathPropertiesUtil rootPathPropertiesUtil,
			final Session session, final DataSettings dataSettings, final Collection<Container> rs,
			final Map<Container, List<String>> dataByContainer) throws SettingsException, PublicationException,
			DocumentException, CanceledActionException, XQueryException, PDOMException, ParserConfigurationException,
			SAXException, IOException {

		ICSProcessActionListenerProxyManager processActionListenerProxyManager = null;
		ICSProgressActionListener subProgressListener = null;

		if (processActionListener != null) {
			subProgressListener = new ICSProgressActionListener(processActionListener, 25, 30);
			processActionListenerProxyManager = new ICSProcessActionListenerProxyManager(subProgressListener);
		}

		final List<Callable<Object>> taskList = new ArrayList<Callable<Object>>();

		PublicationManagerLifeCycleDelegate.checkCancelled(processActionListener);

		for (final Container container : rs) {
			
			
			// Only containers that declare decorators are handled. A null document list is an
			// error raised before any task runs, while an empty list is skipped with no task and
			// no error.
			if (container.getDocumentProperties().getDecorators().size() > 0) {
				ICSProcessActionSubListener subProcessActionListener = null;

				if (processActionListener != null) {
					subProcessActionListener = processActionListenerProxyManager.newSubProcessActionListener();
				}

				// No need to load single document: it is loaded when needed
				final List<String> documentsList = dataByContainer.get(container);
				if (documentsList != null) {					
					if ( documentsList.size()>0 ) {
						taskList.add(new DecoratorGeneratorCallable(publication, container, subProcessActionListener,
								documentsList));							
					}
				} else {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_1231, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { container.getName() }));

					final Message message = new Message(MessageFactory.getInstance()
							.getErrorMessage(871, container.getName()), MessageFactory
							.getInstance().getErrorSolution(871));
					throw new DocumentException(DocumentException.Error.DECORATOR_ERROR, message,
							container.getName());
				}
			}
		}

		try {
			if (taskList.size() > 0) {
				final ExecutorService threadPool = Executors.newFixedThreadPool(this.getNbThread(publication,
						dataSettings, taskList));

				try {
					logger.info(new LogMessage(ICSLogEventConstants.LOG_1232, ICSMessageInfoRetriever.getInstance(), new Object[] { publication.getIdentifier() }));
					
					ICSSessionManager.setInheritable(true);
					CanceledActionException ee = null;
					DocumentException de = null;

					for (final Future<Object> future : threadPool.invokeAll(taskList)) {
						ExecutionException execException = null;

						try {
							future.get();
						} catch (final ExecutionException e) {
							execException = e;
						}

						if (execException != null) {
							if (execException.getCause() instanceof CanceledActionException) {
								ee = (CanceledActionException) execException.getCause();
							} else if (execException.getCause() instanceof PDOMException) {
								throw (PDOMException) execException.getCause();
							} else if (execException.getCause() instanceof DocumentException) {
								de = (DocumentException) execException.getCause();
								break;
							}
						}
					}

					if (de != null) {
						throw de;
					} else if (ee != null) {
						logger.warn(new LogMessage(ICSLogEventConstants.LOG_72,
								ICSMessageInfoRetriever.getInstance(), null));

						final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
								69), MessageFactory.getInstance().getErrorSolution(69));
						throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
					}

				} catch (final InterruptedException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(new LogMessage(ICSLogEventConstants.LOG_73,
								ICSMessageInfoRetriever.getInstance(), new Object[] { Thread.currentThread().getId() }));
					}
					Thread.currentThread().interrupt();
					final Message message = new Message(MessageFactory.getInstance().getErrorMessage(69),
							MessageFactory.getInstance().getErrorSolution(69));
					throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
				} finally {
					threadPool.shutdown();
					ICSSessionManager.setInheritable(false);
				}

				// Commit the repository
				publication.getPdomRepository().commit();
				
				logger.info(new LogMessage(ICSLogEventConstants.LOG_1233, ICSMessageInfoRetriever.getInstance(), new Object[] { publication.getIdentifier() }));
			} 
		} finally {
			// The listener always commit finish to avoid to stay stuck
			if (subProgressListener != null) {
				subProgressListener.progressStatusChanged(100);
			}
		}
	}

	/**
	 * Execute all the cached query associated to publication to 
	 * generate and store their results.
	 * @param publication Parent publication
	 * @param session current session running this operation
	 * @param processActionListener allow to handle process action
	 * @param dataSettings the settings used for exports
	 * @throws SettingsException
	 * 			setting exception
	 * @throws CanceledActionException
	 *    if the action was canceled
	 * @throws SystemException
	 * 			if the cached queries cannot be cleared. 
	 */
	private void generateQueriesCache(final PublicationImpl publication, final Session session, final ProcessActionListener processActionListener, final DataSettings dataSettings)
			throws SettingsException, CanceledActionException, SystemException {
		
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_998,
				ICSMessageInfoRetriever.getInstance(), null
			));
		}
		
		ICSProgressActionListener progressListener = null;
		ICSActionCancelledChecker cancelChecker = null;
		
		if (processActionListener != null) {
			// The cancel checker has an empty progress range. It only lets query evaluation detect
			// cancellation without moving the progress bar.
			progressListener = new ICSProgressActionListener(processActionListener, 60, 100);
			cancelChecker = new ICSActionCancelledChecker(processActionListener, 0, 0);
		}
		
		final PublicationIdentifier publicationIdentifier = publication.getIdentifier();
		// The previous cache is cleared before any query runs. A failure to clear aborts with a
		// SystemException instead of mixing old and new results.
		removeCachedQueries(publicationIdentifier);
		
		try {
			XQueriesReferentialSettings referentialSettings = dataSettings.getXQueriesReferentialSettings();
			final List<XQueryReferential> cachedQueryDefinitionList = new ArrayList<XQueryReferential>();
			
			if (referentialSettings.getXQueries() != null) {
				for (final XQueryReferential queryReferential : referentialSettings.getXQueries().values()) {
					if (queryReferential.isCached()) {
						cachedQueryDefinitionList.add(queryReferential);
					}
				}
			}
			
			PublicationManagerLifeCycleDelegate.checkCancelled(processActionListener);
			
			final int totalQueryCount = cachedQueryDefinitionList.size();
			int processedQueryCount = 0;
			
			// Handle queries
			try {
				// An IO or publication failure from the handler ends caching of the remaining
				// queries. The failure is only logged, because cached results are not needed to
				// use the publication.
				final CachedQueryHandler cachedQueryHandler = CachedQueryHandlerFactory.getInstance().
					getCachedQueryHandler(publicationIdentifier);
				
				for (final XQueryReferential cachedQueryDefinition : cachedQueryDefinitionList) {
					// Execute this cached query definition
					PublicationManagerLifeCycleDelegate.checkCancelled(progressListener);
					final CachedQueryResults cachedQueryResults = PublicationService.executeCachedQuery(
						cachedQueryDefinition, publicationIdentifier, cancelChecker
					);
					
					// Add the query results in cache of these publication results
					if (cachedQueryResults != null) {
						cachedQueryHandler.addQueries(Collections.singletonList(cachedQueryResults));
					}
					
					processedQueryCount++;
					if (progressListener != null) {
						// totalQueryCount is at least 1 whenever this line runs, since the loop
						// iterates over the same list. Multiplying before dividing keeps integer
						// precision: with 3 queries the listener receives 33, 66, then 100.
						progressListener.progressStatusChanged(processedQueryCount * 100 / totalQueryCount);
					}
				}
			} catch (IOException e) {
				// Just trace this exception in warning mode because cache only queries results and that does not block publication use
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1000,
					ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier}
				), e);
			} catch (PublicationException e) {
				// Just trace this exception in warning mode because cache only queries results and that does not block publication use
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1000,
					ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier}
				), e);
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_999,
					ICSMessageInfoRetriever.getInstance(), null
				));
			}
			
			// Commit action
			if (progressListener != null) {
				progressListener.progressStatusChanged(100);
			}
			
		} catch (SettingsException e) {
			// Missing XQueries referential settings mean no queries are defined. That is logged at
			// debug level and still completes progress; any other settings error is rethrown.
			if (SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_NOT_FOUND.equals(e.getErrorCode())) {
				// Ok: no XQueries is defined. Adapt trace level
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1001,
						ICSMessageInfoRetriever.getInstance(), new Object[] {publicationIdentifier}
					));
					
					if (logger.isTraceEnabled()) {
						logger.trace(new LogMessage(ICSLogEventConstants.LOG_1002,
							ICSMessageInfoRetriever.getInstance(), null
						), e);
					}
				}
				
				// Commit action
				if (progressListener != null) {
					progressListener.progressStatusChanged(100);
				}
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Gets the number of thread to use to execute the given callable list.
	 * @param publication Parent publication of this thread.
	 * @param dataSettings Reference to used data settings.
	 * @param callables Callables to execute in those threads.
	 * @return This number as integer (always a single thread).
	 */
	private int getNbThread(final PublicationImpl publication, final DataSettings dataSettings, final List<Callable<Object>> callables) {
		// Always 1, whatever the arguments, so every pool created with this value runs its tasks
		// one after another.
		final int result = 1;

		return result;
	}
	
	/**
	 * Gets the list of repository documents for the given container, with already identified
	 * content.
	 * @param pi publication part implementation
	 * @param entitiesProperties the SGML entities used for SGML documents
	 * @param container the container used to match documents
	 * @param docsPropertyUtils the docs property utils
	 * @return an unsorted collection of documents
	 * @throws PublicationException
	 *             if an error occurs during documentary base parsing
	 *             (cache recreation)
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException
	 * @throws XQueryException 
	 * @throws SettingsException 
	 */
	private List<IRepositoryDocument> getRepositoryDocumentsByContainer(PublicationImpl pi, Container container,
			Map<String, String> entitiesProperties, DocsPropertyUtils docsPropertyUtils) throws PublicationException,
			XQueryException, ParserConfigurationException, SAXException,
			IOException,
			SettingsException {
		this.checkStyleSheet(pi, container);
		XMLDocumentGenerator generator = new XMLDocumentGenerator();
		SGMLDocumentGenerator sgmlDocumentGenerator = new SGMLDocumentGenerator();
		
		List<IRepositoryDocument> documents = new ArrayList<IRepositoryDocument>();
		for (DocumentReference currentDocumentReference : container.getDocsRef()) {
			// SGML references use the SGML generator with the entity map. Every other reference
			// type goes to the XML generator.
			if (DocumentReference.DocumentType.SGML.equals(currentDocumentReference.getType())) {
				documents.addAll(sgmlDocumentGenerator.getRepositoryDocumentsForContainer(pi, currentDocumentReference.getName(), container, docsPropertyUtils, entitiesProperties));
			} else {
				documents.addAll(generator.getRepositoryDocumentsForContainer(pi, currentDocumentReference.getName(), container, docsPropertyUtils));
			}
		}

		
		
		return documents;
	}
	
	/**
	 * Gets the list of repository documents and the associated container, with already identified
	 * content.
	 * @param pi publication part implementation
	 * @param entitiesProperties the SGML entities used for SGML documents
	 * @param containerList the container used to match documents
	 * @param docsPropertyUtils the docs property utils
	 * @return an unsorted map of documents
	 * @throws PublicationException
	 *             if an error occurs during documentary base parsing
	 *             (cache recreation)
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException 
	 * @throws SettingsException 
	 * @throws XQueryException 
	 */
	private Map<String, List<IRepositoryDocument>> getRepositoryDocumentsByContainers(PublicationImpl pi, Map<String, String> entitiesProperties,
			Collection<Container> containerList, DocsPropertyUtils docsPropertyUtils) throws PublicationException,
			XQueryException,
			SettingsException, ParserConfigurationException, SAXException,
			IOException {
		Map<String, List<IRepositoryDocument>> mapDocuments = new HashMap<String, List<IRepositoryDocument>>();
		for (Container container : containerList) {
			List<IRepositoryDocument> documents = getRepositoryDocumentsByContainer(pi, container, entitiesProperties, docsPropertyUtils);
			mapDocuments.put(container.getName(), documents);
		}


		return mapDocuments;
	}
	

	/**
	 * get PDOM configurations and reopen PDOMs.
	 * @param publication
	 * 			  parent publication
	 * @param updatable
	 *            <code>true</code> to open in update mode, <code>false</code> to open in read-only mode.
	 * @param retriever
	 * 			  retrieve the doc file to be opened
	 * @throws PDOMException
	 * 			  in case of unknown PDOM
	 */
	private void openPDOMs(PublicationImpl publication, boolean updatable, final IPDOMRetriever retriever) throws PDOMException, PublicationException {
		final IPDOMRepository pdomRepository = publication.getPdomRepository();

		// conf creator for this repository
		final PDOMConfigurationCreator updatePdomConf = new PDOMConfigurationCreator();
		final IRuntimeConfigurationUpdater updateConf = updatePdomConf.createUpdatePdomConfiguration(publication,
				updatable);
		// set pdom retriever 
		updateConf.setPDOMRetriever(retriever);
		// open the repository explicitly (must not be opened during creation of
		// repository in order to avoid a
		// double open)
		if (!pdomRepository.isOpen()) {
			pdomRepository.open(updateConf);
			URIResolverCache.getInstance().addResolver(
					publication.getIdentifier(), pdomRepository.getURIResolver());
		}
	}

	/**
	 * Removes the cached queries from this publication. 
	 * @param publicationIdentifier Identifier of this publication.
	 * @throws SystemException If an error occurred during the clearing of this publication cache.
	 */
	private final void removeCachedQueries(final PublicationIdentifier publicationIdentifier) throws SystemException {
		try {
			final CachedQueryHandler cachedQueryHandler = CachedQueryHandlerFactory.getInstance().
				getCachedQueryHandler(publicationIdentifier);
			cachedQueryHandler.clear();
		} catch (IOException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1003,
				ICSMessageInfoRetriever.getInstance(), null
			), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(867, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(867));
			throw new SystemException(SystemException.Error.CANNOT_DELETE_CACHED_QUERY_PERSISTENCE_FILE, message, e);
		} catch (PublicationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1003,
				ICSMessageInfoRetriever.getInstance(), null
			), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(867, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(867));
			throw new SystemException(SystemException.Error.CANNOT_DELETE_CACHED_QUERY_PERSISTENCE_FILE, message, e);
		} finally {
			// The handler is closed for this publication even on failure. Later code fetches it
			// again from the factory.
			CachedQueryHandlerFactory.getInstance().close(publicationIdentifier);
		}
	}
	
	/**
	 * Removes the cached queries from this publication, only logging the errors. 
	 * @param publicationIdentifier Identifier of this publication.
	 */
	private final void removeCachedQueriesFailSafe(final PublicationIdentifier publicationIdentifier) {
		try {
			final CachedQueryHandler cachedQueryHandler = CachedQueryHandlerFactory.getInstance().
				getCachedQueryHandler(publicationIdentifier);
			cachedQueryHandler.clear();
		} catch (PublicationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1004,
					ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier}
				), e);
			}
		} catch (IOException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1004,
					ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier}
				), e);
			}
		}finally {
			CachedQueryHandlerFactory.getInstance().close(publicationIdentifier);
		}
	}

}
