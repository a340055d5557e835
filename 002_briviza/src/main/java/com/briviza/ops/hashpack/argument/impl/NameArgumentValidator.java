/*
 * The parent check runs first and requires exactly one value, so values[0] exists when
 * NameValidator checks it.
 */
package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.NameValidator;

class NameArgumentValidator extends SingleArgumentValidator {
	
	public NameArgumentValidator() {
	}

	private NameValidator nameValidator = new NameValidator();

	@Override
	public void check(String[] values) {
		super.check(values);
		nameValidator.check(values[0]);
	}

}
