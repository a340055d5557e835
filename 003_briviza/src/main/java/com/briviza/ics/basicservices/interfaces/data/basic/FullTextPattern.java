package com.briviza.ics.basicservices.interfaces.data.basic;

import java.io.Serializable;

/**
 * A full-text search expression (the words to find, in the query syntax of the full-text index).
 */
public class FullTextPattern implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String expression;

    public FullTextPattern(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FullTextPattern && java.util.Objects.equals(expression, ((FullTextPattern) obj).expression);
    }

    @Override
    public int hashCode() {
        return expression == null ? 0 : expression.hashCode();
    }
}
