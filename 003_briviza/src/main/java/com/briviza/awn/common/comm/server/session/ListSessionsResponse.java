/*
 * Reply to ListSessionsRequest that wraps a list of sessions supplied at construction; the getter
 * returns that same list object, not a copy.
 */
package com.briviza.awn.common.comm.server.session;

import com.briviza.awn.common.api.data.Session;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class ListSessionsResponse extends AWNServerResponse {

    private static final long serialVersionUID = -6919523363112592210L;

    private final List<Session> sessionList;

    public ListSessionsResponse(List<Session> sessionList) {
        this.sessionList = sessionList;
    }

    public List<Session> getSessionList() {
        return sessionList;
    }
}
