/*
 * Shows a centered dialog that adds a new chat link or edits an existing one, depending on whether
 * linkData is null. onCreate fills the name and URL fields and wires both buttons. save checks the
 * input, shows a loading dialog on the host activity, then calls createLink or updateLink. Their
 * callbacks hide the loading dialog, dismiss the popup and report to saveListener. The listener is
 * read only when a request finishes, so it must be set before the user can press save.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.NetUtils;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.StringUtils;
import com.drasano.Logger;
import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.ChatLinkCreateApi;
import web.app.lib.chat.api.ChatLinkGetListApi;
import web.app.lib.chat.api.ChatLinkUpdateApi;

public class ChatLinkModifyPopup extends CenterPopupView {
    public String chatId;
    public boolean isGroup;
    /**
     * Null means add mode and non-null means edit mode; on a successful update this same object is
     * changed in place and handed to onSaved.
     */
    public ChatLinkGetListApi.ChatLinkDTO linkData;
    /**
     * Prefill for the URL field in add mode; save later overwrites it with the edited value after
     * the prefix step.
     */
    public String url;

    public TextView tvTitle;
    public EditText etName;
    public EditText etUrl;
    public View btCancel;
    public View btSave;

    /**
     * Holds the name text as read by the last call to save; it is sent untrimmed even though
     * validation trims it.
     */
    public String name;

    public OnSaveListener saveListener;

    public ChatLinkModifyPopup(Context context, String chatId, boolean isGroup, ChatLinkGetListApi.ChatLinkDTO linkData, String url) {
        super(context);
        this.chatId = chatId;
        this.isGroup = isGroup;
        this.linkData = linkData;
        this.url = url;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_chat_link_modify;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        etName = findViewById(R.id.et_name);
        etUrl = findViewById(R.id.et_url);
        btCancel = findViewById(R.id.bt_cancel);
        btSave = findViewById(R.id.bt_save);

        // The title follows the same null test on linkData that save uses to choose between create
        // and update.
        tvTitle.setText(linkData == null ? R.string.chat_link_tv_add : R.string.chat_link_tv_modify);

        if (linkData != null) {
            etName.setText(linkData.getTagName());
            // Puts the cursor after the prefilled name so the user can type on at the end.
            etName.setSelection(etName.getText().toString().length());
            etUrl.setText(linkData.getTagUrl());
        } else {
            // A null url leaves the field empty rather than showing the text "null".
            etUrl.setText(url == null ? "" : url);
        }

        // Debounced so a quick double tap cannot dismiss or save twice.
        ClickUtils.applySingleDebouncing(btCancel, v -> {
            dismiss();
        });
        ClickUtils.applySingleDebouncing(btSave, v -> {
            save();
        });
    }


    /**
     * Checks run in order and stop at the first failure, each with its own toast. The name must
     * contain a non-whitespace character, so "  " is rejected. The URL must be non-empty and pass
     * StringUtils.isUrl, and is then passed through NetUtils.addHttpPrefix before it is sent.
     */
    public final void save() {
        // Hides the keyboard first so the toast or the loading dialog is not covered.
        ImeUtils.hideSoftInput(this);
        name = etName.getText().toString();
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtil.show(R.string.chat_link_toast_name_empty);
            return;
        }

        url = etUrl.getText().toString();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(R.string.chat_link_toast_url_empty);
            return;
        }
        if (!StringUtils.isUrl(url)) {
            ToastUtil.show(R.string.chat_link_toast_url_invalid);
            return;
        }
        url = NetUtils.addHttpPrefix(url);

        // Loading is shown before the request; every success and failure callback below hides it
        // again.
        showLoading();
        if (linkData == null) {
            createLink(name, url);
        } else {
            updateLink(name, url);
        }
    }


    /**
     * Posts a create request with the current account uid, chatId as the dialog, and tag type 2
     * for a group or 1 otherwise. On failure the popup dismisses and the exception is resolved. On
     * success onSaved fires only when data came back, but the dismiss and the toast happen either
     * way.
     */
    public final void createLink(String name, String url) {
        HttpEngine.postAsyncApp(new ChatLinkCreateApi()
                .setUserUid(JIMSdk.getInstance().getAccount().getUid())
                .setDialog(chatId)
                .setTagName(name)
                .setTagUrl(url)
                .setTagType(isGroup ? 2 : 1), new SimpleHttpCallback<HttpData<ChatLinkGetListApi.ChatLinkDTO>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideLoading();
                ChatLinkModifyPopup.this.dismiss();
                HttpExceptionHandler.resolveException(e);
                // Only server code 41008 is reported as a duplicate, and it arrives after the
                // popup has already been dismissed.
                if (e instanceof ResultException && ((ResultException) e).getHttpData().getCode() == 41008) {
                    if (saveListener != null) {
                        saveListener.onDuplicate();
                    }
                }
            }

            @Override
            public void onSucceed(HttpData<ChatLinkGetListApi.ChatLinkDTO> result) {
                hideLoading();
                if (result != null && result.getData() != null) {
                    Logger.logImInfo("创建聊天链接成功");
                    if (saveListener != null) {
                        saveListener.onSaved(result.getData());
                    }
                }
                ChatLinkModifyPopup.this.dismiss();
                // linkData is always null on this path, so the add-success toast is the one shown.
                ToastUtil.show(linkData == null ? R.string.chat_link_toast_add_success : R.string.chat_link_toast_modify_success);
            }
        });
    }

    /**
     * Needs a non-null linkData for its tag id, which save guarantees by calling this only in edit
     * mode. Only a true result copies the new name and URL into linkData and notifies the
     * listener. The popup still dismisses and shows a toast on any success callback.
     */
    public final void updateLink(String name, String url) {
        HttpEngine.postAsyncApp(new ChatLinkUpdateApi()
                .setUserUid(JIMSdk.getInstance().getAccount().getUid())
                .setDialog(chatId)
                .setTagId(linkData.getTagId())
                .setTagName(name)
                .setTagUrl(url)
                .setTagType(isGroup ? 2 : 1), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideLoading();
                ChatLinkModifyPopup.this.dismiss();
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData<Boolean> result) {
                hideLoading();
                if (result != null && result.getData()) {
                    Logger.logImInfo("创建聊天链接成功");
                    linkData.setTagName(name);
                    linkData.setTagUrl(url);
                    if (saveListener != null) {
                        saveListener.onSaved(linkData);
                    }
                }
                ChatLinkModifyPopup.this.dismiss();
                // linkData is non-null here, so the modify-success toast is chosen.
                ToastUtil.show(linkData == null ? R.string.chat_link_toast_add_success : R.string.chat_link_toast_modify_success);
            }
        });
    }


    /**
     * Shows loading only when the popup's activity is a BaseActivity; otherwise nothing appears,
     * and hideLoading does nothing either.
     */
    private void showLoading() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog("");
        }
    }

    private void hideLoading() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideDialog();
        }
    }


    public void setOnSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * onSaved gets either the DTO returned by create or the updated linkData; onDuplicate comes
     * only from createLink.
     */
    public interface OnSaveListener {
        void onSaved(ChatLinkGetListApi.ChatLinkDTO linkData);

        void onDuplicate();
    }
}
