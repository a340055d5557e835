package com.briviza.ics.query;

/**
 * A namespace declared for the queries of a settings file: its prefix and its URI.
 */
public class Namespace {

    private final String prefix;

    private final String uri;

    public Namespace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getURI() {
        return uri;
    }
}
