/*
 * Shows one user's profile and the actions the viewer can take on it: add or accept as a friend,
 * edit remarks, chat, call, and open friend settings. initView first paints whatever the local
 * contact table holds. It then starts a chain of requests: loadGroupMember, when opened from a
 * group, fetches the member's group nickname and membership, and loadDetail follows. loadDetail
 * calls loadUserInfo for the viewer's own profile and loadContactDetail for anyone else; a 44004
 * failure there falls back to loadUserInfo. The public fields are the state shared between these
 * callbacks and the bind methods, so the order in which they arrive decides what is shown.
 * onRestart reruns the chain, and the online-status callback is added in onEvent and removed in
 * onDestroy.
 */
package com.fenrovio.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.ability.CallAbilityManager;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.BlackCheckApi;
import com.fenrovio.base.http.api.SendApplyApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.ContactInitializer;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.api.FriendDetailApi;
import com.fenrovio.imsdk.contact.api.PassApplyApi;
import com.fenrovio.imsdk.contact.databinding.ActivityContactDetailBinding;
import com.fenrovio.imsdk.contact.pop.RemarkPop;
import com.fenrovio.jimsdk.api.GroupGetMemberInfoApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.callback.interfaces.OnlineStatusCallback;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;
import java.util.Locale;

/**
 * Holds the viewed user's state in public fields that the network callbacks, the click handlers
 * and finish all read, so a handler always acts on the last values a response wrote.
 */
public class ContactDetailActivity extends BaseActivity<ActivityContactDetailBinding> {

