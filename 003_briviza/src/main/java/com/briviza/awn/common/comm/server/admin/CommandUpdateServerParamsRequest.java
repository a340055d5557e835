/*
 * Request that carries server parameters as a map from a string key to a single ServerParameter
 * each, unlike the list-valued map in CommandListServerParamsResponse. The map is kept as the
 * reference passed in.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.ServerParameter;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.Map;

public class CommandUpdateServerParamsRequest extends AWNServerCommand<CommandUpdateServerParamsResponse> {
    private static final long serialVersionUID = 220076465739676024L;
    private final Map<String, ServerParameter> paramList;

    public CommandUpdateServerParamsRequest( final Map<String, ServerParameter> paramList ) {

        this.paramList = paramList;
    }

    public Map<String, ServerParameter> getParamList() {
        return this.paramList;
    }



}
