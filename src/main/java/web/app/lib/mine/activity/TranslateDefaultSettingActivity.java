/*
 * Edits the user's default translation settings, a channel and a target language each for sending
 * and for receiving. On start it reads the user id from the login info and fetches the stored
 * configuration from the server into `config`, then fills the four labels and caches the config as
 * JSON in MMKV under "TranslateDefaultConfig_" plus the user id. Each row opens a
 * `TranslatSelectPopup`. Its callback changes `config` and the labels, then uploads all eight
 * fields, and only a successful upload refreshes the local cache. The page closes itself when an
 * "updateTranslateSwitch" event arrives while `SpManager.translateSwitch` is off.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.hjq.gson.factory.GsonFactory;
import com.lxj.xpopup.XPopup;
import com.owen.im.utils.MMKVUtil;

import java.util.List;

import web.app.lib.chat.pop.TranslatSelectPopup;
import web.app.lib.mine.R;
import web.app.lib.mine.api.GetDefaultTranslateConfigApi;
import web.app.lib.mine.api.UploadTranslateDefaultConfigApi;
import web.x5qxfe1x.libbau90ep.mine.bean.DefaultTranslateConfigBean;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityTranslateDefaultSettingBinding;

public class TranslateDefaultSettingActivity extends BaseActivity<ActivityTranslateDefaultSettingBinding> {

    /**
     * Empty when there is no login info; `loadConfig` then makes no request and `config` stays an
     * empty bean.
     */
    public String userUid;

    // 默认翻译配置
    public DefaultTranslateConfigBean config = new DefaultTranslateConfigBean();

    @Override
    public void onEvent() {
        // Channel rows open the popup in channel mode with no channel id.
        click(mBinding.llTranslateSettingChannel, v -> showSelectPopup(false, true, ""));
        click(mBinding.llTranslateSettingLanguage, v -> {
            // A language list needs a chosen channel, so with none set the channel popup opens
            // instead and a hint toast is shown.
            if (TextUtils.isEmpty(config.getReceiveChannel())) {
                showSelectPopup(false, true, "");
                ToastUtil.showMessage(getString(R.string.chat_translate_setting_tips1));
                return;
            }
            showSelectPopup(false, false, config.getReceiveChannel());
        });

        click(mBinding.llTranslateSettingChannelSend, v -> showSelectPopup(true, true, ""));
        click(mBinding.llTranslateSettingLanguageSend, v -> {
            if (TextUtils.isEmpty(config.getSendChannel())) {
                showSelectPopup(true, true, "");
                ToastUtil.showMessage(getString(R.string.chat_translate_setting_tips1_2));
                return;
            }
            showSelectPopup(true, false, config.getSendChannel());
        });

        // Bound to this activity's lifecycle; it reacts only when the static switch flag is off at
        // the time the event is delivered.
        LiveDataBus.getInstance().with("updateTranslateSwitch").observe(this, o -> {
            // 翻译开关关闭时退出页面
            if (!SpManager.translateSwitch) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.mine_translate_manager));
        LoginModel model = SpManager.getInstance().getLoginInfo();
        this.userUid = model != null ? model.getUserUID() : "";
        loadConfig();
    }

    /**
     * `isSend` picks the send or receive fields of `config`; `isChannel` picks a channel list or a
     * language list; `channelId` names the channel whose languages are listed.
     */
    public void showSelectPopup(boolean isSend, boolean isChannel, String channelId) {
        TranslatSelectPopup popup = new TranslatSelectPopup(this, userUid, isChannel, channelId, getNavigationBarHeightApi15(), (channelVo, languageVo) -> {
            // When a channel is chosen its language is cleared first, and a language delivered in
            // the same callback is applied after that, so it survives the clear.
            if (isSend) {
                if (channelVo != null) {
                    // 设置渠道
                    this.config.setSendChannel(channelVo.getModifyId());
                    this.config.setSendChannelName(channelVo.getModifyContent());
                    mBinding.tvTranslateSettingChannelSend.setText(channelVo.getModifyContent());

                    // 切换渠道，清空语言
                    this.config.setSendTargetLang("");
                    this.config.setSendTargetLangName("");
                    mBinding.tvTranslateSettingLanguageSend.setText("");

                }
                if (languageVo != null) {
                    // 设置语言
                    this.config.setSendTargetLang(languageVo.getModifyId());
                    this.config.setSendTargetLangName(languageVo.getModifyContent());
                    mBinding.tvTranslateSettingLanguageSend.setText(languageVo.getModifyContent());
                }
            } else {
                if (channelVo != null) {
                    // 设置渠道
                    this.config.setReceiveChannel(channelVo.getModifyId());
                    this.config.setReceiveChannelName(channelVo.getModifyContent());
                    mBinding.tvTranslateSettingChannel.setText(channelVo.getModifyContent());

                    // 切换渠道，清空语言
                    this.config.setReceiveTargetLang("");
                    this.config.setReceiveTargetLangName("");
                    mBinding.tvTranslateSettingLanguage.setText("");

                }
                if (languageVo != null) {
                    // 设置语言
                    this.config.setReceiveTargetLang(languageVo.getModifyId());
                    this.config.setReceiveTargetLangName(languageVo.getModifyContent());
                    mBinding.tvTranslateSettingLanguage.setText(languageVo.getModifyContent());
                }
            }

            // Runs after every popup callback, even when both values are null, and sends the whole
            // config again.
            uploadConfig();
        });
        // `isDestroyOnDismiss(true)` drops the popup once it closes, so each row click builds a
        // fresh one.
        XPopup.Builder builder = new XPopup.Builder(this).hasStatusBar(false).isDestroyOnDismiss(true);
        builder.asCustom(popup).show();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TranslateDefaultSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Labels come from the argument but the cache stores `this.config`; `loadConfig` assigns
     * `config` before calling this, so both are the same object there.
     */
    public final void updateConfigViews(DefaultTranslateConfigBean config) {
        mBinding.tvTranslateSettingChannelSend.setText(config.getSendChannelName());
        mBinding.tvTranslateSettingLanguageSend.setText(config.getSendTargetLangName());
        mBinding.tvTranslateSettingChannel.setText(config.getReceiveChannelName());
        mBinding.tvTranslateSettingLanguage.setText(config.getReceiveTargetLangName());

        // 保存默认翻译配置到本地
        MMKVUtil.getMmkv().putString("TranslateDefaultConfig_" + userUid, GsonFactory.getSingletonGson().toJson(this.config));
    }

    private void loadConfig() {
        if (TextUtils.isEmpty(this.userUid)) {
            return;
        }
        HttpEngine.postAsync(this, new GetDefaultTranslateConfigApi().setUserUid(userUid), new SimpleHttpCallback<HttpData<DefaultTranslateConfigBean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                // A missing body or missing data leaves the current config and labels unchanged.
                if (data == null || data.getData() == null) {
                    return;
                }

                // The fetched bean replaces the default one, and later popup edits change this
                // object.
                config = (DefaultTranslateConfigBean) data.getData();
                // 根据拉取到的数据更新界面
                refreshViews(TranslateDefaultSettingActivity.this, config);
            }

            @Override
            public void onFail(Exception e) {
                e.getMessage();
                // A failed fetch is passed to the shared exception handler and the page keeps its
                // empty defaults.
                HttpExceptionHandler.resolveException(e);
            }
        });
    }

    private void uploadConfig() {
        // `config` is only null if `setConfig` stored null, since `loadConfig` skips null data.
        if (config == null) {
            return;
        }
        // The four names are uploaded alongside the ids, so the server holds everything needed to
        // redraw the labels.
        HttpEngine.postAsync(this,
                new UploadTranslateDefaultConfigApi()
                        .setUserUid(userUid)
                        .setSendChannel(config.getSendChannel())
                        .setSendChannelName(config.getSendChannelName())
                        .setSendTargetLang(config.getSendTargetLang())
                        .setSendTargetLangName(config.getSendTargetLangName())
                        .setReceiveChannel(config.getReceiveChannel())
                        .setReceiveChannelName(config.getReceiveChannelName())
                        .setReceiveTargetLang(config.getReceiveTargetLang())
                        .setReceiveTargetLangName(config.getReceiveTargetLangName()),
                new SimpleHttpCallback<HttpData<List<String>>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        // Appending "" turns a null message into the text "null" rather than
                        // passing null to the toast.
                        ToastUtil.showMessage(e.getMessage() + "");
                    }

                    // On failure the local cache keeps the last successfully saved or fetched
                    // values, even though `config` already holds the edit.
                    @Override
                    public void onSucceed(HttpData data) {
                        // 上传成功，保存默认翻译配置到本地
                        MMKVUtil.getMmkv().putString("TranslateDefaultConfig_" + getUserUid(TranslateDefaultSettingActivity.this), GsonFactory.getSingletonGson().toJson(getConfig(TranslateDefaultSettingActivity.this)));
                        ToastUtil.showMessage(TranslateDefaultSettingActivity.this.getString(R.string.pattern_lock_set_success));
                    }
                }
        );

    }

    // ======== 供内部类访问 ========
    public static String getUserUid(TranslateDefaultSettingActivity activity) {
        return activity.userUid;
    }

    public static DefaultTranslateConfigBean getConfig(TranslateDefaultSettingActivity activity) {
        return activity.config;
    }

    /**
     * Returns the value it stored, as a chained assignment does.
     */
    public static DefaultTranslateConfigBean setConfig(TranslateDefaultSettingActivity activity, DefaultTranslateConfigBean config) {
        return activity.config = config;
    }

    public static void refreshViews(TranslateDefaultSettingActivity activity, DefaultTranslateConfigBean config) {
        activity.updateConfigViews(config);
    }

    /**
     * Lets the popup lambda or other inner code trigger an upload from a static context.
     */
    public static void uploadConfigFor(TranslateDefaultSettingActivity activity) {
        activity.uploadConfig();
    }
}
