/*
 * Server command that bundles a byte array of window properties, an access history model and a
 * consult-client flag, all fixed at construction. It also carries a variablesMustBeSaved flag that
 * stays changeable, and its reply type is CommandSaveClientStateResponse.
 */
package com.briviza.awn.common.comm.server.terminate;

import com.briviza.awn.common.api.data.AccessHistoryModel;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command issued when client is terminating to save client state and variables.
 */
public class CommandSaveClientState extends AWNServerCommand<CommandSaveClientStateResponse> {

    private static final long    serialVersionUID       = 336679133664988294L;

    /**
     * The array reference is stored and returned directly, not copied, so changes one side makes
     * to its elements are visible to the other.
     */
    private final byte[]         clientWindowsProperties;

    /**
     * Defaults to true; only a call to setVariablesMustBeSaved(false) turns it off.
     */
    private boolean              variablesMustBeSaved   = true;

    private final AccessHistoryModel userHistory;

    private final boolean        isConsultClient;

    /**
     * The arguments are stored as given, with no null check; variablesMustBeSaved is not a
     * constructor argument and keeps its default of true.
     */
    public CommandSaveClientState(byte[] clientWindowsProperties, AccessHistoryModel userHistory, boolean isConsultClient) {
        this.clientWindowsProperties = clientWindowsProperties;
        this.userHistory = userHistory;
        this.isConsultClient = isConsultClient;
    }

    public byte[] getClientWindowsProperties() {
        return clientWindowsProperties;
    }

    public AccessHistoryModel getUserHistory() {
        return userHistory;
    }

    public boolean isConsultClient() {
        return isConsultClient;
    }

    public boolean isVariablesMustBeSaved() {
        return variablesMustBeSaved;
    }

    public void setVariablesMustBeSaved(boolean variablesMustBeSaved) {
        this.variablesMustBeSaved = variablesMustBeSaved;
    }
}
