package com.briviza.ics.blobs.settings;

/**
 * The Class ContextNodeSet.
 */
public class ContextNodeSet
{
	/** Nom du container. */
	private final String						containerName;

	/** Nom du noeud. */
	private final String						nodeName;

	/** The namespace uri. */
	private final String						namespaceURI;

	/**
	 * Instancie un nouveau context node set.
	 *
	 * @param pContainerName the container name
	 * @param pNodeName the node name
	 * @param pNamespaceURI the namespace uri
	 */
	public ContextNodeSet(String pContainerName, String pNodeName,String pNamespaceURI)
	{
		this.containerName = pContainerName;
		this.nodeName = pNodeName;
		this.namespaceURI = pNamespaceURI;
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object pObj)
	{
		boolean res = false;
		if ((pObj instanceof ContextNodeSet) == true)
		{
			ContextNodeSet ent = (ContextNodeSet)pObj;
			// Node and container names must not be null; a null name throws NullPointerException
			// here and in hashCode.
			if ((ent.getNodeName().equals(this.getNodeName()) == true) && (ent.getContainerName().equals(this.getContainerName()) == true))
			{
				// Two null namespaces count as equal. A null and a non-null namespace never do.
				if ((ent.getNamespaceURI() == null) && (this.getNamespaceURI() == null))
				{
					res = true;
				}
				else
				{
					if ((ent.getNamespaceURI() != null) && (this.getNamespaceURI() != null) )
					{
						res = ent.getNamespaceURI().equals(this.getNamespaceURI());
					}
				}
			}
		}
		return res;
	}

	/**
	 * Accesseur en lecture du nom du container.
	 *
	 * @return the container name
	 */
	public String getContainerName()
	{
		return this.containerName;
	}

	/**
	 * Accesseur en lecture du namespace uri.
	 *
	 * @return the namespace uri
	 */
	public String getNamespaceURI()
	{
		return this.namespaceURI;
	}

	/**
	 * Accesseur en lecture du nom du noeud.
	 *
	 * @return the node name
	 */
	public String getNodeName()
	{
		return this.nodeName;
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// XOR of the three hashes, where a null namespace adds nothing, keeps equal objects on
		// equal hashes. Swapping node and container names gives the same hash, but that is only a
		// collision.
		int res = this.getNodeName().hashCode() ^ this.getContainerName().hashCode();
		if (this.getNamespaceURI() != null)
		{
			res = res ^ this.getNamespaceURI().hashCode();
		}
		return res;
	}
}
