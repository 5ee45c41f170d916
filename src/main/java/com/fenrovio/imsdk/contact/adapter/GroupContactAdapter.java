/*
 * Binds group members into list rows that show a name, an avatar, an activity-level role badge and
 * a localized role name, or, in modes 2 and 3, a checkbox instead of the badge. Selection state
 * lives in two shared lists. setDisabledMembers fills the disabled list and also marks those
 * members selected, and toggleMember flips selection only for members that are not disabled.
 * convert reads mode, the lists and the active configuration on every bind, so changes show only
 * after the rows are bound again. The badge alias comes from findLevelIndex over the level list in
 * the configuration that is read once at construction.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.owen.im.internal.connect.db.model.GroupMember;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群聊联系人列表adapter
 */
public class GroupContactAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    public List<GroupMember> members = new CopyOnWriteArrayList<>();
    /**
     * Members here get the disabled checkbox and are skipped by toggleMember; the copy-on-write
     * list lets a bind iterate it while another call mutates it without a
     * ConcurrentModificationException.
     */
    public List<GroupMember> disabledMembers = new CopyOnWriteArrayList<>();
    public List<GroupMember> selectedMembers = new CopyOnWriteArrayList<>();
    /**
     * Mode 0 shows role badges, mode 1 hides them, and modes 2 and 3 hide them and show the
     * selection checkbox instead.
     */
    public int mode = 0;
    /**
     * When true, the admin and master labels get the level alias as a prefix, and plain members
     * get a badge holding only the alias.
     */
    public boolean showAlias=false;
    /**
     * Read once at construction: 1 or 2 picks the Chinese role name, 0 follows the device locale,
     * and any other value picks the English one.
     */
    public int language = MultiLanguageUtil.getInstance().getLanguageType();
    /**
     * May be null, in which case every alias stays empty.
     */
    public final GroupActiveConfigurationApi.Result activeConfig;

    /**
     * @param layoutResId 每一项Item的资源文件ID
     */
    public GroupContactAdapter(int layoutResId, boolean showAlias) {
        super(layoutResId);
        this.showAlias=showAlias;
        activeConfig = SpManager.getInstance().getGroupActiveConfig();
    }

    /**
     * Null or empty input returns early and keeps the previous disabled list rather than clearing
     * it. Each disabled member is also added to selectedMembers, skipping duplicates, so it counts
     * as chosen. Existing selections are kept, and no redraw is triggered here.
     */
    public void setDisabledMembers(List<GroupMember> disabledMembers) {
        if(disabledMembers==null || disabledMembers.isEmpty()){
            return;
        }
        this.disabledMembers.clear();
        this.disabledMembers.addAll(disabledMembers);
        for(GroupMember groupMember:disabledMembers){
            if(!selectedMembers.contains(groupMember)){
                selectedMembers.add(groupMember);
            }
        }
    }

    /**
     * Disabled members cannot be toggled. remove returns false when the member was not selected,
     * and the member is then added, so a single call flips the state. The whole list is redrawn
     * afterwards.
     */
    public void toggleMember(GroupMember groupMember) {
        if(groupMember==null || disabledMembers.contains(groupMember)){
            return;
        }
        if(!selectedMembers.remove(groupMember)){
            selectedMembers.add(groupMember);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, GroupMember groupMember) {
        String roleName = "";
        String avatar = groupMember.getUserAvatar();
        String nickName = groupMember.getRealShowName();
        holder.setText(R.id.tv_contact_item_name, nickName);
        CircleImageView avatarImageView = holder.findView(R.id.contact_item_avatar);
        // Clears the recycled row's bitmap so the previous member's avatar does not show while the
        // new one loads.
        avatarImageView.setImageBitmap(null);
        ImageLoader.getInstance()
                .load(avatar)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .cacheable(true)
                .into(avatarImageView);
        TextView checkBox = holder.findView(R.id.checkBox);
        // The checkbox view is optional in the item layout, so it is null-checked before use.
        if (checkBox != null) {
            checkBox.setVisibility((mode == 2|| mode ==3) ? View.VISIBLE : View.GONE);
        }

            TextView roleTextView = holder.findView(R.id.tv_contact_role);
            if(roleTextView!=null){
                String alias = "";
                if(activeConfig != null){
                    List<GroupActiveConfigurationApi.Result. LevelsDTO> levels =  activeConfig.getLevels();
                    // Uses the member's activity score. With no matching level the result is -1
                    // and the alias stays empty.
                    int levelIndex = findLevelIndex(levels,groupMember.getActivityScore());
                    if(levelIndex != -1){
                        GroupActiveConfigurationApi.Result. LevelsDTO levelsDTO = levels.get(levelIndex);
                        alias = levelsDTO.getAlias();
                    }
                }
                // Role 1 gets the admin label and role 2 the master label. For example, with
                // showAlias true and alias "Lv3", the text becomes "Lv3 " followed by the admin
                // string.
                if(mode==0){
                    if (groupMember.getRole()==1) {
                        roleTextView.setVisibility(View.VISIBLE);
                        roleTextView.setText(String.format("%s%s",showAlias?alias+" ":"", getContext().getResources().getString(R.string.contact_group_admin)));
                        roleTextView.setBackgroundResource(R.drawable.bg_primary_conner_4);
                        roleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }else if (groupMember.getRole()== 2) {
                        roleTextView.setVisibility(View.VISIBLE);
                        roleTextView.setText(String.format("%s%s",showAlias?alias+" ":"", getContext().getResources().getString(R.string.contact_group_master)));
                        roleTextView.setBackgroundResource(R.drawable.bg_ff9327_conner_4);
                        roleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        if(showAlias){
                            roleTextView.setVisibility(View.VISIBLE);
                            roleTextView.setText(alias);
                            roleTextView.setBackgroundResource(R.drawable.bg_ffece5_conner_4);
                            roleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        }else{
                            roleTextView.setVisibility(View.GONE);
                        }
                    }

                }else if(mode==1){
                    roleTextView.setVisibility(View.GONE);
                }else if(mode==2|| mode ==3){
                    roleTextView.setVisibility(View.GONE);
                    // Disabled is checked before selected because setDisabledMembers also puts
                    // every disabled member into selectedMembers.
                    if (disabledMembers.contains(groupMember)) {
                        holder.setBackgroundResource(R.id.checkBox,R.drawable.ic_checkbox_disable);
                    } else if (selectedMembers.contains(groupMember)) {
                        holder.setBackgroundResource(R.id.checkBox,R.drawable.ic_checkbox_checked);
                    } else {
                        holder.setBackgroundResource(R.id.checkBox,R.drawable.ic_checkbox_uncheck);

                    }

                }
            }
        // Same language rule as the language field: a value of 0 with a non-"zh" device locale
        // falls back to the English role name.
        if(language==1||language==2){
            roleName = groupMember.getRoleName();
        }else if(language==0){
            String lang = Locale.getDefault().getLanguage();
            if ("zh".equals(lang)) {
                roleName = groupMember.getRoleName();
            }else{
                roleName = groupMember.getRoleNameEn();
            }
        }else{
            roleName = groupMember.getRoleNameEn();
        }
        // A null or empty role name hides the label, so a recycled row does not keep another
        // member's role.
        if(!TextUtils.isEmpty(roleName)){
            holder.setVisible(R.id.tv_role_name,true).setText(R.id.tv_role_name,roleName);
        }else {
            holder.setVisible(R.id.tv_role_name, false);
        }
    }

    /**
     * Returns the first level whose minScore is at or below the value, not the closest one, so the
     * order of the list decides the match. For a score of 150, levels [500, 100, 0] give index 1,
     * while [0, 100, 500] give index 0. A null or empty list returns -1.
     */
    public int findLevelIndex(List<GroupActiveConfigurationApi.Result. LevelsDTO> levels, long value) {
        if(levels == null) return -1;
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).getMinScore() <= value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the adapter's own list, so callers see and can change live state.
     */
    public List<GroupMember> getDisabledMembers() {
        return disabledMembers;
    }

    public List<GroupMember>  getSelectedMembers() {
        return selectedMembers;
    }

    /**
     * Does not redraw; rows already bound keep the old mode until they are bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
