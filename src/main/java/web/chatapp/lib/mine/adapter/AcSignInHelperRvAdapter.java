/*
 * Shows sign-in helper messages as rows, each with a chat-style time and a fixed notice text.
 * getFirstMessage gives callers the head of the adapter's data.
 */
package web.chatapp.lib.mine.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.jetim.model.MessageModel;

import java.util.List;

import web.app.lib.chat.utils.TimeFormatUtil;
import web.app.lib.mine.R;

public class AcSignInHelperRvAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

    public AcSignInHelperRvAdapter(List<MessageModel> data) {
        super(R.layout.item_ac_sign_in_helper_rv, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageModel item) {
        helper.setText(R.id.item_message_text_time_tv, TimeFormatUtil.formatChatTime(item.getMsgTime()));
        // The text is the same on every row: a string resource filled with the app name, not taken
        // from the message.
        helper.setText(R.id.tv_content, StringUtils.getString(R.string.mine_ac_sign_in_helper_tv_content, StringUtils.getString(R.string.app_name)));
    }

    public MessageModel getFirstMessage() {
        // Returns null for an empty list, so callers must check before use.
        if (getData().isEmpty()) {
            return null;
        }
        return getData().get(0);
    }
}
