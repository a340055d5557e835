package com.briviza.ops.hashpack.api;

/**
 * Shared part of every hashpack tool implementation.
 */
public interface IShared {
	/**
	 * @return the version of the hashpack algorithm used by the tool
	 */
	float getVersion();
}
