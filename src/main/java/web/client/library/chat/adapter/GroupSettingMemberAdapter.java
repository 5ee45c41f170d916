/*
 * Shows a preview of at most maxCount group members, each with an avatar and a role label in the
 * chosen language. The constructor reads the language type and the role config map, then copies
 * the leading entries of the given list into members. onBindViewHolder resolves each member's role
 * from the map, writes both names onto the GroupMember, and picks one by language. No method here
 * replaces members after construction.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import web.client.library.chat.R;

public class GroupSettingMemberAdapter extends RecyclerView.Adapter<GroupSettingMemberAdapter.MemberViewHolder> {

    /**
     * Holds copies of the references taken from the constructor's list. The list passed in is not
     * itself kept.
     */
    public ArrayList<GroupMember> members = new ArrayList<>();
    /**
     * Read only in the constructor, so changing it later does not change members.
     */
    public int maxCount = 5;

    public int language;
    public HashMap roleConfigs;

    public GroupSettingMemberAdapter(List<GroupMember> userInGroupEntities) {
        this.language = MultiLanguageUtil.getInstance().getLanguageType();
        this.roleConfigs = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
        // An empty list leaves members empty. The list passed in must not be null, since size() is
        // called on it.
        if (userInGroupEntities.size() > 0) {
            // Takes only the first maxCount entries: 8 members give the first 5, and 3 members
            // give all 3.
            if (userInGroupEntities.size() >= maxCount) {
                for (int i = 0; i < maxCount; i++) {
                    members.add(userInGroupEntities.get(i));
                }
            } else {
                members.addAll(userInGroupEntities);
            }
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_member_layout, viewGroup, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, int position) {
        // Every bind hides the operate view and shows the avatar, and nothing else in this adapter
        // changes them.
        MemberViewHolder.getAvatarView(holder).setImageBitmap(null);
        MemberViewHolder.getOperateView(holder).setVisibility(View.GONE);
        MemberViewHolder.getAvatarView(holder).setVisibility(View.VISIBLE);

        GroupMember vo = members.get(position);
        ImageLoader.getInstance().loadUrl(vo.getUserAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .centerCrop(true)
                .into(MemberViewHolder.getAvatarView(holder));

        // An unknown role id clears both names, so a stale role name stored on the member is not
        // shown.
        if (roleConfigs.get(vo.getRoleId()) != null) {
            vo.setRoleName(((RoleConfigEntity) roleConfigs.get(vo.getRoleId())).getRoleName());
            vo.setRoleNameEn(((RoleConfigEntity) roleConfigs.get(vo.getRoleId())).getEnName());
        } else {
            vo.setRoleName("");
            vo.setRoleNameEn("");
        }

        String roleName;
        // Type 0 follows the device locale: "zh" picks roleName and anything else picks
        // roleNameEn. Types 1 and 2 use roleName, and other values use roleNameEn.
        switch (language) {
            case 0:
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleName = vo.getRoleName();
                } else {
                    roleName = vo.getRoleNameEn();
                }
                break;
            case 1:
            case 2:
                roleName = vo.getRoleName();
                break;
            default:
                roleName = vo.getRoleNameEn();
                break;
        }
        // Both a null and an empty role name hide the label.
        if (!TextUtils.isEmpty(roleName)) {
            MemberViewHolder.getRoleNameView(holder).setVisibility(View.VISIBLE);
            MemberViewHolder.getRoleNameView(holder).setText(roleName);
        } else {
            MemberViewHolder.getRoleNameView(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Looks up the avatar, the operate icon and the role label once per inflated view. The static
     * getters return them for binding.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public AppCompatImageView operateView;
        public TextView roleNameTv;


        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_message_text_avatar);
            operateView = itemView.findViewById(R.id.item_operate);
            roleNameTv = itemView.findViewById(R.id.tv_role_name);
        }

        public static CircleImageView getAvatarView(MemberViewHolder holder) {
            return holder.avatarView;
        }

        public static AppCompatImageView getOperateView(MemberViewHolder holder) {
            return holder.operateView;
        }

        public static TextView getRoleNameView(MemberViewHolder holder) {
            return holder.roleNameTv;
        }

    }
}
