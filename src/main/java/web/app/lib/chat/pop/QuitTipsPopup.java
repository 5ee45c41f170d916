/*
 * Centered notice popup that shows a single message and one OK button. Tapping OK dismisses the
 * popup and then calls the optional confirm listener, so callers can act after the user has seen
 * the message.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class QuitTipsPopup extends CenterPopupView {
    private String message;
    private OnConfirmClickListener confirmListener;

    private TextView contentText;
    private TextView okButton;


    public QuitTipsPopup(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_quit_chat_tips;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        contentText = findViewById(R.id.tv_content);
        okButton = findViewById(R.id.bt_ok);

        // The message is applied only in onCreate, so it is the value passed at construction.
        contentText.setText(message);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first so the callback runs after the popup has started closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirmClick();
                }
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
