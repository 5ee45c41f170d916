/*
 * Shows a group's members in a searchable list and, depending on the operateType extra, lets the
 * user open a member's details, hand group ownership to one member, make selected members admins,
 * or forbid selected members from speaking for a chosen time. initView reads the intent extras,
 * builds the adapter and starts the member load. onEvent then wires the search box, the header
 * finish button and item taps. The adapter holds the selected and disabled members, which
 * collectSelectedUids and updateFinishButton read to decide what is sent and counted. The nested
 * listener, callback and task classes reach the activity's state through the static accessors, and
 * each successful request finishes the activity.
 */
package com.fenrovio.imsdk.contact.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.utils.UiModeUtil;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.ForbidDialogAdapter;
import com.fenrovio.imsdk.contact.adapter.GroupContactAdapter;
import com.fenrovio.imsdk.contact.api.GroupSaveMemberForbidApi;
import com.fenrovio.imsdk.contact.api.GroupTransferKingApi;
import com.fenrovio.imsdk.contact.api.GroupSetOrRemoveManagerApi;
import com.fenrovio.imsdk.contact.databinding.ActivityGroupContactBinding;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.hjq.http.model.ResponseClass;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.callback.interfaces.SearchMemberCallback;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群聊成员
 */
public class GroupContactActivity extends BaseActivity<ActivityGroupContactBinding> {

    /**
     * Created in initAdapter during initView. updateFinishButton, the load callback, onEvent,
     * search and collectSelectedUids all dereference it, so none of them may run before initView.
     */
    public GroupContactAdapter adapter;
    public ImageView backIv;
    public TextView titleTv;
    public String chatId;
    /**
     * Mode-filtered result of the last successful load. It is put back into the adapter when the
     * search text is emptied, and while it is empty the load shows a loading dialog.
     */
    public List<GroupMember> members = new CopyOnWriteArrayList<>();
    public List<GroupMember> searchResults = new CopyOnWriteArrayList<>();
    /**
     * When true, tapping a member in plain view opens nothing.
     */
    public boolean hideContactDetail = false;

    /**
     * Besides the title, this value decides whether the header finish button shows, how loaded
     * members are filtered, which roles search keeps and what a tap does.
     */
    public int operateType = 0;//0为群聊，1为转让群主，2为设置管理员,3为群组禁言
    /**
     * The caller's own role, from the intent. In forbid mode a value of 1 removes other admins
     * from both the loaded list and search.
     */
    public int groupRole;
    /**
     * User ids passed in by the caller. In forbid mode, members whose ids appear here stay listed
     * but are marked disabled, so they are neither counted nor sent again.
     */
    public ArrayList alreadySelectIds;

    /**
     * Handed to the adapter constructor. It is only overwritten when the extra is present and
     * otherwise stays false.
     */
    public boolean openActive;

    /**
     * Filled only in forbid mode and paired by index: the title at position i labels the duration
     * forbidTimes[i]. Outside forbid mode both stay null, so showForbidSheet does nothing.
     */
    public String[] forbidTitles;
    public int[] forbidTimes;

    /**
     * Static accessors let the nested listener and callback classes reach this activity's state.
     */
    public static GroupContactAdapter getAdapter(GroupContactActivity activity) {
        return activity.adapter;
    }

    public static int getOperateType(GroupContactActivity activity) {
        return activity.operateType;
    }

    public static boolean isHideContactDetail(GroupContactActivity activity) {
        return activity.hideContactDetail;
    }

    public static String getChatId(GroupContactActivity activity) {
        return activity.chatId;
    }

    public static void refreshFinishButton(GroupContactActivity activity) {
        activity.updateFinishButton();
    }

    /**
     * Returns the ids of selected members that are not disabled, or null when the adapter has no
     * selection list.
     */
    public static ArrayList getSelectedUids(GroupContactActivity activity) {
        return activity.collectSelectedUids();
    }

