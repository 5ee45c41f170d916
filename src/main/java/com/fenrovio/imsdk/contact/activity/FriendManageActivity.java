/*
 * Runs the friend management screen for one contact: the friend's uid and profile details come in
 * as intent extras written by launch. From here the user can set a remark, recommend the friend,
 * file a complaint, move the friend to another subset, delete the friend or toggle the blacklist.
 * initView reads the extras and builds the delete and blacklist popups, which the click handlers
 * set up in onEvent reuse. Blacklist state is fetched from the server when the screen opens, and
 * changed through updateBlacklist, which puts the switch back if the request does not succeed.
 * onResume reloads the friend's subset from the local database on every resume.
 */
package com.fenrovio.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.activity.complain.ComplainActivity;
import com.fenrovio.base.http.api.BlackCheckApi;
import com.fenrovio.base.http.api.BlacklistOperateApi;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomLeftPrimaryPopup;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.api.DeleteFriendApi;
import com.fenrovio.imsdk.contact.databinding.ActivityFriendManageBinding;
import com.fenrovio.imsdk.contact.pop.RemarkPop;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.owen.im.OIM;

/**
 * 好友管理界面
 */
public class FriendManageActivity extends BaseActivity<ActivityFriendManageBinding> {

    /**
     * Uid of the contact being managed; it is the key for every server request and every local
     * database lookup on this screen.
     */
    public String friendUid;
    public String friendNickName;
    /**
     * Uid passed in by launch; only updateBlacklist uses it, while checkBlacklist and deleteFriend
     * read the logged-in uid from SpManager instead.
     */
    public String userUid;
    /**
     * Only created when isDisabled is false, in the same branch that shows the blacklist row.
     */
    public CustomLeftPrimaryPopup joinBlacklistPopup;
    public CustomRightPrimaryPopup deleteFriendPopup;

    /**
     * Remark and description prefilled into RemarkPop; they are refreshed from the local contact
     * row each time that popup is dismissed, so reopening it shows the saved values.
     */
    public String remark;
    public String desc;
    /**
     * launch always writes true, so the false default applies only when the screen is started
     * without that extra.
     */
    public Boolean isFriend;

    /**
     * When true the blacklist row is hidden and no blacklist check is sent.
     */
    public boolean isDisabled;
    /**
     * Null until onResume finds a subset for this friend; the move action then passes a null
     * subset id.
     */
    public SubsetEntity subsetEntity;

    /**
     * Because isFriend is always true here, the remark and recommend rows are shown unless
     * isDisabled hides the whole blacklist branch.
     */
    public static void launch(Context context, String userUid, String remark, String des, String friendUserId, String friendUserNickName, boolean isDisabled) {
        Intent intent = new Intent(context, FriendManageActivity.class);
        intent.putExtra("friendUserId", friendUserId);
        intent.putExtra("friendUserNickName", friendUserNickName);
        intent.putExtra("userId", userUid);
        intent.putExtra("remark", remark);
        intent.putExtra("des", des);
        intent.putExtra("isFriend", true);
        intent.putExtra("isDisabled", isDisabled);
        context.startActivity(intent);
    }

