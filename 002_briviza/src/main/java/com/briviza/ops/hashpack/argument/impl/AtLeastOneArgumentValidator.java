/*
 * Rejects an option given with zero values, as for -include and -exclude; one or more values pass.
 */
package com.briviza.ops.hashpack.argument.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

class AtLeastOneArgumentValidator implements IArgumentValidator {
	
	public AtLeastOneArgumentValidator() {
	}

	@Override
	public void check(String[] values) {
		if (values.length == 0) {
			String message = ManualManagerUIActivator.getHashpackString("hashpack-err-012");
			throw new IllegalArgumentException(message);
		}
	}

}
