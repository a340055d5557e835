/*
 * Compiles, at construction time, the queries that describe outgoing links. These are a
 * node-selection query, an optional condition, an object-id query and a link query. All of them
 * share the caller's namespaces and class loader.
 */
package com.briviza.ics.blobs.settings;

import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.query.XQueryHelper;

import java.util.List;

public class OutgoingLinks
{
	/**
	 * Test d'inclusion de noeud
	 */
	private final SharedExtendedXQuery sourceNode;

	/**
	 * Condition associee
	 */
	private SharedExtendedXQuery condition=null;

	/**
	 * Object ID
	 */
	private final SharedExtendedXQuery objectId;

	/**
	 * Link
	 */
	private final SharedExtendedXQuery linkQuerys;

	public OutgoingLinks(String pRootPath,String pNodeQuery,String pConditionQuery,String pObjectIdQuery,String pLinkQuery, List<Namespace> pNs,ClassLoader pLoader)
	{
		// Only the node query is combined with the root path; the condition, object-id and link
		// queries are compiled exactly as given.
		sourceNode = new SharedExtendedXQuery(XQueryHelper.createRelativeQueryFromRootPath(pRootPath,pNodeQuery), pLoader, pNs);
		// With no condition query the field stays null, so getCondition returns null and callers
		// must check for it.
		if (pConditionQuery != null)
		{
			condition = new SharedExtendedXQuery(pConditionQuery, pLoader, pNs);
		}
		objectId = new SharedExtendedXQuery(pObjectIdQuery, pLoader, pNs);
		linkQuerys = new SharedExtendedXQuery(pLinkQuery, pLoader, pNs);
	}

	/**
	 * Getter
	 *
	 * @return the condition
	 */
	public SharedExtendedXQuery getCondition()
	{
		return this.condition;
	}

	/**
	 * Getter
	 *
	 * @return the linkQuerys
	 */
	public SharedExtendedXQuery getLinkQuerys()
	{
		return this.linkQuerys;
	}

	/**
	 * Getter
	 *
	 * @return the nodeQuery
	 */
	public SharedExtendedXQuery getNodeQuery()
	{
		return this.sourceNode;
	}

	/**
	 * Getter
	 *
	 * @return the objectId
	 */
	public SharedExtendedXQuery getObjectId()
	{
		return this.objectId;
	}
}
