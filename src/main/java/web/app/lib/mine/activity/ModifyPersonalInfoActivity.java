/*
 * Lets the user view and change the profile: it shows the nickname, account and avatar passed in
 * through the launching intent, and sends edits through result launchers, an image picker and a
 * shared upload manager. A nickname edit comes back through nicknameLauncher and is written
 * straight into userInfo and saveUserInfo. An avatar change is first uploaded through
 * UploadManager, whose callback lands in uploadListener; the returned object key is then posted
 * with updateAvatar. Only after that request succeeds is the key saved locally. saveUserInfo is
 * the single place that copies the edited fields into local storage, the JIMSdk core user, the OIM
 * user config and the saved login info.
 */
package web.app.lib.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.oss.SimpleUploadListener;
import com.fenrovio.base.oss.UploadListener;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.drasano.LoganHelper;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.owen.im.OIM;
import com.owen.im.internal.connect.UserConfig;

import java.io.File;
import java.util.ArrayList;

import web.app.lib.mine.R;
import web.app.lib.mine.api.UpdateAvatarApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityModifyPersonalInfoBinding;

/**
 * 修改个人信息，头像、昵称、帐号（不支持修改）
 */
public class ModifyPersonalInfoActivity extends BaseActivity<ActivityModifyPersonalInfoBinding> {
    /**
     * Starts as the copy passed in the intent and may be null, which the views and the avatar
     * click guard against; an "updateUserInfo" event replaces it with the copy stored in
     * SpManager. Edits change this object in place before it is persisted.
     */
    public UserInfoApi.UserInfo userInfo;
    /**
     * Sent on to the nickname screen and in the avatar update request as the user id.
     */
    public String userUid;

