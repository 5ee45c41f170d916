/*
 * Renders join requests for a group and runs a multi-select mode over them. In mode 2 each row
 * shows a checkbox, and selections are held in selectedItems keyed by adapter position.
 * toggleSelect, selectAll and clearSelection change that map and redraw rows; toggleSelect and
 * clearSelection also report allSelected to the registered SelectModeChangeListener. In other
 * modes, pending rows show agree and refuse buttons and handled rows show a status label. Every
 * row also builds a clickable applicant line whose names open a contact screen, and picks a role
 * name from the role config map by display language.
 */
package web.client.library.chat.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.utils.ClickSpan;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.GroupApplyListApi;

/**
 * 群申请List适配器
 */
public class GroupApplyAdapter extends BaseQuickAdapter<GroupApplyListApi.Result.RecordsBean, BaseViewHolder> {
    /**
     * Maps adapter position to the selected record; toggleSelect and selectAll only ever put
     * records with status 1 here.
     */
    public SparseArray selectedItems = new SparseArray();
    public boolean allSelected;
    public SelectModeChangeListener selectModeChangeListener;
    public boolean showGroupName;
    public int mode;//2：选中模式，其他：普通模式
    /**
     * Language type read once in the constructor; convert uses it to choose between getRoleName
     * and getRoleNameEn.
     */
    public int language;
    /**
     * Role configs keyed by role id, fetched once at construction; convert casts each entry to
     * RoleConfigEntity.
     */
    public HashMap roleConfigMap;

    public GroupApplyAdapter(int layoutResId, int mode, boolean showGroupName) {
        super(layoutResId);
        this.showGroupName = showGroupName;
        this.mode = mode;
        language = MultiLanguageUtil.getInstance().getLanguageType();
        roleConfigMap = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
        // Taps on these child views go to the adapter's child click listener rather than the row
        // click, so the host handles checkbox, row, avatar and agree/refuse taps.
        addChildClickViewIds(R.id.checkBox, R.id.item_group_apply_root, R.id.avatar, R.id.agree_btn, R.id.refuse_btn);
    }


    public void toggleSelect(int position) {
        // Only pending records (status 1) can be selected, as in selectAll.
        if (getItem(position).getBeStatus() != 1) {
            return;
        }
        // A selected pending row is removed and an unselected one is added, so repeated taps flip
        // its state.
        if (selectedItems.indexOfKey(position) >= 0) {
            selectedItems.remove(position);
        } else {
            selectedItems.put(position, getItem(position));
        }
        notifyItemChanged(position);
        // Recomputes allSelected and informs the listener after every toggle.
        updateSelectAllState();
    }

