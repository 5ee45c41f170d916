/*
 * Shows the signed-in user's invitation card, with a masked server id, nickname, invite code,
 * friend count and a QR code for a registration link. initView fills in the fixed fields and calls
 * requestInviteData, which posts either a team share request or a default share request. When that
 * request succeeds, showInviteResult builds the link and the QR bitmap on a worker thread and
 * hands them back to the UI thread. The link is kept in shareUrl for the title-bar copy action,
 * which stays hidden until the QR is ready. Both sharing and saving wait for storage permission,
 * then snapshot the content layout as a bitmap.
 */
package com.fenrovio.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.ClipboardUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.databinding.ActivityInviteBinding;
import com.fenrovio.base.http.TeamHttpHelper;
import com.fenrovio.base.http.api.ShareInviteApi;
import com.fenrovio.base.http.api.TeamDefaultShareApi;
import com.fenrovio.base.http.api.TeamShareApi;
import com.fenrovio.base.utils.DimenUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.manager.ThreadManager;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.fenrovio.mediapick.ImageSaveUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;

/**
 * 邀请好友界面
 */
public class InviteActivity extends BaseActivity<ActivityInviteBinding> {
    /**
     * Read once in initView; it supplies the nickname for the card and the link, and the uid for
     * the default share request.
     */
    public LoginModel loginModel;
    public String teamId;
    /**
     * Assigned only on the worker thread in showInviteResult and null until then, which is why the
     * copy action that reads it is shown only after it is set.
     */
    public String shareUrl;
    /**
     * The enterprise id with its last four characters hidden, shown on the card and sent as the
     * server parameter of the link.
     */
    public String maskedServer;

    @Override
    public void initView() {

        setTitle(getString(R.string.mine_invite));
        showRightTv(true);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setRightTvText(getString(R.string.ac_quick_web_tv_copy));
        setRightTvTextSize(14);
        // The copy action starts hidden and is made visible only once showInviteResult has built
        // shareUrl.
        mTvRightSubTitle.setVisibility(View.GONE);

        // A missing or empty teamId makes requestInviteData send the default share request instead
        // of the team one.
        teamId = getIntent().getStringExtra("teamId");
        loginModel = SpManager.getInstance().getLoginInfo();

        String enterpriseId = SpManager.getInstance().getEnterpriseId();
        // Keeps all but the last four characters and appends four asterisks, so an eight-character
        // id shows its first four characters then ****; the id needs at least four characters or
        // substring throws.
        maskedServer = enterpriseId.substring(0, enterpriseId.length() - 4) + "****";

        mBinding.serverTv.setText(getString(R.string.invite_server_template, maskedServer));
        mBinding.inviteNameTv.setText(loginModel.getNickname());

        requestInviteData();
    }

