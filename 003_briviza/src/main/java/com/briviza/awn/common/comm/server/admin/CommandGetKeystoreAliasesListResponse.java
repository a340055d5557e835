/*
 * Mutable holder for a list of keystore alias names. The list can be supplied at construction or
 * replaced later through the setter.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Return the list of keystore aliases
 * 
 */
public class CommandGetKeystoreAliasesListResponse extends AWNServerResponse {

    private static final long serialVersionUID = 4825786940689711962L;

    private List<String> aliasesList;


    /**
     * The no-argument form starts with an empty list, so getAliasesList returns a non-null list
     * until null is passed through the setter.
     */
    public CommandGetKeystoreAliasesListResponse() {
        this.aliasesList = new ArrayList<String>();
    }


    /**
     * The given list is kept by reference, not copied.
     */
    public CommandGetKeystoreAliasesListResponse(List<String> aliasesList) {
        super();
        this.aliasesList = aliasesList;
    }


    public List<String> getAliasesList() {
        return aliasesList;
    }


    public void setAliasesList(List<String> aliasesList) {
        this.aliasesList = aliasesList;
    }

}
