/*
 * Attached popup that shows one tappable text, with two tap outcomes set by keepOpen. When
 * keepOpen is false, a tap dismisses the popup and calls onConfirmClick. When it is true, the
 * popup stays up and onKeepOpenClick is called instead. updateContent can swap the text and the
 * mode while the popup is showing.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class StickersConfirmPopup extends AttachPopupView {
    private TextView textView;

    private String text;
    //为 true 时点击不关闭弹窗
    private boolean keepOpen;
    private OnConfirmClickListener confirmListener;

    public StickersConfirmPopup(Context context, String text, boolean keepOpen) {
        super(context);
        this.text = text;
        this.keepOpen = keepOpen;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_stickers_confirm;
    }

    /**
     * Call only after onCreate, because textView is assigned there; the new keepOpen takes effect
     * on the next tap since the click listener reads the field.
     */
    public void updateContent(String text, boolean keepOpen) {
        this.text = text;
        this.keepOpen = keepOpen;
        textView.setText(text);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        textView = findViewById(R.id.tv);

        textView.setText(text);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads keepOpen at click time, so a change from updateContent applies
                // without rebinding the listener.
                if (keepOpen) {
                    if (confirmListener != null) {
                        confirmListener.onKeepOpenClick();
                    }
                }else {
                    // Dismiss before the callback, as in the other confirm popups.
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onConfirmClick();
                    }
                }

            }
        });
    }
    public void setOnConfirmClickListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmClickListener {

        void onConfirmClick();

        //keepOpen 为 true 时点击的回调
        void onKeepOpenClick();
    }
}
