/*
 * Response that carries a list of ExtComModuleDescriptor entries, set once in the constructor. The
 * getter is named getExternalModules rather than after the field. It returns the stored list
 * reference, which is null if null was passed.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.module.extcom.ExtComModuleDescriptor;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandListExternalModulesResponse extends AWNServerResponse {

    private static final long serialVersionUID = 5644640222967185756L;

    private final List<ExtComModuleDescriptor> extComModuleList;

    public CommandListExternalModulesResponse( final List<ExtComModuleDescriptor> extComModuleList ) {

        this.extComModuleList = extComModuleList;
    }

    public List<ExtComModuleDescriptor> getExternalModules() {
        return this.extComModuleList;
    }
}
