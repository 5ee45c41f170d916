/*
 * Shows the message history of one conversation, whose id comes in the "id" extra, as a list whose
 * items open the check-in page. initView reads the id, registers a history callback for it,
 * requests the newest messages and clears the conversation's unread count. Pull-to-refresh
 * requests older pages, anchored on the first message shown. Results arrive in the callback, which
 * either replaces the list or prepends the older page; onDestroy unregisters the callback. The
 * messages list is shared with the adapter, and its size is sent together with loadedCount on each
 * history request.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupSendListBinding;
import web.app.lib.mine.R;
import web.chatapp.lib.mine.adapter.AcSignInHelperRvAdapter;

/**
 * 签到小助手页面
 */
public class SignInHelperActivity extends BaseActivity<ActivityGroupSendListBinding> {
    public String conversationId;
    public AcSignInHelperRvAdapter adapter;
    /**
     * Handed to the adapter when it is built; a copy-on-write list can be iterated while it is
     * being modified without ConcurrentModificationException.
     */
    public final List<MessageModel> messages = new CopyOnWriteArrayList<>();
    /**
     * Holds the last positive total that onUpdate reported, and is sent with each history request.
     */
    public int loadedCount = 0;

    public static void start(Context context, String conversationId) {
        Intent intent = new Intent(context, SignInHelperActivity.class);
        // 会话的id
        intent.putExtra("id", conversationId);
        context.startActivity(intent);
    }
    // 消息history回调
    public HistoryMessageCallback historyCallback = new HistoryMessageCallback() {

        @Override
        public void onUpdate(List list, int totalSize) {
            // A total of zero or less is ignored, so the last positive count is kept.
            if (totalSize > 0) {
                loadedCount = totalSize;
            }
        }

        @Override
        public void onSuccess(List list, boolean isNew) {
            List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toMessageModels(list);
            // The refresh indicator is stopped for both a first load and an older page.
            mBinding.refreshLayout.finishRefresh();
            if (isNew) {
                adapter.setList(messageModels);
                // A first load replaces the list and scrolls to its last item; an older page is
                // inserted at position 0, above the current messages.
                mBinding.rv.scrollToPosition(messages.size() - 1);
            } else {
                adapter.addData(0, messageModels);
            }
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.refreshLayout);
        setTitle(getString(R.string.mine_ac_sign_in_helper_title));
        // initAdapter must run first, since it sets the conversationId used to register the
        // callback and to load history.
        initAdapter();
        OIMCenter.getInstance().registerHistoryCallback(conversationId, historyCallback);
        loadHistory(true, null);

        // 设置已读
        ConversationEntity conversation = OIM.getInstance().getConversationManager().getConversation(conversationId);
        if (conversation != null) {
            // Resets the unread count to 0 only when the conversation is found.
            OIM.getInstance().getConversationManager().updateUnreadCount(conversation, 0, true);
        }
    }

    /**
     * 加载消息记录
     */
    public void loadHistory(boolean isNew, MessageModel message) {
        // 需要知道哪一条消息
        GetChatHistoryMessageTask.MsgInfoBean messageInfoBean = null;
        // Without an anchor message the info bean stays null, as on the first load or on a refresh
        // of an empty list.
        if (message != null) {
            messageInfoBean = new GetChatHistoryMessageTask.MsgInfoBean();
            messageInfoBean.setMsgId(message.getsMsgId());
            messageInfoBean.setTime(message.getMsgTime());
            // The status maps to the type field as follows: 1 and 2 pass through, 3 becomes -1 and
            // any other status becomes 0.
            switch (message.getMsgStatus()) {
                case 1: messageInfoBean.setType(1); break;
                case 2: messageInfoBean.setType(2); break;
                case 3: messageInfoBean.setType(-1); break;
                default: messageInfoBean.setType(0); break;
            }
        }
        OIM.getInstance().getMessageManager().loadChatHistoryMessage(conversationId, isNew, false, messageInfoBean, messages.size(), loadedCount);
    }

    @Override
    public void onEvent() {
        // 设置监听
        mBinding.refreshLayout.setOnRefreshListener(layout -> {
            if (messages.isEmpty()) {
                loadHistory(false, null);
            } else {
                MessageModel message = adapter.getFirstMessage();
                loadHistory(false, message);
            }
        });
        // Any item opens the check-in page, whatever its position.
        adapter.setOnItemClickListener((adapter, view, position) -> SignInActivity.launch(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OIMCenter.getInstance().unregisterHistoryCallback(conversationId);
    }

    private void initAdapter() {
        conversationId = getIntent().getStringExtra("id");
        adapter = new AcSignInHelperRvAdapter(messages);
        mBinding.rv.setAdapter(adapter);
    }
}
