/*
 * Lets the user pick target conversations and then act on them according to the action extra:
 * forward one message, forward several messages one by one or as one merged message, recommend a
 * friend, or share a QR image. The targets come from recent chats, contacts grouped by subset, and
 * groups. initView reads the extras for the chosen action and starts three background loads, and
 * onLoadComplete counts their completions before filling the tree adapter. Selection lives in the
 * tree adapter and is mirrored into selectedNodes, which backs the selected strip, the confirm
 * popups and every send path. The header button opens a confirm popup for the current action, and
 * its confirm runs preCheckAndSend. dispatchForward runs only when neither the local group check
 * nor the server pre-check reports a failure; otherwise a failure popup lets the user drop the
 * failed targets and retry.
 */
package web.app.library.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.message.MessageTranslateManage;
import com.fenrovio.base.message.listener.MessageTranslateStatusListener;
import com.fenrovio.base.oss.SimpleUploadListener;
import com.fenrovio.base.oss.UploadListener;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.RecycleViewDivider;
import com.fenrovio.imsdk.contact.bean.FirstNode;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.imsdk.contact.util.SortComparator;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.jimsdk.jetim.utils.OIMSdkConversationUtils;
import com.fenrovio.jimsdk.model.BootInfo;
import com.drasano.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.ConversationGetListener;
import com.owen.im.callback.interfaces.SendForwardResultListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.SendForwardTask;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.ForwardGroupPeasonAdapter;
import web.client.library.chat.adapter.ForwardGroupSelectedAdapter;
import web.client.library.chat.adapter.ForwardNodeAdapter;
import web.app.lib.chat.api.MessageForwardPreCheckApi;
import web.app.lib.chat.api.RecommendFriendApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityContactSelectBinding;
import web.app.lib.chat.pop.MessageForwardConfirmPopup;
import web.app.lib.chat.pop.MessageForwardErrorPopup;
import web.app.lib.chat.pop.QrShareConfirmPopup;
import web.app.lib.chat.pop.RecommendFriendConfirmPopup;

@SuppressLint("NotifyDataSetChanged")
public class ContactsSelectActivity extends BaseActivity<ActivityContactSelectBinding> {

    //274 转发，275 合并转发，276 推荐好友，其它为二维码分享；默认转发
    private int action = 274;

    private ImageView headerLeftBackIv;
    private TextView headerTitleTv;
    private TextView headerRightTv;

    private MessageForwardConfirmPopup.ForwardRvAdapter forwardAdapter;

    //要转发的消息实体
    private MsgBean forwardMsg;

    //要合并转发的消息列表
    private ArrayList<MsgBean> msgFpList = new ArrayList<>();
    /**
     * Id of the source conversation, read for single and merge forwards; sendMergeBackground also
     * uses it to look up the peer contact's nickname for the merged title.
     */
    private String chatId;

    /**
     * Roots built by the three loaders; each list is filled off the main thread and merged into
     * allNodes by onLoadComplete.
     */
    private List<FirstNode> recentNodes = new ArrayList<>();
    private List<FirstNode> subsetNodes = new ArrayList<>();
    private List<FirstNode> groupNodes = new ArrayList<>();
    private List<FirstNode> allNodes = new ArrayList<>();
    /**
     * Filled by filterSearchResults with the same SecondNode instances held under subsetNodes and
     * groupNodes, so toggling selection in the search list changes the tree's nodes too.
     */
    private List<SecondNode> searchNodes = new ArrayList<>();
    /**
     * Mirror of the tree adapter's selection, rewritten on every onSelectionCollected;
     * preCheckAndSend also removes blocked groups from it directly. The selected strip adapters
     * and the confirm popups all hold this same list.
     */
    private List<SecondNode> selectedNodes = new ArrayList<>();
    private ForwardGroupSelectedAdapter selectedAdapter;
    private ForwardGroupPeasonAdapter personAdapter;
    private ForwardNodeAdapter nodeAdapter;
    private Set<SecondNode> excludedNodes = new HashSet<>();
    private boolean isGroupMsg;
    /**
     * Number of loaders that have reported; onLoadComplete fills the tree when it reaches 3.
     */
    private int loadedCount = 0;

    //预检失败的会话
    private List<MessageForwardPreCheckApi.Response> failedResponses = new ArrayList<>();

    /**
     * 是否合并转发
     * <p>
     * isMergeMsg=true 合并为一条合并消息转发
     * <p>
     * isMergeMsg=false 逐条转发
     */
    private boolean isMergeMsg;

    /**
     * 点击的是否为文件助手
     */
    private boolean isFileHelper;

    /**
     * 消息翻译
     */
    private MessageTranslateStatusListener translateListener = new MessageTranslateStatusListener() {

        // All four translation callbacks are empty; the listener is added in onEvent and removed
        // in onDestroy.
        @Override
        public void onStatusChanged(MessageModel messageModel, int i, int i1) {

        }

        @Override
        public void onTranslateStarted(MessageModel messageModel) {

        }

        @Override
        public void onTranslateFailed(MessageModel messageModel, int i, String s) {

        }

        @Override
        public void onTranslateResult(MessageModel messageModel, int i, int i1, String s) {

        }
    };


    /**
     * Current user's uid from the stored login info; sent with the pre-check and set as owner of
     * placeholder group entities.
     */
    private String myUid;

    /**
     * Local path of the QR image for the share action; uploaded by uploadQrImage and compared with
     * the path reported back to uploadListener.
     */
    private String qrPath;
    private String ossConfigType;

    // 推荐好友
    private String recommendId;
    /**
     * Display name shown in the recommend confirm popup, while recommendId is the friend id sent
     * to the recommend API.
     */
    private String recommendName;

