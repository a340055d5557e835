package com.briviza.ics.nodetitle;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.SettingsCache;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.ContextEnum;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.document.Container;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Computes a node title. It tries element settings for the container, else the "_default" settings
 * file. Failing that it uses the settings' default query, then the container's document title
 * query.
 */
public class NodeTitleService {

	public static final String NODE_TITLE_DEFAULT_FILE_NAME = "_default";
	
	/** Logger d'erreurs */
	private static Logger logger = Logger.getLogger(NodeTitleService.class);
	
	/**
	 * Calcule le titre d'un noeud.
	 * 
	 * @param pubImpl
	 *            document Ics dans lequel on doit calculer le titre de noeud.
	 * @param node
	 *            noeud dont on doit calculer le titre.
	 * @param documentName
	 *            nom du XQuery à utiliser en fonction du type de document.
	 * 
	 * @return titre du noeud dans le contexte du document et context.
	 * 
	 * @throws SettingsException
	 *             impossible de charger le titre 
	 * @throws XQueryException 
	 */
	public String calculateNodeTitle(final PublicationImpl pubImpl, final Node node, final String documentName) throws SettingsException, XQueryException {
		// Without a context, the lookup uses NONE and no viewer id.
		return calculateNodeTitle(pubImpl, node, documentName, ContextEnum.NONE, null);
	}
	
	/**
	 * Calcule le titre d'un noeud.
	 * 
	 * @param pubImpl
	 *            document dans lequel on doit calculer le titre de noeud.
	 * @param node
	 *            noeud dont on doit calculer le titre.
	 * @param conteneurKey
	 *            nom du XQuery à utiliser en fonction du type de document.
	 * @param context
	 * 			  le context dans lequel doit se calculer le nom du node.
	 * @param viewerId
	 * 			  l'identifiant de la fenétre de visu ou calculer le titre
	 * @return titre du noeud dans le contexte du document et du context.
	 * 
	 * @throws SettingsException
	 *             impossible de charger le titre 
	 * @throws XQueryException 
	 */
	public String calculateNodeTitle(final PublicationImpl pubImpl, final Node node, final String conteneurKey, final ContextEnum context, final String viewerId) throws SettingsException, XQueryException {

		String titre = "";
		final SettingsCache settingsCache = ServiceFactoryImpl.getInstance().getSettingsCache();
		final PublicationIdentifier publicationIdentifier = pubImpl.getIdentifier();
		NodeTitleSettings nodeTitleSettings = null;

		// Charge tous les paramètres d'un publication à partir de son nom.
		final DataSettings dataSettings = settingsCache.getDataSettings(pubImpl);
		// Chercher s'il existe un settings node-title pour le conteneur 
		if (dataSettings.doesNodeTitleSettingsExist(conteneurKey)) {
			// Récupérer les settings correspondant à un conteneur
			nodeTitleSettings = dataSettings.getNodeTitleSettings(conteneurKey);
			if (nodeTitleSettings != null) {
				// node title settings existe
				if ((nodeTitleSettings.getDefaultQuery() != null) && StringUtils.isNotEmpty(nodeTitleSettings.getDefaultQuery().getQuery())) {
					titre = processNodeTitle(publicationIdentifier, dataSettings, conteneurKey, node, nodeTitleSettings, context, viewerId);
				}
			}
		} else if (dataSettings.doesNodeTitleSettingsExist(NODE_TITLE_DEFAULT_FILE_NAME)) {
			// S'il n'y a pas de settings propres au conteneur, reprendre le _default si elle existe
			nodeTitleSettings = dataSettings.getNodeTitleSettings(NODE_TITLE_DEFAULT_FILE_NAME);

			// For "_default", element settings are consulted whatever its default query holds.
			titre = processNodeTitle(publicationIdentifier, dataSettings, NODE_TITLE_DEFAULT_FILE_NAME, node, nodeTitleSettings, context, viewerId);
		} 
			
		// S'il n'y a pas de titre calculé, utiliser la requête par défaut ou celle du document
		if (StringUtils.isEmpty(titre)) {
			// The default query is used only when settings were loaded and that query is
			// non-empty. Otherwise the document title query of the container named conteneurKey is
			// used, even when "_default" settings were read.
			if ((nodeTitleSettings != null) && (nodeTitleSettings.getDefaultQuery() != null) && StringUtils.isNotEmpty(nodeTitleSettings.getDefaultQuery().getQuery())) {
				// Traiter la query du node title par défaut
				titre = processDefaultNodeTitle(publicationIdentifier, nodeTitleSettings, node);
			} else {
				// Chercher le nom du document à partir de la query du modéle
				titre = processDocumentTitle(pubImpl, node, conteneurKey);
			}
		}

		return titre;
	}

