/*
 * Light command that carries a list of CompleteGroupInfo entries. It extends
 * AWNLightServerCommand, which takes no response type parameter. The list is set once in the
 * constructor, kept as the reference given, and returned by its getter.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.group.CompleteGroupInfo;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.List;

public class CommandManageGroupList extends AWNLightServerCommand {

    private static final long serialVersionUID = -6619179096135597130L;

    private final List<CompleteGroupInfo> completeGroupInfoList;

    public CommandManageGroupList( final List<CompleteGroupInfo> completeGroupInfoList ) {
        this.completeGroupInfoList = completeGroupInfoList;
    }

    public List<CompleteGroupInfo> getCompleteGroupInfoList() {
        return this.completeGroupInfoList;
    }

}
