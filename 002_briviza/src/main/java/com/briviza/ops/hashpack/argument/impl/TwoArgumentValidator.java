/*
 * Requires exactly two values, as for -sign; any other count throws IllegalArgumentException with
 * a looked-up message.
 */
package com.briviza.ops.hashpack.argument.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

class TwoArgumentValidator implements IArgumentValidator {
	
	public TwoArgumentValidator() {
	}

	@Override
	public void check(String[] values) {
		if (values.length != 2) {
			String message = ManualManagerUIActivator.getHashpackString("hashpack-err-013");
			throw new IllegalArgumentException(message);
		}
	}

}
