/*
 * Centered popup form that adds a quick web entry when given a null entity and edits the given one
 * otherwise, collecting name, URL, an optional password and an avatar image. Saving validates the
 * fields and shows the host activity's loading dialog. It then either uploads a newly picked
 * avatar through the shared UploadManager and saves once that upload succeeds, or saves at once
 * with the current picture path. The upload listener is registered in onCreate and removed in
 * onDismiss, and it knows its own upload because the avatar file path is the upload id. A
 * successful save hands the server's entity to the save listener and dismisses the popup.
 */
package com.fenrovio.base.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.QuickWebCreateApi;
import com.fenrovio.base.http.api.QuickWebUpdateApi;
import com.fenrovio.base.oss.SimpleUploadListener;
import com.fenrovio.base.oss.UploadListener;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.NetUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.button.SwitchButton;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.hjq.http.exception.ServerException;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.core.CenterPopupView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class QuickWebSetPopup extends CenterPopupView {

    public interface OnSaveListener {
        void onSaved(QuickWebEntity entity);
    }

    public TextView titleView;
    public EditText nameEdit;
    public EditText urlEdit;
    public EditText pswEdit;
    public SwitchButton pswSwitch;
    public CircleImageView avatarView;
    public View cancelView;
    public View saveView;

    public OnSaveListener saveListener;

    /**
     * Set only after a picked result passes the image mime check. When it is non-null, submitForm
     * uploads it before saving, and its path is the id that uploadListener matches.
     */
    public File avatarFile;
    /**
     * Form values that submitForm captures so the asynchronous upload callback can pass the same
     * values to saveQuickWeb.
     */
    public String name;
    public String url;
    public String psw;
    public boolean pswOpen;

    /**
     * Null selects add mode, which uses the create API, the add title and a hidden password field;
     * otherwise its uuid names the record to update.
     */
    public QuickWebEntity entity;

    public QuickWebSetPopup(Context context, QuickWebEntity entity) {
        super(context);
        this.entity = entity;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_quick_web_set;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        titleView = findViewById(R.id.tv_title);
        nameEdit = findViewById(R.id.et_name);
        urlEdit = findViewById(R.id.et_url);
        pswEdit = findViewById(R.id.et_psw);
        pswSwitch = findViewById(R.id.sb_psw);
        avatarView = findViewById(R.id.iv_avatar);
        cancelView = findViewById(R.id.bt_cancel);
        saveView = findViewById(R.id.bt_save);

        titleView.setText(entity == null ? R.string.pop_quick_web_manager_set_title_add : R.string.pop_quick_web_manager_set_title_modify);
        // In add mode the password field starts hidden until the switch shows it; in edit mode it
        // follows the saved password flag.
        pswEdit.setVisibility(entity == null ? View.GONE : entity.isPwdOpen() ? View.VISIBLE : View.GONE);

        pswEdit.setFilters(new InputFilter[]{new SpaceInputFilter()});
        pswEdit.addTextChangedListener(new NoEmptyTextWatcher(pswEdit));

        if (entity != null) {
            // The stored picture may be a relative path, so toFullUrl expands it before loading;
            // the placeholder also covers a failed load.
            ImageLoader.getInstance().load(toFullUrl(entity.getAppPic()))
                    .placeholder(R.drawable.ic_pop_quick)
                    .error(R.drawable.ic_pop_quick)
                    .circleCrop(true)
                    .into(avatarView);
            nameEdit.setText(entity.getName());
            // Moves the cursor to the end of the prefilled name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
            urlEdit.setText(entity.getAppUrl());
            pswSwitch.setChecked(entity.isPwdOpen());
            pswEdit.setText(entity.getPwd());
        }

        pswSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pswEdit.setVisibility(View.VISIBLE);
            } else {
                pswEdit.setVisibility(View.GONE);
            }
        });

        ClickUtils.applySingleDebouncing(avatarView, v -> pickAvatar());
        ClickUtils.applySingleDebouncing(cancelView, v -> dismiss());
        ClickUtils.applySingleDebouncing(saveView, v -> submitForm());

        // The manager is a shared singleton, so this registration is paired with removal in
        // onDismiss; without that, a dismissed popup would keep reacting to upload events.
        UploadManager.getInstance().addListener(uploadListener);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        UploadManager.getInstance().removeListener(uploadListener);
    }

    /**
     * Null and any value starting with "http" (which includes "https") come back unchanged.
     * Anything else is treated as a path and prefixed with the stored base URL, so "a.png" becomes
     * the base URL followed by "a.png".
     */
    public final String toFullUrl(String avatarPath) {
        if (avatarPath != null && !avatarPath.startsWith("http")) {
            return SpManager.getInstance().getBaseUrl() + avatarPath;
        }
        return avatarPath;
    }

    public void setOnSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * The request type follows entity: create when it is null, otherwise update keyed by its uuid.
     * The password flag is sent as 1 or 0, and the password itself only when the flag is on, else
     * null.
     */
    public final void saveQuickWeb(String name, String url, String psw, boolean pswOpen, String appPic) {
        HttpEngine.postAsync(this,
                entity == null
                        ? new QuickWebCreateApi()
                                .setQaName(name)
                                .setQaAppUrl(url)
                                .setQaAppPic(appPic)
                                .setQaPwdOpen(pswOpen ? 1 : 0)
                                .setQaPwd(!pswOpen ? null : psw)
                        : new QuickWebUpdateApi()
                                .setQaUuid(entity.getUuid())
                                .setQaName(name)
                                .setQaAppUrl(url)
                                .setQaAppPic(appPic)
                                .setQaPwdOpen(pswOpen ? 1 : 0)
                                .setQaPwd(!pswOpen ? null : psw),
                new SimpleHttpCallback<HttpData<QuickWebEntity>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<QuickWebEntity> result) {
                        if (result.getData() != null) {
                            // Only for a newly created entry, the returned entity gets appType and
                            // allowUserDelete set to 1 locally before the listener sees it.
                            if (entity == null) {
                                result.getData().setAppType(1);
                                result.getData().setAllowUserDelete(1);
                            }

                            hideLoading();
                            ToastUtil.show(R.string.business_code_10000);

                            if (saveListener != null) {
                                saveListener.onSaved(result.getData());
                            }

                            dismiss();
                        } else {
                            // A reply without data is routed through onFail, so the loading dialog
                            // is hidden and the error goes to the shared exception handler.
                            onFail(new ServerException(StringUtils.getString(R.string.common_operate_fail)));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideLoading();
                        HttpExceptionHandler.resolveException(e);
                    }
                });
    }

    public final void hideLoading() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideDialog();
        }
    }

    /**
     * Checks run in the order name, URL, password. Each failing check shows a toast and returns
     * before the loading dialog appears, so there is nothing to hide.
     */
    public final void submitForm() {
        ImeUtils.hideSoftInput(this);

        name = nameEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.pop_quick_web_manager_set_toast_name_empty);
            return;
        }

        url = urlEdit.getText().toString();

        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(R.string.pop_quick_web_manager_set_toast_url_empty);
            return;
        } else {
            if (!com.fenrovio.jimsdk.utils.StringUtils.isUrl(url)) {
                ToastUtil.show(R.string.pop_quick_web_manager_set_toast_url_invalid);
                return;
            } else {
                // Only a URL that passes the format check is kept, after NetUtils.addHttpPrefix
                // has adjusted it.
                url = NetUtils.addHttpPrefix(url);
            }
        }

        pswOpen = pswSwitch.isChecked();
        psw = pswEdit.getText().toString();

        // isSpace also rejects a whitespace-only password, but only while the switch is on. With
        // the switch off the typed text is still read, yet saveQuickWeb sends null.
        if (pswOpen) {
            if (com.blankj.utilcode.util.StringUtils.isSpace(psw)) {
                ToastUtil.show(R.string.pop_quick_web_manager_set_toast_psw_empty);
                return;
            }
        }

        showLoading();

        // With a new avatar the save continues in uploadListener.onSuccess. Without one, edit mode
        // keeps the existing picture path and add mode sends null.
        if (avatarFile != null) {
            uploadAvatar(avatarFile.getPath());
        } else {
            saveQuickWeb(name, url, psw, pswOpen, entity == null ? null : entity.getAppPic());
        }
    }

    public final void pickAvatar() {
        PictureSelectorUtil.pickSingleImageCropped(getActivity(), new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                if (result != null && result.size() > 0) {
                    LocalMedia media = result.get(0);
                    // Non-image results are ignored and any earlier choice stays. The compressed
                    // file is what gets previewed and later uploaded.
                    if (media.getMimeType().contains("image")) {
                        avatarFile = new File(media.getCompressPath());
                        ImageLoader.getInstance().load(avatarFile).circleCrop(true).into(avatarView);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public final void showLoading() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog("");
        }
    }

    /**
     * The path doubles as the upload id that uploadListener compares with avatarFile.
     */
    public final void uploadAvatar(String filePath) {
        UploadManager.getInstance().upload(filePath, 11, filePath);
    }

    /**
     * Receives events for every upload in the shared manager, so each callback acts only when the
     * id equals the current avatar path.
     */
    public UploadListener uploadListener = new SimpleUploadListener() {

        @Override
        public void onFailure(String uploadId, Exception e) {
            if (avatarFile != null && avatarFile.getPath().equals(uploadId)) {
                hideLoading();
                ToastUtil.show(R.string.common_operate_fail);
            }
        }

        @Override
        public void onSuccess(String uploadId, UploadResult result) {
            if (avatarFile != null && avatarFile.getPath().equals(uploadId)) {
                // The object key returned by the upload becomes the entry's picture path.
                saveQuickWeb(name, url, psw, pswOpen, result.getObjectKey());
            }
        }
    };
}
