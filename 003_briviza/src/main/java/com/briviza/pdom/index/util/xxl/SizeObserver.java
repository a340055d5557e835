package com.briviza.pdom.index.util.xxl;

/**
 * Told when the byte size of an observed object changes.
 */
public interface SizeObserver {

	/**
	 * @param delta the signed change in bytes
	 */
	void sizeChanged(int delta);
}
