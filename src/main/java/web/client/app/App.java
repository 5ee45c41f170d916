/*
 * Acts as the application object that runs session lifecycle and reacts to IM connection events.
 * onCreate configures the HTTP engine from a stored base URL, wires the login and restart
 * listeners, registers IM notification callbacks, and watches foreground and background changes,
 * which toggle the shared inBackground flag. The IM callbacks for status, disconnect, group,
 * friend and subset events write to the local database or preferences, then broadcast on
 * LiveDataBus channels such as "updateGroup" or "updateSubsetList" so observers refresh.
 * Disconnect reasons lead to a plain logout, a banned logout, an offline dialog, or a token
 * refresh.
 */
package web.client.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import cn.fenrovio.im.BuildConfig;
import cn.fenrovio.im.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.activity.PatternLockActivity;
import com.fenrovio.base.app.BaseApplication;
import com.fenrovio.base.helper.TextFilter;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.quickweb.QuickWebManager;
import com.fenrovio.base.store.DeviceStorageManager;
import com.fenrovio.base.store.StorageSizeChangeListener;
import com.fenrovio.base.utils.DesktopBadgeManager;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.NotificationManager;
import com.fenrovio.base.utils.PatternCipherUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.call.VideoCallEngineBootstrap;
import com.fenrovio.imsdk.contact.ContactInitializer;
import com.fenrovio.jimsdk.api.RefreshTokenApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.FriendApplyEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.jetim.callback.interfaces.NotificationCallback;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.Utils;
import com.fenrovio.jimsdk.utils.LoggerUploadUtil;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.activity.LoginActivity;
import com.hjq.http.EasyConfig;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.drasano.LoganHelper;
import com.drasano.Logger;
import com.drasano.RecordHelper;
import com.drasano.util.PublicIPUtils;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.logger.SDKLogger;
import com.owen.im.net.listener.manager.NetworkManager;
import com.owen.im.proto.message.UserTranslateConfigUploadMessage;

import java.net.ConnectException;
import java.util.concurrent.ExecutionException;

import web.app.client.activity.MainActivity;
import web.app.lib.chat.utils.EmojiManage;
import web.im.app.utils.AppFrontBackHelper;
import web.im.app.utils.MsgNotificationExtUtil;
import web.im.app.utils.NotificationHelper;

public class App extends BaseApplication {

    /**
     * Set to true by onBackground and to false at the end of onForeground. It starts false, so the
     * pattern lock in onForeground only appears after at least one trip to the background.
     * showOfflineDialog reads it to log out directly instead of showing a dialog.
     */
    public boolean inBackground;

    /**
     * Tears down calls, notifications, the token and stored login data, then opens the login
     * screen. A type of 0 or less adds no "offlineType" extra. Any positive type is passed on so
     * the login screen can explain why the user was signed out.
     */
    public final void logout(int type) {
        EmojiManage.getInstance().clearModifyListeners();
        QuickWebManager.getInstance().closeAll();
        CallAbilityManager.getInstance().endCall();
        // 清理通知
        NotificationManager.getInstance().cancelAll();
        // 清理token
        HttpEngine.clearToken();
        // 清理用户信息.
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        String userId = "";
        if (null != loginModel) {
            userId = loginModel.getUserUID();
        }
        SpManager.getInstance().clearLoginInfo();//清除登录信息
        SpManager.getInstance().clearUserInfo(); // 清除用户信息
        SpManager.getInstance().setLoginAccount("");
        SpManager.getInstance().clearCache();
        // Closes the IM connection after local credentials are gone.
        OIM.getInstance().getConnectionManager().logout();
        Logger.logImWarn("退出登录.....已清除数据..........");
        // Falls back to the application context when no activity is on top. Either way, the launch
        // below is made through the Application itself.
        Context context = ActivityUtils.getTopActivity() == null ? getApplicationContext() : ActivityUtils.getTopActivity();
        // All data is already cleared at this point. Returning here keeps a second login screen
        // from stacking on the one already shown.
        if (ActivityUtils.getTopActivity() instanceof LoginActivity) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required because startActivity is called on the Application, not on an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (type > 0) {
            intent.putExtra("offlineType", type);
        }
        //关闭应用中所有的页面，准备跳转登录页面
        ActivityUtils.finishAllActivities();
        // Every activity is finished before the launch, so the new login activity is not closed
        // along with them.
        startActivity(intent);
    }

