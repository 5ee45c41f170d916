/*
 * Base application for the app. It applies the chosen language, sets up a storage key shared by
 * several preference utilities, initializes utility libraries and the IM client, and registers
 * itself for IM events. Online-status events update the contact database and `OnlineStatusHelper`.
 * A config reset fetches user roles again; on success it saves them and then publishes setting
 * changes on the UI thread through `LiveDataBus`. In `onCreate` the key is read or generated
 * before any library below is initialized.
 */
package com.fenrovio.base.app;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.SDKSPUtils;
import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.BuildConfig;
import com.fenrovio.base.entity.ContactIPEntity;
import com.fenrovio.base.helper.TextFilter;
import com.fenrovio.base.http.api.UserRoleAuthorityApi;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.store.DeviceStorageManager;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.dynamic.IDNodeCache;
import com.fenrovio.jimsdk.dynamic.callback.RefreshNodeCallback;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.utils.CrashCollectHelper;
import com.fenrovio.jimsdk.utils.DeviceUtil;
import com.fenrovio.jimsdk.utils.StringUtils;
import com.drasano.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.listener.ConfigUpdateListener;
import com.owen.im.internal.listener.ConnectListener;
import com.owen.im.internal.listener.FriendStatusChangeListener;
import com.owen.im.internal.listener.GroupStatusChangedListener;
import com.owen.im.internal.listener.OnlineStatusChangedListener;
import com.owen.im.internal.listener.SignalingRecListener;
import com.owen.im.internal.listener.SubsetUpdatedListener;
import com.owen.im.utils.BootInfoSpUtil;
import com.tencent.mmkv.MMKV;

