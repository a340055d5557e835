/*
 * Server command that carries a list of sessions and is answered with a KillSessionsResponse. It
 * implements the clusterizable command contract through a flag that can be changed after
 * construction, while the session list stays fixed.
 */
package com.briviza.awn.common.comm.server.session;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.Session;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class KillSessionsRequest extends AWNServerCommand<KillSessionsResponse> implements AwnClusterizableCommand {

    private static final long serialVersionUID = 220076465739676024L;

    private final List<Session> sessions;

    /**
     * False by default, so the command is not marked for cluster execution until
     * setHasToExecuteOnCluster(true) is called.
     */
    private boolean hasToExecuteOnCluster = false;

    public KillSessionsRequest(List<Session> sessions) {
        // Keeps the caller's list object itself, so later changes to that list show through
        // getSessions.
        this.sessions = sessions;
    }

    public List<Session> getSessions() {
        return sessions;
    }

    @Override
    public boolean hasToExecuteOnCluster() {
        return hasToExecuteOnCluster;
    }

    @Override
    public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }
}
