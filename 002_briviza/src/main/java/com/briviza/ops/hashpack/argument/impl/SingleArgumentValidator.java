/*
 * Requires exactly one value, as for -dir with one path; zero or two values throw
 * IllegalArgumentException.
 */
package com.briviza.ops.hashpack.argument.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

class SingleArgumentValidator implements IArgumentValidator {
	
	public SingleArgumentValidator() {
	}

	@Override
	public void check(String[] values) {
		if (values.length != 1) {
			String message = ManualManagerUIActivator.getHashpackString("hashpack-err-004");
			throw new IllegalArgumentException(message);
		}
	}

}
