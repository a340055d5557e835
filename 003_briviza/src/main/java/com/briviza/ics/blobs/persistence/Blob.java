package com.briviza.ics.blobs.persistence;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryContent;
import com.briviza.ics.blobs.persistence.binary.data.PersistentBinaryHeader;
import com.briviza.ics.exception.BlobPersistenceException;

import java.io.InputStream;
import java.util.Date;

/**
 * Persistent representation of a Blob. This is the class handled by the persistence manager.
 * 
 */
public class Blob {
	/**
	 * The Mime type of this Blob.
	 */
	private final String mimeType;
	/**
	 * The information of the binary content of this Blob.
	 */
	private final PersistentBinaryHeader binaryContent;
	/**
	 * The meta information content of this Blob.
	 */
	private final PersistentBinaryHeader metaInfoContent;
	/**
	 * This Blob identifier.
	 */
	private final BlobIdentifier identifier;
	/**
	 * The size of this Blob binary content.
	 */
	private final long binnaryContentSize;
	/**
	 * The absolute position of the binary content in the binary data file.
	 */
	private final long binaryAbsolutePosition;
	/**
	 * The size of this Blob meta info content.
	 */
	private final long metaInfoSize;
	/**
	 * The absolute position of the meta info content in the binary data file.
	 */
	private final long metaInfoAbsolutePosition;
	/**
	 * The last update date of this checked Blob.
	 */
	private final Date lastModificationDate;
	/**
	 * The type of this Blob meta info content streams.
	 */
	private final String metaInfoType;
	/**
	 * Whether this checked Blob is an attachment of a checked Node.
	 */
	private final boolean nodeAttachment;
	/**
	 * If this checked Blob is an attachment of a checked Node, this checked Node reference.
	 */
	private final NodeIdentifier attachedNodeRef;
	/**
	 * The main title of this Blob.
	 */
	private final String mainTitle;
	/**
	 * The secondary title of this Blob.
	 */
	private final String secondaryTitle;
	/**
	 * Persistent storage access used to get the binary content of this Blob.
	 */
	private final PersistentBinaryContent persistentBinaryContent;

	/**
	 * the constructor of this Blob.
	 * 
	 * @param identifier
	 *            See identifier.
	 * @param binaryContent
	 *            See binaryContent.
	 * @param metaInfoContent
	 *            See metaInfoContent.
	 * @param persistentBinaryContent
	 *            See persistentBinaryContent.
	 * @param mimeType
	 *            See mimeType.
	 * @param metaInfoType
	 *            See metaInfoType.
	 * @param nodeAttachment
	 *            See nodeAttachment.
	 * @param attachedNodeRef
	 *            See attachedNodeRef.
	 * @param mainTitle
	 *            See mainTitle.
	 * @param secondaryTitle
	 *            See secondaryTitle.
	 * @param lastModificationDate
	 *            See lastModificationDate.
	 * @param binnaryContentSize
	 *            See binnaryContentSize.
	 * @param binaryAbsolutePosition
	 *            See binaryAbsolutePosition.
	 * @param metaInfoSize
	 *            See metaInfoSize.
	 * @param metaInfoAbsolutePosition
	 *            See metaInfoAbsolutePosition.
	 */
	public Blob(final BlobIdentifier identifier, final PersistentBinaryHeader binaryContent, final PersistentBinaryHeader metaInfoContent, final PersistentBinaryContent persistentBinaryContent,
			final String mimeType, final String metaInfoType, final boolean nodeAttachment, final NodeIdentifier attachedNodeRef, final Date lastModificationDate, final long binnaryContentSize,
			final long metaInfoSize, final long binaryAbsolutePosition, final long metaInfoAbsolutePosition, final String mainTitle, final String secondaryTitle) {
		// The parameter order puts both sizes before both positions, unlike the field order.
		// Because all four are longs, swapped arguments still compile.
		this.identifier = identifier;
		this.binaryContent = binaryContent;
		// Storage is read only when the matching header is non-null.
		this.persistentBinaryContent = persistentBinaryContent;
		this.metaInfoContent = metaInfoContent;
		this.mimeType = mimeType;
		this.metaInfoType = metaInfoType;
		this.nodeAttachment = nodeAttachment;
		this.attachedNodeRef = attachedNodeRef;
		// The same Date instance is stored here and returned by its getter; it is not copied.
		this.lastModificationDate = lastModificationDate;
		this.binnaryContentSize = binnaryContentSize;
		this.metaInfoSize = metaInfoSize;
		this.binaryAbsolutePosition = binaryAbsolutePosition;
		this.metaInfoAbsolutePosition = metaInfoAbsolutePosition;
		this.mainTitle = mainTitle;
		this.secondaryTitle = secondaryTitle;
	}

	/**
	 * @return the attachedNodeRef.
	 */
	public NodeIdentifier getAttachedNodeRef() {
		return attachedNodeRef;
	}

	/**
	 * @return the binaryContent.
	 * @throws BlobPersistenceException
	 *             when the binary pointed by persistentBinaryContent cannot be read.
	 */
	public InputStream getBinaryContent() throws BlobPersistenceException {
		// Without a binary header the result is null, and storage is not touched.
		InputStream ret = null;
		if (binaryContent != null) {
			// The header and the absolute position in the binary data file together locate the
			// content.
			ret = persistentBinaryContent.getBinaryContent(binaryContent, binaryAbsolutePosition);
		}
		return ret;
	}

	/**
	 * @return the identifier.
	 */
	public BlobIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 * @return the lastModificationDate.
	 */
	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	/**
	 * @return the mainTitle.
	 */
	public String getMainTitle() {
		return mainTitle;
	}

	/**
	 * @return the metaInfoContent.
	 * @throws BlobPersistenceException
	 *             when the meta information pointed by persistentBinaryContent cannot be read.
	 */
	public InputStream getMetaInfoContent() throws BlobPersistenceException {
		InputStream ret = null;
		if (metaInfoContent != null) {
			// Meta info uses the same storage as binary content, with its own header and position.
			ret = persistentBinaryContent.getBinaryContent(metaInfoContent, metaInfoAbsolutePosition);
		}
		return ret;
	}

	/**
	 * @return the metaInfoType.
	 */
	public String getMetaInfoType() {
		return metaInfoType;
	}

	/**
	 * @return the mimeType.
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * @return the secondaryTitle.
	 */
	public String getSecondaryTitle() {
		return secondaryTitle;
	}

	/**
	 * @return the binnaryContentSize.
	 */
	public long getSizeBinaryContent() {
		// The stored size is returned as given; it is not measured from the stream.
		return binnaryContentSize;
	}

	/**
	 * @return the metaInfoSize.
	 */
	public long getSizeMetaInfo() {
		return metaInfoSize;
	}

	/**
	 * @return the nodeAttachment.
	 */
	public boolean isNodeAttachment() {
		return nodeAttachment;
	}
}