    /**
     * 供监听回调调用的登出入口
     */
    public static void logoutFor(App app, int type) {
        // Static bridge used by LogoutDialogListener to reach the instance logout.
        app.logout(type);
    }

    /**
     * 登出-被禁用
     */
    public final void logoutBanned(int type, String message) {
        // Performs the same teardown as logout. It also logs the banned uid and passes the server
        // message as "typeMessage". onDisconnect only calls it with reasons 2, 10 and 11, all of
        // them positive, so both extras are always attached on that path.
        EmojiManage.getInstance().clearModifyListeners();
        QuickWebManager.getInstance().closeAll();
        CallAbilityManager.getInstance().endCall();
        // 清理通知
        NotificationManager.getInstance().cancelAll();
        // 清理token
        HttpEngine.clearToken();
        // 清理用户信息
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        String userId = "";
        if (null != loginModel) {
            userId = loginModel.getUserUID();
        }
        SpManager.getInstance().clearLoginInfo();//清除登录信息
        SpManager.getInstance().clearUserInfo(); // 清除用户信息
        SpManager.getInstance().setLoginAccount("");
        SpManager.getInstance().clearCache();
        OIM.getInstance().getConnectionManager().logout();
        // userId stays empty when no login was stored, so the log then reads "userId=被封禁…".
        Logger.logImWarn("userId=" + userId + "被封禁,type=" + type + ",退出登录.....已清除数据..........");
        Context context = ActivityUtils.getTopActivity() == null ? getApplicationContext() : ActivityUtils.getTopActivity();
        if (ActivityUtils.getTopActivity() instanceof LoginActivity) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (type > 0) {
            intent.putExtra("offlineType", type);
            intent.putExtra("typeMessage", message);
        }
        //关闭应用中所有的页面，准备跳转登录页面
        ActivityUtils.finishAllActivities();
        startActivity(intent);
    }

