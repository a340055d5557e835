package com.briviza.ics.basicservices.manager.administration.s1000dad;

import static com.briviza.ics.utils.logs.ICSLogEventConstants.*;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.SettingsCache;
import com.briviza.ics.basicservices.interfaces.data.administration.S1000DADConverter;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationS1000DADConversionException;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.basicservices.interfaces.exception.S1000DADConversionException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationOpenCloseListener;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.DataNodeUpdate;
import com.briviza.ics.binding.Modifications;
import com.briviza.ics.binding.Modifications.Modification;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.concurrent.LockManager.ICSServices;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.update.UpdateUtils;
import com.briviza.ics.update.object.adapter.ModificationMapAdapter;
import com.briviza.ics.util.file.FileUtils;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.FileResource;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 
 * Object permettant la conversion d'un répertoire contenant une publication s1000d ³aerospace defined³ vers s1000d.
 * 
 */
public class S1000DADPublicationConverter implements Callable<S1000DADConversionReport> {

	/** Instance de Logger. */
	private static final Logger LOGGER = Logger.getLogger(S1000DADPublicationConverter.class);

	/** Préfixe du répertoire temporaire de convertion de s1000d ³aerospace defined³ vers s1000d. */
	private static final String TEMP_UPDATE_DIR_PREFIX = "s1000d-ad-update";

	/** Instance des settings de toutes les publications. */
	private final SettingsCache settingsCache;

	/** Instance de la configuration. */
	private final Configuration configuration;

	/** Id de la publication convertie. */
	private final PublicationIdentifier publicationId;

	/** Instance de la publication convertie. */
	private final Publication publication;

	/** Répertoire contenant la publication. */
	private final File updateDirectory;

	/** Listener d'action sur une publication (Ouverture, fermeture, sérialisation ...). */
	private final PublicationOpenCloseListener publicationOpenCloseListener;

	/**
	 * Constructeur.
	 * 
	 * @param updateDirectory
	 *            Répertoire contenant la publication.
	 * @param publication
	 *            Instance de la publication.
	 * @param publicationOpenCloseListener
	 *            Listener d'action sur une publication (Ouverture, fermeture, sérialisation ...).
	 */
	public S1000DADPublicationConverter(final File updateDirectory, final Publication publication,
			final PublicationOpenCloseListener publicationOpenCloseListener) {
		// The updateDirectory and publication must not be null. The listener may be null, but then
		// a closed publication cannot be opened, and closePublication does nothing.
		if (updateDirectory == null) {
			throw new NullPointerException();
		} else if (publication == null) {
			throw new NullPointerException();
		} else {
			this.updateDirectory = updateDirectory;
			this.publication = publication;
			// The identifier is read once here and used for the lock-free parts of the run: the
			// session, the settings lookup and every error message.
			this.publicationId = publication.getIdentifier();
			this.publicationOpenCloseListener = publicationOpenCloseListener;
			this.settingsCache = ServiceFactoryImpl.getInstance().getSettingsCache();
			this.configuration = ServiceFactoryImpl.getInstance().getConfiguration();
		}
	}

	/** Copier le répertoire d'avant edition (au format s1000d ³aerospace defined³) dans un répertoire temporaire. */
	private static final File copyToTempDir(final File updateDirectory) throws IOException {
		// This method is static, so it reads the configuration from the ICS service factory rather
		// than the instance field. The whole directory is copied so that the converter can alter
		// the copy and leave the original untouched.
		final Configuration configuration = ICS.getServiceFactory().getConfiguration();
		File tmpDir = FileUtils.createTempDirectory(configuration, TEMP_UPDATE_DIR_PREFIX, "");
		org.apache.commons.io.FileUtils.copyDirectory(updateDirectory, tmpDir);
		return tmpDir;
	}

