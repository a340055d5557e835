package com.briviza.ics.basicservices.interfaces.data.identifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;

/**
 * Identifies a publication by its key variables (cus, model, rev-date, service...), kept in the
 * order of their names whatever order they come in (publication.xml, an update.xml). The identifier
 * text joins them as name=value pairs; two identifiers with the same variables are equal.
 */
public class PublicationIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Variable> variables;

    public PublicationIdentifier(List<Variable> variables) {
        final List<Variable> sorted = new ArrayList<Variable>(variables);
        sorted.sort(Comparator.comparing(Variable::getName));
        this.variables = Collections.unmodifiableList(sorted);
    }

    public List<Variable> getVariables() {
        return variables;
    }

    /**
     * @return the value of the variable of that name, or null
     */
    public String getVariableValue(String name) {
        for (Variable variable : variables) {
            if (variable.getName().equals(name)) {
                return variable.getValue();
            }
        }
        return null;
    }

    public String getIdentifier() {
        StringBuilder text = new StringBuilder();
        for (Variable variable : variables) {
            text.append(text.length() == 0 ? "" : ";").append(variable.getName()).append('=').append(variable.getValue());
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PublicationIdentifier && variables.equals(((PublicationIdentifier) obj).variables);
    }

    @Override
    public int hashCode() {
        return variables.hashCode();
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
