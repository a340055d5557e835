/*
 * Request with no parameters. Its type argument means the reply is a
 * CommandGetKeystoreAliasesListResponse holding alias names.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Retrieve list of aliases present in keystore.
 * 
 */
public class CommandGetKeystoreAliasesList extends AWNServerCommand<CommandGetKeystoreAliasesListResponse> {

    private static final long serialVersionUID = 1067033301620243558L;


    public CommandGetKeystoreAliasesList() {
        super();
    }

}
