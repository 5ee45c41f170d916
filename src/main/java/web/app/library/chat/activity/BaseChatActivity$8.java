package web.app.library.chat.activity;

import android.view.View;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.callback.interfaces.HistoryMessageCallback;

import java.util.Iterator;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityBaseChatBinding;

class BaseChatActivity$8 implements HistoryMessageCallback {

    public final BaseChatActivity chatActivity;

    public BaseChatActivity$8(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    /**
     * Older history pages are prepended to the list.
     */
    @Override
    public void onHistoryLoaded(List msgBeans, boolean isScrollBottom) {
        ActivityBaseChatBinding mBinding = (ActivityBaseChatBinding) chatActivity.mBinding;
        mBinding.srlMsg.x();
        // The loading view is hidden and the list shown on every result, even an empty one.
        mBinding.loadingView.setVisibility(View.GONE);
        mBinding.srlMsg.setVisibility(View.VISIBLE);

        List<MessageModel> messages = OIMMsgBeanConverterUtils.toMessageModels(msgBeans);

        // A scroll-to-bottom load that returns nothing empties the adapter.
        if (isScrollBottom && msgBeans.isEmpty()) {
            chatActivity.chatAdapter.clear();
        } else {
            // skip messages that are already shown
            Iterator<MessageModel> iterator = messages.iterator();
            while (iterator.hasNext()) {
                MessageModel messageModel = iterator.next();
                if (chatActivity.messages.contains(messageModel)) {
                    iterator.remove();
                }
            }

            // The inserted count is taken after duplicates are removed. For example, 20 loaded
            // with 3 already shown means 17 rows inserted at 0. Otherwise the adapter range would
            // not match the list.
            chatActivity.messages.addAll(0, messages);
            chatActivity.chatAdapter.notifyItemRangeInserted(0, messages.size());
            if (isScrollBottom) {
                BaseChatActivity.scrollToBottom(chatActivity);
            } else {
                // The rows below the new block are refreshed. For example, 17 new rows in 50 items
                // leaves 33 to update, from index 17.
                int itemCount = chatActivity.chatAdapter.getItemCount() - messages.size();
                if (itemCount > 0) {
                    chatActivity.chatAdapter.notifyItemRangeChanged(messages.size(), itemCount);
                }
            }
            // After entering at a position, the list reloads once 800 ms later. The flag is then
            // cleared so later pages don't repeat it.
            if (chatActivity.comeInWithPosition) {
                mBinding.rvMsgData
                        .postDelayed(() -> {
                            chatActivity.reloadMessages(true);
                            chatActivity.comeInWithPosition = false;
                        }, 800);
            }
        }


    }

    @Override
    public void onLoadStart() {
        // The loading view shows only while the list is empty, so paging older history keeps the
        // list visible.
        if (chatActivity.chatAdapter.getItemCount() == 0) {
            ActivityBaseChatBinding mBinding = (ActivityBaseChatBinding) chatActivity.mBinding;
            mBinding.loadingView.setVisibility(View.VISIBLE);
            mBinding.srlMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFirstPageLoaded(List msgBeans, int unReadCount) {
        // The unread badge shows only for counts above zero.
        if (unReadCount > 0) {
            BaseChatActivity.showUnreadCount(chatActivity, unReadCount);
        }
        ActivityBaseChatBinding mBinding = (ActivityBaseChatBinding) chatActivity.mBinding;
        mBinding.loadingView.setVisibility(View.GONE);
        mBinding.srlMsg.setVisibility(View.VISIBLE);
        List<MessageModel> messages = OIMMsgBeanConverterUtils.toMessageModels(msgBeans);
        // The first page replaces the whole list rather than adding to it.
        chatActivity.replaceMessages(messages);
    }


};