    /**
     * 初始化活动
     */
    @Override
    public void initView() {

        // Missing boot info falls back to config type "0"; otherwise the value comes from the boot
        // info's config section.
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();

        if (bootInfo == null) {
            ossConfigType = "0";
        } else {
            ossConfigType = bootInfo.getConfigInfo().getOss_config_type();
        }

        //我的uid
        myUid = SpManager.getInstance().getLoginInfo().getUserUID();
        // The default of 274 means a missing extra is treated as a single-message forward.
        action = getIntent().getIntExtra("action", 274);

        if (action == 274) {

            //聊天的uid
            chatId = getIntent().getStringExtra("chatId");
            //是否是群聊
            isGroupMsg = getIntent().getBooleanExtra("isGroupMsg", false);
            //转发的消息
            String msgFp = getIntent().getStringExtra("msgFp");

            // A missing message key or a blank chat id shows the load-error toast and finishes the
            // screen.
            if (TextUtils.isEmpty(msgFp) || chatId == null || TextUtils.isEmpty(chatId.trim())) {
                ToastUtil.showShort(R.string.chat_message_toast_forward_load_error);
                finish();
            }
            // Looks up the stored message by conversation id and message key; a null result also
            // shows the error toast and finishes.
            forwardMsg = OIM.getInstance().getMessageManager().findLocalMessage(chatId, msgFp);
            if (forwardMsg == null) {
                ToastUtil.showShort(R.string.chat_message_toast_forward_load_error);
                finish();
            }

            //单聊时，设置发送者昵称与禁用状态
            if (!isGroupMsg && forwardMsg != null) {
                ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(forwardMsg.getFromRealUid());
                if (contactEntity != null) {
                    forwardMsg.setFromNickName(contactEntity.getNickNameOrRemark());
                    forwardMsg.setFromDisableStatus(contactEntity.getDisableStatus());
                }
            }
        } else if (action == 275) {
            chatId = getIntent().getStringExtra("chatId");
            // Message keys selected in the chat; loadMessagesSorted turns them into stored
            // messages in sorted order, and an empty result shows the error toast and finishes.
            ArrayList<String> tempMsgFpList = getIntent().getStringArrayListExtra("msgFpList");

            if (tempMsgFpList == null || tempMsgFpList.isEmpty() || chatId == null || TextUtils.isEmpty(chatId.trim())) {
                ToastUtil.showShort(R.string.chat_message_toast_forward_load_error);
                finish();
            }
            msgFpList.addAll(OIM.getInstance().getMessageManager().loadMessagesSorted(chatId, tempMsgFpList));

            if (msgFpList == null || msgFpList.isEmpty()) {
                ToastUtil.showShort(R.string.chat_message_toast_forward_load_error);
                finish();
            }
            // isMergeMsg chooses between one merged message and one forward per message;
            // isFileHelper only changes the merged message's title.
            isGroupMsg = getIntent().getBooleanExtra("isGroupMsg", false);
            isMergeMsg = getIntent().getBooleanExtra("isMergeMsg", false);
            isFileHelper = getIntent().getBooleanExtra("isFileHelper", false);
        } else if (action == 276) {
            recommendId = getIntent().getStringExtra("recommendId");
            recommendName = getIntent().getStringExtra("recommendName");
        } else {
            // The upload listener is registered only for QR sharing, because for that action the
            // upload result is what triggers the sending.
            qrPath = getIntent().getStringExtra("qrPath");
            UploadManager.getInstance().addListener(uploadListener);
        }

        headerLeftBackIv = (ImageView) this.mBinding.getRoot().findViewById(R.id.header_left_back_iv);
        headerTitleTv = (TextView) this.mBinding.getRoot().findViewById(R.id.header_title_tv);
        headerRightTv = (TextView) this.mBinding.getRoot().findViewById(R.id.header_right_tv);

        // Only the single forward gets the forward title; all other actions use the recommend
        // title.
        headerTitleTv.setText(getString(action == 274 ? R.string.chat_contacts_select_forward : R.string.chat_contacts_select_recommend));

        forwardAdapter = new MessageForwardConfirmPopup.ForwardRvAdapter(R.layout.item_contacts_select_seleted_rv, selectedNodes);
        mBinding.rvSelected.setAdapter(forwardAdapter);
        // Horizontal divider between the chips of the selected-targets strip.
        mBinding.rvSelected.addItemDecoration(new RecycleViewDivider(
                this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_forward_popup, false));

        // The loading dialog stays up until all three loaders have reported to onLoadComplete.
        this.showLoadingDialog("");

        // The loads run in the background, and their completions reach onLoadComplete through
        // main-thread callbacks, so initAdapter below has already created nodeAdapter by the time
        // they arrive.
        this.loadNodes();

        this.initAdapter();

        // Must come after initAdapter because it reads nodeAdapter; with nothing selected yet it
        // disables the header button.
        this.updateConfirmButton();
    }

