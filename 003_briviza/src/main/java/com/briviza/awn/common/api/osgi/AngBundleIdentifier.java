/*
 * Wraps a BundlePluginIdentifier in a serializable value whose equality, hash and text all come
 * from the wrapped identifier, so wrappers of equal identifiers compare equal and hash alike.
 */
package com.briviza.awn.common.api.osgi;

import java.io.Serializable;

/**
 * AngBundleIdentifier class.
 * 
 * 
 */
public class AngBundleIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * May be null: two wrappers of null are equal.
	 */
	private final BundlePluginIdentifier bundleIdentifier;

	/**
	 * Constructs a <code>AngBundleIdentifier</code> object.
	 * 
	 * @param bundleIdentifier
	 *            the bundle identifier.
	 */
	public AngBundleIdentifier(final BundlePluginIdentifier bundleIdentifier) {
		super();

		this.bundleIdentifier = bundleIdentifier;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals this one.
		if (this.getClass() != obj.getClass())
			return false;
		final AngBundleIdentifier other = (AngBundleIdentifier) obj;
		if (this.bundleIdentifier == null) {
			if (other.bundleIdentifier != null)
				return false;
		} else if (!this.bundleIdentifier.equals(other.bundleIdentifier))
			return false;
		return true;
	}

	/**
	 * @return the bundleIdentifier
	 */
	public BundlePluginIdentifier getBundleIdentifier() {
		return this.bundleIdentifier;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With prime 31 and start 1, the result is 31 plus the inner hash, so a null identifier
		// gives 31.
		result = prime * result + ((this.bundleIdentifier == null) ? 0 : this.bundleIdentifier.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// A null identifier prints as "n/a" instead of throwing.
		String result = "n/a";
		if (this.getBundleIdentifier() != null) {
			result = this.getBundleIdentifier().toString();
		}
		return result;
	}

}
