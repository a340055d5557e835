package com.briviza.ics.basicservices.interfaces.data.administration;

/**
 * Basic information on resource.
 */
public class ResourceProperties {

	/** Resource last modification date */
	private final long lastModified;
	/** Resource length */
	private final long length;
	/** Resource signature */
	private final String signature;

	/**
	 * Initializes a ResourceProperties object with resource signature, last modified time and resource length.
	 * 
	 * @param lastModified
	 *            the last modified time in milliseconds.
	 * @param length
	 *            the length of resource.
	 * @param signature
	 *            signature of resource.
	 */
	public ResourceProperties(long lastModified, long length, String signature) {
		// Values are stored without checks, so a negative length or time and a null signature pass
		// through unchanged.
		this.lastModified = lastModified;
		this.length = length;
		this.signature = signature;
	}

	/**
	 * Gives the resource last modification date.
	 * 
	 * @return the last modification date of the resource.
	 */
	public long getResourceLastModified() {
		// Milliseconds, as given to the constructor.
		return lastModified;
	}

	/**
	 * Gives the resource length.
	 * 
	 * @return the resource length in bytes.
	 */
	public long getResourceLength() {
		return length;
	}

	/**
	 * Gives the resource signature.
	 * 
	 * @return the resource signature.
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * Signature first, then time and length, e.g. "(signature=abc, lastModified=1000, length=42)".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("signature=");
		builder.append(signature);
		builder.append(", lastModified=");
		builder.append(lastModified);
		builder.append(", length=");
		builder.append(length);
		builder.append(")");
		return builder.toString();
	}
}
