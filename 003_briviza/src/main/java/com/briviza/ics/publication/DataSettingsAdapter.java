/*
 * Reads the publication data settings XML and turns it into runtime objects. The XML comes from a
 * settings jar when one is detected in the publication settings directory, or else from a plain
 * file, and is unmarshalled with JAXB against a bundled schema. The public entry, retrieve, runs
 * the steps in a fixed order: read the settings, then the print-size flag, indexation, revision
 * marking, the optional pluggable class descriptors, containers and finally consultation contexts.
 * Containers must be built before contexts, because each context looks up its container references
 * by name in the container map. Containers also take the additional-data sets that come from the
 * indexation step. Results live in instance fields that the getters return. On a fresh instance, a
 * field whose settings section is absent stays null, except the ancestors-condition list, which is
 * a list (possibly empty) once retrieve returns normally.
 */
package com.briviza.ics.publication;

import static com.briviza.ics.utils.logs.ICSLogEventConstants.*;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.data.publication.ExtendedConsultationContext;
import com.briviza.ics.basicservices.data.settings.AttributeRevisionDefinition;
import com.briviza.ics.basicservices.data.settings.NodeRevisionDefinition;
import com.briviza.ics.basicservices.data.settings.RevisionDefinition;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.DataSettings;
import com.briviza.ics.binding.DocumentType;
import com.briviza.ics.binding.RevisionMode;
import com.briviza.ics.document.AdditionalDataConfiguration;
import com.briviza.ics.document.AdditionalDataIndexConfiguration;
import com.briviza.ics.document.ClassDescriptor;
import com.briviza.ics.document.Container;
import com.briviza.ics.document.DocumentIndexationConfiguration;
import com.briviza.ics.document.DocumentProperties;
import com.briviza.ics.document.DocumentReference;
import com.briviza.ics.document.FullTextIndexationConfiguration;
import com.briviza.ics.document.StructuralIndexationConfiguration;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.util.adapter.AdapterUtils;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.ics.utils.xml.dom.DOMUtils;
import com.briviza.pdom.configuration.enums.ECompressionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A second retrieve on the same instance replaces the indexation, revision, container, context and
 * ancestors-condition results. An optional descriptor, file or flag whose section is absent keeps
 * its earlier value, because its loader assigns only when the section exists.
 */
public final class DataSettingsAdapter {


	// paramètres par defaut
	private static final int DEFAULT_MAX_NB_INDEX_THREADS = 1;
	/**
	 * Default maximum attribute length for id indexing, used when the structural indexation
	 * section is absent.
	 */
	private static final int MAX_LENGTH_ATTRIBUTE_ID = 32;
	/**
	 * Default maximum full-text word size, used when the full-text indexation section is absent.
	 */
	private static final int FULL_TEXT_MAX_WORD_SIZE = 20;

	/**
	 * Logger Log4J
	 */
	private static Logger logger = Logger.getLogger(DataSettingsAdapter.class);

	/**
	 * Configuration d'indexation
	 */
	private DocumentIndexationConfiguration documentIndexationConfiguration;

	/**
	 * RevisionsConfiguration
	 */
	private RevisionConfiguration revisionsConfiguration;

	/**
	 * ClassDescriptor du module comprenant le PDOMRetriever
	 */
	private ClassDescriptor pdomRetriever = null;

	/**
	 * File du fichier de configuration du PDOMRetriever
	 */
	private File pdomRetrieverConfigurationFile;

	/**
	 * ClassDescriptor du module comprenant le BLOBRetriever
	 */
	private ClassDescriptor blobRetriever = null;

	/**
	 * ClassDescriptor du module de traitement des conditions d'applicabilité
	 */
	private ClassDescriptor applicabilityCondition;

	/**
	 * ClassDescriptor du module de traitement des operations de l'AdManager
	 */
	private ClassDescriptor adManagerModule;

	/**
	 * ClassDescriptor du module de réancrage des pièces jointes
	 */
	private ClassDescriptor reanchoringHandler;

	/**
	 * ClassDescriptor du module d'ancrage des pièces jointes de la compagnie
	 */
	private ClassDescriptor airlineAttachmentsAnchoringHandler;


	/**
	 * ClassDescriptor du module de traitement des éléments d'applicabilité
	 */
	private ClassDescriptor applicabilityItems;

	/**
	 * ClassDescriptor du module de traitement des moteurs de recherche
	 */
	private ClassDescriptor fullTextSearchResultHelper;


	/**
	 * ClassDescriptor du module de traitement des Invariants
	 */
	private ClassDescriptor invariant;


	/**
	 * Liste des Conteneurs
	 */
	private Map<String, Container> containers;

	/**
	 * Liste des Contextes de consultation
	 */
	private Map<ConsultationContextIdentifier, ExtendedConsultationContext> consultationContexts;

	/**
	 * Activation de la limitation de taille d'impression
	 */
	private boolean isPrintSizeLimited = true;


	/**
	 * ClassDescriptor de la classe permettant le traitement des ancêtres ayant une condition d'applicabilité.
	 */
	private List<ClassDescriptor> ancestorsConditionList;

	/**
	 * Class du module de traitement de la conversion des mises à jours S1000D.
	 */
	private ClassDescriptor adS1000DUpdateConverter;