    @Override
    public void initView() {
        // Every extra is read first, because the title, header button and adapter mode set up
        // below depend on them.
        chatId = getIntent().getStringExtra("mChatId");
        hideContactDetail = getIntent().getBooleanExtra("isHideContactDetail", false);
        if (getIntent().hasExtra("isOpenActive")) {
            openActive = getIntent().getBooleanExtra("isOpenActive", false);
        }
        operateType = getIntent().getIntExtra("operateType", 0);
        groupRole = getIntent().getIntExtra("groupRole", 0);
        // This is null when the extra is absent, and loadMembers checks for that before use.
        alreadySelectIds = getIntent().getStringArrayListExtra("alreadySelectIds");
        backIv = mBinding.areaActionBar.headerLeftBackIv;
        titleTv = mBinding.areaActionBar.headerTitleTv;
        String titleStr = getString(R.string.contact_group_title);
        // Only forbid mode also loads the duration titles and times that its bottom sheet needs.
        if (operateType == 1) {
            titleStr = getString(R.string.group_manager_change_master);
        } else if (operateType == 2) {
            titleStr = getString(R.string.contact_group_admin);
        } else if (operateType == 3) {
            titleStr = getString(R.string.contact_forbid_single);
            forbidTitles = getResources().getStringArray(R.array.forbid_title_array);
            forbidTimes = getResources().getIntArray(R.array.forbid_time);
        }
        titleTv.setText(titleStr);

        // Only the multi-select modes (admin and forbid) need a finish button. Transfer acts on a
        // single confirmed tap.
        if (operateType == 2 || operateType == 3) {
            mBinding.areaActionBar.headerRightTv.setVisibility(View.VISIBLE);
        } else {
            mBinding.areaActionBar.headerRightTv.setVisibility(View.GONE);
        }

        // Order matters here: the adapter must exist before updateFinishButton reads it and before
        // the load callback fills it.
        initAdapter();

        updateFinishButton();

        loadMembersWithDialog();
    }

    /**
     * Counts selected members minus disabled ones. For example, 5 selected with 2 disabled gives
     * the finish label plus "(3)" and enables the button. A count of 0 leaves the bare label and
     * disables it, and the floor at zero keeps the number from going negative.
     */
    private void updateFinishButton() {
        int size = this.adapter.getSelectedMembers().size();
        // In plain and transfer modes the button is hidden, so there is nothing to update.
        if (operateType != 2 && operateType != 3) {
            return;
        }

        int selectedSize = adapter.getSelectedMembers().size() - adapter.getDisabledMembers().size();
        if (selectedSize < 0) {
            selectedSize = 0;
        }

        String count = "";
        if (selectedSize > 0) {
            count = "(" + selectedSize + ")";
        }
        mBinding.areaActionBar.headerRightTv.setEnabled(selectedSize > 0);
        mBinding.areaActionBar.headerRightTv.setText(StringUtils.getString(R.string.contact_finish) + count);
    }

    /**
     * Fetches the group's members asynchronously and fills members according to the mode. Nothing
     * happens for an empty chatId. A null result keeps the previous list, and a failure only shows
     * a toast.
     */
    private void loadMembers() {
        if (!TextUtils.isEmpty(chatId)) {
            OIM.getInstance().getGroupMemberManager().getGroupMembers(chatId, new GroupGetMemberListener() {
                @Override
                public void onSuccess(List memberList) {
                    List<GroupMember> groupMembers = memberList;
                    if (groupMembers == null) {
                        return;
                    }
                    // Cleared only after a non-null result arrives, so an empty callback never
                    // blanks the list.
                    members.clear();

                    // role 2 is the group owner, role 1 an admin
                    if (operateType == 1) {
                        // Transfer mode drops members with role 3 and the owner, leaving only
                        // members who can receive ownership.
                        for (GroupMember member : groupMembers) {
                            if (member.getRole() == 3 || member.getRole() == 2) {
                                continue;
                            }
                            members.add(member);
                        }
                    } else if (operateType == 3) {
                        // Forbid mode rebuilds the disabled list from scratch on each load, so
                        // stale entries don't carry over.
                        List<GroupMember> disabledMember = new CopyOnWriteArrayList<>();
                        for (GroupMember member : groupMembers) {
                            if (member.getRole() == 3 || member.getRole() == 2) {
                                continue;
                            }
                            // An admin caller (groupRole 1) cannot forbid other admins, so they
                            // are left out entirely rather than just disabled.
                            if (groupRole == 1 && member.getRole() == 1) {
                                continue;
                            }
                            // Members the caller already chose stay visible but disabled, which
                            // keeps them out of collectSelectedUids and the button count.
                            if (alreadySelectIds != null && alreadySelectIds.contains(member.getUserUid())) {
                                disabledMember.add(member);
                            }
                            members.add(member);
                        }
                        adapter.setDisabledMembers(disabledMember);
                        // Refreshed here so the count subtracts the new disabled set.
                        updateFinishButton();
                    } else if (operateType == 2) {
                        List<GroupMember> disabledMember = new CopyOnWriteArrayList<>();

                        for (GroupMember member : groupMembers) {
                            if (member.getRole() == 3 || member.getRole() == 2) {
                                continue;
                            }
                            // Existing admins are listed but disabled, so only non-admins end up
                            // in the set-admin request.
                            if (member.getRole() == 1) {
                                disabledMember.add(member);
                            }
                            members.add(member);
                        }
                        adapter.setDisabledMembers(disabledMember);
                        updateFinishButton();
                    } else {
                        // Plain view shows every member as returned, including roles 3 and 2.
                        members.addAll(groupMembers);
                    }
                    adapter.setList(members);
                }

                @Override
                public void onFail(int code, String message) {
                    ToastUtil.show(BusinessCodeManager.getInstance().getErrorMessage(code, message));
                }
            });
        }
    }

