/*
 * Centered confirmation popup for sending a friend's card to the chosen recipients. The recipients
 * are copied into the popup's own list. They are shown through the forward popup's adapter, above
 * one line of text made of the card label and the friend's name. Cancel only dismisses. Confirm
 * dismisses and then calls the registered listener.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.view.custom.RecycleViewDivider;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import web.x5qxfe1x.libbau90ep.chat.R;

public class RecommendFriendConfirmPopup extends CenterPopupView {
    private String friendName;
    private List items;
    private RecyclerView recyclerView;
    private MessageForwardConfirmPopup.ForwardRvAdapter forwardAdapter;
    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;
    private OnConfirmClickListener confirmListener;

    public RecommendFriendConfirmPopup(Context context, String friendName, List items) {
        super(context);
        // The list is created before addAll fills it with the caller's recipients, so the adapter
        // holds its own copy and not the caller's list.
        this.items = new CopyOnWriteArrayList();
        this.friendName = friendName;
        this.items.addAll(items);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_recommend_friend_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        recyclerView = findViewById(R.id.rv);
        contentText = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.bt_cancel);
        confirmButton = findViewById(R.id.bt_confirm);

        // The row adapter is borrowed from MessageForwardConfirmPopup, so row rendering is defined
        // there.
        forwardAdapter = new MessageForwardConfirmPopup.ForwardRvAdapter(R.layout.item_pop_recommend_friend_confirm_rv, items);
        recyclerView.setAdapter(forwardAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_recommend_friend_popup, false));

        cancelButton.setOnClickListener((v) -> {
            dismiss();
        });
        confirmButton.setOnClickListener((v) -> {
            // Dismiss first, then notify, so the listener's work happens after the popup starts
            // closing.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirmClick();
            }
        });

        contentText.setMaxLines(1);
        // String concatenation appends the name after the label; a null friendName appears as the
        // text "null".
        contentText.setText(StringUtils.getString(R.string.chat_quote_content_card) + friendName);


    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
