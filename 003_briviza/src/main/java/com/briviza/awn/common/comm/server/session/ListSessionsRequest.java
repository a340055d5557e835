/*
 * Server command that names one server by id and is answered with a ListSessionsResponse. A flag
 * that can be changed after construction marks whether it should run on the cluster.
 */
package com.briviza.awn.common.comm.server.session;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class ListSessionsRequest extends AWNServerCommand<ListSessionsResponse> implements AwnClusterizableCommand {

    private static final long serialVersionUID = 220076465739676024L;

    /**
     * Public constant holding the text "ALL"; nothing in this class compares serverId against it.
     */
    public static final String ALL = "ALL";

    private final String serverId;

    /**
     * Starts false; callers must set it to true to mark the command for cluster execution.
     */
    private boolean hasToExecuteOnCluster = false;

    public ListSessionsRequest(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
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
