package web.app.library.chat.activity;

import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.model.MessageModel;

import web.app.lib.chat.api.GroupMsgTopCheckApi;
import web.app.lib.chat.pop.MessageMenuPopUp;

/**
 * Adds the group pin item to the open menu once the pin check answers.
 */
class BaseChatActivity$11$1 extends SimpleHttpCallback<HttpData<GroupMsgTopCheckApi.Response>> {

    public final BaseChatActivity$11 this$1;
    public final MessageMenuPopUp menuPopUp;
    public final MessageModel model;
    public BaseChatActivity$11$1(BaseChatActivity$11 this$1, HttpListener kend, MessageMenuPopUp menuPopUp, MessageModel model) {
        super(kend);
        this.this$1 = this$1;
        this.menuPopUp = menuPopUp;
        this.model = model;
    }

    @Override
    public void onSucceed(HttpData<GroupMsgTopCheckApi.Response> data) {
        // A failed, empty or null response yields null and adds nothing. onFail is also ignored,
        // so the menu keeps its first items.
        Integer type = data != null && data.isSucceed() && data.getData() != null ? data.getData().getType() : null;
        // The menu can close while the request is in flight. isShow stops an item being added to a
        // closed popup.
        if (type != null && this.menuPopUp.isShow()) {
            final Integer finalType = type;
            this.menuPopUp.addTopMenuItem(true, this$1.chatActivity.isGroup, type, () -> BaseChatActivity.showPinDialog(this$1.chatActivity, finalType, this.model.getsMsgId()));
        }
    }

    @Override
    public void onFail(Exception e) {

    }

};
