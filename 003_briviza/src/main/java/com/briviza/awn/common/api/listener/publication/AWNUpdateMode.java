package com.briviza.awn.common.api.listener.publication;

/**
 * Informs if the last connected mode is
 * a remote or a local mode.
 *
 */
public enum AWNUpdateMode {

    /**
     * Local mode.
     */
    OFFLINE,

    /**
     * Remote mode.
     */
    ONLINE
}
