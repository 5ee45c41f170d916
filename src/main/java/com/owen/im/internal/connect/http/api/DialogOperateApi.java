/*
 * One class serves five dialog operations. The caller passes a path constant to the constructor,
 * which also fixes the JSON encoding, then chains setters that add userUid, peerUid, dialogType
 * and value.
 */
package com.owen.im.internal.connect.http.api;

import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 会话设置：删除、免打扰、置顶、已读标记、草稿（路径见各常量）
 */
public class DialogOperateApi extends RequestParams {

    public static final String DELETE = "/biz/dialogs/delete";
    public static final String SET_DND = "/biz/dialogs/setDnd";
    public static final String SET_TOP = "/biz/dialogs/setTop";
    public static final String SET_READ_TAG = "/biz/dialogs/setReadTag";
    public static final String UPDATE_DRAFT = "/biz/dialogs/updateDraft";

    public DialogOperateApi(String path) {
        setPath(path);
        setParaType(ParamType.JSON);
    }

    public DialogOperateApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }

    public DialogOperateApi setPeerUid(String peerUid) {
        addParam("peerUid", peerUid);
        return this;
    }

    public DialogOperateApi setDialogType(int dialogType) {
        addParam("dialogType", dialogType);
        return this;
    }

    /**
     * value is an untyped Object, so nothing here checks that it matches what the chosen path
     * expects, and it reaches addParam as given.
     */
    public DialogOperateApi setValue(Object value) {
        addParam("value", value);
        return this;
    }
}
