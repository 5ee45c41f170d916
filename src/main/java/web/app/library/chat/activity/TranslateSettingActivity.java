package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.UploadTranslateConfigApi;
import com.fenrovio.base.message.MessageTranslateManage;
import com.fenrovio.base.translate.TranslateEntity;
import com.fenrovio.base.translate.TranslateManager;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.lxj.xpopup.XPopup;
import com.owen.im.utils.MMKVUtil;

import java.util.List;

import web.app.library.chat.R;
import web.client.library.chat.adapter.TranslateModifyRvAdapter;
import web.x5qxfe1x.libbau90ep.chat.bean.DefaultTranslateConfigBean;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityTranslateSettingBinding;
import web.app.lib.chat.pop.TranslatSelectPopup;

/**
 * 翻译设置页
 */
public class TranslateSettingActivity extends BaseActivity<ActivityTranslateSettingBinding> {
    /** 用户ID */
    public String userUid;
    /** 会话ID */
    public String chatId;

    /** 接收端翻译数据 */
    public TranslateEntity translateEntity;
    /** 翻译渠道 */
    public TranslateModifyRvAdapter.ModifyVO receiveChannel;
    /** 翻译语言 */
    public TranslateModifyRvAdapter.ModifyVO receiveLanguage;

    /** 实时翻译数据（发送端） */
    public TranslateEntity realtimeEntity;
    /** 实时翻译渠道 */
    public TranslateModifyRvAdapter.ModifyVO sendChannel;
    /** 实时翻译语言 */
    public TranslateModifyRvAdapter.ModifyVO sendLanguage;

