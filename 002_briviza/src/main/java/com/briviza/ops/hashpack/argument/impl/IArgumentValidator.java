package com.briviza.ops.hashpack.argument.impl;

/**
 * Checks the values of one argument; throws IllegalArgumentException when they do not fit.
 */
interface IArgumentValidator {
	void check(String[] values);
}
