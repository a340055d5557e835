/*
 * Request that carries a map from string keys to string values, the same shape that
 * CommandListServerVariablesResponse returns. The map is stored as the reference passed in and
 * returned by getVariableList.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.Map;

public class CommandUpdateServerVariablesRequest extends AWNServerCommand<CommandUpdateServerVariablesResponse> {
    private static final long serialVersionUID = 220076465739676024L;
    private final Map<String, String> variableList;

    public CommandUpdateServerVariablesRequest( final Map<String, String> variableList ) {

        this.variableList = variableList;

    }

    public Map<String, String> getVariableList() {
        return this.variableList;
    }
}
