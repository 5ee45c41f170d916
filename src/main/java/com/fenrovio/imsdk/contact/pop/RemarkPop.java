/*
 * Shows a bottom sheet for editing a contact's remark and description, pre-filled from the
 * constructor values, with a character counter under each field. Tapping finish reads both fields
 * and posts them through UpdateRemarkApi with the logged-in user's id and the contact id. On
 * success it writes the same pair to the local contact store, closes the sheet and notifies the
 * optional listener. submitRemark and its callbacks call methods on activity, so the popup must be
 * built with the four-argument constructor for that path to work.
 */
package com.fenrovio.imsdk.contact.pop;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.api.UpdateRemarkApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.core.BottomPopupView;

public class RemarkPop  extends BottomPopupView {


    public TextView remarkNumText;
    public TextView desNumText;
    public TextView finishTv;
    public EditText remarkEdit;
    public EditText desEdit;
    public String remark;

    public String description;

    public BaseActivity activity;
    public String contactId;

    public RemarkModifyListener modifyListener;

    public RemarkPop(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the starting values that onCreate copies into the fields. A null or empty remark or
     * description gives an empty field and a counter of 0.
     */
    public RemarkPop(BaseActivity activity, String remark, String description, String contactId) {
        super(activity);
        this.activity=activity;
        this.remark=remark;
        this.description=description;
        this.contactId=contactId;
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.pop_set_remark;
    }


    /**
     * The locals shadow the remark and description fields and are read when the call is made. The
     * request, the local store and the listener therefore all get the on-screen text, including
     * empty strings, not the constructor values.
     */
    public final void submitRemark() {
       // The loading dialog opened here is closed in both callbacks, but only while the activity
       // is not finishing.
       activity.showLoadingDialog("");
        String remark= remarkEdit.getText().toString();
        String description= desEdit.getText().toString();
        UpdateRemarkApi api=  new UpdateRemarkApi()
                .setRemark(remark).setDescRemark(description)
                .setFriendUserUid(contactId)
                .setUserUid(SpManager.getInstance().getLoginInfo().getUserUID());

        HttpEngine.postAsyncApp(api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                if (!activity.isFinishing()) {
                    activity.hideDialog();
                }
                // The sheet is not dismissed on failure, so the user's edits stay in place for
                // another try.
                ToastUtil.show( R.string.contact_update_remark_fail);
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                ToastUtil.show( R.string.contact_update_remark_success);
                // The local record changes only after the server accepted the update, so a failed
                // request leaves the stored remark as it was.
                DbManager.getInstance().getContactManager().updateContactExtra(contactId,
                        remark,description);
                dismiss();
                if (!activity.isFinishing()) {
                    activity.hideDialog();
                }
                // Listener is optional and gets the values that were submitted.
                if (modifyListener!=null) {
                    modifyListener.onRemarkModified(remark,description);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        remarkNumText = findViewById(R.id.remark_input_num_tv);
        desNumText = findViewById(R.id.des_input_num_tv);
        finishTv = findViewById(R.id.contact_set_remarks_finish_tv);
        remarkEdit = findViewById(R.id.contact_set_remarks_edt);
        desEdit = findViewById(R.id.contact_set_remarks_des_edt);
        // The counters are filled by hand here because the TextWatchers are added only after this
        // initial setText, so they do not fire for it. With remark "Tom" the caret lands at 3 and
        // the counter shows 3.
        int remarkLen = TextUtils.isEmpty(remark) ? 0 : remark.length();
        remarkEdit.setText(remark);
        remarkEdit.setSelection(remarkLen);
        remarkNumText.setText(getContext().getString(R.string.contact_remark_num_template, String.valueOf(remarkLen)));
        desEdit.setText(description);
        int desLen = TextUtils.isEmpty(description) ? 0 : description.length();
        desEdit.setSelection(desLen);
        desNumText.setText(getContext().getString(R.string.contact_des_num_template, String.valueOf(desLen)));
        // Single quotes are stripped from the remark as it is typed
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // key is only the span just inserted: pasting "a'b" at position 4 gives start 4,
                // count 3 and key "a'b". When key holds a quote, the whole text is rewritten
                // without quotes and the caret moves to the end. The nested watcher call then sees
                // quote-free text and stops.
                String key = charSequence.subSequence(start, count + start).toString();
                if (!TextUtils.isEmpty(key)) {
                    if (key.contains("'")) {
                        String stripped = charSequence.toString().replaceAll("'", "");
                        remarkEdit.setText(stripped);
                        remarkEdit.setSelection(remarkEdit.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This second pass on the Editable catches any quote the inserted-span check
                // missed. replace re-fires the watcher, and the quote-free result ends that chain.
                // The counter then shows the final length, so "abc'" becomes "abc" and reads 3.
                if (editable.toString().contains("'")) {
                    String s = editable.toString();
                    s = s.replaceAll("'", "");
                    editable = editable.replace(0, editable.length(), s);
                }
                remarkNumText.setText(getContext().getString(R.string.contact_remark_num_template, String.valueOf(editable.length())));
            }
        });
        desEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                desNumText.setText(getContext().getString(R.string.contact_des_num_template, String.valueOf(s.length())));
            }
        });
        // Cancel closes without sending or saving anything.
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRemark();
            }
        });
    }

    public void setRemarkModifyListener(RemarkModifyListener modifyListener) {
        this.modifyListener=modifyListener;
    }

    /**
     * Called only after a successful update, with the text that was sent.
     */
    public interface RemarkModifyListener {
        void onRemarkModified(String newRemark,String newDescription);
    }
}