    /** 默认翻译配置 */
    public DefaultTranslateConfigBean defaultConfig;

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.nsvContent);
        setTitle(getString(R.string.chat_translate_setting));
        // With no stored login info the uid falls back to an empty string, so later
        // TranslateManager and MMKV calls never receive null here.
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        userUid = loginModel != null ? loginModel.getUserUID() : "";
        // Read from the extra that start() puts; it stays null if the activity is launched without
        // that extra.
        chatId = getIntent().getStringExtra("mChatId");

        // 禁止点击，统一由下面自定义逻辑处理点击事件
        mBinding.sbAutoTranslate.setEnabled(false);
        // Because the switches are disabled, their checked state changes only through setChecked
        // in the loaders and popup callback, after the row handlers below have validated the tap.
        mBinding.sbAutoTranslateRealtime.setEnabled(false);

        // 加载翻译数据
        loadTranslateData();
    }

    @Override
    public void onEvent() {
        // Channel selection always passes an empty code, which is what showLanguagePopup expects
        // when isChannel is true.
        click(mBinding.llTranslateSettingChannel, view -> showLanguagePopup(false, true, ""));
        click(mBinding.llTranslateSettingLanguage, view -> {
            // The language list needs the chosen channel's id. Without a channel the user is sent
            // to the channel picker first and shown a hint.
            if (receiveChannel != null && !TextUtils.isEmpty(receiveChannel.getModifyId())) {
                showLanguagePopup(false, false, receiveChannel.getModifyId());
            } else {
                // 未选择渠道
                showLanguagePopup(false, true, "");
                ToastUtil.showToast(getString(R.string.chat_translate_setting_tips1));
            }
        });
        // Only switching on is validated; switching off always goes through. For example, if a
        // channel is set but receiveLanguage is null, the language popup opens for that channel
        // and the switch keeps its current state.
        click(mBinding.llSwitch, view -> {
            // 检查前置选择：选择渠道？选择语言？
            if (!mBinding.sbAutoTranslate.isChecked()) {
                // 开启
                if (receiveChannel == null || TextUtils.isEmpty(receiveChannel.getModifyId())) {
                    // 未选择渠道
                    showLanguagePopup(false, true, "");
                    ToastUtil.showToast(getString(R.string.chat_translate_setting_tips2));
                    return;
                } else if (receiveLanguage == null || TextUtils.isEmpty(receiveLanguage.getModifyId())) {
                    // 未选择语言
                    showLanguagePopup(false, false, receiveChannel.getModifyId());
                    ToastUtil.showToast(getString(R.string.chat_translate_setting_tips2));
                    return;
                }
            }
            // Passes the inverse of the current checked state, so a tap on an unchecked switch
            // calls setAutoTranslate(true).
            setAutoTranslate(!mBinding.sbAutoTranslate.isChecked());
        });

        // Send-side rows mirror the receive-side rows above, with isSend set to true so the popup
        // result updates sendChannel and sendLanguage instead.
        click(mBinding.llTranslateSettingChannelSend, view -> showLanguagePopup(true, true, ""));
        click(mBinding.llTranslateSettingLanguageSend, view -> {
            if (sendChannel != null && !TextUtils.isEmpty(sendChannel.getModifyId())) {
                showLanguagePopup(true, false, sendChannel.getModifyId());
            } else {
                // 未选择渠道
                showLanguagePopup(true, true, "");
                ToastUtil.showToast(getString(R.string.chat_translate_setting_tips1));
            }
        });
        // Applies the same channel-then-language validation as the receive switch, but for the
        // realtime switch, with its own hint text.
        click(mBinding.llSwitchRealtime, view -> {
            // 检查前置选择：选择渠道？选择语言？
            if (!mBinding.sbAutoTranslateRealtime.isChecked()) {
                // 开启
                if (sendChannel == null || TextUtils.isEmpty(sendChannel.getModifyId())) {
                    // 未选择渠道
                    showLanguagePopup(true, true, "");
                    ToastUtil.showToast(getString(R.string.chat_translate_setting_tips3));
                    return;
                } else if (sendLanguage == null || TextUtils.isEmpty(sendLanguage.getModifyId())) {
                    // 未选择语言
                    showLanguagePopup(true, false, sendChannel.getModifyId());
                    ToastUtil.showToast(getString(R.string.chat_translate_setting_tips3));
                    return;
                }
            }
            setRealtimeTranslate(!mBinding.sbAutoTranslateRealtime.isChecked());
        });

        // The observer is tied to this activity's lifecycle. Whenever "updateTranslateSwitch" is
        // posted while the global SpManager.translateSwitch flag is false, the screen closes.
        LiveDataBus.get().with("updateTranslateSwitch").observe(this, unused -> {
            if (!SpManager.translateSwitch) {
                finish();
            }
        });
    }

    /**
     * 跳转翻译设置页
     *
     * @param context 上下文
     * @param chatId  会话ID
     */
    public static void start(Context context, String chatId) {
        // The conversation id travels under the "mChatId" key, which initView reads back.
        Intent intent = new Intent(context, TranslateSettingActivity.class);
        intent.putExtra("mChatId", chatId);
        context.startActivity(intent);
    }

    /**
     * 加载翻译数据
     */
    private void loadTranslateData() {
        // 加载接收端翻译配置
        loadReceiveTranslateData();
        // 加载实时翻译配置
        realtimeEntity = TranslateManager.getInstance().getChatTranslateEntity(userUid, chatId);
        // Order matters here. The receive side loads first so translateEntity is set, and
        // realtimeEntity is fetched before loadRealtimeTranslateData because that method returns
        // early on null. applyDefaultTranslateConfig runs last because it treats null or empty
        // entities as the cue to apply defaults.
        loadRealtimeTranslateData();
        applyDefaultTranslateConfig();
    }

    /**
     * 提交翻译设置到服务端
     */
    private void uploadTranslateConfig() {
        // Both entities are re-read from TranslateManager rather than taken from the fields, so
        // the upload carries what was just stored. Despite its name, translateEntityRealtime holds
        // the receive-side entity (getTranslateEntity), and translateEntityRealtimeSend holds the
        // send-side one (getChatTranslateEntity).
        TranslateEntity translateEntityRealtime = TranslateManager.getInstance().getTranslateEntity(userUid, chatId);
        TranslateEntity translateEntityRealtimeSend = TranslateManager.getInstance().getChatTranslateEntity(userUid, chatId);
        UploadTranslateConfigApi api = new UploadTranslateConfigApi();
        // The request is keyed by the SDK's current user and this conversation at level 1. The
        // send and receive blocks below then fill their own fields on the same builder.
        api
                .setUserUid(JIMSdk.getInstance().getCurrentUser().getUserUid())
                .setLevel(1)
                .setDialogId(chatId);
        // 实时翻译（发送端）
        if (translateEntityRealtimeSend != null) {
            // Only the send side carries an id; the switch is sent as 1 or 0 from isOpenTranslate.
            api.setChannel(translateEntityRealtimeSend.getTranslateChannelCode())
                    .setChannelName(translateEntityRealtimeSend.getTranslateChannelName())
                    .setId(translateEntityRealtimeSend.getTranslateId())
                    .setTargetLangName(translateEntityRealtimeSend.getTranslateLanguageName())
                    .setTargetLang(translateEntityRealtimeSend.getTranslateLanguageCode())
                    .setTranslateSwitch(translateEntityRealtimeSend.isOpenTranslate() ? 1 : 0);
        } else {
            // With no stored send entity, empty strings and switch 0 are still sent, so the server
            // always receives every send-side field.
            api.setChannel("")
                    .setChannelName("")
                    .setTargetLangName("")
                    .setTargetLang("")
                    .setTranslateSwitch(0);
        }
        // 接收端翻译
        if (translateEntityRealtime != null) {
            // Receive-side fields use the receive* setters and have no id.
            api.setReceiveChannel(translateEntityRealtime.getTranslateChannelCode())
                    .setReceiveChannelName(translateEntityRealtime.getTranslateChannelName())
                    .setReceiveTargetLangName(translateEntityRealtime.getTranslateLanguageName())
                    .setReceiveTargetLang(translateEntityRealtime.getTranslateLanguageCode())
                    .setReceiveTranslateSwitch(translateEntityRealtime.isOpenTranslate() ? 1 : 0);
        } else {
            // Same empty-and-off fallback as the send side when no receive entity is stored.
            api.setReceiveChannel("")
                    .setReceiveChannelName("")
                    .setReceiveTargetLangName("")
                    .setReceiveTargetLang("")
                    .setReceiveTranslateSwitch(0);
        }
        // The request is posted asynchronously against this activity. Success leaves the screen
        // unchanged; failure shows the exception message in a toast.
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<List<String>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData result) {
                String json = GsonUtils.getGson().toJson(result);
            }

            @Override
            public void onFail(Exception exception) {
                String message = exception.getMessage();
                ToastUtil.showToast(exception.getMessage());
            }
        });
    }

    /**
     * 加载接收端翻译数据
     */
    public final void loadReceiveTranslateData() {
        // Returns early when nothing is stored, leaving receiveChannel, receiveLanguage and the
        // text views as they were. The switch handlers therefore see whatever was last picked or
        // applied.
        translateEntity = TranslateManager.getInstance().getTranslateEntity(userUid, chatId);
        if (translateEntity == null) {
            return;
        }
        // 渲染翻译状态
        mBinding.sbAutoTranslate.setChecked(translateEntity != null && translateEntity.isOpenTranslate());
        // 渲染翻译渠道
        TranslateModifyRvAdapter.ModifyVO receiveChannel = new TranslateModifyRvAdapter.ModifyVO();
        // Wraps the stored code and name in a ModifyVO so the switch handler's getModifyId checks
        // see the stored values. The local name shadows the field it is assigned to below.
        receiveChannel.setModifyContent(translateEntity.getTranslateChannelName());
        receiveChannel.setModifyId(translateEntity.getTranslateChannelCode());
        this.receiveChannel = receiveChannel;
        mBinding.tvTranslateSettingChannel.setText(translateEntity.getTranslateChannelName());
        // 渲染翻译语言
        TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
        language.setModifyContent(translateEntity.getTranslateLanguageName());
        language.setModifyId(translateEntity.getTranslateLanguageCode());
        receiveLanguage = language;
        mBinding.tvTranslateSettingLanguage.setText(translateEntity.getTranslateLanguageName());
    }

    /**
     * 开关实时自动翻译（发送端）
     *
     * @param isOpen true-开；false-关
     */
    public void setRealtimeTranslate(boolean isOpen) {
        // updateOpenTranslate returns the updated send entity. The screen is re-rendered from it
        // before the upload re-reads storage.
        realtimeEntity = TranslateManager.getInstance().updateOpenTranslate(userUid, chatId, isOpen);
        // 刷新最新实时翻译配置
        loadRealtimeTranslateData();
        // 同步服务端
        uploadTranslateConfig();
    }

    /**
     * 开关自动翻译（接收端）
     *
     * @param isOpen true-开；false-关
     */
    public final void setAutoTranslate(boolean isOpen) {
        // Switching off changes only the open flag; the stored channel and language are kept, so
        // switching on again can reuse them. The order is save, reload in MessageTranslateManage,
        // upload, re-render.
        if (!isOpen) {
            // 关闭翻译开关
            TranslateManager.getInstance().setTranslateOpen(userUid, chatId, isOpen);
            // 加载最新.
            MessageTranslateManage.getInstance().loadTranslateEntity(userUid, chatId);
            uploadTranslateConfig();
            // 刷新最新翻译配置
            loadReceiveTranslateData();
            return;
        }
        // 获取之前的翻译配置
        TranslateEntity entity = TranslateManager.getInstance().getTranslateEntity(userUid, chatId);
        if (entity == null) {
            entity = new TranslateEntity();
        }
        entity.setOpenTranslate(isOpen);
        entity.setTranslateChannelCode(receiveChannel.getModifyId());
        entity.setTranslateChannelName(receiveChannel.getModifyContent());
        entity.setTranslateLanguageCode(receiveLanguage.getModifyId());
        entity.setTranslateLanguageName(receiveLanguage.getModifyContent());
        TranslateManager.getInstance().saveTranslateEntity(userUid, chatId, entity);
        // 加载最新.
        MessageTranslateManage.getInstance().loadTranslateEntity(userUid, chatId);
        uploadTranslateConfig();
        // 刷新最新翻译配置
        loadReceiveTranslateData();
    }

    /**
     * 获取默认翻译配置（默认接收端语言、默认实时翻译语言自动应用到新会话）
     */
    public final void applyDefaultTranslateConfig() {
        // Defaults are stored per user under "TranslateDefaultConfig_" plus the uid. An empty
        // value leaves defaultConfig as it was, which is null on the first call.
        String defaultTranslateConfigJson = MMKVUtil.getMMKV().getString("TranslateDefaultConfig_" + userUid, "");
        if (!TextUtils.isEmpty(defaultTranslateConfigJson)) {
            defaultConfig = new Gson().fromJson(defaultTranslateConfigJson, DefaultTranslateConfigBean.class);
        }
        boolean isChange1 = false, isChange2 = false, isChange3 = false, isChange4 = false;
        // Case one: no receive entity is stored at all. The defaults are applied without checking
        // that their fields are non-empty, and they are saved locally only, because isToastTip is
        // false.
        if (translateEntity == null && defaultConfig != null) {
            // 自动应用默认接收端翻译语言
            TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
            channel.setModifyContent(defaultConfig.getReceiveChannelName());
            channel.setModifyId(defaultConfig.getReceiveChannel());
            receiveChannel = channel;
            mBinding.tvTranslateSettingChannel.setText(defaultConfig.getReceiveChannelName());
            TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
            language.setModifyContent(defaultConfig.getReceiveTargetLangName());
            language.setModifyId(defaultConfig.getReceiveTargetLang());
            receiveLanguage = language;
            mBinding.tvTranslateSettingLanguage.setText(defaultConfig.getReceiveTargetLangName());
            // saveTranslateEntity does not update the translateEntity field, so it stays null and
            // the next block cannot also fire on the same call.
            saveTranslateEntity(receiveChannel, receiveLanguage, false);

            isChange1 = true;
        }

        // Case two: a receive entity exists but has no language code, and the defaults provide a
        // receive language. The default channel replaces the stored one as well.
        if (translateEntity != null && TextUtils.isEmpty(translateEntity.getTranslateLanguageCode()) && defaultConfig != null && !TextUtils.isEmpty(defaultConfig.getReceiveTargetLang())) {
            // 自动应用默认接收端翻译语言
            TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
            channel.setModifyContent(defaultConfig.getReceiveChannelName());
            channel.setModifyId(defaultConfig.getReceiveChannel());
            receiveChannel = channel;
            mBinding.tvTranslateSettingChannel.setText(defaultConfig.getReceiveChannelName());
            TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
            language.setModifyContent(defaultConfig.getReceiveTargetLangName());
            language.setModifyId(defaultConfig.getReceiveTargetLang());
            receiveLanguage = language;
            mBinding.tvTranslateSettingLanguage.setText(defaultConfig.getReceiveTargetLangName());
            saveTranslateEntity(receiveChannel, receiveLanguage, false);

            isChange2 = true;
        }


        // Case three: the send side has no entity or no channel code, and the defaults name a send
        // channel. saveTranslateConfig stores the default channel and language and returns the
        // entity, which becomes realtimeEntity.
        if ((realtimeEntity == null || (realtimeEntity != null && TextUtils.isEmpty(realtimeEntity.getTranslateChannelCode()))) && defaultConfig != null && !TextUtils.isEmpty(defaultConfig.getSendChannel())) {
            realtimeEntity = TranslateManager.getInstance().saveTranslateConfig(userUid, chatId, defaultConfig.getSendChannel(), defaultConfig.getSendChannelName(), defaultConfig.getSendTargetLang(), defaultConfig.getSendTargetLangName());
            // 自动应用默认实时翻译语言
            TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
            channel.setModifyContent(defaultConfig.getSendChannelName());
            channel.setModifyId(defaultConfig.getSendChannel());
            sendChannel = channel;
            mBinding.tvTranslateSettingChannelSend.setText(defaultConfig.getSendChannelName());
            TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
            language.setModifyContent(defaultConfig.getSendTargetLangName());
            language.setModifyId(defaultConfig.getSendTargetLang());
            sendLanguage = language;
            mBinding.tvTranslateSettingLanguageSend.setText(defaultConfig.getSendTargetLangName());
            isChange3 = true;
        }
        if (realtimeEntity != null && TextUtils.isEmpty(realtimeEntity.getTranslateLanguageCode())
                && defaultConfig != null && !TextUtils.isEmpty(defaultConfig.getSendTargetLang())) {
            // Case four: a send entity exists but has no language code. The whole default send
            // config is saved over it and the view fields are refreshed.
            realtimeEntity = TranslateManager.getInstance().saveTranslateConfig(userUid, chatId, defaultConfig.getSendChannel(), defaultConfig.getSendChannelName(), defaultConfig.getSendTargetLang(), defaultConfig.getSendTargetLangName());
            // 自动应用默认实时翻译语言
            TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
            channel.setModifyContent(defaultConfig.getSendChannelName());
            channel.setModifyId(defaultConfig.getSendChannel());
            sendChannel = channel;
            mBinding.tvTranslateSettingChannelSend.setText(defaultConfig.getSendChannelName());
            TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
            language.setModifyContent(defaultConfig.getSendTargetLangName());
            language.setModifyId(defaultConfig.getSendTargetLang());
            sendLanguage = language;
            mBinding.tvTranslateSettingLanguageSend.setText(defaultConfig.getSendTargetLangName());
            isChange4 = true;
        }
        // At most one upload happens, however many of the four cases applied, and the switches are
        // left as loaded.
        if (isChange1 || isChange2 || isChange3 || isChange4) {
            // 自动同步到服务端
           uploadTranslateConfig();
        }
    }

    /**
     * 实时翻译是否开启
     */
    public boolean isRealtimeTranslateOpen() {
        // Returns false when no send entity has been loaded or saved yet.
        return realtimeEntity != null && realtimeEntity.isOpenTranslate();
    }

    /**
     * 显示语言选择弹窗
     *
     * @param isSend    true-实时翻译（发送端）；false-接收端翻译
     * @param isChannel true-渠道选择；false-语言选择
     * @param code      渠道选择时传空字符串；语言选择时传已选择渠道的Id
     */
    public void showLanguagePopup(boolean isSend, boolean isChannel, String code) {
        // isChannel and code decide whether the popup lists channels or the languages of one
        // channel. The listener gets a channel or a language, and either may be null.
        TranslatSelectPopup popup = new TranslatSelectPopup(this, userUid, isChannel, code, getNavigationBarHeightApi15(), new TranslatSelectPopup.OnSelectListener() {
            @Override
            public void onSelect(TranslateModifyRvAdapter.ModifyVO channel, TranslateModifyRvAdapter.ModifyVO language) {
                // For the send side, picking a channel clears the language and turns realtime
                // translation off in storage, because a language belongs to a channel. For
                // example: pick a channel, then no save happens yet; then pick a language,
                // sendChannel is already set, so both are saved and uploaded.
                if (isSend) { // 实时翻译（发送端）
                    // 选择了渠道
                    if (channel != null) {
                        sendChannel = channel;
                        mBinding.tvTranslateSettingChannelSend.setText(sendChannel.getModifyContent());
                        // 清空已选的语言
                        sendLanguage = null;
                        mBinding.tvTranslateSettingLanguageSend.setText("");
                        // 关闭实时翻译
                        realtimeEntity = TranslateManager.getInstance().updateOpenTranslate(userUid, chatId, false);
                        mBinding.sbAutoTranslateRealtime.setChecked(false);
                    }
                    if (language != null) {
                        sendLanguage = language;
                        mBinding.tvTranslateSettingLanguageSend.setText(sendLanguage.getModifyContent());
                    }
                    if (sendChannel != null && sendLanguage != null) {
                        // Saves both codes and names together and takes the returned entity as the
                        // new realtimeEntity before the upload re-reads storage.
                        TranslateEntity translateEntity = TranslateManager.getInstance().saveTranslateConfig(userUid, chatId, sendChannel.getModifyId(), sendChannel.getModifyContent(), sendLanguage.getModifyId(), sendLanguage.getModifyContent());
                        realtimeEntity = translateEntity;
                        uploadTranslateConfig();
                        ToastUtil.showToastRes(R.string.set_success);
                    }
                } else { // 接收端翻译
                    // 选择了渠道
                    if (channel != null) {
                        // On the receive side, a channel pick clears the language and unchecks the
                        // switch on screen only. Storage is written later, once both a channel and
                        // a language are set.
                        receiveChannel = channel;
                        mBinding.tvTranslateSettingChannel.setText(receiveChannel.getModifyContent());
                        // 清空已选的语言
                        receiveLanguage = null;
                        mBinding.tvTranslateSettingLanguage.setText("");
                        mBinding.sbAutoTranslate.setChecked(false);
                    }
                    if (language != null) {
                        receiveLanguage = language;
                        mBinding.tvTranslateSettingLanguage.setText(receiveLanguage.getModifyContent());
                    }
                    // Passing true makes saveTranslateEntity upload and show the success toast.
                    if (receiveChannel != null && receiveLanguage != null) {
                        // 保存并同步到服务端
                        saveTranslateEntity(receiveChannel, receiveLanguage, true);
                    }
                }
            }
        });
        // A new popup is built on every call and destroyed on dismiss, so each one is created with
        // the current code and side.
        new XPopup.Builder(this).hasStatusBar(false).isDestroyOnDismiss(true).asCustom(popup).show();
    }

    /**
     * 保存接收端翻译配置
     *
     * @param channel    选中的翻译渠道
     * @param language   选中的翻译语言
     * @param isToastTip 是否同步到服务端并弹出提示
     */
    public final void saveTranslateEntity(TranslateModifyRvAdapter.ModifyVO channel, TranslateModifyRvAdapter.ModifyVO language, boolean isToastTip) {
        // The stored entity is reused when present, so its open flag is kept and only the channel
        // and language fields are replaced. A null channel or language is stored as empty strings.
        TranslateEntity entity = TranslateManager.getInstance().getTranslateEntity(userUid, chatId);
        if (entity == null) {
            entity = new TranslateEntity();
        }
        entity.setTranslateChannelCode(channel != null ? channel.getModifyId() : "");
        entity.setTranslateChannelName(channel != null ? channel.getModifyContent() : "");
        entity.setTranslateLanguageCode(language != null ? language.getModifyId() : "");
        entity.setTranslateLanguageName(language != null ? language.getModifyContent() : "");
        // 替换新的翻译渠道
        TranslateManager.getInstance().saveTranslateEntity(userUid, chatId, entity);
        // 加载最新
        MessageTranslateManage.getInstance().loadTranslateEntity(userUid, chatId);
        // Default application passes false here, so applyDefaultTranslateConfig can upload once
        // for all its changes.
        if (isToastTip) {
            // 自动同步到服务端
            uploadTranslateConfig();
            // 提示
            ToastUtil.showToastRes(R.string.set_success);
        }
    }

    /**
     * 加载实时翻译数据（发送端）
     */
    public final void loadRealtimeTranslateData() {
        // With no send entity loaded, the send fields and views keep their current values.
        if (realtimeEntity == null) {
            return;
        }
        // 渲染翻译状态
        mBinding.sbAutoTranslateRealtime.setChecked(isRealtimeTranslateOpen());
        // 渲染翻译渠道
        TranslateModifyRvAdapter.ModifyVO receiveChannel = new TranslateModifyRvAdapter.ModifyVO();
        // The local named receiveChannel actually holds the send channel and is assigned to
        // sendChannel below; the stored name is shown and the code is kept as the id.
        receiveChannel.setModifyContent(realtimeEntity.getTranslateChannelName());
        receiveChannel.setModifyId(realtimeEntity.getTranslateChannelCode());
        sendChannel = receiveChannel;
        mBinding.tvTranslateSettingChannelSend.setText(realtimeEntity.getTranslateChannelName());
        // 渲染翻译语言
        TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
        language.setModifyContent(realtimeEntity.getTranslateLanguageName());
        language.setModifyId(realtimeEntity.getTranslateLanguageCode());
        sendLanguage = language;
        mBinding.tvTranslateSettingLanguageSend.setText(realtimeEntity.getTranslateLanguageName());
    }
}