    @Override
    public void convert(BaseViewHolder helper, GroupApplyListApi.Result.RecordsBean item) {
        // Uses the same position key as toggleSelect and selectAll, so the checkbox drawn here
        // matches selectedItems.
        int position = getItemPosition(item);
        if (mode == 2) {
            // In mode 2 the checkbox shows and the per-row actions hide; pending rows get checked
            // or unchecked art, any other status a disabled box.
            helper.setGone(R.id.checkBox, false);
            helper.setGone(R.id.agree_or_refuse_group, true);
            helper.setGone(R.id.status_tv, true);
            if (item.getBeStatus() == 1) {
                if (selectedItems.indexOfKey(position) >= 0) {
                    helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_checked);
                } else {
                    helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_check_box_uncheck);
                }
            } else {
                helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_disable);
            }

        } else {
            helper.setGone(R.id.checkBox, true);
            // Status 1 is pending, so the agree/refuse pair shows; status 4 reads as agreed in
            // colorPrimary, and any other status reads as refused in color_999999.
            if (item.getBeStatus() == 1) {
                helper.setGone(R.id.agree_or_refuse_group, false);
                helper.setGone(R.id.status_tv, true);
            } else {
                helper.setGone(R.id.agree_or_refuse_group, true);
                helper.setGone(R.id.status_tv, false);
                if (item.getBeStatus() == 4) {
                    helper.setText(R.id.status_tv, getContext().getString(R.string.group_apply_agreed));
                    helper.setTextColorRes(R.id.status_tv, R.color.colorPrimary);
                } else {
                    helper.setText(R.id.status_tv, getContext().getString(R.string.group_apply_refused));
                    helper.setTextColorRes(R.id.status_tv, R.color.color_999999);
                }
            }

        }
        // 没有附言时隐藏此行
        helper.setGone(R.id.postscript_tv, TextUtils.isEmpty(item.getBeDesc()));
        // setGone hides on true, so this line is hidden when showGroupName is true. The fragment
        // passes true for one group's list, so only the all-groups list names each row's group.
        helper.setGone(R.id.group_name_tv, showGroupName);
        String template = getContext().getString(R.string.group_apply_group_name_template, item.getGroupName());
        TextView groupNameTv = helper.findView(R.id.group_name_tv);
        CharSequence highlightedText = highlightGroupName(template, item.getGroupName());
        // highlightGroupName returns null when the template or group name is empty, so the label
        // falls back to an empty string.
        groupNameTv.setText(highlightedText != null ? highlightedText : "");


        TextView applyTv = helper.findView(R.id.apply_tv);
        //设置申请人
        String applyText = getContext().getString(R.string.group_apply_title_template, item.getBeInviteNickname(), item.getUserNickName());
        //填写附言
        helper.setText(R.id.postscript_tv, getContext().getString(R.string.postscript_content_template, item.getBeDesc()));
        // buildApplyText expects applyText to begin with the inviter nickname and to contain the
        // user nickname; LinkMovementMethod on the next line lets those spans receive taps.
        applyTv.setText(buildApplyText(item, applyText, item.getBeInviteNickname(), item.getUserNickName()));
        applyTv.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView avatar = helper.findView(R.id.avatar);
        // Clearing first keeps a recycled view from showing the previous row's avatar while the
        // new one loads.
        avatar.setImageBitmap(null);
        ImageLoader.getInstance().load(item.getBeUserAvatarFileName()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(avatar);
        // Writes the role names onto the record and blanks them when the role id has no config, so
        // stale names from an earlier bind never remain.
        if (roleConfigMap.get(item.getRoleId()) != null) {
            item.setRoleName(((RoleConfigEntity) roleConfigMap.get(item.getRoleId())).getRoleName());
            item.setRoleNameEn(((RoleConfigEntity) roleConfigMap.get(item.getRoleId())).getEnName());
        } else {
            item.setRoleName("");
            item.setRoleNameEn("");

        }
        String roleName;
        // Types 1 and 2 use getRoleName. Type 0 follows the device locale and uses getRoleName
        // only when its language is "zh", so a device set to "en" gets getRoleNameEn. Any other
        // type uses getRoleNameEn.
        if (language == 1 || language == 2) {
            roleName = item.getRoleName();
        } else if (language == 0) {
            String language = "zh";
            if (language.equals(Locale.getDefault().getLanguage())) {
                roleName = item.getRoleName();
            } else {
                roleName = item.getRoleNameEn();
            }

        } else {
            roleName = item.getRoleNameEn();
        }
        // An empty role name hides the tag with setVisible(false), which keeps its layout space.
        if (!TextUtils.isEmpty(roleName)) {
            helper.setVisible(R.id.tv_role_name, true);
            helper.setText(R.id.tv_role_name, roleName);
        } else {
            helper.setVisible(R.id.tv_role_name, false);
        }
    }

    /**
     * 构建申请文本，并为指定的INVITE名称创建可点击的Span。
     *
     * @param applyRecord 群申请记录
     * @param content           完整的文本内容
     * @param inviteTxt         需要设置为可点击的INVITE名称
     * @param userTxt           需要设置为可点击的用户昵称
     * @return 带有可点击Span的SpannableStringBuilder
     */
    public final SpannableStringBuilder buildApplyText(GroupApplyListApi.Result.RecordsBean applyRecord, String content, String inviteTxt, String userTxt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        // 处理邀请人昵称点击事件
        ClickSpan inviteClickSpan = new ClickSpan(getContext(), R.color.color_333333) {
            @Override
            public void onClick(View widget) {
                // Starts the activity from the intent IntentUtil builds for this name, passing the
                // inviter's id as the "userId" extra; the user span below does the same with
                // getUserUid.
                Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
                intent.putExtra("userId", applyRecord.getBeInviteUserId());
                GroupApplyAdapter.this.getContext().startActivity(intent);
            }
        };
        // The inviter span always covers the first inviteTxt.length() characters; for content "Ann
        // invited Bob" with inviteTxt "Ann", that is 0 to 3.
        ssb.setSpan(inviteClickSpan, 0, inviteTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 处理分析用户昵称
        int userClickStart = content.indexOf(userTxt);
        // 创建可点击的Span来处理用户昵称，大括号表示设置匿名子类handle onClick events
        ClickSpan userClickSpan = new ClickSpan(getContext(), R.color.colorPrimary) {
            @Override
            public void onClick(View widget) {
                // 处理点击事件
                Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
                intent.putExtra("userId", applyRecord.getUserUid());
                GroupApplyAdapter.this.getContext().startActivity(intent);
            }
        };
        // 设置用户昵称片段的可点击片段
        ssb.setSpan(userClickSpan, userClickStart, userClickStart + userTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 设置文本的部分内容为主题色。
     *
     * @param text       完整文本
     * @param groupName  需要设置为主题色的部分文本
     * @return 带有部分内容为主题色的SpannableStringBuilder
     */
    public final SpannableStringBuilder highlightGroupName(String text, String groupName) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(groupName)) {
            return null;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // 找到 groupName 在整个 label 中的开始位置
        int start = text.indexOf(groupName);
        // Colors the first occurrence of groupName, from start to start plus its length.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)),
                start, start + groupName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * 获取所有选中的群申请对象
     *
     * @return 选中的群申请对象列表
     */
    public List<GroupApplyListApi.Result.RecordsBean> getSelectedItems() {
        List<GroupApplyListApi.Result.RecordsBean> selectedList = new ArrayList<>();
        // SparseArray iterates keys in ascending order, so the returned list follows adapter
        // position order.
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedList.add((GroupApplyListApi.Result.RecordsBean) selectedItems.valueAt(i));
        }
        return selectedList;
    }

    /**
     * 选中所有项
     */
    public void selectAll() {
        // Sets the flag and redraws every row, but does not call the listener.
        allSelected = true;
        for (int i = 0; i < getData().size(); i++) {
            // Only pending records (status 1) are selected. The full redraw then refreshes all
            // checkboxes.
            if (getItem(i).getBeStatus() == 1) {
                selectedItems.put(i, getItem(i));
            }
        }
        notifyDataSetChanged();
    }

    public final void notifySelectModeChanged() {
        SelectModeChangeListener listener = this.selectModeChangeListener;
        if (listener != null) {
            // The listener receives allSelected as its argument.
            listener.onSelectModeChanged(allSelected);
        }
    }

    public void setSelectModeChangeListener(SelectModeChangeListener listener) {
        this.selectModeChangeListener = listener;
    }

    public final void updateSelectAllState() {
        // True only when the selected count equals the total row count: with 3 rows and 3 selected
        // it is true, with 3 rows and 2 selected it is false.
        allSelected = getData().size() == selectedItems.size();
        notifySelectModeChanged();
    }

    public void clearSelection() {
        // Empties the selection, redraws all rows so every checkbox clears, then reports false to
        // the listener.
        allSelected = false;
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectModeChanged();
    }

    public interface SelectModeChangeListener {
        void onSelectModeChanged(boolean isSelectMode);
    }

}
