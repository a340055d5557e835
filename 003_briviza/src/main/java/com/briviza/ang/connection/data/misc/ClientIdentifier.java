/*
 * Wraps a client id string so it can serve as a sortable map key; equality, hash code, ordering
 * and text form all come from that one string.
 */
package com.briviza.ang.connection.data.misc;

import java.io.Serializable;

public class ClientIdentifier implements Comparable<Object>, Serializable {
	private final String clientId;

	private static final long serialVersionUID = 8386041641667758332L;

	public ClientIdentifier(final String clientId) {
		this.clientId = clientId;
	}

	@Override
	public int compareTo(final Object obj) {
		// The argument is cast, so comparing with anything other than a ClientIdentifier throws
		// ClassCastException.
		return this.clientId.compareTo(((ClientIdentifier) obj).getClientId());
	}

	@Override
	public boolean equals(final Object obj) {
		boolean is = false;

		if (obj != null) {
			if (obj instanceof ClientIdentifier) {
				is = this.clientId.equals(((ClientIdentifier) obj).getClientId());
			}
		}

		return is;
	}

	public String getClientId() {
		return this.clientId;
	}

	@Override
	public int hashCode() {
		return this.clientId.hashCode();
	}

	@Override
	public String toString() {
		return this.clientId;
	}
}
