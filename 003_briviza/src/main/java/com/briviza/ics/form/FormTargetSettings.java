package com.briviza.ics.form;

import com.briviza.ics.basicservices.interfaces.data.consultation.FormResultFormat;
import com.briviza.ics.query.SharedExtendedXQuery;

/**
 * Il définit les paramètres qui sont nécessaires pour construire la requête de formulaire et pour retraiter le 
 * résultat de la requête.
 */
public class FormTargetSettings {

	/**
	 * Holds the settings of one form target, read only after construction. Every field is final
	 * and there are no setters.
	 */
	private final SharedExtendedXQuery contextNode;
	private final String contextNodeName;
	private final String currentNodeName;
	/**
	 * Passed by FormSettingsResultAdapter as the count of a truncated stream result.
	 */
	private final int maxResultNumber;
	private final int maxDistinctResultNumber;
	private final String resultNodes;
	private final FormResultFormat resultFormat;
	private final SharedExtendedXQuery resultList;
	private final SharedExtendedXQuery resultItem;
	private final SharedExtendedXQuery highlightToc;
	private final SharedExtendedXQuery highlightContent;
	private final SharedExtendedXQuery xmlStream;
	/**
	 * Null means no post-processing. FormSettingsResultAdapter applies the stylesheet only to
	 * stream results, never to lists.
	 */
	private final String styleSheetName;
	private final SharedExtendedXQuery resultWindowTitle;


	/**
	 * Parameter order differs from field order: maxResultNumber comes before resultItem, which
	 * comes before currentNodeName. Several parameters share the String or SharedExtendedXQuery
	 * type, so swapping two of them still compiles.
	 */
	public FormTargetSettings(SharedExtendedXQuery contextNode, String contextNodeName, int maxResultNumber, int maxDistinctResultNumber,
		SharedExtendedXQuery resultItem, String currentNodeName, FormResultFormat resultFormat, SharedExtendedXQuery resultList,
			SharedExtendedXQuery highlightToc, SharedExtendedXQuery highlightContent, String resultNodes, SharedExtendedXQuery xmlStream, String styleSheetName, SharedExtendedXQuery resultWindowTitle) {
		this.contextNode = contextNode;
		this.contextNodeName = contextNodeName;
		this.maxResultNumber = maxResultNumber;
		this.maxDistinctResultNumber = maxDistinctResultNumber;
		this.resultItem = resultItem;
		this.currentNodeName = currentNodeName;
		this.resultFormat = resultFormat;
		this.resultList = resultList;
		this.resultWindowTitle = resultWindowTitle;
		this.highlightToc = highlightToc;
		this.highlightContent = highlightContent;
		this.resultNodes = resultNodes;
		this.xmlStream = xmlStream;
		this.styleSheetName = styleSheetName;
	}

	/**
	 * Expression nous donnant la composante du contexte à utiliser.
	 */
	public SharedExtendedXQuery getContextNode() {
		return contextNode;
	}

	/**
	 * Le nom de la composante dans le contexte à utiliser.
	 */
	public String getContextNodeName() {
		return contextNodeName;
	}


	public String getCurrentNodeName() {
		return currentNodeName;
	}

	public SharedExtendedXQuery getHighlightContent() {
		return highlightContent;
	}

	public SharedExtendedXQuery getHighlightToc() {
		return highlightToc;
	}

	/**
	 * Nombre de résultat distinct maximal qu'on affiche dans la liste. 
	 */
	public int getMaxDistinctResultNumber() {
		return maxDistinctResultNumber;
	}

	public int getMaxResultNumber() {
		return maxResultNumber;
	}

	public FormResultFormat getResultFormat() {
		return resultFormat;
	}

	/**
	 * L'expression nous donnant le nœud racine du résultat.
	 */
	public SharedExtendedXQuery getResultItem() {
		return resultItem;
	}

	/**
	 * L'expression nous donnant le nœud racine de la liste.
	 */
	public SharedExtendedXQuery getResultList() {
		return resultList;
	}

	/**
	 * Le nom des résultats utilisé pour la clause order-by de l'expression XQuery,
	 * quand on affiche une liste.
	 */
	public String getResultNodes() {
		return resultNodes;
	}

	public SharedExtendedXQuery getResultWindowTitle() {
		return resultWindowTitle;
	}

	/**
	 * Retourne le nom de la feuille de styles qui permet de postraiter le résultat 
	 * retourné par le formulaire. Si cette feuille de styles existe, elle sera appliquée sur les résultats du formulaire
	 * avant de les retourner à l'API.
	 * 
	 * @return Le nom de la feuille de styles. La valeur sera nulle, s'il n'y a pas de feuille de styles associée au formulaire.
	 */
	public String getStyleSheetName() {
		return styleSheetName;
	}

	public SharedExtendedXQuery getXmlStream() {
		return xmlStream;
	}
}
