/*
 * Shows and edits a group chat's settings. initView reads the chat id, name and avatar from the
 * launching intent and draws them at once, then loadGroupInfo fetches the GroupEntity and the
 * robot count. refreshViews redraws everything from that entity, and most click handlers read it
 * too, falling back to defaults while it is still null. The pin and do-not-disturb switches push
 * changes to the server through their listeners, which are detached whenever the code sets a
 * switch itself. Clearing history, quitting and handing over the group go through confirm popups,
 * and finish tells the caller whether any history clear succeeded.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.activity.QrCodeActivity;
import com.fenrovio.base.activity.complain.ComplainActivity;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.custom.button.SwitchButton;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.callback.interfaces.UpdateGroupInfoCallback;
import com.fenrovio.jimsdk.jetim.callback.simple.SimpleGroupGetInfoListener;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.util.ArrayList;
import java.util.Locale;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupSettingMemberAdapter;
import web.app.lib.chat.api.GroupQuitApi;
import web.app.lib.chat.api.RobotCountApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupChatSettingBinding;
import web.app.lib.chat.utils.TranslateLanguageHelper;

/**
 * 群聊设置
 */
public class GroupChatSettingActivity extends BaseActivity<ActivityGroupChatSettingBinding> {

    /**
     * Group id read from the "chatId" extra. It is passed to every fetch, update and launched
     * screen, and onNewIntent compares against it to decide whether to reload.
     */
    public String chatId;
    /**
     * Intent values are shown until groupEntity arrives. The QR code entry keeps using these
     * intent values even after the entity has loaded.
     */
    public String groupName;
    public String avatar;
    public GroupSettingMemberAdapter memberAdapter;
    /**
     * Null until the first fetch result arrives. It is then replaced by loadGroupInfo results and
     * by the IMCenter update callback. While it is null, handlers treat the role as 0 and every
     * flag as false.
     */
    public GroupEntity groupEntity;
    /**
     * Sent back to the caller in finish. It is only changed in onClearMessageResult.
     */
    public boolean isClearHistory;

