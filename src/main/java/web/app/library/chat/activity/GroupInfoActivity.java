/*
 * Shows and edits a group's name and avatar. start opens the screen for a result with request code
 * 102 and seeds the name and avatar from extras, so the views fill before loadGroupInfo returns
 * fresher values from OIM. Tapping the avatar picks and crops one image and uploads it through the
 * shared UploadManager. On success the registered uploadListener posts GroupAvatarModifyApi,
 * updates the local group record and reloads. Tapping the name opens GroupNickActivity, and a
 * returned "content" extra updates the name in onActivityResult. finish reports RESULT_OK whenever
 * avatarChanged was set by either edit.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.oss.SimpleUploadListener;
import com.fenrovio.base.oss.UploadListener;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.simple.SimpleGroupGetInfoListener;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.io.File;
import java.util.ArrayList;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.GroupAvatarModifyApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupInfoBinding;

public class GroupInfoActivity extends BaseActivity<ActivityGroupInfoBinding> {

    /**
     * Read from the "chatId" extra. It serves as the group id for fetching, for the avatar change
     * request and for the nickname screen.
     */
    public String groupId;
    public String groupName;
    public String groupAvatar;
    /**
     * Set by a successful avatar change and also by any OK result with code 102, so a name edit
     * also makes finish return RESULT_OK.
     */
    public boolean avatarChanged;
    /**
     * Holds the last entity from fetchGroupInfo and stays null until the first successful fetch.
     */
    public GroupEntity groupEntity;

    /**
     * 入口
     *
     * @param activity    activity
     * @param chatId      chatId
     * @param name        群名称
     * @param groupAvatar 群头像
     */
    public static void start(Activity activity, String chatId, String name, String groupAvatar) {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupName", name);
        intent.putExtra("groupAvatar", groupAvatar);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_info));
        groupId = getIntent().getStringExtra("chatId");
        groupName = getIntent().getStringExtra("groupName");
        groupAvatar = getIntent().getStringExtra("groupAvatar");
        if (!TextUtils.isEmpty(groupName))
            mBinding.groupName.setText(groupName);
        if (!TextUtils.isEmpty(groupAvatar))
            ImageLoader.getInstance().load(groupAvatar).circle(true)
                    .placeholder(R.drawable.default_group_avatar)
                    .error(R.drawable.default_group_avatar)
                    .into(mBinding.groupInfoAvatar);
        loadGroupInfo();
        // Registered here and removed in onDestroy. The listener field already exists at this
        // point because field initializers run at construction.
        UploadManager.getInstance().addListener(uploadListener);
    }

    /**
     * 查询群信息 & 刷新UI界面
     */
    public final void loadGroupInfo() {
        // Each call shows the dialog and every listener path hides it; onRoleResult does so by
        // delegating to onSuccess.
        showLoadingDialog("");
        OIM.getInstance().getGroupInfoManager().fetchGroupInfo(groupId, new SimpleGroupGetInfoListener() {
            @Override
            public void onSuccess(GroupEntity groupEntity) {
                hideDialog();
                // A null entity keeps the name and avatar taken from the intent.
                if (groupEntity == null)
                    return;
                GroupInfoActivity.this.groupEntity = groupEntity;
                // Empty server fields leave the current name or avatar in place instead of
                // blanking them.
                if (!TextUtils.isEmpty(groupEntity.getGroupName())) {
                    groupName = groupEntity.getGroupName();
                    mBinding.groupName.setText(groupEntity.getGroupName());
                }
                if (!TextUtils.isEmpty(groupEntity.getGroupAvatar())) {
                    groupAvatar = groupEntity.getGroupAvatar();
                    ImageLoader.getInstance().load(groupEntity.getGroupAvatar()).circle(true)
                            .placeholder(R.drawable.default_group_avatar)
                            .error(R.drawable.default_group_avatar)
                            .into(mBinding.groupInfoAvatar);
                }
            }

            @Override
            public void onRoleResult(GroupEntity groupEntity, int memberCount) {
                onSuccess(groupEntity);
            }

            @Override
            public void onFail(int code, String message) {
                hideDialog();
                ToastUtil.show(BusinessCodeManager.getInstance().getMessage(code, message));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with code 102 counts as an edit: avatarChanged is set, and a non-empty
        // "content" extra becomes the new name.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            avatarChanged = true;
            if (data != null) {
                String content = data.getStringExtra("content");
                if (!TextUtils.isEmpty(content)) { //修改群名称
                    this.groupName = content;
                    mBinding.groupName.setText(content);
                }
            }
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, v -> finish());
        click(mBinding.groupInfoAvatarLayout, v -> {
            PictureSelectorUtil.pickSingleImageCropped(this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    // Only the first picked item is used, and only when its MIME type contains
                    // "image"; its compressed path is what gets uploaded. Any other MIME type does
                    // nothing, and no dialog is shown.
                    if (result != null && result.size() > 0) {
                        LocalMedia localMedia = result.get(0);
                        String mimeType = localMedia.getMimeType();
                        if (mimeType.contains("image")) { //图片
                            String path = localMedia.getCompressPath();
                            File file = new File(path);
                            uploadAvatar(file);
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        });
        click(mBinding.groupInfoNameLayout, v -> GroupNickActivity.start(this, groupId, groupName, true));
    }

    /**
     * 上传头像文件
     *
     * @param file 上传的文件
     */
    public final void uploadAvatar(File file) {
        showLoadingDialog("");
        // The result arrives through uploadListener, not as a return value. The loading dialog
        // stays up until that listener or the HTTP callback hides it.
        UploadManager.getInstance().upload(file.getPath(), 2, file.getName());
    }

    /**
     * 头像上传监听器
     */
    public UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onSuccess(String uuid, UploadResult uploadResult) {
            // The storage object key is sent to the server as the new avatar and is also loaded
            // directly into the view.
            String objectKey = uploadResult.getObjectKey();
            String userUid = JIMSdk.getInstance().getCurrentUser().getUserUid();
            HttpEngine.postAsyncApp(new GroupAvatarModifyApi().setUserUid(userUid)
                            .setGroupId(groupId)
                            .setAvatar(objectKey),
                    new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // Only the dialog is closed here; any message shown for the failure
                            // comes from SimpleHttpCallback.
                            hideDialog();
                        }

                        @Override
                        public void onSucceed(HttpData<Boolean> data) {
                            // Writes the new key to the local group record and shows it at once.
                            // The refetch that follows updates groupAvatar and groupEntity with
                            // the server's values.
                            OIM.getInstance().getGroupInfoManager().setGroupAvatar(groupId, objectKey);//修改本地db
                            hideDialog();
                            ImageLoader.getInstance().load(objectKey).circle(true)
                                    .placeholder(R.drawable.default_group_avatar)
                                    .error(R.drawable.default_group_avatar)
                                    .into(mBinding.groupInfoAvatar);
                            avatarChanged = true;
                            loadGroupInfo();
                        }
                    });
        }

        @Override
        public void onFailure(String uuid, Exception e) {
            hideDialog();
            // Upload failures show a generic business message rather than the exception text.
            ToastUtil.show(getString(R.string.business_code_99999));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later upload callbacks from reaching this destroyed screen's views.
        UploadManager.getInstance().removeListener(uploadListener);
    }

    @Override
    public void finish() {
        // Without a change no result is set, so the caller receives the default canceled result
        // for code 102.
        if (avatarChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
