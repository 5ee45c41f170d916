/*
 * Lets a group member view and edit the group's admin list. The launch extras carry the chat id
 * and the caller's group role; role 2 reveals the row that opens the owner-change picker. onEvent
 * wires the clicks and fetches the admins from the server. Each entry is mapped into a GroupMember
 * with its local contact remark and stored in admins, then showAdmins fills the adapter. Removing
 * an admin through the adapter recomputes visibility, then posts a revoke request that, on
 * success, sets the member's locally stored role to 0. Returning OK from the admin picker with
 * request 104 reloads the list.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.imsdk.contact.api.GroupSetOrRemoveManagerApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.drasano.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.AdminAdapter;
import web.app.lib.chat.api.GroupGetManagerListApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupSetManagerBinding;

public class GroupSetManagerActivity extends BaseActivity<ActivityGroupSetManagerBinding> {


    /**
     * groupRole is read back with a default of 0, so a missing role hides the owner-change row.
     */
    public static void start(Context context, String chatId, int groupRole) {
        Intent intent = new Intent(context, GroupSetManagerActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        context.startActivity(intent);
    }

    /**
     * Holds the list from the last successful fetch; each load replaces it as a whole.
     */
    public List<GroupMember> admins = new ArrayList<>();
    public String chatId;
    public int groupRole;

    public AdminAdapter adapter;

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.group_manager_set_manager));

        this.chatId = getIntent().getStringExtra("chatId");

        groupRole = getIntent().getIntExtra("groupRole", 0);
        if (groupRole == 2) {
            mBinding.groupChangeMasterLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.groupChangeMasterLayout.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mBinding.adminRv.setLayoutManager(layoutManager);
        adapter = new AdminAdapter(this, R.layout.item_admin, new AdminAdapter.RemoveManagerListener() {

            @Override
            public void onManagerRemoved(String uid) {
                // Visibility is computed from the adapter's current rows before the revoke request
                // is sent; it does not wait for the server reply.
                updateAdminVisibility();
                revokeAdmin(uid);
            }
        });
        mBinding.adminRv.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 104 is the code that the admin-picker click passes to startActivityForResult;
                // other codes and non-OK results are ignored.
                case 104:
                    //设置管理员
                    loadAdmins();
                    break;
            }
        }
    }

    public final void showAdmins() {
        // An empty admin list clears the adapter, so visibility follows the latest rows.
        if (admins.size() > 0) {
            adapter.setList(admins);
        } else {
            adapter.setList(new ArrayList<>());
        }

        updateAdminVisibility();
    }

    /**
     * When the adapter is empty, the admin rows are hidden and the add-admin row gets fully
     * rounded corners. Otherwise the list is shown and that row is rounded only at the top, so the
     * two look like one card.
     */
    public final void updateAdminVisibility() {
        List<GroupMember> result = adapter.getData();
        if (result.size() > 0) {
            mBinding.groupAdminList.setVisibility(View.VISIBLE);
            mBinding.groupChangeAdminLayout.setBackgroundResource(R.drawable.selector_top_round_corner_8_white);
        } else {
            mBinding.groupAdminList.setVisibility(View.GONE);
            mBinding.groupChangeAdminLayout.setBackgroundResource(R.drawable.selector_round_corner_8_white);
        }
    }

    public final void loadAdmins() {
        GroupGetManagerListApi api = new GroupGetManagerListApi();
        api.setUserUid(JIMSdk.getInstance().getAccount().getUserUid()).setGroupId(this.chatId);
        HttpEngine.postAsyncApp(api, new SimpleHttpCallback<HttpData<ArrayList<GroupGetManagerListApi.Response>>>
                (new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ArrayList<GroupGetManagerListApi.Response>> response) {
                        // A null reply or null data leaves the list on screen untouched.
                        if (response == null || response.getData() == null) return;
                        Logger.logImInfo("获取群聊管理员列表成功");
                        List<GroupMember> groupMembers = new ArrayList<>();
                        ArrayList<GroupGetManagerListApi.Response> managerList = response.getData();
                        for (GroupGetManagerListApi.Response managerApi : managerList) {
                            GroupMember groupMember = new GroupMember();
                            groupMember.setUserUid(managerApi.getUserUid());
                            groupMember.setUserAvatar(managerApi.getUserAvatar());
                            groupMember.setUserNickname(managerApi.getUserNickname());
                            groupMember.setNicknameInGroup(managerApi.getNicknameInGroup());
                            groupMember.setRole(managerApi.getRole());
                            // The remark is read from the local contact table by user uid; the
                            // other fields are copied from the response.
                            groupMember.setRemarks(DbManager.getInstance().getContactManager().getRemark(managerApi.getUserUid()));
                            groupMembers.add(groupMember);
                        }
                        admins = groupMembers;
                        showAdmins();
                    }

                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.resolveException(e);
                    }
                });
    }

    public final void revokeAdmin(String uid) {
        ArrayList<String> uidList = new ArrayList<>();
        uidList.add(uid);
        // Sends a one-element uid list with operation type 2. This call sets no failure handler of
        // its own, so a failure gets only the callback's default handling.
        GroupSetOrRemoveManagerApi revokeApi = new GroupSetOrRemoveManagerApi()
                .setUserUid(JIMSdk.getInstance().getAccount().getUserUid())
                .setGroupId(this.chatId)
                .setGroupMemberUidList(uidList)
                .setOperationType(2);
        HttpEngine.postAsync(this, revokeApi, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> httpData) {
                        // On success, each listed member's locally stored role is set to 0 so the
                        // local group data matches the server.
                        for (String user : uidList) {
                            GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getMember(chatId, user);
                            groupMember.setRole(0);
                            OIM.getInstance().getGroupMemberManager().updateMember(chatId, groupMember);
                        }
                    }
                }
        );
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, view -> finish());
        click(mBinding.groupChangeMasterLayout, view -> {
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.GroupContactActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("operateType", 1);
            startActivity(intent);
        });
        // operateType 2 is started for result 104 so that onActivityResult reloads the admins. The
        // owner-change picker above uses operateType 1 and is started without a result.
        click(mBinding.groupChangeAdminLayout, view -> {
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.GroupContactActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("operateType", 2);
            startActivityForResult(intent, 104);
        });

        // The first fetch runs here, after the click handlers are set, rather than in initView.
        loadAdmins();
    }
}
