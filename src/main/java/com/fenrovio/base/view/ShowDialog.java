/*
 * General confirm dialog whose texts, listener and visibility flags are collected by the nested
 * Builder and copied into fields when it is built. initViews later applies those fields to the
 * inflated layout. Hidden parts use GONE, the info text prefers the plain string and falls back to
 * the spannable one, and both buttons call the listener before dismissing. The two divider lines
 * follow which buttons are visible.
 */
package com.fenrovio.base.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fenrovio.base.R;

public class ShowDialog extends BaseDialog {
    public interface OnListener {
        void sure();
        void cancel();
    }

    public ConstraintLayout parentLayout;
    public TextView titleView;
    public TextView infoView;
    public TextView tipsView;
    public TextView cancelView;
    public TextView sureView;
    public View line1, line2;
    public OnListener listener;

    public String title, info, tips;
    public String sureText, cancelText; //确认按钮和取消按钮的字体
    public SpannableStringBuilder spannableInfo;
    public boolean sureVisible, cancelVisible; //确定 取消按钮是否显示
    public boolean infoVisible, titleVisible; //详情view是否显示 标题是否显示
    public boolean tipsVisible; //Tip view 是否显示

    /**
     * Values are copied once, so changing the Builder after build does not affect this dialog.
     */
    public ShowDialog(ShowDialog.Builder builder) {
        super(builder.context);
        this.title = builder.title;
        this.info = builder.info;
        this.tips = builder.tips;
        this.sureText = builder.sureText;
        this.cancelText = builder.cancelText;
        this.listener = builder.listener;
        this.spannableInfo = builder.spannableInfo;
        this.sureVisible = builder.sureVisible;
        this.cancelVisible = builder.cancelVisible;
        this.titleVisible = builder.titleVisible;
        this.infoVisible = builder.infoVisible;
        this.tipsVisible = builder.tipsVisible;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_show;
    }

    @Override
    public void initViews() {
        parentLayout = findViewById(R.id.cl_parent);

        titleView = findViewById(R.id.title);
        infoView = findViewById(R.id.info);
        tipsView = findViewById(R.id.tips);
        cancelView = findViewById(R.id.cancel);
        sureView = findViewById(R.id.sure);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        titleView.setText(title);

        infoView.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
        // A non-empty plain info wins. Only an empty or null one shows spannableInfo, which may
        // itself be null and leave the view blank.
        infoView.setText(TextUtils.isEmpty(info) ? spannableInfo : info);
        // 一定要设置这个，不然会导致 ClickSpan 点击无效
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped clickable span from showing a coloured box.
        infoView.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        tipsView.setVisibility(tipsVisible ? View.VISIBLE : View.GONE);
        tipsView.setText(tips);

        sureView.setVisibility(sureVisible ? View.VISIBLE : View.GONE);
        // An empty or null label keeps the text from the layout.
        if(!TextUtils.isEmpty(sureText)) sureView.setText(sureText);
        // The listener runs before dismiss. With no listener, the button only closes the dialog.
        sureView.setOnClickListener(v -> {
            if (listener != null)  listener.sure();
            ShowDialog.this.dismiss();
        });

        cancelView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        if(!TextUtils.isEmpty(cancelText)) cancelView.setText(cancelText);
        cancelView.setOnClickListener(v -> {
            if (listener != null)  listener.cancel();
            ShowDialog.this.dismiss();
        });

        // line1 appears when either button is visible and line2 only when both are. For example,
        // sure shown with cancel hidden gives line1 only.
        line1.setVisibility(sureVisible || cancelVisible ? View.VISIBLE : View.GONE);
        line2.setVisibility(sureVisible && cancelVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes effect only after initViews has found the layout; before that it does nothing.
     */
    public void removeBackground(){
        if(parentLayout!=null){
            parentLayout.setBackground(null);
        }
    }

    /**
     * Before initViews this only stores the text, which initViews then applies. Afterwards it
     * updates the view with the same fallback to spannableInfo.
     */
    public void setInfo(String info) {
        this.info = info;
        if (infoView != null) {
            infoView.setText(TextUtils.isEmpty(info) ? spannableInfo : info);
        }
    }

    /**
     * Replaces the listener taken from the Builder. The click handlers read the field at click
     * time, so a later change still takes effect.
     */
    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults show the title, the info and both buttons, and hide the tips view.
     */
    public static class Builder {
        public Context context;

        public boolean sureVisible = true;
        public boolean cancelVisible = true;
        public boolean titleVisible = true;
        public boolean infoVisible = true;
        public boolean tipsVisible = false;

        public String title;
        public String tips; //提示信息
        public String info; //展示信息
        public String sureText;
        public String cancelText; //确认按钮和取消按钮的字体
        public SpannableStringBuilder spannableInfo;

        public OnListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog from the current values.
         */
        public ShowDialog build() {
            return new ShowDialog(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSpannableInfo(SpannableStringBuilder spannableInfo) {
            this.spannableInfo = spannableInfo;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
            return this;
        }

        public Builder setInfoVisible(boolean infoVisible) {
            this.infoVisible = infoVisible;
            return this;
        }

        public Builder setTipsVisible(boolean tipsVisible){
            this.tipsVisible = tipsVisible;
            return this;
        }
    }
}
