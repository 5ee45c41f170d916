package com.owen.im.callback.interfaces;

import java.util.List;

public interface GroupGetMemberListener {
    void onSuccess(List groupMemberList);
    void onFail(int code, String msg);
}
