/*
 * Pairs an FO content parameter name with a query compiled from pPath, using the given namespaces
 * and class loader.
 */
package com.briviza.ics.blobs.settings;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;

import java.util.List;

public class UnattachedBlobsFoContentParameter
{
	/**
	 * Nom du paramètre
	 */
	private final String							parameterName;

	/**
	 * Requete
	 */
	private final SharedExtendedXQuery				parameterQuery;


	public UnattachedBlobsFoContentParameter(String pName, String pPath,
			PublicationIdentifier pId,List<Namespace> pNs,ClassLoader pLoader)
	{
		this.parameterName = pName;
		// The query is built once here and returned as the same instance by getParameterQuery.
		this.parameterQuery = new SharedExtendedXQuery(pPath,pLoader,pNs);
	}

	/**
	 * Getter
	 *
	 * @return the parameterName
	 */
	public String getParameterName()
	{
		return this.parameterName;
	}

	/**
	 * Getter
	 *
	 * @return the parameterQuery
	 */
	public SharedExtendedXQuery getParameterQuery()
	{
		return this.parameterQuery;
	}

}
