package com.briviza.ics.blobs.settings;

import java.util.Map;

public class UnattachedBlobsFoContent
{
	/**
	 * Nom de templatefo
	 */
	private final String				templateName;

	/**
	 * Liste des parametres
	 */
	private final Map<String, String>	parametersList;

	/**
	 * Nom de la feuille de style
	 */
	private final String				stylesheetName;

	/**
	 * The argument order (stylesheet, template, parameters) differs from the field order. The map
	 * is stored by reference, so later changes by the caller show through getParametersList.
	 */
	public UnattachedBlobsFoContent(String pStylesheetName, String pTemplateName, Map<String, String> pParameterList)
	{
		this.stylesheetName = pStylesheetName;
		this.templateName = pTemplateName;
		this.parametersList = pParameterList;
	}

	/**
	 * Getter
	 *
	 * @return the parametersList
	 */
	public Map<String, String> getParametersList()
	{
		return this.parametersList;
	}

	/**
	 * Getter
	 *
	 * @return the stylesheetName
	 */
	public String getStylesheetName()
	{
		return this.stylesheetName;
	}

	/**
	 * Getter
	 *
	 * @return the templateName
	 */
	public String getTemplateName()
	{
		return this.templateName;
	}

}
