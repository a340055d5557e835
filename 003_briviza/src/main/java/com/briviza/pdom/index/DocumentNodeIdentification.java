package com.briviza.pdom.index;

import com.briviza.pdom.util.Ordpath;
import com.briviza.query.NodeIdentification;

/**
 * Specialization for the pDOM part of OrdpathNodeIdentification that adds the
 * identification of the owner document.
 */
public class DocumentNodeIdentification extends OrdpathNodeIdentification
{

	/**
	 * Stores the document code of the owner document.
	 */
	private final int ownerDocumentCode;

	/**
	 * Constructor
	 * 
	 * @param oid
	 *            object identifier
	 * @param ordpathLongs
	 *            the LOGICAL ordpath of the object ie. decoded one
	 * @param ownerDocument
	 *            the identifier of the owner document.
	 */
	public DocumentNodeIdentification(final long oid, final long[] ordpathLongs, final int ownerDocument)
	{
		super(oid, ordpathLongs);
		ownerDocumentCode = ownerDocument;
	}

	/**
	 * Constructor
	 * 
	 * @param oid
	 *            object identifier
	 * @param ordpath
	 *            the LOGICAL ordpath of the object ie. decoded one
	 * @param ownerDocument
	 *            the identifier of the owner document.
	 */
	public DocumentNodeIdentification(final long oid, final Ordpath ordpath, final int ownerDocument)
	{
		super(oid, ordpath);
		ownerDocumentCode = ownerDocument;
	}

	/**
	 * Compares this document node identifier with another one.
	 * 
	 * @param nodeIdentification
	 *            the other node identification
	 * @return a negative integer, zero,or a positive integer as this object is less
	 *         than, equal to, or greater than the specified object.
	 */
	public int compareTo(final NodeIdentification nodeIdentification)
	{
		// Identifications from different owner documents are ordered by document code first. When
		// the codes match, or the argument is not a DocumentNodeIdentification, only the ordpath
		// order applies.
		if (nodeIdentification instanceof DocumentNodeIdentification)
		{
			final DocumentNodeIdentification otherDocNodeIdentification = DocumentNodeIdentification.class
					.cast(nodeIdentification);
			// The different identifiers are not from the same documents
			if (ownerDocumentCode != otherDocNodeIdentification.ownerDocumentCode)
			{
				// The sign gives the document order, e.g. codes 3 and 7 give -4, so document 3
				// sorts first.
				return (ownerDocumentCode - otherDocNodeIdentification.ownerDocumentCode);
			}
		}
		return super.compareTo(nodeIdentification);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(final Object object)
	{
		if (this == object)
		{
			return true;
		}
		// Against a plain OrdpathNodeIdentification, only the ordpaths are compared. The document
		// code is checked only when both sides carry one. hashCode is inherited from the ordpath,
		// so equal objects still hash alike.
		if (object instanceof DocumentNodeIdentification)
		{
			final DocumentNodeIdentification documentNodeIdentification = (DocumentNodeIdentification) object;
			if (ownerDocumentCode != documentNodeIdentification.ownerDocumentCode)
			{
				return false;
			}
		}
		return super.equals(object);
	}

	public int getOwnerDocumentCode()
	{
		return ownerDocumentCode;
	}

	public boolean isChildOf(final NodeIdentification nodeIdentification)
	{
		// Nodes of different owner documents are never related. A plain ordpath identification is
		// tested on its ordpath alone.
		if (nodeIdentification instanceof DocumentNodeIdentification)
		{
			final DocumentNodeIdentification documentNodeIdentification = (DocumentNodeIdentification) nodeIdentification;
			if (ownerDocumentCode != documentNodeIdentification.ownerDocumentCode)
			{
				return false;
			}
		}
		return super.isChildOf(nodeIdentification);
	}

	public boolean isDescendantOf(final NodeIdentification nodeIdentification)
	{
		// As for isChildOf, a different owner document always gives false.
		if (nodeIdentification instanceof DocumentNodeIdentification)
		{
			final DocumentNodeIdentification documentNodeIdentification = (DocumentNodeIdentification) nodeIdentification;
			if (ownerDocumentCode != documentNodeIdentification.ownerDocumentCode)
			{
				return false;
			}
		}
		return super.isDescendantOf(nodeIdentification);
	}

}
