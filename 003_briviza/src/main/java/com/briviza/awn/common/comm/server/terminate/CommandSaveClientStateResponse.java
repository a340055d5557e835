/*
 * Reply to CommandSaveClientState that holds two strings, a complete user id and a deduced user
 * login. Both are set at construction and returned unchanged by their getters.
 */
package com.briviza.awn.common.comm.server.terminate;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandSaveClientStateResponse extends AWNServerResponse {

    private static final long serialVersionUID = 7819069401763674662L;

    private final String      completeUserId;

    private final String      deducedUserLogin;

    public CommandSaveClientStateResponse(String completeUserId, String deducedUserLogin) {
        this.completeUserId = completeUserId;
        this.deducedUserLogin = deducedUserLogin;
    }

    public String getCompleteUserId() {
        return completeUserId;
    }

    public String getDeducedUserLogin() {
        return deducedUserLogin;
    }
}
