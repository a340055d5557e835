package com.briviza.ics.basicservices.interfaces.data.basic;

/**
 * Generic class designed to be return a relevant objects
 * 
 * @param <E> returned object's type
 */
public class GenericTypeReturn<E> {

	/**
	 * Holds no state; E only names the type of value the caller expects back.
	 */
	public GenericTypeReturn() {}

}
