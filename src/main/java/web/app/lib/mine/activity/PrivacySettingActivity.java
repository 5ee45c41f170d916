/*
 * Privacy settings screen with a single switch for showing offline status. initView first sets the
 * switch from the cached user info, then requests fresh user info; if the server value differs, it
 * updates the cache and the switch. Toggling the switch posts a request. On success, 1 or 0 is
 * written to the cached user info; on failure, the switch is flipped back. When a response changes
 * the switch, the listener is removed and re-added around setChecked, so that change does not send
 * another request.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.EdgeToEdgeHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

import web.app.lib.mine.R;
import web.app.lib.mine.api.ShowOffLineStatusApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityPrivacySettingBinding;

public class PrivacySettingActivity extends BaseActivity<ActivityPrivacySettingBinding> {

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onEvent() {
        addSwitchListener();
    }

    /**
     * Together with addSwitchListener, this brackets setChecked calls made in code, so they are
     * not taken for user toggles.
     */
    public final void removeSwitchListener() {
        mBinding.mineOnlineSwitch.setOnCheckedChangeListener(null);
    }

    public final void addSwitchListener() {
        mBinding.mineOnlineSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateShowOfflineStatus(isChecked);
        });
    }

    public final void updateShowOfflineStatus(boolean isChecked) {
        ShowOffLineStatusApi api = new ShowOffLineStatusApi();
        api.setUserUid(SpManager.getInstance().getLoginInfo().getUserUID());
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<Boolean> data) {
                UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
                // isChecked is the value of the toggle that sent this request, so each response
                // stores the state its own toggle asked for.
                userInfo.setShowOfflineStatus(isChecked ? 1 : 0);
                SpManager.getInstance().saveUserInfo(userInfo);
            }

            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
                // 请求失败，恢复原状态（先移除监听，避免再次触发请求）
                removeSwitchListener();
                // Reverts to the value before the tap, so a failed switch-on goes back to off.
                mBinding.mineOnlineSwitch.setChecked(!isChecked);
                addSwitchListener();
            }
        });
    }

    @Override
    public void initView() {
        EdgeToEdgeHelper.applyInsets(mBinding.getRoot());
        setTitle(getString(R.string.mine_privacy_setting_title));

        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        int localStatus = userInfo.getShowOfflineStatus();
        // A cached value of 1 means checked; any other value shows the switch unchecked.
        mBinding.mineOnlineSwitch.setChecked(localStatus == 1);
        HttpEngine.postAsync(PrivacySettingActivity.this, new UserInfoApi().setUserUid(userInfo.getUserUid()), new SimpleHttpCallback<HttpData<UserInfoApi.UserInfo>>(new HttpListener<>()) {
            // On failure nothing changes, so the cached value stays on screen.
            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onSucceed(HttpData<UserInfoApi.UserInfo> data) {
                int showOfflineStatus = data.getData().getShowOfflineStatus();
                // The cache and the switch change only when the server value differs, so matching
                // values cause no extra save or request.
                if (localStatus != showOfflineStatus) {
                    userInfo.setShowOfflineStatus(showOfflineStatus);
                    SpManager.getInstance().saveUserInfo(userInfo);
                    removeSwitchListener();
                    mBinding.mineOnlineSwitch.setChecked(showOfflineStatus == 1);
                    addSwitchListener();
                }
            }
        });
    }

    @Override
    public boolean shouldApplyEdgeToEdge() {
        // Opts into edge-to-edge; initView applies the insets to the root view to go with it.
        return true;
    }
}
