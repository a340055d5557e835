package com.briviza.pdom.index.util.xxl;

/**
 * Interface describing an object whose size changes can be observed.
 */
public interface SizeObservable {

	/**
	 * Removes a particular known sizeObserver.
	 * 
	 * @param sizeObserver
	 */
	public abstract void removeSizeObserver(SizeObserver sizeObserver);

	/**
	 * Adds a sizeObserver.
	 * 
	 * @param sizeObserver
	 */
	public abstract void setSizeObserver(SizeObserver sizeObserver);

}
