/*
 * Stand-in for the XXL library (not served by any registry): a function object, written from the
 * calls of the project. Subclasses override the invoke arity they serve.
 */
package xxl.core.functions;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class Function<P, R> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Called with any number of arguments; the fixed arities below hand on to it. */
	public R invoke(List<? extends P> arguments) {
		throw new UnsupportedOperationException(getClass().getName() + " takes no " + arguments.size() + " arguments");
	}

	public R invoke() {
		return invoke(Collections.<P>emptyList());
	}

	public R invoke(P argument) {
		return invoke(Collections.singletonList(argument));
	}

	@SuppressWarnings("unchecked")
	public R invoke(P argument0, P argument1) {
		return invoke(Arrays.asList(argument0, argument1));
	}
}
