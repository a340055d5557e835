/*
 * Holds the two XQuery settings for one node-title override: a condition query deciding whether
 * the override applies and a value query producing the title, each wrapped in a
 * SharedExtendedXQuery built from its source string with the same namespaces and class loader.
 */
package com.briviza.ics.nodetitle;

import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;

import java.util.List;

public class NodeTitleEltSetting {

    // Condition des concaténations
    private final SharedExtendedXQuery conditionQuery;
    // Code XQuery valeur de l'élément
    private final SharedExtendedXQuery valueQuery;

    public NodeTitleEltSetting(final String condi, final String value, final List<Namespace> ns, final ClassLoader cl) {

        this.conditionQuery = new SharedExtendedXQuery(condi, cl, ns);
        this.valueQuery = new SharedExtendedXQuery(value, cl, ns);
    }

    public SharedExtendedXQuery getConditionQuery() {
        return conditionQuery;
    }

    public SharedExtendedXQuery getValueQuery() {
        return valueQuery;
    }

}
