/*
 * Response that carries a map from string keys to string values. The map is stored as the
 * reference passed in and returned unchanged by getVarList.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.Map;

public class CommandListServerVariablesResponse extends AWNServerResponse {

    private static final long serialVersionUID = -6919523363112592210L;

    private final Map<String, String> varList;

    public CommandListServerVariablesResponse( final Map<String, String> varList ) {

        this.varList = varList;
    }

    public Map<String, String> getVarList() {
        return this.varList;
    }

}