	/**
	 * Construction des dépendances de publication
	 *
	 * @param jarClassLoader
	 *            ClassLoader de validation
	 * @param settingsDirectory
	 *            File Répertoire contenant les paramètres
	 * @throws SettingsException
	 *             Exception levée lors d'une erreur sur les fichiers de paramétrage
	 */
	public void retrieve(ClassLoader jarClassLoader, File settingsDirectory) throws SettingsException {

		// Every later step reads from this bound tree. A missing file, an unreadable jar or a
		// binding or schema failure surfaces here as a SettingsException, before any field has
		// been assigned.
		DataSettings dataSettings = getDataSettings(settingsDirectory);
		// Namespaces are converted once and shared by every XQuery built for containers and
		// consultation contexts below.
		List<Namespace> listNamespace = AdapterUtils.convertBindingNamespaces(dataSettings.getNamespace());

		// Configuration
		loadPrintSizeLimitation(dataSettings);

		if (dataSettings.getConfiguration() != null && dataSettings.getConfiguration().getExtraction() != null) {
			dataSettings.getConfiguration().getExtraction().isPrintSizeLimitationActivated();
		}

		// Indexation
		documentIndexationConfiguration = loadIndexationConfiguration(dataSettings, settingsDirectory);

		// Revision
		revisionsConfiguration = loadRevisionConfiguration(dataSettings);

		// Configuration
		DataSettings.Configuration configuration = dataSettings.getConfiguration();
		
		// Applicabilité
		loadApplicabilityDefinition(configuration, jarClassLoader);

		// PDOM
		loadPDOMRetrieverDefinition(configuration, jarClassLoader, settingsDirectory);

		// BLOB Retriever
		loadBlobRetrieverDefinition(configuration, jarClassLoader);

		// Attachments
		loadAttachmentsDefinition(configuration, jarClassLoader);

		// AdManager
		loadAdManagerDefinition(configuration, jarClassLoader);

		// Word Search Manager
		loadWordSearchManager(configuration, jarClassLoader);

		// Invariant
		if (configuration.getInvariant() != null) {
			// The invariant module is optional; without an invariant element this field is not
			// assigned.
			List<String> docAttributes = getAttributesList(configuration.getInvariant());
			this.invariant = new ClassDescriptor(jarClassLoader, docAttributes, configuration.getInvariant().getClassName());
		}
		
		// Generation du contenu de la condition d'applicabilité des ancêtres.
		this.ancestorsConditionList = new ArrayList<ClassDescriptor>();
		// The list is created before the check, so callers get an empty list rather than null when
		// no custom FO content or no ancestors condition is configured. Each configured descriptor
		// is then added in document order.
		if (configuration.getCustomFoContent() != null
				&& configuration.getCustomFoContent().getAncestorsCondition() != null
				&& !configuration.getCustomFoContent().getAncestorsCondition().isEmpty()) {
			for (com.briviza.ics.binding.ClassDescriptor ancestorsConditionClassDescriptor : configuration
					.getCustomFoContent().getAncestorsCondition()) {
				List<String> docAttributes = getAttributesList(ancestorsConditionClassDescriptor);
				ancestorsConditionList.add(
						new ClassDescriptor(jarClassLoader, docAttributes, ancestorsConditionClassDescriptor.getClassName()));
			}
		}

		// Chargement de la classe permettant de convertir les mises à jours S1000D.
		loadADS1000DUpdateConverter(configuration, jarClassLoader);


		// Conteneurs
		Map<String, Set<AdditionalDataConfiguration>> additionalDataConfigurationPerContainer = null;
		// Containers receive their additional-data sets from the indexation configuration built
		// earlier, so this must run after loadIndexationConfiguration. A null map means no
		// container gets additional data.
		if (documentIndexationConfiguration.getAdditionalDataIndexConfiguration() != null) {
			additionalDataConfigurationPerContainer = documentIndexationConfiguration.getAdditionalDataIndexConfiguration()
					.getAdditionalDataConfigurationsPerContainer();
		}
		// Containers must exist before consultation contexts are built, since each context looks
		// its container references up by name in this map.
		containers = getContainers(dataSettings.getContainer(), listNamespace, jarClassLoader, additionalDataConfigurationPerContainer);

		// Contexte de consultation
		consultationContexts = getConsultationContexts(dataSettings, containers, listNamespace, jarClassLoader);
	}


	/**
	 * Builds an attribute-mode revision definition. The type must have a name, must not name a
	 * start or end node, and must give both an attribute name and an attribute value on the start
	 * tag. The checks run in that order, and the first failure logs a warning and returns null, so
	 * a misconfigured type is skipped rather than failing the whole load. Only a failure while
	 * serialising the start or end tag content throws.
	 */
	private RevisionDefinition createRevisionDefinitionWithAttribute(final DataSettings.Configuration.RevisionMarking.Type dataSettingsRevision) throws SettingsException {

		// Verifier que la definition de Rev a un nom
		if (StringUtils.isEmpty(dataSettingsRevision.getName())) {
			logger.warn(new LogMessage(LOG_1161, ICSMessageInfoRetriever.getInstance(), null));
			return null;
		}

		// Verifier qu'un nom de node particulier n'a pas ete specifie
		if (!StringUtils.isEmpty(dataSettingsRevision.getStartTag().getNodeName())) {
			logger.warn(new LogMessage(LOG_1162, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName()}));
			return null;
		}

