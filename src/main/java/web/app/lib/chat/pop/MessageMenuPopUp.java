/*
 * A bubble popup attached to a message that shows its actions as a grid, each action tagged with a
 * numeric menu id. onCreate binds the views, builds the adapter, and then loadMenuItems reads
 * flags from the MessageMenu singleton to choose the items and the column count. A tap on id 309
 * goes to the set-top listener and any other id goes to the menu listener along with the message
 * holder, after which the popup dismisses. addTopMenuItem can append the 309 item after layout.
 * getReserveHeight tells the base class how much extra height to keep for one row.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.view.custom.CustomBubbleAttachPopupView;
import com.fenrovio.base.view.custom.CustomBubbleLayout;
import com.fenrovio.base.view.custom.xdivider.builder.XGridBuilder;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

import web.app.lib.chat.R;
import web.client.library.chat.adapter.MessageMenuPopupAdapter;
import web.app.lib.chat.utils.MessageMenu;
import web.app.lib.chat.viewholder.BaseMessageHolder;

/**
 * 消息菜单,复制转发等
 */
public class MessageMenuPopUp extends CustomBubbleAttachPopupView {

    /**
     * Read by getReserveHeight. addTopMenuItem uses its own parameter of the same name instead.
     */
    public int messageType;
    public boolean isSelf;
    public boolean isGroupChat;
    /**
     * The only field addTopMenuItem reads when it chooses the top-item label.
     */
    public int chatType;
    public RecyclerView recyclerView;
    public View topSpace, bottomSpace;
    public MessageMenuPopupAdapter menuAdapter;
    public OnMenuClickListener menuClickListener;
    public OnSetTopListener setTopListener;
    /**
     * Passed back unchanged to the menu listener, so the caller knows which message was tapped.
     */
    public BaseMessageHolder messageHolder;
    /**
     * The number of grid columns, not always the item count, because loadMenuItems caps it at 5.
     */
    public int showItemCount;


    public MessageMenuPopUp(@NonNull Context context,
                            int messageType,
                            boolean isSelf,
                            boolean isGroupChat,
                            int chatType,
                            boolean isShowKeyBoard,
                            int keyboardHeight,
                            BaseMessageHolder messageHolder) {
        super(context);
        this.messageType = messageType;
        this.isSelf = isSelf;
        this.isGroupChat = isGroupChat;
        this.chatType = chatType;
        // These two are stored in fields inherited from the bubble base class, which are not
        // declared here.
        this.isShowKeyBoard = isShowKeyBoard;
        this.keyBoardHeight = keyboardHeight;
        this.messageHolder = messageHolder;
    }

    // <editor-fold defaultstate="collapsed" desc="创建布局">

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_message_menu;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="保留高度">

    @Override
    public int getReserveHeight() {
        // Returns one item's height only when there are exactly ten items and the message type is
        // 0 or 10. It returns 0 otherwise, and also when position 0 has no laid-out view yet. The
        // item is measured unconstrained, so its natural height is what comes back.
        if (menuAdapter.getItemCount() == 10 && (messageType == 0 || messageType == 10)) {
            View itemView = null;
            if (recyclerView.getLayoutManager() != null) {
                itemView = recyclerView.getLayoutManager().findViewByPosition(0);
            }

            if (itemView != null) {
                itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                return itemView.getMeasuredHeight();
            }
        }
        return 0;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="初始化菜单adpater">
    public final void initMenuAdapter() {
        menuAdapter = new MessageMenuPopupAdapter();
        // Taps do nothing while menuClickListener is null, even on item 309.
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (menuClickListener != null) {
                MessageMenuPopupAdapter.MenuVO vo = menuAdapter.getItem(position);
                if (vo != null) {
                    // Id 309 uses setTopListener, which only addTopMenuItem assigns, so that item
                    // depends on that call having been made.
                    if (vo.getMenuId() == 309) {
                        setTopListener.onSetTopClick();
                    } else {
                        menuClickListener.onMenuItemClick(messageHolder, vo.getMenuId());
                    }
                    // The popup is dismissed only after a non-null item has been handled.
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(menuAdapter);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="加载菜单选项">
    public void loadMenuItems() {
        List<MessageMenuPopupAdapter.MenuVO> menuVoList = new ArrayList<>();
        // Reset here, so calling loadMenuItems again recounts from zero.
        showItemCount = 0;
        MessageMenu messageMenu = MessageMenu.getInstance();

        // The pinnable flag does two things: it switches the label of item 289 and it adds item
        // 305. For example, with text type and pinnable both on, the list starts 289 (with the
        // origin-copy label) and then 305.
        boolean translatedCollectShow = messageMenu.getPinnable();

        // The order of these checks is the order the items appear in the grid.
        if (messageMenu.getTextType()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(289,
                    translatedCollectShow ? R.string.chat_translate_copy_origin : R.string.chat_message_menu_copy,
                    R.drawable.ic_message_menu_copy));
        }

        if (translatedCollectShow) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(305,
                    R.string.chat_translate_copy_translate,
                    R.drawable.ic_message_menu_copy_translate));
        }


        if (messageMenu.getForwardable()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(290, R.string.chat_message_menu_forward,
                    R.drawable.ic_message_menu_forward));
        }

        if (messageMenu.getVoiceType()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(308, R.string.chat_message_menu_ear,
                    R.drawable.ic_message_menu_ear));
        }