    /**
     * Builds the three adapters: the tree of roots and targets, the horizontal strip of chosen
     * targets and the flat search list, linked through the shared selectedNodes and searchNodes
     * lists.
     */
    private void initAdapter() {
        this.nodeAdapter = new ForwardNodeAdapter();

        this.nodeAdapter.setListener(new ForwardNodeAdapter.onClickListener() {
            @Override
            public void onSelectionCollected(List<SecondNode> selectedNodes) {
                // Copies into the existing list instead of replacing it, because the strip
                // adapters and popups hold a reference to this very list.
                ContactsSelectActivity.this.selectedNodes.clear();
                ContactsSelectActivity.this.selectedNodes.addAll(selectedNodes);
                selectedAdapter.notifyDataSetChanged();
                // The strip is hidden when nothing is selected.
                mBinding.areaSelectRv.setVisibility(selectedNodes.isEmpty() ? View.GONE : View.VISIBLE);
                updateConfirmButton();
            }

            @Override
            public void onNodeClicked(BaseNode node) {
                // Child clicks arrive as BaseNode and are handled as SecondNode targets.
                onChildSelect((SecondNode) node);
            }

            @Override
            public void onRootClicked(FirstNode root) {
                onParentSelect(root);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.recList.setLayoutManager(manager);
        mBinding.recList.setAdapter(nodeAdapter);

        selectedAdapter = new ForwardGroupSelectedAdapter(selectedNodes);
        selectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Removing a chip deselects the same node in the tree; the search list is refreshed
            // because it may show that node too.
            if (view.getId() == com.fenrovio.imsdk.contact.R.id.bt_delete) {
                nodeAdapter.selectNode(selectedNodes.get(position), false, true);
                personAdapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBinding.rvSelected.setLayoutManager(selectedLayoutManager);
        mBinding.rvSelected.setAdapter(selectedAdapter);

        mBinding.recListSearch.setLayoutManager(new LinearLayoutManager(this));

        personAdapter = new ForwardGroupPeasonAdapter(searchNodes, -1);
        personAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Toggles the flag on the shared node directly, then dispatchSelection has the tree
            // adapter collect its selection again, which ends in onSelectionCollected.
            searchNodes.get(position).setSelected(!searchNodes.get(position).isSelected());
            personAdapter.notifyDataSetChanged();
            nodeAdapter.dispatchSelection();
        });
        mBinding.recListSearch.setAdapter(personAdapter);
    }

    /**
     * Example: 3 selected gives the complete label followed by "(3)" and an enabled button; 0
     * selected gives the bare label and a disabled button.
     */
    private void updateConfirmButton() {
        int selectedCount = nodeAdapter.getSelectedNodes().size();
        String info = selectedCount > 0 ? "(" + selectedCount + ")" : "";
        headerRightTv.setEnabled(selectedCount > 0);
        headerRightTv.setText(StringUtils.getString(com.fenrovio.imsdk.contact.R.string.complete) + (selectedCount == 0 ? "" : info));
    }

    /**
     * Adds every child of a group root whose name contains the query; matching is a case-sensitive
     * substring test, and nodes without a name are skipped.
     */
    public static void filterGroupNodes(ContactsSelectActivity activity, String queryText, FirstNode firstNode) {
        for (BaseNode secondNode : firstNode.getChildNode()) {
            SecondNode groupNode = (SecondNode) secondNode;
            if (groupNode.getGroupName() != null && groupNode.getGroupName().contains(queryText)) {
                activity.searchNodes.add(groupNode);
            }
        }
    }

    /**
     * A contact matches on user name, nickname or remarks; each continue stops at the first hit,
     * so a node is added at most once per root.
     */
    public static void filterUserNodes(ContactsSelectActivity activity, String queryText, FirstNode firstNode) {
        for (BaseNode secondNode : firstNode.getChildNode()) {
            SecondNode userNode = (SecondNode) secondNode;
            if (userNode.getUserName() != null && userNode.getUserName().contains(queryText)) {
                activity.searchNodes.add(userNode);
                continue;
            }
            if (userNode.getNickname() != null && userNode.getNickname().contains(queryText)) {
                activity.searchNodes.add(userNode);
                continue;
            }
            if (userNode.getRemarks() != null && userNode.getRemarks().contains(queryText)) {
                activity.searchNodes.add(userNode);
            }
        }
    }

    /**
     * Only subset and group roots are searched, so recent-conversation nodes never appear in
     * results. Example: the query "an" adds a contact nicknamed "Dan" and a group named "Plan".
     */
    private void filterSearchResults(String queryText) {
        searchNodes.clear();
        subsetNodes.forEach(node -> filterUserNodes(this, queryText, node));

        groupNodes.forEach(node -> filterGroupNodes(this, queryText, node));

        this.personAdapter.notifyDataSetChanged();
    }

    /**
     * Maps one target to a pre-check dialog entry: peer uid, dialog type, display name and avatar.
     */
    public static MessageForwardPreCheckApi.Body buildBody(SecondNode secondNode) {
        MessageForwardPreCheckApi.Body body = new MessageForwardPreCheckApi.Body();
        body.setDialogId(secondNode.getPeerUid());
        body.setDialogType(secondNode.getDialogType());
        body.setNickname(secondNode.getNickNameOrRemark());
        body.setAvatar(secondNode.getAvatar());
        return body;
    }

    /**
     * 显示错误弹窗并处理选中状态
     */
    private void showFailedPopup(final List<MessageForwardPreCheckApi.Response> failedResponses) {
        // The flag comes from hasUnresolvedFailures for this list and is computed before any
        // deselection happens.
        MessageForwardErrorPopup popup = new MessageForwardErrorPopup(this, hasUnresolvedFailures(failedResponses));

        // Back presses and outside taps are disabled, so the user has to answer through one of the
        // popup's actions.
        new XPopup.Builder(ContactsSelectActivity.this)
                .isDestroyOnDismiss(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
                .show();

        popup.setOnConfirmClickListener(new MessageForwardErrorPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Confirm drops every failed target from the selection, clears the locally found
                // failures and runs the pre-check again on what remains; with nothing left,
                // preCheckAndSend just hides the dialog.
                showLoadingDialog("");
                IntStream.range(0, failedResponses.size())
                        .forEach(index -> handleResponse(failedResponses, index));
                nodeAdapter.dispatchSelection();
                ContactsSelectActivity.this.failedResponses.clear();
                preCheckAndSend();
            }

            @Override
            public void onCancelClick() {
                // Cancel opens the error screen with the failures serialized to JSON and leaves
                // the selection as it is.
                ForwardErrorActivity.start(ContactsSelectActivity.this, GsonUtils.toJson(failedResponses));
            }

            @Override
            public void onCloseClick() {

                // Close deselects each failed dialog without sending anything, then clears the
                // local failures and refreshes the header button.
                for (final MessageForwardPreCheckApi.Response response : failedResponses) {
                    // A new node carrying only the dialog id serves as the key for contains and
                    // selectNode.
                    SecondNode secondNode = new SecondNode("");
                    secondNode.setPeerUid(response.getDialogInfo().getDialogId());
                    if (selectedNodes.contains(secondNode)) {
                        nodeAdapter.selectNode(secondNode, false, false);
                    }

                    if (ContactsSelectActivity.this.failedResponses.contains(response)) {
                        nodeAdapter.selectNode(secondNode, false, false);
                    }

                }
                nodeAdapter.dispatchSelection();
                ContactsSelectActivity.this.failedResponses.clear();
                updateConfirmButton();
            }

            // The same deselection as the close path, applied by index for the confirm path.
            private void handleResponse(List<MessageForwardPreCheckApi.Response> responses, int index) {
                MessageForwardPreCheckApi.Response response = responses.get(index);
                SecondNode secondNode = new SecondNode("");
                secondNode.setPeerUid(response.getDialogInfo().getDialogId());
                if (selectedNodes.contains(secondNode)) {
                    nodeAdapter.selectNode(secondNode, false, false);
                }

                if (ContactsSelectActivity.this.failedResponses.contains(response)) {
                    nodeAdapter.selectNode(secondNode, false, false);
                }
            }
        });
    }


    /**
     * Converts the stored message into a model for the popup preview; nothing happens when no
     * target is chosen.
     */
    private void showForwardConfirm() {
        if (this.selectedNodes == null || this.selectedNodes.isEmpty()) {
            return;
        }
        MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(forwardMsg);
        MessageForwardConfirmPopup popup = new MessageForwardConfirmPopup(this, messageModel, this.selectedNodes);

        new XPopup.Builder(ContactsSelectActivity.this).isDestroyOnDismiss(false).asCustom(popup).show();
        // Confirming shows the loading dialog and runs the pre-check; sending only follows from
        // its callback.
        popup.setOnConfirmClickListener(() -> {
            ContactsSelectActivity.this.showLoadingDialog("");
            ContactsSelectActivity.this.preCheckAndSend();
        });

    }

    /**
     * The merge popup gets the message count and the merge flag instead of a single message.
     */
    private void showMergeConfirm() {
        if (this.selectedNodes == null || this.selectedNodes.isEmpty()) {
            return;
        }
        MessageForwardConfirmPopup popup = new MessageForwardConfirmPopup(this, msgFpList.size(), isMergeMsg, selectedNodes);
        new XPopup.Builder(ContactsSelectActivity.this).isDestroyOnDismiss(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(() -> {
            ContactsSelectActivity.this.showLoadingDialog("");
            ContactsSelectActivity.this.preCheckAndSend();
        });
    }

    private void showQrShareConfirm() {
        if (this.selectedNodes == null || this.selectedNodes.isEmpty()) {
            return;
        }
        // The QR popup shows only the chosen targets; the image upload starts after the pre-check
        // passes.
        QrShareConfirmPopup popup = new QrShareConfirmPopup(this, selectedNodes);

        new XPopup.Builder(ContactsSelectActivity.this).isDestroyOnDismiss(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(() -> {
            ContactsSelectActivity.this.showLoadingDialog("");
            ContactsSelectActivity.this.preCheckAndSend();
        });
    }

    private void showRecommendConfirm() {

        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }

        // The recommend popup shows the recommended friend's name together with the chosen
        // targets.
        RecommendFriendConfirmPopup popup = new RecommendFriendConfirmPopup(this, recommendName, selectedNodes);

        new XPopup.Builder(ContactsSelectActivity.this).isDestroyOnDismiss(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(() -> {
            ContactsSelectActivity.this.showLoadingDialog("");
            ContactsSelectActivity.this.preCheckAndSend();
        });
    }

    /**
     * Runs the local group check first, then the server pre-check, and sends only when both pass.
     */
    private void preCheckAndSend() {
        if (this.selectedNodes == null || selectedNodes.isEmpty()) {
            this.hideDialog();
            return;
        }

        // An explicit iterator is used because blocked groups are removed from selectedNodes
        // inside the loop.
        Iterator<SecondNode> iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            SecondNode selectedNode = iterator.next();
            // Only group targets (dialog type 1) are checked locally.
            if (selectedNode.getDialogType() == 1) {
                GroupEntity groupEntity = OIM.getInstance().getGroupInfoManager().getGroup(selectedNode.getPeerUid());

                if (groupEntity != null) {
                    // A stored group is blocked when the user's role is neither 2 nor 1 and the
                    // stored message-expiry check for that group returns false.
                    boolean disabled = getUserRole(groupEntity) != 2 && getUserRole(groupEntity) != 1 &&
                            !SpManager.getInstance().isMessageExpired(selectedNode.getPeerUid());
                    if (disabled) {
                        // A blocked group becomes a locally built failure of the same response
                        // type the server returns, with code -9999 and the sending-too-fast text,
                        // so the popup and the error screen treat both kinds alike.
                        MessageForwardPreCheckApi.Response failedResponse = new MessageForwardPreCheckApi.Response();
                        MessageForwardPreCheckApi.Response.DialogInfoDTO dialogInfoDTO = new MessageForwardPreCheckApi.Response.DialogInfoDTO();
                        dialogInfoDTO.setAvatar(selectedNode.getAvatar());
                        dialogInfoDTO.setDialogId(selectedNode.getPeerUid());
                        dialogInfoDTO.setDialogType(selectedNode.getDialogType());
                        // The group name is used when present, with the user name as fallback.
                        String nickName = selectedNode.getGroupName();
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = selectedNode.getUserName();
                        }
                        dialogInfoDTO.setNickname(nickName);
                        failedResponse.setDialogInfo(dialogInfoDTO);

                        MessageForwardPreCheckApi.Response.ExceptionInfoDTO exceptionInfo = new MessageForwardPreCheckApi.Response.ExceptionInfoDTO();
                        exceptionInfo.setCode(-9999);
                        exceptionInfo.setMessage(StringUtils.getString(R.string.chat_forward_error_sending_frequency_too_fast));
                        exceptionInfo.setCodeMsg(StringUtils.getString(R.string.chat_forward_error_sending_frequency_too_fast));
                        failedResponse.setExceptionInfo(exceptionInfo);
                        failedResponses.add(failedResponse);
                        // The target is dropped from selectedNodes, so it is neither sent to the
                        // pre-check nor forwarded.
                        iterator.remove();
                    }
                } else {
                    // A group not stored locally gets a placeholder entity with status -1, owned
                    // by the current user and named and pictured from the node.
                    final GroupEntity newGroupEntity = new GroupEntity();
                    newGroupEntity.setMyId(myUid);
                    newGroupEntity.setGroupId(selectedNode.getPeerUid());
                    String groupName = selectedNode.getGroupName();
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = selectedNode.getUserName();
                    }
                    newGroupEntity.setGroupName(groupName);
                    newGroupEntity.setGroupAvatar(selectedNode.getAvatar());
                    newGroupEntity.setGroupStatus(-1);
                    OIM.getInstance().getGroupInfoManager().saveGroup(newGroupEntity);
                }
            }
        }
        // Every target was blocked, so the local failures are shown without calling the server.
        if (selectedNodes.isEmpty()) {
            this.hideDialog();
            showFailedPopup(failedResponses);
            return;
        }

        // forwardCount is the number of messages each target will receive. Example: 5 messages
        // forwarded separately give 5, while a merged forward, a single forward, a recommendation
        // or a QR share gives 1.
        int count = 1;
        if (action == 275 && !isMergeMsg) {
            count = msgFpList.size();
        }


        List<MessageForwardPreCheckApi.Body> bodyList = selectedNodes.stream()
                .map(ContactsSelectActivity::buildBody)
                .collect(Collectors.toList());
        MessageForwardPreCheckApi api = new MessageForwardPreCheckApi();
        api.setUserUid(myUid);
        api.setDialogs(bodyList);
        api.setForwardCount(count);
        HttpEngine.postAsyncApp(api, new SimpleHttpCallback<HttpData<List<MessageForwardPreCheckApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                // A request failure is reported through the shared exception handler, and the
                // selection is kept for another try.
                HttpExceptionHandler.resolveException(e);

                ContactsSelectActivity.this.hideDialog();
            }

            @Override
            public void onSucceed(HttpData data) {
                // The response data is the list of failed dialogs; a null or empty list means the
                // server accepted every remaining target.
                List<MessageForwardPreCheckApi.Response> failedResponses = (List<MessageForwardPreCheckApi.Response>) data.getData();
                if (failedResponses != null && !failedResponses.isEmpty()) {
                    ContactsSelectActivity.this.hideDialog();
                    // Local failures are appended so the popup shows both kinds, while the field
                    // list itself stays filled for hasUnresolvedFailures.
                    failedResponses.addAll(ContactsSelectActivity.this.failedResponses);
                    showFailedPopup(failedResponses);
                } else {
                    // The server accepted everything; sending proceeds only if the local check
                    // found no blocked group either.
                    if (ContactsSelectActivity.this.failedResponses.isEmpty()) {
                        dispatchForward();
                    } else {
                        ContactsSelectActivity.this.hideDialog();
                        showFailedPopup(ContactsSelectActivity.this.failedResponses);
                    }
                }
            }
        });
    }

    /**
     * 判断失败项之外是否仍有可转发的已选会话
     *
     * @param failedResponses 弹窗展示的失败项
     */
    private boolean hasUnresolvedFailures(List<MessageForwardPreCheckApi.Response> failedResponses) {
        // Example: 2 local failures, 3 targets still selected and 1 server failure give a shown
        // list of 3; 2 + 3 differs from 3, so the result is true. With no target left, the result
        // is false.
        if (selectedNodes.isEmpty()) {
            return false;
        }
        return this.failedResponses.size() + selectedNodes.size() != failedResponses.size();
    }


    /**
     * 发送转发消息
     */
    private void sendForwardMessages() {
        // 2. 构造转发信息列表
        List<SendForwardTask.ForwardInfo> forwardInfoList = new ArrayList<>();
        // Each target becomes a forward entry, flagged as a group when its dialog type is 1.
        for (SecondNode selectedNode : selectedNodes) {
            forwardInfoList.add(new SendForwardTask.ForwardInfo(
                    selectedNode.getPeerUid(),
                    selectedNode.getDialogType() == 1
            ));
        }

        // 3. 构造消息列表
        List<MsgBean> messageList = new ArrayList<>();
        // Only the single message loaded in initView is forwarded.
        messageList.add(forwardMsg);

        // 4. 执行转发（带结果回调）
        OIM.getInstance().getMessageManager().forwardMessages(
                new ArrayList<>(forwardInfoList),
                new ArrayList<>(messageList),
                isGroupMsg,
                "",
                new SendForwardResultListener() {
                    @Override
                    public void onResult(boolean isSuccess, int code, String msg) {
                        // The dialog is hidden on both outcomes; on success the caller gets
                        // RESULT_OK and the screen finishes.
                        hideDialog();
                        if (isSuccess) {
                            ToastUtil.showShort(R.string.chat_message_toast_forward_success);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            handleError(code, msg);
                        }
                    }

                    // Code 0 and any code other than the four listed fall back to the generic
                    // failure toast; the four listed codes put the returned message into their own
                    // text.
                    private void handleError(int code, String msg) {
                        if (code == 0) {
                            ToastUtil.showShort(R.string.chat_message_toast_forward_fail);
                            return;
                        }
                        switch (code) {
                            case 41003:
                                ToastUtil.showMessage(getString(R.string.business_code_41003_ext, msg + ""));
                                break;
                            case 41002:
                                ToastUtil.showMessage(StringUtils.getString(R.string.business_code_41002_ext, msg + ""));
                                break;
                            case 41045:
                                ToastUtil.showMessage(getString(R.string.business_code_41045_ext, msg + ""));
                                break;
                            case 41046:
                                ToastUtil.showMessage(getString(R.string.business_code_41046_ext, msg + ""));
                                break;
                            default:
                                ToastUtil.showShort(R.string.chat_message_toast_forward_fail);
                                break;
                        }
                    }
                }
        );
    }


    /**
     * 分发消息转发
     */
    private void dispatchForward() {
        // No target means nothing to send.
        if (this.selectedNodes == null || this.selectedNodes.isEmpty()) {
            return;
        }

        // Each target's last send time is stamped with the current server time, both in the group
        // info store and in preferences, before the action-specific send starts.
        for (SecondNode node : selectedNodes) {
            long serverTime = TimeUtils.getServerTime();
            OIM.getInstance().getGroupInfoManager().updateSendTime(node.getPeerUid(), serverTime);
            SpManager.getInstance().putSendTime(node.getPeerUid(), serverTime);
        }

        // Routes to the sender for the action read in initView.
        if (this.action == 274) {
            sendForwardMessages();
        } else if (this.action == 275) {
            sendMergeForward();
        } else if (this.action == 276) {
            recommendFriend();
        } else {
            uploadQrImage();
        }
    }

    /**
     * 合并转发消息
     */
    private void sendMergeForward() {

        // Merged mode sends one combined message per target on a background thread; otherwise the
        // messages are forwarded one by one.
        if (this.isMergeMsg) {
            //合并转发内容
            this.sendMergeBackground();
        } else {
            //多条消息
            this.sendSeparateForwards();
        }
    }

    /**
     * 单独转发每一条选中消息
     */
    private void sendSeparateForwards() {
        // All selected messages go in one call, so each target receives them one after another;
        // the outcome is handled the same way as a single forward.
        List<SendForwardTask.ForwardInfo> forwardInfoList = new ArrayList<>();
        for (SecondNode node : this.selectedNodes) {
            forwardInfoList.add(new SendForwardTask.ForwardInfo(node.getPeerUid(), node.getDialogType() == 1));
        }

        OIM.getInstance().getMessageManager().forwardMessages(new ArrayList<>(forwardInfoList), msgFpList, this.isGroupMsg, "", new SendForwardResultListener() {
            @Override
            public void onResult(boolean isSuccess, int code, String msg) {
                hideDialog();
                if (isSuccess) {
                    ToastUtil.showShort(R.string.chat_message_toast_forward_success);
                    ContactsSelectActivity.this.setResult(Activity.RESULT_OK);
                    ContactsSelectActivity.this.finish();
                } else {
                    handleError(code, msg);
                }
            }

            private void handleError(int code, String msg) {
                if (code == 0) {
                    ToastUtil.showShort(R.string.chat_message_toast_forward_fail);
                    return;
                }
                switch (code) {
                    case 41003:
                        ToastUtil.showMessage(getString(R.string.business_code_41003_ext, msg + ""));
                        break;
                    case 41002:
                        ToastUtil.showMessage(StringUtils.getString(R.string.business_code_41002_ext, msg + ""));
                        break;
                    case 41045:
                        ToastUtil.showMessage(getString(R.string.business_code_41045_ext, msg + ""));
                        break;
                    case 41046:
                        ToastUtil.showMessage(getString(R.string.business_code_41046_ext, msg + ""));
                        break;
                    default:
                        ToastUtil.showShort(R.string.chat_message_toast_forward_fail);
                        break;
                }
            }
        });
    }

    /**
     * 将选中的消息合并为一条合并消息，发送给每个选中的会话
     */
    private void sendMergeBackground() {
        // Runs on a cached background thread, then reports back on the main thread through the
        // task callbacks.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                List<SendForwardTask.ForwardInfo> forwardInfoList = new ArrayList<>();
                for (SecondNode node : ContactsSelectActivity.this.selectedNodes) {
                    forwardInfoList.add(new SendForwardTask.ForwardInfo(node.getPeerUid(), node.getDialogType() == 1));
                }

                // Title choice: a group source gets the group title, the file helper a title with
                // the user's own nickname, and a single chat both nicknames, with an empty peer
                // name when the contact is not stored.
                String title;
                if (ContactsSelectActivity.this.isGroupMsg) {
                    title = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_group);
                } else if (isFileHelper) {
                    String nickname = SpManager.getInstance().getLoginInfo().getNickname();//我的昵称
                    title = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_file_helper, nickname);
                } else {
                    String nickname = SpManager.getInstance().getLoginInfo().getNickname();//我的昵称

                    String contactNickname = "";//对方的昵称
                    ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(chatId);
                    if (contactEntity != null) {
                        contactNickname = contactEntity.getNickname();
                    }

                    title = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_single, nickname, contactNickname);
                }

                for (SendForwardTask.ForwardInfo target : forwardInfoList) {
                    try {
                        // A fresh merged message is built for each target; an exception for one
                        // target is printed and the loop moves on to the next.
                        MergeForwardMessage mergeForwardMessage = MergeForwardMessage.obtain(ContactsSelectActivity.this.isGroupMsg ? 1 : 0, title, msgFpList);
                        MsgBean forwardMessage = MsgBean.obtainForwardMessage(target.getPeerUid(), target.isGroup() ? 1 : 0, mergeForwardMessage);
                        OIM.getInstance().getMessageManager().sendMessage(forwardMessage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                // Success is reported once the loop ends, whatever happened for each target;
                // onCancel does the same.
                hideDialog();
                ToastUtil.showShort(R.string.chat_message_toast_forward_success);
                ContactsSelectActivity.this.setResult(Activity.RESULT_OK);
                ContactsSelectActivity.this.finish();
            }

            @Override
            public void onCancel() {
                hideDialog();
                ToastUtil.showShort(R.string.chat_message_toast_forward_success);
                ContactsSelectActivity.this.setResult(Activity.RESULT_OK);
                ContactsSelectActivity.this.finish();
            }

            @Override
            public void onFail(Throwable t) {
                // Reached only when something outside the per-target try throws, such as building
                // the title.
                hideDialog();
                ToastUtil.showShort(R.string.chat_message_toast_forward_fail);
            }
        });
    }


    /**
     * The upload manager is a shared instance, so onSuccess compares the reported path with qrPath
     * before sending anything.
     */
    private final UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onFailure(String s, Exception e) {
            ContactsSelectActivity.this.hideDialog();
        }

        @Override
        public void onSuccess(final String path, UploadResult result) {
            // A null result counts as a failed upload: the operate-fail toast is shown and the
            // screen stays open.
            if (result != null) {
                if (ContactsSelectActivity.this.qrPath.equals(path)) {
                    for (SecondNode node : ContactsSelectActivity.this.selectedNodes) {
                        String chatId = node.getPeerUid();
                        // Dialog type 1 is sent as a group image message, and every other type as
                        // a single-chat message.
                        int chatType = node.getDialogType() == 1 ? 1 : 0;

                        ImageMsgContent msgContent = ImageMsgContent.obtain(ContactsSelectActivity.this.qrPath, null);
                        // The returned object key is used for both network path values of the
                        // image.
                        msgContent.setNetPath(result.getObjectKey(), result.getObjectKey());

                        MsgBean message = MsgBean.obtainImageMsg(chatId, chatType, msgContent);
                        OIM.getInstance().getMessageManager().sendMessage(message);
                    }
                }
                ContactsSelectActivity.this.hideDialog();
                ContactsSelectActivity.this.finish();
            } else {
                ContactsSelectActivity.this.hideDialog();
                ToastUtil.showShort(R.string.common_operate_fail);
            }

        }
    };


    /**
     * 上传二维码图片
     */
    private void uploadQrImage() {
        // Starts the upload; the outcome arrives through uploadListener, not as a return value.
        UploadManager qrShareUploadManager = UploadManager.getInstance();
        qrShareUploadManager.upload(qrPath, 4, qrPath);
    }

    @Override
    public void onDestroy() {
        // Removes the listeners added in initView and onEvent; the send listener is removed by its
        // class-name tag.
        super.onDestroy();
        UploadManager.getInstance().removeListener(uploadListener);

        OIM.getInstance().getMessageManager().removeSendListener("ContactsSelectActivity");
        MessageTranslateManage.getInstance().removeListener(translateListener);
    }

    /**
     * 事件处理
     */
    @Override
    public void onEvent() {

        // Paired with the removal in onDestroy.
        MessageTranslateManage.getInstance().addListener(translateListener);

        this.click(headerLeftBackIv, view -> finish());
        // The header button opens the confirm popup for the current action; it is only enabled
        // while something is selected.
        this.click(headerRightTv, view -> {
            if (action == 274) {
                ContactsSelectActivity.this.showForwardConfirm();
            } else if (action == 275) {
                ContactsSelectActivity.this.showMergeConfirm();
            } else if (action == 276) {
                ContactsSelectActivity.this.showRecommendConfirm();
            } else {
                ContactsSelectActivity.this.showQrShareConfirm();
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
            public void afterTextChanged(Editable editable) {
                // Typing switches from the tree to the search list and filters again on every
                // change; clearing the text switches back to the tree.
                if (editable.length() > 0) {
                    if (mBinding.recListSearch.getVisibility() == View.GONE) {
                        mBinding.recList.setVisibility(View.GONE);
                        mBinding.recListSearch.setVisibility(View.VISIBLE);
                    }
                    ContactsSelectActivity.this.filterSearchResults(editable.toString());
                } else {
                    // Restores the tree when either the search list is showing or the tree is
                    // hidden.
                    if (mBinding.recListSearch.getVisibility() == View.VISIBLE || mBinding.recList.getVisibility() == View.GONE) {
                        mBinding.recList.setVisibility(View.VISIBLE);
                        mBinding.recListSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Reads every stored group and turns each one into a selectable group node.
     */
    private List<BaseNode> loadGroupEntities() {
        List<GroupListEntity> tempList = DbManager.getInstance().getGroupListManager().getAllGroups();
        List<BaseNode> nodeList = new ArrayList<>();
        for (GroupListEntity entity : tempList) {
            nodeList.add(toGroupNode(entity));
        }
        return nodeList;
    }

    private SecondNode toGroupNode(GroupListEntity entity) {
        SecondNode secondNode = new SecondNode("");
        secondNode.setGroupId(entity.getGroupId());
        secondNode.setGroupName(entity.getGroupName());
        secondNode.setGroupAvatar(entity.getGroupAvatar());
        secondNode.setPinyin(entity.getPinyin());
        secondNode.setJianpin(entity.getJianpin());
        secondNode.setWord(entity.getWord());
        // Dialog type 1 marks a group target, and type 2 matches the group root's type.
        secondNode.setDialogType(1);
        secondNode.setType(2);
        secondNode.setEnabled(true);
        return secondNode;
    }

    private void loadNodes() {
        // Starts all three loaders from one IO task; the recent-conversation load reports through
        // its own callback, and the subset and group loads start their own IO tasks, so each of
        // them reports to onLoadComplete on its own.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                loadRecentConversations();
                loadSubsets();
                loadGroupFirstNode();
                return null;
            }

            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onFail(Throwable t) {
                // Shows the error message as a toast.
                ToastUtil.showMessage(t.getMessage());
            }
        });
    }

    /**
     * Returns the user's role in the group, or 0 for a missing entity.
     */
    public int getUserRole(GroupEntity entity) {
        if (entity != null) {
            return entity.getUserGroupRole();
        }
        return 0;
    }

    private void loadRecentConversations() {
        // Requests up to 50 recent conversations and builds a single root of selectable nodes from
        // them.
        OIM.getInstance().getConversationManager().getRecentConversations(false, 50, new ConversationGetListener() {
            @Override
            public void onStart() {
            }

            /**
             * A failed load comes as code -1 with an empty list and still completes.
             */
            @Override
            public void onResult(int total, List array) {
                // An empty result adds no root, but onLoadComplete is still posted below so the
                // counter can reach 3.
                if (array != null && !array.isEmpty()) {
                    FirstNode root = new FirstNode();
                    root.setShowChiled(true);
                    root.setType(0);
                    root.setExpanded(true);

                    List<BaseNode> childNodes = new ArrayList<>();

                    List<ConversationInfoEx> infoExList = OIMSdkConversationUtils.toConversationInfoExList(array);
                    for (int i = 0; i < infoExList.size(); i++) {
                        ConversationInfoEx infoEx = infoExList.get(i);
                        // Single chats need a stored, non-disabled contact and group chats a
                        // stored group-list entry; any other dialog type is skipped.
                        switch (infoEx.getDialogType()) {
                            case 0:
                                infoEx.setContact(DbManager.getInstance().getContactManager().getContact(infoEx.getConversationInfo().getPeer().getUid()));
                                if (infoEx.getContact() == null || infoEx.getContact().isStatusDisabled()) {
                                    continue;
                                }
                                break;
                            case 1:
                                infoEx.setGroup(DbManager.getInstance().getGroupListManager().getGroup(infoEx.getConversationInfo().getPeer().getUid()));
                                if (infoEx.getGroup() == null) {
                                    continue;
                                }
                                break;
                            default:
                                continue;
                        }
                        try {
                            SecondNode secondNode = new SecondNode("");
                            secondNode.setEnabled(true);
                            secondNode.setType(0);
                            secondNode.setPeerUid(infoEx.getConversationInfo().getPeer().getUid());

                            secondNode.setDialogTime(infoEx.getConversationInfo().getDialogTime());
                            secondNode.setDialogType(infoEx.getDialogType());
                            secondNode.setDnd(infoEx.getConversationInfo().getDnd());
                            // Single chats take their display fields from the stored contact.
                            if (infoEx.getDialogType() == 0) {
                                secondNode.setFriendUserUID(infoEx.getConversationInfo().getPeer().getUid());
                                secondNode.setDisableStatus(infoEx.getContact().getDisableStatus());
                                secondNode.setAvatar(infoEx.getContact().getAvatar());
                                secondNode.setRemarks(infoEx.getContact().getRemarks());
                                secondNode.setUserType(infoEx.getContact().getUserType());
                                secondNode.setUserName(infoEx.getContact().getUserName());
                                secondNode.setNickname(infoEx.getContact().getNickname());
                                secondNode.setRoleName(infoEx.getContact().getRoleName());
                                secondNode.setRoleNameEn(infoEx.getContact().getRoleNameEn());
                            } else if (1 == infoEx.getDialogType()) {
                                secondNode.setGroupId(infoEx.getConversationInfo().getPeer().getUid());
                                secondNode.setGroupName(infoEx.getGroup().getGroupName());
                                secondNode.setGroupAvatar(infoEx.getGroup().getGroupAvatar());
                                // Group nodes copy the group name into remarks, user name and
                                // nickname, so those name fields are filled for groups as well.
                                secondNode.setAvatar(infoEx.getGroup().getGroupAvatar());
                                secondNode.setRemarks(infoEx.getGroup().getGroupName());
                                secondNode.setUserName(infoEx.getGroup().getGroupName());
                                secondNode.setNickname(infoEx.getGroup().getGroupName());
                            }
                            childNodes.add(secondNode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    root.setChildNode(childNodes);
                    // The title carries the count of kept nodes; for example, 50 conversations
                    // with 3 skipped give "47".
                    root.setTitle(getString(com.fenrovio.imsdk.contact.R.string.contact_contacts_select_recent_conversation,
                            childNodes.size() + ""));
                    recentNodes.add(root);
                }
                // Posted to the main thread because this callback may not run there.
                runOnUiThread(() -> onLoadComplete());
            }
        });
    }

    /**
     * Builds one subset's children: sorted contacts, with disabled ones skipped and online ones
     * first.
     */
    private List<BaseNode> loadSubsetContacts(SubsetEntity subset) {
        List<BaseNode> otherNodes = new ArrayList<>();
        List<BaseNode> onlineNodes = new ArrayList<>();
        List<BaseNode> busyNodes = new ArrayList<>();
        List<ContactEntity> contacts = DbManager.getInstance().getContactManager().getSubsetContacts(subset.getUgUuid(), subset.isDefaultSubset());
        // The contacts are sorted once, and the sorted list is stored on the subset before the
        // loop reads it back.
        Collections.sort(contacts, new SortComparator());
        subset.setContactList(contacts);
        for (ContactEntity contact : subset.getContactList()) {
            if (contact.isStatusDisabled()) {
                continue;
            }
            if (OnlineStatusHelper.getInstance().isOnline(contact.getFriendUserUID())) {
                onlineNodes.add(toContactNode(contact));
            } else {
                otherNodes.add(toContactNode(contact));
            }
        }
        // The online count is recorded on the subset entity.
        subset.setOnlineCount(onlineNodes.size());
        // Example: sorted A (online), B, C (online) becomes A, C, B, keeping the sort order within
        // the online part and within the rest.
        otherNodes.addAll(0, onlineNodes);
        otherNodes.addAll(busyNodes);
        return otherNodes;
    }

    private SecondNode toContactNode(ContactEntity entity) {
        SecondNode secondNode = new SecondNode("");
        secondNode.setFriendUserUID(entity.getFriendUserUID());
        secondNode.setNickname(entity.getNickname());
        secondNode.setRemarks(entity.getRemarks());
        secondNode.setDescRemark(entity.getDescRemark());
        secondNode.setUserName(entity.getUserName());
        secondNode.setAvatar(entity.getAvatar());
        secondNode.setMsgTop(entity.getMsgTop());
        secondNode.setMsgNoPromt(entity.getMsgNoPromt());
        secondNode.setPinyin(entity.getPinyin());
        secondNode.setJianpin(entity.getJianpin());
        secondNode.setWord(entity.getWord());
        secondNode.setDisableStatus(entity.getDisableStatus());
        secondNode.setUserType(entity.getUserType());
        secondNode.setOnlineStatus(entity.getOnlineStatus());
        secondNode.setUgUuid(entity.getUgUuid());
        secondNode.setRoleName(entity.getRoleName());
        secondNode.setRoleNameEn(entity.getRoleNameEn());
        secondNode.setHeadWearUrl(entity.getHeadWearUrl());
        // Dialog type 0 marks a single chat, and type 1 matches the subset root's type.
        secondNode.setDialogType(0);
        secondNode.setType(1);
        secondNode.setEnabled(true);
        return secondNode;
    }

    private void loadSubsets() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // Builds one root per stored subset, in the order the store returns them.
                List<SubsetEntity> subsets = DbManager.getInstance().getSubsetManager().getAllSubsets();
                for (SubsetEntity subset : subsets) {
                    FirstNode root = new FirstNode();
                    root.setType(1);
                    List<BaseNode> childNodes = loadSubsetContacts(subset);
                    // The title combines the subset name, or the default name when it is empty,
                    // with the child count; 12 contacts give "12", and none give "0".
                    root.setTitle(getString(com.fenrovio.imsdk.contact.R.string.chat_contacts_select_subset,
                            TextUtils.isEmpty(subset.getUgName()) ?
                                    StringUtils.getString(com.fenrovio.imsdk.contact.R.string.contact_subset_default_name) : subset.getUgName(),
                            (childNodes != null && childNodes.size() > 0) ? (childNodes.size() + "") : "0"));
                    root.setChildNode(childNodes);
                    subsetNodes.add(root);
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                // Runs on the main thread through the task callback.
                onLoadComplete();
            }
        });
    }

    // 加载群聊数据
    private void loadGroupFirstNode() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // All stored groups go under a single root of type 2.
                FirstNode root = new FirstNode();
                root.setType(2);
                List<BaseNode> childNodes = loadGroupEntities();
                // The title uses the group label and the number of groups, or "0" when there are
                // none.
                root.setTitle(getString(com.fenrovio.imsdk.contact.R.string.chat_contacts_select_subset,
                        getString(com.fenrovio.imsdk.contact.R.string.chat_contacts_select_group),
                        (childNodes != null && childNodes.size() > 0) ? (childNodes.size() + "") : "0"));
                root.setChildNode(childNodes);
                groupNodes.add(root);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadComplete();
                    }
                });
            }
        });
    }

    // 最近会话、分组、群聊三部分都加载完成后再填充列表
    private synchronized void onLoadComplete() {
        // synchronized keeps the count exact if completions ever arrive from different threads;
        // the tree is filled only on the third call.
        loadedCount++;
        if (loadedCount == 3) {
            this.hideDialog();
            // The list order is recent conversations, groups, then subsets, no matter which loader
            // finished first.
            allNodes.addAll(recentNodes);
            allNodes.addAll(groupNodes);
            allNodes.addAll(subsetNodes);
            nodeAdapter.addData(allNodes);
            // The excluded set and the roots are handed to the adapter after the data, so the
            // adapter can resolve members against the filled list.
            nodeAdapter.setExcludedNodes(excludedNodes);
            nodeAdapter.addGroupNodes(allNodes);
        }
    }

    /**
     * A root with no children is ignored; otherwise all of its members are set to the opposite of
     * the root's current state, and the time taken is logged.
     */
    private void onParentSelect(FirstNode root) {
        if (root.getChildNode() == null || root.getChildNode().isEmpty()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        if (root.isSelected()) {
            nodeAdapter.selectGroupMembers(root, false, -1);
            Logger.logImInfo("onParentSelect 选择耗时: " + (System.currentTimeMillis() - startTime));
        } else {
            nodeAdapter.selectGroupMembers(root, true, -1);
            Logger.logImInfo("onParentSelect 选择耗时: " + (System.currentTimeMillis() - startTime));
        }

    }

    /**
     * Nodes that are not enabled are ignored silently, disabled users get a toast, and any other
     * node is toggled.
     */
    private void onChildSelect(SecondNode secondNode) {
        if (!secondNode.isEnabled()) {
            return;
        }
        if (secondNode.isStatusDisabled()) {
            ToastUtil.showMessage(getString(com.fenrovio.imsdk.contact.R.string.member_user_disabled));
            return;
        }
        nodeAdapter.selectNode(secondNode, !secondNode.isSelected(), true);
    }


    /**
     * 推荐好友
     */
    public void recommendFriend() {
        // One receiver per selected target, flagged as a group when its dialog type is 1.
        List<RecommendFriendApi.Request> list = new ArrayList<>();
        for (SecondNode selectedNode : selectedNodes) {
            list.add(new RecommendFriendApi.Request(selectedNode.getPeerUid(), selectedNode.getDialogType() == 1));
        }
        //构造请求参数
        RecommendFriendApi api = new RecommendFriendApi()
                .setUserUid(JIMSdk.getInstance().getUserInfo().getUid())
                .setFriendUserId(recommendId)
                .setReceiveUsers(list);
        // On success the screen finishes without setting a result, unlike the forward paths; on
        // failure the dialog is hidden and the selection kept.
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<RecommendFriendApi.Response>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                ContactsSelectActivity.this.hideDialog();
                ToastUtil.showShort(R.string.chat_message_toast_recommend_friend_error);
            }

            @Override
            public void onSucceed(HttpData data) {
                ContactsSelectActivity.this.hideDialog();
                ToastUtil.showShort(R.string.chat_message_toast_recommend_friend_success);
                ContactsSelectActivity.this.finish();
            }
        });
    }

}
