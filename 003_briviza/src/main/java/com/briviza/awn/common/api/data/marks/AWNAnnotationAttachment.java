package com.briviza.awn.common.api.data.marks;

import com.briviza.awn.common.api.data.AWNData;
import com.briviza.awn.common.api.util.BasicFuncUtils;
import com.briviza.awn.common.api.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * It is composed of a summary, a file type, a title and the content of the
 * attachment itself.
 */
public final class AWNAnnotationAttachment implements AWNData {

	private static final long serialVersionUID = 1458981272033395976L;

	private byte[] attachment;
	private String description;
	private String fileType;
	private String title;

	/**
	 * Do nothing constructor.
	 */
	public AWNAnnotationAttachment() {
		// The strings start empty rather than null, but the attachment stays null until set.
		this.description = "";
		this.fileType = "";
		this.title = "";
		this.attachment = null;
	}

	/**
	 * Attachment constructor.
	 * 
	 * @param stream
	 *            content
	 * @param description
	 *            summary of attachment
	 * @param fileType
	 *            file extension
	 * @param title
	 *            name of attachment
	 * @throws IOException
	 *             conversion exception
	 */
	public AWNAnnotationAttachment(
	        final InputStream stream, final String description,
	        final String fileType, final String title) throws IOException {

		this.description = description;
		this.fileType = fileType;
		this.title = title;
		// Reads the whole stream into memory. An IOException propagates out, and no object is
		// created.
		this.attachment = StreamUtils.streamToByteArray(stream);
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The class is final, so this check behaves like instanceof.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AWNAnnotationAttachment other = (AWNAnnotationAttachment) obj;
		// Compares byte content, not array identity. Two null attachments count as equal.
		if (!Arrays.equals(this.attachment, other.attachment)) {
			return false;
		}
		if (this.description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!this.description.equals(other.description)) {
			return false;
		}
		if (this.fileType == null) {
			if (other.fileType != null) {
				return false;
			}
		} else if (!this.fileType.equals(other.fileType)) {
			return false;
		}
		if (this.title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!this.title.equals(other.title)) {
			return false;
		}
		return true;
	}

	/**
	 * @return the attachment
	 */
	public byte[] getAttachement() {
		// Returns the internal array, not a copy, so writing to it changes equals and hashCode
		// results.
		return this.attachment;

	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return the fileType
	 */
	public String getFileType() {

		return this.fileType;
	}

	/**
	 * @return the title of attachment
	 */
	public String getTitle() {

		return this.title;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Must cover the same fields as equals. Arrays.hashCode hashes by content and gives 0 for
		// null, which matches Arrays.equals.
		result = prime * result + Arrays.hashCode(this.attachment);
		// These string hashes must agree with the null-tolerant string checks in equals above.
		result = prime * result + BasicFuncUtils.safeHash(this.description);
		result = prime * result + BasicFuncUtils.safeHash(this.fileType);
		result = prime * result + BasicFuncUtils.safeHash(this.title);
		return result;
	}

	/**
	 * @param attachment
	 *            the attachment to set
	 */
	public void setAttachment(final byte[] attachment) {
		// Stores the caller's array. Later changes by the caller alter this object's hash, which
		// breaks lookups if it sits in a hash-based collection.
		this.attachment = attachment;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @param fileType
	 *            the fileType to set
	 */
	public void setFileType(final String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @param title
	 *            the title of attachment
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

}
