/*
 * Returns the requested id as one String fixed at construction. Note the names: the field starts
 * with a lowercase c, while the getter is getCRMCKIID.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Get the user CRM CKI id Response
 * 
 */
public class CommandGetUserCRMCKIIdResponse extends AWNServerResponse {

    private static final long serialVersionUID = 611677727939883551L;
    
    private final String cRMCKIID;


    public CommandGetUserCRMCKIIdResponse(String cRMCKIID) {
        super();
        this.cRMCKIID = cRMCKIID;
    }


    public String getCRMCKIID() {
        return cRMCKIID;
    }
	

}
