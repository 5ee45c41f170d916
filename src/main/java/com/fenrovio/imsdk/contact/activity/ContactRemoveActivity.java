/*
 * Lets the user pick members of a group chat, either to remove them from the group or, in
 * group-call mode, to start a call or add people to a running one. initView reads the mode and ids
 * from the intent and builds the adapter. onEvent then wires the header, the search box and list
 * clicks, and starts loading the members. Members are turned into sorted ContactEntity lists on an
 * IO thread and shown on the UI thread. Searches go through the group member manager, and the
 * counter searchSeq drops the results of superseded queries. The header's right button confirms
 * through kickMembers or inviteToCall.
 */
package com.fenrovio.imsdk.contact.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.ContactInviteAdapter;
import com.fenrovio.imsdk.contact.api.GroupKickOutPersonApi;
import com.fenrovio.imsdk.contact.databinding.ActivityContactInviteBinding;
import com.fenrovio.imsdk.contact.pop.RemoveGroupContactPop;
import com.fenrovio.imsdk.contact.util.SortComparator;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.callback.interfaces.SearchMemberCallback;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.model.message.call.CallMemberDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactRemoveActivity extends BaseActivity<ActivityContactInviteBinding> {
    /**
     * Full list shown while the search box is empty. It is rebuilt on an IO thread while the UI
     * thread hands it to the adapter, and the copy-on-write list lets both touch it without the
     * iteration failing.
     */
    public List<ContactEntity> members = new CopyOnWriteArrayList<>();
    /**
     * Hits of the latest query, handed to the adapter in place of members while the box holds
     * text.
     */
    public List<ContactEntity> searchResults = new CopyOnWriteArrayList<>();
    public ContactInviteAdapter adapter;
    public LinearLayoutManager layoutManager;

    public ImageView backIv;
    public TextView titleTv;
    public TextView rightTv;

    public String chatId;
    public String callId;
    public boolean groupCallMode;
    public boolean videoCall;
    public boolean addMemberCall;
    public String myUid = "";
    public String myName = "";
    public String myAvatar = "";
    /**
     * In group-call mode this must be non-null, because initView, updateConfirmButton and
     * buildInviteList call size or contains on it.
     */
    public ArrayList<String> invitedIds;
    /**
     * Own role in the group, 0 when the extra is absent. The value 1 also hides role-1 members
     * from the kick list and turns off role tags in searches.
     */
    public int groupRole;
    /**
     * Raised for each new query and when the box is cleared. Callbacks compare the value they
     * captured against it to discard stale results.
     */
    private volatile int searchSeq;

    // ── 工具方法 ───────────────────────────────────────────

    private ArrayList<String> extractUids(List<ContactEntity> entities) {
        // Uids come back in the order of the entities; an empty input gives an empty list.
        ArrayList<String> uids = new ArrayList<>();
        if (entities.size() > 0) {
            for (ContactEntity entity : entities) {
                uids.add(entity.getFriendUserUID());
            }
        }
        return uids;
    }

    private void populateSearchResults(List<GroupMember> groupMembers) {
        // Builds entities off the main thread. onSuccess replaces searchResults with the hits of
        // the latest query only.
        final int seq = searchSeq;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> doInBackground() {
                List<ContactEntity> result = new ArrayList<>();
                if (groupMembers == null) {
                    return result;
                }
                for (GroupMember member : groupMembers) {
                    ContactEntity entity = new ContactEntity();
                    entity.setAvatar(member.getUserAvatar());
                    entity.setNickname(member.getRealShowName());
                    entity.setFriendUserUID(member.getUserUid());
                    entity.setRoleName(member.getRoleName());
                    entity.setRoleNameEn(member.getRoleNameEn());
                    entity.setHeadWearUrl(member.getHeadWearUrl());
                    entity.generatePy();
                    result.add(entity);
                }
                // Uses the same comparator as the full lists, so hits appear in the same order
                // they have in members.
                Collections.sort(result, new SortComparator());
                return result;
            }

            @Override
            public void onSuccess(List<ContactEntity> result) {
                // Second staleness check, because the query may have changed or the box may have
                // been cleared while the entities were built. For example, a result captured at
                // seq 1 is dropped once typing has raised searchSeq to 2.
                if (seq != searchSeq || mBinding.contactSearchEdt.getText().length() == 0) {
                    return;
                }
                searchResults.clear();
                searchResults.addAll(result);
                adapter.setList(searchResults);
            }
        });
    }

    /**
     * In group-call mode the button is enabled only when more entities are checked than invitedIds
     * holds: with 2 invited, 3 checked enables it and 2 does not. In remove mode one checked
     * entity is enough, and "(n)" is added to the label.
     */
    private void updateConfirmButton() {
        int selectedSize = adapter.getCheckedEntities().size();
        if (groupCallMode) {
            rightTv.setEnabled(selectedSize > invitedIds.size());
            rightTv.setText(StringUtils.getString(R.string.complete) + "(" + selectedSize + ")");
        } else {
            rightTv.setEnabled(selectedSize >= 1);
            if (selectedSize >= 1) {
                rightTv.setText(StringUtils.getString(R.string.contact_remove, "(" + selectedSize + ")"));
            } else {
                rightTv.setText(StringUtils.getString(R.string.contact_remove, ""));
            }
        }
    }

    // ── 数据构建 ─────────────────────────────────────────

    private void buildKickList(List<GroupMember> groupMembers) {
        // Called on an IO thread from loadGroupMembers. A null list leaves members and the adapter
        // untouched.
        if (groupMembers == null) {
            return;
        }
        List<ContactEntity> filtered = new ArrayList<>();
        for (GroupMember member : groupMembers) {
            // Skip self, roles 3 and 2, and role 1 when the own group role is 1
            if (TextUtils.equals(member.getUserUid(), myUid) || member.getRole() == 3) {
                continue;
            }
            if (member.getRole() == 2) {
                continue;
            }
            if (groupRole == 1 && member.getRole() == 1) {
                continue;
            }
            ContactEntity entity = new ContactEntity();
            entity.setAvatar(member.getUserAvatar());
            entity.setNickname(member.getRealShowName());
            entity.setFriendUserUID(member.getUserUid());
            entity.setRoleName(member.getRoleName());
            entity.setRoleNameEn(member.getRoleNameEn());
            entity.setHeadWearUrl(member.getHeadWearUrl());
            entity.generatePy();
            filtered.add(entity);
        }
        Collections.sort(filtered, new SortComparator());
        // Filtering and sorting happen on a local list, and members is refilled only afterwards,
        // which keeps the slow work out of the shared list.
        members.clear();
        members.addAll(filtered);
        // The adapter and the button are touched only on the UI thread.
        ThreadUtils.runOnUiThread(() -> {
            adapter.setList(members);
            updateConfirmButton();
        });
    }

    /**
     * Unlike the kick list, only role 3 is skipped and the current user is kept. Members whose uid
     * is in invitedIds stay in the list but are passed to setDisabledEntities.
     */
    public final void buildInviteList(List<GroupMember> groupMembers) {
        if (groupMembers == null) {
            return;
        }
        List<ContactEntity> all = new ArrayList<>();
        List<ContactEntity> invited = new ArrayList<>();
        for (GroupMember member : groupMembers) {
            if (member.getRole() == 3) {
                continue;
            }
            ContactEntity entity = new ContactEntity();
            entity.setAvatar(member.getUserAvatar());
            entity.setNickname(member.getRealShowName());
            entity.setRoleName(member.getRoleName());
            entity.setRoleNameEn(member.getRoleNameEn());
            entity.setHeadWearUrl(member.getHeadWearUrl());
            entity.setFriendUserUID(member.getUserUid());
            entity.generatePy();
            all.add(entity);
            if (invitedIds.contains(member.getUserUid())) {
                invited.add(entity);
            }
        }
        Collections.sort(all, new SortComparator());
        members.clear();
        members.addAll(all);
        ThreadUtils.runOnUiThread(() -> {
            adapter.setList(members);
            adapter.setDisabledEntities(invited);
            updateConfirmButton();
        });
    }

    // ── 业务操作 ─────────────────────────────────────────

    public final void kickMembers(boolean deleteRecords) {
        // With nothing checked the method returns before the loading dialog appears. Each later
        // early exit hides the dialog again and shows a message for code 1401 with a local
        // fallback string.
        List<ContactEntity> checked = adapter.getCheckedEntities();
        if (checked.size() <= 0) {
            return;
        }
        showLoadingDialog("");
        if (chatId == null || TextUtils.isEmpty(chatId)) {
            Logger.logImWarn("获取群聊信息异常");
            ToastUtil.show(BusinessCodeManager.getInstance().getMessage(1401,
                    StringUtils.getString(com.fenrovio.imsdk.R.string.error_group_no_group_id)));
            hideDialog();
            return;
        }
        ArrayList<String> uids = extractUids(checked);
        if (uids.isEmpty()) {
            Logger.logImWarn("成员列表异常");
            ToastUtil.show(BusinessCodeManager.getInstance().getMessage(1401,
                    StringUtils.getString(com.fenrovio.imsdk.R.string.error_group_no_group_member)));
            hideDialog();
            return;
        }
        // The request carries the current user's uid from JIMSdk, the group id, the selected uids
        // and the deleteRecords choice made in the confirm popup.
        HttpEngine.postAsync(this, new GroupKickOutPersonApi()
                        .setUserUid(JIMSdk.getInstance().getCurrentUser().getUid())
                        .setGroupId(chatId)
                        .setGroupMemberUidList(uids)
                        .setDelMemberMsg(deleteRecords),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        // On failure only the dialog is closed after super.onFail, so the screen
                        // and the selection stay as they were.
                        super.onFail(e);
                        hideDialog();
                    }

                    @Override
                    public void onSucceed(HttpData result) {
                        // After the server confirms, each removed member is also dropped from the
                        // local member store. The settings screen is then opened with
                        // isNeedRefresh set, and this screen closes.
                        for (ContactEntity entity : checked) {
                            OIM.getInstance().getGroupMemberManager().removeMember(chatId, entity.getFriendUserUID());
                        }
                        hideDialog();
                        ToastUtil.show(getString(R.string.contact_remove_success));
                        Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatSettingActivity");
                        intent.putExtra("chatId", chatId);
                        intent.putExtra("isNeedRefresh", true);
                        startActivity(intent);
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                });
    }

    public final void inviteToCall() {
        // All of the work runs inside the callback given to requestCallPermission. It reads
        // getSelectedEntities, while the button count comes from getCheckedEntities.
        CallAbilityManager.getInstance().requestCallPermission(videoCall, () -> {
            List<ContactEntity> selected = adapter.getSelectedEntities();
            ArrayList<CallMemberDTO> callMembers = new ArrayList<>();
            for (ContactEntity entity : selected) {
                CallMemberDTO dto = new CallMemberDTO();
                dto.setId(entity.getFriendUserUID());
                dto.setAvatar(entity.getAvatar());
                dto.setName(entity.getNickname());
                callMembers.add(dto);
            }
            // Adding to a running call sends only the selected members under callId. A new call
            // appends the current user and starts on chatId, so 2 selected members give 3 entries
            // passed to startGroupCall2.
            if (addMemberCall) {
                CallAbilityManager.getInstance().addGroupMembers(callId, callMembers);
            } else {
                CallMemberDTO self = new CallMemberDTO();
                self.setId(myUid);
                self.setAvatar(myAvatar);
                self.setName(myName);
                callMembers.add(self);
                CallAbilityManager.getInstance().startGroupCall2(chatId, callMembers, videoCall);
            }
            getOnBackPressedDispatcher().onBackPressed();
            return null;
        });
    }

    private void loadGroupMembers() {
        // An empty chatId loads nothing. Failures from the member query hide the dialog and show a
        // message.
        if (!TextUtils.isEmpty(chatId)) {
            OIM.getInstance().getGroupMemberManager().getGroupMembers(chatId, new GroupGetMemberListener() {
                @Override
                public void onSuccess(List memberList) {
                    List<GroupMember> groupMembers = memberList;
                    // The mode picks between the invite list and the kick list. The build runs on
                    // an IO thread, and the dialog is hidden in onSuccess only after the build has
                    // returned.
                    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
                        @Override
                        public Void doInBackground() {
                            if (groupCallMode) {
                                buildInviteList(groupMembers);
                            } else {
                                buildKickList(groupMembers);
                            }
                            return null;
                        }

                        @Override
                        public void onSuccess(Void result) {
                            hideDialog();
                        }
                    });
                }

                @Override
                public void onFail(int code, String desc) {
                    // The dialog is hidden and the error is shown on the UI thread, using the
                    // message looked up for the returned code.
                    ThreadUtils.runOnUiThread(() -> {
                        hideDialog();
                        ToastUtil.show(BusinessCodeManager.getInstance().getMessage(code, desc));
                    });
                }
            });
        }
    }

    private void loadInitialMembers() {
        // The dialog is shown only on the first load, while nothing is listed yet.
        if (members.size() == 0) {
            showLoadingDialog("");
        }
        loadGroupMembers();
    }

    private void searchMembers(String keyword) {
        // The pre-increment gives this query a new number, so callbacks of earlier queries fail
        // the seq check. searchResults is cleared at once, but the adapter keeps its current list
        // until new hits arrive.
        final int seq = ++searchSeq;
        searchResults.clear();
        if (groupCallMode) {
            OIM.getInstance().getGroupMemberManager().searchMember(chatId, keyword, new SearchMemberCallback() {
                @Override
                public void onResult(List list) {
                    if (seq == searchSeq) {
                        populateSearchResults(list);
                    }
                }
            });
        } else {
            // Remove mode uses the filtered search, with role tags shown unless the own role is 1;
            // the other two flags are passed as false.
            boolean showRoleTag = groupRole != 1;
            OIM.getInstance().getGroupMemberManager().searchMemberWithFilter(chatId, keyword, false, showRoleTag, false, new SearchMemberCallback() {
                @Override
                public void onResult(List list) {
                    if (seq == searchSeq) {
                        populateSearchResults(list);
                    }
                }
            });
        }
    }

    private void initAdapter() {
        adapter = new ContactInviteAdapter(R.layout.item_contact_invite, false, this);
        // The adapter's limit is turned on only in group-call mode.
        adapter.setLimitEnabled(groupCallMode);
        layoutManager = new LinearLayoutManager(this);
        mBinding.recyclerView.setLayoutManager(layoutManager);
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setNestedScrollingEnabled(false);
    }

    // ── 生命周期 ─────────────────────────────────────────

    @Override
    public void initView() {
        // All extras are read before the header is built, because the title and the button label
        // depend on groupCallMode and invitedIds.
        chatId = getIntent().getStringExtra("mChatId");
        callId = getIntent().getStringExtra("mCallId");
        groupRole = getIntent().getIntExtra("mGroupRole", 0);
        groupCallMode = getIntent().getBooleanExtra("isGroupCall", false);
        videoCall = getIntent().getBooleanExtra("isGroupCallVideo", false);
        addMemberCall = getIntent().getBooleanExtra("isGroupCallAddMember", false);
        invitedIds = getIntent().getStringArrayListExtra("invitedContactIds");

        backIv = mBinding.getRoot().findViewById(R.id.header_left_back_iv);
        titleTv = mBinding.getRoot().findViewById(R.id.header_title_tv);
        rightTv = mBinding.getRoot().findViewById(R.id.header_right_tv);

        if (groupCallMode) {
            titleTv.setText(getString(R.string.contact_select_title));
            // The label first shows the number of already-invited ids, until a change in the
            // selection calls updateConfirmButton.
            rightTv.setText(StringUtils.getString(R.string.complete) + "(" + invitedIds.size() + ")");
        } else {
            titleTv.setText(getString(R.string.contact_remove_title));
            rightTv.setText(getResources().getString(R.string.contact_remove, ""));
        }

        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        // Without stored user info these stay empty strings. They later serve as the own uid for
        // kick filtering and as the own entry when a call starts.
        myUid = userInfo == null ? "" : userInfo.getUserUid();
        myName = userInfo == null ? "" : userInfo.getNickname();
        myAvatar = userInfo == null ? "" : userInfo.getAvatar();

        mBinding.sidebarView.setVisibility(View.GONE);
        initAdapter();
    }

    @Override
    public void onEvent() {
        click(backIv, v -> getOnBackPressedDispatcher().onBackPressed());
        click(rightTv, v -> {
            if (groupCallMode) {
                inviteToCall();
            } else {
                // A new popup is built on each click. Its confirm listener is set after show and
                // passes the delete-records choice on to kickMembers.
                RemoveGroupContactPop popup = new RemoveGroupContactPop(this);
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(false)
                        .asCustom(popup)
                        .show();
                popup.setOnConfirmClickListener(isDeleteRecords -> kickMembers(isDeleteRecords));
            }
        });
        mBinding.contactSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mBinding.clearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                // Clearing the box raises searchSeq so that any search still in flight is dropped,
                // and puts the full members list back.
                if (s.length() == 0) {
                    searchSeq++;
                    adapter.setList(members);
                } else {
                    // Every non-empty edit starts a new search with the whole current text.
                    searchMembers(s.toString());
                }
            }
        });
        click(mBinding.clearIv, v -> mBinding.contactSearchEdt.setText(""));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes whatever list the adapter shows now, either members or
                // searchResults. Toggling the entity then refreshes the button.
                ContactEntity entity = ContactRemoveActivity.this.adapter.getData().get(position);
                if (entity == null) {
                    return;
                }
                ContactRemoveActivity.this.adapter.toggleEntity(entity);
                updateConfirmButton();
            }
        });

        // Loading starts only after every listener is attached.
        loadInitialMembers();
    }

    @Override
    public boolean onHandleOnBackPressed() {
        if (groupCallMode && addMemberCall) {
            CallAbilityManager.getInstance().bringCallPageToFront();
        }
        return false;
    }
}
