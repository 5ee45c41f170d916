package com.owen.im.callback.interfaces;

import java.util.List;

public interface SearchMemberCallback {
    void onResult(List list);
}
