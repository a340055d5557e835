/*
 * Holds two values of independent types, set at construction or later through setters; the
 * decryption walk uses it to pair an output directory with the input entries to place in it.
 */
package com.briviza.ics.shared.crypto.publication;

public class Couple<FirstElementClass, SecondElementClass> {

	private FirstElementClass firstElement;

	private SecondElementClass secondElement;

	/**
	 * Leaves both elements null until the setters are called.
	 */
	public Couple() {

	}

	public Couple(FirstElementClass firstElement, SecondElementClass secondElement) {
		this.firstElement = firstElement;
		this.secondElement = secondElement;
	}

	public FirstElementClass getFirstElement() {
		return firstElement;
	}

	public SecondElementClass getSecondElement() {
		return secondElement;
	}

	public void setFirstElement(FirstElementClass firstElement) {
		this.firstElement = firstElement;
	}

	public void setSecondElement(SecondElementClass secondElement) {
		this.secondElement = secondElement;
	}
	

}