	/**
	 * Calcule le titre du noeud en utilisant la requête par défaut
	 * 
	 * @param publicationIdentifier
	 * @param nodeTitleSettings
	 * @param node
	 * 
	 * @return le nom du noeud à partir de la requête par défaut
	 * @throws SettingsException
	 */
	private String processDefaultNodeTitle(final PublicationIdentifier publicationIdentifier, final NodeTitleSettings nodeTitleSettings, final Node node) throws SettingsException {

		String titre = "";
		
		// Traiter la query du node title par défaut, sans variables
		try {
			// No variables are passed, so the query can use only the node and the publication. A
			// failure is logged and rethrown as a SettingsException with error 450.
			titre = (String) nodeTitleSettings.getDefaultQuery().evaluateSingle(publicationIdentifier, node, null);
		} catch (XQueryException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_575, ICSMessageInfoRetriever.getInstance(), new Object[] {
				            publicationIdentifier.getIdentifier(), nodeTitleSettings.getDefaultQuery().getQuery() }), e);
			final Message message =
				new Message(MessageFactory.getInstance().getErrorMessage(450, publicationIdentifier.getIdentifier(), nodeTitleSettings.getDefaultQuery().getQuery()),
					MessageFactory.getInstance().getErrorSolution(450));
			throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
		}

		return titre;
	}

	/**
	 * Calcule le titre du noeud en utilisant la requête du modéle du document
	 * 
	 * @param pubImpl
	 * @param node
	 * @param documentName
	 * 
	 * @return le titre du noeud à partir de la requête du document
	 * 
	 * @throws XQueryException
	 * @throws SettingsException
	 */
	private String processDocumentTitle(final PublicationImpl pubImpl, final Node node, final String documentName) throws XQueryException, SettingsException {

		String titre = "";
		
		// Recherche du titre du document par défaut.
		final SettingsCache settingsCache = ServiceFactoryImpl.getInstance().getSettingsCache();
		// Récupère les settings de la publication
		final DataSettings dataSettings = settingsCache.getDataSettings(pubImpl);
		// Récupére les informations structurelles sur le document
		final Map<String, Container> containers = dataSettings.getContainers();
		// Récupére le container lié au nom du document
		final Container container = containers.get(documentName);
		// Récupére le query qui calcule le titre du document
		final SharedExtendedXQuery documentQuery = container.getDocumentProperties().getTitleQuery();
		// Calcul le query du nœud
		titre = (String) documentQuery.evaluateSingle(pubImpl.getIdentifier(), node, null);

		// A null query result becomes "", so this path never returns null.
		if (titre == null) {
			titre = ""; 
		}

		return titre;
	}

	/**
	 * Calcul le nom du node à partir de NodeTitleSettings
	 * 
	 * @param publicationIdentifier
	 * @param dataSettings
	 * @param conteneurKey
	 * @param node
	 * @param nodeTitleSettings
	 * @param context
	 * @param viewerId
	 * 
	 * @return le nom du node
	 * @throws SettingsException 
	 */
	private String processNodeTitle(final PublicationIdentifier publicationIdentifier, final DataSettings dataSettings, final String conteneurKey, final Node node, final NodeTitleSettings nodeTitleSettings, final ContextEnum context, final String viewerId) throws SettingsException {
		
		String titre = "";
		
		// Chercher s'il exsite une surchage pour cet élément
		final NodeTitleEltSetting nodeTitleEltSetting = nodeTitleSettings.getElementSettings(context, node.getNodeName(), viewerId);

		if (nodeTitleEltSetting != null) {
			// Defaults to true, so a missing, null or empty condition query lets the value query
			// run.
			Boolean condition = Boolean.TRUE;
			// S'il y a condition ajout la valeur si la condition est
			// valide
			if (nodeTitleEltSetting.getConditionQuery() != null) {
				if (nodeTitleEltSetting.getConditionQuery().getQuery() != null) {
					if (! nodeTitleEltSetting.getConditionQuery().getQuery().equals("")) {
						// La condition doit pouvoir se calculer à partir du node et du publicationIdentifier
						// Pas de variable pour le node titre
						try {
							// The condition query must yield a boolean. A failure is rethrown with
							// error 451.
							condition = (Boolean) nodeTitleEltSetting.getConditionQuery().evaluateSingle(publicationIdentifier, node, null);
						} catch (XQueryException e) {
							logger.error(new LogMessage(ICSLogEventConstants.LOG_576, ICSMessageInfoRetriever.getInstance(), new Object[] {
								publicationIdentifier.getIdentifier(), nodeTitleEltSetting.getConditionQuery().getQuery() }), e);
							final Message message =
								new Message(MessageFactory.getInstance().getErrorMessage(451, publicationIdentifier.getIdentifier(), nodeTitleEltSetting.getConditionQuery().getQuery()),
									MessageFactory.getInstance().getErrorSolution(451));
							throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
						}
					}
				}
			} 
			if (Boolean.TRUE.equals(condition)) { 
				// La valeur du nom du noeud doit pouvoir se calculer à partir du node et du publicationIdentifier
				// pas de variable pour le node titre
				try {
					// A failure of the value query is rethrown with error 452. It is logged with
					// the same event as a condition failure.
					titre =  (String) nodeTitleEltSetting.getValueQuery().evaluateSingle(publicationIdentifier, node,  null);
				} catch (XQueryException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_576, ICSMessageInfoRetriever.getInstance(), new Object[] {
						publicationIdentifier.getIdentifier(), nodeTitleEltSetting.getValueQuery().getQuery() }), e);
					final Message message =
						new Message(MessageFactory.getInstance().getErrorMessage(452, publicationIdentifier.getIdentifier(), nodeTitleEltSetting.getValueQuery().getQuery()),
							MessageFactory.getInstance().getErrorSolution(452));
					throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
				}
			}
		}

		// Returns "" when no element setting matches or its condition is false.
		return titre;
	}
}
