/*
 * Takes a snapshot of a publication's name/value variables in a map when the object is built.
 * Values can then be read either by raw name or through the fixed enum keys. The map is filled
 * once in the constructor and never changed afterwards, so later changes to the identifier are not
 * seen. A lookup for a name that is absent returns null.
 */
package com.briviza.ics.airlineAttachment;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.HashMap;
import java.util.Map;

public class PublicationVariables {

    public enum PublicationVariable {

        /**
         * Each constant maps to the variable name it reads; for example, Customer looks up "cus"
         * and RevisionDate looks up "rev-date".
         */
        Service("service"), Customer("cus"), RevisionDate("rev-date"), Model("model");

        private String key;

        PublicationVariable(String aKey) {
            key = aKey;
        }

        public String getKey() {
            return key;
        }
    }

    private final Map<String, String> variables = new HashMap<String, String>();

    public PublicationVariables(PublicationIdentifier aPublicationId) {
        // If two variables share a name, the later one overwrites the earlier.
        for (Variable variable : aPublicationId.getVariables()) {
            variables.put(variable.getName(), variable.getValue());
        }
    }

    public String getCustomer() {
        return getVariableValue(PublicationVariable.Customer);
    }


    public String getModel() {
        return getVariableValue(PublicationVariable.Model);
    }


    public String getRevisionDate() {
        return getVariableValue(PublicationVariable.RevisionDate);
    }


    public String getService() {
        return getVariableValue(PublicationVariable.Service);
    }

    public String getVariableValue(String aKey) {
        return variables.get(aKey);
    }

    /**
     * Same lookup as the String overload, using the constant's key.
     */
    public String getVariableValue(PublicationVariable aPublicationVariable) {
        return variables.get(aPublicationVariable.getKey());
    }

}
