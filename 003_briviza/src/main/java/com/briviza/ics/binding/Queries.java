/*
 * JAXB binding of the queries root element: a list of namespaces and a list of queries. Each query
 * holds an optional parameters block, a required expression text, a required id attribute and an
 * optional is-cached attribute. Both list getters create their list on first call and return it
 * live, and JAXB fills all fields directly.
 */
package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Java class for the queries element (referential/xqueries.xml): the namespaces and the named
 * queries of a publication, with their parameters and whether their results are cached.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "namespace", "query" })
@XmlRootElement(name = "queries")
public class Queries {

    protected List<Namespace> namespace;
    // Named queries in document order; null until getQuery or unmarshalling fills it.
    protected List<Queries.Query> query;

    public List<Namespace> getNamespace() {
        if (namespace == null) {
            namespace = new ArrayList<Namespace>();
        }
        return this.namespace;
    }

    // Returns the live list, so adding to it adds a query; callers never see null.
    public List<Queries.Query> getQuery() {
        if (query == null) {
            query = new ArrayList<Queries.Query>();
        }
        return this.query;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "parameters", "expression" })
    public static class Query {

        // Optional: it stays null when the query has no parameters element, so callers must check
        // it before calling getParameter.
        protected Queries.Query.Parameters parameters;
        @XmlElement(required = true)
        protected Queries.Query.Expression expression;
        @XmlAttribute(required = true)
        protected String id;
        // Boxed so that an absent attribute can be told apart from an explicit false.
        @XmlAttribute(name = "is-cached")
        protected Boolean isCached;

        public Queries.Query.Parameters getParameters() {
            return parameters;
        }

        public void setParameters(Queries.Query.Parameters value) {
            this.parameters = value;
        }

        public Queries.Query.Expression getExpression() {
            return expression;
        }

        public void setExpression(Queries.Query.Expression value) {
            this.expression = value;
        }

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

        // Reads an absent attribute as false: null gives false, Boolean.FALSE gives false, and
        // only Boolean.TRUE gives true.
        public boolean isIsCached() {
            return isCached != null && isCached.booleanValue();
        }

        public void setIsCached(Boolean value) {
            this.isCached = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "value" })
        public static class Expression {

            // XmlValue maps the element's text content, the expression itself, to this field.
            @XmlValue
            protected String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "parameter" })
        public static class Parameters {

            protected List<Queries.Query.Parameters.Parameter> parameter;

            // Lazily created live list of the declared parameters, in document order.
            public List<Queries.Query.Parameters.Parameter> getParameter() {
                if (parameter == null) {
                    parameter = new ArrayList<Queries.Query.Parameters.Parameter>();
                }
                return this.parameter;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Parameter {

                /**
                 * Only the name is declared; values are not part of this binding.
                 */
                @XmlAttribute(required = true)
                protected String name;

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }
            }
        }
    }
}