		// Verifier qu'un nom de node particulier n'a pas ete specifie
		if (!StringUtils.isEmpty(dataSettingsRevision.getEndTag().getNodeName())) {
			logger.warn(new LogMessage(LOG_1163, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName()}));
			return null;
		}

		// Verifier qu'un nom d attribut a ete specifie
		if (StringUtils.isEmpty(dataSettingsRevision.getStartTag().getAttributeName())) {
			logger.warn(new LogMessage(LOG_1164, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName()}));
			return null;
		}

		// Verifier qu'une valeur d attribut a ete specifie
		if (StringUtils.isEmpty(dataSettingsRevision.getStartTag().getAttributeValue())) {
			logger.warn(new LogMessage(LOG_1165, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName()}));
			return null;
		}

		// Lire les reponses
		final String startResponse = getFoContentFromElement(dataSettingsRevision.getStartTag().getAny());
		// The start and end tag payloads are serialised back to markup strings; the end tag's
		// attribute fields are not consulted in this mode.
		final String endResponse = getFoContentFromElement(dataSettingsRevision.getEndTag().getAny());

		// Creer l'objet
		final RevisionDefinition revisionDefinition = new AttributeRevisionDefinition(
				dataSettingsRevision.getName(),
				dataSettingsRevision.getStartTag().getAttributeName(),
				dataSettingsRevision.getStartTag().getAttributeValue(),
				startResponse,
				endResponse);

		return revisionDefinition;
	}


	/**
	 * Node-mode counterpart of the attribute builder, with the opposite constraints: start and end
	 * node names are required, and the start tag's attribute name and value must be absent. As in
	 * the attribute builder, each failed check logs its own warning and returns null, so the
	 * caller drops that type.
	 */
	private final NodeRevisionDefinition createRevisionDefinitionWithNode(final DataSettings.Configuration.RevisionMarking.Type dataSettingsRevision) throws SettingsException {

		// Verifier que la definition de Rev a un nom
		if (StringUtils.isEmpty(dataSettingsRevision.getName())) {
			logger.warn(new LogMessage(LOG_1161, ICSMessageInfoRetriever.getInstance(), null));
			return null;
		}

		// Verifier qu'un nom de node a ete specifie
		if (StringUtils.isEmpty(dataSettingsRevision.getStartTag().getNodeName())) {
			logger.warn(new LogMessage(LOG_1166, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName()}));
			return null;
		}

		// Verifier qu'un nom de node a ete specifie
		if (StringUtils.isEmpty(dataSettingsRevision.getEndTag().getNodeName())) {
			logger.warn(new LogMessage(LOG_1167, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName()}));
			return null;
		}

		// Verifier qu'un nom d attribut n'a pas ete specifie
		if (!StringUtils.isEmpty(dataSettingsRevision.getStartTag().getAttributeName())) {
			logger.warn(new LogMessage(LOG_1168, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName()}));
			return null;
		}

		// Verifier qu'une valeur d attribut n'a pas ete specifie
		if (!StringUtils.isEmpty(dataSettingsRevision.getStartTag().getAttributeValue())) {
			logger.warn(new LogMessage(LOG_1169, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName()}));
			return null;
		}

		// Lire les reponses
		final String startResponse = getFoContentFromElement(dataSettingsRevision.getStartTag().getAny());
		final String endResponse = getFoContentFromElement(dataSettingsRevision.getEndTag().getAny());

		// Creer l'objet
		final NodeRevisionDefinition revisionDefinition = new NodeRevisionDefinition(
				dataSettingsRevision.getName(),
				dataSettingsRevision.getStartTag().getNodeName(),
				dataSettingsRevision.getEndTag().getNodeName(),
				startResponse.toString(),
				endResponse.toString());

		return revisionDefinition;
	}


	/**
	 * Builds one consultation context per configured entry, resolving its container references by
	 * name against the containers already built by getContainers. A context is kept only when
	 * every referenced name resolves. Otherwise each missing name is warned about, then the
	 * context itself is warned about and left out. For example, references to A and B with only A
	 * defined give two warnings and no entry for that context.
	 */
	private Map<ConsultationContextIdentifier, ExtendedConsultationContext> getConsultationContexts(final DataSettings dataSettings,
			Map<String, Container> conteners, List<Namespace> listNamespace, ClassLoader jarClassLoader) {

		List<DataSettings.ConsultContext> listConsultContext = dataSettings.getConsultContext();

		Map<ConsultationContextIdentifier, ExtendedConsultationContext> dataSettingsConsultationContext = new HashMap<ConsultationContextIdentifier, ExtendedConsultationContext>();

		// Contexts are processed in document order.
		for (DataSettings.ConsultContext consultContext : listConsultContext) {
			// Définition du boolean pour savoir si un conteneur référencé est manquant
			boolean containerNotFound = false;
			// Récupération des conteneurs référencés
			List<Object> listContainersRefs= consultContext.getContainerRefs();
			List<Container> containers = new ArrayList<Container> ();
			for (Object containerRef : listContainersRefs) {
				// Only the name of the bound container reference is read; the Container actually
				// attached is the one built earlier under that name.
				String containerName = ((DataSettings.Container) containerRef).getName();
				// Vérification de l'existence du conteneur
				if (conteners.get(containerName)!=null) {
					containers.add(conteners.get(containerName));
				} else {
					logger.warn(new LogMessage(LOG_584, ICSMessageInfoRetriever.getInstance(), new Object[]{containerName, consultContext.getName()}));
					// The loop keeps going after a miss, so every unresolved name is logged, not
					// just the first.
					containerNotFound = true;
				}
			}
			if (!containerNotFound) {
				// Creation de l'identifiant du consultContext
				ConsultationContextIdentifier consultContextId = new ConsultationContextIdentifier(consultContext.getName());

				// Création du consultContext final
				ExtendedConsultationContext consultationContext = new ExtendedConsultationContext(
						consultContextId,
						new SharedExtendedXQuery(
								consultContext.getTitle(),
								jarClassLoader,
								listNamespace), containers, jarClassLoader);

				// The map key is the context's own identifier, built from the configured context
				// name.
				dataSettingsConsultationContext.put(consultationContext.getIdentifier(),consultationContext);
			} else {
				logger.warn(new LogMessage(LOG_585, ICSMessageInfoRetriever.getInstance(), new Object[]{consultContext.getName()}));
			}
		}

		return dataSettingsConsultationContext;
	}

	/**
	 * Retourne la liste des conteneurs contenus dans le fichier
	 *
	 * @param dataSettings
	 *            Les paramètres de conteneur
	 * @param namespaces
	 *            les namespaces
	 * @param jarClassLoader
	 *            ClassLoader pour le chargement des classes d'évaluation
	 * @param additionalDataConfigurationPerContainer
	 *            configuration des données additionnelles par conteneur
	 * @return Map<String, Container> la liste des conteneurs par nom
	 * @throws SettingsException
	 *             Exception levée lors d'une erreur sur les fichiers de paramétrage
	 */
	private Map<String, Container> getContainers(List<DataSettings.Container> dataSettings, List<Namespace> namespaces,
			ClassLoader jarClassLoader, Map<String, Set<AdditionalDataConfiguration>> additionalDataConfigurationPerContainer)
					throws SettingsException {

		// Converts each container element into a Container keyed by its name, so a later element
		// with the same name replaces an earlier one in the map. Document references, name, title,
		// decorators, visibility and the container's additional-data set are gathered first and
		// then bundled into DocumentProperties.
		Map<String, Container> containersList = new HashMap<String, Container>();
		Container container = null;

		for (DataSettings.Container containerConfig : dataSettings) {

			String name = containerConfig.getName();

			// The partial-data flag is what marks the container as a super container.
			boolean isSuperContainer = containerConfig.isPartialData();

			List<DocumentReference> documentsRef = new ArrayList<DocumentReference>();

			// Récupération des DocsRef du container
			for (DataSettings.Container.DocsRef docsRef : containerConfig.getDocsRef()) {

				// Only an explicit SGML type yields SGML; a missing type or any other value falls
				// back to XML.
				DocumentReference.DocumentType docType;
				if (docsRef.getType() != null &&
						docsRef.getType().compareTo(DocumentType.SGML) == 0) {
					docType = DocumentReference.DocumentType.SGML;
				} else {
					docType = DocumentReference.DocumentType.XML;
				}
				DocumentReference docRef = new DocumentReference(docsRef.getName(), docType);
				documentsRef.add(docRef);
			}

			SharedExtendedXQuery dynamicName = null;
			String staticName = null;
			// Récupération des DocsProperties du container
			DataSettings.Container.DocsProperties docsProperties = containerConfig.getDocsProperties();
			// Récupération des données liées à la propriété name
			if (docsProperties.getName().getDynamic() != null) {
				// A dynamic name takes precedence: when a dynamic expression is present the static
				// value is never read. Only one of dynamicName and staticName ends up set.
				dynamicName = new SharedExtendedXQuery(docsProperties.getName().getDynamic(), jarClassLoader, namespaces, false);
			} else {
				// The static name is trimmed, so surrounding whitespace in the settings does not
				// reach the document name.
				staticName = docsProperties.getName().getStatic().trim();
			}

			// Récupération des données liées à la propriété title (optionnelle)
			SharedExtendedXQuery title = new SharedExtendedXQuery(docsProperties.getTitle(), jarClassLoader, namespaces);

			// Récupération des données liées à la propriété defaultStyleSheet (optionnelle)
			String defaultStyleSheet = docsProperties.getDefaultStylesheet();

			// Récupération des données liées à la propriété decorator
			List<Decorator> decorators = getDecorator(docsProperties.getDecorator());

			boolean isVisible = docsProperties.isVisibility();

			Set<AdditionalDataConfiguration> additionalDataConfigurations = null;
			// A container with no entry in the additional-data map gets a null set rather than an
			// empty one.
			if (additionalDataConfigurationPerContainer != null && additionalDataConfigurationPerContainer.containsKey(name)) {
				additionalDataConfigurations = additionalDataConfigurationPerContainer.get(name);
			}

			DocumentProperties documentProperties = new DocumentProperties(decorators, staticName, dynamicName, title,
					defaultStyleSheet, isVisible, additionalDataConfigurations);
			// Création du conteneur
			container = new Container(name, documentsRef, documentProperties, isSuperContainer);

			containersList.put(name, container);
		}

		return containersList;
	}

	/**
	 * Retourne la configuration de DataSettings.
	 *
	 * @param settingsDirectory
	 *            File Répertoire contenant les paramètres
	 * @return DataSettings
	 * @throws SettingsException
	 *             Exception levée si erreur lors de la lecture des paramètres
	 */
	private DataSettings getDataSettings(final File settingsDirectory) throws SettingsException {

		// Opens the settings jar when one is detected, reads data-settings.xml from the jar or the
		// directory, and unmarshals it into DataSettings. The bundled XSD is applied according to
		// the schema-validation flag of the service configuration. Each failure kind is logged and
		// rethrown as a SettingsException with its own message, and the finally block closes both
		// streams and the jar on every exit from the reading step.
		DataSettings dataSettings = null;
		InputStream dataSettingsStream = null;
		InputStream dataSettingsShema = null;
		// The publication settings directory is derived from the given directory, and both the jar
		// and the plain file are looked for there.
		String dataSettingsNames = SettingsResourcesProvider.getSettingsDirectoryForPublication(settingsDirectory.getAbsolutePath());
		String jarPath = null;
		JarFile jarFile = null;
		try {
			// When no jar is detected, jarPath and jarFile both stay null. The null jarFile makes
			// getDataSettingStream read the plain file instead.
			if (SettingsRules.existsDataSettingsJar(new File(dataSettingsNames))) {
				jarPath = SettingsResourcesProvider.getDataSettingsJar(dataSettingsNames.toString());
				jarFile = new JarFile(jarPath);
			}
		} catch (IOException e) {
			logger.error(new LogMessage(LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[]{jarPath}), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(459, jarPath),
					MessageFactory.getInstance().getErrorSolution(459));
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, new File(jarPath));
		}

		try {

			// recuperation du flux de settings
			dataSettingsStream = getDataSettingStream(dataSettingsNames, jarPath, jarFile);

			// Validation du fichier par rapport au schéma
			Configuration configuration = ServiceFactoryImpl.getInstance().getConfiguration();
			// The schema is read from the classpath. The base URI given to the StreamSource lets
			// relative references inside the XSD resolve against the same resource location.
			dataSettingsShema = DataSettingsAdapter.class.getResourceAsStream("/settings-ics/publication/data-settings.xsd");
			StreamSource xsdInputSource = new StreamSource(dataSettingsShema, ResourceUtils.getBaseURI("/settings-ics/publication/data-settings.xsd"));
			// The configuration flag decides whether the XSD is applied during unmarshalling.
			dataSettings = JAXBUtils.unmarshall(dataSettingsStream, xsdInputSource, configuration.isSchemaValidationActivated(), DataSettings.class);

		} catch (JAXBException e) {
			// JAXB binding errors, SAX errors and validation errors each map to a distinct message
			// but to the same DATA_SETTINGS_READ_ERROR kind.
			logger.error(new LogMessage(LOG_581,
					ICSMessageInfoRetriever.getInstance(), new Object[]{"data-settings.xml"}), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(782, "data-settings.xml"),
					MessageFactory.getInstance().getErrorSolution(782, "data-settings.xml"));

			throw new SettingsException(SettingsException.Error.DATA_SETTINGS_READ_ERROR,
					message, e, new File("data-settings.xml"));
		} catch (SAXException e) {
			logger.error(new LogMessage(LOG_582,
					ICSMessageInfoRetriever.getInstance(), new Object[]{"data-settings.xml"}), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(783, "data-settings.xml"),
					MessageFactory.getInstance().getErrorSolution(783));
			throw new SettingsException(SettingsException.Error.DATA_SETTINGS_READ_ERROR,
					message, e, new File("data-settings.xml"));
		} catch (JAXBValidationException e) {

			logger.error(new LogMessage(LOG_581,
					ICSMessageInfoRetriever.getInstance(), new Object[]{"data-settings.xml"}), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(784, "data-settings.xml"),
					MessageFactory.getInstance().getErrorSolution(784, "data-settings.xml"));
			throw new SettingsException(SettingsException.Error.DATA_SETTINGS_READ_ERROR,
					message, e, new File("data-settings.xml"));

		} finally {
			// closeQuietly accepts null and swallows IO errors, so closing works whether or not
			// each stream was opened.
			IOUtils.closeQuietly(dataSettingsShema);

			IOUtils.closeQuietly(dataSettingsStream);
			// The jar is closed only after unmarshalling, because the settings stream comes from
			// it and must stay readable until then. A close failure is logged rather than thrown,
			// so it cannot replace the result or an earlier exception.
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
					logger.error(new LogMessage(LOG_75, ICSMessageInfoRetriever.getInstance(), null), e);
				}
			}
		}

		return dataSettings;
	}

	/**
	 * Ouverture du flux de settings.
	 *
	 * @param dataSettingsNames String
	 * @param jarPath           String
	 * @param jarFile           JarFile
	 * @return InputStream Flux de DataSettings
	 * @throws SettingsException Exception levée si erreur lors du chargement des paramètres
	 */
	private InputStream getDataSettingStream(final String dataSettingsNames, final String jarPath, JarFile jarFile) throws SettingsException {

		// Returns an open stream on data-settings.xml that the caller must close. With a jar, the
		// entry is read through the potentially-encrypted jar reader, and a missing entry is an
		// error. Without a jar, the file in the settings directory is first checked to exist and
		// then opened the same way.
		InputStream dataSettingsStream = null;

		if (jarFile != null) {
			try {

				dataSettingsStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jarFile, "data-settings.xml");
			} catch (IOException e) {
				logger.error(new LogMessage(LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[]{jarPath}), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(460, jarPath),
						MessageFactory.getInstance().getErrorSolution(460));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, new File(jarPath));
			}
			// A null stream means the jar has no such entry, which is reported separately from an
			// IO failure while reading the jar.
			if (dataSettingsStream == null) {
				logger.error(new LogMessage(LOG_46, ICSMessageInfoRetriever.getInstance(),
						new Object[]{"data-settings.xml", jarFile.getName()}));
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(785,
						"data-settings.xml", jarFile.getName()),
						MessageFactory.getInstance().getErrorSolution(785));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message);
			}
		} else {

			// The plain file is looked for in the publication settings directory computed by
			// getDataSettings, not directly in the directory passed to retrieve.
			File dataSettingsFile = new File(dataSettingsNames, "data-settings.xml");
			SettingsRules.checkSettingsFileExists(dataSettingsFile);
			try {

				dataSettingsStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(dataSettingsFile.getAbsolutePath());
			} catch (FileNotFoundException e) {
				logger.error(new LogMessage(LOG_586, ICSMessageInfoRetriever.getInstance(),
						new Object[]{dataSettingsFile.getAbsolutePath()}), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(461, dataSettingsFile.getAbsolutePath()),
						MessageFactory.getInstance().getErrorSolution(461, dataSettingsFile.getAbsolutePath()));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, dataSettingsFile);
			}
		}

		return dataSettingsStream;
	}

	/**
	 * Retourne la liste d'objets de la forme List<Decorator> contenant les éléments du paramètre liste
	 *
	 * @param liste
	 *            La liste de paramètre de types List<Decorator>
	 * @return List<Decorator> la liste d'objets résultat de types List<Decorator>
	 */
	private List<Decorator> getDecorator(List<DataSettings.Container.DocsProperties.Decorator> liste) {
		// Converts each decorator element into a Decorator in document order, trimming its node
		// name and each attribute name and value. The optional condition is carried as its raw
		// value, or null when absent. Attribute values are wrapped in XQuery objects.
		List<Decorator> listeFinale = new ArrayList<Decorator>();
		for (DataSettings.Container.DocsProperties.Decorator decorateur : liste) {

			// Récupération de la valeur du sous-élément condition
			String condition = null;
			if (decorateur.getCondition() != null) {
				condition = decorateur.getCondition().getValue();
			}
			// Création d'un décorateur de la classe finale
			Decorator decorator = new Decorator(decorateur.getNodeName().trim(), decorateur.getNamespaceUri(), condition);

			// Ajout des attributs du décorateur au décorateur
			for (DataSettings.Container.DocsProperties.Decorator.Attribute attribut : decorateur.getAttribute()) {
				decorator.addAttribute(attribut.getName().trim(), new XQuery(attribut.getValue().trim()));
			}
			// Ajout de l'objet au résultat
			listeFinale.add(decorator);
		}
		return listeFinale;
	}

	/**
	 * Initialisation du ClassDescriptor relatif à l'AdManager.
	 *
	 * @param configuration        bindings sur la configuration
	 * @param privilegedClassLoader ClassLoader
	 */
	private void loadAdManagerDefinition(DataSettings.Configuration configuration, ClassLoader privilegedClassLoader) {
		if (configuration.getAdManager() != null) {

			// The descriptor gets the configured attribute values in order, the class name and the
			// class loader passed from retrieve; this pattern is shared by every module loader
			// below.
			List<String> docAttributes = getAttributesList(configuration.getAdManager());
			adManagerModule = new ClassDescriptor(privilegedClassLoader, docAttributes,
					configuration.getAdManager().getClassName());
		}
	}

	/**
	 * Chargement de la classe permettant de convertir les mises à jours S1000D.
	 *
	 * @param configuration        bindings sur la configuration
	 * @param privilegedClassLoader ClassLoader
	 */
	private final void loadADS1000DUpdateConverter(DataSettings.Configuration configuration
			, ClassLoader privilegedClassLoader) {
		// As with the other loaders, only a present converter element produces a descriptor.
		com.briviza.ics.binding.ClassDescriptor s1000DAdConverter = configuration.getS1000DAdConverter();
		if (s1000DAdConverter != null) {
			List<String> docAttributes = getAttributesList(s1000DAdConverter);
			adS1000DUpdateConverter = new ClassDescriptor(privilegedClassLoader, docAttributes,
					s1000DAdConverter.getClassName());
		}
	}

	/**
	 * Initialisation du ClassDescriptor relatif à l'applicabilité.
	 *
	 * @param configuration        bindings sur la configuration
	 * @param privilegedClassLoader ClassLoader
	 */
	private void loadApplicabilityDefinition(DataSettings.Configuration configuration, ClassLoader privilegedClassLoader) {

		// The condition and items descriptors are built together, both from the same applicability
		// element.
		if (configuration.getApplicability() != null) {

			List<String> docAttributes = getAttributesList(configuration.getApplicability().getApplicabilityCondition());
			applicabilityCondition = new ClassDescriptor(privilegedClassLoader, docAttributes,
					configuration.getApplicability().getApplicabilityCondition().getClassName());

			docAttributes = getAttributesList(configuration.getApplicability().getApplicabilityItems());
			applicabilityItems = new ClassDescriptor(privilegedClassLoader, docAttributes,
					configuration.getApplicability().getApplicabilityItems().getClassName());
		}
	}

	/**
	 * Loads the two optional attachment handlers. The reanchoring handler is independent of the
	 * other. For the airline field, the attachments handler takes precedence, and the comments
	 * handler is used only when the attachments one is absent, so at most one of the two ends up
	 * in that field.
	 */
	private void loadAttachmentsDefinition(DataSettings.Configuration configuration, ClassLoader privilegedClassLoader) {

		if (configuration.getAttachments() != null) {

			if (configuration.getAttachments().getReanchoringHandler() != null) {
				List<String> docAttributes = getAttributesList(configuration.getAttachments().getReanchoringHandler());
				reanchoringHandler = new ClassDescriptor(privilegedClassLoader, docAttributes,
						configuration.getAttachments().getReanchoringHandler().getClassName());
			}


			if (configuration.getAttachments().getAirlineAttachmentsAnchoringHandler() != null) {
				List<String> docAttributes = getAttributesList(configuration.getAttachments().getAirlineAttachmentsAnchoringHandler());
				airlineAttachmentsAnchoringHandler = new ClassDescriptor(privilegedClassLoader, docAttributes,
						configuration.getAttachments().getAirlineAttachmentsAnchoringHandler().getClassName());
			} else if (configuration.getAttachments().getAirlineCommentsAnchoringHandler() != null) {
				List<String> docAttributes = getAttributesList(configuration.getAttachments().getAirlineCommentsAnchoringHandler());
				airlineAttachmentsAnchoringHandler = new ClassDescriptor(privilegedClassLoader, docAttributes,
						configuration.getAttachments().getAirlineCommentsAnchoringHandler().getClassName());
			}

		}
	}

	/**
	 * Chargement de la définition du BLOBRetriever
	 *
	 * @param configuration        bindings sur la configuration
	 * @param privilegedClassLoader ClassLoader
	 * @throws SettingsException
	 *         lors de l'extraction
	 */
	private void loadBlobRetrieverDefinition(DataSettings.Configuration configuration, ClassLoader privilegedClassLoader) throws SettingsException {

		// The BLOB retriever descriptor is created only when a BLOB external storage section
		// exists.
		if (configuration.getBlobExternalStorage() != null) {

			List<String> docAttributes = getAttributesList(configuration.getBlobExternalStorage().getBlobRetriever());
			blobRetriever = new ClassDescriptor(privilegedClassLoader, docAttributes,
					configuration.getBlobExternalStorage().getBlobRetriever().getClassName());
		}
	}

	/**
	 * Chargement de la configuration d'indexation
	 *
	 * @param dataSettings
	 *            dataSettings
	 * @param settingsDir
	 *            répertoire des paramètres
	 * @return DocumentIndexationConfiguration la configuration d'indexation
	 */
	private DocumentIndexationConfiguration loadIndexationConfiguration(DataSettings dataSettings, File settingsDir) {
		// Variables utilisées pour l'instanciation de DocumentIndexationConfiguration
		ECompressionLevel compressionLevel = ECompressionLevel.BEST_SPEED;
		// Starts from defaults and overrides each value present in the indexation section. The
		// defaults are best-speed compression and one indexing thread. Full text is on, with word
		// sizes from 1 to FULL_TEXT_MAX_WORD_SIZE, case- and diacritics-insensitive and without
		// stemming. Id indexing is off, with a MAX_LENGTH_ATTRIBUTE_ID limit. A complete
		// configuration is returned even without the section, so its sub-configurations are never
		// null.
		int maxIndexingThreads = DEFAULT_MAX_NB_INDEX_THREADS;

		// Variables utilisées pour l'instanciation de FullTextIndexationConfiguration
		boolean isFullTextIndexationActivated = true;
		boolean isStemmingActivated = false;
		int fullTextMinWordSize = 1;
		int fullTextMaxWordSize = FULL_TEXT_MAX_WORD_SIZE;
		boolean isCaseSensitive = false;
		boolean hasDiacriticSensitivity = false;
		String goListLocation = null;
		String stopListLocation = null;
		String exclusionListLocation = null;
		com.briviza.ics.binding.ClassDescriptor tokenizer = null;
		String configurationFileLocation = null;

		// Variables utilisées pour l'instanciation de StructuralIndexationConfiguration
		boolean activateIdReating = false;
		String specialNodesToIgnoreLocation = null;
		String attributesToIgnoreLocation = null;
		int maxValueSizeForIdReating = MAX_LENGTH_ATTRIBUTE_ID;

		// Variables utilisées pour l'instanciation de AdditionalDataIndexConfiguration
		String configurationDescriptionLocation = null;

		DataSettings.Configuration.Indexation indexation = dataSettings.getConfiguration().getIndexation();
		if (indexation != null) {
			if (dataSettings.getConfiguration().getIndexation().getCompressionLevel() != null) {
				// The bound enum's value string must match an ECompressionLevel constant name, or
				// valueOf throws IllegalArgumentException.
				compressionLevel = ECompressionLevel.valueOf(
						dataSettings.getConfiguration().getIndexation().getCompressionLevel().value());
			}

			// The thread count replaces the default whenever the indexation section exists.
			maxIndexingThreads = dataSettings.getConfiguration().getIndexation().getIndexationThreads().intValue();

			DataSettings.Configuration.Indexation.FullText fullText = indexation.getFullText();
			if (fullText != null) {
				// Within a present full-text section, each flag and both word-size limits are
				// taken as given, replacing the defaults. The list locations stay null when their
				// elements are missing.
				isFullTextIndexationActivated = fullText.isEnabled();
				isStemmingActivated = fullText.isStemming();
				fullTextMinWordSize = fullText.getWordMinSize().intValue();
				fullTextMaxWordSize = fullText.getWordMaxSize().intValue();
				isCaseSensitive = fullText.isCaseSensitivity();
				hasDiacriticSensitivity = fullText.isDiacriticsSensitivity();
				if (fullText.getGoList() != null) {
					goListLocation = fullText.getGoList().getLocation();
				}
				if (fullText.getStopList() != null) {
					stopListLocation = fullText.getStopList().getLocation();
				}
				if (fullText.getTextExclusion() != null) {
					exclusionListLocation = fullText.getTextExclusion().getLocation();
				}
				// The tokenizer is passed on as the bound descriptor itself, not converted into a
				// ClassDescriptor as the module classes are.
				tokenizer = fullText.getTokenizer();
				if (fullText.getAttributesToIndex() != null) {
					configurationFileLocation = fullText.getAttributesToIndex().getLocation();
				}
			}

			DataSettings.Configuration.Indexation.Structural structural = indexation.getStructural();
			if (structural != null) {
				// When the structural section is present, its id flag and maximum attribute length
				// replace the defaults.
				activateIdReating = structural.isIdIndexed();
				maxValueSizeForIdReating = structural.getMaxAttributeLength().intValue();
				if (structural.getAttributeCase() != null) {
					specialNodesToIgnoreLocation = structural.getAttributeCase().getLocation();
				}
				if (structural.getExclusionList() != null) {
					attributesToIgnoreLocation = structural.getExclusionList().getLocation();
				}
			}

			DataSettings.Configuration.Indexation.AdditionalDataIndex additionalDataIndex = indexation.getAdditionalDataIndex();
			if (additionalDataIndex != null) {
				// Only the definition location is kept; it is handed, together with settingsDir,
				// to AdditionalDataIndexConfiguration.
				configurationDescriptionLocation = additionalDataIndex.getDefinition().getLocation();
			}

		}

		FullTextIndexationConfiguration fullTextIndexationConfiguration = new FullTextIndexationConfiguration(isStemmingActivated, fullTextMinWordSize,
				fullTextMaxWordSize, isCaseSensitive, hasDiacriticSensitivity, goListLocation, stopListLocation, exclusionListLocation, tokenizer,
				isFullTextIndexationActivated, configurationFileLocation);
		StructuralIndexationConfiguration structuralIndexationConfiguration = new StructuralIndexationConfiguration(activateIdReating,
				specialNodesToIgnoreLocation, attributesToIgnoreLocation, maxValueSizeForIdReating);
		// Built even without an additional-data section, with a null location; retrieve later
		// reads its per-container map for getContainers.
		AdditionalDataIndexConfiguration additionalDataIndexConfiguration = new AdditionalDataIndexConfiguration(settingsDir,
				configurationDescriptionLocation);

		DocumentIndexationConfiguration documentIndexationConfi = new DocumentIndexationConfiguration(compressionLevel, fullTextIndexationConfiguration,
				structuralIndexationConfiguration, additionalDataIndexConfiguration, maxIndexingThreads);

		return documentIndexationConfi;
	}

	/**
	 * @param dataSettingsConfiguration
	 *            configuration du dataSettings
	 * @param privilegedClassLoader
	 *            ClassLoader de chargement des Jars
	 * @param settingsDir
	 *            répertoire de paramétrage
	 * @throws SettingsException
	 *             Impossible d'éxécuter l'instanciation du PDOMRetriever à partir du data-settings.xml
	 */
	private void loadPDOMRetrieverDefinition(DataSettings.Configuration dataSettingsConfiguration, ClassLoader privilegedClassLoader, File settingsDir)
			throws SettingsException {

		// Récupération de la configuration du PDOM
		if (dataSettingsConfiguration.getExternalStorage() != null) {

			// With an external storage section, the PDOM retriever descriptor is created and its
			// optional configuration file is resolved. An absolute path is kept only if it exists
			// and is otherwise left unset without error. A relative path is resolved against
			// settingsDir and must exist, or a SettingsException is thrown. For example,
			// conf/pdom.xml with settings directory /s becomes /s/conf/pdom.xml.
			List<String> docAttributes = getAttributesList(dataSettingsConfiguration.getExternalStorage().getPdomRetriever());
			this.pdomRetriever = new ClassDescriptor(privilegedClassLoader, docAttributes,
					dataSettingsConfiguration.getExternalStorage().getPdomRetriever().getClassName());

			String fileName = dataSettingsConfiguration.getExternalStorage().getConfigurationFile();

			if (fileName != null) {
				File configurationFile = new File(fileName);

				if (configurationFile.isAbsolute() && configurationFile.exists()) {
					this.pdomRetrieverConfigurationFile = configurationFile;
				}

				// A relative name is tried only against the settings directory, never against the
				// working directory.
				if (!configurationFile.isAbsolute()) {
					File filePath = new File(settingsDir, fileName);
					if (filePath.exists()) {
						this.pdomRetrieverConfigurationFile = filePath;
					} else {
						logger.error(new LogMessage(LOG_583, ICSMessageInfoRetriever.getInstance(), new Object[]{"data-settings.xml", fileName}));
						Message message = new Message(MessageFactory.getInstance().getErrorMessage(780, "data-settings.xml", fileName),
								MessageFactory.getInstance().getErrorSolution(780, fileName));
						throw new SettingsException(SettingsException.Error.DATA_SETTINGS_READ_ERROR, message, new File("data-settings.xml"));
					}
				}
			}
		}
	}

	/**
	 * Leaves the field at its default of true unless an extraction section is present, in which
	 * case that section's flag decides.
	 */
	private void loadPrintSizeLimitation(DataSettings dataSettings) {
		DataSettings.Configuration configuration = dataSettings.getConfiguration();
		if (configuration != null) {
			DataSettings.Configuration.Extraction extraction = configuration.getExtraction();
			if (extraction != null) {
				this.isPrintSizeLimited = extraction.isPrintSizeLimitationActivated();
			}
		}
	}

	/**
	 * Builds the revision marking configuration. The revision-marking element alone turns
	 * hasRevision on, even if no type yields a definition. Each type is dispatched on its mode,
	 * with NODE as the default when no mode is set. Types rejected by the builders are dropped,
	 * and a definition equal by equals to one already collected is added only once, keeping the
	 * first.
	 */
	private RevisionConfiguration loadRevisionConfiguration(final DataSettings dataSettings) throws SettingsException {

		boolean hasRevision = false;
		boolean hasSpecificRevisionEnabled = false;
		final List<RevisionDefinition> revisions = new ArrayList<>();

		final DataSettings.Configuration.RevisionMarking dataSettingsRev = dataSettings.getConfiguration().getRevisionMarking();

		if (dataSettingsRev != null) {

			hasRevision = true;

			hasSpecificRevisionEnabled = dataSettingsRev.isSpecificRevisionEnabled();

			if (dataSettingsRev.getType() != null) {
				// Types are processed in document order, so the revisions list keeps that order.
				for (final DataSettings.Configuration.RevisionMarking.Type dataSettingsRevision : dataSettingsRev.getType()) {

					final RevisionMode mode;
					if (dataSettingsRevision.getMode() == null) {
						mode = RevisionMode.NODE;
					} else {
						mode = dataSettingsRevision.getMode();
					}

					final RevisionDefinition revision;

					switch (mode) {
						case ATTRIBUTE:
							revision = createRevisionDefinitionWithAttribute(dataSettingsRevision);
							break;

						case NODE:
							revision = createRevisionDefinitionWithNode(dataSettingsRevision);
							break;

						// Reached only for a mode other than ATTRIBUTE or NODE; the type is warned
						// about and skipped.
						default:
							logger.warn(new LogMessage(LOG_1170, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsRevision.getName(), mode.value()}));
							revision = null;
							break;
					}

					// Can be null
					if (revision != null) {
						if(!revisions.contains(revision)) {
							revisions.add(revision);
						}
					}
				}
			}
		}

		return new RevisionConfiguration(hasRevision, hasSpecificRevisionEnabled, revisions);
	}


	/**
	 * Initialisation du ClassDescriptor relatif au WordSearchManager.
	 *
	 * @param configuration        bindings sur la configuration
	 * @param privilegedClassLoader ClassLoader
	 */
	private void loadWordSearchManager(DataSettings.Configuration configuration, ClassLoader privilegedClassLoader) {
		// The word search manager element is loaded into the fullTextSearchResultHelper field,
		// which getFullTextSearchResultHelper returns.
		if (configuration.getWordsearchManager() != null) {

			List<String> docAttributes = getAttributesList(configuration.getWordsearchManager());
			fullTextSearchResultHelper = new ClassDescriptor(privilegedClassLoader, docAttributes,
					configuration.getWordsearchManager().getClassName());
		}
	}

	/**
	 * Serialises the DOM element carried by a start or end tag into a markup string for the
	 * revision builders. A transformation failure becomes a SettingsException, which aborts the
	 * whole revision load rather than skipping one type.
	 */
	private static final String getFoContentFromElement(final Element element) throws SettingsException {
		final StringWriter response = new StringWriter();

		try {
			DOMUtils.convertNodeToString(response, element, false);
		} catch (TransformerException e) {
			logger.error(new LogMessage(LOG_581, ICSMessageInfoRetriever.getInstance(), new Object[]{"data-settings.xml"}), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(781, "data-settings.xml"),
					MessageFactory.getInstance().getErrorSolution(781, "data-settings.xml"));
			throw new SettingsException(SettingsException.Error.DATA_SETTINGS_READ_ERROR, message, e, new File("data-settings.xml"));
		}

		return response.toString();
	}

	/**
	 * Collects the attribute values of a bound class descriptor in document order. A null
	 * descriptor yields an empty list instead of null, so callers can pass optional sub-elements
	 * directly.
	 */
	private static final List<String> getAttributesList(final com.briviza.ics.binding.ClassDescriptor classDescriptor) {

		List<String> docAttributes = new ArrayList<String>();
		if (classDescriptor != null) {
			for (com.briviza.ics.binding.ClassDescriptor.Attr attribute : classDescriptor.getAttr()) {
				docAttributes.add(attribute.getValue());
			}
		}
		return docAttributes;
	}

	/**
	 * Null unless an AdManager element was configured.
	 */
	public ClassDescriptor getAdManagerModule() {
		return adManagerModule;
	}


	/**
	 * Null unless an S1000D converter element was configured.
	 */
	public ClassDescriptor getAdS1000DUpdateConverter() {
		return adS1000DUpdateConverter;
	}

	/**
	 * Holds the airline attachments handler or, when that one is absent, the comments handler.
	 */
	public ClassDescriptor getAirlineAttachmentsAnchoringHandler() {
		return airlineAttachmentsAnchoringHandler;
	}

	/**
	 * Null before retrieve, then a list, possibly empty. The list itself is returned, so changes
	 * made by a caller are seen here.
	 */
	public List<ClassDescriptor> getAncestorsConditionList() {
		return ancestorsConditionList;
	}

	/**
	 * Set together with getApplicabilityItems from the same applicability element.
	 */
	public final ClassDescriptor getApplicabilityCondition() {
		return applicabilityCondition;
	}

	public ClassDescriptor getApplicabilityItems() {
		return applicabilityItems;
	}

	/**
	 * Null without a BLOB external storage section.
	 */
	public ClassDescriptor getBlobRetriever() {
		return blobRetriever;
	}

	/**
	 * Holds only the contexts whose container references all resolved.
	 */
	public Map<ConsultationContextIdentifier, ExtendedConsultationContext> getConsultationContexts() {
		return consultationContexts;
	}

	/**
	 * Keyed by container name, with the last element winning on duplicate names.
	 */
	public Map<String, Container> getContainers() {
		return containers;
	}

	/**
	 * Not null after a successful retrieve, since defaults fill in any missing indexation
	 * settings.
	 */
	public DocumentIndexationConfiguration getDocumentIndexationConfiguration() {
		return documentIndexationConfiguration;
	}

	public ClassDescriptor getFullTextSearchResultHelper() {
		return fullTextSearchResultHelper;
	}

	/**
	 * Null unless an invariant element was configured.
	 */
	public ClassDescriptor getInvariant() {
		return invariant;
	}

	public ClassDescriptor getPDOMRetriever() {
		return pdomRetriever;
	}

	/**
	 * Null when no configuration file is named or when an absolute path does not exist; otherwise
	 * an existing file.
	 */
	public File getPDOMRetrieverConfigurationFile() {
		return pdomRetrieverConfigurationFile;
	}

	/**
	 * Null without an attachments section that names a reanchoring handler.
	 */
	public ClassDescriptor getReanchoringHandler() {
		return reanchoringHandler;
	}

	/**
	 * Not null after a successful retrieve; its hasRevision flag reflects only whether the
	 * revision-marking element exists.
	 */
	public RevisionConfiguration getRevisionsConfiguration() {
		return revisionsConfiguration;
	}

	/**
	 * True by default; only an extraction section can turn it off.
	 */
	public boolean isPrintSizeLimited() {
		return isPrintSizeLimited;
	}
}
