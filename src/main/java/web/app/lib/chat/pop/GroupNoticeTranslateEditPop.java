/*
 * Centered dialog for editing one translated group notice text, handing the trimmed result to a
 * save listener. The constructor reads the ModifyVO: at position 0 its tag both fills the edit box
 * and sets maxLength to the tag's length. onCreate shows the VO's content as the title and wires
 * close and save to dismiss. It also keeps a live character counter and sets an input limit only
 * when maxLength exceeds 1000.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter;

public class GroupNoticeTranslateEditPop extends CenterPopupView {

    public TranslateModifyRvNoticeAdapter.ModifyVO modifyVo;

    public TextView titleTv, closeTv;
    public EditText contentEt;
    public TextView countTv;
    public TextView saveTv;

    public int maxLength = 0;

    public onSaveListener saveListener;

    public GroupNoticeTranslateEditPop(Context context, TranslateModifyRvNoticeAdapter.ModifyVO modifyVO, onSaveListener saveListener) {
        super(context);
        this.modifyVo = modifyVO;
        // Only position 0 sets maxLength. At any other position it stays 0, so the counter shows
        // 1000 as the limit.
        if (this.modifyVo.getPosition() == 0) this.maxLength = this.modifyVo.getTag().length();
        this.saveListener = saveListener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_group_notice_translate_edit;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        titleTv = findViewById(R.id.tv_title);
        closeTv = findViewById(R.id.img_close);
        contentEt = findViewById(R.id.edt_content);
        countTv = findViewById(R.id.notice_count);
        saveTv = findViewById(R.id.tv_save);

        titleTv.setText(this.modifyVo.getContent());
        closeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveListener != null) {
                    // The text is trimmed before it is handed over; with a null listener the
                    // dialog still closes.
                    saveListener.onSave(contentEt.getText().toString().trim());
                }
                dismiss();
            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                // Passes the typed length and the limit to group_notice_count. The limit is
                // maxLength when it is above 1000, else 1000: a 1200-character tag gives 1200,
                // while a 300-character tag or maxLength 0 gives 1000.
                countTv.setText(getResources().getString(R.string.group_notice_count, "" + length, maxLength > 1000 ? ("" + maxLength) : "1000"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A LengthFilter is set only above 1000; at or below 1000 no filter is set here.
        if (maxLength > 1000) {
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
            InputFilter[] filters = {lengthFilter};
            contentEt.setFilters(filters);
        }

        // The tag is set after the watcher is attached, so the counter immediately shows the
        // preset text's length.
        if (modifyVo.getPosition() == 0) {
            contentEt.setText(this.modifyVo.getTag());
        }

    }

    public void setOnSaveListener(onSaveListener listener) {
        this.saveListener = listener;
    }

    public interface onSaveListener {
        void onSave(String content);
    }

}
