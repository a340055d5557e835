/*
 * Immutable, serializable holder of an XPath expression string; toString returns the bare
 * expression, so concatenation and logging show it unchanged.
 */
package com.briviza.ics.basicservices.interfaces.data.basic;

import java.io.Serializable;

/**
 * An XPath expression.
 */
public class XPath implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;

    public XPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
