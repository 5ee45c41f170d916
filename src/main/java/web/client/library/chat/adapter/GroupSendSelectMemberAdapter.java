/*
 * Shows a strip of selected contacts and groups, capped at twelve cells, with an optional add cell
 * at the end and a total-count badge on the first cell. setData stores the list, records its full
 * size in listSize and refreshes. getItemCount derives the cell count from items and
 * showAddButton, and onBindViewHolder treats the last cell as the add button when that flag is
 * set. Clicks go to one listener, which receives the position and the showAddButton flag.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import web.client.library.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.ContactSelectVO;

public class GroupSendSelectMemberAdapter extends RecyclerView.Adapter<GroupSendSelectMemberAdapter.ViewHolder> {
    public List<ContactSelectVO> items;
    public OnItemClickListener onItemClickListener;
    public boolean showAddButton;
    /**
     * Holds the full list size set by setData, shown in the badge even when fewer cells are drawn.
     * It changes only through setData, so editing the list in place leaves it stale.
     */
    public int listSize;
    public int language;

    public GroupSendSelectMemberAdapter(boolean showAddButton) {
        this.showAddButton = showAddButton;
        this.language = MultiLanguageUtil.getInstance().getLanguageType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_send_select_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ViewHolder.getAvatar(holder).setImageBitmap(null);
        // The role label is reset here and shown again only for contact cells that have a
        // non-empty role name.
        ViewHolder.getRoleNameView(holder).setVisibility(View.GONE);

        // The badge shows only on cell 0 and only when there are more than 11 items. With 20
        // items, 12 cells are drawn and cell 0 reads 20. With 11 items plus the add cell, 12 cells
        // are drawn and there is no badge.
        if (items != null && items.size() > 11) {
            if (position == 0) {
                ViewHolder.getNumberView(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getNumberView(holder).setVisibility(View.GONE);
            }
        } else {
            ViewHolder.getNumberView(holder).setVisibility(View.GONE);
        }
        ViewHolder.getNumberView(holder).setText(String.valueOf(listSize));

        // When the list overflows, the add cell replaces an item. With 20 items and the add button
        // on, cells 0 to 10 show items 0 to 10, and cell 11 is the add icon instead of item 11.
        if (position == getItemCount() - 1 && showAddButton) {
            ViewHolder.getAvatar(holder).setImageResource(R.drawable.ic_member_add);
        } else {
            // This is reached only when position is below items.size(). With no items the count is
            // 0 or 1, and that single cell is the add cell.
            ContactSelectVO vm = items.get(position);
            if (vm.type == 306) {
                ImageLoader.getInstance().loadUrl(vm.contact.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(ViewHolder.getAvatar(holder));

                String roleName;
                switch (language) {
                    case 0:
                        if ("zh".equals(Locale.getDefault().getLanguage())) {
                            roleName = vm.contact.getRoleName();
                        } else {
                            roleName = vm.contact.getRoleNameEn();
                        }
                        break;
                    case 1:
                    case 2:
                        roleName = vm.contact.getRoleName();
                        break;
                    default:
                        roleName = vm.contact.getRoleNameEn();
                        break;
                }
                if (!TextUtils.isEmpty(roleName)) {
                    ViewHolder.getRoleNameView(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getRoleNameView(holder).setText(roleName);
                } else {
                    ViewHolder.getRoleNameView(holder).setVisibility(View.GONE);
                }
            } else if (vm.type == 305) {
                ImageLoader.getInstance().loadUrl(vm.group.getGroupAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(ViewHolder.getAvatar(holder));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener receives the flag rather than whether the add cell was tapped.
                    // The receiver tells the add cell apart by comparing the position with the
                    // last index.
                    onItemClickListener.onItemClick(position, showAddButton);
                }
            }
        });
    }

    public void setData(List<ContactSelectVO> items) {
        this.items = items;
        // A null list is recorded as size 0.
        this.listSize = items == null ? 0 : items.size();
        this.notifyDataSetChanged();
    }

    public List<ContactSelectVO> getData() {
        // For a null list this returns a new empty list that the adapter does not keep. Otherwise
        // it returns the stored list itself.
        return items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemCount() {
        // With no items, the strip is either a lone add cell or empty.
        if (items == null || items.isEmpty()) {
            return showAddButton ? 1 : 0;
        }
        // Counts the cells before the cap: 5 items plus the add button give 6 cells, while 15
        // items plus the add button give min(12, 16) = 12.
        int addButtonCount = showAddButton ? items.size() + 1 : items.size();
        return Math.min(12, addButtonCount);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, boolean showAddButton);
    }

    /**
     * Looks up the number badge, the avatar and the role label once per inflated view. The static
     * getters return them for binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView numberTv;
        public CircleImageView avatarView;
        public TextView roleNameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            numberTv = itemView.findViewById(R.id.number_tv);
            avatarView = itemView.findViewById(R.id.avatar);
            roleNameTv = itemView.findViewById(R.id.tv_role_name);
        }

        public static CircleImageView getAvatar(ViewHolder holder) {
            return holder.avatarView;
        }

        public static TextView getRoleNameView(ViewHolder holder) {
            return holder.roleNameTv;
        }

        public static TextView getNumberView(ViewHolder holder) {
            return holder.numberTv;
        }
    }
}
