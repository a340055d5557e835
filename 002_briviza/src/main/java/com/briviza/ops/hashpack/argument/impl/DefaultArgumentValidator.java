/*
 * Accepts any values, for allowed options with no validator of their own.
 */
package com.briviza.ops.hashpack.argument.impl;

class DefaultArgumentValidator implements IArgumentValidator {
	
	public DefaultArgumentValidator() {
	}

	@Override
	public void check(String[] values) {
		// NOP
	}

}
