package web.app.library.chat.activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * Receives the picker result. A null or empty list is ignored, and cancelling does nothing.
 */
class BaseChatActivity$21 implements OnResultCallbackListener<LocalMedia> {

    public final BaseChatActivity chatActivity;

    public BaseChatActivity$21(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        if (result != null && !result.isEmpty()) {
            BaseChatActivity.handleSelectedMedia(chatActivity, result);
        }
    }

    @Override
    public void onCancel() {

    }
};
