package com.briviza.awn.common.comm.client;

import com.briviza.awn.common.comm.AWNCommandResponse;

/**
 * Response as a return of an {@link AWNClientCommand}.
 */
public final class AWNClientResponse extends AWNCommandResponse {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

}
