/*
 * Generates a batch of random numbered text messages for a chat and sends them one at a time,
 * timing the whole run. A click on the send button resets the counters, builds the queue in
 * `messages`, registers `sendListener` and sends the first message. Each success or failure
 * callback counts the result, redraws the summary and calls `sendNextMessage`, so only one message
 * is in flight at a time. When the queue is empty the total elapsed milliseconds are recorded and
 * shown.
 */
package web.app.lib.mine.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.LogUtil;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.helper.TextFilter;
import com.fenrovio.jimsdk.jetim.builder.MessageModelBuilder;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.SendMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityTestSendMessageBinding;

public class TestSendMsgActivity extends BaseActivity<ActivityTestSendMessageBinding> {


    /**
     * Kept across clicks, so the next click can clear the messages of the chat used last time
     * before this field is overwritten with the new id.
     */
    public String chatId;
    /**
     * Set after the queue is built, so message generation is not part of the measured time;
     * `elapsedTime` stays 0 until the queue drains.
     */
    public long startTime;
    public long elapsedTime;
    public int totalCount;
    /**
     * 发送回调
     */
    public SendMessageListener sendListener = new SendMessageListener() {

        // Only logs; the counters move only in the success and failure callbacks below.
        @Override
        public void onSendStart(final MsgBean msgBean, PreprocessingCallback callback) {
            LogUtil.dTag("TestSendMsgActivity", "onSuccess: 保存成功" + msgBean);
        }

        @Override
        public void onSendSuccess(final MsgBean msgBean) {
            // 发送成功
            LogUtil.dTag("TestSendMsgActivity", "onSuccess: 发送成功" + msgBean);
            // Increment, then redraw, then send: the redraw already counts this message, and the
            // next send starts only after this one has resolved, which keeps the sends strictly
            // sequential.
            getSuccessCount(TestSendMsgActivity.this).incrementAndGet();
            refreshResult(TestSendMsgActivity.this);
            continueSending(TestSendMsgActivity.this);
        }

        @Override
        public void onSendFailed(final MsgBean msgBean, final Throwable e) {
            // 发送失败
            LogUtil.dTag("TestSendMsgActivity", "onError: 发送失败" + msgBean);
            // A failure does not stop the run; it is counted and the next queued message is still
            // sent.
            getFailCount(TestSendMsgActivity.this).incrementAndGet();
            refreshResult(TestSendMsgActivity.this);
            continueSending(TestSendMsgActivity.this);
        }
    };

    // 名词列表
    public final static String[] NOUNS = {"狗", "猫", "树", "车", "书", "钱", "房子", "人"};
    // 动词列表
    public final static String[] ACTIONS = {"跑", "跳", "走", "看", "吃", "喝", "玩", "写"};
    // 形容词列表
    public final static String[] MOODS = {"开心", "难过", "兴奋", "疲惫", "健康", "生病", "快乐", "悲伤"};

    /**
     * Queue of `MessageModel` objects, consumed from the head by `sendNextMessage`.
     */
    public List messages = new ArrayList();
    /**
     * The summary's "sent" figure is `successCount` plus `failCount`, not a separate counter.
     */
    public AtomicInteger successCount = new AtomicInteger(0);
    public AtomicInteger failCount = new AtomicInteger(0);

    /**
     * Static accessors through which the anonymous listener reaches this activity's state.
     */
    public static AtomicInteger getFailCount(TestSendMsgActivity activity) {
        return activity.failCount;
    }

    public static void refreshResult(TestSendMsgActivity activity) {
        activity.updateResultText();
    }

    public static void continueSending(TestSendMsgActivity activity) {
        activity.sendNextMessage();
    }

    public static AtomicInteger getSuccessCount(TestSendMsgActivity activity) {
        return activity.successCount;
    }

    @Override
    public void onEvent() {
        final Random random = new Random();
        click(mBinding.sendBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous run's chat only when one was set; on the first click
                // `chatId` is still null.
                if (!TextUtils.isEmpty(chatId)) {
                    OIM.getInstance().getMessageManager().clearMessages(chatId, 0, null);
                }
                // 初始化数据
                totalCount = 0;
                successCount.set(0);
                failCount.set(0);
                chatId = mBinding.idEdt.getText().toString();
                if (TextUtils.isEmpty(chatId)) {
                    return;
                }

                try {
                    // Non-numeric input such as "abc" aborts here; "0" or a negative number parses
                    // but is skipped by the `totalCount > 0` check.
                    totalCount = Integer.valueOf(mBinding.numEdt.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Chat type 1 when the group radio button is checked, otherwise 0.
                boolean isGroup = mBinding.rg.getCheckedRadioButtonId() == R.id.group_rb;
                if (totalCount > 0) {
                    messages.clear();
                    for (int i = 0; i < totalCount; ) {
                        // `i` is incremented before use, so messages are numbered 1 to
                        // `totalCount`; with 3 the first content is formatted like "1. 猫 跑 开心。"
                        // before `TextFilter.filter` is applied.
                        i++;
                        String noun = NOUNS[random.nextInt(NOUNS.length)];
                        String action = ACTIONS[random.nextInt(ACTIONS.length)];
                        String mood = MOODS[random.nextInt(MOODS.length)];
                        String content = TextFilter.filter(String.format("%s. %s %s %s。", i, noun, action, mood));
                        MessageModel model = MessageModelBuilder.getInstance().createTextMessage(content, null);
                        model.setChatId(chatId);
                        model.setFromUid(chatId);
                        model.setChatType(isGroup ? 1 : 0);
                        model.setMsgStatus(1);
                        messages.add(model);
                    }

                    startTime = System.currentTimeMillis();
                    elapsedTime = 0;
                    updateResultText();
                    // 注册发送回调
                    OIM.getInstance().getMessageManager().addSendMessageListener(chatId, sendListener);

                    // 开始首次发送
                    sendNextMessage();
                }
            }
        });
    }

    public final void sendNextMessage() {
        // An empty queue means every message has resolved, so the run time is fixed here in
        // milliseconds.
        if (messages.size() == 0) {
            elapsedTime = System.currentTimeMillis() - startTime;
            updateResultText();
            return;
        }
        // Removing index 0 sends messages in the order they were numbered.
        MessageModel model = (MessageModel) messages.remove(0);
        if (model != null) {
            MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(model);
            OIM.getInstance().getMessageManager().sendMessage(bean);
        }
    }

    public final void updateResultText() {
        // Elapsed time is shown as raw milliseconds and stays 0 while the run is in progress.
        mBinding.resultTv.setText(
                String.format("发 送 的 消 息总数： %s；\n已发送的消息数量： %s；\n发送成功消息数量： %s；\n发送失败消息数量： %s；\n发   送   总   耗   时： %s",
                totalCount, successCount.intValue() + failCount.intValue(), successCount.intValue(), failCount.intValue(), elapsedTime));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {

    }

}
