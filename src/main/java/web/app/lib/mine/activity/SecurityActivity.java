/*
 * Security settings for the user passed in the intent: changing the password, the pattern lock and
 * the device security code. Pattern lock state is read locally through PatternCipherUtil. Device
 * security state comes from a user-info request in refreshSecurityState, which also copies the
 * returned profile into local storage, the current IM user, OIM and the saved login info. The
 * constructor registers three result launchers, and each re-reads its state after a RESULT_OK.
 * Each row's click picks its action from the loaded state: set up when off, a modify/close list
 * when on.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.activity.PatternLockActivity;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.http.api.UserPswExistApi;
import com.fenrovio.base.utils.PatternCipherUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.owen.im.OIM;
import com.owen.im.internal.connect.UserConfig;

import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivitySecuritySettingBinding;

public class SecurityActivity extends BaseActivity<ActivitySecuritySettingBinding> {

    /**
     * Read from the "userId" extra in initView. Used for the pattern lock lookup, the user-info
     * request and the password screens.
     */
    public String userUid;
    public boolean patternLockEnabled; // 是否已设置图案锁
    public boolean deviceSecurityEnabled; // 是否已设置设备安全码
    /**
     * Stays false until the first user-info response arrives, and the device row's click depends
     * on it.
     */
    private boolean deviceSecurityLoaded;
    public final ActivityResultLauncher deviceSecurityLauncher;
    public final ActivityResultLauncher closeDeviceSecurityLauncher;
    public ActivityResultLauncher patternLockLauncher; // 图案锁启动器

    public static void start(Context context, String userUid) {
        Intent intent = new Intent(context, SecurityActivity.class);
        intent.putExtra("userId", userUid);
        context.startActivity(intent);
    }

    /**
     * Launchers are registered in the constructor because registerForActivityResult must run
     * before the activity reaches STARTED; calling it later throws.
     */
    public SecurityActivity() {
        deviceSecurityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                refreshSecurityState();
            }
        });

        closeDeviceSecurityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                refreshSecurityState();
            }
        });

        // 图案锁结果处理：结果 OK 时重新读取图案锁状态
        patternLockLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                // The stored pattern is read again after the pattern screen returns RESULT_OK, so
                // both setting and closing update the label.
                patternLockEnabled = com.fenrovio.base.utils.PatternCipherUtil.hasPatternCipher(userUid);
                mBinding.patternLockStatusTv.setText(getString(patternLockEnabled ? R.string.mine_pattern_lock_open : R.string.mine_pattern_lock_close));
            }
        });
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, v -> finish());

        click(mBinding.securitySettingModifyTv, v -> onModifyPasswordClick());

        click(mBinding.patternLockLl, v -> {
            if (patternLockEnabled) {
                showPatternLockOptions();
            } else {
                // With no lock set, the pattern screen opens with code 100 through the launcher,
                // so its result reaches the label update above.
                patternLockLauncher.launch(PatternLockActivity.createIntent(this, 100));
            }
        });

        click(mBinding.deviceSecurityLl, v -> {
            // A tap before the state has loaded only retries the request, and the user has to tap
            // again once it arrives.
            if (!deviceSecurityLoaded) {
                refreshSecurityState();
            } else if (deviceSecurityEnabled) {
                showDeviceSecurityOptions();
            } else {
                deviceSecurityLauncher.launch(DeviceSecurityCodeActivity.getStartIntent(this));
            }
        });
    }

    @Override
    public void initView() {
        userUid = getIntent().getStringExtra("userId");
        setTitle(getString(R.string.mine_security_setting_title));

        // 初始化图案锁状态
        patternLockEnabled = com.fenrovio.base.utils.PatternCipherUtil.hasPatternCipher(userUid);
        // Pattern state is local, so the label is shown before any request finishes.
        mBinding.patternLockStatusTv.setText(getString(patternLockEnabled ? R.string.mine_pattern_lock_open : R.string.mine_pattern_lock_close));

        refreshSecurityState();
    }

    public final void refreshSecurityState() {
        HttpEngine.postAsync(this, new UserInfoApi().setUserUid(userUid), new SimpleHttpCallback<HttpData<UserInfoApi.UserInfo>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<UserInfoApi.UserInfo> data) {
                deviceSecurityEnabled = data.getData().isHasSecurityCode();
                deviceSecurityLoaded = true;
                mBinding.deviceSecurityTv.setText(SecurityActivity.this.getString(deviceSecurityEnabled ? R.string.mine_pattern_lock_open : R.string.mine_pattern_lock_close));
                // Every successful refresh also pushes the user name, nickname and avatar into the
                // cached user info and the IM clients.
                saveUserInfo(data.getData());
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }

    private void saveUserInfo(UserInfoApi.UserInfo result) {
        SpManager.getInstance().saveUserInfo(result);
        String userName = result.getUserName();
        JIMSdk.getInstance().getClient().getCurrentUser().setUserName(userName);
        String portraitUrl = result.getAvatar();
        JIMSdk.getInstance().getClient().getCurrentUser().setAvatar(portraitUrl);
        String nickName = result.getNickname();
        JIMSdk.getInstance().getClient().getCurrentUser().setNickname(nickName);
        UserConfig config = new UserConfig.Builder()
                .setAvatar(portraitUrl)
                .setNickname(nickName)
                .setUserName(userName)
                .build();
        OIM.getInstance().updateUserConfig(config);

        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        // Login info is updated only when one is stored; its other fields are kept as they are.
        if (loginModel != null) {
            loginModel.setAvatar(portraitUrl);
            loginModel.setUserName(userName);
            loginModel.setNickname(nickName);
            SpManager.getInstance().saveLoginInfo(loginModel);
        }
    }

    public final void onModifyPasswordClick() {
        // The stored user name is sent as the login info, with login type 1 and no area code.
        String loginInfo = SpManager.getInstance().getUserInfo().getUserName();
        HttpEngine.postAsync(this, new UserPswExistApi().setLoginInfo(loginInfo).setLoginType(1)
                .setAreaCode(null), new SimpleHttpCallback<HttpData<UserPswExistApi.Response>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // 请求失败时跳转到原密码校验页面
                OriginPwdActivity.start(SecurityActivity.this, userUid, false);
            }

            @Override
            public void onSucceed(HttpData<UserPswExistApi.Response> data) {
                // 判断是否已设置密码，决定跳转哪个页面
                if (data.getData() != null && data.getData().isPwdExit()) {
                    OriginPwdActivity.start(SecurityActivity.this, userUid, false);
                } else {
                    NewPwdActivity.start(SecurityActivity.this, userUid, false);
                }
            }
        });
    }

    public final void showPatternLockOptions() {
        // 弹出图案锁操作列表
        new XPopup.Builder(this)
                .isDarkTheme(true)
                .isCenterHorizontal(true)
                .hasStatusBar(false)
                .hasNavigationBar(true)
                .asBottomList("", getResources().getStringArray(R.array.mine_pattern_operation), null, -1, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Position 0 modifies the lock, and any other position closes it. Close
                        // runs through patternLockLauncher with code 104, so a RESULT_OK refreshes
                        // the label.
                        if (position == 0) {
                            // 修改图案锁
                            PatternLockActivity.start(SecurityActivity.this, 101);
                        } else {
                            // 关闭图案锁
                            patternLockLauncher.launch(PatternLockActivity.createIntent(SecurityActivity.this, 104));
                        }
                    }
                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item)
                .show();
    }

    public final void showDeviceSecurityOptions() {
        // 弹出列表，选项：修改 / 关闭
        new XPopup.Builder(this)
                .isDarkTheme(true)
                .isCenterHorizontal(true)
                .hasStatusBar(false)
                .hasNavigationBar(true)
                .asBottomList("", new String[]{StringUtils.getString(R.string.mine_modify_device_security_code_tips), StringUtils.getString(R.string.mine_close_device_security_code_tips)}, null, -1, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Position 0 modifies the code; any other position closes it, through
                        // closeDeviceSecurityLauncher, so a RESULT_OK fetches the user info again.
                        if (position == 0) {
                            // 修改设备安全码
                            ModifyDeviceSecurityActivity.launch(SecurityActivity.this);
                        } else {
                            // 关闭设备安全码
                            closeDeviceSecurityLauncher.launch(CloseDeviceSecurityCodeActivity.createIntent(SecurityActivity.this));
                        }
                    }
                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item)
                .show();
    }
}
