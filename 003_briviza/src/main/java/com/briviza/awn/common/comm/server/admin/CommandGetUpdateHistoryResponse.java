/*
 * Wraps the list of update history entries that answers a CommandGetUpdateHistory request. The
 * list is kept as passed, so an empty or null list reaches the caller unchanged.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.update.UpdateHistoryInfo;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * Returns the update history
 * 
 * 
 */
public class CommandGetUpdateHistoryResponse extends AWNServerResponse {

    private static final long serialVersionUID = 4700229918162307715L;

    private final List<UpdateHistoryInfo> updateHistoryInfoList;


    public CommandGetUpdateHistoryResponse(List<UpdateHistoryInfo> updateHistoryInfoList) {
        super();
        this.updateHistoryInfoList = updateHistoryInfoList;
    }


    public List<UpdateHistoryInfo> getUpdateHistoryInfoList() {
        return updateHistoryInfoList;
    }

}
