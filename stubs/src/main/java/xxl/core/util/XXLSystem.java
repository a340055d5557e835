/*
 * Stand-in for the XXL library: copies objects through serialization.
 */
package xxl.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep-copies an object by serializing and reading it back, wrapping I/O and class-lookup failures
 * in WrappingRuntimeException.
 */
public class XXLSystem {

	@SuppressWarnings("unchecked")
	public static <T> T cloneObject(T object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(object);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new WrappingRuntimeException(e);
		}
	}
}
