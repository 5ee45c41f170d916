/*
 * Shows an attached popup menu whose rows come from a list set before the popup is built, and
 * reports a tapped row's position and text to a select listener. The caller fills the rows through
 * setItems and sets the listener. The popup framework then calls onCreate, which finds the
 * recycler view, binds an adapter over the items list and applies the theme. applyTheme chooses
 * dark or light from popupInfo, toggles the list divider and paints the container background with
 * the matching color and corner radius.
 */
package web.app.lib.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupAvatarMenuAdapter;

public class GroupAvatarMenuPopupView extends AttachPopupView {
    /**
     * Handed to the adapter in onCreate; setItems clears and refills this final list instead of
     * replacing it.
     */
    public final List items = new ArrayList();
    public RecyclerView recyclerView;
    public OnSelectListener selectListener;

    public GroupAvatarMenuPopupView(@NonNull Context context) {
        super(context);
        addInnerContent();
    }

    @Override
    public void applyDarkTheme() {
        super.applyDarkTheme();
        ((VerticalRecyclerView) this.recyclerView).setupDivider(Boolean.TRUE);
    }

    @Override
    public void applyLightTheme() {
        super.applyLightTheme();
        ((VerticalRecyclerView) this.recyclerView).setupDivider(Boolean.FALSE);
    }

    public void applyTheme() {
        if (this.popupInfo.isDarkTheme) {
            this.applyDarkTheme();
        } else {
            this.applyLightTheme();
        }

        // The background is set after the theme branch, using the same dark flag for the color and
        // popupInfo.borderRadius for the corners.
        this.attachPopupContainer.setBackground(XPopupUtils.createDrawable(this.getResources().getColor(this.popupInfo.isDarkTheme ? R.color._xpopup_dark_color : R.color._xpopup_light_color), this.popupInfo.borderRadius));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_group_avatar_menu;
    }

    public GroupAvatarMenuPopupView setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        return this;
    }

    public GroupAvatarMenuPopupView setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_group_avatar_menu);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        GroupAvatarMenuAdapter menuAdapter = new GroupAvatarMenuAdapter(this.items);
        GroupAvatarMenuPopupView popupView = this;
        menuAdapter.setOnItemClickListener((itemAdapter, itemView, position) -> {
            if (popupView.selectListener != null) {
                // The item's toString is passed as the text, so the adapter's item type decides
                // what string the listener receives.
                popupView.selectListener.onSelect(position, itemAdapter.getItem(position).toString());
            }

            // Dismissal after a pick depends on popupInfo.autoDismiss. When it is false, the menu stays open
            // after a selection.
            if (popupView.popupInfo.autoDismiss) {
                popupView.dismiss();
            }

        });
        this.recyclerView.setAdapter(menuAdapter);
        // The theme is applied only once the recycler view exists, because applyDarkTheme and
        // applyLightTheme cast and use it.
        this.applyTheme();
    }
}
