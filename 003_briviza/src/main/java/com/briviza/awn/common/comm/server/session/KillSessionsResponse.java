/*
 * Reply to KillSessionsRequest that holds a list of sessions passed in at construction and returns
 * that same list object from its getter, with no other state.
 */
package com.briviza.awn.common.comm.server.session;

import com.briviza.awn.common.api.data.Session;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class KillSessionsResponse extends AWNServerResponse {

    private static final long serialVersionUID = -6919523363112592210L;

    private final List<Session> sessionList;

    public KillSessionsResponse(List<Session> sessionList) {
        this.sessionList = sessionList;
    }

    public List<Session> getSessionList() {
        return sessionList;
    }
}
