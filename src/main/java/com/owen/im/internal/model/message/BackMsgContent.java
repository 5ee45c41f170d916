/*
 * Decodes the BackDelMessage payload of a message bean into view data for a recalled message. For
 * a group chat it records the recalled message id, the operated member, and that member's display
 * nickname. It also sets a role flag for the current user and decides whether the notice is shown
 * to that user. fromJson also writes a recall kind from 1 to 6 onto the bean it is given, so
 * calling it changes its input. obtain builds the same data directly from values. Any exception
 * inside fromJson is printed and turns into a null result.
 */
package com.owen.im.internal.model.message;

import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.BackDelMessage;

public class BackMsgContent {
    private String sMsgId; // 撤回的消息 ID
    private boolean isGroupOperate; // 是否为群内操作
    private String groupOperatedId; // 当前被操作的 id
    private String groupOperatedNick; // 当前被操作的用户昵称
    private boolean isSelfBeOperated; // 是否为自己
    private boolean isSelfRoleOwner; // 是否为群主或管理员
    private boolean isShow; // 是否展示给自己看

    /**
     * uid is the current user's id; a null uid leaves isSelfBeOperated false and makes byMe false.
     * Because the whole body sits in one try, a parse failure, a null bean or any other exception
     * returns null.
     */
    public static BackMsgContent fromJson(MsgBean bean, String uid, IMCore imCore) {
        try {
            BackDelMessage backDelMessage = BackDelMessage.parseFrom(bean.getContentByte());

            BackMsgContent backMsgContent = new BackMsgContent();
            String sMsgId = backDelMessage.getSMsgId();
            backMsgContent.setsMsgId(sMsgId);

            // 1：群聊
            if (bean.getMessage_mode() == 1) {
                // ext carries the operated member's id. When ext is empty, none of the
                // group-operated fields are set and isGroupOperate stays false.
                String ext = backDelMessage.getExt();
                if (!TextUtils.isEmpty(ext)) {
                    backMsgContent.setGroupOperate(true);
                    backMsgContent.setGroupOperatedId(ext);

                    if (uid != null) backMsgContent.setSelfBeOperated(uid.equals(ext));
                    try {
                        // Any lookup failure, including a null member causing a
                        // NullPointerException, is caught below and falls back to an empty
                        // nickname.
                        GroupMember groupMember = imCore.getDbManager().getSqlGroupMember().getMemberInfo(bean.getTargetId(), ext);
                        // An empty in-group nickname falls back to the member's own nickname.
                        backMsgContent.setGroupOperatedNick(TextUtils.isEmpty(groupMember.getNicknameInGroup()) ? groupMember.getUserNickname() : groupMember.getNicknameInGroup());
                    } catch (Exception e) {
                        backMsgContent.setGroupOperatedNick("");
                    }

                    // informSwitch 0 sets the role flag to true without any lookup. Any other
                    // value asks GroupMsgUtil.isAdmin about the current user in this group.
                    if (backDelMessage.getInformSwitch() == 0) {
                        backMsgContent.setSelfRoleOwner(true);
                    } else {
                        backMsgContent.setSelfRoleOwner(GroupMsgUtil.isAdmin(imCore, bean.getTargetId(), uid));
                    }
                }
                // Visibility is decided for every group message, even when ext is empty. The other
                // values go to GroupMsgUtil.isVisibleTo along with the inform uid list.
                if (backDelMessage.getInformSwitch() == 2) {
                    // 2：不展示
                    backMsgContent.setShow(false);
                } else {
                    backMsgContent.setShow(GroupMsgUtil.isVisibleTo(
                            backDelMessage.getInformSwitch(),
                            backDelMessage.getInformUidList(), uid));
                }
            } else {
                // Messages whose mode is not 1 are always shown.
                backMsgContent.setShow(true);
            }
            // The recall's kind as its line reads it: 1 by oneself, 2 by the other side of a single
            // chat, 3 by a member of their own message; an owner's or admin's recall of another
            // member's message: 4 by oneself, 5 of one's own message, 6 between two others.
            String from = bean.getFromRealUid();
            // byMe compares the current user with the real sender, not with the operated member.
            boolean byMe = uid != null && uid.equals(from);
            // Example: in a group, member B recalls member C's message and the current user is C.
            // Here ext is C and from is B, so the branch is taken, byMe is false and
            // isSelfBeOperated is true, giving kind 5. groupOperatedId is non-null here because
            // isGroupOperate is only set together with it.
            if (backMsgContent.isGroupOperate() && !backMsgContent.getGroupOperatedId().equals(from)) {
                bean.setBackMsgType(byMe ? 4 : backMsgContent.isSelfBeOperated() ? 5 : 6);
            } else {
                // Example: in a single chat, a recall by the other side gives byMe false and mode
                // not 1, so kind 2. In a group whose ext is empty or equals the sender, a member's
                // own recall gives kind 3.
                bean.setBackMsgType(byMe ? 1 : bean.getMessage_mode() == 1 ? 3 : 2);
            }

            return backMsgContent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the content from explicit values without parsing anything or touching a bean, so no
     * recall kind is written anywhere.
     */
    public static BackMsgContent obtain(String sMsgId, boolean isGroupOperate, String groupOperatedId, String groupOperatedNick, boolean isSelfBeOperated, boolean isSelfRoleOwner, boolean isShow) {
        BackMsgContent backMsgContent = new BackMsgContent();
        backMsgContent.setsMsgId(sMsgId);
        backMsgContent.setGroupOperate(isGroupOperate);
        backMsgContent.setGroupOperatedId(groupOperatedId);
        backMsgContent.setGroupOperatedNick(groupOperatedNick);
        backMsgContent.setSelfBeOperated(isSelfBeOperated);
        backMsgContent.setSelfRoleOwner(isSelfRoleOwner);
        backMsgContent.setShow(isShow);
        return backMsgContent;
    }

    public String getGroupOperatedId() {
        return groupOperatedId;
    }

    public String getGroupOperatedNick() {
        return groupOperatedNick;
    }

    public String getsMsgId() {
        return sMsgId;
    }

    public boolean isGroupOperate() {
        return isGroupOperate;
    }

    public boolean isSelfBeOperated() {
        return isSelfBeOperated;
    }

    public boolean isSelfRoleOwner() {
        return isSelfRoleOwner;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setGroupOperate(boolean groupOperate) {
        isGroupOperate = groupOperate;
    }

    public void setGroupOperatedId(String groupOperatedId) {
        this.groupOperatedId = groupOperatedId;
    }

    public void setGroupOperatedNick(String groupOperatedNick) {
        this.groupOperatedNick = groupOperatedNick;
    }

    public void setSelfBeOperated(boolean selfBeOperated) {
        isSelfBeOperated = selfBeOperated;
    }

    public void setSelfRoleOwner(boolean selfRoleOwner) {
        isSelfRoleOwner = selfRoleOwner;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    @Override
    public String toString() {
        return "BackMsgContent{" +
                "sMsgId='" + sMsgId + '\'' +
                ", isGroupOperate=" + isGroupOperate +
                ", groupOperatedId='" + groupOperatedId + '\'' +
                ", groupOperatedNick='" + groupOperatedNick + '\'' +
                ", isSelfBeOperated=" + isSelfBeOperated +
                ", isSelfRoleOwner=" + isSelfRoleOwner +
                ", isShow=" + isShow +
                '}';
    }
}
