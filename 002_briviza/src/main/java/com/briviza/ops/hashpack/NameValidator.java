/*
 * Checks names against a set of allowed characters, throwing IllegalArgumentException with a
 * localized message on a mismatch.
 */
package com.briviza.ops.hashpack;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.util.regex.Pattern;

/**
 * validates naming rules
 * 
 */
public class NameValidator {

	private final Pattern pattern;

	public NameValidator() {
		// Either dots followed by one allowed character, or a name not starting with a dot:
		// 'a.txt' and '.a' pass, '.' fails.
		this.pattern = Pattern.compile("(\\.*[\\w+#~\\$-])|[\\w+#\\$~][\\w+#~\\$\\.-]*");
	}

	public void check(String name) {
		boolean match = this.pattern.matcher(name).matches();
		if (!match) {
			String message = ManualManagerUIActivator.getHashpackString("hashpack-err-005");
			throw new IllegalArgumentException(message);
		}
	}

}
