/*
 * Shows a group notice's original text with one row per target language, asks the server to
 * translate it into every language on open, and then publishes the notice with those translations.
 * initView reads the extras written by start, fills the list and calls translateAll. Each
 * translateItem response updates its ModifyVO in place, and the first response for a language
 * feeds recordTranslated, which enables the publish button once every language has answered. Rows
 * can be retried or edited by hand, and the publish button leads through showActionPop to
 * publishNotice, which modifies the existing notice or creates a new one and then returns
 * RESULT_OK. On each ModifyVO, position holds the status: 0 for a usable translation, 1 for a
 * generic failure, or the server's error code.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.TranslateToApi;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupNoticeCreateListener;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.callback.interfaces.GroupOperateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupNoticeTranslateAdapter;
import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupNoticeTranslateBinding;
import web.app.lib.chat.pop.GroupNoticeActionPop;
import web.app.lib.chat.pop.GroupNoticeTranslateEditPop;
import web.app.lib.chat.utils.ChatBusinessTaskUtils;

public class GroupNoticeTranslateActivity extends BaseActivity<ActivityGroupNoticeTranslateBinding> {
    /**
     * Non-empty when an existing notice is being edited; initView turns a missing extra into "",
     * so the empty checks below choose the create path.
     */
    public String groupNotice;
    public String chatId;
    /**
     * Used only on the modify path, to name the notice being replaced.
     */
    public String noticeId;
    /**
     * Replaced in initView by the list decoded from the "languages" JSON extra; its ModifyVO
     * objects are then changed in place by translation callbacks and hand edits.
     */
    public List<TranslateModifyRvNoticeAdapter.ModifyVO> languages = new ArrayList<>();
    public String channelId;
    /**
     * The text that is both sent for translation and published as the notice content.
     */
    public String originalText;
    public GroupNoticeTranslateAdapter adapter;
    /**
     * Counts languages whose first translation request has finished, successes and failures
     * alike; retries are not counted. It is compared with languages.size() to turn on the publish
     * button.
     */
    public AtomicInteger translatedCount = new AtomicInteger();

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.recList);
        showRightTv(false);
        setTitle(getString(R.string.group_notice_translate));

        chatId = getIntent().getStringExtra("chatId");
        groupNotice = getIntent().getStringExtra("groupNotice");
        noticeId = getIntent().getStringExtra("noticeId");
        if (groupNotice == null) {
            groupNotice = "";
        }
        channelId = getIntent().getStringExtra("mChannelId");
        originalText = getIntent().getStringExtra("originalText");
        // Decodes the JSON array string that callers pass to start; the resulting ModifyVO objects
        // are the ones the adapter rows show.
        languages = new Gson().fromJson(getIntent().getStringExtra("languages"), new TypeToken<List<TranslateModifyRvNoticeAdapter.ModifyVO>>() {
        }.getType());

        // 一开始为了能保证全部翻译完，所以样式不可点击发布但是不影响翻译本身，只有选择发布才判断是否存在翻译失败的项
        mBinding.noticePublish.setBackgroundResource(R.drawable.bg_title_right_btn_disable);
        // With an empty language list no response ever reaches recordTranslated, so the button
        // stays disabled.
        mBinding.noticePublish.setEnabled(false);

        mBinding.tvOriginal.setText(originalText);

        mBinding.recList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupNoticeTranslateAdapter();
        mBinding.recList.setAdapter(adapter);

        adapter.setList(languages);

        translateAll();
    }

    private void translateAll() {
        // Sends one asynchronous request per language at once, so responses can arrive in any
        // order.
        languages.forEach(item -> translateItem(item));
    }

    /**
     * Callers pass the languages already encoded as JSON; the answer for request code 107 comes
     * back as RESULT_OK through finishWithResult.
     */
    public static void start(Activity context, String chatId, String groupNotice, String noticeId, String channelId, String originalText, String languages) {
        Intent intent = new Intent(context, GroupNoticeTranslateActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupNotice", groupNotice);
        intent.putExtra("noticeId", noticeId);
        intent.putExtra("mChannelId", channelId);
        intent.putExtra("originalText", originalText);
        intent.putExtra("languages", languages);
        context.startActivityForResult(intent, 107);
    }

    /**
     * 发布
     */
    private void publishNotice(String content, boolean isSend, boolean isTop) {
        // Builds the translations payload: the channelId plus one entry per language whose
        // position is 0, keyed by language id with the row's current tag as the text.
        Map<String, String> map = new HashMap<>();
        map.put("channelId", channelId);
        TranslateModifyRvNoticeAdapter.ModifyVO backup = null;
        for (int i = 0; i < adapter.getData().size(); i++) {
            // The "en" row is required: if it failed (position above 0) or its text is empty,
            // publishing stops with a toast naming that row. For example, en with position 1
            // blocks; en with position 0 and tag "Hi" goes into the map.
            if ("en".equals(adapter.getData().get(i).getModifyId()) && (adapter.getData().get(i).getPosition() > 0 || TextUtils.isEmpty(adapter.getData().get(i).getTag()))) {
                backup = adapter.getData().get(i);
            }
            // Failed rows in other languages are simply left out of the payload.
            if (adapter.getData().get(i).getPosition() == 0) {
                map.put(adapter.getData().get(i).getModifyId(), adapter.getData().get(i).getTag());
            }
        }

        if (backup != null) {
            ToastUtil.show(getString(R.string.group_notice_translateing_empty_tips, backup.getContent()));
            return;
        }

        String translations = new Gson().toJson(map);
        // Empty content sends nothing; showActionPop has already rejected that case with its own
        // check.
        if (!TextUtils.isEmpty(content)) {
            // A non-empty groupNotice means an existing notice, so it is modified by noticeId;
            // otherwise a new notice is created. Both paths share the same success handling.
            if (!TextUtils.isEmpty(groupNotice)) {
                ChatBusinessTaskUtils.getInstance().modifyGroupNotice(chatId, noticeId, content, translations, isSend, isTop, new GroupOperateListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtil.show(BusinessCodeManager.getInstance().getMessage(errorCode, errorMsg));
                    }

                    @Override
                    public void onSuccess() {
                        finishWithResult(getString(R.string.publish_success));
                    }
                });
            } else {
                ChatBusinessTaskUtils.getInstance().createGroupNotice(chatId, content, translations, isSend, isTop, new GroupNoticeCreateListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtil.show(BusinessCodeManager.getInstance().getMessage(errorCode, errorMsg));
                    }

                    @Override
                    public void onSuccess(String nIds) {
                        finishWithResult(getString(R.string.publish_success));
                    }
                });
            }
        }
    }

    /**
     * Notifies observers of "updateGroupNotice" before closing, so screens listening elsewhere can
     * refresh the notice.
     */
    public final void finishWithResult(String msg) {
        ToastUtil.show(msg);
        LiveDataBus.getInstance().with("updateGroupNotice").setValue(true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onEvent() {
        // The click position indexes languages directly, so it must stay in step with the
        // adapter's row order.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_edit) {
                // Editing is offered only after the row has had a first response, because both
                // callbacks set visible.
                if (languages.get(position).visible) {
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(false)
                            .dismissOnTouchOutside(false)
                            .asCustom(new GroupNoticeTranslateEditPop(this, languages.get(position), new GroupNoticeTranslateEditPop.onSaveListener() {
                                @Override
                                public void onSave(String content) {
                                    if (!TextUtils.isEmpty(content)) {
                                        // A non-empty edit marks the row usable even if it had
                                        // failed; an empty edit keeps the old status but clears
                                        // the text, so an emptied English row still blocks
                                        // publishing.
                                        languages.get(position).setPosition(0);
                                    }
                                    languages.get(position).setTag(content);
                                    adapter.notifyItemChanged(position);
                                }
                            })).show();
                }
            } else if (view.getId() == R.id.ll_content) {// 重试翻译
                // Retries only failed rows and never those with code 40422, which show the
                // separate failed_characters message; rows with position 0 are not translated
                // again.
                if (languages.get(position).getPosition() > 0 && languages.get(position).getPosition() != 40422) {
                    translateItem(languages.get(position));
                }
            }
        });

        click(mBinding.noticePublish, v -> {
            showActionPop(originalText);
        });

        // Closes the screen when the translation switch is turned off.
        LiveDataBus.getInstance().with("updateTranslateSwitch").observe(this, (o) -> {
            if (!SpManager.translateSwitch) {
                finish();
            }
        });
    }

    /**
     * 显示发布方式选择弹窗
     */
    private void showActionPop(String content) {
        // Nothing to publish: stay on the screen, showing a toast only when an existing notice is
        // being edited.
        if (TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(groupNotice)) {
                ToastUtil.showRes(R.string.group_notice_empty_tips);
            }
            return;
        }

        // The three actions map to (isSend, isTop): onSetTop gives (false, true), onSendAndSetTop
        // gives (true, true) and onSendChat gives (true, false).
        GroupNoticeActionPop groupNoticeActionPop = new GroupNoticeActionPop(this);
        groupNoticeActionPop.setActionListener(new GroupNoticeActionPop.OnActionListener() {
            @Override
            public void onSetTop() {
                publishNotice(content, false, true);
            }

            @Override
            public void onSendAndSetTop() {
                publishNotice(content, true, true);
            }

            @Override
            public void onSendChat() {
                publishNotice(content, true, false);
            }
        });

        new XPopup.Builder(this)
                .isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .isDestroyOnDismiss(false)
                .offsetY(-getNavigationBarHeightApi15())
                .isDarkTheme(UiModeUtil.isDarkMode(this))
                .asCustom(groupNoticeActionPop)
                .show();
    }

    public final void recordTranslated() {
        // Each first response adds one, so the third of three responses turns the button on. A
        // retry does not add again.
        translatedCount.set(translatedCount.get() + 1);
        // Enabling needs only that every row has answered, not that it succeeded; the English
        // check happens later in publishNotice.
        if (translatedCount.get() == languages.size()) {
            mBinding.noticePublish.setBackgroundResource(R.drawable.bg_title_right_btn_enable);
            mBinding.noticePublish.setEnabled(true);
        }
    }

    public final void translateItem(TranslateModifyRvNoticeAdapter.ModifyVO item) {
        // Asks for originalText in the row's language (its modifyId), tagged with the channel and
        // the current user's uid.
        HttpEngine.postAsyncApp(new TranslateToApi()
                        .setContent(originalText)
                        .setChannelCode(channelId)
                        .setTo(item.getModifyId())
                        .setUserUid(JIMSdk.getInstance().getCurrentUser().getUserUid()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        if (result.getData() != null) {
                            // visible is false until the row's first response, so this tells a
                            // first answer apart from a retry.
                            boolean first = !item.visible;
                            item.setTag(result.getData());
                            item.setPosition(0);
                            item.setVisible(true);
                            // indexOf finds the row's adapter position so only that row is
                            // redrawn.
                            adapter.notifyItemChanged(adapter.getData().indexOf(item));
                            if (first) {
                                recordTranslated();
                            }
                        } else {
                            // Null data counts as a failure; it is not a ResultException, so the
                            // row gets position 1 and the generic message.
                            onFail(new IllegalArgumentException("result.getData() == null"));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        String translateFailed = getString(R.string.chat_notice_translate_failed);
                        boolean first = !item.visible;
                        item.setVisible(true);
                        // Position 1 is the default and is replaced by the server code for a
                        // ResultException. For example, code 40422 gives position 40422 with the
                        // failed_characters text and no retry, while code 500 gives position 500
                        // and can be retried.
                        item.setPosition(1);
                        if (e instanceof ResultException) {
                            ResultException exception = (ResultException) e;
                            if (exception.getHttpData().getCode() == 40422) {
                                translateFailed = getString(R.string.chat_notice_translate_failed_characters);
                            }
                            item.setPosition(exception.getHttpData().getCode());
                        }

                        // The failure text goes into tag, and because position is not 0 the row is
                        // kept out of the publish payload.
                        item.setTag(translateFailed);
                        adapter.notifyItemChanged(adapter.getData().indexOf(item));
                        if (first) {
                            recordTranslated();
                        }
                    }
                });
    }
}
