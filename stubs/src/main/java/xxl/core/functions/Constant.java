/*
 * Stand-in for the XXL library: a function giving always the same object.
 */
package xxl.core.functions;

import java.util.List;

public class Constant<R> extends Function<Object, R> {

	private static final long serialVersionUID = 1L;

	private final R object;

	public Constant(R object) {
		this.object = object;
	}

	@Override
	public R invoke(List<? extends Object> arguments) {
		return object;
	}
}
