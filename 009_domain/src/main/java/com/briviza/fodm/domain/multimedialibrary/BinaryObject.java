/*
 * Holds an id and a raw byte array for one stored object.
 */
package com.briviza.fodm.domain.multimedialibrary;

import java.io.Serializable;

/**
 * The bytes of an external document.
 */
public class BinaryObject implements Serializable {

	private static final long serialVersionUID = 759039828L;

	private String id;
	private byte[] object;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes through it change this object.
	 */
	public byte[] getObject() {
		return this.object;
	}

	/**
	 * Keeps the caller's array without copying it; later changes to that array show here.
	 */
	public void setObject(final byte[] object) {
		this.object = object;
	}

}
