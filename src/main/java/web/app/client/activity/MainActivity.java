/*
 * Runs the main screen after login. initView builds per-user storage, the IM SDK configuration and
 * the server endpoints from cached login data. It adds the bottom navigation fragment and four tab
 * fragments, then starts background requests whose results are cached, applied to the SDK or
 * pushed to the tabs. An update check comes before a weak-password check, which uses the password
 * from the launch intent and then clears it. onEvent wires tab switching and a bus-driven
 * friend-request refresh, which fetches requests page by page, stores them and shows the unread
 * count; a push service is started and bound on resume and released on destroy.
 */
package web.app.client.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.ActivityMainBinding;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.QueueMod;
import com.arialyy.aria.core.config.DownloadConfig;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.doo.lat.LatM;
import com.google.gson.Gson;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.activity.PatternLockActivity;
import com.fenrovio.base.helper.TextFilter;
import com.fenrovio.base.http.api.AppUpdateApi;
import com.fenrovio.base.http.api.CheckWeakPassApi;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.http.api.GetRoleConfigApi;
import com.fenrovio.base.http.api.GetTranslateConfigApi;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;
import com.fenrovio.base.http.api.SystemSettingApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.http.api.UserRoleAuthorityApi;
import com.fenrovio.base.message.MessageTranslateManage;
import com.fenrovio.base.quickweb.QuickWebManager;
import com.fenrovio.base.racing.direct.DirectManager;
import com.fenrovio.base.service.UpdateFactory;
import com.fenrovio.base.service.UpdateStrategy;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.PatternCipherUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.call.VideoCallEngineBootstrap;
import com.fenrovio.imsdk.contact.ContactInitializer;
import com.fenrovio.imsdk.contact.api.ApplyListSyncApi;
import com.fenrovio.imsdk.contact.fragment.FriendFragment;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.FriendApplyEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.ConvertMIMSDKConversationUtil;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.service.MsgPushService;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.cache.storage.ExternalStorage;
import com.owen.im.internal.connect.UserConfig;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;
import com.owen.im.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.List;

import web.app.library.chat.activity.GroupChatActivity;
import web.app.library.chat.activity.SingleChatActivity;
import web.app.lib.chat.utils.EmojiManage;
import web.app.lib.chat.utils.TimeFormatUtil;
import web.x5qxfe1x.libbau90ep.fragment.ConversationFragment;
import web.x5qxfe1x.libbau90ep.fragment.DiscoverFragment;
import web.x5qxfe1x.libbau90ep.fragment.MineFragment;
import web.x5qxfe1x.libbau90ep.fragment.NavigationFragment;
import web.app.lib.mine.activity.OriginPwdActivity;
import web.app.lib.mine.api.GetDefaultTranslateConfigApi;
import web.x5qxfe1x.libbau90ep.mine.bean.DefaultTranslateConfigBean;
import web.im.app.utils.MsgNotificationExtUtil;