        if (messageMenu.getStickersType()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(306, R.string.chat_emoji_add_to,
                    R.drawable.ic_message_menu_stickers_add));
        }
        if (messageMenu.getStickerSavable()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(307, R.string.chat_emoji_package,
                    R.drawable.ic_message_menu_stickers_package));
        }

        if (messageMenu.getSpEnabled()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(291, R.string.chat_message_menu_delete,
                    R.drawable.ic_message_menu_delete));
        }

        if (messageMenu.getQuotable()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(292, R.string.chat_message_menu_withdraw,
                    R.drawable.ic_message_menu_withdraw));
        }

        if (messageMenu.getRecallable()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(293, R.string.chat_message_menu_quote,
                    R.drawable.ic_message_menu_quote));
        }

        if (messageMenu.getEditable()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(294, R.string.chat_message_menu_collect,
                    R.drawable.ic_chat_collect_fill));
        }

        if (messageMenu.getReplyable()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(295, R.string.chat_message_menu_multi,
                    R.drawable.ic_chat_message_menu_multi));
        }

        if (messageMenu.getTranslatable()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(296, R.string.chat_message_menu_add_chat_link,
                    R.drawable.ic_chat_message_menu_link));
        }

        if (messageMenu.getCollectable()) {
            showItemCount += 1;
            menuVoList.add(new MessageMenuPopupAdapter.MenuVO(304, R.string.chat_translate_hide,
                    R.drawable.ic_message_menu_translate_close));
        }

        // Capped at 5 columns. For example, seven enabled items give 5 columns, so they show as a
        // row of five and a row of two.
        if (showItemCount > 5) {
            showItemCount = 5;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), showItemCount));
        // Removes the earlier decorations so that repeated loads do not stack the spacing.
        if (recyclerView.getItemDecorationCount() > 0) {
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                recyclerView.removeItemDecorationAt(i);
            }
        }

        recyclerView.addItemDecoration(new XGridBuilder(getContext())
                .setSpacing(22)
                .build());

        // setList replaces the adapter data, which drops any 309 item added earlier by
        // addTopMenuItem.
        menuAdapter.setList(menuVoList);

    }
    // </editor-fold>

    @Override
    public void initTopOrBottomSpace(CustomBubbleLayout.Look look) {
    }

    @Override
    public boolean isShowLeft() {
        // In right-to-left layouts the side flips: the bubble shows on the left for your own
        // messages, and otherwise for other people's.
        if (XPopupUtils.isLayoutRtl(getContext())) {
            return isSelf;
        } else {
            return !isSelf;
        }
    }

    /**
     * Must be called after onCreate, because it uses recyclerView and menuAdapter and also sets
     * the listener that item 309 needs.
     */
    public void addTopMenuItem(boolean isHasSetTop,
                               boolean isSelf,
                               int messageType,
                               OnSetTopListener setTopListener) {
        this.setTopListener = setTopListener;
        if (isHasSetTop) {
            // Posted so the grid has been measured. Pinning the current width stops the extra item
            // from widening the popup.
            recyclerView.post(() -> {
                int width = recyclerView.getWidth();
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.width = width;
                recyclerView.setLayoutParams(params);
                // Here isSelf and messageType are the parameters, while chatType is the field. For
                // example, isSelf true, type 3 and chatType 0 fails the second test and matches
                // the third, so the cancel label is shown. Someone else's message gets the cancel
                // label for any type other than 0.
                boolean isCancelTop = false;
                if (isSelf) {
                    if (2 == messageType) {
                        isCancelTop = true;
                    } else if (messageType != 0 && (chatType == 1 || chatType == 2)) {
                        isCancelTop = true;
                    } else if (3 == messageType && chatType == 0) {
                        isCancelTop = true;
                    }
                } else {
                    if (messageType != 0) {
                        isCancelTop = true;
                    }
                }
                // Appended after the items from loadMenuItems. Id 309 is the one the click handler
                // sends to setTopListener.
                menuAdapter.addData(new MessageMenuPopupAdapter.MenuVO(309,
                        isCancelTop ? R.string.chat_message_menu_cancel_top : R.string.group_notice_top,
                        isCancelTop ? R.drawable.ic_chat_message_menu_cancel_top : R.drawable.ic_chat_message_menu_set_top));
                });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        topSpace = findViewById(R.id.top_space);
        bottomSpace = findViewById(R.id.bottom_space);

        // The adapter has to exist before loadMenuItems, because that method fills it with
        // setList.
        initMenuAdapter();
        loadMenuItems();
    }
    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public interface OnMenuClickListener {
        void onMenuItemClick(BaseMessageHolder holder, int menuItem);
    }
    public interface OnSetTopListener {
        void onSetTopClick();
    }
}
