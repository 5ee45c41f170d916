/*
 * Base for handlers of server system messages: onMessage stores the IMCore and then hands the
 * message to the subclass's handleMessage. The helpers read the local group-member and group
 * tables through that stored IMCore. They decide whether a sender has role 2, whether a message is
 * visible to the current token, which display name to show, and whether to update the local role.
 * onMessage must have run before any helper is used, because each helper reads the field it sets.
 */
package com.owen.im.internal.processor.servermessage.impl.base;

import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.SystemMsgContent;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.IMServerMessage;

import java.util.List;

/**
 * 处理服务器发过来的消息的基础处理类
 */

public abstract class BaseSystemMessageHandler implements SystemMessageService {
    /**
     * Set on each onMessage call and read by every helper below. It is null until the first
     * message arrives, so applyRealShowName and applyFromNickName throw if called before then.
     */
    public IMCore imCore;

    public abstract void handleMessage(IMServerMessage msg, IMCore imCore) ;

    @Override
    public void onMessage(IMServerMessage msg, IMCore imCore) {
        this.imCore = imCore;
        handleMessage(msg, imCore);
    }

    /**
     * 是否群管理员
     * @param fromId 消息来自
     * @return boolean
     */
    public boolean isGroupAdmin(String fromId){
        try {
            GroupMember groupMember = null;
            // Without a token the member lookup is skipped, and the role comes from the group
            // record looked up by fromId.
            if (imCore.getToken() != null) {
                groupMember = imCore.getDbManager().getSqlGroupMember()
                        .getMemberInfo(fromId, imCore.getToken());
            }
            int userGroupRole = groupMember != null ? groupMember.getRole() :
                    imCore.getDbManager().getSqlGroup()
                            .getGroup(fromId).getUserGroupRole();
           // Only role value 2 returns true. Any exception thrown by either lookup returns false
           // instead of propagating.
           return  userGroupRole == 2;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 消息对当前用户是否可见
     * @param visibleType 可见性
     * @param visibleUserIds 可见用户列表
     * @return boolean
     */
    public boolean isVisibleTo(int visibleType,List visibleUserIds){
        // Type 0 is visible to everyone. For other types an empty list also means visible to all,
        // while a null list throws inside the try and returns false.
        if (visibleType == 0) return true;
        try {
            if (visibleUserIds != null && visibleUserIds.isEmpty()) return true;
            // The list is matched against the current token, so it must hold token values for a
            // match.
            return visibleUserIds.contains(imCore.getToken());
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 如果群成员设置过显示名称，则显示该名称
     * @param userInfo 用户信息
     * @param fromId 查询参数
     * @param toId 查询参数
     */
    public void applyRealShowName(SystemMsgContent.UserInfo userInfo, String fromId, String toId){
        GroupMember operatorMember = imCore.getDbManager().getSqlGroupMember().getMemberInfo(fromId, toId);
        // The name is replaced and setInquire(true) is called only when the member exists with a
        // non-empty display name. Otherwise userInfo keeps its values.
        if(operatorMember!=null && !TextUtils.isEmpty(operatorMember.getRealShowName())) {
            userInfo.setName(operatorMember.getRealShowName());
            userInfo.setInquire(true);
        }
    }

    /**
     * 如果群成员设置过显示名称，则显示该名称
     * @param msgBean 消息
     * @param fromId 查询参数
     * @param toId 查询参数
     */
    public void applyFromNickName(MsgBean msgBean, String fromId, String toId){
        GroupMember operatorMember = imCore.getDbManager().getSqlGroupMember().getMemberInfo(fromId, toId);
        if(operatorMember!=null && !TextUtils.isEmpty(operatorMember.getRealShowName())) {
            msgBean.setFromNickName(operatorMember.getRealShowName());
        }
    }

    /**
     * 如果是自己，则更新角色
     * @param toId 群ID
     * @param fromId 用户ID
     * @param role 角色
     */
    public void updateLocalRole(String toId,String fromId,int role){
        try {
            // Only the current user's own role is written locally. A null fromId throws, and the
            // exception is ignored.
            if (fromId.equals(imCore.getToken())) {
                imCore.getDbManager().getSqlGroup().updateGroupRole(toId,role);
            }
        }catch (Exception e){}
    }
}