    /**
     * Sends the join or remove request, then moves the switch to isJoin only on a true result; on
     * a thrown error, a null result or a false result the switch is set to !isJoin, its state
     * before the request.
     */
    public final void updateBlacklist(boolean isJoin) {
        HttpEngine.postAsync(this, new BlacklistOperateApi().setStatus(isJoin).setFriendUserUid(friendUid).setUserUid(userUid), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mBinding.friendManageBlacklistSwitch.setChecked(!isJoin);
            }

            @Override
            public void onSucceed(HttpData data) {
                // The server answer counts as success only when it is non-null and true.
                if (data.getData() != null && (boolean) data.getData()) {
                    mBinding.friendManageBlacklistSwitch.setChecked(isJoin);
                    if (!isJoin) {
                        ToastUtil.show(R.string.contact_remove_blacklist);
                    } else {
                        ToastUtil.show(R.string.contact_join_blacklist_success);
                    }
                } else {
                    ToastUtil.show(R.string.common_operate_fail);
                    mBinding.friendManageBlacklistSwitch.setChecked(!isJoin);
                }
            }
        });
    }

    public final void checkBlacklist() {
        // This local variable hides the userUid field, so the check uses the logged-in uid.
        String userUid = SpManager.getInstance().getLoginInfo().getUserUID();
        HttpEngine.postAsync(this, new BlackCheckApi().setFriendUserUid(friendUid).setUserUid(userUid), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                // A null result leaves the switch as it was.
                if (data.getData() != null) {

                    mBinding.friendManageBlacklistSwitch.setChecked((boolean) data.getData());
                }
            }
        });
    }

    /**
     * Deletion runs only after the user confirms in deleteFriendPopup, whose confirm listener is
     * set in initView.
     */
    public final void deleteFriend() {
        String userUid = SpManager.getInstance().getLoginInfo().getUserUID();
        HttpEngine.postAsync(this, new DeleteFriendApi().setFriendUserUid(friendUid).setUserUid(userUid), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData data) {
                // On success the contact row is removed locally and its conversation hidden before
                // the main screen is opened, so neither still shows the friend.
                if (data.getData() != null && (boolean) data.getData()) {
                    DbManager.getInstance().getContactManager().deleteContact(friendUid);
                    OIM.getInstance().getMessageManager().hideConversation(friendUid, false);

                    Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.MainActivity");
                    startActivity(intent);
                } else {
                    ToastUtil.show(R.string.common_data_error);
                }
            }
        });
    }

    /**
     * An unchecked switch means joining: the user must confirm in the popup first. A checked
     * switch means removing, which is sent at once with no confirmation.
     */
    public final void initBlacklistSwitchListener() {
        mBinding.friendManageBlacklistSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mBinding.friendManageBlacklistSwitch.isChecked()) {
                    // The confirm listener is set again on every click, replacing the one before.
                    joinBlacklistPopup.setOnConfirmClickListener(() -> {
                        updateBlacklist(true);
                    });
                    // isDestroyOnDismiss(false) keeps the same popup instance usable for later
                    // shows.
                    new XPopup.Builder(FriendManageActivity.this)
                            .isDestroyOnDismiss(false)
                            .asCustom(joinBlacklistPopup)
                            .show();
                } else {
                    updateBlacklist(false);
                }
            }
        });
    }


    @Override
    public void initView() {
        setTitle(getString(R.string.contact_friend_manage));
        friendUid = getIntent().getStringExtra("friendUserId");
        friendNickName = getIntent().getStringExtra("friendUserNickName");
        userUid = getIntent().getStringExtra("userId");
        remark = getIntent().getStringExtra("remark");
        desc = getIntent().getStringExtra("des");
        isFriend = getIntent().getBooleanExtra("isFriend", false);
        isDisabled = getIntent().getBooleanExtra("isDisabled", false);

        // The delete popup is built whether or not isDisabled is set, so deletion is always
        // available.
        deleteFriendPopup = new CustomRightPrimaryPopup(this, getResources().getString(R.string.contact_delete_friend_delete), getResources().getString(R.string.contact_delete_friend), getResources().getString(R.string.contact_delete_friend_tip));
        deleteFriendPopup.setOnConfirmClickListener(() -> {
            deleteFriend();
        });

        if (isDisabled) {
            mBinding.blacklistLl.setVisibility(View.GONE);
        } else {
            // The blacklist check is sent only in this branch, before the popup that joining needs
            // is built.
            checkBlacklist();
            if (isFriend) {
                mBinding.friendManageRemarkTv.setVisibility(View.VISIBLE);
                mBinding.friendManageRecommendTv.setVisibility(View.VISIBLE);
            }
            //黑名单设置
            joinBlacklistPopup = new CustomLeftPrimaryPopup(this, getResources().getString(R.string.contact_join_blacklist), getResources().getString(R.string.contact_join_blacklist_tips));
        }
    }

    @Override
    public void onEvent() {
        //返回
        click(mIvLeftBack, view -> {
            finish();
        });
        click(mBinding.btSubset, view -> {
            // When no subset is known yet, null is passed as the current subset id.
            SubsetManagerActivity.startForMove(this, friendUid, subsetEntity == null ? null : subsetEntity.getUgUuid());
        });

        click(mBinding.friendManageDeleteTv, view -> {
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .asCustom(deleteFriendPopup)
                    .show();
        });

        //设置备注
        click(mBinding.friendManageRemarkTv, view -> {
            // A new RemarkPop is built on each click from the latest remark and desc fields.
            RemarkPop remarkPop = new RemarkPop(this, remark, desc, friendUid);
            new XPopup.Builder(this).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    super.onDismiss(popupView);
                    //从本地数据库中获取修改后的值
                    ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(friendUid);
                    // If the contact row is missing, the earlier remark and desc are kept.
                    if (contactEntity != null) {
                        remark = contactEntity.getRemarks();
                        desc = contactEntity.getDescRemark();
                    }
                }
            }).isDestroyOnDismiss(false).offsetY(-getNavigationBarHeightApi15()).hasStatusBar(false).moveUpToKeyboard(true).asCustom(remarkPop).show();
        });

        click(mBinding.friendManageRecommendTv, view -> {
            //跳转到选择联系人界面
            Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.ContactsSelectActivity");
            intent.putExtra("action", 276);
            // The friend's uid and nickname go with the intent so the next screen knows whom to
            // recommend.
            intent.putExtra("recommendId", friendUid);
            intent.putExtra("recommendName", friendNickName);
            startActivity(intent);
        });

        click(mBinding.friendManageComplaintTv, view -> {
            ComplainActivity.start(this, friendUid, "0");
        });
        //黑名单开关监听
        initBlacklistSwitchListener();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so the label and the move action pick up a subset changed on
        // another screen.
        subsetEntity = DbManager.getInstance().getSubsetManager().getSubsetByFriendUid(friendUid);
        if (subsetEntity != null) {
            // A default subset with an empty name shows the localized default name; any other
            // subset shows its stored name. When no subset is found the label keeps its old text.
            mBinding.tvSubset.setText(subsetEntity.isDefaultSubset() && TextUtils.isEmpty(subsetEntity.getUgName()) ? StringUtils.getString(R.string.contact_subset_default_name) : subsetEntity.getUgName());
        }
    }
}
