/*
 * Server command that pairs a list of target sessions with a message text and is answered with a
 * SendMessageResponse. It implements the clusterizable contract through a mutable flag, while the
 * sessions and the message are fixed at construction.
 */
package com.briviza.awn.common.comm.server.session;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.Session;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class SendMessageRequest extends AWNServerCommand<SendMessageResponse> implements AwnClusterizableCommand {

    private static final long serialVersionUID = 220076465739676024L;

    private final List<Session> sessions;

    private final String        message;

    /**
     * Starts false; setHasToExecuteOnCluster is the only way to change it.
     */
    private boolean             hasToExecuteOnCluster = false;

    /**
     * Both arguments are stored as given, with no check for null or empty values.
     */
    public SendMessageRequest(List<Session> sessions, String message) {
        this.sessions = sessions;
        this.message = message;
    }

    public String getMessage() {
        return message;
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