    public ActivityResultLauncher nicknameLauncher;
    public ActivityResultLauncher accountLauncher;
    public ActivityResultLauncher avatarLauncher;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initView; the singleton would otherwise keep this anonymous
        // listener, and through it this activity, after destruction.
        UploadManager.getInstance().removeListener(uploadListener);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.mine_modify_info_title));
        // Registered before any upload can be started from onEvent, so every upload result from
        // this screen reaches uploadListener.
        UploadManager.getInstance().addListener(uploadListener);
        Intent intent = getIntent();
        userInfo = (UserInfoApi.UserInfo) intent.getSerializableExtra("userInfo");
        userUid = intent.getStringExtra("userUid");
        mBinding.personalNicknameTv.setText(userInfo != null ? userInfo.getNickname() : "");
        mBinding.personalAccountTv.setText(userInfo != null ? userInfo.getUserName() : "");
        //加载头像
        ImageLoader.getInstance().load(userInfo != null ? userInfo.getAvatar() : "").placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(mBinding.personalAvatar);
        // Tied to this activity's lifecycle; the whole userInfo is reloaded, but only the account
        // text is refreshed here.
        LiveDataBus.getInstance().with("updateUserInfo").observe(this, data -> {
            this.userInfo = SpManager.getInstance().getUserInfo();
            mBinding.personalAccountTv.setText(userInfo != null ? userInfo.getUserName() : "");
        });
    }

    /**
     * The extra keys must match the ones initView reads, "userInfo" and "userUid".
     */
    public static void start(Context context, UserInfoApi.UserInfo userInfo, String userUid) {
        Intent intent = new Intent(context, ModifyPersonalInfoActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("userUid", userUid);
        context.startActivity(intent);
    }

    public ModifyPersonalInfoActivity() {
        // Launchers are registered in the constructor because AndroidX only accepts
        // registerForActivityResult before the activity is started; onEvent launches them later.
        nicknameLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (activityResult -> {
            Intent intent = activityResult.getData();
            // A cancelled screen or one that returns no data changes nothing. Otherwise the
            // returned value is shown, copied into userInfo and persisted at once, with no server
            // call here.
            if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                String nickname = intent.getStringExtra("nickName");
                mBinding.personalNicknameTv.setText(nickname);
                userInfo.setNickname(nickname);
                saveUserInfo(userInfo);
            }

        }));

        accountLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (activityResult -> {
            Intent intent = activityResult.getData();
            if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                String account = intent.getStringExtra("account");
                mBinding.personalAccountTv.setText(account);
                userInfo.setUserName(account);
                saveUserInfo(userInfo);
            }
        }));
        // Results from AvatarPreviewActivity: a non-empty path to a file that exists goes through
        // the same upload as a picked image; anything else is silently ignored.
        avatarLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (activityResult -> {
            Intent intent = activityResult.getData();
            if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                String avatarPath = intent.getStringExtra("avatar");
                if (!TextUtils.isEmpty(avatarPath)) {
                    File file = new File(avatarPath);
                    if (file.exists()) {
                        // The dialog is closed by uploadListener on failure, or by updateAvatar's
                        // callbacks once the upload succeeds.
                        showLoadingDialog("");
                        uploadAvatarFile(file);
                    }
                }
            }
        }));
    }

    public final void uploadAvatarFile(File file) {
        // Asynchronous; the outcome is delivered to uploadListener rather than returned here.
        UploadManager.getInstance().upload(file.getPath(), 1, file.getName());
    }


    public UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onSuccess(String fileAbsolutePath, UploadResult uploadResult) {
            // The uploaded object's key becomes the new avatar value sent to the server; a null
            // result is reported the same way as an upload failure.
            if (uploadResult != null) {
                updateAvatar(uploadResult.getObjectKey());
            } else {
                hideDialog();
                ToastUtil.show(getString(R.string.mine_avatar_update_fail));
            }
        }

        @Override
        public void onFailure(String fileAbsolutePath, Exception exception) {
            hideDialog();
            ToastUtil.show(getString(R.string.mine_avatar_update_fail));
        }
    };



    /**
     * Persists to SpManager first, then mirrors account, avatar and nickname into the JIMSdk core
     * user and a rebuilt OIM user config, so every layer holds the same three values.
     */
    public final void saveUserInfo(UserInfoApi.UserInfo userInfo) {
        SpManager.getInstance().saveUserInfo(userInfo);
        String account = userInfo.getUserName();
        JIMSdk.getInstance().getCore().getUser().setUserName(account);
        String avatar = userInfo.getAvatar();
        JIMSdk.getInstance().getCore().getUser().setAvatar(avatar);
        String nickname = userInfo.getNickname();
        JIMSdk.getInstance().getCore().getUser().setNickname(nickname);
        UserConfig userConfig = new UserConfig.Builder().setAvatar(avatar).setNickname(nickname).setUserName(account).build();
        OIM.getInstance().updateUserConfig(userConfig);
        //更新登录信息中保存的用户信息
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        // Saved login info may be absent; then only the user info store and the SDK objects are
        // updated.
        if (loginModel != null) {
            loginModel.setAvatar(avatar);
            loginModel.setUserName(account);
            loginModel.setNickname(nickname);
            SpManager.getInstance().saveLoginInfo(loginModel);
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, event -> {
            finish();
        });

        click(mBinding.personalAvatar, event -> {
            // Without user info there is no avatar to preview, so the tap does nothing.
            if (userInfo == null) return;
            avatarLauncher.launch(AvatarPreviewActivity.createIntent(this, userInfo.getAvatar()));
        });

        //修改头像
        click(mBinding.avatarLayout, event -> {
            PictureSelectorUtil.pickSingleImageCropped(this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    // Each rejection below shows a failure toast and logs the cause before
                    // returning; no loading dialog is open yet, so none needs hiding.
                    if (result == null || result.isEmpty()) {
                        ToastUtil.show(getString(R.string.common_data_update_fail));
                        LoganHelper.getInstance().logEvent("UpdateAvatar", "更新头像失败，onResult方法中返回的result为空。。。");
                        return;
                    }
                    LocalMedia localMedia = result.get(0);
                    // Only the first picked item is used, and its MIME type must contain "image".
                    if (localMedia == null || !localMedia.getMimeType().contains("image")) {
                        ToastUtil.show(getString(R.string.common_data_update_fail));
                        if (localMedia == null) {
                            LoganHelper.getInstance().logEvent("UpdateAvatar", "更新头像失败，选择的数据为空。。。");
                        } else {
                            LoganHelper.getInstance().logEvent("UpdateAvatar", "更新头像失败，选择的数据不是图片，mimeType=" + localMedia.getMimeType());
                        }
                        return;
                    }
                    // The compressed copy is what gets uploaded; an empty path stops here without
                    // starting an upload.
                    String filePath = localMedia.getCompressPath();
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtil.show(getString(R.string.common_data_update_fail));
                        LoganHelper.getInstance().logEvent("UpdateAvatar", "更新头像失败，获取到的压缩后的图片路径为：" + filePath);
                        return;
                    }
                    File file = new File(filePath);
                    showLoadingDialog("");
                    uploadAvatarFile(file);
                }

                @Override
                public void onCancel() {

                }
            });
        });

        //修改昵称
        click(mBinding.nicknameLayout, event -> {
            // The current nickname and userUid are passed to the edit screen; its result comes
            // back in nicknameLauncher.
            nicknameLauncher.launch(ModifyNicknameActivity.createIntent(this, userInfo.getNickname(), userUid));
        });

        //帐号不支持修改
        click(mBinding.accountLayout, event -> {
        });
    }

    private void updateAvatar(String avatar) {
        // Posts the uploaded object key with userUid; both callbacks close the dialog opened
        // before the upload.
        HttpEngine.postAsync(this, new UpdateAvatarApi().setAvatar(avatar).setUserUid(this.userUid), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                hideDialog();
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData data) {
                hideDialog();
                // Local state changes only after the server accepts the key, so a failed request
                // leaves the old avatar in place; the same key is then loaded as the image source.
                userInfo.setAvatar(avatar);
                saveUserInfo(userInfo);
                ImageLoader.getInstance().load(userInfo.getAvatar()).placeholder(R.drawable.default_avatar).into(mBinding.personalAvatar);
            }
        });
    }
}
