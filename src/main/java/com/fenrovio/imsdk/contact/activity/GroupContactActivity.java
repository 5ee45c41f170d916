package com.fenrovio.imsdk.contact.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.utils.UiModeUtil;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.ForbidDialogAdapter;
import com.fenrovio.imsdk.contact.adapter.GroupContactAdapter;
import com.fenrovio.imsdk.contact.api.GroupSaveMemberForbidApi;
import com.fenrovio.imsdk.contact.api.GroupSetOrRemoveManagerApi;
import com.fenrovio.imsdk.contact.databinding.ActivityGroupContactBinding;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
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
     * Filtering and selection state for all modes lives in the adapter; this activity only loads
     * the data and sends the requests.
     */
    public GroupContactAdapter adapter;
    public ImageView backIv;
    public TextView titleTv;
    public String chatId;
    /**
     * The list filtered for the current mode. It is cleared and refilled on every load, and an
     * empty search box puts it back on screen.
     */
    public List<GroupMember> members = new CopyOnWriteArrayList<>();
    public List<GroupMember> searchResults = new CopyOnWriteArrayList<>();
    public boolean hideContactDetail = false;

    public int operateType = 0;//0为群聊，1为转让群主，2为设置管理员,3为群组禁言
    public int groupRole;
    /**
     * Uids passed in by the caller, or null if the extra is absent. In mode 3 the matching members
     * are shown as disabled and left out of the uids sent.
     */
    public ArrayList alreadySelectIds;

    /**
     * Stays false unless the intent carries the extra. It goes into the adapter constructor, so it
     * must be read before initAdapter.
     */
    public boolean openActive;

    /**
     * Parallel arrays indexed by the sheet row position, loaded only in mode 3 and null otherwise.
     * A time of -1 marks a permanent forbid.
     */
    public String[] forbidTitles;
    public int[] forbidTimes;

    /**
     * Static accessors let the separate listener and callback classes reach this activity's state.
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

    public static ArrayList getSelectedUids(GroupContactActivity activity) {
        return activity.collectSelectedUids();
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("mChatId");
        hideContactDetail = getIntent().getBooleanExtra("isHideContactDetail", false);
        if (getIntent().hasExtra("isOpenActive")) {
            openActive = getIntent().getBooleanExtra("isOpenActive", false);
        }
        // operateType and groupRole default to 0, so an intent without extras opens the plain
        // member list.
        operateType = getIntent().getIntExtra("operateType", 0);
        groupRole = getIntent().getIntExtra("groupRole", 0);
        alreadySelectIds = getIntent().getStringArrayListExtra("alreadySelectIds");
        backIv = mBinding.areaActionBar.headerLeftBackIv;
        titleTv = mBinding.areaActionBar.headerTitleTv;
        String titleStr = getString(R.string.contact_group_title);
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

        // Only the admin and forbid modes are multi-select and need the finish button.
        if (operateType == 2 || operateType == 3) {
            mBinding.areaActionBar.headerRightTv.setVisibility(View.VISIBLE);
        } else {
            mBinding.areaActionBar.headerRightTv.setVisibility(View.GONE);
        }

        // The adapter must exist before updateFinishButton, which reads its selection.
        initAdapter();

        updateFinishButton();

        loadMembersWithDialog();
    }

    private void updateFinishButton() {
        int size = this.adapter.getSelectedMembers().size();
        if (operateType != 2 && operateType != 3) {
            return;
        }

        // Disabled members can sit in the selection, so they are not counted. For example, 5
        // selected with 2 disabled shows "(3)". The floor at 0 keeps the count from going
        // negative.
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

    private void loadMembers() {
        // A null or empty chatId loads nothing and leaves the current list as it is.
        if (!TextUtils.isEmpty(chatId)) {
            OIM.getInstance().getGroupMemberManager().getGroupMembers(chatId, new GroupGetMemberListener() {
                @Override
                public void onSuccess(List memberList) {
                    List<GroupMember> groupMembers = memberList;
                    // A null result keeps the previous list rather than clearing it.
                    if (groupMembers == null) {
                        return;
                    }
                    members.clear();

                    // role 2 is the group owner, role 1 an admin
                    if (operateType == 1) {
                        for (GroupMember member : groupMembers) {
                            // Roles 3 and 2 are never offered as new owner candidates.
                            if (member.getRole() == 3 || member.getRole() == 2) {
                                continue;
                            }
                            members.add(member);
                        }
                    } else if (operateType == 3) {
                        List<GroupMember> disabledMember = new CopyOnWriteArrayList<>();
                        for (GroupMember member : groupMembers) {
                            if (member.getRole() == 3 || member.getRole() == 2) {
                                continue;
                            }
                            // When the current user is an admin (groupRole 1), other admins are
                            // hidden. An owner sees them.
                            if (groupRole == 1 && member.getRole() == 1) {
                                continue;
                            }
                            // Members already selected stay visible but disabled, so they are not
                            // submitted again.
                            if (alreadySelectIds != null && alreadySelectIds.contains(member.getUserUid())) {
                                disabledMember.add(member);
                            }
                            members.add(member);
                        }
                        // The disabled set changes here, so the finish count is recomputed.
                        adapter.setDisabledMembers(disabledMember);
                        updateFinishButton();
                    } else if (operateType == 2) {
                        List<GroupMember> disabledMember = new CopyOnWriteArrayList<>();

                        for (GroupMember member : groupMembers) {
                            if (member.getRole() == 3 || member.getRole() == 2) {
                                continue;
                            }
                            // Existing admins are listed but disabled in admin mode.
                            if (member.getRole() == 1) {
                                disabledMember.add(member);
                            }
                            members.add(member);
                        }
                        adapter.setDisabledMembers(disabledMember);
                        updateFinishButton();
                    } else {
                        // Mode 0, and any value not handled above, shows every member unfiltered.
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

    private void loadMembersWithDialog() {
        // The loading dialog is shown only on the first load, while the list is still empty.
        if (members.size() == 0) {
            showLoadingDialog("");
        }
        loadMembers();
        hideDialog();
    }


    @Override
    public void onEvent() {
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
                mBinding.clearIv.setVisibility(editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);

                if (editable.length() == 0) {
                    // Clearing the query shows the mode-filtered list again, not the last search
                    // results.
                    adapter.setList(members);
                } else {
                    searchMembers(editable.toString());
                }
            }
        });

        click(mBinding.clearIv, v -> mBinding.contactSearchEdt.setText(""));

        click(mBinding.areaActionBar.headerRightTv, v -> {
            if (operateType == 3) {
                showForbidSheet();
            } else if (operateType == 2) {
                // Makes the selected members admins (type 1). The callback then updates their
                // locally stored roles.
                HttpEngine.postAsync(this, new GroupSetOrRemoveManagerApi().setUserUid(JIMSdk.getInstance().getUserInfo().getUid())
                        .setGroupId(chatId)
                        .setGroupMemberUidList(collectSelectedUids())
                        .setOperationType(1), new GroupContactActivity$2(this, new HttpListener<>()));
            }
        });

        adapter.setOnItemClickListener(new GroupContactActivity$3(this));
    }

    private void searchMembers(String query) {
        searchResults.clear();
        boolean isNeedAdmin;
        boolean isNeedMaster;
        // isNeedMaster is true only in mode 0. isNeedAdmin is false only when an admin searches in
        // mode 3.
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
                adapter.setList(searchMembers);
            }
        });
    }

    private void initAdapter() {
        adapter = new GroupContactAdapter(R.layout.item_group_contact, openActive);
        adapter.setMode(operateType);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 获取被选中的用户id
     */
    public final ArrayList collectSelectedUids() {
        // Disabled members are skipped, so only newly chosen uids are sent. The result is null
        // only when the adapter returns a null selection; otherwise it may be empty.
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

    public final void showForbidSheet() {
        // Nothing opens outside mode 3, because the titles are loaded only there.
        if (forbidTitles != null && forbidTitles.length > 0) {
            List<String> forbidList = new ArrayList<>();
            Collections.addAll(forbidList, forbidTitles);

            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.bottom_sheet_dialog);
            View sheetView = LayoutInflater.from(this).inflate(R.layout.bottomsheet_forbid, null);
            RecyclerView recyclerView = sheetView.findViewById(R.id.forbid_rv);
            AppCompatImageView cancelAi = sheetView.findViewById(R.id.forbid_close);
            if (UiModeUtil.isNightMode(this)) {
                cancelAi.setImageResource(R.drawable.ic_arrow_down_night);
            }

            cancelAi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            // The sheet opens fully expanded and closes only through the close icon or back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ForbidDialogAdapter dialogAdapter = new ForbidDialogAdapter(R.layout.item_forbid);
            dialogAdapter.setList(forbidList);
            recyclerView.setAdapter(dialogAdapter);

            dialogAdapter.setOnItemClickListener((adapter, view, position) -> {
                // A tapped row with no matching entry in forbidTimes does nothing.
                if (forbidTimes != null && forbidTimes.length > position) {
                    int customOffSet = forbidTimes[position];
                    ArrayList idList = collectSelectedUids();

                    // With no uids to send, the tap does nothing and the sheet stays open.
                    if (idList != null && idList.size() > 0) {
                        // -1 means a permanent forbid, which needs a confirmation first
                        if (customOffSet == -1) {
                            dialog.cancel();
                            showForbidForeverDialog(position, idList);
                        } else {
                            // The loading dialog is hidden again on both success and failure.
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
                                    super.onFail(exception);
                                    hideDialog();
                                }

                                @Override
                                public void onSucceed(HttpData<GroupSaveMemberForbidApi.Response> result) {
                                    hideDialog();

                                    // The bounds check guards the title lookup for the success
                                    // toast.
                                    if (position < forbidTitles.length) {
                                        ToastUtil.show(StringUtils.getString(R.string.contact_group_contact_forbid_already, forbidTitles[position]));
                                    }
                                    // The caller receives RESULT_OK, and this screen closes only
                                    // after the forbid succeeds.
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
     * Asks for confirmation before a permanent forbid. Cancel does nothing, and the sheet is not
     * reopened.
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
        // Does not show the dialog while the activity is finishing.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Always sends forbid time -1. position only picks the title shown in the success toast.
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
}
