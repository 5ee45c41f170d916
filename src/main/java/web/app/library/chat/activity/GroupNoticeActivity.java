/*
 * Shows a group notice and lets a member with a nonzero group role edit it, publish it directly,
 * or pick a translation channel and target languages before handing off to a translation screen.
 * initView reads the intent extras, reduces the notice JSON to display text for the device locale
 * through resolveNoticeContent, and sets up either a read-only or an editable layout. onEvent
 * wires the buttons, popups and character counter. The channel and language choices live in
 * channelId and selectedLanguages, which the popups, loadLanguages, formatLanguages and
 * submitTranslation all share. Publishing modifies the notice when one was passed in and creates
 * one otherwise, then broadcasts an update and finishes with RESULT_OK.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.DimenUtils;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.jimsdk.api.TranslateGetChannelAndLanguageListApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupNoticeCreateListener;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupNoticeBinding;
import web.app.lib.chat.pop.GroupNoticeActionPop;
import web.app.lib.chat.pop.NoticeTranslatePopup;
import web.app.lib.chat.utils.ChatBusinessTaskUtils;
import web.app.lib.chat.utils.TranslateLanguageHelper;

public class GroupNoticeActivity extends BaseActivity<ActivityGroupNoticeBinding> {
    /**
     * Group identifier passed to every notice call and to the translation screen.
     */
    public String chatId;
    /**
     * Zero means a plain viewer: the input is collapsed and the translation controls are hidden.
     * Any other value allows editing.
     */
    public int groupRole;
    /**
     * Starts as the raw JSON extra and is replaced in initView by the resolved display text.
     * Whether it is empty later decides between modifying and creating the notice.
     */
    public String groupNotice;
    public String noticeId;
    public CustomRightPrimaryPopup rightPopup = null;
    /**
     * Cached so that repeated taps reuse one popup instance.
     */
    public NoticeTranslatePopup channelPopup;
    public NoticeTranslatePopup languagePopup;
    /**
     * Current channel. It is first read from the stored translation JSON, then replaced by the
     * user's pick in the channel popup.
     */
    public String channelId;
    /**
     * Keeps the channel read from the stored translation and is not touched by later picks.
     */
    public String originalChannelId;
    /**
     * Parsed translation JSON: language codes map to translated text, next to a "channelId" entry.
     * It is null when the notice carries no translation JSON.
     */
    public LinkedTreeMap translateContentMap;
    /**
     * Holds the ModifyVO items for the chosen target languages. loadLanguages and formatLanguages
     * reassign the reference instead of copying the list.
     */
    public List selectedLanguages = new ArrayList();
    public String languageNames;

    /**
     * Starts this screen for a result with request code 107. groupNotice must be the JSON of a
     * GroupNoticeDTO, because initView parses it that way.
     */
    public static void start(Activity activity, String chatId, int groupRole, String groupNotice, String noticeId) {
        Intent intent = new Intent(activity, GroupNoticeActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        intent.putExtra("groupNotice", groupNotice);
        intent.putExtra("noticeId", noticeId);
        activity.startActivityForResult(intent, 107);
    }

    /**
     * Returns the text to display and, as a side effect, fills translateContentMap, channelId and
     * originalChannelId from the notice's translation JSON. A null DTO yields an empty string.
     */
    private String resolveNoticeContent(GroupEntity.GroupNoticeDTO groupNoticeDTO) {
        if (groupNoticeDTO == null) {
            return "";
        }
        // Reset before parsing. When the translation JSON is absent, Gson returns null and the
        // channelId lookup throws. The catch then leaves the map null and channelId unchanged.
        translateContentMap = new LinkedTreeMap();
        String content = groupNoticeDTO.getContent();
        try {
            String translateContent = groupNoticeDTO.getTranslateContent();
            Type type = new TypeToken<LinkedTreeMap<String, Object>>() {
            }.getType();
            translateContentMap = new Gson().fromJson(translateContent, type);
            channelId = (String) translateContentMap.get("channelId");
            originalChannelId = (String) translateContentMap.get("channelId");
        } catch (Exception e) {
            e.getMessage();
        }
        // Only viewers with role 0 get translated text. Editors get the original content, which
        // fills the input for editing.
        if (groupRole == 0 && !TextUtils.isEmpty(groupNoticeDTO.getTranslateContent())) {
            if (translateContentMap != null) {
                String country = Locale.getDefault().getCountry();
                String language = Locale.getDefault().getLanguage();
                // The country and language of the default locale pick the map key, so a French
                // device would look up whichever code the helper maps French to.
                String langCode = TranslateLanguageHelper.queryMapCodeByCountry(country, language);
                if ("zh".equals(language)) {
                    // For Chinese, a tag lookup replaces the country lookup. A tag such as
                    // "zh-Hans-CN" (four or more characters) is cut to "zh" before querying.
                    String languageTag = Locale.getDefault().toLanguageTag();
                    if (languageTag.length() >= 4) {
                        languageTag = languageTag.substring(0, 2);
                    }
                    langCode = TranslateLanguageHelper.queryMapCodeByTag(languageTag);
                }
                if (!TextUtils.isEmpty(langCode)) {
                    content = (String) translateContentMap.get(langCode);
                    // Some languages may be stored under alternate keys. When "lb" or "no" has no
                    // text, "lbb" or "nor" is tried instead.
                    switch (langCode) {
                        case "lb": {
                            if (TextUtils.isEmpty(content)) {
                                content = (String) translateContentMap.get("lbb");
                            }
                            break;
                        }
                        case "no": {
                            if (TextUtils.isEmpty(content)) {
                                content = (String) translateContentMap.get("nor");
                            }
                            break;
                        }
                    }
                }
                // English is the last fallback. If "en" is missing as well, content ends up null.
                if (TextUtils.isEmpty(content)) {
                    content = (String) translateContentMap.get("en");
                }
            }
            return content;
        } else {
            return groupNoticeDTO.getContent();
        }
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        showRightTv(false);
        setTitle(getString(R.string.group_notice));
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole", 0);
        groupNotice = getIntent().getStringExtra("groupNotice");
        if (groupNotice == null) {
            groupNotice = "";
        } else {
            // The extra is parsed as a GroupNoticeDTO and reduced to display text. This also fills
            // translateContentMap and channelId, which the editor branch below depends on.
            groupNotice = resolveNoticeContent(GsonUtils.getGson().fromJson(groupNotice, GroupEntity.GroupNoticeDTO.class));
        }
        noticeId = getIntent().getStringExtra("noticeId");
        // Viewer layout: the input gets zero height and is disabled, and every translation and
        // publish control is hidden.
        if (groupRole == 0) {
            mBinding.noticeInput.getLayoutParams().height = 0;
            mBinding.noticeInput.setEnabled(false);
            mBinding.llTranslate.setVisibility(View.GONE);
            mBinding.tvSubmitTranslate.setVisibility(View.GONE);
            mBinding.tvPublishOriginal.setVisibility(View.GONE);
        } else {
            // Editor layout: a 268dp editable input. Translation controls appear only while the
            // global translate switch is on.
            mBinding.noticeInput.getLayoutParams().height = DimenUtils.dp2px(268f);
            mBinding.noticeInput.setEnabled(true);
            if (SpManager.translateSwitch) {
                mBinding.llTranslate.setVisibility(View.VISIBLE);
                // The channel name and languages are fetched only when a stored translation
                // exists. loadLanguages(true) preselects each language that already has translated
                // text.
                if (groupNotice != null) {
                    if (translateContentMap != null) {
                        loadChannelName();
                        loadLanguages(true);//根据渠道获取语种信息列表
                    }
                }
                mBinding.tvSubmitTranslate.setVisibility(View.VISIBLE);
            } else {
                mBinding.llTranslate.setVisibility(View.GONE);
            }
            mBinding.tvPublishOriginal.setVisibility(View.VISIBLE);
        }

        //更新翻译开关
        LiveDataBus.get().with("updateTranslateSwitch").observe(this, o -> {
            // Re-applies the translation controls for editors whenever the switch changes. Because
            // the observer is bound to this activity's lifecycle, updates stop once it is
            // destroyed.
            if (groupRole != 0) {
                if (SpManager.translateSwitch) {
                    mBinding.llTranslate.setVisibility(View.VISIBLE);
                    if (groupNotice != null) {
                        if (translateContentMap != null) {
                            loadChannelName();
                            loadLanguages(true);//根据渠道获取语种信息列表
                        }
                    }
                    mBinding.tvSubmitTranslate.setVisibility(View.VISIBLE);
                } else {
                    mBinding.llTranslate.setVisibility(View.GONE);
                    mBinding.tvSubmitTranslate.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning RESULT_OK for request 102 or 107 means the notice was handled.
        // This screen then passes RESULT_OK up and closes as well.
        if (resultCode == RESULT_OK && (requestCode == 102 || requestCode == 107)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, view -> {
            finish();
        });
        click(mBinding.tvPublishOriginal, view -> {
            // Whitespace-only input is rejected, but the untrimmed text is what gets published.
            if (TextUtils.isEmpty(mBinding.noticeInput.getText().toString().trim())) {
                ToastUtil.show(getString(R.string.chat_notice_translate_tips));
                return;
            }
            String content = mBinding.noticeInput.getText().toString();
            showPublishOptions(content);
        });

        click(mBinding.llTranslateChannel, view -> {
            // Built on the first tap only, so the popup keeps its selection state across taps.
            if (channelPopup == null) {
                channelPopup = new NoticeTranslatePopup(this, true, channelId, null);
                channelPopup.setOnClickListener(new NoticeTranslatePopup.OnClickListener() {
                    @Override
                    public void onItemSelected(TranslateModifyRvNoticeAdapter.ModifyVO vo) {
                        // A new channel invalidates the language choice, so both the label and
                        // selectedLanguages are cleared.
                        channelId = vo.getModifyId();
                        mBinding.tvChannel.setText("" + vo.getContent());
                        mBinding.tvLanguage.setText("");//渠道改变清空语种选择数据
                        selectedLanguages.clear();

                        // An existing language popup is told about the new channel. Otherwise
                        // languages are fetched right away with only English preselected, which
                        // fills the language field before that popup is first opened.
                        if (languagePopup != null) {
                            languagePopup.setChannelId(channelId);//渠道改变语种改变刷新
                        } else {
                            loadLanguages(false);//语种提前请求初始化
                        }
                    }

                    @Override
                    public void onListSelected(List list) {

                    }
                });
            }
            // isDestroyOnDismiss(false) keeps the cached popup usable for later taps.
            new XPopup.Builder(GroupNoticeActivity.this)
                    .isDestroyOnDismiss(false)
                    .isCenterHorizontal(false)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView basePopupView) {
                            super.onDismiss(basePopupView);

                        }
                    })
                    .atView(mBinding.llTranslateChannel)
                    .popupPosition(PopupPosition.Bottom)
                    .asCustom(channelPopup)
                    .show();
        });

        click(mBinding.llTranslateLanguage, view -> {
            // A channel name must be shown first. It comes from loadChannelName or from a pick in
            // the channel popup.
            if (TextUtils.isEmpty(mBinding.tvChannel.getText())) {
                ToastUtil.show(getString(R.string.chat_notice_select_channel_first));
                return;
            }
            if (languagePopup == null) {
                // Receives channelId and translateContentMap when it is created. Later channel
                // changes reach it through setChannelId.
                languagePopup = new NoticeTranslatePopup(this, false, channelId, translateContentMap);
                languagePopup.setOnClickListener(new NoticeTranslatePopup.OnClickListener() {
                    @Override
                    public void onItemSelected(TranslateModifyRvNoticeAdapter.ModifyVO vo) {

                    }

                    @Override
                    public void onListSelected(List list) {
                        // Stores the chosen list in selectedLanguages and shows the joined names.
                        formatLanguages(list);
                    }
                });
            }
            new XPopup.Builder(GroupNoticeActivity.this)
                    .isDestroyOnDismiss(false)
                    .isCenterHorizontal(false)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView basePopupView) {
                            super.onDismiss(basePopupView);

                        }
                    })
                    .atView(mBinding.llTranslateLanguage)
                    .popupPosition(PopupPosition.Bottom)
                    .asCustom(languagePopup)
                    .show();
        });

        click(mBinding.tvSubmitTranslate, view -> {
            if (TextUtils.isEmpty(mBinding.noticeInput.getText().toString().trim())) {
                ToastUtil.show(getString(R.string.chat_notice_translate_tips));
                return;
            }
            // Needs both a channel and at least one language before handing off to the translation
            // screen.
            if (TextUtils.isEmpty(channelId) || selectedLanguages == null || selectedLanguages.size() == 0) {
                ToastUtil.show(getString(R.string.chat_notice_translate_setting_title));
                return;
            }
            submitTranslation();
        });
        // 显示输入的公告内容
        if (!TextUtils.isEmpty(groupNotice) && groupNotice.length() > 0) {
            mBinding.noticeInput.setText(groupNotice);
            mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, "" + groupNotice.length(), "1000"));
        } else {
            mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, "0", "1000"));
        }
        // Reveals the counter on the first touch of the input.
        mBinding.noticeInput.setOnTouchListener((v, event) -> {
            if (v.getId() == mBinding.noticeInput.getId()) {
                if (mBinding.noticeCount.getVisibility() != View.VISIBLE) {
                    mBinding.noticeCount.setVisibility(View.VISIBLE);
                }
                // Stops parent views from taking the gesture, so the multi-line input can scroll.
                // The block is released again on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            // Returning false lets the input still handle the touch normally, for focus and the
            // cursor.
            return false;
        });
        mBinding.noticeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts every character, spaces included, and updates after each edit.
                int number = s.toString().length();
                mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, "" + number, "1000"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rechecks the visible language label, then opens the translation screen with the trimmed text
     * and the current channel.
     */
    public final void submitTranslation() {
        String languageVals = mBinding.tvLanguage.getText().toString();
        if (TextUtils.isEmpty(languageVals)) {
            ToastUtil.show(getString(R.string.chat_notice_translate_setting_title));
            return;
        }
        String content = mBinding.noticeInput.getText().toString().trim();
        // The ModifyVO list is serialized to JSON so that it can travel as a string extra.
        String selectedLanguagesStr = GsonUtils.getGson().toJson(selectedLanguages);
        // Passes both the resolved original notice and the new edited content, along with
        // noticeId, so the next screen has the old and new text.
        GroupNoticeTranslateActivity.start(this, chatId, groupNotice, noticeId, channelId, content, selectedLanguagesStr);
    }

    /**
     * Fetches the user's channel list and shows the name of the entry whose id matches channelId.
     */
    public final void loadChannelName() {
        TranslateGetChannelAndLanguageListApi getChannelAndLanguageList = new TranslateGetChannelAndLanguageListApi().setUserUid(JIMSdk.getInstance().getCurrentUser().getUid());
        HttpEngine.postAsync(this, getChannelAndLanguageList, new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> data) {
                if (data.getData() != null) {
                    TranslateGetChannelAndLanguageListApi.Response res = new TranslateGetChannelAndLanguageListApi.Response();
                    res.setId(channelId);//通过渠道ID，找出是否有渠道名称
                    // The probe carries only channelId, so the match depends on Response.equals.
                    // When nothing matches, tvChannel keeps its current text.
                    int index = data.getData().indexOf(res);
                    if (index >= 0) {
                        TranslateGetChannelAndLanguageListApi.Response channel = data.getData().get(index);
                        mBinding.tvChannel.setText("" + channel.getName());
                    }
                }
            }
        });
    }

    /**
     * 通过渠道id获取语种信息列表
     */
    public final void loadLanguages(boolean isSelected) {
        // Fetches the same channel list and builds the preselected languages for channelId. With
        // isSelected true, it picks each language that already has text in translateContentMap.
        // With false, it picks only English.
        TranslateGetChannelAndLanguageListApi getChannelAndLanguageList = new TranslateGetChannelAndLanguageListApi().setUserUid(JIMSdk.getInstance().getCurrentUser().getUid());
        HttpEngine.postAsync(this, getChannelAndLanguageList, new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> data) {
                List list = new ArrayList();
                if (data.getData() != null) {
                    TranslateGetChannelAndLanguageListApi.Response res = new TranslateGetChannelAndLanguageListApi.Response();
                    res.setId(channelId);//通过渠道ID，找出对应语表
                    int index = data.getData().indexOf(res);
                    if (index >= 0) {
                        // getLangTable is cast to the DTO list so that each entry's slug and name
                        // can be read.
                        for (TranslateGetChannelAndLanguageListApi.Response.LangTableDTO dto : (List<TranslateGetChannelAndLanguageListApi.Response.LangTableDTO>) data.getData().get(index).getLangTable()) {
                            if (isSelected) {
                                // For example, a map holding "en" and "fr" text preselects English
                                // and French from the channel's table, provided both slugs are
                                // listed there.
                                if (translateContentMap != null && !TextUtils.isEmpty((CharSequence) translateContentMap.get(dto.getSlug()))) {
                                    list.add(new TranslateModifyRvNoticeAdapter.ModifyVO(dto.getSlug(), dto.getName(), true));
                                }
                            } else {
                                if ("en".equals(dto.getSlug())) {
                                    list.add(new TranslateModifyRvNoticeAdapter.ModifyVO(dto.getSlug(), dto.getName(), true));
                                }
                            }

                        }
                    }
                }
                // Always replaced, even by an empty list when the data is null or the channel is
                // unknown, which leaves tvLanguage blank.
                selectedLanguages = list;
                languageNames = formatLanguages(selectedLanguages);
            }
        });
    }

    /**
     * Joins the ModifyVO names with "、" and adds no separator after the last one, so English and
     * French become "English、French". It also stores the list and updates tvLanguage. An empty
     * list gives "".
     */
    public final String formatLanguages(List list) {
        String languageVals = "";
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                languageVals += ((TranslateModifyRvNoticeAdapter.ModifyVO) list.get(i)).getContent() + "、";
            } else {
                languageVals += ((TranslateModifyRvNoticeAdapter.ModifyVO) list.get(i)).getContent() + "";
            }
        }
        selectedLanguages = list;
        mBinding.tvLanguage.setText(languageVals);
        return languageVals;
    }

    /**
     * Shared success path: it shows the tip, posts true on "updateGroupNotice" so that other
     * observers refresh, and returns RESULT_OK to the caller.
     */
    public final void notifyAndFinish(String content, String tips) {
        ToastUtil.show(tips);
        LiveDataBus.get().with("updateGroupNotice").setValue(true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Publishes content. postMessageChat and isTop come from the action chosen in the publish
     * popup. Empty content is ignored silently.
     */
    public final void publishNotice(String content, boolean postMessageChat, boolean isTop) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // A non-empty resolved notice means one already exists, so it is modified by noticeId.
        // Otherwise a new notice is created.
        if (!TextUtils.isEmpty(groupNotice)) {
            ChatBusinessTaskUtils.getInstance().modifyGroupNotice(chatId, noticeId, content, "", postMessageChat, isTop, new GroupOperateListener() {
                @Override
                public void onFail(int code, String msg) {
                    // Maps the failure code to a user-facing message. The screen stays open, so
                    // the user can retry.
                    ToastUtil.show(BusinessCodeManager.getInstance().getMessage(code, msg));
                }

                @Override
                public void onSuccess() {
                    notifyAndFinish(content, getString(R.string.chat_link_toast_modify_success));
                }
            });
            return;
        }

        ChatBusinessTaskUtils.getInstance().createGroupNotice(chatId, content, "", postMessageChat, isTop, new GroupNoticeCreateListener() {
            @Override
            public void onSuccess(String noticeId) {
                notifyAndFinish(content, getString(R.string.publish_success));
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(BusinessCodeManager.getInstance().getMessage(code, msg));
            }
        });
    }

    /**
     * Validates content and opens the action popup whose choices all lead into publishNotice.
     */
    public final void showPublishOptions(String content) {
        if (TextUtils.isEmpty(content)) {
            // The empty-content tip is shown only when editing an existing notice. Otherwise it
            // returns silently.
            if (!TextUtils.isEmpty(groupNotice)) {
                ToastUtil.showRes(R.string.group_notice_empty_tips);
            }
            return;
        }

        // The three actions map to the flag pairs (post to chat, pin): send (true, false), pin
        // (false, true), and both (true, true).
        GroupNoticeActionPop actionPop = new GroupNoticeActionPop(this)
                .setActionListener(new GroupNoticeActionPop.OnActionListener() {
                    @Override
                    public void onSendChat() {
                        publishNotice(content, true, false);
                    }

                    @Override
                    public void onSetTop() {
                        publishNotice(content, false, true);
                    }

                    @Override
                    public void onSendAndSetTop() {
                        publishNotice(content, true, true);
                    }
                });
        // The status bar and theme follow dark mode, and the negative offset equal to the
        // navigation bar height lifts the popup above that bar.
        new XPopup.Builder(this)
                .isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .isDestroyOnDismiss(false)
                .offsetY(-getNavigationBarHeightApi15())
                .isDarkTheme(UiModeUtil.isDarkMode(this))
                .asCustom(actionPop)
                .show();
    }
}
