/*
 * Stand-in for the XXL library: carries a checked exception as a runtime exception.
 */
package xxl.core.util;

public class WrappingRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WrappingRuntimeException(Throwable cause) {
		super(cause);
	}
}
