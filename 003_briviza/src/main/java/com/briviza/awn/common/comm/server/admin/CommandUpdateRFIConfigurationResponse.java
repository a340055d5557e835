/*
 * Response type named by CommandUpdateRFIConfigurationRequest; it adds no fields of its own.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandUpdateRFIConfigurationResponse extends AWNServerResponse {

    private static final long serialVersionUID = -9140206191668045076L;

}