    /**
     * The loading dialog appears only on the first load, while members is still empty.
     */
    private void loadMembersWithDialog() {
        if (members.size() == 0) {
            showLoadingDialog("");
        }
        loadMembers();
        hideDialog();
    }


    @Override
    public void onEvent() {
        // Back finishes without setting a result, so the caller sees a cancel.
        click(this.backIv, v -> finish());

        mBinding.contactSearchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear icon's space in the layout, so the
                // field doesn't shift while typing.
                mBinding.clearIv.setVisibility(editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);

                // Empty text restores the loaded, mode-filtered list without another query. Any
                // other text starts a new search on each change.
                if (editable.length() == 0) {
                    adapter.setList(members);
                } else {
                    searchMembers(editable.toString());
                }
            }
        });

        click(mBinding.clearIv, v -> mBinding.contactSearchEdt.setText(""));

        // In forbid mode this opens the duration sheet. In admin mode it immediately posts
        // operation type 1 with the caller's uid and the selected, non-disabled ids, and
        // SetAdminCallback handles the reply.
        click(mBinding.areaActionBar.headerRightTv, v -> {
            if (operateType == 3) {
                showForbidSheet();
            } else if (operateType == 2) {
                HttpEngine.postAsync(this, new GroupSetOrRemoveManagerApi().setUserUid(JIMSdk.getInstance().getUserInfo().getUid())
                        .setGroupId(chatId)
                        .setGroupMemberUidList(collectSelectedUids())
                        .setOperationType(1), new SetAdminCallback(this, new HttpListener<>()));
            }
        });

        // The listener reads operateType on every tap, so one listener serves all four modes.
        adapter.setOnItemClickListener(new MemberClickListener(this));
    }

    /**
     * The two flags mirror the role filtering in loadMembers. Transfer and admin modes pass
     * isNeedAdmin true and isNeedMaster false. Forbid mode drops admins when the caller is an
     * admin (groupRole 1). Plain view asks for both.
     */
    private void searchMembers(String query) {
        searchResults.clear();
        boolean isNeedAdmin;
        boolean isNeedMaster;
        if (operateType == 1 || operateType == 2) {
            isNeedAdmin = true;
            isNeedMaster = false;
        } else if (operateType == 3) {
            isNeedAdmin = groupRole != 1;
            isNeedMaster = false;
        } else {
            isNeedAdmin = true;
            isNeedMaster = true;
        }

        OIM.getInstance().getGroupMemberManager().searchMemberWithFilter(chatId, query, true, isNeedAdmin, isNeedMaster, new SearchMemberCallback() {
            @Override
            public void onResult(List searchMembers) {
                // Search results replace the adapter's list directly. Clearing the text brings
                // back members.
                adapter.setList(searchMembers);
            }
        });
    }

    private void initAdapter() {
        adapter = new GroupContactAdapter(R.layout.item_group_contact, openActive);
        // Passes the mode on so the adapter renders and selects items to match operateType.
        adapter.setMode(operateType);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 获取被选中的用户id
     */
    public final ArrayList collectSelectedUids() {
        // Builds the user ids of the selected members while skipping disabled ones. For example,
        // selected A, B and C with B disabled gives the uids of A and C. The result is null only
        // when the adapter reports no selection list.
        List<GroupMember> originalList = adapter.getSelectedMembers();
        if (originalList != null) {
            ArrayList<String> toUIDS = new ArrayList<>();
            for (GroupMember contact : originalList) {
                if (!adapter.getDisabledMembers().contains(contact)) {
                    toUIDS.add(contact.getUserUid());
                }
            }
            return toUIDS;
        }

        return null;
    }

    /**
     * Shows a bottom sheet of forbid durations and does nothing when the titles were not loaded,
     * which is the case outside forbid mode. A tapped row's position indexes both forbidTitles and
     * forbidTimes.
     */
    public final void showForbidSheet() {
        if (forbidTitles != null && forbidTitles.length > 0) {
            List<String> forbidList = new ArrayList<>();
            Collections.addAll(forbidList, forbidTitles);

            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.bottom_sheet_dialog);
            View sheetView = LayoutInflater.from(this).inflate(R.layout.bottomsheet_forbid, null);
            RecyclerView recyclerView = sheetView.findViewById(R.id.forbid_rv);
            AppCompatImageView cancelAi = sheetView.findViewById(R.id.forbid_close);
            // Night mode swaps in the matching close-arrow icon.
            if (UiModeUtil.isNightMode(this)) {
                cancelAi.setImageResource(R.drawable.ic_arrow_down_night);
            }

            cancelAi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            // Outside touches don't close the sheet, so the close icon or picking a duration does.
            dialog.setCanceledOnTouchOutside(false);
            // Forces the sheet to open fully expanded instead of peeking.
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ForbidDialogAdapter dialogAdapter = new ForbidDialogAdapter(R.layout.item_forbid);
            dialogAdapter.setList(forbidList);
            recyclerView.setAdapter(dialogAdapter);

            dialogAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Guards against rows beyond forbidTimes if the two resource arrays differ in
                // length.
                if (forbidTimes != null && forbidTimes.length > position) {
                    int customOffSet = forbidTimes[position];
                    // The ids are recomputed at tap time. With no selection the tap does nothing
                    // and the sheet stays open.
                    ArrayList idList = collectSelectedUids();

                    if (idList != null && idList.size() > 0) {
                        // -1 means a permanent forbid, which needs a confirmation first
                        if (customOffSet == -1) {
                            dialog.cancel();
                            showForbidForeverDialog(position, idList);
                        } else {
                            // A timed forbid is posted directly with expireTime set to the chosen
                            // entry; for example, row 2 sends forbidTimes[2] as the expire time.
                            showLoadingDialog("");
                            dialog.cancel();
                            HttpEngine.postAsyncApp(new GroupSaveMemberForbidApi()
                                    .setUserUid(JIMSdk.getInstance().getUserInfo().getUid())
                                    .setGroupId(chatId)
                                    .setOperationType(1)
                                    .setExpireTime(customOffSet)
                                    .setForbidUidList(idList), new SimpleHttpCallback<HttpData<GroupSaveMemberForbidApi.Response>>(new HttpListener<>()) {
                                @Override
                                public void onFail(Exception exception) {
                                    // On failure the base callback runs and the loading dialog is
                                    // hidden. The activity stays open, so the user can choose
                                    // again.
                                    super.onFail(exception);
                                    hideDialog();
                                }

                                @Override
                                public void onSucceed(HttpData<GroupSaveMemberForbidApi.Response> result) {
                                    hideDialog();

                                    // Bounds check before the chosen title goes into the success
                                    // toast.
                                    if (position < forbidTitles.length) {
                                        ToastUtil.show(StringUtils.getString(R.string.contact_group_contact_forbid_already, forbidTitles[position]));
                                    }
                                    // RESULT_OK tells the caller the forbid request succeeded.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    }
                }
            });

            dialog.setContentView(sheetView);
            dialog.show();
        }
    }

    /**
     * Confirmation for a permanent forbid. Cancel does nothing, and sure passes the same position
     * and ids on to saveMemberForbid. The dialog is shown only while the activity is not
     * finishing.
     */
    public void showForbidForeverDialog(int position, ArrayList idList) {
        Dialog dialog = new ShowDialog.Builder(this)
                .setTitle(getString(R.string.contact_forbidden_forever_tips))
                .setInfoVisible(false)
                .setSureText(getString(R.string.sure))
                .setListener(new ShowDialog.OnListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void sure() {
                        saveMemberForbid(position, idList);
                    }
                })
                .build();
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Sends the same request as a timed forbid, but with expireTime fixed at -1. Position only
     * selects the title used in the success toast.
     */
    public final void saveMemberForbid(int position, ArrayList idList) {
        showLoadingDialog("");

        HttpEngine.postAsyncApp(new GroupSaveMemberForbidApi()
                .setUserUid(JIMSdk.getInstance().getUserInfo().getUid())
                .setGroupId(chatId)
                .setOperationType(1)
                .setExpireTime(-1)
                .setForbidUidList(idList), new SimpleHttpCallback<HttpData<GroupSaveMemberForbidApi.Response>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<GroupSaveMemberForbidApi.Response> result) {
                hideDialog();

                if (position < forbidTitles.length) {
                    ToastUtil.show(StringUtils.getString(R.string.contact_group_contact_forbid_already, forbidTitles[position]));
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Result of the set-admin request. On success it finishes with Activity.RESULT_OK.
     */
    static class SetAdminCallback extends SimpleHttpCallback<HttpData<Boolean>> {

        public final GroupContactActivity activity;

        public SetAdminCallback(GroupContactActivity instance, HttpListener<HttpData<Boolean>> httpListener) {
            super(httpListener);
            this.activity = instance;
        }

        @Override
        public void onSucceed(HttpData<Boolean> result) {
            // mark the selected members as admins (role 1) locally
            for (Object id : GroupContactActivity.getSelectedUids(this.activity)) {
                // The selection is read again when the reply arrives, so the stored member records
                // for exactly those ids receive the admin role.
                GroupMember member = OIM.getInstance().getGroupMemberManager().getMember(GroupContactActivity.getChatId(this.activity), (String) id);
                member.setRole(1);
                OIM.getInstance().getGroupMemberManager().updateMember(GroupContactActivity.getChatId(this.activity), member);
            }
            this.activity.setResult(RESULT_OK);
            this.activity.finish();
        }
    }

    /**
     * Dispatches a tap by mode. Plain view opens contact details, transfer mode asks for
     * confirmation and then transfers ownership, and admin and forbid modes toggle the tapped
     * member's selection.
     */
    static class MemberClickListener implements OnItemClickListener {

        public final GroupContactActivity activity;

        public MemberClickListener(GroupContactActivity instance) {
            this.activity = instance;
        }

        @Override // com.chad.library.adapter.base.listener.OnItemClickListener
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            // Position indexes the adapter's current data, which may be search results rather than
            // members.
            GroupMember contact = GroupContactActivity.getAdapter(this.activity).getData().get(position);
            if (contact != null) {
                if (GroupContactActivity.getOperateType(this.activity) == 0) {
                    // Details open unless hidden by the intent extra or the member has role 3.
                    if (!GroupContactActivity.isHideContactDetail(this.activity) && contact.getRole() != 3) {
                        ContactDetailActivity.startWithGroup(this.activity, contact.getUserUid(), GroupContactActivity.getChatId(this.activity));
                    }
                } else if (GroupContactActivity.getOperateType(this.activity) == 1) {
                    String title = this.activity.getResources().getString(R.string.contact_group_change_master_title);
                    CustomRightPrimaryPopup changePopup = new CustomRightPrimaryPopup(this.activity, title, this.activity.getResources().getString(R.string.contact_group_change_master_message, contact.getRealShowName()));
                    // The popup is kept on dismiss. The confirm listener is attached just after
                    // show, before any click can reach it.
                    new XPopup.Builder(this.activity).isDestroyOnDismiss(false)
                            .asCustom(changePopup)
                            .show();
                    changePopup.setOnConfirmClickListener(() -> {
                        // A missing uid, or a transfer to oneself, is rejected locally with code
                        // 1401 and its specific string, and no request is sent.
                        if (contact.getUserUid() == null || TextUtils.isEmpty(contact.getUserUid())) {
                            Logger.logImWarn("新群主信息异常");
                            ToastUtil.show(BusinessCodeManager.getInstance().getErrorMessage(1401, StringUtils.getString(com.fenrovio.imsdk.R.string.error_group_no_group_member_id)));
                        } else if (contact.getUserUid().equals(JIMSdk.getInstance().getUserInfo().getUid())) {
                            Logger.logImWarn("群主不能转让给自己");
                            ToastUtil.show(BusinessCodeManager.getInstance().getErrorMessage(1401, StringUtils.getString(com.fenrovio.imsdk.R.string.error_group_transfer_king_to_self)));
                        } else {
                            // The transfer runs off the main thread because TransferOwnerTask
                            // sends a blocking request. ThreadUtils then delivers the result to
                            // onSuccess.
                            ThreadUtils.executeByIo(new TransferOwnerTask(MemberClickListener.this, contact));
                        }
                    });
                } else if (GroupContactActivity.getOperateType(this.activity) == 2 || GroupContactActivity.getOperateType(this.activity) == 3) {
                    // Toggles the tapped member, then refreshes the finish button so its count
                    // follows the selection.
                    GroupMember contactModel = GroupContactActivity.getAdapter(this.activity).getData().get(position);
                    if (contactModel != null) {
                        GroupContactActivity.getAdapter(this.activity).toggleMember(contactModel);
                        GroupContactActivity.refreshFinishButton(this.activity);
                    }
                }
            }
        }
    }

    /**
     * Runs the ownership transfer on an IO thread and returns a code and message pair. Code 0
     * means success, and any other code has its message toasted.
     */
    static class TransferOwnerTask extends ThreadUtils.SimpleTask<Pair<Integer, String>> {

        public final MemberClickListener clickListener;
        public final GroupMember contact;

        public TransferOwnerTask(MemberClickListener clickListener, GroupMember groupMember) {
            this.clickListener = clickListener;
            this.contact = groupMember;
        }

        @Override // com.blankj.utilcode.util.ThreadUtils.Task
        public Pair<Integer, String> doInBackground() throws Exception {
            // The blocking call is acceptable only because this runs on an IO thread. The
            // anonymous ResponseClass subclass carries the full generic response type.
            HttpData<Boolean> result = HttpEngine.postSyncApp(new GroupTransferKingApi()
                    .setUserUid(JIMSdk.getInstance().getUserInfo().getUid())
                    .setGroupId(GroupContactActivity.getChatId(this.clickListener.activity))
                    .setOwnerUid(this.contact.getUserUid()), new ResponseClass<HttpData<Boolean>>() {
            });
            // Success needs data equal to TRUE, not just a succeeded flag. A succeeded response
            // whose data is false falls through to the error branch with its own code and message.
            if (result != null && result.isSucceed() && Boolean.TRUE.equals(result.getData())) {
                Logger.logImInfo("转让群主成功");
                // the current user becomes a normal member (0), the chosen member the owner (2)
                OIM.getInstance().getGroupInfoManager().updateMyGroupRole(GroupContactActivity.getChatId(this.clickListener.activity), 0);
                GroupMember chatMember = OIM.getInstance().getGroupMemberManager().getMember(GroupContactActivity.getChatId(this.clickListener.activity), JIMSdk.getInstance().getUserInfo().getUid());
                chatMember.setRole(0);
                OIM.getInstance().getGroupMemberManager().updateMember(GroupContactActivity.getChatId(this.clickListener.activity), chatMember);
                GroupMember newMember = OIM.getInstance().getGroupMemberManager().getMember(GroupContactActivity.getChatId(this.clickListener.activity), this.contact.getUserUid());
                newMember.setRole(2);
                OIM.getInstance().getGroupMemberManager().updateMember(GroupContactActivity.getChatId(this.clickListener.activity), newMember);
                return new Pair<>(0, "");
            } else if (result != null) {
                // Server errors are turned into user-facing text through BusinessCodeManager.
                return new Pair<>(result.getCode(), BusinessCodeManager.getInstance().getErrorMessage(result.getCode(), result.getMessage()));
            } else {
                // A null response is reported as code 99999 with its matching string resource.
                return new Pair<>(99999, this.clickListener.activity.getString(R.string.business_code_99999));
            }
        }

        @Override // com.blankj.utilcode.util.ThreadUtils.Task
        public void onSuccess(Pair<Integer, String> result) {
            // On success it shows a toast, opens the group settings screen through the action
            // intent with the chatId and a refresh flag, and finishes without setting a result.
            if (result.first == 0) {
                ToastUtil.show(this.clickListener.activity.getString(R.string.contact_group_change_master_success));
                Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.GroupChatSettingActivity");
                intent.putExtra("chatId", GroupContactActivity.getChatId(this.clickListener.activity));
                intent.putExtra("isNeedRefresh", true);
                this.clickListener.activity.startActivity(intent);
                this.clickListener.activity.finish();
                return;
            }
            ToastUtil.show(result.second);
        }
    }
}
