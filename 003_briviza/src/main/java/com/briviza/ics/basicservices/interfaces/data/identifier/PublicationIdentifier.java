package com.briviza.ics.basicservices.interfaces.data.identifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;

/**
 * Identifies a publication by its ordered key variables (cus, model, rev-date, service...). The
 * identifier text joins them as name=value pairs; two identifiers with the same variables are equal.
 */
public class PublicationIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Variable> variables;

    public PublicationIdentifier(List<Variable> variables) {
        this.variables = Collections.unmodifiableList(new ArrayList<Variable>(variables));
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