    public String selfUid;          //自己的userUid
    public String friendUid;        //好友userUid
    public String avatar;           //好友头像
    public String remarks;          //备注名
    public String nickname;         //好友昵称
    public String descRemark;       //备注
    public String groupId;          //群ID
    public String groupNickname;    //群成员呢称
    public boolean waitingPassVerification;// 是否待通过好友验证
    public boolean isSelf;          //是自己
    public boolean isGroupChat;     //是否群聊
    public boolean isFriend;        //是否好友
    public boolean isBlack;         //是否在黑名单
    /**
     * Set from the local contact row or the user info response; while true, online-status events
     * are ignored, the blacklist check is skipped and most rows stay hidden.
     */
    public boolean isDisabled;
    /**
     * Written only by the group member request: true when it returned a member, false when it
     * failed; saveGroupMember passes it on to saveMember.
     */
    public boolean inGroup;         //是否群成员
    /**
     * When true, finish sets no result, and the add button shows only while a verification is
     * pending.
     */
    public boolean fromNewFriend;

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle("");
        selfUid = SpManager.getInstance().getLoginInfo().getUserUID();
        groupId = getIntent().getStringExtra("groupId");
        friendUid = getIntent().getStringExtra("userId");
        isBlack = getIntent().getBooleanExtra("isBlack", false);
        waitingPassVerification = getIntent().getBooleanExtra("isWaitPassVerification", false);
        fromNewFriend = getIntent().getBooleanExtra("isFromNewFriend", false);
        // selfUid is the receiver of equals, so a missing userId extra gives false here instead of
        // throwing.
        isSelf = selfUid.equals(friendUid);
        isGroupChat = !TextUtils.isEmpty(groupId);
        // A first guess from the local table only; loadContactDetail sets it again from the
        // server's answer.
        isFriend = DbManager.getInstance().getContactManager().existsContact(friendUid);
        bindLocalContact();
        loadGroupMember();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        loadGroupMember();
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, v -> finish());
        click(mBinding.contactDetailRemarksLl, v -> {
            // The popup gets the current remarks and description; its listener ignores the two
            // strings it receives and rebinds from the local contact table through
            // bindContactEntity.
            RemarkPop remarkPop = new RemarkPop(this, remarks, descRemark, friendUid);
            // The negative offset of the navigation bar height lifts the popup above the bar, and
            // moveUpToKeyboard keeps the input visible while typing.
            new XPopup.Builder(this).hasStatusBar(false).isDestroyOnDismiss(false).offsetY(-getNavigationBarHeightApi15()).moveUpToKeyboard(true).asCustom(remarkPop).show();
            //备注修改监听事件
            remarkPop.setRemarkModifyListener((s, s1) -> bindContactEntity());
        });
        // One button serves two purposes; its label is switched by waitingPassVerification in
        // bindLocalContact and updateActionButtons.
        click(mBinding.contactDetailInfoPassTv, v -> {
            if (waitingPassVerification) {
                passFriendApply(friendUid);
            } else {
                sendFriendApply(friendUid);
            }
        });
        //跳转聊天界面
        click(mBinding.contactDetailSendMessageLl, v -> {
            openChat();
        });
        //语音通话
        click(mBinding.contactDetailVoiceCallLl, v -> {
            startCall(false);
        });
        //视频通话
        click(mBinding.contactDetailVideoCallLl, v -> {
            startCall(true);
        });
        //添加在线状态回调
        OnlineStatusHelper.getInstance().addCallback(onlineStatusCallback);
    }

    //在线状态回调监听
    public final OnlineStatusCallback onlineStatusCallback = new OnlineStatusCallback() {
        @Override
        public void onOnlineStatusChanged(boolean isOnline, String chatId) {
            // Events for other chats are dropped, and so are all events while the viewed user is
            // not a friend.
            if (isFriend && friendUid.equals(chatId)) {
                // For a disabled user the indicator stays hidden, as bindContactEntity left it.
                if (!isDisabled) {
                    mBinding.ivOnline.setVisibility(isOnline ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    /**
     * 1. 获取好友详情
     * 2. 获取拉黑详情
     */
    public final void loadDetail() {
        // The viewer has no contact row of their own, so their profile comes from the plain user
        // info endpoint.
        if (isSelf) {
            //加载用户数据
            loadUserInfo();
        } else {
            //加载联系人详情
            loadContactDetail();
        }
    }

    /**
     * 获取群好友信息
     * 逻辑： 获取群好友信息  -> 缓存群成员昵称
     */
    private void loadGroupMember() {
        // Outside a group there is no nickname or membership to fetch, so the detail loads at
        // once.
        if (!isGroupChat) {
            loadDetail();
            return;
        }
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            Logger.logImWarn("获取群聊信息异常");
            ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(1401, StringUtils.getString(com.fenrovio.imsdk.R.string.error_group_no_group_id)));
            return;
        }
        // A missing user id ends the chain here; no detail request is sent, and the page keeps
        // only what bindLocalContact drew.
        if (friendUid == null || TextUtils.isEmpty(friendUid)) {
            Logger.logImWarn("新群主信息异常");
            ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(1401, StringUtils.getString(com.fenrovio.imsdk.R.string.error_group_no_group_member_id)));
            return;
        }

        // Every outcome of this request leads on to loadDetail, so a failed membership lookup
        // still loads the profile, with inGroup false.
        HttpEngine.postAsync(this,
                new GroupGetMemberInfoApi()
                        .setUserUid(friendUid)
                        .setGroupId(groupId),
                new SimpleHttpCallback<HttpData<GroupMember>>(new HttpListener<>()) {

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        inGroup = false;
                        loadDetail();
                    }

                    @Override
                    public void onSucceed(HttpData<GroupMember> result) {
                        GroupMember infoBean = result.getData();
                        OIM.getInstance().getGroupMemberManager().cacheMember(groupId, infoBean);
                        // groupNickname must be set before loadDetail, because both bind paths
                        // choose between remark, group nickname and nickname; an empty nickname
                        // leaves it null.
                        if (infoBean != null && !TextUtils.isEmpty(infoBean.getNicknameInGroup())) {
                            groupNickname = infoBean.getNicknameInGroup();
                            mBinding.contactDetailGroupNick.setText(infoBean.getNicknameInGroup());
                        }
                        // A successful response with null data also counts as not in the group.
                        inGroup = infoBean != null;
                        loadDetail();
                    }
                });
    }

    /**
     * 加载联系人详情
     */
    private void loadContactDetail() {
        // On success the contact is stored first and then bound from the table; on a 44004 failure
        // the page switches to the non-friend view and loads public user info instead.
        showLoadingDialog("");
        HttpEngine.postAsync(this,
                new FriendDetailApi()
                        .setFriendUserUid(friendUid)
                        .setUserUid(selfUid),
                new SimpleHttpCallback<HttpData<ContactEntity>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        // The dialog is touched only while the activity is not finishing, so a
                        // response that arrives after closing does not act on a dialog being torn
                        // down.
                        if (!isFinishing()) {
                            hideDialog();
                        }
                        if (e instanceof ResultException) {
                            HttpData<?> httpData = ((ResultException) e).getHttpData();
                            // 44004 is the only code handled here: the user is treated as not a
                            // friend, the blacklist label is hidden, and user info is fetched.
                            // Every other failure goes to the shared handler and leaves the
                            // locally drawn view in place.
                            if (httpData != null && httpData.getCode() == 44004) {
                                isFriend = false;
                                updateActionButtons();
                                mBinding.contactDetailBlackTv.setVisibility(View.GONE);
                                loadUserInfo();
                                return;
                            }
                        }
                        HttpExceptionHandler.resolveException(e);
                    }

                    @Override
                    public void onSucceed(HttpData<ContactEntity> result) {
                        if (!isFinishing()) {
                            hideDialog();
                        }
                        if (result.getData() != null) {
                            // isFriend is set and the buttons refreshed before binding, so the
                            // settings icon and the chat, remark and description rows follow the
                            // server's answer rather than the local guess.
                            isFriend = true;
                            updateActionButtons();
                            ContactEntity contactEntity = result.getData();
                            //缓存在线状态
                            OnlineStatusHelper.getInstance().setOnline(contactEntity.isOnline(), contactEntity.getFriendUserUID());
                            //数据入库
                            DbManager.getInstance().getContactManager().insertContact(contactEntity);
                            // 本地绑定
                            bindContactEntity();
                            // Runs after insertContact, and the object passed is the response
                            // itself, so the member cache gets the same values just written to the
                            // table.
                            saveGroupMember(result.getData());
                            // Skipped for disabled users because updateBlackState(false) would
                            // make the chat row visible again for a friend, undoing what
                            // bindContactEntity hid.
                            if (!isDisabled) {
                                //查询是否拉黑
                                checkBlacklist();
                            }
                            // 本地不存在该分组时重新加载分组列表
                            if (!DbManager.getInstance().getSubsetManager().existsSubset(contactEntity.getUgUuid())) {
                                ContactInitializer.reloadSubsetList(selfUid);
                            }
                        } else {
                            // Null data leaves isFriend and the buttons as bindLocalContact set
                            // them.
                            ToastUtil.showRes(R.string.common_data_error);
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // Used for the viewer's own profile and for users who are not friends; it paints from the
        // response, not from the table.
        showLoadingDialog("");
        HttpEngine.postAsync(this,
                new UserInfoApi().setUserUid(friendUid),
                new SimpleHttpCallback<HttpData<UserInfoApi.UserInfo>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (!isFinishing()) {
                            hideDialog();
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<UserInfoApi.UserInfo> data) {
                        if (!isFinishing()) {
                            hideDialog();
                        }
                        if (data.getData() != null) {
                            // Called before isDisabled is read from this response, so the buttons
                            // are based on the earlier value.
                            updateActionButtons();
                            isDisabled = data.getData().isStatusDisabled();
                            //RoleName
                        	String roleName="";
                            // Language type 1 or 2 shows getRoleName. Type 0 follows the device
                            // locale: "zh" gives getRoleName, any other language gives
                            // getRoleNameEn. Any other type gives getRoleNameEn.
                            int languageType = MultiLanguageUtil.getInstance().getLanguageType();
                            if (languageType == 1 || languageType == 2) {
                                roleName = data.getData().getRoleName();
                            } else if(languageType == 0) {
                                if("zh".equals(Locale.getDefault().getLanguage())){
                                    roleName = data.getData().getRoleName();
                                }else{
                                    roleName = data.getData().getRoleNameEn();
                                }
                            }else{
                                roleName = data.getData().getRoleNameEn();
                            }

                            if (!TextUtils.isEmpty(roleName)){
                                mBinding.tvRoleName.setVisibility(View.VISIBLE);
                                mBinding.tvRoleName.setText(roleName);
                            }else{
                                mBinding.tvRoleName.setVisibility(View.GONE);
                            }

                            // A disabled user gets the disabled text, the disabled icon and "-" as
                            // the account, and every action row is hidden.
                            if (isDisabled) {
                                mBinding.contactDetailRemarkTv.setText(R.string.member_status_disabled);
                                mBinding.contactDetailAvatar.setImageResource(R.drawable.ic_contact_disabled);
                                mBinding.contactDetailAccountTv.setText(getString(R.string.contact_account_template, "-"));
                                mBinding.contactDetailNicknameTv.setVisibility(View.GONE);
                                mBinding.groupNickGroup.setVisibility(View.GONE);
                                mBinding.contactDetailInfoPassTv.setVisibility(View.GONE);
                                mBinding.chatGroup.setVisibility(View.GONE);
                                mBinding.remarkGroup.setVisibility(View.GONE);
                                mBinding.desGroup.setVisibility(View.GONE);
                            } else {
                                avatar = data.getData().getAvatar();
                                nickname = data.getData().getNickname();
                                String account = data.getData().getUserName();
                                // The group nickname becomes the title only when it is set and
                                // differs from the nickname, and the nickname line is shown under
                                // it. Example: group nickname "Ann (Ops)" and nickname "Ann" give
                                // the title "Ann (Ops)" plus the nickname line; with "Ann" for
                                // both, only "Ann" shows.
                                if (TextUtils.isEmpty(groupNickname) || groupNickname.equals(nickname)) {
                                    mBinding.contactDetailRemarkTv.setText(nickname);
                                    mBinding.contactDetailNicknameTv.setVisibility(View.GONE);
                                } else {
                                    mBinding.contactDetailRemarkTv.setText(groupNickname);
                                    mBinding.contactDetailNicknameTv.setVisibility(View.VISIBLE);
                                }
                                mBinding.contactDetailNicknameTv.setText(getString(R.string.contact_nick_template, nickname));
                                mBinding.contactDetailAccountTv.setText(getString(R.string.contact_account_template, account));
                                ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_avatar).into(mBinding.contactDetailAvatar);
                            }
                            //用户资料更新到本地
                            updateLocalContact(data);
                            saveGroupMember(data.getData());
                        } else {
                            ToastUtil.showRes(R.string.common_data_error);
                        }
                    }
                });
    }

    /**
     * 检查是否拉黑
     */
    public final void checkBlacklist() {
        // Null data counts as not blacklisted; no onFail is overridden here, so a failure leaves
        // the current black state unchanged.
        HttpEngine.postAsync(this,
                new BlackCheckApi().setUserUid(selfUid).setFriendUserUid(friendUid),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        isBlack = data.getData() != null && data.getData();
                        updateBlackState(isBlack);
                    }
                });
    }

    /**
     * Reads from the contact table, not from any response, so callers must store the contact
     * first. It returns false only for a disabled contact and true otherwise, including when no
     * row exists, in which case nothing is drawn.
     */
    public final boolean bindContactEntity() {
        ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(friendUid);
        if (contactEntity != null) {
        	//RoleName
        	String roleName="";
            // Same language choice as in loadUserInfo: types 1 and 2 use the local name, type 0
            // follows the device locale, and any other type uses the English name.
            int languageType = MultiLanguageUtil.getInstance().getLanguageType();
            if (languageType == 1 || languageType == 2) {
                roleName = contactEntity.getRoleName();
            } else if(languageType == 0) {
                if("zh".equals(Locale.getDefault().getLanguage())){
                    roleName = contactEntity.getRoleName();
                }else{
                    roleName = contactEntity.getRoleNameEn();
                }
            }else{
                roleName = contactEntity.getRoleNameEn();
            }

            if (!TextUtils.isEmpty(roleName)){
                mBinding.tvRoleName.setVisibility(View.VISIBLE);
                mBinding.tvRoleName.setText(roleName);
            }else{
                mBinding.tvRoleName.setVisibility(View.GONE);
            }

            isDisabled = contactEntity.isStatusDisabled();
            if (isDisabled) {
                // Unlike loadUserInfo, a disabled contact keeps its nickname or remark as the
                // title instead of the disabled text.
                mBinding.contactDetailRemarkTv.setText(contactEntity.getNickNameOrRemark());
                mBinding.contactDetailAvatar.setImageResource(R.drawable.ic_contact_disabled);
                mBinding.contactDetailAccountTv.setText(getString(R.string.contact_account_template, "-"));
                mBinding.ivOnline.setVisibility(View.GONE);
                mBinding.contactDetailNicknameTv.setVisibility(View.GONE);
                mBinding.groupNickGroup.setVisibility(View.GONE);
                mBinding.contactDetailInfoPassTv.setVisibility(View.GONE);
                mBinding.chatGroup.setVisibility(View.GONE);
                mBinding.remarkGroup.setVisibility(View.GONE);
                mBinding.desGroup.setVisibility(View.GONE);
                return false;
            } else {
                boolean isOnline = OnlineStatusHelper.getInstance().isOnline(friendUid);
                mBinding.ivOnline.setVisibility(isOnline ? View.VISIBLE : View.GONE);
                nickname = contactEntity.getNickname();
                remarks = contactEntity.getRemarks();
                descRemark = contactEntity.getDescRemark();
                // Title priority is remark, then a group nickname that differs from the nickname,
                // then the nickname. Example: remark "Boss" wins over the group nickname "Ann
                // (Ops)"; with no remark the group nickname is shown, and the nickname line stays
                // visible in both cases.
                if (!TextUtils.isEmpty(remarks)) {
                    mBinding.contactDetailRemarkTv.setText(contactEntity.getRemarks());
                    mBinding.contactDetailNicknameTv.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(groupNickname) && !groupNickname.equals(contactEntity.getNickname())) {
                    mBinding.contactDetailRemarkTv.setText(groupNickname);
                    mBinding.contactDetailNicknameTv.setVisibility(View.VISIBLE);
                } else {
                    mBinding.contactDetailRemarkTv.setText(contactEntity.getNickname());
                    mBinding.contactDetailNicknameTv.setVisibility(View.GONE);
                }
                // The description row is shown only when a description exists, so friends without
                // one don't get an empty row.
                if (!TextUtils.isEmpty(descRemark)) {
                    mBinding.desGroup.setVisibility(View.VISIBLE);
                } else {
                    mBinding.desGroup.setVisibility(View.GONE);
                }
                // These fields feed the remark row and the description row; an empty remark leaves
                // the row blank.
                mBinding.contactDetailSetRemarkTv.setText(remarks);
                mBinding.contactDetailSetDesTv.setText(descRemark);
                mBinding.contactDetailNicknameTv.setText(getString(R.string.contact_nick_template, nickname));
                String account = contactEntity.getUserName();
                mBinding.contactDetailAccountTv.setText(getString(R.string.contact_account_template, account));
                avatar = contactEntity.getAvatar();
                ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_avatar).into(mBinding.contactDetailAvatar);
            }
        }
        return true;
    }

    /**
     * 本地加载
     */
    public final void bindLocalContact() {
        // Friend-only rows are hidden until a server response confirms the relationship;
        // updateActionButtons shows them again.
        showRightIm(false);
        mBinding.remarkGroup.setVisibility(View.GONE);
        mBinding.desGroup.setVisibility(View.GONE);
        mBinding.chatGroup.setVisibility(View.GONE);
        mBinding.groupNickGroup.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
        // The button shows only for someone else who is not a friend, and both of these must hold:
        // the page was not opened from the new-friend list, or a verification is pending; adding
        // friends is allowed, or a verification is pending. Example: opened from the new-friend
        // list with nothing pending, it stays hidden.
        mBinding.contactDetailInfoPassTv.setVisibility((!isSelf && !isFriend && (!fromNewFriend || waitingPassVerification) && (SpManager.getInstance().isAllowAddFriend() || waitingPassVerification)) ? View.VISIBLE : View.GONE);
        mBinding.contactDetailInfoPassTv.setText(getString(waitingPassVerification ? R.string.contact_friend_pass_verification : R.string.contact_search_add_friend));
        if (isFriend) {
            // When called from initView, groupNickname is still null because the group request has
            // not run, so the group nickname branch below is not taken then.
            ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(friendUid);
            if (contactEntity != null) {
                isDisabled = contactEntity.isStatusDisabled();
                if (isDisabled) {
                    mBinding.contactDetailRemarkTv.setText(contactEntity.getNickNameOrRemark());
                    mBinding.contactDetailAvatar.setImageResource(R.drawable.ic_contact_disabled);
                    mBinding.contactDetailAccountTv.setText(getString(R.string.contact_account_template, "-"));
                    mBinding.ivOnline.setVisibility(View.GONE);
                    mBinding.contactDetailNicknameTv.setVisibility(View.GONE);
                    // Returns early, so the online-status lookup and avatar loading are skipped
                    // for a disabled contact.
                    return;
                }
                boolean isOnline = OnlineStatusHelper.getInstance().isOnline(friendUid);
                mBinding.ivOnline.setVisibility(isOnline ? View.VISIBLE : View.GONE);
                avatar = contactEntity.getAvatar();
                remarks = contactEntity.getRemarks();
                nickname = contactEntity.getNickname();
                if (!TextUtils.isEmpty(remarks)) {
                    mBinding.contactDetailRemarkTv.setText(contactEntity.getRemarks());
                    mBinding.contactDetailNicknameTv.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(groupNickname) && !groupNickname.equals(contactEntity.getNickname())) {
                    mBinding.contactDetailRemarkTv.setText(groupNickname);
                    mBinding.contactDetailNicknameTv.setVisibility(View.VISIBLE);
                } else {
                    mBinding.contactDetailRemarkTv.setText(contactEntity.getNickname());
                    mBinding.contactDetailNicknameTv.setVisibility(View.GONE);
                }
                mBinding.contactDetailNicknameTv.setText(getString(R.string.contact_nick_template, nickname));
                String account = contactEntity.getUserName();
                mBinding.contactDetailAccountTv.setText(getString(R.string.contact_account_template, account));
                ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_avatar).into(mBinding.contactDetailAvatar);
            }
        }
    }

    /**
     * The settings icon exists only for friends; for others the listener is cleared so an old
     * click target can't open friend settings.
     */
    public final void updateActionButtons() {
        showRightIm(isFriend);
        if (isFriend) {
            setRightIm(R.drawable.ic_chat_setting);
            // The lambda reads the fields when the icon is clicked, so remarks edited later are
            // the ones passed on.
            click(mIvRightIcon, v -> FriendManageActivity.launch(this, selfUid, remarks, descRemark, friendUid, nickname, isDisabled));
        } else if (mIvRightIcon != null) {
            mIvRightIcon.setOnClickListener(null);
        }
        //待通过好友申请
        mBinding.contactDetailInfoPassTv.setVisibility((!isSelf && !isFriend && (!fromNewFriend || waitingPassVerification) && (SpManager.getInstance().isAllowAddFriend() || waitingPassVerification)) ? View.VISIBLE : View.GONE);
        mBinding.contactDetailInfoPassTv.setText(getString(waitingPassVerification ? R.string.contact_friend_pass_verification : R.string.contact_search_add_friend));
        if (isFriend) {
            BootInfo bootInfo = SpManager.getInstance().getBootInfo();
            // Calls count as enabled when the boot info or its config is missing; when config is
            // present, only the value 1 enables them. Example: a config value of 0 hides both call
            // rows.
            boolean callEnable = bootInfo == null || bootInfo.getConfigInfo() == null || bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() == 1;
            // While the user is blacklisted, the chat row is hidden even for a friend.
            mBinding.chatGroup.setVisibility(!isBlack ?  View.VISIBLE : View.GONE);
            if (callEnable) {
                mBinding.contactDetailVoiceCallLl.setVisibility(View.VISIBLE);
                mBinding.contactDetailVideoCallLl.setVisibility(View.VISIBLE);
            } else {
                mBinding.contactDetailVoiceCallLl.setVisibility(View.GONE);
                mBinding.contactDetailVideoCallLl.setVisibility(View.GONE);
            }
        } else {
            mBinding.chatGroup.setVisibility(View.GONE);
        }
        mBinding.remarkGroup.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        mBinding.desGroup.setVisibility(isFriend ? View.VISIBLE : View.GONE);
    }

    /**
     * 更改黑名单状态
     */
    public final void updateBlackState(boolean isBlackUser) {
        // Blacklisting hides the add button and the chat row and shows the label; otherwise the
        // friend or non-friend layout is rebuilt with the same call-enable rule as
        // updateActionButtons.
        if (isBlackUser) {
            mBinding.contactDetailBlackTv.setVisibility(View.VISIBLE);
            mBinding.contactDetailInfoPassTv.setVisibility(View.GONE);
            mBinding.chatGroup.setVisibility(View.GONE);
        } else {
            mBinding.contactDetailBlackTv.setVisibility(View.GONE);
            if (isFriend) {
                mBinding.contactDetailInfoPassTv.setVisibility(View.GONE);
                BootInfo bootInfo = SpManager.getInstance().getBootInfo();
                boolean callEnable = bootInfo == null || bootInfo.getConfigInfo() == null || bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() == 1;
                mBinding.chatGroup.setVisibility(View.VISIBLE);
                if (callEnable) {
                    mBinding.contactDetailVoiceCallLl.setVisibility(View.VISIBLE);
                    mBinding.contactDetailVideoCallLl.setVisibility(View.VISIBLE);
                } else {
                    mBinding.contactDetailVoiceCallLl.setVisibility(View.GONE);
                    mBinding.contactDetailVideoCallLl.setVisibility(View.GONE);
                }
            } else {
                // For a non-friend only the add-friend permission counts here;
                // waitingPassVerification and fromNewFriend are not checked.
                mBinding.contactDetailInfoPassTv.setVisibility(SpManager.getInstance().isAllowAddFriend() ? View.VISIBLE : View.GONE);
                mBinding.chatGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        // Opened from the new-friend list, the page closes without setting any result of its own.
        if (fromNewFriend) {
            super.finish();
            return;
        }
        // Outside a group the result carries the contact's avatar, display name and disabled flag,
        // so the caller can refresh its row; without a local row, or in a group, only RESULT_OK is
        // sent.
        if (TextUtils.isEmpty(groupId)) {
            ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(friendUid);
            if (contactEntity != null) {
                Intent intent = new Intent();
                intent.putExtra("userId", friendUid);
                intent.putExtra("avatar", contactEntity.getAvatar());
                intent.putExtra("nickOrRemark", contactEntity.getNickNameOrRemark());
                intent.putExtra("isDisabled", contactEntity.isStatusDisabled());
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * 通过好友申请
     */
    public final void passFriendApply(String contactId) {
        // A true answer closes the page through finish; false or null data shows the failure
        // toast, and the page stays open.
        HttpEngine.postAsync(this,
                new PassApplyApi()
                        .setUserUid(selfUid)
                        .setFriendUserUid(contactId),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                    @Override
                    public void onSucceed(HttpData<Boolean> response) {
                        if (response.getData() != null && response.getData()) {
                            Intent intent = new Intent();
                            intent.putExtra("contactId", contactId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.showRes(R.string.contact_send_add_friend_apply_fail);
                        }
                    }
                });
    }

    /**
     * 发送好友申请
     *
     * @param toUid 对方uid
     */
    public final void sendFriendApply(String toUid) {
        // Only the toast reports the outcome; friend status on this page does not change until the
        // next reload.
        HttpEngine.postAsync(this,
                new SendApplyApi().setUserUid(selfUid).setFriendUserUid(toUid),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.resolveException(e);
                    }

                    @Override
                    public void onSucceed(HttpData<Boolean> response) {
                        if (response.getData() != null && response.getData()) {
                            ToastUtil.showRes(R.string.contact_apply_sent);
                        } else {
                            ToastUtil.showRes(R.string.contact_send_add_friend_apply_fail);
                        }
                    }
                });
    }

    /**
     * 更新联系人
     */
    public final void updateLocalContact(HttpData<UserInfoApi.UserInfo> data) {
        // Copies only the profile fields from the response onto an existing row; remarks and
        // description in the row are kept. Callers must pass a response with non-null data.
        ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(friendUid);
        if (contactEntity != null) {
            contactEntity.setAvatar(data.getData().getAvatar());
            // The nickname comes from the response, the same as the avatar.
            contactEntity.setNickname(data.getData().getNickname());
            contactEntity.setDisableStatus(data.getData().getDisableStatus());
            contactEntity.setRoleName(data.getData().getRoleName());
            contactEntity.setRoleNameEn(data.getData().getRoleNameEn());
            contactEntity.setHeadWearUrl(data.getData().getHeadWearUrl());
            DbManager.getInstance().getContactManager().insertContact(contactEntity);
        }
    }

    /**
     * 群成员缓存用户信息
     *
     * @param object 用户信息
     */
    public final void saveGroupMember(Object object) {
        // Accepts a ContactEntity or a UserInfoApi.UserInfo; anything else fails at the cast
        // below, and null is cast to UserInfo and then throws on the first getter.
        GroupMember groupMember = new GroupMember();
        // Preset from friendUid, then replaced by the id carried in the object.
        groupMember.setUserUid(friendUid);
        if (object instanceof ContactEntity) {
            ContactEntity contactEntity = (ContactEntity) object;
            groupMember.setUserUid(contactEntity.getFriendUserUID());
            groupMember.setUserName(contactEntity.getUserName());
            groupMember.setUserNickname(contactEntity.getNickname());
            groupMember.setUserAvatar(contactEntity.getAvatar());
            // Remarks come only from a contact row; user info has none to copy.
            groupMember.setRemarks(contactEntity.getRemarks());
            groupMember.setDisableStatus(contactEntity.getDisableStatus());
            groupMember.setRoleName(contactEntity.getRoleName());
            groupMember.setRoleNameEn(contactEntity.getRoleNameEn());
            groupMember.setHeadWearUrl(contactEntity.getHeadWearUrl());
            groupMember.setRoleId(contactEntity.getRoleId());
        } else {
            UserInfoApi.UserInfo userInfo = (UserInfoApi.UserInfo) object;
            groupMember.setUserUid(userInfo.getUserUid());
            groupMember.setUserName(userInfo.getUserName());
            groupMember.setUserNickname(userInfo.getNickname());
            groupMember.setUserAvatar(userInfo.getAvatar());
            groupMember.setDisableStatus(userInfo.getDisableStatus());
            groupMember.setRoleName(userInfo.getRoleName());
            groupMember.setRoleNameEn(userInfo.getRoleNameEn());
            groupMember.setHeadWearUrl(userInfo.getHeadWearUrl());
            groupMember.setRoleId(userInfo.getRoleId());
        }
        // Null unless a group nickname was found in this page's group request.
        groupMember.setNicknameInGroup(groupNickname);
        // In a group the member is saved with its membership flag. Otherwise the member is updated
        // in every locally stored group on an IO thread, which keeps the group table query off the
        // main thread.
        if (isGroupChat) {
            OIM.getInstance().getGroupMemberManager().saveMember(groupId, groupMember, inGroup);
        } else {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {

                @Override
                public Void doInBackground() {
                    List<GroupListEntity> list = DbManager.getInstance().getGroupListManager().getAllGroups();
                    for (GroupListEntity entity : list) {
                        OIM.getInstance().getGroupMemberManager().updateMember(entity.getGroupId(), groupMember);
                    }
                    return null;
                }

                @Override
                public void onSuccess(Void result) {

                }
            });
        }
    }

    /**
     * 发起单人通话
     *
     * @param isVideo 是否是视频通话
     */
    public final void startCall(boolean isVideo) {
        // Remarks take priority as the display name, and the nickname is used when remarks are
        // empty; both are null until a bind has run.
        CallAbilityManager.getInstance().startSingleCall2(
                friendUid,
                TextUtils.isEmpty(remarks) ? nickname : remarks,
                avatar,
                isVideo);
    }

    /**
     * 打开聊天，如果之前有聊天界面，则先关闭
     */
    public final void openChat() {
        // Walks the activity stack from the top and finishes the first activity whose class name
        // matches, then opens a new chat through the action intent. If one was closed, this page
        // closes too, so going back does not return through a stale chat.
        boolean hasSingleChat = false;
        for (int i = ActivityUtils.getActivityList().size() - 1; i >= 0; i--) {
            if (ActivityUtils.getActivityList().get(i).getClass().getName().equals("web.x5qxfe1x.libbau90ep.chat.activity.SingleChatActivity")) {
                hasSingleChat = true;
                ActivityUtils.getActivityList().get(i).finish();
                break;
            }
        }
        Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.SingleChatActivity");
        intent.putExtra("chatId", friendUid);
        // Uses the same remark-then-nickname rule as startCall.
        intent.putExtra("chatName", TextUtils.isEmpty(remarks) ? nickname : remarks);
        intent.putExtra("chatAvatar", avatar);
        startActivity(intent);
        if (hasSingleChat) {
            finish();
        }
    }

    /**
     * 跳转到个人详情页面
     *
     * @param context 上下文
     * @param userUId 用户id
     */
    public static void start(Context context, String userUId) {
        // Only the user id is passed, so every boolean extra read in initView falls back to false.
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userId", userUId);
        context.startActivity(intent);
    }

    /**
     * 跳转到个人详情页面
     *
     * @param context 上下文
     * @param userUId 用户id
     */
    public static void startWithGroup(Context context, String userUId, String groupId) {
        // A non-empty groupId makes isGroupChat true and starts the group member request first.
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userId", userUId);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback added in onEvent, so the helper stops calling into this activity
        // once it is destroyed.
        OnlineStatusHelper.getInstance().removeCallback(onlineStatusCallback);
    }
}