	/**
	 * Conversion de la publication s1000d ³aerospace defined³.
	 *
	 * @return Rapport de conversion.
	 * @throws PublicationS1000DADConversionException
	 *             Exception lors de la conversion.
	 */
	@Override
	public S1000DADConversionReport call() throws PublicationS1000DADConversionException, JAXBException, SAXException,
			ResourceException {

		// Starts empty so the finally block can call size() even when a step throws before
		// assignment; closePublication then receives false.
		List<Modification> modificationList = new ArrayList<Modification>();
		// The S1000D_AD_CONVERSION lock is requested before the publication is opened. It is
		// released in the finally block whatever the outcome, and a refusal ends up as
		// ConcurrentAccessException below.
		try {
			((PublicationImpl) publication).getLockManager().requestAccess(
					ICSServices.S1000D_AD_CONVERSION, null);

			/*
			 * Ouvrir la publication si nécessaire.
			 */
			this.openPublication();

			/*
			 * Positionnement de la publication identifier dans la session.
			 */
			ICSSessionManager.setPublicationIdentifier(this.publicationId);

			// Runs with the publication identifier set in the session; the finally block clears
			// the whole session afterwards.
			modificationList = this.askPublicationForConversion();

			/*
			 * Remonter l'erreur comme quoi le settings n'a pas été possible à récupérer et donc la conversion n'a pas
			 * été effectué
			 */
		} catch (SettingsException e) {
			// Every failure is logged with its own event and wrapped in
			// PublicationS1000DADConversionException. Settings, schema validation and converter
			// failures get codes 853, 854 and 855; publication, I/O and lock failures all share
			// 856.
			LOGGER.error(new LogMessage(LOG_1085, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId }), e);
			throw new PublicationS1000DADConversionException(publicationId, createMessage(853), e);
		} catch (JAXBValidationException e) {
			LOGGER.error(new LogMessage(LOG_1086, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId }), e);
			throw new PublicationS1000DADConversionException(publicationId, createMessage(854), e);
		} catch (S1000DADConversionException e) {
			LOGGER.error(new LogMessage(LOG_1087, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId }), e);
			throw new PublicationS1000DADConversionException(publicationId, createMessage(855), e);
		} catch (PublicationException e) {
			LOGGER.error(new LogMessage(LOG_1088, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId }), e);
			throw new PublicationS1000DADConversionException(publicationId, createMessage(856), e);
		} catch (IOException e) {
			// This log also carries the update directory path ahead of the publication id.
			LOGGER.error(new LogMessage(LOG_1089, ICSMessageInfoRetriever.getInstance(),
					new Object[] { updateDirectory.getAbsolutePath(), publicationId }), e);
			throw new PublicationS1000DADConversionException(publicationId, createMessage(856), e);
		} catch (ConcurrentAccessException e) {
			LOGGER.error(new LogMessage(LOG_1090, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId }), e);
			throw new PublicationS1000DADConversionException(publicationId, createMessage(856), e);
		} finally {
			// enlever la publication de la session
			ICSSessionManager.clearSession();

			// libéré le verrou du service de convertion s1000d aerospace
			// defined
			LockManager lockManager = ((PublicationImpl) publication).getLockManager();
			try {
				// A failed release is only logged, so the publication still reaches
				// closePublication below.
				lockManager.releaseAccess(ICSServices.S1000D_AD_CONVERSION);
			} catch (ConcurrentAccessException e) {
				LOGGER.error(new LogMessage(LOG_1091, ICSMessageInfoRetriever.getInstance(), null), e);
			}

			/*
			 * Fermer la publication si nécessaire.
			 */
			this.closePublication(modificationList.size() > 0);
		}
		// Reached only when conversion and closing both succeed. The list is empty when no
		// converter is configured or the converter returns no stream.
		return new S1000DADConversionReport(modificationList, publicationId);
	}

	private void addPublicationElement(final Modification modification) {
		// Tags each generated modification with the publication id form that UpdateUtils derives
		// from this publication.
		modification.setPublication(UpdateUtils.getPublicationIdForModification(publicationId));
	}

	/**
	 * Convertir le répertoire de publication s1000d ³aerospace defined³ en set de modifications s1000d .
	 */
	private final List<Modification> askPublicationForConversion() throws JAXBException,
			SAXException, JAXBValidationException, PublicationException, SettingsException,
			S1000DADConversionException, IOException, PublicationS1000DADConversionException,
			ResourceException {

		/*
		 * Flux de sortie du converter et flux du schéma update.xsd.
		 */
		InputStream is = null;
		// Both streams start as null so the finally block can close whichever were opened;
		// closeQuietly ignores null.
		InputStream updateXsdInputStream = null;
		File tmpDir = null;

		/*
		 * Récupération des settings de la publication.
		 */
		final DataSettings dataSettings = settingsCache.getDataSettings(publicationId);

		/*
		 * Liste des modifications récupérées depuis la conversion de la
		 * publication xS1000D ³aerospace defined³
		 */
		List<Modification> modifications = new ArrayList<Modification>();

		try {
			// A publication without a converter in its settings is not an error. It is only logged
			// at debug level, and an empty list is returned.
			S1000DADConverter s1000DConverter = dataSettings.getS1000DADConverter();
			if (s1000DConverter != null) {
				/*
				 * Le converter travaille sur une copie temporaire du
				 * répertoire, afin de conserver l'original.
				 */
				tmpDir = copyToTempDir(this.updateDirectory);
				is = s1000DConverter.convertS1000DADToUpdate(tmpDir);

				// A null stream means the converter produced no update, and no modifications are
				// returned.
				if (is != null) {
					/*
					 * Récupérer l'objet Update en sortie de converter.
					 */
					updateXsdInputStream = S1000DUpdateManagerDelegate.class
							.getResourceAsStream("/settings-ics/update/update.xsd");
					// update.xsd is always loaded, but it is enforced only when the configuration
					// activates schema validation. The base URI lets relative references inside
					// the schema resolve.
					Modifications modificationsObject = JAXBUtils
							.unmarshall(
									is,
									new StreamSource(
											updateXsdInputStream,
											ResourceUtils
													.getBaseURI("/settings-ics/update/update.xsd")),
									configuration.isSchemaValidationActivated(),
									Modifications.class);

					List<Modification> modifs = modificationsObject.getModification();

					// The first invalid modification throws and aborts the whole conversion, so no
					// partial list is returned.
					for (Modification modification : modifs) {
						checkModificationValidity(modification);
						addPublicationElement(modification);
						modifications.add(modification);
					}
				}
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new LogMessage(LOG_1092, ICSMessageInfoRetriever
							.getInstance(), new Object[] { publicationId }));
				}
			}

		} finally {
			// Closed even when unmarshalling or a validity check throws.
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(updateXsdInputStream);
			// on supprime le repertoire temporaire
			org.apache.commons.io.FileUtils.deleteQuietly(tmpDir);
		}

		return modifications;
	}

	/**
	 * check if the update returned by the converter can be applied to the PDOM
	 * 
	 * @param modification
	 * @throws PublicationS1000DADConversionException
	 * @throws SAXException
	 * @throws IOException
	 */
	private final void checkModificationValidity(Modification modification)
			throws PublicationS1000DADConversionException, SAXException, ResourceException,
			IOException {
		// Only pure node updates are accepted. A modification must carry a node update and no
		// blob, document or publication update; anything else fails with error 852.
		final String modificationId = modification.getModificationId();

		boolean modificationValid = false;
		if (modification.getNodeUpdate() != null && modification.getBlobUpdate() == null
				&& modification.getDocUpdate() == null
				&& modification.getPublicationUpdate() == null) {
			modificationValid = true;
		}

		if (!modificationValid) {
			LOGGER.error(new LogMessage(LOG_1093, ICSMessageInfoRetriever
					.getInstance(), new Object[] { publicationId, modificationId }));
			MessageFactory factory = MessageFactory.getInstance();
			final Message errorMessage = new Message(factory.getErrorMessage(852,
					publicationId.toString(), modificationId), factory.getErrorSolution(852));
			throw new PublicationS1000DADConversionException(publicationId, errorMessage);
		} else {

			// verifier les ajouts que l'on fait pour s'assurer qu'ils sont une
			// branche
			for (Object updateToApply : modification.getNodeUpdate()
					.getVariableOrAppendOrInsertBefore()) {
				// Only DataNodeUpdate entries are inspected; other entries in the list pass
				// without checks.
				if (updateToApply instanceof DataNodeUpdate) {
					DataNodeUpdate dataNodeUpdate = (DataNodeUpdate) updateToApply;
					if (dataNodeUpdate.getDatabase() != null) {
						// base de donnée donc pas une branche
						// le PDOM ne sait pas les gérer donc on retourne une
						// exception
						LOGGER.error(new LogMessage(LOG_1094, ICSMessageInfoRetriever
								.getInstance(), new Object[] { publicationId, modificationId }));
						MessageFactory factory = MessageFactory.getInstance();
						final Message errorMessage = new Message(factory.getErrorMessage(852,
								publicationId.toString(), modificationId), factory
								.getErrorSolution(852));
						throw new PublicationS1000DADConversionException(publicationId,
								errorMessage);
					}
					// The update content is resolved against the original update directory, not
					// the temporary copy given to the converter.
					FileResource fileResource = new FileResource(this.updateDirectory);
					String updateResourceStr = ModificationMapAdapter.getUpdateResource(
							updateToApply).getResourceAsString(fileResource, null, publicationId);
					Source source = new StreamSource(new StringReader(updateResourceStr));

					// verifier les sources avec awnad.xsd s'il reste la racine.
					InputStream awnadInputStream = null;
					// The awnad.xsd schema is rebuilt for each update. A SAXException from loading
					// the schema or from validation becomes error 852 with the cause kept; an
					// IOException propagates unchanged.
					try {
						awnadInputStream = S1000DUpdateManagerDelegate.class
								.getResourceAsStream("/settings-ics/update/awnad.xsd");
						SchemaFactory schemaFactory = SchemaFactory
								.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
						Schema schema = schemaFactory.newSchema(new StreamSource(
								awnadInputStream, ResourceUtils
										.getBaseURI("/settings-ics/update/awnad.xsd")));
						Validator validator = schema.newValidator();
						validator.validate(source);

					} catch (SAXException e) {
						LOGGER.error(new LogMessage(LOG_1095, ICSMessageInfoRetriever
								.getInstance(), new Object[] { publicationId, modificationId }), e);
						MessageFactory factory = MessageFactory.getInstance();
						final Message errorMessage = new Message(factory.getErrorMessage(852,
								publicationId.toString(), modificationId), factory
								.getErrorSolution(852));
						throw new PublicationS1000DADConversionException(publicationId,
								errorMessage, e);
					} finally {
						IOUtils.closeQuietly(awnadInputStream);
					}
				}
			}
		}
	}

	/**
	 * Signale au listener que la publication peut être fermée, en indiquant si des modifications ont été générées.
	 * 
	 * @param hasModifications
	 *            Indique si la conversion a généré des modifications.
	 * @throws PublicationS1000DADConversionException
	 *             Exception lors de la conversion.
	 */
	private final void closePublication(final boolean hasModifications)
			throws PublicationS1000DADConversionException {
		// Any exception from the listener, including runtime ones, is mapped to code 856. Because
		// call() invokes this from its finally block, an exception thrown here replaces one
		// already propagating.
		try {
			if (publicationOpenCloseListener != null) {
				publicationOpenCloseListener.publicationCanBeClosed(publicationId, hasModifications);
			}
		} catch (Exception e) {
			LOGGER.error(new LogMessage(LOG_1096, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId }), e);
			throw new PublicationS1000DADConversionException(publicationId, createMessage(856), e);
		}
	}

	/**
	 * Construction d'un message d'erreur en fonction de son code et des paramètres.
	 * 
	 * @param errorCode
	 *            Code d'erreur décrivant l'erreur.
	 * @return Message d'erreur.
	 */
	private final Message createMessage(final int errorCode) {
		// The publication id is the only parameter inserted into the message text; the solution
		// text depends on the code alone.
		MessageFactory factory = MessageFactory.getInstance();
		return new Message(factory.getErrorMessage(errorCode, publicationId.toString()), factory
				.getErrorSolution(errorCode));

	}

	/**
	 * Si la publication n'est pas ouverte, ouverture de la publication.
	 * <p>
	 * A noter que si la publication est déjà ouverte rien n'est fait.
	 * 
	 * @throws PublicationS1000DADConversionException
	 *             Erreur lors de l'ouverture de la publication.
	 */
	private final void openPublication() throws PublicationS1000DADConversionException {

		// vérifier si la publication n'est pas déjà ouverte
		if (!publication.isOpen()) {
			// The listener is required only when the publication is closed; an already-open
			// publication proceeds without it.
			if (publicationOpenCloseListener == null) {
				LOGGER.error(new LogMessage(LOG_1097, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationId }));
				throw new PublicationS1000DADConversionException(publicationId, createMessage(856));
			}
			// On demande à ouvrir la publication
			try {
				publicationOpenCloseListener.openPublication(publicationId);
			} catch (final Exception e) {
				LOGGER.error(new LogMessage(LOG_1098, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationId }), e);
				throw new PublicationS1000DADConversionException(publicationId, createMessage(856),
						e);
			}
		}
	}

}
