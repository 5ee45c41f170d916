/*
 * Shows the messages of a forwarded record, with one view type per message type.
 * onCreateViewHolder builds a holder for that type and gives it the current callbacks.
 * onBindViewHolder fetches the handler for the type and binds the message together with the
 * message before it. Callbacks reach holders only when they are created, so set them before the
 * list first lays out rows.
 */
package web.client.library.chat.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.MessageTypeExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;

public class ForwardDetailAdapter extends RecyclerView.Adapter<BaseMessageHolder> {

    public boolean selectable;
    public boolean showAvatar;
    public int language;

    public List<MessageModel> messages = new ArrayList<>();

    public BaseMessageHolder.OnMsgActionCallback msgActionCallback;
    public BaseMessageHolder.OnLongClickCallback longClickCallback;

    public ForwardDetailAdapter(boolean selectable, boolean showAvatar) {
        this.selectable = selectable;
        this.showAvatar = showAvatar;
        // The language is read once here, so a later change of setting is not picked up by this
        // adapter.
        language = MultiLanguageUtil.getInstance().getLanguageType();
    }

    /**
     * Drops the action callback and clears handlers kept by MessageHandlerUtils. longClickCallback
     * is kept, and holders created earlier still hold the callback they were given.
     */
    public void clearCallbacks() {
        this.msgActionCallback = null;
        MessageHandlerUtils.clearHandlers(true);
    }

    @Override
    public void onBindViewHolder(BaseMessageHolder holder, int position) {
        int viewType = getItemViewType(position);

        MessageModel current = messages.get(position);
        // The first row gets null as its previous message.
        MessageModel before = position - 1 >= 0 ? messages.get(position - 1) : null;


        MessageHandlerUtils
                .getHandler(viewType, true)  // 是否是转发明细的情况；false-普通聊天
                .setHolder(holder)                   // holder
                .setMessage(current)                  // 当前 MessageModel
                .setPreviousMessage(before)                   // 前一个 MessageModel
                .setPreview(true)            // 是否展示已读状态，true-展示
                .setNameDisplayMode(language)                 // 语种
                .setUrlSpanClickListener(urlSpanClickListener)        // URL 点击监听
                .setMaxForwardLayer(showAvatar)
                .bind();
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMessageHolder messageHolder = MessageTypeExtUtils.createFromViewHolder(parent, viewType, showAvatar);
        messageHolder.setShowRole(selectable);
        messageHolder.setOnMsgActionCallback(msgActionCallback);
        messageHolder.setOnLongClickCallback(longClickCallback);
        return messageHolder;
    }

    /**
     * Copies the entries into the adapter's own list. Later changes to the caller's list show only
     * after setData is called again.
     */
    public void setData(List<MessageModel> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type is the view type, so onCreateViewHolder receives it to choose the
        // holder.
        return messages.get(position).getMessageType();
    }

    public void setMsgActionCallback(BaseMessageHolder.OnMsgActionCallback msgActionCallback) {
        this.msgActionCallback = msgActionCallback;
    }

    public List<MessageModel> getData() {
        return messages;
    }


    /**
     * Reads msgActionCallback at click time, so it follows later setMsgActionCallback calls and
     * does nothing after clearCallbacks. The URL is sent through onAction with fixed leading
     * arguments.
     */
    public final MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener = new MessageExtUtils.OnUrlMsgSpanClickListener() {
        @Override
        public void onUrlClick(String url) {
            if (msgActionCallback != null) {
                msgActionCallback.onAction(0, -1,6,false,url);
            }
        }
    };
}
