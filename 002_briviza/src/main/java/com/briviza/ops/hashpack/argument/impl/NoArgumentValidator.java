/*
 * Rejects any value at all, for flags such as -help and -force; only an empty array passes.
 */
package com.briviza.ops.hashpack.argument.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

class NoArgumentValidator implements IArgumentValidator {
	
	public NoArgumentValidator() {
	}

	@Override
	public void check(String[] values) {
		if (values.length != 0) {
			String message = ManualManagerUIActivator.getHashpackString("hashpack-err-003");
			throw new IllegalArgumentException(message);
		}
	}

}
