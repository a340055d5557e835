package com.briviza.awn.common.comm.server.license;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * The Class CommandListLicensesRequest.
 */
public class CommandListLicensesRequest extends AWNServerCommand<CommandListLicensesResponse> {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 220076465739676024L;

}
