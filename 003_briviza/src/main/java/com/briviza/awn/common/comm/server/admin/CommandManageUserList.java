/*
 * Light command that carries a list of CompleteUserInfo entries. The list is set once in the
 * constructor and returned as the same reference by getCompleteUserInfoList, with no null check.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.user.CompleteUserInfo;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.List;

public class CommandManageUserList extends AWNLightServerCommand {

    private static final long serialVersionUID = 5178451482497008096L;

    private final List<CompleteUserInfo> completeUserInfoList;

    public CommandManageUserList( final List<CompleteUserInfo> completeUserInfoList ) {
        this.completeUserInfoList = completeUserInfoList;
    }

    public List<CompleteUserInfo> getCompleteUserInfoList() {
        return this.completeUserInfoList;
    }

}
