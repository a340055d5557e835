/*
 * Stand-in for the XXL library: a boolean function object. Subclasses override the arity they serve.
 */
package xxl.core.predicates;

import java.io.Serializable;

public abstract class Predicate<P> implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean invoke(P argument) {
		throw new UnsupportedOperationException(getClass().getName() + " takes no single argument");
	}
}
