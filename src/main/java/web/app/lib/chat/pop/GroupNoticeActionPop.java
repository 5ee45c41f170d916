/*
 * Bottom sheet offering three notice actions plus cancel. onCreate looks up the four buttons and
 * wraps each click in single debouncing, so a quick double tap fires once. Each action button
 * calls the matching OnActionListener method when a listener is set and then dismisses; cancel
 * only dismisses.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.lxj.xpopup.core.BottomPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class GroupNoticeActionPop extends BottomPopupView {

    public TextView sendChatTv, setTopTv, sendAndSetTopTv, cancelTv;

    public OnActionListener actionListener;

    public GroupNoticeActionPop(@NonNull Context context) {
        super(context);
    }

    public GroupNoticeActionPop setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_group_notice_action;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sendChatTv = findViewById(R.id.bt_send_chat);
        setTopTv = findViewById(R.id.bt_set_top);
        sendAndSetTopTv = findViewById(R.id.bt_send_chat_and_set_top);
        cancelTv = findViewById(R.id.bt_cancel);

        ClickUtils.applySingleDebouncing(sendChatTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the sheet is still
                // showing; with no listener the tap still closes the sheet.
                if (actionListener != null) actionListener.onSendChat();
                dismiss();
            }
        });
        ClickUtils.applySingleDebouncing(setTopTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onSetTop();
                dismiss();
            }
        });
        ClickUtils.applySingleDebouncing(sendAndSetTopTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onSendAndSetTop();
                dismiss();
            }
        });
        ClickUtils.applySingleDebouncing(cancelTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Callbacks for the three action buttons; cancel has no callback.
     */
    public interface OnActionListener {
        void onSendChat();
        void onSetTop();
        void onSendAndSetTop();
    }
}
