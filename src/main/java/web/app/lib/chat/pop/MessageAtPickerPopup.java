/*
 * Bottom popup that lists group members for an @-mention and hands the tapped entry to a picker
 * listener. allItems holds the full list given at construction or by updateItems. applyFilter
 * narrows it by matching remarks, and when nothing matches it asks OIM's group member manager to
 * search groupId by keyword. Each path ends in adapter.setList with either allItems or
 * filteredItems. keyword records the current search so that late results for an old key are
 * ignored. Height is capped at half the screen, and the list's bottom margin comes from the
 * caller.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fenrovio.base.utils.SpManager;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.SearchMemberCallback;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.MessageAtPickerPopupAdapter;

public class MessageAtPickerPopup extends BottomPopupView {
    public OnPickerListener pickerListener;
    public String keyword;//搜索关键字
    public List<AtPickerVO> allItems = new CopyOnWriteArrayList<>();//总member数
    public List<AtPickerVO> filteredItems = new CopyOnWriteArrayList<>();//过滤后的member数
    public MessageAtPickerPopupAdapter adapter;//展示的adapter

    public EditText searchEt;
    public RecyclerView recyclerView;
    public View closeBtn;

    public int selectedIndex = 0;
    /**
     * Read only in dismiss, where it is passed as the offset to applyPopupSize.
     */
    public int popupOffset = 0;
    public int bottomMargin = 0;
    public String groupId;//group的group id

    /**
     * The entries of items are added to allItems, so later changes to the caller's list do not
     * reach it. bottomMargin is kept until onCreate applies it to the list.
     */
    public MessageAtPickerPopup(Context context, List<AtPickerVO> items, String groupId, int bottomMargin, OnPickerListener pickerListener) {
        super(context);
        this.pickerListener = pickerListener;
        filteredItems.clear();
        allItems.clear();
        this.groupId = groupId;
        this.bottomMargin = bottomMargin;
        allItems.addAll(items);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_message_at_picker;
    }

    @Override
    public int getMaxHeight() {
        // A screen 2000 pixels tall caps the popup at 1000.
        return (int) (ScreenUtils.getScreenHeight() * 0.5);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        closeBtn = findViewById(R.id.bt_close);
        searchEt = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);

        // An empty or null groupId hides the search box, so typing never reaches applyFilter in
        // that case.
        searchEt.setVisibility(TextUtils.isEmpty(groupId) ? View.GONE : View.VISIBLE);

        // The cast requires the RecyclerView's layout params to be LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        recyclerView.setLayoutParams(layoutParams);

        // setupList must run first, because the text watcher and the final setList both use
        // adapter.
        setupList();

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {//搜索框内容监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text resets keyword and shows allItems directly, skipping applyFilter and
                // any remote search.
                if (s.length() == 0) {
                    keyword = "";
                    adapter.setList(allItems);//搜索框无内容列表展示所有
                    return;
                }
                // keyword is set before applyFilter so that the asynchronous callback can compare
                // its key against it.
                keyword = s.toString();
                applyFilter(s.toString());
            }
        });
        adapter.setList(allItems);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        keyword = "";
        searchEt.setText("");
    }

    /**
     * 初始化at RecycleView
     */
    private void setupList() {
        // The role-name flag is read once, when the list is built.
        boolean showRoleName = SpManager.getInstance().isShowRoleName();
        adapter = new MessageAtPickerPopupAdapter(showRoleName);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry comes from the adapter's current data, which is allItems or
                // filteredItems depending on the last setList.
                AtPickerVO atPickerVO = (AtPickerVO) MessageAtPickerPopup.this.adapter.getData().get(position);
                // With no listener, a tap does nothing and the popup stays open.
                if (atPickerVO != null && pickerListener != null) {
                    pickerListener.onPicked(atPickerVO);
                    dismiss();
                }
            }
        });
    }

    /**
     * 按备注过滤列表，本地无匹配时按关键字查询群成员
     *
     * @param key 搜索关键字
     */
    public final void applyFilter(String key) {
        filteredItems.clear();
        for (int i = 0; i < allItems.size(); i++) {
            AtPickerVO atPickerVO = allItems.get(i);
            // Entries without remarks never match locally. The match is a case-sensitive substring
            // test on remarks only: key "An" matches remarks "Anna" but not "anna".
            if (TextUtils.isEmpty(atPickerVO.getRemarks())) continue;
            if (atPickerVO.getRemarks().contains(key)) {
                filteredItems.add(atPickerVO);
            }
        }

        // Any local match skips the remote search.
        if (filteredItems.size() > 0) {
            adapter.setList(filteredItems);
        } else {//无匹配数据
            OIM.getInstance().getGroupMemberManager()
                    .searchMember(groupId, key, new SearchMemberCallback() {
                        @Override
                        public void onResult(List groupMembers) {
                            // Results for a key that is no longer the current keyword are dropped;
                            // otherwise they replace filteredItems. Members with role 3 are left out.
                            if (!key.equals(keyword)) return;
                            filteredItems.clear();
                            for (GroupMember model : (List<GroupMember>) groupMembers) {
                                if (model.getRole() == 3) {
                                    //身份为3的成员不显示
                                    continue;
                                }
                                // Remote results carry no remarks, so getDisplayName falls back to
                                // nicknameInGroup or userNickname; getRealSendName fills
                                // userSendName.
                                filteredItems.add(new AtPickerVO(model.getUserUid(), model.getUserAvatar(), model.getUserNickname(),
                                        model.getRealSendName(), model.getNicknameInGroup(), model.getRoleName(), model.getRoleNameEn(), model.getHeadWearUrl()));
                            }
                            adapter.setList(filteredItems);
                        }
                    });
        }
    }

    /**
     * @param newItems 新数据
     */
    public void updateItems(List<AtPickerVO> newItems) {
        // Replaces the full list, then shows it again or reruns the current search. Before
        // onCreate the adapter is null, so only the lists are updated.
        filteredItems.clear();
        allItems.clear();
        allItems.addAll(newItems);
        if (TextUtils.isEmpty(keyword)) {//搜索框无内容
            if (adapter != null) {
                adapter.setList(allItems);
            }
        } else {//搜索框有内容
            if (adapter != null) {
                // If the new list has no remark match, rerunning applyFilter can start another
                // remote search.
                applyFilter(keyword);
            }
        }
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the content view is resized to the max width and height, with
        // popupOffset as the offset.
        super.dismiss();
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(),
                getMaxWidth(),
                getMaxHeight(),
                getPopupWidth(),
                popupOffset,
                null);
    }

    public interface OnPickerListener {
        void onPicked(AtPickerVO atPickerVO);
    }

    /**
     * 前端自定义AtPickerVO
     */
    public static class AtPickerVO {
        public String userUid;//用户id
        public String userAvatar;//用户头像
        public String userNickname;//用户的昵称
        public String nicknameInGroup;//用于群聊/专用昵称
        public String userSendName;
        public String roleName;//角色
        public String roleNameEn;//角色英文
        public String remarks;//备注
        public String headWearUrl;

        /**
         * Both shorter constructors copy userNickname into userSendName.
         */
        public AtPickerVO(String userUid, String userAvatar, String userNickname) {
            this.userUid = userUid;
            this.userAvatar = userAvatar;
            this.userNickname = userNickname;
            this.userSendName = userNickname;
        }

        public AtPickerVO(String userUid, String userAvatar, String userNickname, String roleName, String roleNameEn, String headWearUrl) {
            this.userUid = userUid;
            this.userAvatar = userAvatar;
            this.userNickname = userNickname;
            this.userSendName = userNickname;
            this.roleName = roleName;
            this.roleNameEn = roleNameEn;
            this.headWearUrl = headWearUrl;
        }

        public AtPickerVO(String userUid, String userAvatar, String userNickname, String userSendName, String nicknameInGroup, String roleName, String roleNameEn, String headWearUrl) {
            this.userUid = userUid;
            this.userAvatar = userAvatar;
            this.userNickname = userNickname;
            this.nicknameInGroup = nicknameInGroup;
            this.userSendName = userSendName;
            this.roleName = roleName;
            this.roleNameEn = roleNameEn;
            this.headWearUrl = headWearUrl;
        }

        public String getNicknameInGroup() {
            return nicknameInGroup;
        }

        /**
         * Uses remarks first, then nicknameInGroup, then userNickname, and treats empty strings as
         * missing: remarks "" with nicknameInGroup "Bo" gives "Bo".
         */
        public String getDisplayName() {
            if (TextUtils.isEmpty(this.remarks)) {
                if (TextUtils.isEmpty(this.nicknameInGroup)) {
                    return this.userNickname;
                } else {
                    return this.nicknameInGroup;
                }
            } else {
                return this.remarks;
            }
        }

        public String getRemarks() {
            return remarks;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleNameEn() {
            return roleNameEn;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public String getUserUid() {
            return userUid;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        @Override
        public String toString() {
            return "AtPickerVO{" +
                    "userUid='" + userUid + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    ", userNickname='" + userNickname + '\'' +
                    ", nicknameInGroup='" + nicknameInGroup + '\'' +
                    ", userSendName='" + userSendName + '\'' +
                    ", roleName='" + roleName + '\'' +
                    ", roleNameEn='" + roleNameEn + '\'' +
                    ", headWearUrl='" + headWearUrl + '\'' +
                    ", remarks='" + remarks + '\'' +
                    '}';
        }
    }
}