    /**
     * The extra keys written here must match the ones initView reads. The icon is stored under
     * "avatar".
     */
    public static Intent createIntent(Context context, String chatId, String groupName, String groupIcon) {
        Intent intent = new Intent(context, GroupChatSettingActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("avatar", groupIcon);
        return intent;
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.nsvContent);
        showRightTv(false);
        setTitle(getString(R.string.group_chat_manage_setting_title));
        chatId = getIntent().getStringExtra("chatId");
        groupName = getIntent().getStringExtra("groupName");
        avatar = getIntent().getStringExtra("avatar");
        mBinding.groupSettingUpSwitch.setEnableEffect(false);
        mBinding.groupChatManagerNoPromt.setEnableEffect(false);
        // The intent's name and avatar fill the header before the fetch returns. refreshViews
        // overwrites both from groupEntity later.
        mBinding.groupInfoLayout.groupSettingNameTv.setText(groupName);
        ImageLoader.getInstance().load(avatar)
                .circle(true)
                .placeholder(R.drawable.default_group_avatar)
                .error(R.drawable.default_group_avatar)
                .into(mBinding.groupInfoLayout.groupSettingAvatar);
        // Member avatars sit in a single horizontal row with horizontal scrolling turned off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mBinding.groupInfoLayout.chatGroupInfoRv.setLayoutManager(linearLayoutManager);
        // The delete-history entry is shown only when the stored preference allows deleting
        // messages. Every "updateChatUpFile" event re-reads that preference, so the entry follows
        // later changes while this screen stays open.
        mBinding.groupDeleteHistoryTv.setVisibility(SpManager.getInstance().isDeleteMessage() ? View.VISIBLE : View.GONE);
        LiveDataBus.getInstance().with("updateChatUpFile").observe(this, value -> mBinding.groupDeleteHistoryTv.setVisibility(
                SpManager.getInstance().isDeleteMessage() ? View.VISIBLE : View.GONE));
        // Any "updateGroupNotice" event triggers a full reload, whatever its Boolean value.
        LiveDataBus.getInstance().withType("updateGroupNotice", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                loadGroupInfo();
            }
        });
        // A pushed entity only replaces the cached field and redraws nothing until the next
        // refreshViews. The callback is registered on a singleton and holds this activity, so
        // onDestroy resets it to null.
        IMCenter.getInstance().setUpdateGroupInfoCallback(new UpdateGroupInfoCallback() {
            @Override
            public void onUpdate(GroupEntity groupEntity) {
                GroupChatSettingActivity.this.groupEntity = groupEntity;
            }
        });
        loadGroupInfo();
    }

    @Override
    public void onEvent() {
        // Back goes through the overridden finish, so the clear-history flag is still returned to
        // the caller.
        click(mIvLeftBack, v -> finish());
        click(mBinding.chatGroupNoticeLayout.chatGroupNoticeLayout, v ->
                GroupNoticeListActivity.start(this, chatId, groupEntity == null ? 0 : groupEntity.getUserGroupRole()));
        // Once the entity has loaded, the server's name and avatar are preferred over the intent
        // values.
        click(mBinding.groupInfoLayout.groupNameLayout, v -> {
            String avatarPath = avatar;
            String groupTitle = groupName;
            if (groupEntity != null) {
                avatarPath = groupEntity.getGroupAvatar();
                groupTitle = groupEntity.getGroupName();
            }
            GroupInfoActivity.start(this, chatId, groupTitle, avatarPath);
        });
        click(mBinding.groupInfoQrCodeLayout, v -> QrCodeActivity.openGroupQr(this, chatId, groupName, avatar));
        // Taps are ignored until groupEntity has loaded.
        click(mBinding.groupInfoLayout.groupMemberLayout, v -> {
            if (groupEntity != null) {
                // Role-0 members of a private group cannot open the member list unless the
                // group-security preference is on. For example, security off plus a private chat
                // plus role 0 returns here; if any one of those is false, the screen opens.
                if(!SpManager.getInstance().isGroupSecurity() && groupEntity.isPrivateChat() && groupEntity.getUserGroupRole() == 0) {
                    return;
                }
                // The target screen is resolved by this action string, so some activity must
                // declare exactly this action.
                Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.GroupContactActivity");
                intent.putExtra("mChatId", chatId);
                intent.putExtra("isHideContactDetail", false);
                intent.putExtra("isOpenActive", groupEntity.isActiveEnabled());
                startActivity(intent);
            }

        });
        // The last argument is true either when the entity is unknown or when it reports
        // getCloseSearchUser.
        click(mBinding.groupSettingSearchHistory, v -> ChatHistoryActivity.startGroupHistory(this, chatId, true, avatar, true, false, groupEntity == null || groupEntity.getCloseSearchUser()));
        click(mBinding.groupChatManagerNickLayout, v -> {
            String userNickName = "";
            if (groupEntity != null) {
                userNickName = groupEntity.getNicknameInGroup();
            }
            GroupNickActivity.start(this, chatId, userNickName, false);
        });
        // When the entity has not loaded yet, every flag below stays false and the role is sent as
        // 0.
        click(mBinding.groupChatManagerLayout, v -> {
            boolean isMsgNoPromt = false;
            boolean isNetCall = false;
            boolean isNeedVerify = false;
            boolean isPrivateChat = false;
            boolean isMessageInform = false;
            boolean isShowHistory = false;
            boolean isShowQrCode = false;
            boolean isActiveEnabled = false;
            if (groupEntity != null) {
                isMsgNoPromt = groupEntity.isGroupChat(); // the group-wide mute (groupForbid's isGroupChat)
                isPrivateChat = groupEntity.isPrivateChat();
                isNeedVerify = groupEntity.isNeedVerify();
                isNetCall = groupEntity.isNetCall();
                isMessageInform = groupEntity.isMessageInform();
                isShowHistory = groupEntity.getIsShowHistory();
                isShowQrCode = groupEntity.getIsShowQrCode();
                isActiveEnabled = groupEntity.isActiveEnabled();
            }
            GroupChatManageActivity.launch(this, chatId, groupEntity == null ? 0 : groupEntity.getUserGroupRole(),
                    isMsgNoPromt, isPrivateChat, isNeedVerify, isNetCall, isMessageInform, isShowHistory, isShowQrCode, isActiveEnabled);
        });
        // The popup is built with isDestroyOnDismiss(false), and its confirm listener is attached
        // after show. On confirm, the clear result comes back through ClearHistoryCallback into
        // onClearMessageResult.
        click(mBinding.groupDeleteHistoryTv, v -> {
            CustomRightPrimaryPopup popupView = new CustomRightPrimaryPopup(this,
                    getResources().getString(R.string.chat_manage_delete_history),
                    getResources().getString(R.string.chat_manage_delete_history_message));
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .asCustom(popupView)
                    .show();
            popupView.setOnConfirmClickListener(() -> OIM.getInstance().getMessageManager().clearMessages(chatId, 1, new ClearHistoryCallback(this)));
        });
        click(mBinding.groupComplaintTv, v -> ComplainActivity.start(this, chatId, "1"));
        click(mBinding.groupQuitTv, v -> {
            // Role 2 gets the showTransferOwnerPopup flow instead of the quit popup. All other
            // roles, and an unloaded entity, get the plain quit popup.
            if (groupEntity != null && groupEntity.getUserGroupRole() == 2) {
                showTransferOwnerPopup();
            } else {
                showQuitPopup();
            }
        });
        click(mBinding.groupRobotLayout, v -> GroupRobotListActivity.start(this, chatId));
        click(mBinding.groupInfoLayout.itemOperateAdd, v -> {
            boolean needVerify = false;
            // Verification is required only when the group asks for it and the user's role is
            // neither 1 nor 2. For example, isNeedVerify true with role 0 gives true, while the
            // same group with role 1 gives false.
            if (groupEntity != null && groupEntity.isNeedVerify() && groupEntity.getUserGroupRole() != 2
                    && groupEntity.getUserGroupRole() != 1) {
                needVerify = true;
            }
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactInviteNewActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("needVerify", needVerify);
            intent.putExtra("isGroupAdd", true);
            intent.putExtra("isGroupChat", true);
            startActivity(intent);
        });
        click(mBinding.groupInfoLayout.itemOperateDel, v -> {
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactRemoveActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("isGroupChat", true);
            intent.putExtra("mGroupRole", groupEntity == null ? 0 : groupEntity.getUserGroupRole());
            startActivity(intent);
        });
        // The switch listeners are attached last. refreshViews detaches and reattaches them around
        // its own setChecked calls.
        setTopListener();
        setNoPromptListener();
    }

    /**
     * Starts two independent requests: the group entity fetch and the robot count. Both update
     * views from their callbacks, and neither waits for the other.
     */
    public final void loadGroupInfo() {
        OIM.getInstance().getGroupInfoManager().fetchGroupInfo(chatId, new SimpleGroupGetInfoListener() {
            @Override
            public void onRoleResult(GroupEntity groupEntity, int userGroupRole) {
                onSuccess(groupEntity);
            }

            @Override
            public void onCacheResult(GroupEntity groupEntity) {
                onSuccess(groupEntity);
            }

            @Override
            public void onSuccess(GroupEntity groupEntity) {
                GroupChatSettingActivity.this.groupEntity = groupEntity;
                refreshViews();
            }

            @Override
            public void onFail(int businessCode, String errorMsg) {
                // Failure still redraws from whatever groupEntity holds. If it is still null, the
                // management entry points stay disabled.
                refreshViews();
                ToastUtil.show(BusinessCodeManager.getInstance().getErrorMessage(businessCode, errorMsg));
            }
        });

        HttpEngine.request(this, new RobotCountApi().setGroupId(chatId), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                // The robot label changes only when the response carries non-empty data; otherwise
                // it keeps its current text. A failed request leaves the label as it is.
                if (!TextUtils.isEmpty(result.getData())) {
                    mBinding.robotNumTv.setText(getString(R.string.group_robot_num_template,
                            TextUtils.isEmpty(result.getData()) ? "0" : result.getData()));
                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * Redraws the screen from groupEntity. With an entity it fills the header, switches, notice,
     * member row, count and QR entry, and gates management controls by role. Without one it only
     * disables the management entry points.
     */
    public final void refreshViews() {
        if (groupEntity != null) {
            // The notice and QR area first becomes visible once an entity exists.
            if (mBinding.qrNoticeLl.getVisibility() == View.GONE) {
                mBinding.qrNoticeLl.setVisibility(View.VISIBLE);
            }
            mBinding.groupInfoLayout.chatGroupCount.setText(getResources().getString(R.string.group_count, groupEntity.getMemberCount() + ""));
            // Listeners are removed first so that the setChecked calls below do not reach
            // updateTopSetting or updateNoPromptSetting and send the stored values back to the
            // server.
            clearNoPromptListener();
            clearTopListener();
            mBinding.groupSettingUpSwitch.setChecked(groupEntity.getMsgTop());
            mBinding.groupChatManagerNoPromt.setChecked(groupEntity.getMsgNoPromt());
            // The listeners are reattached after a 500 ms delay, posted to the calling thread's
            // Looper. A user toggle in that window is not sent to the server.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNoPromptListener();
                    setTopListener();
                }
            }, 500);
            mBinding.groupInfoLayout.groupSettingNameTv.setText(groupEntity.getGroupName());
            mBinding.groupNickName.setText(groupEntity.getNicknameInGroup());
            ImageLoader.getInstance()
                    .load(groupEntity.getGroupAvatar())
                    .circle(true)
                    .placeholder(R.drawable.default_group_avatar)
                    .error(R.drawable.default_group_avatar)
                    .into(mBinding.groupInfoLayout.groupSettingAvatar);
            // A notice that is missing or has empty content shows the "no notice" string.
            // Otherwise getLocalizedNotice picks the text.
            if (groupEntity.getGroupNotice() != null && !TextUtils.isEmpty(groupEntity.getGroupNotice().getContent())) {
                mBinding.chatGroupNoticeLayout.groupNotice.setText(getLocalizedNotice(groupEntity.getGroupNotice()));
            } else {
                mBinding.chatGroupNoticeLayout.groupNotice.setText(getString(R.string.group_notice_null));
            }
            // Roles 1 and 2 get the arrow, name editing, the manage entry and the remove-member
            // button. Every other role gets none of these.
            mBinding.groupInfoLayout.chatManageRightArrow.setVisibility(
                    groupEntity.getUserGroupRole() == 1 || groupEntity.getUserGroupRole() == 2 ? View.VISIBLE : View.GONE);
            mBinding.groupInfoLayout.groupNameLayout.setEnabled(groupEntity.getUserGroupRole() == 1 || groupEntity.getUserGroupRole() == 2);
            mBinding.groupChatManagerLayout.setVisibility(groupEntity.getUserGroupRole() == 1 || groupEntity.getUserGroupRole() == 2 ? View.VISIBLE : View.GONE);
            boolean addAuth = groupEntity.getUserGroupRole() == 1 || groupEntity.getUserGroupRole() == 2;
            mBinding.groupInfoLayout.itemOperateDel.setVisibility(addAuth ? View.VISIBLE : View.GONE);
            // A new adapter is created on every refresh. A null or empty member list gives an
            // empty adapter rather than null.
            if (groupEntity.getGroupMemberList() != null && !groupEntity.getGroupMemberList().isEmpty()) {
                memberAdapter = new GroupSettingMemberAdapter(groupEntity.getGroupMemberList());
            } else {
                memberAdapter = new GroupSettingMemberAdapter(new ArrayList<>());
            }
            mBinding.groupInfoLayout.chatGroupInfoRv.setAdapter(memberAdapter);

            // isHideGroupPerson is true when the boot config or its config info is missing, or
            // when OnlyAllowAdminViewGroupPersonCount is 1.
            BootInfo bootInfo = SpManager.getInstance().getBootInfo();
            // without boot config the count is treated as admin-only
            boolean isHideGroupPerson = bootInfo == null || bootInfo.getConfigInfo() == null
                    || bootInfo.getConfigInfo().getOnlyAllowAdminViewGroupPersonCount() == 1;
            // Worked cases for 12 members: with the show-count preference on, the text is "(12)".
            // With it off, hiding active and role 0, the text is empty. With it off and role 1,
            // the text is the group_count string with "12".
            String groupCount = "";
            if (SpManager.getInstance().isShowGroupPersonNum()) {
                groupCount = "(" + groupEntity.getMemberCount() + ")";
            } else {
                if (isHideGroupPerson && groupEntity.getUserGroupRole() != 2 && groupEntity.getUserGroupRole() != 1) {
                    groupCount = "";
                } else {
                    groupCount = getResources().getString(R.string.group_count, groupEntity.getMemberCount() + "");
                }
            }
            mBinding.groupInfoLayout.chatGroupCount.setText(groupCount);
            // The QR entry and its divider line are shown or hidden together, following
            // getIsShowQrCode.
            if (groupEntity.getIsShowQrCode()) {
                visible(mBinding.groupInfoQrCodeLayout);
                visible(mBinding.viewLine);
            } else {
                gone(mBinding.groupInfoQrCodeLayout);
                gone(mBinding.viewLine);
            }
        } else {
            mBinding.groupInfoLayout.groupNameLayout.setEnabled(false);
            mBinding.groupChatManagerLayout.setVisibility(View.GONE);
            mBinding.groupInfoLayout.chatManageRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the notice text for the device locale from the JSON map in getTranslateContent, keyed
     * by language code. Lookup order is the locale key, then an alias for "lb" or "no", then "en",
     * then the untranslated content. A null notice gives an empty string.
     */
    public final String getLocalizedNotice(GroupEntity.GroupNoticeDTO groupNotice) {
        if (groupNotice == null) {
            return "";
        }
        if (TextUtils.isEmpty(groupNotice.getTranslateContent())) {
            return groupNotice.getContent();
        }
        String translateContent = groupNotice.getTranslateContent();
        // Gson throws on text that is not valid JSON, and nothing here catches it.
        LinkedTreeMap<String, Object> translateMap = new Gson()
                .fromJson(translateContent, new TypeToken<LinkedTreeMap<String, Object>>() {
                }.getType());
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        String key = TranslateLanguageHelper.queryMapCodeByCountry(country, language);
        // For Chinese locales the full language tag replaces the country lookup. Tags of length 4
        // or more are cut to their first two characters, so "zh-CN" becomes "zh" before
        // queryMapCodeByTag.
        if ("zh".equals(language)) {
            String languageTag = Locale.getDefault().toLanguageTag();
            if (languageTag.length() >= 4) {
                languageTag = languageTag.substring(0, 2);
            }
            key = TranslateLanguageHelper.queryMapCodeByTag(languageTag);
        }
        String value = "";
        if (!TextUtils.isEmpty(key)) {
            value = (String) translateMap.get(key);
            // If "lb" or "no" has no entry, the code retries "lbb" or "nor" respectively.
            switch (key) {
                case "lb":
                    if (TextUtils.isEmpty(value)) {
                        value = (String) translateMap.get("lbb");
                    }
                    break;
                case "no":
                    if (TextUtils.isEmpty(value)) {
                        value = (String) translateMap.get("nor");
                    }
                    break;
            }
        }
        // Example: a locale key of "fr" with no "fr" entry falls back to "en". If "en" is also
        // empty, the untranslated content is returned.
        if (TextUtils.isEmpty(value)) {
            value = (String) translateMap.get("en");
        }
        return TextUtils.isEmpty(value) ? groupNotice.getContent() : value;
    }

    /**
     * Called by ClearHistoryCallback, and it logs the thread that delivers the result. Each call
     * shows a success or failure toast.
     */
    public final void onClearMessageResult(boolean success) {
        Logger.logImWarn("================ClearMessageTask" + Thread.currentThread());
        String message = getString(R.string.chat_manage_clear_success);
        if (!success) {
            message = getString(R.string.chat_manage_clear_failure);
        }
        // The flag stays set once any clear succeeded, so a later failure does not undo an
        // earlier success.
        isClearHistory = isClearHistory || success;
        ToastUtil.show(message);
    }

    @Override
    public void finish() {
        // RESULT_OK is always set, and the extra tells the caller whether history was cleared.
        Intent intent = new Intent();
        intent.putExtra("isClearHistory", isClearHistory);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Unregisters the update callback so the singleton stops referring to this destroyed
        // activity.
        IMCenter.getInstance().setUpdateGroupInfoCallback(null);
        super.onDestroy();
    }

    /**
     * Sends the pin state to the server behind a loading dialog. On failure the switch is flipped
     * back to !checked with its listener detached, so the revert does not start another request.
     */
    public final void updateTopSetting(boolean checked) {
        showLoadingDialog("");
        OIM.getInstance().getConversationManager().setTop(chatId, 1, checked, new GroupOperateListener() {
            @Override
            public void onSuccess() {
                hideDialog();
            }

            @Override
            public void onFail(int businessCode, String errorMsg) {
                hideDialog();
                ToastUtil.show(BusinessCodeManager.getInstance().getErrorMessage(businessCode, errorMsg));
                clearTopListener();
                mBinding.groupSettingUpSwitch.setChecked(!checked);
                setTopListener();
            }
        });
    }

    public final void clearTopListener() {
        mBinding.groupSettingUpSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Every user toggle of the pin switch goes straight to updateTopSetting while this listener is
     * attached.
     */
    public final void setTopListener() {
        mBinding.groupSettingUpSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateTopSetting(isChecked);
            }
        });
    }

    public final void clearNoPromptListener() {
        mBinding.groupChatManagerNoPromt.setOnCheckedChangeListener(null);
    }

    /**
     * Same flow as updateTopSetting, applied to the do-not-disturb switch and setDoNotDisturb.
     */
    public final void updateNoPromptSetting(boolean checked) {
        showLoadingDialog("");
        OIM.getInstance().getConversationManager().setDoNotDisturb(chatId, 1, checked, new GroupOperateListener() {
            @Override
            public void onSuccess() {
                hideDialog();
            }

            @Override
            public void onFail(int businessCode, String errorMsg) {
                hideDialog();
                ToastUtil.show(BusinessCodeManager.getInstance().getErrorMessage(businessCode, errorMsg));
                clearNoPromptListener();
                mBinding.groupChatManagerNoPromt.setChecked(!checked);
                setNoPromptListener();
            }
        });
    }

    /**
     * Every user toggle of the do-not-disturb switch goes straight to updateNoPromptSetting while
     * this listener is attached.
     */
    public final void setNoPromptListener() {
        mBinding.groupChatManagerNoPromt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateNoPromptSetting(isChecked);
            }
        });
    }

    /**
     * 退群
     */
    public final void showQuitPopup() {
        CustomRightPrimaryPopup contactPopup = new CustomRightPrimaryPopup(this, getResources().getString(R.string.group_manager_quit_chat),
                getResources().getString(R.string.group_setting_quit_pop_message_member));
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .asCustom(contactPopup)
                .show();
        contactPopup.setOnConfirmClickListener(() -> {
            // The request carries the current user's uid from JIMSdk. A successful response is
            // handled by QuitGroupCallback.
            HttpEngine.execute(new GroupQuitApi()
                    .setUserUid(JIMSdk.getInstance().getUserInfo().getUid())
                    .setGroupId(chatId), new QuitGroupCallback(this, new HttpListener<>()));
        });
    }

    public final void showTransferOwnerPopup() {
        CustomRightPrimaryPopup popupView = new CustomRightPrimaryPopup(this,
                getResources().getString(R.string.group_setting_quit_pop_message_master_confirm),
                getResources().getString(R.string.group_setting_quit_pop_message_master_title),
                getResources().getString(R.string.group_setting_quit_pop_message_master_content));
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .asCustom(popupView)
                .show();
        popupView.setOnConfirmClickListener(() -> {
            // Confirming opens the member screen with operateType 1; no quit request is sent from
            // this popup.
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.GroupContactActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("operateType", 1);
            startActivity(intent);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result is RESULT_OK and the request code is 102 or 107.
        if (resultCode == RESULT_OK
                && (requestCode == 102 || requestCode == 107)) {
            loadGroupInfo();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isNeedRefresh = intent.getBooleanExtra("isNeedRefresh", false);
        // This local variable shadows the field, and the field is never updated. A new intent for
        // a different group therefore leaves this screen on its original group without a reload.
        String chatId = intent.getStringExtra("chatId");
        if (isNeedRefresh && TextUtils.equals(chatId, this.chatId)) {
            loadGroupInfo();
        }
    }
}
