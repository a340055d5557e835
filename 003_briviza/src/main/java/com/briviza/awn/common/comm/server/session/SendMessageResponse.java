/*
 * Reply to SendMessageRequest that adds no fields of its own.
 */
package com.briviza.awn.common.comm.server.session;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class SendMessageResponse extends AWNServerResponse {

    private static final long serialVersionUID = -6919523363112592210L;

}
