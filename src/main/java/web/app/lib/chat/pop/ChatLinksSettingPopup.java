/*
 * Shows a part-shadow dropdown that lists chat links, each row with edit and delete buttons.
 * Button taps are forwarded to operateListener, and the popup itself changes nothing. The owner
 * does the real change, then calls removeLink or refresh to update the rows. Both methods do
 * nothing until onCreate has built the adapter.
 */
package web.app.lib.chat.pop;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.fenrovio.base.view.custom.xdivider.builder.XLinearBuilder;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.ChatLinkRvAdapter;
import web.client.library.chat.adapter.ChatLinksSettingPopRvAdapter;

public class ChatLinksSettingPopup extends PartShadowPopupView {
    public List<ChatLinkRvAdapter.ChatLinkVO> links;
    public RecyclerView rvList;
    public ChatLinksSettingPopRvAdapter adapter;

    public OnOperateListener operateListener;

    /**
     * doMeasure runs the parent measurement only while this is true, so the popup keeps its first
     * size even when rows are later removed.
     */
    public boolean firstMeasure = true;

    public ChatLinksSettingPopup(Context context, List<ChatLinkRvAdapter.ChatLinkVO> links) {
        super(context);
        // Works on a copy, so the removals in onCreate and later adapter removals leave the
        // caller's list untouched.
        this.links = new ArrayList<>();
        this.links.addAll(links);
    }

    @Override
    public void doMeasure() {
        if (!firstMeasure) {
            return;
        }
        super.doMeasure();
        firstMeasure = false;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_chat_links_setting;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        rvList = findViewById(R.id.rv);

        // Drops the entries equal to ChatLinkVO(1) and ChatLinkVO(2), as judged by ChatLinkVO's
        // equality, before the adapter sees the list.
        links.remove(new ChatLinkRvAdapter.ChatLinkVO(1));
        links.remove(new ChatLinkRvAdapter.ChatLinkVO(2));

        adapter = new ChatLinksSettingPopRvAdapter(links);
        adapter.addChildClickViewIds(R.id.bt_edit, R.id.bt_delete);
        // Both buttons look up the row and skip it when the item or its link is null, so the
        // listener only ever receives rows backed by a link.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.bt_edit) {
                ChatLinkRvAdapter.ChatLinkVO item = this.adapter.getItem(position);
                if (item == null || item.getLink() == null) return;
                if (operateListener != null) {
                    operateListener.onEdit(item);
                }
            } else if (view.getId() == R.id.bt_delete) {
                ChatLinkRvAdapter.ChatLinkVO item = this.adapter.getItem(position);
                if (item == null || item.getLink() == null) return;
                if (operateListener != null) {
                    operateListener.onDelete(item);
                }
            }
        });
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws a 1-unit divider between rows, inset 6 on each side.
        rvList.addItemDecoration(new XLinearBuilder(getContext())
                .setSpacing(1)
                .setColor(ColorUtils.getColor(R.color.color_1A737780))
                .setLeftPadding(6)
                .setRightPadding(6).build());
    }

    /**
     * Removes the row from the adapter's list; if called before onCreate it returns without
     * effect.
     */
    public void removeLink(ChatLinkRvAdapter.ChatLinkVO link) {
        if (adapter == null) return;
        adapter.remove(link);
    }

    /**
     * Redraws all rows after the owner has changed an item in place, for example after an edit.
     */
    public void refresh() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }


    public void setOnOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public interface OnOperateListener {
        void onEdit(ChatLinkRvAdapter.ChatLinkVO link);

        void onDelete(ChatLinkRvAdapter.ChatLinkVO link);
    }
}
