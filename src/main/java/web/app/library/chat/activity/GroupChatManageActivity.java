/*
 * Android screen for managing a group chat's shared settings: muting everyone, private chat, join
 * verification, calls, server message notifications, history for new members, QR code visibility
 * and the activity switch, plus a list of individually muted members. The caller passes the
 * current setting values as extras; initView stores them as a baseline, sets the switches and
 * loads the mute state and muted members from the server. onEvent attaches one listener per
 * switch; each listener posts a request and, on failure, flips the switch back with its listener
 * detached so the revert sends nothing. On back, the switches are compared with the baseline, and
 * RESULT_OK is returned if any differ.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.custom.button.SwitchButton;
import com.fenrovio.imsdk.contact.api.GroupSaveMemberForbidApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.tool.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.SingleForbidAdapter;
import web.app.lib.chat.api.GroupActiveLevelApi;
import web.app.lib.chat.api.GroupCloseCallSetApi;
import web.app.lib.chat.api.GroupCloseServerMsgNotifySetApi;
import web.app.lib.chat.api.GroupDelApi;
import web.app.lib.chat.api.GroupFindAllForbidApi;
import web.app.lib.chat.api.GroupNewMemberDisplayHistorySetApi;
import web.app.lib.chat.api.GroupPrivateChatSetApi;
import web.app.lib.chat.api.GroupSaveGroupForbidApi;
import web.app.lib.chat.api.GroupSaveShowQrCodeApi;
import web.app.lib.chat.api.JoinGroupVerifyApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupChatManagerBinding;
import web.app.lib.chat.utils.ChatBusinessTaskUtils;

public class GroupChatManageActivity extends BaseActivity<ActivityGroupChatManagerBinding> {

    /**
     * Group id; it goes into every request and every local group-cache update on this screen.
     */
    private String chatId;
    /**
     * Role value passed by the caller; initView shows the quit button and manager entry only when
     * it equals 2, and it is forwarded unchanged to the member picker and the manager screen.
     */
    private int groupRole;
    /**
     * This field and the ones after it hold the setting values read from the launch intent, and
     * onHandleOnBackPressed uses them as the baseline. They are never updated after a successful
     * change, so any switch that ends up different from its launch value makes the screen return
     * RESULT_OK.
     */
    private boolean allForbid;
    private boolean privateChat;
    private boolean needVerify;
    private boolean netCall;
    private boolean showHistory;
    private boolean serverMsgNotify;
    private SingleForbidAdapter forbidAdapter;
    private String userUid;
    /**
     * True means the QR code is shown; the sbShowQrCode switch shows the opposite, checked when
     * the code is hidden.
     */
    private boolean showQrCode;
    private boolean activeEnabled;

    /**
     * Extra keys written here must match the keys read in initView; the value of isAllForBid is
     * stored under "isAllForbid". The screen is started for a result with request code 107, so the
     * caller receives RESULT_OK when a setting was changed.
     */
    public static void launch(Activity activity, String chatId, int groupRole, boolean isAllForBid,
                              boolean isPrivateChat, boolean isNeedVerify, boolean isNetCall, boolean isServerMsgNotify,
                              boolean isShowHistory, boolean isShowQrCode, boolean isActiveEnabled) {
        Intent intent = new Intent(activity, GroupChatManageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        intent.putExtra("isAllForbid", isAllForBid);
        intent.putExtra("isPrivateChat", isPrivateChat);
        intent.putExtra("isNeedVerify", isNeedVerify);
        intent.putExtra("isNetCall", isNetCall);
        intent.putExtra("isServerMsgNotify", isServerMsgNotify);
        intent.putExtra("isShowHistory", isShowHistory);
        intent.putExtra("isShowQrCode", isShowQrCode);
        intent.putExtra("isActiveEnabled", isActiveEnabled);
        activity.startActivityForResult(intent, 107);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.nsvContent);
        setTitle(getString(R.string.group_manager_title));
        // Missing extras fall back to defaults: serverMsgNotify and activeEnabled default to true,
        // every other flag to false, and groupRole to 0.
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole", 0);
        allForbid = getIntent().getBooleanExtra("isAllForbid", false);
        privateChat = getIntent().getBooleanExtra("isPrivateChat", false);
        needVerify = getIntent().getBooleanExtra("isNeedVerify", false);
        netCall = getIntent().getBooleanExtra("isNetCall", false);
        showHistory = getIntent().getBooleanExtra("isShowHistory", false);
        serverMsgNotify = getIntent().getBooleanExtra("isServerMsgNotify", true);
        showQrCode = getIntent().getBooleanExtra("isShowQrCode", false);
        activeEnabled = getIntent().getBooleanExtra("isActiveEnabled", true);


        // Only role value 2 gets the quit action and the manager-settings entry; every other value
        // hides both.
        if (groupRole == 2) {
            mBinding.groupQuitTv.setVisibility(View.VISIBLE);
            mBinding.groupChatManagerLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.groupQuitTv.setVisibility(View.GONE);
            mBinding.groupChatManagerLayout.setVisibility(View.GONE);
        }
        // The apply-list button is visible only while join verification is on; setNeedVerify
        // updates it again after a successful change.
        mBinding.btInviteApplyList.setVisibility(needVerify ? View.VISIBLE : View.GONE);
        mBinding.sbInviteConfirm.setChecked(needVerify);

        // Taken from the saved login info rather than from JIMSdk like the other requests;
        // setNeedVerify is the only user of this value.
        userUid = SpManager.getInstance().getLoginInfo().getUserUID();

        // Each row's action calls forbidSingleMember, which lifts the mute for that one member and
        // then reloads the list.
        forbidAdapter = new SingleForbidAdapter(this, R.layout.item_single_forbid, this::forbidSingleMember);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.singleForbidRv.setLayoutManager(linearLayoutManager);
        mBinding.singleForbidRv.setAdapter(forbidAdapter);
        // Hidden until loadAllForbidMembers returns at least one muted member.
        mBinding.groupForbidRv.setVisibility(View.GONE);
        // These calls only show the launch values on the switches; requests are sent only by the
        // listeners attached in onEvent.
        mBinding.groupChatManagerAllShut.setChecked(allForbid);
        mBinding.sbPrivateChat.setChecked(privateChat);
        mBinding.sbNetCall.setChecked(netCall);
        mBinding.sbNewMemberSeeHis.setChecked(showHistory);
        mBinding.sbServerMsgNotify.setChecked(this.serverMsgNotify);
        // Inverted on purpose: showQrCode true means the switch starts unchecked.
        mBinding.sbShowQrCode.setChecked(!showQrCode);
        mBinding.sbServerGroupActive.setChecked(activeEnabled);

        // Both loads are asynchronous; loadAllForbidState can replace the all-mute switch value
        // with the server's, which then differs from the allForbid baseline.
        loadAllForbidState();
        loadAllForbidMembers();

        // Calls stay visible unless the boot config explicitly disables them
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // Example: with no boot info or no config the entry is shown; with a config value of 1 it
        // is shown; with any other value, such as 0, it is hidden.
        boolean netCallFlag = bootInfo == null || bootInfo.getConfigInfo() == null || bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() == 1;
        mBinding.groupChatManagerNetCall.setVisibility(netCallFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the group-wide mute flag from the server and shows it on the switch; the
     * current-member and time arguments of the callback are not used here.
     */
    private void loadAllForbidState() {
        ChatBusinessTaskUtils.getInstance().getGroupForbid(chatId, new GroupGetForbidListener() {
            @Override
            public void onSuccess(boolean allForbidFlag, boolean currentForbid, long startTimeMilli, long endTimeMilli) {
                // Update the switch without triggering the request, then re-attach the listener
                clearAllForbidListener();
                mBinding.groupChatManagerAllShut.setChecked(allForbidFlag);
                // The listener comes back 500 ms later through a Handler on the calling thread's
                // looper, so a toggle made within that window does not send a request.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAllForbidListener();
                    }
                }, 500);
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures show a message resolved from the error code and text; the switch keeps
                // its launch value.
                ToastUtil.show(BusinessCodeManager.getInstance().getMessage(code, msg));
            }
        });

    }

    /**
     * Fetches all individually muted members of the group, converts each into the adapter's DTO
     * and replaces the adapter contents. A null response or null data leaves the list and its
     * visibility unchanged. Called from initView, after the member picker returns with code 103,
     * and after one mute is lifted.
     */
    private void loadAllForbidMembers() {
        HttpEngine.postAsyncApp(new GroupFindAllForbidApi()
                .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                .setGroupId(chatId), new SimpleHttpCallback<HttpData<ArrayList<GroupFindAllForbidApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData data) {
                if (data != null && data.getData() != null) {
                    ArrayList<GroupEntity.GroupMemberForbidDTO> forbiddenMembers = new ArrayList<>();
                    for (GroupFindAllForbidApi.Response response : (ArrayList<GroupFindAllForbidApi.Response>) data.getData()) {

                        GroupEntity.GroupMemberForbidDTO memberForbidDTO = new GroupEntity.GroupMemberForbidDTO();
                        memberForbidDTO.setForbidUserUid(response.getForbidUserUid());
                        memberForbidDTO.setForbidUserNickName(response.getForbidUserNickName());
                        memberForbidDTO.setForbidUserIcon(response.getForbidUserIcon());
                        memberForbidDTO.setRoleName(response.getRoleName());
                        memberForbidDTO.setRoleNameEn(response.getRoleNameEn());
                        memberForbidDTO.setHeadWearUrl(response.getHeadWearUrl());
                        memberForbidDTO.setRoleId(response.getRoleId());

                        // Prefer the local group member's name and avatar when the member is known
                        GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getMember(chatId, memberForbidDTO.getForbidUserUid());
                        if (groupMember != null) {
                            memberForbidDTO.setForbidUserNickName(groupMember.getRealShowName());
                            memberForbidDTO.setForbidUserIcon(groupMember.getUserAvatar());
                        }

                        long start = 0;
                        long end = 0;
                        // If the update time fails to parse, both values stay 0; if only the
                        // expire time fails, start is set but end stays 0, so end minus start is
                        // negative and the mute is not treated as permanent.
                        try {
                            start = TimeUtils.parseTime(response.getUpdateTime());
                            end = TimeUtils.parseTime(response.getExpireTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        memberForbidDTO.setStartTimeMilli(start);
                        memberForbidDTO.setEndTimeMilli(end);
                        // Forbids longer than 30 days count as permanent
                        memberForbidDTO.setForbidForever(end - start > TimeUnit.DAYS.toMillis(30));
                        forbiddenMembers.add(memberForbidDTO);
                    }
                    // With muted members the list is shown and the row above gets plain square
                    // corners; with none the list is hidden and the row takes rounded bottom
                    // corners, so it closes the card.
                    if (forbiddenMembers.size() > 0) {
                        mBinding.groupForbidRv.setVisibility(View.VISIBLE);
                        mBinding.groupChatManagerSingleShut.setBackgroundResource(R.drawable.selector_rectangle_white);
                    } else {
                        mBinding.groupForbidRv.setVisibility(View.GONE);
                        mBinding.groupChatManagerSingleShut.setBackgroundResource(R.drawable.selector_bottom_round_corner_8_white);
                    }
                    // Replaces the whole list each time, so reloads do not stack duplicate
                    // entries.
                    forbidAdapter.setList(forbiddenMembers);
                    forbidAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the uids now in the muted list so the member picker receives them as already
     * selected; returns an empty list when the adapter or its data is null.
     */
    private ArrayList collectForbidUids() {
        ArrayList<String> forbidUids = new ArrayList<>();
        if (forbidAdapter == null || forbidAdapter.getData() == null) {
            return forbidUids;
        }
        for (GroupEntity.GroupMemberForbidDTO memberForbidDTO : forbidAdapter.getData()) {
            forbidUids.add(memberForbidDTO.getForbidUserUid());
        }
        return forbidUids;
    }

    /**
     * Each clear method detaches one switch's listener so setChecked can change that switch from
     * code without sending a request; the matching set method must be called afterwards, or later
     * user toggles on that switch do nothing.
     */
    private void clearAllForbidListener() {
        mBinding.groupChatManagerAllShut.setOnCheckedChangeListener(null);
    }







    private void clearActiveListener() {
        mBinding.sbServerGroupActive.setOnCheckedChangeListener(null);
    }

    private void clearInviteConfirmListener() {
        mBinding.sbInviteConfirm.setOnCheckedChangeListener(null);
    }

    private void clearShowQrCodeListener() {
        mBinding.sbShowQrCode.setOnCheckedChangeListener(null);
    }

    private void clearNetCallListener() {
        mBinding.sbNetCall.setOnCheckedChangeListener(null);
    }

    private void clearPrivateChatListener() {
        mBinding.sbPrivateChat.setOnCheckedChangeListener(null);
    }

    private void clearNewMemberHistoryListener() {
        mBinding.sbNewMemberSeeHis.setOnCheckedChangeListener(null);
    }

    private void clearServerMsgNotifyListener() {
        mBinding.sbServerMsgNotify.setOnCheckedChangeListener(null);
    }

    /**
     * Sends operation type 1 when the switch is turned on and 0 when it is turned off. Success
     * updates the local default-mute flag for the group; the response body is not checked.
     */
    private void setAllForbidListener() {
        mBinding.groupChatManagerAllShut.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                showLoadingDialog("");
                HttpEngine.postAsync(GroupChatManageActivity.this,
                        new GroupSaveGroupForbidApi()
                                .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                                .setGroupId(chatId)
                                .setOperationType(isChecked ? 1 : 0),
                        new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                hideDialog();
                                // The listener is removed before the revert, because setChecked
                                // would otherwise run this listener again and send the opposite
                                // request.
                                clearAllForbidListener();
                                mBinding.groupChatManagerAllShut.setChecked(!isChecked);
                                setAllForbidListener();
                            }

                            @Override
                            public void onSucceed(HttpData data) {
                                // Keeps the local group cache in step with the server so other
                                // screens read the new value without refetching.
                                OIM.getInstance().getGroupInfoManager().setDefaultMute(chatId, isChecked);
                                ToastUtil.showRes(R.string.set_success);
                                hideDialog();
                            }
                        });
            }
        });
    }

    /**
     * Same request, revert and local-cache pattern as the all-mute switch, with status 1 for on
     * and 0 for off, updating the cached private-chat flag.
     */
    private void setPrivateChatListener() {
        mBinding.sbPrivateChat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                showLoadingDialog("");
                HttpEngine.postAsync(GroupChatManageActivity.this,
                        new GroupPrivateChatSetApi()
                                .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                                .setGroupId(chatId)
                                .setStatus(isChecked ? 1 : 0),
                        new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                hideDialog();
                                clearPrivateChatListener();
                                mBinding.sbPrivateChat.setChecked(!isChecked);
                                setPrivateChatListener();
                            }

                            @Override
                            public void onSucceed(HttpData data) {
                                OIM.getInstance().getGroupInfoManager().setPrivateChat(chatId, isChecked);
                                ToastUtil.showRes(R.string.set_success);
                                hideDialog();
                            }
                        });
            }
        });
    }

    /**
     * Delegates to setNeedVerify, which also handles the revert; unlike the other switches no
     * loading dialog is shown.
     */
    private void setInviteConfirmListener() {
        mBinding.sbInviteConfirm.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setNeedVerify(isChecked);
            }
        });
    }

    /**
     * Status 1 enables calls and 0 disables them; success stores the flag in the local group
     * cache, failure reverts the switch.
     */
    private void setNetCallListener() {
        mBinding.sbNetCall.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                showLoadingDialog("");
                HttpEngine.postAsync(GroupChatManageActivity.this,
                        new GroupCloseCallSetApi()
                                .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                                .setGroupId(chatId)
                                .setStatus(isChecked ? 1 : 0),
                        new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                hideDialog();
                                clearNetCallListener();
                                mBinding.sbNetCall.setChecked(!isChecked);
                                setNetCallListener();
                            }

                            @Override
                            public void onSucceed(HttpData data) {
                                OIM.getInstance().getGroupInfoManager().setNetCall(chatId, isChecked);
                                ToastUtil.showRes(R.string.set_success);
                                hideDialog();
                            }
                        });
            }
        });
    }

    /**
     * Controls whether members who join later can see earlier messages; status 1 for on, 0 for
     * off, with the same revert on failure.
     */
    private void setNewMemberHistoryListener() {
        mBinding.sbNewMemberSeeHis.setOnCheckedChangeListener((view, isChecked) -> {
            showLoadingDialog("");
            HttpEngine.postAsync(GroupChatManageActivity.this,
                    new GroupNewMemberDisplayHistorySetApi().setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                            .setGroupId(chatId)
                            .setStatus(isChecked ? 1 : 0),
                    new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            hideDialog();
                            clearNewMemberHistoryListener();
                            mBinding.sbNewMemberSeeHis.setChecked(!isChecked);
                            setNewMemberHistoryListener();
                        }

                        @Override
                        public void onSucceed(HttpData data) {
                            OIM.getInstance().getGroupInfoManager().setShowHistory(chatId, isChecked);
                            ToastUtil.showRes(R.string.set_success);
                            hideDialog();
                        }
                    });
        });
    }

    /**
     * Status follows the switch, 1 or 0; success records the value in the local cache under the
     * group id.
     */
    private void setServerMsgNotifyListener() {
        mBinding.sbServerMsgNotify.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                showLoadingDialog("");
                HttpEngine.postAsync(GroupChatManageActivity.this,
                        new GroupCloseServerMsgNotifySetApi()
                                .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                                .setGroupId(chatId)
                                .setStatus(isChecked ? 1 : 0),
                        new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                hideDialog();
                                clearServerMsgNotifyListener();
                                mBinding.sbServerMsgNotify.setChecked(!isChecked);
                                setServerMsgNotifyListener();
                            }

                            @Override
                            public void onSucceed(HttpData data) {
                                OIM.getInstance().getGroupInfoManager().setServerMsgNotify(chatId, isChecked);
                                ToastUtil.showRes(R.string.set_success);
                                hideDialog();
                            }
                        });
            }
        });
    }




    private void setShowQrCodeListener() {
        // The switch is checked when the QR code is hidden
        mBinding.sbShowQrCode.setOnCheckedChangeListener((view, isChecked) -> {
            showLoadingDialog("");
            // Because the switch means hidden, the flag is inverted twice: checked sends
            // isShowQrCode 0 and stores showQrCode false locally, unchecked sends 1 and stores
            // true.
            HttpEngine.postAsync(GroupChatManageActivity.this,
                    new GroupSaveShowQrCodeApi()
                            .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                            .setGroupId(chatId)
                            .setIsShowQrCode(isChecked ? 0 : 1),
                    new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            hideDialog();
                            clearShowQrCodeListener();
                            // Reverts to the value the switch had before the toggle, with the
                            // listener detached so no second request goes out.
                            mBinding.sbShowQrCode.setChecked(!isChecked);
                            setShowQrCodeListener();
                        }

                        @Override
                        public void onSucceed(HttpData data) {
                            OIM.getInstance().getGroupInfoManager().setShowQrCode(chatId, !isChecked);
                            ToastUtil.showRes(R.string.set_success);
                            hideDialog();
                        }
                    });
        });
    }

    /**
     * Status 1 when checked, 0 when unchecked; success saves the flag locally, failure restores
     * the earlier switch state.
     */
    private void setActiveListener() {
        mBinding.sbServerGroupActive.setOnCheckedChangeListener((view, isChecked) -> {
            showLoadingDialog("");
            HttpEngine.postAsync(GroupChatManageActivity.this,
                    new GroupActiveLevelApi()
                            .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                            .setGroupId(chatId)
                            .setIsActiveEnabled(isChecked ? 1 : 0),
                    new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            hideDialog();
                            clearActiveListener();
                            mBinding.sbServerGroupActive.setChecked(!isChecked);
                            setActiveListener();
                        }

                        @Override
                        public void onSucceed(HttpData data) {
                            OIM.getInstance().getGroupInfoManager().setActiveEnabled(chatId, isChecked);
                            ToastUtil.showRes(R.string.set_success);
                            hideDialog();
                        }
                    });
        });
    }

    /**
     * Turns join verification on or off. Unlike the other setters, success needs a non-null true
     * body; any other body goes through onFail, so a false reply and a network error both show the
     * failure toast and restore the switch.
     */
    private void setNeedVerify(boolean isCon) {
        HttpEngine.postAsync(this, new JoinGroupVerifyApi()
                .setGroupId(chatId)
                .setUserUid(userUid)
                .setStatus(isCon), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

            @Override
            public void onFail(Exception e) {
                ToastUtil.showRes(R.string.set_fail);
                clearInviteConfirmListener();
                // Sets the switch back to its value before the toggle, with its listener detached
                // so the revert sends no request.
                mBinding.sbInviteConfirm.setChecked(!isCon);
                setInviteConfirmListener();
            }

            @Override
            public void onSucceed(HttpData data) {
                if (data.getData() != null && (boolean) data.getData()) {
                    // The apply-list button follows the saved state only after the server confirms
                    // it.
                    mBinding.btInviteApplyList.setVisibility(isCon ? View.VISIBLE : View.GONE);
                    ToastUtil.showRes(R.string.set_success);
                } else {
                    onFail(new IllegalArgumentException(getString(R.string.set_fail)));
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the request code used when opening the member picker for individual mutes; after
        // a successful pick the muted list is reloaded from the server.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            loadAllForbidMembers();
        }
    }

    @Override
    public void onEvent() {
        // Back goes through the dispatcher so onHandleOnBackPressed can decide whether to return a
        // result.
        click(mIvLeftBack, view -> getOnBackPressedDispatcher().onBackPressed());



        click(mBinding.btInviteApplyList, view -> GroupApplyListActivity.startForGroup(this, chatId));

        click(mBinding.groupChatManagerSingleShut, v -> {
            // The picker is opened by action string, so it can live in another module; operateType
            // 3, the group role and the uids already muted are passed along, and the result comes
            // back with request code 103.
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.GroupContactActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("operateType", 3);
            intent.putExtra("groupRole", groupRole);
            intent.putExtra("alreadySelectIds", collectForbidUids());
            GroupChatManageActivity.this.startActivityForResult(intent, 103);
        });

        click(mBinding.groupChatManagerLayout, v -> GroupSetManagerActivity.start(this, chatId, groupRole));

        click(mBinding.groupRobotLayout, v -> GroupRobotListActivity.start(this, chatId));

        click(mBinding.groupQuitTv, v -> {
            CustomRightPrimaryPopup customRightPrimaryPopup = new CustomRightPrimaryPopup(this,
                    getResources().getString(R.string.group_manager_quit_pop_title),
                    getResources().getString(R.string.group_manager_quit_pop_message));
            // The popup is kept after dismiss, so the confirm listener set below stays attached to
            // the same instance even though it is set after show.
            new XPopup.Builder(GroupChatManageActivity.this)
                    .isDestroyOnDismiss(false)
                    .asCustom(customRightPrimaryPopup)
                    .show();
            customRightPrimaryPopup.setOnConfirmClickListener(() -> {
                // On success the conversation is hidden locally and the main screen is opened by
                // action string; on failure only the callback's default handling runs and the user
                // stays here.
                HttpEngine.postAsyncApp(new GroupDelApi()
                        .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                        .setGroupId(chatId), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData data) {
                        ToastUtil.show(getString(R.string.group_manager_quit_pop_success));
                        OIM.getInstance().getMessageManager().hideConversation(chatId, true);
                        Intent intent = com.fenrovio.base.utils.IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.MainActivity");
                        GroupChatManageActivity.this.startActivity(intent);
                    }
                });
            });
        });

        // Every switch listener is attached here and only here at start-up; after this, the clear
        // and set pairs only detach and reattach them around updates made from code.
        setAllForbidListener();
        setPrivateChatListener();
        setInviteConfirmListener();
        setNetCallListener();
        setServerMsgNotifyListener();
        setNewMemberHistoryListener();
        setShowQrCodeListener();
        setActiveListener();
    }

    @Override
    public boolean onHandleOnBackPressed() {
        // The QR switch is compared with the inverse of showQrCode because it is checked when the
        // code is hidden. A switch that was toggled and then reverted after a failure compares
        // equal, so only values that differ from the launch extras count as changes.
        if (mBinding.groupChatManagerAllShut.isChecked() == allForbid
                && mBinding.sbPrivateChat.isChecked() == privateChat
                && mBinding.sbInviteConfirm.isChecked() == needVerify
                && mBinding.sbNetCall.isChecked() == netCall
                && mBinding.sbNewMemberSeeHis.isChecked() == showHistory
                && mBinding.sbServerMsgNotify.isChecked() == serverMsgNotify
                && mBinding.sbShowQrCode.isChecked() == !showQrCode
                && mBinding.sbServerGroupActive.isChecked() == activeEnabled
        ) {
            // Nothing changed, so the press is left unhandled here and no result is set.
            return false;
        } else {
            // At least one setting differs from the launch values, so the caller gets RESULT_OK
            // and can refresh.
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
    }

    /**
     * Lifts the mute on one member: operation type 0 with expire time 0 for a one-item uid list. A
     * null item or empty uid returns before any request or loading dialog. On success the whole
     * muted list is reloaded rather than the row being removed locally.
     */
    private void forbidSingleMember(GroupEntity.GroupMemberForbidDTO memberForbidDTO) {
        if (memberForbidDTO == null || TextUtils.isEmpty(memberForbidDTO.getForbidUserUid())) {
            return;
        }
        ArrayList<String> uids = new ArrayList<>();
        uids.add(memberForbidDTO.getForbidUserUid());
        showLoadingDialog("");
        HttpEngine.postAsync(this,
                new GroupSaveMemberForbidApi()
                        .setUserUid(JIMSdk.getInstance().getLoginUser().getUid())
                        .setGroupId(chatId)
                        .setOperationType(0)
                        .setExpireTime(0)
                        .setForbidUidList(uids),
                new SimpleHttpCallback<HttpData<GroupSaveMemberForbidApi.Response>>(new HttpListener<>()) {

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                    }

                    @Override
                    public void onSucceed(HttpData data) {
                        loadAllForbidMembers();
                        hideDialog();
                    }
                }
        );

    }

}
