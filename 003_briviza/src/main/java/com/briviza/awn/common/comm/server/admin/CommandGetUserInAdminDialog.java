package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Get all information about user, in order to set general informations in adminDialog
 * 
 * 
 */
public class CommandGetUserInAdminDialog extends AWNServerCommand<CommandGetUserInAdminDialogResponse> {

    /**
     * No fields and no explicit constructor; the request carries nothing but its type.
     */
    private static final long serialVersionUID = 9040737490245798788L;

}
