/*
 * Lets the user pick people, and in one mode groups, then either invites them into an existing
 * group, creates a new group from them, or hands them back as targets for a broadcast message. At
 * start-up, background loaders fill three node lists: recent conversations, contact subsets and,
 * in broadcast mode only, all local groups. onLoadFinished counts the loaders that report back.
 * Only when the last one arrives does it merge the lists into NodeAdapter. NodeAdapter owns the
 * selection and reports it through onSelected into selectedNodes, which feeds the selected strip,
 * the header button and the three submit paths. Typing in the search box swaps the tree for a flat
 * list of matching subset (and group) children, and toggling a result changes the same node
 * objects the tree shows.
 */
package com.fenrovio.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomInputPopup;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.CreateGroupPeasonAdapter;
import com.fenrovio.imsdk.contact.adapter.CreateGroupSelectedAdapter;
import com.fenrovio.imsdk.contact.adapter.NodeAdapter;
import com.fenrovio.imsdk.contact.api.GroupCreateApi;
import com.fenrovio.imsdk.contact.api.GroupInvitePersonApi;
import com.fenrovio.imsdk.contact.bean.FirstNode;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.imsdk.contact.databinding.ActivityContactInviteNewBinding;
import com.fenrovio.imsdk.contact.util.GroupSendTransfer;
import com.fenrovio.imsdk.contact.util.SortComparator;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.fenrovio.jimsdk.jetim.utils.OIMSdkConversationUtils;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.ConversationGetListener;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class ContactInviteNewActivity extends BaseActivity<ActivityContactInviteNewBinding> {
    public ImageView headerLeftBackIv;
    public TextView headerTitleTv;
    public TextView headerRightTv;

    // 当前登录用户ID
    public String userUid = "";
    /**
     * Holds the whole selectable tree and is the source of truth for selection; onSelected pushes
     * its current selection back into selectedNodes.
     */
    public NodeAdapter nodeAdapter;
    // 最近聊天
    public List recentNodes = new ArrayList<>();
    // 分组
    public List subsetNodes = new ArrayList<>();
    // 群
    public List groupNodes = new ArrayList<>();
    /**
     * Merged list handed to nodeAdapter, in the order recent, groups (broadcast mode only),
     * subsets, whatever order the loaders finish in.
     */
    public List allNodes = new ArrayList<>();
    // 搜索列表
    public List<SecondNode> searchResults = new ArrayList<>();
    // 搜索界面适配器
    public CreateGroupPeasonAdapter personAdapter;

    /**
     * This exact list instance is given to selectedAdapter, so it is refilled with clear and
     * addAll and never reassigned; a new list would leave the strip showing stale data.
     */
    public List<SecondNode> selectedNodes = new ArrayList<>();
    /**
     * Nodes that were preselected while isGroupChat is set; they are disabled so they cannot be
     * unticked, and they are passed to nodeAdapter as ignored nodes once loading ends.
     */
    public Set<SecondNode> disabledSelectedNodes = new HashSet<>();

    // 添加成员时进来
    public boolean isGroupChat;
    // 群发选择
    public boolean isGroupSend = false;
    public CreateGroupSelectedAdapter selectedAdapter;
    // 群聊ID
    public String chatId;
    /**
     * Invite mode: preselection comes from the group's current members and the selection cap is
     * 500 instead of 200.
     */
    public boolean isGroupAdd;
    /**
     * Only read in invite mode, where true routes the header button through the reason popup
     * before inviting.
     */
    public boolean needVerify;
    /**
     * Uids to show as already selected, matched against a node's peer uid, friend uid or group id;
     * it stays null when nothing supplies it, and then no node starts selected.
     */
    public Set selectedUids;
    public String userNickname = "";
    /**
     * Passed unchanged as the first argument of getRecentConversations; only broadcast mode sets
     * it false.
     */
    public boolean recentEnabled = true;
    /**
     * Upper bound passed to getRecentConversations for how many recent conversations to fetch.
     */
    public int pageSize = 50;
    /**
     * Number of loaders that have reported completion; read and written only inside the
     * synchronized onLoadFinished.
     */
    public int finishedCount = 0;

    /**
     * Builds a broadcast-mode intent without starting it; the caller chooses how to launch it.
     */
    public static Intent createGroupSendIntent(Context context) {
        Intent intent = new Intent(context, ContactInviteNewActivity.class);
        intent.putExtra("isGroupSend", true);
        return intent;
    }

    /**
     * Clears the shared preselection to null and starts the screen with no extras, so every mode
     * flag reads its default false.
     */
    public static void launchGroupSend(Context context) {
        GroupSendTransfer.getInstance().setSelectedIds(null);
        Intent intent = new Intent(context, ContactInviteNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Without stored login info both userUid and userNickname stay empty, and createGroup then
        // refuses to submit.
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        if (null != loginModel) {
            userUid = loginModel.getUserUID();
            userNickname = loginModel.getNickname();
        }


        // isGroupChat only decides whether preselected contacts are locked, while isGroupAdd picks
        // the invite flow; a caller may set either one alone.
        isGroupChat = getIntent().getBooleanExtra("isGroupChat", false);
        isGroupAdd = getIntent().getBooleanExtra("isGroupAdd", false);
        needVerify = getIntent().getBooleanExtra("needVerify", false);
        isGroupSend = getIntent().getBooleanExtra("isGroupSend", false);
        chatId = getIntent().getStringExtra("mChatId");

        headerLeftBackIv = mBinding.getRoot().findViewById(R.id.header_left_back_iv);
        headerTitleTv = mBinding.getRoot().findViewById(R.id.header_title_tv);
        headerRightTv = mBinding.getRoot().findViewById(R.id.header_right_tv);
        // Two lines leave room for the button label once a count such as "(12)" is appended by
        // updateCompleteButton.
        headerRightTv.setMaxLines(2);

        // Invite mode leaves selectedUids for loadAllData to fill from the group's member list;
        // the other two modes take it from GroupSendTransfer.
        if (isGroupAdd) {
            recentEnabled = true;
            headerTitleTv.setText(getString(R.string.contact_invite));
        } else if (isGroupSend) {
            selectedUids = GroupSendTransfer.getInstance().getSelectedIds();
            recentEnabled = false;
            headerTitleTv.setText(getString(R.string.chat_group_send_select_title));
        } else {
            selectedUids = GroupSendTransfer.getInstance().getSelectedIds();
            recentEnabled = true;
            headerTitleTv.setText(getString(R.string.contact_search_add_group));
        }

        // The dialog stays up until onLoadFinished has counted every loader. loadAllData only
        // starts background work, so initAdapter has already run by the time any loader reports
        // back.
        showLoadingDialog("");
        loadAllData();
        initAdapter();
    }

    private void loadAllData() {
        // Runs on an IO thread; onFail here only catches what this task throws, such as an
        // interrupted latch wait, and shows its message.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws InterruptedException {
                if (isGroupAdd) {
                    // One count: released by either member-list callback, so the IO thread resumes
                    // on failure as well as on success.
                    CountDownLatch latch = new CountDownLatch(1);

                    // 群聊邀请好友的时候
                    OIM.getInstance().getGroupMemberManager().getGroupMembers(chatId, new GroupGetMemberListener() {
                        @Override
                        public void onSuccess(List memberList) {
                            List<GroupMember> paramList = memberList;
                            // A fresh set of current member uids, so existing members show as
                            // already selected; on failure selectedUids is left untouched.
                            selectedUids = new HashSet<>();
                            paramList.forEach(groupMember -> {
                                selectedUids.add(groupMember.getUserUid());
                            });

                            latch.countDown();
                        }

                        @Override
                        public void onFail(int paramInt, String paramString) {
                            // The throw and catch only route the code and text through
                            // BusinessCodeManager into a warning log; the finally still releases
                            // the latch.
                            try {
                                throw new Throwable(BusinessCodeManager.getInstance().getMessage(paramInt, paramString));
                            } catch (Throwable e) {
                                Logger.logImWarn(BusinessCodeManager.getInstance().getMessage(paramInt, paramString));
                            } finally {
                                latch.countDown();
                            }
                        }
                    });

                    // Blocks until selectedUids is settled, because all three loaders read it
                    // while building nodes; starting them earlier would miss existing members.
                    // After this the loaders run concurrently, each filling its own list and then
                    // calling onLoadFinished.
                    latch.await();
                }

                /**
                 * 最近聊天
                 */
                loadRecentConversations();

                /**
                 * 分组
                 */
                loadSubsetNodes();

                /**
                 * 群
                 */
                if (isGroupSend) {
                    loadGroupNodes();
                }

                return null;
            }

            @Override
            public void onSuccess(Void paramT) {

            }

            @Override
            public void onFail(Throwable t) {
                ToastUtil.show(t.getMessage());
            }
        });
    }

    private void loadRecentConversations() {
        // Every onResult path, including an empty or null list, ends in onLoadFinished, so this
        // loader is counted exactly once per result.
        OIM.getInstance().getConversationManager().getRecentConversations(recentEnabled, pageSize, new ConversationGetListener() {
            @Override
            public void onStart() {
            }

            /**
             * A failed load comes as code -1 with an empty list and still counts as finished;
             * otherwise onLoadFinished would never reach its target and the loading dialog would
             * stay up.
             */
            @Override
            public void onResult(int count, List conversations) {
                // With no conversations no recent section is added at all, but the loader still
                // counts as finished below.
                if (null != conversations && !conversations.isEmpty()) {
                    FirstNode nearlyNode = new FirstNode();
                    nearlyNode.setShowChiled(true);
                    nearlyNode.setType(0);
                    nearlyNode.setExpanded(true);
                    List<SecondNode> secondNodes = new ArrayList<>();
                    List<ConversationInfoEx> conversationInfoList = OIMSdkConversationUtils.toConversationInfoExList(conversations);

                    for (int i = 0; i < conversationInfoList.size(); i++){
                        ConversationInfoEx convValue = conversationInfoList.get(i);
                        // Dialog type 0 is a one-to-one chat resolved to a local contact;
                        // conversations whose contact is missing or disabled are dropped.
                        switch (convValue.getDialogType()){
                            case 0:
                                convValue.setContact(DbManager.getInstance().getContactManager().getContact(
                                        convValue.getConversationInfo().getTarget().getUid()));
                                if (null == convValue.getContact()){
                                    continue;
                                }

                                if(convValue.getContact().isStatusDisabled()){
                                    continue;
                                }

                                break;
                            case 1:
                                // Dialog type 1 is a group resolved from the local group list; it
                                // is dropped if that group is not stored locally. Any other dialog
                                // type is skipped by the default branch.
                                convValue.setGroup(DbManager.getInstance().getGroupListManager().getGroup(
                                            convValue.getConversationInfo().getTarget().getUid()));
                                    if(null == convValue.getGroup()){
                                        continue;
                                    }

                                break;
                            default:
                                continue;
                        }

                        // A node whose fields throw while being copied is logged and left out, so
                        // the remaining conversations still appear.
                        try {
                            SecondNode node = new SecondNode("");
                            node.setEnabled(true);
                            node.setType(0);
                            node.setPeerUid(convValue.getConversationInfo().getTarget().getUid());
                            node.setDialogTime(convValue.getConversationInfo().getDialogTime());
                            node.setDialogType(convValue.getDialogType());
                            node.setDnd(convValue.getConversationInfo().isDnd());

                            if(convValue.getDialogType() == 0){
                                node.setFriendUserUID(convValue.getConversationInfo().getTarget().getUid());
                                node.setDisableStatus(convValue.getContact().getDisableStatus());
                                node.setAvatar(convValue.getContact().getAvatar()); // 头像
                                node.setRemarks(convValue.getContact().getRemarks());
                                node.setUserType(convValue.getContact().getUserType()); // 用户类型
                                node.setUserName(convValue.getContact().getUserName());
                                node.setNickname(convValue.getContact().getNickname());
                                node.setRoleName(convValue.getContact().getRoleName());
                                node.setRoleNameEn(convValue.getContact().getRoleNameEn());
                            }else if(1 == convValue.getDialogType()){
                                node.setGroupId(convValue.getConversationInfo().getTarget().getUid());
                                node.setGroupName(convValue.getGroup().getGroupName());
                                node.setGroupAvatar(convValue.getGroup().getGroupAvatar());
                                node.setAvatar(convValue.getGroup().getGroupAvatar());
                                node.setRemarks(convValue.getGroup().getGroupName());
                                node.setUserName(convValue.getGroup().getGroupName());
                                node.setNickname(convValue.getGroup().getGroupName());
                            }

                            // Matching uses the peer uid, which is the contact uid or the group id
                            // depending on dialog type; only in isGroupChat mode does a match also
                            // lock the node.
                            if ((selectedUids != null) && selectedUids.contains(node.getPeerUid())) {
                                if(isGroupChat){
                                    disabledSelectedNodes.add(node);
                                    node.setEnabled(false);
                                }
                                node.setSelected(true);
                            }

                            secondNodes.add(node);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    nearlyNode.setChildNode(secondNodes);
                    // Both titles count only kept nodes: 10 conversations with 2 unknown contacts
                    // give the number 8; broadcast mode shows the first wording.
                    String recentTitle = getString(R.string.contact_contacts_select_recent_conversation, secondNodes.size() + "");
                    String nearlyTitle = getString(R.string.chat_contacts_select_nearly, secondNodes.size() + "");
                    nearlyNode.setTitle(isGroupSend ? recentTitle : nearlyTitle);
                    recentNodes.add(nearlyNode);
                }

                // This callback can arrive on a background thread, so the counter and the adapter
                // update are posted to the main thread.
                runOnUiThread(() -> onLoadFinished());
            }
        });
    }

    private void loadGroupNodes() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // Type 2 marks the groups section; it is added even when the user has no groups,
                // with the count shown as "0".
                FirstNode subsetNode = new FirstNode();
                subsetNode.setType(2);
                List<SecondNode> groupList = buildGroupNodes();
                subsetNode.setTitle(getString(R.string.chat_contacts_select_subset,
                        getString(R.string.chat_contacts_select_group),
                        (null == groupList || groupList.size() <= 0 ? "0" : groupList.size() + "")
                ));
                subsetNode.setChildNode(groupList);

                // groupNodes is only read by onLoadFinished and filterSearch, both after this task
                // has counted as finished.
                groupNodes.add(subsetNode);

                return null;
            }

            @Override
            public void onSuccess(Void paramT) {
                runOnUiThread(() -> onLoadFinished());
            }
        });
    }

    private List<SecondNode> buildGroupNodes() {
        List<SecondNode> datas = new ArrayList<>();
        // Groups keep the order the local store returns; unlike subset contacts they are not
        // sorted here.
        List<GroupListEntity> groups = DbManager.getInstance().getGroupListManager().getAllGroups();
        for (GroupListEntity group : groups) {
            datas.add(buildGroupNode(group));
        }

        return datas;
    }

    private void loadSubsetNodes() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // Each stored subset becomes one type 1 section, so a user with three subsets gets
                // three headers after the recent section.
                List<SubsetEntity> subsets = DbManager.getInstance().getSubsetManager().getAllSubsets();
                for(SubsetEntity subset : subsets){
                    FirstNode subsetNode = new FirstNode();
                    subsetNode.setType(1);
                    List<SecondNode> secondNodes = buildSubsetContacts(subset);
                    // A blank subset name falls back to the default subset label; the count is the
                    // number of contacts kept after disabled ones are dropped.
                    subsetNode.setTitle(getString(R.string.chat_contacts_select_subset,
                            TextUtils.isEmpty(subset.getUgName()) ? StringUtils.getString(R.string.contact_subset_default_name) : subset.getUgName(),
                            (null == secondNodes || secondNodes.size() <= 0 ? "0" : secondNodes.size() + "")
                            ));
                    subsetNode.setChildNode(secondNodes);

                    subsetNodes.add(subsetNode);
                }

                return null;
            }

            @Override
            public void onSuccess(Void paramT) {
                // Called from the task's completion callback rather than through runOnUiThread;
                // the synchronized onLoadFinished still keeps the count consistent.
                onLoadFinished();
            }
        });
    }

    private SecondNode buildContactNode(ContactEntity contact) {
        // Copies the contact's display, search (pinyin, initials, word) and status fields so the
        // tree and the search list never go back to the database.
        SecondNode mNode = new SecondNode("");
        mNode.setFriendUserUID(contact.getFriendUserUID());
        mNode.setNickname(contact.getNickname());
        mNode.setRemarks(contact.getRemarks());
        mNode.setDescRemark(contact.getDescRemark());
        mNode.setUserName(contact.getUserName());
        mNode.setAvatar(contact.getAvatar());
        mNode.setMsgTop(contact.getMsgTop());
        mNode.setMsgNoPromt(contact.getMsgNoPromt());
        mNode.setPinyin(contact.getPinyin());
        mNode.setJianpin(contact.getJianpin());
        mNode.setWord(contact.getWord());
        mNode.setDisableStatus(contact.getDisableStatus());
        mNode.setUserType(contact.getUserType());
        mNode.setOnlineStatus(contact.getOnlineStatus());
        mNode.setUgUuid(contact.getUgUuid()); // 用户组UUID
        mNode.setRoleName(contact.getRoleName());
        mNode.setRoleNameEn(contact.getRoleNameEn());
        mNode.setHeadWearUrl(contact.getHeadWearUrl());
        // 初始化为联系人类型
        mNode.setDialogType(0);
        // Type 1 marks a child under a subset header; the recent section uses type 0 for its
        // children.
        mNode.setType(1);
        mNode.setEnabled(true);

        // 初始化选中态
        if (selectedUids != null && selectedUids.contains(mNode.getFriendUserUID())) {
            // Only in isGroupChat mode is a preselected contact also locked; otherwise it starts
            // ticked but can still be cleared.
            if(isGroupChat){
                disabledSelectedNodes.add(mNode);
                mNode.setEnabled(false);
            }
            mNode.setSelected(true);
        }

        return mNode;
    }

    private SecondNode buildGroupNode(GroupListEntity groupListEntity) {
        SecondNode mTree = new SecondNode("");
        mTree.setGroupId(groupListEntity.getGroupId());
        mTree.setGroupName(groupListEntity.getGroupName());
        mTree.setGroupAvatar(groupListEntity.getGroupAvatar());
        mTree.setPinyin(groupListEntity.getPinyin());
        mTree.setJianpin(groupListEntity.getJianpin());
        mTree.setWord(groupListEntity.getWord());
        // 初始化为群聊类型
        mTree.setDialogType(1);
        // Type 2 with dialog type 1 is what submitGroupSend uses to send a group id instead of a
        // friend uid.
        mTree.setType(2);
        mTree.setEnabled(true);

        // 初始化选中态
        if (selectedUids != null && selectedUids.contains(mTree.getGroupId())) {
            // Groups can start selected but are never locked or added to disabledSelectedNodes.
            mTree.setSelected(true);
        }

        return mTree;
    }

    private List<SecondNode> buildSubsetContacts(SubsetEntity subsetEntity) {
        List<SecondNode> datas = new ArrayList<>();
        List<SecondNode> onlineDatas = new ArrayList<>();

        /**
         * 离线状态企业好友，置底
         */
        ArrayList<SecondNode> offlineQiyeData = new ArrayList<>();

        // Fetches this subset's contacts by its uuid together with the default-subset flag.
        List<ContactEntity> contactEntityList = DbManager.getInstance().getContactManager().getContactsByState(subsetEntity.getUgUuid(), subsetEntity.isDefaultSubset());

        // Sorted before the online split, so the comparator's order holds within the online and
        // the offline parts alike.
        Collections.sort(contactEntityList, new SortComparator());
        subsetEntity.setContactList(contactEntityList);

        // Iterates the list just stored on the entity, which is the same sorted list.
        for (ContactEntity contact : subsetEntity.getContactList()) {
            //屏蔽的好友不显示
            if (contact.isStatusDisabled()) {
                continue;
            }
            // Example: sorted A(offline), B(online), C(offline), D(online) gives online [B, D] and
            // offline [A, C]; the inserts below give B, D, A, C.
            if (OnlineStatusHelper.getInstance().isOnline(contact.getFriendUserUID())) {
                onlineDatas.add(buildContactNode(contact));
            } else {
                datas.add(buildContactNode(contact));
            }
        }

        // Records on the subset entity how many of its visible contacts are online.
        subsetEntity.setOnlineCount(onlineDatas.size());
        // 在线置顶
        datas.addAll(0, onlineDatas);
        datas.addAll(offlineQiyeData);

        return datas;
    }

    private void initAdapter() {
        // The adapter gets the invite-mode flag at construction.
        nodeAdapter = new NodeAdapter(isGroupAdd);
        nodeAdapter.setClickListener(new NodeAdapter.onClickListener(){

            @Override
            public void onSelected(List<SecondNode> selectedNodes) {
                // Mirrors the adapter's selection; the strip, the submit paths and
                // onParentSelect's cap all read this copy.
                ContactInviteNewActivity.this.selectedNodes.clear();
                ContactInviteNewActivity.this.selectedNodes.addAll(selectedNodes);
                // 这里处理选择逻辑
                selectedAdapter.notifyDataSetChanged();

                // The selected strip is hidden whenever nothing is selected.
                mBinding.areaSelectRv.setVisibility(selectedNodes.isEmpty() ? View.GONE : View.VISIBLE);

                updateCompleteButton();
            }

            @Override
            public void onSecondNodeClick(BaseNode node) {
                onContactClick((SecondNode) node);
            }

            @Override
            public void onFirstNodeClick(FirstNode node) {
                onParentSelect(node);
            }

        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mBinding.recList.setLayoutManager(layoutManager);
        mBinding.recList.setAdapter(nodeAdapter);

        // Shares the selectedNodes instance, so a notify after onSelected refills the list is
        // enough to redraw the strip.
        selectedAdapter = new CreateGroupSelectedAdapter(selectedNodes);
        selectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.bt_delete) {
                // Clears the node in the tree by its peer, then animates the removal at that strip
                // position.
                nodeAdapter.selectByPeer(selectedNodes.get(position), false);
                selectedAdapter.notifyItemRemoved(position);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mBinding.rvSelected.setLayoutManager(linearLayoutManager);
        mBinding.rvSelected.setAdapter(selectedAdapter);

        mBinding.recListSearch.setLayoutManager(new LinearLayoutManager(this));

        // Backed directly by searchResults, which holds the same node objects as the tree.
        personAdapter = new CreateGroupPeasonAdapter(searchResults, -1);
        personAdapter.setOnItemClickListener((adapter, view, position) -> {
            SecondNode item = searchResults.get(position);
            // Locked nodes, the preset members in isGroupChat mode, ignore taps here as in the
            // tree.
            if (!item.isEnabled()) {
                return;
            }
            if (!item.isSelected() && !isGroupSend) {
                // Only adding is capped, and not in broadcast mode: 500 when inviting and 200 when
                // creating, counted from the adapter's selection. Deselecting is always allowed.
                int maxCount = isGroupAdd ? 500 : 200;
                if (nodeAdapter.getSelectedNodes().size() >= maxCount) {
                    ToastUtil.show(getString(R.string.add_group_member_max, String.valueOf(maxCount)));
                    return;
                }
            }
            // Flips the flag on the shared node object itself, then tells nodeAdapter to rebuild
            // its selection from the node flags.
            searchResults.get(position).setSelected(!searchResults.get(position).isSelected());
            personAdapter.notifyItemChanged(position);
            nodeAdapter.notifySelectionChanged();
        });
        mBinding.recListSearch.setAdapter(personAdapter);
    }

    private synchronized void onLoadFinished() {
        finishedCount = finishedCount + 1;
        // 最近聊天、分组，群发时还有群
        int size = isGroupSend ? 3 : 2;
        // Loaders: recent and subsets, plus groups in broadcast mode, so the target is 3 there and
        // 2 otherwise. The merge runs once, when the last one reports.
        if (finishedCount == size) {
            hideDialog();

            // Sections are appended in a fixed order, independent of which loader finished first.
            allNodes.addAll(recentNodes);
            if(isGroupSend){
                allNodes.addAll(groupNodes);
            }
            allNodes.addAll(subsetNodes);

            // The locked nodes are registered as ignored between addData and addNodes.
            nodeAdapter.addData(allNodes);
            // 设置忽略节点
            nodeAdapter.setIgnoredNodes(disabledSelectedNodes);
            nodeAdapter.addNodes(allNodes);
        }
    }

    /**
     * Handles a tap on a section header: clears all of its children if the header is selected,
     * otherwise selects as many as the remaining cap allows.
     */
    private void onParentSelect(FirstNode node) {
        List<BaseNode> children = node.getChildNode();
        // A header with no children does nothing.
        if (children == null || children.isEmpty()) {
            return;
        }

        /**
         * 用一个开始时间来测量耗时
         */
        long startTime = System.currentTimeMillis();
        // 父节点当前选中态
        boolean isSelected = node.isSelected();

        // A header that is already selected clears all of its children, with no limit.
        if (isSelected) {
            // 取消选中全部子节点
            nodeAdapter.selectGroupChildren(node, false, -1);
            Logger.logImInfo("onParentSelect 选择耗时: " + (System.currentTimeMillis() - startTime));
            return;
        }

        // Broadcast mode has no cap, so every child is selected.
        if(isGroupSend){
            nodeAdapter.selectGroupChildren(node, true, -1);
            Logger.logImInfo("onParentSelect 选择耗时: " + (System.currentTimeMillis() - startTime));
            return;
        }

        int count = 0;

        // Room left = cap minus current selection: creating with 190 already picked leaves 200 -
        // 190 = 10.
        int maxCount = isGroupAdd ? 500 : 200;
        int excludeCount = selectedNodes.size();
        // 排除本身已选择的成员
        excludeCount = maxCount - excludeCount;
        // A full selection only shows the limit message; nothing is selected.
        if(excludeCount <= 0){
            ToastUtil.show(getString(R.string.add_group_member_max, String.valueOf(isGroupAdd ? 500 : 200)));
            return;
        }

        // 计算未被选中、可用且未被禁用的人数
        for (BaseNode child : children) {
            SecondNode childNode = (SecondNode) child;
            // Counts only children a tap would newly add: unselected, not locked and not
            // status-disabled.
            if (!childNode.isSelected() && childNode.isEnabled() && !childNode.isStatusDisabled()) {
                count++;
            }
        }

        // 全选判断
        if (count <= excludeCount) {
            // If every candidate fits, the whole section is selected; otherwise the room left is
            // passed as the limit, e.g. 15 candidates with room for 10 selects 10.
            Logger.logImInfo("onParentSelect 选择耗时: " + (System.currentTimeMillis() - startTime));
            nodeAdapter.selectGroupChildren(node, true, -1);
        } else {
            nodeAdapter.selectGroupChildren(node, true, excludeCount);
            Logger.logImInfo("onParentSelect 选择耗时: " + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Handles a tap on a single row in the tree and toggles it through nodeAdapter.
     */
    private void onContactClick(SecondNode node) {
        // Locked rows ignore taps without a message.
        if (!node.isEnabled()) {
            return;
        }

        // Status-disabled rows explain why they cannot be picked instead of toggling.
        if (node.isStatusDisabled()) {
            ToastUtil.show(getString(R.string.member_user_disabled));
            return;
        }

        // 切换选中状态
        if (node.isSelected()) {
            nodeAdapter.selectByPeer(node, false);
        } else {
            // The cap applies only when adding and outside broadcast mode, using the same 500 or
            // 200 limit as the search list.
            if(!isGroupSend){
                int maxCount = isGroupAdd ? 500 : 200;
                if (nodeAdapter.getSelectedNodes().size() >= maxCount) {
                    ToastUtil.show(getString(R.string.add_group_member_max, String.valueOf(isGroupAdd ? 500 : 200)));
                    return;
                }
            }

            nodeAdapter.selectByPeer(node, true);
        }
    }

    /**
     * Rebuilds the results from scratch for each keystroke; recent conversations are never
     * searched, only subsets and, in broadcast mode, groups.
     */
    private void filterSearch(String filter) {
        searchResults.clear();

        // A contact present in more than one subset is collected once per subset.
        subsetNodes.forEach(node -> filterMemberNodes(filter, (FirstNode) node));
        if(isGroupSend){
            groupNodes.forEach(node->filterGroupNodes(filter, (FirstNode) node));
        }


        personAdapter.notifyDataSetChanged();
    }

    private void filterGroupNodes(String filter, FirstNode node) {
        List<BaseNode> children = node.getChildNode();
        children.forEach(child -> {
            SecondNode childNode = (SecondNode) child;
            // Matching is a plain substring test on the group name, so it is case-sensitive.
            if (childNode.getGroupName() != null && childNode.getGroupName().contains(filter)) {
                ContactInviteNewActivity.this.searchResults.add(childNode);
            }
        });
    }

    private void filterMemberNodes(String filter, FirstNode node) {
        List<BaseNode> children = node.getChildNode();
        children.forEach(child -> {
            SecondNode childNode = (SecondNode) child;
            // Checks user name, then nickname, then remarks; the early returns make sure one child
            // is added at most once per subset even when several fields match.
            if (childNode.getUserName() != null && childNode.getUserName().contains(filter)) {
                ContactInviteNewActivity.this.searchResults.add(childNode);
                return;
            }
            if (childNode.getNickname() != null && childNode.getNickname().contains(filter)) {
                ContactInviteNewActivity.this.searchResults.add(childNode);
                return;
            }
            if (childNode.getRemarks() != null && childNode.getRemarks().contains(filter)) {
                ContactInviteNewActivity.this.searchResults.add(childNode);
                return;
            }
        });
    }

    @Override
    public void onEvent() {
        // Back closes the screen without storing or sending any selection.
        click(headerLeftBackIv, v -> finish());

        click(headerRightTv, v -> {
            // Broadcast mode is checked before invite mode, so a broadcast intent never reaches
            // inviting or creating.
            if(isGroupSend){
                submitGroupSend();
                return;
            }

            if (isGroupAdd) {
                // Without verification the invite is sent at once with an empty reason.
                if(needVerify){
                    showInvitePopup();
                }else{
                    inviteMembers("");
                }
            } else {
                createGroup();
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
                // Any non-empty text hides the tree, shows the search list and refilters.
                if (s.length() > 0) {
                    if (mBinding.recListSearch.getVisibility() == View.GONE) {
                        mBinding.recList.setVisibility(View.GONE);
                        mBinding.recListSearch.setVisibility(View.VISIBLE);
                    }

                    filterSearch(s.toString());
                } else {
                    // Clearing the text brings back the tree but leaves searchResults as they
                    // were; the next non-empty text rebuilds them.
                    if (mBinding.recListSearch.getVisibility() == View.VISIBLE || mBinding.recList.getVisibility() == View.GONE) {
                        mBinding.recList.setVisibility(View.VISIBLE);
                        mBinding.recListSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Turns the selection into result models for GroupSendTransfer, signals observers and closes
     * the screen.
     */
    public final void submitGroupSend() {
        // 转发
        long startTime = System.currentTimeMillis();
        List<GroupSendTransfer.ResultModel> resultDatas = new ArrayList<>();
        // Contacts become results with friend uid, display name, avatar and both role names;
        // groups use id, name and avatar; other dialog types are dropped.
        selectedNodes.forEach(node -> {
            if (node.getDialogType() == 0){
                resultDatas.add(new GroupSendTransfer.ResultModel(node.getFriendUserUID(),
                        node.getNickNameOrRemark(), node.getAvatar(), node.getRoleName(), node.getRoleNameEn()));
            }else if(1 == node.getDialogType()){
                resultDatas.add(new GroupSendTransfer.ResultModel(node.getGroupId(),
                        node.getGroupName(), node.getGroupAvatar()));
            }
        });
        // 前置页面，接着转发
        GroupSendTransfer.getInstance().setResults(resultDatas);
        Logger.logImInfo("click mRightTv isGroupSend: " + (System.currentTimeMillis() - startTime));

        // Results are stored before the empty signal is posted, so observers of the "groupSend"
        // channel read the new list when they receive it.
        LiveDataBus.getInstance().with("groupSend").postValue("");
        finish();
    }

    /**
     * Shows an input popup whose confirm text becomes the invite reason.
     */
    private void showInvitePopup() {
        CustomInputPopup invitePopup = new CustomInputPopup(
                this,
                getString(R.string.invite_to_group_tip),
                getString(R.string.cancel),
                getString(R.string.send),
                getString(R.string.invite_to_group_reason_tip)
        );

        new XPopup.Builder(this).asCustom(invitePopup).show();

        // 设置发送按钮点击监听器
        invitePopup.setOnConfirmClickListener(new CustomInputPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String content) {
                // The typed text is passed straight through as the reason, empty text included.
                inviteMembers(content);
            }
        });
    }

    /**
     * Invites the selected contacts into the group chatId, with the given reason.
     */
    public final void inviteMembers(String reason) {
        // An empty selection returns silently, before any loading dialog is shown.
        if(selectedNodes.isEmpty()){
            return;
        }

        showLoadingDialog("");

        // Only contacts are sent; selected groups are filtered out by buildInviteRequests.
        HttpEngine.postAsync(this, new GroupInvitePersonApi()
                .setUserUid(userUid)
                .setGroupId(chatId)
                .setGroupMemberParams(buildInviteRequests(selectedNodes))
                .setInviteDesc(reason), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<Boolean> result) {
                Logger.logImInfo("添加成员成功");
                hideDialog();

                // Reads the group from the local store; a missing group or field falls back to ""
                // for the chat name and avatar.
                GroupEntity groupEntity = OIM.getInstance().getGroupInfoManager().getGroup(chatId);

                // Starts the activity resolved from this action string for the group, then closes
                // this screen so Back does not return to the picker.
                Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatActivity");
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatName",
                        (null == groupEntity || null == groupEntity.getGroupName()) ? "" : groupEntity.getGroupName());
                intent.putExtra("chatAvatar",
                        (null == groupEntity || null == groupEntity.getGroupAvatar()) ? "" : groupEntity.getGroupAvatar());
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Every contact node is sent by its friend uid and display name; group rows are skipped.
     */
    public final ArrayList<GroupInvitePersonApi.Request> buildInviteRequests(List<SecondNode> memberInfoList) {
        ArrayList<GroupInvitePersonApi.Request> inviteRequests = new ArrayList<>();
        memberInfoList.stream().filter(info -> info.getDialogType() == 0).forEach(info -> inviteRequests.add(new GroupInvitePersonApi.Request(
                info.getNickNameOrRemark(), info.getFriendUserUID())));

        return inviteRequests;
    }

    /**
     * Creates a group owned by the current user from the selected contacts, then opens it.
     */
    public final void createGroup() {
        showLoadingDialog("");
        // Missing login info stops creation; code 1401 and the fallback text are resolved by
        // BusinessCodeManager into the message shown.
        if(TextUtils.isEmpty(userUid) || TextUtils.isEmpty(userNickname)){
            hideDialog();
            Logger.logImWarn("创建群聊用户信息异常");

            ToastUtil.show(BusinessCodeManager.getInstance().getMessage(1401, StringUtils.getString(
                    com.fenrovio.imsdk.R.string.error_group_no_group_member_id)));
            return;
        }

        // Only contacts become members; selected groups are ignored.
        ArrayList<GroupCreateApi.Request> persons = new ArrayList<>();

        selectedNodes.forEach(node -> {
            if (node.getDialogType() == 0) {
                persons.add(new GroupCreateApi.Request(node.getNickNameOrRemark(), node.getFriendUserUID()));
            }
        });

        // A selection of only groups gives an empty member list and the same 1401 error path.
        if (persons.isEmpty()) {
            hideDialog();
            Logger.logImWarn("创建群聊成员列表信息异常");

            ToastUtil.show(BusinessCodeManager.getInstance().getMessage(1401, StringUtils.getString(
                    com.fenrovio.imsdk.R.string.error_group_no_group_member)));
            return;
        }

        // The current user is sent as both requester and owner, with the nickname from login info.
        HttpEngine.postAsync(this, new GroupCreateApi()
                .setUserUid(userUid)
                .setNickname(userNickname)
                .setOwnerUid(userUid)
                .setMemberList(persons), new SimpleHttpCallback<HttpData<GroupCreateApi.Response>>(
                new HttpListener<>()) {

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<GroupCreateApi.Response> result) {
                hideDialog();
                Logger.logImInfo("创建群聊成功");

                GroupCreateApi.Response res = result.getData();
                // The new group id drives both the conversation creation and the chat that opens
                // next.
                String groupId = res.getGroupId();

                // 创建完群聊，立即拉取该会话
                OIM.getInstance().getConversationManager().createConversation(groupId);

                // Name and avatar come from the server response, not from the local store as in
                // inviteMembers.
                Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatActivity");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatName", res.getGroupName());
                intent.putExtra("chatAvatar", res.getGroupAvatar());
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Creating needs at least two selected, inviting and broadcast need one. Example: 3 selected
     * reads complete plus "(3)", and 0 shows just the bare label.
     */
    private void updateCompleteButton() {
        int size = nodeAdapter.getSelectedNodes().size();
        String count = "(" + size + ")";

        // The count comes from nodeAdapter, not from selectedNodes.
        if (!isGroupAdd && !isGroupSend) {
            headerRightTv.setEnabled(size > 1);
        } else {
            size = nodeAdapter.getSelectedNodes().size();
            count = (size > 0 ? "(" + size + ")" : "");
            headerRightTv.setEnabled(size > 0);
        }

        // With size 0 nothing is appended, so the "(0)" built for create mode never appears.
        String text = StringUtils.getString(R.string.complete) + (size == 0 ? "" : count);
        headerRightTv.setText(text);
    }
}
