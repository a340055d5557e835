/*
 * Checked exception carrying only a text message, declared by PartMark's constructor and
 * PartMarker.add.
 */
package com.briviza.ops.publisher.composer.part.exception;

public class PartMarkException extends Exception {
	private static final long serialVersionUID = 4773831987883668308L;

	public PartMarkException(String string) {
		super(string);
	}
}
