/*
 * Holds a recall notice's fields: the sMsgId string, the groupOperate flag with the operated id
 * and nick, and the selfBeOperated, selfRoleOwner and show flags. Every member is a plain
 * accessor. The flags start false and the strings null, and no flag is computed from another, so
 * whoever fills the object must keep them consistent.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgRecallContent extends MsgBaseContent {
    private String sMsgId;
    private boolean groupOperate;
    private String groupOperatedId;
    private String groupOperatedNick;
    private boolean selfBeOperated;
    private boolean selfRoleOwner;
    private boolean show;

    /**
     * Accessor names keep the field's spelling, getsMsgId and setsMsgId, so callers must use that
     * exact case.
     */
    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    public boolean isGroupOperate() {
        return groupOperate;
    }

    public void setGroupOperate(boolean groupOperate) {
        this.groupOperate = groupOperate;
    }

    public String getGroupOperatedId() {
        return groupOperatedId;
    }

    public void setGroupOperatedId(String groupOperatedId) {
        this.groupOperatedId = groupOperatedId;
    }

    public String getGroupOperatedNick() {
        return groupOperatedNick;
    }

    public void setGroupOperatedNick(String groupOperatedNick) {
        this.groupOperatedNick = groupOperatedNick;
    }

    public boolean isSelfBeOperated() {
        return selfBeOperated;
    }

    public void setSelfBeOperated(boolean selfBeOperated) {
        this.selfBeOperated = selfBeOperated;
    }

    public boolean isSelfRoleOwner() {
        return selfRoleOwner;
    }

    public void setSelfRoleOwner(boolean selfRoleOwner) {
        this.selfRoleOwner = selfRoleOwner;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

}