public class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * Holds the four tab fragments in a fixed order: 0 conversation, 1 friends, 2 discover, 3
     * mine. Other methods cast fragments.get(0) and fragments.get(1) to concrete types, so
     * initFragments must keep this order.
     */
    public ArrayList fragments;
    /**
     * Holds the fragment that is visible now; showTab hides it before it shows or adds the next
     * one, and it is null only before the first showTab call.
     */
    public Fragment currentFragment;

    /**
     * Created only when the update check returns a result, and kept so onActivityResult can
     * forward results to the strategy's listener; null until then.
     */
    public UpdateStrategy updateStrategy;
    /**
     * Taken from the stored login info, then replaced by the cached user info's uid when that one
     * is non-empty; empty string when neither exists. It keys the per-user settings, the database
     * and most requests.
     */
    public String userUid;
    /**
     * Read from the launch intent in initView; the weak-password request sets it back to null
     * whether that request succeeds or fails.
     */
    public String password = null;
    public NavigationFragment navigationFragment = new NavigationFragment();
    /**
     * Set true by onServiceConnected and false by onServiceDisconnected or unbindMsgPushService;
     * startMsgPushService binds only while it is false.
     */
    public boolean serviceBound = false;
    /**
     * Records that this activity issued a bind, so unbindMsgPushService unbinds and stops the
     * service only after a bind was actually requested.
     */
    private boolean bindRequested = false;
    public ServiceConnection serviceConnection;
    /**
     * Index into fragments of the visible tab, written only by showTab;
     * refreshConversationOnMsgTab reads it to tell a reselect of the message tab from a switch.
     */
    public int currentTab = 0;
    /**
     * One-based page of the friend-request sync. The request offset is pageSize * (pageNumber -
     * 1), so with pageSize 100, page 1 starts at 0 and page 3 starts at 200.
     */
    public int pageNumber = 1;
    public int pageSize = 100;
    /**
     * Collects records across all pages of one friend-request sync; syncFriendApplies copies and
     * empties it once a page comes back short.
     */
    public List friendApplies = new ArrayList<>();

    {
        // Only tracks whether the service is bound; the binder is not stored, so the activity
        // never calls the service through it.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                serviceBound = true;
            }

            @Override
            public void onBindingDied(ComponentName name) {
                // Defers to the interface default and leaves serviceBound unchanged.
                ServiceConnection.super.onBindingDied(name);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceBound = false;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a push service that disconnected is started and bound again;
        // the serviceBound check inside prevents a second bind while connected.
        startMsgPushService();
    }

    @Override
    public void initView() {
        // May be null or empty, and requestPasswordCheck then checks without a password.
        password = getIntent().getStringExtra("password");

        // Configures the shared downloader before any tab can start a download.
        configureDownloader();

        setViewNavigationHeight(mBinding.mainBottomPadding);
        {
            LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
            String enterpriseId = SpManager.getInstance().getEnterpriseId();
            // Without a stored enterprise id, the id is built from the base URL: the scheme prefix
            // is removed and every colon becomes an underscore, so host h on port 8443 gives
            // h_8443.
            if (TextUtils.isEmpty(enterpriseId)) {
                String baseUrl = SpManager.getInstance().getBaseUrl();
                if (!TextUtils.isEmpty(baseUrl)) {
                    String temp = baseUrl.replace("http://", "").replace("https://", "");
                    enterpriseId = temp.replace(":", "_");
                }
                if (TextUtils.isEmpty(enterpriseId)) {
                    // Neither an enterprise id nor a base URL exists, so the fixed name "direct"
                    // keeps the database name non-empty.
                    enterpriseId = "direct";
                }
            }

            // Each login field falls back to an empty string when no login info is stored, so the
            // SDK config never gets null from these values.
            String cacheName = loginInfo != null ? loginInfo.getUserName() : "";
            String cacheHeadImg = loginInfo != null ? loginInfo.getAvatar() : "";
            String cacheNick = loginInfo != null ? loginInfo.getNickname() : "";
            String token = loginInfo != null ? loginInfo.getToken() : "";
            userUid = loginInfo != null ? loginInfo.getUserUID() : "";

            UserInfoApi.UserInfo cachedUserInfo = SpManager.getInstance().getUserInfo();
            if (null != cachedUserInfo) {
                // Cached user info wins field by field, but only where its value is non-empty; an
                // empty cached nickname keeps the login nickname.
                cacheName = !TextUtils.isEmpty(cachedUserInfo.getUserName()) ? cachedUserInfo.getUserName() : cacheName;
                cacheHeadImg = !TextUtils.isEmpty(cachedUserInfo.getAvatar()) ? cachedUserInfo.getAvatar() : cacheHeadImg;
                cacheNick = !TextUtils.isEmpty(cachedUserInfo.getNickname()) ? cachedUserInfo.getNickname() : cacheNick;
                userUid = !TextUtils.isEmpty(cachedUserInfo.getUserUid()) ? cachedUserInfo.getUserUid() : userUid;

            }


            // The login token is preferred; the separately stored IM SDK token is used only when
            // the login gives none.
            if (TextUtils.isEmpty(token)) {
                token = SpManager.getInstance().getImSdkToken();
            }

            // 是否需要手势密码
            if (!TextUtils.isEmpty(userUid)) {
                // Opens the pattern lock screen for result with request code 102 on whatever
                // activity is on top, only when a pattern is stored for this uid.
                if (PatternCipherUtil.hasPatternCipher(userUid)) {
                    PatternLockActivity.start(ActivityUtils.getTopActivity(), 102);
                }
            }
            String dbUrl = enterpriseId;
            // A stored enterprise id can still carry a scheme, so it is stripped again; an id
            // derived above has no scheme and passes unchanged.
            if (!TextUtils.isEmpty(dbUrl) && dbUrl.startsWith("http")) {
                dbUrl = dbUrl.replace("http://", "").replace("https://", "");
            }
            // Opens the database for this enterprise and user before the contact sync, the
            // friend-request sync and the role config code below run.
            DbManager.getInstance().init(MainActivity.this, dbUrl, userUid);
            // Step1: get IM sdk config info.
            BootInfo bootInfo = SpManager.getInstance().getBootInfo();
            // An empty BootInfo lets the TCP list and config reads below go on without null checks
            // on the object itself.
            if (null == bootInfo) {
                bootInfo = new BootInfo();
            }
            if (null == navigationFragment) {
                navigationFragment = new NavigationFragment();
            }
            // The navigation fragment is committed before initFragments, so the
            // executePendingTransactions call inside showTab(0) runs this transaction first.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_bottom_tab, navigationFragment);
            transaction.commit();

            // 初始化导航
            initFragments();

            List<String> tcpList = bootInfo.getTcpList();
            if (tcpList == null) {
                tcpList = new ArrayList<>();
            }
            // Copies the endpoint list into the array the SDK config takes; a missing list yields
            // an empty array.
            String[] strArray = new String[tcpList.size()];
            for (int i = 0; i < tcpList.size(); i++) {
                strArray[i] = tcpList.get(i);
            }
            //初始化SDK
            JIMSdk.getInstance().getConfig()
                    .setContext(getApplicationContext())
                    .setUserUid(userUid)
                    .setUserName(cacheName)
                    .setNickname(cacheNick)
                    .setAvatar(cacheHeadImg)
                    .setToken(token)
                    .setTcpList(strArray)
                    .setBaseUrl(SpManager.getInstance().getBaseUrl())
                    .setNotifyEnabled(SpManager.getInstance().isOpenNotify(userUid))
                    .setVoiceEnabled(SpManager.getInstance().isOpenVoice(userUid))
                    .setShakeEnabled(SpManager.getInstance().isOpenShock(userUid))
                    .setCachePath(ExternalStorage.getExternalFilesPath(getApplicationContext(), "Cim"))
                    .init();
            // Runs after the SDK init so the endpoints merged with the direct local endpoint
            // replace the servers that init was given, unless the connection manager reports
            // status 1.
            applyTcpEndpoints(bootInfo);
            UserConfig userConfig = new UserConfig.Builder()
                    .setAvatar(cacheHeadImg)
                    .setNickname(cacheNick)
                    .setUserName(cacheName)
                    .build();
            // Pushes the same name, nickname and avatar to the OIM layer; fetchRoleConfig may
            // later replace this config with one that adds role names.
            OIM.getInstance().updateUserConfig(userConfig);

            // Reads the heartbeat from the options built by the init call above, so it must stay
            // after that call.
            OIM.getInstance().setHeartbeatInterval(JIMSdk.getInstance().getConfig().getOptions().getHeartbeatInterval());

            //初始化TextFilter服务
            TextFilter.loadSensitiveWords();

            ContactInitializer.startFullSync(userUid);

            MessageTranslateManage.getInstance().loadTranslateEntity(userUid, "");


            // The version check runs only when the boot config asks for it. On every other path
            // requestPasswordCheck runs directly, and after the check it runs unless the update
            // strategy reports it handled an update.
            if (bootInfo.getConfigInfo() != null && bootInfo.getConfigInfo().isVerifyAppVersion()) {
                HttpEngine.postAsync(this, new AppUpdateApi()
                                .setVersion(AppUtils.getAppVersionName()),
                        new SimpleHttpCallback<HttpData<AppUpdateApi.UpdateResult>>(
                                new HttpListener<>()) {
                            @Override
                            public void onSucceed(HttpData<AppUpdateApi.UpdateResult> response) {
                                AppUpdateApi.UpdateResult updateResult = response.getData();
                                if (updateResult != null) {
                                    updateStrategy = UpdateFactory.createUpdateStrategy(MainActivity.this);
                                    // A true return from update skips the weak-password check for
                                    // this launch, and the intent password stays set.
                                    if (!updateStrategy.update(updateResult)) {
                                        requestPasswordCheck();
                                    }
                                } else {
                                    requestPasswordCheck();
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                requestPasswordCheck();
                            }
                        });
            } else {
                requestPasswordCheck();
            }

            // 同步获取用户信息
            if (null != loginInfo && !TextUtils.isEmpty(loginInfo.getUserUID())) {
                // Refreshes the profile from the server, caches it and tells the conversation tab
                // to redraw it; fragments is already filled because initFragments ran above.
                HttpEngine.postAsync(this, new UserInfoApi().setUserUid(loginInfo.getUserUID()),
                        new SimpleHttpCallback<HttpData<UserInfoApi.UserInfo>>(
                                new HttpListener<>()) {
                            @Override
                            public void onSucceed(HttpData<UserInfoApi.UserInfo> response) {
                                SpManager.getInstance().saveUserInfo(response.getData());
                                ((ConversationFragment) fragments.get(0)).refreshUserInfo();
                            }

                            @Override
                            public void onFail(Exception e) {
                            }
                        });
            }

            // The SDK init read the notify, voice and shake flags from local storage, so the
            // server values are both saved and written into the live SDK options; a value of 1
            // means on and any other value means off.
            HttpEngine.postAsync(MainActivity.this, new SystemSettingApi()
                            .setUserUid(MainActivity.this.userUid),
                    new SimpleHttpCallback<HttpData<SystemSettingApi.SystemSettingInfo>>(
                            new HttpListener<>()) {
                        @Override
                        public void onFail(Exception e) {
                        }

                        @Override
                        public void onSucceed(HttpData<SystemSettingApi.SystemSettingInfo> response) {
                            if (null != response.getData()) {
                                SystemSettingApi.SystemSettingInfo info = response.getData();

                                // 消息通知
                                SpManager.getInstance().setOpenNotify(MainActivity.this.userUid,
                                        info.getIsNewMsgNotify() == 1);
                                // 语音通知
                                SpManager.getInstance().setOpenVoice(MainActivity.this.userUid,
                                        info.getIsVoiceNotice() == 1);
                                // 震动通知
                                SpManager.getInstance().setOpenShock(MainActivity.this.userUid,
                                        info.getIsShakeNotice() == 1);
                                // Without these calls the running SDK would keep the stale flags
                                // until the next login.
                                JIMSdk.getInstance().getConfig().getOptions().setNotifyEnabled(info.getIsNewMsgNotify() == 1);
                                JIMSdk.getInstance().getConfig().getOptions().setVoiceEnabled(info.getIsVoiceNotice() == 1);
                                JIMSdk.getInstance().getConfig().getOptions().setShakeEnabled(info.getIsShakeNotice() == 1);
                            }
                        }
                    });

            // 获取用户权限
            fetchUserRoleAuthority();
            fetchTranslateConfig();
            fetchDefaultTranslateConfig();
            fetchRoleConfig();

            // 获取好友申请列表
            refreshFriendApplies();

            fetchGroupActiveConfig();
            checkNotificationPermission();

            // Binds the emoji manager to this user first, because the sync and the async load both
            // work on that user's packages.
            EmojiManage.getInstance().init(getApplicationContext(), userUid);
            EmojiManage.getInstance().syncUsedPackages();
            EmojiManage.getInstance().loadUsedPackagesAsync();

            // Every push message is converted to a MessageModel and shown as a notification, with
            // a main-looper Handler passed along; the listener is removed in onDestroy.
            OIM.getInstance().getMessageManager().setNotifyPushMessageListener((msgBean, isActive) -> {
                MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                MsgNotificationExtUtil.notifyMessage(messageModel,
                        messageModel.getChatId(),
                        messageModel.isMeSend(),
                        new Handler(Looper.getMainLooper()));
            });

            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Opens a chat from a notification only when sessionId, converId and chatType are
                // all present.
                if (intent.hasExtra("sessionId") && intent.hasExtra("converId") && intent.hasExtra("chatType")) {
                    String converId = bundle.getString("converId", "");
                    // Bundle.getString returns the default for a missing or null value, so
                    // chatType falls back to "1", a single chat.
                    String chatType = bundle.getString("chatType", "1");

                    if (!TextUtils.isEmpty(converId) && !TextUtils.isEmpty(chatType)) {
                        Intent chatIntent = null;
                        boolean isGroup = false;
                        // "1" opens a single chat and "2" a group chat; any other value stops here
                        // without opening anything.
                        if (chatType.equals("1")) {
                            isGroup = false;
                        } else if (chatType.equals("2")) {
                            isGroup = true;
                        } else {
                            // Returning ends initView, but this is its last step, so only the chat
                            // launch is skipped.
                            return;
                        }
                        // Without a stored name and avatar for the conversation, no chat screen is
                        // opened.
                        Pair<String, String> pair = ConvertMIMSDKConversationUtil.getNameAndAvatar(isGroup, converId);
                        if (null != pair) {
                            bundle.putString("chatName", pair.first);
                            bundle.putString("senderAvatar", pair.second);
                        } else {
                            return;
                        }
                        if (isGroup) {
                            chatIntent = new Intent(this, GroupChatActivity.class);
                        } else {
                            chatIntent = new Intent(this, SingleChatActivity.class);
                        }
                        // The whole incoming bundle is forwarded, so the chat screen gets the
                        // original extras plus chatName and senderAvatar.
                        chatIntent.putExtras(bundle);
                        startActivity(chatIntent);
                    } else {
                        return;
                    }
                }

            }
        }

    }

    @Override
    public boolean onHandleOnBackPressed() {

        try {
            // Back sends the user to the launcher instead of finishing the activity, so the main
            // screen and its SDK listeners stay alive.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addCategory(Intent.CATEGORY_DEFAULT);
            // 能找到桌面应用时模拟Home键被按下，否则最小化
            if (home.resolveActivity(getPackageManager()) != null) {
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);

            } else {
                // No launcher resolves, so the task is sent to the background instead.
                moveTaskToBack(true);
            }
        } catch (Exception e) {
            // 最小化MainActivity
            moveTaskToBack(true);
        }
        // Returning true consumes the back event in every branch, including when an exception is
        // thrown.
        return true;
    }

    /**
     * Does not call super, so nothing goes into the bundle for recreation; showTab finds fragments
     * again by their class-name tags.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, but only after an update result has created
        // updateStrategy and it has a listener.
        if (null != updateStrategy && null != updateStrategy.getActivityResultListener()) {
            updateStrategy.getActivityResultListener().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The call listener is kept during an active call, so the call can keep receiving events
        // after this activity is gone.
        if (!CallAbilityManager.getInstance().isInCall()) {
            OIM.getInstance().getMessageManager().setAudioAndVideoCallListener(null);
        }
        // Removes the push notification listener set in initView, so no notification code keeps a
        // reference to this activity.
        OIM.getInstance().getMessageManager().setNotifyPushMessageListener(null);

        // 解绑消息推送服务
        unbindMsgPushService();
    }

    @Override
    public void onEvent() {
        // A click on an already checked tab only triggers the conversation reselect refresh, while
        // a change of the checked button switches the fragment.
        navigationFragment.setPageChangeListener(new NavigationFragment.PageChangeListener() {
            @Override
            public void onTabClicked(RadioGroup group, int checkedId) {
                refreshConversationOnMsgTab(checkedId);
            }

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                selectTabForNavId(checkedId);
            }
        });

        // Applies the video call engine settings from the locally stored boot info.
        applyLocalBootInfo();

        // Bound to this activity's lifecycle; any code that posts true on this key starts a
        // friend-request sync from page 1.
        LiveDataBus.get().with("updateFriendApplyNum", Boolean.class).observe(this, shouldRefresh -> {
            if (shouldRefresh) {
                refreshFriendApplies();
            }
        });

        // Resets the quick web state for the user who is now signed in.
        QuickWebManager.getInstance().resetForUser();
    }


    /**
     * Fetches a key from EncryptApi when a password came with the launch intent, then runs the
     * weak-password check with it; without a password it checks with null values. If the key
     * request fails, no check runs and the password stays set.
     */
    public final void requestPasswordCheck() {
        if (!TextUtils.isEmpty(password)) {
            HttpEngine.getAsync(MainActivity.this, new EncryptApi(),
                    new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {

                        @Override
                        public void onSucceed(HttpData<String> response) {
                            String key = response.getData();
                            checkWeakPassword(password, key);
                        }

                        @Override
                        public void onFail(Exception e) {
                            e.printStackTrace();

                        }
                    });
        } else {
            // Still asks the server, which can report a weak password from the uid alone; the
            // popup then shows only for a forced reset.
            checkWeakPassword(null, null);

        }
    }

    public final void checkWeakPassword(String password, String key) {
        // The key is put before the password, so key K and password P give ep(K + P); with no
        // password, both the password and the key are sent as null.
        String encryptedPassword = TextUtils.isEmpty(password) ? null : LatM.getInstance().ep(this, key + password);
        HttpEngine.postAsync(
                MainActivity.this,
                new CheckWeakPassApi()
                        .setUserUid(userUid)
                        .setPassword(encryptedPassword)
                        .setEncryptKey(encryptedPassword == null ? null : key),
                new SimpleHttpCallback<HttpData<CheckWeakPassApi.WeakPasswordCheckResult>>(
                        new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<CheckWeakPassApi.WeakPasswordCheckResult> response) {
                        // A popup is considered only when the result marks the password weak;
                        // showWeakPasswordPopup then decides from the forced flag and whether a
                        // password was supplied.
                        if (null != response && null != response.getData() && response.getData().isWeakPassword()) {
                            showWeakPasswordPopup(!TextUtils.isEmpty(password), response.getData().getType(), response.getData().isForcedPasswordReset());
                        }
                        // Clears the plaintext password once the server has answered, whatever the
                        // outcome.
                        MainActivity.this.password = null;
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                        MainActivity.this.password = null;

                    }
                });
    }

    /**
     * Skips the request when no login is stored; on success it saves the authorities and then
     * mirrors the switch values to the UI through syncPreferenceFlags.
     */
    public final void fetchUserRoleAuthority() {
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        if (null == loginInfo) {
            return;
        }
        HttpEngine.postAsync(MainActivity.this, new UserRoleAuthorityApi()
                .setUserUid(loginInfo.getUserUID()), new SimpleHttpCallback<HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onSucceed(HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean> response) {
                if (null != response && null != response.getData()) {
                    SpManager.getInstance().saveRoleAuthority(response.getData());
                    syncPreferenceFlags();
                }
            }
        });
    }

    public final void fetchTranslateConfig() {
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        if (null == loginInfo) {
            return;
        }
        // The last sync time is stored per user under the uid followed by "translateLastTime"; the
        // first run sends none and so asks for the full list.
        String lastSyncTime = SPUtil.getInstance().getString((loginInfo.getUserUID() + "translateLastTime"), "");

        GetTranslateConfigApi getTranslateConfigApi = new GetTranslateConfigApi().setUserUid(loginInfo.getUserUID());

        if (!TextUtils.isEmpty(lastSyncTime)) {
            getTranslateConfigApi.setLastSyncTime(lastSyncTime);
        }

        HttpEngine.postAsync(MainActivity.this, getTranslateConfigApi, new SimpleHttpCallback<HttpData<ArrayList<GetTranslateConfigApi.Bean>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                if (null != e && !TextUtils.isEmpty(e.getMessage())) {
                    e.getMessage();
                }
            }

            @Override
            public void onSucceed(HttpData<ArrayList<GetTranslateConfigApi.Bean>> response) {
                if (null != response && null != response.getData()) {
                    SpManager.getInstance().saveTranslateConfigs(response.getData());
                    // Stores the device's current UTC time as the next sync point, not a time
                    // taken from the response.
                    SPUtil.getInstance().put((loginInfo.getUserUID() + "translateLastTime"), TimeFormatUtil.getUtcTimestamp());
                }
            }
        });
    }

    public final void applyLocalBootInfo() {
        VideoCallEngineBootstrap.applyFromLocalBootInfo();
    }

    /**
     * Replaces the connection manager's server list with the boot TCP list, merged with the direct
     * local endpoint. Nothing is done when the list is missing or empty, or when the connection
     * manager status is 1.
     */
    public final void applyTcpEndpoints(@Nullable BootInfo bootInfo) {
        if (bootInfo == null
                || bootInfo.getTcpList() == null
                || bootInfo.getTcpList().isEmpty()
                || OIM.getInstance().getConnectionManager().getStatus() == 1) {
            return;
        }
        // Copies the boot list so the merge does not change the list held by bootInfo.
        List<String> endpoints = new ArrayList<>(bootInfo.getTcpList());
        endpoints = DirectManager.mergeDirectLocalTcpEndpoint(endpoints);
        // The first merged endpoint becomes the primary server; bootInfo.getTcpAddress() is used
        // only if the merge returns an empty list.
        String primary = endpoints.isEmpty() ? bootInfo.getTcpAddress() : endpoints.get(0);
        OIM.getInstance().getConnectionManager().updateServers(primary, endpoints);
    }


    public final void fetchDefaultTranslateConfig() {
        GetDefaultTranslateConfigApi getDefaultTranslateConfigApi = new GetDefaultTranslateConfigApi().setUserUid(userUid);
        HttpEngine.postAsync(MainActivity.this, getDefaultTranslateConfigApi, new SimpleHttpCallback<HttpData<DefaultTranslateConfigBean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                if (null != e && !TextUtils.isEmpty(e.getMessage())) {
                    e.getMessage();
                }
            }

            @Override
            public void onSucceed(HttpData<DefaultTranslateConfigBean> response) {
                if (null != response && null != response.getData()) {
                    // Saves the whole default config as JSON under "TranslateDefaultConfig_" plus
                    // the uid, so each user has a separate entry.
                    String value = GsonFactory.getSingletonGson().toJson(response.getData());
                    MMKVUtil.getDefault().putString("TranslateDefaultConfig_" + userUid, value);
                }
            }
        });
    }

    /**
     * Uses getAsyncApp, which takes no activity argument, unlike the other requests here; the
     * result is only cached in SpManager.
     */
    public final void fetchGroupActiveConfig() {
        HttpEngine.getAsyncApp(new GroupActiveConfigurationApi(),
                new SimpleHttpCallback<HttpData<GroupActiveConfigurationApi.Result>>(
                        new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupActiveConfigurationApi.Result> response) {

                        if (null != response && null != response.getData()) {
                            GroupActiveConfigurationApi.Result data = response.getData();
                            SpManager.getInstance().saveGroupActiveConfig(data);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    public final void fetchRoleConfig() {
        HttpEngine.getAsync(
                MainActivity.this,
                new GetRoleConfigApi(),
                new SimpleHttpCallback<HttpData<List<RoleConfigEntity>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<RoleConfigEntity>> response) {
                        if (null != response && null != response.getData()) {
                            // Saving role configs and reading them back runs on an IO thread, away
                            // from the main thread.
                            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
                                @Override
                                public void onSuccess(Object result) {

                                }

                                @Override
                                public Object doInBackground() {
                                    OIM.getInstance().getRoleConfigManager().saveRoleConfigs(response.getData());

                                    UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();

                                    if (null != userInfo) {
                                        // Looks up the cached user's role in the configs just
                                        // saved; a new user config with role names is pushed only
                                        // when that role is found and its showRoleName flag is
                                        // set.
                                        RoleConfigEntity roleConfigEntity = OIM.getInstance().getRoleConfigManager().getRoleConfig(userInfo.getRoleId());
                                        if (null != roleConfigEntity && roleConfigEntity.getShowRoleName()) {
                                            UserConfig userConfig = new UserConfig.Builder()
                                                    .setAvatar(userInfo.getAvatar())
                                                    .setNickname(userInfo.getNickname())
                                                    .setUserName(userInfo.getUserName())
                                                    .setRoleName(roleConfigEntity.getRoleName())
                                                    .setRoleNameEn(roleConfigEntity.getEnName())
                                                    .build();
                                            OIM.getInstance().updateUserConfig(userConfig);
                                        }

                                    }
                                    return null;
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (null != e && !TextUtils.isEmpty(e.getMessage())) {
                            e.getMessage();
                        }
                    }
                }
        );
    }

    /**
     * Starts a new sync from the first page; syncFriendApplies then moves forward on its own while
     * pages come back full.
     */
    public void refreshFriendApplies() {
        pageNumber = 1;
        syncFriendApplies();
    }

    public final void syncFriendApplies() {
        // The sync time key is the request path joined with the uid, so each user keeps a separate
        // incremental point.
        String syncTimeKey = "/biz/friend/syncReqList" + userUid;
        String lastSyncTime = SPUtil.getInstance().getString(syncTimeKey, "");
        HttpEngine.postAsync(this,
                new ApplyListSyncApi()
                        .setPageNumber(pageNumber)
                        .setPageSize(pageSize)
                        .setPageStart(pageSize * (pageNumber - 1))
                        .setUserUid(userUid)
                        .setLastSyncTime(lastSyncTime),
                new SimpleHttpCallback<HttpData<ApplyListSyncApi.ApplyListResult>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ApplyListSyncApi.ApplyListResult> response) {
                        new Gson().toJson(response);
                        ApplyListSyncApi.ApplyListResult result = response.getData();
                        if (result != null && result.getRecords() != null) {
                            List<FriendApplyEntity> records = result.getRecords();
                            // Every incoming request is marked unread before it is stored, so it
                            // counts in the unread total below.
                            for (int i = 0; i < records.size(); i++) {
                                records.get(i).setIsRead(0);
                            }
                            friendApplies.addAll(records);
                            // 满页说明可能还有数据，继续拉取下一页
                            if (records != null && !records.isEmpty() && records.size() >= pageSize) {
                                pageNumber++;
                                syncFriendApplies();
                                return;
                            }
                            // The sync point is the last record of the final page. With exactly
                            // 200 records the third page is empty, so the value is null and the
                            // stored sync time is not changed.
                            String latestUpdateTime = records != null && records.size() > 0
                                    ? records.get(records.size() - 1).getLatestUpdateTime() : null;
                            // A copy goes to the IO task so the shared list can be cleared at once
                            // on the main thread for the next refresh.
                            final List batch = new ArrayList<>(friendApplies);
                            friendApplies.clear();
                            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {
                                // Runs on the main thread with the database's total unread count,
                                // sets it on the friends tab and the bottom bar badge, and only
                                // then saves the new sync time.
                                @Override
                                public void onSuccess(Integer count) {
                                    ((FriendFragment) fragments.get(1)).setNewFriendCount(count);
                                    navigationFragment.updateFriendApplyCount(count);
                                    if (latestUpdateTime != null) {
                                        SPUtil.getInstance().put(syncTimeKey, latestUpdateTime);
                                    }
                                }

                                @Override
                                public Integer doInBackground() {
                                    // The accumulator was copied and emptied on the main thread
                                    // for the next refresh. The returned unread count
                                    // covers every stored request, not only this batch.
                                    DbManager.getInstance().getFriendApplyDao().insertAll(batch);
                                    return DbManager.getInstance().getFriendApplyDao().getUnreadCount();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * Builds the four tab fragments in the index order that selectTabForNavId and the casts
     * elsewhere depend on, and shows the conversation tab first.
     */
    public final void initFragments() {
        fragments = new ArrayList<>(4);
        fragments.add(ConversationFragment.newInstance());
        fragments.add(FriendFragment.newInstance());
        fragments.add(DiscoverFragment.newInstance());
        fragments.add(MineFragment.newInstance());
        showTab(0);
    }

    /**
     * Only a click on the message button while tab 0 is already showing counts as a reselect; a
     * click that switches tabs goes through selectTabForNavId.
     */
    public final void refreshConversationOnMsgTab(@IdRes int checkedId) {
        if (checkedId == R.id.rb_msg && currentTab == 0) {
            ((ConversationFragment) fragments.get(0)).onTabReselected();
        }
    }

    /**
     * Uses the application context, or Utils.getApp() when that is null. It sets 5 threads, 5
     * tasks, 5 retries 1000 ms apart, a 5000 ms connect timeout, a 10000 ms IO timeout, an
     * 8192-byte buffer and progress updates every 250 ms.
     */
    public final void configureDownloader() {
        Context downloaderContext = getApplicationContext();
        if (downloaderContext == null) {
            downloaderContext = Utils.getApp();
        }
        DownloadConfig downloadConfig = Aria.get(downloaderContext).getDownloadConfig();
        downloadConfig.setUseHeadRequest(false);
        downloadConfig.setMaxSpeed(0);
        downloadConfig.setUseBlock(true);
        downloadConfig.setThreadNum(5);
        downloadConfig.setMaxTaskNum(5);
        downloadConfig.setReTryNum(5);
        downloadConfig.setReTryInterval(1000);
        downloadConfig.setConnectTimeOut(5000);
        downloadConfig.setIOTimeOut(10000);
        downloadConfig.setBuffSize(8192);
        downloadConfig.setConvertSpeed(false);
        downloadConfig.setQueueMod(QueueMod.NOW.getTag());
        downloadConfig.setUpdateInterval(250L);
    }

    /**
     * Runs on the UI thread because LiveData setValue must be called there. It always posts
     * "updateChatUpFile" and "showTeam", then copies four SpManager switch values into the paired
     * fields.
     */
    public final void syncPreferenceFlags() {
        ThreadUtils.runOnUiThread(() -> {
            LiveDataBus.get().with("updateChatUpFile").setValue("");
            LiveDataBus.get().with("showTeam").setValue("");

            // Only a change posts an event. If translateSwitch is true and showHeadLogo is false,
            // showHeadLogo becomes true and one update is posted; a second call with the same
            // values posts nothing.
            if (SpManager.showHeadLogo != SpManager.translateSwitch) {
                SpManager.showHeadLogo = SpManager.translateSwitch;
                LiveDataBus.get().with("updateTranslateSwitch").setValue("");
            }
            // These two pairs are copied without posting any event.
            if (SpManager.showAppNotify != SpManager.groupPinningSwitch) {
                SpManager.showAppNotify = SpManager.groupPinningSwitch;
            }
            if (SpManager.allowDialogNotify != SpManager.userDialogPinningSwitch) {
                SpManager.allowDialogNotify = SpManager.userDialogPinningSwitch;
            }
            if (SpManager.showUserRead != SpManager.showFileAssistant) {
                SpManager.showUserRead = SpManager.showFileAssistant;
                LiveDataBus.get().with("showFileHelper").setValue("");
            }
        });
    }

    /**
     * Starts the service and binds it with BIND_AUTO_CREATE while it is not bound, and records the
     * request so onDestroy knows to unbind.
     */
    public void startMsgPushService() {
        if (!serviceBound && serviceConnection != null) {
            // Sets the notification icon before the service starts.
            MsgPushService.setNotificationId(R.mipmap.ic_launcher_logo);
            ServiceUtils.startService(MsgPushService.class);
            ServiceUtils.bindService(MsgPushService.class, serviceConnection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
        }
    }

    /**
     * Does both unbind and stop, and only when a bind was requested.
     */
    public final void unbindMsgPushService() {
        if (bindRequested && serviceConnection != null) {
            bindRequested = false;
            serviceBound = false;
            // Unbinds before stopping, so this activity no longer holds the connection when the
            // stop request is sent.
            ServiceUtils.unbindService(serviceConnection);
            ServiceUtils.stopService(MsgPushService.class);
        }
    }

    /**
     * Passes the total unread count reported by the conversation manager to the bottom bar badge.
     */
    public void bindChatListener() {
        OIM.getInstance().getConversationManager().getAllUnreadCount(count -> {
            navigationFragment.updateUnreadCount(count);
        });
    }

    /**
     * Maps each navigation button id to its tab index; an unknown id leaves the current tab
     * unchanged.
     */
    public final void selectTabForNavId(@IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_msg:
                showTab(0);
                break;
            case R.id.rb_contact:
                showTab(1);
                break;
            case R.id.rb_discover:
                showTab(2);
                break;
            case R.id.rb_mine:
                showTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the current fragment, then reuses a fragment already in the manager under its
     * class-name tag, or adds the list instance under that tag. Each tab is added once and only
     * hidden or shown after that.
     */
    public final void showTab(int index) {
        currentTab = index;
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The manager's instance is preferred over the list entry, so a fragment the manager
        // already holds is not added a second time.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragments.get(currentTab).getClass().getName()) != null
                ? getSupportFragmentManager().findFragmentByTag(fragments.get(currentTab).getClass().getName())
                : (Fragment) fragments.get(index);
        currentFragment = fragment;

        // Runs transactions committed earlier, such as the navigation one, so isAdded below sees
        // the current state.
        getSupportFragmentManager().executePendingTransactions();
        if (!fragment.isAdded()) {
            transaction.add(R.id.main_tab_content, fragment, fragment.getClass().getName());
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /**
     * Offers the explanation popup only when POST_NOTIFICATIONS is not granted.
     */
    public final void checkNotificationPermission() {
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        if (isPermissionGranted) {
            return;
        }
        showNotificationPermissionPopup();
    }

    public final void showNotificationPermissionPopup() {
        CustomRightPrimaryPopup popup =
                new CustomRightPrimaryPopup(this, getString(R.string.float_ingore), getString(R.string.float_open),
                        getString(R.string.tip), getString(R.string.notification_permission_tip));
        new XPopup.Builder(this).
                asCustom(popup).show();
        // The confirm listener is set after show, which works because it runs only when the user
        // presses confirm. Confirming requests POST_NOTIFICATIONS, and a grant needs no further
        // action.
        popup.setOnConfirmClickListener(() ->
                XXPermissions.with(MainActivity.this).
                        permission(android.Manifest.permission.POST_NOTIFICATIONS)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissions, boolean all) {

                            }

                            @Override
                            public void onDenied(@NonNull List<String> permissions, boolean never) {
                                // A permanent denial gets a different toast from a one-time
                                // denial.
                                if (never) { // 永久拒绝
                                    ToastUtil.show(R.string.notification_permission_never);
                                } else {
                                    ToastUtil.show(R.string.notification_peimission_denied);
                                }
                            }
                        })
        );
    }

    // 弱口令检测
    public final void showWeakPasswordPopup(boolean passwordSupplied, String type, boolean forcedReset) {
        // Without a uid no reset screen can open, so nothing is shown. The popup appears for a
        // forced reset, or when the user typed a password at login; a weak result from a check
        // without a password and without a forced reset is ignored.
        if (TextUtils.isEmpty(userUid)) {
            return;
        }
        if (forcedReset || passwordSupplied) {
            // Type "PASSWORD_EQ_ACCOUNT" chooses the message for a password equal to the account,
            // and any other type the general weak-password message; the last argument is the
            // negation of forcedReset.
            CustomRightPrimaryPopup weakPassPopup = new CustomRightPrimaryPopup(
                    this,
                    getString(R.string.cancel)
                    , getString(R.string.weak_password_confirm)
                    , getString(R.string.weak_password_title)
                    , type.equals("PASSWORD_EQ_ACCOUNT") ?
                    getString(R.string.business_code_95302) :
                    getString(R.string.business_code_95301)
                    , true, !forcedReset);
            // isDestroyOnDismiss(false) is set so the popup is not destroyed when it is dismissed.
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .asCustom(weakPassPopup)
                    .show();
            // Confirm opens the password change screen for this uid and passes on whether the
            // reset is forced.
            weakPassPopup.setOnConfirmClickListener(() -> {
                OriginPwdActivity.start(MainActivity.this, userUid, forcedReset);
            });
        }
    }
}
