package com.briviza.awn.common.api.data.document;

import com.briviza.ang.generic.Link;
import com.briviza.awn.common.api.exception.AWNRuntimeException;
import com.briviza.awn.common.api.util.BasicFuncUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reference to a blob, optionally within a publication. It is built field by field, by copying, or
 * from a colon-separated text reference.
 */
public class BlobReference extends ContentReference implements DecorationHolder, Serializable {

	public static final String BLOB_REFERENCE_IDENTIFIER = "awnblob";
	public static final String AD_REFERENCE_IDENTIFIER = "awnad";

	private static final long serialVersionUID = 546449685250082715L;

	private static final String BLOB_REFERENCE_PART_SEPARATOR = ":";
	private static final String PUBLICATION_PROPERTY_FIELD_SEPARATOR = ";";
	private static final String PUBLICATION_PROPERTY_VALUE_SEPARATOR = "=";
	

	/**
	 * Overlay classes that have to be decorated (applied on). List of object classes ("awn section" etc.).
	 **/
	private List<AWNDecoration> decoration;

	private String blobId;

	/**
	 * Stylesheets to apply when the blob is printed.
	 */
	private Link.Blob.StylesheetForPrint stylesheetForPrint;

	// Generic Blob
	private PublicationReference publicationId;

	public BlobReference() {
		super();
	}

	/**
	 * Decorations are copied one by one, while the publication id object is shared with br.
	 */
	public BlobReference(BlobReference br) {
		super(br);
		blobId = br.blobId;
		publicationId = br.publicationId;
		stylesheetForPrint = br.stylesheetForPrint;
		if (br.decoration != null) {
			decoration = new ArrayList<AWNDecoration>();
			for (AWNDecoration d : br.decoration) {
				decoration.add(new AWNDecoration(d));
			}
		}
	}

	/**
	 * Used for external call and blob format like "awnblob:BLOB-NAME" or "awnblob:PUB-ID:BLOB-NAME". The first part is by-passed. Other elements are reported to object properties.
	 * 
	 * @param blobRef
	 *            is external reference to blob content
	 */
	public BlobReference(String blobRef) {
		// Throws AWNRuntimeException unless blobRef splits into exactly two or three non-empty
		// parts.
		super();
		initializePublicationAndBlobIdentifiers(blobRef);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof BlobReference) {
			BlobReference other = (BlobReference) o;
			// Besides the inherited fields, blob id, decorations and publication id must match,
			// with nulls equal.
			return super.equals(o) && BasicFuncUtils.equalsOrNull(blobId, other.blobId) && BasicFuncUtils.equalsOrNull(decoration, other.decoration)
					&& BasicFuncUtils.equalsOrNull(publicationId, other.publicationId);
		}
		return false;
	}

	/**
	 * @return the blobId
	 */
	public String getBlobId() {
		return blobId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.awn.common.api.data.document.DecorationHolder#getDecoration()
	 */
	@Override
	public List<AWNDecoration> getDecoration() {
		return decoration;
	}

	public PublicationReference getPublicationId() {
		return publicationId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.awn.common.api.data.document.ContentReference#getReadableDescription()
	 */
	@Override
	public String getReadableDescription() {
		if (blobId != null) {
			return "[blob id=" + blobId + "]";
		}
		else {
			return "[blob id=<unknown>]";
		}
	}

	public Link.Blob.StylesheetForPrint getStylesheetForPrint() {
		return stylesheetForPrint;
	}

	@Override
	public int hashCode() {
		// Only context and target viewer feed the hash, which still gives equal references equal
		// hashes.
		return super.hashCode();
	}

	public boolean hasPublicationId() {
		return publicationId != null;
	}

	/**
	 * @param blobId
	 *            the blobId to set
	 */
	public void setBlobId(String blobId) {
		this.blobId = blobId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.awn.common.api.data.document.DecorationHolder#setDecoration(java.util .List)
	 */
	@Override
	public void setDecoration(List<AWNDecoration> decoration) {
		this.decoration = decoration;
	}

	public void setStylesheetForPrint(Link.Blob.StylesheetForPrint value) {
		this.stylesheetForPrint = value;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("blob reference[");
		sb.append("id=").append(blobId);
		sb.append(", context=").append(contextId);
		sb.append(", targetViewer=").append(targetViewerId);
		sb.append(", decoration=").append(decoration).append(")");
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Initialize publication and blob identifiers.
	 * 
	 * @param blobRef
	 *            described in AWN way.
	 */
	private void initializePublicationAndBlobIdentifiers(String blobRef) {
		// StringTokenizer skips empty parts, so "awnblob::X" counts as two tokens and X becomes
		// the blob id. The first part is read but its value is ignored. Example:
		// "awnblob:a=1;b=2:B7" gives properties a=1 and b=2 with blob id B7.
		StringTokenizer tokenizer = new StringTokenizer(blobRef, BLOB_REFERENCE_PART_SEPARATOR);
		final int tokenCount = tokenizer.countTokens();
		if (tokenCount == 2) {
			tokenizer.nextToken().trim();
			this.blobId = tokenizer.nextToken().trim();
		}
		else if (tokenCount == 3) {
			tokenizer.nextToken().trim();
			final String publication = tokenizer.nextToken().trim();
			// A publication part that is blank after trimming leaves publicationId null.
			if (!(publication.equals(""))) {
				initializePublicationIdentifier(publication);
			}
			this.blobId = tokenizer.nextToken().trim();
		}
		else {
			throw new AWNRuntimeException("AWN BLOB reference is invalid : " + blobRef);
		}
	}

	/**
	 * Initializes the publication id from the "awnblob:pubid:blobid" style given blob reference..
	 * 
	 * @param publication
	 *            is the "pubid" of the blob reference.
	 */
	private void initializePublicationIdentifier(String publication) {
		publicationId = new PublicationReference();
		try {
			// The part is URL-decoded before splitting, so separators can arrive percent-encoded.
			// A "+" decodes to a space.
			String decodedPubRef = URLDecoder.decode(publication, "UTF-8");
			StringTokenizer pubProperty = new StringTokenizer(decodedPubRef, PUBLICATION_PROPERTY_FIELD_SEPARATOR);
			while (pubProperty.hasMoreTokens()) {
				String nameAndValue = pubProperty.nextToken().trim();
				StringTokenizer pubRef = new StringTokenizer(nameAndValue, PUBLICATION_PROPERTY_VALUE_SEPARATOR);
				// Each field needs a name and a value around "=". A field with no value throws
				// NoSuchElementException, and text after a second "=" is dropped.
				String name = pubRef.nextToken().trim();
				String value = pubRef.nextToken().trim();
				publicationId.add(name, value);
			}
		}
		catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this branch is not expected to run.
			throw new AWNRuntimeException("Publication identifier of AWN BLOB reference is invalid : " + publication, e);
		}
	}

}
