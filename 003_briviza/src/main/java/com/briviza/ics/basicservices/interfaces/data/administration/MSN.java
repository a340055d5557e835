/*
 * Holds a string value together with its list of ACN entries. Both are stored by reference in the
 * constructor and handed back as-is by the getters.
 */
package com.briviza.ics.basicservices.interfaces.data.administration;

import java.util.List;

/**
 * Aircraft MSN
 */
public class MSN {
    private final String value;
    private final List<ACN> acnList;
    
    public MSN(final String value, final List<ACN> acnList) {
        this.value = value;
        this.acnList = acnList;
    }
    
    public List<ACN> getAcnList() {
        return acnList;
    }
    
    public String getValue() {
        return value;
    }
}
