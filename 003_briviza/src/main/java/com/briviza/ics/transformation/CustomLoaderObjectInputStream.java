package com.briviza.ics.transformation;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads serialized objects (compiled stylesheets) whose classes may come from the given loader,
 * such as the extension functions of a publication.
 */
public class CustomLoaderObjectInputStream extends ObjectInputStream {

    private final ClassLoader classLoader;

    public CustomLoaderObjectInputStream(final InputStream in, final ClassLoader classLoader) throws IOException {
        super(in);
        this.classLoader = classLoader;
    }

    @Override
    protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        try {
            return Class.forName(desc.getName(), false, classLoader);
        } catch (ClassNotFoundException e) {
            // primitive types and classes of the boot loader
            return super.resolveClass(desc);
        }
    }
}
