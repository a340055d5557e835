/*
 * Response that carries server parameters as a map from a string key to a list of ServerParameter
 * values. The map is kept as the reference passed in and returned unchanged by getParamList.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.ServerParameter;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;
import java.util.Map;

public class CommandListServerParamsResponse extends AWNServerResponse {

    private static final long serialVersionUID = -6919523363112592210L;

    private final Map<String, List<ServerParameter>> paramList;

    public CommandListServerParamsResponse( final Map<String, List<ServerParameter>> paramList ) {

        this.paramList = paramList;
    }

    public Map<String, List<ServerParameter>> getParamList() {
        return this.paramList;
    }

}
