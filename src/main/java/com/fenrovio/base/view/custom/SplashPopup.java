/*
 * Fills a shared two-button popup layout with the agreement title, text and button labels, and
 * passes the user's choice to the listener. Either button closes the popup first and then calls
 * the listener, if one is set.
 */
package com.fenrovio.base.view.custom;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrovio.base.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * First-launch consent to the user agreement and privacy policy.
 */
public class SplashPopup extends CenterPopupView {

    /**
     * onPositiveClick follows the agree button and onNegativeClick the disagree button.
     */
    public interface OnButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public OnButtonClickListener buttonClickListener;

    public SplashPopup(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_custom_primary;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.pop_title)).setText(R.string.splash_agreement_title);
        ((TextView) findViewById(R.id.pop_content)).setText(R.string.splash_agreement_content);
        TextView negative = findViewById(R.id.pop_cancel_tv);
        TextView positive = findViewById(R.id.pop_sure_tv);
        negative.setText(R.string.splash_agreement_disagree);
        positive.setText(R.string.splash_agreement_agree);
        // The listener is read at tap time, so it must be set before the user taps; without it a
        // tap only closes the popup and the caller gets no answer.
        negative.setOnClickListener(v -> {
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onNegativeClick();
            }
        });
        positive.setOnClickListener(v -> {
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onPositiveClick();
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}
