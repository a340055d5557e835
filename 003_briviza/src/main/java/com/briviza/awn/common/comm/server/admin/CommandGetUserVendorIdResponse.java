/*
 * Response that carries a list of vendor id strings, returned by getVendorID. The constructor
 * turns a null argument into a new empty list.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandGetUserVendorIdResponse extends AWNServerResponse {

    private static final long serialVersionUID = 4557643134846665292L;

    private final List<String> vendorIDList;

    public CommandGetUserVendorIdResponse( final List<String> vendorIDList ) {
        // Replacing null here means getVendorID never returns null, so callers can iterate without
        // a check.
        if ( vendorIDList == null ) {
            this.vendorIDList = new ArrayList<String>();
        } else {
            this.vendorIDList = vendorIDList;
        }
    }

    public List<String> getVendorID() {
        return this.vendorIDList;
    }

}
