/*
 * Shows a QR code for either a group or the signed-in user, with the code content fetched from the
 * server and the image drawn on the device. A static opener packs the extras. initView reads them,
 * fills the header and calls loadQrCode, which posts the request. On success the bitmap is encoded
 * on a worker thread and shown on the UI thread. After storage permission is granted, the download
 * and share buttons save a snapshot of the QR card view as a JPEG, and share also passes the file
 * path on to another screen.
 */
package com.fenrovio.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.databinding.ActivityQrCodeBinding;
import com.fenrovio.base.http.api.CreateQrCodeApi;
import com.fenrovio.base.utils.DimenUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.manager.ThreadManager;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.fenrovio.mediapick.ImageSaveUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * The binding comes from BaseActivity, which calls initView and onEvent and provides click and
 * mIvLeftBack.
 */
public class QrCodeActivity extends BaseActivity<ActivityQrCodeBinding> {

    // 1: group QR code, 2: personal QR code
    public int type;
    public String chatId;
    public String groupName;
    public String avatarUrl;
    public String account;


    /**
     * Sets type 1 and puts no account extra, so the account field stays null for group codes.
     */
    public static void openGroupQr(Context context, String contactId, String groupName, String avatarUrl) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("chatId", contactId);
        intent.putExtra("name", groupName);
        intent.putExtra("avatar", avatarUrl);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * Sets type 2 and carries the account, which is shown under the code.
     */
    public static void openUserQr(Context context, String contactId, String groupName, String avatarUrl, String account) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("chatId", contactId);
        intent.putExtra("name", groupName);
        intent.putExtra("avatar", avatarUrl);
        intent.putExtra("account", account);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        // A missing type extra falls back to 2, so the screen opens in personal mode by default.
        type = getIntent().getIntExtra("type", 2);
        chatId = getIntent().getStringExtra("chatId");
        groupName = getIntent().getStringExtra("name");
        avatarUrl = getIntent().getStringExtra("avatar");
        account = getIntent().getStringExtra("account");
        String title = getString(R.string.mine_qr_code_title);
        String tip = getString(R.string.scan_my_qr_code_tip);
        // Filled before the type check, so for groups the text is set and then hidden.
        mBinding.qrTips.setText(getString(R.string.account_template, account));
        if (type == 1) {
            title = getString(R.string.group_info_qr_code);
            mBinding.qrTips.setVisibility(View.GONE);
            // Groups start with an empty scan tip, because the real tip needs the expiry time from
            // the server response.
            tip = "";
        }
        setTitle(title);
        mBinding.qrScanTipTv.setText(tip);
        // The views keep their layout defaults when the name or avatar is empty.
        if (!TextUtils.isEmpty(groupName)) {
            mBinding.qrGroupName.setText(groupName);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance()
                .load(avatarUrl)
                .placeholder(R.drawable.default_avatar)
                .circle(true)
                .into(mBinding.groupAvatar);
        }
        loadQrCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null) {
            // Recycling frees the encoded bitmap's pixel memory once the screen is gone.
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, v -> finish());
        click(mBinding.qrDownload, v -> PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                super.onGranted(permissions);

                // Renders qrCodeBg as it looks on screen, so the saved image holds whatever that
                // view shows at the moment of the tap.
                Bitmap bp = ImageSaveUtil.getViewBitmap(mBinding.qrCodeBg);
                if (bp != null) {
                    // A toast appears only when saveBitmap returns a Uri, and a failed save gives
                    // no message.
                    if (ImageSaveUtil.saveBitmap(QrCodeActivity.this, bp,
                        Bitmap.CompressFormat.JPEG, 100, true) != null) {
                        ToastUtil.showToast(R.string.group_qr_save_success);
                    }
                }

            }
        }));
        click(mBinding.qrShare, v -> PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                super.onGranted(permissions);

                Bitmap bp = ImageSaveUtil.getViewBitmap(mBinding.qrCodeBg);
                if (bp != null) {
                    // Sharing saves the same JPEG first, because the next screen receives a file
                    // path rather than a bitmap.
                    Uri uri = ImageSaveUtil.saveBitmap(QrCodeActivity.this, bp,
                        Bitmap.CompressFormat.JPEG, 100, true);
                    if (uri != null) {
                        File file = UriUtils.uri2File(uri);
                        if (file != null) {
                            String path = file.getAbsolutePath();
                            if (!TextUtils.isEmpty(path)) {
                                // The path goes out only if the Uri resolves to a file with a
                                // non-empty absolute path, otherwise the tap does nothing.
                                Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.ContactsSelectActivity");
                                intent.putExtra("action", 277);
                                intent.putExtra("qrPath", path);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }));
    }


    public Bitmap qrBitmap;

    public final void loadQrCode() {
        CreateQrCodeApi createQrCodeApi = new CreateQrCodeApi();
        // The request type is the reverse of the screen type: group screen 1 sends 2, and personal
        // screen 2 sends 1.
        createQrCodeApi.setUserUid(
            SpManager.getInstance().getLoginInfo().getUserUID())
            .setType(type == 1 ? 2 : 1);
        // Only group requests send content, as JSON such as {"groupId":"abc"}. Personal codes rely
        // on the user UID alone.
        if (type == 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("groupId", chatId);
                createQrCodeApi.setContent(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both callbacks below hide this dialog, so it closes whether the request fails or
        // succeeds.
        showLoadingDialog("");
        HttpEngine.postAsync(this, createQrCodeApi,
            new SimpleHttpCallback<HttpData<CreateQrCodeApi.Response>>(new HttpListener<>()) {

                @Override
                public void onFail(Exception e) {
                    QrCodeActivity.this.hideDialog();
                    ToastUtil.showToast(R.string.create_qr_code_error);
                }

                @Override
                public void onSucceed(HttpData<CreateQrCodeApi.Response> result) {
                    QrCodeActivity.this.hideDialog();
                    // Missing data or empty content is handled like a network failure, since there
                    // is nothing to encode.
                    if (result.getData() == null || TextUtils.isEmpty(result.getData().getContent())) {
                        ToastUtil.showToast(R.string.create_qr_code_error);
                        return;
                    }
                    if (type == 1) {
                        // The expiry millis are formatted twice, as a month and as a day without
                        // leading zeros, and both fill the group tip template.
                        long time = result.getData().getExpireTime();
                        mBinding.qrScanTipTv.setText(
                            getString(R.string.scan_group_qr_code_tip,
                                TimeUtils.millis2String(time, "M"),
                                TimeUtils.millis2String(time, "d")));
                    }
                    // The 230 dp size is converted to device pixels, so the encoded image matches
                    // the view's physical size.
                    int qrSize = DimenUtils.dp2px(230);
                    // encode the QR bitmap off the main thread, then show it on the UI thread
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Encoding runs off the main thread, and the field is read only inside
                            // the posted UI runnable that follows.
                            qrBitmap = QRCodeEncoder.syncEncodeQRCode(result.getData().getContent(), qrSize);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBinding.qrCode.setImageBitmap(qrBitmap);
                                }
                            });
                        }
                    });

                }
            });
    }
}