    /**
     * 刷新token
     */
    public final void refreshToken() {
        // Without stored login info there is no token to refresh, so the session is ended at once.
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        if (loginInfo == null) {
            SDKLogger.e("长连接刷新token, loginInfo==null 退出登录");
            logout(0);
            return;
        }
        // Sends the current token and uid. The result is handled asynchronously in the callback
        // below.
        HttpEngine.postAsyncApp(new RefreshTokenApi()
                .setToken(loginInfo.getToken())
                .setUserUid(loginInfo.getUserUID()), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                String token;
                // Only business code 10000 yields a new token. Any other code leaves token empty,
                // and the method then returns silently: the old token is kept and no logout
                // happens.
                if (data.getCode() == 10000) {
                    token = data.getData();
                } else {
                    token = "";
                }
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                if (null != loginInfo) {
                    loginInfo.setToken(token);
                    // The new token is persisted first, then pushed to the HTTP default headers,
                    // the TCP client headers and the live IM connection, so later requests on all
                    // three use it.
                    SpManager.getInstance().saveLoginInfo(loginInfo);
                    // 更新token
                    if (HttpEngine.isConfigured()) {
                        EasyConfig.getInstance().addHeader("token", token);
                    }
                    TcpHttpClient.addDefaultHeader("token", token);
                    // 更新im链接token
                    OIM.getInstance().getConnectionManager().updateToken(token);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Timeouts from either the HTTP library or java.util.concurrent count as
                // transient. The user stays logged in, and a later 401 disconnect triggers another
                // refresh.
                if (e instanceof TimeoutException || e instanceof java.util.concurrent.TimeoutException) {
                    return;
                }
                // A ConnectException, such as a network drop, is also tolerated. Any other failure
                // falls through to logout(0).
                if (e instanceof ConnectException) {
                    return;
                }
                SDKLogger.e("长连接刷新token, 获取token失败 退出登录");
                logout(0);
            }
        });
    }


    /**
     * 刷新用户信息
     */
    public final void refreshUserInfo() {
        // Quietly does nothing when no login is stored.
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        if (loginInfo == null) {
            return;
        }
        String userId = loginInfo.getUserUID();
        UserInfoApi userInfoApi = new UserInfoApi().setUserUid(userId);
        // Bound to the application lifecycle, not an activity, so the request outlives screen
        // changes.
        HttpEngine.postAsync(ApplicationLifecycle.getInstance(),
                userInfoApi, new SimpleHttpCallback<HttpData<UserInfoApi.UserInfo>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.UserInfo> data) {
                        UserInfoApi.UserInfo userInfo = data.getData();
                        SpManager.getInstance().saveUserInfo(userInfo);
                        // LiveData.setValue must run on the main thread, hence the hop. Observers
                        // of "updateUserInfo" re-read the freshly saved user info.
                        ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("updateUserInfo").setValue(""));
                    }

                    // A failed refresh is ignored and the previously saved user info stays in
                    // place.
                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * 供监听回调调用的刷新用户信息入口
     */
    public static void refreshUserInfoFor(App app) {
        app.refreshUserInfo();
    }


    /**
     * 离线
     */
    public final void showOfflineDialog(int type) {
        // With no visible UI to host a dialog, the user is logged out immediately. The reason is
        // forwarded as offlineType for the login screen.
        if (inBackground) {
            logout(type);
            return;
        }
        // The top activity is captured on the calling thread and used later inside the main-thread
        // task as the dialog host.
        Activity topActivity = ActivityUtils.getTopActivity();
        Utils.runOnMainThread(() -> {
            String msg = getString(R.string.offline_pwd_change);
            // Reason 6 and reason 13 each pick their own message. Every other reason, including 4
            // from onDisconnect, shows the password-changed text.
            if (type == 6) {
                msg = getString(R.string.offline_account_change);
            } else if (type == 13) {
                msg = getString(R.string.offline_account_change_by_manager);
            }
            ShowDialog dialog = new ShowDialog.Builder(topActivity)
                    .setTitle(getString(R.string.tip))
                    .setInfo(msg)
                    .setSureText(getString(R.string.offline_re_login))
                    .setCancelVisible(false)
                    .setListener(new ShowDialog.OnListener() {
                        @Override
                        public void sure() {
                            // Confirming logs out with type 0, so the login screen gets no
                            // offlineType; the dialog has already explained the reason.
                            logout(0);
                        }

                        @Override
                        public void cancel() {
                        }
                    })
                    .build();
            dialog.removeBackground();
            // Back press, outside taps and the hidden cancel button are all disabled, so
            // confirming is the only way to close the dialog.
            dialog.setCancelable(false);
            dialog.setOutsideCancelable(false);
            // Skips showing on a finishing activity, whose window could not host the dialog.
            if (!dialog.isShowing() && !topActivity.isFinishing()){
                dialog.show();
            }
        });
    }


    /**
     * @param subsetId 分组ID
     */
    public final void postUpdateSubset(String subsetId) {
        // Each post helper hops to the UI thread because LiveData.setValue is main-thread only.
        ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("updateSubsetList").setValue(subsetId));
    }

    /**
     * @param groupId 群ID
     */
    public final void postDeleteGroup(String groupId) {
        ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("deleteGroup").setValue(groupId));
    }

    /**
     * 通知群更改
     */
    public final void postGroupUpdate(Pair<String, Boolean> groupChangedPair) {
        ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("updateGroup").setValue(groupChangedPair));
    }


    /**
     * 通知添加群
     */
    public final void postAddGroup(GroupListEntity groupEntity) {
        ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("addGroup").setValue(groupEntity));
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The HTTP engine is configured at most once, and only if a base URL was saved earlier.
        // With no URL it stays unconfigured, which refreshToken accounts for.
        if (!HttpEngine.isConfigured()) {
            String baseUrl = SpManager.getInstance().getBaseUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                HttpEngine.initWithBaseUrl(this, baseUrl);
            }
        }
        SpManager.getInstance().setInitialized(BuildConfig.LOG_ENABLED);
        LoggerUploadUtil.setEnabled(BuildConfig.LOG_ENABLED);
        NotificationHelper.getInstance().setSmallIcon(R.mipmap.ic_launcher_logo);
        DesktopBadgeManager.getInstance().setBadgeCount(R.mipmap.ic_launcher_logo);
        CallAbilityManager.getInstance().setCallType(R.mipmap.ic_launcher_logo);
        // Observes "updateVideoCallEngine" for the whole process lifetime. A pending update is
        // skipped while a call is active, so the engine is never reconfigured mid-call.
        LiveDataBus.getInstance().withType("updateVideoCallEngine", String.class).observeForever(s -> {
            if (CallAbilityManager.getInstance().isInCall()){
                return;
            }
            VideoCallEngineBootstrap.applyFromLocalBootInfo();
        });
        NetworkManager.getInstance().init(this);
        // Runs after a successful login. It tags logging with the user, restarts the UI at
        // MainActivity, and re-registers the IM callbacks.
        LoginUtils.getInstance().setLoginListener(new LoginUtils.LoginListening() {
            @Override
            public void onLogin(Activity activity, String password) {
                LoginModel model = SpManager.getInstance().getLoginInfo();
                if (null != model) {
                    //初始化日志
                    LoganHelper.getInstance().logHttp(model.getUserName(), model.getUserUID());
                    String enterpriseId = SpManager.getInstance().getEnterpriseId();
                    // The log upload tag is built as "<enterpriseId>-<userName>", for example
                    // "e7-alice".
                    LoganHelper.getInstance().getUploadConfig()
                            .setTag(String.format("%s-%s", enterpriseId, model.getUserName()));
                    RecordHelper.getInstance()
                            .getRecordConfig()
                            .setUserId(model.getUserUID())
                            .setUserName(model.getUserName());
                }
                //关闭应用中所有的页面，准备跳转首页
                ActivityUtils.finishAllActivities();
                //登录成功后传递password值
                Bundle bundle = new Bundle();
                bundle.putString("password", password);
                // The login password reaches MainActivity through the bundle key "password".
                ActivityUtils.startActivity(bundle, activity, MainActivity.class);
                registerImCallbacks();
            }

            @Override
            public void onLoginRequired(Activity activity) {
                // Triggered when the login state is invalid. It goes through the full logout with
                // no offline reason.
                App.this.logout(0);
            }
        });
        // A restart clears the whole task and relaunches SplashActivity from scratch.
        LoginUtils.getInstance().setRestartListener(() -> {
            Context context = ActivityUtils.getTopActivity() == null ? getApplicationContext() : ActivityUtils.getTopActivity();
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // Registers the IM callbacks at startup as well as after each login.
        registerImCallbacks();
        AppFrontBackHelper.getInstance().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onForeground() {
                LogUtil.dTag("App", "onFront: 当前应用处于前台++++++++++++++++");
                CallAbilityManager.getInstance().updateAppStatus2(true);
                OIM.getInstance().getConnectionManager().setHeartbeat(0);
                if (SpManager.getInstance().getLoginInfo() != null && !TextUtils.isEmpty(SpManager.getInstance().getLoginInfo().getUserUID())) {
                    // Shows the pattern lock only when the app returns from the background and
                    // this user has set a pattern. 102 is the request code passed to
                    // PatternLockActivity.
                    if (inBackground && PatternCipherUtil.hasPatternCipher(SpManager.getInstance().getLoginInfo().getUserUID())) {
                        PatternLockActivity.start(ActivityUtils.getTopActivity(), 102);
                    }
                    TextFilter.loadSensitiveWords();
                }
                LoganHelper.getInstance().init();
                // Cleared only after the lock check above, which needs the previous value.
                inBackground = false;
                // Storage monitoring runs only while the app is in the foreground; onBackground
                // stops it.
                watchStorageSize();
            }

            @Override
            public void onBackground() {
                LogUtil.dTag("App", "onFront: 当前应用处于后台------------");
                inBackground = true;
                CallAbilityManager.getInstance().updateAppStatus2(false);
                LoganHelper.getInstance().init();
                DeviceStorageManager.getInstance().stopMonitoring();
            }
        });

        // Starts the public IP lookup on every process start.
        reportPublicIp();
    }

    /**
     * 获取public ip
     */
    public final void reportPublicIp() {
        // 请求服务器获取ip地址
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                try {
                    PublicIPUtils ipUtil = PublicIPUtils.getInstance();
                    // This blocking call runs on ThreadUtils' single-thread executor, never on the
                    // main thread.
                    String ip = ipUtil.getPublicIp();   // 获取公网IP,此阻塞方法不能在UI线程中调用
                    Logger.logImInfo("splash ip= " + ip);
                    OIM.getInstance().setAppKey(ip);
                    LoganHelper.getInstance().cancelPublish(ip);
                    RecordHelper.getInstance().flush(ip);
                    ipUtil.release();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    @Override
    public void onStatusChange(int status) {
        // Acts only when the connection is up and status equals 1; every other status is ignored.
        if (OIM.getInstance().isConnected() && 1 == status) {
            TextFilter.loadSensitiveWords();
            // Contact sync waits until its keys are ready. The sensitive-word reload above still
            // happens every time.
            if (!ContactInitializer.isSyncKeysReady()) {
                return;
            }
            String userId = OIM.getInstance().getSdkVersion();

            // 1. 触发群列表全量同步
            ContactInitializer.startGroupSyncIfIdle(userId);

            // 2. 仅在从未同步过时才拉取好友列表
            long lastSyncTime = SPUtil.getInstance()
                    .getLong("ContactList_lastSyncTime_" + userId, 0);
            // The friend list is pulled only when no sync time is stored under
            // "ContactList_lastSyncTime_<userId>", where 0 is the default. For example, a stored 0
            // with no sync running starts one; any nonzero value skips it.
            if (lastSyncTime == 0 && !ContactInitializer.isFriendSyncing()) {
                ContactInitializer.beginFriendSync(userId);
            }
        }
    }

    @Override
    public void onDisconnect(int reason, String message) {
        // Reason 3 logs out, 2, 10 and 11 count as a ban, 4, 6 and 13 show the offline dialog, and
        // 401 refreshes the token. Any other reason logs out.
        switch (reason) {
            case 3:
                if (!TextUtils.isEmpty(message)) {
                    // The prefix "90018:" is stripped and the rest is formatted into a localized
                    // string. For example, "90018:abc" shows business_code_90018 with "abc". Other
                    // messages are toasted as is.
                    if (message.contains("90018:")) {
                        message =  getString(R.string.business_code_90018, message.replace("90018:", ""));
                    }
                    ToastUtil.show(message);
                }
                logout(0);
                break;

            case 2:
            case 10:
            case 11:
                logoutBanned(reason, message);
                break;

            case 4:
            case 6:
            case 13:
                showOfflineDialog(reason);
                break;

            case 401:
                refreshToken();
                break;

            default:
                logout(0);
                break;
        }
    }

    @Override
    public void onGroupMuteChanged(String groupId, boolean isFullyMuted) {
        // A fully muted group is removed locally and announced on "deleteGroup". Otherwise the
        // list row is rebuilt from the IM group cache and announced on "addGroup".
        if (isFullyMuted) {
            ContactInitializer.deleteGroup(groupId);
            postDeleteGroup(groupId);
        } else {
            GroupEntity group = OIM.getInstance().getGroupInfoManager().getGroup(groupId);
            // If the IM cache does not hold the group, nothing is saved or broadcast.
            if (group == null) return;
            GroupListEntity entity = new GroupListEntity();
            entity.setGroupId(group.getGroupId());
            entity.setGroupName(group.getGroupName());
            entity.setGroupAvatar(group.getGroupAvatar());
            entity.setGroupStatus(group.getGroupStatus());
            // The list entity stores the flags as ints: true becomes 1 and false becomes 0.
            entity.setMsgTop(group.getMsgTop() ? 1 : 0);
            entity.setMsgNoPromt(group.getMsgNoPromt() ? 1 : 0);
            DbManager.getInstance().getGroupListManager().saveGroup(entity);
            postAddGroup(entity);
        }
    }


    @Override
    public void onFriendAdded(String friendUserId) {
        // 更新好友申请数,调用接口
        FriendApplyEntity friendApplyEntity =
                new FriendApplyEntity(friendUserId, 0, String.valueOf(TimeUtils.currentTime()), 0);
        DbManager.getInstance().getFriendApplyManager().insert(friendApplyEntity);
        LiveDataBus.getInstance().with("updateFriendApplyNum").setValue(true);
    }

    @Override
    public void onFriendRemoved(String friendUserId) {
        DbManager.getInstance().getContactManager().deleteContact(friendUserId);
        // postValue may be called from any thread and delivers on the main thread.
        LiveDataBus.getInstance().with("updateFriendsList").postValue("");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the notification executor so it accepts no further tasks.
        MsgNotificationExtUtil.executor.shutdown();
    }

    @Override
    public void onSubsetFieldsUpdated(String subsetUuid, String subsetName, long subsetOrder, int subsetType, boolean isDeleted, boolean isReset, boolean isNeedRefreshContactList) {
        // Reads the uid of the stored login, which must be present for this callback.
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        String userId = loginInfo.getUserUID();
        // A deletion removes the subset, unassigns it from contacts and broadcasts its id. Any
        // other change upserts the subset row without a broadcast. Both cases then reload the
        // subset list.
        if ((isDeleted)) {
            DbManager.getInstance().getSubsetManager().deleteSubset(subsetUuid);
            DbManager.getInstance().getContactManager().clearSubset(subsetUuid);
            postUpdateSubset(subsetUuid);
        } else {
            SubsetEntity subsetEntity = new SubsetEntity();
            subsetEntity.setUgUuid(subsetUuid);
            subsetEntity.setUgName(subsetName);
            subsetEntity.setUgOrder(subsetOrder);
            subsetEntity.setUgType(subsetType);
            DbManager.getInstance().getSubsetManager().saveSubset(subsetEntity);
        }
        ContactInitializer.reloadSubsetList(userId);
    }

    @Override
    public void onSubsetUpdated(String contactUserId, String subsetUuid, boolean isRemove, boolean isReset, boolean isNeedRefreshContactList) {
        // Nothing changes unless the server asks for the contact list to be refreshed.
        if (!isNeedRefreshContactList) {
            return;
        }
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        String userId = loginInfo.getUserUID();

        // 1. 更新数据库
        DbManager.getInstance().getContactManager().updateSubset(contactUserId, subsetUuid);

        // 2. 关键：检查分组是否在本地存在
        boolean hasSubset = DbManager.getInstance().getSubsetManager()
                .contains(subsetUuid);

        // A known subset only needs a UI refresh. An unknown one means the local subset table is
        // behind, so the full list is reloaded.
        if (hasSubset) {
            // 情况 A: 分组已存在
            postUpdateSubset(subsetUuid);
        } else {
            // 情况 B: 分组不存在
            // 直接调用 ContactInitializer 重新加载
            ContactInitializer.reloadSubsetList(userId);
        }
    }

    @Override
    public void onFriendBlocked(String friendUserId) {
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        String userId = loginInfo.getUserUID();
        // Fetches the friend's details again rather than editing local rows directly.
        ContactInitializer.fetchFriendDetail(friendUserId, userId);
    }


    @Override
    public void onGroupChanged(GroupEntity groupEntity) {
        String groupId = groupEntity.getGroupId();
        String name = groupEntity.getGroupName();
        String avatar = groupEntity.getGroupAvatar();
        // Only id, name and avatar are copied into contact data. The true in the broadcast pair
        // accompanies the group id on "updateGroup".
        ContactInitializer.updateGroupInfo(groupId, name, avatar);
        postGroupUpdate(new Pair<>(groupId, true));

        // 刷新单个会话
        if (IMCenter.getInstance().getConversationHandler() != null) {
            IMCenter.getInstance().getConversationHandler().refreshConversation(groupEntity);
        }
    }

    @Override
    public void onTranslateConfigUploaded(UserTranslateConfigUploadMessage message) {
        // The config is always saved. Observers hear about it only when it targets a specific
        // dialog.
        SpManager.getInstance().saveTranslateConfigMessage(message);
        if (message.getDialogId() != null) {
            ThreadUtils.runOnUiThread(() -> LiveDataBus.getInstance().with("updateChatSendTranslateConfig").setValue(message.getDialogId()));
        }
    }

    /**
     * 注册通知与网络异常回调
     */
    public final void registerImCallbacks() {
        // 通知回调
        IMCenter.getInstance().setNotificationCallback(new NotificationCallback() {
            // onClear removes every posted notification. onNotify loads the sender avatar before
            // posting.
            @Override
            public void onClear() {
                NotificationHelper.getInstance().clearAll();
            }

            @Override
            public void onNotify(MessageModel model) {
                NotificationHelper.getInstance().loadAvatarAndNotify(App.this, model);
            }
        });
        // HTTP errors raised inside the IM layer go through the app's shared exception handler.
        IMCenter.getInstance().setHttpExceptionCallback(e -> HttpExceptionHandler.resolveException(e));

    }

    /**
     * 空间不足提示
     */
    public final void watchStorageSize() {
        // Every reported size change shows the low-storage popup. Any exception from building or
        // showing it is logged rather than propagated.
        DeviceStorageManager.getInstance().startMonitoring(new StorageSizeChangeListener() {
            @Override
            public void onStorageSizeChanged(long size) {
                try {
                    //空间不足提示
                    showLowStorageDialog();
                } catch (Exception exception) {
                    Logger.logImWarn(exception.getMessage());
                }
            }
        });
    }

    /*设备空间不足提示*/
    public final void showLowStorageDialog() {
        // The popup is attached to the current top activity. Its cancel button only dismisses it.
        CustomRightPrimaryPopup customRightPrimaryPopup = new CustomRightPrimaryPopup(ActivityUtils.getTopActivity(), getString(R.string.float_ingore), "", getString(R.string.tip), getString(R.string.device_storage_low), true, false);
        customRightPrimaryPopup.setOnCancelClickListener(new CustomRightPrimaryPopup.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                customRightPrimaryPopup.dismiss();
            }
        });
        new XPopup.Builder(this)
                .asCustom(customRightPrimaryPopup).show();
    }

    /**
     * Confirming logs the user out with no offline reason; cancelling refreshes user info instead.
     * outerApp must be assigned before either button fires.
     */
    static class LogoutDialogListener implements ShowDialog.OnListener {
        public App outerApp;

        @Override
        public void sure() {
            App.logoutFor(outerApp, 0);
        }

        @Override
        public void cancel() {
            App.refreshUserInfoFor(outerApp);
        }
    }
}
