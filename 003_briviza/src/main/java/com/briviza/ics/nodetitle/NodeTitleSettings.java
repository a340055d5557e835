package com.briviza.ics.nodetitle;

import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.ContextEnum;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.utils.string.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contient les settings pour le noeud, contenant les query pour contextualiser
 * le nom du noeud.
 */
public class NodeTitleSettings {

	/** Query par défaut */
	private final SharedExtendedXQuery defaultQuery;
	/** Les filtres sont mappés par leur clef, i.e le noeud à échanger. */
	private final Map<NodeTitleSelector, NodeTitleEltSetting> elementsSettings;

	/**
	 * Constructeur de l'objet pour l'administration des surchages des noms de
	 * noeud.
	 * 
	 * @param defaultFilter
	 *            Le filtre par défaut.
	 * @param pNamespaces
	 */
	public NodeTitleSettings(final String defaultFilter, final List<Namespace> pNamespaces, final ClassLoader cl) {

		// The default query and every element query share these namespaces and this class loader.
		this.defaultQuery = new SharedExtendedXQuery(defaultFilter, cl, pNamespaces);
		this.elementsSettings = new HashMap<NodeTitleSelector, NodeTitleEltSetting>();
	}

	/**
	 * Ajoute la définition de contexte pour un élément dans le dictionnaire.
	 * 
	 * @param nodeName
	 *            le selector en fonction des filtres de visibilité
	 * @param nodeFilter
	 *            le filtre de settings à utiliser si le noeud est sélectionné
	 */
	public void addSettingsForElt(final NodeTitleSelector nodeName, final NodeTitleEltSetting nodeFilter) {

		// A selector equal to an existing one replaces its setting, so the last entry added wins.
		this.elementsSettings.put(nodeName, nodeFilter);
	}

	/**
	 * @return the defaultQuery
	 */
	public SharedExtendedXQuery getDefaultQuery() {
		return this.defaultQuery;
	}

	/**
	 * Retourne les settings de l'élément pour le contexte et la fenêtre
	 * donnés, avec repli sur le contexte sans fenêtre puis sur le contexte
	 * NONE.
	 * 
	 * @param context
	 * 
	 * @param name
	 *            Nom du noeud, avec son préfixe dans le contexte de playback.
	 * @param viewer
	 * 
	 * @return Le contexte en fonction du node donné, et pour la fenêtre de
	 *         visualisation d'ics-ng donné
	 */
	public NodeTitleEltSetting getElementSettings(final ContextEnum context, final String name, final String viewer) {

		// The lookup order is exact selector, then for WINDOW_TITLE with a non-empty viewer the
		// same context without a viewer, then NONE without a viewer. A TOOLTIP lookup thus tries
		// (TOOLTIP, name), then (NONE, name).
		final NodeTitleSelector selector = new NodeTitleSelector(context, name, viewer);
		NodeTitleEltSetting element = this.elementsSettings.get(selector);
		// Only WINDOW_TITLE selectors keep a viewer, so this step applies to that context alone.
		if ((ContextEnum.WINDOW_TITLE.equals(context)) && (StringUtils.isNotEmpty(viewer)) && (null == element)) {
			final NodeTitleSelector windowTitleSelector = new NodeTitleSelector(context, name, null);
			element = this.elementsSettings.get(windowTitleSelector);
		}
		if (null == element) {
			final NodeTitleSelector defaultSelector = new NodeTitleSelector(ContextEnum.NONE, name, null);
			element = this.elementsSettings.get(defaultSelector);
		}
		return element;
	}

	/**
	 * @return the elementsSettings
	 */
	public Map<NodeTitleSelector, NodeTitleEltSetting> getElementsSettings() {
		// Returns the backing map itself, so changes made through it affect later lookups.
		return this.elementsSettings;
	}
	
	
	
}