public abstract class BaseApplication extends MultiDexApplication implements FriendStatusChangeListener,
        SubsetUpdatedListener, GroupStatusChangedListener, ConfigUpdateListener, ConnectListener, OnlineStatusChangedListener, SignalingRecListener {

    @Override
    public void attachBaseContext(Context base) {
        // `applyLanguage` runs after `super.attachBaseContext` because `getApplicationContext`
        // delegates to the base context, which is set only by then.
        MultiLanguageUtil.getInstance().attachContext(base);
        super.attachBaseContext(base);
        MultiLanguageUtil.getInstance().applyLanguage(getApplicationContext());
    }

    @Override
    public void onSignalingReceived(String signal) {
    }

    @Override
    public void onUserOnlineStatusChanged(String uid, boolean isOnline, String extra) {
        // IP and area are updated only when the user comes online, parsed from the `extra` JSON.
        // Any exception, including from a malformed or null extra, is caught so that the status
        // update below still runs.
        if (isOnline) {
            try {
                ContactIPEntity contactIPEntity = GsonUtils.getGson().fromJson(extra, ContactIPEntity.class);
                DbManager.getInstance().getContactManager().updateIpArea(uid, contactIPEntity.getIp(), contactIPEntity.getArea());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Online status is stored as 1 for online and 0 for offline.
        DbManager.getInstance().getContactManager().updateOnlineStatus(uid, isOnline ? 1 : 0);
        OnlineStatusHelper.getInstance().setOnline(isOnline, uid);
    }

    @Override
    public void onConfigReset() {
        fetchUserRoles();
    }

    @Override
    public void onConfigSynced() {
        TextFilter.loadSensitiveWords();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Language is reapplied after every configuration change so that the chosen language stays
        // in effect.
        MultiLanguageUtil.getInstance().applyLanguage(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 若 ek 为空，则生成并写入
        try {
            // The key is read from preferences. When it is empty, a random id is generated, saved
            // and used. Any exception is logged and startup continues.
            SPUtil.ek = SPUtil.getInstance().getStrings();
            if (TextUtils.isEmpty(SPUtil.ek)) {
                String newEk = DeviceUtil.newRandomId();
                SPUtil.getInstance().puts(newEk);
                SPUtil.ek = newEk;
                // `keyDao` is written only when the key is newly generated.
                SPUtil.getInstance().put("keyDao", StringUtils.getDaoKey());
            }
            // Both utilities get the same key before the libraries below are initialized.
            SDKSPUtils.ek = SPUtil.ek;
            BootInfoSpUtil.ek = SPUtil.ek;
        } catch (Exception e) {
            Logger.logImWarn("onCreate SPUtil.ek error: " + e.getMessage());
        }

        Utils.init(this);
        MMKV.initialize(this);
        initCrashCollect();
        OIM.getInstance().initDefault(getApplicationContext(), new TcpHttpExceptionHandler());
        // When the IM client needs a fresh server list to reconnect, it asks `EnterpriseManagerEX`
        // to refresh its nodes.
        OIM.getInstance().setServerListRefresher(() -> EnterpriseManagerEX.getInstance().refreshNodesForReconnect());

        // This application becomes the handler for each IM event. Connection and online-status
        // listeners are added; the others are set.
        OIM.getInstance().getMessageManager().setFriendStatusChangeListener(this);
        OIM.getInstance().getMessageManager().setSubsetUpdatedListener(this);
        OIM.getInstance().getMessageManager().setGroupStatusChangedListener(this);
        OIM.getInstance().getMessageManager().setConfigUpdateListener(this);
        OIM.getInstance().getConnectionManager().addListener(this);
        OIM.getInstance().getMessageManager().addOnlineStatusChangedListener(this);
        OIM.getInstance().getMessageManager().setSignalingRecListener(this);
        DeviceStorageManager.getInstance().init(this);
        // 初始化 IDNodeCache
        IDNodeCache.setContext(getApplicationContext());
        IDNodeCache.getInstance().setRefreshCallback(new RefreshNodeCallback() {
        });
    }

    /**
     * Does nothing without saved login info. A failed request is ignored. A successful response
     * with data saves the roles and then publishes setting changes.
     */
    public final void fetchUserRoles() {
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        if(loginModel == null) {
            return;
        }
        HttpEngine.postAsyncApp(new UserRoleAuthorityApi()
                        .setUserUid(loginModel.getUserUID()),
                new SimpleHttpCallback<HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData httpData) {
                        if (httpData != null && httpData.getData() != null) {
                            // The raw `HttpData` payload is cast to the role bean declared in the
                            // callback's type.
                            SpManager.getInstance().saveRoleAuthority((UserRoleAuthorityApi.UserRoleAuthorityBean) httpData.getData());
                            notifyAppSettings(BaseApplication.this);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    public final void initCrashCollect() {
        // Crash collection starts only when `BuildConfig.FALSE_VALUE` is true.
        if (BuildConfig.FALSE_VALUE) {
            CrashCollectHelper crashCollectHelper = CrashCollectHelper.getInstance();
            crashCollectHelper.init(this, null, false);
        }
    }

    public final void dispatchSettingChanges() {
        // This runs on the UI thread because `LiveData.setValue` must be called on the main
        // thread.
        ThreadUtils.runOnUiThread(() -> {
            // These two events are always posted, with an empty string as the payload.
            LiveDataBus.getInstance().<String>with("updateChatUpFile").setValue("");
            LiveDataBus.getInstance().<String>with("showTeam").setValue("");
            // Each pair copies the second flag into the first when they differ. For example, with
            // `translateSwitch` true and `showHeadLogo` false, the value is copied and
            // `updateTranslateSwitch` is posted. The two pinning flags are copied without posting
            // an event.
            if (SpManager.showHeadLogo != SpManager.translateSwitch) {
                SpManager.showHeadLogo = SpManager.translateSwitch;
                LiveDataBus.getInstance().<String>with("updateTranslateSwitch").setValue("");
            }
            if (SpManager.showAppNotify != SpManager.groupPinningSwitch) {
                SpManager.showAppNotify = SpManager.groupPinningSwitch;
            }
            if (SpManager.allowDialogNotify != SpManager.userDialogPinningSwitch) {
                SpManager.allowDialogNotify = SpManager.userDialogPinningSwitch;
            }
            if (SpManager.showUserRead != SpManager.showFileAssistant) {
                SpManager.showUserRead = SpManager.showFileAssistant;
                LiveDataBus.getInstance().<String>with("showFileHelper").setValue("");
            }
        });
    }

    /**
     * Static entry point that publishes setting changes for the given instance.
     */
    public static void notifyAppSettings(BaseApplication baseApplication) {
        baseApplication.dispatchSettingChanges();
    }
}
