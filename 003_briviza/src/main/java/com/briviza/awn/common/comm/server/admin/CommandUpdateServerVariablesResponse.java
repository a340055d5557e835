/*
 * Response type named by CommandUpdateServerVariablesRequest; it adds no fields of its own.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandUpdateServerVariablesResponse extends AWNServerResponse {

    private static final long serialVersionUID = -6919523363112592210L;

}
