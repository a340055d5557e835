/*
 * Serves bundle values from a Properties object filled once from an XML properties stream. An
 * unknown key yields null from handleGetObject, which lets ResourceBundle try a parent bundle or
 * throw MissingResourceException.
 */
package com.briviza.ops.publisher.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

class XMLResourceBundle extends ResourceBundle {
    private Properties props;

    XMLResourceBundle(InputStream stream) throws IOException {
        props = new Properties();
        props.loadFromXML(stream);
    }

    @Override
    protected Object handleGetObject(String key) {
        return props.getProperty(key);
    }

    @Override
    public Enumeration<String> getKeys() {
        return Collections.enumeration(props.stringPropertyNames());
    }
}
