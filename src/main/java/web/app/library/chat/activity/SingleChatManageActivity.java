/*
 * Shows the settings screen for a one-to-one chat, with profile, pin and do-not-disturb switches,
 * and entries for history, clearing messages, creating a group and filing a complaint. initView
 * reads the chat id, name, avatar and flags from the launching intent. For a normal contact,
 * loadContact fetches friend details over HTTP and updateContactView then sets the switches;
 * file-helper chats skip the fetch and read the local conversation instead. Switch listeners are
 * attached only after the initial states are set. Each switch change calls setNoPromptRemote or
 * setTopRemote, and finish reports whether any clear succeeded.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.activity.complain.ComplainActivity;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.custom.button.SwitchButton;
import com.fenrovio.imsdk.contact.ContactInitializer;
import com.fenrovio.imsdk.contact.activity.ContactDetailActivity;
import com.fenrovio.imsdk.contact.api.FriendDetailApi;
import com.fenrovio.imsdk.contact.util.GroupSendTransfer;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.ConversationEntity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivitySingleChatManageBinding;

public class SingleChatManageActivity extends BaseActivity<ActivitySingleChatManageBinding> {

    /**
     * Peer id of this chat, used both as the conversation id and as the friend's user uid in the
     * detail request.
     */
    public String chatId;
    public String nickName;
    public String avatar;
    /**
     * When true, the avatar shows the disabled icon, the create-group row is hidden and the flag
     * is passed on to the history screen.
     */
    public boolean disabled;
    /**
     * When true, the info, do-not-disturb and divider rows are hidden and no HTTP detail request
     * is made.
     */
    public boolean fileHelper;
    /**
     * Logged-in user's uid, read from stored login info in initView and sent with the friend
     * detail request.
     */
    public String userUid;

    //是否清空过消息
    public boolean isClearHistory = false;

    /**
     * Leaves out the isFileHelper extra, so initView reads it as false.
     */
    public static Intent createIntent(Context context, String chatId, String nickName, String avatar, boolean disabled) {
        Intent intent = new Intent(context, SingleChatManageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isDisabled", disabled);
        return intent;
    }

    /**
     * Same extras as createIntent plus isFileHelper, which makes the screen skip the contact
     * request.
     */
    public static Intent createIntentWithFileHelper(Context context, String chatId, String nickName, String avatar, boolean disabled, boolean fileHelper) {
        Intent intent = new Intent(context, SingleChatManageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isDisabled", disabled);
        intent.putExtra("isFileHelper", fileHelper);
        return intent;
    }


    @Override
    public void finish() {
        // The result is set only when any clear succeeded. Otherwise the caller gets the
        // activity's default result.
        if (isClearHistory) {
            Intent intent = new Intent();
            intent.putExtra("isClearHistory", isClearHistory);
            setResult(RESULT_OK, intent);
        }
        // Detaching both switch listeners means no pin or do-not-disturb request can be sent from
        // state changes while the screen closes.
        clearTopListener();
        clearNoPromptListener();
        super.finish();
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.chat_manage_setting_title));
        chatId = getIntent().getStringExtra("chatId");
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        // A missing extra counts as false for both boolean flags.
        disabled = getIntent().getBooleanExtra("isDisabled", false);
        fileHelper = getIntent().getBooleanExtra("isFileHelper", false);
        userUid = SpManager.getInstance().getLoginInfo().getUserUID();
        mBinding.chatManageNameTv.setText(nickName);

        if (disabled) {
            mBinding.singleManageAvatar.setImageResource(R.drawable.ic_contact_disabled);
        } else {
            ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_avatar).circle(true).into(mBinding.singleManageAvatar);
        }
        mBinding.llChatManagerCreateGroup.setVisibility(disabled ? View.GONE : View.VISIBLE);

        if (fileHelper) {
            mBinding.singleManageInfoLayout.setVisibility(View.GONE);
            mBinding.singleChatManagerNoPromtLayout.setVisibility(View.GONE);
            mBinding.divider.setVisibility(View.GONE);
            mBinding.singleChatManagerUpTop.setBackgroundResource(R.drawable.bg_item_bottom);
        }

        // Visibility of the delete-history row follows a stored preference; the observer below
        // re-reads it on each "updateChatUpFile" event while this activity's lifecycle is active.
        mBinding.chatDeleteHistoryTv.setVisibility(SpManager.getInstance().isDeleteMessage() ? View.VISIBLE : View.GONE);
        LiveDataBus.get().with("updateChatUpFile").observe(this, o -> mBinding.chatDeleteHistoryTv.setVisibility(SpManager.getInstance().isDeleteMessage() ? View.VISIBLE : View.GONE));

        if (!fileHelper) {
            loadContact();
        } else {
            // File-helper chats take switch states from the local conversation: pinned when
            // pinnedTime is above 0. With no conversation, both switches keep their layout
            // defaults.
            ConversationEntity conversationEntity = OIM.getInstance().getConversationManager().getConversation(chatId);
            if (conversationEntity != null) {
                mBinding.singleTopSwitch.setChecked(conversationEntity.getPinnedTime() > 0);
                mBinding.singleNoPromt.setChecked(conversationEntity.isDnd());
            }
            // Listeners are attached only after the initial setChecked calls, so setting the
            // starting state does not send a remote request.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                setNoPromptListener();
                setTopListener();
            }, 500);
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, view -> finish());
        click(mBinding.llInfo, view -> ContactDetailActivity.start(SingleChatManageActivity.this, chatId));
        // Preselects this chat's peer in GroupSendTransfer before opening the invite screen, so
        // the new group starts with this contact.
        click(mBinding.llChatManagerCreateGroup, v -> {
            Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactInviteNewActivity");
            Set<String> contactSet = new HashSet<>();
            contactSet.add(chatId);
            GroupSendTransfer.getInstance().setSelectedIds(contactSet);
            startActivity(intent);
        });
        click(mBinding.chatHistoryTv, view -> {
            if (fileHelper) {
                ChatHistoryActivity.startFileHelperHistory(SingleChatManageActivity.this, chatId, false, avatar, true);
            } else {
                ChatHistoryActivity.startGroupHistory(SingleChatManageActivity.this, chatId, false, avatar, false, disabled, true);
            }
        });
        // The confirm listener is set after show; the clear result goes to showClearResult, which
        // records success and shows a toast.
        click(mBinding.chatDeleteHistoryTv, view -> {
            CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(SingleChatManageActivity.this, "", getResources().getString(R.string.chat_manage_delete_history));
            new XPopup.Builder(SingleChatManageActivity.this)
                    .isDestroyOnDismiss(false)
                    .asCustom(popup)
                    .show();
            popup.setOnConfirmClickListener(() ->
                    OIM.getInstance().getMessageManager().clearMessages(chatId, 0, success -> showClearResult(success))
            );

        });
        click(mBinding.chatComplaintTv, view -> {
            ComplainActivity.start(SingleChatManageActivity.this,chatId,"0");
        });
    }

    /**
     * Picks the success or failure toast text and updates isClearHistory, which finish turns into
     * the activity result.
     */
    private void showClearResult(boolean isSuccess) {
        String successTip = getString(R.string.chat_manage_clear_success);
        String tip = isSuccess ? successTip : getString(R.string.chat_manage_clear_failure);
        // The flag stays set once any attempt succeeded, so a later failure does not undo an
        // earlier success.
        isClearHistory = isClearHistory || isSuccess;
        ToastUtil.show(tip);
    }

    /**
     * Detaching the listener lets code change the switch without sending a do-not-disturb request.
     */
    private void clearNoPromptListener() {
        mBinding.singleNoPromt.setOnCheckedChangeListener(null);
    }

    private void setNoPromptListener() {
        mBinding.singleNoPromt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton swipeButton, boolean checked) {
                setNoPromptRemote(checked);
            }
        });
    }

    private void setTopListener() {
        mBinding.singleTopSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton swipeButton, boolean checked) {
                setTopRemote(checked);
            }
        });
    }

    /**
     * A null contact turns both switches off, attaches the listeners, closes the loading dialog
     * and returns early. The role name is then left untouched.
     */
    public final void updateContactView(ContactEntity contact) {
        if (contact == null) {
            mBinding.singleTopSwitch.setChecked(false);
            mBinding.singleNoPromt.setChecked(false);
            ThreadUtils.runOnUiThreadDelayed(() -> {
                setNoPromptListener();
                setTopListener();
                hideDialog();
            }, 500);
            return;
        }
        // Local conversation state overrides the pin and do-not-disturb values on the contact,
        // e.g. pinnedTime 0 and dnd false give msgTop 0 and msgNoPromt 0, so both switches are
        // off.
        ConversationEntity conversationEntity = OIM.getInstance().getConversationManager().getConversation(chatId);
        if (conversationEntity != null) {
            contact.setMsgTop(conversationEntity.getPinnedTime() > 0 ? 1 : 0);
            contact.setMsgNoPromt(conversationEntity.isDnd() ? 1 : 0);
        }
        mBinding.singleTopSwitch.setChecked(contact.getMsgTop() == 1);
        mBinding.singleNoPromt.setChecked(contact.getMsgNoPromt() == 1);
        String roleName = null;
        // Language types 1 and 2 use the plain role name; type 0 follows the system locale, using
        // it only for "zh" and the English name otherwise; any other type uses the English name.
        switch (MultiLanguageUtil.getInstance().getLanguageType()) {
            case 1:
            case 2:
                roleName = contact.getRoleName();
                break;
            //0 跟随系统语言
            case 0:
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleName = contact.getRoleName();
                } else {
                    roleName = contact.getRoleNameEn();
                }
                break;
            default:
                roleName = contact.getRoleNameEn();
                break;
        }

        // A null or empty role name hides the label instead of showing blank text.
        if (!TextUtils.isEmpty(roleName)) {
            mBinding.tvRoleName.setVisibility(View.VISIBLE);
            mBinding.tvRoleName.setText(roleName);
        } else {
            mBinding.tvRoleName.setVisibility(View.GONE);
        }

        // As in the null branch, listeners are attached after the switch states are set, and the
        // loading dialog opened by loadContact is closed.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            setNoPromptListener();
            setTopListener();
            hideDialog();
        }, 500);
    }

    /**
     * Shows a loading dialog and posts a friend detail request for chatId. Both outcomes end in
     * updateContactView: on failure with the contact cached in the database, which may be null,
     * and on success with the contact read back after saving.
     */
    public final void loadContact() {
        showLoadingDialog("");
        HttpEngine.postAsync(this,
                new FriendDetailApi()
                        .setFriendUserUid(chatId)
                        .setUserUid(userUid),
                new SimpleHttpCallback<HttpData<ContactEntity>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        ContactEntity contact = DbManager.getInstance().getContactManager().getContact(chatId);
                        updateContactView(contact);
                    }

                    @Override
                    public void onSucceed(HttpData data) {
                        if (data.getData() != null) {
                            ContactEntity contact = (ContactEntity) data.getData();
                            // User type comes from the fileHelper flag; for a file helper the
                            // nickname is replaced with the localized file-helper label before
                            // saving.
                            contact.setUserType(fileHelper ? 1 : 0);
                            if (contact.isUserFileHelper()) {
                                contact.setNickname(StringUtils.getString(R.string.contact_file_helper));
                            }
                            String userUid = SpManager.getInstance().getLoginInfo().getUserUID();
                            DbManager.getInstance().getContactManager().saveContact(contact);
                            // For a non-system contact whose subset uuid is not stored locally,
                            // the subset list is reloaded for the logged-in user.
                            if (!contact.isUserTypeSystem() && !DbManager.getInstance().getSubsetManager().hasSubset(contact.getUgUuid())) {
                                ContactInitializer.reloadSubsetList(userUid);
                            }
                        }

                        // Reading from the database also covers a response with null data, which
                        // then shows whatever contact was already cached.
                        ContactEntity contact = DbManager.getInstance().getContactManager().getContact(chatId);
                        updateContactView(contact);
                    }
                });

    }


    /**
     * Sends the do-not-disturb change for this chat. On failure it shows the mapped error message
     * and flips the switch back with its listener detached, so the revert does not send a second
     * request.
     */
    public final void setNoPromptRemote(boolean isNoDisturb) {
        showLoadingDialog("");
        OIM.getInstance().getConversationManager().setDoNotDisturb(chatId, 0, isNoDisturb, new GroupOperateListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                hideDialog();
                ToastUtil.show(BusinessCodeManager.getInstance().getMessage(errorCode, errorMsg));
                clearNoPromptListener();
                mBinding.singleNoPromt.setChecked(!isNoDisturb);
                setNoPromptListener();
            }

            @Override
            public void onSuccess() {
                hideDialog();
            }
        });
    }

    public final void clearTopListener() {
        mBinding.singleTopSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Same flow as setNoPromptRemote for pinning: on failure the switch is reverted to !isTop with
     * its listener detached, and the loading dialog closes on either outcome.
     */
    public final void setTopRemote(boolean isTop) {
        showLoadingDialog("");
        OIM.getInstance().getConversationManager().setTop(chatId, 0, isTop, new GroupOperateListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                hideDialog();
                ToastUtil.show(BusinessCodeManager.getInstance().getMessage(errorCode, errorMsg));
                clearTopListener();
                mBinding.singleTopSwitch.setChecked(!isTop);
                setTopListener();
            }

            @Override
            public void onSuccess() {
                hideDialog();
            }
        });
    }
}
