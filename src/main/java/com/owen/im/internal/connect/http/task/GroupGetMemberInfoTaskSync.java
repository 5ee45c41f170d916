/*
 * Fetches one group member's details synchronously as a Callable, so a caller can submit it to an
 * executor and read the member from the returned future. call() first rejects a blank group id or
 * uid, then sends one HTTP request built from both and returns the parsed member. Every failure
 * path returns null rather than throwing, including a request that throws, which is caught and
 * printed.
 */
package com.owen.im.internal.connect.http.task;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.http.api.GroupGetMemberInfoApi;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.logger.SDKLogger;

import java.util.concurrent.Callable;

/**
 * 获取群成员信息
 */
public class GroupGetMemberInfoTaskSync implements Callable<GroupMember> {


    public IMCore imCore;
    public String groupId;
    public String ownerUid;

    public GroupGetMemberInfoTaskSync(IMCore imCore, String groupId, String ownerUid) {
        this.imCore = imCore;
        this.groupId = groupId;
        this.ownerUid = ownerUid;
    }

    @Override
    public GroupMember call() {
        SDKLogger.d("handleGroupComeInPerson:********* "+ Thread.currentThread().getName());
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            SDKLogger.e("获取群聊信息异常");
            return null;
        }
        // The uid checked here is the one passed to setUserUid below, so it names the member whose
        // details are requested.
        if (ownerUid == null || TextUtils.isEmpty(ownerUid)) {
            SDKLogger.e("新群主信息异常");
            return null;
        }
        try {
            GroupGetMemberInfoApi groupGetMemberInfoApi = new GroupGetMemberInfoApi();
            groupGetMemberInfoApi.setUserUid(ownerUid)
                    .setGroupId(groupId);
            GroupMember groupMember = HttpClient.request(groupGetMemberInfoApi, new TypeToken<GroupMember>() {
            });
            if (groupMember != null) {
                SDKLogger.d("获取群聊成员信息成功");

                return groupMember;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the request threw or parsed to null.
        return null;
    }
}
