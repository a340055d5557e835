/*
 * Reply to CommandRFIInit that wraps one RFIInitData value; the value is set once in the
 * constructor and only read afterwards through its getter.
 */
package com.briviza.awn.common.comm.server.rfi;

import com.briviza.awn.common.api.data.rfi.RFIInitData;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandRFIInitResponse extends AWNServerResponse {

    private static final long serialVersionUID = 4829934225804545028L;

    private final RFIInitData  data;

    public CommandRFIInitResponse(RFIInitData data) {
        this.data = data;
    }

    public RFIInitData getData() {
        return data;
    }
}
