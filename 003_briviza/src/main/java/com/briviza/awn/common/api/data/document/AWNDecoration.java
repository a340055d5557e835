/*
 * Holds one decoration, an object string paired with an Operation, that a viewer applies to a
 * document or blob. The copy constructor and the value-based equals and hashCode let the reference
 * classes deep-copy and compare their decoration lists entry by entry.
 */
package com.briviza.awn.common.api.data.document;

import com.briviza.awn.common.api.util.BasicFuncUtils;

import java.io.Serializable;

public class AWNDecoration implements Serializable {

	public static enum Operation {
		FRAME,
		HIGHLIGHT,
		ZOOM,		
		TOCPARAM,
		WORDSEARCH,	
		CLOSEVIEWER		
	};
	
	private static final long serialVersionUID = -1617491361104617690L;

	private String object;
	private Operation operation;

	public AWNDecoration() {
		super();
	}

	public AWNDecoration(AWNDecoration dec) {
		object = dec.object;
		operation = dec.operation;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AWNDecoration) {
			AWNDecoration other = (AWNDecoration) o;
			// Two decorations are equal when both fields match, with null counting as equal to
			// null.
			return BasicFuncUtils.equalsOrNull(object, other.object) && BasicFuncUtils.equalsOrNull(operation, other.operation);
		}
		return false;
	}

	/**
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * @return the operation
	 */
	public Operation getOperation() {
		return operation;
	}

	@Override
	public int hashCode() {
		// Sums the hashes of the non-null fields, so equal decorations always get equal hashes and
		// an all-null decoration hashes to 0.
		int result = 0;
		if (object != null) {
			result += object.hashCode();
		}
		if (operation != null) {
			result += operation.hashCode();
		}
		return result;
	}

	/**
	 * @param object
	 *            the object to set
	 */
	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * @param operation
	 *            the operation to set
	 */
	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	@Override
	public String toString() {
		return "Decoration [object=" + object + ", op=" + operation + "]";
	}

}
