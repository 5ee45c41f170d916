/*
 * Holds a merged message: a title, an int type and the list of IM core message beans it bundles.
 * The setter stores the list reference itself, so changes made through either reference are
 * shared.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

public class MsgMergeContent extends MsgBaseContent {
    private int type;
    private String title;
    private List<MsgBean> msgBeans;

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MsgBean> getMsgBeans() {
        return msgBeans;
    }

    public void setMsgBeans(List<MsgBean> msgBeans) {
        this.msgBeans = msgBeans;
    }

}