    /**
     * 分享二维码图片，先保存图片后调用系统分享功能进行分享
     */
    public final void shareQrImage() {
        PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List permissions) {
                super.onGranted(permissions);
                // The share button is hidden so that it is left out of the snapshot of contentCl,
                // and it is shown again after the capture whatever the outcome.
                mBinding.inviteShareTv.setVisibility(View.GONE);
                Bitmap bitmap = ImageSaveUtil.createViewBitmap(mBinding.contentCl);
                if (bitmap != null) {
                    // insertImage adds the bitmap to the shared image store and returns its
                    // content URI as a string, or null on failure, in which case no share sheet
                    // opens.
                    String uri_image = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                    if (uri_image != null) {
                        Uri uri = Uri.parse(uri_image);
                        Intent it = new Intent(Intent.ACTION_SEND);
                        it.setType("image/*");
                        it.putExtra(Intent.EXTRA_STREAM, uri);
                        Intent chooser = Intent.createChooser(it, "分享");
                        startActivity(chooser);
                    }
                }
                mBinding.inviteShareTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 保存二维码图片
     */
    private void saveQrImage() {
        PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List permissions) {
                super.onGranted(permissions);
                mBinding.inviteShareTv.setVisibility(View.GONE);
                Bitmap bitmap = ImageSaveUtil.createViewBitmap(mBinding.contentCl);
                if (bitmap != null) {
                    // Saves as JPEG at quality 100, and the success toast appears only when
                    // saveBitmap returns non-null.
                    if (ImageSaveUtil.saveBitmap(InviteActivity.this, bitmap, Bitmap.CompressFormat.JPEG, 100, true) != null) {
                        ToastUtil.show(R.string.group_qr_save_success);
                    }
                }
                mBinding.inviteShareTv.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 弹出保存二维码的弹窗
     */
    public final void showSavePopup() {
        String[] strings = new String[]{getString(R.string.group_qr_download)};
        new XPopup.Builder(this)
                .hasNavigationBar(true)
                .asBottomList("", strings, null, -1,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // The list has a single entry, so position 0 is the only choice and it
                        // triggers the save.
                        if (position == 0) {
                            saveQrImage();
                        }
                    }
                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item)
                .show();

    }

    @Override
    public void onEvent() {
        mBinding.inviteQrIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSavePopup();
                return false;
            }
        });

        click(mBinding.inviteShareTv, v -> shareQrImage());

        click(mBinding.inviteCodeTv, v -> {
            ClipboardUtils.copyText(mBinding.inviteCodeTv.getText().toString());
            ToastUtil.show(R.string.copy_success);
        });
        click(mTvRightSubTitle, v -> {
            ClipboardUtils.copyText(shareUrl);
            ToastUtil.show(R.string.copy_success);
        });

    }

    /**
     * 请求邀请信息
     */
    public final void requestInviteData() {
        showLoadingDialog("");
        // An empty teamId sends the default share request keyed by the user's uid; otherwise the
        // team share request for that team is sent. Both callbacks close the loading dialog.
        HttpEngine.postAsync(this, TextUtils.isEmpty(teamId) ? new TeamDefaultShareApi().setUserUid(loginModel.getUserUID()) : new TeamShareApi().setTeamId(teamId),
                new SimpleHttpCallback<HttpData<ShareInviteApi.ShareInviteResult>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        TeamHttpHelper.resolveException(e);
                        hideDialog();
                    }

                    @Override
                    public void onSucceed(HttpData data) {
                        hideDialog();
                        // A null payload leaves the card without a code or QR and shows no
                        // message.
                        if (data.getData() != null) {
                            showInviteResult((ShareInviteApi.ShareInviteResult) data.getData());
                        }
                    }
                });
    }

    /**
     * 展示注册邀请结果
     */
    public final void showInviteResult(ShareInviteApi.ShareInviteResult result) {
        mBinding.inviteCodeTv.setText(result.getInvitationCode());
        mBinding.inviteNumTv.setText(getString(R.string.invite_num_template,
                String.valueOf(result.getFriendNum())));

        // Without a registration page no link or QR is built, so shareUrl stays null and the copy
        // action stays hidden.
        if (TextUtils.isEmpty(result.getRegisterHtml())) {
            ToastUtil.show(R.string.team_invite_config_missing);
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 200 dp converted to pixels, used as the side length of the square QR image.
                int qrSize = DimenUtils.dp2px(200f);
                // With page P and code C the link is P?code=C&server=<masked
                // id>&userName=<nickname>, and only the nickname is URI-encoded.
                shareUrl = String.format("%s?code=%s&server=%s&userName=%s", result.getRegisterHtml(),
                        result.getInvitationCode(), maskedServer, Uri.encode(loginModel.getNickname()));
                Bitmap codeBitmap = QRCodeEncoder.syncEncodeQRCode(shareUrl, qrSize);
                // View changes must run on the UI thread; showing the copy action here ensures
                // shareUrl is already set when it can be tapped.
                runOnUiThread(() -> {
                    mTvRightSubTitle.setVisibility(View.VISIBLE);
                    mBinding.inviteQrIv.setImageBitmap(codeBitmap);
                });
            }
        });
    }

}
