/*
 * Shows a read-only profile of a group reached from a QR code result and lets the user ask to join
 * it. initView reads the GroupData passed as the "groupInfo" extra, fills the name, avatar, member
 * count and a row of members, and hides the settings sections that belong to group members. The
 * join button runs joinGroup, which either asks for a reason in a popup when the group needs
 * verification or sends the request at once. sendJoinRequest posts the request and, on success,
 * closes this screen and either tells the user to wait for approval or opens the group chat.
 */
package web.app.library.chat.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.JoinGroupApi;
import com.fenrovio.base.http.api.QrCodeResolverApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomInputPopup;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupSettingMemberAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupChatSettingBinding;

/**
 * 扫码后的群资料页，可申请加群
 */
public class GroupProfileActivity extends BaseActivity<ActivityGroupChatSettingBinding> {

    public QrCodeResolverApi.GroupData groupData;
    public GroupSettingMemberAdapter memberAdapter;
    public String groupName;
    public String groupAvatar;
    public String inviteUserUid;

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.nsvContent);
        setTitle(getString(R.string.group_chat_manage_setting_title));
        // The extra must be present, because groupData is read straight away.
        groupData = (QrCodeResolverApi.GroupData) getIntent().getSerializableExtra("groupInfo");
        groupName = groupData.getGroupInfo().getgName();
        groupAvatar = groupData.getGroupInfo().getAvatar();

        mBinding.groupInfoLayout.groupSettingNameTv.setText(groupName);
        ImageLoader.getInstance().load(groupAvatar).circle(true).placeholder(R.drawable.default_avatar).into(mBinding.groupInfoLayout.groupSettingAvatar);
        // Members are laid out in one horizontal row that the user cannot scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                //重写方法，禁止横向滑动
                return false;
            }
        };
        mBinding.groupInfoLayout.chatGroupInfoRv.setLayoutManager(layoutManager);
        // Hides notice, management, history and quit sections and shows the join button in their
        // place.
        mBinding.chatGroupNoticeLayout.chatGroupNoticeLayout.setVisibility(View.GONE);
        mBinding.qrNoticeLl.setVisibility(View.GONE);
        mBinding.groupChatManagerLayout.setVisibility(View.GONE);
        mBinding.groupSettingSearchHistory.setVisibility(View.GONE);
        mBinding.groupChatManagerNickLayout.setVisibility(View.GONE);
        mBinding.groupDeleteHistoryTv.setVisibility(View.GONE);
        mBinding.groupQuitTv.setVisibility(View.GONE);
        mBinding.noPromtBottomDivider.setVisibility(View.GONE);
        mBinding.searchBottomDivider.setVisibility(View.GONE);
        mBinding.groupChatManagerUpTop.setBackgroundResource(R.drawable.selector_top_round_corner_8_white);
        mBinding.groupChatManagerNoPromtLayout.setBackgroundResource(R.drawable.selector_bottom_round_corner_8_white);
        mBinding.joinGroupTv.setVisibility(View.VISIBLE);
        mBinding.groupInfoLayout.chatManageInfoQrCode.setVisibility(View.GONE);
        mBinding.groupInfoLayout.chatManageRightArrow.setVisibility(View.GONE);
        mBinding.groupInfoLayout.groupNameLayout.setBackgroundResource(R.drawable.shape_top_round_corner_8_white_normal);
        mBinding.groupRobotLayout.setVisibility(View.GONE);
        mBinding.groupChatManagerUpTop.setVisibility(View.GONE);
        mBinding.groupChatManagerNoPromtLayout.setVisibility(View.GONE);

        // Shows the count when the stored flag is the string "true"; otherwise it is shown unless
        // showGroupCountOfAdm is "1". For example, flag "false" with showGroupCountOfAdm "1"
        // leaves the count text as the layout sets it.
        if ("true".equals(SpManager.getInstance().isShowGroupPersonNum())) {
            mBinding.groupInfoLayout.chatGroupCount.setText(getResources().getString(R.string.group_count,groupData.getGroupInfo().getGroupMemberCount()+""));
        } else {
            if (groupData == null || !"1".equals(groupData.getShowGroupCountOfAdm())) {
                mBinding.groupInfoLayout.chatGroupCount.setText(getResources().getString(R.string.group_count,groupData.getGroupInfo().getGroupMemberCount()+""));
            }
        }

        // The user who shared the QR code is sent as the inviter in the join request.
        inviteUserUid = groupData.getShareUserUid();


        // Converts the member beans into GroupMember rows for the adapter, taking the avatar from
        // the avatar file name; a null list gives an empty row.
        List<GroupMember> list = new ArrayList<>();
        if (groupData.getGroupMemberList() != null) {
            for (QrCodeResolverApi.GroupData.GroupMemberListBean groupMemberListBean : groupData.getGroupMemberList()) {
                GroupMember groupMember = new GroupMember();
                groupMember.setUserUid(groupMemberListBean.getUserUid());
                groupMember.setUserAvatar(groupMemberListBean.getUserAvatarFileName());
                groupMember.setUserNickname(groupMemberListBean.getNickName());
                list.add(groupMember);
            }
        }

        // A visitor cannot add or remove members, so both operation entries are hidden.
        mBinding.groupInfoLayout.itemOperateAdd.setVisibility(View.GONE);
        mBinding.groupInfoLayout.itemOperateDel.setVisibility(View.GONE);
        memberAdapter = new GroupSettingMemberAdapter(list);
        mBinding.groupInfoLayout.chatGroupInfoRv.setAdapter(memberAdapter);
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, view -> finish());
        click(mBinding.joinGroupTv, view -> joinGroup());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 申请加群文字弹窗
     */
    public final void showJoinReasonPopup() {
        // Popup with title, cancel and send labels, and a hint asking for the reason to join.
        CustomInputPopup popupView = new CustomInputPopup(this, getString(R.string.invite_to_group_tip), getString(R.string.cancel), getString(R.string.send), getString(R.string.invite_to_group_reason_tip));
        new XPopup.Builder(this)
                .asCustom(popupView)
                .show();
        // The listener is attached after show; on confirm, the typed text becomes the request's
        // apply description.
        popupView.setOnConfirmClickListener(content -> sendJoinRequest(content));
    }

    public final void joinGroup() {
        // Only isNeedVerify equal to 1 asks for a reason; any other value sends the request with
        // an empty reason.
        if (groupData.getGroupInfo().getIsNeedVerify() == 1) {
            showJoinReasonPopup();
        } else {
            sendJoinRequest("");
        }
    }

    public final void sendJoinRequest(String content) {
        // Without stored user info the request goes out with an empty uid.
        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        JoinGroupApi joinGroupApi = new JoinGroupApi();
        joinGroupApi.setGroupId(groupData.getGroupInfo().getGid());
        joinGroupApi.setUserUid(userInfo == null ? "" : userInfo.getUserUid());
        joinGroupApi.setInviteUserId(inviteUserUid);
        // The do-not-disturb and pin switches are sent as 1 when checked and 0 otherwise.
        joinGroupApi.setAdviceStatus(mBinding.groupChatManagerNoPromt.isChecked() ? 1 : 0);
        joinGroupApi.setTopStatus(mBinding.groupSettingUpSwitch.isChecked() ? 1 : 0);
        joinGroupApi.setApplyDesc(content);
        HttpEngine.postAsync(this, joinGroupApi, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                // This screen closes first; then a verified group only gets a toast, because the
                // join still awaits approval, while an open group goes straight to its chat using
                // the name and avatar read in initView.
                GroupProfileActivity.this.finish();
                if (groupData.getGroupInfo().getIsNeedVerify() == 1) {
                    ToastUtil.showRes(R.string.group_join_waiting_agree_tip);
                } else {
                    GroupChatActivity.startChat(GroupProfileActivity.this, groupData.getGroupInfo().getGid(), groupName, groupAvatar);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Failures go to the shared exception handler and the screen stays open, so the
                // user can press join again.
                HttpExceptionHandler.resolveException(e);
            }
        });
    }
}
